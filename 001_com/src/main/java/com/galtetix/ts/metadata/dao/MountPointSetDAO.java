package com.galtetix.ts.metadata.dao;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.dto.MountPoint;
import com.galtetix.ts.metadata.dto.Mountable;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every stored mount point override into Mountable objects. The list order is the query
 * order; MountPointSet sorts it later.
 */
public class MountPointSetDAO {

  /**
   * Reads all mount point overrides stored in the metadata.
   *
   * @param metadataModel metadata to read the mount point overrides from
   * @return mount points paired with their overrides
   */
  public List<Mountable> extractMountPoints(MetadataModel metadataModel) {

    ResultSet rs = null;
    try {
      rs = metadataModel.getMountPointOverrideModel().rawQueryAll();
      List<Mountable> mountPoints = new ArrayList<Mountable>();
      while (rs.next()) {
        // Column 1 is the mount point and column 2 its override. MountPoint asserts that neither
        // is null.
        Mountable mountPoint = new MountPoint(rs.getString(1), rs.getString(2));
        mountPoints.add(mountPoint);
      }

      return mountPoints;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      // Closes the result set on success and on failure. Any SQLException is rethrown unchecked as
      // MetadataPbException.
      DbUtils.closeResultSet(rs);
    }
  }

}
