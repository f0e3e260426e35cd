/*
 * Client-side model of one data store that sits under an access server. It wraps a property map of
 * values sent by the server and adds cached host and port, connection-state flags, a feature set,
 * two catalogs, an alarm and two child model lists. Most queries either read a named key from the
 * property map or read a feature value and compare it with a fixed code. Connection flags are set
 * by callers, and changes to disconnecting or retry state are pushed to the model root or the UI
 * reporter. Statistic categories are stored once and then filtered into cloned categories by
 * context object type and origin.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ea.api.StatisticCategory;
import com.galtetix.ea.api.StatisticContextObjectType;
import com.galtetix.ea.api.StatisticDefinition;
import com.galtetix.ea.api.StatisticOrigin;
import com.galtetix.ea.api.utilities.DataTypeUtilities;
import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.client.messaging.MessageIO;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IUIReporter;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.messaging.ie.IEUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Model node for a data store; query results depend on which properties and features have been
 * loaded so far, so many getters return null or false until then.
 */
public class DataStore extends ModelObject
{
    /**
     * Element name returned by getNameForXml when this node is written to a memento; it is static
     * but not final, so any assignment changes it for every instance.
     */
    public static String XML_NAME = "datastore";
    
    /**
     * Name of the child element that holds the flattened feature set in createChildXMLMemento.
     */
    public static final String FEATURE_SET_XML_NAME = "featureSet";
    /**
     * Capability tokens that callers pass to isMonitorFeatureAvailable, which searches for them
     * inside the server capability string.
     */
    public static final String CAPABILITY_DEBUG = "DEBUG";
    public static final String CAPABILITY_STATS = "STATS";
    public static final String CAPABILITY_RESET = "RESET";

    /**
     * Two catalogs built with different numeric kinds; both are written after the feature set in
     * createChildXMLMemento.
     */
    private Catalog catalog;
    private Catalog dbCatalog;
    private Alarm alarm;
    private DataStoreFeatureSet featureSet;

    /**
     * Connection lifecycle flags; callers set them through their setters, and isConnected also
     * consults connectionRetry.
     */
    private boolean connected = false;
    private boolean connecting = false;
    private boolean disconnecting = false;
    private boolean connectionError = false;

    private ArrayList aliasList;
    private ModelObjectList jmsConnectionList;
    /**
     * Lazy caches for host and port: null and -1 mean not read yet.
     */
    private String hostName = null;
    private int port = -1;
    private boolean isEnhancedEventSupport;
    private boolean isEnhancedStatisticsSupport;
    /**
     * Becomes true on the first saveVersionProperties call; no code here sets it back to false.
     */
    private boolean versionPropertiesSaved;
    /**
     * While true, isConnected reports false even if connected is set, and retry-count changes are
     * reported to the UI.
     */
    private boolean connectionRetry = false;
    private int connectionRetryCount;

    /**
     * Null until setStatisticCategories runs; hasStatisticCategories and every category query test
     * for null first.
     */
    private ArrayList<StatisticCategory> statisticCategories;
    
    private ModelObjectList jcfModelList;

    //---------------------------------------------------------------------------------
    public DataStore(ModelObject parent, PropertyMap data)
    {
        // Child objects are created here so their getters never return null right after
        // construction; the alias list starts null until setAliasList supplies one.
        super(parent, data);

        catalog = new Catalog(this, null, 1);
        dbCatalog = new Catalog(this, null, 2);
        featureSet = new DataStoreFeatureSet(this, null);
        alarm = new Alarm(this, new PropertyMap());
        aliasList = null;

        jmsConnectionList = new ModelObjectList(this);
        jcfModelList = new ModelObjectList(this);
    }

    /**
     * The cast assumes the parent passed to the constructor is an AccessServer; any other parent
     * type makes this throw ClassCastException.
     */
    public AccessServer getAccessServer() { return (AccessServer) getParent(); }

    public String getAgentConnectionId() { return getString("dataStoreISAgentConnectionId"); }
    public String getDataStoreHandle() { return getString("dataStoreHandle"); }
    public String getDbSessionId() { return getString("dataStoreISDbSessionId"); }
    public String getName() { return getString("dataStoreName"); }
    public String getDescription() { return getString("dataStoreDescription"); }
    public String getUsername() { return getString("dataStoreUsername"); }
    public String getPassword() { return getString("dataStorePassword"); }

    public String getHostName()
    {
        // Read once and cached; if the property is absent the cache stays null and the property is
        // read again on the next call.
        if (hostName == null)
            hostName = getString("dataStoreHostname");
        return hostName;
    }

    public int getPort()
    {
        // Cached after the first non-negative value; a negative stored port is re-read on every
        // call.
        if (port < 0)
            port = getInt("dataStorePort");
        return port;
    }

