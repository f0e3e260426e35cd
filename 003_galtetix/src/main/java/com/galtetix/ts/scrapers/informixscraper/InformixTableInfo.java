package com.galtetix.ts.scrapers.informixscraper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class InformixTableInfo.
 */
public class InformixTableInfo implements InformixConstants {

	/** The table id. */
	private long tableId = 0;

	/** The database name. */
	private String dbName = null;

	/** The table owner. */
	private String tableOwner = null;

	/** The table name. */
	private String tableName = null;

	/** The detailed col info. */
	private InformixColInfo detailedColInfo = null;

	/** the IDS scraping column info array. */
	private ArrayList<InformixColumnInfo> idsScrapingColumnInfoArray = null;

	/** the number of fixed columns replicated. */
	private int noFixedColumns = 0;

	/** the number of variable columns replicated. */
	private int noVarColumns = 0;

	/** the number of fixed bytes replicated. */
	private int noFixedBytes = 0;
	
	public InformixTableInfo(long tableId, String tableName, String tableOwner, String dbName, Connection con) throws InformixCdcException {

		idsScrapingColumnInfoArray = new ArrayList<InformixColumnInfo>(); 

		InformixUtility iu = new InformixUtility();

		this.tableId = tableId;
		this.tableName = tableName;
		this.tableOwner = tableOwner;
		this.dbName = dbName;
		// Column details are queried once here through the connection, and the getters below reuse
		// them.
		this.detailedColInfo = iu.getDetailedColumnInfo(con, tableId);

	}

	/**
	 * Gets the table id.
	 *
	 * @return the table id
	 */
	public long getTableId() {
		return tableId;
	}

	/**
	 * Gets the table name.
	 *
	 * @return the table name
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Gets the table owner.
	 *
	 * @return the table owner
	 */
	public String getTableOwner() {
		return tableOwner;
	}

	/**
	 * Builds "db:owner.table", or "db:table" when the owner is null, for example
	 * "stores:informix.orders".
	 */
	public String getFullTableName() {
		String tmpStr = "";
		if (tableOwner != null) {
			tmpStr = tableOwner + ".";
		}
		return dbName + ":" +  tmpStr + tableName;
	}

	/**
	 * Columns are appended to the existing scraping array, so repeated calls accumulate. Logged
	 * ids are renumbered after every call.
	 */
	public void addColumns(String colsSentByDtabschema) {
		InformixColumnAnalyzer ica = new InformixColumnAnalyzer();
		ica.analyzeColumns(colsSentByDtabschema, idsScrapingColumnInfoArray);
		resetLoggedColumnIds();
		
	}

	public String getScrapingColumnList() {
		return detailedColInfo.getScrapingColumnNameList().toString();
	}

	public HashMap getColumnLengths() {
		return detailedColInfo.getColLengths();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getScrapingColumnArray() {
		return idsScrapingColumnInfoArray;
	}

	public int getNoFixedColumns() {
		return noFixedColumns;
	}

	public int getNoVarColumns() {
		return noVarColumns;
	}

	public int getNoFixedytes() {
		return noFixedBytes;
	}

	public void setNoFixedColumns(int noFixedColumns) {
		this.noFixedColumns = noFixedColumns;
	}

	public void setNoVarColumns(int noVarColumns) {
		this.noVarColumns = noVarColumns;
	}

	public void setNoFixedBytes(int noFixedBytes) {
		this.noFixedBytes = noFixedBytes;
	}
	
	/**
	 * Gives consecutive logged ids to the scraping columns, in the order of the full column list.
	 * For example, with all columns "a,b,c" and only c and a scraped, a=0 and c=1. Names must
	 * match exactly, and unmatched scraping columns keep their previous id.
	 */
	private void resetLoggedColumnIds() {
		String []cols = detailedColInfo.getAllColumnNameList().split(",");
		int loggedColId = 0;
		for (int i = 0; i < cols.length; i++) {
			String colname = cols[i];
			boolean found = false;
			InformixColumnInfo idsCol = null;
			for (int j = 0; j < idsScrapingColumnInfoArray.size(); j++) {
				idsCol = idsScrapingColumnInfoArray.get(j);
				if (idsCol.getColumnName().equals(colname)) {
					found = true;
					break;
				}
			}
			if (found) {
				idsCol.setLoggedColId(loggedColId);
				loggedColId++;
			}
		}
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "InfomixTableInfo -- "
		+ "tableId: " + tableId
		+ " dbName: " + dbName
		+ " tableOwner: " + tableOwner
		+ " tableName: " + tableName
		+ " detailedColInfo: " + detailedColInfo;
	}

}
