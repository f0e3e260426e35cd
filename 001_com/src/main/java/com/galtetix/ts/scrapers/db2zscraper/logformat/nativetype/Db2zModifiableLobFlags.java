/*
 * Holds the 16-bit LOB indicator read from the log and answers each flag query by testing one of
 * the top five bits. Db2zLobIndicatorRegion refreshes it with setBits on every setRegion and gives
 * callers a Db2zUnmodifiableLobFlags wrapped around it.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

class Db2zModifiableLobFlags implements Db2zLobFlags
{
    /**
     * The cast is needed because 0x8000 is outside the short range. Both sides of each test
     * sign-extend the same way, so the comparison still holds; for example, bits 0x9000 report
     * both null and inline.
     */
    private static final short LOBNULL = (short) 0x8000;
    private static final short LOBZERO = 0x4000;
    private static final short LOBINVL = 0x2000;
    private static final short LOBINLN = 0x1000;
    private static final short LOBCOMP = 0x0800;    
    /**
     * Stays zero until setBits is called, so before that every query answers false.
     */
    private short flagBits;

    @Override
    public void setBits(short flagBits)
    {
        this.flagBits = flagBits;
    }
    
    @Override
    public boolean isNull()
    {
        return (flagBits & LOBNULL) == LOBNULL;
    }

    @Override
    public boolean isLengthZero()
    {
        return (flagBits & LOBZERO) == LOBZERO;
    }

    @Override
    public boolean isInvalid()
    {
        return (flagBits & LOBINVL) == LOBINVL;
    }

    @Override
    public boolean isInline()
    {
        return (flagBits & LOBINLN) == LOBINLN;
    }

    @Override
    public boolean isCompleteInline()
    {
        return (flagBits & LOBCOMP) == LOBCOMP;
    }

    @Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zModifiableLobFlags [flagBits=");
		// A short with the top bit set prints sign-extended, for example ffff8000.
		builder.append("0x").append(Integer.toHexString(flagBits));
		builder.append(", isNull()=");
		builder.append(isNull());
		builder.append(", isLengthZero()=");
		builder.append(isLengthZero());
		builder.append(", isInvalid()=");
		builder.append(isInvalid());
		builder.append(", isInline()=");
		builder.append(isInline());
		builder.append(", isCompleteInline()=");
		builder.append(isCompleteInline());
		builder.append("]");
		return builder.toString();
	}    
}
