package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.BinaryDataExtractor;
import com.galtetix.ts.data.BinaryDataNetworkConverter;
import com.galtetix.ts.data.BinaryDecimalDataNetworkConverter;
import com.galtetix.ts.data.BlobDataNetworkConverter;
import com.galtetix.ts.data.BooleanDataExtractor;
import com.galtetix.ts.data.BooleanDataNetworkConverter;
import com.galtetix.ts.data.ByteDataExtractor;
import com.galtetix.ts.data.CharDataNetworkConverter;
import com.galtetix.ts.data.ClobDataNetworkConverter;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.data.DateDataExtractor;
import com.galtetix.ts.data.DateDataNetworkConverter;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.DatetimeTZDataNetworkConverter;
import com.galtetix.ts.data.DecfloatDataNetworkConverter;
import com.galtetix.ts.data.DecimalDataExtractor;
import com.galtetix.ts.data.DoubleDataExtractor;
import com.galtetix.ts.data.FloatDataExtractor;
import com.galtetix.ts.data.FloatDataNetworkConverter;
import com.galtetix.ts.data.IntDataExtractor;
import com.galtetix.ts.data.IntDataNetworkConverter;
import com.galtetix.ts.data.LargeBinaryDataExtractor;
import com.galtetix.ts.data.LargeStringDataBytesExtractor;
import com.galtetix.ts.data.LargeStringDataCharsExtractor;
import com.galtetix.ts.data.LongDataExtractor;
import com.galtetix.ts.data.PackedDataNetworkConverter;
import com.galtetix.ts.data.ShortDataExtractor;
import com.galtetix.ts.data.StringDataBytesExtractor;
import com.galtetix.ts.data.StringDataCharsExtractor;
import com.galtetix.ts.data.TextNumberDataNetworkConverter;
import com.galtetix.ts.data.TextNumericDataExtractor;
import com.galtetix.ts.data.TimeDataExtractor;
import com.galtetix.ts.data.TimeDataNetworkConverter;
import com.galtetix.ts.data.TimestampDataExtractor;
import com.galtetix.ts.data.TimestampTZDataExtractor;
import com.galtetix.ts.data.ZonedDataNetworkConverter;
import com.galtetix.ts.data.dataconverter.ImplicitDataConverter;
import com.galtetix.ts.data.datasetter.DataSetter;
import com.galtetix.ts.data.datasetter.DataSetterFactory;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapperFactory;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.networkformat.Timestamp12Format;
import com.galtetix.ts.data.networkformat.Timestamp9Format;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.ReusableBufferedDmlOperation;
import com.galtetix.ts.datamanagement.AssignmentDM;
import com.galtetix.ts.datamanagement.ColumnAssignedDM;
import com.galtetix.ts.datamanagement.MemberAssignedDM;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datamanagement.SqlStatementDM;
import com.galtetix.ts.datamanagement.TableDM;
import com.galtetix.ts.datamanagement.UserExitsDM;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfoDb2;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.jrncontrol.JournalControlPreserveReason;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.SqlStatement;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.UserExits;
import com.galtetix.ts.primitive.UserExitsIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.primitive.mbcs.Workload;
import com.galtetix.ts.source.transform.DerivedExpressionMappedTableLookup;
import com.galtetix.ts.target.apply.ApplyConstsIF;
import com.galtetix.ts.target.apply.kafka.KafkaTargetDMLBinaryOperation;
import com.galtetix.ts.target.apply.nosql.DataStageParameters;
import com.galtetix.ts.target.publication.transform.DerivedExpressionEvaluator;
import com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExit;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageUserExit;
import com.galtetix.ts.target.publication.xml.TsXmlEngineIF;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UserExitClassLoader;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;

/**
 * Everything the target needs to apply the changes of one source table: the source table and its
 * assignment, the target table, the column assignments, the keys, the journal control fields kept
 * for the table, the user exits and SQL statements of the mapping and the table state. Data
 * wrappers, converters and setters are not thread safe, so each pipeline thread gets its own set
 * through getPipelineThreadSpecificContext.
 */
public class TargetMappingContext implements SubscriberConstsIF {

    public enum TargetTableState {
        INACTIVE,
        ACTIVE,
        LOADING
    }

    /** Key names registered in the target table keys; the lower importance number wins. */
    public static final String SC_KEY = "SC_KEY";
    public static final String UNIQUE_INDEX_KEY = "UNIQUE_INDEX_KEY";
    private static final int SC_KEY_IMPORTANCE = 1;
    private static final int UNIQUE_INDEX_KEY_IMPORTANCE = 2;

    /** SQL statement types of TS_SQL_STATEMENT. */
    private static final int SQL_STATEMENT_AFTER_CLEAR = 1;
    private static final int SQL_STATEMENT_AFTER_REFRESH = 2;

    /** Event server apply type bits, as reported by the event server operation. */
    private static final int EVENT_SERVER_APPLY_TO_TABLE = 1;
    private static final int EVENT_SERVER_SEND_TO_QUEUE = 2;

    /** Network data types of the large objects. */
    private static final int NETWORK_TYPE_CLOB = 2;
    private static final int NETWORK_TYPE_BLOB = 4;
    private static final int NETWORK_TYPE_DBCLOB = 7;

    protected final MetaDataSession metaDataSession;
    protected final TargetPublisherProxy targetPublisherProxy;
    protected SourceTable sourceTable;
    protected Table targetTable;

    private boolean initialized = false;
    private Assignment tableAssignment;
    private Assignment xmlAssignment;
    private List<ColumnAssigned> columnsAssigned = new ArrayList<ColumnAssigned>();
    private List<SourceColumn> sourceColumns = new ArrayList<SourceColumn>();
    private List<Column> targetColumns = new ArrayList<Column>();
    private TargetTableKeys targetTableAllKeys = new TargetTableKeys();
    private int[][] fixUpKeyColumns;

    private final List<PreservedJournalControlField> preservedJournalControlFields = new ArrayList<PreservedJournalControlField>();
    private final List<PreservedJournalControlField> preservedBeforeJournalControlFields = new ArrayList<PreservedJournalControlField>();

    private List<UserExits> userExits = new ArrayList<UserExits>();
    private UserExitProxy[] userExitsProxyBeforeArr;
    private UserExitProxy[] userExitsProxyAfterArr;
    private final char[] rowLevelActionArr = new char[SUB_NUM_OF_OP_TYPES + 1];
    private final char[] rowLevelActionMsgArr = new char[SUB_NUM_OF_OP_TYPES + 1];
    private String cdrUserExitName;
    private ConflictResolutionUserExit cdrUserExit;
    private UserExitProxy eventServerProxy;
    private int eventServerApplyTypesFlags = EVENT_SERVER_APPLY_TO_TABLE | EVENT_SERVER_SEND_TO_QUEUE;

    private boolean allowExecSql;
    private Statement afterClearSqlStmt;
    private String afterClearSqlStmtStr;
    private Statement afterRefreshSqlStmt;
    private String afterRefreshSqlStmtStr;

    private HashMap<String, String> memberAssignments = new HashMap<String, String>();
    private String tarRangeSQL;

    private volatile TargetTableState tableState = TargetTableState.INACTIVE;
    private int reportTableId = -1;
    private TargetMappingContext temporalTableMappingContext;
    private TargetMappingContext associatedTemporalTableMappingContext;
    private boolean targetTableHasUniqueConstraint = true;

    private long recordsReceived;
    private long recordsRefreshed;
    private long liveAuditRowCount;

    private boolean mbcsAutomappingEnabled;
    private Workload workload;
    private short[] columnsSentAsUtf8 = new short[0];
    private final Map<String, CharsetCharacteristics> columnCharsetCharacteristics = new HashMap<String, CharsetCharacteristics>();

    private boolean[] tgtConversionWarnings = new boolean[0];
    private boolean[] dataParsingWarnings = new boolean[0];
    private volatile boolean implicitTransformationReloadRequired = false;
    private boolean safeToCopySourceImageToTargetImage;
    private boolean mappingToDbDefaultPartofTable;
    private boolean containsDerivedExpressions;
    private boolean containsDerivedUserFunc;
    private boolean containsDerivedExpressionWithDatabaseConnection;
    private ArrayList<Column> derivedExpressionColumns = new ArrayList<Column>();
    private ArrayList<Column> cdrColumns = new ArrayList<Column>();
    private boolean targetProductVersionAtLastDescribeKnown;

    private final ConcurrentHashMap<Long, TargetPipelineSpecificContext> pipelineContexts = new ConcurrentHashMap<Long, TargetPipelineSpecificContext>();

    public TargetMappingContext(MetaDataSession metaDataSession, TargetPublisherProxy targetPublisherProxy) {
        this.metaDataSession = metaDataSession;
        this.targetPublisherProxy = targetPublisherProxy;
        for (int i = 0; i <= SUB_NUM_OF_OP_TYPES; i++) {
            rowLevelActionArr[i] = SUB_RLA_STANDARD;
            rowLevelActionMsgArr[i] = SUB_RLA_MSG_OFF;
        }
    }

