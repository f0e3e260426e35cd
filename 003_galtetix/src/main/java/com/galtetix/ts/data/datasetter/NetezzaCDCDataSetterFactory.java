package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Calendar;

/**
 * Class used to manage valid setters for a Netezza setter
 */
public class NetezzaCDCDataSetterFactory extends DataSetterFactory {
	
	/**
	 * Protected, so instances come only from this package or a subclass.
	 */
	protected NetezzaCDCDataSetterFactory() {
	}
	
	@Override
	public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn, Calendar calendar) {
		return null;
	}
	
}
