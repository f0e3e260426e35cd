/*
 * Runs a target pipeline whose tail depends on the refresh flag. When not refreshing, operations
 * flow from the input component through the image builder into a bulk apply optimizer and then the
 * bulk apply component. When refreshing, they flow from the image builder into the ordinary apply
 * component, passing through an optimizer only if more than one apply thread is configured. Setup
 * follows either createPipeline, initializePipeline and startPipeline, or
 * createPipelineComponentsExceptOptimizer and then initializeAndStartPipeline, which builds the
 * tail itself. Bulk apply components are kept once created, while the refresh-mode apply component
 * is created anew on each setup.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.config.target.AnyTargetBulkApplyConfiguration;
import com.galtetix.ts.engine.config.target.Db2LuwTargetBulkApplyConfiguration;
import com.galtetix.ts.engine.config.target.NetezzaTargetConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.TargetDataChannelComponent;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;

/**
 * Subscription controller for targets that use bulk apply.
 */
@TsStatisticProvider
public class TargetSubscriptionBulkApplyController extends TargetSubscriptionController {

    public TargetSubscriptionBulkApplyController(TargetPublisherProxy targetPublisher, PipelineStopRequestState stopRequestState) {
        super(targetPublisher, stopRequestState);
    }

    public TargetSubscriptionBulkApplyController(TargetPublisherProxy targetPublisher, PipelineStopRequestState stopRequestState, int numImageBuilderThreads, int numApplyThreads, boolean isRefreshing) {
        super(targetPublisher, stopRequestState, numImageBuilderThreads, numApplyThreads, isRefreshing);
    }

    @Override
    protected AnyTargetBulkApplyConfiguration createConfiguration() {
        // The configuration is chosen by product id: Db2 LUW and Netezza get their own bulk apply
        // configurations, and any other product gets the generic one. The bulk apply factory calls
        // below cast targetComponentConfiguration to AnyTargetBulkApplyConfiguration, which every
        // branch here satisfies.
        switch( TransformationServerProduct.getProductId() ) {
            case TsDb2udb:
                return new Db2LuwTargetBulkApplyConfiguration();
            case NetezzaCDC:
                return new NetezzaTargetConfiguration();
            default:
                break;
        }
        return new AnyTargetBulkApplyConfiguration();
    }

    @Override
    public void createPipelineComponentsExceptOptimizer() throws CdcException, SQLException {
        // Creates only the input, image builder and fast load components. The optimizer and apply
        // tail is left to initializeAndStartPipeline, which needs the refresh flag and thread
        // count to choose it.
        inputComponent = createInputComponent();
        imageBuilder = targetComponentConfiguration.createImageBuilderComponent(this);
        fastLoad = targetComponentConfiguration.createFastLoadComponent(this);
    }

    @Override
    public void initializeAndStartPipeline(TargetReplicationHandler targetReplicationHandler, int numImageBuilderThreads, int numApplyThreads, boolean isRefreshing) throws CdcException, SQLException {
        // The pipeline must be stopped before it is reconfigured.
        Necessity.necessity(isPipelineStopped());
        cleanupPerformed = false;
        this.targetReplicationHandler = targetReplicationHandler;
        this.numImageBuilderThreads = numImageBuilderThreads;
        this.numApplyThreads = numApplyThreads;
        this.isRefreshing = isRefreshing;
        // The arrays are sized to the apply thread count, giving each thread index one session
        // slot and one bookmark slot; with numApplyThreads of 3, indexes 0 to 2 are valid.
        applyTargetDatabaseSessions = new MetaDataSession[numApplyThreads];
        applyBookmarksStorage = new TsBookmarksStorage[numApplyThreads];

        ((TargetDataChannelComponent)inputComponent).reinitializeComponent();
        // The input component is reinitialized rather than initialized, and it is not started
        // below, unlike in startPipeline; the image builder then takes it as upstream.
        imageBuilder.initializeComponent(inputComponent);
        // When not refreshing, the bulk components are created if absent and chained as image
        // builder, bulk optimizer, then bulk apply. applyComponent is cleared so that only the
        // bulk path is set.
        if( !isRefreshing ) {
            createBulkApplyComponents();
            bulkApplyOptimizer.initializeComponent(imageBuilder);
            bulkApply.initializeComponent(bulkApplyOptimizer);
            applyComponent = null;
        } else {
            applyComponent = targetComponentConfiguration.createApplyComponent(this);
            bulkApplyOptimizer = null;
            bulkApply = null;
            // A refresh with one apply thread skips the optimizer and feeds apply directly from
            // the image builder; with two or more threads, the optimizer sits between them.
            if(numApplyThreads > 1) {
                optimizer = targetComponentConfiguration.createOptimizerComponent(this);
                optimizer.initializeComponent(imageBuilder);
                applyComponent.initializeComponent(optimizer);
            } else {
                optimizer = null;
                applyComponent.initializeComponent(imageBuilder);
            }
        }

        // Components start only after the whole chain is linked, following the same branch choice
        // as above.
        startImageBuilderComponent();
        if( !isRefreshing ) {
            bulkApplyOptimizer.startComponent();
            bulkApply.startComponent();
        } else {
            if(optimizer != null)
                    optimizer.startComponent();
            applyComponent.startComponent();
        }
    }

