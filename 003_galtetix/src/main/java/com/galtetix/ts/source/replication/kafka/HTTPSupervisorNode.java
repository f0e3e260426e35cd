package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Supervises the stop state of its component so that nodes using HTTP
 * connections can have those connections shut down as soon as an immediate or
 * abort stop is requested, instead of waiting for a running HTTP call to
 * finish.
 *
 */
public class HTTPSupervisorNode extends AbstractPipelineNode<Object, Object>
    {

    /**
     * Job that waits for a real stop request and then shuts down the HTTP
     * connections of supervised nodes if needed.
     *
     */
    public final class HTTPSupervisorPipelineJob extends AbstractPipelineJob
        {

        public HTTPSupervisorPipelineJob(final String jobName)
            {
            super(jobName);
            }

        @Override
        public PipelineNode<?, ?> getPipelineNode()
            {
            return HTTPSupervisorNode.this;
            }

        /**
         * Idle daemon-like thread that supervises the component's stop state. If any
         * nodes implement the HTTPSupervisedNode interface, their connections
         * can be shut down during a force stop.
         */
        @Override
        public void execute()
            {
            // The stop state is polled rather than waited on, so a stop is noticed within about
            // one 100 ms sleep.
            final StopRequestState stopRequestState = HTTPSupervisorNode.this.getPipelineComponent()
                    .getStopRequestState();

            // Wait for a real stop request
            while (!stopRequestState.isRealStopRequested())
                {
                try
                    {
                    // The loop exits only on a real stop request; an interrupt re-sets the flag
                    // but does not end the wait.
                    Thread.sleep(100L);
                    }
                catch (final InterruptedException e)
                    {
                    // Re-apply the interrupt flag
                    Thread.currentThread().interrupt();
                    }
                }

            // Determine if we need to kill any HTTP-based node connections
            if (stopRequestState.isImmediateOrAbortStopRequested())
                {
                // These are all nodes of the same component. This node does not implement
                // HTTPSupervisedNode, so the check below skips it.
                final PipelineNode<?, ?>[] nodes = HTTPSupervisorNode.this.getPipelineComponent().getComponentNodes();
                for (final PipelineNode<?, ?> node : nodes)
                    {
                    if (node instanceof HTTPSupervisedNode)
                        {
                        // Shutdown the HTTP
                        ((HTTPSupervisedNode)node).shutdownHttpConnection();
                        }
                    }
                }

            return;
            }

        }

    public HTTPSupervisorNode(final PipelineComponent<?, ?> component)
        {
        // The node name is the subscription name plus a suffix, so subscription "SUB1" gives "SUB1
        // HTTP Supervisor".
        super(component, component.getSubscriptionName() + " HTTP Supervisor");
        return;
        }

    @Override
    public DebugCategories getDebugCategory()
        {
        return DebugCategories.SOURCE;
        }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
        {
        // Each supervisor node gets exactly one job.
        final PipelineJob job = new HTTPSupervisorPipelineJob("HTTP Node Supervisor Job");
        final List<PipelineJob> list = new ArrayList<>();
        list.add(job);
        return list;
        }

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue()
        {
        // No output node
        return null;
        }
}
