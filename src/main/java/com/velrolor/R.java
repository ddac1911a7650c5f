package com.velrolor;

public final class R
{
  private R() {}

  public static final class string
  {
    //the app name
    public static final int app_name = 2131689503;

    private string() {}
  }
}
