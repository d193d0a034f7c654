/*
 * Screen with a single share button. shareQr builds a share record from string resources and a web
 * URL, then passes its media URL, thumbnail, title and description to ShareHelper.share.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;

import butterknife.OnClick;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ShareInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ShareContent;
import unnamed.ShareHelper;

public class ShareQRActivity extends BaseActivity {
  @Override
  protected int getLayoutId() {
    return R.layout.activity_share_qr;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle(getString(R.string.share_QR));
  }

  /**
   * Bound to the btn_share_qr button by the view binding class.
   */
  @OnClick
  void shareQr() {
    ShareInfo shareInfo = new ShareInfo();
    try {
      // The media URL joins the web base, the media_head string and the URL-encoded media_end
      // string. If encoding throws, the error is printed, media stays unset, and sharing still
      // goes ahead.
      shareInfo.setMedia(URLChooser.getWebUrl() + getString(R.string.media_head) + URLEncoder.encode(getString(R.string.media_end), "UTF8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    shareInfo.setThumbnail(getString(R.string.share_thumbnail));
    shareInfo.setTitle(getString(R.string.share_title));
    shareInfo.setDescription(getString(R.string.share_description));
    ShareHelper.share(ShareQRActivity.this, new ShareContent(shareInfo.getMedia(), shareInfo.getThumbnail(), shareInfo.getTitle(), shareInfo.getDescription()));
  }
}
