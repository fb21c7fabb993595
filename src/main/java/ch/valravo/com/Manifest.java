/*
 * String constants for two permission names, nested in a permission class the way the platform's
 * Manifest is.
 */
package ch.valravo.com;

public final class Manifest
{

    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.androidexample.gcm.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
