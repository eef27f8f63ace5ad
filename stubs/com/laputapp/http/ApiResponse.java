package com.laputapp.http;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the maker's API envelope (com.laputapp library): {"code":0,"msg":"","data":...};
 * code 0 means success.
 */
public class ApiResponse<T> {
    @SerializedName("data")
    public T mData;
    @SerializedName("code")
    public int mCode;
    @SerializedName("msg")
    public String mMsg;

    public boolean isSuccessful() {
        return mCode == 0;
    }
}
