package com.galtetix.ts.metadata;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.event.EventCategory;
import com.galtetix.ts.event.EventZone;
import com.galtetix.ts.event.Notification;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.history.SubscriptionHistoryDatabase;
import com.galtetix.ts.i18n.CdcResourceKey;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsAlertHandlers;
import com.galtetix.ts.metadata.generated.TsSybaseArchives;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.debug.PerformanceStatistics;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.reader.messages.AgentEnvironment;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveFilePersistentInfo;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataManager implements MetadataConstants {

    String db_Url;
    private CustomerDatabaseParams recoveryCustomerDatabaseParams = null;
    private CustomerDatabaseParams customerDatabaseParams;
    static Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = new HashMap<>();
    protected static final Object LOCK = new Object();

    private Object[] decodeMessageParms(byte[] encodedParms)
            throws IOException, ClassNotFoundException {
        // Null or empty input gives an empty array. Otherwise the bytes must hold a serialized
        // Object[], or a ClassCastException follows.
        if (encodedParms != null && encodedParms.length > 0) {
            ByteArrayInputStream bistr = new ByteArrayInputStream(encodedParms);
            ObjectInputStream oistr = new ObjectInputStream(bistr);
            return (Object[]) oistr.readObject();
        }
        return new Object[0];
    }

/**
 * <p>Method name: loadSybaseArchiveInfo</p>
 * <p>Description: load archive files from ts_sybasearchive table</p>
 * @return List<SybaseArchiveFilePersistentInfo> archivesList
 */
    public List<SybaseArchiveFilePersistentInfo> loadSybaseArchiveInfo(){
        MetadataModel metadataModel = new MetadataModel();
        List<SybaseArchiveFilePersistentInfo> archives = new ArrayList<SybaseArchiveFilePersistentInfo>();
        // An IOException or ClassNotFoundException stops the loop, and the archives read so far
        // are returned. The model is closed in every case.
        try {
            for(TsSybaseArchives archive : metadataModel.getTsSybaseArchivesModel().queryAll()){
                String fileName = archive.getFilename();
                long fileLastModified = archive.getFilelastmodified();
                boolean valid = archive.getValid();
                String fromPositionString = archive.getFromposition();
                String toPositionString = archive.getToposition();
                String prevTruncTimeString = archive.getPrevtrunctime();
                String truncTimeString = archive.getTrunctime();
                Timestamp fromTime = archive.getFromtime();
                Timestamp toTime = archive.getTotime();
                // Error params are stored as a serialized Object[] and rebuilt into the message
                // arguments here.
                LocalizableString error = new LocalizableString(new CdcResourceKey(archive.getErrorKey()),
                        decodeMessageParms(archive.getErrorParams()));
                byte[] fromPosition = Utils.byteData(fromPositionString);
                byte[] toPosition = Utils.byteData(toPositionString);
                byte[] prevTruncTime = Utils.byteData(prevTruncTimeString);
                byte[] truncTime = Utils.byteData(truncTimeString);
                SybaseArchiveFilePersistentInfo info = new SybaseArchiveFilePersistentInfo(fileName, fileLastModified, valid, fromPosition, toPosition,
                        prevTruncTime, truncTime, fromTime, toTime, error);
                archives.add(info);
            }
        } catch (IOException e) {
            Trace.traceAlways(e);
        } catch (ClassNotFoundException e) {
            Trace.traceAlways(e);
        } finally {
            metadataModel.close();
        }
        return archives;
    }

    public CustomerDatabaseParams getCustomerDatabaseParamsForDb(String dbName) {
        
        return customerDatabaseParams;
       
    }
    
    /* The following lookups ignore the subscription and always answer with the single
     * customer database configured for this instance.
     *  */
    
    public CustomerDatabaseParams getTargetCustomerDatabaseParamsForSub(String subName) {
        return customerDatabaseParams;
    }

    public String getTargetDatabaseNameForSub(String subName){
        return customerDatabaseParams.getName();
        
    }
    public String getTargetDatabaseNameForSubDuringConfig(String subName){
        return customerDatabaseParams.getName();
        
    }
    public CustomerDatabaseParams getSourceCustomerDatabaseParamsForSub(String subName) {
        return customerDatabaseParams;
    }
    
    public String getSourceDatabaseNameForSub(String subName) {
        return customerDatabaseParams.getName();
    }
    
    public String getSourceDatabaseNameForSub(int subId) {
        return customerDatabaseParams.getName();
    }


    
    public String[] getAllDatabaseNameArray(){
        return new String[]{customerDatabaseParams.getName()};
    }

    public CustomerDatabaseParams getCustomerDatabaseParams() {
        
     // Remote Reader 
        // In remote reader mode the CDB params come from the agent environment
         if (TSUtils.isRemoteReader()) {
        	 return AgentEnvironment.getEnvironment().getCustomerDatabaseParams();
         }
             
        // PD kAFKA Tx consistent 
       if (TransformationServerProduct.isKafkaTxConsistentConsumer()) {
            // In Kafka transactional consistent mode a new object is built on each call, with no
            // user or password. It is not stored in the field or the map.
            return new CustomerDatabaseParams(
                    0,
                    TsProperties.getCustomerDatabaseInstallDir(),
                    TsProperties.getCustomerDatabaseInstance(),
                    TransformationServerProduct.getProductNameWithDatabase(),
                    TsProperties.getCustomerDatabaseHost(),
                    TsProperties.getCustomerDatabasePort(),
                    TsProperties.getCustomerDatabaseAdvancedParams(),
                    null, // user
                    null, // password
                    TsProperties.getMetadataSchema(), 
                    (TransformationServerProduct.getProduct() == 8
                    		?TsProperties.getOracleTnsnamesFile()
                    		:null),
                    TsProperties.getOracleTnsName(), TsProperties.getOracleTnsDescription(),
                    TsProperties.isOracleNameSid(), TsProperties.getSybaseOcs(), TsProperties.getIfmxSvrName(),
                    TsProperties.getIfmxConnectionManagerGroupName(), TsProperties.getIfmxSqlhFile(),TsProperties.getNetezzaServerName(),
                    TsProperties.isReadOnlyAccessToDb(),
                    (TransformationServerProduct.isArchiveOnlyModeSupported()? TsProperties.getArchiveLogsOnly() : false),
                    TsProperties.getDsJobPath(),TsProperties.getConnectionUrl(),
                    TsProperties.getDriverClassName());
        } else {
            assertDatabaseStartCalled();
            // Building and publishing the params happens under LOCK, so the field and the map are
            // replaced together.
            synchronized (LOCK) {
                // customer DB parameters may not have been set yet
                if (TsProperties.isCustomerDatabaseDefined()) {

                    String user = TsProperties.getCustomerDatabaseUser();
                    String password = TsProperties.getCustomerDatabasePassword();
                    
                    try {
                   	 // The stored user and password are encoded and encrypted. A decryption
                   	 // failure is fatal and surfaces as an AssertionError rather than a checked
                   	 // exception.
                   	 if(user!=null) user = TsEncryptor.decodeAndDecrypt(user);
                   	}
                   	catch (TsDecryptionException e) {
                   		// Only the encoded form is traced here; the decrypted value is never
                   		// logged.
                   		Trace.traceAlways("Encoded User name : " +user);			    				
                   		throw new AssertionError(new RuntimeException( 
                   				new LocalizableString(ResourceKey.MetadataManager_userDecryptionFailed).getEnglishString(),e)); 
                   	}
                    
                    try {
                   	 if(password!=null) password = TsEncryptor.decodeAndDecrypt(password);
                   	}
                   	catch (TsDecryptionException e) {
                   		Trace.traceAlways("Encoded password could not be decrypted");			    				
                   		throw new AssertionError(new RuntimeException( 
                   				new LocalizableString(ResourceKey.MetadataManager_passwordDecryptionFailed).getEnglishString(),e)); 
                   	}
                   	

                    String customerDatabaseName = TsProperties.getCustomerDatabaseName();
                    customerDatabaseParams = new CustomerDatabaseParams(0, TsProperties.getCustomerDatabaseInstallDir(),
                            TsProperties.getCustomerDatabaseInstance(), customerDatabaseName,
                            TsProperties.getCustomerDatabaseHost(), TsProperties.getCustomerDatabasePort(),
                            TsProperties.getCustomerDatabaseAdvancedParams(), user, password,
                            TsProperties.getMetadataSchema(), 
                            (TransformationServerProduct.getProduct() == 8
                            		?TsProperties.getOracleTnsnamesFile()
                            		:null),
                            TsProperties.getOracleTnsName(), TsProperties.getOracleTnsDescription(),
                            TsProperties.isOracleNameSid(), TsProperties.getSybaseOcs(),
                            TsProperties.getIfmxSvrName(), TsProperties.getIfmxConnectionManagerGroupName(),
                            TsProperties.getIfmxSqlhFile(),TsProperties.getNetezzaServerName(),
                            TsProperties.isReadOnlyAccessToDb(),
                            (TransformationServerProduct.isArchiveOnlyModeSupported()? TsProperties.getArchiveLogsOnly() : false),
                            TsProperties.getDsJobPath(),TsProperties.getConnectionUrl(),
                            TsProperties.getDriverClassName());
                    customerDatabaseParams.setDatabaseDefaultCharacterEncoding(TsProperties.getDatabaseDefaultEncoding());
                    customerDatabaseParams.setDatabaseDefaultNationalCharacterEncoding(TsProperties.getDatabaseDefaultNationalEncoding());
                    // put in customerDatabaseParamsMap, keyed by database name
                    customerDatabaseParamsMap.put(customerDatabaseName, customerDatabaseParams);
                    return customerDatabaseParams;
                } else {
                    // The field keeps its earlier value when no customer database is defined.
                    return null;
                }
            }
        }
    }
    
    public void saveRemoteReadersConfig(MetadataModel metadataModel, List<InstanceInfo> readers) {
    	// A null list leaves the stored reader configuration unchanged.
    	if (readers == null)
    		return;
    	
    	assertDatabaseStartCalled();
    	synchronized(LOCK) {
    		RemoteReaderMetadataManager readerMetadataManager = new RemoteReaderMetadataManager();
    		
    		// Get already configured readers and find those missing from the given list
    		List<OracleReaderConfigInfo> existingReaderConfigurations = readerMetadataManager.getConfiguredReaders(metadataModel);
    		// Readers that are stored but absent from the given list are deleted before the
    		// remaining ones are inserted or updated.
    		List<OracleReaderConfigInfo> removedReaders = readerMetadataManager.getDeletedReaders(existingReaderConfigurations, readers);
    		
    		// If any existing readers have been removed, delete them
    		if (null != removedReaders && removedReaders.size() > 0)
    		{
    			readerMetadataManager.deleteConfiguredReaders(metadataModel, removedReaders);
    		}
    		
    		// Each reader is updated if it already exists and inserted otherwise, so repeating the
    		// call with the same list is an upsert.
    		for (InstanceInfo readerConfig : readers) {
    			if (readerMetadataManager.isReaderExists(metadataModel, readerConfig)) {
    				readerMetadataManager.updateReaderConfig(metadataModel, readerConfig);
    			} else {
    				readerMetadataManager.insertReaderConfig(metadataModel, readerConfig);
    			}
    		}
    	}
    }

    /**
     * Creates a backup of metadata and returns a File object representing the backup folder.
     */
    public File backup() {
        assertDatabaseStartCalled();
        File backupFolder = getBackupFolder();
        // mkdirs returns false when the folder already exists, so a reused number aborts the
        // backup instead of overwriting an earlier one.
        if (!backupFolder.mkdirs())
            throw new MetadataPbException(new LocalizableString(
                    ResourceKey.MetadataManager_cannotCreateBackupDirectories));
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = newAdminConnection();
            stmt = connection.createStatement();
            stmt.execute("BACKUP DATABASE PARAM=\"" + backupFolder.getPath() + "\"");
            // The properties copy runs only after the database backup statement succeeds. Failures
            // in the copy are traced, not thrown, so a backup can lack ts.properties.
            backupTsProperties(backupFolder);
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(connection);
        }
        return backupFolder;
    }

    private void backupTsProperties(File backupFolder) {
        // When there is no ts.properties, the backup holds only the database files.
        File propFile = new File(TSUtils.getInstanceDir(), "conf/ts.properties");
        if (!propFile.exists())
            return;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(propFile),
                    CharsetRegistry.getUtf8CharsetCharacteristics().getCharset()));
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(backupFolder,
                    propFile.getName())), CharsetRegistry.getUtf8CharsetCharacteristics().getCharset()));
            String line = null;
            String lineSparator = System.getProperty("line.separator");
            // The file is copied line by line in UTF-8, and line endings are rewritten with the
            // platform separator.
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line + lineSparator);
            }
        } catch (IOException e) {
            Trace.traceAlways(e);
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Trace.traceAlways(e);
                }
            }
            if (null != bufferedWriter) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    Trace.traceAlways(e);
                }
            }
        }
    }

    /**
     * Implements backup folder numbering logic: if there is "backup/b1" and "backup/b2", the
     * next folder will be "backup/b3".
     */
    private File getBackupFolder() {
        File instanceDir = TSUtils.getInstanceDir();
        File baseBackupDir = new File(instanceDir, "conf/backup");
        FileAction action = new FileAction(baseBackupDir);
        // Ensure base backup directory exists, or else nothing can be read from
        // it
        action.mkdirs();
        String[] dirList = baseBackupDir.list();
        // list() returns null if the directory does not exist or cannot be read
        if(dirList == null)
        	throw new NecessityException (baseBackupDir.getAbsolutePath() + " is not a directory or IO error occurred");
        
    	// The next number is one past the highest existing one, not the first gap. For example,
    	// b1, b5 and b10 give b11, and an empty folder gives b1.
    	int nextDir = 1;
        for (int i = 0; i < dirList.length; i++) {
            String backupDir = dirList[i];
            // Skip files not matching the pattern
            if (!backupDir.matches("b[0-9]+"))
                continue;
            try {
                // A digit string too large for an int (for example "b99999999999") fails to parse
                // and is ignored.
                int existingDir = Integer.parseInt(backupDir.substring(1));
                nextDir = Math.max(nextDir, existingDir + 1);
            } catch (NumberFormatException e) {
                // Ignore - file with name that matches the regexp
                // should be convertible to integer, but just in case
            }
        }
        File backupDir = new File(baseBackupDir, "b" + nextDir);
        return backupDir;
    }

    /**
     * This lock is the instance monitor, not LOCK, so it does not serialize with
     * getCustomerDatabaseParams.
     */
    public synchronized void setRecoveryParams(CustomerDatabaseParams customerDatabaseParams)
            throws CustomerDatabaseException {
        recoveryCustomerDatabaseParams = customerDatabaseParams;
    }

