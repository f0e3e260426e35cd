package com.galtetix.ts.util;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.common.util.Utils;
import com.galtetix.dbxml.util.FileUtils;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.InstanceEnvironment;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbc.SqlErrorFilter;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsUtilitiesApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * A place to put static functions that we can not think of a better place to
 * put them. Really we should make some more intelligent classes that contain
 * these functions so that we can stop dumping functions into this class.
 * 
 */
public class TSUtils implements UtilConstants
{
	/**
	 * Heap sizes in MB, written as -Xmx by getMemoryString.
	 */
	private static final int DEFAULT_MEMORY_FOR_NETEZZA_INSTANCE = 8192;
    private static final int DEFAULT_MEMORY_FOR_KAFKA_INSTANCE = 8192;
    private static final int DEFAULT_MEMORY_FOR_DATASTAGE_INSTANCE = 4096;
	private static final int DEFAULT_MEMORY_FOR_64BIT_INSTANCE = 1024;
    private static final int MIN_MEMORY = 64;
    private static final int MIN_MEMORY_NETEZZA = 4096;
    private static final int MIN_MEMORY_KAFKA = 4096;
    
    private static final String osName = System.getProperty("os.name");
    private static final String osName_Upper = osName.toUpperCase();

    /**
     * Static fields are initialized in textual order, and several detect methods read flags
     * declared above them: IS_WINDOWS for IS_WINDOWS_32, IS_LINUX for IS_LINUX_32, IS_HPUX and
     * IS_IA for the HP-UX flags, and IS_SOLARIS for IS_SOLARIS_32. If a declaration moves below
     * the method that reads it, that method sees false or null.
     */
    private static final boolean IS_WINDOWS = loadWindowsLibraries();
    private static final boolean IS_WINDOWS_32 = detectWindows32(); 
    
    private static final boolean IS_LINUX = detectLinux();
    private static final boolean IS_LINUX_32 = detectLinux32();
    
    private static final boolean IS_AIX = detectAIX();

    private static final boolean IS_HPUX = detectHPUX();
    private static final boolean IS_HPUX_1123AndUp = detectHPUX1123();
    private static final boolean IS_IA = detectIA();
    private static final boolean IS_HPUX_IA = detectHPUX_IA();

	public static final String NEW_LINE = System.getProperty("line.separator");
	public static final String LOG_FOLDER = "log";
	public static final String PATH_SEPARATOR = System.getProperty("path.separator");

	public static final String ADDITIONAL_LIBRARY_TYPE_JMS = "JMS";
    public static final String ADDITIONAL_LIBRARY_TYPE_JDBC = "JDBC";
    public static final String ADDITIONAL_LIBRARY_TYPE_OTHER = "Other";
    public static final String ADDITIONAL_LIBRARY_TYPE_CDCJMS = "CDCJM";

    private static final boolean IS_SOLARIS = detectSolaris();
    private static final boolean IS_SOLARIS_32 = detectSolaris32();
    private static final boolean IS_OS400 = detectOS400();

    /**
     * This flag is used to store the name of the instance currently running.
     */
    private static final String INSTANCE_FLAG = "com.galtetix.ts.instance";

    /**
     * The JVM startup parameter used to determine if this instance was invoked
     * from a native library
     */
    private static final String NATIVE_LIBRARY_FLAG = "com.ibm.launcher.native.library";
    
    /**
     * Flag set at startup if remote reader
     */
    private static final String REMOTE_READER_FLAG = "com.galtetix.ts.remotereader";
    
    private static final String INSTANCE_DIRECTORY = "instance";
    private static final String STAGINGSTORE_DIR = "stagingstore";

    private static String instanceName; // Set at JVM startup

	public static final String WORKING_DIR = System.getProperty("user.dir", ".");

	public static final int BYTE_BUFFER_AUTO_INCREMENT_SIZE = 10000;
	public static final int BYTE_BUFFER_AUTO_INCREMENT_BREATHING_SPACE = 1000;
	public static final int BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS = 100;

    static {
        String inst = System.getProperty(INSTANCE_FLAG);
        // A blank startup property counts as no instance, so instance paths fall back to the user
        // directory. setInstance stores its argument unchanged.
        if ((inst != null) && (inst.trim().length() == 0))
            inst = null;
        instanceName = inst;
    }

    /**
     * Loading a native library can fail with an Error rather than an Exception, hence the
     * Throwable catch. After a failure IS_WINDOWS is false even on Windows, so every isWindows()
     * branch treats the host as non-Windows. getMaxMemoryInKB tests osName_Upper directly and
     * still sees Windows.
     */
    private static boolean loadWindowsLibraries() 
    {
        try
        {
            if (osName != null && osName.startsWith("Windows")) 
            {
                WindowsUtilitiesApi.loadLibraries();
                return true;
            }
        } catch (Throwable e)
        {
            Trace.traceAlways(e);
            return false;
        }
        return false;
    }

    private static boolean detectWindows32()
    {
        if (!IS_WINDOWS)
            return false;

        WindowsUtilitiesApi.SystemInfo systemInfo = new WindowsUtilitiesApi.SystemInfo();
        WindowsUtilitiesApi.GetNativeSystemInfo(systemInfo.getBuffer());
        systemInfo.readBuffer();
        
        // Processor architecture 0 is 32-bit x86
        return (systemInfo.getProcessorArchitecture() == 0);
    }

    private static boolean detectLinux32()
    {
        boolean linux32 = false;
        if (isLinux())
        {
            Process process;
            try
            {
                process = Runtime.getRuntime().exec("uname -m");
                InputStream stdout = process.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(stdout);
                BufferedReader reader = new BufferedReader(streamReader);
                String osArch = reader.readLine();
                reader.close();

                // uname -m prints the machine name, and only these 32-bit x86 names count, so
                // x86_64 and other architectures give false. Only the first line is read.
                linux32 = ("x86".equals(osArch) || "i386".equals(osArch) || "i686".equals(osArch));
            } catch (IOException e)
            {
                Trace.traceAlways(e);
                linux32 = false;
            }
        } else
        {
            linux32 = false;
        }
        return linux32;
    }

    private static boolean detectOS400()
    {
        boolean os400 = false;

        if (osName.equals("OS/400"))
        {
            os400 = true;
        }
        return os400;
    }

    private static boolean detectLinux()
    {
        return osName.equalsIgnoreCase("Linux");
    }

    private static boolean detectSolaris()
    {
        return osName.equalsIgnoreCase("SunOS");
    }

    private static boolean detectAIX()
    {
        return osName.equalsIgnoreCase("AIX");
    }

    private static boolean detectHPUX()
    {
        return osName.equalsIgnoreCase("HP-UX");
    }

    /**
     * Parses the release from uname -a by splitting on spaces and dots. For "HP-UX host B.11.23 U
     * ia64" the tokens after "B" are 11 and 23, giving true; 11.11 gives false. Output with no "B"
     * token gives false.
     */
    private static boolean detectHPUX1123()
    {
        if (!IS_HPUX) return false;

        String osVersion = runUnixCommand("uname -a");
        if (osVersion == null) {
            Trace.traceAlways("Failed to run command.");
			return false;
        }
        
        StringTokenizer st = new StringTokenizer(osVersion, " .");
        
        boolean HP1123AndUp = false;
        while (st.hasMoreTokens()) {
            String w = st.nextToken();
            if (!w.equals("B")) continue;
            // %d.%d
            String major = st.nextToken();
            String minor = st.nextToken();

            int majorV = Integer.parseInt(major);
            int minorV = Integer.parseInt(minor);
            if ((majorV > 11) || ((majorV == 11) && (minorV >= 23))) {
                HP1123AndUp = true;
            }
            
            break;
        }
        
        return HP1123AndUp;
    }
    
    private static boolean detectHPUX_IA()
    {
        return isHPUX() && IS_IA;
    }

    private static boolean detectIA()
    {
        String osArch = System.getProperty("os.arch");
        return ( osArch.indexOf("IA64") >= 0);
    }

    private static boolean detectSolaris32()
    {
        boolean solaris32;

        if (isSolaris())
        {
            Process process;
            try
            {
                // Checking for 64-bit kernel: isainfo -kv.
                String command = "isainfo -kv";
                process = Runtime.getRuntime().exec(command);

                InputStream stdout = process.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(stdout);
                BufferedReader reader = new BufferedReader(streamReader);

                // Read 1 line from the buffered reader, and store the
                // contents in a string.
                String osArch = reader.readLine();

                if (osArch == null)
                {
                    throw new NecessityException(command + " provided a stream "
                        + "with null data. ");
                }

                reader.close();

                // isainfo -kv names the kernel's address width first, so only a line starting with
                // "32" marks a 32-bit kernel. An IOException while running the command counts as
                // not 32-bit.
                solaris32 = osArch.startsWith("32");
            } catch (IOException e)
            {
                Trace.traceAlways(e);
                solaris32 = false;
            }
        } else
        {
            solaris32 = false;
        }

        return solaris32;
    }

    /**
     * On AIX the hard limit (-Hd) is requested. HP-UX 11.23 and later must be tested before plain
     * HP-UX, because the first flag implies the second. The HP-UX commands contain "/usr", which
     * makes getMaxMemoryInKB parse tuner output instead of ulimit output.
     */
    public static String getMemoryQuotaCommand_d()
    {
        String cmd = "ulimit -d";
        if (isAIX()) cmd = "ulimit -Hd";
        else if (isHPUX_1123AndUp()) cmd = "/usr/sbin/kctune -v -q maxdsiz_64bit";
        else if (isHPUX()) cmd = "/usr/sbin/kmtune -l -q maxdsiz_64bit";
        return cmd;
    }

    public static String getMemoryQuotaCommand_m()
    {
        String cmd = "ulimit -m";
        if (isAIX()) cmd = "ulimit -Hm";
        return cmd;
    }


	public static long getMaxMemoryFromJVMInKB() {
		long bytes = java.lang.Runtime.getRuntime().maxMemory();
		// Truncates to whole KB. With no heap limit, maxMemory reports Long.MAX_VALUE.
		return (bytes / (1024));
	}

	

