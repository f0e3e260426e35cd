package com.galtetix.ts.datamanagement;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.publication.recovery.TsBookmark;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.UUID;

/**
 * Inserts, updates, selects, and deletes bookmarks. Bookmarks are stored in a
 * point base table called "TS_BOOKMARK."
 */
public class BookmarkDM
{
    //
    // SQL statement descriptors
    //
    private static final String deleteDescriptor = "BookmarkDelete";
    private static final String deleteByKeyDescriptor = "BookmarkDeleteByKey";
    private static final String deleteAllDescriptor = "BookmarkDeleteAll";
    private static final String deleteOptimizerDescriptor = "BookmarkDeleteOptimizer";

    private static final String updateDescriptor = "BookmarkUpdate";
    private static final String updateSysIdDescriptor = "BookmarkUpdateSysId";
    private static final String insertDescriptor = "BookmarkInsert";
    private static final String selectDescriptor = "BookmarkSelectSpecificBookmark";
    private static final String SelectAllBookmarksForSubDescriptor= "BookmarkSelectAllBookmarksForSub";

    private static final boolean isQueryTimeOutSupported = TsEnvironment.getEnvironment().isQueryTimeOutSupported();
    
    private static final String DUMMY_REFRESH_BOOKMARK = "-1";

    
    /**
     * Evaluated once at class load. It decides for the whole run whether the UUID column is
     * selected, inserted and used as the delete key. It must stay consistent with how each
     * statement binds its parameters.
     */
    private static final boolean HAS_UUID =
        TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsMssql;

    /**
     * Retrieve a specific bookmark from the target database. To specify a DDL
     * recovery bookmark, use <code>statusType</code> "DDLAPPLYBM" and <code>statusID</code>
     * "0" .
     * 
     * @see #selectDdlRecoveryBookmark
     * 
     * @param subscriptionName The name of the subscription
     * @param bookmarkType The type of bookmark to retrieve
     * @param journalId The journal id of the journal the bookmark belongs to
     * @return TsBookmark The requested bookmark
     * @throws SQLException if the operation fails
     */
    public TsBookmark selectBookmark(String targetDbName, MetaDataSession targetDbSession, String subscriptionName, String bookmarkType, String journalId)
        throws SQLException
    {
    	// Zero is handed to setQueryTimeout, which JDBC defines as no limit. Only -1 leaves the
    	// statement's current timeout untouched.
    	int queryTimeoutUnlimited = 0;
    	return selectBookmark(targetDbName, targetDbSession, subscriptionName, bookmarkType, journalId, queryTimeoutUnlimited);
    }
    
    /**
     * Retrieve a specific bookmark from the target database. To specify a DDL
     * recovery bookmark, use <code>statusType</code> "DDLAPPLYBM" and <code>statusID</code>
     * "0" .
     * 
     * @see #selectDdlRecoveryBookmark
     * 
     * @param subscriptionName The name of the subscription
     * @param bookmarkType The type of bookmark to retrieve
     * @param journalId The journal id of the journal the bookmark belongs to
     * @param queryTimeoutSeconds The query timeout, or -1 to leave it unset
     * @return TsBookmark The requested bookmark
     * @throws SQLException if the operation fails
     */
    public TsBookmark selectBookmark(String targetDbName, MetaDataSession targetDbSession, String subscriptionName, String bookmarkType, String journalId, int queryTimeoutSeconds)
        throws SQLException
    {
        PreparedStatement aStatement = null;
        TsBookmark tsBookmark;

        // Statements are cached in the session under the descriptor name, so the SQL text,
        // including the escaped schema and database name, is fixed by the first call on that
        // session. Later calls only rebind the parameters.
        aStatement = targetDbSession.findPreparedStatement(selectDescriptor);

        tsBookmark = new TsBookmark();

        if (aStatement == null)
        {
        	String sqlFormat;
            if (HAS_UUID)
            {
            	 sqlFormat =
                 "SELECT STATUSINFO, UUID FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
            }
            else
            {
            	 sqlFormat =
                 "SELECT STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
            }
        	Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);
            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

            // catalog or shcema not allowed...
            if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
            {
                sqlQuery = "SELECT STATUSINFO FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
            }            
            aStatement = targetDbSession.addDbPreparedStatement(selectDescriptor, sqlQuery, false);
        }

