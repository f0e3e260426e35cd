/*
 * Immutable description of a supported JDBC driver: database name, driver class, URL template,
 * jar, branding, shipping, accepted driver versions and the class name of an optional connection
 * unlocker. Branding decides isGeneric, isDataDirect and isLocked. A caller that sees isLocked can
 * get an unlocker from getConnectionUnlocker and apply it after acquiring a connection. Instances
 * are compared and hashed by driver class name alone.
 */
package com.galtetix.ts.util.sql92;

import com.galtetix.ts.assertion.NecessityException;

import java.util.Arrays;
import java.util.List;

public class Sql92Driver {
	private final String rdbms;
	private final String driverClassName;
	private final String urlPattern;
	private final String jarName;
	private final Branding branding;
	private final Shipping shipping;
	private final List<DriverVersion> supportedDriverVersions;
	/**
	 * Fully qualified name of a ConnectionUnlocker subclass, or null when no unlocking is needed;
	 * it is resolved by reflection only when requested.
	 */
	private final String connectionUnlocker;

	public enum Branding {
		GENERIC, BRANDED_DATADIRECT
	}

	public enum Shipping {
		SHIPPED_WITH_DATABASE, SHIPPED_WITH_CDC
	}

	public Sql92Driver(String rdbms, String driverClassName,
			String urlPattern, String jarName, Branding branding,
			Shipping shipping,
			DriverVersion[] supportedDriverVersions,
	    String connectionUnlocker) {
		this.rdbms = rdbms;
		this.driverClassName = driverClassName;
		this.urlPattern = urlPattern;
		this.jarName = jarName;
		this.branding = branding;
		this.shipping = shipping;
		// Fixed-size list over the given array; a null array throws NullPointerException here.
		this.supportedDriverVersions = Arrays.asList(supportedDriverVersions);
	  this.connectionUnlocker = connectionUnlocker;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	public String getJarName() {
		return jarName;
	}

	public Branding getBranding() {
		return branding;
	}

	public String getRdbms() {
		return rdbms;
	}

	/**
	 * Matches through List.contains, so the result depends on DriverVersion's equals.
	 */
	public boolean isSupported(DriverVersion driverVersion) {
		return supportedDriverVersions.contains(driverVersion);
	}

	/**
	 * Yields text such as "[v1, v2]" built from each version's toString.
	 */
	public String getListOfSupportedDriverVersions() {
		return Arrays.toString(supportedDriverVersions.toArray());
	}

	/**
	 * Creates a new unlocker on every call; the named class needs an accessible no-argument
	 * constructor, and lookup or construction failures are rethrown as NecessityException.
	 */
	public ConnectionUnlocker getConnectionUnlocker() {
	  if (this.connectionUnlocker == null) {
	    return null;
    }
    try {
      Class clazz = Class.forName(this.connectionUnlocker);
      return (ConnectionUnlocker) clazz.newInstance();
    } catch (ClassNotFoundException e) {
      throw new NecessityException(e);
    } catch (IllegalAccessException e) {
      throw new NecessityException(e);
    } catch (InstantiationException e) {
      throw new NecessityException(e);
    }
  }

	public boolean isGeneric() {
		return branding == Branding.GENERIC;
	}

	public boolean isDataDirect() {
		return branding == Branding.BRANDED_DATADIRECT;
	}

	public Shipping getShipping() {
		return shipping;
	}

	public boolean isShippedWithDatabase() {
		return shipping == Shipping.SHIPPED_WITH_DATABASE;
	}

	public boolean isShippedWithCdc() {
		return shipping == Shipping.SHIPPED_WITH_CDC;
	}

	/**
	 * Some drivers need to be unlocked with a separate license. A {@link ConnectionUnlocker} can be used
	 * to unlock a jdbc connection after it has been acquired successfully. isLocked returns true
	 * for DataDirect branded drivers.
	 */
	public boolean isLocked() {
	  return isDataDirect();
  }

	
	/**
	 * Only driverClassName feeds the hash, matching equals, so two drivers with the same class but
	 * different versions are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((driverClassName == null) ? 0 : driverClassName.hashCode());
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
		Sql92Driver other = (Sql92Driver) obj;
		if (driverClassName == null) {
			if (other.driverClassName != null)
				return false;
		} else if (!driverClassName.equals(other.driverClassName))
			return false;
		return true;
	}
}
