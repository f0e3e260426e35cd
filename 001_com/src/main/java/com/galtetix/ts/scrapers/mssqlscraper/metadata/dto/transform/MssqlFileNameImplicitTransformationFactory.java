/*
 * Builds the file-name implicit transformation for the MSSQL scraper. It reads the mount points
 * stored in the metadata model through a new MountPointSetDAO and wraps them in a MountPointSet.
 * It then returns a RemountFileNameTransformation whose path provider is backed by that set. Each
 * call reads the mount points again and no state is kept between calls.
 */
package com.galtetix.ts.scrapers.mssqlscraper.metadata.dto.transform;

import com.galtetix.ts.metadata.dao.MountPointSetDAO;
import com.galtetix.ts.metadata.dto.MountPointSet;
import com.galtetix.ts.metadata.dto.transform.FileNameImplicitTransformation;
import com.galtetix.ts.metadata.dto.transform.MountPointRemountPathProvider;
import com.galtetix.ts.metadata.dto.transform.RemountFileNameTransformation;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.EnvironmentUserException;

public class MssqlFileNameImplicitTransformationFactory
{
  public FileNameImplicitTransformation createImplicitTransformation(MetadataModel model) throws EnvironmentUserException
  {
    FileNameImplicitTransformation implicitTransformation = null;
    // The mount points have to be loaded first because the path provider of the transformation is
    // built from them.
    MountPointSet mountPointSet = extractMountPointSet(model);
    implicitTransformation = createStandaloneImplicitTransformation(mountPointSet);
    return implicitTransformation;
  }

  private FileNameImplicitTransformation createStandaloneImplicitTransformation(MountPointSet mountPointSet)
  {
    return new RemountFileNameTransformation(new MountPointRemountPathProvider(mountPointSet));
  }

  private MountPointSet extractMountPointSet(MetadataModel model)
  {
    MountPointSetDAO mountPointSetDAO = new MountPointSetDAO();
    return new MountPointSet(mountPointSetDAO.extractMountPoints(model));
  }
}
