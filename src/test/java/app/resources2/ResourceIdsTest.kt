/*
 * Checks by reflection that the hand-written resource id constants in several tables match the
 * resource types in the app's resource table, with a plain Application as the Robolectric
 * application. Each table is paired with the resource type all of its matching fields must have,
 * and a few single constants are checked on their own.
 */
package app.resources2

import android.app.Application
import app.core.ResourceIdsExtra
import app.core.ResourceIdsMinor
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.res.LayoutIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdsTest {

    /** Each number a table gives by hand is a resource of the table's kind in the app's resource table. */
    @Test
    fun numbersOfTheTablesAreTheAppsResources() {
        val resources = RuntimeEnvironment.getApplication().resources
        for ((table, type) in listOf(ResourceIds::class.java to "id", ResourceIdsPrimary::class.java to "color",
                ResourceIdsSecondary::class.java to "layout", ResourceIdsExtra::class.java to "string",
                ResourceIdsMinor::class.java to "font")) {
            // Only static fields named ID_ plus digits, or id plus an uppercase letter and an
            // optional digit (for example ID_12, idA, idB2), are checked. getInt(null) reads the
            // static value, and the field's name is the assertion message, so a failure names the
            // constant.
            for (field in table.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.name.matches(Regex("ID_\\d+|id[A-Z]\\d?")) }) {
                assertEquals(field.name, type, resources.getResourceTypeName(field.getInt(null)))
            }
        }
        // idA must also resolve to the entry name idA, not only to the id type.
        assertEquals("idA", resources.getResourceEntryName(ResourceIds.idA))
        // mainLayout is expected to be a drawable, not a layout.
        assertEquals("drawable", resources.getResourceTypeName(LayoutIds.mainLayout))
        assertEquals("id", resources.getResourceTypeName(app.resources3.ResourceIds.resourceId))
        assertEquals("id", resources.getResourceTypeName(app.ui.res.ResourceIds.CONTENT_LAYOUT_ID))
    }
}
