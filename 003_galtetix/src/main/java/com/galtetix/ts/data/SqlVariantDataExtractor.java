/*
 * Reads one SQL variant column from a JDBC result set into a SqlVariantDataWrapper. It first
 * fetches the column's meta info and stores it in the wrapper, and sets the wrapper to null when
 * the meta info reports a null value. Otherwise it picks a fresh extractor by the base type's id
 * and has it fill the sub-wrapper. The sub-wrapper is then stored with setVariant.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.scrapers.tablescraper.SqlVariantColumnRetriever;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class stores the data in a SqlVariantDataWrapper, using a data extractor chosen by the base type.
 */
public class SqlVariantDataExtractor extends DataExtractor {
	@Override
    public void populateDataFromResultSet(ReusableDataWrapper dataWrapper, ResultSet resultSet, int position) throws SQLException {
		DataExtractor subDataExtractor = null;
		SqlVariantDataWrapper sqlVariantWrapper = ((SqlVariantDataWrapper)dataWrapper);
		// JDBC columns are 1-based, so the zero-based position is raised by one here. The
		// sub-extractor later gets the unchanged position, because the ones shown, such as
		// ShortDataExtractor, add one themselves.
		SqlVariantDataMetaInfo metaInfo = SqlVariantColumnRetriever.getDataMetaInfo(resultSet, position+1);
		sqlVariantWrapper.setVariantMetaInfo(metaInfo);
		
		if (metaInfo.isNull()) {
			sqlVariantWrapper.setNull();
		} else {
			// The wrapper returned by this second setVariantMetaInfo call is the one the chosen
			// extractor fills and setVariant stores.
			ReusableDataWrapper subDataWrapper = sqlVariantWrapper.setVariantMetaInfo(metaInfo);
		 
			TsDatatype datatype = metaInfo.getBaseType();
			int underlyingNativeDataType = datatype.getId();
			
			// the cases are TsDatatype ids of the base type
			switch(underlyingNativeDataType){
			case 14 : 
				subDataExtractor = new ShortDataExtractor();
				break;
			case 15 : 
				subDataExtractor = new ShortDataExtractor();
				break;
			case 9 :
				subDataExtractor = new IntDataExtractor();
				break;
			case 16 : 
				subDataExtractor = new LongDataExtractor();
				break;
			case 17 : 
				subDataExtractor = new FloatDataExtractor();
				break;
			case 8 : 
				// Float base types are split by max length: 8 reads as double and 4 as float. Any
				// other length raises AssertionError, and the break inside each branch leaves the
				// switch.
				short length = metaInfo.getMaxLength();
				if(length  == 8){
					subDataExtractor = new DoubleDataExtractor();
					break;
				} else if (length == 4){
					subDataExtractor = new FloatDataExtractor();
					break;	
				}else {
					throw new AssertionError("Unexpected Length for baseType float in Sqlvariant. Length = " + length);
				}
			case 10 : 
			case 12 : 
				subDataExtractor = new DecimalDataExtractor(metaInfo.getScale());
				break;
			case 13 : 
				subDataExtractor = new BooleanDataExtractor();
				break;
			case 1 : 
			case 5 : 
			case 11 :
			case 19 : 
				// The encoding name comes from the sub-wrapper's charset, so for these ids
				// setVariantMetaInfo must have returned a StringDataWrapper, or the cast fails.
				subDataExtractor = new StringDataCharsExtractor( ((StringDataWrapper)subDataWrapper).getDataCharsetCharacteristics().getIanaEncodingName()); 
				break;
			case 7 : 
			case 22 : 
			case 38 : 
				subDataExtractor = new TimestampDataExtractor();
				break;
			case 39 : 
				subDataExtractor = new SqlVariantTimestampTZDataExtractor(metaInfo.getScale());
				break;
			case 3 : 
			case 18 : 
			case 26 : 
				subDataExtractor = new BinaryDataExtractor();
				break;
			case 37 :
				subDataExtractor = new DateDataExtractor();
				break;
			case 40 :
				subDataExtractor = new TimeDataExtractor();
				break;
			case 21 :
			case 23 :
				subDataExtractor = new SqlVariantMoneyDecimalDataExtractor(metaInfo.getScale());
				break;
			// Any base type id not listed stops extraction with an AssertionError that names the
			// type.
			default : throw new AssertionError("No data extractor to extract data for "+ datatype.getName() + " underlying native data type in SQLvariant");
			}
			
			// Extract the underlying data
			subDataExtractor.populateDataFromResultSet(subDataWrapper, resultSet, position);
			 
			// setting The subWrapper with the data
			sqlVariantWrapper.setVariant(metaInfo, subDataWrapper);
		}
	}
}
