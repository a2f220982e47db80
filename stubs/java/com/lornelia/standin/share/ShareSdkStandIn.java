// Stand-in for the share SDK (UMeng share to WeChat, WeChat moments, QQ and QQ zone) that the app
// hands to the stream screen as its IUMShare (GameStreamInit.init in App.initComponents). No share
// app is on this host: each share is kept (platform, title, link) and answered at once as done,
// with the message the SDK's callback would carry.
package com.lornelia.standin.share;

import android.app.Activity;
import com.lornelia.gamestream.core.bean.ShareData;
import com.lornelia.gamestream.core.task.IUMShare;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShareSdkStandIn implements IUMShare {
  private static final List<String> SHARES = new CopyOnWriteArrayList<>();

  @Override
  public void onShare(Activity activity, String platform, ShareData shareData, ShareCallback callback) {
    SHARES.add(platform + " " + shareData.getShareTitle() + " " + shareData.getJumpUrl());
    if (callback != null) {
      callback.onShareResult(true, "分享成功");
    }
  }

  /** The shares made, each as "platform title link". */
  public static List<String> shares() {
    return new ArrayList<>(SHARES);
  }
}
