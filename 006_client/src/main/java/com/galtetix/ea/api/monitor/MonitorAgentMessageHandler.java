package com.galtetix.ea.api.monitor;

import com.galtetix.ea.api.DataNotFoundException;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Handles the messages that the access server sends unasked over the monitor connection of a
 * MonitorAgentListener. Each stream holds the body of one message.
 */
public interface MonitorAgentMessageHandler {

    /** Called for every message before it is handled. */
    void preMessageProcess(int agentId, int queryId, int size);

    /** 5001 */
    void handleStatusUpdate(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5002 */
    void handleLatencyUpdate(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5003 */
    void handleStatisticsUpdate(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5004 */
    void handleDebugUpdate(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5005 */
    void handleErrorUpdate(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5006 */
    void handleAccessServerError(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5007 */
    void handleSubscriptionLockChangeUpdate(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5009 */
    void handleAccessServerPinging(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5010 */
    void handleMonitorLogMessage(DataInputStream inDataStream) throws IOException, DataNotFoundException;

    /** 5011 */
    void handleUnsolicitedModelChangedNotification(DataInputStream inDataStream)
        throws IOException, DataNotFoundException;

    /** A packed message of a monitor agent, relayed by the access server. */
    void handleReceivedPackedMonitorAgentMessage(String agentHostName, int agentPort, int maMessageId,
        int maMessageBodyLength, byte[] maMessageBody) throws IOException, DataNotFoundException;

    /** Statistic values of a monitor agent for the statistic registered under the correlator. */
    void handleStatisticValues(String agentHostName, int agentPort, int correlator, int maMessageBodyLength,
        byte[] maMessageBody) throws IOException, DataNotFoundException;

    /** The monitor connection failed; the handler may open a new listener. */
    void handleMonitoringConnectionReset(String hostName, int port, String errorText);

    /** The monitor connection is lost for good. */
    void handleMonitorConnectionLost(String errorText);
}
