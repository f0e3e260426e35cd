package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;

import java.io.BufferedReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Command-line tool for administering Transformation Server
 * installations.
 *
 */
public class TsConfigurationToolCl {

    /**
     * The shared console reader that masked key prompts read from.
     */
    private static BufferedReader stdinReader;

    public static class AbortException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * These flags choose which columns the encoding table prints.
     */
    private static boolean oracleParamsApplicable;
    private static boolean neteezaParamsApplicable;
    private static boolean sybaseParamsApplicable;
    private static boolean udbParamsApplicable;
    private static TableColumn[] listEncodingsColumns;

    private static final String PATH_SEPARATOR = System.getProperty("path.separator");

    private static class CommitInteractionsImpl implements TsInstanceConfig.UserInteractions {
        private boolean questionsAsked = false;

        private void printEol() {
            // The first question gets one extra blank line before it. Later questions get only the
            // single line below.
            if (!questionsAsked){
                TSUtils.stdoutPrintln();
                questionsAsked = true;
            }
            TSUtils.stdoutPrintln();
        }
        @Override
        public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            printEol();

            final String question;
            // Metadata without a recorded directory gets the previous-install wording.
            if(customerDbMetadataInfo.getDir() == null){
                question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwritePreviousInstallMetadata,new Object[]{TransformationServerProduct.getProductName()});
            } else {
                final String instance = customerDbMetadataInfo.getInstance();

                final String  mInstallDir = TSUtils.getInstallDirForMetadata();
                // Same install directory: without an instance name, the metadata has no owning
                // instance here, so the phantom wording is used.
                if (mInstallDir.equals(customerDbMetadataInfo.getDir())){
                    if (instance == null) {
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwritePhantomPreviousInstallMetadata,new Object[]{TransformationServerProduct.getProductName()});
                    } else {
                        // check if this instance is already defined on this system
                        TsInstanceConfig instanceAlready = TsInstallConfig.getInstanceByGuid(customerDbMetadataInfo.getId());
                        // An instance on this system already owns this metadata by GUID. The user
                        // is told so and the overwrite is refused without a question.
                        if (instanceAlready != null) {

                            String errorMessage;
                            if ( TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC){
	                            errorMessage = MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SchemaAlreadyContainsMetadataNetezza),
	                                                                instanceAlready.getName(), TransformationServerProduct.getProductName(), instanceAlready.getDbHost() );
                            } else {
                            	errorMessage = MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SchemaAlreadyContainsMetadata),
                            										instanceAlready.getName(), TransformationServerProduct.getProductName());

                            }
                            TSUtils.stdoutPrintln(errorMessage);
                            return false;
                        }
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwritePreviousInstanceMetadata,new Object[]{TransformationServerProduct.getProductName()});
                    }
                } else {
                    // Metadata from another install shows its directory, version, user and time. A
                    // missing instance is passed as "" so the message never prints "null".
                    if ( TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC) {
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadataNetezza,
                            new Object[] {customerDbMetadataInfo.getDir(),
                                          customerDbMetadataInfo.getVersion(),
                                          customerDbMetadataInfo.getUser(),
                                          instance != null ? instance : "",
                                          customerDbMetadataInfo.getTime(),
                                          TransformationServerProduct.getProductName()});
                    } else {
                        question = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AboutToOverwriteAnotherInstallMetadata,
						                                  new Object[] {customerDbMetadataInfo.getDir(),
						                                                customerDbMetadataInfo.getVersion(),
						                                                customerDbMetadataInfo.getUser(),
						                                                instance != null ? instance : "",
						                                                customerDbMetadataInfo.getTime(),
						                                                TransformationServerProduct.getProductName()});
                    }
                }

            }
            TSUtils.stdoutPrint(question);
            return isYesAnswer();

        }

        @Override
        public boolean migrateV5() {
            printEol();
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ImportOldMetadata,new Object[]{TransformationServerProduct.getProductName()}));
            return isYesAnswer();
        }

        @Override
        public boolean addServiceLogonPrivilege() {
            // This console implementation is never expected to be asked this. The question applies
            // only on Windows.
            throw new AssertionError("Applicable to Windows only");
        }

        @Override
        public boolean addDebugPrivilege() {
            throw new AssertionError("Applicable to Windows only");
        }

        @Override
        public boolean createSchema(String schema){
            String message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationCl_OkayToCreateSchema, new Object[]{schema});
            TSUtils.stdoutPrint(message);
            return isYesAnswer();
        }

        @Override
        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            return getOverriddenEncoding(unsupportedDefaultDatabaseCharset, unsupportedDefaultNationalDatabaseCharset, true);
        }

        /**
         * Get the user to override the encoding of the source database charset and
         * national charset.
         *
         * @param unsupportedDefaultDatabaseCharset the default database charset information
         * @param unsupportedDefaultNationalDatabaseCharset the national database charset information
         * @param firstTime true to show the warning and ask for confirmation first
         *
         * @return <code>OverriddenEncoding</code> an object containing the overridden
         *                                         encoding information; both encodings
         *                                         are null if the user declines.
         */
        private OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset,
                                                         boolean firstTime) {
            // Starts with both encodings null, so declining at the confirmation returns this
            // object unchanged.
            OverriddenEncoding overriddenEncoding = new OverriddenEncoding(null, null);
            String warningMessage = null;
            String encodingTitle = null;

            // A null database charset always takes the national-only wording. The dual wording
            // needs both charsets to be unsupported.
            if (unsupportedDefaultDatabaseCharset != null) {
                if (unsupportedDefaultNationalDatabaseCharset != null) {
                    warningMessage = TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageDual);
                    encodingTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitle);
                } else {
                    warningMessage = TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageDefault);
                    encodingTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefault);
                }
            } else {
                warningMessage = TSUtils.getLocalizedString(ResourceKey.TsEncoding_WarningMessageNational);
                encodingTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational);
            }

            if (firstTime) {
                TSUtils.stdoutPrint("\n\n");
                TSUtils.stdoutPrint(encodingTitle);

                TSUtils.stdoutPrint("\n\n");
                TSUtils.stdoutPrint(warningMessage);

                // Defaults to yes, so pressing Enter goes on to choose substitutes.
                boolean proceedConfirmation = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsEncoding_ProceedCL), true);

                if (!proceedConfirmation) {
                    return overriddenEncoding;
                }
            }

            // The database charset is asked first, then the national charset. Each is asked only
            // if it is unsupported.
            if (unsupportedDefaultDatabaseCharset != null) {
                overriddenEncoding.setDatabaseEncoding(promptEncoding(unsupportedDefaultDatabaseCharset, true));
            }

            if (unsupportedDefaultNationalDatabaseCharset != null) {
                overriddenEncoding.setNationalDatabaseEncoding(promptEncoding(unsupportedDefaultNationalDatabaseCharset, true));
            }

            return overriddenEncoding;
        }

        /**
         * firstTime false skips the charset details. It is used when re-asking after an empty
         * category.
         */
        private String promptEncoding(UnsupportedCharset unsupportedCharset, boolean firstTime) {
            int answer;

            if (firstTime) {
                TSUtils.stdoutPrint("\n\n");
                TSUtils.stdoutPrint(TSUtils.getRecursiveLocalizedString(unsupportedCharset.getErrorMessage()));
                TSUtils.stdoutPrint("\n\n");

                String unsupportedEncodingColumnTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncoding);

                if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.DEFAULT_DATABASE_ENCODING) {
                    unsupportedEncodingColumnTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefault);
                } else if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.NATIONAL_DATABASE_ENCODING) {
                    unsupportedEncodingColumnTitle = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational);
                }

                TSUtils.stdoutPrintln(unsupportedEncodingColumnTitle);

                // An empty name or an id of -1 means that property is unknown, and its line is
                // omitted.
                if (!unsupportedCharset.getNativeCharsetName().equals("")) {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingName) + " " + unsupportedCharset.getNativeCharsetName());
                }

                if (unsupportedCharset.getNativeCharsetId() != -1) {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingId) + " " + unsupportedCharset.getNativeCharsetId());
                }

                if (!unsupportedCharset.getIANAName().equals("")) {
                    TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncondingIANAName) + " " + unsupportedCharset.getIANAName());
                }
            }

            TSUtils.stdoutPrint("\n\n");

            List<CharsetOption> substituteOptions = unsupportedCharset.getSubstituteOptions();
            List<CharsetOption> filteredOptions = new Vector<CharsetOption>();

            while (true) {
                // Defaults to category 1. A result of -1 from parseInput counts as an invalid
                // choice, and the question repeats until it gets 1, 2 or 3.
                String userAnswer = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OptionSelection), "1").trim();
                answer = parseInput(userAnswer, 1, 3);
                if (answer != -1)
                    break;
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidSelection));
                TSUtils.stdoutPrintln();
            }

            // 1 keeps best substitutes and 2 keeps encodings of similar length. 3 uses the whole
            // substitute list itself rather than a copy.
            if (answer == 1) {
                for (CharsetOption co : substituteOptions) {
                    if (co.getOptionLevel() == CharsetOption.OptionLevel.BEST_SUBSTITUTE) {
                        filteredOptions.add(co);
                    }
                }
            } else if (answer == 2) {
                for (CharsetOption co : substituteOptions) {
                    if (co.getOptionLevel() == CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH) {
                        filteredOptions.add(co);
                    }
                }
            } else if (answer == 3)
                filteredOptions = substituteOptions;

            int size = filteredOptions.size();

            TSUtils.stdoutPrint("\n\n");

            if (size == 0) {
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsEncoding_NoOptionsInSelectedCategory));
                TSUtils.stdoutPrint("\n\n");

                // An empty category goes back to the category question without repeating the
                // charset details, so the user can pick another category.
                return promptEncoding(unsupportedCharset, false);
            } else if (size <= 15) {
                return promptEncodingTable(filteredOptions);
            } else {
                String substitute = null;
                boolean retry;
                do {
                    TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingEnterChoice));
                    String input = readLine();

                    if ("".equals(input)) {
                        return promptEncodingTable(filteredOptions);
                    }

                    boolean found = false;
                    // The typed name is matched against every substitute option, not only the
                    // filtered list, so any listed substitute is accepted whichever category was
                    // chosen. The match ignores case, and the name is returned as the option
                    // spells it.
                    for (CharsetOption co : substituteOptions) {
                        if (input.equalsIgnoreCase(co.getIanaName())) {
                            substitute = co.getIanaName();
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        return substitute;
                    }

                    // The editing wording is used here regardless of how the configuration was
                    // started.
                    retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingEnterChoiceError), getErrorPrompt(false, false));
                } while (retry);
            }

            // Reached only after the user declines to retry an unmatched name. The caller then
            // receives a null encoding.
            return null;
        }

        private String promptEncodingTable(List<CharsetOption> filteredOptions) {
            printTableHeader(listEncodingsColumns, true);

            for (int i = 0; i < filteredOptions.size(); i++) {
                CharsetOption co = filteredOptions.get(i);
                String nativeId = null;

                // A native id of -1 is shown as "Unknown".
                if (co.getNativeId() == -1)
                    nativeId = TSUtils.getLocalizedString(ResourceKey.EAConstantHelper_Unknown);
                else
                    nativeId = String.valueOf(co.getNativeId());

                // Rows are numbered from 1. The selection below subtracts 1 to index the list.
                TSUtils.stdoutPrint((i + 1) + ". ");

                // The columns depend on which database flag is set. Sybase shows the native name,
                // Oracle shows the name and the id, and the others show the id.
                if (udbParamsApplicable) {
                    printTableRow(listEncodingsColumns, new String[] {
                                  co.getIanaName(), nativeId});
                } else if (neteezaParamsApplicable) {
                        printTableRow(listEncodingsColumns, new String[] {
                              co.getIanaName(), nativeId});
                } else if (sybaseParamsApplicable) {
                    printTableRow(listEncodingsColumns, new String[] {
                                  co.getIanaName(), co.getNativeName()});
                } else if (oracleParamsApplicable) {
                    printTableRow(listEncodingsColumns, new String[] {
                                  co.getIanaName(), co.getNativeName(), nativeId});
                }

                pauseIfPageFull(i);
            }

            // Repeats until a number from 1 to the option count is entered. There is no default,
            // and no way out other than a valid number.
            while (true) {
                TSUtils.stdoutPrint("\n\n");
                String userAnswer = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingSelect), null).trim();
                int itemChosen = parseInput(userAnswer, 1, filteredOptions.size());
                if (itemChosen != -1)
                    return filteredOptions.get(itemChosen - 1).getIanaName();
                TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidSelection));
                TSUtils.stdoutPrintln();
            }
        }
    }

    /**
     * Every callback throws. These interactions are for commits where no question may be asked, so
     * any callback indicates a wrong flow.
     */
    private static class CommitUserInteractions implements
            TsInstanceConfig.UserInteractions {

        @Override
        public boolean migrateV5() {
            throw new AssertionError();
        }

        @Override
        public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo) {
            throw new AssertionError();
        }

        @Override
        public boolean addDebugPrivilege() {
            throw new AssertionError();
        }

        @Override
        public boolean addServiceLogonPrivilege() {
            throw new AssertionError();
        }

        @Override
        public boolean createSchema(String schema){
            throw new AssertionError();
        }

        @Override
        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset unsupportedDefaultDatabaseCharset, UnsupportedCharset unsupportedDefaultNationalDatabaseCharset){
            throw new AssertionError();
        }
    }

    /**
     * A table column header with a display width. The width can be cleared to 0 by hide.
     */
    static class TableColumn {
        private final String header;
        private int size;

        public TableColumn(String header, int size) {
            this.header = header;
            this.size = size;
        }

        int getSize() {
            return size;
        }

        /**
         * Sets the width to 0 so the table printing can leave this column out.
         */
        void hide() {
            this.size = 0;
        }

        String getHeader() {
            return header;
        }
    }

    /**
     * Generate a string describing the repeated attempt which will happen if
     * the operation which the user is attempting fails
     * @param firstTime true if we're asking something the user typically is
     * only asked once in a new installation
     * @param isRecovering true if we're prompting for a master key for recovery
     * @return the error prompt string
     */
    private static String getErrorPrompt(boolean firstTime,
                                         boolean isRecovering) {
        // firstTime takes precedence: a new installation gets the creation wording even while
        // recovering.
        String errorPrompt ;
        if (firstTime) {
            errorPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortCreation);
        } else if (isRecovering) {
            errorPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortRecovery);
        } else {
            errorPrompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_AbortEditing);
        }
        return errorPrompt;
    }

    /**
     * Check whether any configured instance is broken.
     * @return true if a problem is detected
     */
    private static boolean problemsDetected() {
        // Stops at the first broken instance. The result is true if any instance is broken.
        boolean problems = false;
        for (int rowNumber=0; rowNumber<TsInstallConfig.getInstanceCount();
            rowNumber++) {
            TsInstanceConfig instance = TsInstallConfig.getInstance(rowNumber);
            if (instance.isBroken()) {
                problems = true;
                break;
            }
        }
        return problems;
    }

    private static void changeEngineCommunicationConnection(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        boolean useJMSEngineCommunicationConnection;
        // An existing connection means JMS stays in use without asking. The prompt below only runs
        // when there is no connection, so its default is always false.
        if (instance.getEngineCommunicationConnection() != null){
            useJMSEngineCommunicationConnection = true;
        } else {
            useJMSEngineCommunicationConnection = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_UseJMSEngineConnection), instance.getEngineCommunicationConnection() != null);
        }

        // Declining clears the connection and sets the provider path to "" so no stale path
        // remains.
        if (!useJMSEngineCommunicationConnection) {
            instance.setEngineCommunicationConnection(null);
            instance.setJMSProviderPath("");
            return;
        }

        // The provider path is set before the engine connection.
        changeJMSProviderPath(instance, firstTime);
        changeEngineConnection(instance, firstTime);
    }

    private static void changeOracleMasterKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        // Defaults to yes when a master key is already stored.
        boolean useOracleTdeEnabled = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OracleTdeConfigured), instance.getOracleMasterKey() != null);

        if (!useOracleTdeEnabled) {
            // Declining TDE clears both the master key and the replication key. They are cleared
            // with "", not null.
            instance.setOracleMasterKey("");
            instance.setReplicationKey("");
            return;
        }

        // With TDE enabled, both keys are asked for. The replication key is required, not
        // optional.
        changeMasterKey(instance, firstTime, isRecovering);
        changeReplKey(instance, firstTime, isRecovering);
    }

    private static void changeMasterKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OracleMasterKey);
        boolean retry;
        do{
            // Masked input. An empty key is rejected and the user may retry or abort.
            String masterKey = ConsoleMaskInput.promptPassword(stdinReader,prompt);
            if ( !"".equals(masterKey) ){
                instance.setOracleMasterKey( masterKey );
                return;
            }
            retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_OracleMasterKeyCannotBeEmpty), errorPrompt);
        } while (retry);
        // Thrown only after the user declines to retry. The instance keeps whatever master key it
        // had before.
        throw new AbortException();
    }

    private static void changeReplicationKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        // Defaults to yes when a replication key is already stored. Unlike the TDE path, this key
        // can be declined here.
        boolean useReplicationKey = promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKeyConfigured), instance.getReplicationKey() != null);

        if (!useReplicationKey){
            instance.setReplicationKey("");
            return;
        }

        changeReplKey(instance, firstTime, isRecovering);
    }

    private static void changeReplKey(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt =  TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKey);
        boolean retry;
        do{
            String replicationKey = ConsoleMaskInput.promptPassword(stdinReader,prompt);
            if ( !"".equals(replicationKey) ){
                instance.setReplicationKey( replicationKey );
                return;
            }
            retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReplicationKeyCannotBeEmpty), errorPrompt);
        } while (retry);
        // Thrown only after the user declines to retry an empty replication key.
        throw new AbortException();
    }

    private static void changeJMSProviderPath(TsInstanceConfig instance, boolean firstTime) throws AbortException {
        // A missing path is treated as empty.
        String jmsProviderPath = instance.getJMSProviderPath();
        if (jmsProviderPath == null) {
            jmsProviderPath = "";
        }

        // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow remove. For
        // example, with ":" as separator, ":a.jar::b.jar" splits to ["", "a.jar", "", "b.jar"],
        // and this leaves ["a.jar", "b.jar"]. A null or empty path ends up as an empty list.
        List jmsProviderList = new ArrayList(Arrays.asList(jmsProviderPath.split(PATH_SEPARATOR)));

        // drop empty entries left by leading, trailing or doubled separators
        while (jmsProviderList.remove("")) {}

        while (true) {
            clearScreen();
            String title;
            if (firstTime) {
                title = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_NewJMSProviderPath);
            } else {
                title = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EditJMSProviderPath);
            }

            title = MessageFormat.format(title, new Object[] { instance.getName() });
            printTitle(title);

            printMenu(JMSProviderPathMenu);
            int functionNumber = readUserSelection(JMSProviderPathMenu);

            TSUtils.stdoutPrintln();

            switch (functionNumber) {

            case (0):
                listJMSProviderPath(jmsProviderList, title);
                break;

            case (1):
                addJMSProviderPath(jmsProviderList);
                break;

            case (2):
                deleteJMSProviderPath(jmsProviderList, title);
                break;

            case (4):
                // An empty provider list cannot be saved. Retrying returns to the menu, and
                // declining aborts the whole edit.
                if (jmsProviderList.isEmpty())
                {
                    boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_JMSProviderNotSpecified), getErrorPrompt(firstTime, false));
                    if (retry) {
                        break;
                    }
                    throw new AbortException();
                }
                // The path is stored only on save. Cancelling through an abort leaves the
                // instance's path untouched.
                instance.setJMSProviderPath(formatClasspath(jmsProviderList));
                return;

            default:
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidInput));
                printPause(ConfigConstants.TO_CONTINUE);
            }
        }
    }

    private static void listJMSProviderPath( List jmsProviderPathList, String title )
    {
         printJMSProviderPathList(jmsProviderPathList, title);
         printPause(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterForJMSProviderPathMenu));
    }
}
