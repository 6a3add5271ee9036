/*
 * Parcelable base with no state: it reports no special contents and writes nothing to a parcel.
 */
package com.mr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEntity implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
