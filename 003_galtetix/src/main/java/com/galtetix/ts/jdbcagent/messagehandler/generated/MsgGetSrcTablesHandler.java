/*
 * Lists the source tables of a subscription, optionally narrowed to one table path, together with
 * the target table each one is assigned to. The subscription id comes from the request's source
 * system id, and the source tables are read from metadata. Each table that passes the path filter
 * and is not dynamically subscribed gets one reply entry, whose target fields are filled from that
 * table's assignments. The reply is sent with status 0 only after the whole list is built.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSrcTables;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;

import java.util.ArrayList;

public final class MsgGetSrcTablesHandler extends MessageHandler {

	public void handleMessage(MsgGetSrcTables message, AgentExecutive aex) throws AgentException {
		aex.ensureLoggedIn();
		MsgGetSrcTables.Request request = message.getRequest();
		MsgGetSrcTables.Response respMsg = message.getResponse();

		MetadataModel metadataModel = aex.getMetadataModel();
		int subscriptionId = TargetAgentUtils.getSubscriptionId(request.getSrcSysId(), metadataModel);

		String srcPath = request.getSrcPath();
		// An empty request path turns the filter off; otherwise a dot is prepended for the
		// comparison, so request "LIB" matches a stored ".LIB", and substring(1) below turns it
		// back into "LIB" in the reply.
		if (srcPath.length() > 0) {
			srcPath = "." + srcPath;
		}

		for (TsSrcTables currTable : metadataModel.getTsSrcTablesModel().queryBySrcId(subscriptionId)) {
			if (srcPath.length() > 0 && !currTable.getTablepath().equals(srcPath)) {
				continue;
			}

			MsgGetSrcTables.Response.SrcTableArray srcTable = new MsgGetSrcTables.Response.SrcTableArray();

			SubscribedTableType tableType = SubscribedTableType.fromInt(currTable.getTableType());
			// The entry created above is simply dropped here, so a dynamically subscribed table
			// adds nothing to the reply.
			if (tableType.isDynamicallySubscribedTable()) {
				continue;
			}

			srcTable.setSrcPath(currTable.getTablepath().substring(1));
			srcTable.setSrcTable(currTable.getTablename());

			ArrayList<TsAssignment> currAssignments = metadataModel.getTsAssignmentModel().queryBySrcTableId(currTable.getSrctableid());
			// Every assignment writes into the same entry, so when there are several non-XML
			// assignments, the last one in query order supplies the target schema, table and row
			// id.
			if (currAssignments.size() > 0) {
				for (TsAssignment currAssign : currAssignments) {
					if (currAssign.getAssigntype() == TsAssignment.Assigntype.XML_ASSIGN) {
						// An XML assignment blanks the fields only when it is the table's sole
						// assignment; next to other assignments it writes nothing.
						if (currAssignments.size() == 1) {
							srcTable.setTgtDB("");
							srcTable.setTgtUser("");
							srcTable.setTgtTable("");
							srcTable.setSrcFileFormat("");
							srcTable.setSrcFileText("");
							srcTable.setSrcFileList("");
							srcTable.setRowSrcId("");
						}
					} else {
						// The target table is looked up by id in the static identity model, and
						// its schema name goes into the target user field.
						TableNamesIdentity targetTable = TableNamesIdentityModel.getByID(currAssign.getTgttableid());
						srcTable.setTgtDB("");
						srcTable.setTgtUser(targetTable.getSchemaName());
						srcTable.setTgtTable(targetTable.getTableName());
						srcTable.setSrcFileFormat("");
						srcTable.setSrcFileText("");
						srcTable.setSrcFileList("");
						// A null row id is sent as an empty string.
						srcTable.setRowSrcId((currAssign.getRowid() != null) ? currAssign.getRowid() : "");
					}
				}
			} else {
				// A table with no assignments still appears in the reply, with every target field
				// empty.
				srcTable.setTgtDB("");
				srcTable.setTgtUser("");
				srcTable.setTgtTable("");
				srcTable.setSrcFileFormat("");
				srcTable.setSrcFileText("");
				srcTable.setSrcFileList("");
				srcTable.setRowSrcId("");
			}
			respMsg.getSrcTableArray().add(srcTable);
		}

		respMsg.setStatus(0);
		respMsg.getStatusInfo().add("");
		aex.sendReply(message);
	}

	@Override
	public EaMessage createErrorReply(String error) {
		MsgGetSrcTables eaMessage = new MsgGetSrcTables();
		MsgGetSrcTables.Response respMsg = eaMessage.getResponse();
		respMsg.setStatus(1);
		respMsg.getStatusInfo().add(error);
		return eaMessage;
	}
}
