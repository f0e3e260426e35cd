package com.galtetix.ts.client.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Eclipse NLS fills every public static String field of this class by reflection, matching the
 * field name exactly against a key in the message bundle the class is initialized with. Field
 * order and the grouping comments play no part in the lookup; only the names count. Renaming,
 * adding or removing a field has to be matched in every locale's properties file in the same
 * change. A field with no matching key is not left null: NLS sets it to a "missing message"
 * placeholder, so a typo shows up as odd text on screen rather than as an exception. A field that
 * is final or not public static is skipped by the binding. The values are shared static state, so
 * assigning to a field changes the text everywhere it is read.
 */
public class Messages extends NLS {

                    /* Performance Snapshot Messages */

            public static String PERFORMANCE_SNAPSHOT_DATE_RANGE;
            public static String PERFORMANCE_SNAPSHOT_COLUMN_SNAPSHOT;
            public static String PERFORMANCE_SNAPSHOT_COLUMN_TIME;
            public static String PERFORMANCE_SNAPSHOT_ALL_AVAILABLE;
            /**
             * The plural and single wordings are separate keys rather than one message with a
             * count, so every translation must supply both.
             */
            public static String PERFORMANCE_SNAPSHOTS_DELETE_WARNING_PLURAL;
            public static String PERFORMANCE_SNAPSHOTS_DELETE_WARNING_SINGLE;
            /**
             * This is a separate key from PERFORMANCE_SNAPSHOT_DELETE_PROMPT below, which differs
             * by one letter. Keep both spellings in step with the properties files.
             */
            public static String PERFORMANCE_SNAPSHOTS_DELETE_PROMPT;
            public static String PERFORMANCE_SNAPSHOT_DELETE_TITLE;


            /**
             * This differs from PERFORMANCE_SNAPSHOTS_DELETE_PROMPT above only by the missing S.
             * Both are distinct keys and each needs its own bundle entry. Merging or renaming one
             * of them leaves its readers on the placeholder text without any compile error.
             */
            public static String PERFORMANCE_SNAPSHOT_DELETE_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_DUPLICATE_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_COPY_TITLE;

            public static String PERFORMANCE_SNAPSHOT_COPY_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_COPY_SELF_ERROR;

            public static String PERFORMANCE_SNAPSHOT_COPY_DELETE_ORIGINAL;

            public static String PERFORMANCE_SNAPSHOT_COPY_ERROR;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_TITLE;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_PROMPT;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_NO_VALID_CONTENT;

            public static String PERFORMANCE_SNAPSHOT_FILE_NOT_CONTAIN_VALID_DATA;

            public static String PERFORMANCE_SNAPSHOT_ERROR_LOADING_SNAPSHOT;

            public static String PERFORMANCE_SNAPSHOT_DOES_NOT_CONTAIN_DATA_FOLDERS;

            public static String PERFORMANCE_SNAPSHOT_CATEGORIES_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_NOT_FOLDER;

            public static String PERFORMANCE_SNAPSHOT_IMPORT_NOT_DATA;

            public static String PERFORMANCE_SNAPSHOT_NOT_VALID_FORMAT;

            public static String PERFORMANCE_SNAPSHOT_IDS_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_VALUE_FORMATS_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_DATA_TYPES_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_DATA_ROW_NOT_VALID;

            public static String PERFORMANCE_SNAPSHOT_NOT_VALID_DATATYPE;

            public static String PERFORMANCE_SNAPSHOT_NOT_VALID_ID;

            public static String PERFORMANCE_SNAPSHOT_NOT_FOUND;

            public static String PERFORMANCE_SNAPSHOT_TIMESTAMP_NOT_FOUND;

            public static String PERFORMANCE_SNAPSHOT_ACTION_REFRESH;

            public static String PERFORMANCE_SNAPSHOT_ACTION_LOAD_SNAPSHOT;

            public static String PERFORMANCE_SNAPSHOT_ERROR_SAVING_DATA_DIALOG_TITLE;

            public static String PERFORMANCE_SNAPSHOT_ERROR_SAVING_DATA_TEXT;

            public static String PERFORMANCE_SNAPSHOT_LOAD_SNAPSHOT_NO_RECORDS_SINGLE;

