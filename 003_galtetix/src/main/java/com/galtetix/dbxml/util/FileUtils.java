package com.galtetix.dbxml.util;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;

/** Class that includes a list of utilities shared by other classes */
public class FileUtils {
    /* append to the file */
    public static final int APPEND = 2900;
    /* overwrite the file, create it if necessary */
    public static final int OVERWRITE = 2901;

    /**
     * Get a list of sub directories from the given directory
     * @param dirName - directory to be searched
     * @return array of directory names
     */
    public static String[] getListOfSubdirs(String dirName) {
        File dir = new File(dirName);
        // File.list returns null when dirName is not a directory or cannot be read.
        return dir.list(new DirFilter());
    }

    /**
     * Return an array of file names according to provided spec
     *
     * @param dirName - the name of directory to be looked at
     * @param spec - a DOS-style wildcard search spec, you can use:
     *  * - shortcut for any character sequence
     *  . - the character that separates file name and extension
     * @param includeDir indicator if directories are included in the result
     * @return - the array of file names that can be processed,
     * null if directory does not exist
     */
    public static String[] getListOfFiles(String dirName, String spec, boolean includeDir) {
        File dir = new File(dirName);
        // This returns null when dirName is not a directory or cannot be read, as File.list does.
        return dir.list(new FileSpecFilter(spec, includeDir));
    }

