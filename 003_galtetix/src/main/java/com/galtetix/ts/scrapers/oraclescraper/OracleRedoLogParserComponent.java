/*
 * Builds and wires three pipeline nodes, a unit builder, the redo log parser and a DML unit
 * decoder, that consume log entries from a predecessor component. The parser is created first and
 * gets the builder back through its builder field. The builder and parser both read from the
 * predecessor's output node, and the decoder is initialized from the builder. A shared lock and
 * flag carry a suspend handshake: suspendDecoderAndWaitToUnsuspend marks the decoder suspended and
 * blocks until the suspend request clears, while waitForDecoderSuspend blocks until that flag is
 * set. Each wait is timed so the stop state is re-checked regularly.
 */
package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.DmlUnitDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.UnitBuilder;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleRedoLogParserComponent extends AbstractLogParserComponent {

    /**
     * These three nodes stay null until delegateCreatePipelineNodes runs, so that must happen
     * before initializeNodes or bindInputQueue.
     */
    private UnitBuilder unitBuilder;
    private OracleRedoLogParser oracleLogParser;
    private DmlUnitDecoder dmlDecoder;

    /**
     * Every read and write of the flag happens while holding this lock, and the wait and notifyAll
     * calls below use the same monitor.
     */
    private Object logParserDecoderSuspendedLock = new Object();
    private boolean logParserDecoderSuspended = false;
    /**
     * Bounds each wait so the loops re-check the stop state even when no notify arrives.
     */
    private static final long BLOCKING_CALL_TIME_IN_MILLISECONDS = TsProperties.getBlockingCallTimeoutInMillis();

    /**
     * Constructor.
     *
     * @param parentController parent controller
     * @param scope component scope
     */
    public OracleRedoLogParserComponent(SourceMirrorPipelineController parentController, PipelineComponent.Scope scope) {
        super(parentController, scope);
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> nodeList = new ArrayList<PipelineNode<?, ?>>();
        // The builder and decoder both take the parser in their constructors, so it must exist
        // first.
        oracleLogParser = new OracleRedoLogParser(this, getSubscriptionName());
        unitBuilder = new UnitBuilder(oracleLogParser);
        oracleLogParser.builder = unitBuilder;
        dmlDecoder = new DmlUnitDecoder(oracleLogParser);
        // Nodes are returned in the order builder, parser, decoder.
        nodeList.add(unitBuilder);
        nodeList.add(oracleLogParser);
        nodeList.add(dmlDecoder);
        return nodeList;
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, LogEntry> predecessor) throws SQLException, CdcException {
        // The builder is initialized before the decoder, which is initialized with the builder as
        // its input.
        if (unitBuilder != null) {
            unitBuilder.initializeNode(predecessor.getOutputNode(this));
        }

        oracleLogParser.initializeNode(predecessor.getOutputNode(this));
        if (dmlDecoder != null) {
            dmlDecoder.initializeNode(unitBuilder);
        }
    }

    @Override
    protected void bindInputQueue(PipelineComponent<?, LogEntry> logReaderComponent) throws BindingNotSupportedException {
        // The builder and the parser are bound to the same output node of the reader.
        if(unitBuilder!=null) {
            this.unitBuilder.bindInputQueue(logReaderComponent.getOutputNode(this));
        }
        this.oracleLogParser.bindInputQueue(logReaderComponent.getOutputNode(this));
    }

    /**
     * Wakes any thread blocked in waitForDecoderSuspend so it sees the flag at once.
     */
    public void suspendLogParserDecoder() {
        synchronized (logParserDecoderSuspendedLock) {
            logParserDecoderSuspended = true;
            logParserDecoderSuspendedLock.notifyAll();
        }
    }

    /**
     * Clears the flag and wakes waiters so they re-check their loop conditions.
     */
    public void unsuspendLogParserDecoder() {
        synchronized (logParserDecoderSuspendedLock) {
            logParserDecoderSuspended = false;
            logParserDecoderSuspendedLock.notifyAll();
        }
    }

    public void waitForDecoderSuspend() {
        synchronized (logParserDecoderSuspendedLock) {
            Trace.traceAlways("Log parser wait for decoder to suspend");
            // The counter makes the loop trace once every 61 timed waits, then restart from zero.
            int numWaitIterations = 0;
            // Returns at once if no suspend is requested or an immediate or abort stop is already
            // requested.
            while ((!logParserDecoderSuspended) && (getStopRequestState().isSuspendRequested()) && (!(getStopRequestState().isImmediateOrAbortStopRequested()))) {
                //    Wait indefinitely

                if (numWaitIterations++ >= 60) {
                    Trace.traceAlways("Log parser decoder has not suspended yet.  Continue to wait.");
                    numWaitIterations = 0;
                }
                try {
                    // Waiting releases the lock, so the suspend and unsuspend methods can set the
                    // flag and notify meanwhile; an interrupt just leads back to the loop test.
                    logParserDecoderSuspendedLock.wait(BLOCKING_CALL_TIME_IN_MILLISECONDS);
                } catch (InterruptedException e) {
                // Ignore in this case
                }
            }
        }
    }

    public void suspendDecoderAndWaitToUnsuspend() {

        synchronized (logParserDecoderSuspendedLock) {
            // The flag is set and waiters are woken before this thread starts its own wait, so
            // waitForDecoderSuspend can return while this thread keeps blocking.
            logParserDecoderSuspended = true;
            Trace.traceAlways("Log parser decoder suspended");
            logParserDecoderSuspendedLock.notifyAll();

            //
            //  Wait until the stop request clears
            //
            StopRequestState stopRequestState = getStopRequestState();
            int numWaitIterations = 0;
            // This loop tests only the stop state and never the flag.
            while ((stopRequestState.isSuspendRequested()) && (!(stopRequestState.isImmediateOrAbortStopRequested()))) {
                //    Wait indefinitely

                if (numWaitIterations++ >= 60) {
                    Trace.traceAlways("Log parser decoder suspension request has not been cleared  yet.  Continue to wait.");
                    numWaitIterations = 0;
                }
                try {
                    logParserDecoderSuspendedLock.wait(BLOCKING_CALL_TIME_IN_MILLISECONDS);
                } catch (InterruptedException e) {
                // Ignore in this case
                }
            }
            //
            //  Unsuspend if suspension request did not become an immediate or abort.
            //
            if (!stopRequestState.isImmediateOrAbortStopRequested()) {
                // On an immediate or abort stop the flag is left true, so a later
                // waitForDecoderSuspend does not block.
                logParserDecoderSuspended = false;
                Trace.traceAlways("Log parser decoder unsuspended");
            } else {
                Trace.traceAlways("Log parser decoder suspension broken due to immediate or abort stop request");
            }
        }
    }

    public void notifyDecoderToUnSuspend() {
        synchronized (logParserDecoderSuspendedLock) {
            // Only wakes waiters without changing the flag, so a thread in either wait loop
            // re-checks the stop state before its timeout ends.
            logParserDecoderSuspendedLock.notifyAll();
        }
    }
}
