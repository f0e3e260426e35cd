/*
 * Holds a per-table column length map and four column lists: all columns and scraped columns, each
 * as names only and as names with types. Values come from the constructor or setters without
 * checks. toString prints only the two name-with-type lists.
 */
package com.galtetix.ts.scrapers.informixscraper;

import java.util.HashMap;

public class InformixColInfo {

	/**
	 * The map passed in is stored as the same reference, so later changes by the caller show
	 * through here.
	 */
	private HashMap<String, Integer> colLengths = null;
	private String allColumnNameList = null;
	private String allColumnNameTypeList = null;
	private String scrapingColumnNameList = null;
	private String scrapingColumnNameTypeList = null;
	
	
	public InformixColInfo(HashMap<String, Integer> colLengths,
			String allColumnNameList, String allColumnNameTypeList,
			String scrapingColumnNameList, String scrapingColumnNameTypeList) {
		this.colLengths = colLengths;
		this.allColumnNameList = allColumnNameList;
		this.allColumnNameTypeList = allColumnNameTypeList;
		this.scrapingColumnNameList = scrapingColumnNameList;
		this.scrapingColumnNameTypeList = scrapingColumnNameTypeList;
	}
	
	public HashMap<String, Integer> getColLengths() {
		return colLengths;
	}
	public void setColLengths(HashMap<String, Integer> colLengths) {
		this.colLengths = colLengths;
	}
	public String getAllColumnNameList() {
		return allColumnNameList;
	}
	public void setAllColumnNameList(String allColNameList) {
		this.allColumnNameList = allColNameList;
	}
	public String getScrapingColumnNameTypeList() {
		return scrapingColumnNameTypeList;
	}
	public void setScrapingColumnNameTypeList(String scrapingColNameTypeList) {
		this.scrapingColumnNameTypeList = scrapingColNameTypeList;
	}

	/**
	 * Unlike the other accessors, this getter and setter pair is package-private.
	 */
	String getAllColumnNameTypeList() {
		return allColumnNameTypeList;
	}
	void setAllColumnNameTypeList(String allColNameTypeList) {
		this.allColumnNameTypeList = allColNameTypeList;
	}
	public String getScrapingColumnNameList() {
		return scrapingColumnNameList;
	}
	public void setScrapingColumnNameList(String scrapingColNameList) {
		this.scrapingColumnNameList = scrapingColNameList;
	}
	
	@Override
	public String toString() {
		return "allColumnNameTypeList=" + allColumnNameTypeList + 
			" scrapingColumnNameTypeList=" + scrapingColumnNameTypeList;
	}
}