/**
 * <p>Method name: getNotifications</p>
 * <p>Description: get notifications from ts_alerthandlers table</p>
 * @return Notification []
 */
    public Notification[] getNotifications(MetadataModel metadataModel) {
        List<Notification> result = new ArrayList<Notification>();
        boolean userExitEnabled = false;
        String userExit = "";
        boolean mailEnabled = false;
        String mailHost = "";
        String mailAccount = "";
        String submitterAddress = "";
        String submitterPassword = "";
        ArrayList<TsAlertHandlers> rows = metadataModel.getTsAlertHandlersModel().queryAll();
        //sort the rows by eventzone/category/agenttype/subscription/channelid
        Collections.sort(rows,
            new Comparator<TsAlertHandlers>() {
                public int compare(TsAlertHandlers alert1, TsAlertHandlers alert2) {
                    if (alert1.getZoneid() != alert2.getZoneid()) {
                        return alert1.getZoneid() - alert2.getZoneid();
                    }
                    if (alert1.getCategoryid() != alert2.getCategoryid()) {
                        return alert1.getCategoryid() - alert2.getCategoryid();
                    }
                    if (!alert1.getAgttype().equals(alert2.getAgttype())) {
                        return alert1.getAgttype().compareTo(alert2.getAgttype());
                    }
                    if (!alert1.getSubscription().equals(alert2.getSubscription())) {
                        return alert1.getSubscription().compareTo(alert2.getSubscription());
                    }
                    // Channel ids are compared last, so channel 1 sorts before channel 2 within
                    // the same key. The loop below depends on that order. Subtracting ids is fine
                    // only while they stay far from int overflow.
                    if (alert1.getChannelid() != alert2.getChannelid()) {
                        return alert1.getChannelid() - alert2.getChannelid();
                    }
                    return 0;
                }
            }
        );         
        // Rows are read in sorted order, so for each zone/category/agent/subscription key the mail
        // row (channel 1) comes just before the user exit row (channel 2). Mail and user exit
        // settings are kept across iterations, and a Notification is built only on the channel 2
        // row, using the mail values from the row before it.
        for(TsAlertHandlers resultSet : rows){
            int zoneId = resultSet.getZoneid();
            int categoryId = resultSet.getCategoryid();
            boolean isSource = "0".equals(resultSet.getAgttype()) ? true : false;
            String subscription = resultSet.getSubscription();
            int channelId = resultSet.getChannelid();
            boolean isMail = channelId == 1;
            boolean isEnabled = "1".equals(resultSet.getIsenabled()) ? true : false;
            String parameter = resultSet.getParameter();
            EventZone zone = EventZone.getZoneById(zoneId, isSource);
            EventCategory category = EventCategory.getCategoryById(categoryId);
            if (isMail) {
                // The -1 limit keeps trailing empty fields, so "host\naccount\n\n" still gives
                // four parts. The parameter must contain at least one newline, or split[1] throws
                // ArrayIndexOutOfBoundsException.
                String []split = parameter.split("\n", -1);
                mailHost = split[0];
                mailAccount = split[1];
                // Submitter address and password are taken only when there are exactly four parts.
                // Rows written by replaceGlobalNotifications have two parts, so these stay "".
                if (split.length == 4) {
                    submitterAddress = split[2];
                    submitterPassword = split[3];
                }
                mailEnabled = isEnabled;
            } else {
                userExit = parameter;
                userExitEnabled = isEnabled;
            }
            // Exactly one Notification is added per channel 2 row. A key with only a channel 1 row
            // adds nothing, and its mail values carry over into the next key's notification.
            if (channelId == 2) {
                Notification notification = new Notification(zone,
                    category,
                    isSource,
                    "".equals(subscription) ? null : subscription,
                    userExitEnabled,
                    userExit,
                    mailEnabled,
                    mailHost,
                    mailAccount,
                    submitterAddress,
                    submitterPassword);
                result.add(notification);
            }            
        }
        return (Notification []) result.toArray(new Notification[result.size()]);
    }

