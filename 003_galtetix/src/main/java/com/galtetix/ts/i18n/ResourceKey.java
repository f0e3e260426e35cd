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

}
