/*
 * Declares ResourceKey, a holder of public static CdcResourceKey constants, each created by
 * passing one string literal to the CdcResourceKey constructor. Callers name a message by constant
 * instead of repeating the string. The class has no methods; its only behaviour is Java class
 * initialization, which runs every field initializer and the single static block in textual order
 * the first time any of these fields is read, so all keys are created together at once. Many
 * constants carry a string equal to their own name, while the mnemonic event constants carry
 * numbered strings such as EventMessage_228, and their parameter keys append _Parameter_N to that
 * string.
 */
package com.galtetix.ts.i18n;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance holds
 * nothing because every member is static. The fields are object references, not compile-time
 * constants, so reading any one of them forces initialization of the whole class. If the
 * CdcResourceKey constructor throws for any single entry, that first read fails with
 * ExceptionInInitializerError and every later read of any field here fails with
 * NoClassDefFoundError, so one bad entry blocks access to all keys.
 */
public class ResourceKey
{

  /**
   * Parameter keys keep the field name as their string and are formed as the message key plus
   * _Parameter_ plus an index; for message 227 the indexes declared are 2 and 3. The trailing
   * NON-NLS marker only tells the Eclipse string-externalization check that the first literal on
   * its own line is deliberately untranslated, so it must stay on the line that holds the literal
   * when a declaration is split across two lines; it has no effect at run time.
   */
  public final static CdcResourceKey EventMessage_227_Parameter_2 = new CdcResourceKey(
						"EventMessage_227_Parameter_2"); //$NON-NLS-1$
public final static CdcResourceKey EventMessage_227_Parameter_3 = new CdcResourceKey(
						"EventMessage_227_Parameter_3"); //$NON-NLS-1$
/**
 * From here, mnemonic field names carry numbered strings, so the field name and the key string are
 * independent. Renaming the field changes only the Java source, while changing the literal changes
 * the key the object carries; for example I_REFRESH_TABLE_DISABLED carries EventMessage_228, not
 * its own name.
 */
public final static CdcResourceKey I_REFRESH_TABLE_DISABLED = new CdcResourceKey(
						"EventMessage_228"); //$NON-NLS-1$
	/**
	 * The parameter keys of this message are built from its numbered string, not from the
	 * mnemonic: EventMessage_229 plus _Parameter_ plus 2 gives EventMessage_229_Parameter_2, and
	 * the three declarations that follow use indexes 2, 3 and 4.
	 */
	public final static CdcResourceKey I_FIXUP_REFRESH_TABLE_ENDS = new CdcResourceKey(
						"EventMessage_229"); //$NON-NLS-1$	
	public final static CdcResourceKey EventMessage_229_Parameter_2 = new CdcResourceKey(
						"EventMessage_229_Parameter_2"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_229_Parameter_3 = new CdcResourceKey(
						"EventMessage_229_Parameter_3"); //$NON-NLS-1$
  /**
   * This line differs from its neighbours only in indentation; Java ignores the mix of spaces and
   * tabs, so the declaration behaves like the others.
   */
  public final static CdcResourceKey EventMessage_229_Parameter_4 = new CdcResourceKey(
                                        "EventMessage_229_Parameter_4"); //$NON-NLS-1$
	/**
	 * The order-by keys take consecutive numbers 230 and 231, but numbering is not sequential
	 * across the file, so a new message number must be chosen from the resource entries rather
	 * than by adding one to a neighbour.
	 */
	public final static CdcResourceKey E_REFRESH_ORDER_BY_NO_KEY = new CdcResourceKey(
						"EventMessage_230"); //$NON-NLS-1$
	public final static CdcResourceKey E_REFRESH_ORDER_BY_GET_KEY_FAILED = new CdcResourceKey(
						"EventMessage_231"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_NOT_SUPPORTED_RULE_BASED_MAP = new CdcResourceKey(
						"EventMessage_232"); //$NON-NLS-1$
	/**
	 * The two parameter keys of message 233 are declared with index 2 before index 1. Declaration
	 * order has no effect on their values because no initializer here reads another constant; each
	 * field is an independent object.
	 */
	public final static CdcResourceKey E_EVAL_ERROR = new CdcResourceKey(
						"EventMessage_233"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_233_Parameter_2 = new CdcResourceKey(
						"EventMessage_233_Parameter_2"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_233_Parameter_1 = new CdcResourceKey(
                  "EventMessage_233_Parameter_1"); //$NON-NLS-1$
	
	/**
	 * The trailing space after the NON-NLS marker sits inside the comment and does not change the
	 * marker.
	 */
	public final static CdcResourceKey W_INVALID_DATA_FOR_UNMAPPED_COLUMN = new CdcResourceKey(
						"EventMessage_234"); //$NON-NLS-1$ 

	/**
	 * The record-operation keys use 312, 315 and 317, so the numbers are not contiguous even
	 * within one group; each mnemonic names its own fixed number.
	 */
	public final static CdcResourceKey E_RECORD_DELETE = new CdcResourceKey("EventMessage_312"); //$NON-NLS-1$	
	public final static CdcResourceKey E_RECORD_INSERT = new CdcResourceKey("EventMessage_315"); //$NON-NLS-1$
  public final static CdcResourceKey E_RECORD_UPDATE = new CdcResourceKey("EventMessage_317"); //$NON-NLS-1$
  public final static CdcResourceKey E_DDL_APPLY = new CdcResourceKey("EventMessage_319"); //$NON-NLS-1$
  public final static CdcResourceKey E_DDL_AUDIT = new CdcResourceKey("EventMessage_320"); //$NON-NLS-1$
  /**
   * The two row-conversion keys, 323 for insert-to-update and 324 for update-to-insert, are
   * distinct strings and must not be swapped: each carries its own numbered key.
   */
  public final static CdcResourceKey I_ROW_DELETED = new CdcResourceKey("EventMessage_322"); //$NON-NLS-1$             
  public final static CdcResourceKey I_ROW_INSERT_TO_UPDATE = new CdcResourceKey("EventMessage_323"); //$NON-NLS-1$
  public final static CdcResourceKey I_ROW_UPDATE_TO_INSERT = new CdcResourceKey("EventMessage_324"); //$NON-NLS-1$
  /**
   * E_DDL_APPLY2 carries EventMessage_325, a different key from E_DDL_APPLY's EventMessage_319, so
   * the suffix 2 marks a separate message and not a second copy of the same one.
   */
  public final static CdcResourceKey E_DDL_APPLY2 = new CdcResourceKey("EventMessage_325"); //$NON-NLS-1$
	/**
	 * Message 385 declares six parameter keys with indexes 0 to 5, unlike message 229 above whose
	 * parameter keys start at index 2, so the index range of each message is fixed by its own
	 * declarations and cannot be inferred from another message.
	 */
	public final static CdcResourceKey I_FIXUP_REFRESH_ENDS = new CdcResourceKey("EventMessage_385"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_0 = new CdcResourceKey("EventMessage_385_Parameter_0"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_1 = new CdcResourceKey("EventMessage_385_Parameter_1"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_2 = new CdcResourceKey("EventMessage_385_Parameter_2"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_385_Parameter_3 = new CdcResourceKey("EventMessage_385_Parameter_3"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_385_Parameter_4 = new CdcResourceKey("EventMessage_385_Parameter_4"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_385_Parameter_5 = new CdcResourceKey("EventMessage_385_Parameter_5"); //$NON-NLS-1$
  public final static CdcResourceKey I_FIXUP_REFRESH_LOG_TABLE_CREATED = new CdcResourceKey("EventMessage_387"); //$NON-NLS-1$
  /**
   * Here the modifiers read static final instead of final static; Java treats both orders the
   * same, so the declaration is equivalent to its neighbours.
   */
  public static final CdcResourceKey W_VALUE_TRANSLATION = new CdcResourceKey("EventMessage_392"); //$NON-NLS-1$
  public final static CdcResourceKey E_SOURCE_SYSTEM_ID_IN_USE = new CdcResourceKey("EventMessage_459"); //$NON-NLS-1$
	
	public final static CdcResourceKey E_SOURCE_SYSTEM_DEST_DB_TYPE = new CdcResourceKey("EventMessage_461"); //$NON-NLS-1$
    /**
     * This parameter key belongs to message 461 and is formed as EventMessage_461 plus
     * _Parameter_0.
     */
    public final static CdcResourceKey EventMessage_461_Parameter_0 = new CdcResourceKey("EventMessage_461_Parameter_0"); //$NON-NLS-1$
    /**
     * This key belongs to message 620, declared two lines below as E_COMM_ERROR; placing it before
     * that field changes nothing, since static initializers here never read one another.
     */
    public final static CdcResourceKey EventMessage_620_Parameter_0 = new CdcResourceKey("EventMessage_620_Parameter_0"); //$NON-NLS-1$
	public final static CdcResourceKey E_SOURCE_SYSTEM_DEST_DB_PARAM = new CdcResourceKey("EventMessage_462"); //$NON-NLS-1$
	public final static CdcResourceKey E_COMM_ERROR = new CdcResourceKey("EventMessage_620"); //$NON-NLS-1$
	/**
	 * The timeout, configuration and compatibility keys use 647, 649, 662 and 663, and 1095 below
	 * for E_MONITOR_ERROR, so values jump between groups.
	 */
	public final static CdcResourceKey E_HEART_BEAT_TIMEOUT = new CdcResourceKey("EventMessage_647"); //$NON-NLS-1$
  public final static CdcResourceKey E_STARTUP_TIMEOUT = new CdcResourceKey("EventMessage_649"); //$NON-NLS-1$
	public final static CdcResourceKey E_TSTARGET_CONFIG_ERROR = new CdcResourceKey("EventMessage_662"); //$NON-NLS-1$
	public final static CdcResourceKey E_TARGET_INCOMPATIBLE = new CdcResourceKey("EventMessage_663"); //$NON-NLS-1$ 
	public final static CdcResourceKey E_MONITOR_ERROR = new CdcResourceKey("EventMessage_1095"); //$NON-NLS-1$
	
	public final static CdcResourceKey E_AUDIT_ERROR = new CdcResourceKey("EventMessage_1340"); //$NON-NLS-1$
	
  /**
   * Message 1352 declares parameter keys with indexes 0, 1 and 3, and message 1353 below declares
   * indexes 0 and 3; each index is a separate field, so adding another index means declaring
   * another constant with the same naming pattern.
   */
  public final static CdcResourceKey I_LAST_RCVED_LAST_APPLIED = new CdcResourceKey("EventMessage_1352"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_1352_Parameter_0 = new CdcResourceKey("EventMessage_1352_Parameter_0"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_1352_Parameter_1 =  new CdcResourceKey("EventMessage_1352_Parameter_1"); //$NON-NLS-1$
  public final static CdcResourceKey EventMessage_1352_Parameter_3 = new CdcResourceKey("EventMessage_1352_Parameter_3"); //$NON-NLS-1$
 
  public final static CdcResourceKey I_LAST_RCVED = new CdcResourceKey("EventMessage_1353"); //$NON-NLS-1$ 
  public final static CdcResourceKey EventMessage_1353_Parameter_0 = new CdcResourceKey("EventMessage_1353_Parameter_0"); //$NON-NLS-1$ 
  public final static CdcResourceKey EventMessage_1353_Parameter_3 = new CdcResourceKey("EventMessage_1353_Parameter_3"); //$NON-NLS-1$ 

	/**
	 * The replication lifecycle keys mostly run from 1460 upward in start, ends and ends-bad
	 * triples: refresh uses 1460, 1461 and 1462, mirror uses 1463, 1464 and 1465, and net change
	 * uses 1466, 1467 and 1468.
	 */
	public final static CdcResourceKey I_RECORDS_SENT = new CdcResourceKey("EventMessage_1437"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_START = new CdcResourceKey("EventMessage_1460"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_ENDS = new CdcResourceKey("EventMessage_1461"); //$NON-NLS-1$	
	public final static CdcResourceKey E_REFRESH_ENDS_BAD = new CdcResourceKey("EventMessage_1462"); //$NON-NLS-1$	
	/**
	 * E_REPLICATION_ENDS_BAD carries 1435, a number below the surrounding 146x triples, even
	 * though it is declared among them.
	 */
	public final static CdcResourceKey E_REPLICATION_ENDS_BAD = new CdcResourceKey("EventMessage_1435"); //$NON-NLS-1$ 
	public final static CdcResourceKey I_MIRROR_START = new CdcResourceKey("EventMessage_1463"); //$NON-NLS-1$
	public final static CdcResourceKey I_MIRROR_ENDS = new CdcResourceKey("EventMessage_1464"); //$NON-NLS-1$
	public final static CdcResourceKey E_MIRROR_ENDS_BAD = new CdcResourceKey("EventMessage_1465"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_START = new CdcResourceKey("EventMessage_1466"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_ENDS = new CdcResourceKey("EventMessage_1467"); //$NON-NLS-1$
	public final static CdcResourceKey E_NETCHANGE_ENDS_BAD = new CdcResourceKey("EventMessage_1468"); //$NON-NLS-1$

	/**
	 * For refresh, mirror and net change, each _T key number is ten above the matching key
	 * declared earlier: I_REFRESH_START 1460 pairs with I_REFRESH_START_T 1470, I_MIRROR_ENDS 1464
	 * with I_MIRROR_ENDS_T 1474, and I_NETCHANGE_ENDS 1467 with I_NETCHANGE_ENDS_T 1477.
	 */
	public final static CdcResourceKey I_REFRESH_START_T = new CdcResourceKey("EventMessage_1470"); //$NON-NLS-1$
	public final static CdcResourceKey I_REFRESH_ENDS_T = new CdcResourceKey("EventMessage_1471"); //$NON-NLS-1$
	public final static CdcResourceKey I_MIRROR_START_T = new CdcResourceKey("EventMessage_1473"); //$NON-NLS-1$
	public final static CdcResourceKey I_MIRROR_ENDS_T = new CdcResourceKey("EventMessage_1474"); //$NON-NLS-1$
	/**
	 * E_REPLICATION_ENDS_BAD2 takes 1475, which falls between the mirror and net-change _T keys,
	 * although its name carries no _T suffix; it is a separate key from E_REPLICATION_ENDS_BAD at
	 * 1435.
	 */
	public final static CdcResourceKey E_REPLICATION_ENDS_BAD2 = new CdcResourceKey("EventMessage_1475"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_START_T = new CdcResourceKey("EventMessage_1476"); //$NON-NLS-1$
	public final static CdcResourceKey I_NETCHANGE_ENDS_T = new CdcResourceKey("EventMessage_1477"); //$NON-NLS-1$
	
	/**
	 * The describe keys use 1487 to 1490, and their _T counterparts further down use 1536 and
	 * 1537, so the ten-apart pairing of the refresh, mirror and net-change keys does not hold for
	 * describe.
	 */
	public final static CdcResourceKey I_DESCRIBE_START = new CdcResourceKey("EventMessage_1487"); //$NON-NLS-1$
	public final static CdcResourceKey I_DESCRIBE_ENDS= new CdcResourceKey("EventMessage_1488"); //$NON-NLS-1$
	public final static CdcResourceKey E_DESCRIBE_ENDS_BAD = new CdcResourceKey("EventMessage_1489"); //$NON-NLS-1$
	public final static CdcResourceKey I_DESCRIBE_MBCS_START = new CdcResourceKey("EventMessage_1490");  //$NON-NLS-1$
	/**
	 * The communication start keys 1520 and 1521 pair with the _T keys 1530 and 1531 below, ten
	 * apart, while the sign-on variant uses 1532.
	 */
	public final static CdcResourceKey I_COMMS_CONTROL_START = new CdcResourceKey("EventMessage_1520"); //$NON-NLS-1$	
	public final static CdcResourceKey I_COMMS_DATA_START = new CdcResourceKey("EventMessage_1521"); //$NON-NLS-1$
	/**
	 * The three bad-code-page keys use 1523, 1524 and 1525; the local and remote reporting keys
	 * further down use 1539 to 1544.
	 */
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
	/**
	 * Local and remote code-page reporting come in pairs: 1539 and 1540 for the control code page,
	 * 1541 and 1542 for the data code page, and 1543 and 1544 for the variants whose names end in
	 * NO_SUB.
	 */
	public final static CdcResourceKey I_CODEPAGE_LOCAL = new CdcResourceKey("EventMessage_1539"); //$NON-NLS-1$
	public final static CdcResourceKey I_CODEPAGE_REMOTE = new CdcResourceKey("EventMessage_1540"); //$NON-NLS-1$
	public final static CdcResourceKey I_DATA_CODEPAGE_LOCAL = new CdcResourceKey("EventMessage_1541"); //$NON-NLS-1$
	public final static CdcResourceKey I_DATA_CODEPAGE_REMOTE = new CdcResourceKey("EventMessage_1542"); //$NON-NLS-1$
	public final static CdcResourceKey I_CODEPAGE_LOCAL_NO_SUB = new CdcResourceKey("EventMessage_1543");  //$NON-NLS-1$
	public final static CdcResourceKey I_CODEPAGE_REMOTE_NO_SUB = new CdcResourceKey("EventMessage_1544"); //$NON-NLS-1$
	/**
	 * The persistent-subscription status keys use 1545 to 1549 and are separate from the
	 * source-error status key, 1571, declared further down.
	 */
	public final static CdcResourceKey I_PERSISTENT_STATUS_STOPPED= new CdcResourceKey("EventMessage_1545"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_STATUS_RUNNING= new CdcResourceKey("EventMessage_1546"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_STATUS_TARGET_ERROR= new CdcResourceKey("EventMessage_1547"); //$NON-NLS-1$
	public final static CdcResourceKey I_START_PERSISTENT_SUB= new CdcResourceKey("EventMessage_1548"); //$NON-NLS-1$
	public final static CdcResourceKey I_PERSISTENT_SUB_IS_STOPPED= new CdcResourceKey("EventMessage_1549"); //$NON-NLS-1$
	public final static CdcResourceKey E_PERSISTENT_MONITOR_EXCEPTION= new CdcResourceKey("EventMessage_1550"); //$NON-NLS-1$
	public final static CdcResourceKey I_SHUTDOWN_WHILE_STARTING= new CdcResourceKey("EventMessage_1551"); //$NON-NLS-1$
	/**
	 * The two shutdown warnings, 1552 for end time and 1553 for end position, pair with the start
	 * keys 1564 and 1565 and the shutdown keys 1566 and 1567 declared below, one key for each
	 * combination of phase and end condition.
	 */
	public final static CdcResourceKey W_SHUTDOWN_WHILE_SCHEDULED_END_TIME= new CdcResourceKey("EventMessage_1552"); //$NON-NLS-1$
	public final static CdcResourceKey W_SHUTDOWN_WHILE_SCHEDULED_END_POSITION= new CdcResourceKey("EventMessage_1553"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_LOCAL_COLUMN_ENCODING_TRANSLATION= new CdcResourceKey("EventMessage_1554"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_NO_COLUMN_ENCODING_TRANSLATION= new CdcResourceKey("EventMessage_1555"); //$NON-NLS-1$
	public final static CdcResourceKey I_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED= new CdcResourceKey("EventMessage_1558"); //$NON-NLS-1$
	/**
	 * Source and target time-zone reporting use consecutive keys 1560 and 1561.
	 */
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
	 * From here to the generic log-reader keys, the lines carry no NON-NLS marker; that marker
	 * only affects IDE string-externalization checks, so these keys are built and behave exactly
	 * like the marked ones.
	 */
	public final static CdcResourceKey E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION= new CdcResourceKey("EventMessage_1573");
	public final static CdcResourceKey I_MYSQL_BINARY_LOG_START= new CdcResourceKey("EventMessage_1574");
	public final static CdcResourceKey I_MYSQL_BINARY_LOG_COMPLETE= new CdcResourceKey("EventMessage_1575");
	/**
	 * The field names in this part mix upper and lower case, but the key strings are still the
	 * numbered forms 1577 and 1578, so the field spelling has no effect on the key.
	 */
	public final static CdcResourceKey I_MySQLLogReader_IncidentEventFound= new CdcResourceKey("EventMessage_1577");
	public final static CdcResourceKey I_MySQLLogReader_Statement_Based_Log_Events_Found= new CdcResourceKey("EventMessage_1578");
	
	/**
	 * These keys carry their own names as strings, so for each of them the field name and the key
	 * are the same text and renaming one without the other changes which string the object holds.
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
	 * Message 1711 uses one parameter key, formed as EventMessage_1711 plus _Parameter_0.
	 */
	public static final CdcResourceKey I_EVENTLOG_MSG = new CdcResourceKey("EventMessage_1711"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_1711_Parameter_0 = new CdcResourceKey(
			"EventMessage_1711_Parameter_0"); //$NON-NLS-1$  
	
	/**
	 * The _T form of the event-log message uses the next number, 1712, and not the ten-apart
	 * offset used by the replication keys.
	 */
	public static final CdcResourceKey I_EVENTLOG_MSG_T = new CdcResourceKey("EventMessage_1712"); //$NON-NLS-1$
	public final static CdcResourceKey EventMessage_1712_Parameter_0 = new CdcResourceKey(
			"EventMessage_1711_Parameter_0"); //$NON-NLS-1$  
	/**
	 * The local-error and target-shutdown keys use consecutive numbers 1713 to 1717.
	 */
	public static final CdcResourceKey E_SHUTDOWN_LOCALERROR = new CdcResourceKey("EventMessage_1713"); //$NON-NLS-1$
	public static final CdcResourceKey E_TARGET_ERROR = new CdcResourceKey("EventMessage_1714"); //$NON-NLS-1$
	public static final CdcResourceKey I_TARGET_SHUTDOWN_ABORT = new CdcResourceKey("EventMessage_1715"); //$NON-NLS-1$
	public static final CdcResourceKey I_TARGET_SHUTDOWN_RECOVERABLE = new CdcResourceKey("EventMessage_1716"); //$NON-NLS-1$
	public static final CdcResourceKey I_TARGET_SHUTDOWN_NORMAL = new CdcResourceKey("EventMessage_1717"); //$NON-NLS-1$
	/**
	 * The suffix 2 does not follow numeric order here: E_CDC_LOG_READER_EXCEPTION2 carries 2900
	 * while E_CDC_LOG_READER_EXCEPTION carries 2901.
	 */
	public static final CdcResourceKey E_CDC_LOG_READER_EXCEPTION2 = new CdcResourceKey("EventMessage_2900"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_READER_EXCEPTION = new CdcResourceKey("EventMessage_2901"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE = new CdcResourceKey("EventMessage_2902"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_EXCEPTION = new CdcResourceKey("EventMessage_2903"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_CONFIG_EXCEPTION = new CdcResourceKey("EventMessage_2904"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNSUPPORTED_DATA_TYPE = new CdcResourceKey("EventMessage_2905"); //$NON-NLS-1$
	public static final CdcResourceKey I_CDC_LOG_READER_RESTART = new CdcResourceKey("EventMessage_2906"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_READER_ONLINE_REORG_NOT_SUPPORTED = new CdcResourceKey("EventMessage_2907"); //$NON-NLS-1$
	/**
	 * The parser and pipeline keys jump to the 97xx range, 9711 to 9713, and the parallel-pipeline
	 * key below uses 9715.
	 */
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNEXPECTED_ERROR_FOR_TABLE = new CdcResourceKey("EventMessage_9711"); //$NON-NLS-1$
	public static final CdcResourceKey E_CDC_LOG_PARSER_UNEXPECTED_ERROR = new CdcResourceKey("EventMessage_9712"); //$NON-NLS-1$	
	public static final CdcResourceKey E_TARGET_PIPELINE_STARTUP_FAILED = new CdcResourceKey("EventMessage_9713"); //$NON-NLS-1$
	
	public final static CdcResourceKey I_TARGET_DISABLE_PARALLEL_PIPELINE = new CdcResourceKey("EventMessage_9715"); //$NON-NLS-1$
                        
	/**
	 * These keys carry their own names as strings, so each field name is also the exact key text;
	 * the strings are case-sensitive Java literals, and a change in letter case gives a different
	 * key.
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

  // Each constant holds a CdcResourceKey built from its own name.

    public final static CdcResourceKey OracleRedoNativeApi_FailoverArchivedLogNotFound = new CdcResourceKey("OracleRedoNativeApi_FailoverArchivedLogNotFound");
    public final static CdcResourceKey OracleRedoNativeApi_FailoverInvaildRun = new CdcResourceKey("OracleRedoNativeApi_FailoverInvaildRun");

    /**
     * Each environment-capability key is its own string; the pair
     * TsSql92Environment_SchemasAndCatalogSupported and
     * TsSql92Environment_SchemasAndCatalogNotSupported below are two independent keys, not one key
     * with a flag.
     */
    public final static CdcResourceKey TsSql92Environment_AnsiSql92EntryLevelNotSupported=new CdcResourceKey("TsSql92Environment_AnsiSql92EntryLevelNotSupported");
    public final static CdcResourceKey TsSql92Environment_AlterTableAddColumnNotSupported=new CdcResourceKey("TsSql92Environment_AlterTableAddColumnNotSupported");
    public final static CdcResourceKey TsSql92Environment_AlterTableDropColumnNotSupported=new CdcResourceKey("TsSql92Environment_AlterTableDropColumnNotSupported");
    public final static CdcResourceKey TsSql92Environment_CursorOpenAtCommitNotSupported=new CdcResourceKey("TsSql92Environment_CursorOpenAtCommitNotSupported");
    public final static CdcResourceKey TsSql92Environment_MultipleResultsetsNotSupported=new CdcResourceKey("TsSql92Environment_MultipleResultsetsNotSupported");
    public final static CdcResourceKey TsSql92Environment_MultipleTransactionsNotSupported=new CdcResourceKey("TsSql92Environment_MultipleTransactionsNotSupported");
    public final static CdcResourceKey TsSql92Environment_OpenStatementsAcrossCommitNotSupported=new CdcResourceKey("TsSql92Environment_OpenStatementsAcrossCommitNotSupported");
    public final static CdcResourceKey TsSql92Environment_OpenStatementsAcrossRollbackNotSupported=new CdcResourceKey("TsSql92Environment_OpenStatementsAcrossRollbackNotSupported");
    public final static CdcResourceKey TsSql92Environment_SchemaInDmlNotSupported=new CdcResourceKey("TsSql92Environment_SchemaInDmlNotSupported");
    public final static CdcResourceKey TsSql92Environment_SchemaInProcedureCallNotSupported=new CdcResourceKey("TsSql92Environment_SchemaInProcedureCallNotSupported");
    public final static CdcResourceKey TsSql92Environment_SchemaTableDefinitionNotSupported=new CdcResourceKey("TsSql92Environment_SchemaTableDefinitionNotSupported");
    public final static CdcResourceKey TsSql92Environment_StatementPoolingNotSupported=new CdcResourceKey("TsSql92Environment_StatementPoolingNotSupported");
    public final static CdcResourceKey TsSql92Environment_TransactionsNotSupported=new CdcResourceKey("TsSql92Environment_TransactionsNotSupported");
    public final static CdcResourceKey TsSql92Environment_StoredProceduresNotSupported=new CdcResourceKey("TsSql92Environment_StoredProceduresNotSupported");
    public final static CdcResourceKey TsSql92Environment_BatchUpdatesNotSupported=new CdcResourceKey("TsSql92Environment_BatchUpdatesNotSupported");
    public final static CdcResourceKey TsSql92Environment_SchemasAndCatalogSupported=new CdcResourceKey("TsSql92Environment_SchemasAndCatalogSupported");
    public final static CdcResourceKey TsSql92Environment_SchemasAndCatalogNotSupported=new CdcResourceKey("TsSql92Environment_SchemasAndCatalogNotSupported");

    /**
     * The JDBC driver keys cover several distinct conditions, each a separate string.
     */
    public final static CdcResourceKey TsSql92Environment_JdbcDriverNotJdbcCompliant=new CdcResourceKey("TsSql92Environment_JdbcDriverNotJdbcCompliant");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverNotJDBC4OrLater=new CdcResourceKey("TsSql92Environment_JdbcDriverNotJDBC4OrLater");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverClassNotProvided=new CdcResourceKey("TsSql92Environment_JdbcDriverClassNotProvided");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverClassNameNotSupported=new CdcResourceKey("TsSql92Environment_JdbcDriverClassNameNotSupported");
    public final static CdcResourceKey TsSql92Environment_JdbcDriverClassNameVersionNotSupported=new CdcResourceKey("TsSql92Environment_JdbcDriverClassNameVersionNotSupported");

    public final static CdcResourceKey JDBCSQL92Connection_CreateTableNotSupported=new CdcResourceKey("JDBCSQL92Connection_CreateTableNotSupported");

    /**
     * Keys for different database environments share this class and differ only by their name
     * prefix; nothing in this class groups them further, so the prefix is the only grouping a
     * caller can rely on.
     */
    public final static CdcResourceKey TsOracleRedoEnvironment_DbaTablesUnavailable=new CdcResourceKey("TsOracleRedoEnvironment_DbaTablesUnavailable");
    public final static CdcResourceKey TsOracleTriggerEnvironment_GrantSelectOnSession=new CdcResourceKey("TsOracleTriggerEnvironment_GrantSelectOnSession");
    public final static CdcResourceKey TsOracleTriggerEnvironment_GrantSelectOnMyStat=new CdcResourceKey("TsOracleTriggerEnvironment_GrantSelectOnMyStat");
    public final static CdcResourceKey TsOracleTriggerEnvironment_GrantSelectOnTransaction=new CdcResourceKey("TsOracleTriggerEnvironment_GrantSelectOnTransaction");

    public final static CdcResourceKey TsInformixEnvironment_IncorrectDbServerName=new CdcResourceKey("TsInformixEnvironment_IncorrectDbServerName");
    public final static CdcResourceKey TsInformixEnvironment_NoLogging=new CdcResourceKey("TsInformixEnvironment_NoLogging");

    public final static CdcResourceKey TsPbEnvironment_UnsupportedVersion=new CdcResourceKey("TsPbEnvironment_UnsupportedVersion");

    public final static CdcResourceKey TsSybaseEnvironment_InvalidResult=new CdcResourceKey("TsSybaseEnvironment_InvalidResult");
    public final static CdcResourceKey TsSybaseEnvironment_IncorrectSybaseVersion=new CdcResourceKey("TsSybaseEnvironment_IncorrectSybaseVersion");
    public final static CdcResourceKey TsSybaseEnvironment_FailedDetectEncoding=new CdcResourceKey("TsSybaseEnvironment_FailedDetectEncoding");
    public final static CdcResourceKey TsSybaseEnvironment_IncorrectTSBits=new CdcResourceKey("TsSybaseEnvironment_IncorrectTSBits");
    public final static CdcResourceKey TsSybaseEnvironment_NoarchiveDirectory=new CdcResourceKey("TsSybaseEnvironment_NoarchiveDirectory");
    public final static CdcResourceKey TsSybaseEnvironment_DbMissing=new CdcResourceKey("TsSybaseEnvironment_DbMissing");
    public final static CdcResourceKey TsSybaseEnvironment_TrucateLogEnabled=new CdcResourceKey("TsSybaseEnvironment_TrucateLogEnabled");
    public final static CdcResourceKey TsSybaseEnvironment_MixedDataAndLogNotSupported=new CdcResourceKey("TsSybaseEnvironment_MixedDataAndLogNotSupported");
    public final static CdcResourceKey TsSybaseEnvironment_DirectIODeviceNotSupported=new CdcResourceKey("TsSybaseEnvironment_DirectIODeviceNotSupported");
    public final static CdcResourceKey TsSybaseEnvironment_EnableFastLoad=new CdcResourceKey("TsSybaseEnvironment_EnableFastLoad");
    public final static CdcResourceKey TsSybaseEnvironment_WarningJdbcDbCharsetMismatch=new CdcResourceKey("TsSybaseEnvironment_WarningJdbcDbCharsetMismatch");

    /**
     * The lower and upper database-version keys are separate strings, one for each bound.
     */
    public final static CdcResourceKey TsTdEnvironment_NotASource=new CdcResourceKey("TsTdEnvironment_NotASource");
    public final static CdcResourceKey TsTdEnvironment_DatabaseVersionParseError=new CdcResourceKey("TsTdEnvironment_DatabaseVersionParseError");
    public final static CdcResourceKey TsTdEnvironment_JdbcDriverVersionParseError=new CdcResourceKey("TsTdEnvironment_JdbcDriverVersionParseError");
    public final static CdcResourceKey TsTdEnvironment_DBCSelectException=new CdcResourceKey("TsTdEnvironment_DBCSelectException");
    public final static CdcResourceKey TsTdEnvironment_WrongJdbcDriverVersion=new CdcResourceKey("TsTdEnvironment_WrongJdbcDriverVersion");
    public final static CdcResourceKey TsTdEnvironment_UnsupportedLowerDatabaseVersion=new CdcResourceKey("TsTdEnvironment_UnsupportedLowerDatabaseVersion");
    public final static CdcResourceKey TsTdEnvironment_UnsupportedUpperDatabaseVersion=new CdcResourceKey("TsTdEnvironment_UnsupportedUpperDatabaseVersion");
    public final static CdcResourceKey TsTdEnvironment_VersionParseError=new CdcResourceKey("TsTdEnvironment_VersionParseError");

    /**
     * The two version keys, DatabaseVersionTooOld and DatabaseVersionTooNew, are separate strings,
     * so a caller picks the message by choosing the field, not by passing a direction.
     */
    public final static CdcResourceKey TsUdbEnvironment_LogRetainNotSet=new CdcResourceKey("TsUdbEnvironment_LogRetainNotSet");
    public final static CdcResourceKey TsUdbEnvironment_FailedToDisableHistory=new CdcResourceKey("TsUdbEnvironment_FailedToDisableHistory");
    public final static CdcResourceKey TsUdbEnvironment_UDBNotInitialized=new CdcResourceKey("TsUdbEnvironment_UDBNotInitialized");
    public final static CdcResourceKey TsUdbEnvironment_UDBVersionNotSupported=new CdcResourceKey("TsUdbEnvironment_UDBVersionNotSupported");
    public final static CdcResourceKey TsUdbEnvironment_UDBRegistryNotFound=new CdcResourceKey("TsUdbEnvironment_UDBRegistryNotFound");
    public final static CdcResourceKey TsUdbEnvironment_nodes_cfg_notFound=new CdcResourceKey("TsUdbEnvironment_nodes_cfg_notFound");
    public final static CdcResourceKey TsUdbEnvironment_NoSufficientPrivilege=new CdcResourceKey("TsUdbEnvironment_NoSufficientPrivilege");
    public final static CdcResourceKey TsUdbEnvironment_DatabaseVersionTooOld=new CdcResourceKey("TsUdbEnvironment_DatabaseVersionTooOld");
    public final static CdcResourceKey TsUdbEnvironment_DatabaseVersionTooNew=new CdcResourceKey("TsUdbEnvironment_DatabaseVersionTooNew");
    public final static CdcResourceKey TsUdbEnvironment_DashdbNotEnterprise=new CdcResourceKey("TsUdbEnvironment_DashdbNotEnterprise");
    public final static CdcResourceKey TsUdbEnvironment_noLogDdlStmts=new CdcResourceKey("TsUdbEnvironment_noLogDdlStmts");

    /**
     * TsEnvironment_UnsupportedEncoding and UnsupportedEncodingException_EncodingNotSupported are
     * two different key strings; code that wants one of them must use that exact field.
     */
    public final static CdcResourceKey TsEnvironment_UnsupportedEncoding =new CdcResourceKey("TsEnvironment_UnsupportedEncoding");
    public final static CdcResourceKey UnsupportedEncodingException_EncodingNotSupported =new CdcResourceKey("UnsupportedEncodingException_EncodingNotSupported");
    public final static CdcResourceKey TimestampDataPrecisionTruncation  =new CdcResourceKey("TimestampDataPrecisionTruncation");
    public final static CdcResourceKey TsNetezzaDbEnvironment_NoResultForProductVersion  =new CdcResourceKey("TsNetezzaDbEnvironment_NoResultForProductVersion");
    public final static CdcResourceKey TSUtils_Utf8NotSupported                       = new CdcResourceKey("TSUtils_Utf8NotSupported");

    public final static CdcResourceKey TSUtils_UnsupportedTraceDateFormat = new CdcResourceKey("TSUtils_UnsupportedTraceDateFormat");


    public final static CdcResourceKey TsProperties_UnsupportedTimeStampFormat = new CdcResourceKey("TsProperties_UnsupportedTimeStampFormat");

    public final static CdcResourceKey TsProperties_InvalidEncoding = new CdcResourceKey("TsProperties_InvalidEncoding");

    public final static CdcResourceKey UtilReusableFileObj_FileIsCorrupted = new CdcResourceKey("UtilReusableFileObj_FileIsCorrupted");
    public final static CdcResourceKey UtilReusableFileObj_QuotaExceeded = new CdcResourceKey("UtilReusableFileObj_QuotaExceeded");

    /**
     * Splitting a declaration across two lines, as here, does not change it; the key is still the
     * literal on the continuation line.
     */
    public final static CdcResourceKey WindowsServiceManager_ServiceExitError = 
            new CdcResourceKey("WindowsServiceManager_ServiceExitError");
    public final static CdcResourceKey WindowsServiceManager_TimeOutError =
            new CdcResourceKey("WindowsServiceManager_TimeOutError");
    public final static CdcResourceKey InternalException_InternalError =
            new CdcResourceKey("InternalException_InternalError");
    public final static CdcResourceKey CSV_MalformedError = new CdcResourceKey("CSV_MalformedError");

    public final static CdcResourceKey FileUtils_NoSourceError =
    new CdcResourceKey("FileUtils_NoSourceError");


    public final static CdcResourceKey FormatUtils_DateStringError = new CdcResourceKey("FormatUtils_DateStringError");


    public final static CdcResourceKey FormatUtils_FormatPatternError = new CdcResourceKey("FormatUtils_FormatPatternError");

    /**
     * The key text is the field name exactly, including the trailing _33, so any resource entry
     * for it must use that full string.
     */
    public final static CdcResourceKey StringUtils_33 = new CdcResourceKey("StringUtils_33");


    public final static CdcResourceKey XmlUtils_DTDNotFound = new CdcResourceKey("XmlUtils_DTDNotFound");

    public final static CdcResourceKey XmlUtils_CommentCharError = new CdcResourceKey("XmlUtils_CommentCharError");

    /**
     * These key strings are spelled exactly as the field names, with the same prefix on each; a
     * resource entry must match that spelling letter for letter for the key to correspond.
     */
    public final static CdcResourceKey ExprAuidtor_UnknownHost = new CdcResourceKey("ExprAuidtor_UnknownHost");
    public final static CdcResourceKey ExprAuidtor_LicenseNotFound = new CdcResourceKey("ExprAuidtor_LicenseNotFound");
    public final static CdcResourceKey ExprAuidtor_InvalidAuthCode = new CdcResourceKey("ExprAuidtor_InvalidAuthCode");

    public final static CdcResourceKey ExprAuidtor_VersionIncorrect = new CdcResourceKey("ExprAuidtor_VersionIncorrect");

    public final static CdcResourceKey ExprAuidtor_LicenseExpired = new CdcResourceKey("ExprAuidtor_LicenseExpired");


    public final static CdcResourceKey ControlException_TransformCancelled=
    new CdcResourceKey("ControlException_TransformCancelled");

    public final static CdcResourceKey DB2XMLTransDef_NoSourceTable = new CdcResourceKey("DB2XMLTransDef_NoSourceTable");
    public final static CdcResourceKey DB2XMLTransDef_NoJournalControl = new CdcResourceKey("DB2XMLTransDef_NoJournalControl");

    public final static CdcResourceKey DB2XMLTransDef_FailedToImport = new CdcResourceKey("DB2XMLTransDef_FailedToImport");

    public final static CdcResourceKey DB2XMLTransDef_NoTopElement = new CdcResourceKey("DB2XMLTransDef_NoTopElement");


    /**
     * The three DBReaderDef keys carry their own names; they cover an auto-created connection, no
     * connection, and metadata that cannot be accessed.
     */
    public final static CdcResourceKey DBReaderDef_ConnectionAutoCreated=new CdcResourceKey("DBReaderDef_ConnectionAutoCreated");
    public final static CdcResourceKey DBReaderDef_NoConnection=new CdcResourceKey("DBReaderDef_NoConnection");
    public final static CdcResourceKey DBReaderDef_CantAccessMetadata=new CdcResourceKey("DBReaderDef_CantAccessMetadata");


    public final static CdcResourceKey DBStreamReader_NoJdbcConnection =
            new CdcResourceKey("DBStreamReader_NoJdbcConnection");
    /**
     * This key repeats the DBStreamReader prefix and is a different string from
     * DBStreamReader_InputParamNotFound two declarations below; both exist side by side as
     * separate keys.
     */
    public final static CdcResourceKey DBStreamReader_DBStreamReader_InputParamNotFound =
            new CdcResourceKey("DBStreamReader_DBStreamReader_InputParamNotFound");
    public final static CdcResourceKey DBStreamReader_InputParamNotFound =
            new CdcResourceKey("DBStreamReader_InputParamNotFound");
    public final static CdcResourceKey DBStreamReader_FieldNotFound =
            new CdcResourceKey("DBStreamReader_FieldNotFound");

    /**
     * Each DBStreamWriter key is a separate constant; callers choose the message by field and pass
     * nothing else through this class.
     */
    public final static CdcResourceKey DBStreamWriter_CannotCalculateUserKey=
        new CdcResourceKey("DBStreamWriter_CannotCalculateUserKey");

    public final static CdcResourceKey DBStreamWriter_IncorrectLength=
    new CdcResourceKey("DBStreamWriter_IncorrectLength");

    public final static CdcResourceKey DBStreamWriter_IncorrectPrecision=
    new CdcResourceKey("DBStreamWriter_IncorrectPrecision");

    public final static CdcResourceKey DBStreamWriter_UnknownDataType=
    new CdcResourceKey("DBStreamWriter_UnknownDataType");

    public final static CdcResourceKey DBStreamWriter_ColumnNotFound=
        new CdcResourceKey("DBStreamWriter_ColumnNotFound");

    public final static CdcResourceKey DBStreamWriter_TableNotFound=
        new CdcResourceKey("DBStreamWriter_TableNotFound");

    public final static CdcResourceKey DBStreamWriter_EmptyTable=
        new CdcResourceKey("DBStreamWriter_EmptyTable");

    /**
     * DBStreamWriter_MultipleConnectionNotAllowed and DBStreamWriter_MultipleConnectionsNotAllowed
     * further down differ only by one letter and are distinct key strings, so each caller must use
     * the field whose string it expects.
     */
    public final static CdcResourceKey DBStreamWriter_MultipleConnectionNotAllowed=
        new CdcResourceKey("DBStreamWriter_MultipleConnectionNotAllowed");

    public final static CdcResourceKey DBStreamWriter_InvalidTransactionControl=
        new CdcResourceKey("DBStreamWriter_InvalidTransactionControl");

    public final static CdcResourceKey DBStreamWriter_MultipleConnectionsNotAllowed=
        new CdcResourceKey("DBStreamWriter_MultipleConnectionsNotAllowed");

    public final static CdcResourceKey DBStreamWriter_UnknownRoot=
        new CdcResourceKey("DBStreamWriter_UnknownRoot");

    public final static CdcResourceKey DBStreamWriter_RetryErrCodeError=
    new CdcResourceKey("DBStreamWriter_RetryErrCodeError");

    /**
     * The extra space after new has no effect; the expression still constructs one key from the
     * literal on the next line.
     */
    public final static CdcResourceKey DBXUtils_ColumnNumberMismatch =
            new  CdcResourceKey("DBXUtils_ColumnNumberMismatch");
    public final static CdcResourceKey DBXUtils_ProcedureDoesNotExist =
            new CdcResourceKey("DBXUtils_ProcedureDoesNotExist");
    public final static CdcResourceKey DBXUtils_IncorrectParameter =
            new CdcResourceKey("DBXUtils_IncorrectParameter");
    public final static CdcResourceKey DBXUtils_OneParameterSupported =
            new CdcResourceKey("DBXUtils_OneParameterSupported");
    public final static CdcResourceKey DBXUtils_NumberParameterMismatch =
            new CdcResourceKey("DBXUtils_NumberParameterMismatch");
    public final static CdcResourceKey DBXUtils_IncorrectParameterPosition =
            new CdcResourceKey("DBXUtils_IncorrectParameterPosition");

    /**
     * The BaseDef keys carry their own names; BaseDef_InvalidReferrer and BaseDef_InvalidReferrer2
     * are separate strings.
     */
    public final static CdcResourceKey BaseDef_ExpressionException=
            new CdcResourceKey("BaseDef_ExpressionException");
    public final static CdcResourceKey BaseDef_InvalidPath=
            new CdcResourceKey("BaseDef_InvalidPath");
    public final static CdcResourceKey BaseDef_InvalidReference=
            new CdcResourceKey("BaseDef_InvalidReference");
    public final static CdcResourceKey BaseDef_InvalidSelfReference=
            new CdcResourceKey("BaseDef_InvalidSelfReference");
    public final static CdcResourceKey BaseDef_InvalidReferrer=
            new CdcResourceKey("BaseDef_InvalidReferrer");
    public final static CdcResourceKey BaseDef_InvalidReferrer2 =
            new CdcResourceKey("BaseDef_InvalidReferrer2");
    public final static CdcResourceKey BaseDef_InvalidConstantOutput=
            new CdcResourceKey("BaseDef_InvalidConstantOutput");

    /**
     * DocumentDef, ElementDef and TransDef keys follow the same rule: the string is the field
     * name.
     */
    public final static CdcResourceKey DocumentDef_UnknownElement =
            new CdcResourceKey("DocumentDef_UnknownElement");
    public final static CdcResourceKey ElementDef_ElementNotMatched=
            new CdcResourceKey("ElementDef_ElementNotMatched");
    public final static CdcResourceKey ElementDef_SameKeyColumnAsPrimaryKey=
                new CdcResourceKey("ElementDef_SameKeyColumnAsPrimaryKey");
    public final static CdcResourceKey TransDef_DocNotFound=
            new CdcResourceKey("TransDef_DocNotFound");

    /**
     * The two NoInstanceName keys, one with the EventLog prefix and one with the Monitor prefix,
     * are distinct strings.
     */
    public final static CdcResourceKey EventLog_NoInstanceName=
            new CdcResourceKey("EventLog_NoInstanceName");
    public final static CdcResourceKey EventLog_InstanceAlreadyRunning=
            new CdcResourceKey("EventLog_InstanceAlreadyRunning");
    public final static CdcResourceKey Monitor_NoInstanceName=
            new CdcResourceKey("Monitor_NoInstanceName");

    public final static CdcResourceKey MultipleStreamReader_FileNotFound=new CdcResourceKey("MultipleStreamReader_FileNotFound");

    public final static CdcResourceKey NestedQueryParser_AliasOnly=
            new CdcResourceKey("NestedQueryParser_AliasOnly");

    public final static CdcResourceKey PStatement_TurnOnDiagnostic=
            new CdcResourceKey("PStatement_TurnOnDiagnostic");

    /**
     * The two StatsEventsServer keys are separate strings, one for all ports in use and one for a
     * start failure.
     */
    public final static CdcResourceKey StatsEventsServer_AllPortsUsed=
            new CdcResourceKey("StatsEventsServer_AllPortsUsed");
    public final static CdcResourceKey StatsEventsServer_CantStartPb=
            new CdcResourceKey("StatsEventsServer_CantStartPb");

    /**
     * The TextStreamReader keys carry their own names; the extra indentation a few lines below
     * does not change anything.
     */
    public final static CdcResourceKey TextStreamReader_FieldMissing=new CdcResourceKey("TextStreamReader_FieldMissing");
    public final static CdcResourceKey TextStreamReader_FieldNotDefined=new CdcResourceKey("TextStreamReader_FieldNotDefined");
    public final static CdcResourceKey TextStreamReader_IncorrectEncoding=new CdcResourceKey("TextStreamReader_IncorrectEncoding");
    public final static CdcResourceKey TextStreamReader_QualifierMissing=new CdcResourceKey("TextStreamReader_QualifierMissing");
    public final static CdcResourceKey TextStreamReader_IncorrectQualifierCharacter=new CdcResourceKey("TextStreamReader_IncorrectQualifierCharacter");
        public final static CdcResourceKey TextStreamReader_RequiredElementMissing = new CdcResourceKey("TextStreamReader_RequiredElementMissing");
    public final static CdcResourceKey TextStreamReader_IncorrectStructure = new CdcResourceKey("TextStreamReader_IncorrectStructure");
    public final static CdcResourceKey TextStreamReader_UnableToGetTag = new CdcResourceKey("TextStreamReader_UnableToGetTag");


    public final static CdcResourceKey TextStreamWriter_WidthNotSet =
            new CdcResourceKey("TextStreamWriter_WidthNotSet");

  // Public static final resource keys, each built from its own name.


    public static final CdcResourceKey TsAdvancedConfiguration_ASM_ORACLEHOME;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_Browse;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_UserName;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_Password;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_ORCLPath;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPoint_Label;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Header;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Label;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_MountPoint;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_MountPointOverride;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Add;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Remove;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Test;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_NotMatch;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Missing;
    public static final CdcResourceKey TsAdvancedConfiguration_MountPointOverrides_Success;
    public static final CdcResourceKey TsAdvancedConfiguration_LogShippingMode_Title;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_Title;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePattern;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternDescription;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_TransportDestination;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded;
    public static final CdcResourceKey TsAdvancedConfiguration_PhysicalStandby_Title;
    public static final CdcResourceKey TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword;
    public static final CdcResourceKey TsAdvancedConfiguration_ValidatingAdvancedConfiguration;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_LoginInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_ASM_ORCLPathInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid;
    public static final CdcResourceKey TsAdvancedConfiguration_DataGuard_PhysicalStandby;
    public static final CdcResourceKey TsAdvancedConfiguration_MissingMountPoints;
    public static final CdcResourceKey TsAdvancedConfigurationCL_LocalMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_RemoteLogReadingMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_LogShippingMode_Manual;
    public static final CdcResourceKey TsAdvancedConfigurationCL_LogShippingMode_DataGuard;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EditConfigurationMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_NewConfigurationMode;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportId;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice;
    public static final CdcResourceKey TsAdvancedConfigurationCL_SelectDataGuardTransportId;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError;
    public static final CdcResourceKey TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable;
    public static final CdcResourceKey TsAdvancedConfigurationCL_MountPointOverridesTitle;
    public static final CdcResourceKey TsAdvancedConfigurationCL_MountPointOverridesSuccess;
    public static final CdcResourceKey TsAdvancedConfigurationCL_ListMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_AddMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_DeleteMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_TestMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_CompletedMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList;
    public static final CdcResourceKey TsAdvancedConfigurationCL_NoMountPointOverridesInInstance;
    public static final CdcResourceKey TsAdvancedConfigurationCL_ListOfMountPointOverrides;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterMountPointPath;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterMountPointOverridePath;
    public static final CdcResourceKey TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete;
    public static final CdcResourceKey TsAdvancedConfigurationCL_MountPointOverrideNotFound;
    public static final CdcResourceKey TsAdvancedConfigurationCL_ConfigurationMode;
    /**
     * The blank finals continue past the advanced-configuration group with keys from several other
     * groups; all of them are still assigned in the static block, and the rule of exactly one
     * assignment applies to each.
     */
    public static final CdcResourceKey TsConfigurationToolCl_NoJMSDestinationsInInstance;
    public static final CdcResourceKey ConfigConstants_CancelWithoutSaving;
    public static final CdcResourceKey TsConfigurationToolCl_ChangeMaxMemory;
    public static final CdcResourceKey TsConfigurationToolCl_ChangeMaxDisk;
    public static final CdcResourceKey EAConstantHelper_Error;
    public static final CdcResourceKey EAController_ErrorGetSrcEvent;
    public static final CdcResourceKey TsInstanceConfigurationDialog_HelpTextLabel;
    public static final CdcResourceKey TsJmsConnectionDialog_DestinationTypeLabel;
    public static final CdcResourceKey EAConstantHelper_Constant;
    public static final CdcResourceKey TsInstanceConfigurationDialog_HostLabel;
    public static final CdcResourceKey RemoteLogReaderListPanel_HostColumn;
    public static final CdcResourceKey RemoteLogReaderListPanel_NameColumn;
    public static final CdcResourceKey RemoteLogReaderListPanel_PortColumn;
    public static final CdcResourceKey TsInstanceConfigurationDialog_NameLabel;
    public static final CdcResourceKey TsInstanceConfigurationDialog_dbNameLabel;
    public static final CdcResourceKey TsInstanceConfigurationDialog_TNSNameLabel;
    public static final CdcResourceKey TsAdvanceInstanceConfigurationDialog_TNSNameLabel;
    public static final CdcResourceKey TsInstanceConfigurationDialog_udbInstanceLabel;
    public static final CdcResourceKey TsConfigurationToolCl_EnterJMSProviderPath;
    public static final CdcResourceKey DeleteSubscription_DeselectTable;
    public static final CdcResourceKey TsInstanceConfigurationDialog_BrowseButtonText;
    public static final CdcResourceKey TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText;
    public static final CdcResourceKey TsInstanceConfigurationDialog_UDBBrowseButtonText;
    public static final CdcResourceKey TsInstanceConfigurationDialog_AsmOraBrowseButtonText;
    public static final CdcResourceKey EAConstantHelper_Diagnostic;
    public static final CdcResourceKey TsConfigurationTool_ProblemStopped;
    public static final CdcResourceKey TsConfigurationTool_ProblemPermissions;
    public static final CdcResourceKey TsConfigurationToolCl_InvalidSelection;
    public static final CdcResourceKey CollectTSData_ErrorOpeningWindows;
    public static final CdcResourceKey TsJmsConnectionDialog_JMSServerPanel;
    public static final CdcResourceKey TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning;
    public static final CdcResourceKey EAController_NotYetConnectAS;
    public static final CdcResourceKey ConfigConstants_OracleHomeInvalid;
    public static final CdcResourceKey TsConfigurationToolCl_InstanceDeleted;
    public static final CdcResourceKey TsConfigurationToolCl_ChangeRequestDestination;
    public static final CdcResourceKey TsConfigurationToolCl_EnterJMSConnectionName;
    public static final CdcResourceKey TsImportExportConfig_PasswordDidNotMatch;
    public static final CdcResourceKey TsInstanceConfigurationDialog_LibraryInUseTitle;
    public static final CdcResourceKey TestConnection_TgtPlatform;
    public static final CdcResourceKey TsInstanceConfigurationDialog_SelectSybaseOCS;
    public static final CdcResourceKey EAController_InvalidSrcTableName;
    public static final CdcResourceKey TsConfigurationTool_ORACLEHOMEParameterName;
    public static final CdcResourceKey TsConfigurationTool_ASMORACLEHOMEParameterName;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile;
    public static final CdcResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin;
    public static final CdcResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE;

    /**
     * Runs once, when the class is initialized, at its textual position: after the field
     * initializers declared above it and before those declared below it. Because no initializer
     * here or elsewhere in the class reads another key, that order does not change any value; it
     * matters only for the compiler's definite-assignment check on the blank finals.
     */
    static 
    {
        // Each assignment passes the field's own name as the key string, matching the rule used by
        // the initialized fields elsewhere in the class.
        TsAdvancedConfiguration_ASM_ORACLEHOME = new CdcResourceKey("TsAdvancedConfiguration_ASM_ORACLEHOME");
        TsAdvancedConfiguration_ASM_Browse = new CdcResourceKey("TsAdvancedConfiguration_ASM_Browse");
        TsAdvancedConfiguration_ASM_UserName = new CdcResourceKey("TsAdvancedConfiguration_ASM_UserName");
        TsAdvancedConfiguration_ASM_Password = new CdcResourceKey("TsAdvancedConfiguration_ASM_Password");
        TsAdvancedConfiguration_ASM_ORCLPath = new CdcResourceKey("TsAdvancedConfiguration_ASM_ORCLPath");
        TsAdvancedConfiguration_MountPoint_Label = new CdcResourceKey("TsAdvancedConfiguration_MountPoint_Label");
        TsAdvancedConfiguration_MountPointOverrides_Header = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Header");
        TsAdvancedConfiguration_MountPointOverrides_Label = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Label");
        TsAdvancedConfiguration_MountPointOverrides_MountPoint = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_MountPoint");
        TsAdvancedConfiguration_MountPointOverrides_MountPointOverride = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_MountPointOverride");
        TsAdvancedConfiguration_MountPointOverrides_Add = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Add");
        TsAdvancedConfiguration_MountPointOverrides_Remove = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Remove");
        TsAdvancedConfiguration_MountPointOverrides_Test = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Test");
        TsAdvancedConfiguration_MountPointOverrides_NotMatch = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_NotMatch");
        TsAdvancedConfiguration_MountPointOverrides_Missing = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Missing");
        TsAdvancedConfiguration_MountPointOverrides_Success = new CdcResourceKey("TsAdvancedConfiguration_MountPointOverrides_Success");
        TsAdvancedConfiguration_LogShippingMode_Title = new CdcResourceKey("TsAdvancedConfiguration_LogShippingMode_Title");
        TsAdvancedConfiguration_DataGuard_Title = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_Title");
        TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle");
        TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory");
        TsAdvancedConfiguration_DataGuard_LogNamePattern = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePattern");
        TsAdvancedConfiguration_DataGuard_LogNamePatternDescription = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternDescription");
        TsAdvancedConfiguration_DataGuard_TransportDestination = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_TransportDestination");
        TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded");
        TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded");
        TsAdvancedConfiguration_PhysicalStandby_Title = new CdcResourceKey("TsAdvancedConfiguration_PhysicalStandby_Title");
        TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword = new CdcResourceKey("TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword");
        TsAdvancedConfiguration_ValidatingAdvancedConfiguration = new CdcResourceKey("TsAdvancedConfiguration_ValidatingAdvancedConfiguration");
        TsAdvancedConfiguration_ASM_LoginInvalid = new CdcResourceKey("TsAdvancedConfiguration_ASM_LoginInvalid");
        TsAdvancedConfiguration_ASM_ORCLPathInvalid = new CdcResourceKey("TsAdvancedConfiguration_ASM_ORCLPathInvalid");
        TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid");
        TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid");
        TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid");
        TsAdvancedConfiguration_DataGuard_PhysicalStandby = new CdcResourceKey("TsAdvancedConfiguration_DataGuard_PhysicalStandby");
        TsAdvancedConfiguration_MissingMountPoints = new CdcResourceKey("TsAdvancedConfiguration_MissingMountPoints");
        TsAdvancedConfigurationCL_LocalMode = new CdcResourceKey("TsAdvancedConfigurationCL_LocalMode");
        TsAdvancedConfigurationCL_RemoteLogReadingMode = new CdcResourceKey("TsAdvancedConfigurationCL_RemoteLogReadingMode");
        TsAdvancedConfigurationCL_LogShippingMode_Manual = new CdcResourceKey("TsAdvancedConfigurationCL_LogShippingMode_Manual");
        TsAdvancedConfigurationCL_LogShippingMode_DataGuard = new CdcResourceKey("TsAdvancedConfigurationCL_LogShippingMode_DataGuard");
        TsAdvancedConfigurationCL_EditConfigurationMode = new CdcResourceKey("TsAdvancedConfigurationCL_EditConfigurationMode");
        TsAdvancedConfigurationCL_NewConfigurationMode = new CdcResourceKey("TsAdvancedConfigurationCL_NewConfigurationMode");
        TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory");
        TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern");
        TsAdvancedConfigurationCL_EnterDataGuardTransportId = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportId");
        TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice");
        TsAdvancedConfigurationCL_SelectDataGuardTransportId = new CdcResourceKey("TsAdvancedConfigurationCL_SelectDataGuardTransportId");
        TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError = new CdcResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError");
        TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable = new CdcResourceKey("TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable");
        TsAdvancedConfigurationCL_MountPointOverridesTitle = new CdcResourceKey("TsAdvancedConfigurationCL_MountPointOverridesTitle");
        TsAdvancedConfigurationCL_MountPointOverridesSuccess = new CdcResourceKey("TsAdvancedConfigurationCL_MountPointOverridesSuccess");
        TsAdvancedConfigurationCL_ListMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_ListMountPointOverrides");
        TsAdvancedConfigurationCL_AddMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_AddMountPointOverrides");
        TsAdvancedConfigurationCL_DeleteMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_DeleteMountPointOverrides");
        TsAdvancedConfigurationCL_TestMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_TestMountPointOverrides");
        TsAdvancedConfigurationCL_CompletedMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_CompletedMountPointOverrides");
        TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu = new CdcResourceKey("TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu");
        TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList = new CdcResourceKey("TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList");
        TsAdvancedConfigurationCL_NoMountPointOverridesInInstance = new CdcResourceKey("TsAdvancedConfigurationCL_NoMountPointOverridesInInstance");
        TsAdvancedConfigurationCL_ListOfMountPointOverrides = new CdcResourceKey("TsAdvancedConfigurationCL_ListOfMountPointOverrides");
        TsAdvancedConfigurationCL_EnterMountPointPath = new CdcResourceKey("TsAdvancedConfigurationCL_EnterMountPointPath");
        TsAdvancedConfigurationCL_EnterMountPointOverridePath = new CdcResourceKey("TsAdvancedConfigurationCL_EnterMountPointOverridePath");
        TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete = new CdcResourceKey("TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete");
        TsAdvancedConfigurationCL_MountPointOverrideNotFound = new CdcResourceKey("TsAdvancedConfigurationCL_MountPointOverrideNotFound");
        TsAdvancedConfigurationCL_ConfigurationMode = new CdcResourceKey("TsAdvancedConfigurationCL_ConfigurationMode");
        // The assignments from here on cover the blank finals declared after the
        // advanced-configuration group, in the same order as their declarations; the compiler
        // checks each one, not their order.
        TsConfigurationToolCl_NoJMSDestinationsInInstance = new CdcResourceKey("TsConfigurationToolCl_NoJMSDestinationsInInstance");
        ConfigConstants_CancelWithoutSaving = new CdcResourceKey("ConfigConstants_CancelWithoutSaving");
        TsConfigurationToolCl_ChangeMaxMemory = new CdcResourceKey("TsConfigurationToolCl_ChangeMaxMemory");
        TsConfigurationToolCl_ChangeMaxDisk = new CdcResourceKey("TsConfigurationToolCl_ChangeMaxDisk");
        EAConstantHelper_Error = new CdcResourceKey("EAConstantHelper_Error");
        EAController_ErrorGetSrcEvent = new CdcResourceKey("EAController_ErrorGetSrcEvent");
        TsInstanceConfigurationDialog_HelpTextLabel = new CdcResourceKey("TsInstanceConfigurationDialog_HelpTextLabel");
        TsJmsConnectionDialog_DestinationTypeLabel = new CdcResourceKey("TsJmsConnectionDialog_DestinationTypeLabel");
        EAConstantHelper_Constant = new CdcResourceKey("EAConstantHelper_Constant");
        TsInstanceConfigurationDialog_HostLabel = new CdcResourceKey("TsInstanceConfigurationDialog_HostLabel");
        RemoteLogReaderListPanel_HostColumn = new CdcResourceKey("RemoteLogReaderListPanel_HostColumn");
        RemoteLogReaderListPanel_NameColumn = new CdcResourceKey("RemoteLogReaderListPanel_NameColumn");
        RemoteLogReaderListPanel_PortColumn = new CdcResourceKey("RemoteLogReaderListPanel_PortColumn");
        TsInstanceConfigurationDialog_NameLabel = new CdcResourceKey("TsInstanceConfigurationDialog_NameLabel");
        TsInstanceConfigurationDialog_dbNameLabel = new CdcResourceKey("TsInstanceConfigurationDialog_dbNameLabel");
        TsInstanceConfigurationDialog_TNSNameLabel = new CdcResourceKey("TsInstanceConfigurationDialog_TNSNameLabel");
        TsAdvanceInstanceConfigurationDialog_TNSNameLabel = new CdcResourceKey("TsAdvanceInstanceConfigurationDialog_TNSNameLabel");
        TsInstanceConfigurationDialog_udbInstanceLabel = new CdcResourceKey("TsInstanceConfigurationDialog_udbInstanceLabel");
        TsConfigurationToolCl_EnterJMSProviderPath = new CdcResourceKey("TsConfigurationToolCl_EnterJMSProviderPath");
        DeleteSubscription_DeselectTable = new CdcResourceKey("DeleteSubscription_DeselectTable");
        TsInstanceConfigurationDialog_BrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_BrowseButtonText");
        TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText");
        TsInstanceConfigurationDialog_UDBBrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_UDBBrowseButtonText");
        TsInstanceConfigurationDialog_AsmOraBrowseButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_AsmOraBrowseButtonText");
        EAConstantHelper_Diagnostic = new CdcResourceKey("EAConstantHelper_Diagnostic");
        TsConfigurationTool_ProblemStopped = new CdcResourceKey("TsConfigurationTool_ProblemStopped");
        TsConfigurationTool_ProblemPermissions = new CdcResourceKey("TsConfigurationTool_ProblemPermissions");
        TsConfigurationToolCl_InvalidSelection = new CdcResourceKey("TsConfigurationToolCl_InvalidSelection");
        CollectTSData_ErrorOpeningWindows = new CdcResourceKey("CollectTSData_ErrorOpeningWindows");
        TsJmsConnectionDialog_JMSServerPanel = new CdcResourceKey("TsJmsConnectionDialog_JMSServerPanel");
        TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning = new CdcResourceKey("TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning");
        EAController_NotYetConnectAS = new CdcResourceKey("EAController_NotYetConnectAS");
        ConfigConstants_OracleHomeInvalid = new CdcResourceKey("ConfigConstants_OracleHomeInvalid");
        TsConfigurationToolCl_InstanceDeleted = new CdcResourceKey("TsConfigurationToolCl_InstanceDeleted");
        TsConfigurationToolCl_ChangeRequestDestination = new CdcResourceKey("TsConfigurationToolCl_ChangeRequestDestination");
        TsConfigurationToolCl_EnterJMSConnectionName = new CdcResourceKey("TsConfigurationToolCl_EnterJMSConnectionName");
        TsImportExportConfig_PasswordDidNotMatch = new CdcResourceKey("TsImportExportConfig_PasswordDidNotMatch");
        TsInstanceConfigurationDialog_LibraryInUseTitle = new CdcResourceKey("TsInstanceConfigurationDialog_LibraryInUseTitle");
        TestConnection_TgtPlatform = new CdcResourceKey("TestConnection_TgtPlatform");
        TsInstanceConfigurationDialog_SelectSybaseOCS = new CdcResourceKey("TsInstanceConfigurationDialog_SelectSybaseOCS");
        EAController_InvalidSrcTableName = new CdcResourceKey("EAController_InvalidSrcTableName");
        TsConfigurationTool_ORACLEHOMEParameterName = new CdcResourceKey("TsConfigurationTool_ORACLEHOMEParameterName");
        TsConfigurationTool_ASMORACLEHOMEParameterName = new CdcResourceKey("TsConfigurationTool_ASMORACLEHOMEParameterName");
        TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile");
        TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath = new CdcResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin");
        TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE = new CdcResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE");
    }

  /**
   * Constant resource keys, each wrapping its own key name, for use in looking up
   * localized messages.
   */


    public static final CdcResourceKey TsInstanceConfigurationDialog_AdvancedButtonText = 
    	new CdcResourceKey("TsInstanceConfigurationDialog_AdvancedButtonText");
    
    /**
     * From here the constants again use inline initializers and are created after the static block
     * has run, since Java runs static initializers in textual order.
     */
    public static final CdcResourceKey TsConfigurationToolCl_CompletedJDBCConnections =
    	new CdcResourceKey("TsConfigurationToolCl_CompletedJDBCConnections");
    
    public static final CdcResourceKey TsConfigurationToolGui_InstanceRunning = 
        new CdcResourceKey("TsConfigurationToolGui_InstanceRunning");
    
    public static final CdcResourceKey TsInstanceConfig_ServiceUserUnknown = 
        new CdcResourceKey("TsInstanceConfig_ServiceUserUnknown");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterJDBCConnectionURL =
    	new CdcResourceKey("TsConfigurationToolCl_EnterJDBCConnectionURL");
    
    public static final CdcResourceKey ShowVersion_Build =
        new CdcResourceKey("ShowVersion_Build");
    
    public final static CdcResourceKey TsConfigurationToolCl_SavingChangesPleaseWait =
    	new CdcResourceKey("TsConfigurationToolCl_SavingChangesPleaseWait");
    
    public static final CdcResourceKey TsConfigurationToolCl_EnterServerPort =
    	new CdcResourceKey("TsConfigurationToolCl_EnterServerPort");
    
    public static final CdcResourceKey TsConfigurationToolCl_EnterDerbyPort =
    	new CdcResourceKey("TsConfigurationToolCl_EnterDerbyPort");
    
    public static final CdcResourceKey EAController_InvalidTgtTableName =
        new CdcResourceKey("EAController_InvalidTgtTableName");
    
    /**
     * The key text contains V52 as part of its name; it is an ordinary literal, and resource
     * entries must use exactly that text.
     */
    public static final CdcResourceKey TsInstanceConfigurationDialog_V52MetadataFoundImportDialog =
        new CdcResourceKey("TsInstanceConfigurationDialog_V52MetadataFoundImportDialog");
                                     
    
    public static final CdcResourceKey TsConfigurationToolCl_MetadataLibraryHeader =
    	new CdcResourceKey("TsConfigurationToolCl_MetadataLibraryHeader");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_RefreshLoaderTitle =
        new CdcResourceKey("TsInstanceConfigurationDialog_RefreshLoaderTitle");
    
    public static final CdcResourceKey AdvancedParamDialog_DeleteButtonText =
        new CdcResourceKey("AdvancedParamDialog_DeleteButtonText");
    
    public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata =
    	new CdcResourceKey("TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata");
    
    public static final CdcResourceKey DeleteSubscription_DeleteSubscription =
        new CdcResourceKey("DeleteSubscription_DeleteSubscription");
    
    public final static CdcResourceKey TsConfigurationToolCl_WantToTestJMSDestination =
    	new CdcResourceKey("TsConfigurationToolCl_WantToTestJMSDestination");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterNewArchiveDirectory =
    	new CdcResourceKey("TsConfigurationToolCl_EnterNewArchiveDirectory");
    
    public static final CdcResourceKey EAController_NoSubscriptionIndex =
        new CdcResourceKey("EAController_NoSubscriptionIndex");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SybaseOCSLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_SybaseOCSLabel");

    public static final CdcResourceKey TsEnvironmentVariablesDialog_EnvironmentVariablesTitle = 
        new CdcResourceKey("TsEnvironmentVariablesDialog_EnvironmentVariablesTitle");
    
    public static final CdcResourceKey BaseException_Nested =
        new CdcResourceKey("BaseException_Nested");
    
    public static final CdcResourceKey EAController_DescError =
        new CdcResourceKey("EAController_DescError");
    
    public final static CdcResourceKey TsConfigurationToolCl_DestinationNotFound =
    	new CdcResourceKey("TsConfigurationToolCl_DestinationNotFound");
    
    public static final CdcResourceKey ShowVersion_NumberOfCpu =
        new CdcResourceKey("ShowVersion_NumberOfCpu");
    
    public static final CdcResourceKey NativeCommand_CommandToInvoke =
        new CdcResourceKey("NativeCommand_CommandToInvoke");
    
    public static final CdcResourceKey EAController_ErrorAddTable =
        new CdcResourceKey("EAController_ErrorAddTable");
    
    /**
     * The max-memory input keys are split into a general invalid-input key and a memory-specific
     * one, and the parse-error key below has its own prefix, so there are three distinct strings.
     */
    public final static CdcResourceKey TsConfigurationToolCl_InvalidInputError = 
        new CdcResourceKey("TsConfigurationToolCl_InvalidInputError");
    
    public final static CdcResourceKey TsConfigurationToolCl_InvalidInputErrorForMaxMemory =
        new CdcResourceKey("TsConfigurationToolCl_InvalidInputErrorForMaxMemory");
    
    public final static CdcResourceKey TsInstanceConfig_InstanceMaxMemoryParseError = 
        new CdcResourceKey("TsInstanceConfig_InstanceMaxMemoryParseError");
    
    public static final CdcResourceKey MarkPosition_SetReplMode =
        new CdcResourceKey("MarkPosition_SetReplMode");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SelectTeradataDriverTitle =
        new CdcResourceKey("TsInstanceConfigurationDialog_SelectTeradataDriverTitle");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SelectNetezzaDriverTitle =
        new CdcResourceKey("TsInstanceConfigurationDialog_SelectNetezzaDriverTitle");
    
    public static final CdcResourceKey TsJdbcSelectDialog_ClassesHeaderText =
        new CdcResourceKey("TsJdbcSelectDialog_ClassesHeaderText");
    
    public static final CdcResourceKey TsConfigurationToolGui_InternalErrorMessageDialog =
        new CdcResourceKey("TsConfigurationToolGui_InternalErrorMessageDialog");
    
    /**
     * Keys declared with public final static and with public static final are identical in
     * behaviour; both orders appear throughout this part.
     */
    public static final CdcResourceKey ConfigConstants_UpgradeInstance = 
        new CdcResourceKey("ConfigConstants_UpgradeInstance");
    
    public final static CdcResourceKey ConfigConstants_ConfirmDsJobPath = 
    	new CdcResourceKey("ConfigConstants_ConfirmDsJobPath");
    
    public final static CdcResourceKey TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait = 
    	new CdcResourceKey("TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries =
    	new CdcResourceKey("TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries");
    
    public static final CdcResourceKey StopMirror_BindSubscription =
        new CdcResourceKey("StopMirror_BindSubscription");
    
    public final static CdcResourceKey CollectTSData_ErrorCopyingWindows =
    	new CdcResourceKey("CollectTSData_ErrorCopyingWindows");
    
    public static final CdcResourceKey TsJdbcSelectDialog_SelectDriverTitle =
        new CdcResourceKey("TsJdbcSelectDialog_SelectDriverTitle");
    
    public static final CdcResourceKey TsImportExportConfig_OperationException = 
        new CdcResourceKey("TsImportExportConfig_OperationException");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_RetypeAuthenticationPassword =
        new CdcResourceKey("TsInstanceConfigurationDialog_RetypeAuthenticationPassword");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SpecifyAuthenticationPassword = 
        new CdcResourceKey("TsInstanceConfigurationDialog_SpecifyAuthenticationPassword");
    
    public final static CdcResourceKey TsInstanceConfiguration_FailedToRollBackChanges =
    	new CdcResourceKey("TsInstanceConfiguration_FailedToRollBackChanges");
    
    public final static CdcResourceKey TsConfigurationToolCl_StartingInstance =
    	new CdcResourceKey("TsConfigurationToolCl_StartingInstance");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_SybaseDirectoryLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_SybaseDirectoryLabel");
    
    public final static CdcResourceKey TsConfigurationToolCl_InstanceCreated =
    	new CdcResourceKey("TsConfigurationToolCl_InstanceCreated");
    
    public static final CdcResourceKey ConfigConstants_TSNewInstance = 
        new CdcResourceKey("ConfigConstants_TSNewInstance");
    
    public static final CdcResourceKey ShowVersion_Product = 
        new CdcResourceKey("ShowVersion_Product");
    
    public static final CdcResourceKey TsConfigurationToolGui_InstancesLabel =  
        new CdcResourceKey("TsConfigurationToolGui_InstancesLabel");
    
    public static final CdcResourceKey EAController_ErrorSetSQL =
        new CdcResourceKey("EAController_ErrorSetSQL");
    
    public static final CdcResourceKey AgentType_InvalidAgentType =
        new CdcResourceKey("AgentType_InvalidAgentType");
    
    public static final CdcResourceKey EACommand_InvalidParameter =
        new CdcResourceKey("EACommand_InvalidParameter");
    
    public static final CdcResourceKey TsConfigurationToolGui_ConsolidatingInstancesDialog =
        new CdcResourceKey("TsConfigurationToolGui_ConsolidatingInstancesDialog");
    
    public final static CdcResourceKey TsConfigurationToolCl_JMSConnectionsColonTitle =
    	new CdcResourceKey("TsConfigurationToolCl_JMSConnectionsColonTitle");
    
    public final static CdcResourceKey TsConfigurationToolCl_SaveChangesAndReturn =
    	new CdcResourceKey("TsConfigurationToolCl_SaveChangesAndReturn");
    
    public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata =
    	new CdcResourceKey("TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata");
    
    /**
     * The Netezza variants, here and for the schema-contains-metadata keys below, are separate
     * keys from the general ones, so the caller chooses by field.
     */
    public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza =
    	new CdcResourceKey("TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza");
    
    public final static CdcResourceKey EAController_Zero =
    	new CdcResourceKey("EAController_Zero");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterJDBCDriverName =
    	new CdcResourceKey("TsConfigurationToolCl_EnterJDBCDriverName");
    
    public static final CdcResourceKey TsConfigurationToolGui_ServerPortColumn =
        new CdcResourceKey("TsConfigurationToolGui_ServerPortColumn");
    
    public final static CdcResourceKey TsConfigurationToolCl_SchemaAlreadyContainsMetadata =
        new CdcResourceKey("TsConfigurationToolCl_SchemaAlreadyContainsMetadata");
    
    public final static CdcResourceKey TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza =
        new CdcResourceKey("TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza");
   
    /**
     * The instance-configuration keys here, such as the not-unique name and the
     * cannot-delete-directory keys, each carry their own names.
     */
    public static final CdcResourceKey TsInstanceConfig_InstanceNameNotUnique = 
        new CdcResourceKey("TsInstanceConfig_InstanceNameNotUnique");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_MetadataSchemaLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_MetadataSchemaLabel");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel = 
        new CdcResourceKey("TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_MetadataSchemaLabelForTD = 
        new CdcResourceKey("TsInstanceConfigurationDialog_MetadataSchemaLabelForTD");
    
    public static final CdcResourceKey TsEnvironmentVariablesDialog_OkayButtonText = 
        new CdcResourceKey("TsEnvironmentVariablesDialog_OkayButtonText");
    
    public final static CdcResourceKey TsConfigurationToolCl_InstanceStarted =
    	new CdcResourceKey("TsConfigurationToolCl_InstanceStarted");
    
    public static final CdcResourceKey TsInstanceConfig_CannotDeleteInstanceDirectory = 
        new CdcResourceKey("TsInstanceConfig_CannotDeleteInstanceDirectory");
    
    public static final CdcResourceKey TsInstanceConfig_CannotModifyLockFile = 
        new CdcResourceKey("TsInstanceConfig_CannotModifyLockFile");
    
    public static final CdcResourceKey TsTrace_FilePermissions = 
        new CdcResourceKey("TsTrace_FilePermissions");
    
    public static final CdcResourceKey TsInstanceConfig_CannotChangePortWhileRunning = 
        new CdcResourceKey("TsInstanceConfig_CannotChangePortWhileRunning");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_EditRunningInstance = 
        new CdcResourceKey("TsInstanceConfigurationDialog_EditRunningInstance");
    
    public static final CdcResourceKey EAConstantHelper_Null =
        new CdcResourceKey("EAConstantHelper_Null");
    
    public static final CdcResourceKey DeleteSubscription_DeleteSubscriptionSuccess =
        new CdcResourceKey("DeleteSubscription_DeleteSubscriptionSuccess");
    
    public static final CdcResourceKey TsConfigurationToolGui_InvalidTSDirectory =
        new CdcResourceKey("TsConfigurationToolGui_InvalidTSDirectory");
    
    public static final CdcResourceKey ConfigConstants_TSConfigTool = 
        new CdcResourceKey("ConfigConstants_TSConfigTool");
    
    public final static CdcResourceKey TsConfigurationToolCl_JMSDestinationsTitle =
        new CdcResourceKey("TsConfigurationToolCl_JMSDestinationsTitle");
    
    public static final CdcResourceKey TsJmsDestinationDialog_OkayButtonText = 
        new CdcResourceKey("TsJmsDestinationDialog_OkayButtonText");
    
    public static final CdcResourceKey TsConfigurationToolCl_TSNameOrDescriptionInvalid =
        new CdcResourceKey("TsConfigurationToolCl_TSNameOrDescriptionInvalid");
    
    public static final CdcResourceKey TsJmsConnectionDialog_JMSServerConnectionTitle =
        new CdcResourceKey("TsJmsConnectionDialog_JMSServerConnectionTitle");
    
    public static final CdcResourceKey EAController_ErrorSelectColEncodingInTable =
        new CdcResourceKey("EAController_ErrorSelectColEncodingInTable");
    
    public static final CdcResourceKey TsImportExportConfig_ReEnterWindowsUserPassword = 
        new CdcResourceKey("TsImportExportConfig_ReEnterWindowsUserPassword");
    
    public static final CdcResourceKey CreateDsSubscription_CreateSubscription =
        new CdcResourceKey("CreateDsSubscription_CreateSubscription");
    
    public final static CdcResourceKey TsConfigurationToolCl_EnterOtherJarPath =
        new CdcResourceKey("TsConfigurationToolCl_EnterOtherJarPath");
    
    public static final CdcResourceKey EAController_CouldNotFindPubPath =
        new CdcResourceKey("EAController_CouldNotFindPubPath");
    
    public final static CdcResourceKey CollectTSData_Initializing =
        new CdcResourceKey("CollectTSData_Initializing");
    
    public static final CdcResourceKey EAController_ErrorDeleteTable =
        new CdcResourceKey("EAController_ErrorDeleteTable");
    
    public static final CdcResourceKey TsInstanceConfigurationDialog_RootNodeText =
        new CdcResourceKey("TsInstanceConfigurationDialog_RootNodeText");
    
    public static final CdcResourceKey EAController_TableNotFound =
        new CdcResourceKey("EAController_TableNotFound");
    
    public static final CdcResourceKey TsJmsConnectionDialog_PasswordAndConfirmDontMatch =
        new CdcResourceKey("TsJmsConnectionDialog_PasswordAndConfirmDontMatch");
    
    public static final CdcResourceKey ConfigConstants_TSServiceProblemReason = 
        new CdcResourceKey("ConfigConstants_TSServiceProblemReason");
    
    public static final CdcResourceKey TsAs400_AllowFalseThread =
        new CdcResourceKey("TsAs400_AllowFalseThread");
    
    public static final CdcResourceKey TsConfigurationToolCl_CannotCreateChanges =
        new CdcResourceKey("TsConfigurationToolCl_CannotCreateChanges");
    
    public static final CdcResourceKey CreateDsSubscription_SpecConnection =
        new CdcResourceKey("CreateDsSubscription_SpecConnection");
    
    public static final CdcResourceKey EAConstantHelper_NoChange =
        new CdcResourceKey("EAConstantHelper_NoChange");
    
    public static final CdcResourceKey ConfigConstants_ProblemDetected = 
        new CdcResourceKey("ConfigConstants_ProblemDetected");
    
    public static final CdcResourceKey ConfigConstants_RecoveryOfInstanceFailedGoBack = 
        new CdcResourceKey("ConfigConstants_RecoveryOfInstanceFailedGoBack");
    
    public final static CdcResourceKey TsConfigurationToolCl_ConfigureJDBCConnections =
    	new CdcResourceKey("TsConfigurationToolCl_ConfigureJDBCConnections");

    // Resources for agent commands
    public final static CdcResourceKey Agentmsgresources_display_reset_scn_help =
        new CdcResourceKey("Agentmsgresources_display_reset_scn_help");
    /**
     * The reset-scn help keys start with Agentmsgresources in mixed case; the key text must match
     * exactly since Java strings are case-sensitive.
     */
    public final static CdcResourceKey Agentmsgresources_set_reset_scn_help =
        new CdcResourceKey("Agentmsgresources_set_reset_scn_help");
    

    /**
     * One _Header key per command, each carrying its own name.
     */
    public final static CdcResourceKey AnalyzeSybaseLog_Header =
        new CdcResourceKey("AnalyzeSybaseLog_Header");
    public final static CdcResourceKey ClearLog_Header =
        new CdcResourceKey("ClearLog_Header");
    public final static CdcResourceKey TsConfigTool_Header =
        new CdcResourceKey("TsConfigTool_Header");
    public final static CdcResourceKey BackupMetadata_Header =
        new CdcResourceKey("BackupMetadata_Header");
    public final static CdcResourceKey ClearStagingStore_Header =
        new CdcResourceKey("ClearStagingStore_Header");
    public final static CdcResourceKey CollectSupportInfo_Header =
        new CdcResourceKey("CollectSupportInfo_Header");
    public final static CdcResourceKey CreateClusterService_Header =
        new CdcResourceKey("CreateClusterService_Header");
    public final static CdcResourceKey DecodeTrace_Header =
        new CdcResourceKey("DecodeTrace_Header");
    public final static CdcResourceKey Describe_Header =
        new CdcResourceKey("Describe_Header");
    public final static CdcResourceKey ChangeTableState_Header =
        new CdcResourceKey("ChangeTableState_Header");
    public final static CdcResourceKey DisableContinuousCapture_Header =
        new CdcResourceKey("DisableContinuousCapture_Header");
    public final static CdcResourceKey DumpThreads_Header =
        new CdcResourceKey("DumpThreads_Header");
    public final static CdcResourceKey EnableContinuousCapture_Header =
        new CdcResourceKey("EnableContinuousCapture_Header");
    public final static CdcResourceKey EndReplication_Header =
        new CdcResourceKey("EndReplication_Header");
    public final static CdcResourceKey FlagForRefresh_Header =
        new CdcResourceKey("FlagForRefresh_Header");
    public final static CdcResourceKey FlushArchiveHistory_Header =
        new CdcResourceKey("FlushArchiveHistory_Header");
    public final static CdcResourceKey GetSingleScrapeStatus_Header =
        new CdcResourceKey("GetSingleScrapeStatus_Header");
    public final static CdcResourceKey GetSubscriptionStatus_Header =
        new CdcResourceKey("GetSubscriptionStatus_Header");
    public final static CdcResourceKey MarkTableCapturePoint_Header =
        new CdcResourceKey("MarkTableCapturePoint_Header");
    public final static CdcResourceKey Park_Header =
        new CdcResourceKey("Park_Header");
    public final static CdcResourceKey ReAddTable_Header =
        new CdcResourceKey("ReAddTable_Header");
    public final static CdcResourceKey MarkExternalUnloadEnd_Header =
        new CdcResourceKey("MarkExternalUnloadEnd_Header");
    public final static CdcResourceKey MarkExternalUnloadStart_Header =
        new CdcResourceKey("MarkExternalUnloadStart_Header");
    public final static CdcResourceKey ReAssign_Header =
        new CdcResourceKey("ReAssign_Header");
    public final static CdcResourceKey ReduceSupplementalLogging_Header =
        new CdcResourceKey("ReduceSupplementalLogging_Header");
    public final static CdcResourceKey Refresh_Header =
        new CdcResourceKey("Refresh_Header");
    public final static CdcResourceKey RetrieveLogDependency_Header =
        new CdcResourceKey("RetrieveLogDependency_Header");
    public final static CdcResourceKey SetAccessServerParam_Header =
        new CdcResourceKey("SetAccessServerParam_Header");
    public final static CdcResourceKey SetBookmark_Header =
        new CdcResourceKey("SetBookmark_Header");
    public final static CdcResourceKey SetProperty_Header =
        new CdcResourceKey("SetProperty_Header");
    public final static CdcResourceKey SetReplicationMethod_Header =
        new CdcResourceKey("SetReplicationMethod_Header");
    public final static CdcResourceKey ShowEvent_Header =
        new CdcResourceKey("ShowEvent_Header");
    public final static CdcResourceKey ShowSupplementalLoggingDependency_Header =
        new CdcResourceKey("ShowSupplementalLoggingDependency_Header");
    public final static CdcResourceKey ShowVersion_Header =
        new CdcResourceKey("ShowVersion_Header");
    public final static CdcResourceKey ShutDown_Header =
        new CdcResourceKey("ShutDown_Header");
    public final static CdcResourceKey StartMirror_Header =
        new CdcResourceKey("StartMirror_Header");
    public final static CdcResourceKey StartPBCommander_Header =
        new CdcResourceKey("StartPBCommander_Header");
    public final static CdcResourceKey StartPBConsole_Header =
        new CdcResourceKey("StartPBConsole_Header");
    public final static CdcResourceKey StartUp_Header =
        new CdcResourceKey("StartUp_Header");
    public final static CdcResourceKey Terminate_Header =
        new CdcResourceKey("Terminate_Header");
    public final static CdcResourceKey ExportConfig_Header =
        new CdcResourceKey("ExportConfig_Header");
    public final static CdcResourceKey ImportConfig_Header =
        new CdcResourceKey("ImportConfig_Header");
    public final static CdcResourceKey WriteStagingStoreToDisc_Header =
        new CdcResourceKey("WriteStagingStoreToDisc_Header");
    public final static CdcResourceKey FailoverRecovery_Header =
        new CdcResourceKey("FailoverRecovery_Header");
    public final static CdcResourceKey WaitForLogPosition_Header =
        new CdcResourceKey("WaitForLogPosition_Header");
    
    /**
     * The description keys use lower-case command spellings, such as dmfailoverrecovery, followed
     * by _Description; a different capitalization would be a different string.
     */
    public final static CdcResourceKey dmfailoverrecovery_Description =
        new CdcResourceKey("dmfailoverrecovery_Description");
    public final static CdcResourceKey dmanalyzesybaselog_Description =
        new CdcResourceKey("dmanalyzesybaselog_Description");


	/**
	 * The extra tab after the type name is whitespace only and does not affect the declaration.
	 */
	public final static CdcResourceKey 	dmstartmirror_Description = new CdcResourceKey("dmstartmirror_Description");
	public final static CdcResourceKey 	dmbackupmd_Description = new CdcResourceKey("dmbackupmd_Description");
	public final static CdcResourceKey 	dmclearstagingstore_Description = new CdcResourceKey("dmclearstagingstore_Description");
	public final static CdcResourceKey 	dmclearlog_Description = new CdcResourceKey("dmclearlog_Description");
	public final static CdcResourceKey 	dmrunrepairsql_Description = new CdcResourceKey("dmrunrepairsql_Description");
	public final static CdcResourceKey 	dmdescribe_Description = new CdcResourceKey("dmdescribe_Description");
	public final static CdcResourceKey 	dmchangetablestate_Description = new CdcResourceKey("dmchangetablestate_Description");
	public final static CdcResourceKey 	dmendreplication_Description = new CdcResourceKey("dmendreplication_Description");
	public final static CdcResourceKey 	dmgetsubscriptionstatus_Description = new CdcResourceKey("dmgetsubscriptionstatus_Description");
	public final static CdcResourceKey 	dmreaddtable_Description = new CdcResourceKey("dmreaddtable_Description");
	public final static CdcResourceKey 	dmreassigntable_Description = new CdcResourceKey("dmreassigntable_Description");
	public final static CdcResourceKey 	dmrefresh_Description = new CdcResourceKey("dmrefresh_Description");
	public final static CdcResourceKey 	dmsetbookmark_Description = new CdcResourceKey("dmsetbookmark_Description");
	public final static CdcResourceKey 	dmmarktablecapturepoint_Description = new CdcResourceKey("dmmarktablecapturepoint_Description");
	public final static CdcResourceKey 	dmsetreplicationmethod_Description = new CdcResourceKey("dmsetreplicationmethod_Description");
	public final static CdcResourceKey 	dmshowbookmark_Description = new CdcResourceKey("dmshowbookmark_Description");
	public final static CdcResourceKey 	dmsupplementallogevallist_Description = new CdcResourceKey("dmsupplementallogevallist_Description");
	public final static CdcResourceKey 	dmviewrepairsql_Description = new CdcResourceKey("dmviewrepairsql_Description");
	public final static CdcResourceKey 	dmdecodebookmark_Description = new CdcResourceKey("dmdecodebookmark_Description");
	public final static CdcResourceKey 	dmshowversion_Description = new CdcResourceKey("dmshowversion_Description");
	public final static CdcResourceKey 	dmshutdown_Description = new CdcResourceKey("dmshutdown_Description");
	/**
	 * The key text carries 32 as part of the command name; only its string content matters here.
	 */
	public final static CdcResourceKey 	dmts32_Description = new CdcResourceKey("dmts32_Description");
	public final static CdcResourceKey 	dmsetaccessserverparams_Description = new CdcResourceKey("dmsetaccessserverparams_Description");
	public final static CdcResourceKey 	dmshowevents_Description = new CdcResourceKey("dmshowevents_Description");
	public final static CdcResourceKey 	dmshowlogdependency_Description = new CdcResourceKey("dmshowlogdependency_Description");
	public final static CdcResourceKey 	dmretrievelogdependency_Description = new CdcResourceKey("dmretrievelogdependency_Description");
	public final static CdcResourceKey 	dmmdcommander_Description = new CdcResourceKey("dmmdcommander_Description");
	public final static CdcResourceKey 	dmmdconsole_Description = new CdcResourceKey("dmmdconsole_Description");
	public final static CdcResourceKey 	dmflagforrefresh_Description = new CdcResourceKey("dmflagforrefresh_Description");
	public final static CdcResourceKey 	dmpark_Description = new CdcResourceKey("dmpark_Description");
	public final static CdcResourceKey 	dmexportconfiguration_Description = new CdcResourceKey("dmexportconfiguration_Description");
	public final static CdcResourceKey 	dmimportconfiguration_Description = new CdcResourceKey("dmimportconfiguration_Description");
	public final static CdcResourceKey 	dmset_Description = new CdcResourceKey("dmset_Description");
	public final static CdcResourceKey 	dmconfigurets_Description = new CdcResourceKey("dmconfigurets_Description");
	public final static CdcResourceKey 	dmterminate_Description = new CdcResourceKey("dmterminate_Description");
	public final static CdcResourceKey 	dmsupportinfo_Description = new CdcResourceKey("dmsupportinfo_Description");
	public final static CdcResourceKey 	dmenablecontinuouscapture_Description = new CdcResourceKey("dmenablecontinuouscapture_Description");
	public final static CdcResourceKey 	dmdisablecontinuouscapture_Description = new CdcResourceKey("dmdisablecontinuouscapture_Description");
	public final static CdcResourceKey 	dmflusharchivehistory_Description = new CdcResourceKey("dmflusharchivehistory_Description");
	public final static CdcResourceKey 	dmgetstagingstorestatus_Description = new CdcResourceKey("dmgetstagingstorestatus_Description");
	public final static CdcResourceKey 	dmgetsinglescrapestatus_Description = new CdcResourceKey("dmgetsinglescrapestatus_Description");
	public final static CdcResourceKey 	dmarchivelogavailable_Description = new CdcResourceKey("dmarchivelogavailable_Description");
	public final static CdcResourceKey 	dmplaytraces_Description = new CdcResourceKey("dmplaytraces_Description");
	public final static CdcResourceKey 	dmarchivelogremoved_Description = new CdcResourceKey("dmarchivelogremoved_Description");
	public final static CdcResourceKey 	dmcreateclusterservice_Description = new CdcResourceKey("dmcreateclusterservice_Description");
	public final static CdcResourceKey 	dmshowsupplementalloggingdependency_Description = new CdcResourceKey("dmshowsupplementalloggingdependency_Description");
	public final static CdcResourceKey 	dmreducesupplementalloggingdependency_Description = new CdcResourceKey("dmreducesupplementalloggingdependency_Description");
	public final static CdcResourceKey 	dmwritestagingstoretodisk_Description = new CdcResourceKey("dmwritestagingstoretodisk_Description");
	public final static CdcResourceKey 	dmdecodetrace_Description = new CdcResourceKey("dmdecodetrace_Description");
	public final static CdcResourceKey 	dmmarkexternalunloadstart_Description = new CdcResourceKey("dmmarkexternalunloadstart_Description");
	public final static CdcResourceKey 	dmmarkexternalunloadend_Description = new CdcResourceKey("dmmarkexternalunloadend_Description");
	public final static CdcResourceKey 	dmdumpthreads_Description = new CdcResourceKey("dmdumpthreads_Description");
	public final static CdcResourceKey 	dmwaitforlogposition_Description = new CdcResourceKey("dmwaitforlogposition_Description");
	/**
	 * From here the list mixes keys from many dialogs and tools in no particular order; order has
	 * no effect on behaviour.
	 */
	public final static CdcResourceKey 	AnalyzeSybaseLog_SpecificFileOnly = new CdcResourceKey("AnalyzeSybaseLog_SpecificFileOnly");
	public final static CdcResourceKey 	EAController_ErrorCreateSubscription = new CdcResourceKey("EAController_ErrorCreateSubscription");
	public final static CdcResourceKey 	EAConstantHelper_SingleByte = new CdcResourceKey("EAConstantHelper_SingleByte");
	/**
	 * The database-name and UDB-instance prompt keys each come in four forms: enter, enter choice,
	 * enter-choice error and select.
	 */
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterDBName = new CdcResourceKey("TsConfigurationToolCl_EnterDBName");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterDBNameChoice = new CdcResourceKey("TsConfigurationToolCl_EnterDBNameChoice");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterDBNameChoiceError = new CdcResourceKey("TsConfigurationToolCl_EnterDBNameChoiceError");
	public final static CdcResourceKey 	TsConfigurationToolCl_SelectDBName = new CdcResourceKey("TsConfigurationToolCl_SelectDBName");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterUdbInstance = new CdcResourceKey("TsConfigurationToolCl_EnterUdbInstance");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterUdbInstanceChoice = new CdcResourceKey("TsConfigurationToolCl_EnterUdbInstanceChoice");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterUdbInstanceChoiceError = new CdcResourceKey("TsConfigurationToolCl_EnterUdbInstanceChoiceError");
	public final static CdcResourceKey 	TsConfigurationToolCl_SelectUdbInstance = new CdcResourceKey("TsConfigurationToolCl_SelectUdbInstance");
	/**
	 * These dialog keys carry their own names; related keys appear elsewhere in this class, so
	 * searching for the prefix is the way to find a group.
	 */
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_NoTNSEntriesDefined = new CdcResourceKey("TsInstanceConfigurationDialog_NoTNSEntriesDefined");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_TNSNAMES_AccessError = new CdcResourceKey("TsInstanceConfigurationDialog_TNSNAMES_AccessError");
	public final static CdcResourceKey 	TsJdbcParameterDialog_ModifyJDBCParameterTitle = new CdcResourceKey("TsJdbcParameterDialog_ModifyJDBCParameterTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_QueuesAndTopicsLabel = new CdcResourceKey("TsInstanceConfigurationDialog_QueuesAndTopicsLabel");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterNumberOfInstanceToEdit = new CdcResourceKey("TsConfigurationToolCl_EnterNumberOfInstanceToEdit");
	public final static CdcResourceKey 	TsConfigurationToolCl_NoInstancesAvailableToEdit = new CdcResourceKey("TsConfigurationToolCl_NoInstancesAvailableToEdit");
	public final static CdcResourceKey 	EAController_ErrorDeselectTables = new CdcResourceKey("EAController_ErrorDeselectTables");
	public final static CdcResourceKey 	EAController_ErrorGetDescStatus = new CdcResourceKey("EAController_ErrorGetDescStatus");
	public final static CdcResourceKey 	TsConfigurationToolCl_Error = new CdcResourceKey("TsConfigurationToolCl_Error");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AuthenticationTitle = new CdcResourceKey("TsInstanceConfigurationDialog_AuthenticationTitle");
	public final static CdcResourceKey 	EAController_ErrorChkDescReult = new CdcResourceKey("EAController_ErrorChkDescReult");
	public final static CdcResourceKey 	EAConstantHelper_StdUpdate = new CdcResourceKey("EAConstantHelper_StdUpdate");
	public final static CdcResourceKey 	MakrPosition_BindSubscription = new CdcResourceKey("MakrPosition_BindSubscription");
	public final static CdcResourceKey 	TsConfigurationToolCl_ChangeJNDICredentials = new CdcResourceKey("TsConfigurationToolCl_ChangeJNDICredentials");
	public final static CdcResourceKey 	TsJmsConnectionDialog_ConfirmPasswordLabel = new CdcResourceKey("TsJmsConnectionDialog_ConfirmPasswordLabel");
	public final static CdcResourceKey 	TsConfigurationToolGui_ToolShuttingDown = new CdcResourceKey("TsConfigurationToolGui_ToolShuttingDown");
	public final static CdcResourceKey 	TsConfigurationToolCl_ListOfThirdPartyLibraries = new CdcResourceKey("TsConfigurationToolCl_ListOfThirdPartyLibraries");
	public final static CdcResourceKey 	EAController_PublisherNotFound = new CdcResourceKey("EAController_PublisherNotFound");
	public final static CdcResourceKey 	TsConfigurationToolCl_AddingNewInstance = new CdcResourceKey("TsConfigurationToolCl_AddingNewInstance");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_SureToDeleteDestination = new CdcResourceKey("TsInstanceConfigurationDialog_SureToDeleteDestination");
	public final static CdcResourceKey 	EAController_ErrorGetTgtEvent = new CdcResourceKey("EAController_ErrorGetTgtEvent");
	public final static CdcResourceKey 	TsConfigurationToolGui_DeleteButtonText = new CdcResourceKey("TsConfigurationToolGui_DeleteButtonText");
	public final static CdcResourceKey 	TsConfigurationToolCl_JMSDestinationNameAlreadyExists = new CdcResourceKey("TsConfigurationToolCl_JMSDestinationNameAlreadyExists");
	public final static CdcResourceKey 	EAController_DisconnectSubFail = new CdcResourceKey("EAController_DisconnectSubFail");
	public final static CdcResourceKey 	TSConnectionFactory_BadFormat = new CdcResourceKey("TSConnectionFactory_BadFormat");
	public final static CdcResourceKey 	TsConfigurationToolCl_ChangedSaved = new CdcResourceKey("TsConfigurationToolCl_ChangedSaved");
	public final static CdcResourceKey 	TsConfigurationToolCl_NoChangeDetected = new CdcResourceKey("TsConfigurationToolCl_NoChangeDetected");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterASMPassword = new CdcResourceKey("TsConfigurationToolCl_EnterASMPassword");
	public final static CdcResourceKey 	TestConnection_TgtHost = new CdcResourceKey("TestConnection_TgtHost");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog = new CdcResourceKey("TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog");
	/**
	 * Command_PARSE_FAIL uses upper case in the key text after the prefix, exactly as the field
	 * name, and must be matched in that case.
	 */
	public final static CdcResourceKey 	Command_PARSE_FAIL = new CdcResourceKey("Command_PARSE_FAIL");
	public final static CdcResourceKey 	TsConfigurationToolCl_ListOfJMSDestinations = new CdcResourceKey("TsConfigurationToolCl_ListOfJMSDestinations");
	public final static CdcResourceKey 	EAConstantHelper_Notice = new CdcResourceKey("EAConstantHelper_Notice");
	public final static CdcResourceKey 	TsConfigurationToolCl_AddAnInstance = new CdcResourceKey("TsConfigurationToolCl_AddAnInstance");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterPassword = new CdcResourceKey("TsConfigurationToolCl_EnterPassword");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterPhysicalStandbyPassword = new CdcResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyPassword");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_JDBCConnectionsTab = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCConnectionsTab");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterServerName = new CdcResourceKey("TsConfigurationToolCl_EnterServerName");
	public final static CdcResourceKey 	TsConfigurationToolCl_ThirdPartyLibraryNotFound = new CdcResourceKey("TsConfigurationToolCl_ThirdPartyLibraryNotFound");
	public final static CdcResourceKey 	ConfigConstants_Okay = new CdcResourceKey("ConfigConstants_Okay");
	public final static CdcResourceKey 	TsConfigurationToolCl_EditingInstanceTitle = new CdcResourceKey("TsConfigurationToolCl_EditingInstanceTitle");
	public final static CdcResourceKey 	TsJmsConnectionDialog_EnterRemoteFactoryNameDialog = new CdcResourceKey("TsJmsConnectionDialog_EnterRemoteFactoryNameDialog");
	public final static CdcResourceKey 	EAController_Expression = new CdcResourceKey("EAController_Expression");
	public final static CdcResourceKey 	ConfigConstants_ProblemDetectedStartRecoveryYesNo = new CdcResourceKey("ConfigConstants_ProblemDetectedStartRecoveryYesNo");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle = new CdcResourceKey("TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_SelectSchemaTitle = new CdcResourceKey("TsInstanceConfigurationDialog_SelectSchemaTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_RetrieveRemoteTNSNamesTitle = new CdcResourceKey("TsInstanceConfigurationDialog_RetrieveRemoteTNSNamesTitle");
	public final static CdcResourceKey 	EAConstantHelper_StdInsert = new CdcResourceKey("EAConstantHelper_StdInsert");
	public final static CdcResourceKey 	ConfigConstants_UnexpectedError = new CdcResourceKey("ConfigConstants_UnexpectedError");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu = new CdcResourceKey("TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterTNSNameOrDescription = new CdcResourceKey("TsConfigurationToolCl_EnterTNSNameOrDescription");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterPhysicalStandbyTNSName = new CdcResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyTNSName");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_TeradataDriverTitle = new CdcResourceKey("TsInstanceConfigurationDialog_TeradataDriverTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_NetezzaDriverTitle = new CdcResourceKey("TsInstanceConfigurationDialog_NetezzaDriverTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_SelectDBTitle = new CdcResourceKey("TsInstanceConfigurationDialog_SelectDBTitle");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_LogOnAsLabel = new CdcResourceKey("TsInstanceConfigurationDialog_LogOnAsLabel");
	public final static CdcResourceKey 	TestConnection_TgtPort = new CdcResourceKey("TestConnection_TgtPort");
	public final static CdcResourceKey 	TsConfigurationToolCl_EnterJMSConnectionNumberToEdit = new CdcResourceKey("TsConfigurationToolCl_EnterJMSConnectionNumberToEdit");
	public final static CdcResourceKey 	TsConfigurationToolCl_EditInstance = new CdcResourceKey("TsConfigurationToolCl_EditInstance");
	public final static CdcResourceKey 	ConfigConstants_InstanceRecoveryFailed = new CdcResourceKey("ConfigConstants_InstanceRecoveryFailed");
	public final static CdcResourceKey 	ConfigConstants_SelectOracleHomeASMDirectory = new CdcResourceKey("ConfigConstants_SelectOracleHomeASMDirectory");
	public final static CdcResourceKey 	TsJdbcSelectDialog_JDBCDriverLabel = new CdcResourceKey("TsJdbcSelectDialog_JDBCDriverLabel");
	public final static CdcResourceKey 	TsConfigurationToolCl_DeletingAnInstance = new CdcResourceKey("TsConfigurationToolCl_DeletingAnInstance");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel = new CdcResourceKey("TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel");
	public final static CdcResourceKey 	TsInstanceConfig_CantRenameInstanceDirectory = new CdcResourceKey("TsInstanceConfig_CantRenameInstanceDirectory");
	public final static CdcResourceKey 	ConfigConstants_RecoveryOfInstanceFailedStartAgain = new CdcResourceKey("ConfigConstants_RecoveryOfInstanceFailedStartAgain");
	public final static CdcResourceKey 	TsConfigurationToolCl_ChangeUsername = new CdcResourceKey("TsConfigurationToolCl_ChangeUsername");
	public final static CdcResourceKey 	AnalyzeSybaseLog_VerboseOutput = new CdcResourceKey("AnalyzeSybaseLog_VerboseOutput");
	public final static CdcResourceKey 	TsJdbcSelectDialog_UseJDBCODBCBridgeRadioButton = new CdcResourceKey("TsJdbcSelectDialog_UseJDBCODBCBridgeRadioButton");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries = new CdcResourceKey("TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries = new CdcResourceKey("TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_EditButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_EditButtonText");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AddRunAsServicePrivilege = new CdcResourceKey("TsInstanceConfigurationDialog_AddRunAsServicePrivilege");
	public final static CdcResourceKey 	TsConfigurationToolCl_AddJMSConnection = new CdcResourceKey("TsConfigurationToolCl_AddJMSConnection");
	public final static CdcResourceKey 	EAConstantHelper_Expression = new CdcResourceKey("EAConstantHelper_Expression");
	public final static CdcResourceKey 	ShowEvents_Subscription = new CdcResourceKey("ShowEvents_Subscription");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_RetypeDBPassword = new CdcResourceKey("TsInstanceConfigurationDialog_RetypeDBPassword");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_RetypeASMDBPassword = new CdcResourceKey("TsInstanceConfigurationDialog_RetypeASMDBPassword");
	public final static CdcResourceKey 	TsJdbcConnectionDialog_JDBCConnectionLabelTitle = new CdcResourceKey("TsJdbcConnectionDialog_JDBCConnectionLabelTitle");
	/**
	 * The general and Netezza overwrite-metadata dialog keys are separate strings.
	 */
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadata = new CdcResourceKey("TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadata");
	public final static CdcResourceKey 	TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadataNetezza = new CdcResourceKey("TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadataNetezza");
	public final static CdcResourceKey 	EAController_ErrorSetOperationForSQL = new CdcResourceKey("EAController_ErrorSetOperationForSQL");
	public final static CdcResourceKey 	TsConfigurationToolCl_RenameConnection = new CdcResourceKey("TsConfigurationToolCl_RenameConnection");
	public final static CdcResourceKey 	SetAccessServerParams_EnterPort = new CdcResourceKey("SetAccessServerParams_EnterPort");

  /*
   * Public static constants that each wrap a resource key name in a
   * CdcResourceKey for looking up localized text.
   */

	public final static CdcResourceKey TsConfigurationToolCl_EnterJMSDestinationDescription = new CdcResourceKey("TsConfigurationToolCl_EnterJMSDestinationDescription");
	/**
	 * The constants from here to the next comment follow the same rule as the ones above: each
	 * carries its own name.
	 */
	public final static CdcResourceKey TsInstanceConfigurationDialog_OracleHomeLabel = new CdcResourceKey("TsInstanceConfigurationDialog_OracleHomeLabel");
	public final static CdcResourceKey TsInstanceConfigurationDialog_EnableTNSFileLocationCheckBox = new CdcResourceKey("TsInstanceConfigurationDialog_EnableTNSFileLocationCheckBox");
	public final static CdcResourceKey TsInstanceConfigurationDialog_TNSFileLocationLabel = new CdcResourceKey("TsInstanceConfigurationDialog_TNSFileLocationLabel");
	public final static CdcResourceKey TsConfigurationToolCl_ListOfInstances = new CdcResourceKey("TsConfigurationToolCl_ListOfInstances");
	public final static CdcResourceKey TsConfigurationToolCl_EnterNewRefreshLoaderPath = new CdcResourceKey("TsConfigurationToolCl_EnterNewRefreshLoaderPath");
	public final static CdcResourceKey TsConfigurationToolCl_TestingJMSDestination = new CdcResourceKey("TsConfigurationToolCl_TestingJMSDestination");
	public final static CdcResourceKey TsConfigurationToolCl_JMSConnectionsTitle = new CdcResourceKey("TsConfigurationToolCl_JMSConnectionsTitle");
	public final static CdcResourceKey CreateClusterService_MismatchPassword = new CdcResourceKey("CreateClusterService_MismatchPassword");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeDeliveryModePersistent = new CdcResourceKey("TsConfigurationToolCl_ChangeDeliveryModePersistent");
	public final static CdcResourceKey ConfigConstants_EnterForJDBCConnectionMenu = new CdcResourceKey("ConfigConstants_EnterForJDBCConnectionMenu");
	public final static CdcResourceKey EAController_ErrorReassignTable = new CdcResourceKey("EAController_ErrorReassignTable");
	public final static CdcResourceKey TsJmsConnectionDialog_JNDIServerContextTitle = new CdcResourceKey("TsJmsConnectionDialog_JNDIServerContextTitle");
	public final static CdcResourceKey TsImportExportConfig_ConfigAbortedTableOverrideRefused = new CdcResourceKey("TsImportExportConfig_ConfigAbortedTableOverrideRefused");
	/**
	 * The two aborted-import keys for default and national encoding overrides are separate
	 * strings.
	 */
	public final static CdcResourceKey TsImportExportConfig_ConfigAbortedNoDefaultEncodingOverride = new CdcResourceKey("TsImportExportConfig_ConfigAbortedNoDefaultEncodingOverride");
	public final static CdcResourceKey TsImportExportConfig_ConfigAbortedNoNationalEncodingOverride = new CdcResourceKey("TsImportExportConfig_ConfigAbortedNoNationalEncodingOverride");
	public final static CdcResourceKey TsConfigurationToolCl_SelectServerName = new CdcResourceKey("TsConfigurationToolCl_SelectServerName");
	public final static CdcResourceKey TsConfigurationToolCl_ServerNameEnterChoice = new CdcResourceKey("TsConfigurationToolCl_ServerNameEnterChoice");
	public final static CdcResourceKey TsConfigurationToolCl_ServerNameEnterChoiceError = new CdcResourceKey("TsConfigurationToolCl_ServerNameEnterChoiceError");
	public final static CdcResourceKey ConfigConstants_EditInstance = new CdcResourceKey("ConfigConstants_EditInstance");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeTransactedSession = new CdcResourceKey("TsConfigurationToolCl_ChangeTransactedSession");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedJMSDestinations = new CdcResourceKey("TsConfigurationToolCl_CompletedJMSDestinations");
	/**
	 * The suffix 400 is part of the key text, so this is a different key from
	 * TsConfigurationToolCl_CompletedJMSDestinations on the line above.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_CompletedJMSDestinations400 = new CdcResourceKey("TsConfigurationToolCl_CompletedJMSDestinations400");
	public final static CdcResourceKey Startup_InternalyUse = new CdcResourceKey("Startup_InternalyUse");
	public final static CdcResourceKey AnalyzeSybaseLog_TimeRange = new CdcResourceKey("AnalyzeSybaseLog_TimeRange");
	public final static CdcResourceKey TsThirdPartyDialog_OkayButtonText = new CdcResourceKey("TsThirdPartyDialog_OkayButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeTSAuthenticationPassword = new CdcResourceKey("TsConfigurationToolCl_ChangeTSAuthenticationPassword");
	/**
	 * Teradata and Netezza driver completion keys are separate strings.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_CompletedTeradataDrivers = new CdcResourceKey("TsConfigurationToolCl_CompletedTeradataDrivers");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedNetezzaDrivers = new CdcResourceKey("TsConfigurationToolCl_CompletedNetezzaDrivers");
	public final static CdcResourceKey EAController_ErrorStartRefresh = new CdcResourceKey("EAController_ErrorStartRefresh");
	public final static CdcResourceKey TsConfigurationToolCl_AddJMSDestination = new CdcResourceKey("TsConfigurationToolCl_AddJMSDestination");
	public final static CdcResourceKey TsConfigurationToolCl_AddDriver = new CdcResourceKey("TsConfigurationToolCl_AddDriver");
	public final static CdcResourceKey EAController_ErrorSelectCol = new CdcResourceKey("EAController_ErrorSelectCol");
	public final static CdcResourceKey TsConfigurationToolCl_SpecifyThirdPartyLibraries = new CdcResourceKey("TsConfigurationToolCl_SpecifyThirdPartyLibraries");
	public final static CdcResourceKey TsConfigurationToolCl_EnterJNDIInitialContext = new CdcResourceKey("TsConfigurationToolCl_EnterJNDIInitialContext");
	public final static CdcResourceKey TsConfigurationToolGui_StartButtonText = new CdcResourceKey("TsConfigurationToolGui_StartButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_EntryOutOfRange = new CdcResourceKey("TsConfigurationToolCl_EntryOutOfRange");
	public final static CdcResourceKey TsInstanceConfigurationDialog_UseOracleHome = new CdcResourceKey("TsInstanceConfigurationDialog_UseOracleHome");
	public final static CdcResourceKey ConfigConstants_EditFieldsBasedOnError = new CdcResourceKey("ConfigConstants_EditFieldsBasedOnError");
	public final static CdcResourceKey TsConfigurationToolCl_NoJMSConnectionsInInstance = new CdcResourceKey("TsConfigurationToolCl_NoJMSConnectionsInInstance");
	public final static CdcResourceKey TsConfigurationToolCl_EnterJDBCDriverPath = new CdcResourceKey("TsConfigurationToolCl_EnterJDBCDriverPath");
	public final static CdcResourceKey EAController_Flag = new CdcResourceKey("EAController_Flag");
	public final static CdcResourceKey EAController_JournalControlField = new CdcResourceKey("EAController_JournalControlField");
	public final static CdcResourceKey TsConfigurationToolCl_EnterToReturnToJDBCConnections = new CdcResourceKey("TsConfigurationToolCl_EnterToReturnToJDBCConnections");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeJNDIURL = new CdcResourceKey("TsConfigurationToolCl_ChangeJNDIURL");
	public final static CdcResourceKey EAConstantHelper_StdClear = new CdcResourceKey("EAConstantHelper_StdClear");
	public final static CdcResourceKey TsThirdPartyDialog_JMSProviderLibraryRadioButton = new CdcResourceKey("TsThirdPartyDialog_JMSProviderLibraryRadioButton");
	public final static CdcResourceKey TsJdbcConnectionDialog_SelectButtonText = new CdcResourceKey("TsJdbcConnectionDialog_SelectButtonText");
	public final static CdcResourceKey ListSelectionDialog_CancelButtonText = new CdcResourceKey("ListSelectionDialog_CancelButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_EnterMaxMemory = new CdcResourceKey("TsConfigurationToolCl_EnterMaxMemory");
	public final static CdcResourceKey TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB = new CdcResourceKey("TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB");
	public final static CdcResourceKey TsConfigurationToolCl_DriverLocation = new CdcResourceKey("TsConfigurationToolCl_DriverLocation");
	public final static CdcResourceKey TsConfigurationToolCl_EnterCommaDelimitedSchemas = new CdcResourceKey("TsConfigurationToolCl_EnterCommaDelimitedSchemas");
	public final static CdcResourceKey TsInstanceConfigurationDialog_SelectSQLAuthenticationToolTip = new CdcResourceKey("TsInstanceConfigurationDialog_SelectSQLAuthenticationToolTip");
	public final static CdcResourceKey StopMirror_Stop = new CdcResourceKey("StopMirror_Stop");
	public final static CdcResourceKey TsConfigurationToolCl_ThirdPartyLibrariesTitle = new CdcResourceKey("TsConfigurationToolCl_ThirdPartyLibrariesTitle");
	public final static CdcResourceKey NativeCommand_InvokeCommandFailed = new CdcResourceKey("NativeCommand_InvokeCommandFailed");
	public final static CdcResourceKey TsConfigurationToolCl_EnterConnectionNumberToTest = new CdcResourceKey("TsConfigurationToolCl_EnterConnectionNumberToTest");
	public final static CdcResourceKey TsConfigurationToolCl_EntryNotNumeric = new CdcResourceKey("TsConfigurationToolCl_EntryNotNumeric");
	public final static CdcResourceKey TsJdbcConnectionDialog_SelectJDBCDriverDialog = new CdcResourceKey("TsJdbcConnectionDialog_SelectJDBCDriverDialog");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeJMSServerPassword = new CdcResourceKey("TsConfigurationToolCl_ChangeJMSServerPassword");
	public final static CdcResourceKey TsConfigurationToolCl_InvalidInputTryAgain = new CdcResourceKey("TsConfigurationToolCl_InvalidInputTryAgain");
	public final static CdcResourceKey EAController_PublisherNotConnect = new CdcResourceKey("EAController_PublisherNotConnect");
	public final static CdcResourceKey TsJmsDestinationDialog_NameLabel = new CdcResourceKey("TsJmsDestinationDialog_NameLabel");
	public final static CdcResourceKey TsConfigurationToolCl_ConfigureAdvancedParameters = new CdcResourceKey("TsConfigurationToolCl_ConfigureAdvancedParameters");
	/**
	 * Read-only access and archive-only mode have separate command-line and GUI keys, four strings
	 * in all counting the two checkbox labels below.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_ReadOnlyAccess = new CdcResourceKey("TsConfigurationToolCl_ReadOnlyAccess");
	public final static CdcResourceKey TsConfigurationToolCl_ArchiveOnlyMode = new CdcResourceKey("TsConfigurationToolCl_ArchiveOnlyMode");
	/**
	 * The DSJobPathConfirmation text exists in a command-line form and a GUI form, distinguished
	 * only by prefix.
	 */
	public final static CdcResourceKey TsConfigurationToolCl_DSJobPathConfirmation = new CdcResourceKey("TsConfigurationToolCl_DSJobPathConfirmation");
	public final static CdcResourceKey TsConfigurationToolGui_DSJobPathConfirmation = new CdcResourceKey("TsConfigurationToolGui_DSJobPathConfirmation");
	public final static CdcResourceKey TsConfigurationToolGui_ReadOnlyAccessCheckBoxLabel = new CdcResourceKey("TsConfigurationToolGui_ReadOnlyAccessCheckBoxLabel");
	public final static CdcResourceKey TsConfigurationToolGui_ArchiveModeOnlyAccessCheckBoxLabel = new CdcResourceKey("TsConfigurationToolGui_ArchiveModeOnlyAccessCheckBoxLabel");
	public final static CdcResourceKey EAController_ColNotInTable = new CdcResourceKey("EAController_ColNotInTable");
	public final static CdcResourceKey Command_TERMINATE_ABNORMALLY = new CdcResourceKey("Command_TERMINATE_ABNORMALLY");
	public final static CdcResourceKey ConfigConstants_DatabaseConfiguration = new CdcResourceKey("ConfigConstants_DatabaseConfiguration");
	public final static CdcResourceKey EAController_ErrorDeselectTable = new CdcResourceKey("EAController_ErrorDeselectTable");
	public final static CdcResourceKey TsConfigurationToolCl_ListCurrentDrivers = new CdcResourceKey("TsConfigurationToolCl_ListCurrentDrivers");
	public final static CdcResourceKey TsJdbcConnectionDialog_OkayButtonText = new CdcResourceKey("TsJdbcConnectionDialog_OkayButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration = new CdcResourceKey("TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration");
	public final static CdcResourceKey TsConfigurationToolCl_Schema = new CdcResourceKey("TsConfigurationToolCl_Schema");
	public final static CdcResourceKey TsJdbcConnectionDialog_TestingJDBCConnection = new CdcResourceKey("TsJdbcConnectionDialog_TestingJDBCConnection");
	public final static CdcResourceKey EAController_ErrorAddOperation = new CdcResourceKey("EAController_ErrorAddOperation");
	public final static CdcResourceKey HelpFormatter_Syntax = new CdcResourceKey("HelpFormatter_Syntax");
	public final static CdcResourceKey TsEnvironmentVariablesDialog_SystemPathTitle = new CdcResourceKey("TsEnvironmentVariablesDialog_SystemPathTitle");
	public final static CdcResourceKey TsConfigurationToolCl_IllegalCharacter = new CdcResourceKey("TsConfigurationToolCl_IllegalCharacter");
	public final static CdcResourceKey ShowEvents_EventText = new CdcResourceKey("ShowEvents_EventText");
	public final static CdcResourceKey TsConfigurationToolCl_EnterJMSServerPassword = new CdcResourceKey("TsConfigurationToolCl_EnterJMSServerPassword");
	/**
	 * The ShowPosition keys are spread through this part; each still carries its own name.
	 */
	public final static CdcResourceKey ShowPosition_Verbose = new CdcResourceKey("ShowPosition_Verbose");
	public final static CdcResourceKey EAController_Constant = new CdcResourceKey("EAController_Constant");
	public final static CdcResourceKey TsJmsConnectionDialog_JNDIURLLabelText = new CdcResourceKey("TsJmsConnectionDialog_JNDIURLLabelText");
	public final static CdcResourceKey SetProperty_InstanceNotConfigured = new CdcResourceKey("SetProperty_InstanceNotConfigured");
	public final static CdcResourceKey TsConfigurationToolCl_CompletedThirdPartyLibraries = new CdcResourceKey("TsConfigurationToolCl_CompletedThirdPartyLibraries");
	public final static CdcResourceKey CreateDsSubscription_AddTalbe = new CdcResourceKey("CreateDsSubscription_AddTalbe");
	public final static CdcResourceKey TsConfigurationToolCl_ConsolidateInstances = new CdcResourceKey("TsConfigurationToolCl_ConsolidateInstances");
	public final static CdcResourceKey EACommand_AccessServerNotSet = new CdcResourceKey("EACommand_AccessServerNotSet");
	public final static CdcResourceKey TsJdbcSelectDialog_SelectDriverClass = new CdcResourceKey("TsJdbcSelectDialog_SelectDriverClass");
	public final static CdcResourceKey ListSelectionDialog_OkayButtonText = new CdcResourceKey("ListSelectionDialog_OkayButtonText");
	public final static CdcResourceKey TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList = new CdcResourceKey("TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList");
	public final static CdcResourceKey CreateDsSubscription_Discribe = new CdcResourceKey("CreateDsSubscription_Discribe");
	public final static CdcResourceKey TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore = new CdcResourceKey("TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore");
	public final static CdcResourceKey EAController_DBDefault = new CdcResourceKey("EAController_DBDefault");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeJNDIInitialContext = new CdcResourceKey("TsConfigurationToolCl_ChangeJNDIInitialContext");
	public final static CdcResourceKey ConfigConstants_DatabaseMustBeSpecified = new CdcResourceKey("ConfigConstants_DatabaseMustBeSpecified");
	public final static CdcResourceKey TsInstanceConfigurationDialog_RetypeServicePassword = new CdcResourceKey("TsInstanceConfigurationDialog_RetypeServicePassword");
	public final static CdcResourceKey TsJmsDestinationDialog_TSWillAddRunAsServicePrivilegeForUser = new CdcResourceKey("TsJmsDestinationDialog_TSWillAddRunAsServicePrivilegeForUser");
	public final static CdcResourceKey EAController_ErrorGetUE = new CdcResourceKey("EAController_ErrorGetUE");
	public final static CdcResourceKey TsJmsDestinationDialog_TestingJMSConnection = new CdcResourceKey("TsJmsDestinationDialog_TestingJMSConnection");
	public final static CdcResourceKey TsInstanceConfigurationDialog_ArchivePathLabel = new CdcResourceKey("TsInstanceConfigurationDialog_ArchivePathLabel");
	public final static CdcResourceKey TsInstanceConfigurationDialog_DeleteDestinationDialogTitle = new CdcResourceKey("TsInstanceConfigurationDialog_DeleteDestinationDialogTitle");
	public final static CdcResourceKey ShowVersion_SystemInfo = new CdcResourceKey("ShowVersion_SystemInfo");
	public final static CdcResourceKey TsInstanceConfig_TSFailedToStartReason = new CdcResourceKey("TsInstanceConfig_TSFailedToStartReason");
	public final static CdcResourceKey EAConstantHelper_NoneDelete = new CdcResourceKey("EAConstantHelper_NoneDelete");
	public final static CdcResourceKey EAController_CouldNotFindPubTable = new CdcResourceKey("EAController_CouldNotFindPubTable");
	public final static CdcResourceKey AnalyzeSybaseLog_ShowRecords = new CdcResourceKey("AnalyzeSybaseLog_ShowRecords");
	public final static CdcResourceKey ShowPosition_RequiredArchives = new CdcResourceKey("ShowPosition_RequiredArchives");
	public final static CdcResourceKey EAController_ErrorMapCol = new CdcResourceKey("EAController_ErrorMapCol");
	public final static CdcResourceKey TsConfigurationToolCl_JDBCConnections = new CdcResourceKey("TsConfigurationToolCl_JDBCConnections");
	/**
	 * The AnalyzeSybaseLog keys cover option help and error text and are declared in several
	 * places in this class.
	 */
	public final static CdcResourceKey AnalyzeSybaseLog_HexDump = new CdcResourceKey("AnalyzeSybaseLog_HexDump");
	public final static CdcResourceKey AnalyzeSybaseLog_NoDbConnection = new CdcResourceKey("AnalyzeSybaseLog_NoDbConnection");
	public final static CdcResourceKey AnalyzeSybaseLog_PageSize = new CdcResourceKey("AnalyzeSybaseLog_PageSize");
	public final static CdcResourceKey AnalyzeSybaseLog_DbVersion = new CdcResourceKey("AnalyzeSybaseLog_DbVersion");
	public final static CdcResourceKey AnalyzeSybaseLog_MissingParameters = new CdcResourceKey("AnalyzeSybaseLog_MissingParameters");
	public final static CdcResourceKey AnalyzeSybaseLog_ExclusiveOptions = new CdcResourceKey("AnalyzeSybaseLog_ExclusiveOptions");
	public final static CdcResourceKey EAController_Null = new CdcResourceKey("EAController_Null");
	public final static CdcResourceKey TsConfigurationToolCl_ReturnToEditMenu = new CdcResourceKey("TsConfigurationToolCl_ReturnToEditMenu");
	public final static CdcResourceKey EAController_Controlled = new CdcResourceKey("EAController_Controlled");
	public final static CdcResourceKey TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata = new CdcResourceKey("TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata");
	public final static CdcResourceKey TsConfigurationToolCl_EnterJDBConnectionNumberToDelete = new CdcResourceKey("TsConfigurationToolCl_EnterJDBConnectionNumberToDelete");
	public final static CdcResourceKey EAController_ErrorSetUE = new CdcResourceKey("EAController_ErrorSetUE");
	public final static CdcResourceKey TsInstanceConfig_FailedToSetEnvironment = new CdcResourceKey("TsInstanceConfig_FailedToSetEnvironment");
	public final static CdcResourceKey ShowTableInfo_ShowInfo = new CdcResourceKey("ShowTableInfo_ShowInfo");
	public final static CdcResourceKey TsConfigurationToolCl_ChangeRemoteFactoryName = new CdcResourceKey("TsConfigurationToolCl_ChangeRemoteFactoryName");
	public final static CdcResourceKey EAController_ErrorGetPub = new CdcResourceKey("EAController_ErrorGetPub");
	public final static CdcResourceKey EAController_TableAssignNotFound = new CdcResourceKey("EAController_TableAssignNotFound");
	public final static CdcResourceKey TsAs400Message_Date = new CdcResourceKey("TsAs400Message_Date");
	public final static CdcResourceKey ShowPosition_Current = new CdcResourceKey("ShowPosition_Current");
	public final static CdcResourceKey ShowPosition_Partition = new CdcResourceKey("ShowPosition_Partition");
	/**
	 * The server-port and REST-port in-use keys are separate strings.
	 */
	public final static CdcResourceKey ConfigConstants_ServerPortInUse = new CdcResourceKey("ConfigConstants_ServerPortInUse");
	public final static CdcResourceKey ConfigConstants_RestPortInUse = new CdcResourceKey("ConfigConstants_RestPortInUse");
	public final static CdcResourceKey TsJmsDestinationDialog_JMSConnectionTestSuccessful = new CdcResourceKey("TsJmsDestinationDialog_JMSConnectionTestSuccessful");

  /**
   * Resource key constants, each built from its own name.
   */

    public final static CdcResourceKey EAController_ErrorSetOperation = new CdcResourceKey(
            "EAController_ErrorSetOperation");
    /**
     * Each declaration here splits the literal onto the next line; the key is still the field
     * name.
     */
    public final static CdcResourceKey TsJdbcConnectionDialog_NameLabel = new CdcResourceKey(
            "TsJdbcConnectionDialog_NameLabel");
    public final static CdcResourceKey SetAccessServerParams_NumberBetween1And65535 = new CdcResourceKey(
            "SetAccessServerParams_NumberBetween1And65535");
    public final static CdcResourceKey ShowPosition_ConfirmedLog = new CdcResourceKey(
            "ShowPosition_ConfirmedLog");
    public final static CdcResourceKey ShowPosition_ExecuteCommand = new CdcResourceKey(
            "ShowPosition_ExecuteCommand");
    public final static CdcResourceKey CreateDsSubscription_SetReplMode = new CdcResourceKey(
            "CreateDsSubscription_SetReplMode");
    public final static CdcResourceKey SetAccessServerParams_UnableToSave = new CdcResourceKey(
            "SetAccessServerParams_UnableToSave");
    public final static CdcResourceKey TsConfigurationToolCl_DeleteAnInstance = new CdcResourceKey(
            "TsConfigurationToolCl_DeleteAnInstance");
    public final static CdcResourceKey TSConnectionFactory_Misconfiguration = new CdcResourceKey(
            "TSConnectionFactory_Misconfiguration");
    public final static CdcResourceKey AdvancedParamDialog_ExtraJDBCParametersLabel = new CdcResourceKey(
            "AdvancedParamDialog_ExtraJDBCParametersLabel");
    public final static CdcResourceKey EAConstantHelper_InsertUpdate = new CdcResourceKey(
            "EAConstantHelper_InsertUpdate");
    public final static CdcResourceKey TsConfigurationToolCl_TestSuccessful = new CdcResourceKey(
            "TsConfigurationToolCl_TestSuccessful");
    public final static CdcResourceKey TsConfigurationToolCl_PleaseEnterYesOrNo = new CdcResourceKey(
            "TsConfigurationToolCl_PleaseEnterYesOrNo");
    public final static CdcResourceKey TsConfigurationToolCl_SwitchToSQLNetConnection = new CdcResourceKey(
            "TsConfigurationToolCl_SwitchToSQLNetConnection");
    /**
     * The two remote-configuration keys for Exadata and for the operating system are separate
     * strings.
     */
    public final static CdcResourceKey TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError = new CdcResourceKey(
            "TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError");
    public final static CdcResourceKey TsConfigurationTool_OSRemoteConfigurationNoMultiplexError = new CdcResourceKey(
            "TsConfigurationTool_OSRemoteConfigurationNoMultiplexError");
    public final static CdcResourceKey SetProperty_InstanceNotProperlyConfigured = new CdcResourceKey(
            "SetProperty_InstanceNotProperlyConfigured");
    public final static CdcResourceKey EAController_DisconnectASFail = new CdcResourceKey(
            "EAController_DisconnectASFail");
    /**
     * BaseException_NestedBy is a separate key from BaseException_Nested declared earlier.
     */
    public final static CdcResourceKey BaseException_NestedBy = new CdcResourceKey(
            "BaseException_NestedBy");
    public final static CdcResourceKey EAController_ErrorMapCols = new CdcResourceKey(
            "EAController_ErrorMapCols");
    public final static CdcResourceKey TsConfigurationToolCl_TopicJMSDestinationType = new CdcResourceKey(
            "TsConfigurationToolCl_TopicJMSDestinationType");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DriverLocationHeader = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DriverLocationHeader");
    public final static CdcResourceKey EAController_GetJournalError = new CdcResourceKey(
            "EAController_GetJournalError");
    public final static CdcResourceKey ConfigConstants_InstanceRecoverySuccessful = new CdcResourceKey(
            "ConfigConstants_InstanceRecoverySuccessful");
    public final static CdcResourceKey TsConfigurationToolGui_DatabaseColumn = new CdcResourceKey(
            "TsConfigurationToolGui_DatabaseColumn");
    public final static CdcResourceKey EAConstantHelper_DBDefault = new CdcResourceKey(
            "EAConstantHelper_DBDefault");
    /**
     * The Teradata and Netezza new-driver-path keys are separate, and the duplicate-path key after
     * them is shared by name only.
     */
    public final static CdcResourceKey ConfigConstants_EnterNewTeradataDriverPath = new CdcResourceKey(
            "ConfigConstants_EnterNewTeradataDriverPath");
    public final static CdcResourceKey ConfigConstants_EnterNewNetezzaDriverPath = new CdcResourceKey(
            "ConfigConstants_EnterNewNetezzaDriverPath");
    public final static CdcResourceKey ConfigConstants_DuplicateNewDriverPath = new CdcResourceKey(
            "ConfigConstants_DuplicateNewDriverPath");
    public final static CdcResourceKey EACommand_SrcAgentNameRequired = new CdcResourceKey(
            "EACommand_SrcAgentNameRequired");
    public final static CdcResourceKey TsJmsConnectionDialog_PasswordLabel = new CdcResourceKey(
            "TsJmsConnectionDialog_PasswordLabel");
    public final static CdcResourceKey TsJmsConnectionDialog_JNDIServerAuthenticationTitle = new CdcResourceKey(
            "TsJmsConnectionDialog_JNDIServerAuthenticationTitle");
    public final static CdcResourceKey EAController_ErrorDSAssign = new CdcResourceKey(
            "EAController_ErrorDSAssign");
    public final static CdcResourceKey ConfigConstants_Select = new CdcResourceKey(
            "ConfigConstants_Select");
    public final static CdcResourceKey EAController_ErrorMapSubCols = new CdcResourceKey(
            "EAController_ErrorMapSubCols");
    public final static CdcResourceKey TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList = new CdcResourceKey(
            "TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList");
    public final static CdcResourceKey EAConstantHelper_Audit = new CdcResourceKey(
            "EAConstantHelper_Audit");
    public final static CdcResourceKey TsInstanceConfigurationDialog_SeeAdvancedDialog = new CdcResourceKey(
            "TsInstanceConfigurationDialog_SeeAdvancedDialog");
    public final static CdcResourceKey TsInstanceConfigurationDialog_ClearFilterToolTip = new CdcResourceKey(
            "TsInstanceConfigurationDialog_ClearFilterToolTip");
    public final static CdcResourceKey TsInstanceConfigurationDialog_HelpToolTip = new CdcResourceKey(
            "TsInstanceConfigurationDialog_HelpToolTip");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DocumentationFileNotFound = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DocumentationFileNotFound");
    public final static CdcResourceKey EAController_ErrorEndMirror = new CdcResourceKey(
            "EAController_ErrorEndMirror");
    public final static CdcResourceKey TsInstanceConfig_TSFailedToStart = new CdcResourceKey(
            "TsInstanceConfig_TSFailedToStart");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNumberOfDestination = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNumberOfDestination");
    public final static CdcResourceKey EAController_DescFailure = new CdcResourceKey(
            "EAController_DescFailure");
    public final static CdcResourceKey NativeCommand_Error = new CdcResourceKey(
            "NativeCommand_Error");
    public final static CdcResourceKey EAController_ErrorGetDBCol = new CdcResourceKey(
            "EAController_ErrorGetDBCol");
    public final static CdcResourceKey TsConfigurationToolCl_EnterJNDICredentials = new CdcResourceKey(
            "TsConfigurationToolCl_EnterJNDICredentials");
    public final static CdcResourceKey EAController_ErrorSelectRows = new CdcResourceKey(
            "EAController_ErrorSelectRows");
    public final static CdcResourceKey EAController_ErrorSelectCols = new CdcResourceKey(
            "EAController_ErrorSelectCols");
    public final static CdcResourceKey AccessServerParamsStorage_PasswordCorrupted = new CdcResourceKey(
            "AccessServerParamsStorage_PasswordCorrupted");
    public final static CdcResourceKey TsConfigurationToolCl_AddOtherJar = new CdcResourceKey(
            "TsConfigurationToolCl_AddOtherJar");
    public final static CdcResourceKey TsConfigurationToolCl_ChangeDescription = new CdcResourceKey(
            "TsConfigurationToolCl_ChangeDescription");
    public final static CdcResourceKey EAController_ErrorRemovePub = new CdcResourceKey(
            "EAController_ErrorRemovePub");
    public final static CdcResourceKey TsJdbcParameterDialog_ParameterCantBeBlank = new CdcResourceKey(
            "TsJdbcParameterDialog_ParameterCantBeBlank");
    public final static CdcResourceKey TsConfigurationToolCl_TestJMSDestination = new CdcResourceKey(
            "TsConfigurationToolCl_TestJMSDestination");
    public final static CdcResourceKey TsConfigurationToolCl_Other = new CdcResourceKey(
            "TsConfigurationToolCl_Other");
    public final static CdcResourceKey TsConfigurationToolCl_ConfirmTSAuthenticationPassword = new CdcResourceKey(
            "TsConfigurationToolCl_ConfirmTSAuthenticationPassword");
    public final static CdcResourceKey TsJmsDestinationDialog_JMSDestinationNameAlreadyInUse = new CdcResourceKey(
            "TsJmsDestinationDialog_JMSDestinationNameAlreadyInUse");
    public final static CdcResourceKey TestConnection_SrcVersion = new CdcResourceKey(
            "TestConnection_SrcVersion");
    public final static CdcResourceKey TsInstanceConfigurationDialog_InstanceTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InstanceTitle");
    public final static CdcResourceKey EACommand_DisconnnectAccessServer = new CdcResourceKey(
            "EACommand_DisconnnectAccessServer");
    public final static CdcResourceKey TsThirdPartyDialog_JDBCDriverRadioButton = new CdcResourceKey(
            "TsThirdPartyDialog_JDBCDriverRadioButton");
    public final static CdcResourceKey TsImportExportConfig_ConfigAbortedDebugPrivilegeRefused = new CdcResourceKey(
            "TsImportExportConfig_ConfigAbortedDebugPrivilegeRefused");
    public final static CdcResourceKey CollectTSData_SpecifyInstanceName = new CdcResourceKey(
            "CollectTSData_SpecifyInstanceName");
    public final static CdcResourceKey TsConfigurationToolCl_InvalidOracleHome = new CdcResourceKey(
            "TsConfigurationToolCl_InvalidOracleHome");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNumberOfInstanceToDelete = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNumberOfInstanceToDelete");
    public final static CdcResourceKey TsConfigurationToolCl_NoInstancesAvailableToDelete = new CdcResourceKey(
            "TsConfigurationToolCl_NoInstancesAvailableToDelete");
    public final static CdcResourceKey EAController_ErrorSelectTable = new CdcResourceKey(
            "EAController_ErrorSelectTable");
    public final static CdcResourceKey EAConstantHelper_ColDefault = new CdcResourceKey(
            "EAConstantHelper_ColDefault");
    public final static CdcResourceKey TsConfigurationToolCl_AddJDBCDriver = new CdcResourceKey(
            "TsConfigurationToolCl_AddJDBCDriver");
    public final static CdcResourceKey TsConfigurationToolCl_EnterJDBConnectionNumberToEdit = new CdcResourceKey(
            "TsConfigurationToolCl_EnterJDBConnectionNumberToEdit");
    public final static CdcResourceKey TsConfigurationToolCl_EnterDescription = new CdcResourceKey(
            "TsConfigurationToolCl_EnterDescription");
    public final static CdcResourceKey ShowVersion_Version = new CdcResourceKey(
            "ShowVersion_Version");
    public final static CdcResourceKey TsThirdPartyDialog_AddThirdPartyLibraryTitle = new CdcResourceKey(
            "TsThirdPartyDialog_AddThirdPartyLibraryTitle");
    /**
     * The created and updated keys come with and without a NoStart suffix, giving four distinct
     * strings.
     */
    public final static CdcResourceKey ConfigConstants_CreatingInstance = new CdcResourceKey(
            "ConfigConstants_CreatingInstance");
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyCreated = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyCreated");
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyUpdated = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyUpdated");
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyCreatedNoStart = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyCreatedNoStart");
    public final static CdcResourceKey ConfigConstants_InstanceSuccessfullyUpdatedNoStart = new CdcResourceKey(
            "ConfigConstants_InstanceSuccessfullyUpdatedNoStart");
    public final static CdcResourceKey EAController_ErrorFindExitSubscription = new CdcResourceKey(
            "EAController_ErrorFindExitSubscription");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNewJobQueueName = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNewJobQueueName");
    public final static CdcResourceKey TsConfigurationToolCl_EnterJMSDestinationName = new CdcResourceKey(
            "TsConfigurationToolCl_EnterJMSDestinationName");
    public final static CdcResourceKey TsConfigurationTool_CannotBeSourceOrTarget = new CdcResourceKey(
            "TsConfigurationTool_CannotBeSourceOrTarget");
    public final static CdcResourceKey EAConstantHelper_Char = new CdcResourceKey(
            "EAConstantHelper_Char");
    public final static CdcResourceKey TsConfigurationToolCl_JSMDestinations = new CdcResourceKey(
            "TsConfigurationToolCl_JSMDestinations");
    public final static CdcResourceKey TsConfigurationToolCl_InvalidInput = new CdcResourceKey(
            "TsConfigurationToolCl_InvalidInput");
    public final static CdcResourceKey TsConfigurationToolCl_ConfirmJMSServerPassword = new CdcResourceKey(
            "TsConfigurationToolCl_ConfirmJMSServerPassword");
    public final static CdcResourceKey Command_PrintMsg = new CdcResourceKey(
            "Command_PrintMsg");
    public final static CdcResourceKey TsConfigurationToolCl_MainMenuTitle = new CdcResourceKey(
            "TsConfigurationToolCl_MainMenuTitle");
    public final static CdcResourceKey EAController_CouldNotRefresh = new CdcResourceKey(
            "EAController_CouldNotRefresh");
    public final static CdcResourceKey EAConstantHelper_Mirror = new CdcResourceKey(
            "EAConstantHelper_Mirror");
    public final static CdcResourceKey CollectTSData_Done = new CdcResourceKey(
            "CollectTSData_Done");
    public final static CdcResourceKey TsConfigurationToolCl_EnterNewMetadataTableLibrary = new CdcResourceKey(
            "TsConfigurationToolCl_EnterNewMetadataTableLibrary");
    public final static CdcResourceKey StartMirror_NetChange = new CdcResourceKey(
            "StartMirror_NetChange");
    public final static CdcResourceKey ShowVersion_CantGetHostname = new CdcResourceKey(
            "ShowVersion_CantGetHostname");
    public final static CdcResourceKey ConfigConstants_ListOfTeradataDrivers = new CdcResourceKey(
            "ConfigConstants_ListOfTeradataDrivers");
    public final static CdcResourceKey ConfigConstants_ListOfNetezzaDrivers = new CdcResourceKey(
            "ConfigConstants_ListOfNetezzaDrivers");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DBUserCannotBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DBUserCannotBeEmpty");

    /**
     * The cannot-be-empty keys each cover one field of the instance dialog.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty");

    /**
     * The Informix keys cover empty and non-existent SQL hosts file cases as two separate strings.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist = new CdcResourceKey(
            "TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist");
    public final static CdcResourceKey TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfigurationDialog_IfmxHostCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfigurationDialog_IfmxHostCantBeEmpty");
    /**
     * The refresh-loader path has separate keys for an empty value and for missing read-write
     * permission.
     */
    public final static CdcResourceKey TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission = new CdcResourceKey(
            "TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission");
    /**
     * The third-party library keys cover an empty list, a list without JMS, and a list with
     * incorrect JMS, as three strings.
     */
    public final static CdcResourceKey TsInstanceConfiguration_ThirdPartyLibrariesCantBeEmpty = new CdcResourceKey(
            "TsInstanceConfiguration_ThirdPartyLibrariesCantBeEmpty");
    public final static CdcResourceKey TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS = new CdcResourceKey(
            "TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS");
    public final static CdcResourceKey TsInstanceConfiguration_ThirdPartyLibrariesHaveIncorrectJMS = new CdcResourceKey(
            "TsInstanceConfiguration_ThirdPartyLibrariesHaveIncorrectJMS");
    public final static CdcResourceKey ConfigConstants_InstanceConfiguration = new CdcResourceKey(
            "ConfigConstants_InstanceConfiguration");

    /**
     * The communication-protocol keys below pair this label with the TCP/IP and JMS radio-button
     * keys.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel");
    public final static CdcResourceKey ConfigConstants_EngineCommunicationConfiguration = new CdcResourceKey(
            "ConfigConstants_EngineCommunicationConfiguration");
    public final static CdcResourceKey ConfigConstants_AdvancedConfiguration = new CdcResourceKey(
            "ConfigConstants_AdvancedConfiguration");
    public final static CdcResourceKey ConfigConstants_AlwaysOnConfiguration = new CdcResourceKey(
            "ConfigConstants_AlwaysOnConfiguration");

    /**
     * The database log-path override keys cover the title, labels, columns, four actions and three
     * test outcomes.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathColumn = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathColumn");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test");
    /**
     * The three test outcomes, does not exist, is not a directory and is valid, are separate
     * strings.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathLabel");
    public final static CdcResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel");

    /**
     * The TCP/IP and JMS radio-button keys carry their own names.
     */
    public final static CdcResourceKey TsInstanceConfigurationDialog_TCPIPRadioButton = new CdcResourceKey(
            "TsInstanceConfigurationDialog_TCPIPRadioButton");
    public final static CdcResourceKey TsInstanceConfigurationDialog_JMSRadioButton = new CdcResourceKey(
            "TsInstanceConfigurationDialog_JMSRadioButton");

    public final static CdcResourceKey TsInstanceConfigurationDialog_JMSProviderTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_JMSProviderTitle");
    public final static CdcResourceKey TsInstanceConfigurationDialog_JMSProvidersLabel = new CdcResourceKey(
            "TsInstanceConfigurationDialog_JMSProvidersLabel");
    public final static CdcResourceKey TsInstanceConfigurationDialog_SelectJMSProviderTitle = new CdcResourceKey(
            "TsInstanceConfigurationDialog_SelectJMSProviderTitle");


	
	/* 
	 * I18N Message String resources, encompassing command messages, event messages and status strings 
	 */
	
    /**
     * Command messages
     */
    
    public static final CdcResourceKey TimestampNetworkFormatInvalid = new CdcResourceKey("TimestampNetworkFormatInvalid");
    /**
     * The timestamp network-format keys for invalid format and missing sign are separate strings.
     */
    public static final CdcResourceKey TimestampNetworkFormatNoSign = new CdcResourceKey("TimestampNetworkFormatNoSign");

    /**
     * These command-message keys carry their own names.
     */
    public static final CdcResourceKey SetConflictResolution_ColumnNotFound = new CdcResourceKey("SetConflictResolution_ColumnNotFound");
    public static final CdcResourceKey MsgUpdateTableFilterHandler_UnknownRowSelectionOption = new CdcResourceKey("MsgUpdateTableFilterHandler_UnknownRowSelectionOption");
    public static final CdcResourceKey DatabaseNameDoesntExist = new CdcResourceKey("DatabaseNameDoesntExist");
    public static final CdcResourceKey MultiDb_MultiDbDataIsMissing = new CdcResourceKey("MultiDb_MultiDbDataIsMissing");
    
    /*
     * Event Message Strings
     */
    public static final CdcResourceKey W_PLACE_HOLDER_FOR_MISSING_EVENTS = new CdcResourceKey("W_PLACE_HOLDER_FOR_MISSING_EVENTS");
    
    	/* 
    	 * Status messages
    	 */
    
    public static final CdcResourceKey SubscriptionStatusIdle = new CdcResourceKey("SubscriptionStatusIdle");
    /**
     * The status keys ending in _MSG carry their own names, including the upper-case suffix.
     */
    public static final CdcResourceKey Timeout_MSG = new CdcResourceKey("Timeout_MSG");
    public static final CdcResourceKey Invalid_State_MSG = new CdcResourceKey("Invalid_State_MSG");
    public static final CdcResourceKey Table_Not_Specified_MSG = new CdcResourceKey("Table_Not_Specified_MSG");
    public static final CdcResourceKey Table_Not_Active_MSG = new CdcResourceKey("Table_Not_Active_MSG");
    public static final CdcResourceKey Utility_Timeout_MSG = new CdcResourceKey("Utility_Timeout_MSG");
    
    // DB2 specific
    public static final CdcResourceKey Db2ColumnOrganizedTablesAreNotSupported = new CdcResourceKey("Db2ColumnOrganizedTablesAreNotSupported");
    /**
     * The DB2 table-support keys carry their own names, unlike the numbered DB2 event keys below.
     */
    public static final CdcResourceKey Db2ProblemVerifyingTableSupport = new CdcResourceKey("Db2ProblemVerifyingTableSupport");
    public static final CdcResourceKey Db2DDLMixingOfMappingTypesError = new CdcResourceKey("Db2DDLMixingOfMappingTypesError");
       
    // DB2 LOB events or related events
    public static final CdcResourceKey I_OUT_OF_LINE_LOB = new CdcResourceKey("EventMessage_9736");
    /**
     * The DB2 LOB event mnemonics map to numbered strings from 9737 to 9741.
     */
    public static final CdcResourceKey I_INLINE_LOB = new CdcResourceKey("EventMessage_9737");
    public static final CdcResourceKey E_PROBLEM_SETTING_ADMIN_MODE_DB2 = new CdcResourceKey("EventMessage_9738");
    public static final CdcResourceKey I_INLINE_LOB_NULL = new CdcResourceKey("EventMessage_9739");
    public static final CdcResourceKey I_INLINE_LOB_EMPTY = new CdcResourceKey("EventMessage_9740");
    public static final CdcResourceKey I_LOB_NOT_CHANGED = new CdcResourceKey("EventMessage_9741");
  
    /**
     * The communication event keys use 9750 to 9752 and then 9755 to 9757, so numbers are not
     * assigned by counting from the previous key.
     */
    public static final CdcResourceKey COMMS_CONNECT_SUCCESS = new CdcResourceKey("EventMessage_9750");
    public static final CdcResourceKey COMMS_CONNECT_FAILURE = new CdcResourceKey("EventMessage_9751");
    public static final CdcResourceKey COMMS_CONNECT_FAILURE_JMS = new CdcResourceKey("EventMessage_9752");
    public static final CdcResourceKey COMMS_POLL_TIMEOUT = new CdcResourceKey("EventMessage_9755");
    public static final CdcResourceKey COMMS_POLL_RESP_EXCEEDS_THRESHOLD = new CdcResourceKey("EventMessage_9756");
    public static final CdcResourceKey COMMS_POLL_RESP_WITHIN_THRESHOLD = new CdcResourceKey("EventMessage_9757");

    // external unload
    public static final CdcResourceKey ErrorFindingTablesForDmMarkExternalUnloadStart = new CdcResourceKey("ErrorFindingTablesForDmMarkExternalUnloadStart");
    /**
     * The external-unload keys carry their own names.
     */
    public static final CdcResourceKey ErrorNotifyingOfDynamicTableForExternalUnloadStart= new CdcResourceKey("ErrorNotifyingOfDynamicTableForExternalUnloadStart");
    public static final CdcResourceKey UnknownDmMarkExternalUnloadStartCommandOptions= new CdcResourceKey("UnknownDmMarkExternalUnloadStartCommandOptions");

    
    // Availability
    public static final CdcResourceKey AVAILABILITY_NOT_SUPPORTED = new CdcResourceKey("AVAILABILITY_NOT_SUPPORTED");

    /*
     * Configuration message strings
     */
    public static final CdcResourceKey TsInstanceConfig_CannotAddNewDatabasesWhileRunning= new CdcResourceKey("TsInstanceConfig_CannotAddNewDatabasesWhileRunning");
    
    /** The description header. */
    public static final CdcResourceKey Description_Header = new CdcResourceKey("Description_Header");
    
    /** The parameters applies to header. */
    public static final CdcResourceKey Applies_To_Header = new CdcResourceKey("Applies_To_Header");
    
    /** The return header. */
    public static final CdcResourceKey Return_Header = new CdcResourceKey("Return_Header");
    
    /** The source store name. */
    public static final CdcResourceKey Source_DataStore = new CdcResourceKey("Source_DataStore");
    
    /** The target store name. */
    public static final CdcResourceKey Target_DataStore = new CdcResourceKey("Target_DataStore");
    
    /** The data store. */
    public static final CdcResourceKey DataStore = new CdcResourceKey("DataStore");
    
    /** The success message. */
    public static final CdcResourceKey Success_MSG = new CdcResourceKey("Success_MSG");
    
    /** The help success message. */
    public static final CdcResourceKey Help_Success_MSG = new CdcResourceKey("Help_Success_MSG");
    
    /** The syntex error message. */
    public static final CdcResourceKey Syntex_Error_MSG = new CdcResourceKey("Syntex_Error_MSG");
    
    /** The execution error message. */
    public static final CdcResourceKey Execution_Error_MSG = new CdcResourceKey("Execution_Error_MSG");
    
    /** The instance error msg. */
    public static final CdcResourceKey Instance_Error_MSG = new CdcResourceKey("Instance_Error_MSG");
    
    /** The source store failure message. */
    public static final CdcResourceKey Source_Returned_Failure_MSG = new CdcResourceKey("Source_Returned_Failure_MSG");
    
    /** The instance not running msg. */
    public static final CdcResourceKey Instance_Not_Running_MSG = new CdcResourceKey("Instance_Not_Running_MSG");
    
    /** The subscription not running msg. */
    public static final CdcResourceKey Subscription_Not_Running_MSG = new CdcResourceKey("Subscription_Not_Running_MSG");
    
    /** The operation failed msg. */
    public static final CdcResourceKey Operation_Failed_MSG = new CdcResourceKey("Operation_Failed_MSG");
    
    /** The file error msg. */
    public static final CdcResourceKey File_Error_MSG = new CdcResourceKey("File_Error_MSG");
    
    /** The sample. */
    public static final CdcResourceKey Sample = new CdcResourceKey("Sample");
    
    /** The sample index. */
    public static final CdcResourceKey Sample_Index = new CdcResourceKey("Sample_Index");
    
    // command samples
    public static final CdcResourceKey Describe_Sample_1 = new CdcResourceKey("Describe_Sample_1");
    /**
     * The command sample keys are numbered from 1 per command, with _Sample_2 and higher declared
     * only for commands that have more than one sample.
     */
    public static final CdcResourceKey GetSubscriptionStatus_Sample_1 = new CdcResourceKey("GetSubscriptionStatus_Sample_1");
    public static final CdcResourceKey ShowBookmark_Sample_1 = new CdcResourceKey("ShowBookmark_Sample_1");
    public static final CdcResourceKey FlagForRefresh_Sample_1 = new CdcResourceKey("FlagForRefresh_Sample_1");
    public static final CdcResourceKey MarkTableCapturePoint_Sample_1 = new CdcResourceKey("MarkTableCapturePoint_Sample_1");
    public static final CdcResourceKey MarkTableCapturePoint_Sample_2 = new CdcResourceKey("MarkTableCapturePoint_Sample_2");
    public static final CdcResourceKey Park_Sample_1 = new CdcResourceKey("Park_Sample_1");
    public static final CdcResourceKey ReAddTable_Sample_1 = new CdcResourceKey("ReAddTable_Sample_1");
    public static final CdcResourceKey ReAddTable_Sample_2 = new CdcResourceKey("ReAddTable_Sample_2");
    public static final CdcResourceKey ReAssignTable_Sample_1 = new CdcResourceKey("ReAssignTable_Sample_1");
    public static final CdcResourceKey ReAssignTable_Sample_2 = new CdcResourceKey("ReAssignTable_Sample_2");
    public static final CdcResourceKey SetReplicationMethod_Sample_1 = new CdcResourceKey("SetReplicationMethod_Sample_1");
    public static final CdcResourceKey SetReplicationMethod_Sample_2 = new CdcResourceKey("SetReplicationMethod_Sample_2");
    public static final CdcResourceKey ClearEvents_Sample_1 = new CdcResourceKey("ClearEvents_Sample_1");
    public static final CdcResourceKey ClearEvents_Sample_2 = new CdcResourceKey("ClearEvents_Sample_2");
    public static final CdcResourceKey ShowEvents_Sample_1 = new CdcResourceKey("ShowEvents_Sample_1");
    public static final CdcResourceKey SetProperty_Sample_1 = new CdcResourceKey("SetProperty_Sample_1");
    public static final CdcResourceKey SetProperty_Sample_2 = new CdcResourceKey("SetProperty_Sample_2");
    public static final CdcResourceKey SetProperty_Sample_3 = new CdcResourceKey("SetProperty_Sample_3");
    public static final CdcResourceKey SetProperty_Sample_4 = new CdcResourceKey("SetProperty_Sample_4");
    public static final CdcResourceKey SupportInfo_Sample_1 = new CdcResourceKey("SupportInfo_Sample_1");
    public static final CdcResourceKey TsImportConfig_Sample_1 = new CdcResourceKey("TsImportConfig_Sample_1");
    public static final CdcResourceKey TsExportConfig_Sample_1 = new CdcResourceKey("TsExportConfig_Sample_1");
    public static final CdcResourceKey SupplementalLogEvalList_Sample_1 = new CdcResourceKey("SupplementalLogEvalList_Sample_1");
    public static final CdcResourceKey ShowLogDependency_Sample_1 = new CdcResourceKey("ShowLogDependency_Sample_1");
    public static final CdcResourceKey ShowLogDependency_Sample_2 = new CdcResourceKey("ShowLogDependency_Sample_2");
    public static final CdcResourceKey SetBookMark_Sample_1 = new CdcResourceKey("SetBookMark_Sample_1");
    public static final CdcResourceKey SetBookMark_Sample_2 = new CdcResourceKey("SetBookMark_Sample_2");
    public static final CdcResourceKey DecodeBookMark_Sample_1 = new CdcResourceKey("DecodeBookMark_Sample_1");
    public static final CdcResourceKey ArchivedLogRemoved_Sample_1 = new CdcResourceKey("ArchivedLogRemoved_Sample_1");
    public static final CdcResourceKey ArchivedLogAvailable_Sample_1 = new CdcResourceKey("ArchivedLogAvailable_Sample_1");
    public static final CdcResourceKey StartMirror_Sample_1 = new CdcResourceKey("StartMirror_Sample_1");
    public static final CdcResourceKey StartMirror_Sample_2 = new CdcResourceKey("StartMirror_Sample_2");
    /**
     * The key text uses FailverRecovery exactly as the field name, so a resource entry must match
     * that spelling.
     */
    public static final CdcResourceKey FailverRecovery_Sample_1 = new CdcResourceKey("FailverRecovery_Sample_1");
    public static final CdcResourceKey FailverRecovery_Sample_2 = new CdcResourceKey("FailverRecovery_Sample_2");
    public static final CdcResourceKey Refresh_Sample_1 = new CdcResourceKey("Refresh_Sample_1");
    public static final CdcResourceKey EndReplication_Sample_1 = new CdcResourceKey("EndReplication_Sample_1");
    public static final CdcResourceKey EndReplication_Sample_2 = new CdcResourceKey("EndReplication_Sample_2");
    public static final CdcResourceKey CreateClusterService_Sample_1 = new CdcResourceKey("CreateClusterService_Sample_1");
    public static final CdcResourceKey FlushArchiveSybaseHistory_Sample_1 = new CdcResourceKey("FlushArchiveSybaseHistory_Sample_1");
    public static final CdcResourceKey ShowVersion_Sample_1 = new CdcResourceKey("ShowVersion_Sample_1");
    public static final CdcResourceKey BackupMetadata_Sample_1 = new CdcResourceKey("BackupMetadata_Sample_1");
    public static final CdcResourceKey ShutDown_Sample_1 = new CdcResourceKey("ShutDown_Sample_1");
    public static final CdcResourceKey Terminate_Sample_1 = new CdcResourceKey("Terminate_Sample_1");
    public static final CdcResourceKey ShowSupplementalLogging_Sample_1 = new CdcResourceKey("ShowSupplementalLogging_Sample_1");
    public static final CdcResourceKey ReduceSupplementalLoggingDependency_Sample_1 = new CdcResourceKey("ReduceSupplementalLoggingDependency_Sample_1");
    public static final CdcResourceKey ClearStagingStore_Sample_1 = new CdcResourceKey("ClearStagingStore_Sample_1");
    public static final CdcResourceKey GetSingleScrapeStatus_Sample_1 = new CdcResourceKey("GetSingleScrapeStatus_Sample_1");
    public static final CdcResourceKey DisableDisconnectedScrape_Sample_1 = new CdcResourceKey("DisableDisconnectedScrape_Sample_1");
    public static final CdcResourceKey EnableDisconnectedScrape_Sample_1 = new CdcResourceKey("EnableDisconnectedScrape_Sample_1");
    public static final CdcResourceKey StartPBCommander_Sample_1 = new CdcResourceKey("StartPBCommander_Sample_1");
    public static final CdcResourceKey StartPBConsole_Sample_1 = new CdcResourceKey("StartPBConsole_Sample_1");
    public static final CdcResourceKey RunRepairSql_Sample_1 = new CdcResourceKey("RunRepairSql_Sample_1");
    public static final CdcResourceKey ViewRepairSql_Sample_1 = new CdcResourceKey("ViewRepairSql_Sample_1");
    public static final CdcResourceKey ViewRepairSql_Sample_2 = new CdcResourceKey("ViewRepairSql_Sample_2");
    public static final CdcResourceKey MarkExternalUnloadStart_Sample_1 = new CdcResourceKey("MarkExternalUnloadStart_Sample_1");
    public static final CdcResourceKey MarkExternalUnloadStop_Sample_1 = new CdcResourceKey("MarkExternalUnloadStop_Sample_1");
    /**
     * Separate sample keys exist for Dmts64 and Dmts32.
     */
    public static final CdcResourceKey Dmts64_Sample_1 = new CdcResourceKey("Dmts64_Sample_1");
    public static final CdcResourceKey Dmts32_Sample_1 = new CdcResourceKey("Dmts32_Sample_1");
    public static final CdcResourceKey ConfigTool_Sample_1 = new CdcResourceKey("ConfigTool_Sample_1");
    public static final CdcResourceKey WaitForLogPosition_Sample_1 = new CdcResourceKey("WaitForLogPosition_Sample_1");
    
    // configuration dialog items
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCConfigurationPanelTitle = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCConfigurationPanelTitle");
   /**
    * The JDBC configuration dialog keys carry their own names.
    */
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCDriversLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCDriversLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCPasswordLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCPasswordLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCConfirmPasswordLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCConfirmPasswordLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSelectButtonText = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSelectButtonText");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSelectDriverTitle = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSelectDriverTitle");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSpecifyDrivers = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyDrivers");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSpecifyClassname = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyClassname");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSpecifyURL = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyURL");
   public static final CdcResourceKey TsInstanceConfigurationDialog_JDBCSchemaLabel = new CdcResourceKey("TsInstanceConfigurationDialog_JDBCSchemaLabel");
   
   // command line configuration for jdbc
   public static final CdcResourceKey ConfigConstants_EditingInstanceSQL92Drivers = new CdcResourceKey("ConfigConstants_EditingInstanceSQL92Drivers");
   /**
    * The SQL92 driver keys for the command-line tool come in editing and new-instance forms, each
    * a separate string.
    */
   public static final CdcResourceKey ConfigConstants_EnterForSQL92DriversMenu = new CdcResourceKey("ConfigConstants_EnterForSQL92DriversMenu");
   public static final CdcResourceKey ConfigConstants_NewInstanceSQL92Drivers = new CdcResourceKey("ConfigConstants_NewInstanceSQL92Drivers");
   public static final CdcResourceKey TsConfigurationToolCl_CompletedSQL92JDBCDrivers = new CdcResourceKey("TsConfigurationToolCl_CompletedSQL92JDBCDrivers");
   public static final CdcResourceKey TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit = new CdcResourceKey("TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit");

   public static final CdcResourceKey ConfigConstants_EnterNewSQL92DriverPath = new CdcResourceKey("ConfigConstants_EnterNewSQL92DriverPath");
   public static final CdcResourceKey ConfigConstants_EnterOnlyNewSQL92DriverPath = new CdcResourceKey("ConfigConstants_EnterOnlyNewSQL92DriverPath");
   public static final CdcResourceKey ConfigConstants_EnterSQL92DriverNumber = new CdcResourceKey("ConfigConstants_EnterSQL92DriverNumber");
   
   /**
    * The JDBC driver-class selection keys include enter choice, enter-choice error and
    * no-classes-filtered forms.
    */
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverSelect = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverSelect");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverSelectFilter = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverSelectFilter");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClass = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClass");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClassEnterChoice = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClassEnterChoice");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClassEnterChoiceError = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClassEnterChoiceError");
   public static final CdcResourceKey TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered = new CdcResourceKey("TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered");
   public static final CdcResourceKey TsConfigurationToolCl_SelectJDBCDriverClass = new CdcResourceKey("TsConfigurationToolCl_SelectJDBCDriverClass");
   
   
   // Netezza specific items
   public static final CdcResourceKey TsInstanceConfig_Netezza_Database_Owner_Error = new CdcResourceKey("TsInstanceConfig_Netezza_Database_Owner_Error");
   /**
    * The Netezza keys cover database owner and existence checks.
    */
   public static final CdcResourceKey TsInstanceConfig_Netezza_Database_Doesnt_Exist= new CdcResourceKey("TsInstanceConfig_Netezza_Database_Doesnt_Exist");
   public static final CdcResourceKey CouldNotRetrieveDatabaseOwner = new CdcResourceKey("CouldNotRetrieveDatabaseOwner");
   public static final CdcResourceKey WrongDbToSubMapping = new CdcResourceKey("WrongDbToSubMapping");
   /**
    * ChangeTableState_Sample_1 follows the sample naming rule even though it is declared among the
    * Netezza keys.
    */
   public static final CdcResourceKey ChangeTableState_Sample_1 = new CdcResourceKey("ChangeTableState_Sample_1");
   
   /**
    * The parse-exception keys each name one failure kind.
    */
   public static final CdcResourceKey ParseException_InvalidLengthForColumnImage = new CdcResourceKey("ParseException_InvalidLengthForColumnImage");
   public static final CdcResourceKey ParseException_InvalidValueForDateField = new CdcResourceKey("ParseException_InvalidValueForDateField");
   public static final CdcResourceKey ParseException_CannotSendDataForColumn = new CdcResourceKey("ParseException_CannotSendDataForColumn");
   /**
    * The z/OS configuration keys cover host, user, schema, SSH port and WLM environment labels.
    */
   public static final CdcResourceKey ConfigConstants_DeploymentEnvironment = new CdcResourceKey("ConfigConstants_DeploymentEnvironment");
   public static final CdcResourceKey ConfigConstants_zosConfiguration = new CdcResourceKey("ConfigConstants_zosConfiguration");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosHostLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosHostLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosUserLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosUserLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosSchemaLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosSchemaLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosSshPortLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosSshPortLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosWlmEnvironmentLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosWlmEnvironmentLabel");
   public static final CdcResourceKey TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel = new CdcResourceKey("TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel");
   /**
    * The last two keys carry their own names in upper case, as the field names do.
    */
   public static final CdcResourceKey HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED = new CdcResourceKey("HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED");
   public static final CdcResourceKey UNEXPECTED_TARGET_OPERATION = new CdcResourceKey("UNEXPECTED_TARGET_OPERATION");
}
