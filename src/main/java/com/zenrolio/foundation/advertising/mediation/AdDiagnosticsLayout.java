/*
 * Shows ad mediation state in a text panel with two rows: the last provider message with the
 * current search, and the displaying ad with the sequencer status. The protected constructor
 * builds both rows through an `IViewCreator` and keeps the four text views in fields so the status
 * setters can rewrite them. Each setter changes one or more texts and calls `Update`, which makes
 * the panel visible again after its registered callback hid it. The `AdType` argument is ignored
 * by every setter, so the panel shows whatever was reported last, whatever the type.
 */
package com.zenrolio.foundation.advertising.mediation;

import c.a.b.g.c_2;
import c.a.b.g.d_2;
import c.a.b.g.e;
import c.a.b.g.g;
import c.a.b.g.h;
import c.a.b.g.j;
import c.a.b.g.v;
import c.a.b.l.a_2;
import c.a.b.l.b_2;

public class AdDiagnosticsLayout extends c_2 implements IAdDiagnostics {
	public interface IViewCreator {
		e createEmpty();

		h createTextView(String text);

		g createPacerView();
	}

	private h lastMessageAdView;
	private h currentAdView;
	private h sequencerAdView;
	private h searchAdView;

	protected AdDiagnosticsLayout(IViewCreator viewCreator) {
		final e panel = viewCreator.createEmpty();
		new d_2(panel);
		// The callback registered here sets the panel INVISIBLE; `Update` sets it back to VISIBLE
		// on each status change.
		panel.h().a(new d.c_2() {
			@Override
			public void Invoke() {
				panel.a(v.INVISIBLE);
			}
		});

		e searchPrefixView = viewCreator.createTextView("search:   ");
		// First row: the last-message text, the "search:" prefix and the search text.
		e searchLayout = viewCreator.createEmpty().b(1, 1);

		lastMessageAdView = viewCreator.createTextView("");
		searchLayout.b(lastMessageAdView);

		lastMessageAdView.a(0, -5);
		searchLayout.b(searchPrefixView);
		searchPrefixView.a(2, lastMessageAdView);

		searchAdView = viewCreator.createTextView("");
		searchLayout.b(searchAdView);

		searchAdView.a(0, -5);
		searchAdView.b(lastMessageAdView.d(0));
		searchAdView.d(0, 1);
		searchLayout.a(0, 0);

		e sequencerPrefixView = viewCreator.createTextView("sequencer:   ");
		// Second row: the current-ad text, the "sequencer:" prefix and the sequencer text.
		e currentLayout = viewCreator.createEmpty().b(1, 1);
		currentAdView = viewCreator.createTextView("");
		currentLayout.b(currentAdView);

		currentAdView.a(0, -5);
		currentLayout.b(sequencerPrefixView);
		sequencerPrefixView.a(2, currentAdView);

		sequencerAdView = viewCreator.createTextView("");
		currentLayout.b(sequencerAdView);

		sequencerAdView.a(0, -5);
		sequencerAdView.b(currentAdView.d(0));
		sequencerAdView.d(0, 1);
		// This row is placed using `searchLayout.d(0)`, so the search row must be built first.
		currentLayout.a(0, searchLayout.d(0));
	}

	/**
	 * Adapts a `j` provider to `IViewCreator`; text views are created from the provider and then
	 * passed back to it with `a_2.b`.
	 */
	public AdDiagnosticsLayout(final j provider) {
		this(new IViewCreator() {
			@Override
			public e createEmpty() {
				return provider.a(false);
			}

			@Override
			public h createTextView(String text) {
				h textView = provider.a(b_2.b, a_2.c_4, text);
				provider.a(textView, a_2.b);
				return textView;
			}

			@Override
			public g createPacerView() {
				// Returns null; callers must not rely on a pacer view from this creator.
				return null;
			}
		});
	}

	/**
	 * For example, ("P", null) gives "P" and ("P", "Custom") gives "P (Custom)".
	 */
	private static String formatProvider(String provider, String customName) {
		if (customName == null) {
			customName = "";
		} else {
			customName = " (" + customName + ")";
		}
		return provider + customName;
	}

	@Override
	public void Update() {
		// Visibility is restored before `super.Update()` runs, so the refresh applies to a shown
		// panel.
		getView().a(v.VISIBLE);
		getView().e();
		super.Update();
	}

	@Override
	public void beginPreparingAd(AdType type) {
		// A new preparation starts by clearing the previous search and message texts.
		searchAdView.b("");
		lastMessageAdView.b("");
		Update();
	}

	@Override
	public void setAdProviderFailedStatus(AdType type, String provider, String text) {
		// For example, text "timeout" with provider "P" gives "failure:   timeout - P"; no custom
		// name is shown on failures.
		lastMessageAdView.b("failure:   " + text + " - " + provider);
		Update();
	}

	@Override
	public void setAdProviderStatus(AdType type, String provider, String customName, String text) {
		lastMessageAdView.b("message:   " + text + " - " + formatProvider(provider, customName));
		Update();
	}

	@Override
	public void setAdSearchStatus(AdType type, String customName, String searchName) {
		StringBuilder s = new StringBuilder();
		// With customName "C" and searchName "S" this builds "search:    [ -- C:S -- ]"; with a
		// null customName it builds "search:    [ -- S -- ]".
		s.append("search:    [ -- ");
		if (customName != null) {
			s.append(customName);
			s.append(":");
		}
		s.append(searchName);
		s.append(" -- ]");
		searchAdView.b(s.toString());
		Update();
	}

	@Override
	public void setAdSequencerStatus(AdType type, String text) {
		sequencerAdView.b("sequencer: " + text);
		Update();
	}

	@Override
	public void setCurrentlyDisplayingAd(AdType type, String provider, String customName) {
		currentAdView.b("current:   " + formatProvider(provider, customName));
		// Once an ad is displaying, the search and last-message lines are cleared so stale search
		// output does not remain.
		searchAdView.b("");
		lastMessageAdView.b("");
		Update();
	}
}
