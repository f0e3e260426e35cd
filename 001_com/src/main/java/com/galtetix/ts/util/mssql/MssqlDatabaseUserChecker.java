/*
 * Decides what kind of administrative access a SQL Server login has by asking an injected
 * permission checker about roles, server permissions and object permissions. For a replication
 * source it tries three paths in order: sysadmin, then a trustworthy helper database named
 * iidrtrusted with a set of grants, then, unless the log is read through DBCC, grants on the
 * customer database. It reports the path that passed as an MssqlSysAdminType. For a target it
 * accepts sysadmin, or else bulk-admin plus db_owner. Each group of checks records every failure
 * in a list, then throws one exception that chains all their messages, with the first failure as
 * cause.
 */
package com.galtetix.ts.util.mssql;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionOrigin;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlReplicationInfo;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabases;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Verifies whether the MS SQL Server user has all permissions required for replication.
 */
public class MssqlDatabaseUserChecker {

    /**
     * Every permission question goes through this checker's checkPermission(name, securable class,
     * permission), which signals a missing grant by throwing EnvironmentUserException.
     */
    private final MssqlPermissionCheckerInterface checker;

    public MssqlDatabaseUserChecker(MssqlPermissionCheckerInterface checker) {
        this.checker = checker;
    }

    /**
     * Returns USER, TRUSTWORTHY_DATABASE or EXTERNAL for the first path that passes. When a path
     * fails, its EnvironmentUserException is caught and the next path runs; only the last failure
     * reaches the caller, wrapped with a message that names the failed path. SQLException from any
     * check is not caught and ends the method at once.
     */
    public MssqlSysAdminType checkJdbcSourceUserAuthorization(LastPositionOrigin lastPositionOrigin,
            SysDatabases customerSysDatabase, SysDatabases trustedSysDatabase, MssqlReplicationInfo msreplInfo)
            throws EnvironmentUserException, SQLException {
        MssqlSysAdminType sysAdminType;
        try {
            // sysadmin user required.
            List<EnvironmentUserException> exceptions = new ArrayList<>();
            // The list holds at most one entry here, since only the sysadmin role is checked; the
            // throw below turns that entry into the exception the outer catch handles.
            checkSysadminPrivileges(exceptions);
            if (!exceptions.isEmpty()) {
                LocalizableString cause = chainExceptions(exceptions);
                throw new EnvironmentUserException(
                        new LocalizableString(ResourceKey.TsMssqlEnvironment_SysadminRequired,
                                new Object[]{TransformationServerProduct.getProductName()}, cause), exceptions.get(0));
            }
            sysAdminType = MssqlSysAdminType.USER;
        } catch (EnvironmentUserException sysAdminEx) {
            try {
                // user from 'trusted db', required permissions configured
                if (trustedSysDatabase == null) {
                    // Throwing here, inside the inner try, sends a missing trusted database to the
                    // trustedDbEx catch, so it still falls back to the customer-database path
                    // unless the log is read through DBCC.
                    throw new EnvironmentUserException(new LocalizableString(
                            ResourceKey.TsMssqlEnvironment_NoSysAdminNoTrustedDatabase,
                            new Object[]{TransformationServerProduct.getProductName(), "iidrtrusted"}));
                }
                try {
                    checkTrustedDatabaseAndRequiredPermissions(lastPositionOrigin, trustedSysDatabase, msreplInfo);
                } catch (EnvironmentUserException e) {
                    // Messages nest three deep: this outer message, the
                    // misconfigured-trusted-database message, and the chained messages of each
                    // failed grant.
                    throw new EnvironmentUserException(
                            new LocalizableString(
                                    ResourceKey.TsMssqlEnvironment_NoSysAdminMisconfiguredTrustedDatabase,
                                    new Object[]{TransformationServerProduct.getProductName(), "iidrtrusted"},
                                    e.getLocalizableMessage()),
                            e);
                }
                sysAdminType = MssqlSysAdminType.TRUSTWORTHY_DATABASE;
            } catch (EnvironmentUserException trustedDbEx) {
                // Rethrowing skips the customer-database path, so the caller sees the
                // trusted-database failure.
                if (lastPositionOrigin.isFromDbcc())
                {
                    // If the user has no valid access to the trusted database, reading the log through DBCC
                    // is supported only for sysadmin or the trusted database configuration.
                    throw trustedDbEx;
                }
                // user from 'customer database', users required permissions configured
                try {
                    checkExternalSysAdminRequiredPermissions(customerSysDatabase, msreplInfo);
                } catch (EnvironmentUserException e) {
                    // The wrapped message names the customer database whose grants or publication
                    // state failed.
                    throw new EnvironmentUserException(new LocalizableString(
                            ResourceKey.TsMssqlEnvironment_NoSysAdminNoExternalConfig,
                            new Object[]{TransformationServerProduct.getProductName(), customerSysDatabase.getName()},
                            e.getLocalizableMessage()), e);
                }
                sysAdminType = MssqlSysAdminType.EXTERNAL;
            }
        }
        return sysAdminType;
    }

