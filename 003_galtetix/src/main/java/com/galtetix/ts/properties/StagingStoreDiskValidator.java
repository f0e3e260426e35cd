package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StagingStoreDirectoryInfo;
import com.galtetix.ts.util.TSUtils;

/**
 * Checks a staging store size: a number of at least minValue that fits both the free plus used
 * space and the quota of the staging store directory.
 */
public class StagingStoreDiskValidator implements TsPropertyValidator
{
    /**
     * The min value that this property is allowed to have.
     */
    private final long minValue;
    
    /**
     * Constructs a StagingStoreDiskValidator which checks if a property value is at least
     * the given minimum and fits the available staging store disk space.
     * @param    minValue   The min value that a property can have.
     */
    StagingStoreDiskValidator(long minValue)
    {
        this.minValue = minValue;
    }
        
    /**
     * This method checks if the input value (which should be a numeric value not smaller than min
     * that fits the staging store disk space) can be set to a TsPropertyDef.
     * @param  propertyDef    The TsPropertyDef object to which validation is applied.
     * @param  value          The value to validate.
     * @throws InvalidTsPropertyValueException if the value cannot be set.
     */
    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException 
    {
        // Do nothing if the product is not using transaction queues
        if (TransformationServerProduct.isProductUsingTransactionQueues() == false)
        {
            // Returning here accepts any value, even a non-numeric one, because parsing happens
            // only after this point.
            return;
        }

        // If a flag is set, skip checking the disk space
        if (TSUtils.skipDiskSpaceChecking())
        {
            // Skipping also bypasses the number and minimum checks below.
            return;
        }

        // Check if the value is a number, otherwise throw an exception.
        long v;

        try
        {
            v = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            throw new InvalidTsPropertyValueException(propertyDef, value);
        }
        
        // Check if the value is smaller than the minimum, 
        // otherwise throw an exception.
        if (v < this.minValue)
        {
            throw new InvalidTsPropertyValueException(propertyDef, value);
        }
        
        // Check if the value fits the staging store directory limits.
        StagingStoreDirectoryInfo ssStoreDirInfo = null;

        try
        {
            // Disk information is read fresh on each call, so the result reflects space at the
            // moment of validation.
            ssStoreDirInfo = new StagingStoreDirectoryInfo();
        }
        catch (EnvironmentUserException ex)
        {
            // If we couldn't get disk space info, we can't allow the property to be set.
            LocalizableString ls = new LocalizableString(
                    ResourceKey.ConfigConstants_FailedToGetDiskSpaceInfo, 
                    new String[] { TransformationServerProduct.getProductName() }
                    );
            // The underlying cause is attached so the user sees why the disk information could not
            // be read.
            ls.setCause(TSUtils.getLocalizableExceptionMessage(ex));
            throw new InvalidTsPropertyValueException(propertyDef, value, ls);
        }
        
        LocalizableString localizableMessage;

        // Max staging store size is in megabytes while disk info is in kb.
        long vInKb = v * 1024;

        // First check the strict limit: sizeStagingStored + sizeAvailable.
        if ((ssStoreDirInfo.getFreeMb() + ssStoreDirInfo.getUsedMb()) < vInKb)
        {
            // Report about full disk space. In case nothing is used
            // by the staging store, special message is produced.
            if(ssStoreDirInfo.getUsedMb() == 0)
            {
                localizableMessage = new LocalizableString(
                        ResourceKey.ConfigConstants_InstanceMaxDiskInvalid_LargerThanFreeZeroUsed, 
                        new Object[] { 
                                String.valueOf(ssStoreDirInfo.getFreeMb()),
                                ssStoreDirInfo.getMountPoint(), 
                                String.valueOf(v)
                                }
                        );
            }
            else
            {
                localizableMessage = new LocalizableString(
                        ResourceKey.ConfigConstants_InstanceMaxDiskInvalid_LargerThanFree, 
                        new Object[] { 
                                String.valueOf(ssStoreDirInfo.getFreeMb()), 
                                ssStoreDirInfo.getMountPoint(), 
                                String.valueOf(ssStoreDirInfo.getUsedMb()), 
                                String.valueOf(v)
                                }
                        );
            }
            
            // Throw an exception because there is not enough space to host the staging store.
            throw new InvalidTsPropertyValueException(propertyDef, value, localizableMessage);
        }
        
        // Now check the quota: it might be the case that more disk space is available (regulated by the quota).
        if (ssStoreDirInfo.getDiskQuota() < vInKb)
        {
            localizableMessage = new LocalizableString(
                    ResourceKey.ConfigConstants_InstanceMaxDiskInvalid_LargerThanQuota, 
                    new Object[] { 
                            String.valueOf(ssStoreDirInfo.getDiskQuota()/1024), 
                            ssStoreDirInfo.getMountPoint(),
                            String.valueOf(v)
                    }
            );
            throw new InvalidTsPropertyValueException(propertyDef, value, localizableMessage);
        }
        return;
    }
}
