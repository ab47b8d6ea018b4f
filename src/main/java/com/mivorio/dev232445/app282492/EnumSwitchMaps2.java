package com.mivorio.dev232445.app282492;

final class EnumSwitchMaps2
{
  static final int[] $SwitchMap$com$mivorio$dev232445$app282492$AudioQualityType = new int[PlaylistStatus.values().length];
  static final int[] $SwitchMap$com$mivorio$dev232445$app282492$RepeatMode;

  static
  {
    try
    {
      $SwitchMap$com$mivorio$dev232445$app282492$AudioQualityType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError1)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev232445$app282492$AudioQualityType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev232445$app282492$AudioQualityType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError3)
    {
    }
    $SwitchMap$com$mivorio$dev232445$app282492$RepeatMode = new int[RepeatMode.values().length];
    try
    {
      $SwitchMap$com$mivorio$dev232445$app282492$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError4)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev232445$app282492$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError5)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev232445$app282492$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError6)
    {
    }
  }
}
