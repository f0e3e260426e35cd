/*
 * Holds what the program knows about one character encoding: the Java Charset resolved from an
 * IANA name, the byte lengths a character can take, whitespace and padding characters, UTF-16
 * round-trip flags, and mappings to code pages, CCSIDs, Oracle and Sybase names. The full
 * constructor resolves the Charset and derives the whitespace set, the padding character and the
 * byte-length bounds from it. When the name cannot be resolved or encoding fails, charset stays
 * null and isSupported reports false. The setters let a bare instance be filled field by field.
 * getCharsetType and the fixed or variable tests classify the encoding from characterByteLength,
 * and an EncodingConverter is built on first request and shared afterwards.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * class represents charset configuration parameters for specified charset
 */
public final class CharsetCharacteristics
{
    private int internalId;
    private String ianaEncodingName;
    /**
     * Null when the IANA name is unsupported, resolves under another canonical name (hp-roman8
     * excepted), or a later constructor step failed; isSupported and toString test it.
     */
    private Charset charset;
    /**
     * Possible byte lengths of one character, e.g. {1} for a fixed single-byte encoding or {1,2}
     * for mixed one- and two-byte; an array with exactly one entry means fixed length.
     */
    private int characterByteLength[];
    /**
     * Sorted and de-duplicated by WhiteSpaceComparator; after the full constructor it stays empty
     * when no charset was resolved.
     */
    private Set<WhiteSpaceChar> whiteSpaceCharacters;
    private SpaceUtf16RoundTrippable spaceUtf16RoundTrippable;
    private AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable;
    private List<OverlappingCharset> overlappingCharsetCharacteristics;
    private CharsetDetail charsetDetail;
    /**
     * The whitespace whose bytes equal the encoded Latin space, else the encoded ideographic
     * space, else null.
     */
    private WhiteSpaceChar paddingWhiteSpace;
    private static final char IDEOGRAPHIC_SPACE = (char) 12288;
    private static final char LATIN_SPACE = (char) 32;
    /**
     * Sentinel code page or CCSID value meaning no mapping is known; see isCodePageKnown and
     * isCcsidKnown.
     */
    public static final int UNKNOWN = -1;
    private CustomCharacterPositionCalculator characterPositionCalculator;
    /**
     * The full constructor fills this and ccsids as TreeSets, so their first element is the
     * smallest value.
     */
    private Set<Integer> codePages;
    private Set<Integer> ccsids;
    private OracleCharset[] oracleCharsets;
    /**
     * Only set through setMaxCodePoint; otherwise it stays 0.
     */
    private int maxCodePoint;
    private String[] sybaseCharsetNames;
    /**
     * Created lazily by getEncodingConverter; volatile because of its double-checked locking.
     */
    private volatile EncodingConverter encodingConverter;
    private int minimumBytesPerCharacter;
    private int maximumBytesPerCharacter;
    
    /**
     * Leaves every field at its default (null or 0), so the setters must run before methods that
     * read characterByteLength, codePages or ccsids.
     */
    public CharsetCharacteristics()
    {        
    }
    
