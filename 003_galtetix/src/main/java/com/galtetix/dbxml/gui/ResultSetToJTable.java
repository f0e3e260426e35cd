/*
 * Turns the rows of a JDBC ResultSet into Vectors of strings for a table. setup reads the metadata
 * to fix the column numbers and their SQL types. getDataVector reads every remaining row and puts
 * a header row first, while readRows reads a window of rows, puts placeholders in place of large
 * objects, and can count the rest. The setters take effect only if called before a read. Both
 * readers advance the same cursor with next, so a second read continues from where the first one
 * stopped.
 */
package com.galtetix.dbxml.gui;

import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.BZUtils;
import com.galtetix.dbxml.util.JdbcUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Converts a ResultSet to a vector of vectors.
 */

public class ResultSetToJTable
{
  private ResultSet rs;
  private boolean allCols;
  private ResultSetMetaData rsmd;
  /**
   * Holds 1-based ResultSet column numbers. colTypes is indexed by position in this array, but
   * booleanCols is indexed by column number minus one.
   */
  private int wantedCols[] = null;
  private int startFromColNum = 1;
  private int colTypes[] = null;
  /**
   * Keys take the form "<column number>_<value>", and each maps a raw value to the text shown in
   * its place.
   */
  private Properties transRules = null;
  /**
   * Keys take the form "hc_<column number>" and hold header names that replace the metadata name.
   */
  private BZProperties colNames = new BZProperties();
  private boolean booleanCols[] = null;
  private int totalRows = 0;

  public ResultSetToJTable(ResultSet rset)
  {
    rs = rset;
    allCols = true;
  }

  public ResultSetToJTable(ResultSet rset, boolean wantAllCols)
  {
    rs = rset;
    allCols = wantAllCols;
  }

  public Vector getDataVector()
          throws SQLException
  {
    Vector rowData = new Vector();

    setup();

    int totalCols = wantedCols.length;
    Vector row = getHeader();
    rowData.addElement(row);

    int colNum = 0;

    JdbcUtils ju = new JdbcUtils();

    while (rs.next())
    {
      row = new Vector();

      for (int i = 0; i < totalCols; i++)
      {
        colNum = wantedCols[i];

        // A column marked boolean is read with getBoolean and shown as "true" or "false".
        // Translation rules are skipped for it.
        if (booleanCols != null && booleanCols[colNum - 1] == true)
        {
          row.addElement("" + rs.getBoolean(colNum));
        }
        else
        {
          String s = ju.getColumnData(rs, colNum, colTypes[i]);

          // Example: for column 2 with the value "A", the rule "2_A"="Active" shows "Active". A
          // null value looks up "2_null" and otherwise becomes "".
          if (transRules != null)
          {
            String newStr =
                    transRules.getProperty("" + colNum + "_" + s);

            if (newStr != null)
            {
              s = newStr;
            }
          }

          row.addElement((s == null) ? "" : s);
        }
      }

      rowData.addElement(row);
    }

    return rowData;
  }

  public Object[][] getDataArray()
          throws SQLException
  {
    return BZUtils.vectorToObjectArray(getDataVector());
  }

  /**
   * Relies on setup having filled rsmd and wantedCols. Metadata names are upper-cased unless
   * setDisplayNameForColumn gave a name for that column.
   */
  public Vector getHeader()
          throws SQLException
  {
    int totalCols = wantedCols.length;
    Vector row = new Vector();

    for (int i = 0; i < totalCols; i++)
    {
      String name = rsmd.getColumnName(wantedCols[i]).toUpperCase();
      String newName = colNames.getProperty("hc_" + wantedCols[i]);

      if (newName != null)
      {
        name = newName;
      }

      row.addElement(name);
    }

    return row;
  }

