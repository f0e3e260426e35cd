/*
 * Probes a Java Charset by encoding and decoding each code point or candidate byte sequence, and
 * records its byte lengths, its highest encodable BMP character, its whitespace byte sequences,
 * its round-trip behaviour and whether chars 0-126 encode exactly as in windows-1252. It then adds
 * matching code page, DB2 CCSID, Sybase and database charset identifiers from static maps and SQL
 * queries. The first analyse call loads every database charset id into charsetIdToIanaList, and
 * each entry is handed to one analysed charset at most. Afterwards analyseSimilarCharsets, or
 * readFromGeneratedSimilarCharsets, fills the overlap lists. Caches and prepared statements are
 * kept in fields without locking.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.db2udbscraper.IBMToJavaCodePageMapping;
import com.galtetix.ts.util.SybaseCharsetMapping;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Scraps information for character sets
 * 
 */
public class CharsetAnalyser {

    /**
     * Used only to prepare the lazily created statements below, so it must be open before the
     * first analyse call.
     */
    private Connection connection;

    /**
     * windows-1252 bytes for chars 0-126, built on first use; getCharsetDetail compares every
     * charset against this array.
     */
    private byte[] ascii = null;

    /**
     * Created in getIanaOracleCharsetMap, which must run before getIanaMapping reads this field,
     * because getIanaMapping does no null check.
     */
    private java.sql.PreparedStatement getIanaNameMap; 
    /**
     * Returns the database charset name for a numeric id, or no value for an unused id; only the
     * first row is read.
     */
    private java.sql.PreparedStatement getOracleCharset;
    /**
     * Differs from getEmailMapWindows only in the last argument of the SQL call; both results are
     * passed back through getIanaMapping.
     */
    private PreparedStatement getEmailMapNonWindows;
    private PreparedStatement getEmailMapWindows;
    /**
     * Null until the first analyse call. The mapped flags of its entries persist across calls, so
     * one instance assigns each entry to a single charset.
     */
    private List<IanaToOracleCharset> charsetIdToIanaList;
    /**
     * Maps a Java canonical charset name to a database charset name; the result is compared with
     * IanaToOracleCharset.getOracleCharset.
     */
    private java.sql.PreparedStatement getOracleCharsetName;
 
    /**
     * After loading, every entry whose IANA name equals ianaFrom, ignoring case, is renamed to
     * ianaTo. Here the Shift_JIS entries become windows-31j so that they match a charset whose
     * name() is windows-31j.
     */
    private OracleCharsetMappingOverride ALL_ORACLE_CHARSET_OVVERRIDES[] =
    {
      new OracleCharsetMappingOverride
      ("Shift_JIS", "windows-31j", new OracleCharset[] {
          new OracleCharset(832, "JA16SJIS", true),
          new OracleCharset(834, "JA16SJISYEN", false),
          new OracleCharset(838, "JA16SJISTILDE", false),
      } )
    };
    
    /**
     * Stores the connection only; no query runs until analyse.
     */
    public CharsetAnalyser(Connection connection) {
        this.connection = connection;          
    }
    
    /**
     * Returns the live list, or null before the first analyse, so callers see the mapped flags set
     * by later calls.
     */
    public List<IanaToOracleCharset> getCharsetIdToIanaList() {
      return charsetIdToIanaList;
    }
    
    /**
     * Manages the anylisis of a Char Set
     */
    public CharsetCharacteristics analyse(Charset charset)
            throws SQLException {
        
      // The list is assigned before it is filled, so if a query throws, later calls keep the
      // partial list and do not reload it.
      if (null == charsetIdToIanaList) {
        charsetIdToIanaList = new ArrayList<>();
        initOracleMapping();
        processOracleMappingOverrides();
      }  
      // The database lookup below reads the charset from this object, so the abstract pass must
      // run first.
      CharsetCharacteristics charsetCharacteristics = analyseAbstractInformation(charset);
        
        // Both sets contain just -1 when no mapping entry matches the charset.
        charsetCharacteristics.setCodePage(getCodePages(charset));
        charsetCharacteristics.setCcsid(getDb2CCSID(charset));
        charsetCharacteristics.setOracleCharsets(getOracleCharsets(charsetCharacteristics));
        charsetCharacteristics.setSybaseCharsetNames(getSybaseCharsetNames(charset));
        return charsetCharacteristics;        
    }

    /**
     * Contains the algorithm to get the charset characteristics 
     * based on abstract definitions 
     */
    protected CharsetCharacteristics analyseAbstractInformation(Charset charset) {
      // 127 slots match the chars 0-126 that initAscii fills.
      if (null == ascii) {
        ascii = new byte[127];
        initAscii();
      }
      CharsetCharacteristics charsetCharacteristics = new CharsetCharacteristics();
      // Sorted byte lengths seen when encoding, for example {1, 2} for a charset that uses one
      // byte for some characters and two for others; the whitespace and round-trip scans branch on
      // these values.
      int nrBytesSet[] = getCharsetType(charset);
      charsetCharacteristics.setCharacterByteLength(nrBytesSet);      
      charsetCharacteristics.setCharset(charset);
      charsetCharacteristics.setMaxCodePoint(getMaxCodePoint(charset));
      charsetCharacteristics.setWhiteSpaceCharacters(getWhiteSpaces(charset, nrBytesSet));
      // Order matters here: this check needs the whitespace set from the previous line, and the
      // next line returns NOT_ROUNDTRIPPABLE at once when this result is NOT_ROUNDTRIPPABLE.
      charsetCharacteristics.setSpaceUtf16RoundTrippable(getSpaceUtf16RoundTrippable(charsetCharacteristics.getWhiteSpaceCharacters(), charset));
      charsetCharacteristics.setAllCharsUtf16RoundTrippable(getAllCharsRoundTrippable(charset, charsetCharacteristics.getSpaceUtf16RoundTrippable(), nrBytesSet));
      charsetCharacteristics.setCharsetDetail(getCharsetDetail(charset));
      return charsetCharacteristics;
    }

    
    
    
    /**
     * Scraper determines if charset maps a code point to a character or not.  
     * Scraper gets maximum code point mapped to a character
     * @param charset
     */
    
