/*
 * Rebuilds a Comment from a Parcel by reading its fields in the order Comment.writeToParcel wrote
 * them.
 */
package hust.bingyan.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Comment comment = new Comment();
        comment.cid = parcel.readString();
        comment.toCid = parcel.readString();
        comment.actId = parcel.readString();
        // User's class loader lets readParcelable find User's CREATOR for the nested value.
        comment.user = (User) parcel.readParcelable(User.class.getClassLoader());
        comment.postTime = parcel.readString();
        comment.content = parcel.readString();
        return comment;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Comment[size];
    }
}
