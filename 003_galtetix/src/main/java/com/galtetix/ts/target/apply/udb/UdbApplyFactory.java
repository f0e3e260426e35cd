/*
 * Chooses the Apply object that writes replicated changes into a Db2 target and prepares the
 * target session before a JDBC apply is built. Mirroring goes straight to getJdbcApply. Refresh
 * first asks isFastLoadAllowed and falls back to getJdbcApply with the refresh flag set when fast
 * load is refused. Session preparation turns off temporal history for source-managed history
 * subscriptions and turns on intra-partition parallelism when column-organized tables are
 * subscribed. A SQLException from either step becomes an EnvironmentUserException, with dedicated
 * messages for codes -551 and -440. Fast load is refused when JDBC refresh is forced, when the
 * base rules refuse it, or when the target table has any trigger.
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

/**
 * UDB implementation of ApplyFactory. Overrides methods of its base to perform logic specific to UDB.
 */
public class UdbApplyFactory extends ApplyFactory
{

  /**
   * The parameters are positional: hasTriggers binds the table name first and the schema second,
   * matching tbname and schema here.
   */
  private static final String SELECT_FROM_SYSTRIGGERS = "select NAME from sysibm.systriggers where tbname=? and schema= ?";

  /**
   * SQL code for not authorized
   */
  private final static int SQL_NO_AUTHORIZATION = -551;

  /**
   * SQL code for routine not found
   */
  private final static int SQL_NO_ROUTINE = -440;

