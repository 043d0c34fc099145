/*
 * Holds app-wide static state: a shared list of activities and a number set to 9.
 */
package com.nordeno.glwzry.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {


	
	//Activity集合
	 public static List<Activity> activityList = new ArrayList<Activity>();
	
	 
	 public static int num=9;
}
