/*
 * Runs the change log writers and the dump tools as separate Java processes in a fresh install
 * directory, each started by run with the instance's system property and the test's class path.
 * Writer and TwiceWriter fill a change log of one-byte blocks and persist it, while Reader only
 * opens it. The tests then count block files, search the tools' output, compare the disk usage
 * TwiceWriter prints, and edit the metadata file's format version to check that opening the store
 * clears the blocks.
 */
package com.galtetix.ts.scrapers.singlescrape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.operations.CommitTxnOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.DumpChangeLogBlocks;
import com.galtetix.ts.util.StopRequestQuery;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The staging store's dump tools on blocks the engine's change log writes: in an instance with
 * default settings, ChangeLog.persistToDisk writes five transactions (a transaction context and its
 * commit each) in ten blocks; DumpChangeLogBlocks finds and dumps them, and
 * DecodeStagingStoreContents decodes them. Each program runs as its own process in the install
 * directory.
 */
class ChangeLogDumpTest
{
    /**
     * Passed to every child process as com.galtetix.ts.instance and used in the instance directory
     * path.
     */
    private static final String INSTANCE = "SSDUMP";

    /** A stop request query for the writers: no stop is ever requested. */
    private static final StopRequestQuery NOT_STOPPING = new StopRequestQuery()
    {
        public boolean isAbortStopRequested()
        {
            return false;
        }

        public boolean isImmediateOrAbortStopRequested()
        {
            return false;
        }
    };

    /**
     * A fresh install root for each test, so block files and metadata never carry over between
     * tests.
     */
    @TempDir
    Path install;

    /** The single scrape's change log on the instance's metadata, written as at a checkpoint. */
    public static class Writer
    {
        public static void main(String[] args) throws Exception
        {
            MetadataManager.getMetadataManager().startDatabase(false);
            ChangeLog changeLog = ChangeLog.createInstance(null);
            // as change_log_block_size_mb sets it: here each operation fills a block (a commit's block
            // takes its transaction context along)
            ChangeLog.BLOCK_SIZE_IN_BYTES = 1;
            // Transaction i gets context position 2i and commit position 2i+1, with the same
            // restart position: i = 1 gives 2 and 3, and i = 5 gives 10 and 11, so positions rise
            // throughout.
            for (int i = 1; i <= 5; i++)
            {
                TransactionContextOperation transaction = new TransactionContextOperation(0, PostgreSQLBookmarkBuilder.constructCurrentPosition(1, 2 * i));
                changeLog.addRow(transaction);
                changeLog.addRow(new CommitTxnOperation(0, PostgreSQLBookmarkBuilder.constructCurrentPosition(1, 2 * i + 1), transaction,
                    PostgreSQLBookmarkBuilder.constructRestartPosition(1, 2 * i + 1)));
            }
            // false persists as at a checkpoint, as opposed to the dump that true gives in
            // TwiceWriter.
            changeLog.persistToDisk(NOT_STOPPING, false);
            // An exit status of 0 is what run asserts.
            System.exit(0);
        }
    }

    /** A change log of one transaction written twice, as a dump and then as at a checkpoint; prints the disk usage after each. */
    public static class TwiceWriter
    {
        public static void main(String[] args) throws Exception
        {
            MetadataManager.getMetadataManager().startDatabase(false);
            ChangeLog changeLog = ChangeLog.createInstance(null);
            ChangeLog.BLOCK_SIZE_IN_BYTES = 1;
            TransactionContextOperation transaction = new TransactionContextOperation(0, PostgreSQLBookmarkBuilder.constructCurrentPosition(1, 2));
            changeLog.addRow(transaction);
            changeLog.addRow(new CommitTxnOperation(0, PostgreSQLBookmarkBuilder.constructCurrentPosition(1, 3), transaction,
                PostgreSQLBookmarkBuilder.constructRestartPosition(1, 3)));
            changeLog.persistToDisk(NOT_STOPPING, true);
            // Printed as lines starting with "disk usage ", which the test filters out of the
            // merged output.
            System.out.println("disk usage " + changeLog.diskUsage);
            changeLog.persistToDisk(NOT_STOPPING, false);
            System.out.println("disk usage " + changeLog.diskUsage);
            System.exit(0);
        }
    }

    /** The single scrape's change log opened at a start of the instance. */
    public static class Reader
    {
        public static void main(String[] args) throws Exception
        {
            MetadataManager.getMetadataManager().startDatabase(false);
            // Opening the change log at start is what clears blocks of another format version in
            // the last test.
            ChangeLog.createInstance(null);
            System.exit(0);
        }
    }

