/*
 * Defers WebBetsMainActivity.LoadListener's static handleLoad for a given activity and message
 * until this Runnable is run; the constructor takes the activity before the message.
 */
package com.selreria.game.feature.game.bet.v;

public final class WebBetsMainActivityLoadRunnable implements Runnable {
    public final String message;
    public final WebBetsMainActivity activity;

   public WebBetsMainActivityLoadRunnable(WebBetsMainActivity activity, String message) {
      this.activity = activity;
      this.message = message;
   }

   @Override
   public final void run() {
      String message = this.message;
      WebBetsMainActivity activity = this.activity;
      WebBetsMainActivity.LoadListener.handleLoad(activity, message);
   }
}
