/*
 * Sets the activity's adView to GONE, so it also gives up its layout space.
 */
package com.ixrovo.wizard;

import android.view.View;

final class HideViewTask implements Runnable {
	private GirlWar activity;
	
	HideViewTask(GirlWar activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.adView.setVisibility(View.GONE);
	}
}
