/*
 * Drives a 44.1 kHz mono 16-bit audio link through the headset jack. Start turns the volume up and
 * starts a fresh recorder, which feeds microphone data into the shared Codec, and a fresh player.
 * write starts the link if needed, encodes bytes and plays them. read polls the Codec and filters
 * out the echo of the last write. Stop halts both, restores the volume saved when setListener ran
 * and waits before returning.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.util;
import zenmeza.qpos.PosAudio.NativeInterface.Codec;
import zenmeza.qpos.PosAudio.POSAudio;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

public class QPOSAudio extends POSAudio{

	private final int frequency = 44100;
	private final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Text of the last payload passed to write, compared against received messages in read.
	 */
	private StringBuilder wrote = new StringBuilder();
	private boolean isStart = false;
	
	protected Codec codec;
	protected AudioRecorder recorder;
	protected AudioPlayer player;
	private AudioManager audioManager;
	private int mCurrentVolume;
	private Context mContext = null;
	
	public QPOSAudio() {
		super();
		L.e("creating VoiceModem");

		// Start Rx
		this.codec = new Codec();
		this.recorder = new AudioRecorder(codec);
		this.player = new AudioPlayer();

	}
	
	@Override
	public boolean setListener(Context _mContext, Event _event) {
		super.setListener(_mContext, _event);
		if (_mContext == null) {
			return  false;
		}
		else {
			// This context is separate from the one held by POSAudio; Start only checks this one.
			mContext = _mContext;
			// obtain audio manager
	    	audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	    	mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    	return true;
		}
	}
	
	@Override
	public void CancelListener() {
		audioManager = null;
		mContext = null;
		super.CancelListener();
	}

	@Override
	public int Start() {

		// Audio starts when no context has been set or when a headset is reported plugged in; 8195
		// is returned for both the first start and the already-started case, 8196 otherwise.
		if (mContext == null || isPlugin == true) {
			if (isStart == false) {
				isStart = true;
		    	// turn the volume up
				turnUpVolume(8);
		        recorder = new AudioRecorder(codec);
		        player = new AudioPlayer();
			    this.startRecorder();
			    this.startPlayer();
				sleep_ms(300);
            }
			else {
				this.codec.reset();
			}
			return 8195;
	    }
		else {
			return 8196;
		}
	  }

    private final void turnUpVolume(int level) {
    	// set the music volume to level tenths of its maximum
		if (audioManager != null) {
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
	    	// Integer arithmetic: a maximum of 15 at level 8 gives 15*8/10 = 12.
	    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume*level/10, AudioManager.FLAG_PLAY_SOUND);
		}

    }

	private void startRecorder(){
		this.recorder.startRecorder(frequency, channelConfiguration, 
				audioEncoding);
	}
	
	private void startPlayer(){
		float volume = 0.7f;

		this.player.start(frequency, channelConfiguration, audioEncoding, 
				volume);
	}

	@Override
    public void Reset() {
    	this.codec.reset();
    }

	@Override
	public void Stop() {
		if (isStart) {
			isStart = false;
			recorder.stopRecorder();
			player.stop();
			// The saved volume is applied again as it was read.
			if (audioManager != null)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, AudioManager.FLAG_PLAY_SOUND);
			// 这里是语音关闭时的延迟，单位毫秒，可根据POS机的速度调整，减小语音的延迟时间
			if( Build.MODEL.equals("LNV-Lenovo A790e") )// 例外介质 联想A790e 需要更长的延迟
				sleep_ms(3500);
			else
				sleep_ms(500);
		}

	}

	@Override
	public void Close() {
		Stop();
	}

	@Override
	public void Destroy() {
		super.Destroy();
		player = null;
		recorder = null;
	}
	
	@Override
	public void setDebugMode(int mode) {
		this.codec.setDebugMode(mode);
	}
	
	@Override
	public int write(byte[] data, int offset, int len, boolean hasFillPack) {
		Start();
		wrote.setLength(0);
		wrote.append(new String(data));
		
		// The whole data array is encoded. The codec is reset after encoding and again once
		// playback is queued, and 0 is returned without waiting for the sound.
		byte[] newByte = this.codec.encode(data);
		this.codec.reset();

		L.e("开始发送数据");
		player.play(newByte);
		this.codec.reset();
		return 0;
	}
	
	@Override
	public byte[] read() {
		byte[] recv = this.codec.readMessage();
		String res = new String(recv);
		
		if( recv.length > 0 ) {
			// filter the echo
			if( res.equals(wrote.toString()) ){
				this.codec.reset();
				L.e( "Echo Ignored");
			}
			else{
				String strReaded = util.byteArray2Hex(recv);
				Lw.WriteLog(mContext, "READ："+strReaded);
				L.e( "READ:"+strReaded);
			}
		}   	        
		return recv;	
	}
}
