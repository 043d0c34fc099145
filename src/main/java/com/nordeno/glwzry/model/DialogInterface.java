/*
 * Callback contract for receiving a dialog's cancel click along with the clicked view.
 */
package com.nordeno.glwzry.model;

import android.view.View;

public interface DialogInterface {
    public void setOnCancleclick(View v);


}
