/*
 * Shared constants for the subscriber: operation indexes, row-level-audit and message flags,
 * SQL-execution points, key-type and error codes, update methods, conflict results, vendor
 * duplicate-key and lock codes, and the conflict-audit insert statements. Most fields are
 * compile-time constants. cachedDatabaseMetadata and INSERT_INTO_AUDIT_TABLE are not. They are
 * computed once, when the interface is first initialized, so TsEnvironment must be ready before
 * any code reads them.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.MathLibConstsIF;
import com.galtetix.ts.util.TsEnvironment;

/**
 * Various enums and constants needed by Subscriber
 *
 *
 */
public interface SubscriberConstsIF extends MathLibConstsIF
{

    /**
     * Valid operation indexes run from 1 to 6. The value -1 is outside that range and flags an
     * operation that is not recognised.
     */
    public static final int SUB_OP_REFRESH_IDX = 1, SUB_OP_CLEAR_IDX = 2,
            SUB_OP_INSERT_IDX = 3, SUB_OP_DELETE_IDX = 4,
            SUB_OP_UPDATE_IDX = 5, SUB_OP_STARTUP_IDX = 6,
            SUB_OP_UNKNOWN_IDX = -1;

    /**
     * This equals the largest index, not a zero-based count. An array indexed directly by
     * SUB_OP_*_IDX therefore needs SUB_NUM_OF_OP_TYPES + 1 slots.
     */
    public static final int SUB_NUM_OF_OP_TYPES = 6;

    public static final char SUB_RLA_STANDARD = 'Y';
    /**
     * Some of these characters repeat values from the message flags below. SUB_RLA_NONE and
     * SUB_RLA_MSG_OFF are both 'N', so a char alone does not tell which set it came from.
     */
    public static final char SUB_RLA_AUDIT = 'A',
                                     SUB_RLA_AUDIT_B4 = 'B',
                                     SUB_RLA_INS_UPD = 'I',
                                     SUB_RLA_DEL_NONE = 'D',
                                     SUB_RLA_NONE = 'N',
                                     SUB_RLA_NON_UPD = 'U';

    public static final char SUB_RLA_MSG_ON  = 'Y',
                                     SUB_RLA_MSG_OFF = 'N';

	//SQL Execution Point
	public static final int SUB_SQL_EXEC_IS_NOT_ALLOWED = 1;
	public static final int SUB_SQL_EXEC_IS_ALLOWED = 2;
	/**
	 * These are aliases, so changing SUB_SQL_EXEC_IS_ALLOWED or SUB_SQL_EXEC_IS_NOT_ALLOWED also
	 * changes the after-refresh and after-clear rules.
	 */
	public static final int SUB_SQL_EXEC_AFTER_REFRESH = SUB_SQL_EXEC_IS_ALLOWED;
	public static final int SUB_SQL_EXEC_AFTER_CLEAR = SUB_SQL_EXEC_IS_NOT_ALLOWED;

    /**
     * This is the character '1', not the int 1 used by SUB_SC_KEY_TYPE. The two never compare
     * equal.
     */
    public static final char SUB_SC_KEY = '1';

    /**
     * ADD_SUB_DB_TYPE has the same value as SUB_OTHER_SQL_ERROR (-999), so code comparing results
     * cannot tell the two apart.
     */
    public static final int
    SUB_SC_KEY_TYPE = 1, SUB_DB_KEY_TYPE = 2, SUB_NO_SC_KEY = 3,
    SUB_SCK_CHANGED = 10,
    SUB_DUP_KEY_ERROR            = -2,
    SUB_NO_REC_ERROR             = -3,
    SUB_DEFERRED_APPLY_ERROR     = -4,
    SUB_OTHER_SQL_ERROR          = -999,
    ADD_SUB_DB_TYPE              = SUB_OTHER_SQL_ERROR                              ;

    public static final int
               SUB_SUMMARY_RULE_ACCUMULATION = 2,
               SUB_SUMMARY_RULE_DEDUCTION    = 3;


	/* update methods */
	public static final int FULL_IMAGE = 1, KEY_IMAGE = 2, DATA_IMAGE = 3;

	/* CDRATMPT result */
	public static final int CDR_ROW_EXISTS_CONFLICT = 1, CDR_ROW_MISSING_CONFLICT = 2, CDR_ROW_IMAGE_CONFLICT = 3, CDR_OTHER_CONFLICT = 4, CDR_UNKNOWN_CONFLICT = -1;

