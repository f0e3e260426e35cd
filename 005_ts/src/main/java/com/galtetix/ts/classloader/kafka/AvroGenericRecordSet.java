/*
 * Collects one replicated row change into four Avro generic records (key, before-key, value and
 * before-value), all held inside a single KafkaKcopOperationIn, and serializes them as JSON
 * envelopes. The caller uses reset to install an empty record for a type, fills it field by field
 * with put, or drops it with setNull. encodeAvroRecord then reads the key and value records back
 * and writes the envelopes into slots of a buffer array the caller owns.
 * updateKafkaKcopOperationIn adds topic, partition, event type and journal headers to the same
 * operation object, which is created once and changed by every call.
 */
package com.galtetix.ts.classloader.kafka;

import com.galtetix.ts.source.replication.kafka.DatabaseEvent;
import com.galtetix.ts.target.apply.kafka.KafkaKcopOperationIn;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;

/**
 * Implementation of ContainerSet that is used to hold the Kafka Avro Records
 * (GenericRecord) and other entities
 * 
 */
public class AvroGenericRecordSet implements ContainerSet {

	/**
	 * Each schema is null when its JSON text was null; reset and encoding for that type both need
	 * it to be present.
	 */
	private final Schema avroKeySchema;

	private final Schema avroBeforeKeySchema;

	private final Schema avroValueSchema;

	private final Schema avroBeforeValueSchema;

	/**
	 * getKafkaUEOperationIn hands out this same object without copying it.
	 */
	private final KafkaKcopOperationIn kafkaUEOperationIn = new KafkaKcopOperationIn();

	public AvroGenericRecordSet(String kafkaJsonKeySchema,
			String kafkaJsonBeforeKeySchema, String kafkaJsonValueSchema,
			String kafkaJsonBeforeValueSchema) {
		// A fresh Schema.Parser for each schema avoids the parser's error on a named type defined
		// twice, so the same record name may appear in several of the four schemas.
		avroKeySchema = kafkaJsonKeySchema != null ? new Schema.Parser()
				.parse(kafkaJsonKeySchema) : null;
		avroBeforeKeySchema = kafkaJsonBeforeKeySchema != null ? new Schema.Parser()
				.parse(kafkaJsonBeforeKeySchema) : null;
		avroValueSchema = kafkaJsonValueSchema != null ? new Schema.Parser()
				.parse(kafkaJsonValueSchema) : null;
		avroBeforeValueSchema = kafkaJsonBeforeValueSchema != null ? new Schema.Parser()
				.parse(kafkaJsonBeforeValueSchema) : null;

	}

	@Override
	public void put(ContainerType type, String key, Object value) {
		// Writes one field by name into the record that reset last installed for this type, so
		// call reset for that type first.
		switch (type) {
		case KEY:
			this.kafkaUEOperationIn.getKafkaAvroKeyGenericRecord().put(key,
					value);
			break;

		case BEFORE_KEY:
			this.kafkaUEOperationIn.getKafkaAvroUpdatedKeyGenericRecord().put(key,
					value);
			break;

		case VALUE:
			this.kafkaUEOperationIn.getKafkaAvroValueGenericRecord().put(
					key, value);
			break;

		case BEFORE_VALUE:
			this.kafkaUEOperationIn.getKafkaAvroBeforeValueGenericRecord().put(key, value);
			break;
		default:
			throw new AssertionError("Newly added ContainerType value "
					+ type + " must be handled.");
		}

	}

	@Override
	public void setNull(ContainerType type) {
		// Drops the record of one type; a later put on that type needs a reset first.
		switch (type) {
		case KEY:
			this.kafkaUEOperationIn.setKafkaAvroKeyGenericRecord(null);
			break;

		case BEFORE_KEY:
			this.kafkaUEOperationIn.setKafkaAvroKeyUpdatedRecord(null);
			break;
			
		case VALUE:
			this.kafkaUEOperationIn.setKafkaAvroValueGenericRecord(null);
			break;

		case BEFORE_VALUE:
			this.kafkaUEOperationIn.setKafkaAvroBeforeValueGenericRecord(null);
			break;
			
		default:
			throw new AssertionError("Newly added ContainerType value "
					+ type + " must be handled.");
		}
		
	}

	@Override
	public void reset(ContainerType type) {
		// Installs an empty record built from the matching schema and discards any earlier fields;
		// that schema must have been given to the constructor.
		switch (type) {
		case KEY:
			this.kafkaUEOperationIn.setKafkaAvroKeyGenericRecord(new GenericData.Record(
					this.avroKeySchema));
			break;

		case BEFORE_KEY:
			this.kafkaUEOperationIn.setKafkaAvroKeyUpdatedRecord(new GenericData.Record(
					this.avroBeforeKeySchema));
			break;
			
		case VALUE:
			this.kafkaUEOperationIn.setKafkaAvroValueGenericRecord(new GenericData.Record(
					this.avroValueSchema));
			break;

		case BEFORE_VALUE:
			this.kafkaUEOperationIn.setKafkaAvroBeforeValueGenericRecord(new GenericData.Record(
					this.avroBeforeValueSchema));
			break;
		default:
			throw new AssertionError("Newly added ContainerType value "
					+ type + " must be handled.");
		}
	}