    private int getMaxCodePoint(Charset charset) {
      // The loop ascends, so the last code point that passes every check is the result, and 0 is
      // returned if none passes. A code point counts only if it is defined, passes isCharacter and
      // decodes back to the same string.
      int maxCodePoint = 0;
      // Only code points that are a single char are considered, so the loop ends at the BMP.
      for (int i=0;i<Character.MIN_SUPPLEMENTARY_CODE_POINT;i++) {
        if (!Character.isDefined(i)) continue;
        String str = Character.toString(i);
        if (!isCharacter(str)) continue;
        byte[] encoded = null;
        try {
          encoded = str.getBytes(charset.name());          
          if (!validate(charset, str, encoded))
            continue;            
        } catch (java.nio.BufferOverflowException e) {
          // Encoder overflows are reported to stderr for charsets whose class is outside the
          // com.ibm.icu package; for ICU charsets they are skipped silently.
          if (charset.getClass().getCanonicalName().indexOf("com.ibm.icu") == -1)  {
            System.err.println("Charset:"+charset.getClass().getCanonicalName()+" error for code point "+i);
          }
          continue;
        } catch (UnsupportedEncodingException e) {
            // A charset whose name cannot be used by String.getBytes stops the whole analysis.
            throw new NecessityException(e);
        } catch (IllegalArgumentException e) {
            continue;
        }
        maxCodePoint = i;
      }
      return maxCodePoint;
    }
    
    /**
     * The scraper gets from all charsets passed in, a list of the characters that
     * is mapping to a different code point
     * @param charsetList
     */
    public void analyseSimilarCharsets(List<CharsetCharacteristics> charsetList) {
      // Every ordered pair is compared, so A against B is stored on A and B against A is stored on
      // B. The outer charset's isSingleByte picks the byte-wise or the code-point-wise comparison,
      // and pruning runs once all partners of the outer charset are done.
      for (CharsetCharacteristics charsetCharacteristics : charsetList) {
        for (CharsetCharacteristics innerCharsetCharacteristics : charsetList) {
          if (charsetCharacteristics == innerCharsetCharacteristics) continue;
          if (!charsetCharacteristics.isSimilarByteLength(innerCharsetCharacteristics))
            continue;  		  
          if (charsetCharacteristics.isSingleByte()) {
            analyseSingleByteSimilarCharsets(charsetCharacteristics, innerCharsetCharacteristics);
          }
          else {
            analyseMultiByteSimilarCharsets(charsetCharacteristics, innerCharsetCharacteristics);
          }
        }
        clearIncludedOverlappingCharsets(charsetCharacteristics);
      }
      
    }

    /**
     * Walks code points from 0 up to the inner charset's max code point. Non-characters extend, or
     * open, the current range. A character that round-trips in the outer charset and encodes to
     * the same bytes in both charsets also extends it. A differing encoding closes and stores the
     * range. Example, starting from an empty range: code points 10-19 are non-characters, 20-29
     * encode identically and 30 differs, so the range 10-29 is stored and a fresh one begins.
     */
    private void analyseMultiByteSimilarCharsets(
      CharsetCharacteristics charsetCharacteristics, 
      CharsetCharacteristics innerCharsetCharacteristics) {
      OverlappingCharset overlappingCharsetCharacteristics = new OverlappingCharset(innerCharsetCharacteristics.getCharset().name());
      CharacterRange characterRange = new CharacterRange();
      // The inner max code point comes from getMaxCodePoint and is below 0x10000, so
      // Character.toChars always yields a single char here.
      for (int i=0;i<Character.MAX_CODE_POINT && i <= innerCharsetCharacteristics.getMaxCodePoint() ;i++) {
        char []chars = Character.toChars(i);
        String str = new String(chars);
        if (!isCharacter(str)) {
          if (characterRange.isNull()) {
            characterRange.setStartRange(i);
            characterRange.setEndRange(i);
          }
          else {
            characterRange.setEndRange(i);
          }
        }
        else {
          byte[] charsetBytes = stringToBytes(str, charsetCharacteristics);	
          // Characters that fail the round trip in the outer charset leave the current range
          // untouched, neither extending nor closing it.
          if (validate(charsetCharacteristics.getCharset(), str, charsetBytes)) {
            byte[] innerCharsetBytes = stringToBytes(str, innerCharsetCharacteristics);
            if (Arrays.equals(charsetBytes, innerCharsetBytes)) {
              setRange(characterRange, i);
            }
            else if (!characterRange.isNull())
            {
              overlappingCharsetCharacteristics.addSimilarRange(characterRange);
              characterRange = new CharacterRange();
            }  
          }
        }
      }
      // Stores a range still open at the end of the scan. The overlap is kept only when the
      // OverlappingCharset accepts its ranges.
      if (!characterRange.isNull()) overlappingCharsetCharacteristics.addSimilarRange(characterRange);
      if (overlappingCharsetCharacteristics.isWithingAcceptableRange())
        addOverlappingCharsets(charsetCharacteristics, overlappingCharsetCharacteristics);		
    }

    /**
     * A BufferOverflowException becomes null, which validate and Arrays.equals then treat as a
     * failed or differing encoding.
     */
    private byte[] stringToBytes(String str, CharsetCharacteristics charsetCharacteristics) {
      if (str == null) return null;
      try {
        return str.getBytes(charsetCharacteristics.getCharset().name());
      } catch (java.nio.BufferOverflowException e) {
          return null;
      } catch (UnsupportedEncodingException e) {
          throw new RuntimeException(e);
      }      		
    }
    
    /**
     * Mirrors stringToBytes for decoding: null in or an overflow gives null, and an unknown
     * charset name becomes a RuntimeException.
     */
    private String bytesToString(byte []fromBytes, CharsetCharacteristics charsetCharacteristics) {
      if (fromBytes == null) return null;
      try {
        return new String(fromBytes, 0, fromBytes.length, charsetCharacteristics.getCharset().name());
      } catch (java.nio.BufferOverflowException e) {
          return null;
      } catch (UnsupportedEncodingException e) {
          throw new RuntimeException(e);
      }      		
    }
    
  private boolean isCharacter(String str) {
    if (str.length() > 2)
      return false;
    else if (str.length() == 2)
      return Character.isSurrogatePair(str.charAt(0),str.charAt(1));
    else if (str.length() == 0)
      return false;  
    char c = str.charAt(0);
    if (!Character.isUnicodeIdentifierPart(c))
      return false;
    if (Character.isIdentifierIgnorable(c)) 
      return false;
    if (!Character.isDefined(c)) 
        return false;
    return true;
  }

