package com.galtetix.ts.target.apply;

/**
 * getName returns the property key, not the constant name that Enum.name() gives.
 */
public enum FastApplyPropertyNameEnum {

	/**
	 * The property name for the number of apply threads.
	 */
	NUMBER_OF_MIRROR_APPLY_THREADS_PROPERTY_NAME("fast_apply_number_of_apply_threads"),

	/**
	 * The property name for the number of image builders.
	 */
	NUMBER_OF_IMAGE_BUILDERS_PROPERTY_NAME("fast_apply_number_of_image_builders");

	FastApplyPropertyNameEnum(String name) {
		this.name = name;
	}

	private String name;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
