/*
 * Holds a user's id, nickname and three avatar URLs parsed from JSON, filling a missing medium or
 * large avatar by rewriting the size token of the tiny one. The same fields go back out as JSON in
 * toJson and through a Parcel that UserCreator reads.
 */
package hust.bingyan.info.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {
    public static final Parcelable.Creator CREATOR = new UserCreator();
    public String userName;
    public String userId;
    public String coverTiny;
    public String coverMedium;
    public String coverLarge;


    public User() {
    }

    public User(JSONObject json) throws JSONException {
        if (!json.isNull("uid")) {
            this.userId = json.getString("uid");
        }
        if (!json.isNull("nickname")) {
            this.userName = json.getString("nickname");
        }
        if (!json.isNull("avatar_50_50")) {
            this.coverTiny = json.getString("avatar_50_50");
        }
        // Without avatar_200_200 the medium URL is the tiny URL with 50_50 replaced by 200_200,
        // e.g. a_50_50.jpg becomes a_200_200.jpg; with no tiny URL either, it stays null.
        if (!json.isNull("avatar_200_200")) {
            this.coverMedium = json.getString("avatar_200_200");
        } else {
            if (this.coverTiny != null) {
                this.coverMedium = this.coverTiny.replace("50_50", "200_200");
            }
        }
        if (!json.isNull("avatar_500_500")) {
            this.coverLarge = json.getString("avatar_500_500");
        } else {
            if (this.coverTiny != null) {
                this.coverLarge = toLargeFromTiny(this.coverTiny);
            }
        }
    }

    /**
     * Swaps every 50_50 in the URL for 500_500 and passes null through; the constructor uses it
     * for the large-avatar fallback.
     */
    public static String toLargeFromTiny(String coverTiny) {
        if (coverTiny != null) {
            return coverTiny.replace("50_50", "500_500");
        } else {
            return null;
        }
    }

    /**
     * Same mapping for a medium URL: 200_200 becomes 500_500, and null stays null.
     */
    public static String toLargeFromMedium(String coverMedium) {
        if (coverMedium != null) {
            return coverMedium.replace("200_200", "500_500");
        } else {
            return null;
        }
    }

    /**
     * putOpt skips null values, so any unset field is left out of the JSON instead of being
     * written as null.
     */
    public final String toJson() throws JSONException {
        JSONObject userJson = new JSONObject();
        userJson.putOpt("uid", userId);
        userJson.putOpt("nickname", userName);
        userJson.putOpt("avatar_50_50", coverTiny);
        userJson.putOpt("avatar_200_200", coverMedium);
        userJson.putOpt("avatar_500_500", coverLarge);
        return userJson.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "User [userName=" + userName + ", userId=" + userId + ", coverTiny=" + coverTiny
                + ", coverMedium=" + coverMedium + ", coverLarge=" + coverLarge + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes userName before userId; UserCreator reads in that same order.
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(coverTiny);
        dest.writeString(coverMedium);
        dest.writeString(coverLarge);

    }

}
