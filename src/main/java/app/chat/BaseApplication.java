package app.chat;

import android.app.Application;

/**
 * Base of the program's Application class (MainApplication).
 */
public class BaseApplication extends Application {
}