            /**
             * The key is matched by this exact spelling, next to the _SINGLE key above. A rename
             * must change the field and every properties file together.
             */
            public static String PERFORMANCE_SNAPSHOT_LOAD_SNAPSHOT_NO_RECORDS_MULTY;

            public static String PERFORMANCE_SNAPSHOT_LOAD_SNAPSHOT_ERROR_TITLE;

            
    /* Performance View messages */
    
            public static String PERFORMANCE_VIEW_SUBSCRIPTION;
    
            public static String PERFORMANCE_VIEW_SOURCE;
            
            public static String PERFORMANCE_VIEW_TARGET;
            
            /** Marked check: [Latency:] **/
            public static String PERFORMANCE_VIEW_LATENCY;
            
            /** tab: 'Bottlenecks' **/
            public static String PERFORMANCE_VIEW_BOTTLENECKS;
            
            /** Label of pulldown list for time period **/
            public static String PERFORMANCE_VIEW_TIME_PERIOD;
    
            /** Pattern for query input when 'current' is set in the time period pulldown list. example: '[Date range:] Today' **/
            public static String PERFORMANCE_VIEW_CURRENT_PERIOD;
    
            /** Pattern for query input when 'Date from to' is set in the time period pulldown list. example: '[Date Range:] From 2/13/08 to 2/21/08' **/
            public static String PERFORMANCE_VIEW_DATE_RANGE;
    
            /** Pattern for date range, when more then one day is picked e.g.: "From 12/12/06 to 03/01/07" */
            public static String PERFORMANCE_VIEW_DATE_FROM;
            
            /**
             * This is its own key, separate from PERFORMANCE_VIEW_DATE_FROM. Each half of the date
             * range text needs its own entry in every locale.
             */
            public static String PERFORMANCE_VIEW_DATE_TO;

            /** Check Box: Live or Snapshot **/
            public static String PERFORMANCE_VIEW_LIVE;
            /** Check Box Tool Tip: Live or Snapshot **/
            public static String PERFORMANCE_VIEW_LIVE_TOOLTIP;
      
            /** Toolbar Button tool tip: Snapshot **/
            public static String PERFORMANCE_VIEW_SNAPSHOT_TOOLTIP;
            
            /** Toolbar Button tool tip: Busy Tables **/
            public static String PERFORMANCE_VIEW_BUSY_TABLES_TOOLTIP;
            /** Toolbar Button text: Busy Tables **/
            public static String PERFORMANCE_VIEW_BUSY_TABLES;
            
            /** Toolbar Button text: Add Selected Subscription To Scale. */
            public static String PERFORMANCE_VIEW_ADD_SELECTED_SUBSCRIPTION;
            
            /** Toolbar Button tool tip: Add Selected Subscription To Scale */
            public static String PERFORMANCE_VIEW_ADD_SELECTED_SUBSCRIPTION_TOOLTIP;
            
            /** Toolbar Button text: Remove Selected Subscription From Scale. */
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION;
            
            /** Remove Selected Subscription From Scale dialog title */
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION_DIALOG_TITLE;
            
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION_WARNING;
            
            public static String PERFORMANCE_VIEW_REMOVE_SELECTED_SUBSCRIPTION_QUESTION;
            
            /** context menu: Select Tables for Statistics Collection */
            public static String PERFORMANCE_VIEW_SELECT_TABLES;
            /**
             * This tooltip is its own key, separate from the menu text above. If it is missing,
             * only the tooltip falls back to the placeholder.
             */
            public static String PERFORMANCE_VIEW_SELECT_TABLES_TOOLTIP;
            
            public static String PERFORMANCE_VIEW_COLLECT_DATA_SUBSCRIPTION_WARNING;
            
            public static String PERFORMANCE_VIEW_CLEAR_ALL_WARNING;
            public static String PERFORMANCE_VIEW_CLEAR_ALL_TITLE;
            public static String PERFORMANCE_VIEW_CLEAR_ALL_ACTION;
            
            public static String PERFORMANCE_VIEW_SCALE_ACTION;
            
            public static String PERFORMANCE_VIEW_UNCHECK_ALL_ACTION;

    
    /* Performance View - Select Tables message strings */
    
