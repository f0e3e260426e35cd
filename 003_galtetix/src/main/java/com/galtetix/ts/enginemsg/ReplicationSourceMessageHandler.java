/*
 * Declares one callback per replication message handled on the source side, each taking the
 * generated parser for that message. No method declares a checked exception, so an implementer
 * must handle failures inside the method or throw unchecked ones. Some parameter names differ from
 * the parser types they carry; the type decides which message arrives.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.ConfirmEndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.RequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsReplyMessageParser;

/**
 * Message handler interface containing messages used
 * on source side replication.
 */
public interface ReplicationSourceMessageHandler extends MessageHandler
{
    void handleConfirmEndTableRefreshMessage(ConfirmEndTableRefreshMessageParser msg);

    void handleConfirmTableIDMessage(ConfirmTableIdMessageParser createTableMessage);
    
    void handleTgtJobStatusMessage(DatastageTargetJobStatusMessageParser tgtStatusMessage);

    void handleRequiredColumnsMessage(RequiredColumnsMessageParser requiredColumnsMessage);

    void handleTranslateResponseMessage(TranslateResponseMessageParser inputMessage);
    
    void handleDataFormatReplyMessage(TsmNwDataFormatsReplyMessageParser createMapMessage);
}
