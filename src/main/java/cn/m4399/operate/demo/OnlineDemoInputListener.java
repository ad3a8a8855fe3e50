/*
 * Handles a click on the input dialog's button by passing the stored view, value map and text
 * field, together with the clicked dialog, to OnlineDemoFragment.submitFormData.
 */
package cn.m4399.operate.demo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

public final class OnlineDemoInputListener implements DialogInterface.OnClickListener {
    final public View view;
    final public Map values;
    final public EditText input;
    final public OnlineDemoFragment fragment;

    public OnlineDemoInputListener(OnlineDemoFragment f, View v, Map map,
                                   EditText editText) {
        fragment = f;
        view = v;
        values = map;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button that uses this listener submits the form;
        // closing the dialog is left to submitFormData, which receives it.
        OnlineDemoFragment.submitFormData(fragment, view, values, input, dialog);
    }
}
