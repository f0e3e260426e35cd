/*
 * Exercises the collectors that getStatisticsCollectorForObject returns for an object's class.
 * collectStatistics copies the annotated fields into the collector, and outputXmlStatistics writes
 * each copied value as an element carrying an xsi:type, so the calls must come in that order. The
 * XML reflects the copy, not the live object. An object with no annotated fields gets a collector
 * that writes nothing.
 */
package com.galtetix.ts.classloader;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StatisticsCollectorTest {

    /**
     * The annotation's value, "Reader", becomes the element name that getElementName returns.
     */
    @TsStatisticProvider("Reader")
    public static class Provider {
        @TsStatistic
        public long bytesRead = 42;

        @TsStatistic
        public String state = "RUNNING";

        /**
         * Each array element is written as its own element under the field name, in array order,
         * so { 3, 5 } gives two lengths elements.
         */
        @TsStatistic
        public int[] lengths = { 3, 5 };
    }

    @Test
    void generatedCollectorCopiesTheStatisticsAndWritesThemAsXml() {
        Provider provider = new Provider();
        StatisticsCollector collector = StatisticsCollector.getStatisticsCollectorForObject(provider);
        collector.collectStatistics(provider);
        // later changes of the provider do not reach the copy
        provider.bytesRead = 7;
        provider.lengths[0] = 9;

        StringBuilder sb = new StringBuilder();
        collector.outputXmlStatistics(sb);
        String xml = sb.toString();

        assertEquals("Reader", collector.getElementName());
        // The values checked are 42 and 3, not the 7 and 9 set after collecting, which shows that
        // collectStatistics copied the array as well as the scalar.
        assertTrue(xml.contains("<bytesRead xsi:type=\"xsd:long\">42</bytesRead>"), xml);
        assertTrue(xml.contains("<state xsi:type=\"xsd:string\">RUNNING</state>"), xml);
        assertTrue(xml.contains("<lengths xsi:type=\"xsd:int\">3</lengths><lengths xsi:type=\"xsd:int\">5</lengths>"), xml);
        // one class per provider class
        assertEquals(collector.getClass(), StatisticsCollector.getStatisticsCollectorForObject(provider).getClass());
    }

    @Test
    void objectWithoutStatisticsGetsAnEmptyCollector() {
        StatisticsCollector collector = StatisticsCollector.getStatisticsCollectorForObject("no statistics");
        collector.collectStatistics("no statistics");
        StringBuilder sb = new StringBuilder();
        collector.outputXmlStatistics(sb);
        // Without a provider annotation the element name is the simple class name, here "String".
        assertEquals("String", collector.getElementName());
        assertEquals("", sb.toString());
    }
}
