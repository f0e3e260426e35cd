/*
 * Returns XML map file entries taken from the metadata model's table and XML-table records. The
 * request's map file name chooses the mode: a name yields at most one entry with its full content,
 * and an empty name yields every map file with name and description but no content. handleMessage
 * checks the login, delegates to getMapFile, and replies with status 0; createErrorReply builds
 * the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetMapFile;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsXmlTables;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgXmlGetMapFileHandler extends MessageHandler {

    public void handleMessage(final MsgXmlGetMapFile message, final AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

	    final MsgXmlGetMapFile.Request request = message.getRequest();
	    final MsgXmlGetMapFile.Response response = message.getResponse();
	    final MetadataModel metadataModel = agentExecutive.getMetadataModel();

        getMapFile(request.getMapFileName(), response.getMapFile(), metadataModel);

        response.setStatus( 0 );
        response.getStatusInfo().add( "" );

        agentExecutive.sendReply(message);
    }

    private void getMapFile(String mapFileName, ArrayList<MsgXmlGetMapFile.Response.MapFile> result, MetadataModel metadataModel)
      throws AgentException {

        // A non-empty name that matches no table returns an empty list with status 0, not an
        // error.
        if( !mapFileName.equals( "" ) ) {
            final TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName( CustomerDatabaseParams.DEFAULT_DATABASE_ID,
                            " ", mapFileName, "S" );
            if( tsTable == null ) {
                return;
            }
	        // The XML record is joined to the table found above by its table ID.
	        final TsXmlTables tsXmlTable = metadataModel.getTsXmlTablesModel().queryByTableId( tsTable.getTableid() );
            final MsgXmlGetMapFile.Response.MapFile mapFile = new MsgXmlGetMapFile.Response.MapFile();
            // In this mode the entry echoes the requested name rather than reading it from the
            // table record.
            mapFile.setMapFileName( mapFileName );
            mapFile.setDescription( tsTable.getDescription() );
            final String mapFileValue = tsXmlTable.getMapfile();
            // Null content becomes an empty string, so the field always holds a value.
            mapFile.setMapFile( mapFileValue == null ? "" : new String(mapFileValue) );

            result.add( mapFile );
        }
        else {
            // return all mapfiles
            for( final TsXmlTables tsXmlTable : metadataModel.getTsXmlTablesModel().queryAll() ) {
                // In listing mode each XML record is joined back to its table record to get the
                // name and description.
                final TsTables tsTable = metadataModel.getTsTablesModel().queryByTableId( tsXmlTable.getTableid() );
                final MsgXmlGetMapFile.Response.MapFile mapFile = new MsgXmlGetMapFile.Response.MapFile();
                mapFile.setMapFileName( tsTable.getTablename() );
                mapFile.setDescription( tsTable.getDescription() );
                // Content is left empty when listing, so a caller needing it must request each map
                // file by name.
                mapFile.setMapFile( "" );
                result.add( mapFile );
            }
        }
    }

    public EaMessage createErrorReply(final String localizedError) {
	    final MsgXmlGetMapFile message = new MsgXmlGetMapFile();
	    final MsgXmlGetMapFile.Response response = message.getResponse();

        response.setStatus( 1 );
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
