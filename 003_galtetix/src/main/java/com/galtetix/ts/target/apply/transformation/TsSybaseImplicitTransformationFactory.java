/*
 * Builds the implicit transformation chain for a Sybase target column by first taking the base
 * factory's chain. It then, depending on the network datatype and datatype id, wraps that chain in
 * new leading transformations or extends it. DATETIME ids get range and tick or precision
 * handling. One-byte tinyints get range checking. Character and ALTCLOB columns get empty-string
 * and trim handling, and variable-length binaries get raw trimming. The timestamp bounds start
 * from global properties and are replaced when the matching property changes.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsSybaseDatatypes;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.ExtendedTimestamp;

public class TsSybaseImplicitTransformationFactory extends ImplicitTransformationFactory {
	private ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = TsProperties.getGlobalDefaultBeforeDatabaseMinTime();
	private ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM  = TsProperties.getGlobalDefaultAfterDatabaseMaxTime();

	@Override
	public ImplicitTransformation getImplicitTransformations(Column column) {
		ImplicitTransformation implicitTransformation = super.getImplicitTransformations(column);
		ImplicitTransformation wrappingTransformation = null;
		TsDatatype datatype = column.getTsDatatype();
		ColumnAssigned columnAssigned = column.getColumnAssigned();
		
		int netType = column.getNetworkDataType();
		switch (netType) {
			case NetworkDatatype.DATETIME:
				// Only the DATETIME and SMALLDATETIME ids are wrapped; any other datetime id falls
				// through with the base chain unchanged.
				if (datatype.getId()==TsSybaseDatatypes.DATETIME)	{
					wrappingTransformation = new TimestampDataSqlDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
			        wrappingTransformation.setPredecessor(new TimestampDataMssqlDateTimeTicks());
			        if (null != implicitTransformation)
			            wrappingTransformation.setPredecessor(implicitTransformation);
				}
				else
				if (datatype.getId()==TsSybaseDatatypes.SMALLDATETIME) {
					wrappingTransformation = new TimestampDataSybaseSmallDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
			        wrappingTransformation.setPredecessor(new TimestampDataMssqlSmallDateTimePrecision());
			        if (null != implicitTransformation)
			            wrappingTransformation.setPredecessor(implicitTransformation);
				}
				break;

			case NetworkDatatype.INT:
			        
				int length = column.getSizeInBytes();
				NumberRangeImplementation implementation = null;
				boolean signedNumberHandling = false;
				
				// For INT the column must have a ColumnAssigned, since it is dereferenced without
				// a null check.
				signedNumberHandling = columnAssigned.isSummarizationColumn();
						
				if ((length == 2) &&
				    ((datatype.getId()==TsSybaseDatatypes.TINYINT) ||
				     (datatype.getId()==TsSybaseDatatypes.TINYINT_IDENTITY)))
				{
					// A summarization column uses a range symmetric around zero and maps null to
					// zero. When this branch runs, the base chain is not attached, so the returned
					// chain replaces it.
					implementation = (signedNumberHandling? (new UnsignedNumberDoubleRangeImplementation()):(new NumberSingleRangeImplementation()));
					wrappingTransformation = new NumberRangeOneByte(implementation);
					if (signedNumberHandling)
						wrappingTransformation.setPredecessor(new SummarizationNullToZero());
					if (convertNotNullable) //Yet, if user wants, this conversion will be done
			        	wrappingTransformation.setPredecessor(new ConvertNonNullable());
				}	
				break;
			
			case NetworkDatatype.ALTCHAR:
			case NetworkDatatype.CHAR:
			case NetworkDatatype.VARCHAR:
				wrappingTransformation = new StringDataEmptyStringToPaddingSpace();
				// Right trimming is added for variable-length or nullable columns, so a
				// fixed-length NOT NULL char keeps its trailing spaces.
				if (datatype.isVariableLength() ||
				    (column.isNullable()))
			      wrappingTransformation.setPredecessor(new StringDataRightTrim());

		        if (datatype.getId()==TsSybaseDatatypes.NCHAR) 
		          wrappingTransformation.setPredecessor(new StringDataCharTruncation());
			    if (null != implicitTransformation)
			    	wrappingTransformation.setPredecessor(implicitTransformation);
				break;

			case NetworkDatatype.ALTCLOB:
				wrappingTransformation = new StringDataEmptyStringToPaddingSpace();
			    if (null != implicitTransformation)
			    	wrappingTransformation.setPredecessor(implicitTransformation);
				break;
			
			case NetworkDatatype.BINARY:
				// Variable-length binaries extend the base chain in place instead of wrapping it,
				// so a null base chain is rejected with NecessityException.
				if (datatype.isVariableLength()) {
					if (implicitTransformation == null) {
						throw new NecessityException("Please adjust the current factory to use the previously existing implicit transformations done for all products.");	
					}

					implicitTransformation.setPredecessor(new RawDataEmptyRawToNull());
					implicitTransformation.setPredecessor(new SybaseRawDataRightTrim());
				}
		}
		
		// The wrapper is returned when one was built; otherwise the base chain is returned,
		// possibly extended or null.
		if (wrappingTransformation!=null) {
			return wrappingTransformation;
		}
		else
			return implicitTransformation;
	}
	
	
	@Override
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue) {
		//basic ones first
		if (super.isImplicitTransformationReloadRequired(propertyDef, newValue)) {
			return true;
		}
		
		if (propertyDef == TsProperties.GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP) {
			DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = ExtendedTimestamp.valueOf(
					(String) newValue);
			return true;
		}
		
		if (propertyDef == TsProperties.GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP) {
			DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = ExtendedTimestamp.valueOf(
					(String) newValue);
			return true;
		}

		return false;
	}
}
