package com.galtetix.dbxml.xtrans.eng;

/**
 * Provides a way for the framework to know the SQL data type of a field without a value.
 */
public class EmptyDataType {
  private int m_dataType;

  public EmptyDataType(int sqlDataType) {
    m_dataType = sqlDataType;
  }

  public int getDataType() {
    return m_dataType;
  }

  /**
   * Prints as an empty value while getDataType still gives the SQL type for binding.
   */
  public String toString() {
    return "";
  }
}
