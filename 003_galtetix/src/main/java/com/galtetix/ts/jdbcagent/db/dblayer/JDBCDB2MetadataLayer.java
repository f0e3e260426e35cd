package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;

/**
 * JDBCDB2 class implements interface for database Metadata. To gain metadata
 * information generic predefined JDBC API methods are used
 * 
 */
public abstract class JDBCDB2MetadataLayer extends DBMetadataLayer {

  public JDBCDB2MetadataLayer(DBConnectionLayer connection) {
    super(connection);
  }

  /**
   * Method returns statement that call with executeQuery on JDBC connection to
   * get schema name. To get arrayList of ArrayList all metadata layers have the same
   * column names
   *
   * @returns String
   */
  public abstract String getSchemaNameStatement();

  /**
   * Always throws. Subclasses that can check for a table override this.
   */
  public boolean isTableExist(String p_Schema, String p_Table)
  throws AgentException
  {
    throw new AgentException(new LocalizableString(ResourceKey.JDBCDB2MetadataLayer_notImplemented));
  }

}
