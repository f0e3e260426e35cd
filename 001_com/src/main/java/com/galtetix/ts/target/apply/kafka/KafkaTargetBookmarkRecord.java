package com.galtetix.ts.target.apply.kafka;

/**
 * Avro record for one bookmark row. srcId, statusType and statusID are required strings.
 * statusInfo, internal1 and internal2 are unions of string and null.
 */
@org.apache.avro.specific.AvroGenerated
public class KafkaTargetBookmarkRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * The field order in this schema sets the indexes 0 to 5 used by get, put and the Builder, so
   * reordering fields means updating all of them. No field declares a default value.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"KafkaTargetBookmarkRecord\",\"namespace\":\"com.galtetix.ts.target.apply.kafka\",\"fields\":[{\"name\":\"srcId\",\"type\":{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"SRCSYSID\"}},{\"name\":\"statusType\",\"type\":{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"STATUSTYPE\"}},{\"name\":\"statusID\",\"type\":{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"STATUSID\"}},{\"name\":\"statusInfo\",\"type\":[{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"STATUSINFO\"},\"null\"]},{\"name\":\"internal1\",\"type\":[{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"INTERNAL1\"},\"null\"]},{\"name\":\"internal2\",\"type\":[{\"type\":\"string\",\"logicalType\":\"varchar\",\"dbColumnName\":\"INTERNAL2\"},\"null\"]}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }
  /**
   * These public fields skip the Builder's validation. Nothing here stops a null in srcId,
   * statusType or statusID.
   */
  @Deprecated public java.lang.CharSequence srcId;
  @Deprecated public java.lang.CharSequence statusType;
  @Deprecated public java.lang.CharSequence statusID;
  @Deprecated public java.lang.CharSequence statusInfo;
  @Deprecated public java.lang.CharSequence internal1;
  @Deprecated public java.lang.CharSequence internal2;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public KafkaTargetBookmarkRecord() {}

  /**
   * All-args constructor.
   * @param srcId The new value for srcId
   * @param statusType The new value for statusType
   * @param statusID The new value for statusID
   * @param statusInfo The new value for statusInfo
   * @param internal1 The new value for internal1
   * @param internal2 The new value for internal2
   */
  public KafkaTargetBookmarkRecord(java.lang.CharSequence srcId, java.lang.CharSequence statusType, java.lang.CharSequence statusID, java.lang.CharSequence statusInfo, java.lang.CharSequence internal1, java.lang.CharSequence internal2) {
    // Arguments are stored as given, with no validation and no copying.
    this.srcId = srcId;
    this.statusType = statusType;
    this.statusID = statusID;
    this.statusInfo = statusInfo;
    this.internal1 = internal1;
    this.internal2 = internal2;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Each case number must match the field's position in SCHEMA$. Any other index throws
    // AvroRuntimeException.
    switch (field$) {
    case 0: return srcId;
    case 1: return statusType;
    case 2: return statusID;
    case 3: return statusInfo;
    case 4: return internal1;
    case 5: return internal2;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call.
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    // The reader can hand over Utf8 rather than String, since the schema sets no Java string type.
    // Comparing a getter result with equals against a String can therefore be false.
    case 0: srcId = (java.lang.CharSequence)value$; break;
    case 1: statusType = (java.lang.CharSequence)value$; break;
    case 2: statusID = (java.lang.CharSequence)value$; break;
    case 3: statusInfo = (java.lang.CharSequence)value$; break;
    case 4: internal1 = (java.lang.CharSequence)value$; break;
    case 5: internal2 = (java.lang.CharSequence)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'srcId' field.
   * @return The value of the 'srcId' field.
   */
  public java.lang.CharSequence getSrcId() {
    return srcId;
  }

  /**
   * Sets the value of the 'srcId' field.
   * @param value the value to set.
   */
  public void setSrcId(java.lang.CharSequence value) {
    this.srcId = value;
  }

  /**
   * Gets the value of the 'statusType' field.
   * @return The value of the 'statusType' field.
   */
  public java.lang.CharSequence getStatusType() {
    return statusType;
  }

  /**
   * Sets the value of the 'statusType' field.
   * @param value the value to set.
   */
  public void setStatusType(java.lang.CharSequence value) {
    this.statusType = value;
  }

  /**
   * Gets the value of the 'statusID' field.
   * @return The value of the 'statusID' field.
   */
  public java.lang.CharSequence getStatusID() {
    return statusID;
  }

  /**
   * Sets the value of the 'statusID' field.
   * @param value the value to set.
   */
  public void setStatusID(java.lang.CharSequence value) {
    this.statusID = value;
  }

  /**
   * Gets the value of the 'statusInfo' field.
   * @return The value of the 'statusInfo' field.
   */
  public java.lang.CharSequence getStatusInfo() {
    return statusInfo;
  }

  /**
   * Sets the value of the 'statusInfo' field.
   * @param value the value to set.
   */
  public void setStatusInfo(java.lang.CharSequence value) {
    this.statusInfo = value;
  }

  /**
   * Gets the value of the 'internal1' field.
   * @return The value of the 'internal1' field.
   */
  public java.lang.CharSequence getInternal1() {
    return internal1;
  }

  /**
   * Sets the value of the 'internal1' field.
   * @param value the value to set.
   */
  public void setInternal1(java.lang.CharSequence value) {
    this.internal1 = value;
  }

  /**
   * Gets the value of the 'internal2' field.
   * @return The value of the 'internal2' field.
   */
  public java.lang.CharSequence getInternal2() {
    return internal2;
  }

  /**
   * Sets the value of the 'internal2' field.
   * @param value the value to set.
   */
  public void setInternal2(java.lang.CharSequence value) {
    this.internal2 = value;
  }

  /**
   * Creates a new KafkaTargetBookmarkRecord RecordBuilder.
   * @return A new KafkaTargetBookmarkRecord RecordBuilder
   */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder newBuilder() {
    // A fresh Builder has no field flagged as set, so build() fails until all six fields are set.
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder();
  }
  
  /**
   * Creates a new KafkaTargetBookmarkRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new KafkaTargetBookmarkRecord RecordBuilder
   */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder newBuilder(com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder other) {
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder(other);
  }
  
  /**
   * Creates a new KafkaTargetBookmarkRecord RecordBuilder by copying an existing KafkaTargetBookmarkRecord instance.
   * @param other The existing instance to copy.
   * @return A new KafkaTargetBookmarkRecord RecordBuilder
   */
  public static com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder newBuilder(com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord other) {
    return new com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder(other);
  }
  
  /**
   * RecordBuilder for KafkaTargetBookmarkRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<KafkaTargetBookmarkRecord>
    implements org.apache.avro.data.RecordBuilder<KafkaTargetBookmarkRecord> {

    /**
     * These shadow the record's fields. fieldSetFlags()[i] records whether field i has been set.
     */
    private java.lang.CharSequence srcId;
    private java.lang.CharSequence statusType;
    private java.lang.CharSequence statusID;
    private java.lang.CharSequence statusInfo;
    private java.lang.CharSequence internal1;
    private java.lang.CharSequence internal2;

    /** Creates a new Builder */
    private Builder() {
      super(com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.SCHEMA$);
    }
    
    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder other) {
      // super(other) brings over the other Builder's state. Each field is then deep-copied only if
      // its value is valid for its schema, so a required field that is still null stays unflagged.
      super(other);
      if (isValidValue(fields()[0], other.srcId)) {
        this.srcId = data().deepCopy(fields()[0].schema(), other.srcId);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.statusType)) {
        this.statusType = data().deepCopy(fields()[1].schema(), other.statusType);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.statusID)) {
        this.statusID = data().deepCopy(fields()[2].schema(), other.statusID);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.statusInfo)) {
        this.statusInfo = data().deepCopy(fields()[3].schema(), other.statusInfo);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.internal1)) {
        this.internal1 = data().deepCopy(fields()[4].schema(), other.internal1);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.internal2)) {
        this.internal2 = data().deepCopy(fields()[5].schema(), other.internal2);
        fieldSetFlags()[5] = true;
      }
    }
    
    /**
     * Creates a Builder by copying an existing KafkaTargetBookmarkRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord other) {
            // A null in a nullable field counts as valid here, so it is flagged and kept. A null
            // in a required field stays unflagged, and build() then fails.
            super(com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.SCHEMA$);
      if (isValidValue(fields()[0], other.srcId)) {
        this.srcId = data().deepCopy(fields()[0].schema(), other.srcId);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.statusType)) {
        this.statusType = data().deepCopy(fields()[1].schema(), other.statusType);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.statusID)) {
        this.statusID = data().deepCopy(fields()[2].schema(), other.statusID);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.statusInfo)) {
        this.statusInfo = data().deepCopy(fields()[3].schema(), other.statusInfo);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.internal1)) {
        this.internal1 = data().deepCopy(fields()[4].schema(), other.internal1);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.internal2)) {
        this.internal2 = data().deepCopy(fields()[5].schema(), other.internal2);
        fieldSetFlags()[5] = true;
      }
    }

    /**
      * Gets the value of the 'srcId' field.
      * @return The value.
      */
    public java.lang.CharSequence getSrcId() {
      return srcId;
    }

    /**
      * Sets the value of the 'srcId' field.
      * @param value The value of 'srcId'.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder setSrcId(java.lang.CharSequence value) {
      // validate throws AvroRuntimeException for null, because srcId is not nullable. The value is
      // stored by reference.
      validate(fields()[0], value);
      this.srcId = value;
      fieldSetFlags()[0] = true;
      return this; 
    }

    /**
      * Checks whether the 'srcId' field has been set.
      * @return True if the 'srcId' field has been set, false otherwise.
      */
    public boolean hasSrcId() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'srcId' field.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder clearSrcId() {
      // Clearing drops the flag, so build() falls back to a default that the schema does not
      // declare and fails until the field is set again.
      srcId = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'statusType' field.
      * @return The value.
      */
    public java.lang.CharSequence getStatusType() {
      return statusType;
    }

    /**
      * Sets the value of the 'statusType' field.
      * @param value The value of 'statusType'.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder setStatusType(java.lang.CharSequence value) {
      validate(fields()[1], value);
      this.statusType = value;
      fieldSetFlags()[1] = true;
      return this; 
    }

    /**
      * Checks whether the 'statusType' field has been set.
      * @return True if the 'statusType' field has been set, false otherwise.
      */
    public boolean hasStatusType() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'statusType' field.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder clearStatusType() {
      statusType = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'statusID' field.
      * @return The value.
      */
    public java.lang.CharSequence getStatusID() {
      return statusID;
    }

    /**
      * Sets the value of the 'statusID' field.
      * @param value The value of 'statusID'.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder setStatusID(java.lang.CharSequence value) {
      validate(fields()[2], value);
      this.statusID = value;
      fieldSetFlags()[2] = true;
      return this; 
    }

    /**
      * Checks whether the 'statusID' field has been set.
      * @return True if the 'statusID' field has been set, false otherwise.
      */
    public boolean hasStatusID() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'statusID' field.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder clearStatusID() {
      statusID = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'statusInfo' field.
      * @return The value.
      */
    public java.lang.CharSequence getStatusInfo() {
      return statusInfo;
    }

    /**
      * Sets the value of the 'statusInfo' field.
      * @param value The value of 'statusInfo'.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder setStatusInfo(java.lang.CharSequence value) {
      // statusInfo is nullable, so null passes validate and is flagged. build() then keeps the
      // null.
      validate(fields()[3], value);
      this.statusInfo = value;
      fieldSetFlags()[3] = true;
      return this; 
    }

    /**
      * Checks whether the 'statusInfo' field has been set.
      * @return True if the 'statusInfo' field has been set, false otherwise.
      */
    public boolean hasStatusInfo() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'statusInfo' field.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder clearStatusInfo() {
      statusInfo = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'internal1' field.
      * @return The value.
      */
    public java.lang.CharSequence getInternal1() {
      return internal1;
    }

    /**
      * Sets the value of the 'internal1' field.
      * @param value The value of 'internal1'.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder setInternal1(java.lang.CharSequence value) {
      validate(fields()[4], value);
      this.internal1 = value;
      fieldSetFlags()[4] = true;
      return this; 
    }

    /**
      * Checks whether the 'internal1' field has been set.
      * @return True if the 'internal1' field has been set, false otherwise.
      */
    public boolean hasInternal1() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'internal1' field.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder clearInternal1() {
      internal1 = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'internal2' field.
      * @return The value.
      */
    public java.lang.CharSequence getInternal2() {
      return internal2;
    }

    /**
      * Sets the value of the 'internal2' field.
      * @param value The value of 'internal2'.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder setInternal2(java.lang.CharSequence value) {
      validate(fields()[5], value);
      this.internal2 = value;
      fieldSetFlags()[5] = true;
      return this; 
    }

    /**
      * Checks whether the 'internal2' field has been set.
      * @return True if the 'internal2' field has been set, false otherwise.
      */
    public boolean hasInternal2() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'internal2' field.
      * @return This builder.
      */
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord.Builder clearInternal2() {
      internal2 = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    @Override
    public com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord build() {
      try {
        com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord record = new com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord();
        // For an unset field, defaultValue finds no default in the schema and throws. That throw
        // is caught and rewrapped below.
        record.srcId = fieldSetFlags()[0] ? this.srcId : (java.lang.CharSequence) defaultValue(fields()[0]);
        record.statusType = fieldSetFlags()[1] ? this.statusType : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.statusID = fieldSetFlags()[2] ? this.statusID : (java.lang.CharSequence) defaultValue(fields()[2]);
        record.statusInfo = fieldSetFlags()[3] ? this.statusInfo : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.internal1 = fieldSetFlags()[4] ? this.internal1 : (java.lang.CharSequence) defaultValue(fields()[4]);
        record.internal2 = fieldSetFlags()[5] ? this.internal2 : (java.lang.CharSequence) defaultValue(fields()[5]);
        return record;
      }
      catch (Exception e) {
        // Every failure, including a missing field, reaches the caller as AvroRuntimeException
        // with the original cause attached.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
