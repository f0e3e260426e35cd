/*
 * Maps short help page keys for the client's dialogs, wizard pages, views and view pages to full
 * help context identifiers. Each public constant holds only the key, and getHelpContextId prepends
 * BASE_HELP_ID by plain string concatenation, so every full id is that prefix followed directly by
 * the key. The class keeps no mutable state and needs no setup or call order. All fields are
 * static final String literals, which Java treats as compile-time constants and inlines into each
 * class that reads them, so a changed value reaches a caller only after that caller is recompiled.
 */
package com.galtetix.ts.help;

/*
 * This class holds the help context identifiers used by the client. Each identifier is
 * relative to BASE_HELP_ID; use getHelpContextId to obtain the full context identifier.
 */
public final class HelpContexts {


	/**
	 * The trailing dot is the only separator between this prefix and an id, because
	 * getHelpContextId adds nothing between them. Without it the two run together, as in
	 * "com.galtetix.ts.clientloginDialog". Each value below should stay distinct, since two
	 * constants with the same value resolve to the same full id. The //$NON-NLS-1$ markers only
	 * tell Eclipse's string externalization check that a literal is not user text; they do not
	 * change the value.
	 */
	public static final String BASE_HELP_ID = "com.galtetix.ts.client."; //$NON-NLS-1$
	
	// ------------------------------
	// Help Contexts for Dialogs
	// ------------------------------

