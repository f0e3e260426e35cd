/*
 * Command-line converter that takes three file paths. It reads lines of three fields separated by
 * "||" and, for each line, writes id=message to the second file and id=second field to the third.
 * Message placeholders %1 to %10 become {0} to {9}, and single quotes are doubled. A wrong
 * argument count, a malformed line or any exception ends the process with exit code 1.
 */
package com.galtetix.ts.event;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

/*
 * Converts iReflect message text to the one that can be used in CDC project
 */

public class IReflectEventParser {

	/**
	 * Placeholders %1 through %10 are converted; the replacement loop counts down from this value.
	 */
	private static final int MAX_PARAMETERS = 10;
	private static final String NEWLINE_CHAR = "\n";

	public static void main(String[] args) {

		if (args.length != 3) {
			System.err.print("Invalid number of input parameters.");
			System.exit(1);
		}
		try {
			File iReflectEventMessagesFile = new File(args[0]);
			File javaEventMessagesFile = new File(args[1]);
			File javaEventTypesFile = new File(args[2]);

			final BufferedReader iReflectEventMessagesFileReader = new BufferedReader(
			        new FileReader(iReflectEventMessagesFile));
			Writer javaEventMessagesFileWriter = new BufferedWriter(
			        new FileWriter(javaEventMessagesFile));
			Writer javaEventTypesFileWriter = new BufferedWriter(
			        new FileWriter(javaEventTypesFile));

			String fileLine;
			String[] eventTokens;
			// A null or empty line jumps through continue to the loop condition, so blank lines
			// are skipped and end of input stops the loop.
			do {
				fileLine = iReflectEventMessagesFileReader.readLine();
				if (fileLine == null || fileLine.length() == 0) {
					continue;
				}

				// Splits on the two-character "||". Limit -1 keeps trailing empty fields, so
				// "A||B||" yields three tokens with an empty message, while any extra "||" inside
				// the message makes more than three tokens and aborts.
				eventTokens = fileLine.split("[|]{2}", -1);
				if (eventTokens.length != 3) {
					System.err.print("Invalid number of tokens in line: "
					        + fileLine);
					System.exit(1);
				}

				String eventMessage = eventTokens[2];
				// highest first, so that "%1" does not match the start of "%10"
				for (int i = MAX_PARAMETERS; i >= 1; i--) {
					// For example, "Table %1 in %2" becomes "Table {0} in {1}".
					eventMessage = stringReplace(eventMessage, "%" + i, "{"
					        + (i - 1) + "}");
				}
				// Done after placeholder rewriting; for example, it's becomes it''s.
				eventMessage = stringReplace(eventMessage, "'", "''");
				javaEventMessagesFileWriter.write(eventTokens[0] + "="
				        + eventMessage + NEWLINE_CHAR);
				javaEventTypesFileWriter.write(eventTokens[0] + "="
				        + eventTokens[1] + NEWLINE_CHAR);
			} while (fileLine != null);

			// Closing flushes the buffered writers; the output files are complete only after these
			// calls.
			iReflectEventMessagesFileReader.close();
			javaEventMessagesFileWriter.close();
			javaEventTypesFileWriter.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * Replaces every non-overlapping occurrence, scanning left to right; for example, ("a%1b%1",
	 * "%1", "{0}") gives "a{0}b{0}". An empty pattern is rejected because indexOf would match it
	 * at the same position forever.
	 */
	private static String stringReplace(String aInput, String aOldPattern,
	        String aNewPattern) {
		if (aOldPattern.equals("")) {
			throw new IllegalArgumentException(
			        "Old pattern must have content.");
		}

		StringBuilder result = new StringBuilder();

		int startIdx = 0;
		int idxOld = 0;
		while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0) {
			result.append(aInput.substring(startIdx, idxOld));
			result.append(aNewPattern);

			startIdx = idxOld + aOldPattern.length();
		}

		result.append(aInput.substring(startIdx));

		return result.toString();
	}

}