    /**
     * Compares one single byte charset with another
     * @param charsetCharacteristics
     * @param innerCharsetCharacteristics
     */
    private void analyseSingleByteSimilarCharsets(CharsetCharacteristics charsetCharacteristics, 
        CharsetCharacteristics innerCharsetCharacteristics) {
      // Tests each byte 0x00-0xFF. A byte matches when both charsets decode it to the same string
      // and the inner charset encodes that string back to the same single byte; non-characters in
      // the outer decoding extend the range as in the multi-byte path. Unlike that path, the
      // result is stored without an acceptance check, even when it has no ranges.
      OverlappingCharset overlappingCharsetCharacteristics = new OverlappingCharset(innerCharsetCharacteristics.getCharset().name());
      CharacterRange characterRange = new CharacterRange();  
      for (int i=0;i<256;i++) {
        byte b = (byte)i;
        byte[] charsetBytes = new byte[] {b};
        String str = bytesToString(charsetBytes, charsetCharacteristics);
        if (!isCharacter(str)) {
          if (characterRange.isNull()) {
            characterRange.setStartRange(i);
            characterRange.setEndRange(i);
          }
          else {
            characterRange.setEndRange(i);
          }
        }
        else {
          String str2 = bytesToString(charsetBytes, innerCharsetCharacteristics);
          byte[] innerCharsetBytes = stringToBytes(str, innerCharsetCharacteristics);
          if (Arrays.equals(charsetBytes, innerCharsetBytes) && str.equals(str2)) {
            setRange(characterRange, i);          
          }
          else if (!characterRange.isNull())
          {
            overlappingCharsetCharacteristics.addSimilarRange(characterRange);
            characterRange = new CharacterRange();
          }
        }
      }
      if (!characterRange.isNull()) overlappingCharsetCharacteristics.addSimilarRange(characterRange);
      addOverlappingCharsets(charsetCharacteristics, overlappingCharsetCharacteristics);
    }

    /**
     * Opens a one-point range at i if the range is empty, otherwise moves its end to i.
     */
    private void setRange(CharacterRange characterRange, int i) {
      if (characterRange.isNull())
      {
        characterRange.setStartRange(i);
        characterRange.setEndRange(i);
      }
      else {
        characterRange.setEndRange(i);
      }
    }

    /**
     * Creates and attaches the list on first use, so the add below always has a target.
     */
    private void addOverlappingCharsets(CharsetCharacteristics charsetCharacteristics,
        OverlappingCharset overlappingCharsetCharacteristics) {
      List<OverlappingCharset> overlappingCharacterSets = charsetCharacteristics.getOverlappingCharsets();
      if (null == overlappingCharacterSets) {
        overlappingCharacterSets = new ArrayList<OverlappingCharset>();
        charsetCharacteristics.setOverlappingCharsets(overlappingCharacterSets);
      }
      charsetCharacteristics.getOverlappingCharsets().add(overlappingCharsetCharacteristics);
    }

    /**
     * Keeps an entry if, when its turn comes, no other unmarked entry strictly contains its
     * ranges. Of two equal entries the earlier one is kept, because processing it marks the later
     * one. The marks live on the OverlappingCharset objects and stay set after this call.
     */
    private void clearIncludedOverlappingCharsets(CharsetCharacteristics charsetCharacteristics) {
      if (charsetCharacteristics.getOverlappingCharsets() == null) return;
      List<OverlappingCharset> entries = charsetCharacteristics.getOverlappingCharsets();
      if (entries == null || entries.size() == 0) return;
      List<OverlappingCharset> cleanList = new ArrayList<OverlappingCharset>();
      for (int i=0;i<entries.size();i++) {
        OverlappingCharset overlappingCharset = entries.get(i);
        if (!overlappingCharset.isIncluded())
          clearOverlappingCharset(cleanList, overlappingCharset, entries);          
      }
      charsetCharacteristics.setOverlappingCharsets(cleanList);
    }

    /**
     * Compares one unmarked entry with every other unmarked entry: SUBSET marks this entry as
     * included, while EQUALSET or SUPERSET marks the other one. DIFFERENT_SET and UNKNOWNSET
     * change nothing.
     */
    private void clearOverlappingCharset(List<OverlappingCharset> cleanList,
        OverlappingCharset overlappingCharset,
        List<OverlappingCharset> entries) {
      for (int j=0;j<entries.size();j++) {
        OverlappingCharset innerOverLappingCharset = entries.get(j);
        if (overlappingCharset == innerOverLappingCharset) continue;
        if (innerOverLappingCharset.isIncluded())
          continue;
        Range range = compareRanges(overlappingCharset, innerOverLappingCharset);
        if (range == Range.SUBSET) {
          overlappingCharset.setIsIncluded();
        }
        else if (range == Range.EQUALSET) {
          innerOverLappingCharset.setIsIncluded();
        }
        else if (range == Range.SUPERSET) {
          innerOverLappingCharset.setIsIncluded();
        }
      }
      if (!overlappingCharset.isIncluded())
        cleanList.add(overlappingCharset);
    }

    /**
     * For each of this entry's ranges, the closest range of the other entry is classed as strictly
     * inside, strictly around or equal. Partial overlaps such as a shared start record nothing.
     * The verdicts are then merged. Example: ranges 5-10 and 20-30 against 0-15 and 20-30 give
     * SUBSET then EQUALSET, so the result is DIFFERENT_SET.
     */
    private Range compareRanges(OverlappingCharset overlappingCharset,
        OverlappingCharset innerOverLappingCharset) {
      List<Range> rangeSets = new ArrayList<>();
      for (int i=0;i<overlappingCharset.getSimilarRanges().size();i++) {
        CharacterRange thisRange = overlappingCharset.getSimilarRanges().get(i);
        CharacterRange otherRange = findClosestRange(thisRange, innerOverLappingCharset.getSimilarRanges());
        if (thisRange.getStartRange() > otherRange.getStartRange()
        	&& thisRange.getEndRange() < otherRange.getEndRange())
        	rangeSets.add(Range.SUBSET);
        else if (thisRange.getStartRange() < otherRange.getStartRange()
            	&& thisRange.getEndRange() > otherRange.getEndRange())
            rangeSets.add(Range.SUPERSET);
        else if (thisRange.getStartRange() == otherRange.getStartRange()
            	&& thisRange.getEndRange() == otherRange.getEndRange())
            rangeSets.add(Range.EQUALSET);
     }  
        // No recorded verdict leaves UNKNOWNSET, a single repeated verdict is returned as is, and
        // the first disagreement returns DIFFERENT_SET at once.
        Range summary = Range.UNKNOWNSET;
        for (int i=0;i<rangeSets.size();i++) {
          if (summary == Range.UNKNOWNSET)
            summary = rangeSets.get(i);
          else if (summary != rangeSets.get(i)) {
            summary = Range.DIFFERENT_SET;
            return summary;
          }
        }
        return summary;
      }
    
    /**
     * Returns an exact match at once. Otherwise a candidate replaces the current best only when
     * both its start and its end are strictly nearer. Example for 10-20 against 0-5, 8-25 and
     * 9-40: 8-25 wins with distances 2 and 5, and 9-40 loses because its end distance is 20.
     */
    private CharacterRange findClosestRange(CharacterRange thisRange, List<CharacterRange> similarRanges) {
      if (similarRanges == null || similarRanges.size() == 0) return null;
      CharacterRange closestRange = similarRanges.get(0);
	  for (CharacterRange characterRange :  similarRanges) {
	    if (thisRange.getStartRange() == characterRange.getStartRange()
	        && thisRange.getEndRange() == characterRange.getEndRange())
	      return characterRange;
	    if (Math.abs(characterRange.getStartRange() - thisRange.getStartRange()) < 
	        Math.abs(closestRange.getStartRange() - thisRange.getStartRange())
	        && Math.abs(characterRange.getEndRange() - thisRange.getEndRange()) < 
	            Math.abs(closestRange.getEndRange() - thisRange.getEndRange()))
	        closestRange = characterRange;
      }
      return closestRange;
    }
    
