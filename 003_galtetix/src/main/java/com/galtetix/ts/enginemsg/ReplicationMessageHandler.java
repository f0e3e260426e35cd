/*
 * Declares one callback per replication control message, each taking that message already wrapped
 * in its generated parser class. Extending the empty MessageHandler marker lets an implementer be
 * held as a message handler. The methods differ only in which checked exceptions they declare, so
 * an implementer may throw only those from each one.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.EndDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.GetStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetReplicationException;

/**
 * Message handler interface containing messages used
 * for replicating data.
 */
public interface ReplicationMessageHandler extends MessageHandler
{
    /**
     * May throw the critical exception, as may the data channel, start replicate and end replicate
     * methods; the status and describe methods declare no checked exception.
     */
    void handleGetPositionMessage(GetPositionMessageParser msg) throws CriticalTargetReplicationException;

    void handleGetStatusMessage(GetStatusMessageParser msg);

    void handleReportStatusMessage(ReportStatusMessageParser msg);

    void handleStartDescribeMessage(StartDescribeMessageParser msg);

    void handleEndDescribeMessage(EndDescribeMessageParser msg);

    void handleStartDataChannelMessage(StartDataChannelMessageParser msg) throws CriticalTargetReplicationException;

    void handleStartReplicateMessage(StartReplicateMessageParser msg) throws CriticalTargetReplicationException;

    void handleEndReplicateMessage(EndReplicateMessageParser msg) throws CriticalTargetReplicationException;

    /**
     * Alone in this interface, it declares the general target replication exception rather than
     * the critical one.
     */
    void handleReportUTCOffsetMessage(ReportUtcOffsetMessageParser msg) throws TargetReplicationException;
}
