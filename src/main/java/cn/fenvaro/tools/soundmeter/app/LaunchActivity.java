/*
 * Launch screen that opens MainActivity, setting launchDelay to 3500 after the base initLaunch so
 * its defaults cannot overwrite the value.
 */
package cn.fenvaro.tools.soundmeter.app;

import cn.fenvaro.tools.soundmeter.activity.MainActivity;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LaunchActivity extends AbstractLaunchActivity {

    @Override
    protected void initLaunch() {
        super.initLaunch();
        launchDelay = 3500;
    }

    @Override
    protected Class getMainActivityClass() {
        return MainActivity.class;
    }

}
