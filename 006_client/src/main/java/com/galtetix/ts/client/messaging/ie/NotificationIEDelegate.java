package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.Alarm;
import com.galtetix.ts.client.model.AlarmCategory;
import com.galtetix.ts.client.model.AlarmZone;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.ArrayList;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for notifications.
*
* @see IEUtil
* @see AlarmZone
*/
public class NotificationIEDelegate
{
	/**
	 * The Notification node gets no attributes of its own. It only groups the zone and category
	 * children.
	 */
	void createNotificationMemento(Alarm alarm, IMemento parent)
	{
		IMemento notificationNode = parent.createChild("Notification");
		createNotificationMementos(alarm, notificationNode);
	}
	
	/**
	 * Children are written in this order: source zones, target zones, source categories, target
	 * categories. Zones and categories are siblings, so a category is not nested under its zone.
	 */
	private void createNotificationMementos(Alarm alarm, IMemento parent)
	{
		ArrayList srcZoneList = null;
		ArrayList tgtZoneList = null;
		//data store types: 0 for source, 1 for target
		Integer srcType = new Integer(0);
		Integer tgtType = new Integer(1);		
		
		srcZoneList = alarm.getSourceItems();
		tgtZoneList = alarm.getTargetItems();
		
		//create source zones
		createZoneMementos(srcZoneList, parent, srcType);
		
		//create target zones
		createZoneMementos(tgtZoneList, parent, tgtType);
		
		//create source categories
		createCategoryMementos(srcZoneList, parent, srcType);
		
		//create target categories
		createCategoryMementos(tgtZoneList, parent, tgtType);
	}		
	
	/**
	 * Create zone mementos from the list of zones.
	 * 
	 * @param zoneList found zones
	 * @param parent parent memento
	 * @param agtType agent type
	 * 
	 */
	private void createZoneMementos(ArrayList zoneList, IMemento parent, Integer agtType)
	{
		AlarmZone zone = null;
		int numZones = zoneList.size();
		
		for (int i = 0; i < numZones; i++)
		{
			zone = (AlarmZone) zoneList.get(i);
			// Set on the zone itself before its memento is written, so the value is among the
			// properties passed to the writer. The model object keeps it afterwards.
			zone.put("dataStoreType", agtType);
			
			//create memento for this zone
			NotificationZoneIEDelegate zoneDelegate = new NotificationZoneIEDelegate();			
			zoneDelegate.createNotificationZoneMemento(zone, parent);
		}
	}

	/**
	 * Create category mementos from tree of zones and categories.
	 * The data store type is set on each category before its memento is created.
	 * 
	 * @param zoneList found zones
	 * @param parent parent memento
	 * @param agtType agent type
	 * 
	 */
	private void createCategoryMementos(ArrayList zoneList, IMemento parent, Integer agtType)
	{
		AlarmZone zone = null;
		AlarmCategory category = null;
		ArrayList categoryList = null;
		
		int numZones = zoneList.size();
		
		for (int i = 0; i < numZones; i++)
		{
			zone = (AlarmZone) zoneList.get(i);
			categoryList = zone.getItems();
			int numCategories = categoryList.size();
			
			for (int j = 0; j < numCategories; j++)
			{
				category = (AlarmCategory) categoryList.get(j);
				// Categories of source and target zones all land side by side under one parent, so
				// this type is set on each one before writing.
				category.put("dataStoreType", agtType);
				NotificationCategoryIEDelegate categoryDelegate = new NotificationCategoryIEDelegate();
				categoryDelegate.createNotificationCategoryMemento(category, parent);
			}
		}
		
	}		
	
	public IMemento[] getNotificationMementos(IMemento parent)
	{	
		return parent.getChildren("Notification");
	}
	
	/**
	 * Fills subProperties with two flat arrays, alarmZoneList and alarmCategoriesList, in document
	 * order. The link between a category and its zone is not rebuilt here.
	 */
	void loadNotificationCategoryPropertyMaps(IMemento notificationMemento, PropertyMap subProperties)
	{
		//load all zones into sub list
		NotificationZoneIEDelegate zoneImporter = new NotificationZoneIEDelegate();
		IMemento[] zoneMementos = zoneImporter.getNotificationZoneMementos(notificationMemento);
		PropertyMap[] zoneProperties = new PropertyMap[zoneMementos.length];
		
		for (int i = 0; i < zoneMementos.length; i++)
		{
			zoneProperties[i] = zoneImporter.getNotificationZonePropertyMap(zoneMementos[i]);			
		}
		
		subProperties.put("alarmZoneList", zoneProperties);
		
		//load all categories into sub list
		NotificationCategoryIEDelegate categoryImporter = new NotificationCategoryIEDelegate();
		IMemento[] categoryMementos = categoryImporter.getNotificationCategoryMementos(notificationMemento);
		PropertyMap[] mapProperties = new PropertyMap[categoryMementos.length];
		
		for (int i = 0; i < categoryMementos.length; i++)
		{
			mapProperties[i] = categoryImporter.getNotificationCategoryPropertyMap(categoryMementos[i]);			
		}
		
		subProperties.put("alarmCategoriesList", mapProperties);
	}	
}
