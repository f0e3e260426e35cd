/*
 * Encodes Avro records and Long values into bytes for Kafka, in the layout KafkaAvroDeserializer
 * reads. An Avro container is written as an Avro int version, followed by the record encoded with
 * its own schema; the version comes from the optional version setting and is 0 by default. A Long
 * is written with the plain long schema and no version. Null records yield null, while any other
 * type and any I/O error raise SerializationException.
 */
package com.galtetix.ts.kafka.serializers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericContainer;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Serializer;

public class KafkaAvroSerializer implements Serializer<Object> {	
	
	/**
	 * Stays 0 unless configure finds a version entry; the reading side needs a writer schema
	 * registered under the same number.
	 */
	private int version = 0;	

	public static final String VERSION_CONFIG = "version";
	
	@Override
	public void close() {
	}

	@Override
	public void configure(Map<String, ?> configs, boolean isKey) {
		// A value of any type other than Integer under this key fails the cast with
		// ClassCastException.
		Integer nullableVersion = (Integer) configs.get(VERSION_CONFIG);
		if (nullableVersion != null) {
			this.version = nullableVersion;
		}
	}	
			
	@Override
	public byte[] serialize(String topic, Object record) {

		if (record == null) {
			return null;
		}			
		
		DatumWriter<Object> datumWriter;		
		boolean versionedSchema;
		if (record instanceof GenericContainer) {			
			versionedSchema = true;
			
			// Get record schema
			Schema schema = ((GenericContainer) record).getSchema();
			datumWriter = new SpecificDatumWriter<>(schema);			
		} else if (record instanceof Long) {						
			// Long values are written with the plain long schema, without a version prefix.
			versionedSchema = false;
			Schema schema = KafkaAvroDeserializer.LONG_SCHEMA;
			datumWriter = new GenericDatumWriter<>(schema);
		} else {
			throw new SerializationException("Invalid record class");
		}

		// Prepare byte stream
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The version is written as an Avro zig-zag varint, so version 0 takes the single byte
		// 0x00 in front of the record.
		BinaryEncoder encoder = EncoderFactory.get().directBinaryEncoder(out, null);

		try {
			if (versionedSchema) {
				// Write schema version.
				encoder.writeInt(this.version);
			}

			// Write object
			datumWriter.write(record, encoder);
			encoder.flush();
		} catch (IOException e) {
			throw new SerializationException("Error serializing Avro message", e);
		}

		return out.toByteArray();
	}	
}
