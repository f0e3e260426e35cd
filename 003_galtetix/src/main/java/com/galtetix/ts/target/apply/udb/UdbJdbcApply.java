/*
 * Adapts the generic JDBC apply to Db2. It shapes the SQL text emitted for column names and
 * parameter markers, recognizes duplicate-key and lock errors by their Db2 SQL error codes,
 * revalidates tables after DDL, and deletes refresh ranges in chunks. appendSqlParameter relies on
 * useStringForTargetCharColumn and shouldApplyDataToColumnAsBytes to decide between a plain marker
 * and a FOR BIT DATA cast. RANGE_DELETED_ROW_COUNT is the one piece of mutable state, and
 * deleteRanges grows it across calls on the same instance.
 */
package com.galtetix.ts.target.apply.udb;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * UDB-specific extensions of JdbcApply.
 */
public class UdbJdbcApply extends JdbcApply
{
  /**
   * This total is never reset in this class; each delete pass in deleteRanges adds its row count.
   * It is volatile so other threads see the latest value.
   */
  @TsStatistic
  public volatile long RANGE_DELETED_ROW_COUNT = 0;

  /**
   * The three parameters are object type, schema and object name. Both executeReOrg overloads bind
   * TABLE as the type.
   */
  private static String REORG_STMT = "CALL ADMIN_REVALIDATE_DB_OBJECTS(?, ?, ?)";

