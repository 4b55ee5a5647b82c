/*
 * Plays a stream full screen. onCreate gives a VideoView playback controls, points it at the
 * intent's data URI, starts it and reports the screen through trackActivity. When playback ends,
 * onCompletion reports a completed watch under the intent's "video_name" extra and then finishes
 * the activity.
 */
package com.bradezo.streamingillimite.activites;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;

/**
 * Plays the stream of the intent's data (the movie's delivery URL) and closes at its end.
 */
public class PlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        VideoView videoView = (VideoView) findViewById(R.id.player_video);
        videoView.setMediaController(new MediaController(this));
        // The listener is registered before start(), so the end of even a very short stream
        // reaches onCompletion.
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(getIntent().getData());
        videoView.start();

        ((StreamingApplication) getApplication()).trackActivity(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ((StreamingApplication) getApplication()).trackCompletedWatchOnStreaming(getIntent().getStringExtra("video_name"));
        finish();
    }
}
