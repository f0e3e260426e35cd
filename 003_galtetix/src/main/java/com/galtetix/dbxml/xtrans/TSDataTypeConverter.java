/*
 * Maps a one-byte type code to a java.sql.Types constant through a fixed switch. Codes 3 and 4
 * both give BLOB. Any code not listed prints a message and gives INTEGER, the same result as code
 * 13, so callers cannot tell the two apart from the return value.
 */
package com.galtetix.dbxml.xtrans;

import java.sql.Types;

/*Used to convert Transformation Server data type TO JDBC SQL data type.
 */
public class TSDataTypeConverter
{
    public static int convertTS2SQL(byte eaType)
    {
        // The default stays in place for unlisted codes, so the method never returns an undefined
        // type.
        int dataType = Types.INTEGER; //To avoid invaild data type, we use INTEGER when the tts type is un-expected.
        switch( eaType )
        {
        case 3:
            dataType = Types.BLOB;
            break;
        case 4:
            dataType = Types.BLOB;
            break;
        case 5:
            dataType = Types.BOOLEAN;
            break;
        case 6:
            dataType = Types.CHAR;
            break;
        case 7:
            dataType = Types.CLOB;
            break;
        case 8:
            dataType = Types.DATE;
            break;
        case 9:
            dataType = Types.TIMESTAMP;
            break;
        case 12:
            dataType = Types.FLOAT;
            break;
        case 13:
            dataType = Types.INTEGER;
            break;
        case 19:
            dataType = Types.TIME;
            break;
        case 23:
            dataType = Types.VARCHAR;
            break;
        case 25:
            dataType = Types.NUMERIC;
            break;
        case 29:
            dataType = Types.TINYINT;
            break;
        case 30:
            dataType = Types.SMALLINT;
            break;
        case 31:
            dataType = Types.BIGINT;
            break;
        case 32:
            dataType = Types.REAL;
            break;
        case 33:
            dataType = Types.DOUBLE;
            break;
        case 34:
            dataType = Types.LONGVARCHAR;
            break;
        case 35:
            dataType = Types.VARBINARY;
            break;
        case 36:
            dataType = Types.LONGVARBINARY;
            break;
        default:
            // Only writes to standard output; the INTEGER default set above is still returned.
            System.out.println("Type not yet supported");
            break;
        }

        // For example, 23 returns Types.VARCHAR, and 99 prints the message and returns
        // Types.INTEGER.
        return dataType;
    }
}
