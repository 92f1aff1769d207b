package com.drarorex.tombird;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
