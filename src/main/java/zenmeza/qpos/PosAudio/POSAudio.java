/*
 * Tracks from system broadcasts whether a headset-jack device is plugged in, and turns plug
 * changes into events. setListener registers the receiver against the given context, replacing any
 * earlier registration, and CancelListener removes it. The receiver updates the shared isPlugin
 * flag, which subclasses read before starting audio. On unplug, or when audio is becoming noisy,
 * it calls Stop and clears isRunning before sending event 3076 with the new flag.
 */
package zenmeza.qpos.PosAudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.POS;
import zenmeza.qpos.Record.L;

public class POSAudio extends POS{
	
	private Context mContext = null;
	
	public volatile boolean isPlugin = false;
	private final BroadcastReceiver mHeadsetListener = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // The isPlugin check means repeated broadcasts of the same state send event 3076
                // only once per change.
                if (isPlugin) {
                	Stop();
    				isRunning = false;
                	isPlugin = false;
                	setEvent(3076, isPlugin);
				}
            }
            else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
        		if (intent.hasExtra("state")) {
        			if (intent.getIntExtra("state", 0) == 0) {//拔出耳机
        				if (isPlugin) {
        					Stop();
            				isRunning = false;
                        	isPlugin = false;
                        	setEvent(3076, isPlugin);
						}
    				}
        			else if (intent.getIntExtra("state", 0) == 1) {//插入耳机
						if (isPlugin == false) {
							isPlugin = true;
							setEvent(3076, isPlugin);
						}
					}
				}
        	}
        }
    };
	
    public boolean setListener(Context _mContext, Event _event) {
    	super.setListener(_mContext, _event);
    	// A null context returns false after the superclass call, leaving any earlier registration
    	// in place.
    	if (_mContext == null) {
    		return false;
		}
    	
    	// Unregistering first keeps the receiver from being registered twice when setListener is
    	// called again.
    	if (mContext != null) {
    		try {
    			mContext.unregisterReceiver(mHeadsetListener);
			} catch (Exception e) {
				L.e("音频注销广播崩溃");
			}
		}
    	
    	boolean flag = true;
    	mContext = _mContext;
    	try {
	    	// RegisterBroadcastReceive
	        IntentFilter filter = new IntentFilter();    
	        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	        filter.addAction(Intent.ACTION_HEADSET_PLUG);
	        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	        mContext.registerReceiver(mHeadsetListener, filter);
    	} catch (Exception e) {
			// mContext has already been replaced at this point, so a failed registration still
			// leaves the new context stored.
			flag = false;
			L.e("音频注册广播异常！");
		}
        
        return flag;
    }
    
    public void CancelListener() {
    	if (mContext != null) {
    		try {
    			mContext.unregisterReceiver(mHeadsetListener);
			} catch (Exception e) {
				L.e("音频注销广播异常！");
			}
		}
    	mContext = null;
    	super.CancelListener();
     }
}
