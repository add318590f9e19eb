package com.welvavo.ovulationcalculator;

import android.app.Activity;

/**
 * Base class of the app's screens, each shown inside a tab of MyOvulationCalculatorActivity.
 */
public class BaseActivity extends Activity {
}
