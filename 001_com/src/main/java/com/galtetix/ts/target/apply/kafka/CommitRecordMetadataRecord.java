/*
 * Avro specific record holding two ints, a commit record type and a revision, described by the
 * SCHEMA$ parsed when the class loads. Avro's DatumWriter reads the fields through get and its
 * DatumReader fills them through put, both by field position. Application code uses the boxed
 * getters and setters.
 */
package com.galtetix.ts.target.apply.kafka;

/**
 * Avro specific record for the metadata of one commit-stream message: the commit record type (a
 * KafkaTargetCommitRecordType value) and the commit stream revision. The same record definition is
 * embedded in the KafkaTargetCommitStreamRecord schema, so a change here must be mirrored there.
 */
@org.apache.avro.specific.AvroGenerated
public class CommitRecordMetadataRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * The field order in this schema fixes the positions used by get and put: 0 is type and 1 is
   * revision. The revision default of 0 lets a reader resolve data written without that field.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"CommitRecordMetadataRecord\",\"namespace\":\"com.galtetix.ts.target.apply.kafka\",\"fields\":[{\"name\":\"type\",\"type\":\"int\"},{\"name\":\"revision\",\"type\":\"int\",\"default\":0}]}");
  /**
   * Primitive ints: the no-arg constructor leaves both at 0.
   */
  @Deprecated public int type;
  @Deprecated public int revision;

  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * Default constructor.
   */
  public CommitRecordMetadataRecord() {}

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    switch (field$) {
    // The int is autoboxed to an Integer for the writer.
    case 0: return type;
    case 1: return revision;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call.
  public void put(int field$, java.lang.Object value$) {
    // A value that is not an Integer throws ClassCastException.
    switch (field$) {
    // Unboxing a null value throws NullPointerException.
    case 0: type = (java.lang.Integer)value$; break;
    case 1: revision = (java.lang.Integer)value$; break;
    // Any index other than 0 or 1 throws AvroRuntimeException, in get as well as here.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'type' field.
   */
  public java.lang.Integer getType() {
    return type;
  }

  /**
   * Sets the value of the 'type' field.
   * @param value the value to set.
   */
  public void setType(java.lang.Integer value) {
    // The argument is unboxed, so passing null throws NullPointerException.
    this.type = value;
  }

  /**
   * Sets the value of the 'revision' field.
   * @param value the value to set.
   */
  public void setRevision(java.lang.Integer value) {
    this.revision = value;
  }
}
