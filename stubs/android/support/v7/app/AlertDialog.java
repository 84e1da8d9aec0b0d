/*
 * Stand-in for appcompat-v7's AlertDialog (the real one needs appcompat's resources): its Builder
 * hands on to the platform android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Each Builder call goes to the platform builder, so show() returns android.app.AlertDialog, not
 * appcompat's own AlertDialog.
 */
public class AlertDialog
{
	public static class Builder
	{
		private final android.app.AlertDialog.Builder builder;

		public Builder(Context context)
		{
			builder = new android.app.AlertDialog.Builder(context);
		}

		public Builder setTitle(CharSequence title)
		{
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(CharSequence message)
		{
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			builder.setNegativeButton(text, listener);
			return this;
		}

		public android.app.AlertDialog show()
		{
			return builder.show();
		}
	}
}
