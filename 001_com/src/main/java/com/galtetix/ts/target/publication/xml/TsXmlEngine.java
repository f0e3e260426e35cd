/*
 * Turns replicated row events into JMS messages for one subscription.
 * loadXmlExtensionsAboutThisTargetTable loads each source table's XML settings into m_TableInfo.
 * For every event, loadAssignment selects that table's entry and findDef finds or builds a cached
 * TSDBTransSet. The payload then comes from one of three sources: text or a body set by the user
 * exit, a fast-path SAX serialization of the event, or a TransEng transform fed by a hashtable of
 * before and after column values and journal fields. The message is sent through a pooled queue,
 * topic or generic JMS connection, with retries. Overrides set by the user exit live in instance
 * fields until resetOverride clears them, and the expected call order is init, table loading,
 * events, then finish.
 */
package com.galtetix.ts.target.publication.xml;

import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.eng.EmptyDataType;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamWriter;
import com.galtetix.dbxml.xtrans.eng.JMSHeader;
import com.galtetix.dbxml.xtrans.eng.JMSMessageProperty;
import com.galtetix.dbxml.xtrans.eng.NullDataType;
import com.galtetix.dbxml.xtrans.eng.TSDBTransSet;
import com.galtetix.dbxml.xtrans.eng.TSInputParameterKey;
import com.galtetix.dbxml.xtrans.eng.TransEng;
import com.galtetix.dbxml.xtrans.eng.XMLStreamWriter;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathContext;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.connectionpool.ConnectionPool;
import com.galtetix.ts.connectionpool.PoolException;
import com.galtetix.ts.connectionpool.PooledConnectionIF;
import com.galtetix.ts.connectionpool.PooledJmsConnection;
import com.galtetix.ts.connectionpool.PooledJmsConnectionProperties;
import com.galtetix.ts.connectionpool.PooledJmsQueueConnection;
import com.galtetix.ts.connectionpool.PooledJmsTopicConnection;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.datamanagement.AssignmentDM;
import com.galtetix.ts.datamanagement.TableDM;
import com.galtetix.ts.datamanagement.XmlAssignmentDM;
import com.galtetix.ts.datamanagement.XmlJdbcConnectDM;
import com.galtetix.ts.datamanagement.XmlMqConnectDM;
import com.galtetix.ts.datamanagement.XmlMqDM;
import com.galtetix.ts.datamanagement.XmlTableDM;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.XmlMqConnectIF;
import com.galtetix.ts.primitive.XmlMqIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.EventServerIF;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/**
 * One instance serves one subscription and keeps per-event state in fields (current table info,
 * current def, overrides), so selecting the table, building the message and sending it must finish
 * for one event before the next event starts.
 */
public class TsXmlEngine implements TsXmlEngineIF, EventServerIF
{
	/**
	 * Set in init from the XML connection pool timeout setting and passed as the second argument
	 * of each PooledJmsConnectionProperties built in processReplicationEvent; it stays 0 until
	 * init runs.
	 */
	private int									m_TimeToLive;
	/**
	 * Created in init; its rootNode is the context that getTimeToLive, setJMSHeaderFields and
	 * setReplyTo evaluate every JMS header expression against.
	 */
	private com.galtetix.dbxml.xtrans.eng.TransEng m_engInstance;
	/**
	 * Name of the subscription that is currently using this userexit
	 */
	private String m_srcName;
	/**
	 * this stores the assignments for XML
	 */
	private XmlAssignmentDM m_XmlAssignmentDM;
	/**
	 * this stores the connections for XML
	 */
	private XmlMqConnectDM m_XmlMqConnectDM;
	/**
	 * Passed to each TSDBTransSet built in findDef; like the other DM objects it is created on the
	 * first loadXmlExtensionsAboutThisTargetTable call and is null before that.
	 */
	private XmlJdbcConnectDM m_XmlJdbcConnectDM;
	/**
	 * this stores the message queues for XML
	 */
	private XmlMqDM m_XmlMqDM;
	/**
	 * this stores the tables for XML
	 */
	private XmlTableDM m_XmlTableDM;
	/**
	 * this stores the Assignment 
	 * the mapping of the source table to the target
	 */
	private AssignmentDM m_AssignmentDM;
	/**
	 * this stores the tables 
	 */
	private TableDM m_TableDM;
	/**
	 * this stores all of Xml XmlTargetTableInfo (per table)
	 */
	private HashMap m_TableInfo;
	/**
	 * currently active XmlTargeTableInfo
	 */
	private XmlTargetTableInfoExt m_XmlTargetTableInfo;
	/**
	 * Built transformation sets keyed by source table id; findDef fills it on first use, and
	 * finish walks it.
	 */
	HashMap<Integer, TSDBTransSet> defTables;
	/**
	 * The set for the event being processed; findDef assigns it, and encodeXmlWithDbxml,
	 * getTransDefProperty and the JMS header lookup read it, so it must be set for the current
	 * table before those run.
	 */
	TSDBTransSet					def;

	/**
	 * Text supplied through setOutputTextMessage; while non-null, processReplicationEvent sends it
	 * instead of generating XML.
	 */
	private String							m_textMsg;
	/**
	 * Collects the values set through the setJms* methods; any header marked as overridden takes
	 * precedence over the value computed from the map file.
	 */
	private JmsHeaderOverride				overRideJmsHeader;
	/**
	 * Chooses the JMS message class in createMessage; 5 gives a TextMessage and 6 a message with
	 * headers only.
	 */
	private int								customMsgType;
	private Object							customMsgBody;
	/**
	 * Body for an ObjectMessage (type 3); for that type createMessage passes this field instead of
	 * customMsgBody.
	 */
	private Serializable					customSerializable;
	private TransformerFactory				transFact;
	/**
	 * Compiled stylesheets keyed by the file name given to applyXslt, so each file is compiled
	 * once per instance.
	 */
	private HashMap<String, Templates>		xsltTemplates;
	private int								operation;
	/**
	 * Alternate connection and destination names from setDestination; processReplicationEvent
	 * looks them up only when both are non-empty.
	 */
	private String							destinationConnection;
	private String							destinationName;
	/**
	 * Created on the first fast-path encode and reused afterwards.
	 */
	private SAXTransformerFactory 			saxTF;
	
	// Default constructor
	public TsXmlEngine()
	{
		// Raw map from source table id to XmlTargetTableInfoExt, filled by
		// loadXmlExtensionsAboutThisTargetTable and read by loadAssignment.
		m_TableInfo = new HashMap();
		m_TimeToLive = 0;
		defTables = new HashMap<Integer, TSDBTransSet>();
		def = null;
		overRideJmsHeader = new JmsHeaderOverride();
		// Same default that resetOverride restores: a text message until the user exit picks
		// another type.
		customMsgType = 5;
		xsltTemplates = new HashMap<String, Templates>();
	}
	
	/**
	 * setSubscriptionName() shall set the name of the replication
	 * subscription that the userexit is currently being called
	 */
	@Override
	public void setSubscriptionName(String p_srcName)
	{
		m_srcName = p_srcName;
	}
	
	/**
	 * init() subscribes to the replication events and creates the
	 * transformation engine.
	 */
	@Override
	public void init(ReplicationEventPublisherIF p_Publisher)
	throws UserExitException
	{
		// With a null publisher no events are subscribed, but the engine and pool settings below
		// are still set up.
		if (p_Publisher != null) {
			// Subscribe to the operations this engine listens for
			p_Publisher.subscribeEvent(ReplicationEventTypes.AFTER_MIRRORING_EVENTS);
		}
		// Must exist before any event, because db2xmlTrans and the header expressions both use it.
		m_engInstance = new TransEng();
				
		// Tracing on the shared ConnectionPool is only switched on here, never off.
		m_TimeToLive =  TsProperties.getXmlConnectionPoolTimeout();
		
		if ( TsProperties.isXmlConnectionPoolTraceOn() )
		{
			ConnectionPool.setTrace(true);
		}
		
	}
	
