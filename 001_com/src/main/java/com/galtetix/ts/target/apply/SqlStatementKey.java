/*
 * Serves as a value key for caching SQL statements. Two keys are equal when operation type, source
 * and target table ids, set and where clause arrays, cursor name and history table all match; a
 * null array or name equals only null. The hash is computed once in the constructor by XOR-ing the
 * scalar fields with position-shifted array hashes and the cursor name's hash. The arrays are kept
 * by reference, so callers must not change them after construction, or the stored hash and equals
 * would disagree.
 */
package com.galtetix.ts.target.apply;

import java.util.Arrays;

/** <p>This class represents the data required to uniquely identify a statement in a cache: the operation type,
 * the source and target table ids, the set clause key, the where clause key, the cursor name and the history table.
 */

final class SqlStatementKey
{
	/**
	 * These codes name the expected opType values; the constructor accepts any int.
	 */
	protected static final int OP_DELETE				= 1;
	protected static final int OP_INSERT				= 2;
	protected static final int OP_UPDATE				= 3;
	protected static final int OP_UPDATE_BY_CURSOR		= 4;
	protected static final int OP_SELECT_BY_SC_KEY		= 5;
	
	private final int opType;
	
	private final int srcTableId;
	private final int tgtTableId;
	private final int setClauseKey[];
	private final int whereClauseKey[];
	
	private final String cursorName;
	private final int historyTable;
	
	/**
	 * Cached because every field is final. It is assigned last in the constructor, since the
	 * helper hash methods read the fields set before it.
	 */
	private final int hashCode;

	public SqlStatementKey(int opType, int srcTableId, int tgtTableId, int[] setClauseKey, int[] whereClauseKey, String cursorName, int historyTable)
	{
		this.opType = opType;
		this.srcTableId = srcTableId;
		this.tgtTableId = tgtTableId;
		this.setClauseKey = setClauseKey;
		this.whereClauseKey = whereClauseKey;
		this.cursorName = cursorName;
		this.historyTable = historyTable;
		
		// Plain XOR makes the source and target ids interchangeable: ids 3 and 7 hash the same as
		// 7 and 3, and equals still tells them apart.
		hashCode =	opType ^
		srcTableId ^
		tgtTableId ^
		setClauseKeyHashCode() ^
		whereClauseKeyHashCode() ^
		cursorNameHashCode() ^
		historyTable;
	}
	
	private int cursorNameHashCode()
	{
		if (cursorName == null)
		{
			return 0;
		}
		return cursorName.hashCode();
	}

	private int setClauseKeyHashCode()
	{
		if (setClauseKey == null)
		{
			return 0;
		}
		
		// Each key plus one is shifted left by twice its position modulo 16, so shifts run 0 to 30
		// bits and repeat from position 16. For example, keys {0,2} give (1<<0) ^ (3<<2) = 1 ^ 12
		// = 13.
		int result = 0;
		for (int i=0; i<setClauseKey.length; i++)
		{
			int key = setClauseKey[i];
			// Add 1 to avoid 0 hashcode for col id = 0; the shift depends on the position of the key.
			result = result ^ ((key+1) << (i%16) * 2);
		}		
		
		return result;
	}	
	
	private int whereClauseKeyHashCode()
	{
		if (whereClauseKey == null)
		{
			return 0;
		}
		
		int result = 0;
		// Uses the same scheme as the set clause hash, so identical set and where arrays cancel in
		// the constructor's XOR. For example, {4} in both gives 5 ^ 5 = 0.
		for (int i=0; i<whereClauseKey.length; i++)
		{
			int key = whereClauseKey[i];
			// Add 1 to avoid 0 hashcode for col id = 0; the shift depends on the position of the key.
			result = result ^ ((key+1) << ((i%16) * 2));
		}		
		
		return result;
	}

	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		
		// instanceof is false for null, so null yields false. Arrays are compared element by
		// element, not by reference.
		if (o instanceof SqlStatementKey)
		{
			SqlStatementKey key = (SqlStatementKey) o;
			return opType == key.opType &&
				   srcTableId == key.srcTableId &&
				   tgtTableId == key.tgtTableId &&
				   arrayCompare(setClauseKey, key.setClauseKey) &&
				   arrayCompare(whereClauseKey, key.whereClauseKey) &&
				   stringCompare(cursorName, key.cursorName) &&
				   historyTable == key.historyTable;
		}
		
		return false;
	}
	
	private boolean stringCompare(String s1, String s2) 
	{
		if ( s1 == null && s2 == null)
		{
			return true;
		}
		
		// True only when exactly one of the two strings is null.
		if ((s1 == null) ^ (s2 == null))
		{
			return false;
		}
		
		return s1.equals(s2);
	}
	
	private boolean arrayCompare(int[] a1, int[] a2) 
	{
		if ( a1 == null && a2 == null)
		{
			return true;
		}
		if ((a1 == null) ^ (a2 == null))
		{
			return false;
		}
		// Arrays.equals also handles nulls the same way, so the checks above only make that case
		// explicit.
		return Arrays.equals(a1, a2);
	}
		
	public int hashCode()
	{
		return hashCode;
	}
	
	/**
	 * historyTable is not printed, so keys that differ only in it give the same text.
	 */
	public String toString()
	{
	    StringBuilder setClauseKeysBuilder = new StringBuilder();
	    StringBuilder whereClauseKeysBuilder = new StringBuilder();
	    setClauseKeysBuilder.append(" Set clause keys: ");
	    // A null array prints just its label, the same as an empty one.
	    if (setClauseKey != null)
	    {
	        for(int count = 0 ; count < setClauseKey.length ; count++)
	        {
	            if(count != 0)
	            {
	                // add delimiter
	                setClauseKeysBuilder.append(",");
	            }
	            setClauseKeysBuilder.append( setClauseKey[count]);
	        }
	    }
        whereClauseKeysBuilder.append(" Where clause keys: ");
        if (whereClauseKey != null)
        {
            for(int count = 0 ; count <  whereClauseKey.length; count++)
            {
                if(count != 0)
                {
                    // add delimiter
                    whereClauseKeysBuilder.append(",");
                }
                whereClauseKeysBuilder.append(whereClauseKey[count]);
            }
        }

	    // A null cursor name prints as "null".
	    return " SqlStatementKey: " + "Operation type: " + opType
	    						 + " Source table id: " + srcTableId + " Target table id: " + tgtTableId
	    						 + setClauseKeysBuilder.toString() + whereClauseKeysBuilder.toString() + " Cursor name: " + cursorName;
	}
}
