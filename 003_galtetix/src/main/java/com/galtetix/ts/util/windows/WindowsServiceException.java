/*
 * Reports a failed Windows service call's error code and message; only this package can construct
 * it.
 */
package com.galtetix.ts.util.windows;

/**
 * Windows services exception.
 */
public class WindowsServiceException
        extends
            WindowsException {
    WindowsServiceException(int errorCode,
            String errorMessage) {
        super(errorCode,
              errorMessage);
    }
}
