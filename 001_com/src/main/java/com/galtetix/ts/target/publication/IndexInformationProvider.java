package com.galtetix.ts.target.publication;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * helper class to identify the primary index and best attempt at
 * finding the best unique index for the target table
 *
 */
public class IndexInformationProvider
{
	
	/**
	 * The Key Name constants.
	 */
	public static final String KEY_NAME_PREFIX = "KEY";
	/**
	 * Suffixes appended to KEY_NAME_PREFIX. They give "KEY1" for the primary key and "KEY2" for
	 * the best unique index in getBestKeys.
	 */
	public static final String KEY_SUFFIX_PRIMARY_KEYS = "1";
	public static final String KEY_SUFFIX_UNIQUE_INDICES = "2";
	

	/**
	 * Generic Holder of Keys and sort order
	 */
	protected static class KeyColumnInfo {
		/**
		 * One-based column ID as returned by ColumnIF.getColumnID(). Code that builds key arrays
		 * subtracts 1.
		 */
		private final int columnId;
		/**
		 * 0 for ascending or unknown order, and 1 for any other ASC_OR_DESC value.
		 */
		private final int columnSortOrder;
		
		/**
		 * constructor
		 * @param cId the column id
		 * @param sortOrder the sort order
		 */
		public KeyColumnInfo(int cId , int sortOrder) {
			columnId=cId;
			columnSortOrder= sortOrder;

		}
		/**
		 * @return the column Id
		 */
		public int getColumnId() {
			return columnId;
		}
		

		/**
		 * @return the column Sort
		 */
		public int getSortOrder() {
			return columnSortOrder;
			
		}
		@Override
		public String toString() {
			StringBuilder buffer =new StringBuilder();
			buffer.append("ColumnId: ");
			buffer.append(columnId);
			buffer.append(",SortOrder: ");
			buffer.append(columnSortOrder);
			return buffer.toString();
		}
		

	}
	

	/**
	 * default sort order is ascending
	 */
	protected static final String KEY_SORT_ORDER_ASC ="A";
	
	
	
	/*
	 * Store connection info for database calls
	 */ 
	Connection session;

	/*
	 * class to help find the "best" index for a table.  We will pick an index based on the following 
	 * rules:
	 * 	- has no nullable fields
	 * 	- narrowest index
	 */
	private static class TargetIndex {
		private String table_schema;
		private String table_name;
		private boolean unique;
		private boolean nullable;
		private boolean valid;
		private String name;
		private ArrayList<KeyColumnInfo> columns = new ArrayList<KeyColumnInfo>();

		public TargetIndex(String table_schema, String table_name, String index_name, boolean unique, boolean valid) {
			this.table_schema = table_schema;
			this.table_name = table_name;
			this.name = index_name;
			this.valid = valid;
			this.unique = unique;
			this.nullable = true; 		// assume nullable until someone tells us differently
		}

		//getters
		public String getTableName() {return table_name;}
		public String getTableSchema() {return table_schema;}
		public String getName(){return name;}
		public boolean isUnique(){return unique;}
		public boolean isNullable(){return nullable;}
		public boolean isValid(){return valid;}
		/**
		 * Pairs each zero-based position with its sort order, in the order the columns were added.
		 * For example, column ID 3 descending becomes {2, 1}.
		 */
		public int[][] columnsWithSortOrder() {
			int[][] keys=new int[columns.size()][2];
			for(int i=0 ;i<keys.length;i++)
			{ 
				keys[i][0]=columns.get(i).getColumnId()-1;
				keys[i][1]=columns.get(i).getSortOrder();		
			}
			return keys;
		}
		/**
		 * Same zero-based conversion without the sort order. An index with no columns gives an
		 * empty array.
		 */
		public int[] columns() {
			int[] keys = new int[columns.size()];
			for(int i=0 ;i<keys.length;i++)
			{ 
				keys[i]=columns.get(i).getColumnId()-1;
			}
			return keys;
		}

		/**
		 * The flag starts true, takes the nullability of the first added column, and turns true
		 * again if any later column is nullable. An index with no matched columns stays nullable.
		 */
		public void addColumn(KeyColumnInfo col, boolean nullable) {
			if (columns.isEmpty()) {
				this.nullable = nullable;
			} else if (nullable) {
				this.nullable = true;
			}
			columns.add(col);
		}

		public int numberofColumns()
		{
			return columns.size();
		}

