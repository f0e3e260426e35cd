/*
 * Gives datatype ids 7, 14, 24 and 26 a clob char setter and id 23 an XML setter, each sized by
 * the target column length. Every other id is sent to the parent factory.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Calendar;

/**
 * Class used to manage valid setters for an Sql92 setter
 */
public class Sql92DataSetterFactory extends DataSetterFactory {
	
	protected Sql92DataSetterFactory() {
	}
	
	@Override
	public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn, Calendar calendar) {
		DataSetter dataSetter = null;
		
		TsDatatype tsDatatype = targetColumn.getTsDatatype();

		// This switch is over raw datatype ids, so a new clob-like id must be added here.
		// Otherwise it falls through to the parent factory.
		switch(tsDatatype.getId()) {
			case 7:
			case 14:
			case 24:
			case 26:
				dataSetter = new Sql92ClobDataCharSetter(targetColumn.getLength());
				break;
				
			case 23:
				dataSetter = new Sql92XmlDataSetter(targetColumn.getLength());
				break;

			default:
				dataSetter = super.createDataSetter(targetMappingContext, targetColumn, calendar);
				break;
		}
		return dataSetter;
	}
	
}
