/*
 * Declares every instance setting as a static TsPropertyDef and offers static accessors that all
 * go through the one provider picked when the class loads. Reads ask the provider for the value at
 * a subscription and table level and fall back to the definition's default; the typed getters then
 * cast that object, so each definition's type and default decide what Java type comes back. Writes
 * hand a string to the provider, and a null string resets the setting instead. The named getters
 * and setters further down are thin wrappers that pass no subscription and no table, so they work
 * on the instance-wide level.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.scrapers.db2zscraper.LogSourceOrigin;
import com.galtetix.ts.scrapers.mssqlscraper.LastPositionOrigin;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogReaderAPIMode;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

/**
 * The settings of the instance. Each setting is a {@link TsPropertyDef} declared here; its value
 * is kept by the provider: for an instance, in the metadata database and in the instance's
 * conf/tsprop (through {@link TsPropertyFile}); for the transactionally consistent consumer,
 * which runs with no instance or metadata database, in memory only, as its API sets them; without
 * an instance, nothing is kept and every setting reads as its default.
 */
public class TsProperties {

	/**
	 * Set before the definitions below, which register themselves with it as they are built.
	 */
	private static final TsPropertyProvidable provider = TransformationServerProduct.isKafkaTxConsistentConsumer()
			? new TxConsistentConsumerTsPropertiesProvider()
			: (TSUtils.getInstance() != null) ? new MutableTsPropertiesProvider() : new ImmutableTsPropertiesProvider();

	/** Every setting is kept in the metadata database and in the property file. */
	private static final int STORAGE = TsPropertyDef.Storage.POINTBASE | TsPropertyDef.Storage.FILE_SYSTEM;

	/** The reserved memory percent on a column organized Db2 Warehouse when none is set. */
	private static final long DB2_WAREHOUSE_GLOBAL_MEMORY_RESERVED_PERCENT = 30;

	/** The REST port value that means no REST listener. */
	public static final int DEFAULT_REST_PORT = 0;

	/**
	 * The only model that may read and write the properties table directly. It takes no metadata
	 * lock, so a property can be set while the same thread holds the lock through another model.
	 */
	public static class PropertiesMetadataModel extends NotSynchronizedMetadataModel {
	}

