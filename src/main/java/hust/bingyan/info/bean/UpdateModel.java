/*
 * Reads the update-check reply into plain fields, leaving each one null or 0 when its key is
 * missing or null.
 */
package hust.bingyan.info.bean;

import org.json.JSONObject;

public final class UpdateModel {
    public String latestVersion;
    public String content;
    public String downloadUrl;
    public int flag;

    public UpdateModel() {
    }

    public UpdateModel(JSONObject updateJson) {
        if(!updateJson.isNull("newest_version")) {
            // The version is read as a double and turned back into text, so 2 becomes "2.0" and
            // "1.10" becomes "1.1".
            this.latestVersion = String.valueOf(updateJson.optDouble("newest_version"));
        }
        if(!updateJson.isNull("content")) {
            this.content = updateJson.optString("content");
        }
        if(!updateJson.isNull("download_url")) {
            this.downloadUrl = updateJson.optString("download_url");
        }
        if(!updateJson.isNull("update_flag")) {
            this.flag = updateJson.optInt("update_flag");
        }
    }

    @Override
    public String toString() {
        return "UpdateModel [latestVersion=" + latestVersion + ", content=" + content
                + ", downloadUrl=" + downloadUrl + ", flag=" + flag + "]";
    }
}
