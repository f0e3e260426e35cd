/*
 * Picks a database-specific apply factory once per process from the running product and exposes it
 * as a shared singleton. The subclasses build the mirror and refresh apply objects. This base
 * class holds the common rules for when a refresh may use fast load. The static instance is built
 * during class initialization by switching on TransformationServerProduct.getProduct(), so the
 * product must be known before the class is first used. Refresh paths call isFastLoadAllowed,
 * which checks global properties first and then the mapping context through
 * isPartialRefreshAllowed and isComplexUpdateAssignment.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.informix.InformixApplyFactory;
import com.galtetix.ts.target.apply.mssql.MssqlApplyFactory;
import com.galtetix.ts.target.apply.netezza.NetezzaApplyFactory;
import com.galtetix.ts.target.apply.nosql.NoSqlApplyFactory;
import com.galtetix.ts.target.apply.oracle.OracleApplyFactory;
import com.galtetix.ts.target.apply.pointbase.PointbaseApplyFactory;
import com.galtetix.ts.target.apply.sql92.Sql92ApplyFactory;
import com.galtetix.ts.target.apply.sybase.SybaseApplyFactory;
import com.galtetix.ts.target.apply.teradata.TeradataApplyFactory;
import com.galtetix.ts.target.apply.udb.UdbApplyFactory;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.SubscriberConstsIF;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

public abstract class ApplyFactory implements SubscriberConstsIF {

  /**
   * Built in the static initializer, so an AssertionError from createApplyFactory surfaces as an
   * ExceptionInInitializerError, and the class cannot be used for the rest of the process.
   */
  private static final ApplyFactory instance = createApplyFactory();

  protected ApplyFactory() {
  }

  public static ApplyFactory getInstance() {
    return instance;
  }

  private static ApplyFactory createApplyFactory() {
    ApplyFactory result;
    // Several product codes share one factory. For example, both Oracle trigger and redo products
    // get OracleApplyFactory, and both Netezza codes get NetezzaApplyFactory.
    switch (TransformationServerProduct.getProduct()) {
      case TransformationServerProduct.TSNEWPRODUCT:
        // TSNEWPRODUCT has no factory and is treated as an impossible case, the same as any
        // unlisted code in the default branch.
        throw new AssertionError();
      case TransformationServerProduct.TSUDB:
        result = new UdbApplyFactory();
        break;
      case TransformationServerProduct.TSPB:
      case TransformationServerProduct.TSES:
      case TransformationServerProduct.TSDS:
      case TransformationServerProduct.TSKAFKA:
        // For the four products grouped here, the Cloudant performance property selects the NoSQL
        // factory. When it is off, they all get PointbaseApplyFactory.
        if (TsProperties.getCloudantPerformanceApplyEnabled()) {
          result = new NoSqlApplyFactory();
        } else {
          result = new PointbaseApplyFactory();
        }
        break;
      case TransformationServerProduct.TSMSSQL:
        result = new MssqlApplyFactory();
        break;
      case TransformationServerProduct.TSORACLE_TRIGGER:
      case TransformationServerProduct.TSORACLE_REDO:
        result = new OracleApplyFactory();
        break;
      case TransformationServerProduct.TSSYBASE:
        result = new SybaseApplyFactory();
        break;
      case TransformationServerProduct.TSTERADATA:
        result = new TeradataApplyFactory();
        break;
      case TransformationServerProduct.NetezzaCDC:
      case TransformationServerProduct.NetezzaDR:
        result = new NetezzaApplyFactory();
        break;
      case TransformationServerProduct.TSINFORMIX:
        result = new InformixApplyFactory();
        break;
      case TransformationServerProduct.TSSQL92:
        result = new Sql92ApplyFactory();
        break;
      default:
        throw new AssertionError();
    }
    return result;
  }

  public abstract Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node)
      throws CdcConfigurationException, EnvironmentUserException;

  /**
   * By default a fix-up refresh gets the same apply object as mirroring, built through
   * getMirrorApply.
   */
  public Apply getFixUpRefreshApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node)
      throws CdcConfigurationException, EnvironmentUserException {
    return getMirrorApply(databaseSession, targetInfo, node);
  }

  public abstract Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext, TargetPublisherProxy targetInfo, TargetApplyNode node)
      throws SQLException, TargetReplicationException, EnvironmentUserException;

  protected final boolean hasUserExits(TargetMappingContext mappingContext) {
    return mappingContext.isUserExitPartofTableReplication();
  }

  /**
   * The checks run in a fixed order, and the first one that fails returns false: JDBC refresh, the
   * fast-load property, end-on-error refresh, the partial-refresh conditions, then the row-level
   * action array. The order matters. An adaptive-apply assignment returns true before the
   * complex-update check, so it is fast loaded even with an insert action of 'I'.
   */
  protected boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException {

    // the flag to disable fastload
    if (TsProperties.usingJDBCForRefresh()) {
      return false;
    }

    // property to disable fast load
    if (TsProperties.getAllowFastLoad() == false) {
      return false;
    }

    // fast load requires the refresh to end on error
    if (!TsProperties.isRefreshEndOnError()) {
      return false;
    }

    // partial refresh defined
    if (!isPartialRefreshAllowed(mappingContext)) {
      return false;
    }

    // Position 2 of the row-level action array is compared as a single char, and 'N' there rules
    // out fast load. The array needs at least three entries here, and isComplexUpdateAssignment
    // needs four.
    if (mappingContext.getRowLevelActionArr()[2] == 'N') {
      return false;
    }

    // Adaptive apply can handle every type of assignment
    if (mappingContext.getAssignmentType() == TsAssignment.Assigntype.ADAPTIVE_APPLY) {
      return true;
    }

    // complex update assignments are not fast loaded
    if (isComplexUpdateAssignment(mappingContext)) {
      return false;
    }

    return true;
  }

  /**
   * Returns true unconditionally in this base class.
   */
  public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException {
    return true;
  }

  protected final boolean isComplexUpdateAssignment(TargetMappingContext mappingContext) {
    // Position 3 holds the row-level insert action. Any of 'I', 'U', 'A' or 'B' marks the
    // assignment as complex, and any other character does not.
    char rowLevelInsertAction = mappingContext.getRowLevelActionArr()[3];
    if (rowLevelInsertAction == 'I' || rowLevelInsertAction == 'U' || rowLevelInsertAction == 'A' || rowLevelInsertAction == 'B') {
      return true;
    }
    return false;
  }

  /**
   * Returns true only when no subset of the table is defined. That means no row ID on the table
   * assignment, no member assignment, and a target range SQL that is null or has length zero.
   */
  protected boolean isPartialRefreshAllowed(TargetMappingContext mappingContext) {
    String rowID = mappingContext.getTableAssignment().getRowID();
    boolean isRowIDDefined = (rowID != null && rowID.length() > 0);

    if (!isRowIDDefined && !mappingContext.isMemberAssigned() && (mappingContext.getTarRangeSQL() == null || mappingContext.getTarRangeSQL().length() == 0)) {
      return true;
    }
    return false;
  }

  protected final boolean isCdrEnabled(TargetMappingContext mappingContext) {
    return mappingContext.isCdrEnabled();
  }

  /**
   * Does nothing in this base class. Since the method is not final, a subclass can override it.
   */
  public void recoverIfNecessary(TargetPublisherProxy targetInfo) throws CriticalTargetReplicationException {
  }

  /**
   * Both this method and supportsParallelApply return true in this base class.
   */
  public boolean hasTriggers(TargetMappingContext mappingContext) {
    return true;
  }

  public boolean supportsParallelApply() {
    return true;
  }
}
