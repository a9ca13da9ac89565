package in.elnevan.myeditor;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Swaps one of the platform's named default typefaces (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) for
 * the app's font from assets, so every view that uses that default shows the app's font.
 */
public class FontHelper {

    static final String FONT_ASSET = "CormorantUpright-Bold.ttf";

    public static void overrideFont(Context context, String staticTypefaceFieldName) {
        Typeface appFont = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, appFont);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
