/*
 * Plain mutable record of one APN row; NetworkHelper.readApnInfo fills its fields from a telephony
 * cursor, and toString joins all eight fields as space-separated key=value pairs.
 */
package com.bralavo.util;

public final class ApnInfo
{
    public int id;
    public int current;
    public String name;
    public String apn;
    public String proxy;
    public int port;
    public String user;
    public String password;

    @Override
    public final String toString()
    {
        return "id=" + id + 
               " current=" + current + 
               " name=" + name + 
               " apn=" + apn + 
               " proxy=" + proxy +
               " port=" + port + 
               " user=" + user + 
               " password=" + password;
    }
}
