/*
 * Holds the fixed release numbers and the build label, date and time of the running server. One
 * instance is created eagerly when the class loads, and its constructor reads the BUILD
 * INFORMATION section of the ts.jar manifest. Outside the build phase, a missing jar or manifest
 * stops construction with NecessityException; in the build phase, fixed development values are
 * used instead. The getters only return fields set during that single read.
 */
package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.ProductPhase;

import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class TransformationServerVersionInfo {
    public static final int MAJOR_VERSION = 11;
    public static final int MINOR_VERSION = 4;
    public static final int MODIFICATION_VERSION = 0;
    public static final int FIXPACK_VERSION = 1;

    public static final String V5VERSION_MAJOR_MINOR = "V11R4";
    public static final String V5VERSION = "V11R4M0T1";

    /**
     * The published version string.
     */
    public static final String DISPLAY_VERSION = "11.4.0.1";

    /**
     * A relative path, which JarFile resolves against the working directory. getTsJarPath returns
     * it unless the Kafka classpath lookup finds an entry.
     */
    private static final String TSJAR = "lib/ts.jar";
    private static final String TSJARFILENAME = "ts.jar";
    private static final String TSManifestSection = "BUILD INFORMATION";
    private static final String LabelKey = "Label";
    private static final String DateKey = "Date";
    private static final String TimeKey = "Time";
    private String buildLabel = new LocalizableString(ResourceKey.TransformationServerVersionInfo_DefaultBuildLabel).getEnglishString();
    private String buildDate = new LocalizableString(ResourceKey.TransformationServerVersionInfo_DefaultBuildDate).getEnglishString();
    private String buildTime = new LocalizableString(
            ResourceKey.TransformationServerVersionInfo_DefaultBuildTime).getEnglishString();
    private String tfe = "";

    // Classes used to get info from the jar file
    private JarFile jar = null;
    private Manifest manifest = null;
    private Attributes attributes = null;

    /**
     * Created during class initialization, so the first use of this class runs extractTSBuildInfo
     * and, through getTsJarPath, calls into TransformationServerProduct.
     */
    private static final TransformationServerVersionInfo instance = new TransformationServerVersionInfo();

    private TransformationServerVersionInfo() {
        extractTSBuildInfo();
    }

    public static TransformationServerVersionInfo getInstance() {
        return instance;
    }

    /** @return The build label from the ts.jar manifest */
    public String getTSBuildLabel() {
        return buildLabel;
    }

    /** @return The build date from the ts.jar manifest */
    public String getTSBuildDate() {
        return buildDate;
    }

    /** @return The build time from the ts.jar manifest */
    public String getTSBuildTime() {
        return buildTime;
    }

    public String getTSTFE() {
        return tfe;
    }

    /**
     * Open ts.jar and read information about the build.
     */
    private void extractTSBuildInfo() {
        try {
            String tsJarPath;
            tsJarPath = getTsJarPath();
            jar = new JarFile(tsJarPath);
            manifest = jar.getManifest();
        }
        catch (IOException e) {
            // An IOException from opening the jar is swallowed only in the build phase. In that
            // case manifest stays null and the later checks take the development branch.
            boolean isBuildPhase = ProductPhase.isBuildPhase();
            // A missing ts.jar is only tolerated during the build phase
            if (!isBuildPhase) {
                throw new NecessityException(e);
            }
        }

        // A null manifest in the build phase passes this check. The branch below then avoids
        // reading it, because it reads the manifest only outside the build phase.
        if (null == manifest && !ProductPhase.isBuildPhase()) {
            throw new NecessityException("Manifest file could not be found in " + TSJAR);
        }
        
        // Outside the build phase, manifest is non-null by this point; the three values are read
        // from the named section.
        if(!ProductPhase.isBuildPhase()){
            attributes = manifest.getAttributes(TSManifestSection);
                  buildLabel = attributes.getValue(LabelKey);
                  buildDate = attributes.getValue(DateKey);
                  buildTime = attributes.getValue(TimeKey);
        }
        else {
            // During the build phase fixed development values are used
            buildLabel = "Development";
            buildDate = "Unknown";
            buildTime = "Unknown";
        }
    }

    private String getTsJarPath() {
        // For the Kafka transactionally consistent consumer, look up ts.jar
        // in the classpath instead of lib/ts.jar
        if (TransformationServerProduct.isKafkaTxConsistentConsumer()) {
            // Splits the classpath on the platform separator and returns the first entry whose
            // text contains ts.jar anywhere, not only as the file name. With no match, or for any
            // other product, the result is lib/ts.jar.
            final String classPath = System.getProperty("java.class.path");
            final String pathSeparator = System.getProperty("path.separator");
            final String[] listOfPaths = classPath.split(pathSeparator);

            for (final String currentPath : listOfPaths) {
                if (currentPath.contains(TSJARFILENAME)) {
                    return currentPath;
                }
            }
        }
        return TSJAR;
    }

}
