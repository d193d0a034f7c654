/*
 * Retrofit declarations for reading and updating a user's persona profile and for uploading an
 * avatar. Each call is addressed by a uid path segment and returns a ContentWrapper.
 */
package unnamed;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.account.PersonaContent;

import java.io.File;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PersonaApi {
    @GET("/v1/persona/users/{uid}/profile")
    Call<ContentWrapper<PersonaContent>> getPersonaProfile(@Path("uid") String uid);

    /**
     * Same path as the GET; the Persona body is serialized by whichever converter handles that
     * type.
     */
    @PUT("/v1/persona/users/{uid}/profile")
    Call<ContentWrapper<EmptyContent>> updatePersonaProfile(@Path("uid") String uid, @Body PersonaContent.Persona persona);

    /**
     * Sending a File body needs a File converter such as FileRequestBodyConverterFactory
     * registered on the Retrofit instance.
     */
    @POST("/v1/accounts/main/{uid}/avatar")
    Call<ContentWrapper<EmptyContent>> uploadAvatar(@Path("uid") String uid, @Body File file);
}
