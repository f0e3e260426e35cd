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
 * Base for command-line utilities. entryPoint parses the arguments, checks the instance, runs
 * executeUtility and returns one of the codes in returnCodeDescription, or exits with 1 on an
 * unexpected Throwable.
 */
public abstract class BaseUtility implements UtilityConstants, UtilConstants {

	private static final String VERBOSE_OPTION = "verboseOption";
	// modifiable, so that addReturnCodeDescription can extend it
	protected static final Map<Integer, String> returnCodeDescription = new TreeMap<Integer, String>() {
				{
					// The TreeMap keeps codes sorted, so help lists them as -4, -3, -2, 0, 2. The
					// map is static and shared by every utility in the JVM.
					put(0, TSUtils.getLocalizedString(ResourceKey.Success_MSG));
					put(2, TSUtils.getLocalizedString(ResourceKey.Help_Success_MSG));
					put(-2, TSUtils.getLocalizedString(ResourceKey.Syntex_Error_MSG));
					put(-3, TSUtils.getLocalizedString(ResourceKey.Execution_Error_MSG));
					put(-4, TSUtils.getLocalizedString(ResourceKey.Instance_Error_MSG));
				}
			};

	/**
	 * Reassigned in entryPoint before executeUtility runs, so this default only matters before
	 * that point.
	 */
	protected boolean verbose = true;

	public BaseUtility() {
		// fall back to English when the runtime locale is not supported
		if (!TsEnvironment.isRuntimeLocaleSupported()) {
			// Changes the JVM-wide default locale. The static return-code texts are already
			// resolved at this point, because class initialization precedes this constructor.
			Locale.setDefault(Locale.ENGLISH);

		}

		legacyCommand = new LegacyCommand();
	}

	/**
	 * Splits on '_': "de" gives Locale("de") and "en_US" gives Locale("en", "US"). Trailing empty
	 * parts are dropped, so "en_" is just "en", and a string of only underscores yields zero parts
	 * and is rejected.
	 */
	protected Locale getUserLocale(String localeCode) throws AgentException {
		assert localeCode != null;
		Locale newLocale = null;

		// Try to parse the input as language, country, and variant Strings.
		String[] locale = localeCode.split("_");

		// There must be at least a language code
		if (locale.length < 1 || locale.length > 3) {
			throw new AgentException(new LocalizableString(ResourceKey.TsConfigurationTool_WrongLocale,
					new String[] { localeCode }));
		} else if (locale.length == 1) {
			newLocale = new Locale(locale[0]);
		} else if (locale.length == 2) {
			// Create the Locale object with two components.
			newLocale = new Locale(locale[0], locale[1]);
		} else {
			// Create the Locale object with all three components.
			newLocale = new Locale(locale[0], locale[1], locale[2]);
		}

		return newLocale;
	}

	/**
	 * Host allOptions for a single product utility (starting, shutting down etc).
	 * The implementation need to include all supported options for the utility.
	 * 
	 * The instance and locale options are added by the base class.
	 * 
	 * @return The allOptions of this utility.
	 */
	protected abstract AllOptions specifyOptions();


	/**
	 * The subclasses needs to implement the body of the corresponding Utility from
	 * this method.
	 * 
	 * @param params
	 *            Dictionary of allOptions. If a tag is found in the command line,
	 *            but does not have an argument, the param would still be present
	 *            but the value assigned to the tag would be null.
	 * @return the return code and messages of the execution
	 */
	protected abstract ReturnValues executeUtility(Map params);

	/**
	 * Tag options plus ordered positional options; the instance and locale sets are added to
	 * allCmdTagOptions by initializeOptions.
	 */
	protected static class AllOptions {
		public AllCmdTagOptions allCmdTagOptions;
		// Order of the positional allOptions is significant.
		public PositionalOption[] allPosOptions;

		public AllOptions(AllCmdTagOptions allTagOptions, PositionalOption[] allPosOptions) {
			this.allCmdTagOptions = allTagOptions;
			this.allPosOptions = allPosOptions;
		}
	}

	protected AllOptions allOptions = null;

