/*
 * Holds the constants shared by import/export code: four operation codes, function names with the
 * position of their database user parameter, settings for the XML file (version, filter patterns,
 * suffix, indent, charset), XML element names, and property tables. Each property table is a flat
 * String array read in pairs. The entry at an even index is a property name, and the entry right
 * after it is one of the three data-type codes. For example, RULESET_IE_PROPERTIES holds six
 * entries, so index 0 "ruleSetName" is typed by index 1 "2" (string) and index 4 "ruleSetDDLOnly"
 * is typed by index 5 "1" (int). The class has only static final fields and no methods, so there
 * is no state to set up and no call order; its int and String constants are compile-time constants
 * that Java copies into the classes using them, so changing one means recompiling those classes.
 */
package com.galtetix.ts.client.messaging.ie;

/**
 * This class contains constants used by Import/Export functionality 
 */
public class IEConstants {
	/**
	 * Four operation codes numbered 0 to 3. Only their being distinct matters in the shown code,
	 * so a further code needs an unused value such as 4 to stay apart from these in any check by
	 * value.
	 */
	public static final int     PROMOTE                                   = 0;
	public static final int     COPY                                      = 1;
	/**
	 * IMPORT shares its name with the TAG_IMPORT_DEF element and the IMPORT_DEFAULTS_* tables
	 * below, but nothing in this class links the int code to those strings.
	 */
	public static final int     IMPORT                                    = 2;
	public static final int     UPGRADE                                   = 3;
	/**
	 * Gives the position of the database user parameter for the function named by
	 * GETCOL_FUNCTION_NAME. The three *_PARAMETER_NUMBER constants pair with the function names
	 * below by prefix, and GETCOL's value of 2 differs from the value of 1 used for STPROC and
	 * USER.
	 */
	public static final int     GETCOL_DATABASE_USER_PARAMETER_NUMBER     = 2;
	public static final int     STPROC_DATABASE_USER_PARAMETER_NUMBER     = 1;
	/**
	 * USER has the same value 1 as STPROC, so the number alone does not tell which function it
	 * belongs to; it is meaningful only together with the matching function name.
	 */
	public static final int     USER_DATABASE_USER_PARAMETER_NUMBER       = 1;
	/**
	 * Function names are stored in upper case. String.equals is case-sensitive, so comparing
	 * "getcol" with equals against this value gives false, while equalsIgnoreCase gives true.
	 */
	public static final String  GETCOL_FUNCTION_NAME                      = "GETCOL";
	public static final String  STPROC_FUNCTION_NAME                      = "STPROC";
	public static final String  USER_FUNCTION_NAME                        = "USER";
	/**
	 * SELECT and USERFUNC have no matching *_PARAMETER_NUMBER constant in this class, unlike the
	 * three names above them.
	 */
	public static final String  SELECT_FUNCTION_NAME                      = "SELECT";
	public static final String  USERFUNC_FUNCTION_NAME                    = "USERFUNC";
	/**
	 * The file-format version is a dotted String, not a number. Compared with String.compareTo,
	 * such values order by character, so "1.10.0" sorts before "1.9.0". The similarly named
	 * TAG_FILE_FMT_VERSION is the element name "fileVersion".
	 */
	public static final String  IE_FILE_FMT_VERSION                       = "1.0.0";
	/**
	 * Holds two glob-style patterns in this order: "*.xml" first, then "*.*", which matches any
	 * name containing a dot, with or without the XML extension.
	 */
	public static final String  IE_FILTER_EXTS[]                          = {"*.xml", "*.*"};
	/**
	 * The suffix includes its leading dot and is the extension of the first filter pattern without
	 * the wildcard; appending it to a base name "subs" gives "subs.xml", with no extra dot needed.
	 */
	public static final String  IE_FILE_NAME_SUFFIX                       = ".xml";
	/**
	 * The indent unit is exactly three space characters, not a tab. Any output built from it
	 * therefore has widths in multiples of three, such as six spaces for two units.
	 */
	public static final String  IE_FILE_TAB_SPACING                       = "   ";
	/**
	 * The charset name is in the form java.nio.charset.Charset.forName accepts. UTF-8 is one of
	 * the charsets every Java platform is required to support, so looking it up by this name
	 * succeeds on any Java runtime.
	 */
	public static final String  IE_XML_CHARSET                            = "UTF-8";
	/**
	 * Data-type codes are Strings, not ints, because they sit beside property names inside the
	 * String[] property tables below. "1" marks an int-valued property, such as "port" in
	 * SUBSCRIPTION_IE_PROPERTIES or "length" in SOURCE_COLUMN_IE_PROPERTIES.
	 */
	public static final String  IE_DATA_TYPE_INT                          = "1";
	/**
	 * "2" marks a string-valued property. This includes flag-like entries such as "isPartial",
	 * "nullable" and "selected", which the tables type as strings rather than ints.
	 */
	public static final String  IE_DATA_TYPE_STRING                       = "2";
	/**
	 * "3" is used only once in this class, for "xmlDocumentDefinition" in
	 * MESSAGE_DESTINATION_IE_PROPERTIES. The three codes must stay distinct so that each type
	 * entry names exactly one kind of value.
	 */
	public static final String  IE_DATA_TYPE_XML_DOCUMENT                 = "3";
	// XML TAG DEFINITIONS
	public static final String  TAG_FILE_FMT_VERSION                      = "fileVersion";
	/**
	 * XML element names are case-sensitive, so "timestamp" here and capitalised names such as
	 * "Subscription" below match only in exactly this case.
	 */
	public static final String  TAG_FILE_TIMESTAMP                        = "timestamp";
	/**
	 * "TS" is the root element name. None of the tag constants in this class carries a namespace
	 * prefix; each is a plain local name.
	 */
	public static final String  TAG_TS_ROOT                               = "TS";
	/**
	 * Matches by name SUBSCRIPTION_IE_PROPERTIES, the largest property table here.
	 * IMPORT_DEFAULTS_SUBSCRIPTION_PROPERTIES reuses a subset of its names with the same type
	 * codes, plus one extra, "replaceAllMappings".
	 */
	public static final String  TAG_SUBSCRIPTION                          = "Subscription";
	/**
	 * Matches TABLEMAPPING_IE_PROPERTIES. Several tags below have a MAPPING-prefixed constant
	 * name, while their element names, such as "KeyColumn", carry no such prefix.
	 */
	public static final String  TAG_TABLE_MAPPING                         = "TableMapping";
	/**
	 * The RuleSet element matches RULESET_IE_PROPERTIES, whose three properties are two strings
	 * and one int, "ruleSetDDLOnly".
	 */
	public static final String  TAG_RULE_SET                              = "RuleSet";
	/**
	 * Include and exclude lists get separate element names but share the single pattern element
	 * name "RuleSetPattern", whose table holds a name string and an int match type.
	 */
	public static final String  TAG_RULE_SET_INCLUDE_PATTERNS             = "RuleSetIncludes";
	public static final String  TAG_RULE_SET_EXCLUDE_PATTERNS             = "RuleSetExcludes";
	public static final String  TAG_RULE_SET_PATTERN                      = "RuleSetPattern";
	/**
	 * SourceColumnAlias has no property table of its own in this class, although
	 * SOURCE_COLUMN_IE_PROPERTIES does include a "columnAlias" string property.
	 */
	public static final String  TAG_SOURCE_COLUMN_ALIAS                   = "SourceColumnAlias";
	/**
	 * The SourceColumn and TargetColumn tables share names such as "columnName", "dataType" and
	 * "length" with equal type codes. Only the source table carries "id" and the derived-column
	 * properties, and only the target table carries the "cd" detect and comparable columns.
	 */
	public static final String  TAG_SOURCE_COLUMN                         = "SourceColumn";
	public static final String  TAG_TARGET_COLUMN                         = "TargetColumn";
	/**
	 * ColumnMapping matches COLUMN_MAPPING_IE_PROPERTIES, which refers to its source and target
	 * columns by name strings rather than by int ids.
	 */
	public static final String  TAG_COLUMN_MAPPING                        = "ColumnMapping";
	/**
	 * The four MAPPING-prefixed tags from here each match by name a MAPPING_*_IE_PROPERTIES table:
	 * derived base column, value translation, suggested key and user exit.
	 */
	public static final String  TAG_MAPPING_DERIVED_BASE_COLUMN           = "DerivedBaseColumn";
	public static final String  TAG_MAPPING_VALUE_TRANSLATION             = "ValueTranslation";
	/**
	 * The SuggestedKey table pairs a column-name string with an int index, "suggestedKeyIndex".
	 */
	public static final String  TAG_MAPPING_SUGGESTED_KEY                 = "SuggestedKey";
	/**
	 * The UserExit table has one int property, userExitFunctionType, and the rest are strings. The
	 * names userExitFunctionType and userExitFunctionPath also occur in SUBSCRIPTION_IE_PROPERTIES
	 * with the same type codes.
	 */
	public static final String  TAG_MAPPING_USER_EXIT                     = "UserExit";
	/**
	 * UserExitFunction and UserExitSQL each match a table of exactly two entries, an int and a
	 * string: entry point with name, and SQL type with statement.
	 */
	public static final String  TAG_MAPPING_USER_EXIT_FUNCTION            = "UserExitFunction";
	public static final String  TAG_MAPPING_USER_EXIT_SQL                 = "UserExitSQL";
	/**
	 * The MemberIdentifier and SelectedMember tables both begin with a "memberName" string
	 * property; the second entry of each is also a string.
	 */
	public static final String  TAG_MAPPING_MEMBER_IDENTIFIER             = "MemberIdentifier";
	/**
	 * The four tags after Notification each match a NOTIFICATION_*_IE_PROPERTIES table by name.
	 * Notification itself has no property table in this class.
	 */
	public static final String  TAG_NOTIFICATION                          = "Notification";
	/**
	 * The three Zone properties also open the Category table with the same names and type codes,
	 * so category entries carry zone id and zone name fields as well.
	 */
	public static final String  TAG_NOTIFICATION_ZONE                     = "Zone";
	public static final String  TAG_NOTIFICATION_CATEGORY                 = "Category";
	/**
	 * AlertChannel and ChannelProperty each carry an int id and a string name. "alertEnabled" is
	 * typed int, unlike "alertIsDefault" in the Category table, which is typed string.
	 */
	public static final String  TAG_NOTIFICATION_ALERT_CHANNEL            = "AlertChannel";
	public static final String  TAG_NOTIFICATION_CHANNEL_PROPERTY         = "ChannelProperty";
	/**
	 * Singular and plural names such as KeyColumn and KeyColumns differ only by a trailing s. A
	 * slip between them still gives a well-formed but different element name.
	 */
	public static final String  TAG_MAPPING_KEY_COLUMN                    = "KeyColumn";
	public static final String  TAG_MAPPING_KEY_COLUMNS                   = "KeyColumns";
	/**
	 * SelectedMembers is declared before its singular, the reverse of the KeyColumn pair;
	 * declaration order has no effect on the values. The SelectedMember table pairs "memberName"
	 * with a "memberSelected" string.
	 */
	public static final String  TAG_MAPPING_SELECTED_MEMBERS              = "SelectedMembers";
	public static final String  TAG_MAPPING_SELECTED_MEMBER               = "SelectedMember";
	/**
	 * The Kafka key tags begin with a lower-case letter, unlike the tags above. Since XML is
	 * case-sensitive, "kafkaKeyColumn" and "KafkaKeyColumn" are different elements. Each Kafka key
	 * column entry carries only a "columnName" string.
	 */
	public static final String  TAG_MAPPING_KAFKA_KEY_COLUMN              = "kafkaKeyColumn";
	public static final String  TAG_MAPPING_KAFKA_KEY_COLUMNS             = "kafkaKeyColumns";
	/**
	 * The import-default tags are all lower-case or camel case starting lower-case. The
	 * IMPORT_DEFAULTS tables other than the subscription one hold "oldValue" and "newValue"
	 * strings, and the database and user tables also hold an "isSource" string.
	 */
	public static final String  TAG_IMPORT_DEF							  = "import";
	public static final String  TAG_IMPORT_DEF_OWNER					  = "owner";
	/**
	 * "userExitFunctionPath" is also a property name in SUBSCRIPTION_IE_PROPERTIES and
	 * MAPPING_USER_EXIT_IE_PROPERTIES. The same string therefore serves as an element name here
	 * and as a property name there, and renaming one does not rename the others.
	 */
	public static final String  TAG_IMPORT_DEF_USEREXIT_PATH			  = "userExitFunctionPath";
	/**
	 * These tag names are fully lower-case, while the related property names in
	 * MESSAGE_DESTINATION_IE_PROPERTIES are camel case: "jmsConnectionName" and
	 * "messageDestinationName".
	 */
	public static final String  TAG_IMPORT_DEF_JMS_CONNECTION			  = "jmsconnection";
	/**
	 * IMPORT_DEFAULTS_MSG_DESTINATION_PROPERTIES, like the user-exit-path and JMS-connection
	 * tables, holds only two string entries, "oldValue" and "newValue", with no "isSource" flag.
	 */
	public static final String  TAG_IMPORT_DEF_MESSAGE_DESTINATION	      = "messagedestination";

