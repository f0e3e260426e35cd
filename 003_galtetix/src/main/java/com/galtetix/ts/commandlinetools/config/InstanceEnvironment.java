package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;

/**
 * Writes the per-instance files under conf/ that supply classpath, native library path and
 * environment variables. A single shared instance is returned by getEnvironment.
 */
public class InstanceEnvironment {
	
	private static final String INSTANCE_CLASSPATH_FILE = "conf/system.cp";
	private static final String INSTANCE_JMS_CLASSPATH_FILE = "conf/jms.cp";
	private static final String INSTANCE_LIBPATH64_FILE = "conf/system64.lp";
	private static final String INSTANCE_ENV_FILE = "conf/system.env";
	private static final String INSTANCE_BIN_PATH_FILE = "conf/system.bp";
	
	private static final InstanceEnvironment environment = new InstanceEnvironment();
	
	public static InstanceEnvironment getEnvironment() {
		return InstanceEnvironment.environment;
	}

	
	/**
	 * Add Oracle paths to TS process environment.
	 * 
	 * Creates:
	 *   1) conf/system64.lp: this file is used along with java.library.path for JNI calls
	 *      to load shared libraries.
	 *   2) conf/system.cp: this file is used to store the path to the Oracle JDBC driver
	 *   3) conf/system.env: this file is used to store environment variables needed when
	 *      invoking the Oracle JNI.
	 *   4) Redo specific:  symbolic link to Oracle library.
	 * @param instanceInfo
	 * @throws EnvironmentUserException
	 */
	public void setOracleProcessEnvironment(InstanceInfo instanceInfo) throws EnvironmentUserException {

		// Create Oracle configuration
		TsOracleConfig oracleConfig = new TsOracleConfig(instanceInfo.getDbInstallDir());
		
		// If oracle specified with an instance
		if( oracleConfig.isValid()) {
			
			// 1) Set JDBC JAR file for the instance system classpath 
			if (oracleConfig.getJdbcJar() != null) {
				// Replaces the whole system classpath file with just the JDBC JAR path. The
				// library path written next is the Oracle library directory followed by the
				// instance lib directory, e.g. /u01/oracle/lib:/opt/ts/inst1/lib on Unix. If the
				// configuration is not valid, no file or link is touched.
				writeFile(oracleConfig.getJdbcJar().getAbsolutePath(), getInstanceClasspathFile(instanceInfo));
			}
			
			// 2) Set ORACLE LIBPATH in instance conf/system64.lp
			writeFile(oracleConfig.getLibPath(TSUtils.isWindows()).getAbsolutePath()
						+ System.getProperty("path.separator")
						+ new File( TSUtils.getInstanceDir(instanceInfo.getName()), "lib").getPath(),
					getInstanceLibpathFile(instanceInfo.getName()));
						
			// 3) Set Oracle environment vars
			writeFile(oracleConfig.getEnvironmentVars(), getInstanceEnvironmentVarsFile(instanceInfo.getName()));
			
			// 4) Link redo to Oracle libclntsh
			linkOracleRedoLib(oracleConfig, instanceInfo);
		}
	}
	
	/**
	 * Create symbolic link to Oracle client library with extension ".9.0" in instance lib directory
	 * @param instanceInfo InstanceInfo
	 * @throws EnvironmentUserException
	 */
	public void linkOracleRedoLib(TsOracleConfig oracleConfig, InstanceInfo instanceInfo) throws EnvironmentUserException {
		// On Windows no link is made. An existing file at the link path is removed first, because
		// ln -s will not overwrite an existing target.
		if( !TSUtils.isWindows()) {
			// Find target to link to
			File newFile = new File(TSUtils.getInstanceDir(instanceInfo.getName()), "lib/libclntsh." + TSUtils.getLibraryExtension() + ".9.0");
			if (newFile.exists() || Files.isSymbolicLink(newFile.toPath())) {
				newFile.delete();
			}
			// With library extension "so" this links lib/libclntsh.so.9.0 to the Oracle client
			// library file.
			String[] cmd = new String[4];
			cmd[0] = "ln";
			cmd[1] = "-s";
			cmd[2] = oracleConfig.getOracleLibraryFile().getPath();
			cmd[3] = newFile.getAbsolutePath();
			TSUtils.runUnixCommand(cmd);
		}
	}
	
	public File getInstanceLibpathFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), INSTANCE_LIBPATH64_FILE);
	}
	
	/**
	 * Resolves to the same file as getInstanceSystemClasspathFile.
	 */
	public File getInstanceClasspathFile(InstanceInfo instanceInfo) {
		return getInstanceSystemClasspathFile(instanceInfo.getName());
	}
	
	public File getInstanceSystemClasspathFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), INSTANCE_CLASSPATH_FILE);
	}

	public File getInstanceJmsClasspathFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), INSTANCE_JMS_CLASSPATH_FILE);
	}

	public File getInstanceEnvironmentVarsFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), INSTANCE_ENV_FILE);
	}
	
	public File getInstanceBinPathFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), INSTANCE_BIN_PATH_FILE);
	}
	
	/**
	 * Empty content deletes the file rather than writing an empty one. Otherwise existing content
	 * is replaced, not appended. On OS/400 the text is written in EBCDIC code page 037; elsewhere
	 * the platform default encoding is used. content must not be null.
	 */
	public void writeFile(String content, File file) {
		assert content != null;
		
		OutputStreamWriter writer = null;
		String encoding = null;
		if (TSUtils.isOS400())
			encoding = "Cp037";
		if ("".equals(content)) {
			file.delete();
			return;
		}
		// An IOException while opening or writing becomes the unchecked TsConfigError. A failure
		// on close is only traced.
		try {
			if (encoding != null)
				writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
			else
				writer = new OutputStreamWriter(new FileOutputStream(file));
				
			writer.write(content);
		}
		catch (IOException e) {
			throw new TsConfigError(e);
		}
		finally {
			try {
				if (writer != null) writer.close();
			}
			catch (IOException e) {
				Trace.traceAlways(e);
			}
		}
	}

	/**
	 * Create the "system" (<instance>/conf/system.cp) classpath by appending the
	 * JMS classpath (<instance>/conf/jms.cp) with the instance classpath:
	 * <instance>/conf/system.cp. If the JMS classpath is null or empty, then the
	 * instance classpath is used.
	 * @param jmsClassPath the JMS classpath
	 * @param instanceClassPath the current instance system classpath
	 * @return a String containing the system classpath
	 */
	public String createClassPath(String jmsClassPath, String instanceClassPath) {
		
		boolean addJms = false;
		boolean addInst = false;
		String classPath = "";
		
		// null and "" both count as absent. On Unix, ("a.jar","b.jar") gives "a.jar:b.jar",
		// (null,"b.jar") gives "b.jar", and two absent parts give "".
		if (null != jmsClassPath && jmsClassPath.length() > 0)
			addJms = true;
		if (null != instanceClassPath && instanceClassPath.length() > 0)
			addInst = true;

		// place JMS classpath first in existing settings
		if (addJms)
			classPath += jmsClassPath;
		if (addInst) {
			// The separator is added only between two present parts, so the result never starts or
			// ends with one.
			if (addJms)
				classPath += System.getProperty("path.separator");
			classPath += instanceClassPath;
		}
		
		return classPath;
	}

}
