/*
 * Talks to a remote log reader through request/response custom messages over comms conversations.
 * initializeEngine opens an agent conversation to the configured host and port and sends the
 * engine's properties, contact info and customer database parameters, followed by a
 * finish-initialization request. Then, whether or not those requests succeeded, it tries to end
 * and close that conversation. The other public methods act on conversations owned by the channel
 * jobs: starting and ending the reader and forwarding property changes on the control
 * conversation, and sending the opening request on the data conversation. Each request that reads
 * a response checks it and turns a failure into a CdcRemoteReaderException.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.i18n.CdcRemoteReaderException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;
import com.galtetix.ts.reader.conversation.CommsConversationManager;
import com.galtetix.ts.reader.dataobjects.ConversationInfo;
import com.galtetix.ts.reader.dataobjects.OracleReaderSubscriptionStartUpInfo;
import com.galtetix.ts.reader.messages.custom.CustomMessage;
import com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader;
import com.galtetix.ts.reader.messages.custom.MsgPropertyChangedNotification;
import com.galtetix.ts.reader.messages.custom.MsgRemoteReaderFinishInitialization;
import com.galtetix.ts.reader.messages.custom.MsgSetCustomerDatabaseParams;
import com.galtetix.ts.reader.messages.custom.MsgSetEngineContactInfo;
import com.galtetix.ts.reader.messages.custom.MsgSetReaderTsProperties;
import com.galtetix.ts.reader.messages.custom.MsgStartOracleRemoteLogReader;
import com.galtetix.ts.reader.messages.custom.MsgVoidMessage;
import com.galtetix.ts.reader.messages.dataobjects.AgentContactInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RemoteReader {
	
	static final String READER_APPLICATION_NAME = "RemoteReader";

	/**
	 * Set only after all four initialization requests succeed, so a failed attempt leaves it false
	 * and a later initializeEngine call runs the whole sequence again.
	 */
	private boolean isInitialized;
	private OracleReaderConfigInfo readerConfigInfo;
	/**
	 * Cached between calls and replaced by getAgentConversation whenever it is null or closed.
	 */
	private CommsConversation agentConversation;
	/**
	 * Guards creation of agentConversation so that concurrent callers do not both open one; the
	 * field is tested once outside the lock and again inside it.
	 */
	private Object LOCK = new Object();
	
	protected RemoteReader() {
	}
	
	public OracleReaderConfigInfo getReaderConfigInfo() {
		return readerConfigInfo;
	}

	public void setReaderConfigInfo(OracleReaderConfigInfo readerConfigInfo) {
		this.readerConfigInfo = readerConfigInfo;
	}

	public void initializeEngine() throws CommsConversationException, CdcRemoteReaderException, EnvironmentUserException {
		// Once set, isInitialized stays true, so later calls return without opening an agent
		// conversation.
		if (isInitialized) return;
		CommsConversation commsConversation = null;
		try {
			commsConversation = getAgentConversation();
			// The four requests go out in this order on one conversation, each waiting for its
			// response; the first failure throws and skips the rest, including the finish request.
			sendTsProperties(commsConversation);
			sendEngineContactInfo(commsConversation);
			sendCustomerDatabaseParams(commsConversation);
			sendRemoteReaderFinishInitialization(commsConversation);
			isInitialized = true;
		} finally {
			// End the agent conversation with a completed normal-stop state rather than an abort.
			PipelineStopRequestState pipelineRequestState = new PipelineStopRequestState();
			StopRequestState requestState = new StopRequestState(pipelineRequestState);
			pipelineRequestState.requestNormalStop(StopRequestReason.COMPLETE);
			// closeCommsConversation traces errors rather than throwing them, so an exception from
			// the requests above still propagates; a null conversation, left when opening failed,
			// is skipped.
			closeCommsConversation(commsConversation, requestState);
		}
	}

	public void initializeReader(CommsConversation commsConversation, OracleReaderSubscriptionStartUpInfo oracleReaderSubscriptionStartUpInfo) throws CommsConversationException, CdcRemoteReaderException {
		MsgStartOracleRemoteLogReader.Request startRemoteReader = new MsgStartOracleRemoteLogReader.Request();
		startRemoteReader.setOracleReaderSubscriptionStartUpInfo(oracleReaderSubscriptionStartUpInfo);
		commsConversation.sendCustomRequest(startRemoteReader);
		// The next response read is cast to this request's response type, and a failed response is
		// turned into a CdcRemoteReaderException.
		MsgStartOracleRemoteLogReader.Response response = (MsgStartOracleRemoteLogReader.Response) commsConversation.readCustomResponse();
		if (!response.isSuccessful()) {
			throwRemoteReaderException(response);
		}
	}
	
	public void endReader(CommsConversation commsConversation, StopRequestState stoppingState) throws CommsConversationException, CdcRemoteReaderException {

		MsgEndRemoteReader.Request endRemoteReader = new MsgEndRemoteReader.Request();
		endRemoteReader.setStoppingState(stoppingState);
		// Only sends; no response is read, so this returns without confirming that the remote
		// reader ended.
		commsConversation.sendCustomRequest(endRemoteReader);
	}

	public boolean isInitialized() {
		return isInitialized;
	}
	
	

	public void initializeDataChannel(CommsConversation commsConversation) throws CommsConversationException {
		MsgVoidMessage.Request message = new MsgVoidMessage.Request();
		commsConversation.sendCustomRequest(message, true);
	}
	
	public void propertyChanged(CommsConversation commsConversation, TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws CommsConversationException, CdcRemoteReaderException {
		MsgPropertyChangedNotification.Request propertyChangedNotification = new MsgPropertyChangedNotification.Request();
		// The key combines property name, subscription and table; only the new value, as a string,
		// is sent, and oldValue is not used.
		TsPropertyKey propertyKey = new TsPropertyKey(propertyDef.getName(), subscription, table);
		TsPropertyValue propertyValue = new TsPropertyValue(propertyKey, newValue.toString());
		propertyChangedNotification.setPropertyValue(propertyValue);
		commsConversation.sendCustomRequest(propertyChangedNotification);
		// A failed response becomes a CdcRemoteReaderException, which the control job's listener
		// turns into a veto of the change.
		MsgPropertyChangedNotification.Response response = (MsgPropertyChangedNotification.Response) commsConversation.readCustomResponse();
		if (!response.isSuccessful()) {
			throwRemoteReaderException(response);
		}
	}

	private void sendRemoteReaderFinishInitialization(CommsConversation commsConversation)
				throws CommsConversationException, CdcRemoteReaderException {
		MsgRemoteReaderFinishInitialization.Request request = new MsgRemoteReaderFinishInitialization.Request();
		commsConversation.sendCustomRequest(request);
		MsgRemoteReaderFinishInitialization.Response response = (MsgRemoteReaderFinishInitialization.Response) commsConversation.readCustomResponse();
		if (!response.isSuccessful()) {
			throwRemoteReaderException(response);
		}
	}

	private void sendCustomerDatabaseParams(CommsConversation commsConversation)
				throws CommsConversationException, CdcRemoteReaderException {
		MsgSetCustomerDatabaseParams.Request request = new MsgSetCustomerDatabaseParams.Request();
		// The parameters are taken from the global MetadataManager at the moment initialization
		// runs.
		request.setCustomerDatabaseParams(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
		commsConversation.sendCustomRequest(request);
		MsgSetCustomerDatabaseParams.Response response = (MsgSetCustomerDatabaseParams.Response) commsConversation.readCustomResponse();
		if (!response.isSuccessful()) {
			throwRemoteReaderException(response);
		}
	}

	private void sendEngineContactInfo(CommsConversation commsConversation)
				throws CommsConversationException, CdcRemoteReaderException, EnvironmentUserException {
		try {
			MsgSetEngineContactInfo.Request request = new MsgSetEngineContactInfo.Request();
			AgentContactInfo contactInfo = new AgentContactInfo();
			// Sends this machine's host name and the engine port; if the local host name cannot be
			// resolved, the UnknownHostException becomes an EnvironmentUserException.
			contactInfo.setHost(InetAddress.getLocalHost().getHostName());
			contactInfo.setPort(TsProperties.getEnginePort());
			request.setEngineContactInfo(contactInfo);
			commsConversation.sendCustomRequest(request);
			MsgSetEngineContactInfo.Response response = (MsgSetEngineContactInfo.Response) commsConversation.readCustomResponse();
			if (!response.isSuccessful()) {
				throwRemoteReaderException(response);
			}
		} catch (UnknownHostException e) {
			throw new EnvironmentUserException(e);
		}
	}

	private void sendTsProperties(CommsConversation commsConversation)
				throws CommsConversationException, CdcRemoteReaderException {
		MsgSetReaderTsProperties.Request request = new MsgSetReaderTsProperties.Request();
		// Sends every current property value at initialization; later changes are forwarded one at
		// a time by propertyChanged, called from the control job's listener.
		request.setTsPropertyValues(TsProperties.getAllValues());
		commsConversation.sendCustomRequest(request);
		MsgSetReaderTsProperties.Response response = (MsgSetReaderTsProperties.Response) commsConversation.readCustomResponse();
		if (!response.isSuccessful()) {
			throwRemoteReaderException(response);
		}
	}
	
	/**
	 * Always throws, and callers invoke it only after isSuccessful returned false, so control
	 * never continues past the call.
	 */
	private void throwRemoteReaderException(CustomMessage.BasicResponse response) throws CdcRemoteReaderException {
		//only failed responses may be turned into an exception
		if (response.isSuccessful()) {
			throw new NecessityException("Throw exception only for failed requests when the response is not successful");
		}
		//If the response has a thrown exception, use that as the cause of the error.
		if (response.getException() != null) {
			throw new CdcRemoteReaderException(response.getException());
		}
		//If no exception thrown, then use the LocalizableString error message as the cause of the error.
		if (response.getErrorMessage() != null) {
			throw new CdcRemoteReaderException(response.getErrorMessage());
		}
		//A failed response without any failure reason is a programming error.
		throw new NecessityException("The remote log reader reported that the request failed but did not provide a failure reason");
	}

	private CommsConversation getAgentConversation() throws CommsConversationException {
		// The first test avoids taking LOCK when a usable conversation already exists, and the
		// repeat inside the lock keeps a second thread from opening another one.
		if (null == agentConversation  || agentConversation.isClosed()) {
			synchronized (LOCK) {
				if (null == agentConversation  || agentConversation.isClosed()) {
				// The configured port is held as a string; a non-numeric value fails here with
				// NumberFormatException before any connection is tried.
				TCPConnectInfo remoteConnectInfo = new TCPConnectInfo(readerConfigInfo.getHost(), Integer.parseInt(readerConfigInfo.getPort()));
				try {
					TCPConnectInfo localConnectInfo = new TCPConnectInfo(InetAddress.getLocalHost().getHostName(), 0);
					agentConversation = CommsConversationManager.getInstance()
							.createAgentConversation(new ConversationInfo("agent", localConnectInfo, remoteConnectInfo));
				} catch (UnknownHostException e) {
					// Both helpers always throw, wrapping the cause in a localized message that
					// names the reader, host, port and product.
					throwCommsConversionException(e);
				} catch (CommsConversationException e) {
					throwCommsConversionException(e);
				}
				}
			}
		}
		return agentConversation;
	}

	private void closeCommsConversation(CommsConversation commsConversation, StopRequestState stopRequestState) {
		if (null == commsConversation) return;
		try {
			MsgEndRemoteReader.Request shutDownRequest = new MsgEndRemoteReader.Request();
			shutDownRequest.setStoppingState(stopRequestState);
			// The end request carries the given stop state, which from initializeEngine is a
			// normal stop with reason COMPLETE; a send failure is traced and swallowed.
			commsConversation.sendCustomRequest(shutDownRequest, true);
			commsConversation.close();
		} catch (CommsConversationException e) {
			Trace.traceAlways(e);
		}	
	}

	private void throwCommsConversionException(UnknownHostException e) throws CommsConversationException {
		// Builds the failed-communication message from the reader name, host, port and product
		// name, with the host lookup failure's message localized through TSUtils.
		throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicate,
				new String[] {
					readerConfigInfo.getName(),
					readerConfigInfo.getHost(),
					readerConfigInfo.getPort(),
					TransformationServerProduct.getProductName() 
				},
				TSUtils.getLocalizableExceptionMessage(e)), e);
	}
	
	private void throwCommsConversionException(CommsConversationException e) throws CommsConversationException {
		// Same message as the UnknownHostException variant, but the detail is the conversation
		// error's own localizable message.
		throw new CommsConversationException(new LocalizableString(ResourceKey.RemoteReader_FailedCommunicate,
				new String[] {
					readerConfigInfo.getName(),
					readerConfigInfo.getHost(),
					readerConfigInfo.getPort(),
					TransformationServerProduct.getProductName() 
				},
				e.getLocalizableMessage()), e);
	}
	
}
