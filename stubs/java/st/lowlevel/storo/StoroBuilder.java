// Stand-in for the Storo disk cache library (st.lowlevel.storo), which is not served here;
// only the members the app calls.
package st.lowlevel.storo;

import android.content.Context;

import java.io.File;

public final class StoroBuilder {

    private final long maxSize;
    private File directory;

    private StoroBuilder(long maxSize) {
        this.maxSize = maxSize;
    }

    public static StoroBuilder configure(long maxSize) {
        return new StoroBuilder(maxSize);
    }

    public StoroBuilder setDefaultCacheDirectory(Context context) {
        directory = new File(context.getCacheDir(), "storo");
        return this;
    }

    /** Creates the cache directory (up to maxSize bytes are meant to be kept in it). */
    public void initialize() {
        if (directory == null) {
            throw new IllegalStateException("cache directory not set");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IllegalStateException("cannot create " + directory);
        }
    }
}
