/*
 * Rebuilds a Message from a Parcel by reading the twelve strings in the order
 * Message.writeToParcel wrote them, bypassing the JSON constructor, so no type check, truncation
 * or text building runs.
 */
package hust.bingyan.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Message message = new Message();
        message.id = parcel.readString();
        message.type = parcel.readString();
        message.status = parcel.readString();
        message.uid = parcel.readString();
        message.firstId = parcel.readString();
        message.firstContent = parcel.readString();
        message.secondId = parcel.readString();
        message.secondContent = parcel.readString();
        message.thirdId = parcel.readString();
        message.thirdContent = parcel.readString();
        // text is copied rather than rebuilt, since the sentence logic exists only in the JSON
        // constructor.
        message.text = parcel.readString();
        message.date = parcel.readString();
        return message;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Message[size];
    }
}
