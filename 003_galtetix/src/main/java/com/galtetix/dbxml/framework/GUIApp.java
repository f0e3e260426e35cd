/*
 * Exits the JVM once the last application frame has been disposed.
 */
package com.galtetix.dbxml.framework;

import java.awt.Frame;

/**
 * Ends a GUI application once its last window is gone.
 */
public class GUIApp {

    /**
     * Called by a frame right after it disposed itself. The process exits with the given status
     * only when no other frame is still displayable, so closing one of several windows leaves the
     * others running.
     */
    public static void guiExit(int status) {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            // getFrames also returns frames that were disposed; isDisplayable is false for those.
            if (frames[i].isDisplayable()) {
                return;
            }
        }
        System.exit(status);
    }
}
