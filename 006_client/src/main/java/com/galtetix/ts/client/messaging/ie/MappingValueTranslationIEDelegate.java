/*
 * Turns value translation property maps into "ValueTranslation" child mementos and back; the write
 * and read paths both pass MAPPING_VALUE_TRANSLATION_IE_PROPERTIES to IEUtil, so that list decides
 * which attributes survive a round trip.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for mapping value translations.
*
* @see IEUtil
*/
public class MappingValueTranslationIEDelegate
{
	void createValueTranslationMemento(PropertyMap valueTransProperties, IMemento parent)
	{
		IMemento valueTranslationNode = parent.createChild("ValueTranslation");
		IEUtil.putMementoAttributes(valueTransProperties, valueTranslationNode,
									IEConstants.MAPPING_VALUE_TRANSLATION_IE_PROPERTIES);
	}
	
	IMemento[] getValueTranslationMementos(IMemento parent)
	{
		// Finds only direct children tagged "ValueTranslation", the tag written by
		// createValueTranslationMemento; renaming one requires renaming the other.
		return parent.getChildren("ValueTranslation");
	}

	PropertyMap getValueTranslationPropertyMap(IMemento valueTransMemento)
	{
		String[] valueTransProperties = IEConstants.MAPPING_VALUE_TRANSLATION_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, valueTransMemento, valueTransProperties);
		
		return properties;
	}
}
