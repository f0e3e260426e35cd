/*
 * Keeps mount point mappings in a fixed order and rewrites a file name through the first mapping
 * that applies. The constructor copies the given list, sorts the copy (by default longest mount
 * point first) and wraps it as unmodifiable, so later changes to the caller's list do not reach
 * it. getMappedFileName walks that order, so a longer, more specific mount point wins over a
 * shorter prefix of it.
 */
package com.galtetix.ts.metadata.dto;

import com.galtetix.ts.metadata.dto.transform.FileNameManipulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Immutable
 */
public class MountPointSet {

  private final List<Mountable> mountPoints;

  /**
   * Equal lengths return 0, and Collections.sort is stable, so such entries keep their input
   * order.
   */
  private static class MountPointLengthDescendingOrderComparator implements Comparator<Mountable>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Mountable o1, Mountable o2) {
      int o1MountPointLength = o1.getMountPoint().length();
      int o2MountPointLength = o2.getMountPoint().length();

      // descending
      if (o1MountPointLength < o2MountPointLength) {
        return 1;
      }

      if (o2MountPointLength < o1MountPointLength) {
        return -1;
      }

      return 0;
    }
  }

  public MountPointSet(List<Mountable> mountPoints) {
    this(mountPoints, new MountPointLengthDescendingOrderComparator());
  }

  public MountPointSet(List<Mountable> mountPoints, Comparator<Mountable> comparator) {
    assert mountPoints != null : "mountpoints can not be null";
    assert comparator != null : "comparator can not be null";

    // The list is copied before sorting, so the caller's list keeps its own order.
    List<Mountable> ordered = new ArrayList<Mountable>(mountPoints);
    Collections.sort(ordered, comparator);
    this.mountPoints = Collections.unmodifiableList(ordered);
  }

  /**
   * Replaces the first applicable mount point (in sorted order) with its override and converts the separators to the
   * ones used by the override.
   * 
   * @param inFileName
   *          - file name to map
   * @return filename where mountpoints are replaced with mountpoint overrides
   */
  public String getMappedFileName(String inFileName) {
    String fileName = inFileName;

    int mountPointSize = getRawData().size();
    if (mountPointSize == 0) {
      return inFileName;
    }

    for (int i = 0; i < mountPointSize; i++) {
      Mountable mountable = getRawData().get(i);
      // Applicability is tested on the original name; with /data and /data/archive, the name
      // /data/archive/x.txt maps through /data/archive because it sorts first.
      if (mountable.isApplicableToFileName(inFileName)) {
        FileNameManipulation manipulation = new FileNameManipulation();
        fileName =
            manipulation.replaceFirst(inFileName,
                manipulation.removeTrailingFileSeparator(mountable.getMountPoint()),
                manipulation.removeTrailingFileSeparator(mountable.getMountPointOverride()));
        fileName = manipulation.setSeparator(manipulation.findSeparator(mountable.getMountPointOverride()), fileName);
        break;
      }
    }

    // When no mount point applies, this is still the input unchanged.
    return fileName;
  }

  public List<Mountable> getRawData() {
    return mountPoints;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // List equality depends on order, so two sets built from the same entries with different
    // comparators can differ.
    result = prime * result + ((mountPoints == null) ? 0 : mountPoints.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    MountPointSet other = (MountPointSet) obj;
    if (mountPoints == null) {
      if (other.mountPoints != null) return false;
    } else if (!mountPoints.equals(other.mountPoints)) return false;
    return true;
  }

}
