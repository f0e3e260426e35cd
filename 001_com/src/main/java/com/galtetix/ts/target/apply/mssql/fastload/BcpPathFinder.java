package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.mssql.sys.dto.EngineEdition;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.File;
import java.util.List;

/**
 * BCP tool path finder for Microsoft SQL Server 2012, 2014, 2016 and 2017.
 */
public class BcpPathFinder
{
  /** Registry key MS SQL Server 2012. */
  private static final String REGISTRY_KEY_TOOLS_110 = "Software\\Microsoft\\Microsoft SQL Server\\110\\Tools\\ClientSetup";
  
  /** Registry key MS SQL Server 2014. */
  private static final String REGISTRY_KEY_TOOLS_120 = "Software\\Microsoft\\Microsoft SQL Server\\120\\Tools\\ClientSetup";
  
  /** Registry key MS SQL Server 2016. */
  private static final String REGISTRY_KEY_TOOLS_130 = "Software\\Microsoft\\Microsoft SQL Server\\130\\Tools\\ClientSetup";
  
  /** Registry key MS SQL Server 2017. */
  private static final String REGISTRY_KEY_TOOLS_140 = "Software\\Microsoft\\Microsoft SQL Server\\140\\Tools\\ClientSetup";
  
  /** Registry key value for MS SQL Server 2012. */
  private static final String REGISTRY_VALUE_PATH_110 = "Path";
  
  /** Registry key value for Microsoft SQL Server 2014 and later. */
  private static final String REGISTRY_VALUE_PATH_120 = "ODBCToolsPath";
  
  /** Microsoft SQL Server database version. */
  private final MsSqlServerDatabaseVersion databaseVersion;
  
  /** Microsoft SQL Server engine edition. */
  private final EngineEdition engineEdition;
  
  /**
   * Sets the required Microsoft SQL Server database version and engine edition. Both parameters are required.
   * @param databaseVersion Microsoft SQL Server database version.
   * @param engineEdition Microsoft SQL Server engine edition.
   */
  public BcpPathFinder(MsSqlServerDatabaseVersion databaseVersion, EngineEdition engineEdition)
  {
    // Neither argument is checked here; a null one only fails when getRootBcpPath builds the key
    // list.
    this.databaseVersion = databaseVersion;
    this.engineEdition = engineEdition;
  }
  
  /**
   * Returns the root path to BCP tool.
   * @param warnings receives a warning when BCP is found under an alternate version's registry key.
   * @return root path to BCP.
   * @throws EnvironmentUserException if server root path could not be determined or does not contain BCP.
   */
  public String getRootBcpPath(List<LocalizableString> warnings) throws EnvironmentUserException
  {
    WindowsUtilitiesApi.RegistryKey registryKey = null;
    String bcpPath = null;
    try
    {
      // Keys come back with the preferred version first. An unsupported version throws
      // NecessityException here, before any registry access, and the catch below does not wrap it.
      String[] registryKeys = getToolsRegistryKeyPaths();
      
      // Try each registry key, in order
      int size = registryKeys.length;
      // Runs size + 1 passes. The last pass (i == size) wraps to index 0 and tries the first key
      // again, so on total failure the exception rethrown comes from that key.
      for (int i = 0; i <= size; i++)
      {
        String registryKeyPath = registryKeys[i % size];
        try
        {
          // Chosen per key, since each version's tools keep the path under its own value name.
          String registryValueName = getToolsRegistryValueName(registryKeyPath);
          if (null != registryKey)
          {
            // release the previous key before opening the next one
            registryKey.close();
            registryKey = null;
          }
          registryKey = new WindowsUtilitiesApi.RegistryKey();
          //HKEY_LOCAL_MACHINE has the 32-bit long value of -2147483646
          if (!registryKey.open(-2147483646L, registryKeyPath))
          {
            LocalizableString errorMessage = new LocalizableString(
                ResourceKey.BcpRootPathDiscoveringTool_failIdentifyServerRoot,
                new String[] { TransformationServerProduct.getProductName() });
            throw new EnvironmentUserException(errorMessage);
          }
          
          String serverRootPath = registryKey.getStringValue(registryValueName);
          if (null == serverRootPath)
          {
            LocalizableString errorMessage = new LocalizableString(
                ResourceKey.BcpRootPathDiscoveringTool_failIdentifyServerRoot,
                new String[] { TransformationServerProduct.getProductName() });
            throw new EnvironmentUserException(errorMessage);
          }
          // Existence and directory checks run first, so a stale registry entry reports a missing
          // path rather than a missing bcp.exe.
          ensurePathExists(serverRootPath);
          boolean isFolderContainingBcp = isFolderContainingBcp(serverRootPath);
          if (!isFolderContainingBcp)
          {
            LocalizableString errorMessage = new LocalizableString(
                ResourceKey.BcpRootPathDiscoveringTool_pathisDoesNotContainBcp,
                new String[] { serverRootPath, TransformationServerProduct.getProductName() });
            throw new EnvironmentUserException(errorMessage);
          }
          
          bcpPath = serverRootPath;
          // Any success after the first pass adds a warning naming the folder actually used; that
          // path is still returned.
          if (i != 0)
          {
            LocalizableString warningMessage = new LocalizableString(
                ResourceKey.BcpRootPathDiscoveringTool_alternateVersion,
                new String[] { TransformationServerProduct.getProductName(), serverRootPath });
            warnings.add(warningMessage);
          }
          return bcpPath;
        }
        catch (EnvironmentUserException e)
        {
          // Failures before the last pass are swallowed so the next key is tried; only the last
          // pass propagates.
          if (i == registryKeys.length)
          {
            throw e;
          }
        }
      }
    }
    catch (EnvironmentUserException e)
    {
      // Wraps whatever ended the search in a general error and keeps the inner message as detail.
      LocalizableString errorMessage = new LocalizableString(
          ResourceKey.BcpRootPathDiscoveringTool_error,
          new Object[] { TransformationServerProduct.getProductName() },
          e.getLocalizableMessage());
      throw new EnvironmentUserException(errorMessage,
          e);
    }
    finally
    {
      if (null != registryKey)
      {
        // required to release global registry lock
        registryKey.close();
      }
    }
    return bcpPath;
  }
  