    /**
     * UNKNOWNSET means no comparable range pair was found; DIFFERENT_SET means the pairs
     * disagreed.
     */
    enum Range {
      UNKNOWNSET, EQUALSET, SUBSET, SUPERSET, DIFFERENT_SET;
    }

    
    /**
     * Every unmapped entry whose IANA name equals this charset's name, ignoring case, is added
     * once and then marked mapped. The flag is true only when the entry's database name is also
     * the one the database reports for this charset. Example: if three database charsets map to
     * windows-31j and the query returns one of them, that one gets true and the other two get
     * false. Returns null when nothing matches.
     */
    private OracleCharset[] getOracleCharsets(CharsetCharacteristics charsetCharacteristics) throws SQLException {
      // GB2312 returns null before any query, so it never claims entries.
      if (charsetCharacteristics.getCharset().name().equalsIgnoreCase("GB2312")) return null;
      List<OracleCharset> list = new ArrayList<OracleCharset>();
      String ianaToOracleCharset = getOracleCharsetName(charsetCharacteristics.getCharset());
      for (IanaToOracleCharset charset : charsetIdToIanaList) {
        if (charset.isMapped()) continue;
        if (null != ianaToOracleCharset && ianaToOracleCharset.equals(charset.getOracleCharset())
        && charset.getIana() != null
        && charset.getIana().toUpperCase().equals(charsetCharacteristics.getCharset().name().toUpperCase()))
        {
          OracleCharset oracleCharset = new OracleCharset(charset.getOracleCharsetId(), charset.getOracleCharset(), true);
          list.add(oracleCharset);
          charset.setMapped(true);
        }
        // The mapped check means an entry that already got true in the branch above is not added
        // twice.
        if (charset.getIana() != null && charset.getIana().toUpperCase().equals(charsetCharacteristics.getCharset().name().toUpperCase()) &&
                !charset.isMapped())
        {
          OracleCharset oracleCharset = new OracleCharset(charset.getOracleCharsetId(), charset.getOracleCharset(), false);
          list.add(oracleCharset);
          charset.setMapped(true);
        }  
      }
      if (0 == list.size()) return null;
      return list.toArray(new OracleCharset[0]);
    }
    
    /**
     * The statement is prepared once and reused. The result is the first column of the first row,
     * or null when no row comes back, and the parameters are cleared even when the query throws.
     */
    private String getOracleCharsetName(Charset charset) throws SQLException {
      assert connection != null;
      if (getOracleCharsetName == null)
        getOracleCharsetName = connection.prepareStatement("SELECT utl_i18n.map_charset(?, 0, 1) FROM dual");
      getOracleCharsetName.setString(1, charset.name());
      ResultSet resultSet = null;
      try { 
        resultSet = getOracleCharsetName.executeQuery();
        if (resultSet.next()) {
          return resultSet.getString(1);
        }
        return null;
      }
      finally {
        if (null != resultSet) resultSet.close();
        if (null != getOracleCharsetName)
          getOracleCharsetName.clearParameters();
      }
    }
    
    /**
     * Probes ids 0-9999 one by one, so the first analyse call makes at least 10000 queries plus up
     * to five more per id that has a name.
     */
    private void initOracleMapping() throws SQLException {
      for (int i=0;i<10000;i++) {
        IanaToOracleCharset ianaOracleCharsetMap = getIanaOracleCharsetMap(i);
        if (null != ianaOracleCharsetMap)
          charsetIdToIanaList.add(ianaOracleCharsetMap);
      }
    }
    
    /**
     * Must run after initOracleMapping. Entries with a null IANA name never match, since
     * equalsIgnoreCase(null) is false.
     */
    private void processOracleMappingOverrides() throws SQLException {
      for (OracleCharsetMappingOverride charsetMappingOverride : ALL_ORACLE_CHARSET_OVVERRIDES) {
        for (IanaToOracleCharset ianaToOracleCharset : charsetIdToIanaList) {
          if (charsetMappingOverride.getIanaFrom().equalsIgnoreCase(ianaToOracleCharset.getIana())) {
            ianaToOracleCharset.setIana(charsetMappingOverride.getIanaTo());
          }
        }
      }
    }
    
    /**
     * Collects every Sybase key whose mapped name resolves to this charset's canonical name.
     * Charset.forName throws for an unsupported or illegal name in the map, which aborts the
     * analysis. Returns null rather than an empty array when nothing matches.
     */
    private String[] getSybaseCharsetNames(Charset charset) {
      Map<String, String> sybaseToIana = SybaseCharsetMapping.getSybaseToIana();
      List<String> sybaseCharsetNames = new ArrayList<String>();
      for (Map.Entry<String, String> entry : sybaseToIana.entrySet()) {
        String ianaName = Charset.forName(entry.getValue()).name();
        if (ianaName.equals(charset.name())) 
          sybaseCharsetNames.add(entry.getKey());
      }
      if (sybaseCharsetNames.size() > 0)
        return sybaseCharsetNames.toArray(new String[0]);
      return null;
    }
    
    
    /**
     * Prepares all four mapping statements on the first call, which is what lets the helpers below
     * use them directly. Returns null for an id that has no database name, or whose three name
     * lookups are all null.
     */
    private IanaToOracleCharset getIanaOracleCharsetMap(int charsetId)
    throws java.sql.SQLException
    {
      assert connection != null;
        if (getOracleCharset == null)
          getOracleCharset = connection.prepareStatement("select NLS_CHARSET_NAME(?) from dual");
        if (getIanaNameMap == null)
          getIanaNameMap = connection.prepareStatement("SELECT utl_i18n.map_charset(?, 0, 0) FROM dual");
        if (getEmailMapNonWindows == null)
          getEmailMapNonWindows =  connection.prepareStatement("select UTL_I18N.MAP_CHARSET(?, 1,  0)  from dual");
        if (getEmailMapWindows == null)
          getEmailMapWindows =  connection.prepareStatement("select UTL_I18N.MAP_CHARSET(?, 1,  1)  from dual");
        
        getOracleCharset.setInt(1, charsetId);
        ResultSet resultSet = null; 
        try
        {
          resultSet = getOracleCharset.executeQuery();
          String oracleCharset = null;
          // The loop reads only the first row.
          while (resultSet.next()) {
            oracleCharset = resultSet.getString(1);
            break;
          }
          if (null == oracleCharset) return null;
          IanaToOracleCharset ianaToOracleCharset = new IanaToOracleCharset();
          ianaToOracleCharset.setOracleCharset(oracleCharset);
          ianaToOracleCharset.setOracleCharsetId(charsetId);
          ianaToOracleCharset.setIana(getIanaMapping(oracleCharset));
          ianaToOracleCharset.setIanaEmailNonWindows(getEmailMapIanaNonWindows(oracleCharset));
          ianaToOracleCharset.setIanaEmailWindows(getEmailMapIanaWindows(oracleCharset));
          if (ianaToOracleCharset.containsMappingInformation())
            return ianaToOracleCharset;
          return null;
          
        }
        finally 
        {
          closeResultSet(resultSet);
          if (null != getOracleCharset) getOracleCharset.clearParameters();
        }
    }
    
