/*
 * analyzeColumns cuts a column list into entries and calls analyzeOneColumn on each. That method
 * sets name, type code, length, precision, scale and flags on instance fields, and analyzeColumns
 * copies them into a new InformixColumnInfo. Because these fields are shared mutable state, one
 * instance cannot parse two lists at once. columnPosition is never reset, so offsets keep growing
 * across calls on the same instance.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.informix.lang.IfxTypes;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an Informix column definition list into column descriptions,
 * computing the length and position of each column as it appears in the log.
 */
public class InformixColumnAnalyzer {
	
	private String columnName = null;
	private short dataType = 0;
	private int length = 0;
	private int scale = 0;
	private int precision = 0;
	/**
	 * Offset of the next column, the sum of earlier lengths; columns of 4, 8 and 2 bytes get
	 * positions 0, 4 and 12.
	 */
	private int columnPosition = 0;
	private boolean isNullable = true;
	private boolean isFixed = true;

	/**
	 * The dotted form matched by ps only exists after analyzeColumns rewrites "(p,s)" commas to
	 * dots.
	 */
	private Pattern p = Pattern.compile("\\(\\s*\\d+\\s*\\)");				//matcher for (10)
	private Pattern pcs = Pattern.compile("\\(\\s*\\d+\\s*,\\s*\\d+\\s*\\)");	//matcher for (10,10)
	private Pattern ps = Pattern.compile("\\(\\s*\\d+\\s*\\.\\s*\\d+\\s*\\)");	//matcher for (10.10)
	private Pattern pf = Pattern.compile("fraction\\s*\\(\\s*\\d+\\s*\\)");		//matcher for fraction(10)
	private Matcher m = null;
	
	
	public void analyzeColumns(String colString, ArrayList allCols) {
		
		m = pcs.matcher(colString);
		int index = 0;
		StringBuilder sb = new StringBuilder(colString);
		while(m.find()) {
			//replace the comma between two numbers surrounded by parenthesis with a 
			//dot, so that the split on commas below keeps such a column whole.
			index = m.group().indexOf(',');
			sb.setCharAt(m.start() + index, '.');
		}
		// For example, "a int, b decimal(10.2)" splits into two entries, and each entry is
		// lowercased and trimmed before parsing.
		String s[] = sb.toString().split(",");
		for (int i = 0; i < s.length; i++) {
			analyzeOneColumn(s[i].toLowerCase().trim());
			InformixColumnInfo idsCol = null;
			idsCol = new InformixColumnInfo(columnName, dataType, length, 
				scale, precision, columnPosition, isNullable, isFixed);
			allCols.add(idsCol);
			columnPosition += length;
		}
	}

