/*
 * Holds the connection settings and character-encoding settings for one customer database in a
 * mutable, serializable value object. The shorter constructor seeds the nine encoding fields from
 * TsProperties default values. The longer constructor takes them as arguments, and clone() goes
 * through it so that copies keep them. Many Informix, Netezza, Oracle, dsJobPath and archive-mode
 * accessors consult TransformationServerProduct on every call, so what a getter returns and
 * whether a setter stores anything depend on the product current at that moment, not at
 * construction. The advancedParams table is copied on the way in and on the way out.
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
 * Connection and encoding parameters of the customer database.
 */
public final class CustomerDatabaseParams implements Serializable
{
    /**
     * With an explicit fixed value, Java serialization does not derive an id from the class shape,
     * so added or removed fields do not by themselves make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String keys for the settings held below; no code in this class reads them, so they matter
     * only to callers that look settings up by these exact strings.
     */
    public final static String CUSTOMER_DATABASE_ID = "customer_database_id";

    public final static String CUSTOMER_DATABASE_INSTALL_DIR =
        "customer_database_install_dir";

    public final static String CUSTOMER_DATABASE_INSTANCE =
        "customer_database_instance";

    public final static String CUSTOMER_DATABASE_DEFINED =
        "customer_database_defined";

    public final static String CUSTOMER_DATABASE_NAME =
        "customer_database_name";

    public final static String CUSTOMER_DATABASE_HOST =
        "customer_database_host";

    public final static String CUSTOMER_DATABASE_PORT =
        "customer_database_port";

    public final static String CUSTOMER_DATABASE_ADVANCED_PARAMS =
        "customer_database_advanced_params";

    public final static String CUSTOMER_DATABASE_USER =
        "customer_database_user";

    public final static String CUSTOMER_DATABASE_PASSWORD =
        "customer_database_password";

    public final static String METADATA_SCHEMA = "metadata_schema";

    public final static String ORACLE_TNS_NAME = "oracle_tns_name";

    /**
     * The value "oracle_tnsnames_file" is not spelled like the constant's name, so lookups must go
     * through the constant rather than a guessed string.
     */
    public final static String ORACLE_TNS_NAME_FILE_LOCATION =
        "oracle_tnsnames_file";

    public final static String ORACLE_TNS_DESCRIPTION =
        "oracle_tns_description";

    public final static String ORACLE_NAME_SID = "oracle_name_sid";

    public final static String SYBASE_OCS = "sybase_ocs";

    public final static String INFORMIX_SVRNAME = "informix_svrname";

    public final static String INFORMIX_CONNECTION_MANAGER_GROUP_NAME =
        "informix_connection_manager_group";

    public final static String INFORMIX_SQLH_TYPE = "informix_sqlh_type";

    public final static String INFORMIX_SQLH_FILE = "informix_sqlh_file";

    public final static String NETEZZA_SERVERNAME = "netezza_servername";

    public final static String READ_ONLY_ACCESS_TO_DB = "read_only_access_to_db";

    public final static String ORACLE_ARCHIVE_LOGS_ONLY =
        "oracle_archive_logs_only";

    public final static String CONNECTION_URL = "connection_url";

    public final static String DRIVER_CLASS_NAME = "driver_class_name";

    public final static String DSJOB_PATH = "dsjob_path";

    /**
     * Each encoding key's value spells the matching field name below exactly; for example,
     * "database_nchar_size" pairs with the field database_nchar_size.
     */
    public final static String DB_NATIONAL_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_ID =
        "database_national_native_default_character_encoding_internal_id";

    public final static String DB_NATIONAL_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_NAME =
        "database_national_native_default_character_encoding_internal_name";

    public final static String DB_DEFAULT_NATIONAL_CHARACTER_ENCODING =
        "database_default_national_character_encoding";

    public final static String DB_DEFAULT_NATIONAL_CHARACTER_ENCODING_INTERNAL =
        "database_default_national_character_encoding_internal";

    public final static String DB_DEFAULT_CHARACTER_ENCODING_INTERNAL =
        "database_default_character_encoding_internal";

    public final static String DB_DEFAULT_CHARACTER_ENCODING =
        "database_default_character_encoding";

    public final static String DB_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_ID =
        "database_native_default_character_encoding_internal_id";

    public final static String DB_NATIVE_DEFAULT_CHARACTER_ENCODING_INTERNAL_NAME =
        "database_native_default_character_encoding_internal_name";

