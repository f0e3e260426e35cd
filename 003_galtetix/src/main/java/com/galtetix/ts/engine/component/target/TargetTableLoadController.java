package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;

/**
 * Controller class which manages the table-based job pipeline.
 */
@TsStatisticProvider

public class TargetTableLoadController extends TargetSubscriptionController
	implements TargetTableLoadControllerInterface {

	/**
	 * Parent subscription controller. All load counters are kept there, so the counter methods of
	 * this class throw instead of counting.
	 */
	private TargetSubscriptionController parentController;
	private int srcTableId = 0;
	private TargetMappingContext tableMappingContext = null;
	private String dbHostName;
	private String dbName;
	private String dbPort;
	private String dbUser;
	private String dbPassword;
	/**
	 * Starts as INITIAL and changes only through setTableLoadState. No synchronization is done
	 * here.
	 */
	private TargetSubscriptionController.TableLoadState tableLoadState = TargetSubscriptionController.TableLoadState.INITIAL;

	public TargetTableLoadController(TargetPublisherProxy targetPublisherProxy, TargetSubscriptionController parentController,
									 int srcTableId, TargetMappingContext tableMappingContext, String dbHostName, String dbName,
                                     String dbPort, String dbUser, String dbPassword) {
		// Each table load gets a new PipelineStopRequestState, not the parent's instance, so a
		// stop requested here is tracked apart from the parent's.
		super(targetPublisherProxy, new PipelineStopRequestState(), 1, 1, true);
		this.parentController = parentController;
		this.srcTableId = srcTableId;
		this.tableMappingContext = tableMappingContext;
		this.dbHostName = dbHostName;
		this.dbName = dbName;
		this.dbPort = dbPort;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
	}

	public String getId() {
		// Appends the unique controller id to the inherited id so that table loads of one
		// subscription can be told apart. For example, "SUB" and id 3 give "SUB:3".
		return super.getId() + ":" + this.uniqueControllerId;
	}

	@Override
	public PipelineComponent<Object, TargetOperationIf> createInputComponent() throws CdcException, SQLException {
		return targetComponentConfiguration.createTargetTableLoadComponent(this);
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * When the mirror pipeline apply component is shared with the table load pipelines, only the
	 * input (table load read) component and the imagebuilder are initialized here; otherwise the
	 * super class initializes the whole pipeline.
	 */
	@Override
	public void initializePipeline() throws CdcException, SQLException {
        // In shared mode the apply component is not initialized here, because the shared one
        // belongs to the parent's pipeline. The input component must be initialized before the
        // imagebuilder that takes it as input.
        if (isMirrorPipelineApplyComponentSharedWithTableLoadPipelines()){
    		// initialize the input (table load read) component
    		inputComponent.initializeComponent(null);
    		// initialize the imagebuilder component
    		imageBuilder.initializeComponent(inputComponent);
		} else {
			super.initializePipeline();
		}
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * When the mirror pipeline apply component is shared with the table load pipelines, only the
	 * input (table load read) component and the imagebuilder are started here, and the imagebuilder
	 * output queue is handed to the shared apply component through the parent controller; otherwise
	 * the super class starts the whole pipeline.
	 */
	@Override
	public void startPipeline() throws CdcException {
		// Precondition: the pipeline must be stopped before it is started again, or the Necessity
		// check fails.
		Necessity.targetNecessity(isPipelineStopped());
        if (isMirrorPipelineApplyComponentSharedWithTableLoadPipelines()){
    		// start the input (table load read) component
    		inputComponent.startComponent();
    		// start the imagebuilder component
    		startImageBuilderComponent();

			// Add this TargetTableLoadController's output queue from the imagebuilder as an
			// input queue to the shared DataStage Apply component ..
			PipelineNode<?, ?>[] imageBuilderNodesArray = getImageBuilder().getComponentNodes();
			// Only node 0 of the imagebuilder is handed over. Its output queue is assumed to carry
			// TargetOperationIf, and an empty node array would throw here.
			@SuppressWarnings("unchecked")
			CdcQueue<TargetOperationIf> imageBuilderOutputQueue = (CdcQueue<TargetOperationIf>)imageBuilderNodesArray[0].getOutputQueue();
			// The queue is not attached directly. It travels as an operation through the parent's
			// pipeline head output queue, so the shared apply component picks it up in order with
			// the parent's stream.
			TargetOperationIf addInputQueueForDataStageApplyTargetOp =
					TargetOperationFactory.createAddInputQueueforDataStageApplyOperation(this, imageBuilderOutputQueue );
			// put into the parent controller's pipeline head output queue instead ..
			parentController.putEntryInPipelineHeadOutputQueue(addInputQueueForDataStageApplyTargetOp, true,
								true);
		} else {
			super.startPipeline();
		}
	}

	/**
	 * This method indicates whether pipeline component incorporates an optimizer pipeline component.
	 * <br>
	 * The table load pipeline does not utilize an optimizer (thus the need to override this
	 * method in the TargetTableLoadController).
	 *
	 * @return true if the pipeline includes an optimizer component, false otherwise
	 */
	@Override
	protected boolean isOptimizerComponentNeeded() {
        return false; // no optimizer component needed for the table load pipeline..
    }
    
	@Override
	public void synchronizeInputComponentShutdown() throws CriticalTargetReplicationException {
		// A timeout of -1 means the call blocks until the input component has shut down.
		synchronizeComponentShutdown(inputComponent, -1L); // no wait timeout specified
		
	}
	
	/**
	 * This method indicates whether the input component to the controllers pipeline is stopped.
	 *
	 * @return true if the pipeline input component is stopped, false otherwise
	 */
	@Override
	public boolean isInputComponentStopped() {
		// the input component counts as running once its max run status is beyond INITIALIZED
        if( inputComponent != null && inputComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0 ) {
		    return false; // input component is still running
        }
		
		return true; // no input component, or it is stopped/completed
	}

	@Override
	public int getNumTableLoads() {
		// Every counter method in this class throws NecessityException. Callers must use
		// getParentController() and count there, including for the synchronized variants.
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumTableLoads() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void decNumTableLoads() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumDeferredTableLoads() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumDeferredTableLoads() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void decNumDeferredTableLoads() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumLoadsSendReadyNextCommit() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumLoadsSendReadyNextCommit() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void decNumLoadsSendReadyNextCommit() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumLoadsEnded() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public synchronized void incNumLoadsEnded() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public synchronized void decNumLoadsEnded() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumDrains() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumDrains() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void decNumDrains() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumDeferredDrains() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumDeferredDrains() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void decNumDeferredDrains() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override public int getNumSpillsStopSpillingNextCommit() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override public void incNumSpillsStopSpillingNextCommit() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override public void decNumSpillsStopSpillingNextCommit() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumDrainsEnded() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public synchronized void incNumDrainsEnded() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public synchronized void decNumDrainsEnded() {
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public TargetSubscriptionController getParentController() {
		// This is the object on which the table load counters must be read and updated.
		return this.parentController;
	}

	@Override
	public int getSrcReportTableId() {
		return this.srcTableId;
	}

	@Override
	public TargetMappingContext getTableMappingContext() {
		return this.tableMappingContext;
	}

	@Override
	public TableLoadState getTableLoadState() {
		return this.tableLoadState;
	}

	@Override
	public void setTableLoadState(TableLoadState value) {
		// Any value is accepted. The state is not checked against the current one.
		this.tableLoadState = value;
	}

	@Override
	public String getdbHostName() {
		return this.dbHostName;
	}

	@Override
	public String getdbName() {
		return this.dbName;
	}

	@Override
	public String getdbPort() {
		return this.dbPort;
	}

	@Override
	public String getdbUser() {
		return this.dbUser;
	}

	@Override
	public String getdbPassword() {
		return this.dbPassword;
	}

	/**
	 * Request the stop of the table load pipeline and wait for it to stop.
	 *
	 * @throws CriticalTargetReplicationException if an error occurred while stopping the pipeline
	 */
	public void stopTableLoadPipeline() throws CriticalTargetReplicationException {
		
		// Does nothing if the pipeline is already stopped, so a repeated call is harmless.
		if ( !isPipelineStopped()) {
			// only put a stop operation in the pipeline if no immediate or abort stop was requested...
			if (! this.inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
				putStopOperationInPipeline();
			}
			// Waits even when no stop operation was queued. In that case the immediate or abort
			// request already made must end the pipeline.
			waitForPipelineToStop();
		}
	}
}