  /**
   * Checks whether the 'path' parameter contains BCP. This method throws an exception if the 'path' is not a valid path.
   * @param path the folder to search.
   * @return boolean true if BCP is in 'path'. Otherwise, returns false.
   * @throws EnvironmentUserException if the 'path' is invalid.
   */
  boolean isFolderContainingBcp(String path) throws EnvironmentUserException
  {
    File bcpPathFile = new File(path);
    ensurePathExists(path);
    
    // listFiles returns null on an I/O error or if the path is no longer a directory; that counts
    // as not found.
    File[] listFiles = bcpPathFile.listFiles();
    if(null == listFiles)
    {
      return false;
    }
    
    boolean found = false;
    for (File listFile : listFiles)
    {
      // The name match is exact and case-sensitive.
      if (listFile.getName().equals("bcp.exe"))
      {
        found = true;
        break;
      }
    }
    return found;
  }
  
  /**
   * Returns registry key paths to BCP tool on the Windows registry.
   * @return String Windows registry key paths to BCP tool.
   */
  private String[] getToolsRegistryKeyPaths()
  {
    // Order is the server's own version, then newer tools nearest first, then older tools nearest
    // first. For 2014 that gives 120, 130, 140, 110. Azure managed databases use the 2017 order.
    String[] registryKeys = new String[4];
    
    if (databaseVersion.isSql2017() || engineEdition.isAzureManagedDatabase())
    {
      // Version 2017 and Azure managed databases try the newest tools first
      registryKeys[0] = REGISTRY_KEY_TOOLS_140;
      registryKeys[1] = REGISTRY_KEY_TOOLS_130;
      registryKeys[2] = REGISTRY_KEY_TOOLS_120;
      registryKeys[3] = REGISTRY_KEY_TOOLS_110;
    }
    else if (databaseVersion.isSql2016())
    {
      registryKeys[0] = REGISTRY_KEY_TOOLS_130;
      registryKeys[1] = REGISTRY_KEY_TOOLS_140;
      registryKeys[2] = REGISTRY_KEY_TOOLS_120;
      registryKeys[3] = REGISTRY_KEY_TOOLS_110;
    }
    else if (databaseVersion.isSql2014())
    {
      registryKeys[0] = REGISTRY_KEY_TOOLS_120;
      registryKeys[1] = REGISTRY_KEY_TOOLS_130;
      registryKeys[2] = REGISTRY_KEY_TOOLS_140;
      registryKeys[3] = REGISTRY_KEY_TOOLS_110;
    }
    else if (databaseVersion.isSql2012())
    {
      registryKeys[0] = REGISTRY_KEY_TOOLS_110;
      registryKeys[1] = REGISTRY_KEY_TOOLS_120;
      registryKeys[2] = REGISTRY_KEY_TOOLS_130;
      registryKeys[3] = REGISTRY_KEY_TOOLS_140;
    }
    else
    {
      throw new NecessityException("Unsupported Microsoft SQL Server version.");
    }
    return registryKeys;
  }
  
  /**
   * Returns the registry key value in the Windows registry.
   * @param registryKeyPath the Windows registry key.
   * @return String the Windows registry key value.
   */
  private String getToolsRegistryValueName(String registryKeyPath)
  {
    String registryValueName = null;
    // Keys are compared by string value, so only the 2012 constant maps to "Path"; every other key
    // gets "ODBCToolsPath".
    if (REGISTRY_KEY_TOOLS_110.equals(registryKeyPath))
    {
      registryValueName = REGISTRY_VALUE_PATH_110;
    }
    else
    {
      // default
      registryValueName = REGISTRY_VALUE_PATH_120;
    }
    return registryValueName;
  }
  
  /**
   * Verifies whether the 'serverRoot' parameter is a valid path.
   * @param serverRoot server root path.
   * @throws EnvironmentUserException if the 'serverRoot' is invalid.
   */
  void ensurePathExists(String serverRoot) throws EnvironmentUserException
  {
    File serverRootFile = new File(serverRoot);
    // Existence is checked before type, so a missing path gets the "does not exist" message rather
    // than "not a directory".
    if (!serverRootFile.exists())
    {
      throw new EnvironmentUserException(new LocalizableString(
          ResourceKey.BcpRootPathDiscoveringTool_pathDoesNotExist,
          new String[] { serverRoot }));
    }
    if (!serverRootFile.isDirectory())
    {
      throw new EnvironmentUserException(new LocalizableString(
          ResourceKey.BcpRootPathDiscoveringTool_pathIsNotDirectory,
          new String[] { serverRoot }));
    }
  }
}