		@Override
		public String toString() {
			StringBuilder buffer =new StringBuilder();
			buffer.append(name);
			buffer.append(" Unique:");
			buffer.append(isUnique());
			buffer.append(" Nullable:");
			buffer.append(isNullable());
			buffer.append(" Columns: (");
			buffer.append(numberofColumns()); 
			buffer.append(") ");
			buffer.append(columns.toString());
			return buffer.toString();
		}
		
		/*
		 * Returns true if "this" is better than {@code idx}. An invalid index never is. A
		 * non-nullable index is preferred, then the one with fewer columns.
		 * @param  idx the index to compare with   
		 * @return true if "this" is better than {@code idx}
		 */
		public boolean betterThan(TargetIndex idx) {
			if (!isValid()) {
				return false;
			}
			if (idx == null) {
				return true; // current is better than nothing
			} 
			// Nullability decides first, so a non-nullable 3-column index beats a nullable
			// 1-column one. Width is compared only when both have the same nullability.
			if (isNullable() && !idx.isNullable()) {
				return false; // prefer non-nullable
			}
			if (!isNullable() && idx.isNullable()) {
				return true; // prefer non-nullable
			}
			if (numberofColumns() < idx.numberofColumns()) {
				return true; // prefer fewer columns
			}
			if (numberofColumns() > idx.numberofColumns()) {
				return false; // prefer fewer columns
			}

			// With equal nullability and width the earlier index wins, so result-set order decides
			// ties.
			return false; // keep original idx
		}

	}


	/**
	 * default protected constructor to allow access from factory
	 * @param session the connection   
	 */
	protected IndexInformationProvider(Connection session) 
	{
		setConnectionIno(session);   
	}

	private void setConnectionIno(Connection session)
	{
		this.session=session;
	}
	

	/**
	 * This will generate the Keys and will be added to TargetTableKeys 
	 * parameter.KEY1 will be a primary key and KEY2 will be the 
	 * best unique index.
	 * @param targetKeys TargetTableKeys for the keys to be added
	 * @param targetColumns the target column list of the table
	 * @param dbTableName schema and name of the table.
	 * @return always false.
	 */
	public boolean getBestKeys(TargetTableKeys targetKeys,List<Column> targetColumns,DbTableName dbTableName) throws SQLException
	{
		// Without a connection nothing is added. The method returns false in every case, so the
		// result does not say whether keys were found.
		if(session!=null)
		{
			int[] keys=null;
			String schemaName=dbTableName.getSchemaName();
			String  tableName=dbTableName.getTableName();
			keys=getPrimaryKeyColumns(schemaName, tableName,targetColumns);
			// Keys are zero-based column positions. Null or empty means no primary key column
			// matched targetColumns, and no key is added.
			if(keys!=null && keys.length!=0)
				targetKeys.addKeys(KEY_NAME_PREFIX+KEY_SUFFIX_PRIMARY_KEYS, 1, keys);
			// The unique index is looked up whatever the primary key lookup found, so both KEY1
			// and KEY2 can be added for one table.
			keys=getBestUniqueIndex(schemaName, tableName, targetColumns);
			if(keys!=null && keys.length!=0)
				targetKeys.addKeys(KEY_NAME_PREFIX+KEY_SUFFIX_UNIQUE_INDICES, 2, keys);			
		}
		return false;
	}
	
	/**
	 * This is similar to the <code>getBestKeys()</code>, 
	 * but the sort order of each key column is returned as well.
	 * 
	 * @param schema table schema of the table
	 * @param tableName table name of the table
	 * @param targetColumns the target column list of the table
	 * @return the column and sort order of the primary key, or else of the best unique index
	 * @throws SQLException
	 */
	public int[][] getBestKeyWithSortOrder(String schema, String tableName, List<Column> targetColumns) throws SQLException
	{
		int[][] keysWithSortOrder=(int[][])null;
		if(session!=null)
		{
			keysWithSortOrder=getPrimaryKeyColumnsWithSortOrder(schema,tableName, targetColumns);
			// Falls back only when the primary key lookup returns null, that is, when no primary
			// key column matched targetColumns.
			if(keysWithSortOrder==null)
				keysWithSortOrder=getBestUniqueIndexWithSortOrder(schema, tableName, targetColumns);
		}
		return keysWithSortOrder;
	}


