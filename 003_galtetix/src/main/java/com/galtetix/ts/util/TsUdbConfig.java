package com.galtetix.ts.util;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.util.db2.Db2DatabaseConfigurationExtractor;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Class to help collect UDB 9 configurations
 */
public class TsUdbConfig
{
    private static final String FILE_SEPARATOR = System.getProperty("file.separator"); //$NON-NLS-1$
    private static final String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$
    private boolean valid = false;
    private ResourceKey errorKey = ResourceKey.TsUdbEnvironment_UDBNotInitialized;
    private String[] errorArgs = null;
    // List of instances
    private ArrayList<InstanceData> instanceList = new ArrayList<InstanceData>();
    // Hashtable map of databases keyed off of instance name
    private Hashtable<String, ArrayList<String>> databases = new Hashtable<String, ArrayList<String>>();

    private static TsUdbConfig udbConfig;
    private boolean logArchMeth1Set = false;
    private boolean configRetrieved = false;

    private static class InstanceData
    {
        String instance;
        String nodes_cfg_path;
        String db2path;
        String db2_db_dir;

        InstanceData(String instance)
        {
            this.instance = instance;
        }

        InstanceData(String instance, String nodes_cfg_path, String db2path)
        {
            this.instance = instance;
            this.nodes_cfg_path = nodes_cfg_path;
            this.db2path = db2path;
        }
    }

    /**
     * Runs DB2 discovery once. valid becomes true only if at least one instance was found and no
     * instance's database lookup returned null. errorKey starts as UDBNotInitialized, so a caller
     * sees that key unless a step replaces it.
     */
    private TsUdbConfig()
    {
        valid = false;

        try
        {
            if(TSUtils.isWindows())
            {
                if (!initWindows())
                    return;
            }
            else
            {
                if (!initUnix())
                    return;
            }
            // Check to see if there were any errors
            for (InstanceData inst : instanceList) 
	            {
	            // A null result means the instance vanished or its db2 command could not be
	            // started. Returning here leaves valid false.
	            if (getDatabases(inst.instance) == null)
	                return;
	        }	
        }
        catch(Exception e)
        {
            // Exceptions are only traced. Execution falls through to the instance-count check
            // below, so valid can still become true when instances were found.
            Trace.traceAlways(e);
        }
        // We have gathered errors retest likelihood of success
        if (getInstances().size() > 0)
            valid = true;
    }

    /**
     * Returns locally configured instance of TsUdbConfig
     * 
     * @return this class
     */
    public static TsUdbConfig getInstance()
    {
        // Created on first use and reused afterwards. All discovery costs are paid by the first
        // caller.
        if(udbConfig == null)
        {
            udbConfig = new TsUdbConfig();
        }
        return udbConfig;
    }

    /**
     * Finds and returns database installation path
     * 
     * @param udbInstance Name of installed instance
     * @return database path
     */
    private String getDb2Path(String udbInstance)
    {
        // The instance name is matched case-insensitively. The first entry wins if two share a
        // name.
        for (InstanceData inst : instanceList) 
        {
            if (inst.instance.equalsIgnoreCase(udbInstance))
                return inst.db2path;
        }
        return null;
    }

    /**
     * Initializes on Unix by retrieving instances using DB2INSTANCE and DB2_HOME environment variables
     * 
     * @return true if initialization was successful otherwise false
     */
    private boolean getInstancesFromEnv()
    {
        // In non-root mode only the environment of the current process is consulted. Both
        // variables must be set, or no instance is recorded.
        String db2Instance = System.getenv("DB2INSTANCE"); //$NON-NLS-1$
        String db2Home = System.getenv("DB2_HOME"); //$NON-NLS-1$
        Trace.traceAlways("DB2 instance:"+ db2Instance); //$NON-NLS-1$

        if (db2Instance == null || db2Home == null)
        {
            Trace.traceAlways("DB2 environment not set. DB2INSTANCE:" + db2Instance + " DB2HOME:" + db2Home); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return false;
        }
        
        // db2path is DB2_HOME itself, so the bin, lib and java paths below are derived from it.
        InstanceData newData = new InstanceData(db2Instance);         
        instanceList.add(newData);
        newData.db2path = db2Home;

        return true;
    }

