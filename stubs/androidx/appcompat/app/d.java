package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for the activity base class that the app knows only under this shrunk name.
 */
public class d extends Activity {
}
