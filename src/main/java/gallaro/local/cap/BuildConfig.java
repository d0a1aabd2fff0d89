package gallaro.local.cap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "wabi.de.santander";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.13.4";
  // Field from toplevel config:
  public static final int VERSION_CODE = 21304;
}
