/*
 * Message with a fixed negative id whose dispatch returns false without calling the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

public class GenericMessage extends MADynamicMessage {

	private static final int c_MessageID = -1001;

	public GenericMessage()
	{	
		m_Bounded = true;
	}
	
	public boolean dispatch(MAMessageHandler p_Handler) {		
		return false;	
	}

	public int getID() {
		return c_MessageID;
	}

	public MADynamicMessageIF newInstance() {
		return new GenericMessage();
	}

}
