/*
 * Parses one notification from JSON and builds its display sentence once, in text, from the type
 * and the first two content strings. Types outside 1 to 5 are stored as "-1" and produce empty
 * text. MessageCreator restores every field, text included, from a Parcel, so the sentence is not
 * rebuilt on that path.
 */
package hust.bingyan.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

import hust.bingyan.info.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MessageCreator();
    public String id;
    public String type;
    public String status;
    public String uid;
    public String firstId;
    public String firstContent;
    public String secondId;
    public String secondContent;
    public String thirdId;
    public String thirdContent;
    /**
     * Display sentence built at the end of the JSON constructor; the Parcel path copies it as is.
     */
    public String text;
    public String date;

    public Message() {
    }

    public Message(JSONObject json) throws JSONException {
        if (!json.isNull("id")) {
            this.id = json.getString("id");
        }
        if (!json.isNull("type")) {
            this.type = json.getString("type");
            // Normalises unknown types: "7" or "0" becomes "-1", which no switch case matches, so
            // text ends up empty. A non-numeric type throws NumberFormatException here.
            if (Integer.valueOf(this.type) > 5 || Integer.valueOf(this.type) <= 0) {
                this.type = "-1";
            }
        }
        if (!json.isNull("status")) {
            this.status = json.getString("status");
        }
        if (!json.isNull("uid")) {
            this.uid = json.getString("uid");
        }
        if (!json.isNull("id1")) {
            this.firstId = json.getString("id1");
        }
        if (!json.isNull("ct1")) {
            this.firstContent = json.getString("ct1");
        }
        if (!json.isNull("id2")) {
            this.secondId = json.getString("id2");
        }
        if (!json.isNull("ct2")) {
            this.secondContent = json.getString("ct2");
            // Content longer than 10 characters keeps only its first 6 plus "...": a 12-character
            // title becomes 9 characters, while one of exactly 10 is kept whole.
            if (this.secondContent.length() > 10) {
                this.secondContent = this.secondContent.substring(0, 6) + "...";
            }
        }
        if (!json.isNull("id3")) {
            this.thirdId = json.getString("id3");
        }
        if (!json.isNull("ct3")) {
            this.thirdContent = json.getString("ct3");
        }
        if (!json.isNull("date")) {
            this.date = json.getString("date");
        }
        // Each case joins the ellipsized first content, a fixed phrase and, except for type 5, the
        // ellipsized second content; the third id and content never reach the text.
        StringBuilder sb = new StringBuilder();
        switch (Integer.valueOf(this.type)) {
            case 1:// someone commented on the user's activity
                sb.append(TimeUtil.ellipsize(this.firstContent)).append(" ");
                sb.append("评论了你的活动 ");
                sb.append(TimeUtil.ellipsize(this.secondContent));
                break;
            case 2:// someone replied to the user's comment
                sb.append(TimeUtil.ellipsize(this.firstContent)).append(" ");
                sb.append("回复了你在 ").append(TimeUtil.ellipsize(this.secondContent)).append(" 中的评论");
                break;
            case 3:// someone followed the user's activity
                sb.append(TimeUtil.ellipsize(this.firstContent)).append(" ");
                sb.append("关注了你的活动 ");
                sb.append(TimeUtil.ellipsize(this.secondContent));
                break;
            case 4:// a friend followed an activity
                sb.append("你的好友 ");
                sb.append(TimeUtil.ellipsize(this.firstContent)).append(" ");
                sb.append("关注了活动 ");
                sb.append(TimeUtil.ellipsize(this.secondContent));
                break;
            case 5:// someone followed the user
                sb.append(TimeUtil.ellipsize(this.firstContent)).append(" ");
                sb.append("关注了你");
                break;

        }
        // Left as an empty string when no case matched.
        this.text = sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Message [id=" + id + ", type=" + type + ", uid=" + uid
                + ", id1=" + firstId + ", ct1=" + firstContent + ", id2=" + secondId + ", ct2="
                + secondContent + ", id3=" + thirdId + ", ct3=" + thirdContent + ", date=" + date
                + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve strings in a fixed order that MessageCreator reads back one for one; adding or
        // moving a field needs the same change there.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(uid);
        dest.writeString(firstId);
        dest.writeString(firstContent);
        dest.writeString(secondId);
        dest.writeString(secondContent);
        dest.writeString(thirdId);
        dest.writeString(thirdContent);
        dest.writeString(text);
        dest.writeString(date);
    }
}
