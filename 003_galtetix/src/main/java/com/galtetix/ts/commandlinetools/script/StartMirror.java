package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.OptionsSupportedByProduct;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SourceSubscriptionMessagingSynchTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgStartReplicationSynch;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts mirroring for the subscriptions named on the command line. Option values are turned into
 * agent fields in processParams and sent as one MsgStartReplicationSynch request.
 */
public class StartMirror
    extends SourceSubscriptionMessagingSynchTemplate
    implements EAMessagesConstants, TagOptionNames
{
    /**
     * Upper case name of the utility displayed when user provides a <code>help</code> command
     * line script.
     */
    private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(
        ResourceKey.StartMirror_Header,
        new Object[]
        {
            TransformationServerProduct.getProductName()
        });

    /**
     * Description of the utility displayed when user provides a <code>help</code> comamnd line
     * script.
     */
    private static final String DESCRIPTION = TSUtils.getLocalizedString(
        ResourceKey.dmstartmirror_Description,
        new Object[]
        {
            TransformationServerProduct.getProductName()
        });

    /**
     * Specifies datastore type the utility is applicable to.
     */
    private static final String APPLIES_TO = TSUtils.getLocalizedString(
        ResourceKey.Source_DataStore,
        new Object[]
        {
            TransformationServerProduct.getProductName()
        });

    /**
     * Dmstrtmrr parameters.
     */
    private static final String MIRROR_TYPE = "mirrorType";

    /**
     * Dmstrtmrr parameters.
     */
    private static final String CONTINUOUS = "continuous";

    /**
     * Dmstrtmrr parameters.
     */
    private static final String NET_CHANGE = "netChange";

    /**
     * Dmstrtmrr parameters.
     */
    private static final String END_REPLICATION_TIME = "endRepTime";

    /**
     * Dmstrtmrr parameters.
     */
    private static final String END_REPLICATION_POSITION = "endRepPosition";

    /**
     * Dmstrtmrr parameters.
     */
    private static final String WAIT_TYPE = "waitType";

    /**
     * Dmstrtmrr parameters.
     */
    private static final String WAIT_YES = "waitYes";

    /**
     * Dmstrtmrr parameters.
     */
    private static final String WAIT_NO = "waitNo";

    /**
     * Replication type.
     */
    private int repTypeAgentCode;

    /**
     * Scheduled end time of the replication.
     */
    private long endRepTime;

    /**
     * Scheduled end journal position for the replication.
     */
    private String endRepPosition;

    /**
     * <code>true</code> when wait for scheduled end specified.
     */
    private boolean waitForScheduledEnd;

    // ////////////////////DMSTRTMRR -- DM start mirror//////////////////////////
    /**
     * Create command specific extra options.
     * 
     * @param allOptions.
     * @return options with command parameters added to it.
     */
    protected BaseUtility.AllOptions specifyMoreOptions(BaseUtility.AllOptions allOptions)
    {
        // -c and -n both write to MIRROR_TYPE, so at most one of them can take effect. The legacy
        // values are padded to ten characters, the same width as every legacy value in these
        // files.
        CmdTagOptionWithNoArgs continuous = new CmdTagOptionWithNoArgs(
            "c",
            TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_continuous_mirror_help),
            MIRROR_TYPE,
            CONTINUOUS,
            "*CONT     ");
        CmdTagOptionWithNoArgs netChange = new CmdTagOptionWithNoArgs(
            "n",
            TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_net_change_mirror_help),
            MIRROR_TYPE,
            NET_CHANGE,
            "*NETCHG   ");

        CmdTagOptionSet mirrorMethod = new CmdTagOptionSet(
            "MOD",
            "*CHAR",
            "DMU1008");

        mirrorMethod.addOption(continuous);
        mirrorMethod.addOption(netChange);
        // processParams dereferences the MIRROR_TYPE value without a null check. This default is
        // what supplies it when neither -c nor -n is given.
        mirrorMethod.setDefaultOption(continuous);
        allOptions.allCmdTagOptions.addSet(mirrorMethod);

        CmdTagOptionWithNoArgs waitYes = new CmdTagOptionWithNoArgs(
            "w",
            TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_yes_help),
            WAIT_TYPE,
            WAIT_YES,
            "*YES      ");
        CmdTagOptionWithNoArgs waitNo = new CmdTagOptionWithNoArgs(
            "nw",
            TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_wait_no_help),
            WAIT_TYPE,
            WAIT_NO,
            "*NO       ");

        CmdTagOptionSet waitType = new CmdTagOptionSet(
            "WAIT",
            "*CHAR",
            "DMU1039");
        waitType.addOption(waitYes);
        waitType.addOption(waitNo);
        // As with the mirror type, processParams reads WAIT_TYPE without a null check and relies
        // on this default.
        waitType.setDefaultOption(waitYes);
        allOptions.allCmdTagOptions.addSet(waitType);

        CmdTagOptionSet endTime = new CmdTagOptionSet(
            "ENDTIME",
            "*CHAR",
            "DMU1037");
        CmdTagOptionWithArgs scheduledEndTime = new CmdTagOptionWithArgs("t",
            TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_scheduled_end_time_help),
            1,
            3,
            null,
            null,
            19,
            END_REPLICATION_TIME,
            new String[]
            {});
        endTime.addOption(scheduledEndTime);
        endTime.setRequired(false);
        allOptions.allCmdTagOptions.addSet(endTime);

        // When the product lacks this option, END_REPLICATION_POSITION never appears in the map
        // and processParams sends an empty position.
        if (OptionsSupportedByProduct.SCHEDULED_END_POSITION)
        {
            CmdTagOptionSet endPosition = new CmdTagOptionSet(
                "ENDJRNPOS",
                "*CHAR",
                "DMU1038");
            CmdTagOptionWithArgs scheduledEndPosition = new CmdTagOptionWithArgs("p",
                TSUtils.getLocalizedString(OptionsSupportedByProduct.SCHEDULED_END_POSITION_HELP),
                1,
                4,
                null,
                null,
                42,
                END_REPLICATION_POSITION,
                new String[]
                {

                });
            endPosition.addOption(scheduledEndPosition);
            endPosition.setRequired(false);
            allOptions.allCmdTagOptions.addSet(endPosition);
        }

        return allOptions;
    }

    /**
     * Command parameters for DMSTRTMRR.
     * 
     * @param params Map of parameter names and values specified on the command line.
     */
    protected void processParams(Map params) throws AgentException
    {
        // Only CONTINUOUS maps to agent code 2. Any other value, which here means NET_CHANGE, maps
        // to 3.
        String mirrorType = (String) params.get(MIRROR_TYPE);
        if (0 == mirrorType.compareTo(CONTINUOUS))
        {
            repTypeAgentCode = 2;
        }
        else
        {
            repTypeAgentCode = 3;
        }

        String[] endTimeParams = (String[]) params.get(END_REPLICATION_TIME);
        // The field is reset on every call. 0 is what gets sent when no end time is given; one that
        // fails to parse fails the command.
        endRepTime = 0;
        if (endTimeParams != null && endTimeParams.length > 0)
        {
            // This uses the default time zone, so "2010-02-05 13:30" becomes epoch milliseconds
            // for 13:30 local time. Only the first argument is read. parse(String) may stop before
            // the end of the text, so a trailing ":45" would be ignored rather than rejected.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try
            {
                endRepTime = dateFormat.parse(endTimeParams[0]).getTime();
            }
            catch (ParseException e)
            {
                // A bad end time is traced and fails the command; the request is not sent.
                Trace.traceAlways(e);
                throw new AgentException(ResourceKey.StringKey, new Object[] { e.getLocalizedMessage() }, e);
            }
        }

        String[] endPositionParams = (String[]) params.get(END_REPLICATION_POSITION);
        // This is never null: an absent position is sent as an empty string.
        endRepPosition = "";
        if (endPositionParams != null && endPositionParams.length > 0)
        {
            endRepPosition = endPositionParams[0];
        }

        String waitType = (String) params.get(WAIT_TYPE);
        // Anything other than WAIT_YES, including WAIT_NO, turns off waiting.
        if (0 == waitType.compareTo(WAIT_YES))
        {
            waitForScheduledEnd = true;
        }
        else
        {
            waitForScheduledEnd = false;
        }
    }

    /**
     * Create DMSTRTMRR message.
     * 
     * @param subNames list of subscription names.
     * @return instance of MsgStartReplicationSynch that encapsulates all the parameter values specified for dmstrtmrr command.
     */
    protected Serializable createMessage(ArrayList<String> subNames)
    {
        return new MsgStartReplicationSynch.Request(
            subNames,
            repTypeAgentCode,
            0,
            endRepTime,
            endRepPosition,
            waitForScheduledEnd);
    }

    /**
     * This always passes the entryPoint code to System.exit, including 0. The PointBase launchers
     * skip the exit call on 0.
     */
    public static void main(String[] args)
    {
        StartMirror utility = new StartMirror();
        int exitCode = utility.entryPoint(args);
        System.exit(exitCode);
    }

    // ////////////////////// Base Utility requires implementation -- start//
    /**
     * @return legacy command name
     */
    protected String getLegacyCmdName()
    {
        // Legacy names are padded to ten characters and Java names to thirty. Keep those widths
        // when renaming.
        return "STRCDCRPL ";
    }

    /**
     * @return java command name
     */
    protected String getJavaCmdName()
    {
        return "dmstartmirror                 ";
    }

    /**
     * @return legacy command message file id
     */
    protected String getLegacyCmdPromptMsgId()
    {
        return "DMU1222";
    }

    /**
     * @return invocation mode.
     */
    protected char getLegacyInvocationMode()
    {
        return 'R';
    }

    /**
     * @return 'Y' if command requires an instance.
     */
    protected char getLegacyInstanceIndicator()
    {
        return 'Y';
    }

    /**
     * @return Name of the utility.
     */
    protected String getUtilityHeader()
    {
        return DISPLAY_HEADER;
    }

    /**
     * @return Description of the utility.
     */
    protected String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * @return Name of the product this utility is applicable to.
     */
    protected String getAppliesTo()
    {
        return APPLIES_TO;
    }

    /**
     * @return Sample commands for dmstartmirror utility.
     */
    protected List<CommandSample> getSamples()
    {
        ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.StartMirror_Sample_1), "dmstartmirror -I"
            + " MYINSTANCE -c -s MYSUB"));
        samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.StartMirror_Sample_2), "dmstartmirror -I"
            + " MYINSTANCE -n -t \"2010-02-05 00:00\" MYSUB -nw"));
        return samples;
    }
}
// //////////////////////Base Utility requires implementation -- end//
