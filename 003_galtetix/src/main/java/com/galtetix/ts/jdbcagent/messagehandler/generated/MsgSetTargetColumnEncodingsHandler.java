/*
 * Applies per-column data encoding and MBCS handling from a request to the column assignments
 * between one source table and one target table. It resolves the subscription's source row, the
 * target table and its columns, and the source table. It then walks every column assignment
 * linking the two tables and matches each one to a request column by name. Each match is
 * validated, given the requested data encoding and handling, checked against the column's detected
 * coding scheme, and written back. All writes are committed once at the end, and any
 * AgentException rolls the model back and is rethrown with the subscription and table names as
 * context.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetTargetColumnEncodings;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AgentMbcsUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

import java.util.List;

public final class MsgSetTargetColumnEncodingsHandler extends MessageHandler {

	public void handleMessage(		

		MsgSetTargetColumnEncodings message, AgentExecutive ae)			
	throws AgentException {

		// The metadata model is used both for the lookups and for the writes, so the single commit
		// or rollback below covers every update made in the loop.
		MetadataModel mmodel = ae.getMetadataModel();

		MsgSetTargetColumnEncodings.Request request = message.getRequest();

		String subscriptionName = request.getSsid();

		try {
			TsSources source = mmodel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
			if(source == null) {
				throw new AgentException(new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_NoSourceIdFoundInMetadata,
						new String[]{subscriptionName, TransformationServerProduct.getProductName()}));
			}
			// get the database id of the subscription.
			int enrollmentId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subscriptionName);
			// get the target table in the metadata.
			TsTables targetTable = mmodel.getTsTablesModel()
				.queryByDbTableName(enrollmentId, request.getTgtUser(), request.getTgtTable(), "S");
			
			// The table is matched on the subscription's database id plus target user and table
			// name, so a table described under another subscription is not found here.
			if (null == targetTable)
			{
				throw new AgentException(new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_NoTableFoundInMetadata,
						new String[]{request.getTgtTable(), request.getTgtUser(), TransformationServerProduct.getProductName()}));
			}
			//Prefetch all the columns for the target table
			List<TsColumns> targetTableColumns = mmodel.getTsColumnsModel().queryByTableId(targetTable.getTableid());
			
			//Now find the source table defined in TSC_SRCTABLES
			TsSrcTables tsSrcTable = mmodel.getTsSrcTablesModel()
				.queryBySrcidTablepathTablename(source.getSrcid(),
					TargetAgentUtils.convertSourceTablePath(request.getSrcPath()), request.getSrcTable());
			// The source path is converted by TargetAgentUtils before the lookup, so the stored
			// path form and the request's path form are allowed to differ.
			if(null == tsSrcTable){
				throw new AgentException(new LocalizableString(ResourceKey.MsgGetTargetColumnEncodingsHandler_NoSrcTableFoundInTargetMetadata,
							new String[]{request.getSrcTable(), request.getSrcPath(), source.getSrcsysid(), TransformationServerProduct.getProductName()}));
			}

			// This check runs before any assignment is touched, so if it fails nothing has been
			// changed yet.
			TargetAgentUtils.ensureDescribedSourceTableMbcsAutomappingIsEnabled(tsSrcTable, source);
			
			//this is a list of target columns assigned to the selected source table
			List<TsColAssign> targetAssigneColumns = mmodel.getTsColAssignModel()
				.queryBySrcTableIdTgtTableId(tsSrcTable.getSrctableid(), targetTable.getTableid());

			// Only assignments that link this source table to this target table are visited. An
			// assignment with no request column of the same name is left unchanged.
			for (TsColAssign tableTgtColumn : targetAssigneColumns)
			{
				List<MsgSetTargetColumnEncodings.Request.Columns> requestColumns = request.getColumns();
				// Each assignment is resolved to its target column from the prefetched list, which
				// avoids a query per column. This throws if the id is missing from that list.
				TsColumns tableTsColumn = findTsColumn(targetTableColumns, tableTgtColumn);

				for (int j=0;j<requestColumns.size();j++)
				{
					MsgSetTargetColumnEncodings.Request.Columns requestColumn = requestColumns.get(j);

					// Names are compared exactly, including case. The break means that only the
					// first request column with a given name is applied.
					if (requestColumn.getColumnName().equals(tableTsColumn.getColumnname()))
					{
						String requestColumnEncoding = requestColumn.getColumnEncoding();
						String requestDataEncoding = requestColumn.getDataEncoding();
						byte requestDataHandling = requestColumn.getType();
						// Validation happens before either setter runs, so a rejected request
						// never mutates the assignment object.
						AgentMbcsUtils.ensureValidMbcsColumnEncoding(tableTgtColumn, tableTsColumn, requestColumn.getColumnName(), requestDataHandling, requestColumnEncoding, requestDataEncoding);

						//Now we can safely update the selected data encoding and MBCS handling value to the new value
						tableTgtColumn.setTgtcolencnme(requestDataEncoding);
						// The setters change the in-memory row only. The encoding check below can
						// still throw before update persists it, and the rollback then discards
						// updates from earlier iterations.
						tableTgtColumn.setTgtcolMbcsHandling(requestDataHandling);

						String detectedColumnEncoding = tableTsColumn.getCodingscheme();
						//Now we need to compare the detected column with the requested column's encoding and if they do not match
						//we need to error out as this UI should have not been possible
						if (!requestColumnEncoding.equals(CharsetRegistry.normalizeEncoding(detectedColumnEncoding))) {
							// The detected scheme is normalized before the comparison, but the
							// requested encoding is compared as sent. For example, a request for
							// "X" against a detected scheme that normalizes to "Y" aborts the
							// whole request.
							throw new AgentException(new LocalizableString(ResourceKey.MsgSetSourceColumnEncodingsHandler_WrongFieldSetToOverrideEncoding,
									new String[]{requestColumn.getColumnName(), CharsetRegistry.normalizeEncoding(detectedColumnEncoding), requestColumnEncoding, TransformationServerProduct.getProductName()}));
						}

						mmodel.getTsColAssignModel().update(tableTgtColumn);

						break;
					}
				}
			}

			// The reply is sent only after a successful commit, so the client never sees success
			// for uncommitted changes.
			mmodel.commit();

			message.getResponse().setStatus(0);
			message.getResponse().getStatusInfo().add("");
			ae.sendReply(message);
		} catch(MalformedRequestAgentException e) {
			// The malformed-request case is handled separately so that the rewrapped error keeps
			// its malformed-request type, with the original message nested inside.
			mmodel.rollback();
			throw new MalformedRequestAgentException(new LocalizableString(ResourceKey.MsgSetTargetColumnEncodingsHandler_ErrorSettingTargetColumnEncoding,
					new String[]{subscriptionName, request.getSrcTable(), request.getSrcPath(), request.getTgtTable(), request.getTgtUser(),
					TransformationServerProduct.getProductName()}, e.getLocalizableMessage()), e);

		} catch (AgentException e) {
			mmodel.rollback();
			throw new AgentException(new LocalizableString(ResourceKey.MsgSetTargetColumnEncodingsHandler_ErrorSettingTargetColumnEncoding,
					new String[]{subscriptionName, request.getSrcTable(), request.getSrcPath(), request.getTgtTable(), request.getTgtUser(),
					TransformationServerProduct.getProductName()}, e.getLocalizableMessage()), e);
		}
	}

	/**
	 * Does a linear scan matching on column id and returns the first hit. A NecessityException,
	 * carrying both the assignment and the full column list, signals that an assignment points at
	 * a column outside the target table.
	 */
	private TsColumns findTsColumn(List<TsColumns> targetTableColumns,
		TsColAssign tableTgtColumn) {
		for (TsColumns tableColumn : targetTableColumns) {
			if (tableColumn.getColumnid() == tableTgtColumn.getColumnid()){
				return tableColumn;
			}
		}
		throw new NecessityException("Could not find TSColumn for  tableTgtColumn"+tableTgtColumn+" all columns:"+targetTableColumns);
	}

	/**
	 * Builds a fresh message, not the request object, with status 1 and the localized text as the
	 * only status entry. This mirrors the success path's status 0 with an empty entry.
	 */
	public EaMessage createErrorReply(String localizedErrorMessage) {
		MsgSetTargetColumnEncodings message = new MsgSetTargetColumnEncodings();
		MsgSetTargetColumnEncodings.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return message;
	}

}
