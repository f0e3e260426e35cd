/*
 * Caches one TableInfo per DbTableName, building it from the table metadata's logical columns on
 * the first lookup and reusing it until removeTableInfo drops it. Lookup and removal are
 * synchronized on this object, so concurrent callers share one map without races.
 */
package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerTableMetadata;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Caches the column information for each table.
 *
 */
public class TableColumnMap {

	private HashMap<DbTableName,TableInfo> map = new HashMap<DbTableName,TableInfo>();

	/**
	 * Counts each build of a TableInfo, so a table that was removed and looked up again is counted
	 * twice.
	 */
	public long newTablesCount = 0;
	
	public TableColumnMap(Connection inDbConnection) throws SQLException
	{
	}
  
	public synchronized TableInfo retrieveTableInfo(OracleTriggerTableMetadata tableMetadata) throws EnvironmentUserException, SQLException
	{
	  ColumnInfo cInfo=null;
	  
		TableInfo tInfo = map.get(tableMetadata.getDbTableName());
		if (tInfo == null)
		{
			tInfo = new TableInfo(tableMetadata);
			map.put(tableMetadata.getDbTableName(), tInfo);
			newTablesCount++;
			
			for (ColumnMetadata scrapedColumnContext : tableMetadata.getLogicalColumns())
			{
            // Columns that are not scraped keep index -1 and isScraped false.
            int scrapedColumnIndex=-1;
            boolean isScraped = false;
            if (scrapedColumnContext.isScraped())
            {
            	scrapedColumnIndex=scrapedColumnContext.getScrapedColumnIndex();
            	isScraped = true;
            }

            int physicalIndex = scrapedColumnContext.getOrdinalPosition();

            // The first argument is the ordinal position plus one, so an ordinal of 3 passes 4
            // here and 3 as physicalIndex.
            cInfo = new ColumnInfo(physicalIndex + 1,
            		scrapedColumnContext.getColumnName(), //physicalColumnName,
            		scrapedColumnContext.getTsDatatype(), 
            		scrapedColumnContext.getLength(), //precision,
            		scrapedColumnContext.isNullable(), //isNullable,
            		scrapedColumnIndex,
            		physicalIndex,
            		isScraped);
            
            tInfo.addColumnInfo(cInfo);
			}
		}
		return tInfo;
	}

	public synchronized void removeTableInfo(DbTableName dbTableName)
	{
		// The next retrieveTableInfo for this name rebuilds the entry from the metadata it is
		// given.
		map.remove(dbTableName);
	}
	
	public void close()
	{
	}
	

}
