package com.galtetix.dbxml.xtrans.dbxml;

import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.StringUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Utilities for the DatabaseMetaData and resultSetMetaData interface.
 */
public class DBMetaUtils {
  
  // instance vars
  private DatabaseMetaData dbMeta;
  /**
   * Null unless set by the two-argument constructor. Instance lookups pass it to every metadata
   * call, while static methods always pass null.
   */
  private String catalog = null;
  
  // construction methods
  public DBMetaUtils(DatabaseMetaData dbmd, String cat) {
    this.dbMeta = dbmd;
    this.catalog = cat;
  }
  
  public DBMetaUtils(DatabaseMetaData dbmd) {
    this.dbMeta = dbmd;
  }
  
  
  // static methods
  
  /**
   * Gets all the catalog. If an exception occurs, returns null 
   * (catalog is not supported by the DBMS).
   * @param dbmd DatabaseMetaData
   * @return String[]
   */
  public static String[] getCatalogsArray(DatabaseMetaData dbmd) {
    Vector cats = new Vector();
    try {
      ResultSet rs = dbmd.getCatalogs();
      while (rs.next())
        cats.addElement(rs.getString(1));
      rs.close();
    }
    catch (SQLException e){
      return null;
    }
    return BZUtils.vectorToArray(cats);
  }
  
  
  /**
   * Gets all the schemas in a database, without duplicates. If an exception 
   * occurs, returns null.
   * @param dbmd DatabaseMetaData
   * @return String[]
   */
  public static String[] getSchemasArray(DatabaseMetaData dbmd) {
    Vector schemas = new Vector();
    try {
      ResultSet rs = dbmd.getSchemas();
      while (rs.next()) {
        String schema = rs.getString(1);
        if (!StringUtils.stringInVector(schemas, schema))
          schemas.addElement(schema);
      }
      rs.close();
    }
    catch (SQLException e){
      return null;
    }
    String[] list = BZUtils.vectorToArray(schemas);
    schemas.removeAllElements();
    return list;
  }
  
  
  /**
   * Gets all the tables of a certain type in a schema.
   * @param dbmd DatabaseMetaData
   * @param schema the schema
   * @param types the table types to be retrieved
   * @param namePattern search string for filtering table
   * @return String[] the array of tables. Empty array is returned if 
   * no matches found.
   * @throws SQLException
   */
  public static String[] getTablesArray(DatabaseMetaData dbmd, 
                                        String schema, 
                                        String[] types,
                                        String namePattern) throws SQLException 
  {
    Vector tables = new Vector();
    String[] list;
    // Always null here, so the catalog is not used to narrow the search.
    String catalog = null;
    
    // schema is null (DBM don't support schema) so call getSchemas() to get 
    // the list of schema/catalog and try again
    if (schema == null) {
      String[] schemas = getSchemasArray(dbmd); 
      if ((schemas != null) && schemas.length > 0 && "%".equals(namePattern))
        return getTablesArray(dbmd, schemas, types);
    }
    
    ResultSet rs = dbmd.getTables(catalog, schema, namePattern, types);
    
    while (rs.next()) 
      tables.addElement(rs.getString(3));
    rs.close();
    list = BZUtils.vectorToArray(tables);
    tables.removeAllElements();    
    return list;
  }
  
