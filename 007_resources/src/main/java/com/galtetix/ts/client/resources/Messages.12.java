package com.galtetix.ts.client.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Holds the client's localized UI strings. Eclipse NLS binds each public static String field below
 * by reflection to the property with the same name in the messages bundle. A field is bound by
 * name alone, so renaming one means renaming its property key too, and the order of declarations
 * does not matter.
 */
public class Messages extends NLS {
	
    /**
     * This separate ResourceBundle serves only getAuditResourceString, for keys that have no field
     * here. It is resolved once, for the default locale in effect when the class is loaded. If the
     * bundle cannot be found, getBundle throws MissingResourceException during static
     * initialization, and every later use of Messages then fails with class initialization errors.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.galtetix.ts.client.resources.messages");
	
	/**
	 * Binding only works for fields that are public, static and not final. A final field cannot be
	 * filled in by NLS. A field with no matching property gets the NLS missing-message placeholder
	 * text instead of null.
	 */
	public static String						UPGRADE_SUBSCRIPTIONS_TIME_REMAINING_MINUTES;
	public static String UPGRADE_SUBSCRIPTIONS_TIME_REMAINING_SECONDS;
	public static String UPGRADE_SUBSCRIPTIONS_TITLE;
	public static String UPGRADE_SUBSCRIPTIONS_UNKNOWN_VERSION;
	public static String UPGRADE_SUBSCRIPTIONS_UPGRADING_START_MESSAGE;
	public static String UPGRADE_SUBSCRIPTIONS_UPGRADING_TITLE;
	public static String UPGRADE_SUBSCRIPTIONS_USE_SAME_DATASTORE;
	public static String UPGRADE_SUBSCRIPTIONS_VALIDATION_WARNING; 
	public static String UPGRADING_SUBSCRIPTION;
	public static String USER_EXIT_DATASTAGE_CLASS_NAME;
	public static String USER_EXIT_DATASTAGE_CUSTOM_DATA_DESCRIPTION;
	public static String USER_EXIT_DATASTAGE_CUSTOM_DATA_GROUP_NAME;
	public static String USER_EXITS_PAGE_FLATFILE_CONFIGURATION;
	public static String USER_EXITS_PAGE_FLATFILE_PARAMETER;
	public static String USER_EXITS_PAGE_HADOOP_PARAMETER;
	public static String USER_EXITS_PAGE_HADOOP_PARAMETER_WARNING;
	public static String USER_LOGIN_TEXT_CONTRIBUTION_TOOLTIP;
	public static String VALIDATION_DIALOG_TRAY_CLOSE;
	public static String VALIDATION_INVALID_SEVERITY;
	public static String VALIDATION_NULL_VALIDATION_MESSAGE;
	public static String VALUE_NO;
	public static String VALUE_PARTIAL;
	public static String VALUE_TRANSLATION_DIALOG_DESCRIPTION;
	public static String VALUE_TRANSLATION_DIALOG_TITLE;
	public static String VALUE_TRANSLATION_DUPLICATE_FROM_VALUE;
	public static String VALUE_TRANSLATION_FROM_NULL_TO_VALUE;
	public static String VALUE_TRANSLATION_FROM_VALUE;
	public static String VALUE_TRANSLATION_FROM_VALUE_TO_NULL;
	public static String VALUE_TRANSLATION_FROM_VALUE_WITH_DATATYPE;
	public static String VALUE_TRANSLATION_PAGE_ADD;
	public static String VALUE_TRANSLATION_PAGE_AFTER; 
	public static String VALUE_TRANSLATION_PAGE_BEFORE;
	public static String VALUE_TRANSLATION_PAGE_DATA_TYPE_WITH_LENGTH;
	public static String VALUE_TRANSLATION_PAGE_DEFAULT_FILE_NAME;
	public static String VALUE_TRANSLATION_PAGE_DELETE;
	public static String VALUE_TRANSLATION_PAGE_ERROR_EXPORTING;
	public static String VALUE_TRANSLATION_PAGE_ERROR_IMPORTING;
	public static String VALUE_TRANSLATION_PAGE_EXPORT;
	public static String VALUE_TRANSLATION_PAGE_EXPORT_DATA_TRANSLATIONS;
	public static String VALUE_TRANSLATION_PAGE_FILE_DOES_NOT_EXIST;
	public static String VALUE_TRANSLATION_PAGE_IMPORT;
	public static String VALUE_TRANSLATION_PAGE_IMPORT_DATA_TRANSLATIONS;
	public static String VALUE_TRANSLATION_PAGE_IMPORT_WARNING_PROMPT;
	public static String VALUE_TRANSLATION_PAGE_MODIFY;
	public static String VALUE_TRANSLATION_PAGE_NO_TRANSLATIONS;
	public static String VALUE_TRANSLATION_PAGE_TARGET_COLUMN;
	public static String VALUE_TRANSLATION_PAGE_TRANSLATE_GROUP_TITLE;
	public static String VALUE_TRANSLATION_PAGE_TRANSLATIONS_EXPORTED;
	public static String VALUE_TRANSLATION_PAGE_TRANSLATIONS_IMPORTED;
	public static String VALUE_TRANSLATION_TO_VALUE;
	public static String VALUE_TRANSLATION_TO_VALUE_WITH_DATATYPE;
	public static String VALUE_TRANSLATION_VALIDATION_SPECIFY_FROM;
	public static String VALUE_TRANSLATION_VALIDATION_SPECIFY_TO;
	public static String VALUE_YES;
	public static String VIEW_RESET_LAYOUT_TEXT;
	public static String VIEW_RESET_LAYOUT_TOOLTIP;
	public static String WELCOME_DIALOG_DONT_SHOW_AGAIN;
	public static String WELCOME_DIALOG_TITLE;
	public static String WELCOME_NEW_ASNCLP_DESCRIPTION;
	public static String WELCOME_NEW_ASNCLP_TITLE;
	public static String WELCOME_NEW_CHCCLP_FOR_I_DESCRIPTION;
	public static String WELCOME_NEW_CHCCLP_FOR_I_TITLE;
	public static String WELCOME_NEW_CLASSIC_PUBLISHING_DESCRIPTION;
	public static String WELCOME_NEW_CLASSIC_PUBLISHING_TITLE;
	public static String WELCOME_NEW_CLOUDANT_DESCRIPTION;
	public static String WELCOME_NEW_CLOUDANT_TITLE;
	public static String WELCOME_NEW_FLEXREP_DESCRIPTION;
	public static String WELCOME_NEW_FLEXREP_TITLE;
	public static String WELCOME_NEW_FOCUS_ON_CONNECTED_DESCRIPTION;
	public static String WELCOME_NEW_FOCUS_ON_CONNECTED_TITLE;
	public static String WELCOME_NEW_FOCUS_ON_DATASTORE_DESCRIPTION;
	public static String WELCOME_NEW_FOCUS_ON_DATASTORE_TITLE;
	public static String WELCOME_NEW_GENERATE_CHCCLP_DESCRIPTION;
	public static String WELCOME_NEW_GENERATE_CHCCLP_TITLE;
	public static String WELCOME_NEW_NOTIFICATIONS_DESCRIPTION;
	public static String WELCOME_NEW_NOTIFICATIONS_TITLE;
	public static String WELCOME_NEW_PERFORMANCE_SNAPSHOT_DESCRIPTION;
	public static String WELCOME_NEW_PERFORMANCE_SNAPSHOT_TITLE;
	public static String WELCOME_NEW_RECONNECT_DATASTORE_DESCRIPTION;
	public static String WELCOME_NEW_RECONNECT_DATASTORE_TITLE;
	public static String WELCOME_NEW_RELOAD_DATASTORE_DESCRIPTION;
	public static String WELCOME_NEW_RELOAD_DATASTORE_TITLE;
	public static String WELCOME_NEW_WEBHDFS_DESCRIPTION;
	public static String WELCOME_NEW_WEBHDFS_TITLE;
	public static String WELCOME_PAGE_TITLE;
	public static String WHATS_NEW_ACTION_TEXT;
	public static String WHATS_NEW_SUPPORT_ASSISTANT_COLLECTION_DESCRIPTION;
	public static String WHATS_NEW_SUPPORT_ASSISTANT_COLLECTION_TITLE;
	public static String WIZARD_RETRIEVE_DATA_WARNING_TEXT;
	public static String WIZARD_RETRIEVE_DATA_WARNING_TITLE;
	public static String WRITE_MODEL_OBJECTS_TO_FILE_TEXT;
	public static String XML_ATTRIBUTE_OUTPUT;
	public static String XML_ATTRIBUTE_VALUE;
	public static String XML_COMPARE_PANEL_LEFT_EXPORT_BUTTON;
	public static String XML_COMPARE_PANEL_RIGHT_EXPORT_BUTTON;
	public static String XML_COMPARE_PANEL_SAVE_ERROR_MESSAGE;
	public static String XML_COMPARE_PANEL_SAVE_ERROR_TITLE;
	public static String XML_ELEMENT_DIRECTION;
	public static String XML_ELEMENT_GROUP_BY;
	public static String XML_ELEMENT_GROUP_ELEMENT;
	public static String XML_ELEMENT_MATCHED_ELEMENT;
	public static String XML_ELEMENT_ORDER_BY;
	public static String XML_ELEMENT_OUTPUT;
	public static String XML_ELEMENT_VALUE;
	public static String XML_EXPRESSION_BUILDER_EXPRESSION;
	public static String XML_EXPRESSION_BUILDER_INTRO_TEXT;
	public static String XML_EXPRESSION_BUILDER_TITLE;
	public static String XML_EXPRESSION_FUNCTIONS;
	public static String XML_EXPRESSION_JAVA_OBJECTS;
	public static String XML_EXPRESSION_JCF;
	public static String XML_EXPRESSION_OPERATORS;
	public static String XML_EXPRESSION_OTHER_COLUMN;
	public static String XML_EXPRESSION_OTHER_TABLE;
	public static String XML_EXPRESSION_OTHER_TABLES;
	public static String XML_EXPRESSION_SOURCE_DATA;
	public static String XML_EXPRESSION_TARGET_XML_ATTRIBUTE;
	public static String XML_EXPRESSION_TARGET_XML_DOCUMENT;
	public static String XML_EXPRESSION_TARGET_XML_ELEMENT;
	public static String XML_EXPRESSION_TRANSFORM_FUNCTIONS;
	public static String XML_EXPRESSION_TRIGGER_TABLE;
	public static String XML_EXPRESSION_XPATH_FUNCTIONS;
	public static String XML_HEADER_JMS_CORRELATION_ID;
	public static String XML_HEADER_JMS_MESSAGE_PROPERTIES;
	public static String XML_HEADER_JMS_PRIORITY;
	public static String XML_HEADER_JMS_REPLY_TO;
	public static String XML_HEADER_JMS_TIME_TO_LIVE;
	public static String XML_HEADER_JMS_TYPE;
	public static String XML_HEADER_XML_ENCODING;
	public static String XML_IMPORT_OPTIONS_GROUP_TITLE;
	public static String XML_IMPORT_OPTIONS_TITLE;
	public static String XML_JMS_HEADER_PROPERTIES_ADD_PROMPT;
	public static String XML_JMS_HEADER_PROPERTIES_ADD_TITLE;
	public static String XML_JMS_HEADER_PROPERTIES_REQUIRED_PROMPT;
	public static String XML_JMS_HEADER_PROPERTIES_UNIQUE_PROMPT;
	public static String XML_MAPPING_ATTRIBUTE_NAME_AFTER_IMAGE;
	public static String XML_MAPPING_ATTRIBUTE_NAME_BEFORE_IMAGE;
	public static String XML_MEMENTO_FORMAT_ERROR;
	public static String XML_MEMENTO_IO_ERROR;
	public static String XML_MEMENTO_NO_ELEMENT;
	public static String XML_MEMENTO_PARSER_CONFIG_ERROR;
	public static String XML_MESSAGE_HEADER_ADD;
	public static String XML_MESSAGE_HEADER_CUSTOM_SETTINGS;
	public static String XML_MESSAGE_HEADER_DELETE;
	public static String XML_MESSAGE_HEADER_ENABLE_STREAMED;
	public static String XML_MESSAGE_HEADER_NULLABLE_XPATH;
	public static String XML_MESSAGE_HEADER_PROCESSING;
	public static String XML_MESSAGE_HEADER_SECTION_TITLE;
	public static String XML_MESSAGE_HEADER_STANDARD_SETTINGS;
	public static String XML_MESSAGE_HEADER_TRIM_TEXT;
	public static String XML_MESSAGE_MAPPING_ADD_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_ADD_ELEMENT;
	public static String XML_MESSAGE_MAPPING_ADD_PARENT;
	public static String XML_MESSAGE_MAPPING_CANCEL;
	public static String XML_MESSAGE_MAPPING_COPY_AS_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_COPY_AS_BRANCH;
	public static String XML_MESSAGE_MAPPING_COPY_AS_ELEMENT;
	public static String XML_MESSAGE_MAPPING_DATABASE;
	public static String XML_MESSAGE_MAPPING_DELETE;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_MESSAGE;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_MESSAGE_MATCHED_ELEMENT;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_MESSAGE_XML_MAPPING;
	public static String XML_MESSAGE_MAPPING_DELETE_OTHER_TABLE_ERROR_TITLE;
	public static String XML_MESSAGE_MAPPING_DELETE_PARENT;
	public static String XML_MESSAGE_MAPPING_IMPORT_IO_ERROR;
	public static String XML_MESSAGE_MAPPING_INSERT_AS_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_INSERT_AS_BRANCH;
	public static String XML_MESSAGE_MAPPING_INSERT_AS_ELEMENT;
	public static String XML_MESSAGE_MAPPING_MOVE_DOWN_ACTION;
	public static String XML_MESSAGE_MAPPING_MOVE_UP_ACTION;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ATTRIBUTE_PROMPT;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ATTRIBUTE_SAMPLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ATTRIBUTE_TITLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ELEMENT_PROMPT;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ELEMENT_SAMPLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_ELEMENT_TITLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_PARENT_TITLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ADD_TABLE;
	public static String XML_MESSAGE_MAPPING_PAGE_ALWAYS;
	public static String XML_MESSAGE_MAPPING_PAGE_ASCENDING;
	public static String XML_MESSAGE_MAPPING_PAGE_ATTRIBUTE_REQUIRED;
	public static String XML_MESSAGE_MAPPING_PAGE_ATTRIBUTE_UNIQUE;
	public static String XML_MESSAGE_MAPPING_PAGE_DATABASE;
	public static String XML_MESSAGE_MAPPING_PAGE_DESCENDING;
	public static String XML_MESSAGE_MAPPING_PAGE_DOUBLE_CLICK_TO_EDIT_0;
	public static String XML_MESSAGE_MAPPING_PAGE_DOUBLE_CLICK_TO_EDIT_1;
	public static String XML_MESSAGE_MAPPING_PAGE_DOUBLE_CLICK_TO_EDIT_MANY;
	public static String XML_MESSAGE_MAPPING_PAGE_ELEMENT_REQUIRED;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPORT;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPORT_PROJECT_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPORT_SCHEMA_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_EXPRESSIONS;
	public static String XML_MESSAGE_MAPPING_PAGE_FALSE;
	public static String XML_MESSAGE_MAPPING_PAGE_IMPORT;
	public static String XML_MESSAGE_MAPPING_PAGE_IMPORT_PROJECT_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_IMPORT_SCHEMA_TEXT;
	public static String XML_MESSAGE_MAPPING_PAGE_INVALID_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_PAGE_INVALID_ELEMENT;
	public static String XML_MESSAGE_MAPPING_PAGE_JOURNAL_CONTROL_FIELDS;
	public static String XML_MESSAGE_MAPPING_PAGE_NEW_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_PAGE_NEW_ELEMENT;
	public static String XML_MESSAGE_MAPPING_PAGE_NEW_EXPRESSION;
	public static String XML_MESSAGE_MAPPING_PAGE_OPTIONAL_WHEN_EMPTY_OR_NULL;
	public static String XML_MESSAGE_MAPPING_PAGE_OPTIONAL_WHEN_NULL;
	public static String XML_MESSAGE_MAPPING_PAGE_OTHER_TABLES;
	public static String XML_MESSAGE_MAPPING_PAGE_TRIGGER_TABLE;
	public static String XML_MESSAGE_MAPPING_PAGE_TRUE;
	public static String XML_MESSAGE_MAPPING_PAGE_XML_STRUCTURE;
	public static String XML_MESSAGE_MAPPING_PAGE_XML_VALUE;
	public static String XML_MESSAGE_MAPPING_RENAME_ACTION;
	public static String XML_MESSAGE_MAPPING_RENAME_ATTRIBUTE;
	public static String XML_MESSAGE_MAPPING_RENAME_ATTRIBUTE_TITLE;
	public static String XML_MESSAGE_MAPPING_RENAME_ELEMENT;
	public static String XML_MESSAGE_MAPPING_RENAME_ELEMENT_TITLE;
	public static String XML_MESSAGE_MAPPING_RENAME_ERROR_TITLE;
	public static String XML_MESSAGE_MAPPING_RENAME_PROMPT;
	public static String XML_MESSAGE_MAPPING_TOGGLE_NODE_TYPE_ACTION;
	public static String XML_MESSAGE_PROPERTY_TABLE_PROPERTY;
	public static String XML_MESSAGE_PROPERTY_TABLE_VALUE;
	public static String XML_NODE_VALIDATION_SPECIFY_NAME;
	public static String XML_OTHER_TABLE_ADD_OTHER_TABLE_ACTION_TEXT;
	public static String XML_OTHER_TABLE_ADD_TABLE_PROGRESS;
	public static String XML_OTHER_TABLE_ERROR_DUPLICATE_ALIASES;
	public static String XML_OTHER_TABLE_ERROR_DUPLICATE_NAMES;
	public static String XML_OTHER_TABLE_ERROR_XML_CONFORMANCE;
	public static String XML_OTHER_TABLE_GROUP_BY_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_GROUP_BY_PAGE_TITLE;
	public static String XML_OTHER_TABLE_INVALID_SQL;
	public static String XML_OTHER_TABLE_MODIFY_OTHER_TABLE_ACTION_TEXT;
	public static String XML_OTHER_TABLE_ORDER_BY_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_ORDER_BY_PAGE_TITLE;
	public static String XML_OTHER_TABLE_PICK_LOCATION_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_PICK_LOCATION_PAGE_TITLE;
	public static String XML_OTHER_TABLE_RENAME_OTHER_TABLE_ACTION_TEXT;
	public static String XML_OTHER_TABLE_RENAME_OTHER_TABLE_TEXT;
	public static String XML_OTHER_TABLE_RENAME_OTHER_TABLE_TITLE;
	public static String XML_OTHER_TABLE_SELECT_ADD_COLUMN_TITLE;
	public static String XML_OTHER_TABLE_SELECT_CLAUSE_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_SELECT_CLAUSE_PAGE_TITLE;
	public static String XML_OTHER_TABLE_SELECT_MODIFY_COLUMN_TITLE;
	public static String XML_OTHER_TABLE_SELECT_TABLE_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_SELECT_TABLE_PAGE_SQL_DESCRIPTION;
	public static String XML_OTHER_TABLE_SELECT_TABLE_PAGE_TITLE;
	public static String XML_OTHER_TABLE_TITLE;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_PAGE_DESCRIPTION;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_PAGE_TITLE;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE_PARENT_COLUMN;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE_TRIGGER;
	public static String XML_OTHER_TABLE_WHERE_CLAUSE_TYPE_VALUE;
	public static String XML_SELECT_MATCHED_ELEMENT_DIALOG_DESCRIPTION;
	public static String XML_SELECT_MATCHED_ELEMENT_DIALOG_TITLE;
	public static String YES;
	public static String ZOOM_100_ACTION_TEXT;
	public static String ZOOM_100_ACTION_TOOLTIP;
	public static String ZOOM_IN_ACTION_TEXT;
	public static String ZOOM_IN_ACTION_TOOLTIP;
	public static String ZOOM_OUT_ACTION_TEXT;
	public static String ZOOM_OUT_ACTION_TOOLTIP;
	public static String ZOOM_TO_FIT_ACTION_TEXT;
	public static String ZOOM_TO_FIT_ACTION_TOOLTIP;