  private void setup()
          throws SQLException
  {
    rsmd = rs.getMetaData();

    int totalCols;

    if (allCols == true)
    {
      totalCols = rsmd.getColumnCount();

      // Example: 5 columns starting from 3 give {3,4,5}. A start of 1, or one at or past the last
      // column, keeps all columns.
      if (startFromColNum > 1 && startFromColNum < totalCols)
      {
        wantedCols = new int[totalCols - startFromColNum + 1];

        for (int i = startFromColNum; i <= totalCols; i++)
        {
          wantedCols[i - startFromColNum] = i;
        }

        totalCols = totalCols - startFromColNum + 1;
      }
      else
      {
        wantedCols = new int[totalCols];

        for (int i = 1; i <= totalCols; i++)
        {
          wantedCols[i - 1] = i;
        }
      }
    }
    else
      totalCols = wantedCols.length;

    // get the column types

    colTypes = new int[totalCols];

    for (int i = 0; i < totalCols; i++)
    {
      colTypes[i] = rsmd.getColumnType(wantedCols[i]);
    }
  }

  public void setWantedColumns(int cols[])
  {
    wantedCols = cols;
    allCols = false;
  }

  public void setWantedColumnsStartFrom(int colNum)
  {
    startFromColNum = colNum;
  }

  public void setTranslatationRules(Properties rules)
  {
    transRules = rules;
  }

  public void setBooleanColumns(boolean boolCols[])
  {
    booleanCols = boolCols;
  }

  public void setDisplayNameForColumn(int colNum, String name)
  {
    colNames.setProperty("hc_" + colNum, name);
  }

  public int readRows(Vector rowData, int startRow,
                      int rowsWanted, boolean countRows, boolean showClob)
          throws SQLException
  {
    setup();

    int totalCols = wantedCols.length;
    Vector row = new Vector();
    int colNum = 0;

    JdbcUtils ju = new JdbcUtils();

    int count = 0;
    int rowsRead = 0;
    boolean countOnly = false;

    while (rs.next())
    {
      // count numbers every row the cursor passes, so startRow is 1-based. startRow 11 with
      // rowsWanted 10 adds rows 11 to 20.
      if (++count < startRow)
        continue;

      if (countOnly)
        continue;

      row = new Vector();

      for (int i = 0; i < totalCols; i++)
      {
        colNum = wantedCols[i];

        // Checks go in order: boolean, then BLOB and binary, which are always replaced. CLOB and
        // long text are replaced only when showClob is false.
        if (booleanCols != null && booleanCols[colNum - 1] == true)
        {
          row.addElement("" + rs.getBoolean(colNum));
        }
        else if (JdbcUtils.isBlob(colTypes[i]))
        {
          String s = "<BLOB>";
          row.addElement(s);
        }
        else if (JdbcUtils.isBinary(colTypes[i]))
        {
          String s = "<Binary>";
          row.addElement(s);
        }
        else if (JdbcUtils.isClob(colTypes[i]) && showClob == false)
        {
          String s = "<CLOB>";
          row.addElement(s);
        }
        else if (JdbcUtils.isLongText(colTypes[i]) && showClob == false)
        {
          String s = "<Long Text>";
          row.addElement(s);
        }
        else
        {
          String s = ju.getColumnData(rs, colNum, colTypes[i]);

          if (transRules != null)
          {
            String newStr =
                    transRules.getProperty("" + colNum + "_" + s);

            if (newStr != null)
            {
              s = newStr;
            }
          }

          row.addElement((s == null) ? "" : s);
        }
      }

      rowData.addElement(row);
      rowsRead++;

      // rowsRead is already at least 1 here, so a rowsWanted of 0 or less never matches and all
      // rows are read. With countRows set, later rows are only counted until the cursor ends.
      if (rowsRead == rowsWanted)
      {
        if (!countRows)
          break;

        countOnly = true;
        continue;
      }
    }

    if (countRows)
    {
      totalRows = count;
    }

    return rowsRead;
  }

  /**
   * Stays 0 until readRows runs with countRows set, after which it holds count, the number of rows
   * the cursor passed during that call.
   */
  public int getRowCount()
  {
    return totalRows;
  }
}
