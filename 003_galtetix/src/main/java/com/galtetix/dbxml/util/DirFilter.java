package com.galtetix.dbxml.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter that accepts the sub directories only.
 */
public class DirFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}