    public final static String DATABASE_NCHAR_SIZE = "database_nchar_size";

    public final static String JDBC_SUPPORTS_DB_NATIONAL_ENCODING =
        "jdbc_supports_db_national_encoding";

    public final static String JDBC_SUPPORTS_DB_ENCODING =
        "jdbc_supports_db_encoding";

    public final static String JDBC_CONVERSATION_DB_NATIONAL_ENCODING =
        "jdbc_conversation_db_national_encoding";

    public final static String JDBC_CONVERSATION_DB_ENCODING =
        "jdbc_conversation_db_encoding";

    /**
     * The nine encoding fields come either from TsProperties default values (shorter constructor)
     * or straight from arguments (longer constructor and clone), and afterwards only from their
     * setters.
     */
    private int database_national_native_default_character_encoding_internal_id;
    private String database_national_native_default_character_encoding_internal_name;
    private String database_default_national_character_encoding;
    private String database_default_national_character_encoding_internal;
    private String database_default_character_encoding_internal;
    private String database_default_character_encoding;
    private int database_native_default_character_encoding_internal_id;
    private String database_native_default_character_encoding_internal_name;
    private int database_nchar_size;

    // Default values
    public final static int DEFAULT_DATABASE_ID = 0;

    public final static String DEFAULT_DATABASE_NAME = "UNKNOWN";

    /**
     * Each constructor overwrites this initializer with its databaseId argument, so
     * DEFAULT_DATABASE_ID matters only when a caller passes it.
     */
    private int databaseId = DEFAULT_DATABASE_ID;

    private String installDir;
    /**
     * instance and sybaseOcs are final and have no setters, so only a constructor fixes them and
     * clone passes them on unchanged.
     */
    private final String instance;
    private String dbname;
    private String host;
    private String port;
    /**
     * May be null; the constructors keep null as null instead of creating an empty table, and
     * getAdvancedParams then returns null as well.
     */
    private Properties advancedParams;
    private String user;
    private String password;

    private String schema;

    private String oraTnsName;
    private String oraTnsNameFileLocation;
    private String oraTnsDescription;
    /**
     * Fixed by the constructor; only isOraSid exposes it.
     */
    private boolean oraSid;

    private final String sybaseOcs;

    private String ifmxSvrName;

    private String ifmxConnectionManagerGroupName;
    private String ifmxSqlhFile;
    /**
     * No constructor takes this value. Every new instance starts with "FILE" until setIfmxSqlhType
     * stores another under product 11. clone() copies the stored value.
     */
    private String ifmxSqlhType = "FILE";

    private String netezzaServerName;

    private String dsJobPath;

    private String connectionUrl;
    private String driverClassName;

    /**
     * Has no setter, so it stays as constructed; usesMetadataTablesInCustomerDb reads it.
     */
    private boolean readOnlyAccessToDb;
    /**
     * The constructors store this value whatever the product, but getArchiveOnlyMode reports false
     * whenever the product does not support archive-only mode.
     */
    private boolean archiveOnlyMode;

    /**
     * Takes no encoding values: after the connection fields are stored, setEncodingDefaults fills
     * all nine encoding fields. ifmxSqlhType keeps its "FILE" initializer.
     */
    public CustomerDatabaseParams(final int databaseId,
                                  final String installDir,
                                  final String instance,
                                  final String name,
                                  final String host,
                                  final String port,
                                  final Properties advancedParams,
                                  final String user,
                                  final String password,
                                  final String schema,
                                  final String oraTnsNameFileLocation,
                                  final String oraTnsName,
                                  final String oraTnsDescription,
                                  final boolean oraSid,
                                  final String sybaseOcs,
                                  final String ifmxSvrName,
                                  final String ifmxConnectionManagerGroupName,
                                  final String ifmxSqlhFile,
                                  final String netezzaServerName,
                                  final boolean readOnlyAccessToDb,
                                  final boolean archiveOnlyMode,
                                  final String dsJobPath,
                                  final String connectionUrl,
                                  final String jdbcDriverClassName)
    {
        super();
        this.databaseId = databaseId;
        this.installDir = installDir;
        this.instance = instance;
        setDbName(name);
        this.host = host;
        this.port = port;
        this.sybaseOcs = sybaseOcs;

        // Stores a separate Properties table, so later puts or removes on the caller's table do
        // not reach this object.
        if (advancedParams == null)
            this.advancedParams = null;
        else
            this.advancedParams = (Properties)advancedParams.clone();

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
        this.driverClassName = jdbcDriverClassName;

        // Runs last but touches only the encoding fields, so its place among the assignments does
        // not change the result.
        setEncodingDefaults();
    }

