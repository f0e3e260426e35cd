/*
 * Entry point that starts the replication server process, in normal mode or in a configuration
 * mode selected by -conf. specifyOptions declares that single optional flag and no positional
 * arguments. executeUtility records the process type with the exception handler and then starts
 * either the regular or the remote-reader executive. The Java command name and sample switch
 * between the 64-bit and 32-bit names at run time.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsExceptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Startup extends BaseUtility implements UtilityConstants, TagOptionNames {
	/**
	 * Localized header string for display
	 */
	static private final String DISPLAY_HEADER = TSUtils.getLocalizedString(
			ResourceKey.StartUp_Header,
			new Object[] {TransformationServerProduct.getProductName()});

	static private final String DESCRIPTION = TSUtils.getLocalizedString(
			ResourceKey.dmts32_Description,
			new Object[] {TransformationServerProduct.getProductName()});

	private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
																  new Object[] { TransformationServerProduct.getProductName() });

	
	/**
	 * Map key for -conf; the option stores true under it when the flag is given.
	 */
	private final static String CONFIG_MODE_PARAM = "configMode";
	
	protected AllOptions specifyOptions() {
		CmdTagOptionWithNoArgs configure = new CmdTagOptionWithNoArgs(
				"conf", 
				TSUtils.getLocalizedString(ResourceKey.Startup_InternalyUse),
				CONFIG_MODE_PARAM, true, "*CFG      ");
		CmdTagOptionSet mode = new CmdTagOptionSet("OPT", "*CHAR", "DMU1015");
		mode.addOption(configure);
		// Optional, so running with no options starts the server in normal mode.
		mode.setRequired(false);
		
		AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
		allCmdTagOptions.addSet(mode);
		// The empty array declares no positional options.
		PositionalOption allPosOptions[] = {};
		return new AllOptions(allCmdTagOptions, allPosOptions);
	}
	
	protected ReturnValues executeUtility(Map params) {
		// Only the presence of the key matters; the stored value is not read.
		boolean configMode = (params.get(CONFIG_MODE_PARAM) != null);
		if (configMode) {
			// The process type is set before the executive starts, so it is already recorded while
			// startup runs.
			TsExceptionHandler.setProcessType(TsExceptionHandler.ProcessType.TSSERVER_CONFIG);
		} else {
			TsExceptionHandler.setProcessType(TsExceptionHandler.ProcessType.TSSERVER);
		}
		// isRemoteReader chooses between the two executive entry points; both receive the same
		// configMode.
		if (!TSUtils.isRemoteReader()) {
			ReplicationExecutive.startup(configMode);
		} else {
			ReplicationExecutive.startupRemoteReader(configMode);
		}
		// Reports success with code 0 and an empty message once the startup call has returned.
		return new ReturnValues(0, "", null);
	}

	public static void main(String[] args) {
		Startup utility = new Startup();
		// The exit code is ignored and System.exit is never called, so the process lives as long
		// as its non-daemon threads do.
		utility.entryPoint(args);
	}
	
	protected String getLegacyCmdName() {
		return "STRCDCSRVI";
	}

	/**
	 * @return Java command name
	 */
	protected String getJavaCmdName() {
		// Any bit size other than 64 gives the dmts32 name; getSamples uses the same test so the
		// sample always matches the command name.
		return (Utils.getBitSize() == 64) ? 
				"dmts64                        " : 
					"dmts32                        ";
	}
	
	
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1224";
	}

	protected char getLegacyInvocationMode() {
		return 'R';
	}

	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}
	
	/**
	 * Returns true, unlike the other utilities in this package, which do not override it.
	 */
	protected boolean isServer() {
		return true;
	}

	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	protected String getDescription() {
		return DESCRIPTION;
	}

	protected String getAppliesTo()
	{
		return APPLIES_TO;
	}
	
	protected List<CommandSample> getSamples() {
		List<CommandSample> samples = new ArrayList<CommandSample>();
		if (Utils.getBitSize() == 64) {
			samples.add(new CommandSample(
					TSUtils.getLocalizedString(ResourceKey.Dmts64_Sample_1),
					"dmts64 -I MYINSTANCE"));
		} else {
			samples.add(new CommandSample(
					TSUtils.getLocalizedString(ResourceKey.Dmts32_Sample_1),
					"dmts32 -I MYINSTANCE"));
		}
		return samples;
	}	
}
