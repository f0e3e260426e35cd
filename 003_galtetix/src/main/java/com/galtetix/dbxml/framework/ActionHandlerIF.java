/*
 * Declares a handler that reacts to an ActionEvent and refreshes a button's state, each method
 * returning a boolean and allowed to throw any exception.
 */
package com.galtetix.dbxml.framework;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public interface ActionHandlerIF {
	public boolean onAction(ActionEvent e) throws Exception;
	public boolean onUpdateActionComponent(AbstractButton c) throws Exception;
}
