package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.File;

/**
 * Enforces that this is a path on disk that the TS can read.
 * This nominally means that it is a directory, not a file and
 * it is readable. This does not establish that it is readable by
 * any directories contained within it.
 *
 */
public class ReadDirectoryValidator implements TsPropertyValidator
{
    StringLengthValidator lengthValidator = new StringLengthValidator();

    public void validate(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException
    {
        // The length check runs first, so an over-long path is rejected before the file system is
        // touched. A null value does not reach new File().
        lengthValidator.validate(propertyDef, value);

        // A relative path is resolved against the process working directory.
        File file = new File(value);

        // The checks are ordered so each failure gets its own message: missing, then not a
        // directory, then unreadable.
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

        // Readability is judged for the running process, not for any other account.
        if (!file.canRead())
        {
            LocalizableString msg = new LocalizableString(ResourceKey.ReadWriteDirectoryValidator_can_not_read,
                                                          new String[] { TransformationServerProduct.getProductName(), value });
            throw new InvalidTsPropertyValueException(propertyDef, value, msg);
        }
    }
}