    /**
     * Loads the mapping of the source table from the metadata: the source table, its assignment,
     * the target table and columns, the column assignments, keys, user exits, SQL statements and
     * members. A source table without assignment leaves the context uninitialized.
     */
    public void loadMappingContext(String srcTablePath, String srcTableName) throws CdcConfigurationException, CriticalTargetReplicationException {
        MetadataModel metadataModel = targetPublisherProxy.getMetadataModelDataChannel();
        sourceTable = targetPublisherProxy.getSourceTableDM().load(metadataModel, targetPublisherProxy.getSrcID(), srcTablePath, srcTableName);
        sourceColumns = new ArrayList<SourceColumn>(sourceTable.getColumnSet().getColumns());

        ArrayList<Assignment> assignments = new AssignmentDM().load(metadataModel, sourceTable);
        for (Assignment assignment : assignments) {
            if (assignment.getAssignType() == TsAssignment.Assigntype.XML_ASSIGN) {
                if (xmlAssignment == null) {
                    xmlAssignment = assignment;
                }
            } else if (tableAssignment == null) {
                tableAssignment = assignment;
            }
        }
        if (tableAssignment == null) {
            tableAssignment = xmlAssignment;
        }
        if (tableAssignment == null) {
            // no assignment: the context stays uninitialized
            return;
        }

        targetTable = new TableDM().load(metadataModel, tableAssignment.getTgtTableID());
        targetColumns = new ArrayList<Column>(targetTable.getColumnSet().getColumns());

        loadColumnsAssigned(metadataModel);
        if (TransformationServerProduct.isDataStage()) {
            addJournalControlFieldsToSourceRecord();
        }
        loadKeys();
        loadUserExits(metadataModel);
        loadSqlStatements(metadataModel);
        memberAssignments = new MemberAssignedDM().load(metadataModel, sourceTable, targetTable);

        if (xmlAssignment != null) {
            TsXmlEngineIF xmlEngine = targetPublisherProxy.getTsXmlEngine();
            if (xmlEngine != null) {
                xmlEngine.loadXmlExtensionsAboutThisTargetTable(targetPublisherProxy.getSrcID(), sourceTable, metadataModel, targetPublisherProxy);
            }
        }

        MbcsAutoMapping mbcsAutoMapping = sourceTable.getMbcsAutoMapping();
        mbcsAutomappingEnabled = (mbcsAutoMapping == MbcsAutoMapping.ON);
        targetProductVersionAtLastDescribeKnown = targetPublisherProxy.getTargetProductVersionAtLastDescribe(sourceTable.getTableId()) != null;

        tgtConversionWarnings = new boolean[targetColumns.size()];
        dataParsingWarnings = new boolean[sourceColumns.size()];
        recalculateTargetAndSourceImageIdentical();
        initialized = true;

        TransformationServerProductSpecificMappingContextTask();
    }

    /**
     * Work specific to a target product, done once the mapping is loaded. Nothing by default.
     */
    public void TransformationServerProductSpecificMappingContextTask() throws CriticalTargetReplicationException {
    }

    /**
     * Lets a product add keys of its own to the target table keys. Nothing by default.
     */
    protected void addContextSpecificKeys(List<Column> possibleKeyColumns, TargetTableKeys targetTableAllKeys) {
    }

    /**
     * Ties each column assignment to its target column and to its source column or journal control
     * field, and notes derived expressions, CDR columns and columns mapped to database defaults.
     */
    private void loadColumnsAssigned(MetadataModel metadataModel) {
        columnsAssigned = new ColumnAssignedDM().load(metadataModel, sourceTable, targetTable);
        derivedExpressionColumns = new ArrayList<Column>();
        cdrColumns = new ArrayList<Column>();
        preservedJournalControlFields.clear();
        preservedBeforeJournalControlFields.clear();

        for (ColumnAssigned columnAssigned : columnsAssigned) {
            columnAssigned.setTargetMappingContext(this);
            Column targetColumn = targetTable.getColumnSet().findByColumnId(columnAssigned.getColumnID());
            if (targetColumn == null) {
                continue;
            }
            columnAssigned.setTargetColumn(targetColumn);
            targetColumn.setColumnAssigned(columnAssigned);

            if (columnAssigned.isMappedToSourceColumn()) {
                SourceColumn sourceColumn = sourceTable.getColumnSet().findByName(columnAssigned.getSrcColumnName());
                if (sourceColumn != null) {
                    columnAssigned.setSourceColumn(sourceColumn);
                    sourceColumn.addColumnAssigned(columnAssigned);
                }
            } else if (columnAssigned.isMappedToJournalControl()) {
                String jcfName = columnAssigned.getSrcColumnName();
                boolean before = false;
                JournalControlFieldDef jcfDef = findJournalControlFieldDef(jcfName);
                if (jcfDef == null && jcfName != null && jcfName.endsWith("B")) {
                    // before image journal control fields are named after the field, with a B
                    jcfDef = findJournalControlFieldDef(jcfName.substring(0, jcfName.length() - 1));
                    before = jcfDef != null;
                }
                if (jcfDef != null) {
                    if (before) {
                        columnAssigned.setBeforeJournalControlField(preserveJournalControlField(preservedBeforeJournalControlFields, jcfDef,
                                JournalControlPreserveReason.DIRECT_USER_MAPPING));
                    } else {
                        columnAssigned.setJournalControlField(preserveJournalControlField(preservedJournalControlFields, jcfDef,
                                JournalControlPreserveReason.DIRECT_USER_MAPPING));
                    }
                }
            } else if (columnAssigned.isMappedToDerivedExpression()) {
                containsDerivedExpressions = true;
                derivedExpressionColumns.add(targetColumn);
                String expression = columnAssigned.getExpression();
                if (expression != null) {
                    String upper = expression.toUpperCase();
                    if (upper.contains("%USERFUNC")) {
                        containsDerivedUserFunc = true;
                    }
                    if (upper.contains("%USERFUNC") || upper.contains("%CURR") || upper.contains("%GETCOL")) {
                        columnAssigned.setMappedToDerivedExprUsingDbConn(true);
                        containsDerivedExpressionWithDatabaseConnection = true;
                    }
                    preserveJournalControlFieldsNamedIn(expression, JournalControlPreserveReason.CONTAINED_IN_DERIVED_EXPRESSION);
                }
            } else if (columnAssigned.isMappedToDefault()) {
                mappingToDbDefaultPartofTable = true;
            }
            if (columnAssigned.isCdrColumn()) {
                cdrColumns.add(targetColumn);
            }
        }
        if (tableAssignment.getRowID() != null) {
            preserveJournalControlFieldsNamedIn(tableAssignment.getRowID(), JournalControlPreserveReason.CONTAINED_IN_ROWID_EXPRESSION);
        }
        if (tableAssignment.getCdrResolutionMethod() != TsAssignment.Cdrresmtd.NONE && tableAssignment.getCdrValueComparisonColumnName() != null) {
            Column comparisonColumn = targetTable.getColumnSet().findByName(tableAssignment.getCdrValueComparisonColumnName());
            if (comparisonColumn != null && !cdrColumns.contains(comparisonColumn)) {
                cdrColumns.add(comparisonColumn);
            }
        }
    }

    private static JournalControlFieldDef findJournalControlFieldDef(String name) {
        if (name == null) {
            return null;
        }
        for (JournalControlFieldDef def : JournalControlFieldRegistry.getAllJournalControlFields()) {
            if (def.getName().equalsIgnoreCase(name)) {
                return def;
            }
        }
        return null;
    }

    /**
     * Keeps a journal control field once; the position is 1-based in the order of preservation.
     */
    private PreservedJournalControlField preserveJournalControlField(List<PreservedJournalControlField> fields, JournalControlFieldDef jcfDef,
            JournalControlPreserveReason reason) {
        for (PreservedJournalControlField field : fields) {
            if (field.getJournalControlField() == jcfDef) {
                return field;
            }
        }
        PreservedJournalControlField field = new PreservedJournalControlField(fields.size() + 1, jcfDef, reason);
        fields.add(field);
        return field;
    }

    /**
     * The DataStage user exits read the journal control fields at the end of the source record:
     * every field of the registry is preserved and follows the table's columns, in registry order.
     * Their columns have no id (-1, which the source skips in the required columns), and their
     * values are read from the operation's journal control image.
     */
    private void addJournalControlFieldsToSourceRecord() {
        EncodingScheme encodingScheme = targetPublisherProxy.getReplicationSession().getDataEncodingScheme();
        List<SourceColumn> columns = new ArrayList<SourceColumn>();
        for (JournalControlFieldDef def : JournalControlFieldRegistry.getAllJournalControlFields()) {
            preserveJournalControlField(preservedJournalControlFields, def, JournalControlPreserveReason.ENGINE_ARCHITECTURE);
            columns.add(new SourceColumn(sourceColumns.size() + columns.size() + 1, def.getName(), def.getName(), encodingScheme.getEncodingName(),
                    def.getNativeType(), def.getDatatype(), ',', null, -1, 0, sourceTable.getTableId(), def.getLength(), def.getLengthInBytes(),
                    def.getType(), null, true, true, def.isVariableLength(), def.getScale(), encodingScheme, CdcColumnFlagUtils.convertToColumnFlags(0)));
        }
        sourceTable.getColumnSet().addColumns(columns);
        sourceColumns.addAll(columns);
    }

    private void preserveJournalControlFieldsNamedIn(String text, JournalControlPreserveReason reason) {
        String upper = text.toUpperCase();
        for (JournalControlFieldDef def : JournalControlFieldRegistry.getAllJournalControlFields()) {
            if (upper.contains(def.getName().toUpperCase())) {
                preserveJournalControlField(preservedJournalControlFields, def, reason);
            }
        }
    }

