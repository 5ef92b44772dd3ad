/*
 * Flattens up to four game sections into one scrolling list. Each non-empty section adds one
 * header row followed by its games, in the order Recommend, Self, NotHave, Have. GetIndex maps a
 * flat row position back to a section and an offset, where -1 marks the header. getView builds a
 * new header or game row on each call and picks the buttons by section. ButtonListener sends
 * clicks to MoreGameManager's static open, download, help, community and mail helpers.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberex.MoreGame.MoreGameManager.ESection;
import com.elberex.MoreGame.MoreGameManager.GameInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreGameAdapter extends BaseAdapter
{
    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<ESection> mSections ;
    private Map<ESection,List<GameInfo>> mData ;

    /**
     * Result of GetIndex: the section a row belongs to and its offset in that section's list, with
     * -1 meaning the section header.
     */
    private class Index
    {
        public ESection Section;
        public int pos;
    }

    public enum EButtonAction
    {
        OpenApp
        ,Download
        ,Help
        ,Community
        ,Mail
    }

    /**
     * One instance per button, holding the game and the action, so a click knows what to open.
     */
    private class ButtonListener implements android.view.View.OnClickListener
    {
        GameInfo mInfo;
        EButtonAction mAction;

        public ButtonListener(GameInfo info,EButtonAction action)
        {
            mInfo = info;
            mAction = action;
        }

        @Override
        public void onClick(View v)
        {
            switch(mAction)
            {
                case OpenApp:
                {
                    // The list screen is finished first, even if the launch that follows finds no
                    // launchable package.
                    mActivity.finish();
                    MoreGameManager.OpenPackage(mInfo.Pack);
                }
                break;
                case Download:
                {
                    MoreGameManager.OpenUrl(mInfo.DownloadPath);
                }
                break;
                case Help:
                {
                    MoreGameManager.OpenHelp(mInfo);
                }
                break;
                case Community:
                {
                    MoreGameManager.OpenUrl(mInfo.CommunityPath);
                }
                break;
                case Mail:
                {
                    MoreGameManager.SendMail(mInfo.MailPath);
                }
                break;
            }
        }
    }

    /**
     * Only non-empty sections are listed, so an empty section gets no header row. The order of
     * these checks fixes the display order. mData holds the manager's own list references, not
     * copies.
     */
    public MoreGameAdapter(Activity activity)
    {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mSections = new ArrayList<ESection>();
        mData = new HashMap<ESection,List<GameInfo>>();

        if(!MoreGameManager.sRecommendInfos.isEmpty())
        {
            mSections.add(ESection.Recommend);
            mData.put(ESection.Recommend,MoreGameManager.sRecommendInfos);
        }
        if(!MoreGameManager.sSelfInfos.isEmpty())
        {
            mSections.add(ESection.Self);
            mData.put(ESection.Self,MoreGameManager.sSelfInfos);
        }
        if(!MoreGameManager.sNotHaveInfos.isEmpty())
        {
            mSections.add(ESection.NotHave);
            mData.put(ESection.NotHave,MoreGameManager.sNotHaveInfos);
        }
        if(!MoreGameManager.sHaveInfos.isEmpty())
        {
            mSections.add(ESection.Have);
            mData.put(ESection.Have,MoreGameManager.sHaveInfos);
        }
    }

    /**
     * Walks the sections, subtracting each section's length plus one for its header. Example with
     * Recommend holding 2 games and Self holding 1 (lengths 3 and 2): position 0 gives Recommend
     * pos -1 (header) and position 2 gives Recommend pos 1. Position 3 moves on with start 0 and
     * gives Self pos -1, and position 4 gives Self pos 0.
     */
    private Index GetIndex(int position)
    {
        int start = position;
        int len = 0;
        Index index = new Index();
        for(ESection section:mSections)
        {
            len = mData.get(section).size() + 1;
            if(start<len)
            {
                index.Section = section;
                index.pos = start-1;
                break;
            }
            else
            {
                start -= len;
            }
        }
        return index;
    }

    @Override
    public int getCount()
    {
        // One header per listed section plus every game. This matches GetIndex because sections
        // are listed only when non-empty, so an empty list adds 0 to both sums.
        return mSections.size()+MoreGameManager.sRecommendInfos.size()+MoreGameManager.sSelfInfos.size()+MoreGameManager.sNotHaveInfos.size()+MoreGameManager.sHaveInfos.size();
    }

    @Override
    public Object getItem(int position)
    {
        // getView looks rows up through GetIndex itself, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Index index = GetIndex(position);
        if(index.pos==-1)
        {
            // convertView is never reused, so each call inflates a new header or game row view.
            View tagView = mInflater.inflate(MoreGameManager.GetResourceId(mActivity, "layout", "more_game_list_item_tag"), null);
            final TextView tagLabel = tagView.findViewById(MoreGameManager.GetResourceId(mActivity, "id", "MoreGame_SectionLabel"));
            // The Self section's header uses the Current text.
            switch(index.Section)
            {
                case Recommend:
                {
                    tagLabel.setText(MoreGameManager.sLanguageInfo.Recommend);
                }
                break;
                case Self:
                {
                    tagLabel.setText(MoreGameManager.sLanguageInfo.Current);
                }
                break;
                case NotHave:
                {
                    tagLabel.setText(MoreGameManager.sLanguageInfo.NotHave);
                }
                break;
                case Have:
                {
                    tagLabel.setText(MoreGameManager.sLanguageInfo.Have);
                }
                break;
            }

            return tagView;
        }
        else
        {
            // Here index.pos is a 0-based index into the section's list, because the header took
            // -1.
            GameInfo info = null;
            switch(index.Section)
            {
                case Recommend:
                {
                    info = MoreGameManager.sRecommendInfos.get(index.pos);
                }
                break;
                case Self:
                {
                    info = MoreGameManager.sSelfInfos.get(index.pos);
                }
                break;
                case NotHave:
                {
                    info = MoreGameManager.sNotHaveInfos.get(index.pos);
                }
                break;
                case Have:
                {
                    info = MoreGameManager.sHaveInfos.get(index.pos);
                }
                break;
            }

            View view = mInflater.inflate(MoreGameManager.GetResourceId(mActivity, "layout", "more_game_list_item"), null);

            final ImageView image = view.findViewById(MoreGameManager.GetResourceId(mActivity, "id", "MoreGame_Icon"));
            // Uses the ImageLoader singleton that MoreGameManager.Init configures, with Icon as
            // the image URI.
            ImageLoader.getInstance().displayImage(info.Icon, image);

            final TextView nameLabel = view.findViewById(MoreGameManager.GetResourceId(mActivity, "id", "MoreGame_NameLabel"));
            nameLabel.setText(info.Name);

            final TextView descLabel = view.findViewById(MoreGameManager.GetResourceId(mActivity, "id", "MoreGame_DescLabel"));
            descLabel.setText(info.Desc);

            int button1Id = MoreGameManager.GetResourceId(mActivity, "id", "MoreGame_Button1");
            int button2Id = MoreGameManager.GetResourceId(mActivity, "id", "MoreGame_Button2");
            int button3Id = MoreGameManager.GetResourceId(mActivity, "id", "MoreGame_Button3");

            final Button button1 = view.findViewById(button1Id);
            final Button button2 = view.findViewById(button2Id);
            final Button button3 = view.findViewById(button3Id);

            // Self rows show Mail, Help and, when a path exists, Community on buttons 1, 2 and 3.
            // CommunityPath must be non-null for every game, with empty meaning none.
            if(index.Section == ESection.Self)
            {
                if(info.CommunityPath.length() == 0)
                {
                    button3.setVisibility(View.INVISIBLE);
                }
                else
                {
                    button3.setText(MoreGameManager.sLanguageInfo.Community);
                    button3.setOnClickListener(new ButtonListener(info,EButtonAction.Community));
                }

                button2.setText(MoreGameManager.sLanguageInfo.Help);
                button2.setOnClickListener(new ButtonListener(info, EButtonAction.Help));

                button1.setText(MoreGameManager.sLanguageInfo.Mail);
                button1.setOnClickListener(new ButtonListener(info,EButtonAction.Mail));
            }
            else
            {
                // Other sections never use button 3. Button 2 shows Community if there is a path,
                // and button 1 shows Open for installed games or Download otherwise.
                button3.setVisibility(View.INVISIBLE);

                if(info.CommunityPath.length() == 0)
                {
                    button2.setVisibility(View.INVISIBLE);
                }
                else
                {
                    button2.setText(MoreGameManager.sLanguageInfo.Community);
                    button2.setOnClickListener(new ButtonListener(info, EButtonAction.Community));
                }

                if(index.Section == ESection.Have)
                {
                    button1.setText(MoreGameManager.sLanguageInfo.Open);
                    button1.setOnClickListener(new ButtonListener(info,EButtonAction.OpenApp));
                }
                else
                {
                    button1.setText(MoreGameManager.sLanguageInfo.Download);
                    // The blue background is set before the empty-path check, so a hidden Download
                    // button still carries it.
                    button1.setBackgroundResource(MoreGameManager.GetResourceId(mActivity, "drawable", "more_game_blue_button"));
                    button1.setOnClickListener(new ButtonListener(info,EButtonAction.Download));

                    if(info.DownloadPath.length()==0)
                    {
                        button1.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Picks button 3 if shown, else button 2 if shown, else button 1, then lays the name
            // and description to its left. For example, a NotHave game with no community path
            // anchors to button 1. INVISIBLE views keep their place in the layout, so a hidden
            // button still works as an anchor.
            int buttonId = button1Id;
            if(button3.getVisibility()==View.INVISIBLE)
            {
                if(button2.getVisibility()!=View.INVISIBLE)
                {
                    buttonId = button2Id;
                }
            }
            else
            {
                buttonId = button3Id;
            }

            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams)nameLabel.getLayoutParams();
            nameLayoutParams.addRule(RelativeLayout.LEFT_OF,buttonId);
            nameLabel.setLayoutParams(nameLayoutParams);

            RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams)descLabel.getLayoutParams();
            descLayoutParams.addRule(RelativeLayout.LEFT_OF,buttonId);
            descLabel.setLayoutParams(descLayoutParams);

            return view;
        }
    }
}