    public String getUserSessionId() { return getString("dataStoreISUserSessionId"); }
    /**
     * Falls back to -1 when the database type property is absent.
     */
    public int getDatabaseId() { return getInt("dataStoreDbType", -1); }
    
    public int getExtendedDatabaseId()
    {
        // Combines the base database id with the product short name; the name is null until the
        // feature set is READY, so the result can change once features load.
        int id = getDatabaseId();
        String productName = getProductName();
        id = DataTypeUtilities.getExtendedDatabaseId(id, productName);
        return id; 
    }
    
    public String getDatabaseTypeName() { return getString("dataStoreDbTypeName"); }
    
    public boolean isAccessParametersLoaded()
    {
        boolean result = false;
        // Presence of the owner name is taken as the marker that access parameters have been
        // fetched.
        String name = getDatabaseOwnerName();
        if (name != null)
            result = true;
        return result;
    }

    public String getDatabaseName() { return getString("dataStoreDbName"); }
    public String getDatabaseOwnerName() { return getString("dataStoreDbOwnerName"); }
    public String getDatabaseOwnerPassword() { return getString("dataStoreDbOwnerPassword"); }
    public int getPlatformId() { return getInt("dataStoreOsType"); }
    public String getPlatformName() { return getString("dataStoreOsName"); }
    public String getVersion() { return getString("dataStoreVersion"); }
    public Catalog getCatalog() { return catalog; }
    public Catalog getDbCatalog() { return dbCatalog; }
    public String[] getRelatedSubscriptionNames() { return (String[]) get("dataStoreRelatedSubscriptionNames"); }

    public boolean isRelatedSubscriptionNamesLoaded()
    {
        boolean result = false;
        // Null means not loaded; an empty array still counts as loaded.
        String[] names = getRelatedSubscriptionNames();
        if (names != null)
            result = true;
        return result;
    }

    public DataStoreFeatureSet getFeatureSet() { return featureSet; }
    public NativeDataType[] getNativeDataTypes() { return (NativeDataType[]) get("nativeDataTypeList"); }
    public NetworkDataType[] getNetworkDataTypes() { return (NetworkDataType[]) get("networkDataTypeList"); }

    
    public NativeDataType getNativeDataType(String typeName)
    {
        NativeDataType dataType = null;
        // Linear, case-insensitive search that returns the first match, or null when no name
        // matches; in debug mode a missing list yields null.
        NativeDataType[] types = (NativeDataType[]) get("nativeDataTypeList");
        
        if (isDebug() && types == null)
            return dataType;
        
        for( int i = 0 ; i < types.length ; i++)
        {
            if (types[i].getName().equalsIgnoreCase(typeName))
            {
                dataType = types[i];
                break;
            }
        }
        return dataType;
    }

    public String getNetworkDataTypeName(int networkDataType)
    {
        String result = null;
        // Maps a network type code to the native type name its entry names as most compatible; the
        // first matching entry wins, and a missing list or no match gives null.
        NetworkDataType[] networkDataTypes = getNetworkDataTypes();
        if (networkDataTypes != null)
        {
            for(int i = 0; i < networkDataTypes.length; i++)
            {
                if (networkDataTypes[i].getDataType() == networkDataType)
                {
                    result = networkDataTypes[i].getMostCompatibleNativeDataType();
                    break;
                }
            }
        }
        return result;
    }

    public int getReplicationRole() { return getInt("dataStoreReplicationRole"); }

    public String getProductName()
    {
        String name = null;
        // Only a READY feature set is consulted, so this is null while features are still loading.
        if (featureSet != null && featureSet.getState() == ModelObject.READY)
        {
            name = (String) featureSet.getFeatureValue("dataStoreProductShortName");
        }

        return name;
    }

    public String toString()
    {
        return getName();
    }

    public boolean isConnected()
    {
        // A connection under retry is reported as not connected, so callers treat it as unusable
        // until the retry ends.
        if (connected && !connectionRetry)
            return true;
        else
            return false;
    }

    public boolean isConnecting()
    {
        return connecting;
    }

    public void setConnected(boolean connected)
    {
        // Any call, whether connecting or disconnecting, clears the error flag.
        this.connected = connected;
        connectionError = false;
    }

    public void saveVersionProperties()
    {
        // The flag is set before the features are read, so it is true even when the feature set is
        // null.
        versionPropertiesSaved = true;
        // requires latest featureSet to determine setting
        DataStoreFeatureSet set = getFeatureSet();
        if (set != null)
        {
            DataStoreFeature eventFeature = set.getFeature("enhancedEventSupport");
            if (eventFeature != null)
            {
                // Any positive value enables enhanced events; the flag is only ever set to true
                // here, so once set it stays set on later calls.
                int feature = eventFeature.getIntValue();
                if (feature > 0)
                    isEnhancedEventSupport = true;
            }
        }

        // Recomputed on every call from the version and monitoring level, unlike the event flag
        // above.
        isEnhancedStatisticsSupport = isStatisticCollection65Supported();
    }

