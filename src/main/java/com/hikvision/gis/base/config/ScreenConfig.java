/*
 * Holds the screen width, height and density both in memory and in SharedPreferences, plus a label
 * kept only in memory. Each setter writes through and commits, or returns false without changing
 * anything when there is no editor. Each getter treats 0 as not yet loaded and reads the stored
 * value then, so a stored or absent value of 0 is re-read on every call.
 */
package com.hikvision.gis.base.config;

import android.content.SharedPreferences;

public class ScreenConfig
{
  private SharedPreferences prefs = null;
  private SharedPreferences.Editor editor = null;

  private int screenWidth = 0;

  private int screenHeight = 0;
  private float screenDensity = 0f;
  private String label = "";

  /**
   * With null preferences both fields stay null; setters then fail and getters return the
   * in-memory defaults.
   */
  public ScreenConfig(SharedPreferences prefs)
  {
    if (prefs != null) {
      this.prefs = prefs;
      this.editor = prefs.edit();
    }
  }

  public boolean setScreenWidth(int width)
  {
    if (this.editor == null) {
      return false;
    }
    this.screenWidth = width;
    this.editor.putInt("screenWidth", width);
    this.editor.commit();
    return true;
  }

  public int getScreenWidth()
  {
    // A width of 0 triggers a read; e.g. nothing stored returns 0 again and the next call reads
    // once more.
    if ((this.screenWidth == 0) && (this.prefs != null)) {
      this.screenWidth = this.prefs.getInt("screenWidth", 0);
    }
    return this.screenWidth;
  }

  public boolean setScreenHeight(int height)
  {
    if (this.editor == null) {
      return false;
    }
    this.screenHeight = height;
    this.editor.putInt("screenHeight", height);
    this.editor.commit();
    return true;
  }

  public int getScreenHeight()
  {
    if ((this.screenHeight == 0) && (this.prefs != null)) {
      this.screenHeight = this.prefs.getInt("screenHeight", 0);
    }
    return this.screenHeight;
  }
  
  public boolean setScreenDensity(float density)
  {
    if (this.editor == null) {
      return false;
    }
    this.screenDensity = density;
    this.editor.putFloat("screenDensity", screenDensity);
    this.editor.commit();
    return true;
  }

  public float getScreenDensity()
  {
    // Density is compared against 0 as a float; a nonzero density such as 2.0 is cached after the
    // first read.
    if ((this.screenDensity == 0) && (this.prefs != null)) {
      this.screenDensity = this.prefs.getFloat("screenDensity", 0);
    }
    return this.screenDensity;
  }

  /**
   * The label is never persisted and is "" until set.
   */
  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return this.label;
  }
}
