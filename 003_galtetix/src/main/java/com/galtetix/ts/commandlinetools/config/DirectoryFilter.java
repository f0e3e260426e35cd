/*
 * Lets File.listFiles keep only entries whose isDirectory() returns true.
 */
package com.galtetix.ts.commandlinetools.config;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
