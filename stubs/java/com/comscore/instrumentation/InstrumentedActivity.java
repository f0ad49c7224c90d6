package com.comscore.instrumentation;

import android.app.Activity;

/**
 * Stand-in for the comScore SDK's activity base class, which is not served in this API: a plain
 * Activity.
 */
public class InstrumentedActivity extends Activity {
}
