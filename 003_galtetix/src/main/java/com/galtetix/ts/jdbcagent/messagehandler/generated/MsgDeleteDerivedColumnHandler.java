/*
 * Deletes derived columns, by id, from a table in a source subscription after checking that the
 * table's remaining column ids stay continuous. handleMessage upper-cases the subscription name
 * and holds the source subscription lock for the whole delete. The finally block releases the lock
 * even when the delete fails. deleteDerivedColumns resolves ids, checks, deletes, marks the table
 * for redescribe and commits, all inside that lock. The OK reply is sent only after the lock is
 * released.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteDerivedColumn;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class MsgDeleteDerivedColumnHandler extends MessageHandler
    {
    public void handleMessage(MsgDeleteDerivedColumn message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        MsgDeleteDerivedColumn.Request request = message.getRequest();

        // The name is upper-cased once, and the same value is used for the lock, the lookups and
        // the unlock, so all three refer to one subscription.
        String tgtName = (request.getTgtName()).toUpperCase();
        
		String path = request.getPath();
		String tableName = request.getTableName();
		
		// The lock is taken before the try, so if taking it throws, the unlock in finally never
		// runs.
		agentExecutive.lockSourceSubscription(tgtName, true);
        try
        {
            deleteDerivedColumns(tgtName, path, tableName, request.getDrvID(), agentExecutive.getMetadataModel());
        }
        finally
        {
			agentExecutive.unlockSourceSubscription(tgtName);
        }

        // Fill statusInfo in reply buffer
        message.getResponse().setStatus(0 /* OK */);

        message.getResponse().getStatusInfo().add( /* localized */ "");

        agentExecutive.sendReply(message);
    }
        
        /**
         * Builds the set of column ids the table would have after the delete, checks its
         * continuity, and only then deletes the derived column rows. It marks the table for
         * redescribe and commits. Ids come from both ordinary table columns and the subscription's
         * derived columns.
         */
        private void deleteDerivedColumns( String subscription, String schema, String table, int[] ids, MetadataModel metadataModel)
           throws AgentException                                 
        {
        	int subscriptionId = SourceAgentUtils.getSubscriptionId(subscription, metadataModel);
        	int tableId = SourceAgentUtils.getSourceStaticTableId(schema, table, metadataModel);
	        // Membership of the table in the subscription is checked before any id is gathered or
	        // any row deleted.
	        SourceAgentUtils.ensureSourceStaticTableInSubscription(subscriptionId, subscription, tableId, schema, table, metadataModel);
        	
            // determine all id's used by this table
            HashSet<Integer> columnIds = new HashSet<Integer>();
            // 1. get all columns in the table
            ArrayList<TsColumns> tsColumns = metadataModel.getTsColumnsModel().queryByTableId(tableId);
            Iterator<TsColumns> it = tsColumns.iterator();
            while(it.hasNext())
            {
                TsColumns column = it.next();
                columnIds.add(column.getColumnid());
            }
            // 2. get all derived columns in the table
            ArrayList<TsDrvColumns> tsDrvColumns = metadataModel.getTsDrvColumnsModel().queryByTargetIdTableId(subscriptionId, tableId);
            Iterator<TsDrvColumns> it2 = tsDrvColumns.iterator();
            while(it2.hasNext())
            {
                TsDrvColumns column = it2.next();
                columnIds.add(column.getColumnid());
            }
            // 3. remove the ids of the columns to delete from the set
            for (int i = 0; i < ids.length; ++i)
            {
                // Removing an id that is not in the set has no effect.
                columnIds.remove(ids[i]);
            }
            // 4. make sure remaining ids are continuous
            SourceAgentUtils.ensureIdContinuity(columnIds, schema, table, subscription);
            
            // 5. remove specified ids from derived columns
            for (int i = 0; i < ids.length; ++i)
            {
                int id = ids[i];
                // Only derived column rows are deleted here. A requested id that belongs to an
                // ordinary table column is dropped from the check set but not deleted.
                metadataModel.getTsDrvColumnsModel().deleteByKey(subscriptionId, tableId, id);
            }
            
            // make table available for redescribe
            SourceAgentUtils.setRequireRedescribe(subscriptionId, tableId, metadataModel);
            // The commit happens here, while handleMessage still holds the subscription lock.
            metadataModel.commit();
        }

        /**
         * Builds a new MsgDeleteDerivedColumn with status 1 and the localized error text.
         */
        public EaMessage createErrorReply(String localizedError) {
            MsgDeleteDerivedColumn message = new MsgDeleteDerivedColumn();
            MsgDeleteDerivedColumn.Response response = message.getResponse();

            // Fill statusInfo in reply buffer
            response.setStatus(1 /* ERROR */);
            response.getStatusInfo().add(localizedError);

            return message;
        }
    }
