/*
 * Reads the online redo log files of one Oracle thread by joining v$log with v$logfile on the
 * customer database, and returns them as an OracleRedologFileInfoSet. The constructor picks one
 * query variant from the database version: 11.1 selects only the base columns, 12.2 or later adds
 * the next SCN and next time and reads the next SCN as a BigDecimal, and every other version adds
 * the same columns read as plain longs. The variants share one query template and one bind order,
 * and differ only in the column list and in how rows are mapped. Every row is reported as not
 * archived, with alignment number 0.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoLogStatus;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.StringListConcatination;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Retrieves details on online log folder files from Oracle V$ Tables
 */
public class OracleOnlineLogMetadataDAO extends OracleLogMetadataBaseDAO implements OracleLogMetadataDAOable {
    private final DatabaseVersionOracleOnlineLogMetadataDAO oracleOnlineLogMetadataDAO;

    OracleOnlineLogMetadataDAO(Connection customerDatabaseConnection,
                               OracleDatabaseVersion databaseVersion,
                               PreferredMemberSet preferredMembers) {
        super(customerDatabaseConnection, databaseVersion, preferredMembers);
        // The 11.1 check runs first, so the 12.2 check only ever sees versions other than 11.1.
        if (databaseVersion.isVersion111()) {
            oracleOnlineLogMetadataDAO = new Oracle111OnlineLogMetadataDAO();
        } else if (databaseVersion.isVersion12cr2OrGreater()) {
            oracleOnlineLogMetadataDAO = new Oracle122OnlineLogMetadataDAO();
        } else {
            oracleOnlineLogMetadataDAO = new Oracle112OnlineLogMetadataDAO();
        }
    }

    @Override
    public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata(OracleLogMetadataSearchCriteria searchCriteria,
                                                                     List<LocalizableString> warnings) throws EnvironmentUserException {
        List<OracleRedoFileInfo> extractMetadata = oracleOnlineLogMetadataDAO.extractMetadata(getCustomerDatabaseConnection(),
                searchCriteria, warnings);
        // Wraps the rows together with the preferred members held by the base class.
        return new OracleRedologFileInfoSet(extractMetadata, getPreferredMembers());
    }

    private static abstract class DatabaseVersionOracleOnlineLogMetadataDAO {

        /**
         * Base column list for every variant; the aliases threadnum, seqnum and firstscn are the
         * labels the row mappers read.
         */
        protected List<String> oracleMinimumOnlineColumns =
                new ArrayList<String>(Arrays.asList(new String[] { //
                                "l.thread# threadnum", //
                                "l.sequence# seqnum", //
                                "l.bytes", //
                                "l.status", //
                                "l.first_change# firstscn", //
                                "l.first_time", //
                                "lf.member" //
                        }));

        abstract String buildSQLStatementColumns();

        abstract List<OracleRedoFileInfo> buildOracleRedologFileInfoSet(ResultSet rs) throws EnvironmentUserException;

        List<OracleRedoFileInfo> extractMetadata(Connection customerDatabaseConnection, OracleLogMetadataSearchCriteria criteria,
                                                 List<LocalizableString> warnings) throws EnvironmentUserException {
            // Tricky. Logic completely depend on the order.
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                // The query's placeholders must be bound in this order: read SCN for first_change#
                // in the subquery, then the thread id for the subquery's filter, then the thread
                // id for the outer filter.
                pstmt = customerDatabaseConnection.prepareStatement(buildQuery());
                pstmt.setLong(1, criteria.getReadScn());
                pstmt.setInt(2, criteria.getThreadId());
                pstmt.setInt(3, criteria.getThreadId());
                rs = pstmt.executeQuery();
                return buildOracleRedologFileInfoSet(rs);
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            } finally {
                // Runs on success and on failure: the result set is closed before its statement,
                // and DbUtils.rollback is then called on the customer connection.
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
                DbUtils.rollback(customerDatabaseConnection);
            }
        }

