package com.galtetix.ts.util;

import java.io.File;

/**
 * Finds the dsjob executable on PATH once per process.
 */
public class TsDsConfig {
	
	private String dsJobPath;
	public static String getDsJobPath() {
		// Null when no PATH entry contained dsjob.
		return getInstance().valid ? getInstance().dsJobPath : null;
	}
	
	private boolean valid = false;

	private static TsDsConfig dsConfig = null;

	private TsDsConfig() {
		// look for dsjob in the PATH directories
		String path = getEnvironmentVariable("PATH");
		if (path != null) {
			String[] pathElements = path.split(TsDsEnvironment.pathSeparator);
			for (int i = 0; i < pathElements.length; i++) {
				String pathElement = pathElements[i];
				if (checkDsJob (pathElement)) {
					dsJobPath = pathElement + TsDsEnvironment.fileSeparator + TsDsEnvironment.dsJobExecutable;
					valid = true;
					return;
				}
			}
		}
	}
	
  /**
   * Checks for dsjob in the given directory.
   *
   * If the value passed in is not 'bin', we also try its 'bin' subdirectory.
   *
   */
	private boolean dsJobFound (String filePath) {

		boolean pathFound = false;

		String binPath = filePath;

		pathFound = checkDsJob (filePath);

		// Derive the bin Path by appending to filePath.
		if (!pathFound && (null != filePath) && (!binPath.toUpperCase ().endsWith(TsDsEnvironment.fileSeparator + "BIN"))) {
			binPath = binPath + TsDsEnvironment.fileSeparator + "bin";
			pathFound = checkDsJob (binPath);
			if (pathFound) {
				filePath = binPath;
			}
		}

		return pathFound;
}

/**
 * Make sure dsjob program is present at the specified location. No permission check would be done
 * @param filePath Path to check, does not include application name
 * @return True if dsjob exists, false if not found.
 */
	private boolean checkDsJob (String filePath) {

		boolean dsJobFound = false;

		// Only existence is checked. File.exists() is also true for a directory with that name.
		File dsJob = new File(filePath, TsDsEnvironment.dsJobExecutable);
		if (null != dsJob && dsJob.exists())
			dsJobFound = true;

		return dsJobFound;
	}
	
	/**
	 * Any Throwable, such as a SecurityException, is reported as an unset variable.
	 */
	private static String getEnvironmentVariable(String name) {
		try {
			String value = System.getenv(name);
			if (value == null) {
				return null;
			}
			return value;
		} catch (Throwable e) {
			// May not be able to read specified environment variable.
			return null;
		}
	}
	
	/**
	 * the only way to get the single instance of this class.
	 * @return
	 */
	public static synchronized TsDsConfig getInstance() {
		// The result is cached even when dsjob was not found, so later changes to PATH are not
		// seen.
		if(null == dsConfig) {
			dsConfig = new TsDsConfig();
		}
		return dsConfig;
	}
}
