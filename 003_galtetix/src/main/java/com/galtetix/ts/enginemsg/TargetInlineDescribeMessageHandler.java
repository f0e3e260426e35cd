/*
 * Declares the two callbacks for inline describe and undescribe messages, each taking its
 * generated parser and allowed to throw the target replication exception.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageParser;
import com.galtetix.ts.target.publication.TargetReplicationException;

/**
 * Message handler interface for inline describe and undescribe messages.
 */
public interface TargetInlineDescribeMessageHandler extends MessageHandler
{
    void handleInlineDescribeMessage(InlineDescribeMessageParser msg) throws TargetReplicationException;
    void handleInlineUnDescribeMessage(InlineUndescribeMessageParser msg) throws TargetReplicationException;
}