    /**
     * Returns the first row's value. If Java supports that name, the value is replaced by Java's
     * canonical name; an illegal name is kept as returned.
     */
    private String getIanaMapping(String oracleCharset)
    throws SQLException
    {
      ResultSet resultSet = null;
      try
      {
        getIanaNameMap.setString(1, oracleCharset);
        resultSet = getIanaNameMap.executeQuery();
        String iana = null;
        while (resultSet.next()) {
          String ianaAsReturnedByOracle = resultSet.getString(1);
          iana = ianaAsReturnedByOracle;
          try {
            if (ianaAsReturnedByOracle != null)
              if (Charset.isSupported(ianaAsReturnedByOracle) )
                iana = Charset.forName(ianaAsReturnedByOracle).name(); // never ever use the Cp format of the Charset 
          }
          catch(IllegalCharsetNameException e) {
          }
          break;
        }
        return iana;
      }  
      finally {
        closeResultSet(resultSet);
      }
    }
    
    /**
     * Close failures are ignored so that they cannot hide the result or the exception of the
     * enclosing try.
     */
    private void closeResultSet(ResultSet resultSet) {
      if (null != resultSet) try { 
        resultSet.close(); 
      } catch (SQLException e) {}
    }
    
    private String getEmailMapIanaNonWindows(String oracleCharset) 
    throws java.sql.SQLException {
      return getEmailMapIana(oracleCharset, getEmailMapNonWindows);   
    }
    
    private String getEmailMapIanaWindows(String oracleCharset) 
    throws java.sql.SQLException {
      return getEmailMapIana(oracleCharset, getEmailMapWindows);
    }
    
    /**
     * The name from the first row is sent through getIanaMapping, a second query on a different
     * statement, and then upper-cased, so the email names differ in case from getIana.
     */
    private String getEmailMapIana(String oracleCharset, PreparedStatement statement) 
    throws java.sql.SQLException {
      ResultSet resultSet = null;
      try
      {
        statement.setString(1, oracleCharset);
        resultSet = statement.executeQuery();
        String ianaE = null;
        while (resultSet.next())
        {
          String oracleEmailCharsetName = resultSet.getString(1);
          String oracleEmailCharset =  getIanaMapping(oracleEmailCharsetName);
          ianaE = oracleEmailCharset != null ? oracleEmailCharset.toUpperCase() : null;
          break;
        }
        return ianaE;
      }
      finally {
        closeResultSet(resultSet);
      }
    }
    
    /**
     * Every char 0-126 encodes to one byte in windows-1252, so only bytes[0] is read.
     */
    private void initAscii() {
      try {        
        for (int i=0;i<127;i++) {
          char c = (char)i;
          String str = new String(new char[]{c});
          byte[] bytes = str.getBytes("windows-1252");
          ascii[i] = bytes[0];
        }
      } catch (UnsupportedEncodingException e) {
          throw new NecessityException(e);
      }
    }

    /**
     * Any char 0-126 that encodes to more or fewer than one byte gives NO_DETAILS; UTF-16, for
     * example, adds a byte order mark. ASCII is returned only when all 127 bytes equal the
     * windows-1252 table; an EBCDIC charset, for example, gives single bytes that differ.
     */
    private CharsetDetail getCharsetDetail(Charset charset) {
      try {
        byte[] charsetBytes = new byte[127];
        for (int i=0;i<127;i++) {
          char c = (char)i;
          String str = new String(new char[]{c});
          byte[] bytes = str.getBytes(charset.name());
          if (bytes.length != 1)
            return CharsetDetail.NO_DETAILS;
          charsetBytes[i] = bytes[0];  
        }
        if (Arrays.equals(ascii, charsetBytes)) {
          return CharsetDetail.ASCII;
        }
        else
          return CharsetDetail.NO_DETAILS;
      } catch (java.nio.BufferOverflowException e) {
          return CharsetDetail.NO_DETAILS;
      } catch (UnsupportedEncodingException e) {
          throw new NecessityException(e);
      }
    }
    
    /**
     * Null and blank names are returned as given, and so are names the JVM does not support.
     * Otherwise the canonical name is returned, for example windows-1252 for cp1252 on a standard
     * JDK. The lookup runs while holding the CharsetRegistry class monitor.
     */
    public static String normalizeEncoding(String name) {
      String normalizedName=null;
      try {
        if (name==null) return name;
        if ("".equals(name.trim())) return name;
        synchronized (CharsetRegistry.class){
          if (!Charset.isSupported(name)) return name;
          normalizedName = Charset.forName(name).name();
          return normalizedName;
        }   
      } catch (ArrayIndexOutOfBoundsException e) {
        throw new RuntimeException("Invalid Encoding being processed. JVM returned an Exception. Encoding name [" + name + "]", e);
      }
    }

/**
 * Keys are kept sorted by the TreeSet. -1 is added only when no entry's value normalizes to this
 * charset's name.
 */
private Set<Integer> getCodePages(Charset charset) {
  Map<Integer, String> codePageIanaNameMapping = IanaNameToCodepageMapping.getMapping();
  Set<Integer> set = new TreeSet<Integer>();
  for (Map.Entry<Integer, String> entry :  codePageIanaNameMapping.entrySet()) {
    String mappedName = normalizeEncoding(entry.getValue()); 
    if (charset.name().equals(mappedName))
      set.add(entry.getKey()); 
  }
  if (set.size() == 0)
    set.add(-1);
  return set;
}

    /**
     * Same matching as getCodePages, but against the static DB2 CCSID map.
     */
    private Set<Integer> getDb2CCSID(Charset charset)
    {
        Map<Integer, String> map  = IBMToJavaCodePageMapping.ccisIdToIana;
        Set<Integer> set   = new TreeSet<Integer>();
        
        for (Map.Entry<Integer, String> entry :  map.entrySet()) {
	    String mappedName = normalizeEncoding(entry.getValue());
	    if (mappedName.equals(charset.name()))
	    {
	        set.add(entry.getKey()); 
	    }
        }
            
        if (set.size() == 0)
            set.add(-1);
            
        return set;
    }
        
