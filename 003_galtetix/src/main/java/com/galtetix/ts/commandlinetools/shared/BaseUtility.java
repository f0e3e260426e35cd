package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.commandlinetools.script.as400.LegacyCommand;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOption;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.Parser;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.HelpFormatter;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsExceptionHandler;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.UserFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base for command-line utilities. A subclass declares its options and does the work in
 * executeUtility. This class parses the arguments, checks the instance, starts tracing, prints the
 * outcome and returns a RET_CODE value.
 */
public abstract class BaseUtility implements UtilityConstants, UtilConstants {

    private static final String VERBOSE_OPTION = "verboseOption";
    /**
     * Shared by every utility in the JVM, so addReturnCodeDescription changes the help for all of
     * them.
     */
    protected static Map<Integer, String> returnCodeDescription;
    protected boolean verbose = true;

    static {
        // An anonymous TreeMap, so help lists codes in ascending order. The texts are localized
        // once at class load, before any constructor can switch the default locale to English.
        returnCodeDescription = new TreeMap<Integer, String>() {
            {
                put(Integer.valueOf(UtilConstants.RET_CODE_SUCCESS), TSUtils.getLocalizedString(ResourceKey.Success_MSG));
                put(Integer.valueOf(UtilConstants.RET_CODE_HELP_SUCCESS), TSUtils.getLocalizedString(ResourceKey.Help_Success_MSG));
                put(Integer.valueOf(UtilConstants.RET_CODE_SYNTEX_ERROR), TSUtils.getLocalizedString(ResourceKey.Syntex_Error_MSG));
                put(Integer.valueOf(UtilConstants.RET_CODE_EXECUTION_ERROR), TSUtils.getLocalizedString(ResourceKey.Execution_Error_MSG));
                put(Integer.valueOf(UtilConstants.RET_CODE_INSTANCE_ERROR), TSUtils.getLocalizedString(ResourceKey.Instance_Error_MSG));
            }};
    }
    private LegacyCommand legacyCommand;

    public BaseUtility() {
        // Done before this instance builds any localized text.
        if (!TsEnvironment.isRuntimeLocaleSupported())
            Locale.setDefault(Locale.ENGLISH); // If current locale is not supported, English is used
        legacyCommand = new LegacyCommand();
    }

    /**
     * Converts user provided locale spec into {@link Locale} object. According to javadoc of {@link Locale}, it can have
     * up to 3 parts.
     * </p>
     * <ul>
     * <li>1st one is the language code</li>
     * <li>2nd one is country/region code</li>
     * <li>3rd one is platform-specific code</li>
     * </ul>
     * <p>
     * If there's only 1 part, them it is taken as language code.<br>
     * If there're 2 parts, then first 2 parts are taken as language and country/region code.<br>
     * If there're 3 parts, then all 3 parts are taken as language, country/region codes, and platform-specific code.
     * </p>
     *
     * @param userLocale
     * @return
     * @throws AgentException is thrown, when there's no part, or 4 or more parts given by user
     */
    protected Locale getUserLocale(String userLocale) throws AgentException {
        // Only checked when assertions are enabled. Otherwise a null gives a NullPointerException
        // at split.
        assert (userLocale != null);
        Locale locale = null;
        // split drops trailing empty strings. "fr_CA" gives {"fr","CA"}, and "_" gives an empty
        // array, which takes the error branch.
        String[] localeInfo = userLocale.split("_");
        if ((localeInfo.length < 1) || (localeInfo.length > 3)) {
            throw new AgentException(new LocalizableString(ResourceKey.TsConfigurationTool_WrongLocale,
                    new String[]{userLocale}));
        } else if (localeInfo.length == 1) {
            locale = new Locale(localeInfo[0]);
        } else if (localeInfo.length == 2) {
            locale = new Locale(localeInfo[0], localeInfo[1]);
        } else {
            locale = new Locale(localeInfo[0], localeInfo[1], localeInfo[2]);
        }
        return locale;
    }

    /** Indicates whether the object is running on the server. */
    protected boolean isServer() {
        return false;
    }

    /**
     * Contains tag options and positional options. The extending command should override <br>
     * {@link #specifyOptions()} to provide the {@link AllOptions} to be returned from {@link #specifyOptions()}.
     *
     */
    protected class AllOptions {
        public AllCmdTagOptions allCmdTagOptions;
        public PositionalOption[] allPosOptions;

        public AllOptions(AllCmdTagOptions allTagOptions, PositionalOption[] allPosOptions) {
            allCmdTagOptions = allTagOptions;
            this.allPosOptions = allPosOptions;
        }
    }

    /**
     * All tag options and positional options. The extending command should override
     * <br>
     * {@link #initializeOptions()} to set the value of this variable.
     */
    protected AllOptions allOptions = null;

