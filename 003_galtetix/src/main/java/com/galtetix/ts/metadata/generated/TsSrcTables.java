/*
 * Holds one row of the ts_src_tables metadata table as plain fields that TsSrcTablesPersistence
 * binds to SQL parameters and fills from query results. Each nullable text column is paired with a
 * boolean flag, and both setters of a pair keep that flag equal to whether the string is null.
 * Persistence tests the flag to choose between binding SQL NULL and binding the string. Table path
 * and table name have no flag, and their setters assert a non-null value; the int columns have no
 * flag either. No setter here checks the _MAX_LENGTH constants.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * Meta data for a table in a source database.
 */
public class TsSrcTables extends MetadataPbTable implements Serializable {

   /**
    * Fixed serial version, so serialized instances stay compatible for as long as this value is
    * unchanged.
    */
   private static final long serialVersionUID = 1L;

   /**
    * The ID of the source.
    */
   private int srcid;

   /**
    * The ID of the table.
    */
   private int srctableid;

   /**
    * The database type.
    */
   public static final int DBTYPE_MAX_LENGTH = 18;
   private String dbtype;
   /**
    * Persistence reads this flag instead of testing dbtype for null. Only the setters below keep
    * the two in step, so assigning the fields directly would let them disagree.
    */
   private boolean dbtypeNull;

   /**
    * The path to the table.
    */
   public static final int TABLEPATH_MAX_LENGTH = 130;
   /**
    * No null flag: persistence always binds the path with setString, and its setter rejects null
    * through an assert.
    */
   private String tablepath;

   /**
    * The name of the table.
    */
   public static final int TABLENAME_MAX_LENGTH = 260;
   private String tablename;

   /**
    * The description of the table.
    */
   public static final int DESCRIPTION_MAX_LENGTH = 50;
   private String description;
   /**
    * Same flag pattern as dbtype; reading a NULL description back sets it through both
    * setDescription and setDescriptionNull.
    */
   private boolean descriptionNull;

   /**
    * The checksum of the table.
    */
   public static final int CHECKSUM_MAX_LENGTH = 13;
   private String checksum;
   private boolean checksumNull;

   /**
    * The source constraint of the table.
    */
   public static final int SRCCONSTRAINT_MAX_LENGTH = 255;
   private String srcconstraint;
   private boolean srcconstraintNull;

   /**
    * The type of replication.
    */
   public static final int REPLTYPE_MAX_LENGTH = 1;
   private String repltype;
   private boolean repltypeNull;

   /**
    * The update method to be used.
    */
   public static final int UPDATEMETHOD_MAX_LENGTH = 1;
   private String updatemethod;
   private boolean updatemethodNull;

   /**
    * Whether MBCS automapping is on.
    */
   private int mbcsAutomappingOn;

   /**
    * The type of table.
    */
   private int tableType;

   /**
    * Type of base table.
    */
   private int sourceTableType;

   public int getSrcid() {
      return srcid;
   }

   public void setSrcid(int srcid) {
      this.srcid = srcid;
   }

   public int getSrctableid() {
      return srctableid;
   }

   public void setSrctableid(int srctableid) {
      this.srctableid = srctableid;
   }

   public String getDbtype() {
      return dbtype;
   }

   public void setDbtype(String dbtype) {
      this.dbtype = dbtype;
      // Deriving the flag from the argument makes setDbtype(null) equivalent to setDbtypeNull().
      this.dbtypeNull = (dbtype == null);
   }

   public boolean isDbtypeNull() {
      return dbtypeNull;
   }

   public void setDbtypeNull() {
      this.dbtype = null;
      this.dbtypeNull = true;
   }

   public String getTablepath() {
      return tablepath;
   }

   public void setTablepath(String tablepath) {
      // Checked only when the JVM runs with assertions enabled; otherwise a null path is stored
      // and later bound as it is.
      assert tablepath != null;
      this.tablepath = tablepath;
   }

   public String getTablename() {
      return tablename;
   }

   public void setTablename(String tablename) {
      assert tablename != null;
      this.tablename = tablename;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
      this.descriptionNull = (description == null);
   }

   public boolean isDescriptionNull() {
      return descriptionNull;
   }

   public void setDescriptionNull() {
      this.description = null;
      this.descriptionNull = true;
   }

   public String getChecksum() {
      return checksum;
   }

   public void setChecksum(String checksum) {
      this.checksum = checksum;
      this.checksumNull = (checksum == null);
   }

   public boolean isChecksumNull() {
      return checksumNull;
   }

   public void setChecksumNull() {
      this.checksum = null;
      this.checksumNull = true;
   }

   public String getSrcconstraint() {
      return srcconstraint;
   }

   public void setSrcconstraint(String srcconstraint) {
      this.srcconstraint = srcconstraint;
      this.srcconstraintNull = (srcconstraint == null);
   }

   public boolean isSrcconstraintNull() {
      return srcconstraintNull;
   }

   public void setSrcconstraintNull() {
      this.srcconstraint = null;
      this.srcconstraintNull = true;
   }

   public String getRepltype() {
      return repltype;
   }

   public void setRepltype(String repltype) {
      this.repltype = repltype;
      this.repltypeNull = (repltype == null);
   }

   public boolean isRepltypeNull() {
      return repltypeNull;
   }

   public void setRepltypeNull() {
      this.repltype = null;
      this.repltypeNull = true;
   }

   public String getUpdatemethod() {
      return updatemethod;
   }

   public void setUpdatemethod(String updatemethod) {
      this.updatemethod = updatemethod;
      this.updatemethodNull = (updatemethod == null);
   }

   public boolean isUpdatemethodNull() {
      return updatemethodNull;
   }

   public void setUpdatemethodNull() {
      this.updatemethod = null;
      this.updatemethodNull = true;
   }

   /**
    * Stored as an int rather than a boolean, with no null flag, so a NULL column read back through
    * JDBC getInt arrives as 0.
    */
   public int getMbcsAutomappingOn() {
      return mbcsAutomappingOn;
   }

   public void setMbcsAutomappingOn(int mbcsAutomappingOn) {
      this.mbcsAutomappingOn = mbcsAutomappingOn;
   }

   public int getTableType() {
      return tableType;
   }

   public void setTableType(int tableType) {
      this.tableType = tableType;
   }

   public int getSourceTableType() {
      return sourceTableType;
   }

   public void setSourceTableType(int sourceTableType) {
      this.sourceTableType = sourceTableType;
   }

}
