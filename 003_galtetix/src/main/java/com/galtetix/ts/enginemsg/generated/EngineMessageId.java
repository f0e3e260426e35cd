/*
 * Maps each engine message kind to a numeric id from 8193 to 8292, with no constant for 8244 to
 * 8248. getId turns a constant into its number, and fromInt goes the other way through a
 * hand-written switch that throws AssertionError for any number without a constant. The
 * declaration order does not follow the ids, so ordinal() cannot stand in for getId().
 */
package com.galtetix.ts.enginemsg.generated;

/**
 * Builders and parsers pass one of these constants to their base classes, as END_TABLE_REFRESH_ID
 * is passed in the two END_TABLE_REFRESH classes.
 */
public enum EngineMessageId
{
  /**
   * Ids start at 8193 and mostly rise by one in declaration order up to USE_THIS_CODE_PAGE_ID at
   * 8243. The exceptions are placed by name and noted where they occur.
   */
  ACTIVE_REFRESH_ID (8193) ,
  CAPS_REPORT_ID (8194) ,
  CLEAR_ID (8195) ,
  COLUMN_DESCRIBE_ID (8196) ,
  COLUMN_FRAGMENT_ID (8197) ,
  COMMIT_ID (8198) ,
  CONFIRM_DATA_CHANNEL_ID (8199) ,
  CONFIRM_END_TABLE_DESCRIBE_ID (8200) ,
  CONFIRM_END_TABLE_REFRESH_ID (8201) ,
  CONFIRM_TABLE_ID_ID (8202) ,
  DELETE_ID (8203) ,
  END_ACTIVE_REFRESH_ID (8204) ,
  END_DESCRIBE_ID (8205) ,
  END_HANDSHAKE_ID (8206) ,
  END_REFRESH_ID (8207) ,
  END_REPLICATE_ID (8208) ,
  END_REQUEST_TABLE_DESCRIBE_ID (8209) ,
  END_SKIP_TABLE_DESCRIBE_ID (8210) ,
  END_TABLE_DESCRIBE_ID (8211) ,
  /**
   * 8212 is the id the END_TABLE_REFRESH builder and parser pass to their bases.
   */
  END_TABLE_REFRESH_ID (8212) ,
  FRAGMENT_ID (8213) ,
  GET_POSITION_ID (8214) ,
  GET_STATUS_ID (8215) ,
  GROUP_ID (8216) ,
  /**
   * Declared alphabetically after GROUP_ID but numbered 8249, out of sequence with the ids around
   * it.
   */
  GROUP_REFRESH_RECORD_ID (8249) ,
  HEARTBEAT_ID (8217) ,
  INSERT_ID (8218) ,
  LOB_JOURNAL_ID (8219) ,
  LOG_EVENT_ID (8220) ,
  MY_CODE_PAGE_ID (8221) ,
  NO_USE_THIS_CODE_PAGE_ID (8222) ,
  REFRESH_RECORD_ID (8223) ,
  REPORT_POSITION_ID (8224) ,
  REPORT_STATUS_ID (8225) ,
  /**
   * This constant and REPORT_UTC_OFFSET_ID take 8250 and 8251, following GROUP_REFRESH_RECORD_ID's
   * 8249, and are declared by name rather than by number.
   */
  REPORT_JOURNAL_NO_ID (8250) ,
  REPORT_TABLE_ID_ID (8226) ,
  REPORT_UTC_OFFSET_ID (8251) ,
  REQUEST_TABLE_DESCRIBE_ID (8227) ,
  SHUTDOWN_ID (8228) ,
  SIGN_OFF_ID (8229) ,
  SIGN_ON_ID (8230) ,
  SIGN_ON_STATUS_ID (8231) ,
  SKIP_TABLE_DESCRIBE_ID (8232) ,
  START_DATA_CHANNEL_ID (8233) ,
  START_DESCRIBE_ID (8234) ,
  START_REFRESH_ID (8235) ,
  START_REPLICATE_ID (8236) ,
  START_REQUEST_TABLE_DESCRIBE_ID (8237) ,
  START_SKIP_TABLE_DESCRIBE_ID (8238) ,
  START_TABLE_DESCRIBE_ID (8239) ,
  START_TABLE_REFRESH_ID (8240) ,
  /**
   * 8255 is declared between 8240 and 8241. fromInt lists it in numeric order instead, after 8254.
   */
  TABLE_KEYS_ID(8255),
  TABLE_LEVEL_AUDIT_ID (8241) ,
  UPDATE_ID (8242) ,
  USE_THIS_CODE_PAGE_ID (8243) ,
  /**
   * From here the ids follow declaration order again, 8252 through 8292, except for 8255, which is
   * declared above.
   */
  DDL_ID(8252),
  ASSIGN_DEFAULT_ID(8253),
  THRESHOLD_STATE_CHANGED_UU_ID(8254),
  SEND_DDL_ID(8256),
  INLINE_DESCRIBE_ID(8257),
  TRANSLATE_REQUEST_ID(8258),
  TRANSLATE_RESPONSE_ID(8259),
  TRANSLATE_UTF8_REQUEST_ID(8260),
  DATASTAGE_TARGET_JOB_STATUS_ID(8261),
  GET_CREDENTIAL_REQUEST_ID(8262),
  GET_CREDENTIAL_RESPONSE_ID(8263),
  TX_INFO_ID(8264),
  SUB_COMMIT_ID(8265),
  INLINE_UNDESCRIBE_ID(8266),
  STOP_REPLICATION_ID(8267),
  GET_BOOKMARK_ID(8268),
  GET_BOOKMARK_REPLY_ID(8269),
  LOCAL_GET_POSITION_ID(8270),
  LOCAL_GET_DATASTAGE_BOOKMARK_ID(8271),
  TSM_NW_DATA_FORMATS_ID(8272),
  TSM_NW_DATA_FORMATS_REPLY_ID(8273),
  TABLE_LOAD_TARGET_READY_RESPONSE_ID(8274),
  TABLE_LOAD_TARGET_READY_ID(8275),
  DDL_ADD_COLUMN_ID(8276),
  TABLE_LOAD_COMPLETE_ID(8277),
  DDL_ALTER_COLUMN_ID(8278),
  REQUEST_REQUIRED_COLUMNS_ID(8279),
  REQUIRED_COLUMNS_ID(8280),
  TABLE_LOAD_ENDING_ID(8281),
  TABLE_LOAD_ENDING_CONFIRMED_ID(8282),
  DDL_DROP_COLUMN_ID(8283),
  CHANGE_TABLE_STATE_ID(8284),
  CONFIRM_CHANGE_TABLE_STATE_ID(8285),
  COLUMN_DDL_DATA_FORMAT_REPLY_ID(8286),
  COPY_MAPPING_ID(8287),
  CONFIRM_COPY_MAPPING_ID(8288),
  DROP_MAPPING_ID(8289),
  CONFIRM_DROP_MAPPING_ID(8290),
  REQUEST_CHANGE_TABLE_STATE_ID(8291),
  /**
   * Any constant added to this list also needs a case in fromInt, or fromInt will throw for its
   * id.
   */
  CONFIRM_REQUEST_CHANGE_TABLE_STATE_ID(8292);

