/*
 * Command-line utility that tells the data store agent that an archived log file is available,
 * identified by file name, thread number and sequence number. specifyOptions declares -d as
 * required and -t and -q as optional. performMessaging receives the parsed options, keyed by the
 * constants below, together with an AgentMessager that supplies the session. It builds one
 * MsgSetArchiveLogAvailable request, sends it and reads exactly one response. Success returns code
 * 0, a failed response returns -3 with a localized message, and an AgentException propagates to
 * the caller.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.ArgFormatConstants;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetArchiveLogAvailable;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArchiveLogAvailable extends AgentMessagingBase implements ArgFormatConstants {
    /**
     * These are the keys under which parsed option values are stored and later read in
     * performMessaging.
     */
    private static final String    FILENAME            = "filename";
    private static final String    THREADID            = "thread_number";
    private static final String    SEQUENCE            = "sequence";

	private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_Header,
			new Object[]{TransformationServerProduct.getProductName()});
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmarchivelogavailable_Description,
			new Object[]{TransformationServerProduct.getProductName()});
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, 
			new Object[]{TransformationServerProduct.getProductName()});
   
    @Override
    protected BaseUtility.AllOptions specifyOptions() {
        // -d is the only required set, and its first value becomes the archive log path sent to
        // the agent.
        CmdTagOptionWithArgs filenameArg = new CmdTagOptionWithArgs("d", // $NON-NLS-1$
        		TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_File),
                1, 0, null, null, 1, FILENAME, null);
        CmdTagOptionSet filenameSet = new CmdTagOptionSet();
        filenameSet.addOption(filenameArg);
        filenameSet.setRequired(true);
        
        // -t and -q are optional, and performMessaging parses their values as int and long.
        CmdTagOptionWithArgs threadIdArg = new CmdTagOptionWithArgs("t", // $NON-NLS-1$
        		TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_ThreadNumber),
                1, 1, null, null, 1, THREADID, null);
        CmdTagOptionSet threadIdSet = new CmdTagOptionSet();
        threadIdSet.addOption(threadIdArg);
        threadIdSet.setRequired(false);
        
        CmdTagOptionWithArgs sequenceArg = new CmdTagOptionWithArgs("q", // $NON-NLS-1$
        		TSUtils.getLocalizedString(ResourceKey.ArchiveLogAvailable_SequenceNumber),
                1, 1, null, null, 1, SEQUENCE, null);
        CmdTagOptionSet sequenceSet = new CmdTagOptionSet();
        sequenceSet.addOption(sequenceArg);
        sequenceSet.setRequired(false);

        // The sets are added in thread, sequence, file order.
        AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
        allCmdTagOptions.addSet(threadIdSet);
        allCmdTagOptions.addSet(sequenceSet);
        allCmdTagOptions.addSet(filenameSet);
        
        PositionalOption[] allPosOptions = new PositionalOption[0];
        return new BaseUtility.AllOptions(allCmdTagOptions, allPosOptions);
      }

    @SuppressWarnings("unchecked")
    protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
        // Only the first value is read, and the code depends on -d being required, because a
        // missing key would leave archiveLogFile null.
        String[] archiveLogFile = (String[]) params.get(FILENAME);
        String[] threadId = null;
        String[] sequence = null;
        // thread and sequence default to 0 when not given
        if (params.containsKey(THREADID)) {
            threadId = (String[]) params.get(THREADID);
        } else {
            threadId = new String[] {"0"};
        }

        if (params.containsKey(SEQUENCE)) {
            sequence = (String[]) params.get(SEQUENCE);
        } else {
            sequence = new String[] {"0"};
        }
        MsgSetArchiveLogAvailable.Request request = new MsgSetArchiveLogAvailable.Request();
        // A non-numeric -t or -q makes parseInt or parseLong throw NumberFormatException before
        // anything is sent.
        request.setThreadId(Integer.parseInt(threadId[0]));
        request.setSequence(Long.parseLong(sequence[0]));
        request.setArchiveLog(archiveLogFile[0]);
        
        // The session is taken from the messager, and this method does not disconnect it.
        AgentClientSession agentConnection = messager.getSession();
        agentConnection.sendCustomRequest(request);
        
        // Exactly one response is read, and the cast expects it to be this message's Response
        // type.
        MsgSetArchiveLogAvailable.Response response = (MsgSetArchiveLogAvailable.Response)agentConnection.readCustomResponse();
        if (!response.isSuccessful()) {
            // The agent's error text is wrapped in a localized internal-error message.
            return new ReturnValues(-3, TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_internal_msg_error, new Object[]{response.getErrorMessage()}), null);
        }
        return new ReturnValues(0, "", null);
    }
    
    @Override
    protected String getLegacyCmdName() {
        return "";
    }

    @Override
    protected String getJavaCmdName() {
        return "dmarchivelogavailable         ";
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        return "";
    }
    @Override
    protected char getLegacyInvocationMode() {
        return ' ';
    }

    @Override
    protected char getLegacyInstanceIndicator() {
        return 'N';
    }

    public static void main(String[] args) {
        ArchiveLogAvailable utility = new ArchiveLogAvailable();
        // The value returned by entryPoint becomes the process exit code.
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }
    
    protected String getUtilityHeader() {
        return DISPLAY_HEADER;
    }
    
    protected String getDescription() {
        return DESCRIPTION;
    }
    
    @Override
    protected String getAppliesTo() {
        return APPLIES_TO;
    }
    
    @Override
    protected List<CommandSample> getSamples() {
        // Builds a one-element list from a localized description and a fixed command line.
        List<CommandSample> samples = new ArrayList<CommandSample>();

        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.ArchivedLogAvailable_Sample_1),
        		"dmarchivelogavailable -I MYINSTANCE -t 1 -q 22781 -d /archivelog/arch_1_22781.arc"));
        
        return samples;
    }
}
