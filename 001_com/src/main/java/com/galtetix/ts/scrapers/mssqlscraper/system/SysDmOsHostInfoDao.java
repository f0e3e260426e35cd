/*
 * Loads host operating system details for the customer server, choosing a path by the version
 * passed in at construction. Before MsSqlServerDatabaseVersion.MINIMUM_SQL2017_SUPPORTED_VERSION
 * no query runs and a Windows default is returned. Otherwise a SELECT is built from a column list
 * and run, and its first row is mapped into a SysDmOsHostInfo. The host_platform text is converted
 * through SysDmOsHostInfoHostPlatform.fromName.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.StringListConcatination;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SysDmOsHostInfoDao {

    /**
     * Fixed at construction and checked on every load to choose between the query and the default.
     */
    private final MsSqlServerDatabaseVersion databaseVersion;

    public SysDmOsHostInfoDao(MsSqlServerDatabaseVersion databaseVersion) {
        super();
        this.databaseVersion = databaseVersion;
    }
    
    /**
     * This order sets the column order of the SELECT, but values are read back by name, so
     * reordering does not change the mapping. Every name here must exist in the view on all
     * versions that reach the query.
     */
    private final List<String> SYS_DM_OS_HOST_INFO_COLUMNS_2017 = Arrays.asList("host_distribution", 
                                                                                "host_release", 
                                                                                "host_service_pack_level", 
                                                                                "host_platform", 
                                                                                "host_sku", 
                                                                                "os_language_version");
    /**
     * Joins SELECT, the column names separated by StringListConcatination.commaSeparate, and the
     * FROM clause. No caller input enters the text, so the prepared statement binds no parameters.
     */
    private String buildSysDmOsHostInfoQuery() {
        List<String> columns = buildColumnListForCurrenDatabaseVersion();
        
        StringListConcatination concatination = new StringListConcatination();
        String queryColumns = concatination.commaSeparate(columns);
        
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(queryColumns);
        query.append(" FROM sys.dm_os_host_info");
        
        return query.toString();
    }
    /**
     * Returns a new list holding the 2017 columns, so a caller can change it without altering the
     * field. No columns for other versions are added at present.
     */
    private List<String> buildColumnListForCurrenDatabaseVersion() {
        List<String> columns = new ArrayList<>();
        columns.addAll(SYS_DM_OS_HOST_INFO_COLUMNS_2017);
        return columns;
    }
    
    public SysDmOsHostInfo loadSysDmOsHostInfoMetadata(Connection customerDatabaseConnection) throws EnvironmentUserException {
        if (this.databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2017_SUPPORTED_VERSION)) {
            // sys.dm_os_host_info is not available before 2017; assume Windows
            return new SysDmOsHostInfo(SysDmOsHostInfoHostPlatform.WINDOWS, null, null, null, null, 0);
        }
        else {
            String query = buildSysDmOsHostInfoQuery();
            
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                pstmt = customerDatabaseConnection.prepareStatement(query);
                rs = pstmt.executeQuery();

                if (rs.next()) {
                    String hostPlatform = rs.getString("host_platform");
                    String hostDistribution = rs.getString("host_distribution");
                    String hostRelease = rs.getString("host_release");
                    String hostServicePackLevel = rs.getString("host_service_pack_level");

                    // getInt gives 0 for SQL NULL, so wasNull must be checked right after this
                    // read, before any other column, to tell a real 0 from NULL.
                    Integer hostSku = rs.getInt("host_sku");
                    if (rs.wasNull()) {
                        hostSku = null;
                    }
                    // No wasNull check follows, so a NULL here becomes 0.
                    int osLanguageVersion = rs.getInt("os_language_version");
                    
                    // fromName matches the exact, case-sensitive text Windows or Linux. Any other
                    // text, or null, throws NecessityException and ends the load.
                    SysDmOsHostInfoHostPlatform hostPlatformEnum = SysDmOsHostInfoHostPlatform.fromName(hostPlatform);

                    return new SysDmOsHostInfo(hostPlatformEnum, hostDistribution, hostRelease, hostServicePackLevel, hostSku, osLanguageVersion );
                } else {
                    // An empty result from the view is treated as an error, not as a reason to
                    // fall back to the default.
                    throw new NecessityException("Unexpected result for query " + query);
                }
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
            }
            
        }
    }
    
}
