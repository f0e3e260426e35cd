/*
 * Holds one mount point and its override, both required to be non-null, and decides whether a file
 * name lies under that mount point. The check drops a trailing separator and tests the prefix
 * through FileNameManipulation, ignoring case for backslash paths. It then requires the next
 * character of the file name to be a separator. equals and hashCode compare both strings, so two
 * instances with the same pair are interchangeable in lists and sets.
 */
package com.galtetix.ts.metadata.dto;

import com.galtetix.ts.metadata.dto.transform.FileNameManipulation;

public class MountPoint implements Mountable {

  private final String mountPoint;
  private final String mountPointOverride;
  private final FileNameManipulation manipulation;

  public MountPoint(String mountPoint, String mountPointOverride) {
    // These asserts only run when assertions are enabled; otherwise a null is stored, and equals
    // and hashCode still handle it through their null branches.
    assert mountPoint != null : "Mount point can not be null";
    assert mountPointOverride != null : "MountPointOverride can not be null";
    this.mountPoint = mountPoint;
    this.mountPointOverride = mountPointOverride;
    this.manipulation = new FileNameManipulation();
  }

  @Override
  public final String getMountPoint() {
    return mountPoint;
  }

  @Override
  public final String getMountPointOverride() {
    return mountPointOverride;
  }

  // A mount point applies when it is a prefix of the file name that ends at a directory boundary, e.g.
  // C:\Docs applies to C:\Docs\readme.txt, but
  // D:\Work\Data does not apply to D:\Work\DataMirror\archived.txt
  @Override
  public boolean isApplicableToFileName(String fileName) {
    String onlyThisMountPoint = getMountPoint();

    // compare without a trailing separator, so C:\Docs\ is treated like C:\Docs
    onlyThisMountPoint = manipulation.removeTrailingFileSeparator(onlyThisMountPoint);

    boolean isSuperstring = manipulation.startsWith(fileName, onlyThisMountPoint);

    if (isSuperstring) {

      // the file name is the mount point itself
      if (onlyThisMountPoint.length() == fileName.length()) {
        return true;
      }

      // The separator is taken from the file name itself, so a backslash name such as
      // C:\Docs\readme.txt is checked for a backslash at the boundary.
      String separator = manipulation.findSeparator(fileName);
      // This index is in range: the prefix matched and the lengths differ, so fileName is longer
      // than the mount point.
      char possibleSeparator = fileName.charAt(onlyThisMountPoint.length());
      // For D:\Work\Data against D:\Work\DataMirror\archived.txt, the character at index 12 is
      // 'M', indexOf gives -1, and the name is rejected.
      boolean fileNameMayBelongToDifferentDirectory = separator.indexOf(possibleSeparator) == -1;

      if (fileNameMayBelongToDifferentDirectory) {
        isSuperstring = false;
      }

    }

    return isSuperstring;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mountPoint == null) ? 0 : mountPoint.hashCode());
    result = prime * result + ((mountPointOverride == null) ? 0 : mountPointOverride.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    MountPoint other = (MountPoint) obj;
    if (mountPoint == null) {
      if (other.mountPoint != null) return false;
    } else if (!mountPoint.equals(other.mountPoint)) return false;
    if (mountPointOverride == null) {
      if (other.mountPointOverride != null) return false;
    } else if (!mountPointOverride.equals(other.mountPointOverride)) return false;
    return true;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("MountPoint [mountPoint=");
    builder.append(mountPoint);
    builder.append(", mountPointOverride=");
    builder.append(mountPointOverride);
    builder.append("]");
    return builder.toString();
  }

}
