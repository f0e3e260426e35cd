/*
 * Configures a command source with a default command string and a CommandListener.
 */
package com.galtetix.dbxml.framework;

public interface CommandDispatcher {
    public void setDefaultCmd(String cmd);
    public void setCmdListener(CommandListener listener);
}
