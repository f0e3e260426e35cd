package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;

/**
 * Enforces that this is a path on disk that the TS can read and write.
 * This nominally means that it is a directory, not a file and
 * it is readable and writable. This does not establish that it is readable
 * by any directories contained within it.
 *
 */
public class ReadWriteDirectoryValidator implements TsPropertyValidator
{
    StringLengthValidator lengthValidator = new StringLengthValidator();

    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException
    {    
        // The length check runs before any file system access, so an over-long path never reaches
        // new File().
        lengthValidator.validate(propertyDef, value);

        File file = new File(value);

        // The order fixes which message is reported: existence, then directory, then write, then
        // read.
        if (!file.exists())
        {
            LocalizableString msg = new LocalizableString(ResourceKey.ReadWriteDirectoryValidator_directory_doesNotExist, new String[] { value });
            throw new InvalidTsPropertyValueException(propertyDef, value, msg);
            
        }
        if (!file.isDirectory())
        {
            LocalizableString msg = new LocalizableString(ResourceKey.ReadWriteDirectoryValidator_is_not_directory, new String[] { value });
            throw new InvalidTsPropertyValueException(propertyDef, value, msg);
        }
        
        // Write is tested before read, so a directory that is neither writable nor readable
        // reports the write failure.
        if (!file.canWrite())
        {
            LocalizableString msg = new LocalizableString(ResourceKey.ReadWriteDirectoryValidator_can_not_write,
                                                          new String[] { TransformationServerProduct.getProductName(), value });
            throw new InvalidTsPropertyValueException(propertyDef, value, msg);
        }
        // Both permissions are required, and they are judged for the running process.
        if (!file.canRead())
        {
            LocalizableString msg = new LocalizableString(ResourceKey.ReadWriteDirectoryValidator_can_not_read,
                                                          new String[] { TransformationServerProduct.getProductName(), value });
            throw new InvalidTsPropertyValueException(propertyDef, value, msg);
        }
    }
}
