/*
 * Holds the list of alarm categories for one source or target zone of an alarm, in the order they
 * were added, with lookup by category name and a reset that runs down through its categories.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * Defines an alarm zone, which consists a number of alarm categories
 */
public class AlarmZone extends ModelObject
{
	private ArrayList categories = new ArrayList();

	public AlarmZone(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}

	public Alarm getAlarm()
	{
		return (Alarm)getParent();
	}
	
	public void addCategoryItem(AlarmCategory category)
	{
		categories.add(category);
	}

	
	public ArrayList getItems()
	{
		return categories;
	}

	
	/**
	 * Name match is case-sensitive. It returns the first category added under that name, or null
	 * when none matches.
	 */
	public AlarmCategory findItem(String name)
	{
		AlarmCategory category = null;
		for(int i=0;i<categories.size();++i)
		{
			category = (AlarmCategory)categories.get(i);
			if(category.getCategoryName().equals(name))
			{
				return category;
			}
		}
		return null;
	}

	
	public int getZoneId() { return getInt("alarmZoneId"); }

	public String getZoneName() { return getString("alarmZoneName"); }
	
	public String toString()
	{
		return getZoneName();
	}
	
	public void resetModelState()
	{
		// Categories are reset before this zone's own state and map. The category list itself is
		// kept.
		for(int i=0;i<categories.size();++i)
		{
			AlarmCategory category = (AlarmCategory)categories.get(i);
			category.resetModelState();
		}
	
		setState(ModelObject.UNINITIALIZED);
		PropertyMap map = getProperties();
		if(map != null)
		{
			map.clear();
		}
	}
}
