/*
 * Holds an alarm's settings plus two lists of AlarmZone children, one for source and one for
 * target, chosen by the isSource flag in add and find calls. Filter options and filter error ids
 * are read from the property map and are meant only for alarms whose parent is a DataStore, which
 * assertions check when enabled. dispose only empties both lists and marks the alarm
 * uninitialized. resetModelState keeps the zones, resets each one and clears this alarm's property
 * map.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * Defines an alarm against events
 */
public class Alarm extends ModelObject
{
	private ArrayList sourceList = new ArrayList();
	private ArrayList targetList = new ArrayList();

	public Alarm(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}

	public byte getSourceFilterOption()
	{
		// The assertion runs only when the JVM has assertions enabled; otherwise the byte is read
		// whatever the parent type.
		assert(getParent() instanceof DataStore):"The filter option is only supported on datastores.";
		return getProperties().getByte("alarmSourceFilterOption");
	}
	
	public String[] getSourceFilterErrorIds()
	{
		assert(getParent() instanceof DataStore):"Filter error ids are only supported on datastores.";
		return (String[])getProperties().get("alarmSourceFilterErrorIds");
	}
	
	public byte getTargetFilterOption()
	{
		assert(getParent() instanceof DataStore):"The filter option is only supported on datastores.";
		return getProperties().getByte("alarmTargetFilterOption");
	}
	
	public String[] getTargetFilterErrorIds()
	{
		assert(getParent() instanceof DataStore):"Filter error ids are only supported on datastores.";
		return (String[])getProperties().get("alarmTargetFilterErrorIds");
	}
	
	/**
	 * There is no duplicate check, so adding a zone whose name is already present keeps both, and
	 * findItem returns the earlier one.
	 */
	public void addZoneItem(AlarmZone zone,boolean isSource)
	{
		if (isSource)
		{
			sourceList.add(zone);
		}
		else
		{
			targetList.add(zone);
		}
	}
	
	public void cleanSourceItems()
	{
		sourceList.clear();
	}
	
	public void cleanTargetItems()
	{
		targetList.clear();
	}

	public ArrayList getSourceItems()
	{
		return sourceList;
	}
	
	public ArrayList getTargetItems()
	{
		return targetList;
	}
	
	public boolean hasSourceZones()
	{
		return !sourceList.isEmpty();
	}
	
	public boolean hasTargetZones()
	{
		return !targetList.isEmpty();
	}
	
	/**
	 * Names are matched case-sensitively, and the first match in the chosen list wins; null is
	 * returned when none matches.
	 */
	public AlarmZone findItem(String name,boolean isSource)
	{
		AlarmZone zone = null;
		if (isSource)
		{
			for(int i=0;i<sourceList.size();++i)
			{
				zone = (AlarmZone)sourceList.get(i);
				if(zone.getZoneName().equals(name))
				{
					return zone;
				}
			}
		}
		else
		{
			for(int i=0;i<targetList.size();++i)
			{
				zone = (AlarmZone)targetList.get(i);
				if(zone.getZoneName().equals(name))
				{
					return zone;
				}
			}
		}
		
		return null;
	}

	public void dispose()
	{
		cleanSourceItems();
		cleanTargetItems();
		setState(ModelObject.UNINITIALIZED);
	}
	
	public void resetModelState()
	{
		// Each zone resets its categories, and each category resets its alerts, so one call here
		// marks the whole zone, category and alert tree uninitialized.
		for(int i=0;i<sourceList.size();++i)
		{
			AlarmZone zone = (AlarmZone)sourceList.get(i);
			zone.resetModelState();
		}
		for(int i=0;i<targetList.size();++i)
		{
			AlarmZone zone = (AlarmZone)targetList.get(i);
			zone.resetModelState();
		}
		setState(ModelObject.UNINITIALIZED);
		
		PropertyMap map = getProperties();
		if(map != null)
		{
			map.clear();
		}
	}
}
