/*
 * Command-line tool that turns continuous capture off on a running agent. It defines no options of
 * its own. performMessaging sends an enable-disconnected-scrape request with the enable flag set
 * to false, then maps the agent's reply to a result: code 0 on success, or -3 with the agent's
 * error text. The legacy command name and prompt id are not supported, and asking for either
 * throws AssertionError.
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

public class DisableDisconnectedScrape extends AgentMessagingBase {
    private static final String DISPLAY_HEADER =
        TSUtils.getLocalizedString(ResourceKey.DisableContinuousCapture_Header,
            new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION =
        TSUtils.getLocalizedString(ResourceKey.dmdisablecontinuouscapture_Description,
            new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
        new Object[]{TransformationServerProduct.getProductName()});

    /**
     * Specifies all of the options with which incoming arguments are parsed.
     *
     * @return the tag and positional options of this utility
     */
    @Override
    protected AllOptions specifyOptions() {
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        PositionalOption[] allPosOptions = {};

        // With both lists empty, the parser has no options specific to this tool.
        return new AllOptions(allCmdTagOptions, allPosOptions);
    }

    @Override
    protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
        // Disabling reuses the enable message: it is the same request type with enable set to
        // false.
        MsgEnableDisconnectedScrape.Request request = new MsgEnableDisconnectedScrape.Request();
        request.setEnable(false);
        AgentClientSession agentConnection = messager.getSession();
        agentConnection.sendCustomRequest(request);
        // The next reply on the session is cast to the matching response type, so a reply of any
        // other type fails with ClassCastException.
        MsgEnableDisconnectedScrape.Response response =
            (MsgEnableDisconnectedScrape.Response) agentConnection.readCustomResponse();
        // On failure, the agent's error message is wrapped in the localized internal-error text
        // and the code is -3. Success returns 0 with empty text.
        if (!response.isSuccessful()) {
            String errorMsg = response.getErrorMessage();
            return new ReturnValues(-3, TSUtils.getLocalizedString(
                ResourceKey.Agentmsgresources_internal_msg_error,
                new Object[]{errorMsg}), null);
        }
        return new ReturnValues(0, "", null);
    }

    public static void main(String[] args) {
        DisableDisconnectedScrape utility = new DisableDisconnectedScrape();
        final int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected String getLegacyCmdName() {
        // This tool has no legacy command, so asking for its name throws instead of returning a
        // value; the prompt id below behaves the same way.
        throw new AssertionError("Not implemented on legacy systems");
    }

    @Override
    protected String getJavaCmdName() {
        // The name is padded to 30 characters: 26 letters plus 4 spaces.
        return "dmdisablecontinuouscapture" +
            "    ";
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        throw new AssertionError("Not implemented on legacy systems");
    }

    @Override
    protected char getLegacyInvocationMode() {
        return 'R';
    }

    @Override
    protected char getLegacyInstanceIndicator() {
        return 'Y';
    }

    @Override
    protected String getUtilityHeader() {
        return DISPLAY_HEADER;
    }

    @Override
    protected String getDescription() {
        return DESCRIPTION;
    }

    @Override
    protected String getAppliesTo() {
        return APPLIES_TO;
    }

    @Override
    protected List<CommandSample> getSamples() {
        List<CommandSample> samples = new ArrayList<CommandSample>();
        // The single sample pairs localized explanation text with the literal command line shown
        // to the user.
        samples.add(new CommandSample(TSUtils.
            getLocalizedString(ResourceKey.DisableDisconnectedScrape_Sample_1),
            "dmdisablecontinuouscapture -I MYINSTANCE"));
        return samples;
    }
}