    /**
     * Copies the default value of each matching TsProperties entry into the encoding fields,
     * without reading any stored property values.
     */
    private void setEncodingDefaults()
    {
        // The default must be a Long, or the cast throws ClassCastException. intValue keeps only
        // the low 32 bits, so a default of 4294967297L would become 1.
        database_national_native_default_character_encoding_internal_id =
            ((Long)TsProperties.DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID.getDefaultValue()).intValue();

        database_national_native_default_character_encoding_internal_name =
            (String)TsProperties.DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME.getDefaultValue();

        database_default_national_character_encoding =
            (String)TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING.getDefaultValue();

        database_default_national_character_encoding_internal =
            (String)TsProperties.DETECTED_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING.getDefaultValue();

        database_default_character_encoding_internal =
            (String)TsProperties.DETECTED_DATABASE_DEFAULT_CHARACTER_ENCODING.getDefaultValue();

        database_default_character_encoding =
            (String)TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING.getDefaultValue();

        database_native_default_character_encoding_internal_id =
            ((Long)TsProperties.DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID.getDefaultValue()).intValue();

        database_native_default_character_encoding_internal_name =
            (String)TsProperties.DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME.getDefaultValue();

        database_nchar_size =
            ((Long)TsProperties.DATABASE_NCHAR_SIZE.getDefaultValue()).intValue();
    }