	public static final String ACCESS_AGENT_SELECTION_DIALOG = "accessAgentSelectionDialog"; //$NON-NLS-1$	
	/**
	 * The header comments group the keys, but a header decides nothing: each constant stands
	 * alone, and only its value reaches getHelpContextId. Every key here starts with a lowercase
	 * letter, so getHelpContextId(ACCESS_CHANGE_PASSWORD_DIALOG) yields
	 * "com.galtetix.ts.client.accessChangePasswordDialog"; the constant name itself never appears
	 * in an id.
	 */
	public static final String ACCESS_CHANGE_PASSWORD_DIALOG = "accessChangePasswordDialog"; //$NON-NLS-1$	
	public static final String ACCESS_DATASTORE_ACCESS_PARAMETERS_DIALOG = "accessDatastoreAccessParametersDialog"; //$NON-NLS-1$	
	public static final String ACCESS_DATASTORE_CONNECTION_PARAMETERS_DIALOG = "accessDatastoreConnectionParametersDialog"; //$NON-NLS-1$
	public static final String ACCESS_DATASTORE_DIALOG = "accessDatastoreDialog"; //$NON-NLS-1$
	/**
	 * Both tabs of the access datastore dialog end their values in Tab
	 * ("accessDatastoreDialogDatastoreTab", "accessDatastoreDialogHistoryTab"), a suffix the
	 * constant names lack. The two tabs of the access user dialog further down have no such
	 * suffix. When matching an id to its constant, search by the value, since the name does not
	 * predict it.
	 */
	public static final String ACCESS_DATASTORE_DIALOG_DATASTORE = "accessDatastoreDialogDatastoreTab"; //$NON-NLS-1$
	public static final String ACCESS_DATASTORE_DIALOG_HISTORY = "accessDatastoreDialogHistoryTab"; //$NON-NLS-1$
	public static final String ACCESS_DATASTORE_COPY_DIALOG = "accessDatastoreCopyDialog"; //$NON-NLS-1$
	public static final String ACCESS_LIST_USERS_REPORT_DIALOG = "accessListUsersReportDialog"; //$NON-NLS-1$
	public static final String ACCESS_LIST_DATASTORES_REPORT_DIALOG = "accessListDatastoresReportDialog"; //$NON-NLS-1$
	public static final String ACCESS_LOG_REPORT_AUDIT_DIALOG = "accessLogReportAuditDialog"; //$NON-NLS-1$
	public static final String ACCESS_LOG_REPORT_SECURITY_DIALOG = "accessLogReportSecurityDialog"; //$NON-NLS-1$
	public static final String ACCESS_SERVER_OPTIONS_DIALOG_ACCOUNTS = "accessServerOptionsDialogAccounts"; //$NON-NLS-1$
	public static final String ACCESS_SERVER_OPTIONS_DIALOG_AUDIT = "accessServerOptionsDialogAudit"; //$NON-NLS-1$
	public static final String ACCESS_SERVER_OPTIONS_DIALOG_PASSWORDS = "accessServerOptionsDialogPasswords"; //$NON-NLS-1$
	public static final String ACCESS_USER_DIALOG = "accessUserDialog"; //$NON-NLS-1$
	public static final String ACCESS_USER_DIALOG_HISTORY = "accessUserDialogHistory"; //$NON-NLS-1$
	public static final String ACCESS_USER_DIALOG_USER = "accessUserDialogUser"; //$NON-NLS-1$
	public static final String ACCESS_USER_CHANGE_ROLE_DIALOG = "accessUserChangeRoleDialog"; //$NON-NLS-1$
	public static final String ACCESS_USER_COPY_DIALOG = "accessUserCopyDialog"; //$NON-NLS-1$
	public static final String ACCESS_USER_SELECTION_DIALOG = "accessUserSelectionDialog"; //$NON-NLS-1$
	/**
	 * The value keeps SQL in capitals. The key goes into the id exactly as written, with no case
	 * change, so "additionalSqlDialog" would be a different id from the one built here. The same
	 * holds for MBCS, XPath and the other capitalised parts below.
	 */
	public static final String ADDITIONAL_SQL_DIALOG = "additionalSQLDialog"; //$NON-NLS-1$
	public static final String ADVANCED_SUBSCRIPTION_DIALOG = "advancedSubscriptionDialog"; //$NON-NLS-1$
	public static final String ADVANCED_SUBSCRIPTION_DIALOG_GENERAL = "advancedSubscriptionDialogGeneral"; //$NON-NLS-1$
	public static final String ADVANCED_SUBSCRIPTION_DIALOG_PROPAGATION = "advancedSubscriptionDialogPropagation"; //$NON-NLS-1$
	public static final String ADVANCED_SUBSCRIPTION_DIALOG_COMMUNICATION = "advancedSubscriptionDialogCommunication"; //$NON-NLS-1$
	public static final String AUDIT_COLUMN_DIALOG = "auditColumnDialog"; //$NON-NLS-1$
	/**
	 * The word order in this value differs from the name: the constant reads AUTO_COLUMN_MAPPING
	 * but the key is "autoMappingColumnDialog", which gives
	 * "com.galtetix.ts.client.autoMappingColumnDialog".
	 */
	public static final String AUTO_COLUMN_MAPPING_DIALOG = "autoMappingColumnDialog"; //$NON-NLS-1$
	public static final String BROWSE_DATABASE_DIALOG = "browseDatabaseDialog"; //$NON-NLS-1$
	public static final String CATALOG_TABLE_PROPERTIES_DIALOG = "catalogTablePropertiesDialog"; //$NON-NLS-1$
	public static final String CATALOG_TABLE_PROPERTIES_DIALOG_STRUCTURE = "catalogTablePropertiesDialogStructure"; //$NON-NLS-1$
	public static final String CATALOG_TABLE_PROPERTIES_DIALOG_SUBSCRIPTIONS = "catalogTablePropertiesDialogSubscriptions"; //$NON-NLS-1$
	public static final String CHANGE_EXAMPLE_SOURCE_TABLE_DIALOG = "changeExampleSourceTableDialog"; //$NON-NLS-1$
	public static final String CHANGE_MESSAGE_DESTINATIONS_DIALOG = "changeMessageDestinationsDialog"; //$NON-NLS-1$
	public static final String CHANGE_REFRESH_ORDER_DIALOG = "changeRefreshOrderDialog"; //$NON-NLS-1$
	public static final String CHANGE_TABLE_KEY_DIALOG = "changeTableKeyDialog"; //$NON-NLS-1$
	/**
	 * This key spells chcclp in lowercase, whereas WIZARD_GENERATE_CHCCLP_SCRIPT uses
	 * "wizardGenerateCHCCLPScript" with those letters in capitals. The two styles sit side by
	 * side, and each id keeps its own casing.
	 */
	public static final String CHCCLP_SCRIPT_PREVIEW_DIALOG = "chcclpScriptPreviewDialog"; //$NON-NLS-1$
	public static final String CLASSIC_EVENT_PUBLISHER_PROPERTIES_DIALOG = "classicEventPublisherPropertiesDialog"; //$NON-NLS-1$
	public static final String CLEAR_EVENTS_DIALOG = "clearEventsDialog"; //$NON-NLS-1$
	public static final String CLEAR_SUBSCRIPTION_LOG_DIALOG = "clearSubscriptionLogDialog"; //$NON-NLS-1$
	public static final String COLUMN_ENCODING_DIALOG = "columnEncodingDialog"; //$NON-NLS-1$
	public static final String COLUMN_MBCS_ENCODING_DIALOG = "columnMBCSEncodingDialog"; //$NON-NLS-1$
	public static final String COMMENTS_DIALOG = "commentsDialog"; //$NON-NLS-1$
	public static final String CONFLUENT_PROPERTIES_DIALOG = "confluentPropertiesDialog"; //$NON-NLS-1$
	public static final String COPY_ADVANCED_SUBSCRIPTION_SETTINGS_DIALOG = "copyAdvancedSubscriptionSettingsDialog"; //$NON-NLS-1$
	public static final String CREATE_TABLE_WIZARD_DIALOG = "createTableWizardDialog"; //$NON-NLS-1$
	public static final String DATASTAGE_PROPERTIES_DIALOG = "dataStagePropertiesDialog"; //$NON-NLS-1$
	/**
	 * The constants are mostly in alphabetical order of name, but a few sit elsewhere, such as
	 * this one and KAFKA_PROPERTIES_DIALOG. Order has no effect on any value, so a new constant
	 * can go anywhere in its group.
	 */
	public static final String CLOUDANT_PROPERTIES_DIALOG = "cloudantPropertiesDialog"; //$NON-NLS-1$	
	public static final String HADOOP_LOCAL_HDFS_PROPERTIES_DIALOG = "hadoopLocalHdfsPropertiesDialog"; //$NON-NLS-1$
	public static final String HADOOP_WEB_HDFS_PROPERTIES_DIALOG = "hadoopWebHdfsPropertiesDialog"; //$NON-NLS-1$
	/**
	 * The DATASTORE_ keys write "dataStore" with a capital S. The ACCESS_DATASTORE_ keys,
	 * SPECIFY_DATASTORE_DIALOG and the WIZARD_SPECIFY_DATASTORE_ pages write "Datastore" instead.
	 * A new key must copy the exact spelling it needs, because a difference in case gives a
	 * different string and so a different id.
	 */
	public static final String DATASTORE_CONNECTION_DIALOG = "dataStoreConnectionDialog"; //$NON-NLS-1$
	public static final String DATASTORE_PROPERTIES_DIALOG = "dataStorePropertiesDialog"; //$NON-NLS-1$
	public static final String DATASTORE_PROPERTIES_DIALOG_ALIASES = "dataStorePropertiesDialogAliases"; //$NON-NLS-1$
	public static final String DATASTORE_PROPERTIES_DIALOG_GENERAL = "dataStorePropertiesDialogGeneral"; //$NON-NLS-1$
	public static final String DATASTORE_PROPERTIES_DIALOG_SYSTEM_PARAMETERS = "dataStorePropertiesDialogSystemParameters"; //$NON-NLS-1$
	public static final String DELETE_ROWS_EXPRESSION_BUILDER_DIALOG = "deleteRowsExpressionBuilderDialog"; //$NON-NLS-1$
	public static final String DELETE_TABLE_MAPPINGS_DIALOG = "deleteTableMappingsDialog"; //$NON-NLS-1$
	public static final String DERIVED_COLUMN_DIALOG = "derivedColumnDialog"; //$NON-NLS-1$
	public static final String EDIT_CATALOG_DIALOG = "editCatalogDialog"; //$NON-NLS-1$
	public static final String ENCODING_EDIT_DIALOG_ADD = "encodingEditDialogAdd"; //$NON-NLS-1$
	/**
	 * The modify variant uses the bare key "encodingEditDialog", and only the add variant gets a
	 * suffix, "encodingEditDialogAdd". One key is a prefix of the other, but they remain two
	 * separate ids because getHelpContextId joins the whole key without trimming.
	 */
	public static final String ENCODING_EDIT_DIALOG_MODIFY = "encodingEditDialog"; //$NON-NLS-1$
	public static final String ENCODINGS_DIALOG = "encodingsDialog"; //$NON-NLS-1$
	public static final String END_REPLICATION_METHODS_DIALOG = "endReplicationMethodsDialog"; //$NON-NLS-1$
	public static final String EXCLUDE_COLUMNS_DIALOG = "excludeColumnsDialog"; //$NON-NLS-1$
	public static final String EXPORT_EVENTS_DIALOG = "exportEventsDialog"; //$NON-NLS-1$
	public static final String EXPRESSION_BUILDER_DIALOG = "expressionBuilderDialog"; //$NON-NLS-1$
	/**
	 * The EXPRESSION_ keys, like JOURNAL_CONTROL_FIELD further down, carry no Dialog suffix
	 * although they sit under the dialog heading; nothing in this class checks that a key fits its
	 * heading. EXPRESSION_JAVA_FUNCTION, EXPRESSION_JAVAS_FUNCTION and EXPRESSION_JAVAX_FUNCTION
	 * differ by a single capital letter in their values, so each must be copied exactly.
	 */
	public static final String EXPRESSION_DATABASE_FUNCTION = "expressionDatabaseFunction"; //$NON-NLS-1$
	public static final String EXPRESSION_FUNCTION = "expressionFunction"; //$NON-NLS-1$
	public static final String EXPRESSION_OPERATORS = "expressionOperators"; //$NON-NLS-1$
	public static final String EXPRESSION_JAVA_FUNCTION = "expressionJavaFunction"; //$NON-NLS-1$
	public static final String EXPRESSION_JAVAS_FUNCTION = "expressionJavaSFunction"; //$NON-NLS-1$
	public static final String EXPRESSION_JAVAX_FUNCTION = "expressionJavaXFunction"; //$NON-NLS-1$
	public static final String EXPRESSION_OTHER_TABLES = "expressionOtherTables"; //$NON-NLS-1$
	public static final String EXPRESSION_TARGET_XML_DOCUMENT = "expressionTargetXmlDocument"; //$NON-NLS-1$
	public static final String EXPRESSION_TRANSFORM_FUNCTION = "expressionTransformFunction"; //$NON-NLS-1$
	public static final String EXPRESSION_TRIGGER_TABLE = "expressionTriggerTable"; //$NON-NLS-1$
	public static final String EXPRESSION_XPATH_FUNCTION = "expressionXPathFunction"; //$NON-NLS-1$
	public static final String FILTER_TABLES_DIALOG = "filterTablesDialog"; //$NON-NLS-1$
	public static final String FILTER_SCHEMAS_DIALOG = "filterSchemasDialog"; //$NON-NLS-1$
	public static final String FILTER_DATABASES_DIALOG = "filterDatabasesDialog"; //$NON-NLS-1$
	public static final String FLAG_FOR_REFRESH_DIALOG = "flagForRefreshDialog"; //$NON-NLS-1$
	public static final String IMPORT_ADVANCED_SUBSCRIPTION_SETTINGS_DIALOG = "importAdvancedSubscriptionSettingsDialog"; //$NON-NLS-1$
	public static final String IMPORT_WIZARD_DIALOG = "importWizardDialog"; //$NON-NLS-1$
	public static final String JOURNAL_CONTROL_FIELD = "journalControlField"; //$NON-NLS-1$
	public static final String LATENCY_ALERTS_DIALOG = "latencyAlertsDialog"; //$NON-NLS-1$
	public static final String LOGIN_DIALOG = "loginDialog"; //$NON-NLS-1$
	public static final String KAFKA_PROPERTIES_DIALOG = "kafkaPropertiesDialog"; //$NON-NLS-1$
	public static final String MAPPING_REPLACE_AS_COLUMN_DIALOG = "mappingReplaceAsColumnDialog"; //$NON-NLS-1$	
	/**
	 * This pair follows the reverse pattern of the encoding pair. The add variant uses the bare
	 * "memberExpressionBuilderDialog", and the modify variant carries the suffix,
	 * "memberExpressionBuilderModifyDialog".
	 */
	public static final String MEMBER_EXPRESSION_BUILDER_ADD_DIALOG = "memberExpressionBuilderDialog"; //$NON-NLS-1$
	public static final String MEMBER_EXPRESSION_BUILDER_MODIFY_DIALOG = "memberExpressionBuilderModifyDialog"; //$NON-NLS-1$
	public static final String MEMBER_IDENTIFIERS_DIALOG = "memberIdentifiersDialog"; //$NON-NLS-1$
	public static final String MEMBER_REPLICATION_ACTIVE_STATUS_DIALOG = "memberReplicationActiveStatusDialog"; //$NON-NLS-1$
	public static final String MEMBER_REPLICATION_DIALOG = "memberReplicationDialog"; //$NON-NLS-1$
	public static final String MEMBER_REPLICATION_IDLE_STATUS_DIALOG = "memberReplicationIdleStatusDialog"; //$NON-NLS-1$
	public static final String MEMBER_REPLICATION_REFRESH_STATUS_DIALOG = "memberReplicationRefreshStatusDialog"; //$NON-NLS-1$
	public static final String MESSAGE_DESTINATION_DIALOG = "messageDestinationDialog"; //$NON-NLS-1$
	public static final String MESSAGE_DESTINATIONS_DIALOG = "messageDestinationsDialog"; //$NON-NLS-1$
	public static final String MESSAGE_FILTERING_DIALOG = "messageFilteringDialog"; //$NON-NLS-1$
	public static final String NAMING_OPTIONS_DIALOG = "namingOptionsDialog"; //$NON-NLS-1$
	public static final String NEW_SUBSCRIPTION_DIALOG = "newSubscriptionDialog"; //$NON-NLS-1$
	public static final String NOTIFICATION_COPY_SETTINGS_DIALOG = "notificationCopySettingsDialog"; //$NON-NLS-1$
	public static final String NOTIFICATION_DIALOG_DATASTORE = "notificationDialogDataStore"; //$NON-NLS-1$
	public static final String NOTIFICATION_DIALOG_SUBSCRIPTION = "notificationDialogSubscription"; //$NON-NLS-1$
	public static final String PERFORMANCE_SELECT_SUBSCRIPTION_DIALOG = "performanceSelectSubscriptionDialog"; //$NON-NLS-1$
	public static final String PERFORMANCE_SELECT_TABLES_DIALOG = "performanceSelectTablesDialog"; //$NON-NLS-1$
	public static final String PERFORMANCE_BUSY_TABLES_DIALOG = "performanceBusyTablesDialog"; //$NON-NLS-1$
	public static final String PREFERENCES_DIALOG = "preferencesDialog"; //$NON-NLS-1$
	/**
	 * The page keys use the singular "preferenceDialog", while PREFERENCES_DIALOG uses
	 * "preferencesDialog", so a page id does not start with the main dialog's key. The multi-user
	 * page is written "preferenceDialogMultiuserPage", with a lowercase u.
	 */
	public static final String PREFERENCES_DIALOG_ADVANCED_PAGE = "preferenceDialogAdvancedPage"; //$NON-NLS-1$
	public static final String PREFERENCES_DIALOG_CONNECTION_PAGE = "preferenceDialogConnectionPage"; //$NON-NLS-1$
	public static final String PREFERENCES_DIALOG_MULTI_USER_PAGE = "preferenceDialogMultiuserPage"; //$NON-NLS-1$
	public static final String PREFERENCES_DIALOG_PROMPTS_PAGE = "preferenceDialogPromptsPage"; //$NON-NLS-1$
	public static final String PREFERENCES_DIALOG_STATISTICS_PAGE = "preferenceDialogStatisticsPage"; //$NON-NLS-1$
	public static final String PREVIEW_TABLES_DIALOG = "previewTablesDialog"; //$NON-NLS-1$
	public static final String PROMOTION_ADVANCED_SUBSCRIPTION_SETTINGS_DIALOG = "promotionAdvancedSubscriptionSettingsDialog"; //$NON-NLS-1$
	/**
	 * PROMOTION_WIZARD_DIALOG uses "promotionWizardDialog". This key and the two PROMOTION_WIZARD_
	 * subscription keys instead start with "promoteWizard", so the constant names share a prefix
	 * that their values do not.
	 */
	public static final String PROMOTION_WIZARD_ADVANCED_TARGET_DIALOG = "promoteWizardAdvancedTargetDialog"; //$NON-NLS-1$
	public static final String PROMOTION_WIZARD_DIALOG = "promotionWizardDialog"; //$NON-NLS-1$
	public static final String PROMOTION_WIZARD_EXISTING_SUBSCRIPTION = "promoteWizardExistingSubscription"; //$NON-NLS-1$
	public static final String PROMOTION_WIZARD_NEW_SUBSCRIPTION = "promoteWizardNewSubscription"; //$NON-NLS-1$
	public static final String RENAME_SUBSCRIPTION_DIALOG = "renameSubscriptionDialog"; //$NON-NLS-1$
	public static final String REPLACE_VARIABLES_DIALOG = "replaceVariablesDialog"; //$NON-NLS-1$
	public static final String REPLICATION_METHOD_DIALOG = "replicationMethodDialog"; //$NON-NLS-1$
	public static final String RETRIEVE_EVENTS_DIALOG = "retrieveEventsDialog"; //$NON-NLS-1$
	public static final String RETRY_CONNECTION_DIALOG = "retryConnectionDialog"; //$NON-NLS-1$
	public static final String RULE_TABLE_DIALOG = "ruleTableDialog"; //$NON-NLS-1$
	public static final String RULE_PATTERN_DIALOG = "rulePatternDialog"; //$NON-NLS-1$
	public static final String RULE_PATTERN_EDIT_DIALOG = "rulePatternEditDialog"; //$NON-NLS-1$
	public static final String RULE_SELECT_SCHEMA_DIALOG = "ruleSelectSchemaDialog"; //$NON-NLS-1$
	public static final String SAVE_CHANGES_DIALOG = "saveChangesDialog"; //$NON-NLS-1$
	public static final String SELECT_SUMMARIZE_COLUMN_DIALOG = "selectSummarizeColumnDialog"; //$NON-NLS-1$
	public static final String SELECT_TARGET_TABLE_DIALOG = "selectTargetTableDialog"; //$NON-NLS-1$
	public static final String SELECT_TARGET_USER_DIALOG = "selectTargetUserDialog"; //$NON-NLS-1$
	public static final String SOURCE_TABLE_PROPERTIES_DIALOG = "sourceTablePropertiesDialog"; //$NON-NLS-1$
	public static final String SOURCE_TABLE_PROPERTIES_DIALOG_STRUCTURE = "sourceTablePropertiesDialogStructure"; //$NON-NLS-1$
	public static final String SOURCE_TABLE_PROPERTIES_DIALOG_SUBSCRIPTIONS = "sourceTablePropertiesDialogSubscriptions"; //$NON-NLS-1$
	public static final String SPECIFY_DATASTORE_DIALOG = "specifyDatastoreDialog"; //$NON-NLS-1$
	public static final String START_MIRRORING_DIALOG = "startMirroringDialog"; //$NON-NLS-1$
	public static final String START_MIRRORING_REFRESH_DETAILS_DIALOG = "startMirroringRefreshDetailsDialog"; //$NON-NLS-1$
	/**
	 * The constant name reads STATICTICS while its value reads "statisticsRefreshDetailsDialog".
	 * Code that refers to the constant must use the name as declared. Only the value reaches
	 * getHelpContextId, which gives "com.galtetix.ts.client.statisticsRefreshDetailsDialog".
	 */
	public static final String STATICTICS_REFRESH_DETAILS_DIALOG = "statisticsRefreshDetailsDialog"; //$NON-NLS-1$
	public static final String START_REFRESH_DIALOG = "startRefreshDialog"; //$NON-NLS-1$
	public static final String START_REFRESH_REFRESH_OPTIONS_DIALOG = "startRefreshRefreshOptionsDialog"; //$NON-NLS-1$
	public static final String STATIC_SQL_DIALOG = "staticSQLDialog"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_PROPERTIES_DIALOG = "subscriptionPropertiesDialog"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_USER_EXITS_DIALOG = "subscriptionUserExitsDialog"; //$NON-NLS-1$
	public static final String SUPPORT_ASSISTANT_DIALOG = "supportAssistantDialog"; //$NON-NLS-1$
	/**
	 * The tab after the semicolon lies outside the literal, so the key ends at "Dialog" with no
	 * trailing whitespace. The same holds for the other lines that have whitespace before the
	 * marker.
	 */
	public static final String SUPPORT_ASSISTANT_RESULT_DIALOG = "supportAssistantResultDialog";	 //$NON-NLS-1$
	public static final String SUPPORT_ASSISTANT_OPTIONS_DIALOG = "supportAssistantOptionsDialog"; //$NON-NLS-1$
	public static final String SUPPORT_TRACING_DIALOG = "supportTracingDialog"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_UNLOCK_ABORT_DIALOG = "subscriptionUnlockAbortDialog"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_TEMPORAL_TABLES_DIALOG = "subscriptionTemporalTablesDialog"; //$NON-NLS-1$
	public static final String SUBSCRIPTION_TABLES_DIALOG = "subscriptionTablesDialog"; //$NON-NLS-1$
	public static final String SYSTEM_PARAMETER_DIALOG = "systemParameterDialog"; //$NON-NLS-1$
	public static final String SQL_EXPRESSION_EDITOR_DIALOG = "sqlExpressionEditorDialog"; //$NON-NLS-1$	
	public static final String SQL_EXPRESSION_EDITOR_PARTITION_REFRESH_DIALOG = "sqlExpressionEditorPartitionRefreshDialog"; //$NON-NLS-1$	
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG = "tableAssignmentWizardDialog"; //$NON-NLS-1$
	/**
	 * Each TABLE_ASSIGNMENT_WIZARD_DIALOG_ key extends "tableAssignmentWizardDialog" with a
	 * suffix, and the custom keys put "Custom" before that suffix. Both live audit keys, custom
	 * and plain, write "Liveaudit" with a lowercase a.
	 */
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_CUSTOM_ADAPTIVE_APPLY = "tableAssignmentWizardDialogCustomAdaptiveApply"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_CUSTOM_CONSOLIDATION_ONE_TO_MANY = "tableAssignmentWizardDialogCustomConsolidationOneToMany"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_CUSTOM_CONSOLIDATION_ONE_TO_ONE = "tableAssignmentWizardDialogCustomConsolidationOneToOne"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_CUSTOM_LIVEAUDIT = "tableAssignmentWizardDialogCustomLiveaudit"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_CUSTOM_STANDARD = "tableAssignmentWizardDialogCustomStandard"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_CUSTOM_SUMMARIZATION = "tableAssignmentWizardDialogCustomSummarization"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_LIVEAUDIT = "tableAssignmentWizardDialogLiveaudit"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_ONE_TO_ONE = "tableAssignmentWizardDialogOneToOne"; //$NON-NLS-1$
	public static final String TABLE_ASSIGNMENT_WIZARD_DIALOG_SOURCE_ONLY = "tableAssignmentWizardDialogSourceOnly"; //$NON-NLS-1$
	public static final String TABLE_COLUMN_DIALOG = "tableColumnDialog"; //$NON-NLS-1$
	public static final String TABLE_INDEXES_DIALOG = "tableIndexesDialog"; //$NON-NLS-1$
	public static final String TARGET_TABLE_PROPERTIES_DIALOG = "targetTablePropertiesDialog"; //$NON-NLS-1$
	public static final String TARGET_TABLE_PROPERTIES_DIALOG_STRUCTURE = "targetTablePropertiesDialogStructure"; //$NON-NLS-1$
	public static final String TARGET_TABLE_PROPERTIES_DIALOG_SUBSCRIPTIONS = "targetTablePropertiesDialogSubscriptions"; //$NON-NLS-1$
	public static final String TRANSFER_BOOKMARK_DIALOG = "transferBookmarkDialog"; //$NON-NLS-1$
	/**
	 * The name runs UINOTIFICATIONS together, while the key separates the words as
	 * "uiNotificationsDialog".
	 */
	public static final String UINOTIFICATIONS_DIALOG = "uiNotificationsDialog"; //$NON-NLS-1$
	public static final String UNMAPPED_DEFAULT_DIALOG = "unmappedDefaultDialog"; //$NON-NLS-1$
	public static final String UPDATE_METADATA_LOCATION_LIST_DIALOG = "updateMetadataLocationListDialog";	 //$NON-NLS-1$
	public static final String UPDATE_METADATA_DIALOG = "updateMetadataDialog"; //$NON-NLS-1$
	public static final String UPDATE_SOURCE_TABLE_DEFINITION_DIALOG = "updateSourceTableDefinitionDialog"; //$NON-NLS-1$
	public static final String UPDATE_TARGET_TABLE_DEFINITION_DIALOG = "updateTargetTableDefinitionDialog"; //$NON-NLS-1$
	public static final String UPDATE_TABLE_DEFINITION_WIZARD = "updateTableDefinitionWizard"; //$NON-NLS-1$
	public static final String UPGRADE_SUBSCRIPTION_DIALOG = "upgradeSubscriptionDialog"; //$NON-NLS-1$
	public static final String VALUE_TRANSLATION_DIALOG = "valueTranslationDialog"; //$NON-NLS-1$
	/**
	 * These wizard page keys start with "createTableWizardDialog", which is the key of
	 * CREATE_TABLE_WIZARD_DIALOG, rather than with "wizard" as the constant names do. Two of them
	 * also use words other than their names: WIZARD_CREATE_TABLE_DEFINE_INDEX_PAGE maps to
	 * "createTableWizardDialogDefineKey", and WIZARD_CREATE_TABLE_SPECIFY_NAME maps to
	 * "createTableWizardDialogSpecifyOwnerAndName".
	 */
	public static final String WIZARD_CREATE_TABLE_COLUMNS_PAGE = "createTableWizardDialogDefineColumns"; //$NON-NLS-1$
	public static final String WIZARD_CREATE_TABLE_DEFINE_INDEX_PAGE = "createTableWizardDialogDefineKey"; //$NON-NLS-1$
	public static final String WIZARD_CREATE_TABLE_REVIEW_PAGE = "createTableWizardDialogReview"; //$NON-NLS-1$
	public static final String WIZARD_CREATE_TABLE_SPECIFY_NAME = "createTableWizardDialogSpecifyOwnerAndName"; //$NON-NLS-1$
	/**
	 * These keys come in sets of three that differ only in the final word, Copy, Import or
	 * Promote. The review, select type and specify datastore pages below follow the same scheme.
	 * Since getHelpContextId adds nothing but the prefix, a caller picks among the three only by
	 * passing the matching constant.
	 */
	public static final String WIZARD_EXTERNAL_TARGET_PAGE_COPY = "wizardExternalTargetPageCopy"; //$NON-NLS-1$
	public static final String WIZARD_EXTERNAL_TARGET_PAGE_IMPORT = "wizardExternalTargetPageImport"; //$NON-NLS-1$
	public static final String WIZARD_EXTERNAL_TARGET_PAGE_PROMOTE = "wizardExternalTargetPagePromote"; //$NON-NLS-1$
	public static final String WIZARD_GENERATE_CHCCLP_SCRIPT = "wizardGenerateCHCCLPScript"; //$NON-NLS-1$
	/**
	 * The SQL clause words stay in capitals inside the keys, with no space between the two words,
	 * as in "wizardOtherTableGROUPBYClause" and "wizardOtherTableORDERBYClause". The SELECT and
	 * WHERE keys follow the same style.
	 */
	public static final String WIZARD_OTHER_TABLE_GROUP_BY_CLAUSE = "wizardOtherTableGROUPBYClause"; //$NON-NLS-1$
	public static final String WIZARD_OTHER_TABLE_ORDER_BY_CLAUSE = "wizardOtherTableORDERBYClause"; //$NON-NLS-1$
	public static final String WIZARD_OTHER_TABLE_PICK_LOCATION = "wizardOtherTablePickLocation"; //$NON-NLS-1$
	public static final String WIZARD_OTHER_TABLE_SELECT_CLAUSE = "wizardOtherTableSELECTClause"; //$NON-NLS-1$
	public static final String WIZARD_OTHER_TABLE_SELECT_TABLE = "wizardOtherTableSelectTable"; //$NON-NLS-1$
	public static final String WIZARD_OTHER_TABLE_WHERE_CLAUSE = "wizardOtherTableWHEREClause"; //$NON-NLS-1$
	public static final String WIZARD_REVIEW_PAGE_COPY = "wizardReviewPageCopy"; //$NON-NLS-1$
	public static final String WIZARD_REVIEW_PAGE_IMPORT = "wizardReviewPageImport"; //$NON-NLS-1$
	public static final String WIZARD_REVIEW_PAGE_PROMOTE = "wizardReviewPagePromote"; //$NON-NLS-1$
	// creating rule
	public static final String WIZARD_RULE_DIALOG = "wizardRuleDialog";
	/**
	 * WIZARD_RULE_DIALOG and the five rule page keys carry no //$NON-NLS-1$ marker, unlike their
	 * neighbours. Their ids are built exactly like all the others, for instance
	 * "com.galtetix.ts.client.wizardRuleSpecifyName".
	 */
	public static final String WIZARD_RULE_SPECIFY_NAME_PAGE = "wizardRuleSpecifyName";
	public static final String WIZARD_RULE_SELECT_SCHEMA_PAGE = "wizardRuleSelectSchema";
	public static final String WIZARD_RULE_SPECIFY_INCLUDE_TABLES_PAGE = "wizardRuleSpecifyIncludeTables";
	public static final String WIZARD_RULE_SPECIFY_EXCLUDE_TABLES_PAGE = "wizardRuleSpecifyExcludeTables";
	public static final String WIZARD_RULE_REVIEW_PAGE = "wizardRuleReview";
	
