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
 * Wraps a table's metadata with a history version and a flag saying whether that structure is
 * known to match the one used when the log was written.
 */
public abstract class ScrapedTableContext<ColumnType extends ColumnMetadata>
{
	private final TableMetadata<ColumnType> tableMetadata;
	private final boolean certain;
	public final HistoryVersionInfo historyVersion = new HistoryVersionInfo();

	// Keys of objects cached against this table context; synchronized because
	// it may be modified from several threads.
	private final List<Object> cacheKeyList = Collections.synchronizedList(new ArrayList<Object>());
	
	public void addCacheKey(Object cacheKey)
	{
		cacheKeyList.add(cacheKey);
	}

	protected ScrapedTableContext(TableMetadata<ColumnType> tableMetadata)
	{
		this.tableMetadata = tableMetadata;
		this.certain = true;
	}

	public IndexMetadata getPreferredIndex(List<IndexMetadata> tmpIndexed)
	{
		return tableMetadata.getPreferredIndex(tmpIndexed);
	}
	/**
	 * Shares the metadata of the given context but is marked uncertain, so isCertain() returns
	 * false for the copy.
	 */
	protected ScrapedTableContext(ScrapedTableContext<ColumnType> certainScrapedTableContext)
	{
		this.tableMetadata = certainScrapedTableContext.tableMetadata;
		this.certain = false;
	}


	public int getVersionId()
	{
		return historyVersion.getVersionId();
	}

	public ColumnType getColumn(String columnName)
	{
		return tableMetadata.getColumn(columnName);
	}

	public ColumnType getColumn(int columnId)
	{
		return tableMetadata.getAllColumns().get(columnId);
	}

	public ColumnType getColumn(SubscribedDbColumn column)
	{
		// SubscribedDbColumn ids are 1-based while the column list is 0-based, so column ID 1 maps
		// to index 0.
		return getColumn(column.getColumnID()-1);
	}
	
	public List<ColumnType> getAllColumns()
	{
		return tableMetadata.getAllColumns();
	}

	public List<ColumnType> getLogicalColumns()
	{
		return tableMetadata.getLogicalColumns();
	}


	public List<ColumnType> getScrapedColumns()
	{
		return tableMetadata.getScrapedColumns();
	}


	/**
	 * Products not listed here get 0.
	 */
	public static int getNumDataManipulationFields()
	{
		int num=0;
		switch (TransformationServerProduct.getProductId())
		{
			case TsOracleRedo: num=1; break;
			case TsOracleTrigger: num=2; break;
			case TsSybase: num=1; break;
		}
		return num;
	}

	public DbTableName getDbTableName()
	{
		return tableMetadata.getDbTableName();
	}
	
	public List<ColumnType> getKeyColumnList()
	{
		return tableMetadata.getKeyColumnList();
	}

	public boolean hasKeyInformation()
	{
		return tableMetadata.hasKeyInformation();
	}
	public String toString()
	{
		String result=tableMetadata.toString();
		result+="; certain=" + certain;
		result+="; historyVersion=" + getVersionId(); 
		return result;
	}

	/**
	 * The base class supports only the default rowid, so subclasses that use rowids must override
	 * both putRowid and getRowid.
	 */
	public void putRowid(DataManipulationOperation operation, String rowid)
	{
		throw new AssertionError("Non-default rowId not supported");
	}

	public void getRowid(DataManipulationOperation operation, ByteArrayRegion bytes)
	{
		throw new AssertionError("Non-default rowId not supported");
	}

	public boolean useRowidWhereClause()
	{
		return false;
	}

	public boolean useKeysWhereClause()
	{
		return true;
	}

	public void putSequenceNumber(DataManipulationOperation operation, long seqNo)
	{
		throw new AssertionError("Non-default sequence number not supported");
	}

	/**
	 * The cast assumes the registry holds an Integer default for the sequence number field.
	 */
	public long getSequenceNumber(DataManipulationOperation operation)
	{
		Integer defaultValue = (Integer) JournalControlFieldRegistry.JRN_CONTROL_SEQNO.getDefaultValue();
		return defaultValue.longValue();
	}

