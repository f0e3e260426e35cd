/*
 * Runs a support collection that has only the cause and the native process step, then checks the
 * archive's entries and the process listing.
 */
package com.galtetix.ts.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The support archive as dmsupportinfo's request (MsgCollectSupportInfo) and the engine's uncaught
 * exception handler start it: the collector loads the platform's native library and opens the
 * archive, records the cause, and its platform collector lists this process by the id the native
 * library gives. The collection's first step, the version entry, names the licensed product, so
 * the test runs the steps behind it.
 */
class SupportInfoCollectorTest
{
    @Test
    void collectsTheProcessInfoOfThisProcess(@TempDir Path folder) throws Exception
    {
        // The archive is created under the test's temporary folder; getZipFilePath gives its
        // location after close.
        SupportInfoCollector collector = SupportInfoCollector.newInstance(folder.resolve("support").toFile());
        collector.addCause("User request", null, null);
        // The platform collector is a private field, so reflection reaches it to run the process
        // step alone.
        Field os = SupportInfoCollector.class.getDeclaredField("osSupportInfoCollector");
        os.setAccessible(true);
        ((OsSupportInfoCollector) os.get(collector)).collectNativeProcessInfo();
        // Closing finishes the archive, so it is read only afterwards.
        collector.close();

        try (ZipFile zip = new ZipFile(new File(collector.getZipFilePath())))
        {
            List<String> entries = new ArrayList<String>();
            zip.stream().forEach(entry -> entries.add(entry.getName()));
            // List equality also checks order: the cause comes first, the process listing second,
            // then the overview and the errors.
            assertEquals(List.of("collection_cause.txt", "process.txt", "overview.txt", "collector_errors.txt"), entries);
            // The ps line must name this JVM's pid and end the line.
            assertTrue(text(zip, "process.txt").contains("Executing command: ps -o uid,pid,ppid -p " + ProcessHandle.current().pid() + "\n"));
            // An empty errors entry means no step recorded a failure.
            assertEquals("", text(zip, "collector_errors.txt"));
        }
    }

    private static String text(ZipFile zip, String name) throws Exception
    {
        ZipEntry entry = zip.getEntry(name);
        return new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
    }
}
