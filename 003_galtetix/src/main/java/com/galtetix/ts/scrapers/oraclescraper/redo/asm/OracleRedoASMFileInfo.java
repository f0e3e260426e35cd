/*
 * Chooses and prepares how a redo log file stored in ASM is read: by native IO through an ASM file
 * map, or through a DBMS_DISKGROUP handle when the source is Exadata or the platform is Windows.
 * The constructor obtains the shared ASM connection and picks an initial access method;
 * setRedoFileName must be called for each file before reading, and it re-selects the method for a
 * new file name, closes any open disk group handle and sets up the chosen path. getFileMapInfo and
 * getDiskGroup expose the objects the reader then uses, and cleanup releases the connection.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.commandlinetools.config.InstanceInfo;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoArchiveLogManager;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;
import com.galtetix.ts.util.trace.Trace;

public class OracleRedoASMFileInfo {

    public final static String AsmFilePrefix = "+";
    public final static String AsmOrclPrefix = "ORCL:";
    public final static String AsmExadataPrefix = "o/";
    public final static String FileSeparater = "/";

    /**
     * UNKNOWN holds only until the constructor calls adjustFileAccessMethod, which always sets one
     * of the other two.
     */
    public final static int ASM_FILE_ACCESS_METHOD_UNKNOWN = 0;
    public final static int ASM_FILE_ACCESS_METHOD_NATIVE_IO_ONLY = 1; // uses ASM File map and native IO
    public final static int ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY = 2; // uses DBMS_DISKGROUP

    private final static int ASM_11G_STRIPE_SIZE_128K = 131072;


    private OracleRedoNativeApi nativeApi = null;
    private OracleRedoASMDbConnection asmConnection = null;

    private TsOracleRedoProperties ireflectProperties = null;
    private TsOracleRedoEnvironment oraEnv = null;
    private String redoFileName = null;
    /**
     * Compared with the new name in setRedoFileName to detect a re-read of the same file.
     */
    private String previousRedoFileName = null;

    private InstanceInfo.ConfigurationMode logConfigMode = InstanceInfo.ConfigurationMode.LOCAL;
    private int asmFileAccessMethod = ASM_FILE_ACCESS_METHOD_UNKNOWN;
    private OracleRedoASMFileMapInfo fileMapInfo = null;

    private OracleRedoAsmDbmsDiskGroup diskGroup = null;
    /**
     * True while the disk group has an open file, so it is closed before another file is opened or
     * the file map path is used.
     */
    private boolean fileOpened = false;

    /**
     * nativeApi is assigned before getASMConnection because that call passes it to
     * getAsmDbConnection and the file map setup.
     */
    public OracleRedoASMFileInfo(OracleRedoNativeApi nativeApi) throws CustomerDatabaseException {
        oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        ireflectProperties = TsOracleRedoProperties.parseProperties();
        logConfigMode = OracleRedoArchiveLogManager.getInstance().getConfigMode();
        this.nativeApi = nativeApi;
        getASMConnection();
    }

    /**
     * Returns false when there is no ASM connection or when an OCI connection meets an Exadata
     * source; otherwise the DBMS_DISKGROUP path returns true after opening the file, and the file
     * map path returns the result of building the map.
     */
    public boolean setRedoFileName(String fileName) throws CustomerDatabaseException {
        boolean success = true;

        previousRedoFileName = redoFileName;
        redoFileName = fileName;
        if (null != previousRedoFileName && fileName.compareTo(previousRedoFileName) == 0) {
            // Re-reading the same file: keep the current access method.
            Trace.traceAlways("Re-read file with method " + asmFileAccessMethod);

        }  else {
            // This is a new file, need to find out which access method we need to read this file
            adjustFileAccessMethod();
        }

        if (null == asmConnection) {
            Trace.traceAlways("No ASM connection available");
            success = false;
        } else if (!asmConnection.isJdbc() && OracleRedoASMDbConnection.isExaDataSource()) {
            Trace.traceAlways("Can't handle exadata without jdbc connection");
            success = false;
        } else {

            if (asmFileAccessMethod == ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY) {
                // Read through DBMS_DISKGROUP
                if (fileOpened) {
                    diskGroup.closeFile();
                    fileOpened = false;
                }
                diskGroup.setRedoFileName(fileName);
                diskGroup.getFileAttribute();
                // Example: a property value of 64 with a 512-byte block size gives 64 * 1024 / 512
                // = 128 blocks per read; a block size above the property value times 1024
                // truncates to 0, which is raised to 1 below.
                int numOfBlocksPerRead = TsProperties.getDataPerReadForDbmsDiskGroup() * 1024 / diskGroup.getBlockSize();
                if (numOfBlocksPerRead < 1) {
                    numOfBlocksPerRead = 1;
                }
                diskGroup.setNumOfBlocksPerRead(numOfBlocksPerRead);
                diskGroup.openFile();
                fileOpened = true;
                success = true;
            } else {

                if (fileOpened) {
                    Trace.traceAlways("DiskGroup Handle is Open so closing it before creating File Map.");
                    diskGroup.closeFile();
                    fileOpened = false;
                }
                // else read by native file I/O using ASM filemap
                success = fileMapInfo.createASMFileMap(redoFileName);
                if (!success) {
                    Trace.traceAlways("createASMFileMap failed");
                }
            }
        }
        return success;
    }

    /**
     * Nulls the connection after cleanup, so a later setRedoFileName reports that no ASM
     * connection is available.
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
    // True when the log is read through DBMS_DISKGROUP instead of the local ASM file map.
    public boolean isUseDbmsDiskGroup(){
        return asmFileAccessMethod == ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY;
    }

    public boolean isUseFileMap() {
        return asmFileAccessMethod == ASM_FILE_ACCESS_METHOD_NATIVE_IO_ONLY;
    }

    /**
     * Creates fileMapInfo once with the current connection and reuses it for later files.
     */
    public void setUseFileMapMethod() throws CustomerDatabaseException {

        if (null == fileMapInfo) {
            fileMapInfo = new OracleRedoASMFileMapInfo(nativeApi, asmConnection);
        }
        asmFileAccessMethod = ASM_FILE_ACCESS_METHOD_NATIVE_IO_ONLY;
    }

    /**
     * Creates the disk group wrapper once with the current connection and reuses it; switching
     * methods does not discard the other path's object.
     */
    public void setUseDbmsDiskGroup() {
        if (null == diskGroup) {
            diskGroup = new OracleRedoAsmDbmsDiskGroup(asmConnection);
        }
        asmFileAccessMethod = ASM_FILE_ACCESS_METHOD_DBMS_DISKGROUP_ONLY;
    }

    /**
     * Reads the configured ASM SID and tnsnames file, then asks the shared factory for a
     * connection, which may return null; the access method is chosen afterwards either way.
     */
    private void getASMConnection() throws CustomerDatabaseException {
        String oracleAsmSid = null;

        // ASM instance id property
        oracleAsmSid = ireflectProperties.getStringValue(277);
        String tnsFile = TsProperties.getOracleAsmTnsnamesFile();
        CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        asmConnection = OracleRedoASMDbConnection.getAsmDbConnection(custDbParm, tnsFile, oracleAsmSid, nativeApi);
        adjustFileAccessMethod();
    }

    /**
     * Uses the ASM file map with native IO unless the source is Exadata or the platform is Windows,
     * in which case DBMS_DISKGROUP is used.
     */
    private void adjustFileAccessMethod() throws CustomerDatabaseException {
        // The Exadata answer is cached after its first successful check, so this runs cheaply on
        // every new file.
        if (!OracleRedoASMDbConnection.isExaDataSource() && !TSUtils.isWindows()) {
            // use the ASM file map with native IO
            setUseFileMapMethod();
        } else {
            // read through DBMS_DISKGROUP
            setUseDbmsDiskGroup();
        }

    }

    public boolean isExadataSource() throws CustomerDatabaseException {
        return OracleRedoASMDbConnection.isExaDataSource();
    }

    /**
     * Clearing the previous name makes the next setRedoFileName treat even the same file as new
     * and re-run method selection.
     */
    public void reset() throws CustomerDatabaseException {
        previousRedoFileName = null;
        adjustFileAccessMethod();
    }
}
