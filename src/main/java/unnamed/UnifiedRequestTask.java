package unnamed;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.cache.Cache;

import java.util.concurrent.TimeUnit;

/**
 * Builds one request session and then serves it from cache or network, with a timeout and a
 * one-shot cancel.
 */
class UnifiedRequestTask {

    RequestSession task;

    public UnifiedRequestTask(NetworkRequest request, ResponseListener listener, int seqNo) {
        this.task = new RequestSession(request, new NetworkConnection(listener, request), seqNo);
        // The start time is taken at construction, so time spent before execute() counts too.
        request.getRequestStatistic().start = System.currentTimeMillis();
    }

    public RequestFuture execute() {
        // The level-2 check comes first, so the URL is only fetched when that logging is on.
        if (ALog.isPrintLog(2)) {
            ALog.i("ANet.UnifiedRequestTask", "request", this.task.requestTag, "Url", this.task.request.getUrlString());
        }

        Cache cache = null;
        if (CacheSettings.isCacheEnabled()) {
            cache = CacheStore.getCache(this.task.request.getUrlString(), this.task.request.getHeaders());
        }

        // A cache hit replaces the network task; with the cache disabled, every request goes to
        // the network.
        if (cache != null) {
            this.task.task = new CachedResponseTask(this.task, cache);
        } else {
            this.task.task = new NetworkResponseTask(this.task, null, null);
        }

        anet.channel.c.c.a(this.task.task, 0);
        // The timeout is scheduled after the task is submitted, and its future is kept on the
        // session.
        scheduleTimeout();

        return new RequestFutureImpl(new TaskFuture(this));
    }

    private void scheduleTimeout() {
        // getTimeout() is read as milliseconds, so 10000 means a timeout of 10 seconds.
        this.task.future = anet.channel.c.c.a(
                new RequestTimeoutTask(this), task.request.getTimeout(), TimeUnit.MILLISECONDS);
    }

    void cancel() {
        // compareAndSet lets only the first cancel() run the body; later calls do nothing.
        if (this.task.cancelled.compareAndSet(false, true)) {
            if (ALog.isPrintLog(2)) {
                ALog.i("ANet.UnifiedRequestTask", "task cancelled", this.task.requestTag);
            }

            this.task.cancelTask();
            this.task.cancelFuture();
            // -204 is the result code reported for a cancelled request
            this.task.statistics.resultCode = -204;
            this.task.connection.onFinish(new DefaultFinishEvent(-204,
                    null, this.task.statistics));
            AppMonitor.getInstance().commitStat(new ExceptionStatistic(
                    -204, null, this.task.request.getRequestStatistic(), null
            ));
        }
    }
}
