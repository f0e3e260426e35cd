/*
 * Deletes map files by name, then commits the metadata model and replies with status 0. Each map
 * file is a row in the tables model, with a matching row in the XML tables model that shares its
 * table id. A name with no matching row is skipped without error. A map file still used as the
 * target table of any assignment stops the request with an AgentException, so the commit and the
 * success reply are never reached.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlDeleteMapFile;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler for MsgXmlDeleteMapFile messages.
 *
 * Deletes map file.
 *
 */
public final class MsgXmlDeleteMapFileHandler extends MessageHandler
{


    public MsgXmlDeleteMapFileHandler()
    {
        super();
    }

    /**
     * Handles incoming messages of type: MsgXmlDeleteMapFile
     */
    public void handleMessage(MsgXmlDeleteMapFile message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgXmlDeleteMapFile.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        delMapFile(request.getMapFileName(), metadataModel);

        // The commit is reached only if every name in the list was either deleted or skipped; an
        // empty list commits nothing and still reports success.
        metadataModel.commit();


        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    private void delMapFile(java.util.ArrayList<String> mapFileNames, MetadataModel metadataModel) throws AgentException
    {
        // Names are handled in list order, so any names before a blocked one have already been
        // deleted in the model when the exception is thrown.
        for (String mapFileName : mapFileNames)
        {
            // The lookup uses the default database id, a single-space schema, the file name and
            // type "S"; a null result means there is no such map file, and the name is ignored.
            TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(CustomerDatabaseParams.DEFAULT_DATABASE_ID, " ", mapFileName, "S");
            if (tsTable != null)
            {
                int tableId = tsTable.getTableid();
                // Any assignment that uses this table id as its target blocks the deletion of the
                // whole request.
                if (metadataModel.getTsAssignmentModel().queryByTgtTableId(tableId).size() != 0)
                {
                    throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_mapFileAssignedToSourceTable));
                }
                // The XML-table row is removed before the base table row that has the same id.
                metadataModel.getTsXmlTablesModel().deleteByTableId(tableId);
                metadataModel.getTsTablesModel().deleteByTableId(tableId);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgXmlDeleteMapFile message = new MsgXmlDeleteMapFile();
        MsgXmlDeleteMapFile.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