    /**
     * Stores every encoding value exactly as given, nulls included, and does not call
     * setEncodingDefaults; clone relies on this to carry the encoding state over.
     */
    public CustomerDatabaseParams(final int databaseId,
                                  final String installDir,
                                  final String instance,
                                  final String name,
                                  final String host,
                                  final String port,
                                  final Properties advancedParams,
                                  final String user,
                                  final String password,
                                  final String schema,
                                  final String oraTnsNameFileLocation,
                                  final String oraTnsName,
                                  final String oraTnsDescription,
                                  final boolean oraSid,
                                  final String sybaseOcs,
                                  final String ifmxSvrName,
                                  final String ifmxConnectionManagerGroupName,
                                  final String ifmxSqlhFile,
                                  final String netezzaServerName,
                                  final boolean readOnlyAccessToDb,
                                  final boolean archiveOnlyMode,
                                  final String dsJobPath,
                                  final String connectionUrl,
                                  final String driverClassName,
                                  final int database_national_native_default_character_encoding_internal_id,
                                  final String database_national_native_default_character_encoding_internal_name,
                                  final String database_default_national_character_encoding,
                                  final String database_default_national_character_encoding_internal,
                                  final String database_default_character_encoding_internal,
                                  final String database_default_character_encoding,
                                  final int database_native_default_character_encoding_internal_id,
                                  final String database_native_default_character_encoding_internal_name,
                                  final int database_nchar_size)
    {
        super();
        this.databaseId = databaseId;
        this.installDir = installDir;
        this.instance = instance;
        setDbName(name);
        this.host = host;
        this.port = port;
        this.sybaseOcs = sybaseOcs;

        if (advancedParams == null)
            this.advancedParams = null;
        else
            this.advancedParams = (Properties)advancedParams.clone();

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
        this.driverClassName = driverClassName;

        this.database_national_native_default_character_encoding_internal_id =
            database_national_native_default_character_encoding_internal_id;
        this.database_national_native_default_character_encoding_internal_name =
            database_national_native_default_character_encoding_internal_name;
        this.database_default_national_character_encoding =
            database_default_national_character_encoding;
        this.database_default_national_character_encoding_internal =
            database_default_national_character_encoding_internal;
        this.database_default_character_encoding_internal =
            database_default_character_encoding_internal;
        this.database_default_character_encoding =
            database_default_character_encoding;
        this.database_native_default_character_encoding_internal_id =
            database_native_default_character_encoding_internal_id;
        this.database_native_default_character_encoding_internal_name =
            database_native_default_character_encoding_internal_name;
        this.database_nchar_size =
            database_nchar_size;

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
     * Returns a fresh copy on each call, so a caller that modifies the result leaves this object's
     * table unchanged. It returns null when none was given.
     */
    public Properties getAdvancedParams()
    {
        if (advancedParams != null)
            return (Properties)advancedParams.clone();

        return null;
    }

    /**
     * Decides locality from the stored host alone through TSUtils.isLocalHost. Network failures
     * are wrapped in EnvironmentUserException rather than reported as false.
     */
    public boolean isLocalEnvironment() throws EnvironmentUserException
    {
        boolean isLocalComputer = false;

        try
        {
            isLocalComputer = TSUtils.isLocalHost(this.host);
        }
        catch (SocketException e)
        {
            // The socket failure and the host-name failure use different resource keys, so the
            // user sees which one occurred. Both messages include the product name and keep the
            // original exception as the cause.
            throw new EnvironmentUserException( new LocalizableString(
                                                                     ResourceKey.CustomerDatabaseParams_NetworkProblem,
                                                                     TransformationServerProduct.getProductName()),
                                                e );
        }
        catch (UnknownHostException e)
        {
            throw new EnvironmentUserException( new LocalizableString(
                                                                     ResourceKey.CustomerDatabaseParams_NetworkProblemHostName,
                                                                     TransformationServerProduct.getProductName()),
                                                e );
        }

        return isLocalComputer;
    }

    /**
     * The negation of isLocalEnvironment; a lookup failure propagates as the same exception
     * instead of counting as remote.
     */
    public boolean isRemoteEnvironment() throws EnvironmentUserException
    {
        return !(isLocalEnvironment());
    }

    public String getName()
    {
        return this.dbname;
    }

    /**
     * Writes the same field as setDbName, without the product check that setOracleDatabaseName
     * applies.
     */
    public void setName(String name)
    {
        this.dbname = name;
    }

    public String getPort()
    {
        return port;
    }

    /**
     * After this, getPassword returns null until setPassword is called, and a clone taken
     * afterwards carries null as well.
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

    /**
     * @return Returns the oraTnsNameFileLocation.
     */
    public String getOraTnsNameFileLocation()
    {
        return oraTnsNameFileLocation;
    }

    /**
     * @param oraTnsNameFileLocation The oraTnsNameFileLocation to set.
     */
    public void setOraTnsNameFileLocation(String oraTnsNameFileLocation)
    {
        this.oraTnsNameFileLocation = oraTnsNameFileLocation;
    }

    /**
     * @return Returns the oraTnsName.
     */
    public String getOraTnsName()
    {
        return oraTnsName;
    }

    /**
     * @return Returns the oraTnsDescription.
     */
    public String getOraTnsDescription()
    {
        return oraTnsDescription;
    }

    /**
     * @return Returns the oraSid.
     */
    public boolean isOraSid()
    {
        return oraSid;
    }

    /**
     * Under any product other than TSINFORMIX the call is silently ignored and the old value
     * stays.
     */
    public void setIfmxSvrName(String theIfmxSvrName)
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
        {
            this.ifmxSvrName = theIfmxSvrName;
        }
    }

