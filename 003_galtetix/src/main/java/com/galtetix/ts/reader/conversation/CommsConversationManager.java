/*
 * Opens named comms connections to a remote reader and wraps each one in a conversation object.
 * Every create method follows the same steps: open an application queue with Comms.open, build an
 * AppInfo and one or more LinkInfo descriptors, then call Comms.connect with the remote and local
 * host and port taken from the ConversationInfo. The control, agent and metadata methods build one
 * control link and return a ControlCommsConversation. The data method builds a control link plus a
 * data link and returns a DataCommsConversation. A null queue tag or a failed connect becomes a
 * CommsConversationException with a localized message.
 */
package com.galtetix.ts.reader.conversation;

import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.LinkInfo;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.reader.dataobjects.ConversationInfo;

public class CommsConversationManager {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance,
	 * so the metadata counter below is shared by all callers.
	 */
	private static CommsConversationManager instance = new CommsConversationManager();
	
	/**
	 * Sizes passed to LinkInfo: control links use 2046 and the data link uses 64000.
	 */
	private final int CONTROL_CHANNEL_SIZE = 2046;
	private final int DATA_CHANNEL_SIZE = 64000;
	
	/**
	 * Read and advanced only through nextMetadataModelConnectionIndex, so it starts at 0 and rises
	 * by one per metadata conversation.
	 */
	private int metadataModelConnectionIndex = 0;

	private CommsConversationManager(){};

	public static CommsConversationManager getInstance(){
		return instance;
	}
	
