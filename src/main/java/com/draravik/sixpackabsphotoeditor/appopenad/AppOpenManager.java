package com.draravik.sixpackabsphotoeditor.appopenad;

/**
 * Shared flag: true while a full-screen ad is on screen.
 */
public class AppOpenManager {
    public static boolean isShowingAd = false;
}
