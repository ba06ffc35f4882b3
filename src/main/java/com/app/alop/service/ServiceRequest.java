/*
 * Wraps ServiceApi in a singleton that is created lazily. getSevice hands out the one instance,
 * and each request method gets the Retrofit proxy through getServiceApi, fills in or passes on its
 * arguments, and enqueues the resulting Call. Results therefore arrive asynchronously through the
 * caller's Callback, and no method here returns data or blocks. The OkHttp client, the lenient
 * Gson and the Retrofit instance are built on the first request and reused after that.
 */
package com.app.alop.service;

import android.util.Log;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceRequest {
    public static final String BASE_URL_WITHOUT_SPLASH = "https://api-host.example";
    /**
     * Retrofit requires a base URL that ends in a slash; relative endpoint paths such as
     * user/login then resolve under /api/.
     */
    public static final String BASE_URL = BASE_URL_WITHOUT_SPLASH+"/api/";
    /**
     * Value is in seconds and is applied alike to the connect, read and write timeouts.
     */
    private static final int CONNECT_TIMEOUT = 30;

    /**
     * Set on the first getSevice call and returned unchanged on every later call.
     */
    private static ServiceRequest sServiceRequest;
    private ServiceApi mServiceApi;

    private ServiceRequest() {
    }

    public static ServiceRequest getSevice() {
        if (sServiceRequest == null) {
            sServiceRequest = new ServiceRequest();
        }
        return sServiceRequest;
    }

    /**
     * Builds the Retrofit proxy once and caches it in mServiceApi, so all requests share one
     * OkHttp client and its connection pool.
     */
    private ServiceApi getServiceApi() {
        if (mServiceApi == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builder.build();
            // Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names,
            // instead of throwing.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL).
                    addConverterFactory(GsonConverterFactory.create(gson)).
                    client(okHttpClient).
                    build();
            mServiceApi = retrofit.create(ServiceApi.class);
        }
        return mServiceApi;
    }

    /**
     * Copies the arguments into a RegisterRequest. The parameter order puts password before email,
     * so callers must match that order.
     */
    public void registeUser(String password, String email, String typeUser, String phone, String name,
                            Callback<FacebookLoginResponse> responseCallback) {
        ServiceApi serviceApi = getServiceApi();
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.userType = typeUser;
        registerRequest.email = email;
        registerRequest.name = name;
        registerRequest.password = password;
        registerRequest.phone = phone;
        serviceApi.register(registerRequest).enqueue(responseCallback);
    }

    /**
     * Fetches one page of service points; page and limit go unchanged into the query string.
     */
    public void getSericePoint(int page, int limit, Callback<GetInfoResponse> callback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.getServicePoint(page, limit).enqueue(callback);
    }

    /**
     * The type string filters posts on the server and is passed as given, next to the paging
     * values.
     */
    public void getSellPosts(String type, int page, int limit, Callback<SellPostResponse> responseCallback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.getSellPosts(type, page, limit).enqueue(responseCallback);
    }

    public void getNews(int page, int limit, Callback<NewsResponse> responseCallback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.getNews(page, limit).enqueue(responseCallback);
    }

    /**
     * The caller builds the request, so its token must already be set; login_type stays facebook
     * unless the caller changed it.
     */
    public void loginFacebook(FacebookLoginRequest request,Callback<FacebookLoginResponse> requestCallback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.userLogin(request).enqueue(requestCallback);
    }

    public void emailLogin(LoginRequest request,Callback<FacebookLoginResponse> requestCallback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.emailLogin(request).enqueue(requestCallback);
    }


    /**
     * The token becomes the Authorization header, and the callback receives the stored post.
     */
    public void postSell(String token,SellRequest request,Callback<SellPost> requestCallback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.postSell(token,request).enqueue(requestCallback);
    }

    /**
     * Overload that fetches one news item by path or full URL; it differs from the paged getNews
     * above only by its parameters.
     */
    public void getNews(String url,Callback<NewsDetailt> requestCallback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.getNewsDetail(url).enqueue(requestCallback);
    }


    /**
     * Builds the relative path user/index/ plus the id, so id 42 resolves to api/user/index/42
     * under the host. The id is logged under the HN tag first.
     */
    public void getUser(String userId,Callback<User> callback){
        ServiceApi serviceApi = getServiceApi();
        Log.d("HN","User id : " + userId);
        serviceApi.getUser("user/index/" + userId).enqueue(callback);
    }

    /**
     * The four values are sent as query strings, and the reply is decoded as a plain array of
     * spots rather than a paged wrapper.
     */
    public void getNearByService(String lat, String lng, String distance, String limit,Callback<GetInfoResponse.Spot[]> callback) {
        ServiceApi serviceApi = getServiceApi();
        serviceApi.getNearByService(lat, lng, distance, limit).enqueue(callback);
    }

    /**
     * The token is sent as the Authorization header exactly as given, so any scheme prefix must
     * already be part of it.
     */
    public void getMyService(String token,Callback<MyServiceResponse> callback){
        ServiceApi serviceApi = getServiceApi();
        serviceApi.getMyServicePoint(token).enqueue(callback);
    }

    /**
     * Posts to servicepoint/update with no id in the body, and the callback gets the resulting
     * spot.
     */
    public void addService(String token, ServiceAddRequest request, Callback<GetInfoResponse.Spot> callback){
        ServiceApi serviceApi = getServiceApi();
        serviceApi.addServicePoint(token,request).enqueue(callback);
    }

    /**
     * Uses the same path as addService; the id in the request picks which point the server
     * changes.
     */
    public void updateService(String token, ServiceUpdateRequest request, Callback<GetInfoResponse.Spot> callback){
        ServiceApi serviceApi = getServiceApi();
        serviceApi.updateServicePoint(token,request).enqueue(callback);
    }


    /**
     * Sends the new user type with the token, and the callback receives the User object decoded
     * from the reply.
     */
    public void updateUserType(String token,UserTypeRequest request,Callback<User> callback){
        ServiceApi serviceApi = getServiceApi();
        serviceApi.updateUserType(token,request).enqueue(callback);
    }
}
