package com.galtetix.ts.i18n;

/**
 * Holds the resource keys that event messages and exception texts are looked up by. Every member
 * is a public static final CdcResourceKey built once when the class loads, so callers share one
 * instance per key. These fields are not compile-time constants, because their type is not a
 * primitive or String. Callers therefore read them at run time instead of copying the literal, and
 * changing a key string here needs only this class rebuilt.
 */
public class ResourceKey
{

  /**
   * A parameter key is named after its message key plus a parameter index. Here
   * "EventMessage_227_Parameter_2" carries the number 227 of the message it belongs to. The
   * //$NON-NLS-1$ marker tells Eclipse's externalize-strings check that the literal on that line
   * is a lookup key, not text shown to a user.
   */
  public final static CdcResourceKey EventMessage_227_Parameter_2 = new CdcResourceKey(
						"EventMessage_227_Parameter_2"); //$NON-NLS-1$
public final static CdcResourceKey EventMessage_227_Parameter_3 = new CdcResourceKey(
						"EventMessage_227_Parameter_3"); //$NON-NLS-1$
/**
 * Only the string passed to CdcResourceKey is the lookup key; the field name never reaches the
 * bundle. I_REFRESH_TABLE_DISABLED looks up "EventMessage_228". Renaming the field is therefore
 * harmless, but editing the literal changes which entry is read.
 */
public final static CdcResourceKey I_REFRESH_TABLE_DISABLED = new CdcResourceKey(
						"EventMessage_228"); //$NON-NLS-1$
	/**
	 * The field names its message I_FIXUP_REFRESH_TABLE_ENDS, but the parameter keys below name it
	 * by its number, 229. The two are linked only by that number inside the strings.
	 */
	public final static CdcResourceKey I_FIXUP_REFRESH_TABLE_ENDS = new CdcResourceKey(
						"EventMessage_229"); //$NON-NLS-1$	
	public final static CdcResourceKey EventMessage_229_Parameter_2 = new CdcResourceKey(
						"EventMessage_229_Parameter_2"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_229_Parameter_3 = new CdcResourceKey(
						"EventMessage_229_Parameter_3"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_229_Parameter_4 = new CdcResourceKey(
                                        "EventMessage_229_Parameter_4"); //$NON-NLS-1$
	public final static CdcResourceKey E_REFRESH_ORDER_BY_NO_KEY = new CdcResourceKey(
						"EventMessage_230"); //$NON-NLS-1$
	public final static CdcResourceKey E_REFRESH_ORDER_BY_GET_KEY_FAILED = new CdcResourceKey(
						"EventMessage_231"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_NOT_SUPPORTED_RULE_BASED_MAP = new CdcResourceKey(
						"EventMessage_232"); //$NON-NLS-1$
	public final static CdcResourceKey E_EVAL_ERROR = new CdcResourceKey(
						"EventMessage_233"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_233_Parameter_2 = new CdcResourceKey(
						"EventMessage_233_Parameter_2"); //$NON-NLS-1$
  /**
   * Parameter 1 is declared after parameter 2. Declaration order has no effect, because each
   * constant is built from its own literal and none refers to another.
   */
  public final static CdcResourceKey EventMessage_233_Parameter_1 = new CdcResourceKey(
                  "EventMessage_233_Parameter_1"); //$NON-NLS-1$
	
	public final static CdcResourceKey W_INVALID_DATA_FOR_UNMAPPED_COLUMN = new CdcResourceKey(
						"EventMessage_234"); //$NON-NLS-1$ 

	/**
	 * The single-line form builds the same kind of key as the split two-line form above. Line
	 * layout carries no meaning.
	 */
	public final static CdcResourceKey E_RECORD_DELETE = new CdcResourceKey("EventMessage_312"); //$NON-NLS-1$	
	public final static CdcResourceKey E_RECORD_INSERT = new CdcResourceKey("EventMessage_315"); //$NON-NLS-1$
  public final static CdcResourceKey E_RECORD_UPDATE = new CdcResourceKey("EventMessage_317"); //$NON-NLS-1$
  public final static CdcResourceKey E_DDL_APPLY = new CdcResourceKey("EventMessage_319"); //$NON-NLS-1$
  public final static CdcResourceKey E_DDL_AUDIT = new CdcResourceKey("EventMessage_320"); //$NON-NLS-1$
  public final static CdcResourceKey I_ROW_DELETED = new CdcResourceKey("EventMessage_322"); //$NON-NLS-1$             
  public final static CdcResourceKey I_ROW_INSERT_TO_UPDATE = new CdcResourceKey("EventMessage_323"); //$NON-NLS-1$
  public final static CdcResourceKey I_ROW_UPDATE_TO_INSERT = new CdcResourceKey("EventMessage_324"); //$NON-NLS-1$
  public final static CdcResourceKey E_DDL_APPLY2 = new CdcResourceKey("EventMessage_325"); //$NON-NLS-1$
	/**
	 * Message 385 has constants for parameters 0 through 5, six in all. Code that formats this
	 * message can take any of these six keys by index.
	 */
	public final static CdcResourceKey I_FIXUP_REFRESH_ENDS = new CdcResourceKey("EventMessage_385"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_0 = new CdcResourceKey("EventMessage_385_Parameter_0"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_1 = new CdcResourceKey("EventMessage_385_Parameter_1"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_2 = new CdcResourceKey("EventMessage_385_Parameter_2"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_3 = new CdcResourceKey("EventMessage_385_Parameter_3"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_385_Parameter_4 = new CdcResourceKey("EventMessage_385_Parameter_4"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_385_Parameter_5 = new CdcResourceKey("EventMessage_385_Parameter_5"); //$NON-NLS-1$
  public final static CdcResourceKey I_FIXUP_REFRESH_LOG_TABLE_CREATED = new CdcResourceKey("EventMessage_387"); //$NON-NLS-1$
  public static final CdcResourceKey W_VALUE_TRANSLATION = new CdcResourceKey("EventMessage_392"); //$NON-NLS-1$
  public final static CdcResourceKey E_SOURCE_SYSTEM_ID_IN_USE = new CdcResourceKey("EventMessage_459"); //$NON-NLS-1$
	
	public final static CdcResourceKey E_SOURCE_SYSTEM_DEST_DB_TYPE = new CdcResourceKey("EventMessage_461"); //$NON-NLS-1$
    public final static CdcResourceKey EventMessage_461_Parameter_0 = new CdcResourceKey("EventMessage_461_Parameter_0"); //$NON-NLS-1$
    /**
     * This parameter key belongs to message 620, E_COMM_ERROR, which is declared two lines further
     * down. It sits next to the 461 keys, but position in the file does not tie a parameter to a
     * message.
     */
    public final static CdcResourceKey EventMessage_620_Parameter_0 = new CdcResourceKey("EventMessage_620_Parameter_0"); //$NON-NLS-1$
	public final static CdcResourceKey E_SOURCE_SYSTEM_DEST_DB_PARAM = new CdcResourceKey("EventMessage_462"); //$NON-NLS-1$
	public final static CdcResourceKey E_COMM_ERROR = new CdcResourceKey("EventMessage_620"); //$NON-NLS-1$
	public final static CdcResourceKey E_HEART_BEAT_TIMEOUT = new CdcResourceKey("EventMessage_647"); //$NON-NLS-1$
  public final static CdcResourceKey E_STARTUP_TIMEOUT = new CdcResourceKey("EventMessage_649"); //$NON-NLS-1$
	public final static CdcResourceKey E_TSTARGET_CONFIG_ERROR = new CdcResourceKey("EventMessage_662"); //$NON-NLS-1$
	public final static CdcResourceKey E_TARGET_INCOMPATIBLE = new CdcResourceKey("EventMessage_663"); //$NON-NLS-1$ 
	public final static CdcResourceKey E_MONITOR_ERROR = new CdcResourceKey("EventMessage_1095"); //$NON-NLS-1$
	
	public final static CdcResourceKey E_AUDIT_ERROR = new CdcResourceKey("EventMessage_1340"); //$NON-NLS-1$
	
  /**
   * Only parameters 0, 1 and 3 of message 1352 have constants here. Code that asks for index 2 has
   * no field in this class to use.
   */
  public final static CdcResourceKey I_LAST_RCVED_LAST_APPLIED = new CdcResourceKey("EventMessage_1352"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_1352_Parameter_0 = new CdcResourceKey("EventMessage_1352_Parameter_0"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_1352_Parameter_1 =  new CdcResourceKey("EventMessage_1352_Parameter_1"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_1352_Parameter_3 = new CdcResourceKey("EventMessage_1352_Parameter_3"); //$NON-NLS-1$
 
  /**
   * Message 1353 has constants for parameters 0 and 3 only, the same gap pattern as 1352 above.
   */
  public final static CdcResourceKey I_LAST_RCVED = new CdcResourceKey("EventMessage_1353"); //$NON-NLS-1$ 
  public final static CdcResourceKey EventMessage_1353_Parameter_0 = new CdcResourceKey("EventMessage_1353_Parameter_0"); //$NON-NLS-1$ 
  public final static CdcResourceKey EventMessage_1353_Parameter_3 = new CdcResourceKey("EventMessage_1353_Parameter_3"); //$NON-NLS-1$ 

	public final static CdcResourceKey I_RECORDS_SENT = new CdcResourceKey("EventMessage_1437"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_START = new CdcResourceKey("EventMessage_1460"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_ENDS = new CdcResourceKey("EventMessage_1461"); //$NON-NLS-1$	
	public final static CdcResourceKey E_REFRESH_ENDS_BAD = new CdcResourceKey("EventMessage_1462"); //$NON-NLS-1$	
	/**
	 * Key numbers do not follow field order. 1435 sits between 1462 and 1463, so a key's number
	 * cannot be inferred from its neighbours.
	 */
	public final static CdcResourceKey E_REPLICATION_ENDS_BAD = new CdcResourceKey("EventMessage_1435"); //$NON-NLS-1$ 
	public final static CdcResourceKey I_MIRROR_START = new CdcResourceKey("EventMessage_1463"); //$NON-NLS-1$
	public final static CdcResourceKey I_MIRROR_ENDS = new CdcResourceKey("EventMessage_1464"); //$NON-NLS-1$
	public final static CdcResourceKey E_MIRROR_ENDS_BAD = new CdcResourceKey("EventMessage_1465"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_START = new CdcResourceKey("EventMessage_1466"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_ENDS = new CdcResourceKey("EventMessage_1467"); //$NON-NLS-1$
	public final static CdcResourceKey E_NETCHANGE_ENDS_BAD = new CdcResourceKey("EventMessage_1468"); //$NON-NLS-1$

	/**
	 * The _T fields use their own key numbers in the 1470 range, distinct from the matching fields
	 * without _T in the 1460 range. Each pair therefore resolves to two separate bundle entries.
	 */
	public final static CdcResourceKey I_REFRESH_START_T = new CdcResourceKey("EventMessage_1470"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_ENDS_T = new CdcResourceKey("EventMessage_1471"); //$NON-NLS-1$
	public final static CdcResourceKey I_MIRROR_START_T = new CdcResourceKey("EventMessage_1473"); //$NON-NLS-1$
	public final static CdcResourceKey I_MIRROR_ENDS_T = new CdcResourceKey("EventMessage_1474"); //$NON-NLS-1$
	public final static CdcResourceKey E_REPLICATION_ENDS_BAD2 = new CdcResourceKey("EventMessage_1475"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_START_T = new CdcResourceKey("EventMessage_1476"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_ENDS_T = new CdcResourceKey("EventMessage_1477"); //$NON-NLS-1$
	
	public final static CdcResourceKey I_DESCRIBE_START = new CdcResourceKey("EventMessage_1487"); //$NON-NLS-1$
	public final static CdcResourceKey I_DESCRIBE_ENDS= new CdcResourceKey("EventMessage_1488"); //$NON-NLS-1$
	public final static CdcResourceKey E_DESCRIBE_ENDS_BAD = new CdcResourceKey("EventMessage_1489"); //$NON-NLS-1$
	public final static CdcResourceKey I_DESCRIBE_MBCS_START = new CdcResourceKey("EventMessage_1490");  //$NON-NLS-1$
	public final static CdcResourceKey I_COMMS_CONTROL_START = new CdcResourceKey("EventMessage_1520"); //$NON-NLS-1$	
	public final static CdcResourceKey I_COMMS_DATA_START = new CdcResourceKey("EventMessage_1521"); //$NON-NLS-1$
	public final static CdcResourceKey E_CODEPAGE_BAD = new CdcResourceKey("EventMessage_1523"); //$NON-NLS-1$
	public final static CdcResourceKey E_CODEPAGE_BAD_SUB_UNKNOWN = new CdcResourceKey("EventMessage_1524"); //$NON-NLS-1$
	public final static CdcResourceKey E_DATA_CODEPAGE_BAD = new CdcResourceKey("EventMessage_1525"); //$NON-NLS-1$
	public final static CdcResourceKey I_SHUTDOWN_NORMAL= new CdcResourceKey("EventMessage_1528"); //$NON-NLS-1$
	public final static CdcResourceKey I_COMMS_CONTROL_T = new CdcResourceKey("EventMessage_1530"); //$NON-NLS-1$
	public final static CdcResourceKey I_COMMS_DATA_T = new CdcResourceKey("EventMessage_1531"); //$NON-NLS-1$
	public final static CdcResourceKey I_COMMS_CONTROL_SIGNON_T = new CdcResourceKey("EventMessage_1532"); //$NON-NLS-1$
	public final static CdcResourceKey I_DESCRIBE_START_T = new CdcResourceKey("EventMessage_1536"); //$NON-NLS-1$
	public final static CdcResourceKey I_DESCRIBE_END_T = new CdcResourceKey("EventMessage_1537"); //$NON-NLS-1$
	public final static CdcResourceKey I_DESCRIBE_TERMINATE = new CdcResourceKey("EventMessage_1538"); //$NON-NLS-1$
	public final static CdcResourceKey I_CODEPAGE_LOCAL = new CdcResourceKey("EventMessage_1539"); //$NON-NLS-1$
	public final static CdcResourceKey I_CODEPAGE_REMOTE = new CdcResourceKey("EventMessage_1540"); //$NON-NLS-1$
	public final static CdcResourceKey I_DATA_CODEPAGE_LOCAL = new CdcResourceKey("EventMessage_1541"); //$NON-NLS-1$
	public final static CdcResourceKey I_DATA_CODEPAGE_REMOTE = new CdcResourceKey("EventMessage_1542"); //$NON-NLS-1$
	public final static CdcResourceKey I_CODEPAGE_LOCAL_NO_SUB = new CdcResourceKey("EventMessage_1543");  //$NON-NLS-1$
	public final static CdcResourceKey I_CODEPAGE_REMOTE_NO_SUB = new CdcResourceKey("EventMessage_1544"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_STATUS_STOPPED= new CdcResourceKey("EventMessage_1545"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_STATUS_RUNNING= new CdcResourceKey("EventMessage_1546"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_STATUS_TARGET_ERROR= new CdcResourceKey("EventMessage_1547"); //$NON-NLS-1$
	public final static CdcResourceKey I_START_PERSISTENT_SUB= new CdcResourceKey("EventMessage_1548"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_SUB_IS_STOPPED= new CdcResourceKey("EventMessage_1549"); //$NON-NLS-1$
	public final static CdcResourceKey E_PERSISTENT_MONITOR_EXCEPTION= new CdcResourceKey("EventMessage_1550"); //$NON-NLS-1$
	public final static CdcResourceKey I_SHUTDOWN_WHILE_STARTING= new CdcResourceKey("EventMessage_1551"); //$NON-NLS-1$
	public final static CdcResourceKey W_SHUTDOWN_WHILE_SCHEDULED_END_TIME= new CdcResourceKey("EventMessage_1552"); //$NON-NLS-1$
	public final static CdcResourceKey W_SHUTDOWN_WHILE_SCHEDULED_END_POSITION= new CdcResourceKey("EventMessage_1553"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_LOCAL_COLUMN_ENCODING_TRANSLATION= new CdcResourceKey("EventMessage_1554"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_NO_COLUMN_ENCODING_TRANSLATION= new CdcResourceKey("EventMessage_1555"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED= new CdcResourceKey("EventMessage_1558"); //$NON-NLS-1$
	public final static CdcResourceKey I_SOURCE_REPORTED_TIMEZONE= new CdcResourceKey("EventMessage_1560"); //$NON-NLS-1$
	public final static CdcResourceKey I_TARGET_REPORTED_TIMEZONE= new CdcResourceKey("EventMessage_1561"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_UNASSIGNED_LOCAL_COLUMN_ENCODING_TRANSLATION= new CdcResourceKey("EventMessage_1562"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_UNASSIGNED_NO_COLUMN_ENCODING_TRANSLATION= new CdcResourceKey("EventMessage_1563"); //$NON-NLS-1$
	public final static CdcResourceKey I_START_SCHEDULED_END_TIME= new CdcResourceKey("EventMessage_1564"); //$NON-NLS-1$
	public final static CdcResourceKey I_START_SCHEDULED_END_POSITION= new CdcResourceKey("EventMessage_1565"); //$NON-NLS-1$
	public final static CdcResourceKey I_SHUTDOWN_SCHEDULED_END_TIME= new CdcResourceKey("EventMessage_1566"); //$NON-NLS-1$
	public final static CdcResourceKey I_SHUTDOWN_SCHEDULED_END_POSITION= new CdcResourceKey("EventMessage_1567"); //$NON-NLS-1$
	public final static CdcResourceKey I_TARGET_OPTIMIZATION_UPGRADE_SUGGESTED= new CdcResourceKey("EventMessage_1568"); //$NON-NLS-1$
	public final static CdcResourceKey I_SELECT_SPECIAL_COLUMNS_FAILED= new CdcResourceKey("EventMessage_1569"); //$NON-NLS-1$
	public final static CdcResourceKey I_SELECT_SPECIAL_COLUMNS_FAILED_NO_RETRY= new CdcResourceKey("EventMessage_1570"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_STATUS_SOURCE_ERROR= new CdcResourceKey("EventMessage_1571"); //$NON-NLS-1$
	public final static CdcResourceKey I_ORACLE_XA_TRANSACTION= new CdcResourceKey("EventMessage_1572"); //$NON-NLS-1$
	/**
	 * Keys 1573 to 1578 skip 1576. Adding a key only needs a literal that matches an existing
	 * bundle entry, not the next free number.
	 */
	public final static CdcResourceKey E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION= new CdcResourceKey("EventMessage_1573");
	public final static CdcResourceKey I_MYSQL_BINARY_LOG_START= new CdcResourceKey("EventMessage_1574");
	public final static CdcResourceKey I_MYSQL_BINARY_LOG_COMPLETE= new CdcResourceKey("EventMessage_1575");
	public final static CdcResourceKey I_MySQLLogReader_IncidentEventFound= new CdcResourceKey("EventMessage_1577");
	public final static CdcResourceKey I_MySQLLogReader_Statement_Based_Log_Events_Found= new CdcResourceKey("EventMessage_1578");
	
	/**
	 * From here on, several keys are descriptive strings instead of EventMessage numbers. The
	 * literal must still match the bundle entry exactly, including letter case. A difference in
	 * case between a field name and its literal does not affect lookup, because only the literal
	 * is used.
	 */
	public static final CdcResourceKey MySQLNotAbleToRead_Exception = new CdcResourceKey("MySQLNotAbleToRead_Exception"); 
	public static final CdcResourceKey MySQLBinaryFileHeader_Exception = new CdcResourceKey("MySQLBinaryFileHeader_Exception"); 
	public static final CdcResourceKey MySQLBinaryFileHeaderInvalidMagicBytes_Exception = new CdcResourceKey("MySQLBinaryFileHeaderInvalidMagicBytes_Exception"); 
	public static final CdcResourceKey MySQLLogReader_FileNotFound = new CdcResourceKey("MySQLLogReader_FileNotFound"); 
	public static final CdcResourceKey MySQLLogReader_DatabaseShutdown = new CdcResourceKey("MySQLLogReader_DatabaseShutdown"); 
	public static final CdcResourceKey MySQLBookmarkHandler_invalidGTID = new CdcResourceKey("MySqlBookmarkHandler_invalidGTID");
	public static final CdcResourceKey MySQLEventSize_Exception = new CdcResourceKey("MySQLEventSize_Exception");
	public static final CdcResourceKey MySQLEOF_Exception = new CdcResourceKey("MySQLEOF_Exception");
	public static final CdcResourceKey MySQLIO_Exception = new CdcResourceKey("MySQLIO_Exception");   
	/**
	 * Message 1711 has one parameter constant, index 0.
	 */
	public static final CdcResourceKey I_EVENTLOG_MSG = new CdcResourceKey("EventMessage_1711"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_1711_Parameter_0 = new CdcResourceKey(
			"EventMessage_1711_Parameter_0"); //$NON-NLS-1$  
	
	public static final CdcResourceKey I_EVENTLOG_MSG_T = new CdcResourceKey("EventMessage_1712"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_1712_Parameter_0 = new CdcResourceKey(
			"EventMessage_1711_Parameter_0"); //$NON-NLS-1$  
	public static final CdcResourceKey E_SHUTDOWN_LOCALERROR = new CdcResourceKey("EventMessage_1713"); //$NON-NLS-1$
	public static final CdcResourceKey E_TARGET_ERROR = new CdcResourceKey("EventMessage_1714"); //$NON-NLS-1$
	public static final CdcResourceKey I_TARGET_SHUTDOWN_ABORT = new CdcResourceKey("EventMessage_1715"); //$NON-NLS-1$
	public static final CdcResourceKey I_TARGET_SHUTDOWN_RECOVERABLE = new CdcResourceKey("EventMessage_1716"); //$NON-NLS-1$
	public static final CdcResourceKey I_TARGET_SHUTDOWN_NORMAL = new CdcResourceKey("EventMessage_1717"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_READER_EXCEPTION2 = new CdcResourceKey("EventMessage_2900"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_READER_EXCEPTION = new CdcResourceKey("EventMessage_2901"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE = new CdcResourceKey("EventMessage_2902"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_EXCEPTION = new CdcResourceKey("EventMessage_2903"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_CONFIG_EXCEPTION = new CdcResourceKey("EventMessage_2904"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNSUPPORTED_DATA_TYPE = new CdcResourceKey("EventMessage_2905"); //$NON-NLS-1$
	public static final CdcResourceKey I_CDC_LOG_READER_RESTART = new CdcResourceKey("EventMessage_2906"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_READER_ONLINE_REORG_NOT_SUPPORTED = new CdcResourceKey("EventMessage_2907"); //$NON-NLS-1$
	/**
	 * The 9711 to 9715 keys leave 9714 without a constant in this class.
	 */
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNEXPECTED_ERROR_FOR_TABLE = new CdcResourceKey("EventMessage_9711"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNEXPECTED_ERROR = new CdcResourceKey("EventMessage_9712"); //$NON-NLS-1$	
	public static final CdcResourceKey E_TARGET_PIPELINE_STARTUP_FAILED = new CdcResourceKey("EventMessage_9713"); //$NON-NLS-1$
	
	public final static CdcResourceKey I_TARGET_DISABLE_PARALLEL_PIPELINE = new CdcResourceKey("EventMessage_9715"); //$NON-NLS-1$
                        
	/**
	 * The Mssql and TransactionLogBackup keys, like the MySQL ones above, are named after a
	 * component and a condition rather than a message number. Each field's name and literal match
	 * exactly in this group.
	 */
	public static final CdcResourceKey Mssql2005RecordReader_SQLException = new CdcResourceKey("Mssql2005RecordReader_SQLException"); 	
	public static final CdcResourceKey Mssql2005RecordReader_CompressionNotSupported = new CdcResourceKey("Mssql2005RecordReader_CompressionNotSupported"); 
	public static final CdcResourceKey MssqlLogReader_FileNotFound = new CdcResourceKey("MssqlLogReader_FileNotFound"); 
	public static final CdcResourceKey MssqlLogReader_StartPositionisAfterLastPosition = new CdcResourceKey("MssqlLogReader_StartPositionisAfterLastPosition"); 
	public static final CdcResourceKey MssqlLogReader_onlineLogUnitIsNull = new CdcResourceKey("MssqlLogReader_onlineLogUnitIsNull"); 
	public static final CdcResourceKey MssqlLogReader_SQLException = new CdcResourceKey("MssqlLogReader_SQLException"); 
	public static final CdcResourceKey MssqlLogReader_OnlineFileNoVLFFound = new CdcResourceKey("MssqlLogReader_OnlineFileNoVLFFound"); 
	public static final CdcResourceKey MssqlLogBlocksFormat_InvalidLogBlockIdentifier = new CdcResourceKey("MssqlLogBlocksFormat_InvalidLogBlockIdentifier"); 
	public static final CdcResourceKey MssqlSfmbExtractor_InvalidNextRegion = new CdcResourceKey("MssqlSfmbExtractor_InvalidNextRegion"); 
	public static final CdcResourceKey TransactionLogBackupLogUnitExtractor_CompressedBackup = new CdcResourceKey("TransactionLogBackupLogUnitExtractor_CompressedBackup"); 
	public static final CdcResourceKey TransactionLogBackupLogUnitExtractor_UnrecognizedFileType = new CdcResourceKey("TransactionLogBackupLogUnitExtractor_UnrecognizedFileType"); 
	public static final CdcResourceKey MssqlLogParser_MissingRowOverflow = new CdcResourceKey("MssqlLogParser_MissingRowOverflow"); 
	public static final CdcResourceKey MssqlLogParser_ObsoleteRowOverflow = new CdcResourceKey("MssqlLogParser_ObsoleteRowOverflow"); 
	public static final CdcResourceKey MssqlLogParser_RowOverflowSqlException = new CdcResourceKey("MssqlLogParser_RowOverflowSqlException"); 
	public static final CdcResourceKey MssqlLogParser_ErrorParsingColumnImage = new CdcResourceKey("MssqlLogParser_ErrorParsingColumnImage"); 
	public static final CdcResourceKey MssqlLogParser_DroppedInternalColumn= new CdcResourceKey("MssqlLogParser_DroppedInternalColumn"); 
	
}