    /**
     * @return Returns the ifmxSvrName.
     */
    public String getIfmxSvrName()
    {
        // Also answers under isNetezzaDR, where the setter stores nothing, so in that case the
        // value can only come from a constructor.
        if ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX) ||
            (TransformationServerProduct.isNetezzaDR()))
        {
            return ifmxSvrName;
        }
        else
        {
            return null;
        }
    }

    /**
     * Silently ignored unless the product is TSINFORMIX; the matching getter returns null under
     * other products.
     */
    public void setIfmxConnectionManagerGroupName(String theIfmxConnectionManagerGroupName)
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
        {
            this.ifmxConnectionManagerGroupName = theIfmxConnectionManagerGroupName;
        }
    }

    /**
     * @return Returns the ifmxConnectionManagerGroupName.
     */
    public String getIfmxConnectionManagerGroupName()
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
        {
            return ifmxConnectionManagerGroupName;
        }
        else
        {
            return null;
        }
    }

    /**
     * Silently ignored unless the product is TSINFORMIX, so a value stored earlier under another
     * product stays.
     */
    public void setIfmxSqlhFile(String theIfmxSqlhFile)
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
        {
            this.ifmxSqlhFile = theIfmxSqlhFile;
        }
    }

    /**
     * @return Returns the ifmxSqlhFile.
     */
    public String getIfmxSqlhFile()
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
        {
            return ifmxSqlhFile;
        }
        else
        {
            return null;
        }
    }

    /**
     * Stores only under TSINFORMIX; otherwise the initial "FILE" or the value set earlier remains.
     */
    public void setIfmxSqlhType(String theIfmxSqlhType)
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
        {
            this.ifmxSqlhType = theIfmxSqlhType;
        }
    }

    /**
     * Returns null under other products, even though a value such as "FILE" is still held.
     */
    public String getIfmxSqlhType()
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
        {
            return ifmxSqlhType;
        }
        else
        {
            return null;
        }
    }

    /**
     * There is no setter, so the value comes only from a constructor, and it is visible only while
     * the product is NetezzaCDC.
     */
    public String getNetezzaServerName()
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
        {
            return netezzaServerName;
        }
        else
        {
            return null;
        }
    }

    public boolean getReadOnlyAccessToDb()
    {
        return readOnlyAccessToDb;
    }

    /**
     * Db2Z always answers false; otherwise the answer is the inverse of read-only access. For
     * example, readOnlyAccessToDb false on a non-Db2Z product gives true.
     */
    public boolean usesMetadataTablesInCustomerDb()
    {
        if (TransformationServerProduct.isDb2Z())
        {
            return false;
        }
        else
        {
            return !(getReadOnlyAccessToDb());
        }
    }

    /**
     * Returns false without reading the field when archive-only mode is unsupported, so a true
     * stored by a constructor stays hidden.
     */
    public boolean getArchiveOnlyMode()
    {
        if (TransformationServerProduct.isArchiveOnlyModeSupported())
        {
            return archiveOnlyMode;
        }
        else
        {
            return false;
        }
    }

    /**
     * Ignored when unsupported, so toggling it under such a product has no effect even after the
     * product changes.
     */
    public void setArchiveOnlyMode(boolean archiveModeOnly)
    {
        if (TransformationServerProduct.isArchiveOnlyModeSupported())
        {
            this.archiveOnlyMode = archiveModeOnly;
        }
    }

    /**
     * Stores the name only for TSORACLE_REDO or TSORACLE_TRIGGER; under other products the call
     * does nothing, unlike setName or setDbName.
     */
    public void setOracleDatabaseName(String theDatabaseName)
    {
        if ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) || (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER))
        {
            setDbName(theDatabaseName);
        }
    }

    /**
     * The only way to change schema after construction, and it works only under NetezzaCDC.
     */
    public void setSchemaName(String theSchema)
    {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
        {
            this.schema = theSchema;
        }
    }

    /** Returns the database instance. */
    public final String getInstance()
    {
        return instance;
    }

    public final String getSybaseOcs()
    {
        return sybaseOcs;
    }

    /**
     * Compares in the opposite order from the other gated accessors, with the same result:
     * dsJobPath is visible only under TSDS.
     */
    public String getDsJobPath()
    {
        if (TransformationServerProduct.TSDS == TransformationServerProduct.getProduct())
        {
            return dsJobPath;
        }
        else
        {
            return null;
        }
    }

    /**
     * Ignored unless the product is TSDS, so the constructor value stays under other products.
     */
    public void setDsJobPath(String theDsJobPath)
    {
        if (TransformationServerProduct.TSDS == TransformationServerProduct.getProduct())
        {
            this.dsJobPath = theDsJobPath;
        }
    }

    public String getConnectionUrl()
    {
        return connectionUrl;
    }

    public void setConnectionUrl(final String connectionUrl)
    {
        this.connectionUrl = connectionUrl;
    }

    public String getDriverClassName()
    {
        return driverClassName;
    }

    public void setDriverClassName(final String jdbcDriverClassName)
    {
        this.driverClassName = jdbcDriverClassName;
    }

    /**
     * Builds the copy through the full constructor, so encoding values and the database id carry
     * over. The constructor makes its own copy of advancedParams, so the two objects never share
     * that table. Product-gated fields are copied as stored, even when the current product hides
     * them. ifmxSqlhType is not passed to the constructor and is copied afterwards.
     */
    @Override
    public CustomerDatabaseParams clone()
    {
        // Passes the advancedParams field rather than getAdvancedParams(), so the table is copied
        // once, inside the constructor.
        CustomerDatabaseParams copy = new CustomerDatabaseParams(databaseId, installDir, instance,
                                          getName(), host, port, advancedParams, user, password,
                                          schema, oraTnsNameFileLocation, oraTnsName, oraTnsDescription, oraSid,
                                          sybaseOcs, ifmxSvrName, ifmxConnectionManagerGroupName, ifmxSqlhFile,
                                          netezzaServerName, readOnlyAccessToDb, archiveOnlyMode, dsJobPath,
                                          connectionUrl, driverClassName,
                                          database_national_native_default_character_encoding_internal_id,
                                          database_national_native_default_character_encoding_internal_name,
                                          database_default_national_character_encoding,
                                          database_default_national_character_encoding_internal,
                                          database_default_character_encoding_internal,
                                          database_default_character_encoding,
                                          database_native_default_character_encoding_internal_id,
                                          database_native_default_character_encoding_internal_name,
                                          database_nchar_size);
        // Writing the field directly skips setIfmxSqlhType's TSINFORMIX check, so the copy keeps
        // the value under any product.
        copy.ifmxSqlhType = ifmxSqlhType;
        return copy;
    }

    /**
     * Unconditional; both constructors store the name through this method.
     */
    public void setDbName(String name)
    {
        dbname = name;
    }

    // Setters and getters for DB Encoding data
    public void setDatabaseNationalNativeDefaultCharacterEncodingInternalId(int encoding)
    {
        // The encoding setters do no checks or conversion: any int or String is stored, including
        // null, and nothing keeps the related ids, names and overrides consistent with one
        // another.
        database_national_native_default_character_encoding_internal_id = encoding;
    }

    public int getDatabaseNationalNativeDefaultCharacterEncodingInternalId()
    {
        return database_national_native_default_character_encoding_internal_id;
    }

    public void setDatabaseNationalNativeDefaultCharacterEncodingInternalName(String encoding)
    {
        database_national_native_default_character_encoding_internal_name = encoding;
    }

    public String getDatabaseNationalNativeDefaultCharacterEncodingInternalName()
    {
        return database_national_native_default_character_encoding_internal_name;
    }

    public void setDatabaseDefaultNationalCharacterEncoding(String encoding)
    {
        database_default_national_character_encoding = encoding;
    }

    public String getDatabaseDefaultNationalCharacterEncoding()
    {
        return database_default_national_character_encoding;
    }

    public void setDatabaseDefaultCharacterEncodingInternal(String encoding)
    {
        database_default_character_encoding_internal = encoding;
    }

    public String getDatabaseDefaultCharacterEncodingInternal()
    {
        return database_default_character_encoding_internal;
    }

    public void setDatabaseDefaultCharacterEncoding(String encoding)
    {
        database_default_character_encoding = encoding;
    }

    public String getDatabaseDefaultCharacterEncoding()
    {
        return database_default_character_encoding;
    }

    public void setDatabaseNativeDefaultCharacterEncodingInternalId(int encoding)
    {
        database_native_default_character_encoding_internal_id = encoding;
    }

    public int getDatabaseNativeDefaultCharacterEncodingInternalId()
    {
        return database_native_default_character_encoding_internal_id;
    }

    public void setDatabaseNativeDefaultCharacterEncodingInternalName(String encoding)
    {
        database_native_default_character_encoding_internal_name = encoding;
    }

    public String getDatabaseNativeDefaultCharacterEncodingInternalName()
    {
        return database_native_default_character_encoding_internal_name;
    }

    /**
     * No range check; zero or a negative size is stored as given.
     */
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
        database_default_national_character_encoding_internal = encoding;
    }

    public String getDatabaseDefaultNationalCharacterEncodingInternal()
    {
        return database_default_national_character_encoding_internal;
    }

    /**
     * The only way to change the id after construction; clone carries the current value over.
     */
    public void setDatabaseId(int databaseId)
    {
        this.databaseId = databaseId;
    }

    public int getDatabaseId()
    {
        return databaseId;
    }

    @Override
    public String toString()
    {
        // This initial value is always replaced on the next statement.
        String result = "";

        // Prints only the connection fields, with null fields shown as "null". The password is
        // replaced by fixed text, and the encoding, Oracle, Informix and mode settings do not
        // appear.
        result =
            "installDir: " + installDir + " databaseName: " + dbname +
                " host: " + host + " port: " + port + " user: " + user +
                " password: <not displayed for security reasons>" +
                " schema: " + schema + " connectionUrl: " + connectionUrl +
                " driverClassName: " + driverClassName;

        return result;
    }
}
