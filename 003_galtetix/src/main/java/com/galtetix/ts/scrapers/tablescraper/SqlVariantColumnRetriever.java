package com.galtetix.ts.scrapers.tablescraper;

import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class Encapuslates the functions required for getting the metadata information for 
 * the Sqlvariant type column
 */
public class SqlVariantColumnRetriever
{
    
    /**
     * dataPosition is the index of the value column; the four metadata columns must follow it in
     * order: type name, precision, scale, max length.
     */
    public static SqlVariantDataMetaInfo getDataMetaInfo(ResultSet resultSet, int dataPosition) throws SQLException{
        
        // The metadata of a sqlvariant column follows its data position in the result set.
        
       // Get the native type of the datasubtype
       String nativeDataType = resultSet.getString(dataPosition+1); // Native Type 
       
       // If native data type is null that means the column is null
       // and returning sqlvariant meta info with only is null value set to true.
       if(null == nativeDataType){
                 
           SqlVariantDataMetaInfo dataMetaInfo = new SqlVariantDataMetaInfo();
           dataMetaInfo.setNull(true);
           return dataMetaInfo;
       }
       
       // Gets the type from name
       TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(nativeDataType);
       
       // Getting the remaining information
       int precision = resultSet.getInt(dataPosition+2); // Precision 
       int scale = resultSet.getInt(dataPosition+3); // Scale
       // These ints are narrowed to short below, so values above 32767 wrap; a SQL NULL in any of
       // them reads as 0.
       int maxLength = resultSet.getInt(dataPosition+4); // Max Length
       
       // Constructing the metadatainfo
       return new SqlVariantDataMetaInfo(datatype, (short)precision, (short)scale, (short)maxLength);
   }
}
