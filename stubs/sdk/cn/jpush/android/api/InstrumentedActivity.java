// Stand-in for the JPush SDK: the activity base class its apps extend; a plain Activity here, since the push
// service has no lifecycle statistics to collect.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
