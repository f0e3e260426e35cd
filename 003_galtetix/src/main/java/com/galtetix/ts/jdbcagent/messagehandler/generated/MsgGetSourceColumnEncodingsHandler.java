/*
 * Reports, for each column of one subscribed source table, the data encoding, the column encoding
 * and an effective MBCS handling type. handleMessage resolves the subscription id and the source
 * table id, and confirms the subscription and automapping state of the table. It then reads the
 * table's columns and the subscription's target-column rows and pairs them by position. Any
 * AgentException rolls back the metadata model and is rethrown wrapped in a message naming the
 * subscription, table and path. That message nests the original message and keeps the exception as
 * its cause.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSourceColumnEncodings;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.MalformedRequestAgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTgtColumns;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.List;

public final class MsgGetSourceColumnEncodingsHandler extends MessageHandler {

	public void handleMessage(MsgGetSourceColumnEncodings agentMessage, final AgentExecutive agentExecutive)
																							throws AgentException {
		MetadataModel metadataModel = null;

		final MsgGetSourceColumnEncodings.Request request = agentMessage.getRequest();

		// Fetched before the try so both catch blocks can roll the model back.
		metadataModel = agentExecutive.getMetadataModel();
		try{
			String subscriptionName = request.getTgtName();
			String schemaName = request.getPath();
			String tableName = request.getTableName();

			int subscriptionId = SourceAgentUtils.getSubscriptionId(request.getTgtName(), metadataModel);

			int tableId = SourceAgentUtils.getSourceStaticTableId(schemaName, tableName,
					metadataModel);

			// Is this table subscribed?
			TsTgtTables subscribedTable = SourceAgentUtils.getSubscribedTable(subscriptionId,subscriptionName,
				tableId, schemaName, tableName, metadataModel);

			// Runs before any column is read, so an AgentException from here is wrapped by the
			// catch blocks below and no column is sent.
			SourceAgentUtils.ensureSubscribedTableMbcsAutomappingIsEnabled(subscriptionName,schemaName,tableName,subscribedTable);

			List<TsColumns> tableColumns = metadataModel.getTsColumnsModel().queryByTableId(tableId);
			List<TsTgtColumns> tableTgtColumns = metadataModel.getTsTgtColumnsModel().queryByTableIdTargetId(tableId, subscriptionId);



			// The two lists are matched by index, so their sizes must agree. For example, 5 source
			// columns against 4 target-column rows throws with arguments 5 and 4. Equal sizes
			// still rely on both queries listing the columns in the same order.
			if (tableColumns.size() != tableTgtColumns.size())
			{
				throw new AgentException(
					new LocalizableString(ResourceKey.MsgSetSourceColumnEncodingsHandler_InternalErrorColumnsCountDoesNotMatch,
						new String[] {String.valueOf(tableColumns.size()),
							String.valueOf(tableTgtColumns.size()),
							TransformationServerProduct.getProductName()}));
			}

			List<MsgGetSourceColumnEncodings.Response.Columns> responseColumns = agentMessage.getResponse().getColumns();
			for (int index = 0; index < tableColumns.size(); index++)
			{
				MsgGetSourceColumnEncodings.Response.Columns responseColumn = new MsgGetSourceColumnEncodings.Response.Columns();

				TsColumns tableColumn = tableColumns.get(index);
				TsTgtColumns tableTgtColumn = tableTgtColumns.get(index);

				responseColumn.setColumnName(tableColumn.getColumnname());
				responseColumn.setDataEncoding(CharsetRegistry.normalizeEncoding(tableTgtColumn.getSrcencnme()));
				responseColumn.setColumnEncoding(CharsetRegistry.normalizeEncoding(tableColumn.getCodingscheme()));

                TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(tableColumn.getDatatype());
                // The stored MBCS handling value is narrowed to a byte and converted to
                // MbcsAutoMappingDataHandling. The column's datatype then computes the effective
                // handling from it, and that value's byte form is sent as the type.
                responseColumn.setType(datatype.getCalculatedMbcsHandlingOverride(MbcsAutoMappingDataHandling.fromByteValue((byte)tableTgtColumn.getSrcMbcsHandling())).toByteValue());

				responseColumns.add(responseColumn);
			}

			agentMessage.getResponse().setStatus(0);
			agentMessage.getResponse().getStatusInfo().add("");
			agentExecutive.sendReply(agentMessage);
		}
		catch (MalformedRequestAgentException e)
		{
			metadataModel.rollback();
			throw new MalformedRequestAgentException(
					new LocalizableString(
						ResourceKey.MsgSetSourceColumnEncodingsHandler_ErrorGettingSourceColumnEncoding,
						new Object[]
						{
							request.getTgtName(),
							request.getTableName(),
							request.getPath(),
							TransformationServerProduct.getProductName()
						},
						e.getLocalizableMessage()), e);
		}
		catch (AgentException e)
		{
			metadataModel.rollback();
			throw new AgentException(
				new LocalizableString(
					ResourceKey.MsgSetSourceColumnEncodingsHandler_ErrorGettingSourceColumnEncoding,
					new Object[]
					{
						request.getTgtName(),
						request.getTableName(),
						request.getPath(),
						TransformationServerProduct.getProductName()
					},
					e.getLocalizableMessage()), e);
		}
	}

	public EaMessage createErrorReply(String localizedErrorMessage)
	{
		final MsgGetSourceColumnEncodings agentMessage = new MsgGetSourceColumnEncodings();
		final MsgGetSourceColumnEncodings.Response response = agentMessage.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return agentMessage;
	}

}
