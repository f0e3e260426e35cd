package com.galtetix.ts.commandlinetools.config;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.ConsoleMaskInput;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;
import com.galtetix.ts.util.TsSybaseConfig;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TsConfigurationToolCl {

    /**
     * Thrown when the user declines to retry after invalid input, ending the configuration run.
     */
    public static class AbortException extends Exception {
        private static final long serialVersionUID=1L;
    };
    
    /**
     * Callbacks given to the commit of the temporary schema-listing instance; none of them should
     * be reached for a newly created instance.
     */
    private static class CommitUserInteractions implements TsInstanceConfig.UserInteractions
    {
        public boolean overrideTargetTables(CustomerDbMetadataInfo mdinfo) {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        public boolean addDebugPrivilege() {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        public boolean addServiceLogonPrivilege() {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        public OverriddenEncoding getOverriddenEncoding(
                UnsupportedCharset unsupportedDefaultDatabaseCharset,
                UnsupportedCharset unsupportedDefaultNationalDatabaseCharset) {
            throw new AssertionError(); // Should never get called - instance was created from scratch (via createTempInstance)
        }
        @Override
        public boolean createSchema(String dowhat) {
            // Like the other callbacks, this one must not be reached for a newly created instance.
            throw new AssertionError();
        }
        @Override
        public boolean migrateV5() {
            throw new AssertionError();
        }
    }
    
    /**
     * Shared by masked password input so that all console reads go through one reader.
     */
    private static BufferedReader stdinReader;
    
    /**
     * These flags decide which prompts run for the current database type; when a flag is false,
     * its change method returns without prompting.
     */
    private static boolean dbAuthenticationApplicable;
    private static boolean oracleParamsApplicable;
    private static boolean informixParamsApplicable;
    private static boolean schemaApplicable;
    private static boolean udbParamsApplicable;
    private static boolean sql92ParamsApplicable;
    private static boolean tnsNameEditable;
    private static String  schemaSelectionHeader;
    private static String  schemaSelectionPrompt;
    private static String  schemaEnterPrompt;
    private static String  schemaEnterError;
    
    
    /**
     * Unlike the other host prompts, the input is trimmed and not checked for being empty.
     */
    private static void changeNeteezaHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) {
        String prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNeteezaHost);
        String input = promptStringParameter(prompt, null);
        instance.setDbHost(input.trim());
    }

    private static void changeInformixParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (informixParamsApplicable) {
            // A direct connection needs server, host, database and port. The alternative needs the
            // sqlhosts file and CM group name, then the database.
            if (promptInformixDirectConnectionType(instance, firstTime, isRecovering)) {
                changeInformixServer(instance, firstTime, isRecovering);
                changeInformixHost(instance, firstTime, isRecovering);            
                changeDbName(instance, firstTime);
                changeDbPort(instance, firstTime, isRecovering);            
            }
            else {
                changeInformixSQLHostsFile(instance, firstTime, isRecovering);            
                changeInformixCMGroupName(instance, firstTime, isRecovering);        
                changeDbName(instance, firstTime);
            }
        }
    }
    
    
    private static boolean promptInformixDirectConnectionType(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) {

        boolean useDirectConnection = true;
        String informixCMGroupName = instance.getInformixCMGroupName();
        String informixSQLHostsFile = instance.getInformixSQLHostsFile();
         
        // Direct connection is the default unless both CM group and sqlhosts values are set and at
        // least one of them is non-empty.
        if ( informixCMGroupName != null && informixSQLHostsFile != null) {
            if ( informixCMGroupName.length() > 0 || informixSQLHostsFile.length() > 0) {
                useDirectConnection = false;
            }
        }
        
        return promptBooleanParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InformixUseDirectConnection),
                useDirectConnection);
               
    }


    private static void changeInformixServer(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterInformixServerName);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewInformixServerName);
        }
        
        // Empty input is rejected. Declining the retry aborts the whole configuration with
        // AbortException.
        while(true) {
            String informixServer = promptStringParameter(prompt, instance.getIfmxSvrName());
            if(!"".equals(informixServer)) {
                instance.setIfmxSvrName(informixServer);
                return;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_IfmxServerNameCantBeEmpty), errorPrompt);
            if (!retry) throw new AbortException();
        } 
    }

    private static void changeInformixHost(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterInformixHost);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewInformixHost);
        }
        
        while(true) {
            String informixHost = promptStringParameter(prompt, instance.getDbHost());
            if(!"".equals(informixHost)) {
                instance.setDbHost(informixHost);
                return;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_IfmxHostCantBeEmpty), errorPrompt);
            if (!retry) throw new AbortException();
        } 
    }


    private static void changeInformixCMGroupName(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterCMGroupName);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewCMGroupName);
        }
        
        while(true) {
            String cmGroupName = promptStringParameter(prompt, instance.getInformixCMGroupName());
            if(!"".equals(cmGroupName)) {
                instance.setInformixCMGroupName(cmGroupName);
                return;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixCMGroupNameCantBeEmpty), errorPrompt);
            if (!retry) throw new AbortException();
        } 
    }
    
    
    private static void changeInformixSQLHostsFile(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        String prompt;
        
        if(firstTime) { 
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSQLHostsFile);
        } else {
            prompt = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewSQLHostsFile);
        }
        
        while(true) {
            
            String sqlHostsFile = promptStringParameter(prompt, instance.getInformixSQLHostsFile());
            if ("".equals(sqlHostsFile)) {
                boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixSQLHostsFileCantBeEmpty), errorPrompt);
                if (!retry) throw new AbortException();
            }
            else if (new File(sqlHostsFile).exists()) {
                instance.setInformixSQLHostsFile(sqlHostsFile);
                return;
            }
            else {
                boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_InformixSQLHostsFileDoesNotExist), errorPrompt);
                if (!retry) throw new AbortException();
            }
                
        } 
    }
        
    
    private static TsSybaseConfig changeSybaseDirectory(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        while(true) {
            String sybaseDir =
                promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterSybaseDirectory),
                    instance.getDbInstallDir());
            // The directory is stored only after it validates; the returned config lets callers
            // use the validated install.
            TsSybaseConfig sybaseConfig = new TsSybaseConfig(sybaseDir);
            if (sybaseConfig.isValid()) {
                instance.setDbInstallDir(sybaseDir);
                return sybaseConfig;
            }
            boolean retry = reportError(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SybaseDirectoryInvalid), errorPrompt);
            if (!retry) throw new AbortException();
        }
    }

    private static void changeOraParams(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (oracleParamsApplicable) {
            TsOracleConfig oracleConfig = null;
            // The Oracle home must come first because the config it returns is needed by both
            // later steps. The file location step runs before the TNS name step so that the name
            // list is read from the location just chosen.
            oracleConfig = changeOraHome(instance, firstTime, isRecovering);
            
            changeTnsNameFileLocation(instance, firstTime, oracleConfig, isRecovering);
            changeTnsName(instance, firstTime, oracleConfig, isRecovering);
        }
    }

    private static void changeTnsName(TsInstanceConfig instance, boolean firstTime, TsOracleConfig oracleConfig, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        if(oracleConfig == null) {
            throw new AssertionError("Ensure that OracleConfig is not null.");
        }
        while(true) {
            // The list is fetched again on every pass, so each retry uses the current state of
            // oracleConfig.
            List tnsList = oracleConfig.getTnsList();
            if (oracleConfig.hasError()) {
                TSUtils.stdoutPrint(oracleConfig.getError());
                TSUtils.stdoutPrintln();
            }
            int tnsListSize = tnsList.size();
            
            // One slot more than the TNS list so that the localized "Other" entry is always the
            // last item, at index tnsListSize.
            String[] list = new String[tnsListSize + 1];
            TsOracleConfig.TnsEntry entry = null;
            for(int i = 0; i < tnsListSize; i++) { 
                entry = (TsOracleConfig.TnsEntry) tnsList.get(i);
                list[i] = entry.getName();
            }
            list[tnsListSize] = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Other); 
            int choice = promptListChoiceAdvanced(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TNSName),
                    list,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSName),
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_SelectTNSName),
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSNameError),
                    errorPrompt,
                    instance.getOraTnsName()
                    );
        
            TsOracleConfig.TnsEntry tns;
            // Any index below tnsListSize is a real entry. The extra "Other" slot leads to manual
            // entry, and a failed manual entry asks whether to retry.
            if(choice < tnsListSize) {
                tns = (TsOracleConfig.TnsEntry) tnsList.get(choice);
                populateInstanceFromTnsEntry(instance, tns);
                return;
            }
            boolean success = changeTnsAdvanced(instance, firstTime);
            if (success) {
                return;
            } else {
                boolean retry = reportError(null, errorPrompt);
                if (!retry) throw new AbortException();
            }
        }
    }


    private static boolean changeTnsAdvanced(TsInstanceConfig instance, boolean firstTime) {
        String name = instance.getOraTnsName();
        String description = instance.getOraTnsDescription();
        String defaultValue;
        // The stored description is offered as the default in preference to the stored name.
        if(!description.equals("")) {
            defaultValue = description;
        } else if(!name.equals("")) {
            defaultValue = name;
        } else {
            defaultValue = "";
        }
        
        String errorMessage;
        if(tnsNameEditable) {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSNameOrDescription));
            errorMessage = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TSNameOrDescriptionInvalid);
        } else {
            TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTNSDescription));
            errorMessage = TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_TNSDescriptionInvalid);
        }
        
        String input = readLine();
        if(input.equals("")) {
            input = defaultValue;
        }
            
        if (!input.equals("")) {
            // Input containing "(" is parsed as a full TNS description. If it cannot be parsed,
            // the method falls through to the error message and returns false.
            if (input.indexOf("(") >= 0) {
                // Probably an entry rather than just a name
                TsOracleConfig.TnsEntry tns = TsOracleConfig.parseTnsDescription(input);
                if (tns != null) {
                    populateInstanceFromTnsEntry(instance, tns);
                    return true;
                }
            } else if (tnsNameEditable) {
                instance.setOraTnsName(input);
                // The database name is the part before the first dot, so "ORCL.WORLD" gives "ORCL"
                // and "ORCL" stays "ORCL".
                instance.setDbName(input.split("\\.", 2)[0]);
                instance.setOraTnsDescription("");
                return true;
            }
        }
        
        TSUtils.stdoutPrintln(errorMessage);
        return false;
    }


    private static void populateInstanceFromTnsEntry(TsInstanceConfig instance, TsOracleConfig.TnsEntry tns) {
        instance.setOraTnsName(tns.getName());
        // The database name is cleared whenever a TNS entry supplies the connection; only a typed
        // name sets it.
        instance.setDbName(null);
    }

    
    /**
     * Bounds are inclusive. -1 means "not a valid choice" for both non-numeric and out-of-range
     * input, so callers must keep from at 0 or above.
     */
    private static int parseInput(String input, int from, int to) {
        int item;
        try {
            item = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return -1;
        }
        
        if (item < from || item > to)
            return -1;
        else
            return item;
    }


    private static TsOracleConfig changeOraHome(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        while(true) {
            String oraHome = promptStringParameter(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterOracleHome), instance.getDbInstallDir());
            // The home is stored only when it validates, and the validated config is returned for
            // the TNS steps.
            TsOracleConfig oracleConfig = new TsOracleConfig(oraHome);        
            if(oracleConfig.isValid()) { 
                instance.setDbInstallDir(oraHome);
                return oracleConfig;
            }
            boolean retry = reportError(oracleConfig.getOracleConfigNotValidMessageCl(), errorPrompt);
            if (!retry) throw new AbortException();
        }
    }

    private static void changeTnsNameFileLocation(TsInstanceConfig instance, boolean firstTime, TsOracleConfig oracleConfig, boolean isRecovering) throws AbortException {
        String errorPrompt = getErrorPrompt(firstTime, isRecovering);
        if(oracleConfig == null) {
            throw new AssertionError("Ensure that OracleConfig is not null.");
        }
        while(true) {
            String existingTnsNameFileLocation = instance.getTnsNameFileLocation();   
            // With no stored file, the default comes from the Oracle home's tnsnames file if it
            // has one, otherwise there is no default.
            if(existingTnsNameFileLocation == null
                    || existingTnsNameFileLocation.length() < 1) {
                if(oracleConfig.oracleHomeHasTnsNamesFile()){
                    existingTnsNameFileLocation = oracleConfig.getOracleHomeTnsNamesLocation();                
                }
                else {
                    existingTnsNameFileLocation = null;
                }
            }
            else{
                File tempPath = new File(existingTnsNameFileLocation);
                // The stored value is a file path, but the prompt asks for its directory, so the
                // parent directory is offered as the default.
                existingTnsNameFileLocation = tempPath.getParent();
            }
            String tnsNameFileLocation = promptStringParameter(
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterTnsNameFileLocation),
                    existingTnsNameFileLocation);
            if(oracleConfig.validateTNSNamesFileLocation(tnsNameFileLocation)) { 
                oracleConfig.setTnsNameFileLocation(tnsNameFileLocation);
                // The absolute path of the resolved file is stored, not the directory that was
                // typed.
                instance.setTnsNameFileLocation(oracleConfig.getTnsNameFile().getAbsolutePath());
                return;
            }
            boolean retry = reportError(oracleConfig.getTnsNamesFileLocationNotValidMessageCl(), errorPrompt);
            if (!retry) throw new AbortException();
        }
    }
    
    
    
    private static boolean selectDbSchema(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if(!schemaApplicable) {
            // When schemas do not apply, the schema becomes the database user in upper case,
            // except for SQL92 databases, which keep their current schema.
            if (!sql92ParamsApplicable) instance.setSchema(instance.getDbUser().toUpperCase());
            return true;
        }
        TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_RetrievingSchemaList));
        // Schemas are listed through a throwaway instance that gets the current connection values,
        // so the instance being edited is not committed.
        TsInstanceConfig tempInstance = createTempInstance();
        try {
            copyDbConnectionRelatedValues(instance, tempInstance);
            tempInstance.skipSaveServerValues();
            tempInstance.requestSchemas();
            try {
                // The temporary instance is new, so the user-interaction callbacks must never be
                // reached; they throw AssertionError if they are.
                tempInstance.commit(new ArrayList<>(), new CommitUserInteractions());
                TSUtils.stdoutPrintln();
            }
            catch(TsConfigUserException e) {
                Trace.traceAlways(e);
                TSUtils.stdoutPrint(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_Error));
                TSUtils.stdoutPrintln(e.getMessage());
                // Returning false lets the caller decide whether to re-enter connection details;
                // the finally block still deletes the temporary instance.
                return false;
            }
            catch(TsConfigUserCancelException e) {
                Trace.trace(e);
                return false;
            }
            String[] schemaList = tempInstance.getSchemas();
            if (udbParamsApplicable)
                schemaList = addOther(schemaList);
            int choice = promptListChoiceAdvanced(
                    schemaSelectionHeader,
                    schemaList,
                    schemaEnterPrompt,
                    schemaSelectionPrompt,
                    schemaEnterError,
                    getErrorPrompt(firstTime,isRecovering),
                    instance.getSchema() );
            String schema;
            // Without UDB every index is a real schema. With UDB, choosing the last item asks for
            // free text instead.
            if ( choice < schemaList.length-1 || !udbParamsApplicable) {
                schema = schemaList[choice];
            }
            else {
                schema = promptStringParameter( 
                        TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_MetadataSchemaEnter),
                        instance.getSchema()
                );
            }
            instance.setSchema(schema);
        } finally {
            tempInstance.deleteInstanceIfPossible();
        }
        return true;
    }
    
    
    private static void setReadOnlyAccessToDb(TsInstanceConfig instance) {
        // The default is always "no", whatever the instance currently holds.
        boolean readOnly = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReadOnlyAccess),
                false);
        instance.setReadOnlyAccessToDb(readOnly);
    }
    
    private static void setArchiveOnlyModeToDb(TsInstanceConfig instance) {
        boolean yes = promptBooleanParameter(
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ArchiveOnlyMode),
                instance.getArchiveOnlyMode());
        instance.setArchiveOnlyMode(yes);
    }


    private static void confirmDsJobPath(TsInstanceConfig instance) {
        // Only asked for DataStage when a new instance already carries a non-empty job path.
        // Declining clears the path.
        if(TransformationServerProduct.ProductId.TsDataStage==TransformationServerProduct.getProductId()
                && !instance.isInstanceDefined()
                && instance.getInstanceInfo()!=null
                && instance.getInstanceInfo().getDsJobPath()!=null
                && instance.getInstanceInfo().getDsJobPath().length()>0) {
            boolean yes = promptBooleanParameter(TSUtils.getLocalizedString(
                ResourceKey.TsConfigurationToolCl_DSJobPathConfirmation,
                new Object[]{instance.getInstanceInfo().getDsJobPath(),TransformationServerProduct.getProductName()}),
                false);
            if(!yes) {
                instance.setDsJobPath(null);
            }
        }
    }


    private static int promptListChoiceAdvanced(
            String header,
            String[] list,
            String promptEnter,
            String promptList,
            String errorText,
            String errorPrompt,
            String defaultValue)
            throws AbortException
    {
        TSUtils.stdoutPrint(header);
        TSUtils.stdoutPrint("\n\n");      //$NON-NLS-1$
        // Lists of up to 15 items go straight to the numbered menu. Longer lists first ask for the
        // exact name, and an empty answer falls back to the menu.
        if (list.length <= 15) {
            return promptListChoice(null, list, promptList, defaultValue);
        }
        while (true) {
            TSUtils.stdoutPrint(promptEnter);
            String input = readLine();
            if ("".equals(input)) {
                return promptListChoice(null, list, promptList, defaultValue);
            }
            for (int i=0; i < list.length; ++i) {
                // Names must match exactly, including case; the first match wins if the list has
                // duplicates.
                if (input.equals( list[i])) {
                    return i;
                }
            }
            boolean retry = reportError(errorText, errorPrompt);
            if (!retry) throw new AbortException();
        }        
    }
    
    
    /**
     * Loops until a valid item is picked and never aborts. The default is matched by exact item
     * text and may be null, in which case there is no default.
     */
    private static int promptListChoice(String header, String[] list, String prompt, String defaultValue) {
        while(true) {
            if(header!=null) {
                TSUtils.stdoutPrint(header);
                TSUtils.stdoutPrint("\n\n");      //$NON-NLS-1$
            }
            int defaultChoice = -1;
            for(int i=0; i<list.length; ++i) {
                pauseIfPageFull(i);
                String item = list[i];
                TSUtils.stdoutPrint(i+1);
                TSUtils.stdoutPrint(". ");        //$NON-NLS-1$
                TSUtils.stdoutPrintln(item);
                if(item.equals(defaultValue)) defaultChoice = i;
            }
            TSUtils.stdoutPrintln();
            // If the default is not in the list, the prompt shows no default at all, so an empty
            // answer fails parseInput and the menu is shown again.
            if(defaultChoice==-1) defaultValue = ""; //$NON-NLS-1$
            String input = promptStringParameter(prompt, defaultValue).trim();
            // Typing the default's own text counts the same as pressing Enter, so the default item
            // is chosen even though it is not a number.
            if(defaultChoice!=-1 && (input.equals("") || input.equals(defaultValue)) ) //$NON-NLS-1$
                return defaultChoice;
            // The input must be a whole number from 1 to the list length; it is turned into a
            // 0-based index, so typing "3" in a five-item list returns 2.
            int itemChosen = parseInput(input, 1, list.length);
            if(itemChosen!=-1) return itemChosen-1;   
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_InvalidSelection));
            TSUtils.stdoutPrintln();
        }
    }
    
    
    private static void changeDbAuthentication(TsInstanceConfig instance, boolean firstTime, boolean isRecovering) throws AbortException {
        if (dbAuthenticationApplicable) {
            changeDbUser(instance, firstTime, isRecovering);
            changeDbPassword(instance, firstTime);    
        }
    }
    
    private static void changeDbPassword(TsInstanceConfig instance, boolean firstTime) {
        changeDbPassword(instance,firstTime,false);
    }

    private static void changeDbPassword(TsInstanceConfig instance, boolean firstTime, boolean retry) {
        // The retry form only changes the prompt text. Input is masked and read through the shared
        // stdin reader.
        if(retry) {
            String password = ConsoleMaskInput.promptPassword(stdinReader,
                TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_ReTypePassword));
            instance.setDbPassword(password);
            return;
        }
        
        String password;
        if(firstTime){
                password = ConsoleMaskInput.promptPassword(stdinReader,
                    TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterPassword));
        } else {
                password = ConsoleMaskInput.promptPassword(stdinReader,
                         TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_EnterNewPassword));
        }    
        instance.setDbPassword(password);
    }

    
}
