/*
 * Lifecycle hooks that mirror the Activity methods GameActivity forwards through K9H5Sdk, each
 * with the same arguments.
 */
package com.k9h5.gamesdk.out;

import android.content.Intent;

public interface IActivityLifecycleCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onReStart();

	void onReSume();

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onStart();

	void onStop();
}
