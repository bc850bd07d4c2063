/*
 * Stand-in for the ad SDK's banner view, which no package registry serves. It loads no ads: it is a
 * plain, untouchable view that tells its listener no ad is available.
 */
package com.gpgpt.brpwm212628;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View 
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setAdListener(AdListener.BannerAdListener listener)
	{
		listener.noAdAvailableListener();
	}
}
