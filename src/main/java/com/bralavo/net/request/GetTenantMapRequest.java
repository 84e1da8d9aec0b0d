/*
 * Looks up a list of tenants for a lookup key at a fixed directory address outside the regular API
 * base URL, and turns each entry of the answer's tenants array into a Tenant. The results stay in
 * the public tenants field for the caller to read, since onFinish stores nothing. Each Tenant
 * keeps a reference back to this request.
 */
package com.bralavo.net.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.util.JsonUtil;
import webservice.ApiRequest;

public final class GetTenantMapRequest extends ApiRequest
{
    /**
     * Null until a 200 arrives; if parsing fails partway, it keeps the entries added before the
     * failure.
     */
    public List<Tenant> tenants;
    public String lookupKey;
    
    public GetTenantMapRequest(Handler responseHandler, String lookupKey)
    {
        super("GET", responseHandler, 1099, false, null);
        this.lookupKey = lookupKey;
    }
    
    @Override
    protected void onResponse(int statusCode, Header[] headers, String content)
    {
        switch (statusCode)
        {
            case HttpStatus.SC_OK: 
                // A parse failure in this block sets status 10, which is different from the 1 used
                // for unexpected codes.
                this.status = 0;
                try
                {
                    this.tenants = new ArrayList<Tenant>();
                    org.b.d json = new org.b.d(content);
                    
                    // Convert into tenantList from json response
                    //
                    org.b.b_2 jsonTenants = json.d("tenants");
                    
                    for (int i = 0; i < jsonTenants.a(); i++)
                    {
                        org.b.d jsonTenant = (org.b.d)jsonTenants.a(i);
                        Tenant tenant = new Tenant(this);
                        tenant.url = JsonUtil.getString(jsonTenant, "url");
                        tenant.name = JsonUtil.getString(jsonTenant, "name");
                        // isCK is read with false passed as the fallback value.
                        tenant.isCK = JsonUtil.getBoolean(jsonTenant, "isCK", false);
                        tenant.redirect = JsonUtil.getString(jsonTenant, "redirect");
                        
                        this.tenants.add(tenant);
                    }
                    
                }
                catch (org.b.c_2 e)
                {
                    e.printStackTrace();
                    this.status = 10;
                }
                break;
                
            case HttpStatus.SC_NOT_FOUND:
                this.status = 2;
                break;
                
            default:
                this.status = 1;
        }
    }
    
    @Override
    protected String getUrl()
    {
        // The lookup key is added to the path without encoding.
        return "https://directory.example/lookup/map/" + this.lookupKey;
    }
    
    @Override
    public void onFinish()
    {
    	// Do nothing.
    }
}
