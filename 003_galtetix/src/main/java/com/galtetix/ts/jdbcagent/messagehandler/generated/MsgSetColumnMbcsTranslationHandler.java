/*
 * Applies per-column multibyte encoding settings for one source table within one subscription.
 * handleMessage locks the upper-cased subscription name, lets setColumnMbcs rewrite the encoding
 * fields of each listed column's subscription row, commits, and releases the lock in a finally
 * block before sending a status-0 reply. setColumnMbcs requires MBCS auto-mapping to be disabled
 * for the table. It turns encoding method 1 into 2 for CHAR and VARCHAR columns and rejects method
 * 3 with an unsupported charset. At the end it marks the table as needing a redescribe.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetColumnMbcsTranslation;
import com.galtetix.common.eamessage.generated.MsgSetColumnMbcsTranslation.Request;
import com.galtetix.common.eamessage.generated.MsgSetColumnMbcsTranslation.Request.Columns;
import com.galtetix.common.eamessage.generated.MsgSetColumnMbcsTranslation.Response;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.UnsupportedEncodingException;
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
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.ArrayList;
import java.util.HashMap;

public final class MsgSetColumnMbcsTranslationHandler extends MessageHandler {

    public void handleMessage(MsgSetColumnMbcsTranslation msg, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        Request req = msg.getRequest();
        
        // The name is upper-cased once, and the same string is used for the lock, the lookups and
        // the unlock, so all of them refer to the same subscription.
        String tgtname = req.getTgtName().toUpperCase();
        agentExecutive.lockSourceSubscription(tgtname, true);
        try {
            MetadataModel mm = agentExecutive.getMetadataModel();
           
            setColumnMbcs(tgtname, req.getPath(), req.getTableName(), req .getColumns(), mm);
            // Commit sits inside the try, so an AgentException from any column skips it, while the
            // finally still releases the lock.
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

    private void setColumnMbcs(String tgtname, String path, String tabname, ArrayList<Columns> columns, MetadataModel mm) throws AgentException {
        int targetId = SourceAgentUtils.getSubscriptionId(tgtname, mm);

        int tableId = SourceAgentUtils.getSourceStaticTableId(path, tabname, mm);
        // Checked before any row is touched, so a table with auto-mapping on fails without
        // updates.
        AgentMbcsUtils.ensureMbcsAutomappingIsDisabled(targetId, tgtname, tableId, path, tabname, mm);

        // Two lookup maps are built up front, source columns by name and this subscription's
        // column rows by column id, so each requested column needs two map lookups instead of
        // queries.
        HashMap<String,TsColumns> colmap= new HashMap<String,TsColumns>();		
    	TsColumnsModel tscm = mm.getTsColumnsModel();
        for (TsColumns tsCols : tscm.queryByTableId(tableId)) {
        	colmap.put(tsCols.getColumnname(),tsCols);
        }
        
        HashMap<Integer,TsTgtColumns> strgColMap = new HashMap<Integer,TsTgtColumns>();
        TsTgtColumnsModel sm = mm.getTsTgtColumnsModel();
        for (TsTgtColumns ttc : sm.queryByTableIdTargetId(tableId, targetId)) { 
        	strgColMap.put(ttc.getColumnid(),ttc);
        }
        
        for(Columns col: columns) {
 
        	TsColumns oldColumn = colmap.get(col.getColumnName());
            TsTgtColumns oldSubscribedColumn = strgColMap.get(oldColumn.getColumnid());
            TsDatatype dt = null;
			// The type comes from the source column's datatype id; only STRING-category types are
			// considered for the method change below.
			dt = TsDatatypeRegistry.getDatatypeById(oldColumn.getDatatype());
			
            byte srcencmtd = col.getSrcEncodingMethod(); 
            byte tgtencmtd = col.getTgtEncodingMethod(); 
            
            if (dt.getCategory() == DatatypeCategory.STRING) {
                // The network type is requested with auto-mapping OFF and no override, which
                // matches the disabled-auto-mapping precondition checked above.
                byte dataType = (byte)dt.getNetworkDatatype(MbcsAutoMapping.OFF,
                                MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
                switch (dataType) {
                    case NetworkDatatype.CHAR:
                    case NetworkDatatype.VARCHAR:
                    	// Example: a VARCHAR column requested with source method 1 and target
                    	// method 3 is stored as source 2 and target 3; other string network types
                    	// keep the requested values.
                    	if(srcencmtd == 1) {
                    		srcencmtd = 2;
                    	}
                    	if(tgtencmtd == 1) {
                    		tgtencmtd = 2;
                    	}
                    	break;
                    default:
                    	break;
                }
			}
            oldSubscribedColumn.setSrcencmtd(srcencmtd);
            oldSubscribedColumn.setSrcccsid(col.getSrcEncodingCcsid());
            String srcCharset = col.getSrcEncodingName();
            // Only method 3 needs a charset name registered in CharsetRegistry. An unsupported
            // name aborts the whole request before this row is updated, and because the commit is
            // then never reached, updates to earlier rows are not committed.
            if (srcencmtd == 3 && !CharsetRegistry.isEncodingSupported(srcCharset))  {
                throw new AgentException(new UnsupportedEncodingException(srcCharset));
            }
            oldSubscribedColumn.setSrcencnme(srcCharset);
            oldSubscribedColumn.setSrcenctyp(col.getSrcLengthType());
            
            oldSubscribedColumn.setTgtencmtd(tgtencmtd);
            oldSubscribedColumn.setTgtccsid(col.getTgtEncodingCcsid());
            String tgtCharset = col.getTgtEncodingName();
            if (tgtencmtd == 3 && !CharsetRegistry.isEncodingSupported(tgtCharset)) {
                throw new AgentException(new UnsupportedEncodingException(tgtCharset));
            }   
            oldSubscribedColumn.setTgtencnme(col.getTgtEncodingName());
            oldSubscribedColumn.setTgtenctyp(col.getTgtLengthType());
        
            // Each row is written back on its own; the redescribe flag is set once after the loop,
            // and only when every listed column passed.
            sm.update(oldSubscribedColumn);
        }
        SourceAgentUtils.setRequireRedescribe(targetId, tableId, mm);
    }

    @Override
    public EaMessage createErrorReply(String error) {
        MsgSetColumnMbcsTranslation reply = new MsgSetColumnMbcsTranslation();
        Response resp = reply.getResponse();
        resp.setStatus(1);
        resp.getStatusInfo().add(error);

        return reply;
    }
}
