package com.galtetix.ts.customertable.db2z.dto;

import com.galtetix.ts.customertable.db2z.Db2zColumnMetadata;
import com.galtetix.ts.primitive.filter.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Data container core object that encapsulates all data
 * related to structure (column list) of a captured table
 * <br>There is one to one relation between db2z row and on Db2zColumnMetadata. 
 */
public class Db2zColumnMetadataSet {

	/**
	 * Always an unmodifiable copy and never null. The mark methods return new sets instead of
	 * changing this one.
	 */
	private final List<Db2zColumnMetadata> tableDefinition;

	/**
	 * Creates new instance.
	 * 
	 * @param tableDefinition
	 *            Source of data
	 * 
	 */
	public Db2zColumnMetadataSet(final List<Db2zColumnMetadata> tableDefinition) {
		// Copying first means later changes to the caller's list do not show through. A null list
		// throws here.
		this.tableDefinition = Collections
				.unmodifiableList(new ArrayList<Db2zColumnMetadata>(tableDefinition));
	}

	/**
	 * Gets instance info as immutable List of Db2zColumnMetadata objects.
	 * 
	 * @return immutable table definition as List of Db2zColumnMetadata objects
	 */
	public List<Db2zColumnMetadata> getTableDefinition() {
		return tableDefinition;
	}

	/**
	 * 
	 * @param columns
	 *            set of columns that are part of the index. Utility for
	 *            marking columns that are part of an index, i.e. for primary keys.
	 * @return a new version of this DTO object with key columns marked.
	 */
	public Db2zColumnMetadataSet markIndex(final Set<String> columns) {
		final List<Db2zColumnMetadata> tmp = new ArrayList<Db2zColumnMetadata>();
		for (Db2zColumnMetadata column : this.tableDefinition) {
			// Columns are matched by exact name. Columns not in the set keep their existing key
			// flag, so nothing is cleared. Column order is preserved.
			if (columns.contains(column.getColumnName())) {
				column = new Db2zColumnMetadata(column.getIndex(),
						column.getColumnName(), column.getColumnComment(),
						column.getTsDatatype(), column.getLength(),
						column.getDeclaredLengthInBytes(),
						column.getSizeInLog(), column.getScale(),
						column.getEncodingName(), true, column.isNullable(),
						column.isComputed(), column.isHidden(),
						column.getCurrentDefaultValue());
			}
			tmp.add(column);
		}
		return new Db2zColumnMetadataSet(tmp);
	}

	/**
	 * 
	 * @return a new version of this DTO object with key columns marked.
	 */
	public Db2zColumnMetadataSet markSearchableColumnsAsKey() {
		final List<Db2zColumnMetadata> tmp = new ArrayList<Db2zColumnMetadata>();
		for (Db2zColumnMetadata column : this.tableDefinition) {
			// Every column whose datatype is searchable becomes a key. The others are copied
			// unchanged, in their original order.
			if (column.getTsDatatype().isSearchable()) {
				column = new Db2zColumnMetadata(column.getIndex(),
						column.getColumnName(), column.getColumnComment(),
						column.getTsDatatype(), column.getLength(),
						column.getDeclaredLengthInBytes(),
						column.getSizeInLog(), column.getScale(),
						column.getEncodingName(), true, column.isNullable(),
						column.isComputed(), column.isHidden(),
						column.getCurrentDefaultValue());
			}
			tmp.add(column);
		}
		return new Db2zColumnMetadataSet(tmp);
	}

	/**
	 * 
	 * @return whether a table has any key columns
	 */
	public boolean containsKeys() {
		// Builds a filtered copy and checks that it is non-empty, so an empty table yields false.
		return this.filter(new Filter<Db2zColumnMetadata>() {

			@Override
			public boolean accept(final Db2zColumnMetadata t) {
				return t.isKey();
			}
		}).size() > 0;

	}

	private int size() {
		return this.tableDefinition.size();
	}

	/**
	 * The result keeps the original column order.
	 */
	private Db2zColumnMetadataSet filter(
			final Filter<Db2zColumnMetadata> filter) {
		List<Db2zColumnMetadata> columnMD = new ArrayList<Db2zColumnMetadata>();

		for (Db2zColumnMetadata column : getTableDefinition()) {

			if (filter.accept(column)) {
				columnMD.add(column);
			}
		}
		return new Db2zColumnMetadataSet(columnMD);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// List.hashCode depends on element order, which matches the order-sensitive comparison in
		// equals.
		result = prime * result
				+ ((this.tableDefinition == null) ? 0 : this.tableDefinition
						.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		// Columns are compared element by element in position order. The same columns in a
		// different order are not equal.
		if (this.tableDefinition != null) {
			final List<Db2zColumnMetadata> other = ((Db2zColumnMetadataSet) obj)
					.getTableDefinition();
			if (other.size() != this.tableDefinition.size()) {
				return false;
			}
			for (int i = 0; i < other.size(); i++) {
				Db2zColumnMetadata o1 = this.tableDefinition.get(i);
				Db2zColumnMetadata o2 = other.get(i);
				if (!o1.equals(o2)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zColumnMetadataSet [tableDefinition=");
		builder.append(this.tableDefinition);
		builder.append("]");
		return builder.toString();
	}

}
