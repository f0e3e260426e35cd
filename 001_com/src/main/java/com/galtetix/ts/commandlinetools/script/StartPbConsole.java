/*
 * Launcher for the PointBase console tool. It follows the commander launcher, but passes
 * toolsConsole to launchPbClient. On Windows, main turns certain exit codes into message dialogs
 * instead of exiting. The legacy command accessors always throw, and getHelp builds the help text
 * that one of those dialogs shows.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.parser.jakarta.HelpFormatter;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.pointbase.tools.toolsConsole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class StartPbConsole extends StartPbClient {

	static private final String DISPLAY_HEADER = TSUtils.getLocalizedString(
																		ResourceKey.StartPBConsole_Header,
																		new Object[] { TransformationServerProduct.getProductName() });

	static private final String DESCRIPTION = TSUtils.getLocalizedString(
																	ResourceKey.dmmdconsole_Description,
																	new Object[] { TransformationServerProduct.getProductName() });

	private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
																  new Object[] { TransformationServerProduct.getProductName() });

	protected ReturnValues executeUtility(Map params) {
		return launchPbClient(toolsConsole.class, params);
	}

	public static void main(String[] args) {
		StartPbConsole utility = new StartPbConsole();
		int exitCode = utility.entryPoint(args);
		// The three dialog cases apply only on Windows. In those cases main returns without
		// System.exit; on other platforms any nonzero code, including these, ends the process with
		// that code.
		if (exitCode == -2 && TSUtils.isWindows()) {
			JOptionPane.showMessageDialog(null, 
					TSUtils.getLocalizedString(
							ResourceKey.Agentmsgresources_require_instance_help) + LINE_SEP + 
							TSUtils.getLocalizedString(
									ResourceKey.Agentmsgresources_use_help_switch),
							ConfigConstants.TITLE_TRANSFORMATION_SERVER,
							JOptionPane.ERROR_MESSAGE);
		} else if (exitCode == -4 && TSUtils.isWindows()) {
			JOptionPane.showMessageDialog(null, 
					TSUtils.getLocalizedString(
							ResourceKey.Agentmsgresources_require_valid_instance_help),
							ConfigConstants.TITLE_TRANSFORMATION_SERVER,
							JOptionPane.ERROR_MESSAGE);
		} else if (exitCode == 2 && TSUtils.isWindows()) {
			// Exit code 2 shows the full help text from getHelp as an information dialog rather
			// than an error.
			JOptionPane.showMessageDialog(null, utility.getHelp(), 
					ConfigConstants.TITLE_TRANSFORMATION_SERVER,
					JOptionPane.INFORMATION_MESSAGE);
		} else if (exitCode != 0) {
			System.exit(exitCode);
		}
	}

	/**
	 * Each legacy accessor always throws AssertionError, so these methods must never be reached
	 * for this utility.
	 */
	protected String getLegacyCmdName() {
		// There is no such command on AS400
		throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
	}

	protected String getLegacyCmdPromptMsgId() {
		// There is no such command on AS400
		throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
	}

	protected char getLegacyInvocationMode() {
		// There is no such command on AS400
		throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
	}

	protected char getLegacyInstanceIndicator() {
		// There is no such command on AS400
		throw new AssertionError("No GUI for AS400! Use Pointbase commander instead of console");
	}

	/**
	 * For invocation of jar command line
	 */
	protected String getJavaCmdName() {
		return "dmmdconsole                   ";
	}

	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	protected String getDescription() {
		return DESCRIPTION;
	}

	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<CommandSample>();
		samples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.StartPBConsole_Sample_1),
				"dmmdconsole -I MYINSTANCE"));
		return samples;
	}

	protected String getAppliesTo()
	{
		return APPLIES_TO;
	}

    /**
     * Builds help from the same header, description, options, return-code text and samples the
     * utility uses. It reads the inherited allOptions and returnCodeDescription, so it is called
     * from main only after entryPoint has run.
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
}
