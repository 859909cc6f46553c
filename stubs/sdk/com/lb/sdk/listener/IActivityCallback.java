// Stand-in for the aggregator SDK's listener: the game activity's events, forwarded by the host.
package com.lb.sdk.listener;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
	void onCreate();
	void onStart();
	void onRestart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	void onNewIntent(Intent newIntent);
	void onConfigurationChanged(Configuration newConfig);
	void onBackPressed();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
