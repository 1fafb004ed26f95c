/*
 * Keeps a path string and a color in static fields, so all instances share one value of each.
 */
package com.driver.bean;

import android.graphics.Color;

public class PathBean 
{
	private static String pathDraw = "";
	private static int color = Color.BLUE;

	public void setPathDraw(String pathDraw) 
	{
		// Static write, so the new value is seen through every instance.
		PathBean.pathDraw = pathDraw;
	}
	
	public String getPathDraw() 
	{
		return pathDraw;
	}
	
	public void setColor(int c)
	{
		PathBean.color = c;
	}
	
	public int getColor()
	{
		return PathBean.color;
	}
}
