/*
 * Plays encoded PCM bytes on the music stream from a background handler thread. start builds an
 * AudioTrack and the worker, play posts each byte array as a message, and the worker's handler
 * writes it to the track. stop releases the track and quits the worker's looper. start always
 * calls stop first, so a restart replaces both.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import zenmeza.qpos.Record.L;

final class AudioPlayer {
	private AudioTrack audioTrack;
	private PlayThread worker; 
	private Handler mHandler;   
    
	private int playBufSize;

	public AudioPlayer(){
		L.e(" creating Player");
	}

	/**
	 * start must have run first, since mHandler is only set there; the call returns once the
	 * message is queued, before any sound is written.
	 */
	public final void play(byte[] data){		
    	 Message msg = new Message();
         msg.obj = data;
         this.mHandler.sendMessage(msg);
         L.e("Sent data to worker ");

	}	


	public final void start(int sampleRate, int channelConfig, 
			int audioFormat, float volume){

		stop();


		// The track buffer is ten times this doubled minimum: for example, a minimum of 4000 bytes
		// gives playBufSize 8000 and an 80000-byte track.
		playBufSize =AudioTrack.getMinBufferSize(sampleRate,
				channelConfig,audioFormat)*2;
		//create an audiotrack object
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
				sampleRate, channelConfig,
				audioFormat, playBufSize*10, 
				AudioTrack.MODE_STREAM);

		// start worker
        worker = new PlayThread();
        // getLooper waits until the started thread has prepared its looper, so the handler below
        // is bound to the worker thread.
        worker.start();
        // now let mHandler be the hander of worker
        mHandler = new PlayHandler(worker.getLooper());
        
	}
	
	public final synchronized void stop(){
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;			
			// Quitting the looper ends the worker thread, and queued messages not yet handled are
			// dropped.
			worker.getLooper().quit();
			L.e("Player worker is being stopped");
		}
	}

	 class PlayThread extends HandlerThread
	 {

	        public PlayThread() 
	        {
	            super("voice play thread");
	            L.e(" creating Player worker");
	        }
	        
			public void run() {
				super.run();
				
			}
	 }
	
	 class PlayHandler extends Handler
	 {
	        public PlayHandler(Looper looper) 
	        {
	              super(looper);
	        }
	        
	    	public void handleMessage(Message msg) {
	           // play pcm data
	           byte[] data = (byte[]) msg.obj;
	           // Each message plays, writes the whole array and stops the track again. The lock
	           // keeps stop() from releasing the track meanwhile; after it, the data is dropped.
	           synchronized (AudioPlayer.this) {
	               if (audioTrack == null) {
	                   return;
	               }
	               audioTrack.play();

	               audioTrack.write(data, 0, data.length);
	               audioTrack.stop();
	           }
	           L.e(data.length+" bytes sent to device");
	        }
	 };
}
