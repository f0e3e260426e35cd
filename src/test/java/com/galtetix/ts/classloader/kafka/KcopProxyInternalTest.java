/*
 * Loads Kafka custom operation processors by class name through KcopProxyInternal, hands them row
 * images built with AvroGenericRecordSet, and checks the Kafka records they return for the event
 * codes used here as insert (16), delete (32) and update (64). Every test that runs a KCOP does so
 * on a fresh single-thread executor, and each logged message is appended to events for later
 * checks. Avro output is decoded with the key or value schema after a leading int that must be 0.
 */
package com.galtetix.ts.classloader.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.classloader.kafka.ContainerSet.ContainerType;
import com.galtetix.ts.source.replication.kafka.DatabaseEvent;
import com.galtetix.ts.target.publication.userexit.KafkaRecord;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DecoderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Kafka custom operation processors loaded by class name and handed row images, as the engine
 * does through KcopProxyInternal.
 */
class KcopProxyInternalTest
{
    /**
     * The key schema is a record with a single int ID. row uses it for both the key and the before
     * key.
     */
    private static final String KEY_SCHEMA = "{\"type\":\"record\",\"name\":\"K\",\"namespace\":\"db.tab\","
            + "\"fields\":[{\"name\":\"ID\",\"type\":\"int\"}]}";
    /**
     * The value schema repeats ID and adds a string NAME, so a value record holds the whole row.
     */
    private static final String VALUE_SCHEMA = "{\"type\":\"record\",\"name\":\"V\",\"namespace\":\"db.tab\","
            + "\"fields\":[{\"name\":\"ID\",\"type\":\"int\"},{\"name\":\"NAME\",\"type\":\"string\"}]}";

    @TempDir
    Path dir;

    /**
     * Collects every message that a loaded KCOP logs through the proxy's callback, in order; after
     * finish, the last entry is the exit message.
     */
    private final List<String> events = new ArrayList<>();

    private KcopProxyInternal load(String className, String parameter) throws Exception
    {
        // The callback ignores the log object and keeps only the message text. init runs here, so
        // load returns a ready proxy and throws whatever init throws, which
        // avroKcopWithoutParameterFailsInit relies on.
        KcopProxyInternal kcop = new KcopProxyInternal(className, parameter, "SRC", "DB2", (message, logObject) -> events.add(message));
        kcop.init();
        return kcop;
    }

    /**
     * Runs a KCOP on a thread of its own: the coordinator keeps one KCOP context per thread, as the
     * engine gives each subscription its own threads.
     */
    private static void onOwnThread(Callable<Void> body) throws Exception
    {
        // A new executor for each call means the body never runs on a thread that an earlier KCOP
        // has used.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try
        {
            // get blocks until the body ends and rethrows its failure wrapped in an
            // ExecutionException, so a failed assertion inside the body fails the test.
            thread.submit(body).get();
        }
        finally
        {
            // shutdown sits in finally so the worker thread ends even when the body throws.
            thread.shutdown();
        }
    }

    /** The row image of an operation: its key, the key before an update changed it, and its value. */
    private static AvroGenericRecordSet row(int id, Integer beforeId, String name)
    {
        // Here the key and before key share KEY_SCHEMA; changedKeyIsWrittenWithBeforeKeySchema
        // builds its row with a different before-key schema.
        AvroGenericRecordSet row = new AvroGenericRecordSet(KEY_SCHEMA, KEY_SCHEMA, VALUE_SCHEMA, VALUE_SCHEMA);
        row.reset(ContainerType.KEY);
        row.put(ContainerType.KEY, "ID", id);
        // A null beforeId leaves the before key unset, so the operation reads as one whose key did
        // not change; for example, row(2, 1, "b") is an update that moves the key from 1 to 2.
        if (beforeId != null)
        {
            row.reset(ContainerType.BEFORE_KEY);
            row.put(ContainerType.BEFORE_KEY, "ID", beforeId);
        }
        // A null name leaves the value unset, as for a delete, where only the key is filled.
        if (name != null)
        {
            row.reset(ContainerType.VALUE);
            row.put(ContainerType.VALUE, "ID", id);
            row.put(ContainerType.VALUE, "NAME", name);
        }
        return row;
    }

    /** Reads what the engine's own Avro serializer wrote: a version, then the datum. */
    private static GenericRecord avro(String schema, byte[] bytes) throws Exception
    {
        // The whole byte array is decoded. The first int read must be 0, and only after it does
        // the datum start.
        BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(bytes, null);
        assertEquals(0, decoder.readInt());
        // Only the reader's schema is given, so the schema passed must be the one the bytes were
        // written with.
        return new GenericDatumReader<GenericRecord>(new Schema.Parser().parse(schema)).read(null, decoder);
    }