	/**
	 * Subscription ie properties
	 */
	public static final String  SUBSCRIPTION_IE_PROPERTIES [] = {
		"name"                              , IE_DATA_TYPE_STRING ,
		"description"                       , IE_DATA_TYPE_STRING ,
		"sourceId"                          , IE_DATA_TYPE_STRING ,
		"sourceDescription"                 , IE_DATA_TYPE_STRING ,
		"pendingSourceId"                   , IE_DATA_TYPE_STRING ,
		"pendingSourceDescription"          , IE_DATA_TYPE_STRING ,
		"osPlatformName"                    , IE_DATA_TYPE_STRING ,
		"commProtocol"                      , IE_DATA_TYPE_STRING ,
		"dbPlatformName"                    , IE_DATA_TYPE_STRING ,
		"codePage"                          , IE_DATA_TYPE_INT    , 
		"groupName"                         , IE_DATA_TYPE_STRING , 
		"dbId"                              , IE_DATA_TYPE_STRING , 
		"dbUsername"                        , IE_DATA_TYPE_STRING , 
		"dbPassword"                        , IE_DATA_TYPE_STRING , 
		"location"                          , IE_DATA_TYPE_STRING , 
		"device"                            , IE_DATA_TYPE_STRING , 
		"netId"                             , IE_DATA_TYPE_STRING ,
		"dbPath"                            , IE_DATA_TYPE_STRING , 
		"port"                              , IE_DATA_TYPE_INT    , 
		"projectName"                       , IE_DATA_TYPE_STRING ,
		"sourceDbType"                      , IE_DATA_TYPE_INT    ,
		"sourceHandle"                      , IE_DATA_TYPE_STRING ,
		"sourceLocation"                    , IE_DATA_TYPE_STRING ,
		"sourcePort"                        , IE_DATA_TYPE_INT    ,
		"sourceSupportsPropagation"         , IE_DATA_TYPE_STRING ,
		"targetDbType"                      , IE_DATA_TYPE_INT    ,
		"targetHandle"                      , IE_DATA_TYPE_STRING ,
		"relatedSubscription"               , IE_DATA_TYPE_STRING ,
		"latencyAlertsEnabled"              , IE_DATA_TYPE_STRING ,
		"latencyThresholdProblem"           , IE_DATA_TYPE_INT    , 
		"latencyThresholdWarning"           , IE_DATA_TYPE_INT    ,
		"targetIsDatastageOnly"             , IE_DATA_TYPE_STRING ,
		"targetIsTSES"                      , IE_DATA_TYPE_STRING ,
		"sourceObjectLevel"                 , IE_DATA_TYPE_INT    ,
		"targetObjectLevel"                 , IE_DATA_TYPE_INT    ,
		"isPartial"                         , IE_DATA_TYPE_STRING ,
		"partialTableMappings"              , IE_DATA_TYPE_STRING ,
		"partialRuleSets"                   , IE_DATA_TYPE_STRING ,
		"userExitFunctionType"              , IE_DATA_TYPE_INT    ,
		"userExitFunctionPath"              , IE_DATA_TYPE_STRING ,
		"userExitFunctionParameter"         , IE_DATA_TYPE_STRING ,
		"dataStageMaxRows"                  , IE_DATA_TYPE_INT    ,
		"dataStageMaxTime"                  , IE_DATA_TYPE_INT    ,
		"dataStageClobTruncate"             , IE_DATA_TYPE_INT    ,
		"dataStageBlobTruncate"             , IE_DATA_TYPE_INT    , 
		"dataStageRecordCountFileName"      , IE_DATA_TYPE_INT	  ,
		"dataStageConnectionMethod"         , IE_DATA_TYPE_INT    ,
		"dataStageDirectConnProjectName"    , IE_DATA_TYPE_STRING ,
		"dataStageDirectConnJobName"        , IE_DATA_TYPE_STRING ,
		"dataStageDirectConnKey"            , IE_DATA_TYPE_STRING ,
		"dataStagetDirectConnAutoStart"     , IE_DATA_TYPE_INT    ,
	    "dataStageCloudantHost"           	, IE_DATA_TYPE_STRING ,
	    "dataStageCloudantUsername"       	, IE_DATA_TYPE_STRING ,
	    "dataStageCloudantPassword"       	, IE_DATA_TYPE_STRING ,
	    "dataStageWebHDFSAuthType"          , IE_DATA_TYPE_INT    ,
	    "dataStageWebHDFSUrl"          		, IE_DATA_TYPE_STRING ,
	    "dataStageWebHDFSKeytabPath"        , IE_DATA_TYPE_STRING ,
	    "dataStageWebHDFSUser"          	, IE_DATA_TYPE_STRING ,
	    "dataStageWebHDFSUserPassword"      , IE_DATA_TYPE_STRING ,
		"supportPersistency"                , IE_DATA_TYPE_STRING ,
		"subscriptionPersistency"           , IE_DATA_TYPE_STRING ,
		"supportErrorHandling"              , IE_DATA_TYPE_STRING ,
		"errorHandlingForMirror"            , IE_DATA_TYPE_INT    ,
		"errorHandlingForRefresh"           , IE_DATA_TYPE_INT    ,
		"supportTransferableWork"           , IE_DATA_TYPE_STRING ,
		"transferableWork"                  , IE_DATA_TYPE_INT    ,
		"mbcsState"                         , IE_DATA_TYPE_INT    ,
		"supportMinimizeNetworkLoad"        , IE_DATA_TYPE_STRING ,
		"minimizeNetworkLoad"               , IE_DATA_TYPE_INT    ,
		"supportDDLReplication"             , IE_DATA_TYPE_STRING ,
		"temporalTablesHandleType"          , IE_DATA_TYPE_INT    ,
		"sourceAgentSupportsTemporalTables" , IE_DATA_TYPE_STRING ,
		"targetAgentSupportsTemporalTables" , IE_DATA_TYPE_STRING ,
		"sourceDbSupportsTemporalTables"    , IE_DATA_TYPE_STRING ,
		"targetDbSupportsTemporalTables"    , IE_DATA_TYPE_STRING ,
		"subscriptionNameMaxLength"         , IE_DATA_TYPE_INT ,
		"subscriptionIdMaxLength"           , IE_DATA_TYPE_INT ,
		"publisherPublishingFormat"         , IE_DATA_TYPE_INT ,
		"publisherMessageContent"           , IE_DATA_TYPE_INT ,
		"publisherMaxMessageSize"           , IE_DATA_TYPE_INT ,
		"publisherTargetQueue"              , IE_DATA_TYPE_STRING ,
		"publisherTopic"                    , IE_DATA_TYPE_STRING ,
		"availabilityFlag"                  , IE_DATA_TYPE_INT ,
		"availabilitySourceIdentifier"      , IE_DATA_TYPE_STRING ,
		"confluentKafkaHost"                , IE_DATA_TYPE_STRING ,
		"confluentKafkaPort"                , IE_DATA_TYPE_INT ,
		"confluentEncrypted"                , IE_DATA_TYPE_STRING ,
		"confluentTopicPrefix"              , IE_DATA_TYPE_STRING ,
		"confluentCommistreamTopic"         , IE_DATA_TYPE_STRING ,
		"useZooKeeper"                      , IE_DATA_TYPE_STRING ,
		"confluentSchemaRegistryHost"       , IE_DATA_TYPE_STRING ,
		"confluentSchemaRegistryPort"       , IE_DATA_TYPE_INT ,
		"confluentSchemaRegistryEncrypted"  , IE_DATA_TYPE_STRING 
      };
	
