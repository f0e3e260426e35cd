package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.ddl.TsDdlOrigin;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcUserExitException;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.ExternalUserExitException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.userexit.UserExitCdcConnection;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.neteffect.NetEffectStageStatisticsMonitor;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.statistics.IidrHttpClientStatisticsMonitor;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DdlStatementTypes;
import com.galtetix.ts.target.publication.userexit.EventServerIF;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.UserExitInfoException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageBookmarkRequestor;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageCloudant;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageDirectConnect;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageFlatFile;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageFlatFileInHdfs;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageFlatFileInWebHdfs;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageInterruptedException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageTimeoutException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageUserExit;
import com.galtetix.ts.target.publication.userexit.wrappers.DllUserExit;
import com.galtetix.ts.target.publication.userexit.wrappers.DmUeUserData;
import com.galtetix.ts.target.publication.userexit.wrappers.DtsUserExitData;
import com.galtetix.ts.target.publication.userexit.wrappers.OdbcDatatype;
import com.galtetix.ts.target.publication.userexit.wrappers.UserExitWrapper;
import com.galtetix.ts.target.publication.userexit.wrappers.UserExitWrapperParseException;
import com.galtetix.ts.target.publication.xml.TsXmlEngine;
import com.galtetix.ts.target.publication.xml.TsXmlEngineIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DdlStatementsBatch;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives one user exit, table or subscription level, its view of the current event, operation and
 * connection. The statistics interfaces are forwarded to the current apply job.
 */
