/*
 * Looks up where an ASM-stored redo file lives by sending fixed SQL through native OCI calls and
 * filling an OracleRedoASMFileMapInfo one step at a time. testConnection must run first: it
 * creates the shared asmData struct and opens the native connection. Next, getDiskGroupInfo,
 * getFileAliasInfo, getAsmVersionInfo, getAsmFileInfo and buildFileMap run in that order, and each
 * asserts the previous step through Necessity. Each step writes SQL text and bind values into
 * asmData, makes a native call that fills result fields in the same buffer, and copies those
 * results into the map info. The redo-file reading methods of the disk-group path are not
 * supported here and fail through Necessity.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.sql.Connection;

public class OracleRedoASMOciConnection extends OracleRedoASMDbConnection {
	/**
	 * Shared request and result struct for every native call. testConnection replaces it, so every
	 * other method depends on testConnection having run.
	 */
	private OhAsmDbQueryStruct asmData = null;
	/**
	 * Direct buffers are allocated once and reused across calls to testConnection.
	 */
	private ByteBuffer asmSid = null;
	private ByteBuffer asmHome = null;
	/**
	 * Set by getDiskGroupInfo. It makes the version and map queries use the same view family that
	 * succeeded there.
	 */
	private boolean asmStatViewValid = false;
	
	/**
	 * The `\\$` gives `\$` in the string, which replaceFirst's replacement treats as a literal
	 * dollar sign rather than a group reference.
	 */
	private static final String asmDiskGroupInfoStatView = "  FROM V\\$ASM_DISKGROUP_STAT A INNER JOIN V\\$ASM_DISK_STAT B";
	private static final String asmDiskGroupInfoBaseView = "  FROM V\\$ASM_DISKGROUP A INNER JOIN V\\$ASM_DISK B";
	
	/**
	 * Used as a regex by replaceFirst. The angle brackets are not regex metacharacters, so the
	 * placeholder matches itself literally.
	 */
	private static String DISK_GROUP_INFO_VIEW_SUB="<DISK_GROUP_INFO_VIEW>";
    private static final String sqlAsmDiskGroupInfo = 
    		"SELECT A.GROUP_NUMBER, A.ALLOCATION_UNIT_SIZE, COUNT(B.DISK_NUMBER) "
    		+ " " + DISK_GROUP_INFO_VIEW_SUB + " "
    		+ "    ON A.GROUP_NUMBER = B.GROUP_NUMBER "
    		+ " WHERE A.NAME = :1 "
    		+ " GROUP BY A.GROUP_NUMBER, A.ALLOCATION_UNIT_SIZE";
    /**
     * Never passed through replaceFirst, so `V$ASM_ALIAS` keeps an unescaped dollar sign.
     */
    private static final String sqlAsmAlias =
    		"SELECT REFERENCE_INDEX, FILE_NUMBER, FILE_INCARNATION "
    		+ "  FROM V$ASM_ALIAS "
    		+ " WHERE GROUP_NUMBER = :1 "
    		+ "  AND PARENT_INDEX = :2  "
    		+ "  AND LOWER(NAME) = LOWER(:3)";
	private static final String asmVersionStatView = "  FROM V\\$VERSION A, V\\$ASM_DISKGROUP_STAT B";
	private static final String asmVersionBaseView = "  FROM V\\$VERSION A, V\\$ASM_DISKGROUP B";
	private static String ASM_VERSION_VIEW_SUB="<ASM_VERSION_VIEW>";
    private static final String sqlAsmVersion =
    		"SELECT a.banner, b.compatibility, b.database_compatibility "
    		+ ASM_VERSION_VIEW_SUB + " "
    		+ " WHERE A.banner like 'CORE%' "
    		+ "   AND B.group_number = :1";
    private static final String sqlAsmFileInfo = 
    		"SELECT BLKSIZ_KFFIL, POWER(2,STRPSZ_KFFIL) "
    		+ "  FROM X$KFFIL "
    		+ " WHERE GROUP_KFFIL = :1  "
    		+ "  AND NUMBER_KFFIL = :2  "
    		+ "  AND INCARN_KFFIL = :3";
    private static final String asmMapStatView = "INNER JOIN V\\$ASM_DISK_STAT D";
    private static final String asmMapBaseView = "INNER JOIN V\\$ASM_DISK D";
    private String ASM_MAP_VIEW_SUB="<ASM_MAP_VIEW>";
    /**
     * Rows are ordered by extent number ascending, so buildFileMap receives map entries in extent
     * order.
     */
    private final String sqlAsmMap =
			"SELECT X.XNUM_KFFXP, D.PATH, X.AU_KFFXP "
			+ " FROM X$KFFXP X  "+ ASM_MAP_VIEW_SUB +" "
			+ " ON X.DISK_KFFXP = D.DISK_NUMBER "
			+ " AND X.GROUP_KFFXP = D.GROUP_NUMBER "
			+ " WHERE X.GROUP_KFFXP = :1 "
			+ " AND X.NUMBER_KFFXP = :2 "
			+ " AND X.INCARN_KFFXP = :3 "
			+ " AND X.LXN_KFFXP = 0 AND "
			+ " X.XNUM_KFFXP < 2147483648 "
			+ " ORDER BY X.XNUM_KFFXP ASC";
	
	protected OracleRedoASMOciConnection(String asmSid, OracleRedoNativeApi nativeApi) throws EnvironmentUserException {
		super(null, asmSid, nativeApi);
	}

	@Override
	protected boolean testConnection(boolean logEvent) throws CustomerDatabaseException {
		asmData = new OhAsmDbQueryStruct();
		if(null == asmSid)
		{
			// Fixed 65-byte capacity. Rewinding before each write makes a reconnect overwrite the
			// SID from position 0.
			asmSid = ByteBuffer.allocateDirect(65);
		}
		asmSid.rewind();
		ByteBufferUtility.putString(asmSid, dbSid);
		
		String asmHomeStr = TsProperties.getOracleAsmHome();
		if(null == asmHome)
		{
			// Sized from the first home string at three bytes per character plus one. For example,
			// a 20-character home gives 61 bytes. Later calls reuse this buffer without resizing
			// it.
			asmHome = ByteBuffer.allocateDirect(asmHomeStr.length()*3+1);
		}
		asmHome.rewind();
		ByteBufferUtility.putString(asmHome, asmHomeStr);
		
		// The native side receives the struct's buffer and alignment offset and keeps its
		// connection state there, so cleanup must later receive the same struct.
		return nativeApi.getAsmDbConnection(asmSid, asmHome, asmData.getDataBuffer(), logEvent, asmData.getAlignmentOffset());
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection#getDiskGroupInfo(com
	 *  .galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileMapInfo)
	 */
	@Override
	protected void getDiskGroupInfo(
			OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException {
		boolean success = true;
		// Tries the _STAT views first and falls back to the base views only if that query fails.
		String sqlText = sqlAsmDiskGroupInfo.replaceFirst(DISK_GROUP_INFO_VIEW_SUB, asmDiskGroupInfoStatView);
		//Step 1:
		success = getDiskGroupInfoByQuery(asmFileInfo, sqlText);
		if(!success)
		{
			Trace.traceAlways("Fail to get disk group info from ASM using _STAT views, retry with base view");
			sqlText = sqlAsmDiskGroupInfo.replaceFirst(DISK_GROUP_INFO_VIEW_SUB, asmDiskGroupInfoBaseView);
			success = getDiskGroupInfoByQuery(asmFileInfo, sqlText);
			// Records the fallback so that later version and map queries also use the base views.
			asmStatViewValid = false;
		}
		else
		{
			asmStatViewValid = true;
		}
		
		if(!success)
		{
			Trace.traceAlways("Fail to get disk group info from ASM using base view");
			// Reached only when both the _STAT query and the base-view query have failed.
			Necessity.necessity(false);
		}
	}
	
	/**
	 * Binds the disk group name, runs the given SQL and, on success, copies group number,
	 * allocation unit size and disk count into asmFileInfo. On failure asmFileInfo is left
	 * unchanged and false is returned.
	 */
	private boolean getDiskGroupInfoByQuery(OracleRedoASMFileMapInfo asmFileInfo, String sqlText)
	{
		boolean success = false;

		asmData.setSqlText(sqlText);
		asmData.setName(asmFileInfo.getFileGroupName());
		if(nativeApi.getAsmDiskGroupInfo(asmData.getDataBuffer(), asmData.getAlignmentOffset()))
		{
			asmFileInfo.setGroupNumber(asmData.getGroupNumber());
			asmFileInfo.setAllocationSize(asmData.getAllocationSize());
			asmFileInfo.setDiskCount(asmData.getDiskCount());
			success = true;
		}
		else
		{
			Trace.traceAlways("Fail to get disk group info from ASM");
		}
		
		return success;	
	}
	/**
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection#getFileAliasInfo(com
	 *  .galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileMapInfo)
	 */
	@Override
	protected void getFileAliasInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
	{
		// Requires step 1 to be complete on this map info.
		Necessity.necessity(asmFileInfo.isInStepGetDiskGroupInfo());
		
		//Step 2:
		asmData.setSqlText(sqlAsmAlias);
		asmData.setGroupNumber(asmFileInfo.getGroupNumber());
		asmData.setName(asmFileInfo.getFileNameRemainderForOci());
		// The parent index is the group number shifted into the top byte. For example, group 2
		// gives 2 << 24 = 33554432, which binds to :2.
		asmFileInfo.setParentIndex(asmFileInfo.getGroupNumber() << 24);
		asmData.setParentIndex(asmFileInfo.getParentIndex());
		if(nativeApi.getAsmFileAliasInfo(asmData.getDataBuffer(), asmData.getAlignmentOffset()))
		{
			asmFileInfo.setFileNumber(asmData.getFileNumber());
			asmFileInfo.setFileIncarnation(asmData.getFileIncarnation());
		}
		else
		{
			Trace.traceAlways("Fail to get alias info from ASM");
			Necessity.necessity(false);
		}
	}
	/**
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection#getAsmVersionInfo(com
	 *  .galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileMapInfo)
	 */
	@Override
	protected void getAsmVersionInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
	{
		// The SQL is chosen by asmStatViewValid, so getDiskGroupInfo must have run on this
		// connection.
		Necessity.necessity(asmFileInfo.isInStepGetFileAliasInfo());
	
		String sqlText = null;
		if(asmStatViewValid)
		{
			sqlText = sqlAsmVersion.replaceFirst(ASM_VERSION_VIEW_SUB, asmVersionStatView);
		}
		else
		{
			sqlText = sqlAsmVersion.replaceFirst(ASM_VERSION_VIEW_SUB, asmVersionBaseView);
		}
		
		//Step 3:
		asmData.setSqlText(sqlText);
		asmData.setGroupNumber(asmFileInfo.getGroupNumber());
		
		if(nativeApi.getAsmVersion(asmData.getDataBuffer(), asmData.getAlignmentOffset()))
		{
			// The struct fields are reused for version strings: name holds the banner, file path
			// holds the compatibility string, and the db-compatibility field holds
			// database_compatibility.
			String dbVersion = asmData.getName();
			String compVersion = asmData.getFilePath();
			String dbCompVersion = asmData.getDbCompVersion();
		
			// Takes the second whitespace token and the number before its first dot. For example,
			// "CORE 19.0.0.0.0 Production" gives 19, and a compatibility of "11.2.0.0.0" gives
			// major 11 and minor 2. Too few tokens throws ArrayIndexOutOfBoundsException, and
			// non-numeric parts throw NumberFormatException.
			String[] token = dbVersion.split("\\s+");
			String[] subToken = token[1].split("\\.");
			asmFileInfo.setAsmDbVersion(Integer.parseInt(subToken[0]));
			token = compVersion.split("\\.");
			asmFileInfo.setAsmCompVersionMajor(Integer.parseInt(token[0]));
			asmFileInfo.setAsmCompVersionMinor(Integer.parseInt(token[1]));
			token = dbCompVersion.split("\\.");
			asmFileInfo.setDbCompVersionMajor(Integer.parseInt(token[0]));
			asmFileInfo.setDbCompVersionMinor(Integer.parseInt(token[1]));
		}
		else
		{
			Trace.traceAlways("Fail to get version info from ASM");
			Necessity.necessity(false);
		}
	}
	/**
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection#getAsmFileInfo(com
	 *  .galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileMapInfo)
	 */
	@Override
	protected void getAsmFileInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
	{
		// Needs the group, file number and incarnation found in steps 1 and 2.
		Necessity.necessity(asmFileInfo.isInStepGetAsmVersionInfo());
		
		//Step 4:
		asmData.setSqlText(sqlAsmFileInfo);
		asmData.setGroupNumber(asmFileInfo.getGroupNumber());
		asmData.setFileNumber(asmFileInfo.getFileNumber());
		asmData.setFileIncarnation(asmFileInfo.getFileIncarnation());
		// The stripe size arrives already computed as two to the power of the stored exponent by
		// the SQL.
		if(nativeApi.getAsmRedoFileInfo(asmData.getDataBuffer(), asmData.getAlignmentOffset()))
		{
			asmFileInfo.setBlockSize(asmData.getBlockSize());
			asmFileInfo.setStripeSize(asmData.getStripeSize());
		}
		else
		{
			Trace.traceAlways("Fail to get file info from ASM");
			Necessity.necessity(false);
		}
	}
	/**
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection#buildFileMap(com
	 *  .galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileMapInfo)
	 */
	@Override
	protected boolean buildFileMap(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
	{
		boolean success = true;
		Necessity.necessity(asmFileInfo.isInStepGetAsmFileInfo());
		String sqlText = null;
		// Uses the same view family that getDiskGroupInfo found usable.
		if(asmStatViewValid)
		{
			sqlText = sqlAsmMap.replaceFirst(ASM_MAP_VIEW_SUB, asmMapStatView);
		}
		else
		{
			sqlText = sqlAsmMap.replaceFirst(ASM_MAP_VIEW_SUB, asmMapBaseView);
		}

		//Step 5. Call to build map
		asmData.setSqlText(sqlText);
		asmData.setGroupNumber(asmFileInfo.getGroupNumber());
		asmData.setFileNumber(asmFileInfo.getFileNumber());
		asmData.setFileIncarnation(asmFileInfo.getFileIncarnation());
		
		boolean firstCall = true;
		// Each native call yields one row. firstCall is true only for the first fetch. The loop
		// stops when the native call returns no more rows or asmFileInfo rejects an entry. If
		// there are no rows at all, the method returns true.
		while(success && nativeApi.getAsmFileBlockMap(asmData.getDataBuffer(), asmData.getAlignmentOffset(), firstCall)) 
		{
			//Gather the map entry
			success = asmFileInfo.buildFileMap(asmData.getExtendNumber(), asmData.getFilePath(), asmData.getBlockOffset());
			firstCall = false;
		}
		return success;
	}
	/**
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection#cleanup()
	 */
	@Override
	protected void cleanup()
	{
		// Uses the struct created by testConnection. A failed native cleanup trips Necessity.
		if(!nativeApi.asmCleanup(asmData.getDataBuffer(), asmData.getAlignmentOffset()))
		{
			Trace.traceAlways("db connection clean up failed");
			Necessity.necessity(false);
		}
	}
	/**
	 * (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMDbConnection#getNativeConnection()
	 */
	@Override
	public Connection getNativeConnection() {
		//Not applicable for OCI option
		return null;
	}
	
	/**
	 * The OCI path resolves file maps only, so each of these redo-log operations fails through
	 * Necessity.
	 */
	@Override
	protected void getRedoLogFileAttribute(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException {
		//Not applicable for OCI option
		Trace.traceAlways("getRedoLogFileAttribute not implemented for OCI");
		Necessity.necessity(false);
	}		

	@Override
	protected void openRedoLogFile(OracleRedoAsmDbmsDiskGroup diskGrp)
			throws CustomerDatabaseException {
		//Not applicable for OCI option
		Trace.traceAlways("openRedoLogFile not implemented for OCI");
		Necessity.necessity(false);
	}

	@Override
	protected byte[] readFromRedoLogFile(int blockNum, OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException  {
		//Not applicable for OCI option
    	Trace.traceAlways("readRedoLogFile not implemented for OCI");
		Necessity.necessity(false);
		return null;
	}		

	@Override
	protected void closeReadLogFile(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException {
		//Not applicable for OCI option
		Trace.traceAlways("closeReadLogFile not implemented for OCI");
		Necessity.necessity(false);
	}
}
