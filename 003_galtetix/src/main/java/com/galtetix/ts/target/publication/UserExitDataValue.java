package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;

import java.util.List;

/**
 * This class is used to return values to the user. It is a simple wrapper
 * around a DataWrapper. We will "lazy" extract a data value by loading it into the data wrapper when asked for the value.
 * 
 */
public final class UserExitDataValue
{
    // The DataManipulationOperation the value is returned for
    private final TargetDataManipulationOperation dmlOp;

    // The column index in the update
    private final int columnIndex;
    
    // The image type (BEFORE/AFTER)
    private final ImageType imageType;
    
    // The source column
    private final SourceColumn sourceColumn;
    
    // The target column
    private final Column targetColumn;
    
    // The data wrapper.
    private final ReusableDataWrapper dataWrapper;

    // Is the column on the target identical to source
    // (only set for target images).
    private final boolean isTgtIdenticalToSrc;
    
    // Is the column after identical to before, only used for updates (will be false if
    // invoked on an insert or delete)
    private final boolean isAfterIdenticalToBefore;
    
    // Can the value be modified?
    private final boolean isReadOnly;


    /**
     * Constructor.
     * @param dmlOp dml operation the value belongs to.
     * @param columnIndex index of the column.
     * @param imageType image the value is in.
     * @param sourceColumn source column, or null for target images.
     * @param targetColumn target column, or null for source images.
     * @param dataWrapper data wrapper the value is loaded into.
     * @param isTgtIdenticalToSrc whether the target column is identical to the source.
     * @param isAfterIdenticalToBefore whether the after value is identical to the before value.
     * @param isReadOnly whether the value can be modified.
     */
    public UserExitDataValue(final TargetDataManipulationOperation dmlOp,
                             final int columnIndex,
                             final ImageType imageType,
                             final SourceColumn sourceColumn,
                             final Column targetColumn,
                             final ReusableDataWrapper dataWrapper,
                             final boolean isTgtIdenticalToSrc,
                             final boolean isAfterIdenticalToBefore,
                             final boolean isReadOnly)
    {
        this.dmlOp = dmlOp;
        this.columnIndex = columnIndex;
        this.imageType = imageType;
        this.sourceColumn = sourceColumn;
        this.targetColumn = targetColumn;
        this.dataWrapper = dataWrapper;
        this.isTgtIdenticalToSrc = isTgtIdenticalToSrc;
        this.isAfterIdenticalToBefore = isAfterIdenticalToBefore;
        this.isReadOnly = isReadOnly;
    }

    /**
     * Creates and returns an array of UserExitDataValue.
     * 
     * @param dataWrappers data wrappers to create UserExitDataValue for.
     * @param dmlOp dml operation
     * @param imageType image the value is in.
     * 
     * @return an array of UserExitDataValue
     */
    public static UserExitDataValue[] createDataValues(final List<ReusableDataWrapper> dataWrappers, final TargetDataManipulationOperation dmlOp, final ImageType imageType)
    {
        // One value per wrapper. Index i selects both the wrapper and the source or target column,
        // so both lists must be in the same column order.
        int numColumns = dataWrappers.size();
        UserExitDataValue[] dataValues = new UserExitDataValue[numColumns];

        boolean isSource = imageType.isSourceImage();
        boolean isTarget = imageType.isTargetImage();
        
        List<SourceColumn> sourceColumns = null;
        List<Column> targetColumns = null;
        
        // Source images use the source column list; target images and images that are neither use
        // the target column list.
        if (isSource)
            sourceColumns = dmlOp.getTargetMappingContext().getSourceColumns();
        else
            targetColumns = dmlOp.getTargetMappingContext().getTargetColumns();
        
        for (int i = 0; i < numColumns; i++)
        {
            ReusableDataWrapper dataWrapper = dataWrappers.get(i);

            SourceColumn sourceColumn = null;
            Column targetColumn = null;
            boolean isTgtIdenticalToSrc = false;
            boolean isAfterIdenticalToBefore = false;
            boolean isReadOnly = false;
            if (isSource)
            {
                sourceColumn = sourceColumns.get(i);
                // The after/before flag is asked for both source and target images.
                isAfterIdenticalToBefore = dmlOp.isAfterIdenticalToBefore(i, imageType);
                isReadOnly = false; // do not let users change source values.
            }
            else if (isTarget)
            {
                targetColumn = targetColumns.get(i);
                // The target-identical-to-source flag is set only for target images.
                isTgtIdenticalToSrc = dmlOp.isTgtIdenticalToSrc(i, imageType);
                isAfterIdenticalToBefore = dmlOp.isAfterIdenticalToBefore(i, imageType);
                isReadOnly = dmlOp.isConsideredReadOnly(targetColumn);
            }
            else  // Neither a source nor a target image
            {
                // For an image that is neither source nor target, both identity flags stay false
                // and only the read-only state is set.
                targetColumn = targetColumns.get(i);
                isReadOnly = dmlOp.isConsideredReadOnly(targetColumn);
            }

            UserExitDataValue dataValue = new UserExitDataValue(dmlOp, i, imageType, sourceColumn, targetColumn,
                                                                dataWrapper, isTgtIdenticalToSrc,
                                                                isAfterIdenticalToBefore, isReadOnly);
            dataValues[i] = dataValue;
        }
        return dataValues;
    }

    /**
     * Returns <code>true</code> if the value is read-only. 
     * 
     * @return <code>true</code> if the value is read-only, <code>false</code> otherwise.
     */
    public boolean isReadOnly()
    {
        return isReadOnly;
    }
    
    /**
     * Returns the DataWrapper
     * 
     * @return the data wrapper.
     */
    public ReusableDataWrapper getDataWrapper()
    {
        return dataWrapper;
    }

    /** 
     * Loads the value into the DataWrapper.
     */
    public void loadValue()
    {
        // For an INVALID image nothing is read, and the wrapper keeps whatever it held before.
        if (imageType != ImageType.INVALID)
        {
            // The value is read lazily. Each call rereads the column into the same reusable
            // wrapper, replacing its previous contents.
            dmlOp.readReusableDataWrapper(columnIndex, imageType, sourceColumn, targetColumn, 
                                          dataWrapper, isTgtIdenticalToSrc, isAfterIdenticalToBefore);
        }
    }
}
