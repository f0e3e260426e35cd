/*
 * Holds one customer database's connection settings as a serializable value object. It covers
 * generic host, port, credentials and schema, plus settings that apply only to particular database
 * products, and a group of character-encoding values. The short constructor fills the encoding
 * fields from TsProperties defaults through setEncodingDefaults. The long constructor takes the
 * encoding values explicitly, and clone uses it to copy the object. Most product-specific getters
 * and setters check TransformationServerProduct.getProduct() on every call, so under another
 * product a setter ignores its argument and a getter returns null or false whatever is stored.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.Serializable;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * A DataClass which contains database connection parameters.
 */
public final class CustomerDatabaseParams implements Serializable
{

   private static final long serialVersionUID = 1L;

   /**
    * Key names for the settings held below, for code that stores or loads these settings by name;
    * note that the value of ORACLE_TNS_NAME_FILE_LOCATION differs in wording from its constant
    * name.
    */
   public static final String CUSTOMER_DATABASE_ID = "customer_database_id"; 
   public static final String CUSTOMER_DATABASE_INSTALL_DIR = "customer_database_install_dir";
   public static final String CUSTOMER_DATABASE_INSTANCE = "customer_database_instance";
   public static final String CUSTOMER_DATABASE_DEFINED = "customer_database_defined";
   public static final String CUSTOMER_DATABASE_NAME = "customer_database_name";
   public static final String CUSTOMER_DATABASE_HOST = "customer_database_host";
   public static final String CUSTOMER_DATABASE_PORT = "customer_database_port";
   public static final String CUSTOMER_DATABASE_ADVANCED_PARAMS = "customer_database_advanced_params";
   public static final String CUSTOMER_DATABASE_USER = "customer_database_user";
   public static final String CUSTOMER_DATABASE_PASSWORD = "customer_database_password";
   public static final String METADATA_SCHEMA = "metadata_schema";
   public static final String ORACLE_TNS_NAME = "oracle_tns_name";       
   public static final String ORACLE_TNS_NAME_FILE_LOCATION = "oracle_tnsnames_file";
   public static final String ORACLE_TNS_DESCRIPTION = "oracle_tns_description";
   public static final String ORACLE_NAME_SID = "oracle_name_sid";
   public static final String SYBASE_OCS = "sybase_ocs";
   public static final String INFORMIX_SVRNAME = "informix_svrname";
   public static final String INFORMIX_CONNECTION_MANAGER_GROUP_NAME = "informix_connection_manager_group";   
   public static final String INFORMIX_SQLH_TYPE = "informix_sqlh_type";
   public static final String INFORMIX_SQLH_FILE = "informix_sqlh_file";
   public static final String NETEZZA_SERVERNAME = "netezza_servername";
   public static final String READ_ONLY_ACCESS_TO_DB = "read_only_access_to_db";
   public static final String ORACLE_ARCHIVE_LOGS_ONLY = "oracle_archive_logs_only"; 
   public static final String CONNECTION_URL = "connection_url";
   public static final String DRIVER_CLASS_NAME = "driver_class_name";
   public static final String DSJOB_PATH = "dsjob_path";
   public static final String DB_NATIONAL_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_ID = "database_national_native_default_character_encoding_internal_id";
   public static final String DB_NATIONAL_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_NAME = "database_national_native_default_character_encoding_internal_name";
   public static final String DB_DEFAULT_NATIONAL_CHARACTER_ENCODING = "database_default_national_character_encoding";
   public static final String DB_DEFAULT_NATIONAL_CHARACTER_ENCODING_INTERNAL = "database_default_national_character_encoding_internal";
   public static final String DB_DEFAULT_CHARACTER_ENCODING_INTERNAL = "database_default_character_encoding_internal";
   public static final String DB_DEFAULT_CHARACTER_ENCODING = "database_default_character_encoding";
   public static final String DB_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_ID = "database_native_default_character_encoding_internal_id";
   public static final String DB_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_NAME = "database_native_default_character_encoding_internal_name";
   public static final String DATABASE_NCHAR_SIZE = "database_nchar_size";
   public static final String JDBC_SUPPORTS_DB_NATIONAL_ENCODING="jdbc_supports_db_national_encoding";
   public static final String JDBC_SUPPORTS_DB_ENCODING="jdbc_supports_db_encoding";
   public static final String JDBC_CONVERSATION_DB_NATIONAL_ENCODING="jdbc_conversation_db_national_encoding";
   public static final String JDBC_CONVERSATION_DB_ENCODING="jdbc_conversation_db_encoding";   
   
