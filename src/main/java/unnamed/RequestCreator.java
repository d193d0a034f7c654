package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.ParcelableRequest;

/**
 * Rebuilds ParcelableRequest objects from a Parcel. newArray returns a typed ParcelableRequest
 * array of the requested size.
 */
public final class RequestCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readRequest(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableRequest readRequest(Parcel source) {
        return ParcelableRequest.readFromParcel(source);
    }

    public ParcelableRequest[] createArray(int size) {
        return new ParcelableRequest[size];
    }
}
