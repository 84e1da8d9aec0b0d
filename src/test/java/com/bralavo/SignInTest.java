package com.bralavo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.bralavo.config.AppSetting;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** Job 3: e-mail on the launcher, then password on the chosen server, opens home. */
	@Test
	public void passwordSignInOpensHome() {
		Activity home = AppDriver.signIn("ann@school.test");
		assertEquals(AppDriver.servers().baseUrl(), AppSetting.getBaseUrl());
		assertEquals(AppDriver.servers().backend.tokensOf("ann@school.test").get(0), AppSetting.getAuthToken());
	}
}
