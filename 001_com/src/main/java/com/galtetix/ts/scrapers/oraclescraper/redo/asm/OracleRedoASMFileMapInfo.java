/*
 * Turns an ASM redo file name into a map from block ranges of the redo file to segments of disk
 * files. createASMFileMap splits a "+group/path" name into the disk group and two forms of the
 * remainder. It then starts a fresh map and passes this object to the ASM connection to be filled.
 * The setters move `steps` forward through the disk group, alias, version and file info stages,
 * and each buildFileMap call adds the blocks of one extent at the map stage. Disk paths already
 * checked for existence are kept in filePathList for the life of the object.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleFileNameTransformMetadata;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OracleRedoASMFileMapInfo {
	private static final int ASM_11G_STRIPE_SIZE_128K = 131072;

	/**
	 * Extent numbers at which, when both compatibility majors are 11 or more, buildFileMap
	 * switches to larger extents with their own offset and stripe count.
	 */
	private static final int ASM_EXTEND_THRESHOLD_1 = 20000;

	private static final int ASM_EXTEND_THRESHOLD_2 = 40000;

	private OracleRedoNativeApi nativeApi = null;

	private OracleRedoASMDbConnection asmConnection = null;

	private TsOracleRedoProperties ireflectProperties = null;

	private String redoFileName = null;

	private String fileGroupName = null;

	private String fileNameRemainderForOci = null;

	private String[] fileNameRemainderForJdbc = null;

	/**
	 * Build stages 0 to 5; each setter group advances steps only from the stage directly before
	 * it, so a value set out of order is stored without moving the stage.
	 */
	protected static final int PROCESS_STEP_INITIAL = 0;

	protected static final int PROCESS_STEP_GET_DISKGROUP_INFO = 1;

	protected static final int PROCESS_STEP_GET_FILE_ALIAS_INFO = 2;

	protected static final int PROCESS_STEP_GET_ASM_VERSION_INFO = 3;

	protected static final int PROCESS_STEP_GET_ASM_FILE_INFO = 4;

	protected static final int PROCESS_STEP_GET_ASM_FILE_MAP = 5;

	/**
	 * Values of stripeNumber for coarse files (stripe size equal to allocation size) and
	 * fine-grain files; buildFileMap uses it as the interleave step between consecutive extents'
	 * segments.
	 */
	protected static final int ASM_STRIPE_NUMBER_COARSE = 1;

	protected static final int ASM_STRIPE_NUMBER_FINE_GRAIN = 8;

	protected static final int PROCESS_STEP_GET_FILE_ATTRIBUTE = 11;

	protected static final int PROCESS_STEP_OPEN_FILE = 12;

	protected static final int PROCESS_STEP_READ_FILE = 13;

	protected static final int PROCESS_STEP_CLOSE_FILE = 14;

	private int steps;

	private int groupNumber;

	private int allocationSize;

	private int diskCount;

	private long parentIndex;

	private long referenceIndex;

	private long fileNumber;

	private long fileIncarnation;

	private int asmDbVersion;
	
	private int asmCompVersionMajor;
	
	private int asmCompVersionMinor;
	
	private int dbCompVersionMajor;
	
	private int dbCompVersionMinor;

	private int blockSize;

	private int stripeSize;

	private int stripeNumber;

	private boolean stripeFineGrain;

	private OracleRedoFileMap redoFileMap = new OracleRedoFileMap();

	/**
	 * Every disk path that passed the existence and readability check; it is never cleared, so
	 * each path is checked only once per object.
	 */
	private ArrayList<String> filePathList = new ArrayList<>();

	public OracleRedoASMFileMapInfo(OracleRedoNativeApi nativeApi,
			OracleRedoASMDbConnection asmConnection)
			throws CustomerDatabaseException {
		ireflectProperties = TsOracleRedoProperties.parseProperties();
		this.steps = PROCESS_STEP_INITIAL;
		this.nativeApi = nativeApi;
		this.asmConnection = asmConnection;
	}
	
	/**
	 * Synchronized because it replaces the shared name fields and the map. The map is recreated
	 * before the connection fills it, so blocks from an earlier file do not remain. Without a
	 * connection nothing is parsed and false is returned.
	 */
	public synchronized boolean createASMFileMap(String fileName)
			throws CustomerDatabaseException, EnvironmentUserException {
		boolean success = false;
		if (null != asmConnection) {
			setRedoFileName(fileName);
			redoFileMap = new OracleRedoFileMap();
			success = asmConnection.createASMFileMap(this);
			// Dump file map information only when tracing is on.
			if (Trace.isOn()) {
				dumpFileMap();
			}
		}

		return success;
	}

	/**
	 * For example "+DATA/db/onlinelog/g1.log" gives redoFileName "DATA/db/onlinelog/g1.log", group
	 * "DATA", the OCI remainder "db", "onlinelog" and "g1.log" joined with File.separator, and the
	 * JDBC array {"db", "onlinelog", "g1.log"}.
	 */
	private void setRedoFileName(String fileName) {
		Necessity.necessity(null != fileName
				&& fileName.startsWith(OracleRedoASMFileInfo.AsmFilePrefix));
		redoFileName = fileName.substring(1);
		String[] token = redoFileName.split(OracleRedoASMFileInfo.FileSeparater);
		fileGroupName = token[0];
		fileNameRemainderForOci = "";
		// A name without "/" leaves one token, so the OCI remainder is empty and the JDBC array
		// has length zero.
		fileNameRemainderForJdbc = new String[token.length - 1];
		for (int i = 1; i < token.length; i++) {
			if (i > 1) {
				fileNameRemainderForOci += File.separator;
			}
			fileNameRemainderForOci += token[i];
			fileNameRemainderForJdbc[i - 1] = token[i];
		}
		// The stage is reset so the setters for the new file start again from the disk group
		// stage.
		steps = PROCESS_STEP_INITIAL;
	}

	public String getFileGroupName() {
		return fileGroupName;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public int getDiskCount() {
		return diskCount;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public int getStripeSize() {
		return stripeSize;
	}

	public long getParentIndex() {
		return parentIndex;
	}

	public long getReferenceIndex() {
		return referenceIndex;
	}

	public long getFileNumber() {
		return fileNumber;
	}

	public long getFileIncarnation() {
		return fileIncarnation;
	}

	// These are the 'set' methods.
	public void setFileGroupName(String fileGroupName) {
		this.fileGroupName = fileGroupName;
	}

	/**
	 * Any of the three disk group setters moves the initial stage to the disk group stage; a
	 * repeat call later does not move the stage back.
	 */
	public void setGroupNumber(int groupNumber) {
		if (PROCESS_STEP_INITIAL == steps) {
			steps = PROCESS_STEP_GET_DISKGROUP_INFO;
		}
		this.groupNumber = groupNumber;
	}

	public void setAllocationSize(int allocationSize) {
		if (PROCESS_STEP_INITIAL == steps) {
			steps = PROCESS_STEP_GET_DISKGROUP_INFO;
		}
		this.allocationSize = allocationSize;
	}

	public void setDiskCount(int diskCount) {
		if (PROCESS_STEP_INITIAL == steps) {
			steps = PROCESS_STEP_GET_DISKGROUP_INFO;
		}
		this.diskCount = diskCount;
	}

	public void setParentIndex(long parentIndex) {
		if (PROCESS_STEP_GET_DISKGROUP_INFO == steps) {
			steps = PROCESS_STEP_GET_FILE_ALIAS_INFO;
		}
		this.parentIndex = parentIndex;
	}

	public void setReferenceIndex(long referenceIndex) {
		if (PROCESS_STEP_GET_DISKGROUP_INFO == steps) {
			steps = PROCESS_STEP_GET_FILE_ALIAS_INFO;
		}
		this.referenceIndex = referenceIndex;
	}

	public void setFileNumber(long fileNumber) {
		if (PROCESS_STEP_GET_DISKGROUP_INFO == steps) {
			steps = PROCESS_STEP_GET_FILE_ALIAS_INFO;
		}
		this.fileNumber = fileNumber;
	}

	public void setFileIncarnation(long fileIncarnation) {
		if (PROCESS_STEP_GET_DISKGROUP_INFO == steps) {
			steps = PROCESS_STEP_GET_FILE_ALIAS_INFO;
		}
		this.fileIncarnation = fileIncarnation;
	}

	public void setAsmDbVersion(int asmDbVersion) {
		if (PROCESS_STEP_GET_FILE_ALIAS_INFO == steps) {
			steps = PROCESS_STEP_GET_ASM_VERSION_INFO;
		}
		this.asmDbVersion = asmDbVersion;
	}

	public void setAsmCompVersionMajor(int asmCompVersionMajor) {
		if (PROCESS_STEP_GET_FILE_ALIAS_INFO == steps) {
			steps = PROCESS_STEP_GET_ASM_VERSION_INFO;
		}
		this.asmCompVersionMajor = asmCompVersionMajor;
	}

	public void setAsmCompVersionMinor(int asmCompVersionMinor) {
		if (PROCESS_STEP_GET_FILE_ALIAS_INFO == steps) {
			steps = PROCESS_STEP_GET_ASM_VERSION_INFO;
		}
		this.asmCompVersionMinor = asmCompVersionMinor;
	}

	public void setDbCompVersionMajor(int dbCompVersionMajor) {
		if (PROCESS_STEP_GET_FILE_ALIAS_INFO == steps) {
			steps = PROCESS_STEP_GET_ASM_VERSION_INFO;
		}
		this.dbCompVersionMajor = dbCompVersionMajor;
	}

	public void setDbCompVersionMinor(int dbCompVersionMinor) {
		if (PROCESS_STEP_GET_FILE_ALIAS_INFO == steps) {
			steps = PROCESS_STEP_GET_ASM_VERSION_INFO;
		}
		this.dbCompVersionMinor = dbCompVersionMinor;
	}

	public void setBlockSize(int blockSize) {
		if (PROCESS_STEP_GET_ASM_VERSION_INFO == steps) {
			steps = PROCESS_STEP_GET_ASM_FILE_INFO;
		}
		this.blockSize = blockSize;
	}

	/**
	 * Compares against allocationSize and asmDbVersion, so those must be set first. With an AU of
	 * 1048576, a stripe of 1048576 is coarse with stripeNumber 1. A stripe of 131072 is fine grain
	 * with 8, and from ASM version 11 on, any other fine-grain size fails the Necessity check.
	 */
	public void setStripeSize(int stripeSize) {
		if (PROCESS_STEP_GET_ASM_VERSION_INFO == steps) {
			steps = PROCESS_STEP_GET_ASM_FILE_INFO;
		}
		this.stripeSize = stripeSize;
		if (this.stripeSize == allocationSize) {
			this.stripeNumber = ASM_STRIPE_NUMBER_COARSE;
			this.stripeFineGrain = false;
		} else {
			this.stripeNumber = ASM_STRIPE_NUMBER_FINE_GRAIN;
			this.stripeFineGrain = true;
			if (getAsmDbVersion() >= 11) {
				Necessity.necessity(this.stripeSize == ASM_11G_STRIPE_SIZE_128K);
			}
		}
	}

	public OracleRedoFileMap getRedoFileMap() {
		return redoFileMap;
	}

	public String getFileNameRemainderForOci() {
		return fileNameRemainderForOci;
	}

	public String[] getFileNameRemainderForJdbc() {
		return fileNameRemainderForJdbc;
	}

	// These are the 'get' methods.

	public String getRedoFileName() {
		return redoFileName;
	}

	private int getAllocationSize() {
		return allocationSize;
	}

	private int getAsmDbVersion() {
		return asmDbVersion;
	}

	private int getAsmCompVersionMajor() {
		return asmCompVersionMajor;
	}

	private int getAsmCompVersionMinor() {
		return asmCompVersionMinor;
	}
	
	//Send back the DB compatibility 'Major Version'
	public int getDbCompVersionMajor() {
		return dbCompVersionMajor;
	}
	
	//Send back the DB compatibility 'Minor Version'
	public int getDbCompVersionMinor() {
		return dbCompVersionMinor;
	}

	private int getStripeNumber() {
		return stripeNumber;
	}

	/**
	 * Overrides the value derived in setStripeSize; buildFileMap sets it for coarse files at the
	 * extent thresholds, and the new value stays for later calls.
	 */
	public void setStripeNumber(int stripeNumber) {
		this.stripeNumber = stripeNumber;
	}

	private boolean isFineGrainStripe() {
		return stripeFineGrain;
	}

	// Methods for determine different steps.
	public boolean isInStepInitial() {
		return steps == PROCESS_STEP_INITIAL;
	}

	public boolean isInStepGetDiskGroupInfo() {
		return steps == PROCESS_STEP_GET_DISKGROUP_INFO;
	}

	public boolean isInStepGetFileAliasInfo() {
		return steps == PROCESS_STEP_GET_FILE_ALIAS_INFO;
	}

	public boolean isInStepGetAsmFileInfo() {
		return steps == PROCESS_STEP_GET_ASM_FILE_INFO;
	}

	public boolean isInStepGetAsmVersionInfo() {
		return steps == PROCESS_STEP_GET_ASM_VERSION_INFO;
	}

	public boolean isInStepGetAsmFileMap() {
		return steps == PROCESS_STEP_GET_ASM_FILE_MAP;
	}

	// Build up file block map for ASM.
	public boolean buildFileMap(int extendNumber, String filePath,
			int blockOffset) throws CustomerDatabaseException {
		// The first call for a file must pass extent 0, which moves steps to the map stage; later
		// calls may pass any extent.
		Necessity.necessity(0 == extendNumber
				|| isInStepGetAsmFileMap());
		if (!isInStepGetAsmFileMap()) {
			steps = PROCESS_STEP_GET_ASM_FILE_MAP;
		}

		String asmFilePath = null;
		int stripeCount = 1;
		int stripeThreshold = 0;
		int stripeOffset = 0;
		// For example a 131072-byte stripe and 512-byte blocks give 256 blocks per segment, and a
		// 1048576 AU gives 8 segments per AU for fine grain and 1 for coarse.
		int blocksPerSegment = getStripeSize() / getBlockSize();
		int blocksPerStripe = getAllocationSize() / getStripeSize();

		// Paths starting with "ORCL:" are mapped onto the configured ASM path.
		if (filePath.startsWith(OracleRedoASMFileInfo.AsmOrclPrefix)) {
			// Property 278 holds the directory that replaces the prefix; if it is unset or empty,
			// an event naming the reader service is logged and false is returned with no blocks
			// added.
			String truePath = ireflectProperties.getStringValue(278);
			if (null == truePath || truePath.length() < 1) {
				ByteBuffer[] eventInfo = new ByteBuffer[1];
				String serviceName = nativeApi.getReaderServiceName();
				eventInfo[0] = ByteBuffer.allocate(serviceName.length() * 4 + 4);
				eventInfo[0].rewind();
				ByteBufferUtility.putString(eventInfo[0], serviceName);
				nativeApi.logEventCallback(1056891, eventInfo);
				return false;
			}
			// Ensure the path ends with a separator
			if (!truePath.endsWith(OracleRedoASMFileInfo.FileSeparater)) {
				truePath += File.separator;
			}
			asmFilePath = filePath.replaceFirst(OracleRedoASMFileInfo.AsmOrclPrefix, truePath);
		} else {
			asmFilePath = filePath;
		}

		// Apply the implicit file name transformation
		FileNameImplicitTransformation implicitTransformation = nativeApi
				.getJavaLogReader().getImplicitTransformation();
		// Without a transformation, the path is traced and used as it stands.
		if (implicitTransformation != null) {
			OracleFileNameTransformMetadata transformMetadata = new OracleFileNameTransformMetadata();
			transformMetadata.setFileName(asmFilePath);
			try {
				implicitTransformation.transform(transformMetadata);
			} catch (EnvironmentUserException e) {
				throw new CustomerDatabaseException(e);
			}
			asmFilePath = transformMetadata.getFileName();
		} else {
			Trace.traceAlways("Can not transform the file " + asmFilePath
					+ " as the implicit transformation for " + nativeApi.getJavaLogReader().getConfigurationMode()
					+ " is null");
		}

		// Make sure the file exists and is readable.
		if (!filePathList.contains(asmFilePath)) {
			// A missing or unreadable path logs an event with this source file name, line and path
			// and returns false; a path is remembered only after it passes.
			File file = new File(asmFilePath);
			if (null == file || false == file.exists() || false == file.canRead()) {
				ByteBuffer[] eventInfo = new ByteBuffer[3];
				String sourceFileName = new Exception().getStackTrace()[0].getFileName();
				String sourceLineNumber = Integer.toString(
						new Exception().getStackTrace()[0].getLineNumber());
				eventInfo[0] = ByteBuffer.allocate(sourceFileName.length() * 4 + 4);
				eventInfo[0].rewind();
				ByteBufferUtility.putString(eventInfo[0], sourceFileName);
				eventInfo[1] = ByteBuffer.allocate(sourceLineNumber.length() * 4 + 4);
				eventInfo[1].rewind();
				ByteBufferUtility.putString(eventInfo[1], sourceLineNumber);
				eventInfo[2] = ByteBuffer.allocate(asmFilePath.length() * 4 + 4);
				eventInfo[2].rewind();
				ByteBufferUtility.putString(eventInfo[2], asmFilePath);
				nativeApi.logEventCallback(1053692, eventInfo);
				return false;
			}
			filePathList.add(asmFilePath);
		}

		// From 11g on, extents grow larger past the extent thresholds.
		if (11 <= getDbCompVersionMajor() && getAsmCompVersionMajor() >= 11) {
			if (ASM_EXTEND_THRESHOLD_1 == extendNumber) {
				if (getAsmCompVersionMinor() > 0 && this.dbCompVersionMinor > 0) {
					stripeCount = 4;
				} else {
					stripeCount = 8;
				}
				if (!isFineGrainStripe()) {
					setStripeNumber(stripeCount);
				}
				stripeThreshold = ASM_EXTEND_THRESHOLD_1;
				// The offset counts the segments in 20000 one-AU extents; e.g. AU 1048576 and
				// stripe 131072 give 8 × 20000 = 160000.
				stripeOffset += getAllocationSize() / getStripeSize()
						* ASM_EXTEND_THRESHOLD_1;
			} else if (ASM_EXTEND_THRESHOLD_2 == extendNumber) {
				stripeThreshold = ASM_EXTEND_THRESHOLD_2;
				if (getAsmCompVersionMinor() > 0 && this.dbCompVersionMinor > 0) {
					// For example AU 1048576, stripe 1048576 and the factor 4 give an offset of 4
					// × 20000 = 80000.
					stripeOffset += getAllocationSize() * 4
							/ getStripeSize() * ASM_EXTEND_THRESHOLD_1;
					stripeCount = 16;
				} else {
					stripeOffset += getAllocationSize() * 8
							/ getStripeSize() * ASM_EXTEND_THRESHOLD_1;
					stripeCount = 64;
				}
				if (!isFineGrainStripe()) {
					setStripeNumber(stripeCount);
				}
			}
			// Converts the extent size to a segment count; e.g. 1048576 × 8 / 131072 = 64
			// segments.
			int extendSize = getAllocationSize() * stripeCount;
			stripeCount = extendSize / getStripeSize();
		} else {
			stripeCount = getAllocationSize() / getStripeSize();
		}

		// Pre-11 fine-grain example: stripeNumber 8, stripeCount 8 and extent 10 give baseIndex
		// (10 / 8) × 8 × 8 = 64. blockMapIndex is then 64 + 8 × count + 2, giving 66, 74 … 122.
		// With 256 blocks per segment, index 66 covers blocks 16896 to 17151.
		int baseIndex = (((extendNumber - stripeThreshold) / getStripeNumber()) *
						getStripeNumber() * stripeCount) + stripeOffset;
		for (int count = 0; count < stripeCount; count++) {
			int blockMapIndex = baseIndex + (count * getStripeNumber()) +
							(extendNumber % getStripeNumber());
			long firstBlock = blocksPerSegment * blockMapIndex;
			long lastBlock = firstBlock + blocksPerSegment - 1;
			// Segment position within the disk file: blockOffset times segments per AU, plus
			// count; e.g. blockOffset 5 with 8 segments per AU gives 40 to 47.
			long fileOffset = blockOffset * blocksPerStripe + count;

			OracleRedoFileBlockMap block = new OracleRedoFileBlockMap(firstBlock,
					lastBlock, fileOffset, getStripeSize(), asmFilePath);
			// Blocks are keyed by blockMapIndex, so the map is indexed by segment position in the
			// redo file.
			getRedoFileMap().addFileBlock(blockMapIndex, block);
		}

		return true;
	}

	/**
	 * Writes through Trace.traceAlways whether or not tracing is on; createASMFileMap calls it
	 * only when tracing is on.
	 */
	public void dumpFileMap() {
		Trace.traceAlways("ASM File Map dump for file " + redoFileName + ":");
		Trace.traceAlways(
				"Group#=" + groupNumber + ";AU=" + allocationSize +
				";diskCount=" + diskCount + ";fileNum=" + fileNumber +
				";fileIncar=" + fileIncarnation + ";blockSize=" + blockSize +
				";stripeSize=" + stripeSize + ";stripeNumber=" + stripeNumber);
		redoFileMap.dumpFileBlockMap();
	}
}
