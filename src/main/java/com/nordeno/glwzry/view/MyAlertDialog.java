/*
 * Wraps an Android Dialog built from the dialog_myalert layout in a chained builder. builder()
 * must run first: it inflates the layout, finds the title, content and button views and creates
 * the Dialog. The setters then fill those views, and show() displays the dialog. The title and
 * both buttons start hidden, so only the parts a caller sets appear, and each button click runs
 * the caller's listener, if any, before dismissing.
 */
package com.nordeno.glwzry.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeno.glwzry.R;

/**
 * A dialog with a title, a content view and up to two buttons; a button runs its listener and
 * closes the dialog. Use: new MyAlertDialog(ctx).builder().setTitle(..).setView(..)...show().
 */
public class MyAlertDialog {
    private final Context context;
    /**
     * These views and the Dialog are set only by builder(); every setter and show() dereferences
     * them, so calling any of those before builder() throws a NullPointerException.
     */
    private Dialog dialog;
    private TextView title;
    private LinearLayout content;
    private Button negative;
    private Button positive;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_myalert, null);
        title = (TextView) view.findViewById(R.id.myalert_title);
        content = (LinearLayout) view.findViewById(R.id.myalert_content);
        negative = (Button) view.findViewById(R.id.myalert_negative);
        positive = (Button) view.findViewById(R.id.myalert_positive);
        // GONE views take no space, so an unset title or button leaves no gap until setTitle or a
        // set*Button call makes it visible.
        title.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        dialog = new Dialog(context);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setView(View view) {
        // Replaces rather than appends, so calling setView twice leaves only the last view.
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        bind(negative, text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        bind(positive, text, listener);
        return this;
    }

    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal comes after the listener, so the listener runs while the dialog is
                // still showing; with a null listener the button just closes it.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
