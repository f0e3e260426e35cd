/*
 * Holds compile-time version numbers and, through one eagerly built instance, the build label,
 * date and time read from the BUILD INFORMATION section of the manifest in lib/ts.jar. The
 * instance is created during class initialization; its fields are first set to English defaults
 * from the resource bundle and then overwritten by extractTSBuildInfo, so the getters return what
 * was read at that moment. The jar path is relative, so it resolves against the process's working
 * directory.
 */
package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class TransformationServerVersionInfo
{
  public static final int MAJOR_VERSION = 11;
  public static final int MINOR_VERSION = 3;
  public static final int MODIFICATION_VERSION = 3;
  public static final int FIXPACK_VERSION = 3;
  public static final String V5VERSION_MAJOR_MINOR = "V" + MAJOR_VERSION + "R" + MINOR_VERSION;
  public static final String V5VERSION = V5VERSION_MAJOR_MINOR + "M" + MODIFICATION_VERSION + "T" + FIXPACK_VERSION;
  public static final String DISPLAY_VERSION = MAJOR_VERSION + "." + MINOR_VERSION + "." + MODIFICATION_VERSION + "." + FIXPACK_VERSION;

  private static final String TSJAR = "lib/ts.jar";
  private static final String TSManifestSection = "BUILD INFORMATION";

  private static final String LabelKey = "Label";
  private static final String DateKey = "Date";
  private static final String TimeKey = "Time";

  /**
   * Field initializers run before the constructor body, so these defaults are in place before
   * extractTSBuildInfo replaces them.
   */
  private String buildLabel = new LocalizableString(ResourceKey.TransformationServerVersionInfo_DefaultBuildLabel).getLocalizedString(TSUtils.getEnglishResourceBundle());
  private String buildDate = new LocalizableString(ResourceKey.TransformationServerVersionInfo_DefaultBuildDate).getLocalizedString(TSUtils.getEnglishResourceBundle());
  private String buildTime = new LocalizableString(ResourceKey.TransformationServerVersionInfo_DefaultBuildTime).getLocalizedString(TSUtils.getEnglishResourceBundle());
  private String tfe = "";

  private JarFile jar = null;
  private Manifest manifest = null;
  private Attributes attributes = null;

  // One instance for everyone
  private static final TransformationServerVersionInfo instance = new TransformationServerVersionInfo();

  /**
   * Private, so instance is the only object; an exception from extractTSBuildInfo escapes class
   * initialization and leaves the class unusable for the rest of the run.
   */
  private TransformationServerVersionInfo()
  {
    extractTSBuildInfo();
  }

  public static TransformationServerVersionInfo getInstance()
  {
    return instance;
  }

  public String getTSBuildLabel()
  {
    return buildLabel;
  }

  public String getTSBuildDate()
  {
    return buildDate;
  }

  public String getTSBuildTime()
  {
    return buildTime;
  }

  public String getTSTFE()
  {
    return tfe;
  }

  private void extractTSBuildInfo()
  {
    try
    {
      jar = new JarFile(TSJAR);
      manifest = jar.getManifest();
    }
    catch (IOException e)
    {
      // An unreadable or missing jar becomes an unchecked NecessityException, which the
      // constructor does not catch.
      throw new NecessityException(e);
    }

    if (null == manifest)
      throw new NecessityException("Manifest file could not be found in " + TSJAR);

    attributes = manifest.getAttributes(TSManifestSection);
    buildLabel = attributes.getValue(LabelKey);
    buildDate = attributes.getValue(DateKey);
    buildTime = attributes.getValue(TimeKey);
  }
}
