/*
 * Checks that the collector generated for a statistics provider writes only some field types to
 * XML: of an int, a float and a double array, only the int field reaches the output.
 */
package com.galtetix.ts.classloader;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class StatisticsCollectorGeneratorTest {

    @TsStatisticProvider
    public static class RateProvider {
        @TsStatistic
        public int count = 3;
        @TsStatistic
        public float ratio = 0.5f;
        @TsStatistic
        public double[] samples = { 1.5 };
    }

    @Test
    void floatAndDoubleStatisticsAreLeftOutOfTheXml() {
        // The collector is created from one instance and collects from another, so its values come
        // from the object passed to collectStatistics.
        StatisticsCollector collector = StatisticsCollector.getStatisticsCollectorForObject(new RateProvider());
        collector.collectStatistics(new RateProvider());
        StringBuilder xml = new StringBuilder();
        collector.outputXmlStatistics(xml);
        // The exact comparison shows that nothing is written for ratio or samples, not even an
        // empty element.
        assertEquals("<count xsi:type=\"xsd:int\">3</count>", xml.toString());
    }
}
