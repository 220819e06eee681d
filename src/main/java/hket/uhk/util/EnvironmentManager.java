package hket.uhk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class EnvironmentManager {

  /**
   * One random id per install, made on the first call and kept in the app's preferences.
   */
  public static synchronized String getUUID(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("environment", Context.MODE_PRIVATE);
    String uuid = preferences.getString("uuid", null);
    if (uuid == null) {
      uuid = UUID.randomUUID().toString();
      preferences.edit().putString("uuid", uuid).apply();
    }
    return uuid;
  }
}
