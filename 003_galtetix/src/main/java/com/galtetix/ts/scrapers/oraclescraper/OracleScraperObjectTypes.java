/*
 * Holds integer codes and matching display names for database object types as public constants.
 * There is no method that maps a code to its name, so callers pair them by constant name, where
 * the name has an _S suffix and spaces instead of underscores.
 */
package com.galtetix.ts.scrapers.oraclescraper;

public class OracleScraperObjectTypes
{
    /**
     * The codes are not contiguous, so they cannot be used as array indexes without gaps.
     */
    public static final int    INDEX = 1;
    public static final int    TABLE = 2;
    public static final int    CLUSTER = 3;
    public static final int    VIEW = 4;
    public static final int    SYNONYM = 5;
    public static final int    SEQUENCE = 6;
    public static final int    PROCEDURE = 7;
    public static final int    FUNCTION = 8;
    public static final int    PACKAGE = 9;
    public static final int    NON_EXISTENT = 10;
    public static final int    PACKAGE_BODY = 11;
    public static final int    TRIGGER = 12;
    public static final int    TYPE = 13;
    public static final int    TYPE_BODY = 14;
    /**
     * The codes go from 14 to 19; 15 to 18 have no constant here.
     */
    public static final int    TABLE_PARTITION = 19;
    public static final int    INDEX_PARTITION = 20;
    public static final int    LOB = 21;
    public static final int    LIBRARY = 22;
    public static final int    DIRECTORY = 23;
    public static final int    QUEUE = 24;
    public static final int    IOT = 25;
    public static final int    REPLICATION_OBJECT_GROUP = 26;
    public static final int    REPLICATION_PROPAGATOR = 27;
    public static final int    JAVA_SOURCE = 28;
    public static final int    JAVA_CLASS = 29;
    public static final int    JAVA_RESOURCE = 30;
    public static final int    JAVA_JAR = 31;
    public static final int    INDEXTYPE = 32;
    public static final int    OPERATOR = 33;
    public static final int    TABLE_SUBPARTITION = 34;
    public static final int    INDEX_SUBPARTITION = 35;
    /**
     * Codes 36 to 39 and 41 to 43 are skipped here.
     */
    public static final int    LOB_PARTITION = 40;
    /**
     * The codes go from 40 to 44, and later 45, 49 to 54 and others are also unused.
     */
    public static final int    CONTEXT = 44;
    public static final int    RULE_SET = 46;
    public static final int    RESOURCE_PLAN = 47;
    public static final int    CONSUMER_GROUP = 48;
    public static final int    XML_SCHEMA = 55;
    public static final int    JAVA_DATA = 56;
    public static final int    RULE = 59;
    public static final int    EVALUATION_CONTEXT = 62;
    public static final int    JOB = 66;
    public static final int    PROGRAM = 67;
    public static final int    JOB_CLASS = 68;
    public static final int    WINDOW = 69;
    public static final int    WINDOW_GROUP = 72;
    public static final int    SCHEDULE = 74;

    /**
     * Eight codes have no name constant: NON_EXISTENT, IOT, REPLICATION_OBJECT_GROUP,
     * REPLICATION_PROPAGATOR, JAVA_SOURCE, JAVA_JAR, TABLE_SUBPARTITION and INDEX_SUBPARTITION.
     */
    public static final String INDEX_S = "INDEX";
    public static final String JOB_CLASS_S = "JOB CLASS";
    public static final String CONTEXT_S = "CONTEXT";
    /**
     * Multi-word names use a single space, as in "TYPE BODY" for TYPE_BODY, so an exact string
     * match must keep that spacing.
     */
    public static final String TYPE_BODY_S = "TYPE BODY";
    public static final String INDEXTYPE_S = "INDEXTYPE";
    public static final String PROCEDURE_S = "PROCEDURE";
    public static final String RESOURCE_PLAN_S = "RESOURCE PLAN";
    public static final String RULE_S = "RULE";
    public static final String JAVA_CLASS_S = "JAVA CLASS";
    public static final String SCHEDULE_S = "SCHEDULE";
    public static final String TABLE_PARTITION_S = "TABLE PARTITION";
    public static final String WINDOW_S = "WINDOW";
    public static final String WINDOW_GROUP_S = "WINDOW GROUP";
    public static final String JAVA_RESOURCE_S = "JAVA RESOURCE";
    public static final String TABLE_S = "TABLE";
    public static final String TYPE_S = "TYPE";
    public static final String VIEW_S = "VIEW";
    public static final String LIBRARY_S = "LIBRARY";
    public static final String FUNCTION_S = "FUNCTION";
    public static final String TRIGGER_S = "TRIGGER";
    public static final String PROGRAM_S = "PROGRAM";
    public static final String CLUSTER_S = "CLUSTER";
    public static final String SYNONYM_S = "SYNONYM";
    public static final String PACKAGE_BODY_S = "PACKAGE BODY";
    public static final String QUEUE_S = "QUEUE";
    public static final String CONSUMER_GROUP_S = "CONSUMER GROUP";
    public static final String EVALUATION_CONTEXT_S = "EVALUATION CONTEXT";
    public static final String RULE_SET_S = "RULE SET";
    public static final String DIRECTORY_S = "DIRECTORY";
    public static final String OPERATOR_S = "OPERATOR";
    public static final String JAVA_DATA_S = "JAVA DATA";
    public static final String SEQUENCE_S = "SEQUENCE";
    public static final String LOB_S = "LOB";
    public static final String PACKAGE_S = "PACKAGE";
    public static final String JOB_S = "JOB";
    public static final String INDEX_PARTITION_S = "INDEX PARTITION";
    public static final String LOB_PARTITION_S = "LOB PARTITION";
    public static final String XML_SCHEMA_S = "XML SCHEMA";


}
