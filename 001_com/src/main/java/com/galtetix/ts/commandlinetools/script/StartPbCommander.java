/*
 * Command-line launcher for the PointBase commander tool. executeUtility passes the toolsCommander
 * class and the parsed parameters to launchPbClient, which StartPbClient provides; the other
 * methods supply help text, samples and legacy command identifiers.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.pointbase.tools.toolsCommander;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartPbCommander extends StartPbClient {

	static private final String DISPLAY_HEADER = TSUtils.getLocalizedString(
																		ResourceKey.StartPBCommander_Header,
																		new Object[] { TransformationServerProduct.getProductName() });

	static private final String DESCRIPTION = TSUtils.getLocalizedString(
																	ResourceKey.dmmdcommander_Description,
																	new Object[] { TransformationServerProduct.getProductName() });

	private final static String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
																  new Object[] { TransformationServerProduct.getProductName() });

	protected ReturnValues executeUtility(Map params) {
		// The result of launchPbClient is returned unchanged as this utility's result.
		return launchPbClient(toolsCommander.class, params);
	}

	public static void main(String[] args) {
		StartPbCommander utility = new StartPbCommander();
		int exitCode = utility.entryPoint(args);
		// A zero code returns from main without System.exit, so the JVM keeps running while the
		// launched tool has non-daemon threads alive.
		if (exitCode != 0) {
			System.exit(exitCode);
		}
	}

	protected String getLegacyCmdName() {
		return "WRKCDCMD  ";
	}

	protected String getLegacyCmdPromptMsgId() {
		return "DMU1223";
	}

	protected char getLegacyInvocationMode() {
		return 'S';
	}

	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}

	/**
	 * For invocation of jar command line
	 */
	protected String getJavaCmdName() {
		return "dmmdcommander                 ";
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
				TSUtils.getLocalizedString(ResourceKey.StartPBCommander_Sample_1),
				"dmmdcommander -I MYINSTANCE"));
		return samples;
	}

	protected String getAppliesTo()
	{
		return APPLIES_TO;
	}
}
