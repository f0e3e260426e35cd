/*
 * Turns alarm zones into "Zone" child mementos and back. Export reads attributes from the
 * AlarmZone's property map, while import yields a plain PropertyMap, both driven by
 * NOTIFICATION_ZONE_IE_PROPERTIES.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.AlarmZone;
import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for notifications zones.
*
* @see IEUtil
* @see AlarmZone
*/
public class NotificationZoneIEDelegate
{
	void createNotificationZoneMemento(AlarmZone zone, IMemento parent)
	{
		IMemento notificationZoneNode = parent.createChild("Zone");
		// The zone's categories are not nested under this node; NotificationIEDelegate writes them
		// as sibling "Category" nodes.
		IEUtil.putMementoAttributes(zone.getProperties(), notificationZoneNode, IEConstants.NOTIFICATION_ZONE_IE_PROPERTIES);
	}
		
	IMemento[] getNotificationZoneMementos(IMemento parent)
	{
		return parent.getChildren("Zone");
	}

	PropertyMap getNotificationZonePropertyMap(IMemento zoneMemento)
	{
		String[] zoneProperties = IEConstants.NOTIFICATION_ZONE_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, zoneMemento, zoneProperties);		
		return properties;
	}
}
