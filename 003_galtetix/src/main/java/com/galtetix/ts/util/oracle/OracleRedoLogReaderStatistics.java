package com.galtetix.ts.util.oracle;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.monitoragent.epds.debug.StatisticsSampler;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Owns direct, native-order buffers that are handed to native code and reused on every sample.
 */
@TsStatisticProvider
public class OracleRedoLogReaderStatistics implements StatisticsSampler {

    /**
     * Set size for a direct buffer to hold statistic info for redo objects
     */
    private static final int STATISTICS_MAX_INFO_SIZE = 64;

    /**
     * The bytebuffer to hold statistic info.
     **/
    private final ByteBuffer STATISTICS_BUFFER =
            ByteBuffer.allocateDirect(STATISTICS_MAX_INFO_SIZE).order(ByteOrder.nativeOrder());

    public static final int STATISTICS_BUFFER_SIZE = 32768;

    /**
     * Bytebuffer for statistics functions.
     */
    private final ByteBuffer statisticsPackBuffer =
            ByteBuffer.allocateDirect(STATISTICS_BUFFER_SIZE).order(ByteOrder.nativeOrder());

    /**
     * Size of the buffer receiving the formatted statistics.
     */
    private static final int FORMATTED_STATISTICS_BUFFER_SIZE = 65536;

    /**
     * Receives the formatted statistics text.
     */
    private final ByteBuffer statisticsDataBuffer =
            ByteBuffer.allocateDirect(FORMATTED_STATISTICS_BUFFER_SIZE).order(ByteOrder.nativeOrder());

    /**
     * One instance of RS stats. Members get updated by calls to sampleStatistics.
     */
    @TsStatistic()
    public final OracleRedoCsvRSStatistics RSStatistics = new OracleRedoCsvRSStatistics();

    /**
     * A failed open is only traced. The object is still built, and later samples report their own
     * failures.
     */
    public OracleRedoLogReaderStatistics() {
        int rc = OracleRedoNativeStatisticsApi.openStatistics(statisticsPackBuffer, STATISTICS_BUFFER);
        if (rc != 1) {
            Trace.traceAlways("OracleRedoNativeStatisticsApi failed to start. "
                    + "CSV statistics for native code are not available. Transformation Server will continue.");
        }
    }

    /**
     * Throws so that no copy ever shares these native-bound buffers.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Fetches the next statistics from the native interface and parses them into {@link #RSStatistics}.
     */
    @Override
    public void sampleStatistics() {
        // On any code other than 1, RSStatistics keeps the values from the last successful sample.
        int rc = OracleRedoNativeStatisticsApi.getNextStatistics(STATISTICS_BUFFER);
        if (rc == 1) {
            RSStatistics.getStatistics(STATISTICS_BUFFER, OracleRedoNativeStatisticsApi.RS_STATISTICS,
                    statisticsDataBuffer);
        } else {
            Trace.traceAlways("OracleRedoNativeStatisticsApi failed to sample. "
                    + "CSV statistics for native code are not updated." + " Transformation Server will continue.");
        }
    }

    /**
     * Intentionally empty: there is nothing to release after a sample.
     */
    @Override
    public void sampleComplete() {
    }

    public ByteBuffer getStatisticsBuffer() {
        return statisticsPackBuffer;
    }
}
