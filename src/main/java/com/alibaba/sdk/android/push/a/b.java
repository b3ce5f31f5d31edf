/*
 * Forwards each Beacon configuration update list, unchanged, to a static accessor together with
 * the owner instance given at construction.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

final class b implements Beacon.OnUpdateListener {

    final a a_4;

    b(a owner){

        this.a_4 = owner;
    }

    @Override
    public final void onUpdate(List<Beacon.Config> list) {

        a.access$5100(this.a_4,list);
    }
}