        /** Select tables dialog title **/
        public static String PERFORMANCE_VIEW_SELECT_TABLES_TITLE; 
        public static String PERFORMANCE_TABLE_NAMES_JOB_LOADING;

    
        /** Window title.  Example: 'Add/Remove Tables for Statistics Collection'. **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_DIALOG_TITLE;
        
        /** Workflow prompt: 'You are about to start statistics data collection for the target table "%1$s".'' **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_START_TABLE_WARNING;
        
        /** Workflow prompt: 'You are about to stop statistics data collection for the target table "%1$s".'' **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_STOP_TABLE_WARNING;

        /** Workflow prompt: 'You are about to stop statistics data collection for all target tables of subscription "%1$s"'' **/
        public static String PERFORMANCE_VIEW_COLLECT_DATA_SUBSCRIPTION_TARGET_WARNING;
        
        public static String PERFORMANCE_VIEW_COLLECT_DATA_SUBSCRIPTION_WARNING_LATENCY;

    /* Performance Action messages */
    
        
        public static String PERFORMANCE_VIEW_SNAPSHOT;

        public static String PERFORMANCE_VIEW_AUTO_ARCHIVING_PROMPT;
        
    /* Performance Source message strings */
    
		/** Text: 'insert' **/
		public static String PERFORMANCE_SOURCE_INSERTS;
		/** Text: 'update' **/
		public static String PERFORMANCE_SOURCE_UPDATES;
		/** Text: 'delete' **/
		public static String PERFORMANCE_SOURCE_DELETES;
		/** Text: 'storage/s' **/
		public static String PERFORMANCE_SOURCE_DB_BYTES;
        
		/** Text: 'current table name' **/
		public static String PERFORMANCE_SOURCE_TABLE_NAMES_PROGRESS_REQUEST;
    
   /* Performance Target message strings */
    
		/** Text: '[LATENCY]' **/
        public static String PERFORMANCE_TARGET_LATENCY;
        /** Text: 'applied inserts' **/
        public static String PERFORMANCE_TARGET_APPLY_INSERTS;
        /** Text: 'applied updates' **/
        public static String PERFORMANCE_TARGET_APPLY_UPDATES;
        /** Text: 'applied deletes' **/
        public static String PERFORMANCE_TARGET_APPLY_DELETES;
        /** Text: 'storage/s' **/
        public static String PERFORMANCE_TARGET_DB_BYTES;
        
                /** Text: 'current table name' **/
            public static String PERFORMANCE_TARGET_TABLE_NAMES_PROGRESS_REQUEST;
    
    /* Performance Statistics Text */
    
        /** Tab Text: 'Statistics' **/
        public static String PERFORMANCE_STATISTICS;
		/**
		 * These are separate keys from PERFORMANCE_VIEW_SOURCE and PERFORMANCE_VIEW_TARGET, so the
		 * two sets can be worded or translated differently even where the text is the same.
		 */
		public static String PERFORMANCE_SOURCE;
        public static String PERFORMANCE_TARGET;
        
        public static String PERFORMANCE_STATISTICS_ADD_SCALE_ERROR;
        
        public static String PERFORMANCE_STATISTICS_DELETE_SCALE_ERROR;
    
    /* Performance View - Collect data dialog message */
    
        public static String PERFORMANCE_VIEW_COLLECT_DATA;
        
        public static String PERFORMANCE_VIEW_STATISTICS_ERROR;

    /* Pointbase Messages */
    
        public static String POINTBASE_DATABASE_VIEWER_ACTION_TEXT;
        
        public static String POINTBASE_DATABASE_VIEWER_ACTION_TOOLTIP;
        
        public static String POINTBASE_CONNECTION_ERROR_UNKNOWN;
        
        public static String POINTBASE_DATABASE_VIEWER_TITLE;

    /* Preferences Messages */
        
        public static String PREFERENCES_ACTION_TOOLTIP;
                
        public static String PREFERENCES_ACTION_TITLE;
        
        public static String PREFERENCE_MESSAGE_DIALOG_TOGGLE_MESSAGE;
        
