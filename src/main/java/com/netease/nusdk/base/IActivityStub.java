/*
 * Lifecycle hooks an activity forwards to an implementation: application init and destroy,
 * onCreate with or without an options map string, the standard start/resume/pause/stop/destroy
 * steps, new intents, and activity results.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

public interface IActivityStub {

     void applicationInit(Activity app);

void applicationDestroy(Activity app);

void onCreateWithOptions(final Activity act, String mapString);
void onCreate(Activity act);

void onStart(Activity act);

void onRestart(Activity act);

void onResume(final Activity act);

void onPause(final Activity act);

void onStop(Activity act);

void onDestroy(final Activity act);

void onNewIntent(Intent it);

void onActivityResult(Activity act,  final int requestCode, final int resultCode,  final Intent data);

}
