/*
 * Lets the user edit their nickname, starting from the current one in SystemInfo, and sends it
 * with the unchanged avatar to NeUserCenterApi.editProfileInfo when Save is tapped. Clicks on Save
 * and on the clear icon reach onNoDoubleClick, while the back row finishes through
 * FinishClickListener. The focus listener and text watcher are both given this activity.
 */
package com.netease.nusdk.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.g.FinishClickListener;
import com.netease.nusdk.support.SystemInfo;

public class NeEditUserNameActivity extends BaseActivity {
    EditText edUserName;
    TextView tvSave;
    ImageView imClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nusdk_change_user_name"));
        initView();
    }

    private void initView() {
        RelativeLayout rlBack = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        rlBack.setOnClickListener(new FinishClickListener(this));
        tvSave = findViewById(ResourceUtils.getResourceId(this, "save"));
        // Save starts disabled. NameTextWatcher enables it once the name is edited and not empty.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);
        edUserName = findViewById(ResourceUtils.getResourceId(this, "edit_user_name"));
        imClean = findViewById(ResourceUtils.getResourceId(this, "clean"));
        imClean.setOnClickListener(this);
        edUserName.setText(SystemInfo.getInstance().user.getNickName());
        // Places the cursor after the prefilled name; this line and the one above need a non-null
        // user and nickname.
        edUserName.setSelection(SystemInfo.getInstance().user.getNickName().length());
        edUserName.setOnFocusChangeListener(new FocusChangeListener(this));
        edUserName.addTextChangedListener(new NameTextWatcher(this));
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "save")) {
            NeUserCenterApi.editProfileInfo(this, edUserName.getText().toString(), SystemInfo.getInstance().user.getUserAvatar());
        } else if (id == ResourceUtils.getResourceId(this, "rl_back")) {
            finish();
        } else if (ResourceUtils.getResourceId(this, "clean") == id) {
            // Clearing empties the field and hides the clear icon; INVISIBLE keeps the icon's
            // space in the layout so the row does not shift.
            edUserName.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }
    }
}