    public boolean isEnhancedEventSupport()
    {
        return isEnhancedEventSupport;
    }

    public boolean isEnhancedStatisticsSupport()
    {
        return isEnhancedStatisticsSupport;
    }
    
    public boolean isVersionPropertiesSaved()
    {
        return versionPropertiesSaved;
    }

    public void setConnecting(boolean connecting)
    {
        this.connecting = connecting;
    }

    public PropertyMap[] getSystemParameterSourceList()
    {
        return (PropertyMap[]) get("systemParameterSourceList");
    }

    public PropertyMap[] getSystemParameterTargetList()
    {
        return (PropertyMap[]) get("systemParameterTargetList");
    }

    public Alarm getAlarm()
    {
        return alarm;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by
     * isMatchingHostAndPort.
     */
    public ArrayList getAliasList()
    {
        return aliasList;
    }

    public void setAliasList(ArrayList aliasList)
    {
        this.aliasList = aliasList;
    }

    public boolean isMatchingHostAndPort(String hostName, int port)
    {
        boolean matched = false;

        // Ports must match exactly before any host comparison; hostName must be non-null because
        // equalsIgnoreCase is called on it.
        if (port == getPort())
        {
            if (hostName.equalsIgnoreCase(getHostName()))
                matched = true;
            else
            {
                // See if the host names match e.g. one might be IP address whilst
                // the other is a domain name
                try
                {
                    InetAddress address1 = InetAddress.getByName(hostName);
                    InetAddress address2 = InetAddress.getByName(getHostName());
                    if (address1 != null && address2 != null && address1.equals(address2))
                        matched = true;
                } catch (UnknownHostException ex)
                {
                    // ignore
                }

                // Only reached when neither the plain names nor the resolved addresses match,
                // including when resolution threw UnknownHostException.
                if (!matched)
                {
                    // See if the host name matches any of this machine's aliases
                    ArrayList list = getAliasList();
                    if (list != null)
                    {
                        int cnt = list.size();
                        for (int i = 0; i < cnt; i++)
                        {
                            String name = (String) list.get(i);
                            // Alias comparison ignores case; the first matching alias ends the
                            // search.
                            if (hostName.equalsIgnoreCase(name))
                            {
                                matched = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return matched;
    }

    public boolean isMonitorFeatureAvailable(String feature)
    {
        // Plain substring test on the capability string, so for example "STATS" is found in
        // "DEBUG,STATS"; a missing capability string gives false.
        String capabilities = getString("dataStoreISCapabilities");
        boolean isDebugSupported = false;
        if (capabilities != null && capabilities.indexOf(feature) != -1)
            isDebugSupported = true;
        return isDebugSupported;
    }

    public boolean isOptionalExitPointRefreshEnabled()
    {
        boolean isEnabled = false;

        if (featureSet != null && featureSet.getState() == ModelObject.READY)
        {
            try
            {
                String value = (String) featureSet.getFeatureValue("userExitOptionalExitPoint");
                // Integer.parseInt throws NumberFormatException on null or non-numeric text, so a
                // missing feature value leaves this false.
                int featureValue = Integer.parseInt(value);
                // Value 3 enables both refresh and connect exit points: refresh accepts 2 or 3,
                // connect accepts 1 or 3.
                if (featureValue == 2 || featureValue == 3)
                    isEnabled = true;

            } catch (NumberFormatException ex)
            {
                // Ignore
            }
        }

        return isEnabled;
    }

    public boolean isOptionalExitPointConnectEnabled()
    {
        boolean isEnabled = false;

        if (featureSet != null && featureSet.getState() == ModelObject.READY)
        {
            try
            {
                String value = (String) featureSet.getFeatureValue("userExitOptionalExitPoint");
                int featureValue = Integer.parseInt(value);
                // 1 enables connect only, 3 enables both; 2 enables only refresh.
                if (featureValue == 1 || featureValue == 3)
                    isEnabled = true;

            } catch (NumberFormatException ex)
            {
                // Ignore
            }
        }

        return isEnabled;
    }

    public boolean isFeatureSupported(String featureName)
    {
        boolean supported = false;
        if (featureSet != null)
        {
            supported = featureSet.isFeatureSupported(featureName);
        }
        return supported;

    }

    public boolean isTemporalTablesSupportedWhenSource()
    {
        if (featureSet == null)
            return false;
        // Only the exact value 1 means supported; the same rule holds for the target and database
        // checks below.
        int value = featureSet.getFeatureIntValue("dataStoreTemporalTablesSupportedSource");
        if (value == 1)
            return true;
        return false;
    }

    public boolean isTemporalTablesSupportedWhenTarget()
    {
        if (featureSet == null)
            return false;
        int value = featureSet.getFeatureIntValue("dataStoreTemporalTablesSupportedTarget");
        if (value == 1)
            return true;
        return false;
    }

    public boolean isDatabaseSupportsTemporalTables()
    {
        if (featureSet == null)
            return false;
        int value = featureSet.getFeatureIntValue("dataStoreDbTemporalTablesSupported");
        if (value == 1)
            return true;
        return false;
    }

    public boolean isJMSSupported()
    {
        boolean supported = false;

        if (featureSet != null)
        {
            int value = featureSet.getFeatureIntValue("dataStoreJMSSupported");
            if (value == 1)
                supported = true;
        }
        return supported;
    }
    
    public boolean isPerformanceSupported()
    {
        boolean supported = false;

        if (featureSet != null)
        {
            // A monitoring level of exactly 1 counts as performance support;
            // isStatisticCollection65Supported depends on this.
            int value = featureSet.getFeatureIntValue("monitoringLevel");
            if (value == 1)
                supported = true;
        }
        return supported;
    }
    

    public boolean isShutdownAbortSupported()
    {
        boolean supported = false;
        // Only the exact value 3 counts as supported.
        if (featureSet != null)
            supported = featureSet.getFeatureIntValue("shutdownAbortSupported") == 3;
        return supported;
    }

    public boolean isScheduledEndLogPositionSupported()
    {
        boolean supported = false;
        if (featureSet != null)
        {
            String format = (String) featureSet.getFeatureValue("scheduledEndLogPositionLabel");
            // Supported when a label exists and is not the text "0"; the same label is returned as
            // a hint by getScheduledEndLogPositionHint.
            supported = (format != null && !format.equalsIgnoreCase("0"));
        }
        return supported;
    }

    public boolean isStatisticCollection65Supported()
    {
        // Both conditions are needed: version 6.5.0 or later and a monitoring level of 1;
        // saveVersionProperties caches this result.
        if (Utilities.isAtLeastVersion(getVersion(), 6, 5, 0) && isPerformanceSupported())
            return true;

        return false;
    }
    
    public boolean isHistoricMonitoringSupported()
    {
        boolean supported = false;
        if (featureSet != null)
        {
            int value = featureSet.getFeatureIntValue("historicMonitoringSupported");
            supported = value == 1;
        }
        return supported;
    }
        

    public String getTimezoneHint()
    {
        String timezone = null;
        if (featureSet != null)
            timezone = (String) featureSet.getFeatureValue("timezone");
        return timezone;
    }

    public String getCreateTableSchemaName()
    {
        String schema = null;
        if (featureSet != null)
            schema = (String) featureSet.getFeatureValue("createTableSchema");
        return schema;
    }

    public String getScheduledEndLogPositionHint()
    {
        String logPositionHint = null;
        if (featureSet != null)
            logPositionHint = (String) featureSet.getFeatureValue("scheduledEndLogPositionLabel");
        return logPositionHint;
    }

    public boolean isTSES()
    {
        boolean result = false;

        // Uses the extended id, which folds in the product name, so the answer depends on the
        // feature set being READY; the version must also be 6.0.0 or later.
        if (getExtendedDatabaseId() == 17 && Utilities.isAtLeastVersion(getVersion(), 6, 0, 0))
            result = true;
        return result;
    }
    
    public boolean isClassic()
    {
        boolean result = false;

        // Unlike the checks around it, this compares the base database id and ignores the product
        // name.
        if (getDatabaseId() == 24)
            result = true;
        return result;
    }
    
    public boolean isClassicHomogeneousReplication()
    {
        boolean result = false;

        // Only the exact value 1 means homogeneous replication is on.
        int feature = getFeatureSet().getFeatureIntValue("classicHomogeneousReplication");
        if (feature == 1)
            result = true;

        return result;
    }
    
    public boolean isTSDS()
    {
        boolean result = false;

        // Same pattern as isTSES with a different extended id; getDataStageAssignmentType returns
        // a type only when this is true.
        if (getExtendedDatabaseId() == 18 && Utilities.isAtLeastVersion(getVersion(), 6, 0, 0))
            result = true;
        return result;
    }
    
    public boolean isNRS()
    {
        boolean result = false;

        if (getExtendedDatabaseId() == 27)
            result = true;

        return result;
    }

    public boolean isDataStageFlatFileSupported()
    {
        return isDataStageMappingSupported(0);
    }
    
    public boolean isDataStageDirectConnectSupported()
    {
        return isDataStageMappingSupported(1);
    }

    public boolean isDataStageCloudantSupported()
    {
        return isDataStageMappingSupported(3);
    }

    public boolean isDataStageHadoopSupported()
    {
        // Either of the two assignment types 2 and 4 counts, matching the local and web
        // table-property getters.
        return isDataStageMappingSupported(2) ||
            isDataStageMappingSupported(4);
    }

    public boolean isDataStageMappingSupported(int assignmentType)
    {
        boolean result = false;
        
        // True when any entry in the table list has the requested assignment type; a missing list
        // gives false.
        PropertyMap[] tables = (PropertyMap[])get("dataStoreDataStageTables");
        if (tables != null)
        {
            for (int i = 0; i < tables.length; i++)
            {
                PropertyMap table = tables[i];
                if (table.getInt("dataStageAssignType") == assignmentType)
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    public PropertyMap getDataStageFlatFileTableProperties()
    {
        return getDataStageTableProperties(0);
    }
    
    public PropertyMap getDataStageDirectConnectTableProperties()
    {
        return getDataStageTableProperties(1);
    }

    public PropertyMap getDataStageCloudantTableProperties()
    {
        return getDataStageTableProperties(3);
    }
    
    public PropertyMap getDataStageHadoopLocalHDFSTableProperties()
    {
        return getDataStageTableProperties(2);
    }

    public PropertyMap getDataStageHadoopWebHDFSTableProperties()
    {
        return getDataStageTableProperties(4);
    }

    private PropertyMap getDataStageTableProperties(int assignmentType)
    {
        PropertyMap properties = null;
        
        // Returns the first table entry with the requested assignment type, or null when there is
        // none or the list is absent.
        PropertyMap[] tables = (PropertyMap[])get("dataStoreDataStageTables");
        if (tables != null)
        {
            for (int i = 0; i < tables.length; i++)
            {
                PropertyMap table = tables[i];
                if (table.getInt("dataStageAssignType") == assignmentType)
                {
                    properties = table;
                    break;
                }
            }
        }
        
        return properties;
    }
    
    public int getDataStageAssignmentType(String targetTableName)
    {
        // Outside this store type the result is always -1.
        if (isTSDS())
        {
            // Types are tried in the order 0, 1, 2, 4, 3 and the first entry whose table name
            // equals the target exactly, with case, wins.
            PropertyMap map = getDataStageFlatFileTableProperties();
            if (map != null && map.getString("dataStageTableName").equals(targetTableName))
                return 0;
            
            map = getDataStageDirectConnectTableProperties();
            if (map != null && map.getString("dataStageTableName").equals(targetTableName))
                return 1;

            map = getDataStageHadoopLocalHDFSTableProperties();
            if (map != null && map.getString("dataStageTableName").equals(targetTableName))
                return 2;
            
            map = getDataStageHadoopWebHDFSTableProperties();
            if (map != null && map.getString("dataStageTableName").equals(targetTableName))
                return 4;
            
            map = getDataStageCloudantTableProperties();
            if (map != null && map.getString("dataStageTableName").equals(targetTableName))
                return 3;
        }
        
        return -1;
    }
    
    public boolean isDataStageCapable()
    {
        boolean supported = false;

        {
            // The one feature value drives four checks: 1 means capable, 2 means only, 3 or more
            // passes the >= 3 check, and exactly 4 passes the == 4 check. For example, a value of
            // 4 makes both of the last two true and the first two false.
            int feature = getFeatureSet().getFeatureIntValue("dataStoreDatastageFlatfileSupported");
            if (feature == 1)  // Supported
                supported = true;
        }

        return supported;
    }
    
    public boolean isDataStageOnly()
    {
        boolean isDataStageOnly = false;

        {
            int dataStageFeature = getFeatureSet().getFeatureIntValue("dataStoreDatastageFlatfileSupported");
            if (dataStageFeature == 2)
                isDataStageOnly = true;
        }

        return isDataStageOnly;
    }
    
    public boolean isDataStageCloudant()
    {
        boolean isCloudant = false;

        {
            int dataStageFeature = getFeatureSet().getFeatureIntValue("dataStoreDatastageFlatfileSupported");
            // Any value of 3 or above passes, so 4 also satisfies this check.
            if (dataStageFeature >= 3)
                isCloudant = true;
        }

        return isCloudant;
    }

    public boolean isDataStageParkDC()
    {
        boolean supported = false;

        {
            int feature = getFeatureSet().getFeatureIntValue("dataStoreDatastageFlatfileSupported");
            // Only the exact value 4 passes; such a store also passes the >= 3 check above.
            if (feature == 4)  // Supported
                supported = true;
        }

        return supported;
    }

    public String getDataStageTableName(int dataStageType)
    {
        String tableName = null;
        // Each of these three lookups scans for the first table whose assignment type matches and
        // returns one of its fields, or null when none matches.
        PropertyMap[] tables = (PropertyMap[])get("dataStoreDataStageTables");
        if (tables != null)
        {
            for (int i = 0; i < tables.length; i++)
            {
                PropertyMap table = tables[i];
                if (table.getInt("dataStageAssignType") == dataStageType)
                {
                    tableName = table.getString("dataStageTableName");
                    break;
                }
            }
        }
        
        return tableName;
    }
    
    public String getDataStageUserName(int dataStageType)
    {
        String userName = null;
        PropertyMap[] tables = (PropertyMap[])get("dataStoreDataStageTables");
        if (tables != null)
        {
            for (int i = 0; i < tables.length; i++)
            {
                PropertyMap table = tables[i];
                if (table.getInt("dataStageAssignType") == dataStageType)
                {
                    userName = table.getString("dataStageUserName");
                    break;
                }
            }
        }
        
        return userName;
    }
    
    public String getDataStageDatabaseName(int dataStageType)
    {
        String dbName = null;
        PropertyMap[] tables = (PropertyMap[])get("dataStoreDataStageTables");
        if (tables != null)
        {
            for (int i = 0; i < tables.length; i++)
            {
                PropertyMap table = tables[i];
                if (table.getInt("dataStageAssignType") == dataStageType)
                {
                    dbName = table.getString("dataStageDbName");
                    break;
                }
            }
        }
        
        return dbName;
    }

	public ModelObjectList getJMSConnectionList() { return jmsConnectionList; }
    
    public ModelObjectList getJCFList() { return jcfModelList; }
    
    public int getObjectLevel()
    {
        // Raw feature value, returned without any range check.
        return getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
    }

    public void setDisconnecting(boolean disconnecting)
    {
        // Notifies only on a real change, so repeated calls with the same value fire nothing.
        if (this.disconnecting != disconnecting)
        {
            this.disconnecting = disconnecting;
            // In standalone mode the notification fires on the calling thread; otherwise it runs
            // on the SWT display thread through syncExec, which blocks the caller until listeners
            // finish.
            if (Trace.isStandalone())
                ModelRoot.getInstance().fireNotification(this, "NOTIFY_DATASTORE_DISCONNECTING", new PropertyMap());
            else
            {
                Display.getDefault().syncExec(new Runnable()
                {
                    public void run()
                    {
                        ModelRoot.getInstance().fireNotification(DataStore.this, "NOTIFY_DATASTORE_DISCONNECTING", new PropertyMap());
                    }
                });
            }
        }
    }

    public boolean isDisconnecting()
    {
        return this.disconnecting;
    }
    
    protected String getNameForXml()
    {
        return XML_NAME;
    }

    public XMLMementoForFormatting createChildXMLMemento(XMLMementoForFormatting parent)
    {
        // Start with the default implementation and then add capturing
        // of the datastore feature set

        XMLMementoForFormatting thisNode = super.createChildXMLMemento(parent);

        // Copy every feature of the feature set into a property map
        DataStoreFeatureSet datastoreFeatureSet = getFeatureSet();
        // Each feature becomes one id-to-value attribute, so features that share an id keep only
        // the last value.
        ArrayList featureList = datastoreFeatureSet.getFeatures();
        Iterator iter = featureList.iterator();
        PropertyMap features = new PropertyMap();
        
        while(iter.hasNext())
        {
            DataStoreFeature feature = (DataStoreFeature)iter.next();
            features.put(feature.getFeatureId(), feature.getValue());
        }
        
        // The feature set child is created before the catalogs add their own children under this
        // node.
        XMLMementoForFormatting featureNode = (XMLMementoForFormatting) thisNode.createChild(FEATURE_SET_XML_NAME);
        IEUtil.putMementoAttributes(features, featureNode);
        
        Catalog datastoreCatalog = getCatalog();
        if (datastoreCatalog != null)
        {
            datastoreCatalog.createChildXMLMemento(thisNode);
        }
        
        Catalog datastoreDbCatalog = getDbCatalog();
        if (datastoreDbCatalog != null)
        {
            datastoreDbCatalog.createChildXMLMemento(thisNode);
        }

        return thisNode;
    }

    public int getDiagnosticsLevel()
    {
        return getFeatureSet().getFeatureIntValue("dataStoreDiagnosticsLevel");
    }

    public boolean isMultiUserEnabled()
    {
        // Multi-user mode is on only when the stored byte is exactly 1.
        if (getByte("dataStoreMultiUserConfig") == 1)
            return true;
        else
            return false;
    }
    
    public boolean supportsMultiUser()
    {
        // Support needs subscription locking to report exactly 1.
        if (getFeatureSet().getFeatureIntValue("subscriptionLockSupported") == 1)
            return true;
        else
            return false;
    }
    
    public boolean supportsDDLReplication()
    {
        if (getFeatureSet().getFeatureIntValue("dynamicSubscriptionSupported") == 1)
            return true;
        else
            return false;
    }
    
    public boolean supportsDDLReplicationOnly()
    {
        int value = getFeatureSet().getFeatureIntValue("dynamicSubscriptionNoMixTablesAndRules");
        if (value == 1)
            return true;
        else
            return false;
    }
    
    public boolean supportsCreateTable()
    {
        int value = getFeatureSet().getFeatureIntValue("createTableNotSupported");
        // Inverted test: a value of 0 means table creation is supported, and any other value means
        // it is not.
        if (value == 0)
            return true;
        else
            return false;
    }

    public boolean supportDMLAvailability()
    {
        int value = getFeatureSet().getFeatureIntValue("availabilityDMLSupported");
        if (value == 1)
            return true;
        else
            return false;
    }
    
    public boolean supportDDLAvailability()
    {
        int value = getFeatureSet().getFeatureIntValue("availabilityDDLSupported");
        if (value == 1)
            return true;
        else
            return false;
    }
    
    public int getBottleneckLatencyThreshold()
    {
        return getFeatureSet().getFeatureIntValue("bottleneckLatencyThreshold");
    }
    
    public String[] getSupportedEncodings()
    {
    	return (String[]) get("mbcsEncodingList");
    }

    public boolean hasStatisticCategories()
    {
        // True even when the stored list is empty.
        if (statisticCategories != null)
        {
           return true; 
        }
        return false;
    }
    
    public ArrayList<StatisticCategory> getStatisticCategories(StatisticContextObjectType[] contextObjectTypes, StatisticOrigin origin)
    {
        // Null, not an empty list, is returned when categories are unset or nothing matches.
        ArrayList<StatisticCategory> originList = null;
        if (statisticCategories != null)
        {
            boolean include = false;
            
            int cnt = statisticCategories.size();
            for(int i = 0; i < cnt; i++)
            {
                StatisticCategory category = statisticCategories.get(i);
                // The clone is made lazily on the first matching definition, so categories with no
                // matching definition are left out of the result.
                StatisticCategory matchedCategory = null;
                List<StatisticDefinition> statistics = category.getDefinitions();
                int jcnt = statistics.size();
                for(int j = 0; j < jcnt; j++)
                {
                    StatisticDefinition definition = statistics.get(j);
                    
                    // Only want definitions which as supported on the required object type and against the requested
                    // origin
                    include = false;
                    
                    for (int k = 0; k < contextObjectTypes.length; k++)
                    {
                        if (definition.isContextObjectTypeSupported(contextObjectTypes[k]))
                        {
                            include = true;
                            break;
                        }
                    }
                    
                    if (include)
                    {
                        // SUMMARY definitions pass for any requested origin. For example, with
                        // origin X, a definition of origin X or SUMMARY is kept, and one of
                        // another origin is dropped.
                        if (definition.getOrigin() == origin || definition.getOrigin() == StatisticOrigin.SUMMARY)
                        {
                            if (matchedCategory == null)
                            {
                                matchedCategory = category.clone();
                                if (originList == null)
                                    originList = new ArrayList<StatisticCategory>();
                                originList.add(matchedCategory);
                            }
                                
                            matchedCategory.addDefinition(definition);
                        }
                    }
                }
            }
        }
        return originList;
    }

    public ArrayList<StatisticCategory> getStatisticCategories(StatisticContextObjectType contextObjectType, StatisticOrigin origin)
    {
        // Single-type form of the method above with the same rules: lazy clones, SUMMARY always
        // passes the origin test, null when nothing matches.
        ArrayList<StatisticCategory> originList = null;
        if (statisticCategories != null)
        {
            int cnt = statisticCategories.size();
            for(int i = 0; i < cnt; i++)
            {
                StatisticCategory category = statisticCategories.get(i);
                StatisticCategory matchedCategory = null;
                List<StatisticDefinition> statistics = category.getDefinitions();
                int jcnt = statistics.size();
                for(int j = 0; j < jcnt; j++)
                {
                    StatisticDefinition definition = statistics.get(j);
                    
                    // Only want definitions which as supported on the required object type and against the requested
                    // origin
                    
                    if (definition.isContextObjectTypeSupported(contextObjectType))
                    {
                        if (definition.getOrigin() == origin || definition.getOrigin() == StatisticOrigin.SUMMARY)
                        {
                            if (matchedCategory == null)
                            {
                                matchedCategory = category.clone();
                                if (originList == null)
                                    originList = new ArrayList<StatisticCategory>();
                                originList.add(matchedCategory);
                            }
                                
                            matchedCategory.addDefinition(definition);
                        }
                    }
                }
            }
        }
        return originList;
    }
    
    public StatisticCategory getStatisticCategory(StatisticContextObjectType contextObjectType, StatisticOrigin origin, int categoryId)
    {
        // Shared across all categories with the given id, so if several categories share the id,
        // their matching definitions collect in the one clone made from the first.
        StatisticCategory matchedCategory = null;
        if (statisticCategories != null)
        {
            int cnt = statisticCategories.size();
            for(int i = 0; i < cnt; i++)
            {
                StatisticCategory category = statisticCategories.get(i);
                if (category.getId() == categoryId)
                {
                    List<StatisticDefinition> statistics = category.getDefinitions();
                    int jcnt = statistics.size();
                    for(int j = 0; j < jcnt; j++)
                    {
                        StatisticDefinition definition = statistics.get(j);
                        if (definition.isContextObjectTypeSupported(contextObjectType))
                        {
                            if (definition.getOrigin() == origin || definition.getOrigin() == StatisticOrigin.SUMMARY)
                            {
                                if (matchedCategory == null)
                                    matchedCategory = category.clone();
                                    
                                matchedCategory.addDefinition(definition);
                            }
                        }
                    }
                }
            }
        }
        // Null when no category has the id or none of its definitions match the type and origin.
        return matchedCategory;
    }
    
    public void setStatisticCategories(ArrayList<StatisticCategory> categories)
    {
        // Stores the given list reference, so later changes to that list are seen here; categories
        // must be non-null because it is iterated below.
        this.statisticCategories = categories;
        
        for (StatisticCategory category : categories)
        {
            // Only categories flagged as belonging to a data store get this store's handle.
            if (category.isDatastoreCategory())
                category.setDatastoreHandle(getDataStoreHandle());
        }
    }
    
    public boolean isConnectionError()
    {
        return connectionError;
    }
    
    public void setConnectionError(boolean error)
    {
        this.connectionError = error;
    }
    
    public boolean isRetryingConnection()
    {
        return connectionRetry;
    }
    
    public void setRetryConnection(boolean retry)
    {
        // Turning retry off resets the count to 0 without reporting; turning it on reports the
        // current count, so set the count first to report a fresh value.
        this.connectionRetry = retry;
        
        if (!connectionRetry)
        {
            connectionRetryCount = 0;
        }
        else
        {
            IUIReporter reporter = DmUtilities.getUIReporter();
            if (reporter != null)
                reporter.handleDatastoreConnectionRetry(getName(), connectionRetryCount);
        }
    }
    
    public int getRetryConnectionCount()
    {
        return connectionRetryCount;
    }

    public void setRetryConnectionCount(int count)
    {
        this.connectionRetryCount = count;
        
        // Every count change is reported while a UI reporter exists, whether or not retry is
        // active.
        IUIReporter reporter = DmUtilities.getUIReporter();
        if (reporter != null)
            reporter.handleDatastoreConnectionRetry(getName(), connectionRetryCount);
    }

    public void clearModel()
    {
        // The JMS list is emptied and marked UNINITIALIZED so it is fetched again; the removed
        // keys make their getters return null until reloaded.
        jmsConnectionList.clear();
        jmsConnectionList.setState(ModelObject.UNINITIALIZED);
        PropertyMap map = getProperties();
        map.remove("nativeDataTypeList");
        map.remove("networkDataTypeList");
        map.remove("systemParameterSourceList");
        map.remove("systemParameterTargetList");
        // Catalogs, feature set, the other model list and statistic categories are left in place.
        map.remove("mbcsEncodingList");

    }
    
    public int getSubscriptionNameMaxLength()
    {
    	if (featureSet == null)
    		return 0;

    	// Negative feature values clamp to 0; for example -1 gives 0.
    	return Math.max(0, featureSet.getFeatureIntValue("subscriptionNameMaxLength"));
    }

    public int getSubscriptionIdMaxLength()
    {
    	if (featureSet == null)
    		return 0;
    	  
    	return Math.max(0, featureSet.getFeatureIntValue("subscriptionIdMaxLength"));
    }

    public boolean isPrerelease()
	{
		if (featureSet == null)
			return false;

		int pre = featureSet.getFeatureIntValue("dataStorePrerelease"); 
		// Only the exact value 2 marks a prerelease store.
		if (pre == 2)
		    return true;
		else
		    return false;
	}
    
    public boolean isTlsEnabled()
    {
        if (featureSet == null)
            return false;

        int tls = featureSet.getFeatureIntValue("dataStoreTls"); 

        // TLS counts only when both the feature value is 2 and the access server connection itself
        // has TLS enabled; with no broker the answer is false.
        MessageIO accessServerBroker = ModelRoot.getInstance().getMessageBroker().getAccessServer();
        if (accessServerBroker == null)
            return false;
        
        if (tls == 2 && accessServerBroker.isTlsEnabled())
            return true;
        else
            return false;
    }
    
    public boolean supportConfluent()
    {
        // Only the exact value 1 means supported.
        int value = getFeatureSet().getFeatureIntValue("confluentPlatformSupported");
        if (value == 1)
            return true;
        else
            return false;
    }

    public boolean isKafkaTarget()
    {
        boolean result = false;

        // Compares the extended id, so it relies on the feature set being READY when the product
        // name matters.
        if (getExtendedDatabaseId() == 28)
            result = true;

        return result;
    }
}
