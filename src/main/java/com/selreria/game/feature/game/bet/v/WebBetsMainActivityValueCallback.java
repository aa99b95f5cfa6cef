/*
 * Receives a String value through Android's ValueCallback and passes it, with the script string
 * stored at construction, to WebBetsMainActivity's static handleScriptResult.
 */
package com.selreria.game.feature.game.bet.v;

import android.webkit.ValueCallback;

public final class WebBetsMainActivityValueCallback implements ValueCallback {
public final String script;

   public WebBetsMainActivityValueCallback(String script) {
      this.script = script;
   }

   @Override
   public final void onReceiveValue(Object o) {
      String s = (String) o;
      String script = this.script;
      WebBetsMainActivity.handleScriptResult(script, s);
   }
}
