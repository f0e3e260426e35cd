/*
 * Exception for faults in GUI resource files; its message is picked from a fixed table by the
 * error code.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.util.DBXMLException;

/**
 * Reports a fault in a GUI resource file; the message is chosen by error code.
 */
public class ResException extends DBXMLException {
    /**
     * Each code is also the index of its message in m_errMsg.
     */
    public static final int XML_ERROR = 0;
    public static final int CLASS_NOT_FOUND = 1;
    public static final int INVALID_COMPONENT = 2;
    public static final int RESOURCE_NOT_FOUND = 3;

    /**
     * The order must match the code constants; a code outside 0 to 3 makes the constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] m_errMsg = {
        "The resource file cannot be read",
        "The component class cannot be created",
        "Unknown component in the resource file",
        "The resource is not defined",
    };

    public ResException(int code) {
        super(m_errMsg[code]);
    }
}
