/*
 * Parses a PostgreSQL server version string into major and minor numbers and compares versions.
 * The factory takes the second whitespace- or comma-separated token, splits it on dots and parses
 * the first two parts. equals and hashCode use both fields, and isBefore/isAfter compare major
 * first, then minor. The two threshold checks are built on these comparisons.
 */
package com.galtetix.ts.util.postgresql;

import com.galtetix.ts.util.EnvironmentUserException;

import java.util.Objects;

public class PostgreSQLDatabaseVersion {

	/**
	 * Fixed reference versions used only by the threshold checks below.
	 */
	private final static PostgreSQLDatabaseVersion POSTGRESQL_96 = new PostgreSQLDatabaseVersion(9, 6);
	private final static PostgreSQLDatabaseVersion POSTGRESQL_100 = new PostgreSQLDatabaseVersion(10, 0);
	
	private final int major;
	private final int minor;
	
	public PostgreSQLDatabaseVersion(final int major, final int minor) {
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Method to get the database version from string.
	 * The version is taken from the second whitespace or comma separated token, e.g. "PostgreSQL 9.6.3, ...".
	 * 
	 * @param dbVersion the database version string, must not be null
	 * 
	 * @return PostgreSQLDatabaseVersion
	 * 
	 * @throws EnvironmentUserException on ArrayIndexOutOfBoundsException if parsing fails
	 */
	public static PostgreSQLDatabaseVersion PostgreSQLDatabaseVersionFactory(final String dbVersion) throws EnvironmentUserException 
	{
		try
		{
			Objects.requireNonNull(dbVersion, "Dbversion can not be null");
			
			// For example, "PostgreSQL 9.6.3, compiled by ..." yields the token "9.6.3", which
			// splits into parts 9, 6 and 3, giving major 9 and minor 6. A string with one token,
			// or a token without a dot such as "10", raises the index error that is wrapped below.
			// A non-numeric part raises NumberFormatException, which is not caught here.
			final String srcPostgreSQLVersion = dbVersion.split("[\\s,]")[1];
			final String [] postgreSQLServerVersionStrings = srcPostgreSQLVersion.split("[.]");
		
			final int iPostgreSQLVersion = Integer.parseInt(postgreSQLServerVersionStrings[0]);
			final int iPostgreSQLMinorVersion = Integer.parseInt(postgreSQLServerVersionStrings[1]);
			
			return new PostgreSQLDatabaseVersion(iPostgreSQLVersion, iPostgreSQLMinorVersion);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new EnvironmentUserException(e);
		}
		
	}
	
	public final int getMajor() {
		return major;
	}

	public final int getMinor() {
		return minor;
	}
	
	/***
	 * PostgreSQL Version higher than 9.6 in Capture
	 */
	public boolean isVersionHigherThan96() {
		// The check is strict: 9.6 gives false, while 9.7 and 10.0 give true.
		return isAfter(POSTGRESQL_96);
	}
	
	/***
	  * PostgreSQL Version 10.0 or greater in Capture
	  */
	public boolean isVersion10orGreater() {
		// isAfter is strict, so equals is needed to include 10.0 itself.
		return equals(POSTGRESQL_100) || isAfter(POSTGRESQL_100) ;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + major;
		result = prime * result + minor;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PostgreSQLDatabaseVersion other = (PostgreSQLDatabaseVersion) obj;
		if (major != other.major)
			return false;
		if (minor != other.minor)
			return false;
		return true;
	}

	/**
	 * Both isBefore and isAfter return false for equal versions. For example, 9.9 is before 10.0
	 * because the major number decides before the minor is looked at.
	 */
	public boolean isBefore(PostgreSQLDatabaseVersion databaseVersion) 
	{
		if (getMajor() > databaseVersion.getMajor())
			return false;
		if (getMajor() < databaseVersion.getMajor())
			return true;
		
		if (getMinor() > databaseVersion.getMinor())
			return false;
		if (getMinor() < databaseVersion.getMinor())
			return true;
		
		// They must be equal
		return false;
		
	}

	public boolean isAfter(PostgreSQLDatabaseVersion databaseVersion) 
	{
		if (getMajor() > databaseVersion.getMajor())
			return true;
		if (getMajor() < databaseVersion.getMajor())
			return false;
		
		if (getMinor() > databaseVersion.getMinor())
			return true;
		if (getMinor() < databaseVersion.getMinor())
			return false;
		
		// They must be equal
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PostgreSQLDatabaseVersion [major=");
		builder.append(major);
		builder.append(", minor=");
		builder.append(minor);
		builder.append("]");
		return builder.toString();
	}
	
	
}
