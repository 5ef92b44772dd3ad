/*
 * Feeds the avatar grid: each list entry is a URL loaded into a circular image through Universal
 * Image Loader, and one position can be marked as selected with a green border and a check image.
 * selectItem stores that position and calls notifyDataSetChanged, so every visible cell is rebound
 * against it in getView. Holder caches a recycled cell's two views so that rebinding skips the
 * lookups.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeSelectUserIconAdapter extends BaseAdapter{
	class Holder{
		NeCircleImageView imIcon;
		ImageView imSelect;
	}
	public DisplayImageOptions mOptions;
	private Context mContext;
	private List mList;
	/**
	 * -1 matches no position, so no cell is marked until selectItem is called.
	 */
	private int mCurrentPostion = -1;
	public NeSelectUserIconAdapter(Context context,List list) {
		mContext = context;
		mList = list;
		// Images are cached in memory and on disk and decoded as RGB_565, which uses half the
		// bytes of ARGB_8888 and has no alpha; the default avatar is shown for an empty URI, while
		// loading and on failure.
		mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(ResourceUtils.getDrawableId(context, "nusdk_avatar_default"))
				.showImageOnLoading(ResourceUtils.getDrawableId(context, "nusdk_avatar_default"))
				.showImageOnFail(ResourceUtils.getDrawableId(context, "nusdk_avatar_default"))
				.build();
	}

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating; for example, 2 dp at
     * density 1.5 gives 3.0 + 0.5, which becomes 3.
     */
    public static int dip2pixel(Context context, float n) {
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, context.getResources().getDisplayMetrics()) + 0.5);
    }

	@Override
	public int getCount() {
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != mList ? (String)mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return null != mList ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates only when there is no view to recycle, and stores the Holder in the tag so
		// reused views skip findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtils.getLayoutId(mContext,
					"nusdk_select_user_icon_item"), parent, false);
            holder = new Holder();
            holder.imIcon = convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon"));
            holder.imSelect = convertView.findViewById(ResourceUtils.getResourceId(mContext, "user_icon_select"));
            convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		if(null != mList && mList.size() > 0){
			ImageLoader.getInstance().displayImage((String)mList.get(position),holder.imIcon,mOptions);
			// Because cells are recycled, the else branch must clear the border colour and hide
			// the check; otherwise a reused, previously selected cell would keep its marking. The
			// border width is left as it is, and the transparent colour hides it.
			if(mCurrentPostion == position){
				holder.imSelect.setVisibility(View.VISIBLE);
				holder.imIcon.setBorderWidth(dip2pixel(mContext, 2));
				holder.imIcon.setBorderOverlay(true);
				holder.imIcon.setBorderColor(Color.parseColor("#85FF00"));
			}else{
				holder.imIcon.setBorderColor(Color.TRANSPARENT);
				holder.imSelect.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	public void selectItem(int position) {
		mCurrentPostion = position;
		notifyDataSetChanged();
	}
}
