/*
 * Holds one entry parsed by GetTenantMapRequest, together with a reference back to the request
 * that created it.
 */
package com.bralavo.net.request;

public final class Tenant
{
	final GetTenantMapRequest owner;
	
    public String url;
    public String name;
    public boolean isCK;
    public String redirect;

    public Tenant(GetTenantMapRequest request)
    {
    	this.owner = request;
    }
}
