package com.mitanex.boxme2;

public final class BuildConfig
{
	public final static boolean DEBUG = true;
}
