/*
 * Gathers support information into a zip, either through the replication agent of a named instance
 * or locally when no instance is given or the agent reports an error. executeUtility picks the
 * path: without an instance it goes straight to collectInstanceAgnosticInfo, otherwise it defers
 * to the base class, whose messaging step is performMessaging. performMessaging turns the optional
 * time range into a request, sends it over the agent session and reads one response. On an agent
 * error it falls back to local collection, passing the agent's error text as the recorded cause.
 * Exit codes are 0 on success and -3 on a bad time range or a failed local collection.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessagingBase;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgCollectSupportInfo;
import com.galtetix.ts.support.SupportInfoCollectionException;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The script utility to collect support information
 *
 */
public class CollectSupportInfo
        extends AgentMessagingBase {

    /**
     * Header, description and applies-to texts are resolved once, when the class loads, with the
     * product name filled in.
     */
    private static final String DISPLAY_HEADER =
            TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_Header, new Object[]{TransformationServerProduct.getProductName()});

    private static final String DESCRIPTION =
            TSUtils.getLocalizedString(ResourceKey.dmsupportinfo_Description, new Object[]{TransformationServerProduct.getProductName()});

    private static final String APPLIES_TO =
            TSUtils.getLocalizedString(ResourceKey.DataStore, new Object[]{TransformationServerProduct.getProductName()});

    /**
     * The name of the "times" parameter
     */
    private static final String TIME_INTERVAL = "TIMES";

    /**
     * Shared by each parseTime call on this instance; it is made strict in the constructor.
     */
    private final DateFormat format =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CollectSupportInfo () {
        // Strict parsing rejects out-of-range fields such as "2013-13-40 25:00:00" instead of
        // rolling them into a later date.
        this.format.setLenient(false);
    }

    @Override
    protected BaseUtility.InstanceNeed needsInstance() {
        // Optional instance is what lets executeUtility run the local path when no instance is
        // set.
        return BaseUtility.InstanceNeed.INSTANCE_OPTIONAL;
    }

    @Override
    protected BaseUtility.AllOptions specifyOptions() {
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
        CmdTagOptionSet scopeLimitOptionSet = new CmdTagOptionSet();
        {
            // Single "-t" option taking one argument, stored in the parsed parameters under
            // TIME_INTERVAL; the value is read back as a String array in performMessaging.
            scopeLimitOptionSet.addOption(new CmdTagOptionWithArgs(
                    "t",
                    TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_TimeRange),
                    1,
                    0,
                    "TIME_RANGE",
                    "",
                    1,
                    CollectSupportInfo.TIME_INTERVAL,
                    null));
        }
        allTagOptions.addSet(scopeLimitOptionSet);

        // No positional arguments; the tool takes only the optional time range.
        PositionalOption[] allPosOptions = new PositionalOption[]{};
        return new BaseUtility.AllOptions(allTagOptions, allPosOptions);
    }

    @Override
    protected ReturnValues performMessaging(Map params,
            AgentMessager messager)
            throws AgentException {

        // Both stay null when no range was given, so the request is sent with no time bounds.
        Date fromTime = null;
        Date toTime = null;

        // Parse the times, if any were specified.
        String[] args = (String[]) params.get(TIME_INTERVAL);
        // Anything other than exactly one argument is treated as no range at all rather than as an
        // error.
        if (args != null && args.length == 1) {
            String timeRange = args[0];
            // Splits on "to" with whitespace around it: "2013-12-03 08:00:00 to 2013-12-03
            // 12:00:00" yields two parts, while a value with no spaced "to" yields one part and is
            // rejected below.
            String[] parts = timeRange.split("\\s+to\\s+");
            if (parts.length == 2) {
                fromTime = parseTime(parts[0]);
                toTime = parseTime(parts[1]);
                // parseTime returns null on a bad date, so one null check covers either half
                // failing.
                if (fromTime == null || toTime == null) {
                    return new ReturnValues(-3,
                            TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_InvalidTimeRange),
                            null);
                }
            } else {
                return new ReturnValues(-3,
                        TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_InvalidTimeRange),
                        null);
            }
        }

        // Send the request
        MsgCollectSupportInfo.Request request = new MsgCollectSupportInfo.Request();
        request.setFromTime(fromTime);
        request.setToTime(toTime);

        // The session belongs to the messager; this code sends one request and then blocks on one
        // response.
        final AgentClientSession agentConnection = messager.getSession();
        agentConnection.sendCustomRequest(request);

        // Get the response back from the agent.
        MsgCollectSupportInfo.Response response = (MsgCollectSupportInfo.Response) agentConnection.readCustomResponse();

        // Handle the results.
        if (response.isError()) {
            try {
                // Collect the local information instead and include the agent's error as the cause.
                collectInstanceAgnosticInfo(response.getError());
                // The local fallback counts as success, so the caller gets 0 even though the agent
                // failed.
                return new ReturnValues(0, null, null);
            } catch (SupportInfoCollectionException e) {
                Trace.traceAlways(e);
                TSUtils.stderrPrintln(e.getLocalizableMessage().getLocalizedString());
                return new ReturnValues(-3, null, null);
            }
        }

        // On success the agent reports where it wrote the file, and that path is printed.
        TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_success,
                new String[]{response.getFileLocation()}));
        return new ReturnValues(0, null, null);
    }

    /**
     * Returns null instead of throwing, so callers must check the result; the parse error only
     * goes to the trace.
     */
    private Date parseTime(String string) {
        Date toReturn = null;
        try {
            toReturn = this.format.parse(string);
        } catch (ParseException e) {
            Trace.trace(e);
        }
        return toReturn;
    }

    public static void main (String[] args) {
        CollectSupportInfo utility = new CollectSupportInfo();
        // The exit code comes from entryPoint, which drives option parsing and executeUtility.
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    /**
     * If no instance is specified, collect the support information that does not depend on an instance.
     */
    @Override
    protected ReturnValues executeUtility(Map params) {
        // No instance means no agent to message, so only instance-independent data can be
        // collected.
        if (TSUtils.getInstance() == null) {
            int returnCode = collectInstanceAgnosticInfo();
            return new ReturnValues(returnCode, null, null);
        } else {
            return super.executeUtility(params);
        }
    }

    /**
     * Used for an explicit run without an instance; it maps a collection failure to -3 after
     * printing its message to stderr.
     */
    private int collectInstanceAgnosticInfo() {
        try {
            collectInstanceAgnosticInfo("User request");
            return 0;
        } catch (SupportInfoCollectionException e) {
            Trace.traceAlways(e);
            TSUtils.stderrPrintln(e.getLocalizableMessage().getLocalizedString());
            return -3;
        }
    }

    private void collectInstanceAgnosticInfo(String cause) throws SupportInfoCollectionException {
        SupportInfoCollector supportInfoCollector = null;
        try {
            // Writes its output under the "support" user folder; error files are then taken from
            // "support/elog".
            supportInfoCollector = SupportInfoCollector.newInstance(new UserFolder("support"));
            // The cause is either "User request" or the agent's error text from performMessaging.
            supportInfoCollector.addCause(cause, null, null);
            supportInfoCollector.attachErrorFiles(new UserFolder("support/elog"));
            supportInfoCollector.collectEnvironmentInfo(null);
            supportInfoCollector.collectSlowEnvironmentInfo(null);
            // Delete the error files, they have been integrated into the .zip. A failed
            // collection step keeps them.
            for (File file : supportInfoCollector.getErrorFiles()) {
                FileAction action = new FileAction(file);
                action.delete();
            }
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_success,
                    new String[]{supportInfoCollector.getZipFilePath()}));
        } finally {
            // Runs on failure too.
            if (supportInfoCollector != null) {
                try {
                    // A close failure is only traced, so it does not replace an exception already
                    // thrown from the try block.
                    supportInfoCollector.close();
                } catch (SupportInfoCollectionException e) {
                    Trace.trace(e);
                }
            }
        }
    }


    // Methods for the different command modes:

    @Override
    protected String getLegacyCmdName() {
        // Legacy invocation is not supported, so reaching this is treated as a programming error.
        throw new AssertionError("Not implemented on legacy systems");
    }

    @Override
    protected String getJavaCmdName() {
        // Constant carries trailing spaces.
        return CommandToArgsMapping.SUPPORT_INFO;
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
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(
                TSUtils.getLocalizedString(ResourceKey.SupportInfo_Sample_1),
        "dmsupportinfo -I PRODUCTION -t \"2013-12-03 08:00:00 to 2013-12-03 12:00:00\" "));
        return samples;
    }

}
