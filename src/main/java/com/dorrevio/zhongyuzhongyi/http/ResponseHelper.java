/*
 * Holds an echo method that returns its argument and the generic Callback interface that
 * CallbackJsonPostRequest takes.
 */
package com.dorrevio.zhongyuzhongyi.http;

public class ResponseHelper {
    public static String echo(String s) {
        return s;
    }
    public interface Callback<T> {
        void onResult(T result);
    }
}
