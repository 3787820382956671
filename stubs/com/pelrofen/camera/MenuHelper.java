/*
 * Stand-in for the camera SDK's own MenuHelper (com.pelrofen.camera): restarting the camera screen
 * and asking the user to confirm an action.
 */
package com.pelrofen.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class MenuHelper {
    /** Starts the camera screen again with the same request (the caller then finishes). */
    public static void gotoCameraMode(Activity activity, Intent intent) {
        Intent again = new Intent(intent);
        again.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(again);
    }

    public static void confirmAction(Context context, String title, String message, final Runnable action) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action != null) action.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
