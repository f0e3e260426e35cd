package com.galtetix.ts.target.publication;

/**
 * Every method reads charAt(0), so an empty path throws StringIndexOutOfBoundsException. A leading
 * punctuation character is treated as the path separator.
 */
public class TablePath
{
	// The full table path that this object is instantiated for
	private String tablePath;

	/**
     * Constructor
     * @param tablePath The full tablePath that we as to parse
     */
    public TablePath(String tablePath)
    {
        this.tablePath = tablePath;
    }

	/**
	 * Extract the pathSeparation character from the beginning of the
	 * tablePath.
	 * 
	 * If there is no pathSeparation character found then return the '.'
	 * character as default.
	 * @return the pathSeparator character
	 */
    public char getPathSeparator () {

        char pathSeparator = tablePath.charAt(0);

        // Default to '.' if no path separator is present
        if(!PunctuationCharacter.isPunctuation(pathSeparator)) pathSeparator = '.';

        return pathSeparator;

    }

	/**
	 * Extract the schema form the specified table path. This path assumes that
	 * the table path has a single character path separator character followed
	 * by the schema name. For example:
	 * <ul>
	 *    <li>."SCOTT"."EMP"</li>
	 *    <li>"."SCOTT"."EMP"</li>
	 *    <li>/SCOTT/EMP</li>
	 * </ul>
	 * @return the schema name
	 */
    public String getSchema() {

    	// extracting the schema
		char pathSeparator = tablePath.charAt(0);
		String schema = null;

		if(PunctuationCharacter.isPunctuation(pathSeparator)){
			// Only the leading separator is dropped, and later separators stay. For example,
			// "/SCOTT/EMP" gives "SCOTT/EMP".
			schema = tablePath.substring(1);
		} else {
			schema = tablePath;
		}

		return schema;

	}

    public String getTablePath () {

        char pathSeparator = tablePath.charAt(0);

        // Prepending the proper path separator if missing
        if(!PunctuationCharacter.isPunctuation(pathSeparator))
            tablePath = '.' + tablePath;

        return tablePath;

    }

}
