/*
 * Holds one row of the mount_point_override table: a mount point and the string that overrides it.
 * MountPointOverridePersistence fills it from query results and reads it for insert, update and
 * delete, where mountPoint alone selects the row.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class MountPointOverride extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The length limits are declared here, but neither setter checks them.
	 */
	public static final int MOUNT_POINT_MAX_LENGTH = 256;
	private String mountPoint;

	public static final int MOUNT_POINT_OVERRIDE_MAX_LENGTH = 256;
	private String mountPointOverride;

	public MountPointOverride() {
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public void setMountPoint(String mountPoint) {
		// This check only runs when assertions are enabled with -ea; otherwise null is stored.
		assert mountPoint != null;
		this.mountPoint = mountPoint;
	}

	public String getMountPointOverride() {
		return mountPointOverride;
	}

	public void setMountPointOverride(String mountPointOverride) {
		assert mountPointOverride != null;
		this.mountPointOverride = mountPointOverride;
	}

}
