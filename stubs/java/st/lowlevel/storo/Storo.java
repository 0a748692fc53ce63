// Stand-in for the Storo disk cache library (st.lowlevel.storo), which is not served here;
// only holds the settings made by StoroBuilder.initialize().
package st.lowlevel.storo;

import java.io.File;

public final class Storo {

    private static File cacheDirectory;
    private static long maxSize;

    private Storo() {
    }

    static synchronized void init(File directory, long size) {
        cacheDirectory = directory;
        maxSize = size;
    }

    /** The cache directory, or null before initialize(). */
    public static synchronized File getCacheDirectory() {
        return cacheDirectory;
    }

    public static synchronized long getMaxSize() {
        return maxSize;
    }
}
