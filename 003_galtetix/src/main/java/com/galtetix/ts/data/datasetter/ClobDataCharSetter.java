package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The ClobDataCharSetter is used to set a string or Clob data type to a column of type CLOB on the database connection. 
 * This class is used as both for both a single setter and for a batched setter.
 * A different instance must be used for each instance of statement.
 */
public class ClobDataCharSetter extends StringDataCharSetter
{
  /**
   * The targetColumnLength is in chars
   */
  protected int targetColumnLength;
  
  public ClobDataCharSetter (int targetColumnLength)
  {
    this.targetColumnLength = targetColumnLength;
  }
  
  @Override
  public void setStatementParameter (PreparedStatement stmt, ReusableDataWrapper dw, int position) 
      throws SQLException, IOException
  {
    ClobDataWrapper cdw = (ClobDataWrapper) dw;
    if (dw.isNull ())
    {
      stmt.setNull (position, Types.LONGVARCHAR);
    }
    else if (cdw.isInline())
    {
      // Inline values are handled by the string setter.
      super.setStatementParameter (stmt, dw, position);
    }
    else
    {
      ClobData clobData = cdw.getClob ();
      
      // Converting to UTF-16BE makes every char exactly two bytes, which the length arithmetic
      // below depends on. The count of translated bytes is added to the wrapper's total.
      long numBytesTranslated = clobData.convertToTargetEncodingIfNecessary (StandardCharsets.UTF_16BE.name());
      cdw.incNumBytesTranslated(numBytesTranslated);
      
      ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) clobData.getInputStream();
      inputStream.reset();
      
      // Apply truncation for CLOBs
      int length = Math.min (targetColumnLength, inputStream.getTotalLength()/2);
      // Example: a 10-char column and a 30-byte stream (15 chars) give a length of 10 and a read
      // limit of 20 bytes.
      inputStream.setReadLimit (length*2); //read limit in bytes, length in number of chars
      
      InputStreamReader reader = new InputStreamReader (inputStream, StandardCharsets.UTF_16BE.name());
      
      // The reader decodes the same UTF-16BE the data was converted to, and length is in chars.
      stmt.setCharacterStream (position, reader, length);
    }
  }
}
