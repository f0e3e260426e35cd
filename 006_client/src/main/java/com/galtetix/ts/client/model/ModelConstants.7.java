package com.galtetix.ts.client.model;

/**
 * Constant names and values used across the client model: user exit function names,
 * XML document, mapping and schema tags, JMS and connection settings, and assorted
 * enumeration-style codes.
 */
public interface ModelConstants
{
	/*
	 * Various String Constants
	 */
	
	/** <code>userExitFunctionsEntryPoint</code> */
	public static final String USER_EXIT_FUNCTIONS_ENTRY_POINT = "userExitFunctionsEntryPoint";	
	
	/** <code>userExitFunctionsEntryPointList</code> */
	public static final String USER_EXIT_FUNCTIONS_ENTRY_POINT_LIST = "userExitFunctionsEntryPointList";	
	
	/** <code>userExitFunctionsName</code> */
	public static final String USER_EXIT_FUNCTIONS_NAME = "userExitFunctionsName";	
	
	/** <code>userExitUpdateTableImage</code> */
	public static final String USER_EXIT_UPDATE_TABLE_IMAGE = "userExitUpdateTableImage";	
	
	/** <code>userExitKeyTableImage</code> */
	public static final String USER_EXIT_KEY_TABLE_IMAGE = "userExitKeyTableImage";	
	
	/** <code>userExitJournalTableImage</code> */
	public static final String USER_EXIT_JOURNAL_TABLE_IMAGE = "userExitJournalTableImage";	
	
	/** <code>userExitBeforeTableImage</code> */
	public static final String USER_EXIT_BEFORE_TABLE_IMAGE = "userExitBeforeTableImage";	
	
	/** <code>userExitLogChangedInsert</code> */
	public static final String USER_EXIT_LOG_CHANGED_INSERT = "userExitLogChangedInsert";	
	
	/** <code>userExitLogChangedUpdate</code> */
	public static final String USER_EXIT_LOG_CHANGED_UPDATE = "userExitLogChangedUpdate";	
	
	/** <code>userExitLogChangedDelete</code> */
	public static final String USER_EXIT_LOG_CHANGED_DELETE = "userExitLogChangedDelete";	
	
	/** <code>userExitBeforeClearFunction</code> */
	public static final String USER_EXIT_BEFORE_CLEAR_FUNCTION = "userExitBeforeClearFunction";
	
	/** <code>userExitAfterClearFunction</code> */
	public static final String USER_EXIT_AFTER_CLEAR_FUNCTION = "userExitAfterClearFunction";
	
	/** <code>userExitBeforeDeleteFunction</code> */
	public static final String USER_EXIT_BEFORE_DELETE_FUNCTION = "userExitBeforeDeleteFunction";
	
	/** <code>userExitAfterDeleteFunction</code> */
	public static final String USER_EXIT_AFTER_DELETE_FUNCTION = "userExitAfterDeleteFunction";
	
	/** <code>userExitBeforeInsertFunction</code> */
	public static final String USER_EXIT_BEFORE_INSERT_FUNCTION = "userExitBeforeInsertFunction";
	
	/** <code>userExitAfterInsertFunction</code> */
	public static final String USER_EXIT_AFTER_INSERT_FUNCTION = "userExitAfterInsertFunction";
	
	/** <code>userExitBeforeUpdateFunction</code> */
	public static final String USER_EXIT_BEFORE_UPDATE_FUNCTION = "userExitBeforeUpdateFunction";
	
	/** <code>userExitAfterUpdateFunction</code> */
	public static final String USER_EXIT_AFTER_UPDATE_FUNCTION = "userExitAfterUpdateFunction";
	
	/** <code>userExitBeforeRefreshFunction</code> */
	public static final String USER_EXIT_BEFORE_REFRESH_FUNCTION = "userExitBeforeRefreshFunction";
	
	/** <code>userExitAfterRefreshFunction</code> */
	public static final String USER_EXIT_AFTER_REFRESH_FUNCTION = "userExitAfterRefreshFunction";
	
	/** <code>userExitBeforeStartupFunction</code> */
	public static final String USER_EXIT_BEFORE_STARTUP_FUNCTION = "userExitBeforeStartupFunction";
	
	/** <code>userExitAfterStartupFunction</code> */
	public static final String USER_EXIT_AFTER_STARTUP_FUNCTION = "userExitAfterStartupFunction";
	
	/** <code>userExitList</code> */
	public static final String USER_EXIT_LIST = "userExitList";	
	
	/** <code>userExitOperation</code> */
	public static final String USER_EXIT_OPERATION = "userExitOperation";	
	
	/** <code>userExitSQLType</code> */
	public static final String USER_EXIT_SQL_TYPE = "userExitSQLType";	
	
	/** <code>userExitSQLStatement</code> */
	public static final String USER_EXIT_SQL_STATEMENT = "userExitSQLStatement";	
	
	
	/** <code>xmlDocumentDefinition</code> */
	public static final String XML_DOCUMENT_DEFINITION = "xmlDocumentDefinition";	
	
