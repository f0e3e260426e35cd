package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Datastructure to store accessible columns and context for Derived Expresssions verification.
 */
public abstract class DEVerifyDataSource {
    /**
     * Matches "yyyy-M-d H:mm:ss" with no fraction or zone. Month and day may drop their leading
     * zero, hour is 00-23 or a single 1-9, and seconds run to 60. Because the field is public and
     * read on every call, reassigning it changes what verifyAsSeninelTimestamp accepts.
     */
    public String regex = "^(\\d\\d\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([2][0-3]|[0-1][0-9]|[1-9]):[0-5][0-9]:([0-5][0-9]|[6][0])$";

    /**
     * Subclasses resolve a column name to its datatype for the verification context they hold.
     */
    public abstract TsDatatype getColumnDatatype(String colName) throws ValidationException;

    /**
     * Determines if the underlying expression can be coerced to the given category.
     *
     * @param field
     *            Field (column/variable)
     * @param validType
     *            type to check against
     * @param validTypeString
     *            Name of type category
     * @throws ValidationException
     *             if field cannot be coerced
     */
    protected void verifyCategory(DEField field, int validType, String validTypeString) throws ValidationException {
        TsDatatype datatype = field.fieldType;
        // Only the category is checked, not length or precision. The error message names the
        // field, its datatype name and the requested category name.
        if (!TsDatatypeRegistry.isCastAllowed(datatype.getCategory(), validType)) {
            throw new ValidationException(new LocalizableString(ResourceKey.Agentmsgresources_convert_column_error, new Object[] {field.fieldName, datatype.getName(),
                    validTypeString}));
        }
    }

    /**
     * Gets an object representation of the given <code>DEField</code>.
     *
     * @see DEObject
     * @param field
     *            Field (column/variable)
     * @return An object wrapped with a <code>DEObject</code>.
     */
    public Object getFieldObject(DEField field) {
        Object obj = null;
        TsDatatype datatype = field.fieldType;
        // A datatype with id 24 is rejected under product 4 before the category switch, so it
        // never gets a placeholder value.
        if (datatype.getId() == TsMssqlDatatypes.SQL_VARIANT && TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) {
            throw new DEException(ResourceKey.Agentmsgresources_unsupported_data_type_for_row_filtering, new Object[] {field.fieldName, datatype.getName(),
                    TransformationServerProduct.getProductName()});
        }
        // The returned values are placeholders whose runtime class stands for the category.
        // Categories 1 and 8 both yield an Integer, and any other category throws. Failures come
        // out as DEException rather than ValidationException.
        switch (datatype.getCategory()) {
        case DatatypeCategory.NUMBER:
        case DatatypeCategory.NUMBER_IDENTITY:
            obj = new Integer(11);
            break;
        case DatatypeCategory.DATE:
            obj = new Date(0);
            break;
        case DatatypeCategory.TIME:
            obj = new Time(0);
            break;
        case DatatypeCategory.DATETIME:
            obj = new Timestamp(0);
            break;
        case DatatypeCategory.STRING:
            obj = "A";
            break;
        case DatatypeCategory.BINARY:
            obj = new byte[0];
            break;
        case DatatypeCategory.BOOLEAN:
            obj = Boolean.TRUE;
            break;
        default:
            throw new DEException(ResourceKey.Agentmsgresources_convert_column_error, new Object[] {field.fieldName, datatype.getName(), "OBJECT"});
        }
        return obj;
    }

    /**
     * Determines if the underlying field can be coerced to a <code>java.math.BigDecimal</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.math.BigDecimal</code>
     */
    public void verifyAsBigDecimal(DEField field) throws ValidationException {
        // Decimal, float and integer checks all test category 1, so they accept the same fields.
        // Only the type name in the error differs.
        verifyCategory(field, DatatypeCategory.NUMBER, "DECIMAL");
    }

    /**
     * Determines if the underlying field can be coerced to a <code>java.lang.Boolean</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.lang.Boolean</code>
     */
    public void verifyAsBoolean(DEField field) throws ValidationException {
        verifyCategory(field, DatatypeCategory.BOOLEAN, "BOOLEAN");
    }

    /**
     * Determines if the underlying field can be coerced to a <code>java.lang.Float</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.lang.Float</code>
     */
    public void verifyAsFloat(DEField field) throws ValidationException {
        verifyCategory(field, DatatypeCategory.NUMBER, "FLOAT");
    }

    /**
     * Determines if the underlying field can be coerced to a <code>java.lang.Integer</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.lang.Integer</code>
     */
    public void verifyAsInteger(DEField field) throws ValidationException {
        verifyCategory(field, DatatypeCategory.NUMBER, "INTEGER");
    }

    /**
     * Determines if the underlying field can be coerced to an object to be stored in a <code>DEObject</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be added to <code>DEObject</code>
     */
    public void verifyAsObject(DEField field) throws ValidationException {
        // The placeholder is discarded; the call is made only for the exception getFieldObject may
        // throw.
        getFieldObject(field);
    }

    /**
     * Determines if the underlying field can be coerced to a <code>java.lang.String</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.lang.String</code>
     */
    public void verifyAsString(DEField field) throws ValidationException {
        verifyCategory(field, DatatypeCategory.STRING, "STRING");
    }

    /**
     * Determines if the underlying field can be coerced to an <code>java.sql.Time</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.sql.Time</code>
     */
    public void verifyAsTime(DEField field) throws ValidationException {
        verifyCategory(field, DatatypeCategory.TIME, "TIME");
    }

    /**
     * Determines if the underlying field can be coerced to an <code>java.sql.Date</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.sql.Date</code>
     */
    public void verifyAsDate(DEField field) throws ValidationException {
        verifyCategory(field, DatatypeCategory.DATE, "DATE");
    }

    /**
     * Determines if the underlying field can be coerced to an <code>java.sql.Timestamp</code>.
     *
     * @param field
     *            field name
     * @throws ValidationException
     *             if the underlying field cannot be coerced to a <code>java.sql.Timestamp</code>
     */
    public void verifyAsTimestamp(DEField field) throws ValidationException {
        verifyCategory(field, DatatypeCategory.DATETIME, "TIMESTAMP");
    }

    /**
     * Verifies the format of the Sentinel timestamp.
     *
     * @param sentinelTimestamp
     *            sentinel timestamp value
     * @throws ValidationException
     *             if the value does not match the expected timestamp format
     */
    public void verifyAsSeninelTimestamp(DEObject sentinelTimestamp) throws ValidationException {
        String Date = sentinelTimestamp.toString();
        // The pattern is compiled on every call from the current regex value.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(Date);

        // matches() requires the whole string to fit, so leading or trailing text fails.
        if (!m.matches()) {
            throw new ValidationException(new LocalizableString(ResourceKey.DEDataBuiltIn_ToDifferentTimezoneContainsInvalidSentinelTimeStamp,
                    sentinelTimestamp.toString()));
        }
    }

    /**
     * Verifies the input value and column in the order function.
     *
     * @throws ValidationException
     *             if the verification fails.
     */
    public abstract void verifyOrder() throws ValidationException;

    /**
     * Verifies the input value of the toDifferentTimezone function.
     *
     * @param sources
     *            specifies the input datasource.
     *
     * @throws ValidationException
     *             if the verification fails.
     */
    public abstract void verifyToDifferentTimezone(DEObject sources) throws ValidationException;

    /**
     * Resets verify data source to contain only columns belonging to the subscription table.
     */
    public abstract void setTargetColumnsOnly();

    /**
     * Resets verify data source to contain only columns belonging to the source table.
     */
    public abstract void setSourceColumnsOnly();

}
