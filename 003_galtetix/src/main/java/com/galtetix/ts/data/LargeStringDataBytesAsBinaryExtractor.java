/*
 * Routes a column through the binary LOB path using its ASCII stream, so the character data is
 * delivered as BlobData bytes.
 */
package com.galtetix.ts.data;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LargeStringDataBytesAsBinaryExtractor extends LargeBinaryDataExtractor {

  private InputStream currentInputStream;

  @Override
  protected InputStream getInputStreamFromResultSet(
      ResultSet resultSet, 
      int sourcePosition) throws SQLException {
    // This method makes no getObject check. A SQL NULL is caught afterwards by the base class's
    // wasNull test, which discards the stream.
    currentInputStream = resultSet.getAsciiStream(sourcePosition);
    return currentInputStream;
  }

}
