package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The BlobDataSetter is used to set a blob on the database. This class is used as both for
 * both a single setter and for a batched setter. A different instance must be used for each
 * instance of statement.
 */
public class BlobDataSetter extends DataSetter
{
  /**
   * Upper bound in bytes for values read from the fragment stream.
   */
  private int targetColumnSizeInBytes;
  
  public BlobDataSetter (int targetColumnSizeInBytes)
  {
    this.targetColumnSizeInBytes = targetColumnSizeInBytes;
  }
  
  @Override
  public void setStatementParameter (PreparedStatement stmt, ReusableDataWrapper dw, int position) 
      throws SQLException, IOException
  {
    BlobDataWrapper bdw = (BlobDataWrapper)dw;
    if (dw.isNull ())
    {
      stmt.setNull (position, Types.LONGVARBINARY);
    }
    else if (bdw.isInline())
    {
      byte[] bytes = bdw.getBytes();
      stmt.setBinaryStream (position, new ByteArrayInputStream (bytes), bytes.length);
    }
    else
    {
      // Reset so reading starts at the first byte even if the stream was read before. The read
      // limit then truncates to the column size, and the stated length matches the capped stream.
      ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) bdw.getBlob().getInputStream();
      inputStream.reset();
      inputStream.setReadLimit (targetColumnSizeInBytes);
      stmt.setBinaryStream (position, inputStream, inputStream.getLimitedLength());
    }    
  }
}
