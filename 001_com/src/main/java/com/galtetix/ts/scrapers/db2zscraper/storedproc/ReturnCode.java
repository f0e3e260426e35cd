/*
 * Maps the integer status from the stored procedure's third parameter to named outcomes: zero is
 * success, positive values are warnings and negative values are errors.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

public enum ReturnCode {
    SUCCESS(0),
    NO_DATA(1),
    UNKNOWN_WARNING(100),
    GENERAL_FAILURE(-1),
    BAD_ARGS (-2),
    NOT_INITIALIZED (-3),
    BAD_HANDLE (-4),
    NO_SUCH_REQUEST(-5),
    INIT_SP_FAILURE(-6),
    IFI_ERROR(-7),
    UNKNOWN_ERROR(-100);

    private int code;

    private ReturnCode(int code) {
        this.code = code;
    }

    /**
     * Searches the constants one by one. An unlisted code falls back by sign and its number is
     * lost; for example, -9 gives UNKNOWN_ERROR and 7 gives UNKNOWN_WARNING.
     */
    public static ReturnCode fromInt(int code) {
        for (ReturnCode type : ReturnCode.values()) {
            if (type.code == code) {
                return type;
            }
        }
        if (code < 0) {
            return UNKNOWN_ERROR;
        }
        return UNKNOWN_WARNING;
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    /**
     * The sign checks use each constant's own code, so NO_DATA (1) and UNKNOWN_WARNING (100) count
     * as warnings and UNKNOWN_ERROR (-100) counts as an error.
     */
    public boolean isWarning() {
        return code > SUCCESS.code;
    }

    public boolean isBadArguments() {
        return code == BAD_ARGS.code;
    }

    public boolean isIFIError() {
        return code == IFI_ERROR.code;
    }

    public boolean isError() {
        return code < SUCCESS.code;
    }
}
