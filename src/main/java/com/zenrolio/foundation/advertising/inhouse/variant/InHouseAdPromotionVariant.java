/*
 * Builds a banner that promotes another app, coloured, labelled and iconed from the
 * `appToPromote.d` fields, and reacts to its clicks and displays. A click builds an intent for
 * `appToPromote.b` carrying the referrer from `d_2.b` and the tag "InHouseAds", starts it in a new
 * task and logs the click. A display records in the shared `InHouseSettings` that this app was
 * promoted before logging it.
 */
package com.zenrolio.foundation.advertising.inhouse.variant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.b.c.a_2;

import com.zenrolio.foundation.advertising.inhouse.InHouseSettings;
import com.zenrolio.foundation.advertising.inhouse.R;
import com.zenrolio.foundation.android.h;
import com.zenrolio.foundation.android.n.b_2;
import com.zenrolio.foundation.android.n.d_2;
import com.zenrolio.foundation.android.n.f;

public class InHouseAdPromotionVariant extends InHouseAdVariant {
	public InHouseAdPromotionVariant(Context context, a_2 appToPromote, InHouseSettings inHouseSettings) {
		super(context, appToPromote, inHouseSettings);
	}

	@Override
	public View createView(ViewGroup container, View.OnClickListener listener) {
		final View view = LayoutInflater.from(this.context)
		        .inflate(R.layout.in_house_banner_layout, container, false);

		((ImageView) view.findViewById(R.id.in_house_background)).setImageDrawable(new ColorDrawable(this.context
		        .getResources().getColor(this.appToPromote.d.c)));

		((ImageView) view.findViewById(R.id.in_house_left_image)).setImageResource(this.appToPromote.d.b);

		final TextView appName = (TextView) view.findViewById(R.id.in_house_app_name);
		appName.setText(this.appToPromote.c_4);
		appName.setTextColor(this.context.getResources().getColor(this.appToPromote.d.d));

		// The shadow is added only when this flag is set; otherwise the name is drawn with no
		// shadow.
		if (this.appToPromote.d.a) {
			float density = this.context.getResources().getDisplayMetrics().density;
			// The radius is 4 density-independent pixels converted to pixels, so density 2.0 gives
			// 8px; offsets of 0, 0 centre the shadow behind the text.
			appName.setShadowLayer(density * 4f, 0, 0, Color.BLACK);
		}

		((TextView) view.findViewById(R.id.in_house_install_view)).setTextColor(this.context.getResources().getColor(
		        this.appToPromote.d.e));

		// `appName` is declared final so this Runnable can capture it; `setSingleLine` runs after
		// the `b_2.a` call inside it.
		f.a(container, new Runnable() {
			@Override
			public void run() {
				b_2.a(appName, b_2.a_2.g);
				appName.setSingleLine();
			}
		});

		// The listener goes on the root view, so a tap anywhere on the banner counts as a click.
		view.setOnClickListener(listener);

		return view;
	}

	@Override
	public void onClick(int locationInPage) {
		String referrer = d_2.b(this.context);

		Intent intent = new com.zenrolio.foundation.android.j.c.b_2(this.context, this.appToPromote.b, referrer,
		        "InHouseAds");
		h.b().a();
		// `this.context` need not be an Activity, and starting an activity from a non-Activity
		// context without `FLAG_ACTIVITY_NEW_TASK` throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);

		// Logging comes after `startActivity`, so if starting the activity throws, the click is
		// not logged.
		this.logClickEvent(locationInPage);
	}

	@Override
	public void onShow(int locationInPage) {
		inHouseSettings.setAppWasPromoted(appToPromote);
		this.logDisplayEvent(locationInPage);
	}
}