    /**
     * Starts as ROUND_TRIPPABLE, and each byte length runs its scan only while the result still
     * holds, so the first failure sticks. Lengths 4-9 share one character scan guarded by the
     * flag, and lengths above 9 run nothing. Example: for {1, 2} the single-byte scan runs, and
     * the double-byte scan runs only if it passed.
     */
    private AllCharsUtf16RoundTrippable getAllCharsRoundTrippable(
        Charset charset, SpaceUtf16RoundTrippable spaceUtf16RoundTrippable, int[] nrBytes) {
        if (spaceUtf16RoundTrippable == SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE)
          return AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE;
        boolean isMultiSpacesProcessed = false;
        AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable = AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE;
        for (int i=0;i<nrBytes.length;i++) {
          int length = nrBytes[i];
          switch (length) {
            case 1: 
              if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE)
                 allCharsUtf16RoundTrippable = getSingleByteRoundTrippable(charset);
              break;
            case 2: 
              if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE)
                allCharsUtf16RoundTrippable = getDoubleByteRoundTrippable(charset);
              break;
            case 3: 
              if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE)
                allCharsUtf16RoundTrippable = getThreeByteRoundTrippable(charset);
              break;                
          case 4:  
          case 5:  
          case 6:  
          case 7:  
          case 8:  
          case 9:  
            if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE &&
                !isMultiSpacesProcessed)
            {
              allCharsUtf16RoundTrippable = getCharacterRoundTrippable(charset);
              isMultiSpacesProcessed = true;
            }  
            break;
          }                
        }
        return allCharsUtf16RoundTrippable;
    }


    /**
     * Merges the whitespace found by each byte-length scan into one comparator-ordered set. Length
     * 4 does not set the flag, so a later length 5-9 repeats the same scan; the set absorbs the
     * duplicates.
     */
    private Set<WhiteSpaceChar> getWhiteSpaces(Charset charset, int[] nrBytes) {
      Set<WhiteSpaceChar> set = new TreeSet<WhiteSpaceChar>(new WhiteSpaceComparator());
      boolean isMultiSpacesProcessed = false;
      for (int i=0;i<nrBytes.length;i++) {
        int length = nrBytes[i];
        switch (length) {
          case 1 : 
              set.addAll(getSingleByteWhiteSpaces(charset));
              break;
          case 2 : 
              set.addAll(getDoubleByteWhiteSpaces(charset));
              break;
            case 3 : 
              set.addAll(getThreeByteWhiteSpaces(charset));
              break;                
          case 4 : 
              set.addAll(getMultiByteWhiteSpaces(charset));
              break;
          case 5 : 
          case 6 : 
          case 7 : 
          case 8 : 
          case 9 : 
              if (!isMultiSpacesProcessed) {
                set.addAll(getMultiByteWhiteSpaces(charset));
                isMultiSpacesProcessed = true;
              }
              break;
        }                
      }
      return set;
    }


/**
 * (char)i keeps only the low 16 bits, so above 0xFFFF the loop revisits BMP chars; for example
 * 0x10041 becomes 'A'. An encoder overflow makes the charset NOT_ROUNDTRIPPABLE at once.
 */
