/*
 * A mutable record that holds one row of the score table. The constructor takes values in the
 * table's column order, and each field has a getter and a setter that do no checking.
 * DataBaseHandler builds these objects from cursor rows and reads them back through the getters
 * when it inserts or updates.
 */
package com.mitanex.boxme2;

public class Foundation 
{
	/**
	 * The table's row id. updateFoundation uses it to find the row, and it is 0 in entries built
	 * by getTopFoundations.
	 */
	private int id;
	private String player1;
	private String player2;
	private int row;
	private int column;
	private String level;
	private int sound;
	private int score;
	
	public Foundation(int id, String player1, String player2,
			          int row, int column, String level, int sound, int score)
	{
		this.id = id;
		this.player1 = player1;
		this.player2 = player2;
		this.row = row;
		this.column = column;
		this.level = level;
		this.sound = sound;
		this.score = score;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setPlayer1(String p1)
	{
		this.player1 = p1;
	}

	public void setPlayer2(String p2)
	{
		this.player2 = p2;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public void setSound(int sound)
	{
		this.sound = sound;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public int getId()
	{
		return this.id;
	}
	
	public String getPlayer1()
	{
		return this.player1;
	}

	public String getPlayer2()
	{
		return this.player2;
	}

	public int getRow()
	{
		return this.row;
	}

	public int getColumn()
	{
		return this.column;
	}

	public String getLevel()
	{
		return this.level;
	}

	public int getSound()
	{
		return this.sound;
	}

	public int getScore()
	{
		return this.score;
	}
}
