/*
 * Wraps a request failure with a numeric code and the cause's message. The code is the HTTP status
 * for retrofit's HttpException (a 404 response gives 404) and -1 for any other cause.
 */
package com.ralteria.slkbapp.utils.http.exception;

import retrofit2.HttpException;

/**
 * 请求失败：HTTP 错误带状态码，网络或解析错误的 code 为 -1。
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
        code = cause instanceof HttpException ? ((HttpException) cause).code() : -1;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