    public CharsetCharacteristics(int internalId, 
                                    String ianaEncodingName, 
                                    int[] characterByteLength, 
                                    byte[][] whiteSpaceBytes, 
                                    SpaceUtf16RoundTrippable spaceUtf16RoundTrippable, 
                                    AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable,
                                    CharsetDetail charsetDetail, 
                                    int[] codePages,
                                    int[] ccsids,
                                    OracleCharset[] oracleCharsets,
                                    String[] sybaseCharsetNames,
                                    OverlappingCharset[] overlappingCharacterSets)
    {
        // A NullPointerException is rethrown; any other RuntimeException, or an
        // UnsupportedEncodingException, leaves the instance with a null charset. Fields assigned
        // after the failing step keep their defaults.
        try
        {
            this.internalId = internalId;
            // The ccsids and codePages arrays are read without null checks, so a null array throws
            // NullPointerException out of the constructor.
            this.ccsids = new TreeSet<Integer>();
            for (int i = 0; i < ccsids.length; i++)
            {
                this.ccsids.add(ccsids[i]);
            }
            this.charsetDetail = charsetDetail;
            this.ianaEncodingName = ianaEncodingName;
            // Charset.isSupported throws IllegalArgumentException for a null name and
            // IllegalCharsetNameException for a malformed one. Both reach the RuntimeException
            // handler, so such a name yields an unsupported instance.
            if (Charset.isSupported(ianaEncodingName))
            {
                this.charset = Charset.forName(ianaEncodingName);
                // a charset resolved under another canonical name is discarded as unsupported,
                // except for hp-roman8, which is kept
                if (null != this.charset && !this.charset.name().equals(ianaEncodingName))
                {
                	if (!ianaEncodingName.equals("hp-roman8"))
                		{
	                		Trace.traceAlways("IANA canonical name " + ianaEncodingName
    	        		        + " was considered an alias to " + this.charset.name()
        	    		        + ". Discarding the charset " + this.charset.name()
        	        	    	+ " as unsupported by current JVM");
                			this.charset = null;
						}
                }
            }
            this.characterByteLength = characterByteLength;
            this.whiteSpaceCharacters = new TreeSet<WhiteSpaceChar>(new WhiteSpaceComparator());
            this.spaceUtf16RoundTrippable = spaceUtf16RoundTrippable;
            this.allCharsUtf16RoundTrippable = allCharsUtf16RoundTrippable;
            this.oracleCharsets = oracleCharsets;
            this.sybaseCharsetNames = sybaseCharsetNames;
            this.codePages = new TreeSet<Integer>();

            // These start values let any real length replace them; an empty characterByteLength
            // leaves the bounds at Integer.MAX_VALUE and 0. Example: {1,2,4} gives minimum 1 and
            // maximum 4.
            int minimum = Integer.MAX_VALUE;
            int maximum = 0;            
            
            for ( int i = 0; i < characterByteLength.length; i ++ )
            {
            	if ( characterByteLength[i] < minimum )
            		minimum = characterByteLength[i];
            	if ( characterByteLength[i] > maximum )
            		maximum = characterByteLength[i];
            }
            // The bounds are fixed here from the constructor's array; setCharacterByteLength does
            // not recompute them.
            this.minimumBytesPerCharacter = minimum;
            this.maximumBytesPerCharacter = maximum;
            for (int i = 0; i < codePages.length; i++)
            {
                this.codePages.add(codePages[i]);
            }
            // verifications
            if (null != this.charset)
            {
                // The Latin space is encoded in this charset so the padding character can be found
                // among the configured whitespace byte sequences. Encoding can throw
                // UnsupportedEncodingException, which clears the charset.
                byte[] paddingWhiteSpaceBytes = null;
                String s = new String(new char[]
                { LATIN_SPACE }); // latin space is by default considered as a padding char  
                paddingWhiteSpaceBytes = s.getBytes(charset.name());
                for (int i = 0; i < whiteSpaceBytes.length; i++)
                {
                    WhiteSpaceChar spaceChar = null;
                    try
                    {
                    	// A NullPointerException here is wrapped so it reaches the outer
                    	// RuntimeException handler and clears the charset. Other
                    	// NullPointerExceptions escape the constructor instead.
                    	spaceChar = new WhiteSpaceChar(whiteSpaceBytes[i], charset);
                    }
                    catch (NullPointerException e)
                    {
                    	throw new RuntimeException(e);
                    }
                    // Each configured whitespace is added whether or not it is the padding one,
                    // and the comparator drops duplicates.
                    whiteSpaceCharacters.add(spaceChar);
                    // The length check runs before the byte comparison. When several input entries
                    // match, the last one in the array becomes the padding whitespace.
                    if (whiteSpaceBytes[i].length == paddingWhiteSpaceBytes.length)
                    {
                        if (Arrays.equals(whiteSpaceBytes[i], paddingWhiteSpaceBytes))
                        {
                            paddingWhiteSpace = spaceChar;
                        }
                    }
                }
                // With no Latin space match, the already-built set is scanned for the encoded
                // ideographic space (U+3000). If neither matches, paddingWhiteSpace stays null.
                if (null == paddingWhiteSpace)
                { // maybe it was IDEOGRAPHIC_SPACE
                    s = new String(new char[]
                    { IDEOGRAPHIC_SPACE });
                    paddingWhiteSpaceBytes = s.getBytes(charset.name());
                    for (Iterator<WhiteSpaceChar> iterator = whiteSpaceCharacters.iterator(); iterator.hasNext();)
                    {
                        WhiteSpaceChar spaceChar = iterator.next();
                        if (Arrays.equals(spaceChar.asBytes(), paddingWhiteSpaceBytes))
                        {
                            paddingWhiteSpace = spaceChar;
                        }
                    }
                }
                // Arrays.asList wraps the given array in a fixed-size list backed by it. Without a
                // resolved charset this field stays null.
                if (null != overlappingCharacterSets)
                {
                    this.overlappingCharsetCharacteristics = Arrays.asList(overlappingCharacterSets);
                }
            }
        }
        catch (NullPointerException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            this.charset = null;
        }
        catch (UnsupportedEncodingException e)
        {
            this.charset = null;
        }
    }
    