	/**
	 * Slot 0 receives the key-and-value envelope for non-delete events, slot 1 the key-only
	 * envelope for a delete, and slot 2 the old-key envelope for an update whose key changed.
	 * Slots that are not written keep whatever the caller left there, and the array must be long
	 * enough for the slot being written. For example, an insert with key {"id":1} and value
	 * {"id":1,"n":"a"} puts {"key": {"id":1}, "value": {"id":1,"n":"a"}} in slot 0.
	 */
	public void encodeAvroRecord(ByteBuffer encodedAvroMessages[],
			boolean keyChanged, DatabaseEvent databaseEvent)
			throws IOException {

		byte bbKey[] = null, bbValue[] = null;
		String jsonEncodedKey = null, jsonEncodedValue = null;
		
		// Without a key schema, jsonEncodedKey stays null and StringBuilder appends the text null,
		// giving {"key": null, ...}.
		if (this.avroKeySchema != null) {
			bbKey = encodeMessageJson(this.avroKeySchema,
					this.kafkaUEOperationIn.getKafkaAvroKeyGenericRecord());
			jsonEncodedKey = new String(bbKey, "UTF-8");
		}

		// A delete never encodes the value record, so any fields put into it are ignored for
		// deletes.
		if (databaseEvent != DatabaseEvent.DELETE && this.avroValueSchema != null) {
			bbValue = encodeMessageJson(this.avroValueSchema,
					this.kafkaUEOperationIn.getKafkaAvroValueGenericRecord());
			jsonEncodedValue = new String(bbValue, "UTF-8");
		}

		if (databaseEvent == DatabaseEvent.DELETE) {
			String avroDeleteString = (new StringBuilder("{\"key\": ")
					.append(jsonEncodedKey).append("}").toString());

			encodedAvroMessages[1] = ByteBuffer
					.wrap(avroDeleteString.getBytes("UTF-8"));
		} else {
			String avroString = (new StringBuilder("{\"key\": ")
					.append(jsonEncodedKey).append(", \"value\": ")
					.append(jsonEncodedValue).append("}").toString());

			encodedAvroMessages[0] = ByteBuffer.wrap(avroString
					.getBytes("UTF-8"));

			if (databaseEvent == DatabaseEvent.UPDATE && keyChanged) {

				// key changed: also emit a key-only message for the old key
				byte bbKeyChanged[] = null;
				String jsonEncodedKeyChanged = null;
				// When this guard fails, slot 2 still receives an envelope, written as {"key":
				// null}.
				if (this.kafkaUEOperationIn.getKafkaAvroKeyGenericRecord() != null) {
					// the old key is encoded with the before-key schema
					bbKeyChanged = encodeMessageJson(this.avroBeforeKeySchema,
							kafkaUEOperationIn
									.getKafkaAvroUpdatedKeyGenericRecord());
					jsonEncodedKeyChanged = new String(bbKeyChanged, "UTF-8");
				}
				String avroStringKeyChanged = (new StringBuilder(
						"{\"key\": ").append(jsonEncodedKeyChanged).append(
						"}").toString());
				encodedAvroMessages[2] = ByteBuffer
						.wrap(avroStringKeyChanged.getBytes("UTF-8"));
			}
		}
	}

	/**
	 * Writes one datum in Avro's JSON encoding for the given schema and returns the bytes. A
	 * SpecificRecord gets a SpecificDatumWriter; anything else gets the generic writer.
	 */
	private byte[] encodeMessageJson(Schema schema, Object avroRecord)
			throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		JsonEncoder encoder = null;

		encoder = EncoderFactory.get().jsonEncoder(schema, out);

		DatumWriter datumWriter = new GenericDatumWriter(schema);

		if (avroRecord instanceof SpecificRecord) {
			datumWriter = new SpecificDatumWriter();
			datumWriter.setSchema(schema);
		}

		datumWriter.write(avroRecord, encoder);
		// The JSON encoder buffers its output, so flushing before toByteArray is what puts the
		// bytes into the stream.
		encoder.flush();
		out.close();

		return out.toByteArray();
	}

	/**
	 * Stamps per-operation metadata onto the shared operation object before it reaches the user
	 * exit; the Avro records are left untouched.
	 */
	void updateKafkaKcopOperationIn(
			boolean isKafkaProducerPartitionerDefined, String kafkaTopicName,
			int opTypeForUE, JournalHeaderIF journalHeader, JournalHeaderIF beforeJournalHeader) {
		this.kafkaUEOperationIn.setKafkaTopicName(kafkaTopicName);

		// Without a producer partitioner, every operation is pinned to partition 0; with one, the
		// partition is left null.
		if (isKafkaProducerPartitionerDefined) {
			this.kafkaUEOperationIn.setPartition(null);
		} else {
			this.kafkaUEOperationIn.setPartition(0);
		}

		this.kafkaUEOperationIn.setReplicationEventType(opTypeForUE);
		this.kafkaUEOperationIn.setUserExitJournalHeader(journalHeader);
		this.kafkaUEOperationIn.setUserExitBeforeJournalHeader(beforeJournalHeader);
	}
	
	KafkaKcopOperationIn getKafkaUEOperationIn() {
		return this.kafkaUEOperationIn;
	}

	@Override
	public ContainerSet getBase() {
		return this;
	}
}
