/*
 * Reports the stored replication positions for one subscription by reading its rows from the
 * TS_BOOKMARK table in the subscription's target database. The Request carries only the
 * subscription ID. The Handler builds the query, which is schema-qualified unless the database
 * metadata supports neither schemas nor catalogs, and binds the ID. It turns each row into a
 * BookmarkInfo holding the type, journal, hex text, raw bytes and a localized readable form. The
 * Response collects these in STATUSID order and is sent only when at least one row exists. With no
 * rows, the handler raises an error saying whether the subscription is known but not mirrored or
 * not found at all.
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

/**
 * TS Java Message used to get the current bookmark being registered in the TS_BOOKMARK table
 */
public class MsgShowBookmark extends CustomMessage {

    /**
     * MessageFormat fills {0} with the escaped qualifier and the ? is bound to the subscription
     * ID; ORDER BY STATUSID fixes the order of the entries in the response.
     */
    private static final String SELECT_BMRKS_PUBID
            = "SELECT STATUSTYPE, STATUSID, STATUSINFO FROM {0}.TS_BOOKMARK WHERE SRCSYSID=? ORDER BY STATUSID"; //$NON-NLS-1$
    /**
     * Used instead when the database supports neither schemas nor catalogs; it has no placeholder
     * and is not passed through MessageFormat.
     */
    private static final String SELECT_BMRKS_PUBID_NO_SCHEMA
            = "SELECT STATUSTYPE, STATUSID, STATUSINFO FROM TS_BOOKMARK WHERE SRCSYSID=? ORDER BY STATUSID"; //$NON-NLS-1$

    /**
     * Request message for getting the current bookmark
     * 
     * 
     */
    public static class Request extends CustomMessageRequest {

        private static final long serialVersionUID = 1L;

        /**
         * The Handler reads this directly, both as the SRCSYSID value and as the key for the
         * target connection; there is no getter.
         */
        private String subscriptionID;

        /**
         * @param subscriptionID the subscriptionID to set
         */
        public void setSubscriptionID(String subscriptionID) {
            this.subscriptionID = subscriptionID;
        }

        @Override
        public CustomMessageHandler getHandler() {
            return new MsgShowBookmark.Handler();
        }
    }

    /**
     * Information about the bookmark
     * 
     * 
     */
    public static class BookmarkInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Bytes decoded from the hex text of the same row, so this field and hexEncodedBookmark
         * describe one bookmark.
         */
        private byte[] rawBookmark;
        private String hexEncodedBookmark;
        /**
         * Holds the parsed bookmark rendered with the agent's resource bundle or, when it cannot
         * be parsed, a format-error message that quotes the hex text.
         */
        private String humanReadableBookmark;
        /**
         * Filled from the STATUSID column.
         */
        private String journal;
        /**
         * Filled from the STATUSTYPE column as text.
         */
        private String bookmarkType;

        public BookmarkInfo() {
        }

        /**
         * @return the journal
         */
        public String getJournal() {
            return journal;
        }

        /**
         * @param journal the journal to set
         */
        public void setJournal(String journal) {
            this.journal = journal;
        }

        /**
         * @return the rawBookmark
         */
        public byte[] getRawBookmark() {
            return rawBookmark;
        }

        /**
         * @param rawBookmark the rawBookmark to set
         */
        public void setRawBookmark(byte[] rawBookmark) {
            this.rawBookmark = rawBookmark;
        }

        /**
         * @return the hexEncodedBookmark
         */
        public String getHexEncodedBookmark() {
            return hexEncodedBookmark;
        }

        /**
         * @param hexEncodedBookmark the hexEncodedBookmark to set
         */
        public void setHexEncodedBookmark(String hexEncodedBookmark) {
            this.hexEncodedBookmark = hexEncodedBookmark;
        }

        /**
         * @return the humanReadableBookmark
         */
        public String getHumanReadableBookmark() {
            return humanReadableBookmark;
        }

        /**
         * @param humanReadableBookmark the humanReadableBookmark to set
         */
        public void setHumanReadableBookmark(String humanReadableBookmark) {
            this.humanReadableBookmark = humanReadableBookmark;
        }

        /**
         * @return the bookmarkType
         */
        public String getBookmarkType() {
            return bookmarkType;
        }

