/*
 * Chains the startup dialogs: the user agreement dialog, a follow-up dialog when it is refused,
 * and then the announcement. showUserAgreementDialog reports the agreement outcome to the caller's
 * DialogCallback. Once that outcome is settled it calls showAnnouncement, so the announcement
 * always comes after the agreement flow. When NeUserCenterApi.showInstruction says no dialog is
 * needed, acceptance is reported at once with type 0 and an empty message. The announcement is
 * added only when NeUserCenterApi.shouldShowAnnouncement agrees.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

import com.netease.nusdk.g.AnnouncementDialog;

import java.lang.reflect.Field;

public class WindowManager {

    static String TAG = "NUSDK_WindowManager";

    /**
     * Outcome of the agreement dialogs. A caller that only waits for acceptance ignores refusal.
     */
    public interface DialogCallback {
        void onAccept(int type, String msg);

        default void onRefuse(int type, String msg) {
        }
    }

    public static void showUserAgreementDialog(final Activity activity, final DialogCallback callback) {
        if(NeUserCenterApi.showInstruction(activity)) {
            NeUserAgreementSureFragment dialogFragment = new NeUserAgreementSureFragment();
            dialogFragment.showAllowingStateLoss(activity, "NeUserAgreementSureFragment", new DialogCallback(){

                @Override
                public void onAccept(int type, String msg) {
                    Log.e(TAG, "NeUserAgreementSureFragment: " + msg);
                    if(callback != null) {
                        callback.onAccept(type, msg);
                    }
                    // The caller's callback runs before the announcement is added, so anything the
                    // callback starts happens first.
                    showAnnouncement(activity);
                }

                @Override
                public void onRefuse(int type, String msg) {
                    Log.e(TAG, "NeUserAgreementSureFragment: " + msg);
                    // Refusing the agreement does not end the flow; a second dialog asks the user
                    // to confirm the refusal.
                    NeAgreementRevokeRefuseFragment dialogFragment = new NeAgreementRevokeRefuseFragment();
                    dialogFragment.showAllowingStateLoss(activity, NeAgreementRevokeRefuseFragment.class.getSimpleName(), new DialogCallback() {
                        @Override
                        public void onAccept(int type, String msg) {
                            // Type 0 from the second dialog reopens the agreement dialog from the
                            // start with the same callback, so the user can go around more than
                            // once, and the announcement waits for a later pass. Any other type
                            // reports refusal to the caller.
                            if (type ==0){
                                showUserAgreementDialog(activity,callback);
                            }else {
                                callback.onRefuse(type, msg);
                                showAnnouncement(activity);
                            }
                        }

                        @Override
                        public void onRefuse(int type, String msg) {
                            callback.onRefuse(type, msg);
                            showAnnouncement(activity);
                        }
                    });
                }
            });
        } else {
            callback.onAccept(0, "");
            showAnnouncement(activity);
        }
    }

    public static void showAnnouncement(Activity activity) {
        if (NeUserCenterApi.shouldShowAnnouncement(activity)) {
            AnnouncementDialog announcementDialog = new AnnouncementDialog();
            String tag = AnnouncementDialog.class.getName();
            try {
                // DialogFragment.show() sets these two private flags before it commits. They are
                // set here by reflection so the dialog behaves as if shown normally, while
                // commitAllowingStateLoss below lets the add go through even after the activity
                // saved its state. If a field is not found, the error is printed and the dialog is
                // still added.
                Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
                mDismissed.setAccessible(true);
                mDismissed.set(announcementDialog, false);
                Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
                mShownByMe.setAccessible(true);
                mShownByMe.set(announcementDialog, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(announcementDialog, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

}
