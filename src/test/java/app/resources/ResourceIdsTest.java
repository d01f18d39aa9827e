/*
 * Checks under Robolectric that each public field of ResourceIds and ResourceIds2 holds a resource
 * id whose entry name matches the field's name. Ids in the first class must be arrays, and ids in
 * the second must be strings.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The literal ids of ResourceIds and ResourceIds2, which the code uses as numbers, name the resources the build made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    /**
     * Resources of the test application, which resolve the ids the build generated.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void eachLiteralIdNamesItsArrayOrString() throws Exception {
        for (Field f : ResourceIds.class.getFields()) {
            // getInt(null) reads a static field, so each field is expected to be a static int.
            int id = f.getInt(null);
            assertEquals(f.getName(), res.getResourceEntryName(id));
            assertEquals("array", res.getResourceTypeName(id));
        }
        for (Field f : ResourceIds2.class.getFields()) {
            int id = f.getInt(null);
            assertEquals(f.getName(), res.getResourceEntryName(id));
            assertEquals("string", res.getResourceTypeName(id));
        }
    }
}