    @Override
    public void createPipeline() throws CdcException, SQLException {
        inputComponent = createInputComponent();
        imageBuilder = targetComponentConfiguration.createImageBuilderComponent(this);
        // Makes the same branch choice as initializeAndStartPipeline but only creates components;
        // initializePipeline links them and relies on the fields set here.
        if( !isRefreshing ) {
            createBulkApplyComponents();
            applyComponent = null;
        } else {
            if( numApplyThreads > 1)
                optimizer = targetComponentConfiguration.createOptimizerComponent(this);
            else
                optimizer = null;
            applyComponent = targetComponentConfiguration.createApplyComponent(this);
            bulkApplyOptimizer = null;
            bulkApply = null;
        }
        fastLoad = targetComponentConfiguration.createFastLoadComponent(this);
    }

    @Override
    public void initializePipeline() throws CdcException, SQLException {
        cleanupPerformed = false;
        applyTargetDatabaseSessions = new MetaDataSession[numApplyThreads];
        applyBookmarksStorage = new TsBookmarksStorage[numApplyThreads];

        // The input component is the head of the chain, so it gets null as its upstream.
        inputComponent.initializeComponent(null);
        imageBuilder.initializeComponent(inputComponent);
        if( !isRefreshing ) {
            bulkApplyOptimizer.initializeComponent(imageBuilder);
            bulkApply.initializeComponent(bulkApplyOptimizer);
        } else {
            // A non-null optimizer marks the multi-thread refresh case chosen in createPipeline.
            if( optimizer != null ) {
                optimizer.initializeComponent(imageBuilder);
                applyComponent.initializeComponent(optimizer);
            } else {
                applyComponent.initializeComponent(imageBuilder);
            }
        }
    }

    @Override
    public void startPipeline() throws CdcException {
        // Unlike initializeAndStartPipeline, this starts the input component as well, head first.
        Necessity.necessity(isPipelineStopped());
        inputComponent.startComponent();
        startImageBuilderComponent();
        if( !isRefreshing ) {
            bulkApplyOptimizer.startComponent();
            bulkApply.startComponent();
        } else {
            if(optimizer != null)
                optimizer.startComponent();
            applyComponent.startComponent();
        }
    }

    /**
     * Creates the bulk apply optimizer and bulk apply components if they do not exist yet.
     */
    private void createBulkApplyComponents() throws CdcException, SQLException {
        // The null checks keep existing bulk components across restarts. Only the refresh branches
        // clear them, so a refresh followed by a normal run creates them again.
        if (bulkApplyOptimizer == null) {
            bulkApplyOptimizer = ((AnyTargetBulkApplyConfiguration)targetComponentConfiguration).createBulkApplyOptimizerComponent(this);
        }
        if (bulkApply == null) {
            bulkApply = ((AnyTargetBulkApplyConfiguration)targetComponentConfiguration).createBulkApplyComponent(this);
        }
    }

    @Override
    public int getApplyComponentType() {
        // Returns 1 only for a refresh on a product that does not use target bulk apply for
        // refresh. A normal run, or a refresh where usesTargetBulkApplyForRefresh is true, gives
        // 10.
        if( isRefreshing && !TransformationServerProduct.usesTargetBulkApplyForRefresh() )
            return 1;
        return 10;
    }

    @Override
    public boolean isUsingOptimizerThread() {
        // True when either optimizer field is set; a single-thread refresh clears both and so
        // reports false.
        return bulkApplyOptimizer != null || optimizer != null;
    }

    @Override
    protected boolean isOptimizerComponentNeeded() {
        boolean isOptimizerComponentNeeded = false;
        // A normal run always needs the bulk optimizer, and a refresh needs an optimizer only with
        // more than one apply thread, matching the branch in createPipeline.
        if( !isRefreshing )
            isOptimizerComponentNeeded = true;
        else
            isOptimizerComponentNeeded = numApplyThreads > 1;
        return isOptimizerComponentNeeded;
    }
}