/**
 * <p>Method name: replaceGlobalNotifications</p>
 * <p>Description: replace the global rows of ts_alerthandlers table</p>
 * @param Notification[] globalAlerts
 * @param MetadataModel metadataModel
 */
    public void replaceGlobalNotifications(Notification[] globalAlerts, MetadataModel metadataModel) {
        assert globalAlerts != null;
        // Global rows are the ones with an empty subscription, and both source ("0") and target
        // ("1") rows are removed before the inserts. An empty array leaves no global rows at all.
        metadataModel.getTsAlertHandlersModel().deleteByAgentTypeAndSubscription("0", "");
        metadataModel.getTsAlertHandlersModel().deleteByAgentTypeAndSubscription("1", "");
        // Each alert is written as two rows with the same key: channel 1 holds the mail settings
        // and channel 2 holds the user exit. getNotifications only yields an alert when the
        // channel 2 row exists.
        for (int i = 0; i < globalAlerts.length; i++) {
            Notification alert = globalAlerts[i];
            String agentType = alert.isSourceAgent() ? "0" : "1";
            // A null subscription is stored as "", and getNotifications turns "" back into null.
            String subscription = alert.getSubscription() == null ? "" : alert.getSubscription();
            int zoneId = alert.isSourceAgent() ? alert.getZone().getSourceId() : alert.getZone()
                    .getTargetId();
            int categoryId = alert.getCategory().getId();
            // The same row object is inserted twice. Only the channel, enabled flag and parameter
            // change between the two inserts, so both rows share the key fields.
            TsAlertHandlers row = new TsAlertHandlers();
            row.setAgttype(agentType);
            row.setSubscription(subscription);
            row.setZoneid(zoneId);
            row.setCategoryid(categoryId);
            row.setChannelid(1);
            row.setIsenabled(alert.isMailEnabled() ? "1" : "0");
            // Only host and account are stored, joined by "\n". Submitter address and password are
            // not written here.
            row.setParameter(alert.getMailHost() + "\n" + alert.getMailAccount());
            metadataModel.getTsAlertHandlersModel().insert(row);
            row.setChannelid(2);
            row.setIsenabled(alert.isUserExitEnabled() ? "1" : "0");
            row.setParameter(alert.getUserExit());
            metadataModel.getTsAlertHandlersModel().insert(row);
        }
    }

    public int getSubscriptionId(String subscription, MetadataModel metadataModel) {

        TsTargets tsTargets = metadataModel.getTsTargetsModel().queryBySubName(subscription);
        if (tsTargets == null) {
            // -1 means no ts_targets row has this subscription name.
            return -1;
        }
        return tsTargets.getTgtid();
    }

