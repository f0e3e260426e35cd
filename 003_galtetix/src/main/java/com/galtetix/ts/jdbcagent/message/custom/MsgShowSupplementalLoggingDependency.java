/*
 * Answers whether capture depends on supplemental logging and gives the answer as one localized
 * sentence. The empty Request yields a Handler that scans the subscription rule sets. The first
 * rule set marked current gives a "yes, cannot be reduced" answer that names that subscription's
 * target. If no rule set is current, SrcSlapModel.slapRecorded() decides between "yes, but can be
 * reduced" and "no". The sentence is localized with the agent's resource bundle and sent in a
 * Response marked successful.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Custom message reporting whether supplemental logging is depended upon and whether it can be reduced.
 */
public class MsgShowSupplementalLoggingDependency extends CustomMessage {

  /**
   * Request message - basically an empty message
   */
  public static class Request extends CustomMessageRequest {
    private static final long serialVersionUID = 1L;

    @Override
    public CustomMessageHandler getHandler() {
      return new MsgShowSupplementalLoggingDependency.Handler();
    }
  }

  /**
   * Response message.
   */
  public static class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are set only through the package-private setters; a normal reply has success true,
     * result filled and errorMessage null.
     */
    private boolean success;
    private String errorMessage = null;

    private String result = null;

    /**
     * @return true if the command executed successfully
     */
    public boolean isSuccessful() {
      return success;
    }

    /**
     * @return The last error message
     */
    public String getErrorMessage() {
      return errorMessage;
    }

    /**
     * @return the result as a localized string
     */
    public String getResult() {
      return result;
    }


    void setSuccess(boolean success) {
      this.success = success;
    }

    void setErrorMessages(String errorMessage) {
      this.errorMessage = errorMessage;
    }

    void setResult(String result) {
      this.result = result;
    }
  }

  /**
   * Handle the message.
   */
  public static class Handler extends CustomMessageHandler {

    @Override
    public void handleRequest(MsgTsjavaTools message, Object requestContent, AgentExecutive agentExecutive)
        throws AgentException {
      agentExecutive.ensureLoggedIn();

      // Create the Response
      final Response response = new Response();
      // Success is set before the scan; any exception thrown below leaves the method before
      // sendReply, so no successful reply goes out.
      response.setSuccess(true);

      // find a current rule set that depends on supplemental logging
      CdcResourceBundle resourceBundle = agentExecutive.getResourceBundle();
      MetadataModel metadataModel = agentExecutive.getMetadataModel();
      LocalizableString reply = null;
      ArrayList<SrcSubscriptionRuleSets> ruleSets = metadataModel.getSrcSubscriptionRuleSetsModel().queryAll();
      for (SrcSubscriptionRuleSets ruleSet : ruleSets) {
        if (ruleSet.getCurrent()) {
          int subscriptionId = ruleSet.getSubscriptionId();
          // The subscription is named by the target name of the TsTargets row whose subscription
          // ID matches the rule set.
          String subscriptionName = metadataModel.getTsTargetsModel().queryBySubId(subscriptionId).getTgtname();
          reply = new LocalizableString(ResourceKey.ShowSupplementalLoggingDependency_yesAndCannotBeReduced, subscriptionName);
          // Only the first current rule set is reported; later ones are not examined.
          break;
        }
      }

      // Reached only when no rule set is current.
      if (reply == null) {
        if (SrcSlapModel.slapRecorded())
          reply = new LocalizableString(ResourceKey.ShowSupplementalLoggingDependency_yesButCanBeReduced);
        else
          reply = new LocalizableString(ResourceKey.ShowSupplementalLoggingDependency_no);
      }

      // Localization happens here with the agent's bundle, so the client receives finished text
      // rather than a resource key.
      response.setResult(reply.getLocalizedString(resourceBundle));
      agentExecutive.sendReply(message, response);
    }

    @Override
    public Serializable getErrorReplyMessage(String localizedError) {
      final Response response = new Response();
      response.setSuccess(false);
      response.setErrorMessages(localizedError);
      return response;
    }
  }
}
