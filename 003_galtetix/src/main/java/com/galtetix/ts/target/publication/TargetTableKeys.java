/*
 * Holds a table's named keys, each with column ids, an importance number and an error marker, and
 * selects the most important key that is still correct. A null errorMessage means correct.
 * markKeysIncludeThisColumn discards keys by setting an empty string, and clearAllKeyErrors resets
 * them. Once a key has been selected, it and its column array (with any system temporal key
 * columns appended) are cached, so later adds, marks or clears do not change what the getters
 * return.
 */
package com.galtetix.ts.target.publication;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

public class TargetTableKeys {
	/**
	 * Keyed by key name, so adding a key under an existing name replaces the earlier entry.
	 */
	private HashMap<String,TargetTableKeyInfo> m_SCKeys;
	
	private TargetTableKeyInfo mostImportantCorrectKeyInfo = null;
	
	private int mostImportantCorrectkey[] = null;
	
	/**
	 * Public and not final. Columns of a key stored under this name are appended to the most
	 * important key's columns, yet that entry also competes in the selection like any other key.
	 */
	public static String SYSTEM_TEMPORAL_TABLE_KEY = "SYSTEM_TEMPORAL_TABLE_KEY";
	
	public TargetTableKeys() {
		m_SCKeys = new HashMap<String,TargetTableKeyInfo>();
		
	}
	
	
	/**
	 * Each row's element 0 is taken as the column id, and the full rows are kept as the sort-order
	 * form; for example, {{4,..},{2,..}} gives ids [4,2].
	 */
	public void addKeys(String keyName, int importanceNumber, int keyColumnIDAndSortOrder[][])
	{
		TargetTableKeyInfo keyInfo = new TargetTableKeyInfo(null, importanceNumber, keyColumnIDAndSortOrder);
		m_SCKeys.put(keyName, keyInfo);
	}
	
	/**
	 * Keys added this way have no sort-order form, so getMostImportantCorrectKeyAndSortOrder
	 * returns null if one of them is selected.
	 */
	public void addKeys(String keyName, int importanceNumber, int keyColumnID[])
	{
		TargetTableKeyInfo keyInfo = new TargetTableKeyInfo(null, importanceNumber, keyColumnID);
		m_SCKeys.put(keyName, keyInfo);
	}
	
	/*
	 * Return the keys relevant for the keyname  
	 */
	public int[] getKeys(String p_KeyName)
	{
		// Returns the stored array itself, not a copy; for id-only keys this is the caller's
		// array. An unknown name gives null.
		TargetTableKeyInfo keyInfo = m_SCKeys.get(p_KeyName);
		if (keyInfo != null)
			return keyInfo.keyColumnIds;
		else 
			return null;
	}

	/**
	 * Method getMostImportantCorrectKeyAndSortOrder. This obtains the most important key, and returns the columnId and Sort Order of it's columns
	 * 
	 * @return int[][] 
	 */
	public int [][] getMostImportantCorrectKeyAndSortOrder() {
		// Unlike getMostImportantCorrectKey, no system temporal columns are appended here.
		TargetTableKeyInfo keyInfo = getMostImportantCorrectKeyInfo();
		if(keyInfo!=null) {
			return keyInfo.keyColumnIdAndSortOrder;
		}
		return (int[][])null;
	}
    
	/**
	 * Appends the columns of the system temporal table key, if one is defined, to the given key columns.
	 */
	private int[] addTemporalColumnsToKeys(int[] keyColumnIds){
		// Example: key [1,2] with temporal key [7,8] gives [1,2,7,8]. Without a temporal key, the
		// input array is returned as is.
		int result[] = keyColumnIds;
		TargetTableKeyInfo systemTemporalKeyInfo = m_SCKeys.get(SYSTEM_TEMPORAL_TABLE_KEY);
		if(systemTemporalKeyInfo != null ){
			int sysKeys[] = systemTemporalKeyInfo.keyColumnIds;
			int[] newKeys = new int[result.length + sysKeys.length];
		    System.arraycopy(result, 0, newKeys, 0, result.length);
		    System.arraycopy(sysKeys, 0, newKeys,keyColumnIds.length, sysKeys.length);
		    result = newKeys;
		}
		return result;
	}
	
	/**
	 * Method getMostImportantCorrectKey. This obtains the most important key and returns its columns
	 * 
	 * @return int[] KeyColumnIds
	 */
	public int[] getMostImportantCorrectKey() {
		// Served from the cache after the first non-null result, even if keys have since been
		// marked as discarded.
		if(mostImportantCorrectkey !=null) return mostImportantCorrectkey;
		TargetTableKeyInfo keyInfo = getMostImportantCorrectKeyInfo();
		if(keyInfo!=null) {
			int[] keys  = addTemporalColumnsToKeys(keyInfo.keyColumnIds);
			mostImportantCorrectkey = keys;
			return mostImportantCorrectkey;
		}
		return null;
		
	}
	