    public Charset getCharset()
    {
        return this.charset;
    }
    
    /**
     * The whitespace set and padding character keep the values derived from the constructor's
     * charset; only the charset reference and isSupported change.
     */
    public void setCharset(Charset charset)
    {
        this.charset = charset;
    }
    
    /**@return code point of maximum possible charactrer for given charset*/
    public int getMaxCodePoint()
    {
        return this.maxCodePoint;
    }
    
    public void setMaxCodePoint(int maxCodePoint)
    {
        this.maxCodePoint = maxCodePoint;
    }
    
    public Set<WhiteSpaceChar> getWhiteSpaceCharacters()
    {
        return this.whiteSpaceCharacters;
    }
    
    /**
     * Package method
     */
    byte[][] getWhiteSpaceCharactersAsBytes()
    {
        // Copies the byte form of each whitespace in the set's iteration order, which for the
        // constructor's TreeSet is WhiteSpaceComparator order.
        byte[][] whiteSpaceBytes = new byte[whiteSpaceCharacters.size()][];
        Iterator<WhiteSpaceChar> iterator = whiteSpaceCharacters.iterator();
        int i = 0;
        while (iterator.hasNext())
        {
            WhiteSpaceChar whiteSpaceChar = iterator.next();
            whiteSpaceBytes[i] = whiteSpaceChar.asBytes();
            i++;
        }
        return whiteSpaceBytes;
    }
    
    public int getMinimumBytesPerCharacter ( )
    {
    	return minimumBytesPerCharacter;
    }
    
    public int getMaximumBytesPerCharacter ( )
    {
   		return maximumBytesPerCharacter;
    }
    
    public List<OverlappingCharset> getOverlappingCharsets()
    {
        return this.overlappingCharsetCharacteristics;
    }
    
    public void setOverlappingCharsets(List<OverlappingCharset> overlappingCharsetCharacteristics)
    {
        this.overlappingCharsetCharacteristics = overlappingCharsetCharacteristics;
    }
    
    /**
     * Removes from the given set, in place, each whitespace whose byte length is not listed in
     * characterByteLength, then stores that same set. Example: with lengths {1,2} a three-byte
     * whitespace is dropped. The padding whitespace is not recomputed.
     */
    public void setWhiteSpaceCharacters(Set<WhiteSpaceChar> whiteSpaceCharacters)
    {
        // let us filter out white space characters of a length that does not occur for any valid character in this encoding
        Set<WhiteSpaceChar> set = new TreeSet<WhiteSpaceChar>(new WhiteSpaceComparator());
        set.addAll(whiteSpaceCharacters);
        // iterate over a copy so that the given set can be modified
        for (Iterator<WhiteSpaceChar> iterator = set.iterator(); iterator.hasNext();)
        {
            WhiteSpaceChar whiteSpaceChar = iterator.next();
            if (!isPossibleValidLength(whiteSpaceChar))
            {
                whiteSpaceCharacters.remove(whiteSpaceChar);
            }
        }
        this.whiteSpaceCharacters = whiteSpaceCharacters;
    }
    
    /**
     * Scans characterByteLength for the whitespace's byte count and returns true on the first
     * match.
     */
    private boolean isPossibleValidLength(WhiteSpaceChar whiteSpaceChar)
    {
        for (int i = 0; i < characterByteLength.length; i++)
        {
            if (characterByteLength[i] == whiteSpaceChar.asBytes().length)
            {
                return true;
            }
        }
        return false;
    }
    
    public SpaceUtf16RoundTrippable getSpaceUtf16RoundTrippable()
    {
        return this.spaceUtf16RoundTrippable;
    }
    
