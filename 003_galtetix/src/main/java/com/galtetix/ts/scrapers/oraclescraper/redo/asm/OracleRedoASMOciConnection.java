/*
 * Resolves where an ASM redo file physically lives by issuing SQL through the OCI native API and
 * turning the rows into a file map. Every query shares one OhAsmDbQueryStruct: each method writes
 * SQL text and bind values into it, calls a native method with its buffer, then reads results back
 * into an OracleRedoASMFileMapInfo. The calls must run in order: testConnection, getDiskGroupInfo,
 * getFileAliasInfo, getAsmVersionInfo, getAsmFileInfo, then buildFileMap. Each step after the disk
 * group query checks that the file info reports the previous step. getDiskGroupInfo decides
 * between _STAT and base views, and that choice carries over to the later version and map queries.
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

public class OracleRedoASMOciConnection extends OracleRedoASMDbConnection
{
    /**
     * Created by testConnection and reused by every later query and by cleanup. Each step
     * overwrites the SQL text and bind fields it needs, so values set by an earlier step stay in
     * place unless replaced.
     */
    private OhAsmDbQueryStruct      asmData          = null;
    /**
     * Direct buffers are allocated on first use and rewound on later calls, so the native side is
     * given the same memory each time.
     */
    private ByteBuffer              asmSid           = null;
    private ByteBuffer              asmHome          = null;
    /**
     * Set by getDiskGroupInfo according to which view family answered. getAsmVersionInfo and
     * buildFileMap read it to pick the matching views.
     */
    private boolean                 asmStatViewValid = false;

    /**
     * These fragments are passed as the replacement argument of replaceFirst, where a bare $ would
     * be read as a group reference. The \$ escape produces a literal $, so the final SQL reads
     * FROM V$ASM_DISKGROUP_STAT A INNER JOIN V$ASM_DISK_STAT B.
     */
    private final String    asmDiskGroupInfoStatView = "  FROM V\\$ASM_DISKGROUP_STAT A INNER JOIN V\\$ASM_DISK_STAT B";
    private final String    asmDiskGroupInfoBaseView = "  FROM V\\$ASM_DISKGROUP A INNER JOIN V\\$ASM_DISK B";
    /**
     * Used as the regex argument of replaceFirst; the angle brackets, letters and underscores in
     * it match literally.
     */
    private String          DISK_GROUP_INFO_VIEW_SUB = "<DISK_GROUP_INFO_VIEW>";
    private final String    sqlAsmDiskGroupInfo      = "SELECT A.GROUP_NUMBER, A.ALLOCATION_UNIT_SIZE, COUNT(B.DISK_NUMBER)  " +
                                                         DISK_GROUP_INFO_VIEW_SUB +
                                                         " " +
                                                         "    ON A.GROUP_NUMBER = B.GROUP_NUMBER " +
                                                         " WHERE A.NAME = :1 " +
                                                         " GROUP BY A.GROUP_NUMBER, A.ALLOCATION_UNIT_SIZE";

    /**
     * Sent unchanged through setSqlText rather than replaceFirst, so the single $ here needs no
     * escaping.
     */
    private final String    sqlAsmAlias              = "SELECT REFERENCE_INDEX, FILE_NUMBER, FILE_INCARNATION " +
                                                         "  FROM V$ASM_ALIAS " +
                                                         " WHERE GROUP_NUMBER = :1 " +
                                                         "  AND PARENT_INDEX = :2 " +
                                                         "   AND LOWER(NAME) = LOWER(:3)";
    private final String    asmVersionStatView       = "  FROM V\\$VERSION A, V\\$ASM_DISKGROUP_STAT B";
    private final String    asmVersionBaseView       = "  FROM V\\$VERSION A, V\\$ASM_DISKGROUP B";
    private String          ASM_VERSION_VIEW_SUB     = "<ASM_VERSION_VIEW>";
    private final String    sqlAsmVersion            = "SELECT a.banner, b.compatibility, b.database_compatibility " +
                                                         ASM_VERSION_VIEW_SUB +
                                                         " " +
                                                         " WHERE A.banner like 'CORE%' " +
                                                         "   AND B.group_number = :1";

    /**
     * Returns the file's block size and 2 raised to the STRPSZ_KFFIL value, which getAsmFileInfo
     * stores as the stripe size.
     */
    private final String    sqlAsmFileInfo           = "SELECT BLKSIZ_KFFIL, POWER(2,STRPSZ_KFFIL) " +
                                                         "  FROM X$KFFIL " +
                                                         " WHERE GROUP_KFFIL = :1 " +
                                                         "   AND NUMBER_KFFIL = :2 " +
                                                         "   AND INCARN_KFFIL = :3";

    private final String    asmMapStatView           = "INNER JOIN V\\$ASM_DISK_STAT D";
    private final String asmMapBaseView = "INNER JOIN V\\$ASM_DISK D";
    private String ASM_MAP_VIEW_SUB = "<ASM_MAP_VIEW>";
    /**
     * Rows are sorted by extent number, so buildFileMap hands extents to the file info in
     * ascending order.
     */
    private final String    sqlAsmMap                = "SELECT X.XNUM_KFFXP, D.PATH, X.AU_KFFXP " +
                                                        " FROM X$KFFXP X  " +
                                                        ASM_MAP_VIEW_SUB+
                                                        " " +
                                                        " ON X.DISK_KFFXP = D.DISK_NUMBER " +
                                                        " AND X.GROUP_KFFXP = D.GROUP_NUMBER " +
                                                        " WHERE X.GROUP_KFFXP = :1 " +
                                                        " AND X.NUMBER_KFFXP = :2 " +
                                                        " AND X.INCARN_KFFXP = :3 " +
                                                        " AND X.LXN_KFFXP = 0 AND " +
                                                        " X.XNUM_KFFXP < 2147483648 " +
                                                        " ORDER BY X.XNUM_KFFXP ASC";

    protected OracleRedoASMOciConnection(String asmSid, OracleRedoNativeApi nativeApi) throws EnvironmentUserException {
        super(null, asmSid, nativeApi);
    }

    @Override
    protected boolean testConnection(boolean logEvent) throws CustomerDatabaseException
    {
        // A fresh struct is created on every connection test, so results from a previous session
        // do not carry over.
        asmData = new OhAsmDbQueryStruct();

        
        if (null == asmSid) {
            // 64 bytes plus terminator for the utf-8 coded sid
            // allocated once and reused for later calls
            asmSid = ByteBuffer.allocateDirect(64 + 1);
        }
        asmSid.rewind();
        // dbSid comes from the superclass and is written from position 0 of the rewound buffer.
        ByteBufferUtility.putString(asmSid, dbSid);

        String asmHomeStr = TsProperties.getOracleAsmHome();
        if (null == asmHome) {
            // A Java char takes at most 3 bytes in UTF-8, plus one byte for the terminator; a
            // 20-character home needs 61 bytes.
            asmHome = ByteBuffer.allocateDirect(asmHomeStr.length() * 3 +1);
        }
        asmHome.rewind();
        ByteBufferUtility.putString(asmHome, asmHomeStr);

        return nativeApi.getAsmDbConnection(asmSid,asmHome,asmData.getDataBuffer(), logEvent, asmData.getAlignmentOffset());
    }

    @Override
    protected void getDiskGroupInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
    {
        boolean success = false;
        // The first attempt uses the _STAT views.
        String sqlText = sqlAsmDiskGroupInfo.replaceFirst(DISK_GROUP_INFO_VIEW_SUB, asmDiskGroupInfoStatView);

        success = getDiskGroupInfoByQuery(asmFileInfo,sqlText);

        if (!success) {
            // try with base view if _stat views not valid   
            Trace.traceAlways("Fail to get disk group info from ASM using _STAT views, retry with base view");
            sqlText = sqlAsmDiskGroupInfo.replaceFirst(DISK_GROUP_INFO_VIEW_SUB, asmDiskGroupInfoBaseView);
            success = getDiskGroupInfoByQuery(asmFileInfo,sqlText);
            // Records that the base views were needed, so later queries avoid the _STAT views.
            asmStatViewValid = false;
        } else {
            asmStatViewValid = true;
        }

        if (!success) {
            Trace.traceAlways("Fail to get disk group info from ASM using base view");
            // Both view families failed, so the necessity check is failed here and the group
            // number and sizes are left unset.
            Necessity.sourceNecessity(false);
        }
    }

    private boolean getDiskGroupInfoByQuery(OracleRedoASMFileMapInfo asmFileInfo, String sqlText)
    {
        boolean success = false;
        // The disk group name from the file info is bound to :1.
        asmData.setSqlText(sqlText);
        asmData.setName(asmFileInfo.getFileGroupName());

        if (nativeApi.getAsmDiskGroupInfo(asmData.getDataBuffer(), asmData.getAlignmentOffset())) {
            asmFileInfo.setGroupNumber(asmData.getGroupNumber());
            asmFileInfo.setAllocationSize(asmData.getAllocationSize());
            asmFileInfo.setDiskCount(asmData.getDiskCount());
            success = true;
        } else {
            Trace.traceAlways("Fail to get disk group info from ASM");
        }
        return success;
    }

    @Override
    protected void getFileAliasInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
    {
        // Requires that the disk group step has already run, because its group number is reused
        // here.
        Necessity.sourceNecessity(asmFileInfo.isInStepGetDiskGroupInfo());

        asmData.setSqlText(sqlAsmAlias);
        asmData.setGroupNumber(asmFileInfo.getGroupNumber());
        asmData.setName(asmFileInfo.getFileNameRemainderForOci());

        // initialize 1st parentIndex using top level alias encoding
        // groupnumber << 24 + 0
        asmFileInfo.setParentIndex(asmFileInfo.getGroupNumber() << 24);
        // The same value is stored in the file info and copied into the query struct as bind :2.
        asmData.setParentIndex(asmFileInfo.getParentIndex());

        if (nativeApi.getAsmFileAliasInfo(asmData.getDataBuffer(), asmData.getAlignmentOffset())) {
            asmFileInfo.setFileNumber(asmData.getFileNumber());
            asmFileInfo.setFileIncarnation(asmData.getFileIncarnation());
        } else {
            Trace.traceAlways("Fail to get alias info from ASM");
            Necessity.sourceNecessity(false);
        }
    }

    @Override
    protected void getAsmVersionInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
    {
        Necessity.sourceNecessity(asmFileInfo.isInStepGetFileAliasInfo());

        String sqlText = null;

        // if _stat views
        if (asmStatViewValid)
            sqlText = sqlAsmVersion.replaceFirst(ASM_VERSION_VIEW_SUB, asmVersionStatView);
        else
            sqlText = sqlAsmVersion.replaceFirst(ASM_VERSION_VIEW_SUB, asmVersionBaseView);

        asmData.setSqlText(sqlText);
        asmData.setGroupNumber(asmFileInfo.getGroupNumber());
        if (nativeApi.getAsmVersion(asmData.getDataBuffer(),asmData.getAlignmentOffset())) {
            String dbVersion = asmData.getName();
            String compVersion = asmData.getFilePath();
            String dbCompVersion = asmData.getDbCompVersion();
            
            // The banner is split on whitespace and its second word is split on dots; for "CORE
            // 19.0.0.0.0 Production" the major version stored is 19.
            String[] token = dbVersion.split("\\s+");
            token = token[1].split("\\.");
            asmFileInfo.setAsmDbVersion(Integer.parseInt(token[0]));

            // Compatibility strings give a major and a minor number from their first two dotted
            // parts; "19.0.0.0.0" gives 19 and 0. A string with fewer than two parts throws
            // ArrayIndexOutOfBoundsException.
            token = compVersion.split("\\.");
            asmFileInfo.setAsmCompVersionMajor(Integer.parseInt(token[0]));
            asmFileInfo.setAsmCompVersionMinor(Integer.parseInt(token[1]));

            token = dbCompVersion.split("\\.");
            asmFileInfo.setDbCompVersionMajor(Integer.parseInt(token[0]));
            asmFileInfo.setDbCompVersionMinor(Integer.parseInt(token[1]));
        }else {
            Trace.traceAlways("Fail to get version info from ASM");
            Necessity.sourceNecessity(false);
        }
    }

    @Override
    protected void getAsmFileInfo(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
    {
        // Requires the version step; group, file number and incarnation from the alias step are
        // rebound as :1 to :3.
        Necessity.sourceNecessity(asmFileInfo.isInStepGetAsmVersionInfo());

        asmData.setSqlText(sqlAsmFileInfo);
        asmData.setGroupNumber(asmFileInfo.getGroupNumber());
        asmData.setFileNumber(asmFileInfo.getFileNumber());
        asmData.setFileIncarnation(asmFileInfo.getFileIncarnation());
        if (nativeApi.getAsmRedoFileInfo(asmData.getDataBuffer(),
                                         asmData.getAlignmentOffset())) {
            asmFileInfo.setBlockSize(asmData.getBlockSize());
            asmFileInfo.setStripeSize(asmData.getStripeSize());
        } else {
            Trace.traceAlways("Fail to get file info from ASM");
            Necessity.sourceNecessity(false);
        }
    }

    @Override
    protected boolean buildFileMap(OracleRedoASMFileMapInfo asmFileInfo) throws CustomerDatabaseException
    {
        boolean success = true;
        boolean firstCall = true;

        // Requires the file info step, so the block size and stripe size are already set on the
        // file info before extents arrive.
        Necessity.sourceNecessity(asmFileInfo.isInStepGetAsmFileInfo());

        String sqlText = null;

        // Uses the same view family choice as the disk group query.
        if (asmStatViewValid)
            sqlText = sqlAsmMap.replaceFirst(ASM_MAP_VIEW_SUB, asmMapStatView);
        else 
            sqlText = sqlAsmMap.replaceFirst(ASM_MAP_VIEW_SUB, asmMapBaseView);

        asmData.setSqlText(sqlText);
        asmData.setGroupNumber(asmFileInfo.getGroupNumber());
        asmData.setFileNumber(asmFileInfo.getFileNumber());
        asmData.setFileIncarnation(asmFileInfo.getFileIncarnation());

        // The first native call passes firstCall true and later calls pass false, so the native
        // side can distinguish starting the query from fetching the next row. The loop ends when
        // the native call returns no further row or when the file info rejects an extent.
        while (success && nativeApi.getAsmFileBlockMap(asmData.getDataBuffer(), asmData.getAlignmentOffset(), firstCall)) {
            firstCall = false;
            // Each row supplies an extent number, a disk path and an allocation unit, which the
            // file info turns into a map entry.
            success = asmFileInfo.buildFileMap(asmData.getExtendNumber(), asmData.getFilePath(), asmData.getBlockOffset());
        }
        
        // Returns true when the rows are exhausted, including when no row is returned at all, and
        // false when the file info rejected an extent.
        return success;
    }

    @Override
    protected void cleanup()
    {
        // Uses asmData, so testConnection must have run first; otherwise asmData is still null
        // here.
        if (!nativeApi.asmCleanup(asmData.getDataBuffer(), asmData.getAlignmentOffset())) {
            Trace.traceAlways("db connection clean up failed");
            Necessity.sourceNecessity(false);
        }
    }

    /**
     * In this class the four redo-file methods called by OracleRedoAsmDbmsDiskGroup only trace a
     * message and fail the necessity check.
     */
    @Override
    protected void getRedoLogFileAttribute(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException {

        Trace.traceAlways( "getRedoLogFileAttribute not implemented for OCI");
        Necessity.sourceNecessity(false);
    }

    @Override
    protected void openRedoLogFile(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException {

        Trace.traceAlways( "openRedoLogFile not implemented for OCI");
        Necessity.sourceNecessity(false);
    }

    @Override
    protected byte[] readFromRedoLogFile(int blockNum, OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException {

        Trace.traceAlways("readRedoLogFile not implemented for OCI");
        Necessity.sourceNecessity(false);
        return null;
    }

    @Override
    protected void closeReadLogFile(OracleRedoAsmDbmsDiskGroup diskGrp) throws CustomerDatabaseException {

        Trace.traceAlways("closeReadLogFile not implemented for OCI");
        Necessity.sourceNecessity(false);
    }

    @Override
    public Connection getNativeConnection() {
        // Always returns null from this class.
        return null;
    }


}
