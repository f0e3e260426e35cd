/*
 * Checks how TsProperties reads an instance's conf/tsprop: parsed values, defaults for missing or
 * unparsable entries, and a few derived settings. All writing and reading happens once, in
 * createAndRead, run inside fresh copies of the classes by InFreshClasses against a temporary
 * install directory. Its results come back as a map keyed by setting name, and each test only
 * asserts on that map.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.InFreshClasses;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The settings of an instance as TsProperties reads them from the instance's conf/tsprop.
 */
class TsPropertiesTest {

    /**
     * Filled once by createInstance and only read by the tests, so the tests depend on nothing but
     * this map.
     */
    private static Map<String, Object> read;

    /**
     * TSUtils fixes the working directory, and TsProperties its provider, when the classes are
     * first used; other tests in the same JVM may have used them already. So the instance is
     * written and read by fresh copies of the classes, with the working directory (an install directory of the
     * PostgreSQL product) set only for them.
     */
    @BeforeAll
    static void createInstance() throws Exception {
        File installDir = Files.createTempDirectory("tsprop").toFile();
        new File(installDir, "conf").mkdirs();
        // conf/producttype is written before the fresh classes run, so that it is present when
        // they first read the install directory.
        Files.write(new File(installDir, "conf/producttype").toPath(), "POSTGRESQL\n".getBytes("UTF-8"));
        @SuppressWarnings("unchecked")
        Map<String, Object> values = (Map<String, Object>) InFreshClasses.run(installDir.toPath(), null, Instance.class, "createAndRead");
        read = values;
    }

    /**
     * Public and static, so it can be loaded and called by name in the fresh classes.
     */
    public static class Instance {
        public static Map<String, Object> createAndRead() {
            // The instance has to be set before getInstanceDir, which gives that instance's
            // directory. Its conf directory must exist before save writes tsprop into it.
            TSUtils.setInstance("inst1");
            File instanceDir = TSUtils.getInstanceDir();
            new File(instanceDir, "conf").mkdirs();

            // The file is loaded, four entries are changed and the file is saved. Only after the
            // save do the TsProperties getters read it: "120" becomes 120, "yes" becomes true,
            // "many" leaves the default and the unknown name stays unknown.
            TsPropertyFile file = new TsPropertyFile();
            file.load(TsPropertyFile.PropertyFileType.TS_PROPERTIES);
            file.changeProperty(new TsPropertyValue(new TsPropertyKey("monitor_interval", null, null), "120"));
            file.changeProperty(new TsPropertyValue(new TsPropertyKey("refresh_in_unicode", null, null), "yes"));
            file.changeProperty(new TsPropertyValue(new TsPropertyKey("global_max_batch_size", null, null), "many"));
            file.changeProperty(new TsPropertyValue(new TsPropertyKey("no_such_setting", null, null), "1"));
            file.save();

            Map<String, Object> values = new HashMap<String, Object>();
            values.put("file", new File(instanceDir, "conf/tsprop").isFile());
            values.put("monitor_interval", TsProperties.getMonitorInterval());
            values.put("refresh_in_unicode", TsProperties.getRefreshInUnicode());
            values.put("trace_replay_mode", TsProperties.isTraceReplayMode());
            values.put("cdc_queue_size", TsProperties.getCdcQueueSize());
            values.put("global_max_batch_size", TsProperties.getGlobalMaxBatchSize());
            values.put("no_such_setting", TsProperties.getPropertyForName("no_such_setting"));
            // Compares by identity, so the lookup by name must return the very MONITOR_INTERVAL
            // definition object.
            values.put("monitor_interval_def", TsProperties.getPropertyForName("monitor_interval") == TsProperties.MONITOR_INTERVAL);
            values.put("journal_schema", TsProperties.getJournalSchema("CDCSCHEMA"));
            values.put("trace_files_each", TsProperties.getTraceFilesEach());
            // an offline setting changed before the metadata database is started
            try {
                TsProperties.setValue(TsProperties.MONITOR_INTERVAL, null, null, "90");
                values.put("set_before_database", TsProperties.getMonitorInterval());
            } catch (Exception | Error e) {
                values.put("set_before_database", e.toString());
            }
            // advanced parameters of the customer database, stored as setCustomerDatabaseParameters stores them
            try {
                Properties advanced = new Properties();
                // The value holds backslashes, which have to come back unchanged.
                advanced.setProperty("lib", "C:\\cdc\\lib");
                TsProperties.setCustomerDatabaseAdvancedParams(advanced);
                values.put("advanced_params", TsProperties.getCustomerDatabaseAdvancedParams());
                // The stored text form is kept as well, so a test can check the exact line
                // written.
                values.put("advanced_params_text", TsProperties.getStringValue(TsProperties.CUSTOMER_DATABASE_ADVANCED_PARAMS, null, null));
            } catch (Exception | Error e) {
                values.put("advanced_params", e.toString());
            }
            return values;
        }
    }

    @Test
    void readsTheSettingsWrittenToThePropertyFile() {
        assertEquals(true, read.get("file"));
        assertEquals(120, read.get("monitor_interval"));
        assertEquals(true, read.get("refresh_in_unicode"));
        // not in the file: the definition's default
        assertEquals(false, read.get("trace_replay_mode"));
        // cdc_queue_size is not written to the file, so 1000 is its definition's default.
        assertEquals(1000, read.get("cdc_queue_size"));
    }

    @Test
    void skipsValuesThatDoNotFitTheirSetting() {
        // "many" is no number, so the default stays; an unknown name is not a setting
        assertEquals(25, read.get("global_max_batch_size"));
        assertEquals(null, read.get("no_such_setting"));
        // An unknown name gives null, while a known one gives the shared definition object.
        assertEquals(true, read.get("monitor_interval_def"));
    }

    @Test
    void offlineSettingChangedBeforeTheDatabaseStartsTakesEffect() {
        assertEquals(90, read.get("set_before_database"));
    }

    @Test
    void advancedDatabaseParametersComeBackAsSet() {
        // a backslash in a value, such as a Windows path, stays
        Properties advanced = new Properties();
        advanced.setProperty("lib", "C:\\cdc\\lib");
        assertEquals(advanced, read.get("advanced_params"));
        // stored as the name=value lines that the metadata start-up splits
        assertEquals("lib=C:\\cdc\\lib\n", read.get("advanced_params_text"));
    }

    @Test
    void derivedSettingsFallBackAsDefined() {
        // no journal schema set (its default is empty) means the install schema
        assertEquals("CDCSCHEMA", read.get("journal_schema"));
        // the trace quotas are kept in megabytes and read in bytes
        assertEquals(20L * 1024 * 1024, read.get("trace_files_each"));
    }
}
