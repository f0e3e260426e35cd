/*
 * Holds the setup for one remote reader subscription and builds its two pipeline jobs, a
 * control-channel job and a data-channel job. Each job gets this controller so it can fetch its
 * conversation and the shared pipeline node. Each conversation is created on demand to the
 * reader's configured host and port, and it is reused until it is closed. The remote reader,
 * startup info and node must be set before the jobs start, because conversation creation and
 * getNode read them. requestStop reads both job fields, so delegateCreatePipelineJobs must run
 * first.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.conversation.CommsConversationManager;
import com.galtetix.ts.reader.dataobjects.ConversationInfo;
import com.galtetix.ts.reader.dataobjects.OracleReaderSubscriptionStartUpInfo;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogReaderRemote;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.queue.CdcQueue;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ReaderChannelsController extends ChannelsController {

	private ReaderControlChannelJob readerControlChannelJob;

	private ReaderDataChannelJob readerDataChannelJob;
	
	private CdcQueue<LogEntry> outputQueue;

	private CdcQueue<LogEntry> inputQueue;
	
	private RemoteReader remoteReader;
	
	private OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo;
	
	private CommsConversation dataConversation;
	private CommsConversation controlConversation;
	private static final String READER = "reader";
	
	
	private OracleRedoLogReaderRemote node;

	public ReaderChannelsController(String name) {
		super(name);
	}

	public void bindOutputQueue(CdcQueue<LogEntry> logEntryQueue) {
		this.outputQueue = logEntryQueue;
	}

	public void setRemoteReader(RemoteReader remoteRead) {
		this.remoteReader = remoteRead;
	}
	
	public void setOracleReaderSubscriptionStartUpInfo(OracleReaderSubscriptionStartUpInfo oracleReaderInitializeInfo){
		this.oracleReaderSubscriptionStartUpInfo = oracleReaderInitializeInfo;
	}
	
	/**
	 * The cached conversation fields stay null until the getters create them.
	 */
	public void start() throws StopOnErrorException, CdcException {
		start(this.controlConversation, this.dataConversation);
	}	
	
	
	/**
	 * Always throws NecessityException, so the no-argument start above also always throws.
	 */
	@Override
	public void start(CommsConversation rrControlCommsConversation, CommsConversation rrDataCommsConversation) throws StopOnErrorException, CdcException {
		throw new NecessityException ("Not implemented");
	}
	
	
	
	/**
	 * Every call builds new jobs and overwrites both fields, so requestStop reaches only the jobs
	 * from the most recent call. The control job is listed before the data job.
	 */
	public List<PipelineJob> delegateCreatePipelineJobs() {
				
		readerControlChannelJob = new ReaderControlChannelJob(remoteReader, oracleReaderSubscriptionStartUpInfo, this);
		readerDataChannelJob = new ReaderDataChannelJob(remoteReader, this);

		List<PipelineJob> jobs = new ArrayList<PipelineJob>();
		jobs.add(readerControlChannelJob);
		jobs.add(readerDataChannelJob);
		return jobs;
	}


	@Override
	public PipelineNode<Object, LogEntry> getNode() {
		return node;
	}

	public void setNode(OracleRedoLogReaderRemote node){
		this.node = node;
	}
	
	@Override
	public void requestStop(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) {
		// Both jobs return this controller's node from getPipelineNode, so both lines send the
		// same request to that one node's stop state.
		readerControlChannelJob.getPipelineNode().getStopRequestState().getPipelineStopRequestState().requestStop(stopRequestSeverity, stopRequestReason);
		readerDataChannelJob.getPipelineNode().getStopRequestState().getPipelineStopRequestState().requestStop(stopRequestSeverity, stopRequestReason);

	}
	
	CommsConversation getControlConversation() throws CommsConversationException {
		// A new conversation is created when none exists yet or the cached one is closed;
		// otherwise the open one is returned.
		if (null == this.controlConversation || this.controlConversation.isClosed()) {
			OracleReaderConfigInfo readerConfigInfo = this.remoteReader.getReaderConfigInfo();
			String subscriptionName = this.oracleReaderSubscriptionStartUpInfo.getSubscriptionName();
			// The configured port is a string; a non-numeric value throws NumberFormatException
			// here, outside the try, and it is not wrapped.
			TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(readerConfigInfo.getHost(), Integer.parseInt(readerConfigInfo.getPort()));

			try {
				// The local endpoint is this machine's host name with port 0. getLocalHost can
				// throw the UnknownHostException caught below.
				TCPConnectInfo localConnectInfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);
				this.controlConversation = CommsConversationManager.getInstance().createControlConversation(
						new ConversationInfo(subscriptionName, localConnectInfo, remoteConnectInfo), "RemoteReader", subscriptionName, subscriptionName);
			} catch (UnknownHostException e) {
				// The helper always throws, so after a failure the return below is never reached
				// and the field keeps its earlier value.
				throwCommsConversionException(e, readerConfigInfo);
			} catch (CommsConversationException e) {
				throwCommsConversionException(e, readerConfigInfo);
			}

		}
		return this.controlConversation;
	}

	CommsConversation getDataConversation() throws CommsConversationException {
		// Same steps as getControlConversation, except that it calls createDataConversation and
		// caches the result in the data field.
		if (null == this.dataConversation || this.dataConversation.isClosed()) {
			OracleReaderConfigInfo readerConfigInfo = this.remoteReader.getReaderConfigInfo();
			String subscriptionName = this.oracleReaderSubscriptionStartUpInfo.getSubscriptionName();
			TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(readerConfigInfo.getHost(), Integer.parseInt(readerConfigInfo.getPort()));

			try {
				TCPConnectInfo localConnectInfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);
				this.dataConversation = CommsConversationManager.getInstance().createDataConversation(new ConversationInfo(subscriptionName, localConnectInfo, remoteConnectInfo),
						"RemoteReader", subscriptionName, subscriptionName);
			} catch (UnknownHostException e) {
				throwCommsConversionException(e, readerConfigInfo);
			} catch (CommsConversationException e) {
				throwCommsConversionException(e, readerConfigInfo);
			}

		}
		return this.dataConversation;
	}
	
	
}
