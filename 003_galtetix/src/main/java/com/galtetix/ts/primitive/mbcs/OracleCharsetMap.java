package com.galtetix.ts.primitive.mbcs;

/**
 * Represents a single oracle charset and the corresponding possible IANA charsets
 * This class is immutable, i.e. once all the information is provided by
 * the constructor, the rest of the accessors are read only.
 */
public class OracleCharsetMap
{
    /**
     * The id is kept as an int here, but the registry narrows it to short for its map key, so ids
     * above 32767 wrap there.
     */
    private final int charsetId;
    private final String charsetName;
    private final String iana;
    private final String ianaEmailWindows;
    private final String ianaEmailNonWindows;

    /**
     * All strings are stored as given without null checks. The registry asserts the two email IANA
     * names but never checks getIana().
     */
    public OracleCharsetMap(int charsetId, String charsetName, String iana,
    		String ianaEmailWindows, String ianaEmailNonWindows)
    {
        this.charsetId = charsetId;
        this.charsetName = charsetName;
        this.iana = iana;
        this.ianaEmailWindows = ianaEmailWindows;
        this.ianaEmailNonWindows = ianaEmailNonWindows;
    }

    public int getCharsetId()
    {
        return charsetId;
    }

    public String getCharsetName()
    {
        return charsetName;
    }

    public String getIana()
    {
        return iana;
    }

    public String getIanaEmailWindows() {
		return ianaEmailWindows;
	}

    public String getIanaEmailNonWindows() {
		return ianaEmailNonWindows;
	}
}
