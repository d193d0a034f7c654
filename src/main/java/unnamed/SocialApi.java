/*
 * Retrofit endpoint declarations for group threads and replies, favorites, followed schools,
 * searches, school ratings, unread counts and numbered static recommendation lists. Every method
 * returns a Call of ContentWrapper around a typed content class. List endpoints page with rowStart
 * and rowNum query parameters. File bodies need a File converter such as
 * FileRequestBodyConverterFactory, and the FormUrlEncoded reply calls send their arguments as form
 * fields.
 */
package unnamed;

import com.solnono.android.net.request.content.PostContent;
import com.solnono.android.net.request.content.SchoolRatingContent;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.social.DynamicUnreadContent;
import com.solnono.android.net.response.social.FavoriteCountContent;
import com.solnono.android.net.response.social.FavoritesContent;
import com.solnono.android.net.response.social.FollowSchoolsStatus;
import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.net.response.social.GroupContent;
import com.solnono.android.net.response.social.HomePageBannerContent;
import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.net.response.social.RecGroupContent;
import com.solnono.android.net.response.social.SearchFavoritesContent;
import com.solnono.android.net.response.social.SearchRecContent;
import com.solnono.android.net.response.social.SearchSchoolContent;
import com.solnono.android.net.response.social.SearchThreadContent;
import com.solnono.android.net.response.social.ThreadsContent;
import com.solnono.android.net.response.social.UnReadMessagecountContent;
import com.solnono.android.net.response.social.UploadImageContent;

