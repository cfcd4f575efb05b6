package com.mivaro.openplatform.arouter;

public final class R {

  private R() {
  }

  public static final class string {

    public final static int app_name = 2131623981;

    private string() {
    }
  }
}
