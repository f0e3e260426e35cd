/*
 * Builds and serves the agent's table of feature settings, each a Feature made from a numeric ID
 * and a string value. The constructor fills one list a single time, choosing many values from the
 * product code, product ID, properties and environment; a product that a throwing switch does not
 * list makes construction fail. The two getFeatures overloads then filter that list. One filters
 * by group and feature ID (0 meaning any), refreshes three stored values from properties, and
 * appends two values computed on each call. The other filters by group and exact value, and
 * toString lists every stored entry in load order.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.util.EngineJmsUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.UtilReusableTempFileMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Represents the Features Table
 */
public class FeaturesTable {

    /**
     * Holds every feature added by loadFeaturesTable in insertion order; 100 is only the initial
     * capacity and the list grows past it. getFeatures(int, String) hands out this very list when
     * the group is 0, so callers can share and change it.
     */
    private ArrayList<Feature> m_Features = new ArrayList<Feature>(100);

    private static final String ALLOW_ALL_VALUE_TRANSLATIONS = "5";

    /**
     * Loading runs here, so the product, properties, environment, metadata manager and journal
     * list read by loadFeaturesTable must be ready before a FeaturesTable is created; any
     * exception they throw, and the throws for unlisted products, escape from this constructor.
     */
    public FeaturesTable() {
        loadFeaturesTable();
    }

    /**
     * Returns the stored features whose group and feature ID match, where 0 for either argument
     * matches all, then the time zone and log position entries if they match too. The locale is
     * used only to localize the log position label. Matching stored Feature objects are added
     * themselves, so the value changes made below stay in the table for later calls.
     */
    public ArrayList<Feature> getFeatures(final int p_GroupID, final int p_FeatureID, Locale locale) {

        ArrayList<Feature> features = new ArrayList<Feature>();

        for( Feature currFeature : m_Features ) {

            // If a GroupID is specified, read in only those features that match
            if( ( p_GroupID == 0 || p_GroupID == currFeature.getGroupID() ) &&
                    // If a FeatureID is specified, read in only that feature
                    ( p_FeatureID == 0 || p_FeatureID == currFeature.getFeatureID() )  ) {
                // Only matched group-2 entries are touched, and a value is overwritten only when
                // its property is non-null; a null property leaves the value set at load time.
                if( currFeature.getGroupID() == 2 ) {
                    if( currFeature.getFeatureID() == Feature.getFeatureId( 2029 ) && TsProperties.getPdrHostname() != null ) {
                        // set feature value with property PDRHostName
                        currFeature.setFeatureValue( TsProperties.getPdrHostname() );
                    } else if( currFeature.getFeatureID() == Feature.getFeatureId( 2030 ) && TsProperties.getPdrDbType() != null ) {
                        // set feature value with property PDRDatabaseType
                        currFeature.setFeatureValue( TsProperties.getPdrDbType() );
                    } else if( currFeature.getFeatureID() == Feature.getFeatureId( 2031 ) && TsProperties.getPdrDbName() != null ) {
                        // set feature value with property PDRDatabaseName
                        currFeature.setFeatureValue( TsProperties.getPdrDbName() );
                    }
                }
                features.add(currFeature);
            }
        }

        // Time zone offset of the agent, computed on every request
        int timeZoneOffsetMinutes =
                TimeZone.getDefault().getOffset(Clock.currentTimeMillis()) / 60000;
        // getOffset includes any daylight saving in effect at the current clock time and is
        // divided into whole minutes: UTC+05:30 gives 19,800,000 ms / 60000 = 330, UTC-05:00 gives
        // -300. This entry is never stored in m_Features, so the other getFeatures overload and
        // toString never see it.
        Feature currFeature = new Feature( 1022, Integer.toString( timeZoneOffsetMinutes ) );

        // Same group and feature ID filter as the loop above, applied to the computed entry.
        if( ( p_GroupID == 0 || p_GroupID == currFeature.getGroupID() ) &&
                // If a FeatureID is specified, read in only that feature
                ( p_FeatureID == 0 || p_FeatureID == currFeature.getFeatureID() ) ) {
            features.add(currFeature);
        }

        ResourceKey logPositionLabelResourceKey = null;

        int product = TransformationServerProduct.getProduct();
        // Picks the resource key for the log position label; a product that leaves the key null
        // reports "0" instead of a label.
        switch( product) {
            case TransformationServerProduct.TSUDB:
                // With more than one scraped journal the key stays null, so the label falls back
                // to "0"; loadFeaturesTable sets 7006 to "1" under the same condition.
                if( ScrapedJournals.getScrapedJournals().getNumJournals() > 1 ) {
                    break;
                }
                logPositionLabelResourceKey =
                        ResourceKey.FeaturesTable_LogPositionLabel_LRI;
                break;

            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.TSPOSTGRESQL:
                logPositionLabelResourceKey =
                        ResourceKey.FeaturesTable_LogPositionLabel_LSN;
                break;

            case TransformationServerProduct.TSORACLE_TRIGGER:
                // Oracle trigger gets the SCN label only when fine-grain commitment control for
                // triggers is on; otherwise it reports "0".
                if ( TsProperties.useFineGrainCommitmentControlForTriggers() )
                {
                    logPositionLabelResourceKey =
                    ResourceKey.FeaturesTable_LogPositionLabel_SCN;
                }
                break;

            case TransformationServerProduct.TSORACLE_REDO:
                logPositionLabelResourceKey =
                        ResourceKey.FeaturesTable_LogPositionLabel_SCN;
                break;

            default:
                break;
        }
        String logPositionLabel;
        // Example: for TSORACLE_REDO the SCN key is localized in the caller's locale; for TSES,
        // which has no case in the switch, the label is "0".
        if ( logPositionLabelResourceKey != null ) {
            logPositionLabel =
                    new LocalizableString(logPositionLabelResourceKey).getLocalizedString(locale);
        } else {
            logPositionLabel = "0";
        }

        // Like 1022, entry 2028 is built on each call and never stored.
        currFeature = new Feature( 2028, logPositionLabel );

        if( ( p_GroupID == 0 || p_GroupID == currFeature.getGroupID() ) &&
                // If a FeatureID is specified, read in only that feature
                ( p_FeatureID == 0 || p_FeatureID == currFeature.getFeatureID() ) ) {
            features.add(currFeature);
        }


        return features;
    }

