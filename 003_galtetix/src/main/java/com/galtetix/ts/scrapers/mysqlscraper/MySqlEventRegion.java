package com.galtetix.ts.scrapers.mysqlscraper;

public class MySqlEventRegion extends MySqlEventHeaderRegion {

    private static final int EXTRA_HEADERS_OFFSET = 19;

    /**
     * The data region starts right after the 19-byte header. The third argument is offset plus
     * event length.
     */
    public void setDataRegion(WriteRowsEventDataRegion dataRegion) {
        dataRegion.setRegion(buffer, offset + HEADER_SIZE, offset + getEventLength());
    }

    public void setDataRegion(TableMapEventDataRegion dataRegion) {
        dataRegion.setRegion(buffer, this.offset + HEADER_SIZE, this.offset + getEventLength());
    }
}
