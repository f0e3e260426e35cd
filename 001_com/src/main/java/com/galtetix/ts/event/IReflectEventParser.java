package com.galtetix.ts.event;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Parses the event properties from IREFLECT to java.properties files: one with the event messages and one with the
 * event types.
 */
public class IReflectEventParser {

    /**
     * Messages may use placeholders %1 to %10; each becomes the zero-based {0} to {9}.
     */
    private static final int MAX_PARAMETERS = 10;
    /** The newline delimiter in files */
    private static final String NEWLINE_CHAR = "\n";

    /**
     * Parses the event properties from an IREFLECT properties file to java.properties files.
     * 
     * @param args the IREFLECT event messages file, the java event messages file and the java event types file
     */
    public static void main(String[] args){
        if (args.length != 3){
            System.err.print("Invalid number of input parameters.");
            System.exit(1);
        }

        try {

            File iReflectEventMessagesFile = new File(args[0]);
            File javaEventMessagesFile = new File(args[1]);
            File javaEventTypesFile = new File(args[2]);

            String utf8 = "UTF-8";
            BufferedReader iReflectEventMessagesFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(iReflectEventMessagesFile),utf8));
            Writer javaEventMessagesFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(javaEventMessagesFile),utf8));
            Writer javaEventTypesFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(javaEventTypesFile),utf8));
  
            String fileLine;
            do {
                // Read a line from the file
                fileLine = iReflectEventMessagesFileReader.readLine();
                
                // In a do-while, continue jumps to the loop condition: a null line ends the loop,
                // and an empty line is skipped.
                if (fileLine == null || fileLine.length() == 0){
                    continue;
                }
                
                // Fields are separated by "||", and limit -1 keeps trailing empty fields, so
                // "KEY||TYPE||" still gives three tokens with an empty message.
                String[] eventTokens = fileLine.split("[|]{2}", -1);
                // If the line has not 3 tokens, it is an invalid line.
                if (eventTokens.length != 3){
                    // A malformed line stops the whole run with exit status 1.
                    System.err.print("Invalid number of tokens in line: " + fileLine);                
                    System.exit(1);
                }

                // Change the parameters placeholders ("%n" to "{n-1}) and replace all single quotes with two single
                // quotes.
                String eventMessage = eventTokens[2];
                for (int i = MAX_PARAMETERS; i >= 1; i--) {
                    eventMessage = stringReplace(eventMessage, "%" + i, "{" + (i - 1) + "}");
                }
                // Quotes are doubled after the placeholders are rewritten, so each stays a literal
                // quote in the {n} message format.
                eventMessage = stringReplace(eventMessage, "'", "''");

                // The first token is the key in both output files: key=message here, key=type
                // below.
                javaEventMessagesFileWriter.write(eventTokens[0] + "=" + eventMessage + NEWLINE_CHAR);
                javaEventTypesFileWriter.write(eventTokens[0] + "=" + eventTokens[1] + NEWLINE_CHAR);
                
            } while (fileLine != null);

            iReflectEventMessagesFileReader.close();
            javaEventMessagesFileWriter.close();
            javaEventTypesFileWriter.close();
        } catch(RuntimeException e){
        	// Runtime exceptions propagate unchanged; checked exceptions such as I/O failures
        	// print a stack trace and exit with status 1.
        	throw e;
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Replaces all occurrences of a string pattern with some other string pattern.
     * 
     * @param aInput String to process
     * @param aOldPattern Pattern string to be replaced
     * @param aNewPattern Pattern string to replace <tt>aOldPattern</tt> with
     * @return the input with all occurrences of <tt>aOldPattern</tt> replaced
     */
    private static String stringReplace(String aInput, String aOldPattern, String aNewPattern) {
        // An empty pattern would match at startIdx every time without advancing it, so the loop
        // would never end.
        if (aOldPattern.equals("")) {
            throw new IllegalArgumentException("Old pattern must have content.");
        }

        StringBuilder result = new StringBuilder();
        // startIdx and idxOld define a sliding window over aInput
        int startIdx = 0;
        int idxOld = 0;
        // Scanning resumes after each match, so matches never overlap and inserted text is never
        // scanned again.
        while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
            // grab a part of aInput which does not include aOldPattern
            result.append(aInput.substring(startIdx, idxOld));
            // add aNewPattern to take place of aOldPattern
            result.append(aNewPattern);

            // reset the startIdx to just after the current match, to see
            // if there are any further matches
            startIdx = idxOld + aOldPattern.length();
        }
        // the final chunk will go to the end of aInput
        result.append(aInput.substring(startIdx));
        return result.toString();
    }
}
