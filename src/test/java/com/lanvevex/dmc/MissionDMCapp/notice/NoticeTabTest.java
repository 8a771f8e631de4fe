/*
 * Checks the notices tab of MainActivity: both child pages list what the server holds, rows
 * without an image hide their picture, and an empty notification list shows the no-data text.
 * start opens the screen logged in. Tests that edit server data start the server themselves first,
 * and start reuses that server, so the edits are in place before the screen loads. page finds a
 * child page's view under NoticeAndNotificationFragment.
 */
package com.lanvevex.dmc.MissionDMCapp.notice;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dmcserver.ApiServer;

/** The notices tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTabTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() throws Exception {
        // Starts a server only if the test has not already, so data edits made before the call are
        // kept.
        if (server == null) server = startServer();
        logIn("01712345678", "rahim123");
        return open(MainActivity.class);
    }

    private static View page(MainActivity a, Class<? extends Fragment> cls) {
        // Looks only among the child fragments of NoticeAndNotificationFragment, and throws
        // AssertionError when no page of that class is found.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof NoticeAndNotificationFragment)
                for (Fragment p : f.getChildFragmentManager().getFragments()) if (cls.isInstance(p)) return p.getView();
        throw new AssertionError(cls + " not found");
    }

    @Test
    public void noticesAndNotificationsListed() throws Exception {
        MainActivity a = start();
        RecyclerView notices = page(a, NoticeFragment.class).findViewById(R.id.rcv_notice);
        View notifications = page(a, NotificationFragment.class);
        RecyclerView list = notifications.findViewById(R.id.rcv_notification);
        // Two notices and one notification are expected; the idle lets the rows lay out before
        // row() reads them.
        waitFor(() -> notices.getAdapter().getItemCount() == 2 && list.getAdapter().getItemCount() == 1);
        idle(100);
        assertEquals("Central test routine", text(row(notices, 0), R.id.tvTitle));
        assertEquals("02 May 2024, 06:00 PM", text(row(notices, 0), R.id.tvTime));
        assertEquals("Today's central test starts soon.", text(row(list, 0), R.id.tvDescription));
        // With rows present, the no-data text must be gone.
        assertEquals(View.GONE, notifications.findViewById(R.id.tv_not_data_found).getVisibility());
    }

    @Test
    public void itemsWithoutImagesListedWithoutPicture() throws Exception {
        server = startServer();
        // Notice 1 and notification 0 get a JSON null image while notice 0 keeps its own, so only
        // the two null rows may hide their picture.
        server.data.getAsJsonArray("notices").get(1).getAsJsonObject().add("image", JsonNull.INSTANCE);
        server.data.getAsJsonArray("notifications").get(0).getAsJsonObject().add("image", JsonNull.INSTANCE);
        MainActivity a = start();
        RecyclerView list = page(a, NoticeFragment.class).findViewById(R.id.rcv_notice);
        RecyclerView notifications = page(a, NotificationFragment.class).findViewById(R.id.rcv_notification);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && notifications.getAdapter().getItemCount() == 1);
        idle(100);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, row(notifications, 0).findViewById(R.id.image_view).getVisibility());
    }

    @Test
    public void noDataTextWhenThereAreNoNotifications() throws Exception {
        server = startServer();
        // Replaces the notifications with an empty array.
        server.data.add("notifications", new JsonArray());
        MainActivity a = start();
        View notifications = page(a, NotificationFragment.class);
        // An empty adapter looks the same before and after loading, so the test waits for the
        // request itself and then idles 500 ms for the reply to be handled.
        waitFor(() -> server.requests.toString().contains("/api/v1/notifications"));
        idle(500);
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.tv_not_data_found).getVisibility());
        assertEquals(0, ((RecyclerView) notifications.findViewById(R.id.rcv_notification)).getAdapter().getItemCount());
    }
}
