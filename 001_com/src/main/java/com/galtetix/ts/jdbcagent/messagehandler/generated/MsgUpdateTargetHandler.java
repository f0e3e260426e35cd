/*
 * Updates an existing source-side subscription (a TsTargets row and its TsSites row) from a client
 * request. handleMessage requires a logged-in, source-enabled agent and rejects target versions
 * older than 4.1. It then runs updateSubscription and commits while holding the subscription lock.
 * updateSubscription rewrites connection, system, credential and replication settings. When the
 * major version changes, it also flags the subscription's target tables for a fresh describe.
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

	public void handleMessage(MsgUpdateTarget message, AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureSourceEnabled();
		MsgUpdateTarget.Request request = message.getRequest();

		String tgtVer = request.getTgtVersion();
		if (tgtVer.equalsIgnoreCase("AUTO")) {
			// AUTO is handled as version V11R4
			tgtVer = "V11R4";
		}
		// Splitting on the letters V and R turns "V11R4" into the tokens "11" and "4", giving
		// version 11, release 4.
		StringTokenizer tkn = new StringTokenizer(tgtVer, "VR");
		int version = Integer.parseInt(tkn.nextToken());
		int release = Integer.parseInt(tkn.nextToken());
		// Versions below 4.1 are rejected, e.g. V3R9 and V4R0 fail while V4R1 and V11R4 pass.
		if ((version < 4) || (version == 4 && release < 1)) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_incompatible_version,
					new Object[] { tgtVer, TransformationServerProduct.getProductName() }));
		}

		String tgtName = request.getTgtName();
		// Subscription names are matched in upper case, so the lock and the lookup use the same
		// form of the name.
		tgtName = tgtName.toUpperCase();

		// The lock is held across the update and the commit and is always released in the finally
		// block, even when the update throws.
		agentExecutive.lockSourceSubscription(tgtName, true);
		try {
			MetadataModel metadataModel = agentExecutive.getMetadataModel();
			updateSubscription(tgtName, request, metadataModel, agentExecutive);
			metadataModel.commit();
		} finally {
			agentExecutive.unlockSourceSubscription(tgtName);
		}

		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	private void updateSubscription(String subscriptionName, MsgUpdateTarget.Request request,
			MetadataModel metadataModel, AgentExecutive agentExecutive) throws AgentException {

		TsTargets sub = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
		if (sub == null) {
			throw new SubscriptionNotFoundException(subscriptionName);
		}
		// The stored version is read before it is overwritten further down, so the old and new
		// major versions can be compared at the end.
		String tgtVersion = sub.getTgtversion();
		int subscriptionId = sub.getTgtid();

		TsSites site = metadataModel.getTsSitesModel().queryByKey(sub.getSiteid());
		if (site == null) {
			throw new SubscriptionNotFoundException(subscriptionName);
		}
		site.setLocalhost(request.getLclLocName());
		site.setLocalport(request.getTCPLclPort());
		site.setRemotehost(request.getTgtLocName());
		site.setRemoteport(request.getTCPRmtPort());
		metadataModel.getTsSitesModel().update(site);
		sub.setTgtsysdesc(request.getTgtSysDesc());

		final String pendingSysId = request.getPendingSysID();
		final String pendingSysDesc = request.getPendingSysDesc();
		boolean setPending = false;
		// The pending system id is applied only when it is non-empty and differs from the stored
		// one; the description below follows the same rule.
		if (pendingSysId.length() > 0 && !(pendingSysId.equals(sub.getSrcsysid()))) {
			sub.setSrcsysid(pendingSysId);
			setPending = true;
		}
		if (pendingSysDesc.length() > 0 && !pendingSysDesc.equals(sub.getSrcsysdesc())) {
			sub.setSrcsysdesc(pendingSysDesc);
			setPending = true;
		}
		// Set rename pending
		if (setPending) {
			sub.setRenamepending("Y");
			sub.setOldsrcsysid(request.getSrcSysID());
			sub.setOldsrcsysdesc(request.getSrcSysDesc());
		}

		sub.setTgtsystype(request.getTgtSysType());
		// The version is stored exactly as the request sent it, without the AUTO substitution made
		// in handleMessage.
		sub.setTgtversion(request.getTgtVersion());
		sub.setTgtdbtype(request.getTgtDBType());
		sub.setTgtdbinstance(request.getTgtDBID());
		// Credentials arrive encrypted for the agent session; they are decrypted with the agent
		// and re-encrypted with TsEncryptor for storage.
		String dbUser = agentExecutive.decrypt(request.getTgtDBOwn());
		sub.setTgtdbuser(TsEncryptor.encrypt(dbUser));
		byte[] password = TsEncryptor.encrypt(agentExecutive.decrypt(request.getTgtDBPwd()));
		sub.setTgtdbpassword(password);
		sub.setNextseqid(1);
		sub.setCommitlevel("1");
		sub.setListenerid(1);
		sub.setRelatedorig(request.getRelatedSrcSystem());
		sub.setRefwhileactive("*");
		sub.setDftrepltype("*");
		boolean isPersistent = request.getSubscriptionPersistency() != 0;
		sub.setIspersistent(isPersistent ? "Y" : "N");
		sub.setWorkload(request.getWorkload());
		boolean isMinimizeNetworkLoad = request.getMinimizeNetworkLoad() != 0;
		sub.setMinimizenetworkload(isMinimizeNetworkLoad);
		// A non-persistent subscription has its persistent status forced to 1; a persistent one
		// keeps its stored status.
		if (!isPersistent) {
			sub.setPersistentstatus(1);
		}

		String tgtComType = request.getTgtComType();
		TsTargets.Commstype commType = convertEAString2Commstype(tgtComType);
		sub.setCommstype(commType);
		metadataModel.getTsTargetsModel().update(sub);

		// Mark all target tables of this subscription as requiring describe when the
		// version changes
		if (!majorVersion(request.getTgtVersion()).equalsIgnoreCase(majorVersion(tgtVersion))) {
			// Every target table of this subscription is marked, since the new target version may
			// describe the tables differently.
			for (TsTgtTables tab : metadataModel.getTsTgtTablesModel().queryByTargetId(subscriptionId)) {
				tab.setRequiredescribe("Y");
				metadataModel.getTsTgtTablesModel().update(tab);
			}
		}
	}

	/**
	 * Takes the digits between the leading character and the first R after it, e.g. "V11R4" gives
	 * "11" and "V9R2" gives "9"; without such an R, only the second character is returned.
	 */
	private static String majorVersion(String version) {
		int end = version.toUpperCase().indexOf('R', 1);
		return end > 1 ? version.substring(1, end) : version.substring(1, 2);
	}

	public EaMessage createErrorReply(String localizedError) {
		final MsgUpdateTarget message = new MsgUpdateTarget();
		MsgUpdateTarget.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
