/*
 * Wraps an answer as a status code, a message and data.
 */
package com.bytedance.ttgame.module.emoticon.api;

public class Result<T> {
    public int code;
    public String message;
    public T data;
}