	/**
	 * Java object/field mappings for RuleSet objects
	 */
	public static final String  RULESET_IE_PROPERTIES [] = {
		"ruleSetName"                       , IE_DATA_TYPE_STRING ,
		"ruleSchemaName"                    , IE_DATA_TYPE_STRING ,
		"ruleSetDDLOnly"                    , IE_DATA_TYPE_INT 
	}; 
	
	/**
	 * Java object/field mappings for RuleSetPattern objects
	 */
	public static final String  RULESET_PATTERN_IE_PROPERTIES [] = {
		"ruleSetPatternName"                , IE_DATA_TYPE_STRING ,
		"ruleSetPatternMatchType"           , IE_DATA_TYPE_INT    
	}; 
	
	/**
	 * Java object/field mappings for TableMapping objects
	 */
	public static final String  TABLEMAPPING_IE_PROPERTIES [] = {
		"assignType"                        , IE_DATA_TYPE_INT    ,
		"indexLibrary"                      , IE_DATA_TYPE_STRING ,
		"indexMode"                         , IE_DATA_TYPE_INT    ,
		"indexName"                         , IE_DATA_TYPE_STRING ,
		"journalName"                       , IE_DATA_TYPE_STRING ,
		"journalPath"                       , IE_DATA_TYPE_STRING ,
		"mbcsHandlingSupported"             , IE_DATA_TYPE_STRING ,
		"replicationMethod"                 , IE_DATA_TYPE_INT    ,
		"replicationStatus"                 , IE_DATA_TYPE_INT    ,
		"mappingSourceId"                   , IE_DATA_TYPE_STRING ,
		"sourceDatabase"                    , IE_DATA_TYPE_STRING ,
		"sourceTableName"                   , IE_DATA_TYPE_STRING ,
		"sourceUser"                        , IE_DATA_TYPE_STRING ,
		"publishedDatabase"                 , IE_DATA_TYPE_STRING ,
		"publishedTableName"                , IE_DATA_TYPE_STRING ,
		"publishedUser"                     , IE_DATA_TYPE_STRING ,
		"targetId"                          , IE_DATA_TYPE_STRING ,
		"targetDatabase"                    , IE_DATA_TYPE_STRING ,
		"targetMember"                      , IE_DATA_TYPE_STRING ,
		"targetTableName"                   , IE_DATA_TYPE_STRING ,
		"targetUser"                        , IE_DATA_TYPE_STRING ,
		"rowSelectionExpression"            , IE_DATA_TYPE_STRING ,
		"rowSelectionType"                  , IE_DATA_TYPE_INT    ,
		"rowIdentifier"                     , IE_DATA_TYPE_STRING ,
		"unicodeHandlingSupported"          , IE_DATA_TYPE_STRING ,
		"refreshGroupOrder"                 , IE_DATA_TYPE_INT    ,
		"refreshSequence"                   , IE_DATA_TYPE_INT    ,
		"rrnUpdate"                         , IE_DATA_TYPE_STRING ,
		"recursivePrevention"               , IE_DATA_TYPE_STRING ,
		"memberSelection"                   , IE_DATA_TYPE_INT    ,
		"crColumn"                          , IE_DATA_TYPE_STRING ,
		"crMethod"                          , IE_DATA_TYPE_INT    ,
		"crUserExit"                        , IE_DATA_TYPE_STRING ,
		"isAssignedDirectConnect"           , IE_DATA_TYPE_STRING ,
		"isAssignedFlatFile"                , IE_DATA_TYPE_STRING ,
		"isAssignedHadoop"                  , IE_DATA_TYPE_STRING ,
		"isAssignedHadoopWebHDFS"           , IE_DATA_TYPE_STRING ,
		"isAssignedCloudant"                , IE_DATA_TYPE_STRING ,
		"sourceEncodingMBCS65"              , IE_DATA_TYPE_STRING ,
		"targetEncodingMBCS65"              , IE_DATA_TYPE_STRING, 
		"sendBeforeImage"                   , IE_DATA_TYPE_STRING,
		"structureChanges"                  , IE_DATA_TYPE_INT,
		"onStructureChangeError"            , IE_DATA_TYPE_INT,
		"onDMLChangeError"                  , IE_DATA_TYPE_INT       
	}; 
	
