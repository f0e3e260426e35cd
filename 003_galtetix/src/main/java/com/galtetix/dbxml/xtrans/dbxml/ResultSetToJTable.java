package com.galtetix.dbxml.xtrans.dbxml;

import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.JdbcUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/** 
 * ResultSetToJTable class is a helper class that will convert a result set into a JTable usable object.
 * It can also read partial data of a result and translate values when needed.
 *
 */
public class ResultSetToJTable
{
	private ResultSet rs = null;
	private boolean allCols = false;
	private int[] wantedCols = null; //Contains wanted column numbers as first column is 1
	private int startFromColNum = 1;
	/**
	 * Holds the JDBC type of each entry, in the same order as wantedCols.
	 */
	private int[] colTypes = null; //JDBC column types for each wanted column
  
  /**
   * Keys are column number, '_' and value, for example "3_Y".
   */
  private Properties transRules = null; //To translate values of columns
  private BZProperties colNames = new BZProperties(); //To provide column labels
  /**
   * Indexed by column number minus one, not by position in wantedCols.
   */
  private boolean[] booleanCols = null;
  private int totalRows = 0;
  
	private String m_filterName = null;
	
	/**
	 * Constructor
	 * @param ResultSet rset  A valid ResultSet object
	*/
	public ResultSetToJTable(ResultSet rset)
	{
		rs = rset;
		allCols = true;
	}

 
  /**
	 * Constructor
	 * @param ResultSet rset A valid ResultSet object
	 * @param boolean wantAllCols Should all columns be included
	*/
	public ResultSetToJTable(ResultSet rset, boolean wantAllCols)
	{
		rs = rset;
		allCols = wantAllCols;
	}

 	  /**
	 * Constructor that retrieves a row only where the value of field named 'TABLE_NAME' matches the filter name
	 * @param ResultSet rset  A valid ResultSet object
	*/
	public ResultSetToJTable(ResultSet rset, String filterName)
	{
		rs = rset;
		m_filterName = filterName;
		allCols = true;
	}

 	  
  /**
	 * Get the Vector containing the header row followed by the data rows
	*/
	public Vector getDataVector() throws SQLException
	{
		Vector rowData = new Vector();
    
		// setup() must run before getHeader(), which reads wantedCols.
		setup();
  
    int totalCols = wantedCols.length;
    
    Vector row = getHeader();
    
    rowData.addElement(row);
   
    int colNum = 0;
    
    JdbcUtils ju = new JdbcUtils();

    // Reading starts at the current cursor. Once the result set is exhausted, a further call
    // returns only the header.
    while(rs.next())
    {
      
      if(m_filterName != null)
      {
  			// TABLE_NAME is compared ignoring case. A row whose TABLE_NAME is null is skipped.
  			if(m_filterName == null || m_filterName.equalsIgnoreCase(rs.getString(Meta4JTable.TABLE_NAME)) == false)
				{
					continue;
				}
			}
			row = new Vector();
      for(int i = 0; i < totalCols; i++)
      {
        colNum = wantedCols[i];

        if(booleanCols != null && booleanCols[colNum - 1])
        {
          row.addElement("" + rs.getBoolean(colNum));
        }
        else
        {
          String s = ju.getColumnData(rs, colNum, colTypes[i]);

          if(transRules != null)
          {
            // A null value looks up the key "N_null". If it is not translated, it is stored as "".
            String newStr = transRules.getProperty("" + colNum + "_" + s);

            if(newStr != null)
            {
              s = newStr;
            }
          }

          row.addElement(s == null ? "" : s);
        }
        
      }
      
      rowData.addElement(row);


    }
    
		return rowData;
	}


 	/**
	 * Get the data as a two dimensional array (Object[][]) 
	*/
	public Object[][] getDataArray() throws SQLException
	{
		return BZUtils.vectorToObjectArray(getDataVector());
	}

	/**
	 * Get the header row
	*/
	public Vector getHeader() throws SQLException
	{

		// wantedCols must already be set, by setup() or setWantedColumns(). Otherwise this throws
		// NullPointerException.
		int totalCols = wantedCols.length;
    
    ResultSetMetaData rsmd = rs.getMetaData();
    
    Vector row = new Vector();
       
    for(int i = 0; i < totalCols; i++)
    {
      String name = rsmd.getColumnName(wantedCols[i]).toUpperCase();

      String newName = colNames.getProperty("hc_" + wantedCols[i]);

      if(newName != null)
      {
        name = newName;
      }

      row.addElement(name);
    }

    return row;
	}
    
