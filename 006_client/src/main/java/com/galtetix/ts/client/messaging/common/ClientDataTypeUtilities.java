package com.galtetix.ts.client.messaging.common;

import com.galtetix.ea.api.utilities.DataTypeUtilities;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.NetworkDataType;

import java.util.ArrayList;

/**
 * This class provides helper functionality used by
 * the client when dealing with data types.
 */
public class ClientDataTypeUtilities {
	
	/**
	 * Gets the data type name. A String is returned as is,
	 * a number is looked up as a network data type id.
	 */
	public static String getNetworkDataTypeName(DataStore dataStore, Object dataType) {
		String result = null;
		if (dataType instanceof String) {
			result = (String)dataType;
		} else {
			// Any non-String must be a Number, otherwise the cast throws. A null dataType throws
			// as well.
			int networkDataType = ((Number)dataType).intValue();
			result = dataStore.getNetworkDataTypeName(networkDataType);
		}
		return result;
	}
	
	/**
	 * Returns the data type name used for a missing data type,
	 * chosen by the datastore's database.
	 */
	public static String getMissingNetworkDataTypeName(DataStore dataStore, Object dataType) {
		int networkDataType;
		// The database id is checked first, so it wins over the extended id.
		if ( dataStore.getDatabaseId() == 3) {
			networkDataType = 11;
		} else if (dataStore.getExtendedDatabaseId() == 16) {
			// With extended id 16, a dataType that is not a Number falls through to 23.
			if (dataType instanceof Number && ((Number)dataType).intValue() == 70) {
				networkDataType = 25;
			} else {
				networkDataType = 23;
			}
		} else {
			networkDataType = 23;
		}
		return dataStore.getNetworkDataTypeName(networkDataType);
	}
	
	/**
	 * Returns whether the network data type is compatible
	 * with any of the numeric data types.
	 */
	public static boolean isNumericDataType(NetworkDataType networkDataType) {
		
		// Returns on the first compatible type. An empty list gives false.
		ArrayList dataTypesList = DataTypeUtilities.getNumericDataTypes();
		
		for (int i = 0; i < dataTypesList.size(); i++) {
			String numericType = (String) dataTypesList.get(i);
			if(networkDataType.isTypeCompatible(numericType)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Converts data types from Sql53 format to their Sql60 representation
	 * @param dataType the data type in SQL53 format
	 * @return the same data type in SQL60 format
	 */
	public static String convertSql53DataTypeToSql60(String dataType) {
		String newDatatype = dataType;
		if (newDatatype.equalsIgnoreCase("timestamp")) { //$NON-NLS-1$
			newDatatype = "ROWVERSION"; //$NON-NLS-1$
		}
		// "timestamp" in any case becomes "ROWVERSION", and "int" becomes "INT". A null input
		// throws.
		return newDatatype.toUpperCase();
	}
}