private AllCharsUtf16RoundTrippable getCharacterRoundTrippable(Charset charset) {
  AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable = AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE;
  for (int i=0;i<Character.MAX_CODE_POINT;i++) {
    char c = (char)i;
    String str = new String(new char[]{c});
    byte[] encoded;
    try {
      encoded = str.getBytes(charset.name());
    } catch (java.nio.BufferOverflowException e) {
        allCharsUtf16RoundTrippable = AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE;
        return allCharsUtf16RoundTrippable;
    } catch (UnsupportedEncodingException e) {
        throw new NecessityException(e);
    }
    allCharsUtf16RoundTrippable = getAllCharsRoundTrippable(encoded, charset, allCharsUtf16RoundTrippable); 
    if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE)
      break;  
  }
  return allCharsUtf16RoundTrippable; 
}

  /**
   * Decodes the bytes and ignores results that fail, are empty or are longer than one char. For a
   * Java identifier char, it reports NOT_ROUNDTRIPPABLE only when re-encoding gives different
   * bytes that still decode to the same char. Example: if bytes B1 decode to 'x' and 'x' encodes
   * to B2 that also decodes to 'x', the charset has two spellings of 'x'.
   */
  private AllCharsUtf16RoundTrippable getAllCharsRoundTrippable(byte[] bytes, Charset charset, AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable) {
    String str = "";
    try {
      str = new String(bytes, charset.name());
    } catch (java.lang.RuntimeException e) {
      return allCharsUtf16RoundTrippable;      
    } catch (UnsupportedEncodingException e) {
        throw new NecessityException(e);
    }
    if (str.length() > 1) 
      return allCharsUtf16RoundTrippable;
    if (str.length() == 0)
      return allCharsUtf16RoundTrippable;
    char c = str.charAt(0);
    if (Character.isJavaIdentifierPart(c)) {
      byte[] roundTripBytes = null;
      try {
        roundTripBytes = str.getBytes(charset.name());
      } catch (UnsupportedEncodingException e) {
          throw new NecessityException(e);
      }
      if (!equal(bytes, roundTripBytes) && validate(charset, str, roundTripBytes)) {
        allCharsUtf16RoundTrippable = AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE;
      }
    }
    return allCharsUtf16RoundTrippable;
  }

  /**
   * i is split into three big-endian bytes, covering 0x000000 to 0x10FFFE, so the first byte never
   * exceeds 0x10.
   */
  private AllCharsUtf16RoundTrippable getThreeByteRoundTrippable(Charset charset) {
    AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable = AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE;
    for (int i=0;i<Character.MAX_CODE_POINT;i++) {
        byte[] bytes = new byte[3];
      bytes[0] = (byte)(i >> 16);
        bytes[1] = (byte)(i >> 8);
        bytes[2] = (byte)(i >> 0);
        allCharsUtf16RoundTrippable = getAllCharsRoundTrippable(bytes, charset, allCharsUtf16RoundTrippable);
        if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE)
            break;
    }
    return allCharsUtf16RoundTrippable;  
  }

  /**
   * Only the low 16 bits of i reach the bytes, so each two-byte pair recurs every 65536 steps. The
   * scan stops at the first failure.
   */
  private AllCharsUtf16RoundTrippable getDoubleByteRoundTrippable(Charset charset) {
    AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable = AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE;
    for (int i=0;i<Character.MAX_CODE_POINT;i++) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte)(i >> 8);
        bytes[1] = (byte)(i >> 0);
        allCharsUtf16RoundTrippable = getAllCharsRoundTrippable(bytes, charset, allCharsUtf16RoundTrippable);
        if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE)
            break;
    }
    return allCharsUtf16RoundTrippable;  
  }

  /**
   * True only when the bytes are non-null and decode to exactly str.
   */
  private boolean validate(Charset charset, String str, byte[] roundTripBytes) throws AssertionError
    {
    String str2 = null;
    if (roundTripBytes == null) return false;
    try {
      str2 = new String(roundTripBytes, charset.name());
    } catch (UnsupportedEncodingException e) {
        throw new NecessityException(e);
    }
    if (str.equals(str2))
      return true;
    return false;
  }
  
  /**
   * Tests the single bytes 0x00-0xFE.
   */
  private AllCharsUtf16RoundTrippable getSingleByteRoundTrippable(Charset charset) {
    AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable = AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE;
    for (int i=0;i<255;i++) {
        byte b = (byte)i;
        byte[] bytes = new byte[] {b};
        allCharsUtf16RoundTrippable = getAllCharsRoundTrippable(bytes, charset, allCharsUtf16RoundTrippable);
        if (allCharsUtf16RoundTrippable == AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE)
            break;
    }
    return allCharsUtf16RoundTrippable;  
  }

  /**
   * Each whitespace byte sequence is decoded and then encoded again, and any change in the bytes,
   * or an overflow, gives NOT_ROUNDTRIPPABLE. An empty set stays ROUND_TRIPPABLE.
   */
  private SpaceUtf16RoundTrippable getSpaceUtf16RoundTrippable(Set<WhiteSpaceChar> whiteSpaceCharacters, Charset charset) {
    SpaceUtf16RoundTrippable spaceUtf16RoundTrippable = SpaceUtf16RoundTrippable.ROUND_TRIPPABLE;
    for (WhiteSpaceChar spaceChar : whiteSpaceCharacters) {
        byte[] bytes = spaceChar.asBytes();
        String str = null;
        byte[] roundTripBytes = null;
        try {
          str = new String(bytes, charset.name()); 
          roundTripBytes = str.getBytes(charset.name());
        } catch (java.nio.BufferOverflowException e) {
          spaceUtf16RoundTrippable = SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE;
          return spaceUtf16RoundTrippable;
        } catch (UnsupportedEncodingException e) {
          throw new NecessityException(e);
        }  
        if (!equal(bytes, roundTripBytes)) {
          spaceUtf16RoundTrippable = SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE;
          break;
      }
    }
    return spaceUtf16RoundTrippable;
  }

  private boolean equal(byte[] bytes, byte[] roundTripBytes) {
    if (Arrays.equals(bytes, roundTripBytes))
      return true;
    return false;
  }

  /**
   * Encodes each char, with the same 16-bit wrap as getCharacterRoundTrippable, and decodes it
   * again. The encoded bytes are stored when they decode to exactly one whitespace char.
   */
  private Set<WhiteSpaceChar> getMultiByteWhiteSpaces(Charset charset) {
    Set<WhiteSpaceChar> whiteSpaceCharSet = new TreeSet<WhiteSpaceChar>(new WhiteSpaceComparator());
    for (int i=0;i<Character.MAX_CODE_POINT;i++) {
      char c = (char)i;
      String str = new String(new char[]{c});
      byte[] encoded = null;
      String str2 =null;
      try {
        encoded = str.getBytes(charset.name());
        str2 = new String(encoded, charset.name());
      } catch (java.nio.BufferOverflowException e) {
        if (charset.getClass().getCanonicalName().indexOf("com.ibm.icu") == -1)  {
          System.err.println("Charset:"+charset.getClass().getCanonicalName()+" error for code point "+i);
        }
        continue;
      } catch (UnsupportedEncodingException e) {
          throw new NecessityException(e);
      }
      if (str2.length() == 0)
        continue;
      if (str2.length() > 1) continue;
      c = str2.charAt(0);
      if (!Character.isWhitespace(c)) continue;
      whiteSpaceCharSet.add(new WhiteSpaceChar(encoded, charset));
    }
    return whiteSpaceCharSet;
  }


  /**
   * Decodes every two-byte pair and keeps those that yield exactly one whitespace char; pairs that
   * decode to two chars are skipped.
   */
  private Set<WhiteSpaceChar> getDoubleByteWhiteSpaces(Charset charset) {
    Set<WhiteSpaceChar> whiteSpaceCharSet = new TreeSet<WhiteSpaceChar>(new WhiteSpaceComparator());
    for (int i=0;i<Character.MAX_CODE_POINT;i++) {
      byte[] bytes = new byte[2];
      bytes[0] = (byte)(i >> 8);
        bytes[1] = (byte)(i >> 0);
      String str;
        try {
          str = new String(bytes, charset.name());
        } catch (java.lang.StringIndexOutOfBoundsException e) {
          continue;
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
        if (str.length() == 0)
            continue;
        if (str.length() > 1)
            continue;
        char c = str.charAt(0);
        if (!Character.isWhitespace(c))
            continue;
        whiteSpaceCharSet.add(new WhiteSpaceChar(bytes, charset));
    }
    return whiteSpaceCharSet;
  }


  /**
   * The three bytes are taken as in getThreeByteRoundTrippable, and decoding errors are skipped.
   * More than three chars from three bytes raises AssertionError.
   */
  private Set<WhiteSpaceChar> getThreeByteWhiteSpaces(Charset charset) {
    Set<WhiteSpaceChar> whiteSpaceCharSet = new TreeSet<WhiteSpaceChar>(new WhiteSpaceComparator());
    for (int i=0;i<Character.MAX_CODE_POINT;i++) {
        byte[] bytes = new byte[3];
        bytes[0] = (byte)(i >> 16);
        bytes[1] = (byte)(i >> 8);
        bytes[2] = (byte)(i >> 0);
        String str = "";
        try {
          str = new String(bytes, charset.name());
        } catch (java.lang.RuntimeException e) {
        	continue;
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
        if (str.length() > 3)
            throw new AssertionError();
        if (str.length() > 1)
            continue;
        if (str.length() == 0)
            continue;
        char c = str.charAt(0);
        if (!Character.isWhitespace(c))
            continue;
        whiteSpaceCharSet.add(new WhiteSpaceChar(bytes, charset));
    }
    return whiteSpaceCharSet;
  }

  /**
   * Decodes the single bytes 0x00-0xFE and keeps those that give exactly one whitespace char.
   */
  private Set<WhiteSpaceChar> getSingleByteWhiteSpaces(Charset charset) {
    Set<WhiteSpaceChar> whiteSpaceCharSet = new TreeSet<WhiteSpaceChar>(new WhiteSpaceComparator());
    for (int i=0;i<255;i++) {
        byte b = (byte)i;
        byte[] bytes = new byte[] {b};
        String str;
        try {
          str = new String(bytes, charset.name());
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
        if (str.length() > 1)
            continue;
        if (str.length() == 0)
            continue;
        char c = str.charAt(0);
        if (!Character.isWhitespace(c))
            continue;
        whiteSpaceCharSet.add(new WhiteSpaceChar(bytes, charset));
    }
    return whiteSpaceCharSet;
  }

  /**
   * Get the number of bytes required to encode a single character
   * For single byte encodings, the scraper determines that the charset
   * has the characteristic
   * SB = CHARSET define if all the characters are mapped to a single byte sequence
   * Some multi byte sets can at times encode characters in single byte sequences.
   * MB = all other cases
   * For multi byte encodings the scraper determines how many bytes are required to encode a character
   */
  private int[] getCharsetType(Charset charset) {
    // Covers every defined code point, supplementary ones included. Unmappable characters still
    // count, because String.getBytes substitutes the charset's replacement bytes. The TreeSet
    // returns ascending lengths, for example {1, 2, 3, 4} for UTF-8.
    Set<Integer> nrBytesPerCharSet = new TreeSet<Integer>();
    for (int i=0;i<Character.MAX_CODE_POINT;i++) {
      if (!Character.isDefined(i)) continue;
      char[] chars = Character.toChars(i);
      String str = new String(chars);
      byte[] encoded = null;
      try {
        encoded = str.getBytes(charset.name());
        str = new String(encoded, charset.name());
      } catch (java.nio.BufferOverflowException e) {
        if (charset.getClass().getCanonicalName().indexOf("com.ibm.icu") == -1)  {
          System.err.println("Charset:"+charset.getClass().getCanonicalName()+" error for code point "+i);
        }
        continue;
      } catch (UnsupportedEncodingException e) {
          throw new NecessityException(e);
      }
      catch (java.lang.IllegalArgumentException e) {
    	continue;
      }
      // Two decoded chars that do not form a surrogate pair mean the bytes did not decode to one
      // character, so their length is not recorded.
      if (str.length() == 2 && !Character.isSurrogatePair(str.charAt(0),str.charAt(1)))
        continue;
      if (str.length() == 0) continue;
      if (encoded.length > 0 && !nrBytesPerCharSet.contains(encoded.length))
        nrBytesPerCharSet.add(encoded.length);
    }
    int[] result = new int[nrBytesPerCharSet.size()];
    int index = 0;
    for (Iterator<Integer> iterator = nrBytesPerCharSet.iterator(); iterator.hasNext();) {
      Integer nrBytes = iterator.next();
      result[index++] = nrBytes.intValue();
    }
    return result;
  }
  
  /**
   * One database charset id with its name and up to three Java-side names. The mapped flag is set
   * once getOracleCharsets assigns the entry to a charset.
   */
  class IanaToOracleCharset {
     private String iana;
     private String oracleCharset;
     private int oracleCharsetId;
     private boolean isMapped;
     private String ianaEmailNonWindows;
     private String ianaEmailWindows;
     public String getIana() {
       return iana;
     }
     
     public void setIana(String iana) {
       this.iana = iana;
     }
     public String getOracleCharset() {
       return oracleCharset;
     }
     public void setOracleCharset(String oracleCharset) {
       this.oracleCharset = oracleCharset;
     }
     public int getOracleCharsetId() {
       return oracleCharsetId;
     }
     public void setOracleCharsetId(int oracleCharsetId) {
       this.oracleCharsetId = oracleCharsetId;
     }

     public boolean isMapped()
     {
       return isMapped;
     }
     
     public void setMapped(boolean isMapped)
     {
       this.isMapped = isMapped;
     }
     
     /**
      * Fields are joined with spaces, and null fields print as null.
      */
     @Override
	 public String toString() {
    	return iana+" "+oracleCharset+" "+oracleCharsetId+" "+ianaEmailNonWindows+" "+ianaEmailWindows;
     }
     
     public String getIanaEmailNonWindows() {
       return ianaEmailNonWindows;
     }
     
     public void setIanaEmailNonWindows(String ianaEmailNonWindows) {
       this.ianaEmailNonWindows = ianaEmailNonWindows;
     }
     public String getIanaEmailWindows() {
       return ianaEmailWindows;
     }
     
     public void setIanaEmailWindows(String ianaEmailWindows) {
       this.ianaEmailWindows = ianaEmailWindows;
     }

     /**
      * An entry with at least one non-null name is kept by getIanaOracleCharsetMap; otherwise it
      * is dropped.
      */
     public boolean containsMappingInformation()
     {
       if (ianaEmailNonWindows != null || ianaEmailWindows != null || iana != null)
         return true;
       return false;
     }
  }
  
  /**
   * Takes the overlaps for each charset from the registry by name instead of computing them
   * pairwise. Charsets without a registry entry keep their current list. A registry map for
   * another name raises AssertionError. Arrays.asList gives a fixed-size list, so adding to it
   * later throws.
   */
  public void readFromGeneratedSimilarCharsets(List<CharsetCharacteristics> charsetCharacteristicsList)
  {
    OverlappingCharsetRegistry overlappingCharsetsRegistry = new OverlappingCharsetRegistry();
    for (int i=0;i<charsetCharacteristicsList.size();i++)
    {
      CharsetCharacteristics charsetCharacteristics = charsetCharacteristicsList.get(i);
      OverlappingCharsetMap overlappingCharsetMap = overlappingCharsetsRegistry.findOverlappingCharsetMapByName(charsetCharacteristics.getCharset().name());
      if (overlappingCharsetMap == null || null == overlappingCharsetMap.getOverlappingCharsets()) continue;
      if (!charsetCharacteristics.getCharset().name().equals(overlappingCharsetMap.getCharset()))
        throw new AssertionError("Associating wrong character sets "+charsetCharacteristics.getCharset().name() +": "+overlappingCharsetMap.getCharset());
      charsetCharacteristics.setOverlappingCharsets(java.util.Arrays.asList(overlappingCharsetMap.getOverlappingCharsets()));
    }
  }
  
  /**
   * Holds one rename rule from ianaFrom to ianaTo, read by processOracleMappingOverrides.
   */
  private static final class OracleCharsetMappingOverride
  {                             
    private String ianaFrom;    
    private String ianaTo;      
    private OracleCharset[] oracleCharsets;
    
    
    public OracleCharsetMappingOverride(String ianaFrom, String ianaTo,
        OracleCharset[] oracleCharsets) {
      this.ianaFrom = ianaFrom;
      this.ianaTo = ianaTo;
      this.oracleCharsets = oracleCharsets;
      }

    public String getIanaFrom() {
      return ianaFrom;
    }


    public String getIanaTo() {
      return ianaTo;
    }


    public OracleCharset[] getOracleCharsets() {
      return oracleCharsets;
    }
  }
}
