package com.selvetor.android.config;

/**
 * Mutable screen size and density defaults: 480 by 800 at 1.5.
 */
public class Constants {

	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 800;
	public static float SCREEN_DENSITY = (float) 1.5;

}
