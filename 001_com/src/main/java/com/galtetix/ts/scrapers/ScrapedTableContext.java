package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.scrapers.history.HistoryVersionInfo;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ScrapedTableContext manages the metadata 
 * about the table from which data was scraped. 
 * Essentially, ScrapedTableContext is a wrapper for 
 * TableMetadata with some additional scrape-specific 
 * metadata, e.g., versionId and certain datamanipulation 
 * fields, etc.
 */
public abstract class ScrapedTableContext<ColumnType extends ColumnMetadata> {

    /**
     * The list is synchronized, so adds from several threads need no outer lock.
     */
    public void addCacheKey(Object cacheKey) {
		cacheKeyList.add(cacheKey);
	}

    private final TableMetadata<ColumnType> tableMetadata;

    private final boolean certain;

    private final HistoryVersionInfo historyVersion = new HistoryVersionInfo();

    /**
     * Filled by addCacheKey; each context keeps its own list, also when it shares table metadata.
     */
    private final List<Object> cacheKeyList = Collections.synchronizedList(new ArrayList<Object>());

    /** Construction - certain context built from the table metadata */
    protected ScrapedTableContext(TableMetadata<ColumnType> tableMetadata) {
        this.tableMetadata = tableMetadata;
        certain = true;
    }

    /** Construction - uncertain context sharing the certain context's table metadata */
    protected ScrapedTableContext(
        ScrapedTableContext<ColumnType> certainScrapedTableContext)
    {
        // The uncertain context shares the same TableMetadata object, so metadata changes show in
        // both contexts. Each context keeps its own history version.
        this.tableMetadata = certainScrapedTableContext.tableMetadata;
        certain = false;
    }

    /** Returns the table metadata's preferred index among the given indexes. */
    public IndexMetadata getPreferredIndex(List<IndexMetadata> indexList) {
    	return tableMetadata.getPreferredIndex(indexList);
    }

    public int getVersionId() {
        return historyVersion.getVersionId();
    }

    public void setVersionId(int value) {
        historyVersion.setVersionId(value);
    }

    public ColumnType getColumn(String columnName) {
        return tableMetadata.getColumn(columnName);
    }

    public ColumnType getColumn(int columnId) {
        // Here columnId is a 0-based position in getAllColumns(), not a 1-based column ID.
        return tableMetadata.getAllColumns().get(columnId);
    }

    public ColumnType getColumn(SubscribedDbColumn column) {
        // SubscribedDbColumn IDs are 1-based, so ID 1 maps to list position 0.
        return getColumn(column.getColumnID()-1);
    }

    public List<ColumnType> getAllColumns() {
        return tableMetadata.getAllColumns();
    }

    public List<ColumnType> getLogicalColumns() {
        return tableMetadata.getLogicalColumns();
    }

    public List<ColumnType> getScrapedColumns() {
        return tableMetadata.getScrapedColumns();
    }

    /**
     * @return the number of data manipulation fields scraped per data
     *  manipulation table in addition to the logical table's columns,
     *  depending on the product.
     */
    public static int getNumDataManipulationFields() {
        // The count depends only on the running product, so it is the same for every table.
        switch (TransformationServerProduct.getProductId()) {
        case TsOracleRedo:
            return 1;
        case TsOracleTrigger:
            return 2;
        case TsSybase:
            return 1;
        default:
            return 0; // no data manipulation fields (default)
        }
    }

    public DbTableName getDbTableName()        	{ return tableMetadata.getDbTableName(); }
    public List<ColumnType> getKeyColumnList() 	{ return tableMetadata.getKeyColumnList(); }
    public boolean hasKeyInformation()			{ return tableMetadata.hasKeyInformation(); }

    @Override
    public String toString() {
        String result = tableMetadata.toString();
        result += "; certain=" + certain;
        result += "; historyVersion=" + getVersionId();
        return result;
    }

