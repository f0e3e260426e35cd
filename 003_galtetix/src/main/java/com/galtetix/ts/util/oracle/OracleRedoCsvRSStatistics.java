/*
 * Turns the statistics text produced by native redo-reader code into fields that other threads
 * read. The parent's getStatistics passes one formatted string to parseStatistics, which walks it
 * with a single Matcher: for each statistic it clears the field, finds the label, then takes the
 * first value of the expected shape after that label. A successful match leaves the matcher just
 * past its value, so the next label is only searched for in the text after it. A label that comes
 * earlier in the text than the previous match is therefore missed, and its field keeps its
 * default.
 */
package com.galtetix.ts.util.oracle;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.util.trace.Trace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each public volatile field is written on its own during a parse. A reader on another thread may
 * see some fields from the new sample and others from the previous one while parseStatistics is
 * running.
 */
@TsStatisticProvider
public class OracleRedoCsvRSStatistics extends OracleRedoCsvStatisticsPatterns {

    @TsStatistic
    public volatile String scrapePos;

    /**
     * Quoted text after 'logTime =', stored together with its enclosing apostrophes; null when
     * absent.
     */
    @TsStatistic
    public volatile String logTime;

    /**
     * Digits after 'utcLogTime ='; 0 when the label or its digits are missing.
     */
    @TsStatistic
    public volatile long utcLogTime;

    /**
     * Quoted text after 'redoLogName =', stored with its apostrophes like logTime; null when
     * absent.
     */
    @TsStatistic
    public volatile String redoLogName;

    /**
     * Digits after 'isOnline =', parsed as an int; 0 when absent.
     */
    @TsStatistic
    public volatile int isOnline;

    @TsStatistic
    public volatile int redoLogThread;

    /**
     * This field and the other long counters after it are set to Long.MIN_VALUE before each parse.
     * That value, not zero, marks a statistic that was missing from the latest sample.
     */
    @TsStatistic
    public volatile long inScopeDataKB;

    @TsStatistic
    public volatile long outOfScopeDataKB;

    @TsStatistic
    public volatile long totalCompletedTx;

    @TsStatistic
    public volatile long totalCollapsedTx;

    @TsStatistic
    public volatile long DataDictAdds;

    @TsStatistic
    public volatile long DataDictUpdates;

    @TsStatistic
    public volatile long DataIDSearches;

    @TsStatistic
    public volatile long DataIDCacheHits;

    @TsStatistic
    public volatile long DataIDCacheMisses;

    @TsStatistic
    public volatile long DataIdFullListScans;

    @TsStatistic
    public volatile long DataIDCacheFlushes;

    @TsStatistic
    public volatile long DataIDCacheEvictions;

    @TsStatistic
    public volatile long DataIDCacheSize;

    @TsStatistic
    public volatile long objdIdCacheHitForDataId;

    @TsStatistic
    public volatile long objIDSearches;

    @TsStatistic
    public volatile long objIDCacheHits;

    @TsStatistic
    public volatile long objIDCacheMisses;

    @TsStatistic
    public volatile long objIDListResizes;

    @TsStatistic
    public volatile long objIDListSize;

    @TsStatistic
    public volatile long TotalEntries;

    @TsStatistic
    public volatile String RedoLogEntryDistribution;

    /**
     * Filled from the label spelled with a lower-case s, 'sortBufferCount =', in the text.
     */
    @TsStatistic
    public volatile long SortBufferCount;

    /**
     * Compiled 'scrapePos ='. This is the statistic name.
     */
    static Pattern pattern_scraperPos = Pattern.compile("scrapePos =");

