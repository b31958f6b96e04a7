package com.miletra.mobile30;

/**
 * A push message received while the app runs, handed to the open screen
 * (BaseActivity.onReceivePushNotification) so it can refresh what it shows.
 */
public class CINotiflyItem
{
}
