/*
 * Logs in with the tenant the user picks from the server list dialog, using the username captured
 * when the dialog was built.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.net.request.GetTenantMapRequest;
import com.bralavo.net.request.Tenant;

import bralavo.ui.activity.ActivityPreLogin;

final class ServerSelectListener implements DialogInterface.OnClickListener
{
	final PreLoginActivityHandler owner;
	/**
	 * The tenant lookup result; the dialog's items were built from its tenants in the same order.
	 */
	final GetTenantMapRequest response;
	final String name;
	
	ServerSelectListener(PreLoginActivityHandler owner,GetTenantMapRequest response,String name)
	{
		this.owner=owner;
		this.response=response;
		this.name=name;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// isCK tenants go to loginWithCkTenant, the others to loginWithTenant, the same split as
		// the single-tenant path.
		Tenant tenant=response.tenants.get(which);
		// which is the index of the picked row and is used directly as the index into tenants, so
		// picking the third row logs in to the third tenant.
		if(response.tenants.get(which).isCK)
		{
			owner.activity.loginWithCkTenant(name, tenant);
		}
		else
		{
			owner.activity.loginWithTenant(name, tenant);
		}
	}
	
}
