/*
 * Lets any model subclass travel through a Parcel. writeToParcel stores the object as Gson JSON,
 * followed by its runtime class name. CREATOR reads those two strings back in the same order to
 * rebuild the right subclass.
 */
package com.ixsalin.iptv.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Base of the app's models. A model travels in an Intent as its class name and its fields
 * as JSON; the one CREATOR serves every subclass.
 */
public class BaseModel implements Parcelable {

    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel in) {
            try {
                // Arguments are evaluated left to right, so the JSON is read before the class
                // name, which matches the write order.
                return (BaseModel) new Gson().fromJson(in.readString(), Class.forName(in.readString()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
        dest.writeString(getClass().getName());
    }
}
