/*
 * Unlocks a connection by casting it to the DataDirect embedded-connection extension and calling
 * unlock with a fixed key.
 */
package com.galtetix.ts.util.sql92;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.Connection;
import java.sql.SQLException;

public class DataDirectConnectionUnlocker extends ConnectionUnlocker {
  @Override
  public void unlock(Connection connection) throws SQLException {
    ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;

    boolean unlocked = embeddedCon.unlock("UNLOCK_KEY_PLACEHOLDER");
    // A refused unlock is reported as AssertionError, not as SQLException.
    if (!unlocked) {
      throw new AssertionError();
    }
  }
}