    public void setSpaceUtf16RoundTrippable(SpaceUtf16RoundTrippable spaceUtf16RoundTrippable)
    {
        this.spaceUtf16RoundTrippable = spaceUtf16RoundTrippable;
    }
    
    public AllCharsUtf16RoundTrippable getAllCharsUtf16RoundTrippable()
    {
        return this.allCharsUtf16RoundTrippable;
    }
    
    public void setAllCharsUtf16RoundTrippable(AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable)
    {
        this.allCharsUtf16RoundTrippable = allCharsUtf16RoundTrippable;
    }
    
    public CharsetDetail getCharsetDetail()
    {
        return charsetDetail;
    }
    
    public void setCharsetDetail(CharsetDetail charsetDetail)
    {
        this.charsetDetail = charsetDetail;
    }
    
    void setInsernalId(int internalId)
    {
        this.internalId = internalId;
    }
    
    /**
     * The new array changes getCharsetType, isFixedLength and whitespace filtering at once, but
     * not the minimum and maximum cached by the constructor.
     */
    public void setCharacterByteLength(int[] characterByteLength)
    {
        this.characterByteLength = characterByteLength;
    }
    
    public int[] getCharacterByteLength()
    {
        return characterByteLength;
    }
    
    /**
     * One entry selects a fixed type for 1 to 8 bytes. Several entries are reduced to their
     * minimum and maximum: {1,3,2} gives min 1, max 3 and ONE_THREE_BYTE, and {2,4,8} gives
     * TWO_FOUR_EIGHT_BYTE.
     */
    public CharsetType getCharsetType()
    {
        if (null != characterByteLength && characterByteLength.length != 0)
        {
            if (characterByteLength.length == 1) 
            {// fixed cases
                switch (characterByteLength[0])
                {
                case 1:
                    return CharsetType.SINGLE_BYTE;                    
                case 2:
                    return CharsetType.DOUBLE_BYTE;                    
                case 3:
                    return CharsetType.THREE_BYTE;
                    
                case 4:
                    return CharsetType.FOUR_BYTE;
                    
                case 5:
                    return CharsetType.FIVE_BYTE;
                case 6:
                    return CharsetType.SIX_BYTE;
                case 7:
                    return CharsetType.SEVEN_BYTE;
                case 8:
                    return CharsetType.EIGHT_BYTE;
                }
            }
            else
            {
                // The order of entries does not matter here; only the extreme values pick the
                // type.
                int minim = Integer.MAX_VALUE;
                int maxim = 0;
                for (int i = 0; i < this.characterByteLength.length; i++)
                {
                    if (this.characterByteLength[i] < minim)
                    {
                        minim = this.characterByteLength[i];
                    }
                    if (this.characterByteLength[i] > maxim)
                    {
                        maxim = this.characterByteLength[i];
                    }
                }
                // A minimum other than 1 or 2 falls out of this switch to the AssertionError
                // below, as does a single fixed length outside 1 to 8.
                switch (minim)
                {
                case 1:
                    switch (maxim)
                    {
                    case 2:
                        return CharsetType.ONE_TWO_BYTE;
                    case 3:
                        return CharsetType.ONE_THREE_BYTE;
                    case 4:
                        return CharsetType.ONE_FOUR_BYTE;
                    case 5:
                        return CharsetType.ONE_FIVE_BYTE;
                    case 6:
                        return CharsetType.ONE_SIX_BYTE;
                    case 7:
                        return CharsetType.ONE_EIGHT_BYTE;
                    case 8:
                        return CharsetType.ONE_EIGHT_BYTE;
                    case 9:
                        return CharsetType.ONE_NINE_BYTE;
                    default:
                    	throw new AssertionError ( maxim );
                    }
                case 2:
                    switch (maxim)
                    {
                    case 4:
                        return CharsetType.TWO_FOUR_BYTE;
                    case 8:
                        return CharsetType.TWO_FOUR_EIGHT_BYTE;
                    default:                    	
                    	throw new AssertionError ( maxim );
                    }
                }
            }
            
            throw new AssertionError ( Arrays.toString(characterByteLength) );                        
            
        }
        else
        {
            // A null or empty array throws AssertionError instead of returning a type.
            throw new AssertionError("CharacterByteLength has not been set yet. Can not calculate the charsetType");
        }        
    }
    
