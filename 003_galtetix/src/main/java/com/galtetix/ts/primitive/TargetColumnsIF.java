/*
 * Declares paired getters and setters for a target id, table id, column id and a one-character
 * selection type.
 */
package com.galtetix.ts.primitive;

public interface TargetColumnsIF {

	public void setTgtID(int tgtId);	
	public int getTgtID();

	public void setTableID(int tableId);	
	public int getTableID();

	public void setColumnID(int columnId);	
	public int getColumnID();

	public void setSelectionType(char type);
	public char getSelectionType();
}
