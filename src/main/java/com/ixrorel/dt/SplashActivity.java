package com.ixrorel.dt;

import android.app.Activity;
import android.os.Bundle;

import com.yiyou.data.bean.NetBean;

/**
 * The launcher: hands MainActivity the web and api base URLs from the setting in res/values.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.startActivity(this, new NetBean.DataBean(getString(R.string.web_url), getString(R.string.api_url)));
        finish();
    }
}
