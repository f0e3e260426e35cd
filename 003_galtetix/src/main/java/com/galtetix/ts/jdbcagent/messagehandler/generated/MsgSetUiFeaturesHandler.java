/*
 * Checks the feature list a UI client declares and rejects clients that lack required features.
 * Only entries in group 11 are read: feature 0 sets the client encryption level on the executive,
 * and the other recognised ids each set a local flag. After the scan, the client is rejected as
 * too old unless the MBCS auto-mapping, MC_10_2 and minimize-network-load flags are all set. The
 * product-dependent checks for the cloudant and Kafka-target flags must also pass. A null list
 * skips every check and succeeds.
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
	
	/**
	 * These are feature ids within group 11. The SUPPORTED and NOT_SUPPORTED constants are the
	 * only values accepted for the auto-mapping feature.
	 */
	private static int MBCS_AUTOMAPPING_FEATURE_ID = 3;
	private static int MBCS_AUTOMAPPING_FEATURE_SUPPORTED = 1;
	private static int MBCS_AUTOMAPPING_FEATURE_NOT_SUPPORTED = 0;
	private static int MC_10_2 = 8;
	private static int SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_FEATURE_ID = 9;
	private static int CLOUDANT_CONFIG = 10;
	private static int KAFKATARGET_CONFIG = 12;
	
	public void handleMessage(MsgSetUiFeatures message, AgentExecutive ae)
			throws AgentException {
			
			ArrayList<MsgSetUiFeatures.Request.FeatureList> featureList = message.getRequest().getFeatureList();
			
			// With a null list, no flag is checked and the encryption level is left as it was, so
			// the reply is still success.
			if (featureList != null)
			{
				boolean isMbcsAutomappingSupport = false;
				boolean clientSupported = false;
				boolean isMinimizeNetworkLoadSupported = false;
				boolean cloudantSupported = false;
				boolean kafkaTargetSupported = false;
				
				for (MsgSetUiFeatures.Request.FeatureList feature : featureList)
				{
					// Entries from any other group, and unknown ids within group 11, are ignored.
					if (feature.getGroupId() == 11)
					{
						if (feature.getFeatureId() == 0)
						{
							// Integer.parseInt throws NumberFormatException if the value is not
							// numeric, and that exception escapes as something other than an
							// AgentException.
							int encryptionLevel = Integer.parseInt(feature.getFeatureValue());
							ae.setClientEncryptionLevel(encryptionLevel);
						}
						else if (feature.getFeatureId() == MBCS_AUTOMAPPING_FEATURE_ID) {
							int mbcsAutomappingSupported = Integer.parseInt(feature.getFeatureValue());
							//A client without MBCS auto-mapping support is rejected as too old
							if (mbcsAutomappingSupported == MBCS_AUTOMAPPING_FEATURE_NOT_SUPPORTED) {
								throw new AgentException(new LocalizableString(ResourceKey.MsgSetUiFeaturesHandler_ClientTooOld,
										TransformationServerProduct.getProductName()));
							} else if (mbcsAutomappingSupported == MBCS_AUTOMAPPING_FEATURE_SUPPORTED) {
								isMbcsAutomappingSupport = true;
							} else {
								throw new AgentException(new LocalizableString(ResourceKey.MsgSetUiFeaturesHandler_CorruptMbcsAutomappingFeaturevalue,
										new Object[]{TransformationServerProduct.getProductName(), String.valueOf(mbcsAutomappingSupported)}));
							}
						}
						else if (feature.getFeatureId() == MC_10_2) {
							// This is an exact string comparison, so "01" counts as unsupported
							// here. The minimize-network-load branch parses an integer instead, so
							// there "01" counts as 1.
							clientSupported = "1".equals(feature.getFeatureValue());
						}
						else if (feature.getFeatureId() == SUBSCRIPTION_MINIMIZE_NETWORK_LOAD_FEATURE_ID) {
							int minimizeNetworkLoadSupported = Integer.parseInt(feature.getFeatureValue());
							if(minimizeNetworkLoadSupported == 1)
								isMinimizeNetworkLoadSupported = true;
						}
						else if (feature.getFeatureId() == CLOUDANT_CONFIG) {
							cloudantSupported = "1".equals(feature.getFeatureValue());
						}
						else if (feature.getFeatureId() == KAFKATARGET_CONFIG) {
							kafkaTargetSupported = "1".equals(feature.getFeatureValue());
						}
					}
				}
				// Flags default to false, so a feature the client never sends counts as missing. A
				// non-null but empty list is therefore rejected, because the auto-mapping flag
				// stays false.
				if (!isMbcsAutomappingSupport || !clientSupported || !isMinimizeNetworkLoadSupported || 
						shouldThrowErrorForCloudantFeature(cloudantSupported) ||
						shouldThrowErrorForKafkaTargetFeature(kafkaTargetSupported)) {
					throw new AgentException(new LocalizableString(ResourceKey.MsgSetUiFeaturesHandler_ClientTooOld,
							TransformationServerProduct.getProductName()));
				}
			}

			message.getResponse().setStatus(0);
			message.getResponse().getStatusInfo().add("");
			ae.sendReply(message);
	}

	/**
	 * Returns true only when TransformationServerProduct.isDataStage() holds and the flag is
	 * absent. Any other product never fails on this feature.
	 */
	public boolean shouldThrowErrorForCloudantFeature(boolean hasCloudantFeature) {
		if (!TransformationServerProduct.isDataStage())
			return false;
		return !hasCloudantFeature;
	}

	/**
	 * This works the same way for TransformationServerProduct.isKafka() and the Kafka-target flag.
	 */
	public boolean shouldThrowErrorForKafkaTargetFeature(boolean hasKafkaTargetFeature) {
		if (!TransformationServerProduct.isKafka())
			return false;
		return !hasKafkaTargetFeature;
	}

	/**
	 * Returns a fresh message with status 1 and the localized error as its only status entry.
	 */
	public EaMessage createErrorReply(String localizedErrorMessage) {
		MsgSetUiFeatures message = new MsgSetUiFeatures();
		
		MsgSetUiFeatures.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		
		return message;
	}
}
