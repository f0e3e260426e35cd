/*
 * Turns suggested-key property maps into "SuggestedKey" child mementos and back; writing and
 * reading share the MAPPING_SUGGESTED_KEY_IE_PROPERTIES key list.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

/**
* The import/export Memento helper class for mapping suggested keys.
*
* @see IEUtil
*/
public class MappingSuggestedKeyIEDelegate
{
	void createSuggestedKeyMemento(PropertyMap suggestedKeyProperties, IMemento parent)
	{
		IMemento suggestedKeyNode = parent.createChild("SuggestedKey");
		IEUtil.putMementoAttributes(suggestedKeyProperties, suggestedKeyNode,
									IEConstants.MAPPING_SUGGESTED_KEY_IE_PROPERTIES);
	}
	
	public IMemento[] getSuggestedKeyMementos(IMemento parent)
	{
		return parent.getChildren("SuggestedKey");
	}

	/**
	 * Public, like getSuggestedKeyMementos, while the create method is package-private; each call
	 * fills a new PropertyMap, so two imported keys never share the same map object.
	 */
	public PropertyMap getSuggestedKeyPropertyMap(IMemento suggestedKeyMemento)
	{
		String[] propertyDefList = IEConstants.MAPPING_SUGGESTED_KEY_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		
		//load properties from memento
		IEUtil.loadPropertyMapFromMemento(properties, suggestedKeyMemento, propertyDefList);
		
		return properties;
	}
}