  /**
   * Constructor
   *
   * @param subName
   *          Subscription name.
   * @param targetInfo
   *          Target publication proxy.
   * @param isForRefresh
   *          Used for loading.
   * @param node
   *          Target apply node.
   */
  public UdbJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh, TargetApplyNode node)
  {
    super(subName, targetInfo, isForRefresh, node);
  }

  /**
   * For a summarization column of a user-defined type, the quoted name is wrapped in a cast to the
   * column's TsDatatype name. For example, column AMT with type name DECIMAL yields ` CAST ( "AMT"
   * AS DECIMAL )`. Every other column goes to the two-argument appendColumnName. The cast to
   * Column assumes each NativeColumnIF passed here is a Column.
   */
  @Override
  protected void appendColumnName(StringBuilder buffer, NativeColumnIF targetColumn, boolean isSummarizationColumn)
  {
    Column column = (Column) targetColumn;
    if (isSummarizationColumn && column.getFlags().contains(Db2ColumnFlags.USER_DEFINED_TYPE))
    {
      buffer.append(" CAST ").append('(').append(' ').append('"').append(targetColumn.getColumnName()).append('"').append(' ').append(" AS ");
      buffer.append(targetColumn.getTsDatatype().getName());
      buffer.append(' ').append(')');
    }
    else
    {
      appendColumnName(buffer, targetColumn.getColumnName());
    }
  }

  /**
   * The override applies only with source-managed history and a target that is not a regular
   * table. In that case the identity column and read-only columns are never skipped. Every other
   * column, and every column in other setups, gets the base class's decision.
   */
  @Override
  protected boolean isSkipColumn(TargetDmlOpIf dmlOp, Column targetColumn, int identityColumnIndex, ImageType imageType)
  {
    if ((targetPublisherProxy.getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST)
        && (dmlOp.getTargetMappingContext().getTargetTable().getTemporalTableType() != TsTables.Temporaltabletype.REGULAR_TABLE))
    {
      // Include the identity column in case the identity always clause has been applied
      // to the target
      // if temporalType is source-managed in combination with system-period temporal tables
      if (targetColumn.getColumnIndex() == identityColumnIndex)
      {
        return false;
      }

      /*
       * Do not skip replicating read only columns for system period table in case source managed
       * history is used
       */
      if (targetColumn.isReadOnly())
      {
        return false;
      }
    }

    return super.isSkipColumn(dmlOp, targetColumn, identityColumnIndex, imageType);
  }

  /**
   * Branches are tested in order, and DECFLOAT is checked before any byte-support rule. A special
   * DECFLOAT value is written as a literal cast built from BigDecimalDecfloat.toString(); a normal
   * DECFLOAT value gets a plain marker. Otherwise a marker is used when the environment supports
   * string-as-bytes or the column is bound as a string. Only then are character types wrapped in
   * FOR BIT DATA casts.
   */
  @Override
  protected void appendSqlParameter(StringBuilder buffer, Column targetColumn, TargetDmlOpIf dmlOp, ImageType imageType, boolean isSummarizationColumn)
  {

    TsDatatype tsDatatype = targetColumn.getTsDatatype();
    if (tsDatatype.getId() == TsUdbDatatypes.DECFLOAT)
    {
      TargetMappingContext.TargetPipelineSpecificContext pipelineContext = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext();
      List<ReusableDataWrapper> dataWrappers = pipelineContext.getDataWrappers(imageType);
      int columnIndex = targetColumn.getColumnIndex();
      ReusableDataWrapper reusableDataWrapper = dataWrappers.get(columnIndex);
      boolean isSpecialValue = dmlOp.isSpecial(targetColumn, imageType);
      if (isSpecialValue)
      {
        // The wrapper list is indexed by the column index, so this pipeline thread's wrappers must
        // follow the target column order. The read fills the wrapper, which is then cast to
        // DecfloatDataWrapper.
        dmlOp.readReusableDataWrapper(columnIndex, imageType, reusableDataWrapper);
        BigDecimalDecfloat bddf = ((DecfloatDataWrapper) reusableDataWrapper).getDecfloat();
        buffer.append(" CAST ").append('(').append("'").append(bddf.toString()).append("' AS DECFLOAT").append(')');

      }
      else
      {
        buffer.append('?');
      }
    }
    else if (TsUdbEnvironment.isSetDBStringAsBytesSupported())
    {
      buffer.append('?');
    }
    else if (useStringForTargetCharColumn(targetColumn))
    {
      buffer.append('?');
    }
    else
    {
      switch (tsDatatype.getId())
      {
        case TsUdbDatatypes.CHAR:
        case TsUdbDatatypes.VARCHAR:
          // CHAR columns are also cast to VARCHAR of the column length. For example, length 10
          // gives ` CAST ( ? AS VARCHAR(10) FOR BIT DATA)`.
          int len = targetColumn.getLength();

          // CAST('varcharcolvalue' AS VARCHAR(10) FOR BIT DATA)
          buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ").append("VARCHAR").append('(').append(len).append(')').append(" FOR BIT DATA").append(')');
          break;
        case TsUdbDatatypes.LONGVARCHAR:
          // CAST('longvarcolvalue' AS LONG VARCHAR FOR BIT DATA)
          buffer.append(" CAST ").append('(').append(' ').append('?').append(" AS ").append("LONG VARCHAR FOR BIT DATA").append(')');
          break;
        default:
          // other types supported
          buffer.append('?');
          break;
      }
    }
  }

  @Override
  protected boolean isDuplicateKeyException(SQLException e)
  {
    // The exception is only traced if the target is a federated server
    if (TsUdbEnvironment.isFederatedServer())
    {
      Trace.traceAlways(e);
    }
    // The result is true only for -803 or -1822. The tracing above runs whether or not the code
    // matches.
    int sqlErrCode = e.getErrorCode();
    return -803 == sqlErrCode || -1822 == sqlErrCode;
  }

  /**
   * Same rule as the overload below, but the mapping context comes from the column's assignment,
   * because appendSqlParameter has no context argument. A key column has a nonzero unique key
   * sequence, and its cast to Column assumes the concrete type.
   */
  private boolean useStringForTargetCharColumn(ColumnIF column)
  {
    if (column.getUniqueKeySeq() != 0) //is key column?
    {
      ColumnAssigned columnAssignment = ((Column) column).getColumnAssigned();
      TargetMappingContext targetMappingContext = columnAssignment.getTargetMappingContext();
      return !column.getTsDatatype().supportsSetGetBytes() || !shouldApplyDataToColumnAsBytes(column, targetMappingContext);
    }
    else
    {
      return !column.getTsDatatype().supportsSetGetBytes();
    }
  }

  /**
   * A key column is bound as a string when its datatype lacks set/get bytes or
   * shouldApplyDataToColumnAsBytes returns false. A non-key column is bound as a string only when
   * its datatype lacks set/get bytes.
   */
  @Override
  protected boolean useStringForTargetCharColumn(ColumnIF column, TargetMappingContext targetMappingContext)
  {
    if (column.getUniqueKeySeq() != 0) //is key column?
    {
      return !column.getTsDatatype().supportsSetGetBytes() || !shouldApplyDataToColumnAsBytes(column, targetMappingContext);
    }
    else
    {
      return !column.getTsDatatype().supportsSetGetBytes();
    }
  }

  /**
   * With MBCS automapping on, the target column's network type is checked: ALTCHAR throws
   * NecessityException, and otherwise bytes are used only when the translation override is set.
   * With automapping off, the source column is checked instead. A missing source column gives
   * false.
   */
  private boolean shouldApplyDataToColumnAsBytes(ColumnIF column, TargetMappingContext targetMappingContext)
  {
    if (targetMappingContext.isMbcsAutomappingEnabled())
    {
      // network data type ALTCHAR
      if (column.getNetworkDataType() == NetworkDatatype.ALTCHAR)
      {
        throw new NecessityException("The network data type ALTCHAR is incompatible with mbcsAutomapping.");
      }
      else
      {
        return ((Column) column).getColumnAssigned().getMbcsAutoMappingCharacterTranslation().isOverrideSet();
      }
    }
    else
    {
      SourceColumn sourceColumn = ((Column) column).getColumnAssigned().getSourceColumn();
      if (sourceColumn != null && sourceColumn.getNetworkDataType() == NetworkDatatype.ALTCHAR)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  /**
   * The batch size comes from the inherited batchLimit. The last argument is the negation of
   * isApplyingUowOptimistically.
   */
  @Override
  protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically)
  {
    return new UdbJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
  }

  @Override
  protected boolean isDatabaseLockException(SQLException e)
  {
    // These error codes correspond to SQL0911-0913, all of which indicate lock contention:
    int sqlErrCode = e.getErrorCode();
    // Uses the non-short-circuit `|`, so all three comparisons run. The result is true if any of
    // -911, -912 or -913 matches.
    return -911 == sqlErrCode | -912 == sqlErrCode | -913 == sqlErrCode;
  }

  /**
   * The trace is written only after execute returns, so a failing DDL statement propagates its
   * SQLException without this trace line.
   */
  @Override
  protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
  {
    stmt.execute(sql);

    Trace.traceAlways("Applied DDL:" + sql);

    return;
  }

  /**
   * One CallableStatement is reused for the history table, with all three parameters bound again.
   * The history lookup runs after the base table is revalidated, so a failure there leaves the
   * base table already done. finally closes the statement on every path.
   */
  @Override
  protected void executeReOrg(MetaDataSession databaseSession, DdlStatement ddlStatement) throws SQLException, EnvironmentUserException
  {
    // Revalidate the table and, if it has one, its history table
    CallableStatement stmt = null;
    try
    {
      Trace.traceAlways("Calling ADMIN_REVALIDATE_DB_OBJECTS for " + ddlStatement.getTableSchema() + "." + ddlStatement.getTableName());
      stmt = databaseSession.getDbConnection().prepareCall(REORG_STMT);
      stmt.setString(1, "TABLE");
      stmt.setString(2, ddlStatement.getTableSchema());
      stmt.setString(3, ddlStatement.getTableName());
      stmt.executeUpdate();
      Trace.traceAlways("Successfully called ADMIN_REVALIDATE_DB_OBJECTS for " + ddlStatement.getTableSchema() + "." + ddlStatement.getTableName());

      DbTableName historyTableName = TsUdbEnvironment.getHistoryTable(databaseSession.getDbConnection(), ddlStatement.getTableSchema(), ddlStatement.getTableName());

      if (historyTableName != null)
      {
        Trace.traceAlways("Calling ADMIN_REVALIDATE_DB_OBJECTS for " + historyTableName.getFullTableName());
        stmt.setString(1, "TABLE");
        stmt.setString(2, historyTableName.getSchemaName());
        stmt.setString(3, historyTableName.getTableName());
        stmt.executeUpdate();
        Trace.traceAlways("Successfully called ADMIN_REVALIDATE_DB_OBJECTS for " + historyTableName.getFullTableName());
      }
    }
    finally
    {
      DbUtils.closeStatement(stmt);
    }
  }

  /**
   * Same steps as the DdlStatement overload, with schema and table name taken from the replicated
   * DDL text operation.
   */
  @Override
  protected void executeReOrg(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp) throws SQLException, EnvironmentUserException
  {
    // Revalidate the table and, if it has one, its history table
    CallableStatement stmt = null;
    try
    {
      Trace.traceAlways("Calling ADMIN_REVALIDATE_DB_OBJECTS for " + ddlTextOp.getTableSchema() + "." + ddlTextOp.getTableName());
      stmt = databaseSession.getDbConnection().prepareCall(REORG_STMT);
      stmt.setString(1, "TABLE");
      stmt.setString(2, ddlTextOp.getTableSchema());
      stmt.setString(3, ddlTextOp.getTableName());
      stmt.executeUpdate();
      Trace.traceAlways("Successfully called ADMIN_REVALIDATE_DB_OBJECTS for " + ddlTextOp.getTableSchema() + "." + ddlTextOp.getTableName());

      DbTableName historyTableName = TsUdbEnvironment.getHistoryTable(databaseSession.getDbConnection(), ddlTextOp.getTableSchema(), ddlTextOp.getTableName());

      if (historyTableName != null)
      {
        Trace.traceAlways("Calling ADMIN_REVALIDATE_DB_OBJECTS for " + historyTableName.getFullTableName());
        stmt.setString(1, "TABLE");
        stmt.setString(2, historyTableName.getSchemaName());
        stmt.setString(3, historyTableName.getTableName());
        stmt.executeUpdate();
        Trace.traceAlways("Successfully called ADMIN_REVALIDATE_DB_OBJECTS for " + historyTableName.getFullTableName());
      }
    }
    finally
    {
      DbUtils.closeStatement(stmt);
    }
  }

  /**
   * No-op on this target, which replaces whatever the base class does after a table refresh.
   */
  @Override
  public void onAfterTableRefresh() throws EnvironmentUserException
  {
  }

  /**
   * Deletes matching rows in chunks of at most the JDBC refresh commit block size, repeating until
   * a pass deletes nothing. With auto-commit on, each chunk commits on its own. For example,
   * 25,000 rows with a block size of 10,000 run four statements deleting 10,000, 10,000, 5,000 and
   * 0 rows. Auto-commit is set back to false in finally, even when a delete fails.
   */
  @Override
  protected int deleteRanges(MetaDataSession databaseSession, String quotedTableName, String where) throws SQLException
  {
    int jdbcRefreshOperationThreshold = TsProperties.getJdbcRefreshCommitBlockSize();
    int rowCount = 0;

    // Deleting through a FETCH FIRST n ROWS ONLY subselect caps each statement at n rows. The
    // where text is placed into the SQL as given.
    String deleteSql = "DELETE FROM (SELECT * FROM " + quotedTableName + " WHERE " + where + " FETCH FIRST " + jdbcRefreshOperationThreshold + " ROWS ONLY)";
    if (Trace.isOn())
    {
      Trace.traceAlways("Deleting for range refresh. SQL:" + deleteSql);
      Trace.traceAlways("jdbcRefreshOperationThreshold" + jdbcRefreshOperationThreshold);
    }

    java.sql.Statement aStatement = null;

    try
    {
      // commit initial DDL before a large DELETE operation, but only if auto-commit is off
      databaseSession.getDbConnection().setAutoCommit(true);

      aStatement = databaseSession.getDbConnection().createStatement();
      TSUtils.setQueryTimeOut(aStatement);
      int deletedRows = 0;

      do
      {
        deletedRows = aStatement.executeUpdate(deleteSql);
        rowCount += deletedRows;
        RANGE_DELETED_ROW_COUNT += deletedRows;
      }
      while (deletedRows != 0);
    }
    catch (SQLException e)
    {
      Trace.traceAlways("Failed range delete. SQL:" + deleteSql);
      // The SQLException is rethrown unchanged after tracing; rows deleted by earlier chunks stay
      // deleted because each chunk was already committed.
      throw e;
    }
    finally
    {
      DbUtils.closeStatement(aStatement);
      databaseSession.getDbConnection().setAutoCommit(false);
    }

    return rowCount;
  }

  @Override
  protected void setSchema(Statement stmt, String schema) throws ApplyException, EnvironmentUserException, SQLException
  {
    // The schema is appended without quoting, so the caller must pass it in the exact form the
    // statement needs.
    String setSchemaSql = "set schema " + schema;
    stmt.execute(setSchemaSql);
  }
}
