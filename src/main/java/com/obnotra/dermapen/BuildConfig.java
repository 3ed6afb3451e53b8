package com.obnotra.dermapen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obnotra.dphome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dermapenHome";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "2.1.0";
  public static final String OEM_ID = "00000000-0000-0000-0000-000000000000";
  public static final String OEM_NAME = "Dp Home";
  public static final boolean OEM_B2C_LOGIN_ENABLED = true;
  public static final boolean OEM_SHOW_REGISTER_VIDEO = true;
  public static final boolean OEM_CLINIC_ENABLED = false;
  public static final String OEM_USAGE_TYPE = "CONSUMER";
  public static final String[] OEM_VALID_SKUS = new String[] {"4AH"};
}
