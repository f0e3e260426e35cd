/*
 * Runs failover recovery for a list of subscriptions. When the archive log manager is in manual
 * log shipping mode the handler only replies with a localized failure. Otherwise it uppercases the
 * subscription names, points the redo reset scn back at the old value, switches on the
 * archive-logs-only and failover recovery properties, and runs a synchronous replication that ends
 * at a bookmark built from the active reset scn. It then stops all subscriptions and the log
 * reader and replies with success. A finally block restores the active reset scn and the failover
 * property whether the run succeeds or throws.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoArchiveLogManager;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoOnlineArchivedLogInformation;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/*************************************************************************************************************
 *
 * MsgFailoverRecovery performs the Failover Recovery by invoking the Re-Synchronization method
 * with the old reset scn using archive logs only, up to the active reset scn. Afterwards the failover
 * properties are restored.
 *
 *
 ************************************************************************************************************/

public class MsgFailoverRecovery extends CustomMessage
{

	// Request specialization
    public static class Request extends CustomMessageRequest
    {
    	static final long serialVersionUID = 1;

    	/**
    	 * The constructor stores the caller's list reference as given. The handler reads it once
    	 * and turns it into an uppercased array.
    	 */
    	private ArrayList<String> subscriptionNames;
    	/**
    	 * The reset scn that the recovery replays from. The handler installs it before replication
    	 * starts.
    	 */
    	private long oldResetScn;
    	/**
    	 * The reset scn installed when the handler finishes. It also gives the scheduled end
    	 * bookmark.
    	 */
    	private long activeResetScn;

    	/**
         * @param subNames the names of the subscriptions to recover
         * @param oldResetScn old active reset scn used in earlier synchronization
		 * @param activeResetScn new active reset scn used in failover restart 
         */
        public Request(ArrayList<String> subNames, long oldResetScn, long activeResetScn)
        {
		subscriptionNames = subNames;
        this.oldResetScn = oldResetScn;
        this.activeResetScn = activeResetScn;
        }
        
        public ArrayList<String> getSubscriptionNames()
       	{
        	return subscriptionNames;
        }

        public void setSubscriptionNames(ArrayList<String> subscriptionNames)
        {
           	this.subscriptionNames = subscriptionNames;
       	}

        /**
         * The primitive field is autoboxed into a Long here, which lets the handler call toString
         * on the returned value.
         */
        public Long getOldresetScn()
        {
           	return oldResetScn;
       	}

        public void setOldResetScn(long oldResetScn)
        {
           	this.oldResetScn = oldResetScn;
       	}

        public Long getActiveResetScn()
        {
           	return activeResetScn;
       	}

        public CustomMessageHandler getHandler()
        {
        	return new Handler();
        }
    }

    // Response -----------------------------------------------------------------

    public static class Response extends CustomMessage.BasicResponse
    {
        static final long serialVersionUID = 1;
    }

    // Handler Specialization
    
    public static class Handler extends CustomMessageHandler
    {
    	/**
    	 * This field is overwritten on each handleRequest call. Every getHandler call returns a
    	 * fresh Handler.
    	 */
    	private Request request;


