/*
 * Supplies the SQL text for four sysadmin-level operations by returning the string held by the
 * matching MssqlStatementResourceKey constant. The class keeps no state.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

/**
 * This provides system-admin levels statements with sysadmin role to SYSADMIN userId.
 */
public class SysAdminUserStatementProvider implements SysAdminStatementProvidable {

    @Override
    public String getStatementDbccLoginfo() {
        return MssqlStatementResourceKey.CDC_SQL_DBCC_LOGINFO.getSqlStatementString();
    }

    @Override
    public String getStatementSetDbReplicationEnabled() {
        return MssqlStatementResourceKey.CDC_SQL_SP_SETDBREPLICATIONENABLED.getSqlStatementString();
    }

    @Override
    public String getStatementAddPublication() {
        return MssqlStatementResourceKey.CDC_SQL_SP_ADDPUBLICATION.getSqlStatementString();
    }

    /**
     * TransactionLogStatsDbccDbtableProvider runs this statement and reads the last and backup log
     * positions from its result rows.
     */
    @Override
    public String getStatementDbccDbtable() {
        return MssqlStatementResourceKey.CDC_SQL_DBCC_DBTABLE.getSqlStatementString();
    }
}
