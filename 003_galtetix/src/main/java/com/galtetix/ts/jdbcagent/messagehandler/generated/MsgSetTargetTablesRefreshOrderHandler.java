/*
 * Stores the refresh group and sequence for a subscription's tables as given by the client. The
 * target id is found by the upper-cased subscription name. Every dynamic-refresh row of that
 * subscription is first reset to group 0, sequence 0. Each requested table is resolved to a
 * table-name identity id. If that id is a target table, its own row is updated. Otherwise a
 * dynamic-refresh row is updated, or inserted when none exists. One commit covers all changes
 * before the success reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetTargetTablesRefreshOrder;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;

import java.util.ArrayList;

public final class MsgSetTargetTablesRefreshOrderHandler extends MessageHandler {

	public void handleMessage(		

		MsgSetTargetTablesRefreshOrder message, AgentExecutive ae)			
	throws AgentException {

		ae.ensureLoggedIn();
		ae.ensureSourceEnabled();
		
		MsgSetTargetTablesRefreshOrder.Request request = message.getRequest();

		String subscriptionName = request.getTgtName();

		MetadataModel mmodel = ae.getMetadataModel();
		
		TsTargetsModel tsTargets_persistence = mmodel.getTsTargetsModel();

		int targetId = tsTargets_persistence.queryBySubName(subscriptionName.toUpperCase()).getTgtid();
		
		SrcDynamicRefreshTablesModel dynamicRefresh_persistence = mmodel.getSrcDynamicRefreshTablesModel();

		ArrayList<SrcDynamicRefreshTables> dynamicRefreshes = dynamicRefresh_persistence.queryBySubscriptionId(targetId);
		
		//Reset to default refreshgroup and refreshseq
		for (SrcDynamicRefreshTables dynamicRefresh : dynamicRefreshes)
		{
			dynamicRefresh.setRefreshgroup(0);
			dynamicRefresh.setRefreshseq(0);
			dynamicRefresh_persistence.update(dynamicRefresh);
		}
		
		// Update refresh group and sequence
		ArrayList<MsgSetTargetTablesRefreshOrder.Request.Tables> tables = request.getTables();
		
		TsTgtTablesModel tsTgtTables_persistence = mmodel.getTsTgtTablesModel();
		// A single row object is reused for every table that is not a target table. Its
		// subscription id is set once, and group, sequence and table id are overwritten on each
		// pass.
		SrcDynamicRefreshTables dynamicRefresh = new SrcDynamicRefreshTables();
		dynamicRefresh.setSubscriptionId(targetId);

		for (MsgSetTargetTablesRefreshOrder.Request.Tables table : tables)
		{
			String schemaName = table.getPath();
			String tableName = table.getTable();
			// The identity is created if absent, so a table name the subscription has never seen
			// still gets an id and ends up in the dynamic-refresh path.
			int tableId = TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName, tableName, "P").getTableId();

			TsTgtTables tgtTable = tsTgtTables_persistence.queryByTargetIdTableId(targetId, tableId);

			int refreshGroup = table.getGroupOrder();
			int refreshSequence = table.getSequence();

			if (tgtTable != null) {
				// The row is written only when a value differs. For example, a stored group 2,
				// sequence 5 with the same request values causes no update.
				if ((tgtTable.getRefreshgroup() != refreshGroup) || (tgtTable.getRefreshseq() != refreshSequence))
				{
					tgtTable.setRefreshgroup(refreshGroup);
					tgtTable.setRefreshseq(refreshSequence);

					tsTgtTables_persistence.update(tgtTable);
				}
			}
			else
			{
				dynamicRefresh.setRefreshgroup(refreshGroup);
				dynamicRefresh.setRefreshseq(refreshSequence);
				dynamicRefresh.setTableId(tableId);
				// This works as an upsert. When update reports 0 rows for this subscription and
				// table id, the row is inserted instead.
				if (dynamicRefresh_persistence.update(dynamicRefresh) == 0)
				{
					dynamicRefresh_persistence.insert(dynamicRefresh);
				}
			}
		}
		
		mmodel.commit();
		
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * Returns a fresh message with status 1 and the localized error as its only status entry.
	 */
	public EaMessage createErrorReply(String localizedErrorMessage) {
		MsgSetTargetTablesRefreshOrder message = new MsgSetTargetTablesRefreshOrder();
		MsgSetTargetTablesRefreshOrder.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return message;
	}

}
