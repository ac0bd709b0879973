package zenmeza.qpos.PosAudio.QposAudio;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import zenmeza.qpos.PosAudio.NativeInterface.Codec;
import zenmeza.qpos.Record.L;

final class AudioRecorder {
	private int recBufSize;
	private AudioRecord audioRecord;
	private volatile boolean isRecording;	
	private Codec codec;

	public AudioRecorder(Codec codec){
		
		isRecording = false;
		L.e(" creating Recorder");
		this.codec = codec;
	}

	/**
	 * Each call builds a new AudioRecord and a new reader thread, and all of them share the
	 * isRecording flag.
	 */
	public final void startRecorder(int sampleRate, 
			int channelConfig, int audioFormat){
		recBufSize = AudioRecord.getMinBufferSize(sampleRate, 
				channelConfig, audioFormat);

		L.e("recBufSize="+Integer.toString(recBufSize));
		isRecording = true;

		// use a buffer of at least 4KB
		if( recBufSize < 4096 )
			recBufSize = 4096;

		audioRecord = 
			new AudioRecord(MediaRecorder.AudioSource.MIC, 
					sampleRate,
					channelConfig, audioFormat, recBufSize*10);
		new RecordThread(audioRecord, recBufSize).start();	
	}

	public final void stopRecorder(){
		isRecording = false;

	}

	class RecordThread extends Thread {

		private AudioRecord audioRecord;
		private int recBufSize;
		public RecordThread(AudioRecord a, int s) {
			
			L.e(" creating Recorder worker");
			audioRecord = a;
			recBufSize = s;
		}

		public void run() {
			// urgent audio priority
	        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			try {
				byte[] data = new byte[recBufSize];
				audioRecord.startRecording();
				
				// Runs until stopRecorder clears the flag. The thread then stops and releases its
				// own AudioRecord. Any Throwable is logged, releases the AudioRecord and ends the thread.
				while(isRecording == true) {			
					// read data to buf
					int bufferReadResult = audioRecord.read(data, 0, recBufSize);
					// bufferReadResult is the number of bytes read
					
					if(bufferReadResult > 0){						
						// Copy only the bytes just read, so the codec never gets stale data left
						// from an earlier, longer read.
						byte[] tmpData = new byte[bufferReadResult];
						System.arraycopy(data, 0, tmpData, 0, bufferReadResult);
						codec.dataIn(tmpData);


					}
				}
			
				audioRecord.stop();
				audioRecord.release();
				L.e("Recorder worker stopped");
			} catch (Throwable t) {
				L.e("Recorder worker failed: " + t);
				audioRecord.release();
			}
			
		}
	}




}
