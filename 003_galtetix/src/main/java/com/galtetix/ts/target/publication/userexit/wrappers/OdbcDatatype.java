package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.UserExitRecord;

/**
 ** Constants that denote Oracle, Sybase and MSSQL types.
 **/
public class OdbcDatatype
{
    /**
     * Special value indicates that datatype is unsupported.
     */
    public static final short DTS_UNSUPPORTED	 =	-151;	

    // ODBC type column entries.
	
	public static final short DTS_CHAR			=	1;	
	/**
	 * DTS_ values equal the ODBC SQL type codes, for example SQL_CHAR 1 and SQL_LONGVARCHAR -1.
	 */
	public static final short DTS_NUMERIC		=	2; 
	public static final short DTS_DECIMAL		=	3; 
	public static final short DTS_INTEGER		=	4; 
	public static final short DTS_SMALLINT		=	5; 
	public static final short DTS_FLOAT			=	6; 
	public static final short DTS_REAL			=	7; 
	public static final short DTS_DOUBLE		=	8; 
	public static final short DTS_DATE			=	9; 
	public static final short DTS_TIME			=	10;	
	public static final short  DTS_TIMESTAMP	=	11;	
	public static final short DTS_VARCHAR		=	12;	
	public static final short DTS_LONGVARCHAR	=	-1;	
	public static final short DTS_BINARY		=	-2;	
	public static final short DTS_VARBINARY		=	-3;	
	public static final short DTS_LONGVARBINARY	=	-4;	
	public static final short DTS_BIGINT		=	-5;	
	public static final short DTS_TINYINT		=	-6;	
	public static final short DTS_BIT			=	-7;	
	public static final short DTS_WCHAR			=	-8;	
	public static final short DTS_WVARCHAR		=	-9;	
	public static final short DTS_WLONGVARCHAR	=	-10;	
	public static final short DTS_GUID			=	-11;	
	public static final short DTS_VARIANT		=	-150;

    /*************************************************************************
     ** Special type definition for Oracle datatypes.
     *************************************************************************/

    public static final short ORA_DTS_UNSUPPORTED  =    0;
    /**
     * The ORA_ codes use their own numbering; ORA_DTS_UNSUPPORTED is 0, not -151.
     */
    public static final short ORA_DTS_CHAR         =    1;
    public static final short ORA_DTS_DATE         =    2;
    public static final short ORA_DTS_DOUBLE       =    3;
    public static final short ORA_DTS_FLOAT        =    4;
    public static final short ORA_DTS_INTEGER      =    5;
    public static final short ORA_DTS_SHORT        =    6;
    public static final short ORA_DTS_NUMERIC      =    7;
    public static final short ORA_DTS_ZONED        =    8;
    public static final short ORA_DTS_PACKED       =    9;
    public static final short ORA_DTS_CYMD         =    10;
    public static final short ORA_DTS_TIME         =    11;
    public static final short ORA_DTS_BCD          =    12;

    /**
     * Both are read once when the class loads and stay fixed for the life of the JVM.
     */
    static final int product = TransformationServerProduct.getProduct();
    static final String version = TsProperties.getOraSybCUserExitVersion();

    private OdbcDatatype()
    {
    }

    /**
     ** Returns true if this is an Oracle or Sybase database.
     */
    public static boolean isOraSybase()
    {
        // Product 7 counts as Sybase here; products 8 and 6 count as Oracle.
        return (product == TransformationServerProduct.TSSYBASE || isOracle());
    }

    /**
     **  Returns true if this is an Oracle database.
     */
    public static boolean isOracle()
    {
    	return (product == TransformationServerProduct.TSORACLE_REDO || product == TransformationServerProduct.TSORACLE_TRIGGER);
    }

    /**
     **  Returns true if this is an V4SQL user exit wrapper.
     */
    public static boolean isV4()
    {
    	// Matches only the exact string "V4".
    	return (version.equals("V4"));
    }

    /**
     ** Convert data type to ODBC column type for Oracle, Sybase and MSSQL
     ** databases.
     ** 
     ** @param dataRecord The user exit record containing the
     **                   field to convert.
     ** @param columnIndex The index of the column to convert.
     ** @return ODBC data type for Oracle/Sybase or DTS_UNSUPPORTED
     **              type if type is unsupported.
     **/
    public static short convertFromColumnDataTypeToOdbc(UserExitRecord dataRecord, int columnIndex)
    {
    	// The width chosen for numeric types depends on the column's byte size.
    	int networkType = dataRecord.getColumnNetworkDataType(columnIndex);
    	int byteSize = dataRecord.getColumnSize(columnIndex);
    	short odbcType = OdbcDatatype.convertFromNetworkToOdbc(networkType, byteSize);
    	
        // Long binary and long character data are never supported; binary
        // and varbinary are not supported for Oracle or Sybase.
        if (odbcType == OdbcDatatype.DTS_LONGVARBINARY
             || odbcType == OdbcDatatype.DTS_LONGVARCHAR)
        {
        	odbcType =  OdbcDatatype.DTS_UNSUPPORTED;
        }
        else if (OdbcDatatype.isOraSybase()
             && (odbcType == OdbcDatatype.DTS_BINARY
                 || odbcType == OdbcDatatype.DTS_VARBINARY))
        {
        	odbcType =  OdbcDatatype.DTS_UNSUPPORTED;
        }

        return (odbcType);
    }