    private boolean getInstancesWithDb2ls() throws IOException
    {
        ArrayList <String> copyList = new ArrayList<String>();

        // No need to wipe list here because it is in the constructor
        Process proc = null;
        // run db2ls to find installations
        String Command = "/usr/local/bin/db2ls -c"; //$NON-NLS-1$
        try
        {
            proc = Runtime.getRuntime().exec(Command, new String[] { "" }, //$NON-NLS-1$
                    new File("/usr/local/bin")); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            Trace.traceAlways(e);
            errorArgs = new String[] { "/usr/local/bin/db2ls" }; //$NON-NLS-1$
            errorKey = ResourceKey.TsUdbEnvironment_UDBNotInitialized;
            return false;
        }

        // process results to find instances do one for global
        // installations
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                proc.getInputStream()));
        String line;
        // The first output row is a header and is discarded before parsing.
        line = reader.readLine(); // skip header
        line = reader.readLine(); // first line
        while (line != null)
        {
            // Each row contributes the text before its first ':' as an installation path, so every
            // row must contain ':'.
            copyList.add(line.substring(0, line.indexOf(":"))); //$NON-NLS-1$
            line = reader.readLine();
        }
        reader.close();

        // now get instances
        for (String copy : copyList) 
        {
            // For copy "/opt/db2" this runs "/opt/db2/instance/db2ilist" in that directory. Every
            // output line becomes one instance whose db2path is "/opt/db2".
            String instanceDir = copy + File.separator + "instance" + File.separator; //$NON-NLS-1$
            proc = Runtime.getRuntime().exec(instanceDir + "db2ilist", //$NON-NLS-1$
                    new String[] { "" }, new File(instanceDir)); //$NON-NLS-1$
            reader = new BufferedReader(new InputStreamReader(proc
                    .getInputStream()));
            line = reader.readLine();
            while (line != null)
            {
                InstanceData newData = new InstanceData(line);
                instanceList.add(newData);
                newData.db2path = copy;

                line = reader.readLine();
            }
            reader.close();
        }
        return true;
    }

    /**
     * Initializes DB2 installations on *nix
     * 
     * @return true if list retrieval is successful otherwise false
     */
    private boolean initUnix() throws Exception
    {
        // Non-root support finds at most the single instance named by the environment. Otherwise
        // every installed copy reported by db2ls is scanned.
        if (TSUtils.isDb2NonRootSupportEnabled())
        {
            return getInstancesFromEnv();
        }
        return getInstancesWithDb2ls();
    }

    /**
     * Retrieve the DB2 9 version
     * 
     * @param registryView registry view to read, 32 or 64
     * @return a String with the installed db2 version number or null if it does
     * not exist on the system. 
     */
    private String getUdbVersionWindows(int registryView) throws Exception
    {
        // A 64-bit registry view does not exist on 32-bit Windows, so null here means "not found",
        // not an error.
        if(registryView == 64 && TSUtils.isWindows32())
            return null;
        
        String version = null;
        WindowsUtilitiesApi.RegistryKey reg = new WindowsUtilitiesApi.RegistryKey();
        // HKEY_LOCAL_MACHINE
        if (reg.open(-2147483646L,
                "SOFTWARE\\IBM\\DB2\\CurrentVersion", registryView)) //$NON-NLS-1$
        {
            version = reg.getStringValue("Version"); //$NON-NLS-1$
            reg.close();
        }
        return version;
    }

    /**
     * Initializes db2 installations on windows.
     * 
     * @return boolean indicating the success
     */
    private boolean initWindows() throws Exception
    {
        // The 32-bit view is tried first. The 64-bit view is read only when the 32-bit one has no
        // version.
        String version = getUdbVersionWindows(32);
        if (version == null){
        	version = getUdbVersionWindows(64);
        }
        if (version == null)
        {
            // UDB not found error
            errorKey = ResourceKey.TsUdbEnvironment_UDBRegistryNotFound;
            return false;
        }
        
        // Both views are requested. Each call skips the view that does not match the OS bitness,
        // so only one of them enumerates instances.
        getInstancesV9Windows(32);
        getInstancesV9Windows(64);

        return true;
    }

    /**
     * Adds one InstanceData per profile under every installed copy in the given registry view. It
     * returns silently when the view does not apply to this OS.
     */
    private void getInstancesV9Windows(int registryView) throws Exception
    {
        if((registryView == 64 && TSUtils.isWindows32()) ||
           (registryView == 32 && TSUtils.isWindows() && !TSUtils.isWindows32()))
            return;
        
        WindowsUtilitiesApi.RegistryKey instanceKey = new WindowsUtilitiesApi.RegistryKey();
        boolean errorOpenRegistry = true;
        
        // HKEY_LOCAL_MACHINE
        if (instanceKey.open(-2147483646L,
                "SOFTWARE\\IBM\\DB2\\InstalledCopies", registryView)) //$NON-NLS-1$
        {                
            errorOpenRegistry = false;            
        }
        else if (registryView == 64)
        {
            // As a fallback, the Wow6432Node copy of the key is read through the 32-bit view, and
            // that view is used for all subkeys below.
            registryView = 32;
            
            if (instanceKey.open(-2147483646L,
                    "SOFTWARE\\Wow6432Node\\IBM\\DB2\\InstalledCopies", registryView)) //$NON-NLS-1$
            {                
                errorOpenRegistry = false;            
            }
        }
        
        // Only errorKey is set here. initWindows still reports success, and validity then depends
        // on whether any instance was found.
        if (errorOpenRegistry)
        {
            errorKey = ResourceKey.TsUdbEnvironment_UDBRegistryNotFound;
            return;
        }
        
        // Iterate through installations
        for (int i = 0; i < instanceKey.getNumSubkeys(); i++)
        {
            // Each subkey is one installed copy. The DB2PATH of its GLOBAL_PROFILE becomes db2path
            // for every instance under that copy.
            String installation = instanceKey.getSubkey(i);
            // Iterate through instances in profiles
            WindowsUtilitiesApi.RegistryKey profileKey = new WindowsUtilitiesApi.RegistryKey();
            profileKey.open(instanceKey.getHandle(), installation + "\\GLOBAL_PROFILE", registryView);  //$NON-NLS-1$
            String path = profileKey.getStringValue("DB2PATH"); //$NON-NLS-1$

            profileKey.open(instanceKey.getHandle(), installation + "\\PROFILES", registryView); //$NON-NLS-1$

            WindowsUtilitiesApi.RegistryKey nodesKey = new WindowsUtilitiesApi.RegistryKey();
            for (int j = 0; j < profileKey.getNumSubkeys(); j++)
            {
                String instance = profileKey.getSubkey(j);
                // open nodes location
                nodesKey.open(profileKey.getHandle(), instance, 0);
                // The DB2INSTPROF value of the instance becomes its nodes_cfg_path.
                String cfg_path = nodesKey.getStringValue("DB2INSTPROF"); //$NON-NLS-1$
                InstanceData inst = new InstanceData(instance, cfg_path, path);
                instanceList.add(inst);
            }
            nodesKey.close();
            profileKey.close();
        }
        instanceKey.close();
    }

    /**
     * Helper method used to look up InstanceData object by name.
     */
    private InstanceData getInstanceData(String udbInstance)
    {
        for (InstanceData inst : instanceList) 
		    {
		        // This is an exact, case-sensitive match.
		        if (inst.instance.equals(udbInstance))
		            return inst;
		    }
        return null;
    }

    /**
     * Returns the locally catalogued databases of one instance. It returns null when the instance
     * is unknown or the db2 command cannot be started, and sets errorArgs and errorKey in the
     * second case.
     */
    private ArrayList<String> getDatabasesInternal(String udbInstance) throws Exception
    {
        ArrayList<String> databases;
        InstanceData instance = getInstanceData(udbInstance);
        if (instance == null)
            return null;
        
        // Get a list of databases
        databases = new ArrayList<String>();
        String[] db2cmd = null;
        Process proc;
        try
        {
            if(TSUtils.isWindows())
            {
                // Always pass an explicit environment block to the process
                String [] env = createEnv(new String[]{"DB2INSTANCE=" + instance.instance}); //$NON-NLS-1$
                db2cmd = new String[] { instance.db2path + "\\bin\\db2cmd", //$NON-NLS-1$
                        "-w", "-i", "-c", "db2", "list", "database", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                        "directory" }; //$NON-NLS-1$
                proc = Runtime.getRuntime().exec(db2cmd, env);
            }
            else
            {
                // The instance bin directory is put first on PATH. The empty LIBPATH, SHLIB_PATH
                // and LD_LIBRARY_PATH values replace the inherited ones for the child.
                String [] env = createEnv(new String[]{"DB2INSTANCE=" + instance.instance, //$NON-NLS-1$
                    "PATH=" + instance.db2path + "/bin:" + System.getenv("PATH"), "LIBPATH=", "SHLIB_PATH=", "LD_LIBRARY_PATH="});  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                // use echo to pipe the command to a second sh rather than running it with "-c <command>"
                db2cmd = new String[] { "sh", "-c", "echo " + instance.db2path + "/bin/db2 list database directory" + " | sh" }; //$NON-NLS-1$ //$NON-NLS-2$
                proc = Runtime.getRuntime().exec(db2cmd, env);
            }
        }
        catch (Exception e)
        {
            Trace.traceAlways(e);
            e.printStackTrace();
            errorArgs = new String[] { Arrays.toString(db2cmd) };
            errorKey = ResourceKey.TsUdbEnvironment_UDBNotInitialized;
            return null;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                proc.getInputStream()));
        String line = reader.readLine();
        String database = null, drive;
        while (line != null)
        {
            // Blank lines and indented lines are skipped. Any other line is taken as the start of
            // a database entry.
            if (line.trim().length() == 0 || line.startsWith(" ")) //$NON-NLS-1$
            {
                line = reader.readLine();
                continue;
            }
            // Found a line begining with database we need the next three lines
            int NUM_SKIP = 1;
            // Output rows between the fields that are read: 1 on Unix, 3 on Windows.
            if(TSUtils.isWindows())
               NUM_SKIP = 3;
            
            // On Unix, the database name is taken from the 2nd line after the entry start and the
            // location from the 4th. On Windows they come from the 4th and 8th lines.
            for (int i = 0; i < NUM_SKIP; i++)
                line = reader.readLine();
            line = reader.readLine();
            if (line == null)
                break;
            // The value after '=' is trimmed. A line without '=' yields the whole trimmed line.
            database = line.substring(line.indexOf("=") + 1).trim(); //$NON-NLS-1$
            for (int i = 0; i < NUM_SKIP; i++)
                line = reader.readLine();
            line = reader.readLine();
            if (line == null)
                break;
            drive = line.substring(line.indexOf("=") + 1).trim(); //$NON-NLS-1$
            // A database counts as local when its Windows path exists, or when the Unix value
            // contains the file separator. On Unix the last local database's location is kept in
            // db2_db_dir.
            if ((TSUtils.isWindows() && new File(drive).exists()) || (drive.indexOf(FILE_SEPARATOR) != -1)) // Indicates
            {
                // a local
                // database
                if(!TSUtils.isWindows())
                    instance.db2_db_dir = drive;
                databases.add(database);
            }
            line = reader.readLine();
        }
        reader.close();
        return databases;
    }

    /**
     * Returns the current environment with each given "NAME=value" entry replacing any variable of
     * the same name. Every entry must contain '='. For example, DB2INSTANCE=x over an inherited
     * DB2INSTANCE=y and PATH=p gives PATH=p and DB2INSTANCE=x.
     */
    private static String[] createEnv(String [] envp)
    {
        // Lose duplicates with the improted variables
        Hashtable<String, String> env = new Hashtable<String, String>(System.getenv());
        if(envp != null)
        {
            for (int i = 0; i < envp.length; i++)
            {
                env.remove(envp[i].substring(0, envp[i].indexOf("="))); //$NON-NLS-1$
            }
        }
        // Sized for the surviving inherited variables plus the given entries, which are appended
        // after them.
        String[] list = new String[env.size() + ((envp != null) ? envp.length : 0)];
        Object[] keys = env.keySet().toArray();
        for (int i = 0; i < keys.length; i++)
            list[i] = keys[i].toString() + "=" + env.get(keys[i]); //$NON-NLS-1$
        // Add environment variables to list
        if(envp != null)
            for (int i = 0; i < envp.length; i++)
                list[ i + keys.length] = envp[i];
        return list;
    }

    /**
     * Returns success status of retrieving databases.
     */
    public boolean isValid()
    {
        return valid;
    }

    /**
     * Returns error message acquired during construction
     */
    public String getErrorMsg()
    {
        return TSUtils.getLocalizedString(errorKey, errorArgs);
    }

    /**
     * Returns error resource key reference acquired during construction
     */
    public ResourceKey getErrorResourceKey()
    {
        return errorKey;
    }

    /**
     * Retrieves a list of UDB instances on the system
     * 
     * @return list of DB instances
     */
    public List<String> getInstances()
    {
        ArrayList <String> list = new ArrayList <String> (instanceList.size());
        for (InstanceData inst : instanceList) 
        {
            list.add(inst.instance);
        }
        return list;
    }

    /**
     * Retrieve a list of databases associated with DB2 instance
     * 
     * @param udbInstance the name of the UDB instance to retrieve databases for. 
     * @return List of Strings containing UDB installed databases for the given
     * instance.
     */
    public List<String> getDatabases(String udbInstance)
    {
        // Only non-null results are cached. A failed lookup is retried on the next call.
        ArrayList<String> list = databases.get(udbInstance);
        if (list != null) // Database already found
            return list;

        try
        {
            list = getDatabasesInternal(udbInstance);
            if (list != null)
                databases.put(udbInstance, list);
        }
        catch(Exception e)
        {
            Trace.traceAlways(e);
            // An exception yields a new empty list that is not cached, unlike the null returned
            // for an unknown instance.
            return new ArrayList<String>();
        }
        return list;
    }

    /**
     * Returns lib path for the given instance
     * 
     * @param udbInstance name of instance to retrieve the lib path for.
     * @return String with the library path for the given instance.
     */
    public String getLibPath(String udbInstance)
    {
        String ret;
        String installDir = getDb2Path(udbInstance);
        ret = ""; //$NON-NLS-1$
        if (installDir != null)
        {
            // For install directory "/opt/db2" on Unix this gives "/opt/db2/lib64:/opt/db2/lib32".
            // An unknown instance gives "".
            if(TSUtils.isWindows())
                ret = installDir + FILE_SEPARATOR + "bin" + PATH_SEPARATOR + installDir + FILE_SEPARATOR + "function"; //$NON-NLS-1$ //$NON-NLS-2$
            else
                ret = installDir + FILE_SEPARATOR + "lib64" + PATH_SEPARATOR + installDir + FILE_SEPARATOR + "lib32"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        Trace.traceAlways("libpath=" + ret); //$NON-NLS-1$
        return ret;
    }

    /**
     * Returns the DB2INSTANCE environment variables for the given instance 
     * 
     * @param udbInstance name of instance
     * @return a String containing the DB2INSTANCE environment variable 
     * and value
     */
    public String getEnvironmentVars(final String udbInstance)
    {
        // The name is used as given. It is not checked against the discovered instances.
        String ret = "DB2INSTANCE=" + udbInstance; //$NON-NLS-1$

        Trace.traceAlways("env=" + ret); //$NON-NLS-1$
        return ret;
    }

    /**
     * Returns list of required classpaths
     * 
     * @return a String with the classpaths for the given udb instance delimited
     * by the system path separator
     */
    public String getClasspath(final String udbInstance )
    {
        String cp;
        String installDir = getDb2Path(udbInstance);
        // An unknown instance gives an empty classpath rather than null.
        if(installDir == null)
            return ""; //$NON-NLS-1$
        
        cp = installDir + "/java/db2java.zip" +  //$NON-NLS-1$
        	PATH_SEPARATOR + installDir + "/java/db2jcc4.jar" +  //$NON-NLS-1$
        	PATH_SEPARATOR + installDir + "/java/db2jcc.jar" +  //$NON-NLS-1$
            PATH_SEPARATOR + installDir + "/java/db2jcc_license_cisuz.jar" +    //$NON-NLS-1$
        	PATH_SEPARATOR + installDir + "/java/db2jcc_license_cu.jar" +  //$NON-NLS-1$
            PATH_SEPARATOR + installDir + "/bin" +  //$NON-NLS-1$
        	PATH_SEPARATOR + installDir + "/java/common.jar";  //$NON-NLS-1$
       // Non-Windows hosts also get sqlj.zip and the function directory appended.
       if (!TSUtils.isWindows()) 
            cp = cp + PATH_SEPARATOR + 
            	installDir + "/java/sqlj.zip" +  //$NON-NLS-1$
            	PATH_SEPARATOR + installDir + "/function"; //$NON-NLS-1$
        return cp;
    }

    /**
     * Returns the bin directory of the UDB installation.
     * 
     * @param udbInstance Name of UDB instance to find utilities for
     * @return String containing bin path for UDB installation.
     */
    public String getBinPath(String udbInstance)
    {
        String installDir = getDb2Path(udbInstance);
        
        if(installDir == null)
            return ""; //$NON-NLS-1$
        
         return installDir + FILE_SEPARATOR + "bin"; //$NON-NLS-1$
    }

    /**
     * Retrieves the log archive configuration of every scraped journal's database
     */
    private void retrieveConfig()
    {
        // Initialize to success, changed if we find an epxception 
        logArchMeth1Set = true;
        
        // Sets logArchMeth1Set to true, then to false as soon as one journal's database reports
        // the setting off. With no journals the result stays true.
        SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
        Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
        CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
            .getCustomerDatabaseParams();
        
        for (SrcJournal journal : journals)
        {
            // The journal object id is passed to the extractor as the node id.
            int nodeId =  (int)journal.getObjectId();
    
            try
            {
                boolean isLogRetainRecovery = 
                    extractor.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
                if (!isLogRetainRecovery)
                {
                    logArchMeth1Set = false;
                    break;
                }
            }
            catch (SQLException e)
            {
                // Failures are traced. A journal whose check throws turns the result false.
                Trace.traceAlways(e);
                logArchMeth1Set = false;
                break;
            }
            catch (EnvironmentUserException e)
            {
                Trace.traceAlways(e);
                logArchMeth1Set = false;
                break;
            }
        }
    
        // The result is computed once. Later changes to the journals or the database are not seen.
        configRetrieved = true;
    }
    
    /**
     * Checks if the logArchMeth1 on the system has been set
     * 
     * @return boolean indicating the status of logArchMeth1
     */
    public boolean isLogArchMeth1Set()
    {
        // The check runs lazily on the first call and is cached afterwards.
        if(!configRetrieved)
            retrieveConfig();
        
        return logArchMeth1Set;
    }
}
