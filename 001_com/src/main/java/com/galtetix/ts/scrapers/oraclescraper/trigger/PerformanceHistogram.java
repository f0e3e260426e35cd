/*
 * Keeps running statistics (count, truncated integer average, min, max and the time of the latest
 * maximum) for long samples, split into bins by caller-supplied upper bounds. addStat picks one
 * PerformanceBin per sample and updates only that bin, then records the sample as the current
 * value. toString prints the current value followed by every bin. Without bounds, every sample
 * lands in a single bin.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.util.Clock;

import java.text.MessageFormat;

public class PerformanceHistogram
{
    /**
     * Statistics for one bin; binMax is the exclusive upper bound the histogram matched against,
     * or -1 for the catch-all bin.
     */
    private static class PerformanceBin
    {
        public long binMax;
        public long average;
        public long min;
        public long max;
        public long maxTimeStamp;
        public long count;

        private String format = "count:{1}; average:{2}; min:{3}; max:{4}; maxTimeStamp:{5};\r\n";

        public PerformanceBin(long range)
        {
            this.binMax = range;
            this.average = 0;
            this.min = 0;
            this.max = 0;
            this.maxTimeStamp = 0;
            this.count = 0;
        }

        /**
         * Updates min, max, average and count in place for one sample.
         */
        public void addStat(long stat)
        {
            // The count check makes the first sample set min even though min starts at 0, so a bin
            // that only sees values above 0 does not keep reporting min 0.
            if (this.count == 0 || this.min > stat)
            {
                this.min = stat;
            }

            if (this.max < stat)
            {
                this.max = stat;
                // The timestamp is taken only when a sample raises the maximum, so it marks when
                // the current max was first seen.
                this.maxTimeStamp = Clock.currentTimeMillis();
            }

            // Running mean in integer arithmetic, truncated at each step: average 10 over count 1
            // plus sample 15 gives (10*1+15)/2 = 12. average*count can overflow long for large
            // totals, which the check below catches.
            this.average = ((this.average * this.count) + stat) / (this.count + 1);

            count++;

            // Make sure that we never turn negative by resetting ourselves when we
            // max out.
            if (this.min < 0 || this.max < 0 || this.average < 0 || this.count < 0)
            {
                this.min = 0;
                this.max = 0;
                this.average = 0;
                this.count = 0;
            }
        }

        @Override
        public String toString()
        {
            return MessageFormat.format(format, String.valueOf(this.binMax), //$NON-NLS-1$
                    String.valueOf(this.count), String.valueOf(this.average),
                    String.valueOf(this.min), String.valueOf(this.max),
                    String.valueOf(this.maxTimeStamp));
        }
    }

    /**
     * Exclusive upper bounds in array order, or null when built with the no-argument constructor;
     * addStat branches on this null.
     */
    private long[] times = null;
    private PerformanceBin[] bins = null;
    /**
     * Last sample passed to addStat, whatever bin it went to.
     */
    private long current = 0;

    /**
     * One catch-all bin with binMax -1; times stays null.
     */
    public PerformanceHistogram()
    {
        bins = new PerformanceBin[1];
        bins[0] = new PerformanceBin(-1);
    }

    /**
     * Builds one bin per bound plus a trailing catch-all bin. It stores the caller's array
     * reference, so later changes to its elements change binning but not the binMax already in
     * each bin.
     */
    public PerformanceHistogram(long[] binRanges)
    {
        this.times = binRanges;

        // Create the bins.
        this.bins = new PerformanceBin[this.times.length + 1];
        for (int i = 0; i < this.times.length; i++)
        {
            this.bins[i] = new PerformanceBin(this.times[i]);
        }

        // Create the last bin which has -1 for the max.
        this.bins[this.bins.length - 1] = new PerformanceBin(-1);
    }

    /**
     * Files the sample under the first bound in array order that exceeds it. With bounds {10,
     * 100}: 5 goes to bin 0, 10 to bin 1, 150 to the catch-all bin 2.
     */
    public void addStat(long stat)
    {
        if (this.times != null)
        {
            PerformanceBin bin = null;

            for (int i = 0; i < this.times.length; i++)
            {
                if (stat < this.times[i])
                {
                    bin = this.bins[i];
                    break;
                }
            }

            // No bound exceeded the sample, so it falls into the trailing catch-all bin.
            if (bin == null)
            {
                bin = this.bins[this.bins.length - 1];
            }

            bin.addStat(stat);
        }
        else
        {
            // If this histogram was created without a set of starting values for
            // bins then just assume we have one bin to put them all into.
            this.bins[0].addStat(stat);
        }

        this.current = stat;
    }

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();

        buffer.append("current: ").append(this.current).append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$

        // A single bin (the no-argument constructor or an empty bounds array) is printed without a
        // "stats <" prefix.
        if (this.bins.length == 1)
        {
            buffer.append(this.bins[0].toString());
        }
        else
        {
            // Each bin is prefixed by its bound; the catch-all bin shows "stats < -1".
            for (int i = 0; i < this.bins.length; i++)
            {
                buffer.append("stats < ").append(this.bins[i].binMax).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
                        .append(this.bins[i].toString());
            }
        }

        return buffer.toString();
    }
}
