/*
 * Carries a request's success flag, message and payload. The no-argument constructor starts out
 * marked as a success.
 */
package com.alibaba.module.android.mini.app.api;

/**
 * 一个请求的Result
 *
 */
public class Result<T> {

    public Result() {
        this.success = true;
    }

    public Result(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    /**
     * 是否请求成功
     */
    public boolean success;

    public String msg;

    /**
     * 具体返回的数据
     */
    public T data;
}
