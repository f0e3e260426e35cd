/*
 * Builds a Table from the metadata record for one table id and attaches every column loaded for
 * that table. load looks up the record, converts it, then wraps the ColumnDM column list in a
 * column set. It is synchronized on the TableDM instance, so calls through one shared instance run
 * one at a time, but separate instances do not exclude each other.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;

public class TableDM
{
	public synchronized Table load(MetadataModel metadata, int tableId) throws CdcConfigurationException
	{
		TsTablesModel mdm = metadata.getTsTablesModel();
		TsTables r = mdm.queryByTableId(tableId);
		// A missing record becomes a configuration error carrying the table id, raised before any
		// column lookup.
		if (r == null)
		{
			throw new CdcConfigurationException(new LocalizableString(ResourceKey.TableDM_NoRecordsFound, String.valueOf(tableId)));
		}
		Table table = convert(tableId, r);
		
		ColumnDM aColumnDM = new ColumnDM();
		ArrayList<Column> targetColumns = aColumnDM.loadAllColumnsForTable(metadata, tableId);
		AbstractColumnSet<Column> columnSet = new AbstractColumnSet<Column>(targetColumns);
		table.setColumnSet(columnSet);
		return table;
	}
	
	private Table convert(int tableID, TsTables table)
	{		
		// The database name found for the record's dbid is given to DbTableName for both the base
		// and the temporal names, so both are formatted for the same database.
		String dbtype = MetadataManager.getMetadataManager().getCustomerDatabaseName(table.getDbid());
				
		return new Table(tableID, table.getDbid(), table.getDescription(), table.getTablealias(), 
									   table.getChecksum(), table.getSchemaalias(),
									   DbTableName.getDbTableName(dbtype, table.getSchemaname(), table.getTablename()),
									   DbTableName.getDbTableName(dbtype, table.getTemporaltableschema(), table.getTemporaltablename()),
									   table.getTemporaltabletype(), null, table.getOrganization(), table.getProperty());
	}
}
