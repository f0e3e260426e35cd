/*
 * Holds shared settings and literals for the PostgreSQL scraper as implicitly static final
 * interface fields, so implementing classes such as PostgreSQLLogConfig use them unqualified. They
 * cover the driver, replication connection settings, test_decoding option names and text markers,
 * operation names, single-character record codes, fixed offsets and punctuation characters.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import java.nio.ByteOrder;

public interface PostgreSQLConstants {

    String MINIMUM_SUPPORTED_POSTGRESQL_VERSION = "9.6";
    String POSTGRESQL_REPLICATION_PROPERTY_VALUE = "database";
    String POSTGRESQL_DRIVER_URL = "org.postgresql.Driver";
    String POSTGRESQL_REPLICATION_PREFERRED_QUERY_MODE = "simple";
    ByteOrder WINDOWS_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
    int MAX_IDENTIFIER_LENGTH = 128;
    String BEGIN_TRANSACTION = "BEGIN ";
    String COMMIT_TRANSACTION = "COMMIT ";
    String UPDATE_BEFORE_IMAGE_TAG = "old-key:";
    String UPDATE_AFTER_IMAGE = "new-tuple:";
    /**
     * These three strings are option names of the test_decoding output plugin named below: they
     * include transaction ids, include commit timestamps and skip transactions that made no
     * changes.
     */
    String INCLUDE_XID_IN_STREAM_CHANGES = "include-xids";
    String INCLUDE_TIMESTAMP_IN_STREAM_CHANGES = "include-timestamp";
    String EXCLUDE_EMPTY_TRANSACTION_IN_CHANGES = "skip-empty-xacts";
    int SERVER_FEEDBACK_TIME_INTERVAL_IN_SECONDS = 20;
    String OP_INSERT = "INSERT";
    String OP_UPDATE = "UPDATE";
    String OP_DELETE = "DELETE";
    String DECODING_OUTPUT_PLUGIN = "test_decoding";
    /**
     * 42710 is the standard SQLSTATE duplicate_object, which PostgreSQL raises when a replication
     * slot of that name already exists.
     */
    String DUPLICATE_REPLICATION_SLOT_SQL_STATE = "42710";
    int INSERT_OFFSET = 2;
    int UPDATE_OFFSET = 3;
    String SHARED_SLOTNAME_SUFFIX = "shared_cdc";
    String PRIVATE_SLOTNAME_SUFFIX = "private_cdc";
    int NUMBER_OF_VARIABLE_LENGTH_COLUMNS_FOR_BEGIN = 1;
    int NUMBER_OF_VARIABLE_LENGTH_COLUMNS_FOR_COMMIT = 2;
    int NUMBER_OF_VARIABLE_LENGTH_COLUMNS_FOR_DML = 3;
    /**
     * The record and operation codes are chars stored as int, so BEGIN holds the code point of
     * 'B'. They can be compared directly against values read one at a time from a stream.
     */
    int BEGIN = 'B';
    int COMMIT = 'C';
    int DML = 't';
    int INSERT = 'I';
    int UPDATE = 'U';
    int DELETE = 'D';
    int TXNID_START_OFFSET = 6;
    String SPACE = " ";
    int COMMIT_OFFSET = 7;
    int COMMIT_TIMESTAMP_OFFSET = 5;
    int COMMIT_TIMESTAMP_LENGTH = 19;
    int DML_OP_TYPE_END_OFFSET = 8;
    char DOUBLE_QUOTE = '"';
    String COLON = ":";
    String DOT = ".";
    int DML_OP_DELIMITER_OFFSET = 3;
    char LEFT_SQUARE_BRACKET = '[';
    char RIGHT_SQUARE_BRACKET = ']';
    char SINGLE_QUOTE = '\'';
    byte TZ_SIGN_NEGATIVE = (byte) 0x80;
    char MINUS = '-';
    String NULL_STRING = "null";
    String TRUE = "true";
    String FALSE = "false";

}
