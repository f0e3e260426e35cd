/*
 * Manages one subscription's target-side bookmarks over two pooled metadata sessions. The control
 * channel carries bookmark reads, writes and commits; the data channel is only handed out, kept
 * alive and released. Both are taken in the constructor and given back by closeOff. Bookmarks are
 * read from the bookmark table, fetched from a DataStage job or a direct-connect user exit, or
 * delegated to a Kafka proxy. They are stored through a TsBookmarksStorage that exists only after
 * setupBookmarksStorage is called. keepConnectionAlive runs a cheap count query on each session so
 * neither sits idle.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.apply.kafka.KafkaApiException;
import com.galtetix.ts.target.apply.kafka.KafkaProducerException;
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
 * This class isolates the bookmarks storage functionality by providing
 * subscription level functionality
 *
 */
public class SubscriptionLevelHandler {

	/**
	 * Control session: used for every bookmark select and commit in this class and handed to the
	 * bookmark storage.
	 */
	private MetaDataSession targetDbSessionControlChannel;
	/**
	 * Data session: only released and kept alive here; callers reach it through the getter.
	 */
	private MetaDataSession targetDbSessionDataChannel;
	/**
	 * Null until setupBookmarksStorage runs, so setBookmark and the DataStage write-back paths
	 * need that call first.
	 */
	private TsBookmarksStorage bookmarksStorage;
	/**
	 * Read from properties only for the Teradata product; for every other product it stays false.
	 */
	private boolean TDPerformanceCommitEnabled;
	private TargetPublisherProxy targetPublisherProxy;
	
	/**
	 * Key under which each session caches the keep-alive prepared statement, so the query text is
	 * built once per session.
	 */
	private static final String  keepAliveDescriptor = "KeepConnectionAlive";
	
