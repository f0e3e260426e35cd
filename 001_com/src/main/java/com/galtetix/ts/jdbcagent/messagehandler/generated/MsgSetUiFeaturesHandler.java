/*
 * Reads the client's reported UI features, records its encryption level, and rejects the client
 * with an AgentException when a feature this agent requires is not reported as supported. When the
 * list is present, MBCS auto-mapping, MC_10_2 and minimize-network-load must all be supported, and
 * so must Cloudant on DataStage and Java Db2z on Db2 z. The check runs before sendReply, so a
 * rejected client gets no success reply. createErrorReply builds the failure counterpart with
 * status 1.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetUiFeatures;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

public final class MsgSetUiFeaturesHandler extends MessageHandler {

    // supported feature id information
    private static int MBCS_AUTOMAPPING_FEATURE_ID = 3; // This is the mbcs auto-mapping feature id.
    private static int MBCS_AUTOMAPPING_FEATURE_SUPPORTED = 1; // mbcs auto-mapping is supported.
    private static int MBCS_AUTOMAPPING_FEATURE_NOT_SUPPORTED = 0; // mbcs auto-mapping is not supported.
    private static int MC_10_2 = 8;
    private static int SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_FEATURE_ID = 9;
    private static int CLOUDANT_CONFIG = 10;
    private static int KAFKATARGET_CONFIG = 12;
    private static int JAVA_DB2Z_CONFIG = 13;

    public void handleMessage(final MsgSetUiFeatures message, final AgentExecutive agentExecutive)
            throws AgentException {

        final ArrayList<MsgSetUiFeatures.Request.FeatureList> featureList = message.getRequest().getFeatureList();

        // A null list skips every check and every side effect: status 0 is sent and no encryption
        // level is set.
        if (featureList != null) {
            // Every required feature must be reported by the client,
            // otherwise the client is rejected as too old.

            boolean isMbcsAutomappingSupport = false;
            // Each flag starts false, so a required feature missing from the list fails the final
            // check just as an explicit "0" would.
            boolean clientSupported          = false;
            boolean isMinimizeNetworkLoadSupported = false;
            boolean cloudantSupported = false;
            boolean kafkaTargetSupported = false;
            boolean javaDb2zSupported = false;

            for (final MsgSetUiFeatures.Request.FeatureList feature : featureList) {
                // Only features of group 11 are handled here.
                if (feature.getGroupId() != 11) {
                    continue;
                }
                // Feature 0 carries the client's encryption level.
                if (feature.getFeatureId() == 0) {
                    // A non-numeric value makes Integer.parseInt throw NumberFormatException here
                    // instead of an AgentException.
                    final int encryptionLevel = Integer.parseInt(feature.getFeatureValue());
                    agentExecutive.setClientEncryptionLevel(encryptionLevel);
                } else if (feature.getFeatureId() == MBCS_AUTOMAPPING_FEATURE_ID) {
                    final int mbcsAutomappingSupported = Integer.parseInt(feature.getFeatureValue());
                    // Value 0 is rejected at once as too old, 1 marks support, and any other
                    // number, such as 2, is reported as a corrupt feature value.
                    if (mbcsAutomappingSupported == MBCS_AUTOMAPPING_FEATURE_NOT_SUPPORTED) {
                        throw new AgentException(
                                new LocalizableString(ResourceKey.MsgSetUiFeaturesHandler_ClientTooOld,
                                        TransformationServerProduct.getProductName()));
                    }
                    if (mbcsAutomappingSupported == MBCS_AUTOMAPPING_FEATURE_SUPPORTED) {
                        // Read that MBCS automapping feature is supported from this client
                        isMbcsAutomappingSupport = true;
                    } else {
                        throw new AgentException(
                                new LocalizableString(
                                        ResourceKey.MsgSetUiFeaturesHandler_CorruptMbcsAutomappingFeaturevalue,
                                        new Object[] { TransformationServerProduct.getProductName(),
                                                String.valueOf(mbcsAutomappingSupported) }));
                    }
                }
                else if (feature.getFeatureId() == MC_10_2) {
                    // Only the exact string "1" counts, so "01" or " 1" leaves the flag false. A
                    // later duplicate entry overwrites an earlier one.
                    clientSupported = "1".equals(feature.getFeatureValue());
                }
                else if (feature.getFeatureId() == SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_FEATURE_ID) {
                    final int minimizeNetworkLoadSupported = Integer.parseInt(feature.getFeatureValue());
                    if (minimizeNetworkLoadSupported == 1) {
                        // Unlike the string checks, this flag is only ever set, so once a 1 has
                        // been seen a later 0 does not clear it.
                        isMinimizeNetworkLoadSupported = true;
                    }
                } else if (feature.getFeatureId() == CLOUDANT_CONFIG) {
                    cloudantSupported = "1".equals(feature.getFeatureValue());
                } else if (feature.getFeatureId() == KAFKATARGET_CONFIG) {
                    kafkaTargetSupported = "1".equals(feature.getFeatureValue());
                } else if (feature.getFeatureId() == JAVA_DB2Z_CONFIG) {
                	javaDb2zSupported = "1".equals(feature.getFeatureValue());
                }
            }

            // Any false required flag rejects the client. For example, on a product that is
            // neither DataStage nor Db2 z, MBCS 1, MC_10_2 "1" and minimize 1 pass whatever the
            // Cloudant and Java Db2z values are.
            if (!isMbcsAutomappingSupport || !clientSupported || !isMinimizeNetworkLoadSupported ||
                  shouldThrowErrorForCloudantFeature(cloudantSupported) || shouldThrowErrorForKafkaTargetFeature(kafkaTargetSupported) ||
                  shouldThrowErrorForJavaDb2zFeature(javaDb2zSupported)) {
                throw new AgentException(
                        new LocalizableString(ResourceKey.MsgSetUiFeaturesHandler_ClientTooOld,
                                TransformationServerProduct.getProductName()));
            }
        }

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add(""); //$NON-NLS-1$

        agentExecutive.sendReply(message);
    }

    public boolean shouldThrowErrorForCloudantFeature(boolean cloudantSupported) {
        // Cloudant support is demanded only on DataStage. Elsewhere this returns false, so the
        // client's Cloudant value is ignored.
        if (!TransformationServerProduct.isDataStage()) {
            return false;
        }

        return !cloudantSupported;
    }

    private boolean shouldThrowErrorForJavaDb2zFeature(boolean javaDb2zSupported) {
        // Same pattern as the Cloudant check: Java Db2z support matters only when the product is
        // Db2 z.
        if (!TransformationServerProduct.isDb2Z()) {
            return false;
        }

        return !javaDb2zSupported;
    }

    public boolean shouldThrowErrorForKafkaTargetFeature(boolean kafkaTargetSupported) {
        // The Kafka target feature is never required from the client.
        return false;
    }

    @Override
    public EaMessage createErrorReply(final String localizedExceptionMessage) {
        // A new message is built rather than reusing the request, with status 1 and the localized
        // exception text added as a status entry.
        final MsgSetUiFeatures reply = new MsgSetUiFeatures();
        MsgSetUiFeatures.Response response = reply.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedExceptionMessage);

        return reply;
    }
}
