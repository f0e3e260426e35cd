package com.galtetix.ts.util;

import com.galtetix.ts.i18n.ModuleResourceKey;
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
import java.util.Iterator;
import java.util.List;

/**
 * Looks for DB2 instances and their databases, on Unix and Windows computers.
 */

public class TsUdbConfig {

    private static final String FILE_SEPARATOR = System.getProperty("file.separator");
    private static final String PATH_SEPARATOR = System.getProperty("path.separator");

    // General validity of the whole UDB support. Is UDB initialized correctly?
    private boolean                               valid      = false;

    // If UDB is not valid, then the errorKey keeps the error why.
    private ModuleResourceKey                     errorKey   = ResourceKey.TsUdbEnvironment_UDBNotInitialized;
    private String[]                              errorArgs  = null;

    // The list of instances.
    private ArrayList<InstanceData>               instanceList = new ArrayList<InstanceData>();
    // A hashtable of UDB instances for faster access of the list of databases
    // by an instance name.
    // The instances are put in this hashtable when their databases are
    // first requested.
    private Hashtable<String, ArrayList<String>>  databases  = new Hashtable<String, ArrayList<String>>();

    private static TsUdbConfig                    udbConfig  = null;
    
    private boolean logArchMeth1Set = false;
    private boolean configRetrieved = false;
    
    Hashtable<String, String> actualRemoteDbName = new Hashtable<String, String>();
    
    private static class InstanceData {
        String instance;  // instance name 

        InstanceData(String instance) {
            this.instance = instance;
        }
        InstanceData(String instance, String nodes_cfg_path, String db2path) {
            this.instance = instance;
            this.db2path = db2path;
        }
        /**
         *  The path to DB2 installation
         */
        String db2path;
    }

    /**
     * Valid only when initialization succeeds, no instance's database listing returns null, and at
     * least one instance was found. Exceptions are traced, and validity then depends on the
     * instance count alone.
     */
    private TsUdbConfig() {
        valid = false;
        try {
            if(TSUtils.isWindows()) {
                if(!initWindows())
                    return;
            } else {
                if(!initUnix())
                    return;
            }
            //check if databases exist
            Iterator<InstanceData> it = instanceList.iterator();
            // Fills the database cache for every instance up front. The first null result ends
            // construction with valid still false.
            while(it.hasNext()) {
                InstanceData inst = it.next();
                if(getDatabases(inst.instance) == null) 
                   return;
            }
        } catch(Exception e) {
            Trace.traceAlways(e);
        }
        if(getInstances().size() > 0)
            valid = true;
    }

    /**
     * @return the singleton instance of TsUdbConfig
     */
    public static TsUdbConfig getInstance() {
        // Created on the first call and shared afterwards. This method takes no lock.
        if(udbConfig == null) {
            udbConfig = new TsUdbConfig();
        }
        return udbConfig;
    }

    private String getDb2Path(String udbInstance) {
        Iterator<InstanceData> it = instanceList.iterator();
        while (it.hasNext()) {
            InstanceData inst = it.next();
            // Matches the name ignoring case, while getInstanceData requires an exact match.
            if (inst.instance.equalsIgnoreCase(udbInstance)) {
                return inst.db2path;
            }
        }
        return null;
    }

    /*
     *   get database instance list from Environment
     */
    private boolean getInstancesFromEnv()  {
        // Non-root mode knows one instance only. DB2INSTANCE names it and DB2_HOME gives its
        // install path, and both must be set.
        String db2Instance = System.getenv("DB2INSTANCE");
        String db2Home = System.getenv("DB2_HOME");
        
        Trace.traceAlways("DB2 instance:" + db2Instance);
        
        if (db2Instance == null || db2Home == null) {
            Trace.traceAlways("DB2 environment not set. DB2INSTANCE:" + db2Instance + " DB2HOME:" + db2Home);
            return false;
        }
        else
        {
            InstanceData newData = new InstanceData(db2Instance);
            instanceList.add(newData);
            newData.db2path = db2Home;
            return true;
        }
    }
    
