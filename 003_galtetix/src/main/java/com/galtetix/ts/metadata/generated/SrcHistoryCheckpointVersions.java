/*
 * Holds one row pairing a scraper id with a version id, as a serializable MetadataPbTable value
 * with plain getters and setters.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryCheckpointVersions extends MetadataPbTable implements Serializable {
  private static final long serialVersionUID = 1L;
  private int scraperId;
  private int versionId;

  public int getScraperId() {
    return scraperId;
  }

  public void setScraperId(int scraperId) {
    this.scraperId = scraperId;
  }

  public int getVersionId() {
    return versionId;
  }

  public void setVersionId(int versionId) {
    this.versionId = versionId;
  }
}
