package com.galtetix.ts.target.apply.kafka;

/**
 * Avro specific record for one commit-stream message: a string-keyed bookmark map, per-topic lists
 * of partition offset records, two commit times and an optional metadata record. get, put and
 * every Builder index assume the field order 0 to 4 of SCHEMA$.
 */
@SuppressWarnings("all")
@org.apache.avro.specific.AvroGenerated
public  class KafkaTargetCommitStreamRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * This schema text fixes the field positions and types. Reordering or retyping a field means
   * changing get, put and all Builder indexes together. In Avro a union default must match the
   * first branch, which is why the unions that default to null list "null" first. statusInfo,
   * internal1 and internal2 put null second and declare no default.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"KafkaTargetCommitStreamRecord\",\"namespace\":\"com.galtetix.ts.target.apply.kafka\",\"fields\":[{\"name\":\"KafkaTargetBookmarkMap\",\"type\":{\"type\":\"map\",\"values\":{\"type\":\"record\",\"name\":\"KafkaTargetBookmarkRecord\",\"fields\":[{\"name\":\"srcId\",\"type\":{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"SRCSYSID\"}},{\"name\":\"statusType\",\"type\":{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"STATUSTYPE\"}},{\"name\":\"statusID\",\"type\":{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"STATUSID\"}},{\"name\":\"statusInfo\",\"type\":[{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"STATUSINFO\"},\"null\"]},{\"name\":\"internal1\",\"type\":[{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"INTERNAL1\"},\"null\"]},{\"name\":\"internal2\",\"type\":[{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"INTERNAL2\"},\"null\"]}]}}},{\"name\":\"KafkaTargetTopicsOffsetMap\",\"type\":{\"type\":\"map\",\"values\":{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"KafkaTargetTopicOffsetRecord\",\"fields\":[{\"name\":\"partitionId\",\"type\":\"int\"},{\"name\":\"offsetLow\",\"type\":\"long\"},{\"name\":\"offsetHigh\",\"type\":\"long\"},{\"name\":\"KafkaTargetTopicReadInfo\",\"type\":[\"null\",{\"type\":\"array\",\"items\":\"int\"}],\"default\":null},{\"name\":\"KafkaTargetTopicOperationSequenceRecords\",\"type\":[\"null\",{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"KafkaTargetTopicOperationSequenceRecord\",\"fields\":[{\"name\":\"range\",\"type\":\"boolean\"},{\"name\":\"OperationSequenceIds\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"int\",\"default\":0}}}]}}],\"default\":null}]}}}},{\"name\":\"kafkaCommitTime\",\"type\":\"long\"},{\"name\":\"sourceCommitTime\",\"type\":\"long\"},{\"name\":\"commitRecordMetadataUnion\",\"type\":[\"null\",{\"type\":\"record\",\"name\":\"CommitRecordMetadataRecord\",\"fields\":[{\"name\":\"type\",\"type\":\"int\"},{\"name\":\"revision\",\"type\":\"int\",\"default\":0}]}],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }
  /**
   * The commit times are primitive longs, so the no-arg constructor leaves them at 0 and the maps
   * and metadata at null, not at schema defaults.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord> KafkaTargetBookmarkMap;
  @Deprecated public java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>> KafkaTargetTopicsOffsetMap;
  @Deprecated public long kafkaCommitTime;
  @Deprecated public long sourceCommitTime;
  @Deprecated public CommitRecordMetadataRecord commitRecordMetadataUnion;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use
   * {@link #newBuilder()}
   * .
   */
  public KafkaTargetCommitStreamRecord() {}

  /**
   * All-args constructor.
   * @param KafkaTargetBookmarkMap The new value for KafkaTargetBookmarkMap
   * @param KafkaTargetTopicsOffsetMap The new value for KafkaTargetTopicsOffsetMap
   * @param kafkaCommitTime The new value for kafkaCommitTime
   * @param sourceCommitTime The new value for sourceCommitTime
   * @param commitRecordMetadataUnion The new value for commitRecordMetadataUnion
   */
  public KafkaTargetCommitStreamRecord(java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord> KafkaTargetBookmarkMap, java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>> KafkaTargetTopicsOffsetMap, java.lang.Long kafkaCommitTime, java.lang.Long sourceCommitTime, CommitRecordMetadataRecord commitRecordMetadataUnion) {
    this.KafkaTargetBookmarkMap = KafkaTargetBookmarkMap;
    this.KafkaTargetTopicsOffsetMap = KafkaTargetTopicsOffsetMap;
    // These assignments unbox, so passing a null Long for either time throws a
    // NullPointerException.
    this.kafkaCommitTime = kafkaCommitTime;
    this.sourceCommitTime = sourceCommitTime;
    this.commitRecordMetadataUnion = commitRecordMetadataUnion;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // field$ is the schema field position. Any index outside 0 to 4 throws an
    // AvroRuntimeException.
    switch (field$) {
    case 0: return KafkaTargetBookmarkMap;
    case 1: return KafkaTargetTopicsOffsetMap;
    case 2: return kafkaCommitTime;
    case 3: return sourceCommitTime;
    case 4: return commitRecordMetadataUnion;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: KafkaTargetBookmarkMap = (java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord>)value$; break;
    case 1: KafkaTargetTopicsOffsetMap = (java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>>)value$; break;
    // A null value throws a NullPointerException on unboxing, and a non-Long value throws a
    // ClassCastException. The same holds for index 3.
    case 2: kafkaCommitTime = (java.lang.Long)value$; break;
    case 3: sourceCommitTime = (java.lang.Long)value$; break;
    case 4: commitRecordMetadataUnion = (CommitRecordMetadataRecord)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'KafkaTargetBookmarkMap' field.
   * @return The value of the 'KafkaTargetBookmarkMap' field.
   */
  public java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord> getKafkaTargetBookmarkMap() {
    return KafkaTargetBookmarkMap;
  }

  /**
   * Sets the value of the 'KafkaTargetBookmarkMap' field.
   * @param value the value to set.
   */
  public void setKafkaTargetBookmarkMap(java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord> value) {
    this.KafkaTargetBookmarkMap = value;
  }

  /**
   * Gets the value of the 'KafkaTargetTopicsOffsetMap' field.
   * @return The value of the 'KafkaTargetTopicsOffsetMap' field.
   */
  public java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>> getKafkaTargetTopicsOffsetMap() {
    return KafkaTargetTopicsOffsetMap;
  }

  /**
   * Sets the value of the 'KafkaTargetTopicsOffsetMap' field.
   * @param value the value to set.
   */
  public void setKafkaTargetTopicsOffsetMap(java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>> value) {
    this.KafkaTargetTopicsOffsetMap = value;
  }

  /**
   * Gets the value of the 'kafkaCommitTime' field.
   * @return The value of the 'kafkaCommitTime' field.
   */
  public java.lang.Long getKafkaCommitTime() {
    // This returns a boxed copy of the primitive, so it is never null.
    return kafkaCommitTime;
  }

  /**
   * Sets the value of the 'kafkaCommitTime' field.
   * @param value the value to set.
   */
  public void setKafkaCommitTime(java.lang.Long value) {
    // The setter unboxes, so a null argument throws a NullPointerException. The same applies to
    // setSourceCommitTime.
    this.kafkaCommitTime = value;
  }

  /**
   * Gets the value of the 'sourceCommitTime' field.
   * @return The value of the 'sourceCommitTime' field.
   */
  public java.lang.Long getSourceCommitTime() {
    return sourceCommitTime;
  }

  /**
   * Sets the value of the 'sourceCommitTime' field.
   * @param value the value to set.
   */
  public void setSourceCommitTime(java.lang.Long value) {
    this.sourceCommitTime = value;
  }

  /**
   * Gets the value of the 'commitRecordMetadataUnion' field.
   * @return The value of the 'commitRecordMetadataUnion' field.
   */
  public CommitRecordMetadataRecord getCommitRecordMetadataUnion() {
    return commitRecordMetadataUnion;
  }

  /**
   * Sets the value of the 'commitRecordMetadataUnion' field.
   * @param value the value to set.
   */
  public void setCommitRecordMetadataUnion(CommitRecordMetadataRecord value) {
    this.commitRecordMetadataUnion = value;
  }

  /**
   * Creates a new KafkaTargetCommitStreamRecord RecordBuilder.
   * @return A new KafkaTargetCommitStreamRecord RecordBuilder
   */
  public static KafkaTargetCommitStreamRecord.Builder newBuilder() {
    return new KafkaTargetCommitStreamRecord.Builder();
  }

  /**
   * Creates a new KafkaTargetCommitStreamRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new KafkaTargetCommitStreamRecord RecordBuilder
   */
  public static KafkaTargetCommitStreamRecord.Builder newBuilder(KafkaTargetCommitStreamRecord.Builder other) {
    return new KafkaTargetCommitStreamRecord.Builder(other);
  }

  /**
   * Creates a new KafkaTargetCommitStreamRecord RecordBuilder by copying an existing KafkaTargetCommitStreamRecord instance.
   * @param other The existing instance to copy.
   * @return A new KafkaTargetCommitStreamRecord RecordBuilder
   */
  public static KafkaTargetCommitStreamRecord.Builder newBuilder(KafkaTargetCommitStreamRecord other) {
    return new KafkaTargetCommitStreamRecord.Builder(other);
  }

  /**
   * RecordBuilder for KafkaTargetCommitStreamRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<KafkaTargetCommitStreamRecord>
    implements org.apache.avro.data.RecordBuilder<KafkaTargetCommitStreamRecord> {

    private java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord> KafkaTargetBookmarkMap;
    private java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>> KafkaTargetTopicsOffsetMap;
    private long kafkaCommitTime;
    private long sourceCommitTime;
    private CommitRecordMetadataRecord commitRecordMetadataUnion;

    /** Creates a new Builder */
    private Builder() {
      // All field-set flags start false, so build() uses schema defaults for anything not set.
      super(KafkaTargetCommitStreamRecord.SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(KafkaTargetCommitStreamRecord.Builder other) {
      super(other);
      // Only values valid for the field's schema are copied and flagged. A null map in the source
      // fails the check because map fields do not accept null, so the field stays unset. deepCopy
      // keeps later changes to the source maps from reaching this builder.
      if (isValidValue(fields()[0], other.KafkaTargetBookmarkMap)) {
        this.KafkaTargetBookmarkMap = data().deepCopy(fields()[0].schema(), other.KafkaTargetBookmarkMap);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.KafkaTargetTopicsOffsetMap)) {
        this.KafkaTargetTopicsOffsetMap = data().deepCopy(fields()[1].schema(), other.KafkaTargetTopicsOffsetMap);
        fieldSetFlags()[1] = true;
      }
      // A primitive long is never null, so both commit times are always copied and flagged here.
      if (isValidValue(fields()[2], other.kafkaCommitTime)) {
        this.kafkaCommitTime = data().deepCopy(fields()[2].schema(), other.kafkaCommitTime);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.sourceCommitTime)) {
        this.sourceCommitTime = data().deepCopy(fields()[3].schema(), other.sourceCommitTime);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.commitRecordMetadataUnion)) {
        this.commitRecordMetadataUnion = data().deepCopy(fields()[4].schema(), other.commitRecordMetadataUnion);
        fieldSetFlags()[4] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing KafkaTargetCommitStreamRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(KafkaTargetCommitStreamRecord other) {
            // Unlike the builder copy, this starts from fresh flags. A field is marked set only if
            // the record holds a valid value for it.
            super(KafkaTargetCommitStreamRecord.SCHEMA$);
      if (isValidValue(fields()[0], other.KafkaTargetBookmarkMap)) {
        this.KafkaTargetBookmarkMap = data().deepCopy(fields()[0].schema(), other.KafkaTargetBookmarkMap);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.KafkaTargetTopicsOffsetMap)) {
        this.KafkaTargetTopicsOffsetMap = data().deepCopy(fields()[1].schema(), other.KafkaTargetTopicsOffsetMap);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.kafkaCommitTime)) {
        this.kafkaCommitTime = data().deepCopy(fields()[2].schema(), other.kafkaCommitTime);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.sourceCommitTime)) {
        this.sourceCommitTime = data().deepCopy(fields()[3].schema(), other.sourceCommitTime);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.commitRecordMetadataUnion)) {
        this.commitRecordMetadataUnion = data().deepCopy(fields()[4].schema(), other.commitRecordMetadataUnion);
        fieldSetFlags()[4] = true;
      }
    }

    /**
      * Gets the value of the 'KafkaTargetBookmarkMap' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord> getKafkaTargetBookmarkMap() {
      return KafkaTargetBookmarkMap;
    }

    /**
      * Sets the value of the 'KafkaTargetBookmarkMap' field.
      * @param value The value of 'KafkaTargetBookmarkMap'.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder setKafkaTargetBookmarkMap(java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord> value) {
      // validate throws an AvroRuntimeException for null, because this map field's schema does not
      // accept null. The same applies to the offset map setter.
      validate(fields()[0], value);
      this.KafkaTargetBookmarkMap = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'KafkaTargetBookmarkMap' field has been set.
      * @return True if the 'KafkaTargetBookmarkMap' field has been set, false otherwise.
      */
    public boolean hasKafkaTargetBookmarkMap() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'KafkaTargetBookmarkMap' field.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder clearKafkaTargetBookmarkMap() {
      KafkaTargetBookmarkMap = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'KafkaTargetTopicsOffsetMap' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>> getKafkaTargetTopicsOffsetMap() {
      return KafkaTargetTopicsOffsetMap;
    }

    /**
      * Sets the value of the 'KafkaTargetTopicsOffsetMap' field.
      * @param value The value of 'KafkaTargetTopicsOffsetMap'.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder setKafkaTargetTopicsOffsetMap(java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>> value) {
      validate(fields()[1], value);
      this.KafkaTargetTopicsOffsetMap = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'KafkaTargetTopicsOffsetMap' field has been set.
      * @return True if the 'KafkaTargetTopicsOffsetMap' field has been set, false otherwise.
      */
    public boolean hasKafkaTargetTopicsOffsetMap() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'KafkaTargetTopicsOffsetMap' field.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder clearKafkaTargetTopicsOffsetMap() {
      KafkaTargetTopicsOffsetMap = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'kafkaCommitTime' field.
      * @return The value.
      */
    public java.lang.Long getKafkaCommitTime() {
      return kafkaCommitTime;
    }

    /**
      * Sets the value of the 'kafkaCommitTime' field.
      * @param value The value of 'kafkaCommitTime'.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder setKafkaCommitTime(long value) {
      validate(fields()[2], value);
      this.kafkaCommitTime = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'kafkaCommitTime' field has been set.
      * @return True if the 'kafkaCommitTime' field has been set, false otherwise.
      */
    public boolean hasKafkaCommitTime() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'kafkaCommitTime' field.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder clearKafkaCommitTime() {
      // Clearing only drops the flag. The old value stays in the field, but build() ignores it and
      // looks for a schema default instead.
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'sourceCommitTime' field.
      * @return The value.
      */
    public java.lang.Long getSourceCommitTime() {
      return sourceCommitTime;
    }

    /**
      * Sets the value of the 'sourceCommitTime' field.
      * @param value The value of 'sourceCommitTime'.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder setSourceCommitTime(long value) {
      validate(fields()[3], value);
      this.sourceCommitTime = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'sourceCommitTime' field has been set.
      * @return True if the 'sourceCommitTime' field has been set, false otherwise.
      */
    public boolean hasSourceCommitTime() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'sourceCommitTime' field.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder clearSourceCommitTime() {
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'commitRecordMetadataUnion' field.
      * @return The value.
      */
    public CommitRecordMetadataRecord getCommitRecordMetadataUnion() {
      return commitRecordMetadataUnion;
    }

    /**
      * Sets the value of the 'commitRecordMetadataUnion' field.
      * @param value The value of 'commitRecordMetadataUnion'.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder setCommitRecordMetadataUnion(CommitRecordMetadataRecord value) {
      // This field's schema is a union with null, so null passes validation and is stored as set.
      validate(fields()[4], value);
      this.commitRecordMetadataUnion = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'commitRecordMetadataUnion' field has been set.
      * @return True if the 'commitRecordMetadataUnion' field has been set, false otherwise.
      */
    public boolean hasCommitRecordMetadataUnion() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'commitRecordMetadataUnion' field.
      * @return This builder.
      */
    public KafkaTargetCommitStreamRecord.Builder clearCommitRecordMetadataUnion() {
      commitRecordMetadataUnion = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    @Override
    public KafkaTargetCommitStreamRecord build() {
      try {
        KafkaTargetCommitStreamRecord record = new KafkaTargetCommitStreamRecord();
        // Unset fields take their schema default. The two maps and two times have no default in
        // SCHEMA$, so build() fails unless all four were set. Only commitRecordMetadataUnion can
        // fall back, to null.
        record.KafkaTargetBookmarkMap = fieldSetFlags()[0] ? this.KafkaTargetBookmarkMap : (java.util.Map<java.lang.CharSequence,KafkaTargetBookmarkRecord>) defaultValue(fields()[0]);
        record.KafkaTargetTopicsOffsetMap = fieldSetFlags()[1] ? this.KafkaTargetTopicsOffsetMap : (java.util.Map<java.lang.CharSequence,java.util.List<KafkaTargetTopicOffsetRecord>>) defaultValue(fields()[1]);
        record.kafkaCommitTime = fieldSetFlags()[2] ? this.kafkaCommitTime : (java.lang.Long) defaultValue(fields()[2]);
        record.sourceCommitTime = fieldSetFlags()[3] ? this.sourceCommitTime : (java.lang.Long) defaultValue(fields()[3]);
        record.commitRecordMetadataUnion = fieldSetFlags()[4] ? this.commitRecordMetadataUnion : (CommitRecordMetadataRecord) defaultValue(fields()[4]);
        return record;
      } catch (Exception e) {
        // Every build failure, including a required field with no value, surfaces as an
        // AvroRuntimeException.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
