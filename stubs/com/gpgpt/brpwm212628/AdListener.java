/*
 * Stand-in for the ad SDK's listener types, which no package registry serves. Only what the app's
 * activities use is here.
 */
package com.gpgpt.brpwm212628;

public interface AdListener 
{
	interface BannerAdListener 
	{
		void onErrorListener(String reason);
		void onAdLoadingListener();
		void onAdLoadedListener();
		void onAdExpandedListner();
		void onAdClickListener();
		void onCloseListener();
		void noAdAvailableListener();
	}
}
