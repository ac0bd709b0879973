/*
 * Switches an EditText between masked and plain password display on each click. The button's
 * selected state records which mode is on.
 */
package com.calmeto.mops.widget;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public final class PasswordToggleListener implements View.OnClickListener {

    private EditText passwordEdit;
    private ImageButton toggleButton;

    public PasswordToggleListener(ImageButton toggleButton, EditText passwordEdit) {
        this.passwordEdit = passwordEdit;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // A missing button or field makes the click do nothing.
        if (null != toggleButton && null != passwordEdit) {
            // Selected means the text is currently shown, so this click masks it again and clears
            // the flag.
            if (toggleButton.isSelected()) {
                toggleButton.setSelected(false);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // After the transformation changes, the cursor is put back at the end of the text
                // so typing continues where it left off.
                passwordEdit.setSelection(passwordEdit.getText().length());
            } else {
                toggleButton.setSelected(true);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        }
    }
}
