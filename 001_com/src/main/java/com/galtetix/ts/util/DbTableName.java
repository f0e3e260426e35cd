/*
 * Interns database, schema and table name triples so that each distinct triple maps to one shared
 * instance, which lets equality be plain identity. Two synchronized static caches, one keyed by
 * strings and one by encoded byte arrays, hand out instances; the byte-keyed lookup falls back to
 * the string-keyed one, so both return the same object for the same text. The escaped and
 * qualified forms are computed once in the constructor. readResolve keeps identity across
 * deserialization, and the memory and storage figures are derived from the name lengths.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Database, schema and table name triple. Instances are shared per name through getDbTableName.
 */
public final class DbTableName implements Serializable, MemoryEstimatable, Comparable<DbTableName> {
  private static final long serialVersionUID = 1L;

  private final String dbName;
  private final String tableName;
  private final String schemaName;
  private final String schemaNameEscaped;
  private final String tableNameEscaped;
  private final String fullTableNameUnescaped;
  private final String fullTableNameEscaped;
  
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  
  private static final int actualDataFixedEstimate = 4*2;
  private static final int objectReferencesEstimate = 6 * memoryEstimater.getObjectReferenceSize();

  /**
   * Object overhead plus 8 bytes of fixed data plus six object references; getMemoryEstimate adds
   * each string's own estimate on top of this base.
   */
  private static final int fixedOverhead = memoryEstimater.getObjectOverhead() + actualDataFixedEstimate + objectReferencesEstimate;

  /**
   * Memoized estimate of memory usage.
   */
  private transient int memoryEstimate = -1;
  /**
   * The outer key is the database name and the inner composite key is (schema, table). Nothing in
   * this class removes entries, so every interned name lives as long as the class.
   */
  private static Map<String, CompositeKeyHashMap<String, String, DbTableName>> existingValues = new HashMap<>();
  /**
   * Its values are the same instances held in existingValues, because a miss here is filled
   * through the string-keyed lookup.
   */
  private static Map<String, CompositeKeyHashMap<ByteArrayWithEncoding, ByteArrayWithEncoding, DbTableName>> existingValuesByteKey = new HashMap<>();

  private final static String namesSeparator = Character.toString('.');

  /**
   * The class lock guards both caches. On the first request for a database name an empty inner map
   * is created; on a miss a new instance is built and stored, so later calls with equal strings
   * return that same object.
   */
  public synchronized static DbTableName getDbTableName(String aDbName, String aSchemaName, String aTableName) {
    CompositeKeyHashMap<String, String, DbTableName> dbNameMapEntry = existingValues.get(aDbName);
    if (dbNameMapEntry == null) {
      dbNameMapEntry = new CompositeKeyHashMap<String, String, DbTableName>();
      existingValues.put(aDbName, dbNameMapEntry);
    }
    DbTableName value = dbNameMapEntry.get(aSchemaName, aTableName);
    if (value == null) {
      value = new DbTableName(aDbName, aSchemaName, aTableName);
      dbNameMapEntry.add(aSchemaName, aTableName, value);
    }
    return value;
  }

  /**
   * On a miss this calls the string overload, which is legal because static synchronized locks are
   * re-entrant on the same class. Byte names whose toString gives "S" and "T" therefore share the
   * instance that getDbTableName(db, "S", "T") returns.
   */
  public synchronized static DbTableName getDbTableName(String dbName, ByteArrayWithEncoding aSchemaName, ByteArrayWithEncoding aTableName) {
    CompositeKeyHashMap<ByteArrayWithEncoding, ByteArrayWithEncoding, DbTableName> dbNameMapEntry = existingValuesByteKey.get(dbName);
    if (dbNameMapEntry == null) {
      dbNameMapEntry = new CompositeKeyHashMap<ByteArrayWithEncoding, ByteArrayWithEncoding, DbTableName>();
      existingValuesByteKey.put(dbName, dbNameMapEntry);
    }
    DbTableName value = dbNameMapEntry.get(aSchemaName, aTableName);
    if (value == null) {
      value = getDbTableName(dbName, aSchemaName.toString(), aTableName.toString());
      dbNameMapEntry.add(aSchemaName, aTableName, value);
    }
    return value;
  }
  
  private DbTableName(String aDbName, String aSchemaName, String aTableName) {
    // Schema and table must be non-null and non-empty; the database name is not checked here.
    assert ((aSchemaName != null) && (!aSchemaName.equals(""))) && ((aTableName != null) && (!aTableName.equals("")));
    dbName = aDbName;
    schemaName = aSchemaName;
    tableName = aTableName;
    schemaNameEscaped = DbUtils.escape(schemaName);
    tableNameEscaped = DbUtils.escape(tableName);
    // For schema S and table T this gives "S.T", built from the escaped parts, while the unescaped
    // form joins the raw names.
    fullTableNameEscaped = schemaNameEscaped + namesSeparator + tableNameEscaped;
    fullTableNameUnescaped = schemaName + namesSeparator + tableName;
  }

  /**
   * @return The name of the database catalog to which this DbTableName refers.
   */
  public String getDbName() {
    return dbName;
  }
  
  /**
   * @return The name of the database schema
   */
  public String getSchemaName() {
    return schemaName;
  }
  
