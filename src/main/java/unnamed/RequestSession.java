package unnamed;

import anetwork.channel.statist.StatisticData;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State for one network request shared across threads, which is why the mutable fields are
 * volatile.
 */
class RequestSession {

    public final String requestTag;
    public final NetworkRequest request;
    public final NetworkConnection connection;
    public final int protocolType;

    public volatile StatisticData statistics = new StatisticData();
    public volatile AtomicBoolean cancelled = new AtomicBoolean();
    public volatile CancellableTask task = null;
    public volatile Future future = null;

    public RequestSession(NetworkRequest request, NetworkConnection connection, int protocolType) {
        // protocolType 0 is tagged "HTTP"; any other value is tagged "DGRD".
        this.requestTag = RequestTags.buildTag(request.getPath(), protocolType == 0 ? "HTTP"
                : "DGRD");
        this.request = request;
        // Request and connection get the same tag, tying both to this session.
        this.request.setTag(requestTag);

        this.connection = connection;
        this.connection.setTag(requestTag);

        this.protocolType = protocolType;

        statistics.host = request.getHost();
    }

    public void cancelFuture() {
        if (future != null) {
            // true interrupts a running task. Clearing the field makes a repeated call do nothing.
            future.cancel(true);
            future = null;
        }
    }

    public void cancelTask() {
        if (task != null) {
            // Clearing the field afterwards makes a repeated cancelTask call do nothing.
            task.cancel();
            task = null;
        }
    }
}
