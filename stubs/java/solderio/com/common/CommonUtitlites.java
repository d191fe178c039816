/*
 * Stand-in for the app's native string library (the JNI library behind jniGetString and
 * jniGetStrings). That library hid the app's addresses, keys and command encoding; none of it is
 * decoded or reproduced here. Instead every entry points at the stand-in server on this machine:
 *
 *   jniGetString(prefix, n)  -> prefix + serverUrl + n + "/?"
 *   jniGetStrings(fields, n) -> n + "|" + fields[0] + "|" + fields[1] ...
 *
 * serverUrl comes from the system property "solderio.server" (default http://127.0.0.1:8088/);
 * tests set it to the address of their own in-process server.
 */
package solderio.com.common;

public class CommonUtitlites {

    /** Address of the stand-in server, ending in "/". */
    public static String serverUrl = System.getProperty("solderio.server", "http://127.0.0.1:8088/");

    /**
     * The entry n as an address on the stand-in server. Callers append a query ("s=..") or a
     * path ("version.php"); entries that the app uses as keys (62, 63, 68) get the same form.
     */
    public static String jniGetString(String prefix, int n) {
        return prefix + serverUrl + n + "/?";
    }

    /**
     * A plain encoding of the entry number and its fields, separated by "|", which the stand-in
     * server reads back.
     */
    public static String jniGetStrings(String[] fields, int n) {
        StringBuilder builder = new StringBuilder(String.valueOf(n));
        for (String field : fields) {
            builder.append('|').append(String.valueOf(field));
        }
        return builder.toString();
    }
}
