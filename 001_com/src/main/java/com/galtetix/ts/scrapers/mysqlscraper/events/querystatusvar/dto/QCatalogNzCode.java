/*
 * Holds the catalog name of a query event; getType returns TYPE, and the name is shown only
 * through toString.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_CATALOG_NZ_CODE: the catalog name.
 */
public class QCatalogNzCode implements StatusVariable {

	/**
	 * Constant that getType returns for every instance of this variable.
	 */
	public static final int TYPE = 6;

	private final String catalog;

	public QCatalogNzCode(String catalog) {
		this.catalog = catalog;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QCatalogNzCode [" + "catalog=" + catalog + "]";
	}
}