	/*
	 * Java object/field mappings for Message Destination properties
	 */
	public static final String MESSAGE_DESTINATION_IE_PROPERTIES [] = {
		"xmlMessageName",               IE_DATA_TYPE_STRING ,
		"xmlDocumentDefinition",        IE_DATA_TYPE_XML_DOCUMENT ,
		"jmsConnectionName",            IE_DATA_TYPE_STRING ,
		"messageDestinationName",       IE_DATA_TYPE_STRING ,
		"jmsConnectionRetry",           IE_DATA_TYPE_INT    ,
		"jmsConnectionWaitTime",        IE_DATA_TYPE_INT    ,
		"xmlMessageContent",            IE_DATA_TYPE_STRING    
	};
	
	/**
	 * Java object/field mappings for SourceColumn objects
	 */
	public static final String  SOURCE_COLUMN_IE_PROPERTIES [] = {
		"id"                                , IE_DATA_TYPE_INT    ,
		"columnName"                        , IE_DATA_TYPE_STRING ,
		"columnAlias"                       , IE_DATA_TYPE_STRING ,
		"description"                       , IE_DATA_TYPE_STRING ,
		"dataType"                          , IE_DATA_TYPE_STRING ,
		"length"                            , IE_DATA_TYPE_INT    ,
		"scale"                             , IE_DATA_TYPE_INT    ,
		"nullable"                          , IE_DATA_TYPE_STRING ,
		"key"                               , IE_DATA_TYPE_STRING ,
		"critical"                          , IE_DATA_TYPE_STRING ,
		"selected"                          , IE_DATA_TYPE_STRING ,
		"precision"                         , IE_DATA_TYPE_INT    ,
		"unicode"                           , IE_DATA_TYPE_INT    ,
		"derived"                           , IE_DATA_TYPE_STRING ,
		"derivedDescription"                , IE_DATA_TYPE_STRING ,
		"derivedDateTimeFormat"             , IE_DATA_TYPE_STRING ,
		"derivedDateTimeSeparator"          , IE_DATA_TYPE_INT    ,
		"derivedEvaluationFrequency"        , IE_DATA_TYPE_STRING ,
		"derivedExpression"                 , IE_DATA_TYPE_STRING ,
		"derivedOrderNo"                    , IE_DATA_TYPE_INT    ,     
		"sourceEncodingMethod"              , IE_DATA_TYPE_STRING ,
		"sourceEncodingCCSID"               , IE_DATA_TYPE_STRING ,
		"sourceEncodingName"                , IE_DATA_TYPE_STRING ,
		"sourceEncodingLength"              , IE_DATA_TYPE_STRING ,
		"targetEncodingMethod"              , IE_DATA_TYPE_STRING ,
		"targetEncodingCCSID"               , IE_DATA_TYPE_STRING ,
		"targetEncodingName"                , IE_DATA_TYPE_STRING ,
		"targetEncodingLength"              , IE_DATA_TYPE_STRING ,
		"mbcsEncodingType"                  , IE_DATA_TYPE_INT    ,
		"mbcsEncodingDatabase"              , IE_DATA_TYPE_STRING ,
		"mbcsEncodingOverried"              , IE_DATA_TYPE_STRING,
		"temporalType"                      , IE_DATA_TYPE_INT
	}; 
	
