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
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.Messages;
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
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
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
 * 
 * TSUtils is a class that contains miscellaneous common static methods used by Transformation Server
 */
public class TSUtils implements UtilConstants
{
    /**
     * All sizes are in MB and end up as -Xmx<size>M.
     */
    private static final int DEFAULT_MEMORY_FOR_NETEZZA_INSTANCE = 8 * 1024; // 8GB 
    private static final int DEFAULT_MEMORY_FOR_DATASTAGE_INSTANCE = 4 * 1024; // 4GB
    private static final int DEFAULT_MEMORY_FOR_64BIT_INSTANCE = 1 * 1024; // 1GB
    private static final int MIN_MEMORY = 64; // 64M
    private static final int MIN_MEMORY_NETEZZA = 4 * 1024; // 4GB
    
    // Returns an attribute of the operating system.
    private final static String osName = System.getProperty("os.name");
    /**
     * The detectors below call methods on osName directly, so they rely on os.name being set.
     */
    private final static String osName_Upper = osName.toUpperCase();

    /**
     * Declaration order matters here: each detector reads flags declared above it, so IS_WINDOWS
     * must come before IS_WINDOWS_32, IS_LINUX before IS_LINUX_32, IS_HPUX before
     * IS_HPUX_1123AndUp, and IS_IA before IS_HPUX_IA. If a flag moves below the detector that
     * reads it, that detector sees the default false during class initialization.
     */
    private final static boolean IS_WINDOWS = loadWindowsLibraries();
    private final static boolean IS_WINDOWS_32 = detectWindows32();
    private final static boolean IS_LINUX = detectLinux();
    private final static boolean IS_LINUX_32 = detectLinux32();
    private final static boolean IS_AIX = detectAIX();
    private final static boolean IS_HPUX = detectHPUX();
    private final static boolean IS_HPUX_1123AndUp = detectHPUX1123();
    private final static boolean IS_IA = detectIA();
    private final static boolean IS_HPUX_IA = detectHPUX_IA();
    
    public final static String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$
    public final static String LOG_FOLDER = "log"; //$NON-NLS-1$
    public final static String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$
    
    public final static String ADDITIONAL_LIBRARY_TYPE_JMS = "JMS"; //$NON-NLS-1$
    public final static String ADDITIONAL_LIBRARY_TYPE_JDBC = "JDBC"; //$NON-NLS-1$
    public final static String ADDITIONAL_LIBRARY_TYPE_OTHER = "Other"; //$NON-NLS-1$
    public final static String ADDITIONAL_LIBRARY_TYPE_CDCJMS = "CDCJM"; //$NON-NLS-1$

    /**
     * IS_SOLARIS_32 reads isSolaris(), so it must stay below IS_SOLARIS.
     */
    private final static boolean IS_SOLARIS = detectSolaris();
    private final static boolean IS_SOLARIS_32 = detectSolaris32();
    private final static boolean IS_OS400 = detectOS400();
    
    // System properties
    private static final String INSTANCE_FLAG = "com.galtetix.ts.instance"; //$NON-NLS-1$
    private static final String NATIVE_LIBRARY_FLAG = "com.ibm.launcher.native.library"; //$NON-NLS-1$
    private static final String REMOTE_READER_FLAG = "com.galtetix.ts.remotereader"; //$NON-NLS-1$

    private static final String INSTANCE_DIRECTORY = "instance"; // subdirectory of the user's CDC install directory //$NON-NLS-1$
    private static final String STAGINGSTORE_DIR = "stagingstore";    // subdirectory of the instance directory

    // Currently specified TS instance
    private static String instanceName = null;
    
    /**
     * Both bundles are fixed at class initialization, so a later change of the default locale does
     * not affect them.
     */
    private static final CdcResourceBundle resourceBundle = CdcResourceBundle.getBundle(Locale.getDefault());
    private static final CdcResourceBundle englishResourceBundle = CdcResourceBundle.getBundle(Locale.ENGLISH);
    
    // The directory where the java process is running
    public static final String WORKING_DIR = System.getProperty("user.dir", "."); //$NON-NLS-1$

