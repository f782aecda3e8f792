package com.galvaren.printicularsdk.model;

import com.galvaren.printicularsdk.api.service.RetrofitServiceGenerator;

import moe.banana.jsonapi2.Document;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * An SDK failure: the server's error code and message, or code 0 for a failure without a response.
 */
public class PrinticularSdkError extends Exception {
    private final Integer code;
    private final String msg;
    private final Object data;

    public PrinticularSdkError(Integer code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public static PrinticularSdkError from(Throwable t) {
        if (t instanceof PrinticularSdkError) return (PrinticularSdkError) t;
        if (t instanceof HttpException && ((HttpException) t).response() != null) {
            return from(((HttpException) t).response());
        }
        return new PrinticularSdkError(0, t.getMessage() != null ? t.getMessage() : t.toString(), null);
    }

    /**
     * Maps the first error of a JSON:API errors body; data is the HTTP status. A code that is not
     * a number, or a body without errors, gives the HTTP status as the code.
     */
    public static PrinticularSdkError from(Response<?> response) {
        int status = response.code();
        String msg = response.message();
        try (ResponseBody body = response.errorBody()) {
            Document document = body == null ? null
                    : RetrofitServiceGenerator.moshi().adapter(Document.class).fromJson(body.source());
            if (document != null && document.getErrors() != null && !document.getErrors().isEmpty()) {
                moe.banana.jsonapi2.Error error = document.getErrors().get(0);
                String text = error.getDetail() != null ? error.getDetail() : error.getTitle();
                Integer code = status;
                try {
                    code = Integer.valueOf(error.getCode());
                } catch (NumberFormatException ignored) {
                }
                return new PrinticularSdkError(code, text != null ? text : msg, status);
            }
        } catch (Exception ignored) {
        }
        return new PrinticularSdkError(status, msg, status);
    }
}