	public static final String WIZARD_SELECT_TYPE_PAGE_COPY = "wizardSelectTypePageCopy"; //$NON-NLS-1$
	public static final String WIZARD_SELECT_TYPE_PAGE_IMPORT = "wizardSelectTypePageImport"; //$NON-NLS-1$
	public static final String WIZARD_SELECT_TYPE_PAGE_PROMOTE = "wizardSelectTypePagePromote"; //$NON-NLS-1$
	public static final String WIZARD_SPECIFY_DATASTORE_SOURCE_PAGE_COPY = "wizardSpecifyDatastoreSourcePageCopy"; //$NON-NLS-1$
	public static final String WIZARD_SPECIFY_DATASTORE_SOURCE_PAGE_IMPORT = "wizardSpecifyDatastoreSourcePageImport"; //$NON-NLS-1$
	public static final String WIZARD_SPECIFY_DATASTORE_SOURCE_PAGE_PROMOTE = "wizardSpecifyDatastoreSourcePagePromote"; //$NON-NLS-1$
	public static final String WIZARD_SPECIFY_DATASTORE_TARGET_PAGE_COPY = "wizardSpecifyDatastoreTargetPageCopy"; //$NON-NLS-1$
	public static final String WIZARD_SPECIFY_DATASTORE_TARGET_PAGE_IMPORT = "wizardSpecifyDatastoreTargetPageImport"; //$NON-NLS-1$
	public static final String WIZARD_SPECIFY_DATASTORE_TARGET_PAGE_PROMOTE = "wizardSpecifyDatastoreTargetPagePromote"; //$NON-NLS-1$
	/**
	 * The XML_ keys start with a lowercase "xml". XML_IMPORT_OPTIONS, like a few keys above, has
	 * no Dialog suffix, which gives "com.galtetix.ts.client.xmlImportOptions".
	 */
	public static final String XML_EXPRESSION_BUILDER_DIALOG = "xmlExpressionBuilderDialog"; //$NON-NLS-1$
	public static final String XML_IMPORT_OPTIONS = "xmlImportOptions"; //$NON-NLS-1$
	public static final String XML_SELECT_MATCHED_ELEMENT_DIALOG = "xmlSelectMatchedElementDialog"; //$NON-NLS-1$
	public static final String XML_OTHER_TABLE_ADD_COLUMNS_DIALOG = "xmlOtherTableAddColumnsDialog"; //$NON-NLS-1$
	public static final String XML_OTHER_TABLE_WIZARD_DIALOG = "xmlOtherTableWizardDialog"; //$NON-NLS-1$


