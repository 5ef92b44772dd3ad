/*
 * Backs a list of profile-screen buttons built from a list of integer type codes. getView inflates
 * one button row per code and picks its label and start icon by looking up resources by name. It
 * shows a red dot only on the message row (code 10), and only when setMsgUnRead has set the flag.
 * A click on a row's button passes that row's code to the listener given to setItemClickListener,
 * if one is set.
 */
package com.netease.npsdk.sh.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nusdk.usercenter.ResourceUtils;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    /**
     * Type codes in display order. It may be null, in which case getCount reports 0 and getItem
     * returns null.
     */
    private List<Integer> mList;
    private Activity mContext;
    /**
     * Unread flag for the message row. It is read only when a row is bound in getView, so rows
     * already on screen keep their old dot until they are bound again.
     */
    private boolean isMsgUnRead;

    public ProfileAdapter(Activity context, List<Integer> list) {
        mContext = context;
        this.mList = list;
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled. A new row is inflated and its two views are cached in a Holder stored
        // as the tag; a reused row gets its Holder back from the tag instead of calling
        // findViewById again.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_profile_button"), parent,
                    false);
            holder.button = convertView.findViewById(ResourceUtils.getResourceId(mContext, "btn_gdpr"));
            holder.redDot = convertView.findViewById(ResourceUtils.getResourceId(mContext, "icon"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final int type = mList.get(position);
        // The dot is reset on every bind because a recycled row may come from the message row with
        // its dot still showing; only code 10 turns it back on.
        holder.redDot.setVisibility(View.GONE);
        // Each code sets a label and a start-side icon, and the zeros leave top, end and bottom
        // without a drawable. Code 3 uses a fixed label instead of a string resource. Codes
        // outside 1 to 10 change neither text nor icon.
        if (type == 1) {
            holder.button.setText(ResourceUtils.getString(mContext,"np_u_account_center_manager"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_settings"), 0, 0, 0);
        }else if (type == 2) {
            holder.button.setText(ResourceUtils.getString(mContext,"np_u_account_center_binder"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_change_user_icon_bd"), 0, 0, 0);
        }else if (type == 3) {
            holder.button.setText("GDPR");
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_safe_lock"), 0, 0, 0);
        }else if (type == 7) {
            holder.button.setText(ResourceUtils.getString(mContext,"np_u_delete_account"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_delete_account"), 0, 0, 0);
        }else if (type == 4) {
            holder.button.setText(ResourceUtils.getString(mContext,"np_u_privacy_policy"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_privacy_policy"), 0, 0, 0);
        }else if (type == 5) {
            holder.button.setText(ResourceUtils.getString(mContext,"np_u_terms_of_service"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_term_of_service"), 0, 0, 0);
        }else if (type == 6) {
            holder.button.setText(ResourceUtils.getString(mContext,"np_u_account_center_mileage_exchange"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_mileage_exchange"), 0, 0, 0);
        }else if (type == 8) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_clear_role"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_clear_account"), 0, 0, 0);
        } else if (type == 9) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_data_takeover"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_data_takeover"), 0, 0, 0);
        }else if (type == 10) {
            holder.button.setText(ResourceUtils.getString(mContext, "np_u_account_center_message"));
            holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawableId(mContext, "ne_sh_icon_message_center"), 0, 0, 0);
            holder.redDot.setVisibility(isMsgUnRead ? View.VISIBLE : View.GONE);
        }

        // A new listener is set on each bind and captures this row's code, so a recycled button
        // reports the code it now shows. The listener field is read at click time, so a listener
        // set after binding still receives clicks.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(type);
                }
            }
        });
        return convertView;
    }

    public void setMsgUnRead(boolean msgUnRead) {
        isMsgUnRead = msgUnRead;
    }

    /**
     * Per-row cache of the label button and the red-dot icon, stored as the row view's tag.
     */
    static class Holder{
        TextView button;
        ImageView redDot;
    }

    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Receives the type code of the clicked row, the same value held in the list.
     */
    interface ItemClickListener {
        void onItemClick(int type);
    }
}