   /**
    * Initial value of databaseId; both constructors overwrite it with their databaseId argument,
    * so an object only keeps 0 when 0 is passed.
    */
   public static int DEFAULT_DATABASE_ID = 0; 
   public static final String DEFAULT_DATABASE_NAME = "UNKNOWN";
   private int databaseId = DEFAULT_DATABASE_ID;
   private String installDir;
   /**
    * Set only by the constructors and has no setter, so it stays as constructed for the object's
    * life; clone passes it to the new object.
    */
   private final String instance;
   private String dbname;
   private String host;
   private String port;
   /**
    * This object's own copy of the Properties passed in, or null when null was given;
    * getAdvancedParams hands out a further copy rather than this reference.
    */
   private Properties advancedParams;
   private String user;
   /**
    * Stored as plain text; erasePassword replaces it with null, after which getPassword returns
    * null until setPassword is called again.
    */
   private String password;
   private String schema; 
   private String oraTnsName;
   private String oraTnsNameFileLocation;
   private String oraTnsDescription;
   /**
    * Stored as passed and read back through isOraSid; there is no setter and no product check on
    * it.
    */
   private boolean oraSid;
   /**
    * Like instance, fixed at construction with no setter; getSybaseOcs returns it without any
    * product check.
    */
   private final String sybaseOcs;
   private String ifmxSvrName;
   private String ifmxConnectionManagerGroupName;
   private String ifmxSqlhFile;
   /**
    * Starts as "FILE" and no constructor takes a value for it, so only setIfmxSqlhType (under
    * TSINFORMIX) changes it; because clone goes through a constructor, a copy holds "FILE" again.
    */
   private String ifmxSqlhType = "FILE";
   private String netezzaServerName;
   private String dsJobPath;
   private String connectionUrl;
   private String driverClassName;

   /**
    * Stored as given, but the getters report both flags only when the product is TSORACLE_REDO and
    * return false otherwise.
    */
   private boolean readOnlyAccessToDb;
   private boolean archiveOnlyMode;
   
   
   /**
    * Encoding settings, filled from TsProperties defaults by the short constructor or supplied
    * directly by the long one; their getters and setters have no product checks and no validation.
    */
   private int database_national_native_default_character_encoding_internal_id; 
   private String database_national_native_default_character_encoding_internal_name; 
   private String database_default_national_character_encoding; 
   private String database_default_national_character_encoding_internal; 
   private String database_default_character_encoding_internal; 
   private String database_default_character_encoding; 
   private int database_native_default_character_encoding_internal_id ; 
   private String database_native_default_character_encoding_internal_name; 
   private int database_nchar_size;
   
   /**
    * Builds the params without encoding details, which setEncodingDefaults fills at the end. The
    * argument order puts the tnsnames file location before the TNS name, which is easy to swap
    * since both are Strings. ifmxSqlhType keeps its "FILE" starting value because no argument sets
    * it.
    */
   public CustomerDatabaseParams(int databaseId,String installDir, String instance, String name, String host, String port, Properties advancedParams, String user, String password, String schema, 
      String oraTnsNameFileLocation, String oraTnsName, String oraTnsDescription, boolean oraSid,
      String sybaseOcs,
      String ifmxSvrName, String ifmxConnectionManagerGroupName, String ifmxSqlhFile, String netezzaServerName, boolean readOnlyAccessToDb, boolean archiveOnlyMode, String dsJobPath, String connectionUrl,
      String jdbcDriverClassName)
   {
      super();

      this.databaseId = databaseId;
      this.installDir = installDir;
      this.instance = instance;
      // Uses setDbName, which only stores the name, so the result is the same as assigning dbname
      // directly.
      setDbName(name);
      this.host = host;
      this.port = port;
      this.sybaseOcs = sybaseOcs;
      // Clones the caller's Properties so later changes to the caller's object do not reach this
      // one; a null argument stays null and getAdvancedParams then also returns null.
      this.advancedParams = (advancedParams == null ? null : (Properties)advancedParams.clone());
      this.user = user;
      this.password = password;
      this.schema = schema;
      this.oraTnsNameFileLocation = oraTnsNameFileLocation;
      this.oraTnsName = oraTnsName;
      this.oraTnsDescription = oraTnsDescription;
      this.oraSid = oraSid;
      this.ifmxSvrName = ifmxSvrName;
      this.ifmxConnectionManagerGroupName = ifmxConnectionManagerGroupName;
      this.ifmxSqlhFile = ifmxSqlhFile;
      this.netezzaServerName = netezzaServerName;
      this.readOnlyAccessToDb = readOnlyAccessToDb;
      this.archiveOnlyMode = archiveOnlyMode;
      this.dsJobPath = dsJobPath;
      this.connectionUrl = connectionUrl;
      this.driverClassName= jdbcDriverClassName;
      
      // Without this call the three int encoding fields would stay 0 and the six String fields
      // null, since no constructor argument sets them here.
      setEncodingDefaults();
   }
   
