/*
 * Lets the user pick an avatar from a list supplied by the server and submit it as their profile
 * picture. Creation inflates the layout, wires the back and save views (save starts disabled) and
 * sends one request. The response callback parses a base URL and a JSON array of icon paths into
 * mList, then posts codes to mHandler. mHandler builds the grid, shows failures as toasts and
 * enables save after a tap, so these view changes run on the main thread. mList and mPosition are
 * shared by the callback, the Handler and the click handler.
 */
package com.netease.nusdk.usercenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.support.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class NeSelectUserIconActivity extends BaseActivity{

    /**
     * Codes for mHandler's messages: MSG_SAVE enables the save view, MSG_SUCCESS builds the grid
     * and MSG_FAIL shows a toast.
     */
    private final int MSG_SAVE = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_FAIL = 3;
    GridView mGridView;
    NeSelectUserIconAdapter mAdapter;
    /**
     * Holds full icon URLs (base URL plus path), appended by iconList and never cleared here; the
     * adapter gets this same list, and the save click reads it at mPosition.
     */
    List mList = new ArrayList();
    /**
     * Index of the last tapped cell; it starts at 0, but save stays disabled until a tap sets it.
     */
    int mPosition;
    private ImageView imBack;
    TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(ResourceUtils.getLayoutId(this, "nusdk_select_user_icon"));
        initView();
    }

    private void initView() {
        mGridView = findViewById(ResourceUtils.getResourceId(this, "select_user_icon_grid_view"));
        imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);
        tvSave = findViewById(ResourceUtils.getResourceId(this,"save"));
        // Keeps the save click, which reads mList.get(mPosition), from running before the user has
        // picked an icon.
        tvSave.setEnabled(false);
        tvSave.setOnClickListener(this);

        requestIconData();
    }

    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_FAIL:
                    // obj is null when iconList posts the code with sendEmptyMessage, so the else
                    // branch shows the generic network-error string instead.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)){
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(getApplicationContext(),ResourceUtils.getString(getApplicationContext(),"nu_a_toastmsg_network_error"),Toast.LENGTH_SHORT).show();
                    }

                    break;
                case MSG_SAVE:
                    // The colour change is never reverted; each later tap only sends MSG_SAVE
                    // again, which repeats the same settings.
                    tvSave.setTextColor(Color.parseColor("#ffffff"));
                    tvSave.setEnabled(true);
                    break;
                case MSG_SUCCESS:

                    // The grid is only built once mList is filled, and the adapter keeps a
                    // reference to that same list.
                    mAdapter = new NeSelectUserIconAdapter(getApplicationContext(), mList);
                    mGridView.setAdapter(mAdapter);
                    // A transparent selector leaves the adapter's border and check image as the
                    // only mark of the selection.
                    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // selectItem redraws the grid, mPosition stores the choice for the
                            // save click, and MSG_SAVE enables saving.
                            mAdapter.selectItem(position);
                            mPosition = position;
                            mHandler.sendEmptyMessage(MSG_SAVE);
                        }
                    });
                    break;
            }
        }
    };

    String TAG = "NUSDK_NeSelectUserIconActivity";

    private void requestIconData(){
        try {
            Log.e(TAG, "requestIconData.");
            final IPW writer = new IPW();
            writer.writeUTF8WithLength("", 2);
            // The callback parses the reply; failures there reach the user only through MSG_FAIL
            // messages.
            new ComReq().request(this, writer, NeUserCenterApi.HEAD_PORTRAIT_REQ, NeUserCenterApi.HEAD_PORTRAIT_RESP,
                    new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR reader, String extra) {
                            if (result) {
                                // Fields are read in a fixed order: a U8 state, then the message;
                                // only state 0 is followed by the base URL and the icon list,
                                // whose length arguments are 2 and 4.
                                int state = reader.readU8();
                                String message = reader.readUTF8AsStringWithLength(2);
                                if (state == 0) {
                                    String baseUrl = reader.readUTF8AsStringWithLength(2);
                                    String headPortraitList = reader.readUTF8AsStringWithLength(4);
                                    Log.e(TAG, "requestIconData: baseUrl = " + baseUrl + " headPortraitList = " + headPortraitList);
                                    // iconList only changes mList and posts codes; it touches no
                                    // views.
                                    iconList(baseUrl, headPortraitList);
                                } else {
                                    Log.e(TAG, "requestIconData failed: state = " + state + " message = " + message);
                                    Message msg = Message.obtain();
                                    msg.what = MSG_FAIL;
                                    msg.obj = message;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                // No message is posted here, so the user sees no toast and save
                                // stays disabled.
                                Log.e(TAG, "requestIconData failed: result = false.");
                            }
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "requestIconData failed: throw exception.");
            e.printStackTrace();
        }
    }
    /**
     * Prefixes each array entry with url; for example, url "B/" and list ["x.png","y.png"] give
     * mList ["B/x.png","B/y.png"]. An empty string or "[]" posts MSG_FAIL, which shows the generic
     * toast. Malformed JSON is only printed, so the grid stays empty with no toast.
     */
    private void iconList(String url,String list){

        if (TextUtils.isEmpty(list)){
            mHandler.sendEmptyMessage(MSG_FAIL);
            return;
        }
        try {
            JSONArray iconList = new JSONArray(list);
            if (iconList != null && iconList.length() > 0){
                int size = iconList.length();
                for (int i = 0;i < size;i++){
                    mList.add(url + iconList.optString(i));
                }
                if (mList != null && mList.size() > 0){
                    mHandler.sendEmptyMessage(MSG_SUCCESS);
                }
                else{
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }

            }else{
                mHandler.sendEmptyMessage(MSG_FAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean canLandScreen() {
        return false;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceUtils.getResourceId(this, "save")) {
            NeUserCenterApi.editProfileInfo(this, SystemInfo.getInstance().user.getNickName(),(String)mList.get(mPosition));
        }else if (viewId == ResourceUtils.getResourceId(this, "back")) {
            finish();
        }
    }
}
