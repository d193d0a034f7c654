package unnamed;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.marketing.MyActivityContent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the campaigns a user signed up for, split at the time ts.
 */
public interface ActivityService {

    /**
     * Sign-ups whose campaign has not ended at ts.
     */
    @GET("/v1/marketing/users/{uid}/applications/current")
    Call<ContentWrapper<MyActivityContent>> fetchCurrentActivities(@Path("uid") String uid, @Query("rowStart") int rowStart,
                                                                   @Query("rowNum") int rowNum, @Query("ts") long ts);

    /**
     * Sign-ups whose campaign ended before ts.
     */
    @GET("/v1/marketing/users/{uid}/applications/history")
    Call<ContentWrapper<MyActivityContent>> fetchHistoryActivities(@Path("uid") String uid, @Query("rowStart") int rowStart,
                                                                   @Query("rowNum") int rowNum, @Query("ts") long ts);
}
