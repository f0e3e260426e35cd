package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoTransInfoContainer;

/**
 * A factory method that creates the right {@link TransInfoContainerIF} based on the engine type.
 */
public class TransInfoContainerBuilder {
    
    /**
     * Only the static build method is used; no instances are created.
     */
    private TransInfoContainerBuilder() { }
    
    /**
     * Builds the transaction information collection for holding per transaction information, using the
     * implementation of {@link TransInfoContainerIF} that fits the current engine type.
     * @param transactionQueues the set of transaction queues [the journals] for whom this container is being created.
     * @param numJournals the count of journals that we will getting messages for in a group
     * @return an implementation of {@link TransInfoContainerIF}, for maintaining the Map of per transaction information
     */
    public static TransInfoContainerIF build(TransactionQueues transactionQueues, int numJournals){
        TransInfoContainerIF transInfoContainer = null;
        // Every product code has to appear in one of the cases below, or build fails at the
        // default case.
        int product = TransformationServerProduct.getProduct();
        switch (product) {
            
        // The engine types that don't need an implementation for TransInfoContainerIF
        case TransformationServerProduct.TSNEWPRODUCT:
        // These codes deliberately fail, so the gap is noticed as soon as a source starts.
        case TransformationServerProduct.NetezzaDR:
            // The above types do not qualify to have a TransInfoContainerIF implementation coded
            throw new AssertionError("A TransInfoContainer implementation has to be defined for every new engine type");
         
         // The list of product types that creates the HashMap://
        case TransformationServerProduct.TSUDB:
        case TransformationServerProduct.TSMSSQL:
        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSSYBASE:
        case TransformationServerProduct.TSINFORMIX:
        case TransformationServerProduct.TSDB2Z:
        case TransformationServerProduct.TSPOSTGRESQL:
            // All of these products share the generic HashMap-based container.
            transInfoContainer = new HashMapTransInfoContainer(
                    transactionQueues, numJournals);
            break;
            
            
        // The list of product types that create per engine implementation of TransInfoContainerIF://
        case TransformationServerProduct.TSORACLE_REDO:
            transInfoContainer = new OracleRedoTransInfoContainer(transactionQueues, numJournals);
            break;

        // The list of target only engine types, that should never run in as a source
        case TransformationServerProduct.TSTERADATA:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.TSSQL92:
        case TransformationServerProduct.TSKAFKA:
            // Target-only products reaching this point is treated as a programming error rather
            // than a runtime condition.
            throw new AssertionError("The engine type" + product + " is a target only engine and it should not attempt to run as a source");
        default:
            throw new AssertionError("Unknown engine type " + product);
        }
        
        // Never null here, because every branch that does not assign a container throws.
        return transInfoContainer;
    }
}