  // Determines the wanted columns and their JDBC types
  private void setup() throws SQLException
  {
    ResultSetMetaData rsmd = rs.getMetaData();
  
    int totalCols = 0;
    
    if(allCols)
    {
			totalCols = rsmd.getColumnCount();
			
			// Example: with 5 columns and start 3, wantedCols is {3,4,5}. A start outside 2 to
			// column count selects all columns.
			if(startFromColNum > 1 && startFromColNum <= totalCols)
			{
				wantedCols = new int[totalCols - startFromColNum + 1];
				
				for(int i = startFromColNum; i <= totalCols; i++)
				{
					wantedCols[i - startFromColNum] = i;
				}
				
				totalCols =  totalCols - startFromColNum + 1;
			}
			else
			{
        wantedCols = new int[totalCols];
        
        for(int i = 1; i <= totalCols; i++)
        {
          wantedCols[i - 1] = i;
        }
     }
		}
    else
    {
      // setWantedColumns() must have been called first, since wantedCols is used as given.
      totalCols = wantedCols.length;
    }
      
    colTypes = new int[totalCols];
    
    for(int i = 0; i < totalCols; i++)
    {
      colTypes[i] = rsmd.getColumnType(wantedCols[i]);
    }
   
  }
  
  /**
	 * Specify the columns that should be included in the data
   * @param cols The array columns. The first column starts at one.
	*/
  
  public void setWantedColumns(int[] cols)
  {
    // The caller's array is kept by reference, so later changes to it affect the next read.
    wantedCols = cols;
    allCols = false;
  }

 	/**
	 * Specify the column number to start from. The value of this is only used when 
	 * all columns are included
   * @param colNum The column number to start from. The first column starts at one.
	*/
  
  public void setWantedColumnsStartFrom(int colNum)
  {
    startFromColNum = colNum;
  }


  /**
	 * Set any translation rules such as true, T, 1 etc for booleans.
   * Each key is the column number and the value joined by '_', mapped to the replacement
	*/
  
  public void setTranslatationRules(Properties rules)
  {
    transRules = rules;
  }
  
  /**
	 * Set the columns that contains boolean values. The array size should be same as the 
   * number of columns returned by the query. If a column is not boolean simply put a false
   * in the array element.
	*/
  
  public void setBooleanColumns(boolean[] boolCols)
  {
    booleanCols = boolCols;
  }

  /**
	 * 	Given a column number method sets the display name in the header
   * 
	*/
  
  public void setDisplayNameForColumn(int colNum, String name)
  {
    colNames.setProperty("hc_" + colNum, name);
  }
  
  /**
	 * Reads rows from the result set
   * @param rowData The target vector to store the rows into
   * @param startRow The starting row number to determine the start point.
   * @param rowsWanted Specify the number of rows wanted or continue till there is no more rows.
   * @param countRows If set to true it will update the TotalRows count from the total number of rows of the result set.
   * @return Returns the number of rows read
	*/
  
  public int readRows(Vector rowData, int startRow, int rowsWanted, boolean countRows) throws SQLException
  {
    setup();
   
    int totalCols = wantedCols.length;
    
    Vector row = new Vector();
       
    int colNum = 0;
    
    JdbcUtils ju = new JdbcUtils();
    
    int count = 0;
    int rowsRead = 0;

    boolean countOnly = false;
    while(rs.next())
    {
      count++;
      // startRow counts from 1 at the current cursor position. Rows before it are still fetched,
      // just not stored.
      if(count < startRow || countOnly) continue;

      row = new Vector();
      
      for(int i = 0; i < totalCols; i++)
      {
        colNum = wantedCols[i];

        if(booleanCols != null && booleanCols[colNum - 1])
        {
          row.addElement("" + rs.getBoolean(colNum));
        }
        else
        {
          String s = ju.getColumnData(rs, colNum, colTypes[i]);

          if(transRules != null)
          {
            String newStr = transRules.getProperty("" + colNum + "_" + s);

            if(newStr != null)
            {
              s = newStr;
            }
          }

          row.addElement(s == null ? "" : s);
        }
        
      }
      
      rowData.addElement(row);
      rowsRead++;

      // rowsWanted of 0 or less never matches, so all remaining rows are read. With countRows,
      // iteration continues to the end only to count.
      if(rowsRead == rowsWanted)
      {
        if(countRows == true)
        {
          countOnly = true;
          continue;
        }
        else
        {
          break;
        }
      }

    } // End of while loop for ResultSet   

    if(countRows)
    {
      // Only with countRows is count the number of rows from the starting cursor to the end.
      // Otherwise totalRows keeps its earlier value.
      totalRows = count;
    }
    
    return rowsRead;
    
  }

	/**
	 *	Get the last row count
	 * @return The row count from the last call to readRows method
	*/
  public int getRowCount()
  {
    return totalRows;
  }
}