        public static String PREFERENCE_MESSAGE_DIALOG_TOGGLE_MESSAGE_REMEMBER;
        
    /* Preference message */
        
        public static String PREFERENCE_EFFECTIVE_AFTER_MC_RESTART_WARNING;
        
                public static String PREFERENCES_DIALOG_TITLE;
        public static String PREFERENCES_APPLY_BUTTON;
        
        /** box 'Workspace' **/
        public static String PREFERENCES_WORKSPACE_TITLE;
        public static String PREFERENCES_WORKSPACE_USER_DATA_FOLDER;

        /** box 'Prompts' **/
        public static String PREFERENCES_PROMPTS_TITLE;
        public static String PREFERENCES_PROMPT_CONFIRMATION;
        public static String PREFERENCES_PROMPT_SET_LOG_POSITION;
        public static String PREFERENCES_PROMPT_START_TABLE_MAPPING_WIZARD;
        public static String PREFERENCES_PROMPT_FILTERING_CONFIRMATION;
        public static String PREFERENCES_PROMPT_END_ALL_ACTIVITY;
        public static String PREFERENCES_PROMPT_DISMISS_PROGRESS_ON_SUCCESS;
        public static String PREFERENCES_PROMPT_RULEBASED_TABLEMAPPINGS_UNAVAILABLE;
        public static String PREFERENCES_PROMPT_DB_PASSWORD;
        public static String PREFERENCES_PROMPT_COLUMN_ENCODING_COMPATIBLE;
        
        public static String PREFERENCES_PROMPT_PROMPT_WHEN;
        
        /** box 'Advanced' **/
        public static String PREFERENCES_ADVANCED_SHOW_INCOMPLETE_MAPPINGS;
        public static String PREFERENCES_ADVANCED_ENCODING;
        public static String PREFERENCES_ADVANCED_ENCODING_INTRO;
        public static String PREFERENCES_ADVANCED_ENCODING_BUTTON;
        
        /** box 'Integration Server connections' **/
        public static String PREFERENCES_COMMUNICATION_INTEGRATION_SERVER_INTRO;
        public static String PREFERENCES_COMMUNICATION_INTEGRATION_SERVER_TIMEOUT;

        public static String PREFERENCES_COMMUNICATION_DESCRIBE_TIMEOUT;
        
        /** box 'Datastores' **/
        public static String PREFERENCES_CONNECTION_DATASTORES;
        public static String PREFERENCES_CONNECTION_DEFAULT_PORT;
        public static String PREFERENCES_CONNECTION_LOCAL_ADDRESS;
        public static String PREFERENCES_CONNECTION_SPECIFY_OUTBOUND_PORTS;
        public static String PREFERENCES_CONNECTION_FIREWALL;
        public static String PREFERENCES_CONNECTION_FIREWALL_INFO;
        public static String PREFERENCES_CONNECTION_STARTING_PORT;
        
        public static String PREFERENCES_CONNECTION_CONNECT_AUTOMATICALLY;
        public static String PREFERENCES_CONNECTION_DEFAULT_PORT_INFO;
        public static String PREFERENCES_CONNECTION_RECONNECT_DATASTORES;
        public static String PREFERENCES_CONNECTION_RECONNECT_COUNT;
        public static String PREFERENCES_CONNECTION_NUMBER_OF_PORTS;
        public static String PREFERENCES_CONNECTION_TITLE;
        public static String PREFERENCES_CONNECTION_ACCESS_SERVER;
        public static String PREFERENCES_CONNECTION_RECONNECT_INTERVAL;
        
        /** box 'Statistics Collection' **/
        public static String PREFERENCES_STATISTICS_COLLECTION;
        public static String PREFERENCES_STATISTICS_SAMPLE_RATE;
        public static String PREFERENCES_STATISTICS_COLLECTING_DURATION;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING;
        public static String PREFERENCES_STATISTICS_TITLE;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_LABEL;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_INDICATOR;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_FILE_NUMBER;
        public static String PREFERENCES_STATISTICS_AUTO_ARCHIVING_FILE_SIZE;
        public static String PREFERENCES_STATISTICS_COLLECTIONSHOW_ERROR_INDICATOR;
        public static String PREFERENCES_SHOW_LOCK_PANEL;
        /** box 'Multi-User Access' **/
        public static String PREFERENCES_MULTIUSER_TITLE;
        public static String PREFERENCES_MULTIUSER_ADD_COMMENTS;
        public static String PREFERENCES_MULTIUSER_AUTO_ENABLED;
        
