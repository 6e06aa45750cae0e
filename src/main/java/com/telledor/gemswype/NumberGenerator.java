/*
 * Static random helpers. getNumber returns 0 to 6 uniformly from a shared Random, and
 * getMultiplier returns 1, 2 or 3 with chances of 95, 3 and 2 percent.
 */
package com.telledor.gemswype;

import java.util.Random;

public class NumberGenerator
{
	private static Random random = new Random();
	public static int getNumber()
	{
		int randomNumber = random.nextInt(7);
		return randomNumber;
	}
	
	public static int getMultiplier()
	{
		int randomNumber = new Random().nextInt(100);

		int multiplier = 1;
		if( randomNumber >= 0 && randomNumber< 95 )
			multiplier = 1;
		else if( randomNumber >= 95 && randomNumber < 98 )
			multiplier = 2;
		else if( randomNumber >= 98 && randomNumber <= 99 )
			multiplier = 3;
		
		return multiplier;
	}
}
