package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.util.trace.Trace;

import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Registry to obtain available charsets and how to deal with them.
 */
public class CharsetRegistry extends CharsetRegistryBase
{
    /** Map to store Name of characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<String, CharsetCharacteristics> charsetCharacteristicsByName = new HashMap<String, CharsetCharacteristics>();
    
    /** Map to store Code page of characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<Integer, CharsetCharacteristics> charsetCharacteristicsByCodePage = new HashMap<Integer, CharsetCharacteristics>();

    /** Map to map CCSID of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<Integer, CharsetCharacteristics> charsetCharacteristicsByCcsid = new HashMap<Integer, CharsetCharacteristics>();

    /** Map to map Internal id of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<Integer, CharsetCharacteristics> charsetCharacteristicsByInternalId = new HashMap<Integer, CharsetCharacteristics>();

    /** Map to map Oracle CHARSETID of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<Short, CharsetCharacteristics> charsetCharacteristicsByOracleCharsetId = new HashMap<Short, CharsetCharacteristics>();

    /** Map to map Oracle NAME of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<String, CharsetCharacteristics> charsetCharacteristicsByOracleCharsetName = new HashMap<String, CharsetCharacteristics>();

    /** Map to map Sybase NAME of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<String, CharsetCharacteristics> charsetCharacteristicsBySybaseCharsetName = new HashMap<String, CharsetCharacteristics>();

    /** Map to store Name of characterset mapped to corresponding CharsetCharacteristics object for ALL charsets (available in the JVM and /or cached). */
    private static final Map<String, CharsetCharacteristics> allCharsetCharacteristicsByName = new HashMap<String, CharsetCharacteristics>();
    
    /** Map to store Code page of ALL characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<Integer, CharsetCharacteristics> allCharsetCharacteristicsByCodePage = new HashMap<Integer, CharsetCharacteristics>();

    /** Map to map CCSID of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<Integer, CharsetCharacteristics> allCharsetCharacteristicsByCcsid = new HashMap<Integer, CharsetCharacteristics>();

    /** Map to map Oracle CHARSETID of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<Short, CharsetCharacteristics> allCharsetCharacteristicsByOracleCharsetId = new HashMap<Short, CharsetCharacteristics>();

    /** Map to map Oracle NAME of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<String, CharsetCharacteristics> allCharsetCharacteristicsByOracleCharsetName = new HashMap<String, CharsetCharacteristics>();

    /** Map to map Sybase NAME of the characterset mapped to corresponding CharsetCharacteristics object. */
    private static final Map<String, CharsetCharacteristics> allCharsetCharacteristicsBySybaseCharsetName = new HashMap<String, CharsetCharacteristics>();

    /*
     * Note: do not depend on any other static class initialization to create
     * this here!
     */
    private static final HashMap<String, String> normalizedEncoding = new HashMap<String, String>();

    /**
     * Every cached charset goes into the ALL maps, while only JVM-supported ones go into the
     * lookup maps used by the non-deprecated finders. The maps are plain HashMaps and are written
     * only here and in detectNonCachedCharsets.
     */
    static
    {
        for (int i = 0; i < ALL_CHARSETS.length; i++)
        {
            CharsetCharacteristics charsetCharacteristics = ALL_CHARSETS[i];
            
            //Put the found charset characteristics in the ALL maps, in any case
            allCharsetCharacteristicsByName.put(charsetCharacteristics.getIanaEncodingName(), charsetCharacteristics);
            // The helpers read ALL_CHARSETS[i], so i must be the index of charsetCharacteristics.
            addByCodePage(i, charsetCharacteristics, allCharsetCharacteristicsByCodePage);
            addByCcsid(i, charsetCharacteristics, allCharsetCharacteristicsByCcsid);            
            addByOracleCharset(i, charsetCharacteristics, allCharsetCharacteristicsByOracleCharsetId, allCharsetCharacteristicsByOracleCharsetName);
            addBySybaseCharset(charsetCharacteristics, allCharsetCharacteristicsBySybaseCharsetName);
            
            //check if it's supported on the current platform
            //if so, put it in the normal map
            if (charsetCharacteristics.isSupported())
            {
                // The supported map is keyed by the JVM canonical name, which is the form
                // normalizeEncoding returns. The ALL map above is keyed by the IANA name instead.
                charsetCharacteristicsByName.put(ALL_CHARSETS[i].getCharset().name(), ALL_CHARSETS[i]);
                addByCodePage(i, charsetCharacteristics, charsetCharacteristicsByCodePage);
                addByCcsid(i, charsetCharacteristics, charsetCharacteristicsByCcsid);                
                // The key is the array index i, not getInternalId(), and only supported charsets
                // get an entry. Detected charsets are never added here.
                charsetCharacteristicsByInternalId.put( Integer.valueOf(i), charsetCharacteristics);
                addByOracleCharset( i, charsetCharacteristics, charsetCharacteristicsByOracleCharsetId, charsetCharacteristicsByOracleCharsetName);
                addBySybaseCharset(charsetCharacteristics, charsetCharacteristicsBySybaseCharsetName);
            }
        }
        
        //Support for 4 byte Characters (UTF-8 specific)
        UTF8.UTF8.setCharacterPositionCalculator(new Utf8CharacterPositionCalculator());
        
        // Register charsets available in the JVM but missing from the cached list (IIDR packaging only)
        if (CachedCdcPackaging.getPackaging().isIIDR())
        {
            // This must run after the loop, because it relies on allCharsetCharacteristicsByName
            // to skip charsets that are already cached.
            detectNonCachedCharsets();
        }
    }

