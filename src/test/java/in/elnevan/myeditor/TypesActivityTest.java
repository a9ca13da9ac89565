/*
 * Clicks each editor button on the picker screen and checks that it starts VideoList carrying the
 * matching "type" extra, then that the join button starts VideoJoiner instead.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an editor: each button opens the list with its type, join opens VideoJoiner. */
@RunWith(RobolectricTestRunner.class)
public class TypesActivityTest {

    @Test
    public void eachEditorButtonOpensItsScreen() {
        TypesActivity screen = Robolectric.buildActivity(TypesActivity.class).setup().get();
        // Buttons and types are paired by index, so both arrays must stay in the same order.
        int[] buttons = {R.id.cut, R.id.achange, R.id.compress, R.id.speed};
        String[] types = {"cut", "achange", "compress", "speed"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the click it just made.
            Intent list = shadowOf(screen).getNextStartedActivity();
            assertEquals(VideoList.class.getName(), list.getComponent().getClassName());
            assertEquals(types[i], list.getStringExtra("type"));
        }

        screen.findViewById(R.id.join).performClick();
        assertEquals(VideoJoiner.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
