/*
 * Clears the agent's staging store (the change log) as a command-line utility with no options of
 * its own. performMessaging takes the session from the supplied messager, sends one
 * MsgClearChangeLog request and reads one response. It maps that response to a ReturnValues
 * result: code 0 on success, or -3 with the agent's error text wrapped in a localized message. The
 * remaining methods supply the fixed command names, prompt codes and localized help text.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.script.as400.Constants;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgClearChangeLog;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * To clear the staging store
 */

public class ClearStagingStore extends AgentMessagingBase {

    /** Header for display, customized with the product name */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(
    		ResourceKey.ClearStagingStore_Header, new Object[]{TransformationServerProduct.getProductName()});    		

    /** Description of the utility, customized with the product name */
    private static final String DESCRIPTION = TSUtils.getLocalizedString(
    		ResourceKey.dmclearstagingstore_Description, new Object[]{TransformationServerProduct.getProductName()});

    /** Applies-to text, customized with the product name */
    private static final String APPLIES_TO = TSUtils.getLocalizedString(
    		ResourceKey.Source_DataStore, new Object[]{TransformationServerProduct.getProductName()});    		
    
    
    /** The utility takes no options of its own */
    protected BaseUtility.AllOptions specifyOptions() {
        // Put them all together
    	AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
    	PositionalOption[] allPosOptions = new PositionalOption[0];
    	return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
    }

    /** @see com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase.performMessaging(Map,AgentMessager) */
    protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {  	
    	// The request is sent with no fields set on it.
    	MsgClearChangeLog.Request request = new MsgClearChangeLog.Request();

        // The send and the read run on the same session, one after the other, so the response read
        // is the one for this request.
        AgentClientSession agentConnection = messager.getSession();

        // Send the request
        agentConnection.sendCustomRequest(request);
        
        // Read the response
        MsgClearChangeLog.Response response = (MsgClearChangeLog.Response) agentConnection.readCustomResponse();
        
        // If the request failed
        if (!response.isSuccessful())
        	return new ReturnValues(-3, TSUtils.getLocalizedString(
        		ResourceKey.Agentmsgresources_internal_msg_error, new Object[] { response.getErrorMessage() }), null);
        // The success text is a literal, not a localized string, unlike the failure text above it.
        return new ReturnValues(0, "Command executed successfully", null);
    }
    
    /** Main method to start the application. */
    public static void main(String[] args) {
        ClearStagingStore utility = new ClearStagingStore();
        // The int returned by entryPoint becomes the process exit status, so a failed clear gives
        // -3 where the base passes that code through.
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }
    
   
    
    protected String getLegacyCmdName() {
        Constants.NAME_MAPPING.getClass();
    	// The trailing space is part of the returned value, giving a 10-character field.
    	return "CLRCHGLOG ";
    }
    
  protected String getJavaCmdName() {
    	CommandToArgsMapping mapping =
            Constants.COMMAND_TO_ARGS_MAPPING;
        // The name is padded with trailing spaces to 30 characters, and the padding is part of the
        // value.
        return "dmclearstagingstore           ";
    }
    
    protected String getLegacyCmdPromptMsgId() {
    	Constants.COMMAND_PROMPT_KEYS.getClass();
        // This returns a fixed prompt message code, in the same form the other command-line
        // utilities use.
        return "DMU1202";
    }
    
    protected char getLegacyInvocationMode() {
        Constants.COMMAND_INVOCATION_MODE.getClass();
        return 'R';
    }
    
    protected char getLegacyInstanceIndicator() {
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
    
    /** @see BaseUtility.getSamples() */
    protected List<CommandSample> getSamples() {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        
        String sample1Desc = TSUtils.getLocalizedString(
        	ResourceKey.ClearStagingStore_Sample_1);
        // The sample passes only an instance option, because the utility defines no options of its
        // own.
        String sample1 = "dmclearstagingstore -I MYINSTANCE";
        samples.add(new CommandSample(sample1Desc, sample1));
        
        return samples;
    }
}