        /** box 'Monitoring' **/
        public static String PREFERENCES_MONITORING_RETRIEVE_EVENTS_INDICATOR;

        
        public static String PREFERENCES_HINTS;
        
        /** Text: 'Performance Graphics' **/
        public static String PREFERENCES_PERFORMANCE_GRAPH;
        /** Text: 'Save Scale' **/
        public static String PREFERENCES_MONITORING_SAVE_STATISTICS_SCALE;
        /** Text: 'Clear Scale' **/
        public static String PREFERENCES_MONITORING_CLEAR_STATISTICS_SCALE;
        
        public static String PREFERENCES_ERROR_EMPTY_INPUT;
        public static String PREFERENCES_ERROR_NOT_NUMERIC;
        public static String PREFERENCES_ERROR_OUT_OF_RANGE;
        
        
    /* Preview Tables Message */
    
        public static String PREVIEW_TABLES_DIALOG_TITLE;
        
        public static String PREVIEW_TABLES_DIALOG_INTRO;
        
        public static String PREVIEW_TABLES_DIALOG_NUM_TABLES_INCLUDED;

        public static String PREVIEW_TABLES_EMPTY_SCHEMA_WARNING;


    /* Print Mode */
    
        public static String PRINTMODEDIALOG_TILE;
        
        /**
         * The PRINTMODEDIALOG_ prefix, including the spelling of the title field above, is part of
         * each key and is matched exactly.
         */
        public static String PRINTMODEDIALOG_SELECT_PRINT_MODE;
        
        public static String PRINTMODEDIALOG_SCALE_OPTIONS;
        
        public static String PRINTMODEDIALOG_FIT_HEIGHT;
        
        public static String PRINTMODEDIALOG_FIT_WIDTH;
        
        public static String PRINTMODEDIALOG_FIT_PAGE;

        
    /* Progress Dialog Message */
    
        public static String PROGRESS_DIALOG_DATASTORE_DISCONNECTED;
        
        public static String PROGRESS_DIALOG_DATASTORE_DISCONNECTED_SPECIFIC;
        
        /** progress window header: Error **/
        public static String PROGRESS_HEADER_ERROR;
        
        /** progress window header: Warning **/
        public static String PROGRESS_HEADER_WARNING;
        
        /** progress window: Click the '<Line Contribution>' link to view details **/
        public static String PROGRESS_DIALOG_DETAILS;
        
        /** progress window header: Ended With Error **/
        public static String PROGRESS_ENDED_WITH_ERROR; 
        /** Text: in lines of Progress messages, to name the contribution tag. Example: 'Subscription <name>' **/
        public static String PROGRESS_LINE_CONTRIBUTION_TOOLTIP;
        
        /** progress dialog: header */
        public static String PROGRESS_CONFIRMATION_MESSAGE_ERROR;
        /**
         * This is a separate key from the general PROGRESS_CONFIRMATION_MESSAGE_ERROR above, so it
         * can carry its own wording. Both need bundle entries.
         */
        public static String PROGRESS_CONFIRMATION_MESSAGE_ERROR_CHC1508;
        
        public static String PROJECTS_MENU_TEXT;
        public static String PROJECT_DEFAULT_NAME;
        
    /* COPY SUBSCRIPTION DATASTORE PAGE */
    
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_FILE_SAVE_ERROR;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_SAVE_WARNINGS;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_REFRESH_ACTION_TEXT;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_REFRESH_ACTION_TOOL_TIP;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_DETAILS;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_TARGET_FILENAME;
        public static String PROMOTE_SUBSCRIPTION_DATASTORE_PAGE_SOURCE_FILENAME;
    
    /* COPY SUBSCRIPTION WIZARD */
    
        public static String PROMOTE_SUBSCRIPTION_ACTION_TEXT;
        
        public static String PROMOTE_SUBSCRIPTION_ACTION_TOOLTIP;
            
