/*
 * Adapts a DBMeta.Column to DBItemWrapper, using the column's name as its true name and returning
 * the column itself.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.util.DBMeta;

class DBColumnWrapper extends DBItemWrapper 
{
  private DBMeta.Column m_col;

  DBColumnWrapper(DBMeta.Column col) 
  {
    m_col = col;
  }

  public String getTrueName() 
  {
    return m_col.getName();
  }

  public Object getDBObject() 
  {
    return m_col;
  }
}
