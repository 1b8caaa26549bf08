/*
 * Build constants for the module. DEBUG is the value EmoticonLogger copies to decide whether it
 * logs anything.
 */
package emoticon.optional;

public final class EmoticonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.emoticon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.8.0-alpha86";
  public static final String SDK_VERSION_NAME = "2.8.0-alpha86";
}
