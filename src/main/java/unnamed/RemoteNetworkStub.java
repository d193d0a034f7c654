package unnamed;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableRequest;

import java.io.ByteArrayOutputStream;

public abstract class RemoteNetworkStub extends RemoteNetworkService.Stub {

    /**
     * This value is passed to every RequestExecutor this stub creates. Subclasses may change it.
     */
    protected int mode = 1;

    public RemoteNetworkStub(Context context) {
        NetworkInitializer.init(context);
    }

    @Override
    public NetworkResponse sendSync(ParcelableRequest request) throws RemoteException {
        return buildResponse(request);
    }

    @Override
    public RequestFuture sendAsync(ParcelableRequest parcelableRequest, RequestCallback callback)
            throws RemoteException {
        return sendRequest(new NetworkRequest(parcelableRequest), callback);
    }

    private RequestFuture sendRequest(final NetworkRequest request, final RequestCallback callback) throws RemoteException {
        RequestExecutor task = new RequestExecutor(request, callback, mode);
        RequestFuture response = task.execute();
        return response;
    }

    @Override
    public RemoteConnection getConnection(ParcelableRequest request) throws RemoteException {
        NetworkRequest networkRequest = new NetworkRequest(request);
        ConnectionDelegate futureResponse = new ConnectionDelegate(networkRequest);
        RequestFuture response = sendRequest(networkRequest, new CallbackAdapter(futureResponse, null, null));
        // The future exists only once the request has started, so it is attached after sendRequest
        // returns.
        futureResponse.setFuture(response);
        return futureResponse;
    }

    private NetworkResponse buildResponse(ParcelableRequest request) {
        NetworkResponse response = new NetworkResponse();
        try {
            ConnectionDelegate futureResponse = (ConnectionDelegate) getConnection(request);
            response.setStatusCode(futureResponse.getStatusCode());
            response.setConnHeadFields(futureResponse.getConnHeadFields());
            ResponseStream dataStream = futureResponse.getInputStream();
            if (dataStream != null) {
                // The reported length only sizes the buffer. The loop reads until -1, so a wrong
                // length still yields the whole body.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(futureResponse.getInputStream().length());
                anet.channel.a.a buffer = anet.channel.a.b.a.a.a(2048);
                while (true) {
                    int len = dataStream.read(buffer.a());
                    if (len == -1) {
                        break;
                    }
                    outputStream.write(buffer.a(), 0, len);
                }
                response.setBytedata(outputStream.toByteArray());
                // Statistic data is set only when a stream exists.
                response.setStatisticData(futureResponse.getStatisticData());
            }
        } catch (RemoteException e) {
            // A failure keeps any status and headers already set but replaces the status: -103 for
            // remote errors, -201 for anything else.
            response.setStatusCode(-103);
        } catch (Exception e) {
            response.setStatusCode(-201);
        }

        return response;
    }
}
