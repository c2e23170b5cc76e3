/*
 * Mutable integer point that can cross process boundaries in a Parcel, with value equality on both
 * coordinates; PointCreator supplies the CREATOR that rebuilds instances.
 */
package com.galsano.gwc.patternview;

import android.os.Parcel;
import android.os.Parcelable;

import app.chat.PointCreator;

/**
 * Class to store a point in a two-dimensional integer space
 */
public class Point implements Parcelable
{
   public int                                yCoord;
   public int                                xCoord;

   public static final Parcelable.Creator<Point> CREATOR = new PointCreator();

   @Override
   public int describeContents()
   {
      return 0;
   }

   // Default constructor
   public Point()
   {
   }

   public Point(int x, int y)
   {
      xCoord = x;
      yCoord = y;
   }

   /**
    * Copies both coordinates, so later changes to either point do not affect the other; a null
    * argument throws NullPointerException.
    */
   public Point(Point copy)
   {
      xCoord = copy.xCoord;
      yCoord = copy.yCoord;
   }

   @Override
   public boolean equals(Object o)
   {
      if (o instanceof Point)
      {
         Point p = (Point) o;
         return xCoord == p.xCoord && yCoord == p.yCoord;
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      // For example Point(1, 2) hashes to 1 * 32713 + 2 = 32715; large coordinates overflow and
      // wrap, and equal points still hash alike.
      return xCoord * 32713 + yCoord;
   }

   @Override
   public String toString()
   {
      return "Point(" + xCoord + ", " + yCoord + ")";
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {

      // x is written before y; readFromParcel must read in this same order.
      dest.writeInt(xCoord);
      dest.writeInt(yCoord);
   }

   public void readFromParcel(Parcel in)
   {
      xCoord = in.readInt();
      yCoord = in.readInt();
   }

}
