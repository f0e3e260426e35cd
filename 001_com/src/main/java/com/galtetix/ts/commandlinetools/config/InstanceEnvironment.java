/*
 * Locates the per-instance files under an instance's conf directory (system classpath, JMS
 * classpath, 64-bit library path, environment variables and binary path) and writes the
 * Oracle-related ones. A single shared object is reached through getEnvironment.
 * setOracleProcessEnvironment derives the file contents from a TsOracleConfig built from the
 * instance's database install directory and writes them through writeFile, then links the Oracle
 * client library. The path getters only build File objects under TSUtils.getInstanceDir.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;

public class InstanceEnvironment {

	
	private static final String INSTANCE_CLASSPATH_FILE = "conf/system.cp";//$NON-NLS-1$
	private static final String INSTANCE_JMS_CLASSPATH_FILE = "conf/jms.cp";//$NON-NLS-1$
	private static final String INSTANCE_LIBPATH64_FILE = "conf/system64.lp";//$NON-NLS-1$
	private static final String INSTANCE_ENV_FILE = "conf/system.env";//$NON-NLS-1$
	private static final String INSTANCE_BIN_PATH_FILE = "conf/system.bp";//$NON-NLS-1$

	private final static InstanceEnvironment environment = new InstanceEnvironment();
	
	public static InstanceEnvironment getEnvironment() {
		return environment;
	}
    
    /**
     * When the Oracle configuration is not valid nothing is written and existing files stay as
     * they were. The classpath file is written only when a JDBC jar is found. The library path is
     * the Oracle library directory, then the platform path separator, then the instance's own lib
     * directory, for example /opt/ora/lib:/inst/lib on Unix.
     */
    public void setOracleProcessEnvironment(InstanceInfo instanceInfo) throws EnvironmentUserException {
        TsOracleConfig oracleConfig = new TsOracleConfig(instanceInfo.getDbInstallDir());

        if (oracleConfig.isValid()) {
            if (null != oracleConfig.getJdbcJar()) {
                writeFile(oracleConfig.getJdbcJar().getAbsolutePath(), getInstanceClasspathFile(instanceInfo));
            }

            writeFile(oracleConfig.getLibPath(TSUtils.isWindows()).getAbsolutePath() +
                    System.getProperty("path.separator") + new File(TSUtils.getInstanceDir(instanceInfo.getName()), "lib").getPath(), //$NON-NLS-1$ //$NON-NLS-2$
            getInstanceLibpathFile(instanceInfo.getName()));

            writeFile(oracleConfig.getEnvironmentVars(), getInstanceEnvironmentVarsFile(instanceInfo.getName()));
            linkOracleRedoLib(oracleConfig, instanceInfo);
        }
    }
    
    /**
     * On systems other than Windows, replaces lib/libclntsh.<extension>.9.0 in the instance
     * directory with a symbolic link to the Oracle library file by running ln -s; on Windows it
     * does nothing. With the extension "so" the link is lib/libclntsh.so.9.0. The old entry is
     * removed first because ln -s without -f fails when the destination already exists.
     */
    public void linkOracleRedoLib(TsOracleConfig oracleConfig, InstanceInfo instanceInfo)
    	throws EnvironmentUserException {

		if (!TSUtils.isWindows()) {
			File newFile = new File(TSUtils.getInstanceDir(instanceInfo
					.getName()),
					"lib/libclntsh." + TSUtils.getLibraryExtension() + ".9.0");

			if (newFile.exists()) {
				FileAction action = new FileAction(newFile);
				action.delete();
			} else if (Files.isSymbolicLink(newFile.toPath())) {
				// A link whose target is gone does not exist for exists(); remove the link itself.
				newFile.delete();
			}
			String[] cmd = { "ln", "-s", oracleConfig.getOracleLibraryFile().getPath(),
					newFile.getAbsolutePath() };

			TSUtils.runUnixCommand(cmd);
		}

	}

    public File getInstanceLibpathFile(String instanceName) {
        return new File(TSUtils.getInstanceDir(instanceName), INSTANCE_LIBPATH64_FILE);
    }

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
     * An empty string deletes the target file instead of writing an empty one. The content must
     * not be null, which the assert checks only when assertions are enabled. Text is encoded as
     * UTF-8, or with the Cp037 code page on OS/400. The file is replaced rather than appended to,
     * since FileOutputStream is opened without the append flag. A write failure becomes a
     * TsConfigError, while a failure on close is only traced.
     */
    public void writeFile(String content, File file) {
        assert content != null;

        String encoding = Charsets.UTF8.name();

        if (TSUtils.isOS400()) {
            encoding = "Cp037"; //$NON-NLS-1$
        }

        if ("".equals(content)) { //$NON-NLS-1$
            FileAction action = new FileAction(file);
            action.delete();
            return;
        }

        OutputStreamWriter writer = null;

        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
            writer.write(content);
        } catch (IOException e) {
            throw new TsConfigError(e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Trace.traceAlways(e);
            }
        }
    }
    
    /**
     * Joins the JMS and instance classpaths with the platform path separator, JMS first, skipping
     * any that is null or empty so no stray separator appears. On Unix, "a.jar" and "b.jar" give
     * "a.jar:b.jar", null and "b.jar" give "b.jar", and two empty inputs give "".
     */
    public String createClassPath(String jmsClassPath, String instanceClassPath) {
        boolean addJms = false;
        boolean addInst = false;

        String classPath = ""; //$NON-NLS-1$

        if (null != jmsClassPath && jmsClassPath.length() > 0) {
            addJms = true;
        }

        if (null != instanceClassPath && instanceClassPath.length() > 0) {
            addInst = true;
        }

        if (addJms) {
            classPath += jmsClassPath;
        }

        if (addInst) {
            if (addJms) {
                classPath += System.getProperty("path.separator");//$NON-NLS-1$
            }

            classPath += instanceClassPath;
        }
        return classPath;
    }
}
