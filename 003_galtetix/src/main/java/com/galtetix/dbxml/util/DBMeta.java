/*
 * Reads table, column, key and index metadata from a JDBC connection's DatabaseMetaData and wraps
 * it in small value objects. Tables are loaded with one query into a TreeMap keyed by full name
 * (schema.table), and the filter and lookup methods scan that map or index into it. The inner
 * Table class fetches each table's column, key and index lists lazily through the outer meta. When
 * enableCache is true each result is kept in a field and reused; when it is false every call
 * queries again. The connection must stay open for as long as any lookup may run.
 */
package com.galtetix.dbxml.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class DBMeta {
	/**
	 * Only used to obtain meta in the constructor; every later query goes through meta.
	 */
	protected Connection conn;
	/**
	 * Set from the connection's user name when the database has schemas, otherwise stays null;
	 * getTable(String) uses it for names without a dot.
	 */
	protected String defSchemaName = null;
	/**
	 * Cached schema names, kept only when enableCache is true.
	 */
	protected Vector schemas = null;
	protected Hashtable tablesHash = null;
	/**
	 * All tables keyed by Table.getFullName, so iteration follows the TreeMap's string order, and
	 * two tables with the same full name in different catalogs keep only the last one read. It is
	 * assigned only when enableCache is true, so with caching off it stays null and every lookup
	 * queries again.
	 */
	protected TreeMap tables = null;
    protected DatabaseMetaData meta;
	/**
	 * Governs both the outer caches and the lazy per-table lists in Table.
	 */
	protected boolean enableCache = true;
	
    // column positions in the DatabaseMetaData.getTables result
    protected static int TABLE_CAT = 1;
    protected static int TABLE_SCHEM = 2;
    protected static int TABLE_NAME = 3;
    protected static int TABLE_TYPE = 4;
    // column positions in the DatabaseMetaData.getColumns result
    protected static int COLUMN_NAME = 4;
    protected static int DATA_TYPE = 5;
    protected static int TYPE_NAME = 6;
    protected static int COLUMN_SIZE  = 7;
    protected static int BUFFER_LENGTH = 8;
    protected static int DECIMAL_DIGITS = 9;
    protected static int NUM_PREC_RADIX = 10;
    protected static int NULLABLE = 11;
    protected static int REMARKS = 12;
    protected static int COLUMN_DEF = 13;
    protected static int SQL_DATA_TYPE = 14;
    protected static int SQL_DATETIME_SUB = 15;
    protected static int CHAR_OCTET_LENGTH = 16;
    protected static int ORDINAL_POSITION = 17;
    protected static int IS_NULLABLE = 18;
    
    // column positions in the DatabaseMetaData.getPrimaryKeys result
    protected static int KEY_SEQ = 5;
    protected static int PK_NAME = 6;
    
    // column positions in the DatabaseMetaData.getImportedKeys result
    protected static int F_FKCOLUMN_NAME = 8;
    protected static int F_KEY_SEQ = 9;
    protected static int F_PKTABLE_NAME = 3;
    protected static int F_PKCOLUMN_NAME = 4;
    protected static int F_PK_NAME = 13;
    protected static int F_FK_NAME = 12;
    
    /**
     * Fetches the metadata once and resolves the default schema right away, so the connection must
     * be open when the object is built; an SQLException from getMetaData propagates, but a failure
     * inside setDefaultSchema only leaves the default schema null.
     */
    public DBMeta(Connection conn, boolean enableCache ) throws SQLException {
    	this.enableCache = enableCache;
    	this.conn = conn;
    	meta = conn.getMetaData();
    	setDefaultSchema();
    }
    
    /**
     * Runs the full table query up front so later lookups hit the cache; with caching off the
     * result is simply discarded.
     */
    public void loadAllTables() throws Exception {
    	getAllTables();
    }
    
    /**
     * This function returns all the tables in the given schema having the given type.
     * if schemaName is null, no schema is selected
     * if typeName is null, no type is selected
     * 
     * If both schema and type name are null then, all the tables in the given connection is returned
     *
     * @return Vector(Table)
     */
    public Vector getTables(String schemaName, String typeName ) throws Exception {
    	// Schema and type are compared ignoring case, and tables come back in full-name order;
    	// e.g. getTables("hr", null) returns every HR table of any type.
    	Vector vector = new Vector();
    	TreeMap tm = getAllTables();
    	if(tm != null) {
    		Collection coll = tm.values();
    		Iterator i = coll.iterator();
    		while(i.hasNext()) {
    			Table table = (Table)i.next();
    			if( robustComp(schemaName, table.getSchema()) && robustComp(typeName, table.getType()) ) {
    				vector.add(table);
    			}
    		}
    	}
    	return vector;
    }
    
    /**
     * This function returns all the tables in the given schemas and having the given types.
     * if schemaNames is null or empty, no schema is selected
     * if typeNames is null or empty, no type is selected
     * 
     * If both schema and type names are null then, all the tables in the given connection is returned
     *
     * @return Vector(Table)
     */
    public Vector getTables(String schemaNames[], String typeNames[] ) throws Exception {
    	// Each table is tested against every schema/type pair and added once per matching pair, so
    	// repeated or empty entries can put the same table in the result more than once; e.g.
    	// schemaNames {"HR","hr"} adds each HR table twice.
    	Vector vector = new Vector();
    	TreeMap tm = getAllTables();
    	if(tm != null) {
    		Collection coll = tm.values();
    		Iterator i = coll.iterator();
    		int schemaLength = (schemaNames == null ? 0 : schemaNames.length);
    		int typeLength = (typeNames == null ? 0 : typeNames.length);
    		String schemaName = null;
    		String typeName = null; 
    		while(i.hasNext()) {
    			Table table = (Table)i.next(); 
    			if( schemaLength != 0 ) {
    				for(int j= 0; j<schemaLength; j++) {
    					if( typeLength != 0 ) {
    						for(int k = 0; k<typeLength; k++ ) {
    							if(robustComp(schemaNames[j], table.getSchema()) && robustComp(typeNames[k], table.getType()) ) {
    		    					vector.add(table);
    						    }
    						}
    					}
    					else {
    						// Passing null makes the type test always true, so only the schema
    						// decides here.
    						if(robustComp(schemaNames[j], table.getSchema()) && robustComp(null, table.getType()) ) {
    	    					vector.add(table);
    					    }
    					}
    				}
    			}
    			else {
    				if( typeLength != 0 ) {
						for(int k = 0; k<typeLength; k++ ) {
							if(robustComp(null, table.getSchema()) && robustComp(typeNames[k], table.getType()) ) {
		    					vector.add(table);
						    }
						}
					}
					else {
						// With neither array given every table matches, as with getTables(null,
						// null).
						if(robustComp(null, table.getSchema()) && robustComp(null, table.getType()) ) {
	    					vector.add(table);
					    }
					}
    			}
    		}
    	}
    	return vector;
    }
    
    /**
     * If both strings are null or empty, return true
     * If one of them is null or empty and the other one is not, return true,
     * We use robustComp to make sure that null and empty string is the same thing.
     * return s1.equalsIgnoreCase(s2)
     */
    boolean robustComp( String s1, String s2 ) {
        // So ("", "SALES") and (null, null) both match, ("HR","hr") matches because case is
        // ignored, and ("HR","SALES") fails.
        if( s1 == null || s2 == null ) return true;
        if( (s1.length() == 0 || s2.length() == 0 ) ) return true;

        return s1.equalsIgnoreCase( s2 );
    }

    /**
     * @return table or null
     */
    public Table getTable(String schema, String name) throws Exception {
    	Table table = null; 
    	if( !enableCache ) {
    	    // Schema and name are patterns to getTables, so a name containing '_' or '%' can match
    	    // other tables; the case-insensitive equality check below keeps only the exact name,
    	    // and the first such row wins.
    	    ResultSet rs = meta.getTables( null, schema, name, null );
    		while( rs.next() ) {
    			if(rs.getString(TABLE_NAME).equalsIgnoreCase(name)){
    				table = getTableFromRS(rs);
    				break;
    			}
    	    }
    		rs.close();
    		return table;    		
    	}
    	// The key is built the same way as Table.getFullName so it hits the map entry; e.g.
    	// ("HR","EMP") looks up "HR.EMP" and (null,"EMP") looks up "EMP". This lookup is exact and
    	// case-sensitive, unlike the uncached branch.
    	String fullName = "";
    	//if there are schemas, the name is schemaName.tableName
		if( schema != null && schema.length() > 0 ) 
		     fullName += (schema + ".");			
	    fullName += name;
	    
    	TreeMap treemap = getAllTables();
    	table = (Table)treemap.get(fullName);
    	return table;
    }
    
    /**
     * If the name contains a dot(.) we assume it is
     * schemaname.tablename
     * otherwise we make the schemaname = defSchemaName
     * 
     *  @return table or null
     */
    public Table getTable(String fullname) throws Exception{
       	
       	String schemaName = null;
       	String tableName = null; 
       	// Only the first dot splits, so "HR.EMP.X" becomes schema "HR" and table "EMP.X".
       	int index = fullname.indexOf('.');
       	//no dot
       	if( index  == -1 ) {
       		schemaName = defSchemaName;
       		//an empty default schema is treated as no schema
       		if (defSchemaName != null && defSchemaName.length() == 0 )
       			schemaName = null;
       		tableName = fullname;
       	}
       	else {
       		schemaName = fullname.substring(0, index);
       		tableName = fullname.substring(index + 1); 
       	} 
       	return getTable(schemaName, tableName);
    }
    
    public DatabaseMetaData getMetaData() {
    	return meta;
    }
    
    //default schema name exists only if at least one schema exists.
    private void setDefaultSchema() {
    	try {
	    	// Any exception here, including one from JdbcUtils.hasSchemas, is swallowed, so
	    	// construction never fails at this step and the default stays null.
	    	if(JdbcUtils.hasSchemas(meta)) {
	    		String schemaName = meta.getUserName();
	    		defSchemaName = schemaName;
	    	}
    	}
    	catch(Exception ignore) {}
    }
    
    //return the default schema name
    public String getDefaultSchema() {
    	return defSchemaName;
    }
    
    //return null if it can't be read.
    public String getDBProductName() {
    	try {
    		return meta.getDatabaseProductName();    		
    	}
    	catch(Exception ignore) {}
    	return null;
    }
    
    //returns list of schemanames.
    public Vector getSchemas() throws SQLException {
    	if(enableCache && schemas != null) return this.schemas;
    	Vector newSchemas = new Vector();
    	// A name already collected is skipped via StringUtils.stringInVector, so the result keeps
    	// first-seen order without repeats.
    	ResultSet rs = meta.getSchemas();
    	while(rs.next()) {
    		String schema = rs.getString(1);
    		if(!StringUtils.stringInVector(newSchemas, schema))
    			newSchemas.addElement(schema);
    	}
    	rs.close();
    	//store the new schemas if caching is enabled.
    	schemas = (enableCache ? newSchemas:null);
    	return newSchemas;
    }
    
    /**
     * gets all the tables present in the database.
     * Might take lot of time for huge databases. but only once.
     * @return TreeMap
     * 			this contains the table objects 
     */
    private TreeMap getAllTables() throws Exception {
    	TreeMap treemap = null;
    	// tables is only set when enableCache is true, so this branch is the cache hit.
    	if(tables != null) {
    		treemap = tables; 
    	}
    	else {
    		TreeMap newTables = new TreeMap();
	    	ResultSet rs = null; 
	    	try{
	    		// The first attempt asks for every schema with the "%" pattern; if the driver
	    		// throws, it retries with no schema filter.
	    		rs = meta.getTables(null, "%", "%", null);
	    	}
	    	catch(Exception e){
	    		rs = meta.getTables(null, null, "%", null);
	    	}
	    	getTablesFromRS(newTables, rs);
			//this is required if no tables were fetched.
			if(newTables.size() == 0) {
				// This second query, without a schema filter, covers the case where the "%"
				// pattern produced no rows; the earlier result set was already closed by
				// getTablesFromRS.
				rs = meta.getTables(null, null, "%", null);
				getTablesFromRS(newTables, rs);
			}
			treemap = newTables;
	    	if(enableCache) {
	    		tables = treemap;
	    	}
    	}	
    	return treemap;
    }
    
    /**
     * Each row is stored under its full name, so a later row with the same full name replaces an
     * earlier one; the result set is closed in every case, including when reading fails.
     */
    private void getTablesFromRS(TreeMap tm, ResultSet rs) throws Exception {
    	try {
    		while(rs.next()) {
    			Table table = getTableFromRS(rs);
    			tm.put(table.getFullName(), table);
    		}
    	}
    	finally {
    		rs.close();
    	}
    }
    
    /**
     * Reads the four leading getTables columns by position; type is whatever string the driver
     * reports.
     */
    private Table getTableFromRS(ResultSet rs) throws Exception {
    	String catalog = rs.getString(TABLE_CAT);
		String schema = rs.getString(TABLE_SCHEM);
	    String name = rs.getString(TABLE_NAME);
	    String type = rs.getString(TABLE_TYPE); //TABLE, VIEW, SYSTEM TABLE...
    	return new Table(name, type, catalog, schema);
    }
    
    //Invoke this method with the schemaNames array to retrieve tables for the selected schemas
    public Vector getTables4Schemas(String[] schemas, String typeName) throws Exception {
    	//as it is our default behaviour we delegate it to another method.
    	if(schemas == null) {
    		return getTables(null, typeName);
    	}
    	// Once the full map is cached, filter it in memory instead of querying; a null type
    	// becomes a null array, which matches every type.
    	if(tables != null) {
    		return getTables(schemas, typeName == null ? null : new String[]{typeName});
    	}
    	Vector vector = new Vector(); 
    	// Otherwise only the selected schemas are queried, and this result is not stored in
    	// tables, so the cache stays empty until a full load.
    	TreeMap tm = getAllTables(schemas, typeName);
    	if(tm != null) {
    		Collection coll = tm.values();
    		Iterator i = coll.iterator();
    		while(i.hasNext()) {
    			vector.add((Table)i.next());
    		}
    	}
    	return vector;
    }
    
    /**
     * This method is invoked to extract only the tables in the selected schemas
     * 
     * @return TreeMap
     */
    private TreeMap getAllTables(String schemas[], String type) throws Exception {
    	TreeMap newTables = new TreeMap();
    	ResultSet rs = null;
    	// A null types array asks getTables for every table type.
    	String[] types = (type == null ? null : new String[]{type});
    	// One getTables call per schema, each name used as a schema pattern; a schema listed twice
    	// overwrites its own map entries, and an empty array yields an empty map.
    	for(int i=0; i<schemas.length; i++) {
    		 rs = meta.getTables(null, schemas[i], "%", types);
    		 getTablesFromRS(newTables, rs);
    	}
    	return newTables;
    }
        
    /**
     * Inner, non-static class, so every instance uses the outer meta and enableCache; its four
     * fields come from one getTables row, and the lists below are fetched on first request.
     */
    public class Table {
    	protected String name; 
    	protected String type;
    	protected String schema;
    	protected String catalog;
    	
    	public Table(String name, String type, String catalog, String schema) {
    		this.name = name;
    		this.type = type;
    		this.schema = schema;
    		this.catalog = catalog;
    	}
    	
    	public String getName() {
    		return this.name;
    	}
    	public String getFullName() {
    		// E.g. schema "HR" and name "EMP" give "HR.EMP", while a null or empty schema gives
    		// just "EMP"; DBMeta uses this as the map key, so getTable(schema, name) must build
    		// its key the same way.
    		String buf = "";	
    		if( schema != null && schema.length() > 0 ) 
            	buf += (schema + "." );
            
            buf += name;
            return buf;
    	}
    	
    	public String toString() {
    		return getFullName();
    	}
    	
    	public String getType() {
    		return this.type;
    	}
    	
    	public String getSchema() {
    		return this.schema;
    	}

    	public String getCatalog() {
    		return this.catalog;
    	}
    	
    	public Vector getIndexes() throws SQLException {
    		
    		final int NON_UNIQUE = 4;
	    	final int INDEX_QUALIFIER = 5; //*   => index catalog (may be null); null when TYPE is tableIndexStatistic 
	    	final int INDEX_NAME = 6; //*   => index name; null when TYPE is tableIndexStatistic 
	    	final int TYPE = 7; //*   => index type: 
	    		/**  tableIndexStatistic  - this identifies table statistics that are 
	    	                              returned in conjunction with a table's index descriptions 
	    		 tableIndexClustered    - this is a clustered index 
	    		 tableIndexHashed       - this is a hashed index 
	    		 tableIndexOther        - this is some other style of index 
	    	*/
	    	
	    	final int ORDINAL_POSITION = 8; // => column sequence number within index; zero when TYPE is tableIndexStatistic 
	    	final int COLUMN_NAME = 9; // => column name 		
	    	final int ASC_OR_DESC = 10; // A => column sort sequence, "A" => ascending, "D" => descending, may be null if sort sequence is not 
		                          //supported; null when TYPE is tableIndexStatistic 
	    	final int CARDINALITY = 11; // => When TYPE is tableIndexStatistic then this is the number of rows in the table; otherwise, it is the number of unique values in the index. 
	    	final int PAGES = 12; // => When TYPE is tableIndexStatistic then this is the number of pages used for the table, otherwise it is the number of pages used for the current index.  
	    	final int FILTER_CONDITION = 13; // => Filter condition, if any. (may be null)
	    	
	    	if(enableCache && this.indexes != null )
	    		return this.indexes;
	    	Hashtable hashtab = new Hashtable();
	    	Vector vector = new Vector();
	    	// unique=false asks for all indexes, not only unique ones, and approximate=true lets
	    	// the driver answer from statistics that may not be current.
	    	ResultSet rs = meta.getIndexInfo(null, this.schema, this.name, false, true);
	    	while(rs.next()) {
	    		boolean isUnique = !(rs.getBoolean(NON_UNIQUE));
	    		String indexName = rs.getString(INDEX_NAME);
	    		int type = rs.getInt(TYPE);
	    		String column = rs.getString(COLUMN_NAME);
	    		// Rows without an index name, such as tableIndexStatistic rows, are grouped under
	    		// "".
	    		indexName = indexName == null ? "" : indexName;
	    		//TODO: get the sequence of columns ?
	    		Vector columns = (Vector)hashtab.get(indexName);
	    		if( columns == null ) {
	    			columns = new Vector();
	    			hashtab.put(indexName, columns);
	    			vector.add(new Index(indexName, type, columns, isUnique));
	    		}
	    		// A null column name adds nothing, so such an Index can have an empty column list.
	    		if(column != null) columns.add(column);
	    	}
	    	rs.close();
	    	indexes = enableCache ? vector:null;
	    	return vector;
    	}
    	
    	public Vector getColumns() throws SQLException {
    		if(enableCache && columns != null ) 
        		return columns;
        	Vector vector = new Vector(); 
        	// The table name is also a pattern here, so rows are kept below only when their table
        	// name equals this one, ignoring case.
        	ResultSet rs = meta.getColumns(null, this.schema, this.name, "%");
        	while(rs.next()) {
        		if(rs.getString(TABLE_NAME).equalsIgnoreCase(name)) {
        			String colName = rs.getString(COLUMN_NAME);
            		int type = rs.getInt(DATA_TYPE);
            		String typeName = rs.getString(TYPE_NAME);
            		int length, scale;
            		// getInt returns 0 for SQL NULL, so a type without a size or decimal digits
            		// gets 0.
            		length = rs.getInt(COLUMN_SIZE);//precision 
            		scale = rs.getInt(DECIMAL_DIGITS);
            		vector.addElement(new Column(colName, type, typeName, length, scale));
        		}
        	}
        	rs.close();
        	columns = enableCache ? vector:null;
        	return vector;
    	}
    	
    	public Vector getPKCols() throws SQLException {
    		if(enableCache && this.pkCols != null )
        		return this.pkCols;
        	Vector vector = new Vector();
        	// One row per key column; KEY_SEQ gives the column's place in a composite key and is
        	// kept as a string.
        	ResultSet rs = meta.getPrimaryKeys (null, this.schema, this.name);
        	while(rs.next()) {
        		String colName = rs.getString(COLUMN_NAME);
        		String keySeq = rs.getString(KEY_SEQ);
        		String pkName = rs.getString(PK_NAME);
        		vector.addElement(new PKColumn(colName, keySeq, pkName));
        	}
        	rs.close();
        	pkCols = enableCache ? vector:null;
    		return vector;
    	}
    	
    	public Vector getFKCols() throws SQLException {
    		//returns the cached entry if caching is enabled and there is one
    		if(enableCache && this.fkCols != null ) 
        		return this.fkCols;
        	Vector vector = new Vector();
        	// Imported keys are this table's foreign keys: each row pairs one local column with
        	// the primary-key column it references, so a composite key yields several rows with
        	// increasing keySeq.
        	ResultSet rs = meta.getImportedKeys(null, schema, name);
        	while(rs.next()) {
        		String pkTableName = rs.getString(F_PKTABLE_NAME);
        		String pkColName = rs.getString(F_PKCOLUMN_NAME);
        		String fkcolName = rs.getString(F_FKCOLUMN_NAME);
        		String keySeq = rs.getString(F_KEY_SEQ);
        		String fkName = rs.getString(F_FK_NAME);
        		String pkName = rs.getString(F_PK_NAME);
        		vector.addElement(new FKColumn(fkcolName, pkTableName, pkColName, keySeq, fkName, pkName));
        	}
        	rs.close();
        	fkCols = enableCache ? vector:null;
    		return vector;
    	}
    	
    	//lazily populate these.
    	protected Vector columns = null;
    	protected Vector pkCols = null;
    	protected Vector fkCols = null;
    	protected Vector indexes = null;
    }
    
    /**
     * Built from one getColumns row; type is the java.sql.Types code from DATA_TYPE.
     */
    public class Column {
    	protected String name;
    	protected int type;
    	protected String typeName;
        protected int m_length; // for numbers it's digits, otherwise length.
        protected int m_scale; // for numbers it's digits after decimal point

    	public Column(String name, int type, String typeName, int length, int scale) {
    		this.name = name;
    		this.type = type;
    		this.typeName = typeName;
    		this.m_length = length;
    		this.m_scale = scale;
    	}
    	
    	public String getName() {
    		return name;
    	}
    	public int getType() { 
    		return type;
    	}
    	
    	/**
    	 * Returns the same value as getType.
    	 */
    	public int getFixedType() {
    		return type;
    	}
    	
    	public String getTypeName() {
    		return typeName;
    	}

        public int getLength() {
            return m_length;
        }

        public int getScale() {
            return m_scale;
        }
    	
    	public String toString() {
    		return name;
    	}
    }
    
    public class PKColumn {
    	protected String colName; 
    	protected String keySeq;
    	protected String pkName;
    	
    	public PKColumn(String colName, String keySeq, String pkName) {
    		this.colName = colName;
    		this.keySeq = keySeq;
    		this.pkName = pkName;
    	}
    	
    	public String getColName() {
    		return colName;
    	}
    	
    	public String getKeySeq() {
    		return keySeq;
    	}
    	
    	public String getPKName() {
    		return pkName;
    	}
    	
    	public String toString() {
    		return colName;
    	}
    }
    
    
    //For each foreign key column there is a pk table name and column name.
    public class FKColumn {
    	protected String fkColName; 
    	protected String pkTableName;
		protected String pkColName;
		protected String keySeq;
		protected String fkName;
		protected String pkName;
		
		public FKColumn(String fkColName, String pkTableName, String pkColName, String keySeq, String fkName, String pkName) {
			this.fkColName = fkColName; //F_FKCOLUMN_NAME
    		this.pkTableName = pkTableName; //F_PKTABLE_NAME
    		this.pkColName = pkColName; //F_PKCOLUMN_NAME
    		this.keySeq = keySeq; //F_KEY_SEQ
    		this.fkName = fkName; //F_FK_NAME
    		this.pkName = pkName; //F_PK_NAME
    	}
    	
    	public String getFKColName() {
    		return fkColName;
    	}
    	
    	public String getPKTableName() {
    		return pkTableName;
    	}
		
		public String getPKColName() {
    		return pkColName;
    	}
    	
    	public String getKeySeq() {
    		return keySeq;
    	}
    	
    	public String getFkName() {
    		return fkName;
    	}
    	
    	public String getPKName() {
    		return pkName;
    	}
    	
    	public String toString() {
    		return fkColName;
    	}
    }
    
    /**
     * columns is the vector built in getIndexes, passed in as is, so the Index and its callers
     * share that one list.
     */
    public class Index {
    	protected String indexName;
    	protected int indexType;
    	protected Vector columns;
    	protected boolean isUnique;
    	
    	public Index(String name, int type, Vector columns, boolean isUnique) {
    		this.indexName = name;
    		this.indexType = type;
    		this.columns = columns;
    		this.isUnique = isUnique;
    	}
    	
    	public String getIndexName() {
    		return indexName;
    	}
    	
    	public int getIndexType() {
    		return indexType;
    	}
    	
    	public Vector getColumns() {
    		return columns;
    	}
    	
    	public boolean isUnique() {
    		return isUnique;
    	}
    }
}