  // convenience method
  public static String[] getTablesArray(DatabaseMetaData dbmd, 
                                        String schema, 
                                        String[] types) throws SQLException 
  {
    return getTablesArray(dbmd, schema, types, "%");
  }
  
  
  public static String[] getTablesArray(DatabaseMetaData dbmd, 
                                        String schema, 
                                        String tableType,
                                        String namePattern) throws SQLException 
  {
    String[] types = new String[]{tableType};
    return getTablesArray(dbmd, schema, types, namePattern);
  }
  
  
  public static String[] getTablesArray(DatabaseMetaData dbmd, 
                                        String schema) throws SQLException 
  {
    String[] types = new String[]{"TABLE"};
    return getTablesArray(dbmd, schema, types, "%");
  }
  
  
  public static String[] getTablesArray(DatabaseMetaData dbmd, 
                                        String schema, 
                                        String tableType) throws SQLException 
  {
    String[] types = new String[]{tableType};
    return getTablesArray(dbmd, schema, types, "%");
  }
  
  
  public static String[] getTablesArray(DatabaseMetaData dbmd, 
                                        String[] schemas, 
                                        String[] types) 
    throws SQLException 
  {
    String catalog = null;
    Vector tables = new Vector();
    // With no schema list, all schemas are searched and bare table names are returned, so
    // duplicates across schemas are possible.
    if (schemas == null) {
      // try the alternative method as a fallback
      ResultSet rs = dbmd.getTables(catalog, null, "%", types);
      while (rs.next())
        tables.addElement(rs.getString(3));
      rs.close();
    }
    else {  
      for (int i=0; i<schemas.length; i++) {
        ResultSet rs = dbmd.getTables(catalog, schemas[i], "%", types);
        while (rs.next()) 
          tables.addElement(schemas[i] + "." + rs.getString(3));
        rs.close();
      }
    }
    String[] list = BZUtils.vectorToArray(tables);
    tables.removeAllElements();
    return list;
  }
  
  
  public static String[] getTablesArray(DatabaseMetaData dbmd, String[] schemas) 
     throws SQLException 
  {
    String[] types = new String[]{"TABLE"};
    return getTablesArray(dbmd, schemas, types);
  }
  
  
  /**
   * Gets the views of a particular schema.
   * @param dbmd DatabaseMetaData
   * @param schema String
   * @return String[]
   * @throws SQLException
   */
  public static String[] getViewsArray(DatabaseMetaData dbmd, String schema) 
    throws SQLException 
  {
    String[] types = new String[]{"VIEW"};
    return getTablesArray(dbmd, schema, types, "%");
  }
  
  
  public static String[] getProceduresArray(DatabaseMetaData dbmd, String schema, String namePattern) 
    throws SQLException 
  {
    String[] list = null;
    String catalog = null;
    Vector procs = new Vector();
    ResultSet rs = dbmd.getProcedures(catalog, schema, namePattern);
    while (rs.next()) {
      // Rows are kept when the pattern contains "%" or a procedure name equals the pattern
      // ignoring case. A pattern such as "P%" keeps the names the driver matched.
      if (namePattern.indexOf('%') >= 0 || rs.getString(Meta4JTable.TABLE_NAME).equalsIgnoreCase(namePattern))
        procs.addElement(rs.getString(Meta4JTable.TABLE_NAME));
    }
    rs.close();
    list = BZUtils.vectorToArray(procs);
    procs.removeAllElements();
    return list;
  }
  
  
  public static String[] getProceduresArray(DatabaseMetaData dbmd, String schema) 
    throws SQLException 
  {
    return getProceduresArray(dbmd, schema, "%");
  }
  
  
  public static String[] getColumnsArray(DatabaseMetaData dbmd, String schema, String table) 
    throws SQLException 
  {
    Vector columns = new Vector();
    // The table name is sent as a search pattern, where "_" and "%" are wildcards, so other tables
    // can match. The case-insensitive name check below drops their columns.
    ResultSet rs = dbmd.getColumns(null, schema, table, "%");
    while (rs.next()) {
      if (rs.getString(Meta4JTable.TABLE_NAME).equalsIgnoreCase(table))
        columns.addElement(rs.getString(Meta4JTable.COLUMN_NAME));
    }
    rs.close();
    String[] list = BZUtils.vectorToArray(columns);
    columns.removeAllElements();
    return list;
  }
  
  
  // convenience method
  public String[] getColumnsArray(ResultSetMetaData rsmd) throws SQLException {
    int totalCols = rsmd.getColumnCount();
    String[] columns = new String[totalCols];
    
    for (int i=0; i < totalCols; i++)
      columns[i] = rsmd.getColumnName(i+1);
    return columns;
  }
  
  
  // convenience method
  public String[] getColumnsArray(ResultSet rs) throws SQLException {
    ResultSetMetaData rsmd = rs.getMetaData();
    return getColumnsArray(rsmd);
  }
  
  
  // convenience method
  public String[] getColumnsArray(String schema, String table) throws SQLException {
    String columnNamePattern = "%";
    Vector columns = new Vector();
    // Same as the static version, but scoped by this instance's catalog.
    ResultSet rs = dbMeta.getColumns(this.catalog, schema, table, columnNamePattern);
    while (rs.next()) {
      if (rs.getString(Meta4JTable.TABLE_NAME).equalsIgnoreCase(table))
        columns.addElement(rs.getString(Meta4JTable.COLUMN_NAME));
    }
    rs.close();
    String[] list = BZUtils.vectorToArray(columns);
    columns.removeAllElements();
    return list;
  }
  
  
  /**
   * Returns a fixed 14-slot layout: 0 catalog, 1 schema, 2 table, 3 name, 4 label, 5
   * java.sql.Types code, 6 type name, 7 display size, 8 precision, 9 scale, 10 nullable, 11
   * auto-increment, 12 signed, 13 currency. Numbers and booleans are stored as decimal strings or
   * "true"/"false".
   */
  public String[] getColumnAttributes(ResultSetMetaData rsmd, int column) 
    throws SQLException 
  {
    String[] columns = new String[14];
    columns[0] = rsmd.getCatalogName(column);
    columns[1] = rsmd.getSchemaName(column);
    columns[2] = rsmd.getTableName(column);
    columns[3] = rsmd.getColumnName(column);
    columns[4] = rsmd.getColumnLabel(column);
    columns[5] = "" + rsmd.getColumnType(column);
    columns[6] = rsmd.getColumnTypeName(column);
    columns[7] = "" + rsmd.getColumnDisplaySize(column);
    columns[8] = "" + rsmd.getPrecision(column);
    columns[9] = "" + rsmd.getScale(column);
    
    String s;
    // Nullable maps to "false" for columnNoNulls and "true" for columnNullable. Anything else,
    // such as columnNullableUnknown, becomes a single space, not an empty string.
    int nullable = rsmd.isNullable(column);
    if (nullable == ResultSetMetaData.columnNoNulls)
      s = "false"; 
    else if (nullable == ResultSetMetaData.columnNullable)
      s = "true";  
    else
      s = " ";
    
    columns[10] = s;

    columns[11] = "" + rsmd.isAutoIncrement(column);
    columns[12] = "" + rsmd.isSigned(column);
    columns[13] = "" + rsmd.isCurrency(column);
    return columns;
  }
  
  
  /**
   * @return Vector the list of index fields in the following index. If error, 
   * return null.
   * String[0] table name
   * String[1] index name
   * String[2] column name
   * String[3] index type
   * String[4] sort order (A ascending, D descending, or empty)
   * String[5] "true" if the index is unique
   * 
   * @param schema String
   * @param table String
   * @param namePattern String index wildcard (%) name pattern for searching 
   * indexes
   * @param uniqueOnly boolean get unique indexes only
   * @param noStatsIndex boolean if true, exclude statistical indexes. If 
   * uniqueOnly is true, noStatsIndex is always true.
   */
  public Vector getIndexes(String schema, 
                           String table, 
                           String namePattern, 
                           boolean uniqueOnly,
                           boolean noStatsIndex) 
  {
    // Passing approximate=true to getIndexInfo lets the driver answer from cached statistics,
    // which is enough because cardinality is not read.
    boolean approx = true;      // as of now, we aren't interested in cardinality
    Vector indexes = new Vector();    
    // Statistics rows are never unique indexes, so asking for unique indexes always excludes them
    // as well.
    if (uniqueOnly)
      noStatsIndex = true;
    
    // Only one wildcard end is recognised: a trailing % is checked first and stripped, otherwise a
    // leading % is stripped and the suffix is tested. A pattern with no % at either end leaves
    // pattern empty with checkStart true, so every index name passes. Example: "PK%" keeps names
    // starting with "PK", "%_IDX" keeps names ending with "_IDX".
    String pattern = "";
    boolean checkStart = true;
    boolean filtering = true;
    if (namePattern.equals("%")) {
      filtering = false;
    }
    else {
      if (namePattern.endsWith("%")) 
        pattern = namePattern.substring(0, namePattern.length() -1);
      else if (namePattern.startsWith("%")) {
        pattern = namePattern.substring(1);
        checkStart = false;
      }
    }
    
    ResultSet rs = null;
    try {
      
      String[] index = new String[6];
      
      rs = dbMeta.getIndexInfo(this.catalog, schema, table, uniqueOnly, approx);
      while (rs.next()) {
        // In the JDBC getIndexInfo layout, column 7 is TYPE, and 0 (tableIndexStatistic) marks a
        // table-statistics row rather than a real index, so these rows are dropped when
        // noStatsIndex is set.
        if (noStatsIndex && rs.getShort(7) == 0)
          continue;
        
        index = new String[6];
        index[0] = rs.getString(3);  // table name
        
        // index name, tested against the pattern
        String s = rs.getString(6);
        index[1] = (s == null) ? "" : s;  
        
        // bypass unwanted pattern
        if (filtering) {
          if (checkStart) {
            if (!index[1].startsWith(pattern))
              continue;
          }
          else {
            if (!index[1].endsWith(pattern))
              continue;
          }
        }
        
        s = rs.getString(9);  // column name
        index[2] = (s == null) ? "" : s;
        
        index[3] = "" + rs.getShort(7); // index type
        
        s = rs.getString(10);// sort order
        index[4] = (s == null) ? "" : s;
        
        // Column 4 is NON_UNIQUE; read as an int, 0 means the index is unique, so "0" becomes
        // "true" in index[5].
        s = "" + rs.getInt(4);
        index[5] = (s.equals("0")) ? "true" : "false";
        
        indexes.addElement(index);
      }
      rs.close();      
    }
    catch (SQLException e) { indexes = null; }
    return indexes;
  }
  
  
  public Vector getIndexes(String schema, 
                           String table, 
                           boolean uniqueOnly,
                           boolean noStatsIndex) 
  {
    return getIndexes(schema, table, "%", uniqueOnly, noStatsIndex);
  }
  
  
  /**
   * @return Vector a list of unique indexes, if any. If error, return null. 
   * Each row is a string array with 2 elements: index name and the key value. 
   * The key value is in the forms: field1 type1, field2 type2 ... where 
   * fieldN is the field/column name, and typeN is the field's sort type: A 
   * (ascending) or D (descending).
   * @param schema String
   * @param table String
   */
  public Vector getUniqueIndexes(String schema, String table) {
    // Returns null when index lookup failed, and an empty vector when the table has no unique
    // non-statistical index, so callers can tell the two cases apart.
    Vector indexes = getIndexes(schema, table, "%", true, true);
    if (indexes == null)
      return null;
    Vector pkIndexes = new Vector();
    if (indexes.size() > 0)
      pkIndexes = getPossiblePK(indexes);
    return pkIndexes;
  }
  
  
  /**
   * Returns either the single entry from getIndexKeyStrings or all of them, each as [indexName,
   * keyValue]. The caller must pass a vector that yields at least one named index, because
   * elementAt(0) is read. getUniqueIndexes checks for an empty vector first.
   */
  public Vector getPossiblePK(Vector indexes) {
    // create a 2-field index info
    Vector keys = new Vector();
    String[] row = new String[2];
    int size = indexes.size();
    Vector indexKeys = getIndexKeyStrings(indexes);
    int totalIndexes = indexKeys.size();
    
    // a single index, or all indexes alike: keep the first one
    if ((totalIndexes == 1) || BZUtils.hasSameValueAtColumn(indexKeys, 2, 2)) {
      row = (String[]) indexKeys.elementAt(0);   // override for easier access
    }
    
    // multiple indexes with various keys
    else {
      for (int i=0; i < totalIndexes; i++) {
        row = (String[]) indexKeys.elementAt(i);   // override for easier access
        keys.addElement(row);
      }
      indexKeys.removeAllElements();
      return keys;
    }
    
    keys.addElement(row);
    return keys;  
  }
  
  
  /**
   * Gives a list of index key values in this order: indexname, keyvalue
   * 
   * @param indexes Vector
   */
  public Vector getIndexKeyStrings(Vector indexes) {
    
    Vector indexVector = new Vector();
    int totalElems = indexes.size();
    String keyValue = "";
    String indexName = "";
    String oldIndexName = "";
    String[] newIndex = new String[2];
    String[] row = new String[6];
    
    // Rows are grouped by index name only while they are adjacent, so rows of one index must
    // arrive together and in key order, as getIndexInfo sorts them. Example: (IX1,A,A), (IX1,B,D),
    // (IX2,C,A) gives ["IX1","A A, B D"] and ["IX2","C A"]. If one name shows up again after a
    // different name, it produces a second entry.
    for (int i=0; i < totalElems; i++) {
      row = (String[]) indexes.elementAt(i);   // override for easier access
      indexName = row[1];
      
      if (oldIndexName.equals(indexName)) 
        keyValue += ", " + row[2] + " " + row[4];
      else  {  // new index
        // oldIndexName starts empty, so an index whose name is empty is never emitted, and its key
        // columns are merged into the run that follows.
        if (!oldIndexName.equals("")) {
          newIndex = new String[2];
          newIndex[0] = oldIndexName;
          newIndex[1] = keyValue;
          indexVector.addElement(newIndex);
        }
        keyValue = row[2] + " " + row[4];
        oldIndexName = indexName;
      }
    }
    
    // Flushes the last run. indexName equals oldIndexName here, and an empty result comes back
    // when there are no rows.
    if (!indexName.equals("")) {
      newIndex = new String[2];
      newIndex[0] = indexName;
      newIndex[1] = keyValue;
      indexVector.addElement(newIndex);
    }   
    return indexVector;
  }
  
  

