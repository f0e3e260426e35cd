/*
 * Extends ActionListener with two hooks, one taking a Swing button and one a command string, each
 * returning a boolean.
 */
package com.galtetix.dbxml.framework;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public interface CommandListener extends ActionListener{
	public boolean onUpdateCommand(AbstractButton c) throws Exception;
	public boolean onCommand(String cmd) throws Exception;
}