	/**
	 * Parses the command line, checks the instance and runs the utility.
	 * @param args
	 * @return the return code of the utility
	 */
	public int entryPoint(String[] args) {
		// Failure here returns -3 before parsing, so even a help request cannot succeed without
		// the user folder.
		try {
			UserFolder.initialize();
		} catch (EnvironmentUserException cause) {
			TSUtils.stderrPrintln(TSUtils.getRecursiveLocalizedExceptionMessage(cause));
			return -3;
		}
		TsProperties.validateProperyDocumentation();
		// handle uncaught exceptions of the current thread
		Thread.currentThread().setUncaughtExceptionHandler(new TsExceptionHandler());

		try {
			// Must run before parsing and before displayHelp, both of which read allOptions.
			initializeOptions();

			Parser parser = new Parser();
			ReturnValues retValues = parser.parseArgs(args, allOptions.allCmdTagOptions, allOptions.allPosOptions);
			// The instance check runs only after a clean parse; a help request (2) skips it.
			if (retValues.returnCode == 0) {
				if (needsInstance() == InstanceNeed.INSTANCE_REQUIRED) {
					// check if there is an instance. It is possible utility will not require
					// instance.
					if (TSUtils.getInstance() == null) {
						if (TSUtils.isJavaInvokedFromNativeLibrary()) {
							retValues.textMessages =
									TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_instance_help_as400);
						} else {
							retValues.textMessages =
									TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_instance_help);
						}
						retValues.returnCode = -4;
					} else if (!TSUtils.getInstanceDir().exists()) {
						retValues.textMessages =
								TSUtils
										.getLocalizedString(ResourceKey.Agentmsgresources_require_valid_instance_help);
						retValues.returnCode = -4;
					}
				} else if (needsInstance() == InstanceNeed.INSTANCE_OPTIONAL
						&& TSUtils.getInstance() != null && !TSUtils.getInstanceDir().exists()) {
					retValues.textMessages =
							TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_require_valid_instance_help);
					retValues.returnCode = -4;
				}
			}

			if (retValues.returnCode == 0) {
				// Tracing starts only once parsing and the instance check have both passed.
				TsTraceControl.initTracing(getJavaCmdName(), isServer());
				Map params = (Map) retValues.data;
				/*
				 * Use the parsed verbose value if present; otherwise be verbose
				 * unless the utility offers a -v option.
				 */
				Boolean p_Verbose = (Boolean) params.get(VERBOSE_OPTION);
				// Example: with no parsed value and a utility that defines -v, verbose becomes
				// false; with no -v option it stays true.
				verbose =
						p_Verbose != null ? p_Verbose
								: !allOptions.allCmdTagOptions.getOptions().hasOption("-v");
				//
				// Execute the utility
				//

				retValues = executeUtility(params);

				//
				// Post-processing and error handler
				//
				if (retValues.returnCode == 0) {
					TSUtils.flush();
					if (null != retValues.textMessages) {
						// A null from decode means the text is not an encoded message, so it is
						// printed as is.
						LocalizableString decodedMessage = Messages.decode(retValues.textMessages);
						if (decodedMessage != null) {
							TSUtils.stdoutPrintln(decodedMessage);
						} else {
							TSUtils.stdoutPrintln(retValues.textMessages);
						}
					}
				} else {
					if (null != retValues.textMessages) {
						TSUtils.flush();
						LocalizableString decodedMessage = Messages.decode(retValues.textMessages);
						if (decodedMessage != null) {
							TSUtils.stderrPrintln(decodedMessage);
						} else {
							TSUtils.stderrPrintln(retValues.textMessages);
						}
					}
				}
				return retValues.returnCode;
			} else if (retValues.returnCode == 2) {
				// help requested
				String help = displayHelp();

				TSUtils.stdoutPrintln(help);

				return retValues.returnCode;
			} else {
				TSUtils.flush();
				if (retValues.textMessages != null) {
					// error encountered during command parsing or instance check
					TSUtils.stderrPrintln(retValues.textMessages);
				}
				return retValues.returnCode;
			}
		} catch (Throwable aThrowable) {
			// pass the exception to the uncaught exception handler for logging
			TSUtils.stderrPrintln(aThrowable.getMessage());
			TsExceptionHandler.processUnhandledException(Thread.currentThread(), aThrowable);
			// Exit code 1 is not in the return-code table. The throw below only satisfies the
			// method's need to return or throw.
			System.exit(1);
			throw new AssertionError("This line shall never be executed");
		}

	}

	/**
	 * Subclasses return true when running as a server. Default 'false'.
	 * 
	 * @return false
	 */
	protected boolean isServer() {
		return false;
	}

	private void addLocaleOption(AllOptions allOptions) {
		// Locale option. All optional.
		CmdTagOption localeOpt =
				new CmdTagOptionWithArgs("L",
						TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_select_locale_help),
						1, 0, null, null, 10, "locale", new String[0]);
		// Locale is optional for every utility and is appended after the utility's own sets.
		CmdTagOptionSet localeSet =
				new CmdTagOptionSet("LOCALE", "*CHAR", "DMU1027");
		localeSet.addOption(localeOpt);
		localeSet.setRequired(false);
		allOptions.allCmdTagOptions.addSet(localeSet);
	}

	/**
	 * Include instance in allOptions unless needsInstance() returns NO_INSTANCE
	 * 
	 * @param allOptions
	 */
	private void addInstanceOption(AllOptions allOptions) {
		String[] defaultArgValues = {};
		CmdTagOption instanceOpt =
				new CmdTagOptionWithArgs("I",
						TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_select_instance_help),
						1, 0, null, null, 30, "selectInstance",
						defaultArgValues);
		CmdTagOptionSet instanceSet =
				new CmdTagOptionSet("INST", "*CHAR", "DMU1002");
		instanceSet.addOption(instanceOpt);
		instanceSet.setRequired(false);
		// Inserted at index 0 so the instance set precedes the utility's own sets. It is optional
		// on the command line but required in the legacy command form.
		instanceSet.setOverrideToLegacyRequired(true);
		// add as first set
		allOptions.allCmdTagOptions.addSet(0, instanceSet);
	}

	protected enum InstanceNeed {
		INSTANCE_REQUIRED, INSTANCE_OPTIONAL, NO_INSTANCE
	};

	/**
	 * Subclasses override this method to indicate whether an instance is needed
	 * 
	 * @return the instance need of the utility
	 */
	protected InstanceNeed needsInstance() {
		// Subclasses that work without an instance must override this; otherwise a missing
		// instance yields -4.
		return InstanceNeed.INSTANCE_REQUIRED;
	}

	/**
	 * Called by both entryPoint and formatLegacyCmdSource; each call replaces allOptions with a
	 * fresh specifyOptions() result.
	 */
	protected void initializeOptions() {
		allOptions = specifyOptions();
		if (needsInstance() != InstanceNeed.NO_INSTANCE) {
			// available instance options
			addInstanceOption(allOptions);
		}

		// add locale option
		addLocaleOption(allOptions);
	}

	protected abstract String getJavaCmdName();

	protected abstract String getLegacyCmdName();

	protected abstract String getLegacyCmdPromptMsgId();

	protected abstract char getLegacyInvocationMode();

	protected abstract char getLegacyInstanceIndicator();

	protected abstract String getUtilityHeader();

	protected abstract String getDescription();

	protected abstract String getAppliesTo();

	protected abstract List<CommandSample> getSamples();

	private LegacyCommand legacyCommand;

	/**
	 * Subclasses can override this method to provide the list of parameter outputs
	 * expected from this command.
	 * 
	 * @return the returned legacy parameters, empty by default
	 */
	protected List getListOfReturnedLegacyParms() {
		return new ArrayList<Object>();
	}

	public LegacyCmdSrc formatLegacyCmdSource() {
		initializeOptions();
		return legacyCommand.formatLegacyCmdSource(getLegacyCmdName(), getJavaCmdName(), getLegacyCmdPromptMsgId(),
				getLegacyInvocationMode(), getLegacyInstanceIndicator(), allOptions.allCmdTagOptions.getListOfSets(),
				getListOfReturnedLegacyParms());
	}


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

	/**
	 * Static: the entry is visible in every utility's help, and an existing code's text is
	 * replaced.
	 */
	public static void addReturnCodeDescription(Integer retValue, String description) {
		returnCodeDescription.put(retValue, description);
	}

	public Map<Integer, String> getReturnCodeDescription() {
		return returnCodeDescription;
	}

}