	/** <code>xmlFileName</code> */
	public static final String XML_FILE_NAME = "xmlFileName";	
	
	/** <code>xmlMessageContent</code> */
	public static final String XML_MESSAGE_CONTENT = "xmlMessageContent";
	
	/** <code>xmlMessageName</code> */
	public static final String XML_MESSAGE_NAME = "xmlMessageName";
	
	/** <code>publishedName</code> */
	public static final String XML_ELEMENT_PUBLISHED_NAME = "publishedName";
	
	/** <code>xmlExpression</code> */
	public static final String XML_EXPRESSION = "xmlExpression";
	
	/** <code>xmlTargetNodePath</code> */
	public static final String XML_TARGET_NODE_PATH = "xmlTargetNodePath";
	
	/** <code>sqlExpression</code> */
	public static final String SQL_EXPRESSION = "sqlExpression";
	
	
	/** <code>xmlMessageMappingModel</code> */
	public static final String XML_MESSAGE_MAPPING_MODEL = "xmlMessageMappingModel";
	
	/** <code>xmlOtherTableAutoSQL</code> */
	public static final String XML_OTHER_TABLE_AUTO_SQL = "xmlOtherTableAutoSQL";
	
	/** <code>xmlOtherTableParentNode</code> */
	public static final String XML_OTHER_TABLE_PARENT_NODE = "xmlOtherTableParentNode";
	
	/** <code>xmlOtherTableParentPath</code> */
	public static final String XML_OTHER_TABLE_PARENT_PATH = "xmlOtherTableParentPath";
	
	/** <code>xmlOtherTableSELECTColumn</code> */
	public static final String XML_OTHER_TABLE_SELECT_COLUMN = "xmlOtherTableSELECTColumn";
	
	/** <code>xmlOtherTableSELECTExpression</code> */
	public static final String XML_OTHER_TABLE_SELECT_EXPRESSION = "xmlOtherTableSELECTExpression";
	
	/** <code>xmlOtherTableSELECTClauseObject</code> */
	public static final String XML_OTHER_TABLE_SELECT_CLAUSE_OBJECT = "xmlOtherTableSELECTClauseObject";
	
	/** <code>xmlOtherTableWHEREClauseObject</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_OBJECT = "xmlOtherTableWHEREClauseObject";
	
	/** <code>xmlOtherTableWHEREClauseDetectMissingRecord</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_DETECT_MISSING_RECORD = "xmlOtherTableWHEREClauseDetectMissingRecord";
	
	/** <code>xmlOtherTableJDBCTableObject</code> */
	public static final String XML_OTHER_TABLE_JDBC_TABLE_OBJECT = "xmlOtherTableJDBCTableObject";
	
	/** <code>xmlOtherTableWHEREClauseColumn</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_COLUMN = "xmlOtherTableWHEREClauseColumn";
	
	/** <code>xmlOtherTableWHEREClauseOperator</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_OPERATOR = "xmlOtherTableWHEREClauseOperator";
	
	/** <code>xmlOtherTableWHEREClauseType</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE = "xmlOtherTableWHEREClauseType";
	
	/** <code>xmlOtherTableWHEREClauseValue</code> */
	public static final String XML_OTHER_TABLE_WHERE_CLAUSE_VALUE = "xmlOtherTableWHEREClauseValue";
	
	/** <code>xmlOtherTableColumnList</code> */
	public static final String XML_OTHER_TABLE_COLUMN_LIST = "xmlOtherTableColumnList";
	
	/** <code>xmlOtherTableGROUPBYClauseObject</code> */
	public static final String XML_OTHER_TABLE_GROUP_BY_CLAUSE_OBJECT = "xmlOtherTableGROUPBYClauseObject";
	
	/** <code>xmlOtherTableORDERBYClauseObject</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_CLAUSE_OBJECT = "xmlOtherTableORDERBYClauseObject";
	
	/** <code>xmlOtherTableORDERBYAscending</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_ASCENDING = "xmlOtherTableORDERBYAscending";
	
	/** <code>xmlOtherTableORDERBYDescending</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_DESCENDING = "xmlOtherTableORDERBYDescending";
	
	/** <code>xmlOtherTableORDERBYColumn</code> */
	public static final String XML_OTHER_TABLE_ORDER_BY_COLUMN = "xmlOtherTableORDERBYColumn";
	
	/** <code>xmlOtherTableTableMappingObject</code> */
	public static final String XML_OTHER_TABLE_TABLE_MAPPING_OBJECT = "xmlOtherTableTableMappingObject";
	
	
	/** <code>UTF-8</code> */
	public static final String UTF8_CHARSET = "UTF-8";
	
	/** <code>*.xsd;*.xtrans;*.xml</code> */
	public static final String ALL_FILES_FILTER_EXTS           = "*.xsd;*.xtrans;*.xml";
	
