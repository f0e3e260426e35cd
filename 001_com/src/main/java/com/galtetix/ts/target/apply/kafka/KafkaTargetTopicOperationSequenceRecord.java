package com.galtetix.ts.target.apply.kafka;

@org.apache.avro.specific.AvroGenerated
public class KafkaTargetTopicOperationSequenceRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * The same record definition is embedded in the KafkaTargetTopicOffsetRecord schema, so a change
   * here must be mirrored there. OperationSequenceIds is neither nullable nor given a field
   * default, so it must always be set before build().
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"KafkaTargetTopicOperationSequenceRecord\",\"namespace\":\"com.galtetix.ts.target.apply.kafka\",\"fields\":[{\"name\":\"range\",\"type\":\"boolean\"},{\"name\":\"OperationSequenceIds\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"int\",\"default\":0}}}]}");
  /**
   * Primitive boolean: passing a null Boolean to the constructor or to setRange throws
   * NullPointerException.
   */
  @Deprecated public boolean range;
  @Deprecated public java.util.List<java.lang.Integer> OperationSequenceIds;

  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * Default constructor.
   */
  public KafkaTargetTopicOperationSequenceRecord() {}

  /**
   * All-args constructor.
   */
  public KafkaTargetTopicOperationSequenceRecord(java.lang.Boolean range, java.util.List<java.lang.Integer> OperationSequenceIds) {
    this.range = range;
    this.OperationSequenceIds = OperationSequenceIds;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    // Index 0 is range and 1 is OperationSequenceIds, in schema order. Other indexes throw
    // AvroRuntimeException.
    switch (field$) {
    case 0: return range;
    case 1: return OperationSequenceIds;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    // Unboxing a null value here throws NullPointerException.
    case 0: range = (java.lang.Boolean)value$; break;
    case 1: OperationSequenceIds = (java.util.List<java.lang.Integer>)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'range' field.
   */
  public java.lang.Boolean getRange() {
    return range;
  }

  /**
   * Sets the value of the 'range' field.
   * @param value the value to set.
   */
  public void setRange(java.lang.Boolean value) {
    this.range = value;
  }

  /**
   * Gets the value of the 'OperationSequenceIds' field.
   */
  public java.util.List<java.lang.Integer> getOperationSequenceIds() {
    // Returns the stored list itself, not a copy.
    return OperationSequenceIds;
  }

  /**
   * Sets the value of the 'OperationSequenceIds' field.
   * @param value the value to set.
   */
  public void setOperationSequenceIds(java.util.List<java.lang.Integer> value) {
    this.OperationSequenceIds = value;
  }

  /** Creates a new KafkaTargetTopicOperationSequenceRecord RecordBuilder */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder newBuilder() {
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder();
  }
  
  /** Creates a new KafkaTargetTopicOperationSequenceRecord RecordBuilder by copying an existing Builder */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder newBuilder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder other) {
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder(other);
  }
  
  /** Creates a new KafkaTargetTopicOperationSequenceRecord RecordBuilder by copying an existing KafkaTargetTopicOperationSequenceRecord instance */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder newBuilder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord other) {
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder(other);
  }
  
  /**
   * RecordBuilder for KafkaTargetTopicOperationSequenceRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<KafkaTargetTopicOperationSequenceRecord>
    implements org.apache.avro.data.RecordBuilder<KafkaTargetTopicOperationSequenceRecord> {

    /**
     * fieldSetFlags() index 0 tracks range and index 1 tracks OperationSequenceIds.
     */
    private boolean range;
    private java.util.List<java.lang.Integer> OperationSequenceIds;

    /** Creates a new Builder */
    private Builder() {
      super(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.SCHEMA$);
    }
    
    /** Creates a Builder by copying an existing Builder */
    private Builder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder other) {
      super(other);
      // The values are deep-copied, so the new builder does not share the id list with the source.
      if (isValidValue(fields()[0], other.range)) {
        this.range = (java.lang.Boolean) data().deepCopy(fields()[0].schema(), other.range);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.OperationSequenceIds)) {
        this.OperationSequenceIds = (java.util.List<java.lang.Integer>) data().deepCopy(fields()[1].schema(), other.OperationSequenceIds);
        fieldSetFlags()[1] = true;
      }
    }
    
    /** Creates a Builder by copying an existing KafkaTargetTopicOperationSequenceRecord instance */
    private Builder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord other) {
            super(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.SCHEMA$);
      // A record's range is always valid, but a null id list fails isValidValue and is left unset.
      if (isValidValue(fields()[0], other.range)) {
        this.range = (java.lang.Boolean) data().deepCopy(fields()[0].schema(), other.range);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.OperationSequenceIds)) {
        this.OperationSequenceIds = (java.util.List<java.lang.Integer>) data().deepCopy(fields()[1].schema(), other.OperationSequenceIds);
        fieldSetFlags()[1] = true;
      }
    }

    /** Gets the value of the 'range' field */
    public java.lang.Boolean getRange() {
      return range;
    }
    
    /** Sets the value of the 'range' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder setRange(boolean value) {
      validate(fields()[0], value);
      this.range = value;
      fieldSetFlags()[0] = true;
      return this; 
    }
    
    /** Checks whether the 'range' field has been set */
    public boolean hasRange() {
      return fieldSetFlags()[0];
    }
    
    /** Clears the value of the 'range' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder clearRange() {
      // Only the flag is reset. With no default, build() fails until range is set again.
      fieldSetFlags()[0] = false;
      return this;
    }

    /** Gets the value of the 'OperationSequenceIds' field */
    public java.util.List<java.lang.Integer> getOperationSequenceIds() {
      return OperationSequenceIds;
    }
    
    /** Sets the value of the 'OperationSequenceIds' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder setOperationSequenceIds(java.util.List<java.lang.Integer> value) {
      // validate rejects null with AvroRuntimeException because the field is not nullable.
      validate(fields()[1], value);
      this.OperationSequenceIds = value;
      fieldSetFlags()[1] = true;
      return this; 
    }
    
    /** Checks whether the 'OperationSequenceIds' field has been set */
    public boolean hasOperationSequenceIds() {
      return fieldSetFlags()[1];
    }
    
    /** Clears the value of the 'OperationSequenceIds' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord.Builder clearOperationSequenceIds() {
      // After this, build() fails because OperationSequenceIds has no default.
      OperationSequenceIds = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    @Override
    public KafkaTargetTopicOperationSequenceRecord build() {
      try {
        KafkaTargetTopicOperationSequenceRecord record = new KafkaTargetTopicOperationSequenceRecord();
        // If a field was not set, defaultValue throws, and the catch below rethrows it.
        record.range = fieldSetFlags()[0] ? this.range : (java.lang.Boolean) defaultValue(fields()[0]);
        record.OperationSequenceIds = fieldSetFlags()[1] ? this.OperationSequenceIds : (java.util.List<java.lang.Integer>) defaultValue(fields()[1]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
