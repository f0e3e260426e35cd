package com.galtetix.dbxml.framework;

/**
 * The rules for finding the alignment and expantion of components.
 * @see SmartLayout
 */
public class SmartLayoutRule {

	/**
	 * Defaults are size 1 and weight 0: one cell and no share of extra space.
	 */
	public SmartLayoutRule() {
	}

	public SmartLayoutRule(int size) {
		this.size = size;
	}

	/**
	 * weight becomes a double weightx or weighty; only the ratios between weights matter.
	 */
	public SmartLayoutRule(int size, int weight) {
		this.size = size;
		this.weight = weight;
	}

	/**
	 * the number of cells this component occupies
	 */
	public int size = 1;

	/**
	 * if all of the cells are occupying less than the full width
	 * weight is used to figure out how to divy up space, if the weight is zero, just leaves the components left justified.
	 */
	public int weight = 0;

	/**
	 * Pass this in to size if this component is the last in the row and you want the cell to fill up the rest of the space in the row
	 */
	public static int REMAINDER = 0;

}
