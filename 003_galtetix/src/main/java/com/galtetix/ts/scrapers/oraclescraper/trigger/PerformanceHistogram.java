/*
 * Collects timing values into bins chosen by upper bounds, each bin keeping a count, a running
 * integer average, min, max and when the max was last raised. With no ranges a single catch-all
 * bin takes every value. toString renders the latest value followed by every bin.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.util.Clock;

import java.text.MessageFormat;

public class PerformanceHistogram {
    /**
     * Upper bounds, checked in array order, that pick a bin; null when the no-argument constructor
     * is used.
     */
    private long[] times = null;
    private PerformanceBin[] bins = null;    
    private long current = 0;

    
    private class PerformanceBin {
        public long binMax = 0;
        public long average = 0;
        public long min = 0;
        public long max = 0;
        public long maxTimeStamp = 0;
        public long count = 0;
        private String format = "count:{1}; average:{2}; min:{3}; max:{4}; maxTimeStamp:{5};\r\n";
        
        public PerformanceBin(long range) {
            this.binMax = range;
        }
        
        public void addStat(long stat) {
            // The count check lets the first value set min even though min starts at 0.
            if (count == 0 || min > stat) {
                min = stat;                                    
            }
            if (max < stat) {
                max = stat;
                maxTimeStamp = Clock.currentTimeMillis();
            }
            // Integer running mean that truncates, e.g. average 10 over count 2 with stat 13 gives
            // (20 + 13) / 3 = 11.
            average = ((average * count) + stat) / (count + 1);
            ++count;
            
            //reset the stats once any of them has overflowed
            if (min < 0 || max < 0 || average < 0 || count < 0) {
                min = 0;
                max = 0;
                average = 0;
                count = 0;
            }
        }
        
        @Override
        public String toString() {
            return MessageFormat.format(format, String.valueOf(binMax), String.valueOf(count), String.valueOf(average), String.valueOf(min), String.valueOf(max), String.valueOf(maxTimeStamp));
        }
    }
    
    public PerformanceHistogram() {
        bins = new PerformanceBin[1];
        // A binMax of -1 marks the catch-all bin, which has no upper bound.
        bins[0] = new PerformanceBin(-1);        
    }
        
    public PerformanceHistogram(long[] binRanges) {
        times = binRanges;
        bins = new PerformanceBin[times.length + 1];
        for (int i = 0; i < times.length; ++i) {
            bins[i] = new PerformanceBin(times[i]);
        }
        // Overflow bin for values not below any bound.
        bins[bins.length - 1] = new PerformanceBin(-1);
    }
    
    public void addStat(long stat) {
        if (times != null) {
            PerformanceBin bin = null;
            // The first bound above stat picks the bin; with bounds {10, 100}, stat 50 goes to
            // bins[1] and stat 100 to the overflow bin.
            for (int i = 0; i < times.length; ++i) {
                if (stat < times[i]) {
                    bin = bins[i];
                    break;
                }
            }
            
            if (bin == null) {
                bin = bins[bins.length - 1];
            }
            
            bin.addStat(stat);    
                    
        } else {
            bins[0].addStat(stat);
        }
        // Only the last value is kept here, whichever bin took it.
        current = stat;
    }
    
    @Override

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("current: ").append(current).append("\r\n");
        // One bin, from no ranges or an empty array, prints without the bound prefix.
        if (bins.length == 1) {
            buffer.append(bins[0].toString());
        } else {
            for (int i = 0; i < bins.length; ++i) {
                buffer.append("stats < ").append(bins[i].binMax).append(", ").append(bins[i].toString());
            }
        }
        
        return buffer.toString();
    }    
}
