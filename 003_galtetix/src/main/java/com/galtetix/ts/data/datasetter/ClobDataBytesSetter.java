package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The ClobDataBytesSetter is used to set a CLOB data type on the database. 
 * This class is used as both for both a single setter and for a batched setter. 
 * A different instance must be used for each instance of statement.
 */
public class ClobDataBytesSetter extends StringDataBytesSetter
{
  private int targetColumnSizeInBytes;
  private String targetColumnEncoding;
  
  public ClobDataBytesSetter (int targetColumnSizeInBytes, String targetColumnEncoding)
  {
    this.targetColumnSizeInBytes = targetColumnSizeInBytes;
    this.targetColumnEncoding = targetColumnEncoding;
  }
  
  @Override
  public void setStatementParameter (PreparedStatement stmt, ReusableDataWrapper dw, int position) 
      throws SQLException, IOException
  {
    ClobDataWrapper cdw = (ClobDataWrapper) dw;
    if (dw.isNull ())
    {
      // A null is sent as LONGVARCHAR.
      stmt.setNull (position, Types.LONGVARCHAR);
    }
    else if (cdw.isInline())
    {
      // Inline LOBs also use setAsciiStream, consistent with the non inline LOBs.
      byte[] bytes = cdw.getBytes();
      // The bytes are passed without charset conversion, and the stream length given is the byte
      // count.
      stmt.setAsciiStream (position, new ByteArrayInputStream (bytes), bytes.length);
    }
    else
    {
      ClobData clobData = cdw.getClob ();
      // The bytes are sent as they are, so they are first re-encoded into the target column's
      // encoding when the CLOB is held in another one.
      long numBytesTranslated = clobData.convertToTargetEncodingIfNecessary (targetColumnEncoding);
      cdw.incNumBytesTranslated(numBytesTranslated);
      // Reset so the stream is read from its start even after earlier use. The read limit caps it
      // at the column size in bytes and getLimitedLength reports that capped length, so a longer
      // value is truncated.
      ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) clobData.getInputStream();
      inputStream.reset();
      inputStream.setReadLimit (targetColumnSizeInBytes);
      stmt.setAsciiStream (position, inputStream, inputStream.getLimitedLength());
    }
  }
}