    /**
     * Fixed length means exactly one entry in characterByteLength; any longer array counts as
     * variable.
     */
    public boolean isFixedLength()
    {
        return characterByteLength.length == 1;
    }
    
    public boolean isSingleByte()
    {
        return isFixedLength() && characterByteLength[0] == 1;
    }
    
    public boolean isDoubleByte()
    {
        return isFixedLength() && characterByteLength[0] == 2;
    }
    
    public boolean isVariableLength()
    {
        return !isFixedLength();
    }
    
    /**
     * @param other
     * @return true if both charset byte length are similar
     */
    public boolean isSimilarByteLength(CharsetCharacteristics other)
    {
        // The comparison runs element by element in order, so {1,2} and {2,1} are not similar even
        // though they list the same lengths.
        if (characterByteLength.length == other.characterByteLength.length)
        {
            for (int i = 0; i < characterByteLength.length; i++)
            {
                if (characterByteLength[i] != other.characterByteLength[i])
                {
                    return false;
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Null when neither the Latin nor the ideographic space matched a configured whitespace, or
     * when no charset was resolved.
     */
    public WhiteSpaceChar getPaddingWhiteSpace()
    {
        return this.paddingWhiteSpace;
    }
    
    public CustomCharacterPositionCalculator getCharacterPositionCalculator()
    {
        return this.characterPositionCalculator;
    }
    
    public void setCharacterPositionCalculator(CustomCharacterPositionCalculator characterPositionCalculator)
    {
        this.characterPositionCalculator = characterPositionCalculator;
    }
    
    /**
     * @return true if this charset is supported by current JVM properly
     */
    public boolean isSupported()
    {
        return (null != charset);
    }
    
    /**
     * @return first code page for given charset (it is recommended to have only one code page
     *         assigned to each charset)
     */
    public Integer getCodePage()
    {
        // Returns the first element of the set, which for the constructor's TreeSet is the
        // smallest code page. An empty set makes next() throw NoSuchElementException.
        return this.codePages.iterator().next();
    }
    
    /**
     * @return all code pages for given charset. Multiple code pages may be also assigned to charsets
     */
    public Set<Integer> getCodePages()
    {
        return codePages;
    }
    
    /**
     * Multiple code pages assignment
     */
    public void setCodePage(Set<Integer> codePage)
    {
        // Replaces the set wholesale. With an unsorted set, getCodePage and isCodePageKnown read
        // whichever element it iterates first.
        this.codePages = codePage;
    }
    
    /**
     * @return first ccsid for given charset (it is recommended to have only one ccsid assigned to each charset)
     */
    public Integer getCcsid()
    {
        // Follows the same rule as getCodePage: the first ccsid, which is the smallest with the
        // constructor's TreeSet.
        return this.ccsids.iterator().next();
    }
    
    /**
     * @return all ccsids for given charset. Multile ccsids may be also assigned to charsets
     */
    public Set<Integer> getCcsids()
    {
        return ccsids;
    }
    
    /**
     * Multiple CCSIDs assignment
     */
    public void setCcsid(Set<Integer> ccsid)
    {
        this.ccsids = ccsid;
    }
    
    /**
     * @return true if the charset use some mainframe mapping table (code page, ccsid)
     */
    public boolean isCodePageKnown()
    {    	
        // Only the first element is read. A TreeSet holding UNKNOWN (-1) alongside non-negative
        // values sorts -1 first, so the code page is reported unknown.
        return this.codePages.iterator().next() != UNKNOWN;
    }
    
    
    /**
     * @return true if the charset use some mainframe mapping table (code page, ccsid)
     */
    public boolean isCcsidKnown()
    {
        // Applies the same test to ccsids; for example, {-1, 37} reports false because -1 sorts
        // first.
        return this.ccsids.iterator().next() != UNKNOWN;
    }
    
    /**
     * @return true if charset is known as an ASCII charset in sense of code page mappings
     */
    public boolean isAscii()
    {
        return (this.charsetDetail == CharsetDetail.ASCII);
    }
    
    /** @return all known matching Oracle names as OracleCharsetNames */
    public OracleCharset[] getOracleCharsets()
    {
        return oracleCharsets;
    }
    
    /**
     * setter for ORacle charset names
     */
    public void setOracleCharsets(OracleCharset[] oracleCharsets)
    {
        this.oracleCharsets = oracleCharsets;
    }
    
    /**
     * @return recommended Oracle name as OracleCharsetNames . It is in fact one of the getOracleCharsets()
     */
    public OracleCharset getOracleCharset()
    {
        // A null array gives null and a single entry is returned as is. Otherwise the first entry
        // marked preferred is returned, falling back to the first entry, so a non-null array must
        // not be empty.
        if (null == oracleCharsets)
        {
            return null;
        }
        if (oracleCharsets.length == 1)
        {
            return oracleCharsets[0];
        }
        else
        {
            for (int i = 0; i < oracleCharsets.length; i++)
            {
                OracleCharset oracleCharset = oracleCharsets[i];
                if (oracleCharset.isPreferred())
                {
                    return oracleCharset;
                }
            }
        }
        // no preferred charset: fall back to the first one
        return oracleCharsets[0];
    }
    
    /**
     * @return known Sybase charset names
     */
    public String[] getSybaseCharsetNames()
    {
        return this.sybaseCharsetNames;
    }
    
    /**
     * setter for Sybase charset names
     */
    public void setSybaseCharsetNames(String[] sybaseCharsetNames)
    {
        this.sybaseCharsetNames = sybaseCharsetNames;
    }
    
    /**
     * @return true if charset has mapping to some Oracle charset
     */
    public boolean isOracleMappingKnown()
    {
        return this.oracleCharsets != null;
    }
    
    /**
     * @return true if charset has mapping to some Sybase charset
     */
    public boolean isSybaseMappingKnown()
    {
        return this.sybaseCharsetNames != null;
    }
    
    public boolean isMappedToMultipleSybaseCharsets()
    {
        // True only for a non-null array holding two or more names.
        return isSybaseMappingKnown() && this.sybaseCharsetNames.length > 1;
    }
    
    @Override
    public String toString()
    {
        // Returns a short text when no charset is resolved; otherwise it prints one line per
        // field, with null for missing Oracle and Sybase mappings.
        StringBuilder builder = new StringBuilder();
        if (null == charset)
        { // void charset
            builder.append("unsupported charset");
            return builder.toString();
        }
        builder.append("\n charset {").append(charset.name()).append("}");
        builder.append("\n characterByteLength {").append(Arrays.toString(characterByteLength)).append("}");
        builder.append("\n whiteSpaceCharacters {").append(whiteSpaceCharacters.toString()).append("}");
        builder.append("\n spaceUtf16RoundTrippable {").append(spaceUtf16RoundTrippable.toString()).append("}");
        builder.append("\n allCharsUtf16RoundTrippable {").append(allCharsUtf16RoundTrippable.toString()).append("}");
        builder.append("\n charsetDetail {").append(charsetDetail.toString()).append("}");
        builder.append("\n paddingWhiteSpace {").append(paddingWhiteSpace.toString()).append("}");
        builder.append("\n characterPositionCalculator {").append(characterPositionCalculator).append("}");
        builder.append("\n codePages {").append(codePages.toString()).append("}");
        builder.append("\n ccsid {").append(ccsids.toString()).append("}");
        if (null == oracleCharsets)
        {
            builder.append("\n oracleCharsetSets {").append("null").append("}");
        }
        else
        {
            builder.append("\n oracleCharsetSets {").append(Arrays.toString(oracleCharsets)).append("}");
        }
        if (null == sybaseCharsetNames)
        {
            builder.append("\n Sybase charset names {").append("null").append("}");
        }
        else
        {
            builder.append("\n Sybase charset names {").append(Arrays.toString(sybaseCharsetNames)).append("}");
        }
        return builder.toString();
    }
    
    /**
     * Builds one EncodingConverter per instance on the first call, passing this instance, and
     * returns that same object afterwards.
     */
    public EncodingConverter getEncodingConverter()
    {
        // DCL
        if (encodingConverter == null)
        {
            // The second check under the lock stops two threads that both saw null from creating
            // two converters. Because the field is volatile, a non-null value read outside the
            // lock refers to a fully constructed object.
            synchronized (this)
            {
                if (encodingConverter == null)
                {
                    encodingConverter = new EncodingConverter(this);
                }
            }
        }
        return encodingConverter;
    }
    
    public String getIanaEncodingName()
    {
        return this.ianaEncodingName;
    }
    
    public int getInternalId()
    {
        return this.internalId;
    }
}
