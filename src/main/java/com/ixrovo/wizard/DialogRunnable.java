/*
 * Shows an alert dialog on the GirlWar activity with the title and message last passed to
 * setTitleAndMessage, or empty strings if it was never called, and one positive button whose label
 * is a string resource and whose clicks go to a DialogClickListener built on this runnable.
 */
package com.ixrovo.wizard;

import android.app.AlertDialog;

final class DialogRunnable implements Runnable {
   private GirlWar activity;
   private String message;
   private String title;

   DialogRunnable(GirlWar activity) {
      this.activity = activity;
      this.message = "";
      this.title = "";
   }

   public final void setTitleAndMessage(String title, String message) {
      this.message = message;
      this.title = title;
   }

   @Override
   public final void run() {
      (new AlertDialog.Builder(this.activity)).setTitle(this.title).setMessage(this.message).setPositiveButton(this.activity.getResources().getString(2131034163), new DialogClickListener(this)).create().show();
   }
}
