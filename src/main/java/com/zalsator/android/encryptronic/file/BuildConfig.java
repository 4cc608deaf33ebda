package com.zalsator.android.encryptronic.file;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