	/** <code>*.xsd</code> */
	public static final String SCHEMA_FILTER_EXTS              = "*.xsd";
	
	/** <code>*.xtrans</code> */
	public static final String TRANSFORM_FILTER_EXTS           = "*.xtrans";
	
	/** <code>*.xml</code> */
	public static final String XML_FILTER_EXTS                 = "*.xml";
	
	/** <code>.xsd</code> */
	public static final String SCHEMA_FILE_NAME_SUFFIX 		   = ".xsd";
	
	/** <code>.xtrans</code> */
	public static final String TRANSFORM_FILE_SUFFIX 		   = ".xtrans";
	
	/** <code>.xml</code> */
	public static final String XML_FILE_NAME_SUFFIX            = ".xml";	
	
	/** <code>*.csv</code> */
	public static final String EXPORT_FILTER_CSV                 = "*.csv";
	
	/** <code>.csv</code> */
	public static final String EXPORT_FILTER_SUFFIX_CSV 		   = ".csv";

	
	/** <code>sxt:document</code> */
	public static final String XML_TAG_DEFINITION_DOCUMENT     = "sxt:document";

	/** <code>sxtdb:reader</code> */
	public static final String XML_TAG_DEFINITION_READER       = "sxtdb:reader";

	/** <code>sxtxml:writer</code> */
	public static final String XML_TAG_DEFINITION_WRITER       = "sxtxml:writer";

	/** <code>sxt:element</code> */
	public static final String XML_TAG_MAPPING_ELEMENT                  = "sxt:element";

	/** <code>sxt:attribute</code> */
	public static final String XML_TAG_MAPPING_ATTRIBUTE                = "sxt:attribute";

	/** <code>sxtdb:query</code> */
	public static final String XML_TAG_DEFINITION_QUERY        = "sxtdb:query";
	
	/** <code>sxtdb:tstree</code> */
	public static final String XML_TAG_DEFINITION_SOURCE_TABLE = "sxtdb:tstree";
	

	/** <code>xsd:schema</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA                  = "xsd:schema";

	/** <code>xsd:complexType</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_COMPLEX_TYPE    = "xsd:complexType";

	/** <code>xsd:sequence</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_SEQUENCE        = "xsd:sequence";

	/** <code>xsd:element</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_ELEMENT         = "xsd:element";

	/** <code>xsd:attribute</code> */
	public static final String XML_TAG_DEFINITION_SCHEMA_ATTRIBUTE       = "xsd:attribute";

	/** <code>TableNode</code> */
	public static final String XML_TAG_TABLE_NODE              = "TableNode";

	/** <code>FieldNode</code> */	
	public static final String XML_TAG_FIELD_NODE              = "FieldNode";

	/** <code>BeforeImage</code> */	
	public static final String XML_TAG_BEFORE_IMAGE            = "BeforeImage";

	/** <code>AfterImage</code> */	
	public static final String XML_TAG_AFTER_IMAGE             = "AfterImage";
	

	/** <code>sxtdb:querytree</code> */	
	public static final String XML_TAG_DEFINITION_QUERY_TREE     = "sxtdb:querytree";
	
	/** <code>sxtdb:journaltree</code> */	
	public static final String XML_TAG_DEFINITION_JOURNAL_FIELDS = "sxtdb:journaltree";

	/** <code>sxtjms:header</code> */	
	public static final String XML_TAG_DEFINITION_JMS_HEADER     = "sxtjms:header";

	/** <code>sxt:setting</code> */	
	public static final String XML_TAG_DEFINITION_SETTING        = "sxt:setting";

	/** <code>tag</code> */	
	public static final String XML_TAG                         = "tag";

	/** <code>output</code> */	
	public static final String XML_OUTPUT                      = "output";


	/** <code>xmlns</code> */	
	public static final String XML_NS                          = "xmlns";

	/** <code>xmlns:xsd</code> */	
	public static final String XML_NS_XSD                      = "xmlns:xsd";

	/** <code>xmlns:sxt</code> */	
	public static final String XML_NS_SXT                      = "xmlns:sxt";

	/** <code>xmlns:sxtdb</code> */	
	public static final String XML_NS_SXTDB                    = "xmlns:sxtdb";

	/** <code>xmlns:sxtxml</code> */	
	public static final String XML_NS_SXTXML                   = "xmlns:sxtxml";

	/** <code>xmlns:sxtjms</code> */	
	public static final String XML_NS_SXTJMS                   = "xmlns:sxtjms";


	/** <code>Name</code> */	
	public static final String XML_NAME                        = "Name";

	/** <code>originalName</code> */	
	public static final String XML_ORIGINAL_NAME               = "originalName";

	/** <code>Value</code> */	
	public static final String XML_VALUE                       = "Value";


	/** <code>Database</code> */	
	public static final String XML_DATABASE                    = "Database";

