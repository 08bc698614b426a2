/*
 * Rebuilds a User from a Parcel by reading the five strings in the order User.writeToParcel wrote
 * them, userName first and userId second.
 */
package hust.bingyan.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        User user = new User();
        user.userName = parcel.readString();
        user.userId = parcel.readString();
        user.coverTiny = parcel.readString();
        user.coverMedium = parcel.readString();
        user.coverLarge = parcel.readString();
        return user;
    }

    @Override
    public final Object[] newArray(int size) {
        return new User[size];
    }
}
