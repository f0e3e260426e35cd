/*
 * Stores value translations for one target column of a subscription's table mapping. handleMessage
 * checks login and target enablement, delegates to addValTranslation, commits and replies with
 * status 0. addValTranslation resolves the subscription, source table, target table, mapping and
 * column assignment through TargetAgentUtils. It then rejects columns that cannot be translated
 * and inserts one translation row for each requested pair.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddValueTranslation;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsTranslation;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.ArrayList;

public final class MsgAddValueTranslationHandler extends MessageHandler
{
    /**
     * Column assignments whose sumtype differs from this value are rejected before any translation
     * is stored.
     */
    private static final int SUM_TYPE_NONE = 1;

    public void handleMessage(MsgAddValueTranslation message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        MsgAddValueTranslation.Request request = message.getRequest();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        addValTranslation(request.getSrcsysid(),
                request.getSrcPath(),
                request.getSrcTable(),
                request.getTgtUser(),
                request.getTgtTable(),
                request.getTgtCol(),
                request.getValueTranslation(),
                metadataModel);
        // The commit runs only after every translation row is inserted. An empty translation list
        // still commits and replies with status 0.
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    private void addValTranslation(String subscriptionName, String srcPath, String srcTableName, String tgtSchemaName,
                                   String tgtTableName, String tgtColumnName,
                                   ArrayList<MsgAddValueTranslation.Request.ValueTranslation> valueTranslations,
                                   MetadataModel metadataModel) throws AgentException
    {
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
        int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);

        TargetAgentUtils.ensureAssignmentExist(subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);

        TsColumns targetColumn = TargetAgentUtils.getTargetTableColumn(targetTableId, tgtSchemaName, tgtTableName, tgtColumnName, metadataModel);
        TsColAssign columnAssignment = TargetAgentUtils.getColumnAssignment(sourceTableId, subscriptionName, targetTableId, tgtSchemaName, tgtTableName, targetColumn.getColumnid(), tgtColumnName, metadataModel);

        // Only assignments mapped directly from a source column have a column to translate. For
        // any other mapping type, or when the named source column is not found, sourceColumn stays
        // null and the request fails.
        TsSrcColumns sourceColumn = null;

        if (columnAssignment.getMappingtype() == TsColAssign.Mappingtype.SOURCE_COLUMN)
        {
            sourceColumn = metadataModel.getTsSrcColumnsModel().queryBySrcTableIdAndColumnName(sourceTableId, columnAssignment.getSrccolumnname());
        }

        if (sourceColumn == null)
        {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_NoSourceColumnNoTranslation, new String[]{targetColumn.getColumnname(), TransformationServerProduct.getProductName()}));
        }

        // Apply the column's MBCS data handling override to the target datatype
        MbcsAutoMappingDataHandling mappingDataHandling =  MbcsAutoMappingDataHandling.fromByteValue((byte)columnAssignment.getTgtcolMbcsHandling());
        TsDatatype targetColumTsDatatype = TsDatatypeRegistry.getDatatypeById(targetColumn.getDatatype());

        // After this call the datatype may differ from the column's stored one; the binary branch
        // below compares the two to tell a natively binary column from one made binary by the
        // override.
        targetColumTsDatatype = TsDatatypeRegistry.convertDatatypeMbcsDataHandlingOverride(targetColumTsDatatype, mappingDataHandling);

        // Checks run in a fixed order and each one throws, so only the first failure is reported.
        // The order is: non-searchable target, binary or BLOB source, binary target, and then a
        // summarized assignment.
        if (!targetColumTsDatatype.isSearchable())
        {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_LOBnotSupported));
        }
        if (sourceColumn.getNetworkdatatype() == NetworkDatatype.BINARY ||
            sourceColumn.getNetworkdatatype() == NetworkDatatype.BLOB)
        {
            throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_SourceColumnBinaryNoTranslation, new String[]{sourceColumn.getColumnname(), sourceColumn.getNativetype(), TransformationServerProduct.getProductName()}));
        }
        else if (targetColumTsDatatype.getCategory() == DatatypeCategory.BINARY)
        {
            // Example: a natively binary target column yields the native-binary error. A column
            // whose stored type is not binary but becomes binary through its override yields the
            // override error.
            TsDatatype detectedDataType = TsDatatypeRegistry.getDatatypeById(targetColumn.getDatatype());
            if (detectedDataType.getCategory() == targetColumTsDatatype.getCategory())
            {
                throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_TargetColumnNativeBinaryNoTranslation, new String[]{targetColumn.getColumnname(), detectedDataType.getName(), TransformationServerProduct.getProductName()}));
            }
            else
            {
                throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_TargetColumnOverrideBinaryNoTranslation, new String[]{targetColumn.getColumnname(), detectedDataType.getName(), TransformationServerProduct.getProductName()}));
            }
        }
        else if (SUM_TYPE_NONE != columnAssignment.getSumtype())
        {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_assign_sum));
        }
        // Each pair becomes its own TsTranslation row, keyed by the assignment's source table,
        // target table and column ids.
        for (MsgAddValueTranslation.Request.ValueTranslation currValTrans : valueTranslations)
        {
            TsTranslation translation = new TsTranslation();
            translation.setSrctableid(columnAssignment.getSrctableid());
            translation.setTgttableid(columnAssignment.getTgttableid());
            translation.setColumnid(columnAssignment.getColumnid());

            String oldValue = currValTrans.getFromValue();
            String newValue = currValTrans.getToValue();
            // The text "<NULL>", matched without regard to case, marks a null side. The from-value
            // is tested first, so a pair from "<null>" to "<NULL>" is stored as N2V. The marker
            // text itself is stored unchanged as the old or new value.
            if (oldValue.equalsIgnoreCase("<NULL>"))
            {
                translation.setValuetype("N2V");
            } else if (newValue.equalsIgnoreCase("<NULL>"))
            {
                translation.setValuetype("V2N");
            } else
            {
                translation.setValuetype("V2V");
            }
            translation.setOldvalue(oldValue);
            translation.setNewvalue(newValue);
            metadataModel.getTsTranslationModel().insert(translation);
        }
    }

    /**
     * Builds a fresh reply with status 1 and the localized text as its only status entry, the
     * failing counterpart of the status-0 reply above.
     */
    public EaMessage createErrorReply(String localizedError)
    {
        MsgAddValueTranslation message = new MsgAddValueTranslation();
        MsgAddValueTranslation.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
