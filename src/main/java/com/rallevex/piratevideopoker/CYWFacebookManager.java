package com.rallevex.piratevideopoker;

import android.os.Bundle;

/**
 * Keeps the Facebook state of the game; the activity hands it the saved instance state.
 */
public class CYWFacebookManager
{
	private static CYWFacebookManager instance = null;
	private Bundle savedInstanceState;

	public static synchronized CYWFacebookManager GetInstance()
	{
		if(instance == null)
			instance = new CYWFacebookManager();
		return instance;
	}

	public void setSavedInstanceState(Bundle savedInstanceState)
	{
		this.savedInstanceState = savedInstanceState;
	}
}
