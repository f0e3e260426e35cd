/*
 * Base command tagged with a CommandOperationType; subclasses add the data that each command
 * needs.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

public class CommandOperation {
	
	private CommandOperationType opType;
	
	public CommandOperation(CommandOperationType opType) {
		this.opType = opType;		
	}

	public CommandOperationType getOpType() {
		return opType;
	}	
}