	/**
	 * Java object/field mappings for Target Column objects
	 */
	public static final String  TARGET_COLUMN_IE_PROPERTIES [] = {
		"columnName"                        , IE_DATA_TYPE_STRING ,
		"description"                       , IE_DATA_TYPE_STRING ,
		"dataType"                          , IE_DATA_TYPE_STRING ,
		"length"                            , IE_DATA_TYPE_INT    ,
		"scale"                             , IE_DATA_TYPE_INT    ,
		"nullable"                          , IE_DATA_TYPE_STRING ,
		"key"                               , IE_DATA_TYPE_STRING ,
		"cdDetectColumn"                    , IE_DATA_TYPE_STRING ,
		"cdComparableColumn"                , IE_DATA_TYPE_STRING ,
		"mbcsEncodingType"                  , IE_DATA_TYPE_INT    ,
		"mbcsEncodingDatabase"              , IE_DATA_TYPE_STRING ,
		"mbcsEncodingOverried"              , IE_DATA_TYPE_STRING,
		"temporalType"                      , IE_DATA_TYPE_INT
	}; 
	
	/**
	 * Java object/field mappings for ColumnMapping objects
	 */
	public static final String  COLUMN_MAPPING_IE_PROPERTIES [] = {
		"sourceColumnName"                  , IE_DATA_TYPE_STRING ,
		"targetColumnName"                  , IE_DATA_TYPE_STRING ,
		"summarizationType"                 , IE_DATA_TYPE_INT ,
		"SCKeyColumn"                       , IE_DATA_TYPE_STRING ,
		"valueTranslation"                  , IE_DATA_TYPE_STRING ,
		"type"                              , IE_DATA_TYPE_INT    ,
		"defaultValue"                      , IE_DATA_TYPE_STRING ,
		"expression"                        , IE_DATA_TYPE_STRING ,
		"targetTableType"                   , IE_DATA_TYPE_INT    ,
		"sourceTableType"                   , IE_DATA_TYPE_INT 
	}; 
	
