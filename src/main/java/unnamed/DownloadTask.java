/*
 * Runs one HTTP download on a shared thread pool and reports it to a listener, a completion
 * callback and, if the task asks, a notification. start() queues a DownloadWorker that writes the
 * response body into the target file in 4 KB chunks while running stays true, resuming with a
 * Range header where possible. The worker posts message codes to messageHandler instead of calling
 * listeners. Progress reaches DownloadStore only when resumeEnabled is set.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {

    private boolean resumeEnabled = true;

    private DownloadStore dbStore;

    private Context context;
    private DownloadInfo taskInfo;

    private DownloadListener listener;
    private TaskListener completeCallback;

    private ThreadPoolExecutor executor;
    private DownloadWorker worker;

    private long totalSize = 0;
    private long downloadedSize = 0;

    // what: 0 start, 1 stopped, 2 progress, 3 error (arg1 = error code), 4 completed
    Handler messageHandler = new Handler(new Handler.Callback() {

        // With no looper argument the Handler binds to the looper of the thread that constructs
        // this object, so every listener and notification call runs there.
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 0) {
                
                notifyStart();
                
            } else if (msg.what == 1) {
            	
            	notifyStopped();

            } else if (msg.what == 2) {
                
                notifyProgress();
                
            } else if (msg.what == 3) {
                
            	notifyError(msg.arg1);
                
            } else if (msg.what == 4) {
            	
            	notifyComplete();
            }
            
            return true;
        }
    });

    /**
     * Sizes come from the info, so a task rebuilt from a stored row resumes from its saved count;
     * insertToDb writes the first row when resume is on.
     */
    public DownloadTask(Context ctx,DownloadInfo info, ThreadPoolExecutor executor,boolean resumeEnabled,boolean insertToDb) {

        this.resumeEnabled = resumeEnabled;
        this.executor = executor;
        this.totalSize = info.getFileSize();
        this.downloadedSize = info.getDownloadSize();
        this.dbStore = new DownloadStore(ctx);
        this.taskInfo = info;
        context = ctx;
        notificationHelper = new NotificationHelper(ctx);
        httpClient = HttpClientProvider.getClient();
        
        if(insertToDb) {
        	this.saveProgress();
        }
    }

    public String getId() {
        return taskInfo.getTaskId();
    }

    /**
     * Cleared by pause, completion or failure, which ends the worker's copy loop.
     */
    private boolean running = false;

    public void start() {

        // A non-null worker means a download is queued or running, so repeated start calls do
        // nothing until pause, completion or failure clears it.
        if (worker == null) {

            running = true;

            messageHandler.sendEmptyMessage(0);

            worker = new DownloadWorker();

            executor.execute(worker);
        }
    }

    public void pause() {

        if (worker != null) {

            running = false;

            worker.cancel();

            // remove only takes the worker out of the executor's queue if it has not started yet;
            // a running worker ends through the cleared running flag instead.
            executor.remove(worker);

            worker = null;
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {

        this.listener = downloadListener;
    }

    public void setCompletionListener(TaskListener completeCallback) {
        this.completeCallback = completeCallback;
    }

    public DownloadInfo getTaskInfo() {

        // The live counter is copied in first, so callers and listeners see the current byte count
        // and progress.
        taskInfo.setDownloadSize(downloadedSize);

        return taskInfo;
    }

    public void setResumeSupported (boolean enabled) {
    	this.resumeEnabled = enabled;
    }
    
    private void saveProgress () {

        if (this.resumeEnabled) {
        	
        	taskInfo.setDownloadSize(downloadedSize);
        
            dbStore.save(taskInfo);
        }
    }

    private void notifyStart() {
        
    	if(listener != null) listener.onStart(taskInfo);
    	
    	if((taskInfo.getShowNotification() == 1)) notificationHelper.showStart(getTaskInfo());
    }
    
    private void notifyProgress() {
        
    	if(listener != null) listener.onProgress(getTaskInfo(), getTaskInfo().getProgress());
    	
        if(taskInfo.getShowNotification() == 1) notificationHelper.updateProgress(getTaskInfo().getTaskId(), getTaskInfo().getProgress());
    }

    private void notifyStopped() {
        
    	if (!resumeEnabled) downloadedSize = 0;
    	
    	if(listener != null) listener.onPause(taskInfo);
    }
    
    private void notifyError(int errorCode) {
        
    	if(listener != null) listener.onFailure(getTaskInfo());
    	
        if(taskInfo.getShowNotification() == 1) notificationHelper.showError(taskInfo.getTaskId());
    }
    
    private void notifyComplete() {
        
    	if(listener != null) listener.onSuccess(getTaskInfo());
    	
    	if(completeCallback != null) completeCallback.onComplete(getTaskInfo());
    	
    	if((taskInfo.getShowNotification() == 1)) notificationHelper.showComplete(taskInfo.getTaskId(), taskInfo.getFileName());
    }

    NotificationHelper notificationHelper;
    OkHttpClient httpClient;

    public interface TaskListener {
        void onComplete(DownloadInfo taskinfo);
    }

    /**
     * Downloads the file in the background.
     */
    class DownloadWorker implements Runnable {

        private int lastPercent = -1;

        private BufferedInputStream inputStream;

        private RandomAccessFile fileStream;

        private ResponseBody responseBody;

        private Response response;

        private Request request;

        private Request.Builder requestBuilder;

        private void prepareRequest() throws Exception {
        	
        	requestBuilder = new Request.Builder().url(taskInfo.getUrl());

            File targetFile = getTargetFile();
            // Resuming needs both the setting and an existing partial file; otherwise the counter
            // is reset and writing starts at offset 0.
            boolean resumable = resumeEnabled && targetFile.exists();
            targetFile.getParentFile().mkdirs();

            fileStream = new RandomAccessFile(targetFile, "rwd");

            if (resumable) {

                fileStream.seek(downloadedSize);

                // With 5000 bytes saved, the file pointer moves to 5000 and the request asks for
                // bytes=5000-, so new data lands after the old.
                requestBuilder.addHeader("Range", "bytes=" + downloadedSize + "-");
            } else {
            	
            	downloadedSize = 0;
            }

            request = requestBuilder.build();
            
            response = httpClient.newCall(request).execute();// 从okhttp那里得到响应数据
            
            responseBody = response.body();

            // A known size is kept; otherwise the body's content length is used, and -1 for an
            // unknown length leaves the size unset.
            if (totalSize <= 0) {
            	
                totalSize = responseBody.contentLength();
            }
            
            if (totalSize > 0)
            {
            	taskInfo.setFileSize(totalSize);
            }
            
            saveProgress();
        }

        @Override
        public void run() {

            try {
            	
            	// 判断存储是否可用
            	if(!FileUtils.isStorageAvailable(context, taskInfo.getFilePath())) { // 不可用
            		// createMessage always sets what to 3, so this is reported as error code 1
            		// through notifyError, not as the stop message.
            		messageHandler.sendMessage(createMessage(1));
            		return ;
            	}
				
                prepareRequest();

                // Code 6 covers a missing body and any length below 1; passing this check also
                // ensures totalSize is positive for the percent division below.
                if (responseBody == null || responseBody.contentLength() < 1) {
                    // 服务器没有返回数据
                    messageHandler.sendMessage(createMessage(6));
                    return;
                }
                
                // The whole file size is compared with free space, even when resuming; a shortage
                // is error code 2.
                if(!FileUtils.hasEnoughSpace(totalSize, taskInfo.getFilePath())) {
                	// 空间不足
                	messageHandler.sendMessage(createMessage(2));
                	return;
                }
				
                inputStream = new BufferedInputStream(responseBody.byteStream());// 得到文件filestream数据

                byte dataCache[] = new byte[1024 * 4];

                int byteRead = 0;

                // read() runs before running is checked, so after pause() the last chunk read is
                // dropped unwritten and downloadedSize still matches the file.
                while (((byteRead = inputStream.read(dataCache)) != -1) && running) {

                    fileStream.write(dataCache, 0, byteRead);

                    downloadedSize += byteRead;

                    // Multiplying before dividing keeps integer precision: 512000 of 1024000 bytes
                    // gives 51200000 / 1024000 = 50. A message goes out only when the whole
                    // percent rises, not once per chunk.
                    int percent = (int) ((downloadedSize * 100) / totalSize);// 下载的百分比

                    if (percent > lastPercent){

                        lastPercent = percent;

                        messageHandler.sendEmptyMessage(2);
                    }
                }

                // Completion is judged by byte count; after a pause or a body shorter than
                // expected the counts differ, and the worker ends without another message.
                if (downloadedSize == totalSize) {
                    File f = getTargetFile();
                    if(!f.exists()) {
                        messageHandler.sendMessage(createMessage(5));
                        downloadedSize = 0; // 目标文件不存在
                        saveProgress();
                    }
                    else {
                    	if (taskInfo.needsMd5Check()) {
                    		if(!FileUtils.verifyMd5(taskInfo.getMd5(),getTargetFile())) {
                            	// A checksum mismatch goes out as error code 4, distinct from the
                            	// what-4 completion message sent on a match.
                            	messageHandler.sendMessage(createMessage(4));
                            } else { // md5相同
                            	messageHandler.sendEmptyMessage(4);// 下载完成
                            }
                        }
                        else { // 不用检测md5
                        	// 下载成功的情况,发送下载成功消息
                            messageHandler.sendEmptyMessage(4);// 下载完成
                        }
                    }
                    
                    // The stored row is removed whenever the full size was reached, whether the
                    // result was success, checksum error or a missing file.
                    dbStore.delete(taskInfo.getTaskId());
                    
                    worker = null;
                    running = false;
                }
                
            } catch (Exception e) {
            	
                // Any exception lands here: progress is kept only with resume on, the task is
                // marked idle so start can run again, and error code 3 is posted.
                if (!resumeEnabled) {// 不续传
                	downloadedSize = 0;// 重置为0
                }
                
                saveProgress();
                executor.remove(worker);
                running = false;
                worker = null;
                messageHandler.sendMessage(createMessage(3));
				
                e.printStackTrace();
            } finally {
                closeStreams();
            }
        }

        /**
         * Every message built here has what 3, so it is routed to notifyError with arg1 as the
         * error code.
         */
        private Message createMessage(int arg1) {

            Message message = Message.obtain();

            message.arg1 = arg1;

            message.what = 3;

            return message;
        }

        private void closeStreams() {

            try {

                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (fileStream != null)
                    fileStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancel() 
        {
        	// Progress is saved only once a size is known; the stop message 1 goes out either way.
        	if (totalSize > 0) saveProgress();

            messageHandler.sendEmptyMessage(1);
        }
    }

    @NonNull
    private File getTargetFile() {
    	
        return new File(taskInfo.getFilePath());
    }
}
