package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoTransInfoContainer;

/**
 * Creates engine-specific TransInfoContainer instances
 */
public class TransInfoContainerBuilder {
    private TransInfoContainerBuilder() {
    }

    /**
     * Picks the container by TransformationServerProduct.getProduct(). Codes 1, 4, 6, 7 and 11 get
     * a HashMapTransInfoContainer and code 8 gets an OracleRedoTransInfoContainer. Every other
     * code throws AssertionError, so the method never returns null. A new product code must be
     * added to one of these groups.
     */
    public static TransInfoContainerIF build(TransactionQueues transactionQueues, int numJournals) {
        TransInfoContainerIF transInfoContainer = null;
        final int product = TransformationServerProduct.getProduct();
        switch (product) {
            // These codes have no container implementation yet.
            case -999:
                //fall-through
            case 18:
                throw new AssertionError("A TransInfoContainer implementation has to be defined for every new engine type");
            case 1:
                //fall-through
            case 4:
                //fall-through
            case 6:
                //fall-through
            case 7:
                //fall-through
            case 11:
            	transInfoContainer = new HashMapTransInfoContainer(transactionQueues, numJournals);
                break;
            // Target-only codes must never reach source-side setup.
            case 3:
                // fall through
            case 5:
                // fall through
            case 10:
                // fall through
            case 15:
                // fall through
            case 16:
            	// fall through
            case 19:
                throw new AssertionError("The engine type" + product + " is a target only engine and it should not attempt to run as a source");
            case 8:
                transInfoContainer = new OracleRedoTransInfoContainer(transactionQueues, numJournals);
                break;
            default:
                throw new AssertionError("Unknown engine type " + product);
        }
        return transInfoContainer;
    }
}
