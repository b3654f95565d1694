package com.lorlavia.maxwjzs.model;

/**
 * 异步请求结果统一接口
 */

public interface HttpCallback {
    /**
     * 结果处理成功接口
     * @param object 返回的数据对象
     * @param reqcode 不同请求码用以区分不同请求
     */
    void onSuccess(Object object,int reqcode);

    /**
     * 结果处理失败接口
     * @param error 错误信息
     * @param reqcode 请求码
     */
    void onError(String error,int reqcode);

}
