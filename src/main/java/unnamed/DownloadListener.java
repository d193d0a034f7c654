/*
 * Callbacks for one download's lifecycle, each given the DownloadInfo concerned; onProgress also
 * receives a percent value.
 */
package unnamed;

public interface DownloadListener {
    void onStart(DownloadInfo info);
    
    void onProgress(DownloadInfo info, int percent);
    
    void onPause(DownloadInfo info);
    
    void onFailure(DownloadInfo info);
    
    void onSuccess(DownloadInfo info);
}