	// Clear all the errors from this table's key's
	public void clearAllKeyErrors() {
		
		// Only the error markers are reset; the cached selection is left as it was.
		Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration(m_SCKeys.values());
		while (enumeration.hasMoreElements())
		{
			TargetTableKeyInfo currKey =  enumeration.nextElement();
			if ( currKey.errorMessage != null )
				currKey.errorMessage = null;
		}
	}
	
	// Mark the keys that include p_ColumnSeqNum as discarded
	public void markKeysIncludeThisColumn(int p_ColumnSeqNum) {
		// Keys already discarded are skipped. Matching uses keyColumnIds, which both add forms
		// fill.
		Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration(m_SCKeys.values());
		while (enumeration.hasMoreElements())
		{
			TargetTableKeyInfo currKey =  enumeration.nextElement();
			if (( currKey.errorMessage == null ) && (isColumnPartOfKey(currKey.keyColumnIds, p_ColumnSeqNum)))
				currKey.errorMessage = "";
		}
	}
	
	/* if any correct keys are still present  */
	public boolean isThereCorrectKey() {
		Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration(m_SCKeys.values());
		while (enumeration.hasMoreElements())
		{
			TargetTableKeyInfo currKey =  enumeration.nextElement();
			// A key counts as correct even with no columns; isThereCorrectKeyColumns is stricter.
			if ( currKey.errorMessage == null )
				return true;
		}
		return false;
	}
	
	/* if any keys are defined  */
	public boolean isThereKey() {
		return (m_SCKeys.size() == 0 ? false : true);
	}
	
	
	
	public boolean isColumnPartOfKey(int p_TableKey[], int columnSeqNum) {
		// A null key array contains nothing. The loop scans the whole array without stopping
		// early, so duplicate ids give the same result.
		if ( null == p_TableKey )
			return false;
		boolean found = false;
		for (int index =0; index < p_TableKey.length; index++)
		{
			if ( columnSeqNum == p_TableKey[index])
				found = true;
		}
		return found;
	}
	
	public int size() {
		return m_SCKeys.size();
	}
	
	
	public Enumeration<String> getKeyNames()
	{
		// Includes discarded keys and the system temporal key.
		return Collections.enumeration(m_SCKeys.keySet());
	}
	
	
	private TargetTableKeyInfo getMostImportantCorrectKeyInfo() {
		// A null result is not cached, so the search repeats on each call until a correct key
		// exists.
		if (mostImportantCorrectKeyInfo!=null) return mostImportantCorrectKeyInfo;
		
		TargetTableKeyInfo  retKey = null;
		Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration(m_SCKeys.values());
		while (enumeration.hasMoreElements())
		{
			TargetTableKeyInfo keyInfo =  enumeration.nextElement();
			if (( keyInfo.errorMessage == null )) { // correct
				// The lowest importance number wins; for example, correct keys with importance 3
				// and 1 give the key with 1. On ties the first one met is kept, and HashMap
				// iteration order is not defined.
				if ((retKey != null) && (retKey.importanceNumber > keyInfo.importanceNumber))
					retKey = keyInfo;
				else if (retKey == null)
				{
					retKey = keyInfo; // first key
				}
			}
		}
		mostImportantCorrectKeyInfo = retKey;
		return retKey;
	}
	
	private class TargetTableKeyInfo {
		String errorMessage;
		int importanceNumber; 
		int keyColumnIds[];
		int keyColumnIdAndSortOrder[][];
		
		private TargetTableKeyInfo(String inErrorMessage, int inImportanceNumber,
				int inKeyColumnIdAndSortOrder[][]) {
			this.errorMessage = inErrorMessage;
			this.importanceNumber = inImportanceNumber;
			this.keyColumnIdAndSortOrder = inKeyColumnIdAndSortOrder;
			// Only element 0 of each row is copied out; the sort-order rows themselves are kept by
			// reference.
			this.keyColumnIds = new int[inKeyColumnIdAndSortOrder.length]; // strip off just the columnId
			for (int i=0; i< keyColumnIds.length; i++)
				keyColumnIds[i] = inKeyColumnIdAndSortOrder[i][0];
		}
		
		private TargetTableKeyInfo(String inErrorMessage, int inImportanceNumber,
				int inKeyColumnIds[]) {
			this.errorMessage = inErrorMessage;
			this.importanceNumber = inImportanceNumber;
			this.keyColumnIds = inKeyColumnIds;
			
		}
	}


	/**
	 * Returns true as soon as any key that has no errorMessage set has at least one column.
	 */
	public boolean isThereCorrectKeyColumns() {
		// A correct key whose column array is null or empty does not count here.
		boolean result = false;
		Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration(m_SCKeys.values());
		while (enumeration.hasMoreElements())
		{
			TargetTableKeyInfo keyInfo =  enumeration.nextElement();
			if (( keyInfo.errorMessage == null ) && (keyInfo.keyColumnIds != null) && (keyInfo.keyColumnIds.length > 0)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
}
