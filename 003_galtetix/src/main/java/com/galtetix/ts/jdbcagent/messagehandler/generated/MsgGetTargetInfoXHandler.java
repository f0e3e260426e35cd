/*
 * Returns the extended definition of one subscription, or of all of them. Beyond the basic target
 * info it adds persistence, workload, MBCS state, network-load and related-source fields.
 * handleMessage checks the login, uppercases the requested name and lets retrieveSubscription fill
 * the response list from queryMetadata's rows, each joined with its site row. queryMetadata is
 * static and MsgGetTargetInfoHandler calls it too, so its handling of an empty name or an unknown
 * name decides the result for both handlers. Success is status 0 with an empty status entry.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetInfoX;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.util.TsEncryptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <code>MsgGetTargetInfoXHandler</code> processes a {@link MsgGetTargetInfoX}.
 * 
 * 
 */
public final class MsgGetTargetInfoXHandler extends MessageHandler {

    /**
     * This method handles a message. Actual implementation resides here.
     * 
     * @param message GetTargetInfoX message
     * @param agentExecutive agent executive
     */
    public void handleMessage(MsgGetTargetInfoX message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

        MsgGetTargetInfoX.Request request = message.getRequest();
        MsgGetTargetInfoX.Response response = message.getResponse();

        // An empty name stays empty after uppercasing and so requests every subscription.
        String subName = request.getTgtName().toUpperCase();

        retrieveSubscription(subName, response.getTarget(), agentExecutive);
        
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private void retrieveSubscription(String subscriptionName, ArrayList<MsgGetTargetInfoX.Response.Target> subscriptions, AgentExecutive agentExecutive) throws AgentException {

        ArrayList<TsTargets> targets = queryMetadata(subscriptionName, agentExecutive);

        for (TsTargets target : targets) {

            TsSites site = agentExecutive.getMetadataModel().getTsSitesModel().queryByKey(target.getSiteid());

            MsgGetTargetInfoX.Response.Target sub = new MsgGetTargetInfoX.Response.Target();

            sub.setTgtName(target.getTgtname().toUpperCase());
            sub.setTgtSysDesc(target.getTgtsysdesc());
            // Case does not matter here, so "y" also marks a pending rename. The persistence flag
            // below, by contrast, must be exactly "Y".
            if (target.getRenamepending().equalsIgnoreCase("Y")) {
                sub.setPendingSysID(target.getSrcsysid());
                sub.setPendingSysDesc(target.getSrcsysdesc());
                sub.setSrcSysID(target.getOldsrcsysid().trim());
                sub.setSrcSysDesc(target.getOldsrcsysdesc().trim());
            } else {
                sub.setPendingSysID(target.getOldsrcsysid().trim());
                sub.setPendingSysDesc(target.getOldsrcsysdesc().trim());
                sub.setSrcSysID(target.getSrcsysid());
                sub.setSrcSysDesc(target.getSrcsysdesc());
            }

            sub.setTgtSysType(target.getTgtsystype());
            sub.setTgtDBType(target.getTgtdbtype());
            sub.setTgtDBID(target.getTgtdbinstance());

            // Booleans are sent as byte 1 or 0. Workload and MBCS state are cast to a byte, so
            // values outside the byte range would wrap.
            boolean isPersistent = target.getIspersistent().equals("Y");
            sub.setSubscriptionPersistency((byte) (isPersistent ? 1 : 0));
            sub.setWorkload((byte) target.getWorkload());
            sub.setMbcsState((byte) target.getMbcsState());

            boolean isMinimizeNetworkLoad = target.getMinimizenetworkload();
            sub.setMinimizeNetworkLoad((byte) (isMinimizeNetworkLoad ? 1 : 0));

            // Credentials are decrypted from their stored form and re-encrypted with
            // agentExecutive.encrypt. A CdcException becomes an AgentException and stops the whole
            // list.
            try {
                String str = TsEncryptor.decrypt(target.getTgtdbuser());
                sub.setTgtDBUser(agentExecutive.encrypt(str));
                
                str = TsEncryptor.decrypt(target.getTgtdbpassword());
                sub.setTgtDBPwd(agentExecutive.encrypt(str));
            } catch (CdcException e) {
                throw new AgentException(e);
            }

            // The communications type is turned into its reply string by
            // convertCommstype2EAString.
            TsTargets.Commstype commstype = target.getCommstype();
            sub.setTgtComType(convertCommstype2EAString(commstype));

            sub.setLclLocName(site.getLocalhost());
            sub.setTCPLclPort(site.getLocalport());
            sub.setTgtLocName(site.getRemotehost());
            sub.setTCPRmtPort(site.getRemoteport());

            // Fields that have no metadata source are set to empty strings and code page 0.
            sub.setTgtSysLib("");
            sub.setTgtDevName("");
            sub.setRmtNetID("");
            sub.setTgtVersion(target.getTgtversion());
            sub.setTgtCodePage(0);
            sub.setTgtGroupName("");
            sub.setTgtDevName("");
            sub.setRelatedSrcSystem(target.getRelatedorig());
            subscriptions.add(sub);

        }
    }

    /**
     * An empty name returns every target, sorted by name. Any other name returns at most one
     * target, matched through queryBySubName. An unknown name gives an empty list and no exception
     * from this method.
     */
    public static ArrayList<TsTargets> queryMetadata(String subscriptionName, AgentExecutive agentExecutive) throws SubscriptionNotFoundException {

        ArrayList<TsTargets> targets;

        if (subscriptionName.length() == 0) {

            targets = agentExecutive.getMetadataModel().getTsTargetsModel().queryAll();

            // The list is sorted in place by String.compareTo, which is case-sensitive. For
            // example, "Sub1", "SUB2" and "SUB10" sort as "SUB10", "SUB2", "Sub1".
            Collections.sort(targets, new Comparator<TsTargets>() {

                public int compare(TsTargets tgt1, TsTargets tgt2) {
                    return tgt1.getTgtname().compareTo(tgt2.getTgtname());
                }
            });

        } else {

            targets = new ArrayList<TsTargets>();

            TsTargets sub = agentExecutive.getMetadataModel().getTsTargetsModel().queryBySubName(subscriptionName);
            if (sub != null) {
                targets.add(sub);
            }

        }
        return targets;
    }

    /**
     * The error reply is a new message with status 1 and the localized text as its only status
     * entry.
     */
    @Override
    public EaMessage createErrorReply(String localizedMessage) {
        MsgGetTargetInfoX message = new MsgGetTargetInfoX();

        MsgGetTargetInfoX.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedMessage);

        return message;
    }
}