  // info support from DBs may vary, so always query the DB to see what is supported
  public boolean isTableTypeInfoSupported(String schema) {
    boolean ok = false;
    String[] types = new String[]{"TABLE"};
    try {
      ResultSet rs = dbMeta.getTables(catalog, schema, "%", types);
      // Only the first TABLE row is examined. A schema with no tables reports false even if the
      // driver does fill TABLE_TYPE.
      if (rs.next()) {
        String tableType = rs.getString(4);
        if (tableType != null)  // unlikely it is NULL
          ok = true;
      }
      rs.close();      
    }
    catch (SQLException e) {}
    return ok;
  }
  
  
  public boolean isTableRemarksInfoSupported(String schema) {
    boolean ok = false;
    String[] types = new String[]{"TABLE"};
    try {
      ResultSet rs = dbMeta.getTables(catalog, schema, "%", types);
      if (rs.next()) {
        // A table without remarks also gives null here, so false can mean only that the first
        // table has no remarks.
        String remarks = rs.getString(5);
        if (remarks != null)  // unlikely it is NULL
          ok = true;
      }
      rs.close();      
    }
    catch (SQLException e) {}
    return ok;
  }
  
  
  // it is possible that PK is not supported, but catalog info is
  public boolean isGetPrimaryKeysSupported(String schema, String table) {
    boolean ok = false;
    try {
      // Support is inferred from the call not throwing. No rows, or an empty key set, still counts
      // as supported.
      ResultSet rs = dbMeta.getPrimaryKeys(catalog, schema, table);
      ok = true;
      rs.close();
    }
    catch (SQLException e) {}
    return ok;
  }
  
  
  // it is possible that getImportedKeys is not supported, so check
  public boolean isGetImportedKeysSupported(String schema, String table) {
    boolean ok = false;
    try {
      ResultSet rs = dbMeta.getImportedKeys(catalog, schema, table);
      ok = true;
      rs.close();
    }
    catch (SQLException e) {}
    return ok;
  }
  
  
  public boolean isGetExportedKeysSupported(String schema, String table) {
    boolean ok = false;
    try {
      ResultSet rs = dbMeta.getExportedKeys(catalog, schema, table);
      ok = true;
      rs.close();
    }
    catch (SQLException e) {}
    return ok;
  }
  
  
  public boolean isTableTypeSupported(String type) {
    boolean ok = false;
    try {
      ResultSet rs = dbMeta.getTableTypes();
      while (rs.next()) {
        // The driver's table type names are compared ignoring case.
        if (type.equalsIgnoreCase(rs.getString(1))) {
          ok = true;
          break;
        }
      }
      rs.close();
    }
    catch (SQLException e){}
    return ok;
  }


