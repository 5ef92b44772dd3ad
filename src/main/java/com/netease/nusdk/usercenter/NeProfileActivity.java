/*
 * Builds the user center's profile menu and routes each entry to its screen. Which entries appear
 * depends on whether SystemInfo holds a logged-in user and on flags and URLs from
 * NEOnlineAppConfig, all read once in initView and not rechecked in onResume. Entries open their
 * activity with startActivitySafely, except the profile entry, which is started for result so
 * onActivityResult can refresh the avatar and name after NePersonalInfoActivity returns.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nusdk.g.PersonalizedAdActivity;
import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.support.SystemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.safedk.android.utils.Logger;

public class NeProfileActivity extends BaseActivity {
    private ImageView imIcon;
    private TextView tvUserName;
    private String mAvatarUrl;
    private String mUserName;
    private Button btnUserProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_user_center_profile"));
        // With no logged-in user both fields stay null, so initView keeps the default avatar and
        // name and hides the entries that need an account.
        if (SystemInfo.getInstance().user != null) {
            mAvatarUrl = SystemInfo.getInstance().user.getUserAvatar();
            mUserName = SystemInfo.getInstance().user.getNickName();
        }
        initView();
    }

    private void initView() {
        ImageView imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        tvUserName = findViewById(ResourceUtils.getResourceId(this, "user_name"));
        btnUserProfile = findViewById(ResourceUtils.getResourceId(this, "user_profile"));
        // Avatar and name are shown only when a user exists and the value is non-empty; otherwise
        // the layout's defaults remain.
        if (!TextUtils.isEmpty(mAvatarUrl) && (SystemInfo.getInstance().user != null)) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "nusdk_avatar_default"));
            ImageLoader.getInstance().displayImage(mAvatarUrl, imIcon, mOptions);
        }
        if (!TextUtils.isEmpty(mUserName) && (SystemInfo.getInstance().user != null)) {
            tvUserName.setText(mUserName);
        }
        // The personal-info entry, the only one started for result, is shown and clickable only
        // for a logged-in user; when hidden it gets no click listener.
        if (SystemInfo.getInstance().user != null) {
            btnUserProfile.setVisibility(View.VISIBLE);
            btnUserProfile.setOnClickListener(this);
        } else {
            btnUserProfile.setVisibility(View.GONE);
        }
        imBack.setOnClickListener(this);
        TextView tvServiceTerms = findViewById(ResourceUtils.getResourceId(this, "service_terms"));
        tvServiceTerms.setOnClickListener(this);

        TextView tvSdkList = findViewById(ResourceUtils.getResourceId(this, "thirdsdk_list"));
        tvSdkList.setOnClickListener(this);

        TextView tvPersonalAd = findViewById(ResourceUtils.getResourceId(this, "personal_ad"));
        tvPersonalAd.setOnClickListener(this);

        TextView tvCloseAccount=findViewById(ResourceUtils.getResourceId(this, "close_account"));
        tvCloseAccount.setOnClickListener(this);

        // Service terms are hidden only when all three URLs are empty: with the privacy and
        // children URLs empty but an agreement URL set, isProfileEmpty is false and the entry
        // shows.
        boolean isProfileEmpty = TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl()) &&
                TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl()) &&
                TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl());
        if (isProfileEmpty) {
            tvServiceTerms.setVisibility(View.GONE);
        } else {
            tvServiceTerms.setVisibility(View.VISIBLE);
        }

        // A flag value of 0 hides the entry and any other value shows it; the personal-ad and
        // close-account flags below follow the same rule.
        if (NEOnlineAppConfig.getInstance().getThirdSdkListFlag() == 0) {
            tvSdkList.setVisibility(View.GONE);
        } else {
            tvSdkList.setVisibility(View.VISIBLE);
        }

        // Personalized ads also need a logged-in user, so a nonzero flag alone does not show this
        // entry.
        if (NEOnlineAppConfig.getInstance().getPersonalAdFlag() == 0 || SystemInfo.getInstance().user == null) {
            tvPersonalAd.setVisibility(View.GONE);
        } else {
            tvPersonalAd.setVisibility(View.VISIBLE);
        }

        if (NEOnlineAppConfig.getInstance().getCloseAccountFlag() == 0) {
            tvCloseAccount.setVisibility(View.GONE);
        } else {
            tvCloseAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "user_profile")) {
            startActivityForResultSafely(this, new Intent(this, NePersonalInfoActivity.class), 0);
        } else if (id == ResourceUtils.getResourceId(this, "service_terms")) {
            startActivitySafely(this, new Intent(this, TermServiceActivity.class));
        } else if (id == ResourceUtils.getResourceId(this, "thirdsdk_list")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("thirdsdkList", true);
            startActivitySafely(this, intent);
        } else if (id == ResourceUtils.getResourceId(this, "personal_ad")) {
            startActivitySafely(this, new Intent(this, PersonalizedAdActivity.class));
        } else if (id == ResourceUtils.getResourceId(this, "close_account")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("closeAccount", true);
            startActivitySafely(this, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes from SystemInfo whatever the request or result code; nothing changes when the
        // user has become null, and an empty avatar URL keeps the current image.
        if ((SystemInfo.getInstance().user != null)) {
            if (!TextUtils.isEmpty(SystemInfo.getInstance().user.getUserAvatar())) {
                ImageLoader.getInstance().displayImage(SystemInfo.getInstance().user.getUserAvatar(), imIcon, mOptions);
            }
            tvUserName.setText(SystemInfo.getInstance().user.getNickName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Logs the call and skips a null intent
    public static void startActivityForResultSafely(NeProfileActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/netease/nusdk/usercenter/NeProfileActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call and skips a null intent
    public static void startActivitySafely(NeProfileActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/netease/nusdk/usercenter/NeProfileActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
