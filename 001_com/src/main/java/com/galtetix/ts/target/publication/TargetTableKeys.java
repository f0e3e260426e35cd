/*
 * Keeps the candidate keys of a target table by name, each with an importance number, its column
 * IDs and an optional error mark. A key counts as correct while its error message is null. Marking
 * a column flags every key that contains it. The most important correct key is the correct key
 * with the lowest importance number. It is computed once and cached, and the system temporal key's
 * columns are appended to the column-ID form. Queries therefore reflect the keys and marks present
 * at the first call to getMostImportantCorrectKey or getMostImportantCorrectKeyAndSortOrder.
 */
package com.galtetix.ts.target.publication;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * This class keeps track of importance of keys in the target table, 
 * and keeps an error message (if any) for each key.
 */

public class TargetTableKeys {
    /**
     * Maps key name to key info; adding a key under a name already present replaces the earlier
     * entry.
     */
    private HashMap<String, TargetTableKeyInfo> m_SCKeys;
    /**
     * Caches for the chosen key and its column IDs; nothing in this class resets them once they
     * are set.
     */
    private TargetTableKeyInfo mostImportantCorrectKeyInfo = null;
    private int[] mostImportantCorrectkey = null;
    //Columns of this key are appended to the most important correct key
    public static final String SYSTEM_TEMPORAL_TABLE_KEY = "SYSTEM_TEMPORAL_TABLE_KEY";

    public TargetTableKeys() {
        m_SCKeys = new HashMap<String, TargetTableKeyInfo>();
    }

    /**
     * Add a key of a target table that can be used to apply changes of the 
     * source table.
     * 
     * @param keyName - name of the key
     * @param importanceNumber - the lowest number is taken first, until this key become incorrect
     * @param keyColumnIDAndSortOrder - columns IDs and sort order
     */
    public void addKeys(String keyName, int importanceNumber, int[][] keyColumnIDAndSortOrder) {
        // Only the first entry of each row is taken as a column ID, and the array is kept for
        // getMostImportantCorrectKeyAndSortOrder.
        TargetTableKeyInfo keyInfo = new TargetTableKeyInfo(null , importanceNumber, keyColumnIDAndSortOrder);
        m_SCKeys.put(keyName, keyInfo);
    }

    public void addKeys(String keyName, int importanceNumber, int[] keyColumnID) {
        // Keys added this way have no sort-order array, so getMostImportantCorrectKeyAndSortOrder
        // returns null when such a key is chosen.
        TargetTableKeyInfo keyInfo = new TargetTableKeyInfo(null , importanceNumber, keyColumnID);
        m_SCKeys.put(keyName, keyInfo);
    }

    public int[] getKeys(String p_KeyName) {
        TargetTableKeyInfo keyInfo = m_SCKeys.get(p_KeyName);
        if (keyInfo != null)
            return keyInfo.keyColumnIds;
        else
            return null;
    }

    /**
     * @return - columns IDs and sort order of most important key
     */
    public int[][] getMostImportantCorrectKeyAndSortOrder() {
        // Unlike getMostImportantCorrectKey, this returns the stored array without the temporal
        // columns appended.
        TargetTableKeyInfo keyInfo = getMostImportantCorrectKeyInfo();
        if (keyInfo != null)
            return keyInfo.keyColumnIdAndSortOrder;
        else
            return null;
    }

    /**
     * Appends the system temporal key's columns after the given ones; for example, key [3,5] with
     * temporal key [7,8] gives [3,5,7,8]. Without a temporal key the same array is returned.
     */
    private int[] addTemporalColumnsToKeys(int[] keyColumnIds){
        int[] result = keyColumnIds;
        TargetTableKeyInfo systemTemporalKeyInfo = m_SCKeys.get(SYSTEM_TEMPORAL_TABLE_KEY);
        if(systemTemporalKeyInfo != null) {
            int[] sysKeys = systemTemporalKeyInfo.keyColumnIds;
            int[] newKeys = new int[result.length + sysKeys.length];
            System.arraycopy(result, 0, newKeys, 0, result.length);
            System.arraycopy(sysKeys, 0, newKeys, keyColumnIds.length, sysKeys.length);
            result = newKeys;
        }
        return result;
    }

    /**
     * @return - columns IDs of most important key
     */
    public int[] getMostImportantCorrectKey() {
        // Returns the cached array when there is one, so the temporal append runs once; a null
        // result is not cached and is recomputed on the next call.
        if (mostImportantCorrectkey != null)
            return mostImportantCorrectkey;

        TargetTableKeyInfo keyInfo = getMostImportantCorrectKeyInfo();
        if (keyInfo != null){
            int[] keys = addTemporalColumnsToKeys(keyInfo.keyColumnIds);
            mostImportantCorrectkey = keys;
            return keys;
        }
        else
            return null;
    }