        ResultSet rs = null;
		try
		{
	        if (aStatement != null)
            {
	            // A timeout set on the cached statement stays in effect for later executions of
	            // it. That includes calls that pass -1 and so skip this line.
	            if( isQueryTimeOutSupported && this.isQueryTimeoutEnabled(queryTimeoutSeconds) ) 
            	{
	            	aStatement.setQueryTimeout( queryTimeoutSeconds );
            	}
            	aStatement.setString(1, subscriptionName);
	            aStatement.setString(2, bookmarkType);
	            aStatement.setString(3, journalId);
	
	            rs = aStatement.executeQuery();
	
	            // No row gives an empty "startup" bookmark that carries the lookup keys.
	            // setInDB(true) is called only in the branch where a row exists.
	            if (!rs.next())
	            {
	                // Return empty "startup" bookmark...
	                tsBookmark.setBookmark(new byte[0]);
	                tsBookmark.setSubscriptionName(subscriptionName);
	                tsBookmark.setBookmarkType(bookmarkType);
	                tsBookmark.setJournalName(journalId);
	                if (HAS_UUID)
	                {
	                	// A fresh UUID is attached so that a later insert of this bookmark has a
	                	// key to store.
	                	tsBookmark.setUuid(UUID.randomUUID());
	                }
	            }
	            else
	            {
	                String bookmark = rs.getString(1);
	
	                // A row with NULL STATUSINFO still counts as present. It is returned as an
	                // empty byte array and marked as in the database.
	                if (bookmark == null)
	                {
	                    tsBookmark.setBookmark(new byte[0]);
	                }
	                else
	                {
	                    tsBookmark.setBookmark(bookmark);
	                }
	
	                // Set bookmark fields that we already have
	                tsBookmark.setSubscriptionName(subscriptionName);
	                tsBookmark.setBookmarkType(bookmarkType);
	                tsBookmark.setJournalName(journalId);

	                if (HAS_UUID)
	                {
	                	tsBookmark.setUuid(rs.getBytes(2));
	                }
	
	                // The bookmark was found in the database
	                tsBookmark.setInDB(true);
	            }
	            // Clearing the parameters keeps values from leaking into the next use of the
	            // cached statement.
	            aStatement.clearParameters();
	        }
		}
		finally
		{
			DbUtils.closeResultSet(rs);
		}
		
