/*
 * Defines the dmflagforrefresh command as a SetTableStatus subclass whose main run passes the
 * refresh replication status to the superclass constructor. This class itself only supplies the
 * command names, legacy settings, help text and a sample.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SetTableStatus;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;

public class FlagForRefresh extends SetTableStatus implements EAMessagesConstants 
{
	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.FlagForRefresh_Header, TransformationServerProduct.getProductName());
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmflagforrefresh_Description, TransformationServerProduct.getProductName());
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, TransformationServerProduct.getProductName());

	public static void main(String[] args) 
	{
		// main always builds the utility with the refresh status. The no-argument constructor
		// below leaves status to the superclass's no-argument constructor.
		FlagForRefresh utility = new FlagForRefresh(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH);
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}
	public FlagForRefresh(EAMessagesConstants.TableReplicationStatus status)
	{
		super(status);
	}
	public FlagForRefresh()
	{
	}
	
	protected String getLegacyCmdName() 
	{
		// The legacy name keeps its trailing space, which pads it to 10 characters, just as the
		// Java name is padded to 30.
		return "SETCDCRFR ";			
	}
	protected String getJavaCmdName() 
	{
		return "dmflagforrefresh              ";
	}
	protected String getLegacyCmdPromptMsgId() 
	{
		return "DMU1206";
	}
	protected char getLegacyInvocationMode() 
	{
		return 'R';
	}
	protected char getLegacyInstanceIndicator() 
	{
		return 'Y';
	}

	protected String getUtilityHeader() 
	{
		return DISPLAY_HEADER;
	}
	protected String getDescription() 
	{
		return DESCRIPTION;
	}
	protected String getAppliesTo() 
	{
		return APPLIES_TO;
	}

	/**
	 * A single sample, run against instance MYINSTANCE and subscription MYSUB with the -A flag.
	 */
	protected List<CommandSample> getSamples() 
	{
		ArrayList<CommandSample> retSamples = new ArrayList<CommandSample>();
		retSamples.add(new CommandSample(
				TSUtils.getLocalizedString(ResourceKey.FlagForRefresh_Sample_1),
				  "dmflagforrefresh -I MYINSTANCE -s MYSUB -A"
		));
		return retSamples;
	}
}
