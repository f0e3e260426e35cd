/*
 * Builds an END_TABLE_REFRESH engine message by tagging each value with its numeric field id and
 * handing it to the shared builder base. Each of the three fields (table identifier, member,
 * refresh-while-active flag) can be set in three ways: as a typed value, as raw bytes, or by
 * reserving space through the base reserve call. Only the table identifier is passed to the base
 * as mandatory. toXml renders the message as one XML element, and fieldToXml picks a formatter for
 * each field by its id.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Field ids 74, 44 and 60 must match those in EndTableRefreshMessageParser. Otherwise the parser's
 * arrangeMessageFields ignores them, and it then rejects the message because the table identifier
 * is missing.
 */
public final class EndTableRefreshMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder,MessageWithMemberBuilder,MessageWithRefreshWhileActiveFlagBuilder
{

  // Engine message id name
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_TABLE_REFRESH_ID;

  // Names of message and its builder
  private static final String MESSAGE_NAME = "END_TABLE_REFRESH";;

  // List of ids of mandatory fields of the message
  private static final int[] MANDATORY_FIELDS;

  // Id, position and name of TABLE_IDENTIFIER field
  private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
  private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
  /**
   * Used as the XML label by fieldToXml.
   */
  private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

  // Id, position and name of MEMBER field
  private static final int MEMBER_FIELD_ID = 44;
  private static final int MEMBER_FIELD_POSITION = 1;
  private static final String MEMBER_FIELD_NAME = "MEMBER";

  // Id, position and name of REFRESH_WHILE_ACTIVE_FLAG field
  private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 60;
  private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 2;
  private static final String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";

  // Initialize list of ids of manadtory fields...
  static
  {
    // Only TABLE_IDENTIFIER is listed, so MEMBER and REFRESH_WHILE_ACTIVE_FLAG may be left unset.
    // Every builder instance shares this one static array.
    MANDATORY_FIELDS = new int[1];
    MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
  }

  /**
   * Builds into the caller's buffer. requestTag is passed unchanged to the base.
   */
  public EndTableRefreshMessageBuilder(EngineMessageBuilderBuffer messageBuffer , int requestTag)
  {
    super(messageBuffer , MESSAGE_ID , MANDATORY_FIELDS , requestTag);
  }

  /**
   * No buffer is passed here, so the base constructor decides where the message is built.
   */
  public EndTableRefreshMessageBuilder(int requestTag)
  {
    super(MESSAGE_ID , MANDATORY_FIELDS , requestTag);
  }

  /**
   * The long value goes to the base putInt under field id 74, and the base sets its encoded size.
   */
  @ Override
  public void putTableIdentifier(long tableIdentifier)
  {
    super.putInt(TABLE_IDENTIFIER_FIELD_ID , tableIdentifier);
  }

  /**
   * The raw variants store the given bytes as the field value with no typed encoding.
   */
  @ Override
  public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion)
  {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID , byteArrayRegion);
  }

  @ Override
  public void putTableIdentifierRaw(byte [] bytes , int offset , int length)
  {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID , bytes , offset , length);
  }

  @ Override
  public void putTableIdentifierRaw(byte [] bytes)
  {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID , bytes);
  }

  @ Override
  public void reserveTableIdentifier(int length , ByteArrayRegion byteArrayRegion)
  {
    super.reserve(TABLE_IDENTIFIER_FIELD_ID , length , byteArrayRegion);
  }

  /**
   * The base encodes the string with encodingScheme, so a reader must pass a matching scheme to
   * getMember.
   */
  @ Override
  public void putMember(String member , EncodingScheme encodingScheme)
  {
    super.putString(MEMBER_FIELD_ID , member , encodingScheme);
  }

  @ Override
  public void putMemberRaw(ByteArrayRegion byteArrayRegion)
  {
    super.putRaw(MEMBER_FIELD_ID , byteArrayRegion);
  }

  @ Override
  public void putMemberRaw(byte [] bytes , int offset , int length)
  {
    super.putRaw(MEMBER_FIELD_ID , bytes , offset , length);
  }

  @ Override
  public void putMemberRaw(byte [] bytes)
  {
    super.putRaw(MEMBER_FIELD_ID , bytes);
  }

  @ Override
  public void reserveMember(int length , ByteArrayRegion byteArrayRegion)
  {
    super.reserve(MEMBER_FIELD_ID , length , byteArrayRegion);
  }

  /**
   * A single byte, which the parser returns from getRefreshWhileActiveFlag.
   */
  @ Override
  public void putRefreshWhileActiveFlag(byte refreshWhileActiveFlag)
  {
    super.putByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , refreshWhileActiveFlag);
  }

  @ Override
  public void putRefreshWhileActiveFlagRaw(ByteArrayRegion byteArrayRegion)
  {
    super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , byteArrayRegion);
  }

  @ Override
  public void putRefreshWhileActiveFlagRaw(byte [] bytes , int offset , int length)
  {
    super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , bytes , offset , length);
  }

  @ Override
  public void putRefreshWhileActiveFlagRaw(byte [] bytes)
  {
    super.putRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , bytes);
  }

  @ Override
  public void reserveRefreshWhileActiveFlag(int length , ByteArrayRegion byteArrayRegion)
  {
    super.reserve(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , length , byteArrayRegion);
  }

  /**
   * Produces one element named after the message: the header goes inside the opening tag, the
   * field content sits between the tags, and the closing tag ends it.
   */
  @ Override
  public String toXml()
  {
    StringBuilder text = new StringBuilder();

    text.append("<").append(MESSAGE_NAME);
    // Called before the '>' so that the header text lands inside the opening tag.
    headerToXml(text);
    text.append(">");
    contentToXml(text);
    text.append("</").append(MESSAGE_NAME).append(">");

    return text.toString();
  }

  /**
   * Chooses the formatter by field id: 74 is shown as an integer, 44 as a string and 60 as a byte.
   */
  @ Override
  protected void fieldToXml(StringBuilder text , byte [] bytes , int offset , int length , int fieldId)
  {
    switch (fieldId) 
    {
      case TABLE_IDENTIFIER_FIELD_ID:
      super.appendIntFieldValue(text , TABLE_IDENTIFIER_FIELD_NAME , bytes , offset , length);
      break;
      case MEMBER_FIELD_ID:
      super.appendStringFieldValue(text , MEMBER_FIELD_NAME , bytes , offset , length);
      break;
      case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID:
      super.appendByteFieldValue(text , REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME , bytes , offset , length);
      break;
      default:
      // An id this message does not define is treated as an error rather than skipped.
      throw new AssertionError(fieldId);
    }
  }

}
