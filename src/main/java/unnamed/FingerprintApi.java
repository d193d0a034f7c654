package unnamed;

import com.solmero.android.devicefingerprint.entity.DeviceInfo;
import com.solmero.android.devicefingerprint.entity.RetrieveEntity;
import com.solnono.android.net.response.ContentWrapper;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Retrofit endpoints of the device-fingerprint service that FingerprintManager calls.
 */
public interface FingerprintApi {

    /**
     * Reports this device; the answer carries the device token the server keeps for it.
     */
    @POST("/v1/devices/fingerprint")
    Observable<ContentWrapper<DeviceInfo>> report(@Body DeviceInfo info);

    /**
     * The server's record of a device token.
     */
    @GET("/v1/devices/fingerprint/{token}")
    Observable<ContentWrapper<RetrieveEntity>> retrieve(@Path("token") String token);
}