    /** Interface to invoke the utility.
     */
    public int entryPoint(String[] args) {
        // Report a failure to initialize the user folder as an execution error
        try {
            UserFolder.initialize();
        } catch (EnvironmentUserException e) {
            TSUtils.stderrPrintln(TSUtils.getRecursiveLocalizedExceptionMessage(e));
            return RET_CODE_EXECUTION_ERROR;
        }

        TsProperties.validateProperyDocumentation();
        Thread.currentThread().setUncaughtExceptionHandler(new TsExceptionHandler());
        try {
            // Must run before parsing, because allOptions is null until it is built here.
            initializeOptions();
            Parser parser = new Parser();
            ReturnValues retValues = parser.parseArgs(args, allOptions.allCmdTagOptions, allOptions.allPosOptions);
            // Instance checks run only after a successful parse, so help and syntax errors are
            // reported without an instance.
            if (retValues.returnCode == RET_CODE_SUCCESS) {
                // A required instance must be selected and its directory must exist. The message
                // differs when Java was started from the native library.
                if (needsInstance() == InstanceNeed.INSTANCE_REQUIRED) {
                    if (TSUtils.getInstance() == null) {
                        if (TSUtils.isJavaInvokedFromNativeLibrary()) {
                            retValues.textMessages = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_instance_help_as400);
                        } else {
                            retValues.textMessages = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_instance_help);
                        }

                        retValues.returnCode = RET_CODE_INSTANCE_ERROR;
                    } else if (!TSUtils.getInstanceDir().exists()) {
                        retValues.textMessages = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_valid_instance_help);
                        retValues.returnCode = RET_CODE_INSTANCE_ERROR;
                    }
                } else if (needsInstance() == InstanceNeed.INSTANCE_OPTIONAL) {
                    // An optional instance is validated only when one is selected.
                    if ((TSUtils.getInstance() != null) && !TSUtils.getInstanceDir().exists()) {
                        retValues.textMessages = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_valid_instance_help);
                        retValues.returnCode = RET_CODE_INSTANCE_ERROR;
                    }
                }
            }
            if (retValues.returnCode == RET_CODE_SUCCESS) {
                // Tracing starts only once parsing and the instance checks have passed.
                TsTraceControl.initTracing(getJavaCmdName(), isServer());
                Map params = (Map) retValues.data;
                Boolean p_Verbose = (Boolean) params.get(VERBOSE_OPTION);
                // An explicit verboseOption wins. Without one, verbose is on only for utilities
                // that define no "-v" option.
                verbose = p_Verbose != null ? p_Verbose.booleanValue() : !allOptions.allCmdTagOptions.getOptions().hasOption("-v");
                retValues = executeUtility(params);
                if (retValues.returnCode == RET_CODE_SUCCESS) {
                    TSUtils.flush();
                    if (null != retValues.textMessages) {
                        // When decode gives null, the raw text is printed as is.
                        LocalizableString decodedMessage = Messages.decode(retValues.textMessages);
                        if (decodedMessage != null)
                            TSUtils.stdoutPrintln(decodedMessage);
                        else
                            TSUtils.stdoutPrintln(retValues.textMessages);
                    }
                } else {
                    // Success messages go to stdout and failure messages to stderr.
                    if (null != retValues.textMessages) {
                        TSUtils.flush();
                        LocalizableString decodedMessage = Messages.decode(retValues.textMessages);
                        if (decodedMessage != null)
                            TSUtils.stderrPrintln(decodedMessage);
                        else
                            TSUtils.stderrPrintln(retValues.textMessages);
                    }
                }
                return retValues.returnCode;
            } else if (retValues.returnCode == RET_CODE_HELP_SUCCESS) {
                // Uses the allOptions built by initializeOptions above.
                String help = displayHelp();
                TSUtils.stdoutPrintln(help);
                return retValues.returnCode;
            } else {
                TSUtils.flush();
                if (retValues.textMessages != null)
                    TSUtils.stderrPrintln(retValues.textMessages);
                return retValues.returnCode;
            }
        } catch (Throwable t) {
            // Covers AssertionError from executeUtility too. The exit status is then 1, not a
            // RET_CODE value.
            TSUtils.stderrPrintln(t.getMessage());
            TsExceptionHandler.processUnhandledException(Thread.currentThread(), t);
            System.exit(1);
            // System.exit does not return; this throw only ends the method without a return value.
            throw new AssertionError("This line shall never be executed");
        }
    }  // entryPoint()

    private void addLocaleOption(AllOptions allOptions) {
        CmdTagOption localeOpt = new CmdTagOptionWithArgs("L",
            TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_select_locale_help), 1, 0, null, null,
            10, "locale", new String[0]);
        CmdTagOptionSet localeSet = new CmdTagOptionSet("LOCALE", "*CHAR",
            "DMU1027");
        localeSet.addOption(localeOpt);
        localeSet.setRequired(false);
        // Appended after the utility's own sets, while the instance set is inserted first.
        allOptions.allCmdTagOptions.addSet(localeSet);
    }

    private void addInstanceOption(AllOptions allOptions) {
        String[] defaultArgs = new String[0];
        CmdTagOption instanceOpt = new CmdTagOptionWithArgs("I",
            TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_select_instance_help), 1, 0, null, null,
            30, "selectInstance", defaultArgs);
        CmdTagOptionSet instanceSet = new CmdTagOptionSet("INST", "*CHAR",
            "DMU1002");
        instanceSet.addOption(instanceOpt);
        // Optional to the parser. Whether an instance is actually needed is checked in entryPoint
        // through needsInstance.
        instanceSet.setRequired(false);
        instanceSet.setOverrideToLegacyRequired(true);
        // Index 0 puts the instance set ahead of all other sets.
        allOptions.allCmdTagOptions.addSet(0, instanceSet);
    }

    protected enum InstanceNeed {
        INSTANCE_REQUIRED, INSTANCE_OPTIONAL, NO_INSTANCE;
    }

    /**
     * Default for all utilities. Returning NO_INSTANCE also drops the -I option entirely.
     */
    protected InstanceNeed needsInstance() {
        return InstanceNeed.INSTANCE_REQUIRED;
    }

    /**
     * Invoked to initialize the [@link #allOptions}. The default implementation could be overridden.
     * Always calls {@link #specifyOptions()} to initialize {@link #allOptions}.
     * <p>
     * If overriding, remember to call super.initializeOptions() to invoke initialization of the base options.
     */
    protected void initializeOptions() {
        // Called again by formatLegacyCmdSource. specifyOptions must return a fresh AllOptions
        // each time, or the instance and locale sets are added twice.
        allOptions = specifyOptions();
        if (needsInstance() != InstanceNeed.NO_INSTANCE) {
            addInstanceOption(allOptions);
        }
        addLocaleOption(allOptions);
    }

    /**
     * The tag options the utility support. The extending utility should override this method to provide all its
     * options. It is invoked once during initialization.
     */
    protected abstract AllOptions specifyOptions();

    /**
     * Invoke starting point of the utility. It is legal to throw an AgentException or AssertionError if an error
     * happens. The exception to be thrown is AgentException with proper ResourceKey of localized message explaining the
     * error cause if it happens. If a serious unexpected error happens, throw AssertionError.
     *
     * @param params {@link Map} - to provide parameter value through string key. The key is the synonym of the option.
     * The boolean option will have the value of java.lang.Boolean with TRUE or FALSE two possible values. All other
     * options will have value of type <code>String[]</code>.
     * @return {@link ReturnValues} - the value 'returnCode' has to be one of <code>RET_CODE_SUCCESS</code>,
     * <code>RET_CODE_SYNTEX_ERROR</code>, <code>RET_CODE_EXECUTION_ERROR</code>,
     * or <code>RET_CODE_INSTANCE_ERROR</code>.
     */
    protected abstract ReturnValues executeUtility(Map params);

    protected abstract String getJavaCmdName();

    /**
     * The 8-letter legacy command line command name corresponding to the utility being invoked. If the legacy command
     * line doesn't support the tool, return null.
     */
    protected abstract String getLegacyCmdName();

    /** The message id of the command prompt message. 4-digit, starting with 'DMU'. e.g "DMU1002" */
    protected abstract String getLegacyCmdPromptMsgId();

    /** The invocation mode of the legacy command. */
    protected abstract char getLegacyInvocationMode();

    /** The instance indicator. See <code>UtilityConstants.INSTANCE_*</code>. */
    protected abstract char getLegacyInstanceIndicator();

    protected abstract String getUtilityHeader();

    protected abstract String getDescription();

    protected abstract String getAppliesTo();

    protected abstract List<CommandSample> getSamples();

    /**
     * The parameter names of the parameters to be returned by the LegacyCmdPrompt utility if this is defined as a single commend.
     * If there are sub commands, implement getListOfReturnedLegacyParms() in the sub command.
     *
     * @return The list of parameter names.
     */
    protected List getListOfReturnedLegacyParms() {
        // A new empty list per call, so callers may modify it.
        return new ArrayList();
    }

    /** Formats the legacy command source of the utility. */
    public LegacyCmdSrc formatLegacyCmdSource() {
        // Rebuilds allOptions so the instance and locale sets are included.
        initializeOptions();
        return legacyCommand.formatLegacyCmdSource(getLegacyCmdName(), getJavaCmdName(), getLegacyCmdPromptMsgId(),
                getLegacyInvocationMode(), getLegacyInstanceIndicator(), allOptions.allCmdTagOptions.getListOfSets(),
                getListOfReturnedLegacyParms());
    }

    /**
     * Needs allOptions from initializeOptions; entryPoint builds it before calling this.
     */
    public String displayHelp() {
        HelpFormatter help = new HelpFormatter();
        help.setUtilityHeader(getUtilityHeader());
        help.setDescription(getDescription());
        help.setAppliesTo(getAppliesTo());
        help.setJavaCmdName(getJavaCmdName());
        help.setOptions(allOptions.allCmdTagOptions.getOptions());
        help.setReturnCodeDescription(getReturnCodeDescription());
        help.setCommandSample(getSamples());
        return help.formatHelp();
    }

    public static void addReturnCodeDescription(Integer retValue, String description) {
        // An existing key is replaced. The map is static, so the change is seen by every utility.
        returnCodeDescription.put(retValue, description);
    }

    public Map<Integer, String> getReturnCodeDescription() {
        // Returns the shared map itself, not a copy.
        return returnCodeDescription;
    }
}