        private String buildQuery() {
            // Filter applied twice, to the subquery and to the outer query, which keeps both to
            // the same thread and to online members whose status is CURRENT, ACTIVE or INACTIVE.
            final String THREADID_LSTATUS_LFSTATUS_LFTYPE_FILTER =
                    "  AND l.thread# = ?" //
                            + "   AND l.status in ('CURRENT', 'ACTIVE', 'INACTIVE')" //
                            + "   AND lf.status IS NULL" //
                            + "   AND lf.type = 'ONLINE'"; //
            StringBuilder query = new StringBuilder();
            // Returns logs from one sequence before the newest log that starts at or below the
            // read SCN. Example: sequences 10, 11 and 12 start at SCN 500, 900 and 1200, and the
            // read SCN is 1000. The subquery gives 11 - 1 = 10, so 10, 11 and 12 are returned. If
            // no log matches, COALESCE gives 0 and every sequence is returned.
            query.append("  SELECT ").append(buildSQLStatementColumns()).append("") //
                    .append("  FROM v$log l") //
                    .append("  INNER JOIN v$logfile lf on l.group# = lf.group#") //
                    .append("  WHERE ") //
                    .append("  sequence# >=  ") //
                    .append("      (SELECT COALESCE((MAX(SEQUENCE#) -1), 0) ") //
                    .append("      FROM v$log l ").append("      INNER JOIN v$logfile lf on l.group# = lf.group# ") //
                    .append("      WHERE ").append("      first_change# <= ?") //
                    .append(THREADID_LSTATUS_LFSTATUS_LFTYPE_FILTER) //
                    .append("      )") //
                    .append(THREADID_LSTATUS_LFSTATUS_LFTYPE_FILTER);

            return query.toString();
        }

        /**
         * Joins the column expressions with commas through StringListConcatination to form the
         * SELECT list.
         */
        protected String buildSQLStatementColumns(List<String> columns) {
            StringListConcatination concatination = new StringListConcatination();
            return concatination.commaSeparate(columns);
        }

