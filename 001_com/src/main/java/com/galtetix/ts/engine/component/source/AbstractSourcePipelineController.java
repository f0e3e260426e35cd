/*
 * Base for source-side pipeline controllers. It keeps the subscriber proxy and, at construction, a
 * source configuration chosen from the running product id. Subclasses read that configuration
 * through getComponentConfiguration to build their components. The event agent type is always
 * SOURCE.
 */
package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.config.source.Db2UdbSourceConfiguration;
import com.galtetix.ts.engine.config.source.Db2zSourceConfiguration;
import com.galtetix.ts.engine.config.source.InformixSourceConfiguration;
import com.galtetix.ts.engine.config.source.MssqlSourceConfiguration;
import com.galtetix.ts.engine.config.source.MysqlSourceConfiguration;
import com.galtetix.ts.engine.config.source.OracleRedoRemoteReaderConfiguration;
import com.galtetix.ts.engine.config.source.OracleRedoSourceConfiguration;
import com.galtetix.ts.engine.config.source.OracleTriggerSourceConfiguration;
import com.galtetix.ts.engine.config.source.PostgreSQLSourceConfiguration;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.engine.config.source.SybaseSourceConfiguration;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.TSUtils;

/**
 * Basic source pipeline controller which holds the generic parts required by all sources,
 * including the product specific source configuration.
 *
 */
public abstract class AbstractSourcePipelineController extends AbstractPipelineController implements SourcePipelineController {

    private final SubscriberProxy               subscriberProxy;
    /**
     * Set once in the constructor from createConfiguration. It stays null when the product id
     * matches none of the listed cases.
     */
    private final SourceConfiguration           sourceComponentConfiguration;

    public AbstractSourcePipelineController(final PipelineStopRequestState pipelineStopRequestState, final String subscriptionName, final SubscriberProxy subscriberProxy) {
        // The superclass gets the subscription name twice: plain, and with an S: prefix as the
        // third argument, so a subscription named orders is passed as S:orders.
        super(pipelineStopRequestState, subscriptionName, "S:"+subscriptionName);
        this.subscriberProxy = subscriberProxy;
        // Built per instance here, so subclasses find the configuration ready from their own
        // constructors onward.
        this.sourceComponentConfiguration = createConfiguration();
    }

    public SourceConfiguration getComponentConfiguration() {
       return sourceComponentConfiguration;
    }

    /**
     * Static and stateless: each call returns a new configuration object for the current product
     * id, or null in the default branch.
     */
    public static SourceConfiguration createConfiguration() {
        switch (TransformationServerProduct.getProductId()) {
            case TsDb2udb:     return new Db2UdbSourceConfiguration();
            case TsDb2z:       return new Db2zSourceConfiguration();
            case TsPostgreSQL: return new PostgreSQLSourceConfiguration();
            case TsMssql:      return new MssqlSourceConfiguration();
            case TsOracleTrigger: return new OracleTriggerSourceConfiguration();
            case TsSybase:     return new SybaseSourceConfiguration();
            // Oracle redo is the only product with two configurations. TSUtils.isRemoteReader
            // picks the remote reader variant, as used by RemoteReaderController, or the regular
            // redo source configuration.
            case TsOracleRedo:
                if (TSUtils.isRemoteReader())
                    return new OracleRedoRemoteReaderConfiguration();
                else
                    return new OracleRedoSourceConfiguration();

            case TsInformix:   return new InformixSourceConfiguration();
            case TsMySql:      return new MysqlSourceConfiguration();
            // Product ids not listed above give null, so a caller of getComponentConfiguration may
            // get null back.
            default:           return null;
        }
    }

    @Override
    public SubscriberProxy getSubscriberProxy() {
        return subscriberProxy;
    }

    @Override
    public EventAgentType getEventAgentType() {
        return EventAgentType.SOURCE;
    }
}