    /**
     ** Wrapper method for converting from JDBC V4 data types.
     **/
    public static short convertFromColumnDataTypeToV4(UserExitRecord dataRecord, int columnIndex)
    {
    	// Returns ORA_ codes, with 0 meaning unsupported.
    	int networkType = dataRecord.getColumnNetworkDataType(columnIndex);
    	int byteSize = dataRecord.getColumnSize(columnIndex);
    	
        return OdbcDatatype.convertFromNetworkToV4(networkType, byteSize);
    }

    /**
     ** Wrapper method for converting from JDBC V5 data types.
     **/
    public static short convertFromColumnDataTypeToV5(UserExitRecord dataRecord, int columnIndex)
    {
    	int networkType = dataRecord.getColumnNetworkDataType(columnIndex);
    	int byteSize = dataRecord.getColumnSize(columnIndex);
    	
        return OdbcDatatype.convertFromNetworkToV5(networkType, byteSize);
    }
    
    /**
     ** Get the size of a data buffer for the column.
     ** 
     ** @param dataRecord The user exit record containing the column.
     ** @param columnIndex The index of the column.
     ** @return the buffer size or 0 if type is unsupported.
     **/
    public static int getColumnBufferSize(UserExitRecord dataRecord, int columnIndex)
    {
        // Unsupported columns get size 0 and therefore no data buffer.
        int maxLength = 0;

        short odbcDataType = convertFromColumnDataTypeToOdbc(dataRecord, columnIndex);
		
		if (odbcDataType != DTS_UNSUPPORTED)
		{
	    	// Adds 32 bytes to the declared size; for example, a 10-byte column gets a 42-byte
	    	// buffer.
	    	int COLUMN_DATA_PADDING = 32;

            maxLength = dataRecord.getColumnSize(columnIndex);
            maxLength += COLUMN_DATA_PADDING;
		}

        return maxLength;
    }

    /**
     ** Convert network data type to ODBC column type.
     ** 
     ** @param SQLType data type for column (i.e. the data type for
     **                NetworkDatatypes).
     **
     ** @return ODBC data type and DTS_UNSUPPORTED type if type is unsupported.
     **/
    private static short convertFromNetworkToOdbc(int SQLType, int byteSize)
    {
        // Any category or type without a case below stays DTS_UNSUPPORTED.
        short odbcType = OdbcDatatype.DTS_UNSUPPORTED;

        // Determine the category of the network data type.
        // Based on the category, determine the odbc column type.
        switch (NetworkDatatype.getNetworkDatatypeCategory(SQLType))
        {
            case DatatypeCategory.NUMBER: // numeric
                if (12 == SQLType)
                {
                    // A 4-byte value maps to DTS_REAL; any other size maps to DTS_DOUBLE.
                    if (byteSize == 4)
                    {
                        odbcType = OdbcDatatype.DTS_REAL;
                    }
                    else
                    {
                        odbcType = OdbcDatatype.DTS_DOUBLE;
                    }
                }
                else if (13 == SQLType)
                {
                    // Sizes 1, 2 and 8 get their own types; 4 bytes and any other size map to
                    // DTS_INTEGER.
                    if (byteSize == 1)
                    {
                        odbcType = OdbcDatatype.DTS_TINYINT;
                    }
                    else if (byteSize == 2)
                    {
                        odbcType = OdbcDatatype.DTS_SMALLINT;
                    }
                    else if (byteSize == 8)
                    {
                        odbcType = OdbcDatatype.DTS_BIGINT;
                    }
                    else
                    {
                        odbcType = OdbcDatatype.DTS_INTEGER;
                    }
                }
                else if (18 == SQLType)
                {
                    odbcType = OdbcDatatype.DTS_DOUBLE;
                }
                else if (17 == SQLType
                      || 25 == SQLType)
                {
                    odbcType = OdbcDatatype.DTS_NUMERIC;
                }
                else
                {
                    odbcType = OdbcDatatype.DTS_UNSUPPORTED;
                }
                break;
            case DatatypeCategory.BINARY: // binary
                // Type 4 becomes DTS_LONGVARBINARY, which convertFromColumnDataTypeToOdbc then
                // rejects.
                if (4 == SQLType)
                {
                    odbcType = OdbcDatatype.DTS_LONGVARBINARY;
                }
                else if (3 == SQLType)
                {
                    odbcType = OdbcDatatype.DTS_BINARY;
                }
                else
                {
                    odbcType = OdbcDatatype.DTS_VARBINARY;
                }
                break;
            case DatatypeCategory.BOOLEAN: // bit
                odbcType = OdbcDatatype.DTS_BIT;
                break;
            case DatatypeCategory.STRING: // character
            		// Types 7 and 2 become DTS_LONGVARCHAR, which convertFromColumnDataTypeToOdbc
            		// then rejects.
            		if (7 == SQLType
            	          || 2 == SQLType)
            		{
            			odbcType = OdbcDatatype.DTS_LONGVARCHAR;
            		}
            	        else if (6 == SQLType)
            		{
            			odbcType = OdbcDatatype.DTS_CHAR;
            		}
            		else
            		{
            			odbcType = OdbcDatatype.DTS_VARCHAR;
            		}
                break;
            case DatatypeCategory.DATE: // date
                odbcType = OdbcDatatype.DTS_DATE;
                break;
            case DatatypeCategory.TIME: // time
                odbcType = OdbcDatatype.DTS_TIME;
                break;
            case DatatypeCategory.DATETIME: // timestamp
                 odbcType = OdbcDatatype.DTS_TIMESTAMP;
                break;
            default:
                odbcType = OdbcDatatype.DTS_UNSUPPORTED;
                break;
        }
        return odbcType;
    }

