/*
 * Declares the native statistics calls; the callers in this package treat a return of 1 as
 * success.
 */
package com.galtetix.ts.util.oracle;

import java.nio.ByteBuffer;

/**
 * Native interface for redo log reader component statistics gathering.
 */
public class OracleRedoNativeStatisticsApi {

    /**
     * Type ids for formatStatistics; OracleRedoLogReaderStatistics passes RS_STATISTICS.
     */
    public static final int AM_STATISTICS = 774;
    public static final int AT_STATISTICS = 1286;
    public static final int RS_STATISTICS = 3590;

    public native static int openStatistics(ByteBuffer statisticsPackBuffer, ByteBuffer statisticsInfoBuffer);

    public native static int getNextStatistics(ByteBuffer statisticsInfoBuffer);

    public native static int formatStatistics(ByteBuffer statisticsInfoBuffer, int statisticsId,
            ByteBuffer formattedStatisticsBuffer);

    public native static int closeStatistics(ByteBuffer statisticsInfoBuffer);
}
