/*
 * Click listener that replays a click on the given view group, triggering whatever click listener
 * that group has.
 */
package com.tornemex.adr.view.epub;

import android.view.View;
import android.view.ViewGroup;

class PanelClickForwarder implements View.OnClickListener {

    final ViewGroup group;

    PanelClickForwarder( ADRTocEPubMainFragment mainFragment, ViewGroup group) { this.group = group; }

    @Override public void onClick(View view) { group.callOnClick(); }
}