    /**
     * Analyses every charset available in the JVM that is neither cached nor
     * ignored and adds it to the registry.
     */
    private static void detectNonCachedCharsets()
    {
        SortedMap<String, Charset> availableCharsets = Charset.availableCharsets();
        // New internal ids continue after the last cached entry, so ALL_CHARSETS must be non-empty
        // and its last entry must hold the highest id. For example, if the last id is 120, the
        // first detected charset gets 121.
        int lastInternaCharsetIdlId = ALL_CHARSETS[ALL_CHARSETS.length - 1].getInternalId();
        int nextInternalCharsetId = ++lastInternaCharsetIdlId;
        
        // Detected charsets go only into the two name maps. Lookups by code page, CCSID, internal
        // id, Oracle or Sybase never return them.
        for (Charset charset : availableCharsets.values())
        {
            //Check if the found charset is in the cached list or not
            CharsetCharacteristics charsetCharacteristics = allCharsetCharacteristicsByName.get(charset.name());
            
            // Only charsets whose canonical name is neither cached nor ignored are analysed.
            if ( charsetCharacteristics == null && !CharsetSpaceCharacters.isIgnored(charset))
            {
                try 
                {
                    charsetCharacteristics = createCharsetCharacteristics(charset, nextInternalCharsetId);

                    // The counter advances only after a successful analysis, so a discarded
                    // charset does not use up an id and the next charset gets it instead.
                    nextInternalCharsetId++;

                    //The new charset is always put in the ALL map
                    allCharsetCharacteristicsByName.put(charsetCharacteristics.getIanaEncodingName(), charsetCharacteristics);

                    Trace.traceAlways("Adding custom user encoding to registry: " + charsetCharacteristics);

                    //This new charset is added to be part of the exposed interface for the support of encoding
                    if (charsetCharacteristics.isSupported())
                    {
                        charsetCharacteristicsByName.put(charsetCharacteristics.getCharset().name(), charsetCharacteristics);
                    }
                } 
                catch (RuntimeException e)
                {
                    String logMsg = "Discarding charset " + charset.name() + " due to error pre-computing charset data ";
                    Trace.traceAlways(logMsg, e);
                }
            }
        }
    }
    
    /**
     * A Sybase name shared by two charsets maps to the one registered last.
     */
    private static void addBySybaseCharset(CharsetCharacteristics charsetCharacteristics, Map<String, CharsetCharacteristics> bySybaseCharsetBame)
    {
        if(charsetCharacteristics.isSybaseMappingKnown())
        {
            String[] sybaseCharsetNames = charsetCharacteristics.getSybaseCharsetNames();
            
            for (String sybaseCharsetName : sybaseCharsetNames)
            {
                bySybaseCharsetBame.put(sybaseCharsetName, charsetCharacteristics);
            }
        }            
    }

