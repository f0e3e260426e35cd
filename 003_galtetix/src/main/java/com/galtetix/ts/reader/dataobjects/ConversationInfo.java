package com.galtetix.ts.reader.dataobjects;

import com.galtetix.ts.communication.TCPConnectInfo;

/**
 * This class data class that tracks the conversations bewteen the PUBLISHER(client) and SUBSCRIBER(server)
 */
public class ConversationInfo {
	/*
	 * Name of the subscription
	 */
	private String subscriptionName;
	/*
	 * Local Connect Info to identify the ports that are used for comms
	 */
	private TCPConnectInfo localConnectInfo;
	/*
	 * Remote Connect Info to identify the ports that are being used for comms by the remote 
	 */
	private TCPConnectInfo remoteConnectInfo;
	/*
	 * Indicates either whether this conversation is for sending metadata to agent
	 * or the server sends its metadata to agent
	 */
	public static final  String AGENT="agent";
	public static final  String  METATDATA_PERSISTENCE="metadata_persistence";
	
	/**
	 * Stores the three references as given, with no null checks or copies. There are no setters,
	 * so they stay fixed after construction.
	 */
	public ConversationInfo(String subscriptionName,
			TCPConnectInfo localConnectInfo, TCPConnectInfo remoteConnectInfo) {
		this.subscriptionName = subscriptionName;
		this.localConnectInfo = localConnectInfo;
		this.remoteConnectInfo = remoteConnectInfo;
	}

	public String getSubscriptionName() {
		return subscriptionName;
	}
	
	public TCPConnectInfo getLocalConnectInfo() {
		return localConnectInfo;		
	}

	public TCPConnectInfo getRemoteConnectInfo() {
		return remoteConnectInfo;		
	}
}
