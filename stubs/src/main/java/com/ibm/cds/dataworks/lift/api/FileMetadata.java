/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api;

/**
 * A file that is ready for the migration service.
 */
public class FileMetadata
{
    private final String fileName;
    private final FileType fileType;

    public FileMetadata(String fileName, FileType fileType)
    {
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public String getFileName()
    {
        return fileName;
    }

    public FileType getFileType()
    {
        return fileType;
    }
}
