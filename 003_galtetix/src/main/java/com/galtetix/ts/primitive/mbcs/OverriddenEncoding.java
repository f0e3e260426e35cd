/*
 * Serializable, mutable pair of encoding name strings for the database and national database
 * encodings. Either may be null, and the constructor values can be replaced later through the
 * setters.
 */
package com.galtetix.ts.primitive.mbcs;

import java.io.Serializable;

public class OverriddenEncoding implements Serializable {

	/**
	 * Fixed version id that Java serialization compares between the writing and reading class.
	 */
	private static final long serialVersionUID = 1L;
	private String databaseEncoding = null;
    private String nationalDatabaseEncoding = null;

    public OverriddenEncoding(String databaseEncoding, String nationalDatabaseEncoding)
    {
        this.databaseEncoding = databaseEncoding;
        this.nationalDatabaseEncoding = nationalDatabaseEncoding;
    }

    public String getDatabaseEncoding()
    {
        return databaseEncoding;
    }

    public String getNationalDatabaseEncoding()
    {
        return nationalDatabaseEncoding;
    }

    public void setDatabaseEncoding(String databaseEncoding) {
		this.databaseEncoding = databaseEncoding;
	}

	public void setNationalDatabaseEncoding(String nationalDatabaseEncoding) {
		this.nationalDatabaseEncoding = nationalDatabaseEncoding;
	}

}
