/*
 * Generates Java source text that declares registry constants for character sets. format turns one
 * CharsetCharacteristics into a nested static class holding a constant built from its fields,
 * while formatOverlappingCharset and formatOracleCharsetMap each emit a single field declaration
 * followed by a blank line. Each public method fills a fresh StringBuilder and hands each
 * constructor argument to a private helper that returns a Java expression string, so the argument
 * order in the output is the order of the appends. The writer keeps no state, so its methods can
 * be called in any order and reused.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.common.util.Utils;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

public class CharsetRegistryWriter  {
	public CharsetRegistryWriter(){}
	/**
	 * The nested class and its constant share one name, the charset name with hyphens removed (for
	 * example "UTF-8" becomes "UTF8"). charId becomes the first constructor argument. Newlines
	 * appear only before the whitespace array and before the round-trip flags; everything else
	 * stays on one line.
	 */
	public String format(final CharsetCharacteristics charsetCharacteristics, int charId)
	{
		StringBuilder formattedCharacteristics = new StringBuilder();		
		formattedCharacteristics.append("protected static class ");
		formattedCharacteristics.append(getCharsetNameAsVariable(charsetCharacteristics.getCharset()));
		formattedCharacteristics.append("{");		
		formattedCharacteristics.append("protected static final CharsetCharacteristics ");
		formattedCharacteristics.append(getCharsetNameAsVariable(charsetCharacteristics.getCharset()));
		// The canonical charset name is written between quotes exactly as Charset.name() returns
		// it.
		formattedCharacteristics.append(" = new CharsetCharacteristics(" +charId+ ",\"").append(charsetCharacteristics.getCharset().name()).append("\"");		
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append(getCharsetCharacterLengthInBytes(charsetCharacteristics.getCharacterByteLength()));
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append("\n       new byte[][] {");
		// isFirst puts ", " before every element except the first. An empty whitespace list gives
		// "new byte[][] {}".
		boolean isFirst = true;
		for(WhiteSpaceChar wsChar: charsetCharacteristics.getWhiteSpaceCharacters())
		{
			if (!isFirst) formattedCharacteristics.append(", ");
			formattedCharacteristics.append(getFormatedWhiteSpaceAsHexBytes(wsChar));
			isFirst = false;
		}
		formattedCharacteristics.append("}, ");
		formattedCharacteristics.append("\n       ");
		formattedCharacteristics.append(getSpaceUtf16RoundTrippable(charsetCharacteristics.getSpaceUtf16RoundTrippable()));
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append(getAllCharsUtf16RoundTrippable(charsetCharacteristics.getAllCharsUtf16RoundTrippable()));
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append(getDetail(charsetCharacteristics.getCharsetDetail()));
		formattedCharacteristics.append(", ");
		// Code pages and CCSIDs are iterated without a null check, so both sets must be non-null.
		// The Oracle and Sybase arrays below are checked and become a bare null when absent.
		formattedCharacteristics.append(formatIntegergArray(charsetCharacteristics.getCodePages()));
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append(formatIntegergArray(charsetCharacteristics.getCcsids()));
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append(charsetCharacteristics.getOracleCharsets()==null?"null":formatOracleCharsets(charsetCharacteristics.getOracleCharsets()));
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append(charsetCharacteristics.getSybaseCharsetNames()!= null ? formatStringArray(charsetCharacteristics.getSybaseCharsetNames()) : "null");
		formattedCharacteristics.append(", ");
		formattedCharacteristics.append(formatOverlappingCharsets(charsetCharacteristics));
		formattedCharacteristics.append(");");
		formattedCharacteristics.append("}");
		return formattedCharacteristics.toString();
	}
	
	/**
	 * A null list and an empty list both give the literal null, so the output never holds an empty
	 * OverlappingCharset array.
	 */
	private String formatOverlappingCharsets(CharsetCharacteristics charsetCharacteristics) {
		if(charsetCharacteristics.getOverlappingCharsets()!= null && charsetCharacteristics.getOverlappingCharsets().size() != 0)
		{
			return formatOverlappCharsets(charsetCharacteristics.getOverlappingCharsets());
		}
		else return "null";
	}

	private String formatOverlappCharsets(List<OverlappingCharset> overlappingCharsetCharacteristics ) {
		StringBuilder builder = new StringBuilder();
		builder.append("new OverlappingCharset[] {");
		boolean isFirst = true;
		for(OverlappingCharset os: overlappingCharsetCharacteristics)
		{
			if (!isFirst) builder.append(", ");
			// The charset name is quoted, and its ranges follow as the second constructor
			// argument.
			builder.append("new OverlappingCharset(" + "\""+os.getCharsetName()+"\", " +getOverlappingCharsetDifferentRanges(os));
			builder.append(")");
			isFirst = false;
		}
		builder.append("}");
		return builder.toString();
	}

	private String getOverlappingCharsetDifferentRanges(OverlappingCharset entry) {
	    StringBuilder builder = new StringBuilder();
		builder.append("new int[][] {");
		boolean isFirst = true;
		// When no similar ranges are recorded, the output is not null but an array whose only
		// element is the NO_DIFFERNCE_RANGE constant.
		if(entry.getSimilarRanges() == null)
		{
			builder.append("OverlappingCharsetCharacteristics.NO_DIFFERNCE_RANGE");
			builder.append("}");
			return builder.toString();
		}
		for(CharacterRange range: entry.getSimilarRanges())
		{
			if (!isFirst) builder.append(", ");
			// Each range becomes a two-element {start, end} array; for example, start 32 and end
			// 126 give "new int[]{32, 126}". Because a newline follows each entry, the separating
			// comma lands at the start of the next line.
			builder.append("new int[]{" + range.getStartRange()+", "+range.getEndRange()+"}");
			builder.append("\n");
			isFirst = false;
		}
		builder.append("}");
		return builder.toString();
	}

	private String formatOracleCharsets(OracleCharset[] oracleCharsets) {
		StringBuilder builder = new StringBuilder();
		builder.append("new OracleCharset[] {");
		boolean isFirst = true;
		for(OracleCharset entry: oracleCharsets)
		{
			if (!isFirst) builder.append(", ");
			// Each entry is written as its numeric id, its quoted name and a preferred or
			// not-preferred constant.
			builder.append("new OracleCharset("+entry.getCharsetId()+",\""+ entry.getCharsetName()+"\", "+getIsPreferred(entry)+")");
			isFirst = false;
		}
		builder.append("}");
		return builder.toString();
	}

	private String getIsPreferred(OracleCharset entry) {
		return entry.isPreferred()? "OracleCharset.IS_PREFERRED" : "OracleCharset.IS_NOT_PREFERRED";
	}

	private String formatStringArray(String[] stringArray) {
		StringBuilder builder = new StringBuilder();
	    builder.append("new String[] {");
	    boolean isFirst = true;
	    for(String entry: stringArray)
	    {
	    	if (!isFirst) builder.append(", ");
	        builder.append("\""+entry+"\"");
	        isFirst = false;
	    }
	    builder.append("}");
	    return builder.toString();
	}

	/**
	 * Elements appear in the set's iteration order. The sentinel -1 is written as the named
	 * constant rather than as a number; for example, an entry 37 followed by -1 gives "new int[]
	 * {37, CharsetCharacteristics.UNKNOWN}".
	 */
	private String formatIntegergArray(Set<Integer> codePages) {		
		StringBuilder builder = new StringBuilder();
		builder.append("new int[] {");
		boolean isFirst = true;
		for(Integer page: codePages)
		{
			if (!isFirst) builder.append(", ");
			// page is unboxed for this comparison, so a null element throws NullPointerException.
			if(page == -1)
				builder.append("CharsetCharacteristics.UNKNOWN");
			else			
				builder.append(page);
			isFirst = false;
		}
		builder.append("}");
		return builder.toString();
	}

	private String getDetail(CharsetDetail charsetDetail) {
		// Every value other than ASCII, including null, maps to NO_DETAILS.
		return (CharsetDetail.ASCII==charsetDetail) ? "CharsetDetail.ASCII":"CharsetDetail.NO_DETAILS";
	}	

	private String getCharsetCharacterLengthInBytes(int[] characterByteLength) {
		StringBuilder builder = new StringBuilder();
		// The leading space is kept in the output just after the preceding ", ".
		builder.append(" new int[]");
		builder.append("{");
		boolean isFirst = true;
		for(int i =0; i <characterByteLength.length; i++)
		{
			if (!isFirst) builder.append(", ");
			builder.append(String.valueOf(characterByteLength[i]));
			isFirst = false;
		}		
		builder.append("}");
		return builder.toString();
	}

	private String getAllCharsUtf16RoundTrippable(AllCharsUtf16RoundTrippable allCharsUtf16RoundTrippable) {
		// A null argument throws NullPointerException at the switch. The default branch runs only
		// if the enum gains a third constant.
		switch (allCharsUtf16RoundTrippable) {
		case ROUND_TRIPPABLE:
			return "AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE";			
		case NOT_ROUNDTRIPPABLE:
			return "AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE";			
		default:
			throw new AssertionError();
		}		
	}

	private String getSpaceUtf16RoundTrippable(SpaceUtf16RoundTrippable spaceUtf16RoundTrippable) {
		// This switch follows the same rules as the one for all characters, but it names the
		// SpaceUtf16RoundTrippable type.
		switch (spaceUtf16RoundTrippable) {
		case ROUND_TRIPPABLE:
			return "SpaceUtf16RoundTrippable.ROUND_TRIPPABLE";			
		case NOT_ROUNDTRIPPABLE:
			return "SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE";			
		default:
			throw new AssertionError();
		}
	}


	private String getFormatedWhiteSpaceAsHexBytes(WhiteSpaceChar wsChar) {		
		StringBuilder builder = new StringBuilder();
		builder.append("new byte[] {");
		boolean isFirst = true;
		// Each byte is converted to hex on its own and written as a "(byte)0x.." cast. The cast
		// lets byte values above 0x7F, which are int literals in Java, compile as byte array
		// elements.
		for(int i=0; i < wsChar.asBytes().length; i ++)
		{
			if (!isFirst) builder.append(", ");
			builder.append("(byte)");
			builder.append("0x");						
			String x = Utils.bytesToHexString(new byte[] {wsChar.asBytes()[i]});
			builder.append(x);
			isFirst = false;
		}		
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Only hyphens are stripped; every other character in the name passes through unchanged into
	 * the identifier.
	 */
	public String getCharsetNameAsVariable(Charset charset) {
		String name = charset.name();
		name = name.replace("-","");		
		return name;
	}

	/**
	 * The same hyphen rule applies here to plain names, such as Oracle charset names.
	 */
	public String getCharsetNameAsVariable(String name) {		
		name = name.replace("-","");		
		return name;
	}

	/**
	 * Unlike format, this emits a private final instance field rather than a static nested class.
	 * Null or empty overlap lists become the literal null, as in format.
	 */
	public String formatOverlappingCharset(CharsetCharacteristics charsetCharacteristics) {
		StringBuilder formattedCharacteristics = new StringBuilder();		
		formattedCharacteristics.append("private final OverlappingCharsetMap  ");
		formattedCharacteristics.append(getCharsetNameAsVariable(charsetCharacteristics.getCharset()));
		formattedCharacteristics.append(" = new OverlappingCharsetMap("+"\"").append(charsetCharacteristics.getCharset().name()).append("\"");		
		formattedCharacteristics.append(",");
		formattedCharacteristics.append(formatOverlappingCharsets(charsetCharacteristics));
		formattedCharacteristics.append(");");
		formattedCharacteristics.append("\n");
		formattedCharacteristics.append("\n");
		return formattedCharacteristics.toString();
	}
	
	/**
	 * The field is static and named after the Oracle charset with hyphens removed. Its arguments
	 * are the Oracle id, the quoted Oracle name, the IANA name, and the Windows and non-Windows
	 * email names.
	 */
	public String formatOracleCharsetMap(CharsetAnalyser.IanaToOracleCharset ianaToOracleCharset) {
		StringBuilder formattedCharacteristics = new StringBuilder();		
		formattedCharacteristics.append("private static final OracleCharsetMap  ");
		formattedCharacteristics.append(getCharsetNameAsVariable(ianaToOracleCharset.getOracleCharset()));
		formattedCharacteristics.append(" = new OracleCharsetMap("+ianaToOracleCharset.getOracleCharsetId());		
		formattedCharacteristics.append(",");
		formattedCharacteristics.append("\"").append(ianaToOracleCharset.getOracleCharset()).append("\"");		
		formattedCharacteristics.append(",");
		// Only the IANA name goes through formatIanaName, which maps null to a bare null. The two
		// email names are always wrapped in quotes.
		formattedCharacteristics.append(formatIanaName(ianaToOracleCharset.getIana()));
		formattedCharacteristics.append(",");
		formattedCharacteristics.append("\"").append(ianaToOracleCharset.getIanaEmailWindows()).append("\"");
		formattedCharacteristics.append(",");
		formattedCharacteristics.append("\"").append(ianaToOracleCharset.getIanaEmailNonWindows()).append("\"");
		formattedCharacteristics.append(");");
		formattedCharacteristics.append("\n");
		formattedCharacteristics.append("\n");
		return formattedCharacteristics.toString();
	}

	/**
	 * A non-null name is returned wrapped in double quotes with no other change.
	 */
	private String formatIanaName(String iana) {
		if(iana == null) return "null";		
		StringBuilder builder = new StringBuilder();
		builder.append("\"").append(iana).append("\"");
		return builder.toString();
	}
}
