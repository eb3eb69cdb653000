/*
 * Builds a Serializable share description from a JSON string. getShareItemModel reads optional
 * keys into the fields and lets a later alias key win over an earlier one. It also maps numeric
 * platform codes to platform names. Any JSONException makes it print the stack trace and return
 * null instead of a partial item.
 */
package cn.velrara.velrara.net.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareItem implements Serializable {

    public String title;
    public String link;
    public String content;
    public String icon;

    public String platforms;

    /**
     * Not filled by getShareItemModel; its type must stay Serializable, as File is, for a
     * ShareItem to serialize.
     */
    File file;
    String shareType;
    boolean wechatOnly;
    String shareBoardTitle;
    String shareBoardContent;

    /**
     * Package-private, so code outside this package gets instances only from getShareItemModel.
     */
    ShareItem() {
    }

    public static ShareItem getShareItemModel(String json) {
        ShareItem shareItem;
        try {
            shareItem = new ShareItem();
            JSONObject jsonObject = new JSONObject(json);

            //标题
            if (jsonObject.has("title")) {
                shareItem.title = jsonObject.getString("title");
            }

            //分享链接
            if (jsonObject.has("url")) {
                shareItem.link = jsonObject.getString("url");
            }

            // Checked after "url", so when both keys exist "link" wins: {"url":"a","link":"b"}
            // gives link "b".
            if (jsonObject.has("link")) {
                shareItem.link = jsonObject.getString("link");
            }

            //分享文字内容
            if (jsonObject.has("description")) {
                shareItem.content = jsonObject.getString("description");
            }

            // Same override rule: "content" replaces "description" when both are present.
            if (jsonObject.has("content")) {
                shareItem.content = jsonObject.getString("content");
            }

            if (jsonObject.has("image")) {
                shareItem.icon = jsonObject.getString("image");
            }

            // "icon" likewise replaces "image".
            if (jsonObject.has("icon")) {
                shareItem.icon= jsonObject.getString("icon");
            }

            //分享面板标题
            if (jsonObject.has("shareBoardTitle")) {
                shareItem.shareBoardTitle = jsonObject.getString("shareBoardTitle");
            }

            //分享面板内容
            if (jsonObject.has("shareBoardContent")) {
                shareItem.shareBoardContent = jsonObject.getString("shareBoardContent");
            }

            //是否只允许分享到微信
            if (jsonObject.has("wechatOnly")) {
                // A value that getBoolean can't read as a boolean throws JSONException, which
                // discards the whole item and returns null; an absent key leaves false.
                shareItem.wechatOnly = jsonObject.getBoolean("wechatOnly");
            }

            //分享类型
            if (jsonObject.has("shareType")) {
                shareItem.shareType = jsonObject.getString("shareType");
            }

            //分享的平台
            if (jsonObject.has("platform")) {
                String platform = jsonObject.getString("platform");
                // For example "2" becomes "weibo"; any value outside "0" to "4", such as "5" or
                // "qq", falls to default and is stored unchanged.
                switch (platform) {
                    case "0":
                        platform = "wxFriend";
                        break;
                    case "1":
                        platform = "wxTimeline";
                        break;
                    case "2":
                        platform = "weibo";
                        break;
                    case "3":
                        platform = "qq";
                        break;
                    case "4":
                        platform = "qzone";

                        break;
                    default:
                        break;
                }
                shareItem.platforms = platform;

            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return shareItem;
    }
}