        @Override
        public String toString() {
            return getClass().getSimpleName();
        }
    }

    static class Oracle111OnlineLogMetadataDAO extends DatabaseVersionOracleOnlineLogMetadataDAO {

        /**
         * Refers to the same list object as oracleMinimumOnlineColumns, so a change to either list
         * affects both.
         */
        private List<String> oracle111OnlineColumns = oracleMinimumOnlineColumns;

        Oracle111OnlineLogMetadataDAO() {
            super();
        }

        @Override
        String buildSQLStatementColumns() {
            return buildSQLStatementColumns(oracle111OnlineColumns);
        }

        @Override
        List<OracleRedoFileInfo> buildOracleRedologFileInfoSet(ResultSet rs) throws EnvironmentUserException {
            List<OracleRedoFileInfo> infos = new ArrayList<>();
            try {
                while (rs.next()) {
                    // This variant has no next_change# column, so stopScn is always 0 and stopTime
                    // is always null.
                    OracleRedologFileInfo fileInfo = new OracleRedologFileInfo(rs.getString("member"), // fileName
                            false, // archived
                            OracleRedoLogStatus.fromType(rs.getString("status")), // status
                            rs.getInt("threadnum"), // threadId
                            0, // alignmentNum
                            rs.getInt("seqnum"), // seqNum
                            rs.getLong("firstscn"), // startScn
                            rs.getTimestamp("first_time"), // startTime
                            0L, // stopScn
                            null, // stopTime
                            rs.getLong("bytes"), // size
                            null);
                    infos.add(fileInfo);
                }
                return infos;
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
        }
    }

    static class Oracle112OnlineLogMetadataDAO extends DatabaseVersionOracleOnlineLogMetadataDAO {

        private List<String> oracle112OnlineExtraColumns = new ArrayList<String>(Arrays.asList(new String[] { //
                        "next_change# as nextscn", //
                        "next_time" // 
                }));
        
        Oracle112OnlineLogMetadataDAO() {
            super();
        }

        @Override
        String buildSQLStatementColumns() {
            // A new list is built on each call, so adding the extra columns never changes the
            // shared base list.
            List<String> oracle112Columns = new ArrayList<>();
            oracle112Columns.addAll(oracleMinimumOnlineColumns);
            oracle112Columns.addAll(oracle112OnlineExtraColumns);
            return buildSQLStatementColumns(oracle112Columns);
        }

        @Override
        List<OracleRedoFileInfo> buildOracleRedologFileInfoSet(ResultSet rs) throws EnvironmentUserException {
            List<OracleRedoFileInfo> infos = new ArrayList<>();
            try {
                while (rs.next()) {
                    // The stop SCN and stop time come from the aliased next_change# and next_time
                    // columns.
                    OracleRedologFileInfo fileInfo = new OracleRedologFileInfo(rs.getString("member"), // fileName
                            false, // archived
                            OracleRedoLogStatus.fromType(rs.getString("status")), // status
                            rs.getInt("threadnum"), // threadId
                            0, // alignmentNum
                            rs.getInt("seqnum"), // seqNum
                            rs.getLong("firstscn"), // startScn
                            rs.getTimestamp("first_time"), // startTime
                            rs.getLong("nextscn"), // stopScn
                            rs.getTimestamp("next_time"), // stopTime
                            rs.getLong("bytes"), // size
                            null);
                    infos.add(fileInfo);
                }
                return infos;
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
        }
    }
    
    @Override
    public RedoLogMode getRedoLogMode() {
        // This DAO always reports STANDARD mode, for every database version.
        return RedoLogMode.STANDARD;
    }

    static class Oracle122OnlineLogMetadataDAO extends DatabaseVersionOracleOnlineLogMetadataDAO {

        private List<String> oracle122OnlineExtraColumns = new ArrayList<String>(Arrays.asList(new String[] { //
                        "next_change# as nextscn", //
                        "next_time" // 
                }));
        
        Oracle122OnlineLogMetadataDAO() {
            super();
        }

        @Override
        String buildSQLStatementColumns() {
            List<String> oracle122Columns = new ArrayList<>();
            oracle122Columns.addAll(oracleMinimumOnlineColumns);
            oracle122Columns.addAll(oracle122OnlineExtraColumns);
            return buildSQLStatementColumns(oracle122Columns);
        }

        /**
         * Upper bound used to check whether next_change# still fits in a Java long before it is
         * narrowed.
         */
        private static final long MAX_LONG_VALUE = Long.MAX_VALUE;
        @Override
        List<OracleRedoFileInfo> buildOracleRedologFileInfoSet(ResultSet rs) throws EnvironmentUserException {
            List<OracleRedoFileInfo> infos = new ArrayList<>();
            // Built once per call and compared against each row's next SCN.
            BigDecimal maxLongValue = new BigDecimal(MAX_LONG_VALUE);
            try {
                while (rs.next()) {
                    // Read as BigDecimal, because a value above Long.MAX_VALUE would not survive
                    // getLong.
                    BigDecimal largeNextScn = rs.getBigDecimal("nextscn");
                    long nextScn = 0;
                    // The status is parsed before the range check, because the overflow branch
                    // needs it.
                    OracleRedoLogStatus logStatus = OracleRedoLogStatus.fromType(rs.getString("status"));
                    if (largeNextScn.compareTo(maxLongValue) > 0) {
                        // Only the current log may report an unbounded next SCN; cap it at the 48-bit maximum
                        Necessity.necessity(logStatus.isCurrent());
                        nextScn = 281474976710655L;
                    } else {
                        // A value within range, for example 5000, is narrowed by longValue and
                        // stays 5000.
                        nextScn = largeNextScn.longValue();
                    }
                    
                    OracleRedologFileInfo fileInfo = new OracleRedologFileInfo(rs.getString("member"), // fileName
                            false, // archived
                            logStatus, // status
                            rs.getInt("threadnum"), // threadId
                            0, // alignmentNum
                            rs.getInt("seqnum"), // seqNum
                            rs.getLong("firstscn"), // startScn
                            rs.getTimestamp("first_time"), // startTime
                            nextScn, // stopScn
                            rs.getTimestamp("next_time"), // stopTime
                            rs.getLong("bytes"), // size
                            null);
                    infos.add(fileInfo);
                }
                return infos;
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
        }
    }

    @Override
    public String toString() {
        // Reports the outer class and the chosen variant, for example
        // OracleOnlineLogMetadataDAO->Oracle122OnlineLogMetadataDAO.
        return getClass().getSimpleName() +"->"+oracleOnlineLogMetadataDAO.toString();    
    }
}