        public static String PROMOTE_SUBSCRIPTION_ACTION_COPY_TEXT;
        
        public static String PROMOTE_SUBSCRIPTION_ACTION_COPY_ACTION_TOOLTIP;
    
    /* COPY SUBSCRIPTION TABLESELECTION PAGE - PERCENT ROW */
    
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_CSV_FILE_TABLE_MAPPING_HEADING;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_CSV_FILE_LOCATION_HEADING;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_SAVE_LIST;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_DESCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_TITLE;
        
        public static String PROMOTE_SUBSCRIPTION_PERCENT_SELECT_PAGE_COLUMN_TITLE;
 
	/* WIZARD PAGE - MBCS INCOMPATIBLE */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_MBCS_INCOMPATIBLE;
        
    /* PARTIAL SUBSCRIPTION */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_DATABASE;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NAME;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION_PARTIAL;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_BUTTON_COPY;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_DESCRIPTION_PARTIAL;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_NEW_BUTTON;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_NEW_DESCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_EXISTING_BUTTON;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_EXISTING_DESCRIPTION;
        
         /** item[0] Label Copy: 'Do not replace existing subscription' */
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_KEEP_EXISTING_PARTIAL;
    
    /* IMPORT SUBSCRIPTION */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION_IMPORT;
        
        /**
         * The import, copy and partial variants of the select type page texts are distinct keys.
         * Changing the wording of one leaves the others as they are.
         */
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION_COPY;
              
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_BUTTON_IMPORT;    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NEW_DESCRIPTION_IMPORT;
        
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_EXISTING_BUTTON_IMPORT;
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_EXISTING_DESCRIPTION_IMPORT;

        /** item[0] Label Copy: 'Do not replace existing subscription' */
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_KEEP_EXISTING;
        /**
         * This is the import counterpart of the key above. The two are looked up independently, so
         * a translation missing either one shows the placeholder for that one only.
         */
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_KEEP_EXISTING_IMPORT;

        
    /* PUBLISH SUBSCRIPTION */
    
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_MATCHING_DS;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_NEW_DESCRIPTION_PROMO;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_EXISTING_SUBSCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_ADVANCED_SETTINGS;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_DESCRIPTION;
        
        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_MATCHING_DS_COPY;

        public static String PROMOTE_SUBSCRIPTION_SELECT_TYPE_PAGE_NO_NEW_DESCRIPTION;
    
    /* Promote Classic Publisher Page */

        public static String PROMOTE_CLASSIC_PUBLISHER_PAGE_TITLE;
        
        public static String PROMOTE_CLASSIC_PUBLISHER_PAGE_DESCRIPTION;
        
    /* Promote External Target Datastore Page */
        
        public static String PROMOTE_EXTERNAL_TARGET_DATASTORE_PAGE_TITLE;

        public static String PROMOTE_EXTERNAL_TARGET_DATASTORE_PAGE_DESCRIPTION;
        
        public static String PROMOTE_EXTERNAL_TARGET_DATASTORE_PAGE_DATABASE_NAME;


        
    /* Promote Action */
    
        public static String PROMOTE_ACTION_PROMOTE_TEXT;
        
        public static String PROMOTE_ACTION_PROMOTE_TOOLTIP;
        public static String PROMOTE_ACTION_COPY_TEXT;
        
        public static String PROMOTE_ACTION_COPY_TOOLTIP;

        
    /* Tool Bar Action For Perspective */
    
        public static String PERSPECTIVE_MONITORING_ACTION_TEXT;
        
        public static String PERSPECTIVE_MONITORING_ACTION_TOOLTIP;

        public static String PERSPECTIVE_ACCESS_ACTION_TEXT;

        public static String PERSPECTIVE_ACCESS_ACTION_TOOLTIP;
        
        public static String PERSPECTIVE_CONFIGURING_ACTION_TEXT;
        
        public static String PERSPECTIVE_CONFIGURING_ACTION_TOOLTIP;
        
        public static String PERSPECTIVE_CONFIGURING_UNAVAILABLE_ACTION_TOOLTIP;
        
        public static String PERSPECTIVE_ACCESS_UNAVAILABLE_ACTION_TOOLTIP;
}
