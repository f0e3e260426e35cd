/*
 * Lists help context IDs that are declared on HelpContexts but have no context entry in
 * html/admin/contexts.xml. It reads every declared field's string value by reflection, then scans
 * the XML line by line and drops each id it finds. Whatever is left is sorted and printed.
 */
import com.galtetix.ts.help.HelpContexts;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class ContextScanner {

	public static void main(String[] args) {
		String contextsFilename = "html/admin/contexts.xml";
		ArrayList<String> contexts = new ArrayList<String>();
		// Step 1 - Enumerate all declared fields of HelpContexts
		Field [] fields = HelpContexts.class.getDeclaredFields();
		for (Field f : fields) {
			try {
				// Reading with a null target works only for static fields, and the cast needs a
				// String value; any failure, including a null key, is caught and skipped.
				String key = (String)f.get(null);
				
				if (!key.equals("com.galtetix.ts.client.")) {
					contexts.add(key);
				}
				
			} catch (Exception e) {}
		}
		// Step 2 - Read contexts.xml and remove ID found
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(contextsFilename));
			String line = null;
			while((line = reader.readLine()) != null) {
				if (line.contains("<context")) {
					int spos = line.indexOf(" id");
					if (spos != -1) {
						// Skips the five characters of ` id="`, so `<context id="abc">` gives spos
						// pointing at a.
						spos += 5;
						int epos = line.indexOf('\"', spos);
						if (epos != -1) {
							// spos to epos is the key
							String c = line.substring(spos, epos);
							if (contexts.contains(c)) {
								contexts.remove(c);
							}
						}
					}
				}
			}
			
		} catch (Exception e) {	
		} finally {
			if (reader != null) {
				try {
				reader.close();
				} catch (Exception e) {}
			}
		}
		
		// Step 3 -- Display remaining contexts
		System.out.println("The following IDs are missing");
		Collections.sort(contexts);
		for (String s : contexts) {
			System.out.println(s);
		}

	}

}
