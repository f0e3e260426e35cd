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
 * The ClobIntoBlobDataSetter is used to set a BLOB data type on the database. 
 * This class is used as both for both a single setter and for a batched setter. A 
 * different instance must be used for each instance of statement.
 */
public class ClobIntoBlobDataSetter extends DataSetter
{
  private int targetColumnSizeInBytes;
  private String targetColumnEncoding;
  
  public ClobIntoBlobDataSetter (int targetColumnSizeInBytes, String targetColumnEncoding)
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
      // A null is sent as LONGVARBINARY. Otherwise the CLOB's bytes go into the binary column
      // unchanged.
      stmt.setNull (position, Types.LONGVARBINARY);
    }
    else if (cdw.isInline())
    {
      byte[] bytes = cdw.getBytes();
      stmt.setBinaryStream (position, new ByteArrayInputStream (bytes), bytes.length);
    }
    else
    {
      ClobData clobData = cdw.getClob ();
      
      // No charset conversion here since no charset is used for a blob.
      
      ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) clobData.getInputStream();
      // Reset so reading starts at the first byte. The limit cuts the stream at the column size in
      // bytes, and getLimitedLength gives the matching length, so a longer value is truncated.
      inputStream.reset();
      
      // Apply truncation for CLOBs
      inputStream.setReadLimit (targetColumnSizeInBytes); //read limit in bytes
      
      stmt.setBinaryStream (position, inputStream, inputStream.getLimitedLength());
    }
  }
}
