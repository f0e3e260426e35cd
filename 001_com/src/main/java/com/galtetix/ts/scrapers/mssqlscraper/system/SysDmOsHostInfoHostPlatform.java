/*
 * Known values of host_platform, matched by exact text in fromName; isWindows and isLinux are
 * identity comparisons.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;

public enum SysDmOsHostInfoHostPlatform {
    WINDOWS("Windows"),
    LINUX("Linux");

    /**
     * This field hides Enum.name() in practice: getName returns the display text such as Windows,
     * while name() still returns the constant name WINDOWS.
     */
    private final String name;
    
    private SysDmOsHostInfoHostPlatform(String name) {
        this.name = name;
    }
    
    public static SysDmOsHostInfoHostPlatform fromName(String name) {
        for (SysDmOsHostInfoHostPlatform value : SysDmOsHostInfoHostPlatform.values()) {
            if (value.name.equals(name)) {
                return value;
            }
        }
        throw new NecessityException("Unknown host platform: '" + name + "'");
    }
    
    public boolean isWindows() {
        return this == WINDOWS;
    }
    
    public boolean isLinux() {
        return this == LINUX;
    }

    public String getName() {
        return name;
    }
}