	public String getWhereClause(DataManipulationOperation dataManipulationOperation, boolean useRowidWhereClause)
	{
		// A rowid WHERE clause may be requested only when this context says rowids are usable.
		assert !useRowidWhereClause || useRowidWhereClause();

		StringBuilder strStmtBuffer = new StringBuilder();
		boolean firstColumn = true;

		// iterate through the columns of the key
		for (ColumnType colInfo : getKeyColumnList())
		{
			// output the 'AND' if we've already output a predicate
			if (firstColumn)
				firstColumn=false;
			else
				strStmtBuffer.append(" AND ");
		
			// output column name
			String escapedColumnName = DbUtils.escape(colInfo.getColumnName());
			strStmtBuffer.append(escapedColumnName);

			// A null key column gets IS NULL and no parameter marker. setWhereClauseParams must
			// skip the same columns so the parameter numbers stay aligned.
			if (dataManipulationOperation.isNull(colInfo.getScrapedColumnIndex(),false))
			{
				strStmtBuffer.append(" IS NULL");
			}
			else
			{
				buildWhereClauseParam(strStmtBuffer,colInfo.getDatatype(), colInfo.getScrapedColumnIndex(), dataManipulationOperation);
			}
		}

		return strStmtBuffer.toString();
	}

	/**
	 * Every "?" appended here must match exactly one value bound by setWhereClauseParams, in key
	 * column order.
	 */
	public void buildWhereClauseParam(StringBuilder buffer, FormalColumnDatatype formalColumnDatatype, int scrapedColumnIndex, DataManipulationOperation dataManipulationOperation)
	{
		buffer.append(" = ?");
	}

	public void setWhereClauseParams(DataManipulationOperation dataManipulationOperation, PreparedStatement preparedStatement, boolean useRowidWhereClause)
			throws SQLException
	{	
		assert !useRowidWhereClause || useRowidWhereClause();

		// iterate through the columns of the key
		int paramNum=1; // Note: JDBC parameter numbers start at 1
		for (ColumnType colInfo : getKeyColumnList())
		{
			Object value=dataManipulationOperation.getObject(colInfo.getScrapedColumnIndex(),false);

			// A DECFLOAT key column holding a special value is not bound as a parameter.
			boolean isDecfloatSpecialValue=false;
			if (colInfo.getDatatype()==FormalColumnDatatype.DECFLOAT_IEEE)
			{
				// The cast assumes DECFLOAT_IEEE values arrive as BigDecimalDecfloat; a null value
				// simply leaves the flag false.
				BigDecimalDecfloat bddf = (BigDecimalDecfloat) value;
				if ((bddf!=null) && bddf.isSpecial())
					isDecfloatSpecialValue=true;
			}

			// Null keys and special DECFLOAT values take no parameter, so paramNum does not
			// advance for them.
			if (dataManipulationOperation.isNull(colInfo.getScrapedColumnIndex(),false) || isDecfloatSpecialValue)
			{
				// do nothing
			}
			else
			{
				preparedStatement.setObject(paramNum, value);
				paramNum++;
			}
		}
	}

	/*
	 * A common method to get the timestamp of a DataManipulationOperation.
	 */
	public long getTimestamp(DataManipulationOperation dataManipulationOperation)
	{
		return dataManipulationOperation.getTransactionContext().getCommitTimestamp();
	}
	
	/*
	 * This returns an identifier which corresponds to the object
	 * to which the contained information applies.
	 */
	public ObjectId getObjectId()
	{
		return tableMetadata.getObjectId();
	}

	/*
	 * This returns a list of children object identifiers of this table.
	 */
	public List<ObjectId> getChildObjectIds()
	{
		return tableMetadata.getChildObjectIds();
	}


	/*
	 * This returns 'true' if this STC came from the table in the database.
	 */
	public boolean hasColumnsSelectedFromDatabase()
	{
		return tableMetadata.hasColumnsSelectedFromDatabase();
	}


	/*
	 * This returns 'false' if this STC is a derived structure that may not be
	 * same as the structure used when the log file was written.
	 */
	public boolean isCertain() {
		return certain;
	}

	/*
	 * This returns 'true' if the table could not be parsed.
	 */
	public boolean isUnparsable() {
		return tableMetadata.isUnparsable();
	}

	/**
	 * Returns the compression setting of the table.
	 */
	public int getCompression()
	{
		return tableMetadata.getCompression();
	}

	public List<IndexMetadata> getIndexes()
	{
		return tableMetadata.getIndexes();
	}

	
	public boolean isStructureDifferent(ScrapedTableContext<ColumnType> otherTable)
	{
		return tableMetadata.isStructureDifferent(otherTable.tableMetadata);
	}
	
	// Checks whether the column is one of the logical columns
	public boolean contains(NativeColumnIF column)
	{
		// This is a linear scan that compares with ColumnMetadata.equals against the native
		// column.
		for (ColumnMetadata columnMetadata : getLogicalColumns())
		{
			if (columnMetadata.equals(column))
				return true;
		}
		return false;
	}
	

	public final TableMetadata<ColumnType> getTableMetadata()
	{
		return tableMetadata;
	}
}
