/*
 * Returns the stored definition of one subscription, or of every subscription when the requested
 * name is empty, once the caller is logged in. handleMessage uppercases the name and passes the
 * response's target list to retrieveSubscription. retrieveSubscription fills that list from the
 * rows that MsgGetTargetInfoXHandler.queryMetadata returns, joining each row with its site row to
 * get host and port. The reply is sent with status 0 only after every row has been converted.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetInfo;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.util.TsEncryptor;

import java.util.ArrayList;

/**
 * <code>MsgGetTargetInfoHandler</code> processes a {@link MsgGetTargetInfo}.
 * 
 * 
 */
public final class MsgGetTargetInfoHandler extends MessageHandler {

    /**
     * This method handles a message. Actual implementation resides here.
     * 
     * @param message GetTargetInfo message
     * @param agentExecutive agent executive
     */
    public void handleMessage(MsgGetTargetInfo message, AgentExecutive agentExecutive) throws AgentException {

        agentExecutive.ensureLoggedIn();

        MsgGetTargetInfo.Request request = message.getRequest();
        MsgGetTargetInfo.Response response = message.getResponse();

        // The name is uppercased, so "sub1" is looked up as "SUB1". An empty name stays empty and
        // selects every subscription.
        String subName = request.getTgtName().toUpperCase();

        retrieveSubscription(subName, response.getTarget(), agentExecutive);
        
        response.setStatus(0);
        response.getStatusInfo().add("");
        
        agentExecutive.sendReply(message);
    }

    private void retrieveSubscription(String subscriptionName, ArrayList<MsgGetTargetInfo.Response.Target> subscriptions, AgentExecutive agentExecutive) throws AgentException {

        // This uses the same lookup as the extended handler. An unknown name gives an empty list,
        // so the reply succeeds with no targets.
        ArrayList<TsTargets> targets = MsgGetTargetInfoXHandler.queryMetadata(subscriptionName, agentExecutive);

        for (TsTargets target : targets) {
            TsSites site = agentExecutive.getMetadataModel().getTsSitesModel().queryByKey(target.getSiteid());

            MsgGetTargetInfo.Response.Target sub = new MsgGetTargetInfo.Response.Target();

            sub.setTgtName(target.getTgtname().toUpperCase());
            sub.setTgtSysDesc(target.getTgtsysdesc());

            // When a rename is pending, the current source id and description are reported as
            // pending and the trimmed old values as active; otherwise the roles swap. Only the old
            // values are trimmed.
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

            try {
                // Stored credentials are decrypted with TsEncryptor and then re-encrypted with
                // agentExecutive.encrypt. A CdcException here aborts the whole request, so no
                // partial list is sent.
                String str = TsEncryptor.decrypt(target.getTgtdbuser());
                sub.setTgtDBUser(agentExecutive.encrypt(str));
                
                str = TsEncryptor.decrypt(target.getTgtdbpassword());
                sub.setTgtDBPwd(agentExecutive.encrypt(str));
            } catch (CdcException e) {
                throw new AgentException(e);
            }

            sub.setTgtComType(convertCommstype2EAString(target.getCommstype()));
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

            subscriptions.add(sub);

        }
    }

    /**
     * The error reply is a new message with status 1 and the localized text as its only status
     * entry.
     */
    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetTargetInfo message = new MsgGetTargetInfo();
        MsgGetTargetInfo.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
