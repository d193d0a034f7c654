/*
 * Tracks downloads as an in-memory list of DownloadTask objects matched by string id, all sharing
 * one thread pool. Construction rebuilds the list from DownloadStore without starting anything.
 * enqueue either creates and starts a fresh task or restarts the one already holding that id. When
 * a task reports completion, the shared listener broadcasts an intent with the id and file path
 * and drops the task from the list, so a later enqueue with that id starts from scratch.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    /**
     * Default directory for downloads whose request gives no file path; enqueue and prepareTarget
     * both build file locations from it.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().toString() + "/ExampleVendor/Download";
	
	private Context context;
	private ThreadPoolExecutor executor;
    private DownloadTask.TaskListener completionListener;
	private ArrayList<DownloadTask> tasks;
	
	private boolean resumeSupported;
    
    public DownloadManager(Context context) {
        this.tasks = new ArrayList<DownloadTask>();
        this.resumeSupported = true;
        this.context = context;
        initialize();
    }
    
    private void initialize() {        
        // Core 1, max 5 threads with a SynchronousQueue, which holds nothing: idle threads above
        // the core retire after 60 seconds, and work handed over while five threads are busy is
        // rejected by the default handler.
        executor = new ThreadPoolExecutor(1, 5, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        completionListener = new DownloadTask.TaskListener() {
            @Override
            public void onComplete(DownloadInfo info) {
                // The loop stops right after removing the match; going on with the fixed len would
                // read past the shortened list.
                int len = tasks.size();
                for (int i = 0; i < len; i++) {
                    DownloadTask task = tasks.get(i);
                    if (task.getId().equals(info.getId())) {
                        Intent intent = new Intent();
                        intent.setAction("com.solmero.downloader.intent.action.DOWNLOAD_COMPLETE");
                        intent.putExtra("extra_download_id", info.getId());
                        intent.putExtra("extra_file_path", info.getFilePath());
                        context.sendBroadcast(intent);
                        
                        tasks.remove(task);
                        break;
                    }
                }
            }
        };
        
        restoreTasks(context);
    }
    
    private void restoreTasks(Context context) {
        // At construction the list is still empty, so this pauses nothing; the list is then
        // replaced by tasks rebuilt from every stored record.
        pauseAll();
        tasks = new ArrayList<DownloadTask>();
        DownloadStore store = new DownloadStore(context);
        ArrayList<DownloadInfo> result = store.queryAll();
        if (result.size() > 0) {
            int len = result.size();
            for (int i = 0; i < len; i++) {
                DownloadInfo info = result.get(i);
                // Restored tasks are only built and registered, not started; startTask or startAll
                // must run them.
                DownloadTask task = new DownloadTask(context, info, executor, resumeSupported, false);
                task.setCompletionListener(completionListener);
                tasks.add(task);
            }
        }
    }
	
	public String enqueue(DownloadRequest request) {
        String id = request.getId();
        // prepareTarget returns 1 only for an unknown id, after deleting any old file at the
        // target; for a known id the request's other fields are ignored and the existing task is
        // restarted.
        if (prepareTarget(id, request.getFileName(), request.getFilePath()) == 1) {
            DownloadInfo info = new DownloadInfo();
            info.setTotalBytes(0L);
            info.setCurrentBytes(0L);
            info.setId(id);
            info.setFileName(request.getFileName());
            info.setUrl(request.getUri().toString());
            info.setTitle(request.getTitle());
            info.setVisibility(request.isVisible() ? 1 : 0);
            info.setMimeType(request.getMimeType());
            info.setDescription(request.getDescription());
            info.setMd5(request.getMd5());
            
            // With no path the file goes under DOWNLOAD_DIR: fileName "a.apk" gives DOWNLOAD_DIR +
            // "/a.apk", the same location prepareTarget cleared.
            String path = request.getFilePath();
            if (path == null) {
                StringBuilder builder = new StringBuilder();
                builder.append(DOWNLOAD_DIR);
                builder.append("/");
                builder.append(request.getFileName());
                path = builder.toString();
            }
            info.setFilePath(path);
            
            DownloadTask task = new DownloadTask(context, info, executor, resumeSupported, true);
            task.setCompletionListener(completionListener);
            if (resumeSupported) {
                task.setResumeSupported(true);
            }
            else {
                task.setResumeSupported(false);
            }
            
            task.start();
            tasks.add(task);
        }
        else {
            startTask(id);
        }
        return id;
    }
    
    // Returns 0 if a task with this id already exists; otherwise deletes any old target file and returns 1.
    private int prepareTarget(String id, String fileName, String path) {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getId().equals(id)) {
                return 0;
            }
        }
        
        if (path == null) {
            File file = new File(DOWNLOAD_DIR, fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        else {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        
        return 1;
    }
	
	/**
	 * Does nothing when no task has the id, for example after its completion removed it from the
	 * list.
	 */
	public void startTask(String id) {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getId().equals(id)) {
                task.start();
                break;
            }
        }
    }
	
	public void startAll() {
        for (DownloadTask task : tasks) {
            task.start();
        }
    }
	
	public void pauseAll() {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            DownloadTask task = tasks.get(i);
            task.pause();
        }
    }
	
	public void setTaskListener(String id, DownloadListener listener) {
        int len = tasks.size();
        for (int i = 0; i < len; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getId().equals(id)) {
                task.setDownloadListener(listener);
                break;
            }
        }
    }
}
