/*
 * Defines integer codes for groups of compatible datatypes and a static list of category pairs
 * between which implicit conversion is permitted. Each pair is directional, so both directions are
 * listed where both are allowed, for example DATE to DATETIME and DATETIME to DATE. The list is
 * filled once, when the class loads.
 */
package com.galtetix.ts.datatype;

import java.util.ArrayList;
import java.util.List;

public class DatatypeCategory {
    /*
     * Datatype Categories (groups of compatible datatypes)
     */
    public static final int NUMBER = 1;
    public static final int DATE = 2;
    public static final int TIME = 3;
    public static final int DATETIME = 4;
    public static final int STRING = 5;
    public static final int BINARY = 6;
    public static final int BOOLEAN = 7;
    public static final int NUMBER_IDENTITY = 8;
    /**
     * UNKNOWN is 0, outside the 1 to 8 range used by the real categories.
     */
    public static final int UNKNOWN = 0;

    /**
     * Package-visible and mutable; a pair absent from it, such as STRING to NUMBER, is not among
     * the allowed conversions.
     */
    static final List<ConversionItem> implicitConversionAllowed = new ArrayList<>();
    static {
        //This list determines what type of datatype conversions are allowed based on datatype category
        implicitConversionAllowed.add(new ConversionItem(BOOLEAN, NUMBER));
        implicitConversionAllowed.add(new ConversionItem(NUMBER, BOOLEAN));
        implicitConversionAllowed.add(new ConversionItem(DATETIME, DATE));
        // DATETIME may narrow to DATE or TIME, but DATE and TIME are not listed as converting to
        // each other.
        implicitConversionAllowed.add(new ConversionItem(DATETIME, TIME));
        implicitConversionAllowed.add(new ConversionItem(DATE, DATETIME));
        implicitConversionAllowed.add(new ConversionItem(TIME, DATETIME));
        implicitConversionAllowed.add(new ConversionItem(NUMBER, NUMBER_IDENTITY));
        implicitConversionAllowed.add(new ConversionItem(NUMBER_IDENTITY, NUMBER));
    }

    /**
     * Immutable from/to pair whose private constructor limits creation to DatatypeCategory and its
     * nested classes.
     */
    static class ConversionItem {
        private final int from;
        private final int to;

        private ConversionItem(int from, int to) {
            this.from = from;
            this.to = to;
        }

        int getToCategory() {
            return to;
        }

        int getFromCategory() {
            return from;
        }
    }
}
