/*
 * Registers a scraper instance as a Windows service through a console dialog. main asks for a
 * scraper batch file, then parseScraperFile finds the line that launches JMSMessageScraper. From
 * that line it stores the classpath and configuration file path in static fields. The
 * configuration's database connections get credentials where missing. Then createService and
 * createInstance run, and both read the static fields, so parsing must succeed before either is
 * called. isRunningAsService is a separate query that checks whether the instance's service is not
 * stopped.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.ts.commandlinetools.config.TsConfigServicesException;
import com.galtetix.ts.commandlinetools.config.TsInstallConfig;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.windows.WindowsServiceException;
import com.galtetix.ts.util.windows.WindowsServiceManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class WindowsServiceCreator
{
	private static BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
	private final static String SCRAPER_CLASS = "com.galtetix.dbxml.scraper.JMSMessageScraper";
	/**
	 * Set by parseScraperFile and read by createInstance, which writes it to conf/system.cp.
	 */
	private static String classPath = null;
	/**
	 * Set by parseScraperFile and embedded in the service command line by getExecPath.
	 */
	private static String configFileName = null;

	/**
	 * A read error becomes an AssertionError and end of input becomes a RuntimeException, so
	 * callers never see null.
	 */
	private static String readLine()
	{
		String line;

		try
		{
			line = stdinReader.readLine();
		}
		catch (IOException e)
		{
			Trace.traceAlways(e);
			throw new AssertionError("Unexpected I/O error while reading STDIN");
		}
		if (line == null)
		{
			throw new RuntimeException("STDIN got closed unexpectedly");
		}
		return line;
	}

	private static String promptStringParameter(String prompt)
	{
		prompt += ": ";
		TSUtils.stdoutPrint(prompt);
		return readLine().trim();
	}

	/**
	 * Reads lines until the first line that contains the scraper class name and is not a rem line.
	 * That line decides the result: either the configuration file is found and the loop breaks, or
	 * an exception is thrown. The line is lowercased first, so "REM", "-CP" and "-classpath" match
	 * in any case, and the classpath and file name are taken from the lowercased text.
	 */
	private static File parseScraperFile(File scraperFile) throws ScraperException
	{
		FileInputStream fis = null;
		DataInputStream dis = null;
		BufferedReader br = null;
		File configFile = null;

		try
		{
			fis = new FileInputStream(scraperFile);
			dis = new DataInputStream(fis);
			br = new BufferedReader(new InputStreamReader(dis));

			String line;
			while ((line = br.readLine()) != null)
			{
				if (line.contains(SCRAPER_CLASS))
				{
					line = line.toLowerCase();
					String[] tokens = line.split(" ");
					if (tokens.length > 0)
					{
						String firstWord = tokens[0];
						if (firstWord.equals("rem"))
						{
							continue;
						}

						// The classpath must be the first double-quoted text after -cp or
						// -classpath. If neither flag is present, classPath stays null and the
						// check after the loop throws.
						int cpIndex = line.indexOf("-cp");
						if (cpIndex == -1)
						{
							cpIndex = line.indexOf("-classpath");
						}
						if (cpIndex != -1)
						{
							int firstQuote = line.indexOf('\"', cpIndex);
							int secondQuote = line.indexOf('\"', firstQuote + 1);
							classPath = line.substring(firstQuote + 1, secondQuote);
							System.out.println(classPath);
						}
						
						// The configuration file is taken as the last space-separated token of the
						// launch line.
						String configFileNameToken = tokens[tokens.length - 1];

						String configFileFullPath = null;
						// A token without a backslash counts as a bare file name and is resolved
						// against the batch file's folder. For example, the token scraper.xml in
						// C:\s\run.bat gives C:\s\scraper.xml.
						if (configFileNameToken.indexOf('\\') == -1)
						{
							// It is just the file, no directory part. The conf file directory needs 
							// to be the same directory as the scraper batch file.
							String parentDirectory = scraperFile.getParent();
							configFileFullPath = parentDirectory + File.separatorChar + tokens[tokens.length - 1];
						}
						else
						{
							configFileFullPath = configFileNameToken;
						}
						
						configFile = new File(configFileFullPath);
						if (configFile.exists())
						{
							configFileName = configFileFullPath;
							System.out.println("Configuration file: " + configFileName);
							break;
						}
						else
						{
							throw new ScraperException("Unable to find the configuration file: " + configFileFullPath);
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new ScraperException(e);
		}
		finally
		{
			// Closing the outermost reader also closes the wrapped DataInputStream and
			// FileInputStream.
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					throw new ScraperException(e);
				}
			}
		}
		
		// Also covers a batch file with no matching launch line, where both fields stay null.
		if (classPath == null || configFileName == null)
		{
			throw new ScraperException("Failed to parse the scraper batch file.");
		}

		return configFile;
	}

	/**
	 * Keeps prompting until the entered path exists. On a miss, the message goes through
	 * ConsoleMaskInput.promptInput before the next attempt.
	 */
	private static File getScraperFile()
	{
		while (true)
		{
			String fileName = promptStringParameter("Please enter the file name(including the full path) of a scraper batch file");

			File scraperFile = new File(fileName);
			if (scraperFile != null && scraperFile.exists())
				return scraperFile;

			ConsoleMaskInput.promptInput(stdinReader, "The file does not exist.");
		}
	}

	/**
	 * The executable path is resolved against the working directory. The -stop argument is itself
	 * quoted, so the instance name inside it is wrapped in doubled quotes. For instance inst1 the
	 * argument reads -stop "bin\dmshutdownscraper -I ""inst1""".
	 */
	private static String getExecPath(String instanceName)
	{
		File execFile = new File("bin\\dmesscraper");
		return "\"" + execFile.getAbsolutePath() + "\" " + "-service \"" + TsInstanceConfig.getServiceName(instanceName) + "\""
			+ " -stop \"bin\\dmshutdownscraper -I \"\"" + instanceName + "\"\"\" \"" + configFileName + "\" " + "-I \"" + instanceName
			+ "\"";
	}

	/**
	 * Tolerates null, and only traces a failure to close so that it cannot hide an earlier
	 * exception.
	 */
	static void closeServiceManager(WindowsServiceManager windowsServiceManager)
	{
		try
		{
			if (windowsServiceManager != null)
			{
				windowsServiceManager.close();
			}
		}
		catch (WindowsServiceException e)
		{
			Trace.trace(e);
		}
	}

	/**
	 * The service runs as LocalSystem with an empty password and no dependency. autoStart is
	 * false. The display name is passed for two parameters of createService.
	 */
	private static void createService(String instanceName) throws WindowsServiceException
	{
		String serviceName = TsInstanceConfig.getServiceName(instanceName);
		String serviceDisplayName = TsInstanceConfig.getServiceDisplayName(instanceName);
		String execPath = getExecPath(instanceName);
		String dependency = null;
		boolean autoStart = false;
		String serviceUser = "LocalSystem"; //$NON-NLS-1$
		String servicePassword = ""; // no need for a SYSTEM service //$NON-NLS-1$
		WindowsServiceManager windowsServiceManager = null;

		try
		{
			windowsServiceManager = WindowsServiceManager.open();
			windowsServiceManager.createService(serviceName, serviceDisplayName, serviceDisplayName, execPath, dependency, serviceUser,
				servicePassword, autoStart);
		}
		catch (WindowsServiceException e)
		{
			throw e;
		}
		finally
		{
			closeServiceManager(windowsServiceManager);
		}
	}

	private static ConfigurationDocument loadConf(File file) throws Exception
	{
		ConfigurationDocument conf = null;

		conf = ConfigurationDocument.parse(file);

		return conf;
	}

	/**
	 * Each step runs only if all earlier ones succeeded, because && short-circuits. Since mkdir
	 * returns false for a directory that already exists, an existing instance directory stops the
	 * steps and throws IOException. Only after every step succeeds is the classpath written to
	 * conf/system.cp.
	 */
	private static void createInstance(String instanceName) throws TsConfigServicesException, IOException, ScraperException
	{
		File instanceDir = TSUtils.getInstanceDir(instanceName);
		File confDir = new File(instanceDir, "conf"); //$NON-NLS-1$
		File esSourceSideInstanceFile = TsInstanceConfig.getEsSourceSideInstanceFile(instanceName);
		boolean success = true;

		success = success && instanceDir.mkdir();
		success = success && confDir.mkdir();

		// create the file that declares this as an event store source instance.
		success = success && esSourceSideInstanceFile.createNewFile();

		success = success && new File(instanceDir, "log").mkdir(); //$NON-NLS-1$

		if (!success)
		{
			throw new IOException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_FileCreationFailed));
		}
		PrintWriter writer = new PrintWriter(new FileWriter(new File(confDir, "system.cp"))); //$NON-NLS-1$
		writer.println(classPath);
		writer.close();
	}

	/**
	 * Returns false on non-Windows systems and when the service manager reports an error.
	 * Otherwise it returns true while the instance's service is in any state other than stopped.
	 */
	public static boolean isRunningAsService()
	{
		if(!TSUtils.isWindows())
		{
			return false;
		}
		
		boolean isService = false;
		WindowsServiceManager windowsServiceManager = null;

		try
		{
			windowsServiceManager = WindowsServiceManager.open();

			String instanceName = ConfigurationDef.getInstanceName();
			String serviceName = TsInstanceConfig.getServiceName(instanceName);
			isService = !windowsServiceManager.isServiceStopped(serviceName);
		}
		catch (WindowsServiceException e)
		{
			return isService;
		}
		finally
		{
			if (windowsServiceManager != null)
			{
				try
				{
					windowsServiceManager.close();
				}
				catch (WindowsServiceException e)
				{
					Trace.trace(e);
				}
			}
		}

		return isService;
	}

	private static String readPassword()
	{
		String line = ConsoleMaskInput.promptPassword(stdinReader, "Enter password: ");
		if (line == null)
		{
			throw new RuntimeException("STDIN got closed unexpectedly");
		}
		return line;
	}
	
	/**
	 * Prompts only for connections whose user ID is null or empty. The password is stored encoded
	 * through StringUtils.encodePassword. Saving after each fixed connection keeps the earlier
	 * answers on disk even if a later prompt fails.
	 */
	public static void ensureUserPasswordExists(ConfigurationDocument doc, File configFile)
	throws IOException
	{
		// Any dbconn that has no user ID must be fixed.
		DbconnDef[] conns = doc.getConfiguration().getDbconnArray();
		for (int i=0; i<conns.length; i++)
		{
			DbconnDef elem = conns[i];
			String name = elem.getName();
			String userID = elem.getUserID();
			if (userID == null || userID.length() == 0)
			{
				// need to ask the user for id and password.
				userID = promptStringParameter("Enter the user name for database \"" + name + "\":");
				String password = readPassword();
				elem.setUserID(userID);
				elem.setPassword(StringUtils.encodePassword(password));
				// save the document to disk immediately.
				doc.save(configFile);
			}
		}
	}
	
	public static void main(String args[])
	{
		TsTraceControl.initTracing(null, false);
		
		if(!TSUtils.isWindows())
		{
			System.out.println("This tool can only be used in Windows.");
			System.exit(0);
		}

		// Replaces the reader built at class load, so every prompt in this run reads from the
		// current System.in.
		stdinReader = new BufferedReader(new InputStreamReader(System.in));

		try
		{
			File scraperFile = getScraperFile();
			File configFile = parseScraperFile(scraperFile);
			// A failure while loading or fixing the configuration is only traced, and service
			// creation continues.
			try 
			{
				ConfigurationDocument cfgDoc = loadConf(configFile);
				// TODO: is this really necessary?
				ensureUserPasswordExists(cfgDoc, configFile);
			}
			catch (Exception ignore) 
			{
				// TODO: are we sure we want to swallow this exception?
				Trace.traceAlways(ignore);
			}

			String instanceName = ConfigurationDef.getInstanceName();
			if (!TsInstallConfig.isUniqueName(instanceName))
				throw new ScraperException("The instance name(" + instanceName + ") is not unique");
				
			// The service is registered before the instance directories exist.
			createService(instanceName);
			createInstance(instanceName);

		}
		catch (Exception e)
		{
			Trace.traceAlways(e);
			System.out.println(e.getLocalizedMessage());
		}
	}
}
