/*
 * Holds permission name strings as compile-time constants, each prefixed with the app's package
 * name.
 */
package com.privovik.anton;

/* 应用 AndroidManifest.xml 中的 permission 名称 */
public final class Manifest {
    /**
     * The lowercase nested class name lets callers write Manifest.permission.C2D_MESSAGE.
     */
    public static final class permission {
        public static final String PushHandlerActivity = "com.privovik.anton.permission.PushHandlerActivity";
        public static final String C2D_MESSAGE = "com.privovik.anton.permission.C2D_MESSAGE";
    }
}
