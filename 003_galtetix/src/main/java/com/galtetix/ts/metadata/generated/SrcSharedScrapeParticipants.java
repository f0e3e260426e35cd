/*
 * Holds one row of src_shared_scrape_participants, which carries only an int subscriptionId with a
 * plain getter and setter.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/**
 * One row of src_shared_scrape_participants.
 */
public class SrcSharedScrapeParticipants extends MetadataPbTable implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Reads as 0 until setSubscriptionId is called.
   */
  private int subscriptionId;

  public SrcSharedScrapeParticipants() {
  }

  public int getSubscriptionId() {
    return subscriptionId;
  }

  public void setSubscriptionId(int subscriptionId) {
    this.subscriptionId = subscriptionId;
  }

}
