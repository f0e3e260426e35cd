/*
 * Defines the integer codes for the network datatypes, sorts each code into a DatatypeCategory,
 * and lists the data interchange formats each code can use. Every code from 1 to 26 has its own
 * nested enum, and each constant in it carries a numeric format id.
 * getSupportedDataInterchangeFormats turns those constants into DataInterchangeFormat objects,
 * isNegotiatedFormatNetType uses that list to decide whether a code has a choice of formats, and
 * getDifEnumConstantName maps a code and format id back to the constant's name. The only shared
 * data is a private array of codes, handed out only as copies, so the static methods can be called
 * in any order.
 */
package com.galtetix.ts.datatype;

/**
 * The three switch-based methods below each need one case label per code, so a new code must be
 * added to all three switches and to ALL_NETWORK_TYPES, along with its own format enum.
 */
public class NetworkDatatype {

    /**
     * Codes 1 through 26 are contiguous and unique, because the switch statements cannot have
     * duplicate case labels and the array below lists each value exactly once.
     */
    public static final int ALTCHAR = 1;
    public static final int ALTCLOB = 2;
    public static final int BINARY = 3;
    public static final int BLOB = 4;
    public static final int BOOLEAN = 5;
    public static final int CHAR = 6;
    public static final int CLOB = 7;
    public static final int DATE = 8;
    public static final int DATETIME = 9;
    public static final int DMYDATE = 10;
    public static final int EURDATE = 11;
    public static final int FLOAT = 12;
    public static final int INT = 13;
    public static final int ISODATE = 14;
    public static final int JULDATE = 15;
    public static final int MDYDATE = 16;
    public static final int PACKED = 17;
    /**
     * DECFLOAT takes 18, between PACKED and TIME, so the numbering is not alphabetical;
     * ALL_NETWORK_TYPES follows this numbering.
     */
    public static final int DECFLOAT = 18;
    public static final int TIME = 19;
    public static final int TIMESEP = 20;
    public static final int TIMEUSA = 21;
    public static final int USADATE = 22;
    public static final int VARCHAR = 23;
    public static final int YMDDATE = 24;
    public static final int ZONED = 25;
    public static final int DATETIMETZ = 26;
    /**
     * UNSUPPORTED is absent from ALL_NETWORK_TYPES and has no case label, so passing 0 to the
     * category, format or name methods throws AssertionError.
     */
    public static final int UNSUPPORTED = 0;

    /**
     * Lists codes 1 to 26 in ascending order, with index k holding code k+1; it stays private and
     * leaves the class only as copies.
     */
    private static final int ALL_NETWORK_TYPES[] = new int[]{
            ALTCHAR, // 1
            ALTCLOB,
            BINARY,
            BLOB,
            BOOLEAN,
            CHAR,
            CLOB,
            DATE,
            DATETIME,
            DMYDATE,
            EURDATE,
            FLOAT,
            INT,
            ISODATE,
            JULDATE,
            MDYDATE,
            PACKED,
            DECFLOAT,
            TIME,
            TIMESEP,
            TIMEUSA,
            USADATE,
            VARCHAR,
            YMDDATE,
            ZONED,
            DATETIMETZ
    };
    
    /**
     * Returns a fresh 26-entry copy on each call, so a caller that sorts or overwrites the result
     * cannot change what later callers get; the copy never includes UNSUPPORTED.
     */
    public static int [] getAllNetworkDatatypes() {
    	int cp[] = new int[ALL_NETWORK_TYPES.length];
        // A plain element copy is enough here because the entries are primitive ints, with no
        // shared objects behind them.
        System.arraycopy(ALL_NETWORK_TYPES, 0 , cp, 0, ALL_NETWORK_TYPES.length);
        return cp;
    }
    
