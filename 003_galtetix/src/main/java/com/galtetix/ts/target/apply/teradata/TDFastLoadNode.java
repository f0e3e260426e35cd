/*
 * A sink pipeline node that takes FastLoadOperation messages from its input queue and runs each
 * submitted native load script in turn. A START message (FastLoadInfo) supplies the row counter
 * and failure event type, each FILE_INFO message wraps a TDNativeExecute whose row count is added
 * to that counter, and STOP ends the loop. A NativeApplyException logs two target events and
 * requests an abort stop of the pipeline. The node has no output queue and creates exactly one
 * TDFastLoadJob to drive execute.
 */
package com.galtetix.ts.target.apply.teradata;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TDFastLoadNode extends AbstractPipelineNode<FastLoadOperation, Object>
{
    /**
     * Capacity given to the input queue built in bindInputQueue.
     */
    private static final int QUEUE_SIZE = 1;
  
    public static class DataFileInfo
    {
        public String name;
        public String path;
        public boolean last;
    
        public DataFileInfo(String name, boolean last)
        {
            this.name = name;
            this.path = "";
            this.last = last;
        }
        public DataFileInfo(String name, String path, boolean last)
        {
            this.name = name;
            this.path = path;
            this.last = last;
        }
    }
    
    /**
     * Always reports START; execute keeps a reference to it and adds the count of every later
     * FILE_INFO into numApplied, and logs evtType if a script fails.
     */
    public static class FastLoadInfo implements FastLoadOperation
    {
        public long numApplied = 0;
        public EventType evtType = null;
        public NativeApplyException nException = null;

        @Override
        public FastLoadOperationType getFastLoadOperationType()
        {
            return FastLoadOperationType.START;
        }
    }

    public static class StopFastLoad implements FastLoadOperation
    {
        @Override
        public FastLoadOperationType getFastLoadOperationType()
        {
            return FastLoadOperationType.STOP;
        }
    }
    
    /**
     * Wrapper class to hold a Fastload Load object for Fastload to execute
     */
    public static class SubmittedFileInfo implements FastLoadOperation
    {
        private TDNativeExecute fastload;
       
        public SubmittedFileInfo(TDNativeExecute teradataLoad)
        {
            fastload = teradataLoad;
        }
        public TDNativeExecute getTDNativeLoad()
        {
            return fastload;
        }
        
        public String getFileName() {
            return fastload.getFileName();
        }

        @Override
        public FastLoadOperationType getFastLoadOperationType()
        {
            return FastLoadOperationType.FILE_INFO;
        }
    };

    public TDFastLoadNode(PipelineComponent<FastLoadOperation, Object> component, int pipelineIndex)
    {
        // Node names follow the component name, e.g. component C with pipeline index 0 gives
        // "C:0".
        super(component, component.getComponentName() + ":" + pipelineIndex);
    }

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue()
    {
        // A null queue marks this node as the end of the pipeline.
        return null; // no output
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
    {
        List<PipelineJob> jobs = new ArrayList<PipelineJob>();
        jobs.add(new TDFastLoadJob(this));
        return jobs;
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.APPLY;
    }

    public void execute()
    {
        SubmittedFileInfo fileInfo = null;
        com.galtetix.ts.target.apply.teradata.TDFastLoadNode.FastLoadInfo fastloadInfo = null;
        long numApplied = 0;

        try
        {
            // Only an immediate or abort stop is checked here, and only before each read;
            // otherwise the loop ends on a STOP message or a NativeApplyException.
            while (!getStopRequestState().isImmediateOrAbortStopRequested())
            {
                FastLoadOperation fastLoadOperation = getInputQueue().getEntry();
                if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.START)
                {
                    // A newer START replaces the earlier one, so later counts accumulate into the
                    // newest FastLoadInfo.
                    fastloadInfo = (FastLoadInfo) fastLoadOperation;
                }
                else if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.STOP)
                {
                    break;
                }
                else if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO)
                {
                    fileInfo = (SubmittedFileInfo) fastLoadOperation;
                    TDNativeExecute teradataLoad = fileInfo.getTDNativeLoad();
                    // The script runs synchronously on this job's thread; if it throws, no further
                    // messages are read.
                    numApplied = teradataLoad.executeNativeScript();
                    // Counts from FILE_INFO messages that arrive before any START are dropped.
                    // Example: START, then files returning 100 and 50, adds 150 to numApplied.
                    if (fastloadInfo != null)
                    {
                        fastloadInfo.numApplied += numApplied;
                    }
                }
                else
                {
                    // Unknown types are traced and skipped; the loop keeps reading.
                    Trace.traceAlways("Unknown object type received");
                }
            }
        }
        catch (NativeApplyException e)
        {
            Trace.traceAlways(e);
            // The event type is null if no START was seen; the file name of the last FILE_INFO is
            // the message argument.
            EventLogger.logTargetEvent(fastloadInfo != null ? fastloadInfo.evtType : null, new Object[]{fileInfo.getFileName()}, e.getLocalizableMessage(), 
                getSubscriptionName(), e, getClass());
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{getSubscriptionName()}, null, getSubscriptionName(), getClass());
            // The abort is requested on the pipeline-level stop state, so other nodes watching it
            // also see the stop.
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }

    }
    

    @Override
    public void bindInputQueue(PipelineNode<?, FastLoadOperation> predecessor) throws BindingNotSupportedException
    {
        // The queue is named with the controller id and shares the predecessor's stop state.
        inputQueue = new Queue<FastLoadOperation>(QUEUE_SIZE, "TargetFastLoadQueue:" + getController().getId(), predecessor.getStopRequestState(), DebugCategories.APPLY);
        // The queue is created first so it already exists when the predecessor binds its output to
        // this node.
        predecessor.bindOutputQueue(this);
    }

}
