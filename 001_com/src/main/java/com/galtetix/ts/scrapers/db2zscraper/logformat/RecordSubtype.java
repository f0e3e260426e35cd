package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

// Log record subtype
public enum RecordSubtype {
    /**
     * Ids are single bits or sums of bits. fromId matches the whole value exactly and does no bit
     * testing, so 0x0C resolves to LRHCP12T and never to LRHBCP2.
     */
    LRHBEGUR(0x01), // log record header begin unit of recovery
    LRHBCP1(0x02), // log record header first ph. begin commit
    LRHECP1(0x04), // log record header first ph. end commit
    LRHBCP2(0x08), // log record header second ph. begin commit
    LRHCP12T(0x08 + 0x04), // log record header commit to restart
    LRHECP2(0x10), // log record header second ph. end commit
    LRHDBTED(0x10 + 0x08 + 0x04 + 0x01), // log record header end of data base
    LRHBABRT(0x20), // log record header begin abort
    LRHEREDO(0x80 + 0x08), // log record header end redo phase restart recovery
    LRHETODO(0x80 + 0x04), // log record header end tran. only phase restart recovery
    LRHEUNDO(0x80 + 0x01), // log record header end undo phase restart recovery
    LRHEABRT(0x40); // log record header end abort

    private RecordSubtype(int id) {
        this.id = id;
    }

    public boolean isBeginUr() {
        return this == LRHBEGUR;
    }

    /**
     * True only for LRHCP12T (0x0C). The separate phase constants LRHBCP2 and LRHECP2 return
     * false.
     */
    public boolean isCommitUr() {
        return this == LRHCP12T;
    }

    /**
     * Linear scan over values(). Any id not listed above throws NecessityException instead of
     * returning null.
     */
    static RecordSubtype fromId(int id) {
        for (RecordSubtype recordSubtype : RecordSubtype.values()) {
            if (recordSubtype.id == id) {
                return recordSubtype;
            }
        }
        throw new NecessityException("Unknown record subtype id: " + id);
    }

    private int id;

}
