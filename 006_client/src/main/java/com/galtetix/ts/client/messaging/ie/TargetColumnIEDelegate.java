/*
 * Writes a target column as a "TargetColumn" memento node and reads it back as a PropertyMap. The
 * column's scalar attributes come from TARGET_COLUMN_IE_PROPERTIES. Its value translations are
 * stored as nested children through MappingValueTranslationIEDelegate in both directions.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.TargetColumn;

import org.eclipse.ui.IMemento;

public class TargetColumnIEDelegate {
	/**
	 * Translations are created under the new column node, not the mapping node, so each column's
	 * translations stay with that column.
	 */
	void createTargetColumnMemento(TargetColumn targetColumn, IMemento parent) {
		IMemento targetColumnNode = parent.createChild("TargetColumn");
		IEUtil.putMementoAttributes(targetColumn.getProperties(), targetColumnNode, IEConstants.TARGET_COLUMN_IE_PROPERTIES);
		createMappingValueTranslationMementos(targetColumn, targetColumnNode);
	}

	private void createMappingValueTranslationMementos(TargetColumn targetColumn, IMemento parent) {
		// A null translation list writes no child nodes; otherwise one child is written per entry,
		// in array order.
		PropertyMap[] valueTransList = (PropertyMap[]) targetColumn.getProperties().get("translationValueList");
		if (valueTransList != null) {
			for (int i = 0; i < valueTransList.length; i++) {
				MappingValueTranslationIEDelegate valueTransDelegate = new MappingValueTranslationIEDelegate();
				valueTransDelegate.createValueTranslationMemento(valueTransList[i], parent);
			}
		}
	}

	IMemento[] getTargetColumnMementos(IMemento parent) {
		return parent.getChildren("TargetColumn");
	}

	/**
	 * "translationValueList" is always set, so a column exported with a null list comes back with
	 * a zero-length array instead of null.
	 */
	PropertyMap getTargetColumnPropertyMap(IMemento tgtColMemento) {
		String[] targetColumnProperties = IEConstants.TARGET_COLUMN_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		IEUtil.loadPropertyMapFromMemento(properties, tgtColMemento, targetColumnProperties);
		MappingValueTranslationIEDelegate valueTransImporter = new MappingValueTranslationIEDelegate();
		IMemento[] valueTransMementos = valueTransImporter.getValueTranslationMementos(tgtColMemento);
		PropertyMap[] valueTransProperties = new PropertyMap[valueTransMementos.length];
		for (int i = 0; i < valueTransMementos.length; i++) {
			valueTransProperties[i] = valueTransImporter.getValueTranslationPropertyMap(valueTransMementos[i]);
		}
		properties.put("translationValueList", valueTransProperties);
		return properties;
	}
}
