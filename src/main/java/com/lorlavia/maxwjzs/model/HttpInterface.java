package com.lorlavia.maxwjzs.model;

import android.app.Activity;

import java.util.Map;

/**
 * 提供不同的接口实现方式
 */

public interface HttpInterface {
    /**
     *  Get 请求
     * @param url       网络请求接口
     * @param hm        请求参数
     * @param gsonClazz Gson解析的 class 不用解析时输入String.class
     * @param reqCode   请求码用于区分不同的请求
     * @param ac        主界面用于区分不同接口处理业务逻辑
     */

    void sendGet(String url, Map<String, Object> hm, Class gsonClazz, int reqCode, Activity ac);
    /**
     *  post 请求
     * @param url       网络请求接口
     * @param hm        请求参数
     * @param gsonClazz Gson解析的 class 不用解析时输入String.class
     * @param reqCode   请求码用于区分不同的请求
     * @param ac        主界面用于区分不同接口处理业务逻辑
     */

    void sendPost(String url, Map<String, ?> hm, Class gsonClazz, int reqCode, Activity ac);
    /**
     * post请求 json 数据
     * @param url       网络请求接口
     * @param jsonClazz 传送的json 数据 class
     * @param gsonClazz Gson解析的 class 不用解析时输入String.class
     * @param reqCode   请求码用于区分不同的请求
     * @param ac        主界面用于区分不同接口处理业务逻辑
     *
     */
    void sendJsonPost(String url, Class jsonClazz, Class gsonClazz, int reqCode, Activity ac);
    /**
     * post请求添加请求头
     * @param url       网络请求接口
     * @param hm        请求参数
     * @param gsonClazz Gson解析的 class 不用解析时输入String.class
     * @param reqCode   请求码用于区分不同的请求
     * @param ac        主界面用于区分不同接口处理业务逻辑
     * @param head 请求拼接头
     */
    void sendHeaderPost(String url, Map<String, ?> hm, Class gsonClazz, int reqCode, Activity ac, String head);
    /**
     * 上传图片
     * @param url  图片上传接口
     * @param imageurl 本地图片路径
     * @param gsonClazz  Gson解析的 class 不用解析时输入String.class
     * @param reqCode 请求码用于区分不同的请求
     * @param ac 主界面用于区分不同接口处理业务逻辑
     */
    void uploadPic(String url,String imageurl, Class gsonClazz,int reqCode, Activity ac);
}
