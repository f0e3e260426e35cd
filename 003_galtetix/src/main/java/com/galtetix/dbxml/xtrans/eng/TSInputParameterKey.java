/*
 * Builds an input parameter key from a column and an image name, so "AMOUNT" with isBeforeImg true
 * gives "AMOUNT.BeforeImage".
 */
package com.galtetix.dbxml.xtrans.eng;

public class TSInputParameterKey {
	public static String getKey(String columnName, boolean isBeforeImg) {
		
		String imgString = isBeforeImg?"BeforeImage":"AfterImage";
		return columnName + "." + imgString;
	}
}
