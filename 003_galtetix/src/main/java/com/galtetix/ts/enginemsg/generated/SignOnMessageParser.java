/*
 * Reads a received SIGN_ON message from a byte range and gives access to its twelve fields, each
 * known by a wire field id and a fixed slot position. arrangeMessageFields takes parallel arrays
 * of the ids, start offsets and lengths of the fields that arrived. It reorders them in place so
 * each known field sits at its own slot, and it throws on duplicates, out-of-range slots and
 * missing fields. Each accessor then hands its field's id and slot to a base-class helper that
 * returns text, a single byte or raw bytes. toXml walks the same twelve slots in order to render
 * the message as one XML element.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Implements one parser interface per field, twelve in all, and every isXxxAvailable returns true
 * without looking at the message. That matches arrangeMessageFields, which treats all twelve
 * fields as mandatory and throws if any is missing.
 */
@SuppressWarnings("unused")
public final class SignOnMessageParser extends EngineMessageParserBase implements
    MessageWithDatabaseIdParser, MessageWithDatabasePasswordParser, MessageWithDatabaseTypeParser,
    MessageWithDatabaseUserParser, MessageWithInstallationIdParser, MessageWithPendingIdParser,
    MessageWithSerialNumberParser, MessageWithSourceDatabaseTypeParser,
    MessageWithSourceSystemDescriptionParser, MessageWithSourceSystemIdParser,
    MessageWithSystemParser, MessageWithSystemTypeParser {
  /**
   * MESSAGE_ID goes to the base constructor, and MESSAGE_NAME is the XML element name that toXml
   * writes.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.SIGN_ON_ID;
  private static final String MESSAGE_NAME = "SIGN_ON";
  /**
   * Each field has three constants: the wire id that arrangeMessageFields matches, the slot
   * position the field is moved to, and the name toXml writes. Slots run from 0 to 11 in
   * declaration order, not in id order.
   */
  private static final int DATABASE_ID_FIELD_ID = 21;
  private static final int DATABASE_ID_FIELD_POSITION = 0;
  private static final String DATABASE_ID_FIELD_NAME = "DATABASE_ID";
  private static final int DATABASE_PASSWORD_FIELD_ID = 22;
  private static final int DATABASE_PASSWORD_FIELD_POSITION = 1;
  private static final String DATABASE_PASSWORD_FIELD_NAME = "DATABASE_PASSWORD";
  private static final int DATABASE_TYPE_FIELD_ID = 23;
  private static final int DATABASE_TYPE_FIELD_POSITION = 2;
  private static final String DATABASE_TYPE_FIELD_NAME = "DATABASE_TYPE";
  private static final int DATABASE_USER_FIELD_ID = 25;
  private static final int DATABASE_USER_FIELD_POSITION = 3;
  private static final String DATABASE_USER_FIELD_NAME = "DATABASE_USER";
  private static final int INSTALLATION_ID_FIELD_ID = 35;
  private static final int INSTALLATION_ID_FIELD_POSITION = 4;
  private static final String INSTALLATION_ID_FIELD_NAME = "INSTALLATION_ID";
  private static final int PENDING_ID_FIELD_ID = 53;
  private static final int PENDING_ID_FIELD_POSITION = 5;
  private static final String PENDING_ID_FIELD_NAME = "PENDING_ID";
  private static final int SERIAL_NUMBER_FIELD_ID = 65;
  private static final int SERIAL_NUMBER_FIELD_POSITION = 6;
  private static final String SERIAL_NUMBER_FIELD_NAME = "SERIAL_NUMBER";
  /**
   * Here slot order and id order differ: id 101 takes slot 7, between SERIAL_NUMBER (id 65, slot
   * 6) and SOURCE_SYSTEM_DESCRIPTION (id 68, slot 8). Likewise SYSTEM_TYPE, id 102, is last at
   * slot 11 while SYSTEM, id 72, is at slot 10.
   */
  private static final int SOURCE_DATABASE_TYPE_FIELD_ID = 101;
  private static final int SOURCE_DATABASE_TYPE_FIELD_POSITION = 7;
  private static final String SOURCE_DATABASE_TYPE_FIELD_NAME = "SOURCE_DATABASE_TYPE";
  private static final int SOURCE_SYSTEM_DESCRIPTION_FIELD_ID = 68;
  private static final int SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION = 8;
  private static final String SOURCE_SYSTEM_DESCRIPTION_FIELD_NAME = "SOURCE_SYSTEM_DESCRIPTION";
  private static final int SOURCE_SYSTEM_ID_FIELD_ID = 69;
  private static final int SOURCE_SYSTEM_ID_FIELD_POSITION = 9;
  private static final String SOURCE_SYSTEM_ID_FIELD_NAME = "SOURCE_SYSTEM_ID";
  private static final int SYSTEM_FIELD_ID = 72;
  private static final int SYSTEM_FIELD_POSITION = 10;
  private static final String SYSTEM_FIELD_NAME = "SYSTEM";
  private static final int SYSTEM_TYPE_FIELD_ID = 102;
  private static final int SYSTEM_TYPE_FIELD_POSITION = 11;
  private static final String SYSTEM_TYPE_FIELD_NAME = "SYSTEM_TYPE";

  /**
   * Passes the message id and the message's place in bytes (start and length) to the base class;
   * no field is read here. The class is final, so this protected constructor can only be reached
   * from code in the same package.
   */
  protected SignOnMessageParser(byte[] bytes, int start, int length) {
    super(MESSAGE_ID, bytes, start, length);
  }

  /**
   * Decodes DATABASE_ID as text with the caller's encodingScheme; getString finds the bytes from
   * id 21 and slot 0.
   */
  @Override
  public String getDatabaseId(EncodingScheme encodingScheme) {
    return getString(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, encodingScheme);
  }

  /**
   * Returns true without checking the message, in line with arrangeMessageFields rejecting a
   * message that lacks id 21.
   */
  @Override
  public boolean isDatabaseIdAvailable() {
    return true;
  }

  /**
   * Returns the field's undecoded bytes from getRaw with no EncodingScheme involved; the base
   * class decides whether the array is new or shared.
   */
  @Override
  public byte[] getDatabaseIdRaw() {
    return getRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION);
  }

  /**
   * The three extract overloads differ only in where the bytes go: a whole array, an array plus a
   * start position, or a ByteArrayRegion. getDatabaseIdRawLength reports the byte count of the
   * same field for sizing that destination.
   */
  @Override
  public void extractDatabaseIdRaw(byte[] dst) {
    extractRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, dst);
  }

  @Override
  public void extractDatabaseIdRaw(byte[] dst, int position) {
    extractRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractDatabaseIdRaw(ByteArrayRegion region) {
    extractRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, region);
  }

  /**
   * Byte length of the raw field found by id 21 and slot 0, the same span that getDatabaseIdRaw
   * and the extract overloads use.
   */
  @Override
  public int getDatabaseIdRawLength() {
    return getRawLength(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION);
  }

  /**
   * Follows the DATABASE_ID pattern at slot 1 with id 22. Every other string field below repeats
   * the pattern, changing only its id and slot.
   */
  @Override
  public String getDatabasePassword(EncodingScheme encodingScheme) {
    return getString(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isDatabasePasswordAvailable() {
    return true;
  }

  @Override
  public byte[] getDatabasePasswordRaw() {
    return getRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
  }

  @Override
  public void extractDatabasePasswordRaw(byte[] dst) {
    extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, dst);
  }

  @Override
  public void extractDatabasePasswordRaw(byte[] dst, int position) {
    extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractDatabasePasswordRaw(ByteArrayRegion region) {
    extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, region);
  }

  @Override
  public int getDatabasePasswordRawLength() {
    return getRawLength(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
  }

  /**
   * DATABASE_TYPE is read as one byte through getByte rather than decoded as text, so it takes no
   * EncodingScheme; toXml matches this by using appendByte for it.
   */
  @Override
  public byte getDatabaseType() {
    return getByte(DATABASE_TYPE_FIELD_ID, DATABASE_TYPE_FIELD_POSITION);
  }

  @Override
  public boolean isDatabaseTypeAvailable() {
    return true;
  }

  @Override
  public byte[] getDatabaseTypeRaw() {
    return getRaw(DATABASE_TYPE_FIELD_ID, DATABASE_TYPE_FIELD_POSITION);
  }

  /**
   * The raw forms still exist for the byte field and read the same bytes without converting them
   * to a byte value.
   */
  @Override
  public void extractDatabaseTypeRaw(byte[] dst) {
    extractRaw(DATABASE_TYPE_FIELD_ID, DATABASE_TYPE_FIELD_POSITION, dst);
  }

  @Override
  public void extractDatabaseTypeRaw(byte[] dst, int position) {
    extractRaw(DATABASE_TYPE_FIELD_ID, DATABASE_TYPE_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractDatabaseTypeRaw(ByteArrayRegion region) {
    extractRaw(DATABASE_TYPE_FIELD_ID, DATABASE_TYPE_FIELD_POSITION, region);
  }

  @Override
  public int getDatabaseTypeRawLength() {
    return getRawLength(DATABASE_TYPE_FIELD_ID, DATABASE_TYPE_FIELD_POSITION);
  }

  /**
   * DATABASE_USER uses id 25 at slot 3, so the ids are not contiguous. An arriving id 24 falls to
   * the default branch of arrangeMessageFields and gets no slot.
   */
  @Override
  public String getDatabaseUser(EncodingScheme encodingScheme) {
    return getString(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isDatabaseUserAvailable() {
    return true;
  }

  @Override
  public byte[] getDatabaseUserRaw() {
    return getRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
  }

  @Override
  public void extractDatabaseUserRaw(byte[] dst) {
    extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, dst);
  }

  @Override
  public void extractDatabaseUserRaw(byte[] dst, int position) {
    extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractDatabaseUserRaw(ByteArrayRegion region) {
    extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, region);
  }

  @Override
  public int getDatabaseUserRawLength() {
    return getRawLength(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
  }

  /**
   * INSTALLATION_ID is a text field at slot 4 with id 35.
   */
  @Override
  public String getInstallationId(EncodingScheme encodingScheme) {
    return getString(INSTALLATION_ID_FIELD_ID, INSTALLATION_ID_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isInstallationIdAvailable() {
    return true;
  }

  @Override
  public byte[] getInstallationIdRaw() {
    return getRaw(INSTALLATION_ID_FIELD_ID, INSTALLATION_ID_FIELD_POSITION);
  }

  @Override
  public void extractInstallationIdRaw(byte[] dst) {
    extractRaw(INSTALLATION_ID_FIELD_ID, INSTALLATION_ID_FIELD_POSITION, dst);
  }

  @Override
  public void extractInstallationIdRaw(byte[] dst, int position) {
    extractRaw(INSTALLATION_ID_FIELD_ID, INSTALLATION_ID_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractInstallationIdRaw(ByteArrayRegion region) {
    extractRaw(INSTALLATION_ID_FIELD_ID, INSTALLATION_ID_FIELD_POSITION, region);
  }

  @Override
  public int getInstallationIdRawLength() {
    return getRawLength(INSTALLATION_ID_FIELD_ID, INSTALLATION_ID_FIELD_POSITION);
  }

  /**
   * PENDING_ID is a text field at slot 5 with id 53.
   */
  @Override
  public String getPendingId(EncodingScheme encodingScheme) {
    return getString(PENDING_ID_FIELD_ID, PENDING_ID_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isPendingIdAvailable() {
    return true;
  }

  @Override
  public byte[] getPendingIdRaw() {
    return getRaw(PENDING_ID_FIELD_ID, PENDING_ID_FIELD_POSITION);
  }

  @Override
  public void extractPendingIdRaw(byte[] dst) {
    extractRaw(PENDING_ID_FIELD_ID, PENDING_ID_FIELD_POSITION, dst);
  }

  @Override
  public void extractPendingIdRaw(byte[] dst, int position) {
    extractRaw(PENDING_ID_FIELD_ID, PENDING_ID_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractPendingIdRaw(ByteArrayRegion region) {
    extractRaw(PENDING_ID_FIELD_ID, PENDING_ID_FIELD_POSITION, region);
  }

  @Override
  public int getPendingIdRawLength() {
    return getRawLength(PENDING_ID_FIELD_ID, PENDING_ID_FIELD_POSITION);
  }

  /**
   * SERIAL_NUMBER is a text field at slot 6 with id 65.
   */
  @Override
  public String getSerialNumber(EncodingScheme encodingScheme) {
    return getString(SERIAL_NUMBER_FIELD_ID, SERIAL_NUMBER_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isSerialNumberAvailable() {
    return true;
  }

  @Override
  public byte[] getSerialNumberRaw() {
    return getRaw(SERIAL_NUMBER_FIELD_ID, SERIAL_NUMBER_FIELD_POSITION);
  }

  @Override
  public void extractSerialNumberRaw(byte[] dst) {
    extractRaw(SERIAL_NUMBER_FIELD_ID, SERIAL_NUMBER_FIELD_POSITION, dst);
  }

  @Override
  public void extractSerialNumberRaw(byte[] dst, int position) {
    extractRaw(SERIAL_NUMBER_FIELD_ID, SERIAL_NUMBER_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractSerialNumberRaw(ByteArrayRegion region) {
    extractRaw(SERIAL_NUMBER_FIELD_ID, SERIAL_NUMBER_FIELD_POSITION, region);
  }

  @Override
  public int getSerialNumberRawLength() {
    return getRawLength(SERIAL_NUMBER_FIELD_ID, SERIAL_NUMBER_FIELD_POSITION);
  }

  /**
   * This is the second single-byte field, at slot 7 with id 101. Like DATABASE_TYPE it uses
   * getByte and is rendered with appendByte.
   */
  @Override
  public byte getSourceDatabaseType() {
    return getByte(SOURCE_DATABASE_TYPE_FIELD_ID, SOURCE_DATABASE_TYPE_FIELD_POSITION);
  }

  @Override
  public boolean isSourceDatabaseTypeAvailable() {
    return true;
  }

  @Override
  public byte[] getSourceDatabaseTypeRaw() {
    return getRaw(SOURCE_DATABASE_TYPE_FIELD_ID, SOURCE_DATABASE_TYPE_FIELD_POSITION);
  }

  @Override
  public void extractSourceDatabaseTypeRaw(byte[] dst) {
    extractRaw(SOURCE_DATABASE_TYPE_FIELD_ID, SOURCE_DATABASE_TYPE_FIELD_POSITION, dst);
  }

  @Override
  public void extractSourceDatabaseTypeRaw(byte[] dst, int position) {
    extractRaw(SOURCE_DATABASE_TYPE_FIELD_ID, SOURCE_DATABASE_TYPE_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractSourceDatabaseTypeRaw(ByteArrayRegion region) {
    extractRaw(SOURCE_DATABASE_TYPE_FIELD_ID, SOURCE_DATABASE_TYPE_FIELD_POSITION, region);
  }

  @Override
  public int getSourceDatabaseTypeRawLength() {
    return getRawLength(SOURCE_DATABASE_TYPE_FIELD_ID, SOURCE_DATABASE_TYPE_FIELD_POSITION);
  }

  /**
   * SOURCE_SYSTEM_DESCRIPTION is a text field at slot 8 with id 68.
   */
  @Override
  public String getSourceSystemDescription(EncodingScheme encodingScheme) {
    return getString(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isSourceSystemDescriptionAvailable() {
    return true;
  }

  @Override
  public byte[] getSourceSystemDescriptionRaw() {
    return getRaw(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION);
  }

  @Override
  public void extractSourceSystemDescriptionRaw(byte[] dst) {
    extractRaw(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION, dst);
  }

  @Override
  public void extractSourceSystemDescriptionRaw(byte[] dst, int position) {
    extractRaw(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractSourceSystemDescriptionRaw(ByteArrayRegion region) {
    extractRaw(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION, region);
  }

  @Override
  public int getSourceSystemDescriptionRawLength() {
    return getRawLength(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION);
  }

  /**
   * SOURCE_SYSTEM_ID is a text field at slot 9 with id 69.
   */
  @Override
  public String getSourceSystemId(EncodingScheme encodingScheme) {
    return getString(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isSourceSystemIdAvailable() {
    return true;
  }

  @Override
  public byte[] getSourceSystemIdRaw() {
    return getRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
  }

  @Override
  public void extractSourceSystemIdRaw(byte[] dst) {
    extractRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, dst);
  }

  @Override
  public void extractSourceSystemIdRaw(byte[] dst, int position) {
    extractRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractSourceSystemIdRaw(ByteArrayRegion region) {
    extractRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, region);
  }

  @Override
  public int getSourceSystemIdRawLength() {
    return getRawLength(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
  }

  /**
   * SYSTEM is a text field at slot 10 with id 72.
   */
  @Override
  public String getSystem(EncodingScheme encodingScheme) {
    return getString(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isSystemAvailable() {
    return true;
  }

  @Override
  public byte[] getSystemRaw() {
    return getRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION);
  }

  @Override
  public void extractSystemRaw(byte[] dst) {
    extractRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, dst);
  }

  @Override
  public void extractSystemRaw(byte[] dst, int position) {
    extractRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractSystemRaw(ByteArrayRegion region) {
    extractRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, region);
  }

  @Override
  public int getSystemRawLength() {
    return getRawLength(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION);
  }

  /**
   * SYSTEM_TYPE is a text field at slot 11 with id 102, decoded as text although
   * SOURCE_DATABASE_TYPE at id 101 is a byte.
   */
  @Override
  public String getSystemType(EncodingScheme encodingScheme) {
    return getString(SYSTEM_TYPE_FIELD_ID, SYSTEM_TYPE_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isSystemTypeAvailable() {
    return true;
  }

  @Override
  public byte[] getSystemTypeRaw() {
    return getRaw(SYSTEM_TYPE_FIELD_ID, SYSTEM_TYPE_FIELD_POSITION);
  }

  @Override
  public void extractSystemTypeRaw(byte[] dst) {
    extractRaw(SYSTEM_TYPE_FIELD_ID, SYSTEM_TYPE_FIELD_POSITION, dst);
  }

  @Override
  public void extractSystemTypeRaw(byte[] dst, int position) {
    extractRaw(SYSTEM_TYPE_FIELD_ID, SYSTEM_TYPE_FIELD_POSITION, dst, position);
  }

  @Override
  public void extractSystemTypeRaw(ByteArrayRegion region) {
    extractRaw(SYSTEM_TYPE_FIELD_ID, SYSTEM_TYPE_FIELD_POSITION, region);
  }

  @Override
  public int getSystemTypeRawLength() {
    return getRawLength(SYSTEM_TYPE_FIELD_ID, SYSTEM_TYPE_FIELD_POSITION);
  }

  /**
   * Sorts the arrived fields in place by swapping each known field into its slot and rechecking
   * the index it came from. For example, arrived ids [23, 21, 22]: at i=0, 23 belongs in slot 2,
   * so swapping gives [22, 21, 23] and i=0 is checked again. Then 22 belongs in slot 1, giving
   * [21, 22, 23], and another recheck finds 21 already at slot 0, so the loop moves on.
   */
  @Override
  protected int arrangeMessageFields(int[] fieldIds, int[] fieldStartOffsets,
                                     int[] fieldLengths, int numberOfFieldsArrived) {
    // Never reassigned, so the method returns -1 in every case that does not throw.
    int optionalFieldStartPosition = -1;
    // After a swap, i is stepped back, so one index can be visited several times. Each swap puts
    // one more known field at its own slot and never moves a field that is already placed, so at
    // most twelve swaps happen.
    for (int i = 0; i < numberOfFieldsArrived; i++) {
      int fieldPosition;
      switch (fieldIds[i]) {
        case DATABASE_ID_FIELD_ID:
          fieldPosition = DATABASE_ID_FIELD_POSITION;
          break;
        case DATABASE_PASSWORD_FIELD_ID:
          fieldPosition = DATABASE_PASSWORD_FIELD_POSITION;
          break;
        case DATABASE_TYPE_FIELD_ID:
          fieldPosition = DATABASE_TYPE_FIELD_POSITION;
          break;
        case DATABASE_USER_FIELD_ID:
          fieldPosition = DATABASE_USER_FIELD_POSITION;
          break;
        case INSTALLATION_ID_FIELD_ID:
          fieldPosition = INSTALLATION_ID_FIELD_POSITION;
          break;
        case PENDING_ID_FIELD_ID:
          fieldPosition = PENDING_ID_FIELD_POSITION;
          break;
        case SERIAL_NUMBER_FIELD_ID:
          fieldPosition = SERIAL_NUMBER_FIELD_POSITION;
          break;
        case SOURCE_DATABASE_TYPE_FIELD_ID:
          fieldPosition = SOURCE_DATABASE_TYPE_FIELD_POSITION;
          break;
        case SOURCE_SYSTEM_DESCRIPTION_FIELD_ID:
          fieldPosition = SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION;
          break;
        case SOURCE_SYSTEM_ID_FIELD_ID:
          fieldPosition = SOURCE_SYSTEM_ID_FIELD_POSITION;
          break;
        case SYSTEM_FIELD_ID:
          fieldPosition = SYSTEM_FIELD_POSITION;
          break;
        case SYSTEM_TYPE_FIELD_ID:
          fieldPosition = SYSTEM_TYPE_FIELD_POSITION;
          break;
        // Unknown ids are skipped and stay at their index, but a later swap can still move one
        // when a known field needs that index.
        default:
          continue;
      }
      // A field's slot must be among the arrived entries. For example, with only five fields
      // arrived, SYSTEM (slot 10) fails here before the mandatory checks run.
      if (fieldPosition >= numberOfFieldsArrived) {
        throw new AssertionError("Field position out of range: SIGN_ON/" + fieldIds[i]);
      }
      if (i != fieldPosition) {
        // If the target slot already holds the same id, a second copy has arrived. With two
        // DATABASE_ID entries, the first moves to slot 0, and the second then finds id 21 there
        // and throws.
        if (fieldIds[fieldPosition] == fieldIds[i]) {
          throw new AssertionError("Duplicate field: SIGN_ON/" + fieldIds[i]);
        }
        // A temp variable is needed so we don't lose the value of the element we're swapping.
        int tempFieldId = fieldIds[fieldPosition];
        int tempFieldOffset = fieldStartOffsets[fieldPosition];
        int tempFieldLength = fieldLengths[fieldPosition];

        // The three arrays are parallel, so the id, offset and length of one field must move
        // together. Swapping only the ids would pair a field with another field's bytes.
        fieldIds[fieldPosition] = fieldIds[i];
        fieldStartOffsets[fieldPosition] = fieldStartOffsets[i];
        fieldLengths[fieldPosition] = fieldLengths[i];

        fieldIds[i] = tempFieldId;
        fieldStartOffsets[i] = tempFieldOffset;
        fieldLengths[i] = tempFieldLength;

        // The given field is now in the position that we want it to be. Re-position so that it
        // can be re-checked.
        i--;
      }
    }
    // These checks index slots 0 to 11 directly, so fieldIds needs at least twelve entries. The
    // literal ids must stay equal to the *_FIELD_ID constants. After the sort, a slot holds its
    // expected id only if that field arrived: if PENDING_ID is absent and an unknown id sits at
    // index 5, the slot 5 check throws.
    if (fieldIds[0] != 21) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/DATABASE_ID");
    }
    if (fieldIds[1] != 22) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/DATABASE_PASSWORD");
    }
    if (fieldIds[2] != 23) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/DATABASE_TYPE");
    }
    if (fieldIds[3] != 25) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/DATABASE_USER");
    }
    if (fieldIds[4] != 35) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/INSTALLATION_ID");
    }
    if (fieldIds[5] != 53) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/PENDING_ID");
    }
    if (fieldIds[6] != 65) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/SERIAL_NUMBER");
    }
    if (fieldIds[7] != 101) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/SOURCE_DATABASE_TYPE");
    }
    if (fieldIds[8] != 68) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/SOURCE_SYSTEM_DESCRIPTION");
    }
    if (fieldIds[9] != 69) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/SOURCE_SYSTEM_ID");
    }
    if (fieldIds[10] != 72) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/SYSTEM");
    }
    if (fieldIds[11] != 102) {
      throw new AssertionError("Mandatory field has not arrived: SIGN_ON/SYSTEM_TYPE");
    }
    return optionalFieldStartPosition;
  }

  /**
   * Writes the opening tag with MESSAGE_NAME and lets headerToXml add to it before the closing
   * '>'. It then appends the fields in slot order, giving "<SIGN_ON...>...</SIGN_ON>". The two
   * type bytes use appendByte and the rest use appendString, matching how their accessors read
   * them.
   */
  @Override
  public String toXml() {
    StringBuilder text = new StringBuilder();
    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    super.appendString(text, DATABASE_ID_FIELD_NAME, DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION);
    super.appendString(text, DATABASE_PASSWORD_FIELD_NAME, DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
    super.appendByte(text, DATABASE_TYPE_FIELD_NAME, DATABASE_TYPE_FIELD_ID, DATABASE_TYPE_FIELD_POSITION);
    super.appendString(text, DATABASE_USER_FIELD_NAME, DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
    super.appendString(text, INSTALLATION_ID_FIELD_NAME, INSTALLATION_ID_FIELD_ID, INSTALLATION_ID_FIELD_POSITION);
    super.appendString(text, PENDING_ID_FIELD_NAME, PENDING_ID_FIELD_ID, PENDING_ID_FIELD_POSITION);
    super.appendString(text, SERIAL_NUMBER_FIELD_NAME, SERIAL_NUMBER_FIELD_ID, SERIAL_NUMBER_FIELD_POSITION);
    super.appendByte(text, SOURCE_DATABASE_TYPE_FIELD_NAME, SOURCE_DATABASE_TYPE_FIELD_ID, SOURCE_DATABASE_TYPE_FIELD_POSITION);
    super.appendString(text, SOURCE_SYSTEM_DESCRIPTION_FIELD_NAME, SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION);
    super.appendString(text, SOURCE_SYSTEM_ID_FIELD_NAME, SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
    super.appendString(text, SYSTEM_FIELD_NAME, SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION);
    super.appendString(text, SYSTEM_TYPE_FIELD_NAME, SYSTEM_TYPE_FIELD_ID, SYSTEM_TYPE_FIELD_POSITION);
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }
}
