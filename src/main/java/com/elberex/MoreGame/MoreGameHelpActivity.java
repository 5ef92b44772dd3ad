/*
 * Shows help text for one game. The title and body come from the "Name" and "Help" extras that
 * MoreGameManager.OpenHelp puts into the starting intent. The close-button text comes from the
 * shared language strings. It must be started with extras, because getExtras() is read without a
 * null check.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MoreGameHelpActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(MoreGameManager.GetResourceId(this, "layout", "activity_more_game_help"));

        final TextView titleLabel = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_TitleLabel"));
        if(titleLabel != null)
        {
            titleLabel.setText(this.getIntent().getExtras().getString("Name"));
        }

        final Button closeButton = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_CloseButton"));
        if(closeButton != null)
        {
            // Unlike in MoreGameActivity, sLanguageInfo is used without a check here, so
            // MoreGameManager.Init must have run.
            closeButton.setText(MoreGameManager.sLanguageInfo.Close);
        }

        final TextView helpLabel = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_HelpLabel"));
        if(helpLabel != null)
        {
            helpLabel.setText(this.getIntent().getExtras().getString("Help"));
        }
    }

    /**
     * Takes a View to fit the onClick handler signature, and closes this screen.
     */
    public void OnBackButtonClick(View v)
    {
        finish();
    }
}
