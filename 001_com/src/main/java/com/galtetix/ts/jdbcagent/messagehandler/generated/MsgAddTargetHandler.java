/*
 * Handles an ADD_TARGET request by validating it and then storing a new subscription together with
 * its network site. The request's target version and name are checked first: versions below V4R1,
 * names longer than 30 characters and names already in use are rejected with a localized
 * AgentException. Two counter rows in the system parameter table supply the new site id and target
 * id. The site and target rows are inserted and committed together, monitoring statistics are
 * registered for the subscription, and a success reply is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgAddTarget;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.util.StringTokenizer;

/**
 * Message handler for message ADD_TARGET.
 */
public final class MsgAddTargetHandler extends MessageHandler {

    /**
     * The limit is checked against the name after it has been uppercased, so the length counted is
     * that of the stored name.
     */
    private static final int MAX_SUBSCRIPTION_NAME_LENGTH = 30;

    /**
     * The caller must be logged in and the source must be enabled before anything is read. Every
     * validation failure throws before the first insert, so a rejected request leaves no site or
     * target rows behind.
     */
    public void handleMessage(final MsgAddTarget message, final AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
        //
        // Security checks
        //
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        final MetadataModel metadataModel = agentExecutive.getMetadataModel();
        MsgAddTarget.Request request = message.getRequest();
        //
        // prepare variables
        //
        String subscriptionName = request.getTgtName().toUpperCase();
        String tgtVer = request.getTgtVersion();
        int version = 0;
        int release = 0;
        // "AUTO" is stored as V11R4. Any other value is split on the letters V and R, so "V11R4"
        // yields tokens "11" and "4", and "V5" yields version 5 with release left at 0. A token
        // that is not a number makes Integer.parseInt throw NumberFormatException.
        if (tgtVer.equalsIgnoreCase("AUTO")) {
            version = 11;
            release = 4;
            tgtVer = "V11R4";
        } else {
            StringTokenizer tkn = new StringTokenizer(tgtVer, "VR");
            version = Integer.parseInt(tkn.nextToken());
            if (tkn.hasMoreTokens()) {
                release = Integer.parseInt(tkn.nextToken());
            }
        }

        //
        // Check compatibility
        //
        if ((version < 4) || ((version == 4) && (release < 1))) {
            // Example: "V4" parses to version 4, release 0 and is rejected, "V4R1" passes, and
            // "V3R9" is rejected because of its version alone.
            LocalizableString errorMsg = new LocalizableString(ResourceKey.Agentmsgresources_incompatible_version, 
                    tgtVer,
                    TransformationServerProduct.getProductName());
            throw new AgentException( errorMsg);
        }

        //
        // Check subscription name
        //
        if (subscriptionName.length() > MAX_SUBSCRIPTION_NAME_LENGTH) {
            // The message carries the name, the number of characters over the limit and the limit
            // itself. A 32-character name reports 2 over 30.
            LocalizableString errorMsg = new LocalizableString(ResourceKey.Agentmsgresources_subscription_name_too_long,
                    subscriptionName, 
                    subscriptionName.length() - MAX_SUBSCRIPTION_NAME_LENGTH, 
                    MAX_SUBSCRIPTION_NAME_LENGTH
            );
            throw new AgentException(errorMsg);
        }

        //
        // Is there already a subscription with this name?
        //
        if (metadataModel.getTsTargetsModel().queryBySubName(subscriptionName) != null) {
            // Names are compared after uppercasing, so "abc" collides with an existing "ABC".
            LocalizableString errorMsg = new LocalizableString(ResourceKey.Agentmsgresources_get_duplicate_sub_name_error,
                    subscriptionName);
            throw new AgentException(errorMsg);
        }

        //
        // Create site and target lines
        //
        int siteId = getNextSiteId(metadataModel);
        // The site id is drawn before the target id. Each call advances its own counter row, and
        // the target row below refers back to the site through the same siteId.
        int targetId = getNextTargetId(metadataModel);

        final TsSites site = new TsSites();
        site.setSiteid(siteId);
        site.setLocalhost(request.getLclLocName());
        site.setLocalport(request.getTCPLclPort());
        site.setRemotehost(request.getTgtLocName());
        site.setRemoteport(request.getTCPRmtPort());
        metadataModel.getTsSitesModel().insert(site);
        
        final TsTargets newTarget = new TsTargets();
        newTarget.setTgtid(targetId);
        newTarget.setTgtname(subscriptionName);
        newTarget.setTgtsysdesc(request.getTgtSysDesc());
        newTarget.setSrcsysid(request.getPendingSysID());
        newTarget.setSrcsysdesc(request.getPendingSysDesc());
        newTarget.setRenamepending("Y");
        newTarget.setOldsrcsysid(" ");
        newTarget.setOldsrcsysdesc(" ");
        newTarget.setTgtsystype(request.getTgtSysType());
        newTarget.setTgtdbtype(request.getTgtDBType());
        newTarget.setTgtdbinstance(request.getTgtDBID());
        // Encrypt the DB user and password
        String dbUser = agentExecutive.decrypt(request.getTgtDBOwn());
        // The owner and password arrive in the agent executive's encrypted form. They are
        // decrypted and then encrypted again with TsEncryptor before being stored.
        newTarget.setTgtdbuser(TsEncryptor.encrypt(dbUser));
        byte[] password = TsEncryptor.encrypt(agentExecutive.decrypt(request.getTgtDBPwd()));
        newTarget.setTgtdbpassword(password);
        newTarget.setTgtversion(tgtVer);
        newTarget.setNextseqid(1);
        newTarget.setCommitlevel("1");
        newTarget.setSiteid(siteId);
        newTarget.setListenerid(1);
        newTarget.setRelatedorig(request.getRelatedSrcSystem());
        newTarget.setRefwhileactive("*");
        newTarget.setDftrepltype("*");
        // Any nonzero persistency value in the request counts as persistent.
        boolean isPersistent = request.getSubscriptionPersistency() != 0;
        newTarget.setIspersistent(isPersistent ? "Y" : "N");
        // On the SQL Server product, an Always On environment forces the subscription to be
        // persistent whatever the request asked for.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) {
            if( TsMssqlEnvironment.isAlwaysOn()) {
                newTarget.setIspersistent("Y");
            }
        }
        newTarget.setPersistentstatus(1);
        newTarget.setWorkload(request.getWorkload());
        newTarget.setMbcsState(request.getMbcsState());
        boolean isMinimizeNetworkLoad = request.getMinimizeNetworkLoad() != 0;
        newTarget.setMinimizenetworkload(isMinimizeNetworkLoad);
        newTarget.setRuleschanged(false); 

