/*
 * Declares the Retrofit GET call that asks for the chat groups of one location code, paged by the
 * rowStart and rowNum query parameters.
 */
package unnamed;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.message.GroupsContent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoint for the chat groups of a city.
 */
public interface GroupApi {
    @GET("/v1/social/chat_groups")
    Call<ContentWrapper<GroupsContent>> getGroups(@Query("locationCode") String locationCode,
                                                  @Query("rowStart") int rowStart, @Query("rowNum") int rowNum);
}
