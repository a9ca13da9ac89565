/*
 * When the application is created, before any activity starts, it passes DEFAULT, MONOSPACE, SERIF
 * and SANS_SERIF to FontHelper.overrideFont.
 */
package in.elnevan.myeditor;

import android.app.Application;

public class CustomFontApp extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
		FontHelper.overrideFont(this, "DEFAULT");
		FontHelper.overrideFont(this, "MONOSPACE");
		FontHelper.overrideFont(this, "SERIF");
		FontHelper.overrideFont(this, "SANS_SERIF");
    }

}
