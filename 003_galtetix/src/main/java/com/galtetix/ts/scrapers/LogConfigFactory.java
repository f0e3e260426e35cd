/*
 * Picks the LogConfig implementation for a subscription. The choice depends on the single-scrape
 * setting and on the product code from TransformationServerProduct. When single scrape is
 * configured and the caller does not need direct access, the shared SingleScrapeLogConfig is
 * returned, whatever the product. Otherwise a switch on the product builds the product-specific
 * subclass. Products that do not act as a replication source fail with AssertionError. Each call
 * constructs a new instance, so callers own the object they receive.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogConfigFactory;
import com.galtetix.ts.scrapers.informixscraper.InformixLogConfig;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogConfig;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogConfig;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogConfig;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeLogConfig;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogConfig;

public class LogConfigFactory {

    /**
     * needDirectAccess set to true bypasses the shared-scrape path even when single scrape is
     * configured, so the caller always gets a product-specific LogConfig.
     */
    public static LogConfig getLogConfig(CustomerDatabaseParams customerDatabaseParams, String subName, boolean needDirectAccess) throws AgentException {
        LogConfig newLogConfig = null;
        int product = TransformationServerProduct.getProduct();

        if(SharedScrapeController.isSingleScrapeConfigured() && !needDirectAccess) {
            String sharedSubName;
            // A null or empty subName falls back to a fixed shared name, so an empty subName ""
            // builds a SingleScrapeLogConfig named "SHAREDSCRAPE", while "SUB1" keeps "SUB1".
            if (null != subName && (0 != subName.length())) {
                sharedSubName = subName;
            } else {
                sharedSubName = "SHAREDSCRAPE";
            }
            newLogConfig = new SingleScrapeLogConfig(sharedSubName, customerDatabaseParams);
        } else {
            // Each source product maps to its own LogConfig subclass, and DB2 UDB delegates the
            // choice to a further factory. The subName here is passed through unchanged, with no
            // fallback for null or empty.
            switch(product) {
                // This product code has no scraper, so it throws with no message.
                case TransformationServerProduct.TSNEWPRODUCT:
                    throw new AssertionError();
                case TransformationServerProduct.TSUDB:
                    newLogConfig = Db2udbLogConfigFactory.createDb2udbLogConfig(subName, customerDatabaseParams);
                    break;
                // AssertionError is an Error that the throws clause does not declare, so callers
                // catching AgentException will not catch these failures for target-only products.
                case TransformationServerProduct.TSTERADATA:
                    throw new AssertionError("Not applicable: not a source product.");
                case TransformationServerProduct.TSES:
                    throw new AssertionError("Not applicable: not a source product.");
                case TransformationServerProduct.TSMSSQL:
                    newLogConfig = new MssqlLogConfig(subName, customerDatabaseParams);
                    break;
                case TransformationServerProduct.TSORACLE_TRIGGER:
                    newLogConfig = new OracleTriggerLogConfig(subName, customerDatabaseParams);
                    break;
                case TransformationServerProduct.TSSYBASE:
                    newLogConfig = new SybaseLogConfig(subName, customerDatabaseParams);
                    break;
                case TransformationServerProduct.TSORACLE_REDO:
                    newLogConfig = new OracleRedoLogConfig(subName, customerDatabaseParams);
                    break;
                case TransformationServerProduct.NetezzaDR:
                    throw new AssertionError("Not applicable.");
                case TransformationServerProduct.TSDS:
                    throw new AssertionError("Not applicable: not a source product.");
                case TransformationServerProduct.TSINFORMIX:
                    newLogConfig = new InformixLogConfig(subName, customerDatabaseParams);
                    break;
                case TransformationServerProduct.TSKAFKA:
                    throw new AssertionError("Not applicable: not a source product.");
                case TransformationServerProduct.NetezzaCDC:
                    throw new AssertionError("Not applicable: not a source product.");
                case TransformationServerProduct.TSSQL92:
                    throw new AssertionError("Not applicable: not a source product.");
                // Any product code not listed above also fails this way, so adding a new source
                // product needs a new case here.
                default:
                    throw new AssertionError();
            }
        }
        return newLogConfig;
    }
}
