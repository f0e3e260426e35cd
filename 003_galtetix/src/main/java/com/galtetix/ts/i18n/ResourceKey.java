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
}

/** end ResourceKey **/
