package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.publication.recovery.TsBookmark;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageInterruptedException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageTimeoutException;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 *
 * Object to hold subscription level objects
 */
public class SubscriptionLevelHandler
{
	/* MetaDataSession used to query bookmarks tables */
    private MetaDataSession targetDbSession;

    /* Bookmark storage used by this subscription */

    private TsBookmarksStorage 	bookmarksStorage;
	private boolean             TDPerformanceCommitEnabled;

	private byte[] TDperformanceCommitBookmark;

	//Dummy {0,0} bookmark counter for refresh
	byte[] solidDummyRefreshBookmarkcounter = new byte[]{(byte)(0),(byte)(0)};

	private TargetPublisherProxy targetPublisherProxy;

	private static final String keepAliveDescriptor = "KeepConnectionAlive";
	/**
	 * Initializes this object with its parent subscription.
	 *
	 * @param aTargetPublisherProxy the subscription's target publisher proxy.
	 */
    public SubscriptionLevelHandler(TargetPublisherProxy aTargetPublisherProxy) throws SQLException
    {
        // This session is held for the life of the handler and goes back to the connection manager
        // only through CloseOff.
        targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(2,
                			aTargetPublisherProxy.getCustomerDatabaseName());
    	// The TD performance commit setting is read only for product 3; otherwise it stays false.
    	if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA)
    	{
			TDPerformanceCommitEnabled = TsProperties.isTDPerformanceCommitEnabled();
		}
		targetPublisherProxy = aTargetPublisherProxy;
    }

	/**
	 * Gets metadata session.
	 * It is safe to get metadata session from this call all ways.
	 *
	 * @return metadata session used by this subscription.
	 */
	public MetaDataSession getTargetDbSession()
	{
		// Returns null once CloseOff has run.
		return targetDbSession;
	}

	/**
	 * Gets bookmark storage used.
	 *
	 * @return bookmark storage used by this subscription.
	 */
	public TsBookmarksStorage getBookmarksStorage()
	{
	    return bookmarksStorage;
    }


	/**
	 * After this call, every method that uses the session throws NullPointerException.
	 */
	public void CloseOff()
	{
	    DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSession);
		//make sure to close off the metadata session
		targetDbSession = null;
	}
    /**
     * Setting up the bookmarks storage object.
     *
     * @param bookmarkDM the handler for bookmark table
     * @param subName sub name
     */

    public void setupBookmarksStorage(BookmarkDM bookmarkDM, String subName)
    {

        // This must run before getBookmarkInBytes or setBookmark, which use bookmarksStorage.
        bookmarksStorage = new TsBookmarksStorage(bookmarkDM, subName, targetPublisherProxy.getCustomerDatabaseName(),
                                                  targetDbSession);
    }

    /**
     * Gets a bookmark that will be sent to the publisher in order to filter transactions being published.
     * For a DataStage direct connect the bookmark is obtained through DataStage, otherwise
     * it is read from the bookmark table.
     *
     * @param journalID a bookmark keyed to a journal id
     * @param isDsDirectConnect signifies if this is a direct connect from the ds balancer plug in
     * @param queryTimeout query timeout
     * @return the bookmark bytes, or null if no bookmark is available.
     * @throws SQLException DB error.
     */
    public byte[] getBookmarkInBytes(String journalID, boolean isDsDirectConnect,int queryTimeout)
		throws SQLException, EnvironmentUserException, DataStageTimeoutException, DataStageInterruptedException
    {

        // Returns null when no bookmark is stored or when the DataStage position is not available
        // yet. Returns an empty array when DataStage reports a null or blank bookmark.
        byte[] bookmarkInBytes = null;

		if (TDPerformanceCommitEnabled) {
				bookmarkInBytes = null;
		}

		if (bookmarkInBytes == null)
		{

            if (Trace.isOn())
            {
                Trace.trace("Performing a Get Position Message  for Journal: " + journalID + " is direct connect " + isDsDirectConnect);
            }

            // A single space marks "no bookmark" and is handled like null further down.
            String dsBookmark = " ";
			String subscriptionName = targetPublisherProxy.getSrcName();

			//For a DataStage direct connect the position is obtained through DataStage
			if(isDsDirectConnect && !targetPublisherProxy.isSubEnding())
			{

				boolean isFirstRun = false;
				//Set when the bookmark is read straight from the bookmark table
				boolean loadBookmarkFromPb = false;

				UserExitProxy directConnectUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
				if(directConnectUserExit == null)
				{

					isFirstRun =CdcDsStageThread.isDSPlayerFirstRun(subscriptionName);


					//If isFirstRun is true, this is the first DS Player, otherwise this is a second+ journal
					if (isFirstRun)
					{
						if (Trace.isOn()){Trace.trace("Performing a Get Position request as the first DS Player. Sub: , Journal: "   + subscriptionName + " " + journalID  );}

						 dsBookmark = CdcDsStageThread.getDSBookmark(subscriptionName,targetPublisherProxy,journalID);
						 if (dsBookmark == null )
						 {
							 if (Trace.isOn())
							 {
								 Trace.trace("The isDSPlayerFirstRun call to getDSBookmark returned null.  This happens if dsjob not up before this call.");
							 }

							 // The DataStage job is not up yet, so no bookmark can be reported.
							 return null;
						 }
						 else
						 {
							 Trace.traceAlways("The isDSPlayerFirstRun call to getDsbookmark returned: " + dsBookmark);
						 }
					}
					else
					{
						if (Trace.isOn()) {Trace.trace("Doing a Get Position Message as a NON-First DS Player (ie. a second+ journal id)  Sub: , Journal: "
								+ subscriptionName + " " + journalID  );}

						ReportPositionMessageParser message = targetPublisherProxy.earlyReportPositionPostConnectionTable.get(journalID);
						if(message != null)
						{
							//An early position message was received for this journal; confirm that the bookmark
							//has been flushed to the bookmark table before using it
							CdcDsStageThread.populateBookmarkStorageForDsDC(bookmarksStorage, subscriptionName);
							long totalSleepTime = 0;
							String bookmarkHexString = null;
							// There are up to 10 attempts, waiting 3 s, 6 s, ... 30 s after each
							// failure. If all attempts fail, the exception reports 3000 × (1+…+10)
							// = 165000 ms. Ending the subscription stops the loop early and still
							// leads to the exception.
							for (int i=0; i < 10; i++)
							{
								if (targetPublisherProxy.isSubEnding())
								{
									Trace.traceAlways("Subscription is ending, will abort flushing of bookmark.");
									break;
								}
								bookmarkHexString = CdcDsStageThread.flushAndConfirmDsDcBookmark(subscriptionName, journalID,message, bookmarksStorage);
								if (bookmarkHexString != null) 
								{
									break;
								} else 
								{
									try
									{
										//Wait a little longer before each retry
										long sleepTime = 3000 * (i+1);
										totalSleepTime += sleepTime;
										Thread.sleep(sleepTime);
									} catch (InterruptedException e)
									{
										// An interrupt only cuts that wait short; the retries
										// continue.
										Trace.traceAlways("Thread.sleep was interrupted while waiting to retry a bookmark flush and confirm.");
									}
								}
							}

							if (bookmarkHexString == null)
							{
								//We have exhausted all of our retry attempts, set a message and throw an exception out
								if (message != null)
								{
									Trace.traceAlways("Unable to confirm datastage has updated the bookmark to: " + BookmarkByteHandler.bytesToString(message.getBookmark()));
								} else
								{
									Trace.traceAlways("Unable to confirm datastage has updated the bookmark to null");
								}
								throw new DataStageTimeoutException(new LocalizableString (ResourceKey.W_DS_BOOKMARK_TIMED_OUT, new String[] {TransformationServerProduct.getProductName(), String.valueOf(totalSleepTime)}));
							}

							dsBookmark = bookmarkHexString;
							// This records the confirmed value so later non-first journals can
							// read it at the synchronizedGetFirstBookmarkValues call.
							CdcDsStageThread.dsJobStatus.setFirstBookmarkValues(subscriptionName, bookmarkHexString);

						}
						else {
							//No early report position message was received
							if (CdcDsStageThread.addJournToFirstBookmarkValues(subscriptionName, journalID)) {
								// The journal was queued because the connection is not established
								// yet, so no bookmark is returned now.
								if (Trace.isOn()) {Trace.trace("A Non-First Get Position Found the connection not yet Established and Added its journal ID to the earlyReportPositionPreConnection list. " + journalID);}
								return null;
							}
							dsBookmark = CdcDsStageThread.synchronizedGetFirstBookmarkValues(subscriptionName);

							if(Trace.isOn())
							{
								Trace.traceAlways("A Non-First Get Position is reading its bookmark value from the FirstValues string got: " + dsBookmark);
							}
						}
					}
				}
                else
				{
					if (!CdcDsStageThread.isSubConnectionClosed(subscriptionName))
					{
						dsBookmark = directConnectUserExit.receiveDirectConnectBookmark(subscriptionName,queryTimeout);
						if (Trace.isOn())
						{
							Trace.trace("Since subscription isn't closed and targetPublisherProxy.getSubscriptionUserExitProxy() wasn't null, we called the recive from target apply path and got" + dsBookmark);
						}
					}
					//The subscription connection is closed, so read the bookmark from the bookmark table
					else {
						// This path yields the stored source bookmark bytes directly and skips the
						// string parsing below.
						loadBookmarkFromPb = true;
						BookmarkDM bookmarkDM = targetPublisherProxy.getBookmarkDM();
						TsBookmark aBookmark = bookmarkDM.selectBookmark(targetPublisherProxy.getCustomerDatabaseName(), targetDbSession, targetPublisherProxy.getSubscriptionName(), "MIRROR", journalID);
						targetDbSession.commit();
						if (aBookmark == null) {
							bookmarkInBytes = null;
						} else {
							bookmarkInBytes = aBookmark.getSourceBookmark();
						}
					}

				}

				if (Trace.isOn()) {Trace.trace("DS Bookmark value received: " + dsBookmark);}

				if(!loadBookmarkFromPb)
				{
					//Extract this journal's entry from the bookmark string
					if(dsBookmark != null)
					{
						// The DataStage string can hold entries for several journals; only this
						// journal's entry is kept.
						dsBookmark = CdcDsStageThread.getDSBookmarkFromBookmarkstringAndJournalId(dsBookmark,  journalID);
						if (Trace.isOn()) {Trace.trace("Parsed bookmark for journalId : and see bookmark value :" + journalID + " : " + dsBookmark);}
					}

					if (dsBookmark != null && !" ".equals(dsBookmark)) {

						try
						{
							bookmarkInBytes = BookmarkByteHandler.stringToBytes(dsBookmark);
						}
						catch (NumberFormatException e)
						{
							Trace.traceAlways("Exception when parsing the bookmark string(" + e.getLocalizedMessage() + "):" + dsBookmark);
							// A malformed hex string is turned into a user error that carries the
							// offending text.
							throw new EnvironmentUserException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat,e.getLocalizedMessage()+"["+dsBookmark+"]"));
						}
						// The bookmark is written to the table only when there is no user exit
						// proxy. The commit runs either way.
						if(directConnectUserExit == null)
						{
							setBookmark(journalID, bookmarkInBytes, null, null);
							bookmarksStorage.writeBookmarkTable(false);
						}
							targetDbSession.commit();
					} else {
						if (Trace.isOn() && dsBookmark == null) {Trace.trace("dsBookmark is null for journal ID : "+ journalID);}
						else if (Trace.isOn()) {Trace.trace("dsBookmark returned from Datastage is empty : "+ journalID);}
						// The caller gets a non-null empty bookmark, and without a user exit proxy
						// an empty bookmark is also stored.
						bookmarkInBytes = new byte[0];
						if(directConnectUserExit == null)
						{
							setBookmark(journalID, bookmarkInBytes,null,null);
							bookmarksStorage.writeBookmarkTable(false);
						}
						targetDbSession.commit();
					}
				}
			} else {

				//Read the bookmark from the bookmark table
				BookmarkDM bookmarkDM = targetPublisherProxy.getBookmarkDM();
				TsBookmark aBookmark = bookmarkDM.selectBookmark(
					targetPublisherProxy.getCustomerDatabaseName(),
					targetDbSession,
					targetPublisherProxy.getSubscriptionName(),
					"MIRROR",
					journalID,
					queryTimeout);

				try
				{
					targetDbSession.commit();
				}
				catch (SQLException e)
				{
					int NOT_IN_TRANSACTION = -255;
					//On Informix a commit without an open transaction fails with NOT_IN_TRANSACTION; ignore only that case
					if (!TransformationServerProduct.isInformix() || e.getErrorCode() != NOT_IN_TRANSACTION)
					{
						throw e;
					}
				}

				if (aBookmark == null) {
					// The value is still null here.
					return bookmarkInBytes;
				}
				bookmarkInBytes = aBookmark.getSourceBookmark();
			}

		}
		return bookmarkInBytes;

    }

	/**
     * Stores bookmark from a subscriber to the local BookmarksStorage.
     *
     * @param journalID journal id the bookmark is keyed to.
     * @param bookmark new bookmark.
     * @param internal1 additional string value stored with the bookmark.
     * @param internal2 additional byte value stored with the bookmark.
	 * @return TsBookmark instance holding the bookmark and other information.
	 */
    public TsBookmark setBookmark(String journalID, byte[] bookmark,
                           String internal1, byte[] internal2)
            throws SQLException
    {
        return bookmarksStorage.setBookmark(journalID, bookmark,
                                            internal1, internal2);

    }

	/**
	 * Runs a cheap read on the bookmark table to keep the session in use. The statement is
	 * prepared once and cached under keepAliveDescriptor.
	 */
	public void keepConnectionAlive() throws SQLException
	{
        PreparedStatement aStatement = targetDbSession.findPreparedStatement(keepAliveDescriptor);
        String sqlQuery = null;
        if (aStatement == null)
		{
			String sqlFormat = "SELECT COUNT(*) FROM {0}.TS_BOOKMARK";
			// The schema is escaped before it goes into the {0} slot.
			Object[] arguments = {DbUtils.escape(targetDbSession.getDbSchema())};
            sqlQuery = MessageFormat.format(sqlFormat, arguments);

			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				// Used when the database supports neither schemas nor catalogs, matching the audit
				// INSERT choice.
				sqlQuery = "SELECT COUNT(*) FROM TS_BOOKMARK";
			}

            aStatement = targetDbSession.addDbPreparedStatement(keepAliveDescriptor, sqlQuery, false);
        }
		if (aStatement != null)
		{
			ResultSet rs = null;
			try
			{
				rs = aStatement.executeQuery();
			}
			finally
			{
				// The result set is closed even if the query throws.
				DbUtils.closeResultSet(rs);
			}
		}

		// Ends the read transaction. This runs even when no statement could be prepared.
		targetDbSession.commit();
	}

}