  /**
   * Returns an array of intergers of the column numbers that are applicable.
   * The returned array element ranges from 1 to 5. This depends on what 
   * columns are supported by the DBMS: TABLE_TYPE and REMARKS are optional
   * columns, columns 1-3 are mandatory.
   *
   * @param hasTableTypeInfo boolean if to return column TABLE_TYPE
   * @param hasTableRemarksInfo boolean if to return column REMARKS
   */
  public int[] getTableMetaColumns(boolean hasTableTypeInfo, 
                                   boolean hasTableRemarksInfo) 
  {
    // Numbers refer to getTables result columns: 1 TABLE_CAT, 2 TABLE_SCHEM, 3 TABLE_NAME, 4
    // TABLE_TYPE, 5 REMARKS.
    if (hasTableTypeInfo && hasTableRemarksInfo) {
      return new int[]{1,2,3,4,5};
    }
    else if (hasTableTypeInfo && !hasTableRemarksInfo) {
      return new int[]{1,2,3,4};
    }
    else if (!hasTableTypeInfo && hasTableRemarksInfo) {
      return new int[]{1,2,3,5};
    }
    else {
      return new int[]{1,2,3};
    } 
  }
  
  
  /**
   * Same as getTableMetaColumns, but leaves out catalog and schema, so TABLE_NAME (3) is always
   * first.
   */
  public int[] getTableMetaColumns3(boolean hasTableTypeInfo, 
                                   boolean hasTableRemarksInfo) 
  {
    if (hasTableTypeInfo && hasTableRemarksInfo) {
      return new int[]{3,4,5};
    }
    else if (hasTableTypeInfo && !hasTableRemarksInfo) {
      return new int[]{3,4};
    }
    else if (!hasTableTypeInfo && hasTableRemarksInfo) {
      return new int[]{3,5};
    }
    else {
      return new int[]{3};
    } 
  }  
  
