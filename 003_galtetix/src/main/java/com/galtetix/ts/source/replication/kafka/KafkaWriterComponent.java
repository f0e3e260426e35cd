package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * KafkaWriterComponent is a viable PipelineComponent concrete class
 * within a PipelineController's pipeline. Its purpose is to manage
 * PipelineNodes specific to HTTP.
 *
 */
@TsStatisticProvider("TableTopicQueue")
public class KafkaWriterComponent extends AbstractPipelineComponent<KafkaOperation, Object> {

    @TsStatistic
    public long bytesCount;

    private final KafkaSubscriberProxy subscriberProxy;
    private final SourcePipelineController controller;
    private List<PipelineNode<?, ?>> nodeList;

    /**
     * Constructor
     *
     * @param controller Pipeline controller
     */
    public KafkaWriterComponent(PipelineController controller) {
        super(controller, "KafkaWriter", Scope.SUBSCRIPTION,
                DebugCategories.SOURCE, controller.getPipelineStopRequestState());

        this.controller = (SourcePipelineController)controller;
        // The controller's subscriber proxy must be a KafkaSubscriberProxy, or construction throws
        // ClassCastException.
        subscriberProxy = (KafkaSubscriberProxy) this.controller.getSubscriberProxy();
    }

    /**
     * Create and return the <i>PipelineNode</i>s that belong to your subclass:
     * one HTTPSupervisorNode followed by one <i>KafkaHTTPNode</i> per HTTP thread.
     *
     * @return a list of <i>PipelineNode</i>s for this <i>PipelineComponent</i>; the
     *         nodes need not be distinct from that returned for any other
     *         <i>PipelineComponent</i> in <i>getPipelineComponents</i>
     * @throws CdcException     when an error occurs creating a <i>PipelineNode</i>
     * @throws SQLException     when a data repository access problem occurs
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // The supervisor node must be at index 0, because identifyInputOutputNodes takes that
        // entry as the input node. The HTTP nodes follow with indexes 0 to numHttpNodes - 1.
        List<PipelineNode<?,?>> list = new ArrayList<>();

        list.add(new HTTPSupervisorNode(this));

        KafkaSubscriberProxy subscriberProxy = (KafkaSubscriberProxy) controller.getSubscriberProxy();

        int numHttpNodes = determineNumHTTPThreads();

        for(int index=0;index<numHttpNodes;index++)
        {
            list.add(new KafkaHTTPNode(this, getComponentName(), subscriberProxy, index));
        }

        // The list is kept for identifyInputOutputNodes, which therefore must run after this
        // method.
        nodeList = list;
        return list;
    }

    /**
     * initializeNodes
     *
     * @param predecessor the PipelineComponent introducing items to this
     *                    PipelineComponent; may be null
     * @throws SQLException  thrown when there are issues reading or writing persistent data
     * @throws CdcException
     */
    @Override
    protected void initializeNodes(PipelineComponent<?,KafkaOperation> predecessor) throws SQLException, CdcException {
        PipelineNode<?,?>[] nodes = getComponentNodes();
        for (PipelineNode<?,?> node : nodes) {
            // Only HTTP nodes are fed from the predecessor's output node for this component. Other
            // nodes, such as the supervisor, get null.
            if(node instanceof KafkaHTTPNode){
                KafkaHTTPNode httpNode = (KafkaHTTPNode)node;
                PipelineNode<?,KafkaOperation> predecessorNode;

                if(predecessor!=null)
                {
                    predecessorNode = predecessor.getOutputNode(this);
                }
                else
                {
                    predecessorNode = null;
                }

                httpNode.initializeNode(predecessorNode);
            }
            else{
                node.initializeNode(null);
            }
        }
    }

    /**
     * Identify input and output nodes within the pipeline component.
     */
    @Override
    protected void identifyInputOutputNodes() {
        synchronized(nodeList) {
            // The supervisor receives input, and there is no output node because the writer ends
            // the pipeline.
            inputNode = (PipelineNode<KafkaOperation, ?>) nodeList.get(0);
            outputNode = null;
        }
    }

    /**
     * getController
     *
     * @return controller associated with this PipelineComponent
     */
    public SourcePipelineController getController() {
        return controller;
    }

    /**
     * Determines number of HTTP threads based on consideration of current
     * memory availability within the TS engine. The number is at most equal
     * to the number of tables being handled by this subscription, but it is
     * reduced if there's not much free memory.
     *
     * @return number of HTTP threads available for this subscription
     */
    private int determineNumHTTPThreads(){
        int maxNumThreadsSimple = subscriberProxy.getRoundRobinList().size();
        long maxNumThreadsLimit = TsProperties.getMaxNumOfWriterThreadsToRest();

        MemoryManager manager = MemoryManager.getMemoryManager();
        // This is the free global memory: the maximum minus what is currently in use.
        long possibleAvailableMemory = manager.getMaxNumInMemoryGlobalBytes() - manager.getNumInMemoryGlobalBytes();
        final long averageRowMemorySize = 2 * 256 * 1024; // 256K by default +  same for batch
        // The division is on longs before the 0.2 factor. For 100 MiB free, 104857600 / 524288 =
        // 200, and 200 * 0.2 = 40 threads. Anything under 1.5 MiB free gives 0.
        long numberOfThreadsAllowed = Math.round((possibleAvailableMemory/averageRowMemorySize) * 0.2);

        // Number of threads we will actually use
        long numberOfThreadsToUse = 1;  // default to only one thread
        // if we can create more threads than there are tables or than configured by property, limit by the above two
        if(numberOfThreadsAllowed>maxNumThreadsSimple){
            numberOfThreadsToUse = maxNumThreadsSimple;
        }else{
            numberOfThreadsToUse = numberOfThreadsAllowed;
        }
        if(numberOfThreadsToUse>maxNumThreadsLimit){
            numberOfThreadsToUse = maxNumThreadsLimit;
        }

        // A result of 0 becomes 1; this happens with an empty round robin list, a limit of 0, or
        // little free memory.
        if(numberOfThreadsToUse==0){
            numberOfThreadsToUse = 1;
        }
        // Log the number of HTTP threads that will be used
        LocalizableString message = new LocalizableString(ResourceKey.KafkaNumHTTPThreadInfo, new Object[] {numberOfThreadsToUse});
        Trace.traceAlways(message);
        return (int) numberOfThreadsToUse;
    }
}