	/** <code>JournalControl</code> */	
	public static final String XML_JOURNAL_CONTROL             = "JournalControl";

	/** <code>OtherTables</code> */	
	public static final String XML_OTHER_TABLES                = "OtherTables";


	/** <code>encoding</code> */	
	public static final String XML_DOCUMENT_ENCODING           = "encoding";

	/** <code>update-mode</code> */	
	public static final String XML_DOCUMENT_UPDATE_MODE        = "update-mode";

	/** <code>version</code> */	
	public static final String XML_DOCUMENT_VERSION            = "version";

	/** <code>reader-version</code> */	
	public static final String XML_READER_VERSION              = "reader-version";

	/** <code>query</code> */	
	public static final String XML_QUERY                       = "query";

	
	/** <code>Name</code> */	
	public static final String XML_QUERY_NAME                  = "Name";

	/** <code>RealName</code> */	
	public static final String XML_QUERY_REAL_NAME             = "RealName";

	/** <code>Where</code> */	
	public static final String XML_QUERY_WHERE                 = "Where";

	/** <code>GroupBy</code> */	
	public static final String XML_QUERY_GROUP_BY              = "GroupBy";

	/** <code>OrderBy</code> */	
	public static final String XML_QUERY_ORDER_BY              = "OrderBy";

	/** <code>Value</code> */	
	public static final String XML_QUERY_VALUE                 = "Value";


	/** <code>name</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_NAME      = "name";

	/** <code>value</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_VALUE     = "value";

	/** <code>data-type</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_DATATYPE  = "data-type";

	/** <code>length</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_LENGTH    = "length";

	/** <code>scale</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_SCALE     = "scale";

	
	/** <code>ascending</code> */	
	public static final String XML_MAPPING_ELEMENT_ASCENDING = "ascending";

	/** <code>is-group</code> */	
	public static final String XML_MAPPING_ELEMENT_GROUP = "is-group";

	/** <code>group-by</code> */	
	public static final String XML_MAPPING_ELEMENT_GROUP_BY = "group-by";

	/** <code>match</code> */	
	public static final String XML_MAPPING_ELEMENT_MATCH     = "match";

	/** <code>name</code> */	
	public static final String XML_MAPPING_ELEMENT_NAME = "name";

	/** <code>order-by</code> */	
	public static final String XML_MAPPING_ELEMENT_ORDER_BY = "order-by";

	/** <code>value</code> */	
	public static final String XML_MAPPING_ELEMENT_VALUE = "value";

	/** <code>update-mode</code> */	
	public static final String XML_MAPPING_ELEMENT_UPDATE_MODE = "update-mode";

	
	/** <code>BeforeImage</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_NAME_BEFORE_IMAGE = "BeforeImage";

	/** <code>AfterImage</code> */	
	public static final String XML_MAPPING_ATTRIBUTE_NAME_AFTER_IMAGE  = "AfterImage";

	
	/** <code>name</code> */	
	public static final String XML_SCHEMA_ELEMENT_NAME         = "name";
	
	/** <code>type</code> */	
	public static final String XML_SCHEMA_ELEMENT_TYPE         = "type";
	
	/** <code>minOccurs</code> */	
	public static final String XML_SCHEMA_ELEMENT_MIN_OCCURS   = "minOccurs";
	
	/** <code>maxOccurs</code> */	
	public static final String XML_SCHEMA_ELEMENT_MAX_OCCURS   = "maxOccurs";

	
	/** <code>name</code> */	
	public static final String XML_SCHEMA_ATTRIBUTE_NAME       = "name";
	
	/** <code>type</code> */	
	public static final String XML_SCHEMA_ATTRIBUTE_TYPE       = "type";
	
	/** <code>use</code> */	
	public static final String XML_SCHEMA_ATTRIBUTE_USE        = "use";

	
	/** <code>name</code> */	
	public static final String XML_SCHEMA_COMPLEX_TYPE_NAME    = "name";	
	/**
	 * Suffix <code>_Type</code>. Because it starts with an underscore, the joined name keeps a
	 * separator: a base name of Order becomes Order_Type.
	 */
	public static final String XML_SCHEMA_ELEMENT_TYPE_SUFFIX  = "_Type";	
	/**
	 * Occurrence count <code>0</code>, held as a String because schema attribute values are text.
	 * In XML Schema, minOccurs of 0 lets the element be left out.
	 */
	public static final String XML_SCHEMA_ELEMENT_NO_OCCURS    = "0";	
	/**
	 * Occurrence count <code>1</code>, held as a String. In XML Schema, 1 is the default for both
	 * minOccurs and maxOccurs, so writing it has the same effect as leaving the attribute off.
	 */
	public static final String XML_SCHEMA_ELEMENT_ONE_OCCUR    = "1";	
	/**
	 * <code>unbounded</code> is the XML Schema keyword for no upper limit. It is valid only as a
	 * maxOccurs value; minOccurs needs a number.
	 */
	public static final String XML_SCHEMA_ELEMENT_UNBOUNDED_OCCURS    = "unbounded";	
	/**
	 * <code>xsd:string</code> carries the xsd prefix, so it resolves only in a document that binds
	 * that prefix to the XML Schema namespace (see <code>xmlns:xsd</code>).
	 */
	public static final String XML_SCHEMA_ATTRIBUTE_TYPE_STRING= "xsd:string";	
	/**
	 * <code>optional</code> is the XML Schema default for an attribute's use, so the attribute may
	 * be absent from an instance.
	 */
	public static final String XML_SCHEMA_ATTRIBUTE_USE_OPTIONAL = "optional";	
	/**
	 * <code>required</code> is the XML Schema use value that makes an instance without the
	 * attribute invalid.
	 */
	public static final String XML_SCHEMA_ATTRIBUTE_USE_REQUIRED = "required";	
	

