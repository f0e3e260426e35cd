/*
 * Replies with the commit position of the last journal in the customer database's start bookmark,
 * as a hex string. getHOL opens a customer database connection, builds the log configuration, and
 * asks it for the start bookmark under an INFO latest-bookmark context. It then reads the last
 * journal's commit position bytes and closes the connection whether the steps succeed or fail.
 * Database and CDC failures come out as AgentException.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetExtendedDbInfo;
import com.galtetix.common.eamessage.generated.MsgGetExtendedDbInfo.Response;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;

public final class MsgGetExtendedDbInfoHandler extends MessageHandler {

	public void handleMessage(final MsgGetExtendedDbInfo message, final AgentExecutive agentExecutive) throws AgentException {

		Response response = message.getResponse();

		// The position is read before the status is set, so a failure here throws and no status-0
		// reply is sent.
		String holPos = getHOL();
		response.setHolPos(holPos);
		
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);	      
	}
	
    /**
     * Create an error reply message for the specified error.
     */
    @Override
	public EaMessage createErrorReply(final String localizedError) {
        MsgGetExtendedDbInfo message = new MsgGetExtendedDbInfo();
        
        MsgGetExtendedDbInfo.Response response = message.getResponse(); 
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        
        return message;
    }
    
    // Hex string of the commit position of the last journal in the current start bookmark
    private String getHOL() throws AgentException
	{
	// Every catch below rethrows, so this empty array is never converted; the returned hex always
	// comes from a read position.
	byte[] holPosBytes = new byte[0];
	Connection conn = null;
	try
		{       	
		CustomerDatabaseParams	custDbParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();   
		conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection( custDbParams, "MsgWaitForLogPosition");
		LogConfig	logConfig = LogConfigFactory.getLogConfig( custDbParams, "", false );
		LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext( LatestBookmarkEvent.INFO );
		MultiJournalBookmark  	mjBookmark = logConfig.getStartBookMark( conn, latestBookmarkContext );
		// The last journal is at index size - 1; for example, a bookmark with 3 journals is read
		// at index 2.
		JournalBookmark 		journalBookmark = mjBookmark.getJournalBookmark( mjBookmark.getSize() - 1);
		CommitPosition			commitPos = journalBookmark.getCommitPosition();
		holPosBytes	= commitPos.getBytes();
		}
	catch( AgentException ae )
		{
		// AgentException passes through unchanged, CdcException is wrapped with its localizable
		// message, and SQLException is wrapped with a localized message built from it by TSUtils.
		throw ae;
		}
	catch( CdcException cdce )
		{
		throw new AgentException( cdce.getLocalizableMessage(), cdce );
		}
	catch( SQLException sqe )
		{
		LocalizableString localizableString = TSUtils.getLocalizableExceptionMessage( sqe );
		throw new AgentException( localizableString, sqe );
		}
	finally
		{
		// Runs on success and on every exception path, so the connection opened above is released
		// either way.
		DbUtils.closeConnection( conn );
		}
	
	// The commit position bytes are converted to a hex string for the reply.
	return Utils.bytesToHexString(holPosBytes);
	}

}
