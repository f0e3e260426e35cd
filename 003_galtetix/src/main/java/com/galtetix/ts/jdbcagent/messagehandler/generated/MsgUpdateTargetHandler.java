/*
 * Applies an update-target request to the subscription metadata. handleMessage first requires a
 * logged-in agent and an enabled source. It then parses the target version and rejects anything
 * older than 4.1. Next it locks the uppercased subscription, has updateSubscription rewrite the
 * site and subscription rows, commits, and always releases the lock. updateSubscription copies the
 * request onto the stored rows, records a pending source rename when the source id or description
 * changes, and flags every target table for re-describe when the major version changes. The
 * status-0 reply is sent only after the commit succeeds, and createErrorReply builds the matching
 * status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgUpdateTarget;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.TsEncryptor;

import java.util.StringTokenizer;

public final class MsgUpdateTargetHandler extends MessageHandler {

  public void handleMessage(MsgUpdateTarget message, final AgentExecutive agentExecutive)
      throws AgentException {
    agentExecutive.ensureLoggedIn();

    // Make sure source started.
    agentExecutive.ensureSourceEnabled();

    MsgUpdateTarget.Request request = message.getRequest();

    // Target version is often 'AUTO'. Just tentatively assume the current system version
    // because such a version cannot be checked for compatibility.
    String tgtVer = request.getTgtVersion();
    // The match ignores case. The substituted value is used only for the compatibility check
    // below, while the stored target version is still taken from the request in
    // updateSubscription.
    if (tgtVer.equalsIgnoreCase("AUTO")) {
      tgtVer = "V11R3";
    }
    // 'V' and 'R' act as delimiters, so "V11R3" yields the tokens "11" and "3". Input without two
    // tokens makes nextToken throw NoSuchElementException, and a non-numeric token makes parseInt
    // throw NumberFormatException.
    StringTokenizer tkn = new StringTokenizer(tgtVer, "VR");

    int version, release;

    version = Integer.parseInt(tkn.nextToken());
    release = Integer.parseInt(tkn.nextToken());

    // Only versions from 4.1 on pass: V4R0 and V3R9 are rejected, while V4R1 and V5R0 are
    // accepted.
    if (version < 4 || (version == 4 && release < 1)) {
      throw new AgentException(
          new LocalizableString(ResourceKey.Agentmsgresources_incompatible_version, new Object[]{
            tgtVer, TransformationServerProduct.getProductName()}));
    }

    // Prepare subscription name to uppercase
    String tgtName = request.getTgtName().toUpperCase();

    // Lock the subscription.
    agentExecutive.lockSourceSubscription(tgtName, true);
    // The lock is taken before the try, so the finally releases it whether the update or the
    // commit throws. Because it sits in the finally, a failed update never leaves the subscription
    // locked.
    try {
      MetadataModel metadataModel = agentExecutive.getMetadataModel();
      // Update all subscription meta data.
      updateSubscription(tgtName, request, metadataModel, agentExecutive);
      // Commit metadata
      metadataModel.commit();
    } finally {
      // Unlock subscription
      agentExecutive.unlockSourceSubscription(tgtName);
    }

    // Reached only when the commit returned; the reply carries status 0 and one empty status
    // entry.
    message.getResponse().setStatus(0);
    message.getResponse().getStatusInfo().add("");
    agentExecutive.sendReply(message);
  }

  /**
   * Update the settings of a subscription and all related objects.
   *
   * @param subscriptionName Name of the subscription.
   * @param request          Request message
   * @param metadataModel    Metadata model to enable reading and modification of metadata.
   * @param agentExecutive   agent executive used to decrypt the received credentials
   * @throws AgentException General exception.
   */
  private void updateSubscription(String subscriptionName, MsgUpdateTarget.Request request,
      MetadataModel metadataModel, final AgentExecutive agentExecutive)
      throws AgentException {
    TsTargets tsTargets;
    TsSites sites;
    String tgtVersion;
    int subId;

    // Find the subscription
    tsTargets = (metadataModel.getTsTargetsModel()).queryBySubName(subscriptionName);
    // A missing subscription row stops the update before anything is changed.
    if (tsTargets == null) {
      throw new SubscriptionNotFoundException(subscriptionName);
    }

    // The old version and id are read before the request overwrites the row, because the
    // major-version comparison and the table lookup at the end need them.
    tgtVersion = tsTargets.getTgtversion();
    subId = tsTargets.getTgtid();
    // Find the site
    sites = metadataModel.getTsSitesModel().queryByKey(tsTargets.getSiteid());
    // A missing site row is reported as a missing subscription too, so the caller sees one error
    // for either case.
    if (sites == null) {
      throw new SubscriptionNotFoundException(subscriptionName);
    }

    // Update sites.
    sites.setLocalhost(request.getLclLocName());
    sites.setLocalport(request.getTCPLclPort());
    sites.setRemotehost(request.getTgtLocName());
    sites.setRemoteport(request.getTCPRmtPort());
    metadataModel.getTsSitesModel().update(sites);

    // Update subscription.
    tsTargets.setTgtsysdesc(request.getTgtSysDesc());
    // An empty pending id or description means no change was requested. setPending becomes true
    // only when a non-empty value differs from the stored one.
    boolean setPending = false;

    String pendingSysId = request.getPendingSysID();
    String pendingSysDesc = request.getPendingSysDesc();
    if (pendingSysId.length() > 0 && !pendingSysId.equals(tsTargets.getSrcsysid())) {
      tsTargets.setSrcsysid(pendingSysId);
      setPending = true;
    }
    if (pendingSysDesc.length() > 0 && !pendingSysDesc.equals(tsTargets.getSrcsysdesc())) {
      tsTargets.setSrcsysdesc(pendingSysDesc);
      setPending = true;
    }

    // The old source id and description come from the request, not from the row, because the row's
    // values may already have been replaced just above.
    if (setPending) {
      tsTargets.setRenamepending("Y");
      tsTargets.setOldsrcsysid(request.getSrcSysID());
      tsTargets.setOldsrcsysdesc(request.getSrcSysDesc());
    }

    tsTargets.setTgtsystype(request.getTgtSysType());
    tsTargets.setTgtversion(request.getTgtVersion());
    tsTargets.setTgtdbtype(request.getTgtDBType());
    tsTargets.setTgtdbinstance(request.getTgtDBID());
    // The owner and password arrive in the form agentExecutive.decrypt reads. They are decrypted
    // and re-encrypted with TsEncryptor before being stored.
    tsTargets.setTgtdbuser(
        TsEncryptor.encrypt(agentExecutive.decrypt(request.getTgtDBOwn())));
    byte[] password = TsEncryptor.encrypt(agentExecutive.decrypt(request.getTgtDBPwd()));
    tsTargets.setTgtdbpassword(password);
    /*
     * Mostly fixed defaults.
     */
    tsTargets.setNextseqid(1);
    // These values are written on every update, whatever the row held before.
    tsTargets.setCommitlevel("1");
    tsTargets.setListenerid(1);
    tsTargets.setRelatedorig(request.getRelatedSrcSystem());
    tsTargets.setRefwhileactive("*");
    tsTargets.setDftrepltype("*");
    // Any nonzero flag means persistent. A non-persistent subscription also gets its persistent
    // status set to 1.
    boolean isPersistent = request.getSubscriptionPersistency() != 0;
    tsTargets.setIspersistent(isPersistent ? "Y" : "N");
    tsTargets.setWorkload(request.getWorkload());
    boolean isMinimizeNetworkLoad = request.getMinimizeNetworkLoad() != 0;
    tsTargets.setMinimizenetworkload(isMinimizeNetworkLoad);
    if (!isPersistent) {
      tsTargets.setPersistentstatus(1);
    }

    // comm type
    String tgtComType = request.getTgtComType();
    // The request's comm type string is converted to the stored Commstype enum by the inherited
    // helper.
    TsTargets.Commstype commType = convertEAString2Commstype(tgtComType);
    tsTargets.setCommstype(commType);

    (metadataModel.getTsTargetsModel()).update(tsTargets);

    // if the version has changed, mark the table definitions for update
    if (!majorVersion(request.getTgtVersion())
        .equalsIgnoreCase(majorVersion(tgtVersion))) {
      // mark all the tables in this subscription for definition update
      for (TsTgtTables table : metadataModel.getTsTgtTablesModel().queryByTargetId(subId)) {
        // Example: a stored version "V10R1" and a requested "V11R3" give major versions "10" and
        // "11". These differ, so every table of the subscription gets Y.
        table.setRequiredescribe("Y");
        metadataModel.getTsTgtTablesModel().update(table);
      }
    }
  }

  private static String majorVersion(String version) {
    // The search starts at index 1 on an uppercased copy and returns the text between the first
    // character and the first R. "V11R3" gives end=3 and "11", and "v5r1" gives "5". Without an R,
    // only the second character is returned, so "AUTO" gives "U". A string shorter than two
    // characters throws StringIndexOutOfBoundsException.
    int end = version.toUpperCase().indexOf('R', 1);
    return end > 1 ? version.substring(1, end) : version.substring(1, 2);
  }

  @Override
  public EaMessage createErrorReply(String localizedError) {
    // Builds a fresh reply with status 1 and the localized text as the only status entry.
    MsgUpdateTarget message = new MsgUpdateTarget();
    MsgUpdateTarget.Response response = message.getResponse();
    response.setStatus(1);
    response.getStatusInfo().add(localizedError);
    return message;
  }

}
