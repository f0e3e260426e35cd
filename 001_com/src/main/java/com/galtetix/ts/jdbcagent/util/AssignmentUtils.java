/*
 * Builds and maintains the metadata that links a subscription's described source table to a target
 * table. assignTable adds the target table and its columns through addTable and addFields,
 * best-guesses one column assignment per target column, picks key columns, inserts the assignment
 * and seeds the default user exits. reassignTable re-reads the live target structure and saves the
 * old column assignments and value translations by column name. It then rebuilds the metadata,
 * keeps what still fits and re-derives the key through adjustIndexAfterReassign. setColMapping
 * applies explicit per-column mappings, while deassignTable and delXmlAssignment remove the rows
 * again. All state lives in the MetadataModel and connection layer the callers pass in.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.common.eamessage.generated.MsgAssignTableV520;
import com.galtetix.common.util.DSCloudantParameter;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsDatatypeSupport;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.jdbcagent.db.dblayer.DbIndex;
import com.galtetix.ts.jdbcagent.db.dblayer.DbIndexColumn;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.db.dblayer.JDBCNetezzaMetadataLayer;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTranslation;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.monitoragent.statistics.MonitorStatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.MappingValidation;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only constants and static methods; every method reads and writes the MetadataModel and
 * customer connection layer it receives, so two calls share state only through those rows.
 */
public class AssignmentUtils {
	/**
	 * Longest table description or column comment that is stored; a longer value is cut, so a
	 * 60-character table name keeps only its first 50 characters as the description.
	 */
	private static final int DESCRIPTION_MAX_LENGTH = 50;

	// Sum types

	public static final int SUM_TYPE_NONE = 1;

	/**
	 * The sum types form the range 1 to 3 that setColMapping accepts. Accumulation and deduction
	 * are allowed only on NUMBER columns of SUMMARIZATION assignments, and reassignAllFields keeps
	 * a summed source mapping only for NUMBER targets.
	 */
	private static final int SUM_TYPE_ACCUMULATION = 2;

	/**
	 * Upper bound of the sum-type range checked in setColMapping; a requested value of 4 or 0 is
	 * rejected there.
	 */
	private static final int SUM_TYPE_DEDUCTION = 3;

	// Settings

	private static final String CDR_INDICATOR_NO = "N";

	// Row operations

	private static final String ROW_OPER_NORMAL = "Y";

	/**
	 * Row-operation codes are stored as the tsoperation of a user exit row. addDefaultUserExit
	 * picks one per publisher operation from the assignment type, and the copy map in that method
	 * uses the same letters as these constants.
	 */
	private static final String ROW_OPER_NONE = "N";

	private static final String ROW_OPER_INSUPD = "I";

	private static final String ROW_OPER_NONUPD = "U";

	private static final String ROW_OPER_NONEDEL = "D";

	/**
	 * AUDIT assignments use this code for insert, delete and clear, and ROW_OPER_AUDIT_BOTH for
	 * update.
	 */
	private static final String ROW_OPER_AUDIT = "A";

	private static final String ROW_OPER_AUDIT_BOTH = "B";

	// Publisher operation

	private static final String PUB_OPER_CLEAR = "C";

	/**
	 * Publisher operation codes name the source operation a user exit row belongs to; copyUserExit
	 * looks them up as keys of its operations map.
	 */
	private static final String PUB_OPER_DELETE = "D";

	private static final String PUB_OPER_INSERT = "I";

	private static final String PUB_OPER_UPDATE = "U";

	private static final String PUB_OPER_REFRSH = "R";

	/**
	 * CDR rows are stored with a blank point instead of a before/after pair, and the copy, delete
	 * and detection helpers below all skip them by this code.
	 */
	private static final String PUB_OPER_CDR = "1";

	private static final String MAPPING_CLEAR = "C";

	private static final String MAPPING_REFRESH = "R";

	private static final String MAPPING_UPDATE = "U";

	private static final String MAPPING_INSERT = "I";

	private static final String MAPPING_DELETE = "D";

	// User exits points

	private static final String USER_EXIT_POINT_BEFORE = "B";

	/**
	 * Every non-CDR publisher operation gets two user exit rows, one with the before point and one
	 * with the after point; the helpers compare these points ignoring case.
	 */
	private static final String USER_EXIT_POINT_AFTER = "A";

	/**
	 * Creates a full assignment of a described source table to a target table of the subscription.
	 * The order of steps matters: the target table and its columns must exist before column
	 * assignments are guessed. Column assignments must exist before addKeyColumns updates their
	 * key flags. The assignment row must be inserted before autodetect, because
	 * updateAssignedTableIndexInfo queries it back. AgentException is thrown for an unsupported or
	 * missing table, an undescribed source table, a refused static mapping, a missing named index,
	 * a complex update type left without key columns, or a multiSource outside 0..1.
	 */
	public static void assignTable(String subscriptionName, String srcPath,
			String srcTableName, String tgtSchema, String tgtTableName,
			String tgtIndexLib, String tgtIndexName,
			TsAssignment.Assigntype assignType, boolean specifyKeyColumns,
			int multiSource,
			ArrayList<MsgAssignTableV520.Request.ScKeyColumnArray> scKeyColumns,
			CustomerDbConnectionLayer customerDbConnectionLayer, MetadataModel metadataModel, boolean usePosition)
			throws AgentException {
		//
		// Variables
		//

		Iterator<TsColumns> iter;
		TsColumns curTgtCol;

		// Check if we can support this table
		checkIfTableIsSupported(customerDbConnectionLayer
				.getConnection(), customerDbConnectionLayer
				.getCustomerDatabaseParams().getName(), tgtSchema, tgtTableName);		
		// This target database name is used for the static-mapping check and for the statistics
		// table name further down.
		String targetDbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSubDuringConfig(subscriptionName);

		//
		// Add target table info to _TSTABLE (creates _TSCOLUMNS)
		//
		int tgtTableId = addTable(subscriptionName, targetDbName, tgtSchema, tgtTableName,
				customerDbConnectionLayer, metadataModel);

		//
		// Create the assignments metadata
		//
		// Get source table specifics including table id
		int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
		// The source table must already be described for this subscription; its path is converted
		// to the stored form before the lookup by subscription id, path and name.
		TsSrcTables srcTables = metadataModel.getTsSrcTablesModel()
				.queryBySrcidTablepathTablename(
						subscriptionId,
                        TargetAgentUtils.convertSourceTablePath(srcPath),
						srcTableName);
		// An undescribed source table stops the assignment here, after addTable may already have
		// stored the target table and columns.
		if (srcTables == null) {
			throw new DescribedTableNotFoundException(subscriptionName,
					srcPath, srcTableName);
		}
		int srcTableId = srcTables.getSrctableid();

		// Prepare and perform mapping validation
    	List<LocalizableString> errors = new ArrayList<LocalizableString>();
        // The validation appends its findings to errors instead of throwing; any entry aborts
        // before the assignment or its column assignments are written. The source side is always
        // named with the fixed database name SOURCEDB.
        MappingValidation mappingPermission = new MappingValidation();
        mappingPermission.ensureStaticMappingPermitted(subscriptionId, subscriptionName,
        		DbTableName.getDbTableName("SOURCEDB", srcPath, srcTableName),
        		DbTableName.getDbTableName(targetDbName, tgtSchema, tgtTableName),
        		SubscribedTableType.STATIC_SUBSCRIBED_TABLE,
					metadataModel, errors);
    	if (errors.size() > 0){
    	    throw new AgentException(TSUtils.chainLocalizableString(errors));
    	}

		// The assignment
		TsAssignment assignment = new TsAssignment();
		// The assignment starts with neutral values: an empty row ID and index, no CDR resolution,
		// and index mode AUTODETECT. The key selection below may switch the mode to
		// SPECIFIED_COLUMNS or INDEX_NAME.
		assignment.setSrctableid(srcTableId);
		assignment.setTgttableid(tgtTableId);
		assignment.setRowid("");
		assignment.setCdrresmtd(TsAssignment.Cdrresmtd.NONE);
		assignment.setCdrvcc("");
		assignment.setAssigntype(assignType);
		assignment.setIdxlib("");
		assignment.setIdxname("");
		assignment.setIdxmode(TsAssignment.Idxmode.AUTODETECT);

		// Get info out of original source table
		TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
		// Source columns in stored order; position-based mapping relies on this order and takes
		// entry columnid-1 for each target column.
		List<TsSrcColumns> sourceColumns = metadataModel.getTsSrcColumnsModel()
				.queryBySrcTableId(srcTableId);
		// For a new table these are the rows addFields just inserted; if the table already
		// existed, its stored columns are reused as they are.
		ArrayList<TsColumns> tgtColumns = metadataModel.getTsColumnsModel().queryByTableId(tgtTableId);

		// Add column assignments and column metadata for target table
		for (iter = tgtColumns.iterator(); iter.hasNext();) {
			// Every target column gets exactly one column assignment, either to a source column or
			// to a default value. getBestGuessColumnAssignment throws when a column can be neither
			// mapped nor defaulted, and that aborts the rest of the assignment.
			curTgtCol = iter.next();
			TsColAssign colAssignment = getBestGuessColumnAssignment(
				curTgtCol, tgtTableId, srcTableId, subscriptionInfo,
				srcTables, sourceColumns, metadataModel, tgtColumns, usePosition);
			metadataModel.getTsColAssignModel()
					.insert(colAssignment);
		}

		// Index selection, when key columns were requested or a complex
		// update mode is used:
		// user list of key columns -> user index name -> first unique index
		// Complex update modes without any key columns are rejected below;
		// otherwise the key is autodetected once the assignment is inserted

		// Set the index mode/index if complex update or if standard but based
		// on key columns
		if ((specifyKeyColumns)
				|| (assignType == TsAssignment.Assigntype.SUMMARIZATION)
				|| (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE)
				|| (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY)) {
			// Want list of key columns
			if ((scKeyColumns != null) && (scKeyColumns.size() != 0)) {
				// Key columns already specified
				HashSet<String> keyColumnNames = new HashSet<String>();

				// Iterate through columns
				for (MsgAssignTableV520.Request.ScKeyColumnArray keyColumn : scKeyColumns) {
					String keyColName = keyColumn.getName();
					int keyOrder = keyColumn.getOrder();
					// Only entries with a positive order count as key columns; an order of zero or
					// less marks a listed non-key column. Duplicate names collapse in the set.
					if (keyOrder > 0) {
						// Key column
						keyColumnNames.add(keyColName);
					}
				}

				// If every entry had order zero, nothing changes and the mode stays AUTODETECT.
				// The complex-update check below then rejects SUMMARIZATION and consolidation
				// types, while STANDARD falls back to autodetect.
				if (keyColumnNames.size() > 0) {
					// We have a list of key columns. Find out if an index
					// can support this list or not
					assignment.setIdxmode(TsAssignment.Idxmode.SPECIFIED_COLUMNS);
					// The key type depends on whether one unique index contains all listed
					// columns. The warnings list built inline is thrown away, so a list outside
					// every unique index is still accepted, only with a non-unique key type.
					addKeyColumns(srcTableId, tgtTableId, keyColumnNames,
							getScKeyTypeForSpecifiedKeyColumns(tgtSchema, tgtTableName,
									keyColumnNames, customerDbConnectionLayer,
									metadataModel, new ArrayList<LocalizableString>()),
							metadataModel);
				}
			} else if (!tgtIndexName.equals("")) {
				// User index was specified
				// If index exists, make sure it matches what we assumed.
				assignment.setIdxname(tgtIndexName);
				assignment.setIdxmode(TsAssignment.Idxmode.INDEX_NAME);
				// Marks the named index's columns as key columns and reports whether any index row
				// matched the name, and the library when one is given.
				boolean indexExists = updateMdWithIndexInfoFromIndex(subscriptionName, tgtSchema,
						tgtTableName, srcTableId, tgtTableId, tgtIndexLib,
						tgtIndexName, customerDbConnectionLayer, metadataModel);
				// A missing index is logged as a target event and also thrown, so the assignment
				// row itself is never inserted.
				if (!indexExists) {
					LocalizableString cause = new LocalizableString(ResourceKey.Agentmsgresources_index_with_name_does_not_exist,
						new String[]{tgtTableName, tgtSchema, tgtIndexName});
					EventLogger.logTargetEvent(EventType.I_EVENTLOG_MSG_T,
						new Object[]{""}, cause, subscriptionName, AssignmentUtils.class);
					throw new AgentException(cause);
				}
			} else {
				// index and list not specified. Take the first unique index
				HashSet<String> keyColumnNames = new HashSet<String>();
				// Falls back to the key recorded in column metadata: addFields set uniquekeyseq to
				// the column's position in the preferred index and to zero otherwise.
				ArrayList<TsColumns> keyColumns = metadataModel.getTsColumnsModel()
						.queryByTableId(tgtTableId);

				// Iterate through columns
				for (iter = keyColumns.iterator(); iter.hasNext();) {
					TsColumns keyColumn = iter.next();
					String keyColName = keyColumn.getColumnname();
					int keyOrder = keyColumn.getUniquekeyseq();
					// A positive sequence means the column belongs to the preferred index.
					if (keyOrder > 0) {
						// Key column
						keyColumnNames.add(keyColName);
					}
				}

				// When no column carries a positive sequence, the mode stays AUTODETECT.
				if (keyColumnNames.size() > 0) {
					assignment
							.setIdxmode(TsAssignment.Idxmode.SPECIFIED_COLUMNS);
					addKeyColumns(
							srcTableId,
							tgtTableId,
							keyColumnNames,
							TsColAssign.Sckey.UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_PART_OF_UNIQUE_INDEX,
							metadataModel);
				}
			}
		}

		// Complex update types need an explicit column key, so AUTODETECT or INDEX_NAME is refused
		// here. For example, a SUMMARIZATION given an existing index name ends in INDEX_NAME mode
		// and is rejected, even though the index was found.
		if (assignment.getIdxmode() != TsAssignment.Idxmode.SPECIFIED_COLUMNS) {
			// If a complex update mode is used, the index mode must be
			// SPECIFIED_COLUMNS
			if ((assignType == TsAssignment.Assigntype.SUMMARIZATION)
					|| (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE)
					|| (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY)) {
				throw new AgentException(
						ResourceKey.DMMDAccessLayer_setAssignedTableIndex_invalidIndexModeForComplexUpdate);
			}
		}

		// These three settings are the same for every new assignment, whatever its type.
		assignment.setStructurechanges(TsAssignment.Structurechanges.STOP_REPLICATION);
		assignment.setOndmlchangeerror(TsAssignment.Ondmlchangeerror.NOT_APPLICABLE);
		assignment.setOnstructurechangeerror(TsAssignment.Onstructurechangeerror.NOT_APPLICABLE);

		// Insert assignment in metadata
		metadataModel.getTsAssignmentModel().insert(assignment);

		// If needed, now that the assignment is inserted, adjust the
		// index to post-insert indices
		if (assignment.getIdxmode() == TsAssignment.Idxmode.AUTODETECT) {
			// Runs only after the insert, because updateAssignedTableIndexInfo queries the stored
			// assignment row and writes the detected index into it.
			updateMdWithIndexInfoAutodetect(tgtSchema, tgtTableName, srcTableId,
					tgtTableId, customerDbConnectionLayer, metadataModel);
		}

		// multiSource is a flag of 0 or 1, and any other value is rejected. Only the SUMMARIZATION
		// branch of addDefaultUserExit reads it, to decide how clear is handled.
		if ((multiSource < 0) || (multiSource > 1)) {
			throw new AgentException(new LocalizableString(
					ResourceKey.Agentmsgresources_multi_source_error));
		}

		// Table statistics
		boolean monitorAllTables = TsProperties.getMonitorAllTables();
		// Table statistics are switched on only when a statistics database exists and the
		// monitor-all-tables property is set. A SQLException is wrapped in AgentException after
		// the assignment row has already been inserted.
		MonitorStatisticsDatabase sd = MonitoringStatistics.getInstance()
				.getStatisticsDatabase();
		if (sd != null && monitorAllTables) {
			DbTableName dbTableName = DbTableName.getDbTableName(targetDbName,
					tgtSchema, tgtTableName);
			if (Trace.isOn()) {
				Trace.trace("Auto-configuring source table tracing for subscription " + subscriptionName + " and table " + dbTableName.getFullTableName());
			}
			try {
				sd.setTableStatisticsRunning(true, subscriptionName,
						new DbTableName[] { dbTableName }, Origin.TARGET);
			} catch (SQLException e) {
				throw new AgentException(e);
			}
		}

		// User exits
		addDefaultUserExit(assignType, multiSource, srcTableId, tgtTableId, metadataModel);
	}

	/**
	 * Wraps both failure kinds of the support check into AgentException, so callers handle a
	 * single exception type.
	 */
	private static void checkIfTableIsSupported(Connection connection,
			String dbName, String schema, String tableName) throws AgentException {
		DbTableName dbTableName = DbTableName.getDbTableName(dbName, schema,
				tableName);
		try {
			TableMetadataFactory.getInstance()
					.checkTargetSupportForTableType(connection, dbTableName);
		} catch (TableCaptureException e) {
			throw new AgentException(e);
		} catch (TableNotFoundException e) {
			throw new AgentException(e);
		}
	}

