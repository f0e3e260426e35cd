/*
 * Chooses the LogConfig implementation for the running product. A configured single scrape takes
 * precedence over the product unless the caller bypasses that check. In that case a fixed name is
 * used when no subscription name is supplied. Otherwise the product code selects a
 * database-specific config, built directly or by a per-database factory. Products marked as
 * non-source, and unknown codes, end with AssertionError instead of a config.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogConfigFactory;
import com.galtetix.ts.scrapers.db2zscraper.Db2zLogConfigFactory;
import com.galtetix.ts.scrapers.informixscraper.InformixLogConfig;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogConfig;
import com.galtetix.ts.scrapers.mysqlscraper.MySqlLogConfigFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogConfig;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogConfig;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLLogConfig;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeLogConfig;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogConfig;

public class LogConfigFactory
{

    /**
     * Creates an instance.
     *
     * @param customerDatabaseParams The data server params.
     *
     * @param thisSubName The name of this subscription (can be null).
     *
     * @param noSingleScrapeConfigCheck flag indicating that the single scrape configuration should be bypassed.
     */
    public static LogConfig getLogConfig(CustomerDatabaseParams customerDatabaseParams, String thisSubName,
                                         boolean noSingleScrapeConfigCheck) throws AgentException
    {
        LogConfig newLogConfig = null;
        // The product code is read before the single scrape check but is used only in the switch.
        final int product = TransformationServerProduct.getProduct();

        // With noSingleScrapeConfigCheck true, the product switch runs even when single scrape is
        // configured.
        if (SharedScrapeController.isSingleScrapeConfigured() && !noSingleScrapeConfigCheck)
        {
            String sharedSubName;
            // Null and empty names are treated alike: "" becomes "SHAREDSCRAPE", while a name such
            // as "SUB1" is kept.
            if (null == thisSubName || thisSubName.length() == 0) {
                sharedSubName = "SHAREDSCRAPE";
            } else {
                sharedSubName = thisSubName;
            }

            newLogConfig = new SingleScrapeLogConfig(sharedSubName, customerDatabaseParams);
        }
        else
        {
            switch (product)
            {
                case TransformationServerProduct.TSDB2Z:
                    // The config comes from a separate factory rather than a constructor here; the
                    // same holds for the TSUDB and TSMYSQL cases.
                    newLogConfig = Db2zLogConfigFactory.createLogConfig(
                            thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSMSSQL:
                    // Products constructed here receive thisSubName unchanged, possibly null; no
                    // default name is applied outside the single scrape branch.
                    newLogConfig = new MssqlLogConfig(thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSUDB:
                    newLogConfig = Db2udbLogConfigFactory.createDb2udbLogConfig(thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSORACLE_TRIGGER:
                    newLogConfig = new OracleTriggerLogConfig(thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSSYBASE:
                    newLogConfig = new SybaseLogConfig(thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSORACLE_REDO:
                    newLogConfig = new OracleRedoLogConfig(thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSINFORMIX:
                    newLogConfig = new InformixLogConfig(thisSubName, customerDatabaseParams);
                    break;

                    /////////////////
                    // Unsupported //
                    /////////////////
                case TransformationServerProduct.TSTERADATA: // fall through
                case TransformationServerProduct.TSES: // fall through
                case TransformationServerProduct.TSDS: // fall through
                case TransformationServerProduct.NetezzaCDC: // fall through
                case TransformationServerProduct.TSSQL92: // fall through
                case TransformationServerProduct.TSKAFKA:
                    // The message marks these as non-source products; each listed case falls into
                    // this AssertionError.
                    throw new AssertionError("Not applicable: not a source product.");

                case TransformationServerProduct.NetezzaDR:
                    throw new AssertionError("Not applicable.");

                case TransformationServerProduct.TSPOSTGRESQL:
                    newLogConfig = new PostgreSQLLogConfig(thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSMYSQL:
                    newLogConfig = MySqlLogConfigFactory.createMySqlLogConfig(thisSubName, customerDatabaseParams);
                    break;

                case TransformationServerProduct.TSNEWPRODUCT: // impossible value
                    // Treated the same as an unknown product code.
                    throw new AssertionError();

                default:
                    throw new AssertionError();
            }
        }

        // Every branch that reaches here has assigned newLogConfig; all other paths threw.
        return newLogConfig;
    }
}
