package com.galtetix.ts.target.apply;

import java.util.Arrays;

/** SqlStatementKey is an object containing all the variables that cause prepared statements in process to be different.
 * So, define equals and hashCode to test that the 
 * SqlStatementKeys are different.
 * 
 */

final class SqlStatementKey {
	
	protected final static int OP_DELETE = 1;
	protected final static int OP_INSERT = 2;
	protected final static int OP_UPDATE = 3;
	protected final static int OP_UPDATE_BY_CURSOR = 4;
	protected final static int OP_SELECT_BY_SC_KEY = 5;
	
	private final int opType;
	private final int srcTableId;
	private final int tgtTableId;
	private final int[] setClauseKey;
	private final int[] whereClauseKey;
	private final String cursorName;
	private final int historyTable;
	
	private final int hashCode;
	
	/**
	 * historyTable is stored, hashed and compared in equals, so a history table never shares its
	 * regular table's statement.
	 */
	public SqlStatementKey(int opType, int srcTableId, int tgtTableId, int[] setClauseKey, int[] whereClauseKey, String cursorName, int historyTable) {
		this.opType = opType;
		this.srcTableId = srcTableId;
		this.tgtTableId = tgtTableId;
		this.setClauseKey = setClauseKey;
		this.whereClauseKey = whereClauseKey;
		this.cursorName = cursorName;
		this.historyTable = historyTable;
		// Computed once because every field is final. The arrays are kept by reference, so callers
		// must not modify them after construction or equals and hashCode will disagree.
		this.hashCode = opType ^ srcTableId ^ tgtTableId ^ setClauseKeyHashCode() ^ whereClauseKeyHashCode() ^ cursorNameHashCode() ^ historyTable;
	}
	
	private int cursorNameHashCode() {
		if (cursorName == null) {
			return 0;
		}
		return (cursorName.hashCode());
	}

	private int setClauseKeyHashCode() {
		if (setClauseKey == null) {
			return 0;
		}
		int result = 0;
		for (int i = 0; i < setClauseKey.length; i++) {
			int key = setClauseKey[i];
			// Adding 1 makes key 0 contribute, and the position-dependent shift makes order
			// matter. Example: {0,1} gives (1<<0)^(2<<2) = 9, while {1,0} gives (2<<0)^(1<<2) = 6.
			// Shifts repeat after 16 positions.
			result = result ^ ((key + 1) << ((i % 16) * 2));
		}
		return result;
	}

	private int whereClauseKeyHashCode() {
		if (whereClauseKey == null) {
			return 0;
		}
		int result = 0;
		for (int i = 0; i < whereClauseKey.length; i++) {
			int key = whereClauseKey[i];
			result = result ^ ((key + 1) << ((i % 16) * 2));
		}
		return result;
	}

	/** 
	 * @return true only if passed in o is an instance of this class and the values are the same.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof SqlStatementKey) {
			SqlStatementKey key = (SqlStatementKey) o;
			return 
				opType == key.opType && 
				srcTableId == key.srcTableId &&
				tgtTableId == key.tgtTableId &&
				arrayCompare(setClauseKey, key.setClauseKey) &&
				arrayCompare(whereClauseKey, key.whereClauseKey) &&
				stringCompare(cursorName, key.cursorName) &&
				historyTable == key.historyTable;
		} else {
			return false;
		}
	}

	private boolean stringCompare(String s1, String s2) {
		if ((s1 == null) && (s2 == null)) {
			return true;
		}
		// True when exactly one side is null.
		if ((s1 == null) ^ (s2 == null)) {
			return false;
		}
		return s1.equals(s2);
	}

	private boolean arrayCompare(int[] array1, int[] array2) {
		if ((array1 == null) && (array2 == null)) {
			return true;
		}
		// True when exactly one array is null, so a null array never equals an empty one.
		if ((array1 == null) ^ (array2 == null)) {
			return false;
		}
		return Arrays.equals(array1, array2);
	}



	/**
	 * @return the hash code computed in the constructor.
	 *  
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return hashCode;
	}

	

	
}