	/**
	 * Java object/field mappings for Derived Base Column objects within ColumnMapping objects
	 */
	public static final String  MAPPING_DERIVED_BASE_COLUMN_IE_PROPERTIES [] = {
		"columnName"                        , IE_DATA_TYPE_STRING
	}; 
	
	/**
	 * Java object/field mappings for Value Translation objects within ColumnMapping objects
	 */
	public static final String  MAPPING_VALUE_TRANSLATION_IE_PROPERTIES [] = {
		"translationFromValue"              , IE_DATA_TYPE_STRING ,
		"translationToValue"                , IE_DATA_TYPE_STRING
	}; 

	/**
	 * Java object/field mappings for Suggested Key objects within ColumnMapping objects
	 */
	public static final String  MAPPING_SUGGESTED_KEY_IE_PROPERTIES [] = {
		"suggestedKeyColumnName"            , IE_DATA_TYPE_STRING ,
		"suggestedKeyIndex"                 , IE_DATA_TYPE_INT
	}; 
	
	/**
	 * Java object/field mappings for CD Column objects within TableMapping objects
	 */
	public static final String  MAPPING_CD_COLUMN_IE_PROPERTIES [] = {
		"columnName"                        , IE_DATA_TYPE_STRING ,
		"cdDetectColumn"                    , IE_DATA_TYPE_STRING
	}; 
	
