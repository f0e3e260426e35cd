/*
 * Loads a subscription by name as a subscriber proxy and writes an existing proxy's settings back
 * to its target row. The proxy implementation is chosen by the stored communication type, and the
 * DM passes itself, the metadata model, the target row and its site row to the proxy constructor.
 * Both methods are synchronized on the DM instance, so a load and a save on the same DM never run
 * at once.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriberProxy;
import com.galtetix.ts.source.subscription.CommsSubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

public class SubscriberProxyDM {

    public SubscriberProxyDM() {
        super();
    }

    /**
     * Load the subscription with the given name.
     **/
    public synchronized SubscriberProxy load(String subscriptionName, MetadataModel metadataModel) {
        SubscriberProxy aSubscriber = null;
        TsTargets sub = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
        // No row with this name gives null, so callers must check the result.
        if (sub == null) {
            return null;
        }

        TsSites site = metadataModel.getTsSitesModel().queryByKey(sub.getSiteid());
        TsTargets.Commstype commstype = sub.getCommstype();
        // REST rows get a Kafka proxy; every other communication type, including a null one, gets
        // a comms proxy.
        if (commstype == TsTargets.Commstype.REST) {
            aSubscriber = new KafkaSubscriberProxy(this, metadataModel, sub, site);
        } else {
            aSubscriber = new CommsSubscriberProxy(this, metadataModel, sub, site);
        }

        return aSubscriber;
    }

    /**
     * Save the Subscription Record.
     **/
    public synchronized void save(MetadataModel metadataModel, SubscriberProxy theSubscriber) {
        // Only subscriptions already in the database are updated; any other proxy is only traced
        // and nothing is written.
        if (theSubscriber.isInDB()) {
            TsTargetsModel tsTargetsModel = metadataModel.getTsTargetsModel();

            TsTargets row = tsTargetsModel.queryBySubId(theSubscriber.getTgtID());
            row.setTgtname(theSubscriber.getTgtName());
            row.setTgtsysdesc(theSubscriber.getTgtSysDesc());
            row.setSrcsysid(theSubscriber.getSrcSysID());
            row.setSrcsysdesc(theSubscriber.getSrcSysDesc());
            // Boolean flags are stored as "Y" or "N".
            row.setRenamepending(theSubscriber.isRenamePending() ? "Y" : "N");
            row.setOldsrcsysid(theSubscriber.getOldSrcSysID());
            row.setOldsrcsysdesc(theSubscriber.getOldSrcSysDesc());
            row.setTgtsystype(theSubscriber.getTgtSysType());
            row.setTgtdbtype(theSubscriber.getTgtDBType());
            row.setTgtdbinstance(theSubscriber.getTgtDbInstance());
            // The user and the password are both passed through TsEncryptor before they are stored
            // in the row.
            row.setTgtdbuser(TsEncryptor.encrypt(theSubscriber.getTgtDbUser()));
            row.setTgtdbpassword(TsEncryptor.encrypt(theSubscriber.getTgtDbPassword()));
            // The version is always stored in upper case.
            row.setTgtversion(theSubscriber.getTgtVersion().toUpperCase());
            row.setNextseqid(theSubscriber.getNextSeqId());
            // Numeric and character settings are stored as their string forms.
            row.setCommitlevel(String.valueOf(theSubscriber.getCommitLevel()));
            row.setRelatedorig(theSubscriber.getRelatedSubscription());
            row.setRefwhileactive(String.valueOf(theSubscriber.getRefWhileActive()));
            row.setDftrepltype(String.valueOf(theSubscriber.getDftReplType()));
            row.setSiteid(theSubscriber.getSiteId());
            row.setListenerid(theSubscriber.getListenerId());
            row.setIspersistent(theSubscriber.isPersistent() ? "Y" : "N");
            row.setPersistentstatus(theSubscriber.getPersistentStatus());
            row.setWorkload(theSubscriber.getWorkload().toByteValue());
            row.setMbcsState(theSubscriber.getSubscriptionState().toByteValue());
            row.setTgtid(theSubscriber.getTgtID());
            tsTargetsModel.update(row);
        } else {
            Trace.traceAlways("Creation of Target not supported !");
        }

    }

}
