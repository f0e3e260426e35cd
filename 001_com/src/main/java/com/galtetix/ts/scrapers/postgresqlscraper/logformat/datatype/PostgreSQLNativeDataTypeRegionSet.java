/*
 * Holds one table's column regions in an unmodifiable list, in the order given. At construction it
 * derives the counts of variable- and fixed-length columns and a map from logical column index to
 * a fresh null region for each nullable column. Nothing changes after the constructor, and
 * equality and hashing look only at the region list, since the other fields follow from it.
 * Regions are reached by list position through findByIndex or the iterator, and null regions by a
 * region's own logical index.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Contains the ordered set of PostgreSQLDataTypeRegions and the number of
 * variable length columns
 */
public class PostgreSQLNativeDataTypeRegionSet implements
		Iterable<PostgreSQLDataTypeRegionBase> {

	/**
	 * Counts regions whose isFixedLength is false; the fixed count is the remainder, so for
	 * example 5 regions with 2 variable give 3 fixed.
	 */
	private final int numberOfVariableLengthColumns;
	private final int numberOfFixedLengthColumns;
	/**
	 * Keyed by zero based
	 */
	private final Map<Integer, PostgreSQLNullDataRegion> logicalIndexToNullDataRegion;

	/**
	 * List indexed by zero based
	 */
	private final List<PostgreSQLDataTypeRegionBase> regionsLogicallyOrdered;

	public PostgreSQLNativeDataTypeRegionSet(
			List<PostgreSQLDataTypeRegionBase> regionsLogicallyOrdered) {
		// The caller's list is copied before wrapping, so later changes to it don't show through;
		// a null list is rejected with NullPointerException.
		this.regionsLogicallyOrdered = Collections
				.unmodifiableList(new ArrayList<PostgreSQLDataTypeRegionBase>(
						Objects.requireNonNull(regionsLogicallyOrdered)));
		// Built from the constructor argument rather than the copy; both hold the same regions at
		// this point.
		this.logicalIndexToNullDataRegion = Collections
				.unmodifiableMap(initLogicalIndexToNullDataRegionMap(regionsLogicallyOrdered));

		this.numberOfVariableLengthColumns = computeNrOfVariableLengthColumns(regionsLogicallyOrdered);
		this.numberOfFixedLengthColumns = regionsLogicallyOrdered.size()
				- numberOfVariableLengthColumns;
	}

	/**
	 * If two nullable regions report the same logical index, the later one replaces the earlier
	 * entry because put overwrites.
	 */
	private Map<? extends Integer, ? extends PostgreSQLNullDataRegion> initLogicalIndexToNullDataRegionMap(
			List<PostgreSQLDataTypeRegionBase> regionsLogicallyOrdered) {
		Map<Integer, PostgreSQLNullDataRegion> tmp = new HashMap<Integer, PostgreSQLNullDataRegion>();
		for (PostgreSQLDataTypeRegionBase entry : regionsLogicallyOrdered) {
			if (entry.isNullable()) {
				tmp.put(entry.getLogicalColumnIndex(),
						new PostgreSQLNullDataRegion());
			}
		}
		return tmp;
	}

	/**
	 * Returns the region to be used to read in the null bytes for a nullable
	 * column region
	 * 
	 * @param logicalColumnIndex
	 *            of the column region to fetch the null data region for
	 * @return PostgreSQLNullDataRegion of the column
	 */
	public PostgreSQLNullDataRegion findNullRegionByLogicalIndex(
			int logicalColumnIndex) {
		// A non-nullable or unknown index yields null from the map; the assert reports this only
		// when assertions are enabled, otherwise null is returned.
		PostgreSQLNullDataRegion postgreSQLNullableDataRegion = logicalIndexToNullDataRegion
				.get(logicalColumnIndex);
		assert postgreSQLNullableDataRegion != null : "Requested PostgreSQLNullDataRegion for logical columnIndex "
				+ logicalColumnIndex
				+ " however the columns does not seem nullable "
				+ findByIndex(logicalColumnIndex);
		return postgreSQLNullableDataRegion;
	}

	/**
	 * Counts and the null-region map are not compared; they are derived from the list, so equal
	 * lists give equal counts.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PostgreSQLNativeDataTypeRegionSet other = (PostgreSQLNativeDataTypeRegionSet) obj;
		if (regionsLogicallyOrdered == null) {
			if (other.regionsLogicallyOrdered != null)
				return false;
		} else if (!regionsLogicallyOrdered
				.equals(other.regionsLogicallyOrdered))
			return false;
		return true;
	}

	/**
	 * With one field this is 31 * 1 plus the list's hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((regionsLogicallyOrdered == null) ? 0
						: regionsLogicallyOrdered.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PostgreSQLNativeDataTypeRegionSet [regionsLogicallyOrdered=");
		builder.append(regionsLogicallyOrdered);
		builder.append("]");
		return builder.toString();
	}

	public final int getNumberOfVariableLengthColumns() {
		return numberOfVariableLengthColumns;
	}

	public final int getNumberOfFixedLengthColumns() {
		return numberOfFixedLengthColumns;
	}

	public final int getNumberOfColumns() {
		return regionsLogicallyOrdered.size();
	}

	/**
	 * The index is a list position, which the factory fills in scraped-column order; an
	 * out-of-range index throws IndexOutOfBoundsException.
	 */
	public PostgreSQLDataTypeRegionBase findByIndex(int index) {
		return regionsLogicallyOrdered.get(index);
	}

	/**
	 * An empty list gives 0 here and therefore 0 for both counts.
	 */
	private int computeNrOfVariableLengthColumns(
			List<PostgreSQLDataTypeRegionBase> regionsPhysicallyOrdered) {

		int nrOfVariableLengthColumns = 0;
		for (PostgreSQLDataTypeRegionBase entry : regionsPhysicallyOrdered) {
			if (!entry.isFixedLength()) {
				nrOfVariableLengthColumns++;
			}
		}
		return nrOfVariableLengthColumns;
	}

	/**
	 * The iterator comes from the unmodifiable list, so its remove throws
	 * UnsupportedOperationException.
	 */
	@Override
	public Iterator<PostgreSQLDataTypeRegionBase> iterator() {
		return regionsLogicallyOrdered.iterator();
	}

}
