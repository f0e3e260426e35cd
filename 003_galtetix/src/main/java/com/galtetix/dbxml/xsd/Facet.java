/*
 * Holds one XSD facet: its kind (a FACET_ constant), its text value, a fixed flag, and parsed int,
 * double or regular-expression views of that text. The parsed views are built on first request and
 * reused. setValue discards them so the next getter reparses the new text. Parse errors surface
 * from the getters, not from setValue.
 */
package com.galtetix.dbxml.xsd;

import org.apache.xerces.impl.xpath.regex.RegularExpression;

/**
 * This class represents a facet value in xsd:simpleType
 */
public class Facet {
    /**
     * Member variables
     */
    private int m_facetType;
    private Integer m_intVal = null;
    private Double  m_doubleVal = null;
    private String m_val = "";
    private boolean m_fixed = false;
    private RegularExpression m_regExp = null;

    public static int FACET_LENGTH = 0;
    public static int FACET_MINLENGTH = 1;
    public static int FACET_MAXLENGTH = 2;
    public static int FACET_PATTERN = 3;
    public static int FACET_ENUMERATION = 4;
    public static int FACET_WHITESPACE = 5;
    public static int FACET_MAXINCLUSIVE = 6;
    public static int FACET_MAXEXCLUSIVE = 7;
    public static int FACET_MININCLUSIVE = 8;
    public static int FACET_MINEXCLUSIVE = 9;
    public static int FACET_TOTALDIGITS = 10;
    public static int FACET_FRACTIONDIGITS = 11;

    /**
     * constructor
     * @param type
     */
    public Facet(int type) {
        // The type is stored as given, with no range check against the FACET_ constants.
        m_facetType = type;
    }

    /**
     * @return value
     */
    public String getValue() {
        return m_val;
    }

    /**
     * @param val
     */
    public void setValue(String val) {
        // Clearing the caches keeps a parsed view from reflecting the previous text.
        m_intVal = null;
        m_doubleVal = null;
        m_regExp = null;
        m_val = val;
    }
    public int getIntValue() {
        if (m_intVal == null) {
            // For "10" this caches 10. For "abc" it throws NumberFormatException and leaves the
            // cache null, so the next call throws again.
            m_intVal = new Integer(Integer.parseInt(m_val));
        }
        return m_intVal.intValue();
    }
    public double getDoubleValue() {
        if (m_doubleVal == null) {
            m_doubleVal = new Double(Double.parseDouble(m_val));
        }
        return m_doubleVal.doubleValue();
    }
    public RegularExpression getRegularExpression() {
        if (m_regExp == null) {
            // Option "X" asks Xerces for XML Schema regular-expression syntax.
            m_regExp = new RegularExpression(m_val, "X");
        }
        return m_regExp;
    }

    /**
     * @return facet type
     */
    public int getFacetType() {
        return m_facetType;
    }

    /**
     * @return true if it is fixed
     */
    public boolean isFixed() {
        return m_fixed;
    }

    /**
     * set fixed flag
     * @param b
     */
    public void setFixed(boolean b) {
        m_fixed = b;
    }
}
