/*
 * Describes a column in a subscription on top of ColumnIF. It carries selected and critical flags,
 * a subscribed column id, a described column index, character translation and MBCS auto-mapping
 * settings, a data interchange format, and a byte of required flags, each with setters where
 * shown.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.primitive.ColumnIF;

/**
 * Interface for an object that holds all of the data for a column
 */
public interface SubscribedColumnIF extends ColumnIF {

    public boolean isCritical();

    public boolean isSelected();

    public void setCritical(boolean critical);

    public void setSelected(boolean selected);

    public void setSubscribedColumnID(int subColID);

    public int getSubscribedColumnID();

    public int getDescribedColumnIndex();

    public void setDescribedColumnIndex(int describedColumnIndex);

    public SubscribedColumnTranslation getCharacterTranslation();

    public MbcsAutoMappingCharacterTranslation getMbcsAutoMappingCharacterTranslation();

    public DataInterchangeFormat getDataInterchangeFormat();

    public void setDataInterchangeFormat(DataInterchangeFormat dataInterchangeFormat);

    public byte getRequiredFlags();

    public void setRequiredFlags(byte flags);
}
