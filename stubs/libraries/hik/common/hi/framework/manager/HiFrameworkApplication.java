package hik.common.hi.framework.manager;

import android.app.Application;

/**
 * Stand-in for the Hi framework's base Application (the maker's framework, not served). A plain
 * android.app.Application: the app's own Application extends it and does its own set-up.
 */
public class HiFrameworkApplication extends Application {
}
