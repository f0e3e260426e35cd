/*
 * Writes and reads notification alert channels as "AlertChannel" mementos, each holding
 * "ChannelProperty" children handled by NotificationChannelPropertyIEDelegate. Export writes the
 * alert's own attributes from its property map, then one child per entry of its "alertProperties"
 * array; import loads the attributes and rebuilds that array under the same key, so a channel
 * round-trips with its properties.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.Alert;
import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for notifications alert channels.
*
* @see IEUtil
* @see Alert
*/
public class NotificationAlertChannelIEDelegate
{
	void createNotificationAlertChannelMemento(Alert alert, IMemento parent)
	{
		IMemento alertNode = parent.createChild("AlertChannel");
		IEUtil.putMementoAttributes(alert.getProperties(), alertNode, IEConstants.NOTIFICATION_ALERT_CHANNEL_IE_PROPERTIES);
		createAlertPropertyMementos(alert, alertNode);
	}
	
	private void createAlertPropertyMementos(Alert alert, IMemento parent)
	{
		// The cast expects "alertProperties" to hold a PropertyMap array, and the loop reads its
		// length with no null check, so an alert must carry this array, even if empty.
		PropertyMap[] channelProps = (PropertyMap[]) alert.get("alertProperties");
		
		for (int i = 0; i < channelProps.length; i++)
		{
			//navigate property maps
			PropertyMap propProperties = channelProps[i];
			NotificationChannelPropertyIEDelegate propDelegate = new NotificationChannelPropertyIEDelegate();
			propDelegate.createNotificationAlertPropertyMemento(propProperties, parent);
		}						
	}
	
	IMemento[] getNotificationAlertChannelMementos(IMemento parent)
	{
		return parent.getChildren("AlertChannel");
	}

	PropertyMap getNotificationAlertChannelPropertyMap(IMemento alertMemento)
	{
		String[] alertProperties = IEConstants.NOTIFICATION_ALERT_CHANNEL_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, alertMemento, alertProperties);
		
		NotificationChannelPropertyIEDelegate propImporter = new NotificationChannelPropertyIEDelegate();
		IMemento[] propMementos = propImporter.getNotificationAlertPropertyMementos(alertMemento);
		// Sized from the children found, so a channel without properties gets an empty array
		// rather than null.
		PropertyMap[] propsProperties = new PropertyMap[propMementos.length];
		
		for (int i = 0; i < propMementos.length; i++)
		{
			propsProperties[i] = propImporter.getNotificationAlertPropertyPropertyMap(propMementos[i]);
		}
		
		properties.put("alertProperties", propsProperties);
		return properties;
	}
}