  public boolean isPK(String schema, String table, String column) {
    boolean ok = false;
    
    try {
      // The query uses the caller's schema as given, where null means any schema. After that, a
      // null schema is treated as "", so only rows whose TABLE_SCHEM is null or empty can match.
      ResultSet rs = dbMeta.getPrimaryKeys(catalog, schema, table);
      if (schema == null)
        schema = "";
      
      while (rs.next()) {
        String s = rs.getString(2);
        if (s == null)
          s = "";
        // schema could be different, like null, empty, or something else!
        if (!schema.equals(s))
          continue;
        // In getPrimaryKeys rows, columns 3 and 4 are TABLE_NAME and COLUMN_NAME. Table and column
        // must match exactly, including case.
        if ((table.equals(rs.getString(3))) && (column.equals(rs.getString(4)))) {
          ok = true;
          break;
        }
      }
      rs.close();
    }
    catch (SQLException e){}
    return ok;
  }
  
  
  public boolean isImportedKey(String fkSchema, String fkTable, String fkCol) {
    boolean ok = false;
    try {
      // The null-schema rule is the same as in isPK: a null query schema searches all schemas, but
      // only rows with a null or empty FKTABLE_SCHEM count.
      ResultSet rs = dbMeta.getImportedKeys(catalog, fkSchema, fkTable);
      if (fkSchema == null)
        fkSchema = "";
      
      while (rs.next()) {
        String s = rs.getString(6);  // FKTABLE_SCHEM
        if (s == null)
          s = "";
        // schema could be different, like null, empty, or something else!
        if (!fkSchema.equals(s))
          continue;
        
        // same FKTABLE_NAME
        if (fkTable.equals(rs.getString(7))) {
          // same FK col name
          if (fkCol.equals(rs.getString(8))) {
            ok = true;
            break;
          }
        }
      }
      rs.close();
    }
    catch (SQLException e){}
    return ok;    
  }
  
  
  public boolean isFK(String schema, String table, String column) {
    return isImportedKey(schema, table, column);
  }
  
  
  public boolean isExportedKey(String pkSchema, String pkTable, String pkCol) {
    boolean ok = false;
    try {
      ResultSet rs = dbMeta.getExportedKeys(catalog, pkSchema, pkTable);
      if (pkSchema == null)
        pkSchema = "";
      
      while (rs.next()) {
        String s = rs.getString(2);  // PKTABLE_SCHEM
        if (s == null)
          s = "";
        // schema could be different, like null, empty, or something else!
        if (!pkSchema.equals(s))
          continue;
        
        // In getExportedKeys rows, columns 3 and 4 are PKTABLE_NAME and PKCOLUMN_NAME.
        if ((pkTable.equals(rs.getString(3))) && (pkCol.equals(rs.getString(4)))) {
          ok = true;
          break;
        }
      }
      rs.close();
    }
    catch (SQLException e){}
    return ok;
  }
  
  
  /**
   * The pair counts in either direction: col1 may be the primary key that col2 references, or the
   * reverse. In each direction a null schema is compared as "".
   */
  public boolean isKeyPair(String schema1, String table1, String col1, 
                           String schema2, String table2, String col2) 
  {
    String[] pkInfo = getKeyExporter(schema2, table2, col2);
    if (pkInfo == null)
      return false;
    String temp = (schema1 == null) ? "" : schema1;
    if (((pkInfo[0] == null) ? "" : pkInfo[0]).equals(temp) && pkInfo[1].equals(table1) && pkInfo[2].equals(col1))
      return true; 

    // re-check
    pkInfo = getKeyExporter(schema1, table1, col1);
    if (pkInfo == null)
      return false;
    temp = (schema2 == null) ? "" : schema2;
    if (((pkInfo[0] == null) ? "" : pkInfo[0]).equals(temp) && pkInfo[1].equals(table2) && pkInfo[2].equals(col2))
      return true; 
    return false;
  }
  
  
  /**
   * Returns [PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME] for the first imported-key row that
   * matches the foreign key column, or null when there is none or the lookup fails. The schema
   * entry is taken as the driver gives it and may be null.
   */
  public String[] getKeyExporter(String fkSchema, String fkTable, String fkCol) 
  {
    String[] pkInfo = null;
    try {
      ResultSet rs = dbMeta.getImportedKeys(catalog, fkSchema, fkTable);
      if (fkSchema == null)
        fkSchema = "";
      
      while (rs.next()) {
        String s = rs.getString(6);  // FKTABLE_SCHEM
        if (s == null)
          s = "";
        // schema could be different, like null, empty, or something else!
        if (!fkSchema.equals(s))
          continue;
        
        // same FKTABLE_NAME
        if (fkTable.equals(rs.getString(7))) {
          // same FK col name
          if (fkCol.equals(rs.getString(8))) {
            pkInfo = new String[3];
            pkInfo[0] = rs.getString(2);
            pkInfo[1] = rs.getString(3);
            pkInfo[2] = rs.getString(4);
            break;
          }
        }
      }
      rs.close();
    }
    catch (SQLException e){}
    return pkInfo;
  }
  
  
  /**
   * Returns one [FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME] entry per referencing column. It
   * returns null both when nothing references the column and on error, never an empty vector.
   */
  public Vector getKeyImporters(String pkSchema, String pkTable, String pkCol) {
    Vector fks = null;
    try {
      String[] fk = new String[3];
      ResultSet rs = dbMeta.getExportedKeys(catalog, pkSchema, pkTable);
      if (pkSchema == null)
        pkSchema = "";
      
      while (rs.next()) {
        String s = rs.getString(2);  // PKTABLE_SCHEM
        if (s == null)
          s = "";
        // schema could be different, like null, empty, or something else!
        if (!pkSchema.equals(s))
          continue;
        
        if ((pkTable.equals(rs.getString(3))) && (pkCol.equals(rs.getString(4)))) {
          fk = new String[3];
          fk[0] = rs.getString(6);
          fk[1] = rs.getString(7);
          fk[2] = rs.getString(8);
          if (fks == null)
            fks = new Vector();
          fks.addElement(fk);
        }
      }
      rs.close();
    }
    catch (SQLException e){ 
      fks = null;
    }
    return fks;
  }
  
  
  
  
  //####### static methods ######
  
  /**
   * Tests if a schema has procedures.
   *
   * @param dbmd DatabaseMetaData
   *
   * @param catalog String catalog. If you want to return a list of procedures within 
   * a schema, the primary search criteria is the schema, not the catalog. Use NULL 
   * if catalog is not applicable.
   *
   * @param schema String schema. Pass NULL if to search all schemas. Must match the 
   * schema name as it is stored in the database; "" retrieves those without a schema.
   *
   * @return boolean
   */
  public static boolean hasProcedures(DatabaseMetaData dbmd, 
                                      String catalog, 
                                      String schema) 
  {
    boolean found = false;
    try {
      ResultSet rs = dbmd.getProcedures(catalog, schema, "%");
      found = rs.next();
      rs.close(); 
    }
    catch (SQLException e) {}
    return found;
  }
  
  
  /**
   * Tests if a schema has tables.
   *
   * @param dbmd  DatabaseMetaData
   *
   * @param catalog String catalog. If you want to return a list of tables within a schema, 
   * the primary search criteria is the schema, not the catalog. Use NULL if catalog 
   * is not applicable.
   *
   * @param schema String the schema name. If the underlying DBMS does not support schema, 
   * this is should be NULL (?). Or could be "" (?). Must match the schema name as it is 
   * stored in the database; "" retrieves those without a schema.
   * 
   * @param type String type of object for which metadata will be returned (e.g., TABLE)
   *
   * @return boolean
   */
  public static boolean hasTables(DatabaseMetaData dbmd, 
                                  String catalog, 
                                  String schema,
                                  String type) 
  {
    boolean found = false;
    try {
      String[] types = new String[]{type};
      ResultSet rs = dbmd.getTables(catalog, schema, "%", types);
      found = rs.next();
      rs.close();
    }
    catch (SQLException e) {}
    return found;
  }
  
  // convenience method
  public static boolean hasTables(DatabaseMetaData dbmd, 
                                  String catalog, 
                                  String schema) 
  {
    return hasTables(dbmd, catalog, schema, "TABLE");
  }
  
  
  /**
   * Tests if a table has indexes, statistical indexes included.
   * 
   * @param dbmd DatabaseMetaData
   * @param schema String schema. If db doesn't support schema, this should be NULL 
   * (or ""). Must match the schema name as it is stored in the database; "" retrieves 
   * those without a schema.
   * @param table String
   * @return boolean
   */
  public static boolean hasIndexes(DatabaseMetaData dbmd, String schema, String table) {
    boolean ok = false;
    String catalog = null;
    try {
      // unique=false and approximate=true, so statistics rows also count as indexes here.
      ResultSet rs = dbmd.getIndexInfo(catalog, schema, table, false, true);
      ok = rs.next();
      rs.close();
    }
    catch (SQLException e){}
    return ok;
  }
    

