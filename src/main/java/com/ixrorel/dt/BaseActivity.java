package com.ixrorel.dt;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.yiyou.data.ToastUtil;

/**
 * The app's screens: gives ToastUtil the application context and tells tablets apart.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.init(this);
    }

    /**
     * A large or bigger screen counts as a tablet.
     */
    protected boolean isPad() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