	// ------------------------------
	// Help Contexts for Views
	// ------------------------------

	public static final String ACCESS_CONNECTIONS_VIEW = "accessConnectionsView"; //$NON-NLS-1$
	/**
	 * View keys end in "View" and follow the same rule as the dialog keys. For example,
	 * getHelpContextId(DATASTORES_VIEW) returns "com.galtetix.ts.client.dataStoresView", again
	 * with a capital S in dataStore.
	 */
	public static final String ACCESS_DATASTORES_VIEW = "accessDatastoresView"; //$NON-NLS-1$
	public static final String ACCESS_USERS_VIEW = "accessUsersView"; //$NON-NLS-1$
	public static final String DATASTORES_VIEW = "dataStoresView"; //$NON-NLS-1$
	public static final String EVENT_LOG_VIEW = "eventLogView"; //$NON-NLS-1$
	public static final String LATENCY_DETAILS_VIEW = "latencyDetailsView"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW = "mappingDetailsView"; //$NON-NLS-1$
	public static final String PERFORMANCE_MONITOR_VIEW = "performanceMonitorView"; //$NON-NLS-1$
	public static final String SUBSCRIPTIONS_MONITOR_VIEW = "subscriptionsMonitorView"; //$NON-NLS-1$
	public static final String SUBSCRIPTIONS_VIEW = "subscriptionsView"; //$NON-NLS-1$
	public static final String TABLE_MAPPINGS_VIEW = "tableMappingsView"; //$NON-NLS-1$		
	public static final String RULE_SETS_VIEW = "ruleSetsView"; //$NON-NLS-1$
	/**
	 * The two rule set table keys use the singular "ruleSet" and no View suffix, even though they
	 * sit in the view group. As a result they do not begin with the key of RULE_SETS_VIEW,
	 * "ruleSetsView".
	 */
	public static final String RULE_SETS_INCLUDE_TABLES = "ruleSetIncludeTables"; //$NON-NLS-1$
	public static final String RULE_SETS_EXCLUDE_TABLES = "ruleSetExcludeTables"; //$NON-NLS-1$
	public static final String TOPOLOGY_VIEW = "topologyView"; //$NON-NLS-1$
	
