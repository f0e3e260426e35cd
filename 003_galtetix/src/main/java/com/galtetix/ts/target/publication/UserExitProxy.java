/*
 * Connects the replication apply engine to one user exit object. That object is a table-level
 * UserExitIF, a subscription-level SubscriptionUserExitIF, or an XML engine passed in directly.
 * The constructors load and create the exit by class name, init runs its one-time setup, and
 * processEvent, processDdlEvent and processCommitEvent check the exit's event mask and then hand
 * it this proxy as its event context. While a call runs, the proxy holds the current event type,
 * the DML or DDL operation and a wrapped shared connection, which the exit reads and edits through
 * the getters and setters here. Errors from the exit become configuration or replication
 * exceptions, and HTTP, net-effect and retry statistics go to the apply job seen on the last
 * processEvent call.
 */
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
 * One instance wraps one user exit. tableUserExit and subscriptionUserExit are filled by different
 * constructors, and init and finish choose their path by testing which of the two is non-null,
 * with the table exit checked first.
 */
public class UserExitProxy implements ReplicationEventPublisherIF,
		ReplicationEventIF, SubscriptionEventPublisherIF, SubscriptionEventIF,
		IidrHttpClientStatisticsMonitor, NetEffectStageStatisticsMonitor,
		RetryTaskMonitor {

	/**
	 * Mapping of the table this proxy serves; the subscription-level constructor leaves it null,
	 * so the table getters and createTargetReplicationException need a table-level proxy.
	 */
	private TargetMappingContext mappingContext;
	/**
	 * Operation of the most recent processEvent call, taken from getNonReusableDmlOp; the
	 * data-image, journal-header and member getters read it, so they describe the event currently
	 * handed to the exit.
	 */
	private TargetDataManipulationOperation dmlOp;
	/**
	 * Set by processDdlEvent whether or not the DDL event is subscribed, and never cleared here;
	 * while it is null the DDL getters return null or UNKNOWN and the DDL setters throw.
	 */
	private TargetReplicatedDDLTextOperation ddlTextOp;
	private UserExitIF tableUserExit;
	private SubscriptionUserExitIF subscriptionUserExit;
	private String m_Parameter;
	/**
	 * Bit set of subscribed event types, built by subscribeEvent and unsubscribeEvent;
	 * isEventSubscribed tests each incoming event type against it, so an exit that subscribes to
	 * nothing receives no events.
	 */
	private int m_EventMask;
	/**
	 * Event type reported by getEventType and used by getData and its siblings to decide which
	 * images to build; init and finish store their own fixed codes here before calling the exit.
	 */
	private int m_CurrentEventType;
	private String m_UserExitClassName;
	/**
	 * Loaded by createUserExit and passed to the event logger in logEvent; it stays null for the
	 * XML engine constructor.
	 */
	private Class<?> userExitClass;
	private final TargetPublisherProxy targetPublisherProxy;
	/**
	 * Wrapped connection returned by getSharedConnection; it is set only around calls into the
	 * exit from init, processEvent and processCommitEvent, and set back to null after them.
	 */
	private Connection m_connection;
	/**
	 * isCommitOptional and commitReason keep the values of the last subscribed commit event so the
	 * exit can read them back through isCommitOptional and getCommitReason.
	 */
	private boolean isCommitOptional;
	private int commitReason;
	/**
	 * Counts every call to processDdlEvent and processEvent, including events the exit has not
	 * subscribed to.
	 */
	@TsStatistic
	public volatile long NumEventsProcessed = 0;
	/**
	 * Optional XML engine set through setEventServer; each event-server method checks it for null
	 * and does nothing, or returns a default, when none is set.
	 */
	private TsXmlEngine eventServer;

	/**
	 * Codes cached in userExitType by isDataStage; NotSet means the type has not been worked out
	 * yet, and Other means none of the four special families matched.
	 */
	private final int UserExitTypeNotSet = 0;
	private final int UserExitTypeDataStageDirectConnect = 1;
	private final int UserExitTypeDataStageFlatFile = 2;
	private final int UserExitTypeDataStageHdfs = 3;
	private final int UserExitTypeDataStageCloudant =4;
	private final int UserExitTypeOther = 5;

	// same type detection for tableUserExit and subscriptionUserExit
	private int userExitType = UserExitTypeNotSet;

	/**
	 * Set only after the exit's init returns normally, so init(String, Connection) runs the exit's
	 * init at most once; finish reads it to decide whether some exits still need an init first.
	 */
	private boolean isInitialized = false;

	/**
	 * Message arguments used when an exit class implements the interface for the other
	 * configuration level.
	 */
	private final static String TABLE_LEVEL = "table level";
	private final static String SUBSCRIPTION_LEVEL = "subscription level";

	/**
	 * Apply job from the last processEvent call; the statistics methods at the end forward to it
	 * and report zero or null until it is set.
	 */
	private TargetApplyJob targetApplyJob = null;

	/**
	 * Builds a table-level proxy: createUserExit loads and instantiates the class, which must
	 * implement UserExitIF. A class that implements only the subscription interface gets a message
	 * saying to configure it at the other level, and any other class gets a not-implemented
	 * message with the cast failure text. The exit's init is not called here; init(String,
	 * Connection) does that.
	 */
	public UserExitProxy(String p_ClassName, String p_Parameter,
			TargetPublisherProxy p_TargetPublisherProxy,
			TargetMappingContext inTargetMappingContext)
			throws CdcConfigurationException {
		m_Parameter = p_Parameter;
		m_EventMask = 0;
		m_UserExitClassName = p_ClassName;
		targetPublisherProxy = p_TargetPublisherProxy;
		mappingContext = inTargetMappingContext;

		Object newInstance = createUserExit();
		try {
			tableUserExit = (UserExitIF) newInstance;
		} catch (ClassCastException e) {
			// Tells a class meant for the other level apart from one that implements neither
			// interface, so the error names the right cause.
			if (newInstance instanceof SubscriptionUserExitIF) {
				throw new CdcConfigurationException(
						new LocalizableString(
								ResourceKey.UserExitProxy_ConfigureElseWhere,
								new String[] { SUBSCRIPTION_LEVEL, TABLE_LEVEL }),
						e);
			}

			// The ClassCastException message is passed as a message argument and also kept as the
			// cause.
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_UserExitIFNotImplemented,
					new String[] { m_UserExitClassName, e.getMessage() }), e);
		}
	}

	/**
	 * Builds a subscription-level proxy with no mapping context; it mirrors the table-level
	 * constructor with the two interfaces swapped, so a UserExitIF-only class is reported as
	 * belonging at table level.
	 */
	public UserExitProxy(String p_ClassName, String p_Parameter,
			TargetPublisherProxy p_TargetPublisherProxy)
			throws CdcConfigurationException {
		m_Parameter = p_Parameter;
		m_EventMask = 0;
		m_UserExitClassName = p_ClassName;
		targetPublisherProxy = p_TargetPublisherProxy;

		Object newInstance = createUserExit();
		try {
			subscriptionUserExit = (SubscriptionUserExitIF) newInstance;
		} catch (ClassCastException e) {
			if (newInstance instanceof UserExitIF) {
				throw new CdcConfigurationException(
						new LocalizableString(
								ResourceKey.UserExitProxy_ConfigureElseWhere,
								new String[] { TABLE_LEVEL, SUBSCRIPTION_LEVEL }),
						e);
			}

			throw new CdcConfigurationException(
					new LocalizableString(
							ResourceKey.UserExitProxy_SubscriptionUserExitIFNotImplemented,
							new String[] { m_UserExitClassName, e.getMessage() }),
					e);
		}
	}

	/**
	 * Wraps an XML engine as the table-level exit without loading any class, so
	 * m_UserExitClassName, m_Parameter and userExitClass stay null. The engine's init runs right
	 * here with this proxy, and a UserExitException from it is only traced.
	 */
	public UserExitProxy(TsXmlEngineIF p_TsXmlEngine,
			TargetMappingContext inMappingContext,
			TargetPublisherProxy p_TargetPublisherProxy, String subscriptionName) {
		m_EventMask = 0;
		tableUserExit = p_TsXmlEngine;
		targetPublisherProxy = p_TargetPublisherProxy;
		mappingContext = inMappingContext;
		// set the subscription name on the XML engine
		p_TsXmlEngine.setSubscriptionName(subscriptionName);

		// and do the init call for the UE
		try {
			tableUserExit.init(this);
		} catch (UserExitException e) {
			// only traced
			Trace.traceAlways(e);
		}
	}

	/**
	 * Loads the class named in m_UserExitClassName, stores it in userExitClass and creates an
	 * instance through its no-argument constructor. Each kind of failure becomes a
	 * CdcConfigurationException with its own resource key and the localized cause message.
	 * VirtualMachineError is rethrown unchanged, and a ThreadDeath is only traced, in which case
	 * the method returns null.
	 */
	private Object createUserExit() throws CdcConfigurationException {
		try {
			// Class.forName also runs the class's static initializers, which is why a LinkageError
			// such as ExceptionInInitializerError is caught here as well.
			userExitClass = Class.forName(m_UserExitClassName);
		} catch (java.lang.ClassNotFoundException e) {
			final LocalizableString ls = new LocalizableString(
					ResourceKey.UserExit_ClassNotFoundException,
					new String[] { TransformationServerProduct
							.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e));
			// The product-specific not-found message is nested inside the missing-class message,
			// so the user sees both the class name and the cause.
			throw new CdcConfigurationException(
					new LocalizableString(
							ResourceKey.UserExitProxy_UserExitClassMissing,
							new String[] { m_UserExitClassName }, ls), e);
		} catch (java.lang.LinkageError e) {
			throw new CdcConfigurationException(
					new LocalizableString(
							ResourceKey.UserExitProxy_UserExitError,
							new String[] { m_UserExitClassName },
							TSUtils.getLocalizableExceptionMessage(e)), e);
		}

		Object newInstance = null;
		try {
			// IllegalAccessException covers a constructor that is not accessible;
			// InstantiationException covers an abstract class, an interface or a class with no
			// no-argument constructor.
			newInstance = userExitClass.newInstance();
		} catch (java.lang.IllegalAccessException e) {
			final LocalizableString ls = new LocalizableString(
					ResourceKey.UserExit_IllegalAccessException,
					new String[] { TransformationServerProduct
							.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e));
			throw new CdcConfigurationException(
					new LocalizableString(ResourceKey.UserExitProxy_NoConstructor,
							new String[] { m_UserExitClassName, e.getMessage() },
							ls), e);
		} catch (java.lang.InstantiationException e) {
			final LocalizableString ls = new LocalizableString(
					ResourceKey.UserExit_InstantiationException,
					new String[] { TransformationServerProduct
							.getProductName() },
					TSUtils.getLocalizableExceptionMessage(e));
			throw new CdcConfigurationException(new LocalizableString(
					ResourceKey.UserExitProxy_ContructorMissingOrThrewException,
					new String[] { m_UserExitClassName, e.getMessage() }, ls), e);
		} catch (java.lang.LinkageError e) {
			throw new CdcConfigurationException(
					new LocalizableString(ResourceKey.UserExitProxy_InvalidUserExit,
							new String[] { m_UserExitClassName },
							TSUtils.getLocalizableExceptionMessage(e)), e);
		} catch (java.lang.AssertionError e) {
			throw new CdcConfigurationException(
					new LocalizableString(
							ResourceKey.UserExitProxy_UserExitError,
							new String[] { m_UserExitClassName },
							TSUtils.getLocalizableExceptionMessage(e)), e);
		} catch (java.lang.VirtualMachineError e) {
			// VirtualMachineError, AssertionError and LinkageError are all subtypes of Error, so
			// they must be caught before the general Error branch for their own handling to apply.
			throw e;
		} catch (java.lang.ThreadDeath e) {
			// newInstance stays null here; null passes the casts in both constructors, so the exit
			// field of that proxy ends up null.
			Trace.traceAlways(e);
		} catch (java.lang.Error e) {
			throw new CdcConfigurationException(
					new LocalizableString(
							ResourceKey.UserExitProxy_UserExitError,
							new String[] { m_UserExitClassName },
							TSUtils.getLocalizableExceptionMessage(e)), e);
		} catch (RuntimeException e) {
			throw new CdcConfigurationException(
					new LocalizableString(
							ResourceKey.UserExitProxy_UserExitError,
							new String[] { m_UserExitClassName },
							TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		return newInstance;
	}

	/**
	 * Initializes the user exit once.
	 * 
	 * @param customerDatabaseConnection
	 *            Connection wrapped and offered as shared connection to the
	 *            user exit while it is initialized
	 */
	public void init(String srcName, Connection customerDatabaseConnection)
			throws CdcUserExitException, CdcConfigurationException {

		try {
			// Later calls return at once. The flag is set only after a normal return below, so an
			// exit whose init ended in UserExitInfoException or ThreadDeath gets init again on the
			// next call.
			if (isInitialized) {
				return; // already initialized
			}
			// Stores a fixed event code so that getEventType, called during the exit's init,
			// reports this code and not the type of an earlier event.
			m_CurrentEventType = 128;
			// The customer connection is wrapped before getSharedConnection exposes it, and the
			// finally block clears it, so the exit can use it only while init runs.
			m_connection = CdcJdbcConnection
					.createConnection(new UserExitCdcConnection(
							customerDatabaseConnection, "UserExit"));
			// The table exit takes precedence; the subscription exit is used only when no table
			// exit was set.
			if (tableUserExit != null) {
				tableUserExit.init(this);
			} else {
				if (subscriptionUserExit != null) { // defensive
					subscriptionUserExit.init(this);
				}
			}
			isInitialized = true;
		} catch (UserExitInfoException eInfo) {
			Trace.traceAlways(eInfo);
			return;
		} catch (InternalUserExitException e) {
			// An internal exception already carries a CDC exception, which becomes the
			// configuration error directly; an external one is wrapped with that exception's
			// localized message and keeps itself as the cause.
			throw new CdcConfigurationException(e.getCdcException());
		} catch (ExternalUserExitException e) {
			throw new CdcConfigurationException(
					TSUtils.getLocalizableExceptionMessage(e.getCdcException()),
					e);
		} catch (UserExitException e) {
			throw new CdcUserExitException(
					TSUtils.getLocalizableExceptionMessage(e), e);
		} catch (RuntimeException e) {
			Trace.traceAlways(e);
			// A runtime failure from an exit whose class name contains that flat-file class name
			// is reported with the environment-not-initialized key instead of the generic
			// init-failure key.
			if (getUserExitClassName().contains("DataStageFlatFileInHdfs")) {
				throw new CdcUserExitException(new LocalizableString(
						ResourceKey.HadoopEnvNotInitialized,
						TSUtils.getLocalizableExceptionMessage(e)), e);
			}

			throw new CdcUserExitException(
					new LocalizableString(
							ResourceKey.UserExitProxy_ExceptionInInit,
							TSUtils.getLocalizableExceptionMessage(e)), e);
		} catch (java.lang.AssertionError e) {
			Trace.traceAlways(e);
			throw new CdcUserExitException(
					new LocalizableString(
							ResourceKey.UserExitProxy_AssertInInit,
							TSUtils.getLocalizableExceptionMessage(e)), e);
		} catch (java.lang.LinkageError e) {
			Trace.traceAlways(e);
			throw new CdcUserExitException(
					new LocalizableString(
							ResourceKey.UserExitProxy_InvalidUserExit,
							TSUtils.getLocalizableExceptionMessage(e)), e);
		} catch (VirtualMachineError e) {
			throw e;
		} catch (java.lang.ThreadDeath e) {
			Trace.traceAlways(e);
			return;
		} catch (java.lang.Error e) {
			Trace.traceAlways(e);
			throw new CdcUserExitException(new LocalizableString(
					ResourceKey.UserExit_Error, new Object[] { TransformationServerProduct
							.getProductName() }, TSUtils
							.getLocalizableExceptionMessage(e)), e);
		} finally {
			// Runs on every exit path, the early return included, so no connection reference
			// outlives init.
			m_connection = null;
		}
	}

	public UserExitIF getTableUserExit() {
		return tableUserExit;
	}

	// Update the DataRecord in UserExitRecord
	public void updateDataRecord() throws TargetReplicationException {
	    // Acts only for a DllUserExit when OdbcDatatype reports the matching database family. In
	    // that case the record from getData is pushed into the wrapper's user data, whose concrete
	    // class depends on OdbcDatatype.isV4. The exit is cast to UserExitWrapper, so such an exit
	    // must be one. Other exits are left untouched.
	    if (tableUserExit instanceof DllUserExit && OdbcDatatype.isOraSybase()) {
	        try {
	            UserExitWrapper wrapper = (UserExitWrapper)tableUserExit;
	            Object userData = wrapper.getUserExitApi().getUserExitData();
	            if (OdbcDatatype.isV4()) {
	                ((DtsUserExitData)userData).update((UserExitRecord) getData());
	            } else {
	                ((DmUeUserData)userData).update((UserExitRecord) getData());
	            }
	        } catch (UserExitWrapperParseException e) {
	            // Passes true, so a wrapper parse failure always becomes a critical replication
	            // exception.
	            throw createTargetReplicationException(true, e);
	        }
	    }
	}
	
	/**
	 * Hands a replicated DDL operation to the subscription exit and returns whether DDL processing
	 * may go on: the exit's return value decides, and the result is true when the event is not
	 * subscribed. The operation is stored first, so the DDL getters and setters act on it during
	 * the call and the caller sees any statements the exit rewrote. It calls subscriptionUserExit,
	 * so a subscribed DDL event needs a subscription-level proxy.
	 */
	public boolean processDdlEvent(int p_EventType,
			TargetReplicatedDDLTextOperation ddlTextOp, boolean isCritical)
			throws TargetReplicationException {
		this.ddlTextOp = ddlTextOp;
		NumEventsProcessed++;
		boolean isDdlProcessingPermitted = true;
		if (isEventSubscribed(p_EventType)) {
			m_CurrentEventType = p_EventType;
			try {
				// The statements are traced before and after the call, so edits made through
				// setDdlStatement show up in the trace.
				if (Trace.isOn()) {
					Trace.trace("DDL before user exit: "
							+ ddlTextOp.toOneStatement());
				}
				isDdlProcessingPermitted = subscriptionUserExit
						.processSubscriptionEvent(this);
				if (Trace.isOn()) {
					Trace.trace("DDL after user exit: "
							+ ddlTextOp.toOneStatement());
				}
			} catch (UserExitInfoException eInfo) {
				Trace.traceAlways(eInfo);
				// UserExitInfoException carries its own result, so the event ends with that value
				// instead of an error.
				return eInfo.getResult();
			} catch (InternalUserExitException e) {
				// The internal exception is kept as the cause under the fixed replication-ends
				// event; isCritical chooses the critical or non-critical subclass.
				if (isCritical) {
					throw new CriticalTargetReplicationException(
							EventType.E_REPLICATION_ENDS_BAD, (Object[]) null, ddlTextOp
									.getTargetMappingContext().getSubName(), e);
				} else {
					throw new NonCriticalTargetReplicationException(
							EventType.E_REPLICATION_ENDS_BAD, (Object[]) null, ddlTextOp
									.getTargetMappingContext().getSubName(), e);
				}

			} catch (ExternalUserExitException e) {
				throw createTargetReplicationExceptionForSubscription(isCritical,
						e.getCdcException());
			} catch (UserExitException e) {
				throw createTargetReplicationExceptionForSubscription(isCritical, e);
			} catch (RuntimeException e) {
				throw createTargetReplicationExceptionForSubscription(isCritical, e);
			} catch (java.lang.AssertionError e) {
				throw createTargetReplicationExceptionForSubscription(isCritical, e);
			} catch (java.lang.LinkageError e) {
				throw createTargetReplicationExceptionForSubscription(isCritical, e);
			} catch (VirtualMachineError e) {
				throw e;
				/* error that the VM cannot continue to run, re-throw */
			} catch (java.lang.ThreadDeath e) {
				Trace.traceAlways(e);
				// The DDL is permitted, as if the exit had returned true.
				return true;
			} catch (java.lang.Error e) { // this can be used as a "catch all",
											// in combination with above
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e);
			} finally {
				m_connection = null;
			}
		}
		return isDdlProcessingPermitted;
	}

	/**
	 * Passes one table event to the table exit and returns the exit's answer, or true when the
	 * event is not subscribed. Before the mask check it records the apply job for statistics,
	 * takes the non-reusable operation for the data getters, counts the event and resets the event
	 * server operation, so these happen for every event.
	 */
	public boolean processEvent(int p_EventType, Connection connection,
			TargetDmlOpIf tmOp, boolean isCritical, TargetApplyJob targetApply)
			throws TargetReplicationException {

		targetApplyJob = targetApply;
		dmlOp = tmOp.getNonReusableDmlOp();
		// This local shadows the field: only the internal-exception branch below uses it, while
		// createTargetReplicationException reads the field set by the constructor.
		TargetMappingContext mappingContext = tmOp.getTargetMappingContext();

		NumEventsProcessed++;
		// reset the event server operation before each event
		if (eventServer != null) {
			// The operation goes back to 3 before each event, the same value
			// getEventServerOperation returns when no server exists, so an operation chosen by the
			// exit for one event does not carry into the next.
			try {
				eventServer.setOperation(3);
			} catch (InternalUserExitException e) {
				// A failure here becomes an AssertionError with the English message, not a user
				// exit error.
				throw new AssertionError(e.getCdcException()
						.getLocalizableMessage()
						.getLocalizedString(TSUtils.getEnglishResourceBundle()));
			} catch (UserExitException e) {
				throw new AssertionError(e);
			}
		}

		if (isEventSubscribed(p_EventType)) {
			// A fresh wrapper around the caller's connection is made for each subscribed event,
			// and the finally block clears it.
			m_connection = CdcJdbcConnection
					.createConnection(new UserExitCdcConnection(connection,
							"UserExit"));
			m_CurrentEventType = p_EventType;

			if (eventServer != null) {
				// For event types that share a bit with 0xf3, the same mask that makes getData
				// editable, the destination is cleared, so a destination set during an earlier
				// event is dropped.
				if ((p_EventType & 0xf3) != 0) {
					eventServer.setDestination(null, null);
				}
			}
			try {
				// The exit reads the event back through this proxy while the call runs; its
				// boolean result goes straight to the caller.
				return tableUserExit.processReplicationEvent(this);
			} catch (UserExitInfoException eInfo) {
				Trace.traceAlways(eInfo);
				return eInfo.getResult();
			} catch (InternalUserExitException e) {
				if (isCritical) {
					throw new CriticalTargetReplicationException(
							EventType.E_REPLICATION_ENDS_BAD, (Object[]) null, mappingContext
									.getSubName(), e);
				} else {
					throw new NonCriticalTargetReplicationException(
							EventType.E_REPLICATION_ENDS_BAD, (Object[]) null, mappingContext
									.getSubName(), e);
				}
			} catch (ExternalUserExitException e) {
				throw createTargetReplicationException(isCritical,
						e.getCdcException());
			} catch (UserExitException e) {
				throw createTargetReplicationException(isCritical, e);
			} catch (RuntimeException e) {
				throw createTargetReplicationException(isCritical, e);
			} catch (java.lang.AssertionError e) {
				throw createTargetReplicationException(isCritical, e);
			} catch (java.lang.LinkageError e) {
				throw createTargetReplicationException(isCritical, e);
			} catch (VirtualMachineError e) {
				throw e;
				/* error that the VM cannot continue to run, re-throw */
			} catch (java.lang.ThreadDeath e) {
				Trace.traceAlways(e);
				return true;
			} catch (java.lang.Error e) { // this can be used as a "catch all",
											// in combination with above
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e);
			} finally {
				m_connection = null;
			}
		}
		return true;
	}

	/**
	 * Builds the table-level error with the target table's full name and the exit class name as
	 * message arguments, under the mapping context's subscription name. An exit whose class name
	 * contains the flat-file class name gets the environment-not-initialized message in place of
	 * the cause; every other exit keeps the throwable as cause.
	 */
	private TargetReplicationException createTargetReplicationException(
			boolean isCritical, Throwable e) {
		DbTableName targetTableFullName = mappingContext
				.getTargetTableFullName();
		String subName = mappingContext.getSubName();

		final String fullTableName = targetTableFullName.getFullTableName();
		String userExitClassName = getUserExitClassName();

		// The null check covers the XML engine constructor, which sets no class name.
		if (userExitClassName != null
				&& userExitClassName.contains("DataStageFlatFileInHdfs")) {
			return TargetReplicationException.createTargetReplicationException(
					isCritical, EventType.W_USER_EXIT_ERROR, new Object[] {
							fullTableName, userExitClassName }, subName,
					new LocalizableString(
							ResourceKey.HadoopEnvNotInitialized, TSUtils
									.getLocalizableExceptionMessage(e)));
		}
		return TargetReplicationException.createTargetReplicationException(
				isCritical, EventType.W_USER_EXIT_ERROR, new Object[] {
						fullTableName, userExitClassName }, subName, e,
				TSUtils.getLocalizableExceptionMessage(e));
	}

	/**
	 * Subscription-level error built from the publisher proxy's subscription name, the exit class
	 * name and the throwable's class name, so it works without a mapping context.
	 */
	private TargetReplicationException createTargetReplicationExceptionForSubscription(
			boolean isCritical, Throwable e) {
		return TargetReplicationException.createTargetReplicationException(
				isCritical, EventType.E_SUBSCRIPTION_USER_EXIT_ERROR,
				new Object[] { targetPublisherProxy.getSubscriptionName(),
						getUserExitClassName(), e.getClass().getName() },
				targetPublisherProxy.getSubscriptionName(), e,
				TSUtils.getLocalizableExceptionMessage(e));
	}

	/**
	 * subscribeEvent
	 * 
	 * @param p_EventType
	 *            int
	 */
	@Override
	public void subscribeEvent(int p_EventType) {
		// Adds the bits with OR, so subscribing the same event twice changes nothing; for example,
		// mask 4 after subscribing 2 becomes 6. An event that is not allowed raises an
		// AssertionError naming it.
		if (eventAllowed(p_EventType)) {
			m_EventMask = m_EventMask | p_EventType;
			return;
		}
		throw new AssertionError("Subscribing event "
				+ ReplicationEventTypes.getReplicationEventName(p_EventType)
				+ " is not allowed in this product.");
	}

	/**
	 * Every event is allowed except under the product constant compared here: there a subscription
	 * exit may subscribe to nothing, and a table exit only to the events ReplicationEventTypes
	 * allows.
	 */
	private boolean eventAllowed(int p_EventType) {
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
			if (subscriptionUserExit != null) { // subscription UE is not allowed
												// in this product
				return false;
			}

			return ReplicationEventTypes
					.isReplicationEventAllowed(p_EventType);
		}
		return true;
	}

	/**
	 * unsubscribeEvent
	 * 
	 * @param p_EventType
	 *            int
	 */
	@Override
	public void unsubscribeEvent(int p_EventType) {
		// By De Morgan this equals m_EventMask & ~p_EventType and clears only the given bits: mask
		// 6 with event 2 gives 4, and clearing a bit that is not set leaves the mask as it was.
		m_EventMask = (~((~m_EventMask) | p_EventType));
	}

	/**
	 * These counters and the source-table getters below read mappingContext, so they give results
	 * only on table-level proxies.
	 */
	public long getRecordsReceived() {
		return mappingContext.getRecordsReceived();
	}

	public long getRecordsRefreshed() {
		return mappingContext.getRecordsRefreshed();
	}

	public long getLiveAuditRowCount() {
		return mappingContext.getLiveAuditRowCount();
	}

	/**
	 * getParameter
	 * 
	 * @return String parameter configured for the user exit
	 */
	@Override
	public String getParameter() {
		return m_Parameter;
	}

	/**
	 * getUserExitClassName
	 * 
	 * @return String class name of User Exit used in this session
	 */
	@Override
	public String getUserExitClassName() {
		return m_UserExitClassName;
	}

	/**
	 * @return source table name.
	 */
	public String getSourceTableName() {
		return mappingContext.getSourceTable().getTableName();
	}

	/**
	 * @return source table id.
	 */
	public int getSourceTableId() {
		return mappingContext.getSourceTable().getTableId();
	}

	/**
	 * @return source table path.
	 */
	public String getSourceTablePath() {
		return mappingContext.getSourceTable().getSchemaName();
	}

	/**
	 * @return source path separator.
	 */
	public char getSourcePathSeparator() {
		return mappingContext.getSourceTable().getPathSeparator();
	}

	/**
	 * getSubscriptionName
	 * 
	 * @return String Current Subscription Name
	 */
	public String getSubscriptionName() {
		return targetPublisherProxy.getSubscriptionName();
	}

	/**
	 * Get the name of the source system.
	 */
	@Override
	public String getSourceSystemID() {
		return targetPublisherProxy.getSrcName();
	}

	/**
	 * getSourceDbType
	 * 
	 * @return int database type of the source
	 */
	public int getSourceDbType() {
		return targetPublisherProxy.getSrcDBType();
	}

	/**
	 * getUserName
	 * 
	 * @return always null
	 */
	public String getUserName() {
		return null;
	}

	/**
	 * loadCurrentValuesForDefaultColumns Has no effect here.
	 * 
	 * @param p_Flag
	 *            boolean False means don't need to load default columns
	 */
	@Override
	public void loadCurrentValuesForDefaultColumns(boolean p_Flag) {
	}

	/**
	 * getEventType
	 * 
	 * @return int Current type of replication event being processed for this
	 *         table
	 */
	@Override
	public int getEventType() {
		return m_CurrentEventType;
	}

	/**
	 * getTableName
	 * 
	 * @return String name of target table in this subscription
	 */
	@Override
	public String getTableName() {
		return mappingContext.getTargetTable().getDbTableName().getTableName();
	}

	/**
	 * getTablePath
	 * 
	 * @return String path of target table in this subscription
	 */
	@Override
	public String getTablePath() {
		return mappingContext.getTargetTable().getDbTableName().getSchemaName();
	}

	/**
	 * getSourceMemberName
	 * 
	 * @return String Name of source member that this event originated from
	 */
	@Override
	public String getSourceMemberName() {
		// dmlOp is null until processEvent runs, so this getter and the journal-header getters
		// have no operation before the first event.
		return dmlOp.getJcfMember();
	}

	/**
	 * getBeforeJournalHeader
	 * 
	 * @return JournalHeaderIF Before image journal header for this data record
	 */
	@Override
	public JournalHeaderIF getBeforeJournalHeader() {
		// A new header object is built on each call over the same operation; the flag selects the
		// before image here and the after image in getJournalHeader.
		return new UserExitJournalHeader(dmlOp, true);
	}

	/**
	 * getJournalHeader
	 * 
	 * @return JournalHeaderIF After image journal header for this data record
	 */
	@Override
	public JournalHeaderIF getJournalHeader() {
		return new UserExitJournalHeader(dmlOp, false);
	}

	/**
	 * getData
	 * 
	 * @return DataRecordIF target AFTER image, editable for DML events
	 */
	@Override
	public DataRecordIF getData() {
		// Builds the target after image only when the current event type shares a bit with this
		// fixed mask; otherwise it returns null. The record is editable only when the type also
		// shares a bit with 0xf3, the mask processEvent uses to clear the event server
		// destination.
		final int eventMask = 5242960;
		DataRecordIF dataRecord = null;
		if ((m_CurrentEventType & eventMask) != 0) {
			boolean editable = (m_CurrentEventType & 0xf3) != 0;
			ImageType imageType = ImageType.TARGET_AFTER;
			// Values come from the pipeline thread's reusable wrappers for this image, so each
			// call builds a new record over the current operation's data.
			List<ReusableDataWrapper> dataWrappers = mappingContext
					.getPipelineThreadSpecificContext().getDataWrappers(
							imageType);
			UserExitDataValue[] dataValues = UserExitDataValue
					.createDataValues(dataWrappers, dmlOp, imageType);
			dataRecord = new UserExitRecord(dmlOp, mappingContext
					.getTargetTable().getColumnSet(), dataValues, imageType,
					editable, false);
		}
		return dataRecord;
	}

	/**
	 * getSourceData
	 * 
	 * @return DataRecordIF source AFTER image (read only)
	 */
	@Override
	public DataRecordIF getSourceData() {
		DataRecordIF dataRecord = null;
		// Uses the same event test as getData but builds the source after image over the source
		// table's columns and never editable; the last flag passed to UserExitRecord is true for
		// both source-image methods and false for both target-image ones.
		final int eventMask = 5242960;
		if ((m_CurrentEventType & eventMask) != 0) {
			ImageType imageType = ImageType.SOURCE_AFTER;
			List<ReusableDataWrapper> dataWrappers = mappingContext
					.getPipelineThreadSpecificContext().getDataWrappers(
							imageType);
			UserExitDataValue[] dataValues = UserExitDataValue
					.createDataValues(dataWrappers, dmlOp, imageType);
			dataRecord = new UserExitRecord(dmlOp, mappingContext
					.getSourceTable().getColumnSet(), dataValues, imageType,
					false, true);
		}
		return dataRecord;
	}

	/**
	 * getBeforeData
	 * 
	 * @return DataRecordIF target BEFORE image (read only)
	 */
	@Override
	public DataRecordIF getBeforeData() {
		// Before images use a different fixed mask from after images, so one event type can yield
		// an after image, a before image, both or neither; the target before image is never
		// editable.
		final int eventMask = 6291552;
		DataRecordIF dataRecord = null;
		if ((m_CurrentEventType & eventMask) != 0) {
			ImageType imageType = ImageType.TARGET_BEFORE;
			List<ReusableDataWrapper> dataWrappers = mappingContext
					.getPipelineThreadSpecificContext().getDataWrappers(
							imageType);
			UserExitDataValue[] dataValues = UserExitDataValue
					.createDataValues(dataWrappers, dmlOp, imageType);
			dataRecord = new UserExitRecord(dmlOp, mappingContext
					.getTargetTable().getColumnSet(), dataValues, imageType,
					false, false);
		}
		return dataRecord;
	}

	/**
	 * getSourceBeforeData
	 * 
	 * @return DataRecordIF source BEFORE image (read only)
	 */
	@Override
	public DataRecordIF getSourceBeforeData() {
		DataRecordIF dataRecord = null;
		// Uses the before-image mask and the source table's column set; the record is read only.
		final int eventMask = 6291552;
		if ((m_CurrentEventType & eventMask) != 0) {
			ImageType imageType = ImageType.SOURCE_BEFORE;
			List<ReusableDataWrapper> dataWrappers = mappingContext
					.getPipelineThreadSpecificContext().getDataWrappers(
							imageType);
			UserExitDataValue[] dataValues = UserExitDataValue
					.createDataValues(dataWrappers, dmlOp, imageType);
			dataRecord = new UserExitRecord(dmlOp, mappingContext
					.getSourceTable().getColumnSet(), dataValues, imageType,
					false, true);
		}
		return dataRecord;
	}

	/**
	 * getCurrentData
	 * 
	 * @return always null
	 */
	@Override
	public DataRecordIF getCurrentData() {
		return null;
	}

	/**
	 * @param operation
	 *            int Sets the operation of the event server (when one is set)
	 */
	@Override
	public void setEventServerOperation(int operation) {
		// A UserExitException from the engine is only traced and does not reach the exit that
		// asked for the change.
		if (eventServer != null) {
			try {
				eventServer.setOperation(operation);
			} catch (UserExitException e) {
				Trace.traceAlways(e);
			}
		}
	}

	/**
	 * Sets the destination of the event server (when one is set).
	 * 
	 * @param connectionName
	 * @param queueName
	 */
	@Override
	public void setEventServerQueue(String connectionName, String queueName) {
		if (eventServer != null) {
			eventServer.setDestination(connectionName, queueName);
		}
	}

	/**
	 * @return Returns the eventServer operation currently set for the XML
	 *         engine
	 * 
	 */
	public int getEventServerOperation() {
		if (eventServer != null) {
			return eventServer.getOperation();
		}
		// Default used when no event server exists; it matches the value processEvent gives the
		// engine before each event.
		return 3;
	}

	/**
	 * isRefreshWhileActive
	 * 
	 * @return boolean returns true if current replication data is from a
	 *         REFRESH WHILE ACTIVE request
	 */
	public boolean isRefreshWhileActive() {
		return dmlOp.isRefreshWhileActive();
	}

	/**
	 * getSharedConnection
	 * 
	 * @return Connection shared with the user exit during the current call
	 */
	@Override
	public Connection getSharedConnection() {
		// Outside init, processEvent and processCommitEvent this normally returns null, because
		// those methods clear m_connection when they finish. Under the product constant compared
		// here no connection is given out; an AssertionError is raised instead.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
			throw new AssertionError(new LocalizableString(
					ResourceKey.UserExitProxy_NoConnectionForNetezza,
					new Object[] { TransformationServerProduct
							.getProductNameWithDatabase() })
					.getLocalizedString(TSUtils.getResourceBundle()));
		}
		return m_connection;
	}

	/**
	 * getSourceSysType
	 * 
	 * @return String
	 */
	@Override
	public String getSourceSysType() {
		return targetPublisherProxy.getReplicationSession().getSourceSysType();
	}

	/**
	 * finish Called once on termination of Apply Engine
	 */
	public void finish() {
		// Stores a fixed code so getEventType reports it during finish instead of the type of the
		// last event.
		m_CurrentEventType = 8388608;
		if (tableUserExit != null) {
			try {
				/*
				 * Call init for the flat file, HDFS and Cloudant user exits
				 * if it has not been done yet
				 */
				if (!isInitialized
						&& (tableUserExit instanceof DataStageFlatFile
								|| tableUserExit instanceof DataStageFlatFileInHdfs
								|| tableUserExit instanceof DataStageFlatFileInWebHdfs || tableUserExit instanceof DataStageCloudant)) {
					tableUserExit.init(this);
				}

				// Every throwable other than VirtualMachineError is only traced, ThreadDeath
				// included, so a failing exit does not stop the shutdown from going on.
				tableUserExit.finish();
			} catch (RuntimeException e) {
				Trace.traceAlways(e);
			} catch (java.lang.AssertionError e) {
				Trace.traceAlways(e);
			} catch (java.lang.LinkageError e) {
				Trace.traceAlways(e);
			} catch (VirtualMachineError e) {
				throw e;
				/* error that the VM cannot continue to run, re-throw */
			} catch (java.lang.ThreadDeath e) {
				Trace.traceAlways(e);
			} catch (java.lang.Error e) {
				Trace.traceAlways(e);
			} catch (UserExitException e) {
				Trace.traceAlways(e);
			}
		} else { // subscription UE
			if (subscriptionUserExit != null) { // should be always, but to be
												// defensive...
				try {
					subscriptionUserExit.finish();
				} catch (RuntimeException e) {
					Trace.traceAlways(e);
				} catch (java.lang.AssertionError e) {
					Trace.traceAlways(e);
				} catch (java.lang.LinkageError e) {
					Trace.traceAlways(e);
				} catch (VirtualMachineError e) {
					throw e;
					/* error that the VM cannot continue to run, re-throw */
				} catch (java.lang.ThreadDeath e) {
					Trace.traceAlways(e);
				} catch (java.lang.Error e) {
					Trace.traceAlways(e);
				}
			}
		}
	}

	/**
	 * @return the event server (XML engine), or null when none is set
	 */
	@Override
	public EventServerIF getEventServer() {
		return eventServer;
	}

	/**
	 * @param eventServer
	 *            TsXmlEngine to use as event server
	 */
	public void setEventServer(TsXmlEngine eventServer) {
		this.eventServer = eventServer;
	}

	/**
	 * getUserExitSubscriptionContext
	 * 
	 * @return Object user exit context object of this subscription
	 */
	@Override
	public Object getUserExitSubscriptionContext() {
		// The context lives in targetPublisherProxy, not in this object; both accessors raise an
		// AssertionError under the product constant compared here.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
			throw new AssertionError(
					"User Exit Subscription Context is not allowed in this product.");
		}
		return this.targetPublisherProxy.getUserExitSubscriptionContext();
	}

	/**
	 * Set an object (user supplied content) that is specific to this
	 * subscription and user exit.
	 * 
	 * @param context
	 *            Object
	 */
	@Override
	public void setUserExitSubscriptionContext(Object context) {
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
			throw new AssertionError(
					"User Exit Subscription Context is not allowed in this product.");
		}
		targetPublisherProxy.setUserExitSubscriptionContext(context);
	}

	/**
	 * Logs an informational user exit event with the message, associated with
	 * the current subscription.
	 * 
	 * @param message
	 */
	@Override
	public void logEvent(String message) {
		// A null message is logged as the text null; the event is tied to the subscription name
		// and to userExitClass, which is null for an XML engine proxy.
		final LocalizableString ls = new LocalizableString(
				ResourceKey.StringKey, (message != null) ? message : "null");
		EventLogger.logTargetEvent(EventType.I_USER_EXIT, null, ls,
				getSubscriptionName(), userExitClass);
	}

	/**
	 * Passes a commit event to the subscription user exit if it subscribed to
	 * it.
	 * 
	 * @return false if the user exit refused the commit
	 * @throws TargetReplicationException
	 **/
	public boolean processCommitEvent(boolean isCritical, int eventType,
			int commitReasonIn, Connection connection, boolean canRefuse)
			throws TargetReplicationException {

		// The result is true when the event is not subscribed, when the exit returns true, or when
		// it throws UserExitInfoException or ThreadDeath, since those are only traced.
		boolean retval = true;

		if (isEventSubscribed(eventType)) {
			m_connection = CdcJdbcConnection
					.createConnection(new UserExitCdcConnection(connection,
							"UserExit"));

			// record these values into instance variables
			isCommitOptional = canRefuse;

			// The optional flag, event type and reason are stored before the call and keep their
			// values afterwards, so getCommitReason reports the last subscribed commit until the
			// next one arrives.
			m_CurrentEventType = eventType;
			commitReason = commitReasonIn;

			try {
				retval = subscriptionUserExit
						.processSubscriptionEvent(UserExitProxy.this);
			} catch (UserExitInfoException eInfo) {
				Trace.traceAlways(eInfo);
			} catch (InternalUserExitException e) {
				// The internal exception is unwrapped to its CDC exception here, whereas
				// processDdlEvent keeps the internal exception itself as the cause.
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e.getCdcException());
			} catch (UserExitException e) {
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e);
			} catch (RuntimeException e) {
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e);
			} catch (java.lang.AssertionError e) {
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e);
			} catch (java.lang.LinkageError e) {
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e);
			} catch (VirtualMachineError e) {
				/* error that the VM cannot continue to run, re-throw */
				throw e;
			} catch (java.lang.ThreadDeath e) {
				Trace.traceAlways(e);
			} catch (java.lang.Error e) { // this can be used as a "catch all",
											// in combination with above
				throw createTargetReplicationExceptionForSubscription(
						isCritical, e);
			}
			m_connection = null;
		}
		return retval;
	}

	@Override
	public boolean isCommitOptional() {
		return isCommitOptional;
	}

	/**
	 * @return Returns subscription userExit as AdvancedSubscriptionUserExitIF
	 */
	public AdvancedSubscriptionUserExitIF getAdvancedSubscriptionUserExitIF() {
		// Returns null for table-level proxies and for subscription exits that implement only the
		// basic interface.
		if (subscriptionUserExit != null
				&& subscriptionUserExit instanceof AdvancedSubscriptionUserExitIF) {
			return (AdvancedSubscriptionUserExitIF) subscriptionUserExit;
		}
		return null;
	}

	/**
	 * Works out the exit family once and caches it in userExitType, so later calls only compare.
	 * The table exit is tested first, then the subscription exit, and the two HDFS classes share
	 * one code. Returns true for any of the four families and false otherwise; for example, a
	 * subscription-level direct-connect exit gives the direct-connect code and true.
	 */
	public boolean isDataStage() {
		if (userExitType == UserExitTypeNotSet) {
			if (tableUserExit instanceof DataStageDirectConnect) {
				userExitType = UserExitTypeDataStageDirectConnect;
			} else if (tableUserExit instanceof DataStageFlatFile) {
				userExitType = UserExitTypeDataStageFlatFile;
			} else if (tableUserExit instanceof DataStageFlatFileInHdfs || tableUserExit instanceof DataStageFlatFileInWebHdfs) {
				userExitType = UserExitTypeDataStageHdfs;
			} else if (tableUserExit instanceof DataStageCloudant) {
				userExitType = UserExitTypeDataStageCloudant;
			} else {
				if (subscriptionUserExit instanceof DataStageDirectConnect) {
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
		}
		return (userExitType != UserExitTypeOther);
	}

	public boolean isDataStageDirectConnect() {
		// Calls isDataStage first so that userExitType is filled in before it is compared.
		return (isDataStage() && userExitType == UserExitTypeDataStageDirectConnect);
	}

	public void sendDataStageJobStatus(ReplicationState jobStatus) {
		// The status is passed on only when the replication session asks for job status.
		if (targetPublisherProxy.getReplicationSession().isSendJobStatus()) {
			targetPublisherProxy.sendDataStageJobStatus(jobStatus);
		}
	}

	/**
	 * Casts the table exit, so these two setters need a table-level proxy whose exit is a
	 * DataStageUserExit.
	 */
	public void setDataStageTableName(String sourceTableName) {
		((DataStageUserExit) tableUserExit).setTableName(sourceTableName);
	}

	public void setDataStageTableSchema(String sourceTableSchema) {
		((DataStageUserExit) tableUserExit).setTableSchema(sourceTableSchema);
	}

	/**
	 * Casts the subscription exit, unlike the table-name setters above, so it needs a
	 * subscription-level proxy; all values go to the exit unchanged.
	 */
	public void setDataStageParameters(int inRows, int inSeconds,
			int truncClobChars, int truncBlobBytes,
			boolean recordCountInFileName, boolean autoStart,
			int connectionMethod, String projName, String jobName,
			String connectionKey, int timeOut, String url, String user,
			String pwd, String keytab, TsDsConnectionInfo.WebHdfsAuthType authType) {

			((DataStageUserExit) subscriptionUserExit).setParameters(inRows,
					inSeconds, truncClobChars, truncBlobBytes,
					recordCountInFileName, autoStart, connectionMethod,
					projName, jobName, connectionKey, timeOut, url, user, pwd,
					keytab, authType); // pass along to UserExit

	}

	public void clearAnyPreviousPartialDataForDataStage() {
		((DataStageUserExit) subscriptionUserExit).clearAnyPreviousPartialData();
	}

	/**
	 * @param eventType
	 * @return true if the user exit subscribed to any of the given events
	 */
	public boolean isEventSubscribed(int eventType) {
		// Any overlap counts: with mask 6, event type 2 or 4 is subscribed and 1 is not.
		return (eventType & m_EventMask) != 0;
	}

	// DDL specific methods below
	// ********************************

	/**
	 * @return the commit reason of the last commit event
	 */
	@Override
	public int getCommitReason() {
		// return previously obtained value
		return commitReason;
	}

	/**
	 * getDdlStatements
	 * 
	 * @return String array a String for each ddl statement in the batch null is
	 *         returned when called during non-DDL events
	 */
	@Override
	public String[] getDdlStatements() {
		if (ddlTextOp == null) {
			return null; // not a DDL event
		}

		// consolidate all batches into one array
		List<String> list = new ArrayList<String>();
		// Statements from every batch are joined in order: batches of two and one statements give
		// an array of three. A DDL operation with no batches gives an empty array, not null.
		for (DdlStatementsBatch ddlStatementsBatch : ddlTextOp
				.getDdlStatementBatches()) {
			String[] statements = ddlStatementsBatch.getDdlStatements();
			for (int i = 0; i < statements.length; i++) {
				list.add(statements[i]);
			}
		}

		String[] statements = new String[list.size()];
		return list.toArray(statements);
	}

	/**
	 * getDdlSchema
	 * 
	 * @return String default schema of the DDL, null during non-DDL events
	 */
	@Override
	public String getDdlSchema() {
		if (ddlTextOp == null) {
			return null; // not a DDL event
		}
		return ddlTextOp.getDefaultSchema();
	}

	/**
	 * getDdlStatementType
	 * 
	 * @return DdlStatementTypes DdlStatementTypes.UNKNOWN during non-DDL events
	 */
	@Override
	public DdlStatementTypes getDdlStatementType() {
		if (ddlTextOp == null) {
			return DdlStatementTypes.UNKNOWN;
		}
		// The operation's statement type is mapped to the user exit enum through its integer
		// value.
		final int ddlStatementType = ddlTextOp.getStatementType().asInt();
		return DdlStatementTypes.fromInt(ddlStatementType);
	}

	/**
	 * getCommitTimeStamp
	 * 
	 * @return Timestamp commit time of the DDL, null during non-DDL events
	 */
	@Override
	public Timestamp getCommitTimeStamp() {
		if (ddlTextOp == null) {
			return null; // not a DDL event
		}
		return ddlTextOp.getCommitTime();
	}

	/**
	 * getDdlTableSchema
	 * 
	 * @return String
	 */
	@Override
	public String getDdlTableSchema() {
		if (ddlTextOp == null) {
			return null; // not a DDL event
		}
		return ddlTextOp.getTableSchema();
	}

	/**
	 * getDdlTableName
	 * 
	 * @return String
	 */
	@Override
	public String getDdlTableName() {
		if (ddlTextOp == null) {
			return null; // not a DDL event
		}
		return ddlTextOp.getTableName();
	}

	/**
	 * Replaces the DDL statements; the number of statements must stay the
	 * same.
	 * 
	 * @param newStatements
	 */
	@Override
	public void setDdlStatement(String[] newStatements) {
		// Needs a current DDL operation and exactly as many statements as getDdlStatements
		// returns; for example, if two batches hold three statements, the new array must have
		// three. Either failure puts the rejected array in the IllegalArgumentException message.
		// The new statements go to replaceDdlStatementsBatch as one batch marked as generated by
		// the user exit.
		if (ddlTextOp == null) {
			throw new IllegalArgumentException(Arrays.deepToString(newStatements)); // not a DDL event
		}
		if (getDdlStatements().length != newStatements.length) {
			throw new IllegalArgumentException(Arrays.deepToString(newStatements));
		}

		final DdlStatementsBatch ddlStatementsBatch = new DdlStatementsBatch(
				TsDdlOrigin.GENERATED_BY_USER_EXIT, newStatements);
		ddlTextOp.replaceDdlStatementsBatch(ddlStatementsBatch);
	}

	/**
	 * Sets the default schema of the DDL.
	 * 
	 * @param newSchema
	 */
	@Override
	public void setDdlSchema(String newSchema) {
		// These setters change the operation in place, so the caller sees the new values when
		// processDdlEvent returns; with no DDL operation they throw with the given value as the
		// message.
		if (ddlTextOp == null) {
			throw new IllegalArgumentException(newSchema); // not a DDL event
		}
		ddlTextOp.setDefaultSchema(newSchema);
	}

	/**
	 * pass the DdlTableSchema for this ddl statement.
	 * 
	 * @param newTableSchema
	 */
	@Override
	public void setDdlTableSchema(final String newTableSchema) {
		if (ddlTextOp == null) {
			throw new IllegalArgumentException(newTableSchema); // not a DDL event
		}
		ddlTextOp.setTableSchema(newTableSchema);
	}

	/**
	 * pass the DdlTableName for this DDL statement.
	 * 
	 * @param newTableName
	 */
	@Override
	public void setDdlTableName(final String newTableName) {
		if (ddlTextOp == null) {
			throw new IllegalArgumentException(newTableName); // not a DDL event
		}
		ddlTextOp.setTableName(newTableName);
	}

	// internal
	public void sendDirectConnectCommitBookmark(String bookmark)
			throws DataStageApplyException {
		// Only a direct-connect exit is affected; for any other exit these bookmark methods do
		// nothing or return null.
		if (isDataStageDirectConnect()) {
			((DataStageDirectConnect) subscriptionUserExit)
					.sendCommitMessage(bookmark);
		}
	}

	public DataStageBookmarkRequestor getBookmarkRequestor()
			throws DataStageApplyException {
		if (isDataStageDirectConnect()) {
			return (((DataStageDirectConnect) subscriptionUserExit)
					.getBookmarkRequestor());
		}
		return null;
	}

	/**
	 * return the bookmark returned by DataStage to CDC that the user needs to
	 * forward further
	 * 
	 * @return the bookmark, or null when not a direct connect user exit
	 */
	public String getDirectConnectBookmarkFromDataStage() {
		if (isDataStageDirectConnect()) {
			return (((DataStageDirectConnect) subscriptionUserExit)
					.getDirectConnectBookmarkFromDataStage());
		}
		return null;
	}

	public void sendNoChangeDataMessage() throws DataStageApplyException {
		if (this.isDataStageDirectConnect()) {
			((DataStageDirectConnect) this.subscriptionUserExit)
					.sendNoChangeDataMessage();
		}
	}

	/**
	 * @param subscriptionName
	 * @param queryTimeoutInSeconds
	 * @return the bookmark, or null when not a direct connect user exit
	 * @throws DataStageTimeoutException
	 * @throws DataStageInterruptedException
	 */
	public String receiveDirectConnectBookmark(String subscriptionName,
			int queryTimeoutInSeconds) throws DataStageTimeoutException,
			DataStageInterruptedException {
		// Asks the direct-connect exit's bookmark requestor for a bookmark and blocks until one
		// comes. The wait uses the blocking timeout in milliseconds from TsProperties along with
		// the query timeout in seconds. A null result means no bookmark arrived: without an
		// immediate or abort shutdown request it is a timeout, otherwise the wait counts as
		// interrupted. Other exits get null at once.
		if (this.isDataStageDirectConnect()) {
			long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
			String bookmark = " ";

			DataStageBookmarkRequestor requestor = ((DataStageDirectConnect) this.subscriptionUserExit)
					.getBookmarkRequestor();
			if (!requestor.isBookmarkNeeded()) {
				requestor.bookmarkIsNeeded();
			}
			bookmark = requestor.waitForBookmark(subscriptionName,
					timeoutInMills, queryTimeoutInSeconds,
					this.targetPublisherProxy);

			if (bookmark == null) {

				if (!this.targetPublisherProxy
						.isTargetImmediateOrAbortShutdownRequested()) {
					// The timeout message reports the query timeout in seconds, not the
					// millisecond blocking timeout.
					throw new DataStageTimeoutException(new LocalizableString(
							ResourceKey.W_DS_BOOKMARK_TIMED_OUT,
							new String[] {
									TransformationServerProduct
											.getProductName(),
									String.valueOf(queryTimeoutInSeconds) }));
				} else {
					throw new DataStageInterruptedException(
							new LocalizableString(
									ResourceKey.DirectConnectBookmarkRetrievalInterrupted,
									new String[] { TransformationServerProduct
											.getProductName() }));
				}
			}
			return bookmark;
		} else {
			return null;

		}
	}

	/**
	 * Saves the bookmark information in the CDC metadata.
	 * 
	 * @param multiJournalBookmarkArray
	 * @param subscription
	 * @throws SQLException
	 */
	public void saveDSDirectConnectBookmarkInCDCMetadata(
			ArrayList<String> multiJournalBookmarkArray, String subscription)
			throws SQLException {
		// Takes its own metadata session from DBConnectionManager rather than the caller's, so the
		// commit here covers only this bookmark write; the finally block releases the session on
		// success and on failure.
		MetaDataSession targetDbSession = null; // separate metadata session
		try {
			if (this.isDataStageDirectConnect()) {
				String targetDbName = this.targetPublisherProxy
						.getCustomerDatabaseName();
				BookmarkDM bookmarkMetaDataTable = this.targetPublisherProxy
						.getBookmarkDM();
				String subscriptionName = this.targetPublisherProxy
						.getSubscriptionName();

				targetDbSession = DBConnectionManager.getInstance()
						.grabMetaDataSession(2, targetDbName);
				// A missing session is only traced, and the bookmarks are not written.
				if (targetDbSession == null) {
					Trace.traceAlways("The  targetDbSession is unexpectedly null for db name : "
							+ targetDbName
							+ ". Bookmark has not been written to pointbase.");
				} else {
					TsBookmarksStorage bookmarksStorage = new TsBookmarksStorage(
							bookmarkMetaDataTable, subscriptionName,
							targetDbName, targetDbSession);
					// Write the bookmark and commit.
					bookmarksStorage.writeDsBookmarkTable(
							multiJournalBookmarkArray, subscription);

					targetDbSession.commit();
				}
			}
		} finally {
			if (targetDbSession != null) {
				DBConnectionManager.getInstance().releaseMetaDataSession(
						targetDbSession);
			}
		}
	}

	/**
	 * Saves the bookmarks using a bookmarks storage object retrieved by the
	 * caller.
	 * 
	 * @param multiJournalBookmarkArray
	 * @param subscription
	 * @param bookmarksStorage
	 * @throws SQLException
	 */
	public void saveDSDirectConnectBookmarkInCDCMetadata(
			ArrayList<String> multiJournalBookmarkArray, String subscription,
			TsBookmarksStorage bookmarksStorage) throws SQLException {
		// Overload for callers that already hold a storage object; no commit is issued here.
		if (this.isDataStageDirectConnect()) {
			bookmarksStorage.writeDsBookmarkTable(multiJournalBookmarkArray,
					subscription);
		}
	}

	/**
	 * @return true unless an immediate or abort shutdown was requested
	 */
	public boolean isControlledStop() {
		return (!this.targetPublisherProxy
				.isTargetImmediateOrAbortShutdownRequested());
	}

	/**
	 * @return true if the subscription is ending
	 */
	public boolean isSubEnding() {
		return targetPublisherProxy.isSubEnding();
	}

	/**
	 * @return Returns the targetPublisherProxy.
	 */
	public TargetPublisherProxy getTargetPublisherProxy() {
		return targetPublisherProxy;
	}

	/**
	 * @return Returns the targetApplyJob.
	 */
	public TargetApplyJob getTargetApplyJob() {
		return targetApplyJob;
	}

	@Override
	public void incrementHttpPost() {
		// Each statistics method forwards to the apply job from the last processEvent. Before that
		// call, increments are dropped and getters return 0, or null for the stop state.
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpPost();
	}

	@Override
	public long getHttpPost() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpPost();
		return 0;
	}

	@Override
	public void incrementHttpGet() {
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpGet();
	}

	@Override
	public long getHttpGet() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpGet();
		return 0;
	}

	@Override
	public void incrementHttpPut() {
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpPut();
	}

	@Override
	public long getHttpPut() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpPut();
		return 0;
	}

	@Override
	public void incrementHttpDelete() {
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpDelete();
	}

	@Override
	public long getHttpDelete() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpDelete();
		return 0;
	}

	@Override
	public void incrementNetEffectRemoval() {
		if (targetApplyJob != null)
			targetApplyJob.incrementNetEffectRemoval();
	}

	@Override
	public void decrementNetEffectRemoval() {
		if (targetApplyJob != null)
			targetApplyJob.decrementNetEffectRemoval();
	}

	@Override
	public long getNetEffectRemoval() {
		if (targetApplyJob != null)
			return targetApplyJob.getNetEffectRemoval();
		return 0;
	}

	@Override
	public void incrementHttpBulkPostSize_0_TO_10() {
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpBulkPostSize_0_TO_10();
	}

	@Override
	public long getHttpBulkPostSize_0_TO_10() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpBulkPostSize_0_TO_10();
		return 0;
	}

	@Override
	public void incrementHttpBulkPostSize_11_TO_100() {
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpBulkPostSize_11_TO_100();
	}

	@Override
	public long getHttpBulkPostSize_11_TO_100() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpBulkPostSize_11_TO_100();
		return 0;
	}

	@Override
	public void incrementHttpBulkPostSize_101_TO_1000() {
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpBulkPostSize_101_TO_1000();
	}

	@Override
	public long getHttpBulkPostSize_101_TO_1000() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpBulkPostSize_101_TO_1000();
		return 0;
	}

	@Override
	public void incrementHttpBulkPostSize_1001_OR_MORE() {
		if (targetApplyJob != null)
			targetApplyJob.incrementHttpBulkPostSize_1001_OR_MORE();
	}

	@Override
	public long getHttpBulkPostSize_1001_OR_MORE() {
		if (targetApplyJob != null)
			return targetApplyJob.getHttpBulkPostSize_1001_OR_MORE();
		return 0;
	}

	@Override
	public void incrementInsertCount(final int count) {
		// The count is added as given to the apply job's public counter field, so any int, zero or
		// negative included, changes the total by that amount.
		if (targetApplyJob != null)
			targetApplyJob.InsertsCounter += count;
	}

	@Override
	public long getInsertCount() {
		if (targetApplyJob != null)
			return targetApplyJob.InsertsCounter;
		return 0;
	}

	@Override
	public void incrementUpdateCount(final int count) {
		if (targetApplyJob != null)
			targetApplyJob.UpdatesCounter += count;
	}

	@Override
	public long getUpdateCount() {
		if (targetApplyJob != null)
			return targetApplyJob.UpdatesCounter;
		return 0;
	}

	@Override
	public void incrementDeleteCount(int count) {
		if (targetApplyJob != null)
			targetApplyJob.DeletesCounter += count;
	}

	@Override
	public long getDeleteCount() {
		if (targetApplyJob != null)
			return targetApplyJob.DeletesCounter;
		return 0;
	}

	public TargetMappingContext getTargetMappingContext() {
		return mappingContext;
	}

	@Override
	public void incrementTotalTimeInHttpPost(long time) {
		if (targetApplyJob != null)
			 targetApplyJob.incrementTotalTimeInHttpPost(time);
	}

	public void incrementTotalTimeDataStageCloudantWithoutApply(long time){
		if (targetApplyJob != null)
			targetApplyJob.incrementTotalTimeDataStageCloudantWithoutApply(time);
	}

	@Override
	public long getTotalTimeInHttpPost() {
		if (targetApplyJob != null)
			 return targetApplyJob.getTotalTimeInHttpPost();
		return 0;
	}

	@Override
	public StopRequestState getStopRequestState() {
		if (targetApplyJob != null)
			 return targetApplyJob.getStopRequestState();
		return null;
	}

	@Override
	public void incrementRetryAttemptCount() {
		if (targetApplyJob != null)
			targetApplyJob.incrementRetryAttemptCount();
	}
	@Override
	public long getRetryAttempCount() {
		if (targetApplyJob != null)
			return targetApplyJob.getRetryAttemptCount();
		return 0;
	}

	
	@Override
	public String toString() {
		// Shows the DML operation when one is set, otherwise the DDL operation, otherwise an empty
		// string; dmlOp is never cleared, so once a DML event has been seen it is always the one
		// shown.
		StringBuffer sb = new StringBuffer();

		if (dmlOp != null) {
			sb.append("UserExitProxy operation:" + dmlOp);
		} else if (ddlTextOp != null) {
			sb.append("UserExitProxy operation:" + ddlTextOp);
		}

		return sb.toString();
	}

}
