/*
 * Produces and caches the text of a non-XML bcp format file for the target table held in the
 * mapping context. getFormatFileText walks the target columns together with their ColumnAssigned
 * entries at the same positions and skips columns mapped to a default or to read-only. For each
 * remaining column it turns the column's BcpMsSqlDatatype into a FlatFormatRowEntry and writes one
 * tab-separated line. Finally it puts the version line "8.0" and the count of written rows in
 * front. The constructor must set the mapping context before the text is built, and once cached
 * the text is returned without looking at the context again.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.datatype.TsMssqlDatatype;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Iterator;
import java.util.List;

public class BcpFlatFormatFile extends BcpFormatFile
{
   /**
    * This extension is returned by getFileExtension.
    */
   private static final String FORMAT_FILE_EXT = ".fmt";

	public BcpFlatFormatFile(TargetMappingContext context)
	{
		super.setMappingContext(context);
	}

	/**
	 * Holds one row of the format file. The fields follow the bcp non-XML row layout: host field
	 * order, host data type, prefix length, host data length, terminator, server column order,
	 * server column name and collation.
	 */
	static class FlatFormatRowEntry
	{

		private int formatFileColOrder;
		private String dataType;
		private int prefixLength;
		private int maxLength;
		private int tableColumnOrder;
		private String columnName;
		/**
		 * The quoted empty string means the field has no terminator, so bcp relies on the prefix
		 * length or the fixed length instead.
		 */
		private String columnDelimiter = "\"\"";
		/**
		 * Field initializers run in order, so collation also starts as the quoted empty string; no
		 * setter changes it or the spacer.
		 */
		private String collation = columnDelimiter;
		private String spacer = "\t";

		public int getFormatFileColOrder()
		{
			return formatFileColOrder;
		}

		public void setFormatFileColOrder(int formatFileColOrder)
		{
			this.formatFileColOrder = formatFileColOrder;
		}

		public String getDataType()
		{
			return dataType;
		}

		public void setDataType(String dataType)
		{
			this.dataType = dataType;
		}

		public int getPrefixLength()
		{
			return prefixLength;
		}

		public void setPrefixLength(int prefixLength)
		{
			this.prefixLength = prefixLength;
		}

		public int getMaxLength()
		{
			return maxLength;
		}

		public void setMaxLength(int maxLength)
		{
			this.maxLength = maxLength;
		}

		public int getTableColumnOrder()
		{
			return tableColumnOrder;
		}

		public void setTableColumnOrder(int tableColumnOrder)
		{
			this.tableColumnOrder = tableColumnOrder;
		}

		public String getColumnName()
		{
			return columnName;
		}

		public void setColumnName(String columnName)
		{
			this.columnName = columnName;
		}

		@Override
		public String toString()
		{
			StringBuilder builderInterface = new StringBuilder();
			builderInterface.append("Format File Column Order {").append(formatFileColOrder).append("}").append(" Data Type {").append(dataType)
					.append("} ").append(" Prefix Length {").append(prefixLength).append("} ").append(" Maximum Length {").append(maxLength)
					.append("} ").append("Table Column Order {").append(tableColumnOrder).append("} ").append(" Column Name {").append(columnName)
					.append("}").append(" Collation {").append(collation).append("}");
			return builderInterface.toString();
		}

		/**
		 * Writes the eight fields in bcp column order with tabs between them, with no line
		 * separator, which getFormatFileText appends.
		 */
		public String toFormatRow()
		{
			StringBuilder builderInterface = new StringBuilder();
			builderInterface.append(formatFileColOrder).append(spacer).append(dataType).append(spacer).append(prefixLength).append(spacer)
					.append(maxLength).append(spacer).append(columnDelimiter).append(spacer).append(tableColumnOrder).append(spacer)
					.append(columnName).append(spacer).append(collation);
			return builderInterface.toString();
		}
	}

	/**
	 * flatFileColumnIndex counts only written rows, while tableColumnIndex is the column's 1-based
	 * position in the table, so the two drift apart once a column is skipped.
	 */
	private FlatFormatRowEntry getFormatFileRowEntry(int flatFileColumnIndex, int tableColumnIndex, BcpMsSqlDatatype bcpMsSqlDatatype, ColumnIF column)
	{
		FlatFormatRowEntry flatFormatRowEntry = new FlatFormatRowEntry();
		flatFormatRowEntry.setColumnName(column.getColumnName());
		flatFormatRowEntry.setDataType(bcpMsSqlDatatype.getSqlNativeDatatype());
		flatFormatRowEntry.setFormatFileColOrder(flatFileColumnIndex);
		flatFormatRowEntry.setPrefixLength(bcpMsSqlDatatype.getNumBytesToRecordLength());
		flatFormatRowEntry.setMaxLength(getLength(bcpMsSqlDatatype, column));

		flatFormatRowEntry.setTableColumnOrder(tableColumnIndex);
		return flatFormatRowEntry;
	}

	/**
	 * The first matching rule sets the length: a known raw length always wins, then text types use
	 * the column's size in bytes, large LOBs use 0, and all other types use the column length.
	 */
	private int getLength(BcpMsSqlDatatype bcpMsSqlDatatype, ColumnIF column)
	{
		int length = 0;

		if (bcpMsSqlDatatype.isRawEntryLengthKnown())
		{
			length = bcpMsSqlDatatype.getBcpRawEntryLength();
		}
		else if (bcpMsSqlDatatype.isText())
		{
			length = column.getSizeInBytes();
		}
		else if (bcpMsSqlDatatype.isLargeLob())
		{
			length = 0;
		}
		else
		{
			length = column.getLength();
		}

		return length;
	}

	@Override
	public String getFormatFileText()
	{
		// A cached result is returned at once, so later changes to the mapping context do not
		// appear in the text.
		if (null != getFormattedFile())
		{
			return getFormattedFile();
		}

		TargetMappingContext context = getMappingContext();

		List targetColumns = context.getTargetColumns();
		Iterator iterator = targetColumns.iterator();
		StringBuilder formatFileTextBuffer = new StringBuilder();

		int flatFileRowIndex = 0;
		int tableColumnIndex = 0;
		List targetColumnsAssigned = context.getColumnsAssigned();

		while (iterator.hasNext())
		{
			tableColumnIndex++;
			ColumnIF column = (ColumnIF) iterator.next();
			// The assigned-column list is indexed in step with the target columns, so it must have
			// at least as many entries as there are target columns.
			ColumnAssigned columnAssigned = (ColumnAssigned) targetColumnsAssigned.get(tableColumnIndex - 1);
			// Skipped columns still advance tableColumnIndex. For columns A, B and C with B mapped
			// to default, the rows are 1 for A, numbered 1, and 2 for C, numbered 3.
			if (!(columnAssigned.isMappedToDefault() || columnAssigned.isMappedToReadOnly()))
			{
				TsMssqlDatatype mssqlDatatype = (TsMssqlDatatype) column.getTsDatatype();
				BcpMsSqlDatatype bcpMsSqlDatatype = mssqlDatatype.getBcpMsSqlDatatype();
				flatFileRowIndex++;
				FlatFormatRowEntry flatFormatRowEntry = getFormatFileRowEntry(flatFileRowIndex, tableColumnIndex, bcpMsSqlDatatype, column);
				formatFileTextBuffer.append(flatFormatRowEntry.toFormatRow()).append(LINE_SEPARATOR);
			}
		}

		// The header goes in after the loop because the row count is only known then. Table
		// columns A, B and C with B skipped give the header "8.0" followed by 2.
		formatFileTextBuffer.insert(0, "8.0" + LINE_SEPARATOR + flatFileRowIndex + LINE_SEPARATOR);
		setFormattedFlatFile(formatFileTextBuffer.toString());

		return getFormattedFile();
	}
	

	/** {@inheritDoc} */
	@Override
	public String getFileExtension()
	{
		return FORMAT_FILE_EXT;
	}
}
