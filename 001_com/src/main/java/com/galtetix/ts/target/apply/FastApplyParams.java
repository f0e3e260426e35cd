/*
 * Registers the known fast apply parameters and looks them up by numeric id. Each parameter
 * bundles an id, localized name, description and error texts, a value type, a property name and a
 * validator; the static block indexes them in one map that both lookup methods read.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains definition of all known by TS fast apply parameters.
 */
public class FastApplyParams
{
	/**
	 * The bounds 1 and 100 only fill the description and error texts; checking a value is up to
	 * the attached validator.
	 */
	public static final FastApplyParameter NUMBER_OF_MIRROR_APPLY_THREADS = new FastApplyParameter(
	    FastApplyParameterIDs.NUMBER_OF_MIRROR_APPLY_THREADS_ID,
	    new LocalizableString(ResourceKey.FastApplyParamNumberOfApplyThreadsName),
	    new LocalizableString(ResourceKey.FastApplyParamNumberOfApplyThreadsDescription, new Object[] { Integer.valueOf(1), Integer.valueOf(100)}),
	    new LocalizableString(ResourceKey.FastApplyParamNumberOfApplyThreadsError, new Object[] { Integer.valueOf(1), Integer.valueOf(100)}), 
	    FastApplyParamTypeEnum.INT_TYPE,
	    FastApplyPropertyNameEnum.NUMBER_OF_MIRROR_APPLY_THREADS_PROPERTY_NAME,
	    FastApplyParamsValidator.NUMBER_OF_MIRROR_APPLY_THREADS_VALIDATOR);
	
	public static final FastApplyParameter NUMBER_OF_IMAGE_BUILDERS = new FastApplyParameter(
	    FastApplyParameterIDs.NUMBER_OF_IMAGE_BUILDERS_ID,
	    new LocalizableString(ResourceKey.FastApplyParamNumberOfImageBuildersName),
	    new LocalizableString(ResourceKey.FastApplyParamNumberOfImageBuildersDescription, new Object[] { Integer.valueOf(1), Integer.valueOf(4) }),
	    new LocalizableString(ResourceKey.FastApplyParamNumberOfImageBuildersError, new Object[] { Integer.valueOf(1), Integer.valueOf(4)}), 
	    FastApplyParamTypeEnum.INT_TYPE,
	    FastApplyPropertyNameEnum.NUMBER_OF_IMAGE_BUILDERS_PROPERTY_NAME,
	    FastApplyParamsValidator.NUMBER_OF_IMAGE_BUILDERS_VALIDATOR);	
	
	private static final Map<Integer, FastApplyParameter> fastApplyParameters = new HashMap<Integer, FastApplyParameter>();
	
	/**
	 * Must stay below the fields it uses, since static initializers run in textual order. A second
	 * parameter with the same id would replace the first.
	 */
	static
	{
	  fastApplyParameters.put(NUMBER_OF_MIRROR_APPLY_THREADS.getId(), NUMBER_OF_MIRROR_APPLY_THREADS);
	  fastApplyParameters.put(NUMBER_OF_IMAGE_BUILDERS.getId(), NUMBER_OF_IMAGE_BUILDERS);
	}
	
	public static FastApplyParameter getFastApplyParameterById(int id)
	{
		// Returns null for an unregistered id.
		return fastApplyParameters.get(id);
	}
	
	public static Collection<FastApplyParameter> getFastApplyParameterCollection()
	{
		// Returns the map's live values view, in no defined order.
		return fastApplyParameters.values();
	}
}
