/*
 * Implements the command that ends replication for source subscriptions. It adds four option
 * groups to the options inherited from the synchronous source-subscription template: end type,
 * wait or no wait, an optional end time, and, only when the product supports it, an optional end
 * position. processParams converts the parsed values into four instance fields. createMessage then
 * packs those fields, together with the subscription names, into one synchronous end-replication
 * request. The fields are shared state between the two methods, so createMessage relies on
 * processParams having run first for the same invocation.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.OptionsSupportedByProduct;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SourceSubscriptionMessagingSynchTemplate;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithNoArgs;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgEndReplicationSynch;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility to end replication for source subscriptions
 */
public class EndReplication extends SourceSubscriptionMessagingSynchTemplate
                         implements EAMessagesConstants,
                                    TagOptionNames,
                                    UtilityConstants
{

  private static final String DISPLAY_HEADER = TSUtils.getLocalizedString
                       (
                         ResourceKey.EndReplication_Header,
                         new Object[]{TransformationServerProduct.getProductName()}
                       );
  private static final String DESCRIPTION = TSUtils.getLocalizedString
                       (
                         ResourceKey.dmendreplication_Description,
                         new Object[]{TransformationServerProduct.getProductName()}
                       );
  private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
                                                                      new Object[]{TransformationServerProduct.getProductName()});

  /**
   * END_REPLICATION_TYPE, WAIT_TYPE, END_REPLICATION_TIME and END_REPLICATION_POSITION are the
   * parameter-map keys under which the parser stores each group's result. The other constants are
   * the values stored for the no-argument choices.
   */
  private static final String END_REPLICATION_TYPE = "endRepType";
  private static final String SCHEDULED_END    = "scheduledEnd";
  private static final String NORMAL           = "normal";
  private static final String IMMEDIATE        = "immediate";
  private static final String ABORT            = "abort";

  private static final String END_REPLICATION_TIME = "endRepTime";

  private static final String END_REPLICATION_POSITION = "endRepPosition";

  // Support the wait option
  private static final String WAIT_TYPE  = "waitType";
  private static final String WAIT_YES   = "waitYes";
  private static final String WAIT_NO    = "waitNo";

  /**
   * This field holds 5, 6, 7 or 8 depending on the end type chosen. It is narrowed to a byte when
   * the request is built.
   */
  private int endRepTypeAgentCode;
  /**
   * Milliseconds since the epoch, or 0 when no end time was given.
   */
  private long endRepTime;
  /**
   * The raw position text, or an empty string when no position was given.
   */
  private String endRepPosition;
  private boolean waitForScheduledEnd;

  /**
   * Each CmdTagOptionSet groups alternative flags under one legacy keyword. The no-argument
   * choices put their value under a shared key, which processParams reads back as a single string.
   */
  protected BaseUtility.AllOptions specifyMoreOptions( BaseUtility.AllOptions baseOptions )
  {
    // Specify the end replication option
    CmdTagOptionWithNoArgs schedEnd = new CmdTagOptionWithNoArgs("se",
                                                                 TSUtils.getLocalizedString( ResourceKey.Agentmsgresources_scheduled_end_type_help),
                                                                 END_REPLICATION_TYPE,
                                                                 SCHEDULED_END,
                                                                 "*SCHED    " );

    CmdTagOptionWithNoArgs normalEnd = new CmdTagOptionWithNoArgs("c",
                                                                  TSUtils.getLocalizedString( ResourceKey.Agentmsgresources_normal_end_type_help),
                                                                  END_REPLICATION_TYPE,
                                                                  NORMAL,
                                                                  "*CNTRLD   " );

    CmdTagOptionWithNoArgs immedEnd = new CmdTagOptionWithNoArgs("i",
                                                                 TSUtils.getLocalizedString( ResourceKey.Agentmsgresources_immediate_end_type_help),
                                                                 END_REPLICATION_TYPE,
                                                                 IMMEDIATE,
                                                                 "*IMMED    " );

    CmdTagOptionWithNoArgs abortEnd = new CmdTagOptionWithNoArgs("a",
                                                                 TSUtils.getLocalizedString( ResourceKey.Agentmsgresources_abort_end_type_help),
                                                                 END_REPLICATION_TYPE,
                                                                 ABORT,
                                                                 "*ABORT    " );

    CmdTagOptionSet endingType = new CmdTagOptionSet( "ENDTYPE",
                                                      "*CHAR",
                                                      "DMU1005" );
    endingType.addOption( schedEnd );
    endingType.addOption( normalEnd );
    endingType.addOption( immedEnd );
    endingType.addOption( abortEnd );
    // With normal as the default, omitting -se, -c, -i and -a still yields a value under
    // END_REPLICATION_TYPE. For example, no flag maps to NORMAL and code 6.
    endingType.setDefaultOption( normalEnd );

    baseOptions.allCmdTagOptions.addSet( endingType );

    // Specify the wait option
    CmdTagOptionWithNoArgs waitYes = new CmdTagOptionWithNoArgs("w",
                                                                      TSUtils.getLocalizedString( ResourceKey.Agentmsgresources_wait_yes_help),
                                                                      WAIT_TYPE,
                                                                      WAIT_YES,
                                                                      "*YES      " );

    CmdTagOptionWithNoArgs waitNo = new CmdTagOptionWithNoArgs("nw",
                                                                     TSUtils.getLocalizedString( ResourceKey.Agentmsgresources_wait_no_help),
                                                                     WAIT_TYPE,
                                                                     WAIT_NO,
                                                                     "*NO       " );

    CmdTagOptionSet waitType = new CmdTagOptionSet( "WAIT",
                                                   "*CHAR",
                                                   "DMU1039" );
    waitType.addOption( waitYes );
    waitType.addOption( waitNo );
    // Waiting is the default, so the request asks to wait unless -nw is given.
    waitType.setDefaultOption( waitYes );

    baseOptions.allCmdTagOptions.addSet( waitType );

    // Specify the scheduled end time option
    CmdTagOptionSet replicationType = new CmdTagOptionSet( "ENDTIME",
                                                      "*CHAR",
                                                      "DMU1037" );

    // The -t value arrives as a String array under END_REPLICATION_TIME. Only its first element is
    // used later.
    CmdTagOptionWithArgs replTypeInstName = new CmdTagOptionWithArgs(
        "t",
        TSUtils.getLocalizedString( ResourceKey.Agentmsgresources_scheduled_end_time_help),
        1,
        3,
        null,
        null,  // no default
        19,
        END_REPLICATION_TIME,
        new String[0]);

    replicationType.addOption( replTypeInstName );

    // The end-time group is optional. When it is left out, the array is null or empty and the time
    // stays 0.
    replicationType.setRequired(false);

    baseOptions.allCmdTagOptions.addSet( replicationType );

    // The position option is registered only when the product flag is set. Otherwise its key is
    // never filled and the position stays empty.
    if (OptionsSupportedByProduct.SCHEDULED_END_POSITION)
    {
        // Specify the replication position option
        CmdTagOptionSet replicationPosition = new CmdTagOptionSet( "ENDJRNPOS",
                                                          "*CHAR",
                                                          "DMU1038" );

        CmdTagOptionWithArgs replPositionInstName = new CmdTagOptionWithArgs(
            "p",
            TSUtils.getLocalizedString(OptionsSupportedByProduct.SCHEDULED_END_POSITION_HELP ),
            1,
            4,
            null,
            null,  // no default
            42,
            END_REPLICATION_POSITION,
            new String[0]);

        replicationPosition.addOption( replPositionInstName );

        replicationPosition.setRequired(false);

        baseOptions.allCmdTagOptions.addSet( replicationPosition );
    }

    return baseOptions;
  }


  /**
   * This method runs before any request is built. It resets every field on each call, so values
   * from an earlier call do not carry over.
   */
  protected void processParams( Map params ) throws AgentException
  {
    String endType = (String) params.get( END_REPLICATION_TYPE );

    // For example, -se gives 5, -c gives 6 and -i gives 7.
    if (endType.equals( SCHEDULED_END ))
    {
      endRepTypeAgentCode = 5;
    } else if (endType.equals( NORMAL ))
    {
      endRepTypeAgentCode = 6;
    } else if (endType.equals( IMMEDIATE ))
    {
      endRepTypeAgentCode = 7;
    } else
    {
      // Anything other than the three tested values, which in practice means abort from -a, falls
      // through to code 8.
      endRepTypeAgentCode = 8;
    }


    // Get the ending time if one has been provided
    String[] endTimes = (String[])params.get( END_REPLICATION_TIME );

    endRepTime = 0 ; // Assume unspecified
    if(endTimes!= null && endTimes.length > 0) {
      // The pattern is year-month-day followed by hours and minutes, and it is interpreted in the
      // JVM's default time zone. SimpleDateFormat is lenient by default, so out-of-range fields
      // roll over instead of failing.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      try {
          // parse(String) reads from the start of the text and may stop before the end, so text
          // after a valid match does not cause a failure.
          endRepTime = sdf.parse(endTimes[0]).getTime();
      } catch (ParseException e) {
        // An unparseable time is traced and reported as an error, so no request goes out with it.
        Trace.traceAlways(e);
        throw new AgentException(ResourceKey.StringKey, new Object[] { e.getLocalizedMessage() }, e);
      }
    }

    // Get the ending repPosition if one has been provided
    String[] endRepPositions = (String[])params.get( END_REPLICATION_POSITION );
    // An empty string, never null, is sent when no position is supplied.
    endRepPosition = ""; // Assume unspecified
    if(endRepPositions!= null && endRepPositions.length > 0) {
        endRepPosition = endRepPositions[0];
    }

    String waitType = (String)params.get( WAIT_TYPE );
    // compareTo returning 0 means the strings are equal. Any other value, which means -nw, turns
    // waiting off.
    if (0 == waitType.compareTo( WAIT_YES )) {
        waitForScheduledEnd = true;
    } else {
        waitForScheduledEnd = false;
    }
  }


  protected Serializable createMessage(ArrayList<String> sourceSubscriptionNames)
  {
    // The byte cast cannot lose data, because the code is always between 5 and 8. The argument
    // order must match the request constructor, and the subscription list is passed in as
    // received.
    return new MsgEndReplicationSynch.Request( sourceSubscriptionNames,
                                                  (byte)endRepTypeAgentCode,
                                                  endRepTime,
                                                  endRepPosition,
                                                  waitForScheduledEnd );
  }

  public static void main(String[] args)
  {
    EndReplication utility = new EndReplication();
    int exitCode = utility.entryPoint(args);
    System.exit(exitCode);
  }

  protected String getLegacyCmdName()
  {
    // The legacy command name and keyword values carry trailing spaces. They are returned exactly
    // as written.
    return "ENDCDCRPL ";
  }

  protected String getJavaCmdName()
  {
    return "dmendreplication              ";
  }

  protected String getLegacyCmdPromptMsgId()
  {
    return "DMU1205";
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
  /**
   * The applies-to text uses the same source datastore resource as the other utilities in this
   * package.
   */
  protected String getAppliesTo(){ return APPLIES_TO; }

  protected List<CommandSample> getSamples()
  {
      ArrayList<CommandSample> samples = new ArrayList<CommandSample>();

      samples.add( new CommandSample( TSUtils.getLocalizedString(ResourceKey.EndReplication_Sample_1),
                                      "dmendreplication -I MYINSTANCE -c -s MYSUB" ) );
      // This sample shows that several subscription names can follow -s in a single invocation.
      samples.add( new CommandSample( TSUtils.getLocalizedString(ResourceKey.EndReplication_Sample_2),
                                      "dmendreplication -I MYINSTANCE -a -s MYSUB MYSUB1" ));
      return samples;
  }

}