	/**
	 * Java object/field mappings for UserExit objects within TableMapping objects
	 */
	public static final String  MAPPING_USER_EXIT_IE_PROPERTIES [] = {
		"userExitRetrieveCurrentValue"      , IE_DATA_TYPE_STRING ,
		"userExitFunctionType"              , IE_DATA_TYPE_INT    ,
		"userExitFunctionPath"              , IE_DATA_TYPE_STRING ,
		"userExitUpdateTableImage"          , IE_DATA_TYPE_STRING ,
		"userExitKeyTableImage"             , IE_DATA_TYPE_STRING ,
		"userExitJournalTableImage"         , IE_DATA_TYPE_STRING ,
		"userExitBeforeTableImage"          , IE_DATA_TYPE_STRING ,
		"userExitLogChangedInsert"          , IE_DATA_TYPE_STRING ,
		"userExitLogChangedUpdate"          , IE_DATA_TYPE_STRING ,
		"userExitLogChangedDelete"          , IE_DATA_TYPE_STRING ,
		"userExitStandardClear"             , IE_DATA_TYPE_STRING ,
		"userExitStandardDelete"            , IE_DATA_TYPE_STRING ,
		"userExitStandardInsert"            , IE_DATA_TYPE_STRING ,
		"userExitStandardUpdate"            , IE_DATA_TYPE_STRING
	}; 
	
	/**
	 * Java object/field mappings for UserExitFunction objects within UserExit objects
	 */
	public static final String  MAPPING_USER_EXIT_FUNCTION_IE_PROPERTIES [] = {
		"userExitFunctionsEntryPoint"       , IE_DATA_TYPE_INT    ,
		"userExitFunctionsName"             , IE_DATA_TYPE_STRING 
	}; 
	
	/**
	 * Java object/field mappings for UserExitSQL objects within UserExit objects
	 */
	public static final String  MAPPING_USER_EXIT_SQL_IE_PROPERTIES [] = {
		"userExitSQLType"                   , IE_DATA_TYPE_INT    ,
		"userExitSQLStatement"              , IE_DATA_TYPE_STRING 
	}; 
	
	/**
	 * Java object/field mappings for MemberIdentifier objects within TableMapping objects
	 */
	public static final String  MAPPING_MEMBER_IDENTIFIER_IE_PROPERTIES [] = {
		"memberName"                        , IE_DATA_TYPE_STRING ,
		"memberIdentifier"                  , IE_DATA_TYPE_STRING
	}; 
	
	/**
	 * Java object/field mappings for KeyColumn objects within TableMapping objects
	 */
	public static final String  MAPPING_KEY_COLUMN_IE_PROPERTIES [] = {
		"SCKeyColumn"                       , IE_DATA_TYPE_STRING ,
		"SCKeyIndex"                        , IE_DATA_TYPE_STRING
	}; 
	
	/**
	 * Java object/field mappings for SelectedMember objects within TableMapping objects
	 */
	public static final String  MAPPING_SELECTED_MEMBER_IE_PROPERTIES [] = {
		"memberName"                        , IE_DATA_TYPE_STRING ,
		"memberSelected"                    , IE_DATA_TYPE_STRING
	}; 

	/**
	 * Java object/field mappings for Kafka key column objects
	 */
	public static final String  MAPPING_KAFKA_KEY_COLUMN_IE_PROPERTIES [] = {
		"columnName"                     	, IE_DATA_TYPE_STRING
	}; 

	/**
	 * Java object/field mappings for AlarmCategory objects within Notification objects
	 */
	public static final String  NOTIFICATION_CATEGORY_IE_PROPERTIES [] = {
		"dataStoreType"                     , IE_DATA_TYPE_INT    ,
		"alarmZoneId"                       , IE_DATA_TYPE_INT    ,
		"alarmZoneName"                     , IE_DATA_TYPE_STRING ,
		"alarmCategoryId"                   , IE_DATA_TYPE_INT    ,
		"alarmCategoryName"                 , IE_DATA_TYPE_STRING ,
		"alertIsDefault"                    , IE_DATA_TYPE_STRING 	    	    
	};
	