    @Test
    void builtInAvroKcopWritesInsertUpdateAndDelete() throws Exception
    {
        onOwnThread(() -> {
            // The properties file lives in the temporary directory, and the KCOP receives it
            // through a parameter of the form "-file:" followed by its path.
            File properties = dir.resolve("kcop.properties").toFile();
            Files.write(properties.toPath(), ("schema.registry.url=http://localhost:8081\n"
                    + "serializer.class=com.galtetix.ts.kafka.serializers.KafkaAvroSerializer\n").getBytes(StandardCharsets.UTF_8));
            KcopProxyInternal kcop = load("com.galtetix.ts.target.publication.userexit.kafka.KcopDefaultBehaviorIntegrated",
                    "-file:" + properties.getPath());
            // The built-in KCOP subscribes to all three event codes that the test then sends.
            assertTrue(kcop.isEventSubscribedTo(16) && kcop.isEventSubscribedTo(32) && kcop.isEventSubscribedTo(64));

            // An insert gives one record on topic "T" in partition 0, with the Avro key holding ID
            // 1 and the Avro value holding NAME "a".
            List<KafkaRecord<byte[], byte[]>> insert = kcop.createKafkaRecords(row(1, null, "a"), false, "T", 16, null, null);
            assertEquals(1, insert.size());
            assertEquals("T", insert.get(0).topic());
            assertEquals(Integer.valueOf(0), insert.get(0).partition());
            assertEquals(1, avro(KEY_SCHEMA, insert.get(0).key()).get("ID"));
            assertEquals("a", avro(VALUE_SCHEMA, insert.get(0).value()).get("NAME").toString());

            // Worked update with the key moved from 1 to 2: the first record carries the old key 1
            // and a null value, and the second carries the new key 2 with the value NAME "b",
            // giving two records in that order.
            List<KafkaRecord<byte[], byte[]>> update = kcop.createKafkaRecords(row(2, 1, "b"), false, "T", 64, null, null);
            assertEquals(2, update.size());
            assertEquals(1, avro(KEY_SCHEMA, update.get(0).key()).get("ID"));
            assertNull(update.get(0).value());
            assertEquals(2, avro(KEY_SCHEMA, update.get(1).key()).get("ID"));
            assertEquals("b", avro(VALUE_SCHEMA, update.get(1).value()).get("NAME").toString());

            // A delete gives one record with key 2 and a null value.
            List<KafkaRecord<byte[], byte[]>> delete = kcop.createKafkaRecords(row(2, null, null), false, "T", 32, null, null);
            assertEquals(1, delete.size());
            assertEquals(2, avro(KEY_SCHEMA, delete.get(0).key()).get("ID"));
            assertNull(delete.get(0).value());

            kcop.finish();
            // The exit message is logged by finish, so it must be the last entry in events.
            assertTrue(events.get(events.size() - 1).startsWith("Now gracefully exiting KCOP"));
            return null;
        });
    }

    @Test
    void sampleJsonKcopWritesInsertUpdateAndDelete() throws Exception
    {
        onOwnThread(() -> {
            // This KCOP is loaded with a null parameter and still initializes.
            KcopProxyInternal kcop = load("com.galtetix.ts.target.publication.userexit.sample.kafka.KcopJsonFormatIntegrated", null);

            List<KafkaRecord<byte[], byte[]>> insert = kcop.createKafkaRecords(row(1, null, "a"), true, "T", 16, null, null);
            assertEquals(1, insert.size());
            // Unlike the Avro KCOP, which sets partition 0, this one leaves the partition null.
            assertNull(insert.get(0).partition());
            assertEquals("{\"ID\":1}", new String(insert.get(0).key(), StandardCharsets.UTF_8));
            assertEquals("{\"ID\":1,\"NAME\":\"a\"}", new String(insert.get(0).value(), StandardCharsets.UTF_8));

            // With no before key the update keeps its key, so only one record comes back, carrying
            // the new value as JSON.
            List<KafkaRecord<byte[], byte[]>> update = kcop.createKafkaRecords(row(2, null, "b"), true, "T", 64, null, null);
            assertEquals(1, update.size());
            assertEquals("{\"ID\":2,\"NAME\":\"b\"}", new String(update.get(0).value(), StandardCharsets.UTF_8));

            List<KafkaRecord<byte[], byte[]>> delete = kcop.createKafkaRecords(row(2, null, null), true, "T", 32, null, null);
            assertEquals(1, delete.size());
            assertEquals("{\"ID\":2}", new String(delete.get(0).key(), StandardCharsets.UTF_8));
            assertNull(delete.get(0).value());
            // Event code 128 is not among those this KCOP subscribes to.
            assertFalse(kcop.isEventSubscribedTo(128));
            return null;
        });
    }

    @Test
    void changedKeyIsWrittenWithBeforeKeySchema() throws Exception
    {
        // The before-key schema has a REGION field that KEY_SCHEMA lacks, so the before key cannot
        // be encoded with the key schema.
        String beforeKeySchema = "{\"type\":\"record\",\"name\":\"KB\",\"namespace\":\"db.tab\","
                + "\"fields\":[{\"name\":\"ID\",\"type\":\"int\"},{\"name\":\"REGION\",\"type\":\"string\"}]}";
        AvroGenericRecordSet row = new AvroGenericRecordSet(KEY_SCHEMA, beforeKeySchema, VALUE_SCHEMA, VALUE_SCHEMA);
        row.reset(ContainerType.KEY);
        row.put(ContainerType.KEY, "ID", 2);
        row.reset(ContainerType.BEFORE_KEY);
        row.put(ContainerType.BEFORE_KEY, "ID", 1);
        row.put(ContainerType.BEFORE_KEY, "REGION", "EU");
        row.reset(ContainerType.VALUE);
        row.put(ContainerType.VALUE, "ID", 2);
        row.put(ContainerType.VALUE, "NAME", "b");

        // encodeAvroRecord fills the three buffers. Slot 2 holds JSON that wraps the before key,
        // ID 1 with REGION "EU", under "key", rather than the new key ID 2.
        ByteBuffer[] messages = new ByteBuffer[3];
        row.encodeAvroRecord(messages, true, DatabaseEvent.UPDATE);
        assertEquals("{\"key\": {\"ID\":1,\"REGION\":\"EU\"}}", new String(messages[2].array(), StandardCharsets.UTF_8));
    }

    @Test
    void avroKcopWithoutParameterFailsInit()
    {
        // load throws from init, and the test compares the exact message text.
        UserExitException e = assertThrows(UserExitException.class,
                () -> load("com.galtetix.ts.target.publication.userexit.sample.kafka.KcopDefaultBehaviorIntegrated", null));
        assertEquals("You need to specify a KCOP parameter.", e.getMessage());
    }
}
