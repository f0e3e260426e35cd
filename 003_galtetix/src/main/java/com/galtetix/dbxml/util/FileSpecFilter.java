package com.galtetix.dbxml.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Implement a file name filter selecting files by the DOS-like file name spec
 * Note, only local filespecs are allowed here
 */
public class FileSpecFilter implements FilenameFilter {

    /** used to store a prefix without extension */
    private String prefix = "";
    /** used to store file extension */
    private String ext = "";
    /**
     * This is true only when the two-argument constructor is given includeDir false; the
     * one-argument constructor keeps directories.
     */
    private boolean excludeDir = false;

    /**
     * Constructor
     * @param spec - DOS-like file spec, it can be <code>*.*</code> or <code>something*.*</code>
     * or <code>something.*</code> or <code>*.ext</code> or <code>something*</code>
     */
    public FileSpecFilter(String spec) {
        // Defaults to include dirs
        this(spec, true);
    }

    /**
     * Constructor
     * @param spec - DOS-like file spec, it can be <code>*.*</code> or <code>something*.*</code>
     * or <code>something.*</code> or <code>*.ext</code> or <code>something*</code>
     * @param includeDir indicator if the directories will be considered part of returned array
     */
    public FileSpecFilter(String spec, boolean includeDir) {
        int ind = 0;

        spec = spec.toLowerCase();
        // "*.*" must be tested before "*." because it also contains "*.". Otherwise ext would
        // become ".*".
        if ( (ind = spec.indexOf("*.*")) != -1 ) {
            prefix = spec.substring(0, ind);
        }
        else if ( (ind = spec.indexOf("*.")) != -1) {
            // Extension is defined
            prefix = spec.substring(0, ind);
            // ext keeps its leading dot: "ab*.txt" gives prefix "ab" and ext ".txt". A spec
            // matching none of these forms leaves both empty, so every name is accepted.
            ext = spec.substring(ind+1);
        }
        else if ( (ind = spec.indexOf(".*")) != -1) {
            // Only name is defined
            prefix = spec.substring(0, ind);
        }
        else if ( spec.endsWith("*") ) {
            // Only name is defined
            prefix = spec.substring(0, spec.length() - 1);
        }
        excludeDir = !includeDir;

    }

    /**
     * Implementation of <code>FilenameFilter</code> interface
     * @param dir - a directory in which the file was found
     * @param name - a potential file name being checked
     * @return true if the file should be accepted, false otherwise
     */
    public boolean accept(File dir, String name) {
        // Both spec and name are lowercased, so matching ignores case.
        String fileName = name;
        name = name.toLowerCase();
        boolean prefixOk = true;
        boolean extOk = true;

        if (excludeDir) {
            File f = new File(dir, fileName);
            if (f.isDirectory()) {
                return false;
            }
        }
        if (prefix.length() > 0) {
            prefixOk = name.startsWith(prefix);
        }
        // A name equal to ext, such as ".txt" for a "*.txt" filter, passes; a shorter one fails.
        if (ext.length() > 0) {
            extOk = name.endsWith(ext);
        }
        return prefixOk && extOk;
    }

}