	/**
	 * here we fetch the primary key of the table, in ascending or descending order
	 * @param schema table schema of the table
	 * @param tableName table name of the table
	 * @param targetColumns the target column list of the table   
	 * @return the column and sort order of the primary key 
	 */
	protected int[][] getPrimaryKeyColumnsWithSortOrder(String schema, String tableName,
			List<Column> targetColumns )
	throws SQLException
	{
		ResultSet rs=null;
		DatabaseMetaData md= session.getMetaData();
		int keys[][]=(int[][])null;
		try
		{
			// find table primary keys for shema.tablename
			rs=md.getPrimaryKeys(null,schema,tableName);
			keys=getTablePrimaryIndexArrayWithSortOrder(rs, targetColumns,schema,tableName);
		}finally
		{
			DbUtils.closeResultSet(rs);
		}
		return keys;
	}
	
	/**
	 * here we fetch the primary key of the table
	 * @param schema table schema of the table
	 * @param tableName table name of the table
	 * @param targetColumns the target column list of the table   
	 * @return the columns of the primary key 
	 */
	protected int[] getPrimaryKeyColumns(String schema, String tableName,
			List<Column> targetColumns )
	throws SQLException
	{
		ResultSet rs=null;
		DatabaseMetaData md= session.getMetaData();
		int keys[]=null;
		try
		{
			// find table primary keys for shema.tablename
			rs=md.getPrimaryKeys(null,schema,tableName);
			keys=getTablePrimaryIndexArray(rs, targetColumns);
		}finally
		{
			DbUtils.closeResultSet(rs);
		}
		return keys;
	}


	/**
	 * Find the column from target columns with the column name
	 * @param targetColumns  Target columns
	 * @param columnName  Column Name to look for
	 * @return target column if found, null otherwise
	 */
	protected ColumnIF getColumnWithName(List<Column>targetColumns,String columnName)
	{
		int size=targetColumns.size();
		ColumnIF aTargetColumn = null;
		for (int j=0;j<size;j++)
		{
			aTargetColumn = targetColumns.get(j);
			// Exact, case-sensitive match, and the first column with the name wins. A null
			// columnName matches nothing.
			if (aTargetColumn.getColumnName().equals(columnName))
				return aTargetColumn;
		}
		return null;
	
	}
	
	/**
	 * return the PK col nums,sort order from the result set, that have be fetched using getPrimaryKeys
	 * 
	 * @param rs result set 
	 * @param targetColumns  Target Columns
	 * @return ids and sort order for a primary key
	 * @throws SQLException 
	 */
	protected int[][] getTablePrimaryIndexArrayWithSortOrder(ResultSet rs,List<Column>targetColumns,String schema,String tableName)throws SQLException
	{
		int[][] keys=(int[][])null;
		ResultSet indexRS=null;
		String pkIndexName=null;
		try{
			ArrayList<Column> keyColumns = new ArrayList<Column>(5);
			
			/*
			 * extracting the primary key Index Name and the keys to look for
			 */
			
			Column column = null;
			// getPrimaryKeys gives PK_NAME in column 6 and COLUMN_NAME in column 4. The name is
			// taken from the first row only, and primary key columns absent from targetColumns are
			// dropped.
			while(rs.next()){
				if(pkIndexName==null)
					pkIndexName=rs.getString(6);
				column =(Column)getColumnWithName(targetColumns,rs.getString(4));
				if(null!=column)
					keyColumns.add(column);
			}
			Trace.traceAlways("getTablePrimaryIndexArrayWithSortOrder pkIndexName="+pkIndexName+" tableName="+tableName+" keyColumns="+keyColumns.toString());
			/*
			 * extracting the sort order of the primary key columns from the index information 
			 */
			if (keyColumns.size()!=0)
			{
				DatabaseMetaData md = session.getMetaData();
				// unique=true, approximate=false: only unique indexes are listed, and the primary
				// key's index is looked for among them by PK_NAME.
				indexRS = md.getIndexInfo(null, schema, tableName, true, false);
				keys=new int[keyColumns.size()][2];
				String indexName=pkIndexName;
				String sortOrder=null;
				int i=0,numColsInIndex=0 , columnSortOrder=0;
				ColumnIF col=null;
				while(indexRS.next()){
					// On an index-name change, stop if the previous index had exactly as many
					// columns as the key and all of them matched. Otherwise restart the counters
					// for the next index.
					if(indexName!=null && !indexName.equals(indexRS.getString(6))){
						if(numColsInIndex==keys.length && i == keys.length) // found a matching index
							break;
						else //move on to the next one
						{
							numColsInIndex=0;
							i=0;
						}
					
					}
					String currentIndexName=indexRS.getString(6); //Index Name
					// While the primary key name is known, rows of other indexes are ignored. When
					// it is null, the first named index seen is adopted as indexName.
					if(null!=currentIndexName && (pkIndexName==null || pkIndexName.equals(currentIndexName))){
					    if (pkIndexName==null){
					    	indexName=currentIndexName;
					    }
						// getIndexInfo gives COLUMN_NAME in column 9 and ASC_OR_DESC in column 10.
						// i never passes the key length, so extra index columns only raise
						// numColsInIndex.
						if(i<keys.length && (col = getColumnWithName(keyColumns,indexRS.getString(9)))!=null )//column-Name
						{
							keys[i][0]= col.getColumnID() - 1;
							sortOrder = indexRS.getString(10);
							columnSortOrder=0;
							if(null != sortOrder && !sortOrder.equals(KEY_SORT_ORDER_ASC))
								columnSortOrder=1;
							keys[i][1]=columnSortOrder;
							i++;
						}
						numColsInIndex++;	
					} else if(null==currentIndexName){
						// no index name (table statistics): take the primary key columns in
						// ascending order and restart i for a named index listed after it
						usePrimaryKeyOrder(keys, keyColumns);
						i=0;
					}
				}
				if (i < keys.length) {
					// primary key index not found: take the primary key columns in ascending order
					usePrimaryKeyOrder(keys, keyColumns);
				}
			}

		} finally {
			DbUtils.closeResultSet(indexRS);
		}
		return keys;
	}

