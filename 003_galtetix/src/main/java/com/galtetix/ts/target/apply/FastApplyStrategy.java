package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;

/**
 * Defines a fast apply strategy
 * */
public class FastApplyStrategy {

	/**
	 * The id of the strategy
	 * */
	private final int id;

	/**
	 * The name of the strategy
	 * */
	private final LocalizableString name;

	/**
	 * The description of the strategy
	 * */
	private final LocalizableString description;

	/**
	 * The parameters needed for the strategy
	 * */
	private final FastApplyParameter[] params;

	/**
	 * @param id
	 * @param name
	 * @param description
	 * @param params
	 */
	public FastApplyStrategy(int id, LocalizableString name, LocalizableString description, FastApplyParameter[] params) {
		this.id = id;
		this.name = name;
		this.description = description;
		// The array is stored as given and getParams returns that same array, so a change made by
		// any holder is seen by the strategy.
		this.params = params;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public LocalizableString getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public LocalizableString getDescription() {
		return description;
	}

	/**
	 * @return the params
	 */
	public FastApplyParameter[] getParams() {
		return params;
	}

}
