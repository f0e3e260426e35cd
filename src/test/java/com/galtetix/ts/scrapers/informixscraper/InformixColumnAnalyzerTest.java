/*
 * Parses a column-definition string with InformixColumnAnalyzer.analyzeColumns, which fills a list
 * the caller passes in, and checks where the column after a single-unit datetime begins.
 */
package com.galtetix.ts.scrapers.informixscraper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The column list of a table schema record, as the table info hands it to the analyzer.
 */
class InformixColumnAnalyzerTest
{
    @Test
    void aSingleUnitDatetimeTakesTheBytesOfThatUnitOnly()
    {
        // The analyzer appends to this empty list; index 1 below is the integer column n.
        ArrayList<InformixColumnInfo> columns = new ArrayList<InformixColumnInfo>();
        new InformixColumnAnalyzer().analyzeColumns("t datetime hour to hour, n integer", columns);
        // hour is 2 digits, stored in 2 bytes; the next column starts right after them
        assertEquals(2, columns.get(1).getColumnPosition());
    }
}
