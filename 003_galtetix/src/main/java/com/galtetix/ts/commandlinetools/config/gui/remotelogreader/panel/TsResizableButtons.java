/*
 * Reports a panel's button size and takes one preferred size for all its buttons.
 */
package com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel;

import java.awt.Dimension;

public interface TsResizableButtons {
    public Dimension getMaxPreferredSize();
    public void setPreferredButtonSize(Dimension preferredSize);
}
