package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.util.DbTableName;

import java.util.List;
import java.util.Map;

/**
 * Methods provided for building BCP command line.
 */
public interface FastLoadBcpCommandLineProvidable
{
  /**
   * Returns the BCP command line that loads data into a table.
   * @param tableName the table name.
   * @param fastLoadFilePath the file holding the data to load.
   * @param isKeepIdentity whether identity values are kept.
   * @param formatFilePath the BCP format file.
   * @return the command line arguments.
   */
  public List<String> buildLoadCommandLine(DbTableName tableName, String fastLoadFilePath,
      boolean isKeepIdentity, String formatFilePath);
  
  /**
   * Returns the BCP command line that unloads data from a table.
   * @param tableName the table name.
   * @param importLogFile the file path passed to the unload command.
   * @return the command line arguments.
   */
  public List<String> buildUnloadCommandLine(DbTableName tableName, String importLogFile);

  /**
   * Returns the environment variables for running BCP.
   * @return map of environment variable names to values.
   */
 public Map<String, String> buildEnvironment();
}
