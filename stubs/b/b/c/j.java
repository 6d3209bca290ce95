/*
 * Stand-in for the AppCompat activity base (AppCompatActivity) of the shrunk build. The project's
 * screens only use what android.app.Activity already offers, so it adds nothing.
 */
package b.b.c;

import android.app.Activity;

public class j extends Activity {
}
