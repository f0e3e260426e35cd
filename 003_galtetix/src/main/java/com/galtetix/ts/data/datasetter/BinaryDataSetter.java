package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The BinaryDataSetter is used to set a binary data type on the database. This class is used as both for
 * both a single setter and for a batched setter. A different instance must be used for each
 * instance of statement.
 */
public class BinaryDataSetter extends DataSetter
{
  @Override
  public void setStatementParameter (PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException
  {
    // A null is sent as a VARBINARY NULL. Otherwise the wrapper's bytes are passed as they are, so
    // dw must be a BinaryDataWrapper.
    if (dw.isNull ())
    {
      stmt.setNull (position, Types.VARBINARY);
    }
    else
    {
      byte[] binary = ((BinaryDataWrapper)dw).getBytes ();
      stmt.setBytes (position, binary);
    }
  }
}
