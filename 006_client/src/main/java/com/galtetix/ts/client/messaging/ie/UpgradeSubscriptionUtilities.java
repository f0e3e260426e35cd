package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.PropertyMap;

/**
 * Utility values and helpers for subscription upgrades.
 *
 */
public class UpgradeSubscriptionUtilities
{
   // Values for the upgrade type property for a 
   //  source or target upgrade
   public static final int UPGRADE_SOURCE_AND_TARGET = 0;
   /**
    * Stored under "upgradeType" by constructUpgradePropertyMap; getUpgradeType returns one of
    * these three values.
    */
   public static final int UPGRADE_SOURCE_ONLY = 1;
   public static final int UPGRADE_TARGET_ONLY = 2;
   
   // Values for the upgrade bookmark property for where
   //  the upgrade bookmark is stored
   public static final int BOOKMARK_STORED_ON_OLD = 0;
   /**
    * Stored under "upgradeBookmark".
    */
   public static final int BOOKMARK_STORED_ON_NEW = 1;


   /**
    * Determines if it is a target upgrade, source upgrade, or a target
    *  and source upgrade.  Returns a value representing the type of
    *  subscription upgrade
    * @param sourceDataStore the old source datastore
    * @param newSourceDataStore the new source datastore
    * @param targetDataStore the old target datastore
    * @param newTargetDataStore the new target datastore
    * @return an int representing the upgrade type
    */
   public static int getUpgradeType(DataStore sourceDataStore,
                                    DataStore newSourceDataStore,
                                    DataStore targetDataStore,
                                    DataStore newTargetDataStore)
   {
      boolean isUpgradeTarget = false;
      boolean isUpgradeSource = false;

      // Compared by reference: only a different DataStore instance counts as a change; an equal
      // but separate instance still counts as changed.
      if (newTargetDataStore != targetDataStore) {
         isUpgradeTarget = true;
      }
      
      if (newSourceDataStore != sourceDataStore) {
         isUpgradeSource = true;
      }

      // Target changed with source unchanged gives TARGET_ONLY; both changed gives
      // SOURCE_AND_TARGET. An unchanged target always gives SOURCE_ONLY, even when the source is
      // unchanged too.
      int type = UPGRADE_SOURCE_AND_TARGET;
      if (!isUpgradeTarget) {
         type = UPGRADE_SOURCE_ONLY;
      } else {
         if (!isUpgradeSource) {
            type = UPGRADE_TARGET_ONLY;
         }
      }
      return type; 
   }


   /**
    * Constructs a PropertyMap to hold the information for a subscription upgrade
    * @param subscriptionName the name of the subscription
    * @param newSubscriptionName the new name of the subscription
    * @param sourceHandle the old source used
    * @param newSourceHandle the new source used
    * @param targetHandle the old target used
    * @param newTargetHandle the new target used
    * @param bookmark an int representing where the bookmark is stored
    * @param upgradeType and int representing the type of upgrade
    * @param upgradeLog the upgrade log file
    * @param logTimestamp a long representing the timestamp of the upgrade log
    * @param upgradeSummary the upgrade summary text
    * @param summaryTimestamp a long representing the timestamp of the summary 
    * @param transferLog the bookmark transfer log
    * @param transferTimestamp a long representing the timestamp fo the transfer log
    * @return a PropertyMap holding all of the subscription upgrade information
    */
   public static PropertyMap constructUpgradePropertyMap(String subscriptionName,
                                                         String newSubscriptionName,
                                                         String sourceHandle,
                                                         String newSourceHandle,
                                                         String targetHandle,
                                                         String newTargetHandle,
                                                         int bookmark,
                                                         int upgradeType,
                                                         String upgradeLog,
                                                         long logTimestamp,
                                                         String upgradeSummary,
                                                         long summaryTimestamp,
                                                         String transferLog,
                                                         long transferTimestamp)
   {
      // Each argument goes under its own fixed key. Readers must use the exact spellings,
      // including the lowercase "l" in "upgradelogTimestamp".
      PropertyMap upgrade = new PropertyMap();

      upgrade.put("upgradeSubscriptionName", subscriptionName);
      upgrade.put("upgradeNewSubscriptionName", newSubscriptionName);
      upgrade.put("upgradeSource", sourceHandle);
      upgrade.put("upgradeNewSource", newSourceHandle);
      upgrade.put("upgradeTarget", targetHandle);
      upgrade.put("upgradeNewTarget", newTargetHandle);
      // Primitive arguments are boxed so they can be read back as Integer and Long values.
      upgrade.put("upgradeBookmark", new Integer(bookmark));
      upgrade.put("upgradeType", new Integer(upgradeType));
      upgrade.put("upgradeLog", upgradeLog);
      upgrade.put("upgradelogTimestamp", new Long(logTimestamp));
      upgrade.put("upgradeSummary", upgradeSummary);
      upgrade.put("upgradeSummaryTimestamp", new Long(summaryTimestamp));
      upgrade.put("bookmarkTransferLog", transferLog);
      upgrade.put("bookmarkTransferTimestamp", new Long(transferTimestamp));

      return upgrade;
   }
}
