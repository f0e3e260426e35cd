/*
 * Gives the large-string extraction path a column's binary stream, so the raw bytes are read as
 * string data in the encoding passed to the constructor.
 */
package com.galtetix.ts.data;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LargeBinaryAsStringBytesDataExtractor extends LargeStringDataExtractor {

  private InputStream currentInputStream;


  public LargeBinaryAsStringBytesDataExtractor(String encoding) {
    super(encoding);
   }
  @Override
  protected InputStream getInputStreamFromResultSet(ResultSet resultSet, 
      int sourceResultSetPosition) throws SQLException {
    // SQL NULL is detected with getObject first and reported as a null stream. The position is
    // used as already one-based.
    if (resultSet.getObject(sourceResultSetPosition)==null) {
      return null;
    }
    return resultSet.getBinaryStream(sourceResultSetPosition);
  }
}