	// ------------------------------
	// Help Contexts for View Pages
	// ------------------------------

	public static final String MAPPING_DETAILS_VIEW_XML_MAPPINGS = "mappingDetailsViewXmlMappings"; //$NON-NLS-1$
	/**
	 * Each page key extends "mappingDetailsView", the key of MAPPING_DETAILS_VIEW, with a page
	 * name. The view and its pages therefore share a common prefix but remain separate ids, since
	 * getHelpContextId appends the whole key.
	 */
	public static final String MAPPING_DETAILS_VIEW_XML_HEADER_SETTINGS = "mappingDetailsViewXmlHeaderSettings"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_COLUMN_MAPPINGS = "mappingDetailsViewColumnMappings"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_CONFLICTS = "mappingDetailsViewConflicts"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_EVENT_PUBLISHER = "mappingDetailsViewEventPublisher"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_FILTERING = "mappingDetailsViewFiltering"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_OPERATION = "mappingDetailsViewOperation"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_TRANSLATION = "mappingDetailsViewTranslation"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_ENCODING = "mappingDetailsViewEncoding"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_USER_EXITS = "mappingDetailsViewUserExits"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_FLAT_FILE = "mappingDetailsViewFlatFile"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_DIRECT_CONNECT = "mappingDetailsViewDirectConnect"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_CLOUDANT = "mappingDetailsViewCloudant"; //$NON-NLS-1$	
	/**
	 * The name says only HADOOP, but the value names the local HDFS form,
	 * "mappingDetailsViewHadoopLocalHdfs", next to the separate web HDFS key on the following
	 * line. The pair parallels the values of HADOOP_LOCAL_HDFS_PROPERTIES_DIALOG and
	 * HADOOP_WEB_HDFS_PROPERTIES_DIALOG.
	 */
	public static final String MAPPING_DETAILS_VIEW_HADOOP = "mappingDetailsViewHadoopLocalHdfs"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_HADOOP_WEB_HDFS = "mappingDetailsViewHadoopWebHdfs"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_AVAILABILITY = "mappingDetailsViewAvailability"; //$NON-NLS-1$
	public static final String MAPPING_DETAILS_VIEW_KAFKA = "mappingDetailsViewKafka"; //$NON-NLS-1$
	
	
	// ------------------------------
	// Performance Monitor
	// ------------------------------
	public static final String PERFORMANCE_MONITOR_METRIC="performanceMonitorMetric";  //$NON-NLS-1$
	
	/**
	 * Returns the full context identifier for the given help page id.
	 * @param id string that identifies the help page
	 * @return the id prefixed with BASE_HELP_ID
	 */
	public static String getHelpContextId(String id){
		// Plain concatenation with no check on the argument. A null id gives
		// "com.galtetix.ts.client.null", and an empty id gives the prefix alone, ending in the
		// dot. For example, getHelpContextId(LOGIN_DIALOG) returns
		// "com.galtetix.ts.client.loginDialog".
		return BASE_HELP_ID + id;
	}
}
