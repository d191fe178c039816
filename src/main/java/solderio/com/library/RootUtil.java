/*
 * Runs three checks in turn and stops at the first that answers yes: the build tags, a fixed list
 * of su paths, then asking which for su.
 */
package solderio.com.library;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Tells whether the device looks rooted: a build signed with test keys, an su binary in one of
 * the usual places, or an su that the shell can find.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public static boolean isDeviceRooted() {
        // The || order runs the cheap checks first; the process is started only when both earlier
        // checks return false.
        return hasTestKeys() || hasSuBinary() || canFindSu();
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean canFindSu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // which prints a path only when it finds su, so any first line of output counts as
            // found.
            return in.readLine() != null;
        } catch (Throwable t) {
            // Any failure, including a missing which binary, is reported as not rooted.
            return false;
        } finally {
            // The process is destroyed on every path, so it does not outlive the check.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
