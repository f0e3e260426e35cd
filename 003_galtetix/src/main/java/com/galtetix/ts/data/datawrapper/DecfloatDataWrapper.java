/*
 * Holds a nullable BigDecimalDecfloat; setNull and setDecfloat keep the field and the null flag in
 * step. Supports zeroing, negation, in-place subtraction and ordering through the value's own
 * compareTo.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.BigDecimalDecfloatDefaultValue;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

/**
 * @brief This class provides data wrapper for DECFLOAT.
 */
public class DecfloatDataWrapper extends ReusableDataWrapper implements Summarizable
{
    /**
     * Package-private, so subtract can read another wrapper's value directly.
     */
    BigDecimalDecfloat decfloat;
    
    public DecfloatDataWrapper(DataOrigin dataOrigin)
    {
        super(new BigDecimalDecfloatDefaultValue(), dataOrigin);
        // Unlike DecimalDataWrapper, a new DECFLOAT wrapper starts null.
        setNull();
    }
    
    public DecfloatDataWrapper()
    {
        this(DataOrigin.OTHER);
    }

    @Override
    public void setNull()
    {
        decfloat = null;
        super.setNull(true);
    }
    
    @Override
    public String asDebugString()
    {
        if (isNull()) {
            return "null";
        }
        return decfloat.toPlainString();
    }

    public void setDecfloat(BigDecimalDecfloat val)
    {
        // Passing null has the same effect as setNull.
        setNull(val == null);
        decfloat = val;
    }
    
    public BigDecimalDecfloat getDecfloat()
    {
        return decfloat;
    }

    @Override
    public void setToZero() {
        setNull(false);
        setDecfloat(BigDecimalDecfloat.ZERO);
    }

    @Override
    public void negate() {
        // Null and zero are left unchanged; the zero test uses equals, not identity.
        if (isNull() || decfloat.equals(BigDecimalDecfloat.ZERO)) {
            return;
        }
        setDecfloat(decfloat.negate());
    }

    @Override
    public void subtract(Summarizable subtrahend) {
        // The check runs only with assertions enabled; without it, a null value fails with
        // NullPointerException on the next line.
        assert !isNull();
        BigDecimalDecfloat rhs = ((DecfloatDataWrapper)subtrahend).decfloat;
        decfloat = decfloat.subtract(rhs);
    }

    @Override
    public int compareTo(ReusableDataWrapper o) {
        if (isNull() || o.isNull()) {
            return compareNulls(o);
        }
        BigDecimalDecfloat lhsValue = getDecfloat();
        BigDecimalDecfloat rhsValue = ((DecfloatDataWrapper)o).getDecfloat();
        // Ordering is delegated to BigDecimalDecfloat.compareTo.
        return lhsValue.compareTo(rhsValue);
    }

    @Override
    public Object asObject() {
        if (isNull()) {
            return null;
        }
        return decfloat;
    }

    @Override
    public Type getType() {
        return Type.DECFLOAT;
    }
}
