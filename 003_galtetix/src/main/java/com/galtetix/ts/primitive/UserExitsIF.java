/*
 * Declares the user exit accessors and the character codes they use: operation codes, before and
 * after event codes, and UE_UNKNOWN, which the implementation stores for null or rejected input.
 */
package com.galtetix.ts.primitive;

public interface UserExitsIF {
	public static final char UE_OP_REFRESH = 'R';
	public static final char UE_OP_CLEAR = 'C';
	public static final char UE_OP_INSERT = 'I';
	public static final char UE_OP_DELETE = 'D';
	public static final char UE_OP_UPDATE = 'U';
	public static final char UE_OP_STARTUP = 'S';
	public static final char UE_OP_CONFLICT_RESOLUTION = '1';
	public static final char UE_EVENT_BEFORE = 'B';
	public static final char UE_EVENT_AFTER = 'A';
	/**
	 * This sentinel differs from every letter and digit code above, so it cannot collide with any
	 * of them.
	 */
	public static final char UE_UNKNOWN = '\uffff';


	public String getExitParameter();

    public String getExitRoutine();

    public char getOperation();

    public char getRowLevelAction();

    public char getCallEvent();

    public char getRowLevelActionMsg();

    public void setExitParameter(String ExitParameter);

    public void setExitRoutine(String ExitRoutine);

    public void setOperation(String operation);

    public void setRowLevelAction(String rowLevelAction);

    public void setCallEvent(String callEvent);

    public void setRowLevelActionMsg(String rowLevelActionMsg);
}
