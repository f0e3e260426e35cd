/*
 * Carries the numeric error code beside the message; the constructor is package-private, so only
 * this package creates instances.
 */
package com.galtetix.ts.util.windows;

/**
 * An error reported by a Windows API call: the system error code and its message.
 */
public class WindowsException
        extends
            Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    WindowsException(int errorCode,
            String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * @return the Windows system error code, such as 1332 for an unknown account.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
