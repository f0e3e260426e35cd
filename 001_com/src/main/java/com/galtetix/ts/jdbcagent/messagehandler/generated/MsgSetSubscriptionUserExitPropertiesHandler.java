package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetSubscriptionUserExitProperties;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.apply.kafka.KafkaOperationProcessorUserExitCoordinator;
import com.galtetix.ts.target.publication.UserExitProxy;

/**
 * Validates a user exit class, then stores the exit routine and parameter on the source row.
 */
public final class MsgSetSubscriptionUserExitPropertiesHandler extends MessageHandler {

    public void handleMessage(final MsgSetSubscriptionUserExitProperties msg,
            final AgentExecutive agentExecutive)
            throws AgentException {

        // All these validations should be done when we get the call to set the user exit. Don't wait until later.
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        // Translate the request object.
        final MsgSetSubscriptionUserExitProperties.Request request = msg.getRequest();
        
        final String userExitName = request.getFncPath();
        final int product = TransformationServerProduct.getProduct();
        
        // UserExit function related changes
        if (null != userExitName && !"".equals(userExitName)) {
            try {
                // 19 is the Kafka product
                if (product == TransformationServerProduct.TSKAFKA) {
                    // A failure to load or accept the class surfaces as a
                    // CdcConfigurationException, which is wrapped so the client gets an error
                    // reply.
                    KafkaOperationProcessorUserExitCoordinator.validateKafkaUserExitClass(userExitName);
                } else {
                    // Constructing the proxy validates the user exit class.
                    new UserExitProxy(userExitName, null, null);
                }
            } catch (final CdcConfigurationException e) {
                throw new AgentException(e);
            }
        }

        // Get the local copy of the metadata model.
        final MetadataModel metadataModel = agentExecutive.getMetadataModel();
        // The source system id is passed as the subscription name for the lookup.
        setSubscriptionUserExits(request.getSrcsysId(), request.getFncType(), request.getFncPath(), request.getFncParam(), metadataModel);

        // Commit metadata changes.
        metadataModel.commit();

        // Send back normal reply.
        msg.getResponse().setStatus(0);
        msg.getResponse().getStatusInfo().add(""); //$NON-NLS-1$

        agentExecutive.sendReply(msg);
    }
    
    /**
     * Set the user exit properties for a source subscription.
     * @param subName    - the source subscription name.
     * @param fncType    - the function type (only 4 is supported).
     * @param fncPath    - the function path (format is package1.package2.mypackage.class::functionToCall)
     * @param fncParam   - the string parameter for the exit function.
     * @param metadata   - the metadata model for the subscription name.
     * @throws AgentException
     */
    public void setSubscriptionUserExits(final String subName, final int fncType, final String fncPath,
            final String fncParam, final MetadataModel metadata) throws AgentException {
        // Function type 4 is the only one accepted. The type is checked before the source row is
        // read, so a bad type fails even for an unknown subscription.
        if (fncType != 4) {
            // Make sure they specified one of the allowed function types.
            throw new AgentException(new LocalizableString(ResourceKey.DEDataBuiltInUserFunc_UserExitFunctionTypeUnsupported, new String[] { Integer.toString(fncType) }));
        }

        final TsSources tsSourcesInfo = metadata.getTsSourcesModel().queryBySrcSysId(subName);
        if (tsSourcesInfo == null) {
            // A missing source row is reported as an unknown subscription, and nothing is updated.
            throw new SubscriptionNotFoundException(subName);
        }
        tsSourcesInfo.setExitroutine(fncPath);
        tsSourcesInfo.setExitparameter(fncParam);
        // Only the model is updated here; the caller commits.
        metadata.getTsSourcesModel().update(tsSourcesInfo);

    }

    @Override
    public EaMessage createErrorReply(final String localizedExceptionMessage) {
        final MsgSetSubscriptionUserExitProperties reply = new MsgSetSubscriptionUserExitProperties();
        MsgSetSubscriptionUserExitProperties.Response response = reply.getResponse();

        // Status 1 marks a failure, and the localized message is the only status entry.
        response.setStatus(1);
        response.getStatusInfo().add(localizedExceptionMessage);

        return reply;
    }

}
