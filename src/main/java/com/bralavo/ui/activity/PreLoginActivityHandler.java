/*
 * Drives the pre-login screen through messages to the activity's handler. Code 101 checks for a
 * saved auth token and sends 100 or 102. Code 100 opens the main screen that matches the server
 * type and finishes this one, and 102 shows the login form. Code 1099 takes the tenant lookup
 * result and either logs in to the single tenant or lets the user pick one.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.net.request.GetTenantMapRequest;
import com.bralavo.net.request.Tenant;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.UiUtils;

import bralavo.ui.activity.KotgMainActivity;
import bralavo.ui.activity.ActivityPreLogin;

public final class PreLoginActivityHandler extends Handler
{
	
	final ActivityPreLogin activity;
	
	public PreLoginActivityHandler(ActivityPreLogin activity)
	{
		this.activity=activity;
	}
	
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 101:
			{
				if(CommonUtils.isNotEmpty(AppSetting.getAuthToken()))
				{
					// A non-empty token skips the form and goes straight to the main screen.
					activity.handler.sendEmptyMessage(100);
				}
				else
				{
					activity.handler.sendEmptyMessage(102);
				}
			}break;
			case 100:
			{
				Intent intent=null;
				if(AppSetting.isCkServer())
				{
					intent=new Intent(activity.getApplicationContext(), HomeActivity.class);
				}
				else
				{
					intent=new Intent(activity.getApplicationContext(),KotgMainActivity.class);
				}
				activity.startActivity(intent);
				// finish closes the pre-login screen after the next screen has been started.
				activity.finish();
			}break;
			case 102:
			{
				// Resets the backAllowed flag that PreLoginLoginRunnable set before the migration.
				activity.backAllowed=false;
				activity.containerView.setVisibility(View.VISIBLE);
			}break;
			case 1099:
			{
				ActivityPreLogin.dismissProgressDialog(activity);
				// The username is read from the field when the result arrives, not when the
				// request was sent.
				final String mUsername=activity.usernameEdit.getText().toString();
				final GetTenantMapRequest result=(GetTenantMapRequest) msg.obj;
				// Needs status 0 and at least one tenant; otherwise the failure toast below is
				// shown.
				if(result.status==0 && result.tenants.size()>0)
				{
					if(result.tenants.size()==1)
					{
						Tenant tenant=result.tenants.get(0);
						if(tenant.isCK)
						{
							activity.loginWithCkTenant(mUsername,tenant);
						}
						else
						{
							activity.loginWithTenant(mUsername,tenant);
						}
					}
					else
					{
						// Names are listed in tenant order, so ServerSelectListener maps the
						// picked index back to the same tenant.
						String[] ary_items=new String[result.tenants.size()];
						for(int i=0;i<result.tenants.size();i++)
						{
							ary_items[i]=result.tenants.get(i).name;
						}
						DialogInterface.OnClickListener listener = new ServerSelectListener(this,result, mUsername);
						UiUtils.showListDialog(activity, activity.getString(R.string.text_view_select_server), ary_items,listener);
					}
				}
				else
				{
					UiUtils.showLongToastRes(activity, R.string.fail_to_log_in);
				}
			}break;
		}
	}
	
}
