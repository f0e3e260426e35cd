/*
 * Extends JSplitPane to remember the divider position both in pixels and as a fraction of the
 * pane's length. setDividerLocation(double) converts the fraction to pixels from the current size,
 * and setDividerLocation(int) records the pixel and recomputes the fraction. On its first call and
 * while doLayout runs, the int version switches to the stored fraction, so layout passes do not
 * overwrite the remembered proportion. In proportion mode, set only by the (int, double)
 * constructor, every resize reapplies the fraction. getDividerLocation returns the pixel value
 * cached here.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;

/**
* 
* A JSplitPane that remembers its last proportional location (e,g. 1/3 down the
* panel).
*/
public class BDISplitPane extends JSplitPane implements ComponentListener {

    /**
     * Static and shared by all instances; each constructor applies it as the divider thickness, so
     * changing it affects only panes built afterwards.
     */
    protected static int defaultSize = 8;
    
    private boolean m_isProportionMode = false;
    /**
     * m_curProportionLoc is the fraction reapplied on resize and on switched pixel requests;
     * m_lastProportionLoc holds the previous fraction for the lastDividerLocation event.
     */
    private double m_curProportionLoc = 0.5, m_lastProportionLoc;

	/**
	 * Pixel location reported by getDividerLocation; it stays -1 until a location is first set.
	 */
	private int m_divLocation = -1;
	/**
	 * Cleared only while doLayout runs.
	 */
	private boolean m_acceptSetDivLocation = true;
	private boolean m_isFirstTime = true; // After construction

    /**
     * Construct a JSplitPane using JSplitPane.HORIZONTAL_SPLIT with an
     * initial proportional divider location of 50%.
     *  
     */
    public BDISplitPane() {
        super();
        setDividerSize(defaultSize);
    }

    /**
     * Construct a JSplitPane using the given orientation with an initial
     * proportional divider location of 50%.
     *  
     */
    public BDISplitPane(int orientation) {
        super(orientation);
        setDividerSize(defaultSize);
    }

    /**
     * Construct a JSplitPane using the given orientation and a fixed
     * "proportional location". A proportional location is a double between 0.0
     * and 1.0 which represents the split location relative to the length (or
     * height) of the panel. A fixed locaton of 0.0 aligns the divider with the
     * left (or top) edge; a fixed location of 1.0 aligns the divider with the
     * right (or bottom) edge. The location is reapplied whenever the pane is
     * resized.
     *  
     */
    public BDISplitPane(int orientation, double location) {
        super(orientation);
        setDividerSize(defaultSize);
        m_isProportionMode = true;
        m_curProportionLoc = location;
        this.addComponentListener(this);
    }

    /**
     * Construct a JSplitPane using the given orientation and requests the
     * divider location 'locn' in pixels.
     *  
     */
    public BDISplitPane(int orientation, int locn) {
        super(orientation);
        setDividerSize(defaultSize);
        // Clearing the first-call flag lets this pixel request be taken as given instead of being
        // replaced by the fraction. A new pane has zero size, so the ratio is out of range and the
        // stored fraction stays at 0.5.
        m_isFirstTime = false;
        setDividerLocation(locn);
    }

    /**
     * Construct a JSplitPane using the given orientation and with or without
     * "continuous layout" depending on whether 'canContLayout' is true or
     * false.
     *  
     */
    public BDISplitPane(int orientation, boolean canContLayout) {
        super(orientation, canContLayout);
        setDividerSize(defaultSize);
    }

    /**
     * Construct a JSplitPane using the given orientation, continuous layout
     * setting and the two given components.
     */
    public BDISplitPane(int orientation, boolean canContLayout, Component firstComp,
            Component secondComp) {
        super(orientation, canContLayout, firstComp, secondComp);
        setDividerSize(defaultSize);
    }

    /**
     * Construct a JSplitPane using the given orientation and the two given
     * components.
     *  
     */
    public BDISplitPane(int orientation, Component firstChanged, Component secondChanged) {
        super(orientation, firstChanged, secondChanged);
        setDividerSize(defaultSize);
    }

