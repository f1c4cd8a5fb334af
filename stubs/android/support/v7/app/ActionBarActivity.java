// Stand-in for appcompat-v7's ActionBarActivity (the served appcompat versions no longer have it).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/** A support-v4 FragmentActivity; the app uses nothing of the appcompat action bar itself. */
public class ActionBarActivity extends FragmentActivity {
}