	/** <code>correlation-id</code> */	
	public static final String XML_JMS_CORRELATION_ID     = "correlation-id";

	/** <code>priority</code> */	
	public static final String XML_JMS_PRIORITY           = "priority";
	
	/** <code>time-to-live</code> */	
	public static final String XML_JMS_TIME_TO_LIVE       = "time-to-live";

	/** <code>type</code> */	
	public static final String XML_JMS_TYPE               = "type";

	/** <code>reply-to</code> */	
	public static final String XML_JMS_REPLY_TO           = "reply-to";

	/** <code>num-string-properties</code> */	
	public static final String XML_JMS_NUM_STRING_PROPERTIES = "num-string-properties";

	/** <code>string-property-name_</code> */	
	public static final String XML_JMS_STRING_PROPERTY_NAME = "string-property-name_";
	
	/** <code>string-property-value_</code> */	
	public static final String XML_JMS_STRING_PROPERTY_VALUE = "string-property-value_";
	

	/** <code>com.miritix.xtrans.eng.edi.validateInput</code> */	
	public static final String XML_SETTING_VALIDATE_INPUT      = "com.miritix.xtrans.eng.edi.validateInput";

	/** <code>com.miritix.xtrans.stream</code> */	
	public static final String XML_SETTING_STREAM              = "com.miritix.xtrans.stream";

	/** <code>com.miritix.xtrans.debug</code> */	
	public static final String XML_SETTING_DEBUG               = "com.miritix.xtrans.debug";

	/** <code>com.miritix.xtrans.eng.transaction</code> */	
	public static final String XML_SETTING_TRANSLATION         = "com.miritix.xtrans.eng.transaction";

	/** <code>com.miritix.xtrans.defEncoding</code> */	
	public static final String XML_SETTING_ENCODING            = "com.miritix.xtrans.defEncoding";

	/** <code>com.miritix.xtrans.eng.logAndContinue</code> */	
	public static final String XML_SETTING_LOG_AND_CONTINUE    = "com.miritix.xtrans.eng.logAndContinue";

	/** <code>com.miritix.xtrans.eng.strongTyping</code> */	
	public static final String XML_SETTING_STRONG_TYPING       = "com.miritix.xtrans.eng.strongTyping";

	/** <code>com.miritix.xtrans.eng.trimtext</code> */	
	public static final String XML_SETTING_TRIM_TEXT           = "com.miritix.xtrans.eng.trimtext";

	/** <code>fastpath</code> */	
	public static final String XML_SETTING_FASTPATH        = "fastpath";

	/** <code>fastpath.includeBefore</code> */	
	public static final String XML_SETTING_FASTPATH_INCLUDE_BEFORE = "fastpath.includeBefore";

	/** <code>fastpath.includeAfter</code> */	
	public static final String XML_SETTING_FASTPATH_INCLUDE_AFTER  = "fastpath.includeAfter";

	/** <code>fastpath.includeJournal</code> */	
	public static final String XML_SETTING_FASTPATH_INCLUDE_JOURNAL = "fastpath.includeJournal";

	/** <code>fastpath.useAttributes</code> */	
	public static final String XML_SETTING_FASTPATH_USE_ATTRIBUTES = "fastpath.useAttributes";

	/** <code>CDATA_EMPTY</code> */	
	public static final String XML_CDATA_EMPTY                 = "CDATA_EMPTY";

	/** <code>CDATA_START[</code> */	
	public static final String XML_CDATA_START                 = "CDATA_START[";

	/** <code>]CDATA_END</code> */	
	public static final String XML_CDATA_END                   = "]CDATA_END";

	
	/** <code>connection-name</code> */	
	public static final String XML_READER_CONNECTION_NAME      = "connection-name";

	/** <code>driver</code> */	
	public static final String XML_READER_DRIVER               = "driver";

	/** <code>password</code> */	
	public static final String XML_READER_PASSWORD             = "password";

