package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgDumpThreads;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class which implements the logic of the dmdumpthreads command <P> This command asks the
 * server to dump its threads
 */
public class DumpThreads
    extends    BaseUtility
    implements EAMessagesConstants,
               TagOptionNames,
               UtilityConstants
{

  /**
   * The header, description and applies-to texts are resolved once, at class load, with the
   * product name as the only message argument.
   */
  private static final String DISPLAY_HEADER = TSUtils.getLocalizedString
                       (
                         ResourceKey.DumpThreads_Header,
                         new Object[]{TransformationServerProduct.getProductName()}
                       );
  private static final String DESCRIPTION = TSUtils.getLocalizedString
                       (
                         ResourceKey.dmdumpthreads_Description,
                         new Object[]{TransformationServerProduct.getProductName()}
                       );
  private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore,
                                                                      new Object[]{TransformationServerProduct.getProductName()});
  /**
   * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#specifyOptions()
   */
  protected AllOptions specifyOptions()
  {
    // The command declares no tag or positional options of its own.
    AllCmdTagOptions allCmdTagOptions = new AllCmdTagOptions();
    PositionalOption [] allPosOptions = new PositionalOption[0];
    return new AllOptions( allCmdTagOptions,
                                       allPosOptions );
  }

  /**
   * On entry, the "params" map is keyed by the **TAG** of the option whose value is being
   * accessed. It returns the (optional) result to be written to the stdout and the integer
   * value with which the method should terminate: <UL>
   *   <li> 0 if the result is to be regarded as a success
   *   <li> non-zero if it's regarded as a failure. But consider returing
   *        a negative number for command-specific failure codes.
   * </UL>
   * @param   params            Mapping of command parameters values
   * @return  ReturnValues      Outcomes of executing the utility
   * @see com.galtetix.ts.commandlinetools.shared.BaseUtility#executeUtility(java.util.Map)
   */
  protected ReturnValues executeUtility( Map params )
  {
      // Starts with code -3 and empty text. Only the catch block below changes the text.
      ReturnValues retValues = new ReturnValues( -3,"",null );
      AgentClientSession translator=null;
      try{
          // The "locale" value arrives as a String array. Exactly one entry selects the user's
          // locale; anything else leaves the JVM default locale.
          String[] userLocale =(String[]) params.get( "locale" );
          Locale locale = Locale.getDefault();
          if( null != userLocale && userLocale.length == 1)
              locale = getUserLocale(userLocale[0]);

          translator = TSConnectionFactory.connectToTs(TSUtils.getInstance(),false, locale);
          MsgDumpThreads.Request request=new MsgDumpThreads.Request();
          // The request is only sent; this method reads no reply.
          translator.sendCustomRequest(request);
          retValues = new ReturnValues( 0,"",null );
      }
      catch( AgentException e ){
          // The communication-error text is filled with the agent's own localized message and the
          // product name.
          String errorMsg = TSUtils.getLocalizedString(
                  ResourceKey.Agentmsgresources_ts_communication_error,
                  new Object[]
                          {
                                  e.getLocalizableMessage().getLocalizedString(),
                                  TransformationServerProduct.getProductName()
                          }
          );

          if (null != retValues.textMessages)
              retValues.textMessages = retValues.textMessages + "\n" + errorMsg;
          else
              retValues.textMessages = errorMsg;

          // Disconnect only if a session was opened. A failure while disconnecting is ignored, so
          // the communication error stays the reported result.
          if (null != translator)
              try
              {
                  TSConnectionFactory.disconnect(translator);
              }
              catch (AgentException e1){/*Ignore*/}
      }
      return retValues;
  }

  public static void main(String[] args)
  {
    DumpThreads utility = new DumpThreads();
    // The value returned by entryPoint becomes the process exit status.
    int exitCode = utility.entryPoint(args);
    System.exit(exitCode);
  }

  protected String getLegacyCmdName()
  {
    return "DUMPTHREAD";
  }

  protected String getJavaCmdName()
  {
    return "dmdumpthreads\t\t\t\t     ";
  }

  protected String getLegacyCmdPromptMsgId()
  {
    return "DMU1001";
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

      samples.add( new CommandSample( "Internal Command", "It is an internal command"));
      return samples;
  }
}
