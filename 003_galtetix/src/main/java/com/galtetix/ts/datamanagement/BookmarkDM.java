package com.galtetix.ts.datamanagement;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.eventlog.EventAgentType;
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
 * Data Manager for table TS_BOOKMARK.
 *
 */
public class BookmarkDM
{

	/**
	 * The name of the PreparedStatement to delete a bookmark.
	 */
	private static final String deleteDescriptor="BookmarkDelete";

	/**
	 * The name of the PreparedStatement to delete a bookmark by its key when UUIDs are in use.
	 */
	private static final String deleteByKeyDescriptor="BookmarkDeleteByKey";

	/**
	 * The name of the PreparedStatement to delete all bookmarks for a sub.
	 */
	private static final String deleteAllDescriptor="BookmarkDeleteAll";

	/**
	 * The name of the PreparedStatement to delete Enhanced Optimizer bookmarks.
	 */
	private static final String deleteOptimizerDescriptor="BookmarkDeleteOptimizer";

	/**
	 * The name of the PreparedStatement to update a bookmark.
	 */
	private static final String updateDescriptor="BookmarkUpdate";

	/**
	 * The name of the PreparedStatement to rename the source system id of all bookmarks.
	 */
	private static final String updateSysIdDescriptor="BookmarkUpdateSysId";

	/**
	 * The name of the PreparedStatement to insert a bookmark.
	 */
	private static final String insertDescriptor="BookmarkInsert";

	/**
	 * The name of the PreparedStatement to select a bookmark.
	 */
	private static final String selectDescriptor="BookmarkSelectSpecificBookmark";

	/**
	 * The name of the PreparedStatement to select all bookmarks for DataStage.
	 */
	private static final String SelectAllBookmarksForSubDescriptor="BookmarkSelectAllBookmarksForSub";

	/** Indicates whether the target DB supports Querytimeout. **/
	private static final boolean isQueryTimeOutSupported = TsEnvironment.getEnvironment().isQueryTimeOutSupported();

	/**
	 * Placeholder bookmark value written for a REFRESH in progress.
	 */
	private static final String DUMMY_REFRESH_BOOKMARK = "-1";
	
	/**
	 * Decided once when the class loads. It picks the SQL shape of every cached statement and
	 * whether a UUID parameter is bound, so it must not change while statements are cached.
	 */
	private static final boolean HAS_UUID;
	static
	{
		HAS_UUID = (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsMssql);
	}

	/**
	 * Select a bookmark from the database.
	 *
	 * @param subscriptionName
	 * @param bookmarkType
	 * @return The TsBookmark retrieved from the database (or created).
	 * @throws SQLException
	 */
	public TsBookmark selectBookmark(String targetDbName, MetaDataSession targetDbSession, String subscriptionName, String bookmarkType, String journalId) throws SQLException
	{
		// JDBC reads 0 as no time limit. It is still applied, so it clears any timeout an earlier
		// call left on the shared cached statement.
		final int queryTimeoutUnlimited = 0;
		return selectBookmark(targetDbName, targetDbSession, subscriptionName, bookmarkType, journalId, queryTimeoutUnlimited);
	}
	
	public TsBookmark selectBookmark(String targetDbName, MetaDataSession targetDbSession, String subscriptionName, String bookmarkType, String journalId, int queryTimeoutSeconds)
	throws SQLException
	{
		// The SQL, including the escaped schema and the UUID choice, is built only when the
		// session has no statement under this name yet. Later calls reuse it, whatever
		// targetDbName they pass.
		PreparedStatement aStatement=targetDbSession.findPreparedStatement(selectDescriptor);
		TsBookmark tsBookmark=new TsBookmark();

		if (aStatement==null)
		{
			String sqlFormat;
			if (HAS_UUID)
			{
				sqlFormat=
				      "SELECT STATUSINFO, UUID FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
			}
			else
			{
				sqlFormat=
	                      "SELECT STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
			}
				   
			// Fills the {0} placeholder with the escaped schema that qualifies TS_BOOKMARK.
			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			//  Conditional implementation if schema is not supported by the DB.
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			// When the database has neither schemas nor catalogs, the table name is used
			// unqualified.
			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery =
				    "SELECT STATUSINFO FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
			}

			aStatement=targetDbSession.addDbPreparedStatement(
				selectDescriptor,
				sqlQuery,
				false
				);
		}