    /**
     * Sets the location of the divider based on a proportional location. A
     * proportional location is a double between 0.0 and 1.0 which represents
     * the split location relative to the length (or height) of the panel. A
     * fixed locaton of 0.0 aligns the divider with the left (or top) edge; a
     * fixed location of 1.0 aligns the divider with the right (or bottom) edge.
     */
    public void setDividerLocation(double location) {
        if (location < 0. || location > 1.)
            throw new IllegalArgumentException(
                    "proportional location must be between 0.0 and 1.0." + " :" + location + ";" + m_curProportionLoc);

        final double old = m_curProportionLoc;
        m_curProportionLoc = location;
        SplitPaneUI ui = getUI();
        
		int oldLoc = 50;	// arbitrary size
		
        if (ui != null) {
			if (getOrientation() == JSplitPane.VERTICAL_SPLIT) {
				// The divider thickness is subtracted so that 1.0 puts the divider flush with the
				// far edge. For a height of 608, a divider of 8 and a location of 0.25, the pixel
				// location is 150.
				m_divLocation = (int) ((this.getHeight() - this.getDividerSize()) * location);
				// lastDividerLocation is JSplitPane's field. It and oldLoc are computed from the
				// earlier fractions at the current size.
				lastDividerLocation = (int) ((this.getHeight() - this.getDividerSize()) * old);
				oldLoc = (int) ((this.getHeight() - this.getDividerSize()) * m_lastProportionLoc);
			} else {
				m_divLocation = (int) ((this.getWidth() - this.getDividerSize()) * location);
				lastDividerLocation = (int) ((this.getWidth() - this.getDividerSize()) * old);
				oldLoc = (int) ((this.getWidth() - this.getDividerSize()) * m_lastProportionLoc);
			}
            // Without a UI only the fraction changes; the pixel cache keeps its old value, but the
            // events below still fire.
            ui.setDividerLocation(this, m_divLocation);
        }
        this.firePropertyChange(JSplitPane.DIVIDER_LOCATION_PROPERTY, lastDividerLocation, m_divLocation);
        // Updated after the first event, so the second event can use the fraction that came before
        // old.
        m_lastProportionLoc = old;
        this.firePropertyChange("lastDividerLocation", oldLoc, lastDividerLocation);
    }

	// OVERRIDE: To get accurate fixed location.
	public void setDividerLocation(int newLoc) {
		// Pixel requests are taken only outside doLayout and after the first call; otherwise the
		// else branch reapplies the stored fraction.
		if (m_acceptSetDivLocation && !m_isFirstTime) {
			int oldValue = m_divLocation;
			
			m_divLocation = newLoc;
            m_lastProportionLoc = m_curProportionLoc;
			
			double newLocation = 2;	// invalid
			if (getOrientation() == JSplitPane.VERTICAL_SPLIT) {
				newLocation = (double)newLoc / getHeight();
			} else {
				newLocation = (double)newLoc / getWidth();
			}
			// For a width of 800 and newLoc 200, the fraction becomes 0.25. A zero size yields
			// infinity or NaN, which fails the range check, so the previous fraction is kept.
			m_curProportionLoc = newLocation <= 1 && newLocation >= 0 ? newLocation : m_curProportionLoc;
			
			SplitPaneUI ui = getUI();
			if (ui != null) {
				ui.setDividerLocation(this, newLoc);
			}

			firePropertyChange("dividerLocation", oldValue, newLoc);

            lastDividerLocation = oldValue;
            firePropertyChange("lastDividerLocation", lastDividerLocation, oldValue);
		} else {
			m_isFirstTime = false;
			// The first call and calls made during layout end up here; they clear the first-call
			// flag and convert the remembered fraction to pixels instead.
			setDividerLocation(m_curProportionLoc);	// use variable divider location instead
		}
	}
	
    
    public void doLayout() {
	  // While the superclass lays out, any pixel setDividerLocation call is switched to the stored
	  // fraction, so a resize keeps the proportion; the flag is restored afterwards.
	  m_acceptSetDivLocation = false;
      super.doLayout();
	  m_acceptSetDivLocation = true;
    }
    
	public int getDividerLocation() {
		return m_divLocation;
	}
    public void componentResized(ComponentEvent e) {
        // Only the (int, double) constructor registers this listener and sets the proportion mode.
        if (m_isProportionMode) {
            this.setDividerLocation(m_curProportionLoc);
        }
    }
    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}
}
