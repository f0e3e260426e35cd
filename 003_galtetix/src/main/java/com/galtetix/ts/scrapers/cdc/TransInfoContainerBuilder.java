/*
 * Picks the open-transaction container for the running product, using the code returned by
 * TransformationServerProduct.getProduct(). Oracle redo gets OracleRedoTransInfoContainer, and the
 * listed source products share HashMapTransInfoContainer. Both are given the same queues and
 * journal count. Placeholder products, target-only products and unknown codes raise
 * AssertionError.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoTransInfoContainer;

/**
 * Creates engine-specific TransInfoContainer instances
 */
public class TransInfoContainerBuilder {
    /**
     * No instances; only the static build method is used.
     */
    private TransInfoContainerBuilder() {
    }

    /**
     * Never returns null, because every case either assigns a container or throws.
     */
    public static TransInfoContainerIF build(TransactionQueues transactionQueues, int numJournals) {
        TransInfoContainerIF transInfoContainer = null;
        final int product = TransformationServerProduct.getProduct();
        switch (product) {
            case TransformationServerProduct.TSNEWPRODUCT:
                //fall-through
            case TransformationServerProduct.NetezzaDR:
                throw new AssertionError("A TransInfoContainer implementation has to be defined for every new engine type");
            case TransformationServerProduct.TSUDB:
                //fall-through
            case TransformationServerProduct.TSMSSQL:
                //fall-through
            case TransformationServerProduct.TSORACLE_TRIGGER:
                //fall-through
            case TransformationServerProduct.TSSYBASE:
                //fall-through
            case TransformationServerProduct.TSINFORMIX:
            	transInfoContainer = new HashMapTransInfoContainer(transactionQueues, numJournals);
                break;
            case TransformationServerProduct.TSTERADATA:
                // fall through
            case TransformationServerProduct.TSES:
                // fall through
            case TransformationServerProduct.TSDS:
                // fall through
            case TransformationServerProduct.NetezzaCDC:
                // fall through
            case TransformationServerProduct.TSSQL92:
            	// fall through
            case TransformationServerProduct.TSKAFKA:
                // Target-only products never read a source log, so asking one for a source
                // container is treated as a programming error.
                throw new AssertionError("The engine type" + product + " is a target only engine and it should not attempt to run as a source");
            case TransformationServerProduct.TSORACLE_REDO:
                transInfoContainer = new OracleRedoTransInfoContainer(transactionQueues, numJournals);
                break;
            default:
                // Any product code not listed above ends here, including codes added later without
                // a case.
                throw new AssertionError("Unknown engine type " + product);
        }
        return transInfoContainer;
    }
}
