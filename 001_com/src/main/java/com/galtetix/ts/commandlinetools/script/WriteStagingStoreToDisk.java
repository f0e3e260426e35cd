/*
 * Implements an internal command-line utility that sends one argument-free
 * MsgWriteStagingStoreToDisk request to the agent on the session from the messager and reads a
 * single response. A failed response becomes return code -3, with the agent's error message inside
 * a localized internal-error text. On success, a confirmation line goes to standard output and the
 * utility returns 0 with an empty message. The utility defines no tag options or positional
 * parameters.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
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
import com.galtetix.ts.jdbcagent.message.custom.MsgWriteStagingStoreToDisk;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteStagingStoreToDisk extends AgentMessagingBase {

    /**
     * Each localized string is resolved once, when the class is initialized, with the product name
     * filled in.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.WriteStagingStoreToDisc_Header,
                                                                        new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmwritestagingstoretodisk_Description,
                                                                        new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
                                                                        new Object[]{TransformationServerProduct.getProductName()});
    
    @Override
    protected BaseUtility.AllOptions specifyOptions() {
        // No tag options
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();

        // No positional parameters
        PositionalOption[] allPosOptions = {};

        return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
    }

    @Override
    protected ReturnValues performMessaging(Map params,
            AgentMessager messager) throws AgentException {
        
        
        // The request carries no fields; the agent acts on the session it arrives on.
        MsgWriteStagingStoreToDisk.Request request = new MsgWriteStagingStoreToDisk.Request();

        // Do the request/response cycle
        AgentClientSession agentConnection = messager.getSession();
        agentConnection.sendCustomRequest(request);
        // The response is read right after the send on the same session, and the cast assumes the
        // agent answers with the matching response type.
        MsgWriteStagingStoreToDisk.Response response = (MsgWriteStagingStoreToDisk.Response) agentConnection.readCustomResponse();

        if (! response.isSuccessful()) {
            // A failed request yields -3, and the agent's error text is passed in as the argument
            // to the localized message.
            return new ReturnValues(-3, 
                                    TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error,
                                                        new Object[] {response.getErrorMessage()}),
                                    null);
        }
        
        // Display a message that the writestagingstore command has been processed.
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.SingleScrape_StagingStoreContentsWritten));

        // The message is empty because the success text has already been printed to standard
        // output.
        return new ReturnValues(0, "", null);        
    }

    public static void main(String[] args) {
        WriteStagingStoreToDisk utility = new WriteStagingStoreToDisk();
        // entryPoint's result becomes the process exit status, so a failed request exits with -3.
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected String getLegacyCmdName() {
        // Any call to this method ends in an AssertionError.
        throw new AssertionError("Not implemented on legacy systems");
    }

    @Override
    protected String getJavaCmdName() {
        return "dmwritestagingstoretodisk";
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        // Like getLegacyCmdName, this always throws an AssertionError.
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
        // The sample holds descriptive text rather than a runnable command line.
        samples.add(new CommandSample("Internal Command", "It is an internal command"));
		return samples;
	}
}
