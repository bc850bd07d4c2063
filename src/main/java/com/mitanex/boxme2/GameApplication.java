/*
 * Holds settings in memory, shared by every activity through getApplication(): board size (default
 * 5 by 5), level, bot and user names, and the sound flag. The fields are package-private, so code
 * in this package can read them directly as well as through the accessors.
 */
package com.mitanex.boxme2;

import android.app.Application;

public class GameApplication extends Application 
{
	int row = 5;
	int column = 5;
	int level = 2;	//1-easy, 2-medium, 3-hard
	String botName = "Bot";
	String userName = "User";
	boolean soundOn = false;
	
	void setRow(int row)
	{
		this.row = row;
	}
	
	void setColumn(int column)
	{
		this.column = column;
	}
	
	int getRow()
	{
		return this.row;
	}
	
	int getColumn()
	{
		return this.column;
	}
	
	void setLevel(int level)
	{
		this.level = level;
	}
	
	int getLevel()
	{
		return this.level;
	}
	
	void setBotName(String botName)
	{
		this.botName = botName;
	}
	
	void setUserName(String userName)
	{
		this.userName = userName;
	}

	void setSoundOn(boolean soundOn)
	{
		this.soundOn = soundOn;
	}
	
	boolean getSoundOn()
	{
		return this.soundOn; 
	}
	
	String getBotName()
	{
		return this.botName;
	}
	
	String getUserName()
	{
		return this.userName;
	}
}
