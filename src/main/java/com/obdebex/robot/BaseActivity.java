/*
 * Empty Activity subclass that the settings and instruction screens extend.
 */
package com.obdebex.robot;

import android.app.Activity;

public class BaseActivity extends Activity{

}