		if (aStatement != null)
		{
			if (isQueryTimeOutSupported && isQueryTimeoutEnabled(queryTimeoutSeconds)) {
				aStatement.setQueryTimeout(queryTimeoutSeconds);
			} 
			
			aStatement.setString(1, subscriptionName);
			aStatement.setString(2, bookmarkType);
			aStatement.setString(3, journalId);

			ResultSet rs=aStatement.executeQuery();

			// No row found: an empty bookmark with isInDB left unset. With HAS_UUID it gets a new
			// random UUID, so a later insert carries a fresh key.
			if (!rs.next())
			{
				tsBookmark.setBookmark(new byte[0]);

				tsBookmark.setSubscriptionName(subscriptionName);
				tsBookmark.setBookmarkType(bookmarkType);
				tsBookmark.setJournalName(journalId);
				if (HAS_UUID)
				{
					tsBookmark.setUuid(UUID.randomUUID());
				}
			}
			else
			{
				String bookmark=rs.getString(1);

				// A null STATUSINFO becomes an empty bookmark, but the row still counts as
				// present.
				if (bookmark==null)
				{
					tsBookmark.setBookmark(new byte[0]);
				}
				else
				{
					tsBookmark.setBookmark(bookmark);
				}

				tsBookmark.setSubscriptionName(subscriptionName);
				tsBookmark.setBookmarkType(bookmarkType);
				tsBookmark.setJournalName(journalId);
				if (HAS_UUID)
				{
					tsBookmark.setUuid(rs.getBytes(2));
				}
				tsBookmark.setInDB(true);
			}
			
			// Only the result set is closed; the statement stays cached in the session. Clearing
			// the parameters keeps stale values out of the next call.
			rs.close();
			aStatement.clearParameters();
		}

