/*
 * Writes and reads a mapping's key-column entries as IMemento nodes. It uses the "KeyColumn" child
 * name and MAPPING_KEY_COLUMN_IE_PROPERTIES for both saving and loading, so an entry reads back
 * the same attributes it was written with.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

public class MappingKeyColumnIEDelegate {
	
	void createKeyColumnMemento(PropertyMap keyColumnProperties, IMemento parent) {
		IMemento keyColumnNode = parent.createChild("KeyColumn");
		IEUtil.putMementoAttributes(keyColumnProperties, keyColumnNode, IEConstants.MAPPING_KEY_COLUMN_IE_PROPERTIES);
	}
	
	/**
	 * Returns "KeyColumns" wrapper nodes; createKeyColumnMemento adds "KeyColumn" directly under
	 * the parent it is given.
	 */
	public IMemento[] getKeyColumnsMementos(IMemento parent) {
		return parent.getChildren("KeyColumns");
	}
	
	public IMemento[] getKeyColumnMementos(IMemento parent) {
		return parent.getChildren("KeyColumn");
	}	
	
	public PropertyMap getKeyColumnPropertyMap(IMemento keyColumnMemento) {
		String[] keyColumnProperties = IEConstants.MAPPING_KEY_COLUMN_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		IEUtil.loadPropertyMapFromMemento(properties, keyColumnMemento, keyColumnProperties);
		return properties;
	}
}
