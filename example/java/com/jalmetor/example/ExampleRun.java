/*
 * Runs the example page through Robolectric's create, start and resume setup and prints every
 * non-empty text in its window. It then clicks the update button, lets the main looper run the
 * queued fragment transaction, and prints the texts of the dialog that opened. The first fragment
 * on the page's manager is taken to be that prompt.
 */
package com.jalmetor.example;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example page under Robolectric, its host here, and prints what it shows:
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        ExampleActivity page = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        System.out.println("Page shows: " + texts(page.getWindow().getDecorView()));
        page.findViewById(com.jalmetor.common.R.id.btn_update).performClick();
        // DialogFragment.show commits its transaction asynchronously; idling the main looper runs
        // it, so the fragment exists on the next line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().getFragments().get(0);
        System.out.println("Tapping the button opens " + dialog.getClass().getSimpleName() + ": "
                + texts(dialog.getDialog().getWindow().getDecorView()));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Button extends TextView, so button labels print too: texts Example and Update give
            // "[Example] [Update] ".
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