    /**
     * Compiled 'logTime ='. This is the statistic name.
     */
    static Pattern pattern_logTime = Pattern.compile("logTime =");
    /**
     * Each label pattern is literal text including the space and equals sign, and it is matched
     * case-sensitively. A label spelled differently in the native output is not found, and its
     * field keeps its default.
     */
    static Pattern pattern_utcLogTime = Pattern.compile("utcLogTime =");
    static Pattern pattern_redoLogName = Pattern.compile("redoLogName =");
    /**
     * Compiled 'redoLogThread ='. This is the statistic name.
     */
    static Pattern pattern_redoLogThread = Pattern.compile("redoLogThread =");
    /**
     * Compiled 'inScopeData ='. This is the statistic name.
     */
    static Pattern pattern_inScopeData = Pattern.compile("inScopeData =");
    static Pattern pattern_outOfScopeData = Pattern.compile("outOfScopeData =");
    /**
     * Compiled 'totalCompletedTx ='. This is the statistic name.
     */
    static Pattern pattern_totalCompletedTx = Pattern.compile("totalCompletedTx =");
    static Pattern pattern_totalCollapsedTx = Pattern.compile("totalCollapsedTx =");
    static Pattern pattern_DataDictAdds = Pattern.compile("DataDictAdds =");
    static Pattern pattern_DataDictUpdates = Pattern.compile("DataDictUpdates =");
    static Pattern pattern_DataIDSearches = Pattern.compile("DataIDSearches =");
    static Pattern pattern_DataIDCacheHits = Pattern.compile("DataIDCacheHits =");
    static Pattern pattern_DataIDCacheMisses = Pattern.compile("DataIDCacheMisses =");
    static Pattern pattern_DataIdFullListScans = Pattern.compile("DataIdFullListScans =");
    static Pattern pattern_DataIDCacheFlushes = Pattern.compile("DataIDCacheFlushes =");
    /**
     * Matches the label exactly as written here, beginning with lower-case 'dataId', not the
     * spelling of the field it fills.
     */
    static Pattern pattern_DataIDCacheEvictions = Pattern.compile("dataIdCacheEvictions =");
    static Pattern pattern_DataIDCacheSize = Pattern.compile("DataIDCacheSize =");
    static Pattern pattern_objdIdCacheHitForDataId = Pattern.compile("objdIdCacheHitForDataId =");
    static Pattern pattern_objIDSearches = Pattern.compile("objIDSearches =");
    static Pattern pattern_objIDCacheHits = Pattern.compile("objIDCacheHits =");
    static Pattern pattern_objIDCacheMisses = Pattern.compile("objIDCacheMisses =");
    static Pattern pattern_objIDListResizes = Pattern.compile("objIDListResizes =");
    static Pattern pattern_objIDListSize = Pattern.compile("objIDListSize =");
    static Pattern pattern_TotalEntries = Pattern.compile("TotalEntries =");
    static Pattern pattern_isOnline = Pattern.compile("isOnline =");
    static Pattern pattern_sortBufferCount = Pattern.compile("sortBufferCount =");

