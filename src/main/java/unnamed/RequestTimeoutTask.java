package unnamed;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;
import anet.channel.util.ErrorConstant;

import anetwork.channel.aidl.DefaultFinishEvent;

/**
 * Meant to be scheduled once per request. A second run does nothing because the flag is already
 * set.
 */
class RequestTimeoutTask implements Runnable {
    final bp task;

    RequestTimeoutTask(bp task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Only the first of timeout and completion may finish the request.
        if (task.a.f.compareAndSet(false, true)) {
            ALog.e("ANet.UnifiedRequestTask", "task time out", task.a.c);
            task.a.b();
            // The same -202 code goes into the result, the finish event and both statistics.
            // Change them together.
            task.a.e.resultCode = -202;
            task.a.b.a(new DefaultFinishEvent(-202, null, task.a.e));
            RequestStatistic statistic = task.a.a.b();
            statistic.statusCode = -202;
            statistic.msg = ErrorConstant.getErrMsg(-202);
            AppMonitor.getInstance().commitStat(statistic);
            AppMonitor.getInstance().commitStat(new ExceptionStatistic(-202, null, statistic, null));
        }
    }
}
