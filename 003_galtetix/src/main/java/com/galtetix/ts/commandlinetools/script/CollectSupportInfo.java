/*
 * Gathers diagnostic support information, either from a running agent or, as a fallback, locally
 * on this machine. executeUtility picks the route. With no instance selected it builds a local
 * bundle straight away; otherwise it defers to the base class. performMessaging parses the
 * optional -t time range, sends a collection request over the agent session and reads the reply.
 * When the agent reports an error, the same local collector runs with the agent's error text as
 * the recorded cause. The paths written here return 0 on success and -3 on failure.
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
 * Collects technical and diagnostic information .
 * <P>
 * CommandName: dmsupportinfo
 */
public class CollectSupportInfo extends AgentMessagingBase {

    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_Header,
            new Object[] { TransformationServerProduct.getProductName() });
    private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmsupportinfo_Description,
            new Object[] { TransformationServerProduct.getProductName() });
    private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.DataStore,
            new Object[] { TransformationServerProduct.getProductName() });

    /**
     * Key under which the -t option's values appear in the params map that performMessaging reads.
     */
    private static final String TIME_INTERVAL = "TIMES"; //$NON-NLS-1$

    /**
     * Shared by both parseTime calls and built once per utility object, in the constructor.
     */
    private final DateFormat format;

    /**
     * Constructor
     */
    public CollectSupportInfo() {
        this.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
        // Strict parsing rejects out-of-range fields, so 2013-13-03 08:00:00 fails instead of
        // rolling forward into 2014, and the range is reported as invalid.
        this.format.setLenient(false);
    }

    /**
     * Optional so the command can also run with no instance selected; executeUtility handles that
     * case with a purely local collection.
     */
    @Override
    protected InstanceNeed needsInstance() {
        return InstanceNeed.INSTANCE_OPTIONAL;
    }

    @Override
    protected AllOptions specifyOptions() {
        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();

        // Create command tag option for specifying time range
        {
            CmdTagOptionSet scopeLimitOptionSet = new CmdTagOptionSet();
            // Single -t option whose argument text is the whole quoted range, as in the sample,
            // stored under TIME_INTERVAL.
            scopeLimitOptionSet.addOption(new CmdTagOptionWithArgs("t", TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_TimeRange), 1, 0, "TIME_RANGE", "", 1, TIME_INTERVAL, null)); //$NON-NLS-1$ //$NON-NLS-2$
            allTagOptions.addSet(scopeLimitOptionSet);
        }

        // Specify positional options.
        PositionalOption[] allPosOptions = new PositionalOption[] {};

        return new AllOptions(allTagOptions, allPosOptions);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected ReturnValues performMessaging(Map params, AgentMessager messager) throws AgentException {
        // Both bounds stay null when -t is absent, and the request is then sent with null from and
        // to times.
        Date fromTime = null;
        Date toTime = null;
        String[] args = (String[]) params.get(TIME_INTERVAL);
        if (args != null && args.length == 1) {
            String timeRange = args[0];
            // The separator is the word to surrounded by whitespace, so "2013-12-03 08:00:00 to
            // 2013-12-03 12:00:00" yields two parts. A range without to, or with it twice, gives a
            // part count other than two and is rejected with -3.
            String[] parts = timeRange.split("\\s+to\\s+"); //$NON-NLS-1$
            if (parts.length != 2) {
                return new ReturnValues(-3, TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_InvalidTimeRange), null);
            }
            fromTime = parseTime(parts[0]);
            toTime = parseTime(parts[1]);
            // If either side fails to parse, parseTime returns null, and that is reported as the
            // same invalid-range error.
            if (fromTime == null || toTime == null) {
                return new ReturnValues(-3, TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_InvalidTimeRange), null);
            }
        }

        MsgCollectSupportInfo.Request request = new MsgCollectSupportInfo.Request();
        request.setFromTime(fromTime);
        request.setToTime(toTime);
        AgentClientSession agentConnection = messager.getSession();
        // The request is written before the reply is read on the same session, and the reply is
        // cast to the matching response type.
        agentConnection.sendCustomRequest(request);
        MsgCollectSupportInfo.Response response = (MsgCollectSupportInfo.Response) agentConnection.readCustomResponse();

        // An agent-side error does not fail the command. A local bundle is built with the agent's
        // error text as its cause, and 0 is returned if that local collection succeeds.
        if (response.isError()) {
            try {
                collectInstanceAgnosticInfo(response.getError());
                return new ReturnValues(0, null, null);
            } catch (SupportInfoCollectionException e) {
                Trace.traceAlways(e);
                TSUtils.stderrPrintln(e.getLocalizableMessage().getLocalizedString(TSUtils.getResourceBundle()));
                return new ReturnValues(-3, null, null);
            }
        } else {
            // On success the agent reports where it wrote the collected file, and that location is
            // printed.
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_success, new String[] { response.getFileLocation() }));
            return new ReturnValues(0, null, null);
        }
    }

    /**
     * Returns null instead of throwing, so callers treat any bad timestamp as one invalid-range
     * case; the ParseException is only traced.
     */
    private Date parseTime(String timeText) {
        try {
            return this.format.parse(timeText);
        } catch (ParseException e) {
            Trace.trace(e);
            return null;
        }
    }

    /**
     * @param args Arguments
     */
    public static void main(String[] args) {
        CollectSupportInfo utility = new CollectSupportInfo();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    @Override
    protected ReturnValues executeUtility(@SuppressWarnings("rawtypes") Map params) {
        // With no instance there is no agent to message, so only the local collection runs and the
        // base-class flow is skipped.
        if (TSUtils.getInstance() == null) {
            // We need to do just the instance agnostic information
            int returnCode = collectInstanceAgnosticInfo();
            return new ReturnValues(returnCode, null, null);
        }
        return super.executeUtility(params);
    }

    /**
     * Wraps the local collection for the no-instance path, turning a collection failure into a
     * localized stderr message and exit code -3.
     */
    private int collectInstanceAgnosticInfo() {
        // We need to do just the instance agnostic information
        try {
            collectInstanceAgnosticInfo("User request"); //$NON-NLS-1$
            return 0;
        } catch (SupportInfoCollectionException e) {
            Trace.traceAlways(e);
            TSUtils.stderrPrintln(e.getLocalizableMessage().getLocalizedString(TSUtils.getResourceBundle()));
            return -3;
        }
    }

    /**
     * Creates a collector rooted at the user's support folder, records the cause, attaches pending
     * error files from support/elog and gathers environment data in two passes. It then prints the
     * zip path. Failures propagate to the caller, and the collector is closed either way.
     */
    private void collectInstanceAgnosticInfo(String cause) throws SupportInfoCollectionException {
        SupportInfoCollector supportInfoCollector = null;
        try {

            supportInfoCollector = SupportInfoCollector.newInstance(new UserFolder("support")); //$NON-NLS-1$
            supportInfoCollector.addCause(cause, null, null);
            // These error files are deleted only when collection succeeds.
            supportInfoCollector.attachErrorFiles(new UserFolder("support/elog")); //$NON-NLS-1$

            supportInfoCollector.collectEnvironmentInfo(null);
            supportInfoCollector.collectSlowEnvironmentInfo(null);
            for (File file : supportInfoCollector.getErrorFiles()) {
                file.delete();
            }

            // The zip path is read here, before close runs in the finally block.
            TSUtils.stdoutPrintln(TSUtils.getLocalizedString(ResourceKey.CollectSupportInfo_success, new String[] { supportInfoCollector.getZipFilePath() }));

        } finally {
            // A close failure is only traced, so it cannot replace an exception already propagating.
            if (supportInfoCollector != null) {
                try {
                    supportInfoCollector.close();
                } catch (SupportInfoCollectionException e) {
                    Trace.trace(e);
                }
            }
        }
    }

    /**
     * Both legacy name lookups throw, so this command is identified only by the name from
     * getJavaCmdName.
     */
    @Override
    protected String getLegacyCmdName() {
        throw new AssertionError("Not implemented on legacy systems"); //$NON-NLS-1$;
    }

    @Override
    protected String getJavaCmdName() {
        return Constants.COMMAND_TO_ARGS_MAPPING.SUPPORT_INFO;
    }

    @Override
    protected String getLegacyCmdPromptMsgId() {
        throw new AssertionError("Not implemented on legacy systems"); //$NON-NLS-1$;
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
        // The sample selects the instance with -I and quotes the range, so the range reaches -t as
        // one argument that contains the to separator.
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.SupportInfo_Sample_1),
                "dmsupportinfo -I PRODUCTION -t \"2013-12-03 08:00:00 to 2013-12-03 12:00:00\" ")); //$NON-NLS-1$

        return samples;
    }

}