	private void analyzeOneColumn(String oneColumnString) {
		Integer tmpInt = null;
		String s = null;
		String[] subCols = null, subsubCols = null;
		int fraction = 0;
		int index = 0;
		boolean dtStarted = false;
		boolean roundup = false;
		
		precision = 0;
		scale = 0;
		length = 0;
		isFixed = true;
		isNullable = true;
		
		// Each entry needs a space after the name; without one, col[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] col = oneColumnString.split(" ", 2);
		columnName = col[0];
		
		/*
		 * We need the index to find the end of the name since sql tokens can abut 
		 * e.g. "satzid decimal(10,0) not null"
		 */
		for (index = 0; index < col[1].length(); index++) {
			if (col[1].charAt(index)=='(' || col[1].charAt(index)==' ') {
				break;
			}
		}
		s = col[1].substring(0, index);
		// The type name is the text up to the first '(' or space, since "decimal(10.0)" has no
		// space before its bracket.
		dataType = (short)IfxTypes.FromIfxNameToIfxType(s);
		switch(dataType) {
		case 0:
		case 15:
			// Length comes from a "(n)" suffix; with none, it stays 0.
			m = p.matcher(col[1]);
			if (m.find()) {
				s = m.group();
				tmpInt = new Integer(s.replace('(', ' ').replace(')',' ').trim());
				length = tmpInt.intValue();
			}
			break;

		case 1:
			length = 2;
			break;
		case 2:
		case 4:
		case 6:
		case 7:
			length = 4;
			break;
		case 3:
			length = 8;
			break;
		case 5:
		case 8:
			subCols = col[1].split("\\(", 2);
			if (subCols.length == 1) {
				// no precision or scale declared: precision 16, scale 2 for type 8, otherwise 0
				precision = 16;
				scale = dataType == 8 ? 2 : 0;
				length = 9;
			} else {
				// p matches only a single-number form. Precision 10 (even) gives (10+4)/2 = 7
				// bytes and 9 (odd) gives (9+3)/2 = 6, capped at 17.
				m = p.matcher(col[1]);
				if (m.find()) {
					s = m.group();
					tmpInt = new Integer(s.replace('(', ' ').replace(')',' ').trim());
					precision = tmpInt.intValue();
					length = (precision % 2 != 0 ? (precision + 3) / 2 : (precision + 4) / 2);
					if (length > 17)
						length = 17;
				}
	
				// A dotted "(p.s)" overrides the values above; "(10.2)" has even scale, so
				// (10+3)/2 = 6.
				m = ps.matcher(col[1]);
				if (m.find()) {
					s = m.group();
					subsubCols = s.split("\\.", 2);
					tmpInt = new Integer(subsubCols[0].replace('(', ' ').replace(')',' ').trim());
					precision = tmpInt.intValue();
					tmpInt = new Integer(subsubCols[1].replace('(', ' ').replace(')',' ').trim());
					scale = tmpInt.intValue();
					length = (scale % 2 == 0 ? (precision + 3) / 2 : (precision + 4) / 2);
				}
			}
			break;

		case 10:
		case 14:
			subCols = col[1].split(" ", 2);
			if(subCols.length == 1) {	//this is a datetime without qualifier.
				length = 5;
				break;
			}
			// Once a field matches, dtStarted stays true until a "to <field>" matches, so fields
			// in between count too. "year to day" adds 4+2+2 = 8 digits.
			if(subCols[1].matches(".*year.*")) {
				dtStarted = subCols[1].matches(".*to\\s+year.*")? false: true;
				length += 4;
			}
			if(subCols[1].matches(".*month.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+month.*")? false: true;
				length += 2;
			}
			if(subCols[1].matches(".*day.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+day.*")? false: true;
				length += 2;
			}
			if(subCols[1].matches(".*hour.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+hour.*")? false: true;
				length += 2;
			}
			if(subCols[1].matches(".*minute.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+minute.*")? false: true;
				length += 2;
			}
			if(subCols[1].matches(".*second.*") || dtStarted) {
				dtStarted = subCols[1].matches(".*to\\s+second.*")? false: true;
				length += 2;
			}
			if(subCols[1].matches(".*fraction.*")) {
				m = pf.matcher(subCols[1]);
				if (m.find()){
					s = m.group();
					m = p.matcher(s); 
					if (m.find()){
						s = m.group();
						tmpInt = new Integer(s.replace('(', ' ').replace(')',' ').trim());
						fraction = tmpInt.intValue();
						// An odd fraction digit count is rounded up to even, so fraction(3) adds
						// 4.
						fraction = (fraction % 2 > 0)? (fraction + 1): fraction; 
					}
				}
				length += fraction;
			}

			// Digits become bytes as digits/2+1, plus one for odd counts: 8 digits give 5, and 14
			// ("year to second") give 8.
			roundup = (length % 2 > 0); 
			length = ((length/2) + 1);
			if (roundup) length ++;
			break;
		case 13:
		case 16:
			length = 1;
			isFixed = false;
			break;
		case 17:
		case 18:
			length = 10;
			break;
		case 43:
			length = 3;
			isFixed = false;
			break;
		case 45:
			length = 2;
			break;
		case 52:
		case 53:
			length = 8;
			break;
		default:
			isFixed = false;
			break;
		}
			// Any "null" in the type text, as in "not null", marks the column not nullable.
			if (col[1].matches(".*null.*"))
				isNullable = false;
	}


}