    /**
     * Builds characteristics for a charset that has no cached entry. Code page and CCSID lists are
     * set to a single -1.
     */
    private static CharsetCharacteristics createCharsetCharacteristics(Charset charset, int internalId)
    {
        CharsetAnalyser analyser = new CharsetAnalyser(null);
        CharsetCharacteristics charsetCharacteristics;
        
        CodingErrorAction replaceErrorAction = CodingErrorAction.REPLACE;
        
        charset.newEncoder().onMalformedInput(replaceErrorAction).onUnmappableCharacter(replaceErrorAction);
        charset.newDecoder().onMalformedInput(replaceErrorAction).onUnmappableCharacter(replaceErrorAction);
        
        CharsetCharacteristics abstractCharsetInformation = analyser.analyseAbstractInformation(charset);

        //TODO: We still don't support the Oracle, Sybase definitions for the custom charsets.
        charsetCharacteristics = new CharsetCharacteristics(internalId, charset.name(), abstractCharsetInformation.getCharacterByteLength(), 
                        abstractCharsetInformation.getWhiteSpaceCharactersAsBytes(), abstractCharsetInformation.getSpaceUtf16RoundTrippable(),
                        abstractCharsetInformation.getAllCharsUtf16RoundTrippable(), abstractCharsetInformation.getCharsetDetail(), new int[] { -1 }, new int[] { -1 }, null, null, null);
        
        return charsetCharacteristics;
    }

    /**
     * i must index the same entry as charsetCharacteristics, since the maps are filled from
     * ALL_CHARSETS[i]. A later charset with the same Oracle id or name replaces the earlier one.
     */
    private static void addByOracleCharset(int i, CharsetCharacteristics charsetCharacteristics, Map<Short, CharsetCharacteristics> byOracleCharsetId, Map<String, CharsetCharacteristics> byOracleCharsetName)
    {
        if(charsetCharacteristics.isOracleMappingKnown())
        {
            for (OracleCharset oracleCharset : ALL_CHARSETS[i].getOracleCharsets())
            {
                byOracleCharsetId.put(oracleCharset.getCharsetId(), ALL_CHARSETS[i]);
                byOracleCharsetName.put(oracleCharset.getCharsetName(), ALL_CHARSETS[i]);
            }            
        }
    }

    /**
     * The parameter i is not used here. Each CCSID must be unique within the target map.
     */
    private static void addByCcsid(int i, CharsetCharacteristics charsetCharacteristics, Map<Integer, CharsetCharacteristics> byCcsIdMap)
    {
        if(charsetCharacteristics.isCcsidKnown())
        {
            Set<Integer> ccsids = charsetCharacteristics.getCcsids();
            
            for (Integer ccsid : ccsids)
            {
                // A CCSID shared by two charsets in the same map is a hard failure, not a silent
                // overwrite. During class initialization the AssertionError fails the whole class.
                // The ALL map receives every cached charset, so a clash there fails even if
                // neither charset is supported by the JVM.
                CharsetCharacteristics previous = byCcsIdMap.put(ccsid, charsetCharacteristics);
                
                if(previous != null)
                {
                    // This is bad, we do not expect to encounter ccsid clashes. 
                    throw new AssertionError("ccsid:" + ccsid + " already in the map." + previous);
                }
            }
        }            
    }

    /**
     * i must index the same entry as charsetCharacteristics, because the codes are read from
     * ALL_CHARSETS[i] while the check uses the parameter.
     */
    private static void addByCodePage(int i, CharsetCharacteristics charsetCharacteristics, Map<Integer, CharsetCharacteristics> byCodePageMap)
    {
        if(charsetCharacteristics.isCodePageKnown())
        {
            Set<Integer> codePages = ALL_CHARSETS[i].getCodePages();
            
            for (Integer codePage : codePages)
            {
                // A duplicated code page is not rejected: the charset registered later replaces
                // the earlier one.
                byCodePageMap.put(codePage, ALL_CHARSETS[i]);       
            }
        }            
    }

    /**
     * The name is normalized first, so aliases such as "utf8" find the "UTF-8" entry. Returns null
     * for an unknown or unsupported name.
     */
    public static CharsetCharacteristics findCharsetCharacteristicsByName(String charsetName)
    {
        charsetName = normalizeEncoding(charsetName);
        return charsetCharacteristicsByName.get(charsetName);
    }

