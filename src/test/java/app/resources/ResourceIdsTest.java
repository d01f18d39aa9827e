package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bazargah.app.android.R;
import com.talrilor.ticket.SplashScreen.CustomFrameTranslation;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The literal ids of ResourceIds and ResourceIds2 name the resources the build made, and the splash layout holds the views its screen looks up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void eachArrayIdNamesItsArray() throws Exception {
        for (Field f : ResourceIds.class.getFields()) {
            int id = f.getInt(null);
            assertEquals(f.getName(), res.getResourceEntryName(id));
            assertEquals("array", res.getResourceTypeName(id));
        }
    }

    @Test
    public void arraysHaveTheirLengthsAndPairs() {
        assertEquals(12, res.getStringArray(ResourceIds.month_year).length);
        assertEquals(7, res.getStringArray(ResourceIds.week_days).length);
        assertEquals("فروردین", res.getStringArray(ResourceIds.month_year)[0]);
        assertEquals("شنبه", res.getStringArray(ResourceIds.week_days)[0]);
        assertEquals(5, res.getStringArray(ResourceIds.charter_bus_show).length);
        assertTrue(res.getStringArray(ResourceIds.charter_service_type_keys).length >= 3);
        assertTrue(res.getStringArray(ResourceIds.taxi_service_type).length > 0);

        assertSameLength(ResourceIds.charter_bus_show, ResourceIds.charter_bus_value);
        assertSameLength(ResourceIds.charter_service_type_keys, ResourceIds.charter_service_type_values);
        assertSameLength(ResourceIds.charter_request_type_keys, ResourceIds.charter_request_type_values);
        assertSameLength(ResourceIds.charter_travel_type_keys, ResourceIds.charter_travel_type_values);
        assertSameLength(ResourceIds.charter_transaction_model_show, ResourceIds.charter_transaction_model_value);
        assertSameLength(ResourceIds.array_question_bus_key, ResourceIds.array_question_bus_value);
        assertSameLength(ResourceIds.array_question_charter_key, ResourceIds.array_question_charter_value);

        int[] packetIds = res.getIntArray(ResourceIds.array_packet_type_id);
        TypedArray images = res.obtainTypedArray(ResourceIds.array_packet_type_image_active);
        assertEquals(packetIds.length, images.length());
        for (int i = 0; i < images.length(); i++) {
            assertEquals("drawable", res.getResourceTypeName(images.getResourceId(i, 0)));
        }
        images.recycle();
    }

    @Test
    public void eachStringIdNamesItsString() throws Exception {
        for (Field f : ResourceIds2.class.getFields()) {
            int id = f.getInt(null);
            assertEquals(f.getName(), res.getResourceEntryName(id));
            assertNotEquals(f.getName(), "", res.getString(id));
        }
        assertEquals("google", res.getString(ResourceIds2.shopName));
    }

    @Test
    public void splashLayoutHoldsTheViewsItsScreenLooksUp() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_splash_layout, null);
        assertTrue(root.findViewById(R.id.layout_splash_screen_main_layout) instanceof CustomFrameTranslation);
        assertTrue(root.findViewById(R.id.layout_splash_screen_center_layout) != null);
        assertTrue(root.findViewById(R.id.layout_splash_screen_up_layout) != null);
        assertTrue(root.findViewById(R.id.layout_splash_screen_bottom_layout) != null);
        assertTrue(root.findViewById(R.id.versionName) instanceof TextViewSpecialPersianNumber);
        assertTrue(root.findViewById(R.id.dayNight) instanceof ImageView);
    }

    private void assertSameLength(int keys, int values) {
        assertEquals(res.getResourceEntryName(keys), res.getStringArray(keys).length, res.getStringArray(values).length);
    }
}