        public void handleRequest( MsgTsjavaTools message,
								Object requestObj,
								AgentExecutive agentExecutive) throws AgentException {
			agentExecutive.ensureAuthenticated();

			request = (Request)requestObj;
        	// This flag records whether this call switched archive-logs-only on, so the finally
        	// block undoes only its own change and leaves a setting that was already on.
        	boolean archiveLogsModeChanged = false;
			ArrayList<String> subscriptions = request.getSubscriptionNames();	
			// The array is sized to the list and filled in list order by the loop below, so every
			// slot gets a name.
			String[] subNames = new String[subscriptions.size()];
			int index = 0;
			// On this branch none of the properties are touched, and the try/finally restore block
			// below is never entered.
			if(OracleRedoArchiveLogManager.getInstance().getConfigMode() == InstanceInfo.ConfigurationMode.MANUAL_LOG_SHIPPING ){
				Response response = new Response();
				response.setSuccess( false );
				response.setErrorMessages( TSUtils.getLocalizedString( ResourceKey.OracleRedoNativeApi_FailoverIsNotApplicableForManualLogShipping ) );
				agentExecutive.sendReply(message, response);
			}
			else{
				Enumeration<String> enumSubscriptions = Collections.enumeration( subscriptions );
				while ( enumSubscriptions.hasMoreElements() )
				{
					// Names are matched in upper case, so "sub1" becomes "SUB1".
					subNames[index] = (enumSubscriptions.nextElement()).toUpperCase();
					index++;
				}

				try
				{
					// Re-initialize the reset scn with the old reset scn read from the message.
					OracleRedoOnlineArchivedLogInformation.reInializeResetScn(request.getOldresetScn());
					//Setting up ArchiveLogsOnly will enforce the use of archive logs.
					if( !TsProperties.getOracleArchiveLogsOnly())
					{
						TsProperties.setOracleArchiveLogsOnly( true );
						archiveLogsModeChanged = true;
					}
					TsProperties.setOracleFailoverRecovery(true);
					// The scn becomes its decimal text, so 5000 gives "5000", and that text is
					// parsed as the end bookmark.
					String scheduledEndPositionString = request.getActiveResetScn().toString();
					Trace.traceAlways( "scheduledEndPositionString: "+ scheduledEndPositionString);
					JournalBookmark scheduledEndPosition;
					if (scheduledEndPositionString != null && scheduledEndPositionString.length() > 0)
					{
						// Parsing can throw CdcBookmarkFormatException, which is rethrown below as
						// an AgentException.
						scheduledEndPosition = BookmarkHandlerProvider.getHandler().parseScheduledEndBookmark(scheduledEndPositionString);
					}
					else
					{
						scheduledEndPosition = null;
					}
					
					boolean waitForScheduledEnd = true;
					// These checks need assertions to be enabled. They require that neither this
					// agent's metadata model nor the current thread holds the metadata lock while
					// replication runs.
					assert agentExecutive.getMetadataModel() != MetadataModel.getMetadataLockHolderModel();
					assert Thread.currentThread() != MetadataModel.getMetadataLockHolderThread();
					// No end time is given, and the run is told to wait for the scheduled end
					// position. The status and type values are passed as they stand.
					long scheduledEndTime = 0;
					byte replStatus = 0;
					byte replType = 3;
					
					agentExecutive.getPublisher().startReplicationSynch( subNames,replType,replStatus,scheduledEndTime,scheduledEndPosition,waitForScheduledEnd,agentExecutive);
					// This step runs only after startReplicationSynch returns, so subscriptions
					// and the log reader stop once the replay up to the end position is over.
					agentExecutive.stopAllSubcriptionAndLogReader();

					// Default code for a success reply.
					Response response = new Response();
					response.setSuccess(true);
					agentExecutive.sendReply(message, response);
				}
				catch(CdcBookmarkFormatException e){
					throw new AgentException(e);
				}
				catch ( TsPropertyException e)
				{
					throw new AgentException( e );
				}
				finally
				{
					Trace.traceAlways("Re-setting failoer properties");
					// This line runs on both success and failure, so the agent is always left on
					// the active reset scn.
					OracleRedoOnlineArchivedLogInformation.reInializeResetScn(request.getActiveResetScn());
					try
					{
						TsProperties.setOracleFailoverRecovery(false);
						// Archive-logs-only is switched off only when this call turned it on.
						if(archiveLogsModeChanged)
						{
							TsProperties.setOracleArchiveLogsOnly( false );
							archiveLogsModeChanged = false;
						}
					}
					catch ( TsPropertyException e)
					{
						Trace.traceAlways("Error occured in Failover recovery when re-setting failover properties");
						// Throwing here replaces any exception already thrown from the try block,
						// which then never reaches the caller.
						throw new AgentException( e );
					}
				}
			}
        }

        /**
         * @param           localizedError            the localized error message
         * @return           the error reply message
         */
        public Serializable getErrorReplyMessage(String localizedError)
        {
        	Response response = new Response();
        	// The failure reply carries the localized error text in the shared response type.
        	response.setSuccess(false);
        	response.setErrorMessages(localizedError);
        	return response;
        }
    }

}
