/*
 * Holds a tag's owner and shared user list, read from a database row or from an org.b.d value.
 * toString passes ownerId and userList under those keys and returns the result's string form. Read
 * failures are printed and never thrown.
 */
package com.bralavo.model;

import android.database.Cursor;

import com.bralavo.util.CommonUtils;
import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TagShare implements Serializable {
	public String ownerId;
	public List userList;
	
	public static TagShare fromCursor(Cursor cursor) {
		String ownerCol = "tagShareOwnerId";
        String ownerId = CursorUtils.getString(cursor, ownerCol);
         
        String userListCol = "tagShareUserList";
        String userList = CursorUtils.getString(cursor, userListCol);
         
        // Null only when CommonUtils.isEmpty holds for both values; an owner with no user list
        // still gives an object.
        if(CommonUtils.isEmpty(ownerId) && CommonUtils.isEmpty(userList)) {
            return null;
        } else {
        	TagShare share = new TagShare();
            share.ownerId = ownerId;
            
            // If userList cannot be read, the object is returned with userList null or holding the
            // entries read so far.
            try {
            	org.b.b_2 users = new org.b.b_2(userList);
            	share.userList = new ArrayList();
            	for(int i = 0; i < users.a(); i++) {
            		share.userList.add(users.g(i));
            	}
            	
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
            
            return share;
        } 
	}
	
	/**
	 * Null input or any failure while reading gives null.
	 */
	public static TagShare fromJson(org.b.d json) {
         if(json != null)
          try {
        	TagShare tagShare = new TagShare();  
            tagShare.ownerId = JsonUtil.getString(json, "owner");
            org.b.b_2 users = JsonUtil.getArray(json, "userList");
            tagShare.userList = JsonUtil.toList(users);
            return tagShare;
          } catch(Exception e) {
            e.printStackTrace();
          }
         
         return null;
	}
	
	@Override
	public final String toString() {
        org.b.d json = new org.b.d();
        try {
            json.a("ownerId", (Object) ownerId);
            json.a("userList", new org.b.b_2(userList));
        } catch (org.b.c_2 e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
