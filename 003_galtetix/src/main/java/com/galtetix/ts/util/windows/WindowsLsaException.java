/*
 * Reports a failed Local Security Authority call's error code and message; only this package can
 * construct it.
 */
package com.galtetix.ts.util.windows;

/**
 * Windows Local Security Authority exception.
 */
public class WindowsLsaException
        extends
            WindowsException {
    WindowsLsaException(int errorCode,
            String errorMessage) {
        super(errorCode,
              errorMessage);
    }
}
