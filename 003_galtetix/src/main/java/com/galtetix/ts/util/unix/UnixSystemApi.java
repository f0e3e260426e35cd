package com.galtetix.ts.util.unix;

/**
 * Unix system API.
 * <p>
 * This is the Java interface to the native UnixSystemApi library.
 * </p>
 */
public class UnixSystemApi {
    /**
     * Loads the library.
     * <p>
     * This method must be called before any of the methods of this class are called.
     * </p>
     */
    public static final void loadLibraries() {
        // Resolves the platform-specific file name from java.library.path. It throws
        // UnsatisfiedLinkError if the library is not found.
        System.loadLibrary("UnixSystemApi");
    }

    /**
     * Returns the process ID (PID) of the calling process.
     * <p>
     * This is a standard Unix system call.
     * </p>
     *
     * @return the process ID (PID) of the calling process.
     */
    public static native long getpid();
}
