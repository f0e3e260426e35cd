package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.ColumnDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.SkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableDescribeMessageParser;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetReplicationException;

/**
 * Describe messages fall into three families, named by their handlers: table, skip table and
 * request table describes. Each family has start and end handlers, and the plain table family also
 * has column and confirm-end handlers. Only the column and end-table handlers declare checked
 * exceptions. The column handler declares CriticalTargetReplicationException and the end-table
 * handler TargetReplicationException. The other handlers declare none, so an implementation must
 * deal with its own failures there.
 */
public interface DescribeMessageHandler extends MessageHandler, TargetInlineDescribeMessageHandler { 
 
    /**
     * Handler to receive a column describe message.
     *
     * @param msg the {@link ColumnDescribeMessageParser} of the received message
     */    
    void handleColumnDescribeMessage(ColumnDescribeMessageParser msg) throws CriticalTargetReplicationException;
 
    /**
     * Handler to receive an end table describe message.
     *
     * @param msg the {@link EndTableDescribeMessageParser} of the received message
     */    
    void handleEndTableDescribeMessage(EndTableDescribeMessageParser msg) throws TargetReplicationException;
 
    /**
     * Handler to receive a start table describe message.
     *
     * @param msg the {@link StartTableDescribeMessageParser} of the received message
     */    
    void handleStartTableDescribeMessage(StartTableDescribeMessageParser msg);
 
    /**
     * Handler to receive a confirm end table describe message.
     *
     * @param msg the {@link ConfirmEndTableDescribeMessageParser} of the received message
     */    
    void handleConfirmEndTableDescribeMessage(ConfirmEndTableDescribeMessageParser msg);
 
    /**
     * Handler to receive a start skip table describe message.
     *
     * @param msg the {@link StartSkipTableDescribeMessageParser} of the received message
     */    
    void handleStartSkipTableDescribeMessage(StartSkipTableDescribeMessageParser msg);
 
    /**
     * Handler to receive a skip table describe message.
     *
     * @param msg the {@link SkipTableDescribeMessageParser} of the received message
     */    
    void handleSkipTableDescribeMessage(SkipTableDescribeMessageParser msg);
 
    /**
     * Handler to receive an end skip table describe message.
     *
     * @param msg the {@link EndSkipTableDescribeMessageParser} of the received message
     */    
    void handleEndSkipTableDescribeMessage(EndSkipTableDescribeMessageParser msg);
 
    /**
     * Handler to receive a start request table describe message.
     *
     * @param msg the {@link StartRequestTableDescribeMessageParser} of the received message
     */    
    void handleStartRequestTableDescribeMessage(StartRequestTableDescribeMessageParser msg);
 
    /**
     * Handler to receive a request table describe message.
     *
     * @param msg the {@link RequestTableDescribeMessageParser} of the received message
     */    
    void handleRequestDescribeTableMessage(RequestTableDescribeMessageParser msg);
 
    /**
     * Handler to receive an end request table describe message.
     *
     * @param msg the {@link EndRequestTableDescribeMessageParser} of the received message
     */    
    void handleEndRequestTableDescribeMessage(EndRequestTableDescribeMessageParser msg);
}
