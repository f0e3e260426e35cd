/*
 * Writes and reads a mapping's Kafka key-column entries as IMemento nodes. createKeyColumnMemento
 * stores the properties named in MAPPING_KAFKA_KEY_COLUMN_IE_PROPERTIES as attributes of a
 * "kafkaKeyColumn" child. getKeyColumnPropertyMap reads the same names back, so both directions
 * depend on that one list.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

public class MappingKafkaKeyColumnIEDelegate {
	
	void createKeyColumnMemento(PropertyMap keyColumnProperties, IMemento parent) {
		IMemento keyColumnNode = parent.createChild("kafkaKeyColumn");
		IEUtil.putMementoAttributes(keyColumnProperties, keyColumnNode, IEConstants.MAPPING_KAFKA_KEY_COLUMN_IE_PROPERTIES);
	}
	
	/**
	 * Reads the plural "kafkaKeyColumns" children, a name this class never writes.
	 */
	public IMemento[] getKeyColumnsMementos(IMemento parent) {
		return parent.getChildren("kafkaKeyColumns");
	}
	
	public IMemento[] getKeyColumnMementos(IMemento parent) {
		return parent.getChildren("kafkaKeyColumn");
	}	
	
	public PropertyMap getKeyColumnPropertyMap(IMemento keyColumnMemento) {
		String[] keyColumnProperties = IEConstants.MAPPING_KAFKA_KEY_COLUMN_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		IEUtil.loadPropertyMapFromMemento(properties, keyColumnMemento, keyColumnProperties);
		return properties;
	}
}