    /**
     * Runs once per sample, with the same steps for each statistic. It assigns the default,
     * switches the matcher to the label and finds it, then switches to the value pattern and finds
     * the first value after the label. usePattern keeps the current position, so the value search
     * starts just past the label. A miss at either step calls reset, which puts the position back
     * at the start of data for the next label.
     */
    @Override
    public void parseStatistics(String data) {
        // Holds the last digit string passed to Long.parseLong, so the trace in the catch block
        // can show the text that failed.
        String patternString = null;
        try {
            // One Matcher is reused for every statistic, and its search position carries over from
            // one block to the next.
            Matcher m = pattern_scraperPos.matcher(data);
            // Cleared first, so a value from the previous sample never survives when this sample
            // lacks the label.
            scrapePos = null;
            if (m.find()) {
                m.usePattern(pattern_positionValue);
                if (m.find()) {
                    scrapePos = m.group();
                } else {
                    // The label was found but no value of the expected shape follows it. Returning
                    // to the start of data lets the next label be found anywhere in the text.
                    m.reset();
                }
            } else {
                m.reset();
            }
            logTime = null;
            m.usePattern(pattern_logTime);
            if (m.find()) {
                m.usePattern(pattern_apostropheStringValue);
                if (m.find()) {
                    logTime = m.group();
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            // utcLogTime, isOnline and redoLogThread default to 0 rather than Long.MIN_VALUE, so
            // for these three a missing label looks the same as a real zero.
            utcLogTime = 0L;
            m.usePattern(pattern_utcLogTime);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    utcLogTime = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            redoLogName = null;
            m.usePattern(pattern_redoLogName);
            if (m.find()) {
                m.usePattern(pattern_apostropheStringValue);
                if (m.find()) {
                    redoLogName = m.group();
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            isOnline = 0;
            m.usePattern(pattern_isOnline);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    // Integer.parseInt throws NumberFormatException for digits above 2147483647,
                    // which ends the whole parse.
                    isOnline = Integer.parseInt(m.group());
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            redoLogThread = 0;
            m.usePattern(pattern_redoLogThread);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    redoLogThread = Integer.parseInt(m.group());
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            // Only digit strings reach Long.parseLong here, so the only NumberFormatException
            // possible is overflow, for example 9223372036854775808.
            inScopeDataKB = Long.MIN_VALUE;
            m.usePattern(pattern_inScopeData);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    inScopeDataKB = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            outOfScopeDataKB = Long.MIN_VALUE;
            m.usePattern(pattern_outOfScopeData);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    outOfScopeDataKB = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            totalCompletedTx = Long.MIN_VALUE;
            m.usePattern(pattern_totalCompletedTx);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    totalCompletedTx = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            totalCollapsedTx = Long.MIN_VALUE;
            m.usePattern(pattern_totalCollapsedTx);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    totalCollapsedTx = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataDictAdds = Long.MIN_VALUE;
            m.usePattern(pattern_DataDictAdds);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataDictAdds = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataDictUpdates = Long.MIN_VALUE;
            m.usePattern(pattern_DataDictUpdates);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataDictUpdates = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataIDSearches = Long.MIN_VALUE;
            m.usePattern(pattern_DataIDSearches);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataIDSearches = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataIDCacheHits = Long.MIN_VALUE;
            m.usePattern(pattern_DataIDCacheHits);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataIDCacheHits = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataIDCacheMisses = Long.MIN_VALUE;
            m.usePattern(pattern_DataIDCacheMisses);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataIDCacheMisses = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataIdFullListScans = Long.MIN_VALUE;
            m.usePattern(pattern_DataIdFullListScans);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataIdFullListScans = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataIDCacheFlushes = Long.MIN_VALUE;
            m.usePattern(pattern_DataIDCacheFlushes);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataIDCacheFlushes = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataIDCacheEvictions = Long.MIN_VALUE;
            m.usePattern(pattern_DataIDCacheEvictions);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataIDCacheEvictions = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            DataIDCacheSize = Long.MIN_VALUE;
            m.usePattern(pattern_DataIDCacheSize);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    DataIDCacheSize = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            objdIdCacheHitForDataId = Long.MIN_VALUE;
            m.usePattern(pattern_objdIdCacheHitForDataId);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    objdIdCacheHitForDataId = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            objIDSearches = Long.MIN_VALUE;
            m.usePattern(pattern_objIDSearches);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    objIDSearches = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            objIDCacheHits = Long.MIN_VALUE;
            m.usePattern(pattern_objIDCacheHits);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    objIDCacheHits = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            objIDCacheMisses = Long.MIN_VALUE;
            m.usePattern(pattern_objIDCacheMisses);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    objIDCacheMisses = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            objIDListResizes = Long.MIN_VALUE;
            m.usePattern(pattern_objIDListResizes);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    objIDListResizes = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            objIDListSize = Long.MIN_VALUE;
            m.usePattern(pattern_objIDListSize);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    objIDListSize = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            TotalEntries = Long.MIN_VALUE;
            m.usePattern(pattern_TotalEntries);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    TotalEntries = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }
            // Last block. After a successful match the position stays past this value, which does
            // not matter because the next call builds a new Matcher.
            SortBufferCount = Long.MIN_VALUE;
            m.usePattern(pattern_sortBufferCount);
            if (m.find()) {
                m.usePattern(pattern_Integer);
                if (m.find()) {
                    patternString = m.group();
                    SortBufferCount = Long.parseLong(patternString);
                } else {
                    m.reset();
                }
            } else {
                m.reset();
            }

        } catch (NumberFormatException e) {
            // Reached on overflow. The field being parsed already holds its default, while every
            // field after it in the sequence still holds its value from the previous sample.
            Trace.traceAlways("Searching [" + data + "] yielded pattern [" + patternString
                    + "] but hit NumberFormatException", e);
        }
    }
}
