/*
 * Declares shared string constants: a server endpoint URL for adding users, a project identifier,
 * a message key and a debugging label.
 */
package ch.valravo.com;

public interface ApplicationConstants {
    public static final String APP_SERVER_URL =
            "http://appserver.example/ch/api/add_user.php";
    public static final String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";
    public static final String MSG_KEY = "CymeBex.NC";
    public static final String DEBUGGING = "Debugging";
}
