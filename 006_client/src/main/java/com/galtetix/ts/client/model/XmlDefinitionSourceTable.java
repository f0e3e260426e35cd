/*
 * Writes the source table tree from a TableMapping, which must be set before writeMemento is
 * called. It produces one TableNode for the published table, holding a FieldNode for each included
 * column. Each FieldNode has an empty Value and empty BeforeImage and AfterImage children. Names
 * that are not valid XML names are converted through IEUtil, and the unconverted name is kept in
 * originalName. Reading is left to the superclass.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.ie.IEUtil;

import java.util.ArrayList;

import org.apache.xerces.util.XMLChar;
import org.eclipse.ui.IMemento;

public class XmlDefinitionSourceTable extends XmlModelObject {

	private TableMapping tableMapping;

	public XmlDefinitionSourceTable(ModelObject parent, PropertyMap input) {
		super(parent, input);
		input.put("tag", "sxtdb:tstree");
	}

	public TableMapping getTableMapping() {
		return tableMapping;
	}

	public void setTableMapping(TableMapping tableMapping) {
		this.tableMapping = tableMapping;
	}

	public IMemento writeMemento(IMemento parentMemento) {
		IMemento sourceTableMemento = super.writeMemento(parentMemento);

		//<TableNode> section ******************************************
		//source table
		String srcTableName = tableMapping.getPublishedTableName();
		IMemento child = sourceTableMemento.createChild("TableNode");
		// The raw name is recorded before any conversion so it can be recovered from the written
		// node.
		child.putString("originalName", srcTableName);
		if (!XMLChar.isValidName(srcTableName)) {
			srcTableName = IEUtil.convertToXmlCompliant(srcTableName);
		}
		child.putString("Name", srcTableName);

		// connection status 2 takes the published columns, any other the source columns
		ModelObjectList columnObjectList = null;
		// The published-column branch is taken only when the status is exactly 2.
		if (tableMapping.getSubscription().getConnectionStatus() == 2) {
			columnObjectList = tableMapping.getPublishedColumnList();
		} else {
			columnObjectList = tableMapping.getSourceColumnList();
		}

		ArrayList columnList = columnObjectList.getItems();
		int columnCount = columnList.size();
		for (int i = 0; i < columnCount; i++) {
			DatabaseColumn column = (DatabaseColumn) columnList.get(i);
			// Only a SourceColumn can be excluded, by being unselected; every other column type is
			// always written.
			boolean isColumnSelected = true;
			if (column instanceof SourceColumn
					&& (!((SourceColumn) column).isSelected())) {
				isColumnSelected = false;
			}
			if (isColumnSelected) {
				// Stays -1 when the subscription or its source data store is missing, and is
				// passed as-is to the lookup.
				int sourceDatabaseId = -1;
				Subscription subscription = tableMapping.getSubscription();
				if (subscription != null) {
					DataStore sourceDataStore = subscription
							.getSourceDataStore();
					if (sourceDataStore != null) {
						sourceDatabaseId = sourceDataStore.getDatabaseId();
					}
				}

				PublishedColumn pubColumn = DmUtilities
						.getPublishedColumnByName(tableMapping
								.getPublishedColumnList().getItems(),
								sourceDatabaseId, column.getName(), column
										.getName());

				String srcColName = null;
				// The matching published column's name is preferred; without a match, the column's
				// own name is used.
				if (pubColumn != null) {
					srcColName = pubColumn.getName();
				} else {
					srcColName = column.getName();
				}

				IMemento field = child.createChild("FieldNode"); //$NON-NLS-1$
				field.putString("originalName", srcColName);
				// Conversion affects only Name, so originalName keeps the unconverted column name.
				if (!XMLChar.isValidName(srcColName)) {
					srcColName = IEUtil
							.convertToXmlCompliant(srcColName);
				}
				field.putString("Name", srcColName);
				field.putString("Value", ""); //$NON-NLS-1$
				// empty BeforeImage/AfterImage
				IMemento beforeImage = field.createChild("BeforeImage"); //$NON-NLS-1$
				beforeImage.putString("Name", ""); //$NON-NLS-1$
				beforeImage.putString("originalName", ""); //$NON-NLS-1$
				IMemento afterImage = field.createChild("AfterImage"); //$NON-NLS-1$
				afterImage.putString("Name", ""); //$NON-NLS-1$
				afterImage.putString("originalName", ""); //$NON-NLS-1$
			}
		}
		return sourceTableMemento;
	}

}