	/** <code>url</code> */	
	public static final String XML_READER_URL                  = "url";

	/** <code>user</code> */	
	public static final String XML_READER_USER                 = "user";

	
	/** <code>agentId</code> */	
	public static final String AGENT_ID        = "agentId";	
	
	/** <code>isSource</code> */	
	public static final String IMPORT_DEF_IS_SOURCE                = "isSource";	
	
	/** <code>newValue</code> */	
	public static final String IMPORT_DEF_NEW_VALUE                = "newValue";	
	
	/** <code>oldValue</code> */	
	public static final String IMPORT_DEF_OLD_VALUE                = "oldValue";	
	
	/** <code>replaceAllMappings</code> */	
	public static final String IMPORT_DEF_REPLACE_ALL_MAPPINGS     = "replaceAllMappings";	
	
	/** <code>reportProgress</code> */	
	public static final String REPORT_PROGRESS                     = "reportProgress";	


	/** <code>TCP/IP</code> */	
	public static final String COMMUNICATION_PROTOCOL_TCPIP     = "TCP/IP";	

	/** <code>JMS</code> */	
	public static final String COMMUNICATION_PROTOCOL_JMS     = "JMS";	

	/** <code>REST</code> */	
	public static final String COMMUNICATION_PROTOCOL_REST      = "REST";	

	
	/*
	 * Various Byte Constants
	 */
	
	/** single-user (0) */
	public static final byte SINGLE_USER_CONFIGURATION        = 0;	
	
	/** multi-user (1) */
	public static final byte MULTI_USER_CONFIGURATION         = 1;
	
	
	/*
	 * Various Numeric Constants
	 */
	
	/** Access Report Audit Trail (0) */
	public static final int ACCESS_REPORT_AUDIT_TRAIL         = 0;	
	
	/** Security Log (1) */
	public static final int ACCESS_REPORT_SECURITY_LOG        = 1;
	
	
	/** Alarm mode Include (1) */
	public static final byte ALARM_FILTER_INCLUDE              = 1;	
	
	/** Alarm mode Exclude (2) */
	public static final byte ALARM_FILTER_EXCLUDE              = 2;
	
	
	/** AS400 --- single member (0) */
	public static final byte AS400_MEMBER_SELECTION_SINGLE             = 0;	
	
	/** AS400 --- select members (1) */
	public static final byte AS400_MEMBER_SELECTION_SELECTED_MEMBERS   = 1;
	
	/** AS400 --- all members (2) */
	public static final byte AS400_MEMBER_SELECTION_ALL_MEMBERS        = 2;
	
	
	/** Interface assignment, Unknown	: 0 */
	public static final int ASSIGNMENT_TYPE_UNKNOWN          = 0;
	
	/** Interface assignment, Unassigned	: 1 */
	public static final int ASSIGNMENT_TYPE_UNASSIGNED       = 1;
	
	/** Interface assignment, Standard	: 2*/
	public static final int ASSIGNMENT_TYPE_STANDARD         = 2;
	
	/** Interface assignment, Audit	: 3*/
	public static final int ASSIGNMENT_TYPE_AUDIT            = 3;
	
	/** Interface assignment, Summarization	: 4*/
	public static final int ASSIGNMENT_TYPE_SUMMARIZATION    = 4;
	
	/** Interface assignment, Consolidation (one to one target)	: 5*/
	public static final int ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE 
															 = 5;
	
	/** Interface assignment, Consolidation (one to many targets)	: 6*/
	public static final int ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY 
															 = 6;
	
	/** Interface assignment, Adaptive Apply	: 7*/
	public static final int ASSIGNMENT_TYPE_ADAPTIVE_APPLY   = 7;
	
	/** Interface assignment, Standard With Key	: 8*/
	public static final int ASSIGNMENT_TYPE_STANDARD_WITH_KEY= 8;
	
	/** Interface assignment, Message Destination	: 9*/
	public static final int ASSIGNMENT_TYPE_MESSAGE_DESTINATION 
															 = 9;
	
	
    /** DB2 400 ONLY */
	public static final String DB2_400_TARGET_MEMBER_SINGLE         = "*ONLY";		
    /** DB2 400 MEMBER */
	public static final String DB2_400_TARGET_MEMBER_MULTI          = "*MEMBER";		
	/** DB2 400 ALL_MEMBERS */
	public static final String DB2_400_MEMBER_SELECTION_ALL_MEMBERS      = "<ALL_MEMBERS>";		
	
	
	/** CATALOG (1) */
	public static final int CATALOG_TYPE_CATALOG                  = 1;	
	
	/** DBCATALOG (2) */
	public static final int CATALOG_TYPE_DBCATALOG                = 2;
	
	
	/**
	 * Catalog items show limit (5000), an int count of items.
	 */
	public static final int CATALOG_ITEMS_SHOW_LIMIT              = 5000;
	