	/**
	 * The caller supplies all naming; for example sourceId "S1" and targetName "T1" open queue
	 * "T1C", register app "S1.C" and use control link "control_S1".
	 */
	public CommsConversation createControlConversation(ConversationInfo conversationInfo, String applicationName, String sourceId, String targetName) throws CommsConversationException {
		
		String controlName = getControlName(sourceId);
		
		Connection controlConnection = null;
		
		// The control queue name is targetName plus "C"; the data conversation uses "D" for the
		// same target.
		Integer appQTag = Comms.open(true, targetName + "C");
		if (appQTag == null) {
			throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedControl));
		}
		AppInfo appInfo = new AppInfo(sourceId + ".C", applicationName, "", "", sourceId, true, true);

		LinkInfo cLink = new LinkInfo(controlName, true, true, CONTROL_CHANNEL_SIZE, 0, 0, true);
		
		TCPConnectInfo remoteConnectionInfo = conversationInfo.getRemoteConnectInfo();
		TCPConnectInfo localConnectionInfo = conversationInfo.getLocalConnectInfo();
		
		try {
			controlConnection = Comms.connect(appQTag, remoteConnectionInfo.getHost(), remoteConnectionInfo.getPort(), localConnectionInfo.getHost(), localConnectionInfo.getPort(), false, cLink, null, appInfo);
		}
		catch (Exception e) {
			if (controlConnection == null) {
				throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedControl));
			}
		}
		
		return new ControlCommsConversation(controlConnection);
	}
	
	/**
	 * Same steps as createControlConversation with fixed names: queue "CDC_AGENTC", app
	 * "CDC_AGENT.C" and link "control_CDC_AGENT".
	 */
	public CommsConversation createAgentConversation(ConversationInfo conversationInfo) throws CommsConversationException {
		
		String sourceId = "CDC_AGENT";
		String targetName = "CDC_AGENT";
		String applicationName = "RemoteReaderAgent";
		
		String controlName = getControlName(sourceId);
		
		Connection controlConnection = null;
		
		Integer appQTag = Comms.open(true, targetName + "C");
		if (appQTag == null) {
			throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedControl));
		}
		AppInfo appInfo = new AppInfo(sourceId + ".C", applicationName, "", "", sourceId, true, true);

		LinkInfo cLink = new LinkInfo(controlName, true, true, CONTROL_CHANNEL_SIZE, 0, 0, true);
		
		TCPConnectInfo remoteConnectionInfo = conversationInfo.getRemoteConnectInfo();
		TCPConnectInfo localConnectionInfo = conversationInfo.getLocalConnectInfo();
		
		try {
			controlConnection = Comms.connect(appQTag, remoteConnectionInfo.getHost(), remoteConnectionInfo.getPort(), localConnectionInfo.getHost(), localConnectionInfo.getPort(), false, cLink, null, appInfo);
		}
		catch (Exception e) {
			if (controlConnection == null) {
				throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedControl));
			}
		}
		
		return new ControlCommsConversation(controlConnection);
	}
	
	/**
	 * Synchronized so that concurrent callers never get the same index; the post-increment returns
	 * the old value, so the first call yields 0.
	 */
	private synchronized int nextMetadataModelConnectionIndex(){
		return metadataModelConnectionIndex++;
	}
	
	
	/**
	 * Takes a fresh index on each call, so the first conversation gets queue
	 * "CDC_METADATA_PERSISTENCE_0C" and link "control_CDC_METADATA_PERSISTENCE_0"; the index is
	 * used up even if the connect then fails.
	 */
	public CommsConversation createMetadataModelConversation(ConversationInfo conversationInfo) throws CommsConversationException{
		int currentConnectionIndex = nextMetadataModelConnectionIndex();
		String sourceId = "CDC_METADATA_PERSISTENCE_"+currentConnectionIndex;
		String targetName = "CDC_METADATA_PERSISTENCE_"+currentConnectionIndex;
		String applicationName = "RemoteReaderMetadataModel";
		
		
		String controlName = getControlName(sourceId);
		
		Connection controlConnection = null;
		
		Integer appQTag = Comms.open(true, targetName + "C");
		if (appQTag == null) {
			throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedControl));
		}
		AppInfo appInfo = new AppInfo(sourceId + ".C", applicationName, "", "", sourceId, true, true);

		LinkInfo cLink = new LinkInfo(controlName, true, true, CONTROL_CHANNEL_SIZE, 0, 0, true);
		
		TCPConnectInfo remoteConnectionInfo = conversationInfo.getRemoteConnectInfo();
		TCPConnectInfo localConnectionInfo = conversationInfo.getLocalConnectInfo();
		
		try {
			controlConnection = Comms.connect(appQTag, remoteConnectionInfo.getHost(), remoteConnectionInfo.getPort(), localConnectionInfo.getHost(), localConnectionInfo.getPort(), false, cLink, null, appInfo);
		}
		catch (Exception e) {
			
			if (controlConnection == null) {
				throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedControl));
			}
		}
		
		return new ControlCommsConversation(controlConnection);
	}
	
	private String getDataName(String name) {
		return "data_"+name;
	}
	
	private String getControlName(String name) {
		return "control_"+name;
	}
	
	/**
	 * The data link is named from targetName while the control link comes from sourceId; for
	 * example source "S1" and target "T1" give queue "T1D", app "S1.D", and links "control_S1" and
	 * "data_T1".
	 */
	public CommsConversation createDataConversation(ConversationInfo conversationInfo, String applicationName, String sourceId, String targetName) throws CommsConversationException {

		String dataName = getDataName(targetName);
		
		String controlName = getControlName(sourceId);
		
		Connection dataConnection = null;

		Integer appQTag = Comms.open(true, targetName + "D");
		if (appQTag == null) {
			throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedData));
		}
		AppInfo appInfo = new AppInfo(sourceId + ".D", applicationName, "", "", sourceId, false, true);

		LinkInfo c2Link = new LinkInfo(controlName, true, true, CONTROL_CHANNEL_SIZE, 0, 0, true);
		LinkInfo doLink = new LinkInfo(dataName, true, true, DATA_CHANNEL_SIZE, 0, 0, true);
		
		TCPConnectInfo remoteConnectionInfo = conversationInfo.getRemoteConnectInfo();
		TCPConnectInfo localConnectionInfo = conversationInfo.getLocalConnectInfo();
		
		// A nonzero local port is shifted up by two for the data connection, so 5000 becomes 5002;
		// zero is passed through unchanged.
		int port = localConnectionInfo.getPort();
		try {
			dataConnection = Comms.connect(appQTag, remoteConnectionInfo.getHost(), remoteConnectionInfo.getPort(), localConnectionInfo.getHost(),
					port == 0 ? 0 : port + 2, false, c2Link, doLink, appInfo);
		}
		catch (Exception e) {
			if (dataConnection == null) {
				throw new CommsConversationException(new LocalizableString(ResourceKey.CommsConversationManager_CommsFailedData));
			}
		}
		
		return new DataCommsConversation(dataConnection);
	}
}
