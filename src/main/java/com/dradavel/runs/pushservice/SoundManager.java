/*
 * Plays short sounds through a SoundPool of up to four streams on the music stream, keyed by an
 * integer in mSoundPoolMap; initSounds must run before the other methods. addSound files every
 * sound under key 1 whatever Index is passed, and playback volume follows the current music stream
 * volume.
 */
package com.dradavel.runs.pushservice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager 
{ 
 private SoundPool mSoundPool; 
 private AudioManager  mAudioManager; 
 private Context mContext; 

 
 public void initSounds(Context theContext) 
  { 
	 mContext = theContext; 
	 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
	 mSoundPoolMap = new HashMap<Integer, Integer>(); 
	 mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
  } 
 
 
 public void addSound(int Index,int SoundID)
  { 
  mSoundPoolMap.put(1, mSoundPool.load(mContext, SoundID, 1)); 
  } 
  
 public void playSound(int index) 
  { 
  int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
  // An index with no sound makes get return null, and unboxing it throws.
  mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f); 
  } 
  
 public void playLoopedSound(int index) 
  { 
	  int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
	  mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f); 
  } 

 
 private HashMap<Integer, Integer> mSoundPoolMap; 

}