    // The classes that Java-serialized tool and reader messages may hold, and the exceptions that error
    // replies carry (with the causes a driver gives them); any other class is refused
    private static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
        "com.galtetix.**;java.lang.*;java.math.*;java.util.*;java.sql.*;java.io.*;!*"); //$NON-NLS-1$
    public static final ObjectInputFilter MESSAGE_CLASS_FILTER = info -> info.serialClass() != null
        && Throwable.class.isAssignableFrom(info.serialClass()) ? ObjectInputFilter.Status.ALLOWED : MESSAGE_CLASSES.checkInput(info);

    /**
     * Growth policy for the add...ToByteBuffer methods: grow by 10000 bytes, or by the data length
     * plus 1000 when that is larger, and always keep 100 bytes free for field separators.
     */
    public static final int BYTE_BUFFER_AUTO_INCREMENT_SIZE = 10000;
    public static final int BYTE_BUFFER_AUTO_INCREMENT_BREATHING_SPACE = 1000;
    public static final int BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS = 100;
    
    /**
     * This block must stay below the instanceName declaration. If it ran first, the "= null"
     * initializer would then overwrite the value read from the system property. A property that is
     * empty or holds only blanks counts as no instance.
     */
    static
    {
        String inst = System.getProperty(INSTANCE_FLAG);
        if (inst != null && inst.trim().length()==0)
        {
            inst = null;
        }
    	instanceName = inst;
    }
    
    /**
     * Reports Windows only when the native helper libraries also load. A load failure is traced,
     * and the process then behaves as non-Windows wherever isWindows() or IS_WINDOWS is checked.
     */
    private static boolean loadWindowsLibraries()
    {
    	boolean isWindowsTrue = false;
        
    	try
    	{
			if (osName != null && osName.startsWith("Windows")) //$NON-NLS-1$
    		{
    		    WindowsUtilitiesApi.loadLibraries();
    		    isWindowsTrue = true;
    		}
    	}
    	catch (Throwable e)
    	{
    		Trace.traceAlways(e);
    	}
    	return isWindowsTrue;
    }

    private static boolean detectWindows32()
    {
    	if(!IS_WINDOWS)
    	{
    		return false;
    	}
    	WindowsUtilitiesApi.SystemInfo systemInfo = new WindowsUtilitiesApi.SystemInfo();
		WindowsUtilitiesApi.GetNativeSystemInfo(systemInfo.getBuffer());
        systemInfo.readBuffer();
        // 0 is the x86 processor architecture
        return systemInfo.getProcessorArchitecture() == 0;
   }

    private static boolean detectLinux32()
    {
    	boolean linux32 = false;

    	if (isLinux())
    	{
    		try
    		{
    			Process process  = Runtime.getRuntime().exec("uname -m"); //$NON-NLS-1$
    			InputStream stdout = process.getInputStream();
    			InputStreamReader streamReader = new InputStreamReader(stdout);
    			BufferedReader reader = new BufferedReader(streamReader);
    			String osArch = reader.readLine();
    			reader.close();
    			// Any other machine name, and empty output, counts as not 32-bit.
    			linux32 = "x86".equals(osArch) || "i386".equals(osArch) || "i686".equals(osArch); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
   			}
    		catch (IOException e)
    		{
    			Trace.traceAlways(e);
    			linux32 = false;
    		}
   		}
    	else
    	{
    		linux32 = false;
    	}
		return linux32;
   }
    
    private static boolean detectOS400()
    {
    	boolean os400 = false;
        if( osName.equals("OS/400") ) //$NON-NLS-1$
        {
        	os400 = true;
        }
        return os400;
    }
   
    private static boolean detectLinux()
    {
    	return  osName.equalsIgnoreCase("Linux"); //$NON-NLS-1$
    }

    private static boolean detectSolaris()
    {
    	return osName.equalsIgnoreCase("SunOS"); //$NON-NLS-1$
    }

    private static boolean detectAIX()
    {
    	return osName.equalsIgnoreCase("AIX"); //$NON-NLS-1$
    }

    private static boolean detectHPUX()
    {
    	return osName.equalsIgnoreCase("HP-UX"); //$NON-NLS-1$
    }

    private static boolean detectHPUX1123()
    {
    	if (!IS_HPUX)
    	{
    		return false;
    	}
    	String osVersion = runUnixCommand("uname -a"); //$NON-NLS-1$ 
		if (osVersion == null)
		{
			 Trace.traceAlways("Failed to run command."); //$NON-NLS-1$
			 return false;
		}
		// On HP-UX, uname -a carries a release such as B.11.23. Splitting on blanks and dots gives
		// the tokens B, 11, 23, so 11.23 and 11.31 give true and 11.11 gives false. Output without
		// a B token gives false.
		StringTokenizer st = new StringTokenizer(osVersion, " ."); //$NON-NLS-1$
		String w = null;
		String major = null;
		String minor = null;
		int majorV = 0;
		int minorV = 0;
		boolean HP1123AndUp = false;
		while (st.hasMoreTokens())
 	    {
			w = st.nextToken();
			if (w.equals("B"))  //$NON-NLS-1$
			{
				major = st.nextToken();
				minor = st.nextToken();
				majorV = Integer.parseInt(major);
				minorV = Integer.parseInt(minor);
				if ((majorV > 11) || ((majorV == 11) && (minorV >= 23)))
				{
					HP1123AndUp = true;
				}
				break;
			}
 	    }
    	return HP1123AndUp;
    }

    private static boolean detectHPUX_IA()
    {
    	return isHPUX() && IS_IA;
    }
    
    private static boolean detectIA()
    {
        String osArch = System.getProperty("os.arch");  //$NON-NLS-1$
    	return osArch.indexOf("IA64") >= 0;       //$NON-NLS-1$
    }

    private static boolean detectSolaris32()
    {
    	boolean solaris32;

    		if (isSolaris())
    		{
        		try
        		{
        			String command = "isainfo -kv"; //$NON-NLS-1$
        			Process process  = Runtime.getRuntime().exec(command);
        			InputStream stdout = process.getInputStream();
        			InputStreamReader streamReader = new InputStreamReader(stdout);
        			BufferedReader reader = new BufferedReader(streamReader);
                    // The output will be "32-bit sparc kernel modules", or "64-bit ..."
        			String osArch = reader.readLine();
        			if (null == osArch)
        			{
        				// NecessityException is unchecked and so cannot be an IOException. Empty
        				// output is therefore not caught below and propagates out of class
        				// initialization.
        				throw new NecessityException(command + " provided a stream with null data. "); //$NON-NLS-1$
        			}
        			reader.close();
        			solaris32 = osArch.startsWith("32"); //$NON-NLS-1$
       			}
        		catch (IOException e)
        		{
        			Trace.traceAlways(e);
        			solaris32 = false;
        		}
       		}
        	else
        	{
        		solaris32 = false;
        	}
    	return solaris32;
    }

    public static String getMemoryQuotaCommand_d()
    {
	    String cmd = "ulimit -d"; //$NON-NLS-1$
    	if (isAIX())
        {
    		// On AIX the hard limit is asked for explicitly with -H.
    		cmd = "ulimit -Hd"; //$NON-NLS-1$
        }
        else if (isHPUX_1123AndUp())
        {
        	// kctune is used from 11.23 on and kmtune before that. This test must come before the
        	// plain isHPUX() test, because both are true on 11.23 and later.
        	cmd = "/usr/sbin/kctune -v -q maxdsiz_64bit"; //$NON-NLS-1$
        }
        else if (isHPUX())
        {
        	cmd = "/usr/sbin/kmtune -l -q maxdsiz_64bit"; //$NON-NLS-1$
        }
    	return cmd;
    }
    
    public static String getMemoryQuotaCommand_m()
    {
	    String cmd = "ulimit -m"; //$NON-NLS-1$
    	if (isAIX())
        {
    		cmd = "ulimit -Hm"; //$NON-NLS-1$
        }
    	return cmd;
    }

    /**
     * Returns the maximum memory of the JVM in kb. 
     */
    public static long getMaxMemoryFromJVMInKB()
    {
    	long bytes = Runtime.getRuntime().maxMemory();
    	// Runtime.maxMemory returns Long.MAX_VALUE when there is no limit, and that value is
    	// divided like any other.
    	return bytes/1024;
    }

    /*
     * Runs a given unix command.  If the result is of only one line, return it,
     * otherwise, concatenate all the lines.
    */
    public static String runUnixCommand(String input)
    {
    	String output = null;    	
    	try 
    	{
           	// Runtime.exec(String) splits the text on whitespace and runs it without a shell, so
           	// quotes, pipes and shell builtins are not interpreted.
           	Process proc = Runtime.getRuntime().exec(input);
        	InputStream inputstream = proc.getInputStream();
        	InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        	BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
        	// Returns null when the command prints nothing or cannot be started. Several lines are
        	// joined with NEW_LINE.
        	output = bufferedreader.readLine();
        	if (output != null)
        	{
            	String anotherLine;
        		while ((anotherLine = bufferedreader.readLine()) != null)
        		{
        			output += NEW_LINE + anotherLine;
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
     * Writes the command to an executable file and runs that file, so Runtime.exec does not split
     * the command text into arguments. The file has the fixed name cdc_tmp in the instance
     * directory, so calls sharing that directory use the same file.
     */
    public static ArrayList<String> runLinuxCommand(String command) throws EnvironmentUserException
    {
    	ArrayList<String > output = null;
    	try 
    	{
        	File file = new File(getInstanceDir(), "cdc_tmp"); //$NON-NLS-1$
        	if (file.exists())
        	{
        		// A leftover file is removed first so that the new contents and the 500 mode below
        		// apply.
        		file.delete();
        	}
        	String filePath = file.getPath();
        	
        	FileOutputStream fout = new FileOutputStream(file);
            new PrintStream(fout).println(command);
            fout.flush();
            fout.close(); 
            
            // Mode 500 gives the owner read and execute only. waitFor makes sure the mode is set
            // before the file is run.
            Process proc = Runtime.getRuntime().exec(new String[] {"chmod", "500", filePath}); //$NON-NLS-1$
        	proc.waitFor();

        	output = runUnixCommand(new String[] {filePath});
    	    
     		runUnixCommand(new String[] {"rm", filePath}); //$NON-NLS-1$
     		
		} 
    	catch (Throwable e) 
    	{
    		// Every failure, including errors, is reported as EnvironmentUserException carrying
    		// the command text and the cause.
    		Trace.traceAlways("Failed to run " + command + ". Error is " + e); //$NON-NLS-1$
			LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRunCommand, new String[] { command });
			ls.setCause(getLocalizableExceptionMessage(e));
			throw new EnvironmentUserException(ls);
		}
    	return output;
    }
    
	public static long getUsedSpaceInMB(String myPath)
	{
		// OS/400 is detected here by 400 in os.name and reports 0 without walking the tree.
		if (osName.indexOf("400")>=0)
		{
			return 0;
		}
		// The walk returns KB, so dividing by 1024 gives whole MB rounded down. From here on,
		// usedKB holds MB.
		long usedKB = getUsedSpaceInThisDirectory(new File(myPath))/1024;
		Trace.traceAlways("The used space in " + myPath + " is around " + usedKB + "MB.");  //$NON-NLS-1$ //$NON-NLS-2$
		return usedKB;
	}
	
	private static long getUsedSpaceInThisDirectory(File directory)
	{
		long UsedKBytes = 0;
		if (!directory.exists())
		{
			return 0;
		}
		File[] files = directory.listFiles();
		for(int i = 0; i < files.length; i++)
		{
			if (files[i].isFile())
			{
				// Each file is rounded up to a whole KB: a 1-byte file counts 1 and a 1025-byte
				// file counts 2.
				UsedKBytes += (files[i].length()+1023)/1024;
			}
			else
			{
				UsedKBytes += getUsedSpaceInThisDirectory(files[i]);
			}
		}
		
		return UsedKBytes;
	}
	
	public static String getDiskQuotaInKB(String os, String mountPoint) throws EnvironmentUserException
	{
		String quota = null;

		ArrayList<String> output = null;

		String command = null;
		// The first quota binary found is used. With neither present, the method returns null
		// before running anything.
		String[] possiblePath = { "/usr/sbin/quota", "/usr/bin/quota" }; //$NON-NLS-1$ //$NON-NLS-2$
        for (int i=0; i<possiblePath.length; i++)
        {
        	File f = new File(possiblePath[i]);
        	if (f.exists())
        	{
        		command = possiblePath[i];
        		break;
        	}
        }
        if (command == null)
        {
        	return null;
        }

		// Only upper-case LINUX is matched, so callers pass an upper-cased OS name. Only Linux
		// goes through the script runner.
		if (os.indexOf("LINUX")<0)     //$NON-NLS-1$
		{
		  String[] cmd = { command, "-v" }; //$NON-NLS-1$
		  output = runUnixCommand(cmd);
		}
		else
		{
			command += " -v"; //$NON-NLS-1$
			output = runLinuxCommand(command);			
		}
	
		// It may be has two possible results based on the length of the mountpoint.  
	    int i = 0;
		while (i < output.size())
		{
			String thisLine = output.get(i);
			// Only a line that starts with the mount point is used. The first such line ends the
			// search, and no match returns null.
			if (thisLine.indexOf(mountPoint)!=0)
			{
				i++;
				continue;
			}
			String[] result = thisLine.split("\\s+"); //$NON-NLS-1$
			if (result.length >=3)
			{
				// On one line, e.g. "/dev/sda1 120 5000 6000", field 2 is 5000.
				quota = result[2]; // first result
				Trace.traceAlways("quota returns \n" + output.get(1) + "\n" + thisLine);				 //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				int num = result.length;
				String nextLine = output.get(i+1);
				result = nextLine.split("\\s+"); //$NON-NLS-1$
				// When a long mount point is printed alone, its numbers wrap to the next line,
				// which starts with blanks. "   120 5000 6000" splits into an empty field followed
				// by 120, 5000 and 6000. With num 1, 3-num picks index 2, which is 5000, the same
				// column as in the one-line case.
				quota = result[3-num]; // second result
				Trace.traceAlways("quota returns \n" + output.get(1) + "\n" + thisLine + "\n"  + nextLine);				 //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			}
			break;
		}
		return quota;
	}
	
    public static ArrayList<String> runUnixCommand(String[] input) throws EnvironmentUserException
    {
    	// The array form passes each element as one argument with no shell, so a path containing
    	// blanks stays a single argument. The result is never null; no output gives an empty list.
    	ArrayList<String> output = new ArrayList<String>();
    	try 
    	{
           	Process proc = Runtime.getRuntime().exec(input);
        	InputStream inputstream = proc.getInputStream();
        	InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        	BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

            String line;
            while ((line = bufferedreader.readLine()) != null)
            {
                output.add(line);
            }
        	bufferedreader.close();
    	} 
    	catch (Throwable e) 
    	{
    		Trace.traceAlways(e);
    		String command = ""; //$NON-NLS-1$
    		for (int i=0; i<input.length; i++)
    		{
    			command += input[i] + " "; //$NON-NLS-1$ 
    		}
			LocalizableString ls = new LocalizableString(ResourceKey.TsInstanceConfiguration_FailedToRunCommand, new String[] { command });
			ls.setCause(getLocalizableExceptionMessage(e));
			throw new EnvironmentUserException(ls);
    	}
		return output;
    }
    
	/*
	 * Returns the Max JVM Memory Size on unix platforms based on the input command.
	 * A long MAX_VALUE (9223372036854775807) implies that the amount is unlimited.
	 */
	public static long getMaxMemoryInKB(String cmd)
	{
		// Long.MAX_VALUE stands for unlimited. Windows and OS/400 are always reported that way.
		if ((osName_Upper.indexOf("WINDOWS") >= 0) || (osName_Upper.indexOf("400") >=0)) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return Long.MAX_VALUE;
		}
		long output =  Long.MAX_VALUE;		
		String outputStr;
		// The HP-UX branch is taken only for the kctune/kmtune commands, which are recognised by
		// usr in their path.
		if ( (osName_Upper.indexOf("HP") >= 0)&& (cmd.indexOf("usr")>=0) )  //$NON-NLS-1$ //$NON-NLS-2$
		{	
			outputStr = runUnixCommand(cmd);
			if (outputStr == null)
			{
				 Trace.traceAlways("Failed to run command."); //$NON-NLS-1$
				 return Long.MAX_VALUE;
			}
			StringTokenizer st = new StringTokenizer(outputStr, " "+NEW_LINE); //$NON-NLS-1$
			String w = null;
	        while (st.hasMoreTokens())
 	        {
				w = st.nextToken();
				// The value follows the first token containing Current. On 11.23 and later, one
				// more token is skipped before it.
				if (w.indexOf("Current") < 0) //$NON-NLS-1$
				{
					continue;
				}
				outputStr = st.nextToken();
				if (isHPUX_1123AndUp())
				{
	        		outputStr = st.nextToken();
				}
				outputStr = outputStr.trim();
				break;
 	        }
            try 
			{
				// If no Current token is found, the whole output is parsed here, the parse fails,
				// and unlimited is returned.
				output = Long.parseLong(outputStr);
				output /=  1024; // the command reports bytes
			}
			catch (NumberFormatException e)
			{
				Trace.traceAlways("Error parsing the output of " + cmd + "."); //$NON-NLS-1$ //$NON-NLS-2$
				return Long.MAX_VALUE;
			}
		}
		else
		{
			// On Linux, the command is run through a temporary script file.
	    	if (osName_Upper.indexOf("LINUX") < 0) //$NON-NLS-1$
	    	{
	    		outputStr = runUnixCommand(cmd); 
			}
	    	else
	    	{
	    		// ulimit is a shell builtin, so on Linux the command is written to ulimit.bat in
	    		// the working directory and that file is run. An existing ulimit.bat is run as it
	    		// is and is not rewritten with cmd.
	    		File f = new File("ulimit.bat"); //$NON-NLS-1$
	    		if (! f.exists())
	    		{
	    			try
	    			{
						FileOutputStream fout = new FileOutputStream("ulimit.bat"); //$NON-NLS-1$
		                new PrintStream(fout).println(cmd);
		                fout.flush();
		                fout.close();
		                Process proc = Runtime.getRuntime().exec("chmod 500 ./ulimit.bat"); //$NON-NLS-1$
			        	proc.waitFor();
	    			}
	    			catch(Exception e)
	    			{
	    				return Long.MAX_VALUE;
	    			}
		        	
	    		}
	    		outputStr = runUnixCommand("./ulimit.bat");     //$NON-NLS-1$
	    		runUnixCommand("rm ulimit.bat");	     //$NON-NLS-1$
	    	}
			// Null output keeps the initial Long.MAX_VALUE. Other output is returned unchanged, as
			// ulimit reports it in KB, unlike the byte count converted in the HP-UX branch.
			if (outputStr != null)
			{
				if (outputStr.toLowerCase().indexOf("unlimited") >= 0) //$NON-NLS-1$
				{
					return Long.MAX_VALUE;
				}
				else 
				{
					try 
					{
						output = Long.parseLong(outputStr);
					}
					catch (NumberFormatException e)
					{
						Trace.traceAlways("Error parsing the output of " + cmd + "."); //$NON-NLS-1$ //$NON-NLS-2$
						return Long.MAX_VALUE;
					}
				}
			}
		}
		return output;
	}
	
    /**
     * @return true if CDC is running on a Windows system, false otherwise.
     */
    public static boolean isWindows()
    {
        return IS_WINDOWS;
    }
    
    public static boolean isOS400()
    {
        return IS_OS400;
    }
    
    public static boolean isWindows32()
    {
    	return IS_WINDOWS_32;
   }

    /**
     * @return true if CDC is running on a Linux system, false otherwise.
     */
    public static boolean isLinux()
    {
        return IS_LINUX;
    }
    
    public static boolean isLinux32()
    {
    	return IS_LINUX_32;
    }

    /**
     * @return true if CDC is running on a Solaris system, false otherwise.
     */
    public static boolean isSolaris()
    {
        return IS_SOLARIS;
    }

    public static boolean isSolaris32()
    {
        return IS_SOLARIS_32;
    }

    /**
     * @return true if CDC is running on a AIX system, false otherwise.
     */
    public static boolean isAIX()
    {
    	return IS_AIX;
    }

    /**
     * @return true if CDC is running on a HP-UX system, false otherwise.
     */
    public static boolean isHPUX()
    {
    	return IS_HPUX;
    }
    
    /**
     * @return true if CDC is running on a HP-UX version 11.23 and up, false otherwise.
     */
    public static boolean isHPUX_1123AndUp()
    {
    	return IS_HPUX_1123AndUp;
    }
    
    /**
     * @return true if CDC is running on a HP-UX system with an IA64 architecture, false otherwise.
     */
    public static boolean isHPUX_IA()
    {
    	return IS_HPUX_IA;
    }
    
    /**
     * @return true if CDC is running on an IA64 architecture, false otherwise.
     */
    public static boolean isIA()
    {
    	return IS_IA;
    }
    
    /**
     * Set the maximum time to wait for a query to complete if TSProperties.isLockDetectionOn is true.
     * @param query A query that is being executed on a thread that we desire to timeout if it waits too long for a lock.
     * @throws SQLException
     */
    public static synchronized void setQueryTimeOut(Statement query) throws SQLException
    {
    	if  (TsProperties.isLockDetectionOn())
    	{
    	    // Set the amount of time to wait for the lock to be released by other processes before timing out
            query.setQueryTimeout(TsProperties.getLockTimeout());
    	}    
    }    

    /**
     * Reads a byte array from the buffer. The buffer must contain the length of the byte array as an int
     * followed by the actual bytes.
     * @param sourceBuf
     * @return a byte array containing the bytes from the buffer.
     */
    public static byte[] getByteArrayFromByteBuffer(ByteArrayDecoder sourceBuf)
    {
    	// Layout is a 4-byte length followed by that many bytes. Length -1 stands for null and 0
    	// for an empty array, so the two stay distinct; {1, 2} takes 6 bytes.
    	byte[] tmpByteArray = null;
        int tmpLen = sourceBuf.getInt();
        if (tmpLen != -1)
        {
            tmpByteArray = new byte[tmpLen];
            sourceBuf.get(tmpByteArray);
        }

        return tmpByteArray;
    }

    /**
     * Writes a byte array to the buffer. The buffer will contain the length of the byte array as an int
     * followed by the actual bytes.
     * @param targetBuf
     * @param sourceByteArray
     */
    public static void putByteArrayToByteBuffer(ByteArrayDecoder targetBuf, byte[] sourceByteArray)
    {
        // Must stay the exact mirror of getByteArrayFromByteBuffer.
        if (sourceByteArray != null)
        {
            targetBuf.putInt(sourceByteArray.length);
            targetBuf.put(sourceByteArray);
        }
        else
        {
            targetBuf.putInt(-1);// Indicate null array with -1 length
        }
    }

    /**
     * Reads and returns a string from the byte buffer
     * @param buf
     * @return a string from the byte buffer
     */
    public static String getStringFromByteBuffer(ByteArrayDecoder buf)
    {
        // Strings travel as UTF-16BE, two bytes per char: "AB" is length 4 followed by 00 41 00
        // 42.
        String str = null;
        byte[] tempByteArray = getByteArrayFromByteBuffer(buf);
        if (tempByteArray != null)
        {
        	str = EncodingConversionService.utf16BeBytesToChar(tempByteArray);
        }
        return str;
    }
    
    /**
     * Stores a string to the byte buffer
     * @param buf
     * @param str
     */
    public static void putStringToByteBuffer(ByteArrayDecoder buf, String str)
    {
        byte[] tempByteArray = null;
        if (str != null)
        {
        	tempByteArray = EncodingConversionService.charToUtf16BeBytes(str);
        }
        putByteArrayToByteBuffer(buf, tempByteArray);
    }

    /**
     * Reads and returns a byte buffer from the byte buffer
     * @param sourceBuf
     * @return A byte buffer from the byte buffer
     */
    public static ByteArrayDecoder getByteBufferFromByteBuffer(ByteArrayDecoder sourceBuf)
    {
        // Layout is the length, one type byte, then the bytes. The type byte is present only when
        // the length is not -1, matching putByteBufferToByteBuffer.
        int tmpLen = sourceBuf.getInt();
        if ( tmpLen == -1 ) // If length is -1, we have an empty buffer
        {
            return null;
        }

        byte type = 	sourceBuf.get();
        byte[] tempByteArray = new byte[tmpLen];
        sourceBuf.get(tempByteArray);
        return ByteArrayDecoder.wrapByType(type, tempByteArray);
    }
    
    /**
     * Stores a byte buffer to the byte buffer
     * @param targetBuf
     * @param sourceBuf
     */
    public static void putByteBufferToByteBuffer(ByteArrayDecoder targetBuf, ByteArrayDecoder sourceBuf)
    {
        byte[] tempByteArray = null;
        byte type = -1;  // stays -1 when the source buffer is null
        if (sourceBuf != null)
        {
        	type = sourceBuf.getType();
            // The whole backing array is written, not just up to position, so unused capacity
            // travels too.
            tempByteArray = sourceBuf.array();
        }
        // We always treat length of -1 as being the start of an empty buffer
        if (tempByteArray != null)
        {
            targetBuf.putInt(tempByteArray.length);
            targetBuf.put(type);
            targetBuf.put(tempByteArray);
        }
        else
        {
            targetBuf.putInt(-1);// Indicate null buffer with -1 length
        }
    }

    /**
     * Convenience method to store boolean data type in a ByteBuffer.
     * @param buf
     * @param value
     */
    public static void putBooleanToByteBuffer(ByteBuffer buf, boolean value)
	{
		// A boolean takes 2 bytes, written as a short holding 1 or 0.
		if (value)
		{
			buf.putShort((short) 1);
		}
		else
		{
			buf.putShort((short) 0);
		}
	}
    
    /**
     * Convenience method to get boolean data type from a ByteBuffer
     * @param buf
     * @return boolean value from the ByteBuffer
     */
    public static boolean getBooleanFromByteBuffer(ByteBuffer buf)
	{
		// Only 1 reads as true. Any other value, not just 0, reads as false.
		short val = buf.getShort();
		return val == 1 ? true : false;

	}
    
    public static boolean equals(Object obj1, Object obj2, boolean isNullsEqual) 
    {
    	// A null obj1 equals only a null obj2, and only when isNullsEqual is set. A non-null obj1
    	// defers to its own equals, so isNullsEqual has no effect then.
    	if (obj1 == null) 
    	{
    	
    		return (isNullsEqual && obj2 == null);
    	}
    	
    	return obj1.equals(obj2);
    }

    /**
     * Adds a byte to a ByteBuffer. 
     * Enforces byte-buffer growth policy: returns a new buffer if needed
     * 
     * @param buf
     * @param inByte
     */
    public static ByteBuffer addByteToByteBuffer(ByteBuffer buf, byte inByte)
    {
    	// Keeps at least 100 spare bytes for field separators, growing by 10000 when position + 1
    	// + 100 exceeds capacity. E.g. capacity 10000 at position 9900 needs 10001, so the data
    	// moves into a 20000-byte buffer. Callers must continue with the returned buffer, because
    	// the old one is left flipped.
    	ByteBuffer retVal;
    	// Increase the size of the byte buffer when needed to be able to fit the byte
        if (buf.capacity() < (buf.position() +1 + BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS))
        {
        	int increment = BYTE_BUFFER_AUTO_INCREMENT_SIZE;
        	retVal = ByteBuffer.allocate(buf.capacity() + increment);
        	buf.flip();
        	retVal.put(buf);
        }
        else
        {
        	retVal = buf;
        }
        retVal.put(inByte);
        return retVal;
    }
    
    /**
     * Adds a array of bytes to a ByteBuffer. 
     * Enforces byte-buffer growth policy: returns a new buffer if needed
     * 
     * @param buf
     * @param asBytes
     */
    public static ByteBuffer addBytesToByteBuffer(ByteBuffer buf, byte[] asBytes)
    {
    	ByteBuffer retVal;
    	// The increment is at least the array length plus 1000, and position never exceeds
    	// capacity, so one growth always fits the data plus the separator space. E.g. a 25000-byte
    	// array grows the buffer by 26000.
    	if (buf.capacity() < (buf.position() + asBytes.length + BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS))
    	{
    		int increment = BYTE_BUFFER_AUTO_INCREMENT_SIZE;
    		if (increment < asBytes.length)
    		{
    			increment = asBytes.length + BYTE_BUFFER_AUTO_INCREMENT_BREATHING_SPACE;
    		}
        	retVal = ByteBuffer.allocate(buf.capacity() + increment);
        	buf.flip();
        	retVal.put(buf);
    	}
    	else
    	{
    		retVal = buf;
    	}

    	retVal.put(asBytes);
    	return retVal;
    }

    /**
     * Adds a ByteBuffer into another ByteBuffer. 
     * Enforces byte-buffer growth policy: returns a new buffer if needed
     * 
     * @param buf
     * @param inBuf
     */
    public static ByteBuffer addByteBufferToByteBuffer(ByteBuffer buf, ByteBuffer inBuf)
    {
    	ByteBuffer retVal;
    	// Only bytes 0..position of inBuf are copied, read from its backing array, so inBuf must
    	// be array-backed. Its position and limit are left unchanged.
    	if (buf.capacity() < (buf.position() + inBuf.position() + BYTE_BUFFER_SPACE_FOR_FIELD_SEPARATORS))
    	{
    		int increment = BYTE_BUFFER_AUTO_INCREMENT_SIZE;
    		if (increment < inBuf.position())
    		{
    			increment = inBuf.position() + BYTE_BUFFER_AUTO_INCREMENT_BREATHING_SPACE;
    		}
        	retVal = ByteBuffer.allocate(buf.capacity() + increment);
        	buf.flip();
        	retVal.put(buf);
    	}
    	else
    	{
    		retVal = buf;
    	}

        retVal.put(inBuf.array(), 0,inBuf.position());
        return retVal;
    }

    /**
     * @return the name of the current instance
     */
    public static String getInstance()
    {
        return instanceName;
    }

    public static void setInstance(String instName)
    {
    	// Replaces the name read from the system property. Every instance path below is derived
    	// from it on each call.
    	instanceName = instName;
    }
   
    /**
     * @return the installation directory
     */
    public static File getInstallDir()
    {
        // The installation directory is taken to be the process working directory.
        return new File(WORKING_DIR);
    }
    
    /**
     * @return the directory containing the instances
     */
    public static File getInstancesDir()
    {
        return new UserFolder(INSTANCE_DIRECTORY);
    }
        
    public static String getInstancesDirString()
    {
        return INSTANCE_DIRECTORY;
    }
    
    /**
     * @return the directory containing the stagingstore for the current instance
     */
    public static String getStagingStoreDirectory()
    {
    	return (new UserFolder(INSTANCE_DIRECTORY + File.separator + instanceName + File.separator + STAGINGSTORE_DIR)).getAbsolutePath();
    }
    
    /**
     * @return the directory containing the instances
     */
    public static String getInstanceDirectory() 
    {
    	return (new UserFolder(INSTANCE_DIRECTORY)).getAbsolutePath(); 
    }
    
    /**
     * @param instanceName
     * @return the directory of the given instance, or the user directory if no instance is given
     */
    public static File getInstanceDir(String instanceName)
    {
    	// Without an instance name this falls back to the user directory rather than the instances
    	// directory.
    	File dir;
        if (instanceName != null)
        {
            dir = new File(getInstancesDir(), instanceName);

        }
        else
        {
        	dir = getUserDir();
        }
        return dir;
    }


    /**
     * @return the user directory
     */
    public static File getUserDir()
    {
        return new UserFolder();
    }
    
    public static File getInstanceDir()
    {
    	return getInstanceDir(getInstance());
    }    

    /**
     * @return the log directory of the current instance
     */
    public static File getInstanceLogDir()
    {
        return new File(getInstanceDir(), LOG_FOLDER);
    }
    
    public static String getNativeLibraryName()
    {
        // An empty property is treated like a missing one. The failure is an AssertionError thrown
        // explicitly, so it occurs whether or not assertions are enabled.
        String libraryName = System.getProperty(NATIVE_LIBRARY_FLAG);
        if (null != libraryName && !libraryName.equals(""))
        {
        	return libraryName;
        }
        throw new AssertionError("Could not obtain the native library name of the product from the system properties."); //$NON-NLS-1$
    }

    public static boolean isJavaInvokedFromNativeLibrary()
    {
        String libraryName = System.getProperty(NATIVE_LIBRARY_FLAG);
        if (null != libraryName && !libraryName.equals(""))
        {
        	return true;
        }
		return false;
    }

    public static boolean isRemoteReader()
	{
        String isRemoteReader = System.getProperty(REMOTE_READER_FLAG);
        // Only presence counts: any value, even false or empty, makes this true.
        if (null != isRemoteReader)
        {
        	return true;
        }
		return false;
	}
    
    public static boolean isRunningInEclipse()
    {
    	// Only a case-insensitive true enables these switches. Absent, or any other value, means
    	// off.
    	return "true".equalsIgnoreCase(System.getProperty("com.galtetix.eclipse", "false")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static boolean skipDiskSpaceChecking()
    {
    	return "true".equalsIgnoreCase(System.getProperty("com.galtetix.skipDiskSpaceChecking", "false")); //$NON-NLS-1$         //$NON-NLS-2$
    }
    
    public static boolean skipMinMemoryChecking()
    {
    	return "true".equalsIgnoreCase(System.getProperty("com.galtetix.skipRAMChecking", "false")); //$NON-NLS-1$         //$NON-NLS-2$
    }
    
    public static boolean isMultipleDbSupportEnabled()
    {
        return "true".equalsIgnoreCase(System.getProperty("com.galtetix.internal9", "false")); //$NON-NLS-1$         //$NON-NLS-2$
    }
    
    public static boolean isDb2NonRootSupportEnabled()
    {
        return "true".equalsIgnoreCase(System.getProperty("com.galtetix.internal8", "false")); //$NON-NLS-1$         //$NON-NLS-2$
    }
    
    public static String getMultipleDbDelimiter()
    {
    	return System.getProperty("com.galtetix.internal9Delimiter", ","); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Returns the number of milliseconds between Jan. 1, 1970 UTC time and Jan. 1, 1970 in the timestamp's timezone. If the timestamp was recorded with a
     * different UTC offset on a system with a different default timezone, it will return the offset value for the current timestamp, not the timestamp
     * that was recorded.
     */
    public static long getUTCOffsetValue(Date timestamp)
    {
    	Calendar c = TSDateTimeUtils.createCalendar();
        c.setTime(timestamp);
        TimeZone tz = c.getTimeZone();
        // Raw offset plus DST, the latter only when the timestamp falls in daylight time. E.g. a
        // UTC-5 zone with one hour of DST gives -18000000 + 3600000 = -14400000 ms in summer.
        return (tz.getRawOffset() + (tz.inDaylightTime(timestamp) ? c.get(Calendar.DST_OFFSET) : 0));
    }
    
    public static String getInstallDirForMetadata()
    {
		String installDir = getInstallDir().getAbsolutePath();
    	// Caps the text at 1024 chars: the 4-char "... " plus the last 1020 chars, so the end of
    	// the path survives.
    	if (installDir.length() > 1024)
    	{
    		installDir = "... " + installDir.substring(installDir.length() - 1020); //$NON-NLS-1$
    	}

    	return installDir;
    }

    public static long getUnsignedIntFromNativeByteArray(byte[] byteArray, int offset) 
    {
        long lValue = 0;
        if (ByteOrder.BIG_ENDIAN == ByteOrder.nativeOrder())
        {
            // The 0xFFL mask makes the top byte's shift a long, so bytes FF FF FF FF give
            // 4294967295 rather than -1. Four bytes must exist from offset onward.
            lValue = (byteArray[offset] & 0xFFL) << 24 | (byteArray[offset + 1] & 0xFF) << 16 | (byteArray[offset + 2] & 0xFF) << 8 | 
            (byteArray[offset + 3] & 0xFF);
        }
        else
        {
            lValue =  (byteArray[offset + 3] & 0xFFL) << 24 | (byteArray[offset + 2] & 0xFF) << 16 | (byteArray[offset + 1] & 0xFF) << 8 | 
            (byteArray[offset] & 0xFF);
        }
        return lValue;
    }

    /**
     * Utility method to parse a date from TS command
     */
    public static Date parseDate(String dateTime) throws CdcParseException
    {
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);        
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
        
        // Date-and-time is tried first because DateFormat.parse may stop before the end of the
        // text. The date-only format would also accept a string containing a time and silently
        // drop the time. Both formats are US short formats, and a date alone gives midnight.
        Date date = parseDateTime(dateTimeInstance, dateTime);
        if (date == null)
        {
            date = parseDateTime(dateInstance, dateTime);
        }
        if (date == null)
        {            
            throw new CdcParseException(dateTime);
        }
        return date;
    }

    private static Date parseDateTime(DateFormat dateTimeInstance, String dateTime)
    {
        try
        {        
            return dateTimeInstance.parse(dateTime);
        }
        catch (ParseException e)
        {
            return null;
        }
    }
    
    public static CdcResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }
    
    public static CdcResourceBundle getEnglishResourceBundle()
    {
        return englishResourceBundle;
    }

    public static void stdoutPrintln(String msg)
    {
        // A message that Messages.decode recognises is printed localized through the
        // default-locale bundle. Anything else is printed as given.
        LocalizableString decodedMsg = Messages.decode(msg);
        if (decodedMsg == null)
        {
            System.out.println(msg);
        }
        else
        {
            stdoutPrintln(decodedMsg);
        }
    }

    public static void stderrPrintln(String msg)
    {
        LocalizableString decodedMsg = Messages.decode(msg);
        if (decodedMsg == null)
        {
            System.err.println(msg);
        }
        else
        {
            stderrPrintln(decodedMsg);
            
        }
    }

    public static void stdoutPrintln(LocalizableString msg)
    {
        System.out.println(msg.getLocalizedString(resourceBundle));
    }
    
    public static void stderrPrintln(LocalizableString msg)
    {
        System.err.println(msg.getLocalizedString(resourceBundle));
    }

    public static void stdoutPrint(String msg)
    {
        LocalizableString decodedMsg = Messages.decode(msg);
        if (decodedMsg == null)
        {
            System.out.print(msg);
        }
        else
        {
            stdoutPrint(decodedMsg);
        }
    }
    
    public static void stderrPrint(String msg)
    {
        LocalizableString decodedMsg = Messages.decode(msg);
        if (decodedMsg == null)
        {
            System.err.print(msg);
        }
        else
        {
            stderrPrint(decodedMsg);
            
        }
    }

    public static void stdoutPrint(LocalizableString msg)
    {
        System.out.print(msg.getLocalizedString(resourceBundle));
    }
    
    public static void stderrPrint(LocalizableString msg)
    {
        System.err.print(msg.getLocalizedString(resourceBundle));
    }

    public static void stdoutPrintln()
    {
        System.out.println();
    }

    public static void stderrPrintln()
    {
        System.err.println();
    }

    public static void stdoutPrint(int i)
    {
        System.out.print(i);
    }
    
    public static void stdoutPrint(long i)
    {
        System.out.print(i);
    }
    
    public static void flush()
    {
        System.out.flush();
        System.err.flush();
    }
    
    public static String getLocalizedString(ResourceKey key)
    {
        return new LocalizableString(key).getLocalizedString(resourceBundle);
    }

    /**
     * Get the format string for the ResourceKey. Doesn't replace any parameters.
     * @param key
     * @return the format string in the default locale
     */
    public static String getLocalizedFormatString(ResourceKey key) {
        return resourceBundle.getFormatString(key.getKeyString());
    }
    
    public static String getLocalizedString(ResourceKey key, Object... args)
    {
        return new LocalizableString(key, args).getLocalizedString(resourceBundle);
    }
    
    public static String getLocalizedString(String key, Object[] args)
    {
        return new LocalizableString(key, args).getLocalizedString(resourceBundle);
    }
    
    public static LocalizableString getLocalizableExceptionMessage(Throwable e)
    {
    	if (e == null)
    	{
    		throw new AssertionError("The Throwable can not be null."); //$NON-NLS-1$
    	}
        // The text comes from, in order: a CdcException's own message, a decodable encoded
        // message, or a wrapper key, with a separate key when the message is null.
        if (e instanceof CdcException)
        {
            return ((CdcException)e).getLocalizableMessage();
        }
        
        String errorMessage = e.getMessage();
        LocalizableString localizableString = Messages.decode(errorMessage);
        if (null == localizableString)
        {
            if (errorMessage != null)
            {
                localizableString = new LocalizableString(ResourceKey.CdcException_WrapNonCdcException, new String[]{ errorMessage });
            }
            else
            {
                localizableString = new LocalizableString(ResourceKey.CdcException_WrapNonCdcExceptionNull);
            }
        }
        
        return localizableString;
    }
    
    /**
     * @param exception the Exception to translate
     * @param bundle the bundle to translate into
     * @return the localized message from an exception including the exceptions in the cause chain
     */
    public static String getRecursiveLocalizedExceptionMessage(Throwable exception, CdcResourceBundle bundle)
    {
        StringBuilder builder = new StringBuilder();
        do
        {
            // Each level of the cause chain is rendered. A CdcException contributes its
            // LocalizableString with that string's own causes; any other exception contributes its
            // decoded message or, failing that, its raw message.
            LocalizableString localizableString = null;
            String encodedStr = null;
            if (exception instanceof CdcException)
            {
                 localizableString = ((CdcException)exception).getLocalizableMessage();
            }
            else
            {
                encodedStr = exception.getMessage();
                localizableString = Messages.decode(encodedStr);
            }
            if (null != localizableString)
            {
                builder.append(getRecursiveLocalizedString(localizableString, bundle));
            }
            else
            {
                builder.append(encodedStr);
            }
        }
        while ((exception = exception.getCause()) != null);

        return builder.toString();
    }
    
    /**
     * @param exception the Exception to translate
     * @return the localized message from an exception including the exceptions in the cause chain
     */
    public static String getRecursiveLocalizedExceptionMessage(Throwable exception)
    {
        return getRecursiveLocalizedExceptionMessage(exception, resourceBundle);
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
        return getRecursiveLocalizedExceptionMessage(exception, CdcResourceBundle.getBundle(locale));
    }
    
    /**
     * @param localizableString the LocalizableString to translate
     * @return the localized message from an LocalizableString including all causes in the chain
     */
    public static String getRecursiveLocalizedString(LocalizableString localizableString)
    {
        return getRecursiveLocalizedString(localizableString, resourceBundle);
    }
    
    /**
     * @param messages a list of LocalizableStrings
     * @return a single LocalizableString containing all messages chained as causes
     */
    public static LocalizableString chainLocalizableString(List<LocalizableString> messages)
    {
    	// Links each entry to the next through setCause, which changes the entries themselves. Any
    	// cause an entry already had, except on the last entry, is replaced. An empty list gives
    	// null.
    	if (messages.size() > 0)
    	{
    		LocalizableString message = messages.get(0);
    		LocalizableString head = message;
    		for (int index = 1; index < messages.size(); index++)
    		{
    			message.setCause(messages.get(index));
    			message = message.getCause();
    		}
    		return head;
    	}
    	
    	return null;
    }
    
    /**
     * @param localizableString the LocalizableString to translate
     * @param bundle
     * @return the localized message from an LocalizableString including all causes in the chain
     */
    public static String getRecursiveLocalizedString(LocalizableString localizableString, CdcResourceBundle bundle)
    {
        StringBuilder builder = new StringBuilder(localizableString.getLocalizedString(bundle));
        while (localizableString.getCause() != null)
        {
            localizableString = localizableString.getCause();
            builder.append("\n").append(localizableString.getLocalizedString(bundle)); //$NON-NLS-1$
        }
        
        return builder.toString();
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
        return getRecursiveLocalizedString(localizableString, CdcResourceBundle.getBundle(locale));
    }

    /**
     * Get a LocalizableString including the stack trace of an exception for log files
     * @param e the Exception
     * @return a LocalizableString including the StackTrace
     */
	public static LocalizableString getLocalizableStringWithStackTrace(Throwable e)
	{
        // The stack trace is attached as the new last cause, after any causes the message already
        // has.
        LocalizableString localizableString = getLocalizableExceptionMessage(e);
        LocalizableString topLevelLocalizableString = localizableString;
        while (true)
        {
            if (localizableString.getCause() == null)
            {
                localizableString.setCause(new LocalizableString(ResourceKey.UserExit_StackTrace, new String[] {Utils.printStackTraceToString(e)}));
                break;
            }
            localizableString = localizableString.getCause();
        }

        return topLevelLocalizableString;
	}
    
    /**
     * Builds a chain of LocalizableStrings from an SQLException and all its next exceptions.
     * @param sqe the Exception to translate
     * @return the localized exception including causes
     */
    public static LocalizableString getLocalizableExceptionMessage(SQLException sqe)
    {
        LocalizableString retLStr = null;
        LocalizableString lStr = null;
        SQLException sqlException = sqe;

        // Each SQLException in the next-exception chain becomes one cause link holding the error
        // code, the SQLState ("[null]" when missing) and the message.
        while (sqlException != null)
        {
            final String string = Integer.toString(sqlException.getErrorCode());
            String state = sqlException.getSQLState();
            if (state == null)
            {
                state = "[null]"; //$NON-NLS-1$
            }
            final String message = sqlException.getMessage();
            Object[] params = new Object[] { string, state, message };

            if (retLStr == null)
            {
                retLStr = lStr = new LocalizableString(ResourceKey.SQLException,params);
            }
            else
            {
                lStr.setCause(new LocalizableString(ResourceKey.SQLException,params));
                lStr = lStr.getCause();
            }

            final SQLException nextSqlException = sqlException.getNextException();

            // Stop if the next exception is the same object, to avoid looping forever
            if (nextSqlException == sqlException)
            {
                break;
            }
            sqlException = nextSqlException;        
        }
        return retLStr;
    }

    public static boolean isExceptionFatal(Exception ex) {
        boolean isExceptionFatal = false;
    	SQLException sqe = findSqlException(ex);
    	if(sqe != null) {
            isExceptionFatal = SqlErrorFilter.getFilter().isSqlExceptionChainFatal(sqe);
        }
        return isExceptionFatal;
    }

	public static SQLException findSqlException(Exception ex) {
		SQLException sqe = null;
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

	public static boolean isLocalHost(String hostName) throws UnknownHostException, SocketException
    {    
        InetAddress[] ipAddresses = InetAddress.getAllByName(hostName);
        if (ipAddresses == null)
        {
            return false;
        }
        for (int i = 0; i < ipAddresses.length; i++)
        {
            // getByInetAddress returns the network interface that this address
            // is bound to.
            // Returns null if the address isn't bound to an interface.            
            if (ipAddresses[i].isLoopbackAddress() ||
                NetworkInterface.getByInetAddress(ipAddresses[i]) != null)
            {
                return true;
            }                
        }
        return false;
    }
	
	public static String getLocalHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException uhe)
		{
			Trace.traceAlways(uhe);
			return "localhost"; //$NON-NLS-1$
		}
	}
	
	/**
     * Reads the contents of the memory-settings file and if the file shows the old representation then update 
     * the stored memory settings to the new format.
     */
	public static boolean updateMemoryFile(File maxMemoryFile)
	{
		// Old format: the first line holds the max memory in MB, and an optional second line holds
		// the new area size. New format: a single line of JVM options containing -Xmx. A file
		// already in the new format is left alone.
		String XMX = "-Xmx"; //$NON-NLS-1$
		BufferedReader bufRead = null;
 		String line= null;
		try
		{
			if(isOS400())
			{
				// On OS/400 the file is read as EBCDIC code page 037. Elsewhere FileReader uses
				// the platform default charset.
				bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(maxMemoryFile),"Cp037")); //$NON-NLS-1$
			}
			else
			{
				bufRead = new BufferedReader(new FileReader(maxMemoryFile));
			}
			line = bufRead.readLine();
			if (line != null)
    		{
				if (line.indexOf(XMX)>=0)
				{
					// if we already updated to the new format, we are done
					bufRead.close();
					return true;
				}
				
				// first line is old max memory
    			int maxMemory = Integer.parseInt(line);
    			// second line is old new area memory
    	  		String line2 = bufRead.readLine();
	    		bufRead.close();
    			boolean hasSecondLine = line2 != null && line2.trim().length()>0;
    			
    			// The new area size defaults to half of the max size
    			int xmn = maxMemory/2;
    			if (hasSecondLine)
    			{
    				// Keep the old new area setting if it can be parsed
   					try
   					{
   						xmn = Integer.parseInt(line2);
   					}
   					catch (Exception e)
   					{
   						xmn = maxMemory/2;
   					}
    			}

    			String newContent = getMemoryString(maxMemory, xmn);
    			InstanceEnvironment.getEnvironment().writeFile(newContent, maxMemoryFile);
    			return true;
    		}
			else
			{
				bufRead.close();
				Trace.traceAlways("Error! The memory file does not contain any lines."); //$NON-NLS-1$
			}
		}
		catch (NumberFormatException e)
		{
			Trace.traceAlways(e);
		}
		catch (IOException e)
		{
			Trace.traceAlways(e);
		}
		// Every failure path ends here, including an empty file, a non-numeric first line and a
		// read error, and the file is then overwritten with defaults.
		Trace.traceAlways("Error occurred reading the memory file. Create a default one instead.");		 //$NON-NLS-1$

	    return createDefaultMemoryFile(maxMemoryFile);
	}
	
	public static int ensureMultipleOf32(int number)
	{
		// Rounds up to the next multiple of 32: 682 becomes 704, and 640 stays 640.
		int roundedDown = number / 32;
		int rest = number - roundedDown * 32;
		if (rest == 0)
		{
		
			return number;
		}
		
		return (roundedDown + 1) * 32;
	}

	/**
	 * Get the new string for the memory file settings
	 * @param maxMemory
	 * @param newAreaSize
	 * @return
	 */
	public static String getMemoryString(int maxMemory, int newAreaSize)
	{
		String vmName = System.getProperty("java.vm.name"); //$NON-NLS-1$

		// The initial heap is two thirds of the max, rounded up to 32 MB steps: 1024 gives 682,
		// then 704. For a small max the rounding can overshoot: 16 gives 10, then 32, which is cut
		// back to 10.
		int xms = ensureMultipleOf32(2*maxMemory/3);
	
		// If rounding up exceeds the max, round down instead
		if (xms > maxMemory)
		{
			xms = 2*maxMemory/3;
		}
		
		// OS/400 is checked before the VM name, so it always gets only -Xmx. Every returned string
		// ends with a space.
		if (isOS400())
		{
			return  "-Xmx" + maxMemory + "M "; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if ("IBM J9 VM".equals(vmName)) //$NON-NLS-1$
		{
			// Use the gencon GC policy on the IBM VM
			return "-Xmx" + maxMemory + "M" + " -Xms" + xms  + "M -Xmine64M -XX:NewRatio=1 -Xgcpolicy:gencon "; //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if ((vmName != null) &&(vmName.indexOf("HotSpot") >=0)) //$NON-NLS-1$
		{
			return "-Xmx"+maxMemory+"M" + " -Xms"+xms+"M -XX:NewRatio=1 -XX:-ReduceInitialCardMarks "; 				 //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{			
			return  "-Xmx" + maxMemory + "M "; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static int getDefaultMemorySize()
	{
		// For netezza instance, set the default memory to 8GB
	    if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
	    {
    	return DEFAULT_MEMORY_FOR_NETEZZA_INSTANCE;
	    }
		
		// For DataStage instance, set the default memory to 4GB
        if (TransformationServerProduct.isDataStage())
        {
            return DEFAULT_MEMORY_FOR_DATASTAGE_INSTANCE;
        }

		return DEFAULT_MEMORY_FOR_64BIT_INSTANCE;
	}
	
	public static int getMinMemorySize()
	{
		// For netezza instance, set the min memory to 4GB 
	    if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC)
	    {
	    	return MIN_MEMORY_NETEZZA;
	    }
		
		return MIN_MEMORY;
	}
	
	/**
	 * Tests if the memory file is in the new format.
	 */
	public static boolean isMemoryFileNewFormat()
	{
		File maxMemoryFile = TsInstanceConfig.getMaxMemoryFile(getInstance());
		String XMX = "-Xmx"; //$NON-NLS-1$
		BufferedReader bufRead = null;
 		String line= null;
		try
		{
			if(isOS400())
			{
				bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(maxMemoryFile),"Cp037")); //$NON-NLS-1$
			}
			else
			{
				bufRead = new BufferedReader(new FileReader(maxMemoryFile));
			}
			line = bufRead.readLine();
			bufRead.close();
			// Only the first line is checked. A missing or unreadable file counts as the old
			// format.
			if (line == null || line.indexOf(XMX) < 0)
			{
				// New memory setting format is single line that starts with -Xmx. 
				// If not, this is not a new format. 
				return false;
			}
    		return true;
		}
		catch (IOException e)
		{
			Trace.traceAlways(e);
			return false;

		}
		catch (NumberFormatException e)
		{
			Trace.traceAlways(e);
			return false;
		}
	}
	
	public static boolean createDefaultMemoryFile(File maxMemoryFile)
	{
		int maxMemorySize = getDefaultMemorySize();
		String vmargs = getMemoryString(maxMemorySize, maxMemorySize/2);
		// Make sure that the file exists as well as the path directory.
		File maxMemoryParent = maxMemoryFile.getParentFile();
		// Missing parent directories are created first so the write has a place to go.
		if(!maxMemoryParent.exists())
		{
			maxMemoryParent.mkdirs();
		}
	    InstanceEnvironment.getEnvironment().writeFile(vmargs, maxMemoryFile);
	    return true;
	}
	
	/**
     * Delete a directory recursively
     */
	public static void deleteDir(File dir)
    {
		// Children are removed before the directory itself because File.delete only removes an
		// empty directory. Delete failures are ignored.
		if (dir.isDirectory())
		{
			for (String child : dir.list())
			{
				deleteDir(new File(dir, child));
			}
		}
		dir.delete();
    }
	
	/**
     * Fills the number in a byte array starting from the given position, with length bytes, with zeros to the left if needed.
     * @param array the byte array
     * @param position the starting position to put the integer
     * @param minimumLength the length of fixed length reserved within the array
     * @param number the number to put within that fixed length
     */
	public static void putIntInByteArrayWithLeadingZero(byte[] array, int position, int minimumLength, int number)
	{
		if (array == null)
		{
			return;
		}
		
		final byte ZERO_CHAR = '0';
		
		int digits = getNumberOfDigits(number);
		
		// To account for leading zeros
		int pos = position;
		// Example: position 2, minimumLength 5 and number 42 write "00042" at indexes 2..6. A
		// number with more digits than minimumLength gets no padding, and all its digits are
		// written, running past the field.
		int fillLength = position + minimumLength - digits;
		for (; pos < fillLength; pos++)
		{
			array[pos] = ZERO_CHAR;
		}
		
		int num = 0;
		int rest = number;
		int power = get10PowerOf(digits - 1);
		for (int j=0; j<digits; j++)
	    {
	        num = rest/power;
	        rest -= num*power;
	        power = power/10;
	        // Digits are written as ASCII bytes, most significant first.
	        array[pos+j] = (byte) (ZERO_CHAR + (byte) num);
	    }
	}
	
	/**
     * Puts a char in the byte array, assuming it is an ASCII code char
     * @param array the byte array
     * @param position the starting position to put the char
     * @param theChar the char to put
     */
	public static void putCharInByteArray(byte[] array, int position, char theChar)
	{
		if (array == null)
		{
			return;
		}
		
		// The cast keeps only the low 8 bits, so chars above 0xFF are truncated.
		array[position] = (byte) theChar;
	}
	
	/**
     * 10 power of function using integer arithmetic only
     * @param number the number to power
     */
	public static int get10PowerOf(int number)
	{
		// Uses integer arithmetic only and is valid for 0..9, since 10^10 exceeds int. Zero and
		// negative arguments give 1.
		int power = 1;
		if (number == 0)
		{
			power = 1;
		}
		if (number == 1)
		{
			power = 10;
		}
		else if (number == 2)
		{
			power = 100;
		}
		else if (number == 3)
		{
			power = 1000;
		}
		else if (number == 4)
		{
			power = 10000;
		}
		else
		{
			while (number > 0)
			{
				number--;
				power *= 10;
			}
		}
		
		return power;
	}
	
	/**
     * Get the number of digits that the given positive integer has
     * @param theNumber the number to check
     */
	public static int getNumberOfDigits(int theNumber)
	{
		// Meant for non-negative values: 0 gives 1, and so does any negative number. E.g. 12345
		// passes all the shortcuts and the loop counts 5.
		int count = 0;
		if (theNumber < 10)
		{
			count = 1;
		}
		else if (theNumber < 100)
		{
			count = 2;
		}
		else if (theNumber < 1000)
		{
			count = 3;
		}
		else if (theNumber < 10000)
		{
			count = 4;
		}
		else
		{
			while (theNumber > 0)
			{
				count++;
				theNumber = theNumber/10;
			}
		}
		
		return count;
	}
	
	// The code below dumps thread stack traces to the Trace
	
	/**
     * Dumps the stack trace of the given thread to the Trace. Useful to debug a problem, for instance.
     * @param thread the thread of which we want to dump the stack trace
     */
 	public static void dumpThread(Thread thread) 
 	{
 	    ThreadMXBean threadManagement = ManagementFactory.getThreadMXBean();
 	    long[] threadIds = {thread.getId()};
 	    // Integer.MAX_VALUE requests the full stack depth. A null entry means the thread has
 	    // ended.
 	    ThreadInfo[] threadInfos = threadManagement.getThreadInfo(threadIds, Integer.MAX_VALUE);

 	    for (ThreadInfo threadInfo : threadInfos)
 	    {
 	    	if (threadInfo != null)
 	    	{
 	    		dumpThread(threadInfo);
 	    	}
 	    }
 	}
	
	/**
     * Dumps the stack trace of the given thread to the Trace. Useful to debug a problem, for instance.
     * @param threadInfo the info the thread of which we want to dump the stack trace
     */
	private static void dumpThread(ThreadInfo threadInfo)
 	{
 	    String threadName = threadInfo.getThreadName();
 	    String waitThreadName = threadInfo.getLockOwnerName();
 	    StackTraceElement[] stackTrace = threadInfo.getStackTrace();

 	    StringBuilder stringBuilder = new StringBuilder();
 	    stringBuilder.append(threadName);

	    if (waitThreadName != null)
	    {
            stringBuilder.append('\n');
 	        stringBuilder.append("Waiting on: ");  //$NON-NLS-1$
 	        stringBuilder.append(waitThreadName);
	    }

 	    for (StackTraceElement stackElement : stackTrace)
 	    {
 	        stringBuilder.append('\n');
 	        stringBuilder.append(stackElement.toString());
 	    }
 	    Trace.traceAlways(stringBuilder.toString());
 	}

	/**
     * Dumps the stack trace of the threads with the given prefix to the Trace. Useful to debug a problem, for instance.
     * @param prefix the start of the name of the threads of which we want to dump the stack trace
     */
 	public static void dumpThreads(String prefix)
 	{
 	    ThreadMXBean threadManagement = ManagementFactory.getThreadMXBean();
 	    long[] threadIds = threadManagement.getAllThreadIds();
 	    ThreadInfo[] threadInfos = threadManagement.getThreadInfo(threadIds, Integer.MAX_VALUE);

 	    for (ThreadInfo threadInfo : threadInfos)
 	    {
 	    	if (threadInfo != null)
 	    	{
 	    	    String threadName = threadInfo.getThreadName();
 	    	    // A null prefix dumps every thread.
 	    	    if (prefix == null || threadName.startsWith(prefix))
 	    	    {
 	    	    	dumpThread(threadInfo);
 	    	    }
 	    	}
 	    }
 	}
 	
 	/**
     * Returns the operating system username of the user. Only works (i.e., returns something other than the uid)
     * if run under Linux/Unix.
     */
 	public static String getUserName(int userId)
	{
	    // Whenever no name is found, the numeric uid is returned as text; on Windows this is
	    // always the result.
	    if (isWindows())
	    {
	        return "" + userId; //$NON-NLS-1$
	    }
	    
	    String output = null;
	    try
		{
			ArrayList<String> outputArray;
			if (osName_Upper.indexOf("LINUX") >=0) //$NON-NLS-1$
			{
				outputArray = runLinuxCommand("awk -v user=" + userId + " -F \":\" '$3==user{print $1}' /etc/passwd"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				outputArray = runUnixCommand(new String[] {"awk", "-v", "user=" + userId, "-F", ":", "$3==user{print $1}", "/etc/passwd"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			}
	    	// The name is used only when the lookup printed exactly one line.
	    	if (outputArray != null && outputArray.size() == 1)
	    	{
	    		output = outputArray.get(0);
	    	}
		}
		catch (EnvironmentUserException e)
		{
			Trace.traceAlways("Failed to read username from /etc/passwd file.", e); //$NON-NLS-1$
		}
	   	if (output == null || output.trim().length() == 0)
	   	{
	   		return "" + userId; //$NON-NLS-1$
	   	}
	   	else
	   	{
	   		return output.trim();
	   	}
	}
 	

 	/*
 	 * Get the caller hierarchy
 	 */
	public static String getCaller()
	{
		StringBuffer caller = new StringBuffer();

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		int length = stackTraceElements.length;
		// Starts at 2 to skip the frames of getStackTrace and getCaller themselves.
		for (int i = 2; i < length; i++)
		{
			StackTraceElement element = stackTraceElements[i];
			String className = element.getClassName();
			String method = element.getMethodName();
			caller.append(className + ":" + method + ":" + element.getLineNumber() + " "); //$NON-NLS-1$
		}
		return caller.toString();
	}
 	
	private static void traceWindowsDirectoryInfo(String path)
	{
		BigInteger[] freeBytesAvailable = new BigInteger[1];
		BigInteger[] totalNumberOfBytes = new BigInteger[1];
		BigInteger[] totalNumberOfFreeBytes = new BigInteger[1];

		String[] errorMessage = new String[1];
		int success = WindowsUtilitiesApi.GetDiskFreeSpaceEx(
	   	    path,
	   	 	freeBytesAvailable, // receives the number of bytes on
			                    // disk available to the caller
			totalNumberOfBytes, // receives the number of bytes on disk
			totalNumberOfFreeBytes, // receives the free bytes on disk
			errorMessage );

		// The wrapper reports success with 0 and fills element 0 of each one-element array.
		if( success == 0 )
		{
			Trace.traceAlways("Directory: " + path + " freeBytesAvailable: " + freeBytesAvailable[0] + 
	   	   	" totalNumberOfBytes: " + totalNumberOfBytes[0] +
	   	   	" totalNumberOfFreeBytes: " + totalNumberOfFreeBytes[0] );
		}
		else
		{
			Trace.traceAlways("WindowsUtilitiesApi.GetDiskFreeSpaceEx call for directory " + path +	" failed. Error is: " + Arrays.toString(errorMessage) );
		}

	}
	
	/**
	 * Quotes a value so that a shell script treats it as a single literal argument.
	 */
	private static String quoteForShell(String value)
	{
		// Each embedded quote becomes '\'' (close, escaped quote, reopen), so it's turns into
		// 'it'\''s'. A null value becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
	
	public static void traceDirectoryInfo(String path) throws EnvironmentUserException
	{
		// On Windows the disk information comes from the native API
		if( IS_WINDOWS )
		{
			traceWindowsDirectoryInfo( path );
			return;
		}

	   	ArrayList<String> output = null;
	   	if (IS_SOLARIS)
	   	{
	   		String[] cmd = { "df", "-k", path, "|", "cat" }; //$NON-NLS-1$
	   		output = runUnixCommand(cmd);
	   	}
	   	else if (IS_LINUX)
	   	{
	   		// Only the Linux path runs through the script file, so only there is the path quoted.
	   		// The array forms pass the path as one argument without quoting.
	   		output = runLinuxCommand("df -Pk " + quoteForShell(path)); //$NON-NLS-1$
	   	}
	   	else
	   	{
	   		// -P keeps each file system on a single output line.
	   		String[] cmd = { "df", "-Pk", path }; //$NON-NLS-1$
	   		output = runUnixCommand(cmd);
	   	}
	   	
    	Trace.traceAlways("The output for free disk space for directory " + path + " has " + output.size() + " lines. Detailed output --");   //$NON-NLS-1$ //$NON-NLS-2$
    	String output1 = ""; //$NON-NLS-1$
		for (int i=0; i<output.size(); i++)
		{
			output1 += NEW_LINE + output.get(i);
		}
		Trace.traceAlways(output1);

		if (IS_LINUX)
	   	{
	   		output = runLinuxCommand("ls -lrt " + quoteForShell(path)); //$NON-NLS-1$
	   	}
	   	else
	   	{
	   		String[] cmd = { "ls", "-lrt", path }; //$NON-NLS-1$
    		output = runUnixCommand(cmd);
	   	}

    	Trace.traceAlways("The output for 'ls -lrt " + path + "' has " + output.size() + " lines. Detailed output --");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	output1 = ""; //$NON-NLS-1$
		for (int i=0; i<output.size(); i++)
		{
			output1 += NEW_LINE + output.get(i);
		}
		Trace.traceAlways(output1);
		
		output = null;
        if (IS_SOLARIS)
	   	{
        	String[] cmd = { "df", "-F", "ufs", "-o", "i", path };
        	output = runUnixCommand(cmd);
	   	}
	   	else if (IS_LINUX)
	   	{
	   		output = runLinuxCommand("df -i " + quoteForShell(path));        				 //$NON-NLS-1$
	   	}
	   	else
	   	{
    		String[] cmd = { "df", "-i", path }; //$NON-NLS-1$
        	output = runUnixCommand(cmd);
	   	}
    	Trace.traceAlways("The output for free inode for directory " + path + " has " + output.size() + " lines. Detailed output --");   //$NON-NLS-1$ //$NON-NLS-2$
    	output1 = ""; //$NON-NLS-1$
		for (int i=0; i<output.size(); i++)
		{
			output1 += NEW_LINE + output.get(i);
		}
		Trace.traceAlways(output1);
	}

	/**
	 * Deletes all the files under a given directory
	 * @param path
	 */
	public static void deleteAllFiles(String path)
	{
		// Only direct files are deleted; subdirectories and their contents stay.
		File folder = new File(path);
		if (folder.isDirectory())
		{
			for (String child : folder.list())
			{
				File file = new File(folder, child);
				if (!file.isDirectory())
				{
					file.delete();
				}
			}
		}
	}

	/**
     * Moves all the files under a given directory to another directory
     * @param fromPath
     * @param toPath
     * @param generateNewFileNameIfExists
     */
    public static void moveAllFiles(String fromPath, String toPath, boolean generateNewFileNameIfExists)
    {
        File fromFolder = new File(fromPath);
        if (fromFolder.isDirectory())
        {
            for (String child : fromFolder.list())
            {
                File file = new File(fromFolder, child);
                if (!file.isDirectory())
                {
                    String newFileName = file.getName();
                    File newFile = new File(toPath, newFileName);

                    // With generateNewFileNameIfExists set, a name clash gets a _<millis> stamp.
                    // The stamp goes before a non-empty extension that does not start the name,
                    // and at the end otherwise. Without the flag, the rename is attempted onto the
                    // existing name.
                    if (generateNewFileNameIfExists && newFile.exists())
                    {
                        String filename = file.getName();
                        String extension = FileUtils.getExtension(filename);
                        int indexOfExtension = filename.lastIndexOf(extension);
                        int indexOfDot = indexOfExtension-1;
                        if(!extension.isEmpty() && indexOfDot > 0)
                        {
                            String filenameWithoutExtension = filename.substring(0,indexOfDot);
                            newFileName = filenameWithoutExtension + "_" + System.currentTimeMillis() + "." + extension; //$NON-NLS-1$
                        }
                        else
                        {
                            newFileName = filename + "_" + System.currentTimeMillis(); //$NON-NLS-1$
                        }
                        
                        newFile = new File(toPath, newFileName);
                    }
                    
                    // renameTo failures are ignored, and the file then stays where it was.
                    file.renameTo(newFile);
                }
            }
        }
    }

	/**
	 * Deletes all files only in a folder and leaves all directories alone
	 * 
	 * @param path name of the folder to delete all files in
	 * @param filter optional filter to choose the files to delete
	 */
	public static void deleteAllFiles(String path, FileFilter filter) {
		File folder = new File(path);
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
	 *	Converts byte[] from Big Endian to Little Endian and vice versa.
	 */
	public static byte[] convertByteArrayEndian(byte[] input)
	{
		int byteLength = input.length;
		byte[] convertedByteArray = new byte[byteLength];
		
		// Reverses the whole array, so it swaps the byte order of exactly one value: {1,2,3,4}
		// becomes {4,3,2,1}. For an array holding several values, their order is reversed too.
		for(int i = 0, j = byteLength - 1; i < byteLength; i++, j--)
		{
			convertedByteArray[i] = input[j];
		}
		
		return convertedByteArray;
	}

    public static void traceQuery(Connection connection, String query)
    {
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            Trace.traceAlways("Executing query: " + query); //$NON-NLS-1$
            ResultSet resultSet = statement.executeQuery(query);
            // The header is traced just before the first row, so an empty result traces only the
            // query. Closing the statement in finally also closes its result set.
            boolean headerPrinted = false;
            while (resultSet.next())
            {
                if (!headerPrinted)
                {
                    traceHeader(resultSet);
                    headerPrinted = true;
                }
                traceRow(resultSet);
            }
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
        }
        finally
        {
            DbUtils.closeStatement(statement);
        }        
    }
    
    protected final static void traceRow(ResultSet resultSet) throws SQLException
    {
        StringBuilder sb = new StringBuilder();        
        int columnCount = resultSet.getMetaData().getColumnCount();
        for (int i = 0; i < columnCount; i++)
        {
            Object columnValue = resultSet.getObject(i+1);
            // Binary values become 0x plus two lowercase hex digits per byte: {0x0A, 0xFF} gives
            // 0x0aff. Every column, including the last, is followed by a tab.
            if (columnValue instanceof byte[])
            {
                sb.append( "0x" );  //$NON-NLS-1$
                for( byte b : (byte[])columnValue )
                {
                    int unsigned_value = b & 0xff;
                    if( unsigned_value < 0x10 ) sb.append( "0" ); //$NON-NLS-1$
                    sb.append( Integer.toHexString( unsigned_value ) );            
                }
               
            }
            else
            {
                sb.append(columnValue);                
            }
            sb.append( "\t" ); //$NON-NLS-1$
        }
        Trace.traceAlways(sb.toString());
    }

    protected final static void traceHeader(ResultSet resultSet) throws SQLException
    {
        StringBuilder sb = new StringBuilder();        
        ResultSetMetaData metaData = resultSet.getMetaData();        
        int columnCount = metaData.getColumnCount();
        for (int i = 0; i < columnCount; i++)
        {
            String columnName = metaData.getColumnName(i+1);
            sb.append(columnName);
            sb.append( "\t" ); //$NON-NLS-1$
        }
        Trace.traceAlways(sb.toString());
    }
    
    public static String readFile(File fileName)
    {
	    if (fileName.exists())
	    {
		    BufferedReader bufRead = null;
     		String line= null;
    		try
    		{
    			if(isOS400())
    			{
    				bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),"Cp037")); //$NON-NLS-1$
    			}
   			    else
    			{
    				bufRead = new BufferedReader(new FileReader(fileName));
    			}
			    // Lines are joined with no separator, so "a" and "b" on two lines read back as
			    // "ab". A missing file, an empty file or a read error gives null.
			    String nextLine = bufRead.readLine();
			    line = nextLine;
			    while (null != nextLine)
			    {
				    nextLine = bufRead.readLine();
				    if (null != nextLine)
				    {
					    line += nextLine;
				    }
			    }
			    bufRead.close();
			    if (line == null)
			    {
				    return null;
			    }
			    return line;
    		}
    		catch (IOException e)
    		{
    			Trace.traceAlways(e);
    		}
    		finally
    		{
    			try 
    			{
    				if(bufRead != null)
    				{
    					bufRead.close();
    				}
    			}
    			catch(Exception e)
    			{
    				Trace.traceAlways(e);
    			}
    		}
	    }
        return null;
    }

	public static boolean compareStrings(String str1, String str2)
	{
		if (str1 == null)
		{
			return str2 == null;
		}
		
		return str1.equals(str2);
	}

    public static String getLibraryExtension()
    {
        // IA64 HP-UX is checked before plain HP-UX: it takes so, while the other HP-UX systems
        // take sl. Any other platform, Windows included, raises AssertionError.
        if (TSUtils.isSolaris() || TSUtils.isLinux() || TSUtils.isHPUX_IA())
        {
            return "so"; //$NON-NLS-1$
        }
        else if (isAIX())
        {
            return "a"; //$NON-NLS-1$
        }
        else if (TSUtils.isHPUX() && !TSUtils.isHPUX_IA())
        {
            return "sl"; //$NON-NLS-1$
        }
        else
        {
            throw new AssertionError();
        }
    }
    
    public static String collectionToDelimitedString(Collection<String> collection, String delimiter)
    {
        if (collection == null || collection.isEmpty())
        {
            return ""; //$NON-NLS-1$
        }
        
        StringBuilder sb = new StringBuilder();
        
        // Make sure the delimiter ends with a space
        String del = delimiter.endsWith(" ") ? delimiter : delimiter + " "; //$NON-NLS-1$ //$NON-NLS-2$
        
        // Every element is followed by the delimiter, and the last delimiter is then cut off: [a,
        // b] with "," gives "a, b". A null or empty collection gives an empty string.
        for (String element: collection)
        {
            sb.append(element).append(del);
        }
        return sb.substring(0, sb.length() - del.length());
    }
}