	/**
	 * A table counts as system-temporal when any of its columns carries system-period flags. When
	 * isDb2Udb101AndUp is false, the answer is always false without looking at the columns.
	 */
	private static boolean isSystemTemporalTable(
			ArrayList<TsColumns> tgtColumns) {
		if (!TsUdbEnvironment.isDb2Udb101AndUp()) {
			return false;
		}

		TsColumns curTgtCol;
		Iterator<TsColumns> iter;
		boolean isSysetemTemporalTable = false;

		// Stops at the first column with system-period flags; a single such column is enough.
		for (iter = tgtColumns.iterator(); iter.hasNext();) {
			curTgtCol = iter.next();
			EnumSet<?> targetFlags = CdcColumnFlagUtils
					.convertToColumnFlags(curTgtCol.getFlags());
			if (TsUdbEnvironment
					.isSystemPeriodColumns(targetFlags)) {
				isSysetemTemporalTable = true;
				break;
			}
		}
		return isSysetemTemporalTable;
	}

	/**
	 * Builds the column assignment for one target column without inserting it. It first tries a
	 * source column, by case-insensitive name or by position, and requires an allowed cast.
	 * Otherwise it picks a default mapping type through getDefaultMappingType. Key, sum type,
	 * expression and CDR indicator are always reset, so callers set keys later through
	 * addKeyColumns. Both assignTable and reassignAllFields use it; the latter always asks for
	 * name matching.
	 */
	private static TsColAssign getBestGuessColumnAssignment(
			TsColumns tgtColumn, int tgtTableId, int srcTableId,
			TsSources subscriptionInfo, TsSrcTables sourceTable,
			List<TsSrcColumns> sourceColumns, MetadataModel metadataModel,
			ArrayList<TsColumns> tgtColumns, boolean useColumnPosition)
			throws AgentException {
		TsDatatype targetDataType = TsDatatypeRegistry.getDatatypeById(tgtColumn.getDatatype());
		EnumSet<?> targetFlags = CdcColumnFlagUtils
				.convertToColumnFlags(tgtColumn.getFlags());
		// Decoded from the stored column flags; the same flags drive isSameSubType for the
		// matching below.
		boolean isSystemTemporalColumn = TsUdbEnvironment
				.isSystemPeriodColumns(targetFlags);
		TsSrcColumns mappedToSourceColumn = null;
		TsColAssign colAssignment = null;
		boolean isDb2RulesBased = false;

		// Check if we can possibly map to a source column
		boolean isTheColumnWritable = isColumnWritable(tgtColumn,
				targetDataType, isSystemTemporalColumn,
				subscriptionInfo.getTemporaltype());
		// Non-writable columns never look for a source column and go straight to the defaults.
		// These are columns with a read-only type, computed columns, and system-period columns
		// when source history is not kept.
		if (isTheColumnWritable || isDb2RulesBased) {
			// Name matching is the default mode; reassignAllFields always passes false here.
			if (!useColumnPosition) {
				// Name based assignment
				// Check ROWBEGIN and ROWEND columns
				for (Iterator<TsSrcColumns> iterator = sourceColumns
						.iterator(); iterator.hasNext();) {
					TsSrcColumns srcColumn = iterator
							.next();
					// For system-period columns the name is ignored. The first source column with
					// the same temporal subtype wins, and no data type check is made.
					if (isSystemTemporalColumn) {
						if (isSameSubType(srcColumn.getFlags(),
								tgtColumn.getFlags())) {
							colAssignment = new TsColAssign();
							colAssignment
									.setMappingtype(TsColAssign.Mappingtype.SOURCE_COLUMN);
							colAssignment.setSrccolumnname(srcColumn
									.getColumnname());
							mappedToSourceColumn = srcColumn;
							break; // We have a good guess for
									// SYSTEM_PERIOD_COLUMNS
						}
					} else {
						// Names match ignoring case, so source CUSTNO maps to target custno, but
						// only if the source network type may be cast to the target type.
						// Otherwise the search continues and may end without any match.
						int sourceNetworkDataType = srcColumn
								.getNetworkdatatype();
						// Same column name and a compatible data type
						if (srcColumn.getColumnname().equalsIgnoreCase(
								tgtColumn.getColumnname())
								&& TsDatatypeRegistry.isCastAllowed(
										sourceNetworkDataType, targetDataType)) {
							colAssignment = new TsColAssign();
							colAssignment
									.setMappingtype(TsColAssign.Mappingtype.SOURCE_COLUMN);
							colAssignment.setSrccolumnname(srcColumn
									.getColumnname());
							mappedToSourceColumn = srcColumn;
							break;
						}
					}
				}
			} else {
				// Column position based assignment
				int columnId = tgtColumn.getColumnid();
				// Position mapping pairs target column id n with the n-th source column. With 5
				// source columns, a target column id of 7 finds no source and falls back to a
				// default; ids below 1 do the same.
				if (columnId >= 1 && columnId <= sourceColumns.size()) {
					TsSrcColumns srcColumn = sourceColumns.get(columnId - 1);//column id start from 1, but list start from 0.
					// An incompatible type at that position is not searched further; the column
					// falls back to a default.
					if (TsDatatypeRegistry.isCastAllowed(
							srcColumn.getNetworkdatatype(), targetDataType)) {
						colAssignment = new TsColAssign();
						colAssignment.setMappingtype(TsColAssign.Mappingtype.SOURCE_COLUMN);
						colAssignment.setSrccolumnname(srcColumn
								.getColumnname());
						mappedToSourceColumn = srcColumn;
					}
				}
			}
		}

		// If we cannot map to a source column, let's find an acceptable default
		// value
		if (colAssignment == null) {
			// Check data type support and temporal requirements
			if (!targetDataType.getSupportInformation()
					.isAnyTargetSupport()) {
				// Checked first, because a type with no target support cannot receive even a
				// default mapping.
				throw new AgentException(new LocalizableString(
						ResourceKey.DMMDAccessLayer_unsupportedDataType,
						new String[] { targetDataType.getName() }));
			} else if (isSystemTemporalColumn
					&& subscriptionInfo.getTemporaltype() == TsSources.Temporaltype.SOURCE_HIST) {
				// SYSTEM_PERIOD columns must be mapped to a source column here
				throw new AgentException(
						new LocalizableString(
								ResourceKey.DMMDAccessLayer_temporalColumnMismatch,
								new String[] { tgtColumn.getColumnname() }));
			} else {
				// The default comes from getDefaultMappingType. All target columns are scanned for
				// system-period flags, because computed columns of a system-temporal table follow
				// their own rule when source history is kept.
				colAssignment = new TsColAssign();
				boolean isSystemTemporalTable = isSystemTemporalTable(tgtColumns);

				colAssignment.setMappingtype(getDefaultMappingType(
						tgtColumn, targetDataType, isSystemTemporalColumn,
						subscriptionInfo, isSystemTemporalTable));
				colAssignment.setSrccolumnname(null);
			}
		}

		// Common fields are set on both paths: sum type 1 is SUM_TYPE_NONE, the expression is
		// cleared, and every column starts outside the key.
		colAssignment.setSrctableid(srcTableId);
		colAssignment.setTgttableid(tgtTableId);
		colAssignment.setColumnid(tgtColumn.getColumnid());
		colAssignment.setSumtype(1);
		colAssignment.setExpressionNull();
		colAssignment.setSckey(TsColAssign.Sckey.NOT_PART_OF_THE_KEY);
		colAssignment.setCdrdetind(CDR_INDICATOR_NO);

		// Initialize mbcs related flags
		if (isSourceTableDescribedInMbcsAutoMappingOff(sourceTable)
				&& (mappedToSourceColumn != null)
				&& isMbcsOverrideDefined(mappedToSourceColumn)) {
			// Use data handling as provided in source column definition
			colAssignment.setTgtcolencnme(mappedToSourceColumn.getCodingscheme());
			// Reached only when the source table was described with MBCS auto mapping OFF, this
			// column maps to a source column, and that column has a non-blank coding scheme. The
			// source's coding scheme then becomes the target encoding.
			colAssignment.setTgtcolMbcsHandling(MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING.toByteValue());
		} else {
			// Reset values to neutral settings
			colAssignment.setTgtcolencnme("");
			// Every other case, including default mappings and auto mapping that is not OFF,
			// clears the encoding name and stores no-override handling.
			colAssignment.setTgtcolMbcsHandling(MbcsAutoMappingDataHandling.
					NO_OVERRIDE_HAS_BEEN_SET.toByteValue());
		}

		return colAssignment;
	}

	/*
	 * A column is writable if its data type is not read only, it is not
	 * computed, and it is not a system period column unless the subscription
	 * keeps source history.
	 */
	private static boolean isColumnWritable(TsColumns tgtColumn,
			TsDatatype targetDataType, boolean isSystemTemporalColumn,
			TsSources.Temporaltype temporaltype) {
		// charAt(0) needs a non-empty computed flag; addFields always stores Y or N.
		return ((!targetDataType.isReadOnly())
				&& tgtColumn.getComputed().charAt(0) != 'Y'
				&& (!isSystemTemporalColumn || temporaltype == TsSources.Temporaltype.SOURCE_HIST));
	}

