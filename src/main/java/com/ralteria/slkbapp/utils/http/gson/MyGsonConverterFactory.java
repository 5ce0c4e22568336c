/*
 * Converts Retrofit request and response bodies with Gson by delegating both directions to a
 * GsonConverterFactory built around a default Gson. Instances come only from create(). String
 * conversion for paths and queries is left to Converter.Factory's default, which returns null, so
 * Retrofit uses its built-in conversion.
 */
package com.ralteria.slkbapp.utils.http.gson;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson 转换器，接口的 JSON 与实体类之间的转换。
 */
public class MyGsonConverterFactory extends Converter.Factory {

    private final GsonConverterFactory gsonFactory;

    private MyGsonConverterFactory(Gson gson) {
        gsonFactory = GsonConverterFactory.create(gson);
    }

    public static MyGsonConverterFactory create() {
        // Each call builds a new Gson with default settings, so no custom type adapters or naming
        // policies apply.
        return new MyGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return gsonFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