    /**
     * Runs the given command and returns its output.
     * 
     * @return all lines of the command output joined by new lines, or null
     *         if there is no output or an error occurred.
     */
    public static String runUnixCommand(String input)
    {
    	// Runtime.exec(String) splits the command on whitespace and runs no shell, so quotes,
    	// pipes and builtins are not interpreted. Only standard output is read. Lines are joined
    	// with NEW_LINE and no trailing separator.
    	String output = null;
        try
        {
		    Process proc = Runtime.getRuntime().exec(input);
		
		    InputStream inputstream = proc.getInputStream();
		    InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
		    BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
		
		    output = bufferedreader.readLine();
		
		    if (output != null)
		    {
	            String anotherLine;
		    	while (( anotherLine =  bufferedreader.readLine() ) != null)
		    	{
		    		output = output + NEW_LINE + anotherLine;
		    	}
		    }
        
            bufferedreader.close();
        }
        catch (IOException e)
        {
         	Trace.traceAlways(e);
        }
        return output;
    }
   
    /**
     * Writes the command to a file named cdc_tmp in the instance directory, or in the user
     * directory when no instance is set. It makes the file owner-executable, runs it so a shell
     * interprets quotes, pipes and builtins, and then removes it. Any failure, including one
     * already wrapped by the inner runUnixCommand, is wrapped again in an EnvironmentUserException
     * naming the whole command. The result is empty when the command prints nothing.
     */
    public static ArrayList<String> runLinuxCommand(String command) throws EnvironmentUserException	{
		ArrayList<String> output = null;
		
		String filePath;
		PrintStream printStream = null;
		
        try {
			File file = new File(TSUtils.getInstanceDir(), "cdc_tmp");
			
			if (file.exists())
				new FileAction(file).delete();
			
			filePath = file.getPath();
			
			FileOutputStream fout = new FileOutputStream(file);
			
			printStream = new PrintStream(fout);
			printStream.println(command);
			
			fout.flush();
			fout.close();
			
			// chmod 500 leaves the owner read and execute only. waitFor makes sure the mode is set
			// before the file is run.
			Process proc = Runtime.getRuntime().exec(new String[] {"chmod", "500", filePath});
			proc.waitFor();

	        output = runUnixCommand(new String[] {filePath});
	        
	        runUnixCommand(new String[] {"rm", filePath});

        }
        catch (Throwable e) {
        	Trace.traceAlways("Failed to run " + command + ". Error is " + e);
            LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRunCommand, new String[] { command });
            ls.setCause(getLocalizableExceptionMessage(e));
            throw new EnvironmentUserException(ls);
        }
        finally
        {
        	if (printStream != null) {
        		printStream.close();
        	}
        }
        
