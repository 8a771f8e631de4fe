package com.lanvevex.dmc.MissionDMCapp.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the video tests share: following started screens and tapping list rows. */
final class Steps {

    private Steps() {
    }

    /** The screen the app started last, created and shown. */
    static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TestSupport.activityClass(intent), intent).setup().get();
    }

    /** The list, once it has n rows and they are laid out (a cached reply comes 300 ms late). */
    static RecyclerView list(Activity a, int id, int n) throws Exception {
        return list(a.getWindow().getDecorView(), id, n);
    }

    static RecyclerView list(View root, int id, int n) throws Exception {
        RecyclerView rv = root.findViewById(id);
        TestSupport.idle(400);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == n);
        TestSupport.idle(100);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
