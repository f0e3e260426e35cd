/*
 * Picks the controller class for a target subscription and for its per-table helpers. The
 * subscription controller depends on the product reported by TransformationServerProduct and, for
 * the relational products, on the type of the publisher's apply optimizer. The table load and
 * spill drain controllers then follow the runtime class of the parent subscription controller. A
 * bulk apply parent therefore always gets bulk apply helpers, and any other parent gets the plain
 * ones.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyOptimizer;
import com.galtetix.ts.util.PipelineStopRequestState;

public class TargetPipelineControllerFactory {

    /**
     * Every path either returns a new controller or throws AssertionError, so no path returns
     * null.
     */
    public static TargetSubscriptionController getTargetSubscriptionController(TargetPublisherProxy targetPublisherProxy,
                                                                               PipelineStopRequestState pipelineStopRequestState) {
        switch (TransformationServerProduct.getProduct()) {
            // TSNEWPRODUCT, like any product not listed, ends in an AssertionError, which is an
            // Error and is not caught by handlers written for Exception.
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError();
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.TSDB2Z:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.TSPOSTGRESQL:
            case TransformationServerProduct.TSMYSQL: {
                // Only a publisher whose applyOptimizer is a BulkApplyOptimizer gets the bulk
                // apply controller; a null optimizer or any other optimizer type falls through to
                // the plain TargetSubscriptionController. For example, a TSMSSQL target with a
                // BulkApplyOptimizer yields TargetSubscriptionBulkApplyController.
                if (targetPublisherProxy.applyOptimizer != null && targetPublisherProxy.applyOptimizer instanceof BulkApplyOptimizer) {
                    return new TargetSubscriptionBulkApplyController(targetPublisherProxy, pipelineStopRequestState);
                }
                return new TargetSubscriptionController(targetPublisherProxy, pipelineStopRequestState);
            }
            // NetezzaCDC always gets the bulk apply controller, without looking at the optimizer.
            case TransformationServerProduct.NetezzaCDC:
                return new TargetSubscriptionBulkApplyController(targetPublisherProxy, pipelineStopRequestState);
            // TSKAFKA gets the Kafka controller, whose configuration accepts only the Kafka
            // product id.
            case TransformationServerProduct.TSKAFKA:
                return new TargetSubscriptionKafkaApplyController(targetPublisherProxy, pipelineStopRequestState);
            default:
                throw new AssertionError();
        }
    }

    public static TargetTableLoadControllerInterface getTargetTableLoadController(TargetPublisherProxy targetPublisherProxy, TargetSubscriptionController parentController,
                                                                                 int srcTableId,
                                                                                 TargetMappingContext tableMappingContext,
                                                                                 String dbHostName,
                                                                                 String dbName,
                                                                                 String dbPort,
                                                                                 String dbUser,
                                                                                 String dbPassword) {
        // The choice depends only on the parent's runtime class. A
        // TargetSubscriptionKafkaApplyController parent is not a bulk apply subclass, so it gets
        // the plain TargetTableLoadController. The connection values are passed through unchanged.
        if (parentController instanceof TargetSubscriptionBulkApplyController) {
            return new TargetTableLoadBulkApplyController(targetPublisherProxy, parentController, srcTableId, tableMappingContext, dbHostName, dbName, dbPort, dbUser, dbPassword);
        }
        return new TargetTableLoadController(targetPublisherProxy, parentController, srcTableId, tableMappingContext, dbHostName, dbName, dbPort, dbUser, dbPassword);
    }

    public static TableSpillDrainControllerInterface getTableSpillDrainController(TargetPublisherProxy targetPublisherProxy, TargetSubscriptionController parentController,
                                                                                 int srcReportTableId,
                                                                                 TargetMappingContext tableMappingContext) {
        // Follows the same rule as the table load factory: a bulk apply parent gives the bulk
        // apply drain controller, and any other parent gives the plain one.
        if (parentController instanceof TargetSubscriptionBulkApplyController) {
            return new TableSpillDrainBulkApplyController(targetPublisherProxy, parentController, srcReportTableId, tableMappingContext);
        }
        return new TableSpillDrainController(targetPublisherProxy, parentController, srcReportTableId, tableMappingContext);
    }

}
