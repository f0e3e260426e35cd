/*
 * Implements a command-line utility that declares no options of its own, sends an enable request
 * of the disconnected-scrape message type over the agent session supplied by the messaging base
 * class, and turns the agent's reply into an exit code and text. Only the Java command form is
 * supported. The legacy name and prompt accessors throw instead of returning a value.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgEnableDisconnectedScrape;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility to enable disconnected log based capture
 */
public class EnableDisconnectedScrape  extends AgentMessagingBase {

    /**
     * These texts are resolved once, when the class loads, with the product name substituted. They
     * are then returned unchanged by the header, description and applies-to accessors.
     */
    private static final String DISPLAY_HEADER  = TSUtils.getLocalizedString(ResourceKey.EnableContinuousCapture_Header, new Object[]{TransformationServerProduct.getProductName()} );
    private static final String DESCRIPTION     = TSUtils.getLocalizedString(ResourceKey.dmenablecontinuouscapture_Description, new Object[]{TransformationServerProduct.getProductName()} );
    private static final String APPLIES_TO      = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[]{TransformationServerProduct.getProductName()});

    @Override
    protected AllOptions specifyOptions()
    {
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        // An empty positional array means the command accepts no positional arguments. Any
        // instance or connection options come from the base classes.
        PositionalOption [] allPosOptions = new PositionalOption[0];
        return new AllOptions( allCmdTagOptions,
                                           allPosOptions );
    }

    @Override
    protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
        MsgEnableDisconnectedScrape.Request request = new MsgEnableDisconnectedScrape.Request();
        // The same request type carries a flag, so this command must set it to true explicitly.
        request.setEnable(true);
        AgentClientSession agentConnection=messager.getSession();
        agentConnection.sendCustomRequest(request);
        // The reply is read on the same session straight after the send, and the cast assumes the
        // agent answers with this message's own response type.
        MsgEnableDisconnectedScrape.Response response = (MsgEnableDisconnectedScrape.Response)agentConnection.readCustomResponse();
        // A reply that reports failure becomes exit code -3, with the agent's error text wrapped
        // in the localized internal-message error.
        if(!response.isSuccessful()){
           String errMsg = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error,
                                                       new Object[]{response.getErrorMessage()} );
           return new ReturnValues(-3, errMsg, null);
        }
        // Exit code 0 with empty text signals success to the base class.
        return new ReturnValues(0, "", null);
    }

    public static void main(String[] args)
    {
        EnableDisconnectedScrape utility = new EnableDisconnectedScrape();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    protected String getLegacyCmdName()
    {
        // Legacy invocation is unsupported, so reaching this accessor is treated as a programming
        // error rather than returning a placeholder.
        throw new AssertionError("Not implemented on legacy systems");
    }

    protected String getJavaCmdName()
    {
        return "dmenablecontinuouscapture     ";
    }

    protected String getLegacyCmdPromptMsgId()
    {
        throw new AssertionError("Not implemented on legacy systems");
    }

    protected char getLegacyInvocationMode()
    {
        return 'R';
    }

    protected char getLegacyInstanceIndicator()
    {
        return 'Y';
    }

    protected String getUtilityHeader(){ return DISPLAY_HEADER; }
    protected String getDescription(){ return DESCRIPTION; }
    protected String getAppliesTo(){ return APPLIES_TO; }

    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();

        // The sample text is localized, but the command line shown is literal.
        samples.add( new CommandSample(
                TSUtils.getLocalizedString(ResourceKey.EnableDisconnectedScrape_Sample_1),
                "dmenablecontinuouscapture -I MYINSTANCE") );
        return samples;
    }

}
