/*
 * Base for wrappers that give database metadata items a display name and an XML-safe name.
 * Subclasses supply the raw name and the wrapped object. toString returns the raw name, and
 * getXMLName passes it through XmlUtils.createNameToken. The static builders wrap every element of
 * a Vector, in order.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.XmlUtils;

import java.sql.SQLException;
import java.util.Vector;

public abstract class DBItemWrapper 
{
  public abstract String getTrueName();

  public abstract Object getDBObject();

  public String getXMLName() 
  {
    return XmlUtils.createNameToken(getTrueName());
  }

  public String toString() 
  {
    return getTrueName();
  }

  /**
   * Every element must be a DBMeta.Table, or the cast fails. The same default schema is passed to
   * each DBTableWrapper.
   */
  public static Vector buildTableList(String defaultSchema, Vector tables) 
  {
    Vector result = new Vector();
    for (int i=0; i<tables.size(); i++) 
    {
      Object element = tables.elementAt(i);
      DBMeta.Table table = (DBMeta.Table)element;
      result.add(new DBTableWrapper(defaultSchema, table));
    }
    return result;
  }

  /**
   * Any SQLException from reading the table's columns propagates to the caller.
   */
  public static Vector buildColumnList(DBMeta.Table table) throws SQLException 
  {
    Vector result = new Vector();
    Vector cols = table.getColumns();
    for (int i=0; i<cols.size(); i++) 
    {
      Object element = cols.elementAt(i);
      DBMeta.Column column = (DBMeta.Column)element;
      result.add(new DBColumnWrapper(column));
    }
    return result;
  }
}
