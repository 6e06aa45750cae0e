/*
 * Wraps a SoundPool that plays up to 8 streams at once on the music stream. initSounds must run
 * before any other method. addSound maps a caller-chosen index to a loaded sound, and playSound
 * looks that index up.
 */
package com.telledor.gemswype;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private AudioManager audioManager;
	private Context context;
	
	public void initSounds( Context theContext ) { 
	     context = theContext;
	     soundPool = new SoundPool( 8, AudioManager.STREAM_MUSIC, 0 );
	     soundPoolMap = new HashMap<Integer, Integer>();
	     audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int Index, int SoundID) {
	     // If the same index is added twice, only the later sound ID is kept.
	     soundPoolMap.put( Index, soundPool.load(context, SoundID, 1) );
	}

	public void playSound(int index) {
	    playSound( index, 1.0f );
	}

	public void playSound(int index, float speed) {
	     int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	     // An index that was never added has no map entry, so intValue() throws a
	     // NullPointerException. Priority 1 and loop 0 play the sound once.
	     soundPool.play( soundPoolMap.get(index).intValue(), streamVolume, streamVolume, 1, 0, speed );
	}
	
	// every playing stream; soundPoolMap holds sound IDs, which are not stream IDs
	public void pauseAll() {
		soundPool.autoPause();
	}
	
	public void resumeAll() {
		soundPool.autoResume();
	}
}
