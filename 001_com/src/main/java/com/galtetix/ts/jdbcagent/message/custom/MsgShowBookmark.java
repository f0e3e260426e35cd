/*
 * Answers a request for the bookmarks stored for one subscription, reading them from the
 * TS_BOOKMARK table of that subscription's target database and replying with one BookmarkInfo per
 * row in a Response. Request carries only the subscription id, and getHandler returns a new
 * Handler, which keeps the request in a field while handling it. Each row becomes a BookmarkInfo
 * holding the stored hex text, its decoded bytes and a localized readable form. When no row
 * exists, the handler raises an AgentException that tells a known subscription apart from an
 * unknown id. getErrorReplyMessage builds the failure form of the Response.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgShowBookmark extends CustomMessage {
	/**
	 * Used instead of the schema-qualified query when the database supports neither schemas nor
	 * catalogs; the one bind parameter is the subscription id, and ORDER BY STATUSID fixes the
	 * order of the reply list.
	 */
	private static final String SELECT_BMRKS_PUBID_NO_SCHEMA = "SELECT STATUSTYPE, STATUSID, STATUSINFO FROM TS_BOOKMARK WHERE SRCSYSID=? ORDER BY STATUSID";
	/**
	 * MessageFormat pattern in which {0} is replaced by the escaped schema of the target database,
	 * so the table is read from that schema.
	 */
	private static final String SELECT_BMRKS_PUBID = "SELECT STATUSTYPE, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID=? ORDER BY STATUSID";

	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * Matched against SRCSYSID in the query and also used to look up the subscription's target
		 * database connection.
		 */
		private String subscriptionID;

		public Request() {
		}

		public void setSubscriptionID(String src) {
			subscriptionID = src;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}

	/**
	 * One bookmark row as sent back to the caller; the handler fills every field, and the raw
	 * bytes are decoded from the same text stored in hexEncodedBookmark.
	 */
	public static class BookmarkInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private byte[] rawBookmark;
		private String hexEncodedBookmark;
		/**
		 * Localized text; when parsing fails, or the product has no source support, it holds a
		 * format-error message that embeds the hex text instead.
		 */
		private String humanReadableBookmark;
		/**
		 * Filled from the STATUSID column, the second selected column.
		 */
		private String journal;
		/**
		 * Filled from the STATUSTYPE column, the first selected column.
		 */
		private String bookmarkType;

		public BookmarkInfo() {
		}

		public String getJournal() {
			return journal;
		}

		public void setJournal(String journal) {
			this.journal = journal;
		}

		public byte[] getRawBookmark() {
			return rawBookmark;
		}

		public void setRawBookmark(byte[] rawBookmark) {
			this.rawBookmark = rawBookmark;
		}

		public String getHexEncodedBookmark() {
			return hexEncodedBookmark;
		}

		public void setHexEncodedBookmark(String hexEncodedBookmark) {
			this.hexEncodedBookmark = hexEncodedBookmark;
		}

		public String getHumanReadableBookmark() {
			return humanReadableBookmark;
		}

		public void setHumanReadableBookmark(String humanReadableBookmark) {
			this.humanReadableBookmark = humanReadableBookmark;
		}

		public String getBookmarkType() {
			return bookmarkType;
		}

		public void setBookmarkType(String bookmarkType) {
			this.bookmarkType = bookmarkType;
		}
	}

	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean success;
		/**
		 * Starts as an empty list so the handler can append rows through getSourceIdBookmarks,
		 * which returns this same list.
		 */
		private List<BookmarkInfo> sourceIdBookmarks = new ArrayList<BookmarkInfo>();
		private String error;

		public Response() {
		}

		/**
		 * Determines if the request was processed successfully.
		 * 
		 * @return true if the request was processed successfully, false otherwise.
		 */
		public boolean isSuccessful() {
			return success;
		}

		/**
		 * Called to set whether or not the request was successful.
		 * 
		 * @param success
		 *            was the request successful.
		 */
		void setSuccess(boolean success) {
			this.success = success;
		}

		/**
		 * Returns the bookmarks of the source, ordered by status id.
		 */
		public List<BookmarkInfo> getSourceIdBookmarks() {
			return sourceIdBookmarks;
		}

		/**
		 * Returns the same flag as isSuccessful.
		 */
		public boolean isSuccess() {
			return success;
		}

		public void setError(String error) {
			this.error = error;
		}

		public String getError() {
			return error;
		}
	}

	public static class Handler extends CustomMessageHandler {

		/**
		 * Assigned from the incoming object at the start of handleRequest.
		 */
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
				throws AgentException {
			agentExecutive.ensureLoggedIn();
			request = (Request) requestObj;
			Response response = new Response();
			response.setSuccess(true);
			agentExecutive.ensureLoggedIn();

			String subscriptionID = request.subscriptionID;
			CustomerDatabaseParams params = agentExecutive.getTgtDbConnectionForSubscription(subscriptionID)
					.getCustomerDatabaseParams();
			String schema = params.getSchema();
			String dbName = params.getName();

			// A schema cannot be a bind parameter, so it is escaped by DbUtils and formatted into
			// the SQL text, while the subscription id stays a bind parameter.
			Object[] arguments = { DbUtils.escape(schema, dbName) };
			String sqlQuery = MessageFormat.format(SELECT_BMRKS_PUBID, arguments);

			CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
			// The unqualified query is used only when both schema and catalog support are absent;
			// if either is supported, the schema-qualified query stays.
			if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog()) {
				sqlQuery = SELECT_BMRKS_PUBID_NO_SCHEMA;
			}

			// The connection comes from the same subscription lookup as the parameters above, so
			// the query runs against that subscription's target database.
			Connection dbConnection = agentExecutive.getTgtDbConnectionForSubscription(subscriptionID).getConnection();
			ResultSet resultSet = null;
			PreparedStatement pstmt = null;
			try {
				pstmt = dbConnection.prepareStatement(sqlQuery);
				pstmt.setObject(1, subscriptionID);
				resultSet = pstmt.executeQuery();
				// The first next() both tests for an empty result and moves to the first row,
				// which is why the rows below are read with do-while rather than while.
				if (!resultSet.next()) {
					if (pstmt != null) {
						pstmt.close();
					}

					if (resultSet != null) {
						resultSet.close();
					}

					// Check if subscription exists
					TsSources sub = agentExecutive.getMetadataModel().getTsSourcesModel().queryBySrcSysId(subscriptionID);
					if (sub != null) {
						throw new AgentException(ResourceKey.MsgLogHealthCheck_subscriptionNotMirrored,
								new Object[] { subscriptionID });
					} else {
						// SRCSYSID does not exist
						throw new AgentException(ResourceKey.MsgLogHealthCheck_subscriptionNotFound,
								new Object[] { subscriptionID });
					}
				} else {
					do {
						String bookmarkType = resultSet.getString(1);
						String journal = resultSet.getString(2);
						String bookmark = resultSet.getString(3);
						BookmarkInfo bookmarkInfo = new BookmarkInfo();
						bookmarkInfo.setBookmarkType(bookmarkType);
						bookmarkInfo.setJournal(journal);
						bookmarkInfo.setHexEncodedBookmark(bookmark);
						// Raw and hex forms are derived from the same column value.
						bookmarkInfo.setRawBookmark(BookmarkByteHandler.stringToBytes(bookmark));
						// Without source support the text is not parsed, and the same format-error
						// message a parse failure would give is used.
						if (TransformationServerProduct.isSourceSupported()) {
							try {
								// A parse failure affects only this row's readable text; the row
								// is still added and the reply still reports success.
								BookmarkByteHandler handler = BookmarkHandlerProvider.getHandler();
								LocalizableString ls = handler.parseHexEncodedBookmark(bookmark).toLocalizableString();
								bookmarkInfo.setHumanReadableBookmark(ls.getLocalizedString(agentExecutive.getLocale()));
							} catch (CdcBookmarkFormatException e) {
								LocalizableString ls = new LocalizableString(
										ResourceKey.MsgShowBookmark_BookmarkFormatException,
										new Object[] { bookmark });
								bookmarkInfo.setHumanReadableBookmark(ls.getLocalizedString(agentExecutive.getLocale()));
							}
						} else {
							LocalizableString ls = new LocalizableString(
									ResourceKey.MsgShowBookmark_BookmarkFormatException, new Object[] { bookmark });
							bookmarkInfo.setHumanReadableBookmark(ls.getLocalizedString(agentExecutive.getLocale()));
						}
						response.getSourceIdBookmarks().add(bookmarkInfo);
					} while (resultSet.next());
					// The reply is sent only on this path, that is, when at least one row was
					// read.
					response.setSuccess(true);
					agentExecutive.sendReply(message, response);
				}
			} catch (SQLException e) {
				// SQL failures are wrapped in AgentException; the finally block closes the result
				// set and statement on every path.
				throw new AgentException(e);
			} finally {
				DbUtils.closeResultSet(resultSet);
				DbUtils.closeStatement(pstmt);
			}
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			// Failure reply: error text set, success false, bookmark list left empty.
			Response response = new Response();
			response.setError(localizedError);
			response.setSuccess(false);
			return response;
		}
	}
}