    /** Runs a program in the install directory for the instance; returns what it prints. */
    private List<String> run(String main, String... args) throws Exception
    {
        // The child uses this JVM's java binary and class path, so it runs the same classes as the
        // test.
        List<String> command = new ArrayList<String>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dcom.galtetix.ts.instance=" + INSTANCE, "-cp", System.getProperty("java.class.path"), main));
        command.addAll(List.of(args));
        // stderr is merged into stdout, and all output is read before waitFor, so a full pipe
        // cannot stall the child.
        Process process = new ProcessBuilder(command).directory(install.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit code fails the test with the child's output as the message.
        assertEquals(0, process.waitFor(), output);
        return List.of(output.split("\n"));
    }

    /** Sets up the install and instance directories and runs Writer; returns the staging store. */
    private File writeChangeLog() throws Exception
    {
        setUpInstance();
        run(Writer.class.getName());
        return install.resolve("instance").resolve(INSTANCE).resolve("stagingstore").toFile();
    }

    private void setUpInstance() throws Exception
    {
        // Copies conf/producttype and conf/packaging from the working directory into the install;
        // the instance's own conf directory is created empty.
        for (String file : new String[] {"producttype", "packaging"})
        {
            Files.createDirectories(install.resolve("conf"));
            Files.copy(Paths.get("conf", file), install.resolve("conf").resolve(file));
        }
        Files.createDirectories(install.resolve("instance").resolve(INSTANCE).resolve("conf"));
    }

    @Test
    void blocksThePersistedChangeLogWritesAreDumpedAndDecoded() throws Exception
    {
        File store = writeChangeLog();
        // Ten blocks: five transactions, each with a context block and a commit block.
        String[] blocks = store.list((directory, name) -> name.startsWith(ChangeLog.FILE_NAME_PREFIX));
        assertEquals(10, blocks.length);

        List<String> dump = run(DumpChangeLogBlocks.class.getName(), install.toString(), INSTANCE);
        for (String block : blocks)
        {
            assertTrue(dump.contains("Dumping source operations for file: " + block), block);
        }
        // One commit operation per transaction, so five lines mention operation: [C].
        assertEquals(5, dump.stream().filter(line -> line.contains("operation: [C]")).count());

        // The store path gets a trailing separator, and the decoded report lands in the store as
        // ChangeLog.DECODED_FILE_NAME.
        run(DecodeStagingStoreContents.class.getName(), store.getPath() + File.separator, "1");
        assertTrue(Files.readAllLines(store.toPath().resolve(ChangeLog.DECODED_FILE_NAME)).contains("Number of blocks           : 10"));
    }

    @Test
    void writingTheChangeLogAgainCountsItsMetadataFileOnce() throws Exception
    {
        setUpInstance();
        List<String> usage = run(TwiceWriter.class.getName()).stream().filter(line -> line.startsWith("disk usage ")).toList();
        assertEquals(2, usage.size());
        // Equal usage after the second persist means the metadata file was counted once, not added
        // again.
        assertEquals(usage.get(0), usage.get(1));
    }

    @Test
    void aChangeLogOfAnotherFormatVersionIsClearedAtStart() throws Exception
    {
        File store = writeChangeLog();
        assertEquals(10, store.list((directory, name) -> name.startsWith(ChangeLog.FILE_NAME_PREFIX)).length);

        // as an earlier release wrote it: another format version, under a checksum that matches
        Path metadata = store.toPath().resolve(ChangeLog.META_FILE_NAME);
        // Big-endian by ByteBuffer default: the format version is the first int, and the last 8
        // bytes hold a CRC32 of all the bytes before them.
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(metadata));
        bytes.putInt(0, ChangeLog.CURRENT_CHANGELOG_FORMAT_VERSION - 1);
        CRC32 checksum = new CRC32();
        // Recomputed over the edited bytes, so the file still passes its checksum and only the
        // version differs.
        checksum.update(bytes.array(), 0, bytes.capacity() - 8);
        bytes.putLong(bytes.capacity() - 8, checksum.getValue());
        Files.write(metadata, bytes.array());

        run(Reader.class.getName());
        // No block files remain after Reader opens the store.
        assertEquals(0, store.list((directory, name) -> name.startsWith(ChangeLog.FILE_NAME_PREFIX)).length);
    }
}
