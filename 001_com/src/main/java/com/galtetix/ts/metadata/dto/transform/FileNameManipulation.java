package com.galtetix.ts.metadata.dto.transform;

import com.galtetix.ts.assertion.NecessityException;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless helper.
 */
public class FileNameManipulation {


  // file names may use either separator regardless of the platform we run on
  private static final String BACKWARDS_SLASH_STR = "\\";
  private static final String FORWARD_SLASH_STR = "/";
  private static final char BACKWARDS_SLASH = '\\';

  private static final char FORWARD_SLASH = '/';


  /**
   * Search for separator in the given inDirectory or inFullyQualifiedFileName Can be "/" for Unix or Linux and "\\" for
   * Windows
   * 
   * @param inDirectory
   *          - can specify directory or fully qualified file name
   * @return findSeparator
   */
  public String findSeparator(String inDirectory) {

    // A forward slash wins when both separators occur. With neither, the platform separator is
    // assumed.
    if (inDirectory.indexOf(FORWARD_SLASH) != -1) {
      return FORWARD_SLASH_STR;
    }

    if (inDirectory.indexOf(BACKWARDS_SLASH) != -1) {
      return BACKWARDS_SLASH_STR;
    }

    return File.separator;
  }

  public String setSeparator(String forSeparator, String inFullyQualifiedFileName) {
    if (forSeparator.equals(FORWARD_SLASH_STR)) {
      // replaceAll takes a regex, so the backslash is escaped to match a single backslash.
      return inFullyQualifiedFileName.replaceAll(escape(BACKWARDS_SLASH_STR), FORWARD_SLASH_STR);
    }

    if (forSeparator.equals(BACKWARDS_SLASH_STR)) {
      return inFullyQualifiedFileName.replaceAll(FORWARD_SLASH_STR, escape(BACKWARDS_SLASH_STR));
    }
    // Reached only for a separator other than "/" or "\".
    throw new NecessityException("Add suppor for separator " + forSeparator);
  }

  /**
   * Removes a trailing separator from the directory, e.g. C:\Docs\ becomes C:\Docs
   * 
   * @param inDirectory
   *          can be with or without trailing separator
   * @return string without trailing separator
   */
  public String removeTrailingFileSeparator(String inDirectory) {
    String separator = findSeparator(inDirectory);
    String directory = inDirectory;
    if (directory.endsWith(separator)) {
      // extractPath cuts at the last separator, which here is the trailing one. Only one separator
      // is removed.
      directory = extractPath(directory);
    }
    return directory;
  }

  public String escape(String inString) {
    if (inString.contains(BACKWARDS_SLASH_STR)) {
      /*
       * Java rules: Because the backslash is used as an escape character in replacement strings, dollar signs and backslashes in the replacement string may cause the results to be
       * different than if it were being treated as a literal replacement string. Dollar signs may be treated as references to captured subsequences as described above, and
       * backslashes are used to escape literal characters in the replacement string.
       */
      return inString.replaceAll("\\\\", "\\\\\\\\");
    }

    return inString;
  }

  public String fullyQualifiedFileName(String fileDirectory, String fileName) {
    String separator = findSeparator(fileDirectory);
    // The separator is looked up before trimming. Only the directory is trimmed, not fileName.
    String directory = fileDirectory.trim();
    if (!directory.endsWith(separator)) {
      directory += separator;
    }
    return directory + fileName;
  }

  /**
   * 
   * @param fullyQualifiedFileName
   * @return directory the file belongs to
   */
  public String extractPath(String fullyQualifiedFileName) {
    String separator = findSeparator(fullyQualifiedFileName);
    // With no separator idx is -1, and substring throws StringIndexOutOfBoundsException.
    int idx = fullyQualifiedFileName.lastIndexOf(separator);

    return fullyQualifiedFileName.substring(0, idx);
  }

  /**
   * 
   * @param fullyQualifiedFileName
   * @return name of the file inside its directory
   */
  public String extractName(String fullyQualifiedFileName) {
    String separator = findSeparator(fullyQualifiedFileName);
    int idx = fullyQualifiedFileName.lastIndexOf(separator);
    // With no separator idx is -1, so the whole string is returned.
    return fullyQualifiedFileName.substring(idx + 1, fullyQualifiedFileName.length());
  }

  /**
   * Checks whether the file name starts with the mount point; case is ignored for backslash separated mount points.
   * 
   * @param fileName
   * @param mountPoint
   * @return superstring
   */
  public boolean startsWith(String fileName, String mountPoint) {

    String separator = findSeparator(mountPoint);
    // regionMatches returns false when fileName is shorter than the mount point.
    boolean ignoreCase = BACKWARDS_SLASH_STR.equals(separator);
    return fileName.regionMatches(ignoreCase, 0, mountPoint, 0, mountPoint.length());
  }

  /**
   * Replaces the first match of the mount point in the file name with the override; case is ignored for backslash
   * separated mount points.
   * 
   * @param fileName
   * @param separatedFileName
   *          mount point, matched literally
   * @param withMountPointOverride
   *          replacement, taken literally
   * @return the transformation
   */
  public String replaceFirst(String fileName, String separatedFileName, String withMountPointOverride) {

    String separator = findSeparator(separatedFileName);
    boolean ignoreCase = BACKWARDS_SLASH_STR.equals(separator);
    String prefix;
    if (ignoreCase) {
      // (?i) applies the same case rule as startsWith.
      prefix = "(?i)";
    } else {
      prefix = "";
    }

    // Both are quoted, so e.g. C:\Docs or /data(1) match and replace only themselves.
    return fileName.replaceFirst(prefix + Pattern.quote(separatedFileName), Matcher.quoteReplacement(withMountPointOverride));
  }

}
