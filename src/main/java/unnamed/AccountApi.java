package unnamed;

import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.account.ImSignContent;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.NeedCapthcaContent;
import com.solnono.android.net.response.account.UserCheckContent;
import com.solnono.android.net.response.account.VCodeContent;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the account service. Form fields whose value is null are not sent.
 */
public interface AccountApi {

    /**
     * result is true when the phone number already has an account.
     */
    @GET("/v1/accounts/check")
    Call<ContentWrapper<UserCheckContent>> checkUser(@Query("phone") String phone);

    @GET("/v1/accounts/captcha/need")
    Call<ContentWrapper<NeedCapthcaContent>> checkNeedCaptcha();

    /**
     * The captcha image itself, not wrapped; the response header "session" names the captcha for
     * the requests that send it back.
     */
    @GET("/v1/accounts/captcha")
    Call<ResponseBody> getCaptcha(@Query("phone") String phone);

    /**
     * Sends an SMS code to the phone. session and captcha are null when no captcha is shown.
     */
    @FormUrlEncoded
    @POST("/v1/accounts/vcode")
    Call<ContentWrapper<VCodeContent>> requestVCode(@Field("phone") String phone, @Field("session") String session,
                                                    @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("/v1/accounts/login")
    Call<ContentWrapper<LoginContent>> login(@Field("phone") String phone, @Field("password") String password,
                                             @Field("session") String session, @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("/v1/accounts/register")
    Call<ContentWrapper<LoginContent>> register(@Field("phone") String phone, @Field("password") String password,
                                                @Field("vcode") String vcode);

    @FormUrlEncoded
    @POST("/v1/accounts/password")
    Call<ContentWrapper<LoginContent>> resetPassword(@Field("phone") String phone, @Field("password") String password,
                                                     @Field("vcode") String vcode);

    @FormUrlEncoded
    @POST("/v1/accounts/qq/app/oauth_login")
    Call<ContentWrapper<LoginContent>> qqOauthLogin(@Field("accessToken") String accessToken, @Field("openId") String openId,
                                                    @Field("expiresIn") long expiresIn);

    @FormUrlEncoded
    @POST("/v1/accounts/weixin/app/oauth_login")
    Call<ContentWrapper<LoginContent>> weixinOauthLogin(@Field("code") String code);

    @FormUrlEncoded
    @POST("/v1/accounts/weibo/app/oauth_login")
    Call<ContentWrapper<LoginContent>> weiboOauthLogin(@Field("accessToken") String accessToken, @Field("uid") String uid,
                                                       @Field("expires") String expires);

    /**
     * Binds the phone, checked by the SMS code sent to it, to the signed-in account; answers the
     * account with a fresh session.
     */
    @FormUrlEncoded
    @POST("/v1/accounts/phone/bind")
    Call<ContentWrapper<LoginContent>> bindPhone(@Field("phone") String phone, @Field("vcode") String vcode);

    @FormUrlEncoded
    @POST("/v1/accounts/logout")
    Call<ContentWrapper<EmptyContent>> logout(@Field("token") String token);

    /**
     * The user signature for the IM login of this user.
     */
    @GET("/v1/accounts/{uid}/im/sign")
    Call<ContentWrapper<ImSignContent>> getImSign(@Path("uid") String userId);
}
