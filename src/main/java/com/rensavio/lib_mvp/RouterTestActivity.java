/*
 * Test screen reached at route "/face/activity/RouterTestActivity" that initialises the router,
 * shows the text returned by a StorageServer held in mServer, and logs when that service is
 * absent.
 */
package com.rensavio.lib_mvp;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.storagetest.StorageServer;
import com.alibaba.android.arouter.facade.annotation.Autowired;

@Route(path = "/face/activity/RouterTestActivity")
public class RouterTestActivity extends Activity {

    @Autowired(name = "/storagetest/StorageServer")
    StorageServer mServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RouterManager.getInstance().initRouter(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.test1);
        TextView textView2 = findViewById(R.id.tvTest2);
        // When mServer was not filled by injection, the text view keeps its layout value and only
        // a log line is written.
        if (mServer != null) {
            textView2.setText(mServer.testFunction());
        } else {
            Log.i("ARouter", "mServer is null");
        }
    }


}
