/*
 * Declares Retrofit calls for location and school data and for campaign ratings, replies and
 * uploads. Each returns a Call whose response body is wrapped in ContentWrapper. Callers build the
 * interface with Retrofit.create and run the Call, as SchoolGroupHelper does through CallExecutor.
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path the base URL has.
 */
package unnamed;

import com.solnono.android.net.request.content.CampaignRatingContent;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.NearestSchools;
import com.solnono.android.net.response.SchoolChatGroups;
import com.solnono.android.net.response.social.LocationContent;
import com.solnono.android.net.response.social.SchoolContent;
import com.solnono.android.net.response.social.UploadImageContent;

import java.io.File;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for locations, schools and the ratings of campaigns.
 */
public interface SchoolGroupApi {

    /**
     * A location with, when withSub is true, its sub-locations (a city and its districts).
     */
    @GET("/v1/basedata/locations/{code}")
    Call<ContentWrapper<LocationContent>> getLocations(@Path("code") String code, @Query("withSub") boolean withSub);

    /**
     * Schools within radius metres of the point, nearest first.
     */
    @GET("/v1/basedata/schools/nearest")
    Call<ContentWrapper<NearestSchools>> getNearestSchools(@Query("lat") double lat, @Query("lng") double lng,
                                                           @Query("radius") double radius,
                                                           @Query("rowStart") int rowStart, @Query("rowNum") int rowNum);

    /**
     * sid becomes one path segment, which Retrofit URL-encodes by default.
     */
    @GET("/v1/basedata/schools/{sid}")
    Call<ContentWrapper<SchoolContent>> getSchoolDetail(@Path("sid") String sid);

    /**
     * The response carries the school's group ids and default group id, which SchoolGroupHelper
     * compares with the groups the user has joined.
     */
    @GET("/v1/basedata/schools/{sid}/chat_groups")
    Call<ContentWrapper<SchoolChatGroups>> getSchoolChatGroups(@Path("sid") String sid);

    /**
     * Form-encoded, so content goes as a content= field of an application/x-www-form-urlencoded
     * body. rid is the rating under campaign id that receives the reply.
     */
    @POST("/v1/marketing/campaigns/{id}/public_ratings/{rid}/replies")
    @FormUrlEncoded
    Call<ContentWrapper<EmptyContent>> replyComment(@Path("id") String id, @Path("rid") String rid,
                                                    @Field("content") String content);

    /**
     * The rating object is serialized by whichever converter the Retrofit instance has for its
     * type.
     */
    @POST("/v1/marketing/campaigns/{id}/public_ratings")
    Call<ContentWrapper<EmptyContent>> postCampaignRating(@Path("id") String id, @Body CampaignRatingContent content);

    /**
     * The File goes out as the raw body, typed by FileRequestBodyConverterFactory.
     */
    @POST("/v1/marketing/campaigns/{id}/public_ratings/upload")
    Call<ContentWrapper<UploadImageContent>> uploadImage(@Path("id") String id, @Body File file);
}
