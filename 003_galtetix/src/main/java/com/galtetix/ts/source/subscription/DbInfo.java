package com.galtetix.ts.source.subscription;

import com.galtetix.ts.util.trace.Trace;

/**
 * Information about a JDBC database type (like Oracle, SQLServer).
 */
public class DbInfo {

    public static final byte DBTYPE_AS400 = 0;
    public static final byte DBTYPE_MSSQL = 1;
    public static final byte DBTYPE_Oracle = 2;
    public static final byte DBTYPE_Sybase = 3;
    public static final byte DBTYPE_ODBC = 4;
    public static final byte DBTYPE_Ingress = 5;
    public static final byte DBTYPE_Progress = 6;
    public static final byte DBTYPE_UDB = 6; // FIXME currently progress and udb share the same dbtype
    public static final byte DBTYPE_Informix = 7;
    public static final byte DBTYPE_MVS = 8;
    public static final byte DBTYPE_POINTBASE = 9;
    public static final byte DBTYPE_JDBC = 9;
    public static final byte DBTYPE_Flat = 12;
    public static final byte DBTYPE_KafkaBottledWater = 13;


    private byte dbType;

    /**
     * Private, so instances come only from getDbInfoParserForDbType.
     */
    private DbInfo(byte dbTypeIn) {
        dbType = dbTypeIn;
    }



    public byte getDBType() {
        return dbType;
    }



    /**
     * Use this method to create the DbInfo for a given dbType...
     * A mapping between db typeIDs and TargetTypeIDs.
     *
     * @param dbTypeString Target Type string
     * @return the corresponding DbInfo with the corresponding internal DbType
     */
    public static DbInfo getDbInfoParserForDbType(String dbTypeString) {
        byte dbTypeByte;
        if (dbTypeString.equals("DB2/400")) {
            dbTypeByte = DBTYPE_AS400;
        }
        else if (dbTypeString.equals("DB2/MVS")) {
            dbTypeByte = DBTYPE_MVS;
        }
        else if (dbTypeString.equals("JDBC") || dbTypeString.equals("POINTBASE")) {
            dbTypeByte = DBTYPE_JDBC;
        }
        else if (dbTypeString.equals("ODBC")) {
            dbTypeByte = DBTYPE_ODBC;
        }
        else if (dbTypeString.equals("ORACLE")) {
            dbTypeByte = DBTYPE_Oracle;
        }
        else if (dbTypeString.equals("SQLSERVER")) {
            dbTypeByte = DBTYPE_MSSQL;
        }
        else if (dbTypeString.equals("SYBASE")) {
            dbTypeByte = DBTYPE_Sybase;
        } else if (dbTypeString.equals("KAFKA_BOTTLED_WATER")) {
            dbTypeByte = DBTYPE_KafkaBottledWater;
        }

        else {
            Trace.traceAlways("Unknown target type.");
            return null;
        }

        return new DbInfo(dbTypeByte);

    }
}
