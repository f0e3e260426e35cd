/*
 * Base for setters that bind one wrapped value to a PreparedStatement parameter at a given
 * position.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class DataSetter 
{
  public abstract void setStatementParameter (PreparedStatement stmt, ReusableDataWrapper dw, int position)
      throws SQLException, IOException;
}