/**
 * <p>Method name: subscriptionNameChanged</p>
 * <p>Description: update event log, statistics, history and ts_alerthandlers table</p>
 * @param boolean isSource
 * @param String oldName
 * @param String newName
 * @param MetadataModel metadataModel
 */
    public void subscriptionNameChanged(boolean isSource, String oldName, String newName,
                                        MetadataModel metadataModel) {
        SubscriptionRole role = SubscriptionRole.forBooleanValue(isSource);
        EventLogDatabase.getInstance().subscriptionNameChanged(role, oldName, newName);
        MonitoringStatistics.getInstance().subscriptionNameChanged(isSource, oldName, newName);
        // A failure to rename in the history database is ignored, and the remaining stores are
        // still renamed.
        try {
            SubscriptionHistoryDatabase.getInstance().subscriptionNameChanged(role, oldName,
                                                                              newName);
        } catch (AgentException e) {
            // SubscriptionHistoryDatabase subscription name not changed
        }
        try {
            for (TsAlertHandlers row : metadataModel.getTsAlertHandlersModel().queryByAgentTypeAndSubscription((isSource ? "0" : "1"), oldName)) {
                row.setSubscription(newName);
                metadataModel.getTsAlertHandlersModel().update(row);
            }
            // After a successful commit the rollback in finally has nothing to undo. If an update
            // throws, the rollback discards the renames already applied.
            metadataModel.commit();
        } finally {
            metadataModel.rollback();
        }
        NotificationManager.subscriptionNameChanged(isSource, oldName, newName);
    }

