/*
 * Holds the names of the configuration files as static state. The xtrans and data-source names can
 * be replaced through setters, and every later getter call in the process sees the change. The JMS
 * and UI names are fixed constants.
 */
package com.galtetix.dbxml.xtrans.common;

/**
 * @exclude
 * operator the properties filenames
 */
public class PropertiesFileList {
	
	private static String xtransPropertiesFile = "xtrans.properties";
	private static String dbPropertiesFile = "dbxvconn.properties";
	public static final String JMS_PROPERTIES_FILE = "dbxtjmsconn.properties";
	public static final String UI_PROPERTIES_FILE = "laf.properties";
	
	
	/**
	 * get the ds properties filenames
	 */
	public static String getDbPropertiesFile() {
		return dbPropertiesFile;
	}
	/**
	 * update the ds properties filenames
	 */
	public static void setDbPropertiesFile(String dbPropertiesFile) {
		PropertiesFileList.dbPropertiesFile = dbPropertiesFile;
	}
	/**
	 * get xtrans properties filenames
	 */
	public static String getXtransPropertiesFile() {
		return xtransPropertiesFile;
	}
	/**
	 * set xtrans properties filenames
	 */
	public static void setXtransPropertiesFile(String xtransPropertiesFile) {
		PropertiesFileList.xtransPropertiesFile = xtransPropertiesFile;
	}
	
	
}
