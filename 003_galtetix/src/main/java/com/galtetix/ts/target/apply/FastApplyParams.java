/*
 * Declares the two integer fast apply parameters and a lookup table for them. Each parameter
 * bundles an id, localized name, description and error texts, an int type, a property name and a
 * NumberValidator. The static block fills the id-keyed map when the class loads, and both lookup
 * methods read from that map.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.NumberValidator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FastApplyParams {
	/**
	 * Min value for a number property
	 * */
	public static final int MIN = 1;

	/**
	 * Maximum number of threads to apply data.
	 * */
	public static final int MIRROR_APPLY_THREADS_MAX = 100;

	/**
	 * Maximum number of image builders.
	 */
	public static final int NUMBER_OF_IMAGE_BUILDERS_MAX = 4;

	/**
	 * MIN and MIRROR_APPLY_THREADS_MAX feed both the message arguments and the validator, so the
	 * shown range (1 to 100) and the enforced range stay in step.
	 */
	public static final FastApplyParameter NUMBER_OF_MIRROR_APPLY_THREADS = new FastApplyParameter(FastApplyParameterIDs.NUMBER_OF_MIRROR_APPLY_THREADS_ID,
			new LocalizableString(ResourceKey.FastApplyParamNumberOfApplyThreadsName),
			new LocalizableString(ResourceKey.FastApplyParamNumberOfApplyThreadsDescription, new Object[] { MIN, MIRROR_APPLY_THREADS_MAX }),
			new LocalizableString(ResourceKey.FastApplyParamNumberOfApplyThreadsError, new Object[] { MIN, MIRROR_APPLY_THREADS_MAX }),
			FastApplyParamTypeEnum.INT_TYPE, FastApplyPropertyNameEnum.NUMBER_OF_MIRROR_APPLY_THREADS_PROPERTY_NAME,
			new NumberValidator(MIN, MIRROR_APPLY_THREADS_MAX));

	/**
	 * Same pattern as above, with an allowed range of 1 to 4 builders.
	 */
	public static final FastApplyParameter NUMBER_OF_IMAGE_BUILDERS = new FastApplyParameter(FastApplyParameterIDs.NUMBER_OF_IMAGE_BUILDERS_ID,
			new LocalizableString(ResourceKey.FastApplyParamNumberOfImageBuildersName),
			new LocalizableString(ResourceKey.FastApplyParamNumberOfImageBuildersDescription, new Object[] { MIN, NUMBER_OF_IMAGE_BUILDERS_MAX }),
			new LocalizableString(ResourceKey.FastApplyParamNumberOfImageBuildersError, new Object[] { MIN, NUMBER_OF_IMAGE_BUILDERS_MAX }),
			FastApplyParamTypeEnum.INT_TYPE, FastApplyPropertyNameEnum.NUMBER_OF_IMAGE_BUILDERS_PROPERTY_NAME,
			new NumberValidator(MIN, NUMBER_OF_IMAGE_BUILDERS_MAX));

	/**
	 * Keyed by each parameter's id; a second parameter with a duplicate id would replace the first
	 * in the map.
	 */
	private static final Map<Integer, FastApplyParameter> fastApplyParameters = new HashMap<Integer, FastApplyParameter>();

	static {
		fastApplyParameters.put(NUMBER_OF_MIRROR_APPLY_THREADS.getId(), NUMBER_OF_MIRROR_APPLY_THREADS);
		fastApplyParameters.put(NUMBER_OF_IMAGE_BUILDERS.getId(), NUMBER_OF_IMAGE_BUILDERS);

	}

	/**
	 * @param id
	 * @return the parameter corresponding to the id
	 */
	public static FastApplyParameter getFastApplyParameterById(int id) {
		// HashMap.get returns null for an id that was never registered.
		return fastApplyParameters.get(id);
	}

	/**
	 * @return the collection of all parameters
	 */
	public static Collection<FastApplyParameter> getFastApplyParameterCollection() {
		// HashMap.values returns a view backed by the map, in no fixed order.
		return fastApplyParameters.values();
	}
}
