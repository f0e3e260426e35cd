/*
 * Asks the connected agent for a list of strings and prints each one on its own line.
 * performMessaging builds an empty request, sends it through the session the messager supplies,
 * reads back the custom response and casts it to the matching response type. A failed response
 * becomes an AgentException carrying the agent's error text. The command defines no options of its
 * own, and main hands the arguments to the inherited entry point, whose return value becomes the
 * process exit code. The remaining overrides supply the fixed command names, prompt message id,
 * help text and sample that the base utility reads.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgSupplementalLogEvalList;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SupplementalLogEvalList extends AgentMessagingBase implements UtilConstants, ArgFormatConstants
{
    /**
     * Help texts are resolved once, at class load, with the product name filled into each
     * localized template.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.SupplementalLogEvalList_Header, new Object[]{TransformationServerProduct.getProductName()});
	private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmsupplementallogevallist_Description, new Object[]{TransformationServerProduct.getProductName()});
	private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[]{TransformationServerProduct.getProductName()});

    protected AllOptions specifyOptions()
    {
		AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
   
	 	PositionalOption[] allPosOptions = new PositionalOption[0];
	 	
	 	return new AllOptions(allTagOptions, allPosOptions);
    }

	/**
	 * Runs one request and one response on the agent session; the response is read only after the
	 * send, on the same session object.
	 */
	protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException 
	{	
		MsgSupplementalLogEvalList.Request requestContent = new MsgSupplementalLogEvalList.Request();
		AgentClientSession agentConnection = messager.getSession();
		
		agentConnection.sendCustomRequest(requestContent);
		
        MsgSupplementalLogEvalList.Response replyContent = (MsgSupplementalLogEvalList.Response)agentConnection.readCustomResponse();
 
        assert(replyContent != null);
        
        // An unsuccessful reply aborts with the agent's error string wrapped under the generic
        // string key, so nothing is printed.
        if (! replyContent.isSuccess()) throw new AgentException(new LocalizableString(ResourceKey.StringKey, new String[] {replyContent.getError()}));
    	
        ArrayList<String> tables = replyContent.getResult();      
      	// An empty result prints nothing and still returns code 0.
      	for (int i = 0; i < tables.size(); i ++)
    	{
    		TSUtils.stdoutPrintln(tables.get(i));
    	}
        
		return new ReturnValues(0, null, null);
		}

	public static void main(String[] args) {
		SupplementalLogEvalList utility = new SupplementalLogEvalList();
		int exitCode = utility.entryPoint(args);
		System.exit(exitCode);
	}

	protected String getLegacyCmdName()
	{
		return "DSPSUPEVL "; //$NON-NLS-1$
	}
	
	/**
	 * Padded with trailing spaces to 30 characters, as are the other command names of this kind;
	 * keep that width when changing it.
	 */
	protected String getJavaCmdName()
	{
		return "dmsupplementallogevallist     "; //$NON-NLS-1$
	}
	
	protected String getLegacyCmdPromptMsgId()
	{
		return "DMU1234"; //$NON-NLS-1$
	}

	protected char getLegacyInvocationMode()
	{
		return 'S';
	}

	protected char getLegacyInstanceIndicator()
	{
		return 'Y';
	}

	protected String getUtilityHeader() {
		return DISPLAY_HEADER;
	}

	protected String getDescription() {
		return DESCRIPTION;
	}

	protected String getAppliesTo() {
		return APPLIES_TO;
	}

	protected List<CommandSample> getSamples() 
	{	
		ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
			
	 	samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.SupplementalLogEvalList_Sample_1), 
	 			"dmsupplementallogevallist -I MYINSTANCE")); //$NON-NLS-1$
	 		
	 	return samples;
	}
}
