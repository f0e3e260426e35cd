package com.galtetix.ts.util;

import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Helper class for accessing and parsing a sybase interfaces file. 
 * This may be either on a Win32 or a *nix platform, and handles
 * both cases.
 */
public class TsSybaseConfig {
  /* Representation of an 'interfaces' file entry */
  public static class ServerEntry {
    /**
     * The name comes from a server name line, and host and port from that server's query lines.
     * Host and port stay null when no query line matches.
     */
    private final String name;
    private String host;
    private String port;
    
    public ServerEntry(String name, String host, String port) {
      this.name = name;
      this.host = host;
      this.port = port;
    }

    public String getName() {
      return name;
    }
    
    public String getHost() {
      return host;
    }
    
    public String getPort() {
      return port;
    }
  }

  /* 
   * Text pieces of the interfaces file, which we'll parse
   * using regular expressions 
   */
  private static final Pattern winNamePattern 
    = Pattern.compile("\\s*\\[([^\\s]+)\\]\\s*");  
  /**
   * Windows form "query=NLWNSCK,host,port". Example: "query = NLWNSCK, dbhost, 5000" gives host
   * dbhost and port 5000.
   */
  private static final Pattern winQueryPattern
    = Pattern.compile("\\s*query\\s*\\=\\s*NLWNSCK\\s*\\,\\s*([^\\s]+)\\s*\\,\\s*([0-9]+)\\s*");
  /**
   * Matches any line that starts with a non-blank character, and its first token is the name.
   * Indented query lines fail this pattern and reach the query pattern instead.
   */
  private static final Pattern unixNamePattern
    = Pattern.compile("([^\\s]+).*");
  /**
   * Unix form "query tcp <ignored> host port". Example: "\tquery tcp ether dbhost 5000" gives
   * dbhost and 5000.
   */
  private static final Pattern unixQueryPattern
    = Pattern.compile("\\s*query\\s+tcp\\s+[^\\s]+\\s+([^\\s]+)\\s+([0-9]+)\\s*");
  
  private static final String pathSeparator 
    = System.getProperty("path.separator");
  
  private static final String fileSeparator 
    = System.getProperty("file.separator");
  
  /* list of ServerEntry objects */
  private final List serverList 
    = new ArrayList();
  
  /* Directory containing the unpacked sybase client software */ 
  private final String sybaseDir;
  
  /* Is the given sybase directory a reasonable one? */
  private boolean valid = false;
  
  /* Have we parsed the interfaces file already? */
  private boolean parsed = false;
  
  /* Interfaces file */
  private File interfacesFile = null;
  
  /* List of valid ocs versions (i.e. OCS-12-5, etc) */
  private List ocsVersions;

  /**
   * Valid only when the directory is non-empty, exists and holds at least one OCS directory.
   * ini/sql.ini is preferred; otherwise "interfaces" is used without checking that it exists.
   */
  public TsSybaseConfig(String sybaseDir) {
      
    this.sybaseDir = sybaseDir;
    
    if (null == sybaseDir || sybaseDir.equals("")) {
        return;
    }
 
    File dir = new File(sybaseDir);
    /* 
     * If the directory doesn't exist, then 
     * this can't be a valid sybase directory
     */
    if (!dir.exists()) {
        return;
    }

    /* 
     * We must have at least one OCS directory
     * for this to be a valid directory.
     */
    this.ocsVersions = getOcsVersions(dir);
    if (0 == ocsVersions.size()) {
        return;
    }
    
    interfacesFile = new File(dir, "ini/sql.ini");
    if (!interfacesFile.exists()) {
      interfacesFile = new File(dir, "interfaces");
    }
    
    valid = true;
  }

