/*
 * Checks whether a redo file can be read from the local file system. It returns UNKNOWN for
 * ASM-managed files so the next validator in the chain decides. It returns NOT_AVAILABLE, with a
 * localized warning, when the file is missing or unreadable, or when an archived file's length
 * differs from its recorded size. A null file name also gives NOT_AVAILABLE, but without a
 * warning, and any other file is AVAILABLE.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.File;
import java.util.List;

public class OracleRedologFileInfoSimpleValidator extends OracleRedologFileInfoValidator {

    @Override
    public FileAvailability doValidate(OracleRedoFileInfo fileInfo, List<LocalizableString> warnings) throws EnvironmentUserException {
        assert fileInfo != null : "fileInfo can not be null";
        // In the chain from createValidator this validator runs first, so UNKNOWN here lets the
        // ASM validator's own check run.
        if(fileInfo.isManagedByASM()){
            return FileAvailability.UNKNOWN;
        }
        String redoFileName = fileInfo.getRedoFileName();
        // A null name returns without adding a warning.
        if(redoFileName == null){
            return FileAvailability.NOT_AVAILABLE;
        }
        File file = new File(redoFileName);
        if(!file.exists()){
            warnings.add(new LocalizableString(ResourceKey.OracleRedologFileInfoSimpleValidator_FileDoesNotExist, new String[]{TransformationServerProduct.getProductName(), file.getAbsolutePath()}));
            return FileAvailability.NOT_AVAILABLE;
        }
        if(!file.canRead()){
            warnings.add(new LocalizableString(ResourceKey.OracleRedologFileInfoSimpleValidator_FileCanNotRead, new String[]{TransformationServerProduct.getProductName(), file.getAbsolutePath()}));
            return FileAvailability.NOT_AVAILABLE;
        }
        // Check against fileinfo length information when it is available
        if(fileInfo.isArchived() && fileInfo.getFileSize() != file.length()   ) {
            // The recorded size comes before the actual length in the message arguments. For
            // example, 1048576 recorded against 1048064 on disk gives NOT_AVAILABLE.
            warnings.add(new LocalizableString(ResourceKey.OracleRedologFileInfoSimpleValidator_FileSizeMismatch, new Object[]{TransformationServerProduct.getProductName(), file.getAbsolutePath(), fileInfo.getFileSize(), file.length()}));
            return FileAvailability.NOT_AVAILABLE;
        }
        return FileAvailability.AVAILABLE;
    }
}