    public static CharsetCharacteristics findCharsetCharacteristicsByCodePage(int codePage)
    {
        return charsetCharacteristicsByCodePage.get(codePage);
    }

    public static CharsetCharacteristics findCharsetCharacteristicsByCcsid(int ccsid)
    {
        return charsetCharacteristicsByCcsid.get(ccsid);
    }

    public static CharsetCharacteristics findCharsetCharacteristicsByInternalId(int internalId)
    {
        // Ids of charsets found only by JVM detection are never found here.
        return charsetCharacteristicsByInternalId.get(internalId);
    }

    public static CharsetCharacteristics findCharsetCharacteristicsByOracleCharsetId(short oracleCharsetId)
    {
        return charsetCharacteristicsByOracleCharsetId.get(oracleCharsetId);
    }

    public static CharsetCharacteristics findCharsetCharacteristicsByOracleCharsetName(String oracleCharsetName)
    {
        return charsetCharacteristicsByOracleCharsetName.get(oracleCharsetName);
    }

    public static CharsetCharacteristics findCharsetCharacteristicsBySybaseCharsetName(String sybaseCharsetName)
    {
        return charsetCharacteristicsBySybaseCharsetName.get(sybaseCharsetName);
    }
    
    /**
     * Finds and return (if exists) an instance of the character set definition
     * registered in the CharsetRegistry (including those not supported by the JVM)
     * by the specified name.
     * <p>
     * Internally used functions that scan, validate or expose
     * charsets support, that are limited to the VM capabilities should use
     * {@link #findCharsetCharacteristicsByName(String)} or their equivalent functions
     * instead.
     * 
     * @param charsetName
     *            The name of the character set.
     * @return An instance of CharsetCharacteristics or null if the registry search was unable to find it.
     * 
     * @see #findCharsetCharacteristicsByCodePageInAll(int)
     * @see #findCharsetCharacteristicsByCcsidInAll(int)
     * @see #findCharsetCharacteristicsByOracleCharsetIdInAll(short)
     * @see #findCharsetCharacteristicsByOracleCharsetNameInAll(String)
     * @see #findCharsetCharacteristicsBySybaseCharsetNameInAll(String)
     */
    @Deprecated
    public static CharsetCharacteristics findCharsetCharacteristicsByNameInAll(String charsetName)
    {
        charsetName = normalizeEncoding(charsetName);
        return allCharsetCharacteristicsByName.get(charsetName);
    }
    
    /**
     * Finds and return (if exists) an instance of the character set definition
     * registered in the CharsetRegistry (including those not supported by the JVM)
     * by the specified code page.
     * <p>
     * Internally used functions that scan, validate or expose
     * charsets support, that are limited to the VM capabilities should use
     * {@link #findCharsetCharacteristicsByCodePage(int)} or their equivalent functions
     * instead.
     * 
     * @param codePage
     *            The code page of the character set.
     * @return An instance of CharsetCharacteristics or null if the registry search was unable to find it.
     * 
     * @see #findCharsetCharacteristicsByNameInAll(String)
     * @see #findCharsetCharacteristicsByCcsidInAll(int)
     * @see #findCharsetCharacteristicsByOracleCharsetIdInAll(short)
     * @see #findCharsetCharacteristicsByOracleCharsetNameInAll(String)
     * @see #findCharsetCharacteristicsBySybaseCharsetNameInAll(String)
     */
    @Deprecated
    public static CharsetCharacteristics findCharsetCharacteristicsByCodePageInAll(int codePage)
    {
        return allCharsetCharacteristicsByCodePage.get(codePage);
    }

