/*
 * Customizes Swing's default focus manager in two ways: compareTabOrder ranks siblings by their
 * index in the shared parent, and focusComponent defers a focus request through the event queue.
 */
package com.galtetix.dbxml.framework;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;

import javax.swing.DefaultFocusManager;
import javax.swing.JComponent;

/**
 * A focus manager that orders tabbing by the position of components within their shared parent.
 */
public class DFocusManager extends DefaultFocusManager {
	public boolean compareTabOrder(Component a, Component b) {
		Container container = a.getParent();
		boolean aBeforeb = true;
		// Only siblings under a shared JComponent parent are compared; otherwise a is treated as
		// coming first.
		if (container == b.getParent() && container instanceof JComponent) {
			Component[] comps = container.getComponents();
			// Whichever of the two appears first in the child array decides the result.
			for (int i=0; i<comps.length; i++) {
				if (comps[i] == a)
				{
					break;
				} else if (comps[i] == b) {
					aBeforeb = false;
					break;
				}
			}
		}
		return aBeforeb;
	}


	/**
	 * Requests focus on a component immediately after all pending events have been invoked.
	 * @param c Component to focus on.
	 */
	public void focusComponent(final Component c) {
		InvocationEvent ie = new InvocationEvent(this, new RequestFocus(c));

		// The request takes two hops. invokeLater runs PostEvent after the events already queued,
		// and PostEvent then appends the InvocationEvent behind anything queued by that time,
		// where it runs RequestFocus.
		EventQueue.invokeLater(new PostEvent(ie));	// invoke later to post focus request to event queue
	}

	private class RequestFocus implements Runnable {
		Component comp;
		public RequestFocus(Component c) { comp = c; }
		public void run() { comp.requestFocus(); }
	}
	
	private class PostEvent implements Runnable {
		AWTEvent e;
		public PostEvent(AWTEvent e) { this.e = e; }
		public void run()
		{
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
		}
	}
}
