/*
 * Runs a target pipeline for the Kafka product. Operations pass from the input component through
 * the image builder to an Avro formatter, a Kafka apply component and a Kafka writer, each
 * initialized with the previous one as its upstream. The refresh flag and apply thread count do
 * not change this chain; the thread count only sizes the per-thread session and bookmark arrays.
 * Setup follows either createPipeline, initializePipeline and startPipeline, or
 * createPipelineComponentsExceptOptimizer and then initializeAndStartPipeline. The three Kafka
 * components are created once and reused, with their stop request states reset on each later
 * setup.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.config.target.AnyTargetConfiguration;
import com.galtetix.ts.engine.config.target.KafkaTargetConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.TargetDataChannelComponent;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;

@TsStatisticProvider
public class TargetSubscriptionKafkaApplyController extends TargetSubscriptionController {

    public TargetSubscriptionKafkaApplyController(TargetPublisherProxy targetPublisher, PipelineStopRequestState stopRequestState) {
        super(targetPublisher, stopRequestState);
    }

    public TargetSubscriptionKafkaApplyController(TargetPublisherProxy targetPublisher, PipelineStopRequestState stopRequestState, int numImageBuilderThreads, int numApplyThreads, boolean isRefreshing) {
        super(targetPublisher, stopRequestState, numImageBuilderThreads, numApplyThreads, isRefreshing);
    }

    @Override
    protected AnyTargetConfiguration createConfiguration() {
        // Only the TsKafka product id yields a configuration, and any other id throws
        // NecessityException; the Kafka component factories below cast the configuration to
        // KafkaTargetConfiguration.
        switch( TransformationServerProduct.getProductId() ) {
            case TsKafka:
                return new KafkaTargetConfiguration();
            default:
                throw new NecessityException("Kafka apply is only supported for Kafka target!");
        }
    }

    @Override
    public void createPipelineComponentsExceptOptimizer() throws CdcException, SQLException {
        // No fast load component is created here, unlike in the bulk apply controller; the Kafka
        // components are added later by initializeAndStartPipeline.
        inputComponent = createInputComponent();
        imageBuilder = targetComponentConfiguration.createImageBuilderComponent(this);
    }

    @Override
    public void initializeAndStartPipeline(TargetReplicationHandler targetReplicationHandler, int numImageBuilderThreads, int numApplyThreads, boolean isRefreshing) throws CdcException, SQLException {
        // Same precondition as startPipeline: the pipeline must be stopped.
        Necessity.necessity(isPipelineStopped());
        cleanupPerformed = false;
        this.targetReplicationHandler = targetReplicationHandler;
        this.numImageBuilderThreads = numImageBuilderThreads;
        this.numApplyThreads = numApplyThreads;
        this.isRefreshing = isRefreshing;
        // One session slot and one bookmark slot per apply thread index.
        applyTargetDatabaseSessions = new MetaDataSession[numApplyThreads];
        applyBookmarksStorage = new TsBookmarksStorage[numApplyThreads];

        ((TargetDataChannelComponent)inputComponent).reinitializeComponent();
        // The existing input component is reinitialized and is not started here, unlike in
        // startPipeline; the image builder then takes it as its upstream.
        imageBuilder.initializeComponent(inputComponent);
        // The Kafka components must exist before they are linked, and they are initialized in data
        // flow order.
        createKafkaApplyComponents();
        kafkaAvroFormatter.initializeComponent(imageBuilder);
        kafkaApply.initializeComponent(kafkaAvroFormatter);
        kafkaWriter.initializeComponent(kafkaApply);

        // Components start from the image builder down to the writer, so each consumer runs after
        // the component that feeds it has started.
        startImageBuilderComponent();
        kafkaAvroFormatter.startComponent();
        kafkaApply.startComponent();
        kafkaWriter.startComponent();
    }

    @Override
    public void createPipeline() throws CdcException, SQLException {
        inputComponent = createInputComponent();
        imageBuilder = targetComponentConfiguration.createImageBuilderComponent(this);
        createKafkaApplyComponents();
    }

    @Override
    public void initializePipeline() throws CdcException, SQLException {
        cleanupPerformed = false;
        applyTargetDatabaseSessions = new MetaDataSession[numApplyThreads];
        applyBookmarksStorage = new TsBookmarksStorage[numApplyThreads];

        // The input component is the head of the chain, so it gets null as its upstream.
        inputComponent.initializeComponent(null);
        imageBuilder.initializeComponent(inputComponent);
        kafkaAvroFormatter.initializeComponent(imageBuilder);
        kafkaApply.initializeComponent(kafkaAvroFormatter);
        kafkaWriter.initializeComponent(kafkaApply);
    }

    @Override
    public void startPipeline() throws CdcException {
        // Starts every component head first, including the input component.
        Necessity.necessity(isPipelineStopped());
        inputComponent.startComponent();
        startImageBuilderComponent();
        kafkaAvroFormatter.startComponent();
        kafkaApply.startComponent();
        kafkaWriter.startComponent();
    }

    /**
     * Creates the Kafka components if they do not exist yet, otherwise resets their stop request state.
     */
    private void createKafkaApplyComponents() throws CdcException, SQLException {
        // Existing components are kept and only missing ones are built from the Kafka
        // configuration; each reused component has its stop request state reset before the next
        // run.
        if (kafkaAvroFormatter == null) {
            kafkaAvroFormatter = ((KafkaTargetConfiguration)targetComponentConfiguration).createKafkaAvroFormatterComponent(this);
        } else {
            kafkaAvroFormatter.getStopRequestState().reset();
        } if (kafkaApply == null) {
            kafkaApply = ((KafkaTargetConfiguration)targetComponentConfiguration).createKafkaApplyComponent(this);
        } else {
            kafkaApply.getStopRequestState().reset();
        } if (kafkaWriter == null) {
            kafkaWriter = ((KafkaTargetConfiguration)targetComponentConfiguration).createKafkaWriterComponent(this);
        } else {
            kafkaWriter.getStopRequestState().reset();
        }
    }

    @Override
    public int getApplyComponentType() {
        // Returns a fixed type of 11 whatever the refresh flag, where the bulk apply controller
        // returns 1 or 10.
        return 11;
    }

    /**
     * The Kafka chain has no optimizer, so none is reported as needed.
     */
    @Override protected boolean isOptimizerComponentNeeded() {
        return false;
    }
}