    /** 
     * Throws a runtime error if called.
     *    Puts the dataManipulationOperation's rowid.
     *    Only certain ProductIds override putRowid().
     *
     **/
    public void putRowid(
        DataManipulationOperation dataManipulationOperation,
        String strRowid)
    {
        // Subclasses that use rowids must override this. The default throws, so reaching it means
        // the product has no rowid support.
        throw new AssertionError("Non-default rowId not supported");
    }

    /** 
     * Throws a runtime error if called.
     *    Gets the dataManipulationOperation's rowid into the supplied
     *  ByteArrayRegion.
     *    Only certain ProductIds override getRowid().
     *
     * @param dataManipulationOperation the data manipulation operation whose
     *  rowid to get
     * @param byteArrayRegionRowid return parameter to return the RowId bytes
     *  by
     **/
    public void getRowid(
        DataManipulationOperation dataManipulationOperation,
        ByteArrayRegion byteArrayRegionRowid)
    {
        throw new AssertionError("Non-default rowId not supported");
    }

    /**
     * @return true if rowid field is used in the Where Clause
     **/
    public boolean useRowidWhereClause() {
        return false; // default behavior
    }

    /**
     * @return true if key field(s) is(are) used in the Where Clause
     **/
    public boolean useKeysWhereClause() {
        return true; // default behavior
    }

    /** Puts the dataManipulationOperation's sequence number. Throws
     *  AssertionError by default, and only some subclasses actually
     *  implement putSequenceNumber()
     **/
    public void putSequenceNumber(
        DataManipulationOperation dataManipulationOperation,
        long sequenceNumber)
    {
        throw new AssertionError("Non-default sequence number not supported");
    }

    /**
     *    Gets the dataManipulationOperation's sequence number. See
     *  putSequenceNumber(). By default, this is the journal control
     *  sequence number field's default value.
     **/
    public long getSequenceNumber(
    	DataManipulationOperation dataManipulationOperation)
    {
    	// The default comes from the registry as an Integer and is widened to long.
    	Integer defaultValue = (Integer) JournalControlFieldRegistry.JRN_CONTROL_SEQNO.getDefaultValue();
        return defaultValue.longValue();
    }

    /** @return the where clause conditions on the key columns, without the
     *  WHERE keyword. For example, "column_a = ? AND column_b IS NULL"
     **/
    public String getWhereClause(DataManipulationOperation dataManipulationOperation, boolean useRowidWhereClause) {
        StringBuilder strStmtBuffer = new StringBuilder();

        // A rowid WHERE clause may be requested only when this context supports one. The check
        // runs only with assertions enabled.
        assert !useRowidWhereClause || useRowidWhereClause();

        // " AND " goes only between conditions. An empty key list gives an empty string.
        boolean firstColumn = true;
        for (ColumnType columnMetadata: getKeyColumnList()) {
            if (firstColumn) {
                firstColumn = false;
            } else {
                strStmtBuffer.append(" AND ");
            }

            // column name
            String escapedColumnName = DbUtils.escape(columnMetadata.getColumnName());
            strStmtBuffer.append(escapedColumnName);

            // Null is tested by scraped column index, so that index must match the operation's
            // scraped data. A null key gets "IS NULL" and no placeholder.
            if (dataManipulationOperation.isNull(columnMetadata.getScrapedColumnIndex(), false)) {
                strStmtBuffer.append(" IS NULL");
            } else {
                buildWhereClauseParam(
                    strStmtBuffer,
                    columnMetadata.getDatatype(),
                    columnMetadata.getScrapedColumnIndex(),
                    dataManipulationOperation);
            }
        }
        return strStmtBuffer.toString();
    }