	static {
		// This must run before any field is read, and the static block guarantees that on first
		// use of the class. It loads the same base name as RESOURCE_BUNDLE but goes through NLS's
		// own properties loading rather than that ResourceBundle. Properties with no matching
		// field, or fields with no matching property, are reported by NLS rather than thrown.
		NLS.initializeMessages("com.galtetix.ts.client.resources.messages", Messages.class);
	}

	/**
	 * All state is static and filled in by the initializer, so no instances are needed.
	 */
	private Messages() {
	}
    /**
     * Looks up a string in the messages bundle.
     * @param key the resource key
     * @return the bundle string, or the key itself when the bundle has no entry for it
     */
    public static String getAuditResourceString(String key)
    {
        // Looks up keys that are built or chosen at run time, which cannot be declared as fields.
        // Unlike the NLS fields, a missing entry comes back as the key itself, not as placeholder
        // text, so callers get a non-null string either way. For example, an absent key "X"
        // returns "X".
        String result = null;
        try {
            // ResourceBundle.getString searches the parent bundle chain before it gives up. A null
            // key throws NullPointerException, which is not caught here. A value that is not a
            // String throws ClassCastException, which also passes through to the caller.
            result = RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            // Returning the key keeps the UI usable when a translation is missing, at the cost of
            // showing the raw key text.
            result = key;
        }
        return result;
    }
}
