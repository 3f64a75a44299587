/*
 * Measures the bytes one app uid receives and sends between two lifecycle callbacks. a stores the
 * uid's current counters and a start time in the shared snapshot. d subtracts the stored counters
 * from fresh readings and logs one event built from the sum. The other callbacks only delegate to
 * b_2, and snapshot must be set before a runs.
 */
package com.zenrolio.foundation.android.advertising.diagnostics;

import android.net.TrafficStats;

import androidx.lifecycle.l;

import common.app.base.services.ServiceLocator;
import common.app.base.time.Clock;

class TrafficObserver implements androidx.lifecycle.c_2 {
    TrafficSnapshot snapshot;

    @Override
    public void a(l owner) {
        snapshot.rxBytes = TrafficStats.getUidRxBytes(snapshot.uid);
        snapshot.txBytes = TrafficStats.getUidTxBytes(snapshot.uid);
        snapshot.startTime = Clock.now();
    }

    @Override
    public void b(l owner) {
        androidx.lifecycle.b_2.b(this, owner);
    }

    @Override
    public void c(l owner) {
        androidx.lifecycle.b_2.a(this, owner);
    }

    @Override
    public void d(l owner) {
        long diffRx = TrafficStats.getUidRxBytes(snapshot.uid) - snapshot.rxBytes;

        long diffTx = TrafficStats.getUidTxBytes(snapshot.uid) - snapshot.txBytes;

        // Received and sent deltas are summed; for example 1000 in and 500 out since a logs 1500.
        // The stored startTime is not read here.
        long result = (diffRx + diffTx);
        ServiceLocator.getInstance().getEventLogger().logEvent(TrafficSnapshot.create(result));
    }

    @Override
    public void e(l owner) {
        androidx.lifecycle.b_2.c(this, owner);
    }

    @Override
    public void f(l owner) {
        androidx.lifecycle.b_2.d(this, owner);
    }
}
