/*
 * Parcelable result that carries three string fields it does not declare (returnFlag, errorMsg,
 * errorCode); writeToParcel flattens them and the Parcel constructor rebuilds them.
 */
package com.mivaro.supplychain.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonResult extends BaseResult {

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CommonResult> CREATOR = new Parcelable.Creator() {
        @Override
        public CommonResult createFromParcel(Parcel parcel) {
            return new CommonResult(parcel);
        }

        @Override
        public CommonResult[] newArray(int size) {
            return new CommonResult[size];
        }
    };

    public CommonResult() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor; a new field has to
        // go in at the same position in both.
        parcel.writeString(returnFlag);
        parcel.writeString(errorMsg);
        parcel.writeString(errorCode);
    }

    protected CommonResult(Parcel parcel) {
        returnFlag = parcel.readString();
        errorMsg = parcel.readString();
        errorCode = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