    /**
     ** Convert network data type to ODBC 4.x column type.
     ** 
     ** @param SQLType data type for column (i.e. the data type for
     **                NetworkDatatypes).
     **
     ** @return Oracle data type and ORA_DTS_UNSUPPORTED type if type is
     **         unsupported.
     **/
    private static short convertFromNetworkToV4(int SQLType, int byteSize)
    {
        // V4 is V5 with date and time both reported as ORA_DTS_DATE.
        short odbcType = convertFromNetworkToV5(SQLType, byteSize);
        // Map ORA_DTS_CYMD and ORA_DTS_TIME to ORA_DTS_DATE for V4.
        if (OdbcDatatype.ORA_DTS_CYMD    == odbcType
            || OdbcDatatype.ORA_DTS_TIME == odbcType)
        {
            odbcType = OdbcDatatype.ORA_DTS_DATE;
        }

        return odbcType;
    }

    /**
     ** Convert network data type to ODBC 5.x column type.
     **
     ** @param SQLType data type for column (i.e. the data type for
     **                NetworkDatatypes).
     **
     ** @return Oracle data type and ORA_DTS_UNSUPPORTED type if type is
     **         unsupported.
     **/
    private static short convertFromNetworkToV5(int SQLType, int byteSize)
    {
        short odbcType = OdbcDatatype.ORA_DTS_UNSUPPORTED;

        // Determine the category of the network data type.
        // Based on the category, determine the odbc column type.

        switch (NetworkDatatype.getNetworkDatatypeCategory(SQLType))
        {
            case DatatypeCategory.NUMBER: // numeric
                if (12 == SQLType)
                {
                    if (byteSize == 4)
                    {
                        odbcType = OdbcDatatype.ORA_DTS_FLOAT;
                    }
                    else
                    {
                        odbcType = OdbcDatatype.ORA_DTS_DOUBLE;
                    }
                }
                else if (13 == SQLType)
                {
                    // The V5 mapping has no 8-byte integer type; 8 bytes fall through to
                    // ORA_DTS_INTEGER.
                    if (byteSize == 1 || byteSize == 2)
                    {
                        odbcType = OdbcDatatype.ORA_DTS_SHORT;
                    }
                    else
                    {
                        odbcType = OdbcDatatype.ORA_DTS_INTEGER;
                    }
                }
                else if (18 == SQLType)
                {
                    odbcType = OdbcDatatype.ORA_DTS_DOUBLE;
                }
                else if (17 == SQLType
                          || 25 == SQLType)
                {
                    odbcType = OdbcDatatype.ORA_DTS_NUMERIC;
                }
                else
                {
                    odbcType = OdbcDatatype.ORA_DTS_UNSUPPORTED;
                }
                break;
            case DatatypeCategory.BINARY: // binary
                // Do not assign longvarchar or longvarbinary (blob) as data
                // to be passed to the userexit.
                odbcType = OdbcDatatype.ORA_DTS_UNSUPPORTED;

                break;
            case DatatypeCategory.BOOLEAN: // bit
                // Bit values are passed as short integers.
                odbcType = OdbcDatatype.ORA_DTS_SHORT;
                break;
            case DatatypeCategory.STRING: // character
                if (7 == SQLType
                      || 2 == SQLType)
                {
                    odbcType = OdbcDatatype.ORA_DTS_UNSUPPORTED;
                }
                else
                {
                    // DTS_CHAR and ORA_DTS_CHAR are both 1, so this yields the ORA_ char code.
                    odbcType = OdbcDatatype.DTS_CHAR;
                }
                break;
            case DatatypeCategory.DATE: // date
                odbcType = OdbcDatatype.ORA_DTS_CYMD;
                break;
            case DatatypeCategory.TIME: // time
                odbcType = OdbcDatatype.ORA_DTS_TIME;
                break;
            case DatatypeCategory.DATETIME: // timestamp
                // Timestamps map to ORA_DTS_DATE in both V4 and V5.
                odbcType = OdbcDatatype.ORA_DTS_DATE;
                break;
            default:
                odbcType = OdbcDatatype.ORA_DTS_UNSUPPORTED;
                break;
        }
        return odbcType;
    }
}
