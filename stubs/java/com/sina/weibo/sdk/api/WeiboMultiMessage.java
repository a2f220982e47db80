// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (share service, not part
// of this build): the parts of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
}
