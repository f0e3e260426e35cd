/*
 * Locates a Sybase installation and reads its list of servers. The constructor marks the object
 * valid only when the directory exists and holds at least one OCS directory, then picks
 * ini/sql.ini or else the interfaces file. getServerList parses that file lazily under
 * synchronization, turning each server-name line and the query lines under it into a ServerEntry.
 * The static helpers choose a default directory, OCS version and server from environment variables
 * or by probing candidate installations with this constructor.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TsSybaseConfig
{
	public static class ServerEntry
	{
		private final String name; 
		private String host;
		private String port;
		
		public ServerEntry(String name, String host, String port)
		{
			this.name = name; 
			this.host = host;
			this.port = port;
		}

		public String getName()
		{
			return name;
		}

		public String getHost()
		{
			return host;
		}

		public String getPort()
		{
			return port;
		}
	}
	
	/**
	 * Windows sql.ini layout: a bracketed section name, then lines such as
	 * "query=NLWNSCK,myhost,5000", where group 1 is the host and group 2 the port.
	 */
	private static final Pattern winNamePattern = Pattern.compile("\\s*\\[([^\\s]+)\\]\\s*");
	private static final Pattern winQueryPattern = Pattern.compile("\\s*query\\s*\\=\\s*NLWNSCK\\s*\\,\\s*([^\\s]+)\\s*\\,\\s*([0-9]+)\\s*");
	/**
	 * With matches(), any line that begins with a non-whitespace character counts as a server
	 * name, so Unix query lines are only recognised when indented.
	 */
	private static final Pattern unixNamePattern = Pattern.compile("([^\\s]+).*");
	/**
	 * Unix layout: "query tcp <token> host port". The token after tcp is skipped, and groups 1 and
	 * 2 are the host and port.
	 */
	private static final Pattern unixQueryPattern = Pattern.compile("\\s*query\\s+tcp\\s+[^\\s]+\\s+([^\\s]+)\\s+([0-9]+)\\s*");
	private static final String pathSeparator;
	private static final String fileSeparator;
	
	private final List serverList = new ArrayList();
	private final String sybaseDir;
	private boolean valid = false;
	private boolean parsed = false;
	private File interfacesFile = null;
	/**
	 * Stays null when the constructor returns before probing, so callers read it only after
	 * isValid() is true.
	 */
	private List ocsVersions;
	
	static
	{
		pathSeparator = System.getProperty("path.separator");
		fileSeparator = System.getProperty("file.separator");
	}

	public TsSybaseConfig(String sybaseDir)
	{
		this.sybaseDir = sybaseDir;
		if ((sybaseDir == null) || sybaseDir.equals(""))
		{
			return;	
		}
		File dir = new File(sybaseDir);
		if (!dir.exists())
		{
			return;
		}
		ocsVersions = getOcsVersions(dir);
		if (ocsVersions.size() == 0)
		{
			return;
		}
		interfacesFile = new File(dir, "ini/sql.ini");
		if (!interfacesFile.exists())
		{
			// The fallback is not checked for existence here; getServerList checks it before
			// parsing.
			interfacesFile = new File(dir, "interfaces");
		}
		valid = true;
	}
	
	private List getOcsVersions(File sybaseDir)
	{
		ArrayList results = new ArrayList();
		File[] files = sybaseDir.listFiles();
		if (files == null)
		{
			return results;
		}
		for (int i = 0; i < files.length; ++i)
		{
			File file = files[i];
			if (isOcsDirectory(file))
			{
				results.add(file.getName());
			}
		}
		return results;
	}
	
	/**
	 * A directory qualifies only if its name starts with "OCS-" and it has libtcl.cfg or
	 * libtcl64.cfg under ini on Windows, or under config elsewhere.
	 */
	private boolean isOcsDirectory(File dir)
	{
		if (!dir.isDirectory())
		{
			return false;
		}
		if (!dir.getName().startsWith("OCS-"))
		{
			return false;
		}
		if (TSUtils.isWindows())
		{
			if (new File(dir, "ini/libtcl.cfg").exists() || new File(dir, "ini/libtcl64.cfg").exists())
				return true;
		}
		else if (new File(dir, "config/libtcl.cfg").exists() || new File(dir, "config/libtcl64.cfg").exists())
			return true;
		return false;
	}
	
	private void parse(File file) throws IOException
	{
		Pattern namePattern;
		Pattern queryPattern;
		
		if (TSUtils.isWindows())
		{
			namePattern = winNamePattern;
			queryPattern = winQueryPattern;
		}
		else
		{
			namePattern = unixNamePattern;
			queryPattern = unixQueryPattern;
		}
		
		String serverName = null;
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charsets.UTF8));
			
			String host = null;
			String port = null;
            
			while (true)
			{
				String line = reader.readLine();
				if (line == null)
					break;
				// Only lines whose first character is '#' are skipped; an indented '#' line still
				// goes through both patterns.
				if (line.startsWith("#"))
					continue;
				Matcher nameMatcher = namePattern.matcher(line);
				if (nameMatcher.matches())
				{
					// An entry is emitted when the next name line starts, with the final one added
					// after end of file; host and port remain null if no query line matched.
					if (serverName != null)
					{
						serverList.add(new ServerEntry(serverName, host, port));
					}
					serverName = nameMatcher.group(1);
					host = null;
					port = null;
					continue;
				}
				Matcher queryMatcher = queryPattern.matcher(line);
				if (queryMatcher.matches())
				{
					String newHost = queryMatcher.group(1);
					String newPort = queryMatcher.group(2);
					// A loopback address is preferred over any other one
					if ((host == null) || (!isLoopback(host) && isLoopback(newHost)))
					{
						host = newHost;
						port = newPort;
					}
				}				
			}
			if (serverName != null)
			{
				serverList.add(new ServerEntry(serverName, host, port));
			}
		}
		finally
		{
			if (reader != null)
			{
				reader.close();		
			}
		}
	}

	/**
	 * Resolves the name, which may do a DNS lookup; a host that cannot be resolved counts as not
	 * loopback.
	 */
	private boolean isLoopback(String host)
	{
		try
		{
			return InetAddress.getByName(host).isLoopbackAddress();
		}
		catch (UnknownHostException e)
		{
			return false;
		}
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	/**
	 * parsed becomes true only after a successful parse, so after an IOException the next call
	 * clears the list and parses again. The returned list is the internal one, not a copy.
	 */
	public synchronized List getServerList()
	{
		if (!parsed && interfacesFile.exists())
		{
			try 
			{
				serverList.clear();
				parse(interfacesFile);
				parsed = true;
			} 
			catch (IOException e)
			{
				Trace.traceAlways(e);
			}
		}		
		return serverList;
	}
	
	public String getSybaseDirectory()
	{
		return sybaseDir;
	}
	
	public File getLibPath(String ocsVersion)
	{
		File ocsDir = new File(sybaseDir, ocsVersion);
		if (TSUtils.isWindows())
		{
			return new File(ocsDir, "dll");
		}
		else
		{
			return new File(ocsDir, "lib");
		}
	}

	public static String getDefaultSybaseDirectory()
	{
		String sybaseDirectory = null;
		sybaseDirectory = getEnvironmentVariable("SYBASE");
		if (sybaseDirectory != null)
		{
            return sybaseDirectory;
		}
		// Otherwise look for a valid installation above a BIN directory on the PATH
		String path = getEnvironmentVariable("PATH");
		if (path != null)
		{
			String[] pathElements = path.split(pathSeparator);
			for (int i = 0; i < pathElements.length; ++i)
			{
				String pathElement = pathElements[i];
				// The comparison is case-insensitive. Example: for /opt/sybase/OCS-15_0/bin, the
				// grandparent /opt/sybase is tested as an installation.
				if (pathElement.toUpperCase().endsWith(fileSeparator + "BIN"))
				{
					String dir = new File(pathElement).getParentFile().getParent();
					if ((new TsSybaseConfig(dir)).isValid())
						return dir;
				}
			}
		}
		
		return "";
	}

	public static String getDefaultSybaseOcs(String sybaseDir)
	{
		TsSybaseConfig sybaseConfig = new TsSybaseConfig(sybaseDir);
		if (sybaseConfig.isValid())
		{
			List ocsVersions = sybaseConfig.getOcsVersions();
			// A version is chosen from disk only when exactly one exists; otherwise SYBASE_OCS is
			// used, or "" when it is unset.
			if (ocsVersions.size() == 1)
			{
				return (String)ocsVersions.get(0);
			}
		}
		String ocsEnv = getEnvironmentVariable("SYBASE_OCS");
		return ocsEnv == null ? "" : ocsEnv;
	}

	public static String getDefaultSybaseServer(String sybaseDir)
	{
		// DSQUERY takes precedence; otherwise "SYBASE" is returned only if the parsed list has a
		// server with exactly that name.
		String serverEnv = getEnvironmentVariable("DSQUERY");
		if (serverEnv != null)
			return serverEnv;
		TsSybaseConfig sybaseConfig = new TsSybaseConfig(sybaseDir);
		if (sybaseConfig.isValid())
		{
			List serverList = sybaseConfig.getServerList();
			Iterator it = serverList.iterator();
			while (it.hasNext())
			{
				ServerEntry server = (ServerEntry)it.next();
				if (server.getName().equals("SYBASE"))
				{
					return "SYBASE";
				}
			}
		}
		return "";
	}
	
	/**
	 * Any Throwable from System.getenv, such as a SecurityException, is treated as an unset
	 * variable.
	 */
	private static String getEnvironmentVariable(String name)
	{
		try
		{
			String value = System.getenv(name);
			if (value == null)
			{
				return null;
			}
			return value;
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	public final List getOcsVersions()
	{
		return ocsVersions;
	}

	/**
	 * Returns two assignment lines joined by the platform line separator.
	 */
	public String getEnvironmentVars(String sybaseOcs)
	{
		return "SYBASE=" + sybaseDir + System.getProperty("line.separator") + 
		       "SYBASE_OCS=" + sybaseOcs;
	}	
}
