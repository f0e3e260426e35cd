/*
 * Checks that UserExitClassLoader, with the user-exit loader setting on, loads a class of the API
 * package. Because the setting is held in static state, the steps run through InFreshClasses in a
 * temporary install directory whose conf/producttype file names the product.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.properties.TsProperties;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UserExitClassLoaderTest {

    /**
     * The setting is held in static state, so it is set in fresh copies of the classes.
     */
    @Test
    void userExitLoaderLoadsAClassOfTheApiPackage() throws Exception {
        File installDir = Files.createTempDirectory("userexit").toFile();
        new File(installDir, "conf").mkdirs();
        // The product is passed to run as null, so the engine must take the product type from this
        // file.
        Files.write(new File(installDir, "conf/producttype").toPath(), "POSTGRESQL\n".getBytes("UTF-8"));
        // Instance is looked up by name in the fresh loader. No arguments are passed, so the step
        // method must take none.
        assertEquals("com.galtetix.ts.api.AlertHandlerIF", InFreshClasses.run(installDir.toPath(), null, Instance.class, "loadApiClass"));
    }

    public static class Instance {
        public static String loadApiClass() throws Exception {
            // The instance is set first, because getInstanceDir depends on it.
            TSUtils.setInstance("inst1");
            new File(TSUtils.getInstanceDir(), "conf").mkdirs();
            TsProperties.setValue(TsProperties.USE_USER_EXIT_LOADER, null, null, "true");
            // The loader's parent is the fresh loader of Instance. Only the class name, a String,
            // is returned, because the test's own loader would see the fresh copies' Class objects
            // as different classes.
            return new UserExitClassLoader(Instance.class.getClassLoader()).loadClass("com.galtetix.ts.api.AlertHandlerIF").getName();
        }
    }
}