	/**
	 * Fills keys with the primary key columns in key order, each sorted ascending.
	 */
	private static void usePrimaryKeyOrder(int[][] keys, List<Column> keyColumns)
	{
		for (int i=0;i<keys.length;i++)
		{
			keys[i][0]= keyColumns.get(i).getColumnID() - 1;
			keys[i][1]=0;
		}
	}
	
	/**
	 * return the PK col nums from the result set, that have be fetched using getPrimaryKeys
	 * @param rs result set 
	 * @param targetColumns  Target Columns
	 * @return ids for a primary key
	 * @throws SQLException 
	 */
	protected int[] getTablePrimaryIndexArray(ResultSet rs,List<Column>targetColumns)
	throws SQLException
	{
		ArrayList<Integer> primaryKeyIds = new ArrayList<Integer>(5);
		while (rs.next())
		{
			ColumnIF aTargetColumn=getColumnWithName(targetColumns,rs.getString(4));
			if(null!=aTargetColumn)
			  primaryKeyIds.add(aTargetColumn.getColumnID());
		}
		primaryKeyIds.trimToSize();
		int[] keys;
		if (primaryKeyIds.size()!=0)
		{
			if(Trace.isOn())
				Trace.trace("Using the primary key");
			keys = new int[primaryKeyIds.size()];
			for(int i=0 ;i<keys.length;i++)
			{
				// Column IDs are one-based, and row order is kept. For example, IDs 2 and 5 give
				// {1, 4}.
				keys[i]=primaryKeyIds.get(i)-1;
			}
		} else {
			// Null rather than an empty array; getBestKeys checks for both.
			keys = null;
			if(Trace.isOn())
				Trace.trace("No primary key found");
		}
		return keys;
	}
	
