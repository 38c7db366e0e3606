/*
 * Holds one property of each kind the bean tests convert: String, int, boolean, char and double
 * array. The boolean uses an is-getter, and the array is stored and returned as it is, not copied.
 */
package com.fenrerio.xmlman;

/**
 * A JavaBean with the property types the bean tests convert.
 */
public class TestBean
{
  private String iName;
  private int iAge;
  private boolean iActive;
  private char iGrade;
  private double[] iScores;

  public String getName() { return iName; }
  public void setName( String aName ) { iName = aName; }
  public int getAge() { return iAge; }
  public void setAge( int aAge ) { iAge = aAge; }
  public boolean isActive() { return iActive; }
  public void setActive( boolean aActive ) { iActive = aActive; }
  public char getGrade() { return iGrade; }
  public void setGrade( char aGrade ) { iGrade = aGrade; }
  public double[] getScores() { return iScores; }
  public void setScores( double[] aScores ) { iScores = aScores; }
}
