/*
 * Turns log-based capture of one SQL Server table on or off by creating or removing a set of
 * replication objects: a publication, an article, a subscriber, a subscription and a server entry,
 * all named from one identifier built from the subscription name, database, schema and table.
 * setTableDataCapture first runs table checks, then reads the current CaptureState, changes only
 * what that state calls for, and reads the state again to confirm the result. The has* probes feed
 * that state, and every replication procedure runs through executeWithDeadlockRetry. getBookmark
 * turns the latest log position into a journal bookmark.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlReplicationInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.mssql.MssqlSysAdminType;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class MssqlLogConfig extends LogConfig implements MssqlConstants {

    /**
     * The subscription name given here is held by the base class and later becomes part of every
     * replication object name built in setTableDataCapture.
     */
    public MssqlLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams) {
        super(subName, customerDatabaseParams);
    }

    /**
     * Enables / Disables log based capture for a particular table and does any pre-requisite steps required
     */
    @Override
    public void setTableDataCapture(String schema, String tableName,
                                    boolean turnCaptureOn) throws SQLException, EnvironmentUserException {
        // One statement variable and one result set variable are reused by the steps below. Most
        // steps close their own statement, and the finally block closes whatever was assigned
        // last, including when a step throws early.
        PreparedStatement pstmt = null;
        // ResultSet
        ResultSet rs = null;

        Trace.traceAlways("set data capture starts");

        // A separate connection is opened for each call and closed in the finally block, so a
        // nested call made through disableCapture works on its own connection.
        Connection tmpDbConnection = null;

        try {
            tmpDbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "LogConfig");
            // The catalog of this connection, not getDbName(), goes into the object identifier
            // built below.
            String dbName = tmpDbConnection.getCatalog();

            // Enabling requires the table to exist. The check statement is built by formatting the
            // escaped schema and table into its text. A count of zero, or no row at all, ends the
            // call with a noSourceTable error before anything is created.
            if (turnCaptureOn) {
                // make sure the table exists before we try to enable capture
                final Object[] arguments = {DbUtils.escape(schema, customerDatabaseParams.getName()), DbUtils.escape(tableName, customerDatabaseParams.getName())};
                String sqlCheckTblStr1 = MssqlStatementResourceKey.CDC_SQL_CHECK_TABLEEXIST.getSqlStatementString();
                String sqlCheckTblStr2 = java.text.MessageFormat.format(sqlCheckTblStr1, arguments);
                pstmt = tmpDbConnection.prepareStatement(sqlCheckTblStr2);

                rs = pstmt.executeQuery();
                int nTblNum = 0;
                if (rs.next())
                    nTblNum = rs.getInt(1);

                pstmt.close();

                if (nTblNum <= 0)
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_noSourceTable, tableName));
            }

            // is2005 decides below whether a table without a primary key can be captured at all.
            boolean is2005 = TsMssqlEnvironment.isSql2005();

            final DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schema, tableName);

            // Every enable-time check throws before any replication object is made. They run in
            // this order: compression, primary key, sparse columns, vardecimal storage, so the
            // first failing one decides the error.
            if (turnCaptureOn) {
                // check if the table has compression
                if (doesTableHaveCompression(tmpDbConnection, schema, tableName))
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_CompressionNotSupported, dbTableName.getFullTableName(), TransformationServerProduct.getProductNameWithDatabase()));

                // check if the table has a primary key/if primary key is required
                if (!doesTableHavePrimaryKey(tmpDbConnection, schema, tableName)) {
                    // On SQL Server 2005 a table without a primary key is refused. On later
                    // versions it is accepted only when MS CDC is already enabled on the table,
                    // the same condition that isCaptureEnabled treats as FULL.
                    if (is2005) {
                        throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_NoPk, tableName));
                    } else {
                        if (!isMssqlCdcEnabled(tmpDbConnection, schema, tableName))
                            throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_NoPkAnNoCdc, dbTableName.getFullTableName(), TransformationServerProduct.getProductName()));
                    }
                }

                // check for sparse
                if (TsMssqlEnvironment.isSql2008Family() && doesTableHaveSparseColumns(tmpDbConnection, schema, tableName))
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_SparseNotSupported,
                            dbTableName.getFullTableName(), TransformationServerProduct.getProductNameWithDatabase()));

                // check for vardecimal format
                if (isTableInVardecimalFormat(tmpDbConnection, schema, tableName))
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_VardecimalNotSupported,
                            dbTableName.getFullTableName(), TransformationServerProduct.getProductNameWithDatabase()));
            }

            // define various object names
            String identifier = "TS_" + subName + "_" + dbName + "_" + schema + "_" + tableName;

            // mssql names can't be more than 128 chars so we better make sure our generated name still fits
            if (identifier.length() > 124)
                identifier = identifier.substring(0, 124);

            //how capture is currently enabled
            CaptureState oldCaptureState = isCaptureEnabled(identifier, schema, tableName, tmpDbConnection);

            // The identifier was cut to 124 characters so that each four-character suffix keeps a
            // name at 128 or less. For example, a 150-character identifier becomes 124 characters
            // and publicationName is then 128 characters long. The article simply reuses the table
            // name.
            final String publicationName = identifier + "_PUB";
            final String articleName = tableName;
            String filterName = identifier + "_FIT";
            // Only the filter name is escaped; the other names are later bound as plain statement
            // parameters.
            filterName = DbUtils.escape(filterName);
            final String subscriberName = identifier + "_SUB";

            // decide which type of sys admin statements (local or regular) to use
            MssqlSysAdminType sysAdminType = TsMssqlEnvironment.getSysAdminType();

            // The factory picks the statement variant for the sys admin type read just above. Of
            // the statements used here, only the add-publication and enable-publishing texts come
            // from this provider.
            SysAdminStatementProviderFactory sysAdminStatementProviderFactory = new SysAdminStatementProviderFactory();
            SysAdminStatementProvidable sysAdminStatementProvider =
                    sysAdminStatementProviderFactory.createStatementProvider(sysAdminType);

            // Enabling does nothing when the state is already FULL, apart from the final
            // confirmation. A PARTIAL state is first dropped through disableCapture, which traces
            // rather than throws, so creation starts from NONE as far as that cleanup succeeded.
            if (turnCaptureOn && oldCaptureState != CaptureState.FULL) {
                // if it is in PARTIAL, then must remove objects to make it none
                if (oldCaptureState == CaptureState.PARTIAL) {
                    //nuke what we think might exist
                    disableCapture(schema, tableName);
                }

                //get all statements to add
                final String spGetDbForReplication = MssqlStatementResourceKey.CDC_SQL_SP_GETDBREPLICATIONENABLED.getSqlStatementString();

                final String spHelpLogReaderAgent = MssqlStatementResourceKey.CDC_SQL_SP_HELPLOGREADER_AGENT.getSqlStatementString();

                final String spAddpublicationString = sysAdminStatementProvider.getStatementAddPublication();

                final String spAddArticleString = MssqlStatementResourceKey.CDC_SQL_SP_ADDARTICLE.getSqlStatementString();

                final String spArticleFilterString = MssqlStatementResourceKey.CDC_SQL_SP_ARTICLEFILTER.getSqlStatementString();

                final String spArticleColumnString = MssqlStatementResourceKey.CDC_SQL_SP_ARTICLECOLUMN.getSqlStatementString();

                final String spAddsubscriptionString = MssqlStatementResourceKey.CDC_SQL_SP_ADDSUBSCRIPTION.getSqlStatementString();

                final String spHelpDistributorString = MssqlStatementResourceKey.CDC_SQL_SP_HELPDISTRIBUTOR.getSqlStatementString();

                final String spHelpServerFormat = MssqlStatementResourceKey.CDC_SQL_REMOTE_SP_HELPSERVER.getSqlStatementString();

                final String sqlSelectPublicationFormat = MssqlStatementResourceKey.CDC_SQL_SELECT_PUBLICATION.getSqlStatementString();

                final String spHelpArticleString = MssqlStatementResourceKey.CDC_SQL_SP_HELPARTICLE.getSqlStatementString();

                final String sqlUpdateSubscriptionFormat = MssqlStatementResourceKey.CDC_SQL_UPDATE_SUBSCRIPTION.getSqlStatementString();

                final String sqlGetLobColumnsString = MssqlStatementResourceKey.CDC_SQL_GET_LOB_COLUMNS.getSqlStatementString();

                String sqlIsExclusiveLockSetOnTable = MssqlStatementResourceKey.CDC_SQL_IS_EX_LOCK_TABLE.getSqlStatementString();

                // Stays 0 when the query returns no row, which also leads to publishing being
                // enabled for the database.
                int sValue = 0;

                // check if publishing is enabled at database level, enabling if not
                pstmt = tmpDbConnection.prepareStatement(spGetDbForReplication);
                rs = pstmt.executeQuery();

                if (rs.next()) {
                    sValue = rs.getInt("is_published");
                }
                pstmt.close();

                // When the database is not yet published, publishing is switched on with the
                // sys-admin-type specific statement before any publication is added.
                if (sValue == 0) {
                    // enable publishing for database

                    String spEnableDbForReplication = sysAdminStatementProvider.getStatementSetDbReplicationEnabled();

                    pstmt = tmpDbConnection.prepareStatement(spEnableDbForReplication);
                    executeWithDeadlockRetry(pstmt);
                    pstmt.close();
                }

                // with an external sys admin type a log reader agent must already exist
                if (TsMssqlEnvironment.getSysAdminType().isExternal()) {
                    // An external sys admin type needs an existing log reader agent. A call that
                    // yields no result set, or a result set with no row, raises MissingLogAgent
                    // naming the current catalog.
                    pstmt = tmpDbConnection.prepareStatement(spHelpLogReaderAgent);
                    if (!pstmt.execute())
                        throw new EnvironmentUserException(new LocalizableString(
                                ResourceKey.TsMssqlEnvironment_MissingLogAgent, new Object[]{tmpDbConnection.getCatalog()}));

                    rs = pstmt.getResultSet();

                    if (!rs.next())
                        throw new EnvironmentUserException(new LocalizableString(
                                ResourceKey.TsMssqlEnvironment_MissingLogAgent, new Object[]{tmpDbConnection.getCatalog()}));

                    pstmt.close();
                }

                // fail if the table is exclusively locked
                pstmt = tmpDbConnection.prepareStatement(sqlIsExclusiveLockSetOnTable);
                // Any row returned for the table name counts as an exclusive lock and stops the
                // enable before the publication is created.
                pstmt.setString(1, tableName);
                ResultSet resultSet = pstmt.executeQuery();
                if (null != resultSet && resultSet.next()) {
                    throw new EnvironmentUserException(new LocalizableString(
                            ResourceKey.MssqlLogConfig_tableLocked, new String[] { tableName }));
                }
                if (null != resultSet)
                    resultSet.close();

                // The objects are created in a fixed order: the publication, the article in it,
                // the article filter, one article column call per LOB column, then the
                // subscription. Each later call names objects made by the earlier ones.
                pstmt = tmpDbConnection.prepareStatement(spAddpublicationString);
                pstmt.setString(1, publicationName);
                executeWithDeadlockRetry(pstmt);
                pstmt.close();

                pstmt = tmpDbConnection.prepareStatement(spAddArticleString);
                pstmt.setString(1, publicationName);
                pstmt.setString(2, articleName);
                pstmt.setString(3, schema);
                pstmt.setString(4, tableName);
                executeWithDeadlockRetry(pstmt);
                pstmt.close();

                pstmt = tmpDbConnection.prepareStatement(spArticleFilterString);
                pstmt.setString(1, publicationName);
                pstmt.setString(2, articleName);
                pstmt.setString(3, filterName);
                executeWithDeadlockRetry(pstmt);
                pstmt.close();

                // get the specific column names that are lobs among table columns
                ArrayList<String> lobColumns = new ArrayList<String>();
                // The query takes the escaped schema and table joined by a dot as one parameter.
                // All names are read into the list before any article column call reuses pstmt,
                // and an empty result means no article column calls run.
                pstmt = tmpDbConnection.prepareStatement(sqlGetLobColumnsString);
                String qualifiedTableName = DbUtils.escape(schema, customerDatabaseParams.getName()) + "." + DbUtils.escape(tableName, customerDatabaseParams.getName());
                pstmt.setString(1, qualifiedTableName); // the SQL statement assumes a fully qualified table name
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    String columnName = rs.getString(1); // the SQL statement returns the column name in the first result set column
                    lobColumns.add(columnName);
                }

                pstmt.close();

                // run the article column statement for each lob column
                Iterator<String> iter = lobColumns.iterator();
                // Each LOB column gets its own prepared call and its own retry loop.
                while (iter.hasNext()) {
                    pstmt = tmpDbConnection.prepareStatement(spArticleColumnString);
                    pstmt.setString(1, publicationName);
                    pstmt.setString(2, articleName);
                    String columnName = iter.next();
                    pstmt.setString(3, columnName);
                    executeWithDeadlockRetry(pstmt);
                    pstmt.close();

                }

                // The subscription links the publication to the subscriber name. The catalog steps
                // that follow look up the ids needed to adjust this subscription's row on the
                // distributor.
                pstmt = tmpDbConnection.prepareStatement(spAddsubscriptionString);
                pstmt.setString(1, publicationName);
                pstmt.setString(2, articleName);
                pstmt.setString(3, subscriberName);
                executeWithDeadlockRetry(pstmt);
                pstmt.close();

                //The following stuff is for 'fixing' catalog tables for this 'virtual' subscription.

                //find distributor for this database - later used for distributionDb.
                pstmt = tmpDbConnection.prepareStatement(spHelpDistributorString);
                // The first row of the distributor query supplies both the distributor server and
                // distribution database names, which address the queries below. No row ends the
                // call with noDatabaseName.
                rs = pstmt.executeQuery();

                if (!rs.next())
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_noDatabaseName));

                String distributor = rs.getString("distributor");
                String distDb = rs.getString("distribution database");

                rs.close();
                pstmt.close();

                // find local server name

                // Get the server name from SERVERPROPERTY, so that we get the
                // instance name, too, in the SERVERNAME\\INSTANCE format.
                // On an AlwaysOn availability group use PUBLISHINGSERVERNAME instead,
                // to get the name of the server behind the availability group listener.
                String getServerNameQuery = "SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME";

                // With AlwaysOn the publishing server name is requested instead of SERVERNAME.
                // Either query must return a row, or noPublishingServerName is raised with the
                // query text.
                if (TsMssqlEnvironment.isAlwaysOn()) {
                    getServerNameQuery = "SELECT PUBLISHINGSERVERNAME()";
                }

                pstmt = tmpDbConnection.prepareStatement(getServerNameQuery);
                ResultSet getServerNameRS = pstmt.executeQuery();
                if (!getServerNameRS.next())
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_noPublishingServerName, new String[]{getServerNameQuery}));

                // The name is read from the first column, which works for whichever of the two
                // queries ran.
                String localServerName = getServerNameRS.getString(1);
                getServerNameRS.close();

                // find local server id, within distributor

                Object[] formatArguments = {DbUtils.escape(distributor, customerDatabaseParams.getName()), DbUtils.escape(localServerName, customerDatabaseParams.getName())};

                // The distributor and local server names are escaped and formatted into the
                // statement text rather than bound as parameters. The id of the matching server
                // row becomes publisherId.
                String spHelpServerString = MessageFormat.format(spHelpServerFormat, formatArguments);

                pstmt = tmpDbConnection.prepareStatement(spHelpServerString);
                rs = pstmt.executeQuery();

                if (!rs.next())
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_noPublisher));

                int publisherId = rs.getInt("id");

                rs.close();
                pstmt.close();

                // find PublicationId

                formatArguments = new Object[]{DbUtils.escape(distributor, customerDatabaseParams.getName()), DbUtils.escape(distDb, customerDatabaseParams.getName())};
                // The publication id is looked up in the distribution database on the distributor
                // by publisher id and publication name. formatArguments now holds the distributor
                // and distribution database, and the subscription update below is formatted with
                // these same two values.
                String sqlSelectPublicationString = java.text.MessageFormat.format(sqlSelectPublicationFormat, formatArguments);

                pstmt = tmpDbConnection.prepareStatement(sqlSelectPublicationString);
                pstmt.setInt(1, publisherId);
                pstmt.setString(2, publicationName);
                rs = pstmt.executeQuery();

                if (!rs.next())
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_noPublication));

                int publicationId = rs.getInt("publication_id");

                rs.close();
                pstmt.close();

                // find ArticleId

                pstmt = tmpDbConnection.prepareStatement(spHelpArticleString);
                // The article id is taken from the first row of the help-article result; this
                // publication was given a single article above.
                pstmt.setString(1, publicationName);
                rs = pstmt.executeQuery();

                if (!rs.next())
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_noArticle));

                int articleId = rs.getInt("article id");

                rs.close();
                pstmt.close();

                // fake update of the subscription

                String sqlUpdateSubscriptionString = java.text.MessageFormat.format(sqlUpdateSubscriptionFormat, formatArguments);

                // All three LSN parameters receive the same ten-byte array. The row to change is
                // picked by the publisher, publication and article ids found above.
                pstmt = tmpDbConnection.prepareStatement(sqlUpdateSubscriptionString);

                // the subscription's LSN values are all set to 0xFF
                byte highValue = (byte) 0xFF;
                byte[] fakeLsn = {highValue, highValue, highValue, highValue,
                        highValue, highValue, highValue, highValue, highValue, highValue};

                pstmt.setBytes(1, fakeLsn);
                pstmt.setBytes(2, fakeLsn);
                pstmt.setBytes(3, fakeLsn);
                pstmt.setInt(4, publisherId);
                pstmt.setInt(5, publicationId);
                pstmt.setInt(6, articleId);
                executeWithDeadlockRetry(pstmt);
                pstmt.close();
            } else if (!turnCaptureOn && oldCaptureState != CaptureState.NONE) {
                final String spDropSubscriptionString = MssqlStatementResourceKey.CDC_SQL_SP_DROPSUBSCRIPTION.getSqlStatementString();

                final String spDropPublicationString = MssqlStatementResourceKey.CDC_SQL_SP_DROPPUBLICATION.getSqlStatementString();

                final String spDropSubscriberString = MssqlStatementResourceKey.CDC_SQL_SP_DROPSUBSCRIBER.getSqlStatementString();

                final String spDropServerString = MssqlStatementResourceKey.CDC_SQL_SP_DROPSERVER.getSqlStatementString();

                // even if it is partially set, drop all
                if (oldCaptureState != CaptureState.NONE) {

                    if (hasSubscription(tmpDbConnection, publicationName, subscriberName)) {
                        pstmt = tmpDbConnection.prepareStatement(spDropSubscriptionString);
                        pstmt.setString(1, publicationName);
                        pstmt.setString(2, subscriberName);
                        executeWithDeadlockRetry(pstmt);
                        pstmt.close();
                    }

                    if (hasPublication(tmpDbConnection, publicationName)) {
                        pstmt = tmpDbConnection.prepareStatement(spDropPublicationString);
                        pstmt.setString(1, publicationName);
                        // Final copies of the connection and publication name let the anonymous
                        // callback read them.
                        final Connection retryConnection = tmpDbConnection;
                        final String capturedPublicationName = publicationName;
                        // After a failure the callback re-checks the publication. If it is gone,
                        // the error is traced and executeWithDeadlockRetry returns without
                        // rethrowing. If it still exists, the usual SQLState rules decide between
                        // retry and rethrow.
                        RetryCallback retryCallback = new RetryCallback() {
                            public boolean isTryAgain(SQLException e) throws SQLException {
                                boolean hasPublication = hasPublication(retryConnection, capturedPublicationName);
                                if (!hasPublication && Trace.isOn()) {
                                    Trace.trace("Caught exception while removing publication " + capturedPublicationName + " but publication is gone so the exception can be ignored.", e);
                                }
                                return hasPublication;
                            }
                        };
                        try {
                            executeWithDeadlockRetry(pstmt, retryCallback);
                        } catch (SQLException e) {
                            // an unclosed quotation mark error is swallowed, anything else is rethrown
                            int UNCLOSED_QUOTATION_MARK = 105;
                            if (e.getErrorCode() != UNCLOSED_QUOTATION_MARK) {
                                throw e;
                            }
                        }
                        pstmt.close();
                    }

                    if (hasSubscriber(tmpDbConnection, subscriberName)) {
                        pstmt = tmpDbConnection.prepareStatement(spDropSubscriberString);
                        pstmt.setString(1, subscriberName);
                        executeWithDeadlockRetry(pstmt);
                        pstmt.close();
                    }

                    // The server entry is dropped by its upper-cased name; hasServer compares
                    // names ignoring case, so it matches the entry in either form.
                    if (hasServer(tmpDbConnection, subscriberName)) {
                        pstmt = tmpDbConnection.prepareStatement(spDropServerString);
                        pstmt.setString(1, subscriberName.toUpperCase());
                        executeWithDeadlockRetry(pstmt);
                        pstmt.close();

                        // with a remote distributor the server must also be dropped on the distribution server
                        MetadataProvider metadataProvider = new MetadataProvider();
                        // The replication info is loaded only after the local server entry is
                        // dropped. Only for a distributor that is not local is the same name also
                        // dropped on the distributor, through a four-part procedure name.
                        MssqlReplicationInfo msreplInfo = metadataProvider.loadMssqlReplicationInfo(tmpDbConnection);
                        if (!msreplInfo.isLocalDistributor()) {
                            final String remoteDropServerQuery = java.text.MessageFormat.format("EXEC \"{0}\".master.dbo.sp_dropserver ?", new Object[]{msreplInfo.getDistributor()});
                            pstmt = tmpDbConnection.prepareStatement(remoteDropServerQuery);
                            pstmt.setString(1, subscriberName.toUpperCase());
                            executeWithDeadlockRetry(pstmt);
                            pstmt.close();
                        }
                    }
                }
            }

            //how capture is currently enabled
            CaptureState newCaptureState = isCaptureEnabled(identifier, schema, tableName, tmpDbConnection);
            // check ending state
            if (turnCaptureOn && newCaptureState != CaptureState.FULL)
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_noCapture, new Object[]{tableName}));
            // The state is read again after the changes. An enable that does not end FULL has
            // already thrown noCapture above, whereas a disable that does not end NONE is only
            // traced and the call still returns normally.
            if (!turnCaptureOn && newCaptureState != CaptureState.NONE)
                Trace.traceAlways("Tried to turn off supplemental logging but it didn't work.");
            Trace.traceAlways("set data capture ends.");
        } finally {
            // Closes the last result set and statement still held, then the connection, whether
            // the method ends normally or by an exception.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
            DbUtils.closeConnection(tmpDbConnection);
        }
    }

    /**
     * Asks OBJECTPROPERTY for the vardecimal storage flag of the escaped full table name, and any
     * nonzero value means true. If the property comes back NULL, for example when OBJECT_ID cannot
     * resolve the name, getInt returns 0 and the result is false.
     */
    private boolean isTableInVardecimalFormat(Connection tmpDbConnection, String schema, String tableName) throws SQLException {
        boolean isTableInVardecimalFormat = false;
        String sql = "SELECT OBJECTPROPERTY(OBJECT_ID(?),  " + '\'' + "TableHasVarDecimalStorageFormat" + '\'' + ")";
        final DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schema, tableName);
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = tmpDbConnection.prepareStatement(sql);
            stmt.setString(1, dbTableName.getFullTableNameEscaped());

            rs = stmt.executeQuery();
            rs.next();

            int vardecimalFormat = rs.getInt(1);

            isTableInVardecimalFormat = vardecimalFormat != 0;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

        return isTableInVardecimalFormat;
    }

    /**
     * NONE means none of the five replication objects exists. FULL means all five exist, or the MS
     * CDC case of isCaptureEnabled applies. PARTIAL is any other mix, which setTableDataCapture
     * clears before enabling.
     */
    private enum CaptureState {
        NONE,
        PARTIAL,
        FULL
    }

    /**
     * Checks if the capture has been enabled for the supplied table and database.
     * Capture can be complete (enabled), partial (not complete), or none
     */
    private CaptureState isCaptureEnabled(String identifier, String schema, String tableName, Connection connection) throws SQLException {
        // On versions newer than 2005, a table with no primary key but with MS CDC enabled is FULL
        // without any replication object being checked.
        CaptureState state = CaptureState.NONE;

        // 2008 or newer
        if (!TsMssqlEnvironment.isSql2005() && !doesTableHavePrimaryKey(connection, schema, tableName) && isMssqlCdcEnabled(connection, schema, tableName)) {
            state = CaptureState.FULL;
        } else {
            // 2005 or tables with a primary key or no ms_cdc enabled
            final String publicationName = identifier + "_PUB";
            final String articleName = tableName;
            final String subscriberName = identifier + "_SUB";

            // The probes overlap: hasArticle and hasSubscription each call hasPublication again,
            // and hasSubscriber requires hasServer, so hasPublication runs three times. For
            // example, a publication with its article but no subscriber server gives true, true,
            // false, false, false, which is PARTIAL.
            boolean hasPublication = hasPublication(connection, publicationName);
            boolean hasArticle = hasArticle(connection, publicationName, articleName);
            boolean hasSubscriber = hasSubscriber(connection, subscriberName);
            boolean hasSubscription = hasSubscription(connection, publicationName, subscriberName);
            boolean hasServer = hasServer(connection, subscriberName);

            if (hasPublication && hasArticle && hasSubscriber && hasSubscription && hasServer) {
                state = CaptureState.FULL;
            } else if (!hasPublication && !hasArticle && !hasSubscriber && !hasSubscription && !hasServer) {
                state = CaptureState.NONE;
            } else {
                state = CaptureState.PARTIAL;
            }
        }

        return state;
    }

    /**
     * True when the help-publication procedure returns at least one row for the name; a call that
     * produces no result set counts as false.
     */
    private boolean hasPublication(Connection connection, String publicationName) throws SQLException {
        boolean hasPublication = false;

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            String spHelpPublicationString = MssqlStatementResourceKey.CDC_SQL_SP_HELPPUBLICATION.getSqlStatementString();

            pstmt = connection.prepareStatement(spHelpPublicationString);
            pstmt.setString(1, publicationName);
            pstmt.execute();

            rs = pstmt.getResultSet();

            if (rs != null) {
                hasPublication = rs.next();
            }
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }

        return hasPublication;
    }

    /**
     * Articles are only listed once the publication exists, and the article name is matched
     * exactly and case-sensitively, unlike in the subscriber, subscription and server probes.
     */
    private boolean hasArticle(Connection connection, String publicationName, String articleName) throws SQLException {
        boolean hasArticle = false;

        if (hasPublication(connection, publicationName)) {
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                String spHelpArticleString = MssqlStatementResourceKey.CDC_SQL_SP_HELPARTICLE.getSqlStatementString();

                pstmt = connection.prepareStatement(spHelpArticleString);
                pstmt.setString(1, publicationName);

                pstmt.execute();

                rs = pstmt.getResultSet();

                if (rs != null) {
                    while (rs.next()) {
                        if (articleName.equals(rs.getString("article name"))) {
                            hasArticle = true;
                            break;
                        }
                    }
                }
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
            }
        }

        return hasArticle;
    }

    /**
     * A subscriber is only looked for when a server entry of the same name exists; any row from
     * the subscriber info procedure then counts as true.
     */
    private boolean hasSubscriber(Connection connection, String subscriberName) throws SQLException {
        boolean hasSubscriber = false;

        if (hasServer(connection, subscriberName)) {
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                String spHelpSubscriberString = MssqlStatementResourceKey.CDC_SQL_SP_HELPSUBSCRIBERINFO.getSqlStatementString();

                pstmt = connection.prepareStatement(spHelpSubscriberString);
                pstmt.setString(1, subscriberName);
                pstmt.execute();

                rs = pstmt.getResultSet();

                if (rs != null) {
                    hasSubscriber = rs.next();
                }
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
            }
        }

        return hasSubscriber;
    }

    /**
     * Requires both the publication and the subscriber. It then lists the publication's
     * subscriptions and compares each subscriber column to the name, ignoring case.
     */
    private boolean hasSubscription(Connection connection, String publicationName, String subscriberName) throws SQLException {
        boolean hasSubscription = false;
        if (hasPublication(connection, publicationName)
                && hasSubscriber(connection, subscriberName)) {
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                String spHelpSubscriptionString = MssqlStatementResourceKey.CDC_SQL_SP_HELPSUBSCRIPTION.getSqlStatementString();

                pstmt = connection.prepareStatement(spHelpSubscriptionString);
                pstmt.setString(1, publicationName);

                pstmt.execute();

                rs = pstmt.getResultSet();

                if (rs != null) {
                    while (rs.next()) {
                        if (subscriberName.equalsIgnoreCase(rs.getString("subscriber"))) {
                            hasSubscription = true;
                            break;
                        }
                    }
                }
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
            }
        }

        return hasSubscription;
    }

    /**
     * Lists all server entries without a parameter and compares each name ignoring case, stopping
     * at the first match.
     */
    private boolean hasServer(Connection connection, String subscriberName) throws SQLException {
        boolean hasServer = false;

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            String spHelpServerString = MssqlStatementResourceKey.CDC_SQL_SP_HELPSERVER.getSqlStatementString();

            pstmt = connection.prepareStatement(spHelpServerString);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                if (subscriberName.equalsIgnoreCase(rs.getString("name"))) {
                    hasServer = true;
                    break;
                }
            }

        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
        return hasServer;
    }


    /**
     * Turns capture off for the table, tracing any failure instead of throwing it
     */
    private void disableCapture(String schema, String tableName) {
        // Re-enters setTableDataCapture with capture off, which opens its own connection. Failures
        // are traced and swallowed, so the enable that called it goes on and relies on its final
        // state check.
        try {
            setTableDataCapture(schema, tableName, false);
        } catch (SQLException e) {
            Trace.traceAlways(e);
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
        }
    }

    /**
     * Queries the MSSQL 2008 system catalog to see if the table has change tracking enabled on it.
     *
     * @param connection Customer database connection
     * @param schema     The supplied schema
     * @param tableName  The supplied table
     * @return whether MS CDC is enabled for the table
     */
    private boolean isMssqlCdcEnabled(Connection connection, String schema, String tableName) throws SQLException {
        // Only the value 1 in the first column of the first row means enabled. No row, no result
        // set or any other value gives false, and on 2005 no query runs at all.
        assert tableName != null;
        assert connection != null && !connection.isClosed();
        if (TsMssqlEnvironment.isSql2005())
            return false;
        final String sql2008IsMsSqlCdcEnabled = MssqlStatementResourceKey.CDC_SQL2008_IS_TABLE_ENABLED_FOR_MS_CDC.getSqlStatementString();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean isMsSqlCdcEnabled = false;

        try {
            pstmt = connection.prepareStatement(sql2008IsMsSqlCdcEnabled);
            pstmt.setString(1, schema);
            pstmt.setString(2, tableName);

            pstmt.execute();

            rs = pstmt.getResultSet();

            if (rs != null && rs.next()) {
                isMsSqlCdcEnabled = (rs.getInt(1) == 1);
            }
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }

        return isMsSqlCdcEnabled;
    }

    /**
     * Determines if the table has a primary key. CDC allows grabbing change for a table with a primary key or not
     *
     * @param connection Customer database connection
     * @param scheme     The supplied schema
     * @param tableName  The supplied table
     * @return if the table has at least one primary key set
     */
    private boolean doesTableHavePrimaryKey(Connection connection,
                                            String scheme, String tableName) throws SQLException {
        boolean hasPrimaryKey;
        // getPrimaryKeys returns one row per key column, so single-column and composite keys both
        // give true on the first row. The null catalog means the catalog does not narrow the
        // search.
        DatabaseMetaData md = connection.getMetaData();
        ResultSet rs = md.getPrimaryKeys(null, scheme, tableName);
        hasPrimaryKey = rs.next();
        rs.close();
        return hasPrimaryKey;
    }

    /**
     * Retrieves the place in the log where we want to read
     */
    @Override
    public JournalBookmark getBookmark(Connection conn, SrcJournal journal, LatestBookmarkContext latestBookmarkContext) throws SQLException, EnvironmentUserException {
        // The restart and commit positions are both derived from the same current log position,
        // which is also passed as the bookmark's own position.
        CurrentPosition currentPosition = latestPosition(conn);
        final JournalBookmark bookmark = JournalBookmark.buildBookmarkFromPositions(
                BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition),
                BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(currentPosition),
                currentPosition
        );
        Trace.traceAlways("Retrieved current log position:" + bookmark.getString());
        return bookmark;
    }

    /*
     * Retrieves the latest log position through the last position provider.
     */
    private CurrentPosition latestPosition(Connection customerDatabaseConnection) throws SQLException, EnvironmentUserException {
        // A new factory and provider are built on each call, and the provider reads the position
        // through the connection given to getBookmark.
        LastPositionProviderFactory lastPositionProviderFactory = new LastPositionProviderFactory();
        LastPositionProvidable lastPositionProvider =
                lastPositionProviderFactory.createLastPositionProvider();

        return lastPositionProvider.extract(customerDatabaseConnection);
    }

    /**
     * Returns at once; the given tables and resume position are ignored and no database work is
     * done.
     */
    @Override
    public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames,
                                             MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
        // NOTE: We don't have any method of doing NOLOGGING turning on capture in Sql Server at this time
    }


    /**
     * Consulted first on every SQLException in executeWithDeadlockRetry. False ends the call
     * quietly without rethrowing, and true hands the exception to the SQLState rules.
     */
    interface RetryCallback {
        /**
         * Implement this to decide whether or not to try again
         *
         * @param e The exception that was caught
         * @return true if you want a rety, false if you want to give up
         */
        boolean isTryAgain(SQLException e) throws SQLException;
    }

    /**
     * The default for the one-argument executeWithDeadlockRetry, leaving every decision to the
     * SQLState rules.
     */
    static class RetryAlways implements RetryCallback {
        public boolean isTryAgain(SQLException e) {
            return true;
        }
    }


    /**
     * Runs an already bound statement under the retry rules with RetryAlways.
     */
    private static void executeWithDeadlockRetry(PreparedStatement pstmt) throws SQLException {
        executeWithDeadlockRetry(pstmt, new RetryAlways());
    }


    private static void executeWithDeadlockRetry(PreparedStatement pstmt, RetryCallback retryCallback) throws SQLException {

        // Allows at most five executions, and a success ends the loop at once. SQLState 40001, and
        // HY000 with error 18752 or with 22835 plus the 1205 message text, are retried after a
        // one-second pause; the fifth such failure is rethrown. For example, four deadlocks
        // followed by a success mean five executions and four pauses.
        int numTries = 5;
        int tryNum = 1;
        while (tryNum <= numTries) {
            try {
                pstmt.execute();
                break;
            } catch (SQLException e) {
                if (retryCallback.isTryAgain(e)) {
                    // 40001 is the standard serialization failure state, which the trace messages
                    // here report as a deadlock.
                    if ("40001".equals(e.getSQLState())) {
                        //if we do hit the deadlock condition then we are going to retry "n" number of times
                        handleRetriableException(numTries, tryNum, "Database deadlocked.  Trying again.", "Database deadlocked.  Reached retry limit.", e);
                        //Change numTries value to change the behavior.
                    } else if ("S1000".equals(e.getSQLState())) {
                        // Ignoring here means leaving the loop by break, so no retry happens for
                        // S1000 and the caller continues as though the statement had run.
                        String errorMessage = e.getMessage();
                        //an exception due to a primary key is rethrown, any other one is ignored
                        if (errorMessage.indexOf("primary key") != -1) {
                            throw e;
                        }
                        break;
                    } else if ("HY000".equals(e.getSQLState()) && e.getErrorCode() == 18752) {
                        // Handle the infamous "only one log-related procedure can connect to a database at a time" error
                        handleRetriableException(numTries, tryNum, "Only one log-related procedure can connect to a database at a time.  Trying again.", "Only one log-related procedure can connect to a database at a time.  Reached retry limit.", e);
                        // Change numTries value to change the behavior.
                    } else if ("HY000".equals(e.getSQLState()) && e.getErrorCode() == 22835 && e.getMessage().contains("The error returned was 1205:")) {
                        // The error returned is from MSSQL.  Can't use constants to compare since we need to check a substring of the message!

                        // Force a retry
                        // This depends on SQLState HY000, MS SQL Error Code: 22835, and a message that contains this substring.
                        handleRetriableException(numTries, tryNum,
                                "The failure occurred when executing the command 'msdb.dbo.sp_delete_job'. The error returned was 1205: Deadlock. Trying again.",
                                "The failure occurred when executing the command 'msdb.dbo.sp_delete_job'. The error returned was 1205: Deadlock.  Reached retry limit.", e);
                        // Change numTries value to change the behavior.
                    }  else {
                        // Any other SQLState, or HY000 with another error code or message, is
                        // rethrown on the first failure without a retry.
                        throw e;
                    }
                } else {
                    // The callback declined a retry, so the exception is dropped and the method
                    // returns normally.
                    return;
                }
            }
            // Reached only after a retriable failure that did not throw; a success or an ignored
            // S1000 error has already left by break.
            tryNum++;
        }
    }

    /**
     * Before the last try it traces the retry message and waits about one second. On the last try
     * it traces the limit message and rethrows the original exception, for example with numTries 5
     * and tryNum 5. An interrupt during the wait only cuts the pause short.
     */
    private static void handleRetriableException(int numTries, int tryNum, String onRetryTrace, String onRetryLimitReachedTrace, SQLException e) throws SQLException {
        if (tryNum < numTries) { //if retry is not reached
            Trace.traceAlways(onRetryTrace);
            try {
                Thread.sleep(1000); // wait a second before the next try
            } catch (InterruptedException e1) {
                //absorb the exception
            }
        } else {
            Trace.traceAlways(onRetryLimitReachedTrace);
            throw e;
        }
    }

    /**
     * Takes the largest data_compression value over all partitions of the table, so one compressed
     * partition is enough: values 0, 0 and 2 give 2 and true. With no partition row MAX is NULL,
     * getInt returns 0 and the result is false. On 2005 no query runs.
     */
    private boolean doesTableHaveCompression(Connection tmpDbConnection, String schema, String tableName) throws SQLException {
        if (TsMssqlEnvironment.isSql2005()) {
            // compression is a SQL Server 2008 only feature
            return false;
        }
        String sql = "SELECT MAX(data_compression) FROM sys.partitions WHERE object_id = OBJECT_ID(?)";
        final DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schema, tableName);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean hasCompression;
        try {
            stmt = tmpDbConnection.prepareStatement(sql);
            stmt.setString(1, dbTableName.getFullTableNameEscaped());

            rs = stmt.executeQuery();
            rs.next();

            int compression = rs.getInt(1);

            hasCompression = compression != 0;
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

        return hasCompression;
    }

    /**
     * Looks for any column flagged sparse in the table's partitions, skipping dropped and
     * uniqueifier columns. TOP 1 is enough because only whether a row exists matters, and on 2005
     * the result is false without a query.
     */
    private boolean doesTableHaveSparseColumns(Connection tmpDbConnection, String schema, String tableName) throws SQLException {
        if (TsMssqlEnvironment.isSql2005()) {
            // sparse columns are a SQL Server 2008 only feature
            return false;
        }

        String sql = "select top 1 p.partition_id from sys.system_internals_partition_columns col " +
                "inner join sys.partitions p on col.partition_id = p.partition_id " +
                "where is_sparse=1 and p.object_id = OBJECT_ID(?) and col.is_dropped =0 and col.is_uniqueifier = 0";
        final DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schema, tableName);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean hasSparseColumns = false;
        try {
            stmt = tmpDbConnection.prepareStatement(sql);
            stmt.setString(1, dbTableName.getFullTableNameEscaped());

            rs = stmt.executeQuery();
            if (rs.next()) {
                hasSparseColumns = true;
            }
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

        return hasSparseColumns;
    }
}