        /**
         * @param bookmarkType the bookmarkType to set
         */
        public void setBookmarkType(String bookmarkType) {
            this.bookmarkType = bookmarkType;
        }
    }

    /**
     * Response message containing the result of getting the bookmark
     * 
     * 
     */
    public static class Response implements Serializable {

        private static final long serialVersionUID = 1L;
        private boolean success;
        /**
         * Starts empty rather than null so the handler can append through
         * getSourceIdBookmarks().add; the getter returns this same list.
         */
        private List<BookmarkInfo> sourceIdBookmarks = new ArrayList<BookmarkInfo>();
        private String error;

        /**
         * @return true if the command executed successfully
         */
        public boolean isSuccessful() {
            return success;
        }

        /**
         * Package-private, so only code in this package sets the outcome.
         */
        void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * @return the source id bookmarks
         */
        public List<BookmarkInfo> getSourceIdBookmarks() {
            return sourceIdBookmarks;
        }

        /**
         * @return the success
         */
        public boolean isSuccess() {
            return success;
        }

        /**
         * @param error the error to set
         */
        public void setError(String error) {
            this.error = error;
        }

        /**
         * @return the error
         */
        public String getError() {
            return error;
        }
    }

    /**
     * Handler for the message
     * 
     * 
     */
    public static class Handler extends CustomMessageHandler {

        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestContent, AgentExecutive agentExecutive)
                throws AgentException {
            agentExecutive.ensureLoggedIn();

            request = (MsgShowBookmark.Request) requestContent;

            // Create the Response
            final Response response = new Response();
            response.setSuccess(true);

            // Ensure we're logged in
            agentExecutive.ensureLoggedIn();

            // Run the query to get the bookmark information
            final String subscriptionID = request.subscriptionID;
            // The subscription's target connection supplies the schema and database name used to
            // qualify the table.
            final CustomerDatabaseParams params = agentExecutive.getTgtDbConnectionForSubscription(subscriptionID)
                    .getCustomerDatabaseParams();
            final String schema = params.getSchema();
            final String dbName = params.getName();
            // The qualifier placed before .TS_BOOKMARK comes from DbUtils.escape applied to the
            // schema and the database name.
            Object[] arguments = new Object[] { DbUtils.escape(schema, dbName) };
            String sqlQuery = MessageFormat.format(SELECT_BMRKS_PUBID, arguments);
            // without schema and catalog support the table name stays unqualified
            CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
            if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog()) {
                sqlQuery = SELECT_BMRKS_PUBID_NO_SCHEMA;
            }
            // The connection is looked up again for the same subscription; the statement and
            // result set opened on it are closed in the finally block.
            final Connection dbConnection = agentExecutive.getTgtDbConnectionForSubscription(subscriptionID).getConnection();
            ResultSet resultSet = null;
            PreparedStatement pstmt = null;

            try {
                pstmt = dbConnection.prepareStatement(sqlQuery);
                // The subscription ID is bound rather than concatenated, matching the single ? in
                // both query forms.
                pstmt.setObject(1, subscriptionID);
                resultSet = pstmt.executeQuery();

                // The first next() both tests for an empty result and moves to the first row, so
                // the do-while handles that row before advancing; for example, two rows yield two
                // BookmarkInfo entries in STATUSID order.
                if (resultSet.next()) {
                    do {

                        // get the bookmark type
                        final String bookmarkType = resultSet.getString(1);

                        // get the journal
                        final String journal = resultSet.getString(2);

                        // get the hex-encoded bookmark
                        final String bookmark = resultSet.getString(3);

                        final BookmarkInfo bookmarkInfo = new BookmarkInfo();
                        bookmarkInfo.setBookmarkType(bookmarkType);
                        bookmarkInfo.setJournal(journal);
                        bookmarkInfo.setHexEncodedBookmark(bookmark);
                        // The raw bytes are decoded even when no readable form can be produced.
                        bookmarkInfo.setRawBookmark(BookmarkByteHandler.stringToBytes(bookmark));
                        // Readable parsing is tried only when the product supports a source side;
                        // otherwise the readable field gets the same format-error message as an
                        // unparseable bookmark.
                        if (TransformationServerProduct.isSourceSupported()) {
                            try {
                                BookmarkByteHandler handler = BookmarkHandlerProvider.getHandler();
                                // The provider's handler parses the hex text, and the result is
                                // localized with the agent's resource bundle.
                                LocalizableString ls = handler.parseHexEncodedBookmark(bookmark)
                                        .toLocalizableString();
                                bookmarkInfo.setHumanReadableBookmark(ls.getLocalizedString(agentExecutive.getResourceBundle()));
                            } catch (CdcBookmarkFormatException e) {
                                // Unknown bookmark format
                                LocalizableString ls = new LocalizableString(
                                        ResourceKey.MsgShowBookmark_BookmarkFormatException, new Object[] { bookmark });
                                bookmarkInfo.setHumanReadableBookmark(ls.getLocalizedString(agentExecutive.getResourceBundle()));
                            }
                        } else {
                            // source not supported, the bookmark is reported unparsed
                            LocalizableString ls = new LocalizableString(
                                    ResourceKey.MsgShowBookmark_BookmarkFormatException, new Object[] { bookmark });
                            bookmarkInfo.setHumanReadableBookmark(ls.getLocalizedString(agentExecutive.getResourceBundle()));
                        }
                        response.getSourceIdBookmarks().add(bookmarkInfo);

                    } while (resultSet.next());
                    response.setSuccess(true);
                    // The reply goes out only on this non-empty path, after all rows have been
                    // collected.
                    agentExecutive.sendReply(message, response);
                }
                else {
                    // The statement and result set are closed here before the metadata lookup; the
                    // finally block then runs its own close helpers on the same objects.
                    if (pstmt != null) {
                        pstmt.close();
                    }
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    // With no TS_BOOKMARK rows, the metadata decides the error: a known
                    // subscription gives subscriptionNotMirrored and an unknown one gives
                    // subscriptionNotFound, both as AgentException.
                    TsSources sub = agentExecutive.getMetadataModel().getTsSourcesModel().queryBySrcSysId(subscriptionID);
                    if (sub != null) {
                        throw new AgentException(ResourceKey.MsgLogHealthCheck_subscriptionNotMirrored, new Object[] { subscriptionID });
                    }
                    else {
                        throw new AgentException(ResourceKey.MsgLogHealthCheck_subscriptionNotFound, new Object[] { subscriptionID });
                    }
                }
            }
            catch (SQLException e) {
                // SQL failures from preparing, binding, executing or reading are rethrown as
                // AgentException, and no reply is sent from this method in that case.
                throw new AgentException(e);
            }
            finally {
                // Runs on every exit, including the AgentException thrown for an empty result.
                DbUtils.closeResultSet(resultSet);
                DbUtils.closeStatement(pstmt);
            }
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            // The error response carries the localized text, success false and an empty bookmark
            // list.
            final Response response = new Response();
            response.setError(localizedError);
            response.setSuccess(false);
            return response;
        }

    }

}
