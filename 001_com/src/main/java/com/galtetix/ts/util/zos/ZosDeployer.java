/*
 * Deploys a DB2 for z/OS stored procedure from local object files. deploy() logs in over SSH,
 * validates the WLM environment and the libraries, uploads the .o files into a work partitioned
 * data set, and links them into a load module in the load library. It then drops and recreates the
 * SQL procedure and refreshes its WLM environment. SSH steps run tso commands through the shared
 * client, while the SQL steps use the customer JDBC connection and commit on success. The work
 * data sets are deleted whether or not upload and link succeed, and the procedure is touched only
 * after the link returns.
 */
package com.galtetix.ts.util.zos;

import com.galtetix.ts.customertable.db2z.dao.Db2zGetVariableDAO;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.FileInputStreamFactory;
import com.galtetix.ts.util.TSUtils;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ZosDeployer {
    private static final String PRINT_LOWEST_LEVEL_QUALIFIER = "PRINT";
    private static final String OBJECT_LOWEST_LEVEL_QUALIFIER = "OBJ";
    private static final String IBM_DATA_REPLICATION_PREFIX = "CHC";
    private static final String SYS1_CALLABLE_SERVICES = "CSSLIB";
    private static final String SYS1_PREFIX = "SYS1";
    private static final String CEE_C_PLUS_PLUS = "SCEECPP";
    private static final String CEE_COMMON_LANGUAGE_MIXED_CASE = "SCEELKEX";
    private static final String CEE_COMMON_LANGUAGE_UPPER_CASE = "SCEELKED";
    private static final int DB2_ERROR_CODE_NAME_IS_AN_UNDEFINED_NAME = -204;
    private static final String LIB_LIBDB2Z = "lib" + File.separator + "libdb2z";
    private static final String STORED_PROC_NAME = "CHCRLRSP";
    private static final String OBJECT_FILE_EXTENSION = ".o";
    /**
     * Shared by all instances; supplies the numeric part of the work data set qualifier.
     */
    private static final Random random = new Random();
    private final ZosSshClient client;
    private final Connection customerDatabaseConnection;
    private final Db2zGetVariableDAO getVariableDao;
    private final FileInputStreamFactory fileInputStreamFactory;
    private final File installDir;
    private final String host;
    private final int sshPort;
    private final String user;
    private final String password;
    private final String escapedSchema;
    private final String wlmEnvironment;
    private final String loadLibrary;
    private final String commonLanguageEnvironmentPrefix;

    /**
     * Package-private; ZosDeployerFactory supplies the SSH client, the escaped schema and the CEE
     * prefix. escapedSchema is pasted into SQL unchanged, so it must arrive already escaped.
     */
    ZosDeployer(ZosSshClient client, Connection customerDatabaseConnection, Db2zGetVariableDAO getVariableDao, FileInputStreamFactory fileInputStreamFactory, File installDir,
            String host, int sshPort, String user, String password, String escapedSchema, String wlmEnvironment, String loadLibrary, String commonLanguageEnvironmentPrefix) {
        this.client = client;
        this.customerDatabaseConnection = customerDatabaseConnection;
        this.getVariableDao = getVariableDao;
        this.fileInputStreamFactory = fileInputStreamFactory;
        this.installDir = installDir;
        this.host = host;
        this.sshPort = sshPort;
        this.user = user;
        this.password = password;
        this.escapedSchema = escapedSchema;
        this.wlmEnvironment = wlmEnvironment;
        this.loadLibrary = loadLibrary;
        this.commonLanguageEnvironmentPrefix = commonLanguageEnvironmentPrefix;
    }

    public void deploy() throws ZosClientException, EnvironmentUserException {
        // Login comes first because validation runs LISTCAT through the same client.
        client.connectAndLogin(host, sshPort, user, password);
        validateInput();
        File[] files = listLibDb2zObjectFiles();
        // nextInt(100000) gives 0..99999, so for example 4271 yields CHC4271 and USER.CHC4271.OBJ;
        // CHC plus at most five digits keeps the qualifier within the eight-character z/OS limit.
        String tempQualifier = IBM_DATA_REPLICATION_PREFIX + random.nextInt(100000);
        String objectLibrary = user + "." + tempQualifier + "." + OBJECT_LOWEST_LEVEL_QUALIFIER;
        String printDataSet = user + "." + tempQualifier + "." + PRINT_LOWEST_LEVEL_QUALIFIER;
        createPartitionedDataSet(objectLibrary);
        createSequentialDataSet(printDataSet);
        // The finally deletes both work data sets even when upload or linking throws; such an
        // exception then skips the SQL steps below.
        try {
            copyObjectFilesToZos(client, objectLibrary, files);
            linkObjectFilesIntoLoadModule(client, objectLibrary, files, printDataSet);
        } finally {
            dropDataSet(printDataSet);
            dropDataSet(objectLibrary);
        }
        // Dropping before creating lets a rerun replace an existing definition; the refresh then
        // lets the WLM environment pick up the newly linked module.
        dropStoredProcedure();
        createStoredProcedure();
        refreshWlmEnvironment();
    }

    /**
     * Collects every validation error before failing, so a single run reports all bad names and
     * missing libraries; the chained message becomes the text and the first error becomes the
     * cause.
     */
    private void validateInput() throws EnvironmentUserException, ZosClientException {
        List<EnvironmentUserException> exceptions = new ArrayList<>();
        validateWlmEnvironment(exceptions);
        validateLibrary(loadLibrary, exceptions);
        // This is the same list the linker uses later, so each required library is checked for
        // existence before any data set is created.
        String[] requiredLibs = getRequiredLibraries();
        for(String library : requiredLibs) {
            validateLibrary(library, exceptions);
        }
        if (!exceptions.isEmpty()) {
            LocalizableString cause = chainExceptions(exceptions);
            throw new EnvironmentUserException(cause, exceptions.get(0));
        }
    }

    /**
     * Joins each exception's localizable message in list order through
     * TSUtils.chainLocalizableString.
     */
    private LocalizableString chainExceptions(List<EnvironmentUserException> exceptions) {
        List<LocalizableString> messages = new ArrayList<>();
        for (EnvironmentUserException exception : exceptions) {
            messages.add(exception.getLocalizableMessage());
        }
        return TSUtils.chainLocalizableString(messages);
    }

    private void validateWlmEnvironment(List<EnvironmentUserException> exceptions) {
        if (!new ZosNameValidator().isValidWlmEnvironmentName(wlmEnvironment)) {
            exceptions.add(new EnvironmentUserException(new LocalizableString(ResourceKey.ZosDeployer_invalidWlmEnvironmentName, wlmEnvironment)));
        }
    }

    private void validateLibrary(String library, List<EnvironmentUserException> exceptions) throws ZosClientException {
        // A name that fails the syntax check is reported without running LISTCAT, so no remote
        // command is built from it.
        if (new ZosNameValidator().isValidLibraryName(library)) {
            validateLibraryExistence(library, exceptions);
        } else {
            exceptions.add(new EnvironmentUserException(new LocalizableString(ResourceKey.ZosDeployer_invalidLibraryName, library)));
        }
    }

    private void validateLibraryExistence(String library, List<EnvironmentUserException> exceptions) throws ZosClientException {
        // Builds for example tso -t "LISTCAT ENTRIES('CEE.SCEELKED')" 2>&1; exit code 0 counts as
        // present, and any other code, whatever its reason, is reported as a missing library.
        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append("tso -t \"");
        commandBuilder.append("LISTCAT ENTRIES");
        commandBuilder.append("(");
        commandBuilder.append("\'");
        commandBuilder.append(library);
        commandBuilder.append("\'");
        commandBuilder.append(")");
        commandBuilder.append("\"");
        commandBuilder.append(" 2>&1");
        List<String> commandOutput = new ArrayList<>();
        int exitCode = client.executeSshCommand(commandBuilder.toString(), commandOutput);
        switch (exitCode) {
            case 0:
                //The validation passed
                break;
            default:
                exceptions.add(new EnvironmentUserException(new LocalizableString(ResourceKey.ZosDeployer_libraryDoesNotExist, library)));
                break;
        }
    }

    private File[] listLibDb2zObjectFiles() {
        File libDb2z = new File(installDir, LIB_LIBDB2Z);
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(OBJECT_FILE_EXTENSION);
            }
        };
        // listFiles returns null when the directory is missing or unreadable; an empty array takes
        // its place, so deploy then uploads and links with no members.
        File[] files = libDb2z.listFiles(fileFilter);
        if (files == null) {
            files = new File[0];
        }
        return files;
    }

    /**
     * Each file becomes a member named after the file without its extension, for example a.o
     * becomes a. Each stream is closed after its upload, and an IOException from opening or
     * closing the local file stops the loop with the file's absolute path in the message.
     */
    private void copyObjectFilesToZos(ZosSshClient client, String objectLibrary, File[] files) throws ZosClientException, EnvironmentUserException {
        for (File file : files) {
            try (InputStream inputStream = fileInputStreamFactory.createInputStream(file)) {
                client.storeBinaryFile(objectLibrary, Files.getNameWithoutExtension(file.getName()), inputStream);
            } catch (IOException e) {
                throw new EnvironmentUserException(
                        new LocalizableString(ResourceKey.ZosDeployer_openLocalFileFailed, new Object[]{file.getAbsolutePath()}, TSUtils.getLocalizableExceptionMessage(e)), e);
            }
        }
    }

    private void linkObjectFilesIntoLoadModule(ZosSshClient client, String objectLibrary, File[] files, String printDataSet) throws ZosClientException {
        List<String> objectFiles = new ArrayList<>();
        for (File file : files) {
            // Derived the same way as in copyObjectFilesToZos, so the names match the uploaded
            // members.
            String objectFile = Files.getNameWithoutExtension(file.getName());
            objectFiles.add(objectFile);
        }
        String[] requiredLibs = getRequiredLibraries();
        // Binder options: a reentrant module, DLL-capable dynamic binding, and entry point
        // CHCRLRAPI.
        String[] options = {
            "RENT",
            "HOBSET(NO)",
            "DYNAM(DLL)",
            "EP(CHCRLRAPI)",
        };
        // Writes load module CHCRLRSP into loadLibrary, the name that the EXTERNAL NAME clause of
        // CREATE PROCEDURE refers to, with the listing going to printDataSet.
        new ZosSshLinker(client).linkModule(objectLibrary, objectFiles.toArray(new String[0]), loadLibrary, STORED_PROC_NAME, requiredLibs, options, printDataSet);
    }

    /**
     * With the default prefix CEE this yields CEE.SCEELKED, CEE.SCEELKEX, CEE.SCEECPP and
     * SYS1.CSSLIB; only the first three follow the configured prefix, and each call builds a new
     * array.
     */
    private String[] getRequiredLibraries() {
        String ceePrefix = commonLanguageEnvironmentPrefix + ".";
        String sys1Prefix = SYS1_PREFIX + ".";
        return new String[]{
            ceePrefix + CEE_COMMON_LANGUAGE_UPPER_CASE,
            ceePrefix + CEE_COMMON_LANGUAGE_MIXED_CASE,
            ceePrefix + CEE_C_PLUS_PLUS,
            sys1Prefix + SYS1_CALLABLE_SERVICES,
        };
    }

    private void dropStoredProcedure() throws EnvironmentUserException {
        StringBuilder builder = new StringBuilder();
        // Produces DROP PROCEDURE <escapedSchema>.CHCRLRSP and commits; any SQL error code other
        // than -204 aborts deployment.
        builder.append("DROP PROCEDURE ");
        builder.append(escapedSchema);
        builder.append(".");
        builder.append(STORED_PROC_NAME);
        String sql = builder.toString();
        try  (Statement stmt = customerDatabaseConnection.createStatement()) {
            stmt.execute(sql);
            customerDatabaseConnection.commit();
        } catch (SQLException e) {
            // A procedure that does not exist yet needs no drop
            if (e.getErrorCode() != DB2_ERROR_CODE_NAME_IS_AN_UNDEFINED_NAME) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.ZosDeployer_dropStoredProcedureException, new Object[]{escapedSchema, STORED_PROC_NAME}, TSUtils.getLocalizableExceptionMessage(e)), e);
            }
        }
    }

    private void createStoredProcedure() throws EnvironmentUserException {
        // Under PARAMETER STYLE GENERAL the parameters are passed in this order, so they yield
        // CREATE PROCEDURE <escapedSchema>.CHCRLRSP (REQUEST INTEGER IN, REQUESTOPTS
        // VARCHAR(32000) IN, RC INTEGER OUT, ...).
        String[] parameters = new String[]{
            "REQUEST INTEGER IN",
            "REQUESTOPTS VARCHAR(32000) IN",
            "RC INTEGER OUT",
            "DATAOUT VARBINARY(32000) OUT",
            "CHAROUT VARCHAR(32000) OUT"
        };
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE PROCEDURE ");
        builder.append(escapedSchema);
        builder.append(".");
        builder.append(STORED_PROC_NAME);
        builder.append(" (");
        // Joins with ", " by prefixing every entry except the first.
        for (int i = 0; i < parameters.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(parameters[i]);
        }
        builder.append(")");

        builder.append(" EXTERNAL NAME ");
        // Must match the module name given to the linker.
        builder.append(STORED_PROC_NAME);
        builder.append(" LANGUAGE C");
        builder.append(" PARAMETER STYLE GENERAL");
        builder.append(" WLM ENVIRONMENT ");
        // Inserted unquoted; it has already passed isValidWlmEnvironmentName in validateInput.
        builder.append(wlmEnvironment);
        builder.append(" STAY RESIDENT YES");
        builder.append(" PARAMETER CCSID UNICODE");
        builder.append(" PROGRAM TYPE SUB");

        String sql = builder.toString();
        try (Statement stmt = customerDatabaseConnection.createStatement()) {
            stmt.execute(sql);
            customerDatabaseConnection.commit();
        } catch (SQLException e) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.ZosDeployer_createStoredProcedureException, new Object[]{escapedSchema, STORED_PROC_NAME}, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    private void refreshWlmEnvironment() throws EnvironmentUserException {
        // The default subsystem id comes from the DAO over the same connection; out parameter 3
        // carries a status text and out parameter 4 a return code.
        String ssid = getVariableDao.extractDefaultSsid(customerDatabaseConnection);
        String sql = "{CALL SYSPROC.WLM_REFRESH(?, ?, ?, ?)}";
        try (CallableStatement stmt = customerDatabaseConnection.prepareCall(sql)) {
            stmt.setString(1, wlmEnvironment);
            stmt.setString(2, ssid);
            stmt.registerOutParameter(3, Types.VARCHAR);
            stmt.registerOutParameter(4, Types.INTEGER);
            stmt.execute();
            String statusMessage = stmt.getString(3);
            int returnCode = stmt.getInt(4);
            // A non-zero return code fails with the environment, code and status text, and the
            // commit is skipped.
            if (returnCode != 0) {
                throw new EnvironmentUserException(ResourceKey.ZosDeployer_wlmRefreshFailed, new Object[]{wlmEnvironment, returnCode, statusMessage});
            }
            customerDatabaseConnection.commit();
        } catch (SQLException e) {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.ZosDeployer_wlmRefreshException, new Object[]{wlmEnvironment}, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    /**
     * A basic sequential data set of fixed 80-byte records in 20 tracks, used for the linker's
     * print listing.
     */
    private void createSequentialDataSet(String dataSet) throws ZosClientException, EnvironmentUserException {
        allocateDataSet(dataSet, new String[] {
            "DSNTYPE(BASIC)",
            "RECFM(F)",
            "LRECL(80)",
            "NEW",
            "CATALOG",
            "SPACE(20)",
            "TRACKS",
        });
    }

    /**
     * A PDS of fixed blocked 80-byte records with 20 directory blocks, holding one member per
     * uploaded object file.
     */
    private void createPartitionedDataSet(String dataSet) throws ZosClientException, EnvironmentUserException {
        allocateDataSet(dataSet, new String[] {
            "DSNTYPE(PDS)",
            "RECFM(F B)",
            "LRECL(80)",
            "NEW",
            "CATALOG",
            "SPACE(20)",
            "TRACKS",
            "DIR(20)",
        });
    }
    
    private void dropDataSet(String dataSet) throws ZosClientException, EnvironmentUserException {
        // Deletes by allocating with the DELETE disposition, so the data set is removed when the
        // tso command releases it.
        allocateDataSet(dataSet, new String[] {
            "DELETE",
        });
    }

    private void allocateDataSet(String dataSet, String[] dataSetProperties) throws ZosClientException, EnvironmentUserException {
        // Builds for example tso -t "ALLOCATE DATASET('USER.CHC4271.PRINT') DSNTYPE(BASIC)
        // RECFM(F) ..." 2>&1. Stderr is merged so the TSO messages land in commandOutput, which is
        // joined into the error for any non-zero exit.
        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append("tso -t \"");
        commandBuilder.append("ALLOCATE DATASET");
        commandBuilder.append("(");
        commandBuilder.append("\'");
        commandBuilder.append(dataSet);
        commandBuilder.append("\'");
        commandBuilder.append(")");
        for (String dataSetProperty : dataSetProperties) {
            commandBuilder.append(" ");
            commandBuilder.append(dataSetProperty);
        }
        commandBuilder.append("\"");
        commandBuilder.append(" 2>&1");
        List<String> commandOutput = new ArrayList<>();
        int exitCode = client.executeSshCommand(commandBuilder.toString(), commandOutput);
        if (exitCode != 0) {
            throw new EnvironmentUserException(ResourceKey.ZosDeployer_allocateDataSetFailed, new String[]{client.combineLines(commandOutput), dataSet});
        }
    }
}
