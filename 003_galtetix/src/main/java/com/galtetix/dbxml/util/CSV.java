/*
 * Splits delimited lines into fields and joins values back into delimited lines. Parsing runs
 * parseToVector, then stringToVector, which cuts the trimmed line at each delimiter but keeps
 * quoted runs whole, then parseQuote, which strips any remaining surrounding quote from each
 * field. parseToArray turns that Vector into a String array. The toString overloads do the reverse
 * and quote every value. CharToString maps the char 0 to an empty string, so 0 can mean no
 * delimiter or no quote.
 */
package com.galtetix.dbxml.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.Vector;

/**
 * A class for converting to and from CSV type strings.
 *
 */
public class CSV {

    public static String[] parseToArray(String line, char delimiter,
                                        char quote) throws Exception {
        return BZUtils.vectorToArray(parseToVector(line, delimiter, quote));
    }

    /**
     * Parse a CSV string into its component field
     *
     * @param line      The string to parse
     * @param delimiter The character to use to delimit the fields
     * @param quote     The character to use to quote the fields. If there is a quote at the start of a line it will be used
     * @return a <code>Vector</code> of the components of the line
     */
    public static Vector parseToVector(String line, char delimiter, char quote) throws DBXMLException {
        Vector fields = new Vector();

        String delimiterStr = CharToString(delimiter);
        String quoteStr = CharToString(quote);
        // When no quote is given but the trimmed line opens with a double or single quote, that
        // character becomes the quote stripped from every field.
        if(quoteStr.equals("") && (line.trim().startsWith("\"") || line.trim().startsWith("'")))
            quoteStr = CharToString(line.trim().charAt(0));

        fields = stringToVector(line.trim(), delimiterStr);
        for (int i=0; i<fields.size(); i++){
            String fdElement = fields.elementAt(i).toString();
            fdElement = parseQuote(fdElement, quoteStr);
            fields.setElementAt(fdElement, i);

        }

        return fields;
    }

    /**
     * Each pass takes one field off the front of s. A field that starts with either quote
     * character runs to the next quote followed by delim; any other field runs to the next delim.
     * The skips of pos+2 and pos+1 take the delimiter to be one character. Example with delim ",":
     * a,"b,c",d gives a, then b,c, then d. A trailing delimiter, as in "a,", yields a last empty
     * field.
     */
    public static Vector stringToVector(String s, String delim) throws DBXMLException{
        Vector fields = new Vector();
        int pos = 0;
        boolean done = false;
        do {
            String field;
            if (s.startsWith("\"") || s.startsWith("'")) {
                String quote = s.substring(0,1);
                s = s.substring(1);
                pos = s.indexOf(quote + delim);
                if(pos == -1) {
                    pos = s.indexOf(quote);
                    if(pos == -1)
                        throw new DBXMLException(new LocalizableString(ResourceKey.CSV_MalformedError,
                                new Object[] {s}));
                    // No quote-delimiter pair is left, so this is the last field. The final
                    // character is treated as the closing quote and dropped, and everything before
                    // it is kept, even if a quote appears earlier.
                    field = s.substring(0, s.length()-1);
                    done = true;
                } else {
                    field = s.substring(0,pos);
                    s = s.substring(pos+2);
                }
            } else {
                pos = s.indexOf(delim);
                if(pos == -1) {
                    field = s;
                    done = true;
                } else {
                    field = s.substring(0,pos);
                    if(s.length() == pos)
                        s = "";
                    else
                        s = s.substring(pos+1);
                }

            }
            fields.addElement(field);
        } while (!done);

        return fields;
    }

    public static String parseQuote(String Element, String quote){
        String fdElement = Element;
        if (!quote.equals("")){
            // Removes at most one quote character from each end. A field that stringToVector read
            // as quoted has already lost its quotes.
            if (fdElement.startsWith(quote)) fdElement = fdElement.substring(1);
            if (fdElement.endsWith(quote)) fdElement = fdElement.substring(0,fdElement.length()-1);
        }
        return fdElement;
    }

    public static String toString(Vector fields, char delimiter, char quote){

        String resultStr = "";
        String delimiterStr = CharToString(delimiter);
        String quoteStr = CharToString(quote);
        int len=0;

        // A null fields Vector throws here and leaves len at 0, so the result is an empty string.
        try{
            len = fields.size();
        } catch (Exception ex){}

        // Every value gets a leading delimiter and is wrapped in quoteStr, then the first leading
        // delimiter is cut off. For example, [a, b] with ',' and '"' builds ,"a","b" and returns
        // "a","b".
        for (int i=0; i<len; i++){
            String fdElement = fields.elementAt(i).toString();
            resultStr += delimiterStr + quoteStr + fdElement + quoteStr;
        }
        if (!resultStr.equals("")) resultStr = resultStr.substring(1);

        return resultStr;

    }

    /**
     * Joins the values the same way as the Vector overload, but a null array throws instead of
     * giving an empty string.
     */
    public static String toString(Object[] fields, char delimiter, char quote){

        String resultStr = "";
        String delimiterStr = CharToString(delimiter);
        String quoteStr = CharToString(quote);

        for (int i=0; i<fields.length; i++){
            String fdElement = fields[i].toString();
            resultStr += delimiterStr + quoteStr + fdElement + quoteStr;
        }
        if (!resultStr.equals("")) resultStr = resultStr.substring(1);

        return resultStr;

    }

    public static String toString(int[] fields, char delimiter, char quote){

        String resultStr = "";
        String delimiterStr = CharToString(delimiter);
        String quoteStr = CharToString(quote);

        for (int i=0; i<fields.length; i++){
            String fdElement = String.valueOf(fields[i]);
            resultStr += delimiterStr + quoteStr + fdElement + quoteStr;
        }
        if (!resultStr.equals("")) resultStr = resultStr.substring(1);

        return resultStr;

    }

    public static String CharToString(char inchar){
        // The char 0 stands for none, so a 0 delimiter or quote adds nothing to the joined or
        // parsed text.
        if (inchar == 0) return "";
        char inBuf[] = new char[1];
        inBuf[0] = inchar;
        return new String(inBuf);
    }


}