public class UserExitProxy implements ReplicationEventPublisherIF, ReplicationEventIF, SubscriptionEventPublisherIF,
        SubscriptionEventIF, IidrHttpClientStatisticsMonitor, NetEffectStageStatisticsMonitor,
        RetryTaskMonitor {

    /**
     * Null when built with the subscription-level constructor, so the table getters need a
     * table-level proxy.
     */
    private TargetMappingContext mappingContext; // For table user exit

    private TargetDataManipulationOperation dmlOp; // For table user exit
    private TargetReplicatedDDLTextOperation ddlTextOp; // For DDL user exit
    private UserExitIF tableUserExit; // For table user exit, created if the class implements UserExitIF
    private SubscriptionUserExitIF subscriptionUserExit; // For subscription user exit, created if the class implements SubscriptionUserExitIF

    private String m_Parameter;
    private int m_EventMask;
    private int m_CurrentEventType;
    private String m_UserExitClassName;
    /**
     * Used as the origin of logged events. It is null for the XML-engine constructor.
     */
    private Class<?> userExitClass;

    private final TargetPublisherProxy targetPublisherProxy;
    private Connection m_connection;
    private boolean isCommitOptional;
    private int commitReason;
    /**
     * Counts every call to processEvent and processDdlEvent, whether or not the event is
     * subscribed.
     */
    @TsStatistic
    public volatile long NumEventsProcessed = 0;
    private TsXmlEngine eventServer;

    private static final int UserExitTypeNotSet = 0;
    private static final int UserExitTypeDataStageDirectConnect = 1;
    private static final int UserExitTypeDataStageFlatFile = 2;
    private static final int UserExitTypeDataStageHdfs = 3;
    private static final int UserExitTypeDataStageCloudant = 4;
    private static final int UserExitTypeOther = 5;
    /**
     * Held per UserExitProxy. The first isDataStage() call on this instance classifies its exit,
     * and later calls on the same instance reuse that answer.
     */
    private int userExitType = UserExitTypeNotSet;

    private boolean isInitialized = false;

    private static final String TABLE_LEVEL = "table level";
    private static final String SUBSCRIPTION_LEVEL = "subscription level";
    private TargetApplyJob targetApplyJob = null;

    /**
     * The class constructor for table level.
     *
     * @param p_ClassName             name of user exit class
     * @param p_Parameter             any parameter associated with user exit
     * @param p_TargetPublisherProxy  the associated TargetPublisherProxy
     * @param inTargetMappingContext  the associated TargetMappingContext
     * @throws CdcConfigurationException if there's a configuration error
     */
    public UserExitProxy(String p_ClassName,
                         String p_Parameter,
                         TargetPublisherProxy p_TargetPublisherProxy,
                         TargetMappingContext inTargetMappingContext)
            throws CdcConfigurationException {
        m_Parameter = p_Parameter;
        m_EventMask = 0;
        m_UserExitClassName = p_ClassName;
        targetPublisherProxy = p_TargetPublisherProxy;
        mappingContext = inTargetMappingContext;

        // The class is loaded and instantiated before its interface is checked, so a wrong-level
        // class is still constructed once.
        UserExitInstance userExitInstance = new UserExitInstance();
        userExitClass = userExitInstance.createUserExitClass(m_UserExitClassName);
        Object newInstance = userExitInstance.createUserExitClassInstance(userExitClass);

        try {
			// The cast is the role check: a class that only implements the subscription interface
			// gets a configuration error that names the misconfiguration.
			tableUserExit = (UserExitIF)newInstance;
		} catch (ClassCastException e) {
			if (newInstance instanceof SubscriptionUserExitIF) {
			    throw new CdcConfigurationException(new LocalizableString(ResourceKey.UserExitProxy_ConfigureTableNotSubscription), e);
			} else {
			    throw new CdcConfigurationException(new LocalizableString(ResourceKey.UserExitProxy_UserExitIFNotImplemented,
		                                                                  new String[] {m_UserExitClassName, e.getMessage()}), e);
			}
		}
    }

    /**
     * The class constructor for subscription level.
     *
     * @param p_ClassName             name of user exit class
     * @param p_Parameter             any parameter associated with user exit
     * @param p_TargetPublisherProxy  the associated TargetPublisherProxy
     * @throws CdcConfigurationException if there's a configuration error
     */
    public UserExitProxy(String p_ClassName,
                         String p_Parameter,
                         TargetPublisherProxy p_TargetPublisherProxy)
            throws CdcConfigurationException {
        m_Parameter = p_Parameter;
        m_EventMask = 0;
        m_UserExitClassName = p_ClassName;
        targetPublisherProxy = p_TargetPublisherProxy;

        UserExitInstance userExitInstance = new UserExitInstance();
        userExitClass = userExitInstance.createUserExitClass(m_UserExitClassName);
        Object newInstance = userExitInstance.createUserExitClassInstance(userExitClass);

        try {
			// Mirror of the table-level check: a table-only exit configured at subscription level
			// is rejected.
			subscriptionUserExit = (SubscriptionUserExitIF)newInstance;
		} catch (ClassCastException e) {
			if (newInstance instanceof UserExitIF) {
			    throw new CdcConfigurationException(new LocalizableString(ResourceKey.UserExitProxy_ConfigureSubscriptionNotTable), e);
			} else {
			    throw new CdcConfigurationException(new LocalizableString(ResourceKey.UserExitProxy_SubscriptionUserExitIFNotImplemented,
		                                                                  new String[] {m_UserExitClassName, e.getMessage()}), e);
			}
		}
    }

    /**
     * The class constructor for table level.
     *
     * @param p_TsXmlEngine           the associated TsXmlEngine
     * @param inMappingContext        the associated TargetMappingContext
     * @param p_TargetPublisherProxy  the associated TargetPublisherProxy
     * @param subscriptionName        name of the subscription
     */

    public UserExitProxy(TsXmlEngineIF p_TsXmlEngine,
                         TargetMappingContext inMappingContext,
                         TargetPublisherProxy p_TargetPublisherProxy,
                         String subscriptionName) {
        // The engine's class stands for the exit's class name; no userExitClass is set on this path.
        m_EventMask = 0;
        m_UserExitClassName = p_TsXmlEngine.getClass().getName();

        tableUserExit = p_TsXmlEngine;
        targetPublisherProxy = p_TargetPublisherProxy;
        mappingContext = inMappingContext;

        // Set before init(this) runs, so it is already in place during the engine's init.
        p_TsXmlEngine.setSubscriptionName(subscriptionName);

        try {
            // isInitialized is not set here. A later init(String, Connection) call therefore runs
            // the engine's init a second time. Failures here are only traced, so construction
            // always succeeds.
            tableUserExit.init(this);
        } catch (UserExitException e) {
            Trace.traceAlways(e);
        }
    }

    /**
     * 
     * @param srcName   the system name of the source
     * @param customerDatabaseConnection  database connection
     * @throws CdcUserExitException  if there's a user exit related error
     * @throws CdcConfigurationException if there's a configuration error
     */
    
    public void init(String srcName, Connection customerDatabaseConnection) throws CdcUserExitException, CdcConfigurationException {
        try {
            // Init runs at most once successfully. isInitialized is set only after the exit's init
            // returns, so a UserExitInfoException or ThreadDeath leaves it false and the next call
            // runs init again.
            if (isInitialized) {
                return;
            }

            // getEventType() reports this value while the exit's init runs.
            m_CurrentEventType = 128;

            // Wrap the connection before handing it to the user exit.
            m_connection = CdcJdbcConnection.createConnection(new UserExitCdcConnection(customerDatabaseConnection,
                                                                                       "UserExit"));

            // The wrapped connection is visible through getSharedConnection() only while this init
            // runs; the finally block clears it.
            if (tableUserExit != null) {
                tableUserExit.init(this);
            } else if (subscriptionUserExit != null) {
                subscriptionUserExit.init(this);
            }

            isInitialized = true;
        }
        catch (UserExitInfoException eInfo) {
            Trace.traceAlways(eInfo);
        } catch (InternalUserExitException e) {
        	// Internal exceptions pass the wrapped product exception through; external ones are
        	// re-wrapped with their localized message.
        	throw new CdcConfigurationException(e.getCdcException());
        } catch (ExternalUserExitException e) {
        	throw new CdcConfigurationException(TSUtils.getLocalizableExceptionMessage(e.getCdcException()), e);
        } catch (UserExitException e) {
            throw new CdcUserExitException(TSUtils.getLocalizableExceptionMessage(e), e);
        } catch (RuntimeException e) {
            Trace.traceAlways(e);
            // For the HDFS flat-file exit, init failures are reported as an uninitialized Hadoop
            // environment.
            if (getUserExitClassName().contains("DataStageFlatFileInHdfs")) {
                throw new CdcUserExitException(new LocalizableString(ResourceKey.HadoopEnvNotInitialized, TSUtils.getLocalizableExceptionMessage(e)), e);
            }
            throw new CdcUserExitException(new LocalizableString(ResourceKey.UserExitProxy_ExceptionInInit,
                                                               TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (AssertionError e) {
            Trace.traceAlways(e);
            throw new CdcUserExitException(new LocalizableString(ResourceKey.UserExitProxy_AssertInInit,
                                                               TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (LinkageError e) {
            Trace.traceAlways(e);
            throw new CdcUserExitException(new LocalizableString(ResourceKey.UserExitProxy_InvalidUserExit,
                                                               TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (VirtualMachineError e) {
            // JVM-level errors are rethrown untouched. This catch and ThreadDeath must stay ahead
            // of the final Error catch, since both are Errors.
            throw e; // Rethrow
        } catch (ThreadDeath e) { // User threaded exit code killed
            Trace.traceAlways(e);
        } catch (Error e) { // Any other error
            Trace.traceAlways(e);
            throw new CdcUserExitException(new LocalizableString(ResourceKey.UserExit_Error,
                                                               new Object[] {TransformationServerProduct.getProductName()},
                                                               TSUtils.getLocalizableExceptionMessage(e)), e);
        } finally {
            // Clears the connection on every path, thrown or not, so the user exit cannot keep
            // using it after init.
            m_connection = null;
        }
    }

    /**
     * @return the actual table user exit object
     */
    public UserExitIF getTableUserExit() {
        return tableUserExit;
    }

    /**
     * @throws TargetReplicationException exception
     */
    public void updateDataRecord() throws TargetReplicationException {
        // Only DLL-wrapped exits on Oracle or Sybase ODBC types get the after-image copied into
        // the wrapper data. V4 uses DtsUserExitData, other versions DmUeUserData.
        if ((tableUserExit instanceof DllUserExit) && OdbcDatatype.isOraSybase()) {
            // Update UserExitDataValue
            try {

                Object data = ((UserExitWrapper) tableUserExit).getUserExitApi().getUserExitData();
                if (OdbcDatatype.isV4()) {
                    ((DtsUserExitData) data).update((UserExitRecord) getData());
                }
                else {
                    ((DmUeUserData) data).update((UserExitRecord) getData());
                }

            }
            catch (UserExitWrapperParseException e) {
                throw createTargetReplicationException(true, e);
            }
        }
    }

    /**
     * The processing engine for DDL-level event.
     *
     * @param p_EventType      event type
     * @param ddlTextOp        ReplicatedDDLTextOp object
     * @param isCritical       is critical event
     * @return true unless the statement processing is disabled
     * @throws TargetReplicationException if error occurs
     */
    public boolean processDdlEvent(int p_EventType, TargetReplicatedDDLTextOperation ddlTextOp, boolean isCritical)
    throws TargetReplicationException {
        // Kept after the call, so the getDdl* and setDdl* methods keep working on the last DDL op.
        this.ddlTextOp = ddlTextOp;

        // Update number of events processed
        NumEventsProcessed++;

        boolean isDdlProcessingPermitted = true;

        // Check if the event is subscribed by the user exit
        if (isEventSubscribed(p_EventType)) {
            // Set the current event type.
            m_CurrentEventType = p_EventType;
            try {
                try {
                    // Tracing the statements before and after the call shows what the exit changed
                    // through setDdlStatement and the other DDL setters.
                    if (Trace.isOn()) {
                        Trace.trace("DDL before user exit: " + ddlTextOp.toOneStatement());
                    }
                    // DDL events go to the subscription-level exit, so this needs a proxy built
                    // with the subscription-level constructor.
                    isDdlProcessingPermitted = subscriptionUserExit.processSubscriptionEvent(this);
                    if (Trace.isOn()) {
                        Trace.trace("DDL after user exit: " + ddlTextOp.toOneStatement());
                    }
                }
                catch (UserExitInfoException eInfo) {
                    Trace.traceAlways(eInfo);
                    isDdlProcessingPermitted = eInfo.getResult();
                }
                catch (InternalUserExitException e) {
                    if (isCritical) {
                        throw new CriticalTargetReplicationException(EventType.E_REPLICATION_ENDS_BAD,
                            (Object[]) null, ddlTextOp.getTargetMappingContext().getSubName(), e);
                    }
                    else {
                        throw new NonCriticalTargetReplicationException(EventType.E_REPLICATION_ENDS_BAD,
                            (Object[]) null, ddlTextOp.getTargetMappingContext().getSubName(), e);
                    }
                }
                catch (ExternalUserExitException e) {
                    throw createTargetReplicationExceptionForSubscription(isCritical, e.getCdcException());
                }
                catch (UserExitException e) {
                    throw createTargetReplicationExceptionForSubscription(isCritical, e);
                }
                catch (RuntimeException e) {
                    throw createTargetReplicationExceptionForSubscription(isCritical, e);
                }
                catch (AssertionError e) {
                    throw createTargetReplicationExceptionForSubscription(isCritical, e);
                }
                catch (LinkageError e) {
                    throw createTargetReplicationExceptionForSubscription(isCritical, e);
                }
                catch (VirtualMachineError e) {
                    throw e; // Rethrow
                }
                catch (ThreadDeath e) { // User threaded exit code killed
                    Trace.traceAlways(e);
                    isDdlProcessingPermitted = true;
                }
                // Any other error
                catch (Error e) {
                    throw createTargetReplicationExceptionForSubscription(isCritical, e);
                }
            }
            finally {
                // No connection is wrapped for DDL events. Clearing here still ensures nothing
                // from an earlier call stays visible.
                m_connection = null;
            }
        }

        return isDdlProcessingPermitted;
    }

    /**
     * The processing engine for table-level event.
     *
     * @param p_EventType      event type
     * @param connection       connection to the target database
     * @param tmOp             the operation being applied
     * @param isCritical       is critical event
     * @param targetApply      the apply job processing the operation
     * @return true unless the statement processing is disabled
     * @throws TargetReplicationException if error occurs
     */
    public boolean processEvent(int p_EventType, Connection connection, TargetDmlOpIf tmOp, boolean isCritical,
                                TargetApplyJob targetApply) throws TargetReplicationException {
        // Stored so the statistics methods below have a job to delegate to. Until the first table
        // event it stays null and they do nothing.
        this.targetApplyJob = targetApply;

        // Kept after the call returns. The journal-header, member-name and data getters all read
        // this last DML op.
        dmlOp = tmOp.getNonReusableDmlOp();
        // This local hides the field. Only the InternalUserExitException path below uses it;
        // createTargetReplicationException reads the field.
        TargetMappingContext mappingContext = tmOp.getTargetMappingContext();

        // Update number of events processed
        NumEventsProcessed++;

        // Reset the EventServer operation to the default operation
        if (eventServer != null) {
            try {
                // Resets the operation on every call, subscribed or not, so a value set by
                // setEventServerOperation during one event does not carry into the next. 3 is the
                // same value getEventServerOperation() returns when there is no event server. A
                // failure here is not the exit's doing, so it surfaces as an AssertionError.
                eventServer.setOperation(3);
            }
            catch (InternalUserExitException e) {
                // This is a logic error
                throw new AssertionError(e.getCdcException().getLocalizableMessage().getEnglishString());
            }
            catch (UserExitException e) {
                // This is a logic error
                throw new AssertionError(e);
            }
        }

        boolean isProcessingOfEventPermitted = true;

        // Check if the event is subscribed by the user exit
        if (isEventSubscribed(p_EventType)) {
            // Wrap the connection before handing it to the user exit.
            m_connection = CdcJdbcConnection.createConnection(new UserExitCdcConnection(connection, "UserExit"));

            // Set the current event type.
            m_CurrentEventType = p_EventType;
            // Reset DestinationXML for this table
            if ((eventServer != null) && ((p_EventType & 0xf3) != 0)) {
                // The destination is reset only for event types with a bit in 0xf3, the same mask
                // that makes getData() editable. Other subscribed events keep the destination from
                // the previous event.
                eventServer.setDestination(null, null);
            }

            try {
                // The wrapped connection is available through getSharedConnection() only during
                // this call; the finally block clears it.
                isProcessingOfEventPermitted = tableUserExit.processReplicationEvent(this);
            }
            catch (UserExitInfoException eInfo) {
                Trace.traceAlways(eInfo);

                // An info exception carries the exit's own verdict. A thread killed with
                // ThreadDeath is treated as permitting the event.
                isProcessingOfEventPermitted = eInfo.getResult();
            }
            catch (InternalUserExitException e) {

                // Internal exceptions end replication with E_REPLICATION_ENDS_BAD under the
                // subscription name; isCritical picks the critical or non-critical exception type.
                if (isCritical) {
                    throw new CriticalTargetReplicationException(EventType.E_REPLICATION_ENDS_BAD,
                        (Object[]) null, mappingContext.getSubName(), e);
                }
                else {
                    throw new NonCriticalTargetReplicationException(EventType.E_REPLICATION_ENDS_BAD,
                        (Object[]) null, mappingContext.getSubName(), e);
                }
            }
            catch (ExternalUserExitException e) {
                throw createTargetReplicationException(isCritical, e.getCdcException());
            }
            catch (UserExitException e) {
                throw createTargetReplicationException(isCritical, e);
            }
            catch (RuntimeException e) {
                throw createTargetReplicationException(isCritical, e);
            }
            catch (AssertionError e) {
                throw createTargetReplicationException(isCritical, e);
            }
            catch (LinkageError e) {
                throw createTargetReplicationException(isCritical, e);
            }
            catch (VirtualMachineError e) {
                throw e; // Rethrow
            }
            catch (ThreadDeath e) { // User threaded exit code killed
                Trace.traceAlways(e);
                isProcessingOfEventPermitted = true;
            }
            // Any other error
            catch (Error e) {

                throw createTargetReplicationExceptionForSubscription(isCritical, e);
            }
            finally {
                m_connection = null;
            }
        }

        return isProcessingOfEventPermitted;
    }

    /**
     * Reads the field mappingContext for the table name, so it relies on the table-level
     * constructor having set it.
     */
    private TargetReplicationException createTargetReplicationException(boolean isCritical, Throwable e) {
        DbTableName targetTableFullName = mappingContext.getTargetTableFullName();
        String subName = mappingContext.getSubName();
        String fullTableName = targetTableFullName.getFullTableName();
        String userExitClassName = getUserExitClassName();
        // For the HDFS flat-file exit the error is reported as an uninitialized Hadoop
        // environment, and the original exception is not attached.
        if (userExitClassName.contains("DataStageFlatFileInHdfs")) {
            return TargetReplicationException.createTargetReplicationException(isCritical, EventType.W_USER_EXIT_ERROR,
                                                                           new Object[] {fullTableName, userExitClassName},
                                                                           subName, new LocalizableString(
                                                                               ResourceKey.HadoopEnvNotInitialized,
                                                                               TSUtils.getLocalizableExceptionMessage(e)));
        }

        return TargetReplicationException.createTargetReplicationException(isCritical, EventType.W_USER_EXIT_ERROR,
                                                                           new Object[] {fullTableName, userExitClassName},
                                                                           subName, e,
                                                                           TSUtils.getLocalizableExceptionMessage(e));

    }

    /**
     * Reports under the subscription name with the exception's class name, and needs no mapping
     * context.
     */
    private TargetReplicationException createTargetReplicationExceptionForSubscription(boolean isCritical,
                                                                                       Throwable e) {
        return TargetReplicationException.createTargetReplicationException(isCritical,
                                                                           EventType.E_SUBSCRIPTION_USER_EXIT_ERROR,
                                                                           new Object[] {
                                                                               targetPublisherProxy.getSubscriptionName(),
                                                                               getUserExitClassName(),
                                                                               e.getClass().getName()},
                                                                           targetPublisherProxy.getSubscriptionName(),
                                                                           e,
                                                                           TSUtils.getLocalizableExceptionMessage(e));
    }

    /**
     * Subscribe to a specific event.
     *
     * @param p_EventType
     *            event type
     */
    @Override
    public void subscribeEvent(int p_EventType) {
        // Some products restrict which events may be subscribed.
        if (eventAllowed(p_EventType)) {
            // Bits accumulate, so subscribing the same event twice is harmless.
            m_EventMask |= p_EventType;
        } else {
            // A disallowed subscription is raised as an AssertionError, which callers of init map
            // to UserExitProxy_AssertInInit.
            throw new AssertionError("Subscribing event " + ReplicationEventTypes.getReplicationEventName(p_EventType)
                    + " is not allowed in this product.");
        }
    }

    private boolean eventAllowed(int p_EventType) {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
            // In product 15, subscription-level exits may subscribe to no event, and table-level
            // exits only to events ReplicationEventTypes allows.
            boolean isAllowed =
                    (subscriptionUserExit != null) ? false : ReplicationEventTypes
                            .isReplicationEventAllowed(p_EventType);
            return isAllowed;
        } else {
            return true;
        }
    }

    /**
     * Unsubscribe from a specific event.
     *
     * @param p_EventType
     *            event type
     */
    @Override
    public void unsubscribeEvent(int p_EventType) {
        // Same as m_EventMask & ~p_EventType by De Morgan's law, so only the given bits are
        // cleared. Example: mask 0b1011 with event 0b0010 gives 0b1001. Clearing a bit that was
        // never set changes nothing.
        m_EventMask = ~(~m_EventMask | p_EventType);
    }

    /**
     * Get the number of records received.
     *
     * @return records received
     */
    public long getRecordsReceived() {
        return mappingContext.getRecordsReceived();
    }

    /**
     * Get the number of records refreshed.
     *
     * @return records refreshed
     */
    public long getRecordsRefreshed() {
        return mappingContext.getRecordsRefreshed();
    }

    /**
     * Get the number of records live audited.
     *
     * @return audited row count
     */
    public long getLiveAuditRowCount() {
        return mappingContext.getLiveAuditRowCount();
    }

    /**
     * Get the user-specified parameter string.
     *
     * @return The parameter string specified for this user exit in subscription
     */
    @Override
    public String getParameter() {
        return m_Parameter;
    }

    /**
     * Get the user exit class name.
     *
     * @return The user exit class name
     */
    @Override
    public String getUserExitClassName() {
        return m_UserExitClassName;
    }

    /**
     * Return the source table name.
     *
     * @return the name of the table in the source database
     */
    public String getSourceTableName() {
        return mappingContext.getSourceTable().getTableName();
    }

    /**
     * Return the unique numeric id for the source table.
     *
     * @return the unique numeric id for the source table
     */
    public int getSourceTableId() {
        return mappingContext.getSourceTable().getTableId();
    }

    /**
     * Return the owner of the source table.
     *
     * @return the owner of the table in the source database
     */
    public String getSourceTablePath() {
        return mappingContext.getSourceTable().getSchemaName();
    }

    public char getSourcePathSeparator() {
        return mappingContext.getSourceTable().getPathSeparator();
    }

    /**
     * Return the name of the source subscription.
     *
     * @return the name of the source subscription

     */
    public String getSubscriptionName() {
        return targetPublisherProxy.getSubscriptionName();
    }

    /**
     * Get the name of the datastore/publisher.
     *
     * @return the name of the datastore/publisher
     */

    @Override
    public String getSourceSystemID() {
        return targetPublisherProxy.getSrcName();
    }

    /**
     * Return the type of the source database.
     *
     * @return the type of the source database
     */

    public int getSourceDbType() {
        return targetPublisherProxy.getSrcDBType();
    }

    /**
     * Return the name of the user associated with the subscription.
     *
     * @return always null
     */
    public String getUserName() {
        return null;
    }

    /**
     * Load current values for all columns with a DB default.
     *
     * @param p_Flag
     *            set to true to always load current values, regardless whether some
     *            inserts have been done on the table or not.
     */
    @Override
    public void loadCurrentValuesForDefaultColumns(boolean p_Flag) {
        // not supported by this implementation
    }

    /**
     * Get current event information.
     *
     * @return the type of current event
     */
    @Override
    public int getEventType() {
        return m_CurrentEventType;
    }

    /**
     * Return the name of the table in the destination database that the event is
     * being applied to.
     *
     * @return the name of the table in the destination database that the event is
     *         being applied to
     */
    @Override
    public String getTableName() {
        return mappingContext.getTargetTable().getDbTableName().getTableName();
    }

    @Override
    public String getTablePath() {
        return mappingContext.getTargetTable().getDbTableName().getSchemaName();
    }

    /**
     * Returns the member name as specified by the source server exit program.
     *
     * @return the member name as specified by the source server exit program
     */
    @Override
    public String getSourceMemberName() {
        // dmlOp is set only by processEvent, so these getters need a table event to have been
        // processed first.
        return dmlOp.getJcfMember();
    }

    /**
     * Returns the journal header information associated with the before-image
     * record of a replicated update operation.
     *
     * @return the journal header information associated with the before-image
     *         record of a replicated update operation
     */
    @Override
    public JournalHeaderIF getBeforeJournalHeader() {
        // Builds a new header object on every call.
        return new UserExitJournalHeader(dmlOp, true);
    }

    /**
     * Returns the journal header information associated with the after-image
     * record of a replicated operation.
     *
     * @return the journal header information associated with the after-image
     */
    @Override
    public JournalHeaderIF getJournalHeader() {
        return new UserExitJournalHeader(dmlOp, false);
    }

    /**
     * Return the after-image record data.
     *
     * @return the after-image record data.
     */
    @Override
    public DataRecordIF getData() {
        // Events that carry an after image
        int eventMask = 5242960;
        // 5242960 is bits 4, 6, 20 and 22 (16 + 64 + 1048576 + 4194304). For any other current
        // event type this returns null.
        DataRecordIF dataRecord = null;
        if ((m_CurrentEventType & eventMask) != 0) {
            // Only the target after image can be editable, and only when the event type has a bit
            // in 0xf3 (1 + 2 + 16 + 32 + 64 + 128 = 243). All other images are built read-only.
            boolean editable = ((m_CurrentEventType & 0xf3) != 0);
            ImageType imageType = ImageType.TARGET_AFTER;

            List<ReusableDataWrapper> dataWrappers =
                    mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageType);

            UserExitDataValue[] dataValues = UserExitDataValue.createDataValues(dataWrappers, dmlOp, imageType);
            dataRecord = new UserExitRecord(dmlOp, mappingContext.getTargetTable().getColumnSet(), dataValues,
                                            imageType, editable, false);
        }

        return dataRecord;
    }

    /**
     * Return the after-image record data of source table.
     *
     * @return the after-image record data of source table
     */
    @Override
    public DataRecordIF getSourceData() {
        DataRecordIF dataRecord = null;
        // Events that carry an after image
        int eventMask = 5242960;
        if ((m_CurrentEventType & eventMask) != 0) {
            ImageType imageType = ImageType.SOURCE_AFTER;

            List<ReusableDataWrapper> dataWrappers =
                    mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageType);

            UserExitDataValue[] dataValues = UserExitDataValue.createDataValues(dataWrappers, dmlOp, imageType);
            dataRecord = new UserExitRecord(dmlOp, mappingContext.getSourceTable().getColumnSet(), dataValues,
                                            imageType, false, true);
        }

        return dataRecord;
    }

    /**
     * Return the before-image record data.
     *
     * @return the before-image record data
     */
    @Override
    public DataRecordIF getBeforeData() {
        // Events that carry a before image
        int eventMask = 6291552;
        // 6291552 is bits 5, 6, 21 and 22 (32 + 64 + 2097152 + 4194304). Bits 6 and 22 are also in
        // the after-image mask, so those events have both images.
        DataRecordIF dataRecord = null;
        if ((m_CurrentEventType & eventMask) != 0) {
            ImageType imageType = ImageType.TARGET_BEFORE;

            List<ReusableDataWrapper> dataWrappers =
                    mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageType);

            UserExitDataValue[] dataValues = UserExitDataValue.createDataValues(dataWrappers, dmlOp, imageType);
            dataRecord = new UserExitRecord(dmlOp, mappingContext.getTargetTable().getColumnSet(), dataValues,
                                            imageType, false, false);
        }

        return dataRecord;
    }

    /**
    * Return the before-image record data of source table.
    *
    * @return the before-image record data of source table
    */
    @Override
    public DataRecordIF getSourceBeforeData() {
        DataRecordIF dataRecord = null;
        // Events that carry a before image
        int eventMask = 6291552;
        if ((m_CurrentEventType & eventMask) != 0) {
            ImageType imageType = ImageType.SOURCE_BEFORE;

            List<ReusableDataWrapper> dataWrappers =
                    mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageType);

            UserExitDataValue[] dataValues = UserExitDataValue.createDataValues(dataWrappers, dmlOp, imageType);
            dataRecord = new UserExitRecord(dmlOp, mappingContext.getSourceTable().getColumnSet(), dataValues,
                                            imageType, false, true);
        }

        return dataRecord;
    }

    /**
     * Return the current record data in the target database that is an image of the
     * after-image record data.
     *
     * @return always null.
     */
    @Override
    public DataRecordIF getCurrentData() {
        // not supported by this implementation
        return null;
    }

    /**
     * This API sets the operation that the event server is going to perform on the
     * current table.
     *
     * @param operation
     *            (Integer)
     */
    @Override
    public void setEventServerOperation(int operation) {
        if (eventServer != null) {
            try {
                eventServer.setOperation(operation);
            }
            catch (UserExitException e) {
                Trace.traceAlways(e);
            }
        }
    }

    /**
     * The Destination XML queue and the destination XML Queue Manager string can be
     * modified by the call to this API.
     *
     * @param connectionName
     *            (String) The Destination XML queue manager [ can be null]
     * @param queueName
     *            (String) The Destination XML queue [can be null]
     */
    @Override
    public void setEventServerQueue(String connectionName, String queueName) {
        if (eventServer != null) {
            eventServer.setDestination(connectionName, queueName);
        }
    }

    public int getEventServerOperation() {
        if (eventServer != null) {
            return eventServer.getOperation();
        }
        else {
            // Same value processEvent resets the event server to.
            return 3;
        }
    }

    public boolean isRefreshWhileActive() {
        return (dmlOp.isRefreshWhileActive());
    }

    /**
     * Provide access to a JDBC connection to the target database.
     *
     * @return a Java Connection object
     */
    @Override
    public Connection getSharedConnection() {

        // In product 15 no connection is ever handed out.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
            throw new AssertionError(
                                     new LocalizableString(ResourceKey.UserExitProxy_NoConnectionForNetezza,
                                                           new Object[] {TransformationServerProduct.getProductNameWithDatabase()}).getLocalizedString());
        }

        // Non-null only during init, processEvent or processCommitEvent; at any other time this
        // returns null.
        return m_connection;
    }

    /**
     * Return the type of system that is the source of the data being replicated.
     *
     * @return the type of system that is the source of the data being replicated
     */
    @Override
    public String getSourceSysType() {
        return targetPublisherProxy.getReplicationSession().getSourceSysType();
    }

    /**
     * Have the engine call the finish function of the user exit.
     */
    public void finish() {
        // getEventType() reports this value, bit 23 (8388608), while finish runs.
        m_CurrentEventType = 8388608;
        if (tableUserExit != null) {
            try {
                // These file- and Cloudant-style exits get a late init if init never succeeded, so
                // their finish runs on an initialized exit. Any init failure falls into the
                // catches below.
                if (!isInitialized && (tableUserExit instanceof DataStageFlatFile || tableUserExit instanceof DataStageFlatFileInHdfs || tableUserExit instanceof DataStageFlatFileInWebHdfs || tableUserExit instanceof DataStageCloudant)) {
                    tableUserExit.init(this);
                }

                // Every failure except VirtualMachineError is traced and dropped, so shutdown
                // continues past a broken exit.
                tableUserExit.finish();
            }
            catch (RuntimeException e) {
                Trace.traceAlways(e);
            }
            catch (AssertionError e) {
                Trace.traceAlways(e);
            }
            catch (LinkageError e) {
                Trace.traceAlways(e);
            }
            catch (VirtualMachineError e) {
                throw e; // Rethrow
            }
            catch (ThreadDeath e) { // User threaded exit code killed
                Trace.traceAlways(e);

            }
            // Drop any other error
            catch (Error e) {
                Trace.traceAlways(e);
            }
            catch (UserExitException e) {
                Trace.traceAlways(e);
            }
        }
        else if (subscriptionUserExit != null) {
            try {
                subscriptionUserExit.finish();
            }
            catch (RuntimeException e) {
                Trace.traceAlways(e);
            }
            catch (AssertionError e) {
                Trace.traceAlways(e);
            }
            catch (LinkageError e) {
                Trace.traceAlways(e);
            }
            catch (VirtualMachineError e) {
                throw e; // Rethrow
            }
            catch (ThreadDeath e) { // User threaded exit code killed
                Trace.traceAlways(e);

            }
            // Drop any other error
            catch (Error e) {
                Trace.traceAlways(e);
            }
        }
    }

    /**
     * @return XML Event Server Object
     */
    @Override
    public EventServerIF getEventServer() {
        return eventServer;
    }

    public void setEventServer(TsXmlEngine eventServer) {
        this.eventServer = eventServer;
    }

    @Override
    public Object getUserExitSubscriptionContext() {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
            throw new AssertionError("User Exit Subscription Context is not allowed in this product.");
        }

        return targetPublisherProxy.getUserExitSubscriptionContext();
    }

    @Override
    public void setUserExitSubscriptionContext(Object context) {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
            throw new AssertionError("User Exit Subscription Context is not allowed in this product.");
        }

        targetPublisherProxy.setUserExitSubscriptionContext(context);
    }

    /**
     * Write an event to the event log.
     *
     * @param message
     *            to write to the event log
     */
    @Override
    public void logEvent(String message) {

        // A null message is logged as the text "null" rather than failing.
        LocalizableString ls = new LocalizableString(ResourceKey.StringKey, (message != null) ? message : "null");

        EventLogger.logTargetEvent(EventType.I_USER_EXIT, null, ls, getSubscriptionName(), userExitClass);
    }

    /**
     * Process a commit event.
     *
     * @param isCritical     is critical event
     * @param eventType      event type
     * @param commitReasonIn reason for the commit
     * @param connection     connection to the target database
     * @param canRefuse      can refuse
     * @return true if successful, false otherwise
     * @throws TargetReplicationException when error occurs
     */

    public boolean processCommitEvent(boolean isCritical, int eventType, int commitReasonIn, Connection connection,
                                      boolean canRefuse) throws TargetReplicationException {
        boolean retval = true;

        if (isEventSubscribed(eventType)) {
            // Wrap the connection before handing it to the user exit.
            m_connection = CdcJdbcConnection.createConnection(new UserExitCdcConnection(connection, "UserExit"));
            // These are set before the exit is called so it can query isCommitOptional() and
            // getCommitReason() during the call. They keep their values afterwards.
            isCommitOptional = canRefuse;
            m_CurrentEventType = eventType;
            this.commitReason = commitReasonIn;

            try {
                retval = subscriptionUserExit.processSubscriptionEvent(this);
            }
            catch (UserExitInfoException eInfo) {
                // Unlike processEvent, an info exception here leaves retval at true instead of
                // reading the exception's result.
                Trace.traceAlways(eInfo);
            }
            catch (InternalUserExitException e) {
                throw createTargetReplicationExceptionForSubscription(isCritical, e.getCdcException());
            }
            catch (UserExitException e) {
                throw createTargetReplicationExceptionForSubscription(isCritical, e);
            }
            catch (RuntimeException e) {
                throw createTargetReplicationExceptionForSubscription(isCritical, e);
            }
            catch (AssertionError e) {
                throw createTargetReplicationExceptionForSubscription(isCritical, e);
            }
            catch (LinkageError e) {
                throw createTargetReplicationExceptionForSubscription(isCritical, e);
            }
            catch (VirtualMachineError e) {
                throw e; // Rethrow
            }
            catch (ThreadDeath e) { // User threaded exit code killed
                Trace.traceAlways(e);
            }
            // Any other error
            catch (Error e) {
                throw createTargetReplicationExceptionForSubscription(isCritical, e);
            }

            // Release connection
            m_connection = null;
        }

        return retval;
    }

    /**
     * @return true if commit can be refused
     */
    @Override
    public boolean isCommitOptional() {
        return isCommitOptional;
    }

    /**
     * @return AdvancedSubscriptionUserExitIF, may be null
     */
    public AdvancedSubscriptionUserExitIF getAdvancedSubscriptionUserExitIF() {
        if (subscriptionUserExit != null && subscriptionUserExit instanceof AdvancedSubscriptionUserExitIF) {
            return (AdvancedSubscriptionUserExitIF) subscriptionUserExit;
        }
        return null;
    }

    public boolean isDataStage() {
        // Caches the classification in the userExitType field. Only the first call on this
        // instance runs these checks. The table exit is checked before the subscription exit, and
        // the HDFS and WebHDFS classes share one type.
        if (userExitType == UserExitTypeNotSet) {
            if (tableUserExit instanceof DataStageDirectConnect) {
                userExitType = UserExitTypeDataStageDirectConnect;
            } else if (tableUserExit instanceof DataStageFlatFile) {
                userExitType = UserExitTypeDataStageFlatFile;
            } else if (tableUserExit instanceof DataStageFlatFileInHdfs || tableUserExit instanceof DataStageFlatFileInWebHdfs) {
                userExitType = UserExitTypeDataStageHdfs;
            } else if (tableUserExit instanceof DataStageCloudant) {
                userExitType = UserExitTypeDataStageCloudant;
            } else if (subscriptionUserExit instanceof DataStageDirectConnect) {
                userExitType = UserExitTypeDataStageDirectConnect;
            } else if (subscriptionUserExit instanceof DataStageFlatFile) {
                userExitType = UserExitTypeDataStageFlatFile;
            } else if (subscriptionUserExit instanceof DataStageFlatFileInHdfs || subscriptionUserExit instanceof DataStageFlatFileInWebHdfs) {
                userExitType = UserExitTypeDataStageHdfs;
            } else if (subscriptionUserExit instanceof DataStageCloudant) {
                userExitType = UserExitTypeDataStageCloudant;
            } else {
                userExitType = UserExitTypeOther;
            }
        }

        return userExitType != UserExitTypeOther;
    }

    public boolean isDataStageDirectConnect() {
        return isDataStage() && userExitType == UserExitTypeDataStageDirectConnect;
    }

    public void sendDataStageJobStatus(ReplicationState jobStatus) {
        if (targetPublisherProxy.getReplicationSession().isSendJobStatus()) {
            targetPublisherProxy.sendDataStageJobStatus(jobStatus);
        }
    }

    /**
     * Passes the CDC source table name to the DataStage table user exit.
     *
     * @param sourceTableName CDC source table name
     */

    public void setDataStageTableName(String sourceTableName) {
        ((DataStageUserExit)tableUserExit).setTableName(sourceTableName);
    }

    public void setDataStageTableSchema(String sourceTableSchema) {
        ((DataStageUserExit)tableUserExit).setTableSchema(sourceTableSchema);
    }

    /**
     * The exit must be a DataStageUserExit, or the cast throws ClassCastException; the same holds
     * for the other DataStage setters.
     */
    public void setDataStageParameters(int inRows, int inSeconds, int truncClobChars, int truncBlobBytes, boolean recordCountInFileName, boolean autoStart, int connectionMethod, String projName, String jobName, String connectionKey, int timeOut, String url, String user, String pwd, String keytab, TsDsConnectionInfo.WebHdfsAuthType authType) {
        ((DataStageUserExit)subscriptionUserExit).setParameters(inRows, inSeconds, truncClobChars, truncBlobBytes, recordCountInFileName, autoStart, connectionMethod, projName, jobName, connectionKey, timeOut, url, user, pwd, keytab, authType);
    }

    public void clearAnyPreviousPartialDataForDataStage() {
        ((DataStageUserExit)subscriptionUserExit).clearAnyPreviousPartialData();
    }

    /**
     * True if any bit of eventType is in the mask, so a value with several bits matches when any
     * one of them is subscribed. A fresh proxy has mask 0 and matches nothing.
     */
    public boolean isEventSubscribed(int eventType) {
        return (eventType & m_EventMask) != 0;
    }

    @Override
    public int getCommitReason() {
        return commitReason;
    }

    @Override
    public String[] getDdlStatements() {
        if (ddlTextOp == null) {
            return null;
        }

        // Flattens every batch in order into one array. The result is empty when there are no
        // batches and null when no DDL op was ever seen.
        List<String> list = new ArrayList<String>();
        for (DdlStatementsBatch ddlStatementsBatch : ddlTextOp.getDdlStatementBatches()) {
            String[] statements = ddlStatementsBatch.getDdlStatements();
            for (int i = 0; i < statements.length; ++i) {
                list.add(statements[i]);
            }
        }

        String[] statements = new String[list.size()];
        return list.toArray(statements);
    }

    @Override
    public String getDdlSchema() {
        if (ddlTextOp == null) {
            return null;
        }
        return ddlTextOp.getDefaultSchema();
    }

    @Override
    public DdlStatementTypes getDdlStatementType() {
        if (ddlTextOp == null) {
            // Without a DDL op the type is UNKNOWN rather than null.
            return DdlStatementTypes.UNKNOWN;
        }
        int ddlStatementType = ddlTextOp.getStatementType().asInt();
        return DdlStatementTypes.fromInt(ddlStatementType);
    }

    @Override
    public Timestamp getCommitTimeStamp() {
        if (ddlTextOp == null) {
            return null;
        }
        return ddlTextOp.getCommitTime();
    }

    @Override
    public String getDdlTableSchema() {
        if (ddlTextOp == null) {
            return null;
        }
        return ddlTextOp.getTableSchema();
    }

    @Override
    public String getDdlTableName() {
        if (ddlTextOp == null) {
            return null;
        }
        return ddlTextOp.getTableName();
    }
    @Override
    public void setDdlStatement(String[] newStatements) {
        // The DDL setters need a DDL event to have been processed; before that they throw.
        if (ddlTextOp == null) {
            throw new IllegalArgumentException(Arrays.deepToString(newStatements));
        }
        // The exit may rewrite statements but not add or drop any. The count is checked against
        // the flattened list: with batches of 2 and 1 statements, exactly 3 must be passed.
        if (getDdlStatements().length != newStatements.length) {
            throw new IllegalArgumentException(Arrays.deepToString(newStatements));
        }
        // All new statements go into one batch marked as generated by the user exit, whatever the
        // original batch split was.
        DdlStatementsBatch ddlStatementsBatch =
            new DdlStatementsBatch(TsDdlOrigin.GENERATED_BY_USER_EXIT, newStatements);
        ddlTextOp.replaceDdlStatementsBatch(ddlStatementsBatch);
    }

    @Override
    public void setDdlSchema(String newSchema) {
        if (ddlTextOp == null) {
            throw new IllegalArgumentException(newSchema);
        }
        ddlTextOp.setDefaultSchema(newSchema);
    }

    @Override
    public void setDdlTableSchema(String newTableSchema) {
        if (ddlTextOp == null) {
            throw new IllegalArgumentException(newTableSchema);
        }
        ddlTextOp.setTableSchema(newTableSchema);
    }

    @Override
    public void setDdlTableName(String newTableName) {
        if (ddlTextOp == null) {
            throw new IllegalArgumentException(newTableName);
        }
        ddlTextOp.setTableName(newTableName);
    }

    /**
     * Does nothing unless the exit is a DataStage direct connect.
     */
    public void sendDirectConnectCommitBookmark(String bookmark) throws DataStageApplyException {
        if (isDataStageDirectConnect()) {
            ((DataStageDirectConnect)subscriptionUserExit).sendCommitMessage(bookmark);
        }
    }

    public DataStageBookmarkRequestor getBookmarkRequestor() throws DataStageApplyException {
        if (isDataStageDirectConnect()) {
            return ((DataStageDirectConnect)subscriptionUserExit).getBookmarkRequestor();
        }
        return null;
    }

    public String getDirectConnectBookmarkFromDataStage() {
        if (isDataStageDirectConnect()) {
            return ((DataStageDirectConnect)subscriptionUserExit).getDirectConnectBookmarkFromDataStage();
        }
        return null;
    }

    public boolean isTimeoutBoundaryReached() {
        if (isDataStageDirectConnect()) {
            return ((DataStageDirectConnect)subscriptionUserExit).isTimeoutBoundaryReached();
        }
        return false;
    }

    public void sendNoChangeDataMessage() throws DataStageApplyException {
        if (isDataStageDirectConnect()) {
            ((DataStageDirectConnect) subscriptionUserExit).sendNoChangeDataMessage();
        }
    }
    /**
     * Requests a bookmark from the DataStage job and waits for the response.
     * @param subscriptionName subscription name
     * @param queryTimeoutInSeconds timeout of the bookmark query in seconds
     * @return bookmark, or null if this is not a DataStage direct connect user exit
     * @throws DataStageTimeoutException if no bookmark arrived in time
     * @throws DataStageInterruptedException if the wait was interrupted by a shutdown
     */
    public String receiveDirectConnectBookmark(String subscriptionName, int queryTimeoutInSeconds) throws DataStageTimeoutException, DataStageInterruptedException {
        // Returns null without waiting unless the exit is a DataStage direct connect.
        if (isDataStageDirectConnect()) {
            long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
            String bookmark = " ";

            DataStageBookmarkRequestor requestor = ((DataStageDirectConnect)subscriptionUserExit).getBookmarkRequestor();
            // Marks the bookmark as needed only if it is not already flagged.
            if (!requestor.isBookmarkNeeded()) {
                requestor.bookmarkIsNeeded();
            }
            // A null bookmark means the wait ended without one. The shutdown state decides whether
            // that is reported as a timeout or an interruption.
            bookmark = requestor.waitForBookmark(subscriptionName, timeoutInMills, queryTimeoutInSeconds, this.targetPublisherProxy);

            if(bookmark == null) {
                if(!targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
                    throw new DataStageTimeoutException(new LocalizableString(ResourceKey.W_DS_BOOKMARK_TIMED_OUT, new String[]{TransformationServerProduct.getProductName(), String.valueOf(queryTimeoutInSeconds)}));
                } else {
                    throw new DataStageInterruptedException(new LocalizableString(ResourceKey.DirectConnectBookmarkRetrievalInterrupted, new String[]{TransformationServerProduct.getProductName()}));
                }
            }
            return bookmark;
        }
        return null;
    }

    public void saveDSDirectConnectBookmarkInCDCMetadata(ArrayList<String> multiJournalBookmarkArray, String subscription) throws SQLException {
        MetaDataSession targetDbSession = null;
        try {
            if (isDataStageDirectConnect()) {
                String targetDbName = targetPublisherProxy.getCustomerDatabaseName();
                BookmarkDM bookmarkMetaDataTable = targetPublisherProxy.getBookmarkDM();
                String subscriptionName = targetPublisherProxy.getSubscriptionName();
                targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(2, targetDbName);
                // A missing session is only traced; nothing is written and no exception is raised.
                if (targetDbSession == null) {
                    Trace.traceAlways("The  targetDbSession is unexpectedly null for db name : " + targetDbName + ". Bookmark has not been written to pointbase.");
                } else {
                    TsBookmarksStorage bookmarksStorage = new TsBookmarksStorage(bookmarkMetaDataTable, subscriptionName,  targetDbName, targetDbSession);
                    bookmarksStorage.writeDsBookmarkTable(multiJournalBookmarkArray, subscription);
                    // The commit follows the write, so a failed write leaves nothing committed by
                    // this call.
                    targetDbSession.commit();
                }
            }
        } finally {
            // The session is released on every path, including when the write or commit throws.
            if (targetDbSession != null) {
                DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSession);
            }
        }
    }

    /**
     * Here the caller owns the storage and any commit.
     */
    public void saveDSDirectConnectBookmarkInCDCMetadata(ArrayList<String> multiJournalBookmarkArray, String subscription, TsBookmarksStorage tsBookmarksStorage) throws SQLException {
        if (isDataStageDirectConnect()) {
            tsBookmarksStorage.writeDsBookmarkTable(multiJournalBookmarkArray, subscription);
        }
    }

    /**
     * True unless an immediate or abort shutdown was requested.
     */
    public boolean isControlledStop() {
        return !targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested();

    }

    public boolean isSubEnding() {
        return targetPublisherProxy.isSubEnding();
    }

    /**
     * @return the targetPublisherProxy
     */
    public TargetPublisherProxy getTargetPublisherProxy() {
        return targetPublisherProxy;
    }

    public TargetApplyJob getTargetApplyJob() {
        return targetApplyJob;
    }

    /**
     * All statistics delegate to the current apply job. Before any table event, increments are
     * dropped, getters return 0 and getStopRequestState() returns null.
     */
    @Override
    public void incrementHttpPost() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpPost();
        }
    }

    @Override
    public long getHttpPost() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpPost();
        }
        return 0;
    }

    @Override
    public void incrementHttpGet() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpGet();
        }
    }

    @Override
    public long getHttpGet() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpGet();
        }
        return 0;
    }

    @Override
    public void incrementHttpPut() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpPut();
        }
    }

    @Override
    public long getHttpPut() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpPut();
        }
        return 0;
    }

    @Override
    public void incrementHttpDelete() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpDelete();
        }
    }

    @Override
    public long getHttpDelete() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpDelete();
        }
        return 0;
    }

    @Override
    public void incrementNetEffectRemoval() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementNetEffectRemoval();
        }
    }

    @Override
    public void decrementNetEffectRemoval() {
        if (targetApplyJob != null) {
            targetApplyJob.decrementNetEffectRemoval();
        }
    }

    @Override
    public long getNetEffectRemoval() {
        if (targetApplyJob != null) {
            return targetApplyJob.getNetEffectRemoval();
        }
        return 0;
    }

    @Override
    public void incrementHttpBulkPostSize_0_TO_10() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpBulkPostSize_0_TO_10();
        }
    }

    @Override
    public long getHttpBulkPostSize_0_TO_10() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpBulkPostSize_0_TO_10();
        }
        return 0;
    }

    @Override
    public void incrementHttpBulkPostSize_11_TO_100() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpBulkPostSize_11_TO_100();
        }
    }

    @Override
    public long getHttpBulkPostSize_11_TO_100() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpBulkPostSize_11_TO_100();
        }
        return 0;
    }

    @Override
    public void incrementHttpBulkPostSize_101_TO_1000() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpBulkPostSize_101_TO_1000();
        }
    }

    @Override
    public long getHttpBulkPostSize_101_TO_1000() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpBulkPostSize_101_TO_1000();
        }
        return 0;
    }

    @Override
    public void incrementHttpBulkPostSize_1001_OR_MORE() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementHttpBulkPostSize_1001_OR_MORE();
        }
    }

    @Override
    public long getHttpBulkPostSize_1001_OR_MORE() {
        if (targetApplyJob != null) {
            return targetApplyJob.getHttpBulkPostSize_1001_OR_MORE();
        }
        return 0;
    }

    @Override
    public void incrementInsertCount(int count) {
        if (targetApplyJob != null) {
            targetApplyJob.InsertsCounter += count;
        }
    }

    @Override
    public long getInsertCount() {
        if (targetApplyJob != null) {
            return targetApplyJob.InsertsCounter;
        }
        return 0;
    }

    @Override
    public void incrementUpdateCount(int count) {
        if (targetApplyJob != null) {
            targetApplyJob.UpdatesCounter += count;
        }
    }

    @Override
    public long getUpdateCount() {
        if (targetApplyJob != null) {
            return targetApplyJob.UpdatesCounter;
        }
        return 0;
    }

    @Override
    public void incrementDeleteCount(int count) {
        if (targetApplyJob != null) {
            targetApplyJob.DeletesCounter += count;
        }
    }

    @Override
    public long getDeleteCount() {
        if (targetApplyJob != null) {
            return targetApplyJob.DeletesCounter;
        }
        return 0;
    }

    public TargetMappingContext getTargetMappingContext() {
        return mappingContext;
    }

    @Override
    public void incrementTotalTimeInHttpPost(long time) {
        if (targetApplyJob != null) {
            targetApplyJob.incrementTotalTimeInHttpPost(time);
        }
    }

    public void incrementTotalTimeDataStageCloudantWithoutApply(long time) {
        if (targetApplyJob != null) {
            targetApplyJob.incrementTotalTimeDataStageCloudantWithoutApply(time);
        }
    }

    @Override
    public long getTotalTimeInHttpPost() {
        if (targetApplyJob != null) {
            return targetApplyJob.getTotalTimeInHttpPost();
        }
        return 0;
    }

    @Override
    public StopRequestState getStopRequestState() {
        if (targetApplyJob != null) {
            return targetApplyJob.getStopRequestState();
        }
        return null;
    }

    @Override
    public void incrementRetryAttemptCount() {
        if (targetApplyJob != null) {
            targetApplyJob.incrementRetryAttemptCount();
        }
    }

    @Override
    public long getRetryAttempCount() {
        if (targetApplyJob != null) {
            return targetApplyJob.getRetryAttemptCount();
        }
        return 0;
    }

    /**
     * The DML op is shown in preference to the DDL op. The result is empty when neither has been
     * seen.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if(dmlOp != null) {
            sb.append("UserExitProxy operation:" + dmlOp);
        } else if(ddlTextOp != null) {
            sb.append("UserExitProxy operation:" + ddlTextOp);
        }
        return sb.toString();
    }
}
