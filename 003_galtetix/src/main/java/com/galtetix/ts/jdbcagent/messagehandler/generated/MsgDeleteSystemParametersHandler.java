/*
 * Resets each system parameter named in a request to its default value, after requiring a
 * logged-in session, then replies with status 0. Keys are handled in request order. The first key
 * that is unknown or marked internal ends the loop with an AgentException, as does a failed reset.
 * Parameters earlier in the list stay reset and later ones are left untouched. createErrorReply
 * builds a new message with status 1 and the given error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteSystemParameters;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;

import java.util.ArrayList;

public final class MsgDeleteSystemParametersHandler extends MessageHandler
{
        public void handleMessage(MsgDeleteSystemParameters message, AgentExecutive agentExecutive) throws AgentException {
                agentExecutive.ensureLoggedIn();

                ArrayList<String> removedParams = message.getRequest().getKey();
                for(String key : removedParams) {
                    TsPropertyDef propertyDef = TsProperties.getPropertyForName(key);
                    // Unknown and internal properties are refused with a localized message that
                    // names the offending key.
                    if (propertyDef == null  || propertyDef.isInternal()) {
                        throw new AgentException(
                            new LocalizableString(ResourceKey.Agentmsgresources_property_not_applicable, new Object[] {key})
                        );
                    }
                    try {
                        // A TsPropertyException from the reset is wrapped in an AgentException so
                        // the handler throws only that type.
                        TsProperties.resetToDefault(propertyDef, null, null);
                    } catch(TsPropertyException e) {
                        throw new AgentException(e);
                    }
                }

                // Fill statusInfo in reply buffer
                message.getResponse().setStatus(0 /* OK */);
                message.getResponse().getStatusInfo().add( /* localized */ "");
                // The reply is sent only after every key has been reset; an empty key list goes
                // straight to this success reply.
                agentExecutive.sendReply(message);
        }

        public EaMessage createErrorReply(String localizedError) {
            MsgDeleteSystemParameters message = new MsgDeleteSystemParameters();
            MsgDeleteSystemParameters.Response response = message.getResponse();

            // Fill statusInfo in reply buffer
            response.setStatus(1 /* ERROR */);
            // The caller's error text becomes the only status entry.
            response.getStatusInfo().add(localizedError);

            return message;
        }
   
}
