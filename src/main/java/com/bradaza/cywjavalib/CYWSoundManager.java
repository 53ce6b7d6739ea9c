package com.bradaza.cywjavalib;

import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Holds the game's background music and its pool of sound effects. With nothing loaded, every
 * method does nothing.
 */
public class CYWSoundManager
{
	static MediaPlayer backgroundMusic = null;
	static SoundPool soundEffects = null;

	public static void PauseBackgroundMusic()
	{
		if(backgroundMusic != null && backgroundMusic.isPlaying())
			backgroundMusic.pause();
	}

	public static void ResumeBackgroundMusic()
	{
		if(backgroundMusic != null)
			backgroundMusic.start();
	}

	public static void StopBackgroundMusic()
	{
		if(backgroundMusic != null)
		{
			backgroundMusic.stop();
			backgroundMusic.release();
			backgroundMusic = null;
		}
	}

	// True while background music is loaded and not stopped, so a pause keeps it "playing" and
	// the activity resumes it.
	public static boolean IsBackgroundMusicPlaying()
	{
		return backgroundMusic != null;
	}

	public static void UnloadAllSoundEffects()
	{
		if(soundEffects != null)
		{
			soundEffects.release();
			soundEffects = null;
		}
	}
}