    /**
     * Return an array of file names according to provided spec
     *
     * @param dirName - the name of directory to be looked at
     * @param spec - a DOS-style wildcard search spec, you can use:
     *  * - shortcut for any character sequence
     *  . - the character that separates file name and extension
     * @return - the array of file names that can be processed,
     * null if directory does not exist
     */
    public static String[] getListOfFiles(String dirName, String spec) {
        return getListOfFiles(dirName, spec, true);
    }
    /**
     * Open the file and copy content to the writer
     * @param out  <code>PrintWriter</code> to be used for writing
     * @param fileName - name of file to use
     */
    public static void loadFile(PrintWriter out, String fileName) throws FileNotFoundException, IOException {
        // This copies the same way as FileLoader.send: println supplies the line separators, and
        // out is left open.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(fileName));
            String s = "";
            while ((s = in.readLine()) != null) {
                out.println(s);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     *  Write a string to a file
     *  @param fileName - name of file to use
     *  @param s - string to be written
     *  @param mode can be APPEND or OVERWRITE
     *  @return <code>true</code> if the operation is successful, <code>false</code>
     * otherwise, 
     *  @throws IOException if error occurred
     */
    public static synchronized boolean writeStringToFile(String fileName, String s, int mode) throws IOException {

        // The method is static synchronized, so this method and copyFile share the FileUtils class
        // lock and never run at the same time within one class loader.
        boolean ok = false;
        PrintWriter out = null;

        try {
            File file =  new File(fileName);
            // Any mode other than APPEND truncates the file. APPEND on a missing file creates it.
            if (file.exists() && (mode == APPEND)) {
                out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
            }
            else {
                out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
            }

            // println adds a line separator after s.
            out.println( s);
            out.flush();
            // ok is set only after writing and flushing, and exceptions propagate, so a normal
            // return is always true.
            ok = true;
        }
        finally {
            if (out != null)
                out.close();
        }
        return ok;
    }
    /**
     *  Write a string to a file in overwrite mode
     *  @param fileName - name of file to use
     *  @param s - string to be written
     *  @return <code>true</code> if the operation is successful, <code>false</code>
     * otherwise, 
     *  @throws IOException if error occurred
     */
    public static boolean writeStringToFile(String fileName, String s) throws IOException {
        return writeStringToFile(fileName, s, OVERWRITE);
    }

    /**
     * Copy contents of <code>fromFile</code> into the <code>toFile</code>
     * @param fromFile  - source file to be copied
     * @param toFile  - destination file for copy
     * @param mode can be APPEND or OVERWRITE, determines if the existing file will be
     * appended with new data or emptied
     * @return <code>true</code> if the operation is successful, <code>false</code>
     * otherwise
     * @throws DBXMLException if error occurred
     */
    public static synchronized boolean copyFile(String fromFile, String toFile, int mode)  throws DBXMLException {
        boolean ok = false;
        PrintWriter out = null;
        try {
            File file =  new File(toFile);
            // The mode rule is the same as in writeStringToFile. The destination is opened before
            // the source is read, so in overwrite mode a missing fromFile still leaves toFile
            // truncated.
            if (file.exists() && (mode == APPEND)) {
                out = new PrintWriter(new BufferedWriter(new FileWriter(toFile, true)));
            }
            else {
                out = new PrintWriter(new BufferedWriter(new FileWriter(toFile)));
            }
            loadFile(out, fromFile);
            out.flush();
            ok = true;
        }
        catch (FileNotFoundException e) {
            // A missing file surfaces as a localized DBXMLException naming fromFile. Other I/O
            // errors are wrapped as they are.
            throw new DBXMLException(new LocalizableString(ResourceKey.FileUtils_NoSourceError, 
                                                                  new Object[] {fromFile}));
        }
        catch (IOException e) {
            throw new DBXMLException(e);
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
        return ok;
    }

    /**
     * Copy contents of <code>fromFile</code> into the <code>toFile</code>
     * in overwrite mode
     * @param fromFile  source file to be copied
     * @param toFile  destination file for copy
     * @return <code>true</code> if the operation is successful, <code>false</code>
     * otherwise
     * @throws DBXMLException if error occurred
     */
    public static boolean copyFile(String fromFile, String toFile)  throws DBXMLException {
        return copyFile(fromFile, toFile, OVERWRITE);
    }


    /**
     * Create file name string out of specified path and file name string and extension
     * If path is specified, the final name will use it instead of the path included in <code>fileName</code>
     * 
     * @param path - path to be used in returned file name
     * @param fileName - file name possible with some path to be changed
     * @param ext extension to be set on the file name if it does not already end with it,
     * ignored if not specified
     * @return - the name string that merges all two or three components
     * specified in the method params,
     * null for null or empty fileName param
     */
    public static String createNewName(String path, String fileName, String ext) {

        // A null or empty fileName gives null. A blank path leaves any directory part of fileName
        // unchanged.
        if ((fileName == null) || fileName.equals("")) {
            return null;
        }
        // Strip path if found and add new one
        if ((path != null) && !(path.trim().equals(""))) {
            String dirSeparator = File.separator;

            // "/" wins over "\\" when both appear, so only the part after the last "/" is kept.
            if (fileName.indexOf("/") != -1) {
                dirSeparator = "/";
            }
            else if (fileName.indexOf("\\") != -1) {
                dirSeparator = "\\";
            }
            if (fileName.indexOf(dirSeparator) != -1) {
            fileName = fileName.substring(fileName.lastIndexOf(dirSeparator)+1);
            }
            // Example: path "out", fileName "in/c.txt" and ext "xml" give "out" + File.separator +
            // "c.xml".
            if (path.endsWith(File.separator)) {
                fileName = path + fileName;
            }
            else {
                fileName = path + File.separator + fileName;
            }
        }
        if ((ext != null) && !ext.equals("")) {
            // The comparison ignores case and does not look for a dot, so a name already ending in
            // ext is kept, such as "cxml" for "xml". ext is given without its dot, and one is
            // added here.
            if (!StringUtils.endsWithIgnoreCase(fileName, ext)) {
                if (fileName.indexOf(".") != -1) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."))
                                 + "." + ext;
                }
                else {
                    fileName = fileName + "." + ext;
                }
            }
        }

        return fileName;
    }

    /**
     * Read contents of the file <code>fileName</code> and return a string with the
     * combined  complete contents
     * @param fileName  - source file to be read
     * @return <code>String</code> to be returned, an empty string for empty file
     * @throws IOException if error occurred
     */
    public static String fileToString(String fileName) throws IOException {

        Reader reader = null;
        StringBuilder sb = new StringBuilder("");
        try {
            char[] buf = new char[1024];

            reader = new SmartReader(new File(fileName));
            while (reader.ready()) {
                int len = reader.read(buf);
                // read returns -1 at end of stream, so only positive counts are appended.
                if (len > 0) {
                    sb.append(buf, 0, len);
                }
            }
        }
        finally {
            if (reader != null) {
                reader.close();
            }
        }
        return sb.toString();
    }

    /**
     * Read contents of the file <code>fileName</code> using charset <code>enc</code>
     * and return a string with the
     * combined  complete contents
     * @param fileName  - source file to be read
     * @param enc - the charset to be used
     * @return <code>String</code> to be returned, an empty string for empty file
     * @throws IOException if error occurred
     */
    public static String fileToString(String fileName, String enc) throws IOException {

        Reader reader = null;
        StringBuilder sb = new StringBuilder("");
        try {

            char[] buf = new char[1024];

            // enc is a charset name. An unknown one throws UnsupportedEncodingException, which is
            // an IOException.
            reader = new InputStreamReader(new FileInputStream(fileName), enc);
            while (reader.ready()) {
                int len = reader.read(buf);
                if (len > 0) {
                    sb.append(buf, 0, len);
                }
            }
        }
        finally {
            if (reader != null) {
                reader.close();
            }
        }
        return sb.toString();
    }
    /**
     * Check if file exists using spec <code>fileName</code>
     * @param fileName  - source file to be read
     * @return true if file exists
     */
    public static boolean fileExists(String fileName) {
        boolean ok = false;
        File file =  new File(fileName);
        // File.exists is also true for directories.
        if (file.exists()) {
            ok = true;
        }
        return ok;
    }

    /**
     * Get file extension from the file spec
     * @param file - file spec to get extension from
     * @return - extenstion string without dot, empty string for no extension
     */
    public static String getExtension(String file) {

        String ext = "";
        file = StringUtils.replaceSubstr(file, File.separator, "/");
        if (file.indexOf("/") != 0) {
            // With no "/", lastIndexOf gives -1, so substring(0) keeps the whole name.
            file = file.substring(file.lastIndexOf("/") +1);
        }
        if (file.indexOf(".") != -1) {
            // Only the last dot counts: "a.tar.gz" gives "gz", and "a." gives an empty string.
            ext = file.substring(file.lastIndexOf(".")+ 1);
        }
        return ext;
    }
    
    /**
     * Check if specified file is of HTML type
     * @param fileName file name to check
     * @return true if the file name has .htm, .html, .jhtml, .shtml, .dhtml or .xhtml extension
     */
      public static boolean isHtmlType(String fileName) {
        // Lowercasing first makes the suffix test case-insensitive.
        fileName = fileName.toLowerCase();
        return (fileName.endsWith(".html") || fileName.endsWith(".htm") 
                 || fileName.endsWith(".jhtml") || fileName.endsWith(".shtml")
                 || fileName.endsWith(".dhtml") || fileName.endsWith(".xhtml"));
    }

}
