/*
 * Lists the request kinds passed as the first stored procedure argument; each constant's code, 1
 * to 8, is the integer the procedure receives.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

public enum Request {
    GET_HEAD_OF_LOG(1),
    INIT_LOG_READING(2),
    READ_LOG(3),
    GET_DIAGNOSTICS(4),
    GET_STATISTICS(5),
    SET_DIAGNOSTICS(6),
    INITIALIZE(7),
    TERMINATE(8);

    private int code;

    private Request(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
