/*
 * Send-state callback that keeps a one-character state and counts the messages reported through
 * messageSent.
 */
package com.galtetix.ts.reader.conversation;

import com.galtetix.common.comms.v50.CommsSendState;

public class DataCommsInfo implements CommsSendState{

	/**
	 * Starts as the char default value, which matches none of the three codes, so isKnown is true
	 * and the other two checks are false until a switch method runs.
	 */
	private char state;
	private int counter;
	
	private static final char COMM_UNKNOWN = 'U';
	private static final char COMM_RECEIVING = 'R';
	private static final char COMM_SENDING = 'S';
	
	@Override
	public void messageSent(){
		++counter;
	}
	
	@Override
	public void switchToSendingState() {
		state = COMM_SENDING;
	}

	@Override
	public void switchToUnknownState() {
		state = COMM_UNKNOWN;
	}
	
	public boolean isSending() {
		return (state == COMM_SENDING);
	}
	
	public boolean isReceiving() {
		return (state == COMM_RECEIVING);
	}

	public boolean isKnown() {
		return (state != COMM_UNKNOWN);
	}
}
