package com.misalin.dmt;

//Converting Box2D coordinates into screen/pixels
public class Constants {
 /**
  * Pixels per Box2D meter; a body 1.5 m wide spans 120 pixels on screen.
  */
 public static final float PTM = 80f;
}
