package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The BooleanDataSetter is used to set a boolean data type on the database. This class is used as both for
 * both a single setter and for a batched setter. A different instance must be used for each
 * instance of statement.
 */
public class BooleanDataSetter extends DataSetter
{
  @Override
  public void setStatementParameter (PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException
  {
    // setBoolean takes a primitive, so a null needs setNull with the BOOLEAN type. dw must be a
    // BooleanDataWrapper.
    if (dw.isNull ())
    {
      stmt.setNull (position, Types.BOOLEAN);
    }
    else
    {
      boolean booleanValue = ((BooleanDataWrapper)dw).getBoolean ();
      stmt.setBoolean (position, booleanValue);
    }
  }
}
