package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.Parser;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.HelpFormatter;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsExceptionHandler;
import com.galtetix.ts.util.TsTraceControl;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * This class is the entry point to the configuration tool. It distinguishes
 * between the GUI- and CL-view and also handles the internal init and
 * removeall options.
 */
public class TsConfigurationTool extends BaseUtility {

	/**
	 * The option to initialize the installation.
	 */
	private static final String INIT = "init";

	/**
	 * The option to remove all instances.
	 */
	private static final String REMOVE_ALL = "removeall";
	/**
	 * In execute this option is only recognised as exactly "-g" followed by one value, and that
	 * pair is handed to the GUI.
	 */
	private static final String START_IN_GROUPS = "g";

	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.TsConfigTool_Header,
			new Object[] { TransformationServerProduct.getProductName() });
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmconfigurets_Description,
			new Object[] { TransformationServerProduct.getProductName() });
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
			new Object[] { TransformationServerProduct.getProductName() });

	public TsConfigurationTool() {
		super();
	}

	/**
	 * This is the primary entry point
	 * @param args
	 */
	public static void main(String[] args) {
		TsConfigurationTool utility = new TsConfigurationTool();
		utility.startTool(args);
	}

	/**
	 * Main invocation of the configuration tool.<br>
	 * Begins by parsing the arguments passed in. If they are valid, the
	 * execute method of this class is called. Otherwise the help or an error
	 * message is shown and the process exits.
	 * @param args The arguments passed in to the main method.
	 */
	public void startTool(String[] args) {

		try {
			// The user folder is set up before tracing starts. On failure the process exits with
			// -3 before any argument parsing.
			UserFolder.initialize();
		} catch (EnvironmentUserException e) {
			String err = TSUtils.getRecursiveLocalizedExceptionMessage(e);
			if (TSUtils.isWindows())
				JOptionPane.showMessageDialog(null, err, TransformationServerProduct.getProductName(),
						JOptionPane.ERROR_MESSAGE);
			else
				TSUtils.stderrPrintln(err);
			System.exit(-3);
		}
		TsTraceControl.initTracing(getJavaCmdName(), false);
		Thread.currentThread().setUncaughtExceptionHandler(new TsExceptionHandler());

		initializeOptions(); // be sure utility specific command tag are
								// expanded

		// Construct Parser and do the parsing
		Parser parser = new Parser();
		// Return code 0 runs the tool and 2 shows help and exits 0. Any other code is reported and
		// becomes the process exit status.
		ReturnValues retValues = parser.parseArgs(args, allOptions.allCmdTagOptions, allOptions.allPosOptions);
		if (retValues.returnCode == 0) {
			execute(args);
		} else {
			// 2 means the help was requested
			if (retValues.returnCode == 2) {
				if (TSUtils.isWindows())
					JOptionPane.showMessageDialog(null, getHelp(), ConfigConstants.TITLE_TRANSFORMATION_SERVER,
							JOptionPane.INFORMATION_MESSAGE);
				else
					TSUtils.stdoutPrintln(getHelp());
				System.exit(0);
			} else {
				// The parser's own text is preferred, with a generic wrong-command-line message as
				// the fallback.
				String errMsg = retValues.textMessages == null
						? TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_WrongCommandLine)
						: retValues.textMessages;
				if (TSUtils.isWindows())
					JOptionPane.showMessageDialog(null, errMsg, TransformationServerProduct.getProductName(),
							JOptionPane.ERROR_MESSAGE);
				else
					TSUtils.stderrPrintln(errMsg);
				System.exit(retValues.returnCode);
			}
		}
	}
	
	/**
	 * Depending on the given arguments, the GUI or CL view is invoked.
	 * 
	 * @param args
	 *            The command line arguments that trigger the appropriate view.
	 */
	public void execute(String args[]) {
		Trace.traceAlways("JVM locale is: " + Locale.getDefault().toString()); //$NON-NLS-1$

		// Repeated here so the option set is expanded even when execute is called without going
		// through startTool.
		initializeOptions(); // be sure utility specific command tag are
								// expanded
		// remove a leading -L <LANG> parameter pair
		if (args.length >= 2 && args[0].equals("-L")) {
			String[] myArgs = new String[args.length - 2];
			System.arraycopy(args, 2, myArgs, 0, args.length - 2);
			args = myArgs;
		}

		// when invoked from the native library the arguments arrive as a
		// single string that has to be split up first
		if (TSUtils.isJavaInvokedFromNativeLibrary() && args.length > 0) {
			Parser parser = new Parser();
			TsConfigurationTool configurationTool = new TsConfigurationTool();
			// Only args[0] is split. Any further elements are replaced by the split result.
			args = parser.preParseArgs(args[0], configurationTool.getAllCmdTagOptions());
		}

		// in case we run in a language that is not supported at RT, we set
		// explicitly the default locale to english.
		if (!TsEnvironment.isRuntimeLocaleSupported()) {
			// This runs after the locale was traced above, so the trace shows the JVM's original
			// locale.
			Locale.setDefault(Locale.ENGLISH);
		}

		// The GUI runs only for no arguments or "-g <value>". On OS/400, or when the GUI's
		// startTool throws, the command-line view runs instead. Any Throwable here, including
		// AssertionError from executeGui, exits 1.
		if (args.length == 0 || (args.length == 2 && "-g".equals(args[0]))) {
			try {
				if (TSUtils.isOS400() || !executeGui(args)) {
					executeCommandLine();
				}
				return;
			} catch (Throwable t) {
				TSUtils.stderrPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_UnknownError));
				Trace.traceAlways(t);
				System.exit(1);
			}
		} else if (args.length == 1) {
			// -removeall and -init are accepted only as the sole argument. Anything else falls
			// through to the wrong-command-line message and exit 1.
			if ("-removeall".equals(args[0])) {
				removeAllInstances(args);
				System.exit(0);
			} else if ("-init".equals(args[0])) {
				initInstallation();
				System.exit(0);
			}
		}
		TSUtils.stderrPrintln(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_WrongCommandLine));
		System.exit(1);

	}

	private static void initInstallation() {
		// Exit codes are 1 for I/O failures, 2 for configuration service failures and 3 for
		// anything else. On success control returns and execute exits 0.
		try {
			migrateDefaultInstance();
		} catch (IOException e) {
			log("Initialization failure", e);
			System.exit(1);
		} catch (TsConfigServicesException e) {
			log("Initialization failure", e);
			System.exit(2);
		} catch (Exception e) {
			log("Initialization failure", e);
			System.exit(3);
		}
	}

	/**
	 * Consolidates the configuration of the installation directory.
	 * 
	 * @throws IOException
	 * @throws TsConfigServicesException
	 */
	private static void migrateDefaultInstance() throws IOException, TsConfigServicesException {
		TsInstallConfig.consolidate(TSUtils.getInstallDir());
	}

	/**
	 * Deletes all instances of the installation and exits.
	 * @param args
	 *            The command line arguments, passed on to the install config.
	 */
	private static void removeAllInstances(String[] args) {
		try {
			Map params = null;
			// If these arguments do not parse, params stays null and init is still called with
			// null.
			ReturnValues retValues = new Parser().parseArgs(args, TsInstallConfig.specifyOptions(), null);
			if (retValues.returnCode == 0) {
				params = (Map) (retValues.data);
			}

			TsInstallConfig.init(null, params);
		} catch (EnvironmentUserException e) {
			log("Initialization failure", e); //$NON-NLS-1$
			TSUtils.stderrPrintln(e.getLocalizableMessage().getLocalizedString());
			Trace.traceAlways(e);
			System.exit(1);
		}

		// Index 0 is deleted on each pass, and the loop ends only when the count reaches zero, so
		// each deleteInstance must reduce the count. The first failure exits 1 and leaves the
		// remaining instances in place.
		while (TsInstallConfig.getInstanceCount() > 0) {
			TsInstanceConfig instance = TsInstallConfig.getInstance(0);
			try {
				instance.deleteInstance(false);
			} catch (TsConfigUserException e) {
				log("Initialization failure", e); //$NON-NLS-1$
				Trace.traceAlways(e);
				System.exit(1);
			} catch (TsConfigServerException e) {
				log("Initialization failure", e); //$NON-NLS-1$
				Trace.traceAlways(e);
				System.exit(1);
			} catch (EnvironmentUserException e) {
				log("Initialization failure", e); //$NON-NLS-1$
				Trace.traceAlways(e);
				System.exit(1);
			}
		}
		// The process exits here, so the exit in execute after this call is not reached.
		System.exit(0);
	}

	/**
	 * Runs the CL view of the tool
	 */
	private static void executeCommandLine() {

		TsConfigurationToolCl.main(new String[0]);
	}

	/**
	 * Runs the GUI view of the tool
	 * @param args
	 *            The arguments to be passed in for use in the GUI view.
	 * @return true if the method was properly processed
	 */
	private static boolean executeGui(String args[]) {
		try {
			// The GUI class is loaded by name. Lookup and access failures become AssertionError,
			// which propagates to execute and exits 1.
			Class clazz = Class.forName("com.galtetix.ts.commandlinetools.config.gui.TsConfigurationToolGui");
			Method method = clazz.getMethod("startTool", new Class[] { String[].class });
			// The receiver is null, so startTool must be static. Only an exception thrown inside
			// startTool returns false, which triggers the command-line fallback.
			method.invoke(null, new Object[] { args });
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		} catch (SecurityException e) {
			throw new AssertionError(e);
		} catch (NoSuchMethodException e) {
			throw new AssertionError(e);
		} catch (IllegalArgumentException e) {
			throw new AssertionError(e);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		} catch (InvocationTargetException e) {
			Throwable targetException = e.getTargetException();
			Trace.traceAlways(targetException);
			return false;
		}
		return true;
	}
	
	/**
	 * Sets up the available command tags for this utility
	 * @return AllCmdTagOptions all the command tag options for this tool
	 */
	protected AllCmdTagOptions getAllCmdTagOptions() {

		// private options
		CmdTagOptionWithNoArgs init = new CmdTagOptionWithNoArgs(INIT, //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.Startup_InternalyUse), "", INIT, //$NON-NLS-1$
				"*INIT     ");

		// private option
		CmdTagOptionWithNoArgs removeAll = new CmdTagOptionWithNoArgs(REMOVE_ALL, //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.Startup_InternalyUse), "", REMOVE_ALL, //$NON-NLS-1$
				"*REMOVEALL");

		// private options
		CmdTagOptionWithArgs group = new CmdTagOptionWithArgs(START_IN_GROUPS, //$NON-NLS-1$
				TSUtils.getLocalizedString(ResourceKey.Startup_InternalyUse), 1, 1, null, null, 10, "", //$NON-NLS-1$
				new String[] { Integer.toString(Integer.MAX_VALUE) });

		CmdTagOptionSet options = new CmdTagOptionSet("OPT", //$NON-NLS-1$
				"*CHAR", "DMU1015"); //$NON-NLS-1$
		options.addOption(init);
		options.addOption(removeAll);
		options.addOption(group);

		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(options);

		return allCmdTagOptions;
	}

	/**
	 * This method is not used in this util (see #execute(String[]))
	 */
	protected ReturnValues executeUtility(Map namedOptionsMap) {
		return null;
	}

	/**
	 * Returns the java command name
	 * @return String the name of the command
	 */
	protected String getJavaCmdName() {
		// The trailing spaces are part of the value passed to initTracing and to the help text.
		return "dmconfigurets                 ";
	}

	/**
	 * Returns the legacy command name
	 * @return String the legacy command name
	 */
	protected String getLegacyCmdName() {
		return "CFGCDCSRV ";
	}

	/**
	 * Returns the legacy command prompt's message ID
	 * @return String the legacy command prompt's message ID
	 */
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1227";
	}

	/**
	 * Returns the legacy instance indicator
	 * @return char the legacy instance indicator
	 */
	protected char getLegacyInstanceIndicator() {
		return 'N';
	}

	/**
	 * Returns the legacy invocation mode
	 * @return char the legacy invocation mode
	 */
	protected char getLegacyInvocationMode() {
		return 'S';
	}

	/**
	 * Returns the set of all specified utility options for this util
	 * @return AllOptions the set of all command options for this tool
	 */
	protected AllOptions specifyOptions() {

		AllCmdTagOptions allTagOptions = getAllCmdTagOptions();
		PositionalOption[] allPosOptions = new PositionalOption[] {};

		return new AllOptions(allTagOptions, allPosOptions);
	}

	/**
	 * Look at api doc in base class for more explainations.
	 * 
	 * @return - InstanceNeed.NO_INSTANCE, this utility does not connect to an
	 *         instance
	 * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#needsInstance()
	 */
	protected InstanceNeed needsInstance() {
		return InstanceNeed.NO_INSTANCE;
	}

	/**
	 * Log unexpected errors to a file in the temp directory
	 */
	public static void log(String msg, Throwable ex) {
		if (ex != null) {
			// The stack trace goes to stderr in addition to the file.
			ex.printStackTrace();
		}
		FileWriter fw = null;
		try {
			// Each call creates a new CDC*.log file in the default temp directory. Write errors
			// are only printed and never rethrown, so callers still reach their System.exit.
			fw = new FileWriter(File.createTempFile("CDC", ".log")); //$NON-NLS-1$ //$NON-NLS-2$
			fw.write(msg);
			fw.write("\n"); //$NON-NLS-1$
			fw.write("Installation dir: " + TSUtils.getInstallDir() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			if (ex != null) {
				fw.write(ex.getMessage().toString());
			}
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Get the local-dependent help and usage information for dmconfigurets
	 */
	public String getHelp() {
		HelpFormatter help = new HelpFormatter();

		help.setUtilityHeader(getUtilityHeader());
		help.setDescription(getDescription());
		help.setAppliesTo(getAppliesTo());
		help.setJavaCmdName(getJavaCmdName());
		help.setOptions(allOptions.allCmdTagOptions.getOptions());
		help.setReturnCodeDescription(returnCodeDescription);
		help.setCommandSample(getSamples());

		return help.formatHelp();
	}
	
	/**
	 * Returns the header for this tool
	 * @return String the header for this tool
	 */
	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	/**
	 * Returns the description for this tool
	 * @return String The description for this tool.
	 */
	protected String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Returns the name of the entity on which this tool operates
	 * @return String the name of the entity on which this tool operates.
	 */
	protected String getAppliesTo() {
		return APPLIES_TO;
	}

	/**
	 * Provides example command syntaxes for invoking this tool
	 * @return List A list of example command syntaxes.
	 */
	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<CommandSample>();
		samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ConfigTool_Sample_1),
				"dmconfigurets"));
		return samples;
	}

}
