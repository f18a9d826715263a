/*
 * Checks the typed store in PersistenceHub. Values written through one accessor are read through
 * getStore, store or getInstance; chained puts take effect only on apply or commit; defaults apply
 * only to absent keys; null removes a key; and Double values are rejected.
 */
package com.poc.secure.persistence

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersistenceHubTest {

    @Test
    fun typedValuesRoundTripAndDefaultsApplyOnlyToAbsentKeys() {
        val store = PersistenceHub.getStore()
        // An absent key returns the given default, here 7.
        assertEquals(7, store.get<Int>("count", 7))
        store.put("count", 4).put("name", "a").put("ts", 5L).put("ok", true).put("f", 1.5f).apply()

        val other = PersistenceHub.store()
        assertEquals(4, other.get<Int>("count", 0))
        assertEquals("a", other.get("name", ""))
        assertEquals(5L, other.get("ts", 0L))
        assertTrue(other.get("ok", false))
        assertEquals(1.5f, other.get("f", 0f), 0f)

        // Putting null and committing removes the key, so the default comes back.
        other.put("name", null).commit()
        assertEquals("gone", PersistenceHub.getInstance().get("name", "gone"))
    }

    @Test
    fun stagedChangesAreInvisibleUntilWrittenAndUnsupportedTypesFail() {
        val store = PersistenceHub.getStore().put("KEY_USER_AGREED", true)
        // The staged put is not visible before commit.
        assertFalse(PersistenceHub.getStore().get("KEY_USER_AGREED", false))
        assertTrue(store.commit())
        assertTrue(PersistenceHub.getStore().get("KEY_USER_AGREED", false))

        // Double is rejected both as a value and as the type of a default.
        assertThrows { PersistenceHub.getStore().put("d", 1.0) }
        assertThrows { PersistenceHub.getStore().get("KEY_USER_AGREED", 1.0) }
    }

    /**
     * Only IllegalArgumentException counts as success; any other exception propagates.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: IllegalArgumentException) {
            return
        }
        throw AssertionError("IllegalArgumentException expected")
    }
}
