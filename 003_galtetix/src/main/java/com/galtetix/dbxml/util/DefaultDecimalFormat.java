/*
 * Holds one shared DecimalFormatSymbols with fixed values, so any formatter using it prints a dot
 * for decimals and a comma for grouping whatever the default locale is.
 */
package com.galtetix.dbxml.util;

import java.text.DecimalFormatSymbols;

/**
 * Holds the default decimal format symbols.
 */

public class DefaultDecimalFormat {
    public static DecimalFormatSymbols defaultDFS = new DecimalFormatSymbols();
    // Setup the default DecimalFormat Symbols with fixed values
    static {
      defaultDFS.setDecimalSeparator('.');
      defaultDFS.setGroupingSeparator(',');
      defaultDFS.setPatternSeparator(';');
      defaultDFS.setMinusSign('-');
      defaultDFS.setPercent('%');
      defaultDFS.setZeroDigit('0');
      defaultDFS.setDigit('#');
      defaultDFS.setPerMill('\u2030');
      defaultDFS.setNaN("NaN");
      defaultDFS.setInfinity("Infinity");
    }

}
