/*
 * Turns monitor agent request messages into response messages and sends them back. Most handlers
 * follow the same path: they resolve the ISSession from the session id in request field 0, create
 * a response through the owner's message factory, copy the request header, and fill numbered
 * fields. The response goes out on the session's control channel, or through the owner when no
 * session is found. Status and performance requests read the PubSubStatusCollection and
 * PubSubPerfDataCollection singletons, snapshot requests read live pipeline objects from
 * ReplicationExecutive, and statistics requests go to the MonitorStatisticsDatabase. The only
 * state kept between calls is the owner reference and a cache of parsed locales.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.ISSession;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.debug.StatisticsSampler;
import com.galtetix.ts.monitoragent.statistics.MAStatisticDefinition;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.MonitorStatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.monitoragent.statistics.NotReadyException;
import com.galtetix.ts.monitoragent.statistics.collectors.MAStatisticSchema;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SubscriptionSummaryCollector;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.monitoragent.statistics.messaging.Status;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;
import com.galtetix.ts.target.publication.TargetDataChannelJob;
import com.galtetix.ts.target.publication.TargetMirrorHandler;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * MAMessageHandler
 * 
 * The handleXXX() methods in this class process the monitor agent request
 * messages and send a response back to the caller via the ISSession, or via
 * the owner when the session does not exist.
 */
public class MAMessageHandler {
    /**
     * Supplies the sessions, the message factory and the fallback sendMessage path that handlers
     * use when no session matches the request.
     */
    protected ISSessionsMonitor m_Owner;

    /**
     * Comma-separated capability tokens returned to the Console in field 3 of the connect
     * response.
     */
    private static final String AGENT_CAPABILITY = "M,OP,DEBUG,STATS,ERROR,RESET";

    /**
     * Cache of locales keyed by the raw request string; getLocaleFromString fills it on first use
     * and never removes entries.
     */
    private HashMap<String, Locale> locales = new HashMap<String, Locale>();
    
    /**
     * Constructs a locale given a locale string name, with the assumption that
     * it is either in the format "language" or "language_country" or
     * "language_country_variant". Created locales are cached by their string.
     * 
     * @param locale - Locale String in the format mentioned above
     * @return Locale - Created Locale
     */
    protected Locale getLocaleFromString(String locale) {
        
        // A cache hit returns the earlier Locale instance and skips the parsing below entirely.
        Locale lo = this.locales.get(locale);
        
        if ( lo == null ) {
            // String.split drops trailing empty parts, so "en_US" yields ["en","US"] and takes
            // case 2, while "en_" yields ["en"] and takes case 1; a null string fails here before
            // anything is cached.
            String[] tmpString = locale.split("_");
            String language = tmpString[0];
            String country = null;
            
            switch (tmpString.length) {
                case 1:
                    lo = new Locale(language);
                    break;
                case 2:
                    country = tmpString[1];
                    lo = new Locale(language, country);
                    break;
                case 3:
                    country = tmpString[1];
                    String variant = tmpString[2];
                    lo = new Locale(language, country, variant);
                    break;
                default:
                    // Four or more parts, for example "a_b_c_d", end the request with a
                    // NecessityException; nothing is cached for that string.
                    throw new NecessityException("No support for locale "+locale);
            } // end switch
            // Stored only after a Locale was built, so every later request with the same string
            // gets the same instance.
            this.locales.put(locale, lo);
        }
        return lo;
    }

    /**
     * Constructor
     * 
     * @param p_Owner monitoring agent object instance
     */
    public MAMessageHandler(ISSessionsMonitor p_Owner) {
        m_Owner = p_Owner;
    }