  /**
   * Fixed at construction, this field is the only link between a constant and its number.
   */
  private final int id;

  private EngineMessageId(int id)
  {
    this.id = id;
  }

  /**
   * Returns the number in the constant's declaration, for example 8212 for END_TABLE_REFRESH_ID.
   */
  public int getId()
  {
    return this.id;
  }

  /**
   * Reverse of getId. The switch is kept in step with the constant list by hand, and for every
   * declared constant c, fromInt(c.getId()) returns c. Lookup goes by number, so the mixed
   * declaration order does not matter here.
   */
  static public EngineMessageId fromInt(int id)
  {
    switch(id)
    {
    case 8193:
      return ACTIVE_REFRESH_ID;
    case 8194:
      return CAPS_REPORT_ID;
    case 8195:
      return CLEAR_ID;
    case 8196:
      return COLUMN_DESCRIBE_ID;
    case 8197:
      return COLUMN_FRAGMENT_ID;
    case 8198:
      return COMMIT_ID;
    case 8199:
      return CONFIRM_DATA_CHANNEL_ID;
    case 8200:
      return CONFIRM_END_TABLE_DESCRIBE_ID;
    case 8201:
      return CONFIRM_END_TABLE_REFRESH_ID;
    case 8202:
      return CONFIRM_TABLE_ID_ID;
    case 8203:
      return DELETE_ID;
    case 8204:
      return END_ACTIVE_REFRESH_ID;
    case 8205:
      return END_DESCRIBE_ID;
    case 8206:
      return END_HANDSHAKE_ID;
    case 8207:
      return END_REFRESH_ID;
    case 8208:
      return END_REPLICATE_ID;
    case 8209:
      return END_REQUEST_TABLE_DESCRIBE_ID;
    case 8210:
      return END_SKIP_TABLE_DESCRIBE_ID;
    case 8211:
      return END_TABLE_DESCRIBE_ID;
    case 8212:
      return END_TABLE_REFRESH_ID;
    case 8213:
      return FRAGMENT_ID;
    case 8214:
      return GET_POSITION_ID;
    case 8215:
      return GET_STATUS_ID;
    case 8216:
      return GROUP_ID;
    // 8249 is placed between 8216 and 8217 to match the declaration order. The order of cases in a
    // switch has no effect on the result.
    case 8249:
      return GROUP_REFRESH_RECORD_ID;
    case 8217:
      return HEARTBEAT_ID;
    case 8218:
      return INSERT_ID;
    case 8219:
      return LOB_JOURNAL_ID;
    case 8220:
      return LOG_EVENT_ID;
    case 8221:
      return MY_CODE_PAGE_ID;
    case 8222:
      return NO_USE_THIS_CODE_PAGE_ID;
    case 8223:
      return REFRESH_RECORD_ID;
    case 8224:
      return REPORT_POSITION_ID;
    case 8225:
      return REPORT_STATUS_ID;
    case 8250:
      return REPORT_JOURNAL_NO_ID;
    case 8226:
      return REPORT_TABLE_ID_ID;
    case 8251:
      return REPORT_UTC_OFFSET_ID;
    case 8227:
      return REQUEST_TABLE_DESCRIBE_ID;
    case 8228:
      return SHUTDOWN_ID;
    case 8229:
      return SIGN_OFF_ID;
    case 8230:
      return SIGN_ON_ID;
    case 8231:
      return SIGN_ON_STATUS_ID;
    case 8232:
      return SKIP_TABLE_DESCRIBE_ID;
    case 8233:
      return START_DATA_CHANNEL_ID;
    case 8234:
      return START_DESCRIBE_ID;
    case 8235:
      return START_REFRESH_ID;
    case 8236:
      return START_REPLICATE_ID;
    case 8237:
      return START_REQUEST_TABLE_DESCRIBE_ID;
    case 8238:
      return START_SKIP_TABLE_DESCRIBE_ID;
    case 8239:
      return START_TABLE_DESCRIBE_ID;
    case 8240:
      return START_TABLE_REFRESH_ID;
    case 8241:
      return TABLE_LEVEL_AUDIT_ID;
    case 8242:
      return UPDATE_ID;
    case 8243:
      return USE_THIS_CODE_PAGE_ID;
    // From 8252 the cases run in numeric order to the end.
    case 8252:
      return DDL_ID;
    case 8253:
      return ASSIGN_DEFAULT_ID;
    case 8254:
      return THRESHOLD_STATE_CHANGED_UU_ID;
    case 8255:
      return TABLE_KEYS_ID;
    case 8256:
      return SEND_DDL_ID;
    case 8257:
      return INLINE_DESCRIBE_ID;
    case 8258:
      return TRANSLATE_REQUEST_ID;
    case 8259:
      return TRANSLATE_RESPONSE_ID;
    case 8260:
      return TRANSLATE_UTF8_REQUEST_ID;
    case 8261:
      return DATASTAGE_TARGET_JOB_STATUS_ID;
    case 8262:
      return GET_CREDENTIAL_REQUEST_ID;
    case 8263:
      return GET_CREDENTIAL_RESPONSE_ID;
    case 8264:
      return TX_INFO_ID;
    case 8265:
      return SUB_COMMIT_ID;
    case 8266:
      return INLINE_UNDESCRIBE_ID;
    case 8267:
      return STOP_REPLICATION_ID;
    case 8268:
      return GET_BOOKMARK_ID;
    case 8269:
      return GET_BOOKMARK_REPLY_ID;
    case 8270:
      return LOCAL_GET_POSITION_ID;
    case 8271:
      return LOCAL_GET_DATASTAGE_BOOKMARK_ID;
    case 8272:
      return TSM_NW_DATA_FORMATS_ID;
    case 8273:
      return TSM_NW_DATA_FORMATS_REPLY_ID;
    case 8274:
      return TABLE_LOAD_TARGET_READY_RESPONSE_ID;
    case 8275:
      return TABLE_LOAD_TARGET_READY_ID;
    case 8276:
      return DDL_ADD_COLUMN_ID;
    case 8277:
      return TABLE_LOAD_COMPLETE_ID;
    case 8278:
      return DDL_ALTER_COLUMN_ID;
    case 8279:
      return REQUEST_REQUIRED_COLUMNS_ID;
    case 8280:
      return REQUIRED_COLUMNS_ID;
    case 8281:
      return TABLE_LOAD_ENDING_ID;
    case 8282:
      return TABLE_LOAD_ENDING_CONFIRMED_ID;
    case 8283:
      return DDL_DROP_COLUMN_ID;
    case 8284:
      return CHANGE_TABLE_STATE_ID;
    case 8285:
      return CONFIRM_CHANGE_TABLE_STATE_ID;
    case 8286:
      return COLUMN_DDL_DATA_FORMAT_REPLY_ID;
    case 8287:
      return COPY_MAPPING_ID;
    case 8288:
      return CONFIRM_COPY_MAPPING_ID;
    case 8289:
      return DROP_MAPPING_ID;
    case 8290:
      return CONFIRM_DROP_MAPPING_ID;
    case 8291:
      return REQUEST_CHANGE_TABLE_STATE_ID;
    case 8292:
      return CONFIRM_REQUEST_CHANGE_TABLE_STATE_ID;
    // Numbers with no constant end here: 8244 to 8248, and anything below 8193 or above 8292. The
    // caller gets an AssertionError carrying the id, never null.
    default:
      throw new AssertionError(id);
    }
  }
}