	/** ClassicChangeDataCapture : Transactional (0) */
	public static final byte CLASSIC_MESSAGE_CONTENT_TRANSACTIONAL = 0;	
	
	/** ClassicChangeDataCapture : Row based (1) */
	public static final byte CLASSIC_MESSAGE_CONTENT_ROW_BASED     = 1;	
	
	
	/** STANDARD Table type (0) */
	public static final byte TABLE_TYPE_STANDARD               = 0;	
	
	/** TEMPORAL Table type (1) */
	public static final byte TABLE_TYPE_TEMPORAL               = 1;
	
	
	/** ConflictResolution Method --- Publisher Wins (1) */
	public static final byte CR_METHOD_PUBLISHER_WINS                = 1;	
	
	/** ConflictResolution Method --- Subscriber Wins (2) */
	public static final byte CR_METHOD_SUBSCRIBER_WINS               = 2;
	
	/** ConflictResolution Method --- Largest Value Wins (3) */
	public static final byte CR_METHOD_LARGEST_VALUE_WINS            = 3;
	
	/** ConflictResolution Method --- Smallest Value Wins (4) */
	public static final byte CR_METHOD_SMALLEST_VALUE_WINS		   = 4;	
	
	/** ConflictResolution Method --- User Exit (5) */
	public static final byte CR_METHOD_USER_EXIT		           = 5;	
	
	/** ConflictResolution Method --- None (6) */
	public static final byte CR_METHOD_NONE		                   = 6;	
	
	
	/** Column encoding, Not Applicable	: 1 */
	public static final int COLUMN_ENCODING_NOT_APPLICABLE      = 1;
	
	/** Column encoding, Column Default	: 2*/
	public static final int COLUMN_ENCODING_COLUMN_DEFAULT      = 2;
	
	/** Column encoding, System Default	: 2*/
	public static final int COLUMN_ENCODING_SYSTEM_DEFAULT      = 2;
	
	/** Column encoding, Use Specified	: 3*/
	public static final int COLUMN_ENCODING_USE_SPECIFIED       = 3;
	
	/** Column encoding, Use Unicode as char	: 4*/
	public static final int COLUMN_ENCODING_USE_UNICODE_AS_CHAR = 4;
	
    /** Column length encoding, Not Applicable	: 0 */
	public static final int COLUMN_ENCODING_LENGTH_NOT_APPLICABLE = 0;
	/** Column length encoding, Single Byte	: 1 */
	public static final int COLUMN_ENCODING_SINGLE_BYTE         = 1;
	/** Column length encoding, Double Byte	: 2 */
	public static final int COLUMN_ENCODING_DOUBLE_BYTE         = 2;
	/** Column length encoding, Multi Byte	: 3 */
	public static final int COLUMN_ENCODING_MULTI_BYTE          = 3;
	
	/** Column MBCS Encoding, Not Applicable	: 0 */
	public static final int COLUMN_MBCS_ENCODING_NOT_APPLICABLE   = 0;
	/** Column MBCS Encoding, Use As Is	           : 1 */
	public static final int COLUMN_MBCS_ENCODING_USE_AS_IS        = 1;
	/** Column MBCS Encoding, Use Specified	           : 2 */
	public static final int COLUMN_MBCS_ENCODING_USE_SPECIFIED    = 2;	
	
	
	/** Column Temporal, Not Applicable	            : 0 */
	public static final int COLUMN_TEMPORAL_NOT_APPLICABLE        = 0;
	/** Column Temporal, Begin Time	                : 1 */
	public static final int COLUMN_TEMPORAL_BEGIN_TIME            = 1;
	/** Column Temporal, End Time	                : 2 */
	public static final int COLUMN_TEMPORAL_END_TIME              = 2;	
	/** Column Temporal, Transaction Start Id	    : 3 */
	public static final int COLUMN_TEMPORAL_TRANSACTION_START_ID  = 3;	
	
	
	////////////// DataStore Role Constants ////////////
	
	/** DataStore Role, Source	: 0 */
	public static final int DATASTORE_ROLE_SOURCE                  = 0;
	
	/** DataStore Role, Target	: 1 */
	public static final int DATASTORE_ROLE_TARGET                  = 1;
	
	/** DataStore Role, Dual	: 2 */
	public static final int DATASTORE_ROLE_DUAL                    = 2;	
	
	
	
	////////////// DataStore Type Permission Constants //////////////////////
	
	/**DataStore Type permission bit, Source   : 0 */
	public static final byte DATASTORE_TYPE_SOURCE                 = 0;	
	/** DataStore Type permission bit, Target  : 1 */
	public static final byte DATASTORE_TYPE_TARGET                 = 1;	
	

	/** DataStage, Not Supported: 0 */
	public static final int DATASTAGE_NOT_SUPPORTED           = 0;
	
	/** DataStage, Supported: 1 */
	public static final int DATASTAGE_SUPPORTED               = 1;
	
