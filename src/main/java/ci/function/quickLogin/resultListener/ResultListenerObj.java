/*
 * Wraps a context and an SDKMgr.ResultListenerImpl in a Parcelable, but only the listener is
 * written to and read back from the Parcel.
 */
package ci.function.quickLogin.resultListener;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import ci.function.quickLogin.SDKMgr;

public class ResultListenerObj implements Parcelable {
    private Context context = null;

    public SDKMgr.ResultListenerImpl mResultListener = null;

    private Bundle mBundle;

    /**
     * Restores only the listener, so context and mBundle stay null on any object rebuilt from a
     * Parcel.
     */
    protected ResultListenerObj(Parcel in) {
        mResultListener = in.readParcelable(ResultListener.class.getClassLoader());
    }

    public ResultListenerObj(Context context, SDKMgr.ResultListenerImpl resultListener) {
        this.context = context;
        this.mResultListener = resultListener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes just the listener, matching the single read in the Parcel constructor;
        // writeParcelable requires it to be Parcelable or null.
        dest.writeParcelable(mResultListener, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultListenerObj> CREATOR = new Creator<ResultListenerObj>() {
        @Override
        public ResultListenerObj createFromParcel(Parcel in) {
            return new ResultListenerObj(in);
        }

        @Override
        public ResultListenerObj[] newArray(int size) {
            return new ResultListenerObj[size];
        }
    };

}
