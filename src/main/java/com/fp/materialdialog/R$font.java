/*
 * Holds the int identifier for the montserrat font resource as a constant.
 */
package com.fp.materialdialog;

public final class R$font {
  public static final int montserrat = 0x7f090001;

  private R$font() {
  }
}
