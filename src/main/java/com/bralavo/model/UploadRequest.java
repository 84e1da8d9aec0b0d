/*
 * Describes an upload whose identity is its key alone. equals and hashCode ignore the timestamp,
 * the flags and the request, so two requests with the same key count as one in sets and maps.
 */
package com.bralavo.model;

import org.apache.http.client.methods.HttpPost;

public final class UploadRequest {
	public String key;
    public long timestamp;
    public boolean uploading;
    public boolean retryable;
    public HttpPost request;
    
    @Override
    public final boolean equals(Object o) {
       if(this == o)
           return true;
       if(o == null)
           return false;
       if(getClass() != o.getClass())
            return false;
       UploadRequest request = (UploadRequest)o;
       if(key == null) {
           if(request.key != null)
               return false;
       } else
       if(!key.equals(request.key))
            return false;
       return true;
   }

    @Override
   public final int hashCode() {
       // A null key hashes to 31; equal keys give equal hashes.
       int hash = 31 + (key != null ? key.hashCode() : 0);
       return hash;
   }
}
