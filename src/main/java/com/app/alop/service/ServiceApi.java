/*
 * Declares the REST endpoints as a Retrofit interface. ServiceRequest builds the implementation,
 * and each method returns a Call that is enqueued there. Paths resolve against the base URL,
 * @Query values become URL parameters, @Body objects are turned into JSON by Gson, and @Header
 * sends the given token as the Authorization header.
 */
package com.app.alop.service;

import com.app.alop.model.SellPost;
import com.app.alop.model.User;
import com.app.alop.model.request.FacebookLoginRequest;
import com.app.alop.model.request.LoginRequest;
import com.app.alop.model.request.RegisterRequest;
import com.app.alop.model.request.SellRequest;
import com.app.alop.model.request.ServiceAddRequest;
import com.app.alop.model.request.ServiceUpdateRequest;
import com.app.alop.model.request.UserTypeRequest;
import com.app.alop.model.response.FacebookLoginResponse;
import com.app.alop.model.response.GetInfoResponse;
import com.app.alop.model.response.MyServiceResponse;
import com.app.alop.model.response.NewsDetailt;
import com.app.alop.model.response.NewsResponse;
import com.app.alop.model.response.SellPostResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServiceApi {
    @POST("user/register")
    Call<FacebookLoginResponse> register(@Body RegisterRequest registerRequest);

    /**
     * Shares the user/login path with userLogin; the two bodies differ by login_type, which is
     * local here by default and facebook there.
     */
    @POST("user/login")
    Call<FacebookLoginResponse> emailLogin(@Body LoginRequest request);

    @GET("servicepoint")
    Call<GetInfoResponse> getServicePoint(@Query("page") int page, @Query("limit") int limit);

    @GET("sellpost")
    Call<SellPostResponse> getSellPosts(@Query("type") String type, @Query("page") int page, @Query("limit") int limit);

    @GET("newspost")
    Call<NewsResponse> getNews(@Query("page") int page, @Query("limit") int limit);

    @POST("user/login")
    Call<FacebookLoginResponse> userLogin(@Body FacebookLoginRequest request);

    /**
     * Returns the single created or updated post, not a paged list.
     */
    @POST("sellpost/update")
    Call<SellPost> postSell(@Header("Authorization") String token,@Body SellRequest sell);

    /**
     * Add and update post to the same path; the update body carries a top-level id and the add
     * body has none.
     */
    @POST("servicepoint/update")
    Call<GetInfoResponse.Spot> addServicePoint(@Header("Authorization") String token,@Body ServiceAddRequest request);

    @POST("servicepoint/update")
    Call<GetInfoResponse.Spot> updateServicePoint(@Header("Authorization") String token,@Body ServiceUpdateRequest request);

    @GET
    Call<NewsDetailt> getNewsDetail(@Url String url);

    /**
     * Called with user/index/ plus an id, which resolves under the base URL.
     */
    @GET
    Call<User> getUser(@Url String url);

    /**
     * All four parameters are strings, so the caller decides how coordinates, distance and limit
     * are formatted.
     */
    @GET("servicepoint/getNearByService")
    Call<GetInfoResponse.Spot[]> getNearByService(@Query("lat") String lat, @Query("lng") String lng, @Query("distance") String distance, @Query("limit") String limit);

    /**
     * Needs the token because the server picks the points by the caller.
     */
    @GET("servicepoint/me")
    Call<MyServiceResponse> getMyServicePoint(@Header("Authorization") String token);

    @POST("user/update")
    Call<User> updateUserType(@Header("Authorization") String token,@Body UserTypeRequest request);
}
