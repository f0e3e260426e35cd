package com.galtetix.ts.scrapers.mysqlscraper.reader;

public interface MysqlConstants {

	int SERVER_UUID_LENGTH = 16;
	/**
	 * Size of the trailing checksum, which the event regions subtract from data lengths.
	 */
	int CHECKSUM_LENGTH = 4;
	int NULL_TERMINATING_BYTE_LENGTH = 1;
	Integer MYSQL_LOG_FILE_MAGIC_NUMBER = 0x6E6962FE;  //read first 4 bytes of binary log file, it should equal MYSQL_LOG_FILE_MAGIC_NUMBER
	/**
	 * The first event begins right after the 4-byte magic number.
	 */
	int MYSQL_BINARY_FIRST_EVENT_OFFSET = 4;
	/**
	 * Size of the common header that precedes every event's data fields.
	 */
	int MYSQL_EVENT_HEADER_SIZE = 19;
	int FILE_HEADER_SIZE = 107;
	int SBR_USER_VAR_NOT_NULL_VALUE = 0;

	int BINARY_LOG_IN_USE = 1;
}
