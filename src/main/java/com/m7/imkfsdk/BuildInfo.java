/*
 * Holds fixed build constants for this SDK package: a release build with debugging off, plus its
 * version code and name.
 */
package com.m7.imkfsdk;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.m7.imkfsdk";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "2.1.3";
}
