package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The ByteDataSetter is used to set a byte data type on the database. This class is used as both for
 * both a single setter and for a batched setter. A different instance must be used for each
 * instance of statement.
 */
public class ByteDataSetter extends DataSetter
{
  @Override
  public void setStatementParameter (PreparedStatement stmt, ReusableDataWrapper dw, int position)
      throws SQLException
  {
    if (dw.isNull())
    {
      // setByte() does not accept null as an argument, so we use the corresponding setNull method instead.
      stmt.setNull (position, Types.TINYINT);
    }
    else
    {
      // The cast requires a ByteDataWrapper; any other wrapper fails with a ClassCastException.
      ByteDataWrapper sdw = (ByteDataWrapper)dw;
      stmt.setByte (position, sdw.getByte ());
    }
  }
}
