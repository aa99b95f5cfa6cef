package com.google.android.gms.internal.c;

import android.util.Base64;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Random;

@ModuleAnnotation("70f2ea88f55a40b463fa5b18f8925d2545f47d4c")
public final class b_2 {

  private static final Random a = new Random();

  // 16 random bytes as URL-safe Base64 without padding or line breaks.
  public static String a() {
    byte[] bytes = new byte[16];
    a.nextBytes(bytes);
    // 11 is URL_SAFE | NO_WRAP | NO_PADDING (8+2+1), so 16 bytes encode to 22 characters.
    return Base64.encodeToString(bytes, 11);
  }
}
