/*
 * Configures the audio link for FSK and tunes the native codec per handset. The constructor sets
 * FSK mode and then passes the build model and brand to setMode, which applies the first matching
 * profile of sensitivity, frequency, wave and algorithm parameters.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import android.os.Build;

import zenmeza.qpos.PosAudio.NativeInterface.Codec;
import zenmeza.qpos.Record.L;

public final class QPOSFsk extends QPOSAudio {

	// --------------------------- public methods ------------------------
	public QPOSFsk() {
		super();
		this.codec.setMode(Codec.FSK);
		this.setMode(Build.MODEL, Build.BRAND);
	}

    public final void setMode(String model, String brand) {
    	// Checks run in order and the first match wins. So an OPPO device whose model is neither
    	// MediaPad nor /C8650 gets only the sensitivity call, never the frequency or wave calls of
    	// the general profile.
    	if(model.equals("MediaPad")){
    		L.e("HW Pad Mode");

    		this.codec.java_set_sensibility(20000);
            this.codec.java_set_freq(3675, 0); //flag standard band
            this.codec.java_set_wave_para(-500,500,20.5f,16.5f, 1, 1);
            this.codec.java_set_algo_para(15, 17, 16, 14, 14);

    	} else if(model.equals("/C8650")){ 

    		L.e("HW C8650"); 

    		this.codec.java_set_sensibility(20000);          
    		this.codec.java_set_freq(3675, 0); //flag standard band            
    		this.codec.java_set_wave_para(0,0,21.0f,16.0f, 1, 1);            
    		this.codec.java_set_algo_para(15, 17, 16, 14, 14);

	    } else if(brand.equals("OPPO")) {
	    	L.e("OPPO Mode");
	    	this.codec.java_set_sensibility(1300); 
	    } else if(model.equals("C8650")) {
	    	L.e("C8650 Mode");
	    	this.codec.java_set_sensibility(1300);
	    } else if(model.equals("X10i_High_Voltage")) {
	    	L.e("SE Mode");
	    	this.codec.java_set_sensibility(3700);
	    	this.codec.java_set_freq(3355, 0); //flag standard band 
	    	this.codec.java_set_wave_para(0, 0, 13, 22, 0, 0);
	    	this.codec.java_set_algo_para(15, 17, 16, 13, 13);
	    } else if(model.equals("X10i")) {
	    	L.e("SE X10i Mode");
	    	this.codec.java_set_sensibility(1500);
	    	this.codec.java_set_freq(3360, 0); //flag standard band
	    	this.codec.java_set_wave_para(0, 0, 15,19, 0, 0);
	    	this.codec.java_set_algo_para(13, 17, 16, 13, 13);
	    } else if(model.equals("lepad_001b")) {
	    	L.e("lepad_001b Mode");
	    	this.codec.java_set_sensibility(5000);
	    	this.codec.java_set_freq(3360, 0); //flag standard band
	    	this.codec.java_set_wave_para(0, 0, 1,1, 1, 1);
	    }
	    else if(model.equals("ZTE-U V880"))
	    {
	    	L.e("ZTE-U V880 Mode");
	    	this.codec.java_set_sensibility(2000);
	    	this.codec.java_set_freq(3675, 0); //flag standard band 
	    	// From the constructor, this write runs before setListener, so the context is still
	    	// null and Start launches the recorder and player; write encodes all eight zero bytes
	    	// regardless of the -1 offset.
	    	this.sendDummy();	    	
	    }else {
	    	L.e("General Mode");
	    	this.codec.java_set_sensibility(3000);
	    	this.codec.java_set_freq(3675, 0);
	    	this.codec.java_set_wave_para(0, 0, 1,1, 1, 1);
	    }
	    
	    // The brand check here only logs and changes no codec setting.
	    if(brand.equals("MOTO") || brand.equals("MOTO_RTEU")){ 
	    	L.e("MOTO Brand"); 
	    }else 
	    	L.e("Not MOTO Brand");
       
    }// setmode

    public final void sendDummy(){
    	this.write(new byte[8],-1,8,false);
    }
	
}
