package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

// This class was created by the generator. DO NOT MODIFY!!!
public final class ConfirmChangeTableStateMessageBuilder
    extends EngineMessageBuilderBase
    implements MessageWithTableIdentifierBuilder,
                MessageWithAcknowledgementBuilder {
  // Id of the message
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_CHANGE_TABLE_STATE_ID;
  
  // Name of the message
  private static final String MESSAGE_NAME = "CONFIRM_CHANGE_TABLE_STATE";
  
  /**
   * Both fields of this message, TABLE_IDENTIFIER and ACKNOWLEDGEMENT, are handed to the base
   * builder as required ids.
   */
  private static final int[] MANDATORY_FIELDS;
  
  static {
    MANDATORY_FIELDS = new int[2];
    // Qualified with the class name because the ids are declared below, where a bare name would be
    // an illegal forward reference. They are compile-time constants, so their values are already
    // set here.
    MANDATORY_FIELDS[0] = ConfirmChangeTableStateMessageBuilder.TABLE_IDENTIFIER_FIELD_ID;
    MANDATORY_FIELDS[1] = ConfirmChangeTableStateMessageBuilder.ACKNOWLEDGEMENT_FIELD_ID;
  }

  // Field metadata
  
  private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
  
  private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
  
  private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

  /**
   * The id and the position are both 1. They are separate numberings: the id is recorded with the
   * value by the put methods, and the position is only a slot index.
   */
  private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
  
  private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 1;
  
  private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

  /**
   * Creates a message builder on an existing message buffer.
   * 
   * @param messageBuffer Buffer to be filled with message data.
   * @param requestTag Tag of the request the message belongs to.
   */
  public ConfirmChangeTableStateMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Creates a message builder with its own message buffer.
   * 
   * @param requestTag Tag of the request the message belongs to.
   */
  public ConfirmChangeTableStateMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Adds TABLE_IDENTIFIER field to the message.
   */
  @Override
  public void putTableIdentifier(long tableIdentifier) {
    // The value is a long but is stored with putInt, and fieldToXml formats it with
    // appendIntFieldValue.
    super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
  }
	
  /**
   * Adds TABLE_IDENTIFIER field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putTableIdentifierRaw(ByteArrayRegion value) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value);
  }

  /**
   * Adds TABLE_IDENTIFIER field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putTableIdentifierRaw(byte[] value, int offset, int length) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value, offset, length);
  }

  /**
   * Adds TABLE_IDENTIFIER field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putTableIdentifierRaw(byte[] value) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message TABLE_IDENTIFIER field.
   */
  @Override
  public void reserveTableIdentifier(int length, ByteArrayRegion value) {
    super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, value);
  }

  /**
   * Adds ACKNOWLEDGEMENT field to the message.
   */
  @Override
  public void putAcknowledgement(byte acknowledgement) {
    // Stored with putByte. fieldToXml shows it with appendByteFieldValue, so the two must keep the
    // same type.
    super.putByte(ACKNOWLEDGEMENT_FIELD_ID, acknowledgement);
  }
	
  /**
   * Adds ACKNOWLEDGEMENT field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putAcknowledgementRaw(ByteArrayRegion value) {
    super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, value);
  }

  /**
   * Adds ACKNOWLEDGEMENT field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putAcknowledgementRaw(byte[] value, int offset, int length) {
    super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, value, offset, length);
  }

  /**
   * Adds ACKNOWLEDGEMENT field to the message using the raw content of the field prepared elsewhere.
   * 
   * @param value An Object representing the content of the Message field.
   */
  @Override
  public void putAcknowledgementRaw(byte[] value) {
    super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, value);
  }
  
  /**
   * Reserves space for the message ACKNOWLEDGEMENT field.
   */
  @Override
  public void reserveAcknowledgement(int length, ByteArrayRegion value) {
    super.reserve(ACKNOWLEDGEMENT_FIELD_ID, length, value);
  }

  @Override
  public String toXml() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("<").append(MESSAGE_NAME);
    headerToXml(buffer);
    buffer.append(">");
    contentToXml(buffer);
    buffer.append("</").append(MESSAGE_NAME).append(">");
    return buffer.toString();
  }

  /**
   * Any id other than the two fields of this message throws, so a new field needs a case here as
   * well as its put methods.
   */
  @Override
  protected void fieldToXml(StringBuilder xml, byte[] data, int offset, int len, int fieldId) {
    switch(fieldId) {
      case TABLE_IDENTIFIER_FIELD_ID:
        super.appendIntFieldValue(xml, TABLE_IDENTIFIER_FIELD_NAME, data, offset, len);
        break;
      case ACKNOWLEDGEMENT_FIELD_ID:
        super.appendByteFieldValue(xml, ACKNOWLEDGEMENT_FIELD_NAME, data, offset, len);
        break;
      default:
        throw new AssertionError(fieldId);
    }        
  }
}
