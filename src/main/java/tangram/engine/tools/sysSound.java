/*
 * Plays two kinds of sounds from the app's assets, keyed by ids 0 to 99: short effects loaded into
 * a SoundPool and played as streams, and background tracks played through a single MediaPlayer.
 * initSound records each id's asset name and type and loads effects at once; play, stop,
 * stopThisSound and startThisSound then branch on that type. Only one MediaPlayer exists at a
 * time, and thisSoundId remembers the looping track so it can be stopped and reopened, as YayoPay
 * does around a payment. Volume changes go to the system music stream and are cached in
 * streamVolume, which effect playback uses.
 */
package tangram.engine.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.shouzhi.pndr2.wdj.YayoGameMidlet;

import java.io.FileDescriptor;
import java.util.HashMap;

public class sysSound { 
  	                                                        
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private Context context;
	/**
	 * Upper limit on effect streams the SoundPool plays at once.
	 */
	private final int maxSoundNum = 5;
	/**
	 * These arrays are indexed by sound id, so ids must be 0 to 99. soundType defaults to 0, so an
	 * id that was never registered counts as an effect.
	 */
	private int[] soundStreamID = new int[100];
    private int[] soundType = new int[100]; // 0 音效 1背景音乐
    private int[] soundRaw = new int[100];
    private String[] soundName = new String[100];
    public MediaPlayer palyer; 
    /**
     * Id of the track started with uLoop -1, or -1 when there is none.
     */
    private int thisSoundId=-1;
    int streamVolume;
    
    public sysSound(Context context) {  
    	this.context = context;
    	initSounds();
    }
    
    /**
     * Music ids (type 1) are only recorded here and opened later by play. Effects are loaded into
     * the pool at once, so soundName must be set before loadSfx reads it.
     */
    public void initSound(String soundname,byte type,short id){
    	soundType[id] = type;
    	soundName[id] = soundname;
    	if(type == 0){
	    	loadSfx(id);
    	}
    }
    
    public void initSounds() {                                                                                                                                
		soundPool = new SoundPool(maxSoundNum, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();  
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Cached here and reused as both channel volumes in play.
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }  
    /**
     * Rereads the system music volume, raises it one step unless it is already at the maximum, and
     * writes it back with flags 0, so no volume UI is shown.
     */
    public void addVolume() {
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (streamVolume < mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
			streamVolume++;
		}	
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }
    /**
     * Same as addVolume but one step down, stopping at 0.
     */
    public void decVolume() {
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (streamVolume > 0) {
			streamVolume--;
		}	
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }
    /**
     * Maps the id to the pool's sample id; if the asset is missing the error is only logged and
     * the id stays unmapped. Resetting the stream id makes the next play start a new stream.
     */
    public void loadSfx(int ID) {  
    	try{
            soundPoolMap.put(ID,
                    soundPool.load(YayoGameMidlet.ygm.getResources().getAssets().openFd(
                            soundName[ID]), 1));
            soundStreamID[ID] = 0;
    		 
    	}catch(Exception e){
    		e.printStackTrace();
    	}       
    }                                                                                    
                                                                                              
    public void play(int sound,int uLoop) {
    	if(soundType[sound] == 1){
    		// A different track or a one-shot replaces the current one; asking for the looping track
    		// already playing does nothing.
    		if(palyer != null && (thisSoundId != sound || !palyer.isLooping())){
    			palyer.stop();
    	        palyer.release();
                palyer = null;
    		}
    		try{
    			// Null here both when nothing was playing and when the block above released the
    			// player; otherwise the same looping track keeps playing untouched.
    			if ( palyer == null){ 
    				  palyer = new MediaPlayer(); 
    			  AssetManager am = YayoGameMidlet.ygm.getAssets(); 
    			  AssetFileDescriptor afd = am.openFd(soundName[sound]);
    			  FileDescriptor fd = afd.getFileDescriptor(); 
    			  palyer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
    			  afd.close();
    			  palyer.prepare();
    			  // -1 loops and records the id for stopThisSound and startThisSound; any other
    			  // value plays once and leaves thisSoundId unchanged.
    			  if(uLoop == -1){
	    			  palyer.setLooping(true);
	    			  thisSoundId = sound;
    			  }else
    				  palyer.setLooping(false);
    			  palyer.start();
    			}
    			 
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}else{
        // A remembered stream with a non-zero uLoop is resumed from where stop paused it. uLoop 0,
        // or no stream yet, starts a new one with uLoop extra repeats (-1 loops forever). An
        // effect id that was never loaded has no map entry, so unboxing its sample id throws
        // NullPointerException.
        if (soundStreamID[sound] > 0 && uLoop != 0) {
            soundPool.resume(soundStreamID[sound]);                                                                                      
        } else {                                                               
          soundStreamID[sound] = soundPool.play(soundPoolMap.get(sound), streamVolume,   
                  streamVolume, 1, uLoop, 1f);                                     
        }
    	}                                                                 
    }
    
    public void stopThisSound(){
    	// -1 means no looping track. thisSoundId is kept so startThisSound can reopen the track from
    	// the start.
    	if(thisSoundId >= 0){
    		if(palyer != null){
				palyer.stop();
		        palyer.release();
		        palyer = null;
    		}
    	}
    }
    /**
     * Reopens the remembered track from its start, always looping; does nothing while a player
     * still exists.
     */
    public void startThisSound(){
    	if(thisSoundId >= 0 && soundType[thisSoundId] == 1){
    		if(palyer == null){
    			try{
    				palyer = new MediaPlayer();
    				AssetManager am = YayoGameMidlet.ygm.getAssets(); 
    				AssetFileDescriptor afd = am.openFd(soundName[thisSoundId]);
    				FileDescriptor fd = afd.getFileDescriptor(); 
    				palyer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
    				afd.close();
    				palyer.prepare();
					palyer.setLooping(true);
					palyer.start();
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    	}
    }
    
    /**
     * For music, releases the player and forgets thisSoundId, so startThisSound will not bring the
     * track back. For effects, pauses the stream so a later play with a non-zero uLoop resumes it.
     */
    public void stop(int sound) {
    	if(soundType[sound] == 1){
    		if(palyer != null){
    			palyer.stop();
    	        palyer.release();
                palyer = null;
                thisSoundId = -1;
    		}
    	}else
        soundPool.pause(soundStreamID[sound]);
    }                                                                                                                                                      
                                                              
    /**
     * Stops the stream of every type-0 slot, including unregistered ids whose stream id is 0, then
     * frees the pool and the player; the object is unusable afterwards.
     */
    public void release() { 
    	for(int i =0 ;i < 100;i++){
    		if(soundType[i] == 0){
    			soundPool.stop(soundStreamID[i]);
    		}
    	}
    	
    	soundPool.release(); 
        if(palyer != null){
    	   palyer.stop();
    	   palyer.release();
            palyer = null;
        }
    }
}