    /**
     * Finds and return (if exists) an instance of the character set definition
     * registered in the CharsetRegistry (including those not supported by the JVM)
     * by the specified CCSID.
     * <p>
     * Internally used functions that scan, validate or expose
     * charsets support, that are limited to the VM capabilities should use
     * {@link #findCharsetCharacteristicsByCcsid(int)} or their equivalent functions
     * instead.
     * 
     * @param ccsid
     *            The CCSID of the character set.
     * @return An instance of CharsetCharacteristics or null if the registry search was unable to find it.
     * 
     * @see #findCharsetCharacteristicsByNameInAll(String)
     * @see #findCharsetCharacteristicsByCodePageInAll(int)
     * @see #findCharsetCharacteristicsByOracleCharsetIdInAll(short)
     * @see #findCharsetCharacteristicsByOracleCharsetNameInAll(String)
     * @see #findCharsetCharacteristicsBySybaseCharsetNameInAll(String)
     */
    @Deprecated
    public static CharsetCharacteristics findCharsetCharacteristicsByCcsidInAll(int ccsid)
    {
        return allCharsetCharacteristicsByCcsid.get(ccsid);
    }

    /**
     * Finds and return (if exists) an instance of the character set definition
     * registered in the CharsetRegistry (including those not supported by the JVM)
     * by the specified Oracle numerical ID.
     * <p>
     * Internally used functions that scan, validate or expose
     * charsets support, that are limited to the VM capabilities should use
     * {@link #findCharsetCharacteristicsByOracleCharsetId(short)} or their equivalent functions
     * instead.
     * 
     * @param oracleCharsetId
     *            The Oracle numerical ID of the character set.
     * @return An instance of CharsetCharacteristics or null if the registry search was unable to find it.
     * 
     * @see #findCharsetCharacteristicsByNameInAll(String)
     * @see #findCharsetCharacteristicsByCodePageInAll(int)
     * @see #findCharsetCharacteristicsByCcsidInAll(int)
     * @see #findCharsetCharacteristicsByOracleCharsetNameInAll(String)
     * @see #findCharsetCharacteristicsBySybaseCharsetNameInAll(String)
     */
    @Deprecated
    public static CharsetCharacteristics findCharsetCharacteristicsByOracleCharsetIdInAll(short oracleCharsetId)
    {
        return allCharsetCharacteristicsByOracleCharsetId.get(oracleCharsetId);
    }
    
    /**
     * Finds and return (if exists) an instance of the character set definition
     * registered in the CharsetRegistry (including those not supported by the JVM)
     * by the specified Oracle string name.
     * <p>
     * Internally used functions that scan, validate or expose
     * charsets support, that are limited to the VM capabilities should use
     * {@link #findCharsetCharacteristicsByOracleCharsetName(String)} or their equivalent functions
     * instead.
     * 
     * @param oracleCharsetName
     *            The Oracle name of the character set.
     * @return An instance of CharsetCharacteristics or null if the registry search was unable to find it.
     * 
     * @see #findCharsetCharacteristicsByNameInAll(String)
     * @see #findCharsetCharacteristicsByCodePageInAll(int)
     * @see #findCharsetCharacteristicsByCcsidInAll(int)
     * @see #findCharsetCharacteristicsByOracleCharsetIdInAll(short)
     * @see #findCharsetCharacteristicsBySybaseCharsetNameInAll(String)
     */
    @Deprecated
    public static CharsetCharacteristics findCharsetCharacteristicsByOracleCharsetNameInAll(String oracleCharsetName)
    {
        return allCharsetCharacteristicsByOracleCharsetName.get(oracleCharsetName);
    }

    /**
     * Finds and return (if exists) an instance of the character set definition
     * registered in the CharsetRegistry (including those not supported by the JVM)
     * by the specified Sybase string name.
     * <p>
     * Internally used functions that scan, validate or expose
     * charsets support, that are limited to the VM capabilities should use
     * {@link #findCharsetCharacteristicsBySybaseCharsetName(String)} or their equivalent functions
     * instead.
     * @param sybaseCharsetName
     *            The Sybase name of the character set.
     * @return An instance of CharsetCharacteristics or null if the registry search was unable to find it.
     * 
     * @see #findCharsetCharacteristicsByNameInAll(String)
     * @see #findCharsetCharacteristicsByCodePageInAll(int)
     * @see #findCharsetCharacteristicsByCcsidInAll(int)
     * @see #findCharsetCharacteristicsByOracleCharsetIdInAll(short)
     * @see #findCharsetCharacteristicsByOracleCharsetNameInAll(String)
     */
    @Deprecated
    public static CharsetCharacteristics findCharsetCharacteristicsBySybaseCharsetNameInAll(String sybaseCharsetName)
    {
            return allCharsetCharacteristicsBySybaseCharsetName.get(sybaseCharsetName);
    }

