/*
 * Builds an upgrade banner styled from the `appToPromote.e` resources, with text colour,
 * background and icon taken from there. Only the upgrade button receives the click listener. A
 * click runs the optional configuration action and logs the click. A display sets the
 * upgrade-banner-shown flag in `InHouseSettings` and logs it.
 */
package com.zenrolio.foundation.advertising.inhouse.variant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.foundation.advertising.inhouse.InHouseSettings;
import com.zenrolio.foundation.advertising.inhouse.R;
import com.zenrolio.foundation.android.i.c.e.a_2;
import com.zenrolio.foundation.android.n.b_2;
import com.zenrolio.foundation.android.n.f;

public class InHouseAdUpgradeVariant extends InHouseAdVariant {
	/**
	 * May be null; `onClick` then only logs the click.
	 */
	private final a_2 inHouseConfiguration;

	public InHouseAdUpgradeVariant(Context context, c.a.b.c.a_2 appToPromote, InHouseSettings inHouseSettings,
	        a_2 inHouseConfiguration) {
		super(context, appToPromote, inHouseSettings);
		this.inHouseConfiguration = inHouseConfiguration;
	}

	@Override
	public View createView(ViewGroup container, View.OnClickListener listener) {
		final View view = LayoutInflater.from(context).inflate(R.layout.in_house_upgrade_layout, container, false);

		// `e.c` is used as a drawable resource id here, while `e.b` below is a colour resource id.
		view.setBackgroundResource(this.appToPromote.e.c);

		final ImageView appLogoView = (ImageView) view.findViewById(R.id.in_house_app_icon);
		appLogoView.setImageResource(this.appToPromote.e.a);

		final TextView appNameView = (TextView) view.findViewById(R.id.in_house_app_upgrade_text);
		// The name text and the button text share the one colour, `e.b`.
		appNameView.setTextColor(this.context.getResources().getColor(this.appToPromote.e.b));

		final TextView upgradeView = (TextView) view.findViewById(R.id.in_house_upgrade_button);
		// Unlike the promotion banner, the root view gets no listener, so only taps on this button
		// reach `listener`.
		upgradeView.setOnClickListener(listener);
		upgradeView.setTextColor(this.context.getResources().getColor(this.appToPromote.e.b));
		upgradeView.setBackgroundResource(this.appToPromote.e.d);

		f.a(container, new Runnable() {
			@Override
			public void run() {
				b_2.a(appNameView, b_2.a_2.h);
			}
		});

		return view;
	}

	@Override
	public void onClick(int position) {
		// The configuration action runs before the click is logged, and is skipped when no
		// configuration was passed in.
		if (inHouseConfiguration != null) {
			inHouseConfiguration.a();
		}
		logClickEvent(position);
	}

	@Override
	public void onShow(int position) {
		// The flag is set to true on every show; nothing here resets it.
		inHouseSettings.setUpgradeBannerWasShown(true);
		logDisplayEvent(position);
	}
}