  /**
   * Builds the JDBC apply used for both mirroring and JDBC refresh. Session preparation runs
   * before construction, so a preparation failure throws before any Apply exists. Both concrete
   * classes receive the same arguments, with the subscription's source name as the name.
   */
  public Apply getJdbcApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node, boolean isForRefresh) throws EnvironmentUserException
  {
    Apply apply = null;

    disableTemporalTableHistory(databaseSession, targetInfo);

    // check if replication schema for which we want to update column organized table.
    if (targetInfo.getSubscriptionInfo().containsColumnOrganizedTables())
    {
      // Set intra parallelism to apply using CPU for column table.
      enableIntraParallelism(databaseSession);
    }

    // Picks the DbTimestamp variant only when TsUdbEnvironment reports it on the classpath;
    // otherwise the plain UdbJdbcApply is used.
    if (TsUdbEnvironment.isDbTimestampInClassPath())
    {
      apply = new DbTimestampUdbJdbcApply(targetInfo.getSrcName(), targetInfo, isForRefresh, node);
    }
    else
    {
      apply = new UdbJdbcApply(targetInfo.getSrcName(), targetInfo, isForRefresh, node);
    }

    return apply;
  }

  /**
   * Acts only when the version check passes and the subscription's tables are rule-based. In that
   * case it sets maintenance mode on the session's connection and then marks the JDBC session,
   * which is cast to the 10.1.2-and-up session type. A SQLException is logged as a target event
   * and not rethrown, so the caller carries on without maintenance mode.
   */
  private void setMaintenanceMode(MetaDataSession databaseSession, TargetPublisherProxy targetProxy) throws EnvironmentUserException
  {
    try
    {
      if (TsUdbEnvironment.isDb2Udb1012AndUp())
      {
        TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();
        MetadataModel model = new MetadataModel();

        SubscribedTableType type = environ.getTableTypeOfSubscription(model, targetProxy.getSubscriptionName());

        // Maintenance mode is only set for rule-based subscribed tables
        if (type == SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE)
        {
          // If this call throws, the flag on the JDBC session is never set, because control jumps
          // to the catch block.
          TsUdbEnvironment.setMaintenanceMode(databaseSession.getDbConnection());

          ((JDBCDb2_10_1_2_AndUpSession) databaseSession.getJDBCSession()).setIsMaintenanceModeSet(true);

          Trace.traceAlways("ADMIN_SET_MAINT_MODE procedure called.");
        }
      }
    }
    catch (SQLException e)
    {
      EventLogger.logTargetEvent(EventType.E_PROBLEM_SETTING_ADMIN_MODE_DB2, null, null, targetProxy.getSubscriptionName(), e, getClass());
    }
  }

  /**
   * Mirroring always uses the JDBC apply with isForRefresh false; no fast-load path is tried here.
   */
  @Override
  public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) throws EnvironmentUserException
  {
    return getJdbcApply(databaseSession, targetInfo, node, false);
  }

  /**
   * Does nothing unless the subscription's temporal type is SOURCE_HIST. Any SQLException is
   * always rethrown as an EnvironmentUserException, so getJdbcApply stops before creating an
   * apply.
   */
  private void disableTemporalTableHistory(MetaDataSession databaseSession, TargetPublisherProxy targetInfo) throws EnvironmentUserException
  {
    boolean useSourceHistory = false;
    try
    {
      useSourceHistory = (targetInfo.getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST) ? true : false;

      if (useSourceHistory)
      {
        TsUdbEnvironment.disableTemporalHistory(databaseSession);

        Trace.traceAlways("Temporal History is disabled on target side.");
      }
    }
    catch (SQLException e)
    {
      // For example, code -551 selects the SqlNoAuthorization message and -440 the SqlNoRoutine
      // message. Any other code wraps the SQLException without a specific message.
      int sqlErrCode = e.getErrorCode();
      if (sqlErrCode == SQL_NO_AUTHORIZATION)
      {
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoAuthorization, TSUtils.getLocalizableExceptionMessage(e)), e);
      }
      else if (sqlErrCode == SQL_NO_ROUTINE)
      {
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoRoutine, TSUtils.getLocalizableExceptionMessage(e)), e);
      }
      else
      {
        throw new EnvironmentUserException(e);
      }
    }

  }

  /**
   * Tries fast load first. When isFastLoadAllowed refuses it, apply stays null and the JDBC apply
   * is returned with isForRefresh true, so the same session preparation as mirroring runs.
   */
  @Override
  public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy, TargetApplyNode node)
      throws SQLException, TargetReplicationException, EnvironmentUserException
  {
    Apply apply = null;

    if (isFastLoadAllowed(mappingContext, targetPubProxy))
    {

      boolean isLogArchMeth1Set = false;

      // The LOGARCHMETH1 state is read only when backup fast load is configured; otherwise
      // UDBFastloadApply receives false.
      if (TsProperties.getBackupFastLoad())
      {
        isLogArchMeth1Set = TsUdbConfig.getInstance().isLogArchMeth1Set();
      }

      apply = new UDBFastloadApply(mappingContext, targetPubProxy, isLogArchMeth1Set, DB2NativeAPI.getJdbcDriverVersion(), node);
    }

    if (apply == null)
    {
      return getJdbcApply(databaseSession, targetPubProxy, node, true);
    }

    return apply;
  }

  /**
   * The checks run in order, and the first refusal wins. The environment flag and the base rules
   * are checked before hasTriggers, which borrows a metadata session and queries the catalog. Only
   * the trigger case logs an informational event naming the target table. getRefreshApply and
   * usingJdbcApply each call this, so the trigger query can run more than once for the same table.
   */
  @Override
  public final boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
  {
    boolean isFastloadAllowed = false;

    if (((TsUdbEnvironment) TsEnvironment.getEnvironment()).isForceJdbcRefresh())
    {
      isFastloadAllowed = false;
    }
    else if (!super.isFastLoadAllowed(mappingContext, targetPubProxy))
    {
      isFastloadAllowed = false;
    }
    else if (hasTriggers(mappingContext))
    {
      EventLogger.logTargetEvent(EventType.I_SLOWER_APPLY_TRIGGERS, new String[]
      {
          mappingContext.getTargetTableFullName().getFullTableName()
      }, null, targetPubProxy.getSrcName(), getClass());
      isFastloadAllowed = false;
    }
    else
    {
      isFastloadAllowed = true;
    }

    return isFastloadAllowed;
  }

  /**
   * @return false if isFastLoadAllowed() returns true, and true otherwise.
   */
  @Override
  public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
  {
    if (isFastLoadAllowed(mappingContext, targetPubProxy))
    {
      return false;
    }

    return true;
  }

  /**
   * Queries sysibm.systriggers to determine if the target table has any triggers at all. Returns true if it has at least one
   * trigger or when the query fails; returns false otherwise.
   *
   * @return boolean
   */
  @Override
  public boolean hasTriggers(TargetMappingContext mappingContext)
  {
    boolean hasTriggers = false;
    MetaDataSession metadataSession = null;
    ResultSet resultSet = null;

    String tableName = mappingContext.getTargetTableFullName().getTableNameEscaped();
    String schema = mappingContext.getTargetTableFullName().getSchemaNameEscaped();

    PreparedStatement prepStmt = null;

    try
    {
      // The session is released in finally only if the grab succeeded; if grabbing throws
      // SQLException, nothing is released and the result is true.
      metadataSession = DBConnectionManager.getInstance().grabMetaDataSession(2,
          mappingContext.getTargetPublisherProxy().getCustomerDatabaseName());

      Connection jdbcConnection = metadataSession.getDbConnection();

      prepStmt = jdbcConnection.prepareStatement(SELECT_FROM_SYSTRIGGERS);
      TSUtils.setQueryTimeOut(prepStmt);

      prepStmt.setString(1, tableName);
      prepStmt.setString(2, schema);

      resultSet = prepStmt.executeQuery();
      // One row is enough to answer; the trigger names themselves are never read.
      if (resultSet.next())
      {
        hasTriggers = true;
      }
    }
    catch (SQLException sqe)
    {
      // A failed query is traced and reported as having triggers, so fast load is not chosen.
      Trace.traceAlways(sqe);
      hasTriggers = true;
    }
    finally
    {
      // Resources close in reverse order of acquisition: result set, statement, then the metadata
      // session back to its manager.
      DbUtils.closeResultSet(resultSet);
      DbUtils.closeStatement(prepStmt);
      if (metadataSession != null)
      {
        DBConnectionManager.getInstance().releaseMetaDataSession(metadataSession);
      }
    }
    return hasTriggers;
  }

  /**
   * Mirrors the error mapping in disableTemporalTableHistory, but uses the IntraParallel message
   * keys. For example, -551 here selects SqlNoAuthorizationIntraParallel. Every SQLException is
   * rethrown, so getJdbcApply aborts.
   */
  private void enableIntraParallelism(MetaDataSession databaseSession) throws EnvironmentUserException
  {
    TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();

    try
    {
      environ.setIntraParallel(databaseSession, true);
    }
    catch (SQLException e)
    {
      int sqlErrCode = e.getErrorCode();
      if (sqlErrCode == SQL_NO_AUTHORIZATION)
      {
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoAuthorizationIntraParallel, TSUtils
            .getLocalizableExceptionMessage(e)), e);
      }
      else if (sqlErrCode == SQL_NO_ROUTINE)
      {
        throw new EnvironmentUserException(new LocalizableString(ResourceKey.UdbApplyFactory_SqlNoRoutineIntraParallel, TSUtils
            .getLocalizableExceptionMessage(e)), e);
      }
      else
      {
        throw new EnvironmentUserException(e);
      }
    }
  }
}