        return output;	
    }
      
    public static long getUsedSpaceInMB(String myPath)    {
    	long usedMb;

        // OS/400 hosts, whose OS name contains "400", report 0 without scanning.
        if (osName.indexOf("400") >= 0) {
            return 0;
        }

    	File   myFile      = new File(myPath);
    	// Sizes are summed in KB with each file rounded up, then floor-divided to MB. 2000 files
    	// of 600 bytes count as 2000 KB and are reported as 1 MB; a few small files report 0.
    	usedMb  = (getUsedSpaceInThisDirectory(myFile))/(1024);
    	
        Trace.traceAlways("The used space in "+myPath+" is around "+usedMb + "MB.");
               
    	return (usedMb);
    }
   
    /**
     * Missing paths and unreadable directories, where listFiles returns null, count as 0. Anything
     * that is not a regular file is recursed into as a directory.
     */
    private static long getUsedSpaceInThisDirectory (File directory)
    {
    	long UsedKBytes = 0;
    	
        if (!directory.exists()) return(0);
    	
	    // Get all files and sub-directories insides this directory.
	    File files[] = directory.listFiles();
	    
	    if (files == null) return(0);
	    
	    for (int i = 0; i < files.length; i++)
	    {
	        // Add the file size for a file, otherwise recursively get the
	        // used space inside the sub-directory.
	        if (files[i].isFile())
	        	UsedKBytes += ((files[i].length() + 1023)/(1024));
	        else
	        {
	        	UsedKBytes += getUsedSpaceInThisDirectory(files[i]);
	        }
	    }
    	return (UsedKBytes);
    }

    /**
	   * Runs the quota command, which may not be in the PATH, from one of two known locations and
	   * returns the quota reported for the given mount point.
	   * 
	   * @return String the quota in KB, or null if the quota command cannot be found or reports nothing for the mount point.
	   */
	  public static String getDiskQuotaInKB(String os, String mountPoint) throws EnvironmentUserException {
		  // os is matched against the upper-case "LINUX", so callers pass an upper-cased OS name.
		  // On Linux the command runs through runLinuxCommand's script; elsewhere it runs directly
		  // with -v.
		  String quota = null;
		  ArrayList<String> output = null;
		  String command = null;

		  // Check the known locations of the quota command.
		  String[] possiblePath = new String[] {"/usr/sbin/quota", "/usr/bin/quota"};

		  for (int i = 0; i < possiblePath.length; i++) {
			  File f = new File(possiblePath[i]);
			  if (f.exists()) {
				  command = possiblePath[i];
				  break;
			  }
		  }

		  if (command == null) {
			  return null;
		  }
		
		  if (os.indexOf("LINUX") < 0) {
			  String[] cmd = {command, "-v"};
			  output = runUnixCommand(cmd);
		  } else {
			  command = command + " -v";
			  output = runLinuxCommand(command);
		  }
		
		  for (int i=0; i<output.size(); i++) {
			  String thisLine = output.get(i);
			
			  // Only a line that starts with the mount point is used, and the first such line
			  // wins. If no line matches, null is returned.
			  if (thisLine.indexOf(mountPoint) != 0)   continue;
			
			  // When the values share the line, as in "/home 629352 1258706 ...", the split puts
			  // the file system at index 0, blocks at 1, and the third field, 1258706, at 2.
			  String[] result = thisLine.split("\\s+");

			  if (result.length >= 3) {
				  quota = result[2];
				  Trace.traceAlways("quota returns \n"+ output.get(1) + "\n" + thisLine);
			  } else {
				  // When the line holds only the file system name, num is 1. The values then sit
				  // on the next line, which starts with blanks, so its split begins with an empty
				  // string. Index 3 - 1 = 2 then lands on the same third field, 1258706 in the
				  // example.
				  int num = result.length;
				  // The values may continue on the next line when the file system name is long:
				  //   host:/filesystem
				  //                  629352 1258706  629352  -      3      0      0  -
				  String nextLine = output.get(i+1);
				  result = nextLine.split("\\s+");
				  quota = result[3-num];
				  Trace.traceAlways("quota returns \n"+ output.get(1) + "\n" + thisLine + "\n"+ nextLine);
			  }
			  break;
		  }
		  return quota;
	  }

	/**
	 * Runs the given command and returns its output lines.
	 * 
	 * @param input the command and its arguments
	 * @return the lines written by the command to standard out
	 * @throws EnvironmentUserException if the command cannot be run
	 */
	public static ArrayList<String> runUnixCommand(String[] input) throws EnvironmentUserException {
        // Each array element reaches the program as one argument with no shell in between, so
        // quotes and pipes are not interpreted. Only standard output is collected. Any Throwable,
        // including a missing program, becomes an EnvironmentUserException, with the arguments
        // joined by spaces.
        ArrayList<String> output = new ArrayList<String>();
        try {
			    Process proc = Runtime.getRuntime().exec(input);
			
			    InputStream inputstream = proc.getInputStream();
			    InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
			    BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
	
			    String line;
			    while ((line = bufferedreader.readLine()) != null) {
			    	output.add(line);
			    }
		        bufferedreader.close();
                return output;
        } catch (Throwable e) {
            Trace.traceAlways(e);
            String command = "";
            for (int i=0; i<input.length; i++) {
            	command += input[i] + " ";
            }

            LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRunCommand, new String[] { command });
            ls.setCause(getLocalizableExceptionMessage(e));
            throw new EnvironmentUserException(ls);
        }
	}
	
	
	/**
	 * returns the maximun memory specified in the cmd.  If Long.MAX_VALUE is returned it means unlimited or unknown.
	 * @param cmd the command to use to get the memory.  This command must be the same as the one that runs the instance.
	 * @return the memory in KB.
	 */
	public static long getMaxMemoryInKB(String cmd) {
		
		// Windows and OS/400 are tested on the OS name itself, not on isWindows(), so a failed
		// native library load does not change this answer. Both report no limit.
		if (osName_Upper.indexOf("WINDOWS") >= 0 || osName_Upper.indexOf("400") >= 0) {
        	return Long.MAX_VALUE;
        }
     	long output = Long.MAX_VALUE; 

        // This branch is taken only for the kctune and kmtune commands from
        // getMemoryQuotaCommand_d, which contain "usr". "ulimit -m" on HP-UX falls through to the
        // ulimit branch.
        if (osName_Upper.indexOf("HP") >= 0 && cmd.indexOf("usr") >= 0) {
        		String outputStr = runUnixCommand(cmd);
        		if (outputStr == null) { 
					Trace.traceAlways("Failed to run command.");
        			return Long.MAX_VALUE;
        		}
        		
        		// The value is the token after the first token containing "Current"; on 11.23 and
        		// later one more token is skipped. If there is no such token, outputStr still
        		// holds the whole output, fails to parse, and the method reports no limit.
        		StringTokenizer st = new StringTokenizer(outputStr, " " + NEW_LINE);
        		while (st.hasMoreTokens()) {
        			String w = st.nextToken();
        			if (w.indexOf("Current") < 0) continue;
        			
        			outputStr = st.nextToken();
        			if (isHPUX_1123AndUp()) outputStr = st.nextToken();
        			
        			outputStr = outputStr.trim();
        			break;
        		}

				try {
					// The tuner output is divided by 1024 to get KB. The ulimit output in the
					// other branch is used as printed.
					output = Long.parseLong(outputStr);
					
					//Convert to KB
					output = (output/1024);
				} catch (NumberFormatException e) {
					Trace.traceAlways("Error parsing the output of " + cmd + ".");
        			return Long.MAX_VALUE;
				}   		
            }
        	else
        	{
                String outputStr;

				// On Linux the command is written to an executable file and run from it, so a
				// shell resolves ulimit, which is a shell builtin. Runtime.exec(String) only
				// splits on whitespace and starts no shell. The file is removed after it has run.
				if (osName_Upper.indexOf("LINUX") < 0) {
					outputStr = runUnixCommand(cmd);
				} else {
					File f = new File("ulimit.bat");

					if (!f.exists()) {
                        PrintStream printStream = null;
                        try {
    						FileOutputStream fout = new FileOutputStream("ulimit.bat");

    	                    printStream = new PrintStream(fout);
    		                printStream.println(cmd);

    		                fout.flush();
    		                fout.close();

    						// Same mode and ordering as in runLinuxCommand: owner read and
    						// execute, set before the file is run.
    						Process proc = Runtime.getRuntime().exec("chmod 500 ./ulimit.bat");
    						proc.waitFor();
                        } catch (RuntimeException e) {
                            // Runtime exceptions propagate. Checked failures, such as an
                            // IOException or an interrupted wait, are traced and report no limit.
                            throw e;
						} catch (Exception e) {
							Trace.traceAlways(e);
							return output;
						}
                        finally
                        {
                            if (printStream != null)
                            {
                                printStream.close();
                            }
                        }
					}

					outputStr = runUnixCommand("./ulimit.bat");
					runUnixCommand("rm ulimit.bat");
				}
        		
        		// No output, "unlimited" in any case, or a non-numeric value all give
        		// Long.MAX_VALUE, so callers cannot tell an unlimited quota from an unknown one.
        		if (outputStr != null) {
        		    if (outputStr.toLowerCase().indexOf("unlimited") >= 0)
    			        return Long.MAX_VALUE;
    		
    			    try
    			    {
    			    	output = Long.parseLong(outputStr);
    			    }
    			    catch (NumberFormatException e) 
    			    {
    						Trace.traceAlways("Error parsing the output of " + cmd + ".");
					    return Long.MAX_VALUE;
    			    }
        		}
        	}

	    return output;

	}

	public static boolean isWindows()
    {
        return IS_WINDOWS;
    }
    
	public static boolean isOS400() {
		return IS_OS400;
	}
	
    public static boolean isWindows32()
    {
        return IS_WINDOWS_32;
    }

    public static boolean isLinux()
    {
        return IS_LINUX;
    }

    public static boolean isLinux32()
    {
        return IS_LINUX_32;
    }

    public static boolean isSolaris()
    {
        return IS_SOLARIS;
    }

    public static boolean isSolaris32()
    {
        return IS_SOLARIS_32;
    }

    public static boolean isAIX()
    {
        return IS_AIX;
    }

    public static boolean isHPUX()
    {
        return IS_HPUX;
    }
    
    public static boolean isHPUX_1123AndUp()
    {
        return IS_HPUX_1123AndUp;
    }
    
    public static boolean isHPUX_IA()
    {
        return IS_HPUX_IA;
    }

    public static boolean isIA()
    {
        return IS_IA;
    }
    
    /**
     * Synchronized on the class. The timeout, in JDBC seconds, is set only when lock detection is
     * on; otherwise the statement keeps its driver default.
     */
    public static synchronized void setQueryTimeOut(Statement query)
        throws SQLException
    {
        // Check to see whether lock detection is enabled
        if (TsProperties.isLockDetectionOn())
        {
            query.setQueryTimeout(TsProperties.getLockTimeout());
        }
    }

    /**
     * Gets the byte array from buf passed in. The structure of buf before
     * calling this method is expected to have the tempLen followed by a byte
     * array of length tmpLen. The method uses these two things to construct a
     * byte array.
     * 
     * If tmpLen is -1, this method will return null.
     * 
     * @param sourceBuf The ByteBuffer in which to expect a byte array followed
     *            by the buffer's length as an integer.
     * 
     * @return A byte array of the <code>ByteBuffer</code> or null if the
     *         encoded length read as an integer is -1.
     */
    public static byte[] getByteArrayFromByteBuffer(ByteArrayDecoder sourceBuf)
    {
        // Wire format: an int length followed by that many bytes. -1 stands for null, so a
        // zero-length array stays distinct from null. Any other negative length fails when the
        // array is allocated. This must stay in step with putByteArrayToByteBuffer.
        int tmpLen = sourceBuf.getInt();

        if (tmpLen != -1)
        {
            byte[] tmpByteArray = new byte[tmpLen];
            sourceBuf.get(tmpByteArray);
            return tmpByteArray;
        }
        return null;
    }

    public static void putByteArrayToByteBuffer(ByteArrayDecoder targetBuf, byte[] sourceByteArray)
    {
        if (sourceByteArray != null)
        {
            targetBuf.putInt(sourceByteArray.length); // store the length
            targetBuf.put(sourceByteArray);
        } else
        {
            targetBuf.putInt(-1);
        }
    }

    public static String getStringFromByteBuffer(ByteArrayDecoder buf)
    {
        byte[] tempByteArray = getByteArrayFromByteBuffer(buf);
        if (tempByteArray != null)
        {
            return EncodingConversionService.utf16BeBytesToChar(tempByteArray);
        }
        return null;
    }

    public static void putStringToByteBuffer(ByteArrayDecoder buf, String str)
    {
        byte[] tempByteArray = null;
        if (str != null)
        {
            // Strings travel as UTF-16BE bytes, so the length prefix counts bytes: "ab" is written
            // as length 4 followed by 4 bytes.
            tempByteArray = EncodingConversionService.charToUtf16BeBytes(str);
        }
        putByteArrayToByteBuffer(buf, tempByteArray);
    }

    /**
     * Gets the ByteBuffer from the buf passed in. The structure of buf before
     * calling this method is expected to have the tempLen followed by a byte
     * that indicates the type of wrapper followed by a byte array of length
     * tmpLen. The method uses these three things to construct a ByteBuffer.
     * 
     * If tmpLen is -1, this method will return null.
     * 
     * @param sourceBuf The ByteBuffer in which to expect a byte array followed
     *            by the buffer's length as an integer.
     * 
     * @return A ByteBuffer wrapper around the byte array or null if the
     *         encoded length read as an integer is -1.
     * 
     */
    public static ByteArrayDecoder getByteBufferFromByteBuffer(ByteArrayDecoder sourceBuf)
    {
        int tmpLen = sourceBuf.getInt();

        if (tmpLen == -1)
        {
            return null;
        }

        // format is length, type, content
        byte type = sourceBuf.get();
        byte[] tempByteArray = new byte[tmpLen];
        sourceBuf.get(tempByteArray);

        return ByteArrayDecoder.wrapByType(type, tempByteArray);
    }

    public static void putByteBufferToByteBuffer(ByteArrayDecoder targetBuf, ByteArrayDecoder sourceBuf)
    {
        byte[] tempByteArray = null;
        byte type = -1;

        if (sourceBuf != null)
        {
            type = sourceBuf.getType();
            tempByteArray = sourceBuf.array();
        }

        // A null source, or one whose array() is null, is written as a bare -1 with no type byte.
        // getByteBufferFromByteBuffer reads nothing more after -1.
        if (tempByteArray != null)
        {
            targetBuf.putInt(tempByteArray.length); // store the length
            targetBuf.put(type); // store the ByteBufferWrapper type
            targetBuf.put(tempByteArray);
        } else
        {
            targetBuf.putInt(-1);
        }
    }

    public static void putBooleanToByteBuffer(ByteBuffer buf, boolean value)
    {
        // Booleans take two bytes, written as a short 1 or 0.
        if (value == true)
        {
            buf.putShort((short)1);
        } else
        {
            buf.putShort((short)0);
        }
    }

    public static boolean getBooleanFromByteBuffer(ByteBuffer buf)
    {
        // Only an exact 1 reads as true; any other short, not just 0, reads as false.
        short val = buf.getShort();
        if (val == (short)1)
        {
            return true;
        } else
        {
            return false;
        }

    }

    /**
     * Utility method for comparing two objects. Null values are allowed and the
     * equality between two nulls during a compare can be set using the
     * <code>isNullsEqual</code> boolean parameter. Usually two nulls
     * compare as not equal.
     * 
     * @param obj1 The first object to compare.
     * @param obj2 The second object to compare.
     * @param isNullsEqual boolean Are two nulls equal in this comparison?
     * 
     * @return boolean Indicates whether the two objects are equal.
     */
    public static boolean equals(Object obj1, Object obj2, boolean isNullsEqual)
    {
        // A non-null obj1 decides through its own equals, so isNullsEqual plays no part when only
        // obj2 is null.
        if (obj1 == null)
        {
            if (!isNullsEqual || obj2 != null)
            {
                return false;
            }
        } else
        {
            return obj1.equals(obj2);
        }
        return true;
    }

    /**
     * This method should be used to put a byte into a byte buffer.
     * 
     * @param buf The buffer into which to place the byte.
     * @param inByte The byte to place into the buffer.
     * 
     * @return ByteBuffer. The buffer with the input put into it.
     */
    public static ByteBuffer addByteToByteBuffer(ByteBuffer buf, byte inByte)
    {
        ByteBuffer retVal = null;

        // Growth keeps at least BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS (100) bytes free beyond the
        // write. With capacity 1000 and position 900, 900 + 1 + 100 = 1001 exceeds 1000, so a
        // buffer of 11000 is allocated.
        if (buf.capacity() < (buf.position() + 1 + TSUtils.BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS))
        {
            // need to increase size
            int increment = TSUtils.BYTE_BUFFER_AUTO_INCREMENT_SIZE;
            retVal = ByteBuffer.allocate(buf.capacity() + increment);
            // flip followed by put copies bytes 0 up to the old position. The old buffer is left
            // flipped, so callers must continue with the returned buffer only. The new buffer is a
            // heap buffer in big-endian order, whatever order the old one had.
            buf.flip();
            retVal.put(buf);
        } else
        {
            retVal = buf;
        }

        retVal.put(inByte);

        return retVal;
    }

    /**
     * This method should be used to put a byte array into a byte buffer.
     * 
     * @param buf The buffer into which to place the array.
     * @param asBytes The array to place into the buffer.
     * 
     * @return ByteBuffer. The buffer with the input put into it. This could be
     *         of a different memory allocation and therefore can not be assumed
     *         to be the same buffer as passed in.
     */
    public static ByteBuffer addBytesToByteBuffer(ByteBuffer buf, byte[] asBytes)
    {
        ByteBuffer retVal = null;

        // Example: position 500, capacity 1000 and a 20000-byte array need 20600. Since 20000
        // exceeds the 10000 increment, the buffer grows by 20000 + 1000 to 22000.
        if (buf.capacity() < (buf.position() + asBytes.length + TSUtils.BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS))
        {
            // need to increase size
            int increment = TSUtils.BYTE_BUFFER_AUTO_INCREMENT_SIZE;
            if (increment < (asBytes.length))
            {
                increment = (asBytes.length) + TSUtils.BYTE_BUFFER_AUTO_INCREMENT_BREATHING_SPACE;
            }
            retVal = ByteBuffer.allocate(buf.capacity() + increment);
            // As in addByteToByteBuffer, the old buffer is left flipped and the new one is a
            // big-endian heap buffer.
            buf.flip();
            retVal.put(buf);
        } else
        {
            retVal = buf;
        }

        retVal.put(asBytes);

        return retVal;
    }

    /**
     * This method should be used to put a ByteBuffer into a byte buffer.
     * 
     * @param buf The buffer to grow if needed.
     * @param inBuf The buffer whose content up to its position is placed in buf.
     * 
     * @return ByteBuffer The retVal ByteBuffer that has this data placed in
     *         it. This can not be assumed to be the same buffer object as
     *         buf. However it will contain the data of both buffers.
     */
    public static ByteBuffer addByteBufferToByteBuffer(ByteBuffer buf, ByteBuffer inBuf)
    {
        ByteBuffer retVal = null;

        // inBuf is read from its backing array, bytes 0 up to its position, so it must be a heap
        // buffer in write mode; array() throws for direct or read-only buffers. inBuf's position
        // and limit are left unchanged.
        if (buf.capacity() < (buf.position() + inBuf.position() + TSUtils.BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS))
        {
            // need to increase size
            int increment = TSUtils.BYTE_BUFFER_AUTO_INCREMENT_SIZE;
            if (increment < (inBuf.position()))
            {
                increment = (inBuf.position()) + TSUtils.BYTE_BUFFER_AUTO_INCREMENT_BREATHING_SPACE;
            }
            retVal = ByteBuffer.allocate(buf.capacity() + increment);
            buf.flip();
            retVal.put(buf);
        } else
        {
            retVal = buf;
        }

        retVal.put(inBuf.array(), 0, inBuf.position());

        return retVal;
    }

    public static String getInstance()
    {
        return instanceName;
    }

    /**
     * Sets the instance name. The instance is normally set at startup of the
     * JVM using the System property INSTANCE_FLAG.
     * 
     * @param instName
     */
    public static void setInstance(String instName)
    {
        instanceName = instName;
    }

    /**
     * @return the installation directory.
     */
    public static File getInstallDir()
    {
        // The working directory as captured at class load is taken as the install directory.
        return new File(WORKING_DIR);
    }

    /**
     * @return Returns the instancesDir.
     */
    public static File getInstancesDir()
    {
        return new UserFolder(INSTANCE_DIRECTORY);
    }

    /**
     * @return Returns the instancesDir.
     */
    public static String getInstancesDirString()
    {
        return INSTANCE_DIRECTORY;
    }

    public static String getStagingStoreDirectory()
    {
        return new UserFolder(INSTANCE_DIRECTORY  + File.separator + instanceName + File.separator + STAGINGSTORE_DIR).getAbsolutePath();
    }

    public static String getInstanceDirectory()
    {
        return new UserFolder(INSTANCE_DIRECTORY).getAbsolutePath();
    }

    public static File getInstanceDir(String instanceName)
    {
        File dir;
        // Without an instance name the user directory stands in for the instance directory, so
        // getInstanceLogDir and runLinuxCommand then work under it.
        if (instanceName != null)
        {
            dir = new File(getInstancesDir(), instanceName);
        } else
        {
            dir = getUserDir();
        }
        return dir;
    }

    public static File getUserDir()
    {
        return new UserFolder();
    }

    public static File getInstanceDir()
    {
        return getInstanceDir(getInstance());
    }

    public static File getInstanceLogDir()
    {
        return new File(getInstanceDir(), LOG_FOLDER);
    }

    /**
     * Retrieves the native library name that was used to invoke this program.
     * This pulls the native library name from the system properties. The native
     * library name is set at the startup of the java process.
     * @throws AssertionError If the native library name could not be
     *          determined, for example no system property exists. 
     * @return the name of the native library used to invoke the product.
     */
    public static String getNativeLibraryName() {
        String libraryName = System.getProperty(NATIVE_LIBRARY_FLAG);
        // A missing property and an empty one both count as not set.
        // isJavaInvokedFromNativeLibrary applies the same test without throwing, so it can guard
        // this call.
        if(null != libraryName && !libraryName.equals("")){
            return libraryName;
        }
        throw new AssertionError("Could not obtain the native library name of the product " +
                "from the system properties.");
    }

    /**
     * Determines whether or not java was invoked from a native library by checking
     * a system property.
     *
     * @return true if a native library was used to invoke the product, false otherwise
     */
    public static boolean isJavaInvokedFromNativeLibrary() {
        String libraryName = System.getProperty(NATIVE_LIBRARY_FLAG);
        if(null != libraryName && !libraryName.equals("")){
            return true;
        }
        return false;
    }

    /**
     * Determines whether or not this is a remote reader by checking
     * a system property.
     *
     * @return true if in remote reader, otherwise false
     */
    public static boolean isRemoteReader() {
        String isRemoteReader = System.getProperty(REMOTE_READER_FLAG);
        // Only the presence of the property counts: any value, even "false" or an empty string,
        // returns true.
        if(null == isRemoteReader) {
            return false;
        }
        return true;
    }

    public static boolean isRunningInEclipse()
    {
        // These switches are on only for "true" in any case. A missing or different value means
        // off.
        return ("true".equalsIgnoreCase(System.getProperty("com.galtetix.eclipse","false")));
    }
    
    public static boolean skipDiskSpaceChecking()
    {
        return ("true".equalsIgnoreCase(System.getProperty("com.galtetix.skipDiskSpaceChecking","false")));
    }

    public static boolean skipMinMemoryChecking()
    {
        return ("true".equalsIgnoreCase(System.getProperty("com.galtetix.skipRAMChecking","false")));
    }
    	
    public static boolean isMultipleDbSupportEnabled() {
		return ("true".equalsIgnoreCase(System.getProperty("com.galtetix.internal9","false")));
	}
    
    public static boolean isDb2NonRootSupportEnabled() {
        return ("true".equalsIgnoreCase(System.getProperty("com.galtetix.internal8", "false")));
    }
    
    public static String getMultipleDbDelimiter(){
    	// Without the property the delimiter is a comma.
    	return System.getProperty("com.galtetix.internal9Delimiter", ",");
	}
    
    public static long getUTCOffsetValue(java.util.Date p_Timestamp)
    {
        Calendar c = TSDateTimeUtils.createCalendar();

        c.setTime((java.util.Date)p_Timestamp);
        TimeZone tz = c.getTimeZone();
        
        // The result is in milliseconds: the zone's standard offset plus its DST offset when the
        // date falls in daylight time. A zone at UTC-5 with a one-hour DST gives -18000000 in
        // winter and -14400000 in summer.
        return tz.getRawOffset() + (tz.inDaylightTime(p_Timestamp) ? c.get(Calendar.DST_OFFSET) : 0);
    }

    /**
     * @return the install directory.
     */
    public static String getInstallDirForMetadata()
    {
        // Set the install_dir column to the absolute path of the install
        // dir.
        // However, the max size of the column is 1024. If the path is
        // longer than 1024, we store only the last 1020 characters, prepended
        // by "... ".
        String installDir = getInstallDir().getAbsolutePath();
        if (installDir.length() > 1024)
        {
            // Example: a 1500-character path keeps its last 1020 characters, and with the
            // 4-character prefix the stored value is exactly 1024.
            installDir = "... " + installDir.substring(installDir.length() - 1020);
        }
        return installDir;
    }

    
    public static long getUnsignedIntFromNativeByteArray(byte[] byteArray, int offset)
    {
        // Reads 4 bytes from offset in the platform's byte order, so offset + 3 must lie within
        // the array. Bytes 01 00 00 00 give 1 on a little-endian host and 16777216 on a big-endian
        // one.
        long lValue = 0;

        if (ByteOrder.BIG_ENDIAN == ByteOrder.nativeOrder())
        {
            lValue = ((long)(byteArray[offset]&0xff)) << 24 | (byteArray[offset + 1]&0xff) << 16
                | (byteArray[offset + 2]&0xff) << 8 | (byteArray[offset + 3]&0xff);
        } else
        {
            lValue = ((long)(byteArray[offset + 3]&0xff)) << 24 | (byteArray[offset + 2]&0xff) << 16
                | (byteArray[offset + 1]&0xff) << 8 | (byteArray[offset]&0xff);
        }

        return lValue;
    }
    
    /**
     * Parses the given string to produce a {@link Date} instance.<br>
     * The string is first parsed as a short US date/time; if that fails it is
     * parsed as a short US date.
     * 
     * @param dateTime The date time string.
     * @return The date represented by {@code dateTime}.
     * @throws CdcParseException If the given {@code dateTime} cannot produce a
     * {@link Date} instance.
     */
    public static Date parseDate(String dateTime) throws CdcParseException {
        // DateFormat instances are not thread-safe, so fresh ones are built on every call. The
        // date-time form is tried first, and a date-only string falls through to the date form.
        // DateFormat.parse(String) may stop before the end of the text, so trailing characters
        // after a valid prefix are accepted.
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
        Date date = parseDateTime(dateTimeInstance, dateTime);
        if(date == null){
            date = parseDateTime(dateInstance, dateTime);
        }
        if(date == null) {
            throw new CdcParseException(dateTime);
        }
        return date;
    }
    
    /**
     * Attempt to parse a date format of {@code dateTime} and return the
     * resulting date.
     * 
     * @param dateTimeInstance The {@link DateFormat} to use.
     * @param dateTime The time string to parse.
     * @return The {@link Date} if parsing succeeds, {@code null} otherwise.
     */
    private static Date parseDateTime(DateFormat dateTimeInstance, String dateTime) {
        try {
            return dateTimeInstance.parse(dateTime);
        }
        catch (ParseException e) {
            return null;
        }
    }

    /**
     * Print the specified message using {@link System#out}. The string is
     * decoded using {@link com.galtetix.ts.i18n.Messages#decode(String)}.
     * If it could be decoded, the localized string will be used, otherwise
     * the raw string will be used.
     * @param msg the encoded message
     */
	public static void stdoutPrintln(String msg) {
		// Text that does not decode is printed exactly as given.
		LocalizableString decodedMsg = Messages.decode(msg);
		if (decodedMsg == null) {
			System.out.println(msg);
		} else {
			stdoutPrintln(decodedMsg);
		}
	}
	
	/**
     * Print the specified message using {@link System#err}. The string is
     * decoded using {@link com.galtetix.ts.i18n.Messages#decode(String)}.
     * If it could be decoded, the localized string will be used, otherwise
     * the raw string will be used.
     * @param msg the encoded message
     */
	public static void stderrPrintln(String msg) {
		LocalizableString decodedMsg = Messages.decode(msg);
		if (decodedMsg == null) {
			System.err.println(msg);
		} else {
			stderrPrintln(decodedMsg);
		}
	}

	/**
	 * Print the specified message using standard out. This should only be used
	 * to print command line messages that are only localized for the client.
	 * 
	 * @param msg
	 *            The message to print in the client's standard out.
	 */
	public static void stdoutPrintln(LocalizableString msg) {
		System.out.println(msg.getLocalizedString());
	}

	/**
	 * Print the specified message using standard error This should only be used
	 * to print command line messages that are only localized for the client.
	 * 
	 * @param msg
	 *            The message to print in the client's standard err.
	 */
	public static void stderrPrintln(LocalizableString msg) {
		System.err.println(msg.getLocalizedString());
	}
    /**
     * Print the specified message using {@link System#out} without a new line.
     * The string is decoded using {@link com.galtetix.ts.i18n.Messages#decode(String)}.
     * If it could be decoded, the localized string will be used, otherwise
     * the raw string will be used.
     * @param msg the encoded message
     */
	public static void stdoutPrint(String msg) {
        LocalizableString decodedMsg = Messages.decode(msg);
        if (decodedMsg == null) {
            System.out.print(msg);
        } else {
            stdoutPrint(decodedMsg);
        }
    }

    /**
     * Print the specified message using {@link System#err} without a new line.
     * The string is decoded using {@link com.galtetix.ts.i18n.Messages#decode(String)}.
     * If it could be decoded, the localized string will be used, otherwise
     * the raw string will be used.
     * @param msg the encoded message
     */
	public static void stderrPrint(String msg) {
		LocalizableString decodedMsg = Messages.decode(msg);
		if (decodedMsg == null) {
			System.err.print(msg);
		} else {
			stderrPrint(decodedMsg);
		}
	}

	/**
	 * Print the specified message using standard out. This should only be used
	 * to print command line messages.
	 * 
	 * @param msg
	 *            The message to print in the client's standard out.
	 */
	public static void stdoutPrint(LocalizableString msg) {
		System.out.print(msg.getLocalizedString());
	}

	/**
	 * Print the specified message using standard error. This should only be
	 * used to print command line messages.
	 * 
	 * @param msg
	 *            The message to print in the client's standard err.
	 */
	public static void stderrPrint(LocalizableString msg) {
		System.err.print(msg.getLocalizedString());
	}

    /**
     * Print to standard out a new line. This should only be used for displaying output on the command line only.
     */
    public static void stdoutPrintln() {
        System.out.println();
    }

    /**
     * Print to standard err a new line. This should only be used for displaying output on the command line only.
     */
    public static void stderrPrintln() {
        System.err.println();
    }

    /**
     * Print to standard out an integer. This should only be used for displaying output on the command line only.
     * @param i The int to print.
     */
    public static void stdoutPrint(int i) {
        System.out.print(i);
    }

    
    /**
     * Print to standard out a number, long format. This should only be used for displaying output on the command line only.
     * @param i The long to print.
     */
    public static void stdoutPrint(long i) {
        System.out.print(i);
    }

    /**
     * Flush standard out and error. This should only be used for displaying output on the command line only.
     */
    public static void flush() {
        System.out.flush();
        System.err.flush();
    }

    /**
     * @param key The resource key for which to get the localized string.
     * @return String The localized string for the key.
     */
    public static String getLocalizedString(ModuleResourceKey key)
    {
        return new LocalizableString(key).getLocalizedString();
    }

    /**
     * Get the format string for the ModuleResourceKey. Doesn't replace any parameters.
     * @param key
     * @return the format string in the default locale
     */
    public static String getLocalizedFormatString(ModuleResourceKey key) {
        return key.getResourceBundleProvider().getBundle(Locale.getDefault()).getFormatString(key.getKeyString());
    }

    /**
     * returns a localized string/msg from passed key and args.
     * @param key, ModuleResourceKey
     * @param args, object[]
     * @return string
     */
    public static String getLocalizedString(ModuleResourceKey key, Object[] args) {
        return new LocalizableString(key, args).getLocalizedString();
    }

    /**
     * Retrieves the localizable form of exception message from the throwable
     * and returns that. We may have to assume that we're dealing with an
     * encoded exception but we can only gracefully do that if the message
     * can be decoded. We'll decode the message and fallback to the message
     * if decoding fails. If the message is null we'll return a localizable
     * string that indicates a null exception.</p>
     * @param e the exception to retrieve the message from. Must not be null.
     * @throws AssertionError If a null exception was passed.
     * @return The {@link com.galtetix.ts.i18n.LocalizableString} containing the exception
     * message.
     */
    public static LocalizableString getLocalizableExceptionMessage(Throwable e) {
        // Overloads are chosen at compile time. A SQLException held in a Throwable variable comes
        // here, not to the SQLException overload that walks getNextException.
        if (e == null) {
            throw new AssertionError("The Throwable can not be null.");
        }
        // A CdcException carries its own localizable message, which is returned as is.
        if (e instanceof CdcException) {
            return ((CdcException) e).getLocalizableMessage();
        }
        String errorMessage = e.getMessage();
        LocalizableString localizableString = Messages.decode(errorMessage);
        if (null == localizableString) {
            if (errorMessage != null) {
                localizableString = new LocalizableString(ResourceKey.CdcException_WrapNonCdcException, new String[]{errorMessage});
            } else {
                localizableString = new LocalizableString(ResourceKey.CdcException_WrapNonCdcExceptionNull);
            }
        }
        return localizableString;
    }
    
    /**
     * Collects all error messages from exception chain and returns the resolved
     * messages joined in one string using the given locale.
     * 
     * @param exception The top-most (outer) exception of the chain.
     * @param locale The {@link Locale} that will be translated to.
     * @return The resolved and joined message.
     */
    public static String getRecursiveLocalizedExceptionMessage(Throwable exception, Locale locale) {
        StringBuilder builderInterface = new StringBuilder();
        // Messages from successive causes are appended with no separator between them. Within one
        // LocalizableString, its own cause chain is joined with "\n".
        do {
            LocalizableString localizableString = null;
            String encodedStr = null;
            if (exception instanceof CdcException) {
                localizableString = ((CdcException) exception).getLocalizableMessage();
            }
            else {
                encodedStr = exception.getMessage();
                localizableString = Messages.decode(encodedStr);
            }
            if (null != localizableString) {
                builderInterface.append(getRecursiveLocalizedString(localizableString, locale));
            } else {
                builderInterface.append(encodedStr);
            }
        }
        while ((exception = exception.getCause()) != null);
        return builderInterface.toString();
    }
    
    /**
     * Collects all error messages from exception chain and returns the resolved
     * messages joined in one string using the default locale.
     * 
     * @see #getRecursiveLocalizedExceptionMessage(Throwable, Locale)
     * @param exception The top-most (outer) exception of the chain.
     * @return The resolved and joined message.
     */
    public static String getRecursiveLocalizedExceptionMessage(Throwable exception) {
        return getRecursiveLocalizedExceptionMessage(exception, Locale.getDefault());
    }
    
    /**
     * Collects all {@link LocalizableString}s from its causes
     * and returns the resolved messages joined in one string, each on its own
     * line.
     * The messages are resolved using {@link Locale#getDefault() default locale}.
     * 
     * @see #getRecursiveLocalizedString(LocalizableString, Locale)
     * @param localizableString The top-most (outer) {@link LocalizableString}.
     * @return The resolved and joined message.
     */
    public static String getRecursiveLocalizedString(LocalizableString localizableString) {
        return getRecursiveLocalizedString(localizableString, Locale.getDefault());
    }
    
    /**
     * Chains a collection of {@link LocalizableString}s together and returns the
     * first element.
     * 
     * @param messages The {@link List} of messages to chain together.
     * @return The head of the chained {@link LocalizableString}s or {@code null}
     * if there are no elements in the {@link List messages}.
     */
    public static LocalizableString chainLocalizableString(List<LocalizableString> messages) {
        // Links the elements in list order, each becoming the cause of the one before, and returns
        // the first. The list's objects are modified in place. An empty list gives null.
        if (messages.size() > 0) {
            LocalizableString message = messages.get(0);
            LocalizableString head = message;
            for (int index = 1; index < messages.size(); index++) {
                message.setCause(messages.get(index));
                message = message.getCause();
                
            }
            return head;
        }
        return null;
    }
    
    /**
     * Collects all {@link LocalizableString}s from its causes
     * and returns the resolved messages joined in one string, each on its own
     * line.
     * 
     * @param localizableString The top-most (outer) {@link LocalizableString}.
     * @param locale The {@link Locale} that will be translated to.
     * @return The resolved and joined message.
     */
    public static String getRecursiveLocalizedString(LocalizableString localizableString, Locale locale) {
        StringBuilder builderInterface = new StringBuilder(localizableString.getLocalizedString(locale));
        while(localizableString.getCause() != null){
            localizableString = localizableString.getCause();
            builderInterface.append("\n").append(localizableString.getLocalizedString(locale));
        }
        return builderInterface.toString();
    }

    /**
     * Retrieves the localizable string for the exception message and then
     * appends the stack trace to the end of its cause chain.</p>
     */
    public static LocalizableString getLocalizableStringWithStackTrace(Throwable e) {
        LocalizableString localizableString;
        localizableString = getLocalizableExceptionMessage(e);
        LocalizableString topLevelLocalizableString = localizableString;
        // Walks to the last cause and attaches the stack trace there, so it appears after every
        // other message.
        while (true) {
            if (localizableString.getCause() == null) {
                localizableString.setCause(new LocalizableString(ResourceKey.UserExit_StackTrace, new String[]{Utils.printStackTraceToString(e)}));
                break;
            }
            localizableString = localizableString.getCause();
        }
        return topLevelLocalizableString;
    }

    /**
     * Returns the message string from a SQLException.  This method takes care
     * of walking the chained of SQLExceptions, if any.
     */
    public static LocalizableString getLocalizableExceptionMessage(SQLException sqe) {
        LocalizableString retLStr = null;
        LocalizableString lStr = null;

        // Each SQLException in the getNextException chain adds its code, state and message,
        // separated by a "caused by" entry. Two chained exceptions give SQLException, CausedBy,
        // SQLException. A null argument returns null.
        SQLException sqlException = sqe;
        while (sqlException != null) {
            String string = Integer.toString(sqlException.getErrorCode());
            String state = sqlException.getSQLState();
            if (state == null) {
                state = "[null]"; // some drivers may return null
            }
            String message = sqlException.getMessage();

            Object[] params = new Object[] {string, state, message};
            if (retLStr == null) {
                retLStr = lStr = new LocalizableString(ResourceKey.SQLException, params);
            } else {
                lStr.setCause(new LocalizableString(ResourceKey.SQLException_CausedBy));
                lStr = lStr.getCause();
                lStr.setCause(new LocalizableString(ResourceKey.SQLException, params));
                lStr = lStr.getCause();
            }

            // Make sure we don't get stuck in an infinite loop
            SQLException nextException = sqlException.getNextException();
            // Only a direct self-reference is detected, and the loop ends at that node.
            if (nextException == sqlException) {
                break;
            }

            sqlException = nextException;
        }

        return retLStr;
    }

    public static boolean isExceptionFatal(Exception ex) {
        boolean isExceptionFatal = false;
    	// Only the first SQLException found in the cause chain is checked. Without one, the
    	// exception is not fatal.
    	SQLException sqe = findSqlException(ex);
    	if(sqe != null) {
            isExceptionFatal = SqlErrorFilter.getFilter().isSqlExceptionChainFatal(sqe);
        }
        return isExceptionFatal;
    }

	public static SQLException findSqlException(Exception ex) {
		SQLException sqe = null;
    	// The outermost SQLException in the cause chain is the one returned.
    	if (ex instanceof SQLException) {
    		sqe = (SQLException) ex;
    	} else {//Go look for it 
    		Throwable cause = ex.getCause();
    	    while (cause != null && sqe == null) {
    	    	if(cause instanceof SQLException){
    	    		sqe = (SQLException) cause;
    	    	}
    	        cause = cause.getCause();
    	    }
    	}
		return sqe;
	}

	
	/**
	 * Returns true if the host is actively running on the machine from which is it called from.
	 * 
	 * To determine if the host is local we get all the IP addresses associated to the host name.  If any address
	 * of the host is a loop back address or has an attached network interface then the host must be local.
	 * 
	 * @param hostName the host name or address to check
	 * @return true if the host is local
	 */
	public static boolean isLocalHost(String hostName) throws UnknownHostException, SocketException  {
		// getAllByName throws UnknownHostException for unknown names instead of returning null. A
		// null or empty name resolves to the loopback address, which counts as local. Otherwise an
		// address counts as local only if it is bound to one of this machine's network interfaces.
		InetAddress[] ipAddresses = InetAddress.getAllByName(hostName);
		if (ipAddresses == null) return false;
		
		for (int i=0; i<ipAddresses.length; i++) {
			if (ipAddresses[i].isLoopbackAddress())  return true;
			
			NetworkInterface n = NetworkInterface.getByInetAddress(ipAddresses[i]);
			if (n != null) return true;
		}
		return false;
	}
	
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			Trace.traceAlways(uhe);
			// Falls back to "localhost" when the local name cannot be resolved.
			return "localhost";
		}
	}
	
	/**
     * Converts a memory file in the old format to the new format, or creates
     * a default one if it cannot be read.
     * 
     * @param maxMemoryFile
     * @return true if the file is valid or was recreated
     */
    public static boolean updateMemoryFile(File maxMemoryFile)
    {
        // In the old format the first line holds the maximum heap in MB and an optional second
        // line holds a new-area size. That size defaults to half the maximum when it is missing or
        // not numeric. A first line containing "-Xmx" is already the new format and is left alone.
        // A file holding only "1024" is rewritten as getMemoryString(1024, 512).
        String XMX = "-Xmx";
    	BufferedReader bufRead = null;
        String line = null;

        try
        {
        	String encoding = detectCdcConfigFileEncoding();
        	bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(maxMemoryFile), encoding));
            // Read if there is any value in the file
            line = bufRead.readLine();
            if (line != null) 
            { 
            	if (line.indexOf(XMX) >= 0)
            	{
            		bufRead.close();
            		return true;
            	}
            	
            	int maxMemory = Integer.parseInt(line);
            	
                String line2 = bufRead.readLine();
            	bufRead.close();

                boolean hasSecondLine = (line2 != null && line2.trim().length() > 0);
                int xmn = (maxMemory / 2);
                if (hasSecondLine)
                {
                    try
                    {
                        xmn = Integer.parseInt(line2);
                    } catch (Exception e)
                    {
                        xmn = (maxMemory / 2);
                    }
                }

                // Update to the new format
                String newContent = getMemoryString(maxMemory, xmn);

                InstanceEnvironment.getEnvironment().writeFile(newContent, maxMemoryFile);

                // This is also valid
                return true;
            } else {
            	bufRead.close();
                Trace.traceAlways("Error! The memory file does not contain any lines.");
            }
        } catch (NumberFormatException e)
        {
            Trace.traceAlways(e);
        } catch (IOException e)
        {
            Trace.traceAlways(e);
        }

        Trace.traceAlways("Error occurred reading the memory file. Create a default one instead.");
        // A missing, empty or non-numeric file is replaced with defaults. createDefaultMemoryFile
        // returns true whenever it returns, so this path reports the file as valid.
        return createDefaultMemoryFile(maxMemoryFile);
    }
    /**
     * 
     * This method return the correct 32-bit-multiple for a given number.
     * The multiple is used for XMS argument.
     * @param number to be checked, supposed to be positive.
     * @return the next 32-bit multiple value or given number if is 32-bit multiple.
     */
    public static int ensureMultipleOf32(int number)
    {
        // Rounds up to the next multiple of 32: 100 gives 128, and 96 stays 96.
        int roundedDown = number / 32;
        int rest = number - (roundedDown * 32);
        if (rest == 0)
        {
            return number;
        }
        return (roundedDown + 1) * 32;
    }

    /**
     * Builds the JVM memory arguments for the current VM.
     * 
     * @param maxMemory the maximum heap size in MB
     * @return the JVM memory arguments
     */
    public static String getMemoryString(int maxMemory, int newAreaSize)
    {
        String vmName = System.getProperty("java.vm.name");
        // The initial heap is two thirds of the maximum, rounded up to a multiple of 32: a maximum
        // of 1024 gives 682, rounded to 704. For small maxima the rounding can overshoot; 20 gives
        // 13, rounded to 32, so the unrounded 13 is used.
        int xms = ensureMultipleOf32(2 * maxMemory / 3);
        
        // XMS must not be bigger than XMX
        if(xms > maxMemory)
        { 
            xms = 2 * maxMemory / 3;
        }
        // Every variant ends with a space, so callers can append further options directly. OS/400
        // gets only -Xmx. The J9 and HotSpot flag sets are chosen by an exact or partial match on
        // java.vm.name, and any other VM also gets only -Xmx.
        if (isOS400())
        {
            return "-Xmx" + maxMemory + "M ";
        } else if ("IBM J9 VM".equals(vmName))
        {
            return new StringBuilder().append("-Xmx").append(maxMemory)
            		.append("M")
                    .append(" -Xms").append(xms).append("M")
            	    .append(" -Xmine64M")
            	    .append(" -XX:NewRatio=1")
            	    .append(" -Xgcpolicy:gencon ")
                    .toString();
        } else if (vmName != null && vmName.indexOf("HotSpot") >= 0)
        {
            return "-Xmx" + maxMemory + "M "
            		+ "-Xms" + xms + "M "
            		+ "-XX:NewRatio=1 "
                    + "-XX:-ReduceInitialCardMarks ";
        } else
        {
            return "-Xmx" + maxMemory + "M ";
        }
    }
    
    /**
     * Get the default memory size, in megabytes, for this TS product.
     * @return the default memory size value.
     */
	public static int getDefaultMemorySize() 
    {
		// Sizes are in MB and become the -Xmx value in createDefaultMemoryFile. Product code 15 is
		// checked before isDataStage() and isKafka(), and the first match wins.
		if(TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
    		return DEFAULT_MEMORY_FOR_NETEZZA_INSTANCE;
		}
        else if (TransformationServerProduct.isDataStage()) {
    		return DEFAULT_MEMORY_FOR_DATASTAGE_INSTANCE;
		}
        else if (TransformationServerProduct.isKafka()) {
    		return DEFAULT_MEMORY_FOR_KAFKA_INSTANCE;
		}
		else {
    		return DEFAULT_MEMORY_FOR_64BIT_INSTANCE;
		}
	}
	
	public static int getMinMemorySize() 
    {
		// There is no isDataStage() case here, so those products get MIN_MEMORY.
		if(TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
    		return MIN_MEMORY_NETEZZA;
		}
		else if (TransformationServerProduct.isKafka()) {
			return MIN_MEMORY_KAFKA;
		}
		else {
			return MIN_MEMORY;
		}
	}

    public static boolean isMemoryFileNewFormat()
    {
        // Only the first line is checked for "-Xmx". A missing or unreadable file reports false.
        File maxMemoryFile = TsInstanceConfig.getMaxMemoryFile(getInstance());

        String XMX = "-Xmx";
        BufferedReader bufRead = null;
        String line = null;

        try
        {
            // Read the first line in the file for MaxMemory
        	String encoding = detectCdcConfigFileEncoding();
        	bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(maxMemoryFile), encoding));
            line = bufRead.readLine();
        	bufRead.close();
            
            if (line != null) 
            { 
            	if (line.indexOf(XMX) >= 0)
            	{
            		return true;
            	}
            }
        } catch (IOException e)
        {
            Trace.traceAlways(e);
        } catch (NumberFormatException e)
        {
            Trace.traceAlways(e);
        }
        return false;
    }

    /**
     * Get the encoding detected for the CDC config files. This is guaranteed to be UTF-8 except on OS400.
     * @return "UTF-8", or "Cp037" (EBCDIC) on OS400.
     */
    private static String detectCdcConfigFileEncoding()
    {
    	String encoding = "UTF-8";
    	if(isOS400()) {
    		encoding = "Cp037";
    	}
    	return encoding;
    }
    
    /**
     * Writes a memory file with the default memory values, creating its
     * parent directory if needed.
     * @return True if the new file's created successfully with 
     *         default values.
     */
    public static boolean createDefaultMemoryFile(File maxMemoryFile)
    {
		int maxMemorySize = getDefaultMemorySize();
		String vmargs = getMemoryString(maxMemorySize, maxMemorySize/2);
        File maxMemoryParent = maxMemoryFile.getParentFile();
        if (!maxMemoryParent.exists()) {
            new FileAction(maxMemoryParent).mkdirs();
        }
        InstanceEnvironment.getEnvironment().writeFile(vmargs, maxMemoryFile);
        return true;
    }

    /**
     * Recursively delete a directory (all files and directories below the
     * specified directory, if any).
     * 
     * @param dir A {@code File} object representing the directory to be
     * deleted.
     */
    public static void deleteDir(File dir) {
        //Delete all files and directories below the specified directory first.
        if (dir.isDirectory()) {
            // If the listing fails (list returns null), nothing is deleted, not even the directory
            // itself. Children go first so that each directory is empty when its own delete runs.
            String[] list = dir.list();
            if(list == null) {
            	return;
            }
            String[] entries = dir.list();
            if (entries != null) {
                for (String child : entries) {
                    deleteDir(new File(dir, child));
                }
            }
        }

        //Delete the specified file or directory
        new FileAction(dir).delete();
    }

    /**
     * Put integer with zeroes as leading digits. For example, it will put 11 as "00011" in byte[]
     * if minimumLength is 5. Caller must ensure that there is enough spaces in the array.
     * @param array array to fill in the given number, as character.
     * @param position position where to start putting the number.
     * @param minimumLength at minimum, the length of the number (digits included) with zeroes as leading chars.
     * @param number the number to put in the array.
     */
    public static void putIntInByteArrayWithLeadingZero(byte[] array, int position, int minimumLength, int number)
    {
        // number must be non-negative. Example: number 11, position 3 and minimumLength 5 fill
        // bytes 3 to 5 with '0' and put '1' and '1' at 6 and 7. A number with more digits than
        // minimumLength is written in full and takes more than minimumLength bytes.
        final byte ZERO_CHAR = '0';
        if (array != null)
        {
            int digits = getNumberOfDigits(number);
            int pos = position;
            int fillLength = position + minimumLength - digits;
            while (pos < fillLength)
            {
                array[pos] = ZERO_CHAR;
                pos ++;
            }

            int num = 0;
            int rest = number;
            // power starts at 10^(digits-1), and each pass takes the leading digit: 11 gives 1
            // with rest 1, then 1.
            int power = get10PowerOf(digits - 1);
            for (int j = 0; j < digits; j++)
            {
                num = (rest / power);
                rest = rest - (num * power);
                power = power / 10;
                array[pos + j]= (byte) (ZERO_CHAR + (byte) num);
            }
        }
    }

    /**
     * Put char at the given position.
     * @param array
     * @param position
     * @param theChar
     */
    public static void putCharInByteArray(byte[] array, int position, char theChar)
    {
        if (array != null)
        {
            array[position] = (byte) theChar;
        }
    }

    
    public static int get10PowerOf(int number)
    {
        // Valid for exponents 0 to 9. 0 and negatives give 1 through the final loop, and exponents
        // above 9 overflow int.
        int power = 1;
        if (number == 0)
        {
            power = 1;
        }
        if (number == 1)
        {
            power = 10;
        } else if (number == 2)
        {
            power = 100;
        } else if (number == 3)
        {
            power = 1000;
        } else if (number == 4)
        {
            power = 10000;
        } else
        {
            while (number > 0)
            {
                number--;
                power *= 10;
            }
        }
        return power;
    }

    public static int getNumberOfDigits(int theNumber)
    {
        // 0 and every negative number report 1 digit. 12345 takes the loop and reports 5.
        int count = 0;
        if (theNumber < 10)
        {
            count = 1;
        } else if (theNumber < 100)
        {
            count = 2;

        } else if (theNumber < 1000)
        {
            count = 3;

        } else if (theNumber < 10000)
        {
            count = 4;

        } else
        {
            while ((theNumber) > 0)
            {
                count++;
                theNumber /= 10;
            }

        }
        return count;
    }
    /**
     * Helpful method to dump the whole thread state to the trace for a given thread.
     * This is useful for deadlock debugging, in-situ.
     */
    public static void dumpThread(Thread thread) {
        // Integer.MAX_VALUE requests the full stack. A thread that has ended yields a null
        // ThreadInfo and is skipped.
        ThreadMXBean threadManagement = ManagementFactory.getThreadMXBean();
        long[] threadIds = new long[] { thread.getId() };
        ThreadInfo[] threadInfos = threadManagement.getThreadInfo(threadIds, Integer.MAX_VALUE);
        for(ThreadInfo threadInfo : threadInfos) {
            if(threadInfo != null) {
                dumpThread(threadInfo, new ArrayList<String>());
            }
        }
    }

    /**
     * Helper method to dump a thread and, recursively, the threads it is waiting on.
     * Never call this directly, use {@link #dumpThread(Thread)} or {@link #dumpThreads(String)}.
     *
     * @param threadInfoForThreadBeingDumped
     * @param threadsAlreadyDumped
     */
    private static void dumpThread(ThreadInfo threadInfoForThreadBeingDumped, ArrayList<String> threadsAlreadyDumped) {
        String threadName = threadInfoForThreadBeingDumped.getThreadName();
        threadsAlreadyDumped.add(threadName);
        String waitThreadName = threadInfoForThreadBeingDumped.getLockOwnerName();
        StackTraceElement[] stackTrace = threadInfoForThreadBeingDumped.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(threadName);
        for(StackTraceElement stackElement : stackTrace) {
            stringBuilder.append('\n');
            stringBuilder.append(stackElement.toString());
        }
        if(waitThreadName != null) {
            stringBuilder.append('\n');
            stringBuilder.append(threadName);
            stringBuilder.append(" is waiting on: ");
            stringBuilder.append(waitThreadName);
        }
        Trace.traceAlways(stringBuilder.toString());

        // Follows the lock-owner chain one thread at a time. The visited list, keyed by thread
        // name, stops a deadlock cycle from recursing forever. It also skips a distinct thread
        // whose name matches one already dumped.
        if(waitThreadName != null && !threadsAlreadyDumped.contains(waitThreadName)) {
            long lockOwnerId = threadInfoForThreadBeingDumped.getLockOwnerId();
            ThreadMXBean threadManagement = ManagementFactory.getThreadMXBean();
            ThreadInfo threadInfoForThreadBeingWaitedOn = threadManagement.getThreadInfo(lockOwnerId, Integer.MAX_VALUE);
            dumpThread(threadInfoForThreadBeingWaitedOn, threadsAlreadyDumped);
        }
    }

    /**
     * Helpful method to dump all threads that start with a prefix, or all threads
     * if the prefix is null, to the trace.
     */
    public static void dumpThreads(String prefix) {
        ThreadMXBean threadManagement = ManagementFactory.getThreadMXBean();
        long[] threadIds = threadManagement.getAllThreadIds();
        ThreadInfo[] threadInfos = threadManagement.getThreadInfo(threadIds, Integer.MAX_VALUE);
        for(ThreadInfo threadInfo : threadInfos) {
            if(threadInfo != null) {
                String threadName = threadInfo.getThreadName();
                if(prefix == null || threadName.startsWith(prefix)) {
                    // Each match starts a fresh visited list, so a thread that sits on several
                    // wait chains is dumped once per chain.
                    dumpThread(threadInfo, new ArrayList<String>());
                }
            }
        }
    }

    public static String getUserName(int userId)
    {
        // On Windows the numeric id is returned as text. On Linux the awk command runs through
        // runLinuxCommand's script, so a shell handles its quoting, and a name is accepted only
        // when there is exactly one output line.
        if(isWindows()) {
            return "" + userId;
        }
        String output = null;
        try
        {
        	ArrayList<String> outputArray;
        	if (osName_Upper.indexOf("LINUX") >= 0)
        		outputArray = runLinuxCommand("awk -v user="+userId+" -F \":\" '$3==user{print $1}' /etc/passwd");
        	else
        		outputArray = runUnixCommand(new String[] {"awk", "-v", "user="+userId, "-F", ":", "$3==user{print $1}", "/etc/passwd"});
        	if (outputArray != null && outputArray.size() == 1) output = outputArray.get(0);
        }
        catch (EnvironmentUserException e)
        {
        	Trace.traceAlways("Failed to read username from /etc/passwd file.", e);
        }
    	
	    // Missing or blank output falls back to the id as text.
	    if (output == null ||output.trim().length() == 0) {
            output =  "" + userId;
	    } else output = output.trim();
        return output;
    }
    
    /**
     * Return the stack trace of the calling method.  The purpose is to provide a stack trace string
     * that can provide some additional information as to why an exception was thrown.
     * @return a string containing the stack trace of the calling method.
     */
    public static String getCaller() {
    	StringBuffer caller = new StringBuffer();
    	
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int length = stackTraceElements.length;

        // Index 0 is normally Thread.getStackTrace and index 1 is this method, so the trace starts
        // at the caller.
        for (int i=2; i<length; i++) {
        	StackTraceElement element = stackTraceElements[i];
        	String className = element.getClassName();
        	String method = element.getMethodName();
        	caller.append(className+":"+method+":"+element.getLineNumber() + " ");
        }
        return caller.toString();
    }
    
    private static void traceWindowsDirectoryInfo(String path) {
        // Single-element arrays serve as out-parameters for the native call.
        BigInteger[] freeBytesAvailable = new BigInteger[1];
        BigInteger[] totalNumberOfBytes = new BigInteger[1];
        BigInteger[] totalNumberOfFreeBytes = new BigInteger[1];
        String[] errorMessage = new String[1];
        int success = WindowsUtilitiesApi.GetDiskFreeSpaceEx(path, freeBytesAvailable, totalNumberOfBytes, totalNumberOfFreeBytes, errorMessage);
        if (success == 0) {
            Trace.traceAlways("Directory: " + path + " freeBytesAvailable: " + freeBytesAvailable[0] + " totalNumberOfBytes: " + totalNumberOfBytes[0] + " totalNumberOfFreeBytes: " + totalNumberOfFreeBytes[0]);
        } else {
            Trace.traceAlways("WindowsUtilitiesApi.GetDiskFreeSpaceEx call for directory " + path + " failed. Error is: " + Arrays.toString(errorMessage));
        }
    }
    
    /**
     * Uses the Windows API call to GetDiskFreeSpaceEx combined with native commands for Solaris, Linux and everything else compliant with the Unix "df" and "ls" commands to output free space and inodes free as well as directory contents.
     * It is up to the caller of this method to tell the CDC user about the available inodes / disk quota / disk space.
     * @param path name of the directory
     * @throws EnvironmentUserException
     */
	public static void traceDirectoryInfo(String path) throws EnvironmentUserException {
		// Non-Windows hosts get three traced dumps: free space, the directory listing, and free
		// inodes. -P keeps each file system on one line, and -k reports 1 KB blocks. A failing
		// command throws EnvironmentUserException and skips the later dumps. Windows gets only the
		// free-space figures.
		if (IS_WINDOWS) {
		    traceWindowsDirectoryInfo(path);
		    return;
		}
		ArrayList<String> output = null;
		if (IS_SOLARIS) {
			String[] cmd = { "df", "-k", path, "|", "cat" };
			output = runUnixCommand(cmd);
		} else if (IS_LINUX) {
			output = runLinuxCommand("df -Pk " + path);
		} else { // AIX, HP, OS400
			String[] cmd = { "df", "-Pk", path };
			output = runUnixCommand(cmd);
		}
		Trace.traceAlways("The output for free disk space for directory " + path + " has " + output.size() + " lines. Detailed output --");
		String output1 = "";
		for (int i = 0; i < output.size(); i++) {
			output1 = output1 + NEW_LINE + output.get(i);
		}
		Trace.traceAlways(output1);

		if (IS_LINUX) {
			output = runLinuxCommand("ls -lrt " + path);
		} else {
			String[] cmd = { "ls", "-lrt", path };
			output = runUnixCommand(cmd);
		}
		Trace.traceAlways("The output for 'ls -lrt " + path + "' has " + output.size() + " lines. Detailed output --");
		output1 = "";
		for (int i = 0; i < output.size(); i++) {
			output1 = output1 + NEW_LINE + output.get(i);
		}
		Trace.traceAlways(output1);

		output = null;
		if (IS_SOLARIS) {
			String[] cmd = { "df", "-F", "ufs", "-o", "i", path };
			output = runUnixCommand(cmd);
		} else if (IS_LINUX) {
			output = runLinuxCommand("df -i " + path);
		} else {
			String[] cmd = { "df", "-i", path };
			output = runUnixCommand(cmd);
		}
		Trace.traceAlways("The output for free inode for directory " + path + " has " + output.size() + " lines. Detailed output --");
		output1 = "";
		for (int i = 0; i < output.size(); i++) {
			output1 = output1 + NEW_LINE + output.get(i);
		}
		Trace.traceAlways(output1);
	}
	 
	/**
	 * Deletes all files only in a folder and leaves all directories alone
	 * 
	 * @param path name of the folder to delete all files in
	 */
	public static void deleteAllFiles(String path) {
		deleteAllFiles(path,null);
	}

	/**
	 * Deletes all files only in a folder and leaves all directories alone
	 * 
	 * @param path name of the folder to delete all files in
	 * @param filter optional filter to choose the files to delete
	 */
	public static void deleteAllFiles(String path, FileFilter filter) {
		File folder = new File(path);
		// A null filter accepts every entry, and a path that is not a directory is ignored.
		// Subdirectories are neither entered nor removed.
		if (folder.isDirectory()) {
			File[] childFileList = folder.listFiles(filter);
			if(childFileList == null) {
				return;
			}
			for (File childFile : childFileList) {
				if (!childFile.isDirectory()) {
					new FileAction(childFile).delete();
				}
			}
		}
	}
	
	/**
	 * Moves all files only in a folder and leaves all directories alone
	 * If generateNewFileNameIfExists is true, this method will add a timestamp to the file name if the file already exists in the target path
	 * 
	 * @param fromPath name of the folder to move all files from
	 * @param toPath name of the destination folder to move all files to
	 * @param generateNewFileNameIfExists
	 */
	public static void moveAllFiles(String fromPath, String toPath, boolean generateNewFileNameIfExists) {
	    moveAllFiles(fromPath, toPath, generateNewFileNameIfExists, null);
	}
	
	/**
     * Moves all files only in a folder and leaves all directories alone
     * If generateNewFileNameIfExists is true, this method will add a timestamp to the file name if the file already exists in the target path
     * 
     * @param fromPath name of the folder to move all files from
     * @param toPath name of the destination folder to move all files to
     * @param generateNewFileNameIfExists
     * @param filter filter for which files to move
     */
    public static void moveAllFiles(String fromPath, String toPath, boolean generateNewFileNameIfExists, FileFilter filter) {
        File fromFolder = new File(fromPath);
        if (fromFolder.isDirectory()) {
            File[] childFileList = fromFolder.listFiles(filter);
            if(childFileList == null) {
                return;
            }
            for (File childFile : childFileList) {
                if (!childFile.isDirectory()) {
                    String newFileName = childFile.getName();
                    File newFile = new File(toPath, newFileName);
                    // A new name is made only on a clash. With extension "log", "a.log" becomes
                    // "a_T.log", T being System.currentTimeMillis(). With no extension, or a dot
                    // as the first character as in ".profile", the suffix goes at the end:
                    // ".profile_T".
                    if(generateNewFileNameIfExists && newFile.exists()) {
                        String filename = childFile.getName();
                        String extension = FileUtils.getExtension(filename);
                        int indexOfExtension = filename.lastIndexOf(extension);
                        int indexOfDot = indexOfExtension - 1;
                        if (!extension.isEmpty() && indexOfDot > 0) {
                            String filenameWithoutExtension = filename.substring(0, indexOfDot);
                            newFileName = filenameWithoutExtension + "_" + System.currentTimeMillis() + "." + extension;
                        } else {
                            newFileName = filename + "_" + System.currentTimeMillis();
                        }
                        newFile = new File(toPath, newFileName);
                    }
                    new FileAction(childFile).renameTo(newFile);
                }
            }
        }
    }
	
    /**
     * Performs a standard byte array order reversal
     * @param input byte array to be converted 
     * @return converted byte array 
     */
    public static byte[] convertByteArrayEndian(byte[] input) {
    	// Returns a new array in reverse order: {1,2,3,4} gives {4,3,2,1}. The input is unchanged,
    	// and an empty array gives an empty one.
    	int i = 0;
    	int byteLength = input.length;
    	int j = byteLength - 1;
    	byte[] convertedByteArray = new byte[byteLength];
    
    	for (; i < byteLength; i++, j--) {
    		convertedByteArray[i] = input[j];
    	}
    
    	return convertedByteArray;
    }
    
    /**
     * Executes specified query and traces rows returned by the query
     * 
     * @param connection database connection to be used to execute query
     * @param query string value of the query to be executed and traced
     */
	public static void traceQuery(Connection connection, String query) {
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.createStatement();
			Trace.traceAlways("Executing query: " + query);
			resultSet = statement.executeQuery(query);
			// The header is traced just before the first row, so an empty result traces only the
			// query text. SQL errors are traced, not thrown.
			boolean headerPrinted = false;
			while (resultSet.next()) {
				if (!headerPrinted) {
					traceHeader(resultSet);
					headerPrinted = true;
				}
				traceRow(resultSet);
			}
		} catch (SQLException e) {
			Trace.traceAlways(e);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}

	protected final static void traceRow(ResultSet resultSet) throws SQLException {
		StringBuilder sb = new StringBuilder();
		int columnCount = resultSet.getMetaData().getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			Object columnValue = resultSet.getObject(i + 1);
			if (columnValue instanceof byte[]) {
				// Byte arrays show as hex, two digits per byte: {0x0A, (byte) 0xFF} prints 0x0aff.
				// Every column, the last included, is followed by a tab.
				sb.append("0x");
				for (byte b : (byte[]) columnValue) {
					int byteValue = b & 0xFF;
					if (byteValue < 0x10) {
						sb.append("0");
					}
					sb.append(Integer.toHexString(byteValue));
				}
			} else {
				sb.append(columnValue);
			}
			sb.append("\t");
		}
		Trace.traceAlways(sb.toString());
	}

	protected final static void traceHeader(ResultSet resultSet) throws SQLException {
		StringBuilder sb = new StringBuilder();
		ResultSetMetaData metaData = resultSet.getMetaData();
		int columnCount = metaData.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			String columnName = metaData.getColumnName(i + 1);
			sb.append(columnName);
			sb.append("\t");
		}
		Trace.traceAlways(sb.toString());
	}
	
    /**
     * Helper method to read the whole file, we should only call this
     * when we know the file is small. The file is read as UTF-8, or EBCDIC on OS400,
     * and its lines are joined without separators.
     * @param fileName file to read
     * @return the read string, or null if the file does not exist, is empty or cannot be read.
     */
    public static String readFile(File fileName) {
        if (fileName.exists()) {
        	BufferedReader bufRead = null;
        	String line = null;
            try {
            	String encoding = detectCdcConfigFileEncoding();
            	bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding));
                // Lines are joined with no separator: "a" and "b" on two lines give "ab". An empty
                // file gives null, just like a missing or unreadable one.
                String nextLine = bufRead.readLine();
                line = nextLine;
                while(null != nextLine){
                    nextLine = bufRead.readLine();
                    if(null != nextLine){
                        line += nextLine;
                    }
                }
                bufRead.close();
                if(line != null)
                    return line;
            } catch (IOException e) {
                Trace.traceAlways(e);
            } finally {
            	try {
					if(bufRead != null)
						bufRead.close();
				} catch (Exception e) {
					Trace.traceAlways(e);
				}
            }
        }
        return null;
    }
    
	/**
	 * Helper method to do a null safe compare of String values
	 * 
	 * @param str1, the first String
	 * @param str2, the second String
	 * @return boolean 
	 */
	public static boolean compareStrings(String str1, String str2) {
		if (str1 == null) {
			// Two nulls are equal here, unlike equals(obj1, obj2, false).
			return str2 == null;
		}
		return str1.equals(str2);
	}
	
	public static String getLibraryExtension() {
		
		// HP-UX on Itanium is tested before the other HP-UX case, since both match isHPUX().
		// Windows, OS/400 and any other platform get an AssertionError.
		if (isSolaris() || isLinux() || isHPUX_IA()) return "so";
		if (isAIX()) return "a";
		if (isHPUX() && !isHPUX_IA()) return "sl";
		throw new AssertionError();
	}
	
	/**
	 * Convert a collection of strings to a string with them separated by a particular token
	 * @param collection the collection of strings
	 * @param delimiter token to separate the strings
	 * @return collection items joined together with a delimiter
	 */
	public static String collectionToDelimitedString(Collection<String> collection, String delimiter) {
		if(collection == null || collection.isEmpty()) {
			return "";
		}
		final StringBuilder sb = new StringBuilder();
		// A space is appended to a delimiter that lacks one, so ["a","b"] with "," gives "a, b",
		// while ", " is used as given. The final delimiter is cut off the end.
		final String del = delimiter.endsWith(" ") ? delimiter : delimiter + " ";
		for (String element : collection) {
			sb.append(element).append(del);
		}
		return sb.substring(0, sb.length() - del.length());
	}
	
}