	/* find the TSDBTransSet corresponding to the source table id
	 */
	private TSDBTransSet findDef(int srcTableId, ReplicationEventIF p_Event) throws XmlApplyException
	{
		TSDBTransSet transSet = null;
		
		// Lookup uses the id of the currently selected table info, and a miss builds the set from
		// that info's map file, so loadAssignment must already have selected the same table.
		transSet = defTables.get(srcTableId);
		if (transSet == null)
		{
			try
			{
				Reader mapFileStream = getMapFile();
				transSet = new TSDBTransSet(mapFileStream, m_XmlJdbcConnectDM, p_Event.getSharedConnection());
				// Only a set that builds successfully is cached, so after a failure the next event
				// for the table tries to build it again.
				defTables.put(srcTableId, transSet);
			} catch (Exception e)
			{
				// Any build failure is logged as a missing mapping and rethrown wrapped; the
				// callers turn it into a user-exit failure.
				EventLogger.logTargetEvent( EventType.E_NO_MAPPING,   // messageKey
						null,
						null, // Messagetext
						m_srcName, // subscription name
						getClass());  // raising class
				throw new XmlApplyException(e);
			}
		}
		return transSet;
	}
	
	private String translateEventType(int type)
	{
		// After-event codes are treated as before-event codes shifted left by AFTER_EVENT_SHIFT,
		// so a non-zero shift result means an after event, and the shifted value is then matched
		// against the BEFORE_ constants.
		int i = type >> ReplicationEventTypes.AFTER_EVENT_SHIFT;  // post event
		String name = "BEFORE_"; 
		
		if(i > 0)
		{
			type = i;
			name = "AFTER_";
		}

		switch(type)
		{
		case ReplicationEventTypes.BEFORE_TRUNCATE_EVENT:
			name = name.concat("TRUNCATE_EVENT");
			break;
			
		case ReplicationEventTypes.BEFORE_REFRESH_EVENT:
			name = name.concat("REFRESH_EVENT");
			break;

		case ReplicationEventTypes.BEFORE_INSERT_EVENT:
			name = name.concat("INSERT_EVENT");
			break;

		case ReplicationEventTypes.BEFORE_DELETE_EVENT:
			name = name.concat("DELETE_EVENT");
			break;

		case ReplicationEventTypes.BEFORE_UPDATE_EVENT:
			name = name.concat("UPDATE_EVENT");
			break;

		default:
			// An unrecognized code replaces the prefix as well, so the result is just the number,
			// which is the shifted number for an after event.
			name = String.valueOf(type);
			break;
		}
		
		return name;
	}
	
	/**
	 * Builds the XML for one row event with the mapping transform only; unlike
	 * processReplicationEvent it ignores the fastpath property and every override, and it sends
	 * nothing.
	 */
	@Override
	public String createXmlOutput(ReplicationEventIF p_Event) throws UserExitException
	{
		// Only the six before/after insert, update and delete events can become XML; any other
		// type, such as truncate or refresh, fails with its translated name in the message.
		int eventType = p_Event.getEventType();
		// determine the event type and process accordingly
		if(eventType != ReplicationEventTypes.BEFORE_DELETE_EVENT && 
			eventType != ReplicationEventTypes.BEFORE_UPDATE_EVENT &&
			eventType != ReplicationEventTypes.BEFORE_INSERT_EVENT &&
			eventType != ReplicationEventTypes.AFTER_UPDATE_EVENT &&
			eventType != ReplicationEventTypes.AFTER_INSERT_EVENT &&
			eventType != ReplicationEventTypes.AFTER_DELETE_EVENT
			) {
			String eventTypeStr = translateEventType(eventType);
			throw new InternalUserExitException(new LocalizableString(ResourceKey.TsXmlEngine_UnableToCreateMsg,new String[]{eventTypeStr}));
		}
		
		String result = null;
		// A null table signals a data type conversion failure in getDataAsHashtable; an empty
		// table, meaning no image, is still passed to the transform.
		Hashtable inputParam = getDataAsHashtable(p_Event);
		if (inputParam == null)
		{
			throw new InternalUserExitException(new LocalizableString(ResourceKey.E_TRANS_ERROR,new Object[]{null,TransformationServerProduct.getProductNameWithDatabase()}));
		}

		UserExitProxy uep = (UserExitProxy) p_Event;
		int sourceId = uep.getSourceTableId();
		// Selects m_XmlTargetTableInfo for this table, which findDef below reads through
		// getMapFile.
		loadAssignment(sourceId);
		StringWriter out = new StringWriter();
		try
		{
			// findDef returns the definition cached for the source table, so the held one is
			// replaced when it belongs to another source table.
			def = findDef(m_XmlTargetTableInfo.getSrcTableID(), p_Event);
			db2xmlTrans(def, out, inputParam);
			// Clears the need-prepare flag on the cached set only after a successful transform; a
			// failed transform throws before this line and leaves the flag unchanged.
			def.transdef.setNeedPrepare(false);
			result = out.toString();
			return result;
		} catch (XmlApplyException e)
		{
			Trace.traceAlways(e);
			throw new InternalUserExitException(e);
		}
		
	}
	
