/*
 * Row selection states with one-character codes; fromValue maps a code back to its constant.
 */
package com.galtetix.ts.enums;

public enum RowSelection {
	ROW_SELECTED('S'),
	ROW_OMITTED('O'),
	ROW_SELECTION_NOT_APPLICABLE('N');

    private final char value;

    RowSelection(char value) {
        this.value = value;
    }
    
    public char getValue() {
        return value;
    }

	/**
	 * Compares the character with each constant's code in turn. Any other character, including a
	 * lowercase 's', throws AssertionError instead of returning null.
	 */
	public static RowSelection fromValue(char rowSelectionType) {

		if (rowSelectionType == ROW_SELECTION_NOT_APPLICABLE.getValue()) {
			return ROW_SELECTION_NOT_APPLICABLE;
		}
		if (rowSelectionType == ROW_OMITTED.getValue()) {
			return ROW_OMITTED;
		}
		if (rowSelectionType == ROW_SELECTED.getValue()) {
			return ROW_SELECTED;
		}

		throw new AssertionError("Unknown row selection type " + rowSelectionType);

	}

}