		return tsBookmark;
	}

	/**
	 * @return true if the queryTimeoutSeconds is not -1.
	 */
	private boolean isQueryTimeoutEnabled(int queryTimeoutSeconds) {
		// Only -1 skips setQueryTimeout, so the cached statement keeps its previous timeout. Any
		// other negative value reaches JDBC, which rejects it with an SQLException.
		return queryTimeoutSeconds != -1;
	}
	
	/**
	 * Select the string form of all bookmarks of a subscription into one string.
	 * Used for DataStage/QualityStage.
	 *
	 * @param subscriptionName
	 * @return The bookmarks joined with ";", or an empty string if none.
	 * @throws SQLException
	 */
	public String getBookmarkStringForDataStage(String targetDbName, MetaDataSession targetDbSession, String subscriptionName) throws SQLException
	{
		// The result joins type;journal;info for each row with ";". For example, rows (A,J1,X) and
		// (B,J2,Y) give "A;J1;X;B;J2;Y". The result is "" when no row qualifies.
		String bookmarks="";

		PreparedStatement aStatement=targetDbSession.findPreparedStatement(SelectAllBookmarksForSubDescriptor);

		if (aStatement==null)
		{
			String sqlFormat=
				"SELECT STATUSTYPE, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ?";

			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			aStatement=targetDbSession.addDbPreparedStatement(
				SelectAllBookmarksForSubDescriptor,
				sqlQuery,
				false
				);
		}

		if (aStatement!=null)
		{
			aStatement.setString(1, subscriptionName);

			ResultSet rs=aStatement.executeQuery();

			boolean firstRow=true;

			while (rs.next())
			{
				String statusType=rs.getString(1);
				String journalID=rs.getString(2);
				String bookmark=rs.getString(3);

				// Rows with a null STATUSINFO are skipped and add no separator.
				if (bookmark!=null)
				{
					if (firstRow)
					{
						firstRow=false;
					}
					else
					{
						bookmarks+=";";
					}

					bookmarks+=statusType+";"+journalID+";"+bookmark;
				}
			}

			rs.close();
			aStatement.clearParameters();
		}

		return bookmarks;
	}

	/**
	 * The magic string that indicates the threads.
	 *
	 * @param applyThread A thread number
	 */
	private static String magicThreadStatusType(int applyThread)
	{
		// Builds the status type for one apply thread; for example, thread 3 gives "THREAD:3".
		return "THREAD"+":"+applyThread;
	}

	/**
	 * Write a bookmark into the database.
	 *
	 * @param tsBookmark The TsBookmark to write.
	 * @throws SQLException
	 */
	public void writeBookmark(MetaDataSession targetDbSession, TsBookmark tsBookmark) throws SQLException
	{
		String subName=tsBookmark.getSubscriptionName();
		String journal=tsBookmark.getJournalName();
		byte[] uuid=tsBookmark.getUuid();
		String bookmark=tsBookmark.getBookmarkAsHexString();
		String internal1=tsBookmark.getInternal1();  // may be null or bytes
		String internal2=tsBookmark.getInternal2AsHexString();  // may be null or bytes
		String bmType = tsBookmark.getBookmarkType();
		if (Trace.isOn()) { Trace.trace("Writing bookmark to Point Base for subscription: " + subName + " journal: " + journal + " bookmark: " + bookmark + " and my setInDb is...:" + tsBookmark.isInDB()); }

		int product = TransformationServerProduct.getProduct();

		// Product 10 never takes this direct insert, even when isInDB is false. It always goes
		// through the switch, which reads the row first.
		if (!tsBookmark.isInDB() && product != TransformationServerProduct.TSDS)
		{
			insert(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2, uuid);
		}
		else
		{
			switch(product)
			{
				// These products replace the row by delete then insert. With HAS_UUID the delete
				// matches on the bookmark's UUID alone, so the UUID must be the one stored in the
				// row.
				case TransformationServerProduct.TSUDB:
				case TransformationServerProduct.TSMSSQL:
				case TransformationServerProduct.TSORACLE_TRIGGER:
				case TransformationServerProduct.TSSYBASE:
				case TransformationServerProduct.TSORACLE_REDO:
				case TransformationServerProduct.TSINFORMIX:
					delete(targetDbSession, subName, bmType, journal, uuid);
					insert(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2, uuid);
					break;
				// A plain UPDATE changes nothing if the row is absent, so these products rely on
				// isInDB being accurate.
				case TransformationServerProduct.TSPB:
				case TransformationServerProduct.TSTERADATA:
				case TransformationServerProduct.TSES:
				case TransformationServerProduct.NetezzaCDC:
				case TransformationServerProduct.TSSQL92:
				case TransformationServerProduct.NetezzaDR:
					update(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2);
					break;
				// The isInDB flag is not relied on here. The row is read again so that insert or
				// update matches the real table.
				case TransformationServerProduct.TSDS:
				case TransformationServerProduct.TSKAFKA:
				{
					// Check whether the row exists to choose between insert and update.
					TsBookmark tmpTsBookmark = null;

					String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subName);

					tmpTsBookmark=selectBookmark(targetDbName, targetDbSession, subName, bmType, journal);

					if (!tmpTsBookmark.isInDB())
					{
						if (tsBookmark.isInDB())
						{
							// The caller believed the row existed, but it is gone. It is inserted
							// anyway and the mismatch is traced.
							Trace.traceAlways("Inserting a bookmark though isInDB was set.  Unexpected.: "+subName+" / "+journal);
						}

						insert(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2, uuid);
					}
					else
					{
						update(targetDbSession, subName, bmType, journal, bookmark, internal1, internal2);
					}

					break;
				}
				default:
					// Any product code not listed above is treated as impossible.
					throw new AssertionError();
			}
		}
	}

	/**
	 * Write a DataStage bookmark into the database.
	 *
	 * @param srcID
	 * @param statusType
	 * @param statusID
	 * @param statusInfo
	 * @throws SQLException
	 */
	public void writeDsBookmark(MetaDataSession targetDbSession, String srcID, String statusType, String statusID, String statusInfo) throws SQLException
	{
		// Fails unless the product is DataStage.
		Necessity.necessity(TransformationServerProduct.isDataStage(), EventAgentType.TARGET);

		TsBookmark tmpTsBookmark=null;
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcID);
		tmpTsBookmark=selectBookmark(targetDbName, targetDbSession, srcID, statusType, statusID);

		if (!tmpTsBookmark.isInDB())
		{
			Trace.traceAlways("Inserting a bookmark into Point Base : "+srcID+" / "+statusID);

			// DataStage rows carry no UUID and no internal values.
			insert(targetDbSession, srcID, statusType, statusID, statusInfo, null, null, null);
		}
		else
		{
			update(targetDbSession, srcID, statusType, statusID, statusInfo, null, null);
		}
	}

	/**
	 * Write a bookmark that specifies REFRESH in progress.
	 *
	 * @param subName
	 * @throws SQLException
	 */
	public void writeRefreshBookmark(MetaDataSession targetDbSession, String subName) throws  SQLException
	{
		int product = TransformationServerProduct.getProduct();

		switch(product)
		{
			case TransformationServerProduct.TSUDB:
			case TransformationServerProduct.TSMSSQL:
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSORACLE_REDO:
			case TransformationServerProduct.TSINFORMIX:
			{
				byte[] uuid = null;
				if (HAS_UUID)
				{
					// The TsBookmark is used only to turn the random UUID into bytes.
					TsBookmark bookmark = new TsBookmark();
					bookmark.setUuid(UUID.randomUUID());
					uuid = bookmark.getUuid();
				}
				// The row is inserted and deleted straight away, so when both succeed no REFRESH
				// row remains. With HAS_UUID, the fresh UUID makes the delete hit only the row
				// just inserted.
				insert(targetDbSession, subName, "REFRESH", "REFRESH", DUMMY_REFRESH_BOOKMARK, null, null, uuid);
				delete(targetDbSession, subName, "REFRESH", "REFRESH", uuid);
				break;
			}
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.NetezzaCDC:
			case TransformationServerProduct.TSSQL92:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
			{
				// An UPDATE with no existing REFRESH row for the subscription affects zero rows
				// and writes nothing.
				update(targetDbSession, subName, "REFRESH", "REFRESH", DUMMY_REFRESH_BOOKMARK, null, null);
				break;
			}
			default:
				throw new AssertionError();
		}
	}

	/**
	 * Delete ALL bookmarks from the database for a particular subscription name.
	 *
	 * @param srcSysID
	 * @throws SQLException
	 */
	public void delete(MetaDataSession targetDbSession, String srcSysID) throws SQLException
	{
		PreparedStatement aStatement=targetDbSession.findPreparedStatement(deleteAllDescriptor);
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcSysID);
		if (aStatement==null)
		{
			String sqlFormat="DELETE FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ?";
			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			aStatement=targetDbSession.addDbPreparedStatement(
				deleteAllDescriptor,
				sqlQuery,
				false
				);
		}

		aStatement.setString(1, srcSysID);

		aStatement.executeUpdate();

		aStatement.clearParameters();
	}

	/**
	 * Delete a bookmark from the database.
	 *
	 * @param srcSysID
	 * @param statusType
	 * @param statusID
	 * @param uuid
	 * @throws SQLException
	 */
	private void  delete(MetaDataSession targetDbSession, String srcSysID, String statusType, String statusID, byte[] uuid) throws SQLException
	{
		// Rows written without a UUID can only be matched by their key.
		boolean byUuid = HAS_UUID && uuid != null;
		String descriptor = (HAS_UUID && !byUuid) ? deleteByKeyDescriptor : deleteDescriptor;
		PreparedStatement aStatement=targetDbSession.findPreparedStatement(descriptor);
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcSysID);

		if (aStatement==null)
		{
			String sqlFormat;
			if (byUuid)
			{
				// With UUID the match uses only the UUID, so srcSysID, statusType and statusID are
				// not bound.
				sqlFormat = "DELETE FROM {0}.TS_BOOKMARK WHERE UUID = ?";
			}
			else
			{
				sqlFormat = 
					"DELETE FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?";
			}
			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			//  Conditional implementation if schema is not supported by the DB.
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery =
					"DELETE FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?";
			}

			aStatement=targetDbSession.addDbPreparedStatement(
				descriptor,
				sqlQuery,
				false
				);
		}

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
	 * Insert a bookmark into the database.
	 *
	 * @param srcID
	 * @param statusType
	 * @param statusID
	 * @param statusInfo
	 * @throws SQLException
	 */
	private void  insert(MetaDataSession targetDbSession, String srcID, String statusType, String statusID, String statusInfo, String internal1, String internal2, byte[] uuid) throws SQLException
	{
		PreparedStatement aStatement=targetDbSession.findPreparedStatement(insertDescriptor);
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcID);

		if (aStatement==null)
		{
			String sqlFormat;
			if (HAS_UUID)
			{
				sqlFormat = 
					"INSERT INTO {0}.TS_BOOKMARK ( SRCSYSID, STATUSTYPE, STATUSID, STATUSINFO, INTERNAL1, INTERNAL2, UUID) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
			}
			else
			{
				sqlFormat = 
					"INSERT INTO {0}.TS_BOOKMARK ( SRCSYSID, STATUSTYPE, STATUSID, STATUSINFO, INTERNAL1, INTERNAL2 ) VALUES ( ?, ?, ?, ?, ?, ? )";
			}
			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };

			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			//  Conditional implementation if schema is not supported by the DB.
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery =
					"INSERT INTO TS_BOOKMARK ( SRCSYSID, STATUSTYPE, STATUSID, STATUSINFO, INTERNAL1, INTERNAL2 ) VALUES ( ?, ?, ?, ?, ?, ? )";
			}

			aStatement=targetDbSession.addDbPreparedStatement(
				insertDescriptor,
				sqlQuery,
				false
				);
		}

		aStatement.setString(1, srcID);
		aStatement.setString(2, statusType);
		aStatement.setString(3, statusID);
		aStatement.setString(4, statusInfo);
		aStatement.setString(5, internal1);
		aStatement.setString(6, internal2);
		// The UUID is the seventh parameter only in the UUID form of the statement. Binding must
		// follow the same HAS_UUID test as the SQL built above.
		if (HAS_UUID) { aStatement.setBytes(7, uuid); };
		aStatement.executeUpdate();

		aStatement.clearParameters();
	}

	/**
	 * Update a bookmark in the database.
	 *
	 * @param srcID
	 * @param statusType
	 * @param statusID
	 * @param statusInfo
	 * @throws SQLException
	 */
	private void  update(MetaDataSession targetDbSession, String srcID, String statusType, String statusID, String statusInfo, String internal1, String internal2) throws SQLException
	{
		PreparedStatement aStatement=targetDbSession.findPreparedStatement(updateDescriptor);
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(srcID);
		
		if (aStatement==null)
		{
			String sqlFormat=
				"UPDATE {0}.TS_BOOKMARK SET STATUSINFO = ?, INTERNAL1 = ?, " +
				"INTERNAL2 = ? WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?";

			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			//  Conditional implementation if schema is not supported by the DB.
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery =
					"UPDATE TS_BOOKMARK SET STATUSINFO = ?, INTERNAL1 = ?, INTERNAL2 = ? WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ?";
			}

			aStatement=targetDbSession.addDbPreparedStatement(
				updateDescriptor,
				sqlQuery,
				false
				);
		}

		// Binding order follows the SQL: SET values first, then the WHERE key.
		aStatement.setString(1, statusInfo);
		aStatement.setString(2, internal1);
		aStatement.setString(3, internal2);

		aStatement.setString(4, srcID);
		aStatement.setString(5, statusType);
		aStatement.setString(6, statusID);

		aStatement.executeUpdate();

		aStatement.clearParameters();
	}

	/**
	 * Renames the source system id of all bookmarks from the old sub name
	 * to the new sub name.
	 *
	 * @param oldSysId
	 * @param newSysId
	 * @throws SQLException
	 */
	public void updateSysId(MetaDataSession targetDbSession, String oldSysId, String newSysId) throws SQLException
	{
		// The database name is looked up under the old name, before the rename takes effect.
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(oldSysId);
		
		PreparedStatement prepStmt = targetDbSession.findPreparedStatement(updateSysIdDescriptor);
		if (prepStmt == null)
		{
			String sqlFormat="UPDATE {0}.TS_BOOKMARK SET SRCSYSID = ? WHERE SRCSYSID = ?";
			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery = MessageFormat.format(sqlFormat, arguments);

			//  Conditional implementation if schema is not supported by the DB.
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery =
					"UPDATE TS_BOOKMARK SET SRCSYSID = ? WHERE SRCSYSID = ?";
			}

			prepStmt = targetDbSession.addDbPreparedStatement(updateSysIdDescriptor, sqlQuery, false);
		}

		prepStmt.setString(1, newSysId);
		prepStmt.setString(2, oldSysId);

		prepStmt.executeUpdate();

		prepStmt.clearParameters();
	}

	/**
	 * Returns the first matching row's info and journal, or null when there is no row or
	 * STATUSINFO is null. This statement is prepared on every call and is not cached.
	 */
	private TsBookmark selectDdlOrOptimizerBookmark(MetaDataSession targetDbSession, String subName, String statusType) throws SQLException
	{
		String selectedBookmark = null;
		byte[] bookmarkInBytes = null;
		String selectedJournalId = null;
		String sqlFormat =
			"SELECT STATUSINFO, STATUSID FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? ";

			String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subName);
			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			//  Conditional implementation if schema is not supported by the DB.
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery =
					"SELECT STATUSINFO, STATUSID FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? ";
			}

			PreparedStatement statement = targetDbSession.getDbConnection().prepareStatement(sqlQuery);

		try
		{
			statement.setString(1, subName);
			statement.setString(2, statusType);
			ResultSet rs = statement.executeQuery();
			if (!rs.next())
			{
				// The finally block still closes the statement on this early return; closing it
				// also closes its result set.
				return null;
			}
			selectedBookmark = rs.getString(1);
			selectedJournalId = rs.getString(2);
		}
		finally
		{
			DbUtils.closeStatement(statement);
		}
		if (selectedBookmark == null)
		{
			return null;
		}

		// The decoding must mirror how each type was written. Version ids are stored as plain hex
		// through Utils.bytesToHexString, while other types go through
		// BookmarkByteHandler.bytesToString.
		if (statusType == "DDLAPPLYVR")
		{
			bookmarkInBytes = Utils.byteData(selectedBookmark);
		}
		else
		{
		bookmarkInBytes = BookmarkByteHandler.stringToBytes(selectedBookmark);
		}

		TsBookmark tsBookmark = new TsBookmark();
		tsBookmark.setSubscriptionName(subName);
		tsBookmark.setBookmarkType(statusType);
		tsBookmark.setBookmark(bookmarkInBytes);
		tsBookmark.setJournalName(selectedJournalId);
		return tsBookmark;
	}

	/**
	 * Selects the bookmark from this table.
	 * @see #insertDdlRecoveryBookmark
	 * @param subName
	 * @return The bookmark, or null if not found.
	 * @throws SQLException
	 */
	public byte[] selectDdlRecoveryBookmark(MetaDataSession targetDbSession, String subName) throws SQLException
	{
		TsBookmark tsBookmark = selectDdlOrOptimizerBookmark(targetDbSession, subName, "DDLAPPLYBM");
		if (tsBookmark == null)
		{
			return null;
		}
		return tsBookmark.getSourceBookmark();
	}

	/**
	 * Selects the version Id used for DDL processing.
	 * @param subName
	 * @return The version, or null if not found.
	 * @throws SQLException
	 */
	public byte[] selectDdlRecoveryVersionId(MetaDataSession targetDbSession, String subName) throws SQLException
	{
		TsBookmark tsBookmark = selectDdlOrOptimizerBookmark(targetDbSession, subName, "DDLAPPLYVR");
		if (tsBookmark == null)
		{
			return null;
		}
		return tsBookmark.getSourceBookmark();
	}

	/**
	 * Inserts a bookmark and version id into this table for use when performing DDL processing.
	 * @param subName
	 * @param ddlRecoveryBookmark
	 * @param ddlRecoveryVersionId
	 * @throws SQLException
	 */
	public void insertDdlRecoveryBookmark(MetaDataSession targetDbSession, String subName, byte[] ddlRecoveryBookmark, VersionId ddlRecoveryVersionId) throws SQLException
	{
		String bookmark = null;

		// Status id "0" gives at most one DDL bookmark key per subscription.
		bookmark = BookmarkByteHandler.bytesToString(ddlRecoveryBookmark);
		insert(targetDbSession, subName, "DDLAPPLYBM", "0", bookmark, null, null, null);

		// With no version id, no DDLAPPLYVR row is written, and selectDdlRecoveryVersionId later
		// returns null.
		if (ddlRecoveryVersionId != null)
		{
			bookmark = Utils.bytesToHexString(ddlRecoveryVersionId.toBytes());
			insert(targetDbSession, subName, "DDLAPPLYVR", "0", bookmark, null, null, null);
		}
	}

	/**
	 * Deletes all DDL processing bookmarks and version ids from this table.
	 * @param targetDbSession
	 * @param subName
	 * @throws SQLException
	 */
	public void deleteDdlRecoveryBookmark(MetaDataSession targetDbSession, String subName) throws SQLException
	{
		// Both deletes run even when no version-id row was written; deleting a missing row affects
		// nothing.
		delete(targetDbSession, subName, "DDLAPPLYBM", "0", null);
		delete(targetDbSession, subName, "DDLAPPLYVR", "0", null);
	}

	/**
	 * Inserts an Enhanced Optimizer bookmark into this table.
	 * @param subName
	 * @param applyThread
	 * @param journalId
	 * @param bookmark
	 * @throws SQLException
	 */
	public void insertOptimizerBookmark(MetaDataSession targetDbSession, String subName, int applyThread, String journalId, byte[] bookmark) throws SQLException
	{
		byte[] uuid = null;
		if (HAS_UUID)
		{
			// Each optimizer row gets its own random UUID.
			uuid = TsBookmark.convertUuidToBytes(UUID.randomUUID());
		}
		String bookmarkHexString = BookmarkByteHandler.bytesToString(bookmark);
		String bmType = magicThreadStatusType(applyThread);
		insert(targetDbSession, subName, bmType, journalId, bookmarkHexString, null, null, uuid);
	}

	/**
	 * Gets an Enhanced Optimizer bookmark from this table.
	 * @param subName
	 * @param applyThread
	 * @throws SQLException
	 */
	public TsBookmark selectOptimizerBookmarkForThread(MetaDataSession targetDbSession, String subName, int applyThread) throws SQLException
	{
		return selectDdlOrOptimizerBookmark(targetDbSession, subName, magicThreadStatusType(applyThread));
	}

	/**
	 * Deletes all Enhanced Optimizer bookmarks from this table.
	 * @param targetDbSession
	 * @param subName
	 * @throws SQLException
	 */
	public void deleteOptimizerBookmarks(MetaDataSession targetDbSession, String subName) throws SQLException
	{
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subName);
		PreparedStatement aStatement=targetDbSession.findPreparedStatement(deleteOptimizerDescriptor);

		if (aStatement==null)
		{
			// The quotes are doubled because MessageFormat treats a single quote as an escape.
			// After formatting, the SQL reads 'THREAD%', which matches every type built by
			// magicThreadStatusType.
			String sqlFormat = 
				"DELETE FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE LIKE ''THREAD%''";
			Object arguments[] = { DbUtils.escape(targetDbSession.getDbSchema(), targetDbName) };
			String sqlQuery=MessageFormat.format(sqlFormat, arguments);

			//  Conditional implementation if schema is not supported by the DB.
			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
			{
				sqlQuery =
					"DELETE FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE LIKE ''THREAD%''";
			}

			aStatement=targetDbSession.addDbPreparedStatement(
				deleteOptimizerDescriptor,
				sqlQuery,
				false
				);
		}

		aStatement.setString(1, subName);
		aStatement.executeUpdate();

		aStatement.clearParameters();
	}

	/**
	 * Selects the truncate bookmark from the bookmark table.
	 * @see #insertTruncateRecoveryBookmark
	 * @param subName
	 * @param databaseSession
	 * @return The bookmark, or null if not found.
	 * @throws SQLException
	 */
	public String loadTruncateRecoveryBookmark(String subName, MetaDataSession databaseSession) throws SQLException
	{
		// The truncate bookmark is the table name stored in STATUSINFO under type CLEARBM with
		// status id "0". It is null when absent.
		return loadBookmark(subName, "CLEARBM", "0", databaseSession);
	}

	private String loadBookmark(String subName, String statusType, String statusId, MetaDataSession databaseSession) throws SQLException
	{
		String sqlFormat =
			"SELECT STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
		Object arguments[] = { DbUtils.escape(databaseSession.getDbSchema()) };
		String sqlQuery=MessageFormat.format(sqlFormat, arguments);

		//  Conditional implementation if schema is not supported by the DB.
		CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

		if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
		{
			sqlQuery =
				"SELECT STATUSINFO FROM TS_BOOKMARK WHERE SRCSYSID = ? AND STATUSTYPE = ? AND STATUSID = ? ";
		}

		PreparedStatement statement = databaseSession.getDbConnection().prepareStatement(sqlQuery);

		try
		{
			statement.setString(1, subName);
			statement.setString(2, statusType);
			statement.setString(3, statusId);
			ResultSet rs = statement.executeQuery();
			if (!rs.next())
			{
				return null;
			}
			return rs.getString(1);
		}
		finally
		{
			DbUtils.closeStatement(statement);
		}
	}

	/**
	 * Inserts the truncate bookmark into the bookmark table.
	 * @param subName
	 * @param truncateTableName
	 * @param databaseSession
	 * @throws SQLException
	 */
	public void insertTruncateRecoveryBookmark(String subName, String truncateTableName, MetaDataSession databaseSession) throws SQLException
	{
		// Stores the table name as the bookmark value; internal columns and UUID are left null.
		insert(databaseSession, subName, "CLEARBM","0", truncateTableName, null, null, null);
	}

	/**
	 * Deletes all truncate bookmarks from the bookmark table.
	 * @param subName
	 * @param databaseSession
	 * @throws SQLException
	 */
	public void deleteTruncateRecoveryBookmark(String subName, MetaDataSession databaseSession) throws SQLException
	{
		delete(databaseSession, subName, "CLEARBM", "0", null);
	}
}
