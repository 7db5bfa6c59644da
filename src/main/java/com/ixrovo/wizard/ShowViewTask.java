/*
 * Sets the activity's adView to VISIBLE, undoing the GONE state that HideViewTask sets.
 */
package com.ixrovo.wizard;

import android.view.View;

final class ShowViewTask implements Runnable {

	private GirlWar activity;

	ShowViewTask(GirlWar activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.adView.setVisibility(View.VISIBLE);
	}

}
