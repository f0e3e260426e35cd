package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zColumnMetadataSet;
import com.galtetix.ts.customertable.db2z.dto.Db2zMetadataIndexInfo;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

/**
 * This class is used to get the correct DAO based on the database version.
 * The correct DAO will then be used to get the Table Definition, or if the 
 * result set has no keys, the primary keys and/or indexes will be fetched
 * and marked.
 * 
 */
public class Db2zSysibmSyscolumnsBusinessDAO implements Db2zSysibmSyscolumnsDAOable {
	
	/**
	 * Catalog keys are used when present. Otherwise the first unique index marks the keys, and
	 * failing that, all searchable columns are marked as keys.
	 */
	@Override
	public Db2zColumnMetadataSet extractTableDefinition(Connection customerDbConnection,
			DbTableName dbTableName)
					throws TableCaptureException {

		Db2zSysibmSyscolumnsDAO sysibmSyscolumnsDAO = Db2zSysibmSyscolumnsDAOFactory.createVersionSpecificSyscolumnsDAO(
				customerDbConnection, dbTableName);
		Db2zColumnMetadataSet metadataSet = null;

		metadataSet = sysibmSyscolumnsDAO.extractTableDefinition(customerDbConnection, dbTableName);

		// Skipping this step would leave a table without a primary key with no key columns at all.
		if (! metadataSet.containsKeys()) {
			metadataSet = markIndexesOrSearchableColumnsAsKey(customerDbConnection, dbTableName, metadataSet);
		}
		return metadataSet;
	}

	private Db2zColumnMetadataSet markIndexesOrSearchableColumnsAsKey(Connection customerDbConnection,
			DbTableName dbTableName, Db2zColumnMetadataSet metadataSet) throws TableCaptureException {

		Db2zMetadataIndexInfoDAO indexDAO = new Db2zMetadataIndexInfoDAO();
		Db2zMetadataIndexInfo indexInfo = indexDAO.extractIndexInfo(customerDbConnection, dbTableName);
		if (! indexInfo.isEmpty()) {
			// Uses the returned set, because markIndex and markSearchableColumnsAsKey hand back
			// the set to continue with.
			metadataSet = metadataSet.markIndex(indexInfo.getIndexes());
		} else {
			metadataSet = metadataSet.markSearchableColumnsAsKey();
		}
		return metadataSet;
	}
}
