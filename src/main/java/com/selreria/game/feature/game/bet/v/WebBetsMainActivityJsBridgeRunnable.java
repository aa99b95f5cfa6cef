/*
 * Carries a message for a WebBetsMainActivity.JsBridge into a Runnable, so JsBridge's static
 * handleMessage processes it with that bridge whenever the Runnable is executed.
 */
package com.selreria.game.feature.game.bet.v;

public final class WebBetsMainActivityJsBridgeRunnable implements Runnable {
    public final String message;
    public final WebBetsMainActivity.JsBridge jsBridge;

   public WebBetsMainActivityJsBridgeRunnable(WebBetsMainActivity.JsBridge jsBridge, String message) {
      int i = 3 << 1;
      this.jsBridge = jsBridge;
      this.message = message;
   }

   @Override
   public final void run() {
      String message = this.message;
      WebBetsMainActivity.JsBridge jsBridge = this.jsBridge;
      WebBetsMainActivity.JsBridge.handleMessage(jsBridge, message);
   }
}
