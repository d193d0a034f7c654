/*
 * Shows one progress notification per download task, keyed by task id. showStart creates and posts
 * a builder for a task once; updateProgress, showError and showComplete reuse that builder and
 * post nothing when showStart has not run for the task. Notification ids come from a static
 * counter shared by all instances and are remembered per task in each instance's map. On API 26
 * and later the constructor registers the channel that every builder posts to.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat.Builder;

import com.solmero.android.downloader.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility functions for Notification.
 */
public class NotificationHelper {

	/**
	 * Ids are pre-incremented, so the first task gets 10011.
	 */
	private static int notificationIdBase = 10010;

	private static final String CHANNEL_ID = "download";
	
    private NotificationManager notificationManager;

    private Context context;

    private Map<String, Builder> builders = null;
    
    private Map<String, Integer> notificationIds = null;

    public NotificationHelper(Context ctx) {

    	context = ctx;
    	
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // From API 26 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_LOW shows notifications on this channel without sound.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
        }
        
        builders = new HashMap<String, Builder>();
        
        notificationIds = new HashMap<String, Integer>();
    }	
	
    /**
     * 开始下载创建notification
     */
	public void showStart(DownloadInfo info) {
		
    	// A second showStart for the same task is ignored, keeping the existing notification and
    	// builder.
    	if (!builders.containsKey(info.getTaskId()))
    	{
		
	        // The bar starts indeterminate and becomes determinate at the first updateProgress.
	        Builder builder = new Builder(context, CHANNEL_ID)
	               .setContentTitle(info.getNotificationTitle())
	               .setContentText(info.getNotificationDesc())
	               .setTicker(context.getString(R.string.start_download, info.getFileName()))
	               .setSmallIcon(android.R.drawable.stat_sys_download)
	               .setWhen(System.currentTimeMillis())
	               .setProgress(100, 0, true)
	               .setOngoing(true)
	               .setAutoCancel(false);
	        
	        notificationManager.notify(getNotificationId(info.getTaskId()), builder.build());
	        
	        builders.put(info.getTaskId(),builder);
    	}
    }
	
	/**
	 * 取消任务的notification
	 */
	public void cancelNotification(String taskID) {
		
		try {
			
			notificationManager.cancel(getNotificationId(taskID));
			
			// Dropping the builder makes later progress or error updates for this task do nothing.
			builders.remove(taskID);
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 任务完成
	 */
	public void showComplete(String taskID,String fileName) {
		
		 Builder builder = builders.get(taskID);
		
		 if (builder != null) {
		
	        builder.setTicker(context.getString(R.string.complete_download, fileName));
	        
	        builder.setOngoing(false);
	
	        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
	        
	        notificationManager.notify(getNotificationId(taskID), builder.build());
		 }
        
        cancelNotification(taskID);
    }

	
	public void showError(String taskID) {
		
		Builder builder = builders.get(taskID);
		
		  if (builder != null) {
		    
	         builder.setTicker(context.getString(R.string.download_error));
	        
	         // No longer ongoing, so the user can dismiss the failed download's notification.
	         builder.setOngoing(false);
	        
	         notificationManager.notify(getNotificationId(taskID), builder.build());
		  }
	}
	
	/**
	 * 更新进度
	 */
	public void updateProgress(String taskID, int percent) {
		
		Builder builder = builders.get(taskID);
		
		 if (builder != null) {
		 
	        builder.setProgress(100, percent, false);
			// Kept ongoing while progress runs, so it cannot be swiped away.
			builder.setOngoing(true);
			notificationManager.notify(getNotificationId(taskID), builder.build());
		 }
	}

	/**
	 * Ids are memoized: the first task gets 10011, a second 10012, and asking again for the first
	 * returns 10011.
	 */
	public int getNotificationId(String taskId) {
		
		int notificationId;
		
		if( notificationIds.containsKey(taskId) )
		{
			notificationId = notificationIds.get(taskId).intValue();
		}
		else
		{
			notificationId = ++notificationIdBase;

			notificationIds.put(taskId, notificationId);
		}

		return notificationId;
	}
}
