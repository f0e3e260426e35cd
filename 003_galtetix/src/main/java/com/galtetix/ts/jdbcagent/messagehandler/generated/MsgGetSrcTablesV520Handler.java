/*
 * Lists a subscription's source tables like the plain source table request, but each entry also
 * carries an MBCS automapping flag and an assignment type code. Where the product supports
 * temporal tables, it adds source and target table type codes as well. An unknown source system id
 * gets an empty successful reply rather than an error. Path filtering and the skipping of
 * dynamically subscribed tables work as in the plain listing. Each entry's target fields come from
 * the table's assignments, and later non-XML assignments overwrite earlier ones.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSrcTablesV520;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;

import java.util.ArrayList;

public final class MsgGetSrcTablesV520Handler extends MessageHandler {

	public void handleMessage(MsgGetSrcTablesV520 message, AgentExecutive aex) throws AgentException {
		aex.ensureLoggedIn();
		MsgGetSrcTablesV520.Request request = message.getRequest();
		MsgGetSrcTablesV520.Response respMsg = message.getResponse();

		MetadataModel metadataModel = aex.getMetadataModel();
		String subscriptionName = request.getSrcSysId();
		TsSources subDetails = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
		if (subDetails == null) {
			// Unknown subscription: reply successfully with no tables
			respMsg.setStatus(0);
			respMsg.getStatusInfo().add("");
			aex.sendReply(message);
			return;
		}

		int subscriptionId = subDetails.getSrcid();
		String srcPath = request.getSrcPath();
		// An empty path disables the filter; otherwise request "LIB" is compared as ".LIB", and
		// substring(1) strips that dot again when the path is written into the reply.
		if (srcPath.length() > 0) {
			srcPath = "." + srcPath;
		}

		for (TsSrcTables currTable : metadataModel.getTsSrcTablesModel().queryBySrcId(subscriptionId)) {
			if (srcPath.length() > 0 && !currTable.getTablepath().equals(srcPath)) {
				continue;
			}

			MsgGetSrcTablesV520.Response.SrcTableArray srcTable = new MsgGetSrcTablesV520.Response.SrcTableArray();

			SubscribedTableType tableType = SubscribedTableType.fromInt(currTable.getTableType());
			if (tableType.isDynamicallySubscribedTable()) {
				continue;
			}

			srcTable.setSrcPath(currTable.getTablepath().substring(1));
			// The automapping value is narrowed to a byte for the reply flag.
			srcTable.setFlag((byte) currTable.getMbcsAutomappingOn());
			srcTable.setSrcTable(currTable.getTablename());

			if (TransformationServerProduct.supportsTemporalTable()) {
				// Source type 1 is sent as 0 and type 2 as 1; any other value leaves the source
				// table type unset.
				switch (currTable.getSourceTableType()) {
				case 1:
					srcTable.setSrcTableType((byte) 0);
					break;
				case 2:
					srcTable.setSrcTableType((byte) 1);
					break;
				default:
				}
			}

			ArrayList<TsAssignment> currAssignments = metadataModel.getTsAssignmentModel().queryBySrcTableId(currTable.getSrctableid());
			if (currAssignments.size() > 0) {
				for (TsAssignment currAssign : currAssignments) {
					TsAssignment.Assigntype type = currAssign.getAssigntype();
					if (type == TsAssignment.Assigntype.XML_ASSIGN) {
						// A sole XML assignment gets all target fields blanked and assign type 1;
						// next to other assignments, an XML assignment writes nothing.
						if (currAssignments.size() == 1) {
							srcTable.setTgtDB("");
							srcTable.setTgtUser("");
							srcTable.setTgtTable("");
							srcTable.setSrcFileFormat("");
							srcTable.setSrcFileText("");
							srcTable.setSrcFileList("");
							srcTable.setRowSrcId("");
							srcTable.setAssignType((byte) 1);
						}
					} else {
						TableNamesIdentity targetTable = TableNamesIdentityModel.getByID(currAssign.getTgttableid());
						srcTable.setTgtDB("");
						srcTable.setTgtUser(targetTable.getSchemaName());
						srcTable.setTgtTable(targetTable.getTableName());
						srcTable.setSrcFileFormat("");
						srcTable.setSrcFileText("");
						srcTable.setSrcFileList("");
						srcTable.setRowSrcId((currAssign.getRowid() != null) ? currAssign.getRowid() : "");
						// getEaAssignType turns the metadata enum into the numeric code the reply
						// expects.
						srcTable.setAssignType(getEaAssignType(currAssign.getAssigntype()));

						if (TransformationServerProduct.supportsTemporalTable()) {
							// The temporal metadata is read with the same target table id used for
							// the name lookup above.
							TsTables targetTableMeta = metadataModel.getTsTablesModel().queryByTableId(currAssign.getTgttableid());
							TsTables.Temporaltabletype tableType2 = targetTableMeta.getTemporaltabletype();
							byte tgtType = 0;
							// BASE_TABLE is sent as 1 and every other temporal type as 0; like the
							// other fields, a later assignment overwrites this value.
							if (tableType2 == TsTables.Temporaltabletype.BASE_TABLE) {
								tgtType = 1;
							}

							srcTable.setTgtTableType(tgtType);
						}
					}
				}
			} else {
				srcTable.setTgtDB("");
				srcTable.setTgtUser("");
				srcTable.setTgtTable("");
				srcTable.setSrcFileFormat("");
				srcTable.setSrcFileText("");
				srcTable.setSrcFileList("");
				srcTable.setRowSrcId("");
				// A table with no assignments is sent with empty target fields and assign type 1,
				// the same code a sole XML assignment gets.
				srcTable.setAssignType((byte) 1);
			}
			respMsg.getSrcTableArray().add(srcTable);
		}

		respMsg.setStatus(0);
		respMsg.getStatusInfo().add("");
		aex.sendReply(message);
	}

	/**
	 * Maps a non-XML assignment type to its reply code: STANDARD 2, AUDIT 3, SUMMARIZATION 4,
	 * one-to-one consolidation 5, one-to-many consolidation 6, ADAPTIVE_APPLY 7. Any other type
	 * throws NecessityException, which propagates out of handleMessage before sendReply is
	 * reached.
	 */
	private byte getEaAssignType(TsAssignment.Assigntype type) {
		byte eaType;
		switch (type) {
		case STANDARD:
			eaType = 2;
			break;
		case ADAPTIVE_APPLY:
			eaType = 7;
			break;
		case AUDIT:
			eaType = 3;
			break;
		case CONSOLIDATION_ONE_TO_ONE:
			eaType = 5;
			break;
		case CONSOLIDATION_ONE_TO_MANY:
			eaType = 6;
			break;
		case SUMMARIZATION:
			eaType = 4;
			break;
		default:
			throw new NecessityException(type.toString());
		}
		return eaType;
	}

	@Override
	public EaMessage createErrorReply(String error) {
		MsgGetSrcTablesV520 eaMessage = new MsgGetSrcTablesV520();
		MsgGetSrcTablesV520.Response respMsg = eaMessage.getResponse();
		respMsg.setStatus(1);
		respMsg.getStatusInfo().add(error);
		return eaMessage;
	}
}
