/*
 * Defers a call to WebBetsMainActivity's static handleEvaluate with the activity and message fixed
 * at construction, making it whenever this Runnable is executed.
 */
package com.selreria.game.feature.game.bet.v;

public final class WebBetsMainActivityEvaluateRunnable implements Runnable {
    public final String message;
    public final WebBetsMainActivity activity;

   /**
    * Takes the activity before the message.
    */
   public WebBetsMainActivityEvaluateRunnable(WebBetsMainActivity activity, String message) {
      this.activity = activity;
      this.message = message;
   }

   @Override
   public final void run() {
      String message= this.message;
      WebBetsMainActivity activity = this.activity;
      WebBetsMainActivity.handleEvaluate(activity, message);
   }
}