    /**
     * Returns normally when the login is sysadmin, or when it lacks sysadmin but has ADMINISTER
     * BULK OPERATIONS and the db_owner role. The sysadmin failure is caught and never reported;
     * only a bulk-admin or db_owner failure reaches the caller.
     */
    public void checkJdbcTargetUserAuthorization() throws EnvironmentUserException, SQLException {
        try {
            // sysadmin user required.
            List<EnvironmentUserException> exceptions = new ArrayList<>();
            checkSysadminPrivileges(exceptions);
            if (!exceptions.isEmpty()) {
                LocalizableString cause = chainExceptions(exceptions);
                throw new EnvironmentUserException(
                        new LocalizableString(ResourceKey.TsMssqlEnvironment_SysadminRequired,
                                new Object[]{TransformationServerProduct.getProductName()}, cause), exceptions.get(0));
            }
        } catch (EnvironmentUserException e) {
            List<EnvironmentUserException> exceptions = new ArrayList<>();
            // This list starts empty, and the db_owner check runs only after bulk-admin passed, so
            // the two failures are never reported together.
            checkBulkAdminPrivileges(exceptions);
            if (!exceptions.isEmpty()) {
                LocalizableString cause = chainExceptions(exceptions);
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.TsMssqlEnvironment_BulkAdminRequired,
                        new Object[]{TransformationServerProduct.getProductName()}, cause), exceptions.get(0));
            } else {
                checkDbOwnerPrivileges(exceptions);
                if (!exceptions.isEmpty()) {
                    LocalizableString cause = chainExceptions(exceptions);
                    throw new EnvironmentUserException(new LocalizableString(
                            ResourceKey.TsMssqlEnvironment_DbOwnerRequired,
                            new Object[]{TransformationServerProduct.getProductName()}, cause), exceptions.get(0));
                }
            }
        }
    }

    /**
     * Runs every check before deciding, so one exception lists every missing grant rather than
     * only the first. The DBCC procedures are checked only when the log position comes from DBCC.
     */
    private void checkTrustedDatabaseAndRequiredPermissions(LastPositionOrigin lastPositionOrigin,
            SysDatabases trustedSysDatabase, MssqlReplicationInfo msreplInfo) throws SQLException, EnvironmentUserException {

        List<EnvironmentUserException> exceptions = new ArrayList<>();
        checkViewServerState(exceptions);
        checkAlterAnyLinkedServer(exceptions);
        checkCustomerDatabaseOwner(exceptions);
        checkTrustedDatabase(lastPositionOrigin, trustedSysDatabase, exceptions);
        checkDistributionDatabase(msreplInfo, exceptions);

        if (!exceptions.isEmpty()) {
            LocalizableString cause = chainExceptions(exceptions);
            throw new EnvironmentUserException(
                    new LocalizableString(ResourceKey.TsMssqlEnvironment_MisconfiguredTrustedDatabase,
                            new Object[]{"iidrtrusted"}, cause), exceptions.get(0));
        }
    }

    /**
     * Makes the same server and db_owner checks as the trusted path, but requires the customer
     * database to be published for replication instead of checking the trusted database.
     */
    private void checkExternalSysAdminRequiredPermissions(SysDatabases customerSysDatabase,
            MssqlReplicationInfo msreplInfo) throws SQLException, EnvironmentUserException {

        List<EnvironmentUserException> exceptions = new ArrayList<>();
        checkViewServerState(exceptions);
        checkAlterAnyLinkedServer(exceptions);
        checkCustomerDatabaseOwner(exceptions);
        checkCustomerDatabaseReplication(customerSysDatabase, exceptions);
        checkDistributionDatabase(msreplInfo, exceptions);

        if (!exceptions.isEmpty()) {
            LocalizableString cause = chainExceptions(exceptions);
            throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.TsMssqlEnvironment_MisconfiguredCustomerDatabase,
                    new Object[]{customerSysDatabase.getName()}, cause),
                    exceptions.get(0));
        }
    }

    /**
     * Keeps the order in which the checks ran, so the chained text lists failures in that order.
     */
    private LocalizableString chainExceptions(List<EnvironmentUserException> exceptions) {
        List<LocalizableString> messages = new ArrayList<>();
        for (EnvironmentUserException exception : exceptions) {
            messages.add(exception.getLocalizableMessage());
        }
        return TSUtils.chainLocalizableString(messages);
    }

    /**
     * Each checkXxx helper below follows one pattern: ask the checker, and on
     * EnvironmentUserException append it to the list instead of throwing, so callers can gather
     * all failures; SQLException still propagates.
     */
    private void checkSysadminPrivileges(List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            checker.checkPermission("sysadmin", MssqlSecurableClass.SERVER_ROLE, MssqlPermission.ANY);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    private void checkBulkAdminPrivileges(List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            // Server-level checks pass null as the securable name, as checkViewServerState and
            // checkAlterAnyLinkedServer do too.
            checker.checkPermission(null, MssqlSecurableClass.SERVER,
                    MssqlPermission.ADMINISTER_BULK_OPERATIONS);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    private void checkDbOwnerPrivileges(List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            checker.checkPermission("db_owner", MssqlSecurableClass.ROLE, MssqlPermission.ANY);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    /**
     * Makes the same checker call as checkDbOwnerPrivileges and is used by both fallback source
     * paths.
     */
    private void checkCustomerDatabaseOwner(List<EnvironmentUserException> exceptions) throws SQLException {
        // User is customer db owner
        try {
            checker.checkPermission("db_owner", MssqlSecurableClass.ROLE, MssqlPermission.ANY);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    private void checkCustomerDatabaseReplication(SysDatabases customerSysDatabase,
            List<EnvironmentUserException> exceptions) throws SQLException {
        checkCustomerDatabasePublishedForReplication(customerSysDatabase, exceptions);
        // The only check here is that the customer database is published for replication,
        // which allows monitoring replication for command tables.
    }

    /**
     * The publication flag comes from the SysDatabases value passed in, not from the checker; a
     * false flag is thrown and caught at once, so it lands in the list like the other failures.
     */
    private void checkCustomerDatabasePublishedForReplication(SysDatabases customerSysDatabase,
            List<EnvironmentUserException> exceptions) throws SQLException {

        try {
            if (!customerSysDatabase.isPublished()) {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.TsMssqlEnvironment_NotPublishedForTransactionalReplication,
                        new Object[]{customerSysDatabase.getName()}));
            }
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }

    }

    private void checkTrustedDatabase(LastPositionOrigin lastPositionOrigin, SysDatabases trustedSysDatabase,
            List<EnvironmentUserException> exceptions) throws SQLException {
        checkTrustedDatabaseIsTrustworthy(trustedSysDatabase, exceptions);
        checkAnyAccessToTrustedDatabase(exceptions);
        checkExecuteTrustedProcedures(lastPositionOrigin, exceptions);
    }

    /**
     * With a distributor that is not local, no distribution-database grant is checked at all.
     */
    private void checkDistributionDatabase(MssqlReplicationInfo msreplInfo, List<EnvironmentUserException> exceptions)
            throws EnvironmentUserException, SQLException {
        if (msreplInfo.isLocalDistributor()) {
            checkDistributionTables(msreplInfo.getDistributionDatabase(), exceptions);
        }
    }

    /**
     * The escaped database name gets fixed .dbo table suffixes. The login needs SELECT on
     * MSPublications and both SELECT and UPDATE on MSSubscriptions, so there are three checks and
     * up to three recorded failures.
     */
    private void checkDistributionTables(String distDb, List<EnvironmentUserException> exceptions) throws SQLException {
        String distDbEscaped = DbUtils.escape(distDb);

        String fullPubTableName = distDbEscaped + ".dbo.MSPublications";
        String fullSubTableName = distDbEscaped + ".dbo.MSSubscriptions";

        checkSelectTable(fullPubTableName, exceptions);
        checkSelectTable(fullSubTableName, exceptions);
        checkUpdateTable(fullSubTableName, exceptions);
    }

    private void checkUpdateTable(String tableName, List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            checker.checkPermission(tableName, MssqlSecurableClass.OBJECT, MssqlPermission.UPDATE);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    private void checkSelectTable(String tableName, List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            checker.checkPermission(tableName, MssqlSecurableClass.OBJECT, MssqlPermission.SELECT);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    /**
     * With a DBCC origin the list is dbccdbtable_v1, replicationdboption_v1, addpublication_v1,
     * dbccloginfo_v1; otherwise only the middle two. The names are already double-quoted, so each
     * full name is a quoted three-part identifier such as "iidrtrusted"."dbo"."addpublication_v1".
     */
    private void checkExecuteTrustedProcedures(LastPositionOrigin lastPositionOrigin,
            List<EnvironmentUserException> exceptions) throws SQLException {

        List<String> procNames = new ArrayList<>();

        if (lastPositionOrigin.isFromDbcc()) {
            procNames.add("\"dbccdbtable_v1\"");
        }
        procNames.add("\"replicationdboption_v1\"");
        procNames.add("\"addpublication_v1\"");
        if (lastPositionOrigin.isFromDbcc()) {
            procNames.add("\"dbccloginfo_v1\"");
        }

        for (String procName : procNames) {
            String fullProcName = "\"iidrtrusted\".\"dbo\"." + procName;
            checkExecuteProcedure(fullProcName, exceptions);
        }
    }

    private void checkExecuteProcedure(String fullProcName, List<EnvironmentUserException> exceptions)
            throws SQLException {
        try {
            checker.checkPermission(fullProcName, MssqlSecurableClass.OBJECT, MssqlPermission.EXECUTE);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    private void checkAnyAccessToTrustedDatabase(List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            checker.checkPermission("\"iidrtrusted\"", MssqlSecurableClass.DATABASE, MssqlPermission.ANY);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    private void checkViewServerState(List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            checker.checkPermission(null, MssqlSecurableClass.SERVER, MssqlPermission.VIEW_SERVER_STATE);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    private void checkAlterAnyLinkedServer(List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            checker.checkPermission(null, MssqlSecurableClass.SERVER, MssqlPermission.ALTER_ANY_LINKED_SERVER);
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }

    /**
     * Both failures are recorded rather than thrown, so a trusted database that is missing or not
     * trustworthy still lets the remaining trusted-database checks run and report.
     */
    private void checkTrustedDatabaseIsTrustworthy(SysDatabases trustedSysDatabase,
            List<EnvironmentUserException> exceptions) throws SQLException {
        try {
            // This must not be null, so the value is checked before this method is called.
            if (null == trustedSysDatabase) {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.TsMssqlEnvironment_NoTrustedDatabase, "iidrtrusted"));
            }

            // TRUSTWORTHY is read from the SysDatabases value passed in, not queried through the
            // checker.
            if (!trustedSysDatabase.isTrustworthyOn()) {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.TsMssqlEnvironment_TrustedDatabaseUntrusted, "iidrtrusted"));
            }
        } catch (EnvironmentUserException e) {
            exceptions.add(e);
        }
    }
}