   private void setEncodingDefaults() 
   {
      // The cast (int)(long) first casts the returned Object to Long and unboxes it, then narrows
      // to int. A default held as an Integer throws ClassCastException, and a null default throws
      // NullPointerException. A long outside the int range keeps only its low 32 bits, so
      // 4294967297L becomes 1.
      database_national_native_default_character_encoding_internal_id = (int)  (long) TsProperties.DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID.getDefaultValue();
      database_national_native_default_character_encoding_internal_name = (String)TsProperties.DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME.getDefaultValue();
      database_default_national_character_encoding=(String)  TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING.getDefaultValue(); 
      database_default_national_character_encoding_internal=   (String)TsProperties.DETECTED_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING.getDefaultValue();
      database_default_character_encoding_internal = (String) TsProperties.DETECTED_DATABASE_DEFAULT_CHARACTER_ENCODING.getDefaultValue();
      database_default_character_encoding = (String) TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING.getDefaultValue();
      database_native_default_character_encoding_internal_id =(int)  (long) TsProperties.DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID.getDefaultValue();
      database_native_default_character_encoding_internal_name = (String)TsProperties.DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME.getDefaultValue();
      database_nchar_size = (int)(long)TsProperties.DATABASE_NCHAR_SIZE.getDefaultValue();
   }

   /**
    * Takes every field, including the encoding settings, which are stored exactly as given with no
    * TsProperties defaults applied; clone relies on this form. Like the short constructor, it
    * leaves ifmxSqlhType at "FILE".
    */
   public CustomerDatabaseParams(int databaseId,String installDir, String instance, String name, String host, String port, Properties advancedParams, String user, String password, String schema, 
         String oraTnsNameFileLocation, String oraTnsName, String oraTnsDescription, boolean oraSid,
         String sybaseOcs,
         String ifmxSvrName, String ifmxConnectionManagerGroupName, String ifmxSqlhFile, String netezzaServerName, boolean readOnlyAccessToDb, boolean archiveOnlyMode, String dsJobPath, String connectionUrl,
         String jdbcDriverClassName,
         
         int database_national_native_default_character_encoding_internal_id, 
         String database_national_native_default_character_encoding_internal_name,
         String database_default_national_character_encoding, 
         String database_default_national_character_encoding_internal, 
         String database_default_character_encoding_internal, 
         String database_default_character_encoding, 
         int database_native_default_character_encoding_internal_id, 
         String database_native_default_character_encoding_internal_name, 
         int database_nchar_size)
      {
         super();
   
         this.databaseId = databaseId;
         this.installDir = installDir;
         this.instance = instance;
         setDbName(name);
         this.host = host;
         this.port = port;
         this.sybaseOcs = sybaseOcs;
         this.advancedParams = (advancedParams == null ? null : (Properties)advancedParams.clone());
         this.user = user;
         this.password = password;
         this.schema = schema;
         this.oraTnsNameFileLocation = oraTnsNameFileLocation;
         this.oraTnsName = oraTnsName;
         this.oraTnsDescription = oraTnsDescription;
         this.oraSid = oraSid;
         this.ifmxSvrName = ifmxSvrName;
         this.ifmxConnectionManagerGroupName = ifmxConnectionManagerGroupName;
         this.ifmxSqlhFile = ifmxSqlhFile;
         this.netezzaServerName = netezzaServerName;
         this.readOnlyAccessToDb = readOnlyAccessToDb;
         this.archiveOnlyMode = archiveOnlyMode;
         this.dsJobPath = dsJobPath;
         this.connectionUrl = connectionUrl;
         this.driverClassName= jdbcDriverClassName;
         
         // The parameters shadow the fields of the same name, so the this. prefix is required;
         // without it each line would assign a parameter to itself and the fields would keep their
         // zero or null values.
         this.database_national_native_default_character_encoding_internal_id=database_national_native_default_character_encoding_internal_id;
         this.database_national_native_default_character_encoding_internal_name=database_national_native_default_character_encoding_internal_name;
         this.database_default_national_character_encoding=database_default_national_character_encoding;
         this.database_default_national_character_encoding_internal=database_default_national_character_encoding_internal;
         this.database_default_character_encoding_internal=database_default_character_encoding_internal;
         this.database_default_character_encoding=database_default_character_encoding;
         this.database_native_default_character_encoding_internal_id=database_native_default_character_encoding_internal_id;
         this.database_native_default_character_encoding_internal_name=database_native_default_character_encoding_internal_name;
         this.database_nchar_size=database_nchar_size;
      }   
   
