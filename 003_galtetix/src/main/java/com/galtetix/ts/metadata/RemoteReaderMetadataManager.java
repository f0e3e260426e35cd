/*
 * Maps Oracle reader instance settings between command-line config objects and rows of the reader
 * config table, which is reached through the MetadataModel. Rows are identified by reader host and
 * TCP port: existence checks, deletes and the deleted-reader comparison all match on that pair.
 * Optional ASM fields are written as empty strings when absent and read back as null, and the
 * engine address is always written empty. Writes go through the model, and nothing here commits
 * them.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.commandlinetools.config.OracleReaderConfigInfo;
import com.galtetix.ts.metadata.generated.TsOracleReaderConfig;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.List;

public class RemoteReaderMetadataManager
{
  public boolean isReaderExists(MetadataModel metadataModel, InstanceInfo reader)
  {
    // Returns true when a row exists for the reader's host and TCP port; a null result from
    // queryByKey means there is no such row.
    return null != metadataModel.getTsOracleReaderConfigModel().queryByKey(reader.getReaderHost(), reader.getTcpPort());
  }

  /**
   * Gets deleted readers.
   *
   * @return List of deleted readers
   */
  public List<OracleReaderConfigInfo> getDeletedReaders(
          List<OracleReaderConfigInfo> previouslySavedReaders, List<InstanceInfo> readersTobeSaved)
  {
    // Nested scan, so cost grows with the product of both list sizes. A saved reader is reported
    // only if no reader to be saved has the same port and host. Example: saved (hostA, 1500) and
    // (hostB, 1600) checked against to-be-saved (hostA, 1500) gives a list holding only the hostB
    // entry. An empty saved list gives an empty result.
    List<OracleReaderConfigInfo> removedReaderConfigurations = new ArrayList<OracleReaderConfigInfo>();
    for (OracleReaderConfigInfo config : previouslySavedReaders)
    {
      boolean found = false;
      for (InstanceInfo readerToBeSaved : readersTobeSaved)
      {
        if (config.getPort().equals(readerToBeSaved.getTcpPort())
                && config.getHost().equals(readerToBeSaved.getReaderHost()))
        {
          found = true;
          break;
        }
      }

      if (!found)
      {
        removedReaderConfigurations.add(config);
      }
    }
    return removedReaderConfigurations;
  }

  /**
   * Gets list of configured readers for the metadata provided.
   *
   * @return list of OracleReaderConfigInfo
   */
  public List<OracleReaderConfigInfo> getConfiguredReaders(MetadataModel metadataModel)
  {
    List<OracleReaderConfigInfo> configuredReaders = new ArrayList<OracleReaderConfigInfo>();
    for (TsOracleReaderConfig reader : metadataModel.getTsOracleReaderConfigModel().queryAll())
    {
      String asmHome = reader.getAsmHome();
      // Insert and update write "" for a null ASM value, so an empty string is turned back into
      // null here. The row values must be non-null, because equals is called on them.
      if (asmHome.equals(""))
      {
        asmHome = null;
      }
      String asmUser = reader.getAsmUser();
      if (asmUser.equals(""))
      {
        asmUser = null;
      }
      String asmPassword = reader.getAsmPassword();
      if (asmPassword.equals(""))
      {
        asmPassword = null;
      }
      OracleReaderConfigInfo configInfo = new OracleReaderConfigInfo(reader.getName(), 
              reader.getHost(), reader.getEngineAddress(), 
              reader.getPort(), reader.getOracleHome(), reader.getTns(), asmHome, asmUser, asmPassword);
      configuredReaders.add(configInfo);
    }

    return configuredReaders;
  }

  /*
   * insert reader via table manager for oracle ts reader config table
   */
  public void insertReaderConfig(MetadataModel metadataModel, InstanceInfo reader)
  {
    TsOracleReaderConfig row = new TsOracleReaderConfig();
    row.setName(reader.getName());
    row.setHost(reader.getReaderHost());
    // The engine address is not taken from the instance info and is always stored as an empty
    // string.
    row.setEngineAddress("");
    row.setPort(reader.getTcpPort());
    row.setOracleHome(reader.getDbInstallDir());
    row.setTns(reader.getOraTnsName());
    row.setAsmHome(null == reader.getAsmHome()?"":reader.getAsmHome());
    row.setAsmUser(null == reader.getAsmUser()?"":reader.getAsmUser());
    row.setAsmPassword(null == reader.getAsmPassword()?"":reader.getAsmPassword());
    metadataModel.getTsOracleReaderConfigModel().insert(row);
  }

  /*
   * update reader table manager for oracle ts reader config table
   */
  public void updateReaderConfig(MetadataModel metadataModel, InstanceInfo reader)
  {
    // The row is built from scratch with the same mapping as insertReaderConfig, including the
    // empty ASM defaults and the empty engine address.
    TsOracleReaderConfig row = new TsOracleReaderConfig();
    row.setName(reader.getName());
    row.setOracleHome(reader.getDbInstallDir());
    row.setTns(reader.getOraTnsName());
    row.setAsmHome(null == reader.getAsmHome()?"":reader.getAsmHome());
    row.setAsmUser(null == reader.getAsmUser()?"":reader.getAsmUser());
    row.setAsmPassword(null == reader.getAsmPassword()?"":reader.getAsmPassword());
    row.setHost(reader.getReaderHost());
    row.setPort(reader.getTcpPort());
    row.setEngineAddress("");
    metadataModel.getTsOracleReaderConfigModel().update(row);
  }

  public void deleteReaderConfig(MetadataModel metadataModel, String host, String port)
  {
    metadataModel.getTsOracleReaderConfigModel().deleteByKey(host, port);
  }

  /**
   * Removes from configuration metadata any readers that is in the list.
   */
  public void deleteConfiguredReaders(MetadataModel metadataModel, List<OracleReaderConfigInfo> removedReaders)
  {
    // A null list is rejected with an AssertionError, which is thrown whether or not assertions
    // are enabled. An empty list deletes nothing.
    if (null == removedReaders)
    {
      throw new AssertionError();
    }
    for (OracleReaderConfigInfo removedReader : removedReaders)
    {
      // Each reader is deleted by its host and port key, with one call per list entry.
      deleteReaderConfig(metadataModel, removedReader.getHost(), removedReader.getPort());
    }
  }
}