  /**
   * Tests if a table has primary keys. 
   * @param dbmd DatabaseMetaData
   * @param schema String
   * @param table String
   * @return boolean
   */
  public static boolean hasPKs(DatabaseMetaData dbmd, String schema, String table) {
    boolean ok = false;
    String catalog = null;
    try {
      ResultSet rs = dbmd.getPrimaryKeys(catalog, schema, table);
      ok = rs.next();
      rs.close();
    }
    catch (SQLException e){}
    return ok;
  }
  
  
  public static boolean hasExportedKeys(DatabaseMetaData dbmd, 
                                        String schema, 
                                        String table)
  {
    boolean ok = false;
    String catalog = null;
    try {
      ResultSet rs = dbmd.getExportedKeys(catalog, schema, table);
      ok = rs.next();
      rs.close();
    }
    catch (SQLException e){}
    return ok;
  }
  
  
  public static boolean hasImportedKeys(DatabaseMetaData dbmd, 
                                        String schema, 
                                        String table)
  {
    boolean ok = false;
    String catalog = null;
    try {
      ResultSet rs = dbmd.getImportedKeys(catalog, schema, table);
      ok = rs.next();
      rs.close();
    }
    catch (SQLException e){}
    return ok;
  }
    
  
  /**
   * Tests if a procedure has IN/OUT parameters.
   * @param dbmd DatabaseMetaData
   * @param schema String schema name
   * @param procName String name of the procedure
   * @return boolean true if any parameter or result column of the procedure is found
   */
  public static boolean procedureHasParams(DatabaseMetaData dbmd, 
                                           String schema, 
                                           String procName) 
  {
    boolean ok = false;
    String catalog = null;
    try {
      // Result columns and the return value count too, not only IN/OUT parameters.
      ResultSet rs = dbmd.getProcedureColumns(catalog, schema, procName, "%");
      ok = rs.next();
      rs.close();
    }
    catch (SQLException e) {}
    return ok;
  }
  
  
  public static String[] getPKColumns(DatabaseMetaData dbmd, 
                                      String schema, 
                                      String table, 
                                      boolean acceptUniqueIndex)
  {
    Vector cols = new Vector();
    try {
      // getPrimaryKeys is queried twice, once in hasPKs and once here. Any SQLException in either
      // call leaves cols empty, so the method returns null.
      if (DBMetaUtils.hasPKs(dbmd, schema, table)) {
        String catalog = null;
        ResultSet rs = dbmd.getPrimaryKeys(catalog, schema, table);
        while (rs.next()) 
          cols.addElement(rs.getString(4));
        rs.close();
      }
      else {
        // With acceptUniqueIndex false and no primary key, the method falls through and returns
        // null.
        if (acceptUniqueIndex) 
          return getUniqueIndexColumns(dbmd, schema, table);
      }
    }
    catch (SQLException e) {}
    
    if (cols.size() > 0) 
      return BZUtils.vectorToArray(cols);
    return null;
  }
  
  
  /**
   * @return String[] array of columns of a unique index. In the case where 
   * there are multiple unique indexes, we return the key fields of the first 
   * unique index.
   */
  public static String[] getUniqueIndexColumns(DatabaseMetaData dbmd, 
                                               String schema, 
                                               String table)
  {
    boolean approx = true;  // not concerned with cardinality right now...
    Vector cols = new Vector();
    try {
      String indexName = null;
      // getIndexInfo returns rows sorted by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, so
      // "first unique index" means the first in that order, and its columns come in key position
      // order.
      ResultSet rs = dbmd.getIndexInfo(null, schema, table, true, approx);
      while (rs.next()) {
        if (rs.getShort(7) == 0)        // skip statistical indexes
          continue;
        if (indexName == null) {
          cols.addElement(rs.getString(9));
          indexName = rs.getString(6);
        } 
        else {
          
          // we want only the first unique index we encounter
          if (!indexName.equals(rs.getString(6)))
            break;
          cols.addElement(rs.getString(9));                
        }
      }
      rs.close();
    } 
    catch (SQLException e) {}
    
    // Returns null, not an empty array, when there is no unique index or the lookup failed before
    // any column was read. After a failure part way through, only the columns read so far are
    // returned.
    if (cols.size() > 0) 
      return BZUtils.vectorToArray(cols);
    return null;
  }
  
  
  /**
   * @return int a sum of width of all columns in this record. If 
   * available from resultset's metadata, use it; better than 
   * parsing the data and getting the length from that.
   */
  public static int getColumnSizeSum(ResultSet rs) throws SQLException
  {
    ResultSetMetaData rsmd = rs.getMetaData();
    int totalCols = rsmd.getColumnCount();
    
    int size = 0;
    // Display sizes are added as int, so very large sizes reported for some column types can make
    // the sum wrap around.
    for (int i=1; i <= totalCols; i++)
      size += rsmd.getColumnDisplaySize(i);
    return size;
  }
  
  
  
  // methods for meta-stats
  
