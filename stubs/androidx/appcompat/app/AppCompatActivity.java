/*
 * Stand-in for AndroidX AppCompatActivity. The project's screens only use what
 * android.app.Activity already offers, so it adds nothing.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike AndroidX, whose AppCompatActivity adds getSupportActionBar and
 * more.
 */
public class AppCompatActivity extends Activity {
}
