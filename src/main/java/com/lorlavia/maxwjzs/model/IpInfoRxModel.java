/*
 * Wraps the Retrofit-made ApiService behind a lazily created single instance. Callers get a Call
 * for a suggestion upload, which they must still execute or enqueue themselves.
 */
package com.lorlavia.maxwjzs.model;

import android.content.Context;

import com.lorlavia.maxwjzs.intf.ApiService;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class IpInfoRxModel {
    private static IpInfoRxModel instance;
    private ApiService mApiService;
    public IpInfoRxModel(Context context) {
        mApiService = RetrofitWrapper. getInstance("http://192.168.2.39:8089/").create(ApiService. class);
    }

    /**
     * The context argument is never read; the first call builds the instance, and every later call
     * returns that same object.
     */
    public  static IpInfoRxModel getInstance(Context context) {
        if(instance == null)
            instance = new IpInfoRxModel(context);
        return instance;
    }
    public Call<ResponseBody> uploadFile(String userguid, String mobile, String mobileModal, String webOrApp, String suggestionContent, Map<String, RequestBody> photos ){
         return  mApiService.uploadFile(userguid,mobile,mobileModal,webOrApp,suggestionContent,photos);
    }
}
