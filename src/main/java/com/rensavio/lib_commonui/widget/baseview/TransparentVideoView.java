/*
 * Plays an asset video on a SurfaceView. When the surface is created, the asset named by videoPath
 * is copied to the app's external files directory, and a MediaPlayer is prepared on that copy with
 * the surface as output; onPrepared then starts it. start and pause toggle the player through the
 * isPlaying flag. surfaceDestroyed releases the player, so both do nothing until a new surface
 * builds a fresh one. setVideoPath must be called before the surface is created.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransparentVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = TransparentVideoView.class.getSimpleName();
    private  MediaPlayer mediaPlayer;
    private String videoPath;
    private OnCompletionListener onCompletionListener;
    /**
     * Guards start and pause against repeated calls; cleared on pause, completion and surface
     * teardown.
     */
    private boolean isPlaying = false;

    public TransparentVideoView(Context context) {
        super(context);
        init();
    }

    public TransparentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Registers this view for the surface lifecycle, which drives loading and release.
        getHolder().addCallback(this);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Playback first begins in onPrepared; this resumes the player, keeps the surface below the
     * window and marks the view as playing.
     */
    public void start() {
        if (mediaPlayer != null && !isPlaying) {
            LogUtil.d(TAG, "start");
            setZOrderOnTop(false);
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
        }
    }

    public void playVideoFromAssets(String assetFileName, SurfaceHolder surfaceHolder) {
        AssetManager assetManager = ContextUtil.getContext().getAssets();
        // The copy overwrites any file of the same name from an earlier surface, so each new
        // surface reads a fresh copy.
        File tempFile = new File(ContextUtil.getContext().getExternalFilesDir(null), assetFileName);
        try {
            try (InputStream in = assetManager.open(assetFileName);
                 OutputStream out = new FileOutputStream(tempFile)) {

                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while((read = in.read(buffer)) != -1){
                    out.write(buffer, 0, read);
                }
                out.flush();
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(tempFile.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setSurface(surfaceHolder.getSurface());
            // prepare blocks the thread running surfaceCreated until the file is ready for
            // playback.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            LogUtil.d(TAG, "playVideoFromAssets");
            isPlaying = false;
        } catch (IOException e) {
            // A failed copy or prepare is only logged; if the player was never created it stays
            // null, which makes start and pause no-ops.
            LogUtil.d(TAG, "IOException:"+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        playVideoFromAssets(videoPath, holder);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Releasing ties the player to the surface's lifetime; nulling it turns later start
            // and pause calls into no-ops.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }
    /**
     * Looping is off, so this fires at the end of the video; clearing isPlaying lets a later start
     * run the player again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Video playback completed
        isPlaying = false;
        LogUtil.d(TAG, "onCompletion");
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
         // Set playback to start playing automatically once prepared
        LogUtil.d(TAG, "onPrepared");
        mediaPlayer.start();
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