    /**
     * A group of 0 short-circuits: the internal list itself is returned, the value argument is
     * ignored, and changes the caller makes to the result change the table. Otherwise a new list
     * is built, which is empty when nothing matches both group and value.
     */
    public ArrayList<Feature> getFeatures( final int p_GroupID, final String p_FeatureValue ) {

        ArrayList<Feature> features = new ArrayList<Feature>();

        if ( p_GroupID == 0 ) {
            return m_Features;
        }

        for( Feature currFeature : m_Features ) {

            // If a GroupID is specified, read in only those features that match
            if( currFeature.getGroupID() == p_GroupID &&
                    // Only features whose value matches the requested value are returned.
                    currFeature.getValue().equals(p_FeatureValue) ) {
                features.add( currFeature );
            }
        }
        return features;
    }

    /**
     * Fills m_Features once, and the order of adds is the order that getFeatures and toString
     * report. No ID is added twice for one product, but some appear only under conditions: 1035
     * for UDB when isDb2Udb101AndUp is true, 3026 for Netezza, 2029 to 2031 when MDS integration
     * is supported, and 5029 and 6029 for Oracle redo. The switches on product ID and on product
     * code for 3008 and the rest throw for unlisted products, so a new product needs a case in
     * both.
     */
    private void loadFeaturesTable()
    {
        int product = TransformationServerProduct.getProduct();
        String multipleJournals;
        String tableSpaceSupported;
        String cdrSupported;
        String recursionSupported;
        String xmlSupported;
        String databaseType = null;
        String databaseName = null;
        String localHostname = null;
        String subscriptionUserExitSupported;
        String dataStageSupport;
        String datastageExtensibleSupport;
        String readOnlySupported = null;

        m_Features.add( new Feature( 1001, "0" ) );
        m_Features.add( new Feature( 1004, "3" ) );

        m_Features.add( new Feature( 1007, "1" ) );
        m_Features.add( new Feature( 1009, "1" ) );

        m_Features.add(new Feature(1010,TransformationServerProduct.getProductNameForMc()));
        // 1011 takes the platform's File.separator, "/" on Unix-like systems and "\" on Windows.
        m_Features.add(new Feature(1011, File.separator));
        File installDir = TSUtils.getInstallDir();
        // getAbsolutePath is called directly on the install and temp directory results, so a null
        // from either getter would make construction throw here.
        m_Features.add(new Feature(1012, installDir.getAbsolutePath()));
        File tempDir = UtilReusableTempFileMgr.getTempDirectory();
        m_Features.add(new Feature(1013, tempDir.getAbsolutePath()));
        String partionRefreshSupported = "";
        String fixUpRefreshSupported = "";
        // Sets 1019 and 1014 together: TSES and both Netezza products get "0" for both, TSDS,
        // TSSQL92 and TSKAFKA get "1" and "0", and every other product gets "1" for both.
        switch( product ) {
            case TransformationServerProduct.TSES:
                partionRefreshSupported = "0";
                fixUpRefreshSupported = "0";
                break;
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.TSKAFKA:
                partionRefreshSupported = "1";
                fixUpRefreshSupported = "0";
                break;
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                partionRefreshSupported = "0";
                fixUpRefreshSupported = "0";
                break;
            default:
                partionRefreshSupported = "1";
                fixUpRefreshSupported = "1";
        }
        m_Features.add( new Feature( 1019, partionRefreshSupported ));

        m_Features.add( new Feature( 1014, fixUpRefreshSupported));
        m_Features.add( new Feature( 1015, String.valueOf(1)));
        m_Features.add(new Feature(1016, "2"));
        m_Features.add( new Feature( 1020, "1"));
        m_Features.add( new Feature( 1017, "1"));
        // Only NetezzaDR gets "0" here, and the same holds for 1021, 1029, 1030, 2016, 3012 and
        // 10001.
        m_Features.add( new Feature( 1018,
                                     product == TransformationServerProduct.NetezzaDR ? "0" : "1"));
        m_Features.add( new Feature( 1021,
                                     product == TransformationServerProduct.NetezzaDR ? "0" : "1"));
        m_Features.add( new Feature( 1023, "1" ));
        m_Features.add( new Feature( 1024,
        			TSUtils.getInstance() ));
        // For UDB, 1025 follows isDb2Udb101AndUp, and 1035 is added only when that is true, so
        // older UDB has no 1035 entry at all rather than a "0". For every other product 1025 is
        // "1" only for TSORACLE_REDO and NetezzaDR.
        if (TransformationServerProduct.isUDB()) {
        	if (TsUdbEnvironment.isDb2Udb101AndUp()) {
        		m_Features.add( new Feature( 1025, "1" ));
        		m_Features.add(new Feature(1035, "1"));
        	} 
        	else {
        		m_Features.add( new Feature( 1025, "0" ));
        	}
        }
        else {
        	m_Features.add( new Feature( 1025, 
        			(product != TransformationServerProduct.TSORACLE_REDO && product != TransformationServerProduct.NetezzaDR) ? "0" : "1" ));
        }
        m_Features.add( new Feature( 1026,"0" ));
        m_Features.add( new Feature( 1028, "1" ));
        // 1031 reflects whether JMS is enabled, read once at load time.
        if (EngineJmsUtils.isJmsEnabled ())
        m_Features.add( new Feature( 1031, "1"));
        else
        m_Features.add( new Feature( 1031, "0"));

        // Netezza products also add 3026, which no other product has.
        if (TransformationServerProduct.isNetezza())
        {
        	((TsNetezzaEnvironment)TsEnvironment.getEnvironment()).getSchemaName();
        	m_Features.add( new Feature( 3026, "1" ) );
        }

        // This switch goes by product ID, not the product code used elsewhere; TsES is the only
        // listed ID given "0", and any unlisted ID throws NecessityException carrying the ID's
        // toString text, which aborts construction.
        switch(TransformationServerProduct.getProductId())
        {
            case TsInformix:
            case TsMssql:
            case TsOracleRedo:
            case TsTeradata:
            case TsDataStage:
            case TsDb2udb:
            case TsOracleTrigger:
            case NetezzaDR:
            case NetezzaCDC:
            case TsSybase:
            case TsSql92:
            case TsKafka:
            case TsDb2z:
            case TsPostgreSQL:
                m_Features.add( new Feature( 1033, "1" ) );
                break;

            case TsES:
                m_Features.add( new Feature( 1033, "0" ) );
                break;

            default:
                throw new NecessityException(TransformationServerProduct.getProductId().toString());
        }

        m_Features.add( new Feature( 1029,
                                     product == TransformationServerProduct.NetezzaDR ? "0" : "1"));
        m_Features.add( new Feature( 1030,
                                     product == TransformationServerProduct.NetezzaDR ? "0" : "1"));
        // 1034 is "1" exactly when temporal tables are supported.
        if( TransformationServerProduct.supportsTemporalTable() ) {
            m_Features.add( new Feature( 1034, "1" ) );
        } else {
            m_Features.add( new Feature( 1034, "0" ) );
        }

        // 1036 is the inverse of create-table support: "0" when supported, "1" when not.
        if( TransformationServerProduct.supportsCreateTable() ) {
            m_Features.add( new Feature( 1036, "0" ) );
        } else {
            m_Features.add( new Feature( 1036, "1" ) );
        }

        // 1037 is "0" for both Netezza products, TSDS, TSES, TSTERADATA and TSKAFKA, and "1" for
        // every other product.
        if (product != TransformationServerProduct.NetezzaCDC && product != TransformationServerProduct.NetezzaDR
            && product != TransformationServerProduct.TSDS
            && product != TransformationServerProduct.TSES
            && product != TransformationServerProduct.TSTERADATA
            && product != TransformationServerProduct.TSKAFKA) {
            m_Features.add(new Feature(1037, "1"));
        }
        else {
            m_Features.add(new Feature(1037, "0"));
        }

        // 1040 is "2" in a prerelease build and "1" otherwise.
        if ( PrereleaseInfo.isPrerelease() )
        {
            m_Features.add(new Feature( 1040, "2" ) );
        }
        else
        {
            m_Features.add(new Feature( 1040, "1" ) );
        }

        m_Features.add(new Feature( 2001, "0" ) );
        m_Features.add(new Feature( 2002, "1" ) );
        m_Features.add(new Feature( 2003, "0" ) );
        m_Features.add(new Feature( 2004, "0" ) );
        m_Features.add(new Feature( 2005, "1" ) );
        m_Features.add(new Feature( 2006, "1" ) );

        // Host, database type and database name each prefer their property and fall back to a
        // derived value; getFeatures later re-applies these properties whenever they are non-null.
        if (TransformationServerProduct.isMdsIntegrationSupported())
        {
            // Fetched up front because the database name fallback needs it; it is fetched even
            // when the name property is set.
            final CustomerDatabaseParams customerDatabaseParams =
                MetadataManager.getMetadataManager().getCustomerDatabaseParams();

            String hostname = TsProperties.getPdrHostname();
            if( hostname != null ) {
                localHostname = hostname;
            } else {
                localHostname = TSUtils.getLocalHostName();
            }

            String databaseTy = TsProperties.getPdrDbType();
            if (databaseTy != null) {
                databaseType = databaseTy;
            } else {
                // Example: with no type property on TSORACLE_REDO the type is "Oracle"; a product
                // without a case here, such as TSES, would get an empty string.
                switch( product ) {
                    case TransformationServerProduct.TSUDB:
                        databaseType = "DB2".intern();
                        break;
                    case TransformationServerProduct.TSMSSQL:
                        databaseType = "Microsoft SQL Server".intern();
                        break;
                    case TransformationServerProduct.TSORACLE_TRIGGER:
                    case TransformationServerProduct.TSORACLE_REDO:
                        databaseType = "Oracle".intern();
                        break;
                    case TransformationServerProduct.TSSYBASE:
                        databaseType = "SQL Server".intern();
                        break;
                    case TransformationServerProduct.TSINFORMIX:
                        databaseType = "Informix".intern();
                        break;
                    case TransformationServerProduct.TSDB2Z:
                        databaseType = "DB2 z".intern();
                        break;
                    case TransformationServerProduct.TSPOSTGRESQL:
                        databaseType = "PostgreSQL".intern();
                        break;
                    case TransformationServerProduct.TSMYSQL:
                        databaseType = "MySQL".intern();
                        break;
                    default:
                        databaseType = "".intern();
                        break;
                }
            }

            String databaseNm = TsProperties.getPdrDbName();
            if (databaseNm != null) {
                databaseName = databaseNm;
            } else {
                databaseName = customerDatabaseParams.getName();
            }

            m_Features.add(new Feature(2029, localHostname));
            m_Features.add(new Feature(2030, databaseType));
            m_Features.add(new Feature(2031, databaseName));
        }

        m_Features.add( new Feature( 2032, "1" ) );

        // Sets 3008, 3013, 2007 and 2024 together, and 2007 and 2024 always share one value.
        // Recursion is "1" only for the first six products listed; XML is "1" only for TSES,
        // TSPOSTGRESQL and TSMYSQL; CDR is "0" for TSDS, TSKAFKA, TSDB2Z and both Netezza
        // products. Any other product reaches the AssertionError, so the three locals are always
        // assigned past the switch.
        switch (product ) {
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSINFORMIX:
                recursionSupported = "1";
                xmlSupported = "0";
                cdrSupported = "1";
                break;
            case TransformationServerProduct.TSPB:
                recursionSupported = "0";
                xmlSupported = "0";
                cdrSupported = "1";
                break;
            case TransformationServerProduct.TSTERADATA:
                recursionSupported = "0";
                xmlSupported = "0";
                cdrSupported = "1";
                break;
            case TransformationServerProduct.TSES:
                recursionSupported = "0";
                xmlSupported = "1";
                cdrSupported = "1";
                break;
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                recursionSupported = "0";
                xmlSupported = "0";
                cdrSupported = "0";
                break;
            case TransformationServerProduct.TSDB2Z:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                recursionSupported = "0";
                xmlSupported = "0";
                cdrSupported = "0";
                break;
            case TransformationServerProduct.TSSQL92:
                recursionSupported = "0";
                xmlSupported = "0";
                cdrSupported = "1";
                break;
            case TransformationServerProduct.TSPOSTGRESQL:
                recursionSupported = "0";
                xmlSupported = "1";
                cdrSupported = "1";
                break;
            case TransformationServerProduct.TSMYSQL:
                recursionSupported = "0";
                xmlSupported = "1";
                cdrSupported = "1";
                break;
            default:
                throw new AssertionError();
        }
        m_Features.add( new Feature( 3008, xmlSupported ) );

        m_Features.add( new Feature( 3013, cdrSupported ) );

        m_Features.add( new Feature( 2007, recursionSupported ) );
        m_Features.add( new Feature( 2024, recursionSupported ) );
        m_Features.add( new Feature( 2008, "0" ) );
        m_Features.add( new Feature( 2009, "1") );

        m_Features.add( new Feature( 2015, "1" ) );
        m_Features.add( new Feature( 2016, (product == TransformationServerProduct.NetezzaDR) ? "0" : "1" ) );
        m_Features.add( new Feature( 2017, "1" ) );
        m_Features.add( new Feature( 2018, "30" ) );
        m_Features.add( new Feature( 2014, "2" ) );
        m_Features.add( new Feature( 2019,"1" ) );
        m_Features.add( new Feature( 2020, "1" ) );
        m_Features.add( new Feature( 2021, "1" ) );
        m_Features.add( new Feature( 2023, "1" ) );
        m_Features.add( new Feature( 2025, "3" ) );
        m_Features.add( new Feature( 2026, "1" ) );

        m_Features.add( new Feature( 3006, "2" ) );
        m_Features.add( new Feature( 3002, "1" ) );
        // 3020 is "0" only for TSSQL92.
        if( TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92 ) {
            readOnlySupported = "0";
        } else {
            readOnlySupported = "1";
        }
        m_Features.add( new Feature( 3020, readOnlySupported ) );
        m_Features.add( new Feature( 3003, "5" ) );

        m_Features.add( new Feature( 3007, "1" ) );
        m_Features.add( new Feature( 3010, "1" ) );
        m_Features.add( new Feature( 3009, "1" ) );
        m_Features.add( new Feature( 3012, product == TransformationServerProduct.NetezzaDR ? "0" : "1" ) );
        m_Features.add( new Feature( 3011, "1" ) );
        m_Features.add( new Feature( 3014, "1" ) );
        m_Features.add( new Feature( 3015, "1" ) );
        m_Features.add( new Feature( 3017, "1" ) );

        // TSDS gets 3018 "4", 3019 "0" and 3021 "1"; every other product gets 3018 and 3021 "0",
        // and 3019 is "0" only for NetezzaDR.
        if( product == TransformationServerProduct.TSDS ) {
            dataStageSupport = "4";
            subscriptionUserExitSupported = "0";
            datastageExtensibleSupport = "1";
        } else {
            dataStageSupport = "0";
            if( product == TransformationServerProduct.NetezzaDR ) {
                subscriptionUserExitSupported = "0";
            } else {
                subscriptionUserExitSupported = "1";
            }
            datastageExtensibleSupport = "0";
        }

        m_Features.add( new Feature( 3018, dataStageSupport ) );
        m_Features.add( new Feature( 3019, subscriptionUserExitSupported ) );
        m_Features.add( new Feature( 3021 ,datastageExtensibleSupport) );
        // 3022 to 3024 are "1" only for NetezzaCDC and NetezzaDR.
        m_Features.add( new Feature( 3022, product != TransformationServerProduct.NetezzaCDC && product != TransformationServerProduct.NetezzaDR ? "0" : "1" ) );
        m_Features.add( new Feature( 3023, product != TransformationServerProduct.NetezzaCDC && product != TransformationServerProduct.NetezzaDR ? "0" : "1" ) );
        m_Features.add( new Feature( 3024, product != TransformationServerProduct.NetezzaCDC && product != TransformationServerProduct.NetezzaDR ? "0" : "1" ) );

        // Groups 4000, 5000 and 6000 are fixed lists added in the order shown: the 27 entry sits
        // between 14 and 15, and no 22 entry is added.
        m_Features.add(new Feature(4001, "1"));
        m_Features.add(new Feature(4002, "1"));
        m_Features.add(new Feature(4003, "1"));
        m_Features.add(new Feature(4004, "0"));
        m_Features.add(new Feature(4005, "1"));
        m_Features.add(new Feature(4006, "1"));
        m_Features.add(new Feature(4007, "1"));
        m_Features.add(new Feature(4008, "1"));
        m_Features.add(new Feature(4009, "1"));
        m_Features.add(new Feature(4010, "0"));
        m_Features.add(new Feature(4011, "1"));
        m_Features.add(new Feature(4012, "0"));
        m_Features.add(new Feature(4013, "1"));
        m_Features.add(new Feature(4014, "1"));
        m_Features.add(new Feature(4027, "1"));
        m_Features.add(new Feature(4015, "1"));
        m_Features.add(new Feature(4016, "1"));
        m_Features.add(new Feature(4017, "1"));
        m_Features.add(new Feature(4018, "1"));
        m_Features.add(new Feature(4019, "1"));
        m_Features.add(new Feature(4020, "0"));
        m_Features.add(new Feature(4021, "1"));
        m_Features.add(new Feature(4023, "1"));
        m_Features.add(new Feature(4024, "1"));
        m_Features.add(new Feature(4025, "1"));
        m_Features.add(new Feature(4026, "1"));
        m_Features.add(new Feature(4028, "0"));

        m_Features.add(new Feature(5001, "1"));
        m_Features.add(new Feature(5002, "1"));
        m_Features.add(new Feature(5003, "1"));
        m_Features.add(new Feature(5004, "0"));
        m_Features.add(new Feature(5005, "1"));
        m_Features.add(new Feature(5006, "1"));
        m_Features.add(new Feature(5007, "1"));
        m_Features.add(new Feature(5008, "1"));
        m_Features.add(new Feature(5009, "1"));
        m_Features.add(new Feature(5010, "1"));
        m_Features.add(new Feature(5011, "1"));
        m_Features.add(new Feature(5012, "0"));
        m_Features.add(new Feature(5013, "1"));
        m_Features.add(new Feature(5014, "1"));
        m_Features.add(new Feature(5027, "1"));
        m_Features.add(new Feature(5015, "1"));
        m_Features.add(new Feature(5016, "1"));
        m_Features.add(new Feature(5017, "1"));
        m_Features.add(new Feature(5018, "1"));
        m_Features.add(new Feature(5019, "1"));
        m_Features.add(new Feature(5020, "0"));
        m_Features.add(new Feature(5021, "1"));
        m_Features.add(new Feature(5023, "1"));
        m_Features.add(new Feature(5024, "1"));
        m_Features.add(new Feature(5025, "1"));
        m_Features.add(new Feature(5026, "1"));
        m_Features.add(new Feature(5028, "0"));
        // 5029, like 6029 below, is added only for Oracle redo, so other products have no such
        // entry.
        if (TransformationServerProduct.isOracleRedo()) {
        m_Features.add(new Feature(5029,
                    "1"));
        }

        m_Features.add(new Feature(6001, "1"));
        m_Features.add(new Feature(6002, "1"));
        m_Features.add(new Feature(6003, "1"));
        // NetezzaCDC is the only product with 6004 and 6005 set to "0".
        if (product == TransformationServerProduct.NetezzaCDC) {
            m_Features.add(new Feature(6004, "0"));
            m_Features.add(new Feature(6005, "0"));
        } else {
            m_Features.add(new Feature(6004, "1"));
            m_Features.add(new Feature(6005, "1"));
        }
        m_Features.add(new Feature(6006, "1"));
        m_Features.add(new Feature(6007, "1"));
        m_Features.add(new Feature(6008, "1"));
        m_Features.add(new Feature(6009, "1"));
        m_Features.add(new Feature(6010, "1"));
        m_Features.add(new Feature(6011, "1"));
        m_Features.add(new Feature(6012, "0"));
        m_Features.add(new Feature(6013, "1"));
        m_Features.add(new Feature(6014, "1"));
        m_Features.add(new Feature(6027, "1"));
        m_Features.add(new Feature(6015, "1"));
        m_Features.add(new Feature(6016, "1"));
        m_Features.add(new Feature(6017, "1"));
        m_Features.add(new Feature(6018, "1"));
        m_Features.add(new Feature(6019, "1"));
        m_Features.add(new Feature(6020, "0"));
        m_Features.add(new Feature(6021, "1"));
        m_Features.add(new Feature(6023, "1"));
        m_Features.add(new Feature(6024, "1"));
        m_Features.add(new Feature(6025, "1"));
        m_Features.add(new Feature(6026, "1"));
        m_Features.add(new Feature(6028, "1"));
        if (TransformationServerProduct.isOracleRedo()) {
        m_Features.add(new Feature(6029,
                    "1"));
        }

        m_Features.add(new Feature(7001, "2"));
        m_Features.add(new Feature(7002, "schema"));
        m_Features.add(new Feature(7003, "11"));
        m_Features.add(new Feature(7004, "3"));

        // 7005 is "1" only for TSUDB.
        if (product == TransformationServerProduct.TSUDB) {
            tableSpaceSupported = "1";
        } else {
            tableSpaceSupported = "0";
        }
        m_Features.add( new Feature( 7005, tableSpaceSupported ));

        // The journal count is read once here at load time, while getFeatures reads it again on
        // each call for the log position label.
        if ( product == TransformationServerProduct.TSUDB &&
                ScrapedJournals.getScrapedJournals().getNumJournals() > 1 ) {
            multipleJournals = "1";
        } else {
            multipleJournals = "0";
        }

        m_Features.add(new Feature(7006, multipleJournals));

        m_Features.add(new Feature(7007, "0"));

        m_Features.add( new Feature( 7008,
        							"1" ) );

        // 8001 comes from nested product tests: TSORACLE_TRIGGER, TSORACLE_REDO and TSSYBASE get
        // "50"; TSUDB, TSTERADATA, TSINFORMIX and TSMSSQL get "48"; TSSQL92 gets "48" when the
        // cached metadata reports stored procedure support and "16" otherwise; all remaining
        // products get "16".
        if (product != TransformationServerProduct.TSORACLE_TRIGGER && product != TransformationServerProduct.TSORACLE_REDO && product != TransformationServerProduct.TSSYBASE) {
            if (product != TransformationServerProduct.TSUDB && product != TransformationServerProduct.TSTERADATA && product != TransformationServerProduct.TSINFORMIX && product != TransformationServerProduct.TSMSSQL) {
                if( product == TransformationServerProduct.TSSQL92 ) {
                    // Only TSSQL92 consults the cached database metadata, so for that product the
                    // environment's metadata must be available at construction.
                    if( TsEnvironment.getEnvironment().getCachedDatabaseMetadata().isStroredProcedureSupported() ) {
                        m_Features.add( new Feature( 8001, "48" ) );
                    } else {
                        m_Features.add( new Feature( 8001, "16" ) );
                    }
                } else {
                    m_Features.add( new Feature( 8001, "16" ) );
                }
            } else {
                m_Features.add( new Feature( 8001, "48" ) );
            }
        } else {
            m_Features.add( new Feature( 8001, "50" ) );
        }

        m_Features.add( new Feature( 8004, "2" ) );
        m_Features.add( new Feature( 8005, "1" ) );
        if ( product == TransformationServerProduct.NetezzaDR ) {
            m_Features.add( new Feature( 10001, "0" ) );
        } else {
            m_Features.add( new Feature( 10001, "16" ) );
        }

        // For the two Netezza products 8006, 8008, 8009 and 8011 are "1", and 8007 is "1" only for
        // NetezzaDR; every other product gets "0" for all five.
        if (product != TransformationServerProduct.NetezzaCDC && product != TransformationServerProduct.NetezzaDR) {
            m_Features.add(new Feature(8006, "0"));
            m_Features.add(new Feature(8007, "0"));
            m_Features.add(new Feature(8008, "0"));
            m_Features.add(new Feature(8009, "0"));
            m_Features.add(new Feature(8011, "0"));
        }
        else {
            m_Features.add(new Feature(8006, "1"));
            m_Features.add(new Feature(8007, product == TransformationServerProduct.NetezzaDR ? "1" : "0"));
            m_Features.add(new Feature(8008, "1"));
            m_Features.add(new Feature(8009, "1"));
            m_Features.add(new Feature(8011, "1"));
        }

        // 8010 is "287" only for NetezzaCDC and "0" for every other product.
        if (product == TransformationServerProduct.NetezzaCDC) {
            m_Features.add(new Feature(8010, "287"));
        } else {
            m_Features.add(new Feature(8010, "0"));
        }

        // 2036 needs both the Kafka source flag and source support; if either is false it is "0".
        if( PrereleaseInfo.isKafkaSourceEnabled() && TransformationServerProduct.isSourceSupported() ) {
        	m_Features.add( new Feature( 2036, "1" ) ); 
        } else {
        	m_Features.add( new Feature( 2036,  "0" ) ); 
        }
    }

    @Override
    public String toString() {
        // Appends each stored feature's toString and a newline in load order, so an empty table
        // gives an empty string; the per-call entries 1022 and 2028 are not included.
        String result = "";
        for( Feature currFeature : m_Features ) {
            result += currFeature.toString() + "\n";
        }
        return( result );
    }
}
