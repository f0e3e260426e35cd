/*
 * Sets the handle-Unicode flag on chosen columns of one source table within one subscription.
 * handleMessage locks the upper-cased subscription name, runs setColumnUnicode, commits, and
 * unlocks in a finally block, then replies with status 0. setColumnUnicode requires MBCS
 * auto-mapping to be disabled for the table and turns requested column names into ids through the
 * table's column list. It writes each flag into the matching subscription column row and then
 * marks the table for redescribe.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetColumnUnicode;
import com.galtetix.common.eamessage.generated.MsgSetColumnUnicode.Request;
import com.galtetix.common.eamessage.generated.MsgSetColumnUnicode.Request.Columns;
import com.galtetix.common.eamessage.generated.MsgSetColumnUnicode.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AgentMbcsUtils;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsColumnsModel;
import com.galtetix.ts.metadata.model.TsTgtColumnsModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class MsgSetColumnUnicodeHandler extends MessageHandler {

    public void handleMessage(MsgSetColumnUnicode msg, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();
        
        Request req = msg.getRequest();

        String tgtname = req.getTgtName().toUpperCase();
        // Locking before reading the metadata model keeps the lookups, the updates and the commit
        // under one lock, which the finally releases even when an update fails.
        agentExecutive.lockSourceSubscription(tgtname, true);
        try {
            MetadataModel mm = agentExecutive.getMetadataModel();
            setColumnUnicode(tgtname, req.getPath(), req.getTableName(), req.getColumns(), mm);
            mm.commit();
        }
        finally {
            agentExecutive.unlockSourceSubscription(tgtname);
        }

        Response resp = msg.getResponse();
        resp.setStatus(0);
        resp.getStatusInfo().add("");

        agentExecutive.sendReply(msg);
    }
  
    private void setColumnUnicode(String tgtname, String path, String tabname, ArrayList<Columns> columns, MetadataModel mm) throws AgentException {
        int targetId = SourceAgentUtils.getSubscriptionId(tgtname, mm);

        int tableId = SourceAgentUtils.getSourceStaticTableId(path, tabname, mm);
        // Checked before any row is changed, so a table with auto-mapping on is rejected without
        // updates.
        AgentMbcsUtils.ensureMbcsAutomappingIsDisabled(targetId, tgtname, tableId, path, tabname, mm);
        
        // Requests name columns, but subscription rows are keyed by id, so names are first
        // translated through the source table's columns.
        HashMap<String, Integer> colNameIdMap = new HashMap<String, Integer>();
        TsColumnsModel cm = mm.getTsColumnsModel();
        for (TsColumns column : cm.queryByTableId(tableId)) {
            colNameIdMap.put(column.getColumnname(), column.getColumnid());
        }
        
        HashMap<Integer, Byte> idFlagMap = new HashMap<Integer, Byte>();
        // If a column name appears twice in the request, the later flag overwrites the earlier
        // one.
        for (Columns col :  columns) {
            Integer id = colNameIdMap.get(col.getColumnName());
            idFlagMap.put(id, col.getHandleUnicodeFlag());
        }
        
        TsTgtColumnsModel tm = mm.getTsTgtColumnsModel();
        for (TsTgtColumns column : tm.queryByTableIdTargetId(tableId, targetId)) { 
            // Only rows whose id appears in the request are updated; every other row keeps its
            // current flag.
            Byte unicodeFlag = idFlagMap.get(column.getColumnid());
            if (unicodeFlag == null) {
				/* Column not specified in the request */
				continue;
			}else{
			column.setUnicodeIs(unicodeFlag);
            tm.update(column);
			}
        }

        // Runs unconditionally after the loop, so the table is marked for redescribe even when no
        // row matched.
        SourceAgentUtils.setRequireRedescribe(targetId, tableId, mm);
    }

    @Override
    public EaMessage createErrorReply(String error) {
        MsgSetColumnUnicode reply = new MsgSetColumnUnicode();
        Response resp = reply.getResponse();
        resp.setStatus(1);
        resp.getStatusInfo().add(error);

        return reply;
    }
}
