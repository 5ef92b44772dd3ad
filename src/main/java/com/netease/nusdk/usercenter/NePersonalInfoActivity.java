/*
 * Shows the logged-in user's avatar and nickname and opens the screens to change either one.
 * onCreate snapshots both values from SystemInfo, initView displays them, and each change row
 * starts its editor for result with request code 0. onActivityResult ignores the codes and rereads
 * SystemInfo, so returning from either editor, saved or not, refreshes the avatar and name.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.g.FinishClickListener;
import com.netease.nusdk.support.SystemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.safedk.android.utils.Logger;

public class NePersonalInfoActivity extends BaseActivity {
    private ImageView imIcon;
    private ImageView imChanngeUserName;
    private TextView tvUserName;
    private String mAvatarUrl;
    private String mUserName;
    private LinearLayout llChanngerUserIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_personal_info"));
        // Assumes a logged-in user, since SystemInfo's user is dereferenced without a null check.
        mUserName = SystemInfo.getInstance().user.getNickName();
        mAvatarUrl = SystemInfo.getInstance().user.getUserAvatar();
        initView();
    }

    private void initView() {
        RelativeLayout rlBack = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        rlBack.setOnClickListener(new FinishClickListener(this));
        llChanngerUserIcon = findViewById(ResourceUtils.getResourceId(getApplicationContext(), "change_user_icon"));
        llChanngerUserIcon.setOnClickListener(this);
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        imChanngeUserName = findViewById(ResourceUtils.getResourceId(this, "change_user_name"));
        imChanngeUserName.setOnClickListener(this);
        tvUserName = findViewById(ResourceUtils.getResourceId(getApplicationContext(), "user_name"));

        // An empty avatar URL or nickname leaves the layout's defaults in place rather than
        // loading or setting a blank value.
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            ImageLoader.getInstance().displayImage(mAvatarUrl, imIcon, mOptions);
        }

        if (!TextUtils.isEmpty(mUserName)) {
            tvUserName.setText(mUserName);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getApplicationContext(), "change_user_icon")) {
            startActivityForResultSafely(this, new Intent(this, NeSelectUserIconActivity.class), 0);
        } else if (id == ResourceUtils.getResourceId(this, "change_user_name")) {
            startActivityForResultSafely(this, new Intent(this, NeEditUserNameActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(SystemInfo.getInstance().user.getUserAvatar())) {
            // The default avatar is set as the background first, so it stays behind the image
            // while it loads or if loading fails; with an empty URL the current image is kept.
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_avatar_default"));
            ImageLoader.getInstance().displayImage(SystemInfo.getInstance().user.getUserAvatar(), imIcon, mOptions);
        }
        // The name is set even when empty, unlike in initView.
        tvUserName.setText(SystemInfo.getInstance().user.getNickName());
    }

    // Logs the call and skips a null intent
    public static void startActivityForResultSafely(NePersonalInfoActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/netease/nusdk/usercenter/NePersonalInfoActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