    // list the installed DB2 copies with db2ls, then their instances with db2ilist
    private boolean getInstancesWithDb2ls() throws IOException {
        ArrayList<String> copyList = new ArrayList<String>();
        Process proc = null;
        try {
            proc = Runtime.getRuntime().
                       exec("/usr/local/bin/db2ls -c", new String[] { "" }, new File("/usr/local/bin"));
        } catch (Exception e) {
            Trace.traceAlways(e);
            errorArgs = new String[] { "/usr/local/bin/db2ls" };
            errorKey = ResourceKey.TsUdbEnvironment_UDBNotInitialized;
            return false;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                proc.getInputStream(), Charsets.UTF8));
        // The first db2ls line is a header. Every later line must contain ':', and its text before
        // the first ':' is an install path, e.g. "/opt/db2:rest" gives "/opt/db2". A line without
        // ':' throws StringIndexOutOfBoundsException.
        String line = reader.readLine(); // skip header line
        line = reader.readLine();
        while (line != null) {
            copyList.add(line.substring(0, line.indexOf(":")));
            line = reader.readLine();
        }
        reader.close();
        Iterator<String> it = copyList.iterator();
        while (it.hasNext()) {
            String copy = it.next();
            // Each copy's db2ilist is run from <copy>/instance/, and every line it prints is
            // recorded as an instance of that copy. A failure to start it propagates as
            // IOException.
            String instanceDir = copy + File.separator + "instance"
                                 + File.separator;
            proc = Runtime.getRuntime().exec(instanceDir + "db2ilist",
                                             new String[] { "" }, new File(instanceDir));
            reader = new BufferedReader(new InputStreamReader(
                    proc.getInputStream()));
            line = reader.readLine();
            while (line != null) {
                InstanceData newData = new InstanceData(line);
                instanceList.add(newData);
                newData.db2path = copy;
                line = reader.readLine();
            }
            reader.close();
        }
        return true;
    }

    private boolean initUnix() throws Exception
    {
        if (TSUtils.isDb2NonRootSupportEnabled())
            return getInstancesFromEnv();
        else
            return getInstancesWithDb2ls();
    }

    private String getUdbVersionWindows(int registryView) throws Exception 
    {
        // A 64-bit registry view is never read on 32-bit Windows.
        if (registryView == 64 && TSUtils.isWindows32()) 
            return null;

        String version = null;
        WindowsUtilitiesApi.RegistryKey reg = new WindowsUtilitiesApi.RegistryKey();
        // -2147483646L is HKEY_LOCAL_MACHINE
        if (reg.open(-2147483646L, 
                     "SOFTWARE\\IBM\\DB2\\CurrentVersion", registryView)) 
        {
            version = reg.getStringValue("Version");
            reg.close();
        }
        return version;
    }

    private boolean initWindows() throws Exception 
    {
        // The 32-bit view is tried first, and the 64-bit view only when the 32-bit view has no
        // version. With no version in either, initialization fails with UDBRegistryNotFound.
        String version = getUdbVersionWindows(32);
        if (version == null) 
            version = getUdbVersionWindows(64);
        
        if (version == null) {
            errorKey = ResourceKey.TsUdbEnvironment_UDBRegistryNotFound;
            return false;
        }

        // Both calls are made, but each returns at once unless its view matches the OS bitness, so
        // only one view is scanned.
        getInstancesV9Windows(32); //32-bit DB2
        getInstancesV9Windows(64); //64-bit DB2

        return true;
    }

    
    /**
     * Perform search of DB2 instances on Windows. Getting databases of
     * these instances is done when the appropriate method is called.
     * @throws Exception
     */
    private void getInstancesV9Windows(int registryView) throws Exception 
    {
        // Skip the view that does not match the OS: 64 on 32-bit Windows, 32 on 64-bit Windows.
        if ((registryView == 64 && TSUtils.isWindows32()) 
           || (registryView == 32 && TSUtils.isWindows() && !TSUtils.isWindows32()))
            return;
        
        // Check if there are installed copies of DB2
        WindowsUtilitiesApi.RegistryKey instanceKey;
        instanceKey = new WindowsUtilitiesApi.RegistryKey();
        boolean errorOpenRegistry = true;
        String keyPath = "SOFTWARE\\IBM\\DB2\\InstalledCopies";

        // -2147483646L is HKEY_LOCAL_MACHINE
        if (instanceKey.open(-2147483646L, keyPath, registryView))
            errorOpenRegistry = false;
        else if (registryView == 64) {
            // fall back to the 32-bit view under Wow6432Node
            registryView = 32;
            // The fallback also switches registryView to 32, and the subkey reads below use that
            // value.
            keyPath = "SOFTWARE\\Wow6432Node\\IBM\\DB2\\InstalledCopies";
            if(instanceKey.open(-2147483646L, keyPath, registryView))
                errorOpenRegistry = false;
        }
                
        // Sets the error key, but initWindows still returns true. Validity then rests on whether
        // any instance was found.
        if (errorOpenRegistry) 
        {
            errorKey = ResourceKey.TsUdbEnvironment_UDBRegistryNotFound;
            return;
        }

        for (int i = 0; i < instanceKey.getNumSubkeys(); i++) {
            String installation = instanceKey.getSubkey(i);
            WindowsUtilitiesApi.RegistryKey profileKey = new WindowsUtilitiesApi.RegistryKey();
            // Order matters here. DB2PATH is read from GLOBAL_PROFILE before the same key object
            // is reopened on PROFILES, whose subkeys are the instance names.
            profileKey.open(instanceKey.getHandle(), installation
                            + "\\GLOBAL_PROFILE", registryView);
            String path = profileKey.getStringValue("DB2PATH");
            profileKey.open(instanceKey.getHandle(), installation
                            + "\\PROFILES", registryView);
            WindowsUtilitiesApi.RegistryKey nodesKey = new WindowsUtilitiesApi.RegistryKey();
            for (int j = 0; j < profileKey.getNumSubkeys(); j++) {
                String instance = profileKey.getSubkey(j);
                nodesKey.open(profileKey.getHandle(), instance, 0);
                String cfg_path = nodesKey.getStringValue("DB2INSTPROF");
                // Each instance is recorded with the install path of the copy it sits under.
                InstanceData inst = new InstanceData(instance, cfg_path, path);
                instanceList.add(inst);
            }
            nodesKey.close();
            profileKey.close();
        }
        instanceKey.close();
    }
    

    private InstanceData getInstanceData(String udbInstance) {
        Iterator<InstanceData> it = instanceList.iterator();
        while (it.hasNext()) {
            InstanceData inst = it.next();
            if (inst.instance.equals(udbInstance))
                return inst;
        }
        return null;
    }

    /**
     * Returns null when the instance is unknown or the listing command cannot be started. In the
     * second case errorArgs holds the command for the message.
     */
    private ArrayList<String> getDatabasesInternal(String udbInstance)
            throws Exception {
        InstanceData instance = getInstanceData(udbInstance);

        if (instance == null)
            return null;

        ArrayList<String> databases = new ArrayList<String>();
       
        String db2cmd[] = null;
        Process proc;
        try {
            if(TSUtils.isWindows()) {
                // The overriding DB2INSTANCE makes the listing target this instance rather than
                // the one inherited by the process.
                String env[] = createEnv(new String[]{"DB2INSTANCE=" + instance.instance});
                db2cmd = new String[]{
                    instance.db2path + "\\bin\\db2cmd", "-w", "-i", "-c", "db2",
                    "list", "database", "directory"
                };

                proc  = Runtime.getRuntime().exec(db2cmd, env);
            } else{
                // The copy's bin directory goes first on PATH. The three library path variables
                // are set empty so the values inherited by this process do not reach the db2
                // command.
                String env[] = createEnv(new String[]{
                    "DB2INSTANCE=" + instance.instance,
                    "PATH=" + instance.db2path + "/bin:" + System.getenv("PATH"),
                    "LIBPATH=",
                    "SHLIB_PATH=",
                    "LD_LIBRARY_PATH=",
                });
                db2cmd = new String[]{
                    "sh",
                    "-c",
                    "echo " + instance.db2path + "/bin/db2 list database directory | sh"
                };
                
                proc  = Runtime.getRuntime().exec(db2cmd, env);
            }
        } catch (Exception e) {
            Trace.traceAlways(e);
            e.printStackTrace();
            errorArgs = new String[] { Arrays.toString(db2cmd) };
            errorKey = ResourceKey.TsUdbEnvironment_UDBNotInitialized;
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                proc.getInputStream(), Charsets.UTF8));
        String line = reader.readLine();
        String database = null;
        // The parse relies on the exact line layout of "db2 list database directory". Blank lines
        // and lines starting with a space are skipped. Any other line starts an entry, and fixed
        // numbers of lines per platform are skipped after it.
        while (line != null) {
        	String remoteDbName = null;
            if (line.trim().length() == 0 || line.startsWith(" ")) {
                line = reader.readLine();
                continue;
            }
            // extract database name
            int NUM_SKIP = TSUtils.isWindows() ? 3 : 1;
            for (int i = 0; i < NUM_SKIP; i++) {
                reader.readLine(); // skip three lines on Windows and one line on Unix
            }
            line = reader.readLine();
            // Output that ends mid-entry stops parsing, and the aliases already collected are
            // still returned.
            if (line == null)
                break;
            // Takes the trimmed value after the first '=', e.g. "Database alias = SAMPLE" gives
            // "SAMPLE". With no '=', the whole trimmed line is used.
            database = line.substring(line.indexOf("=") + 1).trim();
            if (TSUtils.isWindows())
            	reader.readLine(); // skip one line on Windows
            line = reader.readLine(); // "Database name" or "Alternate server hostname"
            if (line == null)
                break;
            remoteDbName = line.substring(line.indexOf("=") + 1).trim();
            
            if (TSUtils.isWindows())
                reader.readLine(); // skip one line on Windows
            line = reader.readLine();
            if (line == null)
                break;
            // check if database is an alias for some local directory;
            // on Windows the path must also exist
            String drive = line.substring(line.indexOf("=") + 1).trim();
            // && binds tighter than ||. On Windows an existing path qualifies, and on any platform
            // a value containing the file separator does. All other entries are left out of the
            // list.
            if (TSUtils.isWindows() && new File(drive).exists() 
                || drive.indexOf(FILE_SEPARATOR) != -1) {
                databases.add(database);
            }
            // Every parsed alias is recorded here, whether listed or not. The map is shared by all
            // instances, so a repeated alias overwrites the earlier value.
            actualRemoteDbName.put(database, remoteDbName);
            line = reader.readLine();
        }
        reader.close();
        return databases;
    }
    
    public String getActualRemoteDbName(String alias)
    {
    	return actualRemoteDbName.get(alias);
    }

    /**
     * Builds an exec environment: the current environment minus every name set in envp, followed
     * by the envp entries. E.g. inherited DB2INSTANCE=a with envp {"DB2INSTANCE=b"} leaves only
     * DB2INSTANCE=b. Each envp entry must contain '='.
     */
    private static String[] createEnv(String[] envp) {
        Hashtable<String, String> env = new Hashtable<String, String>(System.getenv());
        if (envp != null) {
            for (int i = 0; i < envp.length; i++) {
                env.remove(envp[i].substring(0, envp[i].indexOf("=")));
            }
        }
        // Sized after the removals, so no slot is left null.
        String[] list = new String[env.size() + (envp != null ? envp.length : 0)];
        Object keys[] = env.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            list[i] = keys[i].toString() + "=" + env.get(keys[i]);
        }
        if (envp != null) {
            for (int i = 0; i < envp.length; i++) {
                list[i + keys.length] = envp[i];
            }
        }
        return list;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Obtains an error message that can be displayed in the user interface.
     * 
     * @return an error message that can be displayed in the user interface
     */
    public String getErrorMsg() {
        return TSUtils.getLocalizedString(errorKey, errorArgs);
    }

    /**
     * Obtains resource key of the error message that can be displayed in
     * the user interface.
     * 
     * @return resource key of the error message that can be displayed in the
     * user interface
     */
    public ModuleResourceKey getErrorResourceKey() {
        return errorKey;
    }

    /**
     * Returns the resident instances of the UDB.
     * 
     * @return list of Strings with the resident UDB instances. Each String
     * element represents the name of a UDB instance.
     */
    public List<String> getInstances() {
        ArrayList<String> list = new ArrayList<String>(instanceList.size());
        Iterator<InstanceData> it = instanceList.iterator();
        while (it.hasNext()) {
            InstanceData inst = it.next();
            list.add(inst.instance);
        }
        return list;
    }

    /**
     * Returns the databases of the particular UDB instance.
     * 
     * @return list of Strings with the resident databases of the particular
     * UDB instance. Each String element represents the name of a database in
     * the instance. The method returns null, if the instance is unknown or
     * its databases could not be listed.
     * 
     * @param udbInstance - the UDB instance for which the databases are
     * requested.
     */
    public List<String> getDatabases(String udbInstance) {
        // Only non-null results are cached, so a failed listing is retried on the next call. An
        // exception yields an empty list, which is not cached and which the constructor does not
        // count as a failure.
        ArrayList<String> list = databases.get(udbInstance);
        if (list != null)
            return list;
        try {
            list = getDatabasesInternal(udbInstance);
            // if the databases are received properly
            if (list != null) {
                databases.put(udbInstance, list);
            }
            return list;
        } catch (Exception e) {
            Trace.traceAlways(e);
            return new ArrayList<String>();
        }
    }

    /**
     * @param udbInstance - the UDB instance (yielded from this class) for which
     *        it is requested to get the LIBPATH value of the Unix version,
     *        PATH value of the Windows version (to get JDBC links,etc.).
     */
    public String getLibPath(String udbInstance) {
        String installDir = getDb2Path(udbInstance);
        String ret = "";
        if (installDir != null) {
            if (TSUtils.isWindows()) {
                ret = installDir + FILE_SEPARATOR + "bin" + PATH_SEPARATOR
                      + installDir + FILE_SEPARATOR + "function";
            }
            else {
                // E.g. install dir /opt/db2 on Unix gives "/opt/db2/lib64:/opt/db2/lib32". An
                // unknown instance gives "".
                ret = installDir + FILE_SEPARATOR + "lib64" + PATH_SEPARATOR 
                      + installDir + FILE_SEPARATOR + "lib32";
            }
        }
        Trace.traceAlways("libpath=" + ret);
        return ret;
    }

    /**
     * Returns the DB2INSTANCE environment variable setting for the given
     * instance.
     * 
     * @param udbInstance - the UDB instance for which the environment
     * variables are requested.
     */
    public String getEnvironmentVars(String udbInstance) {
        // Built from the name alone. The instance is not checked against the discovered list.
        String ret = "DB2INSTANCE=" + udbInstance;
        Trace.traceAlways("env=" + ret);

        return ret;
    }

    /**
     * Returns the UDB part of the CLASSPATH java environment variable.
     * @param udbInstance - the UDB instance for which the class path is
     * requested.
     */
    public String getClasspath(String udbInstance) {
        String installDir = getDb2Path(udbInstance);
        if (installDir == null)
            return "";
        // Entries use '/' on every platform. Unix also gets sqlj.zip and the function directory.
        String cp = installDir + "/java/db2jcc4.jar" + PATH_SEPARATOR
                    + installDir + "/java/db2jcc_license_cisuz.jar"
                    + PATH_SEPARATOR + installDir + "/java/db2jcc_license_cu.jar"
                    + PATH_SEPARATOR + installDir
                    + "/bin" + PATH_SEPARATOR 
                    + installDir + "/java/common.jar";
        if (!TSUtils.isWindows()) {
            cp = cp + PATH_SEPARATOR + installDir + "/java/sqlj.zip"
                 + PATH_SEPARATOR + installDir + "/function";
        }
        return cp;
    }

    /**
     * @param udbInstance - the UDB instance (yielded from this class) for which
     *        it is requested to get the path to the UDB binaries.
     */
    public String getBinPath(String udbInstance) {
        String installDir = getDb2Path(udbInstance);
        if (installDir == null)
            return "";
        return installDir + FILE_SEPARATOR + "bin";
    }

    /**
     * The result starts true and turns false at the first journal for which the extractor reports
     * false or throws. No journals at all gives true.
     */
    private void retrieveConfig(){
        logArchMeth1Set = true;
        SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
        Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
        
        CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        
        for(SrcJournal journal : journals){
            int nodeId = (int)journal.getObjectId();
            try {
                boolean isLogRetainRecovery = extractor.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
                if(!isLogRetainRecovery) {
                    logArchMeth1Set = false;
                    break;
                }
            } catch (SQLException e) {
                Trace.traceAlways(e);
                logArchMeth1Set = false;
                break;
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
                logArchMeth1Set = false;
                break;
            }            
        }
        // Set even after errors, so the check runs only once for this object.
        configRetrieved = true;
    }
    
    public boolean isLogArchMeth1Set(){
        if(!configRetrieved){
            retrieveConfig();
        }
        return logArchMeth1Set;        
    }
}
