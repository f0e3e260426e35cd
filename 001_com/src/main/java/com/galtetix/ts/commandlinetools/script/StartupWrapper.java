package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.util.List;
import java.util.Map;

/**
 * This class provides a definition for the STRCDCSRV command.
 * It is not run directly; it provides a place to hang the option for internal
 * use (*CFG) under the OPT parameter.
 */
public class StartupWrapper extends BaseUtility implements UtilityConstants, TagOptionNames 
{
	
/**
 * Parameter name handed to the *CFG option below.
 */
private final String CONFIG_MODE_PARAM = "configMode";
 
 	   


 	/**
 	 * Define OPT(*CHAR) to call out the internal (undocumented) use of *CFG
 	 */
 	protected BaseUtility.AllOptions specifyOptions()
 	{
 		// "*CFG      " is padded with blanks to 10 characters, the same width as the legacy
 		// command name "STRCDCSRV ".
 		CmdTagOptionWithNoArgs configure = new CmdTagOptionWithNoArgs("conf", //$NON-NLS-1$
 				TSUtils.getLocalizedString(ResourceKey.StartupWrapper_InternalUse), CONFIG_MODE_PARAM, true , "*CFG      "); //$NON-NLS-1$

 		CmdTagOptionSet mode = new CmdTagOptionSet("OPT", "*CHAR", "DMU1015"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
 		mode.addOption(configure);
 		// OPT may be omitted, and *CFG is its only choice.
 		mode.setRequired(false);
 	 	AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
 	 			
		// This is the OPT parameter with the internal configuration hook
 	 	allCmdTagOptions.addSet(mode);
 		
 		// The command takes no positional arguments.
 		PositionalOption[] allPosOptions = new PositionalOption[0];

 		return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
 	}

 	protected ReturnValues executeUtility(Map params) {
 		// The assert fires only when assertions are enabled with -ea. Otherwise this returns
 		// success with an empty message.
 		assert(false); // not meant to be run directly
 		return new ReturnValues(0, "" , null); //$NON-NLS-1$
 	}

 	/**
 	 * Does nothing unless assertions are enabled, in which case it throws AssertionError.
 	 */
 	public static void main(String[] args) {
 		assert(false);
 	}

 	
	@Override
	protected String getLegacyCmdName() {
		return "STRCDCSRV "; //$NON-NLS-1$
	}

	@Override
	protected String getJavaCmdName() {
		assert (false);
		// Both names are padded with blanks to 30 characters. dmts64 is chosen only when
		// Utils.getBitSize() reports 64.
		return (Utils.getBitSize() == 64) ? "dmts64                        " : "dmts32                        " ; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String getLegacyCmdPromptMsgId() {
		return "DMU1224"; //$NON-NLS-1$
	}

	@Override
	protected char getLegacyInvocationMode() {
		return 'R';
	}

	@Override
	protected char getLegacyInstanceIndicator() {
		return 'Y';
	}	 	

/*
 * This command is not described in online help.
 */
	protected String getUtilityHeader() {		return null;	}

	protected String getDescription() {			return null;	}

	protected String getAppliesTo() {			return null;	}

	protected List<CommandSample> getSamples() {		return null;	}	
}
