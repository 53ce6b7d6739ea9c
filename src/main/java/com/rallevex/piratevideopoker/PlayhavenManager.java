/*
 * Wraps PlayHaven in a singleton. PlayhavenOpen stores the activity context, configures the SDK,
 * registers for push and sends an open request. PlayhavenPublisherContent then preloads a named
 * placement with the singleton as its listener, and contentLoaded launches the full-screen view
 * once loading completes. GetInstance must run before any placement request, because the listener
 * passed is the static instance.
 */
package com.rallevex.piratevideopoker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.push.GCMRegistrationRequest;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

public class PlayhavenManager implements PlacementListener
{

    //the main activity context
    private static Context mainContext = null;

    // singleton instance
    private static PlayhavenManager instance = null;

    
    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized PlayhavenManager GetInstance()
    {
    	
        if (instance == null)
        {
        	
            instance = new PlayhavenManager();

        }

        return instance;

    }
	
	public static void PlayhavenOpen(Context context,String token, String secret, String PROJECT_ID)
	{
		
		// Every later placement and the full-screen launch use this context, so PlayhavenOpen must
		// run before them.
		mainContext = context;
		
		try
		{
			PlayHaven.configure(mainContext, token, secret, PROJECT_ID);
		}
		catch (PlayHavenException e)
		{
			// A configuration failure is only logged; the push registration and open request below
			// still run.
			e.printStackTrace();
		}

		new GCMRegistrationRequest().register(mainContext);
		
		OpenRequest open = new OpenRequest();
		open.send(mainContext);
	}
	
	public static void EnableLogging(boolean enabled)
	{
	}
	
	public static void OnPause()
	{
		
	}
	
	public static void OnResume()
	{	
		
	}
	
	//generate a PlayHavenContent for the given _placement 
	public static void PlayhavenPublisherContent(String _placement)
	{

	    Placement placement = new Placement(_placement);

	    //send a PlacementRequest to the PlayHaven API
	    placement.setListener(instance);
	    // Preloading is asynchronous; the outcome arrives through the listener callbacks below.
	    placement.preload(mainContext);
	}
	
	@Override
	public void contentLoaded(Placement placement)
	{
		
	    //retrieve an intent to start show the PlayHaven FullScreen 
	    Intent intent = FullScreen.createIntent(mainContext, placement);

	    // The content is shown as soon as loading finishes; failures and dismissals fall into the
	    // empty handlers below.
	    mainContext.startActivity(intent);
	}

	    
	//handle a failure in the loading of a Placement
	@Override
	public void contentFailed(Placement placement, PlayHavenException exception)
	{   	
		
	}

	@Override
	public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle extras)
	{   	

	}

}
