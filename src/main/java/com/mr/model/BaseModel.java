/*
 * Generic holder that pairs a request of type T with a response of type K; writeToParcel writes
 * neither of them.
 */
package com.mr.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p />基类   网络
 */
public class BaseModel<T, K> implements Parcelable{

    public T request;
    public K response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