  /**
   * Loop through the directory given looking for any 
   * directories names OCS-*, and includes them.
   */
  private List getOcsVersions(File sybaseDir) {
    ArrayList results = new ArrayList();
    File [] files = sybaseDir.listFiles();
    // listFiles returns null for a non-directory or an I/O error. Both cases count as having no
    // OCS directories.
    if (files == null) {
        return results;
    }
    for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (isOcsDirectory(file)) {
          results.add(file.getName());
        }
      }
    return results;
  }

  /**
   * Check to see that the given file is an OCS
   * directory.  This means it must begin with 
   * a name &quot;OCS-*&quot; and must contain
   * libtcl.cfg or libtcl64.cfg, located in
   * either <b>$BASE/$OCS/config</b> or
   * <b>%BASE%\$OCS\ini</b> for Unix and Windows, 
   * respectively.
   */
  private boolean isOcsDirectory(File dir) {
    if (!dir.isDirectory()) {
        return false;
    }
    if (!dir.getName().startsWith("OCS-")) {
        return false;
    }
    // Windows looks under ini, other platforms under config.
    if (TSUtils.isWindows()) {
        if (new File(dir, "ini/libtcl.cfg").exists() ||
            new File(dir, "ini/libtcl64.cfg").exists()) {
            return true;
        }
    } 
    else {
        if (new File(dir, "config/libtcl.cfg").exists() ||
            new File(dir, "config/libtcl64.cfg").exists()) {
            return true;
        }
    }
     
    return false;
  }

  /**
   * Loop through the interfaces file and create a ServerEntry
   * for each server found.
   * 
   * @param file
   * @throws IOException
   */
  private void parse(File file) throws IOException {
    // A server is recorded when the next name line begins or when the file ends. Only lines with
    // "#" in the first column are skipped as comments.
    Pattern namePattern;
    Pattern queryPattern;
    
    if (TSUtils.isWindows()) {
        namePattern = winNamePattern;
        queryPattern = winQueryPattern;
    }
    else {
        namePattern = unixNamePattern;
        queryPattern = unixQueryPattern;
    }
   
    BufferedReader reader 
      = new BufferedReader(new FileReader(file));

    String serverName = null;
    String host = null;
    String port = null;
    
    try {
    for(;;) {
      String line = reader.readLine();
      if (null == line) {
          if (null != serverName) {
              serverList.add(new ServerEntry(serverName, host, port));
          }
          break;
      }
          
      if (line.startsWith("#"))
          continue;
      
      Matcher nameMatcher = namePattern.matcher(line);
      // A new name line closes the previous entry and clears its host and port.
      if (nameMatcher.matches()) {
          if (null != serverName) {
              serverList.add(new ServerEntry(serverName, host, port));
          }
          serverName = nameMatcher.group(1);
          host = null;
          port = null;
          continue;
      }
      
      Matcher queryMatcher = queryPattern.matcher(line);
      if (queryMatcher.matches()) {
          String newHost = queryMatcher.group(1);
          String newPort = queryMatcher.group(2);
          
          /*
           * Keep the first entry, unless it is a
           * non-loopback address and the newer
           * entry is a loopback address.
           */
          if (null == host 
              || (!isLoopback(host) && isLoopback(newHost))) {
              host = newHost;
              port = newPort;
          }
      }
    }
    }
    finally {
      reader.close();
    }
  }
  
  /**
   * Resolves the name; an unresolvable host is not a loopback address.
   */
  private boolean isLoopback(String host) {
      try {
          return InetAddress.getByName(host).isLoopbackAddress();
      }
      catch (UnknownHostException e) {
          return false;
      }
  }

  /*
   * Is this a valid sybase directory?
   */
  public boolean isValid() {
      return valid;
  }
  
  /*
   * Fetch a list of ServerEntry objects
   * representing located interfaces entries 
   */
  public synchronized List getServerList() {
    // parsed is set only after a complete parse. After an IOException the parse is tried again on
    // the next call.
    if (!parsed && interfacesFile.exists()) {
      try {
        serverList.clear();
        parse(interfacesFile);
        parsed = true; 
      }
      catch(IOException e) {
          Trace.traceAlways(e);
      }
    }

    return serverList;
  }
  
  /*
   * Fetch the sybase directory we were given.
   */
  public String getSybaseDirectory() {
      return sybaseDir;
  }
  
  /*
   * Fetch the local lib path for the given ocs directory
   */
  public File getLibPath(String ocsVersion) {
      File ocsDir = new File(sybaseDir, ocsVersion);
      if (TSUtils.isWindows()) {
          return new File(ocsDir, "dll");
      }
      else {
          return new File(ocsDir, "lib");
      }
  }
      
  /*
   * Locate a default SYBASE client 
   * directory based on the SYBASE env
   * variable or, if not set, on the PATH.
   */
  public static String getDefaultSybaseDirectory() {
      String sybaseDirectory = null;
      
      // If $SYBASE is set, return it
      sybaseDirectory = getEnvironmentVariable("SYBASE");
      if (null != sybaseDirectory) {
          return sybaseDirectory;
      }
 
      // We didnt find the variable, so 
      // attempt to parse out the path.
      String path = getEnvironmentVariable("PATH");
      if (null == path) {
          return "";
      }
      
      // path.separator is ";" on Windows and ":" elsewhere.
      String [] pathElements = path.split(pathSeparator);
      for (int i = 0; i < pathElements.length; i++) {
          String pathElement = pathElements[i];
          /*
           * Find a pathEntry that ends 
           * in &quote;bin&quote;, and
           * check to see whether the 
           * parent of this directory 
           * points to a valid sybase
           * client directory.
           */
          if (pathElement.toUpperCase().endsWith(fileSeparator + "BIN")) {
              File f = new File(pathElement);
              // Tests the grandparent of a bin entry. Example: ".../sybase/OCS-15_0/bin" tests
              // ".../sybase".
              String dir = f.getParentFile().getParent();
              if (new TsSybaseConfig(dir).isValid()) {
                  return dir;
              }
          }
      }
      return ""; 
  }

  /*
   * Fetch a default sybase OCS directory
   * based on the given SYBASE directory
   * and the SYBASE_OCS environment variable
   */
  public static String getDefaultSybaseOcs(String sybaseDir) {
      TsSybaseConfig sybaseConfig = new TsSybaseConfig(sybaseDir);
      if (sybaseConfig.isValid()) {
          List ocsVersions = sybaseConfig.getOcsVersions();
          // A single OCS directory is chosen automatically. With none or several, SYBASE_OCS is
          // used, and "" if that is unset.
          if (1 == ocsVersions.size())
              return (String)ocsVersions.get(0);
      }
      String var = getEnvironmentVariable("SYBASE_OCS");
      return (null == var) ? "" : var;
  }

  /*
   * Fetch a default sybase server from the given
   * SYBASE directory.  This is either the value
   * of the environment variable DSQUERY, or (if that
   * is not set) "SYBASE" if the interfaces file
   * has an entry of that name.
   */
  public static String getDefaultSybaseServer(String sybaseDir) {
      // DSQUERY takes priority over anything in the interfaces file.
      String var = getEnvironmentVariable("DSQUERY");
      if (null != var) {
          return var;
      }
      
      TsSybaseConfig sybaseConfig = new TsSybaseConfig(sybaseDir);
      if (sybaseConfig.isValid()) {
          List serverList = sybaseConfig.getServerList();
          for (Iterator it = serverList.iterator(); it.hasNext();) {
              ServerEntry server = (ServerEntry) it.next();
              if (server.getName().equals("SYBASE")) {
                  return "SYBASE";
              }
          }
      }

      return "";
  }
  
  private static String getEnvironmentVariable(String name) {
      try {
          // System.getenv may throw SecurityException. The catch below treats that as unset.
          String value = System.getenv(name);
          if (null == value) {
              return null;
          }
          return value;
      }
      /*
       * If the variable cannot be read,
       * treat it as not set
       */
      catch(Throwable e) {
          return null;
      }
  }

  public final List getOcsVersions() {
      return ocsVersions;
  }

  /**
   * Returns a list of environment variables and their values to be set in order
   * to use the given Sybase config. Each variable is on its own line.
   * 
   * @param sybaseOcs
   *            The Sybase OCS version to use
   * @return A list of environment variables and their values to be set in order
   *         to use the given Sybase config
   */
  public String getEnvironmentVars(String sybaseOcs) {
      // Two lines joined by the platform line separator.
      return ("SYBASE=" + sybaseDir + System.getProperty("line.separator") + "SYBASE_OCS=" + sybaseOcs);
  }
}
