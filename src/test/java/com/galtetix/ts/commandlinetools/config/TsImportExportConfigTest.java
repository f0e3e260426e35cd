package com.galtetix.ts.commandlinetools.config;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TsImportExportConfigTest {

    @TempDir
    Path dir;

    @Test
    void exportedInstanceSettingsReadBackUnchanged() throws Exception {
        Map<String, String> first = new LinkedHashMap<String, String>();
        first.put("tcpPort", "11001");
        first.put("dbHost", "db.example.com");
        first.put("dbParam.sslmode", "require & \"verify\"");
        Map<String, String> second = new LinkedHashMap<String, String>();
        second.put("dbUser", "");
        Map<String, Map<String, String>> instances = new LinkedHashMap<String, Map<String, String>>();
        instances.put("inst1", first);
        instances.put("inst2", second);

        File file = dir.resolve("configuration.xml").toFile();
        TsImportExportConfig.write(file, instances);

        assertEquals(instances, TsImportExportConfig.read(file));
    }
}
