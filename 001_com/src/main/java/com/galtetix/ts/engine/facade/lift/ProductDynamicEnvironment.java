/*
 * Gives the shared base for checking a log-shipper instance's environment, with subclasses
 * supplying the product-type, packaging and log-shipper checks. It locates the conf marker files,
 * maps a database name to its instance folder, and tracks instance consistency with an
 * instance.tmp marker file inside that folder. A folder counts as consistent only if it exists, is
 * a directory and has no marker. A marker left behind by createInstanceConsistencyMarker makes the
 * folder report inconsistent until deleteInstanceConsistencyMarker removes it. It also writes the
 * packaging file and a maximum-memory file.
 */
package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.CdcPackaging;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.commandlinetools.config.InstanceEnvironment;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.IOException;

abstract class ProductDynamicEnvironment {
	private static final int MAX_JVM_MEMORY = 128;

	private static final String CONSISTENCY_MARKER = "instance.tmp";

	public abstract void checkProductTypeMarker() throws EnvironmentUserException;
	public abstract void checkPackagingMarker() throws EnvironmentUserException;
	
	public abstract void checkDynamicLogShipperEnvironment(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException;

	protected File getProductTypeFile() {
		// The path is relative, so it resolves against the process working directory.
		return new File("conf", "producttype");
	}

	protected File getPackagingFile() {
		return new File("conf", "packaging");
	}

	protected File getInstanceFolder(String databaseName) {
		// The database name is stripped of file-system characters first, for example "DB:1/A" maps
		// to the folder for "DB1A".
		return TSUtils.getInstanceDir(escapeDatabaseObjectToFileSystemObject(databaseName));
	}

	protected boolean instanceIsConsistent(File instanceFolder) {
		if (!instanceFolder.exists())
			return false; 
		if (!instanceFolder.isDirectory())
			return false;
		
		File consistencyMarkerFile = new File(instanceFolder, CONSISTENCY_MARKER);
		// A leftover marker makes the instance inconsistent even when the folder itself is intact.
		if (consistencyMarkerFile.exists()) {
			return false;
		}

		return true;
	}

	protected final void createInstanceConsistencyMarker(File instanceDir) throws EnvironmentUserException {
		try {
			File consistentyMarkerFile = new File(instanceDir, CONSISTENCY_MARKER);
			FileAction action = new FileAction(consistentyMarkerFile);
			action.createNewFile();
			return;
		} catch (IOException e) {
			// The IOException is wrapped so callers handle only EnvironmentUserException.
			throw new EnvironmentUserException(e);
		}
	}

	protected final void deleteInstanceConsistencyMarker(File instanceDir) {
		File consistentyMarkerFile = new File(instanceDir, CONSISTENCY_MARKER);
		FileAction action = new FileAction(consistentyMarkerFile);
		action.delete();
	}

	protected void checkPackaging() {
		File packagingFile = getPackagingFile();

		// The file is written only when it is absent, so existing packaging content is never
		// overwritten.
		if (!packagingFile.exists()) {
			writeFile(CdcPackaging.LOG_SHIPPER.getIdentifier(), packagingFile);
		}
	}

	protected String escapeDatabaseObjectToFileSystemObject(String string) {
		// replaceAll takes a regex, so the backslash and the *, ? and | characters are escaped.
		// Each listed character is removed, not replaced.
		String value = string.replaceAll("\\\\", "");
		value = value.replaceAll("/", "");
		value = value.replaceAll(":", "");
		value = value.replaceAll("\\*", "");
		value = value.replaceAll("\\?", "");
		value = value.replaceAll("\"", "");
		value = value.replaceAll("<", "");
		value = value.replaceAll(">", "");
		value = value.replaceAll("\\|", "");
		return value;
	}

	protected void writeFile(String content, File file) {
		// Overridable; by default it delegates to the shared InstanceEnvironment, which every
		// write in this class goes through.
		InstanceEnvironment.getEnvironment().writeFile(content, file);
	}

	protected final void writeMaxMemoryFile(String instanceName) {
		this.writeFile(TSUtils.getMemoryString(MAX_JVM_MEMORY, 64), TsInstanceConfig.getMaxMemoryFile(instanceName));
	}
}
