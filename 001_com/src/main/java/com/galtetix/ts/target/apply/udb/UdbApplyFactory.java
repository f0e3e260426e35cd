/*
 * Builds the apply object for a Db2 target and sets up the session it runs on. Mirroring always
 * gets a JDBC apply. Before that apply is built, temporal history is disabled on the session for
 * source-history subscriptions, and intra-parallelism is enabled for subscriptions with
 * column-organized tables. Refresh gets a native fast-load apply when isFastLoadAllowed passes and
 * the JDBC apply otherwise. That check uses hasTriggers, which queries the Db2 catalog through a
 * borrowed metadata session. SQL codes -551 and -440 from the session setup become user exceptions
 * with their own messages.
 */
package com.galtetix.ts.target.apply.udb;

import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.JDBCDb2_10_1_2_AndUpSession;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.udb.fastload.UDBFastloadApply;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.DB2NativeAPI;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UdbApplyFactory extends ApplyFactory {

    /**
     * Compared with SQLException.getErrorCode() in disableTemporalTableHistory and
     * enableIntraParallelism to choose a dedicated localized message. Any other code is wrapped
     * unchanged.
     */
    private static final int SQL_NO_AUTHORIZATION = -551;
    private static final int SQL_NO_ROUTINE = -440;
    /**
     * Takes two parameters, table name then schema, and hasTriggers binds the escaped forms of
     * both from the mapping context.
     */
    private static final String SELECT_FROM_SYSTRIGGERS = "select NAME from sysibm.systriggers where tbname=? and schema= ?";

    /**
     * Shared by the mirror and refresh paths. The session setup runs before the apply is
     * constructed, so if it throws EnvironmentUserException no apply is returned. isForRefresh is
     * passed straight to UdbJdbcApply.
     */
    public Apply getJdbcApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node, boolean isForRefresh) throws EnvironmentUserException {
        Apply apply = null;
        // Runs first, so a failure here stops the method before the intra-parallel setting is
        // touched.
        disableTemporalTableHistory(databaseSession, targetInfo);
        // Only subscriptions that report column-organized tables change the session's
        // intra-parallel setting.
        if (targetInfo.getSubscriptionInfo().containsColumnOrganizedTables()) {
            //Enable Intra-parallelism
            enableIntraParallelism(databaseSession);
        }
        apply = new UdbJdbcApply(targetInfo.getSrcName(), targetInfo, isForRefresh, node);
        return apply;
    }

    private void setMaintenanceMode(MetaDataSession databaseSession, TargetPublisherProxy targetProxy) throws EnvironmentUserException {
        MetadataModel model = new MetadataModel();
        try {
            if (TsUdbEnvironment.isDb2Udb1012AndUp()) {
                TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();
                SubscribedTableType type = environ.getTableTypeOfSubscription(model, targetProxy.getSubscriptionName());
                if (type == SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE) {
                    TsUdbEnvironment.setMaintenanceMode(databaseSession.getDbConnection());
                    ((JDBCDb2_10_1_2_AndUpSession) databaseSession.getJDBCSession()).setIsMaintenanceModeSet(true);
                    Trace.traceAlways("ADMIN_SET_MAINT_MODE procedure called.");
                }
            }
        } catch (SQLException e) {
            EventLogger.logTargetEvent(EventType.E_PROBLEM_SETTING_ADMIN_MODE_DB2, null, null,
                    targetProxy.getSubscriptionName(), e, getClass());
        } finally {
            model.close();
        }
    }

    @Override
    public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) throws EnvironmentUserException {
        // Mirroring always goes through the JDBC apply with isForRefresh set to false.
        return getJdbcApply(databaseSession, targetInfo, node, false);
    }

    /**
     * Acts only when the subscription's temporal type is SOURCE_HIST; otherwise nothing is done.
     * Codes -551 and -440 get dedicated messages that carry the driver's text, and any other SQL
     * error is wrapped as is.
     */
    private void disableTemporalTableHistory(MetaDataSession databaseSession, TargetPublisherProxy targetInfo) throws EnvironmentUserException {
        final boolean useSourceHistory;
        try {

            useSourceHistory = targetInfo.getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST;
            if (useSourceHistory) {
                TsUdbEnvironment.disableTemporalHistory(databaseSession);
                Trace.traceAlways("Temporal History is disabled on target side.");
            }
        } catch (SQLException e) {
            final int sqlErrCode = e.getErrorCode();
            if (sqlErrCode == SQL_NO_AUTHORIZATION) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoAuthorization, TSUtils.getLocalizableExceptionMessage(e)), e);
            } else if (sqlErrCode == SQL_NO_ROUTINE) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoRoutine, TSUtils.getLocalizableExceptionMessage(e)), e);
            } else {
                throw new EnvironmentUserException(e);
            }

        }
    }

    @Override
    public Apply getRefreshApply(MetaDataSession databaseSession,
                                 TargetMappingContext mappingContext,
                                 TargetPublisherProxy targetPubProxy,
                                 TargetApplyNode node) throws SQLException,
            TargetReplicationException, EnvironmentUserException {

        Apply apply = null;
        // Fast load is tried first. When it is not allowed, apply stays null and control falls
        // through to the JDBC apply with isForRefresh set to true.
        if (isFastLoadAllowed(mappingContext, targetPubProxy)) {
            boolean isLogArchMeth1Set = false;
            // The log-archive setting is queried only when fast-load backup is enabled; otherwise
            // false is passed to UDBFastloadApply.
            if (TsProperties.getBackupFastLoad()) {
                isLogArchMeth1Set = TsUdbConfig.getInstance().isLogArchMeth1Set();
            }

            apply = new UDBFastloadApply(mappingContext,
                    targetPubProxy,
                    isLogArchMeth1Set,
                    DB2NativeAPI.getJdbcDriverVersion(),
                    node);
        }
        // For example, when a JDBC refresh is forced, isFastLoadAllowed returns false, apply stays
        // null, and the JDBC apply is returned.
        if (apply == null) {
            return getJdbcApply(databaseSession, targetPubProxy, node, true);
        }

        return apply;
    }

    @Override
    public final boolean isFastLoadAllowed(
                                           TargetMappingContext mappingContext,
                                           TargetPublisherProxy targetPubProxy) throws TargetReplicationException {
        // The checks run in order and the first one that rules fast load out decides: forced JDBC
        // refresh, then the inherited rules, then triggers. Only the trigger case logs an
        // informational event, naming the full target table. The catalog query in hasTriggers runs
        // only when the first two checks pass. The method is final, so subclasses cannot skip
        // these checks.
        boolean isFastloadAllowed = false;

        // The environment must be a TsUdbEnvironment here; any other type causes a
        // ClassCastException.
        if (((TsUdbEnvironment) TsEnvironment.getEnvironment()).isForceJdbcRefresh()) {
            isFastloadAllowed = false;
        } else if (!super.isFastLoadAllowed(mappingContext, targetPubProxy)) {
            //make the necessary check and determine
            isFastloadAllowed = false;
        } else if (hasTriggers(mappingContext)) {
            //log an event, saying that we are not using fastload even if it is set
            //since trigger exists in the upper level
            EventLogger.logTargetEvent(EventType.I_SLOWER_APPLY_TRIGGERS,
                    new String[]{mappingContext.getTargetTableFullName().getFullTableName()},
                    null, targetPubProxy.getSrcName(), getClass());
            isFastloadAllowed = false;
        } else {
            isFastloadAllowed = true;
        }
        return isFastloadAllowed;

    }

    /**
     * @see com.galtetix.ts.target.apply.ApplyFactory#usingJdbcApply(TargetMappingContext,TargetPublisherProxy)
     */
    @Override
    public boolean usingJdbcApply(TargetMappingContext mappingContext,
                                  TargetPublisherProxy targetPubProxy) throws TargetReplicationException {

        // Returns the exact negation of isFastLoadAllowed, so it repeats the same checks,
        // including the catalog query and the trigger event.
        if (isFastLoadAllowed(mappingContext, targetPubProxy)) {
            return false;
        }

        return true;
    }

    /**
     * Any row in sysibm.systriggers for the escaped table and schema counts as having triggers. An
     * SQL error is traced and reported as having triggers. The metadata session is released in
     * finally whenever one was obtained.
     */
    @Override
    public boolean hasTriggers(TargetMappingContext mappingContext) {
        boolean hasTriggers = false;
        MetaDataSession metadataSession = null;
        ResultSet resultSet = null;

        String tableName = mappingContext.getTargetTableFullName().getTableNameEscaped();
        String schema = mappingContext.getTargetTableFullName().getSchemaNameEscaped();
        PreparedStatement prepStmt = null;
        try {
            // Borrowed from the connection manager, separate from the session passed to the apply
            // methods. It must be handed back through releaseMetaDataSession.
            metadataSession =
                    DBConnectionManager.getInstance().grabMetaDataSession(2,
                            mappingContext.getTargetPublisherProxy().getCustomerDatabaseName());
            Connection jdbcConnection = metadataSession.getDbConnection();
            prepStmt = jdbcConnection.prepareStatement(SELECT_FROM_SYSTRIGGERS);
            // Applies the configured query timeout. A timeout raises an SQLException, so it also
            // counts as having triggers.
            TSUtils.setQueryTimeOut(prepStmt);
            prepStmt.setString(1, tableName);
            prepStmt.setString(2, schema);

            resultSet = prepStmt.executeQuery();

            // Only existence matters; the trigger names are never read.
            if (resultSet.next()) {
                hasTriggers = true;
            }

        } catch (SQLException sqe) {
            Trace.traceAlways(sqe);
            hasTriggers = true;
        } finally {
            // The result set and then the statement are closed before the session is released, so
            // no open cursor goes back with the connection.
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(prepStmt);
            if (metadataSession != null) {
                DBConnectionManager.getInstance().releaseMetaDataSession(metadataSession);
            }
        }

        return hasTriggers;
    }

    /**
     * Uses the same SQL-code mapping as disableTemporalTableHistory, but with the intra-parallel
     * message keys.
     */
    private void enableIntraParallelism(MetaDataSession metadataSession) throws EnvironmentUserException {
        TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();
        try {
            environ.setIntraParallel(metadataSession, true);
        } catch (SQLException e) {
            final int sqlErrCode = e.getErrorCode();
            if (sqlErrCode == SQL_NO_AUTHORIZATION) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoAuthorizationIntraParallel, TSUtils.getLocalizableExceptionMessage(e)), e);
            } else if (sqlErrCode == SQL_NO_ROUTINE) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoRoutineIntraParallel, TSUtils.getLocalizableExceptionMessage(e)), e);
            } else {
                throw new EnvironmentUserException(e);
            }
        }
    }
}
