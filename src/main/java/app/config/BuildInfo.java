/*
 * Compile-time constants describing this build: release type, version 1.0 with code 1, debug off,
 * and the application id.
 */
package app.config;

public final class BuildInfo {
    public static final String buildType = "release";

    public static final String versionName = "1.0";
    public static final boolean debug = false;
    public static final String applicationId = "com.example.gongjianshiyongshoce";
    public static final int versionCode = 1;
}
