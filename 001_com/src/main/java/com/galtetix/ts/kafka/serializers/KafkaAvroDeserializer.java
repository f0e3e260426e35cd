/*
 * Decodes Kafka message bytes into Avro objects, and configure must run before deserialize because
 * it sets the reader schema and a table of writer schemas keyed by version number. When that table
 * holds any entry, each message starts with an Avro int version that picks the writer schema, and
 * the data is resolved from it into the reader schema. When the table is empty, the whole payload
 * is read with the reader schema alone. Null data yields null, and I/O errors surface as Kafka
 * SerializationException.
 */
package com.galtetix.ts.kafka.serializers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Deserializer;

public class KafkaAvroDeserializer implements Deserializer<Object> {

	/**
	 * Keyed by the version int that KafkaAvroSerializer writes ahead of a record; whether this map
	 * is empty decides whether a version prefix is expected at all.
	 */
	private final Map<Integer, Schema> writerSchemas = new HashMap<>();			
	private Schema readerSchema;
	
	/**
	 * Shared with KafkaAvroSerializer, which writes Long values with this schema and no version
	 * prefix, so such bytes decode correctly here only when no writer schemas are configured.
	 */
	public static final Schema LONG_SCHEMA = new Schema.Parser().parse("{\"type\":\"long\"}");	

	public static final String READER_SCHEMA_CONFIG = "reader.schema";
	public static final String WRITER_SCHEMAS_CONFIG = "writer.schemas";
	
	@Override
	public void close() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void configure(Map<String, ?> configs, boolean isKey) {
		this.readerSchema = (Schema) configs.get(READER_SCHEMA_CONFIG);	
		
		// Cleared first so that a second configure call replaces the earlier versions instead of
		// merging with them.
		this.writerSchemas.clear();
		if (configs.containsKey(WRITER_SCHEMAS_CONFIG)) {
			this.writerSchemas.putAll((Map<Integer, Schema>) configs.get(WRITER_SCHEMAS_CONFIG));
		}
	}

	@Override
	public Object deserialize(String topic, byte[] data) {
		if (data == null) {
			return null;
		}
		BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(data, null);
		
		try {
			DatumReader<Object> datumReader;
			// Without configured writer schemas the data is read with the reader schema only, no version prefix.
			boolean versionedSchema = !this.writerSchemas.isEmpty();
			if (versionedSchema) {
				// Fetch Avro schema version
				int writerSchemaVersion = decoder.readInt();

				// An unknown version, such as 3 when only 1 and 2 are configured, fails here
				// rather than decoding the bytes with the wrong schema.
				Schema writerSchema = this.writerSchemas.get(writerSchemaVersion);
				if (writerSchema == null) {
					throw new SerializationException("Invalid writer schema version " + writerSchemaVersion);
				}
				// The reader resolves data written under the writer schema into the reader schema
				// by Avro schema resolution, so the two may differ in the ways those rules allow.
				datumReader = new SpecificDatumReader<>(writerSchema, this.readerSchema);
			} else {				
				datumReader = new GenericDatumReader<>(this.readerSchema);
			}

			return datumReader.read(null, decoder);			
		} catch (IOException e) {
			throw new SerializationException("Error serializing Avro message", e);
		}
	}
}
