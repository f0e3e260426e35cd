/*
 * Writes a derived base column name as a "DerivedBaseColumn" memento child and reads it back. The
 * name travels in a one-entry PropertyMap keyed "columnName", so the shared IEUtil attribute
 * helpers work in both directions.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;

import org.eclipse.ui.IMemento;

public class DerivedBaseColumnIEDelegate {
	
	void createDerivedBaseColumnMemento(String baseColName, IMemento parent) {
		PropertyMap baseColProperties = new PropertyMap();
		baseColProperties.put("columnName", baseColName);
		IMemento baseColNode = parent.createChild("DerivedBaseColumn");		
		IEUtil.putMementoAttributes(baseColProperties, baseColNode, 
				IEConstants.MAPPING_DERIVED_BASE_COLUMN_IE_PROPERTIES);
	}

	IMemento[] getDerivedBaseColumnMementos(IMemento parent) {
		return parent.getChildren("DerivedBaseColumn");
	}	
	
	/**
	 * Loads the attributes listed in MAPPING_DERIVED_BASE_COLUMN_IE_PROPERTIES and returns the
	 * "columnName" entry.
	 */
	String getDerivedBaseColumnName(IMemento baseColMemento) {
		String[] baseColProperties = IEConstants.MAPPING_DERIVED_BASE_COLUMN_IE_PROPERTIES;
		PropertyMap properties = new PropertyMap();
		IEUtil.loadPropertyMapFromMemento(properties, baseColMemento, 
				baseColProperties);
		return (String)properties.get("columnName");
	}

}