	/**
	 * return the best unique index column.
	 * @param schema  schema
	 * @param tableName  tabalename
	 * @param targetColumns  Target Columns
	 * @return columns of the unique index 
	 * @throws SQLException 
	 */
	protected int[] getBestUniqueIndex(String schema,String tableName,
			List<Column> targetColumns) throws SQLException
	{
		int[] keys=null;
		ResultSet rs=null;
		try{
			DatabaseMetaData md = session.getMetaData();
			// unique=true limits rows to unique indexes. approximate=true lets the driver return
			// approximate statistics.
			rs = md.getIndexInfo(null, schema, tableName, true,true);
			TargetIndex index = getTableIndexArray(rs,targetColumns);
			if (index != null)
			{
				if(Trace.isOn())
				{
					String indexStr = index.toString();
					Trace.trace("Unique Index: "+indexStr);
				}
				// Zero-based positions, in the order the index rows were read.
				keys = index.columns();

			} else {
				if(Trace.isOn())
					Trace.trace("No Unique Index found");
			}
		}
		finally
		{
		  DbUtils.closeResultSet(rs);
		}
		return keys;
	}
	/**
	 * return the best unique index column, order by sort order.
	 * @param schema  schema
	 * @param tableName  tabalename
	 * @param targetColumns  Target Columns
	 * @return column, sortorder pair for unique index 
	 * @throws SQLException 
	 */
	protected int[][] getBestUniqueIndexWithSortOrder(String schema,String tableName,
			List<Column> targetColumns) throws SQLException
	{
		int[][] keys=(int[][])null;
		ResultSet rs=null;
		try{
			DatabaseMetaData md = session.getMetaData();
			rs = md.getIndexInfo(null, schema, tableName, true,true);
			TargetIndex index = getTableIndexArray(rs,targetColumns);
			if (index != null)
			{
				if(Trace.isOn())
				{
					String indexStr = index.toString();
					Trace.trace("Unique Index: "+indexStr);
				}
				keys = index.columnsWithSortOrder();

			} else {
				if(Trace.isOn())
					Trace.trace("No Unique Index found");
			}
		}
		finally
		{
		  DbUtils.closeResultSet(rs);
		}
		return keys;
	}
	/**
	 *	find the best index for the given resultset.  In this first pass, we are primarily selecting the unique index
	 *	that has the fewest number of columns
	 *
	 *	this function assumes the rows of one index come one after another in the resultset
	 *
	 *	VALUES: [1]TABLE_CAT ,2:[2]TABLE_SCHEM TABLE SCHEMA, 3:[3]TABLE_NAME, 4:[4]NON_UNIQUE,
	 *	  5:[5]INDEX_QUALIFIER, 6:[6]INDEX_NAME,
	 *	  7:[7]TYPE, 8:[8]ORDINAL_POSITION, 9:[9]COLUMN_NAME,
	 *	  10:[10]ASC_OR_DESC, mapped to 0 for ascending or unknown and 1 otherwise
	 *	  11:[11]CARDINALITY
	 *
	 *	@return		the best unique index in the target table.
	 */
	private TargetIndex getTableIndexArray(ResultSet rs,  List<Column>targetColumns) throws SQLException
	{
		TargetIndex returnIndex = null;
		TargetIndex currentIndex = null;

		// Picks the best index in one pass. Rows of one index must be adjacent, because a new
		// INDEX_NAME closes the current index and compares it with the best so far.
		while(rs.next()) {
			/*
			 *	skip the rows of index type 0 (tableIndexStatistic)
			 */
			boolean skipThisOne = rs.getShort(7)==0;

			// Type 0 is DatabaseMetaData.tableIndexStatistic; those rows describe no index column.
			if (skipThisOne) continue;

			String indexName=rs.getString(6); //Index Name
			// The first non-statistic row starts the first candidate. NON_UNIQUE (column 4) is
			// negated to get isUnique.
			if (currentIndex == null) {
				String tableSchema = rs.getString(2);
				String tableName = rs.getString(3);
				boolean isUnique = !rs.getBoolean(4);

				currentIndex = new TargetIndex(tableSchema, tableName, indexName, isUnique, true);
			}

			// handle the new index somehow.
			if (!currentIndex.getName().equals(indexName)) {
				// The finished index is compared before the new one starts, and ties keep the
				// earlier index.
				if (currentIndex.betterThan(returnIndex)) {
					returnIndex = currentIndex;
				}
				String tableSchema = rs.getString(2);
				String tableName = rs.getString(3);
				boolean isUnique = !rs.getBoolean(4);
				currentIndex = new TargetIndex(tableSchema, tableName, indexName, isUnique, true);
			}

			// A column absent from targetColumns leaves the index no usable key, so it is marked
			// invalid and never chosen.
			ColumnIF aTargetColumn = getColumnWithName(targetColumns, rs.getString(9));
			if (aTargetColumn == null) {
				currentIndex.valid = false;
				continue;
			} else {
				String sortingOrder=rs.getString(10);
				int columnSortOrder=0;
				if(null != sortingOrder && !sortingOrder.equals(KEY_SORT_ORDER_ASC))
					columnSortOrder=1;
				KeyColumnInfo keyColumn = new KeyColumnInfo(aTargetColumn.getColumnID(), columnSortOrder); 
				currentIndex.addColumn(keyColumn, aTargetColumn.isNullable());
			}
		}

		// The last index never sees a name change, so it is compared here. The result is null when
		// the result set had no non-statistic rows or every index was invalid.
		if (currentIndex != null) {
			if (currentIndex.betterThan(returnIndex)) {
				returnIndex = currentIndex;
			}			
		}
		return returnIndex;
	}
	
}
