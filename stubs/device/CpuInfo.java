// Stand-in for the phone's own descriptions of its processor and memory (/proc/cpuinfo,
// /proc/meminfo and cpufreq's cpuinfo_max_freq), which DeviceInfo reads through the phone's "cat":
// each is answered from the file of the same name in the folder given to use(), or empty when the
// folder has none. Use it with @Config(shadows = CpuInfo.class).
package device;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.DeviceInfo;

@Implements(DeviceInfo.class)
public class CpuInfo {
    private static File folder;

    /** The folder whose files describe the phone. */
    public static void use(File dir) {
        folder = dir;
    }

    @Implementation
    protected static String readProcFile(String path) {
        try {
            File f = new File(folder, new File(path).getName());
            return folder != null && f.isFile() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
