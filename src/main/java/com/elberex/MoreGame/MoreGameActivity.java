/*
 * Shows the game list screen. It inflates a layout looked up by name and fills the title and
 * close-button text from MoreGameManager's shared language strings. It then attaches a
 * MoreGameAdapter, which reads the manager's static section lists. MoreGameManager.Open sorts
 * those lists just before starting this activity.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class MoreGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(MoreGameManager.GetResourceId(this, "layout", "activity_more_game"));

        final TextView titleLabel = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_TitleLabel"));
        // The null checks let the layout leave out this view, and cover sLanguageInfo, which stays
        // null until MoreGameManager.Init has run.
        if(titleLabel != null && MoreGameManager.sLanguageInfo != null)
        {
            titleLabel.setText(MoreGameManager.sLanguageInfo.Title);
        }

        final Button closeButton = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_CloseButton"));
        if(closeButton != null && MoreGameManager.sLanguageInfo != null)
        {
            closeButton.setText(MoreGameManager.sLanguageInfo.Close);
        }

        final ListView listView = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_List"));
        if(listView != null)
        {
            listView.setAdapter(new MoreGameAdapter(this));
        }
    }

    /**
     * Takes a View so it fits the signature of a layout onClick handler. It just closes this
     * screen.
     */
    public void OnBackButtonClick(View v)
    {
        finish();
    }
}
