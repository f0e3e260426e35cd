/*
 * Wraps one alert's property map: whether it is enabled, its channel id and name, and an array of
 * channel property maps.
 */
package com.galtetix.ts.client.model;

/**
 * Definition for an alert
 * An alert ties to a channel
 */
public class Alert extends ModelObject 
{
	public Alert(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}

	public boolean isEnabled()
	{
		// Only a stored byte of 1 counts as enabled; 0 or any other value gives false.
		if(getByte("alertEnabled") == 1)
		{
			return true;
		}
		return false;
	}
	public int getChannelId()
	{
		return getInt("alertChannelId");
	}
	public String getChannelName()
	{
		return getString("alertChannelName");
	}
	
	public PropertyMap[] getChannelProperties()
	{
		return (PropertyMap[])get("alertProperties");
	}
}
