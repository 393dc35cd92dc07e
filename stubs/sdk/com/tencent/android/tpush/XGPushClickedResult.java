// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushClickedResult): a notification
// that was clicked (action type 0) or cleared (2).
package com.tencent.android.tpush;

/**
 * Title and content have no getters in this stub, unlike the Tencent class.
 */
public class XGPushClickedResult {

    private final int actionType;
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushClickedResult(int actionType, String title, String content, String customContent) {
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
