/*
 * Mutable pair of a name and a success flag, both public and set through the constructor.
 */
package com.galtetix.ts;

public class CommandStatus
{
	public boolean success ;
	public String name = null;
	public CommandStatus(boolean success,String name){
		this.success = success;
		this.name = name;
	}
}
