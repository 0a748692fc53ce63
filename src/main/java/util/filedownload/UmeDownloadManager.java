/*
 * Downloads URLs to files on one background thread, so queued downloads run one at a time in the
 * order asked. Each download streams the body into the path plus .tmp, reporting percent progress,
 * then renames it onto the path; an I/O or runtime failure deletes the temporary file and reports
 * the error. The listener is called on that background thread.
 */
package util.filedownload;

import com.cynefen.netsdk.NetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files one after another on a background thread, through the app's HTTP client. A file
 * is written under a temporary name and renamed when complete.
 */
public class UmeDownloadManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void startDownloadOneTask(final String url, final String path, final UmeDownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, path, listener);
            }
        });
    }

    /**
     * urls and paths pair up by index; an empty path means the file is already there.
     */
    public static void startDownloadTasks(List<String> urls, List<String> paths, UmeDownloadListener listener) {
        // paths must hold at least as many entries as urls, or get throws.
        for (int i = 0; i < urls.size(); i++) {
            if (!paths.get(i).isEmpty()) {
                startDownloadOneTask(urls.get(i), paths.get(i), listener);
            }
        }
    }

    private static void download(String url, String path, UmeDownloadListener listener) {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, including the throws below.
        try (Response response = NetManager.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // Creates missing parent folders before the temporary file is opened in them.
            target.getParentFile().mkdirs();
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is reported only when the server gave a length: 50 of 200 bytes
                    // reports 25. done * 100 stays in long, so large files do not overflow.
                    if (total > 0) {
                        listener.progress(url, path, (int) (done * 100 / total));
                    }
                }
            }
            // The file appears under its real name only after the whole body was written.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + path);
            }
            listener.completed(url, path);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            listener.error(e);
        }
    }
}
