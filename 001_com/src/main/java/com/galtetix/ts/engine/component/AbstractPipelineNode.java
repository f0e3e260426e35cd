package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base node that owns its job list, its owning component and its input and output queues. Queue
 * binding locks on the owning component, so nodes of one component bind their queues one at a
 * time.
 */
@TsStatisticProvider
public abstract class AbstractPipelineNode<Input, Output> implements PipelineNode<Input, Output> {

    /**
     * Initial capacity of one. initializeNode replaces the contents, and addNewJob appends to the
     * list while holding a lock on the list itself.
     */
    private final List<PipelineJob>                     pipelineJobs      = new ArrayList<PipelineJob>(1);
    private final PipelineComponent<?, ?>               component;
    private final List<PipelineUpdateListener>          listeners         = new ArrayList<PipelineUpdateListener>();
    protected final String                              nodeName;
    protected CdcQueue<Input>                           inputQueue;
    protected CdcQueue<Output>                          outputQueue;

    public AbstractPipelineNode(final PipelineComponent<?, ?> component, final String nodeName) {
        this.component = component;
        this.nodeName = nodeName;
    }

    @Override
    public abstract DebugCategories getDebugCategory();

    /**
     ** Called by the component creation logic to init the node (basically to have it create its static objects)
     **
     * @throws SQLException
     * @throws CdcException
     **/
    @Override
    public void initializeNode(PipelineNode<?, Input> predecessorNode) throws SQLException, CdcException {
        // The list is cleared first, so calling initializeNode again replaces the jobs instead of
        // adding a second set.
        pipelineJobs.clear();
        pipelineJobs.addAll(delegateCreatePipelineJobs());
        // Jobs exist before any queue is bound. With a null predecessor, this node gets its own
        // output queue and its input queue stays unset.
        bindInputQueue(predecessorNode);
    }

    /**
     * returns the pipelineJob that are currently known. Note that for active nodes (e.g. PipelineSubscriptionTcpInputNodes) additional ones may be started over time
     *
     * @return
     */
    @Override
    @TsStatistic
    final public PipelineJob[] getPipelineJobs() {
        // Returns a copy. Jobs added later through addNewJob do not appear in an array that was
        // already returned.
        return pipelineJobs.toArray(new PipelineJob[pipelineJobs.size()]);
    }

    // create all jobs this component needs to run
    protected abstract List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException;

    // dispatch the PipelineUpdateEvent to all interested parties
    protected final void firePipelineUpdateEvent() {
        // The event carries no data. A new empty instance is sent to the listeners on each call.
        final PipelineUpdateEvent event = new PipelineUpdateEvent() {
        };

        for (final PipelineUpdateListener listener : listeners) {
            listener.pipelineUpdate(event);
        }
    }

    @Override
    final public PipelineComponent<?, ?> getPipelineComponent() {
        return component;
    }

    public String getSubscriptionName() {
        return component.getSubscriptionName();
    }

    final public PipelineController getController() {
        return component.getPipelineController();
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    // we simply use the node's component's state, as both share the same environment
    @Override
    public StopRequestState getStopRequestState() {
        return getPipelineComponent().getStopRequestState();
    }

    @Override
    public CdcQueue<Input> getInputQueue() {
        return inputQueue;
    }

    @TsStatistic
    @Override
    public CdcQueue<Output> getOutputQueue() {
        return outputQueue;
    }

    /**
     ** creates the queue this node writes its output to
     *
     * @return the queue that this node outputs
     **/
    protected abstract CdcQueue<Output> delegateCreateOutputQueue();

    /**
     ** bind the output queue of this node to an input queue of another node
     **
     * @throws BindingNotSupportedException
     **/
    @Override
    public CdcQueue<Output> bindOutputQueue(PipelineNode<Output, ?> successor) throws BindingNotSupportedException {
        // the output queue is created on first use and shared afterwards
        synchronized (getPipelineComponent()) {
            // The queue is created on the first bind, from either side, and every later successor
            // gets the same queue.
            if (outputQueue == null) {
                outputQueue = delegateCreateOutputQueue();
            }
            // With a null successor the shared queue is still returned, but no stop state is bound
            // to it.
            if (successor != null) {
                // the successor was provided - do our best to tell it to stop whenever we do
                outputQueue.bindOutputStopRequestState(successor.getStopRequestState());
            }
        }
        return outputQueue;
    }

    /**
     ** bind the input queue of this node to an output queue of another node (which was named predecessor, but can be "any" node in order for the user
     * to have more freedom by declaring building blocks (eg always have the TCPServer publish to the node even if another node is logically inbetween)
     **
     * @throws BindingNotSupportedException
     **/
    @Override
    public void bindInputQueue(PipelineNode<?, Input> predecessor) throws BindingNotSupportedException {
        // with a predecessor, take its output queue as our input queue
        // without a predecessor, make sure our own output queue exists
        synchronized (getPipelineComponent()) {
            // Passing this node as successor lets the predecessor's queue tell this node to stop
            // whenever the predecessor does.
            if (predecessor != null) {
                inputQueue = predecessor.bindOutputQueue(this);
            } else {
                if (outputQueue == null) {
                    outputQueue = delegateCreateOutputQueue();
                }
            }
        }
    }

    @Override
    public void removeReferenceToInputQueue() {
        // This only drops the reference. The queue object itself is left untouched.
        inputQueue = null;
    }

    @Override
    public void removeReferenceToOutputQueue() {
        outputQueue = null;
    }

    /**
     * add a new job that can be started to the pre-existing jobs.
     *
     * @param job related job
     *
     */
    @Override
    public void addNewJob(final PipelineJob job) {
        // This locks the list, not the component, so it does not wait on queue binding.
        synchronized (pipelineJobs) {
            pipelineJobs.add(job);
        }
    }

}