    /**
     * converts charset names to their canonical Java name.
     * 
     * @param name
     *            String the encoding name to be normalized
     * @return the normalized name, or the original name parameter if it is null,
     *         the empty string or not supported
     * @throws IllegalCharsetNameException
     *             when the name provided by the agent is invalid for the current
     *             java version (the agent may not be using a compliant java
     *             version)
     */
    public static String normalizeEncoding(String name)
    {
      // quick exit: optimize for multiple requests of same encoding
      String normalizedName = normalizedEncoding.get(name);

      // This cache lookup runs before the null check; a null name misses here because null is
      // never stored as a key.
      if (null != normalizedName)
      {
        return normalizedName;
      }

      // Unsupported names are not cached, so each call for them repeats the isSupported check
      // under the lock.
      try
      {
        // do not throw/raise an exception for null or the empty string
        // return the original, the caller should know how to handle it
        if (name == null || name.trim().equals(""))
        {
          return name;
        }

        synchronized (CharsetRegistry.class)
        {
          if (!Charset.isSupported(name))
          {
            return name; // not most optimal, this will be called many times
          }

          // For example "utf8" yields "UTF-8". The cache is keyed by the caller's spelling, so
          // each alias gets its own entry.
          normalizedName = Charset.forName(name).name();

          normalizedEncoding.put(name, normalizedName);
          return normalizedName;
        }                
      }
      catch (ArrayIndexOutOfBoundsException ex)
      {
        // The cause is kept and the offending name is included in the message.
        throw new RuntimeException(
            "Invalid Encoding being processed. JVM returned an Exception. Encoding name [" + name + "]", ex);
      }
    }

    /**
     * Modifies and returns the supplied name array, normalizing all elements
     * with {@link #normalizeEncoding(String)}.
     * 
     * @param encodingNames
     *            the names to normalize
     * @return the normalized names
     */
    public static String[] normalizeEncodings(String[] encodingNames)
    {
      // change the list in place, save reallocation costs
      for (int i = 0; i < encodingNames.length; i++)
        encodingNames[i] = normalizeEncoding(encodingNames[i]);
      // Null elements stay null, and a null array throws NullPointerException.
      return encodingNames;
    }
    
    /**
     * @return the character set data from this platform
     */
    public static CharsetCharacteristics[] getAvailableCharsets()
    {
        // This returns the registry's own array, not a copy, so callers must not write into it. It
        // includes cached charsets the JVM does not support and excludes detected ones.
        return ALL_CHARSETS;
    }

    /**
     * @param encoding charset
     * @return true iff the JVM supports the encoding, false otherwise.
     * (This includes the cached charsets that are supported in the JVM)
     */
    public static boolean isEncodingSupported(String encoding)
    {
        // Only JVM-supported charsets count, including detected ones that report themselves as
        // supported.
        return null != findCharsetCharacteristicsByName(encoding);
    }

    public static CharsetCharacteristics getUtf8CharsetCharacteristics()
    {
        return UTF8.UTF8;
    }

    public static CharsetCharacteristics getUtf16BeCharsetCharacteristics()
    {
        return UTF16BE.UTF16BE;
    }

    public static CharsetCharacteristics getUtf16LeCharsetCharacteristics()
    {
        return UTF16LE.UTF16LE;
    }

    public static CharsetCharacteristics getAsciiCharsetCharacteristics()
    {
        return USASCII.USASCII;
    }

    public static CharsetCharacteristics getIso88591CharsetCharacteristics()
    {
        return ISO88591.ISO88591;
    }

    /**
     * @return the UTF-16 characteristics matching the byte order of the current platform
     */
    public static CharsetCharacteristics getUtf16CurrentPlatformCharsetCharacteristics()
    {
        // The choice follows the platform byte order on every call.
        return EncodingConversionService.isPlatformBigEndian() ? getUtf16BeCharsetCharacteristics()
                : getUtf16LeCharsetCharacteristics();
    }

    public static CharsetCharacteristics getCesu8CharsetCharacteristics()
    {
        return CESU8.CESU8;
    }

    public static CharsetCharacteristics getWindows1252CharsetCharacteristics()
    {
        return windows1252.windows1252;
    }
}
