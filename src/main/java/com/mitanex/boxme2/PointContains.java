package com.mitanex.boxme2;

/**
 * One dot of the grid: its position on the board and the state of its four sides. A side flag is 1
 * for a drawn line, 0 for an open one and -1 for a side that leads off the grid.
 */
public class PointContains 
{
	private float x;
	private float y;
	private int up;
	private int down;
	private int left;
	private int right;
	
	void setXY(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	float getX()
	{
		return this.x;
	}
	
	float getY()
	{
		return this.y;
	}
	
	void setUp(int up)
	{
		this.up = up;
	}
	
	void setDown(int down)
	{
		this.down = down;
	}
	
	void setLeft(int left)
	{
		this.left = left;
	}
	
	void setRight(int right)
	{
		this.right = right;
	}
	
	int getUp()
	{
		return this.up;
	}
	
	int getDown()
	{
		return this.down;
	}
	
	int getLeft()
	{
		return this.left;
	}
	
	int getRight()
	{
		return this.right;
	}
}
