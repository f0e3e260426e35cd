/*
 * Joins the path, the name with each non-word character turned to X, and the extension.
 */
package com.galtetix.ts.target.apply.bulkapply.netezza;

public class NamedPipeNameGenerator {
	
	String generateName(String pipePath, String name, String extension) {		
		// A null name becomes the text "null".
		return pipePath+String.valueOf(name).replaceAll("\\W", "X")+extension;		
	}

}
