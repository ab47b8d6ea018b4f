/*
 * Holds lookup tables that map PlaylistStatus and RepeatMode constants, by ordinal, to case
 * numbers 1 to 3; any constant not listed keeps 0.
 */
package com.mivorio.dev232445.app282492;

final class EnumSwitchMaps2
{
  /**
   * Sized from values() so every ordinal is a valid index.
   */
  static final int[] LOAD_STATUS = new int[PlaylistStatus.values().length];
  static final int[] REPEAT_MODE;

  static
  {
    // Each assignment sits in its own try, so a constant missing at run time leaves only its own
    // slot at 0 and the other slots still fill in.
    try
    {
      LOAD_STATUS[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      LOAD_STATUS[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      LOAD_STATUS[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
    }
    catch (NoSuchFieldError ex)
    {
    }
    REPEAT_MODE = new int[RepeatMode.values().length];
    try
    {
      REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    }
    catch (NoSuchFieldError ex)
    {
    }
  }
}
