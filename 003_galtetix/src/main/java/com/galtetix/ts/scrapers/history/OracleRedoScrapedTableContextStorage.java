/*
 * Specializes the Oracle storage for log-based capture of Oracle tables. Table structure is read
 * through the metadata factory and limited to tables. Columns are written to history rows with
 * their raw Oracle dictionary values. They are rebuilt through the static factory of the redo
 * column metadata, which also receives the database's character sets. The two character set names
 * come from the metadata manager for the current customer database and stay fixed once the storage
 * instance exists.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoTableMetadata;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;

public class OracleRedoScrapedTableContextStorage
extends OracleScrapedTableContextStorage<OracleRedoScrapedTableContext,OracleRedoColumnMetadata> {
	@Override
	protected OracleRedoScrapedTableContext queryTableStructure(final Connection connection, final DbTableName dbTableName, final String fullTableName) throws TableNotFoundException, TableCaptureException {
		final OracleRedoTableMetadata tableMetadata = (OracleRedoTableMetadata) TableMetadataFactory.getInstance().queryTableStructure(connection, custDbParams, dbTableName, fullTableName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);		
		return new OracleRedoScrapedTableContext(tableMetadata);
	}

	@Override
	protected OracleRedoScrapedTableContext createScrapedTableContextFromHistory(final long i_objectId, final DbTableName dbTableName, final ArrayList<OracleRedoColumnMetadata> columns, final ArrayList<IndexMetadata> indexes, final ArrayList<ObjectId> children, final int numReplicatedIndexKeys) {
		return new OracleRedoScrapedTableContext(i_objectId, dbTableName, columns, indexes, children, numReplicatedIndexKeys);
	}

	/**
	 * The datatype slot receives getType() rather than a registry id, and it comes back as
	 * tsDatatypeId when the column is rebuilt. colNum goes to dbSpecific1, charsetForm to
	 * dbSpecific2, segColNum to physical position and spare3 to length2.
	 */
	@Override
	protected void populateDatabaseSpecificFields(OracleRedoColumnMetadata column, SrcHistoryColumns newColumnRow) {
		newColumnRow.setDatatype(column.getType());		
		newColumnRow.setComputed(column.isComputed());
		newColumnRow.setColumnFlags(column.getProperty());
		newColumnRow.setColumnPhysicalPosition(column.getSegColNum());
		newColumnRow.setDbSpecific1(column.getColNum());
		newColumnRow.setDbSpecific2(column.getCharsetForm());
		newColumnRow.setLength(column.getOraLength());
		newColumnRow.setLength2(column.getSpare3());
		newColumnRow.setPrecision(column.getPrecision());
		newColumnRow.setScale(column.getOraScale());
	}
	
	/**
	 * Arguments are reordered to match the factory, with dbSpecific1 first and physicalPosition
	 * third. The API index is shifted by one, so index 0 becomes 1. The boolean isNull is inverted
	 * into an int, giving 0 for a nullable column and 1 otherwise. The comment, encoding,
	 * primary-key, computed and hidden flags and the log layout values are not passed.
	 */
	@Override
	protected OracleRedoColumnMetadata createScrapedColumnContextFromHistory(final int apiColumnIndex, final String columnName, final String columnComment, final int tsDatatypeId, final boolean isPrimaryIndexColumn, final String jdbcEncoding, final boolean isComputed, final boolean isNull, final boolean isHidden, final int length, final int length2, final int precision, final int scale, final int flags, final int dbSpecific1, final int dbSpecific2, final int physicalPosition, final int sizeInLog, final int offsetInLog, final int maxInlineLength, final String initialDefaultValue, final String defaultValue) {
		return OracleRedoColumnMetadata.createOracleScrapedColumnContext(dbSpecific1, apiColumnIndex + 1, physicalPosition, columnName, tsDatatypeId, flags, length, length2, precision, scale, isNull? 0: 1, dbSpecific2, javaCharsetForCharData, javaCharsetForNCharData, defaultValue);
	}
	
	@Override
	protected OracleRedoScrapedTableContext createUncertainScrapedTableContext(final OracleRedoScrapedTableContext scrapedTableContext) {
		return scrapedTableContext.createUncertainTableContext();
	}
	
	@Override
	protected boolean keepTrackOfSchemas() {
		return true;
	}
	
	public static OracleRedoScrapedTableContextStorage getInstance() {
		return (OracleRedoScrapedTableContextStorage) ScrapedTableContextStorage.getUntypedInstance();
	}
	
	/**
	 * Static, so the customer database name is fixed when the class is initialized, before any
	 * instance reads the encodings below.
	 */
	private final static String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
	/**
	 * Instance fields evaluated at construction, so an existing instance does not pick up later
	 * changes to the database encodings.
	 */
	private String javaCharsetForCharData = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
	private String javaCharsetForNCharData= MetadataManager.getMetadataManager().getDatabaseDataNationalEncodingScheme(dbName).getEncodingName();
}