	/**
	 * Java object/field mappings for Zone objects within Notification objects
	 */
	public static final String  NOTIFICATION_ZONE_IE_PROPERTIES [] = {
		"dataStoreType"                     , IE_DATA_TYPE_INT    ,
		"alarmZoneId"                       , IE_DATA_TYPE_INT    ,
		"alarmZoneName"                     , IE_DATA_TYPE_STRING 	    
	};
	
	/**
	 * Java object/field mappings for AlertChannel objects within Notification objects
	 */
	public static final String  NOTIFICATION_ALERT_CHANNEL_IE_PROPERTIES [] = {
		"alertEnabled"                      , IE_DATA_TYPE_INT    ,
		"alertChannelId"                    , IE_DATA_TYPE_INT    ,
		"alertChannelName"                  , IE_DATA_TYPE_STRING 	    
	};
	
	/**
	 * Java object/field mappings for ChannelProperty objects within Notification objects
	 */
	public static final String  NOTIFICATION_CHANNEL_PROPERTY_IE_PROPERTIES [] = {
		"alertPropertyId"           	    , IE_DATA_TYPE_INT    ,
		"alertPropertyName"                 , IE_DATA_TYPE_STRING ,
		"alertPropertyValue"                , IE_DATA_TYPE_STRING 	    
	};	
	
	/**
	 * Java object/field mappings for Subscription Import Default Data
	 */
	public static final String IMPORT_DEFAULTS_SUBSCRIPTION_PROPERTIES [] = {
		"name"                              , IE_DATA_TYPE_STRING ,
		"description"                       , IE_DATA_TYPE_STRING ,
		"sourceId"                          , IE_DATA_TYPE_STRING ,
		"location"                          , IE_DATA_TYPE_STRING ,
		"projectName"                       , IE_DATA_TYPE_STRING ,
		"sourceHandle"                      , IE_DATA_TYPE_STRING ,
		"sourceLocation"                    , IE_DATA_TYPE_STRING ,
		"sourcePort"                        , IE_DATA_TYPE_INT    ,
		"targetHandle"                      , IE_DATA_TYPE_STRING ,
		"relatedSubscription"               , IE_DATA_TYPE_STRING ,
		"subscriptionPersistency"           , IE_DATA_TYPE_STRING ,
		"supportErrorHandling"              , IE_DATA_TYPE_STRING ,
		"errorHandlingForMirror"            , IE_DATA_TYPE_INT    ,
		"errorHandlingForRefresh"           , IE_DATA_TYPE_INT    ,
		"supportTransferableWork"           , IE_DATA_TYPE_STRING ,
		"transferableWork"                  , IE_DATA_TYPE_INT,
		"replaceAllMappings"                , IE_DATA_TYPE_STRING ,
		"port"                              , IE_DATA_TYPE_INT    ,
		"dbId"                         		, IE_DATA_TYPE_STRING ,
		"dbUsername"                        , IE_DATA_TYPE_STRING ,
		"dbPassword"                        , IE_DATA_TYPE_STRING 
    }; 

	/**
	 * Java object/field mappings for Database Import Default Data
	 */
	public static final String IMPORT_DEFAULTS_DATABASE_PROPERTIES [] = {
		"oldValue"                          , IE_DATA_TYPE_STRING ,
		"isSource"                          , IE_DATA_TYPE_STRING ,
		"newValue"                          , IE_DATA_TYPE_STRING 
	}; 
   
	/**
	 * Java object/field mappings for User Import Default Data
	 */
	public static final String IMPORT_DEFAULTS_USER_PROPERTIES [] = {
		"oldValue"                          , IE_DATA_TYPE_STRING ,
		"isSource"                          , IE_DATA_TYPE_STRING ,
		"newValue"                          , IE_DATA_TYPE_STRING 
	}; 
	  
	/**
	 * Java object/field mappings for UserExit-Path Import Default Data
	 */
	public static final String IMPORT_DEFAULTS_USEREXIT_PATH_PROPERTIES [] = {
		"oldValue"                          , IE_DATA_TYPE_STRING ,
		"newValue"                          , IE_DATA_TYPE_STRING 
	}; 
   
	/**
	 * Java object/field mappings for JMS-Connection Import Default Data
	 */
	public static final String IMPORT_DEFAULTS_JMS_CONNECTION_PROPERTIES [] = {
		"oldValue"                          , IE_DATA_TYPE_STRING ,
		"newValue"                          , IE_DATA_TYPE_STRING 
	}; 
   
	/**
	 * Java object/field mappings for MessageDestination Import Default Data
	 */
	public static final String IMPORT_DEFAULTS_MSG_DESTINATION_PROPERTIES [] = {
		"oldValue"                          , IE_DATA_TYPE_STRING ,
		"newValue"                          , IE_DATA_TYPE_STRING 
	}; 
}