        String tgtComType = request.getTgtComType();
        // The communication type string from the request is mapped to the enum by the helper
        // inherited from MessageHandler.
        TsTargets.Commstype commType  = convertEAString2Commstype(tgtComType);
        newTarget.setCommstype(commType);

        newTarget.setTemporaltype(TsTargets.Temporaltype.TARGET_HISTORY);
        
        metadataModel.getTsTargetsModel().insert(newTarget);

        // One commit covers both counter updates and both inserts. Monitoring statistics are
        // created only after the data is committed.
        metadataModel.commit();

        // Create monitoring
        MonitoringStatistics.getInstance().createSubscription(EventAgentType.SOURCE, subscriptionName);

        // Build reply
        message.getResponse().setStatus(0);
        // A status of 0 with one empty status entry marks success. createErrorReply uses a status
        // of 1 instead.
        message.getResponse().getStatusInfo().add("");
        
        
        // Return status message
        agentExecutive.sendReply(message);
    }

    /**
     * Returns a new target id by reading the NEXTTARGETID parameter, whose value is the last id
     * handed out. The first call inserts "1" and returns 1. If the row holds "5", the method
     * stores "6" and returns 6. The change is only queued in the model and becomes permanent when
     * the caller commits.
     */
    public static int getNextTargetId(MetadataModel metadataModel) {
        TsSystemParm row = metadataModel.getTsSystemParmModel().queryByName("NEXTTARGETID");
        int id;
        if (row == null) {
            // No next target id in database.
            row = new TsSystemParm();
            row.setParmname("NEXTTARGETID");
            row.setParmvalue("1");
            metadataModel.getTsSystemParmModel().insert(row);
            id = 1;
        } else {
            // Found next target id, increment and update
            id = Integer.parseInt(row.getParmvalue());
            id++;
            row.setParmvalue(String.valueOf(id));
            metadataModel.getTsSystemParmModel().update(row);
        }

        return id;
    }

    /**
     * Works the same way as getNextTargetId, but on the NEXTSITEID parameter. When the row is
     * absent it creates it with "1" and returns 1; otherwise it increments the stored value,
     * writes it back and returns it.
     */
    public static int getNextSiteId(MetadataModel metadataModel) {
        TsSystemParm row = metadataModel.getTsSystemParmModel().queryByName("NEXTSITEID");
        int id;
        if (row == null) {
            // No next site id in database.
            row = new TsSystemParm();
            row.setParmname("NEXTSITEID");
            row.setParmvalue("1");
            metadataModel.getTsSystemParmModel().insert(row);
            id = 1;
        } else {
            // Found next site id, increment and update
            id = Integer.parseInt(row.getParmvalue());
            id++;
            row.setParmvalue(String.valueOf(id));
            metadataModel.getTsSystemParmModel().update(row);
        }

        return id;
    }
    
    /**
     * Builds a fresh ADD_TARGET reply with status 1 and the localized error text as its only
     * status entry.
     */
    public EaMessage createErrorReply(String localizedError) {
        final MsgAddTarget message = new MsgAddTarget();
        MsgAddTarget.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
