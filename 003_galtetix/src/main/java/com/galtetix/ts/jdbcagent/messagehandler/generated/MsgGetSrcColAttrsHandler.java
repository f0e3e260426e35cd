/*
 * Lists the attributes of every column of one source table under a subscription: name,
 * description, length or precision, scale, datatype and nullability. A temporal type is added when
 * TransformationServerProduct.supportsTemporalTable() returns true. handleMessage resolves the
 * subscription id and then the source table id, and reads the table's source-column rows. Each
 * attribute is derived from the row and from the datatype found in TsDatatypeRegistry. Lookup
 * failures throw AgentException before anything is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSrcColAttrs;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgGetSrcColAttrsHandler extends MessageHandler {

	public void handleMessage(final MsgGetSrcColAttrs agentMessage, final AgentExecutive agentExecutive)
			throws AgentException {
		agentExecutive.ensureLoggedIn();
		final MsgGetSrcColAttrs.Request request = agentMessage.getRequest();
		final MsgGetSrcColAttrs.Response response = agentMessage.getResponse();
		MetadataModel metadataModel = agentExecutive.getMetadataModel();

		int subscriptionId;
		int sourceTableId;

		String subscriptionName = request.getSsid();
		final String srcPath = request.getSrcPath();
		final String srcTableName = request.getSrcTable();

		subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

		sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);

		for (final TsSrcColumns currField : metadataModel.getTsSrcColumnsModel().queryBySrcTableId(sourceTableId))
		{
			final MsgGetSrcColAttrs.Response.SrcColAttrArray infoField = new MsgGetSrcColAttrs.Response.SrcColAttrArray();
			infoField.setColName(currField.getColumnname());
			infoField.setFldTxt(currField.getDescription());

			int networkDatatype = currField.getNetworkdatatype();
			int length = currField.getLength();
			String nativeType = currField.getNativetype().trim().toUpperCase();
			int scale = currField.getScale();

			// The registry lookup uses the stored network datatype, the trimmed uppercased native
			// type and the unadjusted length. The length changes below therefore never affect
			// which datatype is chosen.
			final TsDatatype datatype = TsDatatypeRegistry.findDatatype(networkDatatype, nativeType, length);
			final int eaType = datatype.getEaDatatype();

			// network datatype 13 reports its length scaled by 2.375
			if (networkDatatype == NetworkDatatype.INT)
			{
				// For example, a stored length of 4 becomes ceil(9.5) = 10.
				length = (int) Math.ceil(2.375 * length);
			}
			// variable-length types 9 and 26 report the scale as their length
			if ((networkDatatype == NetworkDatatype.DATETIME
					|| networkDatatype == NetworkDatatype.DATETIMETZ)
					&& datatype.isVariableLength())
			{
				// Only reached for the two datetime kinds, so it never overrides the INT
				// adjustment. The scale is still sent separately as well.
				length = scale;
			}

			infoField.setLenPrc(length);
			infoField.setScale(scale);
			infoField.setDataType((byte) eaType);
			// Any stored value other than Y, in any letter case, is sent as N.
			if(currField.getNullable().equalsIgnoreCase("Y")){
				infoField.setNullable((byte)'Y');
			}else{
				infoField.setNullable((byte)'N');
			}

			if (TransformationServerProduct.supportsTemporalTable())
			{
				// set the temporal type
				int flags = currField.getFlags();
				int temporalType = 0;
				// The bits are tested in a fixed order, so a column with both the row-begin and
				// row-end bits set reports 1. A column with none of the three bits reports 0.
				if (((flags >> Db2ColumnFlags.ROW_BEGIN.getShiftValue()) & 1) != 0)
				{
					temporalType = 1;
				}
				else if (((flags >> Db2ColumnFlags.ROW_END.getShiftValue()) & 1) != 0)
				{
					temporalType = 2;
				}
				else if (((flags >> Db2ColumnFlags.TRANSACTIONID_COLUMN.getShiftValue()) & 1) != 0)
				{
					temporalType = 3;
				}
				infoField.setTemporalType((byte) temporalType);
			}
			response.getSrcColAttrArray().add(infoField);
		}

		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(agentMessage);
	}

	@Override
	public EaMessage createErrorReply(String localizedErrorMessage)
	{
		final MsgGetSrcColAttrs agentMessage = new MsgGetSrcColAttrs();
		final MsgGetSrcColAttrs.Response response = agentMessage.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return agentMessage;
	}

}
