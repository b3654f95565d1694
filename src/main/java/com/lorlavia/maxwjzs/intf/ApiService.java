/*
 * Declares the Retrofit endpoint for submitting a user suggestion as a multipart POST. A Retrofit
 * instance turns it into an implementation whose calls send each String argument as its own named
 * part, and each photos entry as a part named by its map key.
 */
package com.lorlavia.maxwjzs.intf;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiService {
    /**
     *文件上传
     */
    @Multipart
    @POST("/dcssm/maxweb2.0/UserSuggestions/insert_UserSuggestions")
    Call<ResponseBody> uploadFile(@Part("userguid") String userguid,
                                 @Part("mobile")String mobile,
                                 @Part("mobileModal")String mobileModal,
                                 @Part("webOrApp")String webOrApp,
                                 @Part("suggestionContent")String suggestionContent,
                                 @PartMap Map<String, RequestBody> photos);
}