    // Maps a network datatype to its datatype category number.
    public static int getNetworkDatatypeCategory(int networkDatatype) {
        // The 26 codes fall into seven categories: STRING, BINARY, BOOLEAN, DATE, DATETIME, NUMBER
        // and TIME. For example, VARCHAR (23) falls through with the other character codes to
        // STRING, and JULDATE (15) lands in DATE.
        switch (networkDatatype) {
            case ALTCHAR:
            case ALTCLOB:
            case CHAR:
            case CLOB:
            case VARCHAR:
                return DatatypeCategory.STRING;
            case BINARY:
            case BLOB:
                return DatatypeCategory.BINARY;
            case BOOLEAN:
                return DatatypeCategory.BOOLEAN;
            // All eight date-style codes share DATE, even though several of them offer a BINARY
            // format besides ORIGINAL.
            case DATE:
            case DMYDATE:
            case EURDATE:
            case ISODATE:
            case JULDATE:
            case MDYDATE:
            case USADATE:
            case YMDDATE:
                return DatatypeCategory.DATE;
            // DATETIMETZ joins DATETIME instead of getting a category of its own, although it has
            // one more interchange format.
            case DATETIME:
            case DATETIMETZ:
                return DatatypeCategory.DATETIME;
            // All five numeric codes, including DECFLOAT (18), whose value sits out of
            // alphabetical order, map to NUMBER.
            case DECFLOAT:
            case FLOAT:
            case INT:
            case PACKED:
            case ZONED:
                return DatatypeCategory.NUMBER;
            case TIME:
            case TIMESEP:
            case TIMEUSA:
                return DatatypeCategory.TIME;
            // Any code outside 1..26, including UNSUPPORTED, raises AssertionError; that is an
            // Error and not an Exception, so catch (Exception e) blocks will not intercept it.
            default:
                throw new AssertionError();
        }
    }
    
    /**
     * Returns true only when the code offers more than one interchange format. Traced against the
     * enums below, INT has only ORIGINAL and gives false, while DATE has BINARY and ORIGINAL and
     * gives true. The eleven single-format codes are ALTCHAR, ALTCLOB, BINARY, BLOB, BOOLEAN,
     * CHAR, CLOB, FLOAT, INT, VARCHAR and ZONED; the other fifteen give true.
     */
    public static boolean isNegotiatedFormatNetType(int netType) {
        boolean requiresNegotiation = false;
        // Builds a complete array of new DataInterchangeFormat objects just to read its length,
        // and passes on that method's AssertionError for an unknown code.
        DataInterchangeFormat[] defaultFormatPreferences = NetworkDatatype.getSupportedDataInterchangeFormats(netType);
        // A length of 0 cannot occur for a known code, because every nested enum declares at least
        // one constant; a length of exactly 1 leaves the result false.
        if (defaultFormatPreferences.length > 1) {
            requiresNegotiation = true;
        }
        return requiresNegotiation;
    }
    
