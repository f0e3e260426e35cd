/*
 * Configures DB2z column types for the metadata tables: a CLOB of length 32700 for image data and
 * a VARCHAR of 3072 characters for property values, all set once during construction.
 */
package com.galtetix.ts.metadata.db2z;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

import java.sql.SQLException;
import java.sql.Statement;

public class Db2zCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

  public Db2zCustomerDbMetadataTypes(String dbSchema) {
    super(dbSchema);

    // Runs after super(dbSchema), so once construction ends the fields it assigns hold the DB2z
    // values.
    initializeInstance();
  }

  private void initializeInstance() {

    imagesDataLen = 32700;
    // The type string is built from imagesDataLen, so it reads CLOB(32700) and the two values stay
    // in step.
    imagesDataType = "CLOB(" + imagesDataLen + ")";

    final int PROPERTY_VALUE_LENGTH = 3072;
    propValueDataType = "VARCHAR(" + PROPERTY_VALUE_LENGTH + ")";

    setCreateStatements();
  }

  private void setCreateStatements() {
    // No create statements are set for DB2z.
  }

  /**
   * These four overrides have empty bodies, so they issue nothing through the given Statement.
   */
  @Override
  protected void createTableTS_AUTH(Statement s) throws SQLException {
  }

  @Override
  protected void createTableTS_BOOKMARK(Statement s) throws SQLException {

  }

  @Override
  protected void createTableTS_CONFAUD(Statement s) throws SQLException {

  }

  @Override
  protected void alterTableTS_BOOKMARK(Statement s) throws SQLException {

  }

}
