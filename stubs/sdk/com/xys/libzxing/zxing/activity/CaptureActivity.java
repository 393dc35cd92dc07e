// Stand-in for the libzxing QR library (com.xys.libzxing.zxing.activity.CaptureActivity). The camera is
// a device this host does not have: the screen shows a plain notice and scans nothing.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setText("摄像头不可用");
        setContentView(placeholder);
    }
}
