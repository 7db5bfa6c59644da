package com.ixrovo.wizard;

import android.app.ProgressDialog;

/**
 * getRewards runs before the dialog is built. A failure in either is printed and swallowed,
 * and progressDialog may be left unset.
 */
final class ShowProgressTask implements Runnable {
	private GirlWar activity;
	
	ShowProgressTask(GirlWar activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			activity.currentItem.getRewards();
			
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setMessage(activity.getResources().getString(R.string.wait));
			activity.progressDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