  /**
   * @return The name of the database table of this DbTableName
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * @return The escaped version of the schema name
   */
  public String getSchemaNameEscaped() {
    return schemaNameEscaped;
  }
  
  /**
   * @return The escaped version of the table name
   */
  public String getTableNameEscaped() {
    return tableNameEscaped;
  }
  
  /**
   * @return A qualified table name, escaped as necessary.
   */
  public String getFullTableNameEscaped() {
    return fullTableNameEscaped;
  }

  public String getFullTableName() {
    return fullTableNameUnescaped;
  }
  
  /**
   * @return A String representation of this DbTableName (has the schema name and table name, escaped as necessary)
   */
  @Override
  public String toString() {
    return fullTableNameEscaped;
  }
  
  /**
   * @return True if obj is this same instance; instances are shared per name.
   */
  @Override
  public boolean equals(Object obj) {
      // Identity is enough because getDbTableName and readResolve hand out exactly one instance
      // per (db, schema, table) triple.
      if (this == obj)
        return true;
    return false;
  }

  /**
   * @return The shared instance for the same names, so that deserialized copies keep identity.
   */
  private Object readResolve() {
    // Replaces a freshly deserialized object with the interned one, so that identity-based equals
    // keeps working.
    return getDbTableName(dbName, schemaName, tableName);
  }
  
  /**
   * @return A hash code for this DbTableName, which is equal for DbTableName objects that are equal.
   */
  @Override
  public int hashCode() {
    // Hashes the same three fields that key the caches; since equal objects are the same instance,
    // the hashes agree.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((dbName == null) ? 0 : dbName.hashCode());
    result = prime * result + ((schemaName == null) ? 0 : schemaName.hashCode());
    result = prime * result + ((tableName == null) ? 0 : tableName.hashCode());
    return result;
  }

  public final int estimateMemoryUsed() {
    if(memoryEstimate == -1) {
      // Starts from a fixed 229 and adds the character count of all seven strings, memoizing the
      // sum.
      int computedSize = 229;  //Starting size for thisObject
      computedSize += dbName.length();  //Include the strings
      computedSize += schemaName.length();
      computedSize += tableName.length();
      computedSize += schemaNameEscaped.length();
      computedSize += tableNameEscaped.length();
      computedSize += fullTableNameEscaped.length();
      computedSize += fullTableNameUnescaped.length();
      memoryEstimate = computedSize;
    }
    
    return memoryEstimate;
  }

  public int getStorageSize() {
    EncodingConverter encodingConverter = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter();
    
    int storageSize = 0;
    // Each non-null name counts 4 bytes plus its UTF-8 byte length; db "DB", schema "S" and table
    // "TAB" give (4+2)+(4+1)+(4+3)=18.
    if (dbName != null)
      storageSize += 4 + encodingConverter.convertToBytes(dbName).length;
    if (schemaName != null)
      storageSize += 4 + encodingConverter.convertToBytes(schemaName).length;
    if (tableName != null)
      storageSize += 4 + encodingConverter.convertToBytes(tableName).length;
    return storageSize;
  }

  @Override
  public long getMemoryEstimate() {
    // Adds the estimater's figure for every non-null string to fixedOverhead, then memoizes the
    // rounded total.
    if(memoryEstimate == -1) {
      int runningEstimate = DbTableName.fixedOverhead;
      
      if(tableName != null) { 
        runningEstimate += memoryEstimater.getStringMemoryEstimate(tableName.length());
      }

      if(schemaName != null) { 
        runningEstimate += memoryEstimater.getStringMemoryEstimate(schemaName.length());
      }

      if(dbName != null) { 
        runningEstimate += memoryEstimater.getStringMemoryEstimate(dbName.length());
      }

      if(schemaNameEscaped != null) { 
        runningEstimate += memoryEstimater.getStringMemoryEstimate(schemaNameEscaped.length());
      }

      if(tableNameEscaped != null) { 
        runningEstimate += memoryEstimater.getStringMemoryEstimate(tableNameEscaped.length());
      }

      if(fullTableNameUnescaped != null) { 
        runningEstimate += memoryEstimater.getStringMemoryEstimate(fullTableNameUnescaped.length());
      }

      if(fullTableNameEscaped != null) { 
        runningEstimate += memoryEstimater.getStringMemoryEstimate(fullTableNameEscaped.length());
      }
      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);
    }
    
    return memoryEstimate;
  }

  @Override
  public int compareTo(DbTableName o) {
    // Orders by database, then schema, then table name, each compared lexicographically;
    // ("A","S","Z") sorts before ("B","A","A") because the database names already differ.
    String dbName1 = getDbName();
    String dbName2 = o.getDbName();
    int comparedb = dbName1.compareTo(dbName2);
    if(comparedb != 0) {
      return comparedb;
    }
    
    String schemaName1 = getSchemaName();
    String schemaName2 = o.getSchemaName();
    int compareSchemas = schemaName1.compareTo(schemaName2);
    if(compareSchemas != 0) {
      return compareSchemas;
    }
    
    String tableName1 = getTableName();
    String tableName2 = o.getTableName();
    return tableName1.compareTo(tableName2);
  }

  public static final String SOURCEDB = "SOURCEDB";
}
