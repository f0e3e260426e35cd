/*
 * Turns single alert channel properties into "ChannelProperty" child mementos and back for
 * NotificationAlertChannelIEDelegate, which nests them under each "AlertChannel" node. Both
 * directions use the NOTIFICATION_CHANNEL_PROPERTY_IE_PROPERTIES key list.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for notifications alert properties.
*
* @see IEUtil
*/
public class NotificationChannelPropertyIEDelegate
{

	void createNotificationAlertPropertyMemento(PropertyMap channelproperties, IMemento parent)
	{
		IMemento channelPropNode = parent.createChild("ChannelProperty");
		IEUtil.putMementoAttributes(channelproperties, channelPropNode, IEConstants.NOTIFICATION_CHANNEL_PROPERTY_IE_PROPERTIES);
	}
		
	IMemento[] getNotificationAlertPropertyMementos(IMemento parent)
	{
		return parent.getChildren("ChannelProperty");
	}

	/**
	 * Unlike the alert channel reader, this adds no nested lists; the map holds just what IEUtil
	 * loads for the key list.
	 */
	PropertyMap getNotificationAlertPropertyPropertyMap(IMemento alertPropMemento)
	{
		String[] propDefinition = IEConstants.NOTIFICATION_CHANNEL_PROPERTY_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, alertPropMemento, propDefinition);		
		return properties;
	}
}
