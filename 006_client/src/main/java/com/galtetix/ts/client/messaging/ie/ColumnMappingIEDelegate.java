/*
 * Converts a column mapping to and from Eclipse memento nodes. On export it writes a
 * "ColumnMapping" child with the listed properties, then one value-translation child per entry of
 * its "translationValueList". On import it rebuilds a PropertyMap from such a node and restores
 * that list from the nested value-translation children.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.ColumnMapping;
import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

public class ColumnMappingIEDelegate {
	
	void createColumnMappingMemento(ColumnMapping columnMapping, IMemento parent) {
		//First create a memento for the ColumnMapping
		IMemento columnMappingNode = parent.createChild("ColumnMapping");		
		IEUtil.putMementoAttributes(columnMapping.getProperties(), columnMappingNode, 
				IEConstants.COLUMN_MAPPING_IE_PROPERTIES);
		createMappingValueTranslationMementos(columnMapping, columnMappingNode);
	}

	/**
	 * Translation nodes are created under the column mapping node itself, which is where
	 * getColumnMappingPropertyMap looks for them on import.
	 */
	private void createMappingValueTranslationMementos(ColumnMapping columnMapping, IMemento parent) {
		//Now create a memento for the value translation list
		PropertyMap[] valueTransList = (PropertyMap[])columnMapping.getProperties().get("translationValueList");
		// A mapping without a translation list gets no translation children at all.
		if(valueTransList != null) {
			for(int i=0;i<valueTransList.length;i++) {
				MappingValueTranslationIEDelegate valueTransDelegate = 
					new MappingValueTranslationIEDelegate();
				valueTransDelegate.createValueTranslationMemento(valueTransList[i],
						parent);
			}
		}
		
	}

	IMemento[] getColumnMappingMementos(IMemento parent) {
		return parent.getChildren("ColumnMapping");
	}
	
	/**
	 * Reads only the attributes named in COLUMN_MAPPING_IE_PROPERTIES, then rebuilds the
	 * translation list from the child nodes.
	 */
	PropertyMap getColumnMappingPropertyMap(IMemento colMappingMemento) {
		String[] columnMappingProperties = IEConstants.COLUMN_MAPPING_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		IEUtil.loadPropertyMapFromMemento(properties, colMappingMemento, 
				columnMappingProperties);
		MappingValueTranslationIEDelegate valueTransImporter = 
			new MappingValueTranslationIEDelegate();
		IMemento[] valueTransMementos = valueTransImporter.getValueTranslationMementos(colMappingMemento);
		// The array has one slot per translation node, filled in node order, so a round trip keeps
		// the list order.
		PropertyMap[] valueTransProperties = new PropertyMap[valueTransMementos.length];
		for(int i=0;i<valueTransMementos.length;i++) {
			valueTransProperties[i] = valueTransImporter.getValueTranslationPropertyMap(valueTransMementos[i]);
		}
		properties.put("translationValueList", valueTransProperties);
		return properties;		
	}
	

}