    /**
     * Each case walks one nested enum and wraps every constant in a new DataInterchangeFormat that
     * holds the format id, the constant's name and the network code passed in. The array length
     * therefore equals that enum's constant count, and every call builds a new array that the
     * caller may change freely.
     */
    public static DataInterchangeFormat [] getSupportedDataInterchangeFormats(int networkDatatype) {
    	// Stays null only on the default path, which throws before the return, so a caller never
    	// gets null back.
    	DataInterchangeFormat difArray[] = null;
    	int numFormats = 0;
    	// Write index for whichever case runs; it starts at 0 and ends equal to numFormats, so
    	// every slot of difArray is filled.
    	int i = 0;
    	DataInterchangeFormat format = null;
    	// The 26 cases differ only in the enum type. values() returns constants in declaration
    	// order, so results with several formats list the highest id first; for example,
    	// DATETIMETZ yields ids 4, 3, 2, 1 named BINARY, VARIABLE_SCALE_12, FIXED_SCALE_12,
    	// ORIGINAL.
    	switch (networkDatatype) {
    	
    	case ALTCHAR:
    		AltcharDataInterchangeFormats[] enumArray = AltcharDataInterchangeFormats.values();
            numFormats = enumArray.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (AltcharDataInterchangeFormats enumConstant : enumArray) {
            	// toString() yields the constant's declared name, because none of the nested enums
            	// overrides it; this gives the string ORIGINAL here.
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case ALTCLOB:
    		AltclobDataInterchangeFormats[] enumArray2 = AltclobDataInterchangeFormats.values();
            numFormats = enumArray2.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (AltclobDataInterchangeFormats enumConstant : enumArray2) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case BINARY:
    		BinaryDataInterchangeFormats[] enumArray3 = BinaryDataInterchangeFormats.values();
            numFormats = enumArray3.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (BinaryDataInterchangeFormats enumConstant : enumArray3) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case BLOB:
    		BlobDataInterchangeFormats[] enumArray4 = BlobDataInterchangeFormats.values();
            numFormats = enumArray4.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (BlobDataInterchangeFormats enumConstant : enumArray4) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case BOOLEAN:
    		BooleanDataInterchangeFormats[] enumArray5 = BooleanDataInterchangeFormats.values();
            numFormats = enumArray5.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (BooleanDataInterchangeFormats enumConstant : enumArray5) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case CHAR:
    		// CHAR, like the other character codes, produces a one-element array holding ORIGINAL
    		// with id 1.
    		CharDataInterchangeFormats[] enumArray6 = CharDataInterchangeFormats.values();
        	numFormats = enumArray6.length;
        	difArray = new DataInterchangeFormat[numFormats];
        	for (CharDataInterchangeFormats enumConstant : enumArray6) {
        		format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
        		difArray[i++] = format;
        	}
        	break;
    	case CLOB:
    		ClobDataInterchangeFormats[] enumArray7 = ClobDataInterchangeFormats.values();
            numFormats = enumArray7.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (ClobDataInterchangeFormats enumConstant : enumArray7) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case DATE:
        	// DATE produces two entries, BINARY (2) followed by ORIGINAL (1), following the enum's
        	// declaration order.
        	DateDataInterchangeFormats[] enumArray8 = DateDataInterchangeFormats.values();
        	numFormats = enumArray8.length;
        	difArray = new DataInterchangeFormat[numFormats];
        	for (DateDataInterchangeFormats enumConstant : enumArray8) {
        		format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
        		difArray[i++] = format;
        	}
        	break;
    	case DATETIME:
        	// The DATETIME enum has ids 4, 2 and 1 with no 3, so the array holds three entries
        	// although the largest id is 4; array index and format id do not line up.
        	DatetimeDataInterchangeFormats[] enumArray9 = DatetimeDataInterchangeFormats.values();
        	numFormats = enumArray9.length;
        	difArray = new DataInterchangeFormat[numFormats];
        	for (DatetimeDataInterchangeFormats enumConstant : enumArray9) {
        		format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
        		difArray[i++] = format;
        	}
        	break;
    	case DMYDATE:
    		DmyDateDataInterchangeFormats[] enumArray10 = DmyDateDataInterchangeFormats.values();
            numFormats = enumArray10.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (DmyDateDataInterchangeFormats enumConstant : enumArray10) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case EURDATE:
    		EurDateDataInterchangeFormats[] enumArray11 = EurDateDataInterchangeFormats.values();
            numFormats = enumArray11.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (EurDateDataInterchangeFormats enumConstant : enumArray11) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case FLOAT:
    		FloatDataInterchangeFormats[] enumArray12 = FloatDataInterchangeFormats.values();
            numFormats = enumArray12.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (FloatDataInterchangeFormats enumConstant : enumArray12) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case INT:
    		IntDataInterchangeFormats[] enumArray13 = IntDataInterchangeFormats.values();
            numFormats = enumArray13.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (IntDataInterchangeFormats enumConstant : enumArray13) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case ISODATE:
    		IsoDateDataInterchangeFormats[] enumArray14 = IsoDateDataInterchangeFormats.values();
            numFormats = enumArray14.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (IsoDateDataInterchangeFormats enumConstant : enumArray14) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case JULDATE:
    		JulDateDataInterchangeFormats[] enumArray15 = JulDateDataInterchangeFormats.values();
            numFormats = enumArray15.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (JulDateDataInterchangeFormats enumConstant : enumArray15) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case MDYDATE:
    		MdyDateDataInterchangeFormats[] enumArray16 = MdyDateDataInterchangeFormats.values();
            numFormats = enumArray16.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (MdyDateDataInterchangeFormats enumConstant : enumArray16) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case PACKED:
    		// PACKED draws on DecimalDataInterchangeFormats, not an enum named after PACKED, so
    		// its two entries are BINARY_DECIMAL (2) then PACKED (1).
    		DecimalDataInterchangeFormats[] enumArray17 = DecimalDataInterchangeFormats.values();
            numFormats = enumArray17.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (DecimalDataInterchangeFormats enumConstant : enumArray17) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case DECFLOAT:
    		// DECFLOAT offers three entries, in the order DECFLOAT_34 (3), DECFLOAT_16 (2),
    		// TEXTNUMBER (1); none is called ORIGINAL, so id 1 for this code is TEXTNUMBER.
    		DecfloatDataInterchangeFormats[] enumArray18 = DecfloatDataInterchangeFormats.values();
            numFormats = enumArray18.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (DecfloatDataInterchangeFormats enumConstant : enumArray18) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case TIME:
    		// The three time codes each produce BINARY (2) then ORIGINAL (1), the same pair the
    		// date codes use.
    		TimeDataInterchangeFormats[] enumArray19 = TimeDataInterchangeFormats.values();
            numFormats = enumArray19.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (TimeDataInterchangeFormats enumConstant : enumArray19) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case TIMESEP:
    		TimeSepDataInterchangeFormats[] enumArray20 = TimeSepDataInterchangeFormats.values();
            numFormats = enumArray20.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (TimeSepDataInterchangeFormats enumConstant : enumArray20) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case TIMEUSA:
    		TimeUsaDataInterchangeFormats[] enumArray21 = TimeUsaDataInterchangeFormats.values();
            numFormats = enumArray21.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (TimeUsaDataInterchangeFormats enumConstant : enumArray21) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case USADATE:
    		UsaDateDataInterchangeFormats[] enumArray22 = UsaDateDataInterchangeFormats.values();
            numFormats = enumArray22.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (UsaDateDataInterchangeFormats enumConstant : enumArray22) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case VARCHAR:
    		VarcharDataInterchangeFormats[] enumArray23 = VarcharDataInterchangeFormats.values();
            numFormats = enumArray23.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (VarcharDataInterchangeFormats enumConstant : enumArray23) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case YMDDATE:
    		YmdDateDataInterchangeFormats[] enumArray24 = YmdDateDataInterchangeFormats.values();
            numFormats = enumArray24.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (YmdDateDataInterchangeFormats enumConstant : enumArray24) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case ZONED:
    		ZonedDataInterchangeFormats[] enumArray25 = ZonedDataInterchangeFormats.values();
            numFormats = enumArray25.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (ZonedDataInterchangeFormats enumConstant : enumArray25) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	case DATETIMETZ:
    		// Among the two datetime codes, only DATETIMETZ defines a format with id 3, which
    		// gives four entries here against three for DATETIME.
    		DatetimeTzDataInterchangeFormats[] enumArray26 = DatetimeTzDataInterchangeFormats.values();
            numFormats = enumArray26.length;
            difArray = new DataInterchangeFormat[numFormats];
            for (DatetimeTzDataInterchangeFormats enumConstant : enumArray26) {
            	format = new DataInterchangeFormat(enumConstant.getFormatId(), enumConstant.toString(), networkDatatype);
            	difArray[i++] = format;
            }
            break;
    	// Reached for UNSUPPORTED (0) and any other unlisted code; the AssertionError is created
    	// explicitly, so it is thrown whether or not JVM assertions are enabled.
    	default:
    		throw new AssertionError();
    	}
    	
    	return difArray;
    }
    
    /**
     * Sends the lookup to the matching enum's linear search, and the two arguments fail in
     * different ways: an unknown network code throws AssertionError, while an unknown format id
     * for a known code returns the string UNKNOWN. For example, (DATETIMETZ, 3) gives
     * VARIABLE_SCALE_12, and (INT, 2) gives UNKNOWN because INT defines only id 1.
     */
    public static String getDifEnumConstantName(int networkDatatype, int formatId) {
    	switch (networkDatatype) {
    	case ALTCHAR:
    		return AltcharDataInterchangeFormats.getNameFromFormatId(formatId);
    	case ALTCLOB:
    		return AltclobDataInterchangeFormats.getNameFromFormatId(formatId);
    	case BINARY:
    		return BinaryDataInterchangeFormats.getNameFromFormatId(formatId);
    	case BLOB:
    		return BlobDataInterchangeFormats.getNameFromFormatId(formatId);
    	case BOOLEAN:
    		return BooleanDataInterchangeFormats.getNameFromFormatId(formatId);
    	case CHAR:
    		return CharDataInterchangeFormats.getNameFromFormatId(formatId);
    	case CLOB:
    		return ClobDataInterchangeFormats.getNameFromFormatId(formatId);
    	case DATE:
        	return DateDataInterchangeFormats.getNameFromFormatId(formatId);
    	case DATETIME:
    		// Only ids 1, 2 and 4 resolve for DATETIME; id 3 comes back as UNKNOWN here, although
    		// it names a format for DATETIMETZ.
    		return DatetimeDataInterchangeFormats.getNameFromFormatId(formatId);
    	case DMYDATE:
    		return DmyDateDataInterchangeFormats.getNameFromFormatId(formatId);
    	case EURDATE:
    		return EurDateDataInterchangeFormats.getNameFromFormatId(formatId);
    	case FLOAT:
    		return FloatDataInterchangeFormats.getNameFromFormatId(formatId);
    	case INT:
    		return IntDataInterchangeFormats.getNameFromFormatId(formatId);
    	case ISODATE:
    		return IsoDateDataInterchangeFormats.getNameFromFormatId(formatId);
    	case JULDATE:
    		return JulDateDataInterchangeFormats.getNameFromFormatId(formatId);
    	case MDYDATE:
    		return MdyDateDataInterchangeFormats.getNameFromFormatId(formatId);
    	// PACKED looks up in DecimalDataInterchangeFormats, the same enum used for PACKED when the
    	// format list is built; the two switches must stay paired so that ids from that list
    	// resolve to the same names here.
    	case PACKED:
    		return DecimalDataInterchangeFormats.getNameFromFormatId(formatId);
    	case DECFLOAT:
    		return DecfloatDataInterchangeFormats.getNameFromFormatId(formatId);
    	case TIME:
    		return TimeDataInterchangeFormats.getNameFromFormatId(formatId);
    	case TIMESEP:
    		return TimeSepDataInterchangeFormats.getNameFromFormatId(formatId);
    	case TIMEUSA:
    		return TimeUsaDataInterchangeFormats.getNameFromFormatId(formatId);
    	case USADATE:
    		return UsaDateDataInterchangeFormats.getNameFromFormatId(formatId);
    	case VARCHAR:
    		return VarcharDataInterchangeFormats.getNameFromFormatId(formatId);
    	case YMDDATE:
    		return YmdDateDataInterchangeFormats.getNameFromFormatId(formatId);
    	case ZONED:
    		return ZonedDataInterchangeFormats.getNameFromFormatId(formatId);
    	case DATETIMETZ:
    		return DatetimeTzDataInterchangeFormats.getNameFromFormatId(formatId);
    	default:
    		throw new AssertionError();
    	}
    }
    
    /**
     * Each nested enum sets a format id through its constructor argument. Ids must be unique
     * within one enum, because getNameFromFormatId returns the first match. This enum and the
     * other single-format ones carry only ORIGINAL with id 1, and they have no public modifier, so
     * code outside this package reaches them only through the outer class's static methods.
     */
    enum AltcharDataInterchangeFormats {
        ORIGINAL(1);

        /**
         * Set by the constructor; it is the id copied into each DataInterchangeFormat and the key
         * the name lookup matches on.
         */
        int formatId;
        
        private AltcharDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        /**
         * Scans values() in declaration order and returns the first constant whose id equals
         * formatId, so 1 gives ORIGINAL; any other id, including 0 or a negative one, falls
         * through. values() clones the constant array, so each lookup allocates.
         */
        public static String getNameFromFormatId(int formatId) {
        	for (AltcharDataInterchangeFormats enumConstant : AltcharDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	// A string marker instead of null or an exception, so callers must compare against
        	// UNKNOWN to detect a miss; the same fallback appears in every nested enum.
        	return "UNKNOWN";
        }
    }

    /**
     * Same single-constant layout as the ALTCHAR enum; both dispatch switches use it for ALTCLOB.
     */
    enum AltclobDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private AltclobDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (AltclobDataInterchangeFormats enumConstant : AltclobDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Holds only ORIGINAL (1); despite the name, the network code BINARY has no format called
     * BINARY, unlike the date and time codes.
     */
    enum BinaryDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private BinaryDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (BinaryDataInterchangeFormats enumConstant : BinaryDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Single ORIGINAL format for BLOB, so BLOB never counts as a negotiated type.
     */
    enum BlobDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private BlobDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (BlobDataInterchangeFormats enumConstant : BlobDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Single ORIGINAL format; BOOLEAN is the only code in its category, and it has one format.
     */
    enum BooleanDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private BooleanDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (BooleanDataInterchangeFormats enumConstant : BooleanDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * One of five character codes that each expose only ORIGINAL with id 1.
     */
    enum CharDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private CharDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (CharDataInterchangeFormats enumConstant : CharDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Single ORIGINAL format for CLOB, matching the other character codes.
     */
    enum ClobDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private ClobDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (ClobDataInterchangeFormats enumConstant : ClobDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Public, unlike the single-format enums, and holds two formats: BINARY (2) and ORIGINAL (1).
     * Inside this enum body, the simple name BINARY means this constant and hides the outer int
     * BINARY (3), so code placed here that needs the network code must write
     * NetworkDatatype.BINARY.
     */
    public enum DateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private DateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        /**
         * For example, 2 returns BINARY and 1 returns ORIGINAL; because BINARY is declared first,
         * it is checked first.
         */
        public static String getNameFromFormatId(int formatId) {
        	for (DateDataInterchangeFormats enumConstant : DateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Ids 4, 2 and 1 are used and 3 is skipped; declaration order puts BINARY first in the
     * DATETIME format list.
     */
    public enum DatetimeDataInterchangeFormats {
    	BINARY(4), FIXED_SCALE_12(2), ORIGINAL(1);

        int formatId;
        
        private DatetimeDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (DatetimeDataInterchangeFormats enumConstant : DatetimeDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Same two formats and ids as DateDataInterchangeFormats; a change here affects only DMYDATE.
     */
    public enum DmyDateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private DmyDateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (DmyDateDataInterchangeFormats enumConstant : DmyDateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Same BINARY (2) and ORIGINAL (1) pair as the other date enums, tied to EURDATE alone.
     */
    public enum EurDateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private EurDateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (EurDateDataInterchangeFormats enumConstant : EurDateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Single ORIGINAL format, so FLOAT never needs negotiation, unlike DECFLOAT, which shares the
     * NUMBER category.
     */
    enum FloatDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private FloatDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (FloatDataInterchangeFormats enumConstant : FloatDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Single ORIGINAL format, so any id other than 1 passed with INT resolves to UNKNOWN.
     */
    enum IntDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private IntDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (IntDataInterchangeFormats enumConstant : IntDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Two-format date enum for ISODATE, with the same ids as the other date enums.
     */
    public enum IsoDateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private IsoDateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (IsoDateDataInterchangeFormats enumConstant : IsoDateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Two-format date enum for JULDATE; its BINARY constant also hides the outer int BINARY inside
     * this body.
     */
    public enum JulDateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private JulDateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (JulDateDataInterchangeFormats enumConstant : JulDateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Two-format date enum for MDYDATE, matching the DATE layout.
     */
    public enum MdyDateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private MdyDateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (MdyDateDataInterchangeFormats enumConstant : MdyDateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Inside this enum body, the constant PACKED hides the outer int PACKED (17), as BINARY does
     * in the date enums; BINARY_DECIMAL takes id 2 and comes first in declaration order.
     */
    public enum DecimalDataInterchangeFormats {
        BINARY_DECIMAL(2), PACKED(1);

        int formatId;
        
        private DecimalDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (DecimalDataInterchangeFormats enumConstant : DecimalDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * The only enum with no ORIGINAL constant; ids run 3, 2, 1 in declaration order, which sets
     * the order of DECFLOAT's format list.
     */
    public enum DecfloatDataInterchangeFormats {
        DECFLOAT_34(3), DECFLOAT_16(2), TEXTNUMBER(1);

        int formatId;
        
        private DecfloatDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (DecfloatDataInterchangeFormats enumConstant : DecfloatDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Time codes use the same BINARY (2) and ORIGINAL (1) pair as the date codes.
     */
    public enum TimeDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private TimeDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (TimeDataInterchangeFormats enumConstant : TimeDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Same pair as the TIME enum, applied to TIMESEP.
     */
    public enum TimeSepDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private TimeSepDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (TimeSepDataInterchangeFormats enumConstant : TimeSepDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Same pair as the TIME enum, applied to TIMEUSA.
     */
    public enum TimeUsaDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private TimeUsaDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (TimeUsaDataInterchangeFormats enumConstant : TimeUsaDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Two-format date enum for USADATE, with BINARY listed before ORIGINAL.
     */
    public enum UsaDateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private UsaDateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (UsaDateDataInterchangeFormats enumConstant : UsaDateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Single ORIGINAL format, shared in layout with CHAR and the other character codes.
     */
    enum VarcharDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private VarcharDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }

        public static String getNameFromFormatId(int formatId) {
        	for (VarcharDataInterchangeFormats enumConstant : VarcharDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Two-format date enum for YMDDATE, the last of the eight date codes.
     */
    public enum YmdDateDataInterchangeFormats {
        BINARY(2), ORIGINAL(1);

        int formatId;
        
        private YmdDateDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        public static String getNameFromFormatId(int formatId) {
        	for (YmdDateDataInterchangeFormats enumConstant : YmdDateDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * Single ORIGINAL format, so ZONED differs from PACKED, whose enum offers two formats.
     */
    enum ZonedDataInterchangeFormats {
        ORIGINAL(1);

        int formatId;
        
        private ZonedDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }

        public static String getNameFromFormatId(int formatId) {
        	for (ZonedDataInterchangeFormats enumConstant : ZonedDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }

    /**
     * The only enum with four formats, and the only one whose ids fill 1 to 4 without gaps;
     * declaration order BINARY, VARIABLE_SCALE_12, FIXED_SCALE_12, ORIGINAL sets the order of the
     * entries returned for DATETIMETZ.
     */
    public enum DatetimeTzDataInterchangeFormats {
        BINARY(4), VARIABLE_SCALE_12(3), FIXED_SCALE_12(2), ORIGINAL(1);

        int formatId;
        
        private DatetimeTzDataInterchangeFormats(int formatId) {
        	this.formatId = formatId;
        }
        
        public int getFormatId() {
        	return this.formatId;
        }
        
        /**
         * With ids 1 to 4 all present, every id in that range resolves to a name here, while 0 or
         * 5 gives UNKNOWN.
         */
        public static String getNameFromFormatId(int formatId) {
        	for (DatetimeTzDataInterchangeFormats enumConstant : DatetimeTzDataInterchangeFormats.values()) {
        		if (enumConstant.getFormatId() == formatId) {
        			return enumConstant.toString();
        		}
        	}
        	return "UNKNOWN";
        }
    }
}
