package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

/** Scraper modes. */
public class SrcScraperMode extends MetadataPbTable implements Serializable {

    /** Default serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Scraper identifier */
    private int scraperId;
    /** Scraper mode */
    private int mode;

    /** Constructs this data object. */
    public SrcScraperMode() {
    }

    /** Scraper identifier */
    public int getScraperId() {
        return scraperId;
    }

    /** Sets the column 'scraper_id' of this data object. */
    public void setScraperId(int scraperId) {
        // There is no range check. Any int is stored and later bound as the scraper_id key.
        this.scraperId = scraperId;
    }

    /** Scraper mode */
    public int getMode() {
        return mode;
    }

    /** Sets the column 'mode' of this data object. */
    public void setMode(int mode) {
        // The mode is kept as a raw int, and no validation happens here.
        this.mode = mode;
    }

}