        return tsBookmark;
    }

	/**
	 * Only -1 disables the call. Zero and every other value, including other negatives, are passed
	 * to setQueryTimeout as they are.
	 */
	private boolean isQueryTimeoutEnabled(int queryTimeoutSeconds)
	{
		return queryTimeoutSeconds != -1;
	}
    
    /**
     * Get the String containing all bookmarks for Event contained in this Dstge.
     * 
     * @param subscriptionName -
     *            Subscription name
     * @return the bookmarks, separated by ";"
     * @throws SQLException
     */
    public String getBookmarkStringForDataStage(String targetDbName, MetaDataSession targetDbSession, String subscriptionName) throws SQLException
    {                   

        // Returns an empty string when no row has a non-null STATUSINFO. For example, rows
        // (THREAD:0, 0, A) and (THREAD:1, 0, B) give "THREAD:0;0;A;THREAD:1;0;B".
        String bookmarks = "";
        PreparedStatement aStatement = null;

        aStatement = targetDbSession.findPreparedStatement(SelectAllBookmarksForSubDescriptor);
        if (aStatement == null)
        {
        	String sqlFormat = "SELECT STATUSTYPE, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ?";
            Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

        	aStatement = targetDbSession.addDbPreparedStatement(SelectAllBookmarksForSubDescriptor, sqlQuery, false);
        }
        if (aStatement != null)
        {
            ResultSet rs = null;
            try
            {
                aStatement.setString(1, subscriptionName);
                rs = aStatement.executeQuery();
                boolean firstRow = true;
                while (rs.next())
                {
                    String statusType = rs.getString(1); // THREAD:0 //
                    String journalID = rs.getString(2);  // 0
                    String bookmark = rs.getString(3);   // data stage bookmark.
                    
                    // Rows with NULL STATUSINFO are skipped completely, and firstRow stays true. A
                    // skipped row therefore never produces a leading or doubled separator.
                    if (bookmark != null)
                    {
                        if (firstRow)
                        {
                            firstRow = false;
                        }
                        else
                        {
                            bookmarks += ";";
                        }
                        // THREAD:0;0;245654.23535:223553:34354059
                        bookmarks += statusType + ";" + journalID + ";" + bookmark;
                    }
                }
            }
            finally
            {
                DbUtils.closeResultSet(rs);
            }
            
            aStatement.clearParameters();
        }
        return bookmarks;
    }

    /**
     * Builds the per-thread status type, for example 3 gives "THREAD:3". The read, insert and
     * delete of optimizer bookmarks all rely on this prefix.
     */
    private static String magicThreadStatusType(int applyThread)
    {
        return "THREAD:" + applyThread;
    }

    /**
     * Write a bookmark to the bookmark table in the target database.
     * 
     * @param targetDbSession The session of the target database
     * @param tsBookmark The bookmark to write
     * @throws SQLException should a problem occur while writing the bookmark
     */
    public void writeBookmark(MetaDataSession targetDbSession, TsBookmark tsBookmark) throws SQLException
    {
    	String subName = tsBookmark.getSubscriptionName();
        String journal = tsBookmark.getJournalName();
        byte[] uuid = tsBookmark.getUuid();
        
        String bookmark = tsBookmark.getBookmarkAsHexString();
        String internal1 = tsBookmark.getInternal1();
        String internal2 = tsBookmark.getInternal2AsHexString();
        String bmType = tsBookmark.getBookmarkType();

        if (Trace.isOn())
            Trace.trace(
                "Writing bookmark to Point Base for subscription: "
                    + subName
                    + " journal: "
                    + journal
                    + " bookmark: "
                    + bookmark
                    + " and my setInDb is...:"
                    + tsBookmark.isInDB());

        // Each product code below must appear in one of the switch groups, or the write fails with
        // an AssertionError.
        int product = TransformationServerProduct.getProduct();

        //
        // Not in DB -- insert new bookmark
        //
        if (!tsBookmark.isInDB() && product != TransformationServerProduct.TSDS)
        {
            insert(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2, uuid);
        }
        else
        {
            //
            // Update bookmark based on TS product
            //
            switch (product)
            {
                // Delete must come before insert so that no second row with the same key is left
                // behind. When HAS_UUID is set, the delete matches on the bookmark's UUID only.
                case TransformationServerProduct.TSUDB:
                case TransformationServerProduct.TSMSSQL:
                case TransformationServerProduct.TSORACLE_TRIGGER:
                case TransformationServerProduct.TSSYBASE:
                case TransformationServerProduct.TSORACLE_REDO:
                case TransformationServerProduct.TSINFORMIX:
                case TransformationServerProduct.TSDB2Z:
                case TransformationServerProduct.TSPOSTGRESQL:
                case TransformationServerProduct.TSMYSQL:
                    delete(targetDbSession, subName, bmType, journal, uuid);
                    insert(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2, uuid);
                    break;

                // The number of affected rows is ignored, so if the row is missing nothing is
                // written and no error is raised.
                case TransformationServerProduct.TSPB:
                case TransformationServerProduct.TSTERADATA:
                case TransformationServerProduct.TSES:
                case TransformationServerProduct.NetezzaCDC:
                case TransformationServerProduct.TSSQL92:
                case TransformationServerProduct.NetezzaDR:
                    update(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2);
                    break;
                    
                // The caller's isInDB flag is not trusted here. The row is looked up again, and an
                // insert is done only when it is really absent.
                case TransformationServerProduct.TSDS:
            	case TransformationServerProduct.TSKAFKA:
                	{
                		TsBookmark tmpTsBookmark = null;

                		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subName);
                		// This uses the overload with a zero timeout, so the lookup has no time
                		// limit.
                		tmpTsBookmark = this.selectBookmark(targetDbName, targetDbSession, subName, bmType, journal);
                		
                		if (!tmpTsBookmark.isInDB())
                		{
                			if (tsBookmark.isInDB())
                			{
                				Trace.traceAlways("Inserting a bookmark though isInDB was set.  Unexpected.: " + subName + " / " + journal );
                			}
                            insert(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2, uuid);
                		}
                		else
                		{
                			update(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2);
                		}
                	}
                   	break;
                    
                // Reached for any product code not listed above. Writing then stops with an
                // AssertionError instead of silently skipping the bookmark.
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Insert or update a DataStage bookmark, depending on whether it is
     * already in the database.
     */
    public void writeDsBookmark(MetaDataSession targetDbSession, String srcID, String statusType, String statusID, String statusInfo) throws SQLException
    {
        // Only allowed for DataStage. The lookup-then-insert-or-update mirrors the product 10 and
        // 19 branch of writeBookmark.
        Necessity.necessity(TransformationServerProduct.isDataStage());

        {
            TsBookmark tmpTsBookmark = null;
            String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcID);
            tmpTsBookmark = this.selectBookmark(targetDbName, targetDbSession, srcID, statusType, statusID);
            
            if (!tmpTsBookmark.isInDB())
            {
                Trace.traceAlways("Inserting a bookmark into Point Base : " + srcID + " / " + statusID );
                // DataStage rows carry no internal fields and no UUID.
                insert(targetDbSession, srcID, statusType, statusID, statusInfo, null, null, null);
            }
            else
            {
                update(targetDbSession, srcID, statusType, statusID, statusInfo, null, null);
            }
        }
    }

    /**
     * Write the dummy "REFRESH" bookmark for a subscription.
     * 
     * @param subName The subscription name that we wish to write a bookmark for
     * @throws SQLException if a problem occurs while writing the bookmark
     */
    public void writeRefreshBookmark(MetaDataSession targetDbSession, String subName) throws SQLException
    {
        byte[] uuid;
        String bmType = "REFRESH";
        String journal = "REFRESH";
        String bookmark = DUMMY_REFRESH_BOOKMARK;

        int product = TransformationServerProduct.getProduct();

        switch (product)
        {
            // Insert then delete on the same key leaves no REFRESH row in the table afterwards.
            // With HAS_UUID, the delete removes only the row carrying the UUID just generated.
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.TSDB2Z:
            case TransformationServerProduct.TSPOSTGRESQL:
            case TransformationServerProduct.TSMYSQL:
            	{
            		if (HAS_UUID)
            		{
            			TsBookmark bookmark1 = new TsBookmark();
            			bookmark1.setUuid(UUID.randomUUID());
            			uuid = bookmark1.getUuid();
            		}
            		else
            		{
            			uuid = null;
            		}
            		
            		insert(targetDbSession, subName, bmType, journal, bookmark, null, null, uuid);
            		delete(targetDbSession, subName, bmType, journal, uuid);
            	}
            	break;

            // For these products the REFRESH row is only updated. If none exists, zero rows change
            // and no error is raised.
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
                update(targetDbSession, subName, bmType, journal, bookmark, null, null);
                break;

            default:
                throw new AssertionError();
        }
    }

    /**
     * Delete all bookmarks associated with a subscription from the bookmark
     * table.
     * 
     * @param srcSysID The name of the subscription to delete
     * @throws SQLException if the delete operation fails
     */
    public void delete(MetaDataSession targetDbSession, String srcSysID) throws SQLException
    {
        PreparedStatement aStatement = targetDbSession.findPreparedStatement(deleteAllDescriptor);
        
        // The target database name is looked up on every call, even though it only affects the SQL
        // built the first time.
        String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcSysID);
        if (aStatement == null)
        {
        	String sqlFormat = "DELETE FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ?";
            Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

            aStatement = targetDbSession.addDbPreparedStatement(deleteAllDescriptor, sqlQuery, false);
        }
        aStatement.setString(1, srcSysID);
        aStatement.executeUpdate();
        aStatement.clearParameters();
    }

    /**
     * Remove a specific bookmark from the bookmark table
     * 
     * @param srcSysID The subscription associated to the bookmark
     * @param statusType The type of the bookmark
     * @param statusID The journal id
     * @param uuid The bookmark's UUID, used instead of the other keys when UUIDs are present
     * @throws SQLException if the delete operation fails
     */
    private void delete(MetaDataSession targetDbSession, String srcSysID, String statusType, String statusID, byte[] uuid) throws SQLException
    {

        boolean byUuid = HAS_UUID && uuid != null;
        String descriptor = (HAS_UUID && !byUuid) ? deleteByKeyDescriptor : deleteDescriptor;
        PreparedStatement aStatement = targetDbSession.findPreparedStatement(descriptor);

        String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcSysID);
        if (aStatement == null)
        {
        	String sqlFormat;
            // When a UUID is given, the delete is keyed on UUID alone, and the subscription, type and id
            // arguments are not bound.
            if (byUuid)
            {
                sqlFormat =  "DELETE FROM {0}.TS_BOOKMARK WHERE UUID = ?" ;
            }
            else
            {
                sqlFormat =  "DELETE FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?" ;
            }

            Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

            // catalog or shcema not allowed...
            if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
            {
                sqlQuery = "DELETE FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?" ;
            }
            
            
            aStatement = targetDbSession.addDbPreparedStatement(descriptor, sqlQuery, false);
        }
        
        // The binding must follow the same byUuid choice used when the SQL was built. Otherwise
        // parameter indexes and types do not match the statement.
        if (byUuid)
        {
        	aStatement.setBytes(1, uuid);
        }
        else 
        {
	        aStatement.setString(1, srcSysID);
	        aStatement.setString(2, statusType);
	        aStatement.setString(3, statusID);
        }
        aStatement.executeUpdate();
        aStatement.clearParameters();

    }

    /**
     * Insert a bookmark into the bookmark table
     * 
     * @param srcID The subscription the bookmark is associated to
     * @param statusType The type of the bookmark
     * @param statusID The journal id
     * @param statusInfo The bookmark value
     * @param internal1 Data that must accompany the bookmark
     * @param internal2 Data that must accompany the bookmark
     * @param uuid The bookmark's UUID, used when UUIDs are present
     * @throws SQLException if the insert operation fails
     */
    private void insert(MetaDataSession targetDbSession, String srcID, String statusType, String statusID, String statusInfo,String internal1, String internal2, byte[] uuid) throws SQLException
    {

        PreparedStatement aStatement = targetDbSession.findPreparedStatement(insertDescriptor);

        String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcID);
        if (aStatement == null)
        {

        	String sqlFormat;
            if (HAS_UUID)
            {
                // The column order here fixes the parameter indexes bound below: 1 to 6 are
                // strings, and 7 is the UUID bytes.
                sqlFormat = "INSERT INTO {0}.TS_BOOKMARK ( SRCSYSID, STATUSTYPE, STATUSID, STATUSINFO, INTERNAL1, INTERNAL2, UUID) " +
                	"VALUES ( ?, ?, ?, ?, ?, ?, ? )";
            }
            else
            {
                sqlFormat = "INSERT INTO {0}.TS_BOOKMARK ( SRCSYSID, STATUSTYPE, STATUSID, STATUSINFO, INTERNAL1, INTERNAL2 ) " +
            		"VALUES ( ?, ?, ?, ?, ?, ? )";
            }

            Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
        	                
            // catalog or schema not allowed...
            if (! cachedDatabaseMetadata.supportsSchema() && ! cachedDatabaseMetadata.supportsCatalog())
            {
                sqlQuery = "INSERT INTO TS_BOOKMARK ( SRCSYSID, STATUSTYPE, STATUSID, STATUSINFO, INTERNAL1, INTERNAL2 ) " +
                "VALUES ( ?, ?, ?, ?, ?, ? )";
            }
            

            aStatement = targetDbSession.addDbPreparedStatement(insertDescriptor, sqlQuery, false);

        }

        aStatement.setString(1, srcID);
        aStatement.setString(2, statusType);
        aStatement.setString(3, statusID);
        aStatement.setString(4, statusInfo);
        // A null internal value is bound through setString and stored as SQL NULL.
        aStatement.setString(5, internal1);
        aStatement.setString(6, internal2);
        if (HAS_UUID)
        {
        	aStatement.setBytes(7, uuid);
        }
        
        aStatement.executeUpdate();
        aStatement.clearParameters();
    }

    /**
     * Update the bookmark in the bookmark table
     * 
     * @param srcID The subscription the bookmark is associated to
     * @param statusType The type of the bookmark
     * @param statusID The journal id
     * @param statusInfo The new bookmark value
     * @param internal1 Data that must accompany the bookmark
     * @param internal2 Data that must accompany the bookmark
     * @throws SQLException if the update operation fails
     */
    private void update(MetaDataSession targetDbSession, String srcID, String statusType, String statusID, String statusInfo, String internal1, String internal2)
        throws SQLException
    {

        PreparedStatement aStatement = targetDbSession.findPreparedStatement(updateDescriptor);
        String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcID);
        if (aStatement == null)
        {

        	// Only STATUSINFO and the internal columns change. The UUID and the three key columns
        	// are never updated here.
        	String sqlFormat = "UPDATE {0}.TS_BOOKMARK SET STATUSINFO = ?, INTERNAL1 = ?, INTERNAL2 = ? WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?";

            Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName)};
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
        	
            // catalog or schema not allowed...
            if (! cachedDatabaseMetadata.supportsSchema() && ! cachedDatabaseMetadata.supportsCatalog())
            {
                sqlQuery = "UPDATE TS_BOOKMARK SET STATUSINFO = ?, INTERNAL1 = ?, INTERNAL2 = ? WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?";
            }
            
            aStatement = targetDbSession.addDbPreparedStatement(updateDescriptor, sqlQuery, false);

        }
        aStatement.setString(1, statusInfo);
        aStatement.setString(2, internal1);
        aStatement.setString(3, internal2);
        // where clause
        aStatement.setString(4, srcID);
        aStatement.setString(5, statusType);
        aStatement.setString(6, statusID);
        aStatement.executeUpdate();

        aStatement.clearParameters();

    }

    /**
     * Move all bookmarks of a subscription to a new subscription name
     * 
     * @param oldSysId The current subscription name of the bookmarks
     * @param newSysId The new subscription name of the bookmarks
     * @throws SQLException if the update operation fails
     */
    public void updateSysId(MetaDataSession targetDbSession, String oldSysId, String newSysId) throws SQLException
    {
        PreparedStatement prepStmt = null;
        String targetDatabaseName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(oldSysId);

        // Set up update statement
        prepStmt = targetDbSession.findPreparedStatement(updateSysIdDescriptor);
        
        if ( prepStmt == null) 
        {
            String sqlFormat = "UPDATE {0}.TS_BOOKMARK SET SRCSYSID = ? WHERE SRCSYSID = ?";
            Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDatabaseName)};
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

            // catalog or schema not allowed...
            if (! cachedDatabaseMetadata.supportsSchema() && ! cachedDatabaseMetadata.supportsCatalog())
            {
                sqlQuery = "UPDATE TS_BOOKMARK SET SRCSYSID = ? WHERE SRCSYSID = ?";
            }

            prepStmt = targetDbSession.addDbPreparedStatement(updateSysIdDescriptor, sqlQuery, false);
        }
        // Set parameter values
        prepStmt.setString(1, newSysId);
        prepStmt.setString(2, oldSysId);

        prepStmt.executeUpdate();
        prepStmt.clearParameters();
    }

    /**
     * Used by a target database to retreive DDL recovery or optimizer
     * bookmarks.
     * 
     * @param subName The name of the subscription
     * @param bookmarkType The type of bookmark to retrieve
     * @return TsBookmark The bookmark, or null if none was found
     * @throws SQLException if the operation fails
     */
    private TsBookmark selectDdlOrOptimizerBookmark(MetaDataSession targetDbSession, String subName, String bookmarkType) throws SQLException
    {
        String selectedBookmark = null;
        byte[] bookmarkInBytes = null;
        String selectedJournalId = null;

        // This statement is built, prepared and closed on every call instead of being cached. Only
        // the first returned row is read, so if several STATUSIDs exist for the type, whichever
        // comes first wins.
        String sqlFormat = "SELECT STATUSINFO, STATUSID FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? ";
        String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subName);
        Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
        String sqlQuery = MessageFormat.format(sqlFormat, arguments);

        CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

        // catalog or schema not allowed...
        if (! cachedDatabaseMetadata.supportsSchema() && ! cachedDatabaseMetadata.supportsCatalog())
        {
            sqlQuery = "SELECT STATUSINFO, STATUSID FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? ";
        }
        

        PreparedStatement statement = null;
        ResultSet rs = null;
        try
        {
            statement = targetDbSession.getDbConnection().prepareStatement(sqlQuery);
            statement.setString(1, subName);
            statement.setString(2, bookmarkType);
            
            rs = statement.executeQuery();

            if (!rs.next())
            {
                // Not found!
                return null;
            }
            selectedBookmark = rs.getString(1);
            selectedJournalId = rs.getString(2);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
        }
        
        // A row whose STATUSINFO is NULL is reported the same way as a missing row.
        if (selectedBookmark == null)
        {
            return null;
        }
        
        // The version id is written with Utils.bytesToHexString, so it must be read with
        // Utils.byteData. All other types go through BookmarkByteHandler, and mixing the two
        // decoders would give wrong bytes.
        if (bookmarkType.equals("DDLAPPLYVR"))
        {
        	//
            // The version id is stored as a hex string,
            // see insertDdlRecoveryBookmark
            //
           bookmarkInBytes = Utils.byteData(selectedBookmark);
        }
        else 
        {
        	bookmarkInBytes = BookmarkByteHandler.stringToBytes(selectedBookmark);
        }

        TsBookmark tsBookmark = new TsBookmark();
        tsBookmark.setSubscriptionName(subName);
        tsBookmark.setBookmarkType(bookmarkType);
        tsBookmark.setBookmark(bookmarkInBytes);
        tsBookmark.setJournalName(selectedJournalId);

        return tsBookmark;
    }

    public byte[] selectDdlRecoveryBookmark(MetaDataSession targetDbSession, String subName) throws SQLException
    {
        TsBookmark tsBookmark;

        // Returns null when there is no DDLAPPLYBM row for the subscription or its STATUSINFO is
        // NULL.
        tsBookmark = selectDdlOrOptimizerBookmark(targetDbSession, subName, "DDLAPPLYBM");

        if (tsBookmark == null)
        {
            return null;
        }
        else
        {
            return tsBookmark.getSourceBookmark();
        }
    }

    public byte[] selectDdlRecoveryVersionId(MetaDataSession targetDbSession, String subName) throws SQLException
    {
        TsBookmark tsBookmark;

        tsBookmark = selectDdlOrOptimizerBookmark(targetDbSession, subName, "DDLAPPLYVR");

        if (tsBookmark == null)
        {
            return null;
        }
        else
        {
            return tsBookmark.getSourceBookmark();
        }
    }

    public void insertDdlRecoveryBookmark(MetaDataSession targetDbSession,
                                          String subName,
                                          byte[] ddlRecoveryBookmark,
                                          VersionId ddlRecoveryVersionId)
        throws SQLException
    {
        // Both DDL rows use STATUSID "0". The version row is written only when a version id is
        // given, and neither row carries a UUID.
        insert(targetDbSession, subName, "DDLAPPLYBM", "0", BookmarkByteHandler.bytesToString(ddlRecoveryBookmark), null, null, null);
        if (ddlRecoveryVersionId != null)
        {
            insert(targetDbSession, subName, "DDLAPPLYVR", "0", Utils.bytesToHexString(ddlRecoveryVersionId.toBytes()), null, null, null);
        }
    }

    public void deleteDdlRecoveryBookmark(MetaDataSession targetDbSession,
                                          String subName)
        throws SQLException
    {
        delete(targetDbSession, subName, "DDLAPPLYBM", "0", null);
        delete(targetDbSession, subName, "DDLAPPLYVR", "0", null);
    }

    public void insertOptimizerBookmark(MetaDataSession targetDbSession, String subName, int applyThread, String journalId, byte[] bookmark) throws SQLException
    {
    	byte[] uuid = null;
    	
    	if (HAS_UUID)
    	{
    		// Each optimizer bookmark gets its own random UUID, which is the key the UUID form of
    		// delete matches on.
    		uuid = TsBookmark.convertUuidToBytes(UUID.randomUUID());
    	}

    	// Encoded with BookmarkByteHandler so that selectDdlOrOptimizerBookmark can decode it with
    	// stringToBytes.
    	String bookmarkHexString = BookmarkByteHandler.bytesToString(bookmark);
        String bmType = magicThreadStatusType(applyThread);

        insert(targetDbSession, subName, bmType, journalId, bookmarkHexString, null, null, uuid);
    }

    public TsBookmark selectOptimizerBookmarkForThread(MetaDataSession targetDbSession, String subName, int applyThread) throws SQLException
    {
        TsBookmark tsBookmark = null;
        // Returns null when this thread has no row or its STATUSINFO is NULL.
        tsBookmark = selectDdlOrOptimizerBookmark(targetDbSession, subName, BookmarkDM.magicThreadStatusType(applyThread));
        return tsBookmark;
    }

    /**
     * Delete all per-thread optimizer bookmarks of a subscription.
     */
    public void deleteOptimizerBookmarks(MetaDataSession targetDbSession, String subName) throws SQLException
    {

        String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subName);
        
        PreparedStatement aStatement = targetDbSession.findPreparedStatement(deleteOptimizerDescriptor);

        if (aStatement == null)
        {
        	// MessageFormat treats a doubled single quote as a literal quote, so the SQL reaches
        	// the database as STATUSTYPE LIKE 'THREAD%'. This matches every type built by
        	// magicThreadStatusType.
        	String sqlFormat = "DELETE FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE LIKE ''THREAD%''";
            Object[] arguments = new Object[] { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
            String sqlQuery = MessageFormat.format(sqlFormat, arguments);

            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

            // catalog or schema not allowed...
            if (! cachedDatabaseMetadata.supportsSchema() && ! cachedDatabaseMetadata.supportsCatalog())
            {
                sqlQuery = "DELETE FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE LIKE 'THREAD%'";
            }
            
            aStatement = targetDbSession.addDbPreparedStatement(deleteOptimizerDescriptor, sqlQuery, false);
        }
        aStatement.setString(1, subName);
        aStatement.executeUpdate();
        aStatement.clearParameters();
    }

    public String loadTruncateRecoveryBookmark(String subName, MetaDataSession databaseSession
    ) throws SQLException
    {
        String bookmark = null;
        String truncateBmType = "CLEARBM";
        String truncateBmId = "0";

        // The key pair CLEARBM / "0" must match the one used by insertTruncateRecoveryBookmark and
        // deleteTruncateRecoveryBookmark.
        bookmark = loadBookmark(subName, truncateBmType, truncateBmId, databaseSession);
        return bookmark;
    }

    private String loadBookmark(String subName, 
    		String statusType, String statusId, MetaDataSession databaseSession) throws SQLException
    {
        String bookmark = null;

        String sqlFormat = "SELECT STATUSINFO FROM {0}.TS_BOOKMARK WHERE " +
            "SRCSYSID = ? AND " +
            "STATUSTYPE = ? AND " +
            "STATUSID = ? ";
        // This query is qualified with the session schema alone. The subscription's target
        // database name is not used.
        Object[] arguments = new Object[] {  DbUtils.escape(databaseSession.getDbSchema()) };
        String sqlQuery = MessageFormat.format(sqlFormat, arguments);

        CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

        // catalog or schema not allowed...
        if (! cachedDatabaseMetadata.supportsSchema() && ! cachedDatabaseMetadata.supportsCatalog())
        {
            sqlQuery = "SELECT STATUSINFO FROM TS_BOOKMARK WHERE " +
            "SRCSYSID = ? AND " +
            "STATUSTYPE = ? AND " +
            "STATUSID = ? ";
        }
        
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
        {
            statement = databaseSession.getDbConnection().prepareStatement(sqlQuery);
            statement.setString(1, subName);
            statement.setString(2, statusType);
            statement.setString(3, statusId);
            
            rs = statement.executeQuery();

            // Returns null when no row exists. A NULL STATUSINFO is also returned as null, so
            // callers cannot tell the two apart.
            if (!rs.next())
            {
                // Not found!
                return null;
            }
            bookmark = rs.getString(1);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
        }
        
        return bookmark;
    }

    public void insertTruncateRecoveryBookmark(
            String subName,  String truncateTableName, MetaDataSession databaseSession) throws SQLException
    {
        // The truncated table's name is stored as the bookmark value, with no internal fields or
        // UUID.
        insert(databaseSession,subName, "CLEARBM", "0", truncateTableName, null, null, null);
    }

    public void deleteTruncateRecoveryBookmark(String subName, MetaDataSession databaseSession)
        throws SQLException
    {
        delete(databaseSession, subName, "CLEARBM", "0", null);
    }
}
