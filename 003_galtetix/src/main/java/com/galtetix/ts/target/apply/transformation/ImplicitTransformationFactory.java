/*
 * Builds, for each target column, a chain of implicit transformations chosen by the column's
 * network datatype, byte size, length kind and summarization flag, and holds one product-specific
 * factory instance. The static init picks the subclass from TransformationServerProduct when the
 * class loads, and callers reach that instance through getImplicitTransfomationFactory. Each
 * instance's constructor registers a property listener. When the not-nullable conversion property
 * is set, the listener updates the shared static flag and increments a version counter. The flag
 * is read on every getImplicitTransformations call, so chains built after a change use the new
 * value.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.properties.Idaa24HourSettingsEnum;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;

/**
 * This class creates implicit transformations based on {@link TsDatatype} and {@link TransformationServerProduct}
 * @see TransformationServerProduct
 *
 */
public class ImplicitTransformationFactory {

	/**
	 * Singleton
	 */
	private static ImplicitTransformationFactory factory = init();

	/**
	 * Convert NOT NULL into NULL property
	 */
	protected static boolean convertNotNullable = TsProperties.getConvertNotNullableColumn();

    /**
     * Holds a version number that changes every time when implicit transformations chain need
     * to be reloaded
     *
     */
    private long implicitTranformationsChainVersion;
	/**
	 * Protected so product subclasses can extend it. Every construction, including one through a
	 * subclass, registers another listener with TsProperties, and init creates one instance when
	 * the class loads.
	 */
	protected ImplicitTransformationFactory() {
		TsProperties.addChangeListener(new TsPropertyChangeListener() {
			@Override
			public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue,
			        Object newValue)
			        throws TsPropertyChangeVetoedException {
				// Goes through the overridable check, which may also update the static flag as a
				// side effect before the version is incremented.
				boolean isImplicitTransformationReloadRequired = ImplicitTransformationFactory.this
				        .isImplicitTransformationReloadRequired(propertyDef, newValue);
				
				//If it is required to build new chain, increment the version.
				if(isImplicitTransformationReloadRequired){
					implicitTranformationsChainVersion++;
				}
			}
		});
	}

	/**
	 * Picks the factory implementation for the current product.
	 */
	private static ImplicitTransformationFactory init() {
		ImplicitTransformationFactory factory = null;
		// The product code decides the subclass. Oracle trigger and redo share one factory, and
		// several products use this base class itself.
		int product = TransformationServerProduct.getProduct();
		switch (product) {
			case TransformationServerProduct.TSUDB:
				factory = new TsDb2LuwImplicitTransformationFactory();
				break;
			case TransformationServerProduct.TSTERADATA:
				factory = new TsTeradataImplicitTransformationFactory();
				break;
			case TransformationServerProduct.TSMSSQL:
				factory = new TsMsSqlImplicitTransformationFactory();
				break;
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSORACLE_REDO:
				factory = new TsOracleImplicitTransformationFactory();
				break;
			case TransformationServerProduct.TSSYBASE:
				factory = new TsSybaseImplicitTransformationFactory();
				break;
			case TransformationServerProduct.NetezzaCDC:
			{
				// Netezza's factory also takes a 24-hour setting, read from an internal property
				// and converted with Enum.valueOf, which throws IllegalArgumentException when the
				// string matches no constant.
				Idaa24HourSettingsEnum hour24Handling = Idaa24HourSettingsEnum
				        .valueOf(TsProperties.getIDAAInternal01());
				factory = new TsNetezzaImplicitTransformationFactory(hour24Handling);
			}
			break;
			case TransformationServerProduct.TSES:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
				factory = new ImplicitTransformationFactory();
				break;
			case TransformationServerProduct.TSSQL92:
				factory = new TsSql92ImplicitTransformationFactory();
				break;
			default:
				// Because init runs from a static field initializer, this unchecked exception
				// surfaces as an ExceptionInInitializerError when the class first loads.
				throw new NecessityException(product);
		}
		return factory;
	}

	/**
	 * Returns the single instance that init built.
	 */
	public static ImplicitTransformationFactory getImplicitTransfomationFactory() {
		return factory;
	}

	/**
	 * This is the default method to create implicit transformations.
	 * 
	 * @param targetColumn
	 *            The column to which the implicit transformations should apply.
	 */
	public ImplicitTransformation getImplicitTransformations(
            Column targetColumn) {
		// Datatype and size are read once up front; the switch on network type then decides the
		// chain.
		TsDatatype datatype = targetColumn.getTsDatatype();
		ImplicitTransformation retVal = null;
		int sizeInBytes = targetColumn.getSizeInBytes();

		// In each case the first object created is the one returned, and later transformations are
		// attached to it through setPredecessor. ConvertNonNullable, when the flag is on, is
		// always the last one attached.
		switch (targetColumn.getNetworkDataType()) {
			case NetworkDatatype.BINARY:
				retVal = new RawDataTruncation();
				// Fixed-length binary also gets zero padding, so values shorter than the column
				// are brought up to its full size.
				if (!targetColumn.isVariableLength()) {
					retVal.setPredecessor(new RawDataPadding());
				}
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			case NetworkDatatype.BLOB:
				retVal = new RawDataTruncation();
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			
			case NetworkDatatype.ALTCHAR:
				// Variable-length ALTCHAR truncates by bytes or by characters depending on the
				// column's semantics, while fixed-length ALTCHAR pads with spaces and also
				// truncates.
				if (datatype.isVariableLength()) {
					if (targetColumn.isByteSemantics()) {
						retVal = new StringDataTruncation();
					} else {
						retVal = new StringDataCharTruncation();
					}
				} else {
					retVal = new StringDataSpacePadding();
					retVal.setPredecessor(new StringDataTruncation());
				}
				retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			case NetworkDatatype.ALTCLOB:
			case NetworkDatatype.CLOB:
				retVal = new StringDataTruncation();
				retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			case NetworkDatatype.FLOAT:
			{
				// A size of 4 selects the single-precision check and 8 the double-precision one,
				// and any other size is rejected; for example sizeInBytes 8 gives
				// DoublePrecisionRange.
				switch (sizeInBytes) {
					case 4:
						retVal = new FloatPrecisionRange();
						break;
					case 8:
						retVal = new DoublePrecisionRange();
						break;
					default:
						throw new NecessityException("Unexpected size in bytes: "
						        + sizeInBytes);
				}
				// Summarization columns also get SummarizationNullToZero attached before the
				// optional not-nullable conversion.
				if(targetColumn.getColumnAssigned().isSummarizationColumn()){
					retVal.setPredecessor(new SummarizationNullToZero());
				}
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			}
			case NetworkDatatype.INT:
			{

				// A missing ColumnAssigned counts as a non-summarization column.
				boolean isSummaryColumn = false;
                ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
                if(columnAssigned != null) {
                    isSummaryColumn = columnAssigned.isSummarizationColumn();
                }
                NumberRangeImplementation implementation = null;
				
				// Size picks the range class and the summarization flag picks the check. For
				// example, a 1-byte summary column gets NumberRangeOneByte with
				// UnsignedNumberDoubleRangeImplementation, while an ordinary 1-byte column gets
				// the plain inclusive check over 0 to 255.
				switch (sizeInBytes) {
				case 1:
					implementation = (isSummaryColumn) ? new UnsignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
					retVal = new NumberRangeOneByte(implementation);
					break;
				case 2:
					implementation = (isSummaryColumn) ? new SignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
					retVal = new NumberRangeTwoByte(implementation);
					break;
				case 4:
					implementation = (isSummaryColumn) ? new SignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
					retVal = new NumberRangeFourByte(implementation);
					break;
				case 8:
					implementation = (isSummaryColumn) ? new SignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
					retVal = new NumberRangeEightByte(implementation);
					break;
				}

				if(isSummaryColumn){
					retVal.setPredecessor(new SummarizationNullToZero());
				}
				
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
			}
				break;
		
			case NetworkDatatype.PACKED:
			case NetworkDatatype.ZONED:
				if(targetColumn.getColumnAssigned().isSummarizationColumn()){
					retVal = new SummarizationNullToZero();
				}
				
				// For PACKED and ZONED, the summarization transform, when present, becomes the
				// returned object and the scale adjustment is attached to it; otherwise the scale
				// adjustment is returned alone.
				if(retVal == null){
					retVal = new AdjustDecimalToTargetScale();
				}
				else{
					retVal.setPredecessor(new AdjustDecimalToTargetScale());
				}
				
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			
			// DECFLOAT has no transform of its own, so with no summarization and the flag off this
			// returns null.
			case NetworkDatatype.DECFLOAT:
				if(targetColumn.getColumnAssigned().isSummarizationColumn()){
					retVal = new SummarizationNullToZero();
				}
				if (convertNotNullable) {
					if(retVal == null){
						retVal = new ConvertNonNullable();
					}
					else{
						retVal.setPredecessor(new ConvertNonNullable());
					}
				}
				break;

		case NetworkDatatype.VARCHAR:
				retVal = new StringDataTruncation();
				retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			case NetworkDatatype.DATE:
				// DATE, BOOLEAN and DATETIMETZ get only the not-nullable conversion, and they
				// return null when the flag is off.
				if (convertNotNullable) {
					retVal = new ConvertNonNullable();
				}
				break;
			case NetworkDatatype.BOOLEAN:
			case NetworkDatatype.DATETIMETZ:
				if (convertNotNullable) {
					retVal = new ConvertNonNullable();
				}
				break;
			// Fixed-length CHAR uses the same chain as fixed-length ALTCHAR: space padding,
			// truncation, whitespace truncation and encoding conversion.
			case NetworkDatatype.CHAR:
				retVal = new StringDataSpacePadding();
				retVal.setPredecessor(new StringDataTruncation());
				retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
				retVal.setPredecessor(new StringDataEncodingConversion());
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
				break;
			case NetworkDatatype.TIME:
			{
				// TIME and DATETIME always start with their own transform object, so their result
				// is never null.
				retVal = new TimeHour24To00Transformation();
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
			}
			break;
			case NetworkDatatype.DATETIME:
			{
				retVal = new TimestampHour24To00Transformation();
				if (convertNotNullable) {
					retVal.setPredecessor(new ConvertNonNullable());
				}
			}
			break;
			// Network types without a case fail immediately with AssertionError, which is thrown
			// even when Java assertions are disabled.
			default:
				throw new AssertionError("Unimplemented type: "
				        + targetColumn.getNetworkDataType());
		}
		return retVal;
	}

	
	
	/**
     * Returns the version number that is incremented when implicit transformation chain
     * needs to be reloaded.
     */
    public long getImplicitTranformationsChainVersion() {
        // A caller can compare this with a value it saved earlier; an increase means the
        // not-nullable property was set again since then.
        return implicitTranformationsChainVersion;
    }
    
	
	/**
	 * Determines if the chain of implicit transformations need to be reloaded.
	 */
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue){
		// Only the CONVERT_NOT_NULLABLE_COLUMN definition, compared by reference, triggers a
		// reload; any other property returns false and changes nothing.
		if(propertyDef == TsProperties.CONVERT_NOT_NULLABLE_COLUMN){
			// Updates the static flag shared by every instance, so the next
			// getImplicitTransformations call uses the new value. newValue must be a Boolean or
			// the cast throws.
			convertNotNullable = ((Boolean)newValue).booleanValue();
			return true;
		}
		return false;
	}
}
