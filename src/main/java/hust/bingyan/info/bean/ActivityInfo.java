/*
 * Builds one activity entry from a server JSON object, copying each field it finds and keeping a
 * placeholder or zero for missing or null keys. Most numbers arrive as JSON strings and are parsed
 * with Integer.valueOf, so a non-numeric value throws NumberFormatException. The caller supplies
 * the list type and a fallback author id.
 */
package hust.bingyan.info.bean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityInfo {
    /**
     * The JSON constructor never sets this field, so it stays 0 unless a caller assigns it.
     */
    public int id;
    public int activityId;
    public int userId;
    public String userName = "nickname";
    public int groupId;
    public String groupName = "gpname";
    public String cover = "cover";
    public String activityName = "name";
    public String host = "host";
    public int tag;
    public int beginTime;
    public int endTime;
    public int postTime;
    public String address = "address";
    public int followNum;
    public int commentNum;
    public String intro = "intro";
    public int authorUid;
    public int type;
    /**
     * Stays -1 unless the list type or the JSON value changes it at the end of the JSON
     * constructor.
     */
    public int interested = -1;

    public ActivityInfo() {
    }

    public ActivityInfo(JSONObject info, int pType, int pUid) throws JSONException {
        // actid is required: getString throws JSONException when the key is missing, as do
        // begintime, endtime, posttime and address below, which have no isNull guard.
        this.activityId = Integer.valueOf(info.getString("actid"));
        if (!info.isNull("uid")) {
            this.userId = Integer.valueOf(info.getString("uid"));
        }
        if (!info.isNull("nickname")) {
            this.userName = info.getString("nickname");
        }

        if (!info.isNull("gpid")) {
            this.groupId = Integer.valueOf(info.getString("gpid"));
        }
        if (!info.isNull("gpname")) {
            this.groupName = info.getString("gpname");
        }
        if (!info.isNull("cover")) {
            this.cover = info.getString("cover");
            if (this.cover != null) {
                // Rewrites the 200_200 size token in the cover URL to 50_50, e.g. c_200_200.jpg
                // becomes c_50_50.jpg; a URL without the token is kept as is.
                if (this.cover.contains("200_200")) {
                    this.cover = this.cover.replace("200_200", "50_50");
                }
            }
        }
        if (!info.isNull("name")) {
            this.activityName = info.getString("name");
        }
        if (!info.isNull("host")) {
            this.host = info.getString("host");
        }

        if (!info.isNull("tag")) {
            this.tag = Integer.valueOf(info.getString("tag"));
        }

        this.beginTime = Integer.valueOf(info.getString("begintime"));
        this.endTime = Integer.valueOf(info.getString("endtime"));
        this.postTime = Integer.valueOf(info.getString("posttime"));
        this.address = info.getString("address");

        if (!info.isNull("followernum")) {
            this.followNum = Integer.valueOf(info.getString("followernum"));
        }
        if (!info.isNull("commentnum")) {
            this.commentNum = Integer.valueOf(info.getString("commentnum"));
        }
        if (!info.isNull("intro")) {
            this.intro = info.getString("intro");
        }

        // cauid is read as a JSON int, unlike the string-encoded ids above; when it is absent the
        // pUid argument becomes the author.
        if (!info.isNull("cauid")) {
            this.authorUid = info.getInt("cauid");
        } else {
            this.authorUid = pUid;
        }

        // Type 2 presets interested to 1, but a non-null is_interested value still overrides it
        // because it is read afterwards.
        if(pType == 2){
            this.interested = 1;
        }
        if (!info.isNull("is_interested")) {
            this.interested = info.getInt("is_interested");
        }
        this.type = pType;

    }

    @Override
    public String toString() {
        return "Tweet [id=" + id + ", isInterested=" + interested
                + ", activityID=" + activityId
                + ", userId=" + userId + ", userName=" + userName + ", groupId=" + groupId
                + ", groupName=" + groupName + ", cover=" + cover + ", activityName="
                + activityName + ", host=" + host + ", tag=" + tag + ", beginTime=" + beginTime
                + ", endTime=" + endTime + ", postTime=" + postTime + ", address=" + address
                + ", followNum=" + followNum + ", commentNum=" + commentNum + ", intro=" + intro
                + ", type=" + type + ", cauid=" + authorUid + "]";
    }

}
