package com.galtetix.ts.client.model;

import java.util.Calendar;

/**
 * Member of a table mapping; every accessor reads a fixed key from the property map.
 */
public class TableMember extends ModelObject {

	public TableMember(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	/* ****************************** Methods ******************************* */

	/**
	 * Gets the table mapping this table member belongs to.
	 * @return The TableMapping.
	 */
	public TableMapping getTableMapping()
	{
		TableMapping tm = null;
		// The parent must be a TableMapping, or this cast throws ClassCastException.
		tm = (TableMapping) getParent();
		return tm;
	}
	
	/**
	 * Gets the name of the table member.
	 * @return The name of the table member.
	 */
	public String getName()
	{
		return getString("memberName");
	}
	
	/**
	 * Gets the description of the table member.
	 * @return The description of the table member.
	 */
	public String getDescription()
	{
		return getString("memberDescription");
	}
	
	/**
	 * Returns true if this table member is marked as being selected for replication
	 * @return True if selected for replication.
	 */
	public boolean isSelected()
	{
		return getBoolean("memberSelected");
	}
	
	/**
	 * Gets the replication status of this table member. <br>
	 * A raw status of 1 maps to 1, raw statuses 2 to 4 map to 2,
	 * and any other value maps to 0.
	 * @return int as described above.
	 */
	public int getReplicationStatus()
	{
		int flag = getInt("memberReplicationStatus");

		int result;
		switch (flag)
		{				
		case 1:
			result = 1;
			break;
		case 2: 
		case 3:
		case 4:
			result = 2;
			break;
		// Zero, negative and unlisted raw values all fall through to 0.
		default:
			result = 0;
			break;
		}
		return result;
	}
	
	/**
	 * Returns the date the member was last refreshed
	 * @return The date the member was last refreshed.
	 */
	public Calendar getLastRefresh()
	{
		return getCalendar("memberLastRefresh");
	}
	
	
	/* ****************************** Overrides ******************************* */
	
	/**
	 * Gets a the string representation of this object, mostly for diagnostic use.
	 * @return Table member's name.
	 */
	public String toString()
	{
		return getName();
	}
	
}
