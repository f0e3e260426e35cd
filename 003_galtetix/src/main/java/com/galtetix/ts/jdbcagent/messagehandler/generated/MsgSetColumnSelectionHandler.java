/*
 * Sets whether the columns of one source table are omitted, selected or critical in a
 * subscription. handleMessage locks the upper-cased subscription name, runs setColumnSelections,
 * commits, and unlocks in a finally block before replying with status 0. setColumnSelections first
 * applies flags to the subscription's real table-column rows; REST subscriptions refuse LOB or XML
 * columns as selected or critical. It then refuses critical columns on a system temporal table
 * when the subscription replicates source history. Next it applies flags to derived columns, which
 * may be omitted or selected but never critical, and ends by marking the table for redescribe.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetColumnSelection;
import com.galtetix.common.eamessage.generated.MsgSetColumnSelection.Request;
import com.galtetix.common.eamessage.generated.MsgSetColumnSelection.Request.Columns;
import com.galtetix.common.eamessage.generated.MsgSetColumnSelection.Response;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.enums.ColumnSelection;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsColumnsModel;
import com.galtetix.ts.metadata.model.TsDrvColumnsModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.metadata.model.TsTgtColumnsModel;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public final class MsgSetColumnSelectionHandler extends MessageHandler {

	public void handleMessage(MsgSetColumnSelection msg,AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureSourceEnabled();
		
		Request req = msg.getRequest();

		String tgtname = req.getTgtName().toUpperCase();
		agentExecutive.lockSourceSubscription(tgtname, true);
		try{
			MetadataModel mm = agentExecutive.getMetadataModel();
			setColumnSelections(tgtname,req.getPath(),req.getTableName(), req.getColumns(), mm);
			mm.commit();
		}finally{
			agentExecutive.unlockSourceSubscription(tgtname);
		}

		Response resp = msg.getResponse();
		resp.setStatus(0);
		resp.getStatusInfo().add("");
		agentExecutive.sendReply(msg);
	}

	/**
	 * True only when a subscription with this name exists and its temporal type is SOURCE_HIST; an
	 * unknown name gives false.
	 */
	private boolean isCdcReplicateSrcHistory(String tgtname, MetadataModel mm) {
		TsTargetsModel tm = mm.getTsTargetsModel();
		TsTargets target = tm.queryBySubName(tgtname);
		if (target != null){
			return (target.getTemporaltype() == TsTargets.Temporaltype.SOURCE_HIST);
		}
		return false;
	}


	private void setColumnSelections(String tgtname, String path, String tabletName, ArrayList<Columns> columns, MetadataModel mm) throws AgentException {
		int tgtid = SourceAgentUtils.getSubscriptionId(tgtname, mm);
		int tableid = SourceAgentUtils.getSourceStaticTableId(path, tabletName, mm);

		/* Make sure the table participates in the specified subscription */
		SourceAgentUtils.ensureSourceStaticTableInSubscription(tgtid, tgtname, tableid, path, tabletName, mm);

		//checks whether the subscription uses REST communication
		TsTargetsModel tm = mm.getTsTargetsModel();
		TsTargets subRow = tm.queryBySubId(tgtid);

		boolean restFlag = false;
		if(subRow.getCommstype() == TsTargets.Commstype.REST){
		  restFlag = true;
		}

		/* Set real table column selections */
		HashMap<Integer,Byte> colMap = new HashMap<Integer,Byte>();
		// Keyed by column id; if the request lists an id twice, the later flag wins.
		for (Columns col : columns) {
			colMap.put(col.getColumnID(),col.getSelFlag());
		}

		boolean criticalColumnSelected = false;
		TsColumnsModel cm = mm.getTsColumnsModel();

		TsTgtColumnsModel sm = mm.getTsTgtColumnsModel();
		for (TsTgtColumns column : sm.queryByTableIdTargetId(tableid, tgtid)) { 
			// remove rather than get: ids matched to a real table column are taken out, so the
			// derived-column pass below sees only ids that no real column used.
			Byte selectionFlag = colMap.remove(column.getColumnid());
			if (selectionFlag == null) {
				/* Column not specified in the request */
				continue;
			}else{
			TsColumns tsColumn = cm.queryByTableIdAndColumnId(tableid,column.getColumnid());
			TsDatatype datatyp = TsDatatypeRegistry.getDatatypeById(tsColumn.getDatatype());			

			Character selType ;
			// LOB and XML types are grouped because on REST subscriptions both are rejected as
			// selected or critical.
			boolean LobBlock = datatyp.isLob() || datatyp.isXMLDatatype();
			// Real-column flags are 0 omitted, 1 selected and any other value critical. Example:
			// on a REST subscription, flag 1 on a LOB column throws KafkaLOBNotSelectedError and
			// flag 2 throws KafkaLOBNotCriticalError; on other communication types both are
			// accepted.
			switch(selectionFlag){
			case 0:
				selType = new Character(ColumnSelection.COLUMN_OMITTED.getValue());
				break;
			case 1:
				if(restFlag){
					if(LobBlock){
						throw new AgentException(new LocalizableString(ResourceKey.KafkaLOBNotSelectedError, tsColumn.getColumnname()));
					}
				}
				selType  = new Character(ColumnSelection.COLUMN_SELECTED.getValue());
				break;
			default:
				if(restFlag){
					if(LobBlock){
						throw new AgentException(new LocalizableString(ResourceKey.KafkaLOBNotCriticalError, tsColumn.getColumnname()));
					}
				}
				// Recorded so the temporal-table check below runs only when this request set at
				// least one critical column.
				criticalColumnSelected = true;
				selType  = new Character(ColumnSelection.COLUMN_CRITICAL.getValue());
			}

			column.setSelectiontype(selType.toString());
			sm.update(column);
			}
		}

		/* If the subscription replicates source history, a critical column 
		   is not allowed on a system temporal table.
		 */

		try {			
	        // Runs after the real-column updates but before commit, so a rejection here leaves
	        // them uncommitted; the history test reads the subscription's temporal type, and the
	        // table test asks the database environment.
	        if (criticalColumnSelected && isCdcReplicateSrcHistory(tgtname,mm)) {
	            if (TsUdbEnvironment.isSystemTemporalTable(path, tabletName)) {
	                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgsources_critical_columns_not_allowed_for_temporal_table));
	            }
	        }
        } catch (EnvironmentUserException ueuex) {
            throw  new AgentException(ueuex);
        }
        catch (SQLException sqlex) {
            throw  new AgentException(sqlex);
        }
		/* Set derived column selections */
		TsDrvColumnsModel dc = mm.getTsDrvColumnsModel();

		for (TsDrvColumns column : dc.queryByTargetIdTableId(tgtid, tableid)) { 
			Byte selectionFlag = colMap.get(column.getColumnid());
			if (selectionFlag == null) {
				/* Column not specified in the request */
				continue;
			}else{
			Character selType ;
			// Derived columns use flags 4 (omitted) and 5 (selected); any other value, 0 to 2
			// included, is refused as critical and aborts the request.
			switch(selectionFlag){
							case 4:
								selType = new Character(ColumnSelection.COLUMN_OMITTED.getValue());
								break;
							case 5:
								selType  = new Character(ColumnSelection.COLUMN_SELECTED.getValue());
								break;

							default:
								throw new AgentException(new LocalizableString(ResourceKey.DerivedColumnCanNotBeCritical, new String[]{column.getColumnname()}));


			}
							column.setSelectiontype(selType.toString());
							dc.update(column);
		}
		}
		// Reached only if no column was rejected above.
		SourceAgentUtils.setRequireRedescribe(tgtid, tableid,mm);
	}

	@Override
	public EaMessage createErrorReply(String error)
	{
		MsgSetColumnSelection reply = new MsgSetColumnSelection();
		Response resp = reply.getResponse();
		resp.setStatus(1);
		resp.getStatusInfo().add(error);

		return reply;
	}

}