  /**
   * @return Vector of attribute properties
   */
  public static Vector getDBProductInfo(DatabaseMetaData dbMeta) {
    Vector data = new Vector();
    
    // All calls share one try block. The first SQLException stops collection, and the rows added
    // up to that point are returned.
    try {
      String[] s = new String[2];
      s[0] = "Database Product Name";
      s[1] = dbMeta.getDatabaseProductName();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Database Product Version";
      s[1] = dbMeta.getDatabaseProductVersion();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "JDBC Driver Name";
      s[1] = dbMeta.getDriverName();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "JDBC Driver Version";
      s[1] = dbMeta.getDriverVersion();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "JDBC Driver Major Version";
      s[1] = "" + dbMeta.getDriverMajorVersion();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "JDBC Driver Minor Version";
      s[1] = "" + dbMeta.getDriverMinorVersion();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Preferred Schema Term";
      // Only the schema term and user name are replaced with "[null]" when missing. Other entries
      // keep whatever the driver returns.
      s[1] = getSafeString(dbMeta.getSchemaTerm());
      data.addElement(s);
      
      s = new String[2];
      s[0] = "User Name";
      s[1] = getSafeString(dbMeta.getUserName());
      data.addElement(s);
    } 
    catch (SQLException e) {}
    
    return data;
  }
  
  
  private static String getSafeString(String value) {
    return (value == null) ? "[null]" : value;
  }
  
  
  public static Vector getDBFunctions(DatabaseMetaData dbMeta) {
    Vector data = new Vector();
    
    try {
      String[] s = new String[2];
      s[0] = "Numeric Functions";
      // Drivers return these as comma-separated lists; a space is added after each comma for
      // display.
      s[1] = StringUtils.replaceSubstr(dbMeta.getNumericFunctions(), ",", ", ");
      data.addElement(s);
      
      s = new String[2];
      s[0] = "String Functions";
      s[1] = StringUtils.replaceSubstr(dbMeta.getStringFunctions(), ",", ", ");
      data.addElement(s);
      
      s = new String[2];
      s[0] = "System Functions";
      s[1] = StringUtils.replaceSubstr(dbMeta.getSystemFunctions(), ",", ", ");
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Time Date Functions";
      s[1] = StringUtils.replaceSubstr(dbMeta.getTimeDateFunctions(), ",", ", ");
      data.addElement(s);
      
      s = new String[2];
      s[0] = "SQL Keywords";
      s[1] = StringUtils.replaceSubstr(dbMeta.getSQLKeywords(), ",", ", ");
      data.addElement(s);
    } 
    catch (SQLException e) {}
    
    return data;
  }
  
  
  public static Vector getDBKeyFeatures(DatabaseMetaData dbMeta) {
    Vector data = new Vector();
    
    try {
      String[] s = new String[2];
      s[0] = "Supports ANSI92 Entry Level SQL";
      s[1] = "" + dbMeta.supportsANSI92EntryLevelSQL();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports ANSI92 Intermediate SQL";
      s[1] = "" + dbMeta.supportsANSI92IntermediateSQL();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports ANSI92 Full SQL";
      s[1] = "" + dbMeta.supportsANSI92FullSQL();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Minimum SQL Grammar";
      s[1] = "" + dbMeta.supportsMinimumSQLGrammar();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Core SQL Grammar";
      s[1] = "" + dbMeta.supportsCoreSQLGrammar();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Extended SQL Grammar";
      s[1] = "" + dbMeta.supportsExtendedSQLGrammar();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Stored Procedures";
      s[1] = "" + dbMeta.supportsStoredProcedures();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Transactions";
      s[1] = "" + dbMeta.supportsTransactions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Multiple Transactions";
      s[1] = "" + dbMeta.supportsMultipleTransactions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Multiple Result Sets";
      s[1] = "" + dbMeta.supportsMultipleResultSets();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Convert Function Between SQL Types";
      s[1] = "" + dbMeta.supportsConvert();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Maximum Concurrent Connections";
      s[1] = "" + dbMeta.getMaxConnections();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Catalog Separator";
      s[1] = "" + dbMeta.getCatalogSeparator();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Search String Escape";
      s[1] = "" + dbMeta.getSearchStringEscape();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Identifier Quote String";
      s[1] = "" + dbMeta.getIdentifierQuoteString();
      data.addElement(s);
      
      // Any Exception from this call, not only SQLException, is caught here, so losing this row
      // keeps the rows already collected.
      try {
        s = new String[2];
        s[0] = "Supports batch updates";
        s[1] = "" + dbMeta.supportsBatchUpdates();
        data.addElement(s);
      }
      catch (Exception e) {}
    } 
    catch (SQLException e) {}
    
    return data;
  }
  
  
  public static Vector getDBOtherFeatures(DatabaseMetaData dbMeta) {
    Vector data = new Vector();
    
    // As in the other summary methods, one failing call truncates the list and returns what came
    // before it.
    try {
      String[] s = new String[2];
      s[0] = "Catalog Term";
      s[1] = "" + dbMeta.getCatalogTerm();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Procedure Term";
      s[1] = "" + dbMeta.getProcedureTerm();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Schema Term";
      s[1] = "" + dbMeta.getSchemaTerm();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Extra Name Characters";
      s[1] = "" + dbMeta.getExtraNameCharacters();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "All Procedures Are Callable";
      s[1] = "" + dbMeta.allProceduresAreCallable();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "All Tables Are Selectable";
      s[1] = "" + dbMeta.allTablesAreSelectable();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Statements";
      s[1] = "" + dbMeta.getMaxStatements();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Data Definition Causes Transaction Commit";
      s[1] = "" + dbMeta.dataDefinitionCausesTransactionCommit();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Data Definition Ignored in Transactions";
      s[1] = "" + dbMeta.dataDefinitionIgnoredInTransactions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Does Max Row Size Include Blobs";
      s[1] = "" + dbMeta.doesMaxRowSizeIncludeBlobs();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Binary Literal Length";
      s[1] = "" + dbMeta.getMaxBinaryLiteralLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Catalog Name Length";
      s[1] = "" + dbMeta.getMaxCatalogNameLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Char Literal Length";
      s[1] = "" + dbMeta.getMaxCharLiteralLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Column Name Length";
      s[1] = "" + dbMeta.getMaxColumnNameLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Columns in Group By";
      s[1] = "" + dbMeta.getMaxColumnsInGroupBy();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Columns in Index";
      s[1] = "" + dbMeta.getMaxColumnsInIndex();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Columns in Order By";
      s[1] = "" + dbMeta.getMaxColumnsInOrderBy();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Columns in Select";
      s[1] = "" + dbMeta.getMaxColumnsInSelect();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Columns in Table";
      s[1] = "" + dbMeta.getMaxColumnsInTable();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Cursor Name Length";
      s[1] = "" + dbMeta.getMaxCursorNameLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Index Length";
      s[1] = "" + dbMeta.getMaxIndexLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Procedure Name Length";
      s[1] = "" + dbMeta.getMaxProcedureNameLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Row Size";
      s[1] = "" + dbMeta.getMaxRowSize();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Schema Name Length";
      s[1] = "" + dbMeta.getMaxSchemaNameLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Statement Length";
      s[1] = "" + dbMeta.getMaxStatementLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Table Name Length";
      s[1] = "" + dbMeta.getMaxTableNameLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max Tables In Select";
      s[1] = "" + dbMeta.getMaxTablesInSelect();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Max User Name Length";
      s[1] = "" + dbMeta.getMaxUserNameLength();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Is Catalog at Start";
      s[1] = "" + dbMeta.isCatalogAtStart();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Is Read Only";
      s[1] = "" + dbMeta.isReadOnly();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Null Plus Non-Null Is Null";
      s[1] = "" + dbMeta.nullPlusNonNullIsNull();
      data.addElement(s);

      s = new String[2];
      s[0] = "Nulls Are Sorted at End";
      s[1] = "" + dbMeta.nullsAreSortedAtEnd();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Nulls Are Sorted at Start";
      s[1] = "" + dbMeta.nullsAreSortedAtStart();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Nulls Are Sorted High";
      s[1] = "" + dbMeta.nullsAreSortedHigh();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Nulls Are Sorted Low";
      s[1] = "" + dbMeta.nullsAreSortedLow();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Stores Lower Case Identifiers";
      s[1] = "" + dbMeta.storesLowerCaseIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Stores Lower Case Quoted Identifiers";
      s[1] = "" + dbMeta.storesLowerCaseQuotedIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Stores Mixed Case Identifiers";
      s[1] = "" + dbMeta.storesMixedCaseIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Stores Mixed Case QuotedIdentifiers";
      s[1] = "" + dbMeta.storesMixedCaseQuotedIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Stores Upper Case Identifiers";
      s[1] = "" + dbMeta.storesUpperCaseIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Stores Upper Case Quoted Identifiers";
      s[1] = "" + dbMeta.storesUpperCaseQuotedIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Mixed Case Identifiers";
      s[1] = "" + dbMeta.supportsMixedCaseIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Mixed Case Quoted Identifiers";
      s[1] = "" + dbMeta.supportsMixedCaseQuotedIdentifiers();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Alter Table with Add Column";
      s[1] = "" + dbMeta.supportsAlterTableWithAddColumn();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Alter Table With Drop Column";
      s[1] = "" + dbMeta.supportsAlterTableWithDropColumn();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Catalogs In Data Manipulation";
      s[1] = "" + dbMeta.supportsCatalogsInDataManipulation();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Catalogs in Index Definitions";
      s[1] = "" + dbMeta.supportsCatalogsInIndexDefinitions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Catalogs in Privilege Definitions";
      s[1] = "" + dbMeta.supportsCatalogsInPrivilegeDefinitions();
      data.addElement(s);

      s = new String[2];
      s[0] = "Supports Catalogs in Procedure Calls";
      s[1] = "" + dbMeta.supportsCatalogsInProcedureCalls();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Catalogs in Table Definitions";
      s[1] = "" + dbMeta.supportsCatalogsInTableDefinitions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Column Aliasing";
      s[1] = "" + dbMeta.supportsColumnAliasing();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Correlated Subqueries";
      s[1] = "" + dbMeta.supportsCorrelatedSubqueries();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Expressions in Order By";
      s[1] = "" + dbMeta.supportsExpressionsInOrderBy();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Outer Joins";
      s[1] = "" + dbMeta.supportsOuterJoins();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Full Outer Joins";
      s[1] = "" + dbMeta.supportsFullOuterJoins();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Limited Outer Joins";
      s[1] = "" + dbMeta.supportsLimitedOuterJoins();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Group By";
      s[1] = "" + dbMeta.supportsGroupBy();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Group By Beyond Select";
      s[1] = "" + dbMeta.supportsGroupByBeyondSelect();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Group By Unrelated";
      s[1] = "" + dbMeta.supportsGroupByUnrelated();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Order By Unrelated";
      s[1] = "" + dbMeta.supportsOrderByUnrelated();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Integrity Enhancement Facility";
      s[1] = "" + dbMeta.supportsIntegrityEnhancementFacility();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Like Escape Clause";
      s[1] = "" + dbMeta.supportsLikeEscapeClause();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Non-Nullable Columns";
      s[1] = "" + dbMeta.supportsNonNullableColumns();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Union";
      s[1] = "" + dbMeta.supportsUnion();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Union All";
      s[1] = "" + dbMeta.supportsUnionAll();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Data Definition and Data Manipulation Transactions";
      s[1] = "" + dbMeta.supportsDataDefinitionAndDataManipulationTransactions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Data Manipulation Transactions Only";
      s[1] = "" + dbMeta.supportsDataManipulationTransactionsOnly();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Different Table Correlation Names";
      s[1] = "" + dbMeta.supportsDifferentTableCorrelationNames();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Open Cursors across Commit";
      s[1] = "" + dbMeta.supportsOpenCursorsAcrossCommit();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Open Cursors across Rollback";
      s[1] = "" + dbMeta.supportsOpenCursorsAcrossRollback();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Open Statements across Commit";
      s[1] = "" + dbMeta.supportsOpenStatementsAcrossCommit();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Open Statements across Rollback";
      s[1] = "" + dbMeta.supportsOpenStatementsAcrossRollback();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Positioned Delete";
      s[1] = "" + dbMeta.supportsPositionedDelete();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Positioned Update";
      s[1] = "" + dbMeta.supportsPositionedUpdate();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Schemas in Privilege Definitions";
      s[1] = "" + dbMeta.supportsSchemasInPrivilegeDefinitions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Schemas in Procedure Calls";
      s[1] = "" + dbMeta.supportsSchemasInProcedureCalls();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Schemas in Table Definitions";
      s[1] = "" + dbMeta.supportsSchemasInTableDefinitions();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Select for Update";
      s[1] = "" + dbMeta.supportsSelectForUpdate();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Subqueries in Comparisons";
      s[1] = "" + dbMeta.supportsSubqueriesInComparisons();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Subqueries in Exists";
      s[1] = "" + dbMeta.supportsSubqueriesInExists();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Subqueries in Ins";
      s[1] = "" + dbMeta.supportsSubqueriesInIns();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Subqueries in Quantifieds";
      s[1] = "" + dbMeta.supportsSubqueriesInQuantifieds();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Supports Table Correlation Names";
      s[1] = "" + dbMeta.supportsTableCorrelationNames();
      data.addElement(s);
      
      s = new String[2];
      s[0] = "Uses Local File per Table";
      s[1] = "" + dbMeta.usesLocalFilePerTable();
      data.addElement(s);

      s = new String[2];
      s[0] = "Uses Local Files";
      s[1] = "" + dbMeta.usesLocalFiles();
      data.addElement(s);
    } 
    catch (SQLException e) {}
    
    return data;
  }
}