	/** DataStage, ONLY: 2 */
	public static final int DATASTAGE_ONLY                    = 2;
	
	/** DataStage, Cloudant: 3 */
	public static final int DATASTAGE_CLOUDANT                = 3;
	
	/** DataStage, Parkdc: 4 */
	public static final int DATASTAGE_PARKDC                  = 4;
	
	
	
	/** DataStage Assignment Target Flat File: 0 */
	public static final int DATASTAGE_FLAT_FILE_ASSIGNMENT                     = 0;
	
	/** DataStage Assignment Target Direct Connect: 1 */
	public static final int DATASTAGE_DIRECT_CONNECT_ASSIGNMENT                = 1;
	
	/** DataStage Assignment Target HDFS: 2 */
	public static final int DATASTAGE_HADOOP_LOCAL_HDFS_ASSIGNMENT             = 2;
	
	/** DataStage Assignment Target Cloudant: 3 */
	public static final int DATASTAGE_CLOUDANT_ASSIGNMENT                      = 3;
	
	/** DataStage Assignment Target WEB HDFS: 4 */
	public static final int DATASTAGE_HADOOP_WEB_HDFS_ASSIGNMENT               = 4;
	
	
	
	/** DataStage Assignment Hadoop Authentication Method Simple : 1 */
	public static final int DATASTAGE_HADOOP_WEB_HDFS_AUTH_SIMPLE               = 1;
	
	/** DataStage Assignment Hadoop Authentication Method Kerberos : 2 */	
	public static final int DATASTAGE_HADOOP_WEB_HDFS_AUTH_KERBEROS             = 2;
	
	
	/** Temporal Tables, Not Supported: 0 */
	public static final int TEMPORAL_TABLES_NOT_SUPPORTED           = 0;
	
	/** Temporal Tables, Supported: 1 */
	public static final int TEMPORAL_TABLES_SUPPORTED               = 1;
	
	
	
	
	/** DataStage Assignment Direct Connect, No Auto Start DS Job: 0 */
	public static final int DATASTAGE_DIRECT_CONNECT_NO_AUTO_START_DS_JOB = 0;
	
	/** DataStage Assignment Direct Connect, Auto Start DS Job : 1 ) */
	public static final int DATASTAGE_DIRECT_CONNECT_AUTO_START_DS_JOB    = 1;
	
	/** DataStage Assignment Direct Connect, Auto Start DS Job Not Supported : 2 ) */
	public static final int DATASTAGE_DIRECT_CONNECT_AUTO_START_DS_JOB_NOT_SUPPORTED = 2;
	
	
	/** DataStage Connection Method, Uninitialized : -1 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_UNINIALIZED = -1;
	
	/** DataStage Connection Method, Unknown : 0 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_UNKNOWN = 0;
	
	/** DataStage Connection Method, Direct Connect : 1 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_DIRECT_CONNECT  = 1;
	
	/** DataStage Connection Method, Flat File : 2 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_FLAT_FILE  = 2;	
	
	/** DataStage Connection Method, Hadoop : 3 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_HADOOP  = 3;
	
	/** DataStage Connection Method, Cloudant : 4 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_CLOUDANT  = 4;		
	
	
	/** DataStage Connection Method, Hadoop Web HDFS : 5 ) */
	public static final int DATASTAGE_CONNECTION_METHOD_HADOOP_WEB_HDFS  = 5;		

	
	/** AS400 Evaluation frequency mode After (*AFT)*/
	public static final String EVALUATION_FREQUENCY_AFT = "*AFT";
	
	/** AS400 Evaluation frequency mode Both (*BTH)*/
	public static final String EVALUATION_FREQUENCY_BTH = "*BTH";	
	
	
	/** Event agent type		 1	Source event agent type*/    
	public static final int EVENT_AGENT_TYPE_SOURCE           = 1;
	
	/** Event agent type		 2	Target event agent type*/    
	public static final int EVENT_AGENT_TYPE_TARGET           = 2;
	
	/** Event agent type		 4	General Source event agent type*/    
	public static final int EVENT_AGENT_TYPE_GENERAL_SOURCE   = 4;
	
	/** Event agent type		 8	General Target event agent type*/    
	public static final int EVENT_AGENT_TYPE_GENERAL_TARGET   = 8;
	
	/** Event agent type		16	Source and single scraper event agent type*/    
	public static final int EVENT_AGENT_TYPE_SOURCE_SINGLESCRAPE   = 16;
	
	/** Event agent type		32	General type common to both Source and Target*/    
	public static final int EVENT_AGENT_TYPE_GENERAL_COMMON   = 32;
	
	
	/** Event Log Default Message Count		 500*/    
	public static final int EVENT_LOG_DEFAULT_MESSAGE_COUNT            = 500;	
	
	/** Event Log Total Message Count		 10000*/    
	public static final int EVENT_LOG_TOTAL_MESSAGE_COUNT              = 10000;	
	
}
