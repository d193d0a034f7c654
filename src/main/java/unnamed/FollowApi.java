package unnamed;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.follow.FollowContent;
import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.net.response.follow.FollowedResult;
import com.solnono.android.net.response.follow.FollowersContent;
import com.solnono.android.net.response.follow.FollowersCount;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for following users: recommendations, follow/unfollow, counts and lists.
 */
public interface FollowApi {

    /**
     * Users recommended under recId, in an order fixed by seed. A null rowNum is not sent.
     */
    @GET("/v1/rec/{recId}/items")
    Call<ContentWrapper<FolloweListContent>> getRecommendUsers(@Path("recId") long recId, @Query("uid") String uid,
                                                               @Query("locationCode") String locationCode,
                                                               @Query("seed") String seed, @Query("rowNum") Integer rowNum);

    /**
     * Follows (followType 1) or unfollows (0) content's uidFollowing on behalf of uid.
     */
    @POST("/v1/social/users/{uid}/following")
    Call<ContentWrapper<FollowedResult>> follow(@Path("uid") Long uid, @Body FollowContent content);

    @GET("/v1/social/users/{uid}/following/count")
    Call<ContentWrapper<FollowersCount>> getFollowingCount(@Path("uid") Long uid);

    @GET("/v1/social/users/{uid}/followers/count")
    Call<ContentWrapper<FollowersCount>> getFollowerCount(@Path("uid") Long uid);

    /**
     * The users uid follows, one page.
     */
    @GET("/v1/social/users/{uid}/following")
    Call<ContentWrapper<FollowersContent>> getFollowing(@Path("uid") Long uid, @Query("rowStart") int rowStart,
                                                        @Query("rowNum") int rowNum);

    /**
     * The users who follow uid, one page.
     */
    @GET("/v1/social/users/{uid}/followers")
    Call<ContentWrapper<FollowersContent>> getFollowers(@Path("uid") Long uid, @Query("rowStart") int rowStart,
                                                        @Query("rowNum") int rowNum);
}