    /** DO NOT call buildWhereClauseParam() directly, rather, call
     *  getWhereClause() to get the complete WHERE Clause built.
     **/
    public void buildWhereClauseParam(
    	StringBuilder strStmtBuffer,
    	FormalColumnDatatype formalColumnDatatype,
        int scrapedColumnIndex,
        DataManipulationOperation dataManipulationOperation)
    {
        // Each placeholder here must get a matching parameter in setWhereClauseParams, in the same
        // key order.
        strStmtBuffer.append(" = ?");
    }

    /** Sets the where clause parameters of the PreparedStatement from the
     *  key column values, skipping null keys and decfloat special values.
     **/
    public void setWhereClauseParams(
        DataManipulationOperation dataManipulationOperation,
        PreparedStatement preparedStatement,
        boolean useRowidWhereClause)
    throws SQLException
    {
        // Same precondition as in getWhereClause.
        assert !useRowidWhereClause || useRowidWhereClause();

        // JDBC parameter numbers are 1-based. They follow the key order used in getWhereClause, so
        // the same keys must be skipped in both places.
        int paramNum = 1;
        for (ColumnType columnMetadata: getKeyColumnList()) {
            Object value = dataManipulationOperation.getObject(
                columnMetadata.getScrapedColumnIndex(), false);

            boolean isDecfloatSpecialValue = false;
            if (columnMetadata.getDatatype() == FormalColumnDatatype.DECFLOAT_IEEE) {
                // For DECFLOAT_IEEE columns the scraped value must be a BigDecimalDecfloat, or the
                // cast fails. A null value is not special.
                BigDecimalDecfloat bddf = (BigDecimalDecfloat)value;
                if (bddf != null  &&  bddf.isSpecial()) {
                	isDecfloatSpecialValue = true;
                }
            }
            
            // Null keys and decfloat special values get no parameter.
            if (dataManipulationOperation.isNull(columnMetadata.getScrapedColumnIndex(), false)  ||  isDecfloatSpecialValue) {
                continue;
            }
            
            // paramNum advances only for keys that were bound, so skipped keys leave no gaps. For
            // example, keys A, null B, C bind A to 1 and C to 2.
            preparedStatement.setObject(paramNum, value);
            paramNum++;
        }
    }

    /**
     *    Gets the dataManipulationOperation's timestamp. By default, this is the
     *  commit timestamp of the transaction which owns the
     *  DataManipulationOperation. Subclasses may override this to return
     *  a more finely grained timestamp.
     **/
    public long getTimestamp(DataManipulationOperation dataManipulationOperation) {
        // The commit timestamp is shared by every operation in the transaction.
        return dataManipulationOperation.getTransactionContext().getCommitTimestamp();
    }

    public ObjectId getObjectId() {
        return tableMetadata.getObjectId();
    }

    public List<ObjectId> getChildObjectIds() {
        return tableMetadata.getChildObjectIds();
    }

    public boolean hasColumnsSelectedFromDatabase() {
    	return tableMetadata.hasColumnsSelectedFromDatabase();
    }

    /** @return true if this context was created from table metadata, false
     *  if it was derived from a certain context */
    public boolean isCertain() {
        return certain;
    }
    public boolean isUnparsable() {
    	return tableMetadata.isUnparsable();
    }
    
    public int getCompression() {
    	return tableMetadata.getCompression();
    }

    public List<IndexMetadata> getIndexes() {
    	return tableMetadata.getIndexes();
    }

    public boolean isStructureDifferent(ScrapedTableContext<ColumnType> otherTable) {
    	// Compares the underlying table metadata only. Version and certainty are ignored.
    	return tableMetadata.isStructureDifferent(otherTable.tableMetadata);
    }

    public final TableMetadata<ColumnType> getTableMetadata() {
    	return tableMetadata;
    }

	public boolean contains(NativeColumnIF column) {
		// Only logical columns are searched, using ColumnMetadata.equals against the native
		// column.
		for(ColumnMetadata tableColumn: getLogicalColumns()) {
			if(tableColumn.equals(column))
				return true;
		}
		return false;
	}
}