    /**
     * The key chosen in the mapping (SC key) ranks first, the unique index of the target table
     * second. A mapping that autodetects its key with no key positions from the describe (SQL-92
     * reads none) gets the primary key and the best unique index of the target table from the
     * database. A product may add keys of its own.
     */
    private void loadKeys() {
        targetTableAllKeys = new TargetTableKeys();
        List<Integer> scKey = new ArrayList<Integer>();
        for (ColumnAssigned columnAssigned : columnsAssigned) {
            if (columnAssigned.getTargetColumn() != null && columnAssigned.getSCKey() != null
                    && columnAssigned.getSCKey() != TsColAssign.Sckey.NOT_PART_OF_THE_KEY) {
                scKey.add(columnAssigned.getTargetColumn().getColumnIndex());
            }
        }
        if (!scKey.isEmpty()) {
            targetTableAllKeys.addKeys(SC_KEY, SC_KEY_IMPORTANCE, toIntArray(scKey));
        }

        List<Column> uniqueKeyColumns = new ArrayList<Column>();
        for (Column column : targetColumns) {
            if (column.getUniqueKeySeq() > 0) {
                uniqueKeyColumns.add(column);
            }
        }
        if (!uniqueKeyColumns.isEmpty()) {
            java.util.Collections.sort(uniqueKeyColumns, new java.util.Comparator<Column>() {
                @Override
                public int compare(Column c1, Column c2) {
                    return c1.getUniqueKeySeq() - c2.getUniqueKeySeq();
                }
            });
            int[] uniqueKey = new int[uniqueKeyColumns.size()];
            for (int i = 0; i < uniqueKey.length; i++) {
                uniqueKey[i] = uniqueKeyColumns.get(i).getColumnIndex();
            }
            targetTableAllKeys.addKeys(UNIQUE_INDEX_KEY, UNIQUE_INDEX_KEY_IMPORTANCE, uniqueKey);
        }
        if (!targetTableAllKeys.isThereKey()) {
            try {
                IndexInformationProviderFactory.createIndexInfo(metaDataSession.getDbConnection()).getBestKeys(targetTableAllKeys, targetColumns,
                        targetTable.getDbTableName());
            } catch (SQLException e) {
                Trace.traceAlways(e);
            }
        }
        addContextSpecificKeys(targetColumns, targetTableAllKeys);
    }

