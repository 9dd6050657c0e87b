/*
 * Boots the app under Robolectric from a plain main method. main runs the start method through
 * JUnitCore, prints any failure traces and exits with 0 on success or 1 otherwise. start finds the
 * launcher activity through the package manager, as a home screen would, builds it up to the
 * resumed state and walks the visible view tree from the content root. Each output line shows a
 * view's class, resource name and text, indented by depth.
 */
package com.garlafen.garlafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app's launcher activity under Robolectric as a phone would, prints what
 * its screen shows and exits. Run with `mvn -q test-compile exec:exec@run-app`; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppMain.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Registers Picasso's content provider so that Picasso.get() has a context if the launched
        // screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate and resume, then makes it
        // visible.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("Started " + type.getSimpleName() + ":");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with all their children, so the
        // printout follows what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            line += " \"" + textView.getText() + "\"";
            // Hints are printed only for edit boxes, where a hint is what an empty field shows.
            if (view instanceof EditText && textView.getHint() != null) {
                line += " (hint \"" + textView.getHint() + "\")";
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