	public SubscriptionLevelHandler(TargetPublisherProxy aTargetPublisherProxy) throws SQLException
	{
		// Both sessions come from the shared connection manager for the proxy's customer database
		// and must be returned through closeOff.
		targetDbSessionControlChannel = DBConnectionManager.getInstance().grabMetaDataSession(2, aTargetPublisherProxy.getCustomerDatabaseName());
		targetDbSessionDataChannel = DBConnectionManager.getInstance().grabMetaDataSession(2, aTargetPublisherProxy.getCustomerDatabaseName());
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA) {
			TDPerformanceCommitEnabled = TsProperties.isTDPerformanceCommitEnabled();
		}
		targetPublisherProxy = aTargetPublisherProxy;

	}
	
	public MetaDataSession getTargetDbSessionControlChannel()
	{
		return targetDbSessionControlChannel;
	}
	
	public MetaDataSession getTargetDbSessionDataChannel()
	{
		return targetDbSessionDataChannel;
	}
	
	public TsBookmarksStorage getBookmarksStorage()
	{
		return bookmarksStorage;
	}
	
	/**
	 * Releases the data channel first, then the control channel; both fields end up null, so no
	 * query method may run afterwards.
	 */
	public void closeOff()
	{
		releaseTargetDbSessionDataChannel();
		DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSessionControlChannel);
		targetDbSessionControlChannel = null;
		
	}
	
	/**
	 * Can be called on its own to give the data session back early while the control session stays
	 * in use.
	 */
	public void releaseTargetDbSessionDataChannel()
	{
		DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSessionDataChannel);
		targetDbSessionDataChannel = null;
	}
	
	public void setupBookmarksStorage(BookmarkDM bookmarkDM, String subName)
	{
		bookmarksStorage = new TsBookmarksStorage(bookmarkDM, subName, targetPublisherProxy.getCustomerDatabaseName(), targetDbSessionControlChannel);
	}
	
	public byte[] getDsBookmarkInBytes(String journalID,boolean isDsDirectConnect,int queryTimeout)
	throws SQLException, EnvironmentUserException, DataStageTimeoutException, DataStageInterruptedException {

		// Stays null on the paths that return early; otherwise it is filled either from the stored
		// table row or by parsing the DataStage hex string.
		byte[] bookmarkInBytes = null;
		String subscriptionName = targetPublisherProxy.getSrcName();
		// Set only when a user exit exists but the subscription connection is closed; that path
		// skips the parsing and write-back below.
		boolean loadBookmarkFromPb = false;
		// A single space marks an empty bookmark and is treated the same as null further down.
		String dsBookmark = " ";
		UserExitProxy directConnectUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
		
		// Without a direct-connect user exit the bookmark comes from the DataStage job thread: the
		// first player for the subscription asks the job directly, and later journals reuse or
		// wait for that answer.
		if(directConnectUserExit == null)
		{
			
			if (CdcDsStageThread.isDSPlayerFirstRun(subscriptionName))
			{
				if (Trace.isOn())
				{
					Trace.trace("Performing a Get Position request as the first DS Player. Sub: , Journal: " +  subscriptionName + " " + journalID);
				}					

				dsBookmark = CdcDsStageThread.getDSBookmark(subscriptionName, targetPublisherProxy, journalID);
				
				if (dsBookmark == null) 
				{
					if(Trace.isOn())
					{
						Trace.trace("The isDSPlayerFirstRun call to getDSBookmark returned null.  This happens if dsjob not up before this call.");
					}
					// Null here means the job has not answered yet, so the caller gets null and
					// nothing is written.
					return null;
				}
				Trace.traceAlways("The isDSPlayerFirstRun call to getDsbookmark returned: " + dsBookmark); 
			}
			else 
			{
				//NON-First DS player handling
				if (Trace.isOn())
				{
					Trace.trace("Doing a Get Position Message as a NON-First DS Player (ie. a second+ journal id)  Sub: , Journal: " +  subscriptionName + " " + journalID);
				}					

				// An early report-position message for this journal means the connection is up, so
				// the bookmark is flushed and confirmed against the job.
				if(targetPublisherProxy.earlyReportPositionPostConnectionTable.get(journalID) != null)
				{
					ReportPositionMessageParser message = targetPublisherProxy.earlyReportPositionPostConnectionTable.get(journalID);
					CdcDsStageThread.populateBookmarkStorageForDsDC(bookmarksStorage,subscriptionName);

					long totalSleepTime = 0;
					String bookmarkHexString = null;

					// Makes up to ten flush attempts, sleeping 3 s, 6 s, and so on up to 30 s
					// after each failed one. If all ten fail, the sleeps add up to 165000 ms,
					// which is reported in the timeout.
					for (int i=0; i<10; i++) {

						// Leaving early keeps bookmarkHexString null, so the timeout below is
						// still thrown, carrying the time slept so far.
						if(targetPublisherProxy.isSubEnding()){
							//if sub is ending, there is no need to wait
							Trace.traceAlways("Subscription is ending, will abort flushing of bookmark.");
							break;
						}

						bookmarkHexString = CdcDsStageThread.flushAndConfirmDsDcBookmark(subscriptionName, journalID, message, bookmarksStorage);
						if (bookmarkHexString != null) break;

						try {
							long sleepTime = 3000 * (i + 1);
							totalSleepTime += sleepTime;
							// An interrupted sleep is only logged, and the loop goes on to the
							// next attempt.
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							//Swallow exception
							Trace.traceAlways("Thread.sleep was interrupted while waiting to retry a bookmark flush and confirm.");
						}
					}

					if (bookmarkHexString == null) {
						if (message != null)
							Trace.traceAlways("Unable to confirm datastage has updated the bookmark to: " + BookmarkByteHandler.bytesToString(message.getBookmark()));
						else 
							Trace.traceAlways("Unable to confirm datastage has updated the bookmark to null");
						throw new DataStageTimeoutException(new LocalizableString(ResourceKey.W_DS_BOOKMARK_TIMED_OUT,new String[]{TransformationServerProduct.getProductName(),String.valueOf(totalSleepTime)}));
					} 

					dsBookmark = bookmarkHexString;
					// Recording the confirmed value lets later journals read it from the
					// first-bookmark values.
					CdcDsStageThread.dsJobStatus.setFirstBookmarkValues(subscriptionName, bookmarkHexString);

				} 
				else 
				{
					// True means this journal was queued because no connection exists yet, so
					// there is no value to return.
					if (CdcDsStageThread.addJournToFirstBookmarkValues(subscriptionName, journalID))
					{
						//We added the current journal ID to the beginning of the firstBookmarkValues
						//string in CdcDsStage thread, so we do not have a bookmark value for it.  
						if (Trace.isOn())
						{
							Trace.trace("A Non-First Get Position Found the connection not yet Established and Added its journal ID to the earlyReportPositionPreConnection list. " + journalID);
						}
						return null;
					}
					else
					{
						dsBookmark = CdcDsStageThread.synchronizedGetFirstBookmarkValues(subscriptionName);
						if (Trace.isOn())
						{
							Trace.traceAlways("A Non-First Get Position is reading its bookmark value from the FirstValues string got: " + dsBookmark);
						}
					}						
				}			
			}					
		}
		else 
		{
			//If our subscription connection is still connected.
			if(!CdcDsStageThread.isSubConnectionClosed(subscriptionName))
			{
				// With a user exit and an open connection, waits up to queryTimeout for the
				// bookmark from the target apply path.
				dsBookmark = directConnectUserExit.receiveDirectConnectBookmark(subscriptionName,queryTimeout);
				if(Trace.isOn())
				{
					Trace.trace("Since subscription isn't closed and targetPublisherProxy.getSubscriptionUserExitProxy() wasn't null, we called the recive from target apply path and got" 
							+ dsBookmark);
				}
			} else {
				//The subscription connection is closed, so use the bookmark already stored.
				loadBookmarkFromPb = true;		
				// Connection closed: reads this journal's stored MIRROR row on the control
				// session, then commits to end the read transaction.
				TsBookmark bookmark = targetPublisherProxy.getBookmarkDM().selectBookmark(targetPublisherProxy.getCustomerDatabaseName(), targetDbSessionControlChannel, 
						targetPublisherProxy.getSubscriptionName(), "MIRROR", journalID);
				targetDbSessionControlChannel.commit();
				if(bookmark == null)
					bookmarkInBytes = null;
				else
					bookmarkInBytes = bookmark.getSourceBookmark();
			}
		}
		
		if (Trace.isOn()) {
			Trace.trace("DS Bookmark value received: "+dsBookmark);
		}
		if(!loadBookmarkFromPb)		
		{
			if (dsBookmark != null)
			{
				// Extracts this journal's entry from the combined bookmark string; the result may
				// be null.
				dsBookmark = CdcDsStageThread.getDSBookmarkFromBookmarkstringAndJournalId(dsBookmark, journalID);
				if (Trace.isOn()) {
					Trace.trace("Parsed bookmark for journalId : " + "and see bookmark value :" + journalID + " : " + dsBookmark);
				}
			}

			// An empty result is stored as a zero-length bookmark rather than skipped, so the
			// journal still gets a row.
			if (dsBookmark == null || " ".equals(dsBookmark))
			{
				if (Trace.isOn()  && dsBookmark == null) {
					Trace.trace("dsBookmark is null for journal ID : " +  journalID);
				}
				else if (Trace.isOn()) {
					Trace.trace("dsBookmark returned from Datastage is empty : " +  journalID);
				}
				bookmarkInBytes = new byte[0];
				
				// Only the DataStage path writes to local storage; with a user exit only the
				// commit runs.
				if(directConnectUserExit == null)
				{					
					this.setBookmark(journalID, bookmarkInBytes, null, null);				
					this.bookmarksStorage.writeBookmarkTable(false);
				}
				targetDbSessionControlChannel.commit();
			}
			else
			{
				try 
				{
					// A string that is not valid hex surfaces as a NumberFormatException and is
					// rethrown as a wrong-format user error that includes the raw text.
					bookmarkInBytes = BookmarkByteHandler.stringToBytes(dsBookmark);
				}
				catch (NumberFormatException e) 
				{
					Trace.traceAlways("Exception when parsing the bookmark string(" + e.getLocalizedMessage() + "):" + dsBookmark);
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.TSBookMarkEntry_WrongFormat, e.getLocalizedMessage() + "[" + dsBookmark + "]"));
				}

						
				if (directConnectUserExit == null)
				{
					this.setBookmark(journalID, bookmarkInBytes, null, null);
					this.bookmarksStorage.writeBookmarkTable(false);			
				}
				targetDbSessionControlChannel.commit();					
			}		
		}
		
		return bookmarkInBytes;		
	}

	/**
	 * Returns the bookmark native value in a byte array.
	 * This is used for the mirror grouping code
	 *
	 */
	public byte[] getBookmarkInBytes(String journalID,boolean isDsDirectConnect,int queryTimeout)
	throws SQLException, EnvironmentUserException, DataStageTimeoutException, DataStageInterruptedException {

		byte[] bookmarkInBytes = null;
		
		if (TDPerformanceCommitEnabled){
			bookmarkInBytes = null;
		}

		if (bookmarkInBytes == null){

			if(Trace.isOn())
				Trace.trace("Performing a Get Position Message  for Journal: " +  journalID + " is direct connect " + isDsDirectConnect);		

				boolean success = false;
				TsBookmark bookmark;
				try {
					// Passes queryTimeout so a blocked bookmark table cannot hold up the
					// get-position request indefinitely.
					bookmark = targetPublisherProxy.getBookmarkDM().selectBookmark(targetPublisherProxy.getCustomerDatabaseName(), targetDbSessionControlChannel, targetPublisherProxy.getSubscriptionName(), "MIRROR", journalID,queryTimeout);
					success = true;
				} finally {
					// Commits after a successful select and rolls back otherwise, so the control
					// session never keeps the read transaction open.
					try {
						if (success){
							targetDbSessionControlChannel.commit();
						}else{
							targetDbSessionControlChannel.rollback();
						}
					}catch(SQLException e){
						int NOT_IN_TRANSACTION = -255;
						// On Informix the not-in-transaction error code is ignored; any other
						// SQLException propagates and, when the select itself failed, replaces
						// that exception.
						if (TransformationServerProduct.isInformix() && e.getErrorCode() == NOT_IN_TRANSACTION){
							//we could ignore the error
						}else{
							throw e;
						}
					}
				}
				// A missing row yields null, which callers see as no bookmark for the journal.
				if(bookmark == null)
					bookmarkInBytes = null;
				else
					bookmarkInBytes = bookmark.getSourceBookmark();
		}
		
		return bookmarkInBytes;	
	}

	/**
	 * Returns the bookmark native value in a byte array.
	 * This is used for the mirror grouping code
	 * 
	 * @throws EnvironmentUserException
	 */
	public byte[] getKafkaBookmarkInBytes(String journalID) throws EnvironmentUserException {
		try {
			// Requires the proxy to be a KafkaTargetPublisherProxy; each checked Kafka or
			// configuration failure is wrapped in EnvironmentUserException.
			return ((KafkaTargetPublisherProxy)targetPublisherProxy).getBookmarkInBytes(journalID);
		} catch (KafkaApiException e) {
			throw new EnvironmentUserException(e);
		} catch (CriticalTargetReplicationException e) {
			throw new EnvironmentUserException(e);
		} catch (KafkaRestApiException e) {
			throw new EnvironmentUserException(e);
		} catch (CdcConfigurationException e) {
			throw new EnvironmentUserException(e);
		}
		
	}

	/**
	 * Store the bookmark in local storage
	 * 
	 * @throws SQLException
	 */
	public TsBookmark setBookmark(String journalID, byte[] bookmark, String internal1, byte[] internal2) throws SQLException 
	{
		// Delegates to the storage object, so setupBookmarksStorage must have run before this is
		// called.
		return bookmarksStorage.setBookmark(journalID, bookmark, internal1, internal2);
	}

	
	/**
	 * Pings the control channel and then the data channel; both must still be held, so this cannot
	 * follow closeOff.
	 */
	public void keepConnectionAlive() throws SQLException {
		keepConnectionAlive(targetDbSessionControlChannel);
		keepConnectionAlive(targetDbSessionDataChannel);
	}
	public void keepConnectionAlive(MetaDataSession session) throws SQLException{

		PreparedStatement aStatement = session.findPreparedStatement(keepAliveDescriptor);
		if (aStatement == null) {
			
			String sqlQuery = null;
			final String sqlFormat = "SELECT COUNT(*) FROM {0}.TS_BOOKMARK";

			final Object[] arguments = new Object[] {DbUtils.escape(session.getDbSchema())};

			sqlQuery = MessageFormat.format(sqlFormat, arguments);
			final CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			// When the database supports neither schemas nor catalogs, the unqualified table name
			// replaces the schema-escaped one.
			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog()) {
				sqlQuery = "SELECT COUNT(*) FROM TS_BOOKMARK";
			}
			aStatement = session.addDbPreparedStatement(keepAliveDescriptor, sqlQuery, false);
			
		}
		if(aStatement !=null){
			
			boolean success = false;
			ResultSet rs = null;
			try{
				// Only the query's success matters: the result set is closed unread, then the
				// transaction is committed or rolled back.
				rs = aStatement.executeQuery();
				success = true;
			}finally {
				DbUtils.closeResultSet(rs);
				if (success) {
					session.commit();
				} else {
					session.rollback();
				}
			}	
		}
		return;
	}
	
	/**
	 * Store the bookmark through the Kafka target publisher
	 * 
	 * @throws EnvironmentUserException
	 */
	public void setKafkaBookmark(String journalID, byte[] bookmark) throws EnvironmentUserException 
	{
		// Has the same cast requirement as getKafkaBookmarkInBytes; producer failures are wrapped
		// as well.
		try {
			((KafkaTargetPublisherProxy)targetPublisherProxy).setBookmark(journalID, bookmark);
		} catch (KafkaProducerException pex) {
			throw new EnvironmentUserException(pex);
		} catch (KafkaApiException e) {
			throw new EnvironmentUserException(e);
		} catch (CriticalTargetReplicationException e) {
			throw new EnvironmentUserException(e);
		} catch (KafkaRestApiException e) {
			throw new EnvironmentUserException(e);
		} catch (CdcConfigurationException e) {
			throw new EnvironmentUserException(e);
		}
	}

}
