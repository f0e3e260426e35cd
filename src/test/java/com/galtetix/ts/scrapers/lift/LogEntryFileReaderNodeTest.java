/*
 * Starts LogEntryFileReaderNode's job for subscription SUB over a temporary directory that also
 * holds a file of SUB1, whose name begins with SUB, and reports which files remain. The step runs
 * through InFreshClasses with the install directory, and its sorted listing must show only SUB1's
 * file.
 */
package com.galtetix.ts.scrapers.lift;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.InFreshClasses;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log entry file reader as its job starts for a subscription, over the temporary file directory
 * that another subscription's reader shares.
 */
class LogEntryFileReaderNodeTest
{
    @TempDir
    static Path install;

    @Test
    void startupKeepsTheFilesOfASubscriptionWhoseNameStartsWithItsOwn() throws Exception
    {
        // The step method is named by string, so this must match filesLeftAfterStartup below.
        assertEquals("[logentries_SUB1_0000000000000000000.complete]",
                InFreshClasses.run(install, "PB", Steps.class, "filesLeftAfterStartup"));
    }

    public static class Steps
    {
        @SuppressWarnings({"rawtypes", "unchecked"})
        public static String filesLeftAfterStartup() throws Exception
        {
            TSUtils.setInstance("lift1");
            new File(TSUtils.getInstanceDir(), "conf").mkdirs();
            // startDatabase is paired with shutdownDatabase in the finally block, so the database
            // is shut down even when startup or the listing throws, and also after the return
            // value is computed.
            MetadataManager manager = MetadataManager.getMetadataManager();
            manager.startDatabase(false);
            try
            {
                File dir = new File(TSUtils.getInstanceDir(), "tmp");
                dir.mkdirs();
                // a file left by this subscription's last run, and one that SUB1's reader has yet to read
                new File(dir, "logentries_SUB_0000000000000000000.complete").createNewFile();
                new File(dir, "logentries_SUB1_0000000000000000000.complete").createNewFile();
                // The property is pointed at dir only after both files exist, so startup finds
                // them there.
                TsProperties.setValue(TsProperties.TEMPORARY_FILE_DIRECTORY, null, null, dir.getPath());

                // the subscription's component, as far as the reader asks it (its name)
                PipelineComponent component = (PipelineComponent) Proxy.newProxyInstance(
                        PipelineComponent.class.getClassLoader(), new Class<?>[] {PipelineComponent.class},
                        (proxy, method, args) -> method.getName().equals("getSubscriptionName") ? "SUB" : null);
                // Every proxied method other than getSubscriptionName returns null, so a reader
                // call to a method with a primitive return type would fail on unboxing.
                LogEntryFileReaderNode node = new LogEntryFileReaderNode(component, "SUB");
                node.new LogEntryFileReaderJob().startup();

                // File.list gives no fixed order, so the names are sorted before printing.
                String[] left = dir.list();
                Arrays.sort(left);
                return Arrays.toString(left);
            }
            finally
            {
                manager.shutdownDatabase();
            }
        }
    }
}