    private static int[] toIntArray(List<Integer> values) {
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).intValue();
        }
        return result;
    }

    /**
     * Row level actions and their message flags come from the user exit rows, by operation. The
     * conflict resolution exit is only named here; it is created on first use.
     */
    private void loadUserExits(MetadataModel metadataModel) {
        userExits = new UserExitsDM().load(metadataModel, sourceTable, targetTable);
        for (UserExits userExit : userExits) {
            char operation = userExit.getOperation();
            if (operation == UserExitsIF.UE_OP_CONFLICT_RESOLUTION) {
                cdrUserExitName = userExit.getExitRoutine();
                continue;
            }
            int opIndex = toOperationIndex(operation);
            if (opIndex == SUB_OP_UNKNOWN_IDX) {
                continue;
            }
            rowLevelActionArr[opIndex] = userExit.getRowLevelAction();
            rowLevelActionMsgArr[opIndex] = userExit.getRowLevelActionMsg();
        }
    }

    private static int toOperationIndex(char operation) {
        switch (operation) {
        case UserExitsIF.UE_OP_REFRESH:
            return SUB_OP_REFRESH_IDX;
        case UserExitsIF.UE_OP_CLEAR:
            return SUB_OP_CLEAR_IDX;
        case UserExitsIF.UE_OP_INSERT:
            return SUB_OP_INSERT_IDX;
        case UserExitsIF.UE_OP_DELETE:
            return SUB_OP_DELETE_IDX;
        case UserExitsIF.UE_OP_UPDATE:
            return SUB_OP_UPDATE_IDX;
        case UserExitsIF.UE_OP_STARTUP:
            return SUB_OP_STARTUP_IDX;
        default:
            return SUB_OP_UNKNOWN_IDX;
        }
    }

    private void loadSqlStatements(MetadataModel metadataModel) {
        ArrayList<SqlStatement> statements = new SqlStatementDM().load(metadataModel, sourceTable, targetTable);
        if (statements.isEmpty()) {
            return;
        }
        try {
            allowExecSql = new SqlStatementDM().allowExecSql(targetPublisherProxy.getCustomerDatabaseName());
            for (SqlStatement statement : statements) {
                Object[] jdbcStatement = statement.getJDBCSqlStatement(metaDataSession);
                if (statement.getStatementType() == SQL_STATEMENT_AFTER_CLEAR) {
                    afterClearSqlStmt = (Statement) jdbcStatement[0];
                    afterClearSqlStmtStr = (String) jdbcStatement[1];
                } else if (statement.getStatementType() == SQL_STATEMENT_AFTER_REFRESH) {
                    afterRefreshSqlStmt = (Statement) jdbcStatement[0];
                    afterRefreshSqlStmtStr = (String) jdbcStatement[1];
                }
            }
        } catch (SQLException e) {
            Trace.traceAlways(e);
            allowExecSql = false;
        }
    }

    /**
     * Creates the user exit proxies of the table, before and after each operation, and the event
     * server proxy of an XML assignment. A proxy shared by several user exit rows is created once.
     * A table reported again keeps the exits it has.
     */
    public void initUserExit() throws CdcConfigurationException {
        if (userExitsProxyBeforeArr != null) {
            return;
        }
        userExitsProxyBeforeArr = new UserExitProxy[SUB_NUM_OF_OP_TYPES + 1];
        userExitsProxyAfterArr = new UserExitProxy[SUB_NUM_OF_OP_TYPES + 1];
        Map<String, UserExitProxy> proxies = new HashMap<String, UserExitProxy>();
        for (UserExits userExit : userExits) {
            int opIndex = toOperationIndex(userExit.getOperation());
            String routine = userExit.getExitRoutine();
            if (opIndex == SUB_OP_UNKNOWN_IDX || routine == null || routine.trim().length() == 0) {
                continue;
            }
            String key = routine + '\u0000' + userExit.getExitParameter();
            UserExitProxy proxy = proxies.get(key);
            if (proxy == null) {
                proxy = new UserExitProxy(routine, userExit.getExitParameter(), targetPublisherProxy, this);
                initTableUserExit(proxy, routine);
                proxies.put(key, proxy);
            }
            if (userExit.getCallEvent() == UserExitsIF.UE_EVENT_BEFORE) {
                userExitsProxyBeforeArr[opIndex] = proxy;
            } else if (userExit.getCallEvent() == UserExitsIF.UE_EVENT_AFTER) {
                userExitsProxyAfterArr[opIndex] = proxy;
            }
        }
        if (xmlAssignment != null && targetPublisherProxy.getTsXmlEngine() != null) {
            eventServerProxy = new UserExitProxy(targetPublisherProxy.getTsXmlEngine(), this, targetPublisherProxy, getSubName());
            for (int opIndex = SUB_OP_INSERT_IDX; opIndex <= SUB_OP_UPDATE_IDX; opIndex++) {
                if (userExitsProxyBeforeArr[opIndex] == null) {
                    userExitsProxyBeforeArr[opIndex] = eventServerProxy;
                }
            }
        }
    }

    /**
     * Initialises a table user exit with the target database connection, as the subscription user
     * exit is initialised: the exit subscribes to its events there. A DataStage exit keeps one file
     * per source table, so it is told the table's name and schema first.
     */
    private void initTableUserExit(UserExitProxy proxy, String routine) throws CdcConfigurationException {
        if (proxy.getTableUserExit() instanceof DataStageUserExit) {
            proxy.setDataStageTableName(sourceTable.getTableName());
            proxy.setDataStageTableSchema(sourceTable.getSchemaName());
        }
        try {
            proxy.init(getSubName(), metaDataSession.getDbConnection());
        } catch (CdcUserExitException e) {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.E_USER_EXIT_INIT_ERROR2, new String[] { getSubName(), routine },
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    public ConflictResolutionUserExit initCdrUserExit(String className) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        cdrUserExit = (ConflictResolutionUserExit) Class.forName(className).newInstance();
        return cdrUserExit;
    }

    protected void assertIsInitialized() {
        if (!initialized) {
            throw new NecessityException("The target mapping context of " + (sourceTable == null ? "an unknown table" : sourceTable.getTableName())
                    + " is not initialized");
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * An operation of a table that is not assigned cannot be applied.
     */
    public void validateTableIsAssigned() throws EnvironmentUserException {
        if (!isTableAssigned()) {
            throw new EnvironmentUserException(ApplyConstsIF.TABLE_NOT_ASSIGNED);
        }
    }

    /**
     * Updates and deletes need a key of the target table.
     */
    public void validateKeyPresent() throws EnvironmentUserException {
        if (getTargetTableAllKeys().getMostImportantCorrectKey() == null) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.JdbcApply_NoKey,
                    new String[] { getTargetTableFullName().getFullTableName() }));
        }
    }

    /*------------------------------------------------------------------------------------*
     *                               Tables and assignment                                 *
     *------------------------------------------------------------------------------------*/

    public TargetPublisherProxy getTargetPublisherProxy() {
        return targetPublisherProxy;
    }

    public SourceTable getSourceTable() {
        return sourceTable;
    }

    public Table getTargetTable() {
        return targetTable;
    }

    public int getSrcTableID() {
        return sourceTable.getTableId();
    }

    /**
     * -1 when the source table is not assigned.
     */
    public int getTgtTableID() {
        return targetTable == null ? -1 : targetTable.getTableId();
    }

    public DbTableName getTargetTableFullName() {
        return targetTable.getDbTableName();
    }

    public String getTargetDbName() {
        return targetPublisherProxy.getCustomerDatabaseName();
    }

    public EncodingScheme getTargetDbDefaultEncodingScheme() {
        return targetPublisherProxy.getDatabaseDefaultEncodingScheme();
    }

    public String getSubName() {
        return targetPublisherProxy.getSubscriptionName();
    }

    public Assignment getTableAssignment() {
        return tableAssignment;
    }

    public Assignment getXmlAssignment() {
        return xmlAssignment;
    }

    public TsAssignment.Assigntype getAssignmentType() {
        return tableAssignment == null ? null : tableAssignment.getAssignType();
    }

    public boolean isTableAssigned() {
        return tableAssignment != null && targetTable != null;
    }

    public boolean isAuditAssignment() {
        return getAssignmentType() == TsAssignment.Assigntype.AUDIT;
    }

    public boolean isAdaptiveApplyDuplicateKeyAlgorithmApplicable() {
        return getAssignmentType() == TsAssignment.Assigntype.ADAPTIVE_APPLY;
    }

    /**
     * A refresh while active applies like adaptive apply for a standard assignment.
     */
    public boolean isAdaptiveApplyDuplicateKeyAlgorithmApplicableForRWA() {
        return getAssignmentType() == TsAssignment.Assigntype.STANDARD || isAdaptiveApplyDuplicateKeyAlgorithmApplicable();
    }

    public boolean isCdrEnabled() {
        return tableAssignment != null && tableAssignment.getCdrResolutionMethod() != TsAssignment.Cdrresmtd.NONE;
    }

    /**
     * Updates may use only keys and changed columns when every assigned column maps a source
     * column or a value, there is no user exit and no conflict detection.
     */
    public boolean canUseKeysAndChanges() {
        if (getAssignmentType() != TsAssignment.Assigntype.STANDARD || isCdrEnabled() || isUserExitPartofTableReplication()) {
            return false;
        }
        for (ColumnAssigned columnAssigned : columnsAssigned) {
            if (columnAssigned.isColumnMapped() && !columnAssigned.supportsUpdateOnlyChangedColumns()) {
                return false;
            }
        }
        return true;
    }

    /**
     * JDBC batches stay off when a user exit, a conflict detection or a derived expression with a
     * database connection may act on each row.
     */
    public boolean getAllowBatch() {
        return !isUserExitPartofTableReplication() && !isCdrEnabled() && !containsDerivedExpressionWithDatabaseConnection;
    }

    public boolean isTargetProductVersionAtLastDescribeKnown() {
        return targetProductVersionAtLastDescribeKnown;
    }

    public boolean hasLOBs() {
        return targetTable.getColumnSet().containsLargeObjectColumn();
    }

    public boolean isDynamicMapping() {
        return sourceTable != null && (sourceTable.getFlags() & 2) == 2;
    }

    /*------------------------------------------------------------------------------------*
     *                                      Columns                                        *
     *------------------------------------------------------------------------------------*/

    public List<ColumnAssigned> getColumnsAssigned() {
        return columnsAssigned;
    }

    public List<SourceColumn> getSourceColumns() {
        return sourceColumns;
    }

    public List<Column> getTargetColumns() {
        return targetColumns;
    }

    public ArrayList<Column> getDerivedExpressionColumns() {
        return derivedExpressionColumns;
    }

    public ArrayList<Column> getCdrColumns() {
        return cdrColumns;
    }

    public boolean containsDerivedExpressions() {
        return containsDerivedExpressions;
    }

    public boolean containsDerivedUserFunc() {
        return containsDerivedUserFunc;
    }

    public boolean containsDerivedExpressionWithDatabaseConnection() {
        return containsDerivedExpressionWithDatabaseConnection;
    }

    public boolean isMappingToDbDefaultPartofTable() {
        return mappingToDbDefaultPartofTable;
    }

    public boolean isOmitIdentityInInsertRequested() {
        int identityColumnIndex = targetTable.getColumnSet().getIdentityColumnIndex();
        if (identityColumnIndex == -1) {
            return false;
        }
        ColumnAssigned columnAssigned = targetColumns.get(identityColumnIndex).getColumnAssigned();
        return columnAssigned == null || columnAssigned.isMappedToDefault() || columnAssigned.isMappedToReadOnly();
    }

    public boolean isInsertIdentityRequested() {
        return targetTable.getColumnSet().containsIdentityColumn() && !isOmitIdentityInInsertRequested();
    }

    public String getTargetColumnEncoding(String columnName) {
        Column column = targetTable.getColumnSet().findByName(columnName);
        return column == null ? null : getTargetColumnEncoding(column);
    }

    public String getTargetColumnEncoding(int columnId) {
        Column column = targetTable.getColumnSet().findByColumnId(columnId);
        return column == null ? null : getTargetColumnEncoding(column);
    }

    private String getTargetColumnEncoding(Column column) {
        CharsetCharacteristics charsetCharacteristics;
        synchronized (columnCharsetCharacteristics) {
            charsetCharacteristics = columnCharsetCharacteristics.get(column.getColumnName());
        }
        if (charsetCharacteristics != null) {
            return charsetCharacteristics.getIanaEncodingName();
        }
        return column.getEncodingName();
    }

    /**
     * The encoding a target column's character data is carried in within the images: the one MBCS
     * automapping negotiated for the column, else the data channel's, as the images' data wrappers
     * take it.
     */
    public CharsetCharacteristics getColumnCharsetCharacteristicsByName(String columnName) {
        synchronized (columnCharsetCharacteristics) {
            CharsetCharacteristics charsetCharacteristics = columnCharsetCharacteristics.get(columnName);
            if (charsetCharacteristics != null) {
                return charsetCharacteristics;
            }
        }
        return CharsetRegistry.findCharsetCharacteristicsByName(targetPublisherProxy.getReplicationSession().getDataEncodingScheme().getEncodingName());
    }

    public int getJournalFieldCount() {
        return preservedJournalControlFields.size();
    }

    public List<PreservedJournalControlField> getPreservedJournalControlFields() {
        return preservedJournalControlFields;
    }

    public List<PreservedJournalControlField> getPreservedBeforeJournalControlFields() {
        return preservedBeforeJournalControlFields;
    }

    public PreservedJournalControlField getPreservedJournalControlField(JournalControlFieldDef jcfDef) {
        return findPreserved(preservedJournalControlFields, jcfDef.getName());
    }

    public PreservedJournalControlField getPreservedJournalControlField(String name) {
        return findPreserved(preservedJournalControlFields, name);
    }

    public PreservedJournalControlField getPreservedBeforeJournalControlField(JournalControlFieldDef jcfDef) {
        return findPreserved(preservedBeforeJournalControlFields, jcfDef.getName());
    }

    public PreservedJournalControlField getPreservedBeforeJournalControlField(String name) {
        return findPreserved(preservedBeforeJournalControlFields, name);
    }

    private static PreservedJournalControlField findPreserved(List<PreservedJournalControlField> fields, String name) {
        for (PreservedJournalControlField field : fields) {
            if (field.getJournalControlField().getName().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Journal control field bits the source must send with JCF sending optimization level 4: bit
     * n-1 stands for the field with id ordinal n-1.
     */
    public int getJcfRequiredForJcfOptimizationLevel4() {
        int required = 0;
        for (PreservedJournalControlField field : preservedJournalControlFields) {
            required |= 1 << field.getJournalControlField().getId().ordinal();
        }
        for (PreservedJournalControlField field : preservedBeforeJournalControlFields) {
            required |= 1 << field.getJournalControlField().getId().ordinal();
        }
        return required;
    }

    /*------------------------------------------------------------------------------------*
     *                                        Keys                                         *
     *------------------------------------------------------------------------------------*/

    public TargetTableKeys getTargetTableAllKeys() {
        return targetTableAllKeys;
    }

    public ArrayList<Column> getTargetKeyColumns() {
        ArrayList<Column> keyColumns = new ArrayList<Column>();
        int[] key = targetTableAllKeys.getMostImportantCorrectKey();
        if (key != null) {
            for (int columnIndex : key) {
                keyColumns.add(targetColumns.get(columnIndex));
            }
        }
        return keyColumns;
    }

    /**
     * The key column indexes followed by the CDR columns that are not part of the key.
     */
    public int[] getKeyWithCdrColumns() {
        int[] key = targetTableAllKeys.getMostImportantCorrectKey();
        if (key == null || !isCdrEnabled()) {
            return key;
        }
        List<Integer> columns = new ArrayList<Integer>();
        for (int columnIndex : key) {
            columns.add(columnIndex);
        }
        for (Column column : cdrColumns) {
            if (!columns.contains(column.getColumnIndex())) {
                columns.add(column.getColumnIndex());
            }
        }
        return toIntArray(columns);
    }

    public boolean isKeyColumnNullable() {
        for (Column column : getTargetKeyColumns()) {
            if (column.isNullable()) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getKeyColumnNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Column column : getTargetKeyColumns()) {
            names.add(column.getColumnName());
        }
        return names;
    }

    public String getCommaSeparatedListOfKeyColumns() {
        StringBuilder buffer = new StringBuilder();
        for (String name : getKeyColumnNames()) {
            if (buffer.length() > 0) {
                buffer.append(',');
            }
            buffer.append(com.galtetix.ts.util.DbUtils.escape(name, getTargetDbName()));
        }
        return buffer.toString();
    }

    public ArrayList<ColumnInfo> getKeyColumns() {
        return toColumnInfos(getTargetKeyColumns(), false);
    }

    public ArrayList<ColumnInfo> getKeyColumnsPlusCcsid() {
        return toColumnInfos(getTargetKeyColumns(), true);
    }

    public ArrayList<ColumnInfo> getAllColumnsPlusCcsid() {
        return toColumnInfos(targetColumns, true);
    }

    private ArrayList<ColumnInfo> toColumnInfos(List<Column> columns, boolean withCcsid) {
        ArrayList<ColumnInfo> infos = new ArrayList<ColumnInfo>();
        for (Column column : columns) {
            byte nullable = (byte) (column.isNullable() ? 'Y' : 'N');
            String datatypeName = column.getTsDatatype().getName();
            if (withCcsid) {
                int ccsid = 0;
                CharsetCharacteristics charset = CharsetRegistry.findCharsetCharacteristicsByName(column.getEncodingName());
                if (charset != null && charset.isCcsidKnown()) {
                    ccsid = charset.getCcsid().intValue();
                }
                infos.add(new ColumnInfoDb2(column.getColumnName(), datatypeName, column.getLength(), nullable, column.getScale(), ccsid));
            } else {
                infos.add(new ColumnInfo(column.getColumnName(), datatypeName, column.getLength(), nullable, column.getScale()));
            }
        }
        return infos;
    }

    public int[][] getFixUpKeyColumns() {
        return fixUpKeyColumns;
    }

    /**
     * The key of the fix-up refresh, as column index and sort order (0 ascending) rows. Null when
     * the table has no correct key.
     */
    public int[][] loadKeysForFixUpRefresh() {
        int[][] keyAndSortOrder = targetTableAllKeys.getMostImportantCorrectKeyAndSortOrder();
        if (keyAndSortOrder == null) {
            int[] key = targetTableAllKeys.getMostImportantCorrectKey();
            if (key != null) {
                keyAndSortOrder = new int[key.length][2];
                for (int i = 0; i < key.length; i++) {
                    keyAndSortOrder[i][0] = key[i];
                    keyAndSortOrder[i][1] = 0;
                }
            }
        }
        fixUpKeyColumns = keyAndSortOrder;
        return keyAndSortOrder;
    }

    public void setTargetTableHasUniqueConstraint(boolean hasUniqueConstraint) {
        this.targetTableHasUniqueConstraint = hasUniqueConstraint;
    }

    /*------------------------------------------------------------------------------------*
     *                          User exits, SQL statements, members                        *
     *------------------------------------------------------------------------------------*/

    public UserExitProxy[] getUserExitsProxyBeforeArr() {
        return userExitsProxyBeforeArr;
    }

    public UserExitProxy[] getUserExitsProxyAfterArr() {
        return userExitsProxyAfterArr;
    }

    private UserExitProxy getUserExit(UserExitProxy[] proxies, int opIndex) {
        return proxies == null ? null : proxies[opIndex];
    }

    public UserExitProxy getBeforeInsertUserExit() {
        return getUserExit(userExitsProxyBeforeArr, SUB_OP_INSERT_IDX);
    }

    public UserExitProxy getAfterInsertUserExit() {
        return getUserExit(userExitsProxyAfterArr, SUB_OP_INSERT_IDX);
    }

    public UserExitProxy getBeforeUpdateUserExit() {
        return getUserExit(userExitsProxyBeforeArr, SUB_OP_UPDATE_IDX);
    }

    public UserExitProxy getAfterUpdateUserExit() {
        return getUserExit(userExitsProxyAfterArr, SUB_OP_UPDATE_IDX);
    }

    public UserExitProxy getBeforeDeleteUserExit() {
        return getUserExit(userExitsProxyBeforeArr, SUB_OP_DELETE_IDX);
    }

    public UserExitProxy getAfterDeleteUserExit() {
        return getUserExit(userExitsProxyAfterArr, SUB_OP_DELETE_IDX);
    }

    public UserExitProxy getBeforeRefreshUserExit() {
        return getUserExit(userExitsProxyBeforeArr, SUB_OP_REFRESH_IDX);
    }

    public UserExitProxy getAfterRefreshUserExit() {
        return getUserExit(userExitsProxyAfterArr, SUB_OP_REFRESH_IDX);
    }

    public UserExitProxy getBeforeClearUserExit() {
        return getUserExit(userExitsProxyBeforeArr, SUB_OP_CLEAR_IDX);
    }

    public UserExitProxy getAfterClearUserExit() {
        return getUserExit(userExitsProxyAfterArr, SUB_OP_CLEAR_IDX);
    }

    public UserExitProxy getEventServerProxy() {
        return eventServerProxy;
    }

    /**
     * True when any user exit acts on the rows of this table.
     */
    public boolean isUserExitPartofTableReplication() {
        for (UserExits userExit : userExits) {
            String routine = userExit.getExitRoutine();
            if (routine != null && routine.trim().length() > 0) {
                return true;
            }
        }
        return false;
    }

    public String getCdrUserExitName() {
        return cdrUserExitName;
    }

    public ConflictResolutionUserExit getCdrUserExit() {
        return cdrUserExit;
    }

    public char[] getRowLevelActionArr() {
        return rowLevelActionArr;
    }

    public char getInsertUserAction() {
        return rowLevelActionArr[SUB_OP_INSERT_IDX];
    }

    public char getUpdateUserAction() {
        return rowLevelActionArr[SUB_OP_UPDATE_IDX];
    }

    public char getDeleteUserAction() {
        return rowLevelActionArr[SUB_OP_DELETE_IDX];
    }

    public char getClearAction() {
        return rowLevelActionArr[SUB_OP_CLEAR_IDX];
    }

    /**
     * A message is logged when the insert is applied other than as the standard action and the
     * message flag of the insert is on.
     */
    public boolean isLogChangedInsertActionMsg() {
        return rowLevelActionMsgArr[SUB_OP_INSERT_IDX] == SUB_RLA_MSG_ON;
    }

    public boolean isLogChangedUpdateActionMsg() {
        return rowLevelActionMsgArr[SUB_OP_UPDATE_IDX] == SUB_RLA_MSG_ON;
    }

    public void setEventServerApplyTypesFlags(int flags) {
        this.eventServerApplyTypesFlags = flags;
    }

    public boolean isEventServerApplyToTable() {
        return xmlAssignment == null || (eventServerApplyTypesFlags & EVENT_SERVER_APPLY_TO_TABLE) != 0;
    }

    public boolean isEventServerApplyToQueue() {
        return xmlAssignment != null && (eventServerApplyTypesFlags & EVENT_SERVER_SEND_TO_QUEUE) != 0;
    }

    public boolean isAllowExecSql() {
        return allowExecSql;
    }

    public Statement getAfterClearSqlStmt() {
        return afterClearSqlStmt;
    }

    public String getAfterClearSqlStmtStr() {
        return afterClearSqlStmtStr;
    }

    public Statement getAfterRefreshSqlStmt() {
        return afterRefreshSqlStmt;
    }

    public String getAfterRefreshSqlStmtStr() {
        return afterRefreshSqlStmtStr;
    }

    public boolean isMemberAssigned() {
        return !memberAssignments.isEmpty();
    }

    /**
     * The target where clause of the member, or null when the member has none.
     */
    public String getMemberId(String member) {
        return memberAssignments.get(member);
    }

    public HashMap<String, String> getMemberTargetWhereClauses() {
        return memberAssignments;
    }

    public String getTarRangeSQL() {
        return tarRangeSQL;
    }

    public void setTarRangeSQL(String tarRangeSQL) {
        this.tarRangeSQL = tarRangeSQL;
    }

    /**
     * The metadata keeps no optimizer hint for a mapping, so DML statements are built without one.
     */
    public String getInsertHint() {
        return null;
    }

    public String getUpdateHint() {
        return null;
    }

    public String getDeleteHint() {
        return null;
    }

    /**
     * The size a BLOB is truncated to for DataStage; 0 (no truncation) without DataStage
     * parameters.
     */
    public int getDSBlobLimit() {
        DataStageParameters parameters = targetPublisherProxy.getDataStageParameters();
        return parameters == null ? 0 : parameters.getTruncateBlob();
    }

    public int getDSClobLimit() {
        DataStageParameters parameters = targetPublisherProxy.getDataStageParameters();
        return parameters == null ? 0 : parameters.getTruncateClob();
    }

    /*------------------------------------------------------------------------------------*
     *                                     Table state                                     *
     *------------------------------------------------------------------------------------*/

    public TargetTableState getTableState() {
        return tableState;
    }

    public void setTableState(TargetTableState tableState) {
        this.tableState = tableState;
    }

    public boolean isTableActive() {
        return tableState == TargetTableState.ACTIVE;
    }

    public int getReportTableId() {
        return reportTableId;
    }

    public void setReportTableId(int reportTableId) {
        this.reportTableId = reportTableId;
    }

    public TargetMappingContext getTemporalTableMappingContext() {
        return temporalTableMappingContext;
    }

    /**
     * The history table context of this base table; the history context points back to this one.
     */
    public void setTemporalTableMappingContext(TargetMappingContext historyTableMappingContext) {
        this.temporalTableMappingContext = historyTableMappingContext;
        if (historyTableMappingContext != null) {
            historyTableMappingContext.associatedTemporalTableMappingContext = this;
        }
    }

    /**
     * Links this context with the other table of its temporal pair: the history table context for a
     * base table, the base table context for a history table.
     */
    public void setAssociatedTemporalTableMappingContext(TargetMappingContext associatedTemporalTableMappingContext) {
        this.associatedTemporalTableMappingContext = associatedTemporalTableMappingContext;
    }

    public boolean isTemporalTableBaseTable() {
        return targetTable != null && targetTable.getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE;
    }

    public boolean isTemporalTableHistoryTable() {
        return associatedTemporalTableMappingContext != null && !isTemporalTableBaseTable();
    }

    public TargetMappingContext getAssociatedTemporalTableMappingContext() {
        return associatedTemporalTableMappingContext;
    }

    public long getRecordsReceived() {
        return recordsReceived;
    }

    public void setRecordsReceived(long recordsReceived) {
        this.recordsReceived = recordsReceived;
    }

    public void incrRecordsReceived(long count) {
        recordsReceived += count;
    }

    public long getRecordsRefreshed() {
        return recordsRefreshed;
    }

    public void setRecordsRefreshed(long recordsRefreshed) {
        this.recordsRefreshed = recordsRefreshed;
    }

    public void incrRecordsRefreshed(long count) {
        recordsRefreshed += count;
    }

    public long getLiveAuditRowCount() {
        return liveAuditRowCount;
    }

    public void setLiveAuditRowCount(long liveAuditRowCount) {
        this.liveAuditRowCount = liveAuditRowCount;
    }

    /*------------------------------------------------------------------------------------*
     *                         MBCS automapping and data formats                           *
     *------------------------------------------------------------------------------------*/

    public boolean isMbcsAutomappingEnabled() {
        return mbcsAutomappingEnabled;
    }

    /**
     * Works out, for each character column assignment, the encoding its data travels in: with the
     * work on the target, data comes as the source detected it; with the work on the source, it
     * comes in the encoding of the target column. Returns the assignments of character columns.
     */
    public List<ColumnAssigned> calculateMbcsAutoMapping(Workload workload) throws CdcConfigurationException {
        mbcsAutomappingEnabled = true;
        this.workload = workload;
        List<ColumnAssigned> characterColumns = new ArrayList<ColumnAssigned>();
        for (ColumnAssigned columnAssigned : columnsAssigned) {
            SourceColumn sourceColumn = columnAssigned.getSourceColumn();
            Column targetColumn = columnAssigned.getTargetColumn();
            if (sourceColumn == null || targetColumn == null || sourceColumn.getTsDatatype().getCategory() != DatatypeCategory.STRING) {
                continue;
            }
            MbcsAutoMappingCharacterTranslation translation = columnAssigned.getMbcsAutoMappingCharacterTranslation();
            translation.setDetectedEncoding(sourceColumn.getMbcsAutoMappingCharacterTranslation().getDataEncoding());
            if (workload == Workload.TARGET || translation.getUserOverriddenMbcsAutomappingDataHandling() == MbcsAutoMappingDataHandling.USE_AS_IS) {
                translation.setNetworkDataEncoding(translation.getDataEncoding());
            } else {
                translation.setNetworkDataEncoding(CharsetRegistry.normalizeEncoding(targetColumn.getEncodingName()));
            }
            CharsetCharacteristics charset = CharsetRegistry.findCharsetCharacteristicsByName(translation.getNetworkDataEncoding());
            if (charset != null) {
                synchronized (columnCharsetCharacteristics) {
                    columnCharsetCharacteristics.put(targetColumn.getColumnName(), charset);
                }
            }
            characterColumns.add(columnAssigned);
        }
        implicitTransformationReloadRequired = true;
        return characterColumns;
    }

    /**
     * Where the MBCS translation work is done, as negotiated; null before negotiation.
     */
    public Workload getWorkload() {
        return workload;
    }

    public boolean isMbcsAutomappingCharacterHandling(ColumnAssigned columnAssigned) {
        return mbcsAutomappingEnabled && columnAssigned != null
                && columnAssigned.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling() == MbcsAutoMappingDataHandling.USE_SPECIFIED_ENCODING;
    }

    public boolean isMbcsAutomappingBinaryHandling(ColumnAssigned columnAssigned) {
        return mbcsAutomappingEnabled && columnAssigned != null
                && columnAssigned.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling() == MbcsAutoMappingDataHandling.USE_AS_IS;
    }

    /**
     * True when a column is translated on the target because of MBCS automapping.
     */
    public boolean isMbcsTranslationLocal() {
        if (!mbcsAutomappingEnabled) {
            return false;
        }
        for (ColumnAssigned columnAssigned : columnsAssigned) {
            if (columnAssigned.getMbcsAutoMappingCharacterTranslation().isTranslating()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a character column changes encoding between a fixed and a variable length charset,
     * so its byte length changes too.
     */
    public boolean isEncodingConversionVariableByteLength() {
        for (ColumnAssigned columnAssigned : columnsAssigned) {
            SourceColumn sourceColumn = columnAssigned.getSourceColumn();
            Column targetColumn = columnAssigned.getTargetColumn();
            if (sourceColumn == null || targetColumn == null || sourceColumn.getTsDatatype().getCategory() != DatatypeCategory.STRING) {
                continue;
            }
            CharsetCharacteristics source = CharsetRegistry.findCharsetCharacteristicsByName(sourceColumn.getEncodingName());
            CharsetCharacteristics target = CharsetRegistry.findCharsetCharacteristicsByName(getTargetColumnEncoding(targetColumn));
            if (source != null && target != null && source != target && (source.isVariableLength() || target.isVariableLength())) {
                return true;
            }
        }
        return false;
    }

    public short[] getColumnsSentAsUtf8() {
        return columnsSentAsUtf8;
    }

    public void setColumnsSentAsUtf8(short[] columnsSentAsUtf8) {
        this.columnsSentAsUtf8 = columnsSentAsUtf8;
        implicitTransformationReloadRequired = true;
    }

    public void logMbcsAutomappingNegotiatedEncodingEvents() {
        for (ColumnAssigned columnAssigned : columnsAssigned) {
            MbcsAutoMappingCharacterTranslation translation = columnAssigned.getMbcsAutoMappingCharacterTranslation();
            if (translation.getNetworkDataEncoding() != null && columnAssigned.getTargetColumn() != null) {
                Trace.traceAlways("MBCS automapping for " + getTargetTableFullName().getFullTableName() + "." + columnAssigned.getTargetColumn().getColumnName()
                        + ": data encoding " + translation.getDataEncoding() + ", network encoding " + translation.getNetworkDataEncoding());
            }
        }
    }

    /**
     * Picks the first format in the target's order of preference that the source also offers; the
     * source's first format when none is shared.
     */
    public DataInterchangeFormat negotiateDataInterchangeFormat(SourceColumn sourceColumn, DataInterchangeFormat[] sourceFormats) {
        DataInterchangeFormat[] targetFormats = NetworkDatatype.getSupportedDataInterchangeFormats(sourceColumn.getNetworkDataType());
        for (DataInterchangeFormat targetFormat : targetFormats) {
            for (DataInterchangeFormat sourceFormat : sourceFormats) {
                if (sourceFormat.getFormatId() == targetFormat.getFormatId()) {
                    return sourceFormat;
                }
            }
        }
        if (sourceFormats.length > 0) {
            return sourceFormats[0];
        }
        return targetFormats[targetFormats.length - 1];
    }

    /*------------------------------------------------------------------------------------*
     *                        Implicit transformation and warnings                         *
     *------------------------------------------------------------------------------------*/

    public boolean[] getTgtConversionWarnings() {
        return tgtConversionWarnings;
    }

    public boolean[] getDataParsingWarnings() {
        return dataParsingWarnings;
    }

    public boolean isImplicitTransformationReloadRequired() {
        return implicitTransformationReloadRequired;
    }

    /**
     * Clears the warnings and drops the per thread converters, so they are built again from the
     * columns as they are now.
     */
    public void reloadImplicitTransformation() {
        tgtConversionWarnings = new boolean[targetColumns.size()];
        dataParsingWarnings = new boolean[sourceColumns.size()];
        pipelineContexts.clear();
        implicitTransformationReloadRequired = false;
    }

    public boolean isSafeToCopySourceImageToTargetImage() {
        return safeToCopySourceImageToTargetImage;
    }

    /**
     * The source image can be copied as the target image when each target column maps the source
     * column at the same index with the same data type, and no user exit, derived expression or
     * summarization changes the values.
     */
    public void recalculateTargetAndSourceImageIdentical() {
        boolean identical = getAssignmentType() == TsAssignment.Assigntype.STANDARD && !isUserExitPartofTableReplication()
                && !containsDerivedExpressions && sourceColumns.size() == targetColumns.size();
        for (int i = 0; identical && i < targetColumns.size(); i++) {
            ColumnAssigned columnAssigned = targetColumns.get(i).getColumnAssigned();
            if (columnAssigned == null || !columnAssigned.isMappedToSourceColumn() || columnAssigned.isSummarizationColumn()
                    || columnAssigned.getSourceColumn() != sourceColumns.get(i)
                    || columnAssigned.getSourceColumn().getTsDatatype() != targetColumns.get(i).getTsDatatype()) {
                identical = false;
            }
        }
        safeToCopySourceImageToTargetImage = identical;
    }

    /*------------------------------------------------------------------------------------*
     *                             Pipeline thread contexts                                *
     *------------------------------------------------------------------------------------*/

    public TargetPipelineSpecificContext getPipelineThreadSpecificContext() {
        Long threadId = Long.valueOf(Thread.currentThread().getId());
        TargetPipelineSpecificContext context = pipelineContexts.get(threadId);
        if (context == null) {
            context = new TargetPipelineSpecificContext();
            pipelineContexts.put(threadId, context);
        }
        return context;
    }

    public void removePipelineThreadSpecificContext(long threadId) {
        pipelineContexts.remove(Long.valueOf(threadId));
    }

    /**
     * The objects one pipeline thread uses to build the images of this table. They are created on
     * first use and kept for the thread.
     */
    public class TargetPipelineSpecificContext {
        private final ReusableDataWrapperFactory wrapperFactory = new ReusableDataWrapperFactory();
        private final EnumMap<ImageType, List<ReusableDataWrapper>> dataWrappers = new EnumMap<ImageType, List<ReusableDataWrapper>>(ImageType.class);
        private List<ReusableDataWrapper> targetDesiredDataWrappers;
        private List<ReusableDataWrapper> targetCurrentDataWrappers;
        private List<ReusableDataWrapper> targetDerivedExpressionDataWrappers;
        private List<DataNetworkConverter> dataConverter;
        private List<DataExtractor> dataExtractor;
        private List<ImplicitDataConverter> implicitDataConverters;
        private List<DataSetter> targetJdbcDataSetters;
        private final List<LocalizableString> implicitTransformationWarnings = new ArrayList<LocalizableString>();
        private DerivedExpressionEvaluator derivedExpressionEvaluator;
        private DerivedExpressionMappedTableLookup derivedExpressionMappedTableLookup;
        private JournalControlFieldNetworkConverter journalControlFieldNetworkConverter;
        private final ByteArrayRegion reusableByteArrayRegion = new ByteArrayRegion();
        private final Calendar targetTimezoneCalendar = Calendar.getInstance();
        private final TimestampDataWrapper reusableTimestampDataWrapper = new TimestampDataWrapper(DataOrigin.OTHER, targetTimezoneCalendar);
        private Calendar sourceTimezoneCalendar;
        private Calendar networkTimezoneCalendar;
        private boolean kafkaRecordsCreated;
        private GenericData.Record kafkaAvroKeyGenericRecord;
        private GenericData.Record kafkaAvroKeyUpdateGenericRecord;
        private GenericData.Record kafkaAvroValueGenericRecord;
        private GenericData.Record kafkaAvroUEBeforeValueGenericRecord;
        private final ArrayList<KafkaTargetDMLBinaryOperation> kafkaBinaryOpArray = new ArrayList<KafkaTargetDMLBinaryOperation>();
        private ReusableBufferedDmlOperation reusableDmlOp;
        private final SimpleDateFormat dsTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * Source images hold a wrapper per source column, target images one per target column and
         * journal control images one per preserved field.
         */
        public List<ReusableDataWrapper> getDataWrappers(ImageType imageType) {
            List<ReusableDataWrapper> wrappers = dataWrappers.get(imageType);
            if (wrappers == null) {
                wrappers = new ArrayList<ReusableDataWrapper>();
                if (imageType.isSourceImage()) {
                    for (SourceColumn column : sourceColumns) {
                        wrappers.add(wrapperFactory.createDataWrapper(TargetMappingContext.this, column));
                    }
                } else if (imageType.isTargetImage()) {
                    addTargetColumnWrappers(wrappers);
                } else if (imageType == ImageType.JOURNAL_CONTROL) {
                    for (PreservedJournalControlField field : preservedJournalControlFields) {
                        wrappers.add(wrapperFactory.createDataWrapper(field));
                    }
                } else if (imageType == ImageType.JOURNAL_CONTROL_BEFORE) {
                    for (PreservedJournalControlField field : preservedBeforeJournalControlFields) {
                        wrappers.add(wrapperFactory.createDataWrapper(field));
                    }
                }
                dataWrappers.put(imageType, wrappers);
            }
            return wrappers;
        }

        private void addTargetColumnWrappers(List<ReusableDataWrapper> wrappers) {
            for (Column column : targetColumns) {
                wrappers.add(wrapperFactory.createDataWrapper(TargetMappingContext.this, column));
            }
        }

        public List<ReusableDataWrapper> getTargetDesiredDataWrappers() {
            if (targetDesiredDataWrappers == null) {
                targetDesiredDataWrappers = new ArrayList<ReusableDataWrapper>();
                addTargetColumnWrappers(targetDesiredDataWrappers);
            }
            return targetDesiredDataWrappers;
        }

        public List<ReusableDataWrapper> getTargetCurrentDataWrappers() {
            if (targetCurrentDataWrappers == null) {
                targetCurrentDataWrappers = new ArrayList<ReusableDataWrapper>();
                addTargetColumnWrappers(targetCurrentDataWrappers);
            }
            return targetCurrentDataWrappers;
        }

        public List<ReusableDataWrapper> getTargetDerivedExpressionDataWrappers() {
            if (targetDerivedExpressionDataWrappers == null) {
                targetDerivedExpressionDataWrappers = new ArrayList<ReusableDataWrapper>();
                addTargetColumnWrappers(targetDerivedExpressionDataWrappers);
            }
            return targetDerivedExpressionDataWrappers;
        }

        /**
         * Clears the values of every wrapper of this thread.
         */
        public void clearWrappers() {
            for (List<ReusableDataWrapper> wrappers : dataWrappers.values()) {
                for (ReusableDataWrapper wrapper : wrappers) {
                    wrapper.setNull();
                }
            }
        }

        /**
         * One network converter per source column, to read the column from the data messages.
         */
        public List<DataNetworkConverter> getDataConverter() {
            if (dataConverter == null) {
                dataConverter = new ArrayList<DataNetworkConverter>();
                for (SourceColumn column : sourceColumns) {
                    dataConverter.add(createDataNetworkConverter(column));
                }
            }
            return dataConverter;
        }

        /**
         * One extractor per target column, to read the column from a target result set.
         */
        public List<DataExtractor> getDataExtractor() {
            if (dataExtractor == null) {
                dataExtractor = new ArrayList<DataExtractor>();
                for (Column column : targetColumns) {
                    dataExtractor.add(createDataExtractor(column));
                }
            }
            return dataExtractor;
        }

        public List<ImplicitDataConverter> getImplicitDataConverters() {
            if (implicitDataConverters == null) {
                implicitDataConverters = new ArrayList<ImplicitDataConverter>();
                for (Column column : targetColumns) {
                    implicitDataConverters.add(ImplicitDataConverter.getImplicitDataConverter(TargetMappingContext.this, column, targetTimezoneCalendar));
                }
            }
            return implicitDataConverters;
        }

        public List<DataSetter> getTargetJdbcDataSetters() {
            if (targetJdbcDataSetters == null) {
                targetJdbcDataSetters = new ArrayList<DataSetter>();
                DataSetterFactory factory = DataSetterFactory.getInstance();
                for (Column column : targetColumns) {
                    targetJdbcDataSetters.add(factory.createDataSetter(TargetMappingContext.this, column, targetTimezoneCalendar));
                }
            }
            return targetJdbcDataSetters;
        }

        public List<LocalizableString> getImplicitTransformationWarnings() {
            return implicitTransformationWarnings;
        }

        public DerivedExpressionEvaluator getDerivedExpressionEvaluator() {
            if (derivedExpressionEvaluator == null) {
                List<ColumnIF> source = new ArrayList<ColumnIF>(sourceColumns);
                List<ColumnIF> derived = new ArrayList<ColumnIF>();
                for (Column column : derivedExpressionColumns) {
                    derived.add(toSubscribedDerivedColumn(column));
                }
                List<ColumnIF> target = new ArrayList<ColumnIF>(targetColumns);
                derivedExpressionEvaluator = new DerivedExpressionEvaluator(source, derived, target, getSrcTableID(), targetTable.getDbTableName(),
                        getSubName(), targetTableAllKeys);
                derivedExpressionEvaluator.createDEMs(new UserExitClassLoader(getClass().getClassLoader()));
            }
            return derivedExpressionEvaluator;
        }

        /**
         * The evaluator takes each derived column as a subscribed derived column: the target
         * column's id (the id the image builder evaluates by), name, type and the expression.
         */
        private SubscribedDerivedColumn toSubscribedDerivedColumn(Column column) {
            SubscribedDerivedColumn derived = new SubscribedDerivedColumn(0, getTgtTableID(), column.getColumnID());
            derived.setColumnName(column.getColumnName());
            derived.setExpression(column.getColumnAssigned().getExpression());
            derived.setTsDatatype(column.getTsDatatype());
            derived.setNetworkDataType(column.getNetworkDataType());
            derived.setLength(column.getLength());
            derived.setSizeInBytes(column.getSizeInBytes());
            derived.setScale(column.getScale());
            derived.setNullable(column.isNullable());
            return derived;
        }

        public DerivedExpressionMappedTableLookup getDerivedExpressionMappedTableLookup() {
            if (derivedExpressionMappedTableLookup == null) {
                derivedExpressionMappedTableLookup = new DerivedExpressionMappedTableLookup(targetPublisherProxy);
            }
            return derivedExpressionMappedTableLookup;
        }

        public JournalControlFieldNetworkConverter getJournalControlFieldNetworkConverter() {
            if (journalControlFieldNetworkConverter == null) {
                journalControlFieldNetworkConverter = new JournalControlFieldNetworkConverter(targetPublisherProxy.getMappingDynamicJournalIDFlat());
            }
            return journalControlFieldNetworkConverter;
        }

        /**
         * The buffered DML operation this thread reuses for each operation of the table.
         */
        public ReusableBufferedDmlOperation getReusableDmlOp() {
            if (reusableDmlOp == null) {
                reusableDmlOp = new ReusableBufferedDmlOperation(TargetMappingContext.this);
            }
            return reusableDmlOp;
        }

        /**
         * The format of the journal timestamp handed to DataStage; its time zone is set by the
         * caller.
         */
        public SimpleDateFormat getDSTimestampFormat() {
            return dsTimestampFormat;
        }

        public ByteArrayRegion getReusableByteArrayRegion() {
            return reusableByteArrayRegion;
        }

        public TimestampDataWrapper getReusableTimestampDataWrapper() {
            return reusableTimestampDataWrapper;
        }

        public Calendar getTargetTimezoneCalendar() {
            return targetTimezoneCalendar;
        }

        public Calendar getSourceTimezoneCalendar() {
            if (sourceTimezoneCalendar == null) {
                TimeZone timeZone = targetPublisherProxy.getSourceTimeZone();
                sourceTimezoneCalendar = timeZone == null ? Calendar.getInstance() : Calendar.getInstance(timeZone);
            }
            return sourceTimezoneCalendar;
        }

        public Calendar getNetworkTimezoneCalendar() {
            if (networkTimezoneCalendar == null) {
                TimeZone timeZone = targetPublisherProxy.getNetworkTimeZone();
                networkTimezoneCalendar = timeZone == null ? Calendar.getInstance() : Calendar.getInstance(timeZone);
            }
            return networkTimezoneCalendar;
        }

        public GenericData.Record getKafkaAvroKeyGenericRecord() {
            createKafkaRecords();
            return kafkaAvroKeyGenericRecord;
        }

        public void setKafkaAvroKeyGenericRecord(GenericData.Record kafkaAvroKeyGenericRecord) {
            createKafkaRecords();
            this.kafkaAvroKeyGenericRecord = kafkaAvroKeyGenericRecord;
        }

        public GenericData.Record getKafkaAvroKeyUpdateGenericRecord() {
            createKafkaRecords();
            return kafkaAvroKeyUpdateGenericRecord;
        }

        public void setKafkaAvroKeyUpdateGenericRecord(GenericData.Record kafkaAvroKeyUpdateGenericRecord) {
            createKafkaRecords();
            this.kafkaAvroKeyUpdateGenericRecord = kafkaAvroKeyUpdateGenericRecord;
        }

        public GenericData.Record getKafkaAvroValueGenericRecord() {
            createKafkaRecords();
            return kafkaAvroValueGenericRecord;
        }

        /**
         * A value record set to null (a delete passed to a Kafka user exit) stays null until a new
         * record is set.
         */
        public void setKafkaAvroValueGenericRecord(GenericData.Record kafkaAvroValueGenericRecord) {
            createKafkaRecords();
            this.kafkaAvroValueGenericRecord = kafkaAvroValueGenericRecord;
        }

        /**
         * The before image of the row in the value schema, filled only for a Kafka user exit.
         */
        public GenericData.Record getKafkaAvroUEBeforeValueGenericRecord() {
            createKafkaRecords();
            return kafkaAvroUEBeforeValueGenericRecord;
        }

        public void setKafkaAvroUEBeforeValueGenericRecord(GenericData.Record kafkaAvroUEBeforeValueGenericRecord) {
            createKafkaRecords();
            this.kafkaAvroUEBeforeValueGenericRecord = kafkaAvroUEBeforeValueGenericRecord;
        }

        /**
         * The binary Kafka operations built for the current row, queued in list order and then
         * cleared by the formatter.
         */
        public ArrayList<KafkaTargetDMLBinaryOperation> getKafkaBinaryOpArray() {
            return kafkaBinaryOpArray;
        }

        /**
         * The records of this pipeline thread are created once, at first use.
         */
        private void createKafkaRecords() {
            if (!kafkaRecordsCreated) {
                kafkaRecordsCreated = true;
                kafkaAvroKeyGenericRecord = createKafkaRecord(true);
                kafkaAvroKeyUpdateGenericRecord = createKafkaRecord(true);
                kafkaAvroValueGenericRecord = createKafkaRecord(false);
                kafkaAvroUEBeforeValueGenericRecord = createKafkaRecord(false);
            }
        }

        /**
         * Null outside a Kafka target, and for the key when the table has no key schema.
         */
        private GenericData.Record createKafkaRecord(boolean key) {
            if (!(TargetMappingContext.this instanceof KafkaTargetMappingContext)) {
                return null;
            }
            KafkaTargetMappingContext kafkaContext = (KafkaTargetMappingContext) TargetMappingContext.this;
            Schema schema = key ? kafkaContext.getAvroKeySchema() : kafkaContext.getAvroValueSchema();
            return schema == null ? null : new GenericData.Record(schema);
        }
    }

    /**
     * The network converter that reads a source column's data from the data messages, chosen by
     * its network data type and negotiated format.
     */
    private DataNetworkConverter createDataNetworkConverter(SourceColumn column) {
        EncodingScheme dataEncodingScheme = targetPublisherProxy.getReplicationSession().getDataEncodingScheme();
        ReplicationProperties replProps = targetPublisherProxy.getReplicationSession().getReplicationProperties();
        DataInterchangeFormat dif = column.getDataInterchangeFormat();
        int networkDatatype = column.getNetworkDataType();
        switch (networkDatatype) {
        case NetworkDatatype.ALTCHAR:
            return new CharDataNetworkConverter(new EncodingScheme(column.getEncodingName()), new EncodingScheme(column.getEncodingName()));
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            return new CharDataNetworkConverter(dataEncodingScheme, dataEncodingScheme);
        case NetworkDatatype.BINARY:
            return new BinaryDataNetworkConverter();
        case NetworkDatatype.BOOLEAN:
            return new BooleanDataNetworkConverter();
        case NETWORK_TYPE_CLOB:
            return new ClobDataNetworkConverter(column.getEncodingName());
        case NETWORK_TYPE_DBCLOB:
            return new ClobDataNetworkConverter(dataEncodingScheme.getEncodingName());
        case NETWORK_TYPE_BLOB:
            return new BlobDataNetworkConverter();
        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            return new DateDataNetworkConverter(dataEncodingScheme, dif);
        case NetworkDatatype.DATETIME:
            if (dif != null && replProps.isDataFormatNegotiationEnabled()) {
                return new DatetimeDataNetworkConverter(dataEncodingScheme, dif, column.getScale());
            } else if (replProps.isTimestampFixedLengthPrecisionPicos()) {
                return new DatetimeDataNetworkConverter(new Timestamp12Format(dataEncodingScheme));
            }
            return new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
        case NetworkDatatype.FLOAT:
            return new FloatDataNetworkConverter(column.getSizeInBytes());
        case NetworkDatatype.INT:
            return new IntDataNetworkConverter(column.getSizeInBytes());
        case NetworkDatatype.PACKED:
            if (dif != null && dif.getFormatId() == NetworkDatatype.DecimalDataInterchangeFormats.BINARY_DECIMAL.getFormatId()) {
                return new BinaryDecimalDataNetworkConverter(column.getLength(), column.getScale());
            }
            return new PackedDataNetworkConverter(column.getLength(), column.getScale());
        case NetworkDatatype.DECFLOAT:
            if (dif != null && dif.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId()) {
                return new TextNumberDataNetworkConverter(dataEncodingScheme);
            }
            return new DecfloatDataNetworkConverter(dif);
        case NetworkDatatype.TIME:
            return new TimeDataNetworkConverter(dataEncodingScheme, dif);
        case NetworkDatatype.ZONED:
            return new ZonedDataNetworkConverter(column.getLength(), column.getScale());
        case NetworkDatatype.DATETIMETZ:
            if (!replProps.getBooleanCapability(EngineCapability.OPTION_DATETIMETZ)) {
                return new DatetimeDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
            } else if (dif != null && replProps.isDataFormatNegotiationEnabled()) {
                return new DatetimeTZDataNetworkConverter(dataEncodingScheme, dif, column.getScale());
            }
            return new DatetimeTZDataNetworkConverter(new Timestamp9Format(dataEncodingScheme));
        default:
            throw new NecessityException("Unsupported network data type " + networkDatatype + " of column " + column.getColumnName());
        }
    }

    /**
     * The extractor that reads a target column from a result set of the target database.
     */
    private DataExtractor createDataExtractor(Column column) {
        int networkDatatype = column.getNetworkDataType();
        switch (networkDatatype) {
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            if (column.getTsDatatype().supportsSetGetBytes()) {
                return new StringDataBytesExtractor(getTargetColumnEncoding(column));
            }
            return new StringDataCharsExtractor(getTargetColumnEncoding(column));
        case NetworkDatatype.BINARY:
            return new BinaryDataExtractor();
        case NETWORK_TYPE_CLOB:
        case NETWORK_TYPE_DBCLOB:
            if (column.getTsDatatype().supportsSetGetBytes()) {
                return new LargeStringDataBytesExtractor(getTargetColumnEncoding(column));
            }
            return new LargeStringDataCharsExtractor();
        case NETWORK_TYPE_BLOB:
            return new LargeBinaryDataExtractor();
        case NetworkDatatype.BOOLEAN:
            return new BooleanDataExtractor();
        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            return new DateDataExtractor();
        case NetworkDatatype.DATETIME:
            return new TimestampDataExtractor();
        case NetworkDatatype.FLOAT:
            return column.getSizeInBytes() == 4 ? new FloatDataExtractor() : new DoubleDataExtractor();
        case NetworkDatatype.INT:
            switch (column.getSizeInBytes()) {
            case 1:
                return new ByteDataExtractor();
            case 2:
                return new ShortDataExtractor();
            case 4:
                return new IntDataExtractor();
            default:
                return new LongDataExtractor();
            }
        case NetworkDatatype.PACKED:
        case NetworkDatatype.ZONED:
            return new DecimalDataExtractor(column.getScale());
        case NetworkDatatype.DECFLOAT:
            return new TextNumericDataExtractor();
        case NetworkDatatype.TIME:
            return new TimeDataExtractor();
        case NetworkDatatype.DATETIMETZ:
            return new TimestampTZDataExtractor(column.getScale());
        default:
            throw new NecessityException("Unsupported network data type " + networkDatatype + " of column " + column.getColumnName());
        }
    }
}