	/**
	 * Seeds the user exit rows that tell apply how each publisher operation is handled for the
	 * assignment type. Each addUserExit call inserts a before row and an after row, or one
	 * blank-point row for CDR. An unlisted type throws before any row is added.
	 */
	private static void addDefaultUserExit(TsAssignment.Assigntype assignType, int multiSource,
		int srcTableId, int tgtTableId, MetadataModel metadataModel)
			throws AgentException {
		// Only the five listed types get rows; any other value, such as XML_ASSIGN, reaches the
		// default branch and is rejected.
		switch (assignType) {
		// STANDARD applies every operation normally, refresh included. It is the only type that
		// gets a CDR row, stored with a null row operation.
		case STANDARD:
			// Insert - pre and post images
			addUserExit(srcTableId, tgtTableId, PUB_OPER_INSERT,
					ROW_OPER_NORMAL, metadataModel);

			// Update - pre and post images
			addUserExit(srcTableId, tgtTableId, PUB_OPER_UPDATE,
					ROW_OPER_NORMAL, metadataModel);

			// Delete - pre and post images
			addUserExit(srcTableId, tgtTableId, PUB_OPER_DELETE,
					ROW_OPER_NORMAL, metadataModel);

			// Clear
			addUserExit(srcTableId, tgtTableId, PUB_OPER_CLEAR, ROW_OPER_NORMAL,
					metadataModel);

			// Refresh
			addUserExit(srcTableId, tgtTableId, PUB_OPER_REFRSH,
					ROW_OPER_NORMAL, metadataModel);

			// CDR
			addUserExit(srcTableId, tgtTableId, PUB_OPER_CDR, null,
					metadataModel);
			break;
		// AUDIT records inserts, deletes and clears with ROW_OPER_AUDIT and updates with
		// ROW_OPER_AUDIT_BOTH; no refresh row is added.
		case AUDIT:
			// Insert
			addUserExit(srcTableId, tgtTableId, PUB_OPER_INSERT,
					ROW_OPER_AUDIT, metadataModel);

			// Update
			addUserExit(srcTableId, tgtTableId, PUB_OPER_UPDATE,
					ROW_OPER_AUDIT_BOTH, metadataModel);

			// Delete
			addUserExit(srcTableId, tgtTableId, PUB_OPER_DELETE,
					ROW_OPER_AUDIT, metadataModel);

			// Clear
			addUserExit(srcTableId, tgtTableId, PUB_OPER_CLEAR, ROW_OPER_AUDIT,
					metadataModel);

			// Refresh - not allowed
			break;
		// Summarization turns inserts, updates and deletes into ROW_OPER_INSUPD. Clear becomes
		// ROW_OPER_NONE when multiSource is 1 and stays normal when it is 0.
		case SUMMARIZATION:
			// Insert
			addUserExit(srcTableId, tgtTableId, PUB_OPER_INSERT,
					ROW_OPER_INSUPD, metadataModel);

			// Update
			addUserExit(srcTableId, tgtTableId, PUB_OPER_UPDATE,
					ROW_OPER_INSUPD, metadataModel);

			// Delete
			addUserExit(srcTableId, tgtTableId, PUB_OPER_DELETE,
					ROW_OPER_INSUPD, metadataModel);

			// Clear
			if (multiSource == 1) {
				// MultiRAS: Clear disabled
				addUserExit(srcTableId, tgtTableId, PUB_OPER_CLEAR,
						ROW_OPER_NONE, metadataModel);
			} else {
				addUserExit(srcTableId, tgtTableId, PUB_OPER_CLEAR,
						ROW_OPER_NORMAL, metadataModel);
			}

			// Refresh - not allowed
			break;
		// Inserts and updates become ROW_OPER_INSUPD, while deletes and clears get ROW_OPER_NONE.
		case CONSOLIDATION_ONE_TO_ONE:
			// Insert
			addUserExit(srcTableId, tgtTableId, PUB_OPER_INSERT,
					ROW_OPER_INSUPD, metadataModel);

			// Update
			addUserExit(srcTableId, tgtTableId, PUB_OPER_UPDATE,
					ROW_OPER_INSUPD, metadataModel);

			// Delete
			addUserExit(srcTableId, tgtTableId, PUB_OPER_DELETE,
					ROW_OPER_NONE, metadataModel);

			// Clear
			addUserExit(srcTableId, tgtTableId, PUB_OPER_CLEAR, ROW_OPER_NONE, metadataModel);

			// Refresh - not allowed
			break;
		// Inserts, deletes and clears get ROW_OPER_NONE; only updates act, with ROW_OPER_NONUPD.
		case CONSOLIDATION_ONE_TO_MANY:
			// Insert
			addUserExit(srcTableId, tgtTableId, PUB_OPER_INSERT,
					ROW_OPER_NONE, metadataModel);

			// Update
			addUserExit(srcTableId, tgtTableId, PUB_OPER_UPDATE,
					ROW_OPER_NONUPD, metadataModel);

			// Delete
			addUserExit(srcTableId, tgtTableId, PUB_OPER_DELETE,
					ROW_OPER_NONE, metadataModel);

			// Clear
			addUserExit(srcTableId, tgtTableId, PUB_OPER_CLEAR, ROW_OPER_NONE, metadataModel);

			// Refresh - not allowed
			break;
		// Unlike the consolidation types, clear stays normal here and delete keeps its own code.
		case ADAPTIVE_APPLY:
			// Insert: allow INSERT and UPDATE
			addUserExit(srcTableId, tgtTableId, PUB_OPER_INSERT,
					ROW_OPER_INSUPD, metadataModel);

			// Update: allow UPDATE and INSERT
			addUserExit(srcTableId, tgtTableId, PUB_OPER_UPDATE,
					ROW_OPER_INSUPD, metadataModel);

			// Delete: allow DELETE
			addUserExit(srcTableId, tgtTableId, PUB_OPER_DELETE,
					ROW_OPER_NONEDEL, metadataModel);

			// Clear: normal
			addUserExit(srcTableId, tgtTableId, PUB_OPER_CLEAR,
					ROW_OPER_NORMAL, metadataModel);

			// Refresh - not allowed
			break;
		// Assignment types outside the five handled above have no default user exit layout.
		default:
			throw new AgentException(new LocalizableString(
				ResourceKey.Agentmsgresources_assign_type_error));
		}

		// If we have user exits for other targets, add the same to this target
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
			// Does this target have user defined user exists after
			// default ones have been added?
			if (!hasUserDefinedUE(srcTableId, tgtTableId, metadataModel)) {
				// No user exits defined, check if another target has it
				ArrayList<TsUserExits> userExits = metadataModel.getTsUserExitsModel()
						.queryBySrcTableId(srcTableId);
                // If only one target is assigned there is nothing to copy
                if (userExits.size() > 1) {
                    // Looks for a row that belongs to a target other than the one being assigned.
                    for (Iterator<TsUserExits> iterator = userExits.iterator(); iterator
                        .hasNext();) {
                    TsUserExits userExit = iterator
                            .next();
                    int newTgtTableId = userExit.getTgttableid();
                    if (newTgtTableId != tgtTableId) {
                        // Yes, we have user exists to copy
                        // Delete default user exits, they will get replaced by the user exits we are copying
                        deleteUserExit(srcTableId, tgtTableId, metadataModel);
                        // Maps each publisher operation code to the row-operation letter for this
                        // assignment type; copyUserExit writes the mapped letter into every copied
                        // row.
                        HashMap<String, String> operations = new HashMap<String, String>();
                        if (assignType == TsAssignment.Assigntype.AUDIT) {
                            operations.put("R", "A");
                            operations.put("C", "A");
                            operations.put("U", "B");
                            operations.put("I", "A");
                            operations.put("D", "A");
                        } else if (assignType == TsAssignment.Assigntype.SUMMARIZATION) {
                            operations.put("R", "I");
                            operations.put("C", "I");
                            operations.put("U", "I");
                            operations.put("I", "I");
                            operations.put("D", "I");
                        } else if (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE) {
                            operations.put("R", "Y");
                            operations.put("C", "Y");
                            operations.put("U", "I");
                            operations.put("I", "I");
                            operations.put("D", "N");
                        } else if (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY) {
                            operations.put("R", "Y");
                            operations.put("C", "Y");
                            operations.put("U", "U");
                            operations.put("I", "U");
                            operations.put("D", "N");
                        } else if (assignType == TsAssignment.Assigntype.ADAPTIVE_APPLY) {
                            operations.put("R", "Y");
                            operations.put("C", "Y");
                            operations.put("U", "I");
                            operations.put("I", "I");
                            operations.put("D", "D");
                        } else {
                            operations.put("R", "Y");
                            operations.put("C", "Y");
                            operations.put("U", "Y");
                            operations.put("I", "Y");
                            operations.put("D", "Y");
                        }
                          // Copies from the first other target found, then the break ends the scan
                          // after a single copy.
                          copyUserExit(srcTableId, newTgtTableId,
                                  tgtTableId, operations, metadataModel);
                          break;
                    }
                    }
                }
            }
        }
    }

    /**
     * Copies the before and after user exit rows of one target to another target of the same
     * source table. Each copied row gets the new target id, msg N and the row operation mapped
     * from its publisher operation. An operation missing from the map sets a null row operation.
     * CDR rows and rows with any other point are not copied.
     */
    public static void copyUserExit(int srcTableId, int tgtTableIdFrom, int tgtTableIdTo,
        HashMap<String, String> operations, MetadataModel metadataModel)
        throws AgentException
    {
        ArrayList<TsUserExits> userExits = metadataModel.getTsUserExitsModel()
            .queryBySrcTableIdAndTgtTableId(srcTableId, tgtTableIdFrom);
        for(Iterator<TsUserExits> iterator = userExits.iterator(); iterator.hasNext();){
            TsUserExits curUserExit = iterator.next();
            // Skip over cdr user exits, they get inserted separately
            if (curUserExit.getPublisheroperation().equals(PUB_OPER_CDR)) {
                continue;
            }

            String point = curUserExit.getPoint();
            String op = curUserExit.getPublisheroperation();
            // With the AUDIT map, for example, an update row with publisher operation U gets B as
            // its row operation.
            String currentOperationValue = operations.get(op);
            if ((point.equalsIgnoreCase(USER_EXIT_POINT_AFTER) || point.equalsIgnoreCase(USER_EXIT_POINT_BEFORE))) {
                // setting the tgt table id to the new value, and putting value
                // 'N' of the
                // msg field
                curUserExit.setTgttableid(tgtTableIdTo);
                curUserExit.setMsg("N");
                curUserExit.setTsoperation(currentOperationValue);

                // After and before user exit.
                metadataModel.getTsUserExitsModel().insert(curUserExit);
            }
        }
    }

    /**
     * Removes only the before/after rows of one source-target pair. CDR rows stay, which is why
     * the copy helpers skip CDR rows rather than duplicating them.
     */
    public static void deleteUserExit(int srcTableId, int tgtTableId,
        MetadataModel metadataModel)
        throws AgentException
    {
        ArrayList<TsUserExits> userExits = metadataModel.getTsUserExitsModel()
            .queryBySrcTableIdAndTgtTableId(srcTableId, tgtTableId);
        for(Iterator<TsUserExits> iterator = userExits.iterator(); iterator.hasNext();){
            TsUserExits curUserExit = iterator.next();
            // Skip over cdr user exits, they get inserted separately
            if (curUserExit.getPublisheroperation().equals(PUB_OPER_CDR)) {
                // CDR rows are kept; only rows with a before or after point are deleted.
                continue;
            }

            String point = curUserExit.getPoint();
            if ((point.equalsIgnoreCase(USER_EXIT_POINT_AFTER) || point.equalsIgnoreCase(USER_EXIT_POINT_BEFORE))) {
                // After and before user exit.
            	metadataModel.getTsUserExitsModel().delete(curUserExit);
            }
        }
    }

    /**
     * Same copy as the map variant, but every copied row gets ROW_OPER_NORMAL and keeps its own
     * msg value.
     */
    public static void copyUserExit(int srcTableId, int tgtTableIdFrom,
        int tgtTableIdTo, MetadataModel metadataModel)
        throws AgentException
    {
        ArrayList<TsUserExits> userExits = metadataModel.getTsUserExitsModel()
            .queryBySrcTableIdAndTgtTableId(srcTableId, tgtTableIdFrom);
        for(Iterator<TsUserExits> iterator = userExits.iterator(); iterator.hasNext();){
            TsUserExits curUserExit = iterator.next();
            // Skip over cdr user exits, they get inserted separately
            if (curUserExit.getPublisheroperation().equals(PUB_OPER_CDR)) {
                continue;
            }

            String point = curUserExit.getPoint();
            if ((point.equalsIgnoreCase(USER_EXIT_POINT_AFTER)
                    || point.equalsIgnoreCase(USER_EXIT_POINT_BEFORE))) {
                // After and before user exit.
                curUserExit.setTgttableid(tgtTableIdTo);
                // The row operation is forced to normal whatever the source target used.
                curUserExit.setTsoperation(ROW_OPER_NORMAL);
                metadataModel.getTsUserExitsModel().insert(curUserExit);
            }
        }
    }

    // Determine if there are any before or after user exits for the
    // assignment
    private static boolean hasUserDefinedUE(int srcTableId, int tgtTableId,
            MetadataModel metadataModel) throws AgentException {
        // Get user exists defined
        ArrayList<TsUserExits> userExits = metadataModel
                .getTsUserExitsModel().queryBySrcTableIdAndTgtTableId(
                        srcTableId, tgtTableId);
        // Returns true on the first before/after row found; CDR rows never count.
        for (Iterator<TsUserExits> iterator = userExits.iterator(); iterator
                .hasNext();) {
            TsUserExits curUserExit = iterator
                    .next();
            // Skip over cdr user exits, just doing default ones
            if (curUserExit.getPublisheroperation().equals(PUB_OPER_CDR)) {
                continue;
            }

            String point = curUserExit.getPoint();
            if ((point.equalsIgnoreCase(USER_EXIT_POINT_AFTER) || point
                    .equalsIgnoreCase(USER_EXIT_POINT_BEFORE))) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Inserts default rows with an empty routine and parameter and msg N. The same object is
	 * inserted twice with only the point changed in between, so the before and after rows share
	 * every other value.
	 */
	private static void addUserExit(int srcTableId, int tgtTableId,
			String pubOperation, String tsOperation,
			MetadataModel metadataModel) throws AgentException {
		TsUserExits userExit = new TsUserExits();
		userExit.setSrctableid(srcTableId);
		userExit.setTgttableid(tgtTableId);
		userExit.setExitparameter("");
		userExit.setExitroutine("");
		userExit.setMsg("N");
		userExit.setPublisheroperation(pubOperation);
		userExit.setTsoperation(tsOperation);
		// CDR rows use a blank point, which keeps them outside the before/after checks of the
		// other helpers.
		if (!pubOperation.equals(PUB_OPER_CDR)) {
			// Add users exits for before and after
			userExit.setPoint(USER_EXIT_POINT_BEFORE);
			metadataModel.getTsUserExitsModel().insert(userExit);
			// The second insert reuses the object after the point changes from before to after.
			userExit.setPoint(USER_EXIT_POINT_AFTER);
			metadataModel.getTsUserExitsModel().insert(userExit);
		} else {
			// CDR user exits don't exist in before and after
			userExit.setPoint(" ");
			metadataModel.getTsUserExitsModel().insert(userExit);
		}
	}

	/**
	 * Chooses the Sckey value for a user column list by reading the target's index columns from
	 * the database and grouping unique-index columns by index name. It returns the unique type
	 * when some unique index contains every listed column. When unique indexes exist but none
	 * covers the list, it returns a non-unique type and adds a warning. When the table has no
	 * unique index, it returns the no-unique-indexes type. Example: unique index PK on A and B
	 * with the list containing only A gives the unique type.
	 */
	private static TsColAssign.Sckey getScKeyTypeForSpecifiedKeyColumns(
			String tgtSchemaName, String tgtTableName,
			HashSet<String> userKeyColNames,
			CustomerDbConnectionLayer customerDbConnectionLayer,
			MetadataModel metadataModel,
			List<LocalizableString> warnings)
			throws AgentException {
		ArrayList<DbIndexColumn> indexKeyDetails = customerDbConnectionLayer
				.getDBMetadata().getIndexesInfo(tgtSchemaName, tgtTableName);
		HashMap<String, HashSet<String>> allUniqueIndexes = new HashMap<String, HashSet<String>>();

		for (DbIndexColumn indexInfo : indexKeyDetails) {
			String colName = indexInfo.getColumnName();
			String thisIndexName = indexInfo.getIndexName();
			// Rows of non-unique indexes are ignored entirely.
			if (!indexInfo.isNonUnique()) {
				// Unique index, add key columns to unique columns hashset
				HashSet<String> columnsInUniqueKey = allUniqueIndexes
						.get(thisIndexName);
				if (columnsInUniqueKey == null) {
					columnsInUniqueKey = new HashSet<String>();

				}
				columnsInUniqueKey.add(colName);
				// The put matters for the first column of each index; later columns add to the
				// same set.
				allUniqueIndexes.put(thisIndexName, columnsInUniqueKey);
			}
		}

		if (!allUniqueIndexes.isEmpty()) {
			Collection<HashSet<String>> values = allUniqueIndexes.values();
			for (HashSet<String> thisIndex : values) {
				// The test is containment, not equality, so the list may be any subset of one
				// unique index's columns.
				if (thisIndex.containsAll(userKeyColNames)) {
					return TsColAssign.Sckey.UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_PART_OF_UNIQUE_INDEX;
				}
			}

			// The warning only goes into the caller's list; each caller decides whether it is
			// fatal or discarded.
			warnings.add(new LocalizableString(
					ResourceKey.DMMDAccessLayer_noUniqueIndexDetails,
					new Object[] {
							userKeyColNames.toString(),
							TransformationServerProduct.getProductName(),
							tgtTableName, allUniqueIndexes.toString() }));
			return TsColAssign.Sckey.NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_PART_OF_UNIQUE_INDEX;

		} else {
			return TsColAssign.Sckey.NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_UNIQUE_INDEXES;
		}
	}

	/**
	 * Reads the stored MBCS auto-mapping byte of the source table; only the OFF value counts.
	 */
	private static boolean isSourceTableDescribedInMbcsAutoMappingOff(
			TsSrcTables sourceTableInfo) {
		return (MbcsAutoMapping.fromByteValue((byte) sourceTableInfo.getMbcsAutomappingOn()) == MbcsAutoMapping.OFF);
	}

	/**
	 * A null or whitespace-only coding scheme means no override was described.
	 */
	private static boolean isMbcsOverrideDefined(TsSrcColumns tsSrcColumn) {
		return((tsSrcColumn.getCodingscheme() != null)
					&& (!tsSrcColumn.getCodingscheme().trim().equals("")));
	}

	private static TsColAssign.Mappingtype getDefaultMappingType(TsColumns col,
			TsDatatype datatype, boolean isSystemTemporalColumn,
			TsSources subscriptionInfo, boolean isSystemTemporalTable) {
		// set the mapping type according to the following rules:
		// 1) for SYSTEM_PERIOD columns unless source history is kept - Read Only
		// 2) for computed columns - Read Only
		// 3) for read only data types - Read Only
		// 4) for columns with a default value - default
		// 5) for other nullable columns - null
		// 6) otherwise depending on the data type category: zero, current
		// date/time, blank or default

		// Rules 1-2
		if (isSystemTemporalColumn
				&& subscriptionInfo.getTemporaltype() != TsSources.Temporaltype.SOURCE_HIST) {
			return TsColAssign.Mappingtype.READ_ONLY;
		}
		// A computed column stays read only unless the table is system-temporal and the
		// subscription keeps source history.
		if (col.getComputed().equalsIgnoreCase("Y")
				&& (!isSystemTemporalTable || subscriptionInfo.getTemporaltype() != TsSources.Temporaltype.SOURCE_HIST)) {
			return TsColAssign.Mappingtype.READ_ONLY;
		}

		// Rule 3
		if (datatype.isReadOnly()) {
			return TsColAssign.Mappingtype.READ_ONLY;
		}

		// Rule 4
		if (col.getDefaultDefined()) {
			return TsColAssign.Mappingtype.DEFAULT;
		}

		// Rule 5
		if (col.getNullable().equalsIgnoreCase("Y")) {
			return TsColAssign.Mappingtype.NULL;
		}

		// Rule 6
		switch (datatype.getCategory()) {
		// Rule 6 is reached only by non-nullable columns without a default; a non-nullable
		// DATETIME column gets CURRENT_DATE, a non-nullable string gets BLANK.
		case DatatypeCategory.NUMBER:
			return TsColAssign.Mappingtype.ZERO;

		case DatatypeCategory.DATE:
		case DatatypeCategory.TIME:
		case DatatypeCategory.DATETIME:
			return TsColAssign.Mappingtype.CURRENT_DATE;

		case DatatypeCategory.STRING:
			return TsColAssign.Mappingtype.BLANK;

		case DatatypeCategory.BINARY:
		case DatatypeCategory.BOOLEAN:
			return TsColAssign.Mappingtype.ZERO;

		case DatatypeCategory.NUMBER_IDENTITY:
			return TsColAssign.Mappingtype.DEFAULT;
		// Any other category ends in an AssertionError rather than AgentException; addFields
		// rejects UNKNOWN before column rows are stored.
		default:
			throw new AssertionError("The data type " + datatype.getName()
					+ " is not supported.");
		}
	}

	/**
	 * Returns the id of the target table and adds the table only if no type S row exists for the
	 * subscription's database, schema and table. A new table takes its id from the table-names
	 * identity and a checksum of the live structure. Its columns are added through addFields, then
	 * its temporal and organization details, and the table row is inserted last. An existing table
	 * is returned as is, without refreshing its columns.
	 */
	private static int addTable(String subscriptionName, String dbName, String schema,
			String table,
			CustomerDbConnectionLayer customerDbConnectionLayer, MetadataModel metadataModel)
			throws AgentException {

		//
		// Variables
		//

		TsTables tsTable;
		int tableId;
		TableNamesIdentity tableIdentity;
		String tableChecksum;

		//
		// Check if the table has already been added
		//

		int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subscriptionName);
		
		// Type S marks target tables; reassignTable rejects table ids of any other type.
		tsTable = metadataModel.getTsTablesModel().queryByDbTableName(
				dbId, schema, table, "S");

		// Table has already been added
		if (tsTable != null) {
			// Return tableId
			return tsTable.getTableid();
		}

		//
		// Get the next available table id
		//

		tableIdentity = TableNamesIdentityModel
				.getOrCreateTableNamesIdentity(
						schema,
						table, "S");
		// The identity supplies the id used for the table row, its column rows and every
		// assignment that refers to it.
		tableId = tableIdentity.getTableId();

		//
		// Add the table to _TSTABLE
		//

		tsTable = new TsTables();
		tsTable.setTableid(tableId);
		tsTable.setDbid(MetadataManager.getMetadataManager().getTargetCustomerDatabaseParamsForSub(subscriptionName).getDatabaseId());
		// The description is the table name cut to DESCRIPTION_MAX_LENGTH characters.
		tsTable.setDescription(table.length() > DESCRIPTION_MAX_LENGTH ? table
				.substring(0, DESCRIPTION_MAX_LENGTH) : table);
		tsTable.setSchemaalias(""); // Default
		tsTable.setTablealias(""); // Default
		tsTable.setSchemaname(schema);
		tsTable.setTablename(table);
		tsTable.setTabletype("S");

		DbTableName dbTableName = DbTableName.getDbTableName(dbName, schema, table);
		Connection customerDbConnection = customerDbConnectionLayer
        		.getConnection();
		
		// Checksum of the current live structure, stored as a decimal string.
		tableChecksum = Long.toString(MetadataManager.getMetadataManager()
				.getCurrentTableChecksum(customerDbConnection
						, dbTableName));

		tsTable.setChecksum(tableChecksum);
		tsTable.setCodingscheme("");

		//
		// Add column metadata to _TSCOLUMNS
		//
		addFields(subscriptionName, dbName, schema, table, tableId, customerDbConnectionLayer, metadataModel);

		//
		// Determine the organization of the table, and check Temporal Tables
		//
		try {
			// Temporal details, organization and properties are set on the in-memory row before
			// its insert. EnvironmentUserException and SQLException are both traced and wrapped in
			// AgentException.
			checkTemporalTables(customerDbConnection, tsTable);
			TsTables.Organization organization = TableMetadataFactory
					.getInstance().detectTableOrganization(customerDbConnection,
					dbTableName);
			tsTable.setOrganization(organization);
			TsTables.Property tableProperty = TsTables.Property.newProperty();
			TableMetadataFactory.getInstance().addTableProperties(customerDbConnection, dbTableName, tableProperty);
			tsTable.setProperty(tableProperty);
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			throw new AgentException(e);
		} catch (SQLException e) {
			Trace.traceAlways(e);
			throw new AgentException(e);
		}

		// The table row is inserted only after all its column rows.
		metadataModel.getTsTablesModel().insert(tsTable);

		return tableId;
	}

	/**
	 * Sets the temporal fields of a table row. A history table found for it makes it a BASE_TABLE
	 * with that history table's names. Every other case, including products without temporal
	 * support, stores UNKNOWN names and REGULAR_TABLE. Only the object changes, and callers
	 * persist it.
	 */
	private static void checkTemporalTables(Connection dbConnection,
			TsTables tsTable) throws EnvironmentUserException, SQLException {
		if (TransformationServerProduct.supportsTemporalTable()) {
			DbTableName historyTable = TsUdbEnvironment.getHistoryTable(
					dbConnection, tsTable.getSchemaname(),
					tsTable.getTablename());
			if (historyTable == null) {
				// no history table
				tsTable.setTemporaltablename("UNKNOWN");
				tsTable.setTemporaltableschema("UNKNOWN");
				tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
			} else {
				tsTable.setTemporaltablename(historyTable.getTableName());
				tsTable.setTemporaltableschema(historyTable.getSchemaName());
				tsTable.setTemporaltabletype(TsTables.Temporaltabletype.BASE_TABLE);
			}
		} else {
			tsTable.setTemporaltablename("UNKNOWN");
			tsTable.setTemporaltableschema("UNKNOWN");
			tsTable.setTemporaltabletype(TsTables.Temporaltabletype.REGULAR_TABLE);
		}
	}

	/**
	 * Reads the live table structure and inserts one column row per visible column, using the
	 * column's ordinal position as its id. The whole table is rejected on the first column whose
	 * type category is UNKNOWN, whose type has no target support, or that is an SQL_VARIANT key
	 * column on the TSMSSQL product.
	 */
	private static void addFields(String subscriptionName, String dbName, String schemaName, String tableName, int tableId,
			CustomerDbConnectionLayer customerDbConnectionLayer,
		MetadataModel metadataModel)
			throws AgentException {
		DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);
		TableMetadata<? extends ColumnMetadata> tableMetadata;
		try {
			tableMetadata = TableMetadataFactory.getInstance()
					.queryTableStructure(customerDbConnectionLayer.getConnection(),
						customerDbConnectionLayer.getCustomerDatabaseParams(),
						dbTableName, subscriptionName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
		} catch (TableNotFoundException tnfe) {
			throw new AgentException(tnfe.getLocalizableMessage(),tnfe);
		} catch (TableCaptureException tce) {
			throw new AgentException(tce.getLocalizableMessage(),tce);
		}

		for (ColumnMetadata column : tableMetadata.getAllColumns()) {		
			// Hidden columns get no row, so column ids can skip numbers: with position 2 hidden
			// the ids are 1 and 3. Position-based mapping then pairs id 3 with the third source
			// column.
			if (column.isHidden()) {
				// do not copy hidden columns
				continue;
			}

			String columnName = column.getColumnName();
			TsDatatype datatype = column.getTsDatatype();

			// An unknown category is reported with the column's SQL type name so the user sees
			// which column blocks the table.
			if (datatype.getCategory() == DatatypeCategory.UNKNOWN) {
				// Undefined data type category
				throw new AgentException(
						new LocalizableString(
								ResourceKey.Agentmsgresources_table_has_unsupported_columns,
								new String[] { schemaName, tableName,
										datatype.getNameForSqlStatement(),
										columnName }));
			}
			
			TsDatatypeSupport dataTypeSupport = datatype
					.getSupportInformation();

			//
			// Check if the data type is supported or not
			//
			if (!dataTypeSupport.isAnyTargetSupport()) {
				throw new AgentException(
						new LocalizableString(
								ResourceKey.Agentmsgresources_table_has_unsupported_columns,
								new String[] { schemaName, tableName,
										datatype.getNameForSqlStatement(),
										columnName }));
			}

			// Computed
			boolean iComputed = column.isComputed();

			// Do not allow SQL_VARIANT type as a key column
			if (column.isKey() && isSqlVariant(datatype)) {
				throw new AgentException(
						new LocalizableString(
								ResourceKey.agentmsgresources_table_sql_variant_unsupported_as_key,
								new String[] { schemaName, tableName,
										columnName }));
			}

			// Insert field in _TSCOLUMNS
			TsColumns col = new TsColumns();

			// Computed is always stored as Y or N; isColumnWritable and reassignAllFields read its
			// first character.
			col.setComputed(iComputed ? "Y" : "N");

			int ordinalPosition = column.getOrdinalPosition();

			col.setTableid(tableId);
			// The column id is the database ordinal position, not a running count.
			col.setColumnid(ordinalPosition);
			col.setDatatype(datatype.getId());
			col.setColumnname(columnName);
			col.setColumnalias("");
			// uniquekeyseq holds the column's position in the preferred index. It is 0 when the
			// table has no key information, the column is not a key, no preferred index exists, or
			// the column is not found in that index. assignTable later treats any positive value
			// as a key column.
			if (tableMetadata.hasKeyInformation() && column.isKey()) {
				int idxPosition = 0;
				// The preferred index is looked up again for every key column, and columns are
				// matched by ordinal position.
				IndexMetadata prefferedIndex = tableMetadata.getPreferredIndex(tableMetadata.getIndexes());
				if (prefferedIndex != null) {
					for (IndexColumnMetadata idxColumn : prefferedIndex.getColumns()) {
						if (idxColumn.getColumn().getOrdinalPosition() == column.getOrdinalPosition()) {
							idxPosition = idxColumn.getPosition();
							break;
						}
					}
				}
				col.setUniquekeyseq(idxPosition);
			} else {
				col.setUniquekeyseq(0);
			}
			String columnComment = column.getColumnComment();
			// A null comment is stored as a single space, and a longer one is cut to
			// DESCRIPTION_MAX_LENGTH characters.
			if (columnComment == null) {
				columnComment = " ";
			}
			int length = columnComment.length();
			col.setComment(length > DESCRIPTION_MAX_LENGTH ? columnComment
					.substring(0, DESCRIPTION_MAX_LENGTH) : columnComment);

			// Types that take a length parameter store the column's length; all others store the
			// type's maximum length.
			if (datatype.isLengthParameterRequired()) {
				col.setLength(column.getLength());
			} else {
				col.setLength(datatype.getMaxLength());
			}
			
			
			col.setLengthInBytes(column.getSizeInBytesForMetadata());
			
			// On Oracle, scale 0 is forced when the type takes no scale parameter.
			if (TransformationServerProduct.isOracle() && !datatype.isScaleParameterRequired())
				col.setScale(0);
			else
				col.setScale(column.getScale());
			
			//
			// Determine if the column is variable length
			//
			if (TransformationServerProduct.isOracle()) {
				// Oracle decides variable length from the type, other databases from the column
				// itself.
				col.setVariablelen(datatype.isVariableLength() ? "Y" : "N");
			} else {
				col.setVariablelen(column.isFixedLength() ? "N" : "Y");
			}

			if (column.isNullable()) {
				col.setNullable("Y");
			} else {
				col.setNullable("N");
			}

			// A default counts as defined when either the current or the initial default value is
			// present; getDefaultMappingType and the reassign checks both rely on this flag.
			col.setDefaultDefined(column.getCurrentDefaultValue() != null || column.getInitialDefaultValue() != null);
			col.setOverridetype("");
			col.setOverrideformat("");
			col.setDatetimesep(";");
			String javaCharset = "";
			// The network type is computed without any MBCS override. Only the listed network type
			// ids carry the column's encoding name; every other column stores an empty coding
			// scheme.
			int v5TypeAsInt = datatype.
					getNetworkDatatype(MbcsAutoMapping.EITHER,
							MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

			// Network types that carry an encoding
			if ((v5TypeAsInt == 6)
					|| (v5TypeAsInt == 23)
					|| (v5TypeAsInt == 1)
					|| (v5TypeAsInt == 7)
					|| (v5TypeAsInt == 2)) {
				javaCharset = column.getEncodingName();
			}
			col.setCodingscheme(javaCharset);
			// The raw flags are stored unchanged; system-period detection and isSameSubType decode
			// them later.
			int flags = column.getFlags();
			col.setFlags(flags);

			// Insert column metadata into _TSCOLUMNS
			metadataModel.getTsColumnsModel().insert(col);
		}
	}

	/*
	 * Determines if a column is a sql_variant column.
	 */
	private static boolean isSqlVariant(TsDatatype targetColumnTsDataType) {
		// True only on the TSMSSQL product; on any other product the id comparison is never made.
		return (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL)
				&& (targetColumnTsDataType.getId() == TsMssqlDatatypes.SQL_VARIANT);
	}

	/**
	 * in this method the schema of the target database is changed into the
	 * value of newSchema. this method is used in the reassignment process in
	 * Netezza.
	 *
	 */
	private static void updateTableSchema(int tableID, String newSchema,
		MetadataModel metadataModel) {

		// Rewrites only the schema name of the stored table row; the table id is set again so the
		// update targets the same row.
		TsTablesModel tsTables_persistence = metadataModel.getTsTablesModel();
		// Get target table
		TsTables tsTable = tsTables_persistence.queryByTableId(tableID);

		// Update the schema in _TSTABLES
		tsTable.setSchemaname(newSchema);
		tsTable.setTableid(tableID);

		tsTables_persistence.update(tsTable);
	}

	/**
	 * Refreshes every non-XML assignment of a source table against the current target structure.
	 * For each target, it checks support and existence and validates the row ID. It saves old
	 * column assignments and translations by target column name, then deletes and rebuilds the
	 * column metadata. Other sources of the same target are flagged as reassign pending when
	 * columns changed materially. Finally it re-derives the column assignments and the key, trims
	 * Cloudant key parameters, and clears this assignment's pending flag.
	 */
	public static void reassignTable(String subscriptionName, String srcPath,
			String srcTableName,
			String srcIndexLibrary, String srcIndexName,
			CustomerDbConnectionLayer customerDbConnectionLayer,
			MetadataModel metadataModel)
			throws AgentException {

		//
		// Get the source table id
		//

		// Subscription
		TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
		if (subscriptionInfo == null) {
			throw new SubscriptionNotFoundException(subscriptionName);
		}
		int subscriptionId = subscriptionInfo
				.getSrcid();

		// Resolves the described source table of the subscription; the assignments below are all
		// looked up by its id.
		int srcTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName,
			srcPath, srcTableName, metadataModel);

		// Check if the source table has been assigned, get assignments
		ArrayList<TsAssignment> assignments = metadataModel.getTsAssignmentModel()
				.queryBySrcTableId(srcTableId);

		// A source table with no assignment at all is reported with the source-table message.
		if (assignments.isEmpty()) {
			throw new AgentException(new LocalizableString(
					ResourceKey.Agentmsgresources_src_table_doesnt_exist, new Object[] {
							srcPath, srcTableName }));
		}

		// This table has been assigned
		for (TsAssignment curAssignment : assignments) {
			// XML assignments keep their metadata untouched by this loop.
			if (curAssignment.getAssigntype() == TsAssignment.Assigntype.XML_ASSIGN) {
				continue;
			}

			int tgtTableId = curAssignment.getTgttableid();
			TsTables tgtTable = metadataModel.getTsTablesModel()
					.queryByTableId(tgtTableId);
			// The target database name comes from the connection layer, not from the stored table
			// row.
			String tgtDbName = customerDbConnectionLayer.getCustomerDatabaseParams().getName();
			String tgtSchemaName = tgtTable.getSchemaname();
			String tgtTableName = tgtTable.getTablename();
			String tgtFullTableName = DbTableName.getDbTableName(tgtDbName, tgtTable.getSchemaname(),
					tgtTable.getTablename()).getFullTableName();

			// Check if we can support this table
			checkIfTableIsSupported(customerDbConnectionLayer.getConnection(),
					tgtDbName, tgtSchemaName, tgtTableName);

			// Table still exists
			if (!customerDbConnectionLayer.getDBMetadata().
					isTableExist(tgtSchemaName, tgtTableName)) {
				// Try again with netezza specific metadata layer
				if (!TransformationServerProduct.isNetezza()) {
					// Outside Netezza, a missing table is fatal for the whole reassign.
					throw new AgentException(
							new LocalizableString(
									ResourceKey.Agentmsgresources_tgt_table_doesnt_exist,
									new Object[] { tgtSchemaName, tgtTableName }));
				} else {
					// search may be the table are moved to a different schema
					String correctSchemaName = ((JDBCNetezzaMetadataLayer) customerDbConnectionLayer
							.getDBMetadata()).getTableSchema(tgtTableName, customerDbConnectionLayer);
					// Schema was changed, set the schema name in
					// the metadata to the updated schema name
					if (correctSchemaName == null) {
						// No schema holds a table of that name.
						throw new AgentException(
								new LocalizableString(
										ResourceKey.Agentmsgresources_tgt_table_doesnt_exist,
										new Object[] { tgtSchemaName,
												tgtTableName }));
					} else {
						// Both the stored row and the local copy get the new schema. tgtTable is
						// written again at the end of the loop and would otherwise put the old
						// schema back.
						tgtSchemaName = correctSchemaName;
						// we have identified the correct schema name let's
						// update _TSTABLE
						// the schema name
						updateTableSchema(tgtTableId, correctSchemaName,
							metadataModel);
						tgtTable.setSchemaname(correctSchemaName);
					}
				}
			}

			// Table id is in metadatabase
			if (!tgtTable.getTabletype().equals("S")) {
				// NecessityException rather than AgentException, because a non-target table id
				// here breaks an internal rule of the metadata.
				throw new NecessityException("Table with ID " + tgtTableId
						+ " is not a target table");
			}

			// Verify rowid expression
			String rowId = curAssignment.getRowid();
			try {
				// An invalid row ID does not stop the reassign. It is logged as a warning and
				// replaced by an empty string, which verifyRowId accepts without running a query.
				verifyRowId(MetadataManager.getMetadataManager().
						getTargetDatabaseNameForSub(subscriptionName), tgtSchemaName,
						tgtTableName, rowId,
						customerDbConnectionLayer.getConnection());
			} catch (AgentException e) {
				EventLogger.logTargetEvent(EventType.W_REASSIGN_ROWID_INVALID,
						new Object[] {tgtFullTableName, rowId }, e.getLocalizableMessage(),
						subscriptionName, e, AssignmentUtils.class);

				// If the RowID is incorrect set it to ""
				rowId = "";
			}
			curAssignment.setRowid(rowId);

			//
			// Get old metadata
			//

			// Target columns
			HashMap<Integer, TsColumns> oldTgtColumnMap = new HashMap<Integer, TsColumns>();
			// Old columns are keyed by column id, because stored assignments and translations
			// refer to ids.
			ArrayList<TsColumns> tgtColumns = metadataModel.getTsColumnsModel()
					.queryByTableId(tgtTableId);
			for (TsColumns col : tgtColumns) {
				oldTgtColumnMap.put(col.getColumnid(), col);
			}

			// old key columns list
			HashSet<String> oldKeyColumns = new HashSet<String>();

			// Assignments
			HashMap<String, AssignmentInfo> oldColAssignMap = new HashMap<String, AssignmentInfo>();

			ArrayList<TsColAssign> colAssigns = metadataModel.getTsColAssignModel()
			.queryBySrcTableIdTgtTableId(srcTableId, tgtTableId);
            // Assignments are re-keyed by column name, because addFields may give a surviving
            // column a different ordinal id.
            for(Iterator<TsColAssign> iterator = colAssigns.iterator(); iterator.hasNext();){
            	TsColAssign colAssign = iterator.next();
				// Column assignments
				int columnid = colAssign.getColumnid();
	            AssignmentInfo assignmentInfo = new AssignmentInfo();
	            assignmentInfo.tsColAssign = colAssign;
				// Assignments of columns no longer in metadata are ignored
				TsColumns col = oldTgtColumnMap.get(columnid);
				if (col != null) {
					// Columns may have changed id in the meantime,
					// identify columns by name
					String tgtColumnName = col.getColumnname();
					// Any Sckey other than NOT_PART_OF_THE_KEY also records the name as an old key
					// column; adjustIndexAfterReassign uses these names in SPECIFIED_COLUMNS mode.
					oldColAssignMap
							.put(tgtColumnName, assignmentInfo);

					// Create list of key columns
					if (colAssign.getSckey() != TsColAssign.Sckey.NOT_PART_OF_THE_KEY) {
						// Add target column name to key columns list
						oldKeyColumns.add(tgtColumnName);
					}
				}
            }

			// Value translations, collected by target column name
            ArrayList<TsTranslation> valueTranslations = metadataModel.getTsTranslationModel()
            	.queryBySrcTableIdTgtTableId(srcTableId, tgtTableId);
            for(Iterator<TsTranslation> iterator = valueTranslations.iterator(); iterator.hasNext();){
            	TsTranslation valueTranslation = iterator.next();
				int columnid = valueTranslation.getColumnid();
				// Ignore translations of columns no longer in metadata
				TsColumns col = oldTgtColumnMap.get(columnid);
				if (col != null) {
					// Use column name to find value translations cause
					// columnId might have changed
					String columnName = col.getColumnname();
					// The translation is attached to the saved assignment of the column with the
					// same name.
					AssignmentInfo colAssign = oldColAssignMap.get(columnName);
					if(colAssign.tsTranslations == null) {
						colAssign.tsTranslations = new ArrayList<TsTranslation>();
					}
					colAssign.tsTranslations.add(valueTranslation);
				}
            }

			//
			// Clear old metadata
			//

			metadataModel.getTsColumnsModel().deleteByTableId(tgtTableId);
			// All three kinds of old rows are cleared before anything is rebuilt; from here on,
			// the saved maps are the only copy of the old mappings.
			metadataModel.getTsColAssignModel()
					.deleteBySrcTableIdTgtTableId(srcTableId, tgtTableId);
			metadataModel.getTsTranslationModel()
					.deleteBySrcTableIdTgtTableId(srcTableId, tgtTableId);

			//
			// Create new metadata
			//

			// Add column metadata to _TSCOLUMNS, after reassign
			addFields(subscriptionName, tgtDbName, tgtSchemaName, tgtTableName, tgtTableId,
					customerDbConnectionLayer, metadataModel);

			// Determine the current temporal table
			try {
				// Updates only the in-memory table row; it is written by the update at the end of
				// the loop.
				checkTemporalTables(customerDbConnectionLayer.getConnection(),
						tgtTable);
			} catch (EnvironmentUserException e) {
				Trace.traceAlways(e);
				throw new AgentException(e);
			} catch (SQLException e) {
				Trace.traceAlways(e);
				throw new AgentException(e);
			}

			// Other sources of the same target need reassigning when the column count changed, or
			// when a column at the same id changed name, type, computed flag, flags, nullability
			// or default flag. Adding one column changes the count and flags them all.
			boolean reassignNeededForAllOtherAssignments = false;
			ArrayList<TsColumns> newColumns = metadataModel.getTsColumnsModel()
					.queryByTableId(tgtTableId);

			// If the column count is the same and the columns that have
			// changed are not really important, do not set the
			// REASSIGN_PENDING flag on the other assignments.

			// Columns have been added / dropped
			if (newColumns.size() != oldTgtColumnMap.size()) {
				reassignNeededForAllOtherAssignments = true;

			// Column count is the same, check if crucial columns have changed
			} else {
				for (TsColumns newColumn : newColumns) {
					// A new column id missing from the old map also counts as a change.
					TsColumns oldColumn = oldTgtColumnMap.get(newColumn.getColumnid());
					if (oldColumn == null || columnChangedEnoughToRequireReassign(
						newColumn, oldColumn)) {
						reassignNeededForAllOtherAssignments = true;
						break;
					}
				}
			}

			// Changes are substantive to metadata
			if (reassignNeededForAllOtherAssignments) {
				// Only assignments from other source tables are flagged; the current one is
				// reassigned right now.
				ArrayList<TsAssignment> assignments2 = metadataModel
					.getTsAssignmentModel().queryByTgtTableId(tgtTableId);

				// Flag any other source - target mappings
				for (TsAssignment otherAssignment : assignments2) {
					if (otherAssignment.getSrctableid() != curAssignment
							.getSrctableid()) {
						otherAssignment.setReassignPending(true);
						metadataModel.getTsAssignmentModel().update(otherAssignment);
					}
				}
			}

			// Hash map for quick searches of new source columns based on names
            HashMap<String, TsSrcColumns> srcColumns = new HashMap<String, TsSrcColumns>();
            // Source columns are keyed by exact name, so the old source column names looked up
            // below must match case as well.
            ArrayList<TsSrcColumns> allSrcColumns =
            	metadataModel.getTsSrcColumnsModel().queryBySrcTableId(srcTableId);
            for( Iterator<TsSrcColumns> iterator = allSrcColumns.iterator(); iterator.hasNext();){
            	TsSrcColumns srcColumn = iterator.next();
                srcColumns.put(srcColumn.getColumnname(), srcColumn);
           }

			// At this point we are ready to reassign
			// each column. If the new column is the same (ie: name) keep the old
			// assignment and target specific metadata. Otherwise
			// we create a new assignment and new target specific metadata when
			// appropriate
			tgtColumns = metadataModel.getTsColumnsModel().queryByTableId(tgtTableId);

			// Reassign all fields
			reassignAllFields(srcTableId, tgtTableId,
					subscriptionInfo, srcColumns, tgtFullTableName, tgtColumns,
					oldColAssignMap, metadataModel);

			// Update the index info
			adjustIndexAfterReassign(curAssignment, oldKeyColumns, srcTableId,
					tgtTableId, subscriptionName, tgtSchemaName, tgtTableName, customerDbConnectionLayer,
					metadataModel);

			// Cloudant user exits must be updated when key columns
			// change
			if (tgtTableName.equals("TS_CLOUDANT")) {
				// Cloudant exits are found by target table name TS_CLOUDANT and a routine name
				// ending in Cloudant. All exits of the source table are scanned, whatever target
				// they belong to.
				ArrayList<TsUserExits> userExits = metadataModel
						.getTsUserExitsModel().queryBySrcTableId(srcTableId);
				for (Iterator<TsUserExits> iterator = userExits.iterator(); iterator
						.hasNext();) {
					TsUserExits userExit = iterator.next();
					if (userExit.getExitroutine().endsWith("Cloudant")) {
						// ok, this is a Cloudant user exist
						String paramString = userExit.getExitparameter();
						DSCloudantParameter cloudantParams;
						try {
							// Can throw ParserConfigurationException,
							// SaxException, IOException
							cloudantParams = DSCloudantParameter
									.parseXMLCloudantParameter(paramString);
						} catch (ParserConfigurationException e) {
							Trace.traceAlways(e);
							throw new AgentException(e);
						} catch (SAXException e) {
							Trace.traceAlways(e);
							throw new AgentException(e);
						} catch (IOException e) {
							Trace.traceAlways(e);
							throw new AgentException(e);
						}
						// Key columns can have changed. Go through list and
						// make sure items are still part of source table
						boolean listChanged = false;
						// Iterates over a copy because names are removed from the live list inside
						// the loop.
						for (String keyColumn : new ArrayList<String>(cloudantParams
								.getPrimaryKeyColumns())) {
							// A key column survives only when a source column has exactly that
							// name.
							if (!srcColumns.containsKey(keyColumn)) {
								cloudantParams.getPrimaryKeyColumns().remove(
										keyColumn);
								listChanged = true;
							}
						}
						// if the list has changed, re-generate xml and update
						// user exist
						if (listChanged) {
							String newParamString;
							// The parameter XML is rebuilt from its parts with the shortened key
							// list, keeping the database and parent schema and table.
							try {
								// May throw ParserConfigurationException, TransformerException
								newParamString = DSCloudantParameter
										.getParameterXMLString(
												cloudantParams.getDatabase(),
												cloudantParams
														.getPrimaryKeyColumns(),
												cloudantParams
														.getParentSchema(),
												cloudantParams.getParentTable());
							} catch (ParserConfigurationException e) {
								Trace.traceAlways(e);
								throw new AgentException(e);
							} catch (TransformerException e) {
								Trace.traceAlways(e);
								throw new AgentException(e);
							}
							userExit.setExitparameter(newParamString);
							metadataModel.getTsUserExitsModel().update(userExit);
						}
					}
				}
			}

			// Clearing the pending flag marks this assignment as current. The table row is written
			// too, so schema and temporal changes persist.
			curAssignment.setReassignPending(false);
			metadataModel.getTsAssignmentModel().update(curAssignment);
			metadataModel.getTsTablesModel().update(tgtTable);
		}
	}

	// Compares old and new target columns to decide if a reassign is required
	private static boolean columnChangedEnoughToRequireReassign(
			TsColumns newColumn, TsColumns oldColumn) {
		// Length, scale, comment and coding scheme are not compared, so a widened column alone
		// does not flag other assignments for reassign.
		return (!oldColumn.getColumnname().equals(newColumn.getColumnname()))
				|| (oldColumn.getDatatype() != newColumn.getDatatype())
				|| (!oldColumn.getComputed().equals(newColumn.getComputed()))
				|| (oldColumn.getFlags() != newColumn.getFlags())
				|| (!oldColumn.getNullable().equals(newColumn.getNullable()))
				|| (oldColumn.getDefaultDefined() != newColumn.getDefaultDefined());
	}

	/**
	 * Restores the key of a reassigned assignment according to its index mode. INDEX_NAME keeps
	 * the index if it still exists, and SEARCHABLE_COLUMNS recomputes the key from the searchable
	 * columns. SPECIFIED_COLUMNS keeps the old key names that still exist. A vanished index, an
	 * empty surviving list or AUTODETECT all fall through to autodetect, which resets the mode,
	 * index name and library. The assignment changes only in memory, and reassignTable writes it.
	 */
	private static void adjustIndexAfterReassign(TsAssignment assignment,
			HashSet<String> oldKeyColumns, int srcTableId, int tgtTableId,
			String subscriptionName, String tgtSchemaName, String tgtTableName,
			CustomerDbConnectionLayer customerDbConnectionLayer,
			MetadataModel metadataModel) throws AgentException {

		// at this point all the columns have been reassigned. Depending on
		// the index mode, check whether the index or the list of key
		// columns is still valid; otherwise fall back to autodetect

		// Adjust the index, depending on index type
		String tgtDbName = customerDbConnectionLayer.getCustomerDatabaseParams().getName();
		switch (assignment.getIdxmode()) {
		case INDEX_NAME:
			boolean indexExists = updateMdWithIndexInfoFromIndex(
				subscriptionName, tgtSchemaName, tgtTableName,
				srcTableId, tgtTableId, assignment.getIdxlib(),
				assignment.getIdxname(), customerDbConnectionLayer, metadataModel);
			if (indexExists) {
				return;
			}
			else {
				String fullTableName = DbTableName.getDbTableName(
					tgtDbName, tgtSchemaName, tgtTableName).getFullTableName();
				EventLogger
					.logTargetEvent(
						EventType.W_REASSIGN_INDEX_NO_LONGER_EXISTS,
						new Object[] {
							fullTableName,
							assignment.getIdxname() }, null,
						subscriptionName, AssignmentUtils.class);
				// Breaking leaves the switch and continues with autodetect below.
				break;
			}

		// Recomputes the key from all searchable columns, with the key type depending on
		// unique-index coverage.
		case SEARCHABLE_COLUMNS:
			// Recompute the key from all the searchable columns
			updateMdWithIndexInfoFromSearchableColumns(tgtSchemaName,
					tgtTableName, srcTableId, tgtTableId,
					customerDbConnectionLayer, metadataModel);
			return;

		case SPECIFIED_COLUMNS:
			// This assignment uses a list of columns, hence, go through it
			// to see if the key columns are still there. Compute the
			// new key column list

			ArrayList<String> newKeyColumns = new ArrayList<String>();
			// Only names present in both the old key list and the new columns survive; an old key
			// A, B with B dropped leaves just A.
			ArrayList<TsColumns> tgtColumns = metadataModel.getTsColumnsModel()
					.queryByTableId(tgtTableId);

            for(Iterator<TsColumns> iterator = tgtColumns.iterator(); iterator.hasNext();){
            	TsColumns tgtColumn = iterator.next();
				String columnName = tgtColumn.getColumnname();

				if (oldKeyColumns.contains(columnName)) {
					newKeyColumns.add(columnName);
				}
			}

			if (newKeyColumns.size() == 0) {
				String fullTableName = DbTableName.getDbTableName(tgtDbName,
					tgtSchemaName, tgtTableName).getFullTableName();
				EventLogger
					.logTargetEvent(
						EventType.W_REASSIGN_NONE_OF_PREVIOUSLY_SPECIFIED_COLUMNS_LEFT,
						new Object[] { fullTableName }, null,
						subscriptionName, AssignmentUtils.class);
				// fall-through to auto-detect
				break;
			} else {
				// This may throw for SUMMARIZATION or CONSOLIDATION_ONE_TO_ONE when the surviving
				// columns are not all inside one unique index.
				updateMdWithIndexInfoFromListOfColumns(tgtSchemaName,
						tgtTableName, srcTableId, tgtTableId, newKeyColumns,
						assignment.getAssigntype(), customerDbConnectionLayer,
						metadataModel);
				return;

			}

		// Autodetect simply runs again on the current table structure.
		case AUTODETECT:
			// This assignment uses autodetect
			// for now, just rescan the table in which autodetect detected the
			// key info
			break;

		default:
			throw new NecessityException(assignment.getIdxmode().toString());
		}

		// AUTODETECT
		updateMdWithIndexInfoAutodetect(tgtSchemaName, tgtTableName,
				srcTableId, tgtTableId, customerDbConnectionLayer, metadataModel);

		// Switch the idxmode back to autodetect
		assignment.setIdxmode(TsAssignment.Idxmode.AUTODETECT);
		// The in-memory assignment is set to AUTODETECT with empty index names; reassignTable
		// writes this object at the end of its loop.
		assignment.setIdxname("");
		assignment.setIdxlib("");

		// Complex update modes have lost their key columns
		TsAssignment.Assigntype assignType = assignment.getAssigntype();
		// Complex update types have lost their explicit key, so only a warning event is logged and
		// the reassign continues.
		if ((assignType == TsAssignment.Assigntype.SUMMARIZATION)
				|| (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE)
				|| (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY)) {
			String fullTableName = DbTableName.getDbTableName(tgtDbName,
				tgtSchemaName, tgtTableName).getFullTableName();
			EventLogger.logTargetEvent(
				EventType.W_REASSIGN_NO_VALID_SC_KEY,
				new Object[] { fullTableName }, null, subscriptionName,
				AssignmentUtils.class);
		}
	}

    /**
     * Pairs a saved column assignment with its value translations; the list stays null when the
     * column had none, and reassignAllFields decides whether each is carried over.
     */
    private static class AssignmentInfo
    {
        private TsColAssign tsColAssign;
        private ArrayList<TsTranslation> tsTranslations;
    }

	/**
	 * Rebuilds one column assignment per new target column. A column whose name had an old
	 * assignment keeps it when it is not system-period, read-only or computed and the old mapping
	 * type still fits. Its translations are kept only for source-column mappings of searchable
	 * types without summing, each filtered by isConstantValid. Otherwise a best guess by name is
	 * made and changes are logged. Every result is inserted through reassignField.
	 */
	private static void reassignAllFields(int srcTableId, int tgtTableId,
			TsSources subscriptionInfo,
			HashMap<String, TsSrcColumns> srcColumns, String tgtFullTableName,
			ArrayList<TsColumns> tgtColumns,
			HashMap<String, AssignmentInfo> oldAssignments,
			MetadataModel metadataModel) throws AgentException {

		//
		// Variables
		//

		// Target column metadata
		TsColumns curTgtCol;

		// Old column assignment metadata
		TsColAssign oldAssignment;

		// New column assignment metadata
		TsColAssign newAssignment;

		// Assigned expression
		String assignedSrcExpression;

		// Variables for verifying if we can keep previous mapping
		boolean keepOldAssignment;
		String valueType;

		String tgtColName;

		EnumSet<?> targetFlags;
		boolean isSystemTemporalColumn;

		// For each column in target table, copy old assignment if we
		// can support it

		TsSrcTables sourceTableInfo = metadataModel.getTsSrcTablesModel()
				.queryBySrcTableId(srcTableId);

		for (Iterator<TsColumns> iterator = tgtColumns.iterator(); iterator.hasNext();) {
			curTgtCol = iterator.next();

			// If we have transferred value translations, store 
			// their instances here.
			ArrayList<TsTranslation> newTranslations = null;
			tgtColName = curTgtCol.getColumnname();
			newAssignment = null;

			// Columns that are new to the table have no entry and go straight to the best guess.
			if (oldAssignments.containsKey(tgtColName)) {
                AssignmentInfo oldAssignmentInfo = oldAssignments.get(tgtColName);
                oldAssignment = oldAssignmentInfo.tsColAssign;
				assignedSrcExpression = oldAssignment.getExpression();
				TsDatatype tgtColDataType = TsDatatypeRegistry
						.getDatatypeById(curTgtCol.getDatatype());
				// The type used for the validity checks carries the old assignment's MBCS handling
				// override; targetDataType below is the plain type used for the read-only test.
				MbcsAutoMappingDataHandling mbcsAutoMappingDataHandling =
					MbcsAutoMappingDataHandling.fromByteValue((byte)(oldAssignment.
				getTgtcolMbcsHandling()));
				tgtColDataType = TsDatatypeRegistry
					.convertDatatypeMbcsDataHandlingOverride(tgtColDataType,
					mbcsAutoMappingDataHandling);

				// Stays false unless a case below shows that the old mapping still fits.
				keepOldAssignment = false;

				// Check if we can keep old assignment when column exists but we
				// must verify if it can still be supported
				TsColAssign.Mappingtype mappingType = oldAssignment.getMappingtype();

				targetFlags = CdcColumnFlagUtils
						.convertToColumnFlags(curTgtCol.getFlags());
				TsDatatype targetDataType = TsDatatypeRegistry
						.getDatatypeById(curTgtCol.getDatatype());
				isSystemTemporalColumn = TsUdbEnvironment
						.isSystemPeriodColumns(targetFlags);

				// Don't keep old mapping for SYSTEM TEMPORAL COLUMNS and
				// computed columns, and read-only columns
				if (!isSystemTemporalColumn && !targetDataType.isReadOnly()
						&& (curTgtCol.getComputed().charAt(0) != 'Y')) {
					// If the column became system-period, read-only or computed, no case runs and
					// the best guess replaces the old mapping.
					switch (mappingType) {
					case SOURCE_COLUMN:

						// The old source column must still exist under exactly the same name.
						TsSrcColumns srcColumn = srcColumns
								.get(oldAssignment
										.getSrccolumnname());
						if (srcColumn != null) {
							// A summed mapping, with any sum type other than none, is kept only
							// for NUMBER targets; an accumulation into a column that is now STRING
							// is dropped.
							if ((oldAssignment.getSumtype() == SUM_TYPE_NONE)
								|| tgtColDataType.getCategory() == DatatypeCategory.NUMBER) {
								keepOldAssignment = TsDatatypeRegistry
									.isCastAllowed(
										srcColumn.getNetworkdatatype(),
										tgtColDataType);
							}
						}
						break;

					// NULL is kept only while the column is still nullable.
					case NULL:
						// Nullable column
						keepOldAssignment = "Y".equals(curTgtCol.getNullable());
						break;

					// ZERO fits only NUMBER, BLANK only STRING, and CURRENT_DATE only DATE, TIME
					// and DATETIME; an unlisted category is an internal error.
					case ZERO:
						switch (tgtColDataType.getCategory()) {
						case DatatypeCategory.UNKNOWN:
						case DatatypeCategory.DATE:
						case DatatypeCategory.TIME:
						case DatatypeCategory.DATETIME:
						case DatatypeCategory.STRING:
						case DatatypeCategory.BINARY:
						case DatatypeCategory.BOOLEAN:
						case DatatypeCategory.NUMBER_IDENTITY:
							// Not valid for this data type
							keepOldAssignment = false;
							break;

						case DatatypeCategory.NUMBER:
							// Valid for this data type
							keepOldAssignment = true;
							break;

						default:
							throw new NecessityException(tgtColDataType
									.getCategory());
						}
						break;

					case BLANK:
						switch (tgtColDataType.getCategory()) {
						case DatatypeCategory.UNKNOWN:
						case DatatypeCategory.NUMBER:
						case DatatypeCategory.DATE:
						case DatatypeCategory.TIME:
						case DatatypeCategory.DATETIME:
						case DatatypeCategory.BINARY:
						case DatatypeCategory.BOOLEAN:
						case DatatypeCategory.NUMBER_IDENTITY:
							// Not valid for this data type
							keepOldAssignment = false;
							break;

						case DatatypeCategory.STRING:
							// Valid for this data type
							keepOldAssignment = true;
							break;

						default:
							throw new NecessityException(tgtColDataType
									.getCategory());
						}
						break;

					case CURRENT_DATE:
						switch (tgtColDataType.getCategory()) {
						case DatatypeCategory.UNKNOWN:
						case DatatypeCategory.NUMBER:
						case DatatypeCategory.STRING:
						case DatatypeCategory.BINARY:
						case DatatypeCategory.BOOLEAN:
						case DatatypeCategory.NUMBER_IDENTITY:
							// Not valid for this data type
							keepOldAssignment = false;
							break;

						case DatatypeCategory.DATE:
						case DatatypeCategory.TIME:
						case DatatypeCategory.DATETIME:
							// Valid for this data type
							keepOldAssignment = true;
							break;

						default:
							throw new NecessityException(tgtColDataType
									.getCategory());
						}
						break;

					// DEFAULT needs the column to still define a default value.
					case DEFAULT:
						// Default column
						keepOldAssignment = curTgtCol.getDefaultDefined();
						break;

					// A read-only mapping is never carried over, so the best guess may now map a
					// column that used to be excluded.
					case READ_ONLY:
						// This column has been changed by the user to not be mapped
						keepOldAssignment = false;
						break;

					// The stored constant must still parse for the new type; 12.5 no longer fits
					// once the column becomes a DATE.
					case CONSTANT:
						// Constant
						keepOldAssignment = isConstantValid(tgtColDataType,
								assignedSrcExpression);
						break;

					// Kept only if verifyTgtDerExpression accepts the expression against the new
					// metadata; either exception is traced and the expression is dropped.
					case DERIVED_EXPRESSION:
						// Check if we can still apply the derived expression
						try {
							ArrayList<DerivedExpressionUtils.TargetDerivedExpression> derExpression = new ArrayList<DerivedExpressionUtils.TargetDerivedExpression>();
							derExpression
									.add(new DerivedExpressionUtils.TargetDerivedExpression(
											tgtColName,
											oldAssignment.getExpression()));
							DerivedExpressionUtils.verifyTgtDerExpression(srcTableId,
									tgtTableId, derExpression,
									metadataModel);
							keepOldAssignment = true;

						} catch (CdcDerivedExpressionException e) {
							// Previous derived expression is no longer
							// supported
							Trace.traceAlways(e);
						} catch (AgentException e) {
							// Previous derived expression is no longer
							// supported
							Trace.traceAlways(e);
						}
						break;

					// The expression holds the journal control field name, and that field's type
					// must still cast to the column type.
					case JOURNAL_CONTROL_FIELD:
						// Journal control field
						keepOldAssignment = TsDatatypeRegistry.isCastAllowed(
								getJrnCtrlFieldType(assignedSrcExpression),
								tgtColDataType);
						break;
					default:
						throw new NecessityException(mappingType.toString());
					}
				}

				if (keepOldAssignment) {
					// Old assignment is valid
					// Now depending on the assignment and field we might need to
					// see if the value translations can be supported
					newAssignment = new TsColAssign();
					// Translations are carried only for plain source-column mappings of searchable
					// types without summing; for every other kept mapping, newTranslations stays
					// null and no translation is re-inserted.
					if ((mappingType == TsColAssign.Mappingtype.SOURCE_COLUMN)
							&& (oldAssignmentInfo.tsTranslations != null)
							&& tgtColDataType.isSearchable()
							&& (oldAssignment.getSumtype() == SUM_TYPE_NONE)) {
						newTranslations = new ArrayList<TsTranslation>();
                        for(Iterator<TsTranslation> iterator2 = oldAssignmentInfo.tsTranslations.iterator();
                                      iterator2.hasNext();){
                        	TsTranslation oldTranslation = iterator2.next();
							boolean keepTranslation = true;
							// V2V checks both values, V2N only the old value and N2V only the new
							// one; each failing translation is dropped with an event.
							valueType = oldTranslation.getValuetype();
							// Check that old values supported
							if (valueType.equals("V2V")
									|| valueType.equals("V2N")) {
								keepTranslation &= isConstantValid(
										tgtColDataType, oldTranslation
												.getOldvalue());
							}

							// Check that new values supported
							if (valueType.equals("V2V")
									|| valueType.equals("N2V")) {
								keepTranslation &= isConstantValid(
										tgtColDataType, oldTranslation
												.getNewvalue());
							}

							// The translation is good
							if (keepTranslation) {
								newTranslations.add(oldTranslation);
							} else {
								// Log event for dropping the value translation
								EventLogger
										.logTargetEvent(
												EventType.W_REASSIGN_VALUE_TRANSLATION_DROPPED,
												new Object[] {
														tgtFullTableName,
														tgtColName,
														oldTranslation
																.getValuetype(),
														oldTranslation
																.getOldvalue(),
														oldTranslation
																.getNewvalue() },
												null, subscriptionInfo
														.getSrcsysid(),
												AssignmentUtils.class);
							}
						}
					}

					// When the old source column name is null or no longer exists, the new
					// assignment stores null.
					TsSrcColumns srcColumn = srcColumns.get(oldAssignment
							.getSrccolumnname());
					if (srcColumn != null) {
						newAssignment.setSrccolumnname(srcColumn.getColumnname());
					} else {
						newAssignment.setSrccolumnname(null);
					}
					newAssignment.setSrctableid(srcTableId);
					newAssignment.setTgttableid(tgtTableId);
					newAssignment.setColumnid(curTgtCol.getColumnid());
					newAssignment.setMappingtype(oldAssignment.getMappingtype());
					newAssignment.setExpression(assignedSrcExpression);
					// Keys are cleared here and set again by adjustIndexAfterReassign after all
					// columns are rebuilt.
					newAssignment.setSckey(TsColAssign.Sckey.NOT_PART_OF_THE_KEY);
					newAssignment.setSumtype(oldAssignment.getSumtype());
					newAssignment.setCdrdetind(oldAssignment.getCdrdetind());

					newAssignment.setTgtcolencnme(oldAssignment.getTgtcolencnme());
					newAssignment.setTgtcolMbcsHandling(
							oldAssignment.getTgtcolMbcsHandling());
				}
			}

			// Add most appropriate assignment if old one cannot be kept
			if (newAssignment == null) {
				// Falls back to name matching over the new source columns. The full target column
				// list is passed so the system-temporal table test sees every column.
				newAssignment = getBestGuessColumnAssignment(curTgtCol,
						tgtTableId, srcTableId, subscriptionInfo,
						sourceTableInfo, new ArrayList<TsSrcColumns>(srcColumns.values()),
				metadataModel, tgtColumns, false);

				// Add events here if situation has changed.
				logEventsIfColumnAssignmentChanged(subscriptionInfo.getSrcsysid(),
						tgtFullTableName, tgtColName, newAssignment,
						newTranslations, oldAssignments.get(tgtColName));
			}

			// Reassign assignment and value translations
			reassignField(srcTableId, tgtTableId, newAssignment,
				newTranslations, metadataModel);
		}
	}

	/**
	 * Logs warnings for a column that had an old assignment and received a best guess. One event
	 * is logged when the mapping type changed, showing the old expression or the text null. One
	 * event is logged per old translation, which on this path is always dropped because
	 * newTranslations is null here.
	 */
	private static void logEventsIfColumnAssignmentChanged(
			String subscriptionName, String tgtFullTableName,
			String tgtColName, TsColAssign newColumnAssignment,
			ArrayList<TsTranslation> newTranslations, AssignmentInfo oldAssignmentInfo) {
		if (oldAssignmentInfo == null)
		{
			return;
		}
		
		TsColAssign oldColumnAssignment = oldAssignmentInfo.tsColAssign;
		
		if (newColumnAssignment.getMappingtype() != 
		oldColumnAssignment.getMappingtype()) {
			// old assignment expression
			String expression = oldColumnAssignment.getExpression();
			String expressionForEventParameter = expression == null ? "null"
					: expression;

			// Event for mapping changes -- log event
			EventLogger.logTargetEvent(
					EventType.W_REASSIGN_COLUMN_MAPPING_CHANGED,
					new Object[] { tgtFullTableName, tgtColName,
							expressionForEventParameter }, null,
					subscriptionName, AssignmentUtils.class);
		}
		

		// (oldTranslations == null) -- No translations to migrate
		if (oldAssignmentInfo.tsTranslations == null) {
			return;
		}

		// (newTranslations == null) -- We have dropped the translations
		if (newTranslations == null) {
			for (TsTranslation oldTranslation : oldAssignmentInfo.tsTranslations) {
				EventLogger.logTargetEvent(
						EventType.W_REASSIGN_VALUE_TRANSLATION_DROPPED,
						new Object[] { tgtFullTableName, tgtColName,
								oldTranslation.getValuetype(),
								oldTranslation.getOldvalue(),
								oldTranslation.getNewvalue() }, null,
						subscriptionName, AssignmentUtils.class);
			}
		}
	}

	/**
	 * Decides whether a constant or translation value can be stored in a column of the given type.
	 * XML types must parse as a document, and numbers must parse as a BigDecimal. Dates must pass
	 * the strict yyyy-MM-dd check, strings and booleans always pass, and binary or unknown
	 * categories never do. An empty string, for example, fails every category except STRING and
	 * BOOLEAN.
	 */
	private static boolean isConstantValid(TsDatatype dataType, String constant) {
		if (dataType.isXMLDatatype()) {
			DocumentBuilder parser;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser = factory.newDocumentBuilder();
				parser.parse(new InputSource(new StringReader(constant)));
				return true;
			} catch (IOException exp) {
				// This should never happen. A string reader can't fail!
				throw new NecessityException(exp);
			} catch (SAXException exp) {
				// XML string can't be parsed
				Trace.traceAlways(exp);
				// A parse failure is traced and reported as invalid instead of being thrown.
				return false;
			} catch (ParserConfigurationException exp) {
				throw new NecessityException(exp);
			}
		} else {
			switch (dataType.getCategory()) {
			case DatatypeCategory.STRING:
			case DatatypeCategory.BOOLEAN:
				return true;

			case DatatypeCategory.NUMBER:
			case DatatypeCategory.NUMBER_IDENTITY:
				try {
					// Only parse success matters and the value is discarded; any exception,
					// including one from a null constant, counts as not a number.
					new BigDecimal(constant);
				} catch (Exception insufficientInformation) {
					// Not a number
					return false;
				}
				return true;

			case DatatypeCategory.DATE:
			case DatatypeCategory.TIME:
			case DatatypeCategory.DATETIME:
				try {
					// Can throw AgentException
					validateDate(constant);
				} catch (AgentException ae) {
					// Can't validate, assume constant is not valid
					Trace.traceAlways(ae);
					return false;
				}
				return true;
			case DatatypeCategory.UNKNOWN:
			case DatatypeCategory.BINARY:
				// No constant is accepted for binary or unknown categories, so such mappings are
				// never kept.
				return false;

			default:
				throw new NecessityException(dataType.toString());
			}
		}
	}

	/*
	 * Returns the type of a journal control field.
	 */
	private static int getJrnCtrlFieldType(String jrnCtrlFieldName) {
		// Returns the registry type of the named field; callers compare it with isCastAllowed
		// against the target column type.
		JournalControlFieldDef fieldDef = JournalControlFieldRegistry
				.getJournalControlFieldDefByName(jrnCtrlFieldName);
		return fieldDef.getType();
	}

	/**
	 * Inserts the rebuilt assignment, then re-inserts each kept translation under the new table
	 * ids and column id. The old translation rows were deleted, and the column may have a new
	 * ordinal id.
	 */
	private static void reassignField(int srcTableId, int tgtTableId,
		TsColAssign colAssignment, ArrayList<TsTranslation> valueTranslations,
		MetadataModel metadataModel) throws AgentException {

	    // Insert new assignment
	    metadataModel.getTsColAssignModel().insert(colAssignment);

	    if (valueTranslations != null) {
            for(Iterator<TsTranslation> iterator = valueTranslations.iterator();
            	iterator.hasNext();){
            	TsTranslation valueTranslation = iterator.next();
                valueTranslation.setSrctableid(srcTableId);
                valueTranslation.setTgttableid(tgtTableId);

                // The column id may have changed with the new column metadata
                valueTranslation.setColumnid(colAssignment.getColumnid());

                metadataModel.getTsTranslationModel().insert(valueTranslation);
            }
	    }
	}

	/**
	 * Convenience overload that passes null for the index library and index name.
	 */
	public static void reassignTable(String p_SrcId, String p_SrcPath,
		String p_SrcTable, CustomerDbConnectionLayer customerDbConnectionLayer,
		MetadataModel metadataModel)
		throws AgentException {
		reassignTable(p_SrcId, p_SrcPath, p_SrcTable, null,
			null, customerDbConnectionLayer, metadataModel);
	}

	// Can throw AgentException
	private static void validateDate(String date) throws AgentException {
		// Strict yyyy-MM-dd parse: with lenient parsing off, a month of 13 is rejected instead of
		// rolling over. parse(String) need not consume the whole text, so trailing characters
		// after a valid date are not checked.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.setLenient(false);

		try {
			dateFormat.parse(date);
		} catch (ParseException e) {
			throw new AgentException(new LocalizableString(
					ResourceKey.DMMDAccessLayer_DateStringNotValid,
					new Object[] { date }));
		}
		return;
	}

	/**
	 * Reads the single assignment of the source-target pair and writes back the index library,
	 * name and mode; the assignment row must already exist.
	 */
	public static void updateAssignedTableIndexInfo(int tgtTableId,
			int srcTableId, String indexLib, String indexName,
			TsAssignment.Idxmode indexMode, MetadataModel metadataModel)
			throws AgentException {
		// Get assignment
		TsAssignment assignment = metadataModel.getTsAssignmentModel()
				.queryBySrcTableIdTgtTableId(srcTableId, tgtTableId);

		// Update assignment with the new index information
		assignment.setIdxlib(indexLib);
		assignment.setIdxname(indexName);
		assignment.setIdxmode(indexMode);

		// Update the _TSASSIGN table with the index information
		metadataModel.getTsAssignmentModel().update(assignment);
	}

	/**
	 * Marks the named target columns as key columns of the given type and
	 * all other columns as not part of the key.
	 */
	private static void addKeyColumns(int srcTableId, int tgtTableId,
			HashSet<String> keyColumns,
			TsColAssign.Sckey scKeyType,
			MetadataModel metadataModel)
			throws AgentException {

		// An empty set changes nothing, so existing key flags stay. Otherwise every column of the
		// target is rewritten as key or non-key, and each column's assignment must already exist,
		// which assignTable ensures by inserting them first.
		if (keyColumns.size() > 0) {
			ArrayList<TsColumns> tgtColumns = metadataModel
					.getTsColumnsModel().queryByTableId(tgtTableId);
            for(Iterator<TsColumns> iterator1 = tgtColumns.iterator();
            			iterator1.hasNext();){
            	TsColumns tgtColumn = iterator1.next();
				String tgtColName = tgtColumn.getColumnname();
				int tgtColId = tgtColumn.getColumnid();
				// Key names are compared exactly as they are stored in the column metadata.
				TsColAssign columnAssignment = metadataModel.
						getTsColAssignModel().queryBySrcTableidTgtTableIdColumnid
				(srcTableId, tgtTableId, tgtColId);

				// detect if column is part of keycolumns
				if (keyColumns.contains(tgtColName)) {
					columnAssignment.setSckey(scKeyType);
				} else {
					// Non-key column
					columnAssignment
							.setSckey(TsColAssign.Sckey.NOT_PART_OF_THE_KEY);
				}
				// Update the column assignment with the key information
				metadataModel.getTsColAssignModel().update(columnAssignment);
			}
		}
	}

	// Returns true if index exists, else false
	public static boolean updateMdWithIndexInfoFromIndex(String subscriptionName,
			String tgtTableSchema, String tgtTableName, int srcTableId,
			int tgtTableId, String idxLib, String idxName,
			CustomerDbConnectionLayer customerDbConnectionLayer,
			MetadataModel metadataModel)
			throws AgentException {
		// Scans every index column row of the table once. Rows of other indexes only record
		// whether some unique index exists. Rows of the chosen index, matched by name ignoring
		// case and by library when one is given, collect key column names and uniqueness. Example:
		// a chosen non-unique index plus a unique index elsewhere gives the
		// NO_PART_OF_UNIQUE_INDEX key type.
		ArrayList<DbIndexColumn> indexInfo = customerDbConnectionLayer
				.getDBMetadata().getIndexesInfo(tgtTableSchema, tgtTableName);
		boolean doesIndexWithNameExist = false;
		boolean isChosenIndexUnique = false;
		boolean isThereUniqueIndex = false;
        HashSet<String> keyColumns = new HashSet<String>();
        for(Iterator<DbIndexColumn> iterator = indexInfo.iterator();
        		iterator.hasNext();){
        	DbIndexColumn currentIdxCol = iterator.next();
			String indexCatalog = currentIdxCol.getIndexCatalog();
			String indexName = currentIdxCol.getIndexName();

			// Skip columns of other indexes
			if ((indexCatalog != null && idxLib != null && idxLib.length() > 0
					&& !indexCatalog.equalsIgnoreCase(idxLib))
					|| indexName == null || !indexName.equalsIgnoreCase(idxName)) {
				// A null or empty library matches any catalog, so only the name decides.
				if (!currentIdxCol.isNonUnique()) {
					isThereUniqueIndex = true;
				}
				continue;
			}

			// Is this index unique?
			if (!currentIdxCol.isNonUnique()) {
				isChosenIndexUnique = true;
			}

			String colName = currentIdxCol.getColumnName();

			// We found the name index
			doesIndexWithNameExist = true;
			keyColumns.add(colName);
		}

		if (!doesIndexWithNameExist) {
			// Index name selected by user does not exist anymore
			return false;
		}

		// Index with the correct name exists
		TsColAssign.Sckey scKeyType;
		// Uniqueness of the chosen index wins. Otherwise, the presence of any other unique index
		// selects between the two non-unique key types.
		if (isChosenIndexUnique) {
			// Using the correct unique index
			scKeyType = TsColAssign.Sckey.UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_PART_OF_UNIQUE_INDEX;
		} else if (isThereUniqueIndex) {
			// Using the correct NON unique index
			scKeyType = TsColAssign.Sckey.NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_PART_OF_UNIQUE_INDEX;
		} else {
			// Non unique index, no unique index anywhere
			scKeyType = TsColAssign.Sckey.NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_UNIQUE_INDEXES;
		}
		addKeyColumns(srcTableId, tgtTableId, keyColumns, scKeyType,
				metadataModel);

		return true;
	}

    /**
     * Detects the key of the target table from its primary key, its first
     * unique index or its searchable columns, and stores it in the metadata.
     */

	public static void updateMdWithIndexInfoAutodetect(
			String tgtTableSchema, String tgtTableName, int srcTableId,
			int tgtTableId, CustomerDbConnectionLayer customerDbConnectionLayer,
			MetadataModel metadataModel)
			throws AgentException {
		// Only the NetezzaCDC product runs detection; for any other product this method writes
		// nothing. Index and primary-key lookups pass a null schema, so the table is found by name
		// alone.
		ArrayList<DbIndexColumn> indexInfo;
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
			// Get index information from the standard JDBC API, without a schema
			indexInfo = customerDbConnectionLayer.getDBMetadata()
					.getIndexesInfo(null, tgtTableName);

			/* Get the primary keys. */
			HashSet<String> keyColumns = new HashSet<String>();
			DatabaseMetaData metaData;
			try {
				metaData = customerDbConnectionLayer.getConnection().getMetaData();
			} catch (SQLException e) {
				throw new AgentException(e);
			}
			ArrayList<DbPrimaryKeyColumn> primaryKeyInfo = DBMetadataLayer
					.getDBPrimaryKeys(metaData, null, tgtTableName);

			// Determine index to use based on index information
			// and primary key information
			DbIndex bestIndex = getBestKey(indexInfo, primaryKeyInfo,
					keyColumns, tgtTableId, tgtTableSchema, tgtTableName,
					metadataModel);
			// With a primary key or a unique index, the key columns are marked unique. With only
			// non-unique indexes, keyColumns stays empty and addKeyColumns leaves the keys as they
			// were.
			if (bestIndex != null) {
				// Found an index (or a primary key)
				updateAssignedTableIndexInfo(tgtTableId, srcTableId,
						bestIndex.getIndexCatalog(), bestIndex.getIndexName(),
						TsAssignment.Idxmode.AUTODETECT, metadataModel);
				addKeyColumns(
						srcTableId,
						tgtTableId,
						keyColumns,
						TsColAssign.Sckey.UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_PART_OF_UNIQUE_INDEX,
						metadataModel);
			} else {
				// No unique key, the searchable columns are used
				updateAssignedTableIndexInfo(tgtTableId, srcTableId, "", "",
						TsAssignment.Idxmode.AUTODETECT, metadataModel);
				addKeyColumns(
						srcTableId,
						tgtTableId,
						keyColumns,
						TsColAssign.Sckey.NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_UNIQUE_INDEXES,
						metadataModel);
			}
		}
	}

	/*
	 * Returns the DB index to use, searching through the primary key and
	 * index information. keyColumns is used to pass the names of the key
	 * columns of the index to the caller.
	 */
	private static DbIndex getBestKey(ArrayList<DbIndexColumn> indexInfo,
			ArrayList<DbPrimaryKeyColumn> primaryKeyInfo,
			HashSet<String> keyColumns, int tgtTableId, String tgtSchemaName,
			String tgtTableName, MetadataModel metadataModel)
			throws AgentException {
		// Look for primary keys and add their information to keyColumn list if primary keys exist
		// Look for a unique index if a primary key does not exist
		// If no index was found, use all searchable columns

		DbIndex bestIndex = null;
		// A primary key wins over any index. All its column rows are taken, and the schema passed
		// in serves as the index catalog.
		if (primaryKeyInfo.size() > 0) {
			// Found a primary key, set keyColumns
			DbPrimaryKeyColumn currentRow = primaryKeyInfo.get(0);
			bestIndex = new DbIndex();
			bestIndex.setIndexName(currentRow.getPrimaryKeyName());
			bestIndex.setIndexCatalog(tgtSchemaName);
			keyColumns.add(currentRow.getColumnName());
			// take all primary key columns
			for (int i = 1; i < primaryKeyInfo.size(); i++) {
				currentRow = primaryKeyInfo.get(i);
				keyColumns.add(currentRow.getColumnName());
			}
		} else {	/* No primary key exists for this table */
			// Only the first unique index in row order is used, and rows are expected to be
			// grouped by index. With rows UX1.A, UX1.B and UX2.C, the key becomes A and B, and the
			// first UX2 row ends the scan.
			if (indexInfo.size() > 0) {
				// Found an index, set keyColumns
				for (DbIndexColumn currentRow : indexInfo) {
					String indexName = currentRow.getIndexName();
					// If index is non unique none of the columns in the index will be used for filtering
					if (currentRow.isNonUnique()) {
						continue;
					}
					// We are still on the same unique index
					if (bestIndex != null
							&& bestIndex.getIndexName()
									.equalsIgnoreCase(indexName)) {
						keyColumns.add(currentRow.getColumnName());
					} else if (bestIndex == null) {
						bestIndex = new DbIndex();
						bestIndex.setIndexName(indexName);
						bestIndex.setIndexCatalog(currentRow.getIndexCatalog());
						keyColumns.add(currentRow.getColumnName());
					} else {
						// Completed reading the first unique index
						return bestIndex;
					}
				}
			} else {
				// No index exists for this table, traverse all searchable cols
				getAllSearchableColumns(tgtTableId, keyColumns, metadataModel);
			}
		}
		return bestIndex;
	}

	/**
	 * logic for updating index metadata from list of columns. Summarization
	 * and one to one consolidation need the list of columns to be part of a
	 * unique index.
	 */
	public static void updateMdWithIndexInfoFromListOfColumns(
			String tgtSchemaName, String tgtTableName, Integer srcTableId,
			Integer tgtTableId,
			ArrayList<String> indexColumns,
			TsAssignment.Assigntype assignType,
			CustomerDbConnectionLayer customerDbConnectionLayer,
			MetadataModel metadataModel)
			throws AgentException {
		// Duplicates in the list collapse in the set.
		HashSet<String> userKeyColNames = new HashSet<String>(indexColumns);
		ArrayList<LocalizableString> warnings = new ArrayList<LocalizableString>();

		TsColAssign.Sckey scKeyType = getScKeyTypeForSpecifiedKeyColumns(
				tgtSchemaName, tgtTableName, userKeyColNames,
				customerDbConnectionLayer, metadataModel, warnings);

		// Only SUMMARIZATION and CONSOLIDATION_ONE_TO_ONE demand coverage by one unique index. A
		// table with no unique index at all yields the NO_UNIQUE_INDEXES type and is accepted.
		if (((assignType == TsAssignment.Assigntype.SUMMARIZATION)
				|| (assignType == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE))
				&& (scKeyType == TsColAssign.Sckey.NON_UNIQUE_INDEX_OR_USER_DEFINED_OR_ALL_SEARCHABLE_NO_PART_OF_UNIQUE_INDEX)) {
			// return error
			LocalizableString cause = TSUtils.chainLocalizableString(warnings);
			throw new AgentException(new LocalizableString(
					ResourceKey.DMMDAccessLayer_noUniqueIndex, cause));
		} else {
			addKeyColumns(srcTableId, tgtTableId, userKeyColNames, scKeyType,
					metadataModel);
		}
	}

	/**
	 * Uses all the searchable columns of the target table as key columns.
	 */
	public static void updateMdWithIndexInfoFromSearchableColumns(String tgtSchemaName,
		String tgtTableName, int srcTableId, int tgtTableId,
		CustomerDbConnectionLayer customerDbConnectionLayer,
		MetadataModel metadataModel)
		throws AgentException {

		// The warnings list is discarded, so any set of searchable columns is accepted.
		HashSet<String> searchableColumns = new HashSet<String>();
		getAllSearchableColumns(tgtTableId, searchableColumns,
				metadataModel);
		TsColAssign.Sckey scKeyType = getScKeyTypeForSpecifiedKeyColumns(tgtSchemaName, tgtTableName,
				searchableColumns, customerDbConnectionLayer, metadataModel,
				new ArrayList<LocalizableString>());
		addKeyColumns(srcTableId, tgtTableId, searchableColumns,
				scKeyType, metadataModel);
	}

	/**
	 * Searches _TSCOLUMNS of the target table for columns of searchable data
	 * type.
	 */
	private static HashSet<String> getAllSearchableColumns(int tgtTableId,
			HashSet<String> searchableColumns, MetadataModel metadataModel)
			throws AgentException {

		// Adds to and returns the caller's set; no names are removed from it.
		ArrayList<TsColumns> tgtColumns = metadataModel
				.getTsColumnsModel().queryByTableId(tgtTableId);
		TsColumns col;
        for(Iterator<TsColumns> iterator = tgtColumns.iterator();
                iterator.hasNext();){
        	col = iterator.next();
			int datatypeId = col.getDatatype();
			String columnName = col.getColumnname();
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(datatypeId);
			if (datatype.isSearchable()) {
				searchableColumns.add(columnName);
			}
		}
		return searchableColumns;
	}

	/**
	 * Removes every non-XML assignment of a source table and its dependent rows; XML assignments
	 * are removed through delXmlAssignment only when delXml is set. The target table, column and
	 * identity rows go only when no other assignment still references the target.
	 */
	public static void deassignTable(String subscriptionName, int srcTableId, boolean delXml,
			MetadataModel metadataModel)
			throws AgentException {
		
		MonitoringStatistics ms = MonitoringStatistics.getInstance();
		MonitorStatisticsDatabase sd = ms.getStatisticsDatabase();

		ArrayList<TsAssignment> assigns = metadataModel.getTsAssignmentModel()
			.queryBySrcTableId(srcTableId);

        for(Iterator<TsAssignment> iterator1 = assigns.iterator();
            		iterator1.hasNext();){
        	TsAssignment assign = iterator1.next();
            if (assign.getAssigntype() == TsAssignment.Assigntype.XML_ASSIGN) {
                if (delXml) {
                    // delXmlAssignment handles all XML assignments of the source table in one
                    // call.
                    delXmlAssignment(srcTableId, metadataModel);
                }
                continue;
            }
			
			// Statistics for the target are stopped first; the target's name comes from its
			// identity row.
			if (sd != null) {
				TableNamesIdentity tgtTable = TableNamesIdentityModel.
						getByID(assign.getTgttableid());
				String tgtDbName = MetadataManager.getMetadataManager().
						getCustomerDatabaseName(tgtTable.getDbId());
				String tgtSchema = tgtTable.getSchemaName();
				String tableName = tgtTable.getTableName();
				DbTableName[] tableNames = new DbTableName[] {
						DbTableName.getDbTableName(tgtDbName, tgtSchema,
								tableName) };
				try {
					sd.setTableStatisticsRunning(false,
							subscriptionName, tableNames, Origin.TARGET);
				} catch (SQLException e) {
					throw new AgentException(e);
				}
			}
            int tgtTableId = assign.getTgttableid();
            // Remove reference to the user exits from sql statements metadata
            metadataModel.getTsSqlStatementModel()
                .deleteBySourceIdAndTargetId(srcTableId, tgtTableId);

            // Remove before and after user exits
            metadataModel.getTsUserExitsModel()
                    .deleteBySrcTableIdAndTgtTableId(srcTableId,
                            tgtTableId);

            // Remove assignments
            metadataModel.getTsTranslationModel()
                    .deleteBySrcTableIdTgtTableId(srcTableId,
                            tgtTableId);
            metadataModel.getTsColAssignModel()
                    .deleteBySrcTableIdTgtTableId(srcTableId,
                            tgtTableId);
            metadataModel.getTsAssignmentModel()
                    .deleteBySrcTableIdTgtTableId(srcTableId,
                            tgtTableId);
            metadataModel.getTsMbrAssignModel()
            	.deleteBySrcTableIdTargetTableId(srcTableId, tgtTableId);
     

            // Remove target metadata
            // Check if target table is assigned by any other source
            // tables
            ArrayList<TsAssignment> assigns2 = metadataModel
    				.getTsAssignmentModel().queryByTgtTableId(tgtTableId);
            // Another source may still assign this target; only the last assignment removes the
            // table, its columns and its identity.
            if (assigns2.size() == 0) {
                // Remove column specific and table specific metadata
                metadataModel.getTsTablesModel().deleteByTableId(
                        tgtTableId);
                metadataModel.getTsColumnsModel().deleteByTableId(
                        tgtTableId);
                metadataModel.getTableNamesIdentityModel()
                        .deleteByID(tgtTableId);
            }
		}
	}
	
    /**
     * Removes each XML assignment of the source table with its user exits, XML assignment, XML
     * table, table and identity rows. Unlike deassignTable, target rows are deleted without
     * checking other assignments.
     */
    public static void delXmlAssignment(int srcTableId, MetadataModel metadataModel)
        throws AgentException
    {
        ArrayList<TsAssignment> assigns = metadataModel
            .getTsAssignmentModel()
            .queryBySrcTableId(srcTableId);
        for(Iterator<TsAssignment> iterator1 = assigns.iterator();
            iterator1.hasNext();){
            TsAssignment assign = iterator1.next();
            if (assign.getAssigntype() != TsAssignment.Assigntype.XML_ASSIGN) {
                continue;
            }
            int tgtTableId = assign.getTgttableid();
            // Remove before and after user exits
            metadataModel.getTsUserExitsModel()
                    .deleteBySrcTableIdAndTgtTableId(srcTableId, tgtTableId);

            // Remove assignments
            metadataModel.getTsXmlAssignmentModel().deleteBySrcTableIdTgtTableId(
                srcTableId, tgtTableId);

            // Remove assignments
            metadataModel.getTsAssignmentModel().deleteBySrcTableIdTgtTableId(
                srcTableId, tgtTableId);

            // Remove target metadata
            metadataModel.getTsXmlTablesModel().deleteByTableId(tgtTableId);

            metadataModel.getTsTablesModel().deleteByTableId(tgtTableId);

            metadataModel.getTableNamesIdentityModel().deleteByID(tgtTableId);
        }
    }
    
    /**
     * Carries one requested column mapping. type is a one-letter code that setColMapping reads as
     * a char, and summarizationType must lie between SUM_TYPE_NONE and SUM_TYPE_DEDUCTION.
     */
    public static final class EaColumnMapping {

    	private String tgtCol;
    	private String srcCol;
    	private byte type;
    	private String derExpr;
    	private String constant;
    	private byte summarizationType;
    	
    	public String getTgtCol() {
    		return tgtCol;
    	}
    	
    	public void setTgtCol(String tgtCol) {
    		this.tgtCol = tgtCol;
    	}
    	
    	public String getSrcCol() {
    		return srcCol;
    	}
    	
    	public void setSrcCol(String srcCol) {
    		this.srcCol = srcCol;
    	}
    	
    	public byte getType() {
    		return type;
    	}
    	
    	public void setType(byte type) {
    		this.type = type;
    	}
    	
    	public String getDerExpr() {
    		return derExpr;
    	}
    	
    	public void setDerExpr(String derExpr) {
    		this.derExpr = derExpr;
    	}
    	
    	public String getConstant() {
    		return constant;
    	}
    	
    	public void setConstant(String constant) {
    		this.constant = constant;
    	}
    	
    	public byte getSummarizationType() {
    		return summarizationType;
    	}
    	
    	public void setSummarizationType(byte summarizationType) {
    		this.summarizationType = summarizationType;
    	}

    }
    
	/**
	 * Applies requested mappings to the existing column assignments of an assignment, one column
	 * at a time. It validates the sum type and rejects accumulation or deduction outside numeric
	 * SUMMARIZATION columns, and it rejects remapping a read-only column. It resets source name
	 * and expression, sets the mapping from the type code and updates the row. It then clears that
	 * column's value translations and rejects a LOB source used by more than one target column.
	 * Each column's row is updated before the next mapping is checked.
	 */
	public static void setColMapping(String subscriptionName, String srcPath,
			String srcTableName, String tgtSchemaName, String tgtTableName,
			ArrayList<EaColumnMapping> mappings, MetadataModel metadataModel)
			throws AgentException, CdcDerivedExpressionException {

		//
		// Variables
		//

		TsDatatype targetColumnTsDataType;

		//
		// Get assignment
		//

		int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
		int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName,
			srcPath, srcTableName, metadataModel);
		int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName,
			tgtSchemaName, tgtTableName, metadataModel);
		TsAssignment tsAssignment = TargetAgentUtils.getTableAssignment(
			subscriptionName, sourceTableId, srcPath, srcTableName, targetTableId,
			tgtSchemaName, tgtTableName, metadataModel);
        TsAssignment.Assigntype assignType = tsAssignment.getAssigntype();

        for (Iterator<EaColumnMapping> iterator = mappings.iterator(); iterator.hasNext();) {
			EaColumnMapping currColInfo = iterator.next();
			// Get target table column
			String tgtColumnName = currColInfo.getTgtCol();

			// The target column is looked up by name and must exist in the assigned table.
			TsColumns targetColumn = metadataModel.
					getTsColumnsModel().queryByTableIdAndColumnName(
							targetTableId, tgtColumnName);

			// Get the corresponding column assignment
			TsColAssign columnAssignInfo = metadataModel.getTsColAssignModel()
					.queryBySrcTableidTgtTableIdColumnid(sourceTableId,
							targetTableId, targetColumn.getColumnid());

			// The byte is widened to int, so 2 means accumulation and 3 deduction.
			int summarizationType = (currColInfo.getSummarizationType());

			if (summarizationType < SUM_TYPE_NONE || summarizationType > SUM_TYPE_DEDUCTION) {
				throw new AgentException(
						new LocalizableString(
						ResourceKey.Agentmsgresources_sum_type_error));
			}

			// You can only set a column to accumulation or deduction if the
			// corresponding datatype can hold them

			// Get data type, with the mbcs data handling override applied
			targetColumnTsDataType = TsDatatypeRegistry
				.getDatatypeById(targetColumn.getDatatype());
			// The MBCS override stored on the assignment changes the type used for every check
			// below, including the NUMBER test for summing.
			MbcsAutoMappingDataHandling targetColumnDatahandling =
				MbcsAutoMappingDataHandling.fromByteValue((byte)columnAssignInfo.
				    getTgtcolMbcsHandling());
			targetColumnTsDataType = TsDatatypeRegistry
				    .convertDatatypeMbcsDataHandlingOverride(
					targetColumnTsDataType, targetColumnDatahandling);

			if (SUM_TYPE_ACCUMULATION == (summarizationType)
					|| SUM_TYPE_DEDUCTION == (summarizationType)) {
				// Only summarization assignments of numeric columns can
				// accumulate or deduct
				if (assignType != TsAssignment.Assigntype.SUMMARIZATION) {
					throw new AgentException(
							new LocalizableString(
							ResourceKey.Agentmsgresources_assignment_type_mismatch,
							new Object[] {tgtColumnName}));
				} else if (targetColumnTsDataType.getCategory()
						!= DatatypeCategory.NUMBER) {
					throw new AgentException(new LocalizableString(
						ResourceKey.Agentmsgresources_sum_col_type_error,
						new Object[] { tgtColumnName }));
				}
			}

            // The type byte is read as a character code: B blank, C current date, D default, N
            // null, O constant, R read only, Z zero. Any other code means a derived expression or
            // a source column.
            char mapType = (char) currColInfo.getType();

			// Be sure that we do not map a read only column to anything other
			// than read only!
			if (columnAssignInfo.getMappingtype() == TsColAssign.Mappingtype.READ_ONLY
					&& mapType != 'R') {
				// A column that best-guess or reassign marked read only can only be set to R
				// again.
				throw new AgentException(
					new LocalizableString(
						ResourceKey.Agentmsgresources_mapping_to_read_only_not_allowed,
						new Object[] {tgtColumnName}));
			}

			// Reset column assignment fields first;
			columnAssignInfo.setSrccolumnname(null);
			// The fields are reset first, so only the chosen mapping's fields stay set.
			columnAssignInfo.setExpression(null);
            columnAssignInfo.setSumtype(summarizationType);

			String srcColName = currColInfo.getSrcCol();
			TsSrcColumns sourceColumn = null;

            switch (mapType) {
            case 'B':
				columnAssignInfo.setMappingtype(TsColAssign.Mappingtype.BLANK);
				break;

            case 'C':
				columnAssignInfo
						.setMappingtype(TsColAssign.Mappingtype.CURRENT_DATE);
				break;

            case 'D':
				columnAssignInfo
						.setMappingtype(TsColAssign.Mappingtype.DEFAULT);
				break;

            case 'N':
				columnAssignInfo.setMappingtype(TsColAssign.Mappingtype.NULL);
				break;

            // Constants are checked only for XML and date types: any XML parse failure becomes the
            // invalid-XML error, and dates go through isValidDate. Other types store the text
            // unchecked.
            case 'O':
                columnAssignInfo.setMappingtype(TsColAssign.Mappingtype.CONSTANT);
                String constant = currColInfo.getConstant();
                if (targetColumnTsDataType.isXMLDatatype()) {
                    DocumentBuilder parser;
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // Do not resolve external entities or DTDs
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        parser = factory.newDocumentBuilder();
                        parser.parse(new InputSource(new StringReader(constant)));
                    } catch (IOException ioexp) {
                        throw new AgentException(new LocalizableString(
                            ResourceKey.DMMDAccessLayer_XMLStringNotValid,
                            new Object[] {constant }));
                    } catch (SAXException saxexp) {
                        throw new AgentException(new LocalizableString(
                            ResourceKey.DMMDAccessLayer_XMLStringNotValid,
                            new Object[] { constant }));
                    } catch (ParserConfigurationException pexp) {
                        throw new AgentException(new LocalizableString(
                            ResourceKey.DMMDAccessLayer_XMLStringNotValid,
                            new Object[] { constant }));
                    }
                } else if (targetColumnTsDataType.isDateDatatype()) {
                    isValidDate(constant);
                }

                columnAssignInfo.setExpression(currColInfo.getConstant());
				break;

            case 'R':
				columnAssignInfo
						.setMappingtype(TsColAssign.Mappingtype.READ_ONLY);
				break;

            case 'Z':
				columnAssignInfo.setMappingtype(TsColAssign.Mappingtype.ZERO);
				break;

			default:
                // Can be a derived expression or source column
                String derivedExpression = currColInfo.getDerExpr();
                // A non-empty derived expression takes priority over the source column name.
                if (derivedExpression.length() > 0) {
                    // For a derived expression we must provide the column name
                    DerivedExpressionUtils.TargetDerivedExpression derExprMsg = new DerivedExpressionUtils.TargetDerivedExpression(currColInfo.getTgtCol(), currColInfo.getDerExpr());
                    ArrayList<DerivedExpressionUtils.TargetDerivedExpression> derExpression = new ArrayList<DerivedExpressionUtils.TargetDerivedExpression>();
                    derExpression.add(derExprMsg);

                    DerivedExpressionUtils.verifyTgtDerExpression(sourceTableId, targetTableId, derExpression, metadataModel);
                    columnAssignInfo.setMappingtype(TsColAssign.Mappingtype.DERIVED_EXPRESSION);
                    columnAssignInfo.setExpression(currColInfo.getDerExpr());
                } else if (srcColName.length() > 0) {
                    // Get source column name
                    if (srcColName.charAt(0) == '&') {
                        // Names starting with & are journal control fields; they are stored as the
                        // expression with no source column.
                        if (TsDatatypeRegistry.isCastAllowed(
                                    getJrnCtrlFieldType(srcColName),
                                    targetColumnTsDataType)) {
                            columnAssignInfo
                                .setMappingtype(TsColAssign.Mappingtype.JOURNAL_CONTROL_FIELD);
                            columnAssignInfo.setSrccolumnname(null);
                            columnAssignInfo.setExpression(srcColName);
                        } else if (isSqlVariant(targetColumnTsDataType)) {
                            // Is it a SQL variant (we will have different jrn ctrl map depending on content)
                            columnAssignInfo
                                .setMappingtype(TsColAssign.Mappingtype.JOURNAL_CONTROL_FIELD);
                            // An SQL_VARIANT target takes any journal control field, even when the
                            // cast test above failed.
                            columnAssignInfo.setSrccolumnname(null);
                            columnAssignInfo.setExpression(srcColName);
                        } else {
                            // It's a jrn ctrl column that cannot be assigned
                            TsDatatype detectedDataType = TsDatatypeRegistry
                                .getDatatypeById(targetColumn.getDatatype());
                            // Comparing the plain and the overridden categories picks the message;
                            // equal categories mean no MBCS override changed the type.
                            if (detectedDataType.getCategory() == targetColumnTsDataType
                                    .getCategory()) {
                                // Data type was not overridden, give a generic error message
                                throw new AgentException(
                                    new LocalizableString(
                                        ResourceKey.Agentmsgresources_jrn_ctrl_map_error,
                                        new Object[] {srcColName, targetColumn
                                            .getColumnname(), detectedDataType.getName()}));
                                } else {
                                    // Clear error message for user override char to binary mismatch
                                    throw new AgentException(
                                        new LocalizableString(

                                      ResourceKey.agentmsgresources_jrn_ctrl_map_error_override_char_binary,
                                      new Object[] {srcColName, targetColumn.getColumnname(),
                                            detectedDataType.getName()}));
                                }
                        }
                    } else {
                        // Regular source column
                        sourceColumn = metadataModel.getTsSrcColumnsModel()
                        .queryBySrcTableIdAndColumnName(
                            sourceTableId, srcColName);
                        // A regular source column must be described for the source table under
                        // this exact name.
                        if (sourceColumn == null) {
                            throw new AgentException(
                            new LocalizableString(
                                ResourceKey.Agentmsgresources_undef_column_name,
                                    new Object[] {srcColName}));
                        }

                        if(!TsDatatypeRegistry.isCastAllowed(sourceColumn
                            .getNetworkdatatype(), targetColumnTsDataType)) {
                            throw new AgentException(
                            new LocalizableString(
                                ResourceKey.DMMDAccessLayer_UnsupportedMapping,
                                new Object[] {srcColName, tgtColumnName,
                                    TransformationServerProduct.getProductName()}));

                        }
                        columnAssignInfo.setMappingtype(TsColAssign.Mappingtype.SOURCE_COLUMN);
                        columnAssignInfo.setSrccolumnname(sourceColumn.getColumnname());
                    }
                }
			}
            // The row is updated before the LOB check, so the count below includes this column.
            metadataModel.getTsColAssignModel().update(columnAssignInfo);
		     
			// Successfully mapped one column. Remove any value translation
			// references to the mapped column
			metadataModel.getTsTranslationModel()
				.deleteBySrcTableIdTgtTableIdColumnId(
				columnAssignInfo.getSrctableid(),
				columnAssignInfo.getTgttableid(),
				columnAssignInfo.getColumnid());

			// The same source LOB or binary column may not be assigned to
			// more than one target column
			if ((null != sourceColumn) && isLargeObjectColumn(sourceColumn)) {
				// Mapping source CLOB column DOC to a second target column, for example, yields
				// two assignments naming DOC and is rejected.
				List<TsColAssign> columnsAssignedToSourceColumn = getTsColumnAssigned(
						sourceTableId, targetTableId, sourceColumn, metadataModel);
				if (columnsAssignedToSourceColumn.size() > 1) {
					throw new AgentException(
							new LocalizableString(
									ResourceKey.DMMDAccessLayer_sameLOBcolumn));
				}
			}
		}
	}

	/**
	 * Does this source column map to a LOB or a binary column.
	 */
	private static boolean isLargeObjectColumn(TsSrcColumns sourceColumn) {
		// BLOB, CLOB and ALTCLOB network types count as large objects.
		return ((sourceColumn.getNetworkdatatype() == NetworkDatatype.BLOB)
				|| (sourceColumn.getNetworkdatatype() == NetworkDatatype.CLOB) || (sourceColumn
				.getNetworkdatatype() == NetworkDatatype.ALTCLOB));
	}

    /*
     * Returns all the columns assigned to the same source column.
     */
    private static List<TsColAssign> getTsColumnAssigned(int sourceTableId, int targetTableId,
    	TsSrcColumns sourceColumn, MetadataModel metadataModel)
    	throws AgentException {

    	// Matches source column names exactly. An empty result is an error, which setColMapping
    	// does not hit because the row it just updated names this source column.
    	List<TsColAssign> columnsAssigned = metadataModel
    			.getTsColAssignModel().queryBySrcTableIdTgtTableId(sourceTableId,
    			targetTableId);
    	List<TsColAssign> columnsAssignedToSourceColumn = new ArrayList<TsColAssign>();

		for (TsColAssign colAssign : columnsAssigned) {
			if (sourceColumn.getColumnname().equals(colAssign.getSrccolumnname())) {
				columnsAssignedToSourceColumn.add(colAssign);
			}
		}
		// A non-empty result is returned as a new list, never the queried one.
		if (columnsAssignedToSourceColumn.size() > 0)
			return columnsAssignedToSourceColumn;
		else
			throw new AgentException(new LocalizableString(
					ResourceKey.AssignmentDM_NoRecordsFound));
	}

	/**
	 * Same strict yyyy-MM-dd check as validateDate, used for date constants set through
	 * setColMapping.
	 */
	private static void isValidDate(String date) throws AgentException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.setLenient(false);

		try {
			dateFormat.parse(date);
		} catch (ParseException e) {
			throw new AgentException(new LocalizableString(
					ResourceKey.DMMDAccessLayer_DateStringNotValid,
					new Object[] { date }));
		}
		return;
	}

	/**
	 * verifyRowId. Throws an AgentException if the supplied row ID
	 * expression cannot be used against the target table.
	 */
	public static void verifyRowId(String tgtDbName, String tgtSchemaName, String tgtTableName,
			String rowId, Connection dbConnection) throws AgentException {
		// The row ID must not be null; with assertions disabled, a null fails at the equals call
		// below instead.
		assert rowId != null;

		String select = null;
		Statement stmt = null;

		// No checks needed if row ID expression is blank
		if (rowId.equals("")) {
			// An empty expression is valid without touching the database.
			return;
		}

		// The row ID becomes the WHERE clause of a query on the escaped schema and table. Any SQL
		// error, such as an unknown column in the expression, becomes an AgentException carrying
		// the driver message.
		select = "SELECT * FROM " + DbUtils.escapeSchema(tgtSchemaName, tgtDbName)+ "." + DbUtils.escape(tgtTableName, tgtDbName)
				+ " WHERE " + rowId;
		
		CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
		// Without schema or catalog support, the query names the table alone.
		if (!cachedDatabaseMetadata.supportsSchema() &&
				!cachedDatabaseMetadata.supportsCatalog()) {
			// The driver does not know about schemas, use the table name only
			select = "SELECT * FROM " + DbUtils.escape(tgtTableName, tgtDbName) + " WHERE " + rowId;
		}

		// Try executing it
		try {
			stmt = dbConnection.createStatement();
			// The query is executed but its result is never read; only whether it runs matters.
			stmt.execute(select);

		} catch (SQLException e) {
			throw new AgentException(new LocalizableString(
					ResourceKey.agentmsgresources_id_expression_error_with_msg,
					new Object[] { rowId, e.getMessage() }), e);
		} finally {
			// The statement is closed on success and on failure.
			DbUtils.closeStatement(stmt);
		}
	}
	
	/*
	 * Returns whether two columns have the same temporal subtype
	 * (ROW_BEGIN, ROW_END or TRANSACTIONID column) according to their flags.
	 */
	private static boolean isSameSubType(int srcFlags, int tgtFlags) {
		// Identical flag words match at once. Otherwise both must share ROW_BEGIN, ROW_END or
		// TRANSACTIONID_COLUMN.
		if (srcFlags == tgtFlags) {
			return true;
		}

        EnumSet<?> srcFlagsSet = CdcColumnFlagUtils
        		.convertToColumnFlags(srcFlags);
        EnumSet<?> tgtFlagsSet = CdcColumnFlagUtils
        		.convertToColumnFlags(tgtFlags);

		boolean isSameTemporalType;
		if ((tgtFlagsSet.contains(Db2ColumnFlags.ROW_BEGIN) && srcFlagsSet.contains(Db2ColumnFlags.ROW_BEGIN))
				|| (tgtFlagsSet.contains(Db2ColumnFlags.ROW_END) && srcFlagsSet.contains(Db2ColumnFlags.ROW_END))
				|| (tgtFlagsSet.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN) && srcFlagsSet.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN))) {
			isSameTemporalType = true;
		} else {
			isSameTemporalType = false;
		}
		return isSameTemporalType;
	}

} // End AssignmentUtils
