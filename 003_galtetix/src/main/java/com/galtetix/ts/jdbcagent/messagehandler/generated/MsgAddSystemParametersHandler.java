package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddSystemParameters;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashSet;

/**
 * The handler for MsgAddSystemParameters.<br>
 */
public final class MsgAddSystemParametersHandler extends MessageHandler
{
  //
  // Constants
  //

  // A Set of bogus RRDB parameters that are OK to ignore, but should be logged
  private static final HashSet<String> TESTBED_BOGUS_PARAMETERS = new HashSet<String>();
  static
  {
    TESTBED_BOGUS_PARAMETERS.add ("COMMIT_GROUP_SIZE");
    TESTBED_BOGUS_PARAMETERS.add ("convertNotNullableColumns");
    TESTBED_BOGUS_PARAMETERS.add ("ConvertNotNullableColumns");
    TESTBED_BOGUS_PARAMETERS.add ("ConvertNotNullableMsg");
    TESTBED_BOGUS_PARAMETERS.add ("D_MIRROR_MIRROR_ERROR_STOP");
    TESTBED_BOGUS_PARAMETERS.add ("DM_ARRAY_BIND_MAX");
    TESTBED_BOGUS_PARAMETERS.add ("dobatch");
    TESTBED_BOGUS_PARAMETERS.add ("dofastload");
    TESTBED_BOGUS_PARAMETERS.add ("fastload_backup_path");
    TESTBED_BOGUS_PARAMETERS.add ("fastload_path");
    TESTBED_BOGUS_PARAMETERS.add ("refresh_commit_block_size");
    TESTBED_BOGUS_PARAMETERS.add ("RefreshMode");
    TESTBED_BOGUS_PARAMETERS.add ("target_mirror_number_of_errors_before_abort");
    TESTBED_BOGUS_PARAMETERS.add ("Unicode Handling");
    TESTBED_BOGUS_PARAMETERS.add ("UNICODE_HANDLING");
    TESTBED_BOGUS_PARAMETERS.add ("Unicode_Handling");    
    TESTBED_BOGUS_PARAMETERS.add ("COMMIT_INTERVAL");
    TESTBED_BOGUS_PARAMETERS.add ("COMMIT_LEVEL");
    TESTBED_BOGUS_PARAMETERS.add ("D_MIRROR_BCP");
    TESTBED_BOGUS_PARAMETERS.add ("DIRPATH_LOAD");
    TESTBED_BOGUS_PARAMETERS.add ("TrimVarchar");
  }

  public MsgAddSystemParametersHandler()
  {
  }

  /**
	 * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
	 */
	public void handleMessage (MsgAddSystemParameters msgAddSystemParameters, AgentExecutive callingAgentExecutive) throws AgentException
	{
	  callingAgentExecutive.ensureLoggedIn();
	  for (MsgAddSystemParameters.Request.Parameters currP: msgAddSystemParameters.getRequest().getParameters())
	  {
	    String key = currP.getKey();
	    String value = currP.getValue();
	    
	    // validate parameter and get corresponding TsPropertyDef
	    TsPropertyDef propertyDef = TsProperties.getPropertyForName (key);

	    if (validateProperty (key, propertyDef))
	    {
	      try
	      {
	        TsProperties.setValue (propertyDef, null, null, value);
	      }
	      catch (TsPropertyException e)
	      {
	        throw new AgentException (e);
	      }
	    }
	  }

	  // Generate response and send it back
	  msgAddSystemParameters.getResponse().setStatus (0);
	  msgAddSystemParameters.getResponse().getStatusInfo().add ("");
	  callingAgentExecutive.sendReply (msgAddSystemParameters);
	}

	/**
	 * Checks whether a property may be set.
	 *
	 * @param key
	 * @param propertyDef
	 * @return If the property should be set
	 * @throws AgentException if the property is not applicable
	 */
	protected static boolean validateProperty(String key, TsPropertyDef propertyDef) throws AgentException
	{
		// if we have no property definition or the property is internal
		if(propertyDef==null || propertyDef.isInternal())
		{
			// if we dont have alex temp property 1 and we have a bogus parameter
			if (!TsProperties.isAlexTempProperty1() && TESTBED_BOGUS_PARAMETERS.contains (key))
			{
				// log that we are ignoring it
				Trace.traceAlways ("Ignored attempt to set not applicable property: " + key);

        return false;
			}
			throw new AgentException(
					new LocalizableString(ResourceKey.Agentmsgresources_property_not_applicable, new Object[] {key}));
		}
		return true;
	}

  @Override
	public EaMessage createErrorReply (String badMessageDetails)
	{
	  MsgAddSystemParameters response = new MsgAddSystemParameters();

	  // Generate the failed response and return it
	  MsgAddSystemParameters.Response r = response.getResponse();
	  r.setStatus (1);
	  r.getStatusInfo().add (badMessageDetails);
	  return response;	  
	}
}
