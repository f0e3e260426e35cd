/*
 * Reports the system properties. It first collects the names of all documented property
 * definitions. It then walks every property that has a value, skipping internal ones and
 * CURRENT_DATABASE_NAME, adding each one to the reply and removing its name from the documented
 * set. Documented names still left are added with their default value when one exists. Every entry
 * gets the same "WR" permission through createParamMsg, and the reply goes out with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetSystemParameters;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings("unused")
public final class MsgGetSystemParametersHandler extends MessageHandler {


  public void handleMessage(MsgGetSystemParameters message, final AgentExecutive agentExecutive)
      throws AgentException {
    final MsgGetSystemParameters.Response response = message.getResponse();
    ArrayList<MsgGetSystemParameters.Response.Parameters> params = response.getParameters();

    // Holds the documented names still to be reported; a name is removed once its explicit value
    // is sent, so a property is not listed twice.
    HashSet<String> documentedProperties = new HashSet<>();

    List<TsPropertyDef> propertyDefs = TsProperties.getPropertyDefs();
    for(TsPropertyDef def : propertyDefs) {
        if(def.isDocumented()) {
            documentedProperties.add(def.getName());
        }
    }

    for (TsPropertyValue propertyValue : TsProperties.getAllValues()) {
      final TsPropertyKey propertyKey = propertyValue.getKey();
      final TsPropertyDef propertyDef = TsProperties.getPropertyForName(propertyKey.getName());
      assert propertyDef != null;
      // A skipped property keeps its name in the documented set, so a documented internal
      // property, or CURRENT_DATABASE_NAME if documented, is later reported with its default.
      if (!propertyDef.isInternal() && propertyDef != TsProperties.CURRENT_DATABASE_NAME) {
          MsgGetSystemParameters.Response.Parameters paramMsg = createParamMsg(propertyKey.getName(), propertyValue.getValue());
          params.add(paramMsg);
          documentedProperties.remove(propertyKey.getName());
      }
    }

    // documented properties without an explicit value are reported with their default
    for (String name : documentedProperties) {
      final TsPropertyDef propertyDef = TsProperties.getPropertyForName(name);
      assert propertyDef != null;
      final String defaultValueAsString = propertyDef.getDefaultValueAsString();
      // A documented property with no default is left out entirely; the default entries follow the
      // explicit ones in HashSet order, which is not fixed.
      if (defaultValueAsString != null) {
        MsgGetSystemParameters.Response.Parameters paramMsg = createParamMsg(propertyDef.getName(), defaultValueAsString);
        params.add(paramMsg);
      }
    }

    response.setStatus(0);
    response.getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  /**
   * Builds one reply entry; the permission is the same for every key and value.
   */
  private MsgGetSystemParameters.Response.Parameters createParamMsg(String _key, String _value) {
    MsgGetSystemParameters.Response.Parameters paramMsg = new MsgGetSystemParameters.Response.Parameters();
    paramMsg.setKey(_key);
    paramMsg.setValue(_value);
    paramMsg.setPermission("WR");
    return paramMsg;
  }

  /**
   * Error form: status 1 with the localized text.
   */
  @Override
  public EaMessage createErrorReply(final String localizedError) {
    final MsgGetSystemParameters message = new MsgGetSystemParameters();
    final MsgGetSystemParameters.Response response = message.getResponse();
    response.setStatus( 1 );
    response.getStatusInfo().add( localizedError );
    return message;
  }
}
