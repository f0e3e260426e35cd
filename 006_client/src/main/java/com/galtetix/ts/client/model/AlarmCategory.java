/*
 * Groups the alerts under one category of an alarm zone and reports whether any of them is
 * enabled. getAlertLevel walks up from the zone to its alarm and then to the alarm's owner, which
 * must be a DataStore or a Subscription, to pick a level string for an agent type. The default
 * flag lives in a field rather than the property map, so resetModelState leaves it untouched.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * Defines an alarm category, which consists a number of alerts
 */
public class AlarmCategory extends ModelObject
{
	private ArrayList alerts = new ArrayList();
	private boolean isDefault = false;
	
	public AlarmCategory(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}
	
	public AlarmZone getAlarmZone()
	{
		return (AlarmZone)getParent();
	}
	
	public int getCategoryId()
	{
		return getInt("alarmCategoryId");
	}
	
	public String getCategoryName()
	{
		return getString("alarmCategoryName");
	}
	
	public void setDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}
	
	public boolean isDefault()
	{
		return isDefault;
	}
	
	public void addAlert(Alert alert)
	{
		alerts.add(alert);
	}
	
	public ArrayList getAlerts()
	{
		return alerts;
	}
	
	public byte getDataStoreType()
	{
		return getByte("dataStoreType");
	}
	
	public String getAlertLevel(byte agentType)
	{
		String level = null;
		// The cast chain assumes the parent is an AlarmZone whose parent is an Alarm. Any owner
		// other than a DataStore is cast to Subscription.
		Alarm alarm = (Alarm)getAlarmZone().getParent();
		if (alarm.getParent() instanceof DataStore)
		{
			level = new String();
		}
		else
		{
			Subscription subscription = (Subscription)alarm.getParent();
			// Agent type 0 uses the subscription name. Any other value uses its source id, falling
			// back to the pending source id when the source id is empty.
			if (agentType == 0)
			{
				level = subscription.getName();
			}
			else
			{
				level = subscription.getSourceId();
				if (level.length() == 0)
				{
					level = subscription.getPendingSourceId();
				}
			}
		}
		
		return level;
	}
	
	public boolean isSet()
	{
		boolean result = false;
		// Keeps scanning after the first enabled alert. The result is true if any alert is enabled
		// and false for an empty list.
		for(int i=0;i<alerts.size();++i)
		{
			Alert alert = (Alert)alerts.get(i);
			if (alert.isEnabled())
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public String toString()
	{
		return getCategoryName();
	}
	
	public void resetModelState()
	{
		// Alerts only get their state reset; unlike this category's map, their property maps are
		// left in place.
		for (int i=0;i<alerts.size();++i)
		{
			Alert alert = (Alert)alerts.get(i);
			alert.setState(ModelObject.UNINITIALIZED);
		}
		
		setState(ModelObject.UNINITIALIZED);
		PropertyMap map = getProperties();
		if (map != null)
		{
			map.clear();
		}
	}

}
