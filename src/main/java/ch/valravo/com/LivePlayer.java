/*
 * Plays the stream URL passed in the LiveLink extra: the player layout's VideoView is linked both
 * ways with a MediaController for playback controls and starts as soon as the activity is created.
 */
package ch.valravo.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

public class LivePlayer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        Intent inn = getIntent();
        MediaController mc = new MediaController(this);
        VideoView videoview = (VideoView) findViewById(R.id.videoView2);
        mc.setMediaPlayer(videoview);
        videoview.setMediaController(mc);
        videoview.setVideoURI(Uri.parse(inn.getStringExtra("LiveLink")));
        Log.e("Testing", inn.getStringExtra("LiveLink"));
        videoview.requestFocus();
        videoview.start();

    }
}
