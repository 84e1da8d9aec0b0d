package com.bralavo.drive;

/**
 * Stack A's drive factory. Its one caller (MeClickListener) only constructs it and makes the Box
 * drive itself ("Box" gives a new BoxDrive), so it has no members of its own.
 */
public class DriveUtil {
}
