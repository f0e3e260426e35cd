/*
 * Carries the seven connect-request values from the caller to the peer unchanged. Comms writes
 * them in field order into a CONNECT frame, and the receiving link rebuilds an AppInfo in the same
 * order before bindConnect picks the queue.
 */
package com.galtetix.common.comms.v50;

/**
 * Describes the application a connect request is for. The peer binds the connection to the
 * application queue named by description; if there is none and the request is the control
 * connection (isControl), it first starts the application registered under name, then falls back
 * to the queue named procName. A data connection falls back to the queue named name.
 */
public class AppInfo
{
    public final String description;
    public final String name;
    public final String userId;
    public final String password;
    public final String procName;
    public final boolean isControl;
    public final boolean waitForApp;

    public AppInfo(String description, String name, String userId, String password, String procName,
                   boolean isControl, boolean waitForApp)
    {
        this.description = description;
        this.name = name;
        this.userId = userId;
        this.password = password;
        this.procName = procName;
        this.isControl = isControl;
        this.waitForApp = waitForApp;
    }

    @Override
    public String toString()
    {
        // Leaves userId and password out, so the traces that print an AppInfo, as Comms does for
        // connect requests, do not show them.
        return "AppInfo[" + description + ", " + name + ", " + procName + (isControl ? ", control" : ", data") + "]";
    }
}
