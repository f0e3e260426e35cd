/*
 * Chooses how one Oracle ASM redo file will be read, then prepares the matching reader each time a
 * file name is given. The constructor opens an ASM connection and picks a default access method.
 * Exadata sources and Windows hosts get the DBMS disk group reader; other hosts get a native file
 * map. Each helper is created on first use and then reused. setRedoFileName either reopens the
 * disk group handle with a computed read size, or builds the file map after closing any open disk
 * group handle; fileOpened records whether that handle is open.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

public class OracleRedoASMFileInfo {
	public static final String AsmFilePrefix = "+";

	public static final String AsmOrclPrefix = "ORCL:";

	public static final String AsmExadataPrefix = "o/";

	public static final String FileSeparater = "/";

	/**
	 * Possible values of asmFileAccessMethod; the constructor's call chain replaces UNKNOWN with
	 * one of the other two before it returns.
	 */
	public static final int ASM_FILE_ACCESS_METHOD_UNKNOWN = 0;

	public static final int ASM_FILE_ACCESS_METHOD_NATIVE_IO_ONLY = 1;

	public static final int ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY = 2;

	private static final int ASM_11G_STRIPE_SIZE_128K = 131072;

	private OracleRedoNativeApi nativeApi = null;

	private OracleRedoASMDbConnection asmConnection = null;

	private TsOracleRedoProperties ireflectProperties = null;

	private String redoFileName = null;

	private String previousRedoFileName = null;

	private int asmFileAccessMethod = ASM_FILE_ACCESS_METHOD_UNKNOWN;

	private OracleRedoASMFileMapInfo fileMapInfo = null;

	private OracleRedoAsmDbmsDiskGroup diskGroup = null;

	/**
	 * True while diskGroup holds an open file, so the next setRedoFileName closes it before
	 * opening another file or building a file map.
	 */
	private boolean fileOpened = false;

	public OracleRedoASMFileInfo(OracleRedoNativeApi nativeApi)
			throws CustomerDatabaseException {
		// Properties are loaded first because getASMConnection reads the ASM SID from them.
		ireflectProperties = TsOracleRedoProperties.parseProperties();
		this.nativeApi = nativeApi;
		getASMConnection();
	}

	public boolean setRedoFileName(String fileName)
			throws CustomerDatabaseException, EnvironmentUserException {
		boolean success = true;
		previousRedoFileName = redoFileName;
		redoFileName = fileName;
		// If the name matches the previous call, the current method is kept, including one chosen
		// from outside through setUseFileMapMethod or setUseDbmsDiskGroup; a new name, or the
		// first call, returns to the platform default.
		if (null != previousRedoFileName
				&& fileName.compareTo(previousRedoFileName) == 0) {
			Trace.traceAlways("Re-read file with method " + asmFileAccessMethod);
		} else {
			adjustFileAccessMethod();
		}
		// The checks run in order: no connection fails, an Exadata source without JDBC fails, and
		// only then does the chosen method prepare the file.
		if (null == asmConnection) {
			Trace.traceAlways("No ASM connection available");
			success = false;
		} else if (asmConnection.isJdbc() == false
				&& OracleRedoASMDbConnection.isExaDataSource()) {
			Trace.traceAlways("Can't handle exadata without jdbc connection");
			success = false;
		} else if (ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY == asmFileAccessMethod) {
			if (fileOpened == true) {
				diskGroup.closeFile();
				fileOpened = false;
			}
			diskGroup.setRedoFileName(fileName);
			diskGroup.getFileAttribute();
			// The read size in blocks is the configured amount times 1024, divided by the block
			// size; for example 64 with a 512-byte block gives 65536 / 512 = 128 blocks per read.
			int numOfBlocksPerRead = (TsProperties
					.getDataPerReadForDbmsDiskGroup() * 1024)
					/ diskGroup.getBlockSize();
			if (numOfBlocksPerRead < 0) {
				numOfBlocksPerRead = 1;
			}
			diskGroup.setNumOfBlocksPerRead(numOfBlocksPerRead);
			diskGroup.openFile();
			fileOpened = true;
			success = true;
		} else {
			// The file map does not read through the disk group handle, so a handle left open by
			// an earlier file is closed here.
			if (fileOpened == true) {
				Trace
						.traceAlways("DiskGroup Handle is Open so closing it before creating File Map.");
				diskGroup.closeFile();
				fileOpened = false;
			}
			// The result reflects only the file map build; a failure is traced and returned as
			// false.
			success = fileMapInfo.createASMFileMap(redoFileName);
			if (success == false) {
				Trace.traceAlways("createASMFileMap failed");
			}
		}

		return success;
	}

	/**
	 * Releases the connection once; a second call does nothing because the field is already null.
	 */
	public void cleanup() {
		if (null != asmConnection) {
			asmConnection.dbCleanup();
			asmConnection = null;
		}
	}

	public OracleRedoASMFileMapInfo getFileMapInfo() {
		return fileMapInfo;
	}

	public OracleRedoAsmDbmsDiskGroup getDiskGroup() {
		return diskGroup;
	}

	public boolean isUseDbmsDiskGroup() {
		return asmFileAccessMethod == ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY;
	}

	public boolean isUseFileMap() {
		return asmFileAccessMethod == ASM_FILE_ACCESS_METHOD_NATIVE_IO_ONLY;
	}

	/**
	 * The helper keeps the connection it was built with, because later switches back to this
	 * method reuse it rather than creating a new one.
	 */
	public void setUseFileMapMethod() throws CustomerDatabaseException {
		if (null == fileMapInfo) {
			fileMapInfo = new OracleRedoASMFileMapInfo(nativeApi, asmConnection);
		}
		asmFileAccessMethod = ASM_FILE_ACCESS_METHOD_NATIVE_IO_ONLY;
	}

	public void setUseDbmsDiskGroup() {
		if (null == diskGroup) {
			diskGroup = new OracleRedoAsmDbmsDiskGroup(asmConnection);
		}
		asmFileAccessMethod = ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY;
	}

	/**
	 * Property 277 supplies the ASM SID and the general properties supply the tnsnames file; the
	 * method is chosen only after asmConnection is set, because the helper it creates captures
	 * that connection.
	 */
	private void getASMConnection() throws CustomerDatabaseException {
		String oracleAsmSid = null;
		oracleAsmSid = ireflectProperties.getStringValue(277);
		String tnsFile = TsProperties.getOracleAsmTnsnamesFile();

		CustomerDatabaseParams custDbParm = MetadataManager
				.getMetadataManager().getCustomerDatabaseParams();
		asmConnection = OracleRedoASMDbConnection.getAsmDbConnection(
				custDbParm, tnsFile, oracleAsmSid, nativeApi);
		adjustFileAccessMethod();
	}

	private void adjustFileAccessMethod() throws CustomerDatabaseException {
		if (OracleRedoASMDbConnection.isExaDataSource() || TSUtils.isWindows()) {
			setUseDbmsDiskGroup();
		} else {
			setUseFileMapMethod();
		}
	}

	public boolean isExadataSource() throws CustomerDatabaseException {
		return OracleRedoASMDbConnection.isExaDataSource();
	}

	/**
	 * Clearing the previous name makes the next setRedoFileName reselect the default method, even
	 * when it is given the same file again.
	 */
	public void reset() throws CustomerDatabaseException {
		previousRedoFileName = null;
		adjustFileAccessMethod();
	}
}