    /**
     * Processes a connection request from the Console and returns a response.
     * 
     * @param p_Message
     * @return true if the response message is sent successfully
     * 
     * @see ISSession
     */
    public boolean handleConnectMessage(MAConnectMessage p_Message) {
        // Unlike the other handlers, the session is resolved from the whole connect message rather
        // than from a session id field.
        ISSession session = m_Owner.getISSession(p_Message);

        if (CompatibleTrace.isOn())
            CompatibleTrace.trace("Session info: " + session.toString());

        // Response layout: fields 0 and 1 carry the status text, field 2 the session id and field
        // 3 the capability list.
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57002);
        rsp.copyHeader(p_Message);
        rsp.putField(0, "DM_SUCCESS");
        rsp.putField(1, "DM_SUCCESS");
        rsp.putField(2, session.getSessionID());
        rsp.putField(3, AGENT_CAPABILITY);
        // The handler's result is whatever the session's control send reports.
        return session.sendControlMessage(rsp);
    }

    /**
     * Processes a disconnection request from the Console and returns a
     * response.
     * 
     * @param p_Message
     * @return true if the response message is sent successfully
     * 
     * @see ISSession
     */
    public boolean handleDisconnectMessage(MADisconnectMessage p_Message) {
        // Field 0 of the request carries the session id; a null result means no live session
        // matches it.
        ISSession session = m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57004);
        rsp.copyHeader(p_Message);
        boolean hasSuccesfullySent;

        // With a live session the reply is sent first and close() is called only after the send
        // has returned.
        if (session != null) {
            rsp.putField(0, "DM_SUCCESS");
            rsp.putField(1, "DM_SUCCESS");
            hasSuccesfullySent = session.sendControlMessage(rsp);
            session.close();
        } else {
            // Without a session the failure reply cannot use a session channel, so it goes through
            // the owner instead.
            rsp.putField(0, "DM_FATAL");
            rsp.putField(1,
                    "SESSION DOES NOT EXIST");
            hasSuccesfullySent = m_Owner.sendMessage(rsp);
        }

        return hasSuccesfullySent;
    }

    /**
     * Processes client authenticate request and sends back the session ID.
     * 
     * @param p_Message authenticate message
     * @return true if message is successfully sent out
     */
    public boolean handleAuthenticateUserMessage(
            MAAuthenticateUserMessage p_Message) {
        // The session id in field 0 decides whether a success reply with the id or a fatal reply
        // is produced.
        ISSession session = m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57006);
        rsp.copyHeader(p_Message);
        boolean hasSuccesfullySent;

        if (session != null) {
            rsp.putField(0, "DM_SUCCESS");
            rsp.putField(1, "DM_SUCCESS");
            // The success reply echoes the session's own id in field 2.
            rsp.putField(2,
                    session.getSessionID());
            hasSuccesfullySent = session.sendControlMessage(rsp);
        } else {
            rsp.putField(0, "DM_FATAL");
            rsp.putField(1,
                    "SESSION DOES NOT EXIST");
            // Field 2 is still filled with an empty string on failure, so both replies carry the
            // same number of fields.
            rsp.putField(2, "");
            hasSuccesfullySent = m_Owner.sendMessage(rsp);
        }

        return hasSuccesfullySent;
    }

    /**
     * Processes client unauthenticate request
     * 
     * @param p_Message The unauthenticate request send from client
     * @return true if the response message is sent successfully
     */
    public boolean handleUnauthenticateUserMessage(
            MAUnauthenticateUserMessage p_Message) {
        ISSession session = m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57008);
        rsp.copyHeader(p_Message);
        boolean hasSuccesfullySent;

        // Only an acknowledgement is sent; unlike the disconnect handler, the session is left
        // open.
        if (session != null) {
            rsp.putField(0, "DM_SUCCESS");
            rsp.putField(1, "DM_SUCCESS");
            hasSuccesfullySent = session.sendControlMessage(rsp);
        } else {
            rsp.putField(0, "DM_FATAL");
            rsp.putField(1,
                    "SESSION DOES NOT EXIST");
            hasSuccesfullySent = m_Owner.sendMessage(rsp);
        }

        return hasSuccesfullySent;
    }

    /**
     * Processes a Subscription Status request from the Monitor and returns a
     * response containing the specified or all subscription/publication
     * statuses.
     * 
     * @param p_Message The Subscription Status request from client containing
     *        either a single or all subscription names
     * @return true if the response message is sent successfully
     */
    public boolean handleSubscriptionStatusMessage(
            MASubscriptionStatusMessage p_Message) {
        ISSession session = m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57010);
        rsp.copyHeader(p_Message);
        String[] info;
        // Field 3 names one publication or subscription; an empty name asks for all of them.
        String pubsubName = (String) p_Message
                .getField(3);
        // A single-name request reports one status; for "all" requests the count is replaced by
        // the collection's own count.
        int numOfStatuses = 1;

        // Only the exact value "P" selects publications; any other kind string is treated as a
        // subscription request.
        if (((String) p_Message.getField(2))
                .equals("P")) // p
        {
            if (pubsubName.length() > 0) {
                info = PubSubStatusCollection.getInstance()
                        .getPubStatusAsStringArray(pubsubName);
            } else {
                info = PubSubStatusCollection.getInstance()
                        .getAllPubStatusesAsStringArray();
                numOfStatuses = PubSubStatusCollection.getInstance()
                        .getNumOfPubStat();
            }
        } else // s
        {
            if (pubsubName.length() > 0) {
                info = PubSubStatusCollection.getInstance()
                        .getSubStatusAsStringArray(pubsubName);
            } else {
                info = PubSubStatusCollection.getInstance()
                        .getAllSubStatusesAsStringArray();
                numOfStatuses = PubSubStatusCollection.getInstance()
                        .getNumOfSubStat();
            }
        }

        boolean hasSuccesfullySent;

        // With a session, fields 0 and 1 both carry its id, field 2 echoes the requested kind,
        // field 3 the count and field 4 the status strings.
        if (session != null) {
            rsp
                    .putField(0, session
                            .getSessionID());
            rsp.putField(1, session
                    .getSessionID());

        rsp.putField(2, p_Message.getField(2));
        rsp.putField(
                3,
                Integer
                        .toString(numOfStatuses));
            rsp.putField(4, info);
            hasSuccesfullySent = session.sendControlMessage(rsp);
        } else {
            // Without a session the reply carries UNKNOWN ids and a count of "0", omits field 4
            // even though the statuses were read, and goes through the owner.
            rsp.putField(0, "UNKNOWN");
            rsp.putField(1, "UNKNOWN");
            rsp.putField(2, p_Message
                    .getField(2));
            rsp.putField(3, "0");
            hasSuccesfullySent = m_Owner.sendMessage(rsp);
        }

        return hasSuccesfullySent;
    }

    /**
     * Processes a heart beat request from the Console and returns a response.
     * 
     * @param p_Message
     * @return true if the response message is sent successfully
     * 
     * @see ISSession
     */
    public boolean handleHeartBeatMessage(MAHeartBeatMessage p_Message) {
        // The heartbeat echoes request fields 0 and 1 without any session lookup and returns true
        // whatever the owner's send reports.
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                64002);
        rsp.copyHeader(p_Message);
        rsp.putField(0, p_Message
                .getField(0));
        rsp.putField(1, p_Message
                .getField(1));
        m_Owner.sendMessage(rsp);
        Trace.traceAlways("MA HEARTBEAT");
        return true;
    }

    /*
     * Processes a Performance Data request from the Monitor and returns a
     * response containing Performance data (statistics such as throughput and
     * log read latency) for the specified or all current subscription logs.
     */
    public boolean handlePerformanceDataMessage(MAPerformanceDataMessage p_Message) {
        ISSession session = m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57012);
        rsp.copyHeader(p_Message);
        String[] perfInfo = null;
        String[] latencyInfo = null;
        String[] subStatus;
        // Field 3 names the subscription and field 4 a log; an empty log name asks for all logs.
        String subName = (String) p_Message
                .getField(3);
        String logName = (String) p_Message
                .getField(4);
        int numOfLogs = 1;
        int thresholdEnabled = 0;

        String agttype = (String) p_Message
        .getField(2);        

        // Field 2 is parsed into a role; every role other than SOURCE falls into the subscription
        // branch below.
        SubscriptionRole evtAgtType = SubscriptionRole.forStringVal(agttype);
        PerformanceData perData;

        // The status array is read in both branches, so fields 1 to 3 of the response are filled
        // even for inactive subscriptions.
        if (evtAgtType.equals(SubscriptionRole.SOURCE)) // Source Perf Data
        {
            perData = PubSubPerfDataCollection.getInstance()
                    .getPubPerformanceData(subName);
            subStatus = PubSubStatusCollection.getInstance()
                    .getPubStatusAsStringArray(subName);
        } else // Subscription Perf Data
        {
            perData = PubSubPerfDataCollection.getInstance()
                    .getSubPerformanceData(subName);
            subStatus = PubSubStatusCollection.getInstance()
                    .getSubStatusAsStringArray(subName);
        }

        // A null perData means no live data; the inactive branch gives placeholder perf strings
        // while latencyInfo stays null, thresholdEnabled stays 0 and numOfLogs stays 1.
        if (perData != null) {
            if (logName.length() != 0) // get one specific log's perf data
            {
                // For a single log numOfLogs keeps its default of 1, matching the one entry
                // requested.
                perfInfo = perData.getLogPerfDataAsStrings(evtAgtType, logName,
                        subName);

                latencyInfo = perData.getLogLatencyDataAsStrings(logName);
            } else // get all log perf datas
            {
                perfInfo = perData.getAllPerfDataAsStrings(evtAgtType, subName);

                latencyInfo = perData.getAllLatencyDataAsStrings();
                // In the all-logs case the count comes from perData, so fields 8 and 11 describe
                // every log returned.
                numOfLogs = perData.getNumberOfLogs();
            }

            thresholdEnabled = perData.getThresholdEnabled();
        } else // subscription is currently inactive
        {
            perfInfo = PerformanceData.getInactiveLogPerfData(evtAgtType,
                    subName);
        }

        // Starts as true, so a request with no matching session sends nothing and still reports
        // success.
        boolean hasSuccesfullySent = true;
        rsp.putField(0, agttype);
        // Fields 1 to 3 take the first three status strings, so the status array must hold at
        // least three entries.
        rsp.putField(1, subStatus[0]);
        rsp.putField(2,
                subStatus[1]);
        rsp.putField(3,
                subStatus[2]);
        // Fields 4 and 5 are always "0"; fields 6 and 7 echo request fields 5 and 6 unchanged.
        rsp.putField(4, "0");
        rsp.putField(5, "0");
        rsp.putField(6,
                (String)p_Message.getField(5));
        rsp.putField(7,
                (String)p_Message.getField(6));
        
        // Field 8 counts the entries of the array in field 9; with no perf data the count is "0"
        // and field 9 is left unset.
        if (perfInfo != null) {
            rsp.putField(8, Integer
                    .toString(numOfLogs));
            rsp.putField(9, perfInfo);
        } else {
            rsp.putField(8, "0");
        }

        rsp.putField(10, Integer
                .toString(thresholdEnabled));

        // Latency uses the same count/array pairing in fields 11 and 12; the inactive case always
        // lands in the "0" branch because latencyInfo stays null.
        if (latencyInfo != null) {
            rsp.putField(
                    11,
                    Integer
                            .toString(numOfLogs));
            rsp.putField(12,
                    latencyInfo);
        } else {
            rsp.putField(11, "0");
        }

        if (session != null) {
            hasSuccesfullySent = session.sendControlMessage(rsp);
        }

        return hasSuccesfullySent;
    }

    /**
     * Sends a Debug snap shot response to the Console.
     * 
     * @param p_Message the MADebugSnapshotReq received from Console
     * @return <code>true</code> if the MADebugSnapshotRsp is sent successfully, 
     * <code>false</code> otherwise
     */
    public boolean handleDebugSnapShot(MADebugSnapshotReq p_Message) {
        // The snapshot reply always reports a count of 0 with the empty array in field 1.
        ISSession session = m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57018);
        rsp.copyHeader(p_Message);
        
        // the response carries no attributes
        String[] debugInfo = new String[]{};

        // True when no session matches, since nothing is sent in that case.
        boolean hasSuccesfullySent = true;
        rsp.putField(0, Integer.toString(0));
        rsp.putField(1, debugInfo);

        if (session != null) {
            hasSuccesfullySent = session.sendControlMessage(rsp);
        }

        return hasSuccesfullySent;
    }
    
    /**
     * Sends a Statistics snap shot response to the Console.
     * 
     * @param p_Message the MAStatisticsSnapshotReq received from Console
     * @return <code>true</code> if the MAStatisticsSnapshotRsp is sent successfully, 
     * <code>false</code> otherwise
     */
    @SuppressWarnings("unchecked")
    public boolean handleStatisticsSnapShot(MAStatisticsSnapshotReq p_Message) {
        ISSession session = m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        // Field 2 holds the agent type, and only "P" selects the source path; field 3 names the
        // subscription.
        String agentType = (String) p_Message
					        .getField(2);
        String subscriptionName = (String) p_Message.getField(3);
        
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57020);
        rsp.copyHeader(p_Message);
        String[] debugInfo = null;
        
        ReplicationExecutive replicationExecutive = ReplicationExecutive.getInstance();
        
        // Calling equals on the constant means a null agent type falls to the target path instead
        // of failing.
        if ("P".equals(agentType)) {
	        SourcePipelineController controller = replicationExecutive.getSourceSubscriptionController(subscriptionName);
	        PipelineComponent<Object, LogEntry> readerComponent = null;
	        ScraperManagerCDC scraperManager = null;
	        // The reader component and scraper are fetched only for mirror controllers; for any
	        // other controller, or none, both stay null and the empty-value branch is taken.
	        if (controller instanceof SourceMirrorPipelineController) {
	        	SourceMirrorSubscriptionController mirrorController = (SourceMirrorSubscriptionController)controller;
	        	readerComponent = mirrorController.getLogReader();
	        	scraperManager = (ScraperManagerCDC)mirrorController.getLogScraper();
	        }
	        if (readerComponent != null && scraperManager != null) {
		        // Totals summed over every LogReader node in the reader component.
		        long recordsRead = 0;
		        long bytesRead = 0;
		        long recordsSent = 0;
		        
		        for (PipelineNode<?, ?> node : readerComponent.getComponentNodes()) {
		        	// The sampler is captured before the LogReader check so the counter reads
		        	// below can be bracketed by sampling.
		        	StatisticsSampler sampler = node instanceof StatisticsSampler ? (StatisticsSampler)node : null;
		        	if (node instanceof LogReader) {
		        		LogReader reader = (LogReader)node;
		        		if (sampler != null) {
		        			// Locking the sampler while sampling and reading keeps the three
		        			// counters from one sample; sampleComplete sits in finally so it runs
		        			// even if a getter throws.
		        			synchronized (sampler) {
		        				try {
		        					sampler.sampleStatistics();
		        					recordsRead += reader.getRecordsRead();
		        					bytesRead += reader.getBytesProcessed();
	        						recordsSent += reader.getRecordsSent();		
		        				} finally {
									if (sampler != null) {
										sampler.sampleComplete();
									}
		        				}
		        			}
		        		} else {
		        			// LogReader nodes that are not samplers are read directly, without a
		        			// sampling bracket.
		        			recordsRead += reader.getRecordsRead();
		        			bytesRead += reader.getBytesProcessed();
	        				recordsSent += reader.getRecordsSent();
		        		}
		        	}
		        }
		        // The scraper's in-scope byte count is what the response reports as
		        // LOG_READER_BYTES_SENT.
		        long bytesInScope = scraperManager.getNumBytesInScope();
		        long inserts =  scraperManager.getNumOfInserts();
		        long deletes =  scraperManager.getNumOfDeletes();
		        long updates =  scraperManager.getNumOfUpdates();   
		        
		        // Name/value pairs, seven of them, giving fourteen entries and a reported count of
		        // 7.
		        debugInfo = new String[] {
	        			"LOG_READER_RECORDS_READ", String.valueOf(recordsRead),
	        			"LOG_READER_BYTES_READ", String.valueOf(bytesRead),
	        			"LOG_READER_RECORDS_SENT", String.valueOf(recordsSent),
	        			"LOG_READER_BYTES_SENT", String.valueOf(bytesInScope),
	        			"SOURCE_INSERT_COUNT", String.valueOf(inserts),
	        			"SOURCE_DELETE_COUNT", String.valueOf(deletes),
	        			"SOURCE_UPDATE_COUNT", String.valueOf(updates)};   
	        } else {
		        // The same seven names with empty values, so the Console sees the same layout when
		        // no live reader exists.
		        debugInfo = new String[] {
	        			"LOG_READER_RECORDS_READ", "",
	        			"LOG_READER_BYTES_READ", "",
	        			"LOG_READER_RECORDS_SENT", "",
	        			"LOG_READER_BYTES_SENT", "",
	        			"SOURCE_INSERT_COUNT", "",
	        			"SOURCE_DELETE_COUNT", "",
	        			"SOURCE_UPDATE_COUNT", ""};   
	        }
        } else {
        	// Each target lookup below tolerates a null from the previous step, so a missing proxy
        	// or non-mirror handler yields empty strings instead of an exception.
        	TargetPublisherProxy targetPublisherProxy = replicationExecutive.getTargetPublisherProxy(subscriptionName);
        	TargetReplicationHandler targetReplicationHandler = targetPublisherProxy != null ? targetPublisherProxy.getTargetReplicationHandler() : null;
        	TargetMirrorHandler handler = targetReplicationHandler instanceof TargetMirrorHandler ? (TargetMirrorHandler)targetReplicationHandler : null; 
    		String insertsCounter;
    		String deletesCounter;
    		String updatesCounter;
        	if (handler != null) {
        		// The counters are read straight from the handler's public fields at the moment of
        		// the request.
        		insertsCounter = String.valueOf(handler.InsertsCounter);
        		deletesCounter = String.valueOf(handler.DeletesCounter);
        		updatesCounter = String.valueOf(handler.UpdatesCounter);
        	} else {
        		insertsCounter = "";
        		deletesCounter = "";
        		updatesCounter = "";
        	}
           	TargetDataChannelJob dataChannel = targetPublisherProxy != null ? targetPublisherProxy.getDataChannelJob() : null;
           	String bytesRead;
           	if (dataChannel != null) {
           		bytesRead = String.valueOf(dataChannel.NumBytesRead);
            } else {
            	bytesRead = "";
            }
            // Four name/value pairs, so the count sent in field 0 is 4.
            debugInfo = new String[] { "APPLY_INSERT_COUNT", insertsCounter, "APPLY_DELETE_COUNT", deletesCounter, "APPLY_UPDATE_COUNT", updatesCounter, "APPLY_BYTES_READ", bytesRead };
        }
        
        // The count is pairs, not entries: 14 / 2 = 7 for the source path and 8 / 2 = 4 for the
        // target path.
        rsp.putField(0, String.valueOf(debugInfo.length/2));
        rsp.putField(1, debugInfo);

        // Defaults to true so that a request without a matching session is reported as handled.
        boolean isSuccesfullySent = true;
        if (session != null) {
            isSuccesfullySent = session.sendControlMessage(rsp);
        }

        return isSuccesfullySent;
    }
    
    /**
     * Handles a reset monitor agent request from the Console; only the
     * error/warning counts are reset and no response is sent.
     * 
     * @param p_Message the MAResetMonitorAgentReq received from Console
     * @return always <code>true</code>
     */
    public boolean handleMonitorResetAgentReqMessage(MAResetMonitorAgentReq p_Message) {
        m_Owner
                .getISSession((String) p_Message
                        .getField(0));
        String agentType = (String) p_Message
					        .getField(2);
        // The role defaults to SOURCE; only an exact "S" selects TARGET, and null or any other
        // value keeps SOURCE.
        SubscriptionRole evtAgtType = SubscriptionRole.SOURCE;
        if (agentType != null) {
        	if ("S".equals(agentType))
        		evtAgtType = SubscriptionRole.TARGET;
        	else
        		evtAgtType = SubscriptionRole.SOURCE;
        }
        String subscriptionName = (String) p_Message.getField(3);
        // Fields 4 to 6 are reset flags, each honoured only when it is exactly "1".
        String errorWarningReset = (String) p_Message.getField(4);
        String statisticsReset = (String) p_Message.getField(5);
        String debugSnapshotReset = (String) p_Message.getField(6);
        
        MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
                57022);
        rsp.copyHeader(p_Message);
        if ("1".equals(errorWarningReset)) {
        	// Clears the stored error and warning counts for this role and subscription.
        	EventLogDatabase.getInstance().resetSubscriptionCounts(evtAgtType, subscriptionName);
        }
        if ("1".equals(statisticsReset)) {
        	
        }
        if ("1".equals(debugSnapshotReset)) {
        	
        }
        return true;
    }
    
    /**
	 * Retrieves the monitoring statistics for the given objects for a
	 * specified time range and number of samples and sends them back.
	 * 
	 * @param message
	 *            The monitoring statistics request message.
	 */
	@SuppressWarnings("unchecked")
	public boolean handleGetMonitoringStatsValues(MAGetMonitoringStatsValues message)
	{
		ISSession session = m_Owner.getISSession((String)message.getField(0));
		MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
				58004);
		// copy all header information of the request
		rsp.copyHeader(message);

		// extracts the agent type information of the message
		Origin agtType = MADynamicMessage.getOrigin(3, message);
		
		// Field 2 carries the locale used to localize error text; an unsupported locale string
		// throws before any response is built.
		String locale = (String) message.getField(2);
		Locale lo = this.getLocaleFromString(locale);
    	String errMsg = null;
    	
    	
    	// Field 8 holds the requested statistic ids and is passed unchanged to whichever query
    	// runs.
    	String[] statsIds = (String[])message.getField(8);
    	
    	// extracts the monitoring statistics packet begin and end time
		long beginTime = Long.parseLong((String)message.getField(9));
		// Fields 9 to 11 are parsed before the try block, so a non-numeric value propagates as
		// NumberFormatException and no response is sent.
		long endTime = Long.parseLong((String)message.getField(10));
		
    	int sampleCount = Integer.parseInt((String)message.getField(11));

		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("StatisticsRequest received; parameters are: agtType=\""+agtType+
			    "\"; beginTime=\""+beginTime+"\"; endTime=\""+endTime+
			    "\"; sampleCount=\""+sampleCount+"\";statsIDs="+Arrays.asList(statsIds));
		}
		
		// extracts the subscription name
		String subscriptionName = (String) message.getField(5);
		// The subscription's target database name is needed to qualify the table name built below.
		String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
		String tableOwner = (String) message.getField(6);
		String tableName = (String) message.getField(7);

		// table owner and table name can be empty or null
		DbTableName dbTableName = null;
		// A DbTableName is built only when owner and name are both non-null and non-empty;
		// otherwise null is passed to the queries.
		if (tableOwner!=null && tableName!=null) { 
			  if (tableOwner.equals("") || tableName.equals("")){ // do nothing 
			  }else{
			    dbTableName = DbTableName.getDbTableName(dbName, tableOwner,tableName);
              }
         }
		
		String statusInfo = "";
		byte status = 0;
		
		try {
			MonitorStatisticsDatabase instance = MonitoringStatistics.getInstance().getStatisticsDatabase();
			// beginTime selects the query: above 0 a range using endTime and sampleCount, 0 the
			// latest values, -1 historical table maxima with the raw owner and name; any other
			// negative runs no query and still reports success.
			if (beginTime > 0) {
				instance.queryStatisticsRange(rsp, agtType, subscriptionName, dbTableName, statsIds, beginTime, endTime, sampleCount);
			} else if (beginTime == 0) {
				instance.queryLatestStatistics(rsp, subscriptionName, dbTableName, statsIds);
			} else if (beginTime == -1){
				instance.queryHistoricalMaxTableStatistics(rsp, agtType, subscriptionName, statsIds, tableOwner, tableName);
			}
		} catch (SQLException e) {
			// Each listed failure becomes a localized message in the request's locale, which later
			// turns the status into ERROR.
			errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
			Trace.traceAlways(e);
		} catch (IOException e) {
			errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
			Trace.traceAlways(e);
		} catch (IllegalArgumentException e) {
			errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
			Trace.traceAlways(e);
		} catch (IllegalAccessException e) {
			errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
			Trace.traceAlways(e);
		} catch (CdcException e) {
			errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
			Trace.traceAlways(e);
		} catch (NotReadyException e) {
			// No stats available yet: send empty data.
			ByteArrayOutputStream statsIdByteStream = new ByteArrayOutputStream();
			// When statistics are not ready yet, field 4 gets an empty byte array and field 5 a
			// count of 0, and the status stays SUCCESS because errMsg remains null.
			rsp.putField(4, statsIdByteStream.toByteArray());
			rsp.putField(5, 0);
		}
			
		// Shared trailer: field 0 holds the status byte as an int, field 1 the constant 1 and
		// field 2 the error text, empty on success.
		if (errMsg == null)
		{
		    status = Status.SUCCESS.byteValue();
		}
		else
		{
		    status = Status.ERROR.byteValue();
		    statusInfo = errMsg;
		}
		rsp.putField(0, (int) status);
		rsp.putField(1, 1);
		rsp.putField(2, statusInfo);
		boolean hasSuccesfullySent = true;
		if(session != null)
    	{			
    		// The query results were written into rsp by the database calls above, so they travel
    		// in this same send.
    		hasSuccesfullySent  =  session.sendControlMessage(rsp);
    	}
		return hasSuccesfullySent;
	}
	
	/**
	 * Turns statistic ids into schemas and prunes the given list in place, so the caller's list
	 * must support removal. For example, with ids ["A","B"] where A has no definition, the list
	 * becomes ["B"] and only B's schema is returned.
	 */
	private Set<MAStatisticSchema> getStatisticSchemas4StatsIds(List<String> statsIds_list, Origin agtType, ContextObjectType contextObject, boolean historicalOnly)
	{
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		Set<MAStatisticSchema> statisticSchemas = new HashSet<MAStatisticSchema>();

		Iterator<String> statsIds_iter = statsIds_list.iterator();
		while ( statsIds_iter.hasNext() )
		{
			String statId = statsIds_iter.next();
			// Ids without a registry definition are removed from the list itself, not just
			// skipped.
			MAStatisticDefinition statDef = registry.getStatisticDefinition(statId);

			// drop invalid StatisticId
			if (statDef == null)
			{
				statsIds_iter.remove();
				continue;
			}
			// With historicalOnly set, ids lacking historical data stay in the list but contribute
			// no schema.
			if (historicalOnly && (statDef.getHistoricalData() != HistoricalData.AVAILABLE))
			{
				continue;
			}

			// not supported by the MA yet as no supporting Collector;
			// drop it
			// NOTE: check the collectorClass field of the statSchema
			MAStatisticSchema statSchema = registry.getStatisticSchema(statId);
			// A schema without a collector class cannot be served, so its id is removed from the
			// list as well.
			Class<? extends MonitorCollector> collectorClass = statSchema.getCollectorClass();
			if (collectorClass == null)
			{
				statsIds_iter.remove();
				continue;
           }
		
			statisticSchemas.add(statSchema);
		}
		// A HashSet, so ids sharing one schema contribute it only once.
		return statisticSchemas;
	}
	
    /**
	 * Retrieves the status of one or all subscriptions and sends it back.
	 * 
	 * @param message
	 *            The subscription status request message whose fields provides 
	 *            more information, such as subscription name and agent type.
	 */
	@SuppressWarnings("unchecked")
	public boolean handleGetSubscriptionStatus(MAGetSubscriptionStatus message)
	{
		// Field 0 selects the session, and field 2 is the locale used for any error text.
		ISSession session = m_Owner.getISSession((String)message.getField(0));
		MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
				58006);
		// copy all header information of the request
		rsp.copyHeader(message);

		String locale = (String) message.getField(2);
		Locale lo = this.getLocaleFromString(locale);
    	String errMsg = null;
    	
    	// extracts the agent type information of the message
		Origin agtType = MADynamicMessage.getOrigin(3, message);
		
		// extracts the subscription name; an empty name means all subscriptions
		String subscriptionName = (String) message.getField(4);
		// An empty name requests every subscription; any other value is looked up as one name.
		boolean allSubscriptions = subscriptionName.equals("");
		
		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("MAGetSubscriptionStatus: "+
				"subscriptionName=\""+subscriptionName+"\"; "+
				"agtType=\""+agtType.toString()+"\"");
		}
		
		try
		{
			// SOURCE reads the target metadata rows and TARGET reads the source rows; any other
			// origin is only traced, leaving fields 3 and 4 unset while the status is SUCCESS.
			switch (agtType)
			{
			case SOURCE : processSourceSubscriptionStatus(rsp, agtType, subscriptionName, allSubscriptions); break;
			case TARGET : processTargetSubscriptionStatus(rsp, agtType, subscriptionName, allSubscriptions); break;
			default :
				Trace.traceAlways("Unsuppored value for type Origin: " + agtType.toString());
			}
		} catch (SQLException e) {
			// Only SQLException is caught; it comes from the process methods after they have
			// closed their metadata model.
			errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
			Trace.traceAlways(e);
		}
		
		byte status = 0;
		String statusInfo = "";
		if (errMsg == null)
		{
		    status = Status.SUCCESS.byteValue();
		}
		else
		{
		    status = Status.ERROR.byteValue();
		    statusInfo = errMsg;
		}
    	
		rsp.putField(0, (int) status);
		rsp.putField(1, 1);
		rsp.putField(2, statusInfo);

		boolean hasSuccesfullySent = true;
		if(session != null)
    	{			
    		hasSuccesfullySent  =  session.sendControlMessage(rsp);
    	}
		return hasSuccesfullySent;
	}
	
	/**
	 * Builds status updates from source metadata rows: for all subscriptions each row's source
	 * system id is the name, for one name the request's name is used, and each Update gets the
	 * flag true.
	 */
	protected void processTargetSubscriptionStatus(MADynamicMessageIF rsp, Origin agtType, String subscriptionName, boolean allSubscriptions) throws SQLException
	{
		List<MAGetSubscriptionStatusRsp.Update> updates = new ArrayList<MAGetSubscriptionStatusRsp.Update>();
		
		MetadataModel metadataModel = new MetadataModel();
		// The model is closed in finally, so an SQLException from a query still releases it before
		// propagating to the caller.
		try {
			if (allSubscriptions)
			{
				for (TsSources sub : metadataModel.getTsSourcesModel().queryAll())
				{
					SubscriptionSummaryCollector summaryCollector =
						new SubscriptionSummaryCollector(sub.getSrcsysid(), agtType, sub);
					MAGetSubscriptionStatusRsp.Update update = new MAGetSubscriptionStatusRsp.Update(summaryCollector, true);
					updates.add(update);
				}
			}
			else
			{
				TsSources sub = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
				// An unknown name adds nothing, so the reply carries a count of 0 and an empty
				// list.
				if (sub != null)
				{
					SubscriptionSummaryCollector summaryCollector =
						new SubscriptionSummaryCollector(subscriptionName, agtType, sub);
					MAGetSubscriptionStatusRsp.Update update = new MAGetSubscriptionStatusRsp.Update(summaryCollector, true);
					updates.add(update);
				}
			}
		} finally {
			metadataModel.close();
		}

	    // Field 3 holds the count and field 4 the list of updates.
	    rsp.putField(3, updates.size());
	    rsp.putField(4, updates);
	}
	
	/**
	 * Mirrors the target variant over target metadata rows; names come from getTgtname, the
	 * collector gets no row and each Update gets the flag false.
	 */
	protected void processSourceSubscriptionStatus(MADynamicMessageIF rsp, Origin agtType, String subscriptionName, boolean allSubscriptions) throws SQLException
	{
		List<MAGetSubscriptionStatusRsp.Update> updates = new ArrayList<MAGetSubscriptionStatusRsp.Update>();
		
		MetadataModel metadataModel = new MetadataModel();
		try {
			if (allSubscriptions)
			{
				for (TsTargets sub : metadataModel.getTsTargetsModel().queryAll())
				{
					SubscriptionSummaryCollector summaryCollector =
						new SubscriptionSummaryCollector(sub.getTgtname(), agtType, null);
					MAGetSubscriptionStatusRsp.Update update = new MAGetSubscriptionStatusRsp.Update(summaryCollector, false);
					updates.add(update);
				}
			}
			else
			{
				// An unknown subscription name adds nothing, giving a count of 0.
				TsTargets sub = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
				if (sub != null)
				{
					SubscriptionSummaryCollector summaryCollector =
						new SubscriptionSummaryCollector(subscriptionName, agtType, null);
					MAGetSubscriptionStatusRsp.Update update = new MAGetSubscriptionStatusRsp.Update(summaryCollector, false);
					updates.add(update);
				}
			}
		} finally {
			// Closed in finally, as in the target variant, even when a query throws.
			metadataModel.close();
		}

	    rsp.putField(3, updates.size());
	    rsp.putField(4, updates);
	}
	
	
	/**
	 * Enables or disables the table statistics collection.
	 * 
	 * @param message
	 *            The table statistics request message whose fields provides 
	 *            more information, such as subscription name, table names.
	 */
	public boolean handleTableStatsCollect(MATableStatsCollect message)
	{
		// Field 0 selects the session and field 2 the locale for error text.
		ISSession session = m_Owner.getISSession((String)message.getField(0));
		MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
				58008);
		// copy all header information of the request
		rsp.copyHeader(message);

		String locale = (String) message.getField(2);
		Locale lo = this.getLocaleFromString(locale);
    	String errMsg = null;
    	
    	// extracts the subscription name
		String subscriptionName = (String) message.getField(4);
    	
    	// extracts the agent type (e.g, source target) information of the message
		Origin agtType = MADynamicMessage.getOrigin(3, message);
		
		// extracts whether to run or not run the statistics collection; "1"
		// means running
		String actionString = (String) message.getField(5);
		// Only an exact "1" starts collection; any other value, including "0", stops it.
		boolean running = actionString.equals("1");
		
		// extracts the affected tables
		DbTableName[] tableNames = (DbTableName[]) message.getField(6);
		
		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("MATableStatsCollect: "+
				"subscriptionName=\""+subscriptionName+"\"; "+
				"running=\""+running+"\"; "+
				"tableNames="+Arrays.asList(tableNames).toString());
		}
		
		// change the running state of statistics collection for the given tables
		MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();
		// A null database means statistics collection is off; the reply then carries a localized
		// error instead of touching any tables.
		if ( db != null )
		{
			try
			{
				// Fields 4 and 6 pass the subscription and table list straight through, together
				// with the run flag and origin.
				db.setTableStatisticsRunning(running, subscriptionName, tableNames, agtType);
			}
			catch (SQLException e)
			{
				errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
				Trace.traceAlways(e);
			}
		} else {
			LocalizableString ls = new LocalizableString(ResourceKey.MAMessageHandler_StatisticsCollectionOff);
			errMsg = TSUtils.getRecursiveLocalizedString(ls, lo);
		}
		
		byte status = 0;
		String statusInfo = "";
		if (errMsg == null)
		{
		    status = Status.SUCCESS.byteValue();
		}
		else
		{
		    status = Status.ERROR.byteValue();
		    statusInfo = errMsg;
		}
		
		rsp.putField(0, (int) status);
		rsp.putField(1, 1);
		rsp.putField(2, statusInfo);
		// True when there is no session, as in the other handlers.
		boolean hasSuccesfullySent = true;
		if(session != null)
    	{			
    		hasSuccesfullySent  = session.sendControlMessage(rsp);
    	}
		return hasSuccesfullySent;
	}
	
	
	/**
	 * Resets the maximum values of the monitoring statistics for the given
	 * objects.
	 * 
	 * @param message
	 *            The monitoring statistics request message whose fields provides 
	 *            more information, such as	subscription name, table owner, 
	 *            table name, statistics Ids and Context Object Type.
	 */
	@SuppressWarnings("unchecked")
	public boolean handleResetMaxValues(MAResetMaxValues message)
	{
		ISSession session = m_Owner.getISSession((String)message.getField(0));
		MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
				58010);
		// copy all header information of the request
		rsp.copyHeader(message);

		// extracts the agent type information of the message
		Origin agtType = MADynamicMessage.getOrigin(3, message);
		
		String locale = (String) message.getField(2);
		Locale lo = this.getLocaleFromString(locale);
    	String errMsg = null;
		
		// extracts the context object type of the message
		ContextObjectType contextObject = MADynamicMessage.getContextObjectType(4, message);
		
		// extracts the subscription name
		String subscriptionName = (String) message.getField(5);
		// Fields 6 to 8 give the table owner, the table name and the statistic ids whose maxima
		// are reset.
		String tableOwner = (String) message.getField(6);
		String tableName = (String) message.getField(7);
		String[] statIds = (String[]) message.getField(8);
		// The database name qualifies the optional table name in the same way as in
		// handleGetMonitoringStatsValues.
		String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
				
		// table owner and table name can be empty or null
		DbTableName dbTableName = null;
		if (tableOwner!=null && tableName!=null) { 
			  if (tableOwner.equals("") || tableName.equals("")){ // do nothing 
			  }else{
			    dbTableName = DbTableName.getDbTableName(dbName, tableOwner,tableName);
              }
         }
		
		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("MAResetMaxValues: "+
					"subscriptionName=\""+subscriptionName+
					"\"; agtType=\""+agtType.toString()+
					"\"; contextObject="+contextObject.toString()+
					"\"; tableOwner=\""+tableOwner+
					"\" tableName=\""+tableName+
					"\" statIds="+Arrays.asList(statIds).toString());
		}
			
		// Only the SUBSCRIPTION context is handled; any other type yields a localized
		// unsupported-type error that includes the type name.
		switch (contextObject)
		{
			case SUBSCRIPTION :
				{
					MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();
					// Without a statistics database the reset is refused with the "collection off"
					// message.
					if ( db != null ) {
						try {
							// A null dbTableName is passed through when owner or name is empty or
							// null.
							db.resetMaxValues(agtType, subscriptionName, dbTableName, statIds);
						}
						catch (SQLException e)
						{
							errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
							Trace.traceAlways(e);
						}
						catch (IllegalArgumentException e) {
							errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
							Trace.traceAlways(e);							
						}
						catch (IllegalAccessException e) {
							errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
							Trace.traceAlways(e);							
						}
					}
					else
					{
						LocalizableString ls = new LocalizableString(ResourceKey.MAMessageHandler_StatisticsCollectionOff);
						errMsg = TSUtils.getRecursiveLocalizedString(ls, lo);
					}
				}
				break;
			default :
				{
					LocalizableString ls = new LocalizableString(ResourceKey.MAMessageHandler_UnsupportedContextObjectType, 
							new Object[] { contextObject.toString() } );
					errMsg = TSUtils.getRecursiveLocalizedString(ls, lo);
					Trace.traceAlways("Unexpected context object type for message MAResetMaxValues " + 
							contextObject.toString());
				}
				break;
		}
		
		byte status = 0;
		String statusInfo = "";
		if (errMsg == null)
		{
		    status = Status.SUCCESS.byteValue();
		}
		else
		{
		    status = Status.ERROR.byteValue();
		    statusInfo = errMsg;
		}
		
		
		rsp.putField(0, (int) status);
		rsp.putField(1, 1);
		rsp.putField(2, statusInfo);
		boolean hasSuccesfullySent = true;
		if(session != null)
    	{			
    	hasSuccesfullySent =	session.sendControlMessage(rsp);
    	}
		return hasSuccesfullySent;
	}
	
	
	/**
	 * Enables or disables the retention of the monitoring history.
	 * 
	 * @param message
	 *            The request message whose action field is "0" to disable
	 *            or "1" to enable the retention.
	 */
	public boolean handleSetDatastoreStatsCollect(
			MASetDatastoreStatsCollect message)
	{
		ISSession session = m_Owner.getISSession((String)message.getField(0));
		MADynamicMessageIF rsp = m_Owner.getMessageFactory().createMessage(
				58012);
		// copy all header information of the request
		rsp.copyHeader(message);

		// Field 3 holds the action: "0" disables retention, "1" enables it, and any other value is
		// only traced while the status stays SUCCESS.
		String action = (String) message.getField(3);
		String locale = (String) message.getField(2);
		Locale lo = this.getLocaleFromString(locale);
    	String errMsg = null;

		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("MASetDatastoreStatsCollect: action="+action);
		}

		try {
			if ("0".equals(action)) 
			{
				// A TsPropertyException from either setter becomes the localized error text of the
				// reply.
				TsProperties.setMonitorHistoryRetain(false);
			} else if ("1".equals(action)) 
			{
				TsProperties.setMonitorHistoryRetain(true);
			} else 
			{
				Trace.traceAlways("Invalid action value \""+action+"\"");
			}
		} catch (TsPropertyException e) {
			errMsg = TSUtils.getRecursiveLocalizedExceptionMessage(e, lo);
			Trace.traceAlways(e);
		}

		byte status = 0;
		String statusInfo = "";
		if (errMsg == null)
		{
		    status = Status.SUCCESS.byteValue();
		}
		else
		{
		    status = Status.ERROR.byteValue();
		    statusInfo = errMsg;
		}
		
		// Same status trailer as the other statistics handlers: status byte, the constant 1, then
		// the error text.
		rsp.putField(0, (int) status);
		rsp.putField(1, 1);
		rsp.putField(2, statusInfo);
		boolean hasSuccesfullySent = true;
		if(session != null)
    	{			
    		hasSuccesfullySent  =  session.sendControlMessage(rsp);
    	}
		return hasSuccesfullySent;
	}
}
