/*
 * Static factories for GridBagConstraints that fill in defaults: one-cell size, NORTHWEST anchor
 * and BOTH fill unless given, zero internal padding, and the shared insets. The method families
 * differ only in weights: createSimple uses 0 and 0, createHGrow 1 and 0, createVGrow 0 and 1, and
 * createHVGrow 1 and 1. Every factory ends in create.
 */
package com.galtetix.dbxml.framework;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GBCHelp {
	/**
	 * One pixel on every side by default. Every constraint built afterwards is given this object,
	 * and setInsetsDefault replaces it for the whole program.
	 */
	static Insets insets = new Insets( 1, 1, 1, 1 );
	public static int WEST = GridBagConstraints.WEST;
	public static int NORTHWEST = GridBagConstraints.NORTHWEST;
	public static int NORTH = GridBagConstraints.NORTH;
	public static int NONE = GridBagConstraints.NONE;
	public static int NEXT = GridBagConstraints.RELATIVE;
	public static int SAME = GridBagConstraints.REMAINDER;
	public static int HFILL = GridBagConstraints.HORIZONTAL;
	public static int VFILL = GridBagConstraints.VERTICAL;
    public GridBagConstraints d = null;

    public GBCHelp() {
    }

    public static GridBagConstraints createSimple( int x, int y ) {
    	return create( x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH );
    }

    public static GridBagConstraints createSimple( int x, int y, int anchor ) {
    	return create( x, y, 1, 1, 0, 0, anchor, GridBagConstraints.BOTH );
    }

    public static GridBagConstraints createSimple( int x, int y, int width, int height) {
    	return createSimple( x, y, width, height, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH );
    }

    /**
     * Zero weights keep the cell at its preferred size; DialogWait uses this with NORTHWEST and
     * NONE for its icon.
     */
    public static GridBagConstraints createSimple( int x, int y, int width, int height, int anchor, int fill ) {
    	return create( x, y, width, height, 0, 0, anchor, fill );
    }

    public static GridBagConstraints createHVGrow( int x, int y, int width, int height, int anchor, int fill ) {
    	return create( x, y, width, height, 1.0, 1.0, anchor, fill );
    }

    public static GridBagConstraints createHVGrow( int x, int y, int width, int height ) {
    	return create( x, y, width, height, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH );
    }

    public static GridBagConstraints createHVGrow( int x, int y ) {
    	return createHVGrow( x, y, 1, 1 );
    }

    public static GridBagConstraints createHGrow( int x, int y ) {
    	return create( x, y, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH );
    }

    public static GridBagConstraints createHGrow( int x, int y, int width, int height ) {
    	return create( x, y, width, height, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH );
    }

    public static GridBagConstraints createVGrow( int x, int y ) {
    	return createVGrow( x, y, 1, 1 );
    }

    public static GridBagConstraints createVGrow( int x, int y, int width, int height ) {
    	return create( x, y, width, height, 0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH );
    }

	/**
	 * Internal padding ipadx and ipady is always 0.
	 */
	public static GridBagConstraints create ( int x, int y, int width, int height, double weightx, double weighty, int anchor, int fill ) {
		return new GridBagConstraints( x, y, width, height, weightx, weighty, anchor, fill, GBCHelp.insets, 0, 0);
	}

	/**
	 * Affects only constraints created after the call; constraints already built keep the earlier
	 * insets object.
	 */
	public static void setInsetsDefault( Insets insets ) {
		GBCHelp.insets = insets;
	}

}
