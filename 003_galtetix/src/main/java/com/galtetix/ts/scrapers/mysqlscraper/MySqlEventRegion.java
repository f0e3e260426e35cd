package com.galtetix.ts.scrapers.mysqlscraper;

public class MySqlEventRegion extends MySqlEventHeaderRegion {

    private static final int EXTRA_HEADERS_OFFSET = 19;

    /**
     * The data region starts right after the 19-byte header. The third argument is the event
     * length less the header.
     */
    public void setDataRegion(WriteRowsEventDataRegion dataRegion) {
        dataRegion.setRegion(buffer, offset + HEADER_SIZE, getEventLength() - HEADER_SIZE);
    }

    public void setDataRegion(TableMapEventDataRegion dataRegion) {
        dataRegion.setRegion(buffer, this.offset + HEADER_SIZE, getEventLength() - HEADER_SIZE);
    }
}
