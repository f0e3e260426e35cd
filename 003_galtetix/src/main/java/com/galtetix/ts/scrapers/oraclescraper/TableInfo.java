package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.oracle.OracleColumnMetadata;
import com.galtetix.ts.customertable.oracle.OracleTableMetadata;
import com.galtetix.ts.datatype.TsOraDatatypes;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Column information for a table.<br>
 * <br>
 *
 */
public class TableInfo {
	// The ArrayList as the List interface does not have the listIterator 
	// method
	private ArrayList columnInfoList;

	private String tableFullName;

	/**
	 * The number of varchar columns in the table.
	 */
	private int numVarcharCols = 0;

	private final OracleTableMetadata<? extends OracleColumnMetadata> tableMetadata;
	
	/**
	 * Set only outside product 6 and never cleared.
	 */
	private boolean needsRowId = false;
	/**
	 * Creates a new instance of this object with an empty column list.<br>
	 * @param tableMetadata the metadata of the table
	 */
	public TableInfo(OracleTableMetadata<? extends OracleColumnMetadata> tableMetadata) {
		tableFullName = tableMetadata.getDbTableName().getFullTableName();
		columnInfoList = new ArrayList(0);
		this.tableMetadata = tableMetadata;
	}

	/**
	 * Adds a column to the list.<br>
	 * For product 6, columns of datatype id 19 or 20 are appended at the end, all others are
	 * placed before them and counted as varchar columns.<br>
	 * Otherwise the column is appended and a rowid is flagged as needed if its data is not in
	 * the journal table.<br>
	 */
	public void addColumnInfo(ColumnInfo cInfo) {
		// For product 6, the list is all other columns in arrival order followed by the id 19/20
		// columns. For example, A (other), B (20), C (other) gives A, C, B. numVarcharCols counts
		// every column that is not 19 or 20.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER){

			if(cInfo.getDatatype().getId() == TsOraDatatypes.NVARCHAR2 || 
				cInfo.getDatatype().getId() == TsOraDatatypes.NCHAR)
			{
				columnInfoList.add(cInfo);
			}
			else
			{
				columnInfoList.add(numVarcharCols,cInfo);
				numVarcharCols++;
			}
		}
		else
		{
			// Outside product 6, columns keep their arrival order and numVarcharCols stays 0.
			if(!TsOraDatatypes.isDataInJournalTable(cInfo.getDatatype()))
				needsRowId = true;
			columnInfoList.add(cInfo);
		}
		
	}

	/**
	 * Returns the iterator for this table.<br>
	 * The Iterator is set to the beginning of this list.<br>
	 * @return returns the iterator for this list
	 */
	public ListIterator getTableInfoListIterator() {
		// The iterator is over the live list, so changes made through it alter this table's
		// columns.
		return columnInfoList.listIterator(); 
	}

	/**
	 * Returns the full table name
	 */
	public String getTableFullName() {
		return tableFullName;
	}

	/**
	 * Returns the number of columns in this table.<br>
	 * @return returns the number of columns in this table
	 */
	public int size() {
		return columnInfoList.size();
	}

	/**
	 * Returns the number of varchar columns in this table.<br>
	 * @return returns the number of varchar columns in this table
	 */
	public int numVarcharColumns() {
		return (numVarcharCols);
	}

	/**
   * Returns (if exists) a column with the physical column name
   * @param colName
   * @return A column info object with the same name as the passed colName. Matching is case-insensitive
   */
	public ColumnInfo getColumn(String colName) {
		ColumnInfo cInfo;

		// Linear scan. With names that differ only in case, the first one wins.
		for (int i = 0; i < columnInfoList.size(); i++) {
			cInfo = (ColumnInfo) columnInfoList.get(i);
			if (cInfo.getName().equalsIgnoreCase(colName))
				return cInfo;
		}
		return null;
	}
	
	/**
   * Returns the column at the given 0-based index in the list
   * @param index
   * @return The column at the index, null if the index is out of range
   */
	public ColumnInfo getColumn(int index)
	{
    // Out-of-range indexes, including negative ones, return null instead of throwing.
    if (index > -1 && index < columnInfoList.size())
      return (ColumnInfo) columnInfoList.get(index); 
    else
      return null;
	}
	
	/**
	 * In case you need the metadata information about the table/columns that this TableInfo is based on.
	 * @return the table metadata
	 */
	public OracleTableMetadata<? extends OracleColumnMetadata> getTableMetadata()
	{
    return tableMetadata;
	}
	
	/**
	 * Does the table have a column whose data is not in the journal table?
	 * @return true if a rowid is needed
	 */
	public boolean needsRowId()
	{
    return needsRowId;
  }
	
}
