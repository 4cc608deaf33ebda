package com.zalsator.android.comp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * This class is responsible for generic dialog creation.
 */
public class MessageDialogFactory {

    /**
     * Dialog contains defined buttons by default: [<code>positive button</code>]
     */
    public static Dialog createDialog(final Context activity, final int layoutId, final int iconId, String title, int bodyCompId, String bodyMessage, String btnText) {
        //build a dialog
        LayoutInflater li = LayoutInflater.from(activity);
        // With a null parent, the layout_ attributes of the layout's root view are not applied.
        View promptsView = li.inflate(layoutId, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // set the inflated layout to the dialog builder
        alertDialogBuilder.setView(promptsView);

        // bodyCompId must name a TextView inside the inflated layout, or setText fails.
        TextView infoTextView = (TextView) promptsView
                .findViewById(bodyCompId);

        infoTextView.setText(bodyMessage);

        // set dialog message
        alertDialogBuilder
                .setTitle(title)
                .setCancelable(false)
                .setIcon(iconId)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    // The dialog is not cancelable, so this button is the only way to close it.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        return alertDialogBuilder.create();
    }

    /**
     * Same setup without any button. Because the dialog cannot be cancelled, the caller must add
     * at least one button that dismisses it.
     */
    public static AlertDialog.Builder createDialogBuilder(final Context activity, final int layoutId, final int iconId, String title, int bodyCompId, String bodyMessage) {
        //build a dialog
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(layoutId, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // set the inflated layout to the dialog builder
        alertDialogBuilder.setView(promptsView);

        TextView infoTextView = (TextView) promptsView
                .findViewById(bodyCompId);

        infoTextView.setText(bodyMessage);

        // set dialog message
        alertDialogBuilder
                .setTitle(title)
                .setCancelable(false)
                .setIcon(iconId);

        return alertDialogBuilder;
    }
}
