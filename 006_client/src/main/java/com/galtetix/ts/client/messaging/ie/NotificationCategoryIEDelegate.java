/*
 * Writes and reads notification categories as "Category" mementos with their alert channels nested
 * as "AlertChannel" children. Export writes the category's attributes, then hands each Alert from
 * getAlerts to NotificationAlertChannelIEDelegate; import loads the attributes, reads each nested
 * channel back into a PropertyMap, and stores the array under "alerts". Export works from model
 * objects, while import yields plain property maps.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.AlarmCategory;
import com.galtetix.ts.client.model.Alert;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.ArrayList;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for notifications categories.
*
* @see IEUtil
* @see AlarmCategory
*/
public class NotificationCategoryIEDelegate
{
	void createNotificationCategoryMemento(AlarmCategory category, IMemento parent)
	{
		IMemento notificationCategoryNode = parent.createChild("Category");
		IEUtil.putMementoAttributes(category.getProperties(), notificationCategoryNode, IEConstants.NOTIFICATION_CATEGORY_IE_PROPERTIES);
		createAlertChannelMementos(category, notificationCategoryNode);
	}
	
	private void createAlertChannelMementos(AlarmCategory category, IMemento parent)
	{
		ArrayList alerts = category.getAlerts();
		int num = alerts.size();
		
		for (int i = 0; i < num; i++)
		{
			NotificationAlertChannelIEDelegate alertDelegate = new NotificationAlertChannelIEDelegate();
			// Each list element is cast to Alert, so the category's alert list must hold only
			// Alert objects.
			alertDelegate.createNotificationAlertChannelMemento((Alert) alerts.get(i), parent);
		}
	}
	
	IMemento[] getNotificationCategoryMementos(IMemento parent)
	{
		return parent.getChildren("Category");
	}
	
	PropertyMap getNotificationCategoryPropertyMap(IMemento categoryMemento)
	{
		String[] categoryProperties = IEConstants.NOTIFICATION_CATEGORY_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, categoryMemento, categoryProperties);
		
		NotificationAlertChannelIEDelegate alertImporter = new NotificationAlertChannelIEDelegate();
		IMemento[] alertMementos = alertImporter.getNotificationAlertChannelMementos(categoryMemento);
		PropertyMap[] alertProperties = new PropertyMap[alertMementos.length];
		
		for (int i = 0; i < alertMementos.length; i++)
		{
			alertProperties[i] = alertImporter.getNotificationAlertChannelPropertyMap(alertMementos[i]);
		}
		
		// A category without channel children gets an empty array here, not null.
		properties.put("alerts", alertProperties);
		
		return properties;
	}	
}
