package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.config.source.Db2UdbSourceConfiguration;
import com.galtetix.ts.engine.config.source.InformixSourceConfiguration;
import com.galtetix.ts.engine.config.source.MssqlSourceConfiguration;
import com.galtetix.ts.engine.config.source.OracleRedoRemoteReaderConfiguration;
import com.galtetix.ts.engine.config.source.OracleRedoSourceConfiguration;
import com.galtetix.ts.engine.config.source.OracleTriggerSourceConfiguration;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.engine.config.source.SybaseSourceConfiguration;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.TSUtils;

/**
 * Abstract pipeline controller for all source (scraper) pipeline controllers.
 * 
 * The {@link com.galtetix.ts.engine.config.source.SourceConfiguration} for the current product
 * provides access to the factory methods that define the pipeline.
 */
public abstract class AbstractSourcePipelineController extends AbstractPipelineController implements SourcePipelineController {
    
    /**
     * The subscriber proxy wired to this source pipeline, or <code>null</code> if there is none.
     */
    private final SubscriberProxy subscriberProxy;
    /**
     * Set once in the constructor. It is null when the product has no source configuration.
     */
    private final SourceConfiguration sourceComponentConfiguration;

    /**
     * The constructor associates the subscriber proxy and creates the source configuration.
     * @param pipelineStopRequestState A global state flag for controlling the pipeline.
     * @param subscriptionName The name of the subscription.
     * @param subscriberProxy The subscriber proxy, or <code>null</code>.
     */
    public AbstractSourcePipelineController(PipelineStopRequestState pipelineStopRequestState, String subscriptionName, SubscriberProxy subscriberProxy) {
        // The third argument is the subscription name with an "S:" prefix, so "ORDERS" gives
        // "S:ORDERS".
        super(pipelineStopRequestState, subscriptionName, "S:"+subscriptionName);
        this.subscriberProxy = subscriberProxy;
        // The configuration is chosen once, by product id, when the controller is built. Later
        // product checks do not change it.
        this.sourceComponentConfiguration = createConfiguration();
    }

    public SourceConfiguration getComponentConfiguration() {
        return this.sourceComponentConfiguration;
    }
    
    /**
     * Create the source configuration for the current product, or <code>null</code> if the product has none.
     */
    public static SourceConfiguration createConfiguration() {
        // Products not listed fall through to null. For Oracle redo, the remote reader setting
        // picks between two configurations.
        switch (TransformationServerProduct.getProductId()) {
            case TsDb2udb: return new Db2UdbSourceConfiguration();
            case TsMssql: return new MssqlSourceConfiguration();
            case TsOracleTrigger: return new OracleTriggerSourceConfiguration();
            case TsSybase: return new SybaseSourceConfiguration();
            case TsOracleRedo:
                if (TSUtils.isRemoteReader()) return new OracleRedoRemoteReaderConfiguration();
                else return new OracleRedoSourceConfiguration();
            case TsInformix: return new InformixSourceConfiguration();
        }
        return null;
    }

    @Override
    public SubscriberProxy getSubscriberProxy() {
        return this.subscriberProxy;
    }
    
    @Override
    public EventAgentType getEventAgentType() {
        return EventAgentType.SOURCE;
    }
    
}