   public String getPassword()
   {
      return password;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }
   
   public String getUser()
   {
      return user;
   }

   public void setUser(String user)
   {
      this.user = user;
   }

   public String getSchema()
   {
      return schema;
   }
   
   /**
    * Clones on every call so that edits by the caller never change the stored settings; returns
    * null when no advanced parameters were supplied.
    */
   public Properties getAdvancedParams()
   {
      if (advancedParams != null) {
         return (Properties)advancedParams.clone();
      } else {
         return null;
      }
   }

   /** Returns true if the customer database is on the same computer as the server.
    */
   public boolean isLocalEnvironment() throws EnvironmentUserException
   {
      // Asks TSUtils.isLocalHost whether the stored host refers to this machine. The two network
      // exceptions are rethrown as EnvironmentUserException with different message keys, each
      // carrying the product name and keeping the original exception as its cause.
      boolean isLocalComputer = false;
      try
      {
         isLocalComputer = TSUtils.isLocalHost(host);
      } catch (SocketException e) {
         throw new  EnvironmentUserException(new LocalizableString(ResourceKey.CustomerDatabaseParams_NetworkProblem,TransformationServerProduct.getProductName()),e);
      }     
      catch (UnknownHostException e)
      {
         throw new  EnvironmentUserException(new LocalizableString(ResourceKey.CustomerDatabaseParams_NetworkProblemHostName,TransformationServerProduct.getProductName()),e);
      }
      return isLocalComputer;
   }

   /**
    * Plain negation of isLocalEnvironment, so it does the same host check and throws the same
    * EnvironmentUserException on network failure.
    */
   public boolean isRemoteEnvironment() throws EnvironmentUserException
   {
      return !isLocalEnvironment();
   }

   public String getName()
   {
      return dbname;
   }

   /**
    * Same effect as setDbName; neither checks the product, unlike setOracleDatabaseName, which
    * only acts for the two Oracle products.
    */
   public void setName(String name) 
   {
      dbname = name;
   }
   
   public String getPort()
   {
      return port;
   }
   
   /**
    * Clears only this object's reference; clones made earlier still hold the password they were
    * given.
    */
   public void erasePassword()
   {
      password = null;
   }

   public String getHost()
   {
      return host;
   }
   
   public String getInstallDir() 
   {
      return installDir;
   }
   
   public String getOraTnsNameFileLocation()
   {
      return oraTnsNameFileLocation;
   }

   public void setOraTnsNameFileLocation(String oraTnsNameFileLocation) 
   {
      this.oraTnsNameFileLocation = oraTnsNameFileLocation;
   }

   public String getOraTnsName()
   {
      return oraTnsName;
   }

   public String getOraTnsDescription()
   {
      return oraTnsDescription;
   }

   public boolean isOraSid()
   {
      return oraSid;
   }

