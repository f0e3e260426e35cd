/*
 * Checks value validation of X12 and UN date, time and number types, both directly and through a
 * SimpleType restricted from a built-in base by one facet. The helper wires the base type and the
 * facet by hand, and each test then calls validate on texts that must pass and texts that must
 * fail.
 */
package com.galtetix.dbxml.xsd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class X12TypesTest {

    /**
     * A schema type restricted from a built-in type, as XSDParser builds it.
     */
    private static SimpleType restricted(String base, int facetType, String value) {
        SimpleType t = new SimpleType("T");
        // The base is looked up by name among a fresh Schema's types, and the expectations below
        // rely on the base type's own rules as well as on the added facet.
        t.m_baseType = new Schema().getType(base);
        Facet f = new Facet(facetType);
        f.setValue(value);
        t.getFacets().add(f);
        return t;
    }

    @Test
    void dateAndTimeMustBeRealValues() throws Exception {
        SimpleType date = restricted("X12_date", Facet.FACET_MINLENGTH, "8");
        // 2004 is a leap year, so 29 February passes; 2003 is not, and month 13 does not exist.
        assertTrue(date.validate("20040229"));
        assertFalse(date.validate("20030229"));
        assertFalse(date.validate("20041301"));
        // The six-digit form fails here through the minimum length of 8, although a bare X12Date
        // accepts it.
        assertFalse(date.validate("040229"));
        assertTrue(new X12Date().validate("000229"));
        assertFalse(new X12Date().validate("2004-02-29"));

        X12Time time = new X12Time();
        // A time is HHMM or longer, as 13054512 shows; hour 24, minute 60 and a three-digit text
        // are rejected.
        assertTrue(time.validate("2359"));
        assertTrue(time.validate("13054512"));
        assertFalse(time.validate("2400"));
        assertFalse(time.validate("0960"));
        assertFalse(time.validate("093"));
    }

    @Test
    void numbersCountDigitsOnlyForLength() throws Exception {
        SimpleType r = restricted("X12_decimal", Facet.FACET_MAXLENGTH, "4");
        // Only digits count toward the maximum length of 4: "-12.50" has four digits and passes,
        // while "123.45" has five.
        assertTrue(r.validate("-12.50"));
        assertFalse(r.validate("123.45"));
        assertTrue(r.validate(".5"));
        assertFalse(r.validate("1,5"));
        assertFalse(r.validate("."));
        assertFalse(r.validate("1e3"));

        SimpleType n = restricted("X12_numeric", Facet.FACET_LENGTH, "3");
        // Length 3 counts digits without the sign, so "-012" fits and "12" falls short.
        assertTrue(n.validate("-012"));
        assertFalse(n.validate("12"));
        assertFalse(n.validate("1.2"));

        UNDecimal un = new UNDecimal();
        // UNDecimal takes either a comma or a point as the decimal mark, but not both in one
        // value.
        assertTrue(un.validate("-12,50"));
        assertTrue(un.validate("12.50"));
        assertFalse(un.validate("1,2.3"));
    }

    @Test
    void enumerationsApplyToTheText() throws Exception {
        SimpleType n = restricted("X12_numeric", Facet.FACET_ENUMERATION, "01");
        // The enumeration compares text, so "1" does not match "01" although both are the number
        // one.
        assertTrue(n.validate("01"));
        assertFalse(n.validate("1"));
    }

    @Test
    void integerTypeRejectsAFraction() throws Exception {
        SimpleType r = restricted("xsd:integer", Facet.FACET_MAXINCLUSIVE, "100");
        assertTrue(r.validate("42"));
        // The integer base rejects a fraction even though 4.5 is below the maximum of 100.
        assertFalse(r.validate("4.5"));
    }
}
