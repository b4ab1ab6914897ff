/*
 * Holds one level's data: an 8 by 200 grid of squares, the enemies on it, a level count and a
 * speed.
 */
package com.ixdaro.chessrun;

import java.util.ArrayList;

public class Level 
{
   public Square squares[][];
   ArrayList<Enemy> enemies;
   public int numLevels;
   public int speed;

   public Level() 
   {
      squares = new Square[8][200];
      enemies = new ArrayList<Enemy>();
      numLevels = 0;
      speed = 0;
   }
}
