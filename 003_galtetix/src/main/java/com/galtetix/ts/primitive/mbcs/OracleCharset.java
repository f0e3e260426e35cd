/*
 * Immutable value pairing an Oracle charset id with its name and a preferred flag, set once in the
 * constructor.
 */
package com.galtetix.ts.primitive.mbcs;

/**
 * Represents one Oracle charset id, the charset name and whether it is preferred
 */
public class OracleCharset
{
    /**
     * Named booleans for the isPreferred constructor argument, so call sites read as words rather
     * than a bare true or false.
     */
    public static final boolean IS_PREFERRED = true;
    public static final boolean IS_NOT_PREFERRED = false;

    private final short charsetId;
    private final String charsetName;
    private final boolean isPreferred;

    public OracleCharset(int charsetId, String charsetName,
                         boolean isPreferred)
    {
        // The int id is narrowed to short, so ids outside -32768..32767 wrap; for example 65536 is
        // stored as 0.
        this.charsetId = (short)charsetId;
        this.charsetName = charsetName;
        this.isPreferred = isPreferred;
    }

    public short getCharsetId()
    {
        return charsetId;
    }

    public String getCharsetName()
    {
        return charsetName;
    }

    public boolean isPreferred()
    {
        return isPreferred;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // The three parts are joined with no separator, giving for example "charsetId:
        // {1}charsetName: {X}isPreferred: {true}".
        builder.append("charsetId: {").append(charsetId).append("}");
        builder.append("charsetName: {").append(charsetName).append("}");
        builder.append("isPreferred: {").append(isPreferred).append("}");

        return builder.toString();
    }
}
