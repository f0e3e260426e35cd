package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.data.defaultvalue.ShortDefaultValue;

/**
 * A wrapper that stores shorts.
 *
 */
public class ShortDataWrapper extends NumericDataWrapper
{

   /**
    * Keeps its last value after setNull(), but the value is meaningful only while isNull() is
    * false.
    */
   private short shortValue;

   /**
    * Constructs a null ShortDataWrapper with the given data origin.
    *
    */
   public ShortDataWrapper(DataOrigin dataOrigin)
   {
      super(new ShortDefaultValue(), dataOrigin);
   }

   /**
    * Explicit constructor for the ShortDataWrapper with the OTHER data origin.
    *
    */
   public ShortDataWrapper()
   {
      this(DataOrigin.OTHER);
   }

   /**
    * Sets the null flag to true.  The value is untouched.
    *
    */
   @Override
   public void setNull()
   {
      super.setNull(true);
   }

   /**
    * Retrieves the short value.
    *
    */
   public short getShort()
   {
      return this.shortValue;
   }

   /**
    * Sets the short value.
    *
    */
   public void setShort(short shortValue)
   {
      // Goes through setNull(false) so the null, presence and change flags are all updated with
      // the value.
      this.setNull(false);
      this.shortValue = shortValue;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String asDebugString()
   {
      if (this.isNull())
      {
         return this.NULL_STRING;
      }

      return String.valueOf(this.shortValue);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public long getLong()
   {
      return this.getShort();
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void setToZero()
   {
      this.setShort((short) 0);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void negate()
   {
      if( this.isNull() )
      {
         return;
      }
      
      // Null and zero are left unchanged, so negating them does not mark the wrapper as changed.
      if( this.shortValue != 0 )
      {
         this.setShort( (short)(-1*this.shortValue) );
      }
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void subtract(Summarizable subtrahend)
   {
      // Writes the field directly, so the null, presence and change flags are not updated; the
      // argument must be a ShortDataWrapper or the cast throws.
      this.shortValue -= ((ShortDataWrapper)subtrahend).shortValue;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int compareTo(@SuppressWarnings("hiding") ReusableDataWrapper value)
   {
      if (this.isNull() || value.isNull())
      {
         return this.compareNulls(value);
      }

      short lhsValue = this.getShort();
      // Reached only when both sides are non-null; the argument must be a ShortDataWrapper.
      short rhsValue = ((ShortDataWrapper) value).getShort();

      if (lhsValue < rhsValue)
      {
         return LESS_THAN;
      }

      if (lhsValue > rhsValue)
      {
         return GREATER_THAN;
      }

      return EQUAL;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Object asObject()
   {
      if (this.isNull())
      {
         return null;
      }

      return this.shortValue;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Type getType()
   {
      return Type.SHORT;
   }
}
