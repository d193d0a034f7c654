package unnamed;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.account.ImSignContent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit endpoints of the account service.
 */
public interface AccountApi {

    /**
     * The user signature for the IM login of this user.
     */
    @GET("/v1/accounts/{uid}/im/sign")
    Call<ContentWrapper<ImSignContent>> getImSign(@Path("uid") String userId);
}
