/*
 * Stores game entries and UI texts passed in through public setters and opens the game list
 * screens. Init must run first, because it creates the lists and the language holder and sets up
 * the image loader. SetLanguageData and the Add*Data methods then fill them, and Open sorts the
 * stored games into the static section lists that the adapter and activities read. The static
 * helpers start apps, URLs, help and mail from UnityPlayer.currentActivity, and every launch goes
 * through startActivitySafely.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class MoreGameManager
{
    public enum ESection
    {
        Recommend
        ,Self
        ,NotHave
        ,Have
    }

    /**
     * An inner class, so instances are created inside the manager's instance methods. Self entries
     * leave Pack and DownloadPath null, and recommended or normal entries leave Help and MailPath
     * null.
     */
    public class GameInfo
    {
        public String Pack;
        public String Icon;
        public String Name;
        public String Desc;
        public String DownloadPath;
        public String CommunityPath;
        public String Help;
        public String MailPath;
        public String Pic_DownPath;
    }

    public class LanguageInfo
    {
        public String Title;
        public String Close;
        public String Recommend;
        public String Current;
        public String Have;
        public String NotHave;
        public String Download;
        public String Open;
        public String Community;
        public String Help;
        public String Mail;
    }

    /**
     * Filled by SortData from the private lists below and shared statically with MoreGameActivity,
     * MoreGameAdapter and MoreGameHelpActivity.
     */
    public static LanguageInfo sLanguageInfo;
    public static List<GameInfo> sRecommendInfos;
    public static List<GameInfo> sSelfInfos;
    public static List<GameInfo> sHaveInfos;
    public static List<GameInfo> sNotHaveInfos;

    /**
     * Raw entries in the order they were added. SortData reads them but never changes them.
     */
    private List<GameInfo> mSelfsData;
    private List<GameInfo> mRecommendsData;
    private List<GameInfo> mNormalsData;

    public void Init()
    {
        sLanguageInfo = new LanguageInfo();
        sRecommendInfos = new ArrayList<GameInfo>();
        sSelfInfos = new ArrayList<GameInfo>();
        sHaveInfos = new ArrayList<GameInfo>();
        sNotHaveInfos = new ArrayList<GameInfo>();

        mSelfsData = new ArrayList<GameInfo>();
        mRecommendsData = new ArrayList<GameInfo>();
        mNormalsData = new ArrayList<GameInfo>();

        // ImageLoader is a process-wide singleton, set up here with the application context.
        // MoreGameAdapter's displayImage calls rely on this.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GetActivity().getApplicationContext()).build();
        ImageLoader.getInstance().init(config);

    }

    public void Open()
    {
        Log("Open");
        // Sorting on every Open re-checks which games are installed now.
        SortData();
        Intent intent = new Intent(GetActivity(), MoreGameActivity.class);
        startActivitySafely(GetActivity(), intent);
    }

    /**
     * Self entries are copied as they are. Recommended and normal entries are split by install
     * state, with installed ones going to Have (recommended first). Example: recommended A
     * installed and B not, normal C installed, gives Have=[A,C], Recommend=[B] and NotHave=[].
     */
    private void SortData()
    {
        // Clearing first means repeated Open calls do not duplicate rows.
        sSelfInfos.clear();
        sRecommendInfos.clear();
        sHaveInfos.clear();
        sNotHaveInfos.clear();

        sSelfInfos.addAll(mSelfsData);

        for(GameInfo info:mRecommendsData)
        {
            if(IsPackageInstalled(info.Pack))
            {
                sHaveInfos.add(info);
            }
            else
            {
                sRecommendInfos.add(info);
            }
        }

        for(GameInfo info:mNormalsData)
        {
            if(IsPackageInstalled(info.Pack))
            {
                sHaveInfos.add(info);
            }
            else
            {
                sNotHaveInfos.add(info);
            }
        }
    }
    /**
     * Returns "DownloadPath|Pic_DownPath" for the first recommended game not installed, without
     * checking its picture path. Otherwise it picks a random uninstalled normal game with a
     * non-empty Pic_DownPath, and returns "" when there is none.
     */
    public String getRecommendData()
    {
        String recommendData = null;
        for(GameInfo info:mRecommendsData)
        {
            if(!IsPackageInstalled(info.Pack))
            {
                recommendData = toRecommendString(info);
                break;
            }
        }

        List<String> list = new ArrayList<>();
        if(recommendData == null) {
            System.out.println("Size:"+mNormalsData.size());
            for (GameInfo info : mNormalsData) {
                if (!IsPackageInstalled(info.Pack)) {
                    if (info.Pic_DownPath != null && info.Pic_DownPath.length() > 0) {
                        list.add(toRecommendString(info));
                    }
                }
            }
            if(list.size() > 0)
            {
                // Math.random() is in [0,1), so the index is 0 to size-1. With 3 candidates, 0.7
                // gives (int)2.1 = 2.
                recommendData = list.get((int) ( Math.random() * list.size()));
            }
            else
            {
                recommendData = "";
            }
        }
        return recommendData;
    }
    private String toRecommendString(GameInfo info)
    {
        return info.DownloadPath+"|"+info.Pic_DownPath;
    }
    /**
     * Writes into the holder created by Init and overwrites every text.
     */
    public void SetLanguageData(String Title
                                ,String Close
                                ,String Recommend
                                ,String Current
                                ,String Have
                                ,String NotHave
                                ,String Download
                                ,String Open
                                ,String Community
                                ,String Help
                                ,String Mail)
    {
        Log("SetLanguageData");
        sLanguageInfo.Title = Title;
        sLanguageInfo.Close = Close
        ;
        sLanguageInfo.Recommend = Recommend;
        sLanguageInfo.Current = Current;
        sLanguageInfo.Have = Have;
        sLanguageInfo.NotHave = NotHave;
        sLanguageInfo.Download = Download;
        sLanguageInfo.Open = Open;
        sLanguageInfo.Community = Community;
        sLanguageInfo.Help = Help;
        sLanguageInfo.Mail = Mail;
    }

    /**
     * Pack and DownloadPath stay null. Self rows in the adapter use only CommunityPath, Help and
     * MailPath.
     */
    public void AddSelfData(String Icon
                            ,String Name
                            ,String Desc
                            ,String CommunityPath
                            ,String Help
                            ,String MailPath,String Pic_DownPath)
    {
        Log("AddSelfData");
        GameInfo info = new GameInfo();
        info.Icon = Icon;
        info.Name = Name;
        info.Desc = Desc;
        info.CommunityPath = CommunityPath;
        info.Help = Help;
        info.MailPath = MailPath;
        info.Pic_DownPath = Pic_DownPath;
        mSelfsData.add(info);
    }

    /**
     * Help and MailPath stay null. Non-Self rows never use them.
     */
    public void AddRecommendData(String Pack
                                ,String Icon
                                ,String Name
                                ,String Desc
                                ,String DownloadPath
                                ,String CommunityPath,String Pic_DownPath)
    {
        Log("AddRecommendData");
        GameInfo info = new GameInfo();
        info.Pack = Pack;
        info.Icon = Icon;
        info.Name = Name;
        info.Desc = Desc;
        info.DownloadPath = DownloadPath;
        info.CommunityPath = CommunityPath;
        info.Pic_DownPath = Pic_DownPath;
        mRecommendsData.add(info);
    }

    public void AddNormalData(String Pack
                                ,String Icon
                                ,String Name
                                ,String Desc
                                ,String DownloadPath
                                ,String CommunityPath,String Pic_DownPath)
    {
        Log("AddNormalData");
        GameInfo info = new GameInfo();
        info.Pack = Pack;
        info.Icon = Icon;
        info.Name = Name;
        info.Desc = Desc;
        info.DownloadPath = DownloadPath;
        info.CommunityPath = CommunityPath;
        info.Pic_DownPath = Pic_DownPath;
        mNormalsData.add(info);
    }

    public static void Log(String info)
    {
        Log.i("MoreGame",info);
    }

    private static Activity GetActivity()
    {
        return UnityPlayer.currentActivity;
    }

    /**
     * getPackageInfo throws for an unknown package, and any exception here counts as not
     * installed.
     */
    public static Boolean IsPackageInstalled(String packagename)
    {
        try
        {
            GetActivity().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static void OpenPackage(String packname)
    {
        try
        {
            Activity activity = GetActivity();
            // getLaunchIntentForPackage returns null when the package has no launcher entry.
            // startActivitySafely then returns without logging anything.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packname);
            startActivitySafely(activity, intent);
        }
        catch(Exception e)
        {
            Log("OpenPackage error:not found package");
        }
    }

    public static void OpenUrl(String path)
    {
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivitySafely(GetActivity(), intent);
    }

    public static void OpenHelp(GameInfo info)
    {
        Intent intent = new Intent(GetActivity(), MoreGameHelpActivity.class);
        intent.putExtra("Name",info.Name);
        intent.putExtra("Help",info.Help);
        startActivitySafely(GetActivity(), intent);
    }

    public static void SendMail(String mail)
    {
        Intent intent=new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
        intent.setType("plain/text");
        startActivitySafely(GetActivity(), intent);
    }

    //根据资源名称获取资源ID, type:添入"id"、"layout"或"drawable"
    public static int GetResourceId(Activity activity, String type, String name)
    {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    // Starts the activity, silently ignoring a null intent.
    public static void startActivitySafely(Activity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
        {
            return;
        }
        activity.startActivity(intent);
    }

}
