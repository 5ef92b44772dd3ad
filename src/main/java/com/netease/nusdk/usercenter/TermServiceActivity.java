/*
 * Shows the terms screen, with one entry each for the user agreement, the privacy policy and the
 * children's policy. An entry is hidden when NEOnlineAppConfig holds no URL for it. Clicking an
 * entry opens NeUserHelpActivity with one boolean extra set to true, and the extra's key tells
 * which document to show. The back view closes the screen, and the activity itself is the click
 * listener for all four views.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nusdk.helper.NEOnlineAppConfig;

public class TermServiceActivity extends BaseActivity {
    private View imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view are found by resource name through ResourceUtils, so each name
        // used in this class must exist among the app's resources.
        setContentView(ResourceUtils.getLayoutId(this,"nusdk_activity_term_service"));
        initView();
    }

    private void initView() {
        imBack = findViewById(ResourceUtils.getResourceId(this,"back"));
        imBack.setOnClickListener(this);
        TextView termProtocol = findViewById(ResourceUtils.getResourceId(this,"show_protocol"));
        termProtocol.setOnClickListener(this);
        TextView termPrivate = findViewById(ResourceUtils.getResourceId(this,"show_private"));
        termPrivate.setOnClickListener(this);
        TextView termChild = findViewById(ResourceUtils.getResourceId(this,"show_children"));
        termChild.setOnClickListener(this);
        // TextUtils.isEmpty treats null as empty, so an unset URL hides the entry just as an empty
        // one does.
        termProtocol.setVisibility(TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl())? View.GONE: View.VISIBLE);
        termPrivate.setVisibility(TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl())? View.GONE: View.VISIBLE);
        termChild.setVisibility(TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ID dispatch below runs.
        super.onClick(v);
        int id = v.getId();
        // The IDs come from name lookups rather than constants, so an if-chain is used instead of
        // a switch, and the lookups repeat on each click.
        if(id == ResourceUtils.getResourceId(this,"show_protocol")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("protocol", true);
            startActivity(intent);
        }else if(id == ResourceUtils.getResourceId(this,"show_private")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("private", true);
            startActivity(intent);
        }else if(id == ResourceUtils.getResourceId(this,"show_children")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("children", true);
            startActivity(intent);
        } else if(id == ResourceUtils.getResourceId(this,"back")) {
            this.finish();
        }
    }

}
