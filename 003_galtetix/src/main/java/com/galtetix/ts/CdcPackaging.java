/*
 * Names the three packaging kinds and maps the text identifier read from configuration back to a
 * constant; the is-methods test the kind, with both log shipper kinds counted as cloud packaging.
 */
package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;

public enum CdcPackaging {

    LOG_SHIPPER("LOG_SHIPPER"),
    /**
     * The identifier differs from the constant name, so fromIdentifier("LOG_SHIPPER_READER") finds
     * no match and throws; write out getIdentifier(), not name(), if the value must be read back.
     */
    LOG_SHIPPER_READER("LIFT_APPLY"),
    IIDR("IIDR");

    private final String identifier;

    CdcPackaging(String identifier) {
        this.identifier = identifier;
    }

    public boolean isLogShipper(){
        return this == LOG_SHIPPER;
    }

    public boolean isLogShipperReader() {
        return this == LOG_SHIPPER_READER;
    }

    public boolean isIIDR() {
        return this == IIDR;
    }

    public boolean isCloudPackaging(){
        return isLogShipper() || isLogShipperReader();
    }

    public String getIdentifier() {
        return identifier;
    }


    public static CdcPackaging fromIdentifier(String identifier) {
        // Null, as when no packaging file exists, falls back to IIDR instead of failing.
        if (identifier == null){
            return IIDR;
        }

        for (CdcPackaging packaging : CdcPackaging.values()) {
            // The match is exact and case-sensitive, so "iidr" or a value with a trailing space
            // reaches the exception below.
            if (packaging.getIdentifier().equals(identifier)) {
                return packaging;
            }
        }
        throw new NecessityException("Unknown packaging " + identifier);
    }
}