	/* keys errors codes. */
	public static final int
	SQL_DUP_UDB_KEY_ERROR = -803,
	SQL_FEDSERVER_ERROR   = -1822,
	SQL_DUP_DB2400_KEY_ERROR = -803,
	SQL_DUP_TD_KEY_ERROR = 2801,
    SQL_DUP_TD_KEY_ERROR_UNIQUE = 2803,
	SQL_DUP_PB_KEY_ERROR = 25222,
	SQL_DUP_MSSQL_KEY_ERROR_INDEX = 2601,
	SQL_DUP_MSSQL_KEY_ERROR_CONSTRAINT = 2627,
	SQL_DUP_SYBASE_KEY_ERROR = 2601,
	SQL_DUP_ORACLE_KEY_ERROR = 1,
	SQL_DUP_INFORMIX_KEY_ERROR = -268,
	SQL_DUP_INFORMIX_KEY_ERROR_CONSTRAINT = -239,
	SQL_DUP_SOLID_PRIMARY_KEY = 10033,
	SQL_DUP_SOLID_UNIQUE_KEY =   10005,
	SQL_DUP_NETEZZA_PRIMARY_KEY = -1,
    SQL_DUP_NETEZZA_UNIQUE_KEY =  -1;

	/* UDB/DB2 locks errors */
	public static final int UDB_DB_LOCK_ERROR_1 = -911;
	public static final int UDB_DB_LOCK_ERROR_2 = -912;
	public static final int UDB_DB_LOCK_ERROR_3 = -913;

	/* UDB Unable to process implicitly hidden columns */

	public static final int UDB_UNABLE_TO_PROCESS_IMPLICITLY_HIDDEN_COLUMNS = -2437;

	/* UDB, DB2 Dup key error */

	public static final int ADD_DUP_KEY_ERROR = SUB_OTHER_SQL_ERROR; //-999

    public static final String CLASS = ".CLASS";
    public static final String PASSWORD = "<Password>";
    /**
     * These four indexes point at the TRNC parameters of the audit insert: BEFORETRNC is the 13th
     * placeholder, AFTERTRNC the 15th, TGTTRNC the 17th and WINTRNC the 19th. Each matching IMG
     * value sits at index + 1.
     */
    public static final int BEFORE_IMAGE_PREPARED_STMT_INDEX   = 13;
    public static final int AFTER_IMAGE_PREPARED_STMT_INDEX    = 15;
    public static final int TARGET_IMAGE_PREPARED_STMT_INDEX   = 17;
    public static final int WINNING_IMAGE_PREPARED_STMT_INDEX  = 19;
    /**
     * The {0} placeholder qualifies TS_CONFAUD with a schema name and must be filled in before the
     * statement is prepared.
     */
    public static final String INSERT_INTO_AUDIT_TABLE_DEFAULT =
                        "INSERT INTO {0}.TS_CONFAUD (CNFTIME, SRCTIME, SRCSYSID, SRCSCHEMA, SRCNAME, SRCMEMBER, TGTSCHEMA, TGTNAME, OPTYPE, CNFTYPE, RESMTD, CNFRES, BEFORETRNC, BEFOREIMG, AFTERTRNC, AFTERIMG, TGTTRNC, TGTIMG, WINTRNC, WINIMG) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * This lists the same 20 columns without a qualifier. It is used when the database supports
     * neither schemas nor catalogs.
     */
    public static final String INSERT_INTO_AUDIT_TABLE_NO_SCHEMA =
                        "INSERT INTO TS_CONFAUD (CNFTIME, SRCTIME, SRCSYSID, SRCSCHEMA, SRCNAME, SRCMEMBER, TGTSCHEMA, TGTNAME, OPTYPE, CNFTYPE, RESMTD, CNFRES, BEFORETRNC, BEFOREIMG, AFTERTRNC, AFTERIMG, TGTTRNC, TGTIMG, WINTRNC, WINIMG) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


    /**
     * The four image parameters (14, 16, 18, 20) are wrapped in TRANSLATE(? USING NCHAR_CS),
     * Oracle's conversion to the national character set.
     */
    public static final String  INSERT_INTO_AUDIT_TABLE_ORA_TRIGGER =
                                "INSERT INTO {0}.TS_CONFAUD (CNFTIME, SRCTIME, SRCSYSID, SRCSCHEMA, SRCNAME, SRCMEMBER, TGTSCHEMA, TGTNAME, OPTYPE, CNFTYPE, RESMTD, CNFRES, BEFORETRNC, BEFOREIMG, AFTERTRNC, AFTERIMG, TGTTRNC, TGTIMG, WINTRNC, WINIMG) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, TRANSLATE(? USING NCHAR_CS), ?, TRANSLATE(? USING NCHAR_CS), ?, TRANSLATE(? USING NCHAR_CS), ?, TRANSLATE(? USING NCHAR_CS))";


    public static final CachedDatabaseMetadata
                cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

    /**
     * The trigger product always gets the TRANSLATE form. Otherwise the qualifier-free form is
     * used only when both supportsSchema() and supportsCatalog() are false, and the {0}-qualified
     * default is used in every other case.
     */
    public static final String INSERT_INTO_AUDIT_TABLE = TransformationServerProduct.isTriggerProduct() ?
	    	INSERT_INTO_AUDIT_TABLE_ORA_TRIGGER :
            (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog() ?
				INSERT_INTO_AUDIT_TABLE_NO_SCHEMA: INSERT_INTO_AUDIT_TABLE_DEFAULT);

    public static final String insertIntoCdrAuditTableDescriptor  = "insertIntoCdrAuditTableDescriptor";

    public static final int MEMBER_ID_LENGTH = 10;
}