    public void clearAllKeyErrors() {
        Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration (m_SCKeys.values());
        while (enumeration.hasMoreElements()) {
            TargetTableKeyInfo currKey = enumeration.nextElement();
            if (currKey.errorMessage != null)
                currKey.errorMessage = null;
        }
    }

    /**
     * Any non-null message marks a key as not correct. Keys already holding an error message keep
     * it.
     */
    public void markKeysIncludeThisColumn(int p_ColumnSeqNum) {
        Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration (m_SCKeys.values());
        while (enumeration.hasMoreElements()) {
            TargetTableKeyInfo currKey = enumeration.nextElement();
            if (currKey.errorMessage==null && isColumnPartOfKey(currKey.keyColumnIds, p_ColumnSeqNum))
                currKey.errorMessage = "";
        }
    }

    public boolean isThereCorrectKey() {
        Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration (m_SCKeys.values());
        while (enumeration.hasMoreElements()) {
            TargetTableKeyInfo currKey = enumeration.nextElement();
            if (currKey.errorMessage==null)
                return true;
        }
        return false;
    }

    public boolean isThereKey() {
        // Counts every added key, including the system temporal key and keys marked with errors.
        return (m_SCKeys.size() == 0 ? false : true);
    }

    public boolean isColumnPartOfKey(int[] p_TableKey, int columnSeqNum) {
        if (null == p_TableKey)
            return false;
        boolean found = false;
        for (int j = 0; j < p_TableKey.length; j++) {
            if (columnSeqNum == p_TableKey[j]) {
                found = true;
            }
        }
        return found;
    }

    public int size() {
        return m_SCKeys.size();
    }

    public Enumeration<String> getKeyNames () {
        return Collections.enumeration (m_SCKeys.keySet());
    }

    /**
     * Uses a strict comparison, so among correct keys of equal importance the first one met in
     * HashMap order wins; for example, A(2), B(1), and C(1) marked with an error gives B. A null
     * result is not cached.
     */
    private TargetTableKeyInfo getMostImportantCorrectKeyInfo() {
        if (mostImportantCorrectKeyInfo != null)
            return mostImportantCorrectKeyInfo;

        TargetTableKeyInfo retKey = null;
        Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration (m_SCKeys.values());
        while (enumeration.hasMoreElements()) {
            TargetTableKeyInfo keyInfo = enumeration.nextElement();
            if (keyInfo.errorMessage==null) {
                if ( (retKey != null) && (retKey.importanceNumber > keyInfo.importanceNumber) )
                    retKey = keyInfo;
                else if (retKey == null) {
                    retKey = keyInfo;
                }
            }
        }
        mostImportantCorrectKeyInfo = retKey;
        return retKey;
    }

    private static class TargetTableKeyInfo {
        String errorMessage;
        int importanceNumber;
        int[] keyColumnIds;
        int[][] keyColumnIdAndSortOrder;

        private TargetTableKeyInfo(String inErrorMessage, int inImportanceNumber, int[][] inKeyColumnIdAndSortOrder){
            errorMessage = inErrorMessage;
            importanceNumber = inImportanceNumber;
            keyColumnIdAndSortOrder = inKeyColumnIdAndSortOrder;
            keyColumnIds = new int[keyColumnIdAndSortOrder.length];
            for (int i = 0; i < keyColumnIds.length; i++) {
                // Column i's ID is the first element of row i; for example, {{4,1},{2,0}} gives
                // IDs [4,2].
                keyColumnIds[i] = keyColumnIdAndSortOrder[i][0];
            }
        }

        private TargetTableKeyInfo(String inErrorMessage, int inImportanceNumber, int[] inKeyColumnIds){
            errorMessage = inErrorMessage;
            importanceNumber = inImportanceNumber;
            keyColumnIds = inKeyColumnIds;
        }

    }

    public boolean isThereCorrectKeyColumns() {
        boolean result = false;
        Enumeration<TargetTableKeyInfo> enumeration = Collections.enumeration (m_SCKeys.values());

        while (enumeration.hasMoreElements()) {
            TargetTableKeyInfo keyInfo = enumeration.nextElement();
            // Unlike isThereCorrectKey, a correct key also needs at least one column ID to count
            // here.
            if (keyInfo.errorMessage==null && keyInfo.keyColumnIds!=null && keyInfo.keyColumnIds.length > 0) {
               result = true;
               break;
            }
        }

        return result;
    }
}