	/**
	 * processReplicationEvent() is called for each replicated row and
	 * sends the resulting message to the configured destination.
	 */
	@Override
	public boolean processReplicationEvent(ReplicationEventIF p_Event)
	throws UserExitException
	{
		try
		{
			// A null event is logged as E_EMPTY_EVENT, and the exception thrown next passes
			// through the RuntimeException or Exception handler at the end.
			if (p_Event == null)
			{
				EventLogger.logTargetEvent( EventType.E_EMPTY_EVENT,   // messageKey
						new Object[]{TransformationServerProduct.getProductNameWithDatabase()},
						null, // Messagetext
						m_srcName, // subscription name
						getClass());  // raising class
				throw new InternalUserExitException(new LocalizableString(ResourceKey.E_EMPTY_EVENT,TransformationServerProduct.getProductNameWithDatabase()));
			}
			UserExitProxy uep = (UserExitProxy) p_Event;
			int sourceId = uep.getSourceTableId();
	
			// -1 means loadXmlExtensionsAboutThisTargetTable never registered this table, so there
			// is no map file or destination to use.
			if (loadAssignment(sourceId) == -1) // assignments not loaded
			{
				throw TargetReplicationException
						.createTargetReplicationException(true,
								EventType.E_XML_INSERT_OP_NOT_ASSIGNED, null,
								uep.getSubscriptionName());
			}
			
			// find the TransDef that is mapped to this table id
			def = findDef(m_XmlTargetTableInfo.getSrcTableID(), p_Event);
	
			String message = null;
			// The fastpath document property of the map file, compared ignoring case, chooses the
			// SAX serialization over the mapping transform.
			boolean useFastPath = getTransDefProperty("fastpath", "false").equalsIgnoreCase("true");
			
			// Create the XML message
			if (m_textMsg != null || customMsgBody != null || customMsgType == 6) {
				message = m_textMsg;
			} else if(useFastPath) {
				message = encodeXmlWithXsltNoStyleSheet(p_Event);
			} else {
				message = encodeXmlWithDbxml(p_Event);
			}
			
			// Properties for the table's default connection, built fresh for each event, so
			// setting the transacted flag below never leaks into another event.
			PooledJmsConnectionProperties JmsProp = new PooledJmsConnectionProperties(getMQConnect(), m_TimeToLive);
			
			String mqConnName = destinationConnection;
			String mqName = destinationName;
			XmlMqIF mq = null;
			XmlMqConnectIF mqc = null;
			
			// Null or empty names keep the defaults; a name that matches nothing leaves mq or mqc
			// null, and each one then falls back to its default on its own.
			if (mqConnName != null && mqName != null && mqConnName.length() > 0 && mqName.length() > 0)
			{
				// try to send to another target if specified
				mq = m_XmlTargetTableInfo.getMQ(mqConnName, mqName);
				mqc = m_XmlTargetTableInfo.getMQConnect(mqConnName);
			}

			// if mq is null then it is not overriden
			if ( mq == null )
				mq = getMQ();
			
			if ( mqc == null )
				mqc = getMQConnect();
			
			if (mq == null || JmsProp == null)
			{
				EventLogger.logTargetEvent( EventType.E_MQ_NULL,   // messageKey
						new Object[]{TransformationServerProduct.getProductNameWithDatabase()},
						null, // Messagetext
						m_srcName, // subscription name
						getClass());  // raising class
				throw new InternalUserExitException(new LocalizableString(ResourceKey.E_MQ_NULL,TransformationServerProduct.getProductNameWithDatabase()));
			}

			// Either the m_textMsg or the body Msg should be filled in.
			if ((message == null || message.trim().length() == 0) && customMsgBody == null && customMsgType != 6) {
				EventLogger.logTargetEvent( EventType.E_TRANS_ERROR,   // messageKey
						new Object[]{null,TransformationServerProduct.getProductNameWithDatabase()},
						null, // Messagetext
						m_srcName, // subscription name
						getClass());  // raising class
				throw new InternalUserExitException(new LocalizableString(ResourceKey.E_TRANS_ERROR,new Object[]{null,TransformationServerProduct.getProductNameWithDatabase()}));
			}
			
			JMSHeader jmsHeader = null;
			// Header definitions come from the map file of the set found above; they supply
			// priority, type, correlation id, properties, reply-to and time-to-live to the send
			// methods.
			if (def != null) {
				jmsHeader = (JMSHeader) def.transdef.docDef.get_JmsHeaders();
			}
			
			//if destination is specified, check to see if it is the same jndi and jms info
			// if not use the new information
			PooledJmsConnectionProperties sentProp;
			// Only the JNDI URL and the factory name decide whether separate connection properties
			// are needed; if both match, the defaults are reused. Example: same URL but a
			// different factory name builds new properties from mqc, keeping the default initial
			// context and time-to-live.
			if (mqConnName != null && mqName != null && 
					(!mqc.getJndiUrl().equals(JmsProp.getJndiUrl()) || 
					!mqc.getJmsFactoryName().equals(JmsProp.getJmsFactoryName())))
			{
				sentProp = new PooledJmsConnectionProperties(JmsProp.getJndiInitialContext(), mqc.getJndiUrl(), mqc.getJndiUserID(),
						mqc.getJndiPassword(), mqc.getJmsUserID(), mqc.getJmsPassword(), true, mqc.getJmsFactoryName(),
						mqc.getJmsFactoryClass(), mqc.getDestType(),JmsProp.getTimeToLive(), false);
			} else {
				sentProp = JmsProp;
			}
			// The transacted flag follows the chosen destination; the send methods commit the
			// session under the same getTransacted() == 1 test.
			if ( mq.getTransacted() == 1)
				sentProp.setTransacted(true);
			else
				sentProp.setTransacted(false);
			
			JmsHeaderOverride headerOverride = overRideJmsHeader;
			
			boolean isSent = false;
			// Example: a retry count of 2 gives three attempts, sleeping getWaitTime seconds after
			// the first and second failures and not after the last.
			int repeat = getRetry() + 1; // number of attempts is the retry count + 1
			Exception exception = null;
			LocalizableString errMsg = new LocalizableString(ResourceKey.TsXmlEngine_MsgSendFailed);
			
			// retry if fails 
			int i = 0;
			// On success the loop breaks before i is incremented, so i counts the failed attempts;
			// if every attempt fails, i ends equal to repeat. Example: with repeat 3, one failure
			// then a success leaves i at 1.
			for (; i < repeat; i++)
			{
				try
				{
					// use SentProp - it can be from pool or the new information
					sendMsg(sentProp, message, mq, jmsHeader, headerOverride);
					// successfully sent
					isSent = true; 
					
				} catch (Exception e)
				{
					// Keeps the message of the latest failure; it becomes the text of the thrown
					// exception if no attempt succeeds.
					errMsg = TSUtils.getLocalizableExceptionMessage(e);
					if (i != repeat - 1)
					{
						int waitTime = getWaitTime();
						Trace.traceAlways(errMsg);
						Trace.traceAlways("Retry attempt # " + i + " Wait for " + waitTime + " second");
						// An InterruptedException from the sleep ends the retries and is wrapped
						// by the outer catch.
						Thread.sleep(waitTime * 1000);
					}
					exception = e;
					continue;
				}
				break;
			}
			if (isSent == false)
			{
				// The logged failure includes the destination, the attempt count, the table name
				// and the full message text.
				String [] parm = {mq.getDestination(), String.valueOf(i), p_Event.getTableName(), message, TransformationServerProduct.getProductNameWithDatabase()};
				EventLogger.logTargetEvent
									( EventType.E_FAIL_SENDMSG,   // messageKey
									     parm,
										null, // Messagetext
										m_srcName, // subscription name
										getClass());  // raising class
				throw new InternalUserExitException(errMsg, exception);
			} else if (i > 0)
			{
				// Success after at least one failed attempt is logged with the number of failed
				// attempts.
				String [] parm = {mq.getDestination(), String.valueOf(i), TransformationServerProduct.getProductNameWithDatabase()};
				EventLogger.logTargetEvent
									( EventType.E_RETRY_SUCCESS,   // messageKey
										parm,
										null, // Messagetext
										m_srcName, // subscription name
										getClass());  // raising class
			} 

			// Always false once the message is sent; every failure leaves by an exception.
			return false;
		} catch (RuntimeException e) {
			// Runtime exceptions pass through unwrapped; every checked exception, including the
			// configuration and send failures above, is traced and wrapped.
			throw e;
		} catch (Exception e){
			Trace.traceAlways(e);
			throw new InternalUserExitException(e);
		}
	}
	
