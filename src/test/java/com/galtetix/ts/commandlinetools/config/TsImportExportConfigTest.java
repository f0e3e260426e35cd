/*
 * Tests TsImportExportConfig: a write and read round trip of per-instance settings, and, through
 * TsInstanceConfigTest's helpers, an import that makes a permanent instance and a duplicate import
 * that is refused. install lays out the directory, configuration writes the import file, and tool
 * runs the tool as a separate process whose printed instance lines the assertions compare.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.util.PostgreSQLTestServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TsImportExportConfigTest {

    @TempDir
    Path dir;

    @Test
    void exportedInstanceSettingsReadBackUnchanged() throws Exception {
        Map<String, String> first = new LinkedHashMap<String, String>();
        first.put("tcpPort", "11001");
        first.put("dbHost", "db.example.com");
        // An ampersand and double quotes in a value, and the empty dbUser below, must survive the
        // write and read unchanged.
        first.put("dbParam.sslmode", "require & \"verify\"");
        Map<String, String> second = new LinkedHashMap<String, String>();
        second.put("dbUser", "");
        Map<String, Map<String, String>> instances = new LinkedHashMap<String, Map<String, String>>();
        instances.put("inst1", first);
        instances.put("inst2", second);

        File file = dir.resolve("configuration.xml").toFile();
        TsImportExportConfig.write(file, instances);

        // Map equality compares content, so the order of the LinkedHashMaps is not itself checked.
        assertEquals(instances, TsImportExportConfig.read(file));
    }

    /** dmimportconfiguration against the CI PostgreSQL (see TsInstanceConfigTest), then the tool loaded again. */
    @Test
    void anImportedConfigurationMakesAListedPermanentInstance() throws Exception {
        TsInstanceConfigTest.assumeServer("imp1");
        TsInstanceConfigTest.install(dir);
        File file = TsInstanceConfigTest.configuration(dir, "IMP1", "11301");

        String password = PostgreSQLTestServer.setting("password", "");
        // The password goes to the tool's standard input for the import's prompt; the file written
        // by configuration holds none.
        assertEquals(List.of("instance IMP1 11301 ok"), TsInstanceConfigTest.tool(dir, password + "\n", "import", file.getPath()));
        assertTrue(new File(dir.toFile(), "instance/IMP1/conf/tsprop").isFile());
        assertEquals(List.of("instance IMP1 11301 ok"), TsInstanceConfigTest.tool(dir, "", "list"));
    }

    @Test
    void aRefusedDuplicateImportLeavesTheExistingInstanceIntact() throws Exception {
        // No assumeServer here: the test expects the refusal without the PostgreSQL settings being
        // present.
        TsInstanceConfigTest.install(dir);
        // A comms.ini under instance/INST2 is enough for the tool to list INST2 as an existing
        // instance.
        Path existing = dir.resolve("instance/INST2/conf/comms.ini");
        Files.createDirectories(existing.getParent());
        Files.writeString(existing, "[SETTING]\n");
        File file = dir.resolve("INST2.xml").toFile();
        TsImportExportConfig.write(file, Map.of("INST2", Map.of("tcpPort", "11202")));

        List<String> listed = TsInstanceConfigTest.tool(dir, "", "import", file.getPath());
        assertEquals("error Instance name not unique", listed.get(0));
        // Only INST2 remains under instance and its file is still there, so the refused import
        // left the directory as it was.
        assertEquals(List.of("INST2"), List.of(dir.resolve("instance").toFile().list()));
        assertTrue(Files.isRegularFile(existing));
        assertTrue(listed.get(1).startsWith("instance INST2 "));
    }
}
