/*
 * Pipeline component that writes Kafka operations over HTTP through REST and schema proxy services
 * held by the publisher proxy. Its node list is built by the abstract writer base, which calls
 * back here to create indexed writer nodes and to append an HTTP supervisor node and a commit
 * stream writer node with index -1. initializeNodes links the writer and commit stream nodes to
 * the predecessor's output node, gives other nodes no input, and reports the writer count to the
 * publisher proxy. The thread termination listener closes the proxy services when a thread stops
 * while getPipelineThreadCount reports 1.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.PipelineStatusListener;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.source.replication.kafka.HTTPSupervisorNode;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.List;

@TsStatisticProvider("TableTopicQueue")
public class KafkaTargetHTTPWriterComponent
    extends KafkaWriterComponentAbstract
{

	/*
	 * Listener implementation to handle rest-proxy-specific clean up
	 */

	private class HTTPWriterThreadTerminationListener
		extends AbstractPipelineComponent<KafkaOperation, Object>.ThreadTerminationListener
	{
		@Override
		public void threadStatusChanged(Thread thread, PipelineJob job, PipelineThread.PipelineJobStatus runStatus) {

			// Only the two stopped states can trigger cleanup; other status changes go straight to
			// the parent listener.
			if (runStatus == PipelineThread.PipelineJobStatus.STOPPED ||
					runStatus == PipelineThread.PipelineJobStatus.ERROR_STOPPED) {

				int threadsCount = getPipelineThreadCount();

				// A count of 1 is taken as the stopping thread being the last one, so services are
				// closed once; with more threads still counted, nothing is closed here.
				if (threadsCount == 1) {

					/*
					 * Do cleanup of services and worker queue
					 */

					cleanUp();
				}
			}

			// Parent handling runs on every status change, and after cleanup when cleanup happens.
			super.threadStatusChanged(thread,job,runStatus);

		}

	}

    private KafkaTargetPublisherProxy targetPublisherProxy;
    
    public KafkaTargetHTTPWriterComponent(PipelineController controller)
    {
        super(controller, "KafkaTargetWriter", DebugCategories.APPLY);

    	// The controller must be a TargetSubscriptionController whose proxy is a
    	// KafkaTargetPublisherProxy, or these casts throw ClassCastException.
    	this.targetPublisherProxy = (KafkaTargetPublisherProxy) ((TargetSubscriptionController)controller).getTargetPublisherProxy();

    }
    
    @Override
    protected PipelineNode<?, ?> delegateCreateKafkaWriterNode(KafkaWriterComponentAbstract kafkaWriterComponentAbstract, String componentName, int index) {
        // Every writer node shares this component's name and publisher proxy and differs only by
        // its index.
        return new KafkaTargetHTTPWriterNode(this, this.getComponentName(), this.targetPublisherProxy, index);
    }

	@Override
	protected void delegateCreateNodes(List<PipelineNode<?, ?>> list) {

		/*
		 * Add the HTTP supervisor node that does checks for new services
		 */

		list.add(new HTTPSupervisorNode(this));

		/*
		 * Add the HTTP commit stream which is now a separate pipeline thread
		 */

		list.add(new KafkaTargetCommitStreamHTTPWriterNode(this, this.getComponentName(), this.targetPublisherProxy, -1));

	}

	@Override
	protected void initializeNodes(PipelineComponent<?, KafkaOperation> predecessor)
		throws SQLException, CdcException {
		
		PipelineNode<?,?>[] nodes = this.getComponentNodes();
		
		// Counts only KafkaTargetHTTPWriterNode instances; the commit stream and supervisor nodes
		// are excluded from the number sent to the proxy.
		int numberOfHttpNodes=0;

        PipelineNode<?, KafkaOperation> predecessorNode;

		for(PipelineNode< ?, ?> node : nodes) {

            // With no predecessor, the writer and commit stream nodes are also initialized with a
            // null input.
            if (predecessor != null) {
                predecessorNode = predecessor.getOutputNode(this);
            } else {
                predecessorNode = null;
            }

			if (node instanceof KafkaTargetHTTPWriterNode) {
				KafkaTargetHTTPWriterNode httpNode = (KafkaTargetHTTPWriterNode) node;
				httpNode.initializeNode(predecessorNode);
				numberOfHttpNodes++;
			}
			else if (node instanceof KafkaTargetCommitStreamHTTPWriterNode) {
				KafkaTargetCommitStreamHTTPWriterNode httpNode = (KafkaTargetCommitStreamHTTPWriterNode) node;
				httpNode.initializeNode(predecessorNode);
			}
			else {
				// Any other node, such as the supervisor, is initialized with no input.
				node.initializeNode(null);
			}
		}

		// Let proxy know how many writer nodes to manage in this component.

		this.targetPublisherProxy.setNumberOfWriterNodes(numberOfHttpNodes);
	}

	@Override
	protected int getNumberOfKafkaTopics() throws CdcException {
		return this.targetPublisherProxy.getNumberOfTopics();
	}

	/**
	 * Closes the main REST proxy, then each Kafka service, then each schema service. A
	 * CriticalTargetReplicationException from getting or closing the schema services is traced and
	 * not rethrown, so any schema services after the failing one stay open.
	 */
	public void cleanUp() {
		this.targetPublisherProxy.getKafkaRestProxy().close();
		for (KafkaRestProxy kafkaRestProxy : this.targetPublisherProxy.getKafkaServices() ) {
			kafkaRestProxy.close();
		}

		try {
			for (SchemaRestProxy schemaRestProxy : this.targetPublisherProxy.getSchemaServices() ) {
				schemaRestProxy.close();
			}
	    } catch (CriticalTargetReplicationException e) {
			Trace.traceAlways(e);
		}
		
	}

	@Override
	protected PipelineStatusListener delegateCreateThreadTerminationListener() {
		return new HTTPWriterThreadTerminationListener();
	}
}
