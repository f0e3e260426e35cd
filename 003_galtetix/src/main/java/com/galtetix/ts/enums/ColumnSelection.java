/*
 * Three column selection states, each tied to a one-character code returned by getValue.
 */
package com.galtetix.ts.enums;

public enum ColumnSelection {
	COLUMN_SELECTED('S'),
	COLUMN_OMITTED('O'),
	COLUMN_CRITICAL('C');

    private final char value;

    ColumnSelection(char value) {
        this.value = value;
    }
    
    public char getValue() {
        return value;
    }

}
