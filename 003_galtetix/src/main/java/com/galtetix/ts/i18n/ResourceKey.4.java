package com.galtetix.ts.i18n;

/**
 * Every constant here is a public static final instance built once, when this class is
 * initialized. In every entry the string passed in is spelled exactly like the field name,
 * including any unusual spelling. Renaming either one without the other breaks that match.
 */
public class ResourceKey
{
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
}

/** end ResourceKey **/
