/*
 * Builds, for one target column at a time, a chain of ImplicitTransformation steps chosen by the
 * column's network datatype, byte size and summarization flag. One shared factory is created when
 * the class loads; init() picks the class from the running product code and throws for a code it
 * does not know. Each chain starts from one step, and further steps are attached to it with
 * setPredecessor. ConvertNonNullable is attached last, and only while convertNotNullable is set. A
 * property listener updates that flag and raises a version counter, so holders of earlier chains
 * can see that their chains are out of date.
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

public class ImplicitTransformationFactory
{

    /**
     * init() runs once, during static initialization. An exception thrown there, such as
     * NecessityException for an unknown product, makes the class fail to initialize.
     */
    private static ImplicitTransformationFactory factory = init();

    @SuppressWarnings(
                    { "null", "fallthrough" })
    private static ImplicitTransformationFactory init()
    {
        ImplicitTransformationFactory factory = null;
        Idaa24HourSettingsEnum hour24Handling = null;

        // The product code alone decides which factory class is used. The products grouped at the
        // top of the switch share the base class with no target-specific steps.
        int product = TransformationServerProduct.getProduct();

        switch ( product )
        {
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
                factory = new ImplicitTransformationFactory();
                break;
            case TransformationServerProduct.TSUDB:
                // For this product and for NetezzaCDC, the IDAAInternal01 property string is
                // turned into the 24-hour handling setting that is passed to the factory.
                hour24Handling = Idaa24HourSettingsEnum
                                .valueOf( TsProperties.getIDAAInternal01() );
                factory = new TsDb2LuwImplicitTransformationFactory( hour24Handling );
                break;

            case TransformationServerProduct.TSDB2Z:
                factory = new TsDb2zImplicitTransformationFactory();
                break;

            case TransformationServerProduct.TSSYBASE:
                factory = new TsSybaseImplicitTransformationFactory();
                break;
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                factory = new TsOracleImplicitTransformationFactory();
                break;
            case TransformationServerProduct.TSMSSQL:
                factory = new TsMsSqlImplicitTransformationFactory();
                break;
            case TransformationServerProduct.NetezzaCDC:
                hour24Handling = Idaa24HourSettingsEnum
                                .valueOf( TsProperties.getIDAAInternal01() );
                factory = new TsNetezzaImplicitTransformationFactory( hour24Handling );
                break;
            case TransformationServerProduct.TSTERADATA:
                factory = new TsTeradataImplicitTransformationFactory();
                break;
            case TransformationServerProduct.TSMYSQL:
                factory = new TsMysqlImplicitTransformationFactory();
                break;
            case TransformationServerProduct.TSPOSTGRESQL:
                factory = new TsPostgreSQLImplicitTransformationFactory();
                break;
            case TransformationServerProduct.TSSQL92:
                factory = new TsSql92ImplicitTransformationFactory();
                break;

            default:
                throw new NecessityException( product );
        }
        return factory;
    }

    /**
     * Returns the single instance created by init(). The static field is not reassigned anywhere,
     * so every call returns the same object.
     */
    public static ImplicitTransformationFactory getImplicitTransfomationFactory()
    {
        return factory;
    }

    /**
     * Read from the properties when the instance is created. Afterwards only
     * isImplicitTransformationReloadRequired changes it, and the change affects chains built after
     * that point.
     */
    boolean convertNotNullable = TsProperties.getConvertNotNullableColumn();

    /**
     * Stays false unless the constructor finds the continuous-operation property equal to 1. It is
     * protected so that subclasses can read it.
     */
    protected boolean issueWarningOnStringDataEncodingConversion = false;

    protected ImplicitTransformationFactory()
    {
        if ( TsProperties.getIDAAContinuousOperation() == 1 )
        {
            issueWarningOnStringDataEncodingConversion = true;
        }

        // The listener calls the instance method isImplicitTransformationReloadRequired. A
        // subclass that overrides that method therefore changes which property changes raise the
        // chain version.
        TsProperties.addChangeListener( new TsPropertyChangeListener()
        {

            public void propertyChanged( TsPropertyDef def, String name, DbTableName dbName,
                                         Object oldValue, Object newValue ) throws TsPropertyChangeVetoedException
            {
                boolean isImplicitTransformationReloadRequired = isImplicitTransformationReloadRequired( def, newValue );
                if ( isImplicitTransformationReloadRequired )
                {
                    // This increment is the only place where the chain version changes.
                    implicitTranformationsChainVersion++;
                }
            }
        } );
    }

    /**
     * Builds a new chain on every call, so chains are never shared between columns. The result is
     * null for BOOLEAN, DATETIMETZ and DATE when convertNotNullable is off, and for DECFLOAT when
     * the column is neither a summarization column nor subject to convertNotNullable. A datatype
     * not listed in the switch throws an AssertionError.
     */
    public ImplicitTransformation getImplicitTransformations( Column col )
    {

        ImplicitTransformation retVal = null;
        TsDatatype dbType = col.getTsDatatype();
        int sizeInBytes = col.getSizeInBytes();

        switch ( col.getNetworkDataType() )
        {
            case NetworkDatatype.ALTCHAR:
                // Variable-length ALTCHAR is truncated by bytes under byte semantics and by
                // characters otherwise. Fixed-length ALTCHAR is space-padded and also given byte
                // truncation.
                if ( dbType.isVariableLength() )
                {
                    if ( col.isByteSemantics() )
                    {
                        retVal = new StringDataTruncation();
                    }
                    else
                    {
                        retVal = new StringDataCharTruncation();
                    }
                }
                else
                {
                    retVal = new StringDataSpacePadding();
                    retVal.setPredecessor( new StringDataTruncation() );

                }

                // Every ALTCHAR chain gets whitespace truncation and then encoding conversion,
                // whatever the length branch above chose.
                retVal.setPredecessor( new StringDataWhiteSpaceTruncation() );
                // The conversion step comes from an overridable method, so a subclass can supply a
                // different StringDataEncodingConversion.
                retVal.setPredecessor( getNewStringDataEncodingConversion() );

                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            case NetworkDatatype.BINARY:
                retVal = new RawDataTruncation();
                // Only fixed-length binary columns get padding. Variable-length binary columns get
                // truncation alone.
                if ( !col.isVariableLength() )
                {
                    retVal.setPredecessor( new RawDataPadding() );
                }

                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            case NetworkDatatype.BLOB:
                // BLOB values are only truncated, with no padding step.
                retVal = new RawDataTruncation();
                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            case NetworkDatatype.ALTCLOB:
            // CLOB and ALTCLOB share one chain: truncation, whitespace truncation, then encoding
            // conversion, with no padding.
            case NetworkDatatype.CLOB:
                retVal = new StringDataTruncation();
                retVal.setPredecessor( new StringDataWhiteSpaceTruncation() );
                retVal.setPredecessor( getNewStringDataEncodingConversion() );

                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            case NetworkDatatype.CHAR:
                // CHAR is always padded and truncated. Unlike ALTCHAR, it does not check variable
                // length or byte semantics.
                retVal = new StringDataSpacePadding();
                retVal.setPredecessor( new StringDataTruncation() );
                retVal.setPredecessor( new StringDataWhiteSpaceTruncation() );
                retVal.setPredecessor( getNewStringDataEncodingConversion() );

                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            case NetworkDatatype.BOOLEAN:
            case NetworkDatatype.DATETIMETZ:
                // These types have no type-specific step, so the chain exists only when
                // convertNotNullable is on.
                if ( convertNotNullable )
                {
                    retVal = new ConvertNonNullable();
                }
                break;
            case NetworkDatatype.DATE:
                if ( convertNotNullable )
                {
                    retVal = new ConvertNonNullable();
                }
                break;
            case NetworkDatatype.FLOAT:
                // Example: an 8-byte FLOAT gets DoublePrecisionRange and a 4-byte FLOAT gets
                // FloatPrecisionRange. A size of 2, for instance, throws a NecessityException.
                switch ( sizeInBytes )
                {
                    case 8:
                        retVal = new DoublePrecisionRange();
                        break;
                    case 4:
                        retVal = new FloatPrecisionRange();
                        break;
                    default:
                        throw new NecessityException( "Unexpected size in bytes: "
                                                              + sizeInBytes );
                }
                // Summarization columns also get SummarizationNullToZero.
                if ( col.getColumnAssigned().isSummarizationColumn() )
                {
                    retVal.setPredecessor( new SummarizationNullToZero() );
                }
                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }

                break;
            case NetworkDatatype.PACKED:
            case NetworkDatatype.ZONED:
                // For a summarization column, SummarizationNullToZero becomes the first step and
                // scale adjustment is attached to it. For any other column, scale adjustment is
                // the only type-specific step.
                if ( col.getColumnAssigned().isSummarizationColumn() )
                {
                    retVal = new SummarizationNullToZero();
                }

                if ( retVal == null )
                {
                    retVal = new AdjustDecimalToTargetScale();
                }
                else
                {
                    retVal.setPredecessor( new AdjustDecimalToTargetScale() );
                }

                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            case NetworkDatatype.DECFLOAT:
                // DECFLOAT has no range or scale step, so retVal can stay null here when neither
                // condition holds.
                if ( col.getColumnAssigned().isSummarizationColumn() )
                {
                    retVal = new SummarizationNullToZero();
                }
                if ( convertNotNullable )
                {
                    if ( retVal == null )
                    {
                        retVal = new ConvertNonNullable();
                    }
                    else
                    {
                        retVal.setPredecessor( new ConvertNonNullable() );
                    }
                }
                break;

            case NetworkDatatype.DATETIME:
                // Every DATETIME column gets the hour-24 timestamp step, whether or not
                // convertNotNullable is set.
                retVal = new TimestampHour24To00Transformation();
                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;

            case NetworkDatatype.TIME:
                // Every TIME column gets the hour-24 time step in the same way.
                retVal = new TimeHour24To00Transformation();
                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;

            case NetworkDatatype.INT:
                boolean isSummaryColumn = false;
                // A column with no ColumnAssigned is treated as a non-summary column. Of the
                // branches in this switch, only this one checks for that case.
                ColumnAssigned columnAssigned = col.getColumnAssigned();
                if ( columnAssigned != null )
                {
                    isSummaryColumn = columnAssigned.isSummarizationColumn();
                }

                NumberRangeImplementation implementation = null;
                // Summary columns of 8, 4 or 2 bytes use the signed double-range implementation,
                // 1-byte summary columns use the unsigned one, and non-summary columns use the
                // single-range one. Example: a 4-byte non-summary INT yields NumberRangeFourByte
                // with NumberSingleRangeImplementation.
                switch ( sizeInBytes )
                {
                    case 8:
                        implementation = isSummaryColumn ? new SignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
                        retVal = new NumberRangeEightByte( implementation );
                        break;
                    case 4:
                        implementation = isSummaryColumn ? new SignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
                        retVal = new NumberRangeFourByte( implementation );
                        break;
                    case 2:
                        implementation = isSummaryColumn ? new SignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
                        retVal = new NumberRangeTwoByte( implementation );
                        break;
                    case 1:
                        implementation = isSummaryColumn ? new UnsignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
                        retVal = new NumberRangeOneByte( implementation );
                        break;
                    default:
                }

                if ( isSummaryColumn )
                {
                    retVal.setPredecessor( new SummarizationNullToZero() );
                }
                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            case NetworkDatatype.VARCHAR:
                // VARCHAR gets the same steps as CLOB.
                retVal = new StringDataTruncation();
                retVal.setPredecessor( new StringDataWhiteSpaceTruncation() );
                retVal.setPredecessor( getNewStringDataEncodingConversion() );

                if ( convertNotNullable )
                {
                    retVal.setPredecessor( new ConvertNonNullable() );
                }
                break;
            default:
                throw new AssertionError( "Unimplemented type: "
                                                  + col.getNetworkDataType() );
        }
        return retVal;
    }

    /**
     * Checks if implicit transformations needs to be reloaded
     */
    public boolean isImplicitTransformationReloadRequired( TsPropertyDef def, Object newValue )
    {
        // Only the not-nullable property triggers a reload, and it is matched by identity on the
        // property definition. The new value is stored so that chains built afterwards add or drop
        // ConvertNonNullable.
        if ( def == TsProperties.CONVERT_NOT_NULLABLE_COLUMN )
        {
            convertNotNullable = (Boolean) newValue;
            return true;
        }

        return false;
    }

    /**
     * Starts at 0 and rises by one for each property change that requires a reload. A caller that
     * keeps the value from when it built its chains can compare it later with the current value.
     */
    private long implicitTranformationsChainVersion;

    /**
     * @return <code>long</code> with the version of the implicit
     *         transformations chain
     */
    public long getImplicitTranformationsChainVersion()
    {
        return implicitTranformationsChainVersion;
    }

    /**
     * Returns a new step on each call, so no two chains share a conversion instance. Subclasses
     * can override it to return another subclass of StringDataEncodingConversion.
     */
    protected StringDataEncodingConversion getNewStringDataEncodingConversion()
    {
        return new StringDataEncodingConversion();
    }
}
