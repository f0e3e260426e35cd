/*
 * Pairs a mount point with its override and tests whether a file name falls under it.
 */
package com.galtetix.ts.metadata.dto;

public interface Mountable {

  String getMountPoint();

  String getMountPointOverride();

  boolean isApplicableToFileName(String inFileName);

}
