// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.ui.PlayerView (not available here).
// It renders no video: it inflates the app's controller layout (layout "exo_player_control_view",
// looked up by name; nothing when the app has none) and holds the player. The controller's
// "exo_play" and "exo_pause" views, when present, start and pause the player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layout = getResources().getIdentifier("exo_player_control_view", "layout", getContext().getPackageName());
        if (layout != 0)
            LayoutInflater.from(context).inflate(layout, this);
        bindPlayWhenReady("exo_play", true);
        bindPlayWhenReady("exo_pause", false);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    private void bindPlayWhenReady(String idName, final boolean playWhenReady) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View view = id != 0 ? findViewById(id) : null;
        if (view == null)
            return;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null)
                    player.setPlayWhenReady(playWhenReady);
            }
        });
    }
}
