/*
 * Reads the packaging identifier from the first line of conf/packaging and converts it with
 * CdcPackaging.fromIdentifier, so when the file is missing the result is IIDR.
 */
package com.galtetix.ts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ConstantPackagingProvider implements CdcPackagingProvidable {

    @Override
    public CdcPackaging detectPackagingType() {
        String packagingName = readPackaging();
        return CdcPackaging.fromIdentifier(packagingName);
    }

    private String readPackaging() {
        // Relative path, resolved against the process working directory.
        String fileName = "conf/packaging";
        String packaging = null;

        File f = new File(fileName);

        if (f.exists()) {

            try {
                FileReader fr = new FileReader(fileName);

                BufferedReader br2 = new BufferedReader(fr);
                // Only the first line counts; an empty file makes readLine return null and so
                // gives IIDR, while any unrecognized first line makes fromIdentifier throw.
                packaging = br2.readLine();
                br2.close();

            } catch (IOException e) {
                // Read errors are wrapped unchecked, so they propagate out of detectPackagingType.
                throw new RuntimeException(e);
            }
        }

        return packaging;
    }
}
