/*
 * Holds one comment parsed from JSON, including its poster as a nested User, and lets it travel in
 * a Parcel through CommentCreator.
 */
package hust.bingyan.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CommentCreator();
    public String cid;
    public String toCid;
    public String actId;
    public String postTime;
    public String content;
    public User user;

    public Comment() {
    }

    public Comment(JSONObject detailJson) throws JSONException {
        // optString yields an empty string for a missing key, so none of these five fields is null
        // after this constructor.
        this.cid = detailJson.optString("cid");
        this.toCid = detailJson.optString("tocid");
        this.actId = detailJson.optString("actid");
        this.postTime = detailJson.optString("posttime");
        this.content = detailJson.optString("content");

        JSONObject userObject = detailJson.optJSONObject("user");
        this.user = new User(userObject);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Comment [cid=" + cid + ", tocid=" + toCid + ", actid=" + actId
                + ", user=" + user.toString() + ", postime=" + postTime + ", content=" + content
                + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order cid, toCid, actId, user, postTime, content must match the read order in
        // CommentCreator, or fields land in the wrong slots.
        dest.writeString(cid);
        dest.writeString(toCid);
        dest.writeString(actId);
        dest.writeParcelable(user, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(postTime);
        dest.writeString(content);
    }
}
