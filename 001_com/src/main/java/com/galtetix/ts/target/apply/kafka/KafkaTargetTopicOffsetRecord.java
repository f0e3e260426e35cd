package com.galtetix.ts.target.apply.kafka;

@org.apache.avro.specific.AvroGenerated
public class KafkaTargetTopicOffsetRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Parsed once at class load. The order of fields here fixes the indexes used by get, put and
   * fields()[i] in the Builder. partitionId, offsetLow and offsetHigh have no default. The two
   * list fields are unions with null that default to null.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"KafkaTargetTopicOffsetRecord\",\"namespace\":\"com.galtetix.ts.target.apply.kafka\",\"fields\":[{\"name\":\"partitionId\",\"type\":\"int\"},{\"name\":\"offsetLow\",\"type\":\"long\"},{\"name\":\"offsetHigh\",\"type\":\"long\"},{\"name\":\"KafkaTargetTopicReadInfo\",\"type\":[\"null\",{\"type\":\"array\",\"items\":\"int\"}],\"default\":null},{\"name\":\"KafkaTargetTopicOperationSequenceRecords\",\"type\":[\"null\",{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"KafkaTargetTopicOperationSequenceRecord\",\"fields\":[{\"name\":\"range\",\"type\":\"boolean\"},{\"name\":\"OperationSequenceIds\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"int\",\"default\":0}}}]}}],\"default\":null}]}");
  /**
   * Primitive fields: the constructor and setters take boxed values and unbox them, so passing
   * null throws NullPointerException.
   */
  @Deprecated public int partitionId;
  @Deprecated public long offsetLow;
  @Deprecated public long offsetHigh;
  @Deprecated public java.util.List<java.lang.Integer> KafkaTargetTopicReadInfo;
  @Deprecated public java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord> KafkaTargetTopicOperationSequenceRecords;

  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * Default constructor.
   */
  public KafkaTargetTopicOffsetRecord() {}

  /**
   * All-args constructor.
   */
  public KafkaTargetTopicOffsetRecord(java.lang.Integer partitionId, java.lang.Long offsetLow, java.lang.Long offsetHigh, java.util.List<java.lang.Integer> KafkaTargetTopicReadInfo, java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord> KafkaTargetTopicOperationSequenceRecords) {
    // Each argument is unboxed or stored as given. A null partitionId, offsetLow or offsetHigh
    // throws NullPointerException here.
    this.partitionId = partitionId;
    this.offsetLow = offsetLow;
    this.offsetHigh = offsetHigh;
    this.KafkaTargetTopicReadInfo = KafkaTargetTopicReadInfo;
    this.KafkaTargetTopicOperationSequenceRecords = KafkaTargetTopicOperationSequenceRecords;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    // Cases must follow the schema field order. Any index outside 0..4 throws
    // AvroRuntimeException.
    switch (field$) {
    case 0: return partitionId;
    case 1: return offsetLow;
    case 2: return offsetHigh;
    case 3: return KafkaTargetTopicReadInfo;
    case 4: return KafkaTargetTopicOperationSequenceRecords;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    // A value of the wrong type throws ClassCastException. A null for fields 0 to 2 throws
    // NullPointerException on unboxing.
    case 0: partitionId = (java.lang.Integer)value$; break;
    case 1: offsetLow = (java.lang.Long)value$; break;
    case 2: offsetHigh = (java.lang.Long)value$; break;
    case 3: KafkaTargetTopicReadInfo = (java.util.List<java.lang.Integer>)value$; break;
    case 4: KafkaTargetTopicOperationSequenceRecords = (java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord>)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'partitionId' field.
   */
  public java.lang.Integer getPartitionId() {
    // Autoboxed from a primitive, so this never returns null.
    return partitionId;
  }

  /**
   * Sets the value of the 'partitionId' field.
   * @param value the value to set.
   */
  public void setPartitionId(java.lang.Integer value) {
    this.partitionId = value;
  }

  /**
   * Gets the value of the 'offsetLow' field.
   */
  public java.lang.Long getOffsetLow() {
    return offsetLow;
  }

  /**
   * Sets the value of the 'offsetLow' field.
   * @param value the value to set.
   */
  public void setOffsetLow(java.lang.Long value) {
    this.offsetLow = value;
  }

  /**
   * Gets the value of the 'offsetHigh' field.
   */
  public java.lang.Long getOffsetHigh() {
    return offsetHigh;
  }

  /**
   * Sets the value of the 'offsetHigh' field.
   * @param value the value to set.
   */
  public void setOffsetHigh(java.lang.Long value) {
    this.offsetHigh = value;
  }

  /**
   * Gets the value of the 'KafkaTargetTopicReadInfo' field.
   */
  public java.util.List<java.lang.Integer> getKafkaTargetTopicReadInfo() {
    // Returns the stored list itself, so changes made through it change this record. May be null.
    return KafkaTargetTopicReadInfo;
  }

  /**
   * Sets the value of the 'KafkaTargetTopicReadInfo' field.
   * @param value the value to set.
   */
  public void setKafkaTargetTopicReadInfo(java.util.List<java.lang.Integer> value) {
    // Stores the reference as given. Null is allowed by the schema.
    this.KafkaTargetTopicReadInfo = value;
  }

  /**
   * Gets the value of the 'KafkaTargetTopicOperationSequenceRecords' field.
   */
  public java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord> getKafkaTargetTopicOperationSequenceRecords() {
    return KafkaTargetTopicOperationSequenceRecords;
  }

  /**
   * Sets the value of the 'KafkaTargetTopicOperationSequenceRecords' field.
   * @param value the value to set.
   */
  public void setKafkaTargetTopicOperationSequenceRecords(java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord> value) {
    this.KafkaTargetTopicOperationSequenceRecords = value;
  }

  /** Creates a new KafkaTargetTopicOffsetRecord RecordBuilder */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder newBuilder() {
    // Nothing is set yet; build() fails until partitionId, offsetLow and offsetHigh are set,
    // because they have no default.
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder();
  }
  
  /** Creates a new KafkaTargetTopicOffsetRecord RecordBuilder by copying an existing Builder */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder newBuilder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder other) {
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder(other);
  }
  
  /** Creates a new KafkaTargetTopicOffsetRecord RecordBuilder by copying an existing KafkaTargetTopicOffsetRecord instance */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder newBuilder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord other) {
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder(other);
  }
  
  /**
   * RecordBuilder for KafkaTargetTopicOffsetRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<KafkaTargetTopicOffsetRecord>
    implements org.apache.avro.data.RecordBuilder<KafkaTargetTopicOffsetRecord> {

    /**
     * These mirror the record fields. fieldSetFlags() records which ones were set explicitly, and
     * build() uses schema defaults for the rest.
     */
    private int partitionId;
    private long offsetLow;
    private long offsetHigh;
    private java.util.List<java.lang.Integer> KafkaTargetTopicReadInfo;
    private java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord> KafkaTargetTopicOperationSequenceRecords;

    /** Creates a new Builder */
    private Builder() {
      super(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.SCHEMA$);
    }
    
    /** Creates a Builder by copying an existing Builder */
    private Builder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder other) {
      // super(other) copies the schema and the set flags of the other builder.
      super(other);
      // Each valid field is deep-copied, so the new builder shares no lists with the source. A
      // null list is still valid because its schema allows null.
      if (isValidValue(fields()[0], other.partitionId)) {
        this.partitionId = (java.lang.Integer) data().deepCopy(fields()[0].schema(), other.partitionId);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.offsetLow)) {
        this.offsetLow = (java.lang.Long) data().deepCopy(fields()[1].schema(), other.offsetLow);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.offsetHigh)) {
        this.offsetHigh = (java.lang.Long) data().deepCopy(fields()[2].schema(), other.offsetHigh);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.KafkaTargetTopicReadInfo)) {
        this.KafkaTargetTopicReadInfo = (java.util.List<java.lang.Integer>) data().deepCopy(fields()[3].schema(), other.KafkaTargetTopicReadInfo);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.KafkaTargetTopicOperationSequenceRecords)) {
        this.KafkaTargetTopicOperationSequenceRecords = (java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord>) data().deepCopy(fields()[4].schema(), other.KafkaTargetTopicOperationSequenceRecords);
        fieldSetFlags()[4] = true;
      }
    }
    
    /** Creates a Builder by copying an existing KafkaTargetTopicOffsetRecord instance */
    private Builder(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord other) {
            // Every field of the source record passes isValidValue and is marked set, so build()
            // reproduces the record rather than falling back to defaults.
            super(com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.SCHEMA$);
      if (isValidValue(fields()[0], other.partitionId)) {
        this.partitionId = (java.lang.Integer) data().deepCopy(fields()[0].schema(), other.partitionId);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.offsetLow)) {
        this.offsetLow = (java.lang.Long) data().deepCopy(fields()[1].schema(), other.offsetLow);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.offsetHigh)) {
        this.offsetHigh = (java.lang.Long) data().deepCopy(fields()[2].schema(), other.offsetHigh);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.KafkaTargetTopicReadInfo)) {
        this.KafkaTargetTopicReadInfo = (java.util.List<java.lang.Integer>) data().deepCopy(fields()[3].schema(), other.KafkaTargetTopicReadInfo);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.KafkaTargetTopicOperationSequenceRecords)) {
        this.KafkaTargetTopicOperationSequenceRecords = (java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord>) data().deepCopy(fields()[4].schema(), other.KafkaTargetTopicOperationSequenceRecords);
        fieldSetFlags()[4] = true;
      }
    }

    /** Gets the value of the 'partitionId' field */
    public java.lang.Integer getPartitionId() {
      return partitionId;
    }
    
    /** Sets the value of the 'partitionId' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder setPartitionId(int value) {
      validate(fields()[0], value);
      this.partitionId = value;
      fieldSetFlags()[0] = true;
      return this; 
    }
    
    /** Checks whether the 'partitionId' field has been set */
    public boolean hasPartitionId() {
      return fieldSetFlags()[0];
    }
    
    /** Clears the value of the 'partitionId' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder clearPartitionId() {
      // Only the flag is reset and the old value stays in the field. With no schema default,
      // build() then fails until the field is set again.
      fieldSetFlags()[0] = false;
      return this;
    }

    /** Gets the value of the 'offsetLow' field */
    public java.lang.Long getOffsetLow() {
      return offsetLow;
    }
    
    /** Sets the value of the 'offsetLow' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder setOffsetLow(long value) {
      validate(fields()[1], value);
      this.offsetLow = value;
      fieldSetFlags()[1] = true;
      return this; 
    }
    
    /** Checks whether the 'offsetLow' field has been set */
    public boolean hasOffsetLow() {
      return fieldSetFlags()[1];
    }
    
    /** Clears the value of the 'offsetLow' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder clearOffsetLow() {
      // Same as clearPartitionId: build() fails until offsetLow is set again.
      fieldSetFlags()[1] = false;
      return this;
    }

    /** Gets the value of the 'offsetHigh' field */
    public java.lang.Long getOffsetHigh() {
      return offsetHigh;
    }
    
    /** Sets the value of the 'offsetHigh' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder setOffsetHigh(long value) {
      validate(fields()[2], value);
      this.offsetHigh = value;
      fieldSetFlags()[2] = true;
      return this; 
    }
    
    /** Checks whether the 'offsetHigh' field has been set */
    public boolean hasOffsetHigh() {
      return fieldSetFlags()[2];
    }
    
    /** Clears the value of the 'offsetHigh' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder clearOffsetHigh() {
      fieldSetFlags()[2] = false;
      return this;
    }

    /** Gets the value of the 'KafkaTargetTopicReadInfo' field */
    public java.util.List<java.lang.Integer> getKafkaTargetTopicReadInfo() {
      return KafkaTargetTopicReadInfo;
    }
    
    /** Sets the value of the 'KafkaTargetTopicReadInfo' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder setKafkaTargetTopicReadInfo(java.util.List<java.lang.Integer> value) {
      validate(fields()[3], value);
      this.KafkaTargetTopicReadInfo = value;
      fieldSetFlags()[3] = true;
      return this; 
    }
    
    /** Checks whether the 'KafkaTargetTopicReadInfo' field has been set */
    public boolean hasKafkaTargetTopicReadInfo() {
      return fieldSetFlags()[3];
    }
    
    /** Clears the value of the 'KafkaTargetTopicReadInfo' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder clearKafkaTargetTopicReadInfo() {
      // The reference is dropped as well as the flag, so build() falls back to the schema default
      // of null.
      KafkaTargetTopicReadInfo = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /** Gets the value of the 'KafkaTargetTopicOperationSequenceRecords' field */
    public java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord> getKafkaTargetTopicOperationSequenceRecords() {
      return KafkaTargetTopicOperationSequenceRecords;
    }
    
    /** Sets the value of the 'KafkaTargetTopicOperationSequenceRecords' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder setKafkaTargetTopicOperationSequenceRecords(java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord> value) {
      validate(fields()[4], value);
      this.KafkaTargetTopicOperationSequenceRecords = value;
      fieldSetFlags()[4] = true;
      return this; 
    }
    
    /** Checks whether the 'KafkaTargetTopicOperationSequenceRecords' field has been set */
    public boolean hasKafkaTargetTopicOperationSequenceRecords() {
      return fieldSetFlags()[4];
    }
    
    /** Clears the value of the 'KafkaTargetTopicOperationSequenceRecords' field */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord.Builder clearKafkaTargetTopicOperationSequenceRecords() {
      // Unlike the primitive fields, the list is nulled and build() uses the default null.
      KafkaTargetTopicOperationSequenceRecords = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    @Override
    public KafkaTargetTopicOffsetRecord build() {
      try {
        KafkaTargetTopicOffsetRecord record = new KafkaTargetTopicOffsetRecord();
        // Unset fields take the schema default. Fields 0 to 2 have none, so they must be set
        // before build().
        record.partitionId = fieldSetFlags()[0] ? this.partitionId : (java.lang.Integer) defaultValue(fields()[0]);
        record.offsetLow = fieldSetFlags()[1] ? this.offsetLow : (java.lang.Long) defaultValue(fields()[1]);
        record.offsetHigh = fieldSetFlags()[2] ? this.offsetHigh : (java.lang.Long) defaultValue(fields()[2]);
        record.KafkaTargetTopicReadInfo = fieldSetFlags()[3] ? this.KafkaTargetTopicReadInfo : (java.util.List<java.lang.Integer>) defaultValue(fields()[3]);
        record.KafkaTargetTopicOperationSequenceRecords = fieldSetFlags()[4] ? this.KafkaTargetTopicOperationSequenceRecords : (java.util.List<com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord>) defaultValue(fields()[4]);
        return record;
      } catch (Exception e) {
        // A missing default or any other failure is rethrown as AvroRuntimeException.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
