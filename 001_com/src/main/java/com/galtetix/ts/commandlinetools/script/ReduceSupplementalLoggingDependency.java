/*
 * Command-line utility that sends one MsgReduceSupplementalLoggingDependency request, which takes
 * no arguments, to the agent and reports the outcome. It declares no options of its own, so
 * performMessaging reads nothing from params. The outcome text is printed straight to standard
 * output, not carried in the returned ReturnValues, whose text and data are null in both cases.
 * Only the return code tells callers whether the agent succeeded.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgReduceSupplementalLoggingDependency;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReduceSupplementalLoggingDependency extends AgentMessagingBase
                                    implements UtilityConstants, ArgFormatConstants, TagOptionNames
{
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ReduceSupplementalLogging_Header, new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmreducesupplementalloggingdependency_Description, new Object[]{TransformationServerProduct
                    .getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[]{TransformationServerProduct
                    .getProductName()});

    /**
     * Sends the request on the messager's session and reads one custom response, cast to the
     * matching Response type. On failure it prints the agent's error message and returns code -3.
     * On success it prints a localized success line and returns 0. The assert is checked only when
     * assertions are enabled.
     */
    protected ReturnValues performMessaging(Map params, AgentMessager agentMessager) throws AgentException    
    {    
        assert agentMessager != null;
                                        
        MsgReduceSupplementalLoggingDependency.Request request = new MsgReduceSupplementalLoggingDependency.Request();
        AgentClientSession agentConnection = agentMessager.getSession();
        agentConnection.sendCustomRequest(request);
                                                    
        MsgReduceSupplementalLoggingDependency.Response response = (MsgReduceSupplementalLoggingDependency.Response)agentConnection.readCustomResponse();        
        if(!response.isSuccessful())
        {            
            TSUtils.stdoutPrintln(response.getErrorMessage());                        
            return new ReturnValues(-3, null, null);   
        }
        
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.ReduceSupplementalLoggingDependency_success));                    
        return new ReturnValues(0, null, null);   
    }

    /**
     * Returns empty tag and positional option sets; apart from the instance shown in the sample,
     * the command defines no arguments here.
     */
    protected BaseUtility.AllOptions specifyOptions()
    {
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
        PositionalOption[] allPosOptions = new PositionalOption[0];
        return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
    }
    
    /**
     * The legacy getters here return an empty name and prompt id, a blank invocation mode and
     * indicator 'N', unlike ReAssignTable and Refresh, which return filled-in legacy values.
     */
    protected String getLegacyCmdName()
    {
        return "";
    }

    protected String getJavaCmdName()
    {        
        return "dmreducesupplementalloggingdependency";
    }

    protected String getLegacyCmdPromptMsgId()
    {
        return "";
    }

    protected char getLegacyInvocationMode()
    {
        return ' ';
    }

    protected char getLegacyInstanceIndicator()
    {
        return 'N';
    }

    public static void main(String[] args)
    {
        // Runs the utility through entryPoint and exits with the code it returns.
        ReduceSupplementalLoggingDependency utility = new ReduceSupplementalLoggingDependency();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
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
     * The only sample passes just an instance with -I, because the command has no options of its
     * own.
     */
    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ReduceSupplementalLoggingDependency_Sample_1), "dmreducesupplementalloggingdependency -I MYINSTANCE"));
        return samples;
    }
}
