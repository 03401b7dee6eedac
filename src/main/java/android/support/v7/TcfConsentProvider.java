/*
 * Supplies IAB TCF version 2 consent values read from q under the standard IABTCF keys, with
 * missing values turned into empty strings.
 */
package android.support.v7;

import androidx.annotation.NonNull;

import com.criteo.publisher.m0.q;

class TcfConsentProvider implements ConsentDataSource {

  private final q preferences;

  public TcfConsentProvider(q preferences) {
    this.preferences = preferences;
  }

  @NonNull
  @Override
  public Integer getVersion() {
    return 2;
  }

  @NonNull
  @Override
  public String getGdprApplies() {
    int gdprCmp = preferences.a("IABTCF_gdprApplies", -1);
    // A result of -1 maps to an empty string; any other value, for example 1, becomes "1".
    return gdprCmp != -1 ? String.valueOf(gdprCmp) : "";
  }

  @NonNull
  @Override
  public String getConsentString() {
    return preferences.b("IABTCF_TCString", "");
  }

  public boolean hasConsentData() {
    String gdprApplies = getGdprApplies();
    String tcfString = getConsentString();
    // True when at least one value is non-empty; false only when both are empty.
    return !(gdprApplies.isEmpty() && tcfString.isEmpty());
  }
}
