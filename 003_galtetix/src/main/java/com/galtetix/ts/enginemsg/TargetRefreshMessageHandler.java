/*
 * Adds four callbacks to the inherited message handling, each taking one kind of parsed message:
 * refresh record, column fragment, group refresh record or DDL. Each may throw
 * TargetReplicationException. With no default bodies, every implementer must supply all four.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.DdlMessageParser;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.RefreshRecordMessageParser;
import com.galtetix.ts.target.publication.TargetReplicationException;

/**
 * Extension of MessageHandler interface for Transformation Server target refreshing purpose.
 **/
public abstract interface TargetRefreshMessageHandler
  extends MessageHandler
{
  public abstract void handleRefreshRecordMessage(RefreshRecordMessageParser message)
    throws TargetReplicationException;

  public abstract void handleRefreshColumnFragmentMessage(ColumnFragmentMessageParser message)
    throws TargetReplicationException;

  /**
   * Grouped records come here rather than to handleRefreshRecordMessage, so an implementer handles
   * the two record kinds separately.
   */
  public abstract void handleGroupRefreshRecordMessage(GroupRefreshRecordMessageParser message)
    throws TargetReplicationException;

  /**
   * DDL messages also arrive through this refresh handler, next to the record callbacks.
   */
  public abstract void handleDDLMessage(DdlMessageParser message)
    throws TargetReplicationException;
}
