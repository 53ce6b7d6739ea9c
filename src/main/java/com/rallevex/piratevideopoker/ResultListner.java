package com.rallevex.piratevideopoker;

/**
 * Told the result of a background task, on the main thread.
 */
public interface ResultListner
{
	void onResultsSucceeded(String result);
}
