/*
 * Stand-in for Alipay's web cashier page (com.alipay.sdk.app.H5PayActivity), which the SDK lint
 * expects in the manifest. Nothing opens it here: it closes at once.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

public class H5PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
