/*
 * Holds the column regions of one table row image in two orders: the logical table order and a
 * physical order that puts all fixed-length columns before all variable-length ones. From these
 * two orders the constructor builds a map from logical to physical index, null-indicator regions
 * for LOB and nullable columns, the column counts and the byte offset where variable-length data
 * begins. Callers translate a logical column index into its region, its null region or, for
 * variable-length columns, a 1-based slot id. Equality and hashing use only the logical list,
 * since every other field is derived from it.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.assertion.NecessityException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Db2zNativeDataTypeRegionSet implements Iterable<Db2zNativeDataTypeRegion> {
    private final List<Db2zNativeDataTypeRegion> regionsLogicallyOrdered;   // ordered like the original table
    private final List<Db2zNativeDataTypeRegion> regionsPhysicallyOrdered;   // fixed size types first, then variable length types
 
    /**
     * Keys are logical column indexes, values are positions in regionsPhysicallyOrdered; the two
     * are built by the same two-pass ordering, so they stay consistent.
     */
    private final Map<Integer, Integer> logicalToPhysicalLayout;    // map from logical column index to physical index.
    /**
     * Only LOB and nullable columns get an entry; other columns have none.
     */
    private final Map<Integer, Db2zNullDataRegion> logicalIndexToNullDataRegion;  // logical index column index to nullable data regions for mapping in null indicator values and lengths
    
    private final int numberOfVariableLengthColumns;
    private final int numberOfFixedLengthColumns;
    
    private final int relativeOffsetToVariableColumnLength;		// count from image start.  Offset to the length of first var length column.  

    public Db2zNativeDataTypeRegionSet(List<Db2zNativeDataTypeRegion> regionsLogicallyOrdered) {
        this.regionsLogicallyOrdered = Collections.unmodifiableList(new ArrayList<>(Objects.requireNonNull(regionsLogicallyOrdered)));
        this.regionsPhysicallyOrdered = Collections.unmodifiableList(initPhysicallyOrdered(regionsLogicallyOrdered));
        this.logicalToPhysicalLayout = Collections.unmodifiableMap(initRegionsPhysicallyOrdered(regionsLogicallyOrdered));
        this.logicalIndexToNullDataRegion = Collections.unmodifiableMap(initLogicalIndexToNullDataRegionMap(regionsLogicallyOrdered));
        this.numberOfVariableLengthColumns = computeNrOfVariableLengthColumns(regionsPhysicallyOrdered);
        this.numberOfFixedLengthColumns = regionsPhysicallyOrdered.size() - numberOfVariableLengthColumns;
        this.relativeOffsetToVariableColumnLength = computeRelativeOffsetToVariableColumnLength(regionsPhysicallyOrdered);
    }
    
    public Db2zNativeDataTypeRegion findByLogicalIndex(int logicalColumnIndex) {
    	// An index that is not in the map yields null, and unboxing it on the next line throws a
    	// NullPointerException.
    	Integer physicalIndex = logicalToPhysicalLayout.get(logicalColumnIndex);
    	return regionsPhysicallyOrdered.get(physicalIndex);
    }

    public int size() {
    	return regionsLogicallyOrdered.size();
    } 
    
    public Db2zNullDataRegion findNullRegionByLogicalIndex(int logicalColumnIndex) {
    	Db2zNullDataRegion db2zNullableDataRegion = logicalIndexToNullDataRegion.get(logicalColumnIndex);
		// With assertions disabled, a column that is neither nullable nor LOB returns null instead
		// of failing here.
		assert db2zNullableDataRegion != null: "Requested Db2zNullDataRegion for logical columnIndex " + logicalColumnIndex + " however the columns does not seem nullable " + findByLogicalIndex(logicalColumnIndex);
		return db2zNullableDataRegion;
    }
    
    public final int getNumberOfVariableLengthColumns() {
    	return numberOfVariableLengthColumns;
    }
    
    public final int getNumberOfFixedLengthColumns() {
    	return numberOfFixedLengthColumns;
    }
    
	public Iterator<Db2zNativeDataTypeRegion> getRegionsPhysicallyOrderedIterator() {
		return regionsPhysicallyOrdered.iterator();
	}
	
	public Iterator<Db2zNativeDataTypeRegion> getRegionsLogicallyOrderedIterator() {
		return regionsLogicallyOrdered.iterator();
	}
	
	/**
	 * The offset to the left-most variable length column counting from the image start.
	 * @return the summed length of all fixed length columns including their null indicators
	 */
	public int getRelativeOffsetToVariableColumnLength() {
		return relativeOffsetToVariableColumnLength;
	}
	
	/**
	 * Get the slot index (also called SlotId) for a given table column.
	 * 
	 * @param logicalColumnIndex - index of the table column (logical)
	 * @return the physical slot number for a given table column id
	 */
	public int getSlotId(int logicalColumnIndex) {
		Integer physicalIndex = logicalToPhysicalLayout.get(logicalColumnIndex);
		if (physicalIndex == null) {
			throw new NecessityException("Called for " + logicalColumnIndex + " that did not seem to find a physical index for it. Current state " + logicalToPhysicalLayout);
		}
		// Only variable-length columns have slot ids; fixed-length columns are rejected.
		if (regionsPhysicallyOrdered.get(physicalIndex).isFixedLength()) {
			throw new NecessityException("Called for fixed length data type " + regionsPhysicallyOrdered.get(physicalIndex));
		}
		// Physical positions of variable-length columns start at numberOfFixedLengthColumns, so
		// the first one gets slot 1. With two fixed-length columns, physical index 2 gives slot 1
		// and index 3 gives slot 2.
		return physicalIndex - numberOfFixedLengthColumns + 1;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((regionsLogicallyOrdered == null) ? 0 : regionsLogicallyOrdered.hashCode());
		return result;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Db2zNativeDataTypeRegionSet other = (Db2zNativeDataTypeRegionSet) obj;
		if (regionsLogicallyOrdered == null) {
			if (other.regionsLogicallyOrdered != null)
				return false;
		} else if (!regionsLogicallyOrdered.equals(other.regionsLogicallyOrdered))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zNativeDataTypeRegionSet [regionsPhysicallyOrdered=");
		builder.append(regionsPhysicallyOrdered);
		builder.append("]");
		return builder.toString();
	}

	private Map<? extends Integer, ? extends Db2zNullDataRegion> initLogicalIndexToNullDataRegionMap(
			List<Db2zNativeDataTypeRegion> regionsLogicallyOrdered) {
		Map<Integer, Db2zNullDataRegion> tmp = new HashMap<>();
		for (Db2zNativeDataTypeRegion entry : regionsLogicallyOrdered) {
			// LOB is checked first, so a LOB column gets a Db2zLobIndicatorRegion whether or not
			// it is also nullable.
			if (entry.isLOB()) {
				tmp.put(entry.getLogicalColumnIndex(), new Db2zLobIndicatorRegion());
			} else if (entry.isNullable()) {
				tmp.put(entry.getLogicalColumnIndex(), new Db2zNullDataRegion());
			} 
		}
		return tmp;
	}

	/**
	 * Stable partition over the input list: the relative logical order inside each group is kept.
	 * Logical [A fixed, B var, C fixed, D var] becomes [A, C, B, D].
	 */
	private List<? extends Db2zNativeDataTypeRegion> initPhysicallyOrdered(List<Db2zNativeDataTypeRegion> entries) {
		List<Db2zNativeDataTypeRegion> tmp = new ArrayList<>();
		// fixed-sized types go first
		for (Db2zNativeDataTypeRegion entry : entries) {
			if (entry.isFixedLength()) {
				tmp.add(entry);
			}
		}
		// then variable types
		for (Db2zNativeDataTypeRegion entry : entries) {
			if (!entry.isFixedLength()) {	// variant types
				tmp.add(entry);
			}
		}
		assert tmp.size() == entries.size() : "Unexpected size after sorting in physical order. After sorting: " + tmp + " initial sorting " + entries;
		return tmp;
	}

	/**
	 * Repeats the two passes of initPhysicallyOrdered, so position n in the list equals the value
	 * mapped here. For [A fixed, B var, C fixed, D var] the map is 0→0, 2→1, 1→2, 3→3.
	 */
	private Map<Integer, Integer> initRegionsPhysicallyOrdered(List<Db2zNativeDataTypeRegion> entries) {
		Map<Integer, Integer> tmp = new HashMap<>();
		int physicalIndex = 0;
		// fixed-sized types go first
		for (Db2zNativeDataTypeRegion entry : entries) {
			if (entry.isFixedLength()) {
				Integer put = tmp.put(entry.getLogicalColumnIndex(), physicalIndex++);
				assert put == null : put + " entry was replaced by " + entry;
			}
		}
		// then variable types
		for (Db2zNativeDataTypeRegion entry : entries) {
			if (!entry.isFixedLength()) {	// variant types
				Integer put = tmp.put(entry.getLogicalColumnIndex(), physicalIndex++);
				assert put == null : put + " entry was replaced by " + entry;
			}
		}
		assert tmp.entrySet().size() == entries.size() : "Unexpected size after sorting in physical order. After sorting: " + tmp + " initial sorting " + entries;
		return tmp;
	}
	
	/**
	 * Walks the fixed-length prefix and stops at the first variable-length column. Fixed columns
	 * of 4 and 8 bytes, where only the second is nullable with an indicator of length L, give 12 +
	 * L.
	 */
	private int computeRelativeOffsetToVariableColumnLength(List<Db2zNativeDataTypeRegion> regionsPhysicallyOrdered) {
		int offset = 0;
		for (Db2zNativeDataTypeRegion entry : regionsPhysicallyOrdered) {
			if (!entry.isFixedLength()) {
				break;
			}
			offset += entry.getLengthInBytes();
			if (entry.isNullable()) {
				offset += findNullRegionByLogicalIndex(entry.getLogicalColumnIndex()).getLength();
			}
		}
		return offset;
	}
	
	private int computeNrOfVariableLengthColumns(List<Db2zNativeDataTypeRegion> regionsPhysicallyOrdered) {
		int nrOfVariableLengthColumns = 0;
		for (Db2zNativeDataTypeRegion entry : regionsPhysicallyOrdered) {
			if (!entry.isFixedLength()) {
				// variable length
				nrOfVariableLengthColumns++;
			}
		}
		return nrOfVariableLengthColumns;
	}

	@Override
	public Iterator<Db2zNativeDataTypeRegion> iterator() {
		// Iteration follows logical order; use getRegionsPhysicallyOrderedIterator for layout
		// order.
		return getRegionsLogicallyOrderedIterator();
	}
}
