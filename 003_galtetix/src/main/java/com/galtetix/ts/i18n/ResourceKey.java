package com.galtetix.ts.i18n;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TSUtils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Typed handle for one key of the resource bundle. Every constant below is built during class
 * initialization. With assertions enabled, each one validates its English entry, so one bad entry
 * fails initialization of the whole class with an ExceptionInInitializerError.
 */
@SuppressWarnings("unused")
public class ResourceKey {
	
	/**
	 * Bundle key used for every lookup. It is fixed at construction.
	 */
	private final String keyString;

	private ResourceKey(String keyString) {
		this.keyString = keyString;
		// Runs only when assertions are enabled. isValidResource throws instead of returning
		// false, so a bad entry surfaces as a RuntimeException, not an AssertionError. With
		// assertions off, no bundle lookup happens here at all.
		assert ( isValidResource(keyString) );
	}

	/**
	 * This method checks that the English format string of the resource can be parsed and formatted as a message
	 * format.
	 * 
	 * @param resourceKey
	 * @return true if the format string is usable; an incorrect format string raises a RuntimeException
	 */
	private boolean isValidResource(String resourceKey) {
		CdcResourceBundle englishResourceBundle = TSUtils.getEnglishResourceBundle();
		String formatString = englishResourceBundle.getFormatString(resourceKey);
		
		try {
			// The constructor parses the pattern and rejects syntax errors such as unbalanced
			// braces or an unknown format type with IllegalArgumentException.
			MessageFormat format = new MessageFormat(formatString, englishResourceBundle.getLocale());  //$NON-NLS-1$
			
			// A trial format with a single empty-string argument. Placeholders with a higher index
			// have no argument and stay in the output as literal text.
			format.format(new String[]{""});  //$NON-NLS-1$
		} catch (IllegalArgumentException e1) {
			throw new RuntimeException("Incorrect resource defined for key " + resourceKey, e1); //$NON-NLS-1$
		}  
		// Never returns false, so the assert in the constructor can fail only by this exception.
		return true;
	}

	/**
	 * This method checks whether arguments are missing in the runtime invocation of the resource. Every argument
	 * index used in the English format string must be covered by the runtime arguments and the argument at that
	 * index must not be null.
	 * 
	 * @param messageRuntimeArguments
	 * @return true if the runtime arguments fit the resource; otherwise a NecessityException is raised
	 */
	public boolean isResourceRuntimeValid(Object[] messageRuntimeArguments) {

		// Find the argument indexes used by the resource message to determine which arguments
		// need to be passed

		Pattern pattern = Pattern.compile("\\{(\\d+)\\}"); //$NON-NLS-1$
		// Indexes are taken from the English entry only. A translation that uses other indexes is
		// not checked.
		CdcResourceBundle bundle = TSUtils.getEnglishResourceBundle();
		String eventMessage = bundle.getFormatString(keyString);
		// Only bare placeholders like {0} match. Typed ones such as {0,number} or {1,date} are not
		// matched and so are not checked.
		Matcher matcher = pattern.matcher(eventMessage);
		// A null argument array is accepted only when the English message has no bare placeholder.
		if (matcher.find()) {
			// The first find() only detects whether any placeholder exists and moves the matcher
			// past the first match. Without reset() the loop would skip that first placeholder.
			matcher.reset();
			if(messageRuntimeArguments == null) {
				throw new NecessityException("Resource entry " + keyString + " is defined with arguments but the current runtime call provides no arguments. Please fix."); //$NON-NLS-1$ //$NON-NLS-2$				
			}
			while (matcher.find()) {
				String parameter = matcher.group(1);
				// The regex guarantees digits only. A digit run beyond the int range still makes
				// parseInt throw NumberFormatException.
				int definedArgument = Integer.parseInt(parameter); 
				// Example: for "{0} copied to {2}" with two arguments, index 2 exceeds the last
				// valid index 1, so this throws.
				if (definedArgument > messageRuntimeArguments.length - 1) {
					throw new NecessityException(
							"Resource entry " + keyString + " is defined with argument index " + definedArgument + " but the current runtime call provides only " + messageRuntimeArguments.length + " arguments in total. There are no arguments for index " + definedArgument + " defined for the current runtime call." + "  Please fix."); //$NON-NLS-1$ //$NON-NLS-2$
				}
				Object obj = messageRuntimeArguments[definedArgument];
				// Only indexes the message references must be non-null. For "{1}", the array
				// {null, "x"} passes.
				if (obj == null) {
					throw new NecessityException("Resource entry " + keyString + " is defined with argument " + definedArgument + " but the current runtime provides null for the parameter " + definedArgument + "."
					        + "All parameters: " + Arrays.toString(messageRuntimeArguments) + ". Please fix.");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		// Never returns false. Failures are reported only by the exceptions above.
		return true;
	}

	public String getKeyString() {
		return keyString;
	}

	/**
	 * Filled only by getResourceKey. The public constants are never stored here.
	 */
	private static HashMap<String, ResourceKey> resourceKeys = new HashMap<String, ResourceKey>();

	/**
	 * The first call for a key creates and caches the instance, and later calls return that same
	 * object. The constants below bypass this map, so this returns a different object than a
	 * constant with the same key string. No equals override is shown, so comparing the two with ==
	 * or equals gives false.
	 */
	protected static ResourceKey getResourceKey(String key) {
		ResourceKey resourceKey = null;
		resourceKey = resourceKeys.get(key);
		if (resourceKey == null) {
			// Under enabled assertions the constructor may throw before the put below. In that
			// case nothing is cached, and the next call for the same key validates again.
			resourceKey = new ResourceKey(key);
			resourceKeys.put(key, resourceKey);
		}
		return resourceKey;
	}

	// Test
	public static final ResourceKey TEST_STRING_1 = new ResourceKey("TEST_STRING_1");
	public static final ResourceKey TEST_STRING_2 = new ResourceKey("TEST_STRING_2");
	public static final ResourceKey TEST_STRING_3 = new ResourceKey("TEST_STRING_3");

	// Misc, exceptions and parameters
	public static final ResourceKey StringKey = new ResourceKey("StringKey");
	public static final ResourceKey ResourceBundle_ResourceMissingException = new ResourceKey("ResourceBundle_ResourceMissingException");
	public static final ResourceKey BackupSetReader_logUnitMapIsCorrupt = new ResourceKey("BackupSetReader_logUnitMapIsCorrupt");

	public static final ResourceKey DEDataObjectBase_SourceAndTargetTypeIncompatible = new ResourceKey("DEDataObjectBase_SourceAndTargetTypeIncompatible");
	public static final ResourceKey DEDataBuiltInReplace_OptionMustBeOneOf = new ResourceKey("DEDataBuiltInReplace_OptionMustBeOneOf");
	public static final ResourceKey DEDataObjectBase_DivisionByZeroUndefined = new ResourceKey("DEDataObjectBase_DivisionByZeroUndefined");
	public static final ResourceKey DEDataBuiltInSubString_InvalidPositionOrLengthInSubstring = new ResourceKey("DEDataBuiltInSubString_InvalidPositionOrLengthInSubstring");
	public static final ResourceKey DEDataBuiltInUserFunc_UserExitFunctionTypeUnsupported = new ResourceKey("DEDataBuiltInUserFunc_UserExitFunctionTypeUnsupported");
	public static final ResourceKey DEDataBuiltInToDate_InvalidArgumentType = new ResourceKey("DEDataBuiltInToDate_InvalidArgumentType");
	public static final ResourceKey DEDataBuiltInUserFunc_ErrorInvokingUserExit = new ResourceKey("DEDataBuiltInUserFunc_ErrorInvokingUserExit");
	public static final ResourceKey DEDataBuiltInUserFunc_InvalidUserExitArguments = new ResourceKey("DEDataBuiltInUserFunc_InvalidUserExitArguments");
	public static final ResourceKey UserExit_Error = new ResourceKey("UserExit_Error");

	public static final ResourceKey DEDataBuiltIn_BeforeFormat = new ResourceKey("DEDataBuiltIn_BeforeFormat");
	public static final ResourceKey DEDataBuiltIn_CenturyFormat = new ResourceKey("DEDataBuiltIn_CenturyFormat");
	public static final ResourceKey DEDataBuiltIn_ConcatFormat = new ResourceKey("DEDataBuiltIn_ConcatFormat");
	public static final ResourceKey DEDataBuiltIn_CurdateFormat = new ResourceKey("DEDataBuiltIn_CurdateFormat");
	public static final ResourceKey DEDataBuiltIn_CurrFormat = new ResourceKey("DEDataBuiltIn_CurrFormat");
	public static final ResourceKey DEDataBuiltIn_CurtimeFormat = new ResourceKey("DEDataBuiltIn_CurtimeFormat");
	public static final ResourceKey DEDataBuiltIn_CurtmstpFormat = new ResourceKey("DEDataBuiltIn_CurtmstpFormat");
	public static final ResourceKey DEDataBuiltIn_GetcolFormat = new ResourceKey("DEDataBuiltIn_GetcolFormat");
	public static final ResourceKey DEDataBuiltIn_IfFormat = new ResourceKey("DEDataBuiltIn_IfFormat");
	public static final ResourceKey DEDataBuiltIn_LowerFormat = new ResourceKey("DEDataBuiltIn_LowerFormat");
	public static final ResourceKey DEDataBuiltIn_LtrimFormat = new ResourceKey("DEDataBuiltIn_LtrimFormat");
	public static final ResourceKey DEDataBuiltIn_OrderFormat = new ResourceKey("DEDataBuiltIn_OrderFormat");
	public static final ResourceKey DEDataBuiltIn_RtrimFormat = new ResourceKey("DEDataBuiltIn_RtrimFormat");
	public static final ResourceKey DEDataBuiltIn_ProperFormat = new ResourceKey("DEDataBuiltIn_ProperFormat");
	public static final ResourceKey DEDataBuiltIn_TocharFormat = new ResourceKey("DEDataBuiltIn_TocharFormat");
	public static final ResourceKey DEDataBuiltIn_TocharFormatFormat = new ResourceKey("DEDataBuiltIn_TocharFormatFormat");
	public static final ResourceKey DEDataBuiltIn_TodateFormat = new ResourceKey("DEDataBuiltIn_TodateFormat");
	public static final ResourceKey DEDataBuiltIn_TodatetimeFormat = new ResourceKey("DEDataBuiltIn_TodatetimeFormat");
	public static final ResourceKey DEDataBuiltIn_ToDifferentTimezoneFormat = new ResourceKey("DEDataBuiltIn_ToDifferentTimezoneFormat");
	public static final ResourceKey DEDataBuiltIn_TonumberFormat = new ResourceKey("DEDataBuiltIn_TonumberFormat");
	public static final ResourceKey DEDataBuiltIn_TotimeFormat = new ResourceKey("DEDataBuiltIn_TotimeFormat");
	public static final ResourceKey DEDataBuiltIn_UpperFormat = new ResourceKey("DEDataBuiltIn_UpperFormat");
	public static final ResourceKey DEDataBuiltIn_UserfuncFormat = new ResourceKey("DEDataBuiltIn_UserfuncFormat");
	public static final ResourceKey DEDataBuiltIn_VarFormat = new ResourceKey("DEDataBuiltIn_VarFormat");
	public static final ResourceKey DEDataBuiltIn_SubstringFormat = new ResourceKey("DEDataBuiltIn_SubstringFormat");
	public static final ResourceKey DEDataBuiltIn_ReplaceFormat = new ResourceKey("DEDataBuiltIn_ReplaceFormat");

	public static final ResourceKey DEDateContainer_InvalidDateFormatRequested = new ResourceKey("DEDateContainer_InvalidDateFormatRequested");

	public static final ResourceKey DEDataBuiltIn_ErrorParsingInputToBuiltIn = new ResourceKey("DEDataBuiltIn_ErrorParsingInputToBuiltIn");
	public static final ResourceKey DEDataBuiltIn_UnableToProcessFieldOrStringArgument = new ResourceKey("DEDataBuiltIn_UnableToProcessFieldOrStringArgument");
	public static final ResourceKey DEDataBuiltIn_CenturyParameterContainsInvalidDate = new ResourceKey("DEDataBuiltIn_CenturyParameterContainsInvalidDate");
	public static final ResourceKey DEDataBuiltIn_ToCharParameterContainsInvalidLength = new ResourceKey("DEDataBuiltIn_ToCharParameterContainsInvalidLength");
	public static final ResourceKey DEDataBuiltIn_ToDateParameterContainsInvalidDate = new ResourceKey("DEDataBuiltIn_ToDateParameterContainsInvalidDate");
	public static final ResourceKey DEDataBuiltIn_ToDifferentTimezoneContainsInvalidColumn = new ResourceKey("DEDataBuiltIn_ToDifferentTimezoneContainsInvalidColumn");
	public static final ResourceKey DEDataBuiltIn_ToDifferentTimezoneContainsInvalidTimeZone = new ResourceKey("DEDataBuiltIn_ToDifferentTimezoneContainsInvalidTimeZone");
	public static final ResourceKey DEDataBuiltIn_ToDifferentTimezoneContainsInvalidSentinelTimeStamp = new ResourceKey("DEDataBuiltIn_ToDifferentTimezoneContainsInvalidSentinelTimeStamp");
	public static final ResourceKey DEDataBuiltIn_InValidDerivedExpression = new ResourceKey("DEDataBuiltIn_InValidDerivedExpression");
	public static final ResourceKey DEDataBuiltIn_TargetToDifferentTimezoneContainsInvalidColumn = new ResourceKey("DEDataBuiltIn_TargetToDifferentTimezoneContainsInvalidColumn");

	public static final ResourceKey DEDataActualObject_CantCastToDesiredReturnType = new ResourceKey("DEDataActualObject_CantCastToDesiredReturnType");
	public static final ResourceKey DEDataBuiltIn_InvalidNumberOrTypeOfArguments = new ResourceKey("DEDataBuiltIn_InvalidNumberOrTypeOfArguments");
	public static final ResourceKey DEDataBuiltIn_CantCastReturnType = new ResourceKey("DEDataBuiltIn_CantCastReturnType");
	public static final ResourceKey DEDataBuiltIn_CantConvertReturnType = new ResourceKey("DEDataBuiltIn_CantConvertReturnType");

	public static final ResourceKey DEUtil_InvalidDecimal = new ResourceKey("DEUtil_InvalidDecimal");

	public static final ResourceKey DEException_Other = new ResourceKey("DEException_Other");

	public static final ResourceKey Parameter_ProductName = new ResourceKey("Parameter_ProductName");
	public static final ResourceKey Parameter_FullTableName = new ResourceKey("Parameter_FullTableName");
	public static final ResourceKey Parameter_SchemaName = new ResourceKey("Parameter_SchemaName");
	public static final ResourceKey Parameter_SourceId = new ResourceKey("Parameter_SourceId");
	public static final ResourceKey Parameter_UserId = new ResourceKey("Parameter_UserId");
	public static final ResourceKey Parameter_ProductNameDatabaseName = new ResourceKey("Parameter_ProductNameDatabaseName");
	public static final ResourceKey Parameter_ColumnName = new ResourceKey("Parameter_ColumnName");
	public static final ResourceKey Parameter_SubscriptionName = new ResourceKey("Parameter_SubscriptionName");
	public static final ResourceKey Parameter_RowIdentificationInformation = new ResourceKey("Parameter_RowIdentificationInformation");
	public static final ResourceKey Parameter_DdlStatement = new ResourceKey("Parameter_DdlStatement");
	public static final ResourceKey Parameter_Number = new ResourceKey("Parameter_Number");
	public static final ResourceKey Parameter_HostName = new ResourceKey("Parameter_HostName");
	public static final ResourceKey Parameter_Encoding = new ResourceKey("Parameter_Encoding");
	public static final ResourceKey Parameter_Timestamp = new ResourceKey("Parameter_Timestamp");
	public static final ResourceKey Parameter_LogPosition = new ResourceKey("Parameter_LogPosition");
	public static final ResourceKey Parameter_IanaEncoding = new ResourceKey("Parameter_IanaEncoding");
	public static final ResourceKey Parameter_Timezone = new ResourceKey("Parameter_Timezone");
	public static final ResourceKey Parameter_TimezoneOffset = new ResourceKey("Parameter_TimezoneOffset");
	public static final ResourceKey Parameter_ColumnsSet = new ResourceKey("Parameter_ColumnsSet");
	public static final ResourceKey Parameter_JournalName = new ResourceKey("Parameter_JournalName");
	public static final ResourceKey Parameter_FileName = new ResourceKey("Parameter_FileName");
	public static final ResourceKey Parameter_SQLStatement = new ResourceKey("Parameter_SQLStatement");
	public static final ResourceKey Parameter_ClassName = new ResourceKey("Parameter_ClassName");
	public static final ResourceKey Parameter_StackTrace = new ResourceKey("Parameter_StackTrace");
	public static final ResourceKey Parameter_InstanceName = new ResourceKey("Parameter_InstanceName");
	public static final ResourceKey Parameter_DatabaseName = new ResourceKey("Parameter_DatabaseName");
	public static final ResourceKey Parameter_Queue = new ResourceKey("Parameter_Queue");
	public static final ResourceKey Parameter_Value = new ResourceKey("Parameter_Value");
	public static final ResourceKey Parameter_DataTypeName = new ResourceKey("Parameter_DataTypeName");
	public static final ResourceKey Parameter_DatabaseVersion = new ResourceKey("Parameter_DatabaseVersion");
	public static final ResourceKey Parameter_Truncated = new ResourceKey("Parameter_Truncated");
	public static final ResourceKey Parameter_SystemParameterName = new ResourceKey("Parameter_SystemParameterName");

	/**
	 * From here on the field names differ from the bundle keys. Lookups use only the string, so
	 * renaming a field keeps the message, while changing the string points at another entry.
	 */
	public static final ResourceKey W_CANNOT_START = new ResourceKey("EventMessage_16");
	public static final ResourceKey W_TABLE_NOT_DESCRIBED = new ResourceKey("EventMessage_19");
	public static final ResourceKey W_NO_ACTIVE_TABLE_TO_MIRROR = new ResourceKey("EventMessage_22");
	public static final ResourceKey W_NO_TABLE_TO_MIRROR = new ResourceKey("EventMessage_23");
	public static final ResourceKey W_NO_TABLE_TO_REFRESH = new ResourceKey("EventMessage_24");
	public static final ResourceKey E_INVALID_TABLE_CHECKSUM = new ResourceKey("EventMessage_25");
	public static final ResourceKey E_TABLE_WILL_NOT_BE_REFRESHED = new ResourceKey("EventMessage_27");
	public static final ResourceKey E_ENDING_ABNORMAL_REFRESH = new ResourceKey("EventMessage_30");
	public static final ResourceKey E_ENDING_ABNORMAL_DESCRIBE = new ResourceKey("EventMessage_31");

	public static final ResourceKey I_MIRROR_INITIATED = new ResourceKey("EventMessage_44");

	public static final ResourceKey E_TARGET_FAILED = new ResourceKey("EventMessage_90");
	public static final ResourceKey I_START_REPLICATION = new ResourceKey("EventMessage_92");
	public static final ResourceKey I_STOP_REPLICATION = new ResourceKey("EventMessage_93");
	public static final ResourceKey I_REPLICATION_BEING_START = new ResourceKey("EventMessage_94");
	public static final ResourceKey I_REPLICATION_BEING_STOP = new ResourceKey("EventMessage_95");

	public static final ResourceKey E_SQL_ERROR = new ResourceKey("EventMessage_102");
	public static final ResourceKey E_SQL_AC_EXEC_ERROR = new ResourceKey("EventMessage_103");
	public static final ResourceKey E_SQL_AR_EXEC_ERROR = new ResourceKey("EventMessage_104");
	public static final ResourceKey W_EXEC_SQL_IS_NOT_AUTH = new ResourceKey("EventMessage_105");
	public static final ResourceKey I_SQL_AR_EXEC = new ResourceKey("EventMessage_107");
	/**
	 * The _Parameter_ keys are bundle entries of their own. Each is validated on its own,
	 * independently of the event message it is named after.
	 */
	public static final ResourceKey EventMessage_107_Parameter_0 = new ResourceKey("EventMessage_107_Parameter_0");
	public static final ResourceKey I_SQL_AC_EXEC = new ResourceKey("EventMessage_108");
	public static final ResourceKey EventMessage_108_Parameter_0 = new ResourceKey("EventMessage_108_Parameter_0");
	public static final ResourceKey I_DESCRIBE_BEGIN = new ResourceKey("EventMessage_110");
	public static final ResourceKey I_DESCRIBE_END = new ResourceKey("EventMessage_111");
	public static final ResourceKey I_DESCRIBE_TABLE_ALIAS_CHANGE = new ResourceKey("EventMessage_112");
	public static final ResourceKey EventMessage_112_Parameter_1 = new ResourceKey("EventMessage_112_Parameter_1");
	public static final ResourceKey I_DESCRIBE_TABLE_ALIAS_CHANGE_1 = new ResourceKey("EventMessage_113");
	public static final ResourceKey EventMessage_113_Parameter_1 = new ResourceKey("EventMessage_113_Parameter_1");
	public static final ResourceKey I_DESCRIBE_COLUMN_ALIAS_CHANGE = new ResourceKey("EventMessage_114");
	public static final ResourceKey EventMessage_114_Parameter_0 = new ResourceKey("EventMessage_114_Parameter_0");
	public static final ResourceKey EventMessage_114_Parameter_1 = new ResourceKey("EventMessage_114_Parameter_1");
	public static final ResourceKey I_MBCS_AUTOMAPPING_DESCRIBE_ALREADY_DONE = new ResourceKey("EventMessage_115");
	public static final ResourceKey I_MBCS_AUTOMAPPING_TARGET_NOT_CAPABLE = new ResourceKey("EventMessage_116");
	public static final ResourceKey I_APPLY_DDL = new ResourceKey("EventMessage_117");
	public static final ResourceKey EventMessage_117_Parameter_2 = new ResourceKey("EventMessage_117_Parameter_2");
	public static final ResourceKey I_INLINE_DESCRIBE = new ResourceKey("EventMessage_118");
	public static final ResourceKey I_SEND_DDL = new ResourceKey("EventMessage_119");
	public static final ResourceKey I_SEND_INLINE_DESCRIBE = new ResourceKey("EventMessage_120");
	public static final ResourceKey W_OUTOFRANGE_ERROR = new ResourceKey("EventMessage_121");
	public static final ResourceKey W_CAST_ERROR = new ResourceKey("EventMessage_122");
	public static final ResourceKey EventMessage_122_Parameter_2 = new ResourceKey("EventMessage_122_Parameter_2");
	public static final ResourceKey EventMessage_122_Parameter_3 = new ResourceKey("EventMessage_122_Parameter_3");
	public static final ResourceKey W_CAST_ERROR_WITH_MESSAGE = new ResourceKey("EventMessage_123");
	public static final ResourceKey W_INVALID_DATA = new ResourceKey("EventMessage_124");
	public static final ResourceKey EventMessage_124_Parameter_0 = new ResourceKey("EventMessage_124_Parameter_0");
	public static final ResourceKey EventMessage_124_Parameter_1 = new ResourceKey("EventMessage_124_Parameter_1");
	public static final ResourceKey EventMessage_124_Parameter_2 = new ResourceKey("EventMessage_124_Parameter_2");
	public static final ResourceKey EventMessage_124_Parameter_3 = new ResourceKey("EventMessage_124_Parameter_3");
	public static final ResourceKey EventMessage_124_Parameter_4 = new ResourceKey("EventMessage_124_Parameter_4");
	public static final ResourceKey I_RULES_CHANGED = new ResourceKey("EventMessage_125");
	public static final ResourceKey I_ACTIVE_DDL_AND_DATA_TABLES = new ResourceKey("EventMessage_126");
	public static final ResourceKey EventMessage_126_Parameter_1 = new ResourceKey("EventMessage_126_Parameter_1");
	public static final ResourceKey EventMessage_126_Parameter_3 = new ResourceKey("EventMessage_126_Parameter_3");
	public static final ResourceKey I_ACTIVE_DDL_ONLY_TABLES = new ResourceKey("EventMessage_127");
	public static final ResourceKey I_REFRESH_DIRECT_TABLES = new ResourceKey("EventMessage_128");
	public static final ResourceKey I_REFRESH_DDL_AND_DATA_TABLES = new ResourceKey("EventMessage_129");
	public static final ResourceKey I_REFRSH_DDL_ONLY_TABLES = new ResourceKey("EventMessage_130");
	public static final ResourceKey I_RULES_TABLES_UNCONFIGURED = new ResourceKey("EventMessage_131");
	public static final ResourceKey I_RULES_TABLES_PARKED = new ResourceKey("EventMessage_132");

	public static final ResourceKey E_MAXIMUM_NUMBER_OF_ERRORS_REACHED = new ResourceKey("EventMessage_185");
	public static final ResourceKey I_SHUTDOWN_IMMEDIATE = new ResourceKey("EventMessage_194");
	public static final ResourceKey I_SOURCE_SHUTDOWN_ABORT = new ResourceKey("EventMessage_195");

	public static final ResourceKey I_REFRESH_TABLE_FAILED_FAILOVER = new ResourceKey("EventMessage_222");
	public static final ResourceKey I_REFRESH_TABLE_START = new ResourceKey("EventMessage_223");
	public static final ResourceKey E_REFRESH_TABLE_FAILED = new ResourceKey("EventMessage_224");
	public static final ResourceKey I_REFRESH_TABLE_ENDS = new ResourceKey("EventMessage_225");
	public static final ResourceKey EventMessage_225_Parameter_2 = new ResourceKey("EventMessage_225_Parameter_2");
	public static final ResourceKey EventMessage_225_Parameter_3 = new ResourceKey("EventMessage_225_Parameter_3");
	public static final ResourceKey EventMessage_225_Parameter_4 = new ResourceKey("EventMessage_225_Parameter_4");

	/**
	 * Every field below is a public static final ResourceKey built from a string literal that repeats
	 * the field name character by character, including underscores and spellings such as Modifed. When
	 * adding a key, copy the field name into the literal instead of retyping it. A search for either
	 * the field or the text then finds the same single declaration. No initializer here reads another
	 * field, so the order of the declarations does not change any key's value.
	 */

	/**
	 * Bookmark keys follow a HandlerClass_problem pattern, one group per database handler. A
	 * handler can have more than one key, such as the Lsn and Lri pair, so each failure keeps its
	 * own text.
	 */
	public static final ResourceKey MsgDecodeBookmark_BookmarkFormatException = new ResourceKey("MsgDecodeBookmark_BookmarkFormatException"); 
	public static final ResourceKey Db2udbBookmarkHandler_invalidLsn = new ResourceKey("Db2udbBookmarkHandler_invalidLsn");
	public static final ResourceKey Db2udbBookmarkHandler_invalidLri = new ResourceKey("Db2udbBookmarkHandler_invalidLri");
	public static final ResourceKey Db2udbDpfBookmarkHandler_invalidNumNodes = new ResourceKey("Db2udbDpfBookmarkHandler_invalidNumNodes");
	public static final ResourceKey Db2udbBookmarkHandler_failedToConvertLsnToVts = new ResourceKey("Db2udbBookmarkHandler_failedToConvertLsnToVts");
	public static final ResourceKey InformixBookmarkHandler_invalidLsn = new ResourceKey("InformixBookmarkHandler_invalidLsn");
	public static final ResourceKey MssqlBookmarkHandler_invalidLsn = new ResourceKey("MssqlBookmarkHandler_invalidLsn");
	public static final ResourceKey OracleRedoBookmarkHandler_invalidScn = new ResourceKey("OracleRedoBookmarkHandler_invalidScn");
	public static final ResourceKey OracleRedoBookmarkHandler_invalidBookmark = new ResourceKey("OracleRedoBookmarkHandler_invalidBookmark");
	
	/**
	 * The prefix Jms1_1ConnectionFactory contains an underscore of its own. Splitting these names
	 * at the first underscore does not give the prefix; split at the last one instead, which works
	 * for every key in this group.
	 */
	public static final ResourceKey Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContext = new ResourceKey("Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContext");
	public static final ResourceKey Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContextES = new ResourceKey("Jms1_1ConnectionFactory_UnrecognizedJNDIInitialContextES");
	public static final ResourceKey Jms1_1ConnectionFactory_CorrectJNDIURL = new ResourceKey("Jms1_1ConnectionFactory_CorrectJNDIURL");
	public static final ResourceKey Jms1_1ConnectionFactory_UnrecognizedConnectionFactory = new ResourceKey("Jms1_1ConnectionFactory_UnrecognizedConnectionFactory");
	/**
	 * The pooled factory repeats the Jms1_1 keys under its own prefix, including the ES variants.
	 * Messages from the two factories therefore stay distinct even where the wording matches.
	 */
	public static final ResourceKey PooledConnectionFactory_CannotUnknownTypeConnection = new ResourceKey("PooledConnectionFactory_CannotUnknownTypeConnection");
	public static final ResourceKey PooledConnectionFactory_UnrecognizedJNDIInitialContextES = new ResourceKey("PooledConnectionFactory_UnrecognizedJNDIInitialContextES");
	public static final ResourceKey PooledConnectionFactory_UnrecognizedJNDIInitialContext = new ResourceKey("PooledConnectionFactory_UnrecognizedJNDIInitialContext");
	public static final ResourceKey PooledConnectionFactory_CorrectJNDIURL = new ResourceKey("PooledConnectionFactory_CorrectJNDIURL");
	public static final ResourceKey PooledConnectionFactory_UnrecognizedConnectionFactory = new ResourceKey("PooledConnectionFactory_UnrecognizedConnectionFactory");
	public static final ResourceKey PooledConnectionFactory_CantFindJDBCClass = new ResourceKey("PooledConnectionFactory_CantFindJDBCClass");
	public static final ResourceKey PooledJmsConnection_CantResolveDestination = new ResourceKey("PooledJmsConnection_CantResolveDestination");
	/**
	 * The queue and topic connections each have both a Queue/TopicIsNull and a DestinationIsNull
	 * key. These are separate keys, so merging them changes which text a caller gets.
	 */
	public static final ResourceKey PooledJmsConnection_DestinationIsNull = new ResourceKey("PooledJmsConnection_DestinationIsNull");
	public static final ResourceKey PooledJmsConnectionProperties_FailedToLoadURL = new ResourceKey("PooledJmsConnectionProperties_FailedToLoadURL");
	public static final ResourceKey PooledJmsQueueConnection_QueueIsNull = new ResourceKey("PooledJmsQueueConnection_QueueIsNull");
	public static final ResourceKey PooledJmsQueueConnection_DestinationIsNull = new ResourceKey("PooledJmsQueueConnection_DestinationIsNull");
	public static final ResourceKey PooledJmsTopicConnection_TopicIsNull = new ResourceKey("PooledJmsTopicConnection_TopicIsNull");
	public static final ResourceKey PooledJmsTopicConnection_DestinationIsNull = new ResourceKey("PooledJmsTopicConnection_DestinationIsNull");
	
	/**
	 * Keys for converting data values. The two CantConvertTypeToType keys differ only by prefix,
	 * so a caller must pick the one for its own class.
	 */
	public static final ResourceKey DecimalData_InvalidDigit = new ResourceKey("DecimalData_InvalidDigit");
	public static final ResourceKey DecimalData_InvalidSign = new ResourceKey("DecimalData_InvalidSign");
	public static final ResourceKey DecimalData_PrecisionTooSmall = new ResourceKey("DecimalData_PrecisionTooSmall");
	public static final ResourceKey GenericData_CantConvertTypeToType = new ResourceKey("GenericData_CantConvertTypeToType");
	public static final ResourceKey ImplicitDataConverter_CantConvertTypeToType = new ResourceKey("ImplicitDataConverter_CantConvertTypeToType");
	public static final ResourceKey LargeObjectData_CantResetLOBStream = new ResourceKey("LargeObjectData_CantResetLOBStream");
	public static final ResourceKey StringData_UnvalidatedEncoding = new ResourceKey("StringData_UnvalidatedEncoding");
	/**
	 * This is the column-name variant of the key above. Keep the two apart because they are
	 * separate keys.
	 */
	public static final ResourceKey StringData_UnvalidatedEncodingWithColumnName = new ResourceKey("StringData_UnvalidatedEncodingWithColumnName");
	public static final ResourceKey TimestampData_CantConvertToTIMESTAMP = new ResourceKey("TimestampData_CantConvertToTIMESTAMP");
	
	public static final ResourceKey AsciiDigitDecoder_NotADigit = new ResourceKey("AsciiDigitDecoder_NotADigit");
	public static final ResourceKey DateStringFormat_NetworkParseError = new ResourceKey("DateStringFormat_NetworkParseError");
	public static final ResourceKey TimestampFormat_NetworkParseError = new ResourceKey("TimestampFormat_NetworkParseError");
	public static final ResourceKey TimeStringFormat_NetworkParseError = new ResourceKey("TimeStringFormat_NetworkParseError");
	public static final ResourceKey VarTimestampData_CantConvertToTIMESTAMP = new ResourceKey("VarTimestampData_CantConvertToTIMESTAMP");
	
	/**
	 * Most keys in this group end in NoRecordsFound, each under a different prefix. Searching by
	 * the suffix alone returns all of them.
	 */
	public static final ResourceKey AssignmentDM_NoRecordsFound = new ResourceKey("AssignmentDM_NoRecordsFound");
	public static final ResourceKey SourceColumnDM_NoRecordsFound = new ResourceKey("SourceColumnDM_NoRecordsFound");
	public static final ResourceKey SourcesDM_NoRecordsFound = new ResourceKey("SourcesDM_NoRecordsFound");
	public static final ResourceKey SourcesDM_UnknownTSDSConnectionMethod = new ResourceKey("SourcesDM_UnknownTSDSConnectionMethod");
	public static final ResourceKey SourceTableDM_NoRecordsFound = new ResourceKey("SourceTableDM_NoRecordsFound");
	public static final ResourceKey TableDataContainer_SQLExceptionGettingTableData = new ResourceKey("TableDataContainer_SQLExceptionGettingTableData");
	public static final ResourceKey TableDM_NoRecordsFound = new ResourceKey("TableDM_NoRecordsFound");
	/**
	 * These two keys have no class prefix, unlike their neighbours. A search that relies on the
	 * ClassName_ pattern will miss them.
	 */
	public static final ResourceKey SQLExceptionGettingBookmark = new ResourceKey("SQLExceptionGettingBookmark");
	public static final ResourceKey SQLExceptionSettingBookmark = new ResourceKey("SQLExceptionSettingBookmark");
	public static final ResourceKey TargetColumnsDM_NoRecordsFound = new ResourceKey("TargetColumnsDM_NoRecordsFound");
	public static final ResourceKey TranslationDM_NoRecordsFound = new ResourceKey("TranslationDM_NoRecordsFound");
	public static final ResourceKey XmlAssignmentDM_NoRecordsFound = new ResourceKey("XmlAssignmentDM_NoRecordsFound");
	public static final ResourceKey XmlJdbcConnectDM_NoRecordsFound = new ResourceKey("XmlJdbcConnectDM_NoRecordsFound");
	public static final ResourceKey XmlMqConnectDM_NoRecordsFound = new ResourceKey("XmlMqConnectDM_NoRecordsFound");
	public static final ResourceKey XmlMqConnectDM_CantRetrievePassword = new ResourceKey("XmlMqConnectDM_CantRetrievePassword");
	public static final ResourceKey XmlMqDM_NoRecordsFound = new ResourceKey("XmlMqDM_NoRecordsFound");
	public static final ResourceKey XmlTableDM_NoRecordsFound = new ResourceKey("XmlTableDM_NoRecordsFound");
	
	public static final ResourceKey DataImageBase_WrongZonedData = new ResourceKey("DataImageBase_WrongZonedData");
	public static final ResourceKey DataImageBase_WrongZonedDataGeneral = new ResourceKey("DataImageBase_WrongZonedDataGeneral");
	public static final ResourceKey DEDataBuiltInUserFunc_UserExitRuntimeException = new ResourceKey("DEDataBuiltInUserFunc_UserExitRuntimeException");
	public static final ResourceKey DEDataBuiltInUserFunc_AssertionFailed = new ResourceKey("DEDataBuiltInUserFunc_AssertionFailed");
	public static final ResourceKey DEDataBuiltInUserFunc_InvalidUserExit = new ResourceKey("DEDataBuiltInUserFunc_InvalidUserExit");
	public static final ResourceKey DEJavaFunction_CantFindUserExitId = new ResourceKey("DEJavaFunction_CantFindUserExitId");
	public static final ResourceKey DEStoredProcedureFunction_InvalidStoredProcedureName = new ResourceKey("DEStoredProcedureFunction_InvalidStoredProcedureName");
	public static final ResourceKey DETranslationMap_MappedTooManyTimes = new ResourceKey("DETranslationMap_MappedTooManyTimes");
	public static final ResourceKey ParseException_InputArgument = new ResourceKey("ParseException_InputArgument");
	/**
	 * The trailing digits are part of the key name. Expecting1 and Expecting2 are two distinct
	 * keys, not a counted form of one.
	 */
	public static final ResourceKey ParseException_Expecting1 = new ResourceKey("ParseException_Expecting1");
	public static final ResourceKey ParseException_Expecting2 = new ResourceKey("ParseException_Expecting2");
	
	/**
	 * Keys in this group are grouped by placement, not strictly by prefix. The
	 * TsInstanceConfigurationDialog keys sit among the ReplicationExecutive ones, so locate a key
	 * by its name, not by its section.
	 */
	public static final ResourceKey ReplicationExecutive_TSRunning = new ResourceKey("ReplicationExecutive_TSRunning");
	public static final ResourceKey ReplicationExecutive_TSReaderRunning = new ResourceKey("ReplicationExecutive_TSReaderRunning");
	public static final ResourceKey ReplicationExecutive_AnotherTSRunning = new ResourceKey("ReplicationExecutive_AnotherTSRunning");
	/**
	 * Modifed is spelled this way in both the field and the literal. Correcting one without the
	 * other breaks the match that every key here keeps.
	 */
	public static final ResourceKey ReplicationExecutive_UserClassPath_Modifed = new ResourceKey("ReplicationExecutive_UserClassPath_Modifed");
	public static final ResourceKey ReplicationExecutive_PropertyFileRecovered = new ResourceKey("ReplicationExecutive_PropertyFileRecovered");
	public static final ResourceKey ReplicationExecutive_InstanceClassPathRecovered = new ResourceKey("ReplicationExecutive_InstanceClassPathRecovered");
	public static final ResourceKey ReplicationExecutive_JmsClassPathRecovered = new ResourceKey("ReplicationExecutive_JmsClassPathRecovered");
	public static final ResourceKey ReplicationExecutive_ErrorAccessingCustomerDatabase = new ResourceKey("ReplicationExecutive_ErrorAccessingCustomerDatabase");
	public static final ResourceKey ReplicationExecutive_UDPListenerConnectionFailed = new ResourceKey("ReplicationExecutive_UDPListenerConnectionFailed");
	public static final ResourceKey ReplicationExecutive_DatabaseDefaultEncodingNotSupported = new ResourceKey("ReplicationExecutive_DatabaseDefaultEncodingNotSupported");
	public static final ResourceKey ReplicationExecutive_DatabaseDefaultNationalEncodingNotSupported = new ResourceKey("ReplicationExecutive_DatabaseDefaultNationalEncodingNotSupported");
	public static final ResourceKey ReplicationExecutive_MappingsNotProperlyConfigured = new ResourceKey("ReplicationExecutive_MappingsNotProperlyConfigured");
	public static final ResourceKey TsInstanceConfigurationDialog_CanNotOverwriteTables = new ResourceKey("TsInstanceConfigurationDialog_CanNotOverwriteTables");
	public static final ResourceKey TsInstanceConfigurationDialog_CannotUseSystemDatabases = new ResourceKey("TsInstanceConfigurationDialog_CannotUseSystemDatabases");
	public static final ResourceKey ReplicationExecutive_CustomerDatabaseNotConfigured = new ResourceKey("ReplicationExecutive_CustomerDatabaseNotConfigured");
	public static final ResourceKey ReplicationExecutive_RefreshLoaderImproperlyConfigured = new ResourceKey("ReplicationExecutive_RefreshLoaderImproperlyConfigured");
	public static final ResourceKey ReplicationExecutive_WaitingForSubscriptionsToStop = new ResourceKey("ReplicationExecutive_WaitingForSubscriptionsToStop");
	public static final ResourceKey ReplicationExecutive_PublisherStillActive = new ResourceKey("ReplicationExecutive_PublisherStillActive");
	public static final ResourceKey ReplicationExecutive_NeedToEndAllActiveSubscriptions = new ResourceKey("ReplicationExecutive_NeedToEndAllActiveSubscriptions");
	public static final ResourceKey ReplicationExecutive_NeedToEndListedActiveSubscriptions = new ResourceKey("ReplicationExecutive_NeedToEndListedActiveSubscriptions");
	public static final ResourceKey ReplicationExecutive_StartupWithWarnings = new ResourceKey("ReplicationExecutive_StartupWithWarnings");
	public static final ResourceKey ReplicationExecutive_WaitingForSingleScrapeToPersist = new ResourceKey("ReplicationExecutive_WaitingForSingleScrapeToPersist");
	public static final ResourceKey ReplicationExecutive_PrereleaseFeatureEnabled = new ResourceKey("ReplicationExecutive_PrereleaseFeatureEnabled");
	public static final ResourceKey ReplicationExecutive_UnknownPrereleaseFeature = new ResourceKey("ReplicationExecutive_UnknownPrereleaseFeature");
	/**
	 * Session, comms and conversation keys are mixed in this run. The Control and Data
	 * read-failure keys use different prefixes for the same kind of failure.
	 */
	public static final ResourceKey ReplicationSession_ConnectionExceptionLinkFail = new ResourceKey("ReplicationSession_ConnectionExceptionLinkFail");
	public static final ResourceKey ReplicationSession_ConnectionExceptionMessageLost = new ResourceKey("ReplicationSession_ConnectionExceptionMessageLost");
	public static final ResourceKey ReplicationSession_ConnectionExceptionRemoteClose = new ResourceKey("ReplicationSession_ConnectionExceptionRemoteClose");
	public static final ResourceKey ReplicationSession_ConnectionExceptionUnknown = new ResourceKey("ReplicationSession_ConnectionExceptionUnknown");
	public static final ResourceKey CommsConversationManager_CommsFailedControl = new ResourceKey("CommsConversationManager_CommsFailedControl");
	public static final ResourceKey CommsConversationManager_CommsFailedData = new ResourceKey("CommsConversationManager_CommsFailedData");
	public static final ResourceKey DataCommsConversation_SendFailed = new ResourceKey("DataCommsConversation_SendFailed");
	public static final ResourceKey DataCommsConversation_ReadFailed = new ResourceKey("DataCommsConversation_ReadFailed");
	public static final ResourceKey ControlCommsConversation_ReadFailed = new ResourceKey("ControlCommsConversation_ReadFailed");
	public static final ResourceKey ReplicationSession_SessionClosedAwaitingDataMessage = new ResourceKey("ReplicationSession_SessionClosedAwaitingDataMessage");
	public static final ResourceKey ReplicationSession_ShutdownAwaitingDataMessage = new ResourceKey("ReplicationSession_ShutdownAwaitingDataMessage");
	public static final ResourceKey ReplicationSession_HeartBeatTimedOutTerminating = new ResourceKey("ReplicationSession_HeartBeatTimedOutTerminating");
	public static final ResourceKey ReplicationSession_ReplicationStartupTimeout = new ResourceKey("ReplicationSession_ReplicationStartupTimeout");
	public static final ResourceKey ReplicationSession_DataChannelStalledTerminating = new ResourceKey("ReplicationSession_DataChannelStalledTerminating");
	/**
	 * Category and zone keys come in ranked-looking sets. Nothing in this class orders them, so
	 * any ordering must come from whoever uses them.
	 */
	public static final ResourceKey EventCategory_Fatal = new ResourceKey("EventCategory_Fatal");
	public static final ResourceKey EventCategory_Error = new ResourceKey("EventCategory_Error");
	public static final ResourceKey EventCategory_Information = new ResourceKey("EventCategory_Information");
	public static final ResourceKey EventCategory_Status = new ResourceKey("EventCategory_Status");
	public static final ResourceKey EventCategory_Operational = new ResourceKey("EventCategory_Operational");
	public static final ResourceKey EventZone_Communications = new ResourceKey("EventZone_Communications");
	public static final ResourceKey EventZone_Environment = new ResourceKey("EventZone_Environment");
	public static final ResourceKey EventZone_ScrapeRefresh = new ResourceKey("EventZone_ScrapeRefresh");
	public static final ResourceKey EventZone_LogMaintenance = new ResourceKey("EventZone_LogMaintenance");
	public static final ResourceKey EventZone_Apply = new ResourceKey("EventZone_Apply");
	/**
	 * These keys contain no underscore. EventZone and EventCategory are also the prefixes of the
	 * keys just above. A prefix match on EventZone therefore also matches EventZone_Apply and its
	 * siblings, so compare whole names.
	 */
	public static final ResourceKey EventZone = new ResourceKey("EventZone");
	public static final ResourceKey EventCategory = new ResourceKey("EventCategory");
	public static final ResourceKey EventVariables = new ResourceKey("EventVariables");
	public static final ResourceKey EventProduction = new ResourceKey("EventProduction");
	public static final ResourceKey EventDebug = new ResourceKey("EventDebug");
	public static final ResourceKey Events = new ResourceKey("Events");
	public static final ResourceKey NotificationManager_EMailSubject = new ResourceKey("NotificationManager_EMailSubject");
	public static final ResourceKey NotificationManager_InvalidSenderAddress = new ResourceKey("NotificationManager_InvalidSenderAddress");
	public static final ResourceKey NotificationManager_InvalidRecipientAddress = new ResourceKey("NotificationManager_InvalidRecipientAddress");
	
	/**
	 * Result-set keys. The Teradata metadata group holds five distinct keys under one long prefix,
	 * so look them up by full name.
	 */
	public static final ResourceKey CdcResultSet_unexpectedvalue = new ResourceKey("CdcResultSet_unexpectedvalue");
	public static final ResourceKey NetezzaJDBCDriver_wrongVersion = new ResourceKey("NetezzaJDBCDriver_wrongVersion");
	public static final ResourceKey Netezza_ROWSETLIMIT_TOO_SMALL = new ResourceKey("Netezza_ROWSETLIMIT_TOO_SMALL");
	public static final ResourceKey PointBaseCdcIndexInfoResultSet_mustBeNumber = new ResourceKey("PointBaseCdcIndexInfoResultSet_mustBeNumber");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_notGetcolumnCount = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_notGetcolumnCount");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_nullValue = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_nullValue");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_notcompatible = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_notcompatible");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_outofbounds = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_outofbounds");
	public static final ResourceKey TeradataCdcIndexInfoResultSetMetaData_notdefined = new ResourceKey("TeradataCdcIndexInfoResultSetMetaData_notdefined");
	
	/**
	 * Connection and metadata keys. Each connection class has its own notSupported key, so adding
	 * a new connection type needs a new key here, not reuse of another's.
	 */
	public static final ResourceKey DBMetadataLayer_unexpectedValue = new ResourceKey("DBMetadataLayer_unexpectedValue");
	public static final ResourceKey DBMetadataLayer_notCatalogSeparator = new ResourceKey("DBMetadataLayer_notCatalogSeparator");
	public static final ResourceKey JDBCDB2AS400Connection_tableTooLong = new ResourceKey("JDBCDB2AS400Connection_tableTooLong");
	public static final ResourceKey JDBCDB2AS400Connection_notSupported = new ResourceKey("JDBCDB2AS400Connection_notSupported");
	public static final ResourceKey JDBCDB2MetadataLayer_notImplemented = new ResourceKey("JDBCDB2MetadataLayer_notImplemented");
	public static final ResourceKey JDBCDB2UDBConnection_notSupported = new ResourceKey("JDBCDB2UDBConnection_notSupported");
	public static final ResourceKey JDBCIDSConnection_notSupported = new ResourceKey("JDBCIDSConnection_notSupported");
	public static final ResourceKey JDBCMssqlConnection_notSupported = new ResourceKey("JDBCMssqlConnection_notSupported");
	public static final ResourceKey JDBCOracleConnection_notSupported = new ResourceKey("JDBCOracleConnection_notSupported");
	public static final ResourceKey JDBCPBConnection_notSupported = new ResourceKey("JDBCPBConnection_notSupported");
	public static final ResourceKey JDBCSolidConnection_notSupported = new ResourceKey("JDBCSolidConnection_notSupported");
	public static final ResourceKey JDBCSybaseConnection_notSupported = new ResourceKey("JDBCSybaseConnection_notSupported");
	public static final ResourceKey JDBCNetezzaConnection_notSupported = new ResourceKey("JDBCNetezzaConnection_notSupported");
	public static final ResourceKey JDBCTDMetadataLayer_noColumnInfo = new ResourceKey("JDBCTDMetadataLayer_noColumnInfo");
	
	/**
	 * Metadata access-layer keys. The de_requires_connections_not_supported key keeps lower-case
	 * words split by underscores, so only the text before the first underscore matches the
	 * class-name prefix.
	 */
	public static final ResourceKey DMMDAccessLayer_alreadyExists = new ResourceKey("DMMDAccessLayer_alreadyExists");
	public static final ResourceKey DMMDAccessLayer_switchTemporalTypeNotAllowed = new ResourceKey("DMMDAccessLayer_switchTemporalTypeNotAllowed");
	public static final ResourceKey DMMDAccessLayer_LOBnotSupported = new ResourceKey("DMMDAccessLayer_LOBnotSupported");
	public static final ResourceKey DMMDAccessLayer_noLatencyInfo = new ResourceKey("DMMDAccessLayer_noLatencyInfo");
	public static final ResourceKey DMMDAccessLayer_errorRetrievingTargetTable = new ResourceKey("DMMDAccessLayer_errorRetrievingTargetTable");
	public static final ResourceKey DMMDAccessLayer_duplicateAlias = new ResourceKey("DMMDAccessLayer_duplicateAlias");
	public static final ResourceKey DMMDAccessLayer_aliasTooLong = new ResourceKey("DMMDAccessLayer_aliasTooLong");
	public static final ResourceKey DMMDAccessLayer_cannotCreateStoredProcTable = new ResourceKey("DMMDAccessLayer_cannotCreateStoredProcTable");
	public static final ResourceKey DMMDAccessLayer_errorParsing = new ResourceKey("DMMDAccessLayer_errorParsing");
	public static final ResourceKey DMMDAccessLayer_de_requires_connections_not_supported = new ResourceKey("DMMDAccessLayer_de_requires_connections_not_supported");
	public static final ResourceKey DMMDAccessLayer_nothingToParse = new ResourceKey("DMMDAccessLayer_nothingToParse");

	/**
	 * Holds one shared instance per message key as public static final fields. Each field is assigned
	 * exactly once, when the class is initialized, so every reference to a given field is the same
	 * object and can be compared with ==. The string passed to each constructor matches the field name
	 * in every case except the two marked below.
	 */

    /**
     * Static fields are initialized in the order written, the first time the class is used. No
     * field here reads another, so reordering or inserting fields changes no value in this file.
     */
    public final static ResourceKey SubscribedTableDM_HistoryTableMapped = new ResourceKey("SubscribedTableDM_HistoryTableMapped");
    public final static ResourceKey ModeratorBase_DidNotReceive_RequiredColumnsReply = new ResourceKey("ModeratorBase_DidNotReceive_RequiredColumnsReply");
    public final static ResourceKey ModeratorBase_RequiredColumns_CommsError = new ResourceKey("ModeratorBase_RequiredColumns_CommsError");
    public final static ResourceKey ModeratorBase_TableConfigurationError = new ResourceKey("ModeratorBase_TableConfigurationError");
    public final static ResourceKey TableRefresher_DidNotReceive_ConfirmEndTableRefresh = new ResourceKey("TableRefresher_DidNotReceive_ConfirmEndTableRefresh");
    public final static ResourceKey TableRefresher_RangeRefreshNotSupported = new ResourceKey("TableRefresher_RangeRefreshNotSupported");
    public final static ResourceKey TableRefresher_FixUpDidNotReceive_TableKeys = new ResourceKey("TableRefresher_FixUpDidNotReceive_TableKeys");
    public final static ResourceKey TableRefresher_RefreshFailedSqlException = new ResourceKey("TableRefresher_RefreshFailedSqlException");
    public final static ResourceKey TableRefresher_RefreshFailed = new ResourceKey("TableRefresher_RefreshFailed");
    public final static ResourceKey TableRefresher_UnSupportedEncoding = new ResourceKey("TableRefresher_UnSupportedEncoding");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_NotBoolean = new ResourceKey("DerivedExpressionEvaluatorDataSource_NotBoolean");
    /**
     * The field name and the string share the spelling "Evauate". Correcting the field name alone
     * keeps the string, while correcting the string changes the key text passed in.
     */
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_UnableToEvauateFunction = new ResourceKey("DerivedExpressionEvaluatorDataSource_UnableToEvauateFunction");
    /**
     * The field name and the string share the spelling "Jounal". As with the other keys, the
     * string literal, not the field name, is what the constructor receives.
     */
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_JounalControlDataNotFound = new ResourceKey("DerivedExpressionEvaluatorDataSource_JounalControlDataNotFound");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_ColumnDataNotFound = new ResourceKey("DerivedExpressionEvaluatorDataSource_ColumnDataNotFound");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_SpecialColumn = new ResourceKey("DerivedExpressionEvaluatorDataSource_SpecialColumn");
    public final static ResourceKey StageDbManager_UnableToConnect = new ResourceKey("StageDbManager_UnableToConnect");
    public final static ResourceKey DerivedExpressionEvaluatorDataSource_TargetOnlyFunction = new ResourceKey("DerivedExpressionEvaluatorDataSource_TargetOnlyFunction");
    public final static ResourceKey DEStack_UnsupportedEncodingInGETCOL = new ResourceKey("DEStack_UnsupportedEncodingInGETCOL");
    public final static ResourceKey DEStack_InvalidTableName = new ResourceKey("DEStack_InvalidTableName");
    public final static ResourceKey DEStack_ColumnNotFound = new ResourceKey("DEStack_ColumnNotFound");
    public final static ResourceKey DerivedColumnCanNotBeCritical = new ResourceKey("DerivedColumnCanNotBeCritical");
    public final static ResourceKey ApplyConstsIF_TableNotAssigned = new ResourceKey("ApplyConstsIF_TableNotAssigned");
    public final static ResourceKey JdbcApply_NoKey = new ResourceKey("JdbcApply_NoKey");
    public final static ResourceKey MqtLatencyMaintenance_InsertNoRowsInserted = new ResourceKey("MqtLatencyMaintenance_InsertNoRowsInserted");
    public final static ResourceKey JdbcApply_CdrInternalError = new ResourceKey("JdbcApply_CdrInternalError");
    public final static ResourceKey FixUpApply_StandardMapping = new ResourceKey("FixUpApply_StandardMapping");
    public final static ResourceKey FixUpApply_NotSupportedForThisProduct = new ResourceKey("FixUpApply_NotSupportedForThisProduct");
    public final static ResourceKey FixUpApply_DirectKeyColMapping = new ResourceKey("FixUpApply_DirectKeyColMapping");
    public final static ResourceKey JdbcApply_ConflictUENotSpecified = new ResourceKey("JdbcApply_ConflictUENotSpecified");
    public final static ResourceKey JdbcApply_ErrorSetSessionID = new ResourceKey("JdbcApply_ErrorSetSessionID");
    public final static ResourceKey JdbcApply_KeyEmpty = new ResourceKey("JdbcApply_KeyEmpty");
    public final static ResourceKey JdbcApply_UnsupportDataType = new ResourceKey("JdbcApply_UnsupportDataType");
    public final static ResourceKey JdbcApply_CdrUeException = new ResourceKey("JdbcApply_CdrUeException");
    public final static ResourceKey JdbcApply_SetStmtParamIOException = new ResourceKey("JdbcApply_SetStmtParamIOException");
    public final static ResourceKey MAMessageHandler_StatisticsCollectionOff = new ResourceKey("MAMessageHandler_StatisticsCollectionOff");
    public final static ResourceKey MAMessageHandler_SubscriptionNotMirroring = new ResourceKey("MAMessageHandler_SubscriptionNotMirroring");
    public final static ResourceKey MAMessageHandler_UnsupportedContextObjectType = new ResourceKey("MAMessageHandler_UnsupportedContextObjectType");
    public final static ResourceKey MonitorStatisticsDatabase_HistoricalDataNotSupported = new ResourceKey("MonitorStatisticsDatabase_HistoricalDataNotSupported");
    public final static ResourceKey MssqlBcpApply_ErrorRecreateIdx = new ResourceKey("MssqlBcpApply_ErrorRecreateIdx");
    public final static ResourceKey MssqlBcpApply_ProcessWithNoBCP = new ResourceKey("MssqlBcpApply_ProcessWithNoBCP");
    public final static ResourceKey MssqlBcpApply_ErrorCreateBCP = new ResourceKey("MssqlBcpApply_ErrorCreateBCP");
    public final static ResourceKey MssqlBcpApply_ErrorInBCP = new ResourceKey("MssqlBcpApply_ErrorInBCP");
    public final static ResourceKey MssqlBcpApply_ErrorInBCPLoad = new ResourceKey("MssqlBcpApply_ErrorInBCPLoad");
    public final static ResourceKey MssqlBcpApply_CannotRefreshLoaderDir = new ResourceKey("MssqlBcpApply_CannotRefreshLoaderDir");
    public final static ResourceKey MssqlBcpApply_CannotVerify = new ResourceKey("MssqlBcpApply_CannotVerify");
    public final static ResourceKey MssqlBcpApply_RefreshLoaderPathNotUNC = new ResourceKey("MssqlBcpApply_RefreshLoaderPathNotUNC");
    public final static ResourceKey MssqlBcpApply_NoAccessToLoader = new ResourceKey("MssqlBcpApply_NoAccessToLoader");
    public final static ResourceKey BcpRootPathDiscoveringTool_pathDoesNotExist = new ResourceKey("BcpRootPathDiscoveringTool_pathDoesNotExist");
    /**
     * The string spells "pathisNotDirectory" with a lower-case "is", unlike the field name.
     * Renaming the field leaves the string as it is, and the string is the value handed to the
     * constructor.
     */
    public final static ResourceKey BcpRootPathDiscoveringTool_pathIsNotDirectory = new ResourceKey("BcpRootPathDiscoveringTool_pathisNotDirectory");
    /**
     * Both the field and the string contain "pathisDoesNotContainBcp" as written. Changing only
     * one of them makes the field name and its string differ.
     */
    public final static ResourceKey BcpRootPathDiscoveringTool_pathisDoesNotContainBcp = new ResourceKey("BcpRootPathDiscoveringTool_pathisDoesNotContainBcp");
    public final static ResourceKey BcpRootPathDiscoveringTool_failIdentifyServerRoot = new ResourceKey("BcpRootPathDiscoveringTool_failIdentifyServerRoot");
    public final static ResourceKey BcpRootPathDiscoveringTool_error = new ResourceKey("BcpRootPathDiscoveringTool_error");
    public final static ResourceKey NativeApply_RefreshLoaderPath_doesNotExist = new ResourceKey("NativeApply_RefreshLoaderPath_doesNotExist");
    public final static ResourceKey NativeApply_IllegalData = new ResourceKey("NativeApply_IllegalData");
    public final static ResourceKey NativeApply_RefreshLoaderPath_mustBeDirectory = new ResourceKey("NativeApply_RefreshLoaderPath_mustBeDirectory");
    public final static ResourceKey OracleFastLoad_Error = new ResourceKey("OracleFastLoad_Error");
    public final static ResourceKey OracleFastLoad_BufferIsSmall = new ResourceKey("OracleFastLoad_BufferIsSmall");
    public final static ResourceKey OracleFastLoad_FastLoadFailure = new ResourceKey("OracleFastLoad_FastLoadFailure");
    public final static ResourceKey TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark = new ResourceKey("TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark");
    public final static ResourceKey OracleFastLoad_FormatDataFailure = new ResourceKey("OracleFastLoad_FormatDataFailure");
    public final static ResourceKey NativeApply_ErrorRecreateIdx = new ResourceKey("NativeApply_ErrorRecreateIdx");
    public final static ResourceKey SybaseBcpApply_ErrorExecuteBCP = new ResourceKey("SybaseBcpApply_ErrorExecuteBCP");
    public final static ResourceKey SybaseBcpApply_RowsRead = new ResourceKey("SybaseBcpApply_RowsRead");
    public final static ResourceKey TDFastloadApply_UnknownDataType = new ResourceKey("TDFastloadApply_UnknownDataType");
    public final static ResourceKey TDFastloadApply_CharsetLengthMismatch = new ResourceKey("TDFastloadApply_CharsetLengthMismatch");
    public final static ResourceKey TDMirrorApply_Method_Unknown = new ResourceKey("TDMirrorApply_Method_Unknown");
    public final static ResourceKey UDBFastloadApply_FastLoadErrorPattern = new ResourceKey("UDBFastloadApply_FastLoadErrorPattern");
    public final static ResourceKey UDBFastloadApply_CannotFastLoadBigLob = new ResourceKey("UDBFastloadApply_CannotFastLoadBigLob");
    public final static ResourceKey UDBFastloadApply_IndexOutOfBoundsException = new ResourceKey("UDBFastloadApply_IndexOutOfBoundsException");
    public final static ResourceKey UDBFastloadApply_FastLoadPathDoesNotHaveReadWritePermission = new ResourceKey("UDBFastloadApply_FastLoadPathDoesNotHaveReadWritePermission");
    public final static ResourceKey UDBFastloadApply_FastLoadApiTestFailed = new ResourceKey("UDBFastloadApply_FastLoadApiTestFailed");
    public final static ResourceKey UdbApplyFactory_SqlNoAuthorization = new ResourceKey("UdbApplyFactory_SqlNoAuthorization");
    public final static ResourceKey UdbApplyFactory_SqlNoRoutine = new ResourceKey("UdbApplyFactory_SqlNoRoutine");
    public final static ResourceKey Db2SqlExceptionHandler_TableSpaceBackupPending = new ResourceKey("Db2SqlExceptionHandler_TableSpaceBackupPending");
    public final static ResourceKey UdbApplyFactory_SqlNoAuthorizationIntraParallel = new ResourceKey("UdbApplyFactory_SqlNoAuthorizationIntraParallel");
    public final static ResourceKey UdbApplyFactory_SqlNoRoutineIntraParallel = new ResourceKey("UdbApplyFactory_SqlNoRoutineIntraParallel");
    public final static ResourceKey NetezzaLoadApply_LoadErrorPattern = new ResourceKey("NetezzaLoadApply_LoadErrorPattern");
    public final static ResourceKey Column_ColumnTypeNotSupported = new ResourceKey("Column_ColumnTypeNotSupported");
    public final static ResourceKey ColumnFragmentInputStream_IncorrectNumberOfBytesRead = new ResourceKey("ColumnFragmentInputStream_IncorrectNumberOfBytesRead");
    public final static ResourceKey ColumnFragmentInputStream_StreamClosed = new ResourceKey("ColumnFragmentInputStream_StreamClosed");
    public final static ResourceKey ColumnFragmentInputStream_NotImplemented = new ResourceKey("ColumnFragmentInputStream_NotImplemented");
    public final static ResourceKey ComplexUpdateEngine_TableColumnType = new ResourceKey("ComplexUpdateEngine_TableColumnType");
    public final static ResourceKey TargetDataImage_NullIntoNonNullableField = new ResourceKey("TargetDataImage_NullIntoNonNullableField");
    public final static ResourceKey TargetDataImage_SourceToTargetScale = new ResourceKey("TargetDataImage_SourceToTargetScale");
    public final static ResourceKey TargetDataImage_NoBlankValueAllowed = new ResourceKey("TargetDataImage_NoBlankValueAllowed");
    public final static ResourceKey TargetDataImage_SettingDatetimeToNonDatetime = new ResourceKey("TargetDataImage_SettingDatetimeToNonDatetime");
    public final static ResourceKey TargetDataImage_UnknownJournalControl = new ResourceKey("TargetDataImage_UnknownJournalControl");
    public final static ResourceKey TargetDataImage_TranslationError = new ResourceKey("TargetDataImage_TranslationError");
    public final static ResourceKey TargetDataImage_ZeroValueNotAllowed = new ResourceKey("TargetDataImage_ZeroValueNotAllowed");
    public final static ResourceKey TargetDescribeHandler_InvalidDateTimeSeparator = new ResourceKey("TargetDescribeHandler_InvalidDateTimeSeparator");
    public final static ResourceKey DataStageDirectConnect_ErrorAuthentication = new ResourceKey("DataStageDirectConnect_ErrorAuthentication");
    public final static ResourceKey DataStageDirectConnect_ErrorJobAbort = new ResourceKey("DataStageDirectConnect_ErrorJobAbort");
    /**
     * This field passes the same string as DataStageDirectConnect_ConnectionException further
     * down, not a string matching its own name. The two fields are still separate objects, because
     * each calls new, so == between them is false even though they carry the same text.
     */
    public final static ResourceKey DataStageDirectConnect_ErrorOpeningConnection = new ResourceKey("DataStageDirectConnect_ConnectionException");
    public final static ResourceKey DataStageDirectConnect_ErrorSendingMsg = new ResourceKey("DataStageDirectConnect_ErrorSendingMsg");
    public final static ResourceKey DataStageDirectConnect_ErrorReadingMsg = new ResourceKey("DataStageDirectConnect_ErrorReadingMsg");
    public final static ResourceKey DataStageDirectConnect_ErrorSendingHandShakeMsg = new ResourceKey("DataStageDirectConnect_ErrorSendingHandShakeMsg");
    public final static ResourceKey DataStageDirectConnect_InvalidCommitRsp = new ResourceKey("DataStageDirectConnect_InvalidCommitRsp");
    /**
     * Shares its key string with DataStageDirectConnect_ErrorOpeningConnection above. Each field
     * has its own literal, so editing this one does not change the other; the two stay equal only
     * if both are edited together.
     */
    public final static ResourceKey DataStageDirectConnect_ConnectionException = new ResourceKey("DataStageDirectConnect_ConnectionException");
    public final static ResourceKey DataStageDirectConnect_AutoStartException = new ResourceKey("DataStageDirectConnect_AutoStartException");
    public final static ResourceKey DataStageDirectConnect_GetBookmarkFailedPermanentException = new ResourceKey("DataStageDirectConnect_GetBookmarkFailedPermanentException");
    public final static ResourceKey DataStageDirectConnect_GetBookmarkFailedTemporaryException = new ResourceKey("DataStageDirectConnect_GetBookmarkFailedTemporaryException");
    public final static ResourceKey DataStageDirectConnect_BookmarkPersistenceException = new ResourceKey("DataStageDirectConnect_BookmarkPersistenceException");
    public final static ResourceKey DataStageDirectConnect_ReadingAuthFailed = new ResourceKey("DataStageDirectConnect_ReadingAuthFailed");
    public final static ResourceKey DataStageDirectConnect_WritingAuthPassFailed = new ResourceKey("DataStageDirectConnect_WritingAuthPassFailed");
    public final static ResourceKey DataStageDirectConnect_ReadingSubIdEoJFailed = new ResourceKey("DataStageDirectConnect_ReadingSubIdEoJFailed");
    public final static ResourceKey DataStageDirectConnect_WritingSchemaMessageFailed = new ResourceKey("DataStageDirectConnect_WritingSchemaMessageFailed");
    public final static ResourceKey DataStageDirectConnect_ReadingReadyDisconnectFailed = new ResourceKey("DataStageDirectConnect_ReadingReadyDisconnectFailed");
    public final static ResourceKey DataStageDirectConnect_ReadingFirstBookmarkInfoFailed = new ResourceKey("DataStageDirectConnect_ReadingFirstBookmarkInfoFailed");
    public final static ResourceKey DataStageDirectConnect_WritingAuthFailFailed = new ResourceKey("DataStageDirectConnect_WritingAuthFailFailed");
    public final static ResourceKey DataStageDirectConnect_DecryptionFailed = new ResourceKey("DataStageDirectConnect_DecryptionFailed");
    public final static ResourceKey DataStageDirectConnect_TransportInputOutputException = new ResourceKey("DataStageDirectConnect_TransportInputOutputException");
    public final static ResourceKey DataStageDirectConnect_TransportNumberFormatException = new ResourceKey("DataStageDirectConnect_TransportNumberFormatException");
    public final static ResourceKey DataStageDirectConnect_TransportDataParsingException = new ResourceKey("DataStageDirectConnect_TransportDataParsingException");
    public final static ResourceKey DataStageDirectConnect_CommitReadWriteFailed = new ResourceKey("DataStageDirectConnect_CommitReadWriteFailed");
    public final static ResourceKey DataStageDirectConnect_UnexpectedMessageShownUp = new ResourceKey("DataStageDirectConnect_UnexpectedMessageShownUp");
    public final static ResourceKey DataStageDirectConnect_UnsupportedNetworkTypeFound = new ResourceKey("DataStageDirectConnect_UnsupportedNetworkTypeFound");
    public final static ResourceKey DataStageDirectConnect_NoChangeReadWriteFailed = new ResourceKey("DataStageDirectConnect_NoChangeReadWriteFailed");
    public final static ResourceKey DataStageDirectConnect_TerminateReadWriteFailed = new ResourceKey("DataStageDirectConnect_TerminateReadWriteFailed");
    public final static ResourceKey DataStageDirectConnect_UnknownFailure = new ResourceKey("DataStageDirectConnect_UnknownFailure");
    public final static ResourceKey DataStageDirectConnect_InvalidBookmarkInformation = new ResourceKey("DataStageDirectConnect_InvalidBookmarkInformation");
    /**
     * The field name and the string share the spelling "Possibilites". Any change to the string
     * changes the key text this constant carries.
     */
    public final static ResourceKey DataStageDirectConnect_JobStartFailurePossibilites = new ResourceKey("DataStageDirectConnect_JobStartFailurePossibilites");
    public final static ResourceKey DataStage_OutOfMemory = new ResourceKey("DataStage_OutOfMemory");
    public final static ResourceKey DataStageFlatFile_ErrorOpeningFile = new ResourceKey("DataStageFlatFile_ErrorOpeningFile");
    public final static ResourceKey DataStageFlatFileHDFS_ErrorOpeningFile = new ResourceKey("DataStageFlatFileHDFS_ErrorOpeningFile");
    public final static ResourceKey DataStageWebHDFS_ConnectionError = new ResourceKey("DataStageWebHDFS_ConnectionError");
    public final static ResourceKey DataStageWebHDFS_ConnectionInfoMissing = new ResourceKey("DataStageWebHDFS_ConnectionInfoMissing");
    public final static ResourceKey DataStageFlatFile_FailedHarden = new ResourceKey("DataStageFlatFile_FailedHarden");
    public final static ResourceKey DataStageFlatFile_ErrorWriting = new ResourceKey("DataStageFlatFile_ErrorWriting");
    public final static ResourceKey DataStageUserExit_ExceptionLoadingDataFormatterClass = new ResourceKey("DataStageUserExit_ExceptionLoadingDataFormatterClass");
    public final static ResourceKey DataStageUserExit_InvalidUserParam = new ResourceKey("DataStageUserExit_InvalidUserParam");
    public final static ResourceKey NoDataAvailableException_NoDataAvailable = new ResourceKey("NoDataAvailableException_NoDataAvailable");
    public final static ResourceKey ReadOnlyDataException_ReadOnlyColumn = new ResourceKey("ReadOnlyDataException_ReadOnlyColumn");
    public final static ResourceKey BookmarkParserOracle_UnsupportedBookmarkFormat = new ResourceKey("BookmarkParserOracle_UnsupportedBookmarkFormat");
    public final static ResourceKey ShadowTableUserExit_UnableRetrieveTableInfo = new ResourceKey("ShadowTableUserExit_UnableRetrieveTableInfo");
    public final static ResourceKey ShadowTableUserExit_InsertFailure = new ResourceKey("ShadowTableUserExit_InsertFailure");
    public final static ResourceKey StoredProcedureUserExit_ErrorReturned = new ResourceKey("StoredProcedureUserExit_ErrorReturned");
    public final static ResourceKey StoredProcedure_UEInitialFailure = new ResourceKey("StoredProcedure_UEInitialFailure");
    public final static ResourceKey StoredProcedure_UEExecuteFailure = new ResourceKey("StoredProcedure_UEExecuteFailure");
    public final static ResourceKey StoredProcedure_UEContainNonkey = new ResourceKey("StoredProcedure_UEContainNonkey");
    public final static ResourceKey StoredProcedure_UEContainUnknownPrefix = new ResourceKey("StoredProcedure_UEContainUnknownPrefix");
    public final static ResourceKey StoredProcedure_UEContainUnknownSysValue = new ResourceKey("StoredProcedure_UEContainUnknownSysValue");
    public final static ResourceKey StoredProcedure_SysValueNotSupported = new ResourceKey("StoredProcedure_SysValueNotSupported");
    public final static ResourceKey StoredProcedure_UEContainUnknownJournalControlField = new ResourceKey("StoredProcedure_UEContainUnknownJournalControlField");
    public final static ResourceKey StoredProcedure_JournalControlFieldNotSupported = new ResourceKey("StoredProcedure_JournalControlFieldNotSupported");
    public final static ResourceKey StoredProcedure_InputParameterFailure = new ResourceKey("StoredProcedure_InputParameterFailure");
    public final static ResourceKey StoredProcedure_OutputParameterFailure = new ResourceKey("StoredProcedure_OutputParameterFailure");
    public final static ResourceKey StoredProcedureUserExit_NoUEForEvent = new ResourceKey("StoredProcedureUserExit_NoUEForEvent");
    public final static ResourceKey UserExitWrapper_GetJDBCTransTokenFailure = new ResourceKey("UserExitWrapper_GetJDBCTransTokenFailure");
    public final static ResourceKey UserExitWrapperParseException_WrongTokenNumber = new ResourceKey("UserExitWrapperParseException_WrongTokenNumber");
    public final static ResourceKey UserExitWrapperParseException_NotDLL = new ResourceKey("UserExitWrapperParseException_NotDLL");
    public final static ResourceKey UserExitWrapperParseException_NotCOM = new ResourceKey("UserExitWrapperParseException_NotCOM");

	/**
	 * Every constant here is a public static final instance built once, when this class is
	 * initialized. In every entry the string passed in is spelled exactly like the field name,
	 * including any unusual spelling. Renaming either one without the other breaks that match.
	 */

    /**
     * No field reads another, so static initialization order does not matter. Entries can be moved
     * or regrouped freely, provided the field name and its string stay paired.
     */
    public static final ResourceKey UserExitWrapperParseException_NotStoredProc =
            new ResourceKey("UserExitWrapperParseException_NotStoredProc");

    public static final ResourceKey UserExitWrapperParseException_ParseStructureFailure =
            new ResourceKey("UserExitWrapperParseException_ParseStructureFailure");

    /**
     * The field name and the string keep the same spelling. Copy both verbatim when referring to
     * this key rather than retyping either.
     */
    public static final ResourceKey UserExitWrapperParseException_PareseURLFailure =
            new ResourceKey("UserExitWrapperParseException_PareseURLFailure");

    public static final ResourceKey UserExitWrapperParseException_GetInstanceNameFailure =
            new ResourceKey("UserExitWrapperParseException_GetInstanceNameFailure");

    /**
     * The plain and "_VariableLengthEncoding" truncation keys are distinct instances. Choosing one
     * does not imply the other, so callers must pick the variant matching their case.
     */
    public static final ResourceKey StringDataWhiteSpaceTruncation_VariableLengthEncoding =
            new ResourceKey("StringDataWhiteSpaceTruncation_VariableLengthEncoding");

    public static final ResourceKey StringDataTruncation_VariableLengthEncoding =
            new ResourceKey("StringDataTruncation_VariableLengthEncoding");

    public static final ResourceKey StringDataTruncation =
            new ResourceKey("StringDataTruncation");

    public static final ResourceKey ImplicitTransformation_ExecutedWithWarnings =
            new ResourceKey("ImplicitTransformation_ExecutedWithWarnings");

    /**
     * The UTF-8 specific key and the general byte-sequence key are separate constants. Keep both
     * when adding another encoding-specific variant.
     */
    public static final ResourceKey InvalidUtf8ByteSequence =
            new ResourceKey("InvalidUtf8ByteSequence");

    /**
     * The string reproduces the field name letter for letter, so it must be changed together with
     * it.
     */
    public static final ResourceKey InvalidByteSequnceFound =
            new ResourceKey("InvalidByteSequnceFound");

    /**
     * The UserExitProxy keys run on through line 69, with UserExitRecord_ColummnNotFound placed
     * among them. The prefix follows the field name, not its position, so new keys can go anywhere
     * in the class.
     */
    public static final ResourceKey UserExitProxy_UserExitIFNotImplemented =
            new ResourceKey("UserExitProxy_UserExitIFNotImplemented");

    public static final ResourceKey UserExitProxy_ConfigureElseWhere =
            new ResourceKey("UserExitProxy_ConfigureElseWhere");

    public static final ResourceKey UserExitProxy_NoConnectionForNetezza =
            new ResourceKey("UserExitProxy_NoConnectionForNetezza");

    public static final ResourceKey UserExitProxy_SubscriptionUserExitIFNotImplemented =
            new ResourceKey("UserExitProxy_SubscriptionUserExitIFNotImplemented");

    public static final ResourceKey UserExitProxy_UserExitClassMissing =
            new ResourceKey("UserExitProxy_UserExitClassMissing");
            
    public static final ResourceKey UserExitProxy_UserExitError =
            new ResourceKey("UserExitProxy_UserExitError");

    /**
     * The string matches the field name's spelling exactly. Both must move together.
     */
    public static final ResourceKey UserExitRecord_ColummnNotFound =
            new ResourceKey("UserExitRecord_ColummnNotFound");

    public static final ResourceKey UserExitProxy_NoConstructor =
            new ResourceKey("UserExitProxy_NoConstructor");

    public static final ResourceKey UserExitProxy_ContructorMissingOrThrewException =
            new ResourceKey("UserExitProxy_ContructorMissingOrThrewException");

    public static final ResourceKey UserExitProxy_ExceptionInInit =
            new ResourceKey("UserExitProxy_ExceptionInInit");

    public static final ResourceKey UserExitProxy_AssertInInit =
            new ResourceKey("UserExitProxy_AssertInInit");

    public static final ResourceKey UserExitProxy_InvalidUserExit =
            new ResourceKey("UserExitProxy_InvalidUserExit");

    /**
     * This key has only the "UserExit_" prefix, unlike its neighbours, and its string follows that
     * same form.
     */
    public static final ResourceKey UserExit_StackTrace =
            new ResourceKey("UserExit_StackTrace");

    public static final ResourceKey UserExitRecord_SettingNullToNonNullableColumn =
            new ResourceKey("UserExitRecord_SettingNullToNonNullableColumn");

    public static final ResourceKey UserExitRecord_DataTypeConversionError =
            new ResourceKey("UserExitRecord_DataTypeConversionError");

    public static final ResourceKey UserExitRecord_Overflow =
            new ResourceKey("UserExitRecord_Overflow");

    public static final ResourceKey UserExitRecord_DataTypeParseError =
            new ResourceKey("UserExitRecord_DataTypeParseError");

    /**
     * The six "NotBytes" keys form a grid: Source, Target and TargetOverride, each with a plain
     * and a "Set" form. A new side or direction needs both forms to keep the grid complete.
     */
    public static final ResourceKey UserExitRecord_DataTypeSourceNotBytes =
          new ResourceKey("UserExitRecord_DataTypeSourceNotBytes");

    public static final ResourceKey UserExitRecord_DataTypeSourceSetNotBytes =
          new ResourceKey("UserExitRecord_DataTypeSourceSetNotBytes");

    public static final ResourceKey UserExitRecord_DataTypeTargetNotBytes =
          new ResourceKey("UserExitRecord_DataTypeTargetNotBytes");

    public static final ResourceKey UserExitRecord_DataTypeTargetSetNotBytes =
          new ResourceKey("UserExitRecord_DataTypeTargetSetNotBytes");

    public static final ResourceKey UserExitRecord_DataTypeTargetOverrideNotBytes =
          new ResourceKey("UserExitRecord_DataTypeTargetOverrideNotBytes");

    public static final ResourceKey UserExitRecord_DataTypeTargetOverrideSetNotBytes =
          new ResourceKey("UserExitRecord_DataTypeTargetOverrideSetNotBytes");

    /**
     * The "Binary" keys cover Source, Target and TargetOverride with one key each and no "Set"
     * form. "IsBinary" appears only on the Source key, and the string follows that wording.
     */
    public static final ResourceKey UserExitRecord_DataTypeSourceIsBinary =
            new ResourceKey("UserExitRecord_DataTypeSourceIsBinary");

    public static final ResourceKey UserExitRecord_DataTypeTargetBinary =
          new ResourceKey("UserExitRecord_DataTypeTargetBinary");

    public static final ResourceKey UserExitRecord_DataTypeTargetOverrideBinary =
          new ResourceKey("UserExitRecord_DataTypeTargetOverrideBinary");

    public static final ResourceKey UserExitRecord_Underflow =
            new ResourceKey("UserExitRecord_Underflow");

    /**
     * The indentation here uses tabs, unlike the entries above. Only layout differs; the
     * declaration form is the same.
     */
    public static final ResourceKey EventXmlReader_InvalidInputSource =
    		new ResourceKey("EventXmlReader_InvalidInputSource");
    
    public static final ResourceKey TsXmlEngine_UnableToCreateMsg =
    		new ResourceKey("TsXmlEngine_UnableToCreateMsg");

    public static final ResourceKey RecordsStore_ColumnDataTypeNotFound =
    		new ResourceKey("RecordsStore_ColumnDataTypeNotFound");

    public static final ResourceKey TsXmlEngine_MsgSendFailed =
    		new ResourceKey("TsXmlEngine_MsgSendFailed");

    public static final ResourceKey TsXmlEngine_UnknownConnectionType =
    		new ResourceKey("TsXmlEngine_UnknownConnectionType");

    public static final ResourceKey TsXmlEngine_UnsupportedConnectionType =
    		new ResourceKey("TsXmlEngine_UnsupportedConnectionType");
    /**
     * These two entries sit with no blank line between them. That is layout only and has no effect
     * on initialization.
     */
    public static final ResourceKey TsXmlEngine_InvalidMapMessage =
    		new ResourceKey("TsXmlEngine_InvalidMapMessage");
    public static final ResourceKey TsXmlEngine_UnsupportedMsgType =
    		new ResourceKey("TsXmlEngine_UnsupportedMsgType");

    public static final ResourceKey TsXmlEngine_UnsupportedOperation =
    		new ResourceKey("TsXmlEngine_UnsupportedOperation");

    /**
     * The plain and "_Remote_Reader" welcome keys are separate instances, so each can be
     * referenced on its own.
     */
    public static final ResourceKey Welcome_TransformationServerProduct =
    		new ResourceKey("Welcome_TransformationServerProduct");

    public static final ResourceKey Welcome_TransformationServerProduct_Remote_Reader =
    		new ResourceKey("Welcome_TransformationServerProduct_Remote_Reader");

    public static final ResourceKey MsgSetUiFeaturesHandler_CorruptMbcsAutomappingFeaturevalue =
          new ResourceKey("MsgSetUiFeaturesHandler_CorruptMbcsAutomappingFeaturevalue");

    public static final ResourceKey MsgSetUiFeaturesHandler_ClientTooOld =
        new ResourceKey("MsgSetUiFeaturesHandler_ClientTooOld");

    /**
     * The Set handler keys run through line 196. Both "_ErrorColumn" forms are listed, so
     * "_UnexpectedHandling" stays a distinct key and is not a suffix added at run time.
     */
    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_NoTableFoundInMetadata =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_NoTableFoundInMetadata");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_NoSubscriptionFoundInMetadata =
        new ResourceKey("MsgSetSourceColumnEncodingsHandler_NoSubscriptionFoundInMetadata");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_InternalErrorColumnsDoNotMatch =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_InternalErrorColumnsDoNotMatch");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_InternalErrorColumnsCountDoesNotMatch =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_InternalErrorColumnsCountDoesNotMatch");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_WrongFieldSetToOverrideEncoding =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_WrongFieldSetToOverrideEncoding");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_ErrorGettingSourceColumnEncoding =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_ErrorGettingSourceColumnEncoding");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_ErrorSettingSourceColumnEncoding =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_ErrorSettingSourceColumnEncoding");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_NoDataHandlingOverridePermitted =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_NoDataHandlingOverridePermitted");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_NoEncodingOverridePermitted =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_NoEncodingOverridePermitted");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_ColumnDoesNotSupportEncoding =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_ColumnDoesNotSupportEncoding");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_ColumnMustBeNotApplicable =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_ColumnMustBeNotApplicable");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_BinaryColumnDoesNotSupportEncodingOverride =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_BinaryColumnDoesNotSupportEncodingOverride");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_ColumnRequiresEncodingOverride =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_ColumnRequiresEncodingOverride");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_ErrorColumn =
          new ResourceKey("MsgSetSourceColumnEncodingsHandler_ErrorColumn");

    public static final ResourceKey MsgSetSourceColumnEncodingsHandler_ErrorColumn_UnexpectedHandling =
           new ResourceKey("MsgSetSourceColumnEncodingsHandler_ErrorColumn_UnexpectedHandling");

    /**
     * The Get handler keys carry their own NoTableFoundInMetadata key. It is a different instance
     * from the Set handler's key with the same tail, even though the suffix matches.
     */
    public static final ResourceKey MsgGetTargetColumnEncodingsHandler_NoSourceIdFoundInMetadata =
          new ResourceKey("MsgGetTargetColumnEncodingsHandler_NoSourceIdFoundInMetadata");

    public static final ResourceKey MsgGetTargetColumnEncodingsHandler_NoTableFoundInMetadata =
          new ResourceKey("MsgGetTargetColumnEncodingsHandler_NoTableFoundInMetadata");

    public static final ResourceKey MsgGetTargetColumnEncodingsHandler_NoSrcTableFoundInTargetMetadata =
          new ResourceKey("MsgGetTargetColumnEncodingsHandler_NoSrcTableFoundInTargetMetadata");

    public static final ResourceKey MsgGetTargetColumnEncodingsHandler_ErrorGettingTargetColumnEncoding =
          new ResourceKey("MsgGetTargetColumnEncodingsHandler_ErrorGettingTargetColumnEncoding");

    /**
     * This Set key is kept next to the Get keys for target encodings. Its prefix, not its
     * position, identifies which handler name it carries.
     */
    public static final ResourceKey MsgSetTargetColumnEncodingsHandler_ErrorSettingTargetColumnEncoding =
          new ResourceKey("MsgSetTargetColumnEncodingsHandler_ErrorSettingTargetColumnEncoding");

    /**
     * The DMMDAccessLayer keys are split across two places, here and from line 256. A search by
     * prefix finds both groups.
     */
    public static final ResourceKey DMMDAccessLayer_NoSubscriptionFoundInMetadata =
          new ResourceKey("DMMDAccessLayer_NoSubscriptionFoundInMetadata");

    public static final ResourceKey DMMDAccessLayer_NoSubscribedTableFoundInMetadata =
          new ResourceKey("DMMDAccessLayer_NoSubscribedTableFoundInMetadata");

    public static final ResourceKey DMMDAccessLayer_NoTableFoundInMetadata =
          new ResourceKey("DMMDAccessLayer_NoTableFoundInMetadata");

    /**
     * Three MBCS mode keys: upgraded to automapping, manual, and unknown. They cover every mode
     * outcome named here, so a further mode needs a fourth key.
     */
    public static final ResourceKey DMMDAccessLayer_MetadataUpgradedToMbcsAutomapping =
          new ResourceKey("DMMDAccessLayer_MetadataUpgradedToMbcsAutomapping");

    public static final ResourceKey DMMDAccessLayer_MetadataInManualMbcsMode =
          new ResourceKey("DMMDAccessLayer_MetadataInManualMbcsMode");

    public static final ResourceKey DMMDAccessLayer_MetadataInUnknownMbcsMode =
          new ResourceKey("DMMDAccessLayer_MetadataInUnknownMbcsMode");

    public static final ResourceKey DMMDAccessLayer_ActiveSubscriptionsUsingTable =
          new ResourceKey("DMMDAccessLayer_ActiveSubscriptionsUsingTable");

    public static final ResourceKey TargetMappingContext_MBCSAutomappingConfigurationError =
          new ResourceKey("TargetMappingContext_MBCSAutomappingConfigurationError");

    /**
     * "GeneratedAlways" and "GenereatedByDefault" are spelled differently from each other. Each
     * string matches its own field exactly, so copy the name verbatim rather than by analogy.
     */
    public static final ResourceKey TargetMappingContext_TemporalTableMappingConfigurationErrorGeneratedAlways =
          new ResourceKey("TargetMappingContext_TemporalTableMappingConfigurationErrorGeneratedAlways");

    public static final ResourceKey TargetMappingContext_TemporalTableMappingConfigurationErrorGenereatedByDefault =
          new ResourceKey("TargetMappingContext_TemporalTableMappingConfigurationErrorGenereatedByDefault");

    public static final ResourceKey TargetPublisherProxy_ErrorHandlingRequestTranslateMessage =
          new ResourceKey("TargetPublisherProxy_ErrorHandlingRequestTranslateMessage");

    public static final ResourceKey TargetMappingContext_ErrorInitializingUserExit =
          new ResourceKey("TargetMappingContext_ErrorInitializingUserExit");

    public static final ResourceKey TargetMappingContext_ErrorInitializingUserExitNoClass =
          new ResourceKey("TargetMappingContext_ErrorInitializingUserExitNoClass");

    public static final ResourceKey MessageReader_MalformedRequest =
          new ResourceKey("MessageReader_MalformedRequest");

    /**
     * Second DMMDAccessLayer group. The three "BinaryNoTranslation"-style keys distinguish source,
     * native target and override target, mirroring the Binary keys near line 105.
     */
    public static final ResourceKey DMMDAccessLayer_UnsupportedMapping =
          new ResourceKey("DMMDAccessLayer_UnsupportedMapping");

    public static final ResourceKey DMMDAccessLayer_ColumnNotFound =
          new ResourceKey("DMMDAccessLayer_ColumnNotFound");

    public static final ResourceKey DMMDAccessLayer_NoSourceColumnNoTranslation =
          new ResourceKey("DMMDAccessLayer_NoSourceColumnNoTranslation");

    public static final ResourceKey DMMDAccessLayer_SourceColumnBinaryNoTranslation =
          new ResourceKey("DMMDAccessLayer_SourceColumnBinaryNoTranslation");

    public static final ResourceKey DMMDAccessLayer_TargetColumnNativeBinaryNoTranslation =
          new ResourceKey("DMMDAccessLayer_TargetColumnNativeBinaryNoTranslation");

    public static final ResourceKey DMMDAccessLayer_TargetColumnOverrideBinaryNoTranslation =
          new ResourceKey("DMMDAccessLayer_TargetColumnOverrideBinaryNoTranslation");

    public static final ResourceKey DMMDAccessLayer_XMLStringNotValid =
          new ResourceKey("DMMDAccessLayer_XMLStringNotValid");

    public static final ResourceKey DMMDAccessLayer_DateStringNotValid =
          new ResourceKey("DMMDAccessLayer_DateStringNotValid");

    public static final ResourceKey TargetMirrorHandler_InlineDescribe_InvalidTablePath =
          new ResourceKey("TargetMirrorHandler_InlineDescribe_InvalidTablePath");

    public static final ResourceKey TargetMirrorHandler_InlineDescribe_InvalidTableName =
    	      new ResourceKey("TargetMirrorHandler_InlineDescribe_InvalidTableName");

    /**
     * The Dynamic and Static permission keys are paired. "StaticMapping_DynamicMappingsExist" is a
     * separate, combined key and is not built from the other two.
     */
    public static final ResourceKey MappingPermission_DynamicWarning =
          new ResourceKey("MappingPermission_DynamicWarning");

    public static final ResourceKey MappingPermission_StaticWarning =
          new ResourceKey("MappingPermission_StaticWarning");

    public static final ResourceKey MappingPermission_DynamicMappingsExist =
            new ResourceKey("MappingPermission_DynamicMappingsExist");

    public static final ResourceKey MappingPermission_StaticMappingsExist =
            new ResourceKey("MappingPermission_StaticMappingsExist");

    public static final ResourceKey MappingPermission_StaticMapping_DynamicMappingsExist =
            new ResourceKey("MappingPermission_StaticMapping_DynamicMappingsExist");

    /**
     * Each case gets three keys: Id only, Name only, and both. Which one applies depends on which
     * identifiers are available, and none falls back to another.
     */
    public static final ResourceKey UnmappedEncodingException_NoMappingExistsId =
            new ResourceKey("UnmappedEncodingException_NoMappingExistsId");

    public static final ResourceKey UnmappedEncodingException_NoMappingExistsName =
            new ResourceKey("UnmappedEncodingException_NoMappingExistsName");

    public static final ResourceKey UnmappedEncodingException_NoMappingExistsIdAndName =
            new ResourceKey("UnmappedEncodingException_NoMappingExistsIdAndName");

    /**
     * Same Id, Name and both pattern as above. Here the combined key ends in "NameandId", with a
     * lowercase "and" and the reverse order, and the string matches it exactly.
     */
    public static final ResourceKey JvmUnsupportedEncodingException_NoSupportExistsId =
            new ResourceKey("JvmUnsupportedEncodingException_NoSupportExistsId");

    public static final ResourceKey JvmUnsupportedEncodingException_NoSupportExistsName =
            new ResourceKey("JvmUnsupportedEncodingException_NoSupportExistsName");

    public static final ResourceKey JvmUnsupportedEncodingException_NoSupportExistsNameandId =
            new ResourceKey("JvmUnsupportedEncodingException_NoSupportExistsNameandId");

    /**
     * The Default and National encoding failures each get a Mapping key and a JVM key. A new
     * encoding kind would need both.
     */
    public static final ResourceKey MetadataManager_ErrorDetectingEncoding =
          new ResourceKey("MetadataManager_ErrorDetectingEncoding");

    public static final ResourceKey MetadataManager_ErrorDetectingDefaultEncodingMapping =
          new ResourceKey("MetadataManager_ErrorDetectingDefaultEncodingMapping");

    public static final ResourceKey MetadataManager_ErrorDetectingNationalEncodingMapping =
          new ResourceKey("MetadataManager_ErrorDetectingNationalEncodingMapping");

    public static final ResourceKey MetadataManager_ErrorDetectingDefaultEncodingJVM =
          new ResourceKey("MetadataManager_ErrorDetectingDefaultEncodingJVM");

    public static final ResourceKey MetadataManager_ErrorDetectingNationalEncodingJVM =
          new ResourceKey("MetadataManager_ErrorDetectingNationalEncodingJVM");

    /** Build Related Resource keys **/
    public final static ResourceKey TransformationServerVersionInfo_DefaultBuildLabel =
            new ResourceKey("TransformationServerVersionInfo_DefaultBuildLabel");

    /**
     * These keys are declared "final static" rather than "static final". The modifiers mean the
     * same thing in either order.
     */
    public final static ResourceKey TransformationServerVersionInfo_DefaultBuildDate =
            new ResourceKey("TransformationServerVersionInfo_DefaultBuildDate");

    public final static ResourceKey TransformationServerVersionInfo_DefaultBuildTime =
            new ResourceKey("TransformationServerVersionInfo_DefaultBuildTime");

    /**
     * The ConsoleMaskInput keys are independent constants. None is shared with the Mssql or Oracle
     * groups below.
     */
    public static final ResourceKey ConsoleMaskInput_StdinClosed =
            new ResourceKey("ConsoleMaskInput_StdinClosed");

    public static final ResourceKey ConsoleMaskInput_WinApiFailure =
            new ResourceKey("ConsoleMaskInput_WinApiFailure");

    public static final ResourceKey ConsoleMaskInput_InputStreamError =
            new ResourceKey("ConsoleMaskInput_InputStreamError");

    public static final ResourceKey ConsoleMaskInput_SttyFailure =
            new ResourceKey("ConsoleMaskInput_SttyFailure");

    public static final ResourceKey ConsoleMaskInput_InputThreadInterrupted =
            new ResourceKey("ConsoleMaskInput_InputThreadInterrupted");

    public static final ResourceKey ConsoleMaskInput_StdoutError =
            new ResourceKey("ConsoleMaskInput_StdoutError");

    public static final ResourceKey ConsoleMaskInput_MaskingThreadDied =
            new ResourceKey("ConsoleMaskInput_MaskingThreadDied");

    /**
     * The string matches the field name letter for letter. Keep the two identical if either is
     * edited.
     */
    public static final ResourceKey Encryptor_BadPassowrd =
            new ResourceKey("Encryptor_BadPassowrd");

    public static final ResourceKey Encryptor_DecryptionError =
            new ResourceKey("Encryptor_DecryptionError");

    /**
     * The MssqlNativeApi keys include a success key, ReaderSuccess, alongside the failure keys.
     * Not every constant in this class stands for an error.
     */
    public static final ResourceKey MssqlNativeApi_ReaderSuccess =
            new ResourceKey("MssqlNativeApi_ReaderSuccess");

    public static final ResourceKey MssqlNativeApi_PrivilegeFailure =
            new ResourceKey("MssqlNativeApi_PrivilegeFailure");

    public static final ResourceKey MssqlNativeApi_ProcessFailure =
            new ResourceKey("MssqlNativeApi_ProcessFailure");

    public static final ResourceKey MssqlNativeApi_HandleNotFound =
            new ResourceKey("MssqlNativeApi_HandleNotFound");

    public static final ResourceKey MssqlNativeApi_EventFailure =
            new ResourceKey("MssqlNativeApi_EventFailure");

    public static final ResourceKey MssqlNativeApi_EOF =
            new ResourceKey("MssqlNativeApi_EOF");

    public static final ResourceKey MssqlNativeApi_ReadFileFuncFailure =
            new ResourceKey("MssqlNativeApi_ReadFileFuncFailure");

    public static final ResourceKey MssqlNativeApi_IOFailure =
            new ResourceKey("MssqlNativeApi_IOFailure");

    public static final ResourceKey MssqlNativeApi_NumberOfBytesError =
            new ResourceKey("MssqlNativeApi_NumberOfBytesError");

    public static final ResourceKey MssqlNativeApi_SynchNumberOfBytesError =
            new ResourceKey("MssqlNativeApi_SynchNumberOfBytesError");

    public static final ResourceKey MssqlNativeApi_NotRegistered =
            new ResourceKey("MssqlNativeApi_NotRegistered");

    /**
     * The OracleCharsetMap keys convert in two directions, IANA and Oracle, with one key each.
     */
    public static final ResourceKey OracleCharsetMap_ReadMappingError =
            new ResourceKey("OracleCharsetMap_ReadMappingError");

    public static final ResourceKey OracleCharsetMap_UnexpectedException =
            new ResourceKey("OracleCharsetMap_UnexpectedException");

    public static final ResourceKey OracleCharsetMap_ConvertIANAError =
            new ResourceKey("OracleCharsetMap_ConvertIANAError");

    public static final ResourceKey OracleCharsetMap_ConvertOracleError =
            new ResourceKey("OracleCharsetMap_ConvertOracleError");

    public static final ResourceKey OracleRedoNativeApi_JavaCVersionNotMatch =
            new ResourceKey("OracleRedoNativeApi_JavaCVersionNotMatch");

    public static final ResourceKey OracleRedoNativeApi_SetConstantProperties =
            new ResourceKey("OracleRedoNativeApi_SetConstantProperties");

    /**
     * This key uses the prefix "OracleRedoDbmsDiskGrop" exactly as written, and its string matches
     * it. It differs from the surrounding "OracleRedoNativeApi" prefix.
     */
    public static final ResourceKey OracleRedoDbmsDiskGrop_ReadFailure =
            new ResourceKey("OracleRedoDbmsDiskGrop_ReadFailure");

    public static final ResourceKey OracleRedoNativeApi_Init =
            new ResourceKey("OracleRedoNativeApi_Init");

    public static final ResourceKey OracleRedoNativeApi_Start =
            new ResourceKey("OracleRedoNativeApi_Start");

	/**
	 * Holds the fixed set of message keys, each built once when the class initializes and published as
	 * a public static final constant. The string passed to each constructor is the key text, and that
	 * text, not the field name, is what has to match an entry in the message resources. Each
	 * initializer uses only a string literal and reads no other field, so declaration order has no
	 * effect on the values.
	 */

    /**
     * Key to get resource message shown when shutting down.
     */
    public final static ResourceKey Agentmsgresources_shutdown_unknown_status = new ResourceKey("agentmsgresources_shutdown_unknown_status");

    /**
     * Key to get resource message shown when the number of arguments is invalid.
     */
    public final static ResourceKey Agentmsgresources_invalid_number_of_args_error = new ResourceKey("agentmsgresources_invalid_number_of_args_error");

    /**
     * Key to get resource message shown when a value cannot be decrypted.
     */
    public final static ResourceKey Agentmsgresources_decryption_error = new ResourceKey("Agentmsgresources_decryption_error");

    /**
     * Key to get resource message shown when the socket is closed
     */
    public final static ResourceKey Agentmsgresources_socket_closed = new ResourceKey("Agentmsgresources_socket_closed");

    /**
     * These five strings begin with a lowercase "agentmsgresources_" while the field names begin
     * with a capital letter. The resource entries must be spelled as in the string. Renaming a
     * field here leaves the key text unchanged, and changing the string needs a matching change in
     * the message resources.
     */
    public final static ResourceKey Agentmsgresources_change_table_state_idle_help = new ResourceKey("agentmsgresources_change_table_state_idle_help");
    public final static ResourceKey Agentmsgresources_change_table_state_extload_help = new ResourceKey("agentmsgresources_change_table_state_extload_help");
    public final static ResourceKey Agentmsgresources_change_table_state_table_name_help = new ResourceKey("agentmsgresources_change_table_state_table_name_help");
    public final static ResourceKey Agentmsgresources_change_table_state_file_name_help = new ResourceKey("agentmsgresources_change_table_state_file_name_help");
    public final static ResourceKey Agentmsgresources_change_table_state_timeout_help = new ResourceKey("agentmsgresources_change_table_state_timeout_help");

    /**
     * Key to get resource message shown to explain what the -hex option to the DecodeBookmark command does
     */
    public final static ResourceKey DecodeBookmark_hex_help = new ResourceKey("DecodeBookmark_hex_help");

    /**
     * Key to get resource message shown to explain what the -file option to the DecodeBookmark command does
     */
    public final static ResourceKey DecodeBookmark_file_help = new ResourceKey("DecodeBookmark_file_help");

    /**
     * Key to get the header shown by the DecodeBookmark utility
     */
    public final static ResourceKey DecodeBookmark_UtilityHeader = new ResourceKey("DecodeBookmark_UtilityHeader");

    /**
     * Key to get resource message to indicate that the DecodeBookmark utility could not open the input file
     */
    public final static ResourceKey MsgDecodeBookmark_UnableToOpenInputFile = new ResourceKey("MsgDecodeBookmark_UnableToOpenInputFile");

    /**
     * Key to get resource message to indicate that the DecodeBookmark utility could not read from the input file
     */
    public final static ResourceKey MsgDecodeBookmark_UnableToReadInputFile = new ResourceKey("MsgDecodeBookmark_UnableToReadInputFile");

    /*
     * Key to get resource message to indicate the format of the Bookmark output
     */
    public final static ResourceKey MsgDecodeBookmark_JournalId = new ResourceKey("MsgDecodeBookmark_JournalId");

    /**
     * From here on the key text is the field name written out exactly, case included. Keep the two
     * in step when adding a key, so the constant can be found by searching for the resource name.
     */
    public final static ResourceKey DBMetadataLayer_getindexesinfo = new ResourceKey("DBMetadataLayer_getindexesinfo");

    /**
     * Key to get resource message shown when clone is not supported.
     */
    public final static ResourceKey DBMetadataLayer_clone_not_support = new ResourceKey("DBMetadataLayer_clone_not_support");

    /**
     * Key to get message shown about a JDBC result set.
     */
    public final static ResourceKey DBMetadataLayer_jdbc_results_set = new ResourceKey("DBMetadataLayer_jdbc_results_set");

    /**
     * The column-name, key-column-name and table-exists errors are three separate entries. Each
     * must exist on its own in the message resources even though they share the
     * DBMetadataLayer_jdbc_ prefix.
     */
    public final static ResourceKey DBMetadataLayer_jdbc_get_column_names_error = new ResourceKey("DBMetadataLayer_jdbc_get_column_names_error");

    public final static ResourceKey DBMetadataLayer_jdbc_get_keycolumn_names_error = new ResourceKey("DBMetadataLayer_jdbc_get_keycolumn_names_error");

    public final static ResourceKey DBMetadataLayer_jdbc_table_exists_error = new ResourceKey("DBMetadataLayer_jdbc_table_exists_error");

    // DMMDAccessLayer
    public final static ResourceKey DMMDAccessLayer_get_src_sys_type_info_error = new ResourceKey("DMMDAccessLayer_get_src_sys_type_info_error");

    /**
     * The next-id errors for site, table and target are distinct keys. Merging them would send all
     * three failures to one message.
     */
    public final static ResourceKey DMMDAccessLayer_get_next_siteid_error = new ResourceKey("DMMDAccessLayer_get_next_siteid_error");

    public final static ResourceKey DMMDAccessLayer_get_next_tableid_error = new ResourceKey("DMMDAccessLayer_get_next_tableid_error");

    public final static ResourceKey DMMDAccessLayer_get_next_targetid_error = new ResourceKey("DMMDAccessLayer_get_next_targetid_error");

    public final static ResourceKey DMMDAccessLayer_update_dercol_error = new ResourceKey("DMMDAccessLayer_update_dercol_error");

    public final static ResourceKey DMMDAccessLayer_get_target_table_wrong = new ResourceKey("DMMDAccessLayer_get_target_table_wrong");

    public final static ResourceKey DMMDAccessLayer_get_assign_info_error = new ResourceKey("DMMDAccessLayer_get_assign_info_error");

    /**
     * A separate key for a null DBMS connection, kept apart from the other DMMDAccessLayer error
     * keys in this block.
     */
    public final static ResourceKey DMMDAccessLayer_dbms_connection_null = new ResourceKey("DMMDAccessLayer_dbms_connection_null");

    /**
     * This key is used for a message shown when the shared scrape staging store was corrupted and cleared
     */
    public final static ResourceKey SharedScrape_StagingStore_Corrupted_And_Cleared = new ResourceKey("SharedScrape_StagingStore_Corrupted_And_Cleared");

    /**
     * This key is used for a message shown when the single scrape is stopped
     */
    public final static ResourceKey SingleScrape_Stopped = new ResourceKey("SingleScrape_Stopped");

    /**
     * This key is used for a message shown when the single scrape is terminated
     */
    public final static ResourceKey SingleScrape_Terminated = new ResourceKey("SingleScrape_Terminated");

    /**
     * The message indicating that a subscription context did not exist during processing for this subscription
     */
    public final static ResourceKey SingleScrapeSubscriptionContext_unknownSubscription = new ResourceKey("SingleScrapeSubscriptionContext_unknownSubscription");

    /**
     * SingleScrapeThread keys are distinct from the SingleScrape_ keys around them. The prefix is
     * part of the key text, so moving a key between groups means changing both the field and the
     * resource entry.
     */
    public final static ResourceKey SingleScrapeThread_StartPositionTooOld = new ResourceKey("SingleScrapeThread_StartPositionTooOld");

    public final static ResourceKey SingleScrapeThread_Stopping = new ResourceKey("SingleScrapeThread_Stopping");

    public final static ResourceKey SingleScrapeThread_ProcessMessageSQLException = new ResourceKey("SingleScrapeThread_ProcessMessageSQLException");

    public final static ResourceKey SingleScrapeThread_ExceptionStoppingLogReader = new ResourceKey("SingleScrapeThread_ExceptionStoppingLogReader");

    /**
     * The key used to retrieve the message that indicates a problem writing to the disk for a shared scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskWriteError = new ResourceKey("SingleScrape_StagingStore_DiskWriteError");

    /**
     * The key used to retrieve the message that indicates a problem writing to the disk for an independent scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskWriteErrorIndependent = new ResourceKey("SingleScrape_StagingStore_DiskWriteErrorIndependent");

    /**
     * The key used to retrieve the message that indicates too much disk space was used for a shared scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskSpaceQuotaExceeded = new ResourceKey("SingleScrape_StagingStore_DiskSpaceQuotaExceeded");

    /**
     * The key used to retrieve the message that indicates too much disk space was used for an independent scrape store
     */
    public final static ResourceKey SingleScrape_StagingStore_DiskSpaceQuotaExceededIndependent = new ResourceKey("SingleScrape_StagingStore_DiskSpaceQuotaExceededIndependent");

    /**
     * Version, tampering, undeleted-file, aborted-persist and invalid-store conditions each have
     * their own key, so each can be reported with a different message.
     */
    public final static ResourceKey SingleScrape_StagingStore_IncorrectVersion = new ResourceKey("SingleScrape_StagingStore_IncorrectVersion");

    public final static ResourceKey SingleScrape_StagingStore_TamperedWith = new ResourceKey("SingleScrape_StagingStore_TamperedWith");

    public final static ResourceKey SingleScrape_StagingStore_FileNotDeleted = new ResourceKey("SingleScrape_StagingStore_FileNotDeleted");

    public final static ResourceKey SingleScrape_StagingStore_PersistAborted = new ResourceKey("SingleScrape_StagingStore_PersistAborted");

    /**
     * This key belongs to the SingleScrape_ family but not to the StagingStore_ subgroup, unlike
     * the keys on either side of it.
     */
    public final static ResourceKey SingleScrape_DisconnectedScrape_NotAllowedWithIndependentSubs = new ResourceKey("SingleScrape_DisconnectedScrape_NotAllowedWithIndependentSubs");

    public final static ResourceKey SingleScrape_StagingStore_Invalid = new ResourceKey("SingleScrape_StagingStore_Invalid");

    /**
     * This text has no underscore between "StagingStore" and "ContentsWritten", unlike the
     * StagingStore_ keys above. The resource entry must use this exact form.
     */
    public final static ResourceKey SingleScrape_StagingStoreContentsWritten = new ResourceKey("SingleScrape_StagingStoreContentsWritten");

    /**
     * The message to display if we wrap a non cdc exception.  We have a message if the non cdc exception is null.
     */
    public final static ResourceKey CdcException_WrapNonCdcException = new ResourceKey("CdcException_WrapNonCdcException");

    /**
     * The message to display if we wrap a non cdc exception that is null.
     */
    public final static ResourceKey CdcException_WrapNonCdcExceptionNull = new ResourceKey("CdcException_WrapNonCdcExceptionNull");

    /**
     * This key is used to refer to string displayed before the CDC version
     */
    public final static ResourceKey CollectTSData_CDCVersionInfo = new ResourceKey("CollectTSData_CDCVersionInfo");

    /**
     * This key is used to refer to string containing version of program displayed after the version of CDC
     */
    public final static ResourceKey CollectTSData_Version = new ResourceKey("CollectTSData_Version");

    /**
     * This key is used to refer to string containing the build number of program displayed after the CDC version
     */
    public final static ResourceKey CollectTSData_Build = new ResourceKey("CollectTSData_Build");

    /**
     * This key is used to refer to string containing the build date of program displayed after the build number.
     */
    public final static ResourceKey CollectTSData_Date = new ResourceKey("CollectTSData_Date");

    /**
     * This key is used to refer to string containing the build time of program displayed after the build date.
     */
    public final static ResourceKey CollectTSData_Time = new ResourceKey("CollectTSData_Time");

    /**
     * Text for the option that updates an existing instance.
     */
    public final static ResourceKey ConfigConstants_UpdateInstance = new ResourceKey("ConfigConstants_UpdateInstance");

    /**
     *String used for JMS Server Authentication Title
     */
    public final static ResourceKey TsJmsConnectionDialog_JMSServerAuthenticationTitle = new ResourceKey("TsJmsConnectionDialog_JMSServerAuthenticationTitle");

    /**
     * EAController keys are spread through the rest of the file instead of grouped. Search by
     * prefix rather than by position when checking that every entry exists.
     */
    public final static ResourceKey EAController_ErrorSetRowID = new ResourceKey("EAController_ErrorSetRowID");

    /**
     * TsConfigurationToolCl keys are interleaved with TsInstanceConfig, TsInstanceConfiguration
     * and TsInstanceConfigurationDialog keys. These are different prefixes and so different
     * entries, even where the wording looks alike.
     */
    public final static ResourceKey TsConfigurationToolCl_NoThirdPartyLibrariesInInstance = new ResourceKey("TsConfigurationToolCl_NoThirdPartyLibrariesInInstance");

    public final static ResourceKey TableLevelCommand_SpecSrcTableName = new ResourceKey("TableLevelCommand_SpecSrcTableName");

    /**
     * Text for the JMS connection test
     */
    public final static ResourceKey TsJmsDestinationDialog_JMSConnectionTest = new ResourceKey("TsJmsDestinationDialog_JMSConnectionTest");

    /**
     * The plain and physical-standby variants of password, username and connection prompts are
     * separate keys. Adding a prompt for one connection kind does not supply it for the other.
     */
    public final static ResourceKey TsConfigurationToolCl_ReTypePassword = new ResourceKey("TsConfigurationToolCl_ReTypePassword");

    public final static ResourceKey TsConfigurationToolCl_ReTypePhysicalStandbyPassword = new ResourceKey("TsConfigurationToolCl_ReTypePhysicalStandbyPassword");

    /**
     * "EnterNew" prompts are separate from the matching "Enter" prompts, as with the CM group name
     * and SQL hosts file keys below. Each form needs its own resource entry.
     */
    public final static ResourceKey TsConfigurationToolCl_EnterNewPassword = new ResourceKey("TsConfigurationToolCl_EnterNewPassword");

    public final static ResourceKey TsConfigurationToolCl_EnterNewPhysicalStandbyPassword = new ResourceKey("TsConfigurationToolCl_EnterNewPhysicalStandbyPassword");

    public final static ResourceKey TsConfigurationToolCl_UsePhysicalStandbyConnection = new ResourceKey("TsConfigurationToolCl_UsePhysicalStandbyConnection");

    public final static ResourceKey EAController_ErrorGetSubActivity = new ResourceKey("EAController_ErrorGetSubActivity");

    public final static ResourceKey TsConfigurationToolCl_CannotDeleteInstance = new ResourceKey("TsConfigurationToolCl_CannotDeleteInstance");

    public final static ResourceKey ShowVersion_Hostname = new ResourceKey("ShowVersion_Hostname");

    public final static ResourceKey EAController_ErrorReaddTable = new ResourceKey("EAController_ErrorReaddTable");

    public final static ResourceKey TsConfigurationToolCl_DiscardChangesAndReturn = new ResourceKey("TsConfigurationToolCl_DiscardChangesAndReturn");

    public final static ResourceKey TsConfigurationToolCl_RecoveringInstanceTitle = new ResourceKey("TsConfigurationToolCl_RecoveringInstanceTitle");

    public final static ResourceKey TsConfigurationToolCl_DestinationsColumnName = new ResourceKey("TsConfigurationToolCl_DestinationsColumnName");
    /**
     * A TsInstanceConfigurationDialog key in the middle of TsConfigurationToolCl keys. Its Up
     * counterpart is declared further down, next to the add-connection button text.
     */
    public final static ResourceKey TsInstanceConfigurationDialog_DownButtonText = new ResourceKey("TsInstanceConfigurationDialog_DownButtonText");

    /**
     * TsInstanceConfig and TsInstanceConfiguration are two different prefixes. The key text must
     * keep whichever one is written here.
     */
    public final static ResourceKey TsInstanceConfig_CannotChangeWindowsServiceConfigWhileRunning = new ResourceKey("TsInstanceConfig_CannotChangeWindowsServiceConfigWhileRunning");

    public final static ResourceKey TsInstanceConfig_WindowsServiceAccountNotFound = new ResourceKey("TsInstanceConfig_WindowsServiceAccountNotFound");

    public final static ResourceKey TsInstanceConfig_WindowsServiceAlreadyExists = new ResourceKey("TsInstanceConfig_WindowsServiceAlreadyExists");

    public final static ResourceKey TsInstanceConfiguration_FailedToRunCommand = new ResourceKey("TsInstanceConfiguration_FailedToRunCommand");

    public final static ResourceKey TsInstanceConfiguration_FailedToParseOutput = new ResourceKey("TsInstanceConfiguration_FailedToParseOutput");

    /**
     * The Informix dialog labels and the command-line Informix prompts are separate keys under
     * different prefixes, even where they ask for the same value.
     */
    public final static ResourceKey TsInstanceConfigurationDialog_InformixDirectConnectionLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixDirectConnectionLabel");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixHAConnectionLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixHAConnectionLabel");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixCMGroupName = new ResourceKey("TsInstanceConfigurationDialog_InformixCMGroupName");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFile = new ResourceKey("TsInstanceConfigurationDialog_InformixSQLHostsFile");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixServerLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixServerLabel");
    public final static ResourceKey TsInstanceConfigurationDialog_InformixHostLabel = new ResourceKey("TsInstanceConfigurationDialog_InformixHostLabel");
    public final static ResourceKey TsConfigurationToolCl_InformixUseDirectConnection = new ResourceKey("TsConfigurationToolCl_InformixUseDirectConnection");
    public final static ResourceKey TsConfigurationToolCl_EnterCMGroupName = new ResourceKey("TsConfigurationToolCl_EnterCMGroupName");
    public final static ResourceKey TsConfigurationToolCl_EnterNewCMGroupName = new ResourceKey("TsConfigurationToolCl_EnterNewCMGroupName");
    public final static ResourceKey TsConfigurationToolCl_EnterSQLHostsFile = new ResourceKey("TsConfigurationToolCl_EnterSQLHostsFile");
    public final static ResourceKey TsConfigurationToolCl_EnterNewSQLHostsFile = new ResourceKey("TsConfigurationToolCl_EnterNewSQLHostsFile");

    /**
     * One key per driver family. A further family would need its own constant and resource entry.
     */
    public final static ResourceKey ConfigConstants_EditingInstanceTeradataDrivers = new ResourceKey("ConfigConstants_EditingInstanceTeradataDrivers");
    public final static ResourceKey ConfigConstants_EditingInstanceNetezzaDrivers = new ResourceKey("ConfigConstants_EditingInstanceNetezzaDrivers");

    /**
     * A single key carries the whole table-info format. Whatever layout the text holds is decided
     * by the resource entry, not here.
     */
    public final static ResourceKey ShowTableInfo_ShowTableInfoFormat = new ResourceKey("ShowTableInfo_ShowTableInfoFormat");

    /**
     * The subscription-name-required key is the only SubscriptionCommand key in this class.
     */
    public final static ResourceKey SubscriptionCommand_SubNameRequired = new ResourceKey("SubscriptionCommand_SubNameRequired");

    /**
     * The derived column definition requires data type that's larger than the holder.
     */
    public final static ResourceKey SubscribedTableDeriveColumn_DataLargerThanHolder = new ResourceKey("SubscribedTableDeriveColumn_DataLargerThanHolder");

    /**
     * The lob derived column definition requires data that's larger than the specified holder size.
     */
    public final static ResourceKey SubscribedTableDeriveColumn_LobDataLargerThanHolder = new ResourceKey("SubscribedTableDeriveColumn_LobDataLargerThanHolder");
    /**
     * This key follows the derived-column javadoc block with no blank line between them, but that
     * block describes only the constant above it.
     */
    public final static ResourceKey TsConfigurationToolCl_JDBCConnectionName = new ResourceKey("TsConfigurationToolCl_JDBCConnectionName");

    /**
     * The text for the "start mirror" command.
     */
    public final static ResourceKey StartMirror_Start = new ResourceKey("StartMirror_Start");

    public final static ResourceKey TsConfigurationToolCl_ReturnToJMSDestinationMenu = new ResourceKey("TsConfigurationToolCl_ReturnToJMSDestinationMenu");

    public final static ResourceKey TsInstanceConfig_LibrariesDontExist = new ResourceKey("TsInstanceConfig_LibrariesDontExist");

    public final static ResourceKey TsInstanceConfigurationDialog_WindowsServiceTitle = new ResourceKey("TsInstanceConfigurationDialog_WindowsServiceTitle");

    public final static ResourceKey TsConfigurationToolCl_Exit = new ResourceKey("TsConfigurationToolCl_Exit");

    public final static ResourceKey EAConstantHelper_Unicode = new ResourceKey("EAConstantHelper_Unicode");

    public final static ResourceKey TsJdbcParameterDialog_ValueLabel = new ResourceKey("TsJdbcParameterDialog_ValueLabel");

    public final static ResourceKey TsConfigurationToolCl_ListCurrentInstances = new ResourceKey("TsConfigurationToolCl_ListCurrentInstances");

    public final static ResourceKey TsConfigurationToolCl_InvalidTSDirectory = new ResourceKey("TsConfigurationToolCl_InvalidTSDirectory");

    public final static ResourceKey TsConfigurationToolCl_EnterNumberOfDriverToDelete = new ResourceKey("TsConfigurationToolCl_EnterNumberOfDriverToDelete");

    public final static ResourceKey TsConfigurationTool_UnknownError = new ResourceKey("TsConfigurationTool_UnknownError");

    public final static ResourceKey EAController_ErrorAssignTgtTable = new ResourceKey("EAController_ErrorAssignTgtTable");

    public final static ResourceKey TsConfigurationToolCl_ChangeSchemas = new ResourceKey("TsConfigurationToolCl_ChangeSchemas");

    /** Message indicating a connection to the target agent */
    public final static ResourceKey EACommand_ConnTgtAgent = new ResourceKey("EACommand_ConnTgtAgent");

    public final static ResourceKey TsInstanceConfigurationDialog_AddConnectionButtonText = new ResourceKey("TsInstanceConfigurationDialog_AddConnectionButtonText");
    public final static ResourceKey TsInstanceConfigurationDialog_UpButtonText = new ResourceKey("TsInstanceConfigurationDialog_UpButtonText");

    public final static ResourceKey TsInstanceConfigurationDialog_AddDebugPrivilegeDialog = new ResourceKey("TsInstanceConfigurationDialog_AddDebugPrivilegeDialog");

    public final static ResourceKey SetAccessServerParams_EnterUser = new ResourceKey("SetAccessServerParams_EnterUser");

    public final static ResourceKey TsInstanceConfig_TSCommunicationsFailure = new ResourceKey("TsInstanceConfig_TSCommunicationsFailure");

    public final static ResourceKey EAController_ErrorSetConflictDetection = new ResourceKey("EAController_ErrorSetConflictDetection");

    public final static ResourceKey TsConfigurationToolCl_JMSConnectionToDeleteInUse = new ResourceKey("TsConfigurationToolCl_JMSConnectionToDeleteInUse");

    public final static ResourceKey EAController_CurrentDate = new ResourceKey("EAController_CurrentDate");

    public final static ResourceKey TsInstanceConfigurationDialog_JMSDestinationInUse = new ResourceKey("TsInstanceConfigurationDialog_JMSDestinationInUse");

    public final static ResourceKey TsConfigurationToolCl_UserASMDatabase = new ResourceKey("TsConfigurationToolCl_UserASMDatabase");

    public final static ResourceKey TsJmsDestinationDialog_InvalidJMSDestinationName = new ResourceKey("TsJmsDestinationDialog_InvalidJMSDestinationName");

    /**
     * Text for the JDBC connection test
     */
    public final static ResourceKey TsJdbcConnectionDialog_JDBCConnectionTest = new ResourceKey("TsJdbcConnectionDialog_JDBCConnectionTest");

    public final static ResourceKey TsJdbcConnectionDialog_SchemasLabel = new ResourceKey("TsJdbcConnectionDialog_SchemasLabel");
    public final static ResourceKey TsConfigurationToolCl_InvalidEntry = new ResourceKey("TsConfigurationToolCl_InvalidEntry");
    public final static ResourceKey TsJmsConnectionDialog_EnterJNDIInitialContextDialog = new ResourceKey("TsJmsConnectionDialog_EnterJNDIInitialContextDialog");

    public final static ResourceKey EAController_WrongDateFormat = new ResourceKey("EAController_WrongDateFormat");

    /**
     * "NoNewline" is part of the key text. Only this entry of the passwords-mismatch message is
     * declared here.
     */
    public final static ResourceKey TsConfigurationToolCl_PasswordsDidntMatchNoNewline = new ResourceKey("TsConfigurationToolCl_PasswordsDidntMatchNoNewline");

    public final static ResourceKey TsConfigurationToolCl_EnterUsername = new ResourceKey("TsConfigurationToolCl_EnterUsername");

    public final static ResourceKey TsConfigurationToolCl_EnterPhysicalStandbyUsername = new ResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyUsername");

    public final static ResourceKey TsConfigurationToolCl_EnterNewThirdPartyLibrariesOrder = new ResourceKey("TsConfigurationToolCl_EnterNewThirdPartyLibrariesOrder");

    public final static ResourceKey TsConfigurationToolCl_ConnectionsColumnName = new ResourceKey("TsConfigurationToolCl_ConnectionsColumnName");

    public final static ResourceKey TsConfigurationToolCl_EditAnInstance = new ResourceKey("TsConfigurationToolCl_EditAnInstance");

    public final static ResourceKey TsConfigurationToolCl_EnterSelection = new ResourceKey("TsConfigurationToolCl_EnterSelection");

    /**
     * The selection prompt has a plain form and a "Default" form under separate keys. Both entries
     * must exist for either to resolve.
     */
    public final static ResourceKey TsConfigurationToolCl_EnterSelectionDefault = new ResourceKey("TsConfigurationToolCl_EnterSelectionDefault");

    public final static ResourceKey SetAccessServerParams_EnterPassword = new ResourceKey("SetAccessServerParams_EnterPassword");

    public final static ResourceKey TsConfigurationToolCl_FeatureDisabled = new ResourceKey("TsConfigurationToolCl_FeatureDisabled");

    public final static ResourceKey TsConfigurationToolCl_EnterJDBCConnectionPassword = new ResourceKey("TsConfigurationToolCl_EnterJDBCConnectionPassword");

    public final static ResourceKey TsConfigurationToolCl_ConfirmJNDICredentials = new ResourceKey("TsConfigurationToolCl_ConfirmJNDICredentials");

    /**
     * Two unrelated keys on adjacent lines. The jar-is-internal key belongs to TsJdbcSelectDialog
     * and the running key to TsConfigurationToolCl.
     */
    public final static ResourceKey TsJdbcSelectDialog_JarIsInternal = new ResourceKey("TsJdbcSelectDialog_JarIsInternal");
    public final static ResourceKey TsConfigurationToolCl_Running = new ResourceKey("TsConfigurationToolCl_Running");

    public final static ResourceKey ConfigConstants_EnterToContinue = new ResourceKey("ConfigConstants_EnterToContinue");

    /**
     * The Gui problem keys use the TsConfigurationToolGui prefix, and the running problem uses
     * TsConfigurationTool without "Gui". They are three distinct entries.
     */
    public final static ResourceKey TsConfigurationToolGui_ProblemUnknown = new ResourceKey("TsConfigurationToolGui_ProblemUnknown");

    public final static ResourceKey TsConfigurationToolGui_ProblemStatus = new ResourceKey("TsConfigurationToolGui_ProblemStatus");

    public final static ResourceKey TsConfigurationTool_ProblemRunning = new ResourceKey("TsConfigurationTool_ProblemRunning");

    /**
     * The TsEncoding keys cover the warning, its two buttons, the unsupported-encoding message and
     * the alternate-encoding texts. Each is looked up separately.
     */
    public final static ResourceKey TsEncoding_Warning = new ResourceKey("TsEncoding_Warning");

    public final static ResourceKey TsEncoding_OkayButtonText = new ResourceKey("TsEncoding_OkayButtonText");

    public final static ResourceKey TsEncoding_CancelButtonText = new ResourceKey("TsEncoding_CancelButtonText");

    public final static ResourceKey TsEncoding_UnsupportedEncoding = new ResourceKey("TsEncoding_UnsupportedEncoding");

    /**
     * The alternate-encoding text has three keys: a base one, a Default one and a National one.
     * Each must exist as its own entry.
     */
    public final static ResourceKey TsEncoding_AlternateEncoding = new ResourceKey("TsEncoding_AlternateEncoding");

    public final static ResourceKey TsEncoding_AlternateEncodingDefault = new ResourceKey("TsEncoding_AlternateEncodingDefault");

    public final static ResourceKey TsEncoding_AlternateEncodingNational = new ResourceKey("TsEncoding_AlternateEncodingNational");

    /**
     * The matched default-and-national key is the last constant in the class. New keys may go
     * anywhere, since no initializer depends on position.
     */
    public final static ResourceKey TsEncoding_MatchedDefaultAndNational = new ResourceKey("TsEncoding_MatchedDefaultAndNational");

	/**
	 * Named keys for localized text. Each constant is a public static final instance built once when
	 * the class loads, so callers pass these objects instead of raw strings. The string given to the
	 * constructor is what the key holds. For most constants it equals the field name. The I_ and W_
	 * event constants instead hold numbered EventMessage_ strings, so a field name alone does not show
	 * which string it carries.
	 */

    public static final ResourceKey CaptureSchemasCdcException = new ResourceKey("CaptureSchemasCdcException");

    public static final ResourceKey set_access_server_hostname_description = new ResourceKey("set_access_server_hostname_description");

    public static final ResourceKey set_access_server_port_description = new ResourceKey("set_access_server_port_description");

    public static final ResourceKey set_access_server_username_description = new ResourceKey("set_access_server_username_description");

    public static final ResourceKey set_access_server_password_description = new ResourceKey("set_access_server_password_description");

    public static final ResourceKey loading_access_server_parameters = new ResourceKey("loading_access_server_parameters");

    public static final ResourceKey loading_access_server_username = new ResourceKey("loading_access_server_username");

    public static final ResourceKey loading_access_server_password = new ResourceKey("loading_access_server_password");

    public static final ResourceKey loading_access_server_host = new ResourceKey("loading_access_server_host");

    public static final ResourceKey loading_access_server_port = new ResourceKey("loading_access_server_port");

    public static final ResourceKey creating_connection_to_access_server = new ResourceKey("creating_connection_to_access_server");

    public static final ResourceKey connecting_to_access_server = new ResourceKey("connecting_to_access_server");

    public static final ResourceKey connection_does_not_exist = new ResourceKey("connection_does_not_exist");

    public static final ResourceKey failed_to_connect_standby = new ResourceKey("failed_to_connect_standby");

    public static final ResourceKey failed_to_get_publishers = new ResourceKey("failed_to_get_publishers");

    public static final ResourceKey no_matching_subscription = new ResourceKey("no_matching_subscription");

    public static final ResourceKey subscription_does_not_exist = new ResourceKey("subscription_does_not_exist");

    public static final ResourceKey CollectSupportInfo_success = new ResourceKey("CollectSupportInfo_success");

    /**
     * Handler and feature prefixes such as MsgTransferFileHandler_ and Pipeline_ are part of the
     * key string, not only the field. Moving a key to another prefix changes the string it holds.
     */
    public static final ResourceKey MsgTransferFileHandler_FileNotFound = new ResourceKey("MsgTransferFileHandler_FileNotFound");

    public static final ResourceKey Pipeline_BindingNotSupported = new ResourceKey("Pipeline_BindingNotSupported");

    /**
     * The subscription lock keys come as a pair, one for setting and one for releasing the lock.
     * The keys below cover names and comments that are missing or too long.
     */
    public static final ResourceKey SubscriptionHistory_unableToSetSubscriptionLock = new ResourceKey("SubscriptionHistory_unableToSetSubscriptionLock");

    public static final ResourceKey SubscriptionHistory_unableToReleaseSubscriptionLock = new ResourceKey("SubscriptionHistory_unableToReleaseSubscriptionLock");

    public static final ResourceKey SubscriptionHistory_SqlError = new ResourceKey("SubscriptionHistory_SqlError");

    public static final ResourceKey SubscriptionHistory_userNameNotSpecified = new ResourceKey("SubscriptionHistory_userNameNotSpecified");

    public static final ResourceKey SubscriptionHistory_userNameTooLong = new ResourceKey("SubscriptionHistory_userNameTooLong");

    public static final ResourceKey SubscriptionHistory_subscriptionNameNotSpecified = new ResourceKey("SubscriptionHistory_subscriptionNameNotSpecified");

    public static final ResourceKey SubscriptionHistory_subscriptionNameTooLong = new ResourceKey("SubscriptionHistory_subscriptionNameTooLong");

    public static final ResourceKey SubscriptionHistory_commentTooLong = new ResourceKey("SubscriptionHistory_commentTooLong");

    /**
     * The SingleScrapeStatus_ keys hold their own field names as strings. Enabled and disabled
     * states each have a separate key, so a new state needs its own constant.
     */
    public static final ResourceKey SingleScrapeStatus_SingleScrapeEnabled = new ResourceKey("SingleScrapeStatus_SingleScrapeEnabled");

    public static final ResourceKey SingleScrapeStatus_DisconnectedScrapeEnabled = new ResourceKey("SingleScrapeStatus_DisconnectedScrapeEnabled");

    public static final ResourceKey SingleScrapeStatus_DisconnectedScrapeDisabled = new ResourceKey("SingleScrapeStatus_DisconnectedScrapeDisabled");

    public static final ResourceKey SingleScrapeStatus_ParserRunning = new ResourceKey("SingleScrapeStatus_ParserRunning");

    public static final ResourceKey SingleScrapeStatus_ParserNotRunning = new ResourceKey("SingleScrapeStatus_ParserNotRunning");

    public static final ResourceKey SingleScrapeStatus_SubscriptionsRunning = new ResourceKey("SingleScrapeStatus_SubscriptionsRunning");

    public static final ResourceKey SingleScrapeStatus_EstimatedInMemoryDiskSpace = new ResourceKey("SingleScrapeStatus_EstimatedInMemoryDiskSpace");

    public static final ResourceKey SingleScrapeStatus_ActualDiskSpace = new ResourceKey("SingleScrapeStatus_ActualDiskSpace");

    public static final ResourceKey SingleScrapeStatus_PercentFull = new ResourceKey("SingleScrapeStatus_PercentFull");

    public static final ResourceKey SingleScrapeStatus_Latency = new ResourceKey("SingleScrapeStatus_Latency");

    public static final ResourceKey SingleScrapeStatus_SingleScrapeDisabled = new ResourceKey("SingleScrapeStatus_SingleScrapeDisabled");

    public static final ResourceKey SingleScrapeStatus_StagingStoreCorrupt = new ResourceKey("SingleScrapeStatus_StagingStoreCorrupt");

    public static final ResourceKey SingleScrapeStatus_OldestOperationBookmark = new ResourceKey("SingleScrapeStatus_OldestOperationBookmark");
    public static final ResourceKey SingleScrapeStatus_NewestOperationBookmark = new ResourceKey("SingleScrapeStatus_NewestOperationBookmark");

    public static final ResourceKey SingleScrapeStatus_NumTotalUncommittedTxnDataBytes = new ResourceKey("SingleScrapeStatus_NumTotalUncommittedTxnDataBytes");

    public static final ResourceKey SingleScrapeStatus_NumTotalLogEntriesParsed = new ResourceKey("SingleScrapeStatus_NumTotalLogEntriesParsed");
    public static final ResourceKey SingleScrapeStatus_NumTotalTransactionsParsed = new ResourceKey("SingleScrapeStatus_NumTotalTransactionsParsed");
    public static final ResourceKey SingleScrapeStatus_NumTxnEndAndProgressLogRecsReceivedByParser = new ResourceKey("SingleScrapeStatus_NumTxnEndAndProgressLogRecsReceivedByParser");

    /**
     * CollectSupportInfo_TimeRange and CollectSupportInfo_InvalidTimeRange are separate keys, so
     * valid and invalid ranges hold different strings.
     */
    public static final ResourceKey CollectSupportInfo_TimeRange = new ResourceKey("CollectSupportInfo_TimeRange");
    public static final ResourceKey CollectSupportInfo_InvalidTimeRange = new ResourceKey("CollectSupportInfo_InvalidTimeRange");

    public static final ResourceKey MsgGetEventDetail_Bookmark = new ResourceKey("MsgGetEventDetail_Bookmark");
    public static final ResourceKey MsgGetEventDetail_StackTrace = new ResourceKey("MsgGetEventDetail_StackTrace");
    
    /**
     * One label key per log position kind. The suffix after LogPositionLabel_ is the only part
     * that differs between them.
     */
    public static final ResourceKey FeaturesTable_LogPositionLabel_SCN = new ResourceKey("FeaturesTable_LogPositionLabel_SCN");
    public static final ResourceKey FeaturesTable_LogPositionLabel_LSN = new ResourceKey("FeaturesTable_LogPositionLabel_LSN");
    public static final ResourceKey FeaturesTable_LogPositionLabel_LRI = new ResourceKey("FeaturesTable_LogPositionLabel_LRI");

    public static final ResourceKey MonitorStatistics_IncompleteGroupRequest = new ResourceKey("MonitorStatistics_IncompleteGroupRequest");
    public static final ResourceKey MonitorStatistics_UnknownStatistic = new ResourceKey("MonitorStatistics_UnknownStatistic");

    public static final ResourceKey VerifyPermission_GetLogFileNameByLsn = new ResourceKey("VerifyPermission_GetLogFileNameByLsn");

    public static final ResourceKey Db2PureScale_GetRequiredLogFileNamesByLsn = new ResourceKey("Db2PureScale_GetRequiredLogFileNamesByLsn");
    public static final ResourceKey Db2PureScale_GetRequiredLogFileNamesByLsnRunCommand = new ResourceKey("Db2PureScale_GetRequiredLogFileNamesByLsnRunCommand");
    
    /**
     * SetProperty_propertyHelp is the only SetProperty help key, alongside SetProperty_Sample_1 in
     * the sample block at the end of the class.
     */
    public static final ResourceKey SetProperty_propertyHelp = new ResourceKey("SetProperty_propertyHelp");
    
    // --------------------------------------------------------------------------------------------------------------------------------
    // Help for the DecodeTrace Action
    // --------------------------------------------------------------------------------------------------------------------------------
    public static final ResourceKey DecodeTrace_fileHelp = new ResourceKey("DecodeTrace_fileHelp");
    /**
     * The DecodeTrace help heading above applies only to DecodeTrace_fileHelp. The keys from here
     * on belong to other features.
     */
    public static final ResourceKey DataInterchangeFormatDoesNotSupportBcYear = new ResourceKey("DataInterchangeFormatDoesNotSupportBcYear");
    public static final ResourceKey DataInterchangeFormatDoesNotSupportBcYearGeneral = new ResourceKey("DataInterchangeFormatDoesNotSupportBcYearGeneral");

    public static final ResourceKey PerformanceStatistics_stats_log_dir_doesNotExist = new ResourceKey("PerformanceStatistics_stats_log_dir_doesNotExist");
    public static final ResourceKey PerformanceStatistics_stats_log_dir_isFile = new ResourceKey("PerformanceStatistics_stats_log_dir_doesNotExist");
    public static final ResourceKey PerformanceStatistics_stats_log_dir_notCanWrite = new ResourceKey("PerformanceStatistics_stats_log_dir_doesNotExist");
    public static final ResourceKey ReadWriteDirectoryValidator_directory_doesNotExist = new ResourceKey("ReadWriteDirectoryValidator_directory_doesNotExist");
    public static final ResourceKey ReadWriteDirectoryValidator_is_not_directory = new ResourceKey("ReadWriteDirectoryValidator_is_not_directory");
    public static final ResourceKey ReadWriteDirectoryValidator_can_not_write = new ResourceKey("ReadWriteDirectoryValidator_can_not_write");
    public static final ResourceKey ReadWriteDirectoryValidator_can_not_read = new ResourceKey("ReadWriteDirectoryValidator_can_not_read");

    /**
     * These keys hold their own field names as strings. The empty exclude pattern and the empty
     * include list each have a separate key.
     */
    public static final ResourceKey DynamicTableMapping_emptyExcludeMappingPattern = new ResourceKey("DynamicTableMapping_emptyExcludeMappingPattern");
    public static final ResourceKey DynamicTableMapping_emptyIncludeList = new ResourceKey("DynamicTableMapping_emptyIncludeList");
    public static final ResourceKey DynamicTableMapping_unsupportedSchema = new ResourceKey("DynamicTableMapping_unsupportedSchema");

    public static final ResourceKey DynamicTableMapping_dynamicMappedTables_cannot_be_parked = new ResourceKey("DynamicTableMapping_dynamicMappedTables_cannot_be_parked");

    public static final ResourceKey ScrapedJournals_JournalNameRequired = new ResourceKey("ScrapedJournals_JournalNameRequired");
    public static final ResourceKey ScrapedJournals_InvalidJournalName = new ResourceKey("ScrapedJournals_InvalidJournalName");

    /**
     * ReduceSupplementalLoggingDependency keys cover the failure and success outcomes. The
     * ShowSupplementalLoggingDependency keys below give three answers: no, yes but reducible, and
     * yes and not reducible.
     */
    public static final ResourceKey ReduceSupplementalLoggingDependency_CannotBeReduced = new ResourceKey("ReduceSupplementalLoggingDependency_CannotBeReduced");
    public static final ResourceKey ReduceSupplementalLoggingDependency_success = new ResourceKey("ReduceSupplementalLoggingDependency_success");
    
    public static final ResourceKey ShowSupplementalLoggingDependency_no = new ResourceKey("ShowSupplementalLoggingDependency_no");
    public static final ResourceKey ShowSupplementalLoggingDependency_yesButCanBeReduced = new ResourceKey("ShowSupplementalLoggingDependency_yesButCanBeReduced");
    public static final ResourceKey ShowSupplementalLoggingDependency_yesAndCannotBeReduced = new ResourceKey("ShowSupplementalLoggingDependency_yesAndCannotBeReduced");

    /**
     * The MarkExternalUnload_ keys hold their own field names as strings, one for each of the
     * three cases named.
     */
    public static final ResourceKey MarkExternalUnload_EndWithoutStart = new ResourceKey("MarkExternalUnload_EndWithoutStart");

    public static final ResourceKey MarkExternalUnload_MirroringNotStarted = new ResourceKey("MarkExternalUnload_MirroringNotStarted");

    public static final ResourceKey MarkExternalUnload_TableNotFound = new ResourceKey("MarkExternalUnload_TableNotFound");

    /**
     * Writing the fully qualified class name, here and on the lines below, names the same
     * ResourceKey type as the short form and makes no difference to the constant.
     */
    public static final com.galtetix.ts.i18n.ResourceKey SourceStaticTableNotFound = new ResourceKey("SourceStaticTableNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey DerivedColumnIdsSequenceError = new ResourceKey("DerivedColumnIdsSequenceError");

    public static final com.galtetix.ts.i18n.ResourceKey SourceStaticTableNotInSubscription = new ResourceKey("SourceStaticTableNotInSubscription");

    public static final com.galtetix.ts.i18n.ResourceKey UpdateDerivedColumn_ColumnNotFound = new ResourceKey("UpdateDerivedColumn_ColumnNotFound");

    public static final ResourceKey GetDerivedColumn_ColumnNotFound = new ResourceKey("GetDerivedColumn_ColumnNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey DescribedTableNotFound = new ResourceKey("DescribedTableNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey TargetTableNotFound = new ResourceKey("TargetTableNotFound");

    /**
     * AssignmentNotFound and ColumnAssignmentNotFound are separate keys for table-level and
     * column-level lookups. Each holds its own field name as the string.
     */
    public static final ResourceKey AssignmentNotFound = new ResourceKey("AssignmentNotFound");

    public static final com.galtetix.ts.i18n.ResourceKey TargetColumnNotFound = new ResourceKey("TargetColumnNotFound");

    public static final ResourceKey ColumnAssignmentNotFound = new ResourceKey("ColumnAssignmentNotFound");

    public static final ResourceKey QueueConnectionNotFound = new ResourceKey("QueueConnectionNotFound");

    public static final ResourceKey QueueNotFound = new ResourceKey("QueueNotFound");

    /**
     * I_TRACE_ON_UNTIL, I_TRACE_OFF and W_CDC_LOG_PARSER_SKIP_TRUNCATE hold the consecutive
     * strings EventMessage_9733, EventMessage_9734 and EventMessage_9735. The I_ or W_ prefix
     * exists only in the field name. Renaming one of these fields leaves its string unchanged, and
     * changing the number changes which string the key holds.
     */
    public static final ResourceKey I_TRACE_ON_UNTIL = new ResourceKey("EventMessage_9733");

    public static final ResourceKey I_TRACE_OFF = new ResourceKey("EventMessage_9734");

    public static final ResourceKey W_CDC_LOG_PARSER_SKIP_TRUNCATE = new ResourceKey("EventMessage_9735");

    /**
     * The four constants from here to I_CAPTURE_OFF hold EventMessage_150 through EventMessage_153
     * in order. A new constant given one of these numbers would hold the same string as an
     * existing one.
     */
    public static final ResourceKey I_SUPPLEMENTAL_LOGGING_ENABLED = new ResourceKey("EventMessage_150");

    public static final ResourceKey I_SUPPLEMENTAL_LOGGING_FOUND = new ResourceKey("EventMessage_151");

    public static final ResourceKey I_SUPPLEMENTAL_LOGGING_CONSIDER_DISABLING = new ResourceKey("EventMessage_152");

    public static final ResourceKey I_CAPTURE_OFF = new ResourceKey("EventMessage_153");

    // ##############################################################################################################################
    //
    // TargetAgent error messages.
    //
    // ##############################################################################################################################

    public static final ResourceKey TargetAgentUtils_SubscriptionNotIdle = new ResourceKey("TargetAgentUtils_SubscriptionNotIdle");

    // ##############################################################################################################################
    //
    // Reassign warning event messages and their parameters.
    //
    // ##############################################################################################################################

    public static final ResourceKey W_REASSIGN_ROWID_INVALID = new ResourceKey("EventMessage_566");

    /**
     * Parameter keys carry their message number and parameter index in the string, so the keys for
     * one message differ only in the final suffix. This one belongs to EventMessage_566, the
     * string held by W_REASSIGN_ROWID_INVALID just above.
     */
    public static final ResourceKey EventMessage_566_Parameter_1 = new ResourceKey("EventMessage_566_Parameter_1");

    public static final ResourceKey W_REASSIGN_INDEX_NO_LONGER_EXISTS = new ResourceKey("EventMessage_567");

    /**
     * Unlike the other parameter keys in this block, this one is named for its meaning rather than
     * for a message number. Its string therefore does not tie it to EventMessage_567, even though
     * it sits after W_REASSIGN_INDEX_NO_LONGER_EXISTS.
     */
    public static final ResourceKey Parameter_IndexName = new ResourceKey("Parameter_IndexName");

    /**
     * No parameter keys in this class belong to EventMessage_568 or EventMessage_570.
     */
    public static final ResourceKey W_REASSIGN_NONE_OF_PREVIOUSLY_SPECIFIED_COLUMNS_LEFT = new ResourceKey("EventMessage_568");

    public static final ResourceKey W_REASSIGN_COLUMN_MAPPING_CHANGED = new ResourceKey("EventMessage_569");

    /**
     * Parameter indexes here start at 2 for EventMessage_569 and run from 2 to 4 for
     * EventMessage_571. The 9750 block below starts at 0, so an index cannot be assumed from one
     * message to the next.
     */
    public static final ResourceKey EventMessage_569_Parameter_2 = new ResourceKey("EventMessage_569_Parameter_2");

    public static final ResourceKey W_REASSIGN_NO_VALID_SC_KEY = new ResourceKey("EventMessage_570");

    public static final ResourceKey W_REASSIGN_VALUE_TRANSLATION_DROPPED = new ResourceKey("EventMessage_571");

    public static final ResourceKey EventMessage_571_Parameter_2 = new ResourceKey("EventMessage_571_Parameter_2");

    public static final ResourceKey EventMessage_571_Parameter_3 = new ResourceKey("EventMessage_571_Parameter_3");

    public static final ResourceKey EventMessage_571_Parameter_4 = new ResourceKey("EventMessage_571_Parameter_4");

    // ##############################################################################################################################
    //
    // Parameters of event messages 9750-9756.
    //
    // ##############################################################################################################################

    public static final ResourceKey EventMessage_9750_Parameter_0 = new ResourceKey("EventMessage_9750_Parameter_0");

    /**
     * Of the messages 9750 to 9756 named in the heading, this class holds parameter keys only for
     * 9750, 9751, 9752, 9755 and 9756. Messages 9750 and 9756 have indexes 0 and 1, and 9751 has
     * indexes 0 to 2.
     */
    public static final ResourceKey EventMessage_9750_Parameter_1 = new ResourceKey("EventMessage_9750_Parameter_1");

    public static final ResourceKey EventMessage_9751_Parameter_0 = new ResourceKey("EventMessage_9751_Parameter_0");

    public static final ResourceKey EventMessage_9751_Parameter_1 = new ResourceKey("EventMessage_9751_Parameter_1");

    public static final ResourceKey EventMessage_9751_Parameter_2 = new ResourceKey("EventMessage_9751_Parameter_2");

    public static final ResourceKey EventMessage_9752_Parameter_0 = new ResourceKey("EventMessage_9752_Parameter_0");

    public static final ResourceKey EventMessage_9752_Parameter_1 = new ResourceKey("EventMessage_9752_Parameter_1");

    public static final ResourceKey EventMessage_9755_Parameter_0 = new ResourceKey("EventMessage_9755_Parameter_0");

    public static final ResourceKey EventMessage_9756_Parameter_0 = new ResourceKey("EventMessage_9756_Parameter_0");

    public static final ResourceKey EventMessage_9756_Parameter_1 = new ResourceKey("EventMessage_9756_Parameter_1");

    /**
     * The ParseRawOffset keys each hold their own field name as the string. This gives each of the
     * eight distinct raw offset parse outcomes (null, short, long, unparseable, sign, non-digit,
     * hours, minutes) its own key.
     */
    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetNull = new ResourceKey("ExtendedTimestamp_ParseRawOffsetNull");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetShort = new ResourceKey("ExtendedTimestamp_ParseRawOffsetShort");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetLong = new ResourceKey("ExtendedTimestamp_ParseRawOffsetLong");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetCanNotParse = new ResourceKey("ExtendedTimestamp_ParseRawOffsetCanNotParse");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetSign = new ResourceKey("ExtendedTimestamp_ParseRawOffsetSign");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetNotDigit = new ResourceKey("ExtendedTimestamp_ParseRawOffsetNotDigit");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetInvalidHours = new ResourceKey("ExtendedTimestamp_ParseRawOffsetInvalidHours");

    public static final ResourceKey ExtendedTimestamp_ParseRawOffsetInvalidMinutes = new ResourceKey("ExtendedTimestamp_ParseRawOffsetInvalidMinutes");

    /**
     * Kept separate from the ExtendedTimestamp_ParseRawOffset keys above. Each holds its own field
     * name as the string.
     */
    public static final ResourceKey TimestampNetworkFormatInvalid = new ResourceKey("TimestampNetworkFormatInvalid");

    public static final ResourceKey TimestampNetworkFormatNoSign = new ResourceKey("TimestampNetworkFormatNoSign");

    public static final ResourceKey SetConflictResolution_ColumnNotFound = new ResourceKey("SetConflictResolution_ColumnNotFound");

    public static final ResourceKey MsgUpdateTableFilterHandler_UnknownRowSelectionOption = new ResourceKey("MsgUpdateTableFilterHandler_UnknownRowSelectionOption");

    public static final ResourceKey TsInstanceConfig_Netezza_Database_Owner_Error = new ResourceKey("TsInstanceConfig_Netezza_Database_Owner_Error");

    public static final ResourceKey TsInstanceConfig_Netezza_Database_Doesnt_Exist = new ResourceKey("TsInstanceConfig_Netezza_Database_Doesnt_Exist");

    public static final ResourceKey ParseException_InvalidLengthForColumnImage = new ResourceKey("ParseException_InvalidLengthForColumnImage");

    public static final ResourceKey ParseException_InvalidValueForDateField = new ResourceKey("ParseException_InvalidValueForDateField");

    public static final ResourceKey ParseException_CannotSendDataForColumn = new ResourceKey("ParseException_CannotSendDataForColumn");

    /**
     * Upper case here is only the field's style. The string is the field name itself, not a
     * numbered EventMessage_ string.
     */
    public static final ResourceKey HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED = new ResourceKey("HOUR_24_TIME_ENCOUNTERED_AND_FAIL_REQUESTED");

    public static final ResourceKey UNEXPECTED_TARGET_OPERATION = new ResourceKey("UNEXPECTED_TARGET_OPERATION");

    public static final ResourceKey WrongDbToSubMapping = new ResourceKey("WrongDbToSubMapping");

    public static final ResourceKey DatabaseNameDoesntExist = new ResourceKey("DatabaseNameDoesntExist");

    public static final ResourceKey TsInstanceConfig_CannotAddNewDatabasesWhileRunning = new ResourceKey("TsInstanceConfig_CannotAddNewDatabasesWhileRunning");

    public static final ResourceKey CouldNotRetrieveDatabaseOwner = new ResourceKey("CouldNotRetrieveDatabaseOwner");

    public static final ResourceKey MultiDb_MultiDbDataIsMissing = new ResourceKey("MultiDb_MultiDbDataIsMissing");

    /**
     * This W_ constant holds its own field name as the string, unlike the other W_ constants,
     * which hold numbered EventMessage_ strings.
     */
    public static final ResourceKey W_PLACE_HOLDER_FOR_MISSING_EVENTS = new ResourceKey("W_PLACE_HOLDER_FOR_MISSING_EVENTS");

    // --------------------------------------------------------------------------------------------------------------
    // Sample texts for command help
    // --------------------------------------------------------------------------------------------------------------
    public static final ResourceKey Describe_Sample_1 = new ResourceKey("Describe_Sample_1");
    /**
     * Sample keys are numbered per command, starting at 1. A command with a second example gets a
     * _Sample_2 key, as MarkTableCapturePoint, ReAddTable, ReAssignTable, SetReplicationMethod and
     * ClearEvents do.
     */
    public static final ResourceKey ChangeTableState_Sample_1 = new ResourceKey("ChangeTableState_Sample_1");
    public static final ResourceKey GetSubscriptionStatus_Sample_1 = new ResourceKey("GetSubscriptionStatus_Sample_1");
    public static final ResourceKey ShowBookmark_Sample_1 = new ResourceKey("ShowBookmark_Sample_1");
    public static final ResourceKey FlagForRefresh_Sample_1 = new ResourceKey("FlagForRefresh_Sample_1");
    public static final ResourceKey MarkTableCapturePoint_Sample_1 = new ResourceKey("MarkTableCapturePoint_Sample_1");
    public static final ResourceKey MarkTableCapturePoint_Sample_2 = new ResourceKey("MarkTableCapturePoint_Sample_2");
    public static final ResourceKey Park_Sample_1 = new ResourceKey("Park_Sample_1");
    public static final ResourceKey ReAddTable_Sample_1 = new ResourceKey("ReAddTable_Sample_1");
    public static final ResourceKey ReAddTable_Sample_2 = new ResourceKey("ReAddTable_Sample_2");
    public static final ResourceKey ReAssignTable_Sample_1 = new ResourceKey("ReAssignTable_Sample_1");
    public static final ResourceKey ReAssignTable_Sample_2 = new ResourceKey("ReAssignTable_Sample_2");
    public static final ResourceKey SetReplicationMethod_Sample_1 = new ResourceKey("SetReplicationMethod_Sample_1");
    public static final ResourceKey SetReplicationMethod_Sample_2 = new ResourceKey("SetReplicationMethod_Sample_2");
    public static final ResourceKey ClearEvents_Sample_1 = new ResourceKey("ClearEvents_Sample_1");
    public static final ResourceKey ClearEvents_Sample_2 = new ResourceKey("ClearEvents_Sample_2");
    public static final ResourceKey ShowEvents_Sample_1 = new ResourceKey("ShowEvents_Sample_1");
    public static final ResourceKey SetProperty_Sample_1 = new ResourceKey("SetProperty_Sample_1");

	// Keys that the com copy of this class declares as CdcResourceKey constants, with the same key strings.
	public static final ResourceKey EventMessage_227_Parameter_2 = new ResourceKey("EventMessage_227_Parameter_2");
	public static final ResourceKey EventMessage_227_Parameter_3 = new ResourceKey("EventMessage_227_Parameter_3");
	public static final ResourceKey I_REFRESH_TABLE_DISABLED = new ResourceKey("EventMessage_228");
	public static final ResourceKey I_FIXUP_REFRESH_TABLE_ENDS = new ResourceKey("EventMessage_229");
	public static final ResourceKey EventMessage_229_Parameter_2 = new ResourceKey("EventMessage_229_Parameter_2");
	public static final ResourceKey EventMessage_229_Parameter_3 = new ResourceKey("EventMessage_229_Parameter_3");
	public static final ResourceKey EventMessage_229_Parameter_4 = new ResourceKey("EventMessage_229_Parameter_4");
	public static final ResourceKey E_REFRESH_ORDER_BY_NO_KEY = new ResourceKey("EventMessage_230");
	public static final ResourceKey E_REFRESH_ORDER_BY_GET_KEY_FAILED = new ResourceKey("EventMessage_231");
	public static final ResourceKey I_REFRESH_NOT_SUPPORTED_RULE_BASED_MAP = new ResourceKey("EventMessage_232");
	public static final ResourceKey E_EVAL_ERROR = new ResourceKey("EventMessage_233");
	public static final ResourceKey EventMessage_233_Parameter_2 = new ResourceKey("EventMessage_233_Parameter_2");
	public static final ResourceKey EventMessage_233_Parameter_1 = new ResourceKey("EventMessage_233_Parameter_1");
	public static final ResourceKey W_INVALID_DATA_FOR_UNMAPPED_COLUMN = new ResourceKey("EventMessage_234");
	public static final ResourceKey E_RECORD_DELETE = new ResourceKey("EventMessage_312");
	public static final ResourceKey E_RECORD_INSERT = new ResourceKey("EventMessage_315");
	public static final ResourceKey E_RECORD_UPDATE = new ResourceKey("EventMessage_317");
	public static final ResourceKey E_DDL_APPLY = new ResourceKey("EventMessage_319");
	public static final ResourceKey E_DDL_AUDIT = new ResourceKey("EventMessage_320");
	public static final ResourceKey I_ROW_DELETED = new ResourceKey("EventMessage_322");
	public static final ResourceKey I_ROW_INSERT_TO_UPDATE = new ResourceKey("EventMessage_323");
	public static final ResourceKey I_ROW_UPDATE_TO_INSERT = new ResourceKey("EventMessage_324");
	public static final ResourceKey E_DDL_APPLY2 = new ResourceKey("EventMessage_325");
	public static final ResourceKey I_FIXUP_REFRESH_ENDS = new ResourceKey("EventMessage_385");
	public static final ResourceKey EventMessage_385_Parameter_0 = new ResourceKey("EventMessage_385_Parameter_0");
	public static final ResourceKey EventMessage_385_Parameter_1 = new ResourceKey("EventMessage_385_Parameter_1");
	public static final ResourceKey EventMessage_385_Parameter_2 = new ResourceKey("EventMessage_385_Parameter_2");
	public static final ResourceKey EventMessage_385_Parameter_3 = new ResourceKey("EventMessage_385_Parameter_3");
	public static final ResourceKey EventMessage_385_Parameter_4 = new ResourceKey("EventMessage_385_Parameter_4");
	public static final ResourceKey EventMessage_385_Parameter_5 = new ResourceKey("EventMessage_385_Parameter_5");
	public static final ResourceKey I_FIXUP_REFRESH_LOG_TABLE_CREATED = new ResourceKey("EventMessage_387");
	public static final ResourceKey W_VALUE_TRANSLATION = new ResourceKey("EventMessage_392");
	public static final ResourceKey E_SOURCE_SYSTEM_ID_IN_USE = new ResourceKey("EventMessage_459");
	public static final ResourceKey E_SOURCE_SYSTEM_DEST_DB_TYPE = new ResourceKey("EventMessage_461");
	public static final ResourceKey EventMessage_461_Parameter_0 = new ResourceKey("EventMessage_461_Parameter_0");
	public static final ResourceKey EventMessage_620_Parameter_0 = new ResourceKey("EventMessage_620_Parameter_0");
	public static final ResourceKey E_SOURCE_SYSTEM_DEST_DB_PARAM = new ResourceKey("EventMessage_462");
	public static final ResourceKey E_COMM_ERROR = new ResourceKey("EventMessage_620");
	public static final ResourceKey E_HEART_BEAT_TIMEOUT = new ResourceKey("EventMessage_647");
	public static final ResourceKey E_STARTUP_TIMEOUT = new ResourceKey("EventMessage_649");
	public static final ResourceKey E_TSTARGET_CONFIG_ERROR = new ResourceKey("EventMessage_662");
	public static final ResourceKey E_TARGET_INCOMPATIBLE = new ResourceKey("EventMessage_663");
	public static final ResourceKey E_MONITOR_ERROR = new ResourceKey("EventMessage_1095");
	public static final ResourceKey E_AUDIT_ERROR = new ResourceKey("EventMessage_1340");
	public static final ResourceKey I_LAST_RCVED_LAST_APPLIED = new ResourceKey("EventMessage_1352");
	public static final ResourceKey EventMessage_1352_Parameter_0 = new ResourceKey("EventMessage_1352_Parameter_0");
	public static final ResourceKey EventMessage_1352_Parameter_1 = new ResourceKey("EventMessage_1352_Parameter_1");
	public static final ResourceKey EventMessage_1352_Parameter_3 = new ResourceKey("EventMessage_1352_Parameter_3");
	public static final ResourceKey I_LAST_RCVED = new ResourceKey("EventMessage_1353");
	public static final ResourceKey EventMessage_1353_Parameter_0 = new ResourceKey("EventMessage_1353_Parameter_0");
	public static final ResourceKey EventMessage_1353_Parameter_3 = new ResourceKey("EventMessage_1353_Parameter_3");
	public static final ResourceKey I_RECORDS_SENT = new ResourceKey("EventMessage_1437");
	public static final ResourceKey I_REFRESH_START = new ResourceKey("EventMessage_1460");
	public static final ResourceKey I_REFRESH_ENDS = new ResourceKey("EventMessage_1461");
	public static final ResourceKey E_REFRESH_ENDS_BAD = new ResourceKey("EventMessage_1462");
	public static final ResourceKey E_REPLICATION_ENDS_BAD = new ResourceKey("EventMessage_1435");
	public static final ResourceKey I_MIRROR_START = new ResourceKey("EventMessage_1463");
	public static final ResourceKey I_MIRROR_ENDS = new ResourceKey("EventMessage_1464");
	public static final ResourceKey E_MIRROR_ENDS_BAD = new ResourceKey("EventMessage_1465");
	public static final ResourceKey I_NETCHANGE_START = new ResourceKey("EventMessage_1466");
	public static final ResourceKey I_NETCHANGE_ENDS = new ResourceKey("EventMessage_1467");
	public static final ResourceKey E_NETCHANGE_ENDS_BAD = new ResourceKey("EventMessage_1468");
	public static final ResourceKey I_REFRESH_START_T = new ResourceKey("EventMessage_1470");
	public static final ResourceKey I_REFRESH_ENDS_T = new ResourceKey("EventMessage_1471");
	public static final ResourceKey I_MIRROR_START_T = new ResourceKey("EventMessage_1473");
	public static final ResourceKey I_MIRROR_ENDS_T = new ResourceKey("EventMessage_1474");
	public static final ResourceKey E_REPLICATION_ENDS_BAD2 = new ResourceKey("EventMessage_1475");
	public static final ResourceKey I_NETCHANGE_START_T = new ResourceKey("EventMessage_1476");
	public static final ResourceKey I_NETCHANGE_ENDS_T = new ResourceKey("EventMessage_1477");
	public static final ResourceKey I_DESCRIBE_START = new ResourceKey("EventMessage_1487");
	public static final ResourceKey I_DESCRIBE_ENDS = new ResourceKey("EventMessage_1488");
	public static final ResourceKey E_DESCRIBE_ENDS_BAD = new ResourceKey("EventMessage_1489");
	public static final ResourceKey I_DESCRIBE_MBCS_START = new ResourceKey("EventMessage_1490");
	public static final ResourceKey I_COMMS_CONTROL_START = new ResourceKey("EventMessage_1520");
	public static final ResourceKey I_COMMS_DATA_START = new ResourceKey("EventMessage_1521");
	public static final ResourceKey E_CODEPAGE_BAD = new ResourceKey("EventMessage_1523");
	public static final ResourceKey E_CODEPAGE_BAD_SUB_UNKNOWN = new ResourceKey("EventMessage_1524");
	public static final ResourceKey E_DATA_CODEPAGE_BAD = new ResourceKey("EventMessage_1525");
	public static final ResourceKey I_SHUTDOWN_NORMAL = new ResourceKey("EventMessage_1528");
	public static final ResourceKey I_COMMS_CONTROL_T = new ResourceKey("EventMessage_1530");
	public static final ResourceKey I_COMMS_DATA_T = new ResourceKey("EventMessage_1531");
	public static final ResourceKey I_COMMS_CONTROL_SIGNON_T = new ResourceKey("EventMessage_1532");
	public static final ResourceKey I_DESCRIBE_START_T = new ResourceKey("EventMessage_1536");
	public static final ResourceKey I_DESCRIBE_END_T = new ResourceKey("EventMessage_1537");
	public static final ResourceKey I_DESCRIBE_TERMINATE = new ResourceKey("EventMessage_1538");
	public static final ResourceKey I_CODEPAGE_LOCAL = new ResourceKey("EventMessage_1539");
	public static final ResourceKey I_CODEPAGE_REMOTE = new ResourceKey("EventMessage_1540");
	public static final ResourceKey I_DATA_CODEPAGE_LOCAL = new ResourceKey("EventMessage_1541");
	public static final ResourceKey I_DATA_CODEPAGE_REMOTE = new ResourceKey("EventMessage_1542");
	public static final ResourceKey I_CODEPAGE_LOCAL_NO_SUB = new ResourceKey("EventMessage_1543");
	public static final ResourceKey I_CODEPAGE_REMOTE_NO_SUB = new ResourceKey("EventMessage_1544");
	public static final ResourceKey I_PERSISTENT_STATUS_STOPPED = new ResourceKey("EventMessage_1545");
	public static final ResourceKey I_PERSISTENT_STATUS_RUNNING = new ResourceKey("EventMessage_1546");
	public static final ResourceKey I_PERSISTENT_STATUS_TARGET_ERROR = new ResourceKey("EventMessage_1547");
	public static final ResourceKey I_START_PERSISTENT_SUB = new ResourceKey("EventMessage_1548");
	public static final ResourceKey I_PERSISTENT_SUB_IS_STOPPED = new ResourceKey("EventMessage_1549");
	public static final ResourceKey E_PERSISTENT_MONITOR_EXCEPTION = new ResourceKey("EventMessage_1550");
	public static final ResourceKey I_SHUTDOWN_WHILE_STARTING = new ResourceKey("EventMessage_1551");
	public static final ResourceKey W_SHUTDOWN_WHILE_SCHEDULED_END_TIME = new ResourceKey("EventMessage_1552");
	public static final ResourceKey W_SHUTDOWN_WHILE_SCHEDULED_END_POSITION = new ResourceKey("EventMessage_1553");
	public static final ResourceKey I_MBCS_AUTOMAPPING_LOCAL_COLUMN_ENCODING_TRANSLATION = new ResourceKey("EventMessage_1554");
	public static final ResourceKey I_MBCS_AUTOMAPPING_NO_COLUMN_ENCODING_TRANSLATION = new ResourceKey("EventMessage_1555");
	public static final ResourceKey I_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED = new ResourceKey("EventMessage_1558");
	public static final ResourceKey I_SOURCE_REPORTED_TIMEZONE = new ResourceKey("EventMessage_1560");
	public static final ResourceKey I_TARGET_REPORTED_TIMEZONE = new ResourceKey("EventMessage_1561");
	public static final ResourceKey I_MBCS_AUTOMAPPING_UNASSIGNED_LOCAL_COLUMN_ENCODING_TRANSLATION = new ResourceKey("EventMessage_1562");
	public static final ResourceKey I_MBCS_AUTOMAPPING_UNASSIGNED_NO_COLUMN_ENCODING_TRANSLATION = new ResourceKey("EventMessage_1563");
	public static final ResourceKey I_START_SCHEDULED_END_TIME = new ResourceKey("EventMessage_1564");
	public static final ResourceKey I_START_SCHEDULED_END_POSITION = new ResourceKey("EventMessage_1565");
	public static final ResourceKey I_SHUTDOWN_SCHEDULED_END_TIME = new ResourceKey("EventMessage_1566");
	public static final ResourceKey I_SHUTDOWN_SCHEDULED_END_POSITION = new ResourceKey("EventMessage_1567");
	public static final ResourceKey I_TARGET_OPTIMIZATION_UPGRADE_SUGGESTED = new ResourceKey("EventMessage_1568");
	public static final ResourceKey I_SELECT_SPECIAL_COLUMNS_FAILED = new ResourceKey("EventMessage_1569");
	public static final ResourceKey I_SELECT_SPECIAL_COLUMNS_FAILED_NO_RETRY = new ResourceKey("EventMessage_1570");
	public static final ResourceKey I_PERSISTENT_STATUS_SOURCE_ERROR = new ResourceKey("EventMessage_1571");
	public static final ResourceKey I_ORACLE_XA_TRANSACTION = new ResourceKey("EventMessage_1572");
	public static final ResourceKey E_CDC_MYSQL_INVALID_LOGFILE_EXCEPTION = new ResourceKey("EventMessage_1573");
	public static final ResourceKey I_MYSQL_BINARY_LOG_START = new ResourceKey("EventMessage_1574");
	public static final ResourceKey I_MYSQL_BINARY_LOG_COMPLETE = new ResourceKey("EventMessage_1575");
	public static final ResourceKey I_MySQLLogReader_IncidentEventFound = new ResourceKey("EventMessage_1577");
	public static final ResourceKey I_MySQLLogReader_Statement_Based_Log_Events_Found = new ResourceKey("EventMessage_1578");
	public static final ResourceKey MySQLNotAbleToRead_Exception = new ResourceKey("MySQLNotAbleToRead_Exception");
	public static final ResourceKey MySQLBinaryFileHeader_Exception = new ResourceKey("MySQLBinaryFileHeader_Exception");
	public static final ResourceKey MySQLBinaryFileHeaderInvalidMagicBytes_Exception = new ResourceKey("MySQLBinaryFileHeaderInvalidMagicBytes_Exception");
	public static final ResourceKey MySQLLogReader_FileNotFound = new ResourceKey("MySQLLogReader_FileNotFound");
	public static final ResourceKey MySQLLogReader_DatabaseShutdown = new ResourceKey("MySQLLogReader_DatabaseShutdown");
	public static final ResourceKey MySQLBookmarkHandler_invalidGTID = new ResourceKey("MySqlBookmarkHandler_invalidGTID");
	public static final ResourceKey MySQLEventSize_Exception = new ResourceKey("MySQLEventSize_Exception");
	public static final ResourceKey MySQLEOF_Exception = new ResourceKey("MySQLEOF_Exception");
	public static final ResourceKey MySQLIO_Exception = new ResourceKey("MySQLIO_Exception");
	public static final ResourceKey I_EVENTLOG_MSG = new ResourceKey("EventMessage_1711");
	public static final ResourceKey EventMessage_1711_Parameter_0 = new ResourceKey("EventMessage_1711_Parameter_0");
	public static final ResourceKey I_EVENTLOG_MSG_T = new ResourceKey("EventMessage_1712");
	public static final ResourceKey EventMessage_1712_Parameter_0 = new ResourceKey("EventMessage_1711_Parameter_0");
	public static final ResourceKey E_SHUTDOWN_LOCALERROR = new ResourceKey("EventMessage_1713");
	public static final ResourceKey E_TARGET_ERROR = new ResourceKey("EventMessage_1714");
	public static final ResourceKey I_TARGET_SHUTDOWN_ABORT = new ResourceKey("EventMessage_1715");
	public static final ResourceKey I_TARGET_SHUTDOWN_RECOVERABLE = new ResourceKey("EventMessage_1716");
	public static final ResourceKey I_TARGET_SHUTDOWN_NORMAL = new ResourceKey("EventMessage_1717");
	public static final ResourceKey E_CDC_LOG_READER_EXCEPTION2 = new ResourceKey("EventMessage_2900");
	public static final ResourceKey E_CDC_LOG_READER_EXCEPTION = new ResourceKey("EventMessage_2901");
	public static final ResourceKey E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE = new ResourceKey("EventMessage_2902");
	public static final ResourceKey E_CDC_LOG_PARSER_EXCEPTION = new ResourceKey("EventMessage_2903");
	public static final ResourceKey E_CDC_LOG_CONFIG_EXCEPTION = new ResourceKey("EventMessage_2904");
	public static final ResourceKey E_CDC_LOG_PARSER_UNSUPPORTED_DATA_TYPE = new ResourceKey("EventMessage_2905");
	public static final ResourceKey I_CDC_LOG_READER_RESTART = new ResourceKey("EventMessage_2906");
	public static final ResourceKey E_CDC_LOG_READER_ONLINE_REORG_NOT_SUPPORTED = new ResourceKey("EventMessage_2907");
	public static final ResourceKey E_CDC_LOG_PARSER_UNEXPECTED_ERROR_FOR_TABLE = new ResourceKey("EventMessage_9711");
	public static final ResourceKey E_CDC_LOG_PARSER_UNEXPECTED_ERROR = new ResourceKey("EventMessage_9712");
	public static final ResourceKey E_TARGET_PIPELINE_STARTUP_FAILED = new ResourceKey("EventMessage_9713");
	public static final ResourceKey I_TARGET_DISABLE_PARALLEL_PIPELINE = new ResourceKey("EventMessage_9715");
	public static final ResourceKey Mssql2005RecordReader_SQLException = new ResourceKey("Mssql2005RecordReader_SQLException");
	public static final ResourceKey Mssql2005RecordReader_CompressionNotSupported = new ResourceKey("Mssql2005RecordReader_CompressionNotSupported");
	public static final ResourceKey MssqlLogReader_FileNotFound = new ResourceKey("MssqlLogReader_FileNotFound");
	public static final ResourceKey MssqlLogReader_StartPositionisAfterLastPosition = new ResourceKey("MssqlLogReader_StartPositionisAfterLastPosition");
	public static final ResourceKey MssqlLogReader_onlineLogUnitIsNull = new ResourceKey("MssqlLogReader_onlineLogUnitIsNull");
	public static final ResourceKey MssqlLogReader_SQLException = new ResourceKey("MssqlLogReader_SQLException");
	public static final ResourceKey MssqlLogReader_OnlineFileNoVLFFound = new ResourceKey("MssqlLogReader_OnlineFileNoVLFFound");
	public static final ResourceKey MssqlLogBlocksFormat_InvalidLogBlockIdentifier = new ResourceKey("MssqlLogBlocksFormat_InvalidLogBlockIdentifier");
	public static final ResourceKey MssqlSfmbExtractor_InvalidNextRegion = new ResourceKey("MssqlSfmbExtractor_InvalidNextRegion");
	public static final ResourceKey TransactionLogBackupLogUnitExtractor_CompressedBackup = new ResourceKey("TransactionLogBackupLogUnitExtractor_CompressedBackup");
	public static final ResourceKey TransactionLogBackupLogUnitExtractor_UnrecognizedFileType = new ResourceKey("TransactionLogBackupLogUnitExtractor_UnrecognizedFileType");
	public static final ResourceKey MssqlLogParser_MissingRowOverflow = new ResourceKey("MssqlLogParser_MissingRowOverflow");
	public static final ResourceKey MssqlLogParser_ObsoleteRowOverflow = new ResourceKey("MssqlLogParser_ObsoleteRowOverflow");
	public static final ResourceKey MssqlLogParser_RowOverflowSqlException = new ResourceKey("MssqlLogParser_RowOverflowSqlException");
	public static final ResourceKey MssqlLogParser_ErrorParsingColumnImage = new ResourceKey("MssqlLogParser_ErrorParsingColumnImage");
	public static final ResourceKey MssqlLogParser_DroppedInternalColumn = new ResourceKey("MssqlLogParser_DroppedInternalColumn");
	public static final ResourceKey OracleRedoNativeApi_FailoverArchivedLogNotFound = new ResourceKey("OracleRedoNativeApi_FailoverArchivedLogNotFound");
	public static final ResourceKey OracleRedoNativeApi_FailoverInvaildRun = new ResourceKey("OracleRedoNativeApi_FailoverInvaildRun");
	public static final ResourceKey TsSql92Environment_AnsiSql92EntryLevelNotSupported = new ResourceKey("TsSql92Environment_AnsiSql92EntryLevelNotSupported");
	public static final ResourceKey TsSql92Environment_AlterTableAddColumnNotSupported = new ResourceKey("TsSql92Environment_AlterTableAddColumnNotSupported");
	public static final ResourceKey TsSql92Environment_AlterTableDropColumnNotSupported = new ResourceKey("TsSql92Environment_AlterTableDropColumnNotSupported");
	public static final ResourceKey TsSql92Environment_CursorOpenAtCommitNotSupported = new ResourceKey("TsSql92Environment_CursorOpenAtCommitNotSupported");
	public static final ResourceKey TsSql92Environment_MultipleResultsetsNotSupported = new ResourceKey("TsSql92Environment_MultipleResultsetsNotSupported");
	public static final ResourceKey TsSql92Environment_MultipleTransactionsNotSupported = new ResourceKey("TsSql92Environment_MultipleTransactionsNotSupported");
	public static final ResourceKey TsSql92Environment_OpenStatementsAcrossCommitNotSupported = new ResourceKey("TsSql92Environment_OpenStatementsAcrossCommitNotSupported");
	public static final ResourceKey TsSql92Environment_OpenStatementsAcrossRollbackNotSupported = new ResourceKey("TsSql92Environment_OpenStatementsAcrossRollbackNotSupported");
	public static final ResourceKey TsSql92Environment_SchemaInDmlNotSupported = new ResourceKey("TsSql92Environment_SchemaInDmlNotSupported");
	public static final ResourceKey TsSql92Environment_SchemaInProcedureCallNotSupported = new ResourceKey("TsSql92Environment_SchemaInProcedureCallNotSupported");
	public static final ResourceKey TsSql92Environment_SchemaTableDefinitionNotSupported = new ResourceKey("TsSql92Environment_SchemaTableDefinitionNotSupported");
	public static final ResourceKey TsSql92Environment_StatementPoolingNotSupported = new ResourceKey("TsSql92Environment_StatementPoolingNotSupported");
	public static final ResourceKey TsSql92Environment_TransactionsNotSupported = new ResourceKey("TsSql92Environment_TransactionsNotSupported");
	public static final ResourceKey TsSql92Environment_StoredProceduresNotSupported = new ResourceKey("TsSql92Environment_StoredProceduresNotSupported");
	public static final ResourceKey TsSql92Environment_BatchUpdatesNotSupported = new ResourceKey("TsSql92Environment_BatchUpdatesNotSupported");
	public static final ResourceKey TsSql92Environment_SchemasAndCatalogSupported = new ResourceKey("TsSql92Environment_SchemasAndCatalogSupported");
	public static final ResourceKey TsSql92Environment_SchemasAndCatalogNotSupported = new ResourceKey("TsSql92Environment_SchemasAndCatalogNotSupported");
	public static final ResourceKey TsSql92Environment_JdbcDriverNotJdbcCompliant = new ResourceKey("TsSql92Environment_JdbcDriverNotJdbcCompliant");
	public static final ResourceKey TsSql92Environment_JdbcDriverNotJDBC4OrLater = new ResourceKey("TsSql92Environment_JdbcDriverNotJDBC4OrLater");
	public static final ResourceKey TsSql92Environment_JdbcDriverClassNotProvided = new ResourceKey("TsSql92Environment_JdbcDriverClassNotProvided");
	public static final ResourceKey TsSql92Environment_JdbcDriverClassNameNotSupported = new ResourceKey("TsSql92Environment_JdbcDriverClassNameNotSupported");
	public static final ResourceKey TsSql92Environment_JdbcDriverClassNameVersionNotSupported = new ResourceKey("TsSql92Environment_JdbcDriverClassNameVersionNotSupported");
	public static final ResourceKey JDBCSQL92Connection_CreateTableNotSupported = new ResourceKey("JDBCSQL92Connection_CreateTableNotSupported");
	public static final ResourceKey TsOracleRedoEnvironment_DbaTablesUnavailable = new ResourceKey("TsOracleRedoEnvironment_DbaTablesUnavailable");
	public static final ResourceKey TsOracleTriggerEnvironment_GrantSelectOnSession = new ResourceKey("TsOracleTriggerEnvironment_GrantSelectOnSession");
	public static final ResourceKey TsOracleTriggerEnvironment_GrantSelectOnMyStat = new ResourceKey("TsOracleTriggerEnvironment_GrantSelectOnMyStat");
	public static final ResourceKey TsOracleTriggerEnvironment_GrantSelectOnTransaction = new ResourceKey("TsOracleTriggerEnvironment_GrantSelectOnTransaction");
	public static final ResourceKey TsInformixEnvironment_IncorrectDbServerName = new ResourceKey("TsInformixEnvironment_IncorrectDbServerName");
	public static final ResourceKey TsInformixEnvironment_NoLogging = new ResourceKey("TsInformixEnvironment_NoLogging");
	public static final ResourceKey TsPbEnvironment_UnsupportedVersion = new ResourceKey("TsPbEnvironment_UnsupportedVersion");
	public static final ResourceKey TsSybaseEnvironment_InvalidResult = new ResourceKey("TsSybaseEnvironment_InvalidResult");
	public static final ResourceKey TsSybaseEnvironment_IncorrectSybaseVersion = new ResourceKey("TsSybaseEnvironment_IncorrectSybaseVersion");
	public static final ResourceKey TsSybaseEnvironment_FailedDetectEncoding = new ResourceKey("TsSybaseEnvironment_FailedDetectEncoding");
	public static final ResourceKey TsSybaseEnvironment_IncorrectTSBits = new ResourceKey("TsSybaseEnvironment_IncorrectTSBits");
	public static final ResourceKey TsSybaseEnvironment_NoarchiveDirectory = new ResourceKey("TsSybaseEnvironment_NoarchiveDirectory");
	public static final ResourceKey TsSybaseEnvironment_DbMissing = new ResourceKey("TsSybaseEnvironment_DbMissing");
	public static final ResourceKey TsSybaseEnvironment_TrucateLogEnabled = new ResourceKey("TsSybaseEnvironment_TrucateLogEnabled");
	public static final ResourceKey TsSybaseEnvironment_MixedDataAndLogNotSupported = new ResourceKey("TsSybaseEnvironment_MixedDataAndLogNotSupported");
	public static final ResourceKey TsSybaseEnvironment_DirectIODeviceNotSupported = new ResourceKey("TsSybaseEnvironment_DirectIODeviceNotSupported");
	public static final ResourceKey TsSybaseEnvironment_EnableFastLoad = new ResourceKey("TsSybaseEnvironment_EnableFastLoad");
	public static final ResourceKey TsSybaseEnvironment_WarningJdbcDbCharsetMismatch = new ResourceKey("TsSybaseEnvironment_WarningJdbcDbCharsetMismatch");
	public static final ResourceKey TsTdEnvironment_NotASource = new ResourceKey("TsTdEnvironment_NotASource");
	public static final ResourceKey TsTdEnvironment_DatabaseVersionParseError = new ResourceKey("TsTdEnvironment_DatabaseVersionParseError");
	public static final ResourceKey TsTdEnvironment_JdbcDriverVersionParseError = new ResourceKey("TsTdEnvironment_JdbcDriverVersionParseError");
	public static final ResourceKey TsTdEnvironment_DBCSelectException = new ResourceKey("TsTdEnvironment_DBCSelectException");
	public static final ResourceKey TsTdEnvironment_WrongJdbcDriverVersion = new ResourceKey("TsTdEnvironment_WrongJdbcDriverVersion");
	public static final ResourceKey TsTdEnvironment_UnsupportedLowerDatabaseVersion = new ResourceKey("TsTdEnvironment_UnsupportedLowerDatabaseVersion");
	public static final ResourceKey TsTdEnvironment_UnsupportedUpperDatabaseVersion = new ResourceKey("TsTdEnvironment_UnsupportedUpperDatabaseVersion");
	public static final ResourceKey TsTdEnvironment_VersionParseError = new ResourceKey("TsTdEnvironment_VersionParseError");
	public static final ResourceKey TsUdbEnvironment_LogRetainNotSet = new ResourceKey("TsUdbEnvironment_LogRetainNotSet");
	public static final ResourceKey TsUdbEnvironment_FailedToDisableHistory = new ResourceKey("TsUdbEnvironment_FailedToDisableHistory");
	public static final ResourceKey TsUdbEnvironment_UDBNotInitialized = new ResourceKey("TsUdbEnvironment_UDBNotInitialized");
	public static final ResourceKey TsUdbEnvironment_UDBVersionNotSupported = new ResourceKey("TsUdbEnvironment_UDBVersionNotSupported");
	public static final ResourceKey TsUdbEnvironment_UDBRegistryNotFound = new ResourceKey("TsUdbEnvironment_UDBRegistryNotFound");
	public static final ResourceKey TsUdbEnvironment_nodes_cfg_notFound = new ResourceKey("TsUdbEnvironment_nodes_cfg_notFound");
	public static final ResourceKey TsUdbEnvironment_NoSufficientPrivilege = new ResourceKey("TsUdbEnvironment_NoSufficientPrivilege");
	public static final ResourceKey TsUdbEnvironment_DatabaseVersionTooOld = new ResourceKey("TsUdbEnvironment_DatabaseVersionTooOld");
	public static final ResourceKey TsUdbEnvironment_DatabaseVersionTooNew = new ResourceKey("TsUdbEnvironment_DatabaseVersionTooNew");
	public static final ResourceKey TsUdbEnvironment_DashdbNotEnterprise = new ResourceKey("TsUdbEnvironment_DashdbNotEnterprise");
	public static final ResourceKey TsUdbEnvironment_noLogDdlStmts = new ResourceKey("TsUdbEnvironment_noLogDdlStmts");
	public static final ResourceKey TsEnvironment_UnsupportedEncoding = new ResourceKey("TsEnvironment_UnsupportedEncoding");
	public static final ResourceKey UnsupportedEncodingException_EncodingNotSupported = new ResourceKey("UnsupportedEncodingException_EncodingNotSupported");
	public static final ResourceKey TimestampDataPrecisionTruncation = new ResourceKey("TimestampDataPrecisionTruncation");
	public static final ResourceKey TsNetezzaDbEnvironment_NoResultForProductVersion = new ResourceKey("TsNetezzaDbEnvironment_NoResultForProductVersion");
	public static final ResourceKey TSUtils_Utf8NotSupported = new ResourceKey("TSUtils_Utf8NotSupported");
	public static final ResourceKey TSUtils_UnsupportedTraceDateFormat = new ResourceKey("TSUtils_UnsupportedTraceDateFormat");
	public static final ResourceKey TsProperties_UnsupportedTimeStampFormat = new ResourceKey("TsProperties_UnsupportedTimeStampFormat");
	public static final ResourceKey TsProperties_InvalidEncoding = new ResourceKey("TsProperties_InvalidEncoding");
	public static final ResourceKey UtilReusableFileObj_FileIsCorrupted = new ResourceKey("UtilReusableFileObj_FileIsCorrupted");
	public static final ResourceKey UtilReusableFileObj_QuotaExceeded = new ResourceKey("UtilReusableFileObj_QuotaExceeded");
	public static final ResourceKey WindowsServiceManager_ServiceExitError = new ResourceKey("WindowsServiceManager_ServiceExitError");
	public static final ResourceKey WindowsServiceManager_TimeOutError = new ResourceKey("WindowsServiceManager_TimeOutError");
	public static final ResourceKey InternalException_InternalError = new ResourceKey("InternalException_InternalError");
	public static final ResourceKey CSV_MalformedError = new ResourceKey("CSV_MalformedError");
	public static final ResourceKey FileUtils_NoSourceError = new ResourceKey("FileUtils_NoSourceError");
	public static final ResourceKey FormatUtils_DateStringError = new ResourceKey("FormatUtils_DateStringError");
	public static final ResourceKey FormatUtils_FormatPatternError = new ResourceKey("FormatUtils_FormatPatternError");
	public static final ResourceKey StringUtils_33 = new ResourceKey("StringUtils_33");
	public static final ResourceKey XmlUtils_DTDNotFound = new ResourceKey("XmlUtils_DTDNotFound");
	public static final ResourceKey XmlUtils_CommentCharError = new ResourceKey("XmlUtils_CommentCharError");
	public static final ResourceKey ExprAuidtor_UnknownHost = new ResourceKey("ExprAuidtor_UnknownHost");
	public static final ResourceKey ExprAuidtor_LicenseNotFound = new ResourceKey("ExprAuidtor_LicenseNotFound");
	public static final ResourceKey ExprAuidtor_InvalidAuthCode = new ResourceKey("ExprAuidtor_InvalidAuthCode");
	public static final ResourceKey ExprAuidtor_VersionIncorrect = new ResourceKey("ExprAuidtor_VersionIncorrect");
	public static final ResourceKey ExprAuidtor_LicenseExpired = new ResourceKey("ExprAuidtor_LicenseExpired");
	public static final ResourceKey ControlException_TransformCancelled = new ResourceKey("ControlException_TransformCancelled");
	public static final ResourceKey DB2XMLTransDef_NoSourceTable = new ResourceKey("DB2XMLTransDef_NoSourceTable");
	public static final ResourceKey DB2XMLTransDef_NoJournalControl = new ResourceKey("DB2XMLTransDef_NoJournalControl");
	public static final ResourceKey DB2XMLTransDef_FailedToImport = new ResourceKey("DB2XMLTransDef_FailedToImport");
	public static final ResourceKey DB2XMLTransDef_NoTopElement = new ResourceKey("DB2XMLTransDef_NoTopElement");
	public static final ResourceKey DBReaderDef_ConnectionAutoCreated = new ResourceKey("DBReaderDef_ConnectionAutoCreated");
	public static final ResourceKey DBReaderDef_NoConnection = new ResourceKey("DBReaderDef_NoConnection");
	public static final ResourceKey DBReaderDef_CantAccessMetadata = new ResourceKey("DBReaderDef_CantAccessMetadata");
	public static final ResourceKey DBStreamReader_NoJdbcConnection = new ResourceKey("DBStreamReader_NoJdbcConnection");
	public static final ResourceKey DBStreamReader_DBStreamReader_InputParamNotFound = new ResourceKey("DBStreamReader_DBStreamReader_InputParamNotFound");
	public static final ResourceKey DBStreamReader_InputParamNotFound = new ResourceKey("DBStreamReader_InputParamNotFound");
	public static final ResourceKey DBStreamReader_FieldNotFound = new ResourceKey("DBStreamReader_FieldNotFound");
	public static final ResourceKey DBStreamWriter_CannotCalculateUserKey = new ResourceKey("DBStreamWriter_CannotCalculateUserKey");
	public static final ResourceKey DBStreamWriter_IncorrectLength = new ResourceKey("DBStreamWriter_IncorrectLength");
	public static final ResourceKey DBStreamWriter_IncorrectPrecision = new ResourceKey("DBStreamWriter_IncorrectPrecision");
	public static final ResourceKey DBStreamWriter_UnknownDataType = new ResourceKey("DBStreamWriter_UnknownDataType");
	public static final ResourceKey DBStreamWriter_ColumnNotFound = new ResourceKey("DBStreamWriter_ColumnNotFound");
	public static final ResourceKey DBStreamWriter_TableNotFound = new ResourceKey("DBStreamWriter_TableNotFound");
	public static final ResourceKey DBStreamWriter_EmptyTable = new ResourceKey("DBStreamWriter_EmptyTable");
	public static final ResourceKey DBStreamWriter_MultipleConnectionNotAllowed = new ResourceKey("DBStreamWriter_MultipleConnectionNotAllowed");
	public static final ResourceKey DBStreamWriter_InvalidTransactionControl = new ResourceKey("DBStreamWriter_InvalidTransactionControl");
	public static final ResourceKey DBStreamWriter_MultipleConnectionsNotAllowed = new ResourceKey("DBStreamWriter_MultipleConnectionsNotAllowed");
	public static final ResourceKey DBStreamWriter_UnknownRoot = new ResourceKey("DBStreamWriter_UnknownRoot");
	public static final ResourceKey DBStreamWriter_RetryErrCodeError = new ResourceKey("DBStreamWriter_RetryErrCodeError");
	public static final ResourceKey DBXUtils_ColumnNumberMismatch = new ResourceKey("DBXUtils_ColumnNumberMismatch");
	public static final ResourceKey DBXUtils_ProcedureDoesNotExist = new ResourceKey("DBXUtils_ProcedureDoesNotExist");
	public static final ResourceKey DBXUtils_IncorrectParameter = new ResourceKey("DBXUtils_IncorrectParameter");
	public static final ResourceKey DBXUtils_OneParameterSupported = new ResourceKey("DBXUtils_OneParameterSupported");
	public static final ResourceKey DBXUtils_NumberParameterMismatch = new ResourceKey("DBXUtils_NumberParameterMismatch");
	public static final ResourceKey DBXUtils_IncorrectParameterPosition = new ResourceKey("DBXUtils_IncorrectParameterPosition");
	public static final ResourceKey BaseDef_ExpressionException = new ResourceKey("BaseDef_ExpressionException");
	public static final ResourceKey BaseDef_InvalidPath = new ResourceKey("BaseDef_InvalidPath");
	public static final ResourceKey BaseDef_InvalidReference = new ResourceKey("BaseDef_InvalidReference");
	public static final ResourceKey BaseDef_InvalidSelfReference = new ResourceKey("BaseDef_InvalidSelfReference");
	public static final ResourceKey BaseDef_InvalidReferrer = new ResourceKey("BaseDef_InvalidReferrer");
	public static final ResourceKey BaseDef_InvalidReferrer2 = new ResourceKey("BaseDef_InvalidReferrer2");
	public static final ResourceKey BaseDef_InvalidConstantOutput = new ResourceKey("BaseDef_InvalidConstantOutput");
	public static final ResourceKey DocumentDef_UnknownElement = new ResourceKey("DocumentDef_UnknownElement");
	public static final ResourceKey ElementDef_ElementNotMatched = new ResourceKey("ElementDef_ElementNotMatched");
	public static final ResourceKey ElementDef_SameKeyColumnAsPrimaryKey = new ResourceKey("ElementDef_SameKeyColumnAsPrimaryKey");
	public static final ResourceKey TransDef_DocNotFound = new ResourceKey("TransDef_DocNotFound");
	public static final ResourceKey EventLog_NoInstanceName = new ResourceKey("EventLog_NoInstanceName");
	public static final ResourceKey EventLog_InstanceAlreadyRunning = new ResourceKey("EventLog_InstanceAlreadyRunning");
	public static final ResourceKey Monitor_NoInstanceName = new ResourceKey("Monitor_NoInstanceName");
	public static final ResourceKey MultipleStreamReader_FileNotFound = new ResourceKey("MultipleStreamReader_FileNotFound");
	public static final ResourceKey NestedQueryParser_AliasOnly = new ResourceKey("NestedQueryParser_AliasOnly");
	public static final ResourceKey PStatement_TurnOnDiagnostic = new ResourceKey("PStatement_TurnOnDiagnostic");
	public static final ResourceKey StatsEventsServer_AllPortsUsed = new ResourceKey("StatsEventsServer_AllPortsUsed");
	public static final ResourceKey StatsEventsServer_CantStartPb = new ResourceKey("StatsEventsServer_CantStartPb");
	public static final ResourceKey TextStreamReader_FieldMissing = new ResourceKey("TextStreamReader_FieldMissing");
	public static final ResourceKey TextStreamReader_FieldNotDefined = new ResourceKey("TextStreamReader_FieldNotDefined");
	public static final ResourceKey TextStreamReader_IncorrectEncoding = new ResourceKey("TextStreamReader_IncorrectEncoding");
	public static final ResourceKey TextStreamReader_QualifierMissing = new ResourceKey("TextStreamReader_QualifierMissing");
	public static final ResourceKey TextStreamReader_IncorrectQualifierCharacter = new ResourceKey("TextStreamReader_IncorrectQualifierCharacter");
	public static final ResourceKey TextStreamReader_RequiredElementMissing = new ResourceKey("TextStreamReader_RequiredElementMissing");
	public static final ResourceKey TextStreamReader_IncorrectStructure = new ResourceKey("TextStreamReader_IncorrectStructure");
	public static final ResourceKey TextStreamReader_UnableToGetTag = new ResourceKey("TextStreamReader_UnableToGetTag");
	public static final ResourceKey TextStreamWriter_WidthNotSet = new ResourceKey("TextStreamWriter_WidthNotSet");
	public static final ResourceKey TsAdvancedConfiguration_ASM_ORACLEHOME = new ResourceKey("TsAdvancedConfiguration_ASM_ORACLEHOME");
	public static final ResourceKey TsAdvancedConfiguration_ASM_Browse = new ResourceKey("TsAdvancedConfiguration_ASM_Browse");
	public static final ResourceKey TsAdvancedConfiguration_ASM_UserName = new ResourceKey("TsAdvancedConfiguration_ASM_UserName");
	public static final ResourceKey TsAdvancedConfiguration_ASM_Password = new ResourceKey("TsAdvancedConfiguration_ASM_Password");
	public static final ResourceKey TsAdvancedConfiguration_ASM_ORCLPath = new ResourceKey("TsAdvancedConfiguration_ASM_ORCLPath");
	public static final ResourceKey TsAdvancedConfiguration_MountPoint_Label = new ResourceKey("TsAdvancedConfiguration_MountPoint_Label");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_Header = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_Header");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_Label = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_Label");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_MountPoint = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_MountPoint");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_MountPointOverride = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_MountPointOverride");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_Add = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_Add");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_Remove = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_Remove");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_Test = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_Test");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_NotMatch = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_NotMatch");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_Missing = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_Missing");
	public static final ResourceKey TsAdvancedConfiguration_MountPointOverrides_Success = new ResourceKey("TsAdvancedConfiguration_MountPointOverrides_Success");
	public static final ResourceKey TsAdvancedConfiguration_LogShippingMode_Title = new ResourceKey("TsAdvancedConfiguration_LogShippingMode_Title");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_Title = new ResourceKey("TsAdvancedConfiguration_DataGuard_Title");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle = new ResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryTitle");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory = new ResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectory");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_LogNamePattern = new ResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePattern");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternDescription = new ResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternDescription");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_TransportDestination = new ResourceKey("TsAdvancedConfiguration_DataGuard_TransportDestination");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded = new ResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogDirectoryNeeded");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded = new ResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternNeeded");
	public static final ResourceKey TsAdvancedConfiguration_PhysicalStandby_Title = new ResourceKey("TsAdvancedConfiguration_PhysicalStandby_Title");
	public static final ResourceKey TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword = new ResourceKey("TsAdvancedConfiguration_PhysicalStandbyRetypeDBPassword");
	public static final ResourceKey TsAdvancedConfiguration_ValidatingAdvancedConfiguration = new ResourceKey("TsAdvancedConfiguration_ValidatingAdvancedConfiguration");
	public static final ResourceKey TsAdvancedConfiguration_ASM_LoginInvalid = new ResourceKey("TsAdvancedConfiguration_ASM_LoginInvalid");
	public static final ResourceKey TsAdvancedConfiguration_ASM_ORCLPathInvalid = new ResourceKey("TsAdvancedConfiguration_ASM_ORCLPathInvalid");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid = new ResourceKey("TsAdvancedConfiguration_DataGuard_ArchiveLogPathInvalid");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid = new ResourceKey("TsAdvancedConfiguration_DataGuard_LogNamePatternInvalid");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid = new ResourceKey("TsAdvancedConfiguration_DataGuard_PhysicalStandcyConnectionInvalid");
	public static final ResourceKey TsAdvancedConfiguration_DataGuard_PhysicalStandby = new ResourceKey("TsAdvancedConfiguration_DataGuard_PhysicalStandby");
	public static final ResourceKey TsAdvancedConfiguration_MissingMountPoints = new ResourceKey("TsAdvancedConfiguration_MissingMountPoints");
	public static final ResourceKey TsAdvancedConfigurationCL_LocalMode = new ResourceKey("TsAdvancedConfigurationCL_LocalMode");
	public static final ResourceKey TsAdvancedConfigurationCL_RemoteLogReadingMode = new ResourceKey("TsAdvancedConfigurationCL_RemoteLogReadingMode");
	public static final ResourceKey TsAdvancedConfigurationCL_LogShippingMode_Manual = new ResourceKey("TsAdvancedConfigurationCL_LogShippingMode_Manual");
	public static final ResourceKey TsAdvancedConfigurationCL_LogShippingMode_DataGuard = new ResourceKey("TsAdvancedConfigurationCL_LogShippingMode_DataGuard");
	public static final ResourceKey TsAdvancedConfigurationCL_EditConfigurationMode = new ResourceKey("TsAdvancedConfigurationCL_EditConfigurationMode");
	public static final ResourceKey TsAdvancedConfigurationCL_NewConfigurationMode = new ResourceKey("TsAdvancedConfigurationCL_NewConfigurationMode");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory = new ResourceKey("TsAdvancedConfigurationCL_EnterDataGuardArchiveLogDirectory");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern = new ResourceKey("TsAdvancedConfigurationCL_EnterDataGuardLogNamePattern");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportId = new ResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportId");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice = new ResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoice");
	public static final ResourceKey TsAdvancedConfigurationCL_SelectDataGuardTransportId = new ResourceKey("TsAdvancedConfigurationCL_SelectDataGuardTransportId");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError = new ResourceKey("TsAdvancedConfigurationCL_EnterDataGuardTransportIdChoiceError");
	public static final ResourceKey TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable = new ResourceKey("TsAdvancedConfigurationCL_DataGuardTransportIdNoneAvailable");
	public static final ResourceKey TsAdvancedConfigurationCL_MountPointOverridesTitle = new ResourceKey("TsAdvancedConfigurationCL_MountPointOverridesTitle");
	public static final ResourceKey TsAdvancedConfigurationCL_MountPointOverridesSuccess = new ResourceKey("TsAdvancedConfigurationCL_MountPointOverridesSuccess");
	public static final ResourceKey TsAdvancedConfigurationCL_ListMountPointOverrides = new ResourceKey("TsAdvancedConfigurationCL_ListMountPointOverrides");
	public static final ResourceKey TsAdvancedConfigurationCL_AddMountPointOverrides = new ResourceKey("TsAdvancedConfigurationCL_AddMountPointOverrides");
	public static final ResourceKey TsAdvancedConfigurationCL_DeleteMountPointOverrides = new ResourceKey("TsAdvancedConfigurationCL_DeleteMountPointOverrides");
	public static final ResourceKey TsAdvancedConfigurationCL_TestMountPointOverrides = new ResourceKey("TsAdvancedConfigurationCL_TestMountPointOverrides");
	public static final ResourceKey TsAdvancedConfigurationCL_CompletedMountPointOverrides = new ResourceKey("TsAdvancedConfigurationCL_CompletedMountPointOverrides");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu = new ResourceKey("TsAdvancedConfigurationCL_EnterToReturnToConfigurationModeMenu");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList = new ResourceKey("TsAdvancedConfigurationCL_EnterToReturnToMountPointOverridesList");
	public static final ResourceKey TsAdvancedConfigurationCL_NoMountPointOverridesInInstance = new ResourceKey("TsAdvancedConfigurationCL_NoMountPointOverridesInInstance");
	public static final ResourceKey TsAdvancedConfigurationCL_ListOfMountPointOverrides = new ResourceKey("TsAdvancedConfigurationCL_ListOfMountPointOverrides");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterMountPointPath = new ResourceKey("TsAdvancedConfigurationCL_EnterMountPointPath");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterMountPointOverridePath = new ResourceKey("TsAdvancedConfigurationCL_EnterMountPointOverridePath");
	public static final ResourceKey TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete = new ResourceKey("TsAdvancedConfigurationCL_EnterNumberOfMountPointOverrideToDelete");
	public static final ResourceKey TsAdvancedConfigurationCL_MountPointOverrideNotFound = new ResourceKey("TsAdvancedConfigurationCL_MountPointOverrideNotFound");
	public static final ResourceKey TsAdvancedConfigurationCL_ConfigurationMode = new ResourceKey("TsAdvancedConfigurationCL_ConfigurationMode");
	public static final ResourceKey TsConfigurationToolCl_NoJMSDestinationsInInstance = new ResourceKey("TsConfigurationToolCl_NoJMSDestinationsInInstance");
	public static final ResourceKey ConfigConstants_CancelWithoutSaving = new ResourceKey("ConfigConstants_CancelWithoutSaving");
	public static final ResourceKey TsConfigurationToolCl_ChangeMaxMemory = new ResourceKey("TsConfigurationToolCl_ChangeMaxMemory");
	public static final ResourceKey TsConfigurationToolCl_ChangeMaxDisk = new ResourceKey("TsConfigurationToolCl_ChangeMaxDisk");
	public static final ResourceKey EAConstantHelper_Error = new ResourceKey("EAConstantHelper_Error");
	public static final ResourceKey EAController_ErrorGetSrcEvent = new ResourceKey("EAController_ErrorGetSrcEvent");
	public static final ResourceKey TsInstanceConfigurationDialog_HelpTextLabel = new ResourceKey("TsInstanceConfigurationDialog_HelpTextLabel");
	public static final ResourceKey TsJmsConnectionDialog_DestinationTypeLabel = new ResourceKey("TsJmsConnectionDialog_DestinationTypeLabel");
	public static final ResourceKey EAConstantHelper_Constant = new ResourceKey("EAConstantHelper_Constant");
	public static final ResourceKey TsInstanceConfigurationDialog_HostLabel = new ResourceKey("TsInstanceConfigurationDialog_HostLabel");
	public static final ResourceKey RemoteLogReaderListPanel_HostColumn = new ResourceKey("RemoteLogReaderListPanel_HostColumn");
	public static final ResourceKey RemoteLogReaderListPanel_NameColumn = new ResourceKey("RemoteLogReaderListPanel_NameColumn");
	public static final ResourceKey RemoteLogReaderListPanel_PortColumn = new ResourceKey("RemoteLogReaderListPanel_PortColumn");
	public static final ResourceKey TsInstanceConfigurationDialog_NameLabel = new ResourceKey("TsInstanceConfigurationDialog_NameLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_dbNameLabel = new ResourceKey("TsInstanceConfigurationDialog_dbNameLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TNSNameLabel = new ResourceKey("TsInstanceConfigurationDialog_TNSNameLabel");
	public static final ResourceKey TsAdvanceInstanceConfigurationDialog_TNSNameLabel = new ResourceKey("TsAdvanceInstanceConfigurationDialog_TNSNameLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_udbInstanceLabel = new ResourceKey("TsInstanceConfigurationDialog_udbInstanceLabel");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSProviderPath = new ResourceKey("TsConfigurationToolCl_EnterJMSProviderPath");
	public static final ResourceKey DeleteSubscription_DeselectTable = new ResourceKey("DeleteSubscription_DeselectTable");
	public static final ResourceKey TsInstanceConfigurationDialog_BrowseButtonText = new ResourceKey("TsInstanceConfigurationDialog_BrowseButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText = new ResourceKey("TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_UDBBrowseButtonText = new ResourceKey("TsInstanceConfigurationDialog_UDBBrowseButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_AsmOraBrowseButtonText = new ResourceKey("TsInstanceConfigurationDialog_AsmOraBrowseButtonText");
	public static final ResourceKey EAConstantHelper_Diagnostic = new ResourceKey("EAConstantHelper_Diagnostic");
	public static final ResourceKey TsConfigurationTool_ProblemStopped = new ResourceKey("TsConfigurationTool_ProblemStopped");
	public static final ResourceKey TsConfigurationTool_ProblemPermissions = new ResourceKey("TsConfigurationTool_ProblemPermissions");
	public static final ResourceKey TsConfigurationToolCl_InvalidSelection = new ResourceKey("TsConfigurationToolCl_InvalidSelection");
	public static final ResourceKey CollectTSData_ErrorOpeningWindows = new ResourceKey("CollectTSData_ErrorOpeningWindows");
	public static final ResourceKey TsJmsConnectionDialog_JMSServerPanel = new ResourceKey("TsJmsConnectionDialog_JMSServerPanel");
	public static final ResourceKey TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning = new ResourceKey("TsInstanceConfig_CannotChangeDBConnectionInfoWhileRunning");
	public static final ResourceKey EAController_NotYetConnectAS = new ResourceKey("EAController_NotYetConnectAS");
	public static final ResourceKey ConfigConstants_OracleHomeInvalid = new ResourceKey("ConfigConstants_OracleHomeInvalid");
	public static final ResourceKey TsConfigurationToolCl_InstanceDeleted = new ResourceKey("TsConfigurationToolCl_InstanceDeleted");
	public static final ResourceKey TsConfigurationToolCl_ChangeRequestDestination = new ResourceKey("TsConfigurationToolCl_ChangeRequestDestination");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSConnectionName = new ResourceKey("TsConfigurationToolCl_EnterJMSConnectionName");
	public static final ResourceKey TsImportExportConfig_PasswordDidNotMatch = new ResourceKey("TsImportExportConfig_PasswordDidNotMatch");
	public static final ResourceKey TsInstanceConfigurationDialog_LibraryInUseTitle = new ResourceKey("TsInstanceConfigurationDialog_LibraryInUseTitle");
	public static final ResourceKey TestConnection_TgtPlatform = new ResourceKey("TestConnection_TgtPlatform");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectSybaseOCS = new ResourceKey("TsInstanceConfigurationDialog_SelectSybaseOCS");
	public static final ResourceKey EAController_InvalidSrcTableName = new ResourceKey("EAController_InvalidSrcTableName");
	public static final ResourceKey TsConfigurationTool_ORACLEHOMEParameterName = new ResourceKey("TsConfigurationTool_ORACLEHOMEParameterName");
	public static final ResourceKey TsConfigurationTool_ASMORACLEHOMEParameterName = new ResourceKey("TsConfigurationTool_ASMORACLEHOMEParameterName");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified = new ResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeNotSpecified");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist = new ResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotExist");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin = new ResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveBin");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin = new ResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveNetworkAdmin");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE = new ResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile = new ResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibFile");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath = new ResourceKey("TsConfigurationToolCl_ChooseValidOracleHomeDoesNotHaveLibPath");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeNotSpecified");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotExist");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveBin");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveNetworkAdmin");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveTNSNAMESFILE");
	public static final ResourceKey TsInstanceConfigurationDialog_AdvancedButtonText = new ResourceKey("TsInstanceConfigurationDialog_AdvancedButtonText");
	public static final ResourceKey TsConfigurationToolCl_CompletedJDBCConnections = new ResourceKey("TsConfigurationToolCl_CompletedJDBCConnections");
	public static final ResourceKey TsConfigurationToolGui_InstanceRunning = new ResourceKey("TsConfigurationToolGui_InstanceRunning");
	public static final ResourceKey TsInstanceConfig_ServiceUserUnknown = new ResourceKey("TsInstanceConfig_ServiceUserUnknown");
	public static final ResourceKey TsConfigurationToolCl_EnterJDBCConnectionURL = new ResourceKey("TsConfigurationToolCl_EnterJDBCConnectionURL");
	public static final ResourceKey ShowVersion_Build = new ResourceKey("ShowVersion_Build");
	public static final ResourceKey TsConfigurationToolCl_SavingChangesPleaseWait = new ResourceKey("TsConfigurationToolCl_SavingChangesPleaseWait");
	public static final ResourceKey TsConfigurationToolCl_EnterServerPort = new ResourceKey("TsConfigurationToolCl_EnterServerPort");
	public static final ResourceKey TsConfigurationToolCl_EnterDerbyPort = new ResourceKey("TsConfigurationToolCl_EnterDerbyPort");
	public static final ResourceKey EAController_InvalidTgtTableName = new ResourceKey("EAController_InvalidTgtTableName");
	public static final ResourceKey TsInstanceConfigurationDialog_V52MetadataFoundImportDialog = new ResourceKey("TsInstanceConfigurationDialog_V52MetadataFoundImportDialog");
	public static final ResourceKey TsConfigurationToolCl_MetadataLibraryHeader = new ResourceKey("TsConfigurationToolCl_MetadataLibraryHeader");
	public static final ResourceKey TsInstanceConfigurationDialog_RefreshLoaderTitle = new ResourceKey("TsInstanceConfigurationDialog_RefreshLoaderTitle");
	public static final ResourceKey AdvancedParamDialog_DeleteButtonText = new ResourceKey("AdvancedParamDialog_DeleteButtonText");
	public static final ResourceKey TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata = new ResourceKey("TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata");
	public static final ResourceKey DeleteSubscription_DeleteSubscription = new ResourceKey("DeleteSubscription_DeleteSubscription");
	public static final ResourceKey TsConfigurationToolCl_WantToTestJMSDestination = new ResourceKey("TsConfigurationToolCl_WantToTestJMSDestination");
	public static final ResourceKey TsConfigurationToolCl_EnterNewArchiveDirectory = new ResourceKey("TsConfigurationToolCl_EnterNewArchiveDirectory");
	public static final ResourceKey EAController_NoSubscriptionIndex = new ResourceKey("EAController_NoSubscriptionIndex");
	public static final ResourceKey TsInstanceConfigurationDialog_SybaseOCSLabel = new ResourceKey("TsInstanceConfigurationDialog_SybaseOCSLabel");
	public static final ResourceKey TsEnvironmentVariablesDialog_EnvironmentVariablesTitle = new ResourceKey("TsEnvironmentVariablesDialog_EnvironmentVariablesTitle");
	public static final ResourceKey BaseException_Nested = new ResourceKey("BaseException_Nested");
	public static final ResourceKey EAController_DescError = new ResourceKey("EAController_DescError");
	public static final ResourceKey TsConfigurationToolCl_DestinationNotFound = new ResourceKey("TsConfigurationToolCl_DestinationNotFound");
	public static final ResourceKey ShowVersion_NumberOfCpu = new ResourceKey("ShowVersion_NumberOfCpu");
	public static final ResourceKey NativeCommand_CommandToInvoke = new ResourceKey("NativeCommand_CommandToInvoke");
	public static final ResourceKey EAController_ErrorAddTable = new ResourceKey("EAController_ErrorAddTable");
	public static final ResourceKey TsConfigurationToolCl_InvalidInputError = new ResourceKey("TsConfigurationToolCl_InvalidInputError");
	public static final ResourceKey TsConfigurationToolCl_InvalidInputErrorForMaxMemory = new ResourceKey("TsConfigurationToolCl_InvalidInputErrorForMaxMemory");
	public static final ResourceKey TsInstanceConfig_InstanceMaxMemoryParseError = new ResourceKey("TsInstanceConfig_InstanceMaxMemoryParseError");
	public static final ResourceKey MarkPosition_SetReplMode = new ResourceKey("MarkPosition_SetReplMode");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectTeradataDriverTitle = new ResourceKey("TsInstanceConfigurationDialog_SelectTeradataDriverTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectNetezzaDriverTitle = new ResourceKey("TsInstanceConfigurationDialog_SelectNetezzaDriverTitle");
	public static final ResourceKey TsJdbcSelectDialog_ClassesHeaderText = new ResourceKey("TsJdbcSelectDialog_ClassesHeaderText");
	public static final ResourceKey TsConfigurationToolGui_InternalErrorMessageDialog = new ResourceKey("TsConfigurationToolGui_InternalErrorMessageDialog");
	public static final ResourceKey ConfigConstants_UpgradeInstance = new ResourceKey("ConfigConstants_UpgradeInstance");
	public static final ResourceKey ConfigConstants_ConfirmDsJobPath = new ResourceKey("ConfigConstants_ConfirmDsJobPath");
	public static final ResourceKey TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait = new ResourceKey("TsConfigurationToolCl_CreatingNewJDBCConnectionPleaseWait");
	public static final ResourceKey TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries = new ResourceKey("TsConfigurationToolCl_EnterToReturnToThirdPartyLibraries");
	public static final ResourceKey StopMirror_BindSubscription = new ResourceKey("StopMirror_BindSubscription");
	public static final ResourceKey CollectTSData_ErrorCopyingWindows = new ResourceKey("CollectTSData_ErrorCopyingWindows");
	public static final ResourceKey TsJdbcSelectDialog_SelectDriverTitle = new ResourceKey("TsJdbcSelectDialog_SelectDriverTitle");
	public static final ResourceKey TsImportExportConfig_OperationException = new ResourceKey("TsImportExportConfig_OperationException");
	public static final ResourceKey TsInstanceConfigurationDialog_RetypeAuthenticationPassword = new ResourceKey("TsInstanceConfigurationDialog_RetypeAuthenticationPassword");
	public static final ResourceKey TsInstanceConfigurationDialog_SpecifyAuthenticationPassword = new ResourceKey("TsInstanceConfigurationDialog_SpecifyAuthenticationPassword");
	public static final ResourceKey TsInstanceConfiguration_FailedToRollBackChanges = new ResourceKey("TsInstanceConfiguration_FailedToRollBackChanges");
	public static final ResourceKey TsConfigurationToolCl_StartingInstance = new ResourceKey("TsConfigurationToolCl_StartingInstance");
	public static final ResourceKey TsInstanceConfigurationDialog_SybaseDirectoryLabel = new ResourceKey("TsInstanceConfigurationDialog_SybaseDirectoryLabel");
	public static final ResourceKey TsConfigurationToolCl_InstanceCreated = new ResourceKey("TsConfigurationToolCl_InstanceCreated");
	public static final ResourceKey ConfigConstants_TSNewInstance = new ResourceKey("ConfigConstants_TSNewInstance");
	public static final ResourceKey ShowVersion_Product = new ResourceKey("ShowVersion_Product");
	public static final ResourceKey TsConfigurationToolGui_InstancesLabel = new ResourceKey("TsConfigurationToolGui_InstancesLabel");
	public static final ResourceKey EAController_ErrorSetSQL = new ResourceKey("EAController_ErrorSetSQL");
	public static final ResourceKey AgentType_InvalidAgentType = new ResourceKey("AgentType_InvalidAgentType");
	public static final ResourceKey EACommand_InvalidParameter = new ResourceKey("EACommand_InvalidParameter");
	public static final ResourceKey TsConfigurationToolGui_ConsolidatingInstancesDialog = new ResourceKey("TsConfigurationToolGui_ConsolidatingInstancesDialog");
	public static final ResourceKey TsConfigurationToolCl_JMSConnectionsColonTitle = new ResourceKey("TsConfigurationToolCl_JMSConnectionsColonTitle");
	public static final ResourceKey TsConfigurationToolCl_SaveChangesAndReturn = new ResourceKey("TsConfigurationToolCl_SaveChangesAndReturn");
	public static final ResourceKey TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata = new ResourceKey("TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata");
	public static final ResourceKey TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza = new ResourceKey("TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza");
	public static final ResourceKey EAController_Zero = new ResourceKey("EAController_Zero");
	public static final ResourceKey TsConfigurationToolCl_EnterJDBCDriverName = new ResourceKey("TsConfigurationToolCl_EnterJDBCDriverName");
	public static final ResourceKey TsConfigurationToolGui_ServerPortColumn = new ResourceKey("TsConfigurationToolGui_ServerPortColumn");
	public static final ResourceKey TsConfigurationToolCl_SchemaAlreadyContainsMetadata = new ResourceKey("TsConfigurationToolCl_SchemaAlreadyContainsMetadata");
	public static final ResourceKey TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza = new ResourceKey("TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza");
	public static final ResourceKey TsInstanceConfig_InstanceNameNotUnique = new ResourceKey("TsInstanceConfig_InstanceNameNotUnique");
	public static final ResourceKey TsInstanceConfigurationDialog_MetadataSchemaLabel = new ResourceKey("TsInstanceConfigurationDialog_MetadataSchemaLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel = new ResourceKey("TsInstanceConfigurationDialog_MySqlBinaryLogDirectoryLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_MetadataSchemaLabelForTD = new ResourceKey("TsInstanceConfigurationDialog_MetadataSchemaLabelForTD");
	public static final ResourceKey TsEnvironmentVariablesDialog_OkayButtonText = new ResourceKey("TsEnvironmentVariablesDialog_OkayButtonText");
	public static final ResourceKey TsConfigurationToolCl_InstanceStarted = new ResourceKey("TsConfigurationToolCl_InstanceStarted");
	public static final ResourceKey TsInstanceConfig_CannotDeleteInstanceDirectory = new ResourceKey("TsInstanceConfig_CannotDeleteInstanceDirectory");
	public static final ResourceKey TsInstanceConfig_CannotModifyLockFile = new ResourceKey("TsInstanceConfig_CannotModifyLockFile");
	public static final ResourceKey TsTrace_FilePermissions = new ResourceKey("TsTrace_FilePermissions");
	public static final ResourceKey TsInstanceConfig_CannotChangePortWhileRunning = new ResourceKey("TsInstanceConfig_CannotChangePortWhileRunning");
	public static final ResourceKey TsInstanceConfigurationDialog_EditRunningInstance = new ResourceKey("TsInstanceConfigurationDialog_EditRunningInstance");
	public static final ResourceKey EAConstantHelper_Null = new ResourceKey("EAConstantHelper_Null");
	public static final ResourceKey DeleteSubscription_DeleteSubscriptionSuccess = new ResourceKey("DeleteSubscription_DeleteSubscriptionSuccess");
	public static final ResourceKey TsConfigurationToolGui_InvalidTSDirectory = new ResourceKey("TsConfigurationToolGui_InvalidTSDirectory");
	public static final ResourceKey ConfigConstants_TSConfigTool = new ResourceKey("ConfigConstants_TSConfigTool");
	public static final ResourceKey TsConfigurationToolCl_JMSDestinationsTitle = new ResourceKey("TsConfigurationToolCl_JMSDestinationsTitle");
	public static final ResourceKey TsJmsDestinationDialog_OkayButtonText = new ResourceKey("TsJmsDestinationDialog_OkayButtonText");
	public static final ResourceKey TsConfigurationToolCl_TSNameOrDescriptionInvalid = new ResourceKey("TsConfigurationToolCl_TSNameOrDescriptionInvalid");
	public static final ResourceKey TsJmsConnectionDialog_JMSServerConnectionTitle = new ResourceKey("TsJmsConnectionDialog_JMSServerConnectionTitle");
	public static final ResourceKey EAController_ErrorSelectColEncodingInTable = new ResourceKey("EAController_ErrorSelectColEncodingInTable");
	public static final ResourceKey TsImportExportConfig_ReEnterWindowsUserPassword = new ResourceKey("TsImportExportConfig_ReEnterWindowsUserPassword");
	public static final ResourceKey CreateDsSubscription_CreateSubscription = new ResourceKey("CreateDsSubscription_CreateSubscription");
	public static final ResourceKey TsConfigurationToolCl_EnterOtherJarPath = new ResourceKey("TsConfigurationToolCl_EnterOtherJarPath");
	public static final ResourceKey EAController_CouldNotFindPubPath = new ResourceKey("EAController_CouldNotFindPubPath");
	public static final ResourceKey CollectTSData_Initializing = new ResourceKey("CollectTSData_Initializing");
	public static final ResourceKey EAController_ErrorDeleteTable = new ResourceKey("EAController_ErrorDeleteTable");
	public static final ResourceKey TsInstanceConfigurationDialog_RootNodeText = new ResourceKey("TsInstanceConfigurationDialog_RootNodeText");
	public static final ResourceKey EAController_TableNotFound = new ResourceKey("EAController_TableNotFound");
	public static final ResourceKey TsJmsConnectionDialog_PasswordAndConfirmDontMatch = new ResourceKey("TsJmsConnectionDialog_PasswordAndConfirmDontMatch");
	public static final ResourceKey ConfigConstants_TSServiceProblemReason = new ResourceKey("ConfigConstants_TSServiceProblemReason");
	public static final ResourceKey TsAs400_AllowFalseThread = new ResourceKey("TsAs400_AllowFalseThread");
	public static final ResourceKey TsConfigurationToolCl_CannotCreateChanges = new ResourceKey("TsConfigurationToolCl_CannotCreateChanges");
	public static final ResourceKey CreateDsSubscription_SpecConnection = new ResourceKey("CreateDsSubscription_SpecConnection");
	public static final ResourceKey EAConstantHelper_NoChange = new ResourceKey("EAConstantHelper_NoChange");
	public static final ResourceKey ConfigConstants_ProblemDetected = new ResourceKey("ConfigConstants_ProblemDetected");
	public static final ResourceKey ConfigConstants_RecoveryOfInstanceFailedGoBack = new ResourceKey("ConfigConstants_RecoveryOfInstanceFailedGoBack");
	public static final ResourceKey TsConfigurationToolCl_ConfigureJDBCConnections = new ResourceKey("TsConfigurationToolCl_ConfigureJDBCConnections");
	public static final ResourceKey Agentmsgresources_display_reset_scn_help = new ResourceKey("Agentmsgresources_display_reset_scn_help");
	public static final ResourceKey Agentmsgresources_set_reset_scn_help = new ResourceKey("Agentmsgresources_set_reset_scn_help");
	public static final ResourceKey AnalyzeSybaseLog_Header = new ResourceKey("AnalyzeSybaseLog_Header");
	public static final ResourceKey ClearLog_Header = new ResourceKey("ClearLog_Header");
	public static final ResourceKey TsConfigTool_Header = new ResourceKey("TsConfigTool_Header");
	public static final ResourceKey BackupMetadata_Header = new ResourceKey("BackupMetadata_Header");
	public static final ResourceKey ClearStagingStore_Header = new ResourceKey("ClearStagingStore_Header");
	public static final ResourceKey CollectSupportInfo_Header = new ResourceKey("CollectSupportInfo_Header");
	public static final ResourceKey CreateClusterService_Header = new ResourceKey("CreateClusterService_Header");
	public static final ResourceKey DecodeTrace_Header = new ResourceKey("DecodeTrace_Header");
	public static final ResourceKey Describe_Header = new ResourceKey("Describe_Header");
	public static final ResourceKey ChangeTableState_Header = new ResourceKey("ChangeTableState_Header");
	public static final ResourceKey DisableContinuousCapture_Header = new ResourceKey("DisableContinuousCapture_Header");
	public static final ResourceKey DumpThreads_Header = new ResourceKey("DumpThreads_Header");
	public static final ResourceKey EnableContinuousCapture_Header = new ResourceKey("EnableContinuousCapture_Header");
	public static final ResourceKey EndReplication_Header = new ResourceKey("EndReplication_Header");
	public static final ResourceKey FlagForRefresh_Header = new ResourceKey("FlagForRefresh_Header");
	public static final ResourceKey FlushArchiveHistory_Header = new ResourceKey("FlushArchiveHistory_Header");
	public static final ResourceKey GetSingleScrapeStatus_Header = new ResourceKey("GetSingleScrapeStatus_Header");
	public static final ResourceKey GetSubscriptionStatus_Header = new ResourceKey("GetSubscriptionStatus_Header");
	public static final ResourceKey MarkTableCapturePoint_Header = new ResourceKey("MarkTableCapturePoint_Header");
	public static final ResourceKey Park_Header = new ResourceKey("Park_Header");
	public static final ResourceKey ReAddTable_Header = new ResourceKey("ReAddTable_Header");
	public static final ResourceKey MarkExternalUnloadEnd_Header = new ResourceKey("MarkExternalUnloadEnd_Header");
	public static final ResourceKey MarkExternalUnloadStart_Header = new ResourceKey("MarkExternalUnloadStart_Header");
	public static final ResourceKey ReAssign_Header = new ResourceKey("ReAssign_Header");
	public static final ResourceKey ReduceSupplementalLogging_Header = new ResourceKey("ReduceSupplementalLogging_Header");
	public static final ResourceKey Refresh_Header = new ResourceKey("Refresh_Header");
	public static final ResourceKey RetrieveLogDependency_Header = new ResourceKey("RetrieveLogDependency_Header");
	public static final ResourceKey SetAccessServerParam_Header = new ResourceKey("SetAccessServerParam_Header");
	public static final ResourceKey SetBookmark_Header = new ResourceKey("SetBookmark_Header");
	public static final ResourceKey SetProperty_Header = new ResourceKey("SetProperty_Header");
	public static final ResourceKey SetReplicationMethod_Header = new ResourceKey("SetReplicationMethod_Header");
	public static final ResourceKey ShowEvent_Header = new ResourceKey("ShowEvent_Header");
	public static final ResourceKey ShowSupplementalLoggingDependency_Header = new ResourceKey("ShowSupplementalLoggingDependency_Header");
	public static final ResourceKey ShowVersion_Header = new ResourceKey("ShowVersion_Header");
	public static final ResourceKey ShutDown_Header = new ResourceKey("ShutDown_Header");
	public static final ResourceKey StartMirror_Header = new ResourceKey("StartMirror_Header");
	public static final ResourceKey StartPBCommander_Header = new ResourceKey("StartPBCommander_Header");
	public static final ResourceKey StartPBConsole_Header = new ResourceKey("StartPBConsole_Header");
	public static final ResourceKey StartUp_Header = new ResourceKey("StartUp_Header");
	public static final ResourceKey Terminate_Header = new ResourceKey("Terminate_Header");
	public static final ResourceKey ExportConfig_Header = new ResourceKey("ExportConfig_Header");
	public static final ResourceKey ImportConfig_Header = new ResourceKey("ImportConfig_Header");
	public static final ResourceKey WriteStagingStoreToDisc_Header = new ResourceKey("WriteStagingStoreToDisc_Header");
	public static final ResourceKey FailoverRecovery_Header = new ResourceKey("FailoverRecovery_Header");
	public static final ResourceKey WaitForLogPosition_Header = new ResourceKey("WaitForLogPosition_Header");
	public static final ResourceKey dmfailoverrecovery_Description = new ResourceKey("dmfailoverrecovery_Description");
	public static final ResourceKey dmanalyzesybaselog_Description = new ResourceKey("dmanalyzesybaselog_Description");
	public static final ResourceKey dmstartmirror_Description = new ResourceKey("dmstartmirror_Description");
	public static final ResourceKey dmbackupmd_Description = new ResourceKey("dmbackupmd_Description");
	public static final ResourceKey dmclearstagingstore_Description = new ResourceKey("dmclearstagingstore_Description");
	public static final ResourceKey dmclearlog_Description = new ResourceKey("dmclearlog_Description");
	public static final ResourceKey dmrunrepairsql_Description = new ResourceKey("dmrunrepairsql_Description");
	public static final ResourceKey dmdescribe_Description = new ResourceKey("dmdescribe_Description");
	public static final ResourceKey dmchangetablestate_Description = new ResourceKey("dmchangetablestate_Description");
	public static final ResourceKey dmendreplication_Description = new ResourceKey("dmendreplication_Description");
	public static final ResourceKey dmgetsubscriptionstatus_Description = new ResourceKey("dmgetsubscriptionstatus_Description");
	public static final ResourceKey dmreaddtable_Description = new ResourceKey("dmreaddtable_Description");
	public static final ResourceKey dmreassigntable_Description = new ResourceKey("dmreassigntable_Description");
	public static final ResourceKey dmrefresh_Description = new ResourceKey("dmrefresh_Description");
	public static final ResourceKey dmsetbookmark_Description = new ResourceKey("dmsetbookmark_Description");
	public static final ResourceKey dmmarktablecapturepoint_Description = new ResourceKey("dmmarktablecapturepoint_Description");
	public static final ResourceKey dmsetreplicationmethod_Description = new ResourceKey("dmsetreplicationmethod_Description");
	public static final ResourceKey dmshowbookmark_Description = new ResourceKey("dmshowbookmark_Description");
	public static final ResourceKey dmsupplementallogevallist_Description = new ResourceKey("dmsupplementallogevallist_Description");
	public static final ResourceKey dmviewrepairsql_Description = new ResourceKey("dmviewrepairsql_Description");
	public static final ResourceKey dmdecodebookmark_Description = new ResourceKey("dmdecodebookmark_Description");
	public static final ResourceKey dmshowversion_Description = new ResourceKey("dmshowversion_Description");
	public static final ResourceKey dmshutdown_Description = new ResourceKey("dmshutdown_Description");
	public static final ResourceKey dmts32_Description = new ResourceKey("dmts32_Description");
	public static final ResourceKey dmsetaccessserverparams_Description = new ResourceKey("dmsetaccessserverparams_Description");
	public static final ResourceKey dmshowevents_Description = new ResourceKey("dmshowevents_Description");
	public static final ResourceKey dmshowlogdependency_Description = new ResourceKey("dmshowlogdependency_Description");
	public static final ResourceKey dmretrievelogdependency_Description = new ResourceKey("dmretrievelogdependency_Description");
	public static final ResourceKey dmmdcommander_Description = new ResourceKey("dmmdcommander_Description");
	public static final ResourceKey dmmdconsole_Description = new ResourceKey("dmmdconsole_Description");
	public static final ResourceKey dmflagforrefresh_Description = new ResourceKey("dmflagforrefresh_Description");
	public static final ResourceKey dmpark_Description = new ResourceKey("dmpark_Description");
	public static final ResourceKey dmexportconfiguration_Description = new ResourceKey("dmexportconfiguration_Description");
	public static final ResourceKey dmimportconfiguration_Description = new ResourceKey("dmimportconfiguration_Description");
	public static final ResourceKey dmset_Description = new ResourceKey("dmset_Description");
	public static final ResourceKey dmconfigurets_Description = new ResourceKey("dmconfigurets_Description");
	public static final ResourceKey dmterminate_Description = new ResourceKey("dmterminate_Description");
	public static final ResourceKey dmsupportinfo_Description = new ResourceKey("dmsupportinfo_Description");
	public static final ResourceKey dmenablecontinuouscapture_Description = new ResourceKey("dmenablecontinuouscapture_Description");
	public static final ResourceKey dmdisablecontinuouscapture_Description = new ResourceKey("dmdisablecontinuouscapture_Description");
	public static final ResourceKey dmflusharchivehistory_Description = new ResourceKey("dmflusharchivehistory_Description");
	public static final ResourceKey dmgetstagingstorestatus_Description = new ResourceKey("dmgetstagingstorestatus_Description");
	public static final ResourceKey dmgetsinglescrapestatus_Description = new ResourceKey("dmgetsinglescrapestatus_Description");
	public static final ResourceKey dmarchivelogavailable_Description = new ResourceKey("dmarchivelogavailable_Description");
	public static final ResourceKey dmplaytraces_Description = new ResourceKey("dmplaytraces_Description");
	public static final ResourceKey dmarchivelogremoved_Description = new ResourceKey("dmarchivelogremoved_Description");
	public static final ResourceKey dmcreateclusterservice_Description = new ResourceKey("dmcreateclusterservice_Description");
	public static final ResourceKey dmshowsupplementalloggingdependency_Description = new ResourceKey("dmshowsupplementalloggingdependency_Description");
	public static final ResourceKey dmreducesupplementalloggingdependency_Description = new ResourceKey("dmreducesupplementalloggingdependency_Description");
	public static final ResourceKey dmwritestagingstoretodisk_Description = new ResourceKey("dmwritestagingstoretodisk_Description");
	public static final ResourceKey dmdecodetrace_Description = new ResourceKey("dmdecodetrace_Description");
	public static final ResourceKey dmmarkexternalunloadstart_Description = new ResourceKey("dmmarkexternalunloadstart_Description");
	public static final ResourceKey dmmarkexternalunloadend_Description = new ResourceKey("dmmarkexternalunloadend_Description");
	public static final ResourceKey dmdumpthreads_Description = new ResourceKey("dmdumpthreads_Description");
	public static final ResourceKey dmwaitforlogposition_Description = new ResourceKey("dmwaitforlogposition_Description");
	public static final ResourceKey AnalyzeSybaseLog_SpecificFileOnly = new ResourceKey("AnalyzeSybaseLog_SpecificFileOnly");
	public static final ResourceKey EAController_ErrorCreateSubscription = new ResourceKey("EAController_ErrorCreateSubscription");
	public static final ResourceKey EAConstantHelper_SingleByte = new ResourceKey("EAConstantHelper_SingleByte");
	public static final ResourceKey TsConfigurationToolCl_EnterDBName = new ResourceKey("TsConfigurationToolCl_EnterDBName");
	public static final ResourceKey TsConfigurationToolCl_EnterDBNameChoice = new ResourceKey("TsConfigurationToolCl_EnterDBNameChoice");
	public static final ResourceKey TsConfigurationToolCl_EnterDBNameChoiceError = new ResourceKey("TsConfigurationToolCl_EnterDBNameChoiceError");
	public static final ResourceKey TsConfigurationToolCl_SelectDBName = new ResourceKey("TsConfigurationToolCl_SelectDBName");
	public static final ResourceKey TsConfigurationToolCl_EnterUdbInstance = new ResourceKey("TsConfigurationToolCl_EnterUdbInstance");
	public static final ResourceKey TsConfigurationToolCl_EnterUdbInstanceChoice = new ResourceKey("TsConfigurationToolCl_EnterUdbInstanceChoice");
	public static final ResourceKey TsConfigurationToolCl_EnterUdbInstanceChoiceError = new ResourceKey("TsConfigurationToolCl_EnterUdbInstanceChoiceError");
	public static final ResourceKey TsConfigurationToolCl_SelectUdbInstance = new ResourceKey("TsConfigurationToolCl_SelectUdbInstance");
	public static final ResourceKey TsInstanceConfigurationDialog_NoTNSEntriesDefined = new ResourceKey("TsInstanceConfigurationDialog_NoTNSEntriesDefined");
	public static final ResourceKey TsInstanceConfigurationDialog_TNSNAMES_AccessError = new ResourceKey("TsInstanceConfigurationDialog_TNSNAMES_AccessError");
	public static final ResourceKey TsJdbcParameterDialog_ModifyJDBCParameterTitle = new ResourceKey("TsJdbcParameterDialog_ModifyJDBCParameterTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_QueuesAndTopicsLabel = new ResourceKey("TsInstanceConfigurationDialog_QueuesAndTopicsLabel");
	public static final ResourceKey TsConfigurationToolCl_EnterNumberOfInstanceToEdit = new ResourceKey("TsConfigurationToolCl_EnterNumberOfInstanceToEdit");
	public static final ResourceKey TsConfigurationToolCl_NoInstancesAvailableToEdit = new ResourceKey("TsConfigurationToolCl_NoInstancesAvailableToEdit");
	public static final ResourceKey EAController_ErrorDeselectTables = new ResourceKey("EAController_ErrorDeselectTables");
	public static final ResourceKey EAController_ErrorGetDescStatus = new ResourceKey("EAController_ErrorGetDescStatus");
	public static final ResourceKey TsConfigurationToolCl_Error = new ResourceKey("TsConfigurationToolCl_Error");
	public static final ResourceKey TsInstanceConfigurationDialog_AuthenticationTitle = new ResourceKey("TsInstanceConfigurationDialog_AuthenticationTitle");
	public static final ResourceKey EAController_ErrorChkDescReult = new ResourceKey("EAController_ErrorChkDescReult");
	public static final ResourceKey EAConstantHelper_StdUpdate = new ResourceKey("EAConstantHelper_StdUpdate");
	public static final ResourceKey MakrPosition_BindSubscription = new ResourceKey("MakrPosition_BindSubscription");
	public static final ResourceKey TsConfigurationToolCl_ChangeJNDICredentials = new ResourceKey("TsConfigurationToolCl_ChangeJNDICredentials");
	public static final ResourceKey TsJmsConnectionDialog_ConfirmPasswordLabel = new ResourceKey("TsJmsConnectionDialog_ConfirmPasswordLabel");
	public static final ResourceKey TsConfigurationToolGui_ToolShuttingDown = new ResourceKey("TsConfigurationToolGui_ToolShuttingDown");
	public static final ResourceKey TsConfigurationToolCl_ListOfThirdPartyLibraries = new ResourceKey("TsConfigurationToolCl_ListOfThirdPartyLibraries");
	public static final ResourceKey EAController_PublisherNotFound = new ResourceKey("EAController_PublisherNotFound");
	public static final ResourceKey TsConfigurationToolCl_AddingNewInstance = new ResourceKey("TsConfigurationToolCl_AddingNewInstance");
	public static final ResourceKey TsInstanceConfigurationDialog_SureToDeleteDestination = new ResourceKey("TsInstanceConfigurationDialog_SureToDeleteDestination");
	public static final ResourceKey EAController_ErrorGetTgtEvent = new ResourceKey("EAController_ErrorGetTgtEvent");
	public static final ResourceKey TsConfigurationToolGui_DeleteButtonText = new ResourceKey("TsConfigurationToolGui_DeleteButtonText");
	public static final ResourceKey TsConfigurationToolCl_JMSDestinationNameAlreadyExists = new ResourceKey("TsConfigurationToolCl_JMSDestinationNameAlreadyExists");
	public static final ResourceKey EAController_DisconnectSubFail = new ResourceKey("EAController_DisconnectSubFail");
	public static final ResourceKey TSConnectionFactory_BadFormat = new ResourceKey("TSConnectionFactory_BadFormat");
	public static final ResourceKey TsConfigurationToolCl_ChangedSaved = new ResourceKey("TsConfigurationToolCl_ChangedSaved");
	public static final ResourceKey TsConfigurationToolCl_NoChangeDetected = new ResourceKey("TsConfigurationToolCl_NoChangeDetected");
	public static final ResourceKey TsConfigurationToolCl_EnterASMPassword = new ResourceKey("TsConfigurationToolCl_EnterASMPassword");
	public static final ResourceKey TestConnection_TgtHost = new ResourceKey("TestConnection_TgtHost");
	public static final ResourceKey TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog = new ResourceKey("TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog");
	public static final ResourceKey Command_PARSE_FAIL = new ResourceKey("Command_PARSE_FAIL");
	public static final ResourceKey TsConfigurationToolCl_ListOfJMSDestinations = new ResourceKey("TsConfigurationToolCl_ListOfJMSDestinations");
	public static final ResourceKey EAConstantHelper_Notice = new ResourceKey("EAConstantHelper_Notice");
	public static final ResourceKey TsConfigurationToolCl_AddAnInstance = new ResourceKey("TsConfigurationToolCl_AddAnInstance");
	public static final ResourceKey TsConfigurationToolCl_EnterPassword = new ResourceKey("TsConfigurationToolCl_EnterPassword");
	public static final ResourceKey TsConfigurationToolCl_EnterPhysicalStandbyPassword = new ResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyPassword");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCConnectionsTab = new ResourceKey("TsInstanceConfigurationDialog_JDBCConnectionsTab");
	public static final ResourceKey TsConfigurationToolCl_EnterServerName = new ResourceKey("TsConfigurationToolCl_EnterServerName");
	public static final ResourceKey TsConfigurationToolCl_ThirdPartyLibraryNotFound = new ResourceKey("TsConfigurationToolCl_ThirdPartyLibraryNotFound");
	public static final ResourceKey ConfigConstants_Okay = new ResourceKey("ConfigConstants_Okay");
	public static final ResourceKey TsConfigurationToolCl_EditingInstanceTitle = new ResourceKey("TsConfigurationToolCl_EditingInstanceTitle");
	public static final ResourceKey TsJmsConnectionDialog_EnterRemoteFactoryNameDialog = new ResourceKey("TsJmsConnectionDialog_EnterRemoteFactoryNameDialog");
	public static final ResourceKey EAController_Expression = new ResourceKey("EAController_Expression");
	public static final ResourceKey ConfigConstants_ProblemDetectedStartRecoveryYesNo = new ResourceKey("ConfigConstants_ProblemDetectedStartRecoveryYesNo");
	public static final ResourceKey TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle = new ResourceKey("TsInstanceConfigurationDialog_ThirdPartyLibrariesTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectSchemaTitle = new ResourceKey("TsInstanceConfigurationDialog_SelectSchemaTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_RetrieveRemoteTNSNamesTitle = new ResourceKey("TsInstanceConfigurationDialog_RetrieveRemoteTNSNamesTitle");
	public static final ResourceKey EAConstantHelper_StdInsert = new ResourceKey("EAConstantHelper_StdInsert");
	public static final ResourceKey ConfigConstants_UnexpectedError = new ResourceKey("ConfigConstants_UnexpectedError");
	public static final ResourceKey TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu = new ResourceKey("TsConfigurationToolCl_EnterToReturnToJMSConnectionsMenu");
	public static final ResourceKey TsConfigurationToolCl_EnterTNSNameOrDescription = new ResourceKey("TsConfigurationToolCl_EnterTNSNameOrDescription");
	public static final ResourceKey TsConfigurationToolCl_EnterPhysicalStandbyTNSName = new ResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyTNSName");
	public static final ResourceKey TsInstanceConfigurationDialog_TeradataDriverTitle = new ResourceKey("TsInstanceConfigurationDialog_TeradataDriverTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_NetezzaDriverTitle = new ResourceKey("TsInstanceConfigurationDialog_NetezzaDriverTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectDBTitle = new ResourceKey("TsInstanceConfigurationDialog_SelectDBTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_LogOnAsLabel = new ResourceKey("TsInstanceConfigurationDialog_LogOnAsLabel");
	public static final ResourceKey TestConnection_TgtPort = new ResourceKey("TestConnection_TgtPort");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSConnectionNumberToEdit = new ResourceKey("TsConfigurationToolCl_EnterJMSConnectionNumberToEdit");
	public static final ResourceKey TsConfigurationToolCl_EditInstance = new ResourceKey("TsConfigurationToolCl_EditInstance");
	public static final ResourceKey ConfigConstants_InstanceRecoveryFailed = new ResourceKey("ConfigConstants_InstanceRecoveryFailed");
	public static final ResourceKey ConfigConstants_SelectOracleHomeASMDirectory = new ResourceKey("ConfigConstants_SelectOracleHomeASMDirectory");
	public static final ResourceKey TsJdbcSelectDialog_JDBCDriverLabel = new ResourceKey("TsJdbcSelectDialog_JDBCDriverLabel");
	public static final ResourceKey TsConfigurationToolCl_DeletingAnInstance = new ResourceKey("TsConfigurationToolCl_DeletingAnInstance");
	public static final ResourceKey TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel = new ResourceKey("TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel");
	public static final ResourceKey TsInstanceConfig_CantRenameInstanceDirectory = new ResourceKey("TsInstanceConfig_CantRenameInstanceDirectory");
	public static final ResourceKey ConfigConstants_RecoveryOfInstanceFailedStartAgain = new ResourceKey("ConfigConstants_RecoveryOfInstanceFailedStartAgain");
	public static final ResourceKey TsConfigurationToolCl_ChangeUsername = new ResourceKey("TsConfigurationToolCl_ChangeUsername");
	public static final ResourceKey AnalyzeSybaseLog_VerboseOutput = new ResourceKey("AnalyzeSybaseLog_VerboseOutput");
	public static final ResourceKey TsJdbcSelectDialog_UseJDBCODBCBridgeRadioButton = new ResourceKey("TsJdbcSelectDialog_UseJDBCODBCBridgeRadioButton");
	public static final ResourceKey TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries = new ResourceKey("TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries");
	public static final ResourceKey TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries = new ResourceKey("TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries");
	public static final ResourceKey TsInstanceConfigurationDialog_EditButtonText = new ResourceKey("TsInstanceConfigurationDialog_EditButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_AddRunAsServicePrivilege = new ResourceKey("TsInstanceConfigurationDialog_AddRunAsServicePrivilege");
	public static final ResourceKey TsConfigurationToolCl_AddJMSConnection = new ResourceKey("TsConfigurationToolCl_AddJMSConnection");
	public static final ResourceKey EAConstantHelper_Expression = new ResourceKey("EAConstantHelper_Expression");
	public static final ResourceKey ShowEvents_Subscription = new ResourceKey("ShowEvents_Subscription");
	public static final ResourceKey TsInstanceConfigurationDialog_RetypeDBPassword = new ResourceKey("TsInstanceConfigurationDialog_RetypeDBPassword");
	public static final ResourceKey TsInstanceConfigurationDialog_RetypeASMDBPassword = new ResourceKey("TsInstanceConfigurationDialog_RetypeASMDBPassword");
	public static final ResourceKey TsJdbcConnectionDialog_JDBCConnectionLabelTitle = new ResourceKey("TsJdbcConnectionDialog_JDBCConnectionLabelTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadata = new ResourceKey("TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadata");
	public static final ResourceKey TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadataNetezza = new ResourceKey("TsInstanceConfigurationDialog_AboutToOverwriteAnotherInstallationMetadataNetezza");
	public static final ResourceKey EAController_ErrorSetOperationForSQL = new ResourceKey("EAController_ErrorSetOperationForSQL");
	public static final ResourceKey TsConfigurationToolCl_RenameConnection = new ResourceKey("TsConfigurationToolCl_RenameConnection");
	public static final ResourceKey SetAccessServerParams_EnterPort = new ResourceKey("SetAccessServerParams_EnterPort");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSDestinationDescription = new ResourceKey("TsConfigurationToolCl_EnterJMSDestinationDescription");
	public static final ResourceKey TsInstanceConfigurationDialog_OracleHomeLabel = new ResourceKey("TsInstanceConfigurationDialog_OracleHomeLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_EnableTNSFileLocationCheckBox = new ResourceKey("TsInstanceConfigurationDialog_EnableTNSFileLocationCheckBox");
	public static final ResourceKey TsInstanceConfigurationDialog_TNSFileLocationLabel = new ResourceKey("TsInstanceConfigurationDialog_TNSFileLocationLabel");
	public static final ResourceKey TsConfigurationToolCl_ListOfInstances = new ResourceKey("TsConfigurationToolCl_ListOfInstances");
	public static final ResourceKey TsConfigurationToolCl_EnterNewRefreshLoaderPath = new ResourceKey("TsConfigurationToolCl_EnterNewRefreshLoaderPath");
	public static final ResourceKey TsConfigurationToolCl_TestingJMSDestination = new ResourceKey("TsConfigurationToolCl_TestingJMSDestination");
	public static final ResourceKey TsConfigurationToolCl_JMSConnectionsTitle = new ResourceKey("TsConfigurationToolCl_JMSConnectionsTitle");
	public static final ResourceKey CreateClusterService_MismatchPassword = new ResourceKey("CreateClusterService_MismatchPassword");
	public static final ResourceKey TsConfigurationToolCl_ChangeDeliveryModePersistent = new ResourceKey("TsConfigurationToolCl_ChangeDeliveryModePersistent");
	public static final ResourceKey ConfigConstants_EnterForJDBCConnectionMenu = new ResourceKey("ConfigConstants_EnterForJDBCConnectionMenu");
	public static final ResourceKey EAController_ErrorReassignTable = new ResourceKey("EAController_ErrorReassignTable");
	public static final ResourceKey TsJmsConnectionDialog_JNDIServerContextTitle = new ResourceKey("TsJmsConnectionDialog_JNDIServerContextTitle");
	public static final ResourceKey TsImportExportConfig_ConfigAbortedTableOverrideRefused = new ResourceKey("TsImportExportConfig_ConfigAbortedTableOverrideRefused");
	public static final ResourceKey TsImportExportConfig_ConfigAbortedNoDefaultEncodingOverride = new ResourceKey("TsImportExportConfig_ConfigAbortedNoDefaultEncodingOverride");
	public static final ResourceKey TsImportExportConfig_ConfigAbortedNoNationalEncodingOverride = new ResourceKey("TsImportExportConfig_ConfigAbortedNoNationalEncodingOverride");
	public static final ResourceKey TsConfigurationToolCl_SelectServerName = new ResourceKey("TsConfigurationToolCl_SelectServerName");
	public static final ResourceKey TsConfigurationToolCl_ServerNameEnterChoice = new ResourceKey("TsConfigurationToolCl_ServerNameEnterChoice");
	public static final ResourceKey TsConfigurationToolCl_ServerNameEnterChoiceError = new ResourceKey("TsConfigurationToolCl_ServerNameEnterChoiceError");
	public static final ResourceKey ConfigConstants_EditInstance = new ResourceKey("ConfigConstants_EditInstance");
	public static final ResourceKey TsConfigurationToolCl_ChangeTransactedSession = new ResourceKey("TsConfigurationToolCl_ChangeTransactedSession");
	public static final ResourceKey TsConfigurationToolCl_CompletedJMSDestinations = new ResourceKey("TsConfigurationToolCl_CompletedJMSDestinations");
	public static final ResourceKey TsConfigurationToolCl_CompletedJMSDestinations400 = new ResourceKey("TsConfigurationToolCl_CompletedJMSDestinations400");
	public static final ResourceKey Startup_InternalyUse = new ResourceKey("Startup_InternalyUse");
	public static final ResourceKey AnalyzeSybaseLog_TimeRange = new ResourceKey("AnalyzeSybaseLog_TimeRange");
	public static final ResourceKey TsThirdPartyDialog_OkayButtonText = new ResourceKey("TsThirdPartyDialog_OkayButtonText");
	public static final ResourceKey TsConfigurationToolCl_ChangeTSAuthenticationPassword = new ResourceKey("TsConfigurationToolCl_ChangeTSAuthenticationPassword");
	public static final ResourceKey TsConfigurationToolCl_CompletedTeradataDrivers = new ResourceKey("TsConfigurationToolCl_CompletedTeradataDrivers");
	public static final ResourceKey TsConfigurationToolCl_CompletedNetezzaDrivers = new ResourceKey("TsConfigurationToolCl_CompletedNetezzaDrivers");
	public static final ResourceKey EAController_ErrorStartRefresh = new ResourceKey("EAController_ErrorStartRefresh");
	public static final ResourceKey TsConfigurationToolCl_AddJMSDestination = new ResourceKey("TsConfigurationToolCl_AddJMSDestination");
	public static final ResourceKey TsConfigurationToolCl_AddDriver = new ResourceKey("TsConfigurationToolCl_AddDriver");
	public static final ResourceKey EAController_ErrorSelectCol = new ResourceKey("EAController_ErrorSelectCol");
	public static final ResourceKey TsConfigurationToolCl_SpecifyThirdPartyLibraries = new ResourceKey("TsConfigurationToolCl_SpecifyThirdPartyLibraries");
	public static final ResourceKey TsConfigurationToolCl_EnterJNDIInitialContext = new ResourceKey("TsConfigurationToolCl_EnterJNDIInitialContext");
	public static final ResourceKey TsConfigurationToolGui_StartButtonText = new ResourceKey("TsConfigurationToolGui_StartButtonText");
	public static final ResourceKey TsConfigurationToolCl_EntryOutOfRange = new ResourceKey("TsConfigurationToolCl_EntryOutOfRange");
	public static final ResourceKey TsInstanceConfigurationDialog_UseOracleHome = new ResourceKey("TsInstanceConfigurationDialog_UseOracleHome");
	public static final ResourceKey ConfigConstants_EditFieldsBasedOnError = new ResourceKey("ConfigConstants_EditFieldsBasedOnError");
	public static final ResourceKey TsConfigurationToolCl_NoJMSConnectionsInInstance = new ResourceKey("TsConfigurationToolCl_NoJMSConnectionsInInstance");
	public static final ResourceKey TsConfigurationToolCl_EnterJDBCDriverPath = new ResourceKey("TsConfigurationToolCl_EnterJDBCDriverPath");
	public static final ResourceKey EAController_Flag = new ResourceKey("EAController_Flag");
	public static final ResourceKey EAController_JournalControlField = new ResourceKey("EAController_JournalControlField");
	public static final ResourceKey TsConfigurationToolCl_EnterToReturnToJDBCConnections = new ResourceKey("TsConfigurationToolCl_EnterToReturnToJDBCConnections");
	public static final ResourceKey TsConfigurationToolCl_ChangeJNDIURL = new ResourceKey("TsConfigurationToolCl_ChangeJNDIURL");
	public static final ResourceKey EAConstantHelper_StdClear = new ResourceKey("EAConstantHelper_StdClear");
	public static final ResourceKey TsThirdPartyDialog_JMSProviderLibraryRadioButton = new ResourceKey("TsThirdPartyDialog_JMSProviderLibraryRadioButton");
	public static final ResourceKey TsJdbcConnectionDialog_SelectButtonText = new ResourceKey("TsJdbcConnectionDialog_SelectButtonText");
	public static final ResourceKey ListSelectionDialog_CancelButtonText = new ResourceKey("ListSelectionDialog_CancelButtonText");
	public static final ResourceKey TsConfigurationToolCl_EnterMaxMemory = new ResourceKey("TsConfigurationToolCl_EnterMaxMemory");
	public static final ResourceKey TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB = new ResourceKey("TsConfigurationToolCl_EnterStagingStoreDiskQuotaInGB");
	public static final ResourceKey TsConfigurationToolCl_DriverLocation = new ResourceKey("TsConfigurationToolCl_DriverLocation");
	public static final ResourceKey TsConfigurationToolCl_EnterCommaDelimitedSchemas = new ResourceKey("TsConfigurationToolCl_EnterCommaDelimitedSchemas");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectSQLAuthenticationToolTip = new ResourceKey("TsInstanceConfigurationDialog_SelectSQLAuthenticationToolTip");
	public static final ResourceKey StopMirror_Stop = new ResourceKey("StopMirror_Stop");
	public static final ResourceKey TsConfigurationToolCl_ThirdPartyLibrariesTitle = new ResourceKey("TsConfigurationToolCl_ThirdPartyLibrariesTitle");
	public static final ResourceKey NativeCommand_InvokeCommandFailed = new ResourceKey("NativeCommand_InvokeCommandFailed");
	public static final ResourceKey TsConfigurationToolCl_EnterConnectionNumberToTest = new ResourceKey("TsConfigurationToolCl_EnterConnectionNumberToTest");
	public static final ResourceKey TsConfigurationToolCl_EntryNotNumeric = new ResourceKey("TsConfigurationToolCl_EntryNotNumeric");
	public static final ResourceKey TsJdbcConnectionDialog_SelectJDBCDriverDialog = new ResourceKey("TsJdbcConnectionDialog_SelectJDBCDriverDialog");
	public static final ResourceKey TsConfigurationToolCl_ChangeJMSServerPassword = new ResourceKey("TsConfigurationToolCl_ChangeJMSServerPassword");
	public static final ResourceKey TsConfigurationToolCl_InvalidInputTryAgain = new ResourceKey("TsConfigurationToolCl_InvalidInputTryAgain");
	public static final ResourceKey EAController_PublisherNotConnect = new ResourceKey("EAController_PublisherNotConnect");
	public static final ResourceKey TsJmsDestinationDialog_NameLabel = new ResourceKey("TsJmsDestinationDialog_NameLabel");
	public static final ResourceKey TsConfigurationToolCl_ConfigureAdvancedParameters = new ResourceKey("TsConfigurationToolCl_ConfigureAdvancedParameters");
	public static final ResourceKey TsConfigurationToolCl_ReadOnlyAccess = new ResourceKey("TsConfigurationToolCl_ReadOnlyAccess");
	public static final ResourceKey TsConfigurationToolCl_ArchiveOnlyMode = new ResourceKey("TsConfigurationToolCl_ArchiveOnlyMode");
	public static final ResourceKey TsConfigurationToolCl_DSJobPathConfirmation = new ResourceKey("TsConfigurationToolCl_DSJobPathConfirmation");
	public static final ResourceKey TsConfigurationToolGui_DSJobPathConfirmation = new ResourceKey("TsConfigurationToolGui_DSJobPathConfirmation");
	public static final ResourceKey TsConfigurationToolGui_ReadOnlyAccessCheckBoxLabel = new ResourceKey("TsConfigurationToolGui_ReadOnlyAccessCheckBoxLabel");
	public static final ResourceKey TsConfigurationToolGui_ArchiveModeOnlyAccessCheckBoxLabel = new ResourceKey("TsConfigurationToolGui_ArchiveModeOnlyAccessCheckBoxLabel");
	public static final ResourceKey EAController_ColNotInTable = new ResourceKey("EAController_ColNotInTable");
	public static final ResourceKey Command_TERMINATE_ABNORMALLY = new ResourceKey("Command_TERMINATE_ABNORMALLY");
	public static final ResourceKey ConfigConstants_DatabaseConfiguration = new ResourceKey("ConfigConstants_DatabaseConfiguration");
	public static final ResourceKey EAController_ErrorDeselectTable = new ResourceKey("EAController_ErrorDeselectTable");
	public static final ResourceKey TsConfigurationToolCl_ListCurrentDrivers = new ResourceKey("TsConfigurationToolCl_ListCurrentDrivers");
	public static final ResourceKey TsJdbcConnectionDialog_OkayButtonText = new ResourceKey("TsJdbcConnectionDialog_OkayButtonText");
	public static final ResourceKey TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration = new ResourceKey("TsConfigurationToolCl_CompletedJDBCConnectionsConfiguration");
	public static final ResourceKey TsConfigurationToolCl_Schema = new ResourceKey("TsConfigurationToolCl_Schema");
	public static final ResourceKey TsJdbcConnectionDialog_TestingJDBCConnection = new ResourceKey("TsJdbcConnectionDialog_TestingJDBCConnection");
	public static final ResourceKey EAController_ErrorAddOperation = new ResourceKey("EAController_ErrorAddOperation");
	public static final ResourceKey HelpFormatter_Syntax = new ResourceKey("HelpFormatter_Syntax");
	public static final ResourceKey TsEnvironmentVariablesDialog_SystemPathTitle = new ResourceKey("TsEnvironmentVariablesDialog_SystemPathTitle");
	public static final ResourceKey TsConfigurationToolCl_IllegalCharacter = new ResourceKey("TsConfigurationToolCl_IllegalCharacter");
	public static final ResourceKey ShowEvents_EventText = new ResourceKey("ShowEvents_EventText");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSServerPassword = new ResourceKey("TsConfigurationToolCl_EnterJMSServerPassword");
	public static final ResourceKey ShowPosition_Verbose = new ResourceKey("ShowPosition_Verbose");
	public static final ResourceKey EAController_Constant = new ResourceKey("EAController_Constant");
	public static final ResourceKey TsJmsConnectionDialog_JNDIURLLabelText = new ResourceKey("TsJmsConnectionDialog_JNDIURLLabelText");
	public static final ResourceKey SetProperty_InstanceNotConfigured = new ResourceKey("SetProperty_InstanceNotConfigured");
	public static final ResourceKey TsConfigurationToolCl_CompletedThirdPartyLibraries = new ResourceKey("TsConfigurationToolCl_CompletedThirdPartyLibraries");
	public static final ResourceKey CreateDsSubscription_AddTalbe = new ResourceKey("CreateDsSubscription_AddTalbe");
	public static final ResourceKey TsConfigurationToolCl_ConsolidateInstances = new ResourceKey("TsConfigurationToolCl_ConsolidateInstances");
	public static final ResourceKey EACommand_AccessServerNotSet = new ResourceKey("EACommand_AccessServerNotSet");
	public static final ResourceKey TsJdbcSelectDialog_SelectDriverClass = new ResourceKey("TsJdbcSelectDialog_SelectDriverClass");
	public static final ResourceKey ListSelectionDialog_OkayButtonText = new ResourceKey("ListSelectionDialog_OkayButtonText");
	public static final ResourceKey TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList = new ResourceKey("TsConfigurationToolCl_AlreadyInThirdPartyLibrariesList");
	public static final ResourceKey CreateDsSubscription_Discribe = new ResourceKey("CreateDsSubscription_Discribe");
	public static final ResourceKey TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore = new ResourceKey("TsConfigurationToolCl_InstanceNameCanOnlyContainAlphanumericCharsAndUnderscore");
	public static final ResourceKey EAController_DBDefault = new ResourceKey("EAController_DBDefault");
	public static final ResourceKey TsConfigurationToolCl_ChangeJNDIInitialContext = new ResourceKey("TsConfigurationToolCl_ChangeJNDIInitialContext");
	public static final ResourceKey ConfigConstants_DatabaseMustBeSpecified = new ResourceKey("ConfigConstants_DatabaseMustBeSpecified");
	public static final ResourceKey TsInstanceConfigurationDialog_RetypeServicePassword = new ResourceKey("TsInstanceConfigurationDialog_RetypeServicePassword");
	public static final ResourceKey TsJmsDestinationDialog_TSWillAddRunAsServicePrivilegeForUser = new ResourceKey("TsJmsDestinationDialog_TSWillAddRunAsServicePrivilegeForUser");
	public static final ResourceKey EAController_ErrorGetUE = new ResourceKey("EAController_ErrorGetUE");
	public static final ResourceKey TsJmsDestinationDialog_TestingJMSConnection = new ResourceKey("TsJmsDestinationDialog_TestingJMSConnection");
	public static final ResourceKey TsInstanceConfigurationDialog_ArchivePathLabel = new ResourceKey("TsInstanceConfigurationDialog_ArchivePathLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_DeleteDestinationDialogTitle = new ResourceKey("TsInstanceConfigurationDialog_DeleteDestinationDialogTitle");
	public static final ResourceKey ShowVersion_SystemInfo = new ResourceKey("ShowVersion_SystemInfo");
	public static final ResourceKey TsInstanceConfig_TSFailedToStartReason = new ResourceKey("TsInstanceConfig_TSFailedToStartReason");
	public static final ResourceKey EAConstantHelper_NoneDelete = new ResourceKey("EAConstantHelper_NoneDelete");
	public static final ResourceKey EAController_CouldNotFindPubTable = new ResourceKey("EAController_CouldNotFindPubTable");
	public static final ResourceKey AnalyzeSybaseLog_ShowRecords = new ResourceKey("AnalyzeSybaseLog_ShowRecords");
	public static final ResourceKey ShowPosition_RequiredArchives = new ResourceKey("ShowPosition_RequiredArchives");
	public static final ResourceKey EAController_ErrorMapCol = new ResourceKey("EAController_ErrorMapCol");
	public static final ResourceKey TsConfigurationToolCl_JDBCConnections = new ResourceKey("TsConfigurationToolCl_JDBCConnections");
	public static final ResourceKey AnalyzeSybaseLog_HexDump = new ResourceKey("AnalyzeSybaseLog_HexDump");
	public static final ResourceKey AnalyzeSybaseLog_NoDbConnection = new ResourceKey("AnalyzeSybaseLog_NoDbConnection");
	public static final ResourceKey AnalyzeSybaseLog_PageSize = new ResourceKey("AnalyzeSybaseLog_PageSize");
	public static final ResourceKey AnalyzeSybaseLog_DbVersion = new ResourceKey("AnalyzeSybaseLog_DbVersion");
	public static final ResourceKey AnalyzeSybaseLog_MissingParameters = new ResourceKey("AnalyzeSybaseLog_MissingParameters");
	public static final ResourceKey AnalyzeSybaseLog_ExclusiveOptions = new ResourceKey("AnalyzeSybaseLog_ExclusiveOptions");
	public static final ResourceKey EAController_Null = new ResourceKey("EAController_Null");
	public static final ResourceKey TsConfigurationToolCl_ReturnToEditMenu = new ResourceKey("TsConfigurationToolCl_ReturnToEditMenu");
	public static final ResourceKey EAController_Controlled = new ResourceKey("EAController_Controlled");
	public static final ResourceKey TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata = new ResourceKey("TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata");
	public static final ResourceKey TsConfigurationToolCl_EnterJDBConnectionNumberToDelete = new ResourceKey("TsConfigurationToolCl_EnterJDBConnectionNumberToDelete");
	public static final ResourceKey EAController_ErrorSetUE = new ResourceKey("EAController_ErrorSetUE");
	public static final ResourceKey TsInstanceConfig_FailedToSetEnvironment = new ResourceKey("TsInstanceConfig_FailedToSetEnvironment");
	public static final ResourceKey ShowTableInfo_ShowInfo = new ResourceKey("ShowTableInfo_ShowInfo");
	public static final ResourceKey TsConfigurationToolCl_ChangeRemoteFactoryName = new ResourceKey("TsConfigurationToolCl_ChangeRemoteFactoryName");
	public static final ResourceKey EAController_ErrorGetPub = new ResourceKey("EAController_ErrorGetPub");
	public static final ResourceKey EAController_TableAssignNotFound = new ResourceKey("EAController_TableAssignNotFound");
	public static final ResourceKey TsAs400Message_Date = new ResourceKey("TsAs400Message_Date");
	public static final ResourceKey ShowPosition_Current = new ResourceKey("ShowPosition_Current");
	public static final ResourceKey ShowPosition_Partition = new ResourceKey("ShowPosition_Partition");
	public static final ResourceKey ConfigConstants_ServerPortInUse = new ResourceKey("ConfigConstants_ServerPortInUse");
	public static final ResourceKey ConfigConstants_RestPortInUse = new ResourceKey("ConfigConstants_RestPortInUse");
	public static final ResourceKey TsJmsDestinationDialog_JMSConnectionTestSuccessful = new ResourceKey("TsJmsDestinationDialog_JMSConnectionTestSuccessful");
	public static final ResourceKey EAController_ErrorSetOperation = new ResourceKey("EAController_ErrorSetOperation");
	public static final ResourceKey TsJdbcConnectionDialog_NameLabel = new ResourceKey("TsJdbcConnectionDialog_NameLabel");
	public static final ResourceKey SetAccessServerParams_NumberBetween1And65535 = new ResourceKey("SetAccessServerParams_NumberBetween1And65535");
	public static final ResourceKey ShowPosition_ConfirmedLog = new ResourceKey("ShowPosition_ConfirmedLog");
	public static final ResourceKey ShowPosition_ExecuteCommand = new ResourceKey("ShowPosition_ExecuteCommand");
	public static final ResourceKey CreateDsSubscription_SetReplMode = new ResourceKey("CreateDsSubscription_SetReplMode");
	public static final ResourceKey SetAccessServerParams_UnableToSave = new ResourceKey("SetAccessServerParams_UnableToSave");
	public static final ResourceKey TsConfigurationToolCl_DeleteAnInstance = new ResourceKey("TsConfigurationToolCl_DeleteAnInstance");
	public static final ResourceKey TSConnectionFactory_Misconfiguration = new ResourceKey("TSConnectionFactory_Misconfiguration");
	public static final ResourceKey AdvancedParamDialog_ExtraJDBCParametersLabel = new ResourceKey("AdvancedParamDialog_ExtraJDBCParametersLabel");
	public static final ResourceKey EAConstantHelper_InsertUpdate = new ResourceKey("EAConstantHelper_InsertUpdate");
	public static final ResourceKey TsConfigurationToolCl_TestSuccessful = new ResourceKey("TsConfigurationToolCl_TestSuccessful");
	public static final ResourceKey TsConfigurationToolCl_PleaseEnterYesOrNo = new ResourceKey("TsConfigurationToolCl_PleaseEnterYesOrNo");
	public static final ResourceKey TsConfigurationToolCl_SwitchToSQLNetConnection = new ResourceKey("TsConfigurationToolCl_SwitchToSQLNetConnection");
	public static final ResourceKey TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError = new ResourceKey("TsConfigurationTool_ExadataRemoteConfigurationNoMultiplexError");
	public static final ResourceKey TsConfigurationTool_OSRemoteConfigurationNoMultiplexError = new ResourceKey("TsConfigurationTool_OSRemoteConfigurationNoMultiplexError");
	public static final ResourceKey SetProperty_InstanceNotProperlyConfigured = new ResourceKey("SetProperty_InstanceNotProperlyConfigured");
	public static final ResourceKey EAController_DisconnectASFail = new ResourceKey("EAController_DisconnectASFail");
	public static final ResourceKey BaseException_NestedBy = new ResourceKey("BaseException_NestedBy");
	public static final ResourceKey EAController_ErrorMapCols = new ResourceKey("EAController_ErrorMapCols");
	public static final ResourceKey TsConfigurationToolCl_TopicJMSDestinationType = new ResourceKey("TsConfigurationToolCl_TopicJMSDestinationType");
	public static final ResourceKey TsInstanceConfigurationDialog_DriverLocationHeader = new ResourceKey("TsInstanceConfigurationDialog_DriverLocationHeader");
	public static final ResourceKey EAController_GetJournalError = new ResourceKey("EAController_GetJournalError");
	public static final ResourceKey ConfigConstants_InstanceRecoverySuccessful = new ResourceKey("ConfigConstants_InstanceRecoverySuccessful");
	public static final ResourceKey TsConfigurationToolGui_DatabaseColumn = new ResourceKey("TsConfigurationToolGui_DatabaseColumn");
	public static final ResourceKey EAConstantHelper_DBDefault = new ResourceKey("EAConstantHelper_DBDefault");
	public static final ResourceKey ConfigConstants_EnterNewTeradataDriverPath = new ResourceKey("ConfigConstants_EnterNewTeradataDriverPath");
	public static final ResourceKey ConfigConstants_EnterNewNetezzaDriverPath = new ResourceKey("ConfigConstants_EnterNewNetezzaDriverPath");
	public static final ResourceKey ConfigConstants_DuplicateNewDriverPath = new ResourceKey("ConfigConstants_DuplicateNewDriverPath");
	public static final ResourceKey EACommand_SrcAgentNameRequired = new ResourceKey("EACommand_SrcAgentNameRequired");
	public static final ResourceKey TsJmsConnectionDialog_PasswordLabel = new ResourceKey("TsJmsConnectionDialog_PasswordLabel");
	public static final ResourceKey TsJmsConnectionDialog_JNDIServerAuthenticationTitle = new ResourceKey("TsJmsConnectionDialog_JNDIServerAuthenticationTitle");
	public static final ResourceKey EAController_ErrorDSAssign = new ResourceKey("EAController_ErrorDSAssign");
	public static final ResourceKey ConfigConstants_Select = new ResourceKey("ConfigConstants_Select");
	public static final ResourceKey EAController_ErrorMapSubCols = new ResourceKey("EAController_ErrorMapSubCols");
	public static final ResourceKey TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList = new ResourceKey("TsConfigurationToolCl_EnterToReturnToThirdPartyLibrariesList");
	public static final ResourceKey EAConstantHelper_Audit = new ResourceKey("EAConstantHelper_Audit");
	public static final ResourceKey TsInstanceConfigurationDialog_SeeAdvancedDialog = new ResourceKey("TsInstanceConfigurationDialog_SeeAdvancedDialog");
	public static final ResourceKey TsInstanceConfigurationDialog_ClearFilterToolTip = new ResourceKey("TsInstanceConfigurationDialog_ClearFilterToolTip");
	public static final ResourceKey TsInstanceConfigurationDialog_HelpToolTip = new ResourceKey("TsInstanceConfigurationDialog_HelpToolTip");
	public static final ResourceKey TsInstanceConfigurationDialog_DocumentationFileNotFound = new ResourceKey("TsInstanceConfigurationDialog_DocumentationFileNotFound");
	public static final ResourceKey EAController_ErrorEndMirror = new ResourceKey("EAController_ErrorEndMirror");
	public static final ResourceKey TsInstanceConfig_TSFailedToStart = new ResourceKey("TsInstanceConfig_TSFailedToStart");
	public static final ResourceKey TsConfigurationToolCl_EnterNumberOfDestination = new ResourceKey("TsConfigurationToolCl_EnterNumberOfDestination");
	public static final ResourceKey EAController_DescFailure = new ResourceKey("EAController_DescFailure");
	public static final ResourceKey NativeCommand_Error = new ResourceKey("NativeCommand_Error");
	public static final ResourceKey EAController_ErrorGetDBCol = new ResourceKey("EAController_ErrorGetDBCol");
	public static final ResourceKey TsConfigurationToolCl_EnterJNDICredentials = new ResourceKey("TsConfigurationToolCl_EnterJNDICredentials");
	public static final ResourceKey EAController_ErrorSelectRows = new ResourceKey("EAController_ErrorSelectRows");
	public static final ResourceKey EAController_ErrorSelectCols = new ResourceKey("EAController_ErrorSelectCols");
	public static final ResourceKey AccessServerParamsStorage_PasswordCorrupted = new ResourceKey("AccessServerParamsStorage_PasswordCorrupted");
	public static final ResourceKey TsConfigurationToolCl_AddOtherJar = new ResourceKey("TsConfigurationToolCl_AddOtherJar");
	public static final ResourceKey TsConfigurationToolCl_ChangeDescription = new ResourceKey("TsConfigurationToolCl_ChangeDescription");
	public static final ResourceKey EAController_ErrorRemovePub = new ResourceKey("EAController_ErrorRemovePub");
	public static final ResourceKey TsJdbcParameterDialog_ParameterCantBeBlank = new ResourceKey("TsJdbcParameterDialog_ParameterCantBeBlank");
	public static final ResourceKey TsConfigurationToolCl_TestJMSDestination = new ResourceKey("TsConfigurationToolCl_TestJMSDestination");
	public static final ResourceKey TsConfigurationToolCl_Other = new ResourceKey("TsConfigurationToolCl_Other");
	public static final ResourceKey TsConfigurationToolCl_ConfirmTSAuthenticationPassword = new ResourceKey("TsConfigurationToolCl_ConfirmTSAuthenticationPassword");
	public static final ResourceKey TsJmsDestinationDialog_JMSDestinationNameAlreadyInUse = new ResourceKey("TsJmsDestinationDialog_JMSDestinationNameAlreadyInUse");
	public static final ResourceKey TestConnection_SrcVersion = new ResourceKey("TestConnection_SrcVersion");
	public static final ResourceKey TsInstanceConfigurationDialog_InstanceTitle = new ResourceKey("TsInstanceConfigurationDialog_InstanceTitle");
	public static final ResourceKey EACommand_DisconnnectAccessServer = new ResourceKey("EACommand_DisconnnectAccessServer");
	public static final ResourceKey TsThirdPartyDialog_JDBCDriverRadioButton = new ResourceKey("TsThirdPartyDialog_JDBCDriverRadioButton");
	public static final ResourceKey TsImportExportConfig_ConfigAbortedDebugPrivilegeRefused = new ResourceKey("TsImportExportConfig_ConfigAbortedDebugPrivilegeRefused");
	public static final ResourceKey CollectTSData_SpecifyInstanceName = new ResourceKey("CollectTSData_SpecifyInstanceName");
	public static final ResourceKey TsConfigurationToolCl_InvalidOracleHome = new ResourceKey("TsConfigurationToolCl_InvalidOracleHome");
	public static final ResourceKey TsConfigurationToolCl_EnterNumberOfInstanceToDelete = new ResourceKey("TsConfigurationToolCl_EnterNumberOfInstanceToDelete");
	public static final ResourceKey TsConfigurationToolCl_NoInstancesAvailableToDelete = new ResourceKey("TsConfigurationToolCl_NoInstancesAvailableToDelete");
	public static final ResourceKey EAController_ErrorSelectTable = new ResourceKey("EAController_ErrorSelectTable");
	public static final ResourceKey EAConstantHelper_ColDefault = new ResourceKey("EAConstantHelper_ColDefault");
	public static final ResourceKey TsConfigurationToolCl_AddJDBCDriver = new ResourceKey("TsConfigurationToolCl_AddJDBCDriver");
	public static final ResourceKey TsConfigurationToolCl_EnterJDBConnectionNumberToEdit = new ResourceKey("TsConfigurationToolCl_EnterJDBConnectionNumberToEdit");
	public static final ResourceKey TsConfigurationToolCl_EnterDescription = new ResourceKey("TsConfigurationToolCl_EnterDescription");
	public static final ResourceKey ShowVersion_Version = new ResourceKey("ShowVersion_Version");
	public static final ResourceKey TsThirdPartyDialog_AddThirdPartyLibraryTitle = new ResourceKey("TsThirdPartyDialog_AddThirdPartyLibraryTitle");
	public static final ResourceKey ConfigConstants_CreatingInstance = new ResourceKey("ConfigConstants_CreatingInstance");
	public static final ResourceKey ConfigConstants_InstanceSuccessfullyCreated = new ResourceKey("ConfigConstants_InstanceSuccessfullyCreated");
	public static final ResourceKey ConfigConstants_InstanceSuccessfullyUpdated = new ResourceKey("ConfigConstants_InstanceSuccessfullyUpdated");
	public static final ResourceKey ConfigConstants_InstanceSuccessfullyCreatedNoStart = new ResourceKey("ConfigConstants_InstanceSuccessfullyCreatedNoStart");
	public static final ResourceKey ConfigConstants_InstanceSuccessfullyUpdatedNoStart = new ResourceKey("ConfigConstants_InstanceSuccessfullyUpdatedNoStart");
	public static final ResourceKey EAController_ErrorFindExitSubscription = new ResourceKey("EAController_ErrorFindExitSubscription");
	public static final ResourceKey TsConfigurationToolCl_EnterNewJobQueueName = new ResourceKey("TsConfigurationToolCl_EnterNewJobQueueName");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSDestinationName = new ResourceKey("TsConfigurationToolCl_EnterJMSDestinationName");
	public static final ResourceKey TsConfigurationTool_CannotBeSourceOrTarget = new ResourceKey("TsConfigurationTool_CannotBeSourceOrTarget");
	public static final ResourceKey EAConstantHelper_Char = new ResourceKey("EAConstantHelper_Char");
	public static final ResourceKey TsConfigurationToolCl_JSMDestinations = new ResourceKey("TsConfigurationToolCl_JSMDestinations");
	public static final ResourceKey TsConfigurationToolCl_InvalidInput = new ResourceKey("TsConfigurationToolCl_InvalidInput");
	public static final ResourceKey TsConfigurationToolCl_ConfirmJMSServerPassword = new ResourceKey("TsConfigurationToolCl_ConfirmJMSServerPassword");
	public static final ResourceKey Command_PrintMsg = new ResourceKey("Command_PrintMsg");
	public static final ResourceKey TsConfigurationToolCl_MainMenuTitle = new ResourceKey("TsConfigurationToolCl_MainMenuTitle");
	public static final ResourceKey EAController_CouldNotRefresh = new ResourceKey("EAController_CouldNotRefresh");
	public static final ResourceKey EAConstantHelper_Mirror = new ResourceKey("EAConstantHelper_Mirror");
	public static final ResourceKey CollectTSData_Done = new ResourceKey("CollectTSData_Done");
	public static final ResourceKey TsConfigurationToolCl_EnterNewMetadataTableLibrary = new ResourceKey("TsConfigurationToolCl_EnterNewMetadataTableLibrary");
	public static final ResourceKey StartMirror_NetChange = new ResourceKey("StartMirror_NetChange");
	public static final ResourceKey ShowVersion_CantGetHostname = new ResourceKey("ShowVersion_CantGetHostname");
	public static final ResourceKey ConfigConstants_ListOfTeradataDrivers = new ResourceKey("ConfigConstants_ListOfTeradataDrivers");
	public static final ResourceKey ConfigConstants_ListOfNetezzaDrivers = new ResourceKey("ConfigConstants_ListOfNetezzaDrivers");
	public static final ResourceKey TsInstanceConfigurationDialog_DBUserCannotBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_DBUserCannotBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_PhysicalStandbyUserCannotBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist = new ResourceKey("TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist");
	public static final ResourceKey TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_IfmxHostCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_IfmxHostCantBeEmpty");
	public static final ResourceKey TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty = new ResourceKey("TsInstanceConfiguration_RefreshLoaderPathCantBeEmpty");
	public static final ResourceKey TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission = new ResourceKey("TsInstanceConfiguration_RefreshLoaderPathDoesNotHaveReadWritePermission");
	public static final ResourceKey TsInstanceConfiguration_ThirdPartyLibrariesCantBeEmpty = new ResourceKey("TsInstanceConfiguration_ThirdPartyLibrariesCantBeEmpty");
	public static final ResourceKey TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS = new ResourceKey("TsInstanceConfiguration_ThirdPartyLibrariesMustHaveJMS");
	public static final ResourceKey TsInstanceConfiguration_ThirdPartyLibrariesHaveIncorrectJMS = new ResourceKey("TsInstanceConfiguration_ThirdPartyLibrariesHaveIncorrectJMS");
	public static final ResourceKey ConfigConstants_InstanceConfiguration = new ResourceKey("ConfigConstants_InstanceConfiguration");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel = new ResourceKey("TsInstanceConfigurationDialog_ChooseCommunicationProtocolLabel");
	public static final ResourceKey ConfigConstants_EngineCommunicationConfiguration = new ResourceKey("ConfigConstants_EngineCommunicationConfiguration");
	public static final ResourceKey ConfigConstants_AdvancedConfiguration = new ResourceKey("ConfigConstants_AdvancedConfiguration");
	public static final ResourceKey ConfigConstants_AlwaysOnConfiguration = new ResourceKey("ConfigConstants_AlwaysOnConfiguration");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathColumn = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathColumn");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathLabel = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TCPIPRadioButton = new ResourceKey("TsInstanceConfigurationDialog_TCPIPRadioButton");
	public static final ResourceKey TsInstanceConfigurationDialog_JMSRadioButton = new ResourceKey("TsInstanceConfigurationDialog_JMSRadioButton");
	public static final ResourceKey TsInstanceConfigurationDialog_JMSProviderTitle = new ResourceKey("TsInstanceConfigurationDialog_JMSProviderTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_JMSProvidersLabel = new ResourceKey("TsInstanceConfigurationDialog_JMSProvidersLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectJMSProviderTitle = new ResourceKey("TsInstanceConfigurationDialog_SelectJMSProviderTitle");
	public static final ResourceKey SubscriptionStatusIdle = new ResourceKey("SubscriptionStatusIdle");
	public static final ResourceKey Timeout_MSG = new ResourceKey("Timeout_MSG");
	public static final ResourceKey Invalid_State_MSG = new ResourceKey("Invalid_State_MSG");
	public static final ResourceKey Table_Not_Specified_MSG = new ResourceKey("Table_Not_Specified_MSG");
	public static final ResourceKey Table_Not_Active_MSG = new ResourceKey("Table_Not_Active_MSG");
	public static final ResourceKey Utility_Timeout_MSG = new ResourceKey("Utility_Timeout_MSG");
	public static final ResourceKey Db2ColumnOrganizedTablesAreNotSupported = new ResourceKey("Db2ColumnOrganizedTablesAreNotSupported");
	public static final ResourceKey Db2ProblemVerifyingTableSupport = new ResourceKey("Db2ProblemVerifyingTableSupport");
	public static final ResourceKey Db2DDLMixingOfMappingTypesError = new ResourceKey("Db2DDLMixingOfMappingTypesError");
	public static final ResourceKey I_OUT_OF_LINE_LOB = new ResourceKey("EventMessage_9736");
	public static final ResourceKey I_INLINE_LOB = new ResourceKey("EventMessage_9737");
	public static final ResourceKey E_PROBLEM_SETTING_ADMIN_MODE_DB2 = new ResourceKey("EventMessage_9738");
	public static final ResourceKey I_INLINE_LOB_NULL = new ResourceKey("EventMessage_9739");
	public static final ResourceKey I_INLINE_LOB_EMPTY = new ResourceKey("EventMessage_9740");
	public static final ResourceKey I_LOB_NOT_CHANGED = new ResourceKey("EventMessage_9741");
	public static final ResourceKey COMMS_CONNECT_SUCCESS = new ResourceKey("EventMessage_9750");
	public static final ResourceKey COMMS_CONNECT_FAILURE = new ResourceKey("EventMessage_9751");
	public static final ResourceKey COMMS_CONNECT_FAILURE_JMS = new ResourceKey("EventMessage_9752");
	public static final ResourceKey COMMS_POLL_TIMEOUT = new ResourceKey("EventMessage_9755");
	public static final ResourceKey COMMS_POLL_RESP_EXCEEDS_THRESHOLD = new ResourceKey("EventMessage_9756");
	public static final ResourceKey COMMS_POLL_RESP_WITHIN_THRESHOLD = new ResourceKey("EventMessage_9757");
	public static final ResourceKey ErrorFindingTablesForDmMarkExternalUnloadStart = new ResourceKey("ErrorFindingTablesForDmMarkExternalUnloadStart");
	public static final ResourceKey ErrorNotifyingOfDynamicTableForExternalUnloadStart = new ResourceKey("ErrorNotifyingOfDynamicTableForExternalUnloadStart");
	public static final ResourceKey UnknownDmMarkExternalUnloadStartCommandOptions = new ResourceKey("UnknownDmMarkExternalUnloadStartCommandOptions");
	public static final ResourceKey AVAILABILITY_NOT_SUPPORTED = new ResourceKey("AVAILABILITY_NOT_SUPPORTED");
	public static final ResourceKey Description_Header = new ResourceKey("Description_Header");
	public static final ResourceKey Applies_To_Header = new ResourceKey("Applies_To_Header");
	public static final ResourceKey Return_Header = new ResourceKey("Return_Header");
	public static final ResourceKey Source_DataStore = new ResourceKey("Source_DataStore");
	public static final ResourceKey Target_DataStore = new ResourceKey("Target_DataStore");
	public static final ResourceKey DataStore = new ResourceKey("DataStore");
	public static final ResourceKey Success_MSG = new ResourceKey("Success_MSG");
	public static final ResourceKey Help_Success_MSG = new ResourceKey("Help_Success_MSG");
	public static final ResourceKey Syntex_Error_MSG = new ResourceKey("Syntex_Error_MSG");
	public static final ResourceKey Execution_Error_MSG = new ResourceKey("Execution_Error_MSG");
	public static final ResourceKey Instance_Error_MSG = new ResourceKey("Instance_Error_MSG");
	public static final ResourceKey Source_Returned_Failure_MSG = new ResourceKey("Source_Returned_Failure_MSG");
	public static final ResourceKey Instance_Not_Running_MSG = new ResourceKey("Instance_Not_Running_MSG");
	public static final ResourceKey Subscription_Not_Running_MSG = new ResourceKey("Subscription_Not_Running_MSG");
	public static final ResourceKey Operation_Failed_MSG = new ResourceKey("Operation_Failed_MSG");
	public static final ResourceKey File_Error_MSG = new ResourceKey("File_Error_MSG");
	public static final ResourceKey Sample = new ResourceKey("Sample");
	public static final ResourceKey Sample_Index = new ResourceKey("Sample_Index");
	public static final ResourceKey SetProperty_Sample_2 = new ResourceKey("SetProperty_Sample_2");
	public static final ResourceKey SetProperty_Sample_3 = new ResourceKey("SetProperty_Sample_3");
	public static final ResourceKey SetProperty_Sample_4 = new ResourceKey("SetProperty_Sample_4");
	public static final ResourceKey SupportInfo_Sample_1 = new ResourceKey("SupportInfo_Sample_1");
	public static final ResourceKey TsImportConfig_Sample_1 = new ResourceKey("TsImportConfig_Sample_1");
	public static final ResourceKey TsExportConfig_Sample_1 = new ResourceKey("TsExportConfig_Sample_1");
	public static final ResourceKey SupplementalLogEvalList_Sample_1 = new ResourceKey("SupplementalLogEvalList_Sample_1");
	public static final ResourceKey ShowLogDependency_Sample_1 = new ResourceKey("ShowLogDependency_Sample_1");
	public static final ResourceKey ShowLogDependency_Sample_2 = new ResourceKey("ShowLogDependency_Sample_2");
	public static final ResourceKey SetBookMark_Sample_1 = new ResourceKey("SetBookMark_Sample_1");
	public static final ResourceKey SetBookMark_Sample_2 = new ResourceKey("SetBookMark_Sample_2");
	public static final ResourceKey DecodeBookMark_Sample_1 = new ResourceKey("DecodeBookMark_Sample_1");
	public static final ResourceKey ArchivedLogRemoved_Sample_1 = new ResourceKey("ArchivedLogRemoved_Sample_1");
	public static final ResourceKey ArchivedLogAvailable_Sample_1 = new ResourceKey("ArchivedLogAvailable_Sample_1");
	public static final ResourceKey StartMirror_Sample_1 = new ResourceKey("StartMirror_Sample_1");
	public static final ResourceKey StartMirror_Sample_2 = new ResourceKey("StartMirror_Sample_2");
	public static final ResourceKey FailverRecovery_Sample_1 = new ResourceKey("FailverRecovery_Sample_1");
	public static final ResourceKey FailverRecovery_Sample_2 = new ResourceKey("FailverRecovery_Sample_2");
	public static final ResourceKey Refresh_Sample_1 = new ResourceKey("Refresh_Sample_1");
	public static final ResourceKey EndReplication_Sample_1 = new ResourceKey("EndReplication_Sample_1");
	public static final ResourceKey EndReplication_Sample_2 = new ResourceKey("EndReplication_Sample_2");
	public static final ResourceKey CreateClusterService_Sample_1 = new ResourceKey("CreateClusterService_Sample_1");
	public static final ResourceKey FlushArchiveSybaseHistory_Sample_1 = new ResourceKey("FlushArchiveSybaseHistory_Sample_1");
	public static final ResourceKey ShowVersion_Sample_1 = new ResourceKey("ShowVersion_Sample_1");
	public static final ResourceKey BackupMetadata_Sample_1 = new ResourceKey("BackupMetadata_Sample_1");
	public static final ResourceKey ShutDown_Sample_1 = new ResourceKey("ShutDown_Sample_1");
	public static final ResourceKey Terminate_Sample_1 = new ResourceKey("Terminate_Sample_1");
	public static final ResourceKey ShowSupplementalLogging_Sample_1 = new ResourceKey("ShowSupplementalLogging_Sample_1");
	public static final ResourceKey ReduceSupplementalLoggingDependency_Sample_1 = new ResourceKey("ReduceSupplementalLoggingDependency_Sample_1");
	public static final ResourceKey ClearStagingStore_Sample_1 = new ResourceKey("ClearStagingStore_Sample_1");
	public static final ResourceKey GetSingleScrapeStatus_Sample_1 = new ResourceKey("GetSingleScrapeStatus_Sample_1");
	public static final ResourceKey DisableDisconnectedScrape_Sample_1 = new ResourceKey("DisableDisconnectedScrape_Sample_1");
	public static final ResourceKey EnableDisconnectedScrape_Sample_1 = new ResourceKey("EnableDisconnectedScrape_Sample_1");
	public static final ResourceKey StartPBCommander_Sample_1 = new ResourceKey("StartPBCommander_Sample_1");
	public static final ResourceKey StartPBConsole_Sample_1 = new ResourceKey("StartPBConsole_Sample_1");
	public static final ResourceKey RunRepairSql_Sample_1 = new ResourceKey("RunRepairSql_Sample_1");
	public static final ResourceKey ViewRepairSql_Sample_1 = new ResourceKey("ViewRepairSql_Sample_1");
	public static final ResourceKey ViewRepairSql_Sample_2 = new ResourceKey("ViewRepairSql_Sample_2");
	public static final ResourceKey MarkExternalUnloadStart_Sample_1 = new ResourceKey("MarkExternalUnloadStart_Sample_1");
	public static final ResourceKey MarkExternalUnloadStop_Sample_1 = new ResourceKey("MarkExternalUnloadStop_Sample_1");
	public static final ResourceKey Dmts64_Sample_1 = new ResourceKey("Dmts64_Sample_1");
	public static final ResourceKey Dmts32_Sample_1 = new ResourceKey("Dmts32_Sample_1");
	public static final ResourceKey ConfigTool_Sample_1 = new ResourceKey("ConfigTool_Sample_1");
	public static final ResourceKey WaitForLogPosition_Sample_1 = new ResourceKey("WaitForLogPosition_Sample_1");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCConfigurationPanelTitle = new ResourceKey("TsInstanceConfigurationDialog_JDBCConfigurationPanelTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCDriversLabel = new ResourceKey("TsInstanceConfigurationDialog_JDBCDriversLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCPasswordLabel = new ResourceKey("TsInstanceConfigurationDialog_JDBCPasswordLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCConfirmPasswordLabel = new ResourceKey("TsInstanceConfigurationDialog_JDBCConfirmPasswordLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCSelectButtonText = new ResourceKey("TsInstanceConfigurationDialog_JDBCSelectButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle = new ResourceKey("TsInstanceConfigurationDialog_JDBCSelectDriversPathTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCSelectDriverTitle = new ResourceKey("TsInstanceConfigurationDialog_JDBCSelectDriverTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCSpecifyDrivers = new ResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyDrivers");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCSpecifyClassname = new ResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyClassname");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCSpecifyURL = new ResourceKey("TsInstanceConfigurationDialog_JDBCSpecifyURL");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCSchemaLabel = new ResourceKey("TsInstanceConfigurationDialog_JDBCSchemaLabel");
	public static final ResourceKey ConfigConstants_EditingInstanceSQL92Drivers = new ResourceKey("ConfigConstants_EditingInstanceSQL92Drivers");
	public static final ResourceKey ConfigConstants_EnterForSQL92DriversMenu = new ResourceKey("ConfigConstants_EnterForSQL92DriversMenu");
	public static final ResourceKey ConfigConstants_NewInstanceSQL92Drivers = new ResourceKey("ConfigConstants_NewInstanceSQL92Drivers");
	public static final ResourceKey TsConfigurationToolCl_CompletedSQL92JDBCDrivers = new ResourceKey("TsConfigurationToolCl_CompletedSQL92JDBCDrivers");
	public static final ResourceKey TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit = new ResourceKey("TsConfigurationToolCl_CompletedSQL92JDBCDriversEdit");
	public static final ResourceKey ConfigConstants_EnterNewSQL92DriverPath = new ResourceKey("ConfigConstants_EnterNewSQL92DriverPath");
	public static final ResourceKey ConfigConstants_EnterOnlyNewSQL92DriverPath = new ResourceKey("ConfigConstants_EnterOnlyNewSQL92DriverPath");
	public static final ResourceKey ConfigConstants_EnterSQL92DriverNumber = new ResourceKey("ConfigConstants_EnterSQL92DriverNumber");
	public static final ResourceKey TsConfigurationToolCl_JDBCDriverSelect = new ResourceKey("TsConfigurationToolCl_JDBCDriverSelect");
	public static final ResourceKey TsConfigurationToolCl_JDBCDriverSelectFilter = new ResourceKey("TsConfigurationToolCl_JDBCDriverSelectFilter");
	public static final ResourceKey TsConfigurationToolCl_JDBCDriverClass = new ResourceKey("TsConfigurationToolCl_JDBCDriverClass");
	public static final ResourceKey TsConfigurationToolCl_JDBCDriverClassEnterChoice = new ResourceKey("TsConfigurationToolCl_JDBCDriverClassEnterChoice");
	public static final ResourceKey TsConfigurationToolCl_JDBCDriverClassEnterChoiceError = new ResourceKey("TsConfigurationToolCl_JDBCDriverClassEnterChoiceError");
	public static final ResourceKey TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered = new ResourceKey("TsConfigurationToolCl_JDBCDriverClassNoClassesFiltered");
	public static final ResourceKey TsConfigurationToolCl_SelectJDBCDriverClass = new ResourceKey("TsConfigurationToolCl_SelectJDBCDriverClass");
	public static final ResourceKey ConfigConstants_DeploymentEnvironment = new ResourceKey("ConfigConstants_DeploymentEnvironment");
	public static final ResourceKey ConfigConstants_zosConfiguration = new ResourceKey("ConfigConstants_zosConfiguration");
	public static final ResourceKey TsInstanceConfigurationDialog_zosHostLabel = new ResourceKey("TsInstanceConfigurationDialog_zosHostLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_zosUserLabel = new ResourceKey("TsInstanceConfigurationDialog_zosUserLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_zosSchemaLabel = new ResourceKey("TsInstanceConfigurationDialog_zosSchemaLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_zosSshPortLabel = new ResourceKey("TsInstanceConfigurationDialog_zosSshPortLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_zosWlmEnvironmentLabel = new ResourceKey("TsInstanceConfigurationDialog_zosWlmEnvironmentLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel = new ResourceKey("TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel");

	// Keys that the code names and that had no constant here. An event key carries the id of its event.
	public static final ResourceKey ACTION_FAILURE = new ResourceKey("EventMessage_9810");
	public static final ResourceKey ASSUMPTION_FAILED = new ResourceKey("EventMessage_9811");
	public static final ResourceKey AccessServerParamsStorage_AccessServerParametersNotFound = new ResourceKey("AccessServerParamsStorage_AccessServerParametersNotFound");
	public static final ResourceKey AccessServerParamsStorage_WrongFileVersion = new ResourceKey("AccessServerParamsStorage_WrongFileVersion");
	public static final ResourceKey AdvancedParamDialog_AddButtonText = new ResourceKey("AdvancedParamDialog_AddButtonText");
	public static final ResourceKey AdvancedParamDialog_CancelButtonText = new ResourceKey("AdvancedParamDialog_CancelButtonText");
	public static final ResourceKey AdvancedParamDialog_DBAdvancedOptionsTitle = new ResourceKey("AdvancedParamDialog_DBAdvancedOptionsTitle");
	public static final ResourceKey AdvancedParamDialog_InvalidTNSDescriptionLabel = new ResourceKey("AdvancedParamDialog_InvalidTNSDescriptionLabel");
	public static final ResourceKey AdvancedParamDialog_ModifyButtonText = new ResourceKey("AdvancedParamDialog_ModifyButtonText");
	public static final ResourceKey AdvancedParamDialog_OkayButtonText = new ResourceKey("AdvancedParamDialog_OkayButtonText");
	public static final ResourceKey AdvancedParamDialog_ParameterTableLabel = new ResourceKey("AdvancedParamDialog_ParameterTableLabel");
	public static final ResourceKey AdvancedParamDialog_TNSDescription = new ResourceKey("AdvancedParamDialog_TNSDescription");
	public static final ResourceKey AdvancedParamDialog_ValueTableLabel = new ResourceKey("AdvancedParamDialog_ValueTableLabel");
	public static final ResourceKey AgentExecutive_configError = new ResourceKey("AgentExecutive_configError");
	public static final ResourceKey AgentExecutive_notAvailable = new ResourceKey("AgentExecutive_notAvailable");
	public static final ResourceKey AgentExecutive_targetDisabled = new ResourceKey("AgentExecutive_targetDisabled");
	public static final ResourceKey AgentExecutive_userNotAuthenticated = new ResourceKey("AgentExecutive_userNotAuthenticated");
	public static final ResourceKey Agentmsgresources_SQLStatement_counting_error = new ResourceKey("Agentmsgresources_SQLStatement_counting_error");
	public static final ResourceKey Agentmsgresources_abort_end_type_help = new ResourceKey("Agentmsgresources_abort_end_type_help");
	public static final ResourceKey Agentmsgresources_active_state = new ResourceKey("Agentmsgresources_active_state");
	public static final ResourceKey Agentmsgresources_all_per_subscriptions_help = new ResourceKey("Agentmsgresources_all_per_subscriptions_help");
	public static final ResourceKey Agentmsgresources_all_subscriptions_help = new ResourceKey("Agentmsgresources_all_subscriptions_help");
	public static final ResourceKey Agentmsgresources_all_tables_help = new ResourceKey("Agentmsgresources_all_tables_help");
	public static final ResourceKey Agentmsgresources_assign_sum = new ResourceKey("Agentmsgresources_assign_sum");
	public static final ResourceKey Agentmsgresources_assign_type_error = new ResourceKey("Agentmsgresources_assign_type_error");
	public static final ResourceKey Agentmsgresources_assignment_type_mismatch = new ResourceKey("Agentmsgresources_assignment_type_mismatch");
	public static final ResourceKey Agentmsgresources_blocked_state = new ResourceKey("Agentmsgresources_blocked_state");
	public static final ResourceKey Agentmsgresources_bookmark_file_help = new ResourceKey("Agentmsgresources_bookmark_file_help");
	public static final ResourceKey Agentmsgresources_bookmark_hex_help = new ResourceKey("Agentmsgresources_bookmark_hex_help");
	public static final ResourceKey Agentmsgresources_bookmark_str_help = new ResourceKey("Agentmsgresources_bookmark_str_help");
	public static final ResourceKey Agentmsgresources_cannot_change_commitment_control = new ResourceKey("Agentmsgresources_cannot_change_commitment_control");
	public static final ResourceKey Agentmsgresources_change_table_state_successful = new ResourceKey("Agentmsgresources_change_table_state_successful");
	public static final ResourceKey Agentmsgresources_change_table_state_unsuccessful = new ResourceKey("Agentmsgresources_change_table_state_unsuccessful");
	public static final ResourceKey Agentmsgresources_clear_both_sides_help = new ResourceKey("Agentmsgresources_clear_both_sides_help");
	public static final ResourceKey Agentmsgresources_clear_source_side_help = new ResourceKey("Agentmsgresources_clear_source_side_help");
	public static final ResourceKey Agentmsgresources_clear_target_side_help = new ResourceKey("Agentmsgresources_clear_target_side_help");
	public static final ResourceKey Agentmsgresources_config_file_help = new ResourceKey("Agentmsgresources_config_file_help");
	public static final ResourceKey Agentmsgresources_continuous_mirror_help = new ResourceKey("Agentmsgresources_continuous_mirror_help");
	public static final ResourceKey Agentmsgresources_convert_column_error = new ResourceKey("Agentmsgresources_convert_column_error");
	public static final ResourceKey Agentmsgresources_date_expected_error = new ResourceKey("Agentmsgresources_date_expected_error");
	public static final ResourceKey Agentmsgresources_db2_lsn_or_lri_expected_error = new ResourceKey("Agentmsgresources_db2_lsn_or_lri_expected_error");
	public static final ResourceKey Agentmsgresources_del_published_table_error = new ResourceKey("Agentmsgresources_del_published_table_error");
	public static final ResourceKey Agentmsgresources_do_message_error = new ResourceKey("Agentmsgresources_do_message_error");
	public static final ResourceKey Agentmsgresources_expression_error = new ResourceKey("Agentmsgresources_expression_error");
	public static final ResourceKey Agentmsgresources_fixup_refresh = new ResourceKey("Agentmsgresources_fixup_refresh");
	public static final ResourceKey Agentmsgresources_fixup_refresh_log_only = new ResourceKey("Agentmsgresources_fixup_refresh_log_only");
	public static final ResourceKey Agentmsgresources_fixup_refresh_with_log = new ResourceKey("Agentmsgresources_fixup_refresh_with_log");
	public static final ResourceKey Agentmsgresources_flush_stream_error = new ResourceKey("Agentmsgresources_flush_stream_error");
	public static final ResourceKey Agentmsgresources_get_duplicate_sub_name_error = new ResourceKey("Agentmsgresources_get_duplicate_sub_name_error");
	public static final ResourceKey Agentmsgresources_get_table_info_error = new ResourceKey("Agentmsgresources_get_table_info_error");
	public static final ResourceKey Agentmsgresources_hashmap_property_value_invalid_with_valid_values_list = new ResourceKey("Agentmsgresources_hashmap_property_value_invalid_with_valid_values_list");
	public static final ResourceKey Agentmsgresources_idle_state = new ResourceKey("Agentmsgresources_idle_state");
	public static final ResourceKey Agentmsgresources_immediate_end_type_help = new ResourceKey("Agentmsgresources_immediate_end_type_help");
	public static final ResourceKey Agentmsgresources_incompatible_version = new ResourceKey("Agentmsgresources_incompatible_version");
	public static final ResourceKey Agentmsgresources_index_with_name_does_not_exist = new ResourceKey("Agentmsgresources_index_with_name_does_not_exist");
	public static final ResourceKey Agentmsgresources_internal_msg_error = new ResourceKey("Agentmsgresources_internal_msg_error");
	public static final ResourceKey Agentmsgresources_invalid_arg_format_error = new ResourceKey("Agentmsgresources_invalid_arg_format_error");
	public static final ResourceKey Agentmsgresources_invalid_option_error = new ResourceKey("Agentmsgresources_invalid_option_error");
	public static final ResourceKey Agentmsgresources_jdbc_commit_error = new ResourceKey("Agentmsgresources_jdbc_commit_error");
	public static final ResourceKey Agentmsgresources_jdbc_connect_error = new ResourceKey("Agentmsgresources_jdbc_connect_error");
	public static final ResourceKey Agentmsgresources_jdbc_disconnect_error = new ResourceKey("Agentmsgresources_jdbc_disconnect_error");
	public static final ResourceKey Agentmsgresources_jdbc_get_columns_info = new ResourceKey("Agentmsgresources_jdbc_get_columns_info");
	public static final ResourceKey Agentmsgresources_jdbc_metadata_get = new ResourceKey("Agentmsgresources_jdbc_metadata_get");
	public static final ResourceKey Agentmsgresources_jdbc_metadata_getcolumns = new ResourceKey("Agentmsgresources_jdbc_metadata_getcolumns");
	public static final ResourceKey Agentmsgresources_jdbc_metadata_getcolumns_sql_message = new ResourceKey("Agentmsgresources_jdbc_metadata_getcolumns_sql_message");
	public static final ResourceKey Agentmsgresources_jdbc_metadata_getindexes = new ResourceKey("Agentmsgresources_jdbc_metadata_getindexes");
	public static final ResourceKey Agentmsgresources_jdbc_metadata_getpkeys = new ResourceKey("Agentmsgresources_jdbc_metadata_getpkeys");
	public static final ResourceKey Agentmsgresources_jdbc_rollback_error = new ResourceKey("Agentmsgresources_jdbc_rollback_error");
	public static final ResourceKey Agentmsgresources_jdbc_sql_execute_error = new ResourceKey("Agentmsgresources_jdbc_sql_execute_error");
	public static final ResourceKey Agentmsgresources_jdbc_sql_prepare_error = new ResourceKey("Agentmsgresources_jdbc_sql_prepare_error");
	public static final ResourceKey Agentmsgresources_jrn_ctrl_map_error = new ResourceKey("Agentmsgresources_jrn_ctrl_map_error");
	public static final ResourceKey Agentmsgresources_list_of_subscriptions_help = new ResourceKey("Agentmsgresources_list_of_subscriptions_help");
	public static final ResourceKey Agentmsgresources_list_of_tables_help = new ResourceKey("Agentmsgresources_list_of_tables_help");
	public static final ResourceKey Agentmsgresources_mapping_to_read_only_not_allowed = new ResourceKey("Agentmsgresources_mapping_to_read_only_not_allowed");
	public static final ResourceKey Agentmsgresources_mark_external_unload_start_successful = new ResourceKey("Agentmsgresources_mark_external_unload_start_successful");
	public static final ResourceKey Agentmsgresources_mark_external_unload_stop_successful = new ResourceKey("Agentmsgresources_mark_external_unload_stop_successful");
	public static final ResourceKey Agentmsgresources_max_events_help = new ResourceKey("Agentmsgresources_max_events_help");
	public static final ResourceKey Agentmsgresources_mirror_method_help = new ResourceKey("Agentmsgresources_mirror_method_help");
	public static final ResourceKey Agentmsgresources_missing_option_error = new ResourceKey("Agentmsgresources_missing_option_error");
	public static final ResourceKey Agentmsgresources_ms_sql_lsn_expected_error = new ResourceKey("Agentmsgresources_ms_sql_lsn_expected_error");
	public static final ResourceKey Agentmsgresources_multi_source_error = new ResourceKey("Agentmsgresources_multi_source_error");
	public static final ResourceKey Agentmsgresources_mutual_exclusion_error = new ResourceKey("Agentmsgresources_mutual_exclusion_error");
	public static final ResourceKey Agentmsgresources_net_change_mirror_help = new ResourceKey("Agentmsgresources_net_change_mirror_help");
	public static final ResourceKey Agentmsgresources_no_subscriptions = new ResourceKey("Agentmsgresources_no_subscriptions");
	public static final ResourceKey Agentmsgresources_normal_end_type_help = new ResourceKey("Agentmsgresources_normal_end_type_help");
	public static final ResourceKey Agentmsgresources_numeric_expected_error = new ResourceKey("Agentmsgresources_numeric_expected_error");
	public static final ResourceKey Agentmsgresources_one_subscription_help = new ResourceKey("Agentmsgresources_one_subscription_help");
	public static final ResourceKey Agentmsgresources_one_table_help = new ResourceKey("Agentmsgresources_one_table_help");
	public static final ResourceKey Agentmsgresources_operation_type_error = new ResourceKey("Agentmsgresources_operation_type_error");
	public static final ResourceKey Agentmsgresources_parse_expression_error = new ResourceKey("Agentmsgresources_parse_expression_error");
	public static final ResourceKey Agentmsgresources_print_all_help = new ResourceKey("Agentmsgresources_print_all_help");
	public static final ResourceKey Agentmsgresources_print_header_help = new ResourceKey("Agentmsgresources_print_header_help");
	public static final ResourceKey Agentmsgresources_print_states_help = new ResourceKey("Agentmsgresources_print_states_help");
	public static final ResourceKey Agentmsgresources_property_not_applicable = new ResourceKey("Agentmsgresources_property_not_applicable");
	public static final ResourceKey Agentmsgresources_property_value_invalid = new ResourceKey("Agentmsgresources_property_value_invalid");
	public static final ResourceKey Agentmsgresources_property_value_invalid_with_localizableError = new ResourceKey("Agentmsgresources_property_value_invalid_with_localizableError");
	public static final ResourceKey Agentmsgresources_property_value_invalid_with_valid_values_list = new ResourceKey("Agentmsgresources_property_value_invalid_with_valid_values_list");
	public static final ResourceKey Agentmsgresources_range_refresh_is_not_allowed = new ResourceKey("Agentmsgresources_range_refresh_is_not_allowed");
	public static final ResourceKey Agentmsgresources_read_agent_message_error = new ResourceKey("Agentmsgresources_read_agent_message_error");
	public static final ResourceKey Agentmsgresources_recovery_state = new ResourceKey("Agentmsgresources_recovery_state");
	public static final ResourceKey Agentmsgresources_refresh_all_tables_help = new ResourceKey("Agentmsgresources_refresh_all_tables_help");
	public static final ResourceKey Agentmsgresources_refresh_flagged_tables_help = new ResourceKey("Agentmsgresources_refresh_flagged_tables_help");
	public static final ResourceKey Agentmsgresources_refresh_method_help = new ResourceKey("Agentmsgresources_refresh_method_help");
	public static final ResourceKey Agentmsgresources_remote_node_help = new ResourceKey("Agentmsgresources_remote_node_help");
	public static final ResourceKey Agentmsgresources_replication_engine_listener_error = new ResourceKey("Agentmsgresources_replication_engine_listener_error");
	public static final ResourceKey Agentmsgresources_replication_error = new ResourceKey("Agentmsgresources_replication_error");
	public static final ResourceKey Agentmsgresources_require_instance_help = new ResourceKey("Agentmsgresources_require_instance_help");
	public static final ResourceKey Agentmsgresources_require_instance_help_as400 = new ResourceKey("Agentmsgresources_require_instance_help_as400");
	public static final ResourceKey Agentmsgresources_require_valid_instance_help = new ResourceKey("Agentmsgresources_require_valid_instance_help");
	public static final ResourceKey Agentmsgresources_reset_all_positions_help = new ResourceKey("Agentmsgresources_reset_all_positions_help");
	public static final ResourceKey Agentmsgresources_scheduled_end_db2_lsn_or_lri_help = new ResourceKey("Agentmsgresources_scheduled_end_db2_lsn_or_lri_help");
	public static final ResourceKey Agentmsgresources_scheduled_end_ids_lsn_help = new ResourceKey("Agentmsgresources_scheduled_end_ids_lsn_help");
	public static final ResourceKey Agentmsgresources_scheduled_end_mssql_lsn_help = new ResourceKey("Agentmsgresources_scheduled_end_mssql_lsn_help");
	public static final ResourceKey Agentmsgresources_scheduled_end_oracle_scn_help = new ResourceKey("Agentmsgresources_scheduled_end_oracle_scn_help");
	public static final ResourceKey Agentmsgresources_scheduled_end_time_help = new ResourceKey("Agentmsgresources_scheduled_end_time_help");
	public static final ResourceKey Agentmsgresources_scheduled_end_type_help = new ResourceKey("Agentmsgresources_scheduled_end_type_help");
	public static final ResourceKey Agentmsgresources_schema_table_expected_error = new ResourceKey("Agentmsgresources_schema_table_expected_error");
	public static final ResourceKey Agentmsgresources_select_instance_help = new ResourceKey("Agentmsgresources_select_instance_help");
	public static final ResourceKey Agentmsgresources_select_locale_help = new ResourceKey("Agentmsgresources_select_locale_help");
	public static final ResourceKey Agentmsgresources_send_command_successful = new ResourceKey("Agentmsgresources_send_command_successful");
	public static final ResourceKey Agentmsgresources_set_table_status_active_help = new ResourceKey("Agentmsgresources_set_table_status_active_help");
	public static final ResourceKey Agentmsgresources_shutdown_success = new ResourceKey("Agentmsgresources_shutdown_success");
	public static final ResourceKey Agentmsgresources_since_time_help = new ResourceKey("Agentmsgresources_since_time_help");
	public static final ResourceKey Agentmsgresources_source_help = new ResourceKey("Agentmsgresources_source_help");
	public static final ResourceKey Agentmsgresources_source_subscription = new ResourceKey("Agentmsgresources_source_subscription");
	public static final ResourceKey Agentmsgresources_src_system_information_missing = new ResourceKey("Agentmsgresources_src_system_information_missing");
	public static final ResourceKey Agentmsgresources_src_table_cannot_be_used = new ResourceKey("Agentmsgresources_src_table_cannot_be_used");
	public static final ResourceKey Agentmsgresources_src_table_doesnt_exist = new ResourceKey("Agentmsgresources_src_table_doesnt_exist");
	public static final ResourceKey Agentmsgresources_starting_state = new ResourceKey("Agentmsgresources_starting_state");
	public static final ResourceKey Agentmsgresources_status_label = new ResourceKey("Agentmsgresources_status_label");
	public static final ResourceKey Agentmsgresources_subscription_is_busy = new ResourceKey("Agentmsgresources_subscription_is_busy");
	public static final ResourceKey Agentmsgresources_subscription_label = new ResourceKey("Agentmsgresources_subscription_label");
	public static final ResourceKey Agentmsgresources_subscription_name_help = new ResourceKey("Agentmsgresources_subscription_name_help");
	public static final ResourceKey Agentmsgresources_subscription_name_too_long = new ResourceKey("Agentmsgresources_subscription_name_too_long");
	public static final ResourceKey Agentmsgresources_subscription_unexpectedly_stopped = new ResourceKey("Agentmsgresources_subscription_unexpectedly_stopped");
	public static final ResourceKey Agentmsgresources_sum_col_type_error = new ResourceKey("Agentmsgresources_sum_col_type_error");
	public static final ResourceKey Agentmsgresources_sum_type_error = new ResourceKey("Agentmsgresources_sum_type_error");
	public static final ResourceKey Agentmsgresources_table_data_capture_off_error = new ResourceKey("Agentmsgresources_table_data_capture_off_error");
	public static final ResourceKey Agentmsgresources_table_data_capture_off_sql_error = new ResourceKey("Agentmsgresources_table_data_capture_off_sql_error");
	public static final ResourceKey Agentmsgresources_table_data_capture_on_error = new ResourceKey("Agentmsgresources_table_data_capture_on_error");
	public static final ResourceKey Agentmsgresources_table_data_capture_on_sql_error = new ResourceKey("Agentmsgresources_table_data_capture_on_sql_error");
	public static final ResourceKey Agentmsgresources_table_data_capture_validation_error = new ResourceKey("Agentmsgresources_table_data_capture_validation_error");
	public static final ResourceKey Agentmsgresources_table_doesnt_exist = new ResourceKey("Agentmsgresources_table_doesnt_exist");
	public static final ResourceKey Agentmsgresources_table_has_unsupported_columns = new ResourceKey("Agentmsgresources_table_has_unsupported_columns");
	public static final ResourceKey Agentmsgresources_table_is_refresh = new ResourceKey("Agentmsgresources_table_is_refresh");
	public static final ResourceKey Agentmsgresources_target_help = new ResourceKey("Agentmsgresources_target_help");
	public static final ResourceKey Agentmsgresources_target_subscription = new ResourceKey("Agentmsgresources_target_subscription");
	public static final ResourceKey Agentmsgresources_tgt_table_doesnt_exist = new ResourceKey("Agentmsgresources_tgt_table_doesnt_exist");
	public static final ResourceKey Agentmsgresources_time_period_help = new ResourceKey("Agentmsgresources_time_period_help");
	public static final ResourceKey Agentmsgresources_ts_communication_error = new ResourceKey("Agentmsgresources_ts_communication_error");
	public static final ResourceKey Agentmsgresources_ts_engine_error = new ResourceKey("Agentmsgresources_ts_engine_error");
	public static final ResourceKey Agentmsgresources_udp_listener_started = new ResourceKey("Agentmsgresources_udp_listener_started");
	public static final ResourceKey Agentmsgresources_undef_column_name = new ResourceKey("Agentmsgresources_undef_column_name");
	public static final ResourceKey Agentmsgresources_unexpected_error = new ResourceKey("Agentmsgresources_unexpected_error");
	public static final ResourceKey Agentmsgresources_unexpected_java_exception = new ResourceKey("Agentmsgresources_unexpected_java_exception");
	public static final ResourceKey Agentmsgresources_unknown_state = new ResourceKey("Agentmsgresources_unknown_state");
	public static final ResourceKey Agentmsgresources_unsupported_data_type_for_row_filtering = new ResourceKey("Agentmsgresources_unsupported_data_type_for_row_filtering");
	public static final ResourceKey Agentmsgresources_upd_listener_disabled = new ResourceKey("Agentmsgresources_upd_listener_disabled");
	public static final ResourceKey Agentmsgresources_use_help_switch = new ResourceKey("Agentmsgresources_use_help_switch");
	public static final ResourceKey Agentmsgresources_use_with_no_args = new ResourceKey("Agentmsgresources_use_with_no_args");
	public static final ResourceKey Agentmsgresources_wait_for_log_position_file_name_help = new ResourceKey("Agentmsgresources_wait_for_log_position_file_name_help");
	public static final ResourceKey Agentmsgresources_wait_for_log_position_lsn_help = new ResourceKey("Agentmsgresources_wait_for_log_position_lsn_help");
	public static final ResourceKey Agentmsgresources_wait_for_log_position_successful = new ResourceKey("Agentmsgresources_wait_for_log_position_successful");
	public static final ResourceKey Agentmsgresources_wait_for_log_position_table_name_help = new ResourceKey("Agentmsgresources_wait_for_log_position_table_name_help");
	public static final ResourceKey Agentmsgresources_wait_for_log_position_timeout_help = new ResourceKey("Agentmsgresources_wait_for_log_position_timeout_help");
	public static final ResourceKey Agentmsgresources_wait_for_log_position_unique_help = new ResourceKey("Agentmsgresources_wait_for_log_position_unique_help");
	public static final ResourceKey Agentmsgresources_wait_for_log_position_unsuccessful = new ResourceKey("Agentmsgresources_wait_for_log_position_unsuccessful");
	public static final ResourceKey Agentmsgresources_wait_no_help = new ResourceKey("Agentmsgresources_wait_no_help");
	public static final ResourceKey Agentmsgresources_wait_yes_help = new ResourceKey("Agentmsgresources_wait_yes_help");
	public static final ResourceKey Agentmsgresources_waiting_state = new ResourceKey("Agentmsgresources_waiting_state");
	public static final ResourceKey Agentmsgresources_where_clause_too_long = new ResourceKey("Agentmsgresources_where_clause_too_long");
	public static final ResourceKey Agentmsgresources_wrong_jdbc_driver_version = new ResourceKey("Agentmsgresources_wrong_jdbc_driver_version");
	public static final ResourceKey Agentmsgsources_cdr_not_allowed_for_temporal_table = new ResourceKey("Agentmsgsources_cdr_not_allowed_for_temporal_table");
	public static final ResourceKey Agentmsgsources_critical_columns_not_allowed_for_temporal_table = new ResourceKey("Agentmsgsources_critical_columns_not_allowed_for_temporal_table");
	public static final ResourceKey AlwaysOnClusterTransactionLogMetadataProviderBusiness_ExtractingMetadataFromDirectory = new ResourceKey("AlwaysOnClusterTransactionLogMetadataProviderBusiness_ExtractingMetadataFromDirectory");
	public static final ResourceKey AnalyzeSybaseLog_BetweenPositions = new ResourceKey("AnalyzeSybaseLog_BetweenPositions");
	public static final ResourceKey AnalyzeSybaseLog_EndOfLog = new ResourceKey("AnalyzeSybaseLog_EndOfLog");
	public static final ResourceKey AnalyzeSybaseLog_ShowArchive = new ResourceKey("AnalyzeSybaseLog_ShowArchive");
	public static final ResourceKey AnalyzeSybaseLog_ShowOnline = new ResourceKey("AnalyzeSybaseLog_ShowOnline");
	public static final ResourceKey AnalyzeSybaseLog_ShowPages = new ResourceKey("AnalyzeSybaseLog_ShowPages");
	public static final ResourceKey AnalyzeSybaseLog_ShowStats = new ResourceKey("AnalyzeSybaseLog_ShowStats");
	public static final ResourceKey ArchiveLogAvailable_File = new ResourceKey("ArchiveLogAvailable_File");
	public static final ResourceKey ArchiveLogAvailable_Header = new ResourceKey("ArchiveLogAvailable_Header");
	public static final ResourceKey ArchiveLogAvailable_SequenceNumber = new ResourceKey("ArchiveLogAvailable_SequenceNumber");
	public static final ResourceKey ArchiveLogAvailable_ThreadNumber = new ResourceKey("ArchiveLogAvailable_ThreadNumber");
	public static final ResourceKey ArchiveLogCommandNotApplicable = new ResourceKey("ArchiveLogCommandNotApplicable");
	public static final ResourceKey ArchiveLogDiscoveryTool_backupFileNotFound = new ResourceKey("ArchiveLogDiscoveryTool_backupFileNotFound");
	public static final ResourceKey ArchiveLogDiscoveryTool_backupHistoryWrong = new ResourceKey("ArchiveLogDiscoveryTool_backupHistoryWrong");
	public static final ResourceKey ArchiveLogDiscoveryTool_noBackupHistoryFile = new ResourceKey("ArchiveLogDiscoveryTool_noBackupHistoryFile");
	public static final ResourceKey ArchiveLogRemove_All = new ResourceKey("ArchiveLogRemove_All");
	public static final ResourceKey ArchiveLogRemoved_Header = new ResourceKey("ArchiveLogRemoved_Header");
	public static final ResourceKey AssumptionDetailMessage = new ResourceKey("AssumptionDetailMessage");
	public static final ResourceKey BcpRootPathDiscoveringTool_alternateVersion = new ResourceKey("BcpRootPathDiscoveringTool_alternateVersion");
	public static final ResourceKey BookmarkByteHandler_humanReadableBookmark = new ResourceKey("BookmarkByteHandler_humanReadableBookmark");
	public static final ResourceKey BookmarkHeader_unexpectedRevision = new ResourceKey("BookmarkHeader_unexpectedRevision");
	public static final ResourceKey BookmarkHeader_wrongProduct = new ResourceKey("BookmarkHeader_wrongProduct");
	public static final ResourceKey BookmarkHeader_wrongRevision = new ResourceKey("BookmarkHeader_wrongRevision");
	public static final ResourceKey CDC_DESCRIBE_EXCEPTION = new ResourceKey("EventMessage_9812");
	public static final ResourceKey CDC_MIRRORING_EXCEPTION = new ResourceKey("EventMessage_9813");
	public static final ResourceKey CDC_REFRESH_EXCEPTION = new ResourceKey("EventMessage_9814");
	public static final ResourceKey COLUMN_NOT_FOUND_FAILURE = new ResourceKey("EventMessage_9815");
	public static final ResourceKey CONSISTENT_ORACLE_REDO_LOGS = new ResourceKey("EventMessage_9816");
	public static final ResourceKey COULD_NOT_CREATE_FILE_NAME_FOR_NZ_LOAD = new ResourceKey("COULD_NOT_CREATE_FILE_NAME_FOR_NZ_LOAD");
	public static final ResourceKey CaptureTableStructureCdcException = new ResourceKey("CaptureTableStructureCdcException");
	public static final ResourceKey Cloudant_ConnectionFailed = new ResourceKey("Cloudant_ConnectionFailed");
	public static final ResourceKey Cloudant_MissingForeignKeyColumn = new ResourceKey("Cloudant_MissingForeignKeyColumn");
	public static final ResourceKey Cloudant_MissingKeyColumn = new ResourceKey("Cloudant_MissingKeyColumn");
	public static final ResourceKey Cloudant_MultipleLevel = new ResourceKey("Cloudant_MultipleLevel");
	public static final ResourceKey Cloudant_NoKeyColumns = new ResourceKey("Cloudant_NoKeyColumns");
	public static final ResourceKey Cloudant_ParentChildDatabase = new ResourceKey("Cloudant_ParentChildDatabase");
	public static final ResourceKey Cloudant_Response = new ResourceKey("Cloudant_Response");
	public static final ResourceKey Cloudant_UniqueKey = new ResourceKey("Cloudant_UniqueKey");
	public static final ResourceKey ConfigConstants_Cancel = new ResourceKey("ConfigConstants_Cancel");
	public static final ResourceKey ConfigConstants_ChooseValidServerName = new ResourceKey("ConfigConstants_ChooseValidServerName");
	public static final ResourceKey ConfigConstants_ChooseValidSybaseOCS = new ResourceKey("ConfigConstants_ChooseValidSybaseOCS");
	public static final ResourceKey ConfigConstants_ChooseValidTNSName = new ResourceKey("ConfigConstants_ChooseValidTNSName");
	public static final ResourceKey ConfigConstants_ClickRecoverToRecover = new ResourceKey("ConfigConstants_ClickRecoverToRecover");
	public static final ResourceKey ConfigConstants_ConnectionLostToRunningTS = new ResourceKey("ConfigConstants_ConnectionLostToRunningTS");
	public static final ResourceKey ConfigConstants_CreatingFirstInstance = new ResourceKey("ConfigConstants_CreatingFirstInstance");
	public static final ResourceKey ConfigConstants_CreatingInstancePleaseWait = new ResourceKey("ConfigConstants_CreatingInstancePleaseWait");
	public static final ResourceKey ConfigConstants_DeleteInstance = new ResourceKey("ConfigConstants_DeleteInstance");
	public static final ResourceKey ConfigConstants_EnterForJMSConnectionMenu = new ResourceKey("ConfigConstants_EnterForJMSConnectionMenu");
	public static final ResourceKey ConfigConstants_EnterForJMSDestinationMenu = new ResourceKey("ConfigConstants_EnterForJMSDestinationMenu");
	public static final ResourceKey ConfigConstants_EnterForMainMenu = new ResourceKey("ConfigConstants_EnterForMainMenu");
	public static final ResourceKey ConfigConstants_EnterForNetezzaDriversMenu = new ResourceKey("ConfigConstants_EnterForNetezzaDriversMenu");
	public static final ResourceKey ConfigConstants_EnterForTeradataDriversMenu = new ResourceKey("ConfigConstants_EnterForTeradataDriversMenu");
	public static final ResourceKey ConfigConstants_EnterNetezzaDriverNumber = new ResourceKey("ConfigConstants_EnterNetezzaDriverNumber");
	public static final ResourceKey ConfigConstants_EnterTeradataDriverNumber = new ResourceKey("ConfigConstants_EnterTeradataDriverNumber");
	public static final ResourceKey ConfigConstants_Exiting = new ResourceKey("ConfigConstants_Exiting");
	public static final ResourceKey ConfigConstants_FailedToGetDiskSpaceInfo = new ResourceKey("ConfigConstants_FailedToGetDiskSpaceInfo");
	public static final ResourceKey ConfigConstants_InstanceCreated = new ResourceKey("ConfigConstants_InstanceCreated");
	public static final ResourceKey ConfigConstants_InstanceMaxDiskInvalid_LargerThanFree = new ResourceKey("ConfigConstants_InstanceMaxDiskInvalid_LargerThanFree");
	public static final ResourceKey ConfigConstants_InstanceMaxDiskInvalid_LargerThanFreeZeroUsed = new ResourceKey("ConfigConstants_InstanceMaxDiskInvalid_LargerThanFreeZeroUsed");
	public static final ResourceKey ConfigConstants_InstanceMaxDiskInvalid_LargerThanQuota = new ResourceKey("ConfigConstants_InstanceMaxDiskInvalid_LargerThanQuota");
	public static final ResourceKey ConfigConstants_InstanceMaxMemoryInvalid = new ResourceKey("ConfigConstants_InstanceMaxMemoryInvalid");
	public static final ResourceKey ConfigConstants_InstanceRecovery = new ResourceKey("ConfigConstants_InstanceRecovery");
	public static final ResourceKey ConfigConstants_InstanceStagingStoreDiskQuotaInvalid_LessThanMin = new ResourceKey("ConfigConstants_InstanceStagingStoreDiskQuotaInvalid_LessThanMin");
	public static final ResourceKey ConfigConstants_InstanceSuccessfullyRecovered = new ResourceKey("ConfigConstants_InstanceSuccessfullyRecovered");
	public static final ResourceKey ConfigConstants_InstanceUpdated = new ResourceKey("ConfigConstants_InstanceUpdated");
	public static final ResourceKey ConfigConstants_InvalidDestinationType = new ResourceKey("ConfigConstants_InvalidDestinationType");
	public static final ResourceKey ConfigConstants_MakeChangesBasedOnError = new ResourceKey("ConfigConstants_MakeChangesBasedOnError");
	public static final ResourceKey ConfigConstants_NewInstanceNetezzaDrivers = new ResourceKey("ConfigConstants_NewInstanceNetezzaDrivers");
	public static final ResourceKey ConfigConstants_NewInstanceTeradataDrivers = new ResourceKey("ConfigConstants_NewInstanceTeradataDrivers");
	public static final ResourceKey ConfigConstants_OkayToCloseConfigTool = new ResourceKey("ConfigConstants_OkayToCloseConfigTool");
	public static final ResourceKey ConfigConstants_OkayToPermanentlyDeleteInstance = new ResourceKey("ConfigConstants_OkayToPermanentlyDeleteInstance");
	public static final ResourceKey ConfigConstants_PortMustBeValid = new ResourceKey("ConfigConstants_PortMustBeValid");
	public static final ResourceKey ConfigConstants_PortNumberMustBeValid = new ResourceKey("ConfigConstants_PortNumberMustBeValid");
	public static final ResourceKey ConfigConstants_PortRangeRecommendation = new ResourceKey("ConfigConstants_PortRangeRecommendation");
	public static final ResourceKey ConfigConstants_ProblemDetectedStartRecovery = new ResourceKey("ConfigConstants_ProblemDetectedStartRecovery");
	public static final ResourceKey ConfigConstants_ProblemWithInstance = new ResourceKey("ConfigConstants_ProblemWithInstance");
	public static final ResourceKey ConfigConstants_Recover = new ResourceKey("ConfigConstants_Recover");
	public static final ResourceKey ConfigConstants_RecoveryInstancePleaseWait = new ResourceKey("ConfigConstants_RecoveryInstancePleaseWait");
	public static final ResourceKey ConfigConstants_SelectArchiveDirectory = new ResourceKey("ConfigConstants_SelectArchiveDirectory");
	public static final ResourceKey ConfigConstants_SelectExistingInstallDirectory = new ResourceKey("ConfigConstants_SelectExistingInstallDirectory");
	public static final ResourceKey ConfigConstants_SelectInformixSQLHostsFile = new ResourceKey("ConfigConstants_SelectInformixSQLHostsFile");
	public static final ResourceKey ConfigConstants_SelectOracleHomeDirectory = new ResourceKey("ConfigConstants_SelectOracleHomeDirectory");
	public static final ResourceKey ConfigConstants_SelectRefreshLoaderDirectory = new ResourceKey("ConfigConstants_SelectRefreshLoaderDirectory");
	public static final ResourceKey ConfigConstants_SelectSybaseDirectory = new ResourceKey("ConfigConstants_SelectSybaseDirectory");
	public static final ResourceKey ConfigConstants_SelectTnsNameFileLocationDirectory = new ResourceKey("ConfigConstants_SelectTnsNameFileLocationDirectory");
	public static final ResourceKey ConfigConstants_StagingStoreDiskQuotaMustBeValid = new ResourceKey("ConfigConstants_StagingStoreDiskQuotaMustBeValid");
	public static final ResourceKey ConfigConstants_StagingStoreDiskQuotaToolTip = new ResourceKey("ConfigConstants_StagingStoreDiskQuotaToolTip");
	public static final ResourceKey ConfigConstants_SybaseDirectoryInvalid = new ResourceKey("ConfigConstants_SybaseDirectoryInvalid");
	public static final ResourceKey ConfigConstants_TSConfigAborted = new ResourceKey("ConfigConstants_TSConfigAborted");
	public static final ResourceKey ConfigConstants_TSConfigToolCreatingNewInstance = new ResourceKey("ConfigConstants_TSConfigToolCreatingNewInstance");
	public static final ResourceKey ConfigConstants_TSError = new ResourceKey("ConfigConstants_TSError");
	public static final ResourceKey ConfigConstants_TSInstanceRecovery = new ResourceKey("ConfigConstants_TSInstanceRecovery");
	public static final ResourceKey ConfigConstants_TSWarning = new ResourceKey("ConfigConstants_TSWarning");
	public static final ResourceKey ConfigConstants_UpdatingInstancePleaseWait = new ResourceKey("ConfigConstants_UpdatingInstancePleaseWait");
	public static final ResourceKey CreateClusterService_ConfirmPassword = new ResourceKey("CreateClusterService_ConfirmPassword");
	public static final ResourceKey CreateClusterService_EnterPassword = new ResourceKey("CreateClusterService_EnterPassword");
	public static final ResourceKey CustomerDatabaseParams_NetworkProblem = new ResourceKey("CustomerDatabaseParams_NetworkProblem");
	public static final ResourceKey CustomerDatabaseParams_NetworkProblemHostName = new ResourceKey("CustomerDatabaseParams_NetworkProblemHostName");
	public static final ResourceKey CustomerDb_noObjectId = new ResourceKey("CustomerDb_noObjectId");
	public static final ResourceKey CustomerDb_noObjectIds = new ResourceKey("CustomerDb_noObjectIds");
	public static final ResourceKey CustomerDb_noObjectIdsfromSourceDb = new ResourceKey("CustomerDb_noObjectIdsfromSourceDb");
	public static final ResourceKey DATABASE_CONNECTION_FAILURE = new ResourceKey("EventMessage_9032");
	public static final ResourceKey DATABASE_CONNECTION_RETRY = new ResourceKey("EventMessage_9034");
	public static final ResourceKey DATABASE_DELETE_FAILURE = new ResourceKey("EventMessage_9817");
	public static final ResourceKey DATABASE_DELETE_FAILURE_NO_KEY = new ResourceKey("EventMessage_9818");
	public static final ResourceKey DATABASE_INSERT_FAILURE = new ResourceKey("EventMessage_9819");
	public static final ResourceKey DATABASE_INSERT_FAILURE_NO_KEY = new ResourceKey("EventMessage_9820");
	public static final ResourceKey DATABASE_UPDATE_FAILURE = new ResourceKey("EventMessage_9821");
	public static final ResourceKey DATASTAGE_TARGET_ERROR = new ResourceKey("EventMessage_9822");
	public static final ResourceKey DDL_TEXT = new ResourceKey("DDL_TEXT");
	public static final ResourceKey DESTINATION_FAILURE = new ResourceKey("EventMessage_9823");
	public static final ResourceKey DMMDAccessLayer_InvalidDatatypeWithLength = new ResourceKey("DMMDAccessLayer_InvalidDatatypeWithLength");
	public static final ResourceKey DMMDAccessLayer_invalidDatatype = new ResourceKey("DMMDAccessLayer_invalidDatatype");
	public static final ResourceKey DMMDAccessLayer_noPublisherInfo = new ResourceKey("DMMDAccessLayer_noPublisherInfo");
	public static final ResourceKey DMMDAccessLayer_noUniqueIndex = new ResourceKey("DMMDAccessLayer_noUniqueIndex");
	public static final ResourceKey DMMDAccessLayer_noUniqueIndexDetails = new ResourceKey("DMMDAccessLayer_noUniqueIndexDetails");
	public static final ResourceKey DMMDAccessLayer_noUserExitFound = new ResourceKey("DMMDAccessLayer_noUserExitFound");
	public static final ResourceKey DMMDAccessLayer_sameLOBcolumn = new ResourceKey("DMMDAccessLayer_sameLOBcolumn");
	public static final ResourceKey DMMDAccessLayer_setAssignedTableIndex_invalidIndexMode = new ResourceKey("DMMDAccessLayer_setAssignedTableIndex_invalidIndexMode");
	public static final ResourceKey DMMDAccessLayer_setAssignedTableIndex_invalidIndexModeForComplexUpdate = new ResourceKey("DMMDAccessLayer_setAssignedTableIndex_invalidIndexModeForComplexUpdate");
	public static final ResourceKey DMMDAccessLayer_subscriptionNotFound = new ResourceKey("DMMDAccessLayer_subscriptionNotFound");
	public static final ResourceKey DMMDAccessLayer_subscriptionNotInactive = new ResourceKey("DMMDAccessLayer_subscriptionNotInactive");
	public static final ResourceKey DMMDAccessLayer_temporalColumnMismatch = new ResourceKey("DMMDAccessLayer_temporalColumnMismatch");
	public static final ResourceKey DMMDAccessLayer_unsupportedDataType = new ResourceKey("DMMDAccessLayer_unsupportedDataType");
	public static final ResourceKey DMMDAccessLayer_userExitNoOutput = new ResourceKey("DMMDAccessLayer_userExitNoOutput");
	public static final ResourceKey DMMDAccessLayer_userExitNoPermissionError = new ResourceKey("DMMDAccessLayer_userExitNoPermissionError");
	public static final ResourceKey DMMDAccessLayer_userExitOutputNotFirst = new ResourceKey("DMMDAccessLayer_userExitOutputNotFirst");
	public static final ResourceKey DMMDAccessLayer_userExitSpecParseError = new ResourceKey("DMMDAccessLayer_userExitSpecParseError");
	public static final ResourceKey DMMDAccesslayer_TableNotFound = new ResourceKey("DMMDAccesslayer_TableNotFound");
	public static final ResourceKey DMXmlMDAccessLayer_JMSConnectionNotFound = new ResourceKey("DMXmlMDAccessLayer_JMSConnectionNotFound");
	public static final ResourceKey DMXmlMDAccessLayer_cantGetColumns = new ResourceKey("DMXmlMDAccessLayer_cantGetColumns");
	public static final ResourceKey DMXmlMDAccessLayer_cantLoadClass = new ResourceKey("DMXmlMDAccessLayer_cantLoadClass");
	public static final ResourceKey DMXmlMDAccessLayer_cantParseSQL = new ResourceKey("DMXmlMDAccessLayer_cantParseSQL");
	public static final ResourceKey DMXmlMDAccessLayer_connectionAssignedToTable = new ResourceKey("DMXmlMDAccessLayer_connectionAssignedToTable");
	public static final ResourceKey DMXmlMDAccessLayer_connectionAssignedToTable2 = new ResourceKey("DMXmlMDAccessLayer_connectionAssignedToTable2");
	public static final ResourceKey DMXmlMDAccessLayer_connectionNotFound = new ResourceKey("DMXmlMDAccessLayer_connectionNotFound");
	public static final ResourceKey DMXmlMDAccessLayer_mapFileAssignedToSourceTable = new ResourceKey("DMXmlMDAccessLayer_mapFileAssignedToSourceTable");
	public static final ResourceKey DMXmlMDAccessLayer_mappingNotExist = new ResourceKey("DMXmlMDAccessLayer_mappingNotExist");
	public static final ResourceKey DMXmlMDAccessLayer_msgDestinationAssigned = new ResourceKey("DMXmlMDAccessLayer_msgDestinationAssigned");
	public static final ResourceKey DMXmlMDAccessLayer_msgQueueNotExist = new ResourceKey("DMXmlMDAccessLayer_msgQueueNotExist");
	public static final ResourceKey DMXmlMDAccessLayer_queueDestinationExists = new ResourceKey("DMXmlMDAccessLayer_queueDestinationExists");
	public static final ResourceKey DMXmlMDAccessLayer_queueReplicated = new ResourceKey("DMXmlMDAccessLayer_queueReplicated");
	public static final ResourceKey DMXmlMDAccessLayer_sourceTableNotAssigned = new ResourceKey("DMXmlMDAccessLayer_sourceTableNotAssigned");
	public static final ResourceKey DatastageWebHdfs_BufferOverflow = new ResourceKey("DatastageWebHdfs_BufferOverflow");
	public static final ResourceKey Db2UdbLogReadApi_PermanentError = new ResourceKey("Db2UdbLogReadApi_PermanentError");
	public static final ResourceKey Db2UdbLogReadApi_TransientError = new ResourceKey("Db2UdbLogReadApi_TransientError");
	public static final ResourceKey Db2udbLogReader_cannotGetHead = new ResourceKey("Db2udbLogReader_cannotGetHead");
	public static final ResourceKey Db2udbLogReader_startTooOld = new ResourceKey("Db2udbLogReader_startTooOld");
	public static final ResourceKey Db2zBookmarkHandler_invalidLrsn = new ResourceKey("Db2zBookmarkHandler_invalidLrsn");
	public static final ResourceKey Db2zChcrlrspDao_IFIError = new ResourceKey("Db2zChcrlrspDao_IFIError");
	public static final ResourceKey Db2zChcrlrspDao_WlmNotRunning = new ResourceKey("Db2zChcrlrspDao_WlmNotRunning");
	public static final ResourceKey Db2zChcrlrspDao_WlmUserInsufficientPrivileges = new ResourceKey("Db2zChcrlrspDao_WlmUserInsufficientPrivileges");
	public static final ResourceKey Db2zChcrlrspDao_storedProcError = new ResourceKey("Db2zChcrlrspDao_storedProcError");
	public static final ResourceKey Db2zDatabaseVersion_VersionParseError = new ResourceKey("Db2zDatabaseVersion_VersionParseError");
	public static final ResourceKey Db2zLogParser_ColumnParsingError = new ResourceKey("Db2zLogParser_ColumnParsingError");
	public static final ResourceKey Db2zLogParser_ColumnParsingErrorImageType = new ResourceKey("Db2zLogParser_ColumnParsingErrorImageType");
	public static final ResourceKey Db2zLogParser_ColumnParsingErrorTable = new ResourceKey("Db2zLogParser_ColumnParsingErrorTable");
	public static final ResourceKey Db2zLogParser_SeparateUpdateImages = new ResourceKey("Db2zLogParser_SeparateUpdateImages");
	public static final ResourceKey Db2zLogParser_SingleLogEntryUpdateImages = new ResourceKey("Db2zLogParser_SingleLogEntryUpdateImages");
	public static final ResourceKey DescribeModerator_NotReceiveConfirmEnd = new ResourceKey("DescribeModerator_NotReceiveConfirmEnd");
	public static final ResourceKey DescribeModerator_NotReceiveExpectedMsg = new ResourceKey("DescribeModerator_NotReceiveExpectedMsg");
	public static final ResourceKey DescribeModerator_ReceivedDuplicateStart = new ResourceKey("DescribeModerator_ReceivedDuplicateStart");
	public static final ResourceKey DescribeModerator_ReceivedEnd_noStart = new ResourceKey("DescribeModerator_ReceivedEnd_noStart");
	public static final ResourceKey DescribeModerator_ReceivedRequestDesc_noStartRequest = new ResourceKey("DescribeModerator_ReceivedRequestDesc_noStartRequest");
	public static final ResourceKey DirectApplyException_DatabaseLock = new ResourceKey("DirectApplyException_DatabaseLock");
	public static final ResourceKey DirectConnectBookmarkRetrievalInterrupted = new ResourceKey("DirectConnectBookmarkRetrievalInterrupted");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_CanNotRead = new ResourceKey("DirectoryTransactionLogMetadataProvider_CanNotRead");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile = new ResourceKey("DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_FileBelongsToDifferentDb = new ResourceKey("DirectoryTransactionLogMetadataProvider_FileBelongsToDifferentDb");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_FileDoesNotExist = new ResourceKey("DirectoryTransactionLogMetadataProvider_FileDoesNotExist");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_FileNotDirectory = new ResourceKey("DirectoryTransactionLogMetadataProvider_FileNotDirectory");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_FileNotTransactionLogBackup = new ResourceKey("DirectoryTransactionLogMetadataProvider_FileNotTransactionLogBackup");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_ListFilesNull = new ResourceKey("DirectoryTransactionLogMetadataProvider_ListFilesNull");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_MultipleFileTypes = new ResourceKey("DirectoryTransactionLogMetadataProvider_MultipleFileTypes");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_TheArchiveDirectoryContainsSubDirectories = new ResourceKey("DirectoryTransactionLogMetadataProvider_TheArchiveDirectoryContainsSubDirectories");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_TheFileContainsMultipleDifferentBackupSets = new ResourceKey("DirectoryTransactionLogMetadataProvider_TheFileContainsMultipleDifferentBackupSets");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_TooManyFiles = new ResourceKey("DirectoryTransactionLogMetadataProvider_TooManyFiles");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_TransactionLogCompressed = new ResourceKey("DirectoryTransactionLogMetadataProvider_TransactionLogCompressed");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_TransactionLogDamaged = new ResourceKey("DirectoryTransactionLogMetadataProvider_TransactionLogDamaged");
	public static final ResourceKey DirectoryTransactionLogMetadataProvider_TransactionLogNotBackedUpByMicrosoft = new ResourceKey("DirectoryTransactionLogMetadataProvider_TransactionLogNotBackedUpByMicrosoft");
	public static final ResourceKey EAConstantHelper_Unknown = new ResourceKey("EAConstantHelper_Unknown");
	public static final ResourceKey ENGINE_STARTUP_PRODUCED_WARNINGS = new ResourceKey("EventMessage_9824");
	public static final ResourceKey EVENT_ID_EXHAUSTION = new ResourceKey("EventMessage_9825");
	public static final ResourceKey E_ARCHIVED_LOG_FILE_DOES_NOT_EXIST = new ResourceKey("EventMessage_9826");
	public static final ResourceKey E_ARCHIVED_LOG_FILE_NO_ACCESS = new ResourceKey("EventMessage_9827");
	public static final ResourceKey E_ARCHIVED_LOG_FILE_SIZE_MISSMATCH = new ResourceKey("EventMessage_9828");
	public static final ResourceKey E_CDC_CRITICAL_DDL = new ResourceKey("EventMessage_9829");
	public static final ResourceKey E_CDC_DROP_SUPP_LOG_DDL = new ResourceKey("EventMessage_9830");
	public static final ResourceKey E_CDC_JORD_DAEMON_INFO = new ResourceKey("EventMessage_9831");
	public static final ResourceKey E_CDC_LOG_PARSER_UNEXPECTED = new ResourceKey("EventMessage_9832");
	public static final ResourceKey E_CDC_SCRAPE_UNPARSABLE_OP = new ResourceKey("EventMessage_9833");
	public static final ResourceKey E_CDC_SQL_2005_UNKNOWN_LOG_RECORD_EXCEPTION = new ResourceKey("EventMessage_9834");
	public static final ResourceKey E_CDC_UDB_LOAD_NOT_SUPPORTED = new ResourceKey("EventMessage_9835");
	public static final ResourceKey E_COMMIT = new ResourceKey("EventMessage_9836");
	public static final ResourceKey E_CONFIRM_END_TABLE_DESCRIBE = new ResourceKey("EventMessage_6678");
	public static final ResourceKey E_CURR_EVALUATION_FATAL_ERROR = new ResourceKey("EventMessage_9837");
	public static final ResourceKey E_DATA_CONVERT = new ResourceKey("EventMessage_9010");
	public static final ResourceKey E_DATA_FORMAT_REPLY_NOT_RECEIVED = new ResourceKey("EventMessage_6651");
	public static final ResourceKey E_DB2_LUW_FAST_LOAD_ERROR = new ResourceKey("EventMessage_6689");
	public static final ResourceKey E_DB2_LUW_SET_INTEGRITY_ERROR = new ResourceKey("E_DB2_LUW_SET_INTEGRITY_ERROR");
	public static final ResourceKey E_DB2_MQT_MAINTAINANCE = new ResourceKey("EventMessage_9838");
	public static final ResourceKey E_DELETE_NO_KEYS = new ResourceKey("EventMessage_9839");
	public static final ResourceKey E_DELETE_NO_VALID_KEYS = new ResourceKey("EventMessage_9840");
	public static final ResourceKey E_EMPTY_EVENT = new ResourceKey("EventMessage_9003");
	public static final ResourceKey E_EXCEPTION = new ResourceKey("EventMessage_6645");
	public static final ResourceKey E_FAILED_LOAD_SUBSCRIBED_TABLES = new ResourceKey("EventMessage_9841");
	public static final ResourceKey E_FAILED_RECREATE_INDEX = new ResourceKey("EventMessage_9842");
	public static final ResourceKey E_FAIL_SENDMSG = new ResourceKey("EventMessage_9011");
	public static final ResourceKey E_FATAL = new ResourceKey("EventMessage_6646");
	public static final ResourceKey E_GENERAL_LOAD_TABLE = new ResourceKey("EventMessage_9013");
	public static final ResourceKey E_JOURNAL_CLEANUP_RUNNING = new ResourceKey("EventMessage_9843");
	public static final ResourceKey E_JOURNAL_MOINTOR_FAIL = new ResourceKey("E_JOURNAL_MOINTOR_FAIL");
	public static final ResourceKey E_JOURNAL_MONITOR_FAIL = new ResourceKey("EventMessage_9844");
	public static final ResourceKey E_JOURNAL_TX_ORDER_RUNNING = new ResourceKey("EventMessage_9845");
	public static final ResourceKey E_MIRRORING_INTERNAL_ERROR = new ResourceKey("EventMessage_9846");
	public static final ResourceKey E_MIRROR_BULK_APPLY_ERROR = new ResourceKey("EventMessage_6702");
	public static final ResourceKey E_MQ_CONN_NULL = new ResourceKey("EventMessage_9006");
	public static final ResourceKey E_MQ_NULL = new ResourceKey("EventMessage_9005");
	public static final ResourceKey E_MSSQL_BCP_ERROR = new ResourceKey("EventMessage_6699");
	public static final ResourceKey E_MSSQL_GENERATE_INDEX_SQL_FAILED = new ResourceKey("EventMessage_9847");
	public static final ResourceKey E_MSSQL_SMO_INITIALIZE_FAILED = new ResourceKey("EventMessage_9848");
	public static final ResourceKey E_NETEZZADR_NPS_EVENT_INFO = new ResourceKey("EventMessage_9802");
	public static final ResourceKey E_NETEZZA_LOAD_ERROR = new ResourceKey("EventMessage_6700");
	public static final ResourceKey E_NO_MAPPING = new ResourceKey("EventMessage_9002");
	public static final ResourceKey E_NO_TABLE_CONTRACT1 = new ResourceKey("EventMessage_9730");
	public static final ResourceKey E_REFRESHER_START = new ResourceKey("EventMessage_6637");
	public static final ResourceKey E_REPORT_REQUEST_TRANSLATION = new ResourceKey("EventMessage_6643");
	public static final ResourceKey E_REPORT_TABLE_ID = new ResourceKey("EventMessage_6641");
	public static final ResourceKey E_REQUEST_TABLE_DESCRIBE = new ResourceKey("EventMessage_6677");
	public static final ResourceKey E_RETRY_SUCCESS = new ResourceKey("EventMessage_9012");
	public static final ResourceKey E_SENDTOQ = new ResourceKey("EventMessage_9008");
	public static final ResourceKey E_SINGLESCRAPE_ERROR = new ResourceKey("EventMessage_9849");
	public static final ResourceKey E_SINGLESCRAPE_STAGINGSTORE_CLEAR_WHILE_RUNNING = new ResourceKey("EventMessage_9850");
	public static final ResourceKey E_SINGLESCRAPE_STAGINGSTORE_CORRUPT = new ResourceKey("EventMessage_9851");
	public static final ResourceKey E_SUBSCRIPTION_USER_EXIT_ERROR = new ResourceKey("EventMessage_9852");
	public static final ResourceKey E_TD_FAST_LOAD_ERR = new ResourceKey("EventMessage_6687");
	public static final ResourceKey E_TRANS_ERROR = new ResourceKey("EventMessage_9004");
	public static final ResourceKey E_TRUNCATE_TABLE = new ResourceKey("EventMessage_9853");
	public static final ResourceKey E_UPDATE_BOOKMARK_ON_REPORT_POSITION = new ResourceKey("EventMessage_9854");
	public static final ResourceKey E_UPDATE_NO_KEYS = new ResourceKey("EventMessage_9855");
	public static final ResourceKey E_UPDATE_NO_VALID_KEYS = new ResourceKey("EventMessage_9856");
	public static final ResourceKey E_USER_EXIT_ASSERTION_ERROR = new ResourceKey("EventMessage_9857");
	public static final ResourceKey E_USER_EXIT_ERROR = new ResourceKey("EventMessage_6686");
	public static final ResourceKey E_USER_EXIT_INIT_ERROR2 = new ResourceKey("EventMessage_6749");
	public static final ResourceKey E_USER_EXIT_LINKAGE_ERROR = new ResourceKey("EventMessage_9858");
	public static final ResourceKey E_XML_INSERT_OP_NOT_ASSIGNED = new ResourceKey("EventMessage_8007");
	public static final ResourceKey EventMessage_227_Parameter_1 = new ResourceKey("EventMessage_227_Parameter_1");
	public static final ResourceKey EventMessage_5630_Parameter_0 = new ResourceKey("EventMessage_5630_Parameter_0");
	public static final ResourceKey EventMessage_5634_Parameter_1 = new ResourceKey("EventMessage_5634_Parameter_1");
	public static final ResourceKey EventMessage_5640_Parameter_1 = new ResourceKey("EventMessage_5640_Parameter_1");
	public static final ResourceKey EventMessage_9011_Parameter_0 = new ResourceKey("EventMessage_9011_Parameter_0");
	public static final ResourceKey EventMessage_9011_Parameter_3 = new ResourceKey("EventMessage_9011_Parameter_3");
	public static final ResourceKey EventMessage_9012_Parameter_0 = new ResourceKey("EventMessage_9012_Parameter_0");
	public static final ResourceKey EventMessage_9019_Parameter_0 = new ResourceKey("EventMessage_9019_Parameter_0");
	public static final ResourceKey EventMessage_9019_Parameter_1 = new ResourceKey("EventMessage_9019_Parameter_1");
	public static final ResourceKey EventMessage_9019_Parameter_2 = new ResourceKey("EventMessage_9019_Parameter_2");
	public static final ResourceKey EventMessage_9019_Parameter_3 = new ResourceKey("EventMessage_9019_Parameter_3");
	public static final ResourceKey EventMessage_9036_Parameter_0 = new ResourceKey("EventMessage_9036_Parameter_0");
	public static final ResourceKey EventMessage_9084_Parameter_1 = new ResourceKey("EventMessage_9084_Parameter_1");
	public static final ResourceKey EventMessage_9085_Parameter_0 = new ResourceKey("EventMessage_9085_Parameter_0");
	public static final ResourceKey EventMessage_9086_Parameter_0 = new ResourceKey("EventMessage_9086_Parameter_0");
	public static final ResourceKey EventMessage_9089_Parameter_0 = new ResourceKey("EventMessage_9089_Parameter_0");
	public static final ResourceKey EventMessage_9703_Parameter_0 = new ResourceKey("EventMessage_9703_Parameter_0");
	public static final ResourceKey EventMessage_9705_Parameter_1 = new ResourceKey("EventMessage_9705_Parameter_1");
	public static final ResourceKey ExprFunction_DividedByZero = new ResourceKey("ExprFunction_DividedByZero");
	public static final ResourceKey ExprFunction_EmptyPadding = new ResourceKey("ExprFunction_EmptyPadding");
	public static final ResourceKey ExprFunction_FirstFilterError = new ResourceKey("ExprFunction_FirstFilterError");
	public static final ResourceKey ExprFunction_FunctionError = new ResourceKey("ExprFunction_FunctionError");
	public static final ResourceKey ExprFunction_FunctionNotFound = new ResourceKey("ExprFunction_FunctionNotFound");
	public static final ResourceKey ExprFunction_InvalidParameter = new ResourceKey("ExprFunction_InvalidParameter");
	public static final ResourceKey ExprFunction_InvalidParameters = new ResourceKey("ExprFunction_InvalidParameters");
	public static final ResourceKey ExprFunction_InvalidStoredProcedure = new ResourceKey("ExprFunction_InvalidStoredProcedure");
	public static final ResourceKey ExprFunction_NoMethodFound = new ResourceKey("ExprFunction_NoMethodFound");
	public static final ResourceKey ExprFunction_ParameterNotNodeSet = new ResourceKey("ExprFunction_ParameterNotNodeSet");
	public static final ResourceKey ExprFunction_XObjectError = new ResourceKey("ExprFunction_XObjectError");
	public static final ResourceKey ExprValidator_InvalidExpression = new ResourceKey("ExprValidator_InvalidExpression");
	public static final ResourceKey ExprValidator_InvalidFunction = new ResourceKey("ExprValidator_InvalidFunction");
	public static final ResourceKey ExprValidator_InvalidPath = new ResourceKey("ExprValidator_InvalidPath");
	public static final ResourceKey ExprValidator_InvalidPathFromMC = new ResourceKey("ExprValidator_InvalidPathFromMC");
	public static final ResourceKey ExprValidator_NodeExpression = new ResourceKey("ExprValidator_NodeExpression");
	public static final ResourceKey ExprValidator_UnableToParse = new ResourceKey("ExprValidator_UnableToParse");
	public static final ResourceKey ExternalTableBulkApplyException_Apply = new ResourceKey("ExternalTableBulkApplyException_Apply");
	public static final ResourceKey ExternalTableBulkApplyException_CannotEscape = new ResourceKey("ExternalTableBulkApplyException_CannotEscape");
	public static final ResourceKey ExternalTableBulkApplyException_Init = new ResourceKey("ExternalTableBulkApplyException_Init");
	public static final ResourceKey ExternalTableBulkApplyException_Prepare = new ResourceKey("ExternalTableBulkApplyException_Prepare");
	public static final ResourceKey FailedToStartHttpServer = new ResourceKey("FailedToStartHttpServer");
	public static final ResourceKey FailedToUpgradeCommitPosition = new ResourceKey("FailedToUpgradeCommitPosition");
	public static final ResourceKey FastApplyParamGenericError = new ResourceKey("FastApplyParamGenericError");
	public static final ResourceKey FastApplyParamNumberOfApplyThreadsDescription = new ResourceKey("FastApplyParamNumberOfApplyThreadsDescription");
	public static final ResourceKey FastApplyParamNumberOfApplyThreadsError = new ResourceKey("FastApplyParamNumberOfApplyThreadsError");
	public static final ResourceKey FastApplyParamNumberOfApplyThreadsName = new ResourceKey("FastApplyParamNumberOfApplyThreadsName");
	public static final ResourceKey FastApplyParamNumberOfImageBuildersDescription = new ResourceKey("FastApplyParamNumberOfImageBuildersDescription");
	public static final ResourceKey FastApplyParamNumberOfImageBuildersError = new ResourceKey("FastApplyParamNumberOfImageBuildersError");
	public static final ResourceKey FastApplyParamNumberOfImageBuildersName = new ResourceKey("FastApplyParamNumberOfImageBuildersName");
	public static final ResourceKey FastloadNativeApplyException_NativeMessage = new ResourceKey("FastloadNativeApplyException_NativeMessage");
	public static final ResourceKey FuncBDIDBGetPKSeq_ConnectionFailure = new ResourceKey("FuncBDIDBGetPKSeq_ConnectionFailure");
	public static final ResourceKey FuncBDIDBGetPKSeq_InvalidParameter = new ResourceKey("FuncBDIDBGetPKSeq_InvalidParameter");
	public static final ResourceKey FuncBDIDBGetPKSeq_PKFailure = new ResourceKey("FuncBDIDBGetPKSeq_PKFailure");
	public static final ResourceKey FuncBDIDBLookup_ConnectionFailure = new ResourceKey("FuncBDIDBLookup_ConnectionFailure");
	public static final ResourceKey FuncBDIDBLookup_InvalidParameter = new ResourceKey("FuncBDIDBLookup_InvalidParameter");
	public static final ResourceKey FuncBDIProcCall_ConnectionFailure = new ResourceKey("FuncBDIProcCall_ConnectionFailure");
	public static final ResourceKey FuncBDIProcCall_InvalidParameter = new ResourceKey("FuncBDIProcCall_InvalidParameter");
	public static final ResourceKey FuncContains_InvalidParameter = new ResourceKey("FuncContains_InvalidParameter");
	public static final ResourceKey FuncDivide_InvalidParameter = new ResourceKey("FuncDivide_InvalidParameter");
	public static final ResourceKey FuncEqual_InvalidParameter = new ResourceKey("FuncEqual_InvalidParameter");
	public static final ResourceKey FuncFalse_InvalidParameter = new ResourceKey("FuncFalse_InvalidParameter");
	public static final ResourceKey FuncGreaterEqual_InvalidParameter = new ResourceKey("FuncGreaterEqual_InvalidParameter");
	public static final ResourceKey FuncGreaterThan_InvalidParameter = new ResourceKey("FuncGreaterThan_InvalidParameter");
	public static final ResourceKey FuncLessEqual_InvalidParameter = new ResourceKey("FuncLessEqual_InvalidParameter");
	public static final ResourceKey FuncLessThan_InvalidParameter = new ResourceKey("FuncLessThan_InvalidParameter");
	public static final ResourceKey FuncMinus_InvalidParameter = new ResourceKey("FuncMinus_InvalidParameter");
	public static final ResourceKey FuncMod_InvalidParameter = new ResourceKey("FuncMod_InvalidParameter");
	public static final ResourceKey FuncMultiply_InvalidParameter = new ResourceKey("FuncMultiply_InvalidParameter");
	public static final ResourceKey FuncNegative_InvalidParameter = new ResourceKey("FuncNegative_InvalidParameter");
	public static final ResourceKey FuncNotEqual_InvalidParameter = new ResourceKey("FuncNotEqual_InvalidParameter");
	public static final ResourceKey FuncNot_InvalidParameter = new ResourceKey("FuncNot_InvalidParameter");
	public static final ResourceKey FuncPlus_InvalidParameter = new ResourceKey("FuncPlus_InvalidParameter");
	public static final ResourceKey FuncStartsWith_InvalidParameter = new ResourceKey("FuncStartsWith_InvalidParameter");
	public static final ResourceKey FuncSum_InvalidNodeset = new ResourceKey("FuncSum_InvalidNodeset");
	public static final ResourceKey FuncSum_InvalidParameter = new ResourceKey("FuncSum_InvalidParameter");
	public static final ResourceKey FuncTrue_InvalidParameter = new ResourceKey("FuncTrue_InvalidParameter");
	public static final ResourceKey GeneralEnvironmentException = new ResourceKey("GeneralEnvironmentException");
	public static final ResourceKey GenericDirectApplyException_SQLException = new ResourceKey("GenericDirectApplyException_SQLException");
	public static final ResourceKey GenericDirectApplyException_TdRowSizeError = new ResourceKey("GenericDirectApplyException_TdRowSizeError");
	public static final ResourceKey HadoopEnvNotInitialized = new ResourceKey("HadoopEnvNotInitialized");
	public static final ResourceKey INCONSISTENT_ORACLE_REDO_LOGS = new ResourceKey("EventMessage_9859");
	public static final ResourceKey IOException = new ResourceKey("IOException");
	public static final ResourceKey I_BULK_APPLY_PERFORMANCE_INFO = new ResourceKey("EventMessage_9727");
	public static final ResourceKey I_CDC_JORD_DAEMON_INFO = new ResourceKey("EventMessage_9860");
	public static final ResourceKey I_CDC_STOP_ON_OUT_TO_IN_DDL = new ResourceKey("EventMessage_9861");
	public static final ResourceKey I_COMMITMENT_LEVEL_INFO_1 = new ResourceKey("EventMessage_6673");
	public static final ResourceKey I_COMMITMENT_LEVEL_INFO_2 = new ResourceKey("EventMessage_6674");
	public static final ResourceKey I_CONTINUE_ON_ERROR = new ResourceKey("EventMessage_9862");
	public static final ResourceKey I_ECHO_AGENT_MESSAGE_IN_EVENTLOG = new ResourceKey("EventMessage_9863");
	public static final ResourceKey I_FASTLOAD_DROP_INDEX = new ResourceKey("EventMessage_9864");
	public static final ResourceKey I_HISTORY_TABLE_NOT_REFRESHED = new ResourceKey("EventMessage_9865");
	public static final ResourceKey I_LONG_RUNNING_TRANSACTIONS_DETECTED = new ResourceKey("EventMessage_9866");
	public static final ResourceKey I_MAX_EVENTS_REDUCED = new ResourceKey("EventMessage_9867");
	public static final ResourceKey I_MIRROR_PERF_MON_START = new ResourceKey("EventMessage_6683");
	public static final ResourceKey I_MIRROR_PERF_MON_STOPPED = new ResourceKey("EventMessage_6685");
	public static final ResourceKey I_MIRROR_SCHEDULED_END_POSITION_EVENT = new ResourceKey("EventMessage_9753");
	public static final ResourceKey I_MIRROR_SCHEDULED_END_TIME_EVENT = new ResourceKey("EventMessage_9754");
	public static final ResourceKey I_MSSQL_ARCHIVE_LOG_COMPLETE = new ResourceKey("EventMessage_9868");
	public static final ResourceKey I_MSSQL_ARCHIVE_LOG_START = new ResourceKey("EventMessage_9869");
	public static final ResourceKey I_MSSQL_ARCHIVE_LOG_UNAVAILABLE = new ResourceKey("EventMessage_9870");
	public static final ResourceKey I_MSSQL_DROP_INDEX = new ResourceKey("EventMessage_9871");
	public static final ResourceKey I_MSSQL_INDEX_RECOVERY_FILE = new ResourceKey("EventMessage_9872");
	public static final ResourceKey I_MSSQL_ONLINE_LOG_START = new ResourceKey("EventMessage_9873");
	public static final ResourceKey I_NATIVE_APPLY_FINISH_CREATE_INDEX = new ResourceKey("EventMessage_9874");
	public static final ResourceKey I_NATIVE_APPLY_START_CREATE_INDEX = new ResourceKey("EventMessage_9875");
	public static final ResourceKey I_NETEZZADR_NPS_EVENT_INFO = new ResourceKey("EventMessage_9800");
	public static final ResourceKey I_RANGE_REFRESH_PERFORMED = new ResourceKey("EventMessage_9876");
	public static final ResourceKey I_REFRESHER_MODE_INFORMIX_FASTAPPLY = new ResourceKey("EventMessage_6698");
	public static final ResourceKey I_REFRESHER_MODE_JDBC = new ResourceKey("EventMessage_6642");
	public static final ResourceKey I_REFRESHER_MODE_MSSQL_BCP = new ResourceKey("EventMessage_6695");
	public static final ResourceKey I_REFRESHER_MODE_ORACLE_FASTLOAD = new ResourceKey("EventMessage_6694");
	public static final ResourceKey I_REFRESHER_MODE_SYBASE_BCP = new ResourceKey("EventMessage_6696");
	public static final ResourceKey I_REFRESHER_MODE_TD_FASTLOAD = new ResourceKey("EventMessage_6692");
	public static final ResourceKey I_REFRESHER_MODE_UDB_FASTLOAD = new ResourceKey("EventMessage_6693");
	public static final ResourceKey I_REFRESH_DISABLED = new ResourceKey("EventMessage_9877");
	public static final ResourceKey I_REFRESH_PERF_MON_START = new ResourceKey("EventMessage_6682");
	public static final ResourceKey I_REFRESH_PERF_MON_STOPPED = new ResourceKey("EventMessage_6684");
	public static final ResourceKey I_REFRESH_SRC_SELECT_METHOD = new ResourceKey("EventMessage_9878");
	public static final ResourceKey I_REFRESH_TABLE_ENDS_T = new ResourceKey("EventMessage_9879");
	public static final ResourceKey I_REFRESH_TABLE_START_T = new ResourceKey("EventMessage_9880");
	public static final ResourceKey I_REFRESH_TEMPORAL_TABLE = new ResourceKey("EventMessage_9881");
	public static final ResourceKey I_RULES_TABLE_PARKED = new ResourceKey("EventMessage_9882");
	public static final ResourceKey I_SHAREDSCRAPE_COMPONENT_STARTED = new ResourceKey("EventMessage_9883");
	public static final ResourceKey I_SHAREDSCRAPE_COMPONENT_STARTED_EMPTY = new ResourceKey("EventMessage_9884");
	public static final ResourceKey I_SHAREDSCRAPE_SUBSCRIPTION_KICKED_OUT = new ResourceKey("EventMessage_9885");
	public static final ResourceKey I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_AHEAD = new ResourceKey("EventMessage_9886");
	public static final ResourceKey I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_BEHIND = new ResourceKey("EventMessage_9887");
	public static final ResourceKey I_SHAREDSCRAPE_SUBSCRIPTION_STARTED = new ResourceKey("EventMessage_9888");
	public static final ResourceKey I_SLOWER_APPLY_OLD_ORA_OCI = new ResourceKey("EventMessage_6649");
	public static final ResourceKey I_SLOWER_APPLY_SYBASE_FLAG = new ResourceKey("EventMessage_6648");
	public static final ResourceKey I_SLOWER_APPLY_TRIGGERS = new ResourceKey("EventMessage_6644");
	public static final ResourceKey I_TABLE_CAPTURE_POINT_MARKED = new ResourceKey("EventMessage_9726");
	public static final ResourceKey I_TABLE_DATA_CAPT_TURNED_OFF = new ResourceKey("EventMessage_9889");
	public static final ResourceKey I_TABLE_DATA_CAPT_TURNED_ON = new ResourceKey("EventMessage_9890");
	public static final ResourceKey I_TABLE_UNLOAD_END_MARKED = new ResourceKey("EventMessage_9729");
	public static final ResourceKey I_TABLE_UNLOAD_START_MARKED = new ResourceKey("EventMessage_9728");
	public static final ResourceKey I_TGT_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED = new ResourceKey("EventMessage_9891");
	public static final ResourceKey I_UNIT_OF_WORK_HAD_COMMIT_UPDATED_BY_REPORT_POSITION = new ResourceKey("EventMessage_9760");
	public static final ResourceKey I_UNPARSABLE_COLUMN = new ResourceKey("EventMessage_9892");
	public static final ResourceKey I_USER_EXIT = new ResourceKey("EventMessage_9893");
	public static final ResourceKey I_XML_REFRESH_STAT = new ResourceKey("EventMessage_8004");
	public static final ResourceKey I_XML_REFRESH_TABLE_ENDS_T = new ResourceKey("EventMessage_8003");
	public static final ResourceKey I_XML_REFRESH_TABLE_START_T = new ResourceKey("EventMessage_8002");
	public static final ResourceKey IncorrectSystemTypeFormat = new ResourceKey("IncorrectSystemTypeFormat");
	public static final ResourceKey InformixLogParser_failedToGetColumnString = new ResourceKey("InformixLogParser_failedToGetColumnString");
	public static final ResourceKey InformixLogParser_failedToGetEncoding = new ResourceKey("InformixLogParser_failedToGetEncoding");
	public static final ResourceKey InformixLogParser_failedToGetSysCDCConnection = new ResourceKey("InformixLogParser_failedToGetSysCDCConnection");
	public static final ResourceKey InformixLogParser_updateAfterImageReceivedWithoutUpdateBefore = new ResourceKey("InformixLogParser_updateAfterImageReceivedWithoutUpdateBefore");
	public static final ResourceKey InformixLogReader_ERROROperation = new ResourceKey("InformixLogReader_ERROROperation");
	public static final ResourceKey InformixLogReader_unknownOperation = new ResourceKey("InformixLogReader_unknownOperation");
	public static final ResourceKey InformixReader_CheckUserPrivilege = new ResourceKey("InformixReader_CheckUserPrivilege");
	public static final ResourceKey InformixReader_FailToActivateSession = new ResourceKey("InformixReader_FailToActivateSession");
	public static final ResourceKey InformixReader_FailToActivateSessionUnknown = new ResourceKey("InformixReader_FailToActivateSessionUnknown");
	public static final ResourceKey InformixReader_FailToCaptureTable = new ResourceKey("InformixReader_FailToCaptureTable");
	public static final ResourceKey InformixReader_FailToCaptureTableUnknown = new ResourceKey("InformixReader_FailToCaptureTableUnknown");
	public static final ResourceKey InformixReader_FailToOpenSession = new ResourceKey("InformixReader_FailToOpenSession");
	public static final ResourceKey InformixReader_FailToOpenSessionUnknown = new ResourceKey("InformixReader_FailToOpenSessionUnknown");
	public static final ResourceKey InformixReader_FailToSetFullRowLogging = new ResourceKey("InformixReader_FailToSetFullRowLogging");
	public static final ResourceKey InformixReader_FailedToCloseSession = new ResourceKey("InformixReader_FailedToCloseSession");
	public static final ResourceKey InformixReader_FailedToDeactivateSession = new ResourceKey("InformixReader_FailedToDeactivateSession");
	public static final ResourceKey InformixReader_FailedToEndCapture = new ResourceKey("InformixReader_FailedToEndCapture");
	public static final ResourceKey InformixReader_FailedToReadData = new ResourceKey("InformixReader_FailedToReadData");
	public static final ResourceKey InformixReader_FailedToSetFullRowLogging = new ResourceKey("InformixReader_FailedToSetFullRowLogging");
	public static final ResourceKey InformixReader_FailedToSetFullRowLogging2 = new ResourceKey("InformixReader_FailedToSetFullRowLogging2");
	public static final ResourceKey InformixScraperImpl_failedToRetrieveObjectIDsfromSource = new ResourceKey("InformixScraperImpl_failedToRetrieveObjectIDsfromSource");
	public static final ResourceKey InvalidPositionException_Exception = new ResourceKey("InvalidPositionException_Exception");
	public static final ResourceKey JMS_ACKNOWLEDGE_FAILURE = new ResourceKey("EventMessage_9894");
	public static final ResourceKey JMS_CONNECTION_FAILURE = new ResourceKey("EventMessage_9895");
	public static final ResourceKey JMS_GET_MESSAGE_FAILURE = new ResourceKey("EventMessage_9896");
	public static final ResourceKey JMS_VERSION_WARNING = new ResourceKey("EventMessage_9897");
	public static final ResourceKey JNDI_INITIAL_FAILURE = new ResourceKey("EventMessage_9898");
	public static final ResourceKey JNDI_LOOKUP_FAILURE = new ResourceKey("EventMessage_9899");
	public static final ResourceKey JournalBookmark_ASCIInotSupported = new ResourceKey("JournalBookmark_ASCIInotSupported");
	public static final ResourceKey JournalBookmark_bookmarkEmpty = new ResourceKey("JournalBookmark_bookmarkEmpty");
	public static final ResourceKey JournalBookmark_bookmarkFull = new ResourceKey("JournalBookmark_bookmarkFull");
	public static final ResourceKey JournalBookmark_incompatible = new ResourceKey("JournalBookmark_incompatible");
	public static final ResourceKey JournalBookmark_incorrectLength = new ResourceKey("JournalBookmark_incorrectLength");
	public static final ResourceKey JournalBookmark_invalidBookmark = new ResourceKey("JournalBookmark_invalidBookmark");
	public static final ResourceKey KafkaLOBNotCriticalError = new ResourceKey("KafkaLOBNotCriticalError");
	public static final ResourceKey KafkaLOBNotSelectedError = new ResourceKey("KafkaLOBNotSelectedError");
	public static final ResourceKey KafkaNotImplemented = new ResourceKey("KafkaNotImplemented");
	public static final ResourceKey KafkaNumHTTPThreadInfo = new ResourceKey("KafkaNumHTTPThreadInfo");
	public static final ResourceKey KafkaRestApiFailure = new ResourceKey("KafkaRestApiFailure");
	public static final ResourceKey KafkaRestApiStatusError = new ResourceKey("KafkaRestApiStatusError");
	public static final ResourceKey KafkaRestBufferSizeError = new ResourceKey("KafkaRestBufferSizeError");
	public static final ResourceKey KafkaRestConnectError = new ResourceKey("EventMessage_9805");
	public static final ResourceKey KafkaRestError = new ResourceKey("EventMessage_9806");
	public static final ResourceKey KafkaRestExistError = new ResourceKey("EventMessage_9804");
	public static final ResourceKey KafkaRestHostExistError = new ResourceKey("KafkaRestHostExistError");
	public static final ResourceKey KafkaRestInvalidHostError = new ResourceKey("KafkaRestInvalidHostError");
	public static final ResourceKey KafkaRestMaxBufferSizeError = new ResourceKey("KafkaRestMaxBufferSizeError");
	public static final ResourceKey KafkaRestReponseError = new ResourceKey("KafkaRestReponseError");
	public static final ResourceKey KafkaRestReponseError2 = new ResourceKey("KafkaRestReponseError2");
	public static final ResourceKey KafkaRestResponseFailureError = new ResourceKey("KafkaRestResponseFailureError");
	public static final ResourceKey KafkaRestResponseFailureNoOffset = new ResourceKey("KafkaRestResponseFailureNoOffset");
	public static final ResourceKey KafkaRestSchemaExistError = new ResourceKey("KafkaRestSchemaExistError");
	public static final ResourceKey KafkaServiceParseError = new ResourceKey("KafkaServiceParseError");
	public static final ResourceKey KafkaServiceParseKeyNotExistError = new ResourceKey("KafkaServiceParseKeyNotExistError");
	public static final ResourceKey KafkaSourceTableError = new ResourceKey("KafkaSourceTableError");
	public static final ResourceKey KafkaTarget_OutOfMemory = new ResourceKey("KafkaTarget_OutOfMemory");
	public static final ResourceKey KafkaUserExit_KafkaOperationProcessorUserExitIFNotImplemented = new ResourceKey("KafkaUserExit_KafkaOperationProcessorUserExitIFNotImplemented");
	public static final ResourceKey LOG_UNIT_MAP_CONSISTENT = new ResourceKey("EventMessage_9900");
	public static final ResourceKey LOG_UNIT_MAP_INCONSISTENT = new ResourceKey("EventMessage_9901");
	public static final ResourceKey LiveLogInputStream_closeFileHandle = new ResourceKey("LiveLogInputStream_closeFileHandle");
	public static final ResourceKey LiveLogInputStream_failedLoadFileHandler = new ResourceKey("LiveLogInputStream_failedLoadFileHandler");
	public static final ResourceKey LiveLogInputStream_nullFileHandle = new ResourceKey("LiveLogInputStream_nullFileHandle");
	public static final ResourceKey LogHoleDetectedException_ArchivedLogOnlineLog = new ResourceKey("LogHoleDetectedException_ArchivedLogOnlineLog");
	public static final ResourceKey LogHoleDetectedException_CurrentPositionArchivedLog = new ResourceKey("LogHoleDetectedException_CurrentPositionArchivedLog");
	public static final ResourceKey LogHoleDetectedException_TwoArchivedLogs = new ResourceKey("LogHoleDetectedException_TwoArchivedLogs");
	public static final ResourceKey LogRetention_Informix_LogsRequired = new ResourceKey("LogRetention_Informix_LogsRequired");
	public static final ResourceKey LogRetention_InvalidPosition = new ResourceKey("LogRetention_InvalidPosition");
	public static final ResourceKey LogRetention_MsSql = new ResourceKey("LogRetention_MsSql");
	public static final ResourceKey LogUnitManager_missingLogHistory = new ResourceKey("LogUnitManager_missingLogHistory");
	public static final ResourceKey LogUnitManager_noHistoryStart = new ResourceKey("LogUnitManager_noHistoryStart");
	public static final ResourceKey LogUnitManager_noLogFile = new ResourceKey("LogUnitManager_noLogFile");
	public static final ResourceKey MessageReader_callTechSupport = new ResourceKey("MessageReader_callTechSupport");
	public static final ResourceKey MetadataManager_InstanceNameTooLong = new ResourceKey("MetadataManager_InstanceNameTooLong");
	public static final ResourceKey MetadataManager_MultipleDbSupportEnabled = new ResourceKey("MetadataManager_MultipleDbSupportEnabled");
	public static final ResourceKey MetadataManager_allPortsTaken = new ResourceKey("MetadataManager_allPortsTaken");
	public static final ResourceKey MetadataManager_authenticationFailed = new ResourceKey("MetadataManager_authenticationFailed");
	public static final ResourceKey MetadataManager_authenticationNotSetUp = new ResourceKey("MetadataManager_authenticationNotSetUp");
	public static final ResourceKey MetadataManager_cannotBeSource = new ResourceKey("MetadataManager_cannotBeSource");
	public static final ResourceKey MetadataManager_cannotBeTarget = new ResourceKey("MetadataManager_cannotBeTarget");
	public static final ResourceKey MetadataManager_cannotCreateBackupDirectories = new ResourceKey("MetadataManager_cannotCreateBackupDirectories");
	public static final ResourceKey MetadataManager_cannotStart = new ResourceKey("MetadataManager_cannotStart");
	public static final ResourceKey MetadataManager_cannotStart2 = new ResourceKey("MetadataManager_cannotStart2");
	public static final ResourceKey MetadataManager_cannotStartDetailed = new ResourceKey("MetadataManager_cannotStartDetailed");
	public static final ResourceKey MetadataManager_cannotStartPointbase = new ResourceKey("MetadataManager_cannotStartPointbase");
	public static final ResourceKey MetadataManager_cannotStartPointbaseOnPort = new ResourceKey("MetadataManager_cannotStartPointbaseOnPort");
	public static final ResourceKey MetadataManager_cannotStartPointbaseTryNextPort = new ResourceKey("MetadataManager_cannotStartPointbaseTryNextPort");
	public static final ResourceKey MetadataManager_metadataNotForThisInstance = new ResourceKey("MetadataManager_metadataNotForThisInstance");
	public static final ResourceKey MetadataManager_passwordDecryptionFailed = new ResourceKey("MetadataManager_passwordDecryptionFailed");
	public static final ResourceKey MetadataManager_readOnlyDbAccess = new ResourceKey("MetadataManager_readOnlyDbAccess");
	public static final ResourceKey MetadataManager_schemaNotExist = new ResourceKey("MetadataManager_schemaNotExist");
	public static final ResourceKey MetadataManager_schemaNotProvided = new ResourceKey("MetadataManager_schemaNotProvided");
	public static final ResourceKey MetadataManager_schemaProvided = new ResourceKey("MetadataManager_schemaProvided");
	public static final ResourceKey MetadataManager_userDecryptionFailed = new ResourceKey("MetadataManager_userDecryptionFailed");
	public static final ResourceKey MetadataManager_userNameRequired = new ResourceKey("MetadataManager_userNameRequired");
	public static final ResourceKey Migration_Unknown_Datatype = new ResourceKey("Migration_Unknown_Datatype");
	public static final ResourceKey MirrorBulkApplyException_Apply = new ResourceKey("MirrorBulkApplyException_Apply");
	public static final ResourceKey MirrorModerator_NoTableContract = new ResourceKey("MirrorModerator_NoTableContract");
	public static final ResourceKey MirrorModerator_NoTableInSubscription = new ResourceKey("MirrorModerator_NoTableInSubscription");
	public static final ResourceKey MirrorModerator_SQLExceptionVerifyingTableDDL = new ResourceKey("MirrorModerator_SQLExceptionVerifyingTableDDL");
	public static final ResourceKey MirrorModerator_TableDDLChanged = new ResourceKey("MirrorModerator_TableDDLChanged");
	public static final ResourceKey MirrorModerator_UnsupportedEncoding = new ResourceKey("MirrorModerator_UnsupportedEncoding");
	public static final ResourceKey ModeratorBase_DataFormat_CommsError = new ResourceKey("ModeratorBase_DataFormat_CommsError");
	public static final ResourceKey ModeratorBase_DidNotReceive_ConfirmTableID = new ResourceKey("ModeratorBase_DidNotReceive_ConfirmTableID");
	public static final ResourceKey ModeratorBase_DidNotReceive_DataFormatReply = new ResourceKey("ModeratorBase_DidNotReceive_DataFormatReply");
	public static final ResourceKey ModeratorBase_DidNotReceive_TranslateResponse = new ResourceKey("ModeratorBase_DidNotReceive_TranslateResponse");
	public static final ResourceKey ModeratorBase_EngineDowngraded = new ResourceKey("ModeratorBase_EngineDowngraded");
	public static final ResourceKey ModeratorBase_Mbcs_CommsError = new ResourceKey("ModeratorBase_Mbcs_CommsError");
	public static final ResourceKey ModeratorBase_NoReportTableId = new ResourceKey("ModeratorBase_NoReportTableId");
	public static final ResourceKey ModeratorBase_NoReportTableId_CommsError = new ResourceKey("ModeratorBase_NoReportTableId_CommsError");
	public static final ResourceKey ModeratorBase_ReportTableIdNotConfirmed = new ResourceKey("ModeratorBase_ReportTableIdNotConfirmed");
	public static final ResourceKey MsSqlServerDatabaseVersion_VersionParseError = new ResourceKey("MsSqlServerDatabaseVersion_VersionParseError");
	public static final ResourceKey MsgAnalyzeSybaseLog_notCorrect = new ResourceKey("MsgAnalyzeSybaseLog_notCorrect");
	public static final ResourceKey MsgGetAlerts_AlertAccount = new ResourceKey("MsgGetAlerts_AlertAccount");
	public static final ResourceKey MsgGetAlerts_INTERNETMAIL = new ResourceKey("MsgGetAlerts_INTERNETMAIL");
	public static final ResourceKey MsgGetAlerts_JavaClassName = new ResourceKey("MsgGetAlerts_JavaClassName");
	public static final ResourceKey MsgGetAlerts_SMTPMailHost = new ResourceKey("MsgGetAlerts_SMTPMailHost");
	public static final ResourceKey MsgGetAlerts_SubmitterAddress = new ResourceKey("MsgGetAlerts_SubmitterAddress");
	public static final ResourceKey MsgGetAlerts_SubmitterAddressSample = new ResourceKey("MsgGetAlerts_SubmitterAddressSample");
	public static final ResourceKey MsgGetAlerts_SubmitterPassword = new ResourceKey("MsgGetAlerts_SubmitterPassword");
	public static final ResourceKey MsgGetAlerts_SubmitterPasswordSample = new ResourceKey("MsgGetAlerts_SubmitterPasswordSample");
	public static final ResourceKey MsgGetAlerts_USERHANDLER = new ResourceKey("MsgGetAlerts_USERHANDLER");
	public static final ResourceKey MsgGetAlerts_emailSample = new ResourceKey("MsgGetAlerts_emailSample");
	public static final ResourceKey MsgGetAlerts_mailHostPlaceHolder = new ResourceKey("MsgGetAlerts_mailHostPlaceHolder");
	public static final ResourceKey MsgGetBookmark_cannotGetBookmarks = new ResourceKey("MsgGetBookmark_cannotGetBookmarks");
	public static final ResourceKey MsgGetDBTables_schemaNotFound = new ResourceKey("MsgGetDBTables_schemaNotFound");
	public static final ResourceKey MsgGetDatabases_SQLException = new ResourceKey("MsgGetDatabases_SQLException");
	public static final ResourceKey MsgGetLogInfo_noneOfTablesActive = new ResourceKey("MsgGetLogInfo_noneOfTablesActive");
	public static final ResourceKey MsgGetLogInfo_provideSubscriptionName = new ResourceKey("MsgGetLogInfo_provideSubscriptionName");
	public static final ResourceKey MsgGetLogInfo_subscriptionNotFound = new ResourceKey("MsgGetLogInfo_subscriptionNotFound");
	public static final ResourceKey MsgGetRequiredLogList_cannotFindPosition = new ResourceKey("MsgGetRequiredLogList_cannotFindPosition");
	public static final ResourceKey MsgGetRequiredLogList_cannotFindSubscription = new ResourceKey("MsgGetRequiredLogList_cannotFindSubscription");
	public static final ResourceKey MsgLogHealthCheck_subscriptionNotFound = new ResourceKey("MsgLogHealthCheck_subscriptionNotFound");
	public static final ResourceKey MsgLogHealthCheck_subscriptionNotMirrored = new ResourceKey("MsgLogHealthCheck_subscriptionNotMirrored");
	public static final ResourceKey MsgLogin_authFailed = new ResourceKey("MsgLogin_authFailed");
	public static final ResourceKey MsgLogin_connectionRefused = new ResourceKey("MsgLogin_connectionRefused");
	public static final ResourceKey MsgLogin_wrongInstance = new ResourceKey("MsgLogin_wrongInstance");
	public static final ResourceKey MsgSetBookmark_invalidNumPartitions = new ResourceKey("MsgSetBookmark_invalidNumPartitions");
	public static final ResourceKey MsgSetConfigInfo_FailedConfigureRemoteReader = new ResourceKey("MsgSetConfigInfo_FailedConfigureRemoteReader");
	public static final ResourceKey MsgSetFilterAlarms_invalidID = new ResourceKey("MsgSetFilterAlarms_invalidID");
	public static final ResourceKey MsgSetJournalPosition_badBookmarkFormat = new ResourceKey("MsgSetJournalPosition_badBookmarkFormat");
	public static final ResourceKey MsgSetJournalPosition_invalidNumPartitions = new ResourceKey("MsgSetJournalPosition_invalidNumPartitions");
	public static final ResourceKey MsgSetJournalPosition_missingPartitions = new ResourceKey("MsgSetJournalPosition_missingPartitions");
	public static final ResourceKey MsgShowBookmark_BookmarkFormatException = new ResourceKey("MsgShowBookmark_BookmarkFormatException");
	public static final ResourceKey MsgTestConfigInfo_ConnectionToNodeFailed = new ResourceKey("MsgTestConfigInfo_ConnectionToNodeFailed");
	public static final ResourceKey MsgValidateAsmInfo_AsmConnectionError = new ResourceKey("MsgValidateAsmInfo_AsmConnectionError");
	public static final ResourceKey MsgValidateAsmInfo_AsmSIDError = new ResourceKey("MsgValidateAsmInfo_AsmSIDError");
	public static final ResourceKey MsgValidateAsmInfo_DiskPathError = new ResourceKey("MsgValidateAsmInfo_DiskPathError");
	public static final ResourceKey MsgValidateAsmInfo_ORCLPathError = new ResourceKey("MsgValidateAsmInfo_ORCLPathError");
	public static final ResourceKey MsgValidateMountPointsInfo_ArchiveNotAvailable = new ResourceKey("MsgValidateMountPointsInfo_ArchiveNotAvailable");
	public static final ResourceKey MsgValidateMountPointsInfo_FileAccessError = new ResourceKey("MsgValidateMountPointsInfo_FileAccessError");
	public static final ResourceKey MsgValidateMountPointsInfo_OnlineOrArchiveNotAvailable = new ResourceKey("MsgValidateMountPointsInfo_OnlineOrArchiveNotAvailable");
	public static final ResourceKey MsgValidateMountPointsInfo_OverrideLocationNotAvailable = new ResourceKey("MsgValidateMountPointsInfo_OverrideLocationNotAvailable");
	public static final ResourceKey MsgValidatePhysicalStandBy_ConnectFailed = new ResourceKey("MsgValidatePhysicalStandBy_ConnectFailed");
	public static final ResourceKey MsgValidatePhysicalStandBy_SIDError = new ResourceKey("MsgValidatePhysicalStandBy_SIDError");
	public static final ResourceKey Msg_readOnlyDbAccessCannotCreateTable = new ResourceKey("Msg_readOnlyDbAccessCannotCreateTable");
	public static final ResourceKey MssqlBcpApply_BcpUtilityFailure = new ResourceKey("MssqlBcpApply_BcpUtilityFailure");
	public static final ResourceKey MssqlBookmarkDetector_backupFileRemoved = new ResourceKey("MssqlBookmarkDetector_backupFileRemoved");
	public static final ResourceKey MssqlLogConfig_CompressionNotSupported = new ResourceKey("MssqlLogConfig_CompressionNotSupported");
	public static final ResourceKey MssqlLogConfig_NoPk = new ResourceKey("MssqlLogConfig_NoPk");
	public static final ResourceKey MssqlLogConfig_NoPkAnNoCdc = new ResourceKey("MssqlLogConfig_NoPkAnNoCdc");
	public static final ResourceKey MssqlLogConfig_SparseNotSupported = new ResourceKey("MssqlLogConfig_SparseNotSupported");
	public static final ResourceKey MssqlLogConfig_VardecimalNotSupported = new ResourceKey("MssqlLogConfig_VardecimalNotSupported");
	public static final ResourceKey MssqlLogConfig_noArticle = new ResourceKey("MssqlLogConfig_noArticle");
	public static final ResourceKey MssqlLogConfig_noCapture = new ResourceKey("MssqlLogConfig_noCapture");
	public static final ResourceKey MssqlLogConfig_noDatabaseName = new ResourceKey("MssqlLogConfig_noDatabaseName");
	public static final ResourceKey MssqlLogConfig_noPublication = new ResourceKey("MssqlLogConfig_noPublication");
	public static final ResourceKey MssqlLogConfig_noPublisher = new ResourceKey("MssqlLogConfig_noPublisher");
	public static final ResourceKey MssqlLogConfig_noPublishingServerName = new ResourceKey("MssqlLogConfig_noPublishingServerName");
	public static final ResourceKey MssqlLogConfig_noSourceTable = new ResourceKey("MssqlLogConfig_noSourceTable");
	public static final ResourceKey MssqlLogConfig_tableLocked = new ResourceKey("MssqlLogConfig_tableLocked");
	public static final ResourceKey MssqlLogParser_DifferentNumberOfColumns = new ResourceKey("MssqlLogParser_DifferentNumberOfColumns");
	public static final ResourceKey MssqlLogParser_DifferentPartitions = new ResourceKey("MssqlLogParser_DifferentPartitions");
	public static final ResourceKey MssqlLogParser_UnexpectedPossibleDDL = new ResourceKey("MssqlLogParser_UnexpectedPossibleDDL");
	public static final ResourceKey MssqlLogParser_UnexpectedVariableColumnMetadata = new ResourceKey("MssqlLogParser_UnexpectedVariableColumnMetadata");
	public static final ResourceKey MssqlLogRetention_verbose = new ResourceKey("MssqlLogRetention_verbose");
	public static final ResourceKey MssqlRestartPositionDetector_dateBeforeBackups = new ResourceKey("MssqlRestartPositionDetector_dateBeforeBackups");
	public static final ResourceKey MssqlSystemTableDmlHandler_DeleteForUncertainTableNoticed = new ResourceKey("MssqlSystemTableDmlHandler_DeleteForUncertainTableNoticed");
	public static final ResourceKey MssqlSystemTableDmlHandler_UnknownInsertPartitionForUncertainTableNoticed = new ResourceKey("MssqlSystemTableDmlHandler_UnknownInsertPartitionForUncertainTableNoticed");
	public static final ResourceKey NETEZZA_ABORTED_THE_TRANSACTION = new ResourceKey("NETEZZA_ABORTED_THE_TRANSACTION");
	public static final ResourceKey NativeApplyException_EnvironmentException = new ResourceKey("NativeApplyException_EnvironmentException");
	public static final ResourceKey NativeApplyException_IOException = new ResourceKey("NativeApplyException_IOException");
	public static final ResourceKey NativeApplyException_SQLException = new ResourceKey("NativeApplyException_SQLException");
	public static final ResourceKey NecessityDetailMessage = new ResourceKey("NecessityDetailMessage");
	public static final ResourceKey NetEffectStageError = new ResourceKey("NetEffectStageError");
	public static final ResourceKey NetezzaNativeApplyException_CannotEscape = new ResourceKey("NetezzaNativeApplyException_CannotEscape");
	public static final ResourceKey NetezzaNativeApplyException_NativeMessage = new ResourceKey("NetezzaNativeApplyException_NativeMessage");
	public static final ResourceKey NetezzaParallelApplyStrategyDescription = new ResourceKey("NetezzaParallelApplyStrategyDescription");
	public static final ResourceKey NetezzaParallelApplyStrategyName = new ResourceKey("NetezzaParallelApplyStrategyName");
	public static final ResourceKey NoRowFoundException_Batch = new ResourceKey("NoRowFoundException_Batch");
	public static final ResourceKey NoRowFoundException_Message = new ResourceKey("NoRowFoundException_Message");
	public static final ResourceKey NoRowFoundException_NoUpdateBatch = new ResourceKey("NoRowFoundException_NoUpdateBatch");
	public static final ResourceKey NoRowInsertedException_Message = new ResourceKey("NoRowInsertedException_Message");
	public static final ResourceKey NotImplementedSQLException = new ResourceKey("NotImplementedSQLException");
	public static final ResourceKey NotSupportedDataType = new ResourceKey("NotSupportedDataType");
	public static final ResourceKey ORACLE_ARCHIVELOG_UNAVAILABLE = new ResourceKey("EventMessage_9903");
	public static final ResourceKey ORACLE_ARCHIVELOG_UNAVAILABLE_SCN = new ResourceKey("EventMessage_9958");
	public static final ResourceKey OracleLogMetadataDao_NoRowsFound = new ResourceKey("OracleLogMetadataDao_NoRowsFound");
	public static final ResourceKey OracleLogParser_failedReadAsTimestamp = new ResourceKey("OracleLogParser_failedReadAsTimestamp");
	public static final ResourceKey OracleLogParser_failedToReadAsDouble = new ResourceKey("OracleLogParser_failedToReadAsDouble");
	public static final ResourceKey OracleLogParser_failedToReadAsFloat = new ResourceKey("OracleLogParser_failedToReadAsFloat");
	public static final ResourceKey OracleLogParser_failedToReadAsInterval = new ResourceKey("OracleLogParser_failedToReadAsInterval");
	public static final ResourceKey OracleLogParser_failedToReadAsNumber = new ResourceKey("OracleLogParser_failedToReadAsNumber");
	public static final ResourceKey OracleNativeApplyException_DirectPathData = new ResourceKey("OracleNativeApplyException_DirectPathData");
	public static final ResourceKey OracleNativeApplyException_NativeMessage = new ResourceKey("OracleNativeApplyException_NativeMessage");
	public static final ResourceKey OracleRedoArchiveLog_NotFound_destinationid = new ResourceKey("OracleRedoArchiveLog_NotFound_destinationid");
	public static final ResourceKey OracleRedoArchiveLog_archiveLogDirectory_doesnot_have_read_permission = new ResourceKey("OracleRedoArchiveLog_archiveLogDirectory_doesnot_have_read_permission");
	public static final ResourceKey OracleRedoArchiveLog_archiveLog_doesnot_have_read_permission = new ResourceKey("OracleRedoArchiveLog_archiveLog_doesnot_have_read_permission");
	public static final ResourceKey OracleRedoArchiveLog_archiveLog_file_size_mismatch = new ResourceKey("OracleRedoArchiveLog_archiveLog_file_size_mismatch");
	public static final ResourceKey OracleRedoArchiveLog_archiveLog_not_shipped = new ResourceKey("OracleRedoArchiveLog_archiveLog_not_shipped");
	public static final ResourceKey OracleRedoArchiveLog_archivelog_not_in_CDC = new ResourceKey("OracleRedoArchiveLog_archivelog_not_in_CDC");
	public static final ResourceKey OracleRedoArchiveLog_invalid_destinationid = new ResourceKey("EventMessage_9725");
	public static final ResourceKey OracleRedoArchiveLog_missing_sequence_format = new ResourceKey("OracleRedoArchiveLog_missing_sequence_format");
	public static final ResourceKey OracleRedoArchiveLog_missing_threadId_format = new ResourceKey("OracleRedoArchiveLog_missing_threadId_format");
	public static final ResourceKey OracleRedoArchiveLog_no_log_available = new ResourceKey("OracleRedoArchiveLog_no_log_available");
	public static final ResourceKey OracleRedoArchiveLog_out_of_sequence = new ResourceKey("OracleRedoArchiveLog_out_of_sequence");
	public static final ResourceKey OracleRedoArchiveLog_wrong_format = new ResourceKey("OracleRedoArchiveLog_wrong_format");
	public static final ResourceKey OracleRedoFileInfoSetValidator_FileForScnNotFound = new ResourceKey("OracleRedoFileInfoSetValidator_FileForScnNotFound");
	public static final ResourceKey OracleRedoFileInfoSetValidator_MissingMetadata = new ResourceKey("OracleRedoFileInfoSetValidator_MissingMetadata");
	public static final ResourceKey OracleRedoFileInfoSetValidator_SequenceGapsDetected = new ResourceKey("OracleRedoFileInfoSetValidator_SequenceGapsDetected");
	public static final ResourceKey OracleRedoLogConfig_ErrorWhileCheckingDatabase = new ResourceKey("OracleRedoLogConfig_ErrorWhileCheckingDatabase");
	public static final ResourceKey OracleRedoLogConfig_cannotMirror = new ResourceKey("OracleRedoLogConfig_cannotMirror");
	public static final ResourceKey OracleRedoLogConfig_cannotPreprocess = new ResourceKey("OracleRedoLogConfig_cannotPreprocess");
	public static final ResourceKey OracleRedoLogConfig_dmlInOpenTransactions = new ResourceKey("OracleRedoLogConfig_dmlInOpenTransactions");
	public static final ResourceKey OracleRedoLogConfig_noDatatype = new ResourceKey("OracleRedoLogConfig_noDatatype");
	public static final ResourceKey OracleRedoLogConfig_noExclusiveLock = new ResourceKey("OracleRedoLogConfig_noExclusiveLock");
	public static final ResourceKey OracleRedoLogConfig_noSCNretrieved = new ResourceKey("OracleRedoLogConfig_noSCNretrieved");
	public static final ResourceKey OracleRedoLogConfig_noSupplementalLogging = new ResourceKey("OracleRedoLogConfig_noSupplementalLogging");
	public static final ResourceKey OracleRedoLogConfig_noSupplementalLoggingAtDbLevel = new ResourceKey("OracleRedoLogConfig_noSupplementalLoggingAtDbLevel");
	public static final ResourceKey OracleRedoLogConfig_readOnlyNoLoggingFound = new ResourceKey("OracleRedoLogConfig_readOnlyNoLoggingFound");
	public static final ResourceKey OracleRedoLogParser_UnableToParseDdlStatement = new ResourceKey("OracleRedoLogParser_UnableToParseDdlStatement");
	public static final ResourceKey OracleRedoLogParser_UnableToProcessDdlStatement = new ResourceKey("OracleRedoLogParser_UnableToProcessDdlStatement");
	public static final ResourceKey OracleRedoLogParser_UnexpectedDmlParsingError = new ResourceKey("OracleRedoLogParser_UnexpectedDmlParsingError");
	public static final ResourceKey OracleRedoLogParser_UnexpectedError = new ResourceKey("OracleRedoLogParser_UnexpectedError");
	public static final ResourceKey OracleRedoLogParser_UnexpectedImageError = new ResourceKey("OracleRedoLogParser_UnexpectedImageError");
	public static final ResourceKey OracleRedoLogParser_UnexpectedParsingError = new ResourceKey("OracleRedoLogParser_UnexpectedParsingError");
	public static final ResourceKey OracleRedoLogReader_FailToLoadNativeAPI = new ResourceKey("OracleRedoLogReader_FailToLoadNativeAPI");
	public static final ResourceKey OracleRedoLogReader_FailToSetupDataDictionary = new ResourceKey("OracleRedoLogReader_FailToSetupDataDictionary");
	public static final ResourceKey OracleRedoLogReader_FailToStartScraper = new ResourceKey("OracleRedoLogReader_FailToStartScraper");
	public static final ResourceKey OracleRedoLogRetentionHandler_NoInformation = new ResourceKey("OracleRedoLogRetentionHandler_NoInformation");
	public static final ResourceKey OracleRedoLog_MissingASMFile = new ResourceKey("OracleRedoLog_MissingASMFile");
	public static final ResourceKey OracleRedoLog_MissingASMInfo = new ResourceKey("OracleRedoLog_MissingASMInfo");
	public static final ResourceKey OracleRedoNativeApi_CLogReaderFailure = new ResourceKey("OracleRedoNativeApi_CLogReaderFailure");
	public static final ResourceKey OracleRedoNativeApi_Continute = new ResourceKey("OracleRedoNativeApi_Continute");
	public static final ResourceKey OracleRedoNativeApi_CorruptRedoLog = new ResourceKey("OracleRedoNativeApi_CorruptRedoLog");
	public static final ResourceKey OracleRedoNativeApi_FailedToPurgeSessionHistoryDays = new ResourceKey("OracleRedoNativeApi_FailedToPurgeSessionHistoryDays");
	public static final ResourceKey OracleRedoNativeApi_FailedToPurgeSessionHistoryMinutes = new ResourceKey("OracleRedoNativeApi_FailedToPurgeSessionHistoryMinutes");
	public static final ResourceKey OracleRedoNativeApi_Failover = new ResourceKey("OracleRedoNativeApi_Failover");
	public static final ResourceKey OracleRedoNativeApi_FailoverIsNotApplicableForManualLogShipping = new ResourceKey("OracleRedoNativeApi_FailoverIsNotApplicableForManualLogShipping");
	public static final ResourceKey OracleRedoNativeApi_LogFailure = new ResourceKey("OracleRedoNativeApi_LogFailure");
	public static final ResourceKey OracleRedoNativeApi_LogNotOnError = new ResourceKey("OracleRedoNativeApi_LogNotOnError");
	public static final ResourceKey OracleRedoNativeApi_NoSubscription = new ResourceKey("OracleRedoNativeApi_NoSubscription");
	public static final ResourceKey OracleRedoNativeApi_ResetScnDisplay = new ResourceKey("OracleRedoNativeApi_ResetScnDisplay");
	public static final ResourceKey OracleRedoNativeApi_ResetScnFailure = new ResourceKey("OracleRedoNativeApi_ResetScnFailure");
	public static final ResourceKey OracleRedoNativeApi_ResetScnSuccess = new ResourceKey("OracleRedoNativeApi_ResetScnSuccess");
	public static final ResourceKey OracleRedoNativeApi_Stop = new ResourceKey("OracleRedoNativeApi_Stop");
	public static final ResourceKey OracleRedologFileInfoSimpleValidator_FileCanNotRead = new ResourceKey("OracleRedologFileInfoSimpleValidator_FileCanNotRead");
	public static final ResourceKey OracleRedologFileInfoSimpleValidator_FileDoesNotExist = new ResourceKey("OracleRedologFileInfoSimpleValidator_FileDoesNotExist");
	public static final ResourceKey OracleRedologFileInfoSimpleValidator_FileSizeMismatch = new ResourceKey("OracleRedologFileInfoSimpleValidator_FileSizeMismatch");
	public static final ResourceKey OracleSystemInfo_UnexpectedResultFromQuery = new ResourceKey("OracleSystemInfo_UnexpectedResultFromQuery");
	public static final ResourceKey OracleTriggerBookmarkHandler_NoLogEntriesBeforeTime = new ResourceKey("OracleTriggerBookmarkHandler_NoLogEntriesBeforeTime");
	public static final ResourceKey OracleTriggerLogConfig_cleanupFailed = new ResourceKey("OracleTriggerLogConfig_cleanupFailed");
	public static final ResourceKey OracleTriggerLogConfig_errorConfiguring = new ResourceKey("OracleTriggerLogConfig_errorConfiguring");
	public static final ResourceKey OracleTriggerLogConfig_journalTablesFailed = new ResourceKey("OracleTriggerLogConfig_journalTablesFailed");
	public static final ResourceKey OracleTriggerLogRead_ErrorReadingJournalTable = new ResourceKey("OracleTriggerLogRead_ErrorReadingJournalTable");
	public static final ResourceKey Path_EmptyPath = new ResourceKey("Path_EmptyPath");
	public static final ResourceKey PositionNotFoundException_NoArchivedLog = new ResourceKey("PositionNotFoundException_NoArchivedLog");
	public static final ResourceKey PositionNotFoundException_OneArchivedLog = new ResourceKey("PositionNotFoundException_OneArchivedLog");
	public static final ResourceKey PositionNotFoundException_TwoArchivedLogs = new ResourceKey("PositionNotFoundException_TwoArchivedLogs");
	public static final ResourceKey PostgreSQLBookmarkHandler_invalidLsn = new ResourceKey("PostgreSQLBookmarkHandler_invalidLsn");
	public static final ResourceKey PostgreSQLEnvironment_DatabaseConnectionFailure = new ResourceKey("PostgreSQLEnvironment_DatabaseConnectionFailure");
	public static final ResourceKey PostgreSQLEnvironment_DatabaseError = new ResourceKey("PostgreSQLEnvironment_DatabaseError");
	public static final ResourceKey PostgreSQLEnvironment_DatabaseVersionNotSupported = new ResourceKey("PostgreSQLEnvironment_DatabaseVersionNotSupported");
	public static final ResourceKey PostgreSQLEnvironment_MinimumReplicationSlotsNeeded = new ResourceKey("PostgreSQLEnvironment_MinimumReplicationSlotsNeeded");
	public static final ResourceKey PostgreSQLEnvironment_MinimumWALLevelNeeded = new ResourceKey("PostgreSQLEnvironment_MinimumWALLevelNeeded");
	public static final ResourceKey PostgreSQLEnvironment_MinimumWALSendersNeeded = new ResourceKey("PostgreSQLEnvironment_MinimumWALSendersNeeded");
	public static final ResourceKey PostgreSQLEnvironment_MissingPermission = new ResourceKey("PostgreSQLEnvironment_MissingPermission");
	public static final ResourceKey PostgreSQLLogConfig_replicationIdentity = new ResourceKey("PostgreSQLLogConfig_replicationIdentity");
	public static final ResourceKey PostgreSQLLogParser_InvalidNumberFormat = new ResourceKey("PostgreSQLLogParser_InvalidNumberFormat");
	public static final ResourceKey PostgreSQLLogParser_UnexpectedParsingError = new ResourceKey("PostgreSQLLogParser_UnexpectedParsingError");
	public static final ResourceKey PostgreSQLLogReader_InvalidStartPosition = new ResourceKey("PostgreSQLLogReader_InvalidStartPosition");
	public static final ResourceKey PostgreSQLLogReader_SQLException = new ResourceKey("PostgreSQLLogReader_SQLException");
	public static final ResourceKey ProgressDialog_TSProgressDialog = new ResourceKey("ProgressDialog_TSProgressDialog");
	public static final ResourceKey Publisher_StoppingSubscription = new ResourceKey("Publisher_StoppingSubscription");
	public static final ResourceKey Publisher_invalidScheduledEndTime = new ResourceKey("Publisher_invalidScheduledEndTime");
	public static final ResourceKey Publisher_invalidStopMode = new ResourceKey("Publisher_invalidStopMode");
	public static final ResourceKey RAC_INSTANCE_INFO_EVENT = new ResourceKey("EventMessage_9904");
	public static final ResourceKey RETRY_APPLYING_TO_TARGET = new ResourceKey("EventMessage_9905");
	public static final ResourceKey ReadOnlyException_DefaultMessage = new ResourceKey("ReadOnlyException_DefaultMessage");
	public static final ResourceKey RegisterArchiveLogFileCommand_ContainsHole = new ResourceKey("RegisterArchiveLogFileCommand_ContainsHole");
	public static final ResourceKey RegisterArchiveLogFileCommand_FileAlreadyRegistered = new ResourceKey("RegisterArchiveLogFileCommand_FileAlreadyRegistered");
	public static final ResourceKey RegisterArchiveLogFileCommand_OneHole = new ResourceKey("RegisterArchiveLogFileCommand_OneHole");
	public static final ResourceKey RemoteReader_FailedCommunicate = new ResourceKey("RemoteReader_FailedCommunicate");
	public static final ResourceKey RemoteReader_FailedCommunicateWithEngine = new ResourceKey("RemoteReader_FailedCommunicateWithEngine");
	public static final ResourceKey RemoteReader_FailedToConfig = new ResourceKey("RemoteReader_FailedToConfig");
	public static final ResourceKey RemoteReader_InstanceNotFound = new ResourceKey("RemoteReader_InstanceNotFound");
	public static final ResourceKey RunRepairSql_Header = new ResourceKey("RunRepairSql_Header");
	public static final ResourceKey RunRepairSql_no_sql = new ResourceKey("RunRepairSql_no_sql");
	public static final ResourceKey RunRepairSql_successful = new ResourceKey("RunRepairSql_successful");
	public static final ResourceKey SCRAPER_TERMINATING_ABNORMALLY = new ResourceKey("EventMessage_9030");
	public static final ResourceKey SMOFailedToGenerateStatements = new ResourceKey("SMOFailedToGenerateStatements");
	public static final ResourceKey SMOInitializeFailed = new ResourceKey("SMOInitializeFailed");
	public static final ResourceKey SQLException = new ResourceKey("SQLException");
	public static final ResourceKey S_CDC_JORD_DAEMON_INFO = new ResourceKey("EventMessage_9906");
	public static final ResourceKey SchemaRestProxy_ErrorWhileRegisteringSchema = new ResourceKey("SchemaRestProxy_ErrorWhileRegisteringSchema");
	public static final ResourceKey SetAccessServerParams_ConfirmPassword = new ResourceKey("SetAccessServerParams_ConfirmPassword");
	public static final ResourceKey SetAccessServerParams_EnterHost = new ResourceKey("SetAccessServerParams_EnterHost");
	public static final ResourceKey SetAccessServerParams_NumberOnly = new ResourceKey("SetAccessServerParams_NumberOnly");
	public static final ResourceKey SetAccessServerParams_PasswordMismatch = new ResourceKey("SetAccessServerParams_PasswordMismatch");
	public static final ResourceKey SetBookmark_InvalidFileType = new ResourceKey("SetBookmark_InvalidFileType");
	public static final ResourceKey ShowBookmark_BookmarkForPublisher = new ResourceKey("ShowBookmark_BookmarkForPublisher");
	public static final ResourceKey ShowBookmark_BookmarkHeader = new ResourceKey("ShowBookmark_BookmarkHeader");
	public static final ResourceKey ShowBookmark_Inconsistent = new ResourceKey("ShowBookmark_Inconsistent");
	public static final ResourceKey ShowBookmark_Journal = new ResourceKey("ShowBookmark_Journal");
	public static final ResourceKey ShowBookmark_UnableToOpenOutputFile = new ResourceKey("ShowBookmark_UnableToOpenOutputFile");
	public static final ResourceKey ShowBookmark_UnableToWriteOutputFile = new ResourceKey("ShowBookmark_UnableToWriteOutputFile");
	public static final ResourceKey ShowBookmark_file_help = new ResourceKey("ShowBookmark_file_help");
	public static final ResourceKey ShowBookmark_verbose_help = new ResourceKey("ShowBookmark_verbose_help");
	public static final ResourceKey ShowBookmark_xmlfile_help = new ResourceKey("ShowBookmark_xmlfile_help");
	public static final ResourceKey ShowEvents_AgentType = new ResourceKey("ShowEvents_AgentType");
	public static final ResourceKey ShowEvents_Error = new ResourceKey("ShowEvents_Error");
	public static final ResourceKey ShowEvents_EventId = new ResourceKey("ShowEvents_EventId");
	public static final ResourceKey ShowEvents_EventProgram = new ResourceKey("ShowEvents_EventProgram");
	public static final ResourceKey ShowEvents_Information = new ResourceKey("ShowEvents_Information");
	public static final ResourceKey ShowEvents_InvalidPeriod = new ResourceKey("ShowEvents_InvalidPeriod");
	public static final ResourceKey ShowEvents_Severity = new ResourceKey("ShowEvents_Severity");
	public static final ResourceKey ShowEvents_Time = new ResourceKey("ShowEvents_Time");
	public static final ResourceKey ShowEvents_Unknown = new ResourceKey("ShowEvents_Unknown");
	public static final ResourceKey ShowEvents_Warning = new ResourceKey("ShowEvents_Warning");
	public static final ResourceKey ShowLogDependency_UtilityHeader = new ResourceKey("ShowLogDependency_UtilityHeader");
	public static final ResourceKey ShowPosition_DisplayMissingLog = new ResourceKey("ShowPosition_DisplayMissingLog");
	public static final ResourceKey ShowPosition_Okay = new ResourceKey("ShowPosition_Okay");
	public static final ResourceKey ShowPosition_ScrapedLog = new ResourceKey("ShowPosition_ScrapedLog");
	public static final ResourceKey ShowVersion_CurrentDate = new ResourceKey("ShowVersion_CurrentDate");
	public static final ResourceKey ShowVersion_Date = new ResourceKey("ShowVersion_Date");
	public static final ResourceKey ShowVersion_EarlyReleaseVersionInfo = new ResourceKey("ShowVersion_EarlyReleaseVersionInfo");
	public static final ResourceKey ShowVersion_EnabledEarlyReleaseFeatures = new ResourceKey("ShowVersion_EnabledEarlyReleaseFeatures");
	public static final ResourceKey ShowVersion_Time = new ResourceKey("ShowVersion_Time");
	public static final ResourceKey ShowVersion_VersionInfo = new ResourceKey("ShowVersion_VersionInfo");
	public static final ResourceKey SqlcaStruct_invalidParameter = new ResourceKey("SqlcaStruct_invalidParameter");
	public static final ResourceKey StartPbClient_InternalUse = new ResourceKey("StartPbClient_InternalUse");
	public static final ResourceKey StartingSubscriptionContextNotFound = new ResourceKey("StartingSubscriptionContextNotFound");
	public static final ResourceKey StartupWrapper_InternalUse = new ResourceKey("StartupWrapper_InternalUse");
	public static final ResourceKey StatsDatabaseManager_allPortsTaken = new ResourceKey("StatsDatabaseManager_allPortsTaken");
	public static final ResourceKey StatsDatabaseManager_cannotStartDatabase = new ResourceKey("StatsDatabaseManager_cannotStartDatabase");
	public static final ResourceKey StatsDatabaseManager_cannotStartDatabaseOnPort = new ResourceKey("StatsDatabaseManager_cannotStartDatabaseOnPort");
	public static final ResourceKey StopComponentImmediateAbortException = new ResourceKey("StopComponentImmediateAbortException");
	public static final ResourceKey StopingSubscriptionContextNotFound = new ResourceKey("StopingSubscriptionContextNotFound");
	public static final ResourceKey StringDataEncodingConversion = new ResourceKey("StringDataEncodingConversion");
	public static final ResourceKey SubscriptionNotFoundException_subscriptionNotFound = new ResourceKey("SubscriptionNotFoundException_subscriptionNotFound");
	public static final ResourceKey SubscriptionNotRunningException = new ResourceKey("SubscriptionNotRunningException");
	public static final ResourceKey SupplementalLogEvalList_Header = new ResourceKey("SupplementalLogEvalList_Header");
	public static final ResourceKey SybaseArchiveDirectoryManager_ArchiveReaderError = new ResourceKey("SybaseArchiveDirectoryManager_ArchiveReaderError");
	public static final ResourceKey SybaseArchiveDirectoryManager_knownArchive = new ResourceKey("SybaseArchiveDirectoryManager_knownArchive");
	public static final ResourceKey SybaseArchiveDirectoryManager_knownArchiveVerbose = new ResourceKey("SybaseArchiveDirectoryManager_knownArchiveVerbose");
	public static final ResourceKey SybaseArchiveDirectoryManager_missingArchive = new ResourceKey("SybaseArchiveDirectoryManager_missingArchive");
	public static final ResourceKey SybaseArchiveDirectoryManager_noLogs = new ResourceKey("SybaseArchiveDirectoryManager_noLogs");
	public static final ResourceKey SybaseArchiveDirectoryManager_positionBefore = new ResourceKey("SybaseArchiveDirectoryManager_positionBefore");
	public static final ResourceKey SybaseArchiveDirectoryManager_positionLater = new ResourceKey("SybaseArchiveDirectoryManager_positionLater");
	public static final ResourceKey SybaseArchiveDirectoryManager_unknownMissingArchive = new ResourceKey("SybaseArchiveDirectoryManager_unknownMissingArchive");
	public static final ResourceKey SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose1 = new ResourceKey("SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose1");
	public static final ResourceKey SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose2 = new ResourceKey("SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose2");
	public static final ResourceKey SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose3 = new ResourceKey("SybaseArchiveDirectoryManager_unknownMissingArchiveVerbose3");
	public static final ResourceKey SybaseArchiveLogReader_PageNoNotFound = new ResourceKey("SybaseArchiveLogReader_PageNoNotFound");
	public static final ResourceKey SybaseArchiveLogReader_PageTimestampMismatch = new ResourceKey("SybaseArchiveLogReader_PageTimestampMismatch");
	public static final ResourceKey SybaseArchiveLogReader_anotherDb = new ResourceKey("SybaseArchiveLogReader_anotherDb");
	public static final ResourceKey SybaseArchiveLogReader_noHeader = new ResourceKey("SybaseArchiveLogReader_noHeader");
	public static final ResourceKey SybaseArchiveLogReader_notFirstSection = new ResourceKey("SybaseArchiveLogReader_notFirstSection");
	public static final ResourceKey SybaseArchiveLogReader_notLogDump = new ResourceKey("SybaseArchiveLogReader_notLogDump");
	public static final ResourceKey SybaseArchiveLogReader_notTruncatingBackup = new ResourceKey("SybaseArchiveLogReader_notTruncatingBackup");
	public static final ResourceKey SybaseArchiveLogReader_unexpectedEndOfFile = new ResourceKey("SybaseArchiveLogReader_unexpectedEndOfFile");
	public static final ResourceKey SybaseCombinedRecordSource_RecordDoesNotExist = new ResourceKey("SybaseCombinedRecordSource_RecordDoesNotExist");
	public static final ResourceKey SybaseLogAnalyzer_badFile = new ResourceKey("SybaseLogAnalyzer_badFile");
	public static final ResourceKey SybaseLogAnalyzer_badPositionFormat = new ResourceKey("SybaseLogAnalyzer_badPositionFormat");
	public static final ResourceKey SybaseLogAnalyzer_badTimeIntervalFormat = new ResourceKey("SybaseLogAnalyzer_badTimeIntervalFormat");
	public static final ResourceKey SybaseLogAnalyzer_onlineLog = new ResourceKey("SybaseLogAnalyzer_onlineLog");
	public static final ResourceKey SybaseLogAnalyzer_onlineLogVerbose = new ResourceKey("SybaseLogAnalyzer_onlineLogVerbose");
	public static final ResourceKey SybaseLogAnalyzer_recordNotCommitted = new ResourceKey("SybaseLogAnalyzer_recordNotCommitted");
	public static final ResourceKey SybaseLogAnalyzer_recordNotTransactional = new ResourceKey("SybaseLogAnalyzer_recordNotTransactional");
	public static final ResourceKey SybaseLogConfig_noReplication = new ResourceKey("SybaseLogConfig_noReplication");
	public static final ResourceKey SybaseLogReader_SQLExceptionOnInit = new ResourceKey("SybaseLogReader_SQLExceptionOnInit");
	public static final ResourceKey SybaseNativeApplyException_NativeMessage = new ResourceKey("SybaseNativeApplyException_NativeMessage");
	public static final ResourceKey SybaseOnlineLogReader_notInDevices = new ResourceKey("SybaseOnlineLogReader_notInDevices");
	public static final ResourceKey SybaseOnlineLogReader_timestampMismatch = new ResourceKey("SybaseOnlineLogReader_timestampMismatch");
	public static final ResourceKey TABLE_WARNING = new ResourceKey("EventMessage_9803");
	public static final ResourceKey TRANSACTION_FAILURE = new ResourceKey("EventMessage_9907");
	public static final ResourceKey TSBookMarkEntry_IllegalLength = new ResourceKey("TSBookMarkEntry_IllegalLength");
	public static final ResourceKey TSBookMarkEntry_UnsupportedVersion = new ResourceKey("TSBookMarkEntry_UnsupportedVersion");
	public static final ResourceKey TSBookMarkEntry_WrongFormat = new ResourceKey("TSBookMarkEntry_WrongFormat");
	public static final ResourceKey TSConnectionFactory_CannotAccessSocketFile = new ResourceKey("TSConnectionFactory_CannotAccessSocketFile");
	public static final ResourceKey TSConnectionFactory_InvalidVersion = new ResourceKey("TSConnectionFactory_InvalidVersion");
	public static final ResourceKey TSConnectionFactory_LoginFailed = new ResourceKey("TSConnectionFactory_LoginFailed");
	public static final ResourceKey TSConnectionFactory_SocketOpenFailed = new ResourceKey("TSConnectionFactory_SocketOpenFailed");
	public static final ResourceKey TSConnectionFactory_TsNotRunning = new ResourceKey("TSConnectionFactory_TsNotRunning");
	public static final ResourceKey TSDBStreamReader_FileNotFound = new ResourceKey("TSDBStreamReader_FileNotFound");
	public static final ResourceKey TSDBStreamReader_NoAccessToOtherDatabase = new ResourceKey("TSDBStreamReader_NoAccessToOtherDatabase");
	public static final ResourceKey TSDBStreamReader_ParameterNotFound = new ResourceKey("TSDBStreamReader_ParameterNotFound");
	public static final ResourceKey TSDBStreamWriter_InvalidRootElement = new ResourceKey("TSDBStreamWriter_InvalidRootElement");
	public static final ResourceKey TSDBStreamWriter_InvalidTarget = new ResourceKey("TSDBStreamWriter_InvalidTarget");
	public static final ResourceKey TSE_CDR_CONFLICT_DETECTED_FAIL_SELECT = new ResourceKey("EventMessage_9908");
	public static final ResourceKey TSE_CDR_DELETE_CONFLICT_DETECTED = new ResourceKey("EventMessage_9909");
	public static final ResourceKey TSE_CDR_DELETE_CONFLICT_DETECTED_CHANGED_ROW = new ResourceKey("EventMessage_9910");
	public static final ResourceKey TSE_CDR_FAIL_APPLY_RESOLVED_ROW = new ResourceKey("EventMessage_9911");
	public static final ResourceKey TSE_CDR_INSERT_CONFLICT_DETECTED = new ResourceKey("EventMessage_9912");
	public static final ResourceKey TSE_CDR_INSERT_CONFLICT_DETECTED_FAIL_SELECT = new ResourceKey("EventMessage_9913");
	public static final ResourceKey TSE_CDR_INTERNAL_ERROR = new ResourceKey("EventMessage_9914");
	public static final ResourceKey TSE_CDR_UPDATE_CONFLICT_DETECTED = new ResourceKey("EventMessage_9915");
	public static final ResourceKey TSE_CDR_UPDATE_CONFLICT_DETECTED_CHANGED_ROW = new ResourceKey("EventMessage_9916");
	public static final ResourceKey TargetPublisherProxy_DatastageDirectConnectCanNotRun = new ResourceKey("TargetPublisherProxy_DatastageDirectConnectCanNotRun");
	public static final ResourceKey TempFile_CannotClose = new ResourceKey("TempFile_CannotClose");
	public static final ResourceKey TempFile_CannotOpen = new ResourceKey("TempFile_CannotOpen");
	public static final ResourceKey TempFile_CannotRead = new ResourceKey("TempFile_CannotRead");
	public static final ResourceKey TempFile_CannotRelease = new ResourceKey("TempFile_CannotRelease");
	public static final ResourceKey TempFile_CannotWrite = new ResourceKey("TempFile_CannotWrite");
	public static final ResourceKey TempFile_PartialEntry = new ResourceKey("TempFile_PartialEntry");
	public static final ResourceKey TextStreamWriter_InvalidDelimiter = new ResourceKey("TextStreamWriter_InvalidDelimiter");
	public static final ResourceKey TextStreamWriter_InvalidQuoteCharacter = new ResourceKey("TextStreamWriter_InvalidQuoteCharacter");
	public static final ResourceKey TextStreamWriter_InvalidTargetRoot = new ResourceKey("TextStreamWriter_InvalidTargetRoot");
	public static final ResourceKey TextStreamWriter_InvalidWidth = new ResourceKey("TextStreamWriter_InvalidWidth");
	public static final ResourceKey TextStreamWriter_LineElementMissing = new ResourceKey("TextStreamWriter_LineElementMissing");
	public static final ResourceKey TextStreamWriter_WrongNumberOfRoot = new ResourceKey("TextStreamWriter_WrongNumberOfRoot");
	public static final ResourceKey TokenMgrError_EOF = new ResourceKey("TokenMgrError_EOF");
	public static final ResourceKey TokenMgrError_ErrorMsg = new ResourceKey("TokenMgrError_ErrorMsg");
	public static final ResourceKey TracePlayerCmd_Header = new ResourceKey("TracePlayerCmd_Header");
	public static final ResourceKey TransEng_DocumentElementNotReady = new ResourceKey("TransEng_DocumentElementNotReady");
	public static final ResourceKey TransEng_EmptyNotAllowed = new ResourceKey("TransEng_EmptyNotAllowed");
	public static final ResourceKey TransEng_GroupByNotFound = new ResourceKey("TransEng_GroupByNotFound");
	public static final ResourceKey TransEng_InternetError = new ResourceKey("TransEng_InternetError");
	public static final ResourceKey TransactionLogMetadataProviderBusiness_MultipleBackupsetsToSameFile = new ResourceKey("TransactionLogMetadataProviderBusiness_MultipleBackupsetsToSameFile");
	public static final ResourceKey TransactionLogMetadataProviderBusiness_OverlappingBackupsets = new ResourceKey("TransactionLogMetadataProviderBusiness_OverlappingBackupsets");
	public static final ResourceKey TransactionLogMetadataProviderWithRetryBusiness_NoTransactionLogsMetadata = new ResourceKey("TransactionLogMetadataProviderWithRetryBusiness_NoTransactionLogsMetadata");
	public static final ResourceKey TransactionLogMetadataProviderWithRetryBusiness_WarningsObserved = new ResourceKey("EventMessage_154");
	public static final ResourceKey TransactionQueues_PersistAbortedPrivate = new ResourceKey("TransactionQueues_PersistAbortedPrivate");
	public static final ResourceKey TransactionQueues_PersistAbortedShared = new ResourceKey("TransactionQueues_PersistAbortedShared");
	public static final ResourceKey TransactionQueues_cannotAccess2 = new ResourceKey("TransactionQueues_cannotAccess2");
	public static final ResourceKey TransactionQueues_cannotAccessTables = new ResourceKey("TransactionQueues_cannotAccessTables");
	public static final ResourceKey TransactionQueues_cannotClose = new ResourceKey("TransactionQueues_cannotClose");
	public static final ResourceKey TransactionQueues_cannotCreateTables2 = new ResourceKey("TransactionQueues_cannotCreateTables2");
	public static final ResourceKey TransactionQueues_cannotDeleteTables = new ResourceKey("TransactionQueues_cannotDeleteTables");
	public static final ResourceKey TransactionQueues_cannotGetConnection = new ResourceKey("TransactionQueues_cannotGetConnection");
	public static final ResourceKey TransactionQueues_cannotGetVersion = new ResourceKey("TransactionQueues_cannotGetVersion");
	public static final ResourceKey TransactionQueues_cannotInsert = new ResourceKey("TransactionQueues_cannotInsert");
	public static final ResourceKey TransactionQueues_cannotOpenTempFile = new ResourceKey("TransactionQueues_cannotOpenTempFile");
	public static final ResourceKey TransactionQueues_cannotPersistQueue = new ResourceKey("TransactionQueues_cannotPersistQueue");
	public static final ResourceKey TransactionQueues_cannotReadEntry = new ResourceKey("TransactionQueues_cannotReadEntry");
	public static final ResourceKey TransactionQueues_cannotReleaseTempFile = new ResourceKey("TransactionQueues_cannotReleaseTempFile");
	public static final ResourceKey TransactionQueues_cannotTruncateTempFile = new ResourceKey("TransactionQueues_cannotTruncateTempFile");
	public static final ResourceKey TransactionQueues_cannotWriteLogEntry = new ResourceKey("TransactionQueues_cannotWriteLogEntry");
	public static final ResourceKey TransactionQueues_openPbConnectionFailed = new ResourceKey("TransactionQueues_openPbConnectionFailed");
	public static final ResourceKey TransactionQueues_partialEntry = new ResourceKey("TransactionQueues_partialEntry");
	public static final ResourceKey TsAdvancedConfiguration_ASM_Title = new ResourceKey("TsAdvancedConfiguration_ASM_Title");
	public static final ResourceKey TsAdvancedConfiguration_Title = new ResourceKey("TsAdvancedConfiguration_Title");
	public static final ResourceKey TsConfigurationToolCl_ASMTNSName = new ResourceKey("TsConfigurationToolCl_ASMTNSName");
	public static final ResourceKey TsConfigurationToolCl_AbortCreation = new ResourceKey("TsConfigurationToolCl_AbortCreation");
	public static final ResourceKey TsConfigurationToolCl_AbortEditing = new ResourceKey("TsConfigurationToolCl_AbortEditing");
	public static final ResourceKey TsConfigurationToolCl_AbortRecovery = new ResourceKey("TsConfigurationToolCl_AbortRecovery");
	public static final ResourceKey TsConfigurationToolCl_AboutToOverwritePreviousInstanceMetadata = new ResourceKey("TsConfigurationToolCl_AboutToOverwritePreviousInstanceMetadata");
	public static final ResourceKey TsConfigurationToolCl_AddJDBCConnection = new ResourceKey("TsConfigurationToolCl_AddJDBCConnection");
	public static final ResourceKey TsConfigurationToolCl_AddJMSProvider = new ResourceKey("TsConfigurationToolCl_AddJMSProvider");
	public static final ResourceKey TsConfigurationToolCl_CannotSaveInstance = new ResourceKey("TsConfigurationToolCl_CannotSaveInstance");
	public static final ResourceKey TsConfigurationToolCl_ChangeArchiveDirectory = new ResourceKey("TsConfigurationToolCl_ChangeArchiveDirectory");
	public static final ResourceKey TsConfigurationToolCl_ChangeDestinationDescription = new ResourceKey("TsConfigurationToolCl_ChangeDestinationDescription");
	public static final ResourceKey TsConfigurationToolCl_ChangeDestinationType = new ResourceKey("TsConfigurationToolCl_ChangeDestinationType");
	public static final ResourceKey TsConfigurationToolCl_ChangeJDBCDriver = new ResourceKey("TsConfigurationToolCl_ChangeJDBCDriver");
	public static final ResourceKey TsConfigurationToolCl_ChangeJMSServerUserName = new ResourceKey("TsConfigurationToolCl_ChangeJMSServerUserName");
	public static final ResourceKey TsConfigurationToolCl_ChangeJNDIPrincipal = new ResourceKey("TsConfigurationToolCl_ChangeJNDIPrincipal");
	public static final ResourceKey TsConfigurationToolCl_ChangeOrderOfThirdPartyLibraries = new ResourceKey("TsConfigurationToolCl_ChangeOrderOfThirdPartyLibraries");
	public static final ResourceKey TsConfigurationToolCl_ChangePassword = new ResourceKey("TsConfigurationToolCl_ChangePassword");
	public static final ResourceKey TsConfigurationToolCl_ChangePortNumber = new ResourceKey("TsConfigurationToolCl_ChangePortNumber");
	public static final ResourceKey TsConfigurationToolCl_ChangeRefreshLoaderPath = new ResourceKey("TsConfigurationToolCl_ChangeRefreshLoaderPath");
	public static final ResourceKey TsConfigurationToolCl_ChangeURL = new ResourceKey("TsConfigurationToolCl_ChangeURL");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidPhysicalStandbyOracleHome = new ResourceKey("TsConfigurationToolCl_ChooseValidPhysicalStandbyOracleHome");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidTNSNameFileLocationDoesNotExist = new ResourceKey("TsConfigurationToolCl_ChooseValidTNSNameFileLocationDoesNotExist");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidTNSNameFileLocationDoesNotHaveTNSNAMESFILE = new ResourceKey("TsConfigurationToolCl_ChooseValidTNSNameFileLocationDoesNotHaveTNSNAMESFILE");
	public static final ResourceKey TsConfigurationToolCl_ChooseValidTNSNameFileLocationNotSpecified = new ResourceKey("TsConfigurationToolCl_ChooseValidTNSNameFileLocationNotSpecified");
	public static final ResourceKey TsConfigurationToolCl_CommunicationConnectionDoesNotExist = new ResourceKey("TsConfigurationToolCl_CommunicationConnectionDoesNotExist");
	public static final ResourceKey TsConfigurationToolCl_CompletedEngineCommunicationConnection = new ResourceKey("TsConfigurationToolCl_CompletedEngineCommunicationConnection");
	public static final ResourceKey TsConfigurationToolCl_CompletedJMSConnections = new ResourceKey("TsConfigurationToolCl_CompletedJMSConnections");
	public static final ResourceKey TsConfigurationToolCl_CompletedJMSProviderPath = new ResourceKey("TsConfigurationToolCl_CompletedJMSProviderPath");
	public static final ResourceKey TsConfigurationToolCl_ConfigureJMSConnections = new ResourceKey("TsConfigurationToolCl_ConfigureJMSConnections");
	public static final ResourceKey TsConfigurationToolCl_ConfigureJMSDestinations = new ResourceKey("TsConfigurationToolCl_ConfigureJMSDestinations");
	public static final ResourceKey TsConfigurationToolCl_ConfigureRemoteReaders = new ResourceKey("TsConfigurationToolCl_ConfigureRemoteReaders");
	public static final ResourceKey TsConfigurationToolCl_ConfirmJDBCConnectionPassword = new ResourceKey("TsConfigurationToolCl_ConfirmJDBCConnectionPassword");
	public static final ResourceKey TsConfigurationToolCl_ConnectionNotFound = new ResourceKey("TsConfigurationToolCl_ConnectionNotFound");
	public static final ResourceKey TsConfigurationToolCl_ConsolidateAnotherInstance = new ResourceKey("TsConfigurationToolCl_ConsolidateAnotherInstance");
	public static final ResourceKey TsConfigurationToolCl_ConsolidateInstancesTitle = new ResourceKey("TsConfigurationToolCl_ConsolidateInstancesTitle");
	public static final ResourceKey TsConfigurationToolCl_CreatingJMSConnectionPleaseWait = new ResourceKey("TsConfigurationToolCl_CreatingJMSConnectionPleaseWait");
	public static final ResourceKey TsConfigurationToolCl_CreatingJMSDestinationPleaseWait = new ResourceKey("TsConfigurationToolCl_CreatingJMSDestinationPleaseWait");
	public static final ResourceKey TsConfigurationToolCl_CreatingNewInstancePleaseWait = new ResourceKey("TsConfigurationToolCl_CreatingNewInstancePleaseWait");
	public static final ResourceKey TsConfigurationToolCl_CurrentThirdPartyLibrariesOrder = new ResourceKey("TsConfigurationToolCl_CurrentThirdPartyLibrariesOrder");
	public static final ResourceKey TsConfigurationToolCl_DBName = new ResourceKey("TsConfigurationToolCl_DBName");
	public static final ResourceKey TsConfigurationToolCl_Database = new ResourceKey("TsConfigurationToolCl_Database");
	public static final ResourceKey TsConfigurationToolCl_DeleteDriver = new ResourceKey("TsConfigurationToolCl_DeleteDriver");
	public static final ResourceKey TsConfigurationToolCl_DeleteEngineCommunicationConnection = new ResourceKey("TsConfigurationToolCl_DeleteEngineCommunicationConnection");
	public static final ResourceKey TsConfigurationToolCl_DeleteJDBCConnection = new ResourceKey("TsConfigurationToolCl_DeleteJDBCConnection");
	public static final ResourceKey TsConfigurationToolCl_DeleteJMSConnection = new ResourceKey("TsConfigurationToolCl_DeleteJMSConnection");
	public static final ResourceKey TsConfigurationToolCl_DeleteJMSDestination = new ResourceKey("TsConfigurationToolCl_DeleteJMSDestination");
	public static final ResourceKey TsConfigurationToolCl_DeleteJMSProvider = new ResourceKey("TsConfigurationToolCl_DeleteJMSProvider");
	public static final ResourceKey TsConfigurationToolCl_DeleteThirdPartyLibrary = new ResourceKey("TsConfigurationToolCl_DeleteThirdPartyLibrary");
	public static final ResourceKey TsConfigurationToolCl_DriverLocationColumnName = new ResourceKey("TsConfigurationToolCl_DriverLocationColumnName");
	public static final ResourceKey TsConfigurationToolCl_DuplicateNewJMSProviderPath = new ResourceKey("TsConfigurationToolCl_DuplicateNewJMSProviderPath");
	public static final ResourceKey TsConfigurationToolCl_EditEngineConnectionJMSServer = new ResourceKey("TsConfigurationToolCl_EditEngineConnectionJMSServer");
	public static final ResourceKey TsConfigurationToolCl_EditEngineConnectionJNDIServer = new ResourceKey("TsConfigurationToolCl_EditEngineConnectionJNDIServer");
	public static final ResourceKey TsConfigurationToolCl_EditJDBCConnection = new ResourceKey("TsConfigurationToolCl_EditJDBCConnection");
	public static final ResourceKey TsConfigurationToolCl_EditJMSDestination = new ResourceKey("TsConfigurationToolCl_EditJMSDestination");
	public static final ResourceKey TsConfigurationToolCl_EditJMSProviderPath = new ResourceKey("TsConfigurationToolCl_EditJMSProviderPath");
	public static final ResourceKey TsConfigurationToolCl_EditJMSServer = new ResourceKey("TsConfigurationToolCl_EditJMSServer");
	public static final ResourceKey TsConfigurationToolCl_EditJNDIServer = new ResourceKey("TsConfigurationToolCl_EditJNDIServer");
	public static final ResourceKey TsConfigurationToolCl_EditingInstance = new ResourceKey("TsConfigurationToolCl_EditingInstance");
	public static final ResourceKey TsConfigurationToolCl_EngineCommunicationConnection = new ResourceKey("TsConfigurationToolCl_EngineCommunicationConnection");
	public static final ResourceKey TsConfigurationToolCl_EngineCommunicationConnectionColonTitle = new ResourceKey("TsConfigurationToolCl_EngineCommunicationConnectionColonTitle");
	public static final ResourceKey TsConfigurationToolCl_EngineCommunicationConnectionTitle = new ResourceKey("TsConfigurationToolCl_EngineCommunicationConnectionTitle");
	public static final ResourceKey TsConfigurationToolCl_EngineCommunicationDetail = new ResourceKey("TsConfigurationToolCl_EngineCommunicationDetail");
	public static final ResourceKey TsConfigurationToolCl_EngineCommunicationDetail_JNDIInitialContext = new ResourceKey("TsConfigurationToolCl_EngineCommunicationDetail_JNDIInitialContext");
	public static final ResourceKey TsConfigurationToolCl_EngineCommunicationDetail_JNDIURL = new ResourceKey("TsConfigurationToolCl_EngineCommunicationDetail_JNDIURL");
	public static final ResourceKey TsConfigurationToolCl_EngineCommunicationDetail_RemoteFactoryName = new ResourceKey("TsConfigurationToolCl_EngineCommunicationDetail_RemoteFactoryName");
	public static final ResourceKey TsConfigurationToolCl_EnterASMORCLPath = new ResourceKey("TsConfigurationToolCl_EnterASMORCLPath");
	public static final ResourceKey TsConfigurationToolCl_EnterASMOracleHome = new ResourceKey("TsConfigurationToolCl_EnterASMOracleHome");
	public static final ResourceKey TsConfigurationToolCl_EnterASMTNSName = new ResourceKey("TsConfigurationToolCl_EnterASMTNSName");
	public static final ResourceKey TsConfigurationToolCl_EnterASMTNSNameError = new ResourceKey("TsConfigurationToolCl_EnterASMTNSNameError");
	public static final ResourceKey TsConfigurationToolCl_EnterASMTNSNameFileLocation = new ResourceKey("TsConfigurationToolCl_EnterASMTNSNameFileLocation");
	public static final ResourceKey TsConfigurationToolCl_EnterASMUserName = new ResourceKey("TsConfigurationToolCl_EnterASMUserName");
	public static final ResourceKey TsConfigurationToolCl_EnterArchiveDirectory = new ResourceKey("TsConfigurationToolCl_EnterArchiveDirectory");
	public static final ResourceKey TsConfigurationToolCl_EnterDBPort = new ResourceKey("TsConfigurationToolCl_EnterDBPort");
	public static final ResourceKey TsConfigurationToolCl_EnterDestinationNumberToTest = new ResourceKey("TsConfigurationToolCl_EnterDestinationNumberToTest");
	public static final ResourceKey TsConfigurationToolCl_EnterExistingInstallationDirectory = new ResourceKey("TsConfigurationToolCl_EnterExistingInstallationDirectory");
	public static final ResourceKey TsConfigurationToolCl_EnterExtraJDBCParametersOrNone = new ResourceKey("TsConfigurationToolCl_EnterExtraJDBCParametersOrNone");
	public static final ResourceKey TsConfigurationToolCl_EnterForEngineCommunicationConnectionMenu = new ResourceKey("TsConfigurationToolCl_EnterForEngineCommunicationConnectionMenu");
	public static final ResourceKey TsConfigurationToolCl_EnterForJMSProviderPathMenu = new ResourceKey("TsConfigurationToolCl_EnterForJMSProviderPathMenu");
	public static final ResourceKey TsConfigurationToolCl_EnterInformixHost = new ResourceKey("TsConfigurationToolCl_EnterInformixHost");
	public static final ResourceKey TsConfigurationToolCl_EnterInformixServerName = new ResourceKey("TsConfigurationToolCl_EnterInformixServerName");
	public static final ResourceKey TsConfigurationToolCl_EnterJDBCConnectionUserName = new ResourceKey("TsConfigurationToolCl_EnterJDBCConnectionUserName");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSConnectionDescription = new ResourceKey("TsConfigurationToolCl_EnterJMSConnectionDescription");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSConnectionNumberToDelete = new ResourceKey("TsConfigurationToolCl_EnterJMSConnectionNumberToDelete");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSDestinationNumberToDelete = new ResourceKey("TsConfigurationToolCl_EnterJMSDestinationNumberToDelete");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSDestinationNumberToEdit = new ResourceKey("TsConfigurationToolCl_EnterJMSDestinationNumberToEdit");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSDestinationType = new ResourceKey("TsConfigurationToolCl_EnterJMSDestinationType");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSProviderNumber = new ResourceKey("TsConfigurationToolCl_EnterJMSProviderNumber");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSRemoteConnectionFactoryName = new ResourceKey("TsConfigurationToolCl_EnterJMSRemoteConnectionFactoryName");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSRequestDestination = new ResourceKey("TsConfigurationToolCl_EnterJMSRequestDestination");
	public static final ResourceKey TsConfigurationToolCl_EnterJMSServerUsername = new ResourceKey("TsConfigurationToolCl_EnterJMSServerUsername");
	public static final ResourceKey TsConfigurationToolCl_EnterJNDIPrincipal = new ResourceKey("TsConfigurationToolCl_EnterJNDIPrincipal");
	public static final ResourceKey TsConfigurationToolCl_EnterJNDIURL = new ResourceKey("TsConfigurationToolCl_EnterJNDIURL");
	public static final ResourceKey TsConfigurationToolCl_EnterMySqlBinarLogDirectory = new ResourceKey("TsConfigurationToolCl_EnterMySqlBinarLogDirectory");
	public static final ResourceKey TsConfigurationToolCl_EnterMySqlHost = new ResourceKey("TsConfigurationToolCl_EnterMySqlHost");
	public static final ResourceKey TsConfigurationToolCl_EnterNeteezaHost = new ResourceKey("TsConfigurationToolCl_EnterNeteezaHost");
	public static final ResourceKey TsConfigurationToolCl_EnterNetezzaDriverPath = new ResourceKey("TsConfigurationToolCl_EnterNetezzaDriverPath");
	public static final ResourceKey TsConfigurationToolCl_EnterNewDBName = new ResourceKey("TsConfigurationToolCl_EnterNewDBName");
	public static final ResourceKey TsConfigurationToolCl_EnterNewDBPort = new ResourceKey("TsConfigurationToolCl_EnterNewDBPort");
	public static final ResourceKey TsConfigurationToolCl_EnterNewDerbyPort = new ResourceKey("TsConfigurationToolCl_EnterNewDerbyPort");
	public static final ResourceKey TsConfigurationToolCl_EnterNewInformixHost = new ResourceKey("TsConfigurationToolCl_EnterNewInformixHost");
	public static final ResourceKey TsConfigurationToolCl_EnterNewInformixServerName = new ResourceKey("TsConfigurationToolCl_EnterNewInformixServerName");
	public static final ResourceKey TsConfigurationToolCl_EnterNewInstanceName = new ResourceKey("TsConfigurationToolCl_EnterNewInstanceName");
	public static final ResourceKey TsConfigurationToolCl_EnterNewJMSProviderPath = new ResourceKey("TsConfigurationToolCl_EnterNewJMSProviderPath");
	public static final ResourceKey TsConfigurationToolCl_EnterNewName = new ResourceKey("TsConfigurationToolCl_EnterNewName");
	public static final ResourceKey TsConfigurationToolCl_EnterNewPhysicalStandbyUsername = new ResourceKey("TsConfigurationToolCl_EnterNewPhysicalStandbyUsername");
	public static final ResourceKey TsConfigurationToolCl_EnterNewServerPort = new ResourceKey("TsConfigurationToolCl_EnterNewServerPort");
	public static final ResourceKey TsConfigurationToolCl_EnterNewUsername = new ResourceKey("TsConfigurationToolCl_EnterNewUsername");
	public static final ResourceKey TsConfigurationToolCl_EnterOracleHome = new ResourceKey("TsConfigurationToolCl_EnterOracleHome");
	public static final ResourceKey TsConfigurationToolCl_EnterPhysicalStandbyOracleHome = new ResourceKey("TsConfigurationToolCl_EnterPhysicalStandbyOracleHome");
	public static final ResourceKey TsConfigurationToolCl_EnterRefreshLoaderPath = new ResourceKey("TsConfigurationToolCl_EnterRefreshLoaderPath");
	public static final ResourceKey TsConfigurationToolCl_EnterSybaseDirectory = new ResourceKey("TsConfigurationToolCl_EnterSybaseDirectory");
	public static final ResourceKey TsConfigurationToolCl_EnterTNSDescription = new ResourceKey("TsConfigurationToolCl_EnterTNSDescription");
	public static final ResourceKey TsConfigurationToolCl_EnterTNSName = new ResourceKey("TsConfigurationToolCl_EnterTNSName");
	public static final ResourceKey TsConfigurationToolCl_EnterTNSNameError = new ResourceKey("TsConfigurationToolCl_EnterTNSNameError");
	public static final ResourceKey TsConfigurationToolCl_EnterTSAuthenticationPassword = new ResourceKey("TsConfigurationToolCl_EnterTSAuthenticationPassword");
	public static final ResourceKey TsConfigurationToolCl_EnterTnsNameFileLocation = new ResourceKey("TsConfigurationToolCl_EnterTnsNameFileLocation");
	public static final ResourceKey TsConfigurationToolCl_EnterToContinue = new ResourceKey("TsConfigurationToolCl_EnterToContinue");
	public static final ResourceKey TsConfigurationToolCl_EnterToGoToMainMenu = new ResourceKey("TsConfigurationToolCl_EnterToGoToMainMenu");
	public static final ResourceKey TsConfigurationToolCl_EnterToReturnToJDBCConnectionsMenu = new ResourceKey("TsConfigurationToolCl_EnterToReturnToJDBCConnectionsMenu");
	public static final ResourceKey TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu = new ResourceKey("TsConfigurationToolCl_EnterToReturnToJMSDestinationsMenu");
	public static final ResourceKey TsConfigurationToolCl_EnterUdbHost = new ResourceKey("TsConfigurationToolCl_EnterUdbHost");
	public static final ResourceKey TsConfigurationToolCl_EnterZosLoadLibrary = new ResourceKey("TsConfigurationToolCl_EnterZosLoadLibrary");
	public static final ResourceKey TsConfigurationToolCl_EnterZosSshPort = new ResourceKey("TsConfigurationToolCl_EnterZosSshPort");
	public static final ResourceKey TsConfigurationToolCl_EnterZosWlmEnvironment = new ResourceKey("TsConfigurationToolCl_EnterZosWlmEnvironment");
	public static final ResourceKey TsConfigurationToolCl_ErrorConsolidating = new ResourceKey("TsConfigurationToolCl_ErrorConsolidating");
	public static final ResourceKey TsConfigurationToolCl_FormatInvalid = new ResourceKey("TsConfigurationToolCl_FormatInvalid");
	public static final ResourceKey TsConfigurationToolCl_ImportOldMetadata = new ResourceKey("TsConfigurationToolCl_ImportOldMetadata");
	public static final ResourceKey TsConfigurationToolCl_InitializingPleaseWiat = new ResourceKey("TsConfigurationToolCl_InitializingPleaseWiat");
	public static final ResourceKey TsConfigurationToolCl_InstanceFailedToStart = new ResourceKey("TsConfigurationToolCl_InstanceFailedToStart");
	public static final ResourceKey TsConfigurationToolCl_InsufficientMemoryError = new ResourceKey("TsConfigurationToolCl_InsufficientMemoryError");
	public static final ResourceKey TsConfigurationToolCl_InvalidNumberFormat = new ResourceKey("TsConfigurationToolCl_InvalidNumberFormat");
	public static final ResourceKey TsConfigurationToolCl_IsDb2ConnectionType4 = new ResourceKey("TsConfigurationToolCl_IsDb2ConnectionType4");
	public static final ResourceKey TsConfigurationToolCl_IsNoAnswer = new ResourceKey("TsConfigurationToolCl_IsNoAnswer");
	public static final ResourceKey TsConfigurationToolCl_IsYesAnswer = new ResourceKey("TsConfigurationToolCl_IsYesAnswer");
	public static final ResourceKey TsConfigurationToolCl_JDBCConnectionAlreadyExists = new ResourceKey("TsConfigurationToolCl_JDBCConnectionAlreadyExists");
	public static final ResourceKey TsConfigurationToolCl_JDBCConnectionCreated = new ResourceKey("TsConfigurationToolCl_JDBCConnectionCreated");
	public static final ResourceKey TsConfigurationToolCl_JDBCConnectionToDeleteInUse = new ResourceKey("TsConfigurationToolCl_JDBCConnectionToDeleteInUse");
	public static final ResourceKey TsConfigurationToolCl_JDBCConnectionsColonTitle = new ResourceKey("TsConfigurationToolCl_JDBCConnectionsColonTitle");
	public static final ResourceKey TsConfigurationToolCl_JMSConnectionCreated = new ResourceKey("TsConfigurationToolCl_JMSConnectionCreated");
	public static final ResourceKey TsConfigurationToolCl_JMSConnectionNameAlreadyExists = new ResourceKey("TsConfigurationToolCl_JMSConnectionNameAlreadyExists");
	public static final ResourceKey TsConfigurationToolCl_JMSConnections = new ResourceKey("TsConfigurationToolCl_JMSConnections");
	public static final ResourceKey TsConfigurationToolCl_JMSDestination = new ResourceKey("TsConfigurationToolCl_JMSDestination");
	public static final ResourceKey TsConfigurationToolCl_JMSDestinationCreated = new ResourceKey("TsConfigurationToolCl_JMSDestinationCreated");
	public static final ResourceKey TsConfigurationToolCl_JMSDestinationToDeleteInUse = new ResourceKey("TsConfigurationToolCl_JMSDestinationToDeleteInUse");
	public static final ResourceKey TsConfigurationToolCl_JMSDestinations = new ResourceKey("TsConfigurationToolCl_JMSDestinations");
	public static final ResourceKey TsConfigurationToolCl_JMSProviderDoesNotExist = new ResourceKey("TsConfigurationToolCl_JMSProviderDoesNotExist");
	public static final ResourceKey TsConfigurationToolCl_JMSProviderNotSpecified = new ResourceKey("TsConfigurationToolCl_JMSProviderNotSpecified");
	public static final ResourceKey TsConfigurationToolCl_JMSProviderPathCantBeEmpty = new ResourceKey("TsConfigurationToolCl_JMSProviderPathCantBeEmpty");
	public static final ResourceKey TsConfigurationToolCl_JMSProviderPathDoesNotExist = new ResourceKey("TsConfigurationToolCl_JMSProviderPathDoesNotExist");
	public static final ResourceKey TsConfigurationToolCl_ListCurrentJMSProviders = new ResourceKey("TsConfigurationToolCl_ListCurrentJMSProviders");
	public static final ResourceKey TsConfigurationToolCl_ListEngineCommunicationConnection = new ResourceKey("TsConfigurationToolCl_ListEngineCommunicationConnection");
	public static final ResourceKey TsConfigurationToolCl_ListJDBCConnections = new ResourceKey("TsConfigurationToolCl_ListJDBCConnections");
	public static final ResourceKey TsConfigurationToolCl_ListJMSConnections = new ResourceKey("TsConfigurationToolCl_ListJMSConnections");
	public static final ResourceKey TsConfigurationToolCl_ListJMSDestinations = new ResourceKey("TsConfigurationToolCl_ListJMSDestinations");
	public static final ResourceKey TsConfigurationToolCl_ListOfInstancesTitle = new ResourceKey("TsConfigurationToolCl_ListOfInstancesTitle");
	public static final ResourceKey TsConfigurationToolCl_ListOfJDBCConnections = new ResourceKey("TsConfigurationToolCl_ListOfJDBCConnections");
	public static final ResourceKey TsConfigurationToolCl_ListOfJMSConnections = new ResourceKey("TsConfigurationToolCl_ListOfJMSConnections");
	public static final ResourceKey TsConfigurationToolCl_ListOfJMSProviders = new ResourceKey("TsConfigurationToolCl_ListOfJMSProviders");
	public static final ResourceKey TsConfigurationToolCl_ListThirdPartyLibraries = new ResourceKey("TsConfigurationToolCl_ListThirdPartyLibraries");
	public static final ResourceKey TsConfigurationToolCl_MetadataSchemaEnter = new ResourceKey("TsConfigurationToolCl_MetadataSchemaEnter");
	public static final ResourceKey TsConfigurationToolCl_MetadataSchemaEnterChoice = new ResourceKey("TsConfigurationToolCl_MetadataSchemaEnterChoice");
	public static final ResourceKey TsConfigurationToolCl_MetadataSchemaEnterChoiceError = new ResourceKey("TsConfigurationToolCl_MetadataSchemaEnterChoiceError");
	public static final ResourceKey TsConfigurationToolCl_MetadataSchemaHeader = new ResourceKey("TsConfigurationToolCl_MetadataSchemaHeader");
	public static final ResourceKey TsConfigurationToolCl_MetadataSchemaSelect = new ResourceKey("TsConfigurationToolCl_MetadataSchemaSelect");
	public static final ResourceKey TsConfigurationToolCl_Name = new ResourceKey("TsConfigurationToolCl_Name");
	public static final ResourceKey TsConfigurationToolCl_NameColumn = new ResourceKey("TsConfigurationToolCl_NameColumn");
	public static final ResourceKey TsConfigurationToolCl_NetezzaDriverDoesNotExist = new ResourceKey("TsConfigurationToolCl_NetezzaDriverDoesNotExist");
	public static final ResourceKey TsConfigurationToolCl_NetezzaDriverPathProblem = new ResourceKey("TsConfigurationToolCl_NetezzaDriverPathProblem");
	public static final ResourceKey TsConfigurationToolCl_NewChangesToInstance = new ResourceKey("TsConfigurationToolCl_NewChangesToInstance");
	public static final ResourceKey TsConfigurationToolCl_NewInstance = new ResourceKey("TsConfigurationToolCl_NewInstance");
	public static final ResourceKey TsConfigurationToolCl_NewInstanceTitle = new ResourceKey("TsConfigurationToolCl_NewInstanceTitle");
	public static final ResourceKey TsConfigurationToolCl_NewJMSProviderPath = new ResourceKey("TsConfigurationToolCl_NewJMSProviderPath");
	public static final ResourceKey TsConfigurationToolCl_NoAnswer = new ResourceKey("TsConfigurationToolCl_NoAnswer");
	public static final ResourceKey TsConfigurationToolCl_NoEngineCommunicationConnetionSpecified = new ResourceKey("TsConfigurationToolCl_NoEngineCommunicationConnetionSpecified");
	public static final ResourceKey TsConfigurationToolCl_NoJDBCConnectionsInInstance = new ResourceKey("TsConfigurationToolCl_NoJDBCConnectionsInInstance");
	public static final ResourceKey TsConfigurationToolCl_OptionalASMPrompt = new ResourceKey("TsConfigurationToolCl_OptionalASMPrompt");
	public static final ResourceKey TsConfigurationToolCl_OptionalEnterRefreshLoaderPath = new ResourceKey("TsConfigurationToolCl_OptionalEnterRefreshLoaderPath");
	public static final ResourceKey TsConfigurationToolCl_OracleMasterKey = new ResourceKey("TsConfigurationToolCl_OracleMasterKey");
	public static final ResourceKey TsConfigurationToolCl_OracleMasterKeyCannotBeEmpty = new ResourceKey("TsConfigurationToolCl_OracleMasterKeyCannotBeEmpty");
	public static final ResourceKey TsConfigurationToolCl_OracleTdeConfigured = new ResourceKey("TsConfigurationToolCl_OracleTdeConfigured");
	public static final ResourceKey TsConfigurationToolCl_ParameterAll = new ResourceKey("TsConfigurationToolCl_ParameterAll");
	public static final ResourceKey TsConfigurationToolCl_ParameterNone = new ResourceKey("TsConfigurationToolCl_ParameterNone");
	public static final ResourceKey TsConfigurationToolCl_PasswordsDidntMatch = new ResourceKey("TsConfigurationToolCl_PasswordsDidntMatch");
	public static final ResourceKey TsConfigurationToolCl_PasswordsDontMatch = new ResourceKey("TsConfigurationToolCl_PasswordsDontMatch");
	public static final ResourceKey TsConfigurationToolCl_ProblemStatus = new ResourceKey("TsConfigurationToolCl_ProblemStatus");
	public static final ResourceKey TsConfigurationToolCl_QueueJMSDestinationType = new ResourceKey("TsConfigurationToolCl_QueueJMSDestinationType");
	public static final ResourceKey TsConfigurationToolCl_QueueOption = new ResourceKey("TsConfigurationToolCl_QueueOption");
	public static final ResourceKey TsConfigurationToolCl_RenameDestination = new ResourceKey("TsConfigurationToolCl_RenameDestination");
	public static final ResourceKey TsConfigurationToolCl_RenameInstance = new ResourceKey("TsConfigurationToolCl_RenameInstance");
	public static final ResourceKey TsConfigurationToolCl_ReplicationKey = new ResourceKey("TsConfigurationToolCl_ReplicationKey");
	public static final ResourceKey TsConfigurationToolCl_ReplicationKeyCannotBeEmpty = new ResourceKey("TsConfigurationToolCl_ReplicationKeyCannotBeEmpty");
	public static final ResourceKey TsConfigurationToolCl_ReplicationKeyConfigured = new ResourceKey("TsConfigurationToolCl_ReplicationKeyConfigured");
	public static final ResourceKey TsConfigurationToolCl_RetrievingDBList = new ResourceKey("TsConfigurationToolCl_RetrievingDBList");
	public static final ResourceKey TsConfigurationToolCl_RetrievingSchemaList = new ResourceKey("TsConfigurationToolCl_RetrievingSchemaList");
	public static final ResourceKey TsConfigurationToolCl_ReturnToEngineCommunicationConnectionMenu = new ResourceKey("TsConfigurationToolCl_ReturnToEngineCommunicationConnectionMenu");
	public static final ResourceKey TsConfigurationToolCl_ReturnToJDBCConnectionsMenu = new ResourceKey("TsConfigurationToolCl_ReturnToJDBCConnectionsMenu");
	public static final ResourceKey TsConfigurationToolCl_ReturnToJMSConnectionsMenu = new ResourceKey("TsConfigurationToolCl_ReturnToJMSConnectionsMenu");
	public static final ResourceKey TsConfigurationToolCl_ReturnToJMSProviderPathMenu = new ResourceKey("TsConfigurationToolCl_ReturnToJMSProviderPathMenu");
	public static final ResourceKey TsConfigurationToolCl_SelectASMTNSName = new ResourceKey("TsConfigurationToolCl_SelectASMTNSName");
	public static final ResourceKey TsConfigurationToolCl_SelectSybaseOCS = new ResourceKey("TsConfigurationToolCl_SelectSybaseOCS");
	public static final ResourceKey TsConfigurationToolCl_SelectTNSName = new ResourceKey("TsConfigurationToolCl_SelectTNSName");
	public static final ResourceKey TsConfigurationToolCl_ServerName = new ResourceKey("TsConfigurationToolCl_ServerName");
	public static final ResourceKey TsConfigurationToolCl_ServerPort = new ResourceKey("TsConfigurationToolCl_ServerPort");
	public static final ResourceKey TsConfigurationToolCl_SpecifyDBParameters = new ResourceKey("TsConfigurationToolCl_SpecifyDBParameters");
	public static final ResourceKey TsConfigurationToolCl_SpecifyDriver = new ResourceKey("TsConfigurationToolCl_SpecifyDriver");
	public static final ResourceKey TsConfigurationToolCl_StartInstanceNow = new ResourceKey("TsConfigurationToolCl_StartInstanceNow");
	public static final ResourceKey TsConfigurationToolCl_Status = new ResourceKey("TsConfigurationToolCl_Status");
	public static final ResourceKey TsConfigurationToolCl_Stopped = new ResourceKey("TsConfigurationToolCl_Stopped");
	public static final ResourceKey TsConfigurationToolCl_SureToDeleteInstance = new ResourceKey("TsConfigurationToolCl_SureToDeleteInstance");
	public static final ResourceKey TsConfigurationToolCl_SureToDeleteRunningInstance = new ResourceKey("TsConfigurationToolCl_SureToDeleteRunningInstance");
	public static final ResourceKey TsConfigurationToolCl_SybaseDirectoryInvalid = new ResourceKey("TsConfigurationToolCl_SybaseDirectoryInvalid");
	public static final ResourceKey TsConfigurationToolCl_SybaseOCS = new ResourceKey("TsConfigurationToolCl_SybaseOCS");
	public static final ResourceKey TsConfigurationToolCl_SybaseOCSEnterChoice = new ResourceKey("TsConfigurationToolCl_SybaseOCSEnterChoice");
	public static final ResourceKey TsConfigurationToolCl_SybaseOCSEnterChoiceError = new ResourceKey("TsConfigurationToolCl_SybaseOCSEnterChoiceError");
	public static final ResourceKey TsConfigurationToolCl_TNSDescriptionInvalid = new ResourceKey("TsConfigurationToolCl_TNSDescriptionInvalid");
	public static final ResourceKey TsConfigurationToolCl_TNSName = new ResourceKey("TsConfigurationToolCl_TNSName");
	public static final ResourceKey TsConfigurationToolCl_TSAuthentication = new ResourceKey("TsConfigurationToolCl_TSAuthentication");
	public static final ResourceKey TsConfigurationToolCl_TestEngineCommunicationConnection = new ResourceKey("TsConfigurationToolCl_TestEngineCommunicationConnection");
	public static final ResourceKey TsConfigurationToolCl_TestJDBCConnection = new ResourceKey("TsConfigurationToolCl_TestJDBCConnection");
	public static final ResourceKey TsConfigurationToolCl_TestingJDBCConnection = new ResourceKey("TsConfigurationToolCl_TestingJDBCConnection");
	public static final ResourceKey TsConfigurationToolCl_TestingJMSDestinationPleaseWait = new ResourceKey("TsConfigurationToolCl_TestingJMSDestinationPleaseWait");
	public static final ResourceKey TsConfigurationToolCl_ThirdPartyLibraries = new ResourceKey("TsConfigurationToolCl_ThirdPartyLibraries");
	public static final ResourceKey TsConfigurationToolCl_TypeColumnName = new ResourceKey("TsConfigurationToolCl_TypeColumnName");
	public static final ResourceKey TsConfigurationToolCl_UseJMSEngineConnection = new ResourceKey("TsConfigurationToolCl_UseJMSEngineConnection");
	public static final ResourceKey TsConfigurationToolCl_UsePersistentDelivery = new ResourceKey("TsConfigurationToolCl_UsePersistentDelivery");
	public static final ResourceKey TsConfigurationToolCl_UseTransactedSessions = new ResourceKey("TsConfigurationToolCl_UseTransactedSessions");
	public static final ResourceKey TsConfigurationToolCl_WantToTestJDBCConnection = new ResourceKey("TsConfigurationToolCl_WantToTestJDBCConnection");
	public static final ResourceKey TsConfigurationToolCl_YesAnswer = new ResourceKey("TsConfigurationToolCl_YesAnswer");
	public static final ResourceKey TsConfigurationToolGui_AddButtonText = new ResourceKey("TsConfigurationToolGui_AddButtonText");
	public static final ResourceKey TsConfigurationToolGui_CloseButtonText = new ResourceKey("TsConfigurationToolGui_CloseButtonText");
	public static final ResourceKey TsConfigurationToolGui_ConsolidateButtonText = new ResourceKey("TsConfigurationToolGui_ConsolidateButtonText");
	public static final ResourceKey TsConfigurationToolGui_ConsolidatingInstanceTitle = new ResourceKey("TsConfigurationToolGui_ConsolidatingInstanceTitle");
	public static final ResourceKey TsConfigurationToolGui_EditButtonText = new ResourceKey("TsConfigurationToolGui_EditButtonText");
	public static final ResourceKey TsConfigurationToolGui_InstanceStopped = new ResourceKey("TsConfigurationToolGui_InstanceStopped");
	public static final ResourceKey TsConfigurationToolGui_NameColumn = new ResourceKey("TsConfigurationToolGui_NameColumn");
	public static final ResourceKey TsConfigurationToolGui_RefreshButtonText = new ResourceKey("TsConfigurationToolGui_RefreshButtonText");
	public static final ResourceKey TsConfigurationToolGui_SchemaColumn = new ResourceKey("TsConfigurationToolGui_SchemaColumn");
	public static final ResourceKey TsConfigurationToolGui_StartingInstanceTitle = new ResourceKey("TsConfigurationToolGui_StartingInstanceTitle");
	public static final ResourceKey TsConfigurationToolGui_StartingTSDialog = new ResourceKey("TsConfigurationToolGui_StartingTSDialog");
	public static final ResourceKey TsConfigurationToolGui_StatusColumn = new ResourceKey("TsConfigurationToolGui_StatusColumn");
	public static final ResourceKey TsConfigurationToolGui_StopButtonText = new ResourceKey("TsConfigurationToolGui_StopButtonText");
	public static final ResourceKey TsConfigurationToolGui_ToolInitializingLabel = new ResourceKey("TsConfigurationToolGui_ToolInitializingLabel");
	public static final ResourceKey TsConfigurationTool_OracleMasterKey = new ResourceKey("TsConfigurationTool_OracleMasterKey");
	public static final ResourceKey TsConfigurationTool_OracleTdeConfigured = new ResourceKey("TsConfigurationTool_OracleTdeConfigured");
	public static final ResourceKey TsConfigurationTool_ReplicationKeyConfigured = new ResourceKey("TsConfigurationTool_ReplicationKeyConfigured");
	public static final ResourceKey TsConfigurationTool_WrongCommandLine = new ResourceKey("TsConfigurationTool_WrongCommandLine");
	public static final ResourceKey TsConfigurationTool_WrongLocale = new ResourceKey("TsConfigurationTool_WrongLocale");
	public static final ResourceKey TsDb2zEnvironment_upgradedStoredProc = new ResourceKey("TsDb2zEnvironment_upgradedStoredProc");
	public static final ResourceKey TsDb2zEnvironment_upgradedStoredProcMismatch = new ResourceKey("TsDb2zEnvironment_upgradedStoredProcMismatch");
	public static final ResourceKey TsDsEnvironment_NotASource = new ResourceKey("TsDsEnvironment_NotASource");
	public static final ResourceKey TsEncoding_AllRadioButton = new ResourceKey("TsEncoding_AllRadioButton");
	public static final ResourceKey TsEncoding_BestMatchRadioButton = new ResourceKey("TsEncoding_BestMatchRadioButton");
	public static final ResourceKey TsEncoding_CCSID = new ResourceKey("TsEncoding_CCSID");
	public static final ResourceKey TsEncoding_EncodingEnterChoice = new ResourceKey("TsEncoding_EncodingEnterChoice");
	public static final ResourceKey TsEncoding_EncodingEnterChoiceError = new ResourceKey("TsEncoding_EncodingEnterChoiceError");
	public static final ResourceKey TsEncoding_EncodingId = new ResourceKey("TsEncoding_EncodingId");
	public static final ResourceKey TsEncoding_EncodingName = new ResourceKey("TsEncoding_EncodingName");
	public static final ResourceKey TsEncoding_EncodingSelect = new ResourceKey("TsEncoding_EncodingSelect");
	public static final ResourceKey TsEncoding_EncondingIANAName = new ResourceKey("TsEncoding_EncondingIANAName");
	public static final ResourceKey TsEncoding_IANAName = new ResourceKey("TsEncoding_IANAName");
	public static final ResourceKey TsEncoding_NoOptionsInSelectedCategory = new ResourceKey("TsEncoding_NoOptionsInSelectedCategory");
	public static final ResourceKey TsEncoding_OptionSelection = new ResourceKey("TsEncoding_OptionSelection");
	public static final ResourceKey TsEncoding_OracleCharsetId = new ResourceKey("TsEncoding_OracleCharsetId");
	public static final ResourceKey TsEncoding_OracleCharsetName = new ResourceKey("TsEncoding_OracleCharsetName");
	public static final ResourceKey TsEncoding_Proceed = new ResourceKey("TsEncoding_Proceed");
	public static final ResourceKey TsEncoding_ProceedCL = new ResourceKey("TsEncoding_ProceedCL");
	public static final ResourceKey TsEncoding_SimilarLengthRadioButton = new ResourceKey("TsEncoding_SimilarLengthRadioButton");
	public static final ResourceKey TsEncoding_SybaseCharsetName = new ResourceKey("TsEncoding_SybaseCharsetName");
	public static final ResourceKey TsEncoding_UnsupportedEncodingTitle = new ResourceKey("TsEncoding_UnsupportedEncodingTitle");
	public static final ResourceKey TsEncoding_UnsupportedEncodingTitleDefault = new ResourceKey("TsEncoding_UnsupportedEncodingTitleDefault");
	public static final ResourceKey TsEncoding_UnsupportedEncodingTitleDefaultNational = new ResourceKey("TsEncoding_UnsupportedEncodingTitleDefaultNational");
	public static final ResourceKey TsEncoding_WarningMessageDefault = new ResourceKey("TsEncoding_WarningMessageDefault");
	public static final ResourceKey TsEncoding_WarningMessageDual = new ResourceKey("TsEncoding_WarningMessageDual");
	public static final ResourceKey TsEncoding_WarningMessageNational = new ResourceKey("TsEncoding_WarningMessageNational");
	public static final ResourceKey TsEncoding_WindowsCharset = new ResourceKey("TsEncoding_WindowsCharset");
	public static final ResourceKey TsEnvironmentVariablesDialog_SystemLibraryTitle = new ResourceKey("TsEnvironmentVariablesDialog_SystemLibraryTitle");
	public static final ResourceKey TsEnvironment_FailLoadJdbcDrive = new ResourceKey("TsEnvironment_FailLoadJdbcDrive");
	public static final ResourceKey TsEnvironment_MinimumNotMet = new ResourceKey("TsEnvironment_MinimumNotMet");
	public static final ResourceKey TsEnvironment_NetezzaFailedToConnectToDB = new ResourceKey("TsEnvironment_NetezzaFailedToConnectToDB");
	public static final ResourceKey TsEnvironment_StagingStoreDiskInvalid_LargerThanFree = new ResourceKey("TsEnvironment_StagingStoreDiskInvalid_LargerThanFree");
	public static final ResourceKey TsEnvironment_StagingStoreDiskInvalid_LargerThanQuota = new ResourceKey("TsEnvironment_StagingStoreDiskInvalid_LargerThanQuota");
	public static final ResourceKey TsEnvironment_TeradataFailedToConnectToDB = new ResourceKey("TsEnvironment_TeradataFailedToConnectToDB");
	public static final ResourceKey TsEnvironment_UdbFailedToConnectToDB = new ResourceKey("TsEnvironment_UdbFailedToConnectToDB");
	public static final ResourceKey TsEnvironment_UnsatisfiedLinkErrorWhenConnectingToUDB = new ResourceKey("TsEnvironment_UnsatisfiedLinkErrorWhenConnectingToUDB");
	public static final ResourceKey TsInstallConfig_FailedToMoveFile = new ResourceKey("TsInstallConfig_FailedToMoveFile");
	public static final ResourceKey TsInstanceConfig_CannotChangeEnvironmentWhileRunning = new ResourceKey("TsInstanceConfig_CannotChangeEnvironmentWhileRunning");
	public static final ResourceKey TsInstanceConfig_CannotChangeInstanceNameWhileRunning = new ResourceKey("TsInstanceConfig_CannotChangeInstanceNameWhileRunning");
	public static final ResourceKey TsInstanceConfig_CannotDeleteWindowsInstance = new ResourceKey("TsInstanceConfig_CannotDeleteWindowsInstance");
	public static final ResourceKey TsInstanceConfig_CantConnectToJDBCDestination = new ResourceKey("TsInstanceConfig_CantConnectToJDBCDestination");
	public static final ResourceKey TsInstanceConfig_CantConnectToJMSDestination = new ResourceKey("TsInstanceConfig_CantConnectToJMSDestination");
	public static final ResourceKey TsInstanceConfig_FileCreationFailed = new ResourceKey("TsInstanceConfig_FileCreationFailed");
	public static final ResourceKey TsInstanceConfig_InstanceNeedsToBeRecovered = new ResourceKey("TsInstanceConfig_InstanceNeedsToBeRecovered");
	public static final ResourceKey TsInstanceConfig_JMSProviderDoesNotExist = new ResourceKey("TsInstanceConfig_JMSProviderDoesNotExist");
	public static final ResourceKey TsInstanceConfig_StartupFailed = new ResourceKey("TsInstanceConfig_StartupFailed");
	public static final ResourceKey TsInstanceConfig_TSAlreadyRunning = new ResourceKey("TsInstanceConfig_TSAlreadyRunning");
	public static final ResourceKey TsInstanceConfigurationCl_OkayToCreateSchema = new ResourceKey("TsInstanceConfigurationCl_OkayToCreateSchema");
	public static final ResourceKey TsInstanceConfigurationDialog_AboutToOverwritePreviousInstallationMetadata = new ResourceKey("TsInstanceConfigurationDialog_AboutToOverwritePreviousInstallationMetadata");
	public static final ResourceKey TsInstanceConfigurationDialog_AddButtonText = new ResourceKey("TsInstanceConfigurationDialog_AddButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_AddDestinationButtonText = new ResourceKey("TsInstanceConfigurationDialog_AddDestinationButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_AddEngineCommunicationConnectionButtonText = new ResourceKey("TsInstanceConfigurationDialog_AddEngineCommunicationConnectionButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_AddTransactionLogBackupCandidateButtonText = new ResourceKey("TsInstanceConfigurationDialog_AddTransactionLogBackupCandidateButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_AdvancedConfigurationButton = new ResourceKey("TsInstanceConfigurationDialog_AdvancedConfigurationButton");
	public static final ResourceKey TsInstanceConfigurationDialog_AdvancedConfigurationNotNeeded = new ResourceKey("TsInstanceConfigurationDialog_AdvancedConfigurationNotNeeded");
	public static final ResourceKey TsInstanceConfigurationDialog_ArchiveLogDirectoryTitle = new ResourceKey("TsInstanceConfigurationDialog_ArchiveLogDirectoryTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_CannotSaveChanges = new ResourceKey("TsInstanceConfigurationDialog_CannotSaveChanges");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesLibFile = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesLibFile");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveLibPath = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidOracleHomeDoesNotHaveLibPath");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationDoesNotExist = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationDoesNotExist");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationDoesNotHaveTNSNAMESFILE = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationDoesNotHaveTNSNAMESFILE");
	public static final ResourceKey TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationNotSpecified = new ResourceKey("TsInstanceConfigurationDialog_ChooseValidTNSNameFileLocationNotSpecified");
	public static final ResourceKey TsInstanceConfigurationDialog_ConfigurationModeTitle = new ResourceKey("TsInstanceConfigurationDialog_ConfigurationModeTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_ConfigureJDBCConnectionsLabel = new ResourceKey("TsInstanceConfigurationDialog_ConfigureJDBCConnectionsLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_ConfirmPasswordLabel = new ResourceKey("TsInstanceConfigurationDialog_ConfirmPasswordLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_ConnectionNameHeader = new ResourceKey("TsInstanceConfigurationDialog_ConnectionNameHeader");
	public static final ResourceKey TsInstanceConfigurationDialog_DBNameCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_DBNameCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_DataGuardLogShippingModeButton = new ResourceKey("TsInstanceConfigurationDialog_DataGuardLogShippingModeButton");
	public static final ResourceKey TsInstanceConfigurationDialog_DataGuardNoTransportIDs = new ResourceKey("TsInstanceConfigurationDialog_DataGuardNoTransportIDs");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseConnectionTitle = new ResourceKey("TsInstanceConfigurationDialog_DatabaseConnectionTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseLabel = new ResourceKey("TsInstanceConfigurationDialog_DatabaseLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseTitle = new ResourceKey("TsInstanceConfigurationDialog_DatabaseTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_DatabaseTitleForTD = new ResourceKey("TsInstanceConfigurationDialog_DatabaseTitleForTD");
	public static final ResourceKey TsInstanceConfigurationDialog_DeleteButtonText = new ResourceKey("TsInstanceConfigurationDialog_DeleteButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_DeleteConnectionDialogTitle = new ResourceKey("TsInstanceConfigurationDialog_DeleteConnectionDialogTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_DeleteTransactionLogBackupCandidateButtonText = new ResourceKey("TsInstanceConfigurationDialog_DeleteTransactionLogBackupCandidateButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_DerbyPortLabel = new ResourceKey("TsInstanceConfigurationDialog_DerbyPortLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_DotDotDotButtonText = new ResourceKey("TsInstanceConfigurationDialog_DotDotDotButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_EditTransactionLogBackupCandidateButtonText = new ResourceKey("TsInstanceConfigurationDialog_EditTransactionLogBackupCandidateButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_EngineCommunicationConnectionLabel = new ResourceKey("TsInstanceConfigurationDialog_EngineCommunicationConnectionLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_EngineCommunicationConnectionTestFailed = new ResourceKey("TsInstanceConfigurationDialog_EngineCommunicationConnectionTestFailed");
	public static final ResourceKey TsInstanceConfigurationDialog_EngineCommunicationConnectionTestSuccess = new ResourceKey("TsInstanceConfigurationDialog_EngineCommunicationConnectionTestSuccess");
	public static final ResourceKey TsInstanceConfigurationDialog_EngineCommunicationConnectionTestTitle = new ResourceKey("TsInstanceConfigurationDialog_EngineCommunicationConnectionTestTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_EnterSearchText = new ResourceKey("TsInstanceConfigurationDialog_EnterSearchText");
	public static final ResourceKey TsInstanceConfigurationDialog_EnvironmenTab = new ResourceKey("TsInstanceConfigurationDialog_EnvironmenTab");
	public static final ResourceKey TsInstanceConfigurationDialog_EnvironmentTab = new ResourceKey("TsInstanceConfigurationDialog_EnvironmentTab");
	public static final ResourceKey TsInstanceConfigurationDialog_ErrorInAdvancedDialog = new ResourceKey("TsInstanceConfigurationDialog_ErrorInAdvancedDialog");
	public static final ResourceKey TsInstanceConfigurationDialog_InstanceNameNeeded = new ResourceKey("TsInstanceConfigurationDialog_InstanceNameNeeded");
	public static final ResourceKey TsInstanceConfigurationDialog_JDBCConnectionInUse = new ResourceKey("TsInstanceConfigurationDialog_JDBCConnectionInUse");
	public static final ResourceKey TsInstanceConfigurationDialog_JMSConnectionInUse = new ResourceKey("TsInstanceConfigurationDialog_JMSConnectionInUse");
	public static final ResourceKey TsInstanceConfigurationDialog_LocalModeButton = new ResourceKey("TsInstanceConfigurationDialog_LocalModeButton");
	public static final ResourceKey TsInstanceConfigurationDialog_LocalSystemAccountRadioButton = new ResourceKey("TsInstanceConfigurationDialog_LocalSystemAccountRadioButton");
	public static final ResourceKey TsInstanceConfigurationDialog_ManualLogShippingModeButton = new ResourceKey("TsInstanceConfigurationDialog_ManualLogShippingModeButton");
	public static final ResourceKey TsInstanceConfigurationDialog_MessageDestinationsTab = new ResourceKey("TsInstanceConfigurationDialog_MessageDestinationsTab");
	public static final ResourceKey TsInstanceConfigurationDialog_MetadataSchemaTitle = new ResourceKey("TsInstanceConfigurationDialog_MetadataSchemaTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_MySqlHostCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_MySqlHostCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_NZJDBCDriversLabel = new ResourceKey("TsInstanceConfigurationDialog_NZJDBCDriversLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_NeedValidSybaseDirectory = new ResourceKey("TsInstanceConfigurationDialog_NeedValidSybaseDirectory");
	public static final ResourceKey TsInstanceConfigurationDialog_OkayToOverwriteMetadata = new ResourceKey("TsInstanceConfigurationDialog_OkayToOverwriteMetadata");
	public static final ResourceKey TsInstanceConfigurationDialog_OkayToOverwriteMetadataOrChangeSchema = new ResourceKey("TsInstanceConfigurationDialog_OkayToOverwriteMetadataOrChangeSchema");
	public static final ResourceKey TsInstanceConfigurationDialog_PasswordLabel = new ResourceKey("TsInstanceConfigurationDialog_PasswordLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_PortLabel = new ResourceKey("TsInstanceConfigurationDialog_PortLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_PortLabel_Sybase = new ResourceKey("TsInstanceConfigurationDialog_PortLabel_Sybase");
	public static final ResourceKey TsInstanceConfigurationDialog_RefreshLoaderPathLabel = new ResourceKey("TsInstanceConfigurationDialog_RefreshLoaderPathLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_RemoteLogReadingModeButton = new ResourceKey("TsInstanceConfigurationDialog_RemoteLogReadingModeButton");
	public static final ResourceKey TsInstanceConfigurationDialog_RemoveButtonText = new ResourceKey("TsInstanceConfigurationDialog_RemoveButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_RetrievingASMInfo = new ResourceKey("TsInstanceConfigurationDialog_RetrievingASMInfo");
	public static final ResourceKey TsInstanceConfigurationDialog_RetrievingDBListDialog = new ResourceKey("TsInstanceConfigurationDialog_RetrievingDBListDialog");
	public static final ResourceKey TsInstanceConfigurationDialog_RetrievingRemoteTNSNames = new ResourceKey("TsInstanceConfigurationDialog_RetrievingRemoteTNSNames");
	public static final ResourceKey TsInstanceConfigurationDialog_RetrievingSchemaList = new ResourceKey("TsInstanceConfigurationDialog_RetrievingSchemaList");
	public static final ResourceKey TsInstanceConfigurationDialog_RetrievingTransportIds = new ResourceKey("TsInstanceConfigurationDialog_RetrievingTransportIds");
	public static final ResourceKey TsInstanceConfigurationDialog_SQLAuthenticationRadioButton = new ResourceKey("TsInstanceConfigurationDialog_SQLAuthenticationRadioButton");
	public static final ResourceKey TsInstanceConfigurationDialog_SchemaContainsOtherInstallMetadata = new ResourceKey("TsInstanceConfigurationDialog_SchemaContainsOtherInstallMetadata");
	public static final ResourceKey TsInstanceConfigurationDialog_SchemaContainsOtherInstallMetadataNetezza = new ResourceKey("TsInstanceConfigurationDialog_SchemaContainsOtherInstallMetadataNetezza");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectADBText = new ResourceKey("TsInstanceConfigurationDialog_SelectADBText");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectMetadataSchemaText = new ResourceKey("TsInstanceConfigurationDialog_SelectMetadataSchemaText");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectSybaseServerName = new ResourceKey("TsInstanceConfigurationDialog_SelectSybaseServerName");
	public static final ResourceKey TsInstanceConfigurationDialog_SelectTNSName = new ResourceKey("TsInstanceConfigurationDialog_SelectTNSName");
	public static final ResourceKey TsInstanceConfigurationDialog_ServerPortLabel = new ResourceKey("TsInstanceConfigurationDialog_ServerPortLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_SpecifyRefreshLoaderPath = new ResourceKey("TsInstanceConfigurationDialog_SpecifyRefreshLoaderPath");
	public static final ResourceKey TsInstanceConfigurationDialog_StatisticsDatabasePortMustBeUnique = new ResourceKey("TsInstanceConfigurationDialog_StatisticsDatabasePortMustBeUnique");
	public static final ResourceKey TsInstanceConfigurationDialog_SureToDeleteConnection = new ResourceKey("TsInstanceConfigurationDialog_SureToDeleteConnection");
	public static final ResourceKey TsInstanceConfigurationDialog_SybaseServerLabel = new ResourceKey("TsInstanceConfigurationDialog_SybaseServerLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TDJDBCDriverInformationLabel = new ResourceKey("TsInstanceConfigurationDialog_TDJDBCDriverInformationLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TDJDBCDriversLabel = new ResourceKey("TsInstanceConfigurationDialog_TDJDBCDriversLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TSAuthenticationTitle = new ResourceKey("TsInstanceConfigurationDialog_TSAuthenticationTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_TestConnectionButton = new ResourceKey("TsInstanceConfigurationDialog_TestConnectionButton");
	public static final ResourceKey TsInstanceConfigurationDialog_TestTransactionLogBackupCandidate = new ResourceKey("TsInstanceConfigurationDialog_TestTransactionLogBackupCandidate");
	public static final ResourceKey TsInstanceConfigurationDialog_TestTransactionLogBackupCandidateButtonText = new ResourceKey("TsInstanceConfigurationDialog_TestTransactionLogBackupCandidateButtonText");
	public static final ResourceKey TsInstanceConfigurationDialog_ThisAccountRadioButton = new ResourceKey("TsInstanceConfigurationDialog_ThisAccountRadioButton");
	public static final ResourceKey TsInstanceConfigurationDialog_TransactionLogBackupCandidateArchiveLogDirectoryLabel = new ResourceKey("TsInstanceConfigurationDialog_TransactionLogBackupCandidateArchiveLogDirectoryLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TransactionLogBackupCandidateArchiveLogDirectoryTitle = new ResourceKey("TsInstanceConfigurationDialog_TransactionLogBackupCandidateArchiveLogDirectoryTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_TransactionLogBackupCandidatesLabel = new ResourceKey("TsInstanceConfigurationDialog_TransactionLogBackupCandidatesLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TransactionLogBackupHostColumn = new ResourceKey("TsInstanceConfigurationDialog_TransactionLogBackupHostColumn");
	public static final ResourceKey TsInstanceConfigurationDialog_TransactionLogBackupHostLabel = new ResourceKey("TsInstanceConfigurationDialog_TransactionLogBackupHostLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TransactionLogBackupPortColumn = new ResourceKey("TsInstanceConfigurationDialog_TransactionLogBackupPortColumn");
	public static final ResourceKey TsInstanceConfigurationDialog_TransactionLogBackupPortLabel = new ResourceKey("TsInstanceConfigurationDialog_TransactionLogBackupPortLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_TsMemoryMax = new ResourceKey("TsInstanceConfigurationDialog_TsMemoryMax");
	public static final ResourceKey TsInstanceConfigurationDialog_TsStagingStoreDiskQuota = new ResourceKey("TsInstanceConfigurationDialog_TsStagingStoreDiskQuota");
	public static final ResourceKey TsInstanceConfigurationDialog_TypeHeader = new ResourceKey("TsInstanceConfigurationDialog_TypeHeader");
	public static final ResourceKey TsInstanceConfigurationDialog_UdbHostCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_UdbHostCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_UserLabel = new ResourceKey("TsInstanceConfigurationDialog_UserLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_UserNameAndPasswordForDS = new ResourceKey("TsInstanceConfigurationDialog_UserNameAndPasswordForDS");
	public static final ResourceKey TsInstanceConfigurationDialog_UserNameLabel = new ResourceKey("TsInstanceConfigurationDialog_UserNameLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_ValidatingConfigInfo = new ResourceKey("TsInstanceConfigurationDialog_ValidatingConfigInfo");
	public static final ResourceKey TsInstanceConfigurationDialog_ValidatingConfigInfoTitle = new ResourceKey("TsInstanceConfigurationDialog_ValidatingConfigInfoTitle");
	public static final ResourceKey TsInstanceConfigurationDialog_ValidatingSupportedDBVersion = new ResourceKey("TsInstanceConfigurationDialog_ValidatingSupportedDBVersion");
	public static final ResourceKey TsInstanceConfigurationDialog_WindowsAuthenticationRadioButton = new ResourceKey("TsInstanceConfigurationDialog_WindowsAuthenticationRadioButton");
	public static final ResourceKey TsInstanceConfigurationDialog_ZosLoadLibraryCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_ZosLoadLibraryCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_ZosWlmEnvironmentCantBeEmpty = new ResourceKey("TsInstanceConfigurationDialog_ZosWlmEnvironmentCantBeEmpty");
	public static final ResourceKey TsInstanceConfigurationDialog_dbPasswordLabel = new ResourceKey("TsInstanceConfigurationDialog_dbPasswordLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_dsConfirmPasswordLabel = new ResourceKey("TsInstanceConfigurationDialog_dsConfirmPasswordLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_dsPasswordLabel = new ResourceKey("TsInstanceConfigurationDialog_dsPasswordLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_dsUserNameLabel = new ResourceKey("TsInstanceConfigurationDialog_dsUserNameLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_zosLoadLibraryDescriptionLabel = new ResourceKey("TsInstanceConfigurationDialog_zosLoadLibraryDescriptionLabel");
	public static final ResourceKey TsInstanceConfigurationDialog_zosLoadLibraryLabel = new ResourceKey("TsInstanceConfigurationDialog_zosLoadLibraryLabel");
	public static final ResourceKey TsInstanceConfiguration_OkayToCreateSchema = new ResourceKey("TsInstanceConfiguration_OkayToCreateSchema");
	public static final ResourceKey TsJdbcConnectionDialog_CancelButtonText = new ResourceKey("TsJdbcConnectionDialog_CancelButtonText");
	public static final ResourceKey TsJdbcConnectionDialog_ConfirmPasswordLabel = new ResourceKey("TsJdbcConnectionDialog_ConfirmPasswordLabel");
	public static final ResourceKey TsJdbcConnectionDialog_ConnectionAlreadyInUse = new ResourceKey("TsJdbcConnectionDialog_ConnectionAlreadyInUse");
	public static final ResourceKey TsJdbcConnectionDialog_DescriptionLabel = new ResourceKey("TsJdbcConnectionDialog_DescriptionLabel");
	public static final ResourceKey TsJdbcConnectionDialog_EnterUniqueJDBCConnectionNameDialog = new ResourceKey("TsJdbcConnectionDialog_EnterUniqueJDBCConnectionNameDialog");
	public static final ResourceKey TsJdbcConnectionDialog_EnterValidURLDialog = new ResourceKey("TsJdbcConnectionDialog_EnterValidURLDialog");
	public static final ResourceKey TsJdbcConnectionDialog_JDBCDriverLabel = new ResourceKey("TsJdbcConnectionDialog_JDBCDriverLabel");
	public static final ResourceKey TsJdbcConnectionDialog_PasswordAndConfirmDontMatchDialog = new ResourceKey("TsJdbcConnectionDialog_PasswordAndConfirmDontMatchDialog");
	public static final ResourceKey TsJdbcConnectionDialog_PasswordLabel = new ResourceKey("TsJdbcConnectionDialog_PasswordLabel");
	public static final ResourceKey TsJdbcConnectionDialog_TestLabel = new ResourceKey("TsJdbcConnectionDialog_TestLabel");
	public static final ResourceKey TsJdbcConnectionDialog_TestSuccessful = new ResourceKey("TsJdbcConnectionDialog_TestSuccessful");
	public static final ResourceKey TsJdbcConnectionDialog_URLLabel = new ResourceKey("TsJdbcConnectionDialog_URLLabel");
	public static final ResourceKey TsJdbcConnectionDialog_UserLabel = new ResourceKey("TsJdbcConnectionDialog_UserLabel");
	public static final ResourceKey TsJdbcParameterDialog_AddJDBCParameterTitle = new ResourceKey("TsJdbcParameterDialog_AddJDBCParameterTitle");
	public static final ResourceKey TsJdbcParameterDialog_CancelButtonText = new ResourceKey("TsJdbcParameterDialog_CancelButtonText");
	public static final ResourceKey TsJdbcParameterDialog_OkayButtonText = new ResourceKey("TsJdbcParameterDialog_OkayButtonText");
	public static final ResourceKey TsJdbcParameterDialog_ParameterNameLabel = new ResourceKey("TsJdbcParameterDialog_ParameterNameLabel");
	public static final ResourceKey TsJdbcSelectDialog_CancelButtonText = new ResourceKey("TsJdbcSelectDialog_CancelButtonText");
	public static final ResourceKey TsJdbcSelectDialog_OkayButtonText = new ResourceKey("TsJdbcSelectDialog_OkayButtonText");
	public static final ResourceKey TsJdbcSelectDialog_SelectJDBCDriverClass = new ResourceKey("TsJdbcSelectDialog_SelectJDBCDriverClass");
	public static final ResourceKey TsJdbcSelectDialog_ShowAllClassesCheckbox = new ResourceKey("TsJdbcSelectDialog_ShowAllClassesCheckbox");
	public static final ResourceKey TsJdbcSelectDialog_UseJDBCDriverRadioButton = new ResourceKey("TsJdbcSelectDialog_UseJDBCDriverRadioButton");
	public static final ResourceKey TsJmsConnectionDialog_CancelButtonText = new ResourceKey("TsJmsConnectionDialog_CancelButtonText");
	public static final ResourceKey TsJmsConnectionDialog_ConnectionAlreadyInUse = new ResourceKey("TsJmsConnectionDialog_ConnectionAlreadyInUse");
	public static final ResourceKey TsJmsConnectionDialog_CredentialsAndConfirmDontMatch = new ResourceKey("TsJmsConnectionDialog_CredentialsAndConfirmDontMatch");
	public static final ResourceKey TsJmsConnectionDialog_CredentialsLabel = new ResourceKey("TsJmsConnectionDialog_CredentialsLabel");
	public static final ResourceKey TsJmsConnectionDialog_DescriptionLabel = new ResourceKey("TsJmsConnectionDialog_DescriptionLabel");
	public static final ResourceKey TsJmsConnectionDialog_EnterJMSConnectionNameDialog = new ResourceKey("TsJmsConnectionDialog_EnterJMSConnectionNameDialog");
	public static final ResourceKey TsJmsConnectionDialog_EnterJNDIURLDialog = new ResourceKey("TsJmsConnectionDialog_EnterJNDIURLDialog");
	public static final ResourceKey TsJmsConnectionDialog_JMSConnectionLabel = new ResourceKey("TsJmsConnectionDialog_JMSConnectionLabel");
	public static final ResourceKey TsJmsConnectionDialog_JMSConnectionTitle = new ResourceKey("TsJmsConnectionDialog_JMSConnectionTitle");
	public static final ResourceKey TsJmsConnectionDialog_JNDIInitialContextLabel = new ResourceKey("TsJmsConnectionDialog_JNDIInitialContextLabel");
	public static final ResourceKey TsJmsConnectionDialog_JNDIServerPanel = new ResourceKey("TsJmsConnectionDialog_JNDIServerPanel");
	public static final ResourceKey TsJmsConnectionDialog_OkayButtonText = new ResourceKey("TsJmsConnectionDialog_OkayButtonText");
	public static final ResourceKey TsJmsConnectionDialog_PrincipalLabel = new ResourceKey("TsJmsConnectionDialog_PrincipalLabel");
	public static final ResourceKey TsJmsConnectionDialog_QueueComboBox = new ResourceKey("TsJmsConnectionDialog_QueueComboBox");
	public static final ResourceKey TsJmsConnectionDialog_RemoteFactorNameLabel = new ResourceKey("TsJmsConnectionDialog_RemoteFactorNameLabel");
	public static final ResourceKey TsJmsConnectionDialog_TopicComboBox = new ResourceKey("TsJmsConnectionDialog_TopicComboBox");
	public static final ResourceKey TsJmsConnectionDialog_UserNameLabel = new ResourceKey("TsJmsConnectionDialog_UserNameLabel");
	public static final ResourceKey TsJmsDestinationDialog_CancelButtonText = new ResourceKey("TsJmsDestinationDialog_CancelButtonText");
	public static final ResourceKey TsJmsDestinationDialog_DescriptionLabel = new ResourceKey("TsJmsDestinationDialog_DescriptionLabel");
	public static final ResourceKey TsJmsDestinationDialog_InvalidRequestDestinationName = new ResourceKey("TsJmsDestinationDialog_InvalidRequestDestinationName");
	public static final ResourceKey TsJmsDestinationDialog_MessageDestinationTitle = new ResourceKey("TsJmsDestinationDialog_MessageDestinationTitle");
	public static final ResourceKey TsJmsDestinationDialog_RequestDestinationLabel = new ResourceKey("TsJmsDestinationDialog_RequestDestinationLabel");
	public static final ResourceKey TsJmsDestinationDialog_TextButtonText = new ResourceKey("TsJmsDestinationDialog_TextButtonText");
	public static final ResourceKey TsJmsDestinationDialog_UsePersistentDeliveryCheckbox = new ResourceKey("TsJmsDestinationDialog_UsePersistentDeliveryCheckbox");
	public static final ResourceKey TsJmsDestinationDialog_UseTransactedSessionsCheckbox = new ResourceKey("TsJmsDestinationDialog_UseTransactedSessionsCheckbox");
	public static final ResourceKey TsMssqlEnvironment_AlwaysOnDbNonAlwaysOnInstance = new ResourceKey("TsMssqlEnvironment_AlwaysOnDbNonAlwaysOnInstance");
	public static final ResourceKey TsMssqlEnvironment_AlwaysOnNonSynchoReplica = new ResourceKey("TsMssqlEnvironment_AlwaysOnNonSynchoReplica");
	public static final ResourceKey TsMssqlEnvironment_AlwaysOnNonWsfcCluster = new ResourceKey("TsMssqlEnvironment_AlwaysOnNonWsfcCluster");
	public static final ResourceKey TsMssqlEnvironment_AlwaysOnUserHostNameWarning = new ResourceKey("TsMssqlEnvironment_AlwaysOnUserHostNameWarning");
	public static final ResourceKey TsMssqlEnvironment_AzureManagedDatabaseNotSupportedAsSource = new ResourceKey("TsMssqlEnvironment_AzureManagedDatabaseNotSupportedAsSource");
	public static final ResourceKey TsMssqlEnvironment_AzureStorageBackup = new ResourceKey("TsMssqlEnvironment_AzureStorageBackup");
	public static final ResourceKey TsMssqlEnvironment_BackupHistoryNotContiguous = new ResourceKey("TsMssqlEnvironment_BackupHistoryNotContiguous");
	public static final ResourceKey TsMssqlEnvironment_BackupHistoryTooLarge = new ResourceKey("TsMssqlEnvironment_BackupHistoryTooLarge");
	public static final ResourceKey TsMssqlEnvironment_BulkAdminRequired = new ResourceKey("TsMssqlEnvironment_BulkAdminRequired");
	public static final ResourceKey TsMssqlEnvironment_DbNameNotSet = new ResourceKey("TsMssqlEnvironment_DbNameNotSet");
	public static final ResourceKey TsMssqlEnvironment_DbOwnerRequired = new ResourceKey("TsMssqlEnvironment_DbOwnerRequired");
	public static final ResourceKey TsMssqlEnvironment_DelayedDurability = new ResourceKey("TsMssqlEnvironment_DelayedDurability");
	public static final ResourceKey TsMssqlEnvironment_DistributionNotConfigured = new ResourceKey("TsMssqlEnvironment_DistributionNotConfigured");
	public static final ResourceKey TsMssqlEnvironment_EncryptedBackup = new ResourceKey("TsMssqlEnvironment_EncryptedBackup");
	public static final ResourceKey TsMssqlEnvironment_FatalSqlException = new ResourceKey("TsMssqlEnvironment_FatalSqlException");
	public static final ResourceKey TsMssqlEnvironment_FullBackupRequired = new ResourceKey("TsMssqlEnvironment_FullBackupRequired");
	public static final ResourceKey TsMssqlEnvironment_IncorrectBit = new ResourceKey("TsMssqlEnvironment_IncorrectBit");
	public static final ResourceKey TsMssqlEnvironment_IncorrectRecoveryModel = new ResourceKey("TsMssqlEnvironment_IncorrectRecoveryModel");
	public static final ResourceKey TsMssqlEnvironment_InvalidBackupDeviceType = new ResourceKey("TsMssqlEnvironment_InvalidBackupDeviceType");
	public static final ResourceKey TsMssqlEnvironment_LinkServerConnectionError = new ResourceKey("TsMssqlEnvironment_LinkServerConnectionError");
	public static final ResourceKey TsMssqlEnvironment_LinkedServerRequired = new ResourceKey("TsMssqlEnvironment_LinkedServerRequired");
	public static final ResourceKey TsMssqlEnvironment_LinuxNotSupported = new ResourceKey("TsMssqlEnvironment_LinuxNotSupported");
	public static final ResourceKey TsMssqlEnvironment_MemoryOptimizedTableAreNotSupported = new ResourceKey("TsMssqlEnvironment_MemoryOptimizedTableAreNotSupported");
	public static final ResourceKey TsMssqlEnvironment_MisconfiguredCustomerDatabase = new ResourceKey("TsMssqlEnvironment_MisconfiguredCustomerDatabase");
	public static final ResourceKey TsMssqlEnvironment_MisconfiguredTrustedDatabase = new ResourceKey("TsMssqlEnvironment_MisconfiguredTrustedDatabase");
	public static final ResourceKey TsMssqlEnvironment_MultipleBackupDetected = new ResourceKey("TsMssqlEnvironment_MultipleBackupDetected");
	public static final ResourceKey TsMssqlEnvironment_MultipleBackupDetectedWarning = new ResourceKey("TsMssqlEnvironment_MultipleBackupDetectedWarning");
	public static final ResourceKey TsMssqlEnvironment_NoResult = new ResourceKey("TsMssqlEnvironment_NoResult");
	public static final ResourceKey TsMssqlEnvironment_NoResultForProductVersion = new ResourceKey("TsMssqlEnvironment_NoResultForProductVersion");
	public static final ResourceKey TsMssqlEnvironment_NoResult_AlwaysOnQuery = new ResourceKey("TsMssqlEnvironment_NoResult_AlwaysOnQuery");
	public static final ResourceKey TsMssqlEnvironment_NoRows = new ResourceKey("TsMssqlEnvironment_NoRows");
	public static final ResourceKey TsMssqlEnvironment_NoSysAdminMisconfiguredTrustedDatabase = new ResourceKey("TsMssqlEnvironment_NoSysAdminMisconfiguredTrustedDatabase");
	public static final ResourceKey TsMssqlEnvironment_NoSysAdminNoExternalConfig = new ResourceKey("TsMssqlEnvironment_NoSysAdminNoExternalConfig");
	public static final ResourceKey TsMssqlEnvironment_NoSysAdminNoTrustedDatabase = new ResourceKey("TsMssqlEnvironment_NoSysAdminNoTrustedDatabase");
	public static final ResourceKey TsMssqlEnvironment_NoTrustedDatabase = new ResourceKey("TsMssqlEnvironment_NoTrustedDatabase");
	public static final ResourceKey TsMssqlEnvironment_NonAlwaysOnDbAlwaysOnInstance = new ResourceKey("TsMssqlEnvironment_NonAlwaysOnDbAlwaysOnInstance");
	public static final ResourceKey TsMssqlEnvironment_NotPublishedForTransactionalReplication = new ResourceKey("TsMssqlEnvironment_NotPublishedForTransactionalReplication");
	public static final ResourceKey TsMssqlEnvironment_PartiallyContained = new ResourceKey("TsMssqlEnvironment_PartiallyContained");
	public static final ResourceKey TsMssqlEnvironment_PermissionDenied = new ResourceKey("TsMssqlEnvironment_PermissionDenied");
	public static final ResourceKey TsMssqlEnvironment_RemoteAgentWarning = new ResourceKey("TsMssqlEnvironment_RemoteAgentWarning");
	public static final ResourceKey TsMssqlEnvironment_Required = new ResourceKey("TsMssqlEnvironment_Required");
	public static final ResourceKey TsMssqlEnvironment_ServiceNameMissing = new ResourceKey("TsMssqlEnvironment_ServiceNameMissing");
	public static final ResourceKey TsMssqlEnvironment_SmoInitFailed = new ResourceKey("TsMssqlEnvironment_SmoInitFailed");
	public static final ResourceKey TsMssqlEnvironment_SqlVersionBeforeMinimumSupported = new ResourceKey("TsMssqlEnvironment_SqlVersionBeforeMinimumSupported");
	public static final ResourceKey TsMssqlEnvironment_SqlVersionNotSupported = new ResourceKey("TsMssqlEnvironment_SqlVersionNotSupported");
	public static final ResourceKey TsMssqlEnvironment_SysadminRequired = new ResourceKey("TsMssqlEnvironment_SysadminRequired");
	public static final ResourceKey TsMssqlEnvironment_SysteamDbNotAllowed = new ResourceKey("TsMssqlEnvironment_SysteamDbNotAllowed");
	public static final ResourceKey TsMssqlEnvironment_TransactionLogBackupCandidatesNotProvided = new ResourceKey("TsMssqlEnvironment_TransactionLogBackupCandidatesNotProvided");
	public static final ResourceKey TsMssqlEnvironment_TransactionLogBackupDirectoryNotProvided = new ResourceKey("TsMssqlEnvironment_TransactionLogBackupDirectoryNotProvided");
	public static final ResourceKey TsMssqlEnvironment_TrustedDatabaseUntrusted = new ResourceKey("TsMssqlEnvironment_TrustedDatabaseUntrusted");
	public static final ResourceKey TsMssqlEnvironment_UserRightMissing = new ResourceKey("TsMssqlEnvironment_UserRightMissing");
	public static final ResourceKey TsOracleConfig_3 = new ResourceKey("TsOracleConfig_3");
	public static final ResourceKey TsOracleConfig_FileTooBig = new ResourceKey("TsOracleConfig_FileTooBig");
	public static final ResourceKey TsOracleConfig_InsufficientAddressInfo = new ResourceKey("TsOracleConfig_InsufficientAddressInfo");
	public static final ResourceKey TsOracleConfig_InsufficientConnectionInfo = new ResourceKey("TsOracleConfig_InsufficientConnectionInfo");
	public static final ResourceKey TsOracleConfig_NoAddressInfo = new ResourceKey("TsOracleConfig_NoAddressInfo");
	public static final ResourceKey TsOracleConfig_NoConnectionInfo = new ResourceKey("TsOracleConfig_NoConnectionInfo");
	public static final ResourceKey TsOracleConfig_NotText = new ResourceKey("TsOracleConfig_NotText");
	public static final ResourceKey TsOracleConfig_ParseError = new ResourceKey("TsOracleConfig_ParseError");
	public static final ResourceKey TsOracleConfig_UnmatchedBracket = new ResourceKey("TsOracleConfig_UnmatchedBracket");
	public static final ResourceKey TsOracleEnvironment_Cesu8DbEncodingWarning = new ResourceKey("TsOracleEnvironment_Cesu8DbEncodingWarning");
	public static final ResourceKey TsOracleEnvironment_Cesu8Warning = new ResourceKey("TsOracleEnvironment_Cesu8Warning");
	public static final ResourceKey TsOracleEnvironment_DBWarning = new ResourceKey("TsOracleEnvironment_DBWarning");
	public static final ResourceKey TsOracleEnvironment_IncorrectConnectionsSetting = new ResourceKey("TsOracleEnvironment_IncorrectConnectionsSetting");
	public static final ResourceKey TsOracleEnvironment_NoResult = new ResourceKey("TsOracleEnvironment_NoResult");
	public static final ResourceKey TsOracleEnvironment_PrivilegesRequired = new ResourceKey("TsOracleEnvironment_PrivilegesRequired");
	public static final ResourceKey TsOracleEnvironment_UnableToExecuteQuery = new ResourceKey("TsOracleEnvironment_UnableToExecuteQuery");
	public static final ResourceKey TsOracleRedoEnvironment_ErrorCreatingTable = new ResourceKey("TsOracleRedoEnvironment_ErrorCreatingTable");
	public static final ResourceKey TsOracleRedoEnvironment_ErrorLogParallelism = new ResourceKey("TsOracleRedoEnvironment_ErrorLogParallelism");
	public static final ResourceKey TsOracleRedoEnvironment_UnsupportedDBVersion = new ResourceKey("TsOracleRedoEnvironment_UnsupportedDBVersion");
	public static final ResourceKey TsOracleRedoEnvironment_WarningCompatibilityModeDetected = new ResourceKey("TsOracleRedoEnvironment_WarningCompatibilityModeDetected");
	public static final ResourceKey TsOracleRedoEnvironment_WarningJdbcDbCharsetMismatch = new ResourceKey("TsOracleRedoEnvironment_WarningJdbcDbCharsetMismatch");
	public static final ResourceKey TsOracleRedoEnvironment_WarningJdbcDbNCharsetMismatch = new ResourceKey("TsOracleRedoEnvironment_WarningJdbcDbNCharsetMismatch");
	public static final ResourceKey TsOracleRedoEnvironment_WarningNoArchiveMode = new ResourceKey("TsOracleRedoEnvironment_WarningNoArchiveMode");
	public static final ResourceKey TsPostgreSQLEnvironment_NotATarget = new ResourceKey("TsPostgreSQLEnvironment_NotATarget");
	public static final ResourceKey TsPostgreSQLEnvironment_PhysicalReplicationNotSupported = new ResourceKey("TsPostgreSQLEnvironment_PhysicalReplicationNotSupported");
	public static final ResourceKey TsThirdPartyDialog_CancelButtonText = new ResourceKey("TsThirdPartyDialog_CancelButtonText");
	public static final ResourceKey TsThirdPartyDialog_JarFilePattern = new ResourceKey("TsThirdPartyDialog_JarFilePattern");
	public static final ResourceKey TsThirdPartyDialog_OtherJarRadioButton = new ResourceKey("TsThirdPartyDialog_OtherJarRadioButton");
	public static final ResourceKey TsThirdPartyDialog_SelectJarFile = new ResourceKey("TsThirdPartyDialog_SelectJarFile");
	public static final ResourceKey TsThirdPartyDialog_WhatKindOfThirdPartyLibraryToAdd = new ResourceKey("TsThirdPartyDialog_WhatKindOfThirdPartyLibraryToAdd");
	public static final ResourceKey TsTransactionLogBackupCandidateDialog_AddTransactionLogBackupHostTitle = new ResourceKey("TsTransactionLogBackupCandidateDialog_AddTransactionLogBackupHostTitle");
	public static final ResourceKey TsTransactionLogBackupCandidateDialog_CancelButtonText = new ResourceKey("TsTransactionLogBackupCandidateDialog_CancelButtonText");
	public static final ResourceKey TsTransactionLogBackupCandidateDialog_EditTransactionLogBackupHostTitle = new ResourceKey("TsTransactionLogBackupCandidateDialog_EditTransactionLogBackupHostTitle");
	public static final ResourceKey TsTransactionLogBackupCandidateDialog_NoHostError = new ResourceKey("TsTransactionLogBackupCandidateDialog_NoHostError");
	public static final ResourceKey TsTransactionLogBackupCandidateDialog_NoPortError = new ResourceKey("TsTransactionLogBackupCandidateDialog_NoPortError");
	public static final ResourceKey TsTransactionLogBackupCandidateDialog_OkayButtonText = new ResourceKey("TsTransactionLogBackupCandidateDialog_OkayButtonText");
	public static final ResourceKey TsUdbEnvironment_NoDb2InstanceTypeInfo = new ResourceKey("TsUdbEnvironment_NoDb2InstanceTypeInfo");
	public static final ResourceKey UE_CLASS_PROCESS_FAILURE = new ResourceKey("EventMessage_9917");
	public static final ResourceKey UNCAUGHT_EXCEPTION = new ResourceKey("UNCAUGHT_EXCEPTION");
	public static final ResourceKey UNSUPPORTED_ENCODING = new ResourceKey("EventMessage_9918");
	public static final ResourceKey UncheckedDetailMessage = new ResourceKey("UncheckedDetailMessage");
	public static final ResourceKey UserExitProxy_ConfigureSubscriptionNotTable = new ResourceKey("UserExitProxy_ConfigureSubscriptionNotTable");
	public static final ResourceKey UserExitProxy_ConfigureTableNotSubscription = new ResourceKey("UserExitProxy_ConfigureTableNotSubscription");
	public static final ResourceKey UserExitRestrictedSQLException_function = new ResourceKey("UserExitRestrictedSQLException_function");
	public static final ResourceKey UserExitRestrictedSQLException_sql = new ResourceKey("UserExitRestrictedSQLException_sql");
	public static final ResourceKey UserExit_ClassNotFoundException = new ResourceKey("UserExit_ClassNotFoundException");
	public static final ResourceKey UserExit_IllegalAccessException = new ResourceKey("UserExit_IllegalAccessException");
	public static final ResourceKey UserExit_IncorrectInterface = new ResourceKey("UserExit_IncorrectInterface");
	public static final ResourceKey UserExit_InstantiationException = new ResourceKey("UserExit_InstantiationException");
	public static final ResourceKey UserFolder_NoReadWriteAcces = new ResourceKey("UserFolder_NoReadWriteAcces");
	public static final ResourceKey Utility_noDatabase = new ResourceKey("Utility_noDatabase");
	public static final ResourceKey VArchiveDestValidator_DestinationDoesNoteExist = new ResourceKey("VArchiveDestValidator_DestinationDoesNoteExist");
	public static final ResourceKey VArchiveDestValidator_NoStandByDestinationConfigured = new ResourceKey("VArchiveDestValidator_NoStandByDestinationConfigured");
	public static final ResourceKey VArchiveDestValidator_NoStandByDestinationsExist = new ResourceKey("VArchiveDestValidator_NoStandByDestinationsExist");
	public static final ResourceKey VArchivedPhysicalStandbyLogShippingDAO_NativeAPIError = new ResourceKey("VArchivedPhysicalStandbyLogShippingDAO_NativeAPIError");
	public static final ResourceKey ViewRepairSql_Header = new ResourceKey("ViewRepairSql_Header");
	public static final ResourceKey ViewRepairSql_clear_help = new ResourceKey("ViewRepairSql_clear_help");
	public static final ResourceKey ViewRepairSql_clear_successful = new ResourceKey("ViewRepairSql_clear_successful");
	public static final ResourceKey ViewRepairSql_schema_help = new ResourceKey("ViewRepairSql_schema_help");
	public static final ResourceKey ViewRepairSql_table_help = new ResourceKey("ViewRepairSql_table_help");
	public static final ResourceKey W_ABOVE_PROBLEM_THRESHOLD = new ResourceKey("EventMessage_9919");
	public static final ResourceKey W_ABOVE_WARNING_THRESHOLD = new ResourceKey("EventMessage_9920");
	public static final ResourceKey W_BELOW_PROBLEM_THRESHOLD = new ResourceKey("EventMessage_9921");
	public static final ResourceKey W_BELOW_WARNING_THRESHOLD = new ResourceKey("EventMessage_9922");
	public static final ResourceKey W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE = new ResourceKey("EventMessage_9723");
	public static final ResourceKey W_BOOKMARK_QUERY_TIMED_OUT = new ResourceKey("EventMessage_9763");
	public static final ResourceKey W_BOOKMARK_UPGRADED = new ResourceKey("EventMessage_9923");
	public static final ResourceKey W_BOOKMARK_UPGRADED_1 = new ResourceKey("EventMessage_9720");
	public static final ResourceKey W_BOOKMARK_UPGRADED_2 = new ResourceKey("EventMessage_9721");
	public static final ResourceKey W_CDC_JORD_DAEMON_INFO = new ResourceKey("EventMessage_9924");
	public static final ResourceKey W_CDC_JORD_READER_USE_OF_UNDOCUMENTED_SYSTEM_PARAMETER = new ResourceKey("EventMessage_9925");
	public static final ResourceKey W_CDC_UDB_LOAD_EXECUTED = new ResourceKey("EventMessage_9926");
	public static final ResourceKey W_COMPATIBILITY_MODE = new ResourceKey("EventMessage_9927");
	public static final ResourceKey W_CURR_FETCHING_PROBLEM = new ResourceKey("EventMessage_9928");
	public static final ResourceKey W_CURR_NO_COLUMN = new ResourceKey("EventMessage_9929");
	public static final ResourceKey W_CURR_NO_RECORDS = new ResourceKey("EventMessage_9930");
	public static final ResourceKey W_DB2_RULES_TABLE_PARKED_UDT = new ResourceKey("EventMessage_9931");
	public static final ResourceKey W_DS_BOOKMARK_TIMED_OUT = new ResourceKey("EventMessage_9764");
	public static final ResourceKey W_EXTRACT_REDOLOGINFO = new ResourceKey("EventMessage_9932");
	public static final ResourceKey W_FIND_NEXT_FILE_TO_READ = new ResourceKey("EventMessage_9933");
	public static final ResourceKey W_GETCOL_CONVERSION_PROBLEM = new ResourceKey("EventMessage_9934");
	public static final ResourceKey W_GETCOL_FETCHING_PROBLEM = new ResourceKey("EventMessage_9935");
	public static final ResourceKey W_GETCOL_NO_COLUMN = new ResourceKey("EventMessage_9936");
	public static final ResourceKey W_GETCOL_NO_KEYS = new ResourceKey("EventMessage_9937");
	public static final ResourceKey W_KEY_COLUMN_CODEPAGE_OVERWRITE = new ResourceKey("EventMessage_9724");
	public static final ResourceKey W_NATIVE_APPLY_DROP_INDEX_NOT_POSSIBLE = new ResourceKey("EventMessage_9938");
	public static final ResourceKey W_NETEZZADR_NPS_EVENT_INFO = new ResourceKey("EventMessage_9801");
	public static final ResourceKey W_NEW_VM_ARGUMENTS = new ResourceKey("EventMessage_9939");
	public static final ResourceKey W_NOTIFICATION_HANDLER_ERROR = new ResourceKey("EventMessage_9940");
	public static final ResourceKey W_NO_ARCHIVE_MODE = new ResourceKey("EventMessage_9941");
	public static final ResourceKey W_REPLICATION_ABORT_STOP = new ResourceKey("EventMessage_9942");
	public static final ResourceKey W_REPLICATION_IMMEDIATE_STOP = new ResourceKey("EventMessage_9943");
	public static final ResourceKey W_SCHEMA_DATA_CAPT_TURNED_OFF = new ResourceKey("EventMessage_9944");
	public static final ResourceKey W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED = new ResourceKey("EventMessage_9945");
	public static final ResourceKey W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED = new ResourceKey("EventMessage_9946");
	public static final ResourceKey W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED_INDEPENDENT = new ResourceKey("EventMessage_9947");
	public static final ResourceKey W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR = new ResourceKey("EventMessage_9948");
	public static final ResourceKey W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR_INDEPENDENT = new ResourceKey("EventMessage_9949");
	public static final ResourceKey W_TABLE_BEING_EXTERNALLY_LOADED_INTERRUPTED = new ResourceKey("EventMessage_9765");
	public static final ResourceKey W_TABLE_BEING_LOADED_PARKED_DUE_TO_DDL = new ResourceKey("EventMessage_9766");
	public static final ResourceKey W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR = new ResourceKey("EventMessage_9761");
	public static final ResourceKey W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR = new ResourceKey("EventMessage_9762");
	public static final ResourceKey W_TABLE_BEING_REPLICATED_UNCONFIRMED_PARKED_DUE_TO_ERROR = new ResourceKey("EventMessage_9950");
	public static final ResourceKey W_TABLE_NEEDS_TO_BE_EXTERNALLY_LOADED = new ResourceKey("EventMessage_9951");
	public static final ResourceKey W_TABLE_PARKED_DUE_TO_TARGET_REQUEST = new ResourceKey("EventMessage_9952");
	public static final ResourceKey W_TRUNCATE_NOT_REPLICATED = new ResourceKey("EventMessage_9953");
	public static final ResourceKey W_TRUNCATE_NOT_REPLICATED_APPLY = new ResourceKey("EventMessage_9954");
	public static final ResourceKey W_TRUNCATE_TABLE = new ResourceKey("EventMessage_9955");
	public static final ResourceKey W_USER_EXIT_ERROR = new ResourceKey("EventMessage_9956");
	public static final ResourceKey WaitForLogPositionException_Message = new ResourceKey("WaitForLogPositionException_Message");
	public static final ResourceKey XAttr_InvalidOutputStream = new ResourceKey("XAttr_InvalidOutputStream");
	public static final ResourceKey XDOMPersist_NotImplemented = new ResourceKey("XDOMPersist_NotImplemented");
	public static final ResourceKey XElement_PrimaryKeyNotMapped = new ResourceKey("XElement_PrimaryKeyNotMapped");
	public static final ResourceKey XElement_UserKeyNotMapped = new ResourceKey("XElement_UserKeyNotMapped");
	public static final ResourceKey XMLComp_TraversalNotSupported = new ResourceKey("XMLComp_TraversalNotSupported");
	public static final ResourceKey XMLMDHolder_noJAR = new ResourceKey("XMLMDHolder_noJAR");
	public static final ResourceKey XMLValidator_FileNotFound = new ResourceKey("XMLValidator_FileNotFound");
	public static final ResourceKey XMLValidator_InvalidXml = new ResourceKey("XMLValidator_InvalidXml");
	public static final ResourceKey XMLValidator_RootNotFound = new ResourceKey("XMLValidator_RootNotFound");
	public static final ResourceKey XPath_CommaExpected = new ResourceKey("XPath_CommaExpected");
	public static final ResourceKey XPath_InvalidExpression = new ResourceKey("XPath_InvalidExpression");
	public static final ResourceKey XPath_InvalidExpressionEnd = new ResourceKey("XPath_InvalidExpressionEnd");
	public static final ResourceKey XPath_InvalidFunctionParameter = new ResourceKey("XPath_InvalidFunctionParameter");
	public static final ResourceKey XPath_InvalidPathName = new ResourceKey("XPath_InvalidPathName");
	public static final ResourceKey XPath_QuoteExpected = new ResourceKey("XPath_QuoteExpected");
	public static final ResourceKey ZosDeployer_allocateDataSetFailed = new ResourceKey("ZosDeployer_allocateDataSetFailed");
	public static final ResourceKey ZosDeployer_createStoredProcedureException = new ResourceKey("ZosDeployer_createStoredProcedureException");
	public static final ResourceKey ZosDeployer_dropStoredProcedureException = new ResourceKey("ZosDeployer_dropStoredProcedureException");
	public static final ResourceKey ZosDeployer_invalidLibraryName = new ResourceKey("ZosDeployer_invalidLibraryName");
	public static final ResourceKey ZosDeployer_invalidWlmEnvironmentName = new ResourceKey("ZosDeployer_invalidWlmEnvironmentName");
	public static final ResourceKey ZosDeployer_libraryDoesNotExist = new ResourceKey("ZosDeployer_libraryDoesNotExist");
	public static final ResourceKey ZosDeployer_openLocalFileFailed = new ResourceKey("ZosDeployer_openLocalFileFailed");
	public static final ResourceKey ZosDeployer_wlmRefreshException = new ResourceKey("ZosDeployer_wlmRefreshException");
	public static final ResourceKey ZosDeployer_wlmRefreshFailed = new ResourceKey("ZosDeployer_wlmRefreshFailed");
	public static final ResourceKey ZosFtpClient_changeWorkingDirectoryException = new ResourceKey("ZosFtpClient_changeWorkingDirectoryException");
	public static final ResourceKey ZosFtpClient_changeWorkingDirectoryFailedReply = new ResourceKey("ZosFtpClient_changeWorkingDirectoryFailedReply");
	public static final ResourceKey ZosFtpClient_closeException = new ResourceKey("ZosFtpClient_closeException");
	public static final ResourceKey ZosFtpClient_connectException = new ResourceKey("ZosFtpClient_connectException");
	public static final ResourceKey ZosFtpClient_deleteFileException = new ResourceKey("ZosFtpClient_deleteFileException");
	public static final ResourceKey ZosFtpClient_deleteFileFailedReply = new ResourceKey("ZosFtpClient_deleteFileFailedReply");
	public static final ResourceKey ZosFtpClient_deleteJobException = new ResourceKey("ZosFtpClient_deleteJobException");
	public static final ResourceKey ZosFtpClient_deleteJobFailedReply = new ResourceKey("ZosFtpClient_deleteJobFailedReply");
	public static final ResourceKey ZosFtpClient_executeJclException = new ResourceKey("ZosFtpClient_executeJclException");
	public static final ResourceKey ZosFtpClient_executeJclFailedReply = new ResourceKey("ZosFtpClient_executeJclFailedReply");
	public static final ResourceKey ZosFtpClient_executeJclReplyWithoutJobId = new ResourceKey("ZosFtpClient_executeJclReplyWithoutJobId");
	public static final ResourceKey ZosFtpClient_getJobSpoolOutputException = new ResourceKey("ZosFtpClient_getJobSpoolOutputException");
	public static final ResourceKey ZosFtpClient_getJobSpoolOutputFailedReply = new ResourceKey("ZosFtpClient_getJobSpoolOutputFailedReply");
	public static final ResourceKey ZosFtpClient_listFilesException = new ResourceKey("ZosFtpClient_listFilesException");
	public static final ResourceKey ZosFtpClient_listJobsException = new ResourceKey("ZosFtpClient_listJobsException");
	public static final ResourceKey ZosFtpClient_loginException = new ResourceKey("ZosFtpClient_loginException");
	public static final ResourceKey ZosFtpClient_loginFailedReply = new ResourceKey("ZosFtpClient_loginFailedReply");
	public static final ResourceKey ZosFtpClient_sendSiteCommandException = new ResourceKey("ZosFtpClient_sendSiteCommandException");
	public static final ResourceKey ZosFtpClient_sendSiteCommandFailedReply = new ResourceKey("ZosFtpClient_sendSiteCommandFailedReply");
	public static final ResourceKey ZosFtpClient_setFileTypeException = new ResourceKey("ZosFtpClient_setFileTypeException");
	public static final ResourceKey ZosFtpClient_setFileTypeFailedReply = new ResourceKey("ZosFtpClient_setFileTypeFailedReply");
	public static final ResourceKey ZosFtpClient_storeFileException = new ResourceKey("ZosFtpClient_storeFileException");
	public static final ResourceKey ZosFtpClient_storeFileFailedReply = new ResourceKey("ZosFtpClient_storeFileFailedReply");
	public static final ResourceKey ZosSshClient_connectException = new ResourceKey("ZosSshClient_connectException");
	public static final ResourceKey ZosSshClient_copyFileFailed = new ResourceKey("ZosSshClient_copyFileFailed");
	public static final ResourceKey ZosSshClient_executeCommandException = new ResourceKey("ZosSshClient_executeCommandException");
	public static final ResourceKey ZosSshClient_removeFileFailed = new ResourceKey("ZosSshClient_removeFileFailed");
	public static final ResourceKey ZosSshClient_retrieveFileException = new ResourceKey("ZosSshClient_retrieveFileException");
	public static final ResourceKey ZosSshClient_storeFileException = new ResourceKey("ZosSshClient_storeFileException");
	public static final ResourceKey ZosSshCompiler_compileFailed = new ResourceKey("ZosSshCompiler_compileFailed");
	public static final ResourceKey ZosSshLinker_linkFailed = new ResourceKey("ZosSshLinker_linkFailed");
	public static final ResourceKey agentmsgresources_event_not_allowed = new ResourceKey("agentmsgresources_event_not_allowed");
	public static final ResourceKey agentmsgresources_id_expression_error_cause42703 = new ResourceKey("agentmsgresources_id_expression_error_cause42703");
	public static final ResourceKey agentmsgresources_id_expression_error_with_msg = new ResourceKey("agentmsgresources_id_expression_error_with_msg");
	public static final ResourceKey agentmsgresources_jrn_ctrl_map_error_override_char_binary = new ResourceKey("agentmsgresources_jrn_ctrl_map_error_override_char_binary");
	public static final ResourceKey agentmsgresources_mbcs_automapping_describe_help = new ResourceKey("agentmsgresources_mbcs_automapping_describe_help");
	public static final ResourceKey agentmsgresources_source_id_help = new ResourceKey("agentmsgresources_source_id_help");
	public static final ResourceKey agentmsgresources_table_sql_variant_unsupported_as_key = new ResourceKey("agentmsgresources_table_sql_variant_unsupported_as_key");
	public static final ResourceKey dmterminate_AllTerminated = new ResourceKey("dmterminate_AllTerminated");
	public static final ResourceKey dmterminate_NoProcesses = new ResourceKey("dmterminate_NoProcesses");
	public static final ResourceKey KafkaBrokerConfigOverride = new ResourceKey("EventMessage_9957");
	public static final ResourceKey KafkaJavaApiBootstrapBrokers = new ResourceKey("KafkaJavaApiBootstrapBrokers");
	public static final ResourceKey KafkaTargetPublisherProxy_InternalErrorFoUrl = new ResourceKey("KafkaTargetPublisherProxy_InternalErrorFoUrl");
	public static final ResourceKey ReplicationExecutive_UdbConnectionType2 = new ResourceKey("ReplicationExecutive_UdbConnectionType2");
	public static final ResourceKey ReplicationExecutive_UdbConnectionType4 = new ResourceKey("ReplicationExecutive_UdbConnectionType4");
	public static final ResourceKey TsMssqlEnvironment_MissingLogAgent = new ResourceKey("TsMssqlEnvironment_MissingLogAgent");
}

/** end ResourceKey **/
