/*
 * Adds only SingleButtonCallback, an alias of BaseDialog.ButtonCallback taken by
 * MaterialDialog.Builder's positive and negative.
 */
package com.fp.materialdialog;

/**
 * A dialog as built by {@link MaterialDialog.Builder}.
 */
public interface BaseMaterialDialog extends BaseDialog {

    interface SingleButtonCallback extends BaseDialog.ButtonCallback {
    }
}