   /**
    * Ignores its argument unless the running product is TSINFORMIX.
    */
   public void setIfmxSvrName(String ifmxSvrName)
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
      {
         this.ifmxSvrName = ifmxSvrName;
      }
   }

   /**
    * Readable under TSINFORMIX and also when isNetezzaDR() is true, while the setter accepts
    * values only under TSINFORMIX; under Netezza DR the getter therefore returns whatever the
    * constructor stored.
    */
   public String getIfmxSvrName()
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX ||
          TransformationServerProduct.isNetezzaDR())
      {
         return ifmxSvrName;
      } else {
         return null;
      }
   }
   
   /**
    * The remaining Informix accessors share one rule: both getter and setter act only under
    * TSINFORMIX. Under any other product, setters do nothing and getters return null, even when a
    * constructor stored a value.
    */
   public void setIfmxConnectionManagerGroupName(String ifmxConnectionManagerGroupName) 
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
      {
         this.ifmxConnectionManagerGroupName = ifmxConnectionManagerGroupName;
      }
   }

   public String getIfmxConnectionManagerGroupName()
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
      {
         return ifmxConnectionManagerGroupName;
      } else {
         return null;
      }
   }
   
   public void setIfmxSqlhFile(String ifmxSqlhFile)
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
      {
         this.ifmxSqlhFile = ifmxSqlhFile;
      }
   }
   
   public String getIfmxSqlhFile()
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
      {
         return ifmxSqlhFile;
      } else {
         return null;
      }
   }
   
   public void setIfmxSqlhType(String ifmxSqlhType) 
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
      {
         this.ifmxSqlhType = ifmxSqlhType;
      }
   }
   
   public String getIfmxSqlhType()
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
      {
         return ifmxSqlhType;
      } else {
         return null;
      }
   }
   
   /**
    * Returned only under NetezzaCDC; with no setter, the constructor argument is the only source
    * of this value.
    */
   public String getNetezzaServerName()
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
      {
         return netezzaServerName;         
      } else {
         return null;
      }
   }
   
   /**
    * Reads as false under every product except TSORACLE_REDO, whatever value was stored;
    * readOnlyAccessToDb has no setter.
    */
   public boolean getReadOnlyAccessToDb()
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
      {
         return readOnlyAccessToDb;         
      } else {
         return false;
      }
   }
   
   public boolean getArchiveOnlyMode()
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
      {
         return archiveOnlyMode;
      } else {
         return false;
      }
   }
   
   /**
    * Argument ignored unless the product is TSORACLE_REDO, so under another product
    * getArchiveOnlyMode stays false and the stored value is unchanged.
    */
   public void setArchiveOnlyMode(boolean archiveModeOnly)
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
      {
         this.archiveOnlyMode = archiveModeOnly;         
      }
   }
   
   /**
    * Changes the name only under TSORACLE_REDO or TSORACLE_TRIGGER; under other products the call
    * does nothing, while setName and setDbName apply under any product.
    */
   public void setOracleDatabaseName(String dbName)
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO || TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER )
      {
         setDbName(dbName);         
      }
   }
   
   /**
    * Only under NetezzaCDC does this change the schema; getSchema has no product check and returns
    * the stored value under any product.
    */
   public void setSchemaName(String schemaName)
   {
      if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
      {
         this.schema=schemaName;
      }
   }
   
   public final String getInstance()
   {
      return instance;
   }
   
   public final String getSybaseOcs(){
      return sybaseOcs;
   }
   
   /**
    * Readable only under TSDS; under other products it returns null even when a path was stored.
    */
   public String getDsJobPath() {
      if (TransformationServerProduct.TSDS == TransformationServerProduct.getProduct())
      {
         return dsJobPath;
      } else {
         return null;
      }
   }
   
   /**
    * Under other products the argument is dropped without notice, so the stored path stays
    * unchanged.
    */
   public void setDsJobPath(String dsJobPath) {
      if (TransformationServerProduct.TSDS == TransformationServerProduct.getProduct())
      {
         this.dsJobPath = dsJobPath;         
      }
   }

   public String getConnectionUrl() {
      return connectionUrl;
   }
   
   public void setConnectionUrl(String connectionUrl) {
      this.connectionUrl = connectionUrl;
   }
   
   public String getDriverClassName() 
   {
      return driverClassName;
   }

   public void setDriverClassName(String jdbcDriverClassName) 
   {
      this.driverClassName = jdbcDriverClassName;
   }
   
   /**
    * Builds a new object through the full constructor instead of Object.clone, so the class needs
    * no Cloneable interface. That constructor clones advancedParams again and the encoding fields
    * carry over unchanged. ifmxSqlhType is not passed, so the copy holds "FILE" whatever this
    * object had. Strings are shared, which is harmless because they are immutable.
    */
   @Override
   public CustomerDatabaseParams clone()
   {
      return new CustomerDatabaseParams(databaseId,installDir, instance, getName(), host, port, advancedParams, user, password, schema,
            oraTnsNameFileLocation,oraTnsName,oraTnsDescription,oraSid,sybaseOcs,ifmxSvrName,ifmxConnectionManagerGroupName,ifmxSqlhFile,netezzaServerName,readOnlyAccessToDb,archiveOnlyMode,dsJobPath, connectionUrl,
            driverClassName,
            database_national_native_default_character_encoding_internal_id,
            database_national_native_default_character_encoding_internal_name,
            database_default_national_character_encoding,
            database_default_national_character_encoding_internal,
            database_default_character_encoding_internal,
            database_default_character_encoding,
            database_native_default_character_encoding_internal_id,
            database_native_default_character_encoding_internal_name,
            database_nchar_size
            );
   }

   public void setDbName(String name)
   {
      this.dbname = name;
   }

   /**
    * The encoding accessors below are plain field reads and writes: ids and the nchar size are
    * ints, names are Strings, and nothing checks their range or the product.
    */
   public void setDatabaseNationalNativeDefaultCharacterEncodingInternalId(int encoding)
   {
      this.database_national_native_default_character_encoding_internal_id= encoding;
   }
   
   public int getDatabaseNationalNativeDefaultCharacterEncodingInternalId()
   {
      return database_national_native_default_character_encoding_internal_id;
   }

   public void setDatabaseNationalNativeDefaultCharacterEncodingInternalName(String encoding)
   {
      this.database_national_native_default_character_encoding_internal_name= encoding;
   }
   
   
   public String getDatabaseNationalNativeDefaultCharacterEncodingInternalName()
   {
      return database_national_native_default_character_encoding_internal_name;
   }
   
   public void setDatabaseDefaultNationalCharacterEncoding(String encoding)
   {
      this.database_default_national_character_encoding=encoding;
   }
   
   public String getDatabaseDefaultNationalCharacterEncoding()
   {
      return database_default_national_character_encoding;
   }
   
   public void setDatabaseDefaultCharacterEncodingInternal(String encoding)
   {
      this.database_default_character_encoding_internal=encoding;
   }
   
   public String getDatabaseDefaultCharacterEncodingInternal()
   {
      return database_default_character_encoding_internal;
   }

   public void setDatabaseDefaultCharacterEncoding(String encoding)
   {
      this.database_default_character_encoding=encoding;
   }
   
   public String getDatabaseDefaultCharacterEncoding()
   {
      return database_default_character_encoding;
   }

   public void setDatabaseNativeDefaultCharacterEncodingInternalId(int encoding)
   {
      this.database_native_default_character_encoding_internal_id=encoding;
   }
   
   public int getDatabaseNativeDefaultCharacterEncodingInternalId()
   {
      return database_native_default_character_encoding_internal_id;
   }

   public void setDatabaseNativeDefaultCharacterEncodingInternalName(String encoding)
   {
      this.database_native_default_character_encoding_internal_name=encoding;
   }
   
   public String getDatabaseNativeDefaultCharacterEncodingInternalName()
   {
      return database_native_default_character_encoding_internal_name;
   }

   public void setDatabaseNcharSize(int database_nchar_size)
   {
     this.database_nchar_size = database_nchar_size;
   }
   public int getDatabaseNcharSize()
   {
     return database_nchar_size;
   }

   public void setDatabaseDefaultNationalCharacterEncodingInternal(String encoding)
   {
      this.database_default_national_character_encoding_internal=encoding;
   }
   
   public String getDatabaseDefaultNationalCharacterEncodingInternal()
   {
      return database_default_national_character_encoding_internal;
   }
   
   /**
    * A CustomerDatabaseParamsSet indexes entries by the id and name they had when the set was
    * built, so changing either afterwards leaves that set's lookup maps keyed by the old values.
    */
   public void setDatabaseId(int databaseId)
   {
      this.databaseId = databaseId;
   }
   public int getDatabaseId()
   {
      return databaseId;
   }   
}