	/**
	 * Every definition below takes, in order, the name, the value type, the default, an unnamed
	 * null, an optional validator, then the same product, documentation, internal, scope and
	 * storage flags. Only name, type, default, validator and the internal flag vary. This one is
	 * read by getAcceptableBookmarkUpdateOnReportPositionLatencyInSeconds, which narrows the
	 * default 60 to an int.
	 */
	public static final TsPropertyDef ACCEPTABLE_BOOKMARK_UPDATE_ON_REPORT_POSITION_LATENCY_IN_SECONDS = new TsPropertyDef("acceptable_bookmark_update_on_report_position_latency_in_seconds", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read instance-wide as an int by getAcceptableLatencyInMinutes; with nothing stored it yields
	 * the default 5.
	 */
	public static final TsPropertyDef ACCEPTABLE_LATENCY_IN_MINUTES = new TsPropertyDef("acceptable_latency_in_minutes", TsPropertyDef.TYPE_NUM, new Long(5L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getAcceptableLatencyInSecondsForColumnOrganizedTables; it reads 30 until a
	 * value is stored.
	 */
	public static final TsPropertyDef ACCEPTABLE_LATENCY_IN_SECONDS_FOR_COLUMN_ORGANIZED_TABLES = new TsPropertyDef("acceptable_latency_in_seconds_for_column_organized_tables", TsPropertyDef.TYPE_NUM, new Long(30L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getAcceptableTsBookmarkQueryTimeLimit. The default 5 has no unit in its
	 * name, unlike its neighbours.
	 */
	public static final TsPropertyDef ACCEPTABLE_TS_BOOKMARK_QUERY_TIME_LIMIT = new TsPropertyDef("acceptable_ts_bookmark_query_time_limit", TsPropertyDef.TYPE_NUM, new Long(5L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getAccessServerPort. No named setter exists in this class, so it changes
	 * only through setValue with this definition.
	 */
	public static final TsPropertyDef ACCESS_SERVER_PORT = new TsPropertyDef("access_server_port", TsPropertyDef.TYPE_NUM, new Long(10101L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A TYPE_BOOLEAN with a Boolean default. getActionStringIsInUtf8 unboxes whatever the provider
	 * returns, so that object has to be a Boolean.
	 */
	public static final TsPropertyDef ACTION_STRING_IS_IN_UTF8 = new TsPropertyDef("action_string_is_in_utf8", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getAgentDebug, so no narrowing applies; 0 comes back when nothing is
	 * stored.
	 */
	public static final TsPropertyDef AGENT_DEBUG = new TsPropertyDef("agent_debug", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	public static final TsPropertyDef ALEX_TEMP_PROPERTY1 = new TsPropertyDef("alex_temp_property1", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by alwaysDecodeRowId, one of the few getters here whose name starts with neither get
	 * nor is.
	 */
	public static final TsPropertyDef ALWAYS_DECODE_ROWID = new TsPropertyDef("always_decode_rowid", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Marked INTERNAL. setAlwaysOnEnabled writes it as "true" or "false" through Boolean.toString,
	 * and isAlwaysOnEnabled reads it back.
	 */
	public static final TsPropertyDef ALWAYS_ON_ENABLED = new TsPropertyDef("always_on_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getApplyDbTrace; false until something is stored.
	 */
	public static final TsPropertyDef APPLY_DB_TRACE = new TsPropertyDef("apply_db_trace", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A string with a null default, so getArchiveDirectory returns null until setArchiveDirectory
	 * stores a value. Passing null to that setter resets it to this null default.
	 */
	public static final TsPropertyDef ARCHIVE_DIRECTORY = new TsPropertyDef("archive_directory", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag written by setArchiveLogsOnly and read by getArchiveLogsOnly. It is separate
	 * from ORACLE_ARCHIVE_LOGS_ONLY, which has its own pair of accessors.
	 */
	public static final TsPropertyDef ARCHIVE_LOGS_ONLY = new TsPropertyDef("archive_logs_only", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getArchiveLogWaitEventIntervalMinutes; unset, it reads 10.
	 */
	public static final TsPropertyDef ARCHIVE_LOG_WAIT_EVENT_INTERVAL_MINUTES = new TsPropertyDef("archive_log_wait_event_interval_minutes", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by autoConfigureSupplementalLogging. No setter in this class writes it.
	 */
	public static final TsPropertyDef AUTO_CONFIGURE_SUPPLEMENTAL_LOGGING = new TsPropertyDef("auto_configure_supplemental_logging", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number written by setMirrorAutoRestartIntervalMinutes, whose name differs from the
	 * setting's, and read as an int by getAutoRestartIntervalInMinutes; the default is 0.
	 */
	public static final TsPropertyDef AUTO_RESTART_INTERVAL_IN_MINUTES = new TsPropertyDef("auto_restart_interval_in_minutes", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by autoSkipLogHoles; false until stored otherwise.
	 */
	public static final TsPropertyDef AUTO_SKIP_LOG_HOLES = new TsPropertyDef("auto_skip_log_holes", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by avoidFileWrite, another getter without a get or is prefix.
	 */
	public static final TsPropertyDef AVOID_FILE_WRITE = new TsPropertyDef("avoid_file_write", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getBackupFastLoad; false by default.
	 */
	public static final TsPropertyDef BACKUP_FAST_LOAD = new TsPropertyDef("backup_fast_load", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * An empty-string default, so getBackupPath returns "" rather than null when nothing is
	 * stored.
	 */
	public static final TsPropertyDef BACKUP_PATH = new TsPropertyDef("backup_path", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getBcpBufferBoundaryInKb; the default is 64.
	 */
	public static final TsPropertyDef BCP_BUFFER_BOUNDARY_IN_KB = new TsPropertyDef("bcp_buffer_boundary_in_kb", TsPropertyDef.TYPE_NUM, new Long(64L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getBcpBufferSizeInKb. Its default 1024 is sixteen times the boundary
	 * default above, but nothing here ties the two together.
	 */
	public static final TsPropertyDef BCP_BUFFER_SIZE_IN_KB = new TsPropertyDef("bcp_buffer_size_in_kb", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getBeforePersistentSubscriptionsDelayInSeconds; the default is 60.
	 */
	public static final TsPropertyDef BEFORE_PERSISTENT_SUBSCRIPTIONS_DELAY_IN_SECONDS = new TsPropertyDef("before_persistent_subscriptions_delay_in_seconds", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as a long by getBetweenPersistentSubscriptionsDelayInSeconds. Its default 2 is far
	 * below the 60 of the setting before it.
	 */
	public static final TsPropertyDef BETWEEN_PERSISTENT_SUBSCRIPTIONS_DELAY_IN_SECONDS = new TsPropertyDef("between_persistent_subscriptions_delay_in_seconds", TsPropertyDef.TYPE_NUM, new Long(2L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getBlockingCallTimeoutInMillis; the default 1000 is one second in
	 * the unit the name gives.
	 */
	public static final TsPropertyDef BLOCKING_CALL_TIMEOUT_IN_MILLIS = new TsPropertyDef("blocking_call_timeout_in_millis", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * One of the few booleans that default to true, so getBulkApplyCleanupFiles returns true until
	 * false is stored.
	 */
	public static final TsPropertyDef BULK_APPLY_CLEANUP_FILES = new TsPropertyDef("bulk_apply_cleanup_files", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as a long by getBulkApplyDataSizeThresholdInBytes. The default 52428800 is 50 × 1024 ×
	 * 1024.
	 */
	public static final TsPropertyDef BULK_APPLY_DATA_SIZE_THRESHOLD_IN_BYTES = new TsPropertyDef("bulk_apply_data_size_threshold_in_bytes", TsPropertyDef.TYPE_NUM, new Long(52428800L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getBulkApplyTimeoutInSeconds; the default is 600.
	 */
	public static final TsPropertyDef BULK_APPLY_TIMEOUT_IN_SECONDS = new TsPropertyDef("bulk_apply_timeout_in_seconds", TsPropertyDef.TYPE_NUM, new Long(600L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isBypassApplyOperation; false by default.
	 */
	public static final TsPropertyDef BYPASS_APPLY_OPERATION = new TsPropertyDef("bypass_apply_operation", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isBypassTarget. It is independent of BYPASS_APPLY_OPERATION; neither one sets the
	 * other.
	 */
	public static final TsPropertyDef BYPASS_TARGET = new TsPropertyDef("bypass_target", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getCascadeReplication; false until stored.
	 */
	public static final TsPropertyDef CASCADE_REPLICATION = new TsPropertyDef("cascade_replication", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default "stagingstore" is a bare name with no parent. getChangeLogDirectory returns it
	 * as is, so any resolving against a base directory happens in the callers.
	 */
	public static final TsPropertyDef CHANGE_LOG_DIRECTORY = new TsPropertyDef("change_log_directory", TsPropertyDef.TYPE_STRING, "stagingstore", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getChangeLogGlobalMemoryPercent. Unlike GLOBAL_MEMORY_RESERVED_PERCENT, it
	 * carries no range validator.
	 */
	public static final TsPropertyDef CHANGE_LOG_GLOBAL_MEMORY_PERCENT = new TsPropertyDef("change_log_global_memory_percent", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getChangeLogMemoryMb; the default is 32.
	 */
	public static final TsPropertyDef CHANGE_LOG_MEMORY_MB = new TsPropertyDef("change_log_memory_mb", TsPropertyDef.TYPE_NUM, new Long(32L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getChangeTableStateConfirmationTimeoutMillis. The default 60000 is
	 * 60 × 1000.
	 */
	public static final TsPropertyDef CHANGE_TABLE_STATE_CONFIRMATION_TIMEOUT_MILLIS = new TsPropertyDef("change_table_state_confirmation_timeout_millis", TsPropertyDef.TYPE_NUM, new Long(60000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getCloudantPerformanceApplyEnabled; false until stored.
	 */
	public static final TsPropertyDef CLOUDANT_PERFORMANCE_APPLY_ENABLED = new TsPropertyDef("cloudant_performance_apply_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getCommsGroupMessageCount; the default is 10.
	 */
	public static final TsPropertyDef COMMS_GROUP_MESSAGE_COUNT = new TsPropertyDef("comms_group_message_count", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string, empty by default. setCommsJmsConnName writes it, and getCommsJmsConnName
	 * reads it; that is the only getter here with a throws clause.
	 */
	public static final TsPropertyDef COMMS_JMS_CONN_NAME = new TsPropertyDef("comms_jms_conn_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getCommsQueueSize; the default is 100.
	 */
	public static final TsPropertyDef COMMS_QUEUE_SIZE = new TsPropertyDef("comms_queue_size", TsPropertyDef.TYPE_NUM, new Long(100L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getCompressTrace; false by default.
	 */
	public static final TsPropertyDef COMPRESS_TRACE = new TsPropertyDef("compress_trace", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string paired with setConnectionUrl and getConnectionUrl. When nothing is stored it
	 * is empty, not null.
	 */
	public static final TsPropertyDef CONNECTION_URL = new TsPropertyDef("connection_url", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by continueMirrorOnLoad, whose name drops the word database.
	 */
	public static final TsPropertyDef CONTINUE_MIRROR_ON_DATABASE_LOAD = new TsPropertyDef("continue_mirror_on_database_load", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getConvertNotNullableColumn; false until stored.
	 */
	public static final TsPropertyDef CONVERT_NOT_NULLABLE_COLUMN = new TsPropertyDef("convert_not_nullable_column", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string carrying a DatabaseNameValidator and written by setCurrentDatabaseName. That
	 * setter passes on any TsPropertyException the provider throws.
	 */
	public static final TsPropertyDef CURRENT_DATABASE_NAME = new TsPropertyDef("current_database_name", TsPropertyDef.TYPE_STRING, "", null,
			new DatabaseNameValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Holds a java.util.Properties flattened to text. setCustomerDatabaseAdvancedParams stores
	 * toText's key=value lines, and getCustomerDatabaseAdvancedParams parses them back with
	 * toProperties, giving an empty Properties when nothing is stored.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_ADVANCED_PARAMS = new TsPropertyDef("customer_database_advanced_params", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getCustomerDatabaseConnectionTimeout; the default is 30.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_CONNECTION_TIMEOUT = new TsPropertyDef("customer_database_connection_timeout", TsPropertyDef.TYPE_NUM, new Long(30L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag written by setCustomerDatabaseDefined and read by isCustomerDatabaseDefined;
	 * false until set.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_DEFINED = new TsPropertyDef("customer_database_defined", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string. setCustomerDatabaseHost writes it, and a null passed there restores the
	 * empty default.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_HOST = new TsPropertyDef("customer_database_host", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string behind setCustomerDatabaseInstallDir and getCustomerDatabaseInstallDir;
	 * empty by default.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_INSTALL_DIR = new TsPropertyDef("customer_database_install_dir", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Written by setDbInstance, whose name does not match the setting, and read by
	 * getCustomerDatabaseInstance.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_INSTANCE = new TsPropertyDef("customer_database_instance", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string behind setCustomerDatabaseName and getCustomerDatabaseName; empty by
	 * default.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_NAME = new TsPropertyDef("customer_database_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Its default is null, unlike most customer database strings here, so
	 * getCustomerDatabasePassword returns null until a value is stored.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_PASSWORD = new TsPropertyDef("customer_database_password", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Typed as a string, not a number, so getCustomerDatabasePort returns the text as stored and
	 * no numeric conversion happens in this class.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_PORT = new TsPropertyDef("customer_database_port", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Null default like the password above, so getCustomerDatabaseUser can return null.
	 */
	public static final TsPropertyDef CUSTOMER_DATABASE_USER = new TsPropertyDef("customer_database_user", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number. setDatabaseNCharSize writes it from an int through Integer.toString, and
	 * getDatabaseNCharSize reads it back; the default is 2.
	 */
	public static final TsPropertyDef DATABASE_NCHAR_SIZE = new TsPropertyDef("database_nchar_size", TsPropertyDef.TYPE_NUM, new Long(2L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDataDirectBatchPerformanceWorkaround; false by default.
	 */
	public static final TsPropertyDef DATADIRECT_BATCH_PERFORMANCE_WORKAROUND = new TsPropertyDef("datadirect_batch_performance_workaround", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDataDirectBindDateForTimestampWithZeroNanos; false until stored.
	 */
	public static final TsPropertyDef DATADIRECT_BIND_DATE_FOR_TIMESTAMP_WITH_ZERO_NANOS = new TsPropertyDef("datadirect_bind_date_for_timestamp_with_zero_nanos", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A string with a null default, so getDataDirectSpyAttributes returns null until set.
	 */
	public static final TsPropertyDef DATADIRECT_SPY_ATTRIBUTES = new TsPropertyDef("datadirect_spy_attributes", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDataDirectStringParamMustMatchCharCol; false by default.
	 */
	public static final TsPropertyDef DATADIRECT_STRING_PARAM_MUST_MATCH_CHAR_COL = new TsPropertyDef("datadirect_string_param_must_match_char_col", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDataGuardLogTransPortDelay; 0 by default.
	 */
	public static final TsPropertyDef DATA_GUARD_LOG_TRANS_PORT_DELAY = new TsPropertyDef("data_guard_log_trans_port_delay", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDataPerReadForDbmsDiskGroup; the default is 1024.
	 */
	public static final TsPropertyDef DATA_PER_READ_FOR_DBMS_DISK_GROUP = new TsPropertyDef("data_per_read_for_dbms_disk_group", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Stored as text and turned into a LogSourceOrigin by getDb2zLogSourceOrigin through
	 * LogSourceOrigin.fromId, so the default text has to be an id that fromId accepts.
	 */
	public static final TsPropertyDef DB2Z_LOG_SOURCE_ORIGIN = new TsPropertyDef("db2z_log_source_origin", TsPropertyDef.TYPE_STRING, "STORED_PROCEDURE", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Empty by default, which getDbSystemTimeZoneOverride maps to null. Any other text goes to
	 * TimeZone.getTimeZone.
	 */
	public static final TsPropertyDef DB_SYSTEM_TIMEZONE = new TsPropertyDef("db_system_timezone", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getDdlApplySleepMilliseconds; the default is 1000.
	 */
	public static final TsPropertyDef DDL_APPLY_SLEEP_MILLISECONDS = new TsPropertyDef("ddl_apply_sleep_milliseconds", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isDdlAwarenessOn; false by default.
	 */
	public static final TsPropertyDef DDL_AWARENESS_ON = new TsPropertyDef("ddl_awareness_on", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDdlCodePageAdjustment; 0 by default.
	 */
	public static final TsPropertyDef DDL_CODE_PAGE_ADJUSTMENT = new TsPropertyDef("ddl_code_page_adjustment", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isDdlCodePageAdjustmentChanged. Nothing in this class sets it when the adjustment
	 * above is stored; the two are written separately.
	 */
	public static final TsPropertyDef DDL_CODE_PAGE_ADJUSTMENT_CHANGED = new TsPropertyDef("ddl_code_page_adjustment_changed", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isDebugEventsEnabled; false until stored.
	 */
	public static final TsPropertyDef DEBUG_EVENTS_ENABLED = new TsPropertyDef("debug_events_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDefaultNumOfBytesPerThreadToRest. The default 1048576 is 1024 × 1024,
	 * the same as the MAX_NUM_OF_BYTES_PER_THREAD_TO_REST default.
	 */
	public static final TsPropertyDef DEFAULT_NUM_OF_BYTES_PER_THREAD_TO_REST = new TsPropertyDef("default_num_of_bytes_per_thread_to_rest", TsPropertyDef.TYPE_NUM, new Long(1048576L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDelBackupCopy; false until stored.
	 */
	public static final TsPropertyDef DEL_BACKUP_COPY = new TsPropertyDef("del_backup_copy", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true, so getDelDatFile returns true until false is stored.
	 */
	public static final TsPropertyDef DEL_DAT_FILE = new TsPropertyDef("del_dat_file", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true like DEL_DAT_FILE; read by getDelFastLoadFile.
	 */
	public static final TsPropertyDef DEL_FAST_LOAD_FILE = new TsPropertyDef("del_fast_load_file", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, written by setDetectedDatabaseDefaultEncoding.
	 * getDatabaseDefaultEncoding falls back to it only when the user override is null or empty.
	 */
	public static final TsPropertyDef DETECTED_DATABASE_DEFAULT_CHARACTER_ENCODING = new TsPropertyDef("detected_database_default_character_encoding", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * National counterpart of the detected encoding above. It is written by
	 * setDetectedDatabaseDefaultNationalEncoding and used by getDatabaseDefaultNationalEncoding as
	 * its fallback.
	 */
	public static final TsPropertyDef DETECTED_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING = new TsPropertyDef("detected_database_default_national_character_encoding", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number set from an int by setNationalDetectedNativeDatabaseDefaultEncodingId and
	 * read by getNationalNativeDatabaseDefaultEncodingId; 0 by default.
	 */
	public static final TsPropertyDef DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID = new TsPropertyDef("detected_national_native_database_default_character_encoding_id", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string for setNationalDetectedNativeDatabaseDefaultEncodingName and
	 * getNationalNativeDatabaseDefaultEncodingName; empty, not null, by default.
	 */
	public static final TsPropertyDef DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME = new TsPropertyDef("detected_national_native_database_default_character_encoding_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number written by setDetectedNativeDatabaseDefaultEncodingId with Integer.toString
	 * and read by getDetectedNativeDatabaseDefaultEncodingId; 0 by default.
	 */
	public static final TsPropertyDef DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID = new TsPropertyDef("detected_native_database_default_character_encoding_id", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string behind the detected native encoding name setter and getter; empty by
	 * default.
	 */
	public static final TsPropertyDef DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME = new TsPropertyDef("detected_native_database_default_character_encoding_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDifferentialRefreshCommitBlockSize; the default is 1000.
	 */
	public static final TsPropertyDef DIFFERENTIAL_REFRESH_COMMIT_AFTER_MAX_OPERATIONS = new TsPropertyDef("differential_refresh_commit_after_max_operations", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The name string keeps the double underscore, so it must be written that way wherever the
	 * setting is named. getDifferentialRefreshCommitInterval reads it as an int, default 600.
	 */
	public static final TsPropertyDef DIFFERENTIAL_REFRESH__COMMIT_AFTER_MAX_SECONDS = new TsPropertyDef("differential_refresh__commit_after_max_seconds", TsPropertyDef.TYPE_NUM, new Long(600L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDiffRefreshHoldCursorOverCommit; false by default.
	 */
	public static final TsPropertyDef DIFF_REFRESH_HOLD_CURSOR_OVER_COMMIT = new TsPropertyDef("diff_refresh_hold_cursor_over_commit", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag set by setDisconnectedScrapeEnabled and read by isDisconnectedScrapeEnabled.
	 */
	public static final TsPropertyDef DISCONNECTED_SCRAPE_ENABLED = new TsPropertyDef("disconnected_scrape_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDoConversionCheck; false until stored.
	 */
	public static final TsPropertyDef DO_CONVERSION_CHECK = new TsPropertyDef("do_conversion_check", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default for setDriverClassName and getDriverClassName.
	 */
	public static final TsPropertyDef DRIVER_CLASS_NAME = new TsPropertyDef("driver_class_name", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDsAllowSetBookmark; false by default.
	 */
	public static final TsPropertyDef DS_ALLOW_SET_BOOKMARK = new TsPropertyDef("ds_allow_set_bookmark", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDSBufferSizeInKb; the default is 64.
	 */
	public static final TsPropertyDef DS_BUFFER_SIZE_IN_KB = new TsPropertyDef("ds_buffer_size_in_kb", TsPropertyDef.TYPE_NUM, new Long(64L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string written by setDsJobPath and read by getDsJobPath; empty by default.
	 */
	public static final TsPropertyDef DS_JOB_PATH = new TsPropertyDef("ds_job_path", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getDSJobRetryAttempts, while the related job timings below are read
	 * as ints.
	 */
	public static final TsPropertyDef DS_JOB_RETRY_ATTEMPTS = new TsPropertyDef("ds_job_retry_attempts", TsPropertyDef.TYPE_NUM, new Long(3L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDsJobRetryTime; the default is 10.
	 */
	public static final TsPropertyDef DS_JOB_RETRY_TIME = new TsPropertyDef("ds_job_retry_time", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDsJobWaitTime. Its default 60 equals the wait timeout's below, but the
	 * two are stored separately.
	 */
	public static final TsPropertyDef DS_JOB_WAIT_TIME = new TsPropertyDef("ds_job_wait_time", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDsJobWaitTimeout; the default is 60.
	 */
	public static final TsPropertyDef DS_JOB_WAIT_TIMEOUT = new TsPropertyDef("ds_job_wait_timeout", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A string carrying an ExtendedTimestampFormatValidator. Its default pattern has six fraction
	 * letters, against three in TIMESTAMP_TZ_FORMAT.
	 */
	public static final TsPropertyDef DS_OUTPUT_TIMESTAMP_FORMAT = new TsPropertyDef("ds_output_timestamp_format", TsPropertyDef.TYPE_STRING, "yyyy-MM-dd HH:mm:ss.SSSSSS", null,
			new ExtendedTimestampFormatValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isDSTimestampUtc; false until stored.
	 */
	public static final TsPropertyDef DS_OUTPUT_TIMESTAMP_UTC = new TsPropertyDef("ds_output_timestamp_utc", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, written by setDsPassword and read by getDsPassword.
	 */
	public static final TsPropertyDef DS_PASSWORD = new TsPropertyDef("ds_password", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDSPropagateHardenFileToNFS; false by default.
	 */
	public static final TsPropertyDef DS_PROPAGATE_HARDEN_FILE_TO_NFS = new TsPropertyDef("ds_propagate_harden_file_to_nfs", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getDSSpecialCharactersInTableName, whose name differs from the setting's; empty by
	 * default.
	 */
	public static final TsPropertyDef DS_REPLACE_CHARACTERS_IN_TABLENAME = new TsPropertyDef("ds_replace_characters_in_tablename", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getDSSimulatorVersion; 0 by default.
	 */
	public static final TsPropertyDef DS_SIMULATOR_VERSION = new TsPropertyDef("ds_simulator_version", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by enableLogReadApiTableCompressionSupport; false until stored.
	 */
	public static final TsPropertyDef ENABLE_LOG_READ_API_TABLE_COMPRESSION_SUPPORT = new TsPropertyDef("enable_log_read_api_table_compression_support", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default. Read it through the generic accessors, for example
	 * getBooleanValue with no subscription and no table.
	 */
	public static final TsPropertyDef ENABLE_PERCENT_CURR_FOR_ALL_DB_OPERATIONS = new TsPropertyDef("enable_percent_curr_for_all_db_operations", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A string with a null default, so getEngineAddress returns null until an address is stored.
	 */
	public static final TsPropertyDef ENGINE_ADDRESS = new TsPropertyDef("engine_address", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number. setEnginePort passes text, while getEnginePort casts the stored object to
	 * Long, so the provider has to hold it as a Long. The default is 11001.
	 */
	public static final TsPropertyDef ENGINE_PORT = new TsPropertyDef("engine_port", TsPropertyDef.TYPE_NUM, new Long(11001L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getEpdsRefreshInterval; the default is 10000.
	 */
	public static final TsPropertyDef EPDS_REFRESH_INTERVAL = new TsPropertyDef("epds_refresh_interval", TsPropertyDef.TYPE_NUM, new Long(10000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getEventsMaxRetain; the default is 10000.
	 */
	public static final TsPropertyDef EVENTS_MAX_RETAIN = new TsPropertyDef("events_max_retain", TsPropertyDef.TYPE_NUM, new Long(10000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Text checked by a CommaSeparatedIntegersValidator. It is null by default, and
	 * getExpectedErrorListForMirroring returns the raw text, not a split list.
	 */
	public static final TsPropertyDef EXPECTED_ERROR_LIST_FOR_MIRRORING = new TsPropertyDef("expected_error_list_for_mirroring", TsPropertyDef.TYPE_STRING, null, null,
			new CommaSeparatedIntegersValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Same shape as the mirroring list above; getExpectedErrorListForRefresh returns it unsplit,
	 * null when unset.
	 */
	public static final TsPropertyDef EXPECTED_ERROR_LIST_FOR_REFRESH = new TsPropertyDef("expected_error_list_for_refresh", TsPropertyDef.TYPE_STRING, null, null,
			new CommaSeparatedIntegersValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getExternalTableInsertParallelismThreshold; the default is 1000.
	 */
	public static final TsPropertyDef EXTERNAL_TABLE_INSERT_PARALLELISM_THRESHOLD = new TsPropertyDef("external_table_insert_parallelism_threshold", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getExternalTableIsAFile; false by default.
	 */
	public static final TsPropertyDef EXTERNAL_TABLE_IS_A_FILE = new TsPropertyDef("external_table_is_a_file", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getExternalTableSlowStmtThresholdMillis; the default is 60000.
	 */
	public static final TsPropertyDef EXTERNAL_TABLE_SLOW_STMT_THRESHOLD_MILLIS = new TsPropertyDef("external_table_slow_stmt_threshold_millis", TsPropertyDef.TYPE_NUM, new Long(60000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getFastloadRefreshCommitBlockSize. Its default 100000 is a hundred times
	 * the 1000 of the other refresh commit sizes here.
	 */
	public static final TsPropertyDef FASTLOAD_REFRESH_COMMIT_AFTER_MAX_OPERATIONS = new TsPropertyDef("fastload_refresh_commit_after_max_operations", TsPropertyDef.TYPE_NUM, new Long(100000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getFastApplyGlobalMemoryBatchSizeKb. Its default 4096 equals
	 * GLOBAL_MEMORY_BATCH_SIZE_KB's, but the two are separate settings.
	 */
	public static final TsPropertyDef FAST_APPLY_GLOBAL_MEMORY_BATCH_SIZE_KB = new TsPropertyDef("fast_apply_global_memory_batch_size_kb", TsPropertyDef.TYPE_NUM, new Long(4096L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getFastLoaderBufferSize. The default 65536 is 64 × 1024, matching the 64
	 * of FAST_LOADER_BUFFER_SIZE_IN_KB below, yet nothing keeps them in step.
	 */
	public static final TsPropertyDef FAST_LOADER_BUFFER_SIZE = new TsPropertyDef("fast_loader_buffer_size", TsPropertyDef.TYPE_NUM, new Long(65536L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getFastLoaderBufferSizeInKb; the default is 64.
	 */
	public static final TsPropertyDef FAST_LOADER_BUFFER_SIZE_IN_KB = new TsPropertyDef("fast_loader_buffer_size_in_kb", TsPropertyDef.TYPE_NUM, new Long(64L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getFastLoaderLobBufferSize. The default 1048576 is 1024 × 1024.
	 */
	public static final TsPropertyDef FAST_LOADER_LOB_BUFFER_SIZE = new TsPropertyDef("fast_loader_lob_buffer_size", TsPropertyDef.TYPE_NUM, new Long(1048576L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getFastLoadInWhole; false until stored.
	 */
	public static final TsPropertyDef FAST_LOAD_IN_WHOLE = new TsPropertyDef("fast_load_in_whole", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default. Read it with getBooleanValue and write it with setValue, passing
	 * the text "true" or "false".
	 */
	public static final TsPropertyDef FAST_STRING_TRANSLATION = new TsPropertyDef("fast_string_translation", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by useFineGrainCommitmentControlForTriggers; false by default.
	 */
	public static final TsPropertyDef FINE_GRAIN_COMMITMENT_CONTROL_FOR_TRIGGERS = new TsPropertyDef("fine_grain_commitment_control_for_triggers", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default, reached through the generic by-definition accessors.
	 */
	public static final TsPropertyDef GLOBAL_ALLOW_UNKNOWN_COLUMNS = new TsPropertyDef("global_allow_unknown_columns", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getCompatibleTraceOn, whose name drops the GLOBAL prefix.
	 */
	public static final TsPropertyDef GLOBAL_COMPATIBLE_TRACE_ON = new TsPropertyDef("global_compatible_trace_on", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Text checked by a TimeStampValidator. getGlobalDefaultAfterDatabaseMaxTime parses it with
	 * ExtendedTimestamp.valueOf on each call, so stored text has to be in a form that method
	 * reads.
	 */
	public static final TsPropertyDef GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP = new TsPropertyDef("global_default_after_database_maximum_timestamp", TsPropertyDef.TYPE_STRING, "9999-12-31 23:59:59.999999", null,
			new TimeStampValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The lower-bound partner of the setting above, parsed by ExtendedTimestamp.valueOf in
	 * getGlobalDefaultBeforeDatabaseMinTime.
	 */
	public static final TsPropertyDef GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP = new TsPropertyDef("global_default_before_database_minimum_timestamp", TsPropertyDef.TYPE_STRING, "0001-01-01 00:00:00.000000", null,
			new TimeStampValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default, read through the generic accessors.
	 */
	public static final TsPropertyDef GLOBAL_END_ON_NUMERIC_CONVERSION_ERROR = new TsPropertyDef("global_end_on_numeric_conversion_error", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getGlobalHistoryMaxEntries; the default is 10000.
	 */
	public static final TsPropertyDef GLOBAL_HISTORY_MAX_ENTRIES = new TsPropertyDef("global_history_max_entries", TsPropertyDef.TYPE_NUM, new Long(10000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Its NumberValidator bounds, 1 and Integer.MAX_VALUE, match the range that
	 * getGlobalMaxBatchSize's int cast holds without wrapping. The default is 25.
	 */
	public static final TsPropertyDef GLOBAL_MAX_BATCH_SIZE = new TsPropertyDef("global_max_batch_size", TsPropertyDef.TYPE_NUM, new Long(25L), null,
			new NumberValidator(1, Integer.MAX_VALUE), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getGlobalMemoryBatchSizeKb; the default is 4096.
	 */
	public static final TsPropertyDef GLOBAL_MEMORY_BATCH_SIZE_KB = new TsPropertyDef("global_memory_batch_size_kb", TsPropertyDef.TYPE_NUM, new Long(4096L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getGlobalMemoryCheckpointThrashSeconds; the default is 300.
	 */
	public static final TsPropertyDef GLOBAL_MEMORY_CHECKPOINT_THRASH_SECONDS = new TsPropertyDef("global_memory_checkpoint_thrash_seconds", TsPropertyDef.TYPE_NUM, new Long(300L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getGlobalMemoryReservedKbPerSub; 0 by default.
	 */
	public static final TsPropertyDef GLOBAL_MEMORY_RESERVED_KB_PER_SUB = new TsPropertyDef("global_memory_reserved_kb_per_sub", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getGlobalMemoryReservedMb; 0 by default.
	 */
	public static final TsPropertyDef GLOBAL_MEMORY_RESERVED_MB = new TsPropertyDef("global_memory_reserved_mb", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries NumberValidator(0, 100). Its default 10 differs from the fixed 30 that
	 * getGlobalMemoryReservedPercentForDb2Warehouse returns, and that method does not read this
	 * setting at all.
	 */
	public static final TsPropertyDef GLOBAL_MEMORY_RESERVED_PERCENT = new TsPropertyDef("global_memory_reserved_percent", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			new NumberValidator(0, 100), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getGlobalNetEffectStageBatchSize; the default is 1000.
	 */
	public static final TsPropertyDef GLOBAL_NET_EFFECT_STAGE_BATCH_SIZE = new TsPropertyDef("global_net_effect_stage_batch_size", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default "log" is a bare name, and getTraceDir returns it unchanged.
	 */
	public static final TsPropertyDef GLOBAL_TRACE_DIR = new TsPropertyDef("global_trace_dir", TsPropertyDef.TYPE_STRING, "log", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * In megabytes. getTraceFilesEach multiplies by 1024 × 1024, so the default 20 gives 20971520
	 * bytes.
	 */
	public static final TsPropertyDef GLOBAL_TRACE_FILES_EACH_MB = new TsPropertyDef("global_trace_files_each_mb", TsPropertyDef.TYPE_NUM, new Long(20L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * In megabytes. getTraceFilesTotal turns the default 100 into 104857600 bytes.
	 */
	public static final TsPropertyDef GLOBAL_TRACE_FILES_TOTAL_MB = new TsPropertyDef("global_trace_files_total_mb", TsPropertyDef.TYPE_NUM, new Long(100L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Typed as a string, not a number. updateTraceHours writes whole hours as decimal text and
	 * compares with equals, so stored "02" and computed "2" count as different and trigger a
	 * write.
	 */
	public static final TsPropertyDef GLOBAL_TRACE_HOURS = new TsPropertyDef("global_trace_hours", TsPropertyDef.TYPE_STRING, "0", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * In megabytes. getTraceOnFilesTotal turns the default 1000 into 1048576000 bytes.
	 */
	public static final TsPropertyDef GLOBAL_TRACE_ON_FILES_TOTAL_MB = new TsPropertyDef("global_trace_on_files_total_mb", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Null by default, so getTraceSubscriptionFocus returns null until a value is stored.
	 */
	public static final TsPropertyDef GLOBAL_TRACE_SUBSCRIPTION_FOCUS = new TsPropertyDef("global_trace_subscription_focus", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A System.currentTimeMillis deadline, or 0 for none. setTraceUntil writes it;
	 * updateTraceHours and getTraceUntil read it.
	 */
	public static final TsPropertyDef GLOBAL_TRACE_UNTIL = new TsPropertyDef("global_trace_until", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default, read through the generic accessors.
	 */
	public static final TsPropertyDef GLOBAL_UNICODE_AS_CHAR = new TsPropertyDef("global_unicode_as_char", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isHashjoinEnabled; false until stored.
	 */
	public static final TsPropertyDef HASHJOIN_ENABLED = new TsPropertyDef("hashjoin_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getHdfsBufferSizeInBytes; the default 65536 is 64 × 1024.
	 */
	public static final TsPropertyDef HDFS_BUFFER_SIZE_IN_BYTES = new TsPropertyDef("hdfs_buffer_size_in_bytes", TsPropertyDef.TYPE_NUM, new Long(65536L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getHeartbeatTimeoutInSeconds; the default 900 is fifteen times sixty.
	 */
	public static final TsPropertyDef HEARTBEAT_TIMEOUT_IN_SECONDS = new TsPropertyDef("heartbeat_timeout_in_seconds", TsPropertyDef.TYPE_NUM, new Long(900L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isHeterogeneousDdlSourceSupported; false by default.
	 */
	public static final TsPropertyDef HETEROGENEOUS_DDL_SOURCE_SUPPORTED = new TsPropertyDef("heterogeneous_ddl_source_supported", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag written by setHistoryUpgradeRequested and read by getHistoryUpgradeRequested.
	 */
	public static final TsPropertyDef HISTORY_UPGRADE_REQUESTED = new TsPropertyDef("history_upgrade_requested", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getIDAAContinuousOperation; 0 by default.
	 */
	public static final TsPropertyDef IDAA_CONTINUOUS_OPERATION = new TsPropertyDef("idaa_continuous_operation", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Text checked by an EnumValidator over Idaa24HourSettingsEnum. getIDAAInternal01 hands back
	 * the raw text, not an enum constant, so callers compare strings.
	 */
	public static final TsPropertyDef IDAA_INTERNAL_01 = new TsPropertyDef("idaa_internal_01", TsPropertyDef.TYPE_STRING, "DO_NOTHING", null,
			new EnumValidator<Idaa24HourSettingsEnum>(Idaa24HourSettingsEnum.class), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getIDAATemporaryParkOnError. It is separate from PARK_TABLE_ON_ERROR, and either can
	 * be on alone.
	 */
	public static final TsPropertyDef IDAA_TEMPORARY_PARK_TABLE_ON_ERROR = new TsPropertyDef("idaa_temporary_park_table_on_error", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string for the connection manager group name setter and getter; empty by default.
	 */
	public static final TsPropertyDef IFMX_CONNECTION_MANAGER_GROUP_NAME = new TsPropertyDef("ifmx_connection_manager_group_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string behind setIfmxSqlhFile and getIfmxSqlhFile; empty by default.
	 */
	public static final TsPropertyDef IFMX_SQLH_FILE = new TsPropertyDef("ifmx_sqlh_file", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, unlike its two neighbours, so getIfmxSvrName can return
	 * null.
	 */
	public static final TsPropertyDef IFMX_SVR_NAME = new TsPropertyDef("ifmx_svr_name", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isIgnoreCascadeDeleteEnabled; false by default.
	 */
	public static final TsPropertyDef IGNORE_CASCADE_DELETE_ENABLED = new TsPropertyDef("ignore_cascade_delete_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isIgnoreSetNullEnabled; false by default.
	 */
	public static final TsPropertyDef IGNORE_SET_NULL_ENABLED = new TsPropertyDef("ignore_set_null_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isIgnoreTriggerEnabled; false by default.
	 */
	public static final TsPropertyDef IGNORE_TRIGGER_ENABLED = new TsPropertyDef("ignore_trigger_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getImplicitTransformationWarning; false until stored.
	 */
	public static final TsPropertyDef IMPLICIT_TRANSFORMATION_WARNING = new TsPropertyDef("implicit_transformation_warning", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string, empty by default, written by setInstanceId and read by getInstanceId.
	 */
	public static final TsPropertyDef INSTANCE_ID = new TsPropertyDef("instance_id", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag written by setIsDb2CustomerDatabaseConnectionType4 and read by
	 * getIsDb2DatabaseConnectionType4; the two names differ by the word Customer.
	 */
	public static final TsPropertyDef IS_DB2_DATABASE_CONNECTION_TYPE4 = new TsPropertyDef("is_db2_database_connection_type4", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getJdbcRefreshCommitBlockSize; the default is 1000.
	 */
	public static final TsPropertyDef JDBC_REFRESH_COMMIT_AFTER_MAX_OPERATIONS = new TsPropertyDef("jdbc_refresh_commit_after_max_operations", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isJitStatsEnabled; false by default.
	 */
	public static final TsPropertyDef JIT_STATS_ENABLED = new TsPropertyDef("jit_stats_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getJOTMaxNvarESDSize; the default is 32000, the same as the var size
	 * below.
	 */
	public static final TsPropertyDef JOT_MAX_NVAR_ESD_SIZE = new TsPropertyDef("jot_max_nvar_esd_size", TsPropertyDef.TYPE_NUM, new Long(32000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getJOTMaxVarESDSize; the default is 32000.
	 */
	public static final TsPropertyDef JOT_MAX_VAR_ESD_SIZE = new TsPropertyDef("jot_max_var_esd_size", TsPropertyDef.TYPE_NUM, new Long(32000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getJOTReorderChunkSize; the default is 1000.
	 */
	public static final TsPropertyDef JOT_REORDER_CHUNK_SIZE = new TsPropertyDef("jot_reorder_chunk_size", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isJOTReorderInRecoveryMode; false by default.
	 */
	public static final TsPropertyDef JOT_REORDER_IN_RECOVERY_MODE = new TsPropertyDef("jot_reorder_in_recovery_mode", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getJournalCleanupInterval; the default is 300.
	 */
	public static final TsPropertyDef JOURNAL_CLEANUP_INTERVAL = new TsPropertyDef("journal_cleanup_interval", TsPropertyDef.TYPE_NUM, new Long(300L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries a JournalSchemaValidator and is empty by default. getJournalSchema treats empty or
	 * null as no choice and returns the caller's install schema instead.
	 */
	public static final TsPropertyDef JOURNAL_SCHEMA = new TsPropertyDef("journal_schema", TsPropertyDef.TYPE_STRING, "", null,
			new JournalSchemaValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default text "POINTBASE" is returned as is by getKafkaBookmarkStorageType, with no
	 * conversion to an enum here.
	 */
	public static final TsPropertyDef KAFKA_BOOKMARK_STORAGE_TYPE = new TsPropertyDef("kafka_bookmark_storage_type", TsPropertyDef.TYPE_STRING, "POINTBASE", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/** The producer file in the instance's conf folder; its callers take the folder from this path. */
	public static final TsPropertyDef KAFKA_PRODUCER_CONFIG_FILE_PATH = new TsPropertyDef("kafka_producer_config_file_path", TsPropertyDef.TYPE_STRING,
			new java.io.File(new java.io.File(TSUtils.getInstanceDir(), "conf"), "kafkaproducer.properties").getPath(), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getKafkaTargetAllowedPercentMemoryForAllWriters. The default is 50,
	 * with no range validator.
	 */
	public static final TsPropertyDef KAFKA_TARGET_ALLOWED_PERCENT_MEMORY_FOR_ALL_WRITERS = new TsPropertyDef("kafka_target_allowed_percent_memory_for_all_writers", TsPropertyDef.TYPE_NUM, new Long(50L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getKafkaTargetApplyUpdateMinBookmarkTimeoutSeconds; the default is 60.
	 */
	public static final TsPropertyDef KAFKA_TARGET_APPLY_UPDATE_MIN_BOOKMARK_TIMEOUT_SECONDS = new TsPropertyDef("kafka_target_apply_update_min_bookmark_timeout_seconds", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getKafkaTargetNumberOfWriters; the default is 1.
	 */
	public static final TsPropertyDef KAFKA_TARGET_NUMBER_OF_WRITERS = new TsPropertyDef("kafka_target_number_of_writers", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default text "STOP_ON_TRUNCATE" is returned unchanged by getKafkaTruncateBehaviour.
	 */
	public static final TsPropertyDef KAFKA_TRUNCATE_BEHAVIOUR = new TsPropertyDef("kafka_truncate_behaviour", TsPropertyDef.TYPE_STRING, "STOP_ON_TRUNCATE", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string written by setLiftDiskPath and read by getLiftDiskPath; empty by default.
	 */
	public static final TsPropertyDef LIFT_DISK_PATH = new TsPropertyDef("lift_disk_path", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number. setLiftDiskQuota takes text, and getLiftDiskQuota boxes the long into a
	 * Long that is never null, since the default 0 fills in.
	 */
	public static final TsPropertyDef LIFT_DISK_QUOTA = new TsPropertyDef("lift_disk_quota", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getLiftIidrSourceStartsLogShipper; false by default.
	 */
	public static final TsPropertyDef LIFT_IIDR_SOURCE_STARTS_LOG_SHIPPER = new TsPropertyDef("lift_iidr_source_starts_log_shipper", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getLobMemoryMb; the default is 64.
	 */
	public static final TsPropertyDef LOB_MEMORY_MB = new TsPropertyDef("lob_memory_mb", TsPropertyDef.TYPE_NUM, new Long(64L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isLockDetectionOn; false until stored.
	 */
	public static final TsPropertyDef LOCK_DETECTION_ON = new TsPropertyDef("lock_detection_on", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getLockTimeout; the default is 60.
	 */
	public static final TsPropertyDef LOCK_TIMEOUT = new TsPropertyDef("lock_timeout", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getLogApiMaxRecordsRetrieved; the default is 1000.
	 */
	public static final TsPropertyDef LOG_API_MAX_RECORDS_RETRIEVED = new TsPropertyDef("log_api_max_records_retrieved", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getLogApiSwitchLogNumPages; 0 by default.
	 */
	public static final TsPropertyDef LOG_API_SWITCH_LOG_NUM_PAGES = new TsPropertyDef("log_api_switch_log_num_pages", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getLogReaderSleepTimeInMillis; the default is 1000.
	 */
	public static final TsPropertyDef LOG_READER_SLEEP_TIME_IN_MILLIS = new TsPropertyDef("log_reader_sleep_time_in_millis", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The archived-mode sleep defaults to 30000, thirty times the normal sleep above.
	 * getLogReaderSleepTimeInMillisForArchivedMode reads it as a long.
	 */
	public static final TsPropertyDef LOG_READER_SLEEP_TIME_IN_MILLIS_FOR_ARCHIVED_MODE = new TsPropertyDef("log_reader_sleep_time_in_millis_for_archived_mode", TsPropertyDef.TYPE_NUM, new Long(30000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getLogReadApiBufferSizeKb; the default is 512.
	 */
	public static final TsPropertyDef LOG_READ_API_BUFFER_SIZE_KB = new TsPropertyDef("log_read_api_buffer_size_kb", TsPropertyDef.TYPE_NUM, new Long(512L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getMaintainReplicationMqtLatencyTable; false by default.
	 */
	public static final TsPropertyDef MAINTAIN_REPLICATION_MQT_LATENCY_TABLE = new TsPropertyDef("maintain_replication_mqt_latency_table", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getMakeLogFile; false by default.
	 */
	public static final TsPropertyDef MAKE_LOG_FILE = new TsPropertyDef("make_log_file", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getMaxArchives; the default is 10.
	 */
	public static final TsPropertyDef MAX_ARCHIVES = new TsPropertyDef("max_archives", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getMaxFastLoadFileSize; 0 by default.
	 */
	public static final TsPropertyDef MAX_FAST_LOAD_FILE_SIZE = new TsPropertyDef("max_fast_load_file_size", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMaxNumberOfReaderJobs; the default is 1.
	 */
	public static final TsPropertyDef MAX_NUMBER_OF_READER_JOBS = new TsPropertyDef("max_number_of_reader_jobs", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMaxNumOfBytesPerThreadToRest. Its default equals
	 * DEFAULT_NUM_OF_BYTES_PER_THREAD_TO_REST's, 1048576.
	 */
	public static final TsPropertyDef MAX_NUM_OF_BYTES_PER_THREAD_TO_REST = new TsPropertyDef("max_num_of_bytes_per_thread_to_rest", TsPropertyDef.TYPE_NUM, new Long(1048576L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getMaxNumOfWriterThreadsToRest; the default is 10.
	 */
	public static final TsPropertyDef MAX_NUM_OF_WRITER_THREADS_TO_REST = new TsPropertyDef("max_num_of_writer_threads_to_rest", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMaxNumOfWritesToTsBookmarkWithoutGrooming; the default is 1000.
	 */
	public static final TsPropertyDef MAX_NUM_OF_WRITES_TO_TS_BOOKMARK_WITHOUT_GROOMING = new TsPropertyDef("max_num_of_writes_to_ts_bookmark_without_grooming", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMaxTsBookmarkGroomingInterval. Its default 3600 is sixty times the
	 * minimum interval's default of 60.
	 */
	public static final TsPropertyDef MAX_TS_BOOKMARK_GROOMING_INTERVAL = new TsPropertyDef("max_ts_bookmark_grooming_interval", TsPropertyDef.TYPE_NUM, new Long(3600L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true, so isMbcsSupportIsOn returns true until false is stored.
	 */
	public static final TsPropertyDef MBCS_SUPPORT_IS_ON = new TsPropertyDef("mbcs_support_is_on", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMDServerPort; 0 by default.
	 */
	public static final TsPropertyDef MD_SERVER_PORT = new TsPropertyDef("md_server_port", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default is -1. getMemberOrNodeIdToConnectTo narrows it to an int, which keeps -1 as -1.
	 */
	public static final TsPropertyDef MEMBER_OR_NODE_ID_TO_CONNECT_TO = new TsPropertyDef("member_or_node_id_to_connect_to", TsPropertyDef.TYPE_NUM, new Long(-1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string for setMetadataSchema and getMetadataSchema; empty by default.
	 */
	public static final TsPropertyDef METADATA_SCHEMA = new TsPropertyDef("metadata_schema", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMinTsBookmarkGroomingInternval; the default is 60.
	 */
	public static final TsPropertyDef MIN_TS_BOOKMARK_GROOMING_INTERNVAL = new TsPropertyDef("min_ts_bookmark_grooming_internval", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getAllowBatchWithoutRowCount, whose name drops the MIRROR prefix.
	 */
	public static final TsPropertyDef MIRROR_ALLOW_BATCH_WITHOUT_ROW_COUNT = new TsPropertyDef("mirror_allow_batch_without_row_count", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getMirrorAuditDdlStatements; false by default.
	 */
	public static final TsPropertyDef MIRROR_AUDIT_DDL_STATEMENTS = new TsPropertyDef("mirror_audit_ddl_statements", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMirrorBulkApplyMemoryPercent. The default is 50, with no range
	 * validator.
	 */
	public static final TsPropertyDef MIRROR_BULK_APPLY_MEMORY_PERCENT = new TsPropertyDef("mirror_bulk_apply_memory_percent", TsPropertyDef.TYPE_NUM, new Long(50L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getChangeLogBlockSizeMb, whose name drops the MIRROR prefix; the default
	 * is 1.
	 */
	public static final TsPropertyDef MIRROR_CHANGE_LOG_BLOCK_SIZE_MB = new TsPropertyDef("mirror_change_log_block_size_mb", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getCheckBatchPerformanceWorkaroundRowCount; false by default.
	 */
	public static final TsPropertyDef MIRROR_CHECK_BATCH_PERFORMANCE_WORKAROUND_ROW_COUNT = new TsPropertyDef("mirror_check_batch_performance_workaround_row_count", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getCommitGroupSize, whose name differs from the setting's; the default is
	 * 1.
	 */
	public static final TsPropertyDef MIRROR_COMMIT_AFTER_MAX_OPERATIONS = new TsPropertyDef("mirror_commit_after_max_operations", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getCommitInterval; the default is 1000.
	 */
	public static final TsPropertyDef MIRROR_COMMIT_AFTER_MAX_SECONDS = new TsPropertyDef("mirror_commit_after_max_seconds", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean that defaults to true, read through the generic accessors.
	 */
	public static final TsPropertyDef MIRROR_COMMIT_ON_TRANSACTION_BOUNDARY = new TsPropertyDef("mirror_commit_on_transaction_boundary", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by decodeSessionInfo; false by default.
	 */
	public static final TsPropertyDef MIRROR_DECODE_SESSIONINFO = new TsPropertyDef("mirror_decode_sessioninfo", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true; read by getTargetMirrorEndOnError.
	 */
	public static final TsPropertyDef MIRROR_END_ON_ERROR = new TsPropertyDef("mirror_end_on_error", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Text checked by a CommaSeparatedIntegersValidator, empty by default; read it as text with
	 * getStringValue.
	 */
	public static final TsPropertyDef MIRROR_EVENT_IGNORE_LIST = new TsPropertyDef("mirror_event_ignore_list", TsPropertyDef.TYPE_STRING, "", null,
			new CommaSeparatedIntegersValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getGlobalDiskQuotaGB; 0 by default.
	 */
	public static final TsPropertyDef MIRROR_GLOBAL_DISK_QUOTA_GB = new TsPropertyDef("mirror_global_disk_quota_gb", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMirrorInterimCommitThreshold; 0 by default.
	 */
	public static final TsPropertyDef MIRROR_INTERIM_COMMIT_THRESHOLD = new TsPropertyDef("mirror_interim_commit_threshold", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Number with default 60, read through getLongValue or getIntValue with this definition.
	 */
	public static final TsPropertyDef MIRROR_LOG_POSITION_MESSAGE_INTERVAL_SECONDS = new TsPropertyDef("mirror_log_position_message_interval_seconds", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getCdcQueueSize, whose name differs from the setting's; the default is
	 * 1000.
	 */
	public static final TsPropertyDef MIRROR_QUEUE_FOR_BUFFERS_BETWEEN_CDC_THREADS_OPERATIONS = new TsPropertyDef("mirror_queue_for_buffers_between_cdc_threads_operations", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default, read through the generic accessors.
	 */
	public static final TsPropertyDef MIRROR_REPLICATE_TS_CHANGES = new TsPropertyDef("mirror_replicate_ts_changes", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Number with default 60, reached through the generic by-definition accessors.
	 */
	public static final TsPropertyDef MIRROR_REPORT_POSITION_INTERVAL_SECONDS = new TsPropertyDef("mirror_report_position_interval_seconds", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTxqSnapshotEnable, a name grouped with the TXQ_SNAPSHOT settings rather than this
	 * one.
	 */
	public static final TsPropertyDef MIRROR_TXQ_SNAPSHOT_ENABLE = new TsPropertyDef("mirror_txq_snapshot_enable", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getUpdateOnlyChangedColumns; false by default.
	 */
	public static final TsPropertyDef MIRROR_UPDATE_ONLY_CHANGED_COLUMNS = new TsPropertyDef("mirror_update_only_changed_columns", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read through getStringValue with this definition.
	 */
	public static final TsPropertyDef MIRROR_UPDATE_ONLY_CHANGED_COLUMNS_SCOPE = new TsPropertyDef("mirror_update_only_changed_columns_scope", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getMonitorAdvancedStatistics; false by default.
	 */
	public static final TsPropertyDef MONITOR_ADVANCED_STATISTICS = new TsPropertyDef("monitor_advanced_statistics", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getMonitorAllTables; false by default.
	 */
	public static final TsPropertyDef MONITOR_ALL_TABLES = new TsPropertyDef("monitor_all_tables", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal and true by default; setMonitorHistoryRetain and getMonitorHistoryRetain work on
	 * it.
	 */
	public static final TsPropertyDef MONITOR_HISTORY_RETAIN = new TsPropertyDef("monitor_history_retain", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal, with NumberValidator(1, Integer.MAX_VALUE). setMonitorInterval passes its text
	 * straight to the provider, and getMonitorInterval narrows to int.
	 */
	public static final TsPropertyDef MONITOR_INTERVAL = new TsPropertyDef("monitor_interval", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			new NumberValidator(1, Integer.MAX_VALUE), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getMonitorPersistentSubscriptionsIntervalInSeconds; the default is
	 * 60.
	 */
	public static final TsPropertyDef MONITOR_PERSISTENT_SUBSCRIPTIONS_INTERVAL_IN_SECONDS = new TsPropertyDef("monitor_persistent_subscriptions_interval_in_seconds", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true. It is separate from STATS_COLLECT, whose default depends on the product
	 * check.
	 */
	public static final TsPropertyDef MONITOR_STATS_COLLECT = new TsPropertyDef("monitor_stats_collect", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getMonitorTestSubscriptions; false by default.
	 */
	public static final TsPropertyDef MONITOR_TEST_SUBSCRIPTIONS = new TsPropertyDef("monitor_test_subscriptions", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getMoveLogPositionAfterHOL; 0 by default.
	 */
	public static final TsPropertyDef MOVE_LOG_POSITION_AFTER_HOL = new TsPropertyDef("move_log_position_after_hol", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default text "DBCC_DBTABLE" is converted by LastPositionOrigin.fromId in
	 * getMssqlLastPositionMode.
	 */
	public static final TsPropertyDef MSSQL_LAST_POSITION_MODE = new TsPropertyDef("mssql_last_position_mode", TsPropertyDef.TYPE_STRING, "DBCC_DBTABLE", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default text "DYNAMIC" is converted by LogReaderAPIMode.fromId in
	 * getMssqlLogReaderAPIMode.
	 */
	public static final TsPropertyDef MSSQL_LOG_READER_API_MODE = new TsPropertyDef("mssql_log_reader_api_mode", TsPropertyDef.TYPE_STRING, "DYNAMIC", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getNetezzaRefreshFlatFileSizeLimitInMegaBytes. The default 1024
	 * comes back in megabytes, with no conversion to bytes.
	 */
	public static final TsPropertyDef NETEZZA_REFRESH_FLAT_FILE_SIZE_LIMIT_IN_MEGA_BYTES = new TsPropertyDef("netezza_refresh_flat_file_size_limit_in_mega_bytes", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isNetezzaRefreshViaFlatfile; false by default.
	 */
	public static final TsPropertyDef NETEZZA_REFRESH_VIA_FLATFILE = new TsPropertyDef("netezza_refresh_via_flatfile", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read by getNetezzaServerName.
	 */
	public static final TsPropertyDef NETEZZA_SERVER_NAME = new TsPropertyDef("netezza_server_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Text checked by an EnumHashMapValueValidator over NetezzaSessionPrioritiesEnum.
	 * getNetezzaSessionPriorities splits it into a map of name to value strings.
	 */
	public static final TsPropertyDef NETEZZA_SESSION_PRIORITIES = new TsPropertyDef("netezza_session_priorities", TsPropertyDef.TYPE_STRING, "", null,
			new EnumHashMapValueValidator<NetezzaSessionPrioritiesEnum>(NetezzaSessionPrioritiesEnum.class), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getNumberOfNosqlApplyThreads; the default is 1.
	 */
	public static final TsPropertyDef NUMBER_OF_NOSQL_APPLY_THREADS = new TsPropertyDef("number_of_nosql_apply_threads", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getNumberOfParallelApplyThreads, the one named getter that passes a subscription, so
	 * a per-subscription value can override the instance one.
	 */
	public static final TsPropertyDef NUMBER_OF_PARALLEL_APPLY_THREADS = new TsPropertyDef("number_of_parallel_apply_threads", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number written from an int with Integer.toString and read back as an int; 0 by
	 * default.
	 */
	public static final TsPropertyDef ORACLE_ARCHIVE_DESTINATION_ID = new TsPropertyDef("oracle_archive_destination_id", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a setter and getter; empty by default.
	 */
	public static final TsPropertyDef ORACLE_ARCHIVE_DESTINATION_NAME = new TsPropertyDef("oracle_archive_destination_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, so its getter returns null until a directory is stored.
	 */
	public static final TsPropertyDef ORACLE_ARCHIVE_DIRECTORY = new TsPropertyDef("oracle_archive_directory", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag, separate from ARCHIVE_LOGS_ONLY; each has its own getter and setter.
	 */
	public static final TsPropertyDef ORACLE_ARCHIVE_LOGS_ONLY = new TsPropertyDef("oracle_archive_logs_only", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string, empty by default, with a matching setter and getter.
	 */
	public static final TsPropertyDef ORACLE_ASM_HOME = new TsPropertyDef("oracle_asm_home", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default; its setter turns a null argument into a reset.
	 */
	public static final TsPropertyDef ORACLE_ASM_PASSWORD = new TsPropertyDef("oracle_asm_password", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string, empty by default.
	 */
	public static final TsPropertyDef ORACLE_ASM_TNSNAMES_FILE = new TsPropertyDef("oracle_asm_tnsnames_file", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, so its getter can return null.
	 */
	public static final TsPropertyDef ORACLE_ASM_USER = new TsPropertyDef("oracle_asm_user", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default, read through the generic accessors.
	 */
	public static final TsPropertyDef ORACLE_BIND_DATE_AS_JAVA_DATE = new TsPropertyDef("oracle_bind_date_as_java_date", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read through its cast-to-raw getter; false by default.
	 */
	public static final TsPropertyDef ORACLE_CAST_TO_RAW = new TsPropertyDef("oracle_cast_to_raw", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string defaulting to "LOCAL". Its getter returns the text with no check, and its
	 * setter passes text through.
	 */
	public static final TsPropertyDef ORACLE_CONFIG_MODE = new TsPropertyDef("oracle_config_mode", TsPropertyDef.TYPE_STRING, "LOCAL", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read through its disable-fast-load getter; false until stored.
	 */
	public static final TsPropertyDef ORACLE_DISABLE_FASTLOAD = new TsPropertyDef("oracle_disable_fastload", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A string with a null default holding a file name. The getter returns the name, not the
	 * file's contents.
	 */
	public static final TsPropertyDef ORACLE_EXCLUDE_PARTITION_ID_LIST_FILE_NAME = new TsPropertyDef("oracle_exclude_partition_id_list_file_name", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag with a setter and getter; false until stored.
	 */
	public static final TsPropertyDef ORACLE_FAILOVER_RECOVERY = new TsPropertyDef("oracle_failover_recovery", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number. Its long setter stores decimal text, and the reset method below puts back
	 * the default 0 through set's null branch.
	 */
	public static final TsPropertyDef ORACLE_FAILOVER_RECOVERY_RESET_SCN = new TsPropertyDef("oracle_failover_recovery_reset_scn", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A string with a null default.
	 */
	public static final TsPropertyDef ORACLE_LOG_PATH_USER_EXIT = new TsPropertyDef("oracle_log_path_user_exit", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag with a setter and getter; false by default.
	 */
	public static final TsPropertyDef ORACLE_LOG_SHIPPING = new TsPropertyDef("oracle_log_shipping", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag. The setter writes "true" or "false", and the getter unboxes it.
	 */
	public static final TsPropertyDef ORACLE_NAME_SID = new TsPropertyDef("oracle_name_sid", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int; the default is 1000.
	 */
	public static final TsPropertyDef ORACLE_PARSER_CONCURRENT_MAX_BATCH_SIZE = new TsPropertyDef("oracle_parser_concurrent_max_batch_size", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int; the default is 1.
	 */
	public static final TsPropertyDef ORACLE_PARSER_NUMBER_OF_THREADS = new TsPropertyDef("oracle_parser_number_of_threads", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, written by its physical standby install-directory
	 * setter.
	 */
	public static final TsPropertyDef ORACLE_PHYSICAL_STANDBY_DB_INSTALL_DIR = new TsPropertyDef("oracle_physical_standby_db_install_dir", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default; the getter returns null until set.
	 */
	public static final TsPropertyDef ORACLE_PHYSICAL_STANDBY_PASSWORD = new TsPropertyDef("oracle_physical_standby_password", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default.
	 */
	public static final TsPropertyDef ORACLE_PHYSICAL_STANDBY_TNS_NAME = new TsPropertyDef("oracle_physical_standby_tns_name", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, paired with the password above.
	 */
	public static final TsPropertyDef ORACLE_PHYSICAL_STANDBY_USER_NAME = new TsPropertyDef("oracle_physical_standby_user_name", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Typed as a string although the name ends in ID, so its getter returns text and no number
	 * conversion happens; empty by default.
	 */
	public static final TsPropertyDef ORACLE_PREFERRED_ARCHIVE_DESTINATION_ID = new TsPropertyDef("oracle_preferred_archive_destination_id", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string written by its setter; empty by default.
	 */
	public static final TsPropertyDef ORACLE_REDO_FILE_REPLACE_PATTERN = new TsPropertyDef("oracle_redo_file_replace_pattern", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, written by its setter.
	 */
	public static final TsPropertyDef ORACLE_TDE_MASTER_KEY = new TsPropertyDef("oracle_tde_master_key", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a setter and getter; empty by default.
	 */
	public static final TsPropertyDef ORACLE_TNSNAMES_FILE = new TsPropertyDef("oracle_tnsnames_file", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string, empty by default.
	 */
	public static final TsPropertyDef ORACLE_TNS_DESCRIPTION = new TsPropertyDef("oracle_tns_description", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string, empty by default, with a matching setter and getter.
	 */
	public static final TsPropertyDef ORACLE_TNS_NAME = new TsPropertyDef("oracle_tns_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read by getOraSybCUserExitVersion.
	 */
	public static final TsPropertyDef ORA_SYB_C_USER_EXIT_VERSION = new TsPropertyDef("ora_syb_c_user_exit_version", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getOrderIncrementSize; the default is 1000.
	 */
	public static final TsPropertyDef ORDER_INCREMENT_SIZE = new TsPropertyDef("order_increment_size", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getParkTableOnError; false by default.
	 */
	public static final TsPropertyDef PARK_TABLE_ON_ERROR = new TsPropertyDef("park_table_on_error", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getReaderBatchRecordCount, whose name differs from the setting's; the
	 * default is 1000.
	 */
	public static final TsPropertyDef PARSER_BATCH_RECORD_COUNT = new TsPropertyDef("parser_batch_record_count", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by canParserUseDatabaseConnection; false by default.
	 */
	public static final TsPropertyDef PARSER_CAN_USE_DATABASE_CONNECTION = new TsPropertyDef("parser_can_use_database_connection", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getPdrDbName.
	 */
	public static final TsPropertyDef PDR_DB_NAME = new TsPropertyDef("pdr_db_name", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getPdrDbType.
	 */
	public static final TsPropertyDef PDR_DB_TYPE = new TsPropertyDef("pdr_db_type", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getPdrHostname.
	 */
	public static final TsPropertyDef PDR_HOSTNAME = new TsPropertyDef("pdr_hostname", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getPerfDebugTimeout; 0 by default.
	 */
	public static final TsPropertyDef PERF_DEBUG_TIMEOUT = new TsPropertyDef("perf_debug_timeout", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getPointbaseCacheSize; the default is 1000.
	 */
	public static final TsPropertyDef POINTBASE_CACHE_SIZE = new TsPropertyDef("pointbase_cache_size", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getPreparedStatementsLruCacheSize; the default is 50.
	 */
	public static final TsPropertyDef PREPARED_STATEMENTS_LRU_CACHE_SIZE = new TsPropertyDef("prepared_statements_lru_cache_size", TsPropertyDef.TYPE_NUM, new Long(50L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Comma-separated text that getProductUserExitList splits with toList. The empty default gives
	 * an empty array.
	 */
	public static final TsPropertyDef PRODUCT_USER_EXIT_LIST = new TsPropertyDef("product_user_exit_list", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default "conf" is a bare directory name, returned unchanged.
	 */
	public static final TsPropertyDef PROPERTIES_FILE_DIRECTORY = new TsPropertyDef("properties_file_directory", TsPropertyDef.TYPE_STRING, "conf", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getQueueBlockingCallBeforeFlushingTimeout; the default is 100.
	 */
	public static final TsPropertyDef QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = new TsPropertyDef("queue_blocking_call_before_flushing_timeout", TsPropertyDef.TYPE_NUM, new Long(100L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getQueueMaxUnitOfWork; the default is 1000.
	 */
	public static final TsPropertyDef QUEUE_MAX_UNIT_OF_WORK = new TsPropertyDef("queue_max_unit_of_work", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getQueueMaxUnitOfWorkKb; the default is 4096.
	 */
	public static final TsPropertyDef QUEUE_MAX_UNIT_OF_WORK_KB = new TsPropertyDef("queue_max_unit_of_work_kb", TsPropertyDef.TYPE_NUM, new Long(4096L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getQueueMaxWorkLoopsBeforeFlushing; the default is 10.
	 */
	public static final TsPropertyDef QUEUE_MAX_WORK_LOOPS_BEFORE_FLUSHING = new TsPropertyDef("queue_max_work_loops_before_flushing", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getRacClusterCheckStatusInterval; the default is 60000.
	 */
	public static final TsPropertyDef RAC_CLUSTER_CHECK_STATUS_INTERVAL = new TsPropertyDef("rac_cluster_check_status_interval", TsPropertyDef.TYPE_NUM, new Long(60000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, returned unsplit by getRacClusterNodeList.
	 */
	public static final TsPropertyDef RAC_CLUSTER_NODE_LIST = new TsPropertyDef("rac_cluster_node_list", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getRangePartitionedTablesSupport; false by default.
	 */
	public static final TsPropertyDef RANGE_PARTITIONED_TABLE_SUPPORT = new TsPropertyDef("range_partitioned_table_support", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag written by setReadOnlyDbAccess and read by isReadOnlyAccessToDb.
	 */
	public static final TsPropertyDef READ_ONLY_ACCESS_TO_DB = new TsPropertyDef("read_only_access_to_db", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isReadOnlyCheckSupplementalLogging; false by default.
	 */
	public static final TsPropertyDef READ_ONLY_CHECK_SUPPLEMENTAL_LOGGING = new TsPropertyDef("read_only_check_supplemental_logging", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true; read by getAllowFastLoad, whose name drops REFRESH.
	 */
	public static final TsPropertyDef REFRESH_ALLOW_FAST_LOADER = new TsPropertyDef("refresh_allow_fast_loader", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true and is read by two getters, getTargetRefreshEndOnError and
	 * isRefreshEndOnError, which therefore always return the same value.
	 */
	public static final TsPropertyDef REFRESH_END_ON_ERROR = new TsPropertyDef("refresh_end_on_error", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Text checked by a CommaSeparatedIntegersValidator, empty by default; read it as text with
	 * getStringValue.
	 */
	public static final TsPropertyDef REFRESH_EVENT_IGNORE_LIST = new TsPropertyDef("refresh_event_ignore_list", TsPropertyDef.TYPE_STRING, "", null,
			new CommaSeparatedIntegersValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getRefreshInUnicode; false by default.
	 */
	public static final TsPropertyDef REFRESH_IN_UNICODE = new TsPropertyDef("refresh_in_unicode", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getIsBiDiEnabledForJdbcRefresh; false by default.
	 */
	public static final TsPropertyDef REFRESH_JDBC_ENABLE_BIDI = new TsPropertyDef("refresh_jdbc_enable_bidi", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getFastLoadDropIndex, whose name differs from the setting's.
	 */
	public static final TsPropertyDef REFRESH_LOADER_DROP_INDEX = new TsPropertyDef("refresh_loader_drop_index", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string written by setFastLoadPath and read by getFastLoadPath; empty by default.
	 */
	public static final TsPropertyDef REFRESH_LOADER_PATH = new TsPropertyDef("refresh_loader_path", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getRefreshReadOnlyTimeoutSeconds; the default is 600.
	 */
	public static final TsPropertyDef REFRESH_READ_ONLY_TIMEOUT_SECONDS = new TsPropertyDef("refresh_read_only_timeout_seconds", TsPropertyDef.TYPE_NUM, new Long(600L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default text "NO" is returned as is by getRefreshSelectAsOfScn.
	 */
	public static final TsPropertyDef REFRESH_SELECT_AS_OF_SCN = new TsPropertyDef("refresh_select_as_of_scn", TsPropertyDef.TYPE_STRING, "NO", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getRefreshTdFastloadMaxSessions; the default is 8.
	 */
	public static final TsPropertyDef REFRESH_TD_FASTLOAD_MAX_SESSIONS = new TsPropertyDef("refresh_td_fastload_max_sessions", TsPropertyDef.TYPE_NUM, new Long(8L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getRefreshTdFastloadMinSessions; the default is 1. Nothing here checks it
	 * against the maximum above.
	 */
	public static final TsPropertyDef REFRESH_TD_FASTLOAD_MIN_SESSIONS = new TsPropertyDef("refresh_td_fastload_min_sessions", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isRrefreshUsingOrderby; false by default.
	 */
	public static final TsPropertyDef REFRESH_USING_ORDER_BY = new TsPropertyDef("refresh_using_order_by", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isRefreshWithReferentialIntegrity; false by default.
	 */
	public static final TsPropertyDef REFRESH_WITH_REFERENTIAL_INTEGRITY = new TsPropertyDef("refresh_with_referential_integrity", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Boolean, false by default, read through the generic accessors.
	 */
	public static final TsPropertyDef REFRESH_WITH_TRUNCATE = new TsPropertyDef("refresh_with_truncate", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isReplayingLogs; false by default.
	 */
	public static final TsPropertyDef REPLAYING_LOGS = new TsPropertyDef("replaying_logs", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read by getReplayLogsParms.
	 */
	public static final TsPropertyDef REPLAY_LOGS_PARMS = new TsPropertyDef("replay_logs_parms", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getReplayLogListName.
	 */
	public static final TsPropertyDef REPLAY_LOG_LIST_NAME = new TsPropertyDef("replay_log_list_name", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, written by setReplicationKey.
	 */
	public static final TsPropertyDef REPLICATION_KEY = new TsPropertyDef("replication_key", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getRepPosTimeout; the default is 60000.
	 */
	public static final TsPropertyDef REP_POS_TIMEOUT = new TsPropertyDef("rep_pos_timeout", TsPropertyDef.TYPE_NUM, new Long(60000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number whose default 0 equals DEFAULT_REST_PORT, though it is written here as a
	 * literal, so changing one leaves the other. setRestPort passes text and getRestPort narrows
	 * to int.
	 */
	public static final TsPropertyDef REST_PORT = new TsPropertyDef("rest_port", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getNumberOfRetriesForDmlChanges; 0 by default.
	 */
	public static final TsPropertyDef RETRIES_NO_FOR_DML_CHANGES = new TsPropertyDef("retries_no_for_dml_changes", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getScrapeDbTrace; false by default.
	 */
	public static final TsPropertyDef SCRAPE_DB_TRACE = new TsPropertyDef("scrape_db_trace", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getSendGetPositionIntervalEvents; 0 by default.
	 */
	public static final TsPropertyDef SEND_GET_POSITION_INTERVAL_EVENTS = new TsPropertyDef("send_get_position_interval_events", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by sendKeysAndChanges; false by default.
	 */
	public static final TsPropertyDef SEND_KEYS_AND_CHANGES = new TsPropertyDef("send_keys_and_changes", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true; read by getSendLogPosition.
	 */
	public static final TsPropertyDef SEND_LOG_POSITION = new TsPropertyDef("send_log_position", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getSentinelForBlobValidation.
	 */
	public static final TsPropertyDef SENTINEL_FOR_BLOB_VALIDATION = new TsPropertyDef("sentinel_for_blob_validation", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getSentinelForClobValidation.
	 */
	public static final TsPropertyDef SENTINEL_FOR_CLOB_VALIDATION = new TsPropertyDef("sentinel_for_clob_validation", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default "sessionhistory" is a bare directory name.
	 */
	public static final TsPropertyDef SESSION_HISTORY_DIRECTORY = new TsPropertyDef("session_history_directory", TsPropertyDef.TYPE_STRING, "sessionhistory", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * A boolean with default true; isSessionHistoryThresholdInMinutes unboxes it.
	 */
	public static final TsPropertyDef SESSION_HISTORY_THRESHOLD_IN_MINUTES = new TsPropertyDef("session_history_threshold_in_minutes", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getSetTableDataCaptureTimeout; the default is 60.
	 */
	public static final TsPropertyDef SET_TABLE_DATA_CAPTURE_TIMEOUT = new TsPropertyDef("set_table_data_capture_timeout", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getSharedLogReaderParserStoppingDelayInSeconds; the default is 60.
	 */
	public static final TsPropertyDef SHARED_LOG_READER_PARSER_STOPPING_DELAY_IN_SECONDS = new TsPropertyDef("shared_log_reader_parser_stopping_delay_in_seconds", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal flag written by setSharedScrapeRulesChanged and read by
	 * getSharedScrapeRulesChanged.
	 */
	public static final TsPropertyDef SHARED_SCRAPE_RULES_CHANGED = new TsPropertyDef("shared_scrape_rules_changed", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by shouldCheckPrivileges; false by default.
	 */
	public static final TsPropertyDef SHOULD_CHECK_PRIVILEGES = new TsPropertyDef("should_check_privileges", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getSimulatedLockTimeout; 0 by default.
	 */
	public static final TsPropertyDef SIMULATED_LOCK_TIMEOUT = new TsPropertyDef("simulated_lock_timeout", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getSourceOperationArraySizeInByte; the default is 1048576.
	 */
	public static final TsPropertyDef SOURCE_OPERATION_ARRAY_BYTE = new TsPropertyDef("source_operation_array_byte", TsPropertyDef.TYPE_NUM, new Long(1048576L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getSourceRefreshCommitBlockSize; the default is 1000.
	 */
	public static final TsPropertyDef SOURCE_REFRESH_COMMIT_AFTER_MAX_OPERATIONS = new TsPropertyDef("source_refresh_commit_after_max_operations", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default "txnstore" is a bare directory name.
	 */
	public static final TsPropertyDef SOURCE_TXN_QUEUES_DIRECTORY = new TsPropertyDef("source_txn_queues_directory", TsPropertyDef.TYPE_STRING, "txnstore", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getSpillQueueMemoryPercent; the default is 10, with no range validator.
	 */
	public static final TsPropertyDef SPILL_QUEUE_MEMORY_PERCENT = new TsPropertyDef("spill_queue_memory_percent", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string holding bytes as Base64 text. setBookmarkHeader encodes and
	 * getBookmarkHeader decodes, with the empty default meaning no header.
	 */
	public static final TsPropertyDef SRC_HISTORY_BOOKMARK_HEADER = new TsPropertyDef("src_history_bookmark_header", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getStagingStoreCanRunIndependently; false by default.
	 */
	public static final TsPropertyDef STAGING_STORE_CAN_RUN_INDEPENDENTLY = new TsPropertyDef("staging_store_can_run_independently", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal, with a StagingStoreDiskValidator built with 1. setStagingStoreDiskQuotaInGB writes
	 * a long as decimal text; the default is 100.
	 */
	public static final TsPropertyDef STAGING_STORE_DISK_QUOTA_GB = new TsPropertyDef("staging_store_disk_quota_gb", TsPropertyDef.TYPE_NUM, new Long(100L), null,
			new StagingStoreDiskValidator(1), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default Long.MAX_VALUE / (1024 × 1024) is 8796093022207, the largest megabyte count that
	 * convertMegabytesToBytes turns into bytes without passing Long.MAX_VALUE.
	 */
	public static final TsPropertyDef STAGING_STORE_DISK_QUOTA_MB = new TsPropertyDef("staging_store_disk_quota_mb", TsPropertyDef.TYPE_NUM, new Long(Long.MAX_VALUE / (1024L * 1024L)), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true; read by getStagingStoreDiskWritesAllowed.
	 */
	public static final TsPropertyDef STAGING_STORE_DISK_WRITES_ALLOWED = new TsPropertyDef("staging_store_disk_writes_allowed", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getStagingStoreDumpTxnQueueMetadata; false by default.
	 */
	public static final TsPropertyDef STAGING_STORE_DUMP_TXN_QUEUE_METADATA = new TsPropertyDef("staging_store_dump_txn_queue_metadata", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getStagingStoreJoinIfAhead; false by default.
	 */
	public static final TsPropertyDef STAGING_STORE_JOIN_IF_AHEAD = new TsPropertyDef("staging_store_join_if_ahead", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true; read by getStagingStoreOptimisticCleanup.
	 */
	public static final TsPropertyDef STAGING_STORE_OPTIMISTIC_CLEANUP = new TsPropertyDef("staging_store_optimistic_cleanup", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getStagingStoreReserveMb; the default is 1024.
	 */
	public static final TsPropertyDef STAGING_STORE_RESERVE_MB = new TsPropertyDef("staging_store_reserve_mb", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getStagingStoreStorageCoefficient; the default is 2.
	 */
	public static final TsPropertyDef STAGING_STORE_STORAGE_COEFFICIENT = new TsPropertyDef("staging_store_storage_coefficient", TsPropertyDef.TYPE_NUM, new Long(2L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read by getStallTableName.
	 */
	public static final TsPropertyDef STALL_TABLE_NAME = new TsPropertyDef("stall_table_name", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/** On for the transactionally consistent consumer, whose pipeline hands its controller to the collector. */
	public static final TsPropertyDef STATS_COLLECT = new TsPropertyDef("stats_collect", TsPropertyDef.TYPE_BOOLEAN, Boolean.valueOf(TransformationServerProduct.isKafkaTxConsistentConsumer()), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getStatsDBPassword.
	 */
	public static final TsPropertyDef STATS_DB_PASSWORD = new TsPropertyDef("stats_db_password", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to the text "localhost", returned by getStatsDBServerAddress.
	 */
	public static final TsPropertyDef STATS_DB_SERVER_ADDRESS = new TsPropertyDef("stats_db_server_address", TsPropertyDef.TYPE_STRING, "localhost", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number. setStatsDBServerPort passes text, and getStatsDBServerPort narrows it to an
	 * int; 0 by default.
	 */
	public static final TsPropertyDef STATS_DB_SERVER_PORT = new TsPropertyDef("stats_db_server_port", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, read by getStatsDBUser.
	 */
	public static final TsPropertyDef STATS_DB_USER = new TsPropertyDef("stats_db_user", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getStatsDeleteWithSubscription; false by default.
	 */
	public static final TsPropertyDef STATS_DELETE_WITH_SUBSCRIPTION = new TsPropertyDef("stats_delete_with_subscription", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read through getStringValue.
	 */
	public static final TsPropertyDef STATS_FILE_LABEL = new TsPropertyDef("stats_file_label", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getStatsInterval; the default is 10.
	 */
	public static final TsPropertyDef STATS_INTERVAL = new TsPropertyDef("stats_interval", TsPropertyDef.TYPE_NUM, new Long(10L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String with a null default, so getStatsLogDirectory returns null until set.
	 */
	public static final TsPropertyDef STATS_LOG_DIRECTORY = new TsPropertyDef("stats_log_directory", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getStatsMaxAgeInDays; the default is 7.
	 */
	public static final TsPropertyDef STATS_MAX_AGE_DAYS = new TsPropertyDef("stats_max_age_days", TsPropertyDef.TYPE_NUM, new Long(7L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getStatsMaxDirectorySpace; the default is 100.
	 */
	public static final TsPropertyDef STATS_MAX_DIR_SPACE = new TsPropertyDef("stats_max_dir_space", TsPropertyDef.TYPE_NUM, new Long(100L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getStatsMaxEntryLength; the default is 1024.
	 */
	public static final TsPropertyDef STATS_MAX_ENTRY_LENGTH = new TsPropertyDef("stats_max_entry_length", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as a long by getStatsMaxFileLength. The default 10240 is ten times the entry length
	 * default.
	 */
	public static final TsPropertyDef STATS_MAX_FILE_LENGTH = new TsPropertyDef("stats_max_file_length", TsPropertyDef.TYPE_NUM, new Long(10240L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, returned unsplit by getStatsSubscriptions.
	 */
	public static final TsPropertyDef STATS_SUBSCRIPTIONS = new TsPropertyDef("stats_subscriptions", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read by getStatsUserLabel.
	 */
	public static final TsPropertyDef STATS_USER_LABEL = new TsPropertyDef("stats_user_label", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * getStopOnAssumptionFailed boxes it into a Boolean that is never null, since the default
	 * false fills in.
	 */
	public static final TsPropertyDef STOP_ON_ASSUMPTION_FAILED = new TsPropertyDef("stop_on_assumption_failed", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getSupplementalLoggingMethod; 0 by default.
	 */
	public static final TsPropertyDef SUPPLEMENTAL_LOGGING_METHOD = new TsPropertyDef("supplemental_logging_method", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string with a null default, written by setSybaseOcs.
	 */
	public static final TsPropertyDef SYBASE_OCS = new TsPropertyDef("sybase_ocs", TsPropertyDef.TYPE_STRING, null, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTableHistoryCleanupBatchSize; the default is 1000.
	 */
	public static final TsPropertyDef TABLE_HISTORY_CLEANUP_BATCH_SIZE = new TsPropertyDef("table_history_cleanup_batch_size", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getTableHistoryCleanupIntervalSeconds; the default is 3600.
	 */
	public static final TsPropertyDef TABLE_HISTORY_CLEANUP_INTERVAL_SECONDS = new TsPropertyDef("table_history_cleanup_interval_seconds", TsPropertyDef.TYPE_NUM, new Long(3600L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getTableHistoryProgressCheckpointTimeoutMillis; the default is
	 * 60000.
	 */
	public static final TsPropertyDef TABLE_HISTORY_PROGRESS_CHECKPOINT_TIMEOUT_MILLIS = new TsPropertyDef("table_history_progress_checkpoint_timeout_millis", TsPropertyDef.TYPE_NUM, new Long(60000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTableHistoryRetainMinutes. The default 1440 is 24 × 60.
	 */
	public static final TsPropertyDef TABLE_HISTORY_RETAIN_MINUTES = new TsPropertyDef("table_history_retain_minutes", TsPropertyDef.TYPE_NUM, new Long(1440L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTableLoadMaxPipelines; the default is 1.
	 */
	public static final TsPropertyDef TABLE_LOAD_MAX_PIPELINES = new TsPropertyDef("table_load_max_pipelines", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * getTableLoadMethod narrows this long to a byte, so only -128 to 127 come back unchanged; a
	 * stored 300 would read as 44.
	 */
	public static final TsPropertyDef TABLE_LOAD_METHOD = new TsPropertyDef("table_load_method", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTableMappingManagedIndependently; false by default.
	 */
	public static final TsPropertyDef TABLE_MAPPING_MANAGED_INDEPENDENTLY = new TsPropertyDef("table_mapping_managed_independently", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getTargetApplyRetryAttempts; 0 by default.
	 */
	public static final TsPropertyDef TARGET_APPLY_RETRY_ATTEMPTS = new TsPropertyDef("target_apply_retry_attempts", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getTargetApplyRetryTimeoutSecond; 0 by default.
	 */
	public static final TsPropertyDef TARGET_APPLY_RETRY_TIMEOUT_SECOND = new TsPropertyDef("target_apply_retry_timeout_second", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to the text "ON", returned as is by getTargetApplyState.
	 */
	public static final TsPropertyDef TARGET_APPLY_STATE = new TsPropertyDef("target_apply_state", TsPropertyDef.TYPE_STRING, "ON", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTargetCdcQueueSize. It is not the setting getCdcQueueSize reads.
	 */
	public static final TsPropertyDef TARGET_CDC_QUEUE_SIZE = new TsPropertyDef("target_cdc_queue_size", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTargetGetPositionQueryTimeout; the default is 60.
	 */
	public static final TsPropertyDef TARGET_GET_POSITION_QUERY_TIMEOUT = new TsPropertyDef("target_get_position_query_timeout", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries NumberValidator(1, 64); read as an int by getTargetNumImageBuilderThreads.
	 */
	public static final TsPropertyDef TARGET_NUM_IMAGE_BUILDER_THREADS = new TsPropertyDef("target_num_image_builder_threads", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			new NumberValidator(1, 64), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries NumberValidator(1, 64); read as an int by getTargetNumMirrorApplyThreads.
	 */
	public static final TsPropertyDef TARGET_NUM_MIRROR_APPLY_THREADS = new TsPropertyDef("target_num_mirror_apply_threads", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			new NumberValidator(1, 64), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries NumberValidator(1, 64); read as an int by getTargetNumRefreshApplyThreads.
	 */
	public static final TsPropertyDef TARGET_NUM_REFRESH_APPLY_THREADS = new TsPropertyDef("target_num_refresh_apply_threads", TsPropertyDef.TYPE_NUM, new Long(1L), null,
			new NumberValidator(1, 64), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Number, 0 by default, read through getIntValue or getLongValue with this definition.
	 */
	public static final TsPropertyDef TARGET_OPTIMIZER_ALGORITHM = new TsPropertyDef("target_optimizer_algorithm", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTargetOptimizerUowMaxPercentThreshold; the default is 50.
	 */
	public static final TsPropertyDef TARGET_OPTIMIZER_UOW_MAX_PERCENT_THRESHOLD = new TsPropertyDef("target_optimizer_uow_max_percent_threshold", TsPropertyDef.TYPE_NUM, new Long(50L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTargetOptimizerUowReadyThreshold; the default is 100.
	 */
	public static final TsPropertyDef TARGET_OPTIMIZER_UOW_READY_THRESHOLD = new TsPropertyDef("target_optimizer_uow_ready_threshold", TsPropertyDef.TYPE_NUM, new Long(100L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getTargetOptimizerWaitTimeoutMillis; the default is 1000.
	 */
	public static final TsPropertyDef TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS = new TsPropertyDef("target_optimizer_wait_timeout_millis", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTargetQueueMaxUnitOfWork; the default is 1000.
	 */
	public static final TsPropertyDef TARGET_QUEUE_MAX_UNIT_OF_WORK = new TsPropertyDef("target_queue_max_unit_of_work", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTargetQueueMaxUnitOfWorkRefresh; the same default as the setting above,
	 * stored separately.
	 */
	public static final TsPropertyDef TARGET_QUEUE_MAX_UNIT_OF_WORK_REFRESH = new TsPropertyDef("target_queue_max_unit_of_work_refresh", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTargetUseOptimizerThread; false by default.
	 */
	public static final TsPropertyDef TARGET_USE_OPTIMIZER_THREAD = new TsPropertyDef("target_use_optimizer_thread", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTdLoaderWriteCacheInBytes; the default is 1048576.
	 */
	public static final TsPropertyDef TD_LOADER_WRITE_CACHE_IN_BYTES = new TsPropertyDef("td_loader_write_cache_in_bytes", TsPropertyDef.TYPE_NUM, new Long(1048576L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to the text "JDBC", returned as is by getTDMirrorApplyMethod.
	 */
	public static final TsPropertyDef TD_MIRROR_APPLY_METHOD = new TsPropertyDef("td_mirror_apply_method", TsPropertyDef.TYPE_STRING, "JDBC", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isTDPerformanceCommitEnabled; false by default.
	 */
	public static final TsPropertyDef TD_PERFORMANCE_COMMIT_ENABLED = new TsPropertyDef("td_performance_commit_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to the text "rw", returned unchecked by getTemporaryFileAccessMode.
	 */
	public static final TsPropertyDef TEMPORARY_FILE_ACCESS_MODE = new TsPropertyDef("temporary_file_access_mode", TsPropertyDef.TYPE_STRING, "rw", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTemporaryFileCacheSize; the default is 16.
	 */
	public static final TsPropertyDef TEMPORARY_FILE_CACHE_SIZE = new TsPropertyDef("temporary_file_cache_size", TsPropertyDef.TYPE_NUM, new Long(16L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The default "tmp" is a bare directory name.
	 */
	public static final TsPropertyDef TEMPORARY_FILE_DIRECTORY = new TsPropertyDef("temporary_file_directory", TsPropertyDef.TYPE_STRING, "tmp", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTemporaryFileIobufferSize; the default is 65536.
	 */
	public static final TsPropertyDef TEMPORARY_FILE_IOBUFFER_SIZE = new TsPropertyDef("temporary_file_iobuffer_size", TsPropertyDef.TYPE_NUM, new Long(65536L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isTestEventsEnabled; false by default.
	 */
	public static final TsPropertyDef TEST_EVENTS_ENABLED = new TsPropertyDef("test_events_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getThreadContentionMonitoringEnabled; false by default.
	 */
	public static final TsPropertyDef THREAD_CONTENTION_MONITORING_ENABLED = new TsPropertyDef("thread_contention_monitoring_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getThreadMonitoringEnabled; false by default.
	 */
	public static final TsPropertyDef THREAD_MONITORING_ENABLED = new TsPropertyDef("thread_monitoring_enabled", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Pattern text with a zone field. Unlike the user override formats below, it carries no
	 * validator.
	 */
	public static final TsPropertyDef TIMESTAMP_TZ_FORMAT = new TsPropertyDef("timestamp_tz_format", TsPropertyDef.TYPE_STRING, "yyyy-MM-dd HH:mm:ss.SSS Z", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isTraceReplayMode; false by default.
	 */
	public static final TsPropertyDef TRACE_REPLAY_MODE_ON = new TsPropertyDef("trace_replay_mode_on", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTraceUtilityCreateOnDemand; false by default.
	 */
	public static final TsPropertyDef TRACE_UTILITY_CREATE_ON_DEMAND = new TsPropertyDef("trace_utility_create_on_demand", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTrimCharToVarchar; false by default.
	 */
	public static final TsPropertyDef TRIM_CHAR_TO_VARCHAR = new TsPropertyDef("trim_char_to_varchar", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTrimToNull; false by default.
	 */
	public static final TsPropertyDef TRIM_TO_NULL = new TsPropertyDef("trim_to_null", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTrimVarcharToVarchar; false by default.
	 */
	public static final TsPropertyDef TRIM_VARCHAR_TO_VARCHAR = new TsPropertyDef("trim_varchar_to_varchar", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * False until stored, and read through the matching getter.
	 */
	public static final TsPropertyDef TRUST_SELF_SIGNED_SSL_CERTIFICATE = new TsPropertyDef("trust_self_signed_ssl_certificate", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isTsAllowedToAlterTableDataCaptureFlag; false by default.
	 */
	public static final TsPropertyDef TS_ALLOWED_TO_ALTER_TABLE_DATA_CAPTURE_FLAG = new TsPropertyDef("ts_allowed_to_alter_table_data_capture_flag", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isFastLoaderConstraintDisable; false by default.
	 */
	public static final TsPropertyDef TS_FAST_LOADER_DISABLE_CONSTRAINT = new TsPropertyDef("ts_fast_loader_disable_constraint", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isFastLoaderIndexDisable; false by default.
	 */
	public static final TsPropertyDef TS_FAST_LOADER_DISABLE_INDEX = new TsPropertyDef("ts_fast_loader_disable_index", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isFastLoaderLoggingDisabled; false by default.
	 */
	public static final TsPropertyDef TS_FAST_LOADER_DISABLE_LOGGING = new TsPropertyDef("ts_fast_loader_disable_logging", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isFastLoaderTriggerDisable; false by default.
	 */
	public static final TsPropertyDef TS_FAST_LOADER_DISABLE_TRIGGER = new TsPropertyDef("ts_fast_loader_disable_trigger", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTsTdRecoveryOnStartup; false by default.
	 */
	public static final TsPropertyDef TS_TD_RECOVERY_ON_STARTUP = new TsPropertyDef("ts_td_recovery_on_startup", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxnHintThreshold; 0 by default.
	 */
	public static final TsPropertyDef TXN_HINT_THRESHOLD = new TsPropertyDef("txn_hint_threshold", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTxnQueueGatherExtraStats; false by default.
	 */
	public static final TsPropertyDef TXN_QUEUE_GATHER_EXTRA_STATS = new TsPropertyDef("txn_queue_gather_extra_stats", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getTxnQueueKeepInMemoryKb; the default is 1024.
	 */
	public static final TsPropertyDef TXN_QUEUE_KEEP_IN_MEMORY_KB = new TsPropertyDef("txn_queue_keep_in_memory_kb", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxnQueueMaxKeepInMemory; the default is 1000.
	 */
	public static final TsPropertyDef TXN_QUEUE_MAX_KEEP_IN_MEMORY = new TsPropertyDef("txn_queue_max_keep_in_memory", TsPropertyDef.TYPE_NUM, new Long(1000L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxnQueueMemoryMb; the default is 64.
	 */
	public static final TsPropertyDef TXN_QUEUE_MEMORY_MB = new TsPropertyDef("txn_queue_memory_mb", TsPropertyDef.TYPE_NUM, new Long(64L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxnQueueTxnMaxSizeKb; the default is 1024.
	 */
	public static final TsPropertyDef TXN_QUEUE_TXN_MAX_SIZE_KB = new TsPropertyDef("txn_queue_txn_max_size_kb", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getTxnQueueUseTempFileBuffering; false by default.
	 */
	public static final TsPropertyDef TXN_QUEUE_USE_TEMP_FILE_BUFFERING = new TsPropertyDef("txn_queue_use_temp_file_buffering", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxqRevertOptimizationLimit; 0 by default.
	 */
	public static final TsPropertyDef TXQ_REVERT_OPTIMIZATION_LIMIT = new TsPropertyDef("txq_revert_optimization_limit", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxqSnapshotFlashbackInterval; 0 by default.
	 */
	public static final TsPropertyDef TXQ_SNAPSHOT_FLASHBACK_INTERVAL = new TsPropertyDef("txq_snapshot_flashback_interval", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read whole as a long by getTxqSnapshotIntervalInMinutes; the default is 60.
	 */
	public static final TsPropertyDef TXQ_SNAPSHOT_INTERVAL_IN_MINUTES = new TsPropertyDef("txq_snapshot_interval_in_minutes", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxqSnapshotMaxSizeMB; the default is 1024.
	 */
	public static final TsPropertyDef TXQ_SNAPSHOT_MAX_SIZE_MB = new TsPropertyDef("txq_snapshot_max_size_mb", TsPropertyDef.TYPE_NUM, new Long(1024L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getTxqSnapshotRetainedCopies; the default is 2.
	 */
	public static final TsPropertyDef TXQ_SNAPSHOT_RETAINED_COPIES = new TsPropertyDef("txq_snapshot_retained_copies", TsPropertyDef.TYPE_NUM, new Long(2L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * String, empty by default, read by getTxConsistentConsumerConfigFilePath.
	 */
	public static final TsPropertyDef TX_CONSISTENT_CONSUMER_CONFIG_FILE_PATH = new TsPropertyDef("tx_consistent_consumer_config_file_path", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Empty by default and returned unsplit by its getter.
	 */
	public static final TsPropertyDef TX_CONSISTENT_CONSUMER_IGNORED_TOPICS_LIST = new TsPropertyDef("tx_consistent_consumer_ignored_topics_list", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isTxConsistentConsumerIgnoreOperationsOrderWithiTx; false by default.
	 */
	public static final TsPropertyDef TX_CONSISTENT_CONSUMER_IGNORE_OPERATIONS_ORDER_WITHI_TX = new TsPropertyDef("tx_consistent_consumer_ignore_operations_order_withi_tx", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Empty by default and returned unsplit by getTxConsistentConsumerTopicsList.
	 */
	public static final TsPropertyDef TX_CONSISTENT_CONSUMER_TOPICS_LIST = new TsPropertyDef("tx_consistent_consumer_topics_list", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getUnicodeHandling; 0 by default.
	 */
	public static final TsPropertyDef UNICODE_HANDLING = new TsPropertyDef("unicode_handling", TsPropertyDef.TYPE_NUM, new Long(0L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getUserExitLobSize, whose name drops the KB unit; the default is 128.
	 */
	public static final TsPropertyDef USEREXIT_LOB_SIZE_KB = new TsPropertyDef("userexit_lob_size_kb", TsPropertyDef.TYPE_NUM, new Long(128L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The user override, empty by default. getDatabaseDefaultEncoding uses it whenever it is
	 * non-empty and ignores the detected value then.
	 */
	public static final TsPropertyDef USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING = new TsPropertyDef("user_override_database_default_character_encoding", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * The national override, used by getDatabaseDefaultNationalEncoding in the same way.
	 */
	public static final TsPropertyDef USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING = new TsPropertyDef("user_override_database_default_national_character_encoding", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries a TimestampFormatValidator; read by getDateFormat, default "yyyy-MM-dd".
	 */
	public static final TsPropertyDef USER_OVERRIDE_DATE_FORMAT = new TsPropertyDef("user_override_date_format", TsPropertyDef.TYPE_STRING, "yyyy-MM-dd", null,
			new TimestampFormatValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries a TimestampFormatValidator; read by getTimestampFormat, whose default has no
	 * fraction of a second.
	 */
	public static final TsPropertyDef USER_OVERRIDE_TIMESTAMP_FORMAT = new TsPropertyDef("user_override_timestamp_format", TsPropertyDef.TYPE_STRING, "yyyy-MM-dd HH:mm:ss", null,
			new TimestampFormatValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Carries a TimestampFormatValidator; read by getTimeFormat.
	 */
	public static final TsPropertyDef USER_OVERRIDE_TIME_FORMAT = new TsPropertyDef("user_override_time_format", TsPropertyDef.TYPE_STRING, "HH:mm:ss", null,
			new TimestampFormatValidator(), TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true; read by getUseInitialContextCache, whose name is spelled differently from
	 * the setting's.
	 */
	public static final TsPropertyDef USE_INTIAL_CONTEXT_CACHE = new TsPropertyDef("use_intial_context_cache", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by usingJDBCForRefresh; false by default.
	 */
	public static final TsPropertyDef USE_JDBC_FOR_REFRESH = new TsPropertyDef("use_jdbc_for_refresh", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by useLegacyJdbcDriver; false by default.
	 */
	public static final TsPropertyDef USE_LEGACY_JDBC_DRIVER = new TsPropertyDef("use_legacy_jdbc_driver", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Defaults to true; read by useStagingStore.
	 */
	public static final TsPropertyDef USE_STAGING_STORE = new TsPropertyDef("use_staging_store", TsPropertyDef.TYPE_BOOLEAN, Boolean.TRUE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getUseUserExitLoader; false by default.
	 */
	public static final TsPropertyDef USE_USER_EXIT_LOADER = new TsPropertyDef("use_user_exit_loader", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isUsingRemoteSource; false by default.
	 */
	public static final TsPropertyDef USING_REMOTE_SOURCE = new TsPropertyDef("using_remote_source", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getValidateZeroSCN; false by default.
	 */
	public static final TsPropertyDef VALIDATE_ZERO_SCN = new TsPropertyDef("validate_zero_scn", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getWriterUpdateTableBookmarkOnProgress; false by default.
	 */
	public static final TsPropertyDef WRITER_UPDATE_TABLE_BOOKMARK_ON_PROGRESS = new TsPropertyDef("writer_update_table_bookmark_on_progress", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by getXaEventNotification; false by default.
	 */
	public static final TsPropertyDef XA_EVENT_NOTIFICATION = new TsPropertyDef("xa_event_notification", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read as an int by getXmlConnectionPoolTimeout; the default is 60.
	 */
	public static final TsPropertyDef XML_CONNECTION_POOL_TIMEOUT = new TsPropertyDef("xml_connection_pool_timeout", TsPropertyDef.TYPE_NUM, new Long(60L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Read by isXmlConnectionPoolTraceOn; false by default.
	 */
	public static final TsPropertyDef XML_CONNECTION_POOL_TRACE_ON = new TsPropertyDef("xml_connection_pool_trace_on", TsPropertyDef.TYPE_BOOLEAN, Boolean.FALSE, null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.NOT_INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string written by setZosLoadLibrary; empty by default.
	 */
	public static final TsPropertyDef ZOS_LOAD_LIBRARY = new TsPropertyDef("zos_load_library", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal number with default 22. setZosSshPort passes text, and getZosSshPort narrows to
	 * int.
	 */
	public static final TsPropertyDef ZOS_SSH_PORT = new TsPropertyDef("zos_ssh_port", TsPropertyDef.TYPE_NUM, new Long(22L), null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);
	/**
	 * Internal string written by setZosWlmEnvironment; empty by default.
	 */
	public static final TsPropertyDef ZOS_WLM_ENVIRONMENT = new TsPropertyDef("zos_wlm_environment", TsPropertyDef.TYPE_STRING, "", null,
			null, TsPropertyDef.PRODUCT_ALL, TsPropertyDef.NOT_DOCUMENTED, TsPropertyDef.INTERNAL,
			TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED, TsPropertyDef.TABLE_NOT_REQUIRED, STORAGE);

	/*
	 * Access by definition
	 */

	public static Object getValueAsObjectAsIs(TsPropertyDef propertyDef, String subscription, DbTableName table) {
		// Returns only what the provider holds for this level, possibly null; unlike
		// getValueAsObject it never substitutes the default.
		return provider.getValueAsObjectAsIs(propertyDef, subscription, table);
	}

	/**
	 * The value set at the most specific level, or the definition's default when none is set.
	 */
	public static Object getValueAsObject(TsPropertyDef propertyDef, String subscription, DbTableName table) {
		// A null from the provider means no stored value applies at the levels it looked at.
		Object value = provider.getValueAsObjectAsIs(propertyDef, subscription, table);
		// String definitions may have a null default, so this can still return null.
		return (value != null) ? value : propertyDef.getDefaultValue();
	}

	public static long getLongValue(TsPropertyDef propertyDef, String subscription, DbTableName table) {
		// Casts to Long. A definition whose stored value or default is not a Long throws
		// ClassCastException, and a null default with nothing stored throws NullPointerException
		// on unboxing.
		return ((Long) getValueAsObject(propertyDef, subscription, table)).longValue();
	}

	public static int getIntValue(TsPropertyDef propertyDef, String subscription, DbTableName table) {
		// The cast keeps the low 32 bits of the long, so 4294967297 reads as 1 and 2147483648 as
		// -2147483648.
		return (int) getLongValue(propertyDef, subscription, table);
	}

	public static boolean getBooleanValue(TsPropertyDef propertyDef, String subscription, DbTableName table) {
		// Same cast-and-unbox steps as getLongValue, so the definition needs a Boolean default or
		// stored value.
		return ((Boolean) getValueAsObject(propertyDef, subscription, table)).booleanValue();
	}

	public static String getStringValue(TsPropertyDef propertyDef, String subscription, DbTableName table) {
		// Casts without unboxing, so a null default comes back as null instead of throwing.
		return (String) getValueAsObject(propertyDef, subscription, table);
	}

	public static void setValue(TsPropertyDef propertyDef, String subscription, DbTableName table, String value)
			throws TsPropertyException {
		// Passes the text unchanged. Parsing, checking and storing belong to the provider, which
		// may throw TsPropertyException.
		provider.setValue(propertyDef, subscription, table, value);
	}

	public static void resetToDefault(TsPropertyDef propertyDef, String subscription, DbTableName table)
			throws TsPropertyException {
		// Resets only the given level, as the provider handles it; other levels keep their values.
		provider.resetToDefault(propertyDef, subscription, table);
	}

	public static TsPropertyDef getPropertyForName(String name) {
		// Looks a definition up by its name string, such as "stats_interval".
		return provider.getPropertyForName(name);
	}

	public static void addPropertyDef(TsPropertyDef propertyDef) {
		provider.addPropertyDef(propertyDef);
	}

	public static List<TsPropertyDef> getPropertyDefs() {
		// These three list views come from the provider chosen at class load, so their content
		// depends on which provider that is.
		return provider.getPropertyDefs();
	}

	public static Set<TsPropertyDef> getPropertySet() {
		return provider.getPropertySet();
	}

	public static List<TsPropertyValue> getAllValues() {
		return provider.getAllValues();
	}

	public static void addChangeListener(TsPropertyChangeListener listener) {
		// Listeners are registered with the provider, not kept in this class.
		provider.addChangeListener(listener);
	}

	public static void removeChangeListener(TsPropertyChangeListener listener) {
		provider.removeChangeListener(listener);
	}

	public static void removeFromFile(TsPropertyKey key) {
		// Removes the key from the property file through the provider.
		provider.removeFromFile(key);
	}

	public static void loadPropertiesFromPb() throws TsPropertyFileRecoveredException {
		// May throw TsPropertyFileRecoveredException from the provider.
		provider.loadPropertiesFromPb();
	}

	public static void validateProperyDocumentation() {
		provider.validateProperyDocumentation();
	}

	/**
	 * A null value takes the setting back to its default.
	 */
	private static void set(TsPropertyDef propertyDef, String value) throws TsPropertyException {
		// Every named setter below goes through here with no subscription and no table, so all of
		// them write the instance-wide level.
		if (value == null)
			provider.resetToDefault(propertyDef, null, null);
		else
			provider.setValue(propertyDef, null, null, value);
	}

	/**
	 * For the settings that the program itself keeps, where a rejected value is a fault.
	 */
	private static void setInternal(TsPropertyDef propertyDef, String value) {
		try {
			set(propertyDef, value);
		} catch (TsPropertyException e) {
			// The AssertionError is unchecked and is thrown explicitly, so it fires whether or not
			// assertions are enabled, and setTraceUntil and updateTraceHours need no throws
			// clause.
			throw new AssertionError(e);
		}
	}

	public static long convertMegabytesToBytes(long megabytes) {
		// Plain long multiplication by 1048576: 20 gives 20971520, and any count from
		// 8796093022208 up wraps past Long.MAX_VALUE.
		return megabytes * 1024L * 1024L;
	}

	private static String[] toList(String value) {
		// Null, empty and blank text all give an empty array, so callers never receive null.
		if (value == null || value.trim().length() == 0)
			return new String[0];
		// split drops trailing empty strings, so "a,b," gives two items, while "a,,b" keeps an
		// empty middle item.
		String[] items = value.split(",");
		for (int i = 0; i < items.length; i++)
			items[i] = items[i].trim();
		return items;
	}

	/** One key=value line for each parameter, the form the metadata start-up reads them in. */
	private static String toText(Properties properties) {
		// Null maps to null, so setCustomerDatabaseAdvancedParams(null) resets the setting rather
		// than storing empty text.
		if (properties == null)
			return null;
		StringBuilder text = new StringBuilder();
		// stringPropertyNames also takes in keys from defaults and skips non-string entries. Its
		// order is not fixed, so equal contents may produce differently ordered text.
		for (String name : properties.stringPropertyNames())
			text.append(name).append('=').append(properties.getProperty(name)).append('\n');
		return text.toString();
	}

	/** Reads the lines as toText writes them: the name up to the first '=', the rest is the value. */
	private static Properties toProperties(String text) {
		// Always returns a Properties, empty for null or empty text.
		Properties properties = new Properties();
		if (text != null) {
			// Splits on \n only, so a \r left by other line endings stays at the end of the value.
			for (String line : text.split("\n")) {
				// Empty lines in the middle are skipped; the one after toText's final newline is
				// already dropped by split.
				if (line.length() > 0) {
					// The limit of 2 keeps any later '=' in the value, so "url=a=b" gives url
					// mapped to "a=b". A line with no '=' becomes a name with an empty value.
					String[] nameAndValue = line.split("=", 2);
					properties.setProperty(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
				}
			}
		}
		return properties;
	}

	/*
	 * Settings
	 */

	/**
	 * The user's override when one is set, otherwise the encoding detected in the database.
	 */
	public static String getDatabaseDefaultEncoding() {
		// An empty override counts as unset, so storing "" brings back the detected encoding.
		String override = getStringValue(USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING, null, null);
		if (override != null && override.length() > 0)
			return override;
		// The detected value defaults to null, so this returns null when neither is stored.
		return getStringValue(DETECTED_DATABASE_DEFAULT_CHARACTER_ENCODING, null, null);
	}

	public static String getDatabaseDefaultNationalEncoding() {
		// Same override-then-detected order as getDatabaseDefaultEncoding, using the national pair
		// of settings.
		String override = getStringValue(USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING, null, null);
		if (override != null && override.length() > 0)
			return override;
		return getStringValue(DETECTED_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING, null, null);
	}

	public static long getGlobalMemoryReservedPercentForDb2Warehouse() {
		// Returns the class constant 30 without asking the provider, so no stored setting changes
		// it.
		return DB2_WAREHOUSE_GLOBAL_MEMORY_RESERVED_PERCENT;
	}

	/**
	 * The schema of the journal tables: the one set, or else the install schema.
	 */
	public static String getJournalSchema(String installSchema) {
		// Null or empty means no schema was chosen. The install schema argument is returned as
		// given, even when it is null.
		String schema = getStringValue(JOURNAL_SCHEMA, null, null);
		if (schema == null || schema.length() == 0)
			return installSchema;
		return schema;
	}

	public static int getNumberOfParallelApplyThreads(String subscription) {
		// Passes the subscription, so a value stored for that subscription can win over the
		// instance-wide one.
		return getIntValue(NUMBER_OF_PARALLEL_APPLY_THREADS, subscription, null);
	}

	public static long getTraceFilesEach() {
		// Megabytes to bytes: the default 20 gives 20971520.
		return convertMegabytesToBytes(getLongValue(GLOBAL_TRACE_FILES_EACH_MB, null, null));
	}

	public static long getTraceFilesTotal() {
		// Megabytes to bytes: the default 100 gives 104857600.
		return convertMegabytesToBytes(getLongValue(GLOBAL_TRACE_FILES_TOTAL_MB, null, null));
	}

	public static long getTraceOnFilesTotal() {
		// Megabytes to bytes: the default 1000 gives 1048576000.
		return convertMegabytesToBytes(getLongValue(GLOBAL_TRACE_ON_FILES_TOTAL_MB, null, null));
	}

	/**
	 * Turns the trace hours into the time until which tracing stays on; no hours (or 0) ends it.
	 */
	public static void setTraceUntil(String hours) {
		// 0 is the value updateTraceHours reads as no deadline.
		long traceUntil = 0;
		// Null or blank hours leave traceUntil at 0.
		if (hours != null && hours.trim().length() > 0) {
			// Text that is not a whole number throws NumberFormatException out of this method,
			// since setInternal catches only TsPropertyException.
			long h = Long.parseLong(hours.trim());
			// Zero or negative hours also leave 0. A positive count adds h × 3600000 ms to now, so
			// 2 hours at a clock of 1000 gives 7201000.
			if (h > 0)
				traceUntil = System.currentTimeMillis() + h * 3600000L;
		}
		// The text is always a decimal long built here, so a rejection by the provider surfaces as
		// the AssertionError from setInternal.
		setInternal(GLOBAL_TRACE_UNTIL, Long.toString(traceUntil));
	}

	/**
	 * Brings the trace hours down to the whole hours left until the trace-until time.
	 */
	public static void updateTraceHours() {
		// 0 means no deadline was set or tracing was ended.
		long traceUntil = getLongValue(GLOBAL_TRACE_UNTIL, null, null);
		// Negative once the deadline has passed.
		long left = traceUntil - System.currentTimeMillis();
		// Rounds up to whole hours by adding 3599999 before dividing by 3600000, so 1 ms left
		// gives 1, 3600000 gives 1 and 3600001 gives 2. An unset or passed deadline gives "0".
		String hours = (traceUntil > 0 && left > 0) ? Long.toString((left + 3599999L) / 3600000L) : "0";
		// Writes only when the text differs, so repeated calls within the same hour leave the
		// stored value alone.
		if (!hours.equals(getStringValue(GLOBAL_TRACE_HOURS, null, null)))
			setInternal(GLOBAL_TRACE_HOURS, hours);
	}

	/**
	 * Resets rather than storing a number, through set's null branch; the default it falls back to
	 * is 0.
	 */
	public static void resetOracleFailoverRecoveryResetScn() throws TsPropertyException {
		set(ORACLE_FAILOVER_RECOVERY_RESET_SCN, null);
	}

	public static boolean alwaysDecodeRowId() {
		return getBooleanValue(ALWAYS_DECODE_ROWID, null, null);
	}

	public static boolean autoConfigureSupplementalLogging() {
		return getBooleanValue(AUTO_CONFIGURE_SUPPLEMENTAL_LOGGING, null, null);
	}

	public static boolean autoSkipLogHoles() {
		return getBooleanValue(AUTO_SKIP_LOG_HOLES, null, null);
	}

	public static boolean avoidFileWrite() {
		return getBooleanValue(AVOID_FILE_WRITE, null, null);
	}

	public static boolean canParserUseDatabaseConnection() {
		return getBooleanValue(PARSER_CAN_USE_DATABASE_CONNECTION, null, null);
	}

	public static boolean continueMirrorOnLoad() {
		return getBooleanValue(CONTINUE_MIRROR_ON_DATABASE_LOAD, null, null);
	}

	public static boolean decodeSessionInfo() {
		return getBooleanValue(MIRROR_DECODE_SESSIONINFO, null, null);
	}

	public static boolean enableLogReadApiTableCompressionSupport() {
		return getBooleanValue(ENABLE_LOG_READ_API_TABLE_COMPRESSION_SUPPORT, null, null);
	}

	public static int getAcceptableBookmarkUpdateOnReportPositionLatencyInSeconds() {
		return getIntValue(ACCEPTABLE_BOOKMARK_UPDATE_ON_REPORT_POSITION_LATENCY_IN_SECONDS, null, null);
	}

	public static int getAcceptableLatencyInMinutes() {
		return getIntValue(ACCEPTABLE_LATENCY_IN_MINUTES, null, null);
	}

	public static int getAcceptableLatencyInSecondsForColumnOrganizedTables() {
		return getIntValue(ACCEPTABLE_LATENCY_IN_SECONDS_FOR_COLUMN_ORGANIZED_TABLES, null, null);
	}

	public static int getAcceptableTsBookmarkQueryTimeLimit() {
		return getIntValue(ACCEPTABLE_TS_BOOKMARK_QUERY_TIME_LIMIT, null, null);
	}

	public static int getAccessServerPort() {
		return getIntValue(ACCESS_SERVER_PORT, null, null);
	}

	public static boolean getActionStringIsInUtf8() {
		return getBooleanValue(ACTION_STRING_IS_IN_UTF8, null, null);
	}

	public static long getAgentDebug() {
		return getLongValue(AGENT_DEBUG, null, null);
	}

	public static boolean getAllowBatchWithoutRowCount() {
		// Reads MIRROR_ALLOW_BATCH_WITHOUT_ROW_COUNT.
		return getBooleanValue(MIRROR_ALLOW_BATCH_WITHOUT_ROW_COUNT, null, null);
	}

	public static boolean getAllowFastLoad() {
		// Reads REFRESH_ALLOW_FAST_LOADER, which defaults to true.
		return getBooleanValue(REFRESH_ALLOW_FAST_LOADER, null, null);
	}

	public static boolean getApplyDbTrace() {
		return getBooleanValue(APPLY_DB_TRACE, null, null);
	}

	public static String getArchiveDirectory() {
		return getStringValue(ARCHIVE_DIRECTORY, null, null);
	}

	public static long getArchiveLogWaitEventIntervalMinutes() {
		return getLongValue(ARCHIVE_LOG_WAIT_EVENT_INTERVAL_MINUTES, null, null);
	}

	public static boolean getArchiveLogsOnly() {
		return getBooleanValue(ARCHIVE_LOGS_ONLY, null, null);
	}

	public static int getAutoRestartIntervalInMinutes() {
		// Reads the same setting that setMirrorAutoRestartIntervalMinutes writes.
		return getIntValue(AUTO_RESTART_INTERVAL_IN_MINUTES, null, null);
	}

	public static boolean getBackupFastLoad() {
		return getBooleanValue(BACKUP_FAST_LOAD, null, null);
	}

	public static String getBackupPath() {
		return getStringValue(BACKUP_PATH, null, null);
	}

	public static int getBcpBufferBoundaryInKb() {
		return getIntValue(BCP_BUFFER_BOUNDARY_IN_KB, null, null);
	}

	public static int getBcpBufferSizeInKb() {
		return getIntValue(BCP_BUFFER_SIZE_IN_KB, null, null);
	}

	public static long getBeforePersistentSubscriptionsDelayInSeconds() {
		return getLongValue(BEFORE_PERSISTENT_SUBSCRIPTIONS_DELAY_IN_SECONDS, null, null);
	}

	public static long getBetweenPersistentSubscriptionsDelayInSeconds() {
		return getLongValue(BETWEEN_PERSISTENT_SUBSCRIPTIONS_DELAY_IN_SECONDS, null, null);
	}

	public static long getBlockingCallTimeoutInMillis() {
		return getLongValue(BLOCKING_CALL_TIMEOUT_IN_MILLIS, null, null);
	}

	/**
	 * Empty or null text gives null rather than an empty array. Other text goes through the
	 * standard Base64 decoder, which throws IllegalArgumentException on characters outside that
	 * alphabet.
	 */
	public static byte[] getBookmarkHeader() {
		String value = getStringValue(SRC_HISTORY_BOOKMARK_HEADER, null, null);
		return (value == null || value.length() == 0) ? null : Base64.getDecoder().decode(value);
	}

	public static boolean getBulkApplyCleanupFiles() {
		return getBooleanValue(BULK_APPLY_CLEANUP_FILES, null, null);
	}

	public static long getBulkApplyDataSizeThresholdInBytes() {
		return getLongValue(BULK_APPLY_DATA_SIZE_THRESHOLD_IN_BYTES, null, null);
	}

	public static int getBulkApplyTimeoutInSeconds() {
		return getIntValue(BULK_APPLY_TIMEOUT_IN_SECONDS, null, null);
	}

	public static boolean getCascadeReplication() {
		return getBooleanValue(CASCADE_REPLICATION, null, null);
	}

	public static int getCdcQueueSize() {
		// Reads MIRROR_QUEUE_FOR_BUFFERS_BETWEEN_CDC_THREADS_OPERATIONS, not
		// TARGET_CDC_QUEUE_SIZE, which getTargetCdcQueueSize reads.
		return getIntValue(MIRROR_QUEUE_FOR_BUFFERS_BETWEEN_CDC_THREADS_OPERATIONS, null, null);
	}

	public static int getChangeLogBlockSizeMb() {
		// Reads MIRROR_CHANGE_LOG_BLOCK_SIZE_MB, not a CHANGE_LOG setting.
		return getIntValue(MIRROR_CHANGE_LOG_BLOCK_SIZE_MB, null, null);
	}

	public static String getChangeLogDirectory() {
		return getStringValue(CHANGE_LOG_DIRECTORY, null, null);
	}

	public static int getChangeLogGlobalMemoryPercent() {
		return getIntValue(CHANGE_LOG_GLOBAL_MEMORY_PERCENT, null, null);
	}

	public static int getChangeLogMemoryMb() {
		return getIntValue(CHANGE_LOG_MEMORY_MB, null, null);
	}

	public static long getChangeTableStateConfirmationTimeoutMillis() {
		return getLongValue(CHANGE_TABLE_STATE_CONFIRMATION_TIMEOUT_MILLIS, null, null);
	}

	public static boolean getCheckBatchPerformanceWorkaroundRowCount() {
		return getBooleanValue(MIRROR_CHECK_BATCH_PERFORMANCE_WORKAROUND_ROW_COUNT, null, null);
	}

	public static boolean getCloudantPerformanceApplyEnabled() {
		return getBooleanValue(CLOUDANT_PERFORMANCE_APPLY_ENABLED, null, null);
	}

	public static int getCommitGroupSize() {
		// Reads MIRROR_COMMIT_AFTER_MAX_OPERATIONS.
		return getIntValue(MIRROR_COMMIT_AFTER_MAX_OPERATIONS, null, null);
	}

	public static int getCommitInterval() {
		// Reads MIRROR_COMMIT_AFTER_MAX_SECONDS.
		return getIntValue(MIRROR_COMMIT_AFTER_MAX_SECONDS, null, null);
	}

	public static int getCommsGroupMessageCount() {
		return getIntValue(COMMS_GROUP_MESSAGE_COUNT, null, null);
	}

	public static String getCommsJmsConnName() throws TsPropertyException {
		// The throws clause makes callers handle TsPropertyException even though the read itself
		// goes through getStringValue.
		return getStringValue(COMMS_JMS_CONN_NAME, null, null);
	}

	public static int getCommsQueueSize() {
		return getIntValue(COMMS_QUEUE_SIZE, null, null);
	}

	public static boolean getCompatibleTraceOn() {
		return getBooleanValue(GLOBAL_COMPATIBLE_TRACE_ON, null, null);
	}

	public static boolean getCompressTrace() {
		return getBooleanValue(COMPRESS_TRACE, null, null);
	}

	public static String getConnectionUrl() {
		return getStringValue(CONNECTION_URL, null, null);
	}

	public static boolean getConvertNotNullableColumn() {
		return getBooleanValue(CONVERT_NOT_NULLABLE_COLUMN, null, null);
	}

	public static Properties getCustomerDatabaseAdvancedParams() {
		// Parses the stored key=value text back into Properties. Nothing stored gives an empty
		// Properties, never null.
		return toProperties(getStringValue(CUSTOMER_DATABASE_ADVANCED_PARAMS, null, null));
	}

	public static int getCustomerDatabaseConnectionTimeout() {
		return getIntValue(CUSTOMER_DATABASE_CONNECTION_TIMEOUT, null, null);
	}

	public static String getCustomerDatabaseHost() {
		return getStringValue(CUSTOMER_DATABASE_HOST, null, null);
	}

	public static String getCustomerDatabaseInstallDir() {
		return getStringValue(CUSTOMER_DATABASE_INSTALL_DIR, null, null);
	}

	public static String getCustomerDatabaseInstance() {
		return getStringValue(CUSTOMER_DATABASE_INSTANCE, null, null);
	}

	public static String getCustomerDatabaseName() {
		return getStringValue(CUSTOMER_DATABASE_NAME, null, null);
	}

	public static String getCustomerDatabasePassword() {
		return getStringValue(CUSTOMER_DATABASE_PASSWORD, null, null);
	}

	public static String getCustomerDatabasePort() {
		return getStringValue(CUSTOMER_DATABASE_PORT, null, null);
	}

	public static String getCustomerDatabaseUser() {
		return getStringValue(CUSTOMER_DATABASE_USER, null, null);
	}

	public static int getDSBufferSizeInKb() {
		return getIntValue(DS_BUFFER_SIZE_IN_KB, null, null);
	}

	public static long getDSJobRetryAttempts() {
		return getLongValue(DS_JOB_RETRY_ATTEMPTS, null, null);
	}

	public static boolean getDSPropagateHardenFileToNFS() {
		return getBooleanValue(DS_PROPAGATE_HARDEN_FILE_TO_NFS, null, null);
	}

	public static int getDSSimulatorVersion() {
		return getIntValue(DS_SIMULATOR_VERSION, null, null);
	}

	public static String getDSSpecialCharactersInTableName() {
		return getStringValue(DS_REPLACE_CHARACTERS_IN_TABLENAME, null, null);
	}

	public static boolean getDataDirectBatchPerformanceWorkaround() {
		return getBooleanValue(DATADIRECT_BATCH_PERFORMANCE_WORKAROUND, null, null);
	}

	public static boolean getDataDirectBindDateForTimestampWithZeroNanos() {
		return getBooleanValue(DATADIRECT_BIND_DATE_FOR_TIMESTAMP_WITH_ZERO_NANOS, null, null);
	}

	public static String getDataDirectSpyAttributes() {
		return getStringValue(DATADIRECT_SPY_ATTRIBUTES, null, null);
	}

	public static boolean getDataDirectStringParamMustMatchCharCol() {
		return getBooleanValue(DATADIRECT_STRING_PARAM_MUST_MATCH_CHAR_COL, null, null);
	}

	public static int getDataGuardLogTransPortDelay() {
		return getIntValue(DATA_GUARD_LOG_TRANS_PORT_DELAY, null, null);
	}

	public static int getDataPerReadForDbmsDiskGroup() {
		return getIntValue(DATA_PER_READ_FOR_DBMS_DISK_GROUP, null, null);
	}

	public static int getDatabaseNCharSize() {
		return getIntValue(DATABASE_NCHAR_SIZE, null, null);
	}

	public static String getDateFormat() {
		return getStringValue(USER_OVERRIDE_DATE_FORMAT, null, null);
	}

	public static LogSourceOrigin getDb2zLogSourceOrigin() {
		return LogSourceOrigin.fromId(getStringValue(DB2Z_LOG_SOURCE_ORIGIN, null, null));
	}

	/**
	 * Null unless a time zone is set.
	 */
	public static TimeZone getDbSystemTimeZoneOverride() {
		String value = getStringValue(DB_SYSTEM_TIMEZONE, null, null);
		// Empty means no override. TimeZone.getTimeZone returns GMT for an id it does not
		// recognize, so a mistyped zone yields GMT rather than null.
		return (value == null || value.length() == 0) ? null : TimeZone.getTimeZone(value);
	}

	public static long getDdlApplySleepMilliseconds() {
		return getLongValue(DDL_APPLY_SLEEP_MILLISECONDS, null, null);
	}

	public static int getDdlCodePageAdjustment() {
		return getIntValue(DDL_CODE_PAGE_ADJUSTMENT, null, null);
	}

	public static int getDefaultNumOfBytesPerThreadToRest() {
		return getIntValue(DEFAULT_NUM_OF_BYTES_PER_THREAD_TO_REST, null, null);
	}

	public static boolean getDelBackupCopy() {
		return getBooleanValue(DEL_BACKUP_COPY, null, null);
	}

	public static boolean getDelDatFile() {
		return getBooleanValue(DEL_DAT_FILE, null, null);
	}

	public static boolean getDelFastLoadFile() {
		return getBooleanValue(DEL_FAST_LOAD_FILE, null, null);
	}

	public static int getDetectedNativeDatabaseDefaultEncodingId() {
		return getIntValue(DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID, null, null);
	}

	public static String getDetectedNativeDatabaseDefaultEncodingName() {
		return getStringValue(DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME, null, null);
	}

	public static boolean getDiffRefreshHoldCursorOverCommit() {
		return getBooleanValue(DIFF_REFRESH_HOLD_CURSOR_OVER_COMMIT, null, null);
	}

	public static int getDifferentialRefreshCommitBlockSize() {
		// Reads DIFFERENTIAL_REFRESH_COMMIT_AFTER_MAX_OPERATIONS.
		return getIntValue(DIFFERENTIAL_REFRESH_COMMIT_AFTER_MAX_OPERATIONS, null, null);
	}

	public static int getDifferentialRefreshCommitInterval() {
		// Reads the setting whose name has the double underscore.
		return getIntValue(DIFFERENTIAL_REFRESH__COMMIT_AFTER_MAX_SECONDS, null, null);
	}

	public static boolean getDoConversionCheck() {
		return getBooleanValue(DO_CONVERSION_CHECK, null, null);
	}

	public static String getDriverClassName() {
		return getStringValue(DRIVER_CLASS_NAME, null, null);
	}

	public static boolean getDsAllowSetBookmark() {
		return getBooleanValue(DS_ALLOW_SET_BOOKMARK, null, null);
	}

	public static String getDsJobPath() {
		return getStringValue(DS_JOB_PATH, null, null);
	}

	public static int getDsJobRetryTime() {
		return getIntValue(DS_JOB_RETRY_TIME, null, null);
	}

	public static int getDsJobWaitTime() {
		return getIntValue(DS_JOB_WAIT_TIME, null, null);
	}

	public static int getDsJobWaitTimeout() {
		return getIntValue(DS_JOB_WAIT_TIMEOUT, null, null);
	}

	public static String getDsPassword() {
		return getStringValue(DS_PASSWORD, null, null);
	}

	public static String getEngineAddress() {
		return getStringValue(ENGINE_ADDRESS, null, null);
	}

	public static int getEnginePort() {
		return getIntValue(ENGINE_PORT, null, null);
	}

	public static long getEpdsRefreshInterval() {
		return getLongValue(EPDS_REFRESH_INTERVAL, null, null);
	}

	public static int getEventsMaxRetain() {
		return getIntValue(EVENTS_MAX_RETAIN, null, null);
	}

	public static String getExpectedErrorListForMirroring() {
		return getStringValue(EXPECTED_ERROR_LIST_FOR_MIRRORING, null, null);
	}

	public static String getExpectedErrorListForRefresh() {
		return getStringValue(EXPECTED_ERROR_LIST_FOR_REFRESH, null, null);
	}

	public static int getExternalTableInsertParallelismThreshold() {
		return getIntValue(EXTERNAL_TABLE_INSERT_PARALLELISM_THRESHOLD, null, null);
	}

	public static boolean getExternalTableIsAFile() {
		return getBooleanValue(EXTERNAL_TABLE_IS_A_FILE, null, null);
	}

	public static long getExternalTableSlowStmtThresholdMillis() {
		return getLongValue(EXTERNAL_TABLE_SLOW_STMT_THRESHOLD_MILLIS, null, null);
	}

	public static int getFastApplyGlobalMemoryBatchSizeKb() {
		return getIntValue(FAST_APPLY_GLOBAL_MEMORY_BATCH_SIZE_KB, null, null);
	}

	public static boolean getFastLoadDropIndex() {
		// Reads REFRESH_LOADER_DROP_INDEX.
		return getBooleanValue(REFRESH_LOADER_DROP_INDEX, null, null);
	}

	public static boolean getFastLoadInWhole() {
		return getBooleanValue(FAST_LOAD_IN_WHOLE, null, null);
	}

	public static String getFastLoadPath() {
		// Reads REFRESH_LOADER_PATH, the setting setFastLoadPath writes.
		return getStringValue(REFRESH_LOADER_PATH, null, null);
	}

	public static int getFastLoaderBufferSize() {
		return getIntValue(FAST_LOADER_BUFFER_SIZE, null, null);
	}

	public static int getFastLoaderBufferSizeInKb() {
		return getIntValue(FAST_LOADER_BUFFER_SIZE_IN_KB, null, null);
	}

	public static int getFastLoaderLobBufferSize() {
		return getIntValue(FAST_LOADER_LOB_BUFFER_SIZE, null, null);
	}

	public static int getFastloadRefreshCommitBlockSize() {
		return getIntValue(FASTLOAD_REFRESH_COMMIT_AFTER_MAX_OPERATIONS, null, null);
	}

	public static ExtendedTimestamp getGlobalDefaultAfterDatabaseMaxTime() {
		// ExtendedTimestamp.valueOf parses the text on every call; nothing is cached here.
		return ExtendedTimestamp.valueOf(getStringValue(GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP, null, null));
	}

	public static ExtendedTimestamp getGlobalDefaultBeforeDatabaseMinTime() {
		// Parsed the same way as the maximum above, from its own setting.
		return ExtendedTimestamp.valueOf(getStringValue(GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP, null, null));
	}

	public static long getGlobalDiskQuotaGB() {
		// Reads MIRROR_GLOBAL_DISK_QUOTA_GB.
		return getLongValue(MIRROR_GLOBAL_DISK_QUOTA_GB, null, null);
	}

	public static long getGlobalHistoryMaxEntries() {
		return getLongValue(GLOBAL_HISTORY_MAX_ENTRIES, null, null);
	}

	public static int getGlobalMaxBatchSize() {
		return getIntValue(GLOBAL_MAX_BATCH_SIZE, null, null);
	}

	public static int getGlobalMemoryBatchSizeKb() {
		return getIntValue(GLOBAL_MEMORY_BATCH_SIZE_KB, null, null);
	}

	public static int getGlobalMemoryCheckpointThrashSeconds() {
		return getIntValue(GLOBAL_MEMORY_CHECKPOINT_THRASH_SECONDS, null, null);
	}

	public static long getGlobalMemoryReservedKbPerSub() {
		return getLongValue(GLOBAL_MEMORY_RESERVED_KB_PER_SUB, null, null);
	}

	public static long getGlobalMemoryReservedMb() {
		return getLongValue(GLOBAL_MEMORY_RESERVED_MB, null, null);
	}

	public static long getGlobalMemoryReservedPercent() {
		return getLongValue(GLOBAL_MEMORY_RESERVED_PERCENT, null, null);
	}

	public static int getGlobalNetEffectStageBatchSize() {
		return getIntValue(GLOBAL_NET_EFFECT_STAGE_BATCH_SIZE, null, null);
	}

	public static int getHdfsBufferSizeInBytes() {
		return getIntValue(HDFS_BUFFER_SIZE_IN_BYTES, null, null);
	}

	public static int getHeartbeatTimeoutInSeconds() {
		return getIntValue(HEARTBEAT_TIMEOUT_IN_SECONDS, null, null);
	}

	public static boolean getHistoryUpgradeRequested() {
		return getBooleanValue(HISTORY_UPGRADE_REQUESTED, null, null);
	}

	public static int getIDAAContinuousOperation() {
		return getIntValue(IDAA_CONTINUOUS_OPERATION, null, null);
	}

	public static String getIDAAInternal01() {
		return getStringValue(IDAA_INTERNAL_01, null, null);
	}

	public static boolean getIDAATemporaryParkOnError() {
		return getBooleanValue(IDAA_TEMPORARY_PARK_TABLE_ON_ERROR, null, null);
	}

	public static String getIfmxConnectionManagerGroupName() {
		return getStringValue(IFMX_CONNECTION_MANAGER_GROUP_NAME, null, null);
	}

	public static String getIfmxSqlhFile() {
		return getStringValue(IFMX_SQLH_FILE, null, null);
	}

	public static String getIfmxSvrName() {
		return getStringValue(IFMX_SVR_NAME, null, null);
	}

	public static boolean getImplicitTransformationWarning() {
		return getBooleanValue(IMPLICIT_TRANSFORMATION_WARNING, null, null);
	}

	public static String getInstanceId() {
		return getStringValue(INSTANCE_ID, null, null);
	}

	public static boolean getIsBiDiEnabledForJdbcRefresh() {
		return getBooleanValue(REFRESH_JDBC_ENABLE_BIDI, null, null);
	}

	public static boolean getIsDb2DatabaseConnectionType4() {
		return getBooleanValue(IS_DB2_DATABASE_CONNECTION_TYPE4, null, null);
	}

	public static int getJOTMaxNvarESDSize() {
		return getIntValue(JOT_MAX_NVAR_ESD_SIZE, null, null);
	}

	public static int getJOTMaxVarESDSize() {
		return getIntValue(JOT_MAX_VAR_ESD_SIZE, null, null);
	}

	public static int getJOTReorderChunkSize() {
		return getIntValue(JOT_REORDER_CHUNK_SIZE, null, null);
	}

	public static int getJdbcRefreshCommitBlockSize() {
		return getIntValue(JDBC_REFRESH_COMMIT_AFTER_MAX_OPERATIONS, null, null);
	}

	public static long getJournalCleanupInterval() {
		return getLongValue(JOURNAL_CLEANUP_INTERVAL, null, null);
	}

	public static String getKafkaBookmarkStorageType() {
		return getStringValue(KAFKA_BOOKMARK_STORAGE_TYPE, null, null);
	}

	public static String getKafkaProducerConfigFilePath() {
		return getStringValue(KAFKA_PRODUCER_CONFIG_FILE_PATH, null, null);
	}

	public static long getKafkaTargetAllowedPercentMemoryForAllWriters() {
		return getLongValue(KAFKA_TARGET_ALLOWED_PERCENT_MEMORY_FOR_ALL_WRITERS, null, null);
	}

	public static int getKafkaTargetApplyUpdateMinBookmarkTimeoutSeconds() {
		return getIntValue(KAFKA_TARGET_APPLY_UPDATE_MIN_BOOKMARK_TIMEOUT_SECONDS, null, null);
	}

	public static long getKafkaTargetNumberOfWriters() {
		return getLongValue(KAFKA_TARGET_NUMBER_OF_WRITERS, null, null);
	}

	public static String getKafkaTruncateBehaviour() {
		return getStringValue(KAFKA_TRUNCATE_BEHAVIOUR, null, null);
	}

	public static String getLiftDiskPath() {
		return getStringValue(LIFT_DISK_PATH, null, null);
	}

	public static Long getLiftDiskQuota() {
		// Boxes the primitive, so the result is never null.
		return Long.valueOf(getLongValue(LIFT_DISK_QUOTA, null, null));
	}

	public static boolean getLiftIidrSourceStartsLogShipper() {
		return getBooleanValue(LIFT_IIDR_SOURCE_STARTS_LOG_SHIPPER, null, null);
	}

	public static int getLobMemoryMb() {
		return getIntValue(LOB_MEMORY_MB, null, null);
	}

	public static int getLockTimeout() {
		return getIntValue(LOCK_TIMEOUT, null, null);
	}

	public static int getLogApiMaxRecordsRetrieved() {
		return getIntValue(LOG_API_MAX_RECORDS_RETRIEVED, null, null);
	}

	public static long getLogApiSwitchLogNumPages() {
		return getLongValue(LOG_API_SWITCH_LOG_NUM_PAGES, null, null);
	}

	public static int getLogReadApiBufferSizeKb() {
		return getIntValue(LOG_READ_API_BUFFER_SIZE_KB, null, null);
	}

	public static long getLogReaderSleepTimeInMillis() {
		return getLongValue(LOG_READER_SLEEP_TIME_IN_MILLIS, null, null);
	}

	public static long getLogReaderSleepTimeInMillisForArchivedMode() {
		return getLongValue(LOG_READER_SLEEP_TIME_IN_MILLIS_FOR_ARCHIVED_MODE, null, null);
	}

	public static int getMDServerPort() {
		return getIntValue(MD_SERVER_PORT, null, null);
	}

	public static boolean getMaintainReplicationMqtLatencyTable() {
		return getBooleanValue(MAINTAIN_REPLICATION_MQT_LATENCY_TABLE, null, null);
	}

	public static boolean getMakeLogFile() {
		return getBooleanValue(MAKE_LOG_FILE, null, null);
	}

	public static long getMaxArchives() {
		return getLongValue(MAX_ARCHIVES, null, null);
	}

	public static long getMaxFastLoadFileSize() {
		return getLongValue(MAX_FAST_LOAD_FILE_SIZE, null, null);
	}

	public static int getMaxNumOfBytesPerThreadToRest() {
		return getIntValue(MAX_NUM_OF_BYTES_PER_THREAD_TO_REST, null, null);
	}

	public static long getMaxNumOfWriterThreadsToRest() {
		return getLongValue(MAX_NUM_OF_WRITER_THREADS_TO_REST, null, null);
	}

	public static int getMaxNumOfWritesToTsBookmarkWithoutGrooming() {
		return getIntValue(MAX_NUM_OF_WRITES_TO_TS_BOOKMARK_WITHOUT_GROOMING, null, null);
	}

	public static int getMaxNumberOfReaderJobs() {
		return getIntValue(MAX_NUMBER_OF_READER_JOBS, null, null);
	}

	public static int getMaxTsBookmarkGroomingInterval() {
		return getIntValue(MAX_TS_BOOKMARK_GROOMING_INTERVAL, null, null);
	}

	public static int getMemberOrNodeIdToConnectTo() {
		return getIntValue(MEMBER_OR_NODE_ID_TO_CONNECT_TO, null, null);
	}

	public static String getMetadataSchema() {
		return getStringValue(METADATA_SCHEMA, null, null);
	}

	public static int getMinTsBookmarkGroomingInternval() {
		return getIntValue(MIN_TS_BOOKMARK_GROOMING_INTERNVAL, null, null);
	}

	public static boolean getMirrorAuditDdlStatements() {
		return getBooleanValue(MIRROR_AUDIT_DDL_STATEMENTS, null, null);
	}

	public static int getMirrorBulkApplyMemoryPercent() {
		return getIntValue(MIRROR_BULK_APPLY_MEMORY_PERCENT, null, null);
	}

	public static int getMirrorInterimCommitThreshold() {
		return getIntValue(MIRROR_INTERIM_COMMIT_THRESHOLD, null, null);
	}

	public static boolean getMonitorAdvancedStatistics() {
		return getBooleanValue(MONITOR_ADVANCED_STATISTICS, null, null);
	}

	public static boolean getMonitorAllTables() {
		return getBooleanValue(MONITOR_ALL_TABLES, null, null);
	}

	public static boolean getMonitorHistoryRetain() {
		return getBooleanValue(MONITOR_HISTORY_RETAIN, null, null);
	}

	public static int getMonitorInterval() {
		return getIntValue(MONITOR_INTERVAL, null, null);
	}

	public static long getMonitorPersistentSubscriptionsIntervalInSeconds() {
		return getLongValue(MONITOR_PERSISTENT_SUBSCRIPTIONS_INTERVAL_IN_SECONDS, null, null);
	}

	public static boolean getMonitorStatsCollect() {
		return getBooleanValue(MONITOR_STATS_COLLECT, null, null);
	}

	public static boolean getMonitorTestSubscriptions() {
		return getBooleanValue(MONITOR_TEST_SUBSCRIPTIONS, null, null);
	}

	public static int getMoveLogPositionAfterHOL() {
		return getIntValue(MOVE_LOG_POSITION_AFTER_HOL, null, null);
	}

	public static LastPositionOrigin getMssqlLastPositionMode() {
		return LastPositionOrigin.fromId(getStringValue(MSSQL_LAST_POSITION_MODE, null, null));
	}

	public static LogReaderAPIMode getMssqlLogReaderAPIMode() {
		return LogReaderAPIMode.fromId(getStringValue(MSSQL_LOG_READER_API_MODE, null, null));
	}

	public static int getNationalNativeDatabaseDefaultEncodingId() {
		return getIntValue(DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID, null, null);
	}

	public static String getNationalNativeDatabaseDefaultEncodingName() {
		return getStringValue(DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME, null, null);
	}

	public static long getNetezzaRefreshFlatFileSizeLimitInMegaBytes() {
		return getLongValue(NETEZZA_REFRESH_FLAT_FILE_SIZE_LIMIT_IN_MEGA_BYTES, null, null);
	}

	public static String getNetezzaServerName() {
		return getStringValue(NETEZZA_SERVER_NAME, null, null);
	}

	/**
	 * The key=value pairs of the setting, separated like database lists.
	 */
	public static HashMap<String, String> getNetezzaSessionPriorities() {
		// A new map on every call, so changing it leaves the stored setting untouched.
		HashMap<String, String> map = new HashMap<String, String>();
		String value = getStringValue(NETEZZA_SESSION_PRIORITIES, null, null);
		// Null or empty text gives an empty map.
		if (value != null && value.length() > 0) {
			// The delimiter from TSUtils.getMultipleDbDelimiter is used by String.split as a
			// regular expression.
			for (String pair : value.split(TSUtils.getMultipleDbDelimiter())) {
				// The limit of 2 keeps any later '=' in the value, so "a=b=c" maps a to "b=c". A
				// pair with no '=' maps its trimmed text to "".
				String[] keyValue = pair.split("=", 2);
				// Both sides are trimmed, and a repeated key keeps the last value seen.
				map.put(keyValue[0].trim(), keyValue.length > 1 ? keyValue[1].trim() : "");
			}
		}
		return map;
	}

	public static int getNumberOfNosqlApplyThreads() {
		return getIntValue(NUMBER_OF_NOSQL_APPLY_THREADS, null, null);
	}

	public static int getNumberOfRetriesForDmlChanges() {
		return getIntValue(RETRIES_NO_FOR_DML_CHANGES, null, null);
	}

	public static String getOraSybCUserExitVersion() {
		return getStringValue(ORA_SYB_C_USER_EXIT_VERSION, null, null);
	}

	public static int getOracleArchiveDestinationId() {
		return getIntValue(ORACLE_ARCHIVE_DESTINATION_ID, null, null);
	}

	public static String getOracleArchiveDestinationName() {
		return getStringValue(ORACLE_ARCHIVE_DESTINATION_NAME, null, null);
	}

	public static String getOracleArchiveDirectory() {
		return getStringValue(ORACLE_ARCHIVE_DIRECTORY, null, null);
	}

	public static boolean getOracleArchiveLogsOnly() {
		return getBooleanValue(ORACLE_ARCHIVE_LOGS_ONLY, null, null);
	}

	public static String getOracleAsmHome() {
		return getStringValue(ORACLE_ASM_HOME, null, null);
	}

	public static String getOracleAsmPassword() {
		return getStringValue(ORACLE_ASM_PASSWORD, null, null);
	}

	public static String getOracleAsmTnsnamesFile() {
		return getStringValue(ORACLE_ASM_TNSNAMES_FILE, null, null);
	}

	public static String getOracleAsmUser() {
		return getStringValue(ORACLE_ASM_USER, null, null);
	}

	public static boolean getOracleCastToRaw() {
		return getBooleanValue(ORACLE_CAST_TO_RAW, null, null);
	}

	public static String getOracleConfigMode() {
		return getStringValue(ORACLE_CONFIG_MODE, null, null);
	}

	public static boolean getOracleDisableFastLoad() {
		return getBooleanValue(ORACLE_DISABLE_FASTLOAD, null, null);
	}

	public static String getOracleExcludePartitionIdListFileName() {
		return getStringValue(ORACLE_EXCLUDE_PARTITION_ID_LIST_FILE_NAME, null, null);
	}

	public static boolean getOracleFailoverRecovery() {
		return getBooleanValue(ORACLE_FAILOVER_RECOVERY, null, null);
	}

	public static long getOracleFailoverRecoveryResetScn() {
		return getLongValue(ORACLE_FAILOVER_RECOVERY_RESET_SCN, null, null);
	}

	public static String getOracleLogPathUserExit() {
		return getStringValue(ORACLE_LOG_PATH_USER_EXIT, null, null);
	}

	public static boolean getOracleLogShipping() {
		return getBooleanValue(ORACLE_LOG_SHIPPING, null, null);
	}

	public static int getOracleParserConcurrentMaxBatchSize() {
		return getIntValue(ORACLE_PARSER_CONCURRENT_MAX_BATCH_SIZE, null, null);
	}

	public static int getOracleParserNumberOfThreads() {
		return getIntValue(ORACLE_PARSER_NUMBER_OF_THREADS, null, null);
	}

	public static String getOraclePhysicalStandbyDbInstallDir() {
		return getStringValue(ORACLE_PHYSICAL_STANDBY_DB_INSTALL_DIR, null, null);
	}

	public static String getOraclePhysicalStandbyPassword() {
		return getStringValue(ORACLE_PHYSICAL_STANDBY_PASSWORD, null, null);
	}

	public static String getOraclePhysicalStandbyTnsName() {
		return getStringValue(ORACLE_PHYSICAL_STANDBY_TNS_NAME, null, null);
	}

	public static String getOraclePhysicalStandbyUserName() {
		return getStringValue(ORACLE_PHYSICAL_STANDBY_USER_NAME, null, null);
	}

	public static String getOraclePreferredArchiveDestinationId() {
		return getStringValue(ORACLE_PREFERRED_ARCHIVE_DESTINATION_ID, null, null);
	}

	public static String getOracleRedoFileReplacePattern() {
		return getStringValue(ORACLE_REDO_FILE_REPLACE_PATTERN, null, null);
	}

	public static String getOracleTnsDescription() {
		return getStringValue(ORACLE_TNS_DESCRIPTION, null, null);
	}

	public static String getOracleTnsName() {
		return getStringValue(ORACLE_TNS_NAME, null, null);
	}

	public static String getOracleTnsnamesFile() {
		return getStringValue(ORACLE_TNSNAMES_FILE, null, null);
	}

	public static int getOrderIncrementSize() {
		return getIntValue(ORDER_INCREMENT_SIZE, null, null);
	}

	public static boolean getParkTableOnError() {
		return getBooleanValue(PARK_TABLE_ON_ERROR, null, null);
	}

	public static String getPdrDbName() {
		return getStringValue(PDR_DB_NAME, null, null);
	}

	public static String getPdrDbType() {
		return getStringValue(PDR_DB_TYPE, null, null);
	}

	public static String getPdrHostname() {
		return getStringValue(PDR_HOSTNAME, null, null);
	}

	public static long getPerfDebugTimeout() {
		return getLongValue(PERF_DEBUG_TIMEOUT, null, null);
	}

	public static int getPointbaseCacheSize() {
		return getIntValue(POINTBASE_CACHE_SIZE, null, null);
	}

	public static int getPreparedStatementsLruCacheSize() {
		return getIntValue(PREPARED_STATEMENTS_LRU_CACHE_SIZE, null, null);
	}

	public static String[] getProductUserExitList() {
		// Splits with toList, so "ux1, ux2" gives two trimmed names and an unset list gives an
		// empty array.
		return toList(getStringValue(PRODUCT_USER_EXIT_LIST, null, null));
	}

	public static String getPropertiesFileDirectory() {
		return getStringValue(PROPERTIES_FILE_DIRECTORY, null, null);
	}

	public static long getQueueBlockingCallBeforeFlushingTimeout() {
		return getLongValue(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT, null, null);
	}

	public static int getQueueMaxUnitOfWork() {
		return getIntValue(QUEUE_MAX_UNIT_OF_WORK, null, null);
	}

	public static int getQueueMaxUnitOfWorkKb() {
		return getIntValue(QUEUE_MAX_UNIT_OF_WORK_KB, null, null);
	}

	public static int getQueueMaxWorkLoopsBeforeFlushing() {
		return getIntValue(QUEUE_MAX_WORK_LOOPS_BEFORE_FLUSHING, null, null);
	}

	public static long getRacClusterCheckStatusInterval() {
		return getLongValue(RAC_CLUSTER_CHECK_STATUS_INTERVAL, null, null);
	}

	public static String getRacClusterNodeList() {
		return getStringValue(RAC_CLUSTER_NODE_LIST, null, null);
	}

	public static boolean getRangePartitionedTablesSupport() {
		return getBooleanValue(RANGE_PARTITIONED_TABLE_SUPPORT, null, null);
	}

	public static int getReaderBatchRecordCount() {
		// Reads PARSER_BATCH_RECORD_COUNT.
		return getIntValue(PARSER_BATCH_RECORD_COUNT, null, null);
	}

	public static boolean getRefreshInUnicode() {
		return getBooleanValue(REFRESH_IN_UNICODE, null, null);
	}

	public static long getRefreshReadOnlyTimeoutSeconds() {
		return getLongValue(REFRESH_READ_ONLY_TIMEOUT_SECONDS, null, null);
	}

	public static String getRefreshSelectAsOfScn() {
		return getStringValue(REFRESH_SELECT_AS_OF_SCN, null, null);
	}

	public static int getRefreshTdFastloadMaxSessions() {
		return getIntValue(REFRESH_TD_FASTLOAD_MAX_SESSIONS, null, null);
	}

	public static int getRefreshTdFastloadMinSessions() {
		return getIntValue(REFRESH_TD_FASTLOAD_MIN_SESSIONS, null, null);
	}

	public static long getRepPosTimeout() {
		return getLongValue(REP_POS_TIMEOUT, null, null);
	}

	public static String getReplayLogListName() {
		return getStringValue(REPLAY_LOG_LIST_NAME, null, null);
	}

	public static String getReplayLogsParms() {
		return getStringValue(REPLAY_LOGS_PARMS, null, null);
	}

	public static int getRestPort() {
		return getIntValue(REST_PORT, null, null);
	}

	public static boolean getScrapeDbTrace() {
		return getBooleanValue(SCRAPE_DB_TRACE, null, null);
	}

	public static long getSendGetPositionIntervalEvents() {
		return getLongValue(SEND_GET_POSITION_INTERVAL_EVENTS, null, null);
	}

	public static boolean getSendLogPosition() {
		return getBooleanValue(SEND_LOG_POSITION, null, null);
	}

	public static String getSentinelForBlobValidation() {
		return getStringValue(SENTINEL_FOR_BLOB_VALIDATION, null, null);
	}

	public static String getSentinelForClobValidation() {
		return getStringValue(SENTINEL_FOR_CLOB_VALIDATION, null, null);
	}

	public static String getSessionHistoryDirectory() {
		return getStringValue(SESSION_HISTORY_DIRECTORY, null, null);
	}

	public static int getSetTableDataCaptureTimeout() {
		return getIntValue(SET_TABLE_DATA_CAPTURE_TIMEOUT, null, null);
	}

	public static long getSharedLogReaderParserStoppingDelayInSeconds() {
		return getLongValue(SHARED_LOG_READER_PARSER_STOPPING_DELAY_IN_SECONDS, null, null);
	}

	public static boolean getSharedScrapeRulesChanged() {
		return getBooleanValue(SHARED_SCRAPE_RULES_CHANGED, null, null);
	}

	public static long getSimulatedLockTimeout() {
		return getLongValue(SIMULATED_LOCK_TIMEOUT, null, null);
	}

	public static int getSourceOperationArraySizeInByte() {
		return getIntValue(SOURCE_OPERATION_ARRAY_BYTE, null, null);
	}

	public static int getSourceRefreshCommitBlockSize() {
		return getIntValue(SOURCE_REFRESH_COMMIT_AFTER_MAX_OPERATIONS, null, null);
	}

	public static String getSourceTxnQueuesDirectory() {
		return getStringValue(SOURCE_TXN_QUEUES_DIRECTORY, null, null);
	}

	public static int getSpillQueueMemoryPercent() {
		return getIntValue(SPILL_QUEUE_MEMORY_PERCENT, null, null);
	}

	public static boolean getStagingStoreCanRunIndependently() {
		return getBooleanValue(STAGING_STORE_CAN_RUN_INDEPENDENTLY, null, null);
	}

	public static long getStagingStoreDiskQuotaGb() {
		return getLongValue(STAGING_STORE_DISK_QUOTA_GB, null, null);
	}

	public static long getStagingStoreDiskQuotaMb() {
		return getLongValue(STAGING_STORE_DISK_QUOTA_MB, null, null);
	}

	public static boolean getStagingStoreDiskWritesAllowed() {
		return getBooleanValue(STAGING_STORE_DISK_WRITES_ALLOWED, null, null);
	}

	public static boolean getStagingStoreDumpTxnQueueMetadata() {
		return getBooleanValue(STAGING_STORE_DUMP_TXN_QUEUE_METADATA, null, null);
	}

	public static boolean getStagingStoreJoinIfAhead() {
		return getBooleanValue(STAGING_STORE_JOIN_IF_AHEAD, null, null);
	}

	public static boolean getStagingStoreOptimisticCleanup() {
		return getBooleanValue(STAGING_STORE_OPTIMISTIC_CLEANUP, null, null);
	}

	public static long getStagingStoreReserveMb() {
		return getLongValue(STAGING_STORE_RESERVE_MB, null, null);
	}

	public static int getStagingStoreStorageCoefficient() {
		return getIntValue(STAGING_STORE_STORAGE_COEFFICIENT, null, null);
	}

	public static String getStallTableName() {
		return getStringValue(STALL_TABLE_NAME, null, null);
	}

	public static boolean getStatsCollect() {
		return getBooleanValue(STATS_COLLECT, null, null);
	}

	public static String getStatsDBPassword() {
		return getStringValue(STATS_DB_PASSWORD, null, null);
	}

	public static String getStatsDBServerAddress() {
		return getStringValue(STATS_DB_SERVER_ADDRESS, null, null);
	}

	public static int getStatsDBServerPort() {
		return getIntValue(STATS_DB_SERVER_PORT, null, null);
	}

	public static String getStatsDBUser() {
		return getStringValue(STATS_DB_USER, null, null);
	}

	public static boolean getStatsDeleteWithSubscription() {
		return getBooleanValue(STATS_DELETE_WITH_SUBSCRIPTION, null, null);
	}

	public static long getStatsInterval() {
		return getLongValue(STATS_INTERVAL, null, null);
	}

	public static String getStatsLogDirectory() {
		return getStringValue(STATS_LOG_DIRECTORY, null, null);
	}

	public static long getStatsMaxAgeInDays() {
		return getLongValue(STATS_MAX_AGE_DAYS, null, null);
	}

	public static long getStatsMaxDirectorySpace() {
		return getLongValue(STATS_MAX_DIR_SPACE, null, null);
	}

	public static long getStatsMaxEntryLength() {
		return getLongValue(STATS_MAX_ENTRY_LENGTH, null, null);
	}

	public static long getStatsMaxFileLength() {
		return getLongValue(STATS_MAX_FILE_LENGTH, null, null);
	}

	public static String getStatsSubscriptions() {
		return getStringValue(STATS_SUBSCRIPTIONS, null, null);
	}

	public static String getStatsUserLabel() {
		return getStringValue(STATS_USER_LABEL, null, null);
	}

	public static Boolean getStopOnAssumptionFailed() {
		// Boxes to Boolean, never null.
		return Boolean.valueOf(getBooleanValue(STOP_ON_ASSUMPTION_FAILED, null, null));
	}

	public static int getSupplementalLoggingMethod() {
		return getIntValue(SUPPLEMENTAL_LOGGING_METHOD, null, null);
	}

	public static String getSybaseOcs() {
		return getStringValue(SYBASE_OCS, null, null);
	}

	public static String getTDMirrorApplyMethod() {
		return getStringValue(TD_MIRROR_APPLY_METHOD, null, null);
	}

	public static int getTableHistoryCleanupBatchSize() {
		return getIntValue(TABLE_HISTORY_CLEANUP_BATCH_SIZE, null, null);
	}

	public static long getTableHistoryCleanupIntervalSeconds() {
		return getLongValue(TABLE_HISTORY_CLEANUP_INTERVAL_SECONDS, null, null);
	}

	public static long getTableHistoryProgressCheckpointTimeoutMillis() {
		return getLongValue(TABLE_HISTORY_PROGRESS_CHECKPOINT_TIMEOUT_MILLIS, null, null);
	}

	public static int getTableHistoryRetainMinutes() {
		return getIntValue(TABLE_HISTORY_RETAIN_MINUTES, null, null);
	}

	public static int getTableLoadMaxPipelines() {
		return getIntValue(TABLE_LOAD_MAX_PIPELINES, null, null);
	}

	public static byte getTableLoadMethod() {
		// Narrows twice, long to int and then int to byte, so a stored 300 comes back as 44.
		return (byte) getIntValue(TABLE_LOAD_METHOD, null, null);
	}

	public static boolean getTableMappingManagedIndependently() {
		return getBooleanValue(TABLE_MAPPING_MANAGED_INDEPENDENTLY, null, null);
	}

	public static long getTargetApplyRetryAttempts() {
		return getLongValue(TARGET_APPLY_RETRY_ATTEMPTS, null, null);
	}

	public static long getTargetApplyRetryTimeoutSecond() {
		return getLongValue(TARGET_APPLY_RETRY_TIMEOUT_SECOND, null, null);
	}

	public static String getTargetApplyState() {
		return getStringValue(TARGET_APPLY_STATE, null, null);
	}

	public static int getTargetCdcQueueSize() {
		return getIntValue(TARGET_CDC_QUEUE_SIZE, null, null);
	}

	public static int getTargetGetPositionQueryTimeout() {
		return getIntValue(TARGET_GET_POSITION_QUERY_TIMEOUT, null, null);
	}

	public static boolean getTargetMirrorEndOnError() {
		// Reads MIRROR_END_ON_ERROR, which defaults to true.
		return getBooleanValue(MIRROR_END_ON_ERROR, null, null);
	}

	public static int getTargetNumImageBuilderThreads() {
		return getIntValue(TARGET_NUM_IMAGE_BUILDER_THREADS, null, null);
	}

	public static int getTargetNumMirrorApplyThreads() {
		return getIntValue(TARGET_NUM_MIRROR_APPLY_THREADS, null, null);
	}

	public static int getTargetNumRefreshApplyThreads() {
		return getIntValue(TARGET_NUM_REFRESH_APPLY_THREADS, null, null);
	}

	public static int getTargetOptimizerUowMaxPercentThreshold() {
		return getIntValue(TARGET_OPTIMIZER_UOW_MAX_PERCENT_THRESHOLD, null, null);
	}

	public static int getTargetOptimizerUowReadyThreshold() {
		return getIntValue(TARGET_OPTIMIZER_UOW_READY_THRESHOLD, null, null);
	}

	public static long getTargetOptimizerWaitTimeoutMillis() {
		return getLongValue(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS, null, null);
	}

	public static int getTargetQueueMaxUnitOfWork() {
		return getIntValue(TARGET_QUEUE_MAX_UNIT_OF_WORK, null, null);
	}

	public static int getTargetQueueMaxUnitOfWorkRefresh() {
		return getIntValue(TARGET_QUEUE_MAX_UNIT_OF_WORK_REFRESH, null, null);
	}

	public static boolean getTargetRefreshEndOnError() {
		// Reads REFRESH_END_ON_ERROR, the same setting isRefreshEndOnError reads, so the two
		// always agree.
		return getBooleanValue(REFRESH_END_ON_ERROR, null, null);
	}

	public static boolean getTargetUseOptimizerThread() {
		return getBooleanValue(TARGET_USE_OPTIMIZER_THREAD, null, null);
	}

	public static int getTdLoaderWriteCacheInBytes() {
		return getIntValue(TD_LOADER_WRITE_CACHE_IN_BYTES, null, null);
	}

	public static String getTemporaryFileAccessMode() {
		return getStringValue(TEMPORARY_FILE_ACCESS_MODE, null, null);
	}

	public static int getTemporaryFileCacheSize() {
		return getIntValue(TEMPORARY_FILE_CACHE_SIZE, null, null);
	}

	public static String getTemporaryFileDirectory() {
		return getStringValue(TEMPORARY_FILE_DIRECTORY, null, null);
	}

	public static int getTemporaryFileIobufferSize() {
		return getIntValue(TEMPORARY_FILE_IOBUFFER_SIZE, null, null);
	}

	public static boolean getThreadContentionMonitoringEnabled() {
		return getBooleanValue(THREAD_CONTENTION_MONITORING_ENABLED, null, null);
	}

	public static boolean getThreadMonitoringEnabled() {
		return getBooleanValue(THREAD_MONITORING_ENABLED, null, null);
	}

	public static String getTimeFormat() {
		return getStringValue(USER_OVERRIDE_TIME_FORMAT, null, null);
	}

	public static String getTimestampFormat() {
		return getStringValue(USER_OVERRIDE_TIMESTAMP_FORMAT, null, null);
	}

	public static String getTimestampTzFormat() {
		return getStringValue(TIMESTAMP_TZ_FORMAT, null, null);
	}

	public static String getTraceDir() {
		return getStringValue(GLOBAL_TRACE_DIR, null, null);
	}

	public static String getTraceSubscriptionFocus() {
		return getStringValue(GLOBAL_TRACE_SUBSCRIPTION_FOCUS, null, null);
	}

	public static long getTraceUntil() {
		return getLongValue(GLOBAL_TRACE_UNTIL, null, null);
	}

	public static boolean getTraceUtilityCreateOnDemand() {
		return getBooleanValue(TRACE_UTILITY_CREATE_ON_DEMAND, null, null);
	}

	public static boolean getTrimCharToVarchar() {
		return getBooleanValue(TRIM_CHAR_TO_VARCHAR, null, null);
	}

	public static boolean getTrimToNull() {
		return getBooleanValue(TRIM_TO_NULL, null, null);
	}

	public static boolean getTrimVarcharToVarchar() {
		return getBooleanValue(TRIM_VARCHAR_TO_VARCHAR, null, null);
	}

	public static boolean getTrustSelfSignedSslCertificate() {
		return getBooleanValue(TRUST_SELF_SIGNED_SSL_CERTIFICATE, null, null);
	}

	public static boolean getTsTdRecoveryOnStartup() {
		return getBooleanValue(TS_TD_RECOVERY_ON_STARTUP, null, null);
	}

	public static String getTxConsistentConsumerConfigFilePath() {
		return getStringValue(TX_CONSISTENT_CONSUMER_CONFIG_FILE_PATH, null, null);
	}

	public static String getTxConsistentConsumerIgnoredTopicsList() {
		return getStringValue(TX_CONSISTENT_CONSUMER_IGNORED_TOPICS_LIST, null, null);
	}

	public static String getTxConsistentConsumerTopicsList() {
		return getStringValue(TX_CONSISTENT_CONSUMER_TOPICS_LIST, null, null);
	}

	public static int getTxnHintThreshold() {
		return getIntValue(TXN_HINT_THRESHOLD, null, null);
	}

	public static boolean getTxnQueueGatherExtraStats() {
		return getBooleanValue(TXN_QUEUE_GATHER_EXTRA_STATS, null, null);
	}

	public static long getTxnQueueKeepInMemoryKb() {
		return getLongValue(TXN_QUEUE_KEEP_IN_MEMORY_KB, null, null);
	}

	public static int getTxnQueueMaxKeepInMemory() {
		return getIntValue(TXN_QUEUE_MAX_KEEP_IN_MEMORY, null, null);
	}

	public static int getTxnQueueMemoryMb() {
		return getIntValue(TXN_QUEUE_MEMORY_MB, null, null);
	}

	public static int getTxnQueueTxnMaxSizeKb() {
		return getIntValue(TXN_QUEUE_TXN_MAX_SIZE_KB, null, null);
	}

	public static boolean getTxnQueueUseTempFileBuffering() {
		return getBooleanValue(TXN_QUEUE_USE_TEMP_FILE_BUFFERING, null, null);
	}

	public static int getTxqRevertOptimizationLimit() {
		return getIntValue(TXQ_REVERT_OPTIMIZATION_LIMIT, null, null);
	}

	public static boolean getTxqSnapshotEnable() {
		// Reads MIRROR_TXQ_SNAPSHOT_ENABLE.
		return getBooleanValue(MIRROR_TXQ_SNAPSHOT_ENABLE, null, null);
	}

	public static int getTxqSnapshotFlashbackInterval() {
		return getIntValue(TXQ_SNAPSHOT_FLASHBACK_INTERVAL, null, null);
	}

	public static long getTxqSnapshotIntervalInMinutes() {
		return getLongValue(TXQ_SNAPSHOT_INTERVAL_IN_MINUTES, null, null);
	}

	public static int getTxqSnapshotMaxSizeMB() {
		return getIntValue(TXQ_SNAPSHOT_MAX_SIZE_MB, null, null);
	}

	public static int getTxqSnapshotRetainedCopies() {
		return getIntValue(TXQ_SNAPSHOT_RETAINED_COPIES, null, null);
	}

	public static int getUnicodeHandling() {
		return getIntValue(UNICODE_HANDLING, null, null);
	}

	public static boolean getUpdateOnlyChangedColumns() {
		return getBooleanValue(MIRROR_UPDATE_ONLY_CHANGED_COLUMNS, null, null);
	}

	public static boolean getUseInitialContextCache() {
		return getBooleanValue(USE_INTIAL_CONTEXT_CACHE, null, null);
	}

	public static boolean getUseUserExitLoader() {
		return getBooleanValue(USE_USER_EXIT_LOADER, null, null);
	}

	public static int getUserExitLobSize() {
		// Reads USEREXIT_LOB_SIZE_KB, so the number is in the unit that setting's name gives.
		return getIntValue(USEREXIT_LOB_SIZE_KB, null, null);
	}

	public static boolean getValidateZeroSCN() {
		return getBooleanValue(VALIDATE_ZERO_SCN, null, null);
	}

	public static boolean getWriterUpdateTableBookmarkOnProgress() {
		return getBooleanValue(WRITER_UPDATE_TABLE_BOOKMARK_ON_PROGRESS, null, null);
	}

	public static boolean getXaEventNotification() {
		return getBooleanValue(XA_EVENT_NOTIFICATION, null, null);
	}

	public static int getXmlConnectionPoolTimeout() {
		return getIntValue(XML_CONNECTION_POOL_TIMEOUT, null, null);
	}

	public static String getZosLoadLibrary() {
		return getStringValue(ZOS_LOAD_LIBRARY, null, null);
	}

	public static int getZosSshPort() {
		return getIntValue(ZOS_SSH_PORT, null, null);
	}

	public static String getZosWlmEnvironment() {
		return getStringValue(ZOS_WLM_ENVIRONMENT, null, null);
	}

	public static boolean isAlexTempProperty1() {
		return getBooleanValue(ALEX_TEMP_PROPERTY1, null, null);
	}

	public static boolean isAlwaysOnEnabled() {
		return getBooleanValue(ALWAYS_ON_ENABLED, null, null);
	}

	public static boolean isBypassApplyOperation() {
		return getBooleanValue(BYPASS_APPLY_OPERATION, null, null);
	}

	public static boolean isBypassTarget() {
		return getBooleanValue(BYPASS_TARGET, null, null);
	}

	public static boolean isCustomerDatabaseDefined() {
		return getBooleanValue(CUSTOMER_DATABASE_DEFINED, null, null);
	}

	public static boolean isDSTimestampUtc() {
		return getBooleanValue(DS_OUTPUT_TIMESTAMP_UTC, null, null);
	}

	public static boolean isDdlAwarenessOn() {
		return getBooleanValue(DDL_AWARENESS_ON, null, null);
	}

	public static boolean isDdlCodePageAdjustmentChanged() {
		return getBooleanValue(DDL_CODE_PAGE_ADJUSTMENT_CHANGED, null, null);
	}

	public static boolean isDebugEventsEnabled() {
		return getBooleanValue(DEBUG_EVENTS_ENABLED, null, null);
	}

	public static boolean isDisconnectedScrapeEnabled() {
		return getBooleanValue(DISCONNECTED_SCRAPE_ENABLED, null, null);
	}

	public static boolean isFastLoaderConstraintDisable() {
		return getBooleanValue(TS_FAST_LOADER_DISABLE_CONSTRAINT, null, null);
	}

	public static boolean isFastLoaderIndexDisable() {
		return getBooleanValue(TS_FAST_LOADER_DISABLE_INDEX, null, null);
	}

	public static boolean isFastLoaderLoggingDisabled() {
		return getBooleanValue(TS_FAST_LOADER_DISABLE_LOGGING, null, null);
	}

	public static boolean isFastLoaderTriggerDisable() {
		return getBooleanValue(TS_FAST_LOADER_DISABLE_TRIGGER, null, null);
	}

	public static boolean isHashjoinEnabled() {
		return getBooleanValue(HASHJOIN_ENABLED, null, null);
	}

	public static boolean isHeterogeneousDdlSourceSupported() {
		return getBooleanValue(HETEROGENEOUS_DDL_SOURCE_SUPPORTED, null, null);
	}

	public static boolean isIgnoreCascadeDeleteEnabled() {
		return getBooleanValue(IGNORE_CASCADE_DELETE_ENABLED, null, null);
	}

	public static boolean isIgnoreSetNullEnabled() {
		return getBooleanValue(IGNORE_SET_NULL_ENABLED, null, null);
	}

	public static boolean isIgnoreTriggerEnabled() {
		return getBooleanValue(IGNORE_TRIGGER_ENABLED, null, null);
	}

	public static boolean isJOTReorderInRecoveryMode() {
		return getBooleanValue(JOT_REORDER_IN_RECOVERY_MODE, null, null);
	}

	public static boolean isJitStatsEnabled() {
		return getBooleanValue(JIT_STATS_ENABLED, null, null);
	}

	public static boolean isLockDetectionOn() {
		return getBooleanValue(LOCK_DETECTION_ON, null, null);
	}

	public static boolean isMbcsSupportIsOn() {
		return getBooleanValue(MBCS_SUPPORT_IS_ON, null, null);
	}

	public static boolean isNetezzaRefreshViaFlatfile() {
		return getBooleanValue(NETEZZA_REFRESH_VIA_FLATFILE, null, null);
	}

	public static boolean isOracleNameSid() {
		return getBooleanValue(ORACLE_NAME_SID, null, null);
	}

	public static boolean isReadOnlyAccessToDb() {
		return getBooleanValue(READ_ONLY_ACCESS_TO_DB, null, null);
	}

	public static boolean isReadOnlyCheckSupplementalLogging() {
		return getBooleanValue(READ_ONLY_CHECK_SUPPLEMENTAL_LOGGING, null, null);
	}

	public static boolean isRefreshEndOnError() {
		// Same setting as getTargetRefreshEndOnError.
		return getBooleanValue(REFRESH_END_ON_ERROR, null, null);
	}

	public static boolean isRefreshWithReferentialIntegrity() {
		return getBooleanValue(REFRESH_WITH_REFERENTIAL_INTEGRITY, null, null);
	}

	public static boolean isReplayingLogs() {
		return getBooleanValue(REPLAYING_LOGS, null, null);
	}

	public static boolean isRrefreshUsingOrderby() {
		return getBooleanValue(REFRESH_USING_ORDER_BY, null, null);
	}

	public static boolean isSessionHistoryThresholdInMinutes() {
		return getBooleanValue(SESSION_HISTORY_THRESHOLD_IN_MINUTES, null, null);
	}

	public static boolean isTDPerformanceCommitEnabled() {
		return getBooleanValue(TD_PERFORMANCE_COMMIT_ENABLED, null, null);
	}

	public static boolean isTestEventsEnabled() {
		return getBooleanValue(TEST_EVENTS_ENABLED, null, null);
	}

	public static boolean isTraceReplayMode() {
		return getBooleanValue(TRACE_REPLAY_MODE_ON, null, null);
	}

	public static boolean isTsAllowedToAlterTableDataCaptureFlag() {
		return getBooleanValue(TS_ALLOWED_TO_ALTER_TABLE_DATA_CAPTURE_FLAG, null, null);
	}

	public static boolean isTxConsistentConsumerIgnoreOperationsOrderWithiTx() {
		return getBooleanValue(TX_CONSISTENT_CONSUMER_IGNORE_OPERATIONS_ORDER_WITHI_TX, null, null);
	}

	public static boolean isUsingRemoteSource() {
		return getBooleanValue(USING_REMOTE_SOURCE, null, null);
	}

	public static boolean isXmlConnectionPoolTraceOn() {
		return getBooleanValue(XML_CONNECTION_POOL_TRACE_ON, null, null);
	}

	public static boolean sendKeysAndChanges() {
		return getBooleanValue(SEND_KEYS_AND_CHANGES, null, null);
	}

	public static boolean shouldCheckPrivileges() {
		return getBooleanValue(SHOULD_CHECK_PRIVILEGES, null, null);
	}

	public static boolean useFineGrainCommitmentControlForTriggers() {
		return getBooleanValue(FINE_GRAIN_COMMITMENT_CONTROL_FOR_TRIGGERS, null, null);
	}

	public static boolean useLegacyJdbcDriver() {
		return getBooleanValue(USE_LEGACY_JDBC_DRIVER, null, null);
	}

	public static boolean useStagingStore() {
		return getBooleanValue(USE_STAGING_STORE, null, null);
	}

	public static boolean usingJDBCForRefresh() {
		return getBooleanValue(USE_JDBC_FOR_REFRESH, null, null);
	}

	/**
	 * Boolean setters turn the flag into "true" or "false" with Boolean.toString before it reaches
	 * the provider.
	 */
	public static void setAlwaysOnEnabled(boolean value) throws TsPropertyException {
		set(ALWAYS_ON_ENABLED, Boolean.toString(value));
	}

	public static void setArchiveDirectory(String value) throws TsPropertyException {
		set(ARCHIVE_DIRECTORY, value);
	}

	public static void setArchiveLogsOnly(boolean value) throws TsPropertyException {
		set(ARCHIVE_LOGS_ONLY, Boolean.toString(value));
	}

	/**
	 * Base64 encodes the bytes for storage, and null resets the header. An empty array encodes to
	 * "", which getBookmarkHeader reads back as null.
	 */
	public static void setBookmarkHeader(byte[] value) throws TsPropertyException {
		set(SRC_HISTORY_BOOKMARK_HEADER, (value == null) ? null : Base64.getEncoder().encodeToString(value));
	}

	public static void setCommsJmsConnName(String value) throws TsPropertyException {
		set(COMMS_JMS_CONN_NAME, value);
	}

	public static void setConnectionUrl(String value) throws TsPropertyException {
		set(CONNECTION_URL, value);
	}

	public static void setCurrentDatabaseName(String value) throws TsPropertyException {
		set(CURRENT_DATABASE_NAME, value);
	}

	/**
	 * toText of null is null, which resets the setting; otherwise the Properties is flattened to
	 * key=value lines.
	 */
	public static void setCustomerDatabaseAdvancedParams(Properties value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_ADVANCED_PARAMS, toText(value));
	}

	public static void setCustomerDatabaseDefined(boolean value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_DEFINED, Boolean.toString(value));
	}

	public static void setCustomerDatabaseHost(String value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_HOST, value);
	}

	public static void setCustomerDatabaseInstallDir(String value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_INSTALL_DIR, value);
	}

	public static void setCustomerDatabaseName(String value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_NAME, value);
	}

	public static void setCustomerDatabasePassword(String value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_PASSWORD, value);
	}

	public static void setCustomerDatabasePort(String value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_PORT, value);
	}

	public static void setCustomerDatabaseUser(String value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_USER, value);
	}

	/**
	 * Integer.toString gives the decimal text the provider receives; for example, 2 becomes "2".
	 */
	public static void setDatabaseNCharSize(int value) throws TsPropertyException {
		set(DATABASE_NCHAR_SIZE, Integer.toString(value));
	}

	/**
	 * Writes CUSTOMER_DATABASE_INSTANCE, read by getCustomerDatabaseInstance.
	 */
	public static void setDbInstance(String value) throws TsPropertyException {
		set(CUSTOMER_DATABASE_INSTANCE, value);
	}

	public static void setDetectedDatabaseDefaultEncoding(String value) throws TsPropertyException {
		set(DETECTED_DATABASE_DEFAULT_CHARACTER_ENCODING, value);
	}

	public static void setDetectedDatabaseDefaultNationalEncoding(String value) throws TsPropertyException {
		set(DETECTED_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING, value);
	}

	public static void setDetectedNativeDatabaseDefaultEncodingId(int value) throws TsPropertyException {
		set(DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID, Integer.toString(value));
	}

	public static void setDetectedNativeDatabaseDefaultEncodingName(String value) throws TsPropertyException {
		set(DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME, value);
	}

	public static void setDisconnectedScrapeEnabled(boolean value) throws TsPropertyException {
		set(DISCONNECTED_SCRAPE_ENABLED, Boolean.toString(value));
	}

	public static void setDriverClassName(String value) throws TsPropertyException {
		set(DRIVER_CLASS_NAME, value);
	}

	public static void setDsJobPath(String value) throws TsPropertyException {
		set(DS_JOB_PATH, value);
	}

	public static void setDsPassword(String value) throws TsPropertyException {
		set(DS_PASSWORD, value);
	}

	/**
	 * Takes text rather than a number; turning it into the Long that getEnginePort casts is left
	 * to the provider.
	 */
	public static void setEnginePort(String value) throws TsPropertyException {
		set(ENGINE_PORT, value);
	}

	public static void setFastLoadPath(String value) throws TsPropertyException {
		set(REFRESH_LOADER_PATH, value);
	}

	public static void setHistoryUpgradeRequested(boolean value) throws TsPropertyException {
		set(HISTORY_UPGRADE_REQUESTED, Boolean.toString(value));
	}

	public static void setIfmxConnectionManagerGroupName(String value) throws TsPropertyException {
		set(IFMX_CONNECTION_MANAGER_GROUP_NAME, value);
	}

	public static void setIfmxSqlhFile(String value) throws TsPropertyException {
		set(IFMX_SQLH_FILE, value);
	}

	public static void setIfmxSvrName(String value) throws TsPropertyException {
		set(IFMX_SVR_NAME, value);
	}

	public static void setInstanceId(String value) throws TsPropertyException {
		set(INSTANCE_ID, value);
	}

	/**
	 * Writes IS_DB2_DATABASE_CONNECTION_TYPE4, read by getIsDb2DatabaseConnectionType4.
	 */
	public static void setIsDb2CustomerDatabaseConnectionType4(boolean value) throws TsPropertyException {
		set(IS_DB2_DATABASE_CONNECTION_TYPE4, Boolean.toString(value));
	}

	public static void setLiftDiskPath(String value) throws TsPropertyException {
		set(LIFT_DISK_PATH, value);
	}

	/**
	 * Takes text; getLiftDiskQuota later reads the stored value as a long.
	 */
	public static void setLiftDiskQuota(String value) throws TsPropertyException {
		set(LIFT_DISK_QUOTA, value);
	}

	public static void setMetadataSchema(String value) throws TsPropertyException {
		set(METADATA_SCHEMA, value);
	}

	/**
	 * Writes AUTO_RESTART_INTERVAL_IN_MINUTES; no mirror-named setting exists for it.
	 */
	public static void setMirrorAutoRestartIntervalMinutes(int value) throws TsPropertyException {
		set(AUTO_RESTART_INTERVAL_IN_MINUTES, Integer.toString(value));
	}

	public static void setMonitorHistoryRetain(boolean value) throws TsPropertyException {
		set(MONITOR_HISTORY_RETAIN, Boolean.toString(value));
	}

	/**
	 * The text goes to the provider unchanged, together with the definition's NumberValidator.
	 */
	public static void setMonitorInterval(String value) throws TsPropertyException {
		set(MONITOR_INTERVAL, value);
	}

	/**
	 * Writes the national native encoding id, read by getNationalNativeDatabaseDefaultEncodingId.
	 */
	public static void setNationalDetectedNativeDatabaseDefaultEncodingId(int value) throws TsPropertyException {
		set(DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID, Integer.toString(value));
	}

	public static void setNationalDetectedNativeDatabaseDefaultEncodingName(String value) throws TsPropertyException {
		set(DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME, value);
	}

	public static void setOracleArchiveDestinationId(int value) throws TsPropertyException {
		set(ORACLE_ARCHIVE_DESTINATION_ID, Integer.toString(value));
	}

	public static void setOracleArchiveDestinationName(String value) throws TsPropertyException {
		set(ORACLE_ARCHIVE_DESTINATION_NAME, value);
	}

	public static void setOracleArchiveDirectory(String value) throws TsPropertyException {
		set(ORACLE_ARCHIVE_DIRECTORY, value);
	}

	public static void setOracleArchiveLogsOnly(boolean value) throws TsPropertyException {
		set(ORACLE_ARCHIVE_LOGS_ONLY, Boolean.toString(value));
	}

	public static void setOracleAsmHome(String value) throws TsPropertyException {
		set(ORACLE_ASM_HOME, value);
	}

	public static void setOracleAsmPassword(String value) throws TsPropertyException {
		set(ORACLE_ASM_PASSWORD, value);
	}

	public static void setOracleAsmTnsnamesFile(String value) throws TsPropertyException {
		set(ORACLE_ASM_TNSNAMES_FILE, value);
	}

	public static void setOracleAsmUser(String value) throws TsPropertyException {
		set(ORACLE_ASM_USER, value);
	}

	public static void setOracleConfigMode(String value) throws TsPropertyException {
		set(ORACLE_CONFIG_MODE, value);
	}

	public static void setOracleFailoverRecovery(boolean value) throws TsPropertyException {
		set(ORACLE_FAILOVER_RECOVERY, Boolean.toString(value));
	}

	/**
	 * A long becomes its decimal text; the reset method above restores the default 0 instead.
	 */
	public static void setOracleFailoverRecoveryResetScn(long value) throws TsPropertyException {
		set(ORACLE_FAILOVER_RECOVERY_RESET_SCN, Long.toString(value));
	}

	public static void setOracleLogShipping(boolean value) throws TsPropertyException {
		set(ORACLE_LOG_SHIPPING, Boolean.toString(value));
	}

	public static void setOracleNameSid(boolean value) throws TsPropertyException {
		set(ORACLE_NAME_SID, Boolean.toString(value));
	}

	public static void setOraclePhysicalStandbyDbInstallDir(String value) throws TsPropertyException {
		set(ORACLE_PHYSICAL_STANDBY_DB_INSTALL_DIR, value);
	}

	public static void setOraclePhysicalStandbyPassword(String value) throws TsPropertyException {
		set(ORACLE_PHYSICAL_STANDBY_PASSWORD, value);
	}

	public static void setOraclePhysicalStandbyTnsName(String value) throws TsPropertyException {
		set(ORACLE_PHYSICAL_STANDBY_TNS_NAME, value);
	}

	public static void setOraclePhysicalStandbyUserName(String value) throws TsPropertyException {
		set(ORACLE_PHYSICAL_STANDBY_USER_NAME, value);
	}

	public static void setOracleRedoFileReplacePattern(String value) throws TsPropertyException {
		set(ORACLE_REDO_FILE_REPLACE_PATTERN, value);
	}

	public static void setOracleTdeMasterKey(String value) throws TsPropertyException {
		set(ORACLE_TDE_MASTER_KEY, value);
	}

	public static void setOracleTnsDescription(String value) throws TsPropertyException {
		set(ORACLE_TNS_DESCRIPTION, value);
	}

	public static void setOracleTnsName(String value) throws TsPropertyException {
		set(ORACLE_TNS_NAME, value);
	}

	public static void setOracleTnsnamesFile(String value) throws TsPropertyException {
		set(ORACLE_TNSNAMES_FILE, value);
	}

	/**
	 * Writes READ_ONLY_ACCESS_TO_DB, read by isReadOnlyAccessToDb.
	 */
	public static void setReadOnlyDbAccess(boolean value) throws TsPropertyException {
		set(READ_ONLY_ACCESS_TO_DB, Boolean.toString(value));
	}

	public static void setReplicationKey(String value) throws TsPropertyException {
		set(REPLICATION_KEY, value);
	}

	/**
	 * Takes text; getRestPort narrows the stored long to an int.
	 */
	public static void setRestPort(String value) throws TsPropertyException {
		set(REST_PORT, value);
	}

	public static void setSharedScrapeRulesChanged(boolean value) throws TsPropertyException {
		set(SHARED_SCRAPE_RULES_CHANGED, Boolean.toString(value));
	}

	/**
	 * Writes STAGING_STORE_DISK_QUOTA_GB, not the MB setting, which keeps its own value.
	 */
	public static void setStagingStoreDiskQuotaInGB(long value) throws TsPropertyException {
		set(STAGING_STORE_DISK_QUOTA_GB, Long.toString(value));
	}

	/**
	 * Takes text; getStatsDBServerPort narrows the stored value to an int.
	 */
	public static void setStatsDBServerPort(String value) throws TsPropertyException {
		set(STATS_DB_SERVER_PORT, value);
	}

	public static void setSybaseOcs(String value) throws TsPropertyException {
		set(SYBASE_OCS, value);
	}

	public static void setZosLoadLibrary(String value) throws TsPropertyException {
		set(ZOS_LOAD_LIBRARY, value);
	}

	/**
	 * Takes text; getZosSshPort narrows the stored value to an int.
	 */
	public static void setZosSshPort(String value) throws TsPropertyException {
		set(ZOS_SSH_PORT, value);
	}

	public static void setZosWlmEnvironment(String value) throws TsPropertyException {
		set(ZOS_WLM_ENVIRONMENT, value);
	}

}
