/*
 * Receives a download's progress in percent, its completion, or its failure.
 */
package util.filedownload;

public interface UmeDownloadListener {
    void progress(String url, String path, int progress);

    void completed(String url, String path);

    void error(Throwable e);
}