import java.io.File;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SocialApi {
    /**
     * Paged thread list of a group, e.g. gid 5, rowStart 20 and rowNum 10 request
     * /v1/social/groups/5/threads?rowStart=20&rowNum=10.
     */
    @GET("/v1/social/groups/{gid}/threads")
    Call<ContentWrapper<HomePageThreadContent>> getGroupThreads(@Path("gid") int gid,
                                                                @Query("rowStart") int rowStart,
                                                                @Query("rowNum") int rowNum);


    /**
     * Posts a new thread; PostContent is serialized by the converter registered for it.
     */
    @POST("/v1/social/groups/{gid}/threads")
    Call<ContentWrapper<EmptyContent>> createGroupThread(@Path("gid") int gid, @Body PostContent content);

    /**
     * Sends a File as the raw request body to this group's upload path and returns an
     * UploadImageContent.
     */
    @POST("/v1/social/groups/{gid}/threads/upload")
    Call<ContentWrapper<UploadImageContent>> uploadGroupThreadImage(@Path("gid") int gid, @Body File file);

    /**
     * tids fills one path segment, URL-encoded, so several thread ids must already be combined
     * into that single string.
     */
    @GET("/v1/social/groups/{gid}/threads/{tids}/favorites/count")
    Call<ContentWrapper<FavoriteCountContent>> getThreadFavoriteCount(@Path("gid") int gid,
                                                                      @Path("tids") String tids);

    /**
     * Form-encoded reply carrying only a content field; it shares its path with
     * replyToThreadWithImages.
     */
    @POST("/v1/social/groups/{gid}/threads/{tid}/replies")
    @FormUrlEncoded
    Call<ContentWrapper<EmptyContent>> replyToThread(@Path("gid") int gid, @Path("tid") String tid, @Field("content")
            String content);

    /**
     * Each imageUrls element becomes its own imageUrls form field, and a null replyToRid is left
     * out of the form.
     */
    @POST("/v1/social/groups/{gid}/threads/{tid}/replies")
    @FormUrlEncoded
    Call<ContentWrapper<EmptyContent>> replyToThreadWithImages(@Path("gid") int gid,
                                                               @Path("tid") String tid,
                                                               @Field("content") String content,
                                                               @Field("imageUrls") String[] imageUrls,
                                                               @Field("replyToRid") String replyToRid);

    /**
     * Fetches one group; gid is a long here, while the thread calls above take an int.
     */
    @GET("/v1/social/groups/{gid}")
    Call<ContentWrapper<GroupContent>> getGroup(@Path("gid") long gid);


    /**
     * Paged threads of a user addressed by a numeric uid.
     */
    @GET("/v1/users/{uid}/threads")
    Call<ContentWrapper<ThreadsContent>> getUserThreads(@Path("uid") long uid,
                                                        @Query("rowStart") int start,
                                                        @Query("rowNum") int num);


    /**
     * Keyword search within one user's favorites, paged like the other lists; a null keyword drops
     * that query parameter.
     */
    @GET("/v1/favorites/users/{uid}/search")
    Call<ContentWrapper<SearchFavoritesContent>> searchUserFavorites(@Path("uid") long uid,
                                                                     @Query("rowStart") int start,
                                                                     @Query("rowNum") int num,
                                                                     @Query("keyword") String keyword);

    /**
     * Removes one thread from the user's favorites; both ids fill path segments.
     */
    @DELETE("/v1/favorites/users/{uid}/threads/{threadId}")
    Call<ContentWrapper<EmptyContent>> deleteFavoriteThread(@Path("uid") long uid, @Path("threadId") long threadId);

    /**
     * Reads static recommendation list 10002 for the given location code.
     */
    @GET("/v1/rec/static/10002/items")
    Call<ContentWrapper<SearchRecContent>> getRecommendedSearchItems(@Query("locationCode") String locationCode);

    /**
     * Paged followed schools; uid is a String here, unlike the long uid of the favorites calls.
     */
    @GET("/v1/social/users/{uid}/followed_schools")
    Call<ContentWrapper<FollowedSchools>> getFollowedSchools(@Path("uid") String uid,
                                                             @Query("rowStart") int rowStart,
                                                             @Query("rowNum") int rowNum);

    /**
     * School search by keyword with paging and a location filter; null query values are left out
     * of the URL.
     */
    @GET("/v1/search/school")
    Call<ContentWrapper<SearchSchoolContent>> searchSchools(@Query("keyword") String keyword,
                                                            @Query("rowStart") int rowStart,
                                                            @Query("rowNum") int rowNum,
                                                            @Query("location") String location);

    /**
     * Counts unread inbox messages from the timestamp fromTs, which the caller supplies.
     */
    @GET("/v1/inbox/{uid}/messages/unread/count")
    Call<ContentWrapper<UnReadMessagecountContent>> getUnreadMessageCount(@Path("uid") String uid,
                                                                          @Query("fromTs") long lastUpdateMessageTs);

    /**
     * Posts a public rating for school sid as a SchoolRatingContent body.
     */
    @POST("/v1/basedata/schools/{sid}/public_ratings")
    Call<ContentWrapper<EmptyContent>> createSchoolRating(@Path("sid") String sid, @Body SchoolRatingContent content);

    /**
     * Sends a File as the raw body to the school's rating upload path.
     */
    @POST("/v1/basedata/schools/{sid}/public_ratings/upload")
    Call<ContentWrapper<UploadImageContent>> uploadSchoolRatingImage(@Path("sid") String sid, @Body File file);

    /**
     * sids, like tids above, is one path segment, so several school ids must be combined before
     * the call.
     */
    @GET("/v1/social/users/{uid}/followed_schools/{sids}/exist")
    Call<ContentWrapper<FollowSchoolsStatus>> getFollowSchoolStatus(@Path("uid") String uid,
                                                                    @Path("sids") String sids);

    /**
     * Form-encoded text reply to rating rid of school sid.
     */
    @POST("/v1/basedata/schools/{sid}/public_ratings/{rid}/replies")
    @FormUrlEncoded
    Call<ContentWrapper<EmptyContent>> replyToSchoolRating(@Path("sid") String sid,
                                                           @Path("rid") String rid,
                                                           @Field("content") String content);

    /**
     * Same form fields as replyToThreadWithImages, with a null replyToRid omitted, but addressed
     * by topic id with no group.
     */
    @POST("/v1/social/topics/{tid}/replies")
    @FormUrlEncoded
    Call<ContentWrapper<EmptyContent>> replyToTopic(@Path("tid") String tid,
                                                    @Field("content") String content,
                                                    @Field("imageUrls") String[] imageUrls,
                                                    @Field("replyToRid") String replyToRid);

    /**
     * Paged featured threads, returned in the same HomePageThreadContent shape as getGroupThreads.
     */
    @GET("/v1/social/groups/{gid}/featured_threads")
    Call<ContentWrapper<HomePageThreadContent>> getFeaturedGroupThreads(@Path("gid") int gid,
                                                                        @Query("rowStart") int rowStart,
                                                                        @Query("rowNum") int rowNum);

    /**
     * Paged favorite threads of a user.
     */
    @GET("/v1/favorites/users/{uid}/threads")
    Call<ContentWrapper<FavoritesContent>> getFavoriteThreads(@Path("uid") long uid,
                                                              @Query("rowStart") int start,
                                                              @Query("rowNum") int num);

    /**
     * Same path as getGroupThreads plus threadType; a null threadType omits the parameter and
     * sends the unfiltered request.
     */
    @GET("/v1/social/groups/{gid}/threads")
    Call<ContentWrapper<HomePageThreadContent>> getGroupThreadsByType(@Path("gid") long gid,
                                                                      @Query("rowStart") int rowStart,
                                                                      @Query("rowNum") int rowNum,
                                                                      @Query("threadType") String threadType);

    /**
     * Reads static list 10000 for a location code as HomePageBannerContent.
     */
    @GET("/v1/rec/static/10000/items")
    Call<ContentWrapper<HomePageBannerContent>> getHomeBanner(@Query("locationCode") String locationCode);

    /**
     * Paged thread search by keyword.
     */
    @GET("/v1/search/social")
    Call<ContentWrapper<SearchThreadContent>> searchThreads(@Query("keyword") String keyword,
                                                            @Query("rowStart") int rowStart,
                                                            @Query("rowNum") int rowNum);

    /**
     * Unread school timeline items after the timestamp afterTs.
     */
    @GET("/v1/timelines/{uid}/schools/unread")
    Call<ContentWrapper<DynamicUnreadContent>> getSchoolDynamicUnread(@Path("uid") String uid,
                                                                      @Query("afterTs") long afterTs);

    /**
     * PUT with no body parameter; sids is a single URL-encoded path segment.
     */
    @PUT("/v1/social/users/{uid}/followed_schools/{sids}")
    Call<ContentWrapper<EmptyContent>> followSchool(@Path("uid") String uid, @Path("sids") String sids);

    /**
     * Reads static list 10016 in the same HomePageBannerContent shape as getHomeBanner.
     */
    @GET("/v1/rec/static/10016/items")
    Call<ContentWrapper<HomePageBannerContent>> getBannerFor10016(@Query("locationCode") String locationCode);

    /**
     * Reads static list 10034 as RecGroupContent for a location code.
     */
    @GET("/v1/rec/static/10034/items")
    Call<ContentWrapper<RecGroupContent>> getRecGroups(@Query("locationCode") String locationCode);
}
