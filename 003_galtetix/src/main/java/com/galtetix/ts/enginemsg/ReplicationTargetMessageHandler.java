package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.EndRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportJournalNoMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestRequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateUtf8RequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsMessageParser;
import com.galtetix.ts.target.publication.TargetReplicationException;

/**
 * Message handler interface containing messages used on target side
 * replication.
 * <p>
 */
public interface ReplicationTargetMessageHandler extends MessageHandler
{

    /**
     * A refresh for the referred table will start soon.
     * <p>
     */
    void handleStartTableRefreshMessage(StartTableRefreshMessageParser msg) throws TargetReplicationException;

    /**
     * The refresh for the referred table has ended.
     * <p>
     */
    void handleEndTableRefreshMessage(EndTableRefreshMessageParser msg) throws TargetReplicationException;

    /**
     * A Refresh for the whole replication is going to start.
     * <p>
     */
    void handleStartRefreshMessage(StartRefreshMessageParser msg) throws TargetReplicationException;

    /**
     * The refresh for the replication has ended.
     * <p>
     */
    void handleEndRefreshMessage(EndRefreshMessageParser msg) throws TargetReplicationException;

    /**
     * Check if the specified table exists on the target database, and if it
     * has the same definition.
     * <p>
     */
    void handleReportTableIdMessage(ReportTableIdMessageParser msg) throws TargetReplicationException;

    /**
     * Handles a report of the journal number. Like every method in this interface, it may throw
     * TargetReplicationException; none declare the critical subtype.
     */
    void handleReportJournalIDMessage(ReportJournalNoMessageParser msg) throws TargetReplicationException;

    /**
     * Translate an arbitrary string, from ucs2 to cp or from cp to ucs2.
     * <p>
     */
    void handleRequestTranslateMessage(TranslateRequestMessageParser msg) throws TargetReplicationException;

    /**
     * Translate an arbitrary string, from utf8 to cp or from cp to utf8.
     * <p>
     */
    void handleRequestTranslateUtf8Message(TranslateUtf8RequestMessageParser msg) throws TargetReplicationException;

    /**
     * Used for creating data format maps
     * <p>
     */
    void handleDataFormatMessage(TsmNwDataFormatsMessageParser msg) throws TargetReplicationException;
    
    /**
     * Retrieve required column ordinals for a table.
     * <p>
     */
    void handleRequestRequiredColumnsMessage(RequestRequiredColumnsMessageParser msg) throws TargetReplicationException;

}
