/*
 * Keeps a process-wide static list of instance configurations and offers lookup, creation, upgrade
 * consolidation and detection on top of it. init checks the environment, prepares product-specific
 * configuration, then fills the list with either one named instance or every instance directory
 * under the instances directory. When loading all instances, it opens them on threads in batches
 * whose size comes from the start_in_groups option. While loading, temporary instances are deleted
 * instead of listed, and ES source side instances are skipped. New instance names are made unique
 * against existing directories and, on Windows, against existing services.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSubset;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsServiceException;
import com.galtetix.ts.util.windows.WindowsServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TsInstallConfig
{
  /**
   * Raw list of TsInstanceConfig shared by every static method here; it is filled by init,
   * consolidate and instanceMadePermanent and never cleared, so a second init call appends to what
   * is already there.
   */
  private static final ArrayList instances = new ArrayList();
  /**
   * Set by init; true when only one named instance was loaded, which the asserts in the
   * list-changing methods reject.
   */
  private static boolean singleInstanceInitialization;

  public static void init(String instanceName, Map params) throws EnvironmentUserException
  {
    TsEnvironment environment = TsEnvironment.getEnvironment();
    environment.checkCommonSystemEnvironment();
    initConfig();
    if (instanceName == null)
    {
      loadAllInstances(params);
      singleInstanceInitialization = false;
    }
    else
    {
      loadInstance(instanceName);
      singleInstanceInitialization = true;
    }
  }

  private static void initConfig()
  {
    // Only the TSUDB product needs TsUdbConfig created before instances are opened; other products
    // need no extra setup here.
    switch (TransformationServerProduct.getProduct())
    {
      case TransformationServerProduct.TSUDB:
        TsUdbConfig.getInstance();
        break;
      default:
        break;
    }
  }

  public static AllCmdTagOptions specifyOptions() {
    AllCmdTagOptions options = new AllCmdTagOptions();

    CmdTagOptionSet cmdTagOptionSet = new CmdTagOptionSet();

    CmdTagOptionSubset subset = new CmdTagOptionSubset();
    // The default argument is the string "1", which loadAllInstances would read as one instance
    // per group, that is, sequential loading.
    final String[] defaultArgs = {Integer.toString(1)};
    subset.addOption(new CmdTagOptionWithArgs("g",
      START_IN_GROUPS,
      1,
      1,
      null,
      null,
      10,
      START_IN_GROUPS,
      defaultArgs));
    cmdTagOptionSet.addSubset(subset);
    options.addSet(cmdTagOptionSet);

    return options;
  }

  private static void loadInstance(String instanceName)
  {
    TsInstanceConfig instanceConfig = TsInstanceConfig.openInstance(instanceName);
    instances.add(instanceConfig);
  }

  /**
   * A remote reader keeps only directories holding conf/reader_tsprop, and any other process keeps
   * only those without it; the input order is preserved.
   */
  private static File[] filterInstances(File[] files) {
    List<File> filteredList = new ArrayList<File>();
    for (int i = 0; i < files.length; i++){
      if(TSUtils.isRemoteReader()) {
        File readerTsProp = new File(files[i], "conf/reader_tsprop");
        if(readerTsProp.exists()) {
          filteredList.add(files[i]);
        }
      }
      else {
        File readerTsProp = new File(files[i], "conf/reader_tsprop");
        if(!readerTsProp.exists()) {
          filteredList.add(files[i]);
        }
      }
    }
    File[] filterInstances = new File[filteredList.size()];
    return  filteredList.toArray(filterInstances);
  }

  private static void loadAllInstances(final Map parsedOptions)
  {
    final File instancesDir = TSUtils.getInstancesDir();
    FileAction fileAction = new FileAction(instancesDir);
    // Creating the directory first lets a fresh install list zero entries instead of getting null
    // back.
    fileAction.mkdir();
    File[] existingInstance = instancesDir.listFiles(new DirectoryFilter());
    // listFiles returns null when the path is not a directory or cannot be read.
    if (existingInstance == null)
    {
      throw new NecessityException(TSUtils.getInstancesDir()+" is not a directory");
    }
    existingInstance = filterInstances(existingInstance);
    int instanceCount = existingInstance.length;
    if (instanceCount <= 0)
    {
      return;
    }
    TsThread[] threads = new TsThread[instanceCount];
    final TsInstanceConfig[] result = new TsInstanceConfig[instanceCount];
    // Without the option, every instance is opened at once in a single group.
    int instancesStartAtTheSameTime = instanceCount;
    if (parsedOptions != null && parsedOptions.get(START_IN_GROUPS) != null) {
      // The first argument is parsed as an int, so a non-numeric value throws
      // NumberFormatException; values below 1 fall back to loading everything together.
      instancesStartAtTheSameTime = Integer.parseInt(((String[])parsedOptions.get(START_IN_GROUPS))[0]);
      if (instancesStartAtTheSameTime < 1) {
        instancesStartAtTheSameTime = instanceCount;
      }
    }

    // Ceiling division: 7 instances with a group size of 3 gives 7/3 = 2, remainder 1, so 3 groups
    // covering indexes 0-2, 3-5 and 6.
    int groupCount = instanceCount/instancesStartAtTheSameTime;
    if ((instanceCount % instancesStartAtTheSameTime) != 0)
    {
      groupCount++;
    }

    for (int group = 0; group < groupCount; group++)
    {
      for (int i = group * instancesStartAtTheSameTime; i < ((group+1) * instancesStartAtTheSameTime) && i < instanceCount; i++)
      {
        final File instanceDir = existingInstance[i];
        final String instanceName = instanceDir.getName();
        final int instanceNumber = i;
        // Each thread writes only its own slot of result, so the threads never share a slot.
        TsThread thread = new TsThread("Load TS instance " + instanceName)
        {
          public void runThread()
          {
            TsInstanceConfig instanceConfig = TsInstanceConfig.openInstance(instanceName);
            result[instanceNumber] = instanceConfig;
          }
        };
        threads[i] = thread;
        thread.start();
      }

      // Joining every thread of the group before the next group starts caps how many instances
      // open concurrently, and makes the result writes visible to this thread.
      for (int i = group * instancesStartAtTheSameTime; i < ((group+1) * instancesStartAtTheSameTime) && i < instanceCount; i++) {
        try {
          threads[i].join();
        }
        catch (InterruptedException e) {
          // An interrupted wait is turned into an AssertionError rather than retried.
          throw new AssertionError(e);
        }
      }

      for (int i = group * instancesStartAtTheSameTime; i < ((group+1) * instancesStartAtTheSameTime) && i < instanceCount; i++) {
        TsInstanceConfig instance = result[i];
        // A slot stays null when openInstance threw inside its thread, since the assignment never
        // ran.
        if (instance == null) {
          throw new AssertionError("One of loader threads failed");
        }
        if (instance.isTemporary()) {
          instance.deleteInstanceIfPossible();
        } else {
          if (!instance.isEsSourceSideInstance()) {
            instances.add(instance);
          }
        }
      }
    }
  }

  /**
   * Creates the instance files with the temporary flag set and opens them; the result is not added
   * to the list, which instanceMadePermanent does later.
   */
  public static TsInstanceConfig createTempInstance() throws TsConfigServicesException, IOException
  {
    assert !singleInstanceInitialization;

    String instanceName = getUniqueName("new_instance");
    TsInstanceConfig.createInstanceFiles(instanceName, true);
    return TsInstanceConfig.openInstance(instanceName);
  }

  /**
   * Tries the base name, then appends 2, 3 and so on: new_instance, new_instance2, new_instance3.
   * Only directory clashes advance the loop, because a clashing Windows service makes isUniqueName
   * throw.
   */
  private static String getUniqueName(String instName) throws TsConfigServicesException
  {
    String instanceName = instName;

    int i = 2;
    while((isUniqueName(instanceName) == false))
    {
      instanceName = instName + i;
      i++;
    }

    return instanceName;
  }

  public static int getInstanceCount()
  {
    return instances.size();
  }

  public static TsInstanceConfig getInstance(int i)
  {
    return (TsInstanceConfig) instances.get(i);
  }

  public static boolean isUniqueName(String name) throws TsConfigServicesException
  {
    // Compared upper-cased against the directory listing, not the loaded list, so names differing
    // only in case clash.
    boolean localInstanceExists = TsInstallConfig.getAllInstanceNames().contains(name.toUpperCase());
    if (localInstanceExists)
    {
      return false;
    }

    if (TSUtils.isWindows())
    {
      boolean uniqueService = isUniqueService(name);
      if (uniqueService)
      {
        return true;
      }
      else
      {
        throw new TsConfigServicesException(new LocalizableString(
          ResourceKey.TsInstanceConfig_WindowsServiceAlreadyExists,
          new Object[]{TsInstanceConfig.getServiceName(name)}));
      }
    }

    return true;
  }

  /**
   * The finally block hands the manager to closeServiceManager even when open failed and it is
   * still null.
   */
  private static boolean isUniqueService(String name) throws TsConfigServicesException
  {
    WindowsServiceManager manager = null;

    try
    {
      manager = WindowsServiceManager.open();
      String serviceName = TsInstanceConfig.getServiceName(name);
      return !manager.serviceExists(serviceName);
    }
    catch (WindowsServiceException e)
    {
      throw new TsConfigServicesException(e);
    }
    finally
    {
      TsInstanceConfig.closeServiceManager(manager);
    }
  }

  private static Set getAllInstanceNames()
  {
    Set oSet = new HashSet();

    File[] instanceFiles = TSUtils.getInstancesDir().listFiles(new DirectoryFilter());
    // A missing instances directory is traced and yields an empty set, so every name then counts
    // as locally unique.
    if (instanceFiles == null)
    {
      Trace.traceAlways(TSUtils.getInstancesDir()+" is not a directory");
      return oSet;
    }

    for (int i = 0; i < instanceFiles.length; i++)
    {
      final String instName = instanceFiles[i].getName();
      oSet.add(instName.toUpperCase());
    }

    return oSet;
  }

  static void instanceDeleted(TsInstanceConfig inst)
  {
    assert !singleInstanceInitialization;
    // Removal uses equals and does nothing if the instance is not listed.
    instances.remove(inst);
  }

  static void instanceMadePermanent(TsInstanceConfig inst)
  {
    assert !singleInstanceInitialization;
    // Guards against listing the same instance twice.
    assert !instances.contains(inst);
    instances.add(inst);
  }

  /**
   * Linear scan of the loaded list; returns null when no instance matches.
   */
  public static TsInstanceConfig getInstanceByGuid(String guid)
  {
    for (Iterator i = instances.iterator(); i.hasNext();)
    {
      TsInstanceConfig inst = (TsInstanceConfig) i.next();
      String instGuid = inst.getId();
      if ((instGuid == null || instGuid.length() == 0) && inst.getName() != null)
      {
        //  If the id is missing, reopen the instance to pull it in.
        inst = TsInstanceConfig.openInstance(inst.getName());
        instGuid = inst.getId();
      }
      if (null != instGuid && instGuid.equals(guid))
      {
        return inst;
      }
    }
    return null;
  }

  /**
   * Unlike isUniqueName, this match is exact and case-sensitive.
   */
  public static TsInstanceConfig getInstanceByName(String instanceName)
  {
    for (Iterator i = instances.iterator(); i.hasNext();)
    {
      TsInstanceConfig inst = (TsInstanceConfig) i.next();
      if (inst.getName().equals(instanceName))
      {
        return inst;
      }
    }
    return null;
  }

  /**
   * Moves the properties, metadata and staging database files found in the
   * conf directory of the given directory into a newly created instance.
   *
   * @param userDir The directory whose conf subdirectory holds the files
   * @return the new instance, or null if there is nothing to move
   */
  public static TsInstanceConfig consolidate(File userDir)
    throws IOException, TsConfigServicesException
  {
    assert !singleInstanceInitialization;
    File tsFile = null;
    ArrayList mdFiles = new ArrayList();
    ArrayList localStageDbs = new ArrayList();

    File confDir = new File(userDir, "conf");
    if (!confDir.exists())
    {
      return null;
    }

    File[] files = confDir.listFiles();
    if (files == null)
    {
      return null;
    }

    // Files are sorted by name: exactly ts.properties, names starting with md, and names starting
    // with stagedb; anything else stays in place.
    for (int i = 0; i < files.length; i++)
    {
      File file = files[i];
      if (file.getName().equals("ts.properties"))
      {
        tsFile = file;
      }
      else if (file.getName().startsWith("md"))
      {
        mdFiles.add(file);
      }
      else if (file.getName().startsWith("stagedb"))
      {
        localStageDbs.add(file);
      }
    }

    // Both a properties file and at least one md file are required; stagedb files are optional.
    boolean needsConsolidation = tsFile != null && mdFiles.size() > 0;
    if (!needsConsolidation)
    {
      return null;
    }

    String instName = getUniqueName("upgraded_instance");
    TsInstanceConfig.createInstanceFiles(instName, false);

    File toDir = new File(TSUtils.getInstanceDir(instName), "conf");
    // Metadata and staging files are moved before ts.properties, into the conf directory of the
    // instance just created.
    moveMultipleFiles(mdFiles, toDir);
    moveMultipleFiles(localStageDbs, toDir);
    moveFile(tsFile, toDir);

    TsInstanceConfig conf = TsInstanceConfig.openInstance(instName);
    instances.add(conf);
    return conf;
  }

  private static void moveMultipleFiles(ArrayList srcFileNames, File toDir) throws IOException
  {
    for (Iterator i = srcFileNames.iterator(); i.hasNext();)
    {
      File srcFileName = (File) i.next();
      moveFile(srcFileName, toDir);
    }
  }

  /**
   * Tries a rename first; if that fails, it copies the content and deletes the source. A copy
   * error propagates after both streams are closed, and a failure to delete the source throws
   * IOException with a localized message plus the file name.
   */
  private static void moveFile(File srcFile, File toDir) throws IOException
  {
    boolean status;

    File destinationFile = new File(toDir, srcFile.getName());
    // renameTo can fail where a copy would succeed, for example across file systems.
    status = srcFile.renameTo(destinationFile);
    if (!status)
    {
      InputStream is = null;
      OutputStream os = null;
      try
      {
        is = new FileInputStream(srcFile);
        os = new FileOutputStream(destinationFile);

        byte buf[] = new byte[512];
        for (; ;)
        {
          int len = is.read(buf);
          // read returns -1 at end of stream; the copy uses a 512-byte buffer.
          if (len <= 0)
          {
            break;
          }
          os.write(buf, 0, len);
        }
      }
      finally
      {
        if (is != null)
        {
          try
          {
            is.close();
          }
          catch (Exception e)
          {
            // Close errors are only traced so that they do not hide the outcome of the copy.
            Trace.traceAlways(e);
          }
        }
        if (os != null)
        {
          try
          {
            os.close();
          }
          catch (Exception e)
          {
            Trace.traceAlways(e);
          }
        }
      }

      status = srcFile.delete();
      if (!status)
      {
        throw new IOException(TSUtils.getLocalizedString(ResourceKey.TsInstallConfig_FailedToMoveFile) + srcFile.getName());
      }
    }
  }

  /**
   * Returns true as soon as any instance directory lacks its temporary status file, meaning at
   * least one permanent instance exists. It returns false when the directory is missing or every
   * instance is temporary, and it applies no reader filter.
   */
  public static boolean detectInstances()
  {
    File[] detectInstanceFile = TSUtils.getInstancesDir().listFiles(new DirectoryFilter());

    if(detectInstanceFile != null)
    {
      for(int i = 0; i < detectInstanceFile.length; i++)
      {
        final String instName = detectInstanceFile[i].getName();
        File temporaryFile = TsInstanceConfig.getTemporaryStatusFile(instName);

        if(!temporaryFile.exists())
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Serves both as the option name in specifyOptions and as the key read from the parsed options
   * map.
   */
  private static final String START_IN_GROUPS = "start_in_groups";
}