/**
 * <p>Method name: subscriptionDeleted</p>
 * <p>Description: delete event log, statistics, history and ts_alerthandlers rows of the subscription</p>
 * @param boolean isSource
 * @param String subscription
 * @param MetadataModel metadataModel
 * @throws AgentException
 */
    public void subscriptionDeleted(boolean isSource, String subscription, MetadataModel metadataModel) throws AgentException {
        SubscriptionRole role = SubscriptionRole.forBooleanValue(isSource);
        EventLogDatabase.getInstance().subscriptionDeleted(role, subscription);
        MonitoringStatistics maStats = MonitoringStatistics.getInstance();
        maStats.subscriptionDeleted(role, subscription);
        PerformanceStatistics perfStats = PerformanceStatistics.getInstance();
        perfStats.subscriptionDeleted(role, subscription);
        SubscriptionHistoryDatabase historyDb = SubscriptionHistoryDatabase.getInstance();
        // An AgentException from the history database propagates, and then the alert handler rows
        // and NotificationManager are not touched.
        historyDb.subscriptionDeleted(role, subscription);
        metadataModel.getTsAlertHandlersModel().deleteByAgentTypeAndSubscription(isSource ? "0"
                : "1", subscription);
        NotificationManager.subscriptionDeleted(isSource, subscription);
    }

    public boolean isSourceSubscriptionDefined() {
        MetadataModel metadataModel = new MetadataModel();
        try {
            // Any row in ts_targets counts as a defined subscription.
            return metadataModel.getTsTargetsModel().queryAll().size() > 0;
        }finally{
            metadataModel.close();
        }

    }

    public String getMetadataUrl() {
        assertDatabaseStartCalled();
        return db_Url;
    }
    
    public boolean createTestTableIfNeeded(Connection connection, CustomerDatabaseParams customerDatabaseParams,
            String schema) throws SQLException {
        Statement statement = connection.createStatement();
        String dbName = customerDatabaseParams.getName();
        // Returns true only when this call created the table, and false when it already existed.
        try {
            // nothing to do if the test table already exists
            if (tableExists(statement, schema, "TS_AUTH", null))
                return false;
            String sqlFormat = "CREATE TABLE {0}.TS_AUTH(PROP VARCHAR(255) NOT NULL, VAL VARCHAR(255) NOT NULL)";
            // The schema is escaped for the customer database before it is put into the SQL text.
            Object[] arguments = { DbUtils.escape(schema, dbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
            // In MessageFormat a doubled single quote becomes one quote, so the SQL reads
            // VALUES('TEMPORARY', '1').
            sqlFormat = "INSERT INTO {0}.TS_AUTH(PROP, VAL) VALUES(''TEMPORARY'', ''1'')";
            arguments = new String[] { DbUtils.escape(schema, dbName) };
            sqlQuery = MessageFormat.format(sqlFormat, arguments);
            statement.executeUpdate(sqlQuery);
            return true;
        } finally {
            DbUtils.closeStatement(statement);
        }
    }
     
}
