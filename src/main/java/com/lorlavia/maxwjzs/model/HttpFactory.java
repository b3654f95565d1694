/*
 * Picks an HttpInterface implementation from an integer type code, and passes the callback only to
 * the OkHttp one, which comes from its getInstance.
 */
package com.lorlavia.maxwjzs.model;

public class HttpFactory {
    public static final int HTTPINTERFACETYPE_OKHTTP = 1;
    public static final int HTTPINTERFACETYPE_TASKHTTP = 2;
    public static final int HTTPINTERFACETYPE_HTTPURL = 3;
    public static HttpInterface createHttp(HttpCallback httpCallback, int httptype ) {
        HttpInterface httpInterface = null;

        if(httptype == HTTPINTERFACETYPE_OKHTTP){
            //使用OKhttp的异步请求
            httpInterface = OkHttpImp . getInstance(httpCallback);
        }else if(httptype == HTTPINTERFACETYPE_TASKHTTP){
            httpInterface = new TaskHttpImpl();
        }else if(httptype ==  HTTPINTERFACETYPE_HTTPURL){
            //使用HttpUrlConnection异步请求
            httpInterface = new HttpurlImpl();
        }
        // Any code other than 1, 2 or 3 leaves this null, so callers must check the result before
        // use.
        return httpInterface;
    }
}
