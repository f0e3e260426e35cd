package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.SourceColumn;

import org.eclipse.ui.IMemento;

public class SourceColumnIEDelegate {

	/**
	 * Creates the IMemento for a source column
	 * @param	sourceColumn SourceColumn object
	 * @param	parent xml root node for SourceColumn object memento.
	 */
	void createSourceColumnMemento(SourceColumn sourceColumn, IMemento parent) {
		IMemento sourceColumnNode = parent.createChild("SourceColumn");
		IEUtil.putMementoAttributes(sourceColumn.getProperties(), sourceColumnNode, IEConstants.SOURCE_COLUMN_IE_PROPERTIES);
		// Base column entries are written as children of this column's element, where
		// getSourceColumnPropertyMap looks for them.
		createDerivedBaseColumnMementos(sourceColumn, sourceColumnNode);
	}

	/**
	 * Creates IMemento for source column's DerivedBaseColumns list
	 * @param	srcColumn source column object
	 * @param	parent parent memento holding SourceColumn object memento.
	 * @returns nothing.
	 */
	private void createDerivedBaseColumnMementos(SourceColumn srcColumn, IMemento parent) {
		String[] baseColumns = (String[]) srcColumn.getProperties().get("derivedBasedOnColumns");
		// Nothing is written when the property is absent or every entry is null or blank.
		if (baseColumns != null) {
			boolean hasValue = false;
			for (int i = 0; i < baseColumns.length; i++) {
				if (baseColumns[i] != null && baseColumns[i].trim().length() > 0) {
					hasValue = true;
					break;
				}
			}
			// Once any entry has a value, every entry is written, trimmed, which keeps the array
			// length and positions. For example, {" A", ""} writes "A" and "".
			if (hasValue) {
				for (int j = 0; j < baseColumns.length; j++) {
					DerivedBaseColumnIEDelegate derivedBaseColDelegate = new DerivedBaseColumnIEDelegate();
					derivedBaseColDelegate.createDerivedBaseColumnMemento(baseColumns[j] == null ? "" : baseColumns[j].trim(), parent);
				}
			}
		}
	}

		/** 
		 * Retrieves an IMemento array of SoureColumn Objects. 
		 * @param parent - memento holding the SourceColumn mementos.
		 * @return an IMemento array of SourceColumn objects
		 */
		IMemento[] getSourceColumnMementos(IMemento parent) {
			return parent.getChildren("SourceColumn");
		}

		/** 
		 * Retrieves the property map for the given SourceColumn memento. 
		 * @param srcColMemento - SourceColumn IMemento object
		 * @return PropertyMap
		 */
		PropertyMap getSourceColumnPropertyMap(IMemento srcColMemento) {
			String[] sourceColumnProperties = IEConstants.SOURCE_COLUMN_IE_PROPERTIES;
			PropertyMap properties = new PropertyMap();
			IEUtil.loadPropertyMapFromMemento(properties, srcColMemento, sourceColumnProperties);			
			
			// load derived based on columns
			DerivedBaseColumnIEDelegate baseColImporter = new DerivedBaseColumnIEDelegate();		
			IMemento[] baseColMementos = baseColImporter.getDerivedBaseColumnMementos(srcColMemento);
			// Always stored, even when there are no base column mementos, so the imported map
			// always has this key.
			String[] baseColumns = new String[baseColMementos.length];
			for (int i = 0; i < baseColMementos.length; i++) {
				baseColumns[i] = baseColImporter.getDerivedBaseColumnName(baseColMementos[i]);
			}
			properties.put("derivedBasedOnColumns", baseColumns);
			return properties;
	}

}
