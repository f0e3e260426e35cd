package com.galtetix.ts.datatype;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the data structures and logic that allows a column
 * datatype to expand to an alternative datatype.
 * 
 *
 */
public class DataTypeExpansionRule {
	/**
	 * Maps a <TsDatatype> to the <TsDatatype> it expands to
	 */
	private final Map<TsDatatype, TsDatatype> datatypeExpansionMap = new HashMap<TsDatatype, TsDatatype>(); //Map<TsDatatype from, TsDatatype to>
	
	/*
	 * Constructor
	 */
	public DataTypeExpansionRule(DatatypeExpansionMapEntry[] expansionMapEntries) {
		//Build the map
		for (int i = 0 ; i < expansionMapEntries.length; i++) {
			DatatypeExpansionMapEntry datatypeExpansionMapEntry = expansionMapEntries[i];
			// A duplicate fromType replaces the earlier entry, so the last one wins. An empty
			// array leaves nothing expandable. Matching depends on TsDatatype equality.
			datatypeExpansionMap.put(datatypeExpansionMapEntry.getFromType(), datatypeExpansionMapEntry.getToType());
		}
	}
	
	/**
	 * Indicates if a TsDatatype can expand to another TsDatatype
	 * @param tsDatatype The TsDatatype to check if it can expand
	 * @return true if it can expand else false
	 */
	public boolean canExpand(TsDatatype tsDatatype) {
		return datatypeExpansionMap.containsKey(tsDatatype);
	}
	
	/**
	 * Return the expanded TsDatatype if a expanded type exists for a given TsDatatype 
	 * @param fromType The TsDatatype to check is has an expanded datatype
	 * @return The expanded TsDatatype else null if there is no expanded TsDatatype 
	 *         configured for the passed fromType  
	 */
	public TsDatatype getExpandedTsDatatype(TsDatatype fromType) {
		// This returns null when no rule exists. An entry with a null toType makes canExpand true
		// while this still returns null.
		return datatypeExpansionMap.get(fromType);
	}
}
