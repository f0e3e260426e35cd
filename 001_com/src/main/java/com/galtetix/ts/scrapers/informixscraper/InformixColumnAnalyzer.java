/*
 * Parses an Informix column definition list into InformixColumnInfo objects, deriving each
 * column's type code, byte length, precision, scale, nullability and fixed-size flag.
 * analyzeColumns splits the text into columns and calls analyzeOneColumn for each one.
 * analyzeOneColumn leaves its results in instance fields, which analyzeColumns then copies into a
 * new InformixColumnInfo. Positions are running sums of lengths in a field that is set only at
 * construction, so a second call on the same instance continues counting from the first. Because
 * parse results pass through shared fields, one instance must not be used by two threads at once.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.informix.lang.IfxTypes;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformixColumnAnalyzer {
	private String columnName = null;

	private short dataType = 0;

	private int length = 0;

	private int scale = 0;

	private int precision = 0;

	private int columnPosition = 0;

	private boolean isNullable = true;

	private boolean isFixed = true;

	/**
	 * Matches one parenthesized number such as "(10)", used for char lengths, decimal precision
	 * and fraction digits.
	 */
	private Pattern p = Pattern.compile("\\(\\s*\\d+\\s*\\)");

	/**
	 * Matches "(p,s)"; analyzeColumns turns its comma into a dot so the column split is not
	 * broken.
	 */
	private Pattern pcs = Pattern.compile("\\(\\s*\\d+\\s*,\\s*\\d+\\s*\\)");

	/**
	 * Matches "(p.s)", the form that "(p,s)" pairs take after that rewrite.
	 */
	private Pattern ps = Pattern.compile("\\(\\s*\\d+\\s*\\.\\s*\\d+\\s*\\)");

	private Pattern pf = Pattern.compile("fraction\\s*\\(\\s*\\d+\\s*\\)");

	/**
	 * One matcher field is reused for every pattern, so each use replaces the previous match.
	 */
	private Matcher m = null;

	/**
	 * Analyzes a column description string and adds one column info per column.
	 * 
	 * @param colString
	 *            A comma separated string of columns including column name,
	 *            datatype and other info.
	 * @param allCols
	 *            The list the resulting InformixColumnInfo objects are added to.
	 */
	public void analyzeColumns(String colString, ArrayList allCols) {
		m = pcs.matcher(colString);
		int index = 0;
		StringBuilder sb = new StringBuilder(colString);
		while (m.find()) {
			index = m.group().indexOf(',');
			// Rewrites the comma inside each "(p,s)" to a dot, so "amt decimal(10,2), id integer"
			// splits into exactly two columns. The replacement keeps the string length, so later
			// m.start() offsets stay valid.
			sb.setCharAt(m.start() + index, '.');
		}
		String[] s = sb.toString().split(",");
		for (int i = 0; i < s.length; i++) {
			analyzeOneColumn(s[i].toLowerCase().trim());
			// init the idsCol
			InformixColumnInfo idsCol = null;
			idsCol = new InformixColumnInfo(columnName, dataType, length, scale, precision, columnPosition, isNullable, isFixed);
			allCols.add(idsCol);
			// The next column starts right after this one; smallint followed by integer gives
			// positions 0 and 2.
			columnPosition += length;
		}
	}

	private void analyzeOneColumn(String oneColumnString) {
		Integer tmpInt = null;
		String s = null;
		String[] subCols = null;
		String[] subsubCols = null;
		int fraction = 0;
		int index = 0;
		boolean dtStarted = false;
		boolean roundup = false;

		// initialize
		precision = 0;
		scale = 0;
		length = 0;
		isFixed = true;
		isNullable = true;

		// Splits at the first space only: col[0] is the name and col[1] the whole type text. Each
		// column text must therefore contain a space after the name.
		String[] col = oneColumnString.split(" ", 2);
		columnName = col[0];

		// get data type
		for (index = 0; index < col[1].length(); index++) {
			// The type name runs up to the first '(' or space, for example "decimal" from
			// "decimal(10.2) not null".
			if ((col[1].charAt(index) == '(') || (col[1].charAt(index) == ' '))
				break;
		}
		s = col[1].substring(0, index);
		dataType = (short) (IfxTypes.FromIfxNameToIfxType(s));

		// get column length
		switch (dataType) {
		case 0: // character datatype
		case 15: // nchar
			m = p.matcher(col[1]);
			if (m.find()) {
				s = m.group();
				tmpInt = new Integer(s.replace('(', ' ').replace(')', ' ').trim());
				length = tmpInt.intValue();
			}
			break;
		case 1: // smallint
			length = 2;
			break;
		case 2: // integer
		case 4: // smallfloat
		case 6: // serial
		case 7: // date
			length = 4;
			break;
		case 3: // float
			length = 8;
			break;
		case 5: // decimal
		case 8: // money
			subCols = col[1].split("\\(", 2);
			// if it has no precision and scale
			if (subCols.length == 1) {
				// A bare decimal or money gets precision 16 and length 9; scale is 2 for money and
				// 0 for decimal.
				precision = 16;
				scale = (dataType == 8) ? 2 : 0;
				length = 9;
				break;
			}
			// get precision
			m = p.matcher(col[1]);
			if (m.find()) {
				s = m.group();
				tmpInt = new Integer(s.replace('(', ' ').replace(')', ' ').trim());
				precision = tmpInt.intValue();
				// Storage bytes come from precision parity: odd precision 7 gives (7+3)/2 = 5, and
				// even precision 8 gives (8+4)/2 = 6.
				length = (precision % 2 != 0) ? (precision + 3) / 2 : (precision + 4) / 2;
				// cap the length at 17 bytes
				length = (length > 17) ? 17 : length;
			}
			// get scale
			m = ps.matcher(col[1]);
			if (m.find()) {
				s = m.group();
				subsubCols = s.split("\\.", 2);
				tmpInt = new Integer(subsubCols[0].replace('(', ' ').replace(')', ' ').trim());
				precision = tmpInt.intValue();
				tmpInt = new Integer(subsubCols[1].replace('(', ' ').replace(')', ' ').trim());
				scale = tmpInt.intValue();
				// For "(p.s)" both values are reread and the length is recomputed from scale
				// parity, without the 17-byte cap. decimal(10.2) gives (10+3)/2 = 6, and
				// decimal(10.3) gives (10+4)/2 = 7.
				length = (scale % 2 == 0) ? (precision + 3) / 2 : (precision + 4) / 2;
			}
			break;
		case 10: // datetime
		case 14: // interval
			subCols = col[1].split(" ", 2);
			// if it's a datetime or interval without qualifier
			if (subCols.length == 1) {
				length = 5;
				break;
			}
			// otherwise, check date/time field.
			if (subCols[1].matches(".*year.*")) {
				dtStarted = subCols[1].matches(".*to\\s+year.*") ? false : true;
				length += 4;
			}
			if (subCols[1].matches(".*month.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+month.*") ? false : true;
				length += 2;
			}
			if (subCols[1].matches(".*day.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+day.*") ? false : true;
				length += 2;
			}
			if (subCols[1].matches(".*hour.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+hour.*") ? false : true;
				length += 2;
			}
			if (subCols[1].matches(".*minute.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+minute.*") ? false : true;
				length += 2;
			}
			if (subCols[1].matches(".*second.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+second.*") ? false : true;
				length += 2;
			}
			if (subCols[1].matches(".*fraction.*")) {
				m = pf.matcher(subCols[1]);
				if (m.find()) {
					s = m.group();
					m = p.matcher(s);
					if (m.find()) {
						s = m.group();
						tmpInt = new Integer(s.replace('(', ' ').replace(')', ' ').trim());
						fraction = tmpInt.intValue();
						// An odd fraction digit count is rounded up to even, so fraction(3) adds 4
						// digits.
						fraction = (fraction % 2 > 0) ? fraction + 1 : fraction;
					}
				}
				length += fraction;
			}
			// by default, result size is rounded up
			roundup = (length % 2 > 0) ? true : false;
			// Digits become bytes as length/2+1, plus one more when the digit count is odd. 8
			// digits gives 5 bytes; 7 digits gives 3+1+1 = 5.
			length = length / 2 + 1;
			if (roundup)
				length++;
			break;
		case 13: // varchar
		case 16: // nvarchar
			// Variable-length types get a nominal length here and are flagged not fixed.
			length = 1;
			isFixed = false;
			break;
		case 17: // int8
		case 18: // serial8
			length = 10;
			break;
		case 43: // lvarchar
			length = 3;
			isFixed = false;
			break;
		case 45: // boolean
			length = 2;
			break;
		case 52: // bigint
		case 53: // bigserial
			length = 8;
			break;
		default: // extended data types
			isFixed = false;
			break;
		}

		// check isNullable
		if (col[1].matches(".*null.*")) {
			isNullable = false;
		}
	}
}
