/*
 * Saves three messages dated in "dd-MMM-yyyy HH:mm:ss" and checks that delete, given a limit in
 * the "yyyy-MM-dd HH:mm:ss" format, keeps only the message dated after that limit.
 */
package com.belrevik.livenewst.sqlite;

import static org.junit.Assert.assertEquals;

import com.belrevik.livenewst.model.GcmMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageDataSourceTest {

    private GcmMessageDataSource source;

    @Before
    public void setUp() {
        source = new GcmMessageDataSource(RuntimeEnvironment.getApplication());
        // Must be called before save.
        source.open();
        // saved as MyFirebaseMessagingService does: "dd-MMM-yyyy HH:mm:ss"
        source.save("16-Jan-2024 00:00:01", "arrived", "Parking", "sender");
        source.save("31-Dec-2023 23:00:00", "old", "Overspeed", "sender");
        source.save("02-Jan-2024 08:30:00", "older", "Ignition", "sender");
    }

    @Test
    public void deleteRemovesMessagesOlderThanALimitInGcmMessageActivitysFormat() {
        // Only 16-Jan-2024 00:00:01 comes after the limit; the messages of 31-Dec-2023 and
        // 02-Jan-2024 are older, so they go.
        source.delete("2024-01-15 12:00:00");
        List<GcmMessage> messages = source.get("10");
        assertEquals(1, messages.size());
        assertEquals("Parking", messages.get(0).getTitle());
    }
}
