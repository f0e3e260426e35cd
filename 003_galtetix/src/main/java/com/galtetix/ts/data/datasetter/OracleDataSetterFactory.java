/*
 * Picks the Oracle-specific setter that binds each target column's values on a prepared statement,
 * and hands the column to the parent factory when no Oracle rule applies. A static castToRaw flag
 * is read from the properties when the class loads and is then kept current by a change listener.
 * createDataSetter reads the flag each time it builds a setter, so setters built earlier keep the
 * choice made at their creation. Automapped binary-to-string columns get a binary-to-string
 * setter, byte-capable string types get a raw-bytes, extended-type or char setter, and date and
 * timestamp types get formatted-string setters.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsEnvironment;

import java.util.Calendar;

/**
 * Class used to manage valid setters for an Oracle setter
 */
public class OracleDataSetterFactory extends DataSetterFactory {
	
	/**
	 * Shared by every instance of this factory. The listener below writes it, and createDataSetter
	 * reads it.
	 */
	private static boolean castToRaw;

	static {
		castToRaw = TsProperties.getOracleCastToRaw();
		TsProperties.addChangeListener(new TsPropertyChangeListener() {
			@Override
			public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) {
				if (propertyDef == TsProperties.ORACLE_CAST_TO_RAW) {
					// The listener's Object argument is unboxed here, so this property's new value
					// must be a Boolean.
					castToRaw = (Boolean) newValue;
				}
			}
		});
	}
	
	protected OracleDataSetterFactory() {
	}
	
	@Override
	public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn, Calendar calendar) {
		DataSetter dataSetter = null;
		
		TsDatatype tsDatatype = targetColumn.getTsDatatype();
		boolean supportsSetGetBytes = false;
		if (tsDatatype.supportsSetGetBytes()) {
			supportsSetGetBytes = true;
		}
		
		// This branch handles string-category targets whose assigned source column uses automapped
		// binary handling in the mapping context. Every other column goes through the per-datatype
		// switch below.
		if (tsDatatype.getCategory() == DatatypeCategory.STRING && targetMappingContext.isMbcsAutomappingBinaryHandling(targetColumn.getColumnAssigned())) {
			//Automapped binary data into a string column
			if (tsDatatype.isLob()) {
				// LOB string targets are rejected outright, because the binary-to-string setter
				// binds a single byte array.
				throw new NecessityException("Mapping a source blob or binary value to a target clob or clob column is not supported for this target database");
			}
			int extType = 0;
			// NCHAR, NVARCHAR2 and NCLOB targets get extended type 999, and all other string
			// targets get 998. The setter passes the chosen value as the SQL type to setObject.
			if (isNchar(tsDatatype)) {
				//Unicode string data
				extType = 999;
			}
			else {
				//String data
				extType = 998;
			}
			dataSetter = new OracleBinaryToStringDataSetter(extType, supportsSetGetBytes, castToRaw);
		}
		else {
			// Only datatypes that support set/get bytes are matched against Oracle types. For any
			// other datatype, dataSetter stays null and the fallback below gives the column to the
			// parent factory.
			if (tsDatatype.supportsSetGetBytes()) {	
				switch(tsDatatype.getId()) {
					case TsOraDatatypes.CHAR:
					case TsOraDatatypes.VARCHAR2:
					case TsOraDatatypes.CHAR_BYTE:
					case TsOraDatatypes.VARCHAR2_BYTE:
						//Strings
						if (castToRaw) {
							// castToRaw wins over the other two choices, so the wrapper's bytes
							// are bound unconverted with setBytes. Otherwise they are converted to
							// the JDBC communication charset and bound with extended type 998.
							dataSetter =  new StringDataBytesSetter();
						} else if (supportsSetGetBytes) {
							dataSetter = new OracleStringDataBytesSetter(998, TsEnvironment.getEnvironment().getJdbcCommunicationCharset());
						} else {
							dataSetter = new StringDataCharSetter();
						}
						break;
					case TsOraDatatypes.DATE:
						dataSetter = new OracleDateDataSetter();
						break;
					case TsOraDatatypes.TIMESTAMP:
						dataSetter = new OracleTimestampDataSetter();
						break;
					case TsOraDatatypes.TIMESTAMP_TZ:
					case TsOraDatatypes.TIMESTAMP_LTZ:
						dataSetter = new OracleTimestampTzDataSetter();
						break;
					case TsOraDatatypes.NCHAR:
					case TsOraDatatypes.NVARCHAR2:
						//Unicode Strings
						if (castToRaw) {
							dataSetter =  new StringDataBytesSetter();
						} else if (supportsSetGetBytes) {
							// Unicode strings follow the same precedence, but they use the Unicode
							// communication charset and extended type 999.
							dataSetter = new OracleStringDataBytesSetter(999, TsEnvironment.getEnvironment().getJdbcUnicodeCommunicationCharset());
						} else {
							dataSetter = new StringDataCharSetter();
						}
						break;
					default:
						dataSetter = super.createDataSetter(targetMappingContext, targetColumn, calendar);
						break;
				}
			
			}
		}
		//If we had no matches, then pass it back to our parents (as is normally done).
		if (dataSetter == null) {
			// This catches both the automapped branch and datatypes without set/get bytes support,
			// so each column still receives the parent factory's setter.
			dataSetter = super.createDataSetter(targetMappingContext, targetColumn, calendar);
		}
		
		return dataSetter;
	}
	
	/**
	 * NCLOB only matters in the automapped branch, where LOBs are rejected before this is called.
	 * No case in the switch handles it.
	 */
	private boolean isNchar(TsDatatype tsDatatype) {
		return (tsDatatype.getId() == TsOraDatatypes.NCHAR 
				|| tsDatatype.getId() == TsOraDatatypes.NVARCHAR2
				|| tsDatatype.getId() == TsOraDatatypes.NCLOB);
	}
}