	/**
	 * finish() will be called at the conclusion of the replication.
	 */
	@Override
	public void finish() throws UserExitException
	{
		// iterate through all the transdefs that are stored
		// and finish each of them
		for (Map.Entry<Integer, TSDBTransSet> entry : defTables.entrySet())
		{
			// Sets are finished in map iteration order; the first failure is rethrown as a
			// UserExitException carrying only its message, and the sets after it are not finished.
			// The cache is not cleared here.
			TSDBTransSet transSet = entry.getValue();
			try
			{
				transSet.finish();
			} catch (Exception e)
			{
				throw new UserExitException(e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Runs the mapping transform of transSet and writes the XML to out; callers treat the text in
	 * out as the message only when no exception is thrown.
	 */
	public void db2xmlTrans(TSDBTransSet transSet, Writer out, Hashtable inputParams) throws XmlApplyException
	{
		try {
			// Null parameters skip this call, so this method leaves the reader's inputs as they
			// were.
			if ( inputParams != null )
				transSet.dbReader.setInputParameters( inputParams ); 
			// stream writer over the output
			XMLStreamWriter xmlsw = new XMLStreamWriter(out);
			// interface for IXMLStreamWriter
			IXMLStreamWriter sw = (IXMLStreamWriter)xmlsw;
			m_engInstance.transform(transSet.transdef, transSet.dbReader, sw);
		} catch (CdcException e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
			EventLogger.logTargetEvent
								( EventType.E_TRANS_ERROR,   // messageKey
									parm,
									TSUtils.getLocalizableExceptionMessage(e), // Messagetext
									m_srcName, // subscription name
									e, getClass());  // raising class
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		} catch (Exception e) {
			Trace.traceAlways(e);
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
			EventLogger.logTargetEvent
								( EventType.E_TRANS_ERROR,   // messageKey
									parm,
									TSUtils.getLocalizableExceptionMessage(e), // Messagetext
									m_srcName, // subscription name
									e, getClass());  // raising class
			throw new XmlApplyException(e);
		} 
	}
	
	/**
	 * Borrows a pooled connection for jmsProp and hands the message to the send method that
	 * matches the connection's class.
	 */
	public void sendMsg(PooledJmsConnectionProperties jmsProp, String outMsg, XmlMqIF mq, JMSHeader jmsHeader, JmsHeaderOverride headerOverride) throws XmlApplyException
	{
		PooledConnectionIF connIf = null;
		try
		{
			// A connection is borrowed on every call, and the finally block returns it on every
			// path, so each retry in processReplicationEvent borrows again.
			connIf = ConnectionPool.getConnection(jmsProp);
			// The class of the pooled connection decides which JMS API sends the message;
			// PooledJmsConnection is tested first.
			if (connIf instanceof PooledJmsConnection)
			{
				 sendToDestination(jmsProp, outMsg, mq, jmsHeader, headerOverride, connIf);
			} else if (connIf instanceof PooledJmsQueueConnection)
			{
				sendToQueue(jmsProp, outMsg, mq, jmsHeader, headerOverride, connIf);
			} else if (connIf instanceof PooledJmsTopicConnection)
			{
				sendToTopic(jmsProp, outMsg, mq, jmsHeader, headerOverride, connIf);
			} else
			{
				Trace.traceAlways(new LocalizableString(ResourceKey.TsXmlEngine_UnknownConnectionType));
				throw new XmlApplyException(new LocalizableString(ResourceKey.TsXmlEngine_UnknownConnectionType));
			}
		} catch (PoolException e) {
			Trace.traceAlways(e.getMessage());
			throw new XmlApplyException(e);
		} finally {
			if (connIf != null)
			{
				ConnectionPool.releaseConnection(connIf);
			}
		}		
		
	}

	/**
	 * Evaluates the map file's time-to-live expression; jmsHeader must be non-null, because it is
	 * dereferenced before the try.
	 */
	private int getTimeToLive(JMSHeader jmsHeader) {
		int timeToLive = 0;
		
		XPathContext ctx = new XPathContext(m_engInstance.rootNode);
		BaseDef timeToLiveDef = jmsHeader.getTimeToLive();
			
		try {
			// Any evaluation or parse failure, such as an empty or non-numeric result, is logged
			// as E_SENDTOQ and leaves the result at 0, which JMS treats as no expiry.
			timeToLive = Integer.parseInt(timeToLiveDef.calcExpressionString(ctx));
		} catch (CdcException e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
			EventLogger.logTargetEvent
								( EventType.E_SENDTOQ,   // messageKey
									parm,
									TSUtils.getLocalizableExceptionMessage(e), // Messagetext
									m_srcName, // subscription name
									e, getClass());  // raising class
						e.printStackTrace();
		} catch (Exception e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
			EventLogger.logTargetEvent
								( EventType.E_SENDTOQ,   // messageKey
									parm,
									TSUtils.getLocalizableExceptionMessage(e), // Messagetext
									m_srcName, // subscription name
									e, getClass());  // raising class
						e.printStackTrace();
		}
		return timeToLive;
	}
	
	/**
	 * Sets type, correlation id and string properties on msg and returns the priority, because the
	 * priority is passed to send rather than stored on the message.
	 */
	private int setJMSHeaderFields(Message msg, JMSHeader jmsHeader, JmsHeaderOverride headerOverride) throws XmlApplyException {
		int priority = 4;
		
		try
		{
			// trimtext trims the computed type and correlation id, and the configured property
			// values only when no custom overrides exist; override values are never trimmed.
			boolean trimText = getTransDefProperty("com.miritix.xtrans.eng.trimtext", "false").equals("true");
			XPathContext ctx = new XPathContext(m_engInstance.rootNode);
			if(headerOverride.isOverRidePriority()) {
				priority = headerOverride.getPriority();
			} else {
				BaseDef priorityDef = jmsHeader.getPriority();
				// A priority expression that does not parse as an integer fails the whole send
				// through the catch below.
				priority = Integer.parseInt(priorityDef.calcExpressionString(ctx));
			}
			
			// An override wins; otherwise the map-file expression is used only when its configured
			// value is non-empty, so an empty value leaves the header unset. The correlation id
			// below follows the same rule.
			if (headerOverride.isOverRideType()) {
				msg.setJMSType(headerOverride.getType());			
			}
			else if (jmsHeader.getTypeValue().length() != 0)
			{
				BaseDef jmsType = jmsHeader.getType();
				String jmsTypeString = trimText ? jmsType.calcExpressionString(ctx).trim() : jmsType.calcExpressionString(ctx);
				msg.setJMSType(jmsTypeString);
			}
			
			if (headerOverride.isOverRideCorrelationId()) {
				msg.setJMSCorrelationID(headerOverride.getCorrelationId());
			}
			else if (jmsHeader.getCorrelationIdValue().length() != 0)
			{
				BaseDef correlationId = jmsHeader.getCorrelationId();
				String correlationIDString = trimText ? correlationId.calcExpressionString(ctx).trim() : correlationId.calcExpressionString(ctx);
				msg.setJMSCorrelationID(correlationIDString);
			}
			
			//default values:
			ArrayList properties = jmsHeader.getMessageProperties().getProperties();
			Iterator it = properties.iterator(); 
			//override values:
			HashMap overRideCustomProperties = headerOverride.getCustomProperties();
			
			// With overrides present, each configured property takes the override of the same name
			// if there is one, and overrides matching no configured property are added afterwards.
			// Example: configured A and B, overrides B and C gives A from its expression and B and
			// C from the overrides.
			if(overRideCustomProperties.size()>0) {
				//default property values are overridden with values from program
				while(it.hasNext())
				{
					JMSMessageProperty property = (JMSMessageProperty)it.next();
					BaseDef def = property.getDef();
					String name = def.getTrueName();
					JmsProperty overRideProperty = (JmsProperty)overRideCustomProperties.get(name);
					if(overRideProperty == null) {
						msg.setStringProperty(name, def.calcExpressionString(ctx));
					} else {
						msg.setStringProperty(name, overRideProperty.getValue());
						// The flag keeps the second loop from setting this property again; it
						// stays set on the override object after this message.
						overRideProperty.setEvaulated(true);
					}
				}
				//not yet evaulated props are added to the message
				it = overRideCustomProperties.values().iterator();
				while(it.hasNext()) {
					JmsProperty overRideProperty = (JmsProperty) it.next();
					if(!overRideProperty.isEvaulated()) {
						msg.setStringProperty(overRideProperty.getName(),overRideProperty.getValue());
					}
				}
			} else {
				//all default property values are set into the message
				while(it.hasNext())
				{
					JMSMessageProperty property = (JMSMessageProperty)it.next();
					BaseDef def = property.getDef();
					String propertyValue = trimText ?  def.calcExpressionString(ctx).trim() : def.calcExpressionString(ctx);
			        msg.setStringProperty(def.getTrueName(), propertyValue);
				}
			}
		} catch (Exception e) {
			// Any failure, including a JMSException from a setter, becomes an XmlApplyException,
			// which the send methods log and rethrow.
			throw new XmlApplyException(e);
		} 
		return priority;

	}

	/**
	 * Reads the overRideJmsHeader field directly; the send methods pass that same object as
	 * headerOverride, so both sources agree.
	 */
	private void setReplyTo(Message msg, JMSHeader jmsHeader,
			PooledConnectionIF jmsConn) throws Exception {
		String replyTo = null;
		if(overRideJmsHeader.isOverRideReplyTo()) {
			replyTo = overRideJmsHeader.getReplyTo();
		} else if (jmsHeader.getReplyToValue().length() != 0)
		{
			XPathContext ctx = new XPathContext(m_engInstance.rootNode);
			BaseDef replyToDef = jmsHeader.getReplyTo();
			replyTo = replyToDef.calcExpressionString(ctx);
		}

		// The pooled connection resolves the reply-to name to a Destination. Only
		// PooledJmsConnection and PooledJmsTopicConnection are handled; with a
		// PooledJmsQueueConnection, a configured reply-to raises the unsupported connection type
		// error.
		if (replyTo != null) {
			Destination replyDest = null;
			if (jmsConn instanceof PooledJmsConnection) {
				PooledJmsConnection queConn = (PooledJmsConnection) jmsConn;
				replyDest = queConn.getReplyDestination(replyTo);
			} else if (jmsConn instanceof PooledJmsTopicConnection) {
				PooledJmsTopicConnection topicConn = (PooledJmsTopicConnection) jmsConn;
				replyDest = topicConn.getReplyDestination(replyTo);
			} else {
				throw new XmlApplyException(new LocalizableString(ResourceKey.TsXmlEngine_UnsupportedConnectionType));
			}
			// A null resolved destination leaves JMSReplyTo unset.
			if (replyDest != null) {
				msg.setJMSReplyTo(replyDest);
			}
		}
	}
	
	private MapMessage createMapMessage(Session session, Object msgBody) throws XmlApplyException
	{
	    Iterator it; 
		MapMessage mapMsg = null;
	    // Only a TreeMap body is accepted, so entries are written in key order. Keys must be
	    // Strings; otherwise the cast throws a ClassCastException, which the send methods' generic
	    // catch logs and wraps.
	    if(msgBody instanceof TreeMap) {
			TreeMap map = (TreeMap)msgBody;
			it=map.entrySet().iterator();
			try {
				mapMsg = session.createMapMessage();
				while (it.hasNext())
				{
					Map.Entry pairs = (Map.Entry)it.next();
					mapMsg.setObject((String)pairs.getKey(),pairs.getValue());   
			    }
				return mapMsg;
			} catch (JMSException e) {
				Trace.traceAlways(e);
				throw new XmlApplyException(e);
			}
		} else { 
			throw new XmlApplyException(new LocalizableString(ResourceKey.TsXmlEngine_InvalidMapMessage));
		}		
	}
	
	private TextMessage createTextMessage(Session session, Object msgBody) throws XmlApplyException
	{
		TextMessage msg = null;
		try {
			// A body that is not a String fails the cast; the runtime exception reaches the
			// caller's generic catch.
			msg = session.createTextMessage((String)msgBody);
			return msg;
		} catch (JMSException e) {
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}
	}
	
	private BytesMessage createBytesMessage(Session session, Object msgBody) throws XmlApplyException
	{
		BytesMessage msg = null;
		try {
			msg = session.createBytesMessage();
			// JMS writeObject accepts only primitive wrappers, String and byte[]; any other body
			// raises a MessageFormatException, a JMSException that is wrapped below.
			msg.writeObject(msgBody);
			return msg;
		} catch (JMSException e) {
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}
	}
	
	private StreamMessage createStreamMessage(Session session, Object msgBody) throws XmlApplyException
	{
		StreamMessage msg = null;
		try {
			msg = session.createStreamMessage();
			// Same body rule as the bytes message: only primitive wrappers, String and byte[] can
			// be written.
			msg.writeObject(msgBody);
			return msg;
		} catch (JMSException e) {
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}
	}

	private ObjectMessage createObjectMessage(Session session, Serializable msgBody) throws XmlApplyException
	{
		ObjectMessage msg = null;
		try {
			msg = session.createObjectMessage();
			msg.setObject(msgBody);
			return msg;
		} catch (JMSException e) {
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}
	}

	private Message createHeaderOnlyMessage(Session session) throws XmlApplyException
	{
		Message msg = null;
		try {
			// Carries only headers and properties; used for type 6, where processReplicationEvent
			// requires no body.
			msg = session.createMessage();
			return msg;
		} catch (JMSException e) {
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}
	}
	
	private Message createMessage(Session session, int msgType, Object msgBody) throws XmlApplyException
	{
		// Codes map to message kinds as 1 bytes, 2 map, 3 object, 4 stream, 5 text and 6 header
		// only; any other code is rejected. Type 3 ignores msgBody and sends customSerializable.
		switch(msgType){
		case 2:
			return createMapMessage(session,msgBody);
		case 5:
			return createTextMessage(session,msgBody);
		case 1:
			return createBytesMessage(session,msgBody);
		case 4:
			return createStreamMessage(session,msgBody);
		case 3:
			return createObjectMessage(session,customSerializable);
		case 6:
			return createHeaderOnlyMessage(session);
		}
		throw new XmlApplyException(new LocalizableString(ResourceKey.TsXmlEngine_UnsupportedMsgType,
				new String[]{String.valueOf(msgType)}));
	}
		

	/**
	 * Sends one message through a generic JMS connection, taking its producer from the pooled
	 * connection for the destination name in mq.
	 */
	public void sendToDestination(PooledJmsConnectionProperties jmsProp, String outMsg, XmlMqIF mq, JMSHeader jmsHeader, JmsHeaderOverride headerOverride, PooledConnectionIF connIf) throws XmlApplyException
	{
		
		String destQ = mq.getDestination();
		int jmsTimeToLive = 0;
		
		// Time-to-live comes from the user-exit override when one is set, otherwise from the map
		// file header; the delivery mode comes from the destination's persistent setting unless it
		// is overridden.
		if(headerOverride.isOverRideTimeToLive())
		{
			jmsTimeToLive = headerOverride.getTimeToLive();
		} else {
			jmsTimeToLive = getTimeToLive(jmsHeader); // get from the jmsHeader
		}

		int jmsDeliveryMode = mq.getPersistent();
		if (headerOverride.isOverRideDeliveryMode())
		{
			jmsDeliveryMode = headerOverride.getDeliveryMode();
		}
			
		try {
			PooledJmsConnection jmsConn = (PooledJmsConnection)connIf;
			Connection conn = jmsConn.getConnection();
			Session session = jmsConn.getSession();
			MessageProducer msgProducer = jmsConn.getMessageProducer(destQ);
				
			// Null pieces from the pooled connection are logged as E_MQ_CONN_NULL and thrown; one
			// of the catches below then logs the same failure again as E_SENDTOQ.
			if ( (conn == null) || (session == null) || (msgProducer == null) )
			{
				EventLogger.logTargetEvent( EventType.E_MQ_CONN_NULL,   // messageKey
						new Object[]{TransformationServerProduct.getProductNameWithDatabase()},
                        null, // Messagetext
                        m_srcName, // subscription name
                        getClass());  // raising class
				Trace.traceAlways(" Something is null 1 " + conn + " " + session);
				throw new XmlApplyException(new LocalizableString(ResourceKey.E_MQ_CONN_NULL,TransformationServerProduct.getProductNameWithDatabase()));
			}
			
			Object msgBody;
			// A custom body from setCustomMessage replaces the generated text.
			if(customMsgBody == null) {
				msgBody = outMsg;
			} else {
				msgBody = customMsgBody;
			}
		
			Message msg = createMessage(session, customMsgType, msgBody);

			// Headers and reply-to must be set before send, because the producer transmits the
			// message as it stands at that point.
			int jmsPriority = setJMSHeaderFields(msg, jmsHeader, headerOverride);
			setReplyTo(msg, jmsHeader, jmsConn);
			// The explicit delivery mode, priority and time-to-live arguments are the values used
			// for this send.
			msgProducer.send(msg, jmsDeliveryMode, jmsPriority, jmsTimeToLive);
			
			// commit when the destination is transacted
			if (mq.getTransacted() == 1)
			{
				// Committed under the same transacted test that set the flag on the connection
				// properties in processReplicationEvent.
				session.commit();
			}
				
		} catch (CdcException e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
 			EventLogger.logTargetEvent
						        ( EventType.E_SENDTOQ,   // messageKey
									parm,
					                TSUtils.getLocalizableExceptionMessage(e), // Messagetext
					                m_srcName, // subscription name
					                e, getClass());  // raising class
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		} catch (Exception e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
 			EventLogger.logTargetEvent
						        ( EventType.E_SENDTOQ,   // messageKey
									parm,
					                TSUtils.getLocalizableExceptionMessage(e), // Messagetext
					                m_srcName, // subscription name
					                e, getClass());  // raising class
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}		
	}
	
	private void sendToQueue(PooledJmsConnectionProperties jmsProp, String outMsg, XmlMqIF mq, JMSHeader jmsHeader, JmsHeaderOverride headerOverride, PooledConnectionIF connIf) throws XmlApplyException
	{
		
		// Same sequence as sendToDestination, using the queue-specific connection, session and
		// sender.
		String destQ = mq.getDestination();
		int jmsTimeToLive = 0;
		
		if(headerOverride.isOverRideTimeToLive())
		{
			jmsTimeToLive = headerOverride.getTimeToLive();
		} else {
			jmsTimeToLive = getTimeToLive(jmsHeader); // get from the jmsHeader
		}

		int jmsDeliveryMode = mq.getPersistent();
		if (headerOverride.isOverRideDeliveryMode())
		{
			jmsDeliveryMode = headerOverride.getDeliveryMode();
		}

		try {
			
			PooledJmsQueueConnection jmsConn = (PooledJmsQueueConnection)connIf;
			QueueConnection qCon = jmsConn.getQueueConnection();
			QueueSession qSession = jmsConn.getQueueSession();
			QueueSender qSender = jmsConn.getSender(destQ);

			if ( (qCon == null) || (qSession == null) || (qSender == null) )
				{
				EventLogger.logTargetEvent( EventType.E_MQ_CONN_NULL,   // messageKey
					new Object[]{TransformationServerProduct.getProductNameWithDatabase()},
                    null, // Messagetext
                    m_srcName, // subscription name
                    getClass());  // raising class
					Trace.traceAlways(" Something is null 1 " + qCon + " " + qSession);
					throw new XmlApplyException(new LocalizableString(ResourceKey.E_MQ_CONN_NULL,TransformationServerProduct.getProductNameWithDatabase()));
				}
			
			Object msgBody;
			if(customMsgBody == null) {
				msgBody = outMsg;
			} else {
				msgBody = customMsgBody;
			}
			
			Message msg = createMessage(qSession, customMsgType, msgBody);
			
			int jmsPriority = setJMSHeaderFields(msg, jmsHeader, headerOverride);
			setReplyTo(msg, jmsHeader, jmsConn);
						
			qSender.send(msg, jmsDeliveryMode, jmsPriority, jmsTimeToLive);
				
			// commit when the destination is transacted
			if (mq.getTransacted() == 1)
			{
				qSession.commit();
			}
				
		} catch (CdcException e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
 			EventLogger.logTargetEvent
						        ( EventType.E_SENDTOQ,   // messageKey
									parm,
					                TSUtils.getLocalizableExceptionMessage(e), // Messagetext
					                m_srcName, // subscription name
					                e, getClass());  // raising class
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		} catch (Exception e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
 			EventLogger.logTargetEvent
						        ( EventType.E_SENDTOQ,   // messageKey
									parm,
					                TSUtils.getLocalizableExceptionMessage(e), // Messagetext
					                m_srcName, // subscription name
					                e, getClass());  // raising class
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}		
	}

	public void sendToTopic(PooledJmsConnectionProperties jmsProp, String outMsg, XmlMqIF mq, JMSHeader jmsHeader, JmsHeaderOverride headerOverride, PooledConnectionIF connIf) throws XmlApplyException
	{
		
		// Same sequence using the topic API; here the delivery mode is read after the message is
		// built and its headers are set.
		String destTopic = mq.getDestination();
		int jmsTimeToLive = 0;
		
		if(headerOverride.isOverRideTimeToLive())
		{
			jmsTimeToLive = headerOverride.getTimeToLive();
		} else {
			jmsTimeToLive = getTimeToLive(jmsHeader); // get from the jmsHeader
		}

		try {
			
			PooledJmsTopicConnection jmsConn = (PooledJmsTopicConnection)connIf;
			TopicConnection topicCon = jmsConn.getTopicConnection();
			TopicSession topicSession = jmsConn.getTopicSession();
			TopicPublisher topicPublisher = jmsConn.getPublisher(destTopic);
	
			if ( (topicCon == null) || (topicSession == null) || (topicPublisher == null) )
			{
				EventLogger.logTargetEvent( EventType.E_MQ_CONN_NULL,   // messageKey
					new Object[]{TransformationServerProduct.getProductNameWithDatabase()},
                    null, // Messagetext
                    m_srcName, // subscription name
                    getClass());  // raising class
				Trace.traceAlways(" Something is null 1 " + topicCon + " " + topicSession);
				throw new XmlApplyException(new LocalizableString(ResourceKey.E_MQ_CONN_NULL,TransformationServerProduct.getProductNameWithDatabase()));
			}
				
			Object msgBody;
			if(customMsgBody == null) {
				msgBody = outMsg;
			} else {
				msgBody = customMsgBody;
			}
			
			Message msg = createMessage(topicSession, customMsgType, msgBody);

			int jmsPriority = setJMSHeaderFields(msg, jmsHeader, headerOverride);
			setReplyTo(msg, jmsHeader, jmsConn);

			int jmsDeliveryMode = mq.getPersistent();
			if (headerOverride.isOverRideDeliveryMode())
			{
				jmsDeliveryMode = headerOverride.getDeliveryMode();
			}
				
			topicPublisher.publish(msg, jmsDeliveryMode, jmsPriority, jmsTimeToLive);
				
			// commit when the destination is transacted
			if (mq.getTransacted() == 1)
			{
				topicSession.commit();
			}
				
		} catch (CdcException e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
 			EventLogger.logTargetEvent
						        ( EventType.E_SENDTOQ,   // messageKey
									parm,
					                TSUtils.getLocalizableExceptionMessage(e), // Messagetext
					                m_srcName, // subscription name
					                e, getClass());  // raising class
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		} catch (Exception e) {
			String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
 			EventLogger.logTargetEvent
						        ( EventType.E_SENDTOQ,   // messageKey
									parm,
					                TSUtils.getLocalizableExceptionMessage(e), // Messagetext
					                m_srcName, // subscription name
					                e, getClass());  // raising class
			Trace.traceAlways(e);
			throw new XmlApplyException(e);
		}		
	}

	/**
	 * This method loads all of the TableDM records associated with the
	 * specified MetadataModel for the XML feature from the
	 * metadata repository into the local HashMaps of this object.
	 *
	 * @param metadataModel  a specific metadatamodel
	 */
	@Override
	public void loadXmlExtensionsAboutThisTargetTable(int p_SrcID, SourceTable sourceTable,
			MetadataModel metadataModel, TargetPublisherProxy targetPublisherProxy)
	{
		// All DM objects are created together on the first call and reused for every later table.
		if (m_XmlAssignmentDM == null)
		{
			// lazy init
			m_XmlAssignmentDM = new XmlAssignmentDM(); // this stores the assignments for 
			m_XmlMqConnectDM = new XmlMqConnectDM(); // this stores the connections for 
			m_XmlMqDM = new XmlMqDM(); // this stores the message queues for 
			m_XmlTableDM = new XmlTableDM(); // this stores the tables 
			m_AssignmentDM = new AssignmentDM(); //'this stores the assignment match for source to destination
			m_TableDM = new TableDM();
			m_XmlJdbcConnectDM = new XmlJdbcConnectDM(); // this stores the jdbc connections
		}
	
		XmlTargetTableInfoExt aTargetTableInfo  = new XmlTargetTableInfoExt();
		// The entry is stored before loading, so a table whose loading fails below still has a
		// partly filled entry, and loadAssignment will not return -1 for it.
		m_TableInfo.put(sourceTable.getTableId(),aTargetTableInfo); // table info is stored per table
		try {
			//first load assignments - this will get the target table that is assigned
			ArrayList<Assignment> assignments = m_AssignmentDM.load(metadataModel, sourceTable);
			// An empty assignment list counts as a configuration error and stops loading, leaving
			// the rest of this table's info unset.
			if(assignments.size() == 0)
			{
				throw new CdcConfigurationException(new LocalizableString(ResourceKey.AssignmentDM_NoRecordsFound));
			}
			aTargetTableInfo.setTgtAssignments(assignments);

	        // load the target table and the xml table of the xml assignment
	        HashMap tgtTables = new HashMap();
	        HashMap xmlTables = new HashMap();
	        
	        // Target table and XML table definitions are keyed by the target table id of the XML
	        // assignment; without one, an empty map is stored.
	        Assignment curAssignment = aTargetTableInfo.getTgtXmlAssignment();
	        if (curAssignment != null)
	        {
	        	Integer tgtTableID = curAssignment.getTgtTableID();
	        	tgtTables.put( tgtTableID, m_TableDM.load(metadataModel, tgtTableID) );
	        	xmlTables.put( tgtTableID, m_XmlTableDM.load(metadataModel, tgtTableID, targetPublisherProxy.getCustomerDatabaseName() ) );
	       	}
	    	aTargetTableInfo.setXmlTable(xmlTables);

	    	// then load the xml assignment
			aTargetTableInfo.setXmlAssignment(m_XmlAssignmentDM.load(metadataModel, sourceTable.getTableId()));

			//then connections and message queues
			ArrayList MQs = m_XmlMqDM.load(metadataModel);
			// Queues and connections are loaded for the whole model on each call and stored on
			// this table's info.
			aTargetTableInfo.setXmlMQs(MQs);

			ArrayList MQConns = m_XmlMqConnectDM.load(metadataModel);
			aTargetTableInfo.setXmlMQConns(MQConns);
		} catch (CdcConfigurationException e) {
			
			// Configuration failures are traced and logged, while other exceptions are only
			// traced, so this method never throws to its caller.
			Trace.traceAlways(e);

			EventLogger.logTargetEvent( EventType.E_GENERAL_LOAD_TABLE,
                    new Object[]{TransformationServerProduct.getProductNameWithDatabase()},
					    e.getLocalizableMessage(),
                        m_srcName, e.getCause(),
                        getClass()
                   );
		} catch (Exception ee )
		{
			Trace.traceAlways(ee);		}
	}	
	
	/**
	 * This method selects the loaded XML table info of the given source table
	 * and loads its assignment.
	 *
	 * @param p_TableID  source table id
	 * @return int
	 * 
	 *  -1 if no table info is loaded for the table, otherwise the result of loading the assignment
	 */
	@Override
	public int loadAssignment(int p_TableID)
	{
		// The helpers below read this field, so they may be called only after a successful
		// selection; a failed lookup leaves it null.
		m_XmlTargetTableInfo = (XmlTargetTableInfoExt) m_TableInfo.get( p_TableID );
		if (m_XmlTargetTableInfo == null) {
			return -1;
		}
		return m_XmlTargetTableInfo.loadAssignment();
	}

	private Reader getMapFile()
	{
		return m_XmlTargetTableInfo.getMapFile();
	}

	private int getRetry()
	{
		return m_XmlTargetTableInfo.getRetry();
	}
	
	private int getWaitTime()
	{
		return m_XmlTargetTableInfo.getWaitTime();
	}
	
	private XmlMqConnectIF getMQConnect()
	{
		return m_XmlTargetTableInfo.getMQConnect();
	}

	private XmlMqIF getMQ()
	{
		return m_XmlTargetTableInfo.getMQ();
	}
	
	private Hashtable getDataAsHashtable(ReplicationEventIF p_Event)
	{
		// Updates carry both images, deletes only the before image and inserts only the after
		// image; any other event type gets neither and yields an empty table.
		int eventType = p_Event.getEventType();

		DataRecordIF beforeImg = null;
		DataRecordIF afterImg = null;
		UserExitRecord data = null;
		// event types
        if ((eventType == ReplicationEventTypes.AFTER_DELETE_EVENT)
                || (eventType == ReplicationEventTypes.BEFORE_DELETE_EVENT)
        		|| (eventType == ReplicationEventTypes.BEFORE_UPDATE_EVENT)
        		|| (eventType == ReplicationEventTypes.AFTER_UPDATE_EVENT))
        {
        	beforeImg = p_Event.getSourceBeforeData();
      }
		
       if ((eventType == ReplicationEventTypes.AFTER_INSERT_EVENT)
    	   || (eventType == ReplicationEventTypes.BEFORE_INSERT_EVENT)
    	   || (eventType == ReplicationEventTypes.BEFORE_UPDATE_EVENT)
    	   || (eventType == ReplicationEventTypes.AFTER_UPDATE_EVENT))
        {
        	 afterImg = p_Event.getSourceData();
        }
       
       // Column count, names and types come from the after image when there is one, otherwise from
       // the before image.
       if (afterImg != null) {
    	   data = (UserExitRecord)afterImg;
       } else if (beforeImg != null) {
    	   data = (UserExitRecord)beforeImg;
       }
		
       Hashtable ht = new Hashtable();
       if ( data == null ) return ht; // no image, return empty hashtable
       
       // Columns are numbered from 1.
       int numOfColumns = data.getColumnCount();

       try
       {
		   // check for each of the columns
			for (int i=1; i<=numOfColumns; i++)
			{
				// Names are turned into XML name tokens, and a column whose token starts with an
				// ampersand is skipped.
				String columnName = XmlUtils.createNameToken(data.getColumnName(i));
				
				// XML Does not like the ampersand - so do not put it in
				if (!( columnName.substring(0,1).equals("&") ))					
				{
					ReusableDataWrapper columnData = data.getColumnDataWrapper( i );
					
					// The SQL type is used only to type the NullDataType and EmptyDataType values.
					int sqlDataType = getJdbcDatatype( columnData );
					
					// only put in the hashtable the value if there is an image
					// if no row, put empty val
		        	Object beforeVal = null;
		        	// A column that is missing or null in the before image gets NullDataType, and
		        	// an absent before image gives EmptyDataType. Example: for an insert, every
		        	// before key holds EmptyDataType and every after key holds the value or
		        	// NullDataType.
		        	if (beforeImg != null && beforeImg.isDataAvailable(i) && !(beforeImg.isNull(i)))
					{
						beforeVal = beforeImg.getObject(i);
					}
					
		        	//column that is not available or null inside tables
					if( beforeVal == null )						
					{
						if ( beforeImg != null )
						{
							beforeVal = new NullDataType( sqlDataType ); 
						} else {
					        beforeVal = new EmptyDataType( sqlDataType );   
						}
					}
					// getKey with true names the before-image entry and with false the after-image
					// entry for the same column.
					String keyName = TSInputParameterKey.getKey(columnName,  true);
					
					ht.put( keyName, beforeVal );
					
					Object afterVal = null;
					// The after image is checked only for null, not for data availability.
					if (afterImg != null  && !(afterImg.isNull(i)))
					{
						afterVal = afterImg.getObject(i);
					}
					if( afterVal == null )
					{
						if ( afterImg != null )
						{
							afterVal = new NullDataType( sqlDataType ); 
						} else {
					        afterVal = new EmptyDataType( sqlDataType );   
						}
					}
					
					keyName = TSInputParameterKey.getKey(columnName,  false);
					
					ht.put( keyName, afterVal );
				}
			}
			
			// add the journal parameters
			JournalHeaderIF journal = p_Event.getJournalHeader();
			// Journal control fields are always added under fixed keys, with null replaced by an
			// empty string; the event must supply a journal header, since it is dereferenced.
			ht.put("_CCID", journal.getCommitID() == null ? "" : journal.getCommitID());			
			ht.put("_MEMBER", journal.getMemberName() == null ? "" : journal.getMemberName());
			ht.put("_JOURNAL", journal.getJournalName() == null ? "" : journal.getJournalName());						
			ht.put("_JOB", journal.getJobName() == null ? "" : journal.getJobName());			
			ht.put("_JOBNO", journal.getJobNumber() == null ? "" : journal.getJobNumber());
			ht.put("_JOBUSER", journal.getJobUser() == null ? "" : journal.getJobUser());
			ht.put("_SEQNO", journal.getSeqNo() == null ? "" : journal.getSeqNo());
			ht.put("_SYSTEM", journal.getSystemName() == null ? "" : journal.getSystemName());
			ht.put("_CODE", journal.getJournalCode() == null ? "" : journal.getJournalCode());
			ht.put("_ENTTYP", journal.getEntryType() == null ? "" : journal.getEntryType());

			ht.put("_TIMSTAMP", journal.getTimestamp() == null ? "" : journal.getTimestamp());
			ht.put("_CNTRRN", journal.getRelativeRecNum() == null ? "" : journal.getRelativeRecNum());
			ht.put("_PROGRAM", journal.getProgramName() == null ? "" : journal.getProgramName());
			ht.put("_OBJECT", journal.getObjectName() == null ? "" : journal.getObjectName());						
			ht.put("_LIBRARY", journal.getLibrary() == null ? "" : journal.getLibrary());
			ht.put("_USER", journal.getUserName() == null ? "" : journal.getUserName());
       } catch (DataTypeConversionException dc)
       {
    	   Trace.traceAlways(dc);
	   		String [] parm = {TransformationServerProduct.getProductNameWithDatabase()};
				EventLogger.logTargetEvent
									( EventType.E_DATA_CONVERT,   // messageKey
										parm,
										TSUtils.getLocalizableExceptionMessage(dc), // Messagetext
										m_srcName, // subscription name
										dc, getClass());  // raising class
    	   // Null tells callers that a conversion failed; both callers report it as E_TRANS_ERROR.
    	   return null;
       }
				
		return ht;
	}	
	
	/**
	 * Maps a column wrapper's type to a java.sql.Types code for the null and empty values in
	 * getDataAsHashtable.
	 */
	public static int getJdbcDatatype( ReusableDataWrapper columnData ) throws AssertionError
    {
        int sqlDataType;
        
        // Inline binary and string data map to BINARY and VARCHAR, and out-of-line data to the
        // LONG variants; INT and LONG both give INTEGER, and DECIMAL and DECFLOAT both give
        // DECIMAL.
        switch(columnData.getType())
        {
        case BOOLEAN:
        	sqlDataType = Types.BOOLEAN;
        	break;
        case DATE:
            sqlDataType = Types.DATE;
             break;
        case BINARY:
             if (((BinaryDataWrapper) columnData).isInline())
            	 sqlDataType = Types.BINARY;
             else
                sqlDataType = Types.LONGVARBINARY;
             break;
        case STRING:
             if (((StringDataWrapper) columnData).isInline())
            	 sqlDataType = Types.VARCHAR;
             else
            	 sqlDataType = Types.LONGVARCHAR;
             break;
        case TIME:
             sqlDataType = Types.TIME;
             break;
        case TIMESTAMP:
             sqlDataType = Types.TIMESTAMP;  
             break;
        case BYTE:
             sqlDataType = 100;
             break;
        case DECIMAL:
        case DECFLOAT:
             sqlDataType = Types.DECIMAL;
             break;
        case DOUBLE:
             sqlDataType = Types.DOUBLE;
             break;
        case FLOAT:
             sqlDataType = Types.FLOAT;
             break;
        case INT:
        case LONG:
             sqlDataType = Types.INTEGER;
             break;
        case SHORT:
             sqlDataType = Types.SMALLINT;
             break;
        case TEXTNUMBER:
             sqlDataType = Types.NUMERIC;
             break;
        default:
        	// Any other wrapper type throws an AssertionError, an Error that getDataAsHashtable
        	// does not catch.
        	throw new AssertionError();
        }
        return sqlDataType;
    }
	
	@Override
	public void setOutputTextMessage(String xml) {
		// Stays in effect for later events until resetOverride; while set, processReplicationEvent
		// sends this text instead of generating XML.
		m_textMsg = xml;
	}

	@Override
	public void setJmsCustomProperty(String name, String value) throws UserExitException {
		// This and the other setJms* overrides stay in effect for later messages until
		// resetOverride clears them.
		overRideJmsHeader.setCustomProperty(name,value);
	}
	
	@Override
	public void setJmsCorrelationId(String correlationId) throws UserExitException {
		overRideJmsHeader.setCorrelationId(correlationId);
	}
	
	@Override
	public void setJmsPriority(int priority) throws UserExitException {
		overRideJmsHeader.setPriority(priority);
	}

	@Override
	public void setJmsTimeToLive(int timeToLive) throws UserExitException {
		overRideJmsHeader.setTimeToLive(timeToLive);
	}
	
	@Override
	public void setJmsReplyTo(String replyTo) throws UserExitException {
		overRideJmsHeader.setReplyTo(replyTo);
	}
	
	@Override
	public void setJmsType(String type) throws UserExitException {
		overRideJmsHeader.setType(type);
	}
	
	@Override
	public void setJmsDeliveryMode(int deliveryMode) throws UserExitException {
		overRideJmsHeader.setDeliveryMode(deliveryMode);
	}
	
	
	@Override
	public void resetOverride() {
		// Restores the defaults: no text or custom body, text message type, no header overrides,
		// no alternate destination, and operation 3. The constructor leaves operation at 0
		// instead.
		m_textMsg = null;
		customMsgType = 5;
		customMsgBody = null;
		customSerializable = null;
		overRideJmsHeader.resetAll();
		operation = 3;
		destinationConnection = null;
		destinationName = null;
	}
	
	@Override
	public String applyXslt(String xsltFileName, String xmlString) throws UserExitException {
	    String output = null;
	    
	    StringReader reader = new StringReader(xmlString);

	    Source xmlSource = new StreamSource(reader);
		
		StringWriter out = new StringWriter();
		Result result = new StreamResult(out);
		
	    // The factory and the compiled Templates are cached, while a new Transformer is created
	    // for each call, because a Transformer holds per-transform state and Templates can be
	    // reused.
	    if ( transFact == null )
	    	transFact = TransformerFactory.newInstance();
	    // get pre-compiled templates from the table
	    Templates templates = xsltTemplates.get(xsltFileName);
		Transformer trans;
		try {
			// A stylesheet that fails to compile is not cached, so the next call compiles it
			// again; because the file name is the key, a file changed on disk is not reread once
			// cached.
			if (templates == null) {
				//Compile stylesheet to templates
			    File xsltFile = new File (xsltFileName);
			    Source xsltSource = new StreamSource(xsltFile);
			    templates = transFact.newTemplates(xsltSource);
			    xsltTemplates.put(xsltFileName, templates);
			}
			trans = templates.newTransformer();
			
		    trans.transform(xmlSource, result);
		} catch (Exception e) {
			// Compile and transform failures alike are traced and wrapped.
			Trace.traceAlways(e);
		    throw new InternalUserExitException(new XmlApplyException(e));
		}
	    output = out.toString();
	    
		return output;
	}
	
	public int getOperation() {
		return operation;
	}
	@Override
	public void setOperation(int operation) throws UserExitException {
		// Only 0 through 3 are accepted; any other value is rejected and the current value is
		// kept.
		if(operation == 0 || operation == 1
				|| operation == 2 || operation == 3) {
			this.operation = operation;
		} else {
			throw new InternalUserExitException(new XmlApplyException(new LocalizableString(ResourceKey.TsXmlEngine_UnsupportedOperation, 
					new String[]{String.valueOf(operation)})));
		}
		
	}	
	
	@Override
	public void setDestination(String connectionName, String destName) {
		// Both names are stored as given; processReplicationEvent uses them only when both are
		// non-empty, and they remain until resetOverride.
		destinationConnection = connectionName;
		destinationName = destName;
	}
	
    private String encodeXmlWithDbxml(ReplicationEventIF p_Event) throws XmlApplyException {
    	StringWriter sw = new StringWriter();
       	// Uses def as set by findDef for the current event, with the same input building and
       	// transform as createXmlOutput.
       	Hashtable inputParam = getDataAsHashtable(p_Event);
       	if (inputParam == null)
       		throw new XmlApplyException(new LocalizableString(ResourceKey.E_TRANS_ERROR,new Object[]{null,TransformationServerProduct.getProductNameWithDatabase()}));
       	db2xmlTrans(def, sw, inputParam );
		def.transdef.setNeedPrepare(false);
		return sw.toString();
    }
    
	private String getTransDefProperty(String name, String defaultValue) {
    	// Reads a document property of the current def's map file, so def must be non-null.
    	// Callers differ in case handling: fastpath and fastpath.useAttributes ignore case, while
    	// the other switches need exactly "true".
    	String value = def.transdef.docDef.docProp.getProperty(name);
    	if(value==null) {
    		value = defaultValue;
    	}
    	return value;
    }
	
    private String encodeXmlWithXsltNoStyleSheet(ReplicationEventIF p_Event) throws TransformerException {
    	StringWriter sw = new StringWriter();
    	EventXmlReader eventReader = new EventXmlReader();
    	
    	boolean useAttribute = getTransDefProperty("fastpath.useAttributes", "true").equalsIgnoreCase("true");
    	boolean includeBeforeImage = getTransDefProperty("fastpath.includeBefore", "true").equals("true");
    	boolean includeAfterImage = getTransDefProperty("fastpath.includeAfter", "true").equals("true");
    	boolean includeJournalControl = getTransDefProperty("fastpath.includeJournal", "true").equals("true");
    	boolean trimText = getTransDefProperty("com.miritix.xtrans.eng.trimtext", "false").equals("true");
    	
    	// column values as attributes (2) or as elements (1)
    	if(useAttribute)  {
    		// useAttributes picks mode 2, which writes column values as attributes; otherwise mode
    		// 1 writes them as elements.
    		eventReader.setElementsOrAttributes(2);
    	} else {
    		eventReader.setElementsOrAttributes(1);
    	}
    	eventReader.setIncludeAfterImage(includeAfterImage);
    	eventReader.setIncludeBeforeImage(includeBeforeImage);
    	eventReader.setIncludeJournalControl(includeJournalControl);
    	eventReader.setTrimText(trimText);
    	
    	// The input source wraps the event, and EventXmlReader turns it into SAX events according
    	// to the switches set above.
    	InputSource inputSource = new EventInputSource(p_Event);
    	
    	if(saxTF == null) {
    		saxTF = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
    	}

		// A transformer with no stylesheet copies its input unchanged, so the output is the
		// reader's XML, indented.
		Transformer transformer = saxTF.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Xalan's indent-amount property asks for four spaces; processors that do not know this
		// property may ignore it.
		transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
         
		Result result = new StreamResult(sw);
		SAXSource saxSource = new SAXSource(eventReader, inputSource);
		transformer.transform(saxSource, result);
		
		return sw.toString();
	}

	@Override
	public void setCustomMessage(int messageType, Object msgBody, Serializable serializable)
			throws UserExitException {
		// A non-null body, or type 6, makes processReplicationEvent skip XML generation; the
		// serializable is used only for type 3.
		customMsgType = messageType;
		customMsgBody = msgBody;
		customSerializable = serializable;
	}

}
