/*
 * Records the microphone as AMR narrowband into one fixed file on external storage. While it
 * records, it posts the recorder's peak amplitude to the page every 200 ms through AgentWeb, using
 * a main-looper handler. setAgentWeb must come before startRecord, because the level runnable uses
 * the AgentWeb. startRecord and then stopRecord write the file that startPlay reads back.
 */
package com.ixrorel.dt.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.just.agentweb.AgentWeb;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file on external storage, passing its level to the page
 * (window.getVolume) while recording, and plays the file back.
 */
public class MediaRecorderDemo {

    private static final long LEVEL_PERIOD = 200;
    /**
     * Each recording overwrites this one path, and playback reads only from it.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "audio_test.amr");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AgentWeb mAgentWeb;
    private MediaRecorder mediaRecorder;

    private final Runnable levelUpdate = new Runnable() {
        @Override
        public void run() {
            // getMaxAmplitude returns the highest level sampled since its previous call, so each
            // post carries the peak of the last period.
            mAgentWeb.getJsAccessEntrace().quickCallJs("window.getVolume", String.valueOf(mediaRecorder.getMaxAmplitude()));
            // The runnable posts itself again, which keeps the loop going until stopRecord removes
            // it.
            handler.postDelayed(this, LEVEL_PERIOD);
        }
    };

    public void setAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    public void startRecord() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // When prepare fails, the recorder is released and nulled, and no level loop is
            // posted.
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        mediaRecorder.start();
        handler.postDelayed(levelUpdate, LEVEL_PERIOD);
    }

    public void stopRecord() {
        handler.removeCallbacks(levelUpdate);
        if (mediaRecorder == null) {
            return;
        }
        mediaRecorder.stop();
        mediaRecorder.release();
    }

    public void startPlay() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return;
        }
        // Each player releases itself once its playback ends.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
